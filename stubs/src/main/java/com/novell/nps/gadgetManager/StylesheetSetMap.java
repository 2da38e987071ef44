// Stand-in for the portal host's map of a gadget's stylesheet sets, by set name.
package com.novell.nps.gadgetManager;

import java.util.LinkedHashMap;

public class StylesheetSetMap extends LinkedHashMap<String, StylesheetSet>
{
	public void put(StylesheetSet set)
	{
		put(set.name, set);
	}
}
