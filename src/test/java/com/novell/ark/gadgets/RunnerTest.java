/*
 * Checks the gadget.NPState and gadget.NPAction settings, which the runner's gadget reads from
 * system properties, for requests that carry no NPState.
 */
package com.novell.ark.gadgets;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class RunnerTest extends GadgetTest
{
	@BeforeClass
	public static void startRunner() throws Exception
	{
		// The properties are set before the runner and its gadget are created. This static method
		// hides GadgetTest's method of the same name, so under JUnit 4 only this one runs and it
		// calls the parent itself.
		System.setProperty("gadget.NPState", "ARKCfgMainPage");
		System.setProperty("gadget.NPAction", "ARKConfigurationMainPage");
		GadgetTest.startRunner();
	}

	@Test
	public void settingsGiveTheFirstActionAndTheStateOfRequestsWithNone() throws Exception
	{
		// the NPAction setting stores the first request's view; later requests keep it
		assertEquals(List.of("basic"), texts(page("viewName=basic"), "viewName"));
		// viewName=default without an NPAction still shows basic.
		assertEquals(List.of("basic"), texts(page("viewName=default"), "viewName"));
		assertEquals(List.of("default"), texts(page("NPAction=ARKCfgMainPage&viewName=default"), "viewName"));
	}
}
