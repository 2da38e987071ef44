/*
 * Builds the XML for a log filter page: an outer management tag holding breadcrumbs, then a filter
 * page tag with the server name and the current filter settings. buildFilterPageXML first resolves
 * the session's selected server and manager, returning error XML if either is unavailable, then
 * hands off to buildXML, which wraps the output of buildDetailsXML. buildDetailsXML reads the
 * ARKLogFilter kept in the NSSSession, or creates a default one. It fills in job names and start
 * time from the server log when they are absent, stores the filter back in the session, and then
 * writes the entry count, job list, severities and start settings. The breadcrumbs are cached in
 * instance fields, so repeated calls on one instance reuse the same Breadcrumb objects.
 */
package com.novell.ark.gadgets;

import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nss.managelib.ARKLogFilter;
import com.novell.nss.managelib.Breadcrumb;
import com.novell.nss.managelib.NSS;
import com.novell.nss.managelib.NSSException;
import com.novell.nss.managelib.NSSSession;
import com.novell.nss.managelib.NSSStorageMain;
import com.novell.nss.managelib.SelectServer;
import com.novell.nss.managelib.Utils;
import com.novell.nss.pluginClient.NSSClientException;
import com.novell.nss.pluginClient.NSSServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class ViewLogFilter {
	private static ResourceBundle xmlTagRes;
	private NSSSession nssSession;
	private Breadcrumb m_bcARKMgmt = null;
	private Breadcrumb m_bcViewLogMgmt = null;
	private Breadcrumb m_bcViewLogFilter = null;
	private static ResourceBundle arkXMLTagRes;
	
	/**
	 * Constructor
	 */
	public ViewLogFilter(NSSSession nssSession) {
		// Both bundles are static, so each new instance reloads them for every instance in the
		// JVM; later lookups in all methods read whichever bundle was loaded last.
		xmlTagRes = NSS.setUpGadgetResourceBundle();
		this.nssSession = nssSession;
		arkXMLTagRes = NSS.setUpARKResourceBundle();
	}

	/**
	 * Returns either complete page XML or an error document from Utils.displayError, so callers
	 * get XML text in both cases and cannot tell the two apart by type.
	 */
	public String buildFilterPageXML(HttpServletRequest request) {
		NSSServer nssServer = null;
		
		SelectServer selectServer = nssSession.getSelectServer();
		
		/* Verify we have session information */
		if (selectServer == null)
			return Utils.displayError(nssSession, 
					30018, 
					NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), 
					NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
		
		NSSStorageMain manager = selectServer.getManager();
		try {
			// Both client and NSS exceptions from resolving the server are turned into error XML
			// carrying that exception's own error code, aborting the page.
			nssServer = selectServer.getServer();
		}catch (NSSClientException nssc) {
			return Utils.displayError(nssSession, 
					nssc.getErrorCode(), 
					NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), 
					NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
		}
		catch (NSSException nsse) {
			return Utils.displayError(nssSession, 
					nsse.getErrorCode(), 
					NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), 
					NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
		}
		
		// A new breadcrumb list is built on each call, but the Breadcrumb objects inside it are
		// created once per instance.
		return buildXML(request, manager, nssServer, createBreadcrumbs());
	}
	
	private String buildXML(HttpServletRequest request, NSSStorageMain manager,
				NSSServer nssServer, ArrayList breadcrumbs) {
		
		StringBuffer buffer = null;
		String serverName = nssSession.getServer();
		String detailsXML = null;
		
		buffer = new StringBuffer();
		XmlUtil.writeStartTag(NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), buffer);
		buffer.append(Utils.buildBreadcrumbData(request, breadcrumbs, xmlTagRes));
		XmlUtil.writeStartTag(NSS.getXMLTag("TAG_VIEWLOGFILTERPAGE", xmlTagRes), buffer);

		XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_NSSSERVERNAME", xmlTagRes), serverName, buffer);
		
		// buildDetailsXML can return an error fragment instead of details; in that case the error
		// XML ends up nested inside the filter page tags. The null guard only keeps the literal
		// "null" from being appended.
		detailsXML = buildDetailsXML(request, manager, nssServer);
		if (detailsXML == null)
			detailsXML = "";
		buffer.append(detailsXML);
		
		XmlUtil.writeEndTag(NSS.getXMLTag("TAG_VIEWLOGFILTERPAGE", xmlTagRes), buffer);
		XmlUtil.writeEndTag(NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), buffer);
		
		return buffer.toString();
	}
	
	private String buildDetailsXML(HttpServletRequest request,
			NSSStorageMain manager, NSSServer nssServer) {
		
		ARKLogFilter filter = nssSession.getARKLogFilter();
		StringBuffer buffer = new StringBuffer();
		ArrayList list = null;
		Calendar cal = null;
		String startTime;
		String timeRange = null;
		String startDate = null;
		
		// With no filter in the session, a default one selects every job and lists all three
		// severities. The list holds the tag strings from arkXMLTagRes, which is what the
		// case-insensitive comparisons further down match against.
		if (filter == null){
			filter = new ARKLogFilter();
			filter.setSelectAllJobs(true);

			list = new ArrayList();
			
			// by default, all severityList will be added to the filter
			list.add(NSS.getXMLTag("TAG_ERROR", arkXMLTagRes));
			list.add(NSS.getXMLTag("TAG_WARNING", arkXMLTagRes));
			list.add(NSS.getXMLTag("TAG_NORMAL", arkXMLTagRes));

			filter.setSeverity(list);
		}
		
		// get job name list and time range from log file
		if (filter.getJobNames() == null || filter.getJobNames().size() == 0) {
			try {
				list = manager.buildServerMessageARK.listJobNames(nssServer);
			} catch (NSSClientException nssc) {
				return Utils.displayError(Utils.getErrorString(nssSession, nssc.getErrorCode()), 
						NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), 
						NSS.getXMLTag("TAG_VIEWLOGFILTERPAGE", xmlTagRes));
			}
			catch (NSSException nsse) {
				return Utils.displayError(Utils.getErrorString(nssSession, nsse.getErrorCode()), 
						NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), 
						NSS.getXMLTag("TAG_VIEWLOGFILTERPAGE", xmlTagRes));
			}

			filter.setJobNames(list);					 
		}
		
		// Either missing field triggers a reload of the log time range, and both are then
		// overwritten together, so start time and calendar stay consistent.
		if (filter.getStartTime() == null || filter.getStartCalendar() == null) {

			try {
				timeRange = manager.buildServerMessageARK.getLogTimeRange(nssSession, nssServer);
			} catch (NSSClientException nssc) {
				return Utils.displayError(Utils.getErrorString(nssSession, nssc.getErrorCode()), 
						NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), 
						NSS.getXMLTag("TAG_VIEWLOGFILTERPAGE", xmlTagRes));
			}
			catch (NSSException nsse) {
				return Utils.displayError(Utils.getErrorString(nssSession, nsse.getErrorCode()), 
						NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), 
						NSS.getXMLTag("TAG_VIEWLOGFILTERPAGE", xmlTagRes));
			}

			// Keeps the text before the first item separator as the start date. The separator must
			// be present, because indexOf returning -1 makes substring throw.
			startDate = timeRange.substring(0, timeRange.indexOf(NSS.getString(nssSession, "itemSeparator")));

			cal = NSS.convertToCalendar(startDate);

			// Takes everything from character index 8 onward; for example, a 14-character start
			// date leaves its last 6 characters as the time part.
			startTime = startDate.substring(8);
			
			filter.setStartTime(NSS.changeToTimeFormat(nssSession, startTime, false));			
			
			filter.setStartCalendar(cal);
		}
		
		// set it back to session
		nssSession.setARKLogFilter(filter);
		
		/* build XML */
		XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_NUMOFENTRIES", arkXMLTagRes), 
				Integer.toString(filter.getNumOfEntries()), buffer);
		
		ArrayList jobNames = filter.getJobNames();
		ArrayList selectedJobs = filter.getSelectedJobNames();
		
		// *********************************************
		// job selected or not
		// *********************************************
		if (filter.getSelectAllJobs()) {
			
			XmlUtil.writeStartTag(NSS.getXMLTag("TAG_FILTERSELECTEDALL", xmlTagRes), buffer);
			XmlUtil.writeEndTag(NSS.getXMLTag("TAG_FILTERSELECTEDALL", xmlTagRes), buffer);
			
			// all jobs selected
			if (jobNames != null && jobNames.size() != 0) {
				for (int i = 0; i < jobNames.size(); i++) {
					XmlUtil.writeStartTag(NSS.getXMLTag("TAG_JOBLIST", xmlTagRes), buffer);
					XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_NAME", arkXMLTagRes), 
							(String)jobNames.get(i), buffer);
					XmlUtil.writeStartTag(NSS.getXMLTag("TAG_SELECTED", xmlTagRes), buffer);
					XmlUtil.writeEndTag(NSS.getXMLTag("TAG_SELECTED", xmlTagRes), buffer);
					XmlUtil.writeEndTag(NSS.getXMLTag("TAG_JOBLIST", xmlTagRes), buffer);
				}
			}
		} 
		else {
			
			int i = 0;
			
			if (jobNames != null && jobNames.size() != 0) {
				for (i = 0; i < jobNames.size(); i++) {
					XmlUtil.writeStartTag(NSS.getXMLTag("TAG_JOBLIST", xmlTagRes), buffer);
					XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_NAME", arkXMLTagRes),
							(String)jobNames.get(i), buffer);

					boolean selected = false;
					// Linear search by string equality; a null selected list simply leaves every
					// job unselected.
					for (int j = 0; selectedJobs != null && j < selectedJobs.size(); j++) {
						if ( ((String)jobNames.get(i)).equals(selectedJobs.get(j)) ) {
							selected = true;
							break;
						}
					}
					if ( selected ) {
						XmlUtil.writeStartTag(NSS.getXMLTag("TAG_SELECTED", xmlTagRes), buffer);
						XmlUtil.writeEndTag(NSS.getXMLTag("TAG_SELECTED", xmlTagRes), buffer);
					}

					XmlUtil.writeEndTag(NSS.getXMLTag("TAG_JOBLIST", xmlTagRes), buffer);
				}
			}
			
		}
		
		// *********************************************
		// severity
		// *********************************************
		if (filter.getSelectAllSeverity()) {

			XmlUtil.writeStartTag(NSS.getXMLTag("TAG_ERROR", arkXMLTagRes), buffer);
			XmlUtil.writeEndTag(NSS.getXMLTag("TAG_ERROR", arkXMLTagRes), buffer);

			XmlUtil.writeStartTag(NSS.getXMLTag("TAG_WARNING", arkXMLTagRes), buffer);
			XmlUtil.writeEndTag(NSS.getXMLTag("TAG_WARNING", arkXMLTagRes), buffer);

			XmlUtil.writeStartTag(NSS.getXMLTag("TAG_NORMAL", arkXMLTagRes), buffer);			
			XmlUtil.writeEndTag(NSS.getXMLTag("TAG_NORMAL", arkXMLTagRes), buffer);
		}
		else {			
			ArrayList severity = filter.getSeverity();
			
			if (severity != null && severity.size() != 0) {
				// Writes one tag per list entry in list order, so a duplicated entry produces a
				// duplicated tag and unrecognized entries are dropped.
				for (int i = 0; i < severity.size(); i++) {
					if (((String)severity.get(i)).equalsIgnoreCase(
							NSS.getXMLTag("TAG_ERROR", arkXMLTagRes))) {
						XmlUtil.writeStartTag(NSS.getXMLTag("TAG_ERROR", arkXMLTagRes), buffer);
						XmlUtil.writeEndTag(NSS.getXMLTag("TAG_ERROR", arkXMLTagRes), buffer);
					}
					else if (((String)severity.get(i)).equalsIgnoreCase(
							NSS.getXMLTag("TAG_NORMAL", arkXMLTagRes))) {
						XmlUtil.writeStartTag(NSS.getXMLTag("TAG_NORMAL", arkXMLTagRes), buffer);
						XmlUtil.writeEndTag(NSS.getXMLTag("TAG_NORMAL", arkXMLTagRes), buffer);
					}
					else if (((String)severity.get(i)).equalsIgnoreCase(
							NSS.getXMLTag("TAG_WARNING", arkXMLTagRes))){
						XmlUtil.writeStartTag(NSS.getXMLTag("TAG_WARNING", arkXMLTagRes), buffer);
						XmlUtil.writeEndTag(NSS.getXMLTag("TAG_WARNING", arkXMLTagRes), buffer);
					}
				}
			}
		}
		
		/// *********************************************
		// Start Time
		// *********************************************
		boolean isStartNow = filter.getStartNow();
		// Written as the text "true" or "false".
		XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_STARTNOW", xmlTagRes), String.valueOf(isStartNow), buffer);

		StringBuffer sdDateBuffer = new StringBuffer();
		StringBuffer sdTimeBuffer = new StringBuffer();
		// StringBuffer.append of a null object inserts "null", so a missing start date or time
		// reaches the page as that literal text.
		sdDateBuffer.append(filter.getStartDate());
		sdTimeBuffer.append(filter.getStartTime());

		XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_NSSSTARTDATE", xmlTagRes), sdDateBuffer.toString(), buffer);
		XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_NSSSTARTTIME", xmlTagRes), sdTimeBuffer.toString(), buffer);
		
		return buffer.toString();
	}

	
	public void setViewLogFilterPage(HttpServletRequest httpRequest, boolean showFilter) {
	}
	
	/**
	 * Builds the three breadcrumbs in navigation order: management, view log, filter. Each link
	 * has the form NPAction=<tag>&NPState=<tag>, with the same page tag in both positions.
	 */
	private ArrayList createBreadcrumbs(){
		String gadgetInstanceID = null;
		ArrayList bcCrumbs = new ArrayList();
		
		gadgetInstanceID = nssSession.getGadgetInstanceID();
		if (m_bcARKMgmt == null) {
			// The gadget instance ID is captured only when a crumb is first created, so later
			// changes to the session's ID do not reach cached crumbs.
			m_bcARKMgmt = new Breadcrumb(NSS.getString(nssSession, "arkManagement"),
	    			new StringBuffer().append("NPAction=").append(NSS.getXMLTag("TAG_ARKMAINPAGE", xmlTagRes)).append("&NPState=").
	    				append(NSS.getXMLTag("TAG_ARKMAINPAGE", xmlTagRes)).toString(), gadgetInstanceID);
		}

		bcCrumbs.add(m_bcARKMgmt);
	
		if (m_bcViewLogMgmt == null) {
			m_bcViewLogMgmt = new Breadcrumb(NSS.getString(nssSession, "arkViewLog"),
	    			new StringBuffer().append("NPAction=").append(NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes)).append("&NPState=").
	    				append(NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes)).toString(), gadgetInstanceID);
		}

		bcCrumbs.add(m_bcViewLogMgmt);
		
		if (m_bcViewLogFilter == null) {
			m_bcViewLogFilter = new Breadcrumb(NSS.getString(nssSession, "arkgFilter"),
	    			new StringBuffer().append("NPAction=").append(NSS.getXMLTag("TAG_VIEWLOGFILTERPAGE", xmlTagRes)).append("&NPState=").
	    				append(NSS.getXMLTag("TAG_VIEWLOGFILTERPAGE", xmlTagRes)).toString(), gadgetInstanceID);
		}

		bcCrumbs.add(m_bcViewLogFilter);
		
		return bcCrumbs;
	}

}
