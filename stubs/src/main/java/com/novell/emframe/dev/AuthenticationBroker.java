// Stand-in for the portal host's sign-in broker. Sign-in is not rebuilt: the "nss" API object
// it hands out holds no credentials.
package com.novell.emframe.dev;

import com.novell.nss.managelib.NSSAuthenticator;

public class AuthenticationBroker
{
	public Object getAPIObject(String name)
	{
		if (!"nss".equals(name))
		{
			throw new AuthBrokerWrappedRuntimeException("no API object " + name);
		}
		return new NSSAuthenticator();
	}
}
