/*
 * Keeps an editable list of file-exclusion patterns for a policy window and checks that no
 * exclusions remain when file excludes are disabled. After compose, the pattern textbox, the
 * recursive checkbox and the event handlers are wired by naming convention. The add button and
 * Enter in the pattern box both build a FileExclusion from those inputs and append it to the
 * shared list model. The delete handler removes the clicked row's item. setExcludes replaces the
 * model's contents and getExcludes reads them back.
 */
package com.dalralin.control.web.policy;

import com.dalralin.backup.server.om.pojo.FileExclusion;
import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class AdvancedExcludesWindow extends Window implements AfterCompose {
	static final long serialVersionUID = 1L;
	
	protected Textbox pattern;
	protected Checkbox recursive;
	protected Boolean isFileExcludesEnabled;
	protected ListModelList<FileExclusion> excludesListModel;
	public AdvancedExcludesWindow() {
		this.excludesListModel = new BindingListModelList(new ArrayList(), false);
	}

	
	public void afterCompose() {
		// Wiring must run after compose so that the pattern and recursive fields resolve to real
		// components; addForwards binds handler names such as onClick$addButton to the component
		// with that id.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public void setIsFileExcludesEnabled(Boolean isFileExcludesEnabled) {
		this.isFileExcludesEnabled = isFileExcludesEnabled;
	}
	
	public Boolean getIsFileExcludesEnabled(){
		return this.isFileExcludesEnabled;
	}
	
	public ListModel<FileExclusion> getExcludesModel() {
		return excludesListModel;
	}

	public List<FileExclusion> getExcludes() {
		// Returns the model's inner list itself rather than a copy.
		return excludesListModel.getInnerList();
	}

	public void setExcludes(List<FileExclusion> excludes) {
		// Clearing first makes this a full replace rather than a merge with the current rows.
		excludesListModel.clear();
		excludesListModel.addAll(excludes);
	}

	public void onClick$addButton(Event evt) {
		addNewExclude();
	}

	public void onOK$pattern(Event event) {
		addNewExclude();
	}

	protected void addNewExclude() {

		// The pattern is trimmed but not otherwise checked here, so an empty or duplicate pattern
		// is appended as is.
		String pattern = this.pattern.getValue().trim();
		Boolean recursive = this.recursive.isChecked();
		FileExclusion exclusion = new FileExclusion(pattern, recursive, true);
		excludesListModel.add(exclusion);
		// setRawValue empties the box without running its constraint, so the blank value raises no
		// error; the checkbox is reset for the next entry.
		this.pattern.setRawValue("");
		this.recursive.setChecked(false);
	}

	public void onClick$deleteExclude(Event evt) {
		// The row binding data is the FileExclusion shown in the row whose delete control was
		// clicked.
		FileExclusion exclusion = (FileExclusion) WebUtil.getRowBindingData(evt);
		excludesListModel.remove(exclusion);
	}
	

	public void validate(){
		List<WrongValueException> exs = new ArrayList();
		try{
			// The Boolean is unboxed here, so setIsFileExcludesEnabled must have been called
			// before validate; the error is attached to the pattern box.
			if(!this.getIsFileExcludesEnabled() && !this.getExcludes().isEmpty()){
				throw new WrongValueException(pattern, ELFunctions.getMessageWithParams("Messages.UI.file-excludes-are-not-enabled-for-this-volume"));
			}
		}catch(WrongValueException ex){
			exs.add(ex);
		}
		// Collected errors are thrown together as one WrongValuesException so several fields can
		// be flagged at once.
		if(!exs.isEmpty()){
			throw new WrongValuesException(exs.toArray(new WrongValueException[exs.size()]));
		}
	}
}
