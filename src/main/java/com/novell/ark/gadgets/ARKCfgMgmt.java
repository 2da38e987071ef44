/*
 * Produces the XML page data for ARK configuration management and carries out its job actions,
 * keeping all state between requests in an NSSSession. The setter methods copy request values into
 * the session: view name, changes flag, checked jobs, server, connect flag and last action.
 * buildMainPageXML then connects if asked, checks the OS type and resolves the server. It
 * refreshes the configuration and job list through getARKCfgInformation and renders the basic,
 * default (via ARKCfgProperties) or jobs view. Start or stop is a two-step sequence: a setter
 * records the last action and the checked jobs, then doJobOperation runs it per job; it and
 * deleteARKCfgJob finish with cleanup.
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Each instance wraps one session and one ARKCfgProperties helper that builds and stores the
 * properties pages; the public build methods return either page XML or an error page built by
 * Utils.
 */
public class ARKCfgMgmt {

	/**
	 * Static, so every constructor call reloads it and the value is shared by all instances; keys
	 * such as TAG_ARKMGMT are looked up in it through NSS.getXMLTag.
	 */
	private static ResourceBundle	xmlTagRes;

	//ARK specific tag resource strings
	private static ResourceBundle	arkXMLTagRes;

	private NSSSession				nssSession		= null;

	private ARKCfgProperties		cfgProps		= null;

	private Breadcrumb m_bcARKMgmt = null;
	private Breadcrumb m_bcARKConfiguration = null;
	private Breadcrumb m_bcARKConfigurationCleanup = null;

	/**
	 * Compared case-insensitively in sortJobs against the sort-type request parameter; a missing
	 * or empty parameter falls back to name, and any value other than name or server sorts by
	 * volume.
	 */
	private static String jobSortbyName		= "name";
	private static String jobSortbyServer	= "server";
	private static String jobSortbyVolume	= "volume";

	/**
	 * The resource bundles are loaded before the properties helper is created, so the helper is
	 * built after they are in place.
	 */
	public ARKCfgMgmt(NSSSession session) {

		xmlTagRes = NSS.setUpGadgetResourceBundle();
		arkXMLTagRes = NSS.setUpARKResourceBundle();

		nssSession = session;
		cfgProps = new ARKCfgProperties(nssSession);
	}

	/**
	 * build the XML that represents the main page for managing ARK Configuration
	 * 
	 * @return
	 */
	public String buildMainPageXML(HttpServletRequest request) {

		// The flag is set by setARKCfgMainPage when the user left changes behind; the warning is
		// returned once and the flag cleared, so the next call renders the page normally.
		if (nssSession.getARKCfgMadeChanges()) {
			//reset the indicator that changes were temporarily stored
			nssSession.clearARKCfgMadeChanges();
			return Utils.displayWarning(
					NSS.getString(nssSession, "cfgChangesMadeWarning"),
					NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
							"TAG_ARKCFGMAINPAGE", xmlTagRes), NSS.getXMLTag(
							"TAG_SETARKCFGPROPERTIES", xmlTagRes), NSS
							.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes));
		}

		NSSStorageMain manager = null;
		NSSServer server = null;

		// The connect flag is stored from the request by setARKCfgMainPage; only the text "true",
		// in any case, triggers a fresh connection.
		String connect = nssSession.getConnect();
		SelectServer selectServer = nssSession.getSelectServer();
		if ((connect != null) && (connect.equalsIgnoreCase("true"))) {
			if (selectServer != null) {
				// The old selection's manager is cleared before connecting, since a successful
				// connect replaces the selection.
				selectServer.clearManager();
			}
			try {

				server = connectToServer(request);

			} catch (NSSClientException nce) {
				return Utils.displayError(nssSession, nce.getErrorCode(), NSS
						.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
						"TAG_ARKCFGMAINPAGE", xmlTagRes));
			} catch (NSSException ne) {
				int code = ne.getErrorCode();
				// 30020 is also the code connectToServer throws when the OS type check fails; on
				// it the selection and server name are dropped so the next render shows no server.
				if (code == 30020) {
					nssSession.clearSelectServer();
					nssSession.clearServer();
				}

				return Utils.displayError(nssSession, code, NSS.getXMLTag(
						"TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
						"TAG_ARKCFGMAINPAGE", xmlTagRes));
			}
			// connectToServer stores its new SelectServer in the session only on success, so it is
			// picked up from there in place of the old one.
			selectServer = nssSession.getSelectServer();
		}

		// An existing selection is rechecked against the OS type too; when it is not NetWare the
		// selection is dropped and the error page carries the fixed code 30020.
		if (selectServer != null) {
			String osType = nssSession.getOSType();
			if ((osType == null) || (!osType.equalsIgnoreCase("NetWare"))) {
				nssSession.clearSelectServer();
				nssSession.clearServer();

				return Utils.displayError(nssSession,
						30020, "error", NSS.getXMLTag(
								"TAG_ARKCFGMAINPAGE", xmlTagRes));
			}

			manager = selectServer.getManager();

			// server may already be set by the connect above. On these three client codes the
			// selection is dropped. Other errors give the error page.
			try {
				if (server == null) {
					server = selectServer.getServer();
				}
			} catch (NSSClientException nce) {
				int code = nce.getErrorCode();
				if ((code == 30502)
						|| (code == 30501)
						|| (code == 30511)) {
					nssSession.clearSelectServer();
					nssSession.clearServer();
				} else {
					return Utils.displayError(nssSession, code, NSS.getXMLTag(
							"TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
							"TAG_ARKCFGMAINPAGE", xmlTagRes));
				}
			} catch (NSSException ne) {
				return Utils.displayError(nssSession, ne.getErrorCode(), NSS
						.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
						"TAG_ARKCFGMAINPAGE", xmlTagRes));
			}
		}

		// manager stays null when no server is selected or the selection was dropped above, which
		// makes buildARKCfgXML write only the page frame.
		return buildARKCfgXML(request, manager, server, createBreadcrumbs());
	}

	/**
	 * buid the XML for ARK configuration main page
	 * 
	 * @return
	 */
	private String buildARKCfgXML(HttpServletRequest request,
			NSSStorageMain manager, NSSServer server, ArrayList breadcrumbs) {

		// A missing or empty server name also suppresses all server data below, even when a
		// manager exists.
		String serverName = nssSession.getServer();
		StringBuffer xml = new StringBuffer();

		XmlUtil.writeStartTag(NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), xml);

		//add breadcrumb data to XML
		xml.append(Utils.buildBreadcrumbData(request, breadcrumbs, xmlTagRes));

		XmlUtil.writeStartTag(NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes),
				xml);

		// Any view name other than basic, default or jobs, compared case-insensitively, falls back
		// to the jobs view; a null name does too, so a name such as "summary" becomes the jobs
		// tag.
		String viewName = nssSession.getViewName();
		if ((viewName == null)
				|| ((!viewName.equalsIgnoreCase(NSS.getXMLTag("TAG_BASIC",
						arkXMLTagRes)))
						&& (!viewName.equalsIgnoreCase(NSS.getXMLTag(
								"TAG_DEFAULT", xmlTagRes))) && (!viewName
						.equalsIgnoreCase(NSS.getXMLTag("TAG_JOBS",
								arkXMLTagRes))))) {
			viewName = NSS.getXMLTag("TAG_JOBS", arkXMLTagRes);
		}

		XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_NSSVIEWNAME", xmlTagRes),
				viewName, xml);

		String resultXML = null;
		ARKCfg arkCfg = null;

		// With no server chosen or connected, only the outer tags, breadcrumbs and view name are
		// written.
		if ((serverName != null) && (serverName.length() > 0) && (manager != null)) {

			// getARKCfgInformation returns null on success, having refreshed the session's ARKCfg
			// and job list that the views below read; otherwise it returns error XML and no view
			// is built.
			resultXML = getARKCfgInformation(manager, server, viewName);
			if (resultXML == null) {
				arkCfg = nssSession.getARKCfg();
				if ((arkCfg != null) && arkCfg.getArkRunning()) {
					XmlUtil.writeTag(NSS.getXMLTag("TAG_ARKRUNNING",
							arkXMLTagRes), "", xml);
				}

				if (viewName.equalsIgnoreCase(NSS.getXMLTag("TAG_BASIC",
						arkXMLTagRes))) {
					resultXML = buildBasicXML();
				} else if (viewName.equalsIgnoreCase(NSS.getXMLTag("TAG_DEFAULT",
								xmlTagRes))) {
					resultXML = cfgProps.buildARKCfgPropertiesXML(request, true, true);
				} else {
					resultXML = buildJobXML(request, null);
				}
			}

			// When the result holds an error it is returned alone, and the outer tags and
			// breadcrumbs already written into xml are discarded.
			if (resultXML == null) {
				resultXML = "";
			}
			if (Utils.checkForErrors(resultXML)) {
				return resultXML;
			}
			xml.append(resultXML);
		}

		XmlUtil
				.writeEndTag(NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes),
						xml);
		XmlUtil.writeEndTag(NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), xml);

		return xml.toString();
	}
	
	/**
	 * public method called to build the new data to be used on the ARKProperties page
	 * @param request
	 * @return
	 */
	public String buildARKCfgPropertiesXML(HttpServletRequest request) {
		return cfgProps.buildMainPageXML(request, true);
	}

	/**
	 * build the XML for basic view for the ARK configuration
	 * 
	 * @return
	 */
	private String buildBasicXML() {

		// Returns an empty string when the session has no ARKCfg and no server name; the values
		// come from the ARKCfg that getARKCfgInformation or setBasicData stored.
		StringBuffer xml = new StringBuffer();

		String serverName = nssSession.getServer();

		//send the server info
		if ((serverName != null) && (serverName.length() > 0)) {
			XmlUtil.writeCDataTag(
					NSS.getXMLTag("TAG_NSSSERVERNAME", xmlTagRes), serverName,
					xml);
		}

		//send other info
		ARKCfg arkCfg = nssSession.getARKCfg();
		if (arkCfg != null) {
			if (arkCfg.getDisplayLog()) {
				XmlUtil.writeTag(NSS.getXMLTag("TAG_DISPLAYLOG", arkXMLTagRes),
						"", xml);
			}

			String volumeName = arkCfg.getVolumeName();
			if (volumeName != null) {
				XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_ARKVOLUMENAME",
						xmlTagRes), volumeName, xml);
			}

			// Path, eDirectory user, database user and port are written without a null check,
			// unlike the volume name above.
			String vp = arkCfg.getPath();
			XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_ARKVOLUMEPATH", xmlTagRes),
					vp, xml);

			String eDirUserName = arkCfg.getEDirUserName();
			XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_EDIRUSER", xmlTagRes),
					eDirUserName, xml);

			String dbUserName = arkCfg.getDBUserName();
			XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_DBUSER", xmlTagRes),
					dbUserName, xml);

			String dbPort = arkCfg.getDBPort();
			XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_DBPORT", xmlTagRes),
					dbPort, xml);
		}

		return xml.toString();
	}

	/**
	 * Generate the xml data fot he list of available jobs
	 * 
	 * @param request
	 * @param filterValue
	 * @return
	 */
	private String buildJobXML(HttpServletRequest request, String filterValue) {

		// The only caller passes a null filterValue, so every non-default job is listed; a
		// non-null value keeps only jobs whose name matches it case-insensitively.
		StringBuffer xml = new StringBuffer();

		ARKCfgJob[] sortedJobs = null;

		String serverName = nssSession.getServer();
		//send the server info
		if ((serverName != null) && (serverName.length() > 0)) {
			XmlUtil.writeCDataTag(
					NSS.getXMLTag("TAG_NSSSERVERNAME", xmlTagRes), serverName,
					xml);
		}

		ArrayList selectedJobs = nssSession.getARKSelectedCfgJobs();
		ArrayList jobs = nssSession.getARKCfgJobs();
		int total = 0;
		int total_on = 0;
		boolean selectAll = false;

		if ((jobs != null) && (jobs.size() != -1)) {
			total = jobs.size();
		}

		if ((selectedJobs != null) && (selectedJobs.size() != -1)) {
			total_on = selectedJobs.size();
		}

		// Counts are compared, not identities; because setSelectedJobs builds the selection only
		// from entries of the job list, equal counts mean every job was checked, e.g. 3 jobs with
		// 3 checked sets selectAll, 3 with 2 does not.
		if ((total != 0) && (total_on != 0) && (total == total_on)) {
			selectAll = true;
		}

		// With no jobs only the server name tag is returned.
		if (total <= 0) {
			return xml.toString();
		}

		//check if all the checkboxes should be selected
		//if selected select it by default
		if (selectAll) {
			XmlUtil.writeCDataTag(
					NSS.getXMLTag("TAG_NSSSELECTALL", xmlTagRes), "", xml);
		}

		// The count written here includes default jobs, which the loop below skips.
		XmlUtil.writeTag(NSS.getXMLTag("TAG_NSSLISTSELECT", xmlTagRes), Integer
				.toString(total), xml);

		// sortJobs returns a sorted copy, so the session's job list keeps its original order for
		// setSelectedJobs.
		sortedJobs = sortJobs(jobs, request.getParameter(NSS.getXMLTag(
				"TAG_SORTTYPE", xmlTagRes)));
		if (sortedJobs != null) {
			ARKCfgJob jobOn = null;
			String jName = null;
			for (int i = 0; i < sortedJobs.length; i++) {
				jobOn = sortedJobs[i];
				// Null entries and default jobs are never listed.
				if ((jobOn == null)||(jobOn.getIsDefault()))
					continue;
				jName = jobOn.getJobName();

				if ((filterValue == null)
						|| (filterValue.equalsIgnoreCase(jName))) {
					XmlUtil.writeStartTag(NSS.getXMLTag("TAG_JOBLIST",
							xmlTagRes), xml);
					if (jName != null) {
						XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_JOBNAME",
								xmlTagRes), jName, xml);
					}

					String svrName = jobOn.getServerNameAndContext();
					if (svrName != null) {
						XmlUtil.writeCDataTag(NSS.getXMLTag(
								"TAG_JOBSERVERNAME", xmlTagRes), svrName, xml);
					}

					String volumeName = jobOn.getVolumeName();
					if (volumeName != null) {
						XmlUtil.writeCDataTag(NSS.getXMLTag(
								"TAG_JOBVOLUMENAME", xmlTagRes), volumeName,
								xml);
					}
					
					String runTime = jobOn.getScheduledRunTime();
					if(runTime!=null){
					    XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_FREQUENCYTIME", xmlTagRes), runTime, xml);
					}
					
					// One day-of-week tag is written per scheduled day, in list order; that tag
					// name comes from the ARK bundle.
					ArrayList runDays = jobOn.getScheduledRunDays();
					String dOfW = null;
					if(runDays!=null){
					    for(int ii=0; ii<runDays.size(); ii++){
					        dOfW = (String)runDays.get(ii);
					        XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_DAYOFWEEK", arkXMLTagRes), dOfW, xml);
					    }				        
					}
					
					String unit = jobOn.getFrequencyIntervalUnit();
					if(unit!=null){
					    XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_FREQUENCYUNIT", xmlTagRes), unit, xml);
					}
					
					String freqValue = jobOn.getFrequencyIntervalValue();
					if(freqValue!=null){
					    XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_FREQUENCYVALUE", xmlTagRes), freqValue, xml);
					}

					//check if the job was selected
					if ((selectedJobs != null) && (selectedJobs.size() > 0)) {
						ARKCfgJob onCJ = null;
						String sName = null;
						for (int j = 0; j < selectedJobs.size(); j++) {
							onCJ = (ARKCfgJob) selectedJobs.get(j);
							sName = onCJ.getJobName();

							if ((sName != null)
									&& (sName.equalsIgnoreCase(jName))) {
								//add on tag
								XmlUtil.writeCDataTag(NSS.getXMLTag(
										"TAG_SELECTED", arkXMLTagRes), "", xml);
								break;
							}
						}
					}

					XmlUtil.writeEndTag(NSS.getXMLTag("TAG_JOBLIST",
							xmlTagRes), xml);
				}
			}
		}

		return xml.toString();
	}
    
    public String buildARKCfgCreateJobXML(HttpServletRequest request){
        return cfgProps.buildMainPageXML(request, true);
    }
    
    public String buildARKCfgSummaryXML(HttpServletRequest request){
        return cfgProps.buildMainPageXML(request, false);
    }

	/**
	 * sort array list of job objects
	 * 
	 * @param jobs
	 * @return
	 */
	private ARKCfgJob[] sortJobs(ArrayList jobs, String sortBy) {

		// Returns null for a null or empty list, which buildJobXML treats as nothing to list.
		ARKCfgJob[] sortedJobsArray = null;

		if ((jobs != null) && (jobs.size() > 0)) {

			//convert object to array
			sortedJobsArray = (ARKCfgJob[]) jobs.toArray(new ARKCfgJob[0]);

			// An empty or missing sort type sorts by name; an unknown value reaches the last
			// branch and sorts by volume.
			if ((sortBy == null) || (sortBy.length() <= 0)) {
				sortBy = jobSortbyName;
			}

			try {
				if (sortBy.equalsIgnoreCase(jobSortbyName)) {
					//sort by nameJob objects 
					Arrays.sort(sortedJobsArray, new NameComparator());
				} else if (sortBy.equalsIgnoreCase(jobSortbyServer)) {
					//sort by server name
					Arrays.sort(sortedJobsArray, new ServerNameComparator());
				} else {
					//sort by volume name
					Arrays.sort(sortedJobsArray, new VolumeNameComparator());
				}
			} catch (ClassCastException cce) {

			}
		}

		return sortedJobsArray;
	}

	/**
	 * handles setup prior to and during display of the main ark management page
	 * 
	 * @param request
	 * @param connect
	 */
	public void setARKCfgMainPage(HttpServletRequest request, boolean connect) {

		//store information for the view 
		nssSession.setViewName(request);
		// The view name must be stored before setChangesMadeData runs, because it chooses what to
		// save by that name.
		nssSession.setARKCfgMadeChanges(request);
		nssSession.setFromGadget(request);

		// The selection is rebuilt from the job list stored by the previous page build.
		setSelectedJobs(request);

		// Server and connect flag are stored only when requested; buildMainPageXML consumes the
		// connect flag on its next call.
		if (connect) {
			nssSession.setServer(request);
			nssSession.setConnect(request);
		}

		if (nssSession.getARKCfgMadeChanges()) {
			setChangesMadeData(request);
		}
	}

	/**
	 * stored the changes the user made temporarily based on the value of the
	 * view
	 * 
	 * @param request
	 */
	public void setChangesMadeData(HttpServletRequest request) {
		// Basic view data is saved through setBasicData and default view data through the
		// properties helper; any other view saves nothing.
		String viewName = nssSession.getViewName();
		if (viewName.equalsIgnoreCase(NSS.getXMLTag("TAG_BASIC", arkXMLTagRes))) {
			setBasicData(request);
		} else if (viewName.equalsIgnoreCase(NSS.getXMLTag("TAG_DEFAULT",
				xmlTagRes))) {
			cfgProps.setPropertiesData(request);
		}
	}

	/**
	 * public method called to organize setup of the job control start page
	 * 
	 * @param request
	 */
	public void setJobControlStart(HttpServletRequest request) {

		// The stored selection and last action are what doJobOperation reads afterwards;
		// setARKCfgStart does the same with the steps in the other order.
		setSelectedJobs(request);

		nssSession.setLastAction(NSS.getXMLTag("TAG_STARTJOB", arkXMLTagRes));
	}

	/**
	 * public method called to organize the stop job
	 * @param request
	 */
	public void setCfgJobStop(HttpServletRequest request) {
		setSelectedJobs(request);
		nssSession.setLastAction(NSS.getXMLTag("TAG_STOPJOB", arkXMLTagRes));
	}

	/**
	 * Set the data that was stored while setting up the Properties page
	 * 
	 * @param request
	 */
	public void setBasicData(HttpServletRequest request) {
		// When the session has no ARKCfg a new one is created, so the stored object then holds
		// only the four values read here.
		ARKCfg arkCfg = nssSession.getARKCfg();
		if (arkCfg == null) {
			arkCfg = new ARKCfg(nssSession);
		}

		//Get the basic data   
		arkCfg.setVolumeName(request.getParameter(NSS.getXMLTag(
				"TAG_ARKVOLUMENAME", xmlTagRes)));
		arkCfg.setPath(request.getParameter(NSS.getXMLTag("TAG_ARKVOLUMEPATH",
				xmlTagRes)));

		arkCfg.setDBPort(request.getParameter(NSS.getXMLTag("TAG_DBPORT",
				xmlTagRes)));

		String check = request.getParameter(NSS.getXMLTag("TAG_DISPLAYLOG",
				arkXMLTagRes));
		// The checkbox counts as on only for the text "on" in any case; an absent parameter sets
		// display-log off.
		boolean displayLog = (check != null) && (check.equalsIgnoreCase("on"));
		arkCfg.setDisplayLog(displayLog);

		// Stored back so the next basic view render and later saves read the values entered here.
		nssSession.setARKCfg(arkCfg);
	}

	/**
	 * delete the ARK configuration job on the selected server
	 * 
	 * @param request
	 */
	public String deleteARKCfgJob(HttpServletRequest request) {
		NSSServer server = null;
		// Needs a server selection already in the session; without one the fixed code 30018 is
		// shown.
		SelectServer selectServer = nssSession.getSelectServer();
		if (selectServer == null) {
			return Utils.displayError(nssSession, 30018,
					NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
							"TAG_ARKCFGMAINPAGE", xmlTagRes));
		}

		NSSStorageMain manager = selectServer.getManager();

		try {
			if (server == null) {
				server = selectServer.getServer();
			}
		} catch (NSSClientException nce) {
			// On these client codes the selection and server name are dropped; every client error
			// still returns the error page, and cleanup is not run on this path.
			int code = nce.getErrorCode();
			if ((code == 30502)
					|| (code == 30501)
					|| (code == 30511)
					|| (code == 30511)) {
				nssSession.clearSelectServer();
				nssSession.clearServer();
			}
			return Utils.displayError(nssSession, nce.getErrorCode(), NSS
					.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
					"TAG_ARKCFGMAINPAGE", xmlTagRes));
		} catch (NSSException ne) {
			return Utils.displayError(nssSession, ne.getErrorCode(), NSS
					.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
					"TAG_ARKCFGMAINPAGE", xmlTagRes));
		}
		try {

			// cleanup runs after the delete call whether it succeeds or fails, so the view name
			// and job lists are cleared once the server has been resolved.
			manager.buildServerMessageARK.deleteARKCfgJob(nssSession, server);

		} catch (NSSClientException nce) {
			cleanup(request);
			return Utils.displayError(nssSession, nce.getErrorCode(), NSS
					.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
					"TAG_ARKCFGMAINPAGE", xmlTagRes));
		} catch (NSSException ne) {
			cleanup(request);
			return Utils.displayError(nssSession, ne.getErrorCode(), NSS
					.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
					"TAG_ARKCFGMAINPAGE", xmlTagRes));
		}
		cleanup(request);

		//switch to the main page in the configuration view
		//this is the success message
		return Utils.buildRefreshParentXML(NSS.getXMLTag("TAG_ARKMGMT",
				xmlTagRes), NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes));
	}
	
	/**
	 * all public method called to perform job operations on the selected jobs
	 * @param request
	 * @return
	 */
	public String doJobOperation(HttpServletRequest request) {

		NSSServer server = null;

		SelectServer selectServer = nssSession.getSelectServer();

		// The last action is stored by setJobControlStart, setCfgJobStop, setARKCfgStart or
		// setARKCfgStop; a missing one gives code 30301 and an unrecognised one code 30302.
		String lastOperation = nssSession.getLastAction();

		if (selectServer == null) {
			return Utils.displayError(nssSession, 30018,
					NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
							"TAG_ARKCFGMAINPAGE", xmlTagRes));
		}

		if ((lastOperation == null) || (lastOperation.length() == 0)) {
			return Utils.displayError(nssSession,
					30301, NSS.getXMLTag(
							"TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
							"TAG_ARKCFGMAINPAGE", xmlTagRes));
		}

		boolean startOp = true;
		if (lastOperation.equalsIgnoreCase(NSS.getXMLTag("TAG_STARTJOB",
				arkXMLTagRes))) {
			startOp = true;
		} else if (lastOperation.equalsIgnoreCase(NSS.getXMLTag("TAG_STOPJOB",
				arkXMLTagRes))) {
			startOp = false;
		} else {
			return Utils.displayError(nssSession,
					30302, NSS.getXMLTag(
							"TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
							"TAG_ARKCFGMAINPAGE", xmlTagRes));
		}

		NSSStorageMain manager = selectServer.getManager();

		try {
			if (server == null) {
				server = selectServer.getServer();
			}
		} catch (NSSClientException nce) {
			int code = nce.getErrorCode();
			if ((code == 30502)
					|| (code == 30501)
					|| (code == 30511)
					|| (code == 30511)) {
				nssSession.clearSelectServer();
				nssSession.clearServer();
			}
			return Utils.displayError(nssSession, nce.getErrorCode(), NSS
					.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
					"TAG_ARKCFGMAINPAGE", xmlTagRes));
		} catch (NSSException ne) {
			return Utils.displayError(nssSession, ne.getErrorCode(), NSS
					.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
					"TAG_ARKCFGMAINPAGE", xmlTagRes));
		}

		//get the selected jobs
		ArrayList selectedJobs = nssSession.getARKSelectedCfgJobs();
		if (selectedJobs == null) {
			return Utils.displayError(NSS.getString(nssSession, "jobSelectionError"),
					NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
							"TAG_ARKCFGMAINPAGE", xmlTagRes));
		}

		// One formatted message is collected per failed job, and a failure does not stop the
		// remaining jobs; job name, the word start or stop, and the error text are passed as
		// format arguments 0, 1 and 2.
		ArrayList badJobs = new ArrayList();
		String jName = null;
		String operation = (startOp) ? "start" : "stop";
		for (int i = 0; i < selectedJobs.size(); i++) {
			jName = ((ARKCfgJob) selectedJobs.get(i)).getJobName();
			try {
				// This repeats the earlier test, so each job takes the same branch that set
				// startOp.
				if (lastOperation.equalsIgnoreCase(NSS.getXMLTag(
						"TAG_STARTJOB", arkXMLTagRes))) {
					manager.buildServerMessageARK.startARKJob(server, jName,
							false, false);
				} else {
					manager.buildServerMessageARK.stopARKJob(server, jName);
				}
			} catch (NSSClientException nce) {
				String bMsg = Utils.getErrorString(nssSession, nce
						.getErrorCode());
				badJobs.add(MessageFormat.format(NSS.getString(nssSession,
						"ARKJobActionError"), jName, operation, bMsg));
			} catch (NSSException ne) {
				String bMsg = Utils.getErrorString(nssSession, ne
						.getErrorCode());
				badJobs.add(MessageFormat.format(NSS.getString(nssSession,
						"ARKJobActionError"), jName, operation, bMsg));
			}
		}

		//set viewName back to null and clear the job lists
		this.cleanup(request);

		// With any failure the collected messages are shown in place of the refresh, even if other
		// jobs succeeded.
		if (badJobs.size() > 0) {
			return Utils.displayError(badJobs, NSS.getXMLTag("TAG_ARKMGMT",
					xmlTagRes), NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes),
					false);
		}
		return Utils.buildRefreshParentXML(NSS.getXMLTag("TAG_ARKMGMT",
				xmlTagRes), NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes));
	}

	/**
	 * public method called to build the ark configuration set properties xml
	 *
	 */
	public String buildSetArkCfgProperties(HttpServletRequest request,
			boolean action) {
		return cfgProps.buildSetArkCfgProperties(request, action);
	}

	/**
	 * public method called to process updating the ark configuration properties
	 * 
	 * @param request
	 */
	public void SetARKCfgProperties(HttpServletRequest request) {
		cfgProps.SetARKCfgProperties(request);
	}

	/**
	 * set selected jobs
	 * 
	 * @param request
	 */
	public void setSelectedJobs(HttpServletRequest request) {

		//get the list of jobs   
		ArrayList jobs = nssSession.getARKCfgJobs();
		if (jobs == null) {
			return;
		}

		ArrayList selectedJobs = new ArrayList();
		ARKCfgJob job = null;
		String jName = null;
		String jVal = null;
		for (int i = 0; i < jobs.size(); i++) {
			//for each job
			//check the value of its checkbox

			job = (ARKCfgJob) jobs.get(i);
			jName = job.getJobName();

			// Each job's checkbox parameter is named from its job name; a checked job named Daily
			// arrives as parameter "jobCkbox-Daily" with value "on", in any case.
			jVal = request.getParameter("jobCkbox-" + jName);

			if ((jVal != null) && (jVal.equalsIgnoreCase("on"))) {
				//keep it
				selectedJobs.add(job);
			}
		}
		// The stored selection is replaced, so jobs unchecked in this request drop out of it.
		nssSession.setARKSelectedCfgJobs(selectedJobs);
	}
    
    public void setARKCfgStart(HttpServletRequest request){
        // Same effect as setJobControlStart; neither step reads what the other writes, so the
        // order does not matter.
        nssSession.setLastAction(NSS.getXMLTag("TAG_STARTJOB", arkXMLTagRes));
        setSelectedJobs(request);
    }
    
    public void setARKCfgStop(HttpServletRequest request){
        nssSession.setLastAction(NSS.getXMLTag("TAG_STOPJOB", arkXMLTagRes));
        setSelectedJobs(request);
    }

	/**
	 * set the stored view data back to null and clean up lists used.
	 */
	public void cleanup(HttpServletRequest request) {
		// After the view name is cleared, the next main page build falls back to the jobs view.
		nssSession.clearViewName();

		nssSession.clearARKCfgJobs();
		nssSession.clearARKSelectedCfgJobs();
	}

	/**
	 * connect to the server for ARK Management
	 * 
	 * @return
	 * @throws NSSClientException
	 * @throws NSSException
	 */
	private NSSServer connectToServer(HttpServletRequest request)
			throws NSSClientException, NSSException {
		// The connect flag and old selection are cleared before trying, so a failed connect is not
		// retried on the next render and leaves no server selected.
		NSSServer server = null;

		nssSession.clearConnect();
		nssSession.clearSelectServer();
		SelectServer selectServer = new SelectServer(nssSession);
		try {

			server = selectServer.connectToServer(request, NSS.getXMLTag(
					"TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
					"TAG_ARKCFGMAINPAGE", xmlTagRes));
		} catch (NSSClientException nce) {
			throw nce;
		} catch (NSSException ne) {
			throw ne;
		}

		// The OS type is read from the session after connecting; the new selection is stored only
		// when it is NetWare, otherwise 30020 is thrown and buildMainPageXML drops the server
		// name.
		String osType = nssSession.getOSType();
		if ((osType == null) || (!osType.equalsIgnoreCase("NetWare"))) {
			throw new NSSException(30020);
		}
		nssSession.setSelectServer(selectServer);
		return server;
	}

	/**
	 * get data needed for the main page
	 * 
	 * @param viewName
	 */
	private String getARKCfgInformation(NSSStorageMain manager,
			NSSServer server, String viewName) {

		String result = null;
		// The job list is cleared before the fetch, so a failed fetch leaves no stale jobs in the
		// session.
		nssSession.clearARKCfgJobs();

		try {

			manager.buildServerMessageARK.getCfgInformation(nssSession, server,
					null, viewName, true);

		} catch (NSSClientException nce) {
			// The server name is captured before the session is cleared, because the error
			// messages below are formatted with it; every failure drops the selection and server.
			String serverName = nssSession.getServer();
			nssSession.clearSelectServer();
			nssSession.clearServer();
			int code = nce.getErrorCode();
			// Codes 30530 and 30501 share the message text of 30530, and 30509 uses the
			// ARKWriteError string; both are formatted with the server name.
			if ((code == 30530)
					|| (code == 30501)) {
				String strErrorFormat = Utils.getErrorString(nssSession,
						30530);
				result = Utils.displayError(MessageFormat.format(
						strErrorFormat, serverName), NSS.getXMLTag(
						"TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
						"TAG_ARKCFGMAINPAGE", xmlTagRes));
			} else if (code == 30509) {
				result = Utils.displayError(MessageFormat.format(NSS.getString(
						nssSession, "ARKWriteError"), serverName), NSS.getXMLTag(
						"TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
						"TAG_ARKCFGMAINPAGE", xmlTagRes));
			}
			else {
				result = Utils.displayError(nssSession, code, NSS.getXMLTag(
						"TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
						"TAG_ARKCFGMAINPAGE", xmlTagRes));
			}

		} catch (NSSException ne) {
			String serverName = nssSession.getServer();
			nssSession.clearSelectServer();
			nssSession.clearServer();
			int code = ne.getErrorCode();

			// For NSSException the error text for the code is always formatted with the server
			// name as argument 0.
			result = Utils.displayError(MessageFormat.format(Utils
					.getErrorString(nssSession, code), serverName), NSS
					.getXMLTag("TAG_ARKMGMT", xmlTagRes), NSS.getXMLTag(
					"TAG_ARKCFGMAINPAGE", xmlTagRes));
		}

		return result;
	}

	/**
	 * Sort jobs by job name
	 * 
	 * 
	 */
	class NameComparator implements Comparator {
		/**
		 * The String compareTo result is reduced to -1, 0 or 1; the comparison is case-sensitive
		 * by character code, so "Zeta" sorts before "alpha".
		 */
		public int compare(Object o1, Object o2) {
			//get the names of the jobs
			ARKCfgJob on1 = (ARKCfgJob) o1;
			ARKCfgJob on2 = (ARKCfgJob) o2;

			String j1 = on1.getJobName();
			String j2 = on2.getJobName();

			int ret = 0;
			int jc = j1.compareTo(j2);
			if (jc < 0) {
				ret = -1;
			} else if (jc > 0) {
				ret = 1;
			}

			return ret;
		}

		public boolean equals(Object o) {
			return o.equals(this);
		}
	}

	/**
	 * Sort jobs by server name
	 * 
	 * 
	 */
	class ServerNameComparator implements Comparator {
		/**
		 * Sorts by getServerName, not by the server name and context value that buildJobXML writes
		 * for each job.
		 */
		public int compare(Object o1, Object o2) {
			//get the server names of the jobs
			ARKCfgJob on1 = (ARKCfgJob) o1;
			ARKCfgJob on2 = (ARKCfgJob) o2;

			String j1 = on1.getServerName();
			String j2 = on2.getServerName();

			int ret = 0;
			int jc = j1.compareTo(j2);
			if (jc < 0) {
				ret = -1;
			} else if (jc > 0) {
				ret = 1;
			}

			return ret;
		}

		public boolean equals(Object o) {
			return o.equals(this);
		}
	}
    
    class VolumeNameComparator implements Comparator{
        /**
         * A job with no volume name sorts before one that has a name; named volumes compare
         * case-sensitively like the name sort.
         */
        public int compare(Object o1, Object o2){
            ARKCfgJob on1 = (ARKCfgJob)o1;
            ARKCfgJob on2 = (ARKCfgJob)o2;
            
            int ret = 0;
            
            String j1 = on1.getVolumeName();
            String j2 = on2.getVolumeName();
            
            if(j1==null){
                return -1;
            }
            if(j2==null){
                return 1;
            }
            
            int jc = j1.compareTo(j2);
            if(jc<0){
                ret = -1;
            }
            else if(jc>0){
                ret = 1;
            }            
            return ret;
        }
        public boolean equals(Object o){
            return o.equals(this);
        }
    }
    
    /**
     * The breadcrumbs are built once per instance and reused; the returned list holds ARK
     * management followed by ARK configuration.
     */
    private ArrayList createBreadcrumbs()
    {
        ArrayList breadcrumbs = new ArrayList();
        
        String breadcrumbParams = null;
        String gadgetInstanceID = nssSession.getGadgetInstanceID();
        
        if (m_bcARKMgmt == null)
        {
            // Both action and state use the ARK main page tag, giving a parameter string of the
            // form NPAction=tag&NPState=tag.
            breadcrumbParams = "NPAction=" + NSS.getXMLTag("TAG_ARKMAINPAGE", xmlTagRes) + "&NPState=" + NSS.getXMLTag("TAG_ARKMAINPAGE", xmlTagRes);
            m_bcARKMgmt = new Breadcrumb(NSS.getString(nssSession, "arkManagement"),breadcrumbParams, gadgetInstanceID);
        }
        breadcrumbs.add(m_bcARKMgmt);

        if (m_bcARKConfiguration == null)
        {
            breadcrumbParams = "NPAction=" + NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes) + "&NPState=" + NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes);
            m_bcARKConfiguration = new Breadcrumb(NSS.getString(nssSession, "arkConfiguration"), breadcrumbParams, gadgetInstanceID);
        }
        if (m_bcARKConfigurationCleanup == null)
        {
            breadcrumbParams = "NPAction=" + NSS.getXMLTag("TAG_ARKCFGCLEANUP", xmlTagRes) + "&NPState=" + NSS.getXMLTag("TAG_ARKCFGMAINPAGE", xmlTagRes);
            m_bcARKConfigurationCleanup = new Breadcrumb(NSS.getString(nssSession, "arkConfiguration"), breadcrumbParams, gadgetInstanceID);
        }
        breadcrumbs.add(m_bcARKConfiguration);
                  
        return breadcrumbs;
    }
}
