/*
 * Stand-in for the school's feed server, http://www.school.example/media/feed/{name}/true, which
 * can't be had here: it serves the file name.xml of a folder (stubs/feeds) at that path. The app
 * reaches it when the JVM's http.proxyHost and http.proxyPort point at this server.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer {

	/** Serves folder on a free port of the loopback address, and returns the running server. */
	public static HttpServer start(final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/media/feed/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// "/media/feed/news/true" splits into "", "media", "feed", "news", "true".
				String[] parts = exchange.getRequestURI().getPath().split("/");
				File file = new File(folder, parts.length == 5 && parts[4].equals("true") ? parts[3] + ".xml" : "");
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
