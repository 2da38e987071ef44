// Stand-in for the portal host's stylesheet set: records the names (XSL rendering is the host's).
package com.novell.nps.gadgetManager;

import java.util.ArrayList;
import java.util.List;

public class StylesheetSet
{
	final String name;
	final List<String> stylesheets = new ArrayList<>();

	public StylesheetSet(String name)
	{
		this.name = name;
	}

	public void add(String stylesheet)
	{
		stylesheets.add(stylesheet);
	}

	public String toString()
	{
		return name + " " + stylesheets;
	}
}
