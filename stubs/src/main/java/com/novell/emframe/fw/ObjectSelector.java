// Stand-in for the portal host's object selector: keeps its state parameter in the HTTP session.
package com.novell.emframe.fw;

import javax.servlet.http.HttpServletRequest;

public class ObjectSelector
{
	public static void saveOSState(HttpServletRequest request, String name)
	{
		String value = request.getParameter(name);
		if (value != null)
		{
			request.getSession(true).setAttribute(name, value);
		}
	}
}
