/*
 * Drives a step-by-step wizard: a vertical list of links down the side mirrors the panels in the
 * center, and one link and panel pair is highlighted and shown at a time. The click handlers ask
 * the subclass for the next or previous step, or jump to the fixed introduction and summary steps.
 * All of them then go through activate, which resets every link and hides every center panel
 * before marking the chosen pair. The fields are filled by afterCompose wiring, so it must run
 * before any handler. Validation gates both the move to the summary and the submit.
 */
package com.dalralin.control.web.component;

import com.dalralin.control.web.ELFunctions;
import com.dalralin.control.web.WebUtil;

import java.util.List;

import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.A;
import org.zkoss.zul.Button;
import org.zkoss.zul.Center;
import org.zkoss.zul.Panel;
import org.zkoss.zul.Vbox;

public abstract class AbstractWizardWindow extends GenericAbstractWindow implements AfterCompose{
	static final long serialVersionUID = 1L;

	/**
	 * The active class is appended to a link's existing sclass and later stripped from it, rather
	 * than replacing the whole sclass.
	 */
	protected final static String NEUTRAL_SCLASS = "r1-wizard-listitem";
	protected final static String ACTIVE_SCLASS = "r1-wizard-listitem-active";

	protected final static String NEUTRAL_IMAGE_URL = ELFunctions.getImageURL("bullet-grey","small");
	protected final static String ACTIVE_IMAGE_URL = ELFunctions.getImageURL("bullet-blue","small");


	protected Center center;
	protected Vbox wizardListItemsVbox;
	protected A introductionListItem, summaryListItem;
	protected Panel introductionPanel, summaryPanel;
	protected Button backButton, nextButton, submitButton;

	/**
	 * Pairs a side-list link with its center panel so subclasses can return a whole step from
	 * getNextStep or getPrevStep; equals and hashCode both use both members.
	 */
	public static class StepComponents{
		protected A listItem;
		protected Panel panel;

		public StepComponents(A listItem, Panel panel){
			this.listItem = listItem;
			this.panel = panel;
		}

		public A getListItem() {
			return listItem;
		}

		public Panel getPanel() {
			return panel;
		}


		@Override
		public boolean equals(Object obj){
			StepComponents o;
			if( obj == null ){
				return false;
			}
			if( !(obj instanceof StepComponents)){
				return false;
			}
			o = (StepComponents)obj;
			return listItem.equals(o.listItem) && panel.equals(o.panel);
		}

		@Override
		public int hashCode(){
			int c = 37;
			int i = 17;
			// Both member hashes are multiplied in, so equal pairs give equal hashes; for example,
			// member hashes 2 and 3 give 17 * 74 * 111 = 139638.
			i *= c * listItem.hashCode();
			i *= c * panel.hashCode();
			return i;
		}
	}


	/* Zk method to wire ctrl vars in window with GUI components */
	public void afterCompose() {
		// Binds the protected fields to child components with matching ids and hooks the
		// onClick$id methods to those components' events; the handlers dereference these fields.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
	}

	public void onClick$backButton(Event event){
		StepComponents prevStep = getPrevStep();
		if( prevStep != null ){
			activate(prevStep);
		}
	}


	public void onClick$nextButton(Event event){
		StepComponents nextStep = getNextStep();
		if( nextStep != null ){
			activate(nextStep);
		}
	}

	/**
	 * Does the same as the next button, but for an onNext event sent to the window itself.
	 */
	public void onNext(Event event){

		StepComponents nextStep = getNextStep();
		if( nextStep != null ){
			activate(nextStep);
		}
	}

	public void onClick$submitButton(Event event){
		// If validate throws, the exception escapes and submit is never reached.
		validate();
		submit();
	}

	public void onClick$cancelButton(Event event) {
		detach();
	}

	public void onClick$introductionListItem(Event event){
		activate(introductionListItem,introductionPanel);
	}

	public void onClick$summaryListItem(Event event){
		// A WrongValuesException thrown here stops the switch to the summary step.
		validate();
		activate(summaryListItem,summaryPanel);
	}


	protected void clearActiveListItem(){
		List<A> listItems = WebUtil.getChildrenByClass(wizardListItemsVbox,A.class);
		for(A a : listItems){
			String sclass = a.getSclass();
			// replaceAll reads the class name as a regex, but it holds only letters, digits and
			// hyphens, so it matches literally; the space before it is left behind.
			sclass = sclass.replaceAll(ACTIVE_SCLASS, "");
			a.setSclass(sclass);
			a.setImage(NEUTRAL_IMAGE_URL);
		}
	}

	protected void hideAllCenterPanels(){
		List<Panel> panels = WebUtil.getChildrenByClass(center, Panel.class);
		for(Panel p : panels){
			p.setVisible(false);
		}
	}

	protected void activate(StepComponents step){
		activate(step.getListItem(), step.getPanel());
	}

	protected void activate(A listItem, Panel panel){
		// Clearing first means only the chosen link stays highlighted and only the chosen panel
		// stays visible; the indexOf check stops the active class from being appended twice.
		clearActiveListItem();
		hideAllCenterPanels();

		String sclass = listItem.getSclass();
		if( sclass.indexOf(ACTIVE_SCLASS) == -1 ){
			sclass += " " + ACTIVE_SCLASS;
		}
		listItem.setSclass(sclass);
		listItem.setImage(ACTIVE_IMAGE_URL);

		panel.setVisible(true);

		// Back is disabled on the introduction panel and next on the summary panel, the two ends
		// of the wizard.
		backButton.setDisabled(!canGoBack(panel));
		nextButton.setDisabled(!canGoForward(panel));
	}


	protected boolean canGoBack(Panel panel){
		return !introductionPanel.equals(panel);
	}

	protected boolean canGoForward(Panel panel){
		return !summaryPanel.equals(panel);
	}


	/**
	 * Returns the first visible center panel, which after activate is the current step, or null if
	 * no panel is visible.
	 */
	protected Panel getActivePanel(){
		List<Panel> panels = WebUtil.getChildrenByClass(center, Panel.class);
		for(Panel p : panels){
			if(p.isVisible() ){
				return p;
			}
		}
		return null;
	}



	/**
	 * When these return null, the back and next handlers do nothing.
	 */
	protected abstract StepComponents getNextStep();
	protected abstract StepComponents getPrevStep();
	protected abstract void validate() throws WrongValuesException;
	protected abstract void submit();
}
