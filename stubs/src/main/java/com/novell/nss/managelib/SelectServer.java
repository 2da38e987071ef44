// Stand-in for the storage management library's server selection: the connection to the server
// named in the session.
package com.novell.nss.managelib;

import com.novell.nss.pluginClient.NSSClientException;
import com.novell.nss.pluginClient.NSSServer;

import javax.servlet.http.HttpServletRequest;

public class SelectServer
{
	private final NSSSession session;
	private NSSStorageMain manager;
	private NSSServer server;

	public SelectServer(NSSSession session)
	{
		this.session = session;
	}

	/** Connects to the session's server and stores its OS type in the session. */
	public NSSServer connectToServer(HttpServletRequest request, String root, String page) throws NSSClientException, NSSException
	{
		String name = session.getServer();
		if (name == null || name.length() == 0)
		{
			throw new NSSException(30018);
		}
		server = NSSServer.connect(name);
		session.setOSType(server.getOSType());
		return server;
	}

	public NSSStorageMain getManager()
	{
		if (manager == null)
		{
			manager = new NSSStorageMain();
		}
		return manager;
	}

	public void clearManager()
	{
		manager = null;
	}

	public NSSServer getServer() throws NSSClientException, NSSException
	{
		if (server == null)
		{
			throw new NSSClientException(30502);
		}
		return server;
	}
}
