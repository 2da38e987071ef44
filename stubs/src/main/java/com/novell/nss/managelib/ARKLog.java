// Stand-in for the storage management library's archive log entry.
package com.novell.nss.managelib;

public class ARKLog
{
	private final String jobName;
	private final String severity;
	private final String logTime;
	private final String message;

	ARKLog(String jobName, String severity, String logTime, String message)
	{
		this.jobName = jobName;
		this.severity = severity;
		this.logTime = logTime;
		this.message = message;
	}

	public String getJobName() { return jobName; }
	/** error, warning or normal. */
	public String getSeverity() { return severity; }
	/** yyyyMMddHHmmss. */
	public String getLogTime() { return logTime; }
	public String getMessage() { return message; }
}
