/*
 * Stand-in for the maker's font server, which can't be had: a small HTTP server on this machine
 * that serves the files of one folder by name (404 for a name it lacks). fill() puts copies of a
 * machine font into that folder under the names FontFileNames gives. R.string.font_server points
 * FontDownloader at it.
 *   java -cp target/classes fontserver.FontServer FOLDER PORT [FONT_TO_COPY]
 */
package fontserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import jp.co.calvirex.FontFileNames;

public final class FontServer implements HttpHandler {
	private final File folder;
	private final HttpServer server;

	public FontServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void fill(File folder, File font) throws IOException {
		folder.mkdirs();
		for (String name : FontFileNames.names) {
			Files.copy(font.toPath(), new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file.toPath(), out);
			}
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args[0]);
		if (args.length > 2) {
			fill(folder, new File(args[2]));
		}
		new FontServer(folder, Integer.parseInt(args[1]));
	}
}
