/*
 * Base window for choosing a trigger from a combobox and showing that trigger's own editor panel.
 * setTriggers fills the combobox with one item per trigger, labelled with its description and
 * carrying the trigger as its value. Selecting an item, either by the user or through
 * setSelectedTrigger, clears the center panel and loads the trigger's page into it. validate and
 * the OK handler both act on the currently selected item, so an item must be selected before
 * either runs.
 */
package com.dalralin.control.web.pickers;

import com.dalralin.control.web.component.BasePickerWindow;
import com.dalralin.control.web.component.zul.ImageLabel;
import com.dalralin.control.web.pickers.triggers.Trigger;

import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValuesException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zul.Caption;
import org.zkoss.zul.Center;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Window;

public class TriggerPicker extends BasePickerWindow {

	private static final long		serialVersionUID	= 1L;

	public static final String		PICKER_URL			= "/Pickers/triggers.zul";
	protected Combobox				triggerSelection;
	protected Center				triggerPanel;

	protected List<Trigger>			triggers;
	protected Caption				triggerCaption;
	protected ImageLabel			triggerType;

	public TriggerPicker() {

	}

	public void afterCompose() {
		// Binds fields and the onX$y handlers to components by matching ids, which is how
		// triggerSelection, triggerPanel and these handlers get connected.
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);

	}

	public void setTriggers(List<Trigger> triggers) {
		this.triggers = triggers;
		populateTriggers();
	}
	
	public void setSelectedTrigger(Trigger trigger){
		for( Comboitem comboitem : this.triggerSelection.getItems() ){
			// Items are matched by label, so triggers with equal descriptions resolve to the first
			// one; the posted onSelect then loads the matching panel as if the user had picked it.
			if( comboitem.getLabel().equals( trigger.getDescription() ) ){
				triggerSelection.setSelectedItem(comboitem);
				Events.postEvent( new Event("onSelect", triggerSelection, null) );
				break;
			}
		}
	}

	private void populateTriggers() {
		// Existing items are removed first, so a second call replaces the list instead of
		// appending to it.
		triggerSelection.getItems().clear();
		for (Trigger trigger : triggers) {
			Comboitem comboitem = new Comboitem();
			comboitem.setLabel(trigger.getDescription());
			comboitem.setValue(trigger);
			triggerSelection.getItems().add(comboitem);
		}
	}

	@Override
	public void onClick$okButton(Event event) {
		// The selected trigger's payload is stored before the inherited handler runs, so that
		// handler sees it.
		setPayload(((Trigger) triggerSelection.getSelectedItem().getValue()).getPayload());
		super.onClick$okButton(event);
	}

	@Override
	public void validate() throws WrongValuesException {
		Trigger trigger = (Trigger) this.triggerSelection.getSelectedItem().getValue();
		trigger.validate();
	}

	public void onSelect$triggerSelection(Event event) {
		// clear current panel
		triggerPanel.getChildren().clear();

		// load new window into the panel
		Trigger trigger = (Trigger) this.triggerSelection.getSelectedItem().getValue();
		// A trigger without a page, such as one whose getURL returns null, leaves the panel empty.
		if (trigger.getURL() == null)
			return;
		// The created window is handed to the trigger, linking it to its editor.
		trigger.setWindow((Window) Executions.createComponents(trigger.getURL(), this.triggerPanel, null));
	}

	/**
	 * A null argument leaves the current label or image unchanged; the same holds in
	 * setTriggerType.
	 */
	public void setTriggerCaption(String label, String image) {
		if (label != null)
			this.triggerCaption.setLabel(label);
		if (image != null)
			this.triggerCaption.setImage(image);
	}

	public void setTriggerType(String label, String image) {
		if (label != null)
			this.triggerType.setLabel(label);
		if (image != null)
			this.triggerType.setImage(image);
	}
}
