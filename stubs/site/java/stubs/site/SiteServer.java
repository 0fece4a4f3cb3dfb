/*
 * Stand-in for the dictionary site: serves over HTTP, on the port of jed.site (a setting of
 * jed.properties pointing at this machine), the files that SiteBuilder wrote into the site
 * folder; any other path is a 404. Run alone it also starts GoogleServer, the stand-in of the
 * Google account and documents service.
 */
package stubs.site;

import com.caltevik.jed.JedInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class SiteServer {

	/**
	 * Starts serving siteDir on a background thread; returns null when the port is taken
	 * already, as by the same stand-in started before.
	 */
	public static HttpServer start(final File siteDir) throws IOException {
		HttpServer server = bind(JedInfo.SITE);
		if (server != null) {
			server.createContext("/", (HttpExchange exchange) -> {
				File file = new File(siteDir, exchange.getRequestURI().getPath());
				boolean found = file.isFile()
						&& file.getCanonicalPath().startsWith(siteDir.getCanonicalPath() + File.separator);
				reply(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0]);
			});
			server.start();
		}
		return server;
	}

	static HttpServer bind(String address) throws IOException {
		URI uri = URI.create(address);
		try {
			return HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		} catch (BindException e) {
			return null;
		}
	}

	static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		File siteDir = new File(args[0]);
		start(siteDir);
		GoogleServer.start(siteDir);
		System.out.println("Dictionary site on " + JedInfo.SITE + ", Google stand-in on " + JedInfo.GDOCS_LOGIN);
		Thread.currentThread().join();
	}
}
