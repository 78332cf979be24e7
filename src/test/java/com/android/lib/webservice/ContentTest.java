/*
 * Tests the webservice content classes against a LocalServer whose handler echoes the request path
 * and the posted form fields, sorted and rejoined with &. Each expected result therefore spells
 * out exactly what was sent. Single HttpContent and FileContent runs report through callbacks that
 * fill the shared seen list, and the tests poll that list with waitFor. The two schedule classes
 * are checked to run their queues item by item and then fire an all-done event. A fresh server
 * starts before each test and stops after it.
 */
package com.android.lib.webservice;

import static com.android.lib.LocalServer.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.android.lib.LocalServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	private LocalServer server;
	private final List<String> seen = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		// Sorting makes the echo independent of the order the client writes fields; for user=b+ob
		// and n=3 the reply is "/login n=3&user=b+ob".
		server = new LocalServer((path, body) -> {
			String[] fields = body.split("&");
			Arrays.sort(fields);
			return (path + " " + String.join("&", fields)).getBytes(UTF_8);
		});
	}

	@After
	public void stop() {
		server.stop();
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), UTF_8);
	}

	/** HttpContent posts its form fields and hands back the body. */
	@Test
	public void httpContentPostsTheFieldsAndReturnsTheBody() throws Exception {
		HttpAttr attr = new HttpAttr(server.url("/login"));
		attr.addValue("user", "b ob");
		attr.addValue("n", 3);
		HttpContent content = new HttpContent(attr);
		content.setOnHttpContentEvent(new HttpContent.HttpContentEvent() {
			public void onProcess(Content.HttpContentProcess p) {}

			public void onSucess(String result, int status) {
				seen.add(result);
			}
		});
		content.start();
		waitFor(() -> !seen.isEmpty());
		// The space in "b ob" arrives form-encoded as "+".
		assertEquals(List.of("/login n=3&user=b+ob"), seen);
	}

	/**
	 * Builds an HttpContent with no form fields whose callback records "status result", so a test
	 * sees both the status code and the body.
	 */
	private HttpContent reporting(String url) {
		HttpContent content = new HttpContent(new HttpAttr(url));
		content.setOnHttpContentEvent(new HttpContent.HttpContentEvent() {
			public void onProcess(Content.HttpContentProcess p) {}

			public void onSucess(String result, int status) {
				seen.add(status + " " + result);
			}
		});
		return content;
	}

	/** The callback's status tells a body (SUCCESS) from a POST that failed (ERROR, ""). */
	@Test
	public void httpContentReportsSuccessOrError() throws Exception {
		// Binding port 0 gets a free port, and closing the socket at once leaves a port nobody
		// listens on, so a POST there fails.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		reporting(server.url("/up")).start();
		waitFor(() -> seen.size() == 1);
		reporting("http://127.0.0.1:" + closed + "/down").start();
		waitFor(() -> seen.size() == 2);
		// With no fields the echo is the path plus a trailing space; the failed POST reports ERROR
		// with an empty body.
		assertEquals(List.of(Content.SUCCESS + " /up ", Content.ERROR + " "), seen);
	}

	/** A content that has finished runs again on start or reset. */
	@Test
	public void contentRunsAgainAfterItFinished() throws Exception {
		HttpContent content = reporting(server.url("/again"));
		content.start();
		waitFor(() -> seen.size() == 1);
		// A second start on a finished content runs it again, and reset does too, so the server
		// logs three requests.
		content.start();
		waitFor(() -> seen.size() == 2);
		content.reset();
		waitFor(() -> seen.size() == 3);
		assertEquals(List.of("/again", "/again", "/again"), server.paths);
	}

	/** Whether a descriptor this process holds open points at the file. */
	private static boolean isOpen(File file) throws IOException {
		// The real path is used so that it matches the fully resolved targets that /proc/self/fd
		// links point to.
		Path path = file.toPath().toRealPath();
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds)
				try {
					if (path.equals(Files.readSymbolicLink(fd)))
						return true;
				} catch (IOException gone) {}
		}
		return false;
	}

	/** FileContent saves the posted-for body in its folder under external storage and closes it. */
	@Test
	public void fileContentSavesTheBodyUnderExternalStorage() throws Exception {
		// The folder "/docs" is resolved under external storage, and the file takes the URL's last
		// segment as its name, giving docs/doc.txt.
		FileAttr attr = new FileAttr(server.url("/files/doc.txt"), "/docs");
		attr.addValue("k", "v");
		FileContent content = new FileContent(attr);
		File[] saved = new File[1];
		content.setOnFileContentEvent(new FileContent.FileContentEvent() {
			public void onProcess(FileContent.FileContentEvent p) {}

			public void onSucess(File file, int status) {
				saved[0] = file;
			}
		});
		content.start();
		waitFor(() -> saved[0] != null);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "docs/doc.txt"), saved[0]);
		// The saved body is the server's echo of the path and the single field k=v.
		assertEquals("/files/doc.txt k=v", read(saved[0]));
		assertEquals(Content.SUCCESS, content.getStatusProcess());
		// no stream is left open on the saved file
		assertFalse(isOpen(saved[0]));
	}

	/** HttpContentSchedule runs its queue in order, reporting each result and then the end. */
	@Test
	public void httpScheduleRunsTheQueueInOrder() throws Exception {
		HttpContentSchedule schedule = new HttpContentSchedule();
		// None of the queued contents has fields, so each echo is its path followed by a space.
		for (String p : new String[] { "/a", "/b", "/c" })
			schedule.AddSchedule(new HttpContent(new HttpAttr(server.url(p))));
		schedule.setOnHttpContentScheduleEvent(new HttpContentSchedule.HttpContentScheduleEvent() {
			public void onSuccess(int current, String response, int status) {
				seen.add(current + " " + response);
			}

			public void onSuccessAll() {
				seen.add("end");
			}
		});
		schedule.Start();
		waitFor(() -> seen.contains("end"));
		// Each report carries the queue position, starting at 0, and the end event comes after the
		// last item.
		assertEquals(List.of("0 /a ", "1 /b ", "2 /c ", "end"), seen);
		// The per-item status list keeps each content's result once the run is over.
		assertEquals("/b ", schedule.getContentScheduleStatus().get(1).getResult());
	}

	/** FileContentSchedule downloads its queue in order, reporting each file and then the end. */
	@Test
	public void fileScheduleRunsTheQueueInOrder() throws Exception {
		FileContentSchedule schedule = new FileContentSchedule();
		for (String name : new String[] { "x.txt", "y.txt" })
			schedule.AddSchedule(new FileContent(new FileAttr(server.url("/files/" + name), "/q")));
		schedule.setOnFileContentScheduleEvent(new FileContentSchedule.FileContentScheduleEvent() {
			public void onSuccess(int index, File file, int status) {
				seen.add(index + " " + file.getName());
			}

			public void onSuccessAll() {
				seen.add("end");
			}
		});
		schedule.Start();
		waitFor(() -> seen.contains("end"));
		assertEquals(List.of("0 x.txt", "1 y.txt", "end"), seen);
		// The server saw the downloads in queue order.
		assertEquals(List.of("/files/x.txt", "/files/y.txt"), server.paths);
		assertEquals("/files/y.txt ", read(schedule.getContentScheduleStatus().get(1).getFile()));
	}
}
