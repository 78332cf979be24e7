/*
 * Robolectric tests of FileLoader and BitmapLoader over real loopback sockets. LocalServer gives
 * normal replies, and serve gives hand-written HTTP responses, one per connection, to simulate
 * broken downloads. The cache tests count requests in server.paths to prove a repeated URL is
 * answered from FileCache without going back to the network.
 */
package com.android.lib.lazyload;

import static com.android.lib.LocalServer.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.lib.LocalServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private LocalServer server;

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	/**
	 * CUT announces a chunk of hex 64, that is 100 bytes, but sends only 4 before the socket
	 * closes, so reading the body fails. FULL is a complete 4-byte body.
	 */
	private static final String CUT = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n64\r\npart";
	private static final String FULL = "HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\nfull";

	/** A 127.0.0.1 server answering its connections with the raw responses in turn; returns its URL. */
	private static String serve(String... responses) throws IOException {
		// Binds to the loopback address on a free port with a backlog of 5.
		ServerSocket socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket server = socket) {
				// Responses go out in the order given, one per accepted connection. After the last
				// one the thread ends and the try-with-resources closes the listening socket.
				for (String response : responses)
					try (Socket s = server.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
						// Reads request lines up to the blank line that ends the headers. Closing
						// the socket afterwards ends the response body.
						while (!in.readLine().isEmpty()) {}
						s.getOutputStream().write(response.getBytes(UTF_8));
					}
			} catch (IOException e) {}
		}).start();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/f.txt";
	}

	/** A download cut off midway is not kept as cached; getFileAysc reports null for it. */
	@Test
	public void fileLoaderKeepsNoCutOffDownload() throws Exception {
		FileLoader loader = new FileLoader(context);
		// The first connection gets the cut-off reply and the second gets the full one.
		String url = serve(CUT, FULL);
		try {
			loader.getFile(url);
			fail();
		} catch (IOException expected) {}
		// A fresh download of "full" shows that the cut-off attempt left nothing that counted as
		// cached.
		assertEquals("full", new String(Files.readAllBytes(loader.getFile(url).toPath()), UTF_8));

		List<File> loaded = new ArrayList<File>();
		loader.setFileLoader(loaded::add);
		String other = serve(CUT);
		// A second server with only the cut-off reply tests the async path, which reports null to
		// the listener instead of throwing.
		loader.getFileAysc(other);
		waitFor(() -> !loaded.isEmpty());
		assertNull(loaded.get(0));
	}

	/** FileLoader fetches a file once, sync and async, then serves it from FileCache. */
	@Test
	public void fileLoaderFetchesOnceThenUsesTheCache() throws Exception {
		server = new LocalServer((path, body) -> ("body of " + path).getBytes(UTF_8));
		FileLoader loader = new FileLoader(context);
		File first = loader.getFile(server.url("/sync.txt"));
		assertEquals("body of /sync.txt", new String(Files.readAllBytes(first.toPath()), UTF_8));
		// File.equals compares paths, so the same cache file comes back for the same URL.
		assertEquals(first, loader.getFile(server.url("/sync.txt")));

		File[] loaded = new File[1];
		loader.setFileLoader(file -> loaded[0] = file);
		loader.getFileAysc(server.url("/async.txt"));
		waitFor(() -> loaded[0] != null);
		assertEquals("body of /async.txt", new String(Files.readAllBytes(loaded[0].toPath()), UTF_8));
		File cached = loaded[0];
		loaded[0] = null;
		// There is no waitFor here: the cached async call delivers its file before getFileAysc
		// returns.
		loader.getFileAysc(server.url("/async.txt"));
		assertEquals(cached, loaded[0]);
		// Exactly one request per URL shows that both the sync and the async repeat were served
		// from the cache.
		assertEquals(List.of("/sync.txt", "/async.txt"), server.paths);
	}

	/** BitmapLoader downloads and decodes an image once, then decodes it from FileCache. */
	@Test
	public void bitmapLoaderFetchesOnceThenUsesTheCache() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Builds a 3x2 PNG on the JVM with ImageIO, so the test needs no image resource.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		server = new LocalServer((path, body) -> png.toByteArray());
		BitmapLoader loader = new BitmapLoader(context);
		Bitmap[] loaded = new Bitmap[1];
		loader.setBitmapLoader(bitmap -> loaded[0] = bitmap);
		loader.getBitmap(server.url("/pic.png"));
		waitFor(() -> loaded[0] != null);
		assertEquals(3, loaded[0].getWidth());
		assertEquals(2, loaded[0].getHeight());
		loaded[0] = null;
		// The cached bitmap is delivered synchronously, and the unchanged path list shows it came
		// from FileCache.
		loader.getBitmap(server.url("/pic.png"));
		assertNotNull(loaded[0]);
		assertEquals(3, loaded[0].getWidth());
		assertEquals(List.of("/pic.png"), server.paths);
	}
}
