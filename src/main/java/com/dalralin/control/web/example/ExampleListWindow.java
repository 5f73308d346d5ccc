/*
 * ZK window that lists the provider's rows and, when the edit button is clicked, opens a login URL
 * built from that row's CDP. afterCompose wires components and event forwards, creates the data
 * binder, copies the provider's rows into listModel and only then loads all bindings, so the
 * binder reads a filled model.
 */
package com.dalralin.control.web.example;

import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.web.WebUtil;

import java.util.ArrayList;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.ext.AfterCompose;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

public class ExampleListWindow extends Window implements AfterCompose {
	static final long serialVersionUID = 1L;
	protected AnnotateDataBinder binder;
	protected ListModelList<ExampleObject> listModel = new BindingListModelList<ExampleObject>(new ArrayList<ExampleObject>(),false);
	
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		binder = new AnnotateDataBinder(this);
		
		refreshListData();
		binder.loadAll();
	}

	public ListModelList<ExampleObject> getListModel() {
		return listModel;
	}
	protected void refreshListData() {
		// Clearing first keeps a repeated refresh from duplicating rows.
		listModel.clear();
		listModel.addAll(ExampleDataProvider.getInstance().getListData());
	}
	
	
	/**
	 * Runs through the onClick$editButton forward set up in afterCompose. Whatever
	 * WebUtil.getRowBindingData returns for the event is cast to ExampleObject, and its URL is
	 * opened in a new "_blank" target.
	 */
	public void onClick$editButton(Event event) {
		ExampleObject obj = (ExampleObject)WebUtil.getRowBindingData(event);
		CDP cdp = obj.getCdpServer();
		
		String cdpURL = WebUtil.buildCDPLoginURL(cdp);
		System.out.println(cdpURL);
		Executions.getCurrent().sendRedirect(cdpURL,"_blank");
		System.out.println("sendRedirect called");
	}
	
}
