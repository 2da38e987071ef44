// Stand-in for the portal host's gadget exception.
package com.novell.nps.gadgetManager;

public class GadgetInstanceException extends Exception
{
	public GadgetInstanceException(String message)
	{
		super(message);
	}
}
