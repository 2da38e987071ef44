// Stand-in for the portal host's XML writing helpers.
package com.novell.nps.gadgetManager;

public class XmlUtil
{
	public static void writeStartTag(String tag, StringBuffer xml)
	{
		xml.append('<').append(tag).append('>');
	}

	public static void writeEndTag(String tag, StringBuffer xml)
	{
		xml.append("</").append(tag).append('>');
	}

	/** Writes the text escaped; a null text writes an empty element. */
	public static void writeTag(String tag, String text, StringBuffer xml)
	{
		writeStartTag(tag, xml);
		if (text != null)
		{
			xml.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		writeEndTag(tag, xml);
	}

	/** Writes the text as CDATA; a null text writes an empty element. */
	public static void writeCDataTag(String tag, String text, StringBuffer xml)
	{
		writeStartTag(tag, xml);
		if (text != null)
		{
			xml.append("<![CDATA[").append(text.replace("]]>", "]]]]><![CDATA[>")).append("]]>");
		}
		writeEndTag(tag, xml);
	}
}
