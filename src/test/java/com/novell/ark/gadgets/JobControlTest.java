/*
 * Tests the job control view. Jobs are made through the configuration view with createJob and then
 * read from the JobControl main page by their jobList entries. Start and stop go through the
 * SetJobControlStart or SetJobControlStop action together with the DoJobControlOperation state.
 * The result is then checked on a later main page, and once on the log view. Jobs persist across
 * the tests of the class, so names are filtered by prefix or looked up one by one.
 */
package com.novell.ark.gadgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class JobControlTest extends GadgetTest
{
	/**
	 * Asks for a run time of 01:00 on Monday and Wednesday plus a six-hour interval.
	 */
	private static final String SCHEDULE = "&frequencyTime=01:00&monday=on&wednesday=on&frequencyValue=6&frequencyUnit=hours";

	/**
	 * Keeps page order and keeps only names that start with the prefix.
	 */
	private static List<String> names(String xml, String prefix)
	{
		return texts(xml, "name").stream().filter(name -> name.startsWith(prefix)).collect(Collectors.toList());
	}

	/**
	 * Gives the first text of the element inside the job's entry. It throws when the job is not
	 * listed, because entry gives null and the pattern matcher then fails, or when the element is
	 * absent, because get(0) fails on an empty list.
	 */
	private static String field(String xml, String job, String element)
	{
		return texts(entry(xml, "jobList", job), element).get(0);
	}

	@Test
	public void pageShowsEveryJobButTheDefaultWithStatesAndSchedules() throws Exception
	{
		createJob("shown", "&state=inactive&jobServerName=FS1.org&jobVolumeName=VOL1" + SCHEDULE);
		createJob("plainShown", "");
		String xml = connect("JobControl");
		assertNull(entry(xml, "jobList", "default"));
		// listSelect holds the number of jobList entries on the page.
		assertEquals(String.valueOf(texts(xml, "jobList").size()), texts(xml, "listSelect").get(0));
		// An inactive job shows Stopped with empty next and last start dates.
		assertEquals("Stopped", field(xml, "shown", "state"));
		assertEquals("", field(xml, "shown", "nextStartDate"));
		assertEquals("", field(xml, "shown", "lastStartDate"));
		assertEquals("FS1.org", field(xml, "shown", "srcServer"));
		assertEquals("VOL1", field(xml, "shown", "srcVolume"));
		// Schedule fields start with the job name in parentheses; days are joined by ", " and the
		// interval is given as value and unit, as in "6 hours".
		assertEquals("(shown)monday, wednesday", field(xml, "shown", "dayOfWeek"));
		assertEquals("(shown)01:00", field(xml, "shown", "time"));
		assertEquals("(shown)6 hours", field(xml, "shown", "scheduledInterval"));
		// A job saved with no state is shown as Running, and with no interval it has no
		// scheduledInterval element.
		assertEquals("Running", field(xml, "plainShown", "state"));
		assertTrue(texts(entry(xml, "jobList", "plainShown"), "scheduledInterval").isEmpty());
	}

	@Test
	public void jobsSortByNameDateOrState() throws Exception
	{
		// orderA runs every day at 01:00, orderB is stopped and orderC runs with no schedule.
		createJob("orderA", "&frequencyTime=01:00&daysSelectAll=checkboxValue");
		createJob("orderB", "&state=inactive");
		createJob("orderC", "");
		connect("JobControl");
		assertEquals(List.of("orderA", "orderB", "orderC"), names(page("NPState=JobControlMainPage&sortType=name"), "order"));
		// no next start sorts first, equal dates by name
		assertEquals(List.of("orderB", "orderC", "orderA"), names(page("NPState=JobControlMainPage&sortType=date"), "order"));
		// The running jobs orderA and orderC come ahead of the stopped orderB, each group in name
		// order.
		assertEquals(List.of("orderA", "orderC", "orderB"), names(page("NPState=JobControlMainPage&sortType=state"), "order"));
	}

	@Test
	public void startedJobsRunWithANewLastStartAndTheLogRecordsTheChoices() throws Exception
	{
		createJob("started", "&state=inactive" + SCHEDULE);
		createJob("interval", "&state=inactive&frequencyValue=2&frequencyUnit=hours");
		connect("JobControl");
		// Starts both jobs in one request with both "start now" and "full copy" ticked.
		assertRefresh(page("NPAction=SetJobControlStart&jobCheckbox-started=on&jobCheckbox-interval=on&now=on&fullCopy=on"
				+ "&NPState=DoJobControlOperation"));
		String xml = page("NPState=JobControlMainPage");
		assertEquals("Running", field(xml, "started", "state"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar last = Calendar.getInstance();
		last.setTime(format.parse(field(xml, "started", "lastStartDate")));
		// The last start shows minutes only, so it has to fall within 120000 ms, two minutes, of
		// the present.
		assertTrue(Calendar.getInstance().getTimeInMillis() - last.getTimeInMillis() < 120000);
		// the next run day at the run time
		Calendar next = Calendar.getInstance();
		next.setTime(format.parse(field(xml, "started", "nextStartDate")));
		assertTrue(next.after(last));
		// The run time 01:00 gives the hour 1, and the day must be one of the two run days.
		assertEquals(1, next.get(Calendar.HOUR_OF_DAY));
		assertTrue(List.of(Calendar.MONDAY, Calendar.WEDNESDAY).contains(next.get(Calendar.DAY_OF_WEEK)));
		// with no run days, the last start plus the interval
		last.setTime(format.parse(field(xml, "interval", "lastStartDate")));
		// The interval job has no run days or time. For example, a last start at 10:15 with an
		// interval of 2 hours gives a next start of 12:15.
		last.add(Calendar.HOUR_OF_DAY, 2);
		assertEquals(format.format(last.getTime()), field(xml, "interval", "nextStartDate"));

		// Opens the log view directly through its server choice and finds the entry for the
		// started job, which records both choices as yes.
		String log = page("NPAction=ViewLogSelectServer&serverName=ARK1&connect=true&NPState=ViewLogMainPage");
		assertEquals(List.of("Job started (start now: yes, full copy: yes)."), texts(entry(log, "logInfo", "started"), "message"));
	}

	@Test
	public void stoppedJobsHaveNoNextStart() throws Exception
	{
		createJob("stopped", SCHEDULE);
		connect("JobControl");
		assertRefresh(page("NPAction=SetJobControlStop&jobCheckbox-stopped=on&NPState=DoJobControlOperation"));
		String xml = page("NPState=JobControlMainPage");
		assertEquals("Stopped", field(xml, "stopped", "state"));
		// A stopped job shows no next start, even though SCHEDULE gives it run days and a time.
		assertEquals("", field(xml, "stopped", "nextStartDate"));
	}

	@Test
	public void startingARunningJobFailsWhileTheOthersStart() throws Exception
	{
		createJob("busy", "");
		createJob("idle", "&state=inactive");
		connect("JobControl");
		// busy is already running and is refused, while idle is still started, as the next line
		// checks.
		assertError(page("NPAction=SetJobControlStart&jobCheckbox-busy=on&jobCheckbox-idle=on&NPState=DoJobControlOperation"),
				"Could not start job busy: The job is already running.");
		assertEquals("Running", field(page("NPState=JobControlMainPage"), "idle", "state"));
		// A later DoJobControlOperation request with no action does not repeat the start.
		assertError(page("NPState=DoJobControlOperation"), "No job operation was chosen.");
	}

	@Test
	public void tickingEveryJobSelectsAllAndCleanupDropsTheSelection() throws Exception
	{
		createJob("ticked", "");
		String xml = connect("JobControl");
		// Builds one jobCheckbox parameter for every job listed on the page.
		String all = texts(xml, "name").stream().map(name -> "&jobCheckbox-" + name + "=on").collect(Collectors.joining());
		// Asking for the main page instead of DoJobControlOperation gives back the page with every
		// job ticked.
		xml = page("NPAction=SetJobControlStart" + all + "&NPState=JobControlMainPage");
		assertTrue(xml.contains("<selectAll>"));
		assertTrue(entry(xml, "jobList", "ticked").contains("<selected>"));
		// Cleanup removes every <selected> mark, and after it no operation is left to run.
		xml = page("NPAction=JobControlCleanup&NPState=JobControlMainPage");
		assertFalse(xml.contains("<selected>"));
		assertError(page("NPState=DoJobControlOperation"), "No job operation was chosen.");
	}
}
