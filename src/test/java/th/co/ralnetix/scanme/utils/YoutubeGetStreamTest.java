/*
 * Serves a fake video page from a local HttpServer and checks that YoutubeGetStream turns the
 * page's url_encoded_fmt_stream_map into Video entries, and that a page without a map gives none.
 */
package th.co.ralnetix.scanme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

public class YoutubeGetStreamTest {

	/** The streams of a video page: its stream map decoded into Videos; no map, no Videos. */
	@Test
	public void readsStreamMap() throws Exception {
		String page = "<script>var ytplayer = {\"args\":{\"title\":\"x\",\"url_encoded_fmt_stream_map\":"
				+ "\"itag=22\\u0026url=http%3A%2F%2Fv.test%2F22%3Fa%3D1%26b%3D2\\u0026quality=hd720\\u0026type=video%2Fmp4%3B+codecs%3D%22avc1%22,"
				+ "quality=small\\u0026itag=5\\u0026type=video%2Fx-flv\\u0026url=http:\\/\\/v.test\\/5,"
				+ "itag=43\\u0026quality=medium\"}};</script>";
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Only /watch answers with the stream map; every other path gets an empty page, so the
			// result is empty.
			byte[] body = (exchange.getRequestURI().getPath().equals("/watch") ? page : "<html></html>")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			ArrayList<YoutubeGetStream.Video> videos = new YoutubeGetStream()
					.getStreamingUrisFromYouTubePage(base + "/watch");
			assertEquals(2, videos.size());
			String[][] expected = { { "22", "hd720", "mp4", "http://v.test/22?a=1&b=2" },
					{ "5", "small", "flv", "http://v.test/5" } };
			for (int i = 0; i < 2; i++) {
				YoutubeGetStream.Video v = videos.get(i);
				// Comparing one joined string shows all four fields of a Video when it fails.
				assertEquals(String.join(" ", expected[i]), v.num + " " + v.type + " " + v.ext + " " + v.url);
			}
			assertTrue(new YoutubeGetStream().getStreamingUrisFromYouTubePage(base + "/other").isEmpty());
		} finally {
			server.stop(0);
		}
	}
}
