/*
 * Checks server choice through each view's SelectServer action, in the three views, together with
 * the fixed main page and an unknown page.
 */
package com.novell.ark.gadgets;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class ServerSelectionTest extends GadgetTest
{
	private static final String[] VIEWS = {"ARKCfg", "JobControl", "ViewLog"};

	@Test
	public void mainPageAndUnknownPage() throws Exception
	{
		// The ARKMainPage state answers exactly this XML.
		assertEquals("<ARKMgmt><ARKMainPage></ARKMainPage></ARKMgmt>", page("NPState=ARKMainPage"));
		// An NPState with no matching page is answered with status 404.
		assertEquals(404, status("NPState=NoSuchPage"));
	}

	@Test
	public void choosingAServerInEachViewShowsIt() throws Exception
	{
		for (String view : VIEWS)
		{
			assertEquals(view, List.of("ARK1"), texts(connect(view), "serverName"));
		}
	}

	@Test
	public void unknownUnsupportedAndMissingServersGiveTheirErrors() throws Exception
	{
		for (String view : VIEWS)
		{
			// serverName comes last so that each case below can append its name, or nothing at all
			// for a missing server.
			String select = "NPAction=" + view + "SelectServer&connect=true&NPState=" + view + "MainPage&serverName=";
			assertError(page(select + "NOSUCH"), "Cannot connect to server NOSUCH.");
			assertError(page(select + "ARKLINUX"), "The operating system of the server is not supported.");
			assertError(page(select), "No server is selected.");
		}
	}

	@Test
	public void aServerNamedWithoutConnectingShowsTheEmptyView() throws Exception
	{
		for (String view : VIEWS)
		{
			// Without connect=true the server is not chosen, so the page has no serverName
			// element.
			String xml = page("NPAction=" + view + "SelectServer&serverName=ARK1&NPState=" + view + "MainPage");
			assertEquals(view, List.of(), texts(xml, "serverName"));
		}
	}
}
