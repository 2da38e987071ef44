// Stand-in for the storage management library's archive configuration of a server.
package com.novell.nss.managelib;

public class ARKCfg implements Cloneable
{
	private String volumeName;
	private String path;
	private String eDirUserName;
	private String DBUserName;
	private String DBPort;
	private boolean displayLog;
	private boolean arkRunning;

	public ARKCfg(NSSSession session)
	{
	}

	ARKCfg copy()
	{
		try
		{
			return (ARKCfg) clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String getVolumeName() { return volumeName; }
	public void setVolumeName(String volumeName) { this.volumeName = volumeName; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getEDirUserName() { return eDirUserName; }
	public void setEDirUserName(String eDirUserName) { this.eDirUserName = eDirUserName; }
	public String getDBUserName() { return DBUserName; }
	public void setDBUserName(String DBUserName) { this.DBUserName = DBUserName; }
	public String getDBPort() { return DBPort; }
	public void setDBPort(String DBPort) { this.DBPort = DBPort; }
	public boolean getDisplayLog() { return displayLog; }
	public void setDisplayLog(boolean displayLog) { this.displayLog = displayLog; }
	public boolean getArkRunning() { return arkRunning; }
	public void setArkRunning(boolean arkRunning) { this.arkRunning = arkRunning; }
}
