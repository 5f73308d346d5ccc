/* Stand-in for the backup server's file browser selection tree: which files and folders of an agent are selected. */
package com.dalralin.backup.server.om.pojo;

import java.util.ArrayList;
import java.util.List;

import com.dalralin.util.tree.Tree;
import com.dalralin.util.tree.TreeNode;

/**
 * A directory of the selection tree. Each node's value is a {@link FileBrowserSelection} naming one
 * path component: FULL selects that file or the whole folder, PARTIAL a folder with some selected
 * descendants. The root model has no value. Paths are split into components by
 * {@link #tokenizePath}; an absolute Unix path starts with the component "/".
 */
public class FileBrowserSelectionModel extends Tree<FileBrowserSelection> {
	private static final long serialVersionUID = 1L;

	public FileBrowserSelectionModel() {
	}

	/**
	 * The components of a path: "/home/me" gives [/, home, me], "C:\Data\x" gives [C:, Data, x];
	 * '/' and '\' both separate, empty components are dropped.
	 */
	public static List<String> tokenizePath(String path) {
		List<String> tokens = new ArrayList<String>();
		if (path == null)
			return tokens;
		String p = path.trim();
		if (p.startsWith("/"))
			tokens.add("/");
		for (String t : p.split("[\\\\/]+"))
			if (t.length() > 0)
				tokens.add(t);
		return tokens;
	}

	/** The direct child whose selection names this component, or null. */
	public TreeNode<FileBrowserSelection> getNode(String component) {
		for (TreeNode<FileBrowserSelection> n : getChildren()) {
			FileBrowserSelection s = n.getValue();
			if (s != null && s.getPath() != null && s.getPath().equals(component))
				return n;
		}
		return null;
	}

	/** The node for a whole path below this model, or null when any component is missing. */
	public TreeNode<FileBrowserSelection> getNodeForPath(String path) {
		return getNodeForTokens(tokenizePath(path));
	}

	private TreeNode<FileBrowserSelection> getNodeForTokens(List<String> tokens) {
		if (tokens.isEmpty())
			return null;
		TreeNode<FileBrowserSelection> node = null;
		Tree<FileBrowserSelection> current = this;
		for (int i = 0; i < tokens.size(); i++) {
			if (current == null)
				return null;
			node = child(current, tokens.get(i));
			if (node == null)
				return null;
			current = node.isTree() ? (Tree<FileBrowserSelection>) node : null;
			if (current == null && i < tokens.size() - 1)
				return null;
		}
		return node;
	}

	private static TreeNode<FileBrowserSelection> child(Tree<FileBrowserSelection> tree, String component) {
		if (tree instanceof FileBrowserSelectionModel)
			return ((FileBrowserSelectionModel) tree).getNode(component);
		for (TreeNode<FileBrowserSelection> n : tree.getChildren())
			if (n.getValue() != null && component.equals(n.getValue().getPath()))
				return n;
		return null;
	}

	/**
	 * The state of the path given by its components: FULL when it or an ancestor is FULL, the
	 * node's own state when it is in the tree, otherwise NONE. The empty path is PARTIAL when
	 * anything is selected.
	 */
	public TriState getCheckedState(List<String> tokens) {
		if (tokens == null || tokens.isEmpty())
			return getChildCount() > 0 ? TriState.PARTIAL : TriState.NONE;
		Tree<FileBrowserSelection> current = this;
		for (int i = 0; i < tokens.size(); i++) {
			TreeNode<FileBrowserSelection> node = child(current, tokens.get(i));
			if (node == null || node.getValue() == null)
				return TriState.NONE;
			TriState state = node.getValue().getState();
			if (state == TriState.FULL || i == tokens.size() - 1)
				return state == null ? TriState.NONE : state;
			if (!node.isTree())
				return TriState.NONE;
			current = (Tree<FileBrowserSelection>) node;
		}
		return TriState.NONE;
	}

	/**
	 * Tidies the tree: drops NONE nodes and PARTIAL folders left without children, and makes a
	 * FULL folder's children redundant (removed).
	 */
	public void prune() {
		prune(this);
	}

	private static boolean prune(Tree<FileBrowserSelection> tree) {
		for (TreeNode<FileBrowserSelection> n : tree.getChildren()) {
			FileBrowserSelection s = n.getValue();
			TriState state = s == null ? TriState.NONE : s.getState();
			boolean keep;
			if (state == TriState.FULL) {
				if (n.isTree()) {
					((Tree<FileBrowserSelection>) n).setNodes(null);
					((Tree<FileBrowserSelection>) n).setChildTrees(null);
				}
				keep = true;
			} else if (state == TriState.PARTIAL && n.isTree()) {
				keep = prune((Tree<FileBrowserSelection>) n);
			} else {
				keep = false;
			}
			if (!keep)
				tree.removeNode(n);
		}
		return tree.getChildCount() > 0;
	}
}
