/*
 * Serves as the web management gadget for archive jobs. init builds one NSSSession and hands it to
 * ARKCfgMgmt, JobControl, ViewLog and NSSCalendar, so all four work on the same session object,
 * then registers action tags read from a shared resource bundle. Each on...Action method passes
 * the request to one helper to change state. Each get...Data method asks a helper for an XML
 * string, writes it to the response writer, and turns IOException into GadgetInstanceException.
 * processRequest runs a configured start action once after init, and getStylesheetAndResourceSets
 * lists the XSL files that render the XML. init must run before any other method, because every
 * helper field stays null until then.
 */
package com.novell.ark.gadgets;

import com.novell.emframe.dev.AuthBrokerWrappedRuntimeException;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.emframe.fw.ObjectSelector;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nss.managelib.NSS;
import com.novell.nss.managelib.NSSAuthenticator;
import com.novell.nss.managelib.NSSCalendar;
import com.novell.nss.managelib.NSSSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class ARKMgmt extends BaseGadgetInstance 
{
	/**
	 * Static, so every instance shares the bundle that the latest init loaded. If it is null, init
	 * registers no action tags at all.
	 */
	private static ResourceBundle xmlTagRes;
	private NSSSession nssSession;
	private ARKCfgMgmt arkCfg;
	private JobControl jobControl;
	private ViewLog viewLog;
	private NSSCalendar nssCalendar;
    /**
     * Makes processRequest act on the NPAction setting only for the first request after init; init
     * sets it back to true.
     */
    private boolean firstPage = true;
	public static String jobControlID = "ark.JobControl";
	public static String viewLogID = "ark.ViewLog";
	
	/**
	 * Order matters here: the session gets this gadget's ID, the gadget itself and an auth broker
	 * before the four helpers are built on it, so each helper receives a session that is already
	 * set up.
	 */
	public void init (String [] initParams)
	{
		xmlTagRes = NSS.setUpGadgetResourceBundle();
		ManagementServiceSet mgmtServiceSet = (ManagementServiceSet)getManagementServiceSet();
		AuthenticationBroker authBroker = mgmtServiceSet.getAuthenticationBroker();
		NSSAuthenticator nssAuthenticator = null;
		// A failed lookup is only printed to standard output, and init goes on.
		try
		{
			nssAuthenticator = (NSSAuthenticator)authBroker.getAPIObject("nss");
		}
		catch(AuthBrokerWrappedRuntimeException abwre)
		{
			System.out.println("getSessionManager - Exception or Error occurred - "+ abwre.toString());
		}
		
		nssSession = new NSSSession(mgmtServiceSet);
		nssSession.setGadgetInstanceID(getGadgetInstanceID());
		nssSession.setBaseGadgetInstance(this);
		
		// Sets the broker only when the session has none, so a broker the session already holds is
		// kept.
		if (nssSession.getAuthBroker()== null)
		{
			nssSession.setAuthBroker(authBroker);
		}
		arkCfg = new ARKCfgMgmt(nssSession);
		jobControl = new JobControl(nssSession);
		viewLog = new ViewLog(nssSession);
		nssCalendar = new NSSCalendar(nssSession);

        firstPage = true;

		setState(getConfigSetting("NPState"));

		if (xmlTagRes != null)
		{
			// Tags are grouped by helper: configuration, then job control, then view log, then
			// calendar. Each key is resolved to its tag name through the bundle before it is
			// registered.
			addActionListener( this, NSS.getXMLTag( "TAG_ARKCFGSELECTSERVER", xmlTagRes));
			addActionListener( this, NSS.getXMLTag( "TAG_ARKCFGAPPLYCHANGES", xmlTagRes));
			addActionListener( this, NSS.getXMLTag( "TAG_ARKCFGCLEANUP", xmlTagRes));
			addActionListener( this, NSS.getXMLTag( "TAG_ARKCFGMAINPAGE", xmlTagRes));
			addActionListener( this, NSS.getXMLTag( "TAG_ARKCFGPROPERTIESPAGE", xmlTagRes));
			addActionListener( this, NSS.getXMLTag( "TAG_ARKCFGSETCHANGES", xmlTagRes));
			addActionListener( this, NSS.getXMLTag( "TAG_SETARKCFGJOBSTART", xmlTagRes));
			addActionListener( this, NSS.getXMLTag( "TAG_SETARKCFGJOBSTOP", xmlTagRes));
		    addActionListener( this, NSS.getXMLTag( "TAG_SETARKCFGPROPERTIES", xmlTagRes));
	
		    addActionListener( this, NSS.getXMLTag( "TAG_JOBCONTROLSELECTSERVER", xmlTagRes));
		    addActionListener( this, NSS.getXMLTag( "TAG_JOBCONTROLCLEANUP", xmlTagRes));
		    addActionListener( this, NSS.getXMLTag( "TAG_SETJOBCONTROLSTART", xmlTagRes));
		    addActionListener( this, NSS.getXMLTag( "TAG_SETJOBCONTROLSTOP", xmlTagRes));

		    addActionListener( this, NSS.getXMLTag( "TAG_VIEWLOGFILTER", xmlTagRes));
		    addActionListener( this, NSS.getXMLTag( "TAG_VIEWLOGSELECTSERVER", xmlTagRes));
		    addActionListener( this, NSS.getXMLTag( "TAG_VIEWLOGCLEANUP", xmlTagRes));
		    addActionListener( this, NSS.getXMLTag( "TAG_SETVIEWLOGFILTERPAGE", xmlTagRes));
		    addActionListener( this, NSS.getXMLTag( "TAG_SETVIEWLOGMAINPAGE", xmlTagRes));

		    addActionListener( this, NSS.getXMLTag( "TAG_NSSCALENDAR", xmlTagRes));
		}	    	     
	}
	
	/**
	 * Builds a fixed main-page document: the main-page element nested inside the gadget root, with
	 * nothing between its start and end tags. Any exception from the write, not just IOException,
	 * becomes a GadgetInstanceException whose message drops the cause.
	 */
	public void getData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{
	  	StringBuffer xml = new StringBuffer();

		XmlUtil.writeStartTag(NSS.getXMLTag( "TAG_ARKMGMT", xmlTagRes),xml);
		XmlUtil.writeStartTag(NSS.getXMLTag( "TAG_ARKMAINPAGE", xmlTagRes),xml);

		XmlUtil.writeEndTag(NSS.getXMLTag( "TAG_ARKMAINPAGE", xmlTagRes),xml);
		XmlUtil.writeEndTag(NSS.getXMLTag( "TAG_ARKMGMT", xmlTagRes),xml);

		try
		{
	        out.write(xml.toString());
        }
		catch (Exception ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}
	
	/**
	 * Delegates to getData. The catch only rethrows the same exception, so the result is the same
	 * as a direct call.
	 */
	public void getARKMainPageData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{ 
	    try
	    {
			getData(request, out, doc);
		}
		catch (GadgetInstanceException ex)
		{
			throw ex;
		}		
	}

	public void getARKCfgMainPageData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{ 
		// Saves the object selector's multi-window state from the request before building the
		// page. The properties, create-job, job-control main-page and view-log main-page handlers
		// make the same call. The apply, summary, operation, delete, filter and calendar handlers
		// do not.
		ObjectSelector.saveOSState(request, "OS.MultiWindowMode");
		String xml = arkCfg.buildMainPageXML(request);
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}

	public void getARKCfgApplyChangesData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{ 
		// Passes false here, while getARKCfgSetChangesData passes true to the same builder. The
		// two handlers differ only in that flag.
		String xml = arkCfg.buildSetArkCfgProperties(request,false);
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}

	public void getARKCfgPropertiesData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{ 
		ObjectSelector.saveOSState(request, "OS.MultiWindowMode");
		String xml = arkCfg.buildARKCfgPropertiesXML(request);		
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}
	
	public void getARKCfgCreateJobStep1Data(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{ 
		ObjectSelector.saveOSState(request, "OS.MultiWindowMode");
		String xml = arkCfg.buildARKCfgCreateJobXML(request);		
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}
	
	public void getARKCfgSummaryData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{ 
		String xml = arkCfg.buildARKCfgSummaryXML(request);		
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}
	
	public void getARKCfgSetChangesData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{ 
		// Same builder as getARKCfgApplyChangesData, but with the flag set to true.
		String xml = arkCfg.buildSetArkCfgProperties(request,true);
		try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}

	public void getDoCfgJobOperationData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{ 
		// The configuration helper both performs the job operation and returns the XML reply, so
		// the operation has already run by the time anything is written.
		String xml = arkCfg.doJobOperation(request);		
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}
	
	public void getARKCfgDeleteJobData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{ 
		// Deletion happens inside the helper call, which also returns the XML that is written
		// next.
		String xml = arkCfg.deleteARKCfgJob(request);		
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}
	
	public void getJobControlMainPageData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{
		ObjectSelector.saveOSState(request, "OS.MultiWindowMode");
		String xml = jobControl.buildMainPageXML(request);
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}
	
	public void getDoJobControlOperationData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{
		// The job-control helper performs the operation and returns its XML reply in one call.
		String xml = jobControl.doJobOperation(request);		
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}

	public void getShowLogData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{
		// Uses the same builder as getViewLogMainPageData, but does not save the object selector
		// state first.
		String xml = viewLog.buildMainPageXML(request);
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}

	public void getViewLogMainPageData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{
		ObjectSelector.saveOSState(request, "OS.MultiWindowMode");
		String xml = viewLog.buildMainPageXML(request);
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}

	public void getViewLogFilterPageData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{
		String xml = viewLog.buildFilterPageXML(request);
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}

	public void getShowCalendarData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{
		// Calendar XML comes from the view-log helper, not from nssCalendar.
		String xml = viewLog.buildShowCalendarXML(request);
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}

	public void getCalendarChangeYearData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{
		// nssCalendar applies the year change from the request first. The view log then builds the
		// calendar XML from the same request and the shared session.
		nssCalendar.changeYear(request);
		String xml = viewLog.buildShowCalendarXML(request);
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}

	public void getCalendarChangeMonthData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{
		// Same order as the year change: nssCalendar applies the month change, then the view log
		// builds the XML.
		nssCalendar.changeMonth(request);
		String xml = viewLog.buildShowCalendarXML(request);
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}

	public void getCalendarChangeDateData(HttpServletRequest request, BufferedWriter out, Document doc) throws GadgetInstanceException
	{
		// Unlike the year and month handlers, the date change goes only through the view-log
		// helper, which also returns the XML.
		String xml = viewLog.changeDate(request);
		
	    try
		{
	        out.write(xml);
        }
		catch (IOException ex)
		{
			throw new GadgetInstanceException("IOException throwing an GadgetInstanceException");
        }
	}

  	public void onARKCfgSelectServerAction(HttpServletRequest request)
  	{
  		// Selecting a server clears every session variable and then sets the main page with true.
  		// The plain main-page action passes false and keeps the session as it is. The job-control
  		// and view-log server selections follow the same pattern.
  		cleanupSessionVariables();
  		arkCfg.setARKCfgMainPage(request,true);
  	}
  	
  	public void onARKCfgMainPageAction(HttpServletRequest request)
  	{
  		arkCfg.setARKCfgMainPage(request,false);
  	}

  	public void onSetARKCfgJobStartAction(HttpServletRequest request)
  	{
  		arkCfg.setARKCfgStart(request);
  	}
  		
	public void onSetARKCfgJobStopAction(HttpServletRequest request)
	{
		arkCfg.setARKCfgStop(request);
	}
	
	public void onARKCfgPropertiesAction(HttpServletRequest request)
	{
		// This action records the selected jobs rather than building a page. The page itself comes
		// from getARKCfgPropertiesData.
		arkCfg.setSelectedJobs(request);
	}

	public void onARKCfgCleanupPropertiesAction(HttpServletRequest request)
	{
		arkCfg.cleanup(request);
	}

	public void onSetARKCfgPropertiesAction(HttpServletRequest request)
	{
		arkCfg.SetARKCfgProperties(request);
	}

	public void onJobControlSelectServerAction(HttpServletRequest request)
  	{
  		cleanupSessionVariables();
  		jobControl.setJobControlMainPage(request,true);
  	}
  	
  	public void onJobControlMainPageAction(HttpServletRequest request)
  	{
  		jobControl.setJobControlMainPage(request,false);
  	}

  	public void onSetJobControlStartAction(HttpServletRequest request)
  	{
  		jobControl.setJobControlStart(request);
  	}
  		
	public void onSetJobControlStopAction(HttpServletRequest request)
	{
		jobControl.setJobControlStop(request);
	}

	public void onJobControlCleanupAction(HttpServletRequest request)
	{
		// Job-control cleanup passes true, whereas view-log cleanup takes no arguments and
		// configuration cleanup takes only the request.
		jobControl.cleanup(request, true);
	}
	public void onViewLogSelectServerAction(HttpServletRequest request)
  	{
  		cleanupSessionVariables();
  		viewLog.setViewLogMainPage(request,true);
  	}
  	
  	public void onViewLogMainPageAction(HttpServletRequest request)
  	{
  		viewLog.setViewLogMainPage(request,false);
  	}

	public void onViewLogCleanupAction(HttpServletRequest request)
	{
		viewLog.cleanup();
	}

  	/**
  	 * This and onViewLogFilterPageAction make the same call, so both lead to the same state
  	 * change.
  	 */
  	public void onSetViewLogFilterPageAction(HttpServletRequest request)
  	{
  		viewLog.setViewLogFilterPage(request);
  	}
  		
  	public void onViewLogFilterPageAction(HttpServletRequest request)
  	{
  		viewLog.setViewLogFilterPage(request);
  	}
  		
	public void onViewLogFilterAction(HttpServletRequest request)
	{
		viewLog.setViewLogFilter(request);
	}

	/**
	 * Only the first call after init looks at NPAction. firstPage is cleared before the lookup, so
	 * a missing setting or an unmatched value also uses up that first request, and later calls do
	 * nothing. Matching ignores case; for example, "viewlogmainpage" runs onViewLogMainPageAction.
	 */
	public void processRequest(HttpServletRequest request)
	{
        if (firstPage)
        {
            firstPage = false;

            String NPAction = getConfigSetting("NPAction");
            if(NPAction == null)
              return;

            if (NPAction.equalsIgnoreCase("JobControlMainPage"))
            {
                onJobControlMainPageAction(request);
            }
            else if (NPAction.equalsIgnoreCase("ViewLogMainPage"))
            {
                onViewLogMainPageAction(request);
            }
            else if (NPAction.equalsIgnoreCase("ARKConfigurationMainPage"))
            {
                onARKCfgMainPageAction(request);
            }
        }
	}

    /**
     * Registers two named sets: "ark" with thirteen XSL files for this gadget, and "dev" with two
     * device files. The resource map parameter is not used.
     */
    public void getStylesheetAndResourceSets(HttpServletRequest request, StylesheetSetMap stylesheetMap, ResourceSetMap resourceMap)
    {
    	StylesheetSet arkSet = new StylesheetSet("ark");	
		arkSet.add("ARKMgmt.xsl");
		arkSet.add("ManageLib.xsl");
		arkSet.add("ManageLib_Lang.xsl");
		arkSet.add("ARK.xsl");
		arkSet.add("ARK_Lang.xsl");
		arkSet.add("ARKGeneral.xsl");
		arkSet.add("NSSGeneral.xsl");
    	arkSet.add("JobControlMgmt.xsl");
    	arkSet.add("ViewLogMgmt.xsl");
    	arkSet.add("ARKCfgProperties.xsl");
    	arkSet.add("ARKConfiguration.xsl");
    	arkSet.add("ViewLogFilter.xsl");
    	arkSet.add("NSSCalendar.xsl");
		stylesheetMap.put(arkSet);
		
		StylesheetSet deviceSet = new StylesheetSet("dev");
		deviceSet.add("include.xsl");
		deviceSet.add("main_lang.xsl");
		stylesheetMap.put(deviceSet);
	}
	
	/**
	 * Clears all variables held by the one session object that all four helpers were built on, so
	 * the clear affects the session each of them sees.
	 */
	private void cleanupSessionVariables()
    {
      nssSession.clearAll();
    }
		
}
