// Stand-in for the storage management library's page helpers: the XML of error, warning, status
// and refresh pages, and of breadcrumbs.
package com.novell.nss.managelib;

import com.novell.nps.gadgetManager.XmlUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class Utils
{
	private static final String ERROR = "nssError";
	private static final String CLOSE_WINDOW = "<closeWindow></closeWindow>";

	/** The message of the code, with the session's server name for a {0} in it. */
	public static String displayError(NSSSession session, int code, String root, String page)
	{
		return displayError(MessageFormat.format(getErrorString(session, code), session.getServer()), root, page);
	}

	public static String displayError(String message, String root, String page)
	{
		return displayError(message, root, page, false);
	}

	public static String displayError(String message, String root, String page, boolean closeWindow)
	{
		return displayError(new ArrayList<>(List.of(message)), root, page, closeWindow);
	}

	public static String displayError(ArrayList messages, String root, String page, boolean closeWindow)
	{
		return buildPage(root, ERROR, page, messages, closeWindow ? CLOSE_WINDOW : "");
	}

	public static String displayWarning(String message, String root, String page, String okAction, String okState)
	{
		StringBuffer ok = new StringBuffer();
		XmlUtil.writeTag("okAction", okAction, ok);
		XmlUtil.writeTag("okState", okState, ok);
		return buildPage(root, "nssWarning", page, List.of(message), ok.toString());
	}

	public static String displayStatus(String message, String root, String page)
	{
		return buildPage(root, "nssStatus", page, List.of(message), "");
	}

	public static String getErrorString(NSSSession session, int code)
	{
		return NSS.getString(session, "error." + code);
	}

	/** True exactly for a page that displayError made. */
	public static boolean checkForErrors(String xml)
	{
		return xml.startsWith("<" + ERROR + ">", xml.indexOf('>') + 1);
	}

	public static String buildRefreshParentXML(String root, String page)
	{
		return buildPage(root, "refreshParent", page, List.of(), "");
	}

	public static String buildCloseRefreshParentXML(String root, String page, boolean reload)
	{
		return buildPage(root, "refreshParent", page, List.of(), CLOSE_WINDOW + (reload ? "<reload></reload>" : ""));
	}

	public static String buildBreadcrumbData(HttpServletRequest request, ArrayList breadcrumbs, ResourceBundle tags)
	{
		StringBuffer xml = new StringBuffer();
		XmlUtil.writeStartTag("breadcrumbs", xml);
		for (Object each : breadcrumbs)
		{
			Breadcrumb breadcrumb = (Breadcrumb) each;
			XmlUtil.writeStartTag("breadcrumb", xml);
			XmlUtil.writeCDataTag("label", breadcrumb.label, xml);
			XmlUtil.writeTag("params", breadcrumb.params, xml);
			XmlUtil.writeTag("gadget", breadcrumb.gadgetInstanceID, xml);
			XmlUtil.writeEndTag("breadcrumb", xml);
		}
		XmlUtil.writeEndTag("breadcrumbs", xml);
		return xml.toString();
	}

	private static String buildPage(String root, String kind, String page, List messages, String more)
	{
		StringBuffer xml = new StringBuffer();
		XmlUtil.writeStartTag(root, xml);
		XmlUtil.writeStartTag(kind, xml);
		XmlUtil.writeTag("page", page, xml);
		for (Object message : messages)
		{
			XmlUtil.writeCDataTag("message", (String) message, xml);
		}
		xml.append(more);
		XmlUtil.writeEndTag(kind, xml);
		XmlUtil.writeEndTag(root, xml);
		return xml.toString();
	}
}
