/*
 * Stand-in for the app's own server, which is not to be had. It answers the calls that the app makes
 * and keeps what they send in memory: api/product/new gives the product the next id (from 1) and
 * answers its JSON with that id; api/product/upload keeps the photo (the "file" part) for a product
 * id; api/usercategory/ keeps a user's categories. It prints a line for each request.
 * Run it alone with: java stubs/server/com/fenmeno/server/ServerStandIn.java [port, 8080 by default]
 */
package com.fenmeno.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ServerStandIn implements HttpHandler {

	/** Product JSON by id. */
	public final Map<Integer, String> products = new ConcurrentHashMap<>();
	/** Photo bytes by product id. */
	public final Map<String, byte[]> photos = new ConcurrentHashMap<>();
	/** Categories JSON by user id. */
	public final Map<String, String> userCategories = new ConcurrentHashMap<>();
	private final HttpServer server;

	public ServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new ServerStandIn(port);
		System.out.println("server stand-in on port " + port);
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		int status = 200;
		String reply;
		if (path.equals("/api/product/new")) {
			int id = products.size() + 1;
			// The app's JSON opens with the product's own id, 0 until the server gives one.
			reply = "{\"id\":" + id + "," + query.get("json").replaceFirst("^\\{(\"id\":-?\\d+,)?", "");
			products.put(id, reply);
		} else if (path.equals("/api/product/upload")) {
			byte[] photo = part(exchange.getRequestHeaders().getFirst("Content-Type"), body, "file");
			photos.put(query.get("id"), photo);
			reply = "stored a photo of " + photo.length + " bytes for product " + query.get("id");
		} else if (path.equals("/api/usercategory/")) {
			userCategories.put(query.get("user"), query.get("json"));
			reply = "stored categories " + query.get("json") + " for user " + query.get("user");
		} else {
			status = 404;
			reply = "no such call";
		}
		System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status + " " + reply);
		byte[] bytes = reply.getBytes(UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				values.put(URLDecoder.decode(pair.substring(0, equals), UTF_8), URLDecoder.decode(pair.substring(equals + 1), UTF_8));
			}
		}
		return values;
	}

	/** The content of the multipart/form-data part with this name; empty when there is none. */
	private static byte[] part(String contentType, byte[] body, String name) {
		String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(body, ISO_8859_1);
		int header = text.indexOf("name=\"" + name + "\"");
		if (header < 0) {
			return new byte[0];
		}
		int start = text.indexOf("\r\n\r\n", header) + 4;
		return Arrays.copyOfRange(body, start, text.indexOf(boundary, start));
	}
}
