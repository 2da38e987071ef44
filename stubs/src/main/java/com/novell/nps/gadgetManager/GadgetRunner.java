// Stand-in for the portal host: loads the gadget once and serves its pages over HTTP on 127.0.0.1.
package com.novell.nps.gadgetManager;

import com.novell.ark.gadgets.ARKMgmt;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.w3c.dom.Document;

public class GadgetRunner extends HttpServlet
{
	private final ARKMgmt gadget = new ARKMgmt();

	public GadgetRunner()
	{
		gadget.init(new String[0]);
		StylesheetSetMap stylesheets = new StylesheetSetMap();
		gadget.getStylesheetAndResourceSets(null, stylesheets, new ResourceSetMap());
		System.out.println("actions: " + ((BaseGadgetInstance) gadget).actionListeners.keySet());
		System.out.println("stylesheet sets: " + stylesheets.values());
	}

	/** Serves one gadget instance on 127.0.0.1 at the port (0: any free port). */
	public static Server start(int port) throws Exception
	{
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(new ServletHolder(new GadgetRunner()), "/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		Server server = start(Integer.getInteger("gadget.port", 8080));
		System.out.println("serving on " + server.getURI());
		server.join();
	}

	protected synchronized void service(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		try
		{
			gadget.processRequest(request);
			String action = request.getParameter("NPAction");
			Object listener = (action == null) ? null : ((BaseGadgetInstance) gadget).actionListeners.get(action);
			if (listener != null)
			{
				try
				{
					listener.getClass().getMethod("on" + action + "Action", HttpServletRequest.class).invoke(listener, request);
				}
				catch (NoSuchMethodException e)
				{
					// a registered name with no handler does nothing
				}
			}
			String state = request.getParameter("NPState");
			if (state == null)
			{
				state = ((BaseGadgetInstance) gadget).state;
			}
			Method page;
			try
			{
				page = gadget.getClass().getMethod((state == null) ? "getData" : "get" + state + "Data",
						HttpServletRequest.class, BufferedWriter.class, Document.class);
			}
			catch (NoSuchMethodException e)
			{
				response.sendError(HttpServletResponse.SC_NOT_FOUND, "no page " + state);
				return;
			}
			StringWriter xml = new StringWriter();
			BufferedWriter out = new BufferedWriter(xml);
			page.invoke(gadget, request, out, null);
			out.flush();
			response.setContentType("text/xml;charset=UTF-8");
			response.getWriter().write(xml.toString());
		}
		catch (InvocationTargetException e)
		{
			if (!(e.getCause() instanceof GadgetInstanceException))
			{
				throw new IllegalStateException(e.getCause());
			}
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getCause().getMessage());
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
