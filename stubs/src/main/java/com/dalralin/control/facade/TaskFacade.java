/* Stand-in for the Control Server's task facade: stored task schedules, running them now or at their schedule (a Timer while the console runs). */
package com.dalralin.control.facade;

import com.dalralin.backup.server.om.query.QueryComparisonOperator;
import com.dalralin.backup.server.om.query.QueryLogicalOperator;
import com.dalralin.backup.server.om.query.QueryParameter;
import com.dalralin.backup.server.om.uuid.UUID;
import com.dalralin.control.dao.FrequencyType;
import com.dalralin.control.dao.hibernate.HibernateDAO;
import com.dalralin.control.dao.pojo.ReportingTaskInstance;
import com.dalralin.control.dao.pojo.TaskInstance;
import com.dalralin.control.dao.pojo.TaskSchedule;
import com.dalralin.control.task.CrontabEntryBuilder;
import com.dalralin.control.task.TaskException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Task instances and their schedules in the in-memory store (HibernateDAO). A task runs in a
 * background thread, one run per task at a time; a daemon Timer checks every
 * {@link #CHECK_PERIOD_MS} ms for enabled schedules whose next execution time has come. The only
 * tasks are e-mail reports (ReportingTaskInstance), run by ReportingFacade.
 */
public class TaskFacade {
	private static final Logger log = Logger.getLogger(TaskFacade.class);

	public static final long CHECK_PERIOD_MS = 30000L;

	private static final Set<UUID> RUNNING = Collections.synchronizedSet(new HashSet<UUID>());
	private static final Object LOCK = new Object();
	private static Timer timer;

	private TaskFacade() {
	}

	/** Starts the schedule Timer (once per JVM); the facades call it on first use. */
	public static void startScheduler() {
		synchronized (LOCK) {
			if (timer != null) {
				return;
			}
			timer = new Timer("report-scheduler", true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runDueTasks();
				}
			}, CHECK_PERIOD_MS, CHECK_PERIOD_MS);
		}
	}

	/** The stored schedule with this id. */
	public static TaskSchedule getTaskScheduleById(UUID id) throws TaskException {
		TaskSchedule s = id == null ? null : new HibernateDAO().findById(TaskSchedule.class, id);
		if (s == null) {
			throw new TaskException("Errors.Main.could-not-find-task-schedule", String.valueOf(id));
		}
		return s;
	}

	/** The stored task instance with this id. */
	public static TaskInstance getTaskInstanceByID(UUID id) throws TaskException {
		TaskInstance t = id == null ? null : new HibernateDAO().findById(TaskInstance.class, id);
		if (t == null) {
			throw new TaskException("Errors.Main.could-not-find-reporting-instance");
		}
		return t;
	}

	/** The stored schedule of the task instance, or null. */
	public static TaskSchedule getTaskScheduleForInstance(TaskInstance instance) {
		if (instance == null || instance.getId() == null) {
			return null;
		}
		List<QueryParameter<?>> params = new ArrayList<QueryParameter<?>>();
		params.add(new QueryParameter<UUID>("taskInstance.id", "id", instance.getId(), QueryComparisonOperator.EQUAL));
		List<TaskSchedule> found = new HibernateDAO().find(TaskSchedule.class, QueryLogicalOperator.AND, params, null, null);
		return found.isEmpty() ? null : found.get(0);
	}

	public static boolean isTaskRunning(TaskInstance instance) {
		return instance != null && RUNNING.contains(instance.getId());
	}

	/**
	 * Runs the schedule's task now in a background thread; the start time is recorded at once,
	 * the result when the run ends.
	 *
	 * @throws TaskException when the task is running already or can't be found
	 */
	public static void launchTask(TaskSchedule schedule) throws TaskException {
		startScheduler();
		final TaskSchedule stored = getTaskScheduleById(schedule == null ? null : schedule.getId());
		final TaskInstance instance = stored.getTaskInstance() == null ? null
				: getTaskInstanceByID(stored.getTaskInstance().getId());
		if (!(instance instanceof ReportingTaskInstance)) {
			throw new TaskException("Messages.UI.unable-to-schedule-task", stored.getId());
		}
		if (!RUNNING.add(instance.getId())) {
			throw new TaskException("Messages.UI.unable-to-schedule-task", instance.getName());
		}
		final Date start = new Date();
		stored.setLastExecutionTime(start);
		stored.setNextExecutionTime(nextRun(stored, start));
		new HibernateDAO().save(stored);
		Thread t = new Thread("report-" + instance.getName()) {
			@Override
			public void run() {
				try {
					ReportingFacade.runReport(instance.getId());
				} catch (Throwable e) {
					log.error("report " + instance.getName() + " failed", e);
				} finally {
					RUNNING.remove(instance.getId());
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Enables the schedule and works out its next execution time. */
	public static void enableTask(TaskSchedule schedule) throws TaskException {
		setEnabled(schedule, true);
	}

	/** Disables the schedule; it has no next execution time then. */
	public static void disableTask(TaskSchedule schedule) throws TaskException {
		setEnabled(schedule, false);
	}

	/** Removes the task instance and its schedules. */
	public static void removeTaskInstance(TaskInstance instance) throws TaskException {
		TaskInstance stored = getTaskInstanceByID(instance == null ? null : instance.getId());
		HibernateDAO dao = new HibernateDAO();
		TaskSchedule s;
		while ((s = getTaskScheduleForInstance(stored)) != null) {
			dao.delete(s);
		}
		dao.delete(stored);
	}

	/** When an enabled, timed schedule fires next after the given time (null for on demand or disabled). */
	static Date nextRun(TaskSchedule schedule, Date after) {
		if (!Boolean.TRUE.equals(schedule.getEnabled()) || schedule.getFrequencyType() == null
				|| FrequencyType.NOW.equals(schedule.getFrequencyType())) {
			return null;
		}
		return CrontabEntryBuilder.getNextRunTime(schedule.getCrontabEntry(), after);
	}

	private static void setEnabled(TaskSchedule schedule, boolean enabled) throws TaskException {
		startScheduler();
		TaskSchedule stored = getTaskScheduleById(schedule == null ? null : schedule.getId());
		stored.setEnabled(enabled);
		stored.setNextExecutionTime(nextRun(stored, new Date()));
		new HibernateDAO().save(stored);
		if (schedule != stored) {
			schedule.setEnabled(enabled);
			schedule.setNextExecutionTime(stored.getNextExecutionTime());
		}
	}

	/** Launches every enabled schedule whose next execution time has come. */
	static void runDueTasks() {
		Date now = new Date();
		for (TaskSchedule s : new HibernateDAO().findAll(TaskSchedule.class)) {
			Date next = s.getNextExecutionTime();
			if (!Boolean.TRUE.equals(s.getEnabled()) || next == null || next.after(now)
					|| isTaskRunning(s.getTaskInstance())) {
				continue;
			}
			try {
				launchTask(s);
			} catch (TaskException e) {
				log.warn("could not launch scheduled task " + s.getId() + ": " + e.getMessage());
			} catch (RuntimeException e) {
				log.error("could not launch scheduled task " + s.getId(), e);
			}
		}
	}
}
