/*
 * Keeps one embedded Jetty server per project location, each serving that project's directory as
 * static files over HTTP. startSourceMapDebugServer returns the stored server for a location or
 * else builds, starts and records a new one; stopSourceMapServer removes it from the map and stops
 * it. The map is the only state, keyed by IProject.getLocation, so projects at one location share
 * a server.
 */
package org.ixvanix.web.tv.sec.wasm.builder;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AllowSymLinkAliasChecker;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ResourceHandler;

/**
 * Manages source map debug server pool.
 *
 */
public final class SourceMapServerPool {
	private static final Logger logger = Logger.getLogger(SourceMapServerPool.class.getPackage()
			.getName());
	/**
	 * Base project path to server mapping.
	 */
	private Map<IPath, Server> servers = new HashMap<>();

	/**
	 * Hidden constructor
	 */
	SourceMapServerPool() {
	}

	/**
	 * Start new server or return already existed one based on path
	 * @param project
	 * @return new or retrive exist server
	 */
	public Server startSourceMapDebugServer(IProject project) {
		IPath location = project.getLocation();
		Server oldServer = servers.get(location);
		if (oldServer != null) {
			return oldServer;
		}

		Server server = makeServer(location);
		try {
			server.start();
			// Recorded only after a successful start, so a failed server is never handed out later
			// and the next call tries again.
			servers.put(location, server);
			return server;
		} catch (Exception exception) {
			logger.warning("Failed to start server: " + exception);
			return null;
		}
	}

	private static Server makeServer(IPath location) {
		// Port 0 lets the system pick a free port; callers read the actual port from the
		// connector.
		Server server = new Server(0);
		server.setHandler(makeContextHandler(location));
		return server;
	}

	private static ContextHandler makeContextHandler(IPath location) {

		ResourceHandler resourceHandler = new ResourceHandler();
		// Directory listings are allowed, so a request for a folder returns its listing.
		resourceHandler.setDirAllowed(true);

		ContextHandler contextHandler = new ContextHandler();
		contextHandler.setContextPath("/");
		contextHandler.setAllowNullPathInfo(true);
		contextHandler.setHandler(resourceHandler);
		contextHandler.setResourceBase(location.toString());

		// The default alias checks are replaced by one that lets symbolic links under the project
		// directory be served.
		contextHandler.clearAliasChecks();
		contextHandler.addAliasCheck(new AllowSymLinkAliasChecker());
		return contextHandler;
	}

	public void stopSourceMapServer(IProject project) {
		// Removed before stopping, so even if stop fails the location is free for a new server.
		Server server = servers.remove(project.getLocation());
		if (server == null) {
			return;
		}
		try {
			server.stop();
			server.join();
			logger.info("Server: " + server + " stopped");
		} catch (Exception exception) {
			logger.warning("Failed to stop server: " + exception);
		}
	}
}
