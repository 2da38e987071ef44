// Stand-in for the portal host's map of a gadget's resource sets; this gadget registers none.
package com.novell.nps.gadgetManager;

public class ResourceSetMap
{
}
