/*
 * Supplies a fixed table of XML element names as a Java resource bundle. Each symbolic key maps to
 * a camelCase element name, such as archiveAdminRequest, jobName or maxKeepVersions.
 * ListResourceBundle reads the table through getContents and answers lookups by key. For example,
 * getString("TAG_JOBNAME") returns "jobName", while an unknown key throws
 * MissingResourceException.
 */
package com.novell.ark.gadgets;

import java.util.ListResourceBundle;

public class ARKXmlTags extends ListResourceBundle 
{
    /**
     * Returns the static table itself rather than a copy. ListResourceBundle calls this when it
     * first needs the entries and builds its own key map from them, so callers must not change the
     * returned rows.
     */
    public Object[][] getContents() { return contents; }

    /**
     * Each row pairs a key with its value, and both must be non-null strings, because
     * ListResourceBundle rejects a null key or value with a NullPointerException. Values are
     * written exactly as the element names are spelled, in camelCase, so "TAG_SNAPSHOTPOOL" yields
     * "snapshotPool".
     */
    static private final Object[][] contents = 
	{
		// Common Nodes
		{"TAG_ARCHIVEADMINREQUEST", "archiveAdminRequest"},
		{"TAG_ARCHIVEADMINREPLY", "archiveAdminReply"},
		{"TAG_DESCRIPTION", "description"},
		{"TAG_RESULT", "result"},

		{"TAG_ALL", "all"},
		{"TAG_ARCHIVELOG", "archiveLog"},
		{"TAG_ARCHIVEPATH", "archivePath"},
		{"TAG_ARKCONFIG", "arkConfig"},
		{"TAG_ARKCONFIGINFO", "arkConfigInfo"},
		{"TAG_ARKRUNNING", "arkRunning"},
		{"TAG_AUTHENTICATION", "authentication"},
		{"TAG_BASIC", "basic"},
		{"TAG_COOKIE", "cookie"},
		{"TAG_COPYALL", "copyAll"},
		{"TAG_DAILY", "daily"},
		{"TAG_DATE", "date"},
		{"TAG_DAYS", "days"},
		{"TAG_DAYOFWEEK", "dayOfWeek"},
		{"TAG_DATABASE", "database"},
		{"TAG_DEFAULTS", "defaults"},
		{"TAG_DELETEPOLICY", "deletePolicy"},
		{"TAG_DESCRIPTION", "description"},
		{"TAG_DIRECTION", "direction"},
		{"TAG_DISPLAYLOG", "displayLog"},
		{"TAG_EDIRECTORY", "eDirectory"},
		{"TAG_ERROR", "error"},
		{"TAG_EXCLUDE", "exclude"},
		{"TAG_EXTENSION", "extension"},
		{"TAG_FILTER", "filter"},
		{"TAG_FREQUENCY", "frequency"},
		{"TAG_FRIDAY", "friday"},
		{"TAG_FULLCOPY", "fullCopy"},
		{"TAG_GETINFO", "getInfo"},
		{"TAG_GETJOBINFO", "getJobInfo"},
		{"TAG_GETLOGTIMERANGE", "getLogTimeRange"},
		{"TAG_HOUR", "hour"},
		{"TAG_HOURS", "hours"},
		{"TAG_INCLUDE", "include"},
		{"TAG_INTERVAL", "interval"},
		{"TAG_ITEM", "item"},
		{"TAG_ITEMS", "items"},
		{"TAG_JOB", "job"},
		{"TAG_JOBCONTROL", "jobControl"},
		{"TAG_JOBNAME", "jobName"},
		{"TAG_JOBNAMES", "jobNames"},
		{"TAG_JOBS", "jobs"},
		{"TAG_JOBSTATUS", "jobStatus"},
		{"TAG_LASTSTARTDATE", "lastStartDate"},
		{"TAG_LISTJOBNAMES", "listJobNames"},
		{"TAG_LOGINFO", "logInfo"},
		{"TAG_MAXKEEPTIME", "maxKeepTime"},
		{"TAG_MAXKEEPVERSIONS", "maxKeepVersions"},
		{"TAG_MESSAGE", "message"},
		{"TAG_MINUTE", "minute"},
		{"TAG_MINUTES", "minutes"},
		{"TAG_MONDAY", "monday"},
		{"TAG_NAME", "name"},
		{"TAG_NEWER", "newer"},
		{"TAG_NEWEST", "newest"},
		{"TAG_NEWESTTIME", "newestTime"},
		{"TAG_NEXTSTARTDATE", "nextStartDate"},
		{"TAG_NOFULLCOPY", "noFullCopy"},
		{"TAG_NORMAL", "normal"},
		{"TAG_NOW", "now"},
		{"TAG_NUMOFENTRIES", "numOfEntries"},
		{"TAG_OLDER", "older"},
		{"TAG_OLDEST", "oldest"},
		{"TAG_OLDESTTIME", "oldestTime"},
		{"TAG_PASSWORD", "password"},
		{"TAG_PATH", "path"},
		{"TAG_PATTERN", "pattern"},
		{"TAG_PORTNUMBER", "portNumber"},
		{"TAG_QUERYLOG", "queryLog"},
		{"TAG_RESULT", "result"},
		{"TAG_RUNNING", "running"},
		{"TAG_SATURDAY", "saturday"},
		{"TAG_SCHEDULED", "scheduled"},
		{"TAG_SCHEDULEDINTERVAL", "scheduledInterval"},
		{"TAG_SECONDS", "seconds"},
		{"TAG_SELECTED", "selected"},
		{"TAG_SERVER", "server"},
		{"TAG_SERVERCONTEXT", "serverContext"},
		{"TAG_SETINFO", "setInfo"},
		{"TAG_SEVERITY", "severity"},
		{"TAG_SOURCE", "source"},
		{"TAG_SNAPSHOTPOOL", "snapshotPool"},
		{"TAG_SRCSERVER", "srcServer"},
		{"TAG_SRCVOLUME", "srcVolume"},
		{"TAG_START", "start"},
		{"TAG_STARTDATE", "startDate"},
		{"TAG_STARTJOB", "startJob"},
		{"TAG_STARTHERE", "startHere"},
		{"TAG_STATE", "state"},
		{"TAG_STOPJOB", "stopJob"},
		{"TAG_STOPPED", "stopped"},
		{"TAG_SUNDAY", "sunday"},
		{"TAG_TIME", "time"},
		{"TAG_THURSDAY", "thursday"},
		{"TAG_TREE", "tree"},
		{"TAG_TUESDAY", "tuesday"},
		{"TAG_UNIT", "unit"},
		{"TAG_USER", "user"},
		{"TAG_VALUE", "value"},
		{"TAG_VOLUME", "volume"},
		{"TAG_WARNING", "warning"},
		{"TAG_WEDNESDAY", "wednesday"}    	
    };
}
