/*
 * Stand-in for the toolchain download service the NaCl preferences read (the signed file service and
 * the server holding the toolchain archives), run on this machine:
 *   java stubs/toolchain-server/ToolchainServer.java [port [folder]]   (port 0 or none: a free port;
 *   folder: the one holding server.p12 and files/, by default stubs/toolchain-server or the current one)
 * It prints "https://127.0.0.1:<port>" once it listens; start the IDE with
 * -Dixvanix.nacl.shs.url=<that address>. HTTPS with server.p12 (password changeit), whose certificate is
 * issued by the certificate authority name the preferences' trust manager accepts.
 *   GET /openapi/cloud/download/<name>  (with an "Authorization: SHS ..." header)
 *       -> {"rsp":{"URL":"<address>/files/<name>"}}
 *   GET /files/<name> -> the file under files/, "${BASE}" in .json files replaced by the address;
 *       a "Range: bytes=N-" request gets the rest of the file (206).
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ToolchainServer {
	private static final String DOWNLOAD_PATH = "/openapi/cloud/download/";
	private static final String FILES_PATH = "/files/";

	public static void main(String[] args) throws Exception {
		Path home = (args.length > 1 ? Paths.get(args[1]) : findHome()).toAbsolutePath();
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(home.resolve("server.p12").toFile())) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		String base = "https://127.0.0.1:" + server.getAddress().getPort();
		Path files = home.resolve("files");
		server.createContext(DOWNLOAD_PATH, exchange -> {
			String name = exchange.getRequestURI().getPath().substring(DOWNLOAD_PATH.length());
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !auth.startsWith("SHS ") || !Files.isRegularFile(files.resolve(name))) {
				send(exchange, 404, new byte[0], 0);
				return;
			}
			String json = "{\"rsp\":{\"URL\":\"" + base + FILES_PATH + name + "\"}}";
			send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), 0);
		});
		server.createContext(FILES_PATH, exchange -> {
			Path file = files.resolve(exchange.getRequestURI().getPath().substring(FILES_PATH.length())).normalize();
			if (!file.startsWith(files) || !Files.isRegularFile(file)) {
				send(exchange, 404, new byte[0], 0);
				return;
			}
			byte[] data = Files.readAllBytes(file);
			if (file.toString().endsWith(".json")) {
				data = new String(data, StandardCharsets.UTF_8).replace("${BASE}", base).getBytes(StandardCharsets.UTF_8);
			}
			String range = exchange.getRequestHeaders().getFirst("Range");
			int from = 0;
			if (range != null && range.matches("bytes=\\d+-")) {
				from = Math.min(data.length, Integer.parseInt(range.substring(6, range.length() - 1)));
			}
			send(exchange, from > 0 ? 206 : 200, data, from);
		});
		server.start();
		System.out.println(base);
		System.out.flush();
	}

	private static Path findHome() {
		Path fromRepository = Paths.get("stubs", "toolchain-server");
		return Files.exists(fromRepository.resolve("server.p12")) ? fromRepository : Paths.get(".");
	}

	private static void send(HttpExchange exchange, int status, byte[] data, int from) throws IOException {
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", Integer.toString(data.length - from));
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(status, data.length - from == 0 ? -1 : data.length - from);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(Arrays.copyOfRange(data, from, data.length));
		}
	}
}
