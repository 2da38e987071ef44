/*
 * Tests the archive configuration view by driving the gadget over HTTP and reading back its XML
 * pages. Jobs are made with createJob, which saves through SetARKCfgProperties and
 * ARKCfgSetChanges, and are then checked through the jobs, default, basic, properties and summary
 * pages. The runner is started once for the class, so jobs and session choices made by one test
 * are still there in the next. For that reason job names carry a per-test prefix, and list checks
 * keep only that prefix. Many steps depend on the page asked for just before, such as ticking a
 * job on the jobs page ahead of a properties, delete or start request.
 */
package com.novell.ark.gadgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class ArchiveConfigurationTest extends GadgetTest
{
	/**
	 * The extra parameters go straight after viewName=jobs, so they must begin with "&". For
	 * example, jobsView("&sortType=server") asks for
	 * ...viewName=jobs&sortType=server&NPState=ARKCfgMainPage.
	 */
	private static String jobsView(String more) throws Exception
	{
		return page("NPAction=ARKCfgMainPage&viewName=jobs" + more + "&NPState=ARKCfgMainPage");
	}

	/**
	 * Keeps page order and drops jobs whose names lack the prefix. With prefix "sort" only sortA
	 * to sortD stay, even when other tests' jobs lie between them in the list.
	 */
	private static List<String> jobNames(String xml, String prefix)
	{
		return texts(xml, "jobName").stream().filter(name -> name.startsWith(prefix)).collect(Collectors.toList());
	}

	@Test
	public void jobsViewListsSortsAndMarksTickedJobs() throws Exception
	{
		// The servers and volumes are chosen so that each sort order differs. The jobs are sortB
		// (FS2.org, VA), sortA (FS3.org, VC), sortC (FS1.org, VB) and sortD (neither).
		createJob("sortB", "&jobServerName=FS2.org&jobVolumeName=VA&frequencyTime=01:30&tuesday=on");
		createJob("sortA", "&jobServerName=FS3.org&jobVolumeName=VC");
		createJob("sortC", "&jobServerName=FS1.org&jobVolumeName=VB");
		createJob("sortD", "");
		assertEquals(List.of("sortA", "sortB", "sortC", "sortD"), jobNames(jobsView(""), "sort"));
		// The server sort puts the job with no server first, then FS1.org, FS2.org and FS3.org,
		// which gives D, C, B, A.
		assertEquals(List.of("sortD", "sortC", "sortB", "sortA"), jobNames(jobsView("&sortType=server"), "sort"));
		String byVolume = jobsView("&sortType=volume");
		// Sorting by volume gives the empty volume first, then VA, VB and VC, which gives D, B, C,
		// A.
		assertEquals(List.of("sortD", "sortB", "sortC", "sortA"), jobNames(byVolume, "sort"));
		// A job saved with no server has no jobServerName element at all, rather than an empty
		// one.
		assertTrue(texts(entry(byVolume, "jobList", "sortD"), "jobServerName").isEmpty());
		String sortB = entry(byVolume, "jobList", "sortB");
		assertEquals(List.of("FS2.org"), texts(sortB, "jobServerName"));
		assertEquals(List.of("01:30"), texts(sortB, "frequencyTime"));
		assertEquals(List.of("tuesday"), texts(sortB, "dayOfWeek"));

		// A parameter jobCkbox-<name>=on ticks that job, and its jobList entry gains a <selected>
		// element.
		String ticked = jobsView("&jobCkbox-sortA=on");
		assertTrue(entry(ticked, "jobList", "sortA").contains("<selected>"));
		assertFalse(entry(ticked, "jobList", "sortB").contains("<selected>"));
		assertFalse(ticked.contains("<selectAll>"));
		// Builds one tick parameter for every listed job, including jobs from other tests, for
		// example "&jobCkbox-sortA=on&jobCkbox-sortB=on...". Only when every job is ticked does
		// the page carry <selectAll>.
		String all = texts(ticked, "jobName").stream().map(name -> "&jobCkbox-" + name + "=on").collect(Collectors.joining());
		assertTrue(jobsView(all).contains("<selectAll>"));
		// the default job is never listed
		assertFalse(texts(ticked, "jobName").contains("default"));
	}

	@Test
	public void basicSettingsAreSavedAfterTheChangesWarning() throws Exception
	{
		// The pages below use the server that was just chosen and kept in the session.
		connect("ARKCfg");
		String basic = page("NPAction=ARKCfgMainPage&viewName=basic&NPState=ARKCfgMainPage");
		// In the first state the archive volume is ARCHIVE and the page carries <displayLog>.
		assertEquals(List.of("ARCHIVE"), texts(basic, "arkVolumeName"));
		assertTrue(basic.contains("<displayLog>"));
		// When cfgMadeChanges=true is sent with new values, the answer is a warning page and not a
		// save.
		String warning = page("NPAction=ARKCfgMainPage&viewName=basic&cfgMadeChanges=true&arkVolumeName=ARCH2"
				+ "&arkVolumePath=/arch2&dbPort=6000&NPState=ARKCfgMainPage");
		assertTrue(warning, warning.contains("<nssWarning>"));
		// The save takes effect only on this ARKCfgSetChanges request, which is answered with
		// <refreshParent>.
		assertRefresh(page("NPState=ARKCfgSetChanges"));
		basic = page("NPAction=ARKCfgMainPage&viewName=basic&NPState=ARKCfgMainPage");
		assertEquals(List.of("ARCH2"), texts(basic, "arkVolumeName"));
		assertEquals(List.of("/arch2"), texts(basic, "arkVolumePath"));
		assertEquals(List.of("6000"), texts(basic, "dbPort"));
		// After the save the basic page no longer carries <displayLog>.
		assertFalse(basic.contains("<displayLog>"));
	}

	@Test
	public void defaultJobIsShownAndSaved() throws Exception
	{
		connect("ARKCfg");
		// The default view lists exactly one job, named default, and marks the page with
		// <default>.
		String shown = page("NPAction=ARKCfgMainPage&viewName=default&NPState=ARKCfgMainPage");
		assertTrue(shown.contains("<default>"));
		assertEquals(List.of("default"), texts(shown, "jobName"));
		// The action and the save state go in one request, so the fields are stored with no
		// separate warning step.
		assertRefresh(page("NPAction=SetARKCfgProperties&viewName=default&frequencyTime=21:15&sunday=on&NPState=ARKCfgSetChanges"));
		shown = page("NPAction=ARKCfgMainPage&viewName=default&NPState=ARKCfgMainPage");
		assertEquals(List.of("21:15"), texts(shown, "frequencyTime"));
		// A ticked day comes back as an empty element named for that day.
		assertTrue(shown.contains("<sunday>"));
	}

	@Test
	public void propertiesAndSummaryOfATickedJob() throws Exception
	{
		// Fills in every job field. includePath is given twice so that it turns into two item
		// children, and state=inactive should show as <stopped>.
		createJob("props", "&jobServerName=FS1.org&jobVolumeName=VOL1&jobVolumePath=/data&includePath=/data/a&includePath=/data/b"
				+ "&includeExt=doc&includePattern=rep*&excludePath=/data/tmp&excludeExt=bak&excludePattern=*.tmp"
				+ "&frequencyTime=22:30&daysSelectAll=checkboxValue&frequencyValue=6&frequencyUnit=hours&overrideDefault=on"
				+ "&deletePolicyValue=30&deletePolicyUnit=days&maxKeepVersions=3&state=inactive");
		createJob("plain", "&jobVolumeName=VOL1");
		// The jobs page is opened before the ticked properties request, the same order that every
		// ticked-job request in this class follows.
		jobsView("");
		String properties = page("NPAction=ARKCfgProperties&jobCkbox-props=on&NPState=ARKCfgProperties");
		assertEquals(List.of("props"), texts(properties, "jobName"));
		// For the server FS1.org the page reports the context org.
		assertEquals(List.of("org"), texts(properties, "jobContextName"));
		assertEquals(List.of("VOL1"), texts(properties, "jobVolumeName"));
		assertEquals(List.of("/data"), texts(properties, "jobVolumePath"));
		assertTrue(properties.contains("<overrideDefault>"));
		assertTrue(properties.contains("<stopped>"));
		// List fields wrap their values in item children, so the first includePath element is read
		// and then its items.
		assertEquals(List.of("/data/a", "/data/b"), texts(texts(properties, "includePath").get(0), "item"));
		assertEquals(List.of("doc"), texts(texts(properties, "includeExt").get(0), "item"));
		assertEquals(List.of("*.tmp"), texts(texts(properties, "excludePattern").get(0), "item"));
		// daysSelectAll=checkboxValue shows as an empty <selectAll> followed straight away by an
		// empty <monday>.
		assertTrue(properties.contains("<selectAll></selectAll><monday></monday>"));
		assertEquals(List.of("30"), texts(properties, "deletePolicyValue"));
		assertEquals(List.of("3"), texts(properties, "maxKeepVersions"));
		// The summary state that follows the properties page shows the job that was ticked for it.
		String summary = page("NPState=ARKCfgSummary");
		assertTrue(summary.contains("<ARKCfgSummary>"));
		assertEquals(List.of("props"), texts(summary, "jobName"));

		jobsView("");
		// The plain job was saved with no overrideDefault and no state, so neither element
		// appears.
		properties = page("NPAction=ARKCfgProperties&jobCkbox-plain=on&NPState=ARKCfgProperties");
		assertFalse(properties.contains("<overrideDefault>"));
		assertFalse(properties.contains("<stopped>"));
	}

	@Test
	public void jobCreatedThroughTheCreatePagesIsListed() throws Exception
	{
		connect("ARKCfg");
		assertTrue(page("NPState=ARKCfgCreateJobStep1&isNewJob=on").contains("<ARKCfgCreateJobStep1>"));
		// The form is posted without NPState, so the answer comes from the gadget's fallback
		// state; page() only requires status 200.
		page("NPAction=SetARKCfgProperties&viewName=jobs&isNewJob=on&jobName=created&jobVolumeName=VOL9");
		// Before the save, the summary already shows the pending new job.
		assertEquals(List.of("created"), texts(page("NPState=ARKCfgSummary"), "jobName"));
		assertRefresh(page("NPState=ARKCfgSetChanges"));
		assertEquals(List.of("VOL9"), texts(entry(jobsView(""), "jobList", "created"), "jobVolumeName"));

		// The query ends in jobName=, so the checks below can append a duplicate name or nothing
		// at all.
		String save = "NPAction=SetARKCfgProperties&viewName=jobs&isNewJob=on&NPState=ARKCfgSetChanges&jobName=";
		// A new job cannot reuse the name of an existing job; the empty name on the next line is
		// refused with its own message.
		assertError(page(save + "created"), "A job of that name already exists.");
		assertError(page(save), "The job needs a name.");
	}

	@Test
	public void editedJobShowsItsChangesOnceSaved() throws Exception
	{
		createJob("edited", "&jobVolumeName=OLD");
		jobsView("");
		page("NPAction=ARKCfgProperties&jobCkbox-edited=on&NPState=ARKCfgProperties");
		page("NPAction=SetARKCfgProperties&viewName=jobs&jobCheckbox-edited=on&jobName=edited&jobVolumeName=NEW");
		// Before the save, the summary already shows the edited volume.
		assertEquals(List.of("NEW"), texts(page("NPState=ARKCfgSummary"), "jobVolumeName"));
		assertRefresh(page("NPState=ARKCfgSetChanges"));
		// After the save, both the jobs list and a fresh properties page show NEW.
		assertEquals(List.of("NEW"), texts(entry(jobsView(""), "jobList", "edited"), "jobVolumeName"));
		assertEquals(List.of("NEW"), texts(page("NPAction=ARKCfgProperties&jobCkbox-edited=on&NPState=ARKCfgProperties"), "jobVolumeName"));
	}

	@Test
	public void tickedJobIsDeletedButNotTheDefaultJob() throws Exception
	{
		createJob("doomed", "");
		jobsView("");
		// The delete state removes the ticked job, and entry then returns null because no jobList
		// entry starts with that name.
		assertRefresh(page("NPAction=ARKCfgMainPage&viewName=jobs&jobCkbox-doomed=on&NPState=ARKCfgDeleteJob"));
		assertNull(entry(jobsView(""), "jobList", "doomed"));

		page("NPAction=ARKCfgMainPage&viewName=default&NPState=ARKCfgMainPage");
		// Ticking the default job in the default view and asking for the delete state gives an
		// error instead of a refresh.
		assertError(page("NPAction=ARKCfgMainPage&viewName=default&jobCkbox-default=on&NPState=ARKCfgDeleteJob"),
				"The default job cannot be deleted.");
	}

	@Test
	public void tickedJobsStartAndStop() throws Exception
	{
		createJob("runA", "&state=inactive");
		createJob("runB", "&state=inactive");
		jobsView("");
		// The start action and the DoCfgJobOperation state run in one request.
		assertRefresh(page("NPAction=SetARKCfgJobStart&jobCkbox-runA=on&NPState=DoCfgJobOperation"));
		jobsView("");
		// a running job refuses to start again; the others still start
		assertError(page("NPAction=SetARKCfgJobStart&jobCkbox-runA=on&jobCkbox-runB=on&NPState=DoCfgJobOperation"),
				"Could not start job runA: The job is already running.");
		// Switching to the job control view shows that runB started even though runA was refused.
		String control = connect("JobControl");
		assertEquals(List.of("Running"), texts(entry(control, "jobList", "runB"), "state"));
		// The configuration view is chosen again because the last connect moved the session to
		// JobControl.
		connect("ARKCfg");
		assertRefresh(page("NPAction=SetARKCfgJobStop&jobCkbox-runA=on&jobCkbox-runB=on&NPState=DoCfgJobOperation"));
		control = connect("JobControl");
		assertEquals(List.of("Stopped"), texts(entry(control, "jobList", "runA"), "state"));
		assertEquals(List.of("Stopped"), texts(entry(control, "jobList", "runB"), "state"));

		connect("ARKCfg");
		// A DoCfgJobOperation request with no action does not repeat the previous stop; it reports
		// that no operation was chosen.
		assertError(page("NPState=DoCfgJobOperation"), "No job operation was chosen.");
	}

	@Test
	public void cleanupDropsTheSelection() throws Exception
	{
		createJob("kept", "");
		jobsView("");
		// Ticking kept puts <selected> on its entry.
		assertTrue(entry(jobsView("&jobCkbox-kept=on"), "jobList", "kept").contains("<selected>"));
		// The cleanup action clears the tick, and the jobs view stays in place, so the same entry
		// now comes back without <selected>.
		String after = page("NPAction=ARKCfgCleanupProperties&NPState=ARKCfgMainPage");
		assertFalse(entry(after, "jobList", "kept").contains("<selected>"));
	}
}
