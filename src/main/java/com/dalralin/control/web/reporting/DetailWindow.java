/*
 * Read-only detail window for an email report. setReportInfo binds the report, looks up its task
 * instance and refills sorted recipient and viewer list models, which the page reads through the
 * get...Model methods; binder.loadAll then pushes everything to the UI. afterCompose must run
 * first, because it creates the binder and subscribes a listener to the application-wide report
 * queue. When an onReportUpdated event arrives for the same report, the window reloads itself, and
 * the listener is removed when the window leaves the page. A view button on an agent row opens
 * that agent's own detail window.
 */
package com.dalralin.control.web.reporting;

import static com.dalralin.control.web.reporting.CreateReportWindow.RECEIPIENT_COMPARATOR;

import com.dalralin.control.dao.Task;
import com.dalralin.control.dao.hibernate.entity.TaskState;
import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.ReportingTaskInstance;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.facade.EmailReportInfo;
import com.dalralin.control.facade.ReportingFacade;
import com.dalralin.control.task.TaskException;
import com.dalralin.control.web.WebUtil;
import com.dalralin.control.web.agent.SelectableAgent;
import com.dalralin.control.web.component.BaseDetailWindow;
import com.dalralin.control.web.reporting.Controller.SelectableEmailReportInfo;
import com.dalralin.control.web.reporting.CreateReportWindow.ReportReceipient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.util.ConventionWires;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.ListModelList;

/**
 * 
 * Detail window for {@link EmailReportInfo}
 * 
 *
 */
public class DetailWindow extends BaseDetailWindow {

	static final long serialVersionUID = 1L;
	/**
	 * Fixed modal size, returned by getModalHeight and getModalWidth.
	 */
	final static Integer MODAL_HEIGHT = 450;
	final static Integer MODAL_WIDTH = 450;
	
	/**
	 * Report currently shown; set by setReportInfo and compared against incoming queue events.
	 */
	protected EmailReportInfo reportInfo;
	protected AnnotateDataBinder binder;
	/** Listener on the application-wide report queue while this window is on the page. */
	protected EventListener<Event> eventListener;
	/**
	 * Each model starts empty and is cleared and refilled in place by setReportInfo, so bound
	 * listboxes keep the same model object.
	 */
	protected ListModelList<ReportReceipient> receipientsListModel = new BindingListModelList<ReportReceipient>(new ArrayList<ReportReceipient>(), false);
	protected ListModelList<ReportReceipient> viewersListModel = new BindingListModelList<ReportReceipient>(new ArrayList<ReportReceipient>(), false);
	protected ListModelList<Agent> agentsListModel = new BindingListModelList<Agent>(new ArrayList<Agent>(), false);
	protected ListModelList<Class<? extends Task>> taskTypesListModel = new BindingListModelList<Class<? extends Task>>(new ArrayList<Class<? extends Task>>(), false);
	protected ListModelList<TaskState> taskStatesListModel = new BindingListModelList<TaskState>(new ArrayList<TaskState>(), false);
	protected ListModelList<Level> logMessageLevelsListModel = new BindingListModelList<Level>(new ArrayList<Level>(), false);

	/**
	 * Must run before setReportInfo: it wires child components and event forwards by naming
	 * convention, creates the binder, and subscribes to the report queue, creating that
	 * application-scoped queue if it does not yet exist.
	 */
	public void afterCompose() {
		ConventionWires.wireVariables(this, this);
		ConventionWires.addForwards(this, this);
		binder = new AnnotateDataBinder(this);
	
		// The listener is kept in a field so onPageDetached can unsubscribe the same instance;
		// events with any other name are ignored.
		EventQueues.lookup("reportEventQueue",EventQueues.APPLICATION,true).subscribe(eventListener = new EventListener<Event>() {
			@Override
			public void onEvent(Event event) throws Exception {
				String eventName = event.getName();
				if(eventName.equals("onReportUpdated")){
					onReportUpdated(event);
				}
			}
		});
	}

	@Override
	public void onPageDetached(org.zkoss.zk.ui.Page page) {
		super.onPageDetached(page);
		// Without this, the application-scoped queue would keep calling this window after it has
		// left the page.
		EventQueues.lookup("reportEventQueue",EventQueues.APPLICATION,true).unsubscribe(eventListener);
	}
	
	
	public ListModel<ReportReceipient> getReceipientsModel() {
		return receipientsListModel;
	}
	
	public ListModel<ReportReceipient> getViewersModel() {
		return viewersListModel;
	}
	
	public ListModelList<Agent> getAgentsModel(){
		return agentsListModel;
	}
	
	public ListModelList<Class<? extends Task>> getTaskTypesModel(){
		return taskTypesListModel;
	}
	
	public ListModelList<TaskState> getTaskStatesModel(){
		return taskStatesListModel;
	}
	
	public ListModelList<Level> getLogMessageLevelsModel(){
		return logMessageLevelsListModel;
	}
	
	
	public void setReportInfo(EmailReportInfo reportInfo){
		this.reportInfo = reportInfo;
		// Binding happens before the task-instance lookup, so the report's own fields are bound
		// even when the lookup fails.
		binder.bindBean("reportInfo", this.reportInfo);
		ReportingTaskInstance rti;
		try {
			rti = ReportingFacade.getReportingTaskInstanceByEmailReportInfo(reportInfo);
		} catch (TaskException e) {
			// On failure the error is printed and the method returns early, leaving the list
			// models with their previous contents and skipping loadAll.
			e.printStackTrace();
			return;
		}
		
		List<ReportReceipient> receipients = new ArrayList<ReportReceipient>();
		List<ReportReceipient> viewers = new ArrayList<ReportReceipient>();

		for(User user : rti.getRecipientUsers()){
			receipients.add(new ReportReceipient(user));
		}
		
		for(Group group : rti.getReceipentGroups()){
			receipients.add(new ReportReceipient(group));
		}
		
		// Plain email addresses come from the report info itself, not from the task instance.
		for(String email : reportInfo.getEmailAddresses()){
			receipients.add(new ReportReceipient(email));
		}
		
		// Uses the same comparator as EditReportWindow, so both windows list recipients in the
		// same order.
		Collections.sort(receipients, RECEIPIENT_COMPARATOR);

		receipientsListModel.clear();
		receipientsListModel.addAll(receipients);
		
		for(User user : rti.getViewUsers()){
			viewers.add(new ReportReceipient(user));
		}
		for(Group group : rti.getViewGroups()){
			viewers.add(new ReportReceipient(group));
		}
		
		Collections.sort(viewers, RECEIPIENT_COMPARATOR);
		viewersListModel.clear();
		viewersListModel.addAll(viewers);

		// These four models are only emptied here; nothing in this method refills them.
		agentsListModel.clear();
		taskTypesListModel.clear();
		taskStatesListModel.clear();
		logMessageLevelsListModel.clear();
		
		
		binder.loadAll();

	}
	
	/**
	 * Forwarded by convention from viewAgentButton; the clicked row's bound Agent is opened in the
	 * agent package's detail window as a highlighted modal, and a row with no bound data does
	 * nothing.
	 */
	public void onClick$viewAgentButton(Event evt){
		Agent agent = (Agent) WebUtil.getRowBindingData(evt);
		if(agent == null){
			return;
		}
		com.dalralin.control.web.agent.Controller controller = new com.dalralin.control.web.agent.Controller();
		com.dalralin.control.web.agent.DetailWindow detailWindow = (com.dalralin.control.web.agent.DetailWindow) Executions.createComponents(controller.getDetailURL(), null, null);
		detailWindow.setObject(new SelectableAgent(agent));
		doHighlighted(detailWindow);
		
		
	}
	
	/**
	 * Event data must be a SelectableEmailReportInfo; the window reloads only when the wrapped
	 * report equals the one it shows, so updates to other reports leave it untouched.
	 */
	protected void onReportUpdated(Event event){
		EmailReportInfo reportInfo = ((SelectableEmailReportInfo)event.getData()).getReportInfo();
		if(reportInfo.equals(this.reportInfo)){
			setReportInfo(reportInfo);
		}
	}
	
	@Override
	protected Integer getModalHeight() {
		return MODAL_HEIGHT;
	}

	@Override
	protected Integer getModalWidth() {
		return MODAL_WIDTH;
	}

}
