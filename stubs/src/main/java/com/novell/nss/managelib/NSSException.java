// Stand-in for the storage management library's error, carrying a message code.
package com.novell.nss.managelib;

public class NSSException extends Exception
{
	private final int errorCode;

	public NSSException(int errorCode)
	{
		super("error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
