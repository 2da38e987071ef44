// Stand-in for the storage management library's manager of one server connection.
package com.novell.nss.managelib;

public class NSSStorageMain
{
	public BuildServerMessageARK buildServerMessageARK = new BuildServerMessageARK();
}
