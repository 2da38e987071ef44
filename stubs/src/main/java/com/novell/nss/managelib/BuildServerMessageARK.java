// Stand-in for the storage management library's archive server messages: each call works on the
// in-memory archive server (NSSServer) and answers from its state.
package com.novell.nss.managelib;

import com.novell.nss.pluginClient.NSSClientException;
import com.novell.nss.pluginClient.NSSServer;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeSet;

public class BuildServerMessageARK
{
	private static final ResourceBundle tags = NSS.setUpGadgetResourceBundle();
	private static final ResourceBundle arkTags = NSS.setUpARKResourceBundle();
	private static final String LOG_TIME = "yyyyMMddHHmmss";
	private static final Map<String, Integer> intervalUnits = new HashMap<>(Map.of(NSS.getXMLTag("TAG_MINUTES", arkTags), Calendar.MINUTE,
			NSS.getXMLTag("TAG_HOURS", arkTags), Calendar.HOUR_OF_DAY, NSS.getXMLTag("TAG_DAYS", arkTags), Calendar.DAY_OF_MONTH));

	/**
	 * Loads the configuration and jobs into the session: with no job list, the default job alone
	 * for the default view and every other job for any other page; else the listed jobs, fresh
	 * from the server when refresh is set, as given (unsaved changes, new jobs) when not.
	 */
	public void getCfgInformation(NSSSession session, NSSServer server, ArrayList jobs, String page, boolean refresh)
			throws NSSClientException, NSSException
	{
		session.setARKCfg(server.cfg.copy());
		ArrayList loaded = new ArrayList();
		if (jobs == null)
		{
			boolean defaultView = page.equalsIgnoreCase(NSS.getXMLTag("TAG_DEFAULT", tags));
			for (ARKCfgJob job : server.jobs)
			{
				if (job.getIsDefault() == defaultView)
				{
					loaded.add(job.copy());
				}
			}
		}
		else
		{
			for (Object each : jobs)
			{
				ARKCfgJob stored = find(server, ((ARKCfgJob) each).getJobName());
				loaded.add((refresh && stored != null) ? stored.copy() : each);
			}
		}
		session.setARKCfgJobs(loaded);
	}

	/** Saves the configuration (no job list) or the listed jobs, new ones added. */
	public void saveCfgInformation(NSSSession session, NSSServer server, ArrayList jobs) throws NSSClientException, NSSException
	{
		if (jobs == null)
		{
			server.cfg = session.getARKCfg().copy();
			return;
		}
		for (Object each : jobs)
		{
			ARKCfgJob job = ((ARKCfgJob) each).copy();
			String name = job.getJobName();
			ARKCfgJob stored = find(server, name);
			if (job.getIsNewJob())
			{
				if (name == null || name.trim().length() == 0)
				{
					throw new NSSClientException(30523);
				}
				if (stored != null)
				{
					throw new NSSClientException(30524);
				}
				job.setIsNewJob(false);
				server.jobs.add(job);
				log(server, name, "TAG_NORMAL", "Job created.");
			}
			else
			{
				if (stored == null)
				{
					throw new NSSClientException(30520);
				}
				server.jobs.set(server.jobs.indexOf(stored), job);
				log(server, name, "TAG_NORMAL", "Job changed.");
			}
			if (job.getStartNow())
			{
				start(server, job, true, job.getCopyAllFiles());
			}
		}
	}

	/** Deletes the session's selected configuration jobs; not the default job. */
	public void deleteARKCfgJob(NSSSession session, NSSServer server) throws NSSClientException, NSSException
	{
		ArrayList selected = session.getARKSelectedCfgJobs();
		for (Object each : (selected == null) ? new ArrayList() : selected)
		{
			String name = ((ARKCfgJob) each).getJobName();
			ARKCfgJob stored = find(server, name);
			if (stored == null || stored.getIsDefault())
			{
				throw new NSSClientException((stored == null) ? 30520 : 30525);
			}
			server.jobs.remove(stored);
			server.lastStarts.remove(stored.getJobName());
			log(server, name, "TAG_NORMAL", "Job deleted.");
		}
	}

	public void startARKJob(NSSServer server, String name, boolean startNow, boolean copyAllFiles) throws NSSClientException, NSSException
	{
		ARKCfgJob job = find(server, name);
		refuseUnless(server, name, "start", (job == null) ? 30520 : job.getJobStopped() ? 0 : 30521);
		start(server, job, startNow, copyAllFiles);
	}

	public void stopARKJob(NSSServer server, String name) throws NSSClientException, NSSException
	{
		ARKCfgJob job = find(server, name);
		refuseUnless(server, name, "stop", (job == null) ? 30520 : job.getJobStopped() ? 30522 : 0);
		job.setJobStopped(true);
		log(server, name, "TAG_NORMAL", "Job stopped.");
	}

	/** Every job but the default one, as job control shows it. */
	public ArrayList getJobControlInfo(NSSSession session, NSSServer server) throws NSSClientException, NSSException
	{
		SimpleDateFormat display = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		ArrayList arkJobs = new ArrayList();
		for (ARKCfgJob job : server.jobs)
		{
			if (job.getIsDefault())
			{
				continue;
			}
			ARKJob arkJob = new ARKJob();
			arkJob.name = job.getJobName();
			arkJob.state = NSS.getXMLTag(job.getJobStopped() ? "TAG_STOPPED" : "TAG_RUNNING", arkTags);
			Calendar last = server.lastStarts.get(job.getJobName());
			Calendar next = job.getJobStopped() ? null : nextStart(job, last);
			arkJob.lastStartDate = (last == null) ? "" : display.format(last.getTime());
			arkJob.nextStartDate = (next == null) ? "" : display.format(next.getTime());
			arkJob.sourceServer = job.getServerNameAndContext();
			arkJob.sourceVolume = job.getVolumeName();
			arkJob.scheduledRunDays = job.getScheduledRunDays();
			arkJob.scheduledRunTime = job.getScheduledRunTime();
			String value = job.getFrequencyIntervalValue();
			arkJob.intervalUnitAndValue = (value == null || value.length() == 0 || job.getFrequencyIntervalUnit() == null)
					? NSS.getString(session, "NoneType") : value + " " + job.getFrequencyIntervalUnit();
			arkJobs.add(arkJob);
		}
		return arkJobs;
	}

	/** The distinct job names in the log, sorted. */
	public ArrayList listJobNames(NSSServer server) throws NSSClientException, NSSException
	{
		TreeSet names = new TreeSet();
		for (ARKLog entry : server.log)
		{
			names.add(entry.getJobName());
		}
		return new ArrayList(names);
	}

	/** The oldest and newest log times joined by the item separator; now for both when empty. */
	public String getLogTimeRange(NSSSession session, NSSServer server) throws NSSClientException, NSSException
	{
		String now = new SimpleDateFormat(LOG_TIME).format(Calendar.getInstance().getTime());
		String oldest = server.log.isEmpty() ? now : server.log.get(0).getLogTime();
		String newest = server.log.isEmpty() ? now : server.log.get(server.log.size() - 1).getLogTime();
		return oldest + NSS.getString(session, "itemSeparator") + newest;
	}

	/**
	 * One page of the log entries that pass the filter, newest first. The session keeps the place
	 * of the page returned, so that a cookie start pages one older or newer from there.
	 */
	public ArrayList queryLog(NSSServer server, ARKLogFilter filter, NSSSession session) throws NSSClientException, NSSException
	{
		String from = null;
		if (!filter.getStartNow() && filter.getStartCalendar() != null)
		{
			String time = (filter.getStartTime() == null) ? "" : filter.getStartTime().replace(":", "");
			from = new SimpleDateFormat("yyyyMMdd").format(filter.getStartCalendar().getTime()) + time;
		}
		ArrayList<Integer> found = new ArrayList<>();
		for (int i = server.log.size() - 1; i >= 0; i--)
		{
			ARKLog entry = server.log.get(i);
			if ((filter.getSelectAllJobs() || filter.getSelectedJobNames().contains(entry.getJobName()))
					&& (filter.getSelectAllSeverity() || filter.getSeverity() == null || filter.getSeverity().contains(entry.getSeverity()))
					&& (from == null || entry.getLogTime().compareTo(from) >= 0))
			{
				found.add(i);
			}
		}
		int size = filter.getNumOfEntries();
		int start = 0;
		if (NSS.getXMLTag("TAG_OLDEST", arkTags).equalsIgnoreCase(filter.getStartHere()))
		{
			start = found.size() - size;
		}
		else if (NSS.getXMLTag("TAG_COOKIE", arkTags).equalsIgnoreCase(filter.getStartHere()))
		{
			Integer shown = session.getARKStartHere();
			int at = 0;
			while (shown != null && at < found.size() && found.get(at) > shown)
			{
				at++;
			}
			start = filter.getOlderEntry() ? at + size : at - size;
		}
		start = Math.max(0, Math.min(start, found.size() - size));
		ArrayList page = new ArrayList();
		for (int i = start; i < Math.min(found.size(), start + size); i++)
		{
			page.add(server.log.get(found.get(i)));
		}
		session.setARKStartHere(page.isEmpty() ? null : found.get(start));
		return page;
	}

	private static ARKCfgJob find(NSSServer server, String name)
	{
		for (ARKCfgJob job : server.jobs)
		{
			if (job.getJobName() != null && job.getJobName().equalsIgnoreCase(name))
			{
				return job;
			}
		}
		return null;
	}

	/** A refusal code other than 0 is logged as an error and thrown. */
	private static void refuseUnless(NSSServer server, String name, String operation, int refusal) throws NSSClientException
	{
		if (refusal != 0)
		{
			log(server, name, "TAG_ERROR", "Could not " + operation + " the job: " + Utils.getErrorString(null, refusal));
			throw new NSSClientException(refusal);
		}
	}

	private static void start(NSSServer server, ARKCfgJob job, boolean startNow, boolean copyAllFiles)
	{
		job.setJobStopped(false);
		server.lastStarts.put(job.getJobName(), Calendar.getInstance());
		log(server, job.getJobName(), "TAG_NORMAL", "Job started (start now: " + (startNow ? "yes" : "no")
				+ ", full copy: " + (copyAllFiles ? "yes" : "no") + ").");
	}

	private static void log(NSSServer server, String jobName, String severityTag, String message)
	{
		String now = new SimpleDateFormat(LOG_TIME).format(Calendar.getInstance().getTime());
		server.log.add(new ARKLog(jobName, NSS.getXMLTag(severityTag, arkTags), now, message));
	}

	/** The next run day at the run time, else the last start plus the interval; null when none. */
	private static Calendar nextStart(ARKCfgJob job, Calendar last)
	{
		Calendar now = Calendar.getInstance();
		ArrayList days = job.getScheduledRunDays();
		String time = job.getScheduledRunTime();
		if (days != null && !days.isEmpty() && time != null && time.matches("\\d{1,2}:\\d{2}"))
		{
			String[] hourAndMinute = time.split(":");
			Calendar next = (Calendar) now.clone();
			next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourAndMinute[0]));
			next.set(Calendar.MINUTE, Integer.parseInt(hourAndMinute[1]));
			next.set(Calendar.SECOND, 0);
			next.set(Calendar.MILLISECOND, 0);
			String[] weekdays = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
			for (int i = 0; i < 8; i++, next.add(Calendar.DAY_OF_MONTH, 1))
			{
				String day = NSS.getXMLTag("TAG_" + weekdays[next.get(Calendar.DAY_OF_WEEK)].toUpperCase(Locale.ENGLISH), arkTags);
				if (next.after(now) && days.contains(day))
				{
					return next;
				}
			}
		}
		Integer unit = intervalUnits.get(job.getFrequencyIntervalUnit());
		String value = job.getFrequencyIntervalValue();
		if (last == null || unit == null || value == null || !value.matches("\\d{1,6}"))
		{
			return null;
		}
		Calendar next = (Calendar) last.clone();
		next.add(unit, Integer.parseInt(value));
		return next;
	}
}
