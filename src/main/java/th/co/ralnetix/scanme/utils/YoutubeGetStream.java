/*
 * Downloads a whole page over HTTP, finds the stream-map JSON string in it, undoes its escapes
 * with readStreamMap, and splits it into Video entries, using extension to shorten each type. No
 * state is kept between calls.
 */
package th.co.ralnetix.scanme.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Reads the streams a video page offers from the "url_encoded_fmt_stream_map" value in its
 * player settings: a JSON string of comma-separated entries, each a URL-encoded query string
 * with itag, url, quality and type.
 */
public class YoutubeGetStream {

	private static final String STREAM_MAP = "\"url_encoded_fmt_stream_map\"";

	public static class Video {
		public String num, type, ext, url;

		public Video(String num, String type, String ext, String url) {
			this.num = num;
			this.type = type;
			this.ext = ext;
			this.url = url;
		}
	}

	/**
	 * An empty list when the page holds no stream map.
	 */
	public ArrayList<Video> getStreamingUrisFromYouTubePage(String url)
			throws IOException {
		// Connecting and reading each time out after 30 s. The finally block disconnects even when
		// reading throws.
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		conn.setInstanceFollowRedirects(true);
		String page;
		try {
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) != -1)
				os.write(buffer, 0, count);
			is.close();
			page = os.toString("UTF-8");
		} finally {
			conn.disconnect();
		}

		ArrayList<Video> videos = new ArrayList<Video>();
		String map = readStreamMap(page);
		if (map == null || map.length() == 0)
			return videos;

		// Entries are split on ',' and pairs on '&' only after the JSON escapes are undone. For
		// example, "itag=18&type=video%2Fmp4" gives itag "18" and type "video/mp4". Keys stay raw
		// and only values are URL-decoded.
		for (String entry : map.split(",")) {
			String itag = null, streamUrl = null, quality = null, type = null;
			for (String pair : entry.split("&")) {
				int equal = pair.indexOf('=');
				if (equal < 0)
					continue;
				String key = pair.substring(0, equal);
				String value = URLDecoder.decode(pair.substring(equal + 1), "UTF-8");
				// Unknown keys are ignored, and when a key repeats within an entry the last value
				// wins.
				if (key.equals("itag"))
					itag = value;
				else if (key.equals("url"))
					streamUrl = value;
				else if (key.equals("quality"))
					quality = value;
				else if (key.equals("type"))
					type = value;
			}
			// Entries without both itag and url are dropped. The quality value goes into the Video
			// field named type, and the MIME type only feeds ext.
			if (itag != null && streamUrl != null)
				videos.add(new Video(itag, quality, extension(type), streamUrl));
		}
		return videos;
	}

	/**
	 * The JSON string after the key, with its escapes (\u0026, \/, \", \\) undone.
	 */
	private static String readStreamMap(String page) {
		int key = page.indexOf(STREAM_MAP);
		if (key < 0)
			return null;
		// The value starts at the first quote after the colon that follows the key, so whitespace
		// around the colon is allowed.
		int colon = page.indexOf(':', key + STREAM_MAP.length());
		int start = colon < 0 ? -1 : page.indexOf('"', colon + 1);
		if (start < 0)
			return null;
		StringBuilder value = new StringBuilder();
		for (int i = start + 1; i < page.length(); i++) {
			char c = page.charAt(i);
			if (c == '"')
				return value.toString();
			if (c == '\\' && i + 1 < page.length()) {
				char next = page.charAt(++i);
				if (next == 'u' && i + 4 < page.length()) {
					value.append((char) Integer.parseInt(page.substring(i + 1, i + 5), 16));
					i += 4;
				} else {
					value.append(next);
				}
			} else {
				value.append(c);
			}
		}
		// A string with no closing quote gives null, which the caller treats the same as a missing
		// map.
		return null;
	}

	/**
	 * "video/mp4; codecs=..." gives "mp4", "video/x-flv" gives "flv".
	 */
	private static String extension(String type) {
		if (type == null)
			return null;
		int slash = type.indexOf('/');
		int end = type.indexOf(';');
		// If there is no slash, indexOf returns -1 and the substring starts at 0, so "audio" stays
		// "audio". "video/3gpp; codecs=x" gives "3gpp".
		String ext = type.substring(slash + 1, end < 0 ? type.length() : end).trim();
		return ext.startsWith("x-") ? ext.substring(2) : ext;
	}
}
