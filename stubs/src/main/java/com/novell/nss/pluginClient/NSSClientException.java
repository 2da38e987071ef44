// Stand-in for the storage management client's error, carrying a message code.
package com.novell.nss.pluginClient;

import com.novell.nss.managelib.NSSException;

public class NSSClientException extends NSSException
{
	public NSSClientException(int errorCode)
	{
		super(errorCode);
	}
}
