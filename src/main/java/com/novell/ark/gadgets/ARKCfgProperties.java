/*
 * Builds the XML for the ARK configuration properties, summary and create-job pages, and copies
 * form data posted from those pages into ARK configuration jobs kept in the NSS session. A page
 * request goes through buildMainPageXML, which reloads the job configuration from the selected
 * server with getARKCfgInformation and then wraps the output of buildARKCfgPropertiesXML in the
 * root and page tags. A form post goes through SetARKCfgProperties, which records the view name,
 * takes the checked jobs as the selection and writes the request fields into one selected job.
 * buildSetArkCfgProperties then sends that selection to the server and returns status or refresh
 * XML. The jobs travel between these calls only through the session's job and selected-job lists,
 * so each step depends on what the one before it left there.
 */
package com.novell.ark.gadgets;

import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nss.managelib.ARKCfg;
import com.novell.nss.managelib.ARKCfgJob;
import com.novell.nss.managelib.Breadcrumb;
import com.novell.nss.managelib.NSS;
import com.novell.nss.managelib.NSSException;
import com.novell.nss.managelib.NSSSession;
import com.novell.nss.managelib.NSSStorageMain;
import com.novell.nss.managelib.SelectServer;
import com.novell.nss.managelib.Utils;
import com.novell.nss.pluginClient.NSSClientException;
import com.novell.nss.pluginClient.NSSServer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class ARKCfgProperties {

	/**
	 * Static, yet every constructor call assigns it again, so all instances share whichever
	 * general tag bundle was loaded last; it supplies most page, field and navigation tag names.
	 */
	private static ResourceBundle xmlTagRes = null;
	/**
	 * Static and shared like xmlTagRes; it holds the ARK-specific tags such as the item lists, the
	 * weekday names, start-now, stopped and full-copy.
	 */
	private static ResourceBundle arkXMLTagRes = null;
	/**
	 * Every method reads and writes job, server and navigation state through this session, so it
	 * must not be null when any of them is called.
	 */
	private NSSSession nssSession = null;

	/**
	 * These breadcrumbs are created the first time createBreadcrumbs needs them and reused on
	 * later calls on the same instance.
	 */
	private Breadcrumb m_bcARKMgmt = null;
	private Breadcrumb m_bcARKConfiguration = null;
	private Breadcrumb m_bcARKCfgProperties = null;
	private Breadcrumb m_bcARKCfgSummary = null;
	private Breadcrumb m_bcARKConfigurationCleanup = null;

	/**
	 * Both resource bundles are loaded here, before any method looks up a tag name.
	 */
	public ARKCfgProperties(NSSSession session) {

		xmlTagRes = NSS.setUpGadgetResourceBundle();

		arkXMLTagRes = NSS.setUpARKResourceBundle();

		nssSession = session;
	}

	/**
	 * Returns either a complete page document or an error document from Utils.displayError;
	 * callers cannot tell which from the type. The page tag is chosen from the flag, except that a
	 * request carrying the new-job parameter always gets the create-job page tag.
	 */
	public String buildMainPageXML(HttpServletRequest req, boolean isPropertiesPage) {

		StringBuffer xml = null;
		String tag = null;
		String response = null;
		SelectServer selectServer = null;
		String status = null;
		NSSStorageMain manager = null;
		NSSServer server = null;

		// Build the XML document
		xml = new StringBuffer();

		selectServer = nssSession.getSelectServer();

		if (isPropertiesPage) {
			tag = NSS.getXMLTag("TAG_ARKCFGPROPERTIESPAGE", xmlTagRes);
		} else {
			tag = NSS.getXMLTag("TAG_ARKCFGSUMMARYPAGE", xmlTagRes);
		}

		// determine what page we came from.
		// Are we here to do a new Job?
		String newJob = req.getParameter(NSS.getXMLTag("TAG_ISNEWJOB", xmlTagRes));

		boolean isNewJob = false;
		// Only the presence of the parameter counts; any value, even an empty one, switches the
		// page to create-job mode.
		if (newJob != null) {
			tag = NSS.getXMLTag("TAG_ARKCFGCREATEJOBPAGE", xmlTagRes);
			isNewJob = true;
		}

		// Check to make sure we have a selectServer
		if (selectServer == null) {
			status = NSS.getString(nssSession, "noServerError");
			// Checked before anything is written to the buffer, so the error document is returned
			// alone and nothing partial leaks out.
			return Utils.displayError(status, NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS
					.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes));
		}

		// Get the manager for this selectServer
		manager = selectServer.getManager();

		// Both the client and the general NSS exception map to the same error page, built from the
		// exception's error code, with the configuration main page as the target.
		try {
			server = selectServer.getServer();
		} catch (NSSClientException e) {
			return Utils.displayError(nssSession, e.getErrorCode(), NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS
					.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes));
		} catch (NSSException e) {
			return Utils.displayError(nssSession, e.getErrorCode(), NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS
					.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes));
		}

		// Insert the root tag
		XmlUtil.writeStartTag(NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), xml);

		// The create-job page is shown without a breadcrumb trail; the properties and summary
		// pages get management, configuration, then properties or summary.
		if (!isNewJob) {
			xml.append(Utils.buildBreadcrumbData(req, createBreadcrumbs(isPropertiesPage), xmlTagRes));
		}

		// Start the page tag
		XmlUtil.writeStartTag(tag, xml);

		// get the backup CFG Informaton
		response = getARKCfgInformation(manager, server, isPropertiesPage);

		// Check for errors
		if (response != null) {
			// The root and page tags already written to xml are dropped here; only the error
			// document goes back to the caller.
			return response;
		}

		// Build the arkCfg page XML:
		response = buildARKCfgPropertiesXML(req, false, isPropertiesPage);

		// Check for errors
		if (response == null) {
			// Create an empty response
			response = "";
		}
		// A null result was turned into an empty string on the line above so this check never gets
		// null.
		if (Utils.checkForErrors(response)) {
			return response;
		}

		xml.append(response);

		// End the page tag
		XmlUtil.writeEndTag(tag, xml);

		// End the root tag
		XmlUtil.writeEndTag(NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), xml);

		return xml.toString();

	}

	/**
	 * Writes only the inner fields of a job, with no root or page tag. The job shown is a fresh
	 * ARKCfgJob when the request has the new-job parameter, otherwise the first entry in the
	 * session job list. Field tags come from xmlTagRes or arkXMLTagRes as each line shows, and a
	 * field whose getter returns null is left out.
	 */
	public String buildARKCfgPropertiesXML(HttpServletRequest req, boolean isDefaultJob,
			boolean isPropertiesPage) {
		StringBuffer xml = null;
		ArrayList jobList = null;
		ARKCfgJob job = null;
		String tag = null;
		ArrayList pathList = null;
		// Build the XML document
		xml = new StringBuffer();
		
		String newJob = req.getParameter(NSS.getXMLTag("TAG_ISNEWJOB", xmlTagRes));
		
		boolean isNewJob = false;
		// A new job is never treated as the default job, so the default marker is suppressed and
		// the per-job volume fields are written.
		if(newJob != null) {
			isNewJob = true;
			isDefaultJob = false;
		}
				
		// get the session ARKCfgJobs
		jobList = nssSession.getARKCfgJobs();

			if(isNewJob) {
				job = new ARKCfgJob(nssSession);
				job.setIsNewJob(true);
			}
			else if (jobList != null && jobList.size() > 0) {
				// Only the first session job is used, even when the list holds several.
				job = (ARKCfgJob) jobList.get(0);
			}
						
		// Get the server from nssSession.
		String serverName = nssSession.getServer();
		// Written before the job check, so the server name appears even when there is no job to
		// show.
		if (serverName != null && serverName.length() > 0) {
			tag = NSS.getXMLTag("TAG_NSSSERVERNAME", xmlTagRes);
			XmlUtil.writeCDataTag(tag, serverName, xml);
		}

		// This is the default job
		if (isDefaultJob) {
			tag = NSS.getXMLTag("TAG_DEFAULT", xmlTagRes);
			XmlUtil.writeTag(tag, "", xml);
		}

		if (job == null) {
			// With no new-job parameter and an empty or null session list, the result holds at
			// most the server name and the default marker.
			return (xml.toString());
		}

		// jobName
		String jobName = job.getJobName();
		if (jobName != null) {
			tag = NSS.getXMLTag("TAG_JOBNAME", xmlTagRes);
			XmlUtil.writeCDataTag(tag, jobName, xml);
		}

		// defaultFullCopy
		if (job.getDefaultFullCopy()) {
			tag = NSS.getXMLTag("TAG_DEFAULTFULLCOPY", xmlTagRes);
			XmlUtil.writeTag(tag, "", xml);
		}

		// copyAllFiles
		if (!job.getCopyAllFiles()) {
			tag = NSS.getXMLTag("TAG_NOFULLCOPY", arkXMLTagRes);
			XmlUtil.writeTag(tag, "", xml);
		}

		// serverNameAndContext
		String serverNameAndContext = job.getServerNameAndContext();
		if (serverNameAndContext != null) {
			tag = NSS.getXMLTag("TAG_JOBSERVERNAME", xmlTagRes);
			XmlUtil.writeCDataTag(tag, serverNameAndContext, xml);
		}

		// serverContext
		String serverContext = job.getServerContext();
		if (serverContext != null) {
			tag = NSS.getXMLTag("TAG_JOBCONTEXTNAME", xmlTagRes);
			XmlUtil.writeCDataTag(tag, serverContext, xml);
		}

		//snapShorPool - snapShotPoolName
		String snapShotPoolName = job.getSnapshotName();
		if (snapShotPoolName != null) {
			tag = NSS.getXMLTag("TAG_SNAPSHOTPOOL", arkXMLTagRes);
			XmlUtil.writeCDataTag(tag, snapShotPoolName, xml);
		}
		
		// Volume name, volume path, override and stopped belong only to individual jobs, so the
		// default job's output leaves them out.
		if(!isDefaultJob)
		{ 
			//volumeName
			String volumeName = job.getVolumeName();
			if(volumeName != null) {
				tag = NSS.getXMLTag("TAG_JOBVOLUMENAME", xmlTagRes);
				XmlUtil.writeCDataTag(tag, volumeName, xml);
			}
			
			//volumePath
			String volumePath = job.getVolumePath();
			if(volumePath != null) {
				tag = NSS.getXMLTag("TAG_JOBVOLUMEPATH", xmlTagRes);
				XmlUtil.writeCDataTag(tag, volumePath, xml);
			}

			if(job.getOverRideDefault()) {
				tag = NSS.getXMLTag("TAG_OVERRIDEDEFAULT", xmlTagRes);
				XmlUtil.writeTag(tag, "", xml);
			}
			
			if(job.getJobStopped()) {
				tag = NSS.getXMLTag("TAG_STOPPED", arkXMLTagRes);
				XmlUtil.writeTag(tag, "", xml);
			}
		}
		
		// includePath - if any
		pathList = job.getIncludePath();
		if (pathList != null) {

			tag = NSS.getXMLTag("TAG_INCLUDEPATH", xmlTagRes);
			XmlUtil.writeStartTag(tag, xml);
			tag = NSS.getXMLTag("TAG_ITEMS", arkXMLTagRes);
			XmlUtil.writeStartTag(tag, xml);
			for (int i = 0; i < pathList.size(); i++) {
				String path = (String) pathList.get(i);
				if (path != null && path.length() > 0) {
					tag = NSS.getXMLTag("TAG_ITEM", arkXMLTagRes);
					XmlUtil.writeCDataTag(tag, path, xml);
				}
			}
			tag = NSS.getXMLTag("TAG_ITEMS", arkXMLTagRes);
			XmlUtil.writeEndTag(tag, xml);
			tag = NSS.getXMLTag("TAG_INCLUDEPATH", xmlTagRes);
			XmlUtil.writeEndTag(tag, xml);
		}

		// includeExt - if any
		pathList = job.getIncludeExt();
		if (pathList != null) {

			tag = NSS.getXMLTag("TAG_INCLUDEEXT", xmlTagRes);
			XmlUtil.writeStartTag(tag, xml);
			tag = NSS.getXMLTag("TAG_ITEMS", arkXMLTagRes);
			XmlUtil.writeStartTag(tag, xml);
			for (int i = 0; i < pathList.size(); i++) {
				String path = (String) pathList.get(i);
				if (path != null && path.length() > 0) {
					tag = NSS.getXMLTag("TAG_ITEM", arkXMLTagRes);
					XmlUtil.writeCDataTag(tag, path, xml);
				}
			}
			tag = NSS.getXMLTag("TAG_ITEMS", arkXMLTagRes);
			XmlUtil.writeEndTag(tag, xml);
			tag = NSS.getXMLTag("TAG_INCLUDEEXT", xmlTagRes);
			XmlUtil.writeEndTag(tag, xml);
		}

		// includePattern - if any
		pathList = job.getIncludePattern();
		if (pathList != null) {

			tag = NSS.getXMLTag("TAG_INCLUDEPATTERN", xmlTagRes);
			XmlUtil.writeStartTag(tag, xml);
			tag = NSS.getXMLTag("TAG_ITEMS", arkXMLTagRes);
			XmlUtil.writeStartTag(tag, xml);
			for (int i = 0; i < pathList.size(); i++) {
				String path = (String) pathList.get(i);
				if (path != null && path.length() > 0) {
					tag = NSS.getXMLTag("TAG_ITEM", arkXMLTagRes);
					XmlUtil.writeCDataTag(tag, path, xml);
				}
			}
			tag = NSS.getXMLTag("TAG_ITEMS", arkXMLTagRes);
			XmlUtil.writeEndTag(tag, xml);
			tag = NSS.getXMLTag("TAG_INCLUDEPATTERN", xmlTagRes);
			XmlUtil.writeEndTag(tag, xml);
		}

		// excludePath - if any
		pathList = job.getExcludePath();
		if (pathList != null) {

			tag = NSS.getXMLTag("TAG_EXCLUDEPATH", xmlTagRes);
			XmlUtil.writeStartTag(tag, xml);
			tag = NSS.getXMLTag("TAG_ITEMS", arkXMLTagRes);
			XmlUtil.writeStartTag(tag, xml);
			for (int i = 0; i < pathList.size(); i++) {
				String path = (String) pathList.get(i);
				if (path != null && path.length() > 0) {
					tag = NSS.getXMLTag("TAG_ITEM", arkXMLTagRes);
					XmlUtil.writeCDataTag(tag, path, xml);
				}
			}
			tag = NSS.getXMLTag("TAG_ITEMS", arkXMLTagRes);
			XmlUtil.writeEndTag(tag, xml);
			tag = NSS.getXMLTag("TAG_EXCLUDEPATH", xmlTagRes);
			XmlUtil.writeEndTag(tag, xml);
		}

		// excludeExt - if any
		pathList = job.getExcludeExt();
		if (pathList != null) {

			tag = NSS.getXMLTag("TAG_EXCLUDEEXT", xmlTagRes);
			XmlUtil.writeStartTag(tag, xml);
			tag = NSS.getXMLTag("TAG_ITEMS", arkXMLTagRes);
			XmlUtil.writeStartTag(tag, xml);
			for (int i = 0; i < pathList.size(); i++) {
				String path = (String) pathList.get(i);
				if (path != null && path.length() > 0) {
					tag = NSS.getXMLTag("TAG_ITEM", arkXMLTagRes);
					XmlUtil.writeCDataTag(tag, path, xml);
				}
			}
			tag = NSS.getXMLTag("TAG_ITEMS", arkXMLTagRes);
			XmlUtil.writeEndTag(tag, xml);
			tag = NSS.getXMLTag("TAG_EXCLUDEEXT", xmlTagRes);
			XmlUtil.writeEndTag(tag, xml);
		}

		// excludePattern - if any
		pathList = job.getExcludePattern();
		if (pathList != null) {

			tag = NSS.getXMLTag("TAG_EXCLUDEPATTERN", xmlTagRes);
			XmlUtil.writeStartTag(tag, xml);
			tag = NSS.getXMLTag("TAG_ITEMS", arkXMLTagRes);
			XmlUtil.writeStartTag(tag, xml);
			for (int i = 0; i < pathList.size(); i++) {
				String path = (String) pathList.get(i);
				if (path != null && path.length() > 0) {
					tag = NSS.getXMLTag("TAG_ITEM", arkXMLTagRes);
					XmlUtil.writeCDataTag(tag, path, xml);
				}
			}
			tag = NSS.getXMLTag("TAG_ITEMS", arkXMLTagRes);
			XmlUtil.writeEndTag(tag, xml);
			tag = NSS.getXMLTag("TAG_EXCLUDEPATTERN", xmlTagRes);
			XmlUtil.writeEndTag(tag, xml);
		}
		
		// Start-now is an empty marker element that is present only when the flag is set.
		if(job.getStartNow()) {
			tag = NSS.getXMLTag("TAG_NOW", arkXMLTagRes);
			XmlUtil.writeTag(tag, "", xml);		
		}

		//frequencyTime
		String scheduledRunTime = job.getScheduledRunTime();
		if(scheduledRunTime != null) {
			tag = NSS.getXMLTag("TAG_FREQUENCYTIME",xmlTagRes);
			XmlUtil.writeCDataTag(tag, scheduledRunTime, xml);
		}
		
		//scheduledRunDays
		ArrayList runDays = job.getScheduledRunDays();
		// Each entry of the run-day list is already a weekday tag name taken from arkXMLTagRes by
		// setPropertiesData, so it is written directly as an empty element instead of being looked
		// up.
		if (runDays != null) {

			// If all the days are selected, also output the select-all tag
			if (runDays.size() == 7) {
				tag = NSS.getXMLTag("TAG_NSSSELECTALL", xmlTagRes);
				XmlUtil.writeTag(tag, "", xml);
			}

			for (int i = 0; i < runDays.size(); i++) {
				tag = (String) runDays.get(i);
				XmlUtil.writeTag(tag, "", xml);
			}
		}
		
		//frequencyIntervalUnit
		String frequencyIntervalUnit = job.getFrequencyIntervalUnit();
		if(frequencyIntervalUnit != null) {
			tag = NSS.getXMLTag("TAG_FREQUENCYUNIT",xmlTagRes);
			XmlUtil.writeCDataTag(tag, frequencyIntervalUnit, xml);
		}

		String frequencyIntervalValue = job.getFrequencyIntervalValue();
		if(frequencyIntervalValue != null) {
			tag = NSS.getXMLTag("TAG_FREQUENCYVALUE",xmlTagRes);
			XmlUtil.writeCDataTag(tag, frequencyIntervalValue, xml);
		}
		
		// Only one of the two forms is written: the use-defaults marker on its own, or the
		// explicit delete interval, maximum keep time, version count and keep-current-copy fields.
		if(job.getDeletePolicyUseDefaults()) {
			tag = NSS.getXMLTag("TAG_DELPOLICYDEFAULTS",xmlTagRes);
			XmlUtil.writeCDataTag(tag, "", xml);
		}
		else {
			String deleteIntervalUnit = job.getDeleteIntervalUnit();
			if(deleteIntervalUnit != null) {
				tag = NSS.getXMLTag("TAG_DELPOLICYUNIT",xmlTagRes);
				XmlUtil.writeCDataTag(tag, deleteIntervalUnit, xml);
			}

			String deleteIntervalValue = job.getDeleteIntervalValue();
			if(deleteIntervalValue != null) {
				tag = NSS.getXMLTag("TAG_DELPOLICYVALUE",xmlTagRes);
				XmlUtil.writeCDataTag(tag, deleteIntervalValue, xml);
			}
			
			String maxKeepTimeUnit = job.getMaxKeepTimeUnit();
			if(maxKeepTimeUnit != null) {
				tag = NSS.getXMLTag("TAG_MAXKEEPTIMEUNIT",xmlTagRes);
				XmlUtil.writeCDataTag(tag, maxKeepTimeUnit, xml);
			}			
			
			String maxKeepTimeValue = job.getMaxKeepTimeValue();
			if(maxKeepTimeValue != null) {
				tag = NSS.getXMLTag("TAG_MAXKEEPTIMEVALUE",xmlTagRes);
				XmlUtil.writeCDataTag(tag, maxKeepTimeValue, xml);
			}
			
			String maxKeepTimeVersions= job.getMaxKeepTimeVersions();
			if(maxKeepTimeVersions != null) {
				tag = NSS.getXMLTag("TAG_MAXKEEPVERSIONS",xmlTagRes);
				XmlUtil.writeCDataTag(tag, maxKeepTimeVersions, xml);
			}
			
			if(job.getKeepCurrentCopy()) {
				tag = NSS.getXMLTag("TAG_MAXKEEPCURRENTCOPY",xmlTagRes);
				XmlUtil.writeCDataTag(tag, "", xml);				
			}
			
		}
		
		return (xml.toString());
	}
	
	/**
	 * Walks the list and stops at the first job whose default flag is set. If no job is marked
	 * default, the loop runs to the end and the last entry is returned, which may be null; an
	 * empty list returns null, and a null list throws.
	 */
	public ARKCfgJob getDefaultJob(ArrayList jobList) {
		ARKCfgJob defaultJob = null;
		for (int i = 0; i < jobList.size(); i++) {
			
			defaultJob = (ARKCfgJob) jobList.get(i);
			if(defaultJob != null) {
				if(defaultJob.getIsDefault()) {
					break;
				}
			}
		}
		
		return defaultJob;
	}

	/**
	 * Saves the session's selected jobs to the server and returns XML for the next step: an error
	 * page, a warning status page, or refresh XML that sends the parent to the configuration main
	 * page or the properties page.
	 */
	public String buildSetArkCfgProperties(HttpServletRequest req, boolean isPropertiesPage) {
		
		String status = "success";
		String completionPage = null;
		StringBuffer xml = null;
		NSSStorageMain manager = null;
		NSSServer server = null;
		SelectServer selectServer = null;
		String viewName = null;
		ArrayList jobList = null;
		
		selectServer = nssSession.getSelectServer();
		
		// determine what page we came from.
		// Are we here to cancel the dialog?
		String from = nssSession.getFromGadget();
		// The session's from-gadget decides where error pages return. A null, empty or no-from
		// value means the configuration main page, and anything else is used as given; for example
		// a from of "" gives the main page, while a named page is kept.
		if (from != null) {
			if (from.length() <= 0 ||
				from.equalsIgnoreCase(NSS.getXMLTag("TAG_NOFROM", xmlTagRes)) ) {
				completionPage = NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes);
			}
			else {
				completionPage = from;
			}
		}else {
			completionPage = NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes);
		}

		// Check to make sure we have a server
		if (selectServer == null) {
			status = NSS.getString(nssSession, "noServerError");
			return Utils.displayError(status, NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), completionPage, true);
		}

		// Get the manager for this selectServer
		manager = selectServer.getManager();

		// Get the server
		try {
			server = selectServer.getServer();
		} catch (NSSClientException e) {
			return Utils.displayError(nssSession, e.getErrorCode(), NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), completionPage);
		} catch (NSSException e) {
			return Utils.displayError(nssSession, e.getErrorCode(), NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), completionPage);
			
		}
		
		// Make sure it isn't null
		if (manager == null) {
			status = NSS.getString(nssSession, "noManagerError");
			return Utils.displayError(status, NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), completionPage);
		}

		if (server == null) {
			status = NSS.getString(nssSession, "noServerError");
			return Utils.displayError(status, NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), completionPage);
		}

		// Build the XML document
		xml = new StringBuffer();
		
		viewName = nssSession.getViewName();
		
		// In the basic view, or with no view name, null is passed as the job list to the save;
		// every other view needs a selection made earlier by setSelectedJobs.
		if(viewName == null || viewName.equalsIgnoreCase(NSS.getXMLTag("TAG_BASIC", arkXMLTagRes)) ) {
			jobList = null;
		}
		else {
			//validate there is a job selection
			jobList = nssSession.getARKSelectedCfgJobs();
			// Only a null list fails here; an empty selection passes this check and is handed to
			// the save as it is.
			if(jobList == null) {
				xml.append(Utils.displayError(NSS.getString(nssSession, "jobSelectionError"),
					NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), completionPage));

				return (xml.toString());
			}
		}

		
		if(isPropertiesPage) {
			//if here because the dialog was cancelled GO to the configuration MainPage
			//get the from again
			from = nssSession.getFromGadget();
			if(from == null || from.length() <= 0 || from.equalsIgnoreCase(NSS.getXMLTag("TAG_NOFROM", xmlTagRes)) ) {
				completionPage = NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes);
			}
		}else{
			
			if(viewName != null && viewName.equalsIgnoreCase(NSS.getXMLTag("TAG_JOBS", arkXMLTagRes))) {
				//GO to the configuration job Page
				completionPage = NSS.getXMLTag("TAG_ARKCFGPROPERTIESPAGE", xmlTagRes);
			}
			else{
				completionPage = NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes);
			}
		}
		
		//clear the isDirty flag
		nssSession.clearARKCfgMadeChanges();
		
		try {
			// Both exception types send the user to the configuration main page, whatever
			// completion page was worked out above.
			manager.buildServerMessageARK.saveCfgInformation(nssSession, server, jobList);
		} catch (NSSClientException e) {
			return Utils.displayError(nssSession, e.getErrorCode(), NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS
					.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes));
		} catch (NSSException e) {
			return Utils.displayError(nssSession, e.getErrorCode(), NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS
					.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes));
		}		

		
						
		if(isPropertiesPage) {
			// After a successful save from the properties page, both the loaded jobs and the
			// selection are removed from the session, so the next page load fetches them again
			// from the server.
			cleanup(true);
		}
		
		//validate there is a volume name
		ARKCfg thisARKCfg = nssSession.getARKCfg();
		String volumeName = null;
		if(thisARKCfg != null) {
			volumeName = thisARKCfg.getVolumeName();
		}
		
		// The view name is read again from the session after the save instead of reusing the value
		// taken earlier.
		viewName = nssSession.getViewName();
		if(viewName != null ) {
			// Only the jobs view checks for a missing archive volume in this branch; other named
			// views go straight to refreshing the main page.
			if(viewName.equalsIgnoreCase(NSS.getXMLTag("TAG_JOBS", arkXMLTagRes)) 
					&& (volumeName == null || volumeName.length()==0)) {
				//the volume name is not set up
				xml.append(Utils.displayStatus(NSS.getString(nssSession, "ARKNoArchivePathWarning"),
					NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes)));

				return (xml.toString());		
			}
				
			xml.append(Utils.buildRefreshParentXML(NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS
					.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes)));
		}
		else {
			// With no view name, a missing or empty volume name always gives the warning, here
			// returning to the properties page.
			if(volumeName == null || volumeName.length()==0) {
				//the volume name is not set up
				xml.append(Utils.displayStatus(NSS.getString(nssSession, "ARKNoArchivePathWarning"),
						NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag("TAG_ARKCFGPROPERTIESPAGE", xmlTagRes)));

					return (xml.toString());		
			}			
			
			xml.append(Utils.buildRefreshParentXML(NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS
				.getXMLTag("TAG_ARKCFGPROPERTIESPAGE", xmlTagRes)));
		}
		
		return (xml.toString());		
	}

	/**
	 * Returns null when the configuration loads and an error document when it does not, which is
	 * how buildMainPageXML tells the two apart. The completion page passed to the server call is
	 * the properties or summary page, matching the page being built.
	 */
	private String getARKCfgInformation(NSSStorageMain manager, NSSServer server,
			boolean isPropertiesPage) {
		ArrayList jobList = null;
		String response = null;
		String completionPage = null;

		if (isPropertiesPage) {
			completionPage = NSS.getXMLTag("TAG_ARKCFGPROPERTIESPAGE", xmlTagRes);
		} else {
			completionPage = NSS.getXMLTag("TAG_ARKCFGSUMMARYPAGE", xmlTagRes);
		}

		// clear out the jobs in the session as we are going to refresh them from the xml below
		nssSession.clearARKCfgJobs();

		// get the selected jobs
		jobList = nssSession.getARKSelectedCfgJobs();

		try {
			manager.buildServerMessageARK.getCfgInformation(nssSession, server, jobList, completionPage,
					isPropertiesPage);
		} catch (NSSClientException e) {
			// The server name is saved before the session's server is cleared so it can still be
			// put into the error message.
			String connectedServer = nssSession.getServer(); // keep a copy

			// Clearing the selected server and server means the next page request hits the
			// no-server error until a server is chosen again.
			nssSession.clearSelectServer();
			nssSession.clearServer();

			int errorCode = e.getErrorCode();
			// Errors 30530 and 30501 both use the message text stored for 30530, and 30509 uses
			// the ARK write-error text; each is formatted with the saved server name. Any other
			// code gets the standard message for that code.
			if (errorCode == 30530 || errorCode == 30501) {
				response = Utils.displayError(MessageFormat.format(Utils.getErrorString(nssSession,
						30530), connectedServer), NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
						NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes));
			} else if (errorCode == 30509) {
				response = Utils.displayError(MessageFormat.format(NSS.getString(nssSession,
						"ARKWriteError"), connectedServer), NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
						NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes));
			} else {
				response = Utils.displayError(nssSession, errorCode, NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
						NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes));
			}
			return response;
		} catch (NSSException e) {
			nssSession.clearSelectServer();
			nssSession.clearServer();

			int errorCode = e.getErrorCode();
			response = Utils.displayError(nssSession, errorCode, NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
					NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes));

			return response;
		}
		
		return response;
	}

	/**
	 * Replaces the session selection with a new list built from the request. On the default view
	 * it picks the first job whose name matches the default tag; on any other view it picks every
	 * job whose checkbox parameter "jobCheckbox-" plus the job name equals "on", ignoring case.
	 * With no jobs loaded, the selection becomes an empty list, not null.
	 */
	private void setSelectedJobs(HttpServletRequest req) {
		ARKCfgJob job = null;
		ArrayList jobList = null;
		String jobName = null;
		ArrayList selectedJobs = null;
		boolean isDefaultPage = false;
		
		//get a list of the jobs
		jobList = nssSession.getARKCfgJobs();
		//create a new list to keep the selections
		selectedJobs = new ArrayList();
		
		String sessionPage = nssSession.getViewName();
		if(sessionPage != null && sessionPage.equalsIgnoreCase(NSS.getXMLTag("TAG_DEFAULT", xmlTagRes)) )	{
			isDefaultPage = true;
		}
		
		if(jobList != null){

			//go through the jobs
			for (int i = 0; i <jobList.size(); i++) {
				
				job = (ARKCfgJob) jobList.get(i);
				jobName = job.getJobName();
				
				if(!isDefaultPage) {						
					String value = req.getParameter("jobCheckbox-" + jobName);
					
					// A job named "Vol1" is picked only if the request has jobCheckbox-Vol1=on; an
					// unchecked box sends no parameter, so the value is null and the job is
					// skipped.
					if (value != null && value.equalsIgnoreCase("on")) {
						selectedJobs.add(job);
					}
				}
				else {
					if(jobName.equalsIgnoreCase(NSS.getXMLTag("TAG_DEFAULT", xmlTagRes))) {
						selectedJobs.add(job);					
						break;
					}
				}
			}
		}
				
		nssSession.setARKSelectedCfgJobs(selectedJobs);
	}
	
	
	/**
	 * The order matters: the view name must be stored first because both helpers read it, and the
	 * selection must exist before setPropertiesData, which edits its first job.
	 */
	public void SetARKCfgProperties(HttpServletRequest req) {
		nssSession.setViewName(req);
		setSelectedJobs(req);
		setPropertiesData(req);
		

		return;
	}

	/**
	 * Copies the posted form fields into one job: the first selected job, or a new ARKCfgJob when
	 * the selection is null or empty. Afterwards the session selection is replaced by a
	 * one-element list holding that job.
	 */
	public void setPropertiesData(HttpServletRequest req) {
		ARKCfgJob job = null;
		ArrayList selectedJobs = null;
		
		
		//get a list of the selected jobs
		selectedJobs = nssSession.getARKSelectedCfgJobs();
		
		//we should only have one selected job here
		if(selectedJobs != null && !selectedJobs.isEmpty()) {
			job = (ARKCfgJob) selectedJobs.get(0);
		}
		else { //this is a new Job
			nssSession.clearSelectedARKJobs();
			job = new ARKCfgJob(nssSession);
		}

		// The job is marked as changed every time, whether or not any field value actually differs
		// from before.
		job.setChangedMembers(true);
		
		boolean isDefaultPage = false;
		
		String sessionPage = nssSession.getViewName();
		if(sessionPage != null && sessionPage.equalsIgnoreCase(NSS.getXMLTag("TAG_DEFAULT", xmlTagRes)) )	{
			isDefaultPage = true;
		}
		
		// On the default view the name, server, volume and snapshot fields are kept as they were;
		// the schedule, pattern, delete-policy and state fields below are always overwritten.
		if (!isDefaultPage) {

			job.setIsDefault(isDefaultPage);

			// Get the job name
			job.setJobName(req);

			// server and server context
			job.setServerNameAndContext(req);

			// get the target volume for this Job
			job.setVolumeName(req);
			//update the path
			job.setVolumePath(req.getParameter(NSS.getXMLTag("TAG_JOBVOLUMEPATH", xmlTagRes)));

			// get the snapShot Pool Name
			job.setSnapshotName(req);
		}

		// get the frequencyIntervalValue
		job.setFrequencyIntervalValue(req.getParameter(NSS.getXMLTag("TAG_FREQUENCYVALUE", xmlTagRes)));

		// get the frequencyIntervalUnit
		job.setFrequencyIntervalUnit(req.getParameter(NSS.getXMLTag("TAG_FREQUENCYUNIT", xmlTagRes)));

		// get the frequencyTime
		job.setScheduledRunTime(req.getParameter(NSS.getXMLTag("TAG_FREQUENCYTIME", xmlTagRes)));

		// overRideDefault
		job.setOverRideDefault(req.getParameter(NSS.getXMLTag("TAG_OVERRIDEDEFAULT", xmlTagRes)) != null);

		// is this a new job - hidden form parameter
		job.setIsNewJob(req.getParameter(NSS.getXMLTag("TAG_ISNEWJOB", xmlTagRes)) != null);
		
		// get include paths
		ArrayList scanentries = new ArrayList();
		String[] pathArray = req.getParameterValues(NSS.getXMLTag("TAG_INCLUDEPATH", xmlTagRes));
		// Insure an input exists
		if (pathArray != null) {
			// Add each path to the paths list
			for (int i = 0; i < pathArray.length; i++) {
				// add to the list
				scanentries.add(pathArray[i]);
			}
		}
		// Each pattern list is replaced even when the request has no values for it, so an absent
		// field leaves an empty list rather than keeping the old entries; values are stored as
		// posted, including empty strings, which buildARKCfgPropertiesXML skips when writing.
		job.setIncludePath(scanentries);

		// get include extensions
		scanentries = new ArrayList();
		pathArray = req.getParameterValues(NSS.getXMLTag("TAG_INCLUDEEXT", xmlTagRes));
		// Insure an input exists
		if (pathArray != null) {
			// Add each path to the paths list
			for (int i = 0; i < pathArray.length; i++)
				// add to the list
				scanentries.add(pathArray[i]);
		}
		job.setIncludeExt(scanentries);

		// get include patterns
		scanentries = new ArrayList();
		pathArray = req.getParameterValues(NSS.getXMLTag("TAG_INCLUDEPATTERN", xmlTagRes));
		// Insure an input exists
		if (pathArray != null) {
			// Add each path to the paths list
			for (int i = 0; i < pathArray.length; i++)
				// add to the list
				scanentries.add(pathArray[i]);
		}
		job.setIncludePattern(scanentries);

		// get exclude paths
		scanentries = new ArrayList();
		pathArray = req.getParameterValues(NSS.getXMLTag("TAG_EXCLUDEPATH", xmlTagRes));
		// Insure an input exists
		if (pathArray != null) {
			// Add each path to the paths list
			for (int i = 0; i < pathArray.length; i++)
				// add to the list
				scanentries.add(pathArray[i]);
		}
		job.setExcludePath(scanentries);

		// get exclude extensions
		scanentries = new ArrayList();
		pathArray = req.getParameterValues(NSS.getXMLTag("TAG_EXCLUDEEXT", xmlTagRes));

		// Insure an input exists
		if (pathArray != null) {
			// Add each path to the paths list
			for (int i = 0; i < pathArray.length; i++)
				// add to the list
				scanentries.add(pathArray[i]);
		}
		job.setExcludeExt(scanentries);

		// get exclude patterns
		scanentries = new ArrayList();
		pathArray = req.getParameterValues(NSS.getXMLTag("TAG_EXCLUDEPATTERN", xmlTagRes));
		// Insure an input exists
		if (pathArray != null) {
			// Add each path to the paths list
			for (int i = 0; i < pathArray.length; i++)
				// add to the list
				scanentries.add(pathArray[i]);
		}
		job.setExcludePattern(scanentries);
		
		job.setDeletePolicyUseDefaults(req.getParameter(NSS.getXMLTag("TAG_DELPOLICYDEFAULTS", xmlTagRes)) != null);
		
		job.setDeleteIntervalValue(req.getParameter(NSS.getXMLTag("TAG_DELPOLICYVALUE", xmlTagRes)));
		job.setDeleteIntervalUnit(req.getParameter(NSS.getXMLTag("TAG_DELPOLICYUNIT", xmlTagRes)));
		
		job.setMaxKeepTimeValue(req.getParameter(NSS.getXMLTag("TAG_MAXKEEPTIMEVALUE", xmlTagRes)));	
		job.setMaxKeepTimeUnit(req.getParameter(NSS.getXMLTag("TAG_MAXKEEPTIMEUNIT", xmlTagRes)));
		job.setMaxKeepTimeVersions(req.getParameter(NSS.getXMLTag("TAG_MAXKEEPVERSIONS", xmlTagRes)));
		job.setKeepCurrentCopy(req);

		String state = req.getParameter(NSS.getXMLTag("TAG_STATE", arkXMLTagRes));
		// Only the state value "inactive", in any letter case, marks the job stopped; a missing
		// state or any other value leaves it running.
		job.setJobStopped( state != null && state.equalsIgnoreCase("inactive") );		

		job.setStartNow( req.getParameter(NSS.getXMLTag("TAG_NOW", arkXMLTagRes)) != null);
		
		//copyAllFiles
		job.setCopyAllFiles( req.getParameter(NSS.getXMLTag("TAG_FULLCOPY", arkXMLTagRes)) != null);		

		// Check to see if the select all was checked
		ArrayList runDays = new ArrayList();
		String value = req.getParameter("daysSelectAll");
		// When select-all is sent with the value "checkboxValue", all seven day tags are stored in
		// Monday-to-Sunday order and the separate day boxes are ignored. Otherwise each day whose
		// parameter is present is added in that order; for example Monday and Friday checked give
		// a two-entry list, which buildARKCfgPropertiesXML writes without the select-all tag.
		if (value != null && value.equalsIgnoreCase("checkboxValue")) {
			runDays.add(NSS.getXMLTag("TAG_MONDAY", arkXMLTagRes));
			runDays.add(NSS.getXMLTag("TAG_TUESDAY", arkXMLTagRes));
			runDays.add(NSS.getXMLTag("TAG_WEDNESDAY", arkXMLTagRes));
			runDays.add(NSS.getXMLTag("TAG_THURSDAY", arkXMLTagRes));
			runDays.add(NSS.getXMLTag("TAG_FRIDAY", arkXMLTagRes));
			runDays.add(NSS.getXMLTag("TAG_SATURDAY", arkXMLTagRes));
			runDays.add(NSS.getXMLTag("TAG_SUNDAY", arkXMLTagRes));
		} else {
			// Check for each day
			value = req.getParameter(NSS.getXMLTag("TAG_MONDAY", arkXMLTagRes));
			if (value != null) {
				runDays.add(NSS.getXMLTag("TAG_MONDAY", arkXMLTagRes));
			}
			value = req.getParameter(NSS.getXMLTag("TAG_TUESDAY", arkXMLTagRes));
			if (value != null) {
				runDays.add(NSS.getXMLTag("TAG_TUESDAY", arkXMLTagRes));
			}
			value = req.getParameter(NSS.getXMLTag("TAG_WEDNESDAY", arkXMLTagRes));
			if (value != null) {
				runDays.add(NSS.getXMLTag("TAG_WEDNESDAY", arkXMLTagRes));
			}
			value = req.getParameter(NSS.getXMLTag("TAG_THURSDAY", arkXMLTagRes));
			if (value != null) {
				runDays.add(NSS.getXMLTag("TAG_THURSDAY", arkXMLTagRes));
			}
			value = req.getParameter(NSS.getXMLTag("TAG_FRIDAY", arkXMLTagRes));
			if (value != null) {
				runDays.add(NSS.getXMLTag("TAG_FRIDAY", arkXMLTagRes));
			}
			value = req.getParameter(NSS.getXMLTag("TAG_SATURDAY", arkXMLTagRes));
			if (value != null) {
				runDays.add(NSS.getXMLTag("TAG_SATURDAY", arkXMLTagRes));
			}
			value = req.getParameter(NSS.getXMLTag("TAG_SUNDAY", arkXMLTagRes));
			if (value != null) {
				runDays.add(NSS.getXMLTag("TAG_SUNDAY", arkXMLTagRes));
			}
		}
		job.setScheduledRunDays(runDays);
		
		//add the job to the job list
		selectedJobs = new ArrayList();
		selectedJobs.add(job);

		//save the current selectedJobs
		nssSession.setARKSelectedCfgJobs(selectedJobs);

		return;
	}	

	/**
	 * Pass false to keep the loaded job list and drop only the selection; the selection is cleared
	 * in both cases.
	 */
	public void cleanup(boolean removeJobs) {
		if (removeJobs) {
			nssSession.clearARKCfgJobs();
		}
		
		// Clear out the selected jobs from the session.
		nssSession.clearARKSelectedCfgJobs();
	
	}	
	
	/**
	 * Returns management, configuration, then properties or summary; every call builds a new list
	 * but reuses the breadcrumb objects already stored on the instance. The gadget instance ID is
	 * read on each call but only goes into breadcrumbs created during that call.
	 */
	private ArrayList createBreadcrumbs(boolean isPropertiesPage) {
		// Creates a list of breadcrumbs
		ArrayList breadcrumbList = new ArrayList();

    	String gadgetID = nssSession.getGadgetInstanceID();
		
		if (m_bcARKMgmt == null) {
			m_bcARKMgmt = new Breadcrumb(NSS.getString(nssSession, "arkManagement"), ("NPAction="
					+ NSS.getXMLTag("TAG_ARKMAINPAGE", xmlTagRes) + "&NPState=" + NSS.getXMLTag("TAG_ARKMAINPAGE", xmlTagRes)),gadgetID);
		}
		
		breadcrumbList.add(m_bcARKMgmt);

		if (m_bcARKConfiguration == null) {
			// Add configuration breadcrumb
			m_bcARKConfiguration = new Breadcrumb(NSS.getString(nssSession, "arkConfiguration"), ("NPAction="
					+ NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes) + "&NPState=" + NSS.getXMLTag("TAG_ARKCFGMAINPAGE",
					xmlTagRes)),gadgetID);
		}

		if (m_bcARKCfgProperties == null) {
			// the properties breadcrumb
			m_bcARKCfgProperties = new Breadcrumb(NSS.getString(nssSession, "arkProperties"), ("NPAction="
					+ NSS.getXMLTag("TAG_ARKCFGPROPERTIESPAGE", xmlTagRes) + "&NPState=" + NSS.getXMLTag("TAG_ARKCFGPROPERTIESPAGE",
					xmlTagRes)), gadgetID);
		}

		// The summary breadcrumb's action is the properties page tag while its state is the
		// summary page tag, unlike the other breadcrumbs, which use the same tag for both.
		if (m_bcARKCfgSummary == null) {
			// the summary breadcrumb
			m_bcARKCfgSummary = new Breadcrumb(NSS.getString(nssSession, "arkSummary"), ("NPAction="
					+ NSS.getXMLTag("TAG_ARKCFGPROPERTIESPAGE", xmlTagRes) + "&NPState=" + NSS.getXMLTag("TAG_ARKCFGSUMMARYPAGE",
					xmlTagRes)), gadgetID);
		}
		
		if (m_bcARKConfigurationCleanup == null) {
			// Add breadcrumb
			m_bcARKConfigurationCleanup = new Breadcrumb(NSS.getString(nssSession, "arkConfiguration"), ("NPAction="
					+ NSS.getXMLTag("TAG_ARKCFGCLEANUP", xmlTagRes) + "&NPState=" + NSS.getXMLTag("TAG_ARKCFGMAINPAGE",
					xmlTagRes)), gadgetID);
		}

		breadcrumbList.add(m_bcARKConfiguration);
		
		if(isPropertiesPage)
			breadcrumbList.add(m_bcARKCfgProperties);
		else
			breadcrumbList.add(m_bcARKCfgSummary);

		return breadcrumbList;
	}
}
