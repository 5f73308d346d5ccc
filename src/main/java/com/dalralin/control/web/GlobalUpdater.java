/*
 * Bridges backend server events into ZK application event queues and runs two background threads
 * that periodically publish refresh events to the pages that are open. ZK calls init for each new
 * desktop. init runs start(), which builds the queue maps, subscribes the backend listeners and
 * starts both threads only where they are still null, then tracks the desktop unless its request
 * path is excluded. Each backend listener wraps the entity in its Selectable type and republishes
 * it under an "on..." event name. Both threads read the request paths of tracked desktops to
 * decide what to publish, and web app cleanup sets the shutdown flag, stops the threads and drops
 * the application queue map.
 */
package com.dalralin.control.web;

import com.dalralin.control.dao.pojo.Agent;
import com.dalralin.control.dao.pojo.CDP;
import com.dalralin.control.dao.pojo.DiskSafe;
import com.dalralin.control.dao.pojo.Group;
import com.dalralin.control.dao.pojo.Policy;
import com.dalralin.control.dao.pojo.User;
import com.dalralin.control.dao.pojo.Volume;
import com.dalralin.control.event.AgentEvent;
import com.dalralin.control.event.CDPEvent;
import com.dalralin.control.event.DiskSafeEvent;
import com.dalralin.control.event.GroupEvent;
import com.dalralin.control.event.PolicyEvent;
import com.dalralin.control.event.UserEvent;
import com.dalralin.control.event.VolumeEvent;
import com.dalralin.control.facade.ControlServerFacade;
import com.dalralin.control.web.agent.SelectableAgent;
import com.dalralin.control.web.cdp.SelectableCDP;
import com.dalralin.control.web.disksafe.SelectableDiskSafe;
import com.dalralin.control.web.group.SelectableGroup;
import com.dalralin.control.web.policy.SelectablePolicy;
import com.dalralin.control.web.user.SelectableUser;
import com.dalralin.control.web.volume.SelectableVolume;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.WebApp;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.util.DesktopCleanup;
import org.zkoss.zk.ui.util.DesktopInit;
import org.zkoss.zk.ui.util.WebAppCleanup;

/**
 * ZK calls init when a desktop is created, cleanup(Desktop) when one is destroyed and
 * cleanup(WebApp) when the application shuts down; all state is static, so every instance shares
 * the same queues, threads and desktop list.
 */
public class GlobalUpdater implements DesktopInit, DesktopCleanup, WebAppCleanup {

	/**
	 * Errors from the update threads are logged through this logger using message keys rather than
	 * literal text.
	 */
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(GlobalUpdater.class);
	protected static final Logger debug = Logger.getLogger(GlobalUpdater.class);

	/**
	 * Cache of ZK application-scope queues by name; it is filled in initEventQueues and set back
	 * to null by stop(), which lets the next start() rebuild it.
	 */
	private static Map<String, EventQueue<Event>> applicationEventQueues = null;
	/**
	 * Left empty and never filled; lookupEventQueue compares against it by identity only to
	 * recognise the "session" queue type.
	 */
	private static Map<String, EventQueue<Event>> sessionEventQueues = null;
	/**
	 * Maps a queue type string ("application" or "session") to its map; it is only set in
	 * initEventQueues, so lookups before the first start() fail.
	 */
	private static Map<String, Map<String, EventQueue<Event>>> eventQueueMap = null;

	/**
	 * Once true, the backend listeners drop incoming events instead of republishing them.
	 */
	private static boolean shutdown = false;
	/**
	 * Guarded by synchronizing on the list itself; the threads copy request paths out of it under
	 * the same lock.
	 */
	private static List<Desktop> activeDesktops = new ArrayList<Desktop>();

	private static GlobalUpdaterThread updaterThread = null;
	private static DashboardUpdaterThread dashboardUpdaterThread = null;

	/**
	 * Substrings of request paths whose desktops are never tracked, so they cannot trigger
	 * path-based updates.
	 */
	protected static final List<String> excludePaths = new ArrayList<String>();

	static {
		excludePaths.add("login.zul");
	}

	/**
	 * Substring match: a path such as "/login.zul" contains "login.zul" and is excluded.
	 */
	protected static boolean isExcluded(Desktop a_desktop) {
		for (String exclude : excludePaths) {
			if (a_desktop.getRequestPath().contains(exclude)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Synchronized and guarded by the null check, so concurrent first desktop inits build the maps
	 * and subscribe the listeners only once per start; the third lookup argument asks ZK to create
	 * each queue if it does not exist yet.
	 */
	private static synchronized void initEventQueues()
	{
		if(applicationEventQueues == null){
			applicationEventQueues = Collections.synchronizedMap(new HashMap<String, EventQueue<Event>>());
			applicationEventQueues.put("agentEventQueue", EventQueues.lookup("agentEventQueue", EventQueues.APPLICATION, true));
			applicationEventQueues.put("cdpEventQueue", EventQueues.lookup("cdpEventQueue", EventQueues.APPLICATION, true));
			applicationEventQueues.put("diskSafeEventQueue", EventQueues.lookup("diskSafeEventQueue", EventQueues.APPLICATION, true));
			applicationEventQueues.put("groupEventQueue", EventQueues.lookup("groupEventQueue", EventQueues.APPLICATION, true));
			applicationEventQueues.put("policyEventQueue", EventQueues.lookup("policyEventQueue", EventQueues.APPLICATION, true));
			applicationEventQueues.put("userEventQueue", EventQueues.lookup("userEventQueue", EventQueues.APPLICATION, true));
			applicationEventQueues.put("volumeEventQueue", EventQueues.lookup("volumeEventQueue", EventQueues.APPLICATION, true));
			applicationEventQueues.put("serverInfoEventQueue", EventQueues.lookup("serverInfoEventQueue", EventQueues.APPLICATION, true));
			applicationEventQueues.put("reportEventQueue", EventQueues.lookup("reportEventQueue", EventQueues.APPLICATION, true));
			applicationEventQueues.put("cdpHealthIndicationQueue", EventQueues.lookup("cdpHealthIndicationQueue", EventQueues.APPLICATION, true));
			applicationEventQueues.put("volumeHealthIndicationQueue", EventQueues.lookup("volumeHealthIndicationQueue", EventQueues.APPLICATION, true));
			applicationEventQueues.put("policyHealthIndicationQueue", EventQueues.lookup("policyHealthIndicationQueue", EventQueues.APPLICATION, true));
			
			
			// Session queues belong to each session: lookupEventQueue(name, "session") looks them up in
			// the current session every time; this map only names the queue type.
			sessionEventQueues = Collections.synchronizedMap(new HashMap<String, EventQueue<Event>>());
			
			
			
			eventQueueMap = new HashMap<String, Map<String,EventQueue<Event>>>();
			eventQueueMap.put("application", applicationEventQueues);
			eventQueueMap.put("session", sessionEventQueues);
			
			
			// Every backend listener follows the same pattern: ignore events after shutdown or of
			// the wrong class, map the backend name to the UI name (e.g. "agentUpdated" becomes
			// "onAgentUpdated"), wrap the data in the Selectable type and publish it on the
			// same-named application queue; other names are dropped.
			com.dalralin.backup.server.event.EventQueues.lookup("agentEventQueue", true).subscribe(new com.dalralin.backup.server.event.EventListener(){
				public void onEvent(com.dalralin.backup.server.event.Event<?> event){
					if(shutdown)
						return;
					if(!(event instanceof AgentEvent))
						return;
					if(event.getName().equals("agentCreated"))
					{
						applicationEventQueues.get("agentEventQueue").publish(new Event("onAgentCreated",null,new SelectableAgent((Agent)((AgentEvent)event).getData())));
					}
					else if(event.getName().equals("agentUpdated"))
					{
						applicationEventQueues.get("agentEventQueue").publish(new Event("onAgentUpdated",null,new SelectableAgent((Agent)((AgentEvent)event).getData())));
					}
					else if(event.getName().equals("agentDeleted"))
					{
						applicationEventQueues.get("agentEventQueue").publish(new Event("onAgentDeleted",null,new SelectableAgent((Agent)((AgentEvent)event).getData())));
					}
				}
			}
			);
			
			
			// CDP events add a fourth case, "cdpStatsUpdated", republished as "onCDPStatsUpdated".
			com.dalralin.backup.server.event.EventQueues.lookup("cdpEventQueue", true).subscribe(new com.dalralin.backup.server.event.EventListener(){
				public void onEvent(com.dalralin.backup.server.event.Event<?> event){
					if(shutdown)
						return;
					if(!(event instanceof CDPEvent))
						return;
					if(event.getName().equals("cdpCreated"))
					{
						applicationEventQueues.get("cdpEventQueue").publish(new Event("onCDPCreated",null,new SelectableCDP((CDP)((CDPEvent)event).getData())));
					}
					else if(event.getName().equals("cdpUpdated"))
					{
						applicationEventQueues.get("cdpEventQueue").publish(new Event("onCDPUpdated",null,new SelectableCDP((CDP)((CDPEvent)event).getData())));
					}
					else if(event.getName().equals("cdpDeleted"))
					{
						applicationEventQueues.get("cdpEventQueue").publish(new Event("onCDPDeleted",null,new SelectableCDP((CDP)((CDPEvent)event).getData())));
					}
					else if(event.getName().equals("cdpStatsUpdated"))
					{
						applicationEventQueues.get("cdpEventQueue").publish(new Event("onCDPStatsUpdated",null,new SelectableCDP((CDP)((CDPEvent)event).getData())));
					}
				}
			}
			);
			
			
			com.dalralin.backup.server.event.EventQueues.lookup("groupEventQueue", true).subscribe(new com.dalralin.backup.server.event.EventListener(){
				public void onEvent(com.dalralin.backup.server.event.Event<?> event){
					if(shutdown)
						return;
					if(!(event instanceof GroupEvent))
						return;
					if(event.getName().equals("groupCreated"))
					{
						applicationEventQueues.get("groupEventQueue").publish(new Event("onGroupCreated",null,new SelectableGroup((Group)((GroupEvent)event).getData())));
					}
					else if(event.getName().equals("groupUpdated"))
					{
						applicationEventQueues.get("groupEventQueue").publish(new Event("onGroupUpdated",null,new SelectableGroup((Group)((GroupEvent)event).getData())));
					}
					else if(event.getName().equals("groupDeleted"))
					{
						applicationEventQueues.get("groupEventQueue").publish(new Event("onGroupDeleted",null,new SelectableGroup((Group)((GroupEvent)event).getData())));
					}
				}
			}
			);
			
			
			com.dalralin.backup.server.event.EventQueues.lookup("policyEventQueue", true).subscribe(new com.dalralin.backup.server.event.EventListener(){
				public void onEvent(com.dalralin.backup.server.event.Event<?> event){
					if(shutdown)
						return;
					if(!(event instanceof PolicyEvent))
						return;
					if(event.getName().equals("policyCreated"))
					{
						applicationEventQueues.get("policyEventQueue").publish(new Event("onPolicyCreated",null,new SelectablePolicy((Policy)((PolicyEvent)event).getData())));
					}
					else if(event.getName().equals("policyUpdated"))
					{
						applicationEventQueues.get("policyEventQueue").publish(new Event("onPolicyUpdated",null,new SelectablePolicy((Policy)((PolicyEvent)event).getData())));
					}
					else if(event.getName().equals("policyDeleted"))
					{
						applicationEventQueues.get("policyEventQueue").publish(new Event("onPolicyDeleted",null,new SelectablePolicy((Policy)((PolicyEvent)event).getData())));
					}
				}
			}
			);
			
			
			com.dalralin.backup.server.event.EventQueues.lookup("userEventQueue", true).subscribe(new com.dalralin.backup.server.event.EventListener(){
				public void onEvent(com.dalralin.backup.server.event.Event<?> event){
					if(shutdown)
						return;
					if(!(event instanceof UserEvent))
						return;
					if(event.getName().equals("userCreated"))
					{
						applicationEventQueues.get("userEventQueue").publish(new Event("onUserCreated",null,new SelectableUser((User)((UserEvent)event).getData())));
					}
					else if(event.getName().equals("userUpdated"))
					{
						applicationEventQueues.get("userEventQueue").publish(new Event("onUserUpdated",null,new SelectableUser((User)((UserEvent)event).getData())));
					}
					else if(event.getName().equals("userDeleted"))
					{
						applicationEventQueues.get("userEventQueue").publish(new Event("onUserDeleted",null,new SelectableUser((User)((UserEvent)event).getData())));
					}
				}
			}
			);
			
			
			com.dalralin.backup.server.event.EventQueues.lookup("volumeEventQueue", true).subscribe(new com.dalralin.backup.server.event.EventListener(){
				public void onEvent(com.dalralin.backup.server.event.Event<?> event){
					if(shutdown)
						return;
					if(!(event instanceof VolumeEvent))
						return;
					if(event.getName().equals("volumeCreated"))
					{
						applicationEventQueues.get("volumeEventQueue").publish(new Event("onVolumeCreated",null,new SelectableVolume((Volume)((VolumeEvent)event).getData())));
					}
					else if(event.getName().equals("volumeUpdated"))
					{
						applicationEventQueues.get("volumeEventQueue").publish(new Event("onVolumeUpdated",null,new SelectableVolume((Volume)((VolumeEvent)event).getData())));
					}
					else if(event.getName().equals("volumeDeleted"))
					{
						applicationEventQueues.get("volumeEventQueue").publish(new Event("onVolumeDeleted",null,new SelectableVolume((Volume)((VolumeEvent)event).getData())));
					}
				}
			}
			);
			
			
			com.dalralin.backup.server.event.EventQueues.lookup("diskSafeEventQueue", true).subscribe(new com.dalralin.backup.server.event.EventListener(){
				public void onEvent(com.dalralin.backup.server.event.Event<?> event){
					if(shutdown)
						return;
					if(!(event instanceof DiskSafeEvent))
						return;
					if(event.getName().equals("diskSafeCreated"))
					{
						applicationEventQueues.get("diskSafeEventQueue").publish(new Event("onDiskSafeCreated",null,new SelectableDiskSafe((DiskSafe)((DiskSafeEvent)event).getData())));
					}
					else if(event.getName().equals("diskSafeUpdated"))
					{
						applicationEventQueues.get("diskSafeEventQueue").publish(new Event("onDiskSafeUpdated",null,new SelectableDiskSafe((DiskSafe)((DiskSafeEvent)event).getData())));
					}
					else if(event.getName().equals("diskSafeDeleted"))
					{
						applicationEventQueues.get("diskSafeEventQueue").publish(new Event("onDiskSafeDeleted",null,new SelectableDiskSafe((DiskSafe)((DiskSafeEvent)event).getData())));
					}
				}
			}
			);
			
			
			
		}
	}

	/**
	 * Each thread is checked separately, so if only one is null, only that one is created and
	 * started.
	 */
	private static synchronized void createThreadSingleton() {
		if (updaterThread == null) {
			updaterThread = new GlobalUpdaterThread();
			updaterThread.start();
		}
		if (dashboardUpdaterThread == null) {
			dashboardUpdaterThread = new DashboardUpdaterThread();
			dashboardUpdaterThread.start();
		}
	}

	/**
	 * Signals each thread to stop and forgets it without joining; a thread may still be finishing
	 * a pass after this returns.
	 */
	private static synchronized void stopThreadSingleton() {
		if (updaterThread != null) {
			updaterThread.shutdownUpdater();
			updaterThread = null;
		}
		if (dashboardUpdaterThread != null) {
			dashboardUpdaterThread.shutdownUpdater();
			dashboardUpdaterThread = null;
		}
	}

	/**
	 * The flag is cleared before the listeners are wired so they accept events, and the queues
	 * exist before the threads start because both threads read applicationEventQueues.
	 */
	protected static void start() {
		shutdown = false;
		initEventQueues();
		
		createThreadSingleton();
	}

	/**
	 * The flag is set first so backend listeners stop republishing before the threads stop and the
	 * map is dropped.
	 */
	protected static void stop() {
		shutdown = true;
		stopThreadSingleton();
		applicationEventQueues = null;
	}

	/**
	 * Runs for every desktop, so start() is called repeatedly; its null guards make later calls
	 * cheap.
	 */
	public void init(Desktop desktop, Object req) throws Exception {
		start();
		synchronized (activeDesktops) {
			if (!isExcluded(desktop)) {
				activeDesktops.add(desktop);
			}
		}
	}

	public void cleanup(final WebApp webapp) throws Exception {
		stop();
	}

	/**
	 * Removing a desktop that was never added, such as an excluded one, leaves the list unchanged.
	 */
	public void cleanup(final Desktop desktop) throws Exception {
		synchronized (activeDesktops) {
			activeDesktops.remove(desktop);
		}
	}
	
	/**
	 * Defaults to the application scope.
	 */
	public static EventQueue<Event> lookupEventQueue(String eventQueue)
	{
		return lookupEventQueue(eventQueue,"application");
	}
	
	/**
	 * Requires start() to have run, since eventQueueMap is set only there. Queue types other than
	 * "application" or "session" throw. A session queue is the current session's own; an
	 * application queue not seen before is looked up in ZK, created if needed and cached.
	 */
	public static EventQueue<Event> lookupEventQueue(String eventQueue, String queueType)
	{
		Map<String,EventQueue<Event>> eqMap = eventQueueMap.get(queueType);
		if(eqMap == null)
			throw new RuntimeException("EventQueueMap not found for " + queueType);
		// Identity check: session queues are never cached because each session owns its own queue.
		if(eqMap == sessionEventQueues)
			return EventQueues.lookup(eventQueue, EventQueues.SESSION, true);
		EventQueue<Event> queue = eqMap.get(eventQueue);
		if(queue != null)
			return queue;
		// queueType is passed straight through as the ZK scope name; the result is cached so later
		// calls skip the ZK lookup.
		queue = EventQueues.lookup(eventQueue, queueType, true);
		eqMap.put(eventQueue, queue);
		return queue;
	}
	
	/**
	 * The listener is added to the queue that lookupEventQueue returns, so the same scope and
	 * creation rules apply.
	 */
	public static void subscribeToEventQueue(String eventQueue, org.zkoss.zk.ui.event.EventListener<Event> eventListener)
	{
		subscribeToEventQueue(eventQueue,"application",eventListener);
	}
	
	public static void subscribeToEventQueue(String eventQueue, String queueType, org.zkoss.zk.ui.event.EventListener<Event> eventListener)
	{
		lookupEventQueue(eventQueue,queueType).subscribe(eventListener);
	}

	/**
	 * Wakes every 5 seconds and publishes health refresh events, plus server info when a
	 * configuration page is open.
	 */
	protected static class GlobalUpdaterThread extends Thread {

		protected static final long SLEEP_MILLIS = 5 * 1000;
		protected static Long lastExecutionCheck = System.currentTimeMillis();
		/**
		 * Per-thread stop flag, read and written only while holding this thread's monitor.
		 */
		protected boolean shutdown = false;

		public GlobalUpdaterThread() {
			setName("GlobalUpdaterThread");
		}

		/**
		 * notify wakes a thread that is blocked in wait(), so it exits at once instead of sleeping
		 * out the interval.
		 */
		public void shutdownUpdater() {
			synchronized (this) {
				if (!shutdown) {
					shutdown = true;
					notify();
				}
			}
		}

		@Override
		public void run() {
			setName(this.getClass().getSimpleName());
			// Since start is set before the first wait, the first update happens about 5 seconds
			// after the thread starts.
			long start = System.currentTimeMillis();
			while (true) {
				List<String> activePaths = null;

				synchronized (this) {
					if (shutdown) {
						return;
					}
					// Only the time left in the interval is waited: if the previous pass took 1.2
					// s, the wait is 3.8 s; if it took longer than 5 s, there is no wait.
					long sleep = SLEEP_MILLIS - (System.currentTimeMillis() - start);
					try {
						if (sleep > 0) {
							wait(sleep);
						}
					} catch (InterruptedException ex) {
					}
					// Checked again because shutdownUpdater's notify ends the wait early.
					if (shutdown) {
						return;
					}
				}
				// The interval is measured from here, so the update work counts toward the next 5
				// seconds.
				start = System.currentTimeMillis();
				// Paths are copied under the lock so doUpdates runs without holding it; desktops
				// with a null request path are skipped.
				synchronized (activeDesktops) {
					if (!activeDesktops.isEmpty()) {
						activePaths = new ArrayList<String>(activeDesktops.size());
						for (Desktop desktop : activeDesktops) {
							if(desktop.getRequestPath() != null){
								activePaths.add(desktop.getRequestPath());
							}
						}
					}
				}

				try {
					if (activePaths != null) {
						doUpdates(activePaths);
					}
				} catch (Throwable ex) {
					logger.error(ex, "Errors.UI.global-updater-failed-to-update");
				}
			}
		}

		
		/**
		 * Server info is posted only if some open path contains "/Configuration"; the three health
		 * events are published on every pass whatever page is open.
		 */
		private void doUpdates(List<String> activePaths) {
			if (activePaths.isEmpty()) {
				return;
			}
			
			boolean updateServerInfo = false;
			
			for (String reqPath : activePaths) {
				
				if (reqPath.contains("/Configuration")) {
					updateServerInfo = true;
				}
				
				if (updateServerInfo) {
					break;
				}
			}
			
			if (updateServerInfo) {
				postServerInfoUpdates();
			}
			
			applicationEventQueues.get("cdpHealthIndicationQueue").publish(new Event("cdpHealthUpdate", null, null));
			applicationEventQueues.get("volumeHealthIndicationQueue").publish(new Event("volumeHealthUpdate", null, null));
			applicationEventQueues.get("policyHealthIndicationQueue").publish(new Event("policyHealthUpdate", null, null));
			
		}

		private void postServerInfoUpdates() {
			// The server info spec is fetched fresh on each pass and sent as the event data.
			applicationEventQueues.get("serverInfoEventQueue").publish(new Event("serverInfoUpdatedEventQueue", null, ControlServerFacade.getServerInfoSpec()));
		}

	}
	
	
	/**
	 * Refreshes dashboard health once a minute, but only while a desktop is on the root or index
	 * page.
	 */
	protected static class DashboardUpdaterThread extends Thread {

		protected static final long SLEEP_MILLIS = 60 * 1000;
		protected static Long lastExecutionCheck = System.currentTimeMillis();
		protected boolean shutdown = false;

		public DashboardUpdaterThread() {
			setName("DashboardUpdaterThread");
		}

		public void shutdownUpdater() {
			synchronized (this) {
				if (!shutdown) {
					shutdown = true;
					notify();
				}
			}
		}

		@Override
		public void run() {
			setName(this.getClass().getSimpleName());
			long start = System.currentTimeMillis();
			while (true) {
				List<String> activePaths = null;
				// The update runs before the wait, so the first pass happens as soon as the thread
				// starts.
				start = System.currentTimeMillis();
				synchronized (activeDesktops) {
					if (!activeDesktops.isEmpty()) {
						activePaths = new ArrayList<String>(activeDesktops.size());
						for (Desktop desktop : activeDesktops) {
							if(desktop.getRequestPath() != null){
								activePaths.add(desktop.getRequestPath());
							}
						}
					}
				}
				try {
					if (activePaths != null) {
						doUpdates(activePaths);
					}
				} catch (Throwable ex) {
					logger.error(ex, "Errors.UI.global-updater-failed-to-update");
				}
				
				synchronized (this) {
					if (shutdown) {
						return;
					}
					// For example, a pass that took 2 s leaves a 58 s wait.
					long sleep = SLEEP_MILLIS - (System.currentTimeMillis() - start);
					try {
						if (sleep > 0) {
							wait(sleep);
						}
					} catch (InterruptedException ex) {
						return;
					}
					if(shutdown){
						return;
					}
				}
				
			}
		}

		
		private void doUpdates(List<String> activePaths) {
			if (activePaths.isEmpty()) {
				return;
			}
			
			boolean updateDashboards = false;
			
			for (String reqPath : activePaths) {
				
				// Exact equality, so a path such as "/sub/index.zul" does not count as a dashboard
				// page.
				if (reqPath.equals("/") || reqPath.equals("/index.zul")) {
					updateDashboards = true;
					break;
				}
			}
			if(updateDashboards){
				applicationEventQueues.get("cdpHealthIndicationQueue").publish(new Event("cdpHealthUpdate", null, null));
				applicationEventQueues.get("volumeHealthIndicationQueue").publish(new Event("volumeHealthUpdate", null, null));
				applicationEventQueues.get("policyHealthIndicationQueue").publish(new Event("policyHealthUpdate", null, null));
			}
		}
		
	}

}
