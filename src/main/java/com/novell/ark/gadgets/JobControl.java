package com.novell.ark.gadgets;

import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nss.managelib.ARKJob;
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
 * This class handles the ARK job control pages.
 */
public class JobControl {
    /**
     * Shared by all instances and reloaded by every constructor.
     */
    private static ResourceBundle xmlTagRes; // Tags for this gadget
    private static ResourceBundle arkXMLTagRes;  // ARK XML Tags
    // define sort types
    private static String jobSortbyName = "name";
    private static String jobSortbyDate = "date";
    private static String jobSortbyState = "state";
    private NSSSession nssSession;

    /**
     * Built lazily by createBreadcrumbs and then reused for this instance.
     */
    private Breadcrumb m_bcARKMgmt = null;
    private Breadcrumb m_bcJobControlMgmt = null;
    private Breadcrumb m_bcJobControlMgmtCleanup = null;
    //
    // constructor
    //
    public JobControl(NSSSession nssSession) {
        xmlTagRes = NSS.setUpGadgetResourceBundle();
        arkXMLTagRes = NSS.setUpARKResourceBundle();
        this.nssSession = nssSession;
    }

    /**
     * This method is responsible for gathering all of the ARK Job data and forming an XML document out of it.
     * If there are errors on this page, the error XML page is displayed with that error.
     * This method is only used by NetWare servers.
     * Job information for this page is collected.
     *
     * @param request - the HttpServlet request
     * @return a string containing the XML (or error XML)
     */
    public String buildMainPageXML(HttpServletRequest request) {
        // Stays null when no server is selected. buildJobXML is reached only when a server name is
        // saved.
        NSSStorageMain nssmSession = null;
        NSSServer server = null;
        boolean connect = false;

        // The connect indicator counts only when it is "true", in any case.
        String connectInd = nssSession.getConnect();
        SelectServer selectServer = nssSession.getSelectServer();

        if ((connectInd != null) &&
            (connectInd.equalsIgnoreCase("true"))) {
            if (selectServer != null) {
                // The old manager is dropped before a new connection is made.
                selectServer.clearManager();
            }
            connect = true;
            try {
                server = connectToServer(request);
            } catch (NSSClientException nssce) {
                return Utils.displayError(nssSession, nssce.getErrorCode(),
                                          NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                          NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
            } catch (NSSException nsse) {
                int errorCode = nsse.getErrorCode();
                // 30020 is the code connectToServer throws for a server that is not NetWare.
                // Forgetting the server makes the next visit start without one.
                if (errorCode == 30020) { // not NetWare, clear the saved off vars
                    nssSession.clearSelectServer();
                    nssSession.clearServer();
                }
                return Utils.displayError(nssSession, errorCode,
                                          NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                          NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
            }

            // The server connection from above replaces any earlier one
            selectServer = nssSession.getSelectServer();
        }

        // Without a selected server, the page is built with no jobs.
        if (selectServer != null) {
            String serverOS = nssSession.getOSType();
            // check if this is a NetWare server
            if ((serverOS == null) ||
                (!serverOS.equalsIgnoreCase("NetWare"))) { // we are NOT NetWare
                nssSession.clearSelectServer();
                nssSession.clearServer();
                // Here the outer tag is "error" instead of TAG_ARKMGMT.
                return Utils.displayError(nssSession, 30020,
                                          "error", NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
            } else { // this is a NetWare server, get the manager
                nssmSession = selectServer.getManager();
                try {
                    // A server from the connect step above is reused rather than fetched again.
                    if (server == null) {
                        // if we are not already connected, get the server from the selected server
                        server = selectServer.getServer();
                    }
                } catch (NSSClientException nssce) {
                    int errorCode = nssce.getErrorCode();
                    /* error handling for disconnect */
                    if ((errorCode == 30502) ||
                        (errorCode == 30501) ||
                        (errorCode == 30511) ||
                        (errorCode == 30511)) {
                        // we don't have a connection, clear the saved off vars
                        nssSession.clearSelectServer();
                        nssSession.clearServer();
                    } else {
                        return Utils.displayError(nssSession, errorCode,
                                                  NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                                  NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
                    }
                } catch (NSSException nsse) {
                    return Utils.displayError(nssSession, nsse.getErrorCode(),
                                              NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                              NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
                }
            }
        }

        // The breadcrumbs are built on every request from the cached objects.
        return buildJobControlMgmtXML(request, nssmSession, server, connect,
                                      createBreadcrumbs());
    }

    /**
     * This method builds the XML for a NetWare server.
     * This XML page is built to be displayed in an HTML file.
     *
     * @param request - The HttpServlet request
     * @param nssmSession - storage manager session
     * @param server - The connected server being managed
     * @param connect - determines if any connection to the server has been made
     * @param bcTrail - Breadcrumb arrayList
     * @return a string comtaining the XML (or error XML) to display
     */
    private String buildJobControlMgmtXML(HttpServletRequest request, NSSStorageMain nssmSession,
                                          NSSServer server, boolean connect,
                                          ArrayList bcTrail) {
        String xml = "";

        String servername = nssSession.getServer();
        StringBuffer xmlPageBuffer = new StringBuffer();

        XmlUtil.writeStartTag(NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), xmlPageBuffer);

        // Breadcrumb stuff
        xml = Utils.buildBreadcrumbData(request, bcTrail, xmlTagRes);
        xmlPageBuffer.append(xml);
        // End of Breadcrumb stuff

        XmlUtil.writeStartTag(NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes), xmlPageBuffer);

        // Jobs are listed only when the session holds a non-empty server name and a manager.
        // Otherwise the page has just the breadcrumbs and empty page tags.
        if ((servername != null) && (servername.length() > 0) && (nssmSession != null)) { // we had a server to connect to
            xml = buildJobXML(request, nssmSession, server, connect);
            if (xml == null) {
                xml = "";
            }
            // An error page replaces the whole result, and the tags already written are dropped.
            if (Utils.checkForErrors(xml)) {
                return xml;
            }
            xmlPageBuffer.append(xml);
        } // end servername

        XmlUtil.writeEndTag(NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes), xmlPageBuffer);
        XmlUtil.writeEndTag(NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes), xmlPageBuffer);
        return xmlPageBuffer.toString();
    }

    /**
     * This method builds the XML for the Job data
     * for a NetWare server.
     * A call is made to getJobControlInfo to refresh the job info, which is saved in the session.
     * This XML page is built to be displayed in an HTML file.
     *
     * @param request - The HttpServlet request
     * @param nssmSession - storage manager session
     * @param server - the NSSServer object
     * @param connect - determines if any connection to the server has been made
     * @return an XML string for the job
     */
    private String buildJobXML(HttpServletRequest request, NSSStorageMain nssmSession,
                               NSSServer server, boolean connect) {
        StringBuffer xmlPageBuffer = new StringBuffer();
        ArrayList arkJobs = null;
        ArrayList selectedJobs = null;
        boolean displayAllSelected = false;

        // Get the current ARK Job Control Information
        try {
            // The list is kept in the session, because setSelectedJobs matches checkboxes against
            // it on the next request.
            arkJobs = nssmSession.buildServerMessageARK.getJobControlInfo(nssSession, server);
            nssSession.setARKJobs(arkJobs);
        } catch (NSSClientException nssce) {
            String errMsg = "";
            String serverName = "";
            int errorCode = nssce.getErrorCode();
            serverName = nssSession.getServer();
            // Errors 30530, 30501 and 30509 are shown only when this request made a new
            // connection. On a later visit, with connect false, they just clear the saved server
            // and the page is built without jobs. Any other client error always produces an error
            // page.
            if (connect ||
                ((errorCode != 30530) &&
                 (errorCode != 30501) &&
                 (errorCode != 30509))) {
                String xml = null;
                // 30530 and 30501 share the message text of 30530, filled in with the server name.
                // The name is read before the saved server is cleared.
                if ((errorCode == 30530) ||
                    (errorCode == 30501)) {
                    errMsg =
                    MessageFormat.format(Utils.getErrorString(nssSession, 30530),
                                         new Object[] { serverName });
                    xml = Utils.displayError(errMsg, NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                             NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
                } else if (errorCode == 30509) { // Wrong/Bad write repository
                    errMsg =
                    MessageFormat.format(NSS.getString(nssSession, "ARKWriteError"), new Object[] { serverName });
                    xml = Utils.displayError(errMsg, NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                             NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
                } else {
                    xml = Utils.displayError(nssSession, errorCode,
                                             NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                             NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
                }
                nssSession.clearSelectServer();
                nssSession.clearServer();
                return xml;
            }

            // no new connection: clear the saved off vars and build the page without jobs
            nssSession.clearSelectServer();
            nssSession.clearServer();
        } catch (NSSException nsse) {
            int errorCode = nsse.getErrorCode();
            String xml = Utils.displayError(nssSession, errorCode,
                                            NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                            NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
            nssSession.clearSelectServer();
            nssSession.clearServer();
            return xml;
        }

        // Read again because the catch above may have cleared it.
        String servername = nssSession.getServer();
        if ((servername != null) && (servername.length() > 0)) {
            XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_NSSSERVERNAME", xmlTagRes), servername,
                                  xmlPageBuffer);
        }

        // The selection comes from the session and was set by an earlier start or stop request.
        selectedJobs = nssSession.getSelectedARKJobs();
        int arkCount = 0;
        // A null list counts as zero.
        if ((arkJobs != null) &&
            (arkJobs.size() != -1)) {
            arkCount = arkJobs.size();
        }
        int selCount = 0;
        if ((selectedJobs != null) &&
            (selectedJobs.size() != -1)) {
            selCount = selectedJobs.size();
        }
        // Only the counts are compared, not the names. For example, 3 jobs and 3 selected sets
        // select-all. 0 and 0 does not.
        if ((arkCount != 0) &&
            (selCount != 0) &&
            (arkCount == selCount)) {
            displayAllSelected = true;
        }

        // TAG_NSSLISTSELECT carries the number of jobs, for example "4".
        if (arkCount > 0) {
            XmlUtil.writeTag(NSS.getXMLTag("TAG_NSSLISTSELECT", xmlTagRes),
                             Integer.toString(arkCount), xmlPageBuffer);

            // Process the list of objects
            ARKJob[] ji = null;
            // The sort type comes from the request parameter named by TAG_SORTTYPE. A missing
            // value sorts by name.
            String sortBy = request.getParameter(NSS.getXMLTag("TAG_SORTTYPE", xmlTagRes));
            ji = sortJobs(arkJobs, sortBy);

            if (ji != null) {
                for (int i = 0; i < ji.length; i++) {
                    ARKJob ark = ji[i];
                    if (ark != null) {
                        String tmpStr = null;
                        String tmpStr2 = null;

                        XmlUtil.writeStartTag(NSS.getXMLTag("TAG_JOBLIST", xmlTagRes), xmlPageBuffer);

                        tmpStr = ark.getName();
                        if (tmpStr != null) {
                            XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_NAME", arkXMLTagRes), tmpStr,
                                                  xmlPageBuffer);
                        }

                        // The displayed state is the localized string, while sorting uses the raw
                        // state.
                        tmpStr = NSS.getARKJobStateString(nssSession, ark.getState());
                        if (tmpStr != null) {
                            XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_STATE", arkXMLTagRes), tmpStr,
                                                  xmlPageBuffer);
                        }

                        tmpStr = ark.getNextStartDate();
                        if (tmpStr != null) {
                            XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_NEXTSTARTDATE", arkXMLTagRes), tmpStr,
                                                  xmlPageBuffer);
                        }

                        tmpStr = ark.getLastStartDate();
                        if (tmpStr != null) {
                            XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_LASTSTARTDATE", arkXMLTagRes), tmpStr,
                                                  xmlPageBuffer);
                        }

                        tmpStr = ark.getSourceServer();
                        if (tmpStr != null) {
                            XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_SRCSERVER", arkXMLTagRes), tmpStr,
                                                  xmlPageBuffer);
                        }

                        tmpStr = ark.getSourceVolume();
                        if (tmpStr != null) {
                            XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_SRCVOLUME", arkXMLTagRes), tmpStr,
                                                  xmlPageBuffer);
                        }

                        // set selected
                        if ((selectedJobs != null) &&
                            (selectedJobs.size() > 0)) {
                            // Names match case-insensitively. The break writes TAG_SELECTED at
                            // most once per job, even if the selection holds the same name twice.
                            for (int j = 0; j < selectedJobs.size(); j++) {
                                String s = ((ARKJob)selectedJobs.get(j)).getName();
                                if (s.equalsIgnoreCase(ark.getName())) {
                                    XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_SELECTED", arkXMLTagRes), "",
                                                          xmlPageBuffer);
                                    break;
                                }
                            }
                        }

                        // build the "(name)" prefix for the schedule entries

                        String jobName = ark.getName();

                        String openParen = NSS.getString(nssSession, "openingParen");
                        String closeParen = NSS.getString(nssSession, "closingParen");
                        String listSeparator = NSS.getString(nssSession, "itemSeparator");

                        StringBuffer jobPrefix = new StringBuffer();
                        // With the strings "(", ")" and ", ", a job named nightly gives the prefix
                        // "(nightly)". The run days Mon and Wed then become "(nightly)Mon, Wed".
                        // The same prefix goes before the run time and the interval.
                        jobPrefix.append(openParen).append(jobName).append(closeParen);
                        tmpStr = jobPrefix.toString();

                        // Days of week
                        ArrayList tmpArray = ark.getScheduledRunDays();
                        if (tmpArray != null) {
                            StringBuffer sb = new StringBuffer(tmpStr);
                            for (int iPos = 0; (iPos < tmpArray.size()); iPos++) {
                                if (iPos != 0) {
                                    sb.append(listSeparator);
                                }
                                sb.append((String)tmpArray.get(iPos));
                            }
                            XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_DAYOFWEEK", arkXMLTagRes),
                                                  sb.toString(), xmlPageBuffer);
                        }

                        // scheduled run time
                        tmpStr2 = ark.getScheduledRunTime();
                        if (tmpStr2 != null) {
                            XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_TIME", arkXMLTagRes),
                                                  new StringBuffer().append(tmpStr).append(tmpStr2).toString(), xmlPageBuffer);
                        }

                        // scheduled interval
                        tmpStr2 = ark.getIntervalUnitAndValue();
                        // The interval is left out when it equals the localized "NoneType" string,
                        // ignoring case.
                        if ((tmpStr2 != null) &&
                            (!tmpStr2.equalsIgnoreCase(NSS.getString(nssSession, "NoneType")))) {
                            XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_SCHEDULEDINTERVAL", arkXMLTagRes),
                                                  new StringBuffer().append(tmpStr).append(tmpStr2).toString(), xmlPageBuffer);
                        }

                        XmlUtil.writeEndTag(NSS.getXMLTag("TAG_JOBLIST", xmlTagRes), xmlPageBuffer);
                    }
                }
            } // end ji != null

            if (displayAllSelected) {
                XmlUtil.writeCDataTag(NSS.getXMLTag("TAG_NSSSELECTALL", xmlTagRes), "", xmlPageBuffer);
            }
        }

        // Finished building page
        return xmlPageBuffer.toString();
    }

    /**
     * This method will be called to sort jobs as necessary.
     * Sorts what's on the screen only.
     * The logic to do the sorting is performed by the comparator classes.
     *
     * @param vList - ArrayList of job data
     * @param sortBy  - type of sort to do (name, date or state; name if not given)
     * @return the sorted array or null if the list is empty
     */
    private ARKJob[] sortJobs(ArrayList vList, String sortBy) {
        // Returns null for a null or empty list, which callers check for.
        if ((vList != null) &&
            (vList.size() > 0)) {
            // convert the list to an array of ARKJob objects
            ARKJob[] jobArray = (ARKJob[])vList.toArray(new ARKJob[0]);
            // A null or empty sort type means sort by name.
            if ((sortBy == null) ||
                (sortBy.length() <= 0)) {
                sortBy = jobSortbyName;
            }

            try {
                // Sort types match ignoring case. Any unknown value sorts like "state".
                if (sortBy.equalsIgnoreCase(jobSortbyName)) {
                    Arrays.sort(jobArray, new NameComparator());
                } else if (sortBy.equalsIgnoreCase(jobSortbyDate)) {
                    Arrays.sort(jobArray, new DateNameComparator());
                } else if (sortBy.equalsIgnoreCase(jobSortbyState)) {
                    Arrays.sort(jobArray, new StateNameComparator());
                } else {
                    // any other sort type sorts by state
                    Arrays.sort(jobArray, new StateNameComparator());
                }
            } catch (ClassCastException cce) {
                // someone passed me something I don't understand, forget about
                // sorting and return unsorted list
                return jobArray;
            }
            return jobArray;
        } else {
            return null;
        }
    }

    /**
     * This method does the job operation (start/stop)
     *
     * @param request - The HttpServlet request
     * @return a string with the XML ready for parsing or an error string
     */
    public String doJobOperation(HttpServletRequest request) {
        NSSStorageMain nssmSession = null;
        NSSServer server = null;

        SelectServer selectServer = nssSession.getSelectServer();
        String lastAction = nssSession.getLastAction();
        // 30018 is returned when no server has been selected in this session.
        if (selectServer == null) {
            return Utils.displayError(nssSession, 30018,
                                      NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                      NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
        }

        // The last action is set by setJobControlStart or setJobControlStop and cleared by
        // cleanup. Without it, 30301 is returned.
        if ((lastAction == null) ||
            (lastAction.length() == 0)) {
            return Utils.displayError(nssSession, 30301,
                                      NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                      NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
        }

        // Only the start or stop tag is accepted. Any other value returns 30302.
        if (!lastAction.equalsIgnoreCase(NSS.getXMLTag("TAG_STARTJOB", arkXMLTagRes)) &&
            !lastAction.equalsIgnoreCase(NSS.getXMLTag("TAG_STOPJOB", arkXMLTagRes))) {
            return Utils.displayError(nssSession, 30302,
                                      NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                      NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
        }

        nssmSession = selectServer.getManager();
        try {
            if (server == null) {
                server = selectServer.getServer();
            }
        } catch (NSSClientException nssce) {
            int errorCode = nssce.getErrorCode();
            if ((errorCode == 30502) ||
                (errorCode == 30501) ||
                (errorCode == 30511) ||
                (errorCode == 30511)) {
                // we don't have a connection, clear the saved off vars
                nssSession.clearSelectServer();
                nssSession.clearServer();
            }
            return Utils.displayError(nssSession, errorCode,
                                      NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                      NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
        } catch (NSSException nsse) {
            return Utils.displayError(nssSession, nsse.getErrorCode(),
                                      NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                      NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
        }

        // if this point is reached we are connected - operate on the jobs in the list
        ArrayList errList = null;
        ArrayList jobsToOperateOn = nssSession.getSelectedARKJobs();
        // A missing flag in the session counts as false.
        Boolean bStartNow = nssSession.getStartNow();
        boolean startNow = false;
        if (bStartNow != null) {
            startNow = bStartNow.booleanValue();
        }

        Boolean bCopyAllFiles = nssSession.getCopyAllFiles();
        boolean copyAllFiles = false;
        if (bCopyAllFiles != null) {
            copyAllFiles = bCopyAllFiles.booleanValue();
        }

        String command = "";
        errList = new ArrayList();

        // The command word is used only in error messages. The call below checks the action again.
        if (lastAction.equalsIgnoreCase(NSS.getXMLTag("TAG_STARTJOB", arkXMLTagRes))) {
            command = "start";
        } else {
            command = "stop";
        }

        // Perform the selected operation....
        for (int i = 0; i < jobsToOperateOn.size(); i++) {
            String name = ((ARKJob)jobsToOperateOn.get(i)).getName();
            try {
                if (lastAction.equalsIgnoreCase(NSS.getXMLTag("TAG_STARTJOB", arkXMLTagRes))) {
                    nssmSession.buildServerMessageARK.startARKJob(server, name, startNow, copyAllFiles);
                } else {
                    nssmSession.buildServerMessageARK.stopARKJob(server, name);
                }
            } catch (NSSClientException nssce) {
                String errorString = Utils.getErrorString(nssSession, nssce.getErrorCode());
                errList.add(MessageFormat.format(NSS.getString(nssSession, "ARKJobActionError"),
                                                 new Object[] { name, command, errorString}));
            } catch (NSSException nsse) {
                String errorString = Utils.getErrorString(nssSession, nsse.getErrorCode());
                errList.add(MessageFormat.format(NSS.getString(nssSession, "ARKJobActionError"),
                                                 new Object[] { name, command, errorString}));
            }
        }

        // Clean up from this operation, but don't clear the job list
        cleanup(request, false);

        // All failures are reported together. With none, the parent page is told to refresh.
        if (errList.size() > 0) {
            return Utils.displayError(errList, NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                      NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes), false);
        } else {
            return Utils.buildRefreshParentXML(NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                               NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
        }
    }

    /**
     * This method sets the HttpServlet session objects for landing on
     * the job control main page.
     *
     * @param request - The HttpServlet request
     * @param fromPageLink - if true, the server, gadget and connect values are taken from the request
     */
    public void setJobControlMainPage(HttpServletRequest request, boolean fromPageLink) {
        // Only a page link carries the server, gadget and connect values. Other arrivals keep what
        // the session already holds.
        if (fromPageLink == true) {
            nssSession.setServer(request);
            nssSession.setFromGadget(request);
            nssSession.setConnect(request);
        }
    }

    /**
     * This method sets the HttpServlet session objects for selected jobs.
     * @param request - The HttpServlet request
     */
    private void setSelectedJobs(HttpServletRequest request) {
        ArrayList jobList = nssSession.getARKJobs();
        ArrayList selectedList = new ArrayList();
        // Each job is selected by a request parameter "jobCheckbox-" plus its name, with the value
        // "on" in any case. For example, "jobCheckbox-nightly=on" selects nightly. Only jobs in
        // the saved list can be selected, and the new selection replaces the old one.
        for (int i = 0; i < jobList.size(); i++) {
            ARKJob aj = (ARKJob)jobList.get(i);
            String name = aj.getName();
            String jobCheckboxName = new StringBuffer().append("jobCheckbox-").append(name).toString();
            String jobCheckbox = request.getParameter(jobCheckboxName);

            if ((jobCheckbox != null) &&
                (jobCheckbox.equalsIgnoreCase("on"))) {
                selectedList.add(aj);
            }
        }
        nssSession.setSelectedARKJobs(selectedList);
    }

    /**
     * This method sets the HttpServlet session objects for starting jobs.
     *
     * @param request - The HttpServlet request
     */
    public void setJobControlStart(HttpServletRequest request) {
        // The selection is taken first, while the session still holds the job list from the last
        // page build.
        setSelectedJobs(request);
        nssSession.setCopyAllFiles(request);
        nssSession.setStartNow(request);
        // The last action is stored last. doJobOperation refuses to run without it.
        nssSession.setLastAction(NSS.getXMLTag("TAG_STARTJOB", arkXMLTagRes));
    }

    /**
     * This method sets the HttpServlet session objects for stopping jobs.
     *
     * @param request - The HttpServlet request
     */
    public void setJobControlStop(HttpServletRequest request) {
        setSelectedJobs(request);
        // Stop needs no start-now or copy-all flags.
        nssSession.setLastAction(NSS.getXMLTag("TAG_STOPJOB", arkXMLTagRes));
    }

    /**
     * This method cleans up the nssSession variables used in the job control pages.
     *
     * @param request - The HttpServlet request
     * @param doArkJobs - if true, the saved job list is cleared too
     */

    public void cleanup(HttpServletRequest request, boolean doArkJobs) {
        // The job list is cleared only on request, because doJobOperation keeps it for the next
        // checkbox match.
        if (doArkJobs) {
            nssSession.clearARKJobs();
        }
        // The start-now and copy-all flags, the last action and the selection are always cleared.
        nssSession.clearStartNow();
        nssSession.clearCopyAllFiles();
        nssSession.clearLastAction();
        nssSession.clearSelectedARKJobs();
    }

    /**
     * This method  connects to the server
     *
     * @param request - The HttpServlet request
     * @return a NSSServer object for the connected server
     * @exception NSSClientException - nss client error
     * @exception NSSException - nss error
     */
    private NSSServer connectToServer(HttpServletRequest request)
    throws NSSClientException, NSSException {
        NSSServer server = null;
        // The connect flag is used up here, so a later page load reuses the saved connection
        // instead of connecting again.
        nssSession.clearConnect();
        nssSession.clearSelectServer();
        // A fresh SelectServer is used. It is saved only if the server turns out to be NetWare.
        SelectServer selectServer = new SelectServer(nssSession);
        try {
            server = selectServer.connectToServer(request, NSS.getXMLTag("TAG_ARKMGMT", xmlTagRes),
                                                  NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE", xmlTagRes));
        } catch (NSSClientException nssce) {
            throw nssce;
        } catch (NSSException nsse) {
            throw nsse;
        }

        // if we didn't throw an exception above then we were successful
        // Check if this is a NetWare server
        String serverOS = nssSession.getOSType();
        // The SelectServer is saved in the session only for a NetWare server. Any other OS,
        // including a null one, throws 30020 and saves nothing.
        if ((serverOS != null) &&
            (serverOS.equalsIgnoreCase("NetWare"))) {
            // save the selected server in the NSS session
            nssSession.setSelectServer(selectServer);
            return server;
        } else {
            //not a netware version
            throw new NSSException(30020);
        }
    }

    /**
     * This method creates an arraylist of breadcrumbs - Breadcrumb objects.
     *
     * @return an arraylist of breadcrumb objects
     */
    private ArrayList createBreadcrumbs() {
        ArrayList bcTrail = new ArrayList();
        // Breadcrumbs are built once per instance and reused. The trail is ARK management, then
        // job control.
        String gadgetID = nssSession.getGadgetInstanceID();

        if (m_bcARKMgmt == null) {
            // The link has the form "NPAction=" tag "&NPState=" tag, with the same tag in both
            // parts.
            m_bcARKMgmt = new Breadcrumb(NSS.getString(nssSession, "arkManagement"),
                                         new StringBuffer().append("NPAction=").append(NSS.getXMLTag("TAG_ARKMAINPAGE",
                                                                                                     xmlTagRes)).append("&NPState=").append(NSS.getXMLTag("TAG_ARKMAINPAGE", xmlTagRes)).toString(),
                                         gadgetID);
        }
        bcTrail.add(m_bcARKMgmt);

        if (m_bcJobControlMgmt == null) {
            m_bcJobControlMgmt = new Breadcrumb(NSS.getString(nssSession, "arkJobControl"),
                                                new StringBuffer().append("NPAction=").append(NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE",
                                                                                                            xmlTagRes)).append("&NPState=").append(NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE",
                                                                                                                                                         xmlTagRes)).toString(),
                                                gadgetID);
        }

        if (m_bcJobControlMgmtCleanup == null) {
            m_bcJobControlMgmtCleanup =
                    new Breadcrumb(NSS.getString(nssSession, "arkJobControl"),
                                   new StringBuffer().append("NPAction=").append(NSS.getXMLTag("TAG_JOBCONTROLCLEANUP",
                                                                                               xmlTagRes)).append("&NPState=").append(NSS.getXMLTag("TAG_JOBCONTROLMAINPAGE",
                                                                                                                                                   xmlTagRes)).toString(),
                                   gadgetID);
        }
        bcTrail.add(m_bcJobControlMgmt);

        return bcTrail;
    }

    /**
     * The logic to do the sorting for jobs by name.
     */
    class NameComparator implements Comparator {
        public int compare(Object obj0, Object obj1) {
            ARKJob c0 = (ARKJob)obj0;
            ARKJob c1 = (ARKJob)obj1;
            int v0 = 0;
            String n0 = c0.getName();
            String n1 = c1.getName();
            // String.compareTo orders by character code, so the order is case-sensitive, for
            // example "Zeta" before "alpha". The result is reduced to -1, 0 or 1.
            int pos = n0.compareTo(n1);
            if (pos < 0) {
                v0 = -1; //n0<n1
            } else if (pos > 0) {
                v0 = 1; //n0>n1
            } else {
                v0 = 0; //n0==n1
            }
            return v0;
        }

        public boolean equals(Object obj) {
            return (obj.equals(this));
        }
    }

    /**
     * The logic to do the sorting for jobs by date.
     */
    class DateNameComparator implements Comparator {
        public int compare(Object obj0, Object obj1) {
            ARKJob c0 = (ARKJob)obj0;
            ARKJob c1 = (ARKJob)obj1;
            int v0 = 0;
            String d0 = (c0.getNextStartDate() == null) ? "" : c0.getNextStartDate();
            String d1 = (c1.getNextStartDate() == null) ? "" : c1.getNextStartDate();
            String nn0 = c0.getName();
            String nn1 = c1.getName();
            // Dates are compared as text, so the order follows the string form of the date. A job
            // with no next start date sorts first. Equal dates are ordered by name.
            int pos = d0.compareTo(d1);
            int pos2 = nn0.compareTo(nn1);
            if (pos < 0) {
                v0 = -1; //d0 < d1
            } else if (pos > 0) {
                v0 = 1; //d0 > d1
            } else if (pos2 < 0) { //second dimension of sort based on job name
                v0 = -1; //n0<n1
            } else if (pos2 > 0) {
                v0 = 1; //n0>n1
            } else {
                v0 = 0; //n0==n1
            }
            return v0;
        }

        public boolean equals(Object obj) {
            return (obj.equals(this));
        }
    }

    /**
     * The logic to do the sorting for jobs by state.
     */
    class StateNameComparator implements Comparator {
        public int compare(Object obj0, Object obj1) {
            ARKJob c0 = (ARKJob)obj0;
            ARKJob c1 = (ARKJob)obj1;
            int v0 = 0;
            String d0 = c0.getState();
            String d1 = c1.getState();
            String nn0 = c0.getName();
            String nn1 = c1.getName();
            // The raw state strings are compared, not the localized text shown on the page. Equal
            // states are ordered by name.
            int pos = d0.compareTo(d1);
            int pos2 = nn0.compareTo(nn1);
            if (pos < 0) {
                v0 = -1; //d0 < d1
            } else if (pos > 0) {
                v0 = 1; //d0 > d1
            } else if (pos2 < 0) { //second dimension of sort based on job name
                v0 = -1; //n0<n1
            } else if (pos2 > 0) {
                v0 = 1; //n0>n1
            } else {
                v0 = 0; //n0==n1
            }
            return v0;
        }

        public boolean equals(Object obj) {
            return (obj.equals(this));
        }
    }
}
