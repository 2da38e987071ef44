package com.novell.ark.gadgets;

import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nss.managelib.ARKLog;
import com.novell.nss.managelib.ARKLogFilter;
import com.novell.nss.managelib.Breadcrumb;
import com.novell.nss.managelib.NSS;
import com.novell.nss.managelib.NSSCalendar;
import com.novell.nss.managelib.NSSException;
import com.novell.nss.managelib.NSSSession;
import com.novell.nss.managelib.NSSStorageMain;
import com.novell.nss.managelib.SelectServer;
import com.novell.nss.managelib.Utils;
import com.novell.nss.pluginClient.NSSClientException;
import com.novell.nss.pluginClient.NSSServer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class ViewLog
{
	/** 
	 * Constructor.
	 */
	public ViewLog(NSSSession nssSession)
	{
		//setup the xml tag resource bundle.
		xmlTagRes = NSS.setUpGadgetResourceBundle();
		// keep the session structure
		this.nssSession = nssSession;
		arkXMLTagRes = NSS.setUpARKResourceBundle();
	}

/*******************************************************************************
 ** public String buildMainPageXML(
 **    HttpServletRequest  request)
 **
 ** Build the view log main window.
 *
 **    If a connect was requested the server is connected first.  Only NetWare
 ** servers are supported; for any other OS the session server values are 
 ** cleared and an error is returned.
 **
 ** request:      Information sent from the client
 **    The gadget request parameters are data appended to the URL of a request 
 **    sent by the client (through the servlet).
 *
 ** Returns:      The XML document that contains the information needed to
 **                build the final HTML document
 ** 
 ******************************************************************************/

	public String buildMainPageXML(
		HttpServletRequest      request)
	{
		NSSStorageMain NSSMgr = null;
		NSSServer server = null;
		String connect = nssSession.getConnect();
		SelectServer selectServer = nssSession.getSelectServer();
		boolean justLoggedIn = false;

		if (connect != null && connect.equalsIgnoreCase("true"))
		{
			// The old manager is released before reconnecting.
			if (selectServer != null)
				selectServer.clearManager();
			try
			{
				server = this.connectToServer(request);
			}
			catch (NSSClientException nssce)
			{
				int errCode = nssce.getErrorCode();

				return Utils.displayError(nssSession,errCode,
										NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
										NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
			}
			catch (NSSException nsse)
			{
				int errCode = nsse.getErrorCode();
				// 30020 is the code connectToServer throws for a server that is not NetWare. Only
				// that code clears the session server, so the next request does not reuse it.
				if (errCode == 30020)
				{
					nssSession.clearSelectServer();
					nssSession.clearServer();
				}
				return Utils.displayError(nssSession,errCode,
										NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
										NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
			}
			// A successful connectToServer stores its new SelectServer in the session, so it is
			// read back here in place of the old one.
			selectServer = nssSession.getSelectServer();
			// Marks this request as a fresh connect, so buildDetailsXML reports query errors
			// rather than dropping the connection silently.
			justLoggedIn = true;
		}
		
		if (selectServer != null)
		{
			String osType = nssSession.getOSType();
			// A missing OS type is treated the same as a non-NetWare server.
			if (osType == null || !osType.equalsIgnoreCase("NetWare"))
			{
				nssSession.clearSelectServer();
				nssSession.clearServer();
				return Utils.displayError(nssSession,30020,
										"error",
										NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
			}
			
			NSSMgr = selectServer.getManager();
			try
			{
				if (server == null)
					server = selectServer.getServer();
			}	
			catch (NSSClientException nssce)
			{
				int errCode = nssce.getErrorCode();
				if ( errCode == 30502 ||
					 errCode == 30501 ||
					 errCode == 30511 ||
					 errCode == 30511
				 )
				{
					nssSession.clearSelectServer();
					nssSession.clearServer();
				}
				else
					return Utils.displayError(nssSession,errCode,
										NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
										NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
			}
			catch (NSSException nsse)
			{
				return Utils.displayError(nssSession,nsse.getErrorCode(),
										NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
										NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
			}
		}
		return buildStatusMgmtXML(request,NSSMgr,server,justLoggedIn,createBreadcrumbs(request));
	}

/*******************************************************************************
 ** private String buildStatusMgmtXML(
 **		HttpServletRequest      request,
 **		NSSStorageMain NSSMgr,
 **		NSSServer server,
 **		boolean justConnected,
 **		ArrayList breadcrumbList)
 **
 ** Build the XML for the view log screen.
 ** 
 ** request:      Information sent from the client
 **    The gadget request parameters are data appended to the URL of a request 
 **    sent by the client (through the servlet).
 ** NSSMgr:	The NSSStorageMain object
 **		contains information needed to call NSS functions.
 *
 ** Returns:      The XML document that contains the information needed to
 **                build the final HTML document
 *
 ** Called By:    buildMainPageXML()
 ** 
 ******************************************************************************/

	private String buildStatusMgmtXML(HttpServletRequest request, NSSStorageMain NSSMgr, NSSServer server,
		boolean justConnected,ArrayList breadcrumbList)
      
	{
		// Log details are built only when the session holds a nonempty server name.
		String connectServerName = nssSession.getServer();
		StringBuffer viewLogXML = new StringBuffer();

		XmlUtil.writeStartTag( NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), viewLogXML );
		viewLogXML.append(Utils.buildBreadcrumbData(request,breadcrumbList, xmlTagRes));

		XmlUtil.writeStartTag(NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes), viewLogXML );
		if ((connectServerName != null) && (connectServerName.length() > 0))
		{
			String detailsXML = buildDetailsXML(request,NSSMgr,server,justConnected);
			if (detailsXML == null) {
				detailsXML = "";
			}
			// An error from the details replaces the whole page. The start tags already written to
			// viewLogXML are discarded.
			if (Utils.checkForErrors(detailsXML) == true)
				return detailsXML;
			viewLogXML.append(detailsXML);
		}
		XmlUtil.writeEndTag( NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes), viewLogXML );
		XmlUtil.writeEndTag( NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), viewLogXML );

		return viewLogXML.toString();
		
	}
/*******************************************************************************
 ** private String buildDetailsXML(
 **		HttpServletRequest      request,
 **		NSSStorageMain NSSMgr,
 **		NSSServer server,
 **		boolean justConnected)
 **
 ** Build the XML portion that contains the log entries for the view log 
 ** window.
 ** 
 ** request:      Information sent from the client
 **    The gadget request parameters are data appended to the URL of a request 
 **    sent by the client (through the servlet).
 ** NSSMgr:	The NSSStorageMain object
 **		contains information needed to call NSS functions.
 *
 ** Returns:      The XML document that contains the information needed to
 **                build the final HTML document
 *
 ** Called By:    buildStatusMgmtXML()
 ** 
 ******************************************************************************/

	private String buildDetailsXML(HttpServletRequest request, NSSStorageMain NSSMgr, NSSServer server,
		boolean justConnected)	{

		StringBuffer viewLogInfoXML = new StringBuffer();
		String serverName = null;
				
		// Without a manager or a server the details are empty and only the surrounding page is
		// shown.
		if ((NSSMgr == null) || (server == null))
			return viewLogInfoXML.toString();

		ARKLogFilter viewLogFilter = nssSession.getARKLogFilter();
		if(viewLogFilter == null)
		{
			// A first visit with no saved filter starts with every severity selected.
			viewLogFilter = new ARKLogFilter();
			viewLogFilter.setSelectAllSeverity(true);
		}		
		String sourcePage = request.getParameter(NSS.getXMLTag("TAG_NSSFROMGADGET", xmlTagRes));

		//get the job names selected for filtering.
		if (sourcePage != null && sourcePage.equalsIgnoreCase(NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes)))
		{
			String jobName = request.getParameter(NSS.getXMLTag("TAG_NSSJOBNAME", xmlTagRes));
			ArrayList jobNameArray = new ArrayList();
			// The remainder restarts one character past each separator, so this split assumes a
			// one-character separator. With a one-character separator, "a<sep>b" yields [a, b].
			int sepLocation = jobName.indexOf(NSS.getString(nssSession,"spaceSeparator"));
			while (sepLocation != -1)
			{
				jobNameArray.add(jobName.substring(0,sepLocation));
				jobName = jobName.substring(sepLocation+1);
				sepLocation = jobName.indexOf(NSS.getString(nssSession,"spaceSeparator"));
			}
			// The loop only ends at -1, so the last segment is always added: the whole string when
			// there is no separator, and "" when the value ends with one. The list is therefore
			// never empty.
			if (sepLocation == -1)
				jobNameArray.add(jobName);
			if (jobNameArray != null && jobNameArray.size() != 0)
			{
				nssSession.setARKLogFilter(viewLogFilter);
				viewLogFilter = new ARKLogFilter();
				viewLogFilter.setSelectAllSeverity(true);
				viewLogFilter.setSelectedJobNames(jobNameArray);
				viewLogFilter.setSelectAllJobs(false);
			}
		}

		// get the button that was pressed
		String action = request.getParameter(NSS.getXMLTag("TAG_NSSACTION", xmlTagRes));
		// Older and newer page from the stored cookie position, while oldest and newest jump to
		// either end. Newest then reads toward older entries and oldest toward newer ones. Any
		// other action keeps the filter's current position.
		if (action != null && action.equalsIgnoreCase(NSS.getXMLTag("TAG_OLDER", arkXMLTagRes)) )
		{
			viewLogFilter.setStartHere(NSS.getXMLTag("TAG_COOKIE", arkXMLTagRes));
			viewLogFilter.setOlderEntry(true);
		}
		else if (action != null && action.equalsIgnoreCase(NSS.getXMLTag("TAG_NEWER", arkXMLTagRes)) )
		{
			viewLogFilter.setStartHere(NSS.getXMLTag("TAG_COOKIE", arkXMLTagRes));
			viewLogFilter.setOlderEntry(false);
		}
		else if (action != null && action.equalsIgnoreCase(NSS.getXMLTag("TAG_OLDEST", arkXMLTagRes)) )
		{
			viewLogFilter.setStartHere(NSS.getXMLTag("TAG_OLDEST", arkXMLTagRes));
			viewLogFilter.setOlderEntry(false);
		}
		else if (action != null && action.equalsIgnoreCase(NSS.getXMLTag("TAG_NEWEST", arkXMLTagRes)) )
		{
			viewLogFilter.setStartHere(NSS.getXMLTag("TAG_NEWEST", arkXMLTagRes));
			viewLogFilter.setOlderEntry(true);
		}

		// The filter, including any new start position, is saved back so the next page request
		// continues from it.
		nssSession.setARKLogFilter(viewLogFilter);

		ArrayList viewLogEntries = null;
		try
		{
			viewLogEntries = NSSMgr.buildServerMessageARK.queryLog(server,viewLogFilter,nssSession);
		}
		catch (NSSClientException nssce)
		{
			serverName =  nssSession.getServer();
			String errStr = null, xmlString = null;
			int errCode = nssce.getErrorCode();
			// Outside a fresh connect, these three errors end the connection quietly. The session
			// server is dropped and null is returned, which buildStatusMgmtXML turns into "", so
			// the page renders without entries instead of an error.
			if (justConnected == false && (errCode == 30530 || 
								errCode == 30501 ||
								errCode == 30509) )
			{
				nssSession.clearSelectServer();
				nssSession.clearServer();
				return null;
			}
			// 30501 is reported with the text for 30530, formatted with the server name.
			if (errCode == 30530 || errCode == 30501)
			{
				errStr = MessageFormat.format(Utils.getErrorString(nssSession,30530),serverName);
				xmlString = Utils.displayError(errStr,NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
													NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
			}
			else if (errCode == 30509)
			{
				errStr = MessageFormat.format(NSS.getString(nssSession,"ARKWriteError"),serverName);
				xmlString = Utils.displayError(errStr,NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
													NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
			}
			else
			{
				xmlString = Utils.displayError(nssSession,errCode,
													NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
													NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
			}
			// Every query failure that reaches here drops the server from the session, so a later
			// request has to connect again.
			nssSession.clearSelectServer();
			nssSession.clearServer();
			return xmlString;
		}
		catch (NSSException nsse)
		{
			int errCode = nsse.getErrorCode();
			String xmlString = Utils.displayError(nssSession,errCode,
													NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
													NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
			nssSession.clearSelectServer();
			nssSession.clearServer();
			return xmlString;
		}
		serverName =  nssSession.getServer();
		if ((serverName != null) && (serverName.length() > 0))
		{
			XmlUtil.writeCDataTag( NSS.getXMLTag("TAG_NSSSERVERNAME", xmlTagRes), serverName, viewLogInfoXML);
		}
			
		if (viewLogEntries == null || viewLogEntries.size() == 0)
		{
			// An empty or null result still writes a count of 0, so the page always has the count
			// tag.
			XmlUtil.writeCDataTag( NSS.getXMLTag("TAG_NUMOFLOGENTRIES", xmlTagRes), Integer.toString(0), viewLogInfoXML);
		}
		else
		{
			XmlUtil.writeCDataTag( NSS.getXMLTag("TAG_NUMOFLOGENTRIES", xmlTagRes), Integer.toString(viewLogEntries.size()), viewLogInfoXML);
			for (int i=0;i < viewLogEntries.size(); i++)
			{
				XmlUtil.writeStartTag( NSS.getXMLTag("TAG_LOGINFO", arkXMLTagRes), viewLogInfoXML );

				ARKLog ark = (ARKLog) viewLogEntries.get(i);
				
				XmlUtil.writeCDataTag( NSS.getXMLTag("TAG_NAME", arkXMLTagRes), 
						ark.getJobName(),viewLogInfoXML);
				
				XmlUtil.writeCDataTag( NSS.getXMLTag("TAG_SEVERITY", arkXMLTagRes), ark.getSeverity(), viewLogInfoXML);
				XmlUtil.writeCDataTag( NSS.getXMLTag("TAG_DATE", arkXMLTagRes), 
									NSS.changeToDateFormat(nssSession,ark.getLogTime()),viewLogInfoXML);

				XmlUtil.writeCDataTag( NSS.getXMLTag("TAG_MESSAGE", arkXMLTagRes), ark.getMessage(), viewLogInfoXML);
				XmlUtil.writeEndTag( NSS.getXMLTag("TAG_LOGINFO", arkXMLTagRes), viewLogInfoXML );
			}
		}				

		return viewLogInfoXML.toString();
		
	}

/*******************************************************************************
 ** public String buildFilterPageXML(
 **		HttpServletRequest      request)
 **
 ** Build the XML for the filter screen through the ViewLogFilter object.
 **
 ** request:      Information sent from the client
 **    The gadget request parameters are data appended to the URL of a request 
 **    sent by the client (through the servlet).
 *
 ** Returns:      The XML document that contains the information needed to
 **                build the final HTML document
 ** 
 ******************************************************************************/

	public String buildFilterPageXML(HttpServletRequest request)
	{
		// The filter page object is created on first use and reused for the life of this ViewLog.
		if (vlFilter == null)
			vlFilter = new ViewLogFilter(nssSession);

		return vlFilter.buildFilterPageXML(request);
	}

/*******************************************************************************
 ** public void setViewLogMainPage(
 **	  HttpServletRequest      request,
 **    boolean constructing)
 **
 ** Sets the request parameters to the the nssSession structure.
 *
 ** request:      Information sent from the client
 **    The gadget request parameters are data appended to the URL of a request 
 **    sent by the client (through the servlet).
 ** constructing:
 **    TRUE: the server, source gadget and connect values are taken from the
 **          request.
 **    FALSE: nothing is changed.
 ** 
 ******************************************************************************/

	public void setViewLogMainPage(HttpServletRequest request, boolean constructing)	
	{
		// When not constructing, the session values from an earlier request stay in effect.
		if (constructing)
		{
			nssSession.setServer(request);
			nssSession.setFromGadget(request);
			nssSession.setConnect(request);
		}
	}

	/**
	 * Drops the saved filter and start position, so the next view starts from defaults.
	 */
	public void cleanup()
	{
		nssSession.clearARKLogFilter();
		nssSession.clearARKStartHere();
	}

	public void setViewLogFilterPage(HttpServletRequest request)
	{
		nssSession.setARKLogFilter(request);
	}

/*******************************************************************************
 ** private NSSServer connectToServer(HttpServletRequest request)
 **
 ** Read the request parameters and connect to the selected server by using 
 ** the SelectServer class.   Then check that the selected server is a NetWare
 ** server.
 ** request:      Information sent from the client
 **    The gadget request parameters are data appended to the URL of a request 
 **    sent by the client (through the servlet).
 ** Returns:      A NSSServer object
 ** Called By:    buildMainPageXML()
 ** 
 ******************************************************************************/

	private NSSServer connectToServer(HttpServletRequest request) throws NSSClientException,NSSException
	
	{
		String osType = null;

		// The connect flag is cleared first, so a connect request is acted on once.
		nssSession.clearConnect();
		nssSession.clearSelectServer();

		SelectServer selectServer = new SelectServer(nssSession);
		
		NSSServer nssServer = null;
		try
		{
			nssServer = selectServer.connectToServer(request,NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
									NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
		}
		catch (NSSClientException e)
		{
			throw e;
		}
		catch (NSSException nsse)
		{
			throw nsse;
		}
			
		osType = nssSession.getOSType();
		if (osType != null && osType.equalsIgnoreCase("NetWare") )
		{
			nssSession.setSelectServer(selectServer);
			return nssServer;
		}

		// The SelectServer is stored in the session only for NetWare. For any other OS the caller
		// receives 30020 and clears the session server.
		throw new NSSException(30020);
	}

/*******************************************************************************
 ** private ArrayList createBreadcrumbs(HttpServletRequest request)
 
 **    This method creates the breadcrumbs at the top of the gadget screen.
 **
 **	breadcrumbList: An ArrayList of data that will be placed in the breadcrumb 
 **				    section of the top right corner of the gadget.
 *******************************************************************************/
 
	private ArrayList createBreadcrumbs(HttpServletRequest request)  {

		// Breadcrumbs run from ARK management, through job control when the user came from its
		// show log, to the view log entry, which is always last.
		ArrayList breadcrumbList = new ArrayList();

		String SEPARATOR = "&";

		String gadgetInstanceID = nssSession.getGadgetInstanceID();
		String sourcePage = request.getParameter("NPState");


		//first breadcrumb: ARK management
		if(m_bcARKMgmt == null) {
			m_bcARKMgmt = new Breadcrumb(NSS.getString(nssSession,"arkManagement"),
								"NPAction=" + NSS.getXMLTag("TAG_ARKMAINPAGE", xmlTagRes) + SEPARATOR + 
								"NPState=" + NSS.getXMLTag("TAG_ARKMAINPAGE", xmlTagRes),
								gadgetInstanceID);
		}
		breadcrumbList.add(m_bcARKMgmt);

		//view log breadcrumb, added last
		if(m_bcViewLogMgmt == null) {
			m_bcViewLogMgmt = new Breadcrumb(NSS.getString(nssSession,"arkViewLog"),
								"NPAction=" + NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes) + SEPARATOR + 
								"NPState=" + NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes),
								gadgetInstanceID);
		}
		//job control breadcrumb (only if user got here from the job control show log)
		if(sourcePage != null && sourcePage.equalsIgnoreCase(NSS.getXMLTag("TAG_SHOWLOG", xmlTagRes))) {
			breadcrumbList.add(new Breadcrumb(NSS.getString(nssSession,"JobControlDisplayName"), 
								"NPAction=" + NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes) + SEPARATOR + 
								"NPState=" + NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes),
								gadgetInstanceID));
		}


		if(m_bcViewLogMgmtCleanup == null) {
			m_bcViewLogMgmtCleanup = new Breadcrumb(NSS.getString(nssSession,"arkViewLog"),
								"NPAction=" + NSS.getXMLTag("TAG_VIEWLOGCLEANUP", xmlTagRes) + SEPARATOR + 
								"NPState=" + NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes),
								gadgetInstanceID);
		}
		breadcrumbList.add(m_bcViewLogMgmt);
		return breadcrumbList;
	}

	public String buildShowCalendarXML(HttpServletRequest request)
	{
		StringBuffer calendarXML = new StringBuffer();
		NSSCalendar calendar = new NSSCalendar(nssSession);
		ARKLogFilter vFilter = nssSession.getARKLogFilter();
		// The calendar can only be shown once the view log page has stored a filter in the
		// session.
		if (vFilter == null)
		{
			return Utils.displayError(NSS.getString(nssSession, "MissingViewLogError"),
										NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
										NSS.getXMLTag("TAG_VIEWLOGMAINPAGE", xmlTagRes));
		}
		Calendar fromCal = vFilter.getStartCalendar();
		// Calendar.MONTH is zero-based (January is 0) and is used directly as the index into
		// calendar.months.
		int year = fromCal.get(Calendar.YEAR);
		int month = fromCal.get(Calendar.MONTH);
		int day = fromCal.get(Calendar.DAY_OF_MONTH);
		
		XmlUtil.writeStartTag( NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), calendarXML );
		XmlUtil.writeStartTag( NSS.getXMLTag("TAG_NSSSHOWMONTHCALENDAR", xmlTagRes), calendarXML);
		XmlUtil.writeTag( NSS.getXMLTag("TAG_NSSFROMGADGET", xmlTagRes), 
							NSS.getXMLTag("TAG_VIEWLOGFILTERPAGE", xmlTagRes), calendarXML);
		XmlUtil.writeTag( NSS.getXMLTag("TAG_NSSSELECTEDMONTH", xmlTagRes), calendar.months[month], calendarXML);
		XmlUtil.writeTag( NSS.getXMLTag("TAG_NSSSELECTEDYEAR", xmlTagRes), String.valueOf(year), calendarXML);
		XmlUtil.writeTag( NSS.getXMLTag("TAG_NSSSELECTEDDAY", xmlTagRes), String.valueOf(day), calendarXML);
		
		// A clone is passed so that building the month cannot move the filter's own start
		// calendar.
		calendarXML.append(calendar.buildMonth( (Calendar) fromCal.clone(), month, year));
		
		XmlUtil.writeEndTag( NSS.getXMLTag("TAG_NSSSHOWMONTHCALENDAR", xmlTagRes), calendarXML);
		XmlUtil.writeEndTag( NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), calendarXML );
		
		return calendarXML.toString();
	}

	public String changeDate(HttpServletRequest request)
	{
		String dayStr = request.getParameter(NSS.getXMLTag("TAG_NSSSELECTEDDAY", xmlTagRes));
		// -1 means "no change". A missing or non-numeric day makes parseInt throw
		// NumberFormatException, which leaves this value in place.
		int day = -1;
		try
		{
			day = Integer.parseInt(dayStr);
		}
		catch (NumberFormatException nfe)
		{
		}
		ARKLogFilter vFilter = nssSession.getARKLogFilter();
		if (vFilter != null)
		{
			Calendar fromCal = vFilter.getStartCalendar();
			if (day != -1)
			{
				// Adding the difference moves the start date to the chosen day within the same
				// month. For example, a current day of 20 and a chosen day of 5 adds -15.
				fromCal.add(Calendar.DAY_OF_MONTH, day - 
													fromCal.get(Calendar.DAY_OF_MONTH));
				vFilter.setStartCalendar(fromCal);
			}
			nssSession.setARKLogFilter(vFilter);
		}
		return Utils.buildCloseRefreshParentXML(NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
												
													NSS.getXMLTag("TAG_VIEWLOGFILTERPAGE", xmlTagRes),false);
	}

	public void setViewLogFilter(HttpServletRequest request)
	{
		nssSession.setARKLogFilter(request);
	}

	/* variable section */
	private static ResourceBundle xmlTagRes = null;
	private static ResourceBundle arkXMLTagRes = null;
	private NSSSession nssSession = null;
	private ViewLogFilter vlFilter = null;
	private Breadcrumb m_bcARKMgmt = null;
	private Breadcrumb m_bcViewLogMgmt = null;
	private Breadcrumb m_bcViewLogMgmtCleanup = null;
}
