// Stand-in for the storage management library's log filter: which entries the view log page
// shows, and where its paging stands.
package com.novell.nss.managelib;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ARKLogFilter
{
	private ArrayList jobNames;
	private ArrayList selectedJobNames;
	private boolean selectAllJobs = true;
	private ArrayList severity;
	private boolean selectAllSeverity;
	private int numOfEntries = 20;
	private String startHere;
	private boolean olderEntry;
	private boolean startNow;
	private Calendar startCalendar;
	private String startTime;

	public ArrayList getJobNames() { return jobNames; }
	public void setJobNames(ArrayList jobNames) { this.jobNames = jobNames; }
	public ArrayList getSelectedJobNames() { return selectedJobNames; }
	public void setSelectedJobNames(ArrayList selectedJobNames) { this.selectedJobNames = selectedJobNames; }
	public boolean getSelectAllJobs() { return selectAllJobs; }
	public void setSelectAllJobs(boolean selectAllJobs) { this.selectAllJobs = selectAllJobs; }
	/** The severities shown; a null list shows all. */
	public ArrayList getSeverity() { return severity; }
	public void setSeverity(ArrayList severity) { this.severity = severity; }
	public boolean getSelectAllSeverity() { return selectAllSeverity; }
	public void setSelectAllSeverity(boolean selectAllSeverity) { this.selectAllSeverity = selectAllSeverity; }
	public int getNumOfEntries() { return numOfEntries; }
	public void setNumOfEntries(int numOfEntries) { this.numOfEntries = numOfEntries; }
	/** newest (or null), oldest, or cookie: a page older or newer than the one shown last. */
	public String getStartHere() { return startHere; }
	public void setStartHere(String startHere) { this.startHere = startHere; }
	public boolean getOlderEntry() { return olderEntry; }
	public void setOlderEntry(boolean olderEntry) { this.olderEntry = olderEntry; }
	/** True: no start date and time. */
	public boolean getStartNow() { return startNow; }
	public void setStartNow(boolean startNow) { this.startNow = startNow; }
	public Calendar getStartCalendar() { return startCalendar; }
	public void setStartCalendar(Calendar startCalendar) { this.startCalendar = startCalendar; }
	/** HH:mm or HH:mm:ss. */
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }

	/** The start calendar's date, yyyy-MM-dd. */
	public String getStartDate()
	{
		return (startCalendar == null) ? null : new SimpleDateFormat("yyyy-MM-dd").format(startCalendar.getTime());
	}
}
