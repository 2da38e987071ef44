// Stand-in for the storage management library's breadcrumb: a label and the link parameters.
package com.novell.nss.managelib;

public class Breadcrumb
{
	final String label;
	final String params;
	final String gadgetInstanceID;

	public Breadcrumb(String label, String params, String gadgetInstanceID)
	{
		this.label = label;
		this.params = params;
		this.gadgetInstanceID = gadgetInstanceID;
	}
}
