/*
 * Wraps the JDK's built-in HttpServer on a free loopback port. Each request's path is recorded
 * before reply runs, and the reply goes back with status 200 and its exact length. waitFor lets
 * tests poll for work finished by worker threads.
 */
package com.android.lib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

/** A 127.0.0.1 server for the library tests: answers reply(path, body) and logs each path. */
public class LocalServer {
	public final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public LocalServer(BiFunction<String, String, byte[]> reply) throws IOException {
		// Port 0 lets the system pick a free port, and url reads it back from the bound address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			paths.add(path);
			// The request body is read fully as UTF-8 and passed to reply, which must return a
			// non-null array.
			byte[] out = reply.apply(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	/** Idles the main looper, giving worker threads real time, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 rounds of 10 ms, about 5 s. Idling the main looper runs callbacks the
		// loaders posted there, and the final assert turns a timeout into a test failure.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
