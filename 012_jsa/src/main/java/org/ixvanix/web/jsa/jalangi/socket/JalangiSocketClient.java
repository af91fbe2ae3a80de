package org.ixvanix.web.jsa.jalangi.socket;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.ixvanix.web.jsa.JsaPlugin;

/**
 * WebSocket client that finishes the recording of an application running on a device: opening
 * the connection to the recording server is the stop signal.
 */
public class JalangiSocketClient extends WebSocketClient {

	public static Draft DRAFT = new Draft_17();

	public JalangiSocketClient(URI serverUri, Draft draft) {
		super(serverUri, draft);
	}

	@Override
	public void onOpen(ServerHandshake handshakedata) {
		JsaPlugin.printToConsole("Recording server connected : " + getURI());
	}

	@Override
	public void onMessage(String message) {
		JsaPlugin.printToConsole(message);
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
	}

	@Override
	public void onError(Exception ex) {
		JsaPlugin.printErrorToConsole(ex);
	}
}
