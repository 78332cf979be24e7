package com.android.lib.lazyload;

import static com.android.lib.LocalServer.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.lib.LocalServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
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
		server.stop();
	}

	/** L4: FileLoader fetches a file once, sync and async, then serves it from FileCache. */
	@Test
	public void fileLoaderFetchesOnceThenUsesTheCache() throws Exception {
		server = new LocalServer((path, body) -> ("body of " + path).getBytes(UTF_8));
		FileLoader loader = new FileLoader(context);
		File first = loader.getFile(server.url("/sync.txt"));
		assertEquals("body of /sync.txt", new String(Files.readAllBytes(first.toPath()), UTF_8));
		assertEquals(first, loader.getFile(server.url("/sync.txt")));

		File[] loaded = new File[1];
		loader.setBitmapLoader(file -> loaded[0] = file);
		loader.getFileAysc(server.url("/async.txt"));
		waitFor(() -> loaded[0] != null);
		assertEquals("body of /async.txt", new String(Files.readAllBytes(loaded[0].toPath()), UTF_8));
		File cached = loaded[0];
		loaded[0] = null;
		loader.getFileAysc(server.url("/async.txt"));
		assertEquals(cached, loaded[0]);
		assertEquals(List.of("/sync.txt", "/async.txt"), server.paths);
	}

	/** L4: BitmapLoader downloads and decodes an image once, then decodes it from FileCache. */
	@Test
	public void bitmapLoaderFetchesOnceThenUsesTheCache() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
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
		loader.getBitmap(server.url("/pic.png"));
		assertNotNull(loaded[0]);
		assertEquals(3, loaded[0].getWidth());
		assertEquals(List.of("/pic.png"), server.paths);
	}
}
