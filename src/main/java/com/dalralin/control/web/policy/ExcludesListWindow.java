/*
 * Shows a policy's file exclusions in a listbox, joining its advanced exclusions with those
 * compiled from its file-browser selection model. setObject loads the model, the advanced list and
 * the Windows flag from the policy, then rebuilds the bound list model. For Windows agents,
 * slashes in compiled patterns become backslashes. Two checkboxes filter the listbox by the
 * isAdvanced flag, and the static comparators sort exclusions by type, pattern or recursive flag.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.pojo.ExcludeUtil;
import com.dalralin.backup.server.om.pojo.FileBrowserSelectionModel;
import com.dalralin.backup.server.om.pojo.FileExclusion;
import com.dalralin.control.dao.hibernate.entity.OSType;
import com.dalralin.control.web.FileExclusionListFilter;
import com.dalralin.control.web.filter.BooleanFilter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;

public class ExcludesListWindow
                extends
                	BasePolicyDetailWindow
{

	private static final long							serialVersionUID			= 1L;

	/**
	 * Boolean.compareTo orders false before true, so reversing the operands lists advanced
	 * exclusions first.
	 */
	public static final Comparator<FileExclusion> EXCLUDE_TYPE_DSC_COMP = new Comparator<FileExclusion>()
	{
		public int compare(FileExclusion o1, FileExclusion o2)
		{
			return o2.getIsAdvanced().compareTo(o1.getIsAdvanced());
		}
	};

	public static final Comparator<FileExclusion>	EXCLUDE_TYPE_ASC_COMP		= new Comparator<FileExclusion>()
																				{

		public int compare(FileExclusion o1, FileExclusion o2)
			{
				return o1.getIsAdvanced().compareTo(o2.getIsAdvanced());
			}
																				};

	/**
	 * Case-insensitive, so "Temp" and "temp" compare equal.
	 */
	public static final Comparator<FileExclusion> EXCLUDE_PATTERN_DSC_COMP = new Comparator<FileExclusion>()
	{
		public int compare(FileExclusion o1, FileExclusion o2)
		{
			return o2.getExclusionPattern().compareToIgnoreCase(o1.getExclusionPattern());
		}
	};

	public static final Comparator<FileExclusion>	EXCLUDE_PATTERN_ASC_COMP	= new Comparator<FileExclusion>()
																				{
		public int compare(FileExclusion o1, FileExclusion o2)
			{
				return o1.getExclusionPattern().compareToIgnoreCase(o2.getExclusionPattern());
			}
																				};

	public static final Comparator<FileExclusion> EXCLUDE_RECURSIVE_DSC_COMP = new Comparator<FileExclusion>()
	{
		public int compare(FileExclusion o1, FileExclusion o2)
		{
			return o2.getIsRecursive().compareTo(o1.getIsRecursive());
		}
	};

	public static final Comparator<FileExclusion> EXCLUDE_RECURSIVE_ASC_COMP = new Comparator<FileExclusion>()
	{
		public int compare(FileExclusion o1, FileExclusion o2)
		{
			return o1.getIsRecursive().compareTo(o2.getIsRecursive());
		}
	};

	protected FileBrowserSelectionModel					selectionModel				= new FileBrowserSelectionModel();

	protected ListModelList<FileExclusion>				excludesListModel			= new BindingListModelList<FileExclusion>(
																							new ArrayList<FileExclusion>(),
																							false);

	protected List<FileExclusion>						advancedExcludes			= new ArrayList<FileExclusion>();

	/**
	 * Stays false unless a policy with a disk safe and agent sets it, so slashes are left
	 * unchanged by default.
	 */
	protected Boolean									windows						= false;

	protected Listbox									fileExcludesListbox;
	protected Checkbox selectedExclude;
	protected Checkbox advancedExclude;

	public void setObject(SelectablePolicy policy)
	{
		super.setObject(policy);
		setSelectionModel(policy.getFileBrowserSelectionModel());
		setAdvancedExcludes(policy.getAdvancedExclusions());
		// Without a disk safe and agent the Windows flag keeps its previous value.
		if ((policy.getDiskSafe() != null) && (policy.getDiskSafe().getAgent() != null))
		{
			setWindows(OSType.WINDOWS.equals(policy.getDiskSafe().getAgent().getAgentOSType()));
		}
		refreshListModel();
	}

	public ListModelList<FileExclusion> getExcludesListModel()
	{
		return excludesListModel;
	}

	public FileBrowserSelectionModel getSelectionModel()
	{
		return selectionModel;
	}

	public void setSelectionModel(FileBrowserSelectionModel selectionModel)
	{
		this.selectionModel = selectionModel;
	}

	public List<FileExclusion> getAdvancedExcludes()
	{
		return advancedExcludes;
	}

	public void setAdvancedExcludes(List<FileExclusion> advancedExcludes)
	{
		this.advancedExcludes = advancedExcludes;
	}

	public Boolean getWindows()
	{
		return windows;
	}

	public void setWindows(Boolean value)
	{
		this.windows = value;
	}

	public Boolean isWindows()
	{
		return windows;
	}

	/**
	 * Builds a new list on each call: advanced exclusions first, then those compiled from the
	 * selection model.
	 */
	protected List<FileExclusion> recompileList()
	{
		List<FileExclusion> allExclusions = new ArrayList<FileExclusion>();
		if (advancedExcludes != null)
		{
			allExclusions.addAll(advancedExcludes);
		}
		List<FileExclusion> selectedExclusions = ExcludeUtil.compileSelectedExclusions(
			selectionModel,
			windows);
		if (windows)
		{
			// Corrects all the slashes from / to \:
			for (FileExclusion f : selectedExclusions)
			{
				// Changes the compiled objects in place; for example "C:/data/tmp" becomes
				// "C:\data\tmp".
				f.setExclusionPattern(f.getExclusionPattern().replace('/', '\\'));

			}
		}
		allExclusions.addAll(selectedExclusions);

		return allExclusions;
	}

	protected void refreshListModel()
	{
		// Cleared and refilled rather than replaced, so anything bound to excludesListModel sees
		// the change.
		excludesListModel.clear();
		excludesListModel.addAll(recompileList());
	}

	protected void updateExclusionFilter()
	{
		FileExclusionListFilter listFilter = new FileExclusionListFilter();
		BooleanFilter filter = new BooleanFilter();
		// Entries with isAdvanced false show when selectedExclude is checked; entries with
		// isAdvanced true show when advancedExclude is checked.
		filter.setAllowFalse(selectedExclude.isChecked());
		filter.setAllowTrue(advancedExclude.isChecked());
		listFilter.addPropertyFilter("isAdvanced", filter);

		List<FileExclusion> filteredExclusions = listFilter.filter(recompileList());

		// Sets a new model on the listbox directly instead of changing excludesListModel.
		fileExcludesListbox.setModel(new ListModelList<FileExclusion>(filteredExclusions));
	}

	public void onCheck$selectedExclude(Event evt)
	{
		updateExclusionFilter();
	}

	public void onCheck$advancedExclude(Event evt)
	{
		updateExclusionFilter();
	}
}
