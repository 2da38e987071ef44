// Stand-in for the storage management library's job control entry: one job as the archive
// server reports it.
package com.novell.nss.managelib;

import java.util.ArrayList;

public class ARKJob
{
	String name;
	String state;
	String nextStartDate;
	String lastStartDate;
	String sourceServer;
	String sourceVolume;
	ArrayList scheduledRunDays;
	String scheduledRunTime;
	String intervalUnitAndValue;

	public String getName() { return name; }
	/** The raw state, running or stopped. */
	public String getState() { return state; }
	/** yyyy-MM-dd HH:mm, or empty when none. */
	public String getNextStartDate() { return nextStartDate; }
	public String getLastStartDate() { return lastStartDate; }
	public String getSourceServer() { return sourceServer; }
	public String getSourceVolume() { return sourceVolume; }
	public ArrayList getScheduledRunDays() { return scheduledRunDays; }
	public String getScheduledRunTime() { return scheduledRunTime; }
	public String getIntervalUnitAndValue() { return intervalUnitAndValue; }
}
