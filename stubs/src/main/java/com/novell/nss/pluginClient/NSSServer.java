// Stand-in for the archive server: one in memory per served server name for the life of the
// process, holding its archive configuration, its jobs (the default job from the start) and its
// log. The served names and their OS types come from servers.properties.
package com.novell.nss.pluginClient;

import com.novell.nss.managelib.ARKCfg;
import com.novell.nss.managelib.ARKCfgJob;
import com.novell.nss.managelib.ARKLog;
import com.novell.nss.managelib.NSS;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class NSSServer
{
	private static final Properties served = new Properties();
	private static final Map<String, NSSServer> servers = new HashMap<>();

	static
	{
		try (InputStream in = NSSServer.class.getResourceAsStream("/servers.properties"))
		{
			served.load(in);
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private final String osType;
	public ARKCfg cfg = new ARKCfg(null);
	public final ArrayList<ARKCfgJob> jobs = new ArrayList<>();
	public final Map<String, Calendar> lastStarts = new HashMap<>();
	/** Oldest first. */
	public final ArrayList<ARKLog> log = new ArrayList<>();

	private NSSServer(String name, String osType)
	{
		this.osType = osType;
		cfg.setVolumeName("ARCHIVE");
		cfg.setPath("/archive");
		cfg.setEDirUserName("admin." + name);
		cfg.setDBUserName("arkdb");
		cfg.setDBPort("5432");
		cfg.setDisplayLog(true);
		cfg.setArkRunning(true);
		ARKCfgJob defaultJob = new ARKCfgJob(null);
		defaultJob.setJobName(NSS.getXMLTag("TAG_DEFAULT", NSS.setUpGadgetResourceBundle()));
		defaultJob.setIsDefault(true);
		defaultJob.setScheduledRunTime("23:00");
		defaultJob.setDeletePolicyUseDefaults(true);
		jobs.add(defaultJob);
	}

	/** The server of that name; one that is not served: 30501. */
	public static synchronized NSSServer connect(String name) throws NSSClientException
	{
		String osType = served.getProperty(name);
		if (osType == null)
		{
			throw new NSSClientException(30501);
		}
		return servers.computeIfAbsent(name, n -> new NSSServer(n, osType));
	}

	public String getOSType()
	{
		return osType;
	}
}
