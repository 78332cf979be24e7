/*
 * Runs MainActivity under Robolectric against target metadata built here and published through the
 * inherited helpers, then feeds touches and checks what they do to the entities. The checks cover
 * button materials, visibility, media playback, the intents and results of the full screen
 * viewers, and script effects such as toasts, dialogs and browser intents. show() publishes the
 * metadata for target "t", launches the activity, waits until every content has replaced its
 * loading material, and runs one frame. touch() takes coordinates relative to the viewport centre
 * with y pointing up. hold() parks AsyncTask's shared serial executor so a test can order
 * background loading, and release() frees every parked latch after each test.
 */
package th.co.ralnetix.scanme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import rajawali.Object3D;
import rajawali.animation.Animation;
import rajawali.animation.mesh.VertexAnimationObject3D;
import rajawali.vuforia.RajawaliVuforiaActivity;

import th.co.ralnetix.scanme.Fragement.ImageFragment;
import th.co.ralnetix.scanme.helper.VdoHelper;
import th.co.ralnetix.scanme.object.ObjectEntity;
import th.co.ralnetix.scanme.object.ObjectList;
import th.co.ralnetix.scanme.render.Renderer;
import th.co.ralnetix.scanme.render.loadMaterial;

/** Touching content on the AR screen: taps, full screen viewers and entity scripts. */
public class TouchTest extends AppTestBase {

	/** One entity of a target's metadata (org.json also reads single-quoted strings). */
	private static String item(String id, String type, int x, int y, String more, String data) {
		// The more argument is spliced in directly before 'data', so it must be empty or end with
		// a comma; for example item("a", "image", 1, 2, "", "") gives position [1,2,0].
		return "{'id':'" + id + "','type':'" + type + "','cacheEnabled':true,'failover':{},'lastUpdated':0,'position':[" + x + "," + y + ",0]," + more + "'data':{" + data + "}}";
	}

	/**
	 * The image is blank and transparent; tests tell images apart only by their size, such as
	 * widths 30 and 40.
	 */
	private static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", out);
		return out.toByteArray();
	}

	private void media(String name) {
		// Strips "/m" from the server url to get the base that {base} in the metadata resolves to,
		// as the path assertions in doubleTap show. Each source is registered with a 60000 ms
		// duration and no preparation delay, so media prepares at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url().replace("/m", "") + "/files/" + name), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	private MainActivity activity;
	/**
	 * Down time of the current gesture; the UP event reuses it so both events belong to one
	 * gesture.
	 */
	private long down;

	/**
	 * Feeds MainActivity.onTouchEvent, which sends code 1 to the renderer and then feeds the
	 * gesture detector; through dispatchTouchEvent the overlay's DrawerLayout takes the events.
	 */
	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			down = now;
		// Converts centre-relative coordinates to screen pixels with y flipped; on a 480x800
		// viewport, (100, 150) becomes (340, 250).
		activity.onTouchEvent(MotionEvent.obtain(down, now, action,
				x + activity.getRenderer().getViewportWidth() / 2f,
				activity.getRenderer().getViewportHeight() / 2f - y, 0));
	}

	private void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// Idles past 400 ms so that work the gesture handling posts after a tap runs before the
		// caller asserts; singleTap shows the button's script takes effect only after such a wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private ObjectEntity<?> entity(String id) {
		// Throws if target "t" has not been loaded into the ObjectList yet; returns null when no
		// entity has the id.
		for (ObjectEntity<?> e : ObjectList.getObjectList().get("t").getAll())
			if (e.getId().equals(id))
				return e;
		return null;
	}

	private void show(String metadata) throws Exception {
		target("t", metadata);
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		activity = launch();
		// Loading counts as finished only when the metadata is parsed and no scene child still
		// carries the shared loadMaterial instance.
		waitFor("content", () -> ObjectList.getObjectList().get("t") != null && activity.getRenderer().getCurrentScene().getChildrenCopy().stream().noneMatch(o -> o.getMaterial() == loadMaterial.getInstance()));
		frames(1);
	}

	/** Single taps toggle video and audio, press and release a button, run onClick scripts. */
	@Test
	public void singleTap() throws Exception {
		file("p.png", png(100, 100));
		file("b.png", png(100, 60));
		file("bp.png", png(100, 60));
		media("c.mp4");
		media("s.mp3");
		show("{'contents':[" + item("photo", "image", -100, 150, "'width':100,'height':100,", "'url':'{base}/files/p.png','caption':''")
				+ "," + item("button", "button", 100, 150, "'width':100,'height':60,", "'image':'{base}/files/b.png','onClickImage':'{base}/files/bp.png','text':'Hide','onClick':'photo.hide()'")
				+ "," + item("point", "touch-point", 0, 0, "'scale':1,", "'onClick':'photo.show()'")
				+ "," + item("clip", "video", -100, -150, "'width':100,'height':80,", "'url':'{base}/files/c.mp4','soundDistance':'0','autoPlay':false,'loop':0,'caption':''")
				+ "," + item("song", "audio", 100, -150, "", "'url':'{base}/files/s.mp3','soundDistance':'0','autoPlay':false")
				+ "]}");
		ObjectEntity<?> button = entity("button");
		// Pressing the button swaps in its click material, and releasing it restores the default
		// material.
		touch(MotionEvent.ACTION_DOWN, 100, 150);
		assertSame(button.getMaterialClick(), button.getObject3d().getMaterial());
		touch(MotionEvent.ACTION_UP, 100, 150);
		assertSame(button.getMaterialDefult(), button.getObject3d().getMaterial());
		// The photo is still visible straight after the release, so the button's 'photo.hide()'
		// runs only once the looper idles.
		assertTrue(entity("photo").getObject3d().isVisible());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(entity("photo").getObject3d().isVisible());
		// The touch-point at the centre runs 'photo.show()'.
		tap(0, 0);
		assertTrue(entity("photo").getObject3d().isVisible());

		// Audio toggles on a tap. Starting the video stops the audio, a second tap on the video
		// pauses it, and two more taps on the audio play it and then stop it.
		tap(100, -150);
		assertTrue(entity("song").getAudioHelper().isPlay());
		tap(-100, -150);
		assertTrue(entity("clip").getVdoHelper().isPlay());
		assertFalse(entity("song").getAudioHelper().isPlay());
		tap(-100, -150);
		assertFalse(entity("clip").getVdoHelper().isPlay());
		tap(100, -150);
		assertTrue(entity("song").getAudioHelper().isPlay());
		tap(100, -150);
		assertFalse(entity("song").getAudioHelper().isPlay());
	}

	private void doubleTap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// The 100 ms gap falls inside the double tap window, and nothing idles afterwards, so the
		// viewer intent is read before any single tap callback runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Double taps open a video or an image group full screen; back resumes the media. */
	@Test
	public void doubleTap() throws Exception {
		file("a.png", png(30, 20));
		file("b.png", png(40, 20));
		media("c.mp4");
		String base = server.url().replace("/m", "") + "/files/";
		show("{'contents':[" + item("clip", "video", -80, 0, "'width':100,'height':80,", "'url':'{base}/files/c.mp4','soundDistance':'0','autoPlay':true,'loop':0,'caption':''")
				+ "," + item("set", "image-group", 80, 0, "'width':100,'height':100,", "'images':[{'data':{'url':'{base}/files/a.png','caption':'','captionPosition':'bottom'}},{'data':{'url':'{base}/files/b.png','caption':'','captionPosition':'top'}}]")
				+ "]}");
		VdoHelper clip = entity("clip").getVdoHelper();
		// The autoplaying clip is given a second of clock time, which is why the reported position
		// must be at least 1000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(clip.isPlay());
		doubleTap(-80, 0);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(VdoFullscreen.class.getName(), started.getComponent().getClassName());
		assertEquals(base + "c.mp4", started.getStringExtra("path"));
		int at = started.getIntExtra("position", -1);
		assertTrue(at >= 1000);
		// Opening the viewer pauses the clip on the target.
		assertFalse(clip.isPlay());
		VdoFullscreen full = Robolectric.buildActivity(VdoFullscreen.class, started).setup().get();
		full.onBackPressed();
		// Back from VdoFullscreen answers 101 and returns the same path and position it was given.
		assertEquals(101, shadowOf(full).getResultCode());
		Intent back = shadowOf(full).getResultIntent();
		assertEquals(base + "c.mp4", back.getStringExtra("path"));
		assertEquals(at, back.getIntExtra("position", -1));
		// Feeding that result back resumes the clip and seeks it to the position the viewer
		// returned.
		shadowOf(activity).receiveResult(started, Renderer.INTENT_TYPE_VDOFULLSCREEN, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clip.isPlay());
		assertEquals(at, clip.getSeek());

		int page = entity("set").getImageSetHelper().getPosition();
		doubleTap(80, 0);
		started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ImageFullscreen.class.getName(), started.getComponent().getClassName());
		// The viewer gets every image url of the group in order, plus the page the group currently
		// shows.
		assertArrayEquals(new String[] { base + "a.png", base + "b.png" }, started.getStringArrayExtra("imagePath"));
		assertEquals(page, started.getIntExtra("position", -1));
		assertFalse(clip.isPlay());
		ImageFullscreen gallery = Robolectric.buildActivity(ImageFullscreen.class, started).setup().get();
		assertEquals(page, ((ViewPager) gallery.findViewById(R.id.pager)).getCurrentItem());
		Set<Integer> widths = new HashSet<>();
		// The fragments load their bitmaps in the background, so this polls until two pages have
		// one; widths 30 and 40 prove both pngs were shown.
		waitFor("pages", () -> {
			widths.clear();
			for (Fragment f : gallery.getSupportFragmentManager().getFragments()) {
				Drawable d = ((ImageView) ((ViewGroup) f.getView()).getChildAt(0)).getDrawable();
				if (f instanceof ImageFragment && d != null)
					widths.add(((BitmapDrawable) d).getBitmap().getWidth());
			}
			return widths.size() == 2;
		});
		assertEquals(new HashSet<>(Arrays.asList(30, 40)), widths);
		gallery.onBackPressed();
		// Back from ImageFullscreen answers 102; after that result the clip, paused when the
		// viewer opened, plays again.
		assertEquals(102, shadowOf(gallery).getResultCode());
		shadowOf(activity).receiveResult(started, Renderer.INTENT_TYPE_IMAGEFULLSCREEN, shadowOf(gallery).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clip.isPlay());
	}

	/** Video and audio that played to the end, stopped for a full screen viewer, play again on a tap. */
	@Test
	public void endedMediaPlaysAfterViewer() throws Exception {
		file("a.png", png(30, 20));
		for (String name : new String[] { "e.mp4", "e.mp3" })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url().replace("/m", "") + "/files/" + name), new ShadowMediaPlayer.MediaInfo(1000, 0));
		show("{'contents':[" + item("clip", "video", -80, 0, "'width':100,'height':80,", "'url':'{base}/files/e.mp4','soundDistance':'0','autoPlay':true,'loop':0,'caption':''")
				+ "," + item("song", "audio", 100, -150, "", "'url':'{base}/files/e.mp3','soundDistance':'0','autoPlay':true")
				+ "," + item("set", "image-group", 80, 0, "'width':100,'height':100,", "'images':[{'data':{'url':'{base}/files/a.png','caption':'','captionPosition':'bottom'}},{'data':{'url':'{base}/files/a.png','caption':'','captionPosition':'top'}}]")
				+ "]}");
		MediaPlayer clip = entity("clip").getVdoHelper().getMediaplayer(), song = entity("song").getAudioHelper().getMediaplayer();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		for (MediaPlayer p : new MediaPlayer[] { clip, song }) {
			assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(p).getState());
			// EMULATE makes a call the player's state forbids put the player in error instead of
			// being ignored, so the later isPlaying checks pass only if the code restarts
			// completed media through valid states.
			shadowOf(p).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		}
		doubleTap(80, 0);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ImageFullscreen.class.getName(), started.getComponent().getClassName());
		// An empty result intent is enough to bring the app back from the viewer.
		shadowOf(activity).receiveResult(started, Renderer.INTENT_TYPE_IMAGEFULLSCREEN, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		tap(100, -150);
		assertTrue(song.isPlaying());
		tap(-80, 0);
		assertTrue(clip.isPlaying());
	}

	/** Video and audio sources that fail to prepare drop their loading plane; a script plays the audio once it can. */
	@Test
	public void mediaAfterFailedPrepare() throws Exception {
		// A negative preparation delay keeps prepare from ever completing. The same MediaInfo
		// object backs both sources, so changing its delay later affects both.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, -1);
		for (String name : new String[] { "f.mp4", "f.mp3" })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url().replace("/m", "") + "/files/" + name), info);
		show("{'contents':[" + item("clip", "video", -100, -150, "'width':100,'height':80,", "'url':'{base}/files/f.mp4','soundDistance':'0','autoPlay':true,'loop':0,'caption':''")
				+ "," + item("song", "audio", 100, -150, "", "'url':'{base}/files/f.mp3','soundDistance':'0','autoPlay':true")
				+ "," + item("point", "touch-point", 0, 0, "'scale':1,", "'onClick':'song.AudioPlay(true)'") + "]}");
		MediaPlayer song = entity("song").getAudioHelper().getMediaplayer();
		for (String id : new String[] { "clip", "song" }) {
			Object3D o = entity(id).getObject3d();
			// Until the media prepares, each entity holds a single child, its loading plane.
			assertEquals(1, o.getNumChildren());
			MediaPlayer p = id.equals("clip") ? entity(id).getVdoHelper().getMediaplayer() : song;
			// Reporting an error on the player must remove that plane.
			shadowOf(p).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			assertEquals(0, o.getNumChildren());
		}
		// With the delay set to zero, the retry made by the touch-point's 'song.AudioPlay(true)'
		// prepares at once, and the song plays without its loading plane coming back.
		info.setPreparationDelay(0);
		tap(0, 0);
		assertTrue(song.isPlaying());
		assertEquals(0, entity("song").getObject3d().getNumChildren());
	}

	/** A double tap on a video whose page offers one stream opens that stream full screen. */
	@Test
	public void doubleTapOneStreamVideo() throws Exception {
		media("c.mp4");
		String stream = server.url().replace("/m", "") + "/files/c.mp4";
		// The page holds a stream map with one entry, itag 36 quality small, whose url is the
		// locally served c.mp4, url-encoded.
		byte[] page = ("\"url_encoded_fmt_stream_map\":\"itag=36&quality=small&url=" + URLEncoder.encode(stream, "UTF-8") + "\"").getBytes();
		// The video page's host is reached through a proxy on 127.0.0.1 that answers with the page.
		HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		proxy.createContext("/", x -> {
			x.sendResponseHeaders(200, page.length);
			x.getResponseBody().write(page);
			x.close();
		});
		proxy.start();
		// With these properties the app's HTTP requests for the video page go to the local proxy,
		// which answers every path with the page above.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + proxy.getAddress().getPort());
		try {
			show("{'contents':[" + item("clip", "video", 0, 0, "'width':100,'height':80,", "'url':'http://www.youtube.com/watch?v=a','soundDistance':'0','autoPlay':false,'loop':0,'caption':''") + "]}");
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			proxy.stop(0);
		}
		// Loading replaced the page url with the single stream the page offers.
		assertEquals(stream, entity("clip").getVdoHelper().getPath());
		doubleTap(0, 0);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(VdoFullscreen.class.getName(), started.getComponent().getClassName());
		assertEquals(stream, started.getStringExtra("path"));
	}

	/** VideoPlay(false) pauses the video; a tap whose script opens a url opens the browser. */
	@Test
	public void tapScriptsPauseVideoAndOpenUrl() throws Exception {
		media("c.mp4");
		show("{'contents':[" + item("clip", "video", 100, 0, "'width':60,'height':40,", "'url':'{base}/files/c.mp4','soundDistance':'0','autoPlay':true,'loop':0,'caption':''")
				+ "," + item("stop", "touch-point", -100, 0, "'scale':1,", "'onClick':'clip.VideoPlay(false)'")
				+ "," + item("web", "touch-point", 0, -150, "'scale':1,", "'onClick':'Activity.url(\"{base}/more\")'") + "]}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(entity("clip").getVdoHelper().isPlay());
		tap(-100, 0);
		assertFalse(entity("clip").getVdoHelper().isPlay());
		// Frames run on this thread: had the script held it until the renderer stopped, only this
		// watchdog would let it go.
		boolean[] held = { false };
		// Sets the flag and stops the renderer only if the tap is still running after 30 seconds.
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(30000);
				held[0] = true;
				activity.getRenderer().setRandererStop(true);
			} catch (InterruptedException e) {
			}
		});
		watchdog.start();
		tap(0, -150);
		// Interrupting ends the watchdog's sleep without setting the flag.
		watchdog.interrupt();
		assertFalse("UI thread held", held[0]);
		// The url script stops the renderer as well as opening the browser at {base}/more.
		assertTrue(activity.getRenderer().isRandererStop());
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(server.url().replace("/m", "") + "/more", browser.getDataString());
	}

	/** Lifecycle scripts run once; the script API acts on the entity named by its id; a failing script shows its error. */
	@Test
	public void scripts() throws Exception {
		file("p.png", png(100, 100));
		// A 148-byte little-endian model file holding the names stand1 and run1; the test expects
		// AnimatePlay("run", true) to select the clip named run.
		ByteBuffer md2 = ByteBuffer.allocate(148).order(ByteOrder.LITTLE_ENDIAN);
		md2.putInt(0, 0x32504449).putInt(16, 40).putInt(40, 2).putInt(56, 68);
		md2.position(92);
		md2.put("stand1".getBytes());
		md2.position(132);
		md2.put("run1".getBytes());
		file("m.md2", md2.array());
		media("c.mp4");
		media("s.mp3");
		// The touch-point's onStart calls an object that does not exist, and the app reports it in
		// an "Error" dialog as "Script error" followed by the script.
		String fail = "nothing.here()";
		show("{'contents':[" + item("photo", "image", -100, 150, "'width':100,'height':100,'onLoad':'photo.setPosition(-90,140,30)','onStart':'photo.setScale(2,2,2); photo.Log(\"start\")',", "'url':'{base}/files/p.png','caption':''")
				+ "," + item("broken", "image", 100, 150, "'width':100,'height':100,'onError':'broken.Log(\"error\")',", "'url':'{base}/files/none.png','caption':''")
				+ "," + item("point", "touch-point", 0, -150, "'scale':1,'onStart':'" + fail + "',", "'onClick':'clip.VideoPlay(true); song.AudioPlay(false); model.AnimatePlay(\"run\", true); Activity.RotateAnimation3D(0, 0, 1, 1000)'")
				+ "," + item("clip", "video", 100, 50, "'width':60,'height':40,", "'url':'{base}/files/c.mp4','soundDistance':'0','autoPlay':false,'loop':0,'caption':''")
				+ "," + item("song", "audio", 130, -150, "", "'url':'{base}/files/s.mp3','soundDistance':'0','autoPlay':true")
				+ "," + item("model", "3d-animate", 0, 0, "'scale':1,", "'url':'{base}/files/m.md2','texture':'{base}/files/p.png','frame':[]")
				+ "]}");
		Object3D photo = entity("photo").getObject3d();
		// The scale comes from onStart and x and y from onLoad's setPosition, so both of the
		// photo's lifecycle scripts ran.
		assertEquals(2, photo.getScale().x, 0);
		assertEquals(-90, photo.getX(), 0.01);
		assertEquals(140, photo.getY(), 0.01);
		assertEquals(-470, photo.getZ(), 0.01);
		// none.png is never added with file(), so broken's onError logs "error". Exactly two
		// toasts show that each lifecycle script ran once.
		assertTrue(ShadowToast.showedToast("start") && ShadowToast.showedToast("error"));
		assertEquals(2, ShadowToast.shownToastCount());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(error).getTitle());
		assertEquals("Script error\n" + fail, shadowOf(error).getMessage());

		assertTrue(entity("song").getAudioHelper().isPlay());
		// One click script plays the clip, stops the song, switches the model to clip run, and
		// adds a single scene animation through RotateAnimation3D.
		tap(0, -150);
		assertTrue(entity("clip").getVdoHelper().isPlay());
		assertFalse(entity("song").getAudioHelper().isPlay());
		assertEquals("run", ((VertexAnimationObject3D) entity("model").getObject3d()).getCurrentClip());
		List<Animation> animations = activity.getRenderer().getCurrentScene().getAnimationsCopy();
		assertTrue(animations.size() == 1 && animations.get(0).isPlaying());
	}

	/**
	 * AsyncTask.SERIAL_EXECUTOR is shared by every test, so each latch from hold() is kept here
	 * and released after the test, even one that fails, so later tests are not left waiting.
	 */
	private final List<CountDownLatch> held = new ArrayList<>();

	@After
	public void release() {
		held.forEach(CountDownLatch::countDown);
	}

	/** Holds AsyncTask's serial executor, so the tasks queued after it wait for the latch. */
	private CountDownLatch hold() {
		CountDownLatch latch = new CountDownLatch(1);
		held.add(latch);
		// This task occupies the serial executor until the latch counts down; an interrupt just
		// ends the wait early.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				latch.await();
			} catch (InterruptedException e) {
			}
		});
		return latch;
	}

	/** Activity.url in an onLoad script stops the renderer, then opens the browser. */
	@Test
	public void scriptOpensUrl() throws Exception {
		file("p.png", png(10, 10));
		target("t", "{'contents':[" + item("photo", "image", 0, 0, "'width':100,'height':100,'onLoad':'Activity.url(\"{base}/more\")',", "'url':'{base}/files/p.png','caption':''") + "]}");
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		// Parked before launch, so the target request queues behind this latch.
		CountDownLatch fetch = hold();
		activity = launch();
		waitFor("target request", () -> activity.getRenderer().isCreate());
		// Queued behind the fetch, so the loading that follows the metadata waits here.
		CountDownLatch load = hold();
		fetch.countDown();
		waitFor("metadata", () -> ObjectList.getObjectList().containsKey("t"));
		// The script's UI runnable spins until a frame stops the renderer; frames run on this
		// looper, so the next frame is made overdue before the script posts that runnable.
		ShadowSystemClock.advanceBy(Duration.ofMillis(RajawaliVuforiaActivity.FRAME_MILLIS + 1));
		load.countDown();
		CountDownLatch loaded = new CountDownLatch(1);
		// This task runs only after every earlier serial task, so once it has counted down,
		// loading and its onLoad script have finished.
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
		assertTrue(loaded.await(20, TimeUnit.SECONDS));
		// Running the main looper lets the script's UI work and the overdue frame run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getRenderer().isRandererStop());
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(server.url().replace("/m", "") + "/more", browser.getDataString());
		// The script opens the browser exactly once.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
