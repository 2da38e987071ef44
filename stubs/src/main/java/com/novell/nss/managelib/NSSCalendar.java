// Stand-in for the storage management library's calendar pop-up: the weeks of a month, and the
// moves of the log filter's start date to another year or month.
package com.novell.nss.managelib;

import com.novell.nps.gadgetManager.XmlUtil;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class NSSCalendar
{
	private static final ResourceBundle tags = NSS.setUpGadgetResourceBundle();

	public String[] months = Arrays.copyOf(new DateFormatSymbols(Locale.ENGLISH).getMonths(), 12);
	private final NSSSession nssSession;

	public NSSCalendar(NSSSession nssSession)
	{
		this.nssSession = nssSession;
	}

	/** The month's weeks, Sunday first, each day a day number or empty before the first. */
	public String buildMonth(Calendar calendar, int month, int year)
	{
		StringBuffer xml = new StringBuffer();
		calendar.set(year, month, 1);
		int lead = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int cells = lead + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int cell = 0; cell < cells; cell++)
		{
			if (cell % 7 == 0)
			{
				XmlUtil.writeStartTag("week", xml);
			}
			XmlUtil.writeTag("day", (cell < lead) ? "" : String.valueOf(cell - lead + 1), xml);
			if (cell % 7 == 6 || cell == cells - 1)
			{
				XmlUtil.writeEndTag("week", xml);
			}
		}
		return xml.toString();
	}

	public void changeYear(HttpServletRequest request)
	{
		String year = request.getParameter(NSS.getXMLTag("TAG_NSSSELECTEDYEAR", tags));
		ARKLogFilter filter = nssSession.getARKLogFilter();
		if (filter != null && year != null && year.matches("\\d{4}"))
		{
			move(filter.getStartCalendar(), Integer.parseInt(year), filter.getStartCalendar().get(Calendar.MONTH));
		}
	}

	/** The month is given by its name. */
	public void changeMonth(HttpServletRequest request)
	{
		int month = Arrays.asList(months).indexOf(request.getParameter(NSS.getXMLTag("TAG_NSSSELECTEDMONTH", tags)));
		ARKLogFilter filter = nssSession.getARKLogFilter();
		if (filter != null && month >= 0)
		{
			move(filter.getStartCalendar(), filter.getStartCalendar().get(Calendar.YEAR), month);
		}
	}

	/** Keeps the day, or the month's last day where the month is shorter. */
	private static void move(Calendar calendar, int year, int month)
	{
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(year, month, 1);
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}
}
