// Stand-in for the storage management library's authenticator, handed out by the sign-in broker.
// Sign-in is not rebuilt: it holds no credentials.
package com.novell.nss.managelib;

public class NSSAuthenticator
{
}
