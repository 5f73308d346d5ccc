/*
 * Collects the outcome of a bulk operation and shows it in a popup. A caller counts each processed
 * entity and each failure, adds a row for each error to a bound list model, sets the caption,
 * action and name message keys and an image name, then calls display. display reloads the data
 * binder, shows the error list only if any failures occurred, and pops the window up. The getters
 * turn the stored keys into localized messages and the image names into URLs each time they are
 * read.
 */
package com.dalralin.control.web.component;

import com.dalralin.control.web.ELFunctions;

import java.util.ArrayList;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;

public class BulkResultsWindow extends GenericAbstractWindow implements AfterCompose{
	private static final long serialVersionUID = 1L;
	public static final String URL = "/Includes/bulk-results.zul";

	public static class ResultsErrors{
		private String name;
		private String error;
		private String errorImage;

		public ResultsErrors(String name, String error, String errorImage){
			this.name = name;
			this.error = error;
			this.errorImage = errorImage;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}

		public String getErrorImage() {
			return errorImage;
		}

		public void setErrorImage(String warningImage) {
			this.errorImage = warningImage;
		}
	}

	/**
	 * Backs the errors listbox through getErrorsModel; it starts empty and is cleared when OK
	 * closes the window.
	 */
	protected ListModelList<ResultsErrors> bulkErrorsListModel = new BindingListModelList<BulkResultsWindow.ResultsErrors>(new ArrayList<ResultsErrors>(),false);
	/**
	 * The counts start at zero and only grow; nothing here checks that the errors stay within the
	 * entity count.
	 */
	protected Integer entityCount = 0;
	protected Integer errorCount = 0;
	protected Listbox bulkResultsListbox;
	protected AnnotateDataBinder binder;
	protected String resultsImage;
	protected String resultsCaption;
	protected String resultsAction;
	protected String resultsName;

	/* Zk method to wire ctrl vars in window with GUI components */
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		// The binder is built after wiring, and display relies on it, so afterCompose must have
		// run before display is called.
		binder = new AnnotateDataBinder(this);
	}

	public String getResultsImageMedium() {
		return ELFunctions.getImageURL(resultsImage, "medium");
	}
	public String getResultsImageSmall() {
			return ELFunctions.getImageURL(resultsImage, "small");
		}
	public void setResultsImage(String resultsImage) {
		this.resultsImage = resultsImage;
	}

	public String getResultsCaption() {
		return ELFunctions.getMessage(resultsCaption);
	}

	public void setResultsCaption(String resultsCaption) {
		this.resultsCaption = resultsCaption;
	}

	public String getResultsAction() {
		return ELFunctions.getMessage(resultsAction);
	}

	public void setResultsAction(String resultsAction) {
		this.resultsAction = resultsAction;
	}

	public String getResultsName() {
		return ELFunctions.getMessage(resultsName);
	}

	public void setResultsName(String resultsName) {
		this.resultsName = resultsName;
	}

	public ListModelList<ResultsErrors> getErrorsModel() {
		return bulkErrorsListModel;
	}

	public void onClick$okButton(Event event){
		bulkErrorsListModel.clear();
		detach();
	}

	public void addEntityCount(){
		entityCount++;
	}

	public void addErrorCount(){
		errorCount++;
	}

	public void addError(String name, String error, String errorImage){
		// The image name is turned into a small-size URL at once, so each row stores a ready URL.
		bulkErrorsListModel.add(new ResultsErrors(name, error, ELFunctions.getImageURL(errorImage, "small")));
	}

	public Double getProgressCount(){
		// Percentage of entities that succeeded: 10 entities with 3 errors give 100.0 * (7 / 10.0)
		// = 70.0, and the double divisor avoids integer division.
		return 100.0 * (getSuccessfulEntityCount() / getEntityCount().doubleValue());
	}

	public Integer getEntityCount(){
		return entityCount;
	}

	public Integer getErrorCount(){
		return errorCount;
	}

	public Boolean hasErrorCount(){
		return errorCount > 0;
	}

	public Integer getSuccessfulEntityCount(){
		// Clamped at zero when more errors than entities were counted; for example, 2 entities and
		// 3 errors give 0, not -1.
		Integer ret = (entityCount - errorCount);
		if( ret < 0 ){
			ret = 0;
		}
		return ret;
	}

	public void display(){
		binder.loadAll();
		// The error list is hidden when no failures were counted.
		bulkResultsListbox.setVisible(errorCount > 0);
		doHighlighted();
	}
}
