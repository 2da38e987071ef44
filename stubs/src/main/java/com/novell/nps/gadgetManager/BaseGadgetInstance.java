// Stand-in for the portal host's gadget base class: holds what the host hands a gadget.
package com.novell.nps.gadgetManager;

import com.novell.emframe.dev.ManagementServiceSet;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseGadgetInstance
{
	private final ManagementServiceSet managementServiceSet = new ManagementServiceSet();
	String state;
	final Map<String, Object> actionListeners = new HashMap<>();

	public Object getManagementServiceSet()
	{
		return managementServiceSet;
	}

	public String getGadgetInstanceID()
	{
		return getClass().getSimpleName();
	}

	/** The gadget's settings are the system properties "gadget." + name; null when unset. */
	public String getConfigSetting(String name)
	{
		return System.getProperty("gadget." + name);
	}

	/** The page state used for a request that carries no NPState. */
	public void setState(String state)
	{
		this.state = state;
	}

	public void addActionListener(Object listener, String actionName)
	{
		actionListeners.put(actionName, listener);
	}
}
