/*
 * Stand-in for the Google account and documents service that GoogleExporter talks to (a sign-in
 * service that can't be had here). ClientLogin answers Auth= for an Email with a Passwd and 403
 * for one without; the documents feed takes a multipart upload authorised by that token, answers
 * 201, and keeps what it received in <site folder>/uploads/<n>.txt. Its addresses are the
 * settings jed.gdocs.login and jed.gdocs.docs of jed.properties, on this machine.
 */
package stubs.site;

import com.caltevik.jed.JedInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleServer {

	private static final String TOKEN = "GoogleLogin auth=";

	/** Returns null when the port is taken already. */
	public static HttpServer start(File siteDir) throws IOException {
		final File uploads = new File(siteDir, "uploads");
		final Map<String, String> tokens = new HashMap<String, String>();
		HttpServer server = SiteServer.bind(JedInfo.GDOCS_LOGIN);
		if (server == null) {
			return null;
		}
		server.createContext(URI.create(JedInfo.GDOCS_LOGIN).getPath(), (HttpExchange exchange) -> {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : read(exchange).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			String email = form.get("Email"), passwd = form.get("Passwd");
			if (email == null || email.isEmpty() || passwd == null || passwd.isEmpty()) {
				SiteServer.reply(exchange, 403, "Error=BadAuthentication\n".getBytes(StandardCharsets.UTF_8));
			} else {
				String token = UUID.randomUUID().toString();
				synchronized (tokens) {
					tokens.put(token, email);
				}
				SiteServer.reply(exchange, 200, ("SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n")
						.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext(URI.create(JedInfo.GDOCS_DOCS).getPath(), (HttpExchange exchange) -> {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String body = read(exchange);
			boolean known;
			synchronized (tokens) {
				known = auth != null && auth.startsWith(TOKEN) && tokens.containsKey(auth.substring(TOKEN.length()));
			}
			if (!known) {
				SiteServer.reply(exchange, 401, new byte[0]);
			} else if (type == null || !type.startsWith("multipart/related") || !body.contains("text/csv")) {
				SiteServer.reply(exchange, 400, new byte[0]);
			} else {
				synchronized (tokens) {
					uploads.mkdirs();
					File file = new File(uploads, uploads.list().length + ".txt");
					Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
				}
				SiteServer.reply(exchange, 201, "<entry/>".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	private static String read(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}
}
