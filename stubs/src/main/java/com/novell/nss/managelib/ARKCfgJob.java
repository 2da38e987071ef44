// Stand-in for the storage management library's archive job configuration. The request setters
// read the form field named by the matching tag.
package com.novell.nss.managelib;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class ARKCfgJob implements Cloneable
{
	private static final ResourceBundle tags = NSS.setUpGadgetResourceBundle();
	private static final ResourceBundle arkTags = NSS.setUpARKResourceBundle();

	private String jobName;
	private String serverNameAndContext;
	private String volumeName;
	private String volumePath;
	private String snapshotName;
	private boolean isDefault;
	private boolean isNewJob;
	private boolean changedMembers;
	private boolean defaultFullCopy;
	private boolean copyAllFiles;
	private boolean overRideDefault;
	private boolean jobStopped;
	private boolean startNow;
	private boolean keepCurrentCopy;
	private boolean deletePolicyUseDefaults;
	private ArrayList includePath;
	private ArrayList includeExt;
	private ArrayList includePattern;
	private ArrayList excludePath;
	private ArrayList excludeExt;
	private ArrayList excludePattern;
	private ArrayList scheduledRunDays;
	private String scheduledRunTime;
	private String frequencyIntervalUnit;
	private String frequencyIntervalValue;
	private String deleteIntervalUnit;
	private String deleteIntervalValue;
	private String maxKeepTimeUnit;
	private String maxKeepTimeValue;
	private String maxKeepTimeVersions;

	public ARKCfgJob(NSSSession session)
	{
	}

	/** A copy that shares the lists, which the gadget replaces and never changes. */
	ARKCfgJob copy()
	{
		try
		{
			return (ARKCfgJob) clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String getJobName() { return jobName; }
	public void setJobName(String jobName) { this.jobName = jobName; }
	public void setJobName(HttpServletRequest request) { jobName = request.getParameter(NSS.getXMLTag("TAG_JOBNAME", tags)); }

	/** The job's source server, written name.context. */
	public String getServerNameAndContext() { return serverNameAndContext; }
	public void setServerNameAndContext(HttpServletRequest request) { serverNameAndContext = request.getParameter(NSS.getXMLTag("TAG_JOBSERVERNAME", tags)); }
	/** The part before the first dot; empty when the job names no server. */
	public String getServerName() { return ((serverNameAndContext == null) ? "" : serverNameAndContext).split("\\.", 2)[0]; }

	public String getServerContext()
	{
		int dot = (serverNameAndContext == null) ? -1 : serverNameAndContext.indexOf('.');
		return (dot < 0) ? null : serverNameAndContext.substring(dot + 1);
	}

	public String getVolumeName() { return volumeName; }
	public void setVolumeName(HttpServletRequest request) { volumeName = request.getParameter(NSS.getXMLTag("TAG_JOBVOLUMENAME", tags)); }
	public String getVolumePath() { return volumePath; }
	public void setVolumePath(String volumePath) { this.volumePath = volumePath; }
	public String getSnapshotName() { return snapshotName; }
	public void setSnapshotName(HttpServletRequest request) { snapshotName = request.getParameter(NSS.getXMLTag("TAG_SNAPSHOTPOOL", arkTags)); }

	public boolean getIsDefault() { return isDefault; }
	public void setIsDefault(boolean isDefault) { this.isDefault = isDefault; }
	public boolean getIsNewJob() { return isNewJob; }
	public void setIsNewJob(boolean isNewJob) { this.isNewJob = isNewJob; }
	public void setChangedMembers(boolean changedMembers) { this.changedMembers = changedMembers; }
	public boolean getDefaultFullCopy() { return defaultFullCopy; }
	public boolean getCopyAllFiles() { return copyAllFiles; }
	public void setCopyAllFiles(boolean copyAllFiles) { this.copyAllFiles = copyAllFiles; }
	public boolean getOverRideDefault() { return overRideDefault; }
	public void setOverRideDefault(boolean overRideDefault) { this.overRideDefault = overRideDefault; }
	public boolean getJobStopped() { return jobStopped; }
	public void setJobStopped(boolean jobStopped) { this.jobStopped = jobStopped; }
	public boolean getStartNow() { return startNow; }
	public void setStartNow(boolean startNow) { this.startNow = startNow; }
	public boolean getKeepCurrentCopy() { return keepCurrentCopy; }
	public void setKeepCurrentCopy(HttpServletRequest request) { keepCurrentCopy = request.getParameter(NSS.getXMLTag("TAG_MAXKEEPCURRENTCOPY", tags)) != null; }
	public boolean getDeletePolicyUseDefaults() { return deletePolicyUseDefaults; }
	public void setDeletePolicyUseDefaults(boolean deletePolicyUseDefaults) { this.deletePolicyUseDefaults = deletePolicyUseDefaults; }

	public ArrayList getIncludePath() { return includePath; }
	public void setIncludePath(ArrayList includePath) { this.includePath = includePath; }
	public ArrayList getIncludeExt() { return includeExt; }
	public void setIncludeExt(ArrayList includeExt) { this.includeExt = includeExt; }
	public ArrayList getIncludePattern() { return includePattern; }
	public void setIncludePattern(ArrayList includePattern) { this.includePattern = includePattern; }
	public ArrayList getExcludePath() { return excludePath; }
	public void setExcludePath(ArrayList excludePath) { this.excludePath = excludePath; }
	public ArrayList getExcludeExt() { return excludeExt; }
	public void setExcludeExt(ArrayList excludeExt) { this.excludeExt = excludeExt; }
	public ArrayList getExcludePattern() { return excludePattern; }
	public void setExcludePattern(ArrayList excludePattern) { this.excludePattern = excludePattern; }

	/** The run days, each a day's tag name. */
	public ArrayList getScheduledRunDays() { return scheduledRunDays; }
	public void setScheduledRunDays(ArrayList scheduledRunDays) { this.scheduledRunDays = scheduledRunDays; }
	/** The run time, written HH:mm. */
	public String getScheduledRunTime() { return scheduledRunTime; }
	public void setScheduledRunTime(String scheduledRunTime) { this.scheduledRunTime = scheduledRunTime; }
	public String getFrequencyIntervalUnit() { return frequencyIntervalUnit; }
	public void setFrequencyIntervalUnit(String frequencyIntervalUnit) { this.frequencyIntervalUnit = frequencyIntervalUnit; }
	public String getFrequencyIntervalValue() { return frequencyIntervalValue; }
	public void setFrequencyIntervalValue(String frequencyIntervalValue) { this.frequencyIntervalValue = frequencyIntervalValue; }
	public String getDeleteIntervalUnit() { return deleteIntervalUnit; }
	public void setDeleteIntervalUnit(String deleteIntervalUnit) { this.deleteIntervalUnit = deleteIntervalUnit; }
	public String getDeleteIntervalValue() { return deleteIntervalValue; }
	public void setDeleteIntervalValue(String deleteIntervalValue) { this.deleteIntervalValue = deleteIntervalValue; }
	public String getMaxKeepTimeUnit() { return maxKeepTimeUnit; }
	public void setMaxKeepTimeUnit(String maxKeepTimeUnit) { this.maxKeepTimeUnit = maxKeepTimeUnit; }
	public String getMaxKeepTimeValue() { return maxKeepTimeValue; }
	public void setMaxKeepTimeValue(String maxKeepTimeValue) { this.maxKeepTimeValue = maxKeepTimeValue; }
	public String getMaxKeepTimeVersions() { return maxKeepTimeVersions; }
	public void setMaxKeepTimeVersions(String maxKeepTimeVersions) { this.maxKeepTimeVersions = maxKeepTimeVersions; }
}
