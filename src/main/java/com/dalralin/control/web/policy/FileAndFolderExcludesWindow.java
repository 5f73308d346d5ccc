/*
 * Lets a user browse a protected agent's file system in a paged list and mark files and folders,
 * keeping the marks in selectionModel. That model is a tree of FileBrowserSelection nodes keyed by
 * path token, with FULL, PARTIAL and NONE states. Navigation handlers rewrite the path textbox and
 * then post or echo onDoUpdateFileSystemEntries, which asks the agent through the dispatcher for
 * its root file systems or for the current directory. It refills entriesListModel with rows whose
 * state is read back from the tree. Checkbox clicks flip a row's state and call check or uncheck,
 * which build an absolute path from the textbox plus the entry name and then add, replace, split
 * or prune tree nodes. The textbox is state shared by all of these, so setSelectedDiskSafe must
 * supply an agent before check, uncheck or any navigation that dereferences selectedDiskSafe.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.net.RestoreProto;
import com.dalralin.backup.server.om.pojo.FileBrowserSelection;
import com.dalralin.backup.server.om.pojo.FileBrowserSelectionModel;
import com.dalralin.backup.server.om.pojo.TriState;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.Device;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.facade.AgentFacade;
import com.dalralin.control.facade.DiskSafeFacade;
import com.dalralin.control.facade.FileSystemEntry;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.FileBrowserConstants;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.component.GenericAbstractListWindow;
import com.dalralin.util.tree.SerializableTreeNode;
import com.dalralin.util.tree.Tree;
import com.dalralin.util.tree.TreeNode;
import com.dalralin.web.dispatcher.Dispatcher;
import com.dalralin.web.dispatcher.DispatcherException;
import com.dalralin.web.dispatcher.DispatcherFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Textbox;

@SuppressWarnings("unchecked")
public class FileAndFolderExcludesWindow extends GenericAbstractListWindow implements AfterCompose {
	static final long serialVersionUID = 1L;
	
	/**
	 * Key handed to the base class's page-size load and set calls; afterCompose and both
	 * itemsPerPage handlers pass the same key so they share one stored value.
	 */
	protected static final String RESULTS_PER_PAGE_KEY = "excludeBrowserEntriesPerPage";

	/**
	 * This field and the other component fields are bound by ConventionWires.wireVariables in
	 * afterCompose to the page components of the same name, and are null before that runs.
	 */
	private Checkbox checkAllCheckbox;

	private Textbox currentPathTextbox;

	private Listbox fileBrowserListbox;
	
	private List<Device> selectedDevices;

	/**
	 * Filled by the root listing of updateFileSystemEntries with each root path ending in the
	 * separator; onClick$upButton checks membership to jump from a root back to the root listing.
	 */
	private List<String> rootFileSystems = new ArrayList<String>();
	
	private Boolean autoAddDevices = false;
	
	/**
	 * Stays null until setSelectedDiskSafe is called; check, uncheck, openDirectoryFromEntry and
	 * onClick$upButton dereference it without a null test.
	 */
	private DiskSafe selectedDiskSafe = null;
	
	private Intbox itemsPerPage;

	private Paging listPager;
	
	/**
	 * Upper bound and starting value for the page size, passed to the base class together with the
	 * key.
	 */
	private static final int DEFAULT_MAX_ITEMS_PER_PAGE = 500;
	
	private static final int DEFAULT_ITEMS_PER_PAGE = 50;
	
	/**
	 * Root of the selection tree. check adds FULL nodes with PARTIAL directories above them;
	 * uncheck removes nodes, or splits a FULL ancestor into PARTIAL with FULL children for
	 * everything except the unchecked path.
	 */
	protected FileBrowserSelectionModel selectionModel = new FileBrowserSelectionModel();

	/**
	 * Rows shown in fileBrowserListbox. updateFileSystemEntries replaces them wholesale, and
	 * set(index, entry) calls are used to make the listbox redraw one row after its state changes.
	 */
	protected ListModelList<FileExcludeEntry> entriesListModel = new BindingListModelList<FileExcludeEntry>(new ArrayList<FileExcludeEntry>(), false);
	
	/**
	 * A listed file or folder together with the TriState shown in its checkbox. equals and
	 * hashCode defer to FileSystemEntry, so state plays no part in identity and indexOf finds a
	 * row whatever its state.
	 */
	public static class FileExcludeEntry extends FileSystemEntry { 
		TriState state = TriState.NONE;
	
		/**
		 * Used for root file systems and agent sibling listings, where only the name and, set
		 * afterwards, the directory flag are known; size and times stay unset.
		 */
		public FileExcludeEntry(String path, TriState state) { 
			this.filePath = path;
			this.state = state;
		}
		
		/**
		 * Copies the listing metadata; state keeps its NONE initializer.
		 */
		public FileExcludeEntry(FileSystemEntry entry) { 
			this.accessTime = entry.getAccessTime();
			this.filePath = entry.getFilePath();
			this.fileSize = entry.getFileSize();
			this.isDirectory = entry.getIsDirectory();
			this.modifyTime = entry.getModifyTime();
		}
		
		public FileExcludeEntry(FileSystemEntry entry, TriState state) { 
			this(entry);
			this.state = state;
		}

		public TriState getState() {
			return state;
		}

		public void setState(TriState state) {
			this.state = state;
		}

		/**
		 * Treats the stored time as milliseconds for Date and returns null when the agent gave no
		 * time.
		 */
		public Date getAccessTimeAsDate() {
			return (accessTime != null) ? new Date(accessTime) : null;
		}

		public Date getModifyTimeAsDate() {
			return (modifyTime != null) ? new Date(modifyTime) : null;
		}

		@Override
		public boolean equals(Object obj) {
			return super.equals(obj);
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}
	}

	public FileAndFolderExcludesWindow() {
	}

	@Override
	public void afterCompose() {
		// Forwards bind onX$component methods to the events of the named components; wiring must
		// finish before loadItemsPerPage reads itemsPerPage and listPager.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		
		loadItemsPerPage(RESULTS_PER_PAGE_KEY,
				itemsPerPage, 
				listPager, 
				DEFAULT_MAX_ITEMS_PER_PAGE, 
				DEFAULT_ITEMS_PER_PAGE);
	}

	public ListModelList<FileExcludeEntry> getEntriesModel() {
		return entriesListModel;
	}


	public FileBrowserSelectionModel getFileBrowserSelectionModel() {
		return this.selectionModel;
	}

	public void setFileBrowserSelectionModel(FileBrowserSelectionModel selectionModel) {
		this.selectionModel = selectionModel;
	}

	/**
	 * Raw trimmed text with no normalizing; onDoCheckAll and onDoUpdateFileSystemEntries use it to
	 * read the path without rewriting the textbox.
	 */
	public String getCurrentPath() {
		return currentPathTextbox.getValue().trim();
	}

	/**
	 * Normalizes the separators and ensures a trailing one, then writes the result back to the
	 * textbox. Example: separator "\\" and text "C:/data" give "C:\data\". With "/" an empty text
	 * becomes "/", while with "\\" an empty text stays empty.
	 */
	public String getCurrentPath(String pathSeparator) {
		String currentPath = currentPathTextbox.getValue().trim();
		if (pathSeparator != null) {
			// Normalize separators
			if (pathSeparator.equals("/")) {
				// replaceAll takes a regex, so four backslashes in source match one backslash in
				// the text.
				currentPath = currentPath.replaceAll("\\\\", "/");
			} else {
				currentPath = currentPath.replaceAll("/", "\\\\");
			}
			
			// An empty path only gains a separator for "/", so on a backslash agent the empty path
			// still means the root file system listing.
			if (!currentPath.endsWith(pathSeparator)
					&& (!currentPath.isEmpty() 
							|| pathSeparator.equals("/"))) {
				currentPath += pathSeparator;
			}
			currentPathTextbox.setValue(currentPath);		
		}
		return currentPath;
	}

	public void setCurrentPath(String currentPath) {
		this.currentPathTextbox.setValue(currentPath);
	}

	public ListModel<FileExcludeEntry> getDataModel() {
		return this.entriesListModel;
	}
	
	/**
	 * Returns the listbox to its first page and clears the select-all box so it doesn't claim a
	 * page it no longer shows.
	 */
	public void resetPaging() { 
		fileBrowserListbox.getPaginal().setActivePage(0);
		checkAllCheckbox.setChecked(false);
	}

	public Checkbox getSelectAllCheckbox() {
		return checkAllCheckbox;
	}

	public List<Device> getSelectedDevices() {
		return selectedDevices;
	}

	public void setSelectedDevices(List<Device> selectedDevices) {
		this.selectedDevices = selectedDevices;
	}

	public Boolean getAutoAddDevices() {
		return autoAddDevices;
	}

	public void setAutoAddDevices(Boolean autoAddDevices) {
		this.autoAddDevices = autoAddDevices;
	}

	public List<String> getRootFileSystems() {
		return rootFileSystems;
	}

	public void setRootFileSystems(List<String> rootFileSystems) {
		this.rootFileSystems = rootFileSystems;
	}

	public DiskSafe getSelectedDiskSafe() {
		return selectedDiskSafe;
	}

	public void setSelectedDiskSafe(DiskSafe selectedDiskSafe) {
		// Reloads only when the disk safe actually changes or either side is null. Clearing the
		// path makes the next listing start at the top; the busy overlay shown here is cleared in
		// onDoUpdateFileSystemEntries.
		if (selectedDiskSafe == null || this.selectedDiskSafe == null || !this.selectedDiskSafe.equals(selectedDiskSafe)) {
			this.selectedDiskSafe = selectedDiskSafe;

			// trigger an update of the contents of the FBF with the contents of
			// the newly assigned protection agent
			Clients.showBusy(ELFunctions.getMessage("Messages.UI.loading-filesystem-from-agent"));
			setCurrentPath("");
			Events.postEvent("onDoUpdateFileSystemEntries", this, null);
		}
	}

	public void validate() {
		List<WrongValueException> exs = new ArrayList<WrongValueException>();
		if (!exs.isEmpty()) {
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}
	
	/**
	 * Re-reads and applies the page size when the box changes; onOK$itemsPerPage does the same
	 * when Enter is pressed.
	 */
	public void onChange$itemsPerPage(Event evt) {
		setItemsPerPage(RESULTS_PER_PAGE_KEY, 
				itemsPerPage, 
				listPager, 
				DEFAULT_MAX_ITEMS_PER_PAGE, 
				DEFAULT_ITEMS_PER_PAGE);
	}
	
	public void onOK$itemsPerPage(Event evt) {
		setItemsPerPage(RESULTS_PER_PAGE_KEY, 
				itemsPerPage, 
				listPager, 
				DEFAULT_MAX_ITEMS_PER_PAGE, 
				DEFAULT_ITEMS_PER_PAGE);
	}
	
	/**
	 * Any non-NONE state, including PARTIAL, toggles to NONE, so clicking a partially marked
	 * folder clears it. The row is redrawn first, then the tree is updated to match.
	 */
	public void onClick$entryCheckbox(Event event) { 
		FileExcludeEntry entry = (FileExcludeEntry) WebUtil.getRowBindingData(event);
		
		if (entry.getState() == TriState.NONE) { 
			entry.setState(TriState.FULL);
		} else { 
			entry.setState(TriState.NONE);
		}
		entriesListModel.set(entriesListModel.indexOf(entry), entry);
		
		if (entry.getState() == TriState.NONE) { 
			uncheck(entry.getFilePath(), entry.getIsDirectory());
		} else { 
			check(entry.getFilePath(), entry.getIsDirectory());
		}
	}
	
	/**
	 * echoEvent goes through the browser and back, so the busy overlay is shown before the
	 * possibly long onDoCheckAll runs.
	 */
	public void onCheck$checkAllCheckbox(Event event) {
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.processing"));
		Events.echoEvent("onDoCheckAll", this, null);
	}
	
	/**
	 * Inside a directory, an empty entryPath makes check and uncheck act on the current directory
	 * itself, one node covering every row. At the root listing there is no such node, so each root
	 * path is marked on its own.
	 */
	public void onDoCheckAll(Event event) {
		boolean isChecked = checkAllCheckbox.isChecked();	
		String currentPath = this.getCurrentPath();
		List<FileExcludeEntry> entries = entriesListModel.getInnerList();
		
		if (isChecked) { 
			if (!currentPath.equals("")) { 
				check("", true);
			} else { 
				for (FileExcludeEntry entry : entries) {
					check(entry.getFilePath(), true);
				}
			}
				
		} else { 
			if (!currentPath.equals("")) { 
				uncheck("", true);
			} else { 
				for (FileExcludeEntry entry : entries) {
					uncheck(entry.getFilePath(), true);
				}
			}
		}
		
		// After the tree is updated, every row gets the same state and is redrawn.
		for (FileExcludeEntry entry : entries) {
			if (isChecked) { 
				entry.setState(TriState.FULL);
				entriesListModel.set(entriesListModel.indexOf(entry), entry);
			} else { 
				entry.setState(TriState.NONE);
				entriesListModel.set(entriesListModel.indexOf(entry), entry);
			}
		}
		
		Clients.clearBusy();
	}
	
	/**
	 * Builds the absolute path of the entry. Example: separator "/", textbox "/home/user" and
	 * entry "docs" give "/home/user/docs". An empty entry gives "/home/user" because the trailing
	 * separator is dropped. On a backslash agent at the root listing, entry "C:\" gives "C:".
	 */
	public void check(String entryPath, Boolean isDirectory) { 
		UUID agentId = this.selectedDiskSafe.getAgent().getId();
		Agent agent = AgentFacade.getAgentById(agentId);
		String pathSeparator = agent.getAgentOSType().getPathSeparator();
		String currentPath = getCurrentPath(pathSeparator);
		
		// Drop the trailing separator of the current path if the entry path is empty.
		if (entryPath.equals("") && currentPath.endsWith(pathSeparator)) { 
			currentPath = currentPath.substring(0, currentPath.length() - 1);
		}
		
		StringBuilder absolutePath = new StringBuilder(currentPath);
		if (!entryPath.equals("") && !currentPath.equals("") && !currentPath.endsWith(pathSeparator)) { 
			absolutePath.append(pathSeparator);
		}
		
		if (entryPath.endsWith(pathSeparator)) { 
			entryPath = entryPath.substring(0, entryPath.length() - 1); 
		}
		absolutePath.append(entryPath);
		
		String path = absolutePath.toString();
		// Every token but the last is an ancestor that is walked or created as a PARTIAL
		// directory. An existing file node on the way raises IllegalArgumentException.
		List<String> pathTokens = FileBrowserSelectionModel.tokenizePath(path);
		FileBrowserSelectionModel currentModel = selectionModel;
		
		for (String token : pathTokens.subList(0, pathTokens.size() - 1)) {
			TreeNode<FileBrowserSelection> node = currentModel.getNode(token);

			
			if (node == null) { 
				FileBrowserSelectionModel newModel = new FileBrowserSelectionModel();
				newModel.setValue(new FileBrowserSelection(token, TriState.PARTIAL));
				// The parent link is what uncheck's pruning loop follows upward.
				newModel.setParentTree(currentModel);
				currentModel.addNode(newModel);
				currentModel = newModel;
				
			} else if (node.isTree()) { 
				currentModel = (FileBrowserSelectionModel) node;
				
			} else { 
				throw new IllegalArgumentException("'"+token+"' is not a directory");
			}
		}
		
		String p = pathTokens.get(pathTokens.size() - 1);
		TreeNode<FileBrowserSelection> node = currentModel.getNode(p);
		if (node == null) { 
			// Directories get a subtree so later unchecks below them can add children; files get a
			// plain node.
			node = isDirectory ? new FileBrowserSelectionModel() : new SerializableTreeNode<FileBrowserSelection>();
			node.setValue(new FileBrowserSelection(p, TriState.FULL));
			node.setParentTree(currentModel);
			currentModel.addNode(node);
			
		} else { 
			// An existing node becomes FULL and loses its children, since a FULL directory already
			// covers everything below it and older partial marks there would be redundant.
			node.setParentTree(currentModel);
			node.setValue(new FileBrowserSelection(p, TriState.FULL));
			if (node.isTree()) { 
				((Tree) node).setNodes(new HashSet<TreeNode<FileBrowserSelection>>());
				((Tree) node).setChildTrees(new HashSet<FileBrowserSelectionModel>());
			}
		}
	}
	
	/**
	 * The path is built exactly as in check; the tree is then changed according to the cases
	 * listed below.
	 */
	public void uncheck(String entryPath, Boolean isDirectory) { 
		UUID agentId = this.selectedDiskSafe.getAgent().getId();
		Agent agent = AgentFacade.getAgentById(agentId);
		String pathSeparator = agent.getAgentOSType().getPathSeparator();
		String currentPath = getCurrentPath(pathSeparator);
		
		// Drop the trailing separator of the current path if the entry path is empty.
		if (entryPath.equals("") && currentPath.endsWith(pathSeparator)) { 
			currentPath = currentPath.substring(0, currentPath.length() - 1);
		}
		
		StringBuilder absolutePath = new StringBuilder(currentPath);
		if (!entryPath.equals("") && !currentPath.equals("") && !currentPath.endsWith(pathSeparator)) { 
			absolutePath.append(pathSeparator);
		}
		
		if (entryPath.endsWith(pathSeparator)) { 
			entryPath = entryPath.substring(0, entryPath.length() - 1); 
		}
		absolutePath.append(entryPath);
		
		String path = absolutePath.toString();
		// Returns a node only if this exact path has been marked; a path covered only by a FULL
		// ancestor returns null.
		TreeNode<FileBrowserSelection> node = selectionModel.getNodeForPath(path);
		
		/*
		 * 1) 	If node is null, check parent. 
		 * 1A) 	If parent = FULL then expand it to PARTIAL, and add subnodes of same value as entry.
		 * 1B)	If parent = PARTIAL then take no action.
		 * 2)	Otherwise remove the node.
		 */
		if (node == null) { 
			// Getting the parent node.
			List<String> pathTokens = FileBrowserSelectionModel.tokenizePath(path);
			// Rebuilds the parent path from the tokens. Example: tokens a, b, c with separator "/"
			// leave "a/b/" in the builder and "a/b" as parentPath.
			StringBuilder builder = new StringBuilder("");
			for (String token : pathTokens.subList(0, pathTokens.size() - 1)) {
				builder.append(token);
				builder.append(pathSeparator);
			}
			
			// If we return an empty string, it means the parent was the root node.
			// and the current disksafes selection model is useless.
			if (builder.length() == 0) { 
				return;
			}
			String parentPath = builder.substring(0, builder.length() - 1);
			TreeNode<FileBrowserSelection> parentNode = selectionModel.getNodeForPath(parentPath);
			// Siblings are fetched before any tree change, so a failed listing returns with the
			// tree untouched.
			List<FileExcludeEntry> entries = getSiblingEntries(entryPath, agent.getId(), parentPath, pathSeparator);
			if (entries == null) {
				return;
			}
			
			if (parentNode == null) {
				// If the parent path returned null,
				// walk up the path to the nearest ancestor present in the model.  
				String immediateParent = parentPath;
				// Strips one token per pass. Example: tokens a, b, c, d give parentPath a/b/c,
				// then the loop tries a/b and then a. The first token alone is the last one tried.
				// After the loop, lastToken is one below the found ancestor's token count.
				int lastToken = pathTokens.size() - 2;
				
				while (parentNode == null && lastToken > 0) {
					StringBuilder build = new StringBuilder("");
					for (String token : pathTokens.subList(0, lastToken)) {
						build.append(token);
						build.append(pathSeparator);
					}
					parentPath = build.substring(0, build.length() - 1);
					parentNode = selectionModel.getNodeForPath(parentPath);
					
					lastToken--;
				}
				
				/* 
				 * Path fixed, Create branch structure selection model and graft onto disksafe selection model.
				 */
				if (parentNode == null) { 
					throw new IllegalStateException("Node has no parent!");
				}
				// Kept so a failed agent listing partway down can restore this ancestor to FULL
				// with no children.
				TreeNode<FileBrowserSelection> fullAncestor = parentNode;
				
				// Add nodes to each branch and graft that branch's children into the new model.
				while (!parentPath.equals(immediateParent)) { 
					lastToken++;
					String childToken = pathTokens.get(lastToken);
					
					// Mark current node as partial.
					parentNode = selectionModel.getNodeForPath(parentPath);
					((FileBrowserSelection) parentNode.getValue()).setState(TriState.PARTIAL);
					
					// Add the directory's entries to the selected node; the next node on the path is PARTIAL, the rest FULL.
					String tmpPath = parentPath;
					// The agent is asked for a directory listing with a trailing separator,
					// matching how updateFileSystemEntries requests it.
					if (!tmpPath.endsWith(pathSeparator)) { 
						tmpPath += pathSeparator;
					}

					List<RestoreProto.FileInfo> fileList = null;
					try { 
						fileList = DispatcherFactory.dispatcher(Dispatcher.Application.DCC).getFileInfoList(agent.getId(), tmpPath);
					} catch (DispatcherException ex) {
						WebUtil.showErrorBox(ex, "Messages.UI.could-not-retrieve-file-list-from-agent");
						// Put the ancestor back as it was, FULL and without the nodes grafted so far.
						fullAncestor.getValue().setState(TriState.FULL);
						((Tree<FileBrowserSelection>) fullAncestor).setNodes(new HashSet<TreeNode<FileBrowserSelection>>());
						((Tree<FileBrowserSelection>) fullAncestor).setChildTrees(new HashSet<FileBrowserSelectionModel>());
						return;
					}
					
					for (RestoreProto.FileInfo info : fileList) { 
						// The agent's paths use "/", so the part after the last "/" is the entry's
						// name within the listed directory.
						String[] infoPathTokens = info.getFilePath().split("/");
						String infoPath = infoPathTokens[infoPathTokens.length - 1];
						FileBrowserSelection selection = new FileBrowserSelection(infoPath, 
								infoPath.equals(childToken) ? TriState.PARTIAL : TriState.FULL);

						TreeNode<FileBrowserSelection> newNode = null;
						if (info.getFileType() == RestoreProto.FileInfo.FileType.FT_DIRECTORY) {
							newNode = new FileBrowserSelectionModel();
							newNode.setValue(selection);
						} else {
							newNode = new SerializableTreeNode<FileBrowserSelection>();
							newNode.setValue(selection);
						}
						
						newNode.setParentTree((Tree<FileBrowserSelection>) parentNode);
						((Tree<FileBrowserSelection>) parentNode).addNode(newNode);
					}
					
					// Append next node token to the parent path.
					parentPath += (pathSeparator + childToken);
				}
				
				// parentPath == immediateParent, so add all children of the current file browser
				// except the unchecked entry to the selected nodes children as FULL.
				parentNode = selectionModel.getNodeForPath(parentPath);
				
				// The unchecked entry's siblings are those of getSiblingEntries. The entry whose
				// name is the unchecked name is skipped.
				String pathToken = pathTokens.get(pathTokens.size() - 1);
				for (FileExcludeEntry entry : entries) {
					// Entries of the current listing hold names relative to the current directory,
					// so comparing with the last path token skips just the unchecked entry.
					if (!entry.getFilePath().equals(pathToken)) { 
						FileBrowserSelection selection = new FileBrowserSelection(entry.getFilePath(), TriState.FULL);
						
						TreeNode<FileBrowserSelection> newNode = null;
						if (entry.getIsDirectory()) {
							newNode = new FileBrowserSelectionModel();
							newNode.setValue(selection);
						} else {
							newNode = new SerializableTreeNode<FileBrowserSelection>();
							newNode.setValue(selection);
						}
						
						newNode.setParentTree((Tree<FileBrowserSelection>) parentNode);
						((Tree<FileBrowserSelection>) parentNode).addNode(newNode);
					}
				}
				
			} else if (((FileBrowserSelection)parentNode.getValue()).getState() == TriState.FULL) { 
				//If parent is full, change parent to PARTIAL selection, and add all other children 
				// of the parent's NON-parent directory/files as FULL selection.
				((FileBrowserSelection)parentNode.getValue()).setState(TriState.PARTIAL);
				
				String pathToken = pathTokens.get(pathTokens.size() - 1);
				for (FileExcludeEntry entry : entries) { 
					if (!entry.getFilePath().equals(pathToken)) { 
						FileBrowserSelection selection = new FileBrowserSelection(entry.getFilePath(), TriState.FULL);
						TreeNode<FileBrowserSelection> newNode = null;
						if (entry.getIsDirectory()) {
							newNode = new FileBrowserSelectionModel();
							newNode.setValue(selection);
						} else {
							newNode = new SerializableTreeNode<FileBrowserSelection>();
							newNode.setValue(selection);
						}
						
						newNode.setParentTree((Tree<FileBrowserSelection>) parentNode);
						((Tree<FileBrowserSelection>) parentNode).addNode(newNode);
					}
				}
			} 

		} else {
			// A marked node is simply removed. Each parent left empty is then removed too,
			// stopping at the root, which has no parent tree. Example: unchecking the only mark
			// under a/b removes b and then a if a has no other children.
			Tree<FileBrowserSelection> parentTree = node.getParentTree();
			parentTree.removeNode(node);
			
			// Prune the parental tree if all children nodes are removed. 
			while (parentTree.getParentTree() != null && parentTree.getChildCount() == 0) { 
				Tree<FileBrowserSelection> oldParent = parentTree;
				parentTree = parentTree.getParentTree();
				parentTree.removeNode(oldParent);
			}
		}
		
		// Runs after every branch that reaches the end; the early returns above skip it.
		selectionModel.prune();
	}
	
	/**
	 * The entries beside the unchecked one: the list shown when it is an entry of the current
	 * directory, or the agent's listing of parentPath when it is the current directory itself
	 * (an empty entryPath). Null, after an error box, when the agent can't list it.
	 */
	protected List<FileExcludeEntry> getSiblingEntries(String entryPath, UUID agentId, String parentPath, String pathSeparator) {
		// A non-empty entryPath means the entry is a row of the current listing, so its siblings
		// are the rows already shown and no agent call is needed.
		if (!entryPath.equals("")) {
			return entriesListModel.getInnerList();
		}
		List<FileExcludeEntry> entries = new ArrayList<FileExcludeEntry>();
		try {
			for (RestoreProto.FileInfo info : DispatcherFactory.dispatcher(Dispatcher.Application.DCC).getFileInfoList(agentId, parentPath + pathSeparator)) {
				String[] infoPathTokens = info.getFilePath().split("/");
				// Only the name and directory flag matter to uncheck, so the state is left at
				// NONE.
				FileExcludeEntry entry = new FileExcludeEntry(infoPathTokens[infoPathTokens.length - 1], TriState.NONE);
				entry.setIsDirectory(info.getFileType() == RestoreProto.FileInfo.FileType.FT_DIRECTORY);
				entries.add(entry);
			}
		} catch (DispatcherException ex) {
			WebUtil.showErrorBox(ex, "Messages.UI.could-not-retrieve-file-list-from-agent");
			return null;
		}
		return entries;
	}

	/**
	 * Files and null are ignored. Otherwise the entry name is appended to the normalized path.
	 * Example: on a backslash agent at the root listing, entry "C:\" becomes "C:\", and inside
	 * "C:\data\" entry "logs" becomes "C:\data\logs".
	 */
	protected void openDirectoryFromEntry(FileSystemEntry selectedEntry) {
		if (selectedEntry == null || !selectedEntry.getIsDirectory()) {
			return;
		}

		UUID agentId = this.selectedDiskSafe.getAgent().getId();
		Agent agent = AgentFacade.getAgentById(agentId);
		String pathSeparator = agent.getAgentOSType().getPathSeparator();
		String currentPath = getCurrentPath(pathSeparator);
		
		if (currentPath.equals("")) { 
			if (pathSeparator.equals("/") && !selectedEntry.getFilePath().equals("/")) { 
				setCurrentPath(pathSeparator + selectedEntry.getFilePath());
			} else if (pathSeparator.equals("/") && selectedEntry.getFilePath().equals("/")) { 
				setCurrentPath(pathSeparator);
			} else {
				setCurrentPath(selectedEntry.getFilePath());
			}
		} else if (currentPath.endsWith(pathSeparator)) {
			setCurrentPath(currentPath + selectedEntry.getFilePath());
		} else {
			setCurrentPath(currentPath + pathSeparator + selectedEntry.getFilePath());
		}
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.loading-filesystem-from-agent"));
		Events.echoEvent("onDoUpdateFileSystemEntries", this, null);
	}
	
	/**
	 * oldPath is the text before updateFileSystemEntries normalizes it, so on failure the textbox
	 * gets back exactly what it held when the event arrived.
	 */
	public void onDoUpdateFileSystemEntries(Event event) {
		Clients.clearBusy();
		
		String oldPath = getCurrentPath();
		if (!updateFileSystemEntries()) {
			setCurrentPath(oldPath);
		}
	}

	/**
	 * Returns true after replacing the rows, or false after an error box, leaving the rows as they
	 * were. An empty normalized path lists the root file systems; any other path lists that
	 * directory.
	 */
	protected boolean updateFileSystemEntries() {
		if (this.selectedDiskSafe == null || this.selectedDiskSafe.getAgent() == null) {
			WebUtil.showErrorBox("Messages.UI.could-not-retrieve-file-list-from-agent");
			return false;
		}
		
		// The disk safe is reloaded by id so the listing uses its current agent and that agent's
		// separator.
		DiskSafe dsp = DiskSafeFacade.getDiskSafeById(this.selectedDiskSafe.getId());
		Agent agent = AgentFacade.getAgentById(dsp.getAgent().getId());
		String pathSeparator = agent.getAgentOSType().getPathSeparator();
		String currentPath = getCurrentPath(pathSeparator);
		if (currentPath.equals("")) {
			List<String> rootFileSystems = null;
			try {
				rootFileSystems = DispatcherFactory.dispatcher(Dispatcher.Application.DCC).getRootFileSystemPaths(agent.getId());
				List<String> moddedPaths = new ArrayList<String>();
				List<FileExcludeEntry> entries = new ArrayList<FileExcludeEntry>();
				for (String path : rootFileSystems) { 
					// State is looked up with the root path as the agent gave it, before a
					// trailing separator is added for display.
					TriState state = selectionModel.getCheckedState(FileBrowserSelectionModel.tokenizePath(path));
					if (!path.endsWith(pathSeparator)) { 
						path += pathSeparator;
					}
					
					moddedPaths.add(path);
					FileExcludeEntry entry = new FileExcludeEntry(path, state);
					entry.setIsDirectory(true);
					entries.add(entry);
				}
				
				this.rootFileSystems = moddedPaths;
				Collections.sort(entries, FileBrowserConstants.FILE_NAME_ASC_COMPARATOR);
				this.entriesListModel.clear();
				this.entriesListModel.addAll(entries);
				return true;
			} catch (DispatcherException ex) {
				WebUtil.showErrorBox(ex, "Messages.UI.could-not-retrieve-root-file-system-from-agent");
				return false;
			}
		} else {
			List<RestoreProto.FileInfo> fileInfoList;
			try {
				fileInfoList = DispatcherFactory.dispatcher(Dispatcher.Application.DCC).getFileInfoList(agent.getId(), currentPath);
				// A null listing takes the same error path as a dispatcher failure.
				if (fileInfoList == null) {
					throw new DispatcherException("Messages.UI.could-not-retrieve-file-list-from-agent");
				}
			} catch (DispatcherException ex) {
				WebUtil.showErrorBox(ex, "Messages.UI.could-not-retrieve-file-list-from-agent");
				return false;
			}
			
			List<FileExcludeEntry> currentExcludesList = new ArrayList<FileExcludeEntry>();
			List<String> currentPathTokens = FileBrowserSelectionModel.tokenizePath(currentPath);

			// cleanup file paths
			for (RestoreProto.FileInfo fileInfo : fileInfoList) {

				FileSystemEntry entry = new FileSystemEntry(fileInfo);

				// filter out the parental path
				String filePath = entry.getFilePath();
				
				// Converts the agent's "/" paths to backslashes on backslash agents, so they can
				// match the normalized current path.
				if (pathSeparator.equals("\\")) { 
					filePath = filePath.replaceAll("/", "\\\\");
				}
				
				if (filePath.startsWith(currentPath)) {
					// Removes the current path text and leaves the entry name. Example:
					// "C:\data\logs" listed under "C:\data\" becomes "logs".
					filePath = filePath.replace(currentPath, "");
					entry.setFilePath(filePath);
				}
				
				// The state is looked up by the current path's tokens plus the entry name, the
				// same tree path check would have marked.
				List<String> entryPathTokens = new ArrayList<String>(currentPathTokens);
				entryPathTokens.add(entry.getFilePath());
				
				// set the selection state
				TriState state = selectionModel.getCheckedState(entryPathTokens);				
				currentExcludesList.add(new FileExcludeEntry(entry, state));
			}

			Collections.sort(currentExcludesList, FileBrowserConstants.FILE_NAME_ASC_COMPARATOR);

			entriesListModel.clear();
			entriesListModel.addAll(currentExcludesList);
			return true;
		}
	}

	/**
	 * Double-click and Enter both open the row; openDirectoryFromEntry ignores files.
	 */
	public void onDoubleClick$fileBrowserListbox(Event event) {
		FileExcludeEntry entry = (FileExcludeEntry) WebUtil.getRowBindingData(event);
		openDirectoryFromEntry(entry);
	}
	
	public void onOK$fileBrowserListbox(Event event) {
		FileExcludeEntry entry = (FileExcludeEntry) WebUtil.getRowBindingData(event);
		openDirectoryFromEntry(entry);
	}
	
	/**
	 * Drops the last path component. Example: "/home/user/" splits to "", "home", "user" and
	 * becomes "/home/". At a root in rootFileSystems, such as "C:\", the path becomes empty and
	 * the root listing is shown. At an empty path nothing happens.
	 */
	public void onClick$upButton(Event event) {
		UUID agentId = this.selectedDiskSafe.getAgent().getId();
		Agent agent = AgentFacade.getAgentById(agentId);
		String pathSeparator = agent.getAgentOSType().getPathSeparator();
		String currentPath = getCurrentPath(pathSeparator);
		String[] split;

		if (currentPath.equals("")) {
			return;
		}
		
		StringBuilder newPath = new StringBuilder("");
		if (!this.rootFileSystems.contains(currentPath)) {
			if (pathSeparator.equals("\\")) {
				// split takes a regex, so a backslash separator must be escaped.
				split = currentPath.split("\\\\");
			} else {
				split = currentPath.split(pathSeparator);
			}
			for (int x = 0; x < split.length - 1; x++) {
				newPath.append(split[x]).append(pathSeparator);
			}
		}

		setCurrentPath(newPath.toString());
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.loading-filesystem-from-agent"));
		Events.echoEvent("onDoUpdateFileSystemEntries", this, null);
	}

	/**
	 * The go button and Enter in the path box both reload whatever path is currently typed.
	 */
	public void onClick$goButton(Event event) {
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.loading-filesystem-from-agent"));
		Events.echoEvent("onDoUpdateFileSystemEntries", this, null);
	}
	
	public void onOK$currentPathTextbox(Event event) {
		Clients.showBusy(ELFunctions.getMessage("Messages.UI.loading-filesystem-from-agent"));
		Events.echoEvent("onDoUpdateFileSystemEntries", this, null);
	}
}
