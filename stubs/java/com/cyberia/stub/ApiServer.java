/*
 * Stand-in for the app's server (api.sample-host.example), which cannot be had here. It answers
 * data.hottest and data.coupon from its own data file, one entry a line ("kind sid id json"): the
 * entries of the given sid, leaving out those named in ignore_ids. Paths under /img/ are served
 * from the folder beside the data file. The app's urls stay: a run points the JVM at this server
 * with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
package com.cyberia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ApiServer {

	/** Starts the server on 127.0.0.1; port 0 takes a free one (see getAddress()). */
	public static HttpServer start(int port, final File dataFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, dataFile);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File dataFile) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		String[] parts = path.substring(1).split("/");
		if (parts[0].equals("img") && parts.length == 2) {
			File img = new File(dataFile.getParentFile(), "img/" + parts[1]);
			if (img.isFile())
				body = Files.readAllBytes(img.toPath());
		} else if (parts[0].equals("data.hottest") || parts[0].equals("data.coupon")) {
			String kind = parts[0].substring("data.".length());
			String sid = null;
			List<String> ignored = new ArrayList<>();
			for (String part : parts) {
				if (part.startsWith("sid-"))
					sid = part.substring("sid-".length());
				else if (part.startsWith("ignore_ids-"))
					ignored = Arrays.asList(part.substring("ignore_ids-".length()).split(","));
			}
			List<String> entries = new ArrayList<>();
			for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split(" ", 4);
				if (f.length == 4 && f[0].equals(kind) && f[1].equals(sid) && !ignored.contains(f[2]))
					entries.add(f[3]);
			}
			body = ("[" + String.join(",", entries) + "]").getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	/** Runs the server until the process ends: [port [data file]]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File dataFile = new File(args.length > 1 ? args[1] : "stubs/api-data.txt");
		HttpServer server = start(port, dataFile);
		System.out.println("app server stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}
}
