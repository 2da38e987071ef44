// Stand-in for the portal host's sign-in broker failure.
package com.novell.emframe.dev;

public class AuthBrokerWrappedRuntimeException extends RuntimeException
{
	public AuthBrokerWrappedRuntimeException(String message)
	{
		super(message);
	}
}
