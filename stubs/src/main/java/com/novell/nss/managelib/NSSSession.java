// Stand-in for the storage management library's session: one per gadget instance, it holds all
// page state between requests.
package com.novell.nss.managelib;

import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.nps.gadgetManager.BaseGadgetInstance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class NSSSession
{
	private static final ResourceBundle tags = NSS.setUpGadgetResourceBundle();
	private static final ResourceBundle arkTags = NSS.setUpARKResourceBundle();

	private final ManagementServiceSet managementServiceSet;
	private String gadgetInstanceID;
	private BaseGadgetInstance baseGadgetInstance;
	private AuthenticationBroker authBroker;

	private String server;
	private String connect;
	private String fromGadget;
	private String viewName;
	private boolean arkCfgMadeChanges;
	private SelectServer selectServer;
	private String osType;
	private ARKCfg arkCfg;
	private ArrayList arkCfgJobs;
	private ArrayList arkSelectedCfgJobs;
	private ArrayList arkJobs;
	private ArrayList selectedARKJobs;
	private String lastAction;
	private Boolean startNow;
	private Boolean copyAllFiles;
	private ARKLogFilter arkLogFilter;
	private Integer arkStartHere;

	public NSSSession(ManagementServiceSet managementServiceSet)
	{
		this.managementServiceSet = managementServiceSet;
	}

	/** Every page state field back to empty. */
	public void clearAll()
	{
		server = connect = fromGadget = viewName = osType = lastAction = null;
		arkCfgMadeChanges = false;
		selectServer = null;
		arkCfg = null;
		arkCfgJobs = arkSelectedCfgJobs = arkJobs = selectedARKJobs = null;
		startNow = copyAllFiles = null;
		arkLogFilter = null;
		arkStartHere = null;
	}

	private static String parameter(HttpServletRequest request, String key, ResourceBundle bundle)
	{
		return request.getParameter(NSS.getXMLTag(key, bundle));
	}

	public String getGadgetInstanceID() { return gadgetInstanceID; }
	public void setGadgetInstanceID(String gadgetInstanceID) { this.gadgetInstanceID = gadgetInstanceID; }
	public void setBaseGadgetInstance(BaseGadgetInstance baseGadgetInstance) { this.baseGadgetInstance = baseGadgetInstance; }
	public AuthenticationBroker getAuthBroker() { return authBroker; }
	public void setAuthBroker(AuthenticationBroker authBroker) { this.authBroker = authBroker; }

	public String getServer() { return server; }
	public void setServer(HttpServletRequest request) { server = parameter(request, "TAG_NSSSERVERNAME", tags); }
	public void clearServer() { server = null; }

	/** "true" asks for a new connection. */
	public String getConnect() { return connect; }
	public void setConnect(HttpServletRequest request) { connect = request.getParameter("connect"); }
	public void clearConnect() { connect = null; }

	public String getFromGadget() { return fromGadget; }
	public void setFromGadget(HttpServletRequest request) { fromGadget = parameter(request, "TAG_NSSFROMGADGET", tags); }

	public String getViewName() { return viewName; }
	public void setViewName(HttpServletRequest request) { viewName = parameter(request, "TAG_NSSVIEWNAME", tags); }
	public void clearViewName() { viewName = null; }

	public boolean getARKCfgMadeChanges() { return arkCfgMadeChanges; }
	public void setARKCfgMadeChanges(HttpServletRequest request) { arkCfgMadeChanges = "true".equalsIgnoreCase(request.getParameter("cfgMadeChanges")); }
	public void clearARKCfgMadeChanges() { arkCfgMadeChanges = false; }

	public SelectServer getSelectServer() { return selectServer; }
	public void setSelectServer(SelectServer selectServer) { this.selectServer = selectServer; }
	public void clearSelectServer() { selectServer = null; }

	public String getOSType() { return osType; }
	public void setOSType(String osType) { this.osType = osType; }

	public ARKCfg getARKCfg() { return arkCfg; }
	public void setARKCfg(ARKCfg arkCfg) { this.arkCfg = arkCfg; }

	public ArrayList getARKCfgJobs() { return arkCfgJobs; }
	public void setARKCfgJobs(ArrayList arkCfgJobs) { this.arkCfgJobs = arkCfgJobs; }
	public void clearARKCfgJobs() { arkCfgJobs = null; }

	public ArrayList getARKSelectedCfgJobs() { return arkSelectedCfgJobs; }
	public void setARKSelectedCfgJobs(ArrayList arkSelectedCfgJobs) { this.arkSelectedCfgJobs = arkSelectedCfgJobs; }
	public void clearARKSelectedCfgJobs() { arkSelectedCfgJobs = null; }

	public ArrayList getARKJobs() { return arkJobs; }
	public void setARKJobs(ArrayList arkJobs) { this.arkJobs = arkJobs; }
	public void clearARKJobs() { arkJobs = null; }

	public ArrayList getSelectedARKJobs() { return selectedARKJobs; }
	public void setSelectedARKJobs(ArrayList selectedARKJobs) { this.selectedARKJobs = selectedARKJobs; }
	public void clearSelectedARKJobs() { selectedARKJobs = null; }

	public String getLastAction() { return lastAction; }
	public void setLastAction(String lastAction) { this.lastAction = lastAction; }
	public void clearLastAction() { lastAction = null; }

	public Boolean getStartNow() { return startNow; }
	public void setStartNow(HttpServletRequest request) { startNow = parameter(request, "TAG_NOW", arkTags) != null; }
	public void clearStartNow() { startNow = null; }

	public Boolean getCopyAllFiles() { return copyAllFiles; }
	public void setCopyAllFiles(HttpServletRequest request) { copyAllFiles = parameter(request, "TAG_FULLCOPY", arkTags) != null; }
	public void clearCopyAllFiles() { copyAllFiles = null; }

	public ARKLogFilter getARKLogFilter() { return arkLogFilter; }
	public void setARKLogFilter(ARKLogFilter arkLogFilter) { this.arkLogFilter = arkLogFilter; }
	public void clearARKLogFilter() { arkLogFilter = null; }

	/** The log index of the newest entry on the log page shown last. */
	public Integer getARKStartHere() { return arkStartHere; }
	public void setARKStartHere(Integer arkStartHere) { this.arkStartHere = arkStartHere; }
	public void clearARKStartHere() { arkStartHere = null; }

	/**
	 * Reads the filter page's form into the session's filter, keeping its job name list; the next
	 * log page starts from the newest entries.
	 */
	public void setARKLogFilter(HttpServletRequest request)
	{
		ARKLogFilter filter = (arkLogFilter == null) ? new ARKLogFilter() : arkLogFilter;
		String entries = parameter(request, "TAG_NUMOFENTRIES", arkTags);
		if (entries != null && entries.matches("[1-9][0-9]{0,3}"))
		{
			filter.setNumOfEntries(Integer.parseInt(entries));
		}
		filter.setSelectAllJobs(parameter(request, "TAG_FILTERSELECTEDALL", tags) != null);
		String[] names = request.getParameterValues(NSS.getXMLTag("TAG_JOBLIST", tags));
		filter.setSelectedJobNames(new ArrayList((names == null) ? Arrays.asList() : Arrays.asList(names)));
		ArrayList severity = new ArrayList();
		for (String key : new String[] {"TAG_ERROR", "TAG_WARNING", "TAG_NORMAL"})
		{
			if (parameter(request, key, arkTags) != null)
			{
				severity.add(NSS.getXMLTag(key, arkTags));
			}
		}
		filter.setSeverity(severity);
		filter.setSelectAllSeverity(severity.size() == 3);
		filter.setStartNow("true".equalsIgnoreCase(parameter(request, "TAG_STARTNOW", tags)));
		String date = parameter(request, "TAG_NSSSTARTDATE", tags);
		try
		{
			if (date != null)
			{
				Calendar start = Calendar.getInstance();
				start.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
				filter.setStartCalendar(start);
			}
		}
		catch (ParseException e)
		{
			// not a date: the filter keeps its start date
		}
		String time = parameter(request, "TAG_NSSSTARTTIME", tags);
		if (time != null && time.matches("\\d{2}:\\d{2}(:\\d{2})?"))
		{
			filter.setStartTime(time);
		}
		filter.setStartHere(null);
		arkLogFilter = filter;
	}
}
