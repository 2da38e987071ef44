// Stand-in for the storage management library's static helpers: bundles, strings and date texts.
package com.novell.nss.managelib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ResourceBundle;

public class NSS
{
	private static final ResourceBundle strings = ResourceBundle.getBundle("com.novell.nss.managelib.NSSStrings");

	public static ResourceBundle setUpGadgetResourceBundle()
	{
		return ResourceBundle.getBundle("com.novell.nss.managelib.GadgetXmlTags");
	}

	public static ResourceBundle setUpARKResourceBundle()
	{
		return ResourceBundle.getBundle("com.novell.ark.gadgets.ARKXmlTags");
	}

	public static String getXMLTag(String key, ResourceBundle bundle)
	{
		return bundle.getString(key);
	}

	public static String getString(NSSSession session, String key)
	{
		return strings.getString(key);
	}

	/** Display text of a raw job state. */
	public static String getARKJobStateString(NSSSession session, String state)
	{
		return getString(session, "state." + state);
	}

	/** Display date and time of a log time written yyyyMMddHHmmss. */
	public static String changeToDateFormat(NSSSession session, String logTime)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(convertToCalendar(logTime).getTime());
	}

	/** Display time of a time written HHmmss, with or without the seconds. */
	public static String changeToTimeFormat(NSSSession session, String time, boolean withSeconds)
	{
		return time.substring(0, 2) + ":" + time.substring(2, 4) + (withSeconds ? ":" + time.substring(4, 6) : "");
	}

	public static Calendar convertToCalendar(String logTime)
	{
		Calendar calendar = Calendar.getInstance();
		try
		{
			calendar.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(logTime));
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException(logTime);
		}
		return calendar;
	}
}
