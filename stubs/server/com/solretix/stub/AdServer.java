package com.solretix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's ad service (not the real service): a JDK HttpServer on 127.0.0.1:80
 * that answers the names of stubs/hosts. It serves the files of stubs/files under /files/,
 * the replies of the endpoints in stubs/ads.txt, and keeps every request it receives so that
 * a test can read what the SDK reported.
 *
 * stubs/ads.txt: sections "[name]" followed by their lines; blank lines and lines starting
 * with "#" are skipped. Each endpoint's section and the format of its request and reply are
 * written down at the endpoint.
 */
public class AdServer {
	/** One request that the server received. */
	public static class Request {
		public final String method, host, path, query, body;
		/** Set by an endpoint to answer with a redirect (302) to this address. */
		public String location;
		/** The body as received. */
		public byte[] bytes;

		Request(String method, String host, String path, String query, String body) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.query = query == null ? "" : query;
			this.body = body;
		}

		/** A parameter of the query or of a form body, or null. */
		public String param(String name) {
			for (String source : new String[] { query, body }) {
				if (source == null) continue;
				for (String pair : source.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0 && pair.substring(0, eq).equals(name)) {
						return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
					}
				}
			}
			return null;
		}

		public String toString() {
			return method + " " + host + path + (query.isEmpty() ? "" : "?" + query) + " " + body;
		}
	}

	/** Answers a request with a reply body, or null when it is not its path. */
	public interface Endpoint {
		byte[] reply(AdServer server, Request request) throws IOException;
	}

	public static final File ROOT = findRoot();

	private static File findRoot() {
		File dir = new File("stubs").getAbsoluteFile();
		return dir.isDirectory() ? dir : new File("../stubs").getAbsoluteFile();
	}

	public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
	private HttpServer server;

	/** The stand-in with the endpoints of every part, on port 80. */
	public static AdServer standIn() {
		AdServer server = new AdServer();
		PushEndpoints.register(server);
		WallEndpoints.register(server);
		BannerEndpoints.register(server);
		AdsEndpoints.register(server);
		OffersEndpoints.register(server);
		return server;
	}

	/** The lines of a section of stubs/ads.txt. */
	public static List<String> data(String section) {
		List<String> lines = new ArrayList<>();
		try {
			boolean in = false;
			for (String line : Files.readAllLines(new File(ROOT, "ads.txt").toPath(), StandardCharsets.UTF_8)) {
				if (line.startsWith("[")) {
					in = line.equals("[" + section + "]");
				} else if (in && !line.isBlank() && !line.startsWith("#")) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return lines;
	}

	/** Replies to requests whose path ends with the given suffix. */
	public AdServer on(String pathSuffix, Endpoint endpoint) {
		endpoints.put(pathSuffix, endpoint);
		return this;
	}

	public synchronized AdServer start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			server.createContext("/", this::handle);
			server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			server.start();
		}
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The requests received so far whose path ends with the suffix. */
	public List<Request> received(String pathSuffix) {
		List<Request> found = new ArrayList<>();
		synchronized (requests) {
			for (Request request : requests) {
				if (request.path.endsWith(pathSuffix)) found.add(request);
			}
		}
		return found;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			byte[] bytes = readAll(exchange.getRequestBody());
			Request request = new Request(exchange.getRequestMethod(), host == null ? "" : host.replaceAll(":\\d+$", ""),
					exchange.getRequestURI().getRawPath(), exchange.getRequestURI().getRawQuery(), new String(bytes, StandardCharsets.UTF_8));
			request.bytes = bytes;
			requests.add(request);
			byte[] body = null;
			int status = 200;
			if (request.path.startsWith("/files/")) {
				File file = new File(new File(ROOT, "files"), request.path.substring(7));
				if (file.isFile()) body = Files.readAllBytes(file.toPath());
				// a download resumed with "Range: bytes=N-" gets the rest of the file
				String range = exchange.getRequestHeaders().getFirst("Range");
				if (body != null && range != null && range.matches("bytes=\\d+-")) {
					int from = Math.min(body.length, Integer.parseInt(range.substring(6, range.length() - 1)));
					if (from > 0) {
						body = java.util.Arrays.copyOfRange(body, from, body.length);
						status = 206;
					}
				}
			} else {
				for (Map.Entry<String, Endpoint> entry : endpoints.entrySet()) {
					if (request.path.endsWith(entry.getKey())) {
						body = entry.getValue().reply(this, request);
						break;
					}
				}
			}
			if (request.location != null) {
				exchange.getResponseHeaders().set("Location", request.location);
				exchange.sendResponseHeaders(302, -1);
			} else if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
				if (body.length > 0) {
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				}
			}
		} finally {
			exchange.close();
		}
	}

	/** Runs the stand-in until the process ends. */
	public static void main(String[] args) throws Exception {
		standIn().start();
		System.out.println("stand-in ad server on 127.0.0.1");
		Thread.currentThread().join();
	}
}
