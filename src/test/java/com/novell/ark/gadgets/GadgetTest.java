package com.novell.ark.gadgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.gadgetManager.GadgetRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Drives the real ARKMgmt through the runner over loopback HTTP, as the portal host does. Each
 * test class runs in a JVM of its own, so it starts from the archive servers' first state.
 */
public abstract class GadgetTest
{
	private static Server runner;
	private static String base;

	@BeforeClass
	public static void startRunner() throws Exception
	{
		runner = GadgetRunner.start(0);
		base = "http://127.0.0.1:" + ((ServerConnector) runner.getConnectors()[0]).getLocalPort() + "/?";
	}

	@AfterClass
	public static void stopRunner() throws Exception
	{
		runner.stop();
	}

	protected static int status(String query) throws IOException
	{
		return ((HttpURLConnection) new URL(base + query).openConnection()).getResponseCode();
	}

	/** The XML page answered to the query. */
	protected static String page(String query) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(base + query).openConnection();
		assertEquals(query, 200, connection.getResponseCode());
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The texts of the elements of that name, in page order. */
	protected static List<String> texts(String xml, String element)
	{
		List<String> texts = new ArrayList<>();
		Matcher matcher = Pattern.compile("<" + element + ">(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</" + element + ">").matcher(xml);
		while (matcher.find())
		{
			texts.add(matcher.group(1));
		}
		return texts;
	}

	/** The element of that name (jobList, logInfo) whose first text is the given one. */
	protected static String entry(String xml, String element, String text)
	{
		for (String each : texts(xml, element))
		{
			if (each.matches("<\\w+><!\\[CDATA\\[" + text + "]]>.*"))
			{
				return each;
			}
		}
		return null;
	}

	protected static void assertError(String xml, String message)
	{
		assertTrue(xml, xml.contains("<nssError>"));
		assertEquals(List.of(message), texts(xml, "message"));
	}

	protected static void assertRefresh(String xml)
	{
		assertTrue(xml, xml.contains("<refreshParent>"));
	}

	/** Chooses the server ARK1 in the view and answers the view's main page. */
	protected static String connect(String view) throws IOException
	{
		return page("NPAction=" + view + "SelectServer&serverName=ARK1&connect=true&NPState=" + view + "MainPage");
	}

	/** Creates a job on ARK1 through the configuration view, with the form fields given. */
	protected static void createJob(String name, String fields) throws IOException
	{
		connect("ARKCfg");
		assertRefresh(page("NPAction=SetARKCfgProperties&viewName=jobs&isNewJob=on&jobName=" + name + fields
				+ "&NPState=ARKCfgSetChanges"));
	}
}
