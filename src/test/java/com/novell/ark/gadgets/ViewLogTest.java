/*
 * Tests the log view. logFive and the job control view produce known log entries, which are then
 * read through ViewLog pages using filters, paging actions and the calendar. The filter, the page
 * position and the calendar choice are kept between requests. Because of that, the order of
 * requests inside each test decides what every page shows.
 */
package com.novell.ark.gadgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ViewLogTest extends GadgetTest
{
	/**
	 * Ticks all three severities so that no entry is filtered out by severity.
	 */
	private static final String ALL_SEVERITIES = "&error=on&warning=on&normal=on";

	/** Five entries for the job: created, started, start refused, stopped, stop refused. */
	private static void logFive(String job) throws Exception
	{
		// The job starts inactive, so the first Start succeeds and the second is refused, and then
		// the first Stop succeeds and the second is refused.
		createJob(job, "&state=inactive");
		connect("JobControl");
		for (String action : new String[] {"Start", "Start", "Stop", "Stop"})
		{
			page("NPAction=SetJobControl" + action + "&jobCheckbox-" + job + "=on&NPState=DoJobControlOperation");
			// Each operation is followed by a main page request, as in the job control tests.
			page("NPState=JobControlMainPage");
		}
	}

	private static List<String> messages(String query) throws Exception
	{
		return texts(page(query), "message");
	}

	@Test
	public void entriesComeNewestFirstAndPageFromThePageShown() throws Exception
	{
		logFive("paged");
		connect("ViewLog");
		// The filter shows only the job paged, two entries per page and every severity.
		String first = page("NPAction=ViewLogFilter&numOfEntries=2&jobList=paged" + ALL_SEVERITIES + "&NPState=ViewLogMainPage");
		assertEquals(List.of("2"), texts(first, "numOfLogEntries"));
		// The two newest entries are the refused stop, with severity error, and the stop, with
		// severity normal.
		assertEquals(List.of("error", "normal"), texts(first, "severity"));
		String stopRefused = "Could not stop the job: The job is already stopped.";
		String started = "Job started (start now: no, full copy: no).";
		assertEquals(List.of(stopRefused, "Job stopped."), texts(first, "message"));
		assertEquals(List.of("Could not start the job: The job is already running.", started),
				messages("NPState=ViewLogMainPage&action=older"));
		// the oldest page is full
		assertEquals(List.of(started, "Job created."), messages("NPState=ViewLogMainPage&action=older"));
		// Asking for older on the oldest page keeps the same page.
		assertEquals(List.of(started, "Job created."), messages("NPState=ViewLogMainPage&action=older"));
		assertEquals(List.of(stopRefused, "Job stopped."), messages("NPState=ViewLogMainPage&action=newest"));
		// Asking for newer on the newest page keeps the same page.
		assertEquals(List.of(stopRefused, "Job stopped."), messages("NPState=ViewLogMainPage&action=newer"));
		assertEquals(List.of(started, "Job created."), messages("NPState=ViewLogMainPage&action=oldest"));
		// Asking for newer from the oldest page, which starts at index 3, moves back two to
		// indexes 1 and 2.
		assertEquals(List.of("Job stopped.", "Could not start the job: The job is already running."),
				messages("NPState=ViewLogMainPage&action=newer"));
	}

	@Test
	public void showLogFromJobControlShowsOnlyTheChosenJobs() throws Exception
	{
		createJob("shownOne", "");
		createJob("shownTwo", "");
		createJob("hidden", "");
		connect("JobControl");
		// jobNames lists the jobs separated by a space (%20), and the job hidden is left out.
		String xml = page("NPState=ShowLog&fromGadget=JobControlMainPage&jobNames=shownOne%20shownTwo");
		// Newer entries come first, so shownTwo, created after shownOne, is listed first.
		assertEquals(List.of("shownTwo", "shownOne"), texts(xml, "name"));
		assertEquals(List.of("Archive Management", "Job Control", "View Log"), texts(xml, "label"));
	}

	@Test
	public void filterPageShowsTheLoggedJobsAndStartsAtTheOldestEntry() throws Exception
	{
		createJob("filtered", "");
		connect("ViewLog");
		// Pages list entries newest first, so the last date on the oldest page belongs to the
		// oldest entry.
		List<String> dates = texts(page("NPState=ViewLogMainPage&action=oldest"), "date");
		String oldest = dates.get(dates.size() - 1);
		String xml = page("NPState=ViewLogFilterPage");
		assertTrue(texts(xml, "name").contains("filtered"));
		assertTrue(xml.contains("<error></error><warning></warning><normal></normal>"));
		// By default the filter shows 20 entries and startNow is false.
		assertEquals(List.of("20"), texts(xml, "numOfEntries"));
		assertEquals(List.of("false"), texts(xml, "startNow"));
		// The first ten characters of the entry date give the start date, and characters 11 to 15
		// give the time.
		assertEquals(List.of(oldest.substring(0, 10)), texts(xml, "startDate"));
		assertEquals(List.of(oldest.substring(11, 16)), texts(xml, "startTime"));
	}

	@Test
	public void filterKeepsTheChosenJobsSeveritiesAndStart() throws Exception
	{
		// Two jobs with five entries each, so that the job filter can be checked.
		logFive("chosen");
		logFive("other");
		connect("ViewLog");
		page("NPState=ViewLogFilterPage");
		String filter = "NPAction=ViewLogFilter&NPState=ViewLogMainPage&jobList=chosen";
		// With only errors ticked, chosen shows its two refusals.
		String xml = page(filter + "&error=on");
		assertEquals(List.of("chosen", "chosen"), texts(xml, "name"));
		assertEquals(List.of("error", "error"), texts(xml, "severity"));
		assertEquals(List.of("5"), texts(page(filter + ALL_SEVERITIES), "numOfLogEntries"));
		// numOfEntries caps the page, here to one of the five entries.
		assertEquals(List.of("1"), texts(page(filter + ALL_SEVERITIES + "&numOfEntries=1"), "numOfLogEntries"));
		// A start date far in the future leaves no matching entries unless startNow overrides it,
		// as the next two lines check.
		filter += ALL_SEVERITIES + "&numOfEntries=20&startDate=2999-01-01";
		assertEquals(List.of("0"), texts(page(filter + "&startTime=00:00"), "numOfLogEntries"));
		assertEquals(List.of("5"), texts(page(filter + "&startNow=true"), "numOfLogEntries"));
		// the filter page shows the filter set
		xml = page("NPState=ViewLogFilterPage");
		assertTrue(entry(xml, "jobList", "chosen").contains("<selected>"));
		assertTrue(!entry(xml, "jobList", "other").contains("<selected>"));
		assertEquals(List.of("2999-01-01"), texts(xml, "startDate"));
	}

	@Test
	public void calendarMovesTheFilterStartDate() throws Exception
	{
		createJob("dated", "");
		// Asking for the calendar before the view log and filter pages have been opened gives an
		// error.
		assertError(page("NPAction=ViewLogSelectServer&serverName=ARK1&connect=true&NPState=ShowCalendar"),
				"Open the view log page and its filter page first.");
		page("NPState=ViewLogMainPage");
		String start = texts(page("NPState=ViewLogFilterPage"), "startDate").get(0);
		String xml = page("NPState=ShowCalendar");
		// The day is shown without a leading zero; for example, a start date ending in "07" gives
		// 7.
		assertEquals(List.of(String.valueOf(Integer.parseInt(start.substring(8)))), texts(xml, "selectedDay"));
		assertEquals(List.of(start.substring(0, 4)), texts(xml, "selectedYear"));
		assertEquals(List.of("February"), texts(page("NPState=CalendarChangeMonth&selectedMonth=February"), "selectedMonth"));
		// Moves the calendar to February 2024, after the month change above.
		xml = page("NPState=CalendarChangeYear&selectedYear=2024");
		assertEquals(List.of("2024"), texts(xml, "selectedYear"));
		// February 2024 begins on a Thursday and has 29 days
		assertTrue(xml.contains("<week><day></day><day></day><day></day><day></day><day>1</day><day>2</day><day>3</day></week>"));
		assertTrue(xml.contains("<day>29</day></week>"));
		// Picking day 29 sets the filter start date to that day of the chosen month and year.
		assertRefresh(page("NPState=CalendarChangeDate&selectedDay=29"));
		assertEquals(List.of("2024-02-29"), texts(page("NPState=ViewLogFilterPage"), "startDate"));
	}

	@Test
	public void cleanupDropsTheFilter() throws Exception
	{
		logFive("cleaned");
		connect("ViewLog");
		// Sets a one-entry filter, so that the cleanup below can be seen to drop it.
		page("NPAction=ViewLogFilter&numOfEntries=1&filterSelectedAll=on" + ALL_SEVERITIES + "&NPState=ViewLogMainPage");
		// After cleanup, the page shows at least this job's five entries.
		int shown = Integer.parseInt(texts(page("NPAction=ViewLogCleanup&NPState=ViewLogMainPage"), "numOfLogEntries").get(0));
		assertTrue(shown >= 5);
	}
}
