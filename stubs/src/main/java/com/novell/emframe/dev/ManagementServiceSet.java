// Stand-in for the portal host's service set; its one service here is the sign-in broker.
package com.novell.emframe.dev;

public class ManagementServiceSet
{
	private final AuthenticationBroker authenticationBroker = new AuthenticationBroker();

	public AuthenticationBroker getAuthenticationBroker()
	{
		return authenticationBroker;
	}
}
