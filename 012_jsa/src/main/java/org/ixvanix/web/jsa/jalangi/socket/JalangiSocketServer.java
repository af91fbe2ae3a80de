package org.ixvanix.web.jsa.jalangi.socket;

import java.net.InetSocketAddress;
import java.util.Collections;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.ixvanix.web.jsa.JsaPlugin;

/**
 * WebSocket server the instrumented application connects to when it runs in the browser. The
 * Stop Record action sends its signal to every connection.
 */
public class JalangiSocketServer extends WebSocketServer {

	public JalangiSocketServer(InetSocketAddress address, Draft draft) {
		super(address, Collections.singletonList(draft));
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		JsaPlugin.printToConsole("Application client connected : " + conn.getRemoteSocketAddress());
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		JsaPlugin.printToConsole(message);
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		JsaPlugin.printErrorToConsole(ex);
	}

	@Override
	public void onStart() {
	}
}
