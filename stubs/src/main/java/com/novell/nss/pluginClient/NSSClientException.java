// Stand-in for the storage management client's error, carrying a message code.
package com.novell.nss.pluginClient;

public class NSSClientException extends Exception
{
	private final int errorCode;

	public NSSClientException(int errorCode)
	{
		super("error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
