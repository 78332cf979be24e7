/*
 * Drives MainActivity end to end under Robolectric against the test content server. Each test
 * writes target metadata and files into the server's data folder, sets TARGET_PROPERTY to the id
 * the running frames should find and clears it to lose that target, then advances frames. It then
 * inspects the renderer's current scene, the per-target scenes kept in ObjectList, the views and
 * the media players. The helpers at the end build metadata with single quotes, which the target()
 * override turns into double quotes before writing, and they produce the small PNG, GIF, MD2 and
 * zipped OBJ files that the content loads.
 */
package th.co.ralnetix.scanme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.android.lib.lazyload.FileCache;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import rajawali.Object3D;
import rajawali.animation.mesh.VertexAnimationObject3D;
import rajawali.lights.ALight;
import rajawali.materials.textures.AnimatedGIFTexture;
import rajawali.materials.textures.ATexture;
import rajawali.vuforia.RajawaliVuforiaActivity;

import th.co.ralnetix.scanme.Fragement.MenuFragment;
import th.co.ralnetix.scanme.Gps.GPSTracker;
import th.co.ralnetix.scanme.config.Config;
import th.co.ralnetix.scanme.helper.SceneHelper;
import th.co.ralnetix.scanme.media.Sound;
import th.co.ralnetix.scanme.object.ObjectEntity;
import th.co.ralnetix.scanme.object.ObjectList;
import th.co.ralnetix.scanme.render.Renderer;
import th.co.ralnetix.scanme.render.loadMaterial;
import th.co.ralnetix.scanme.service.ContentService;

public class ArScreenTest extends AppTestBase {

	@Before
	public void players() {
		// Every media source reports a duration of 1 << 30 ms (1073741824 ms, about 12 days) and
		// no preparation delay, so players prepare at once and never reach their end during a
		// test.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource d) -> new ShadowMediaPlayer.MediaInfo(1 << 30, 0));
		// GPSTracker is a singleton that outlives a test, so its last location is cleared here;
		// targetLostAndFound expects "0.0,0.0" until a location is simulated.
		GPSTracker.getInstance()._location = null;
	}

	/** Launch shows and drops the splash, sets up trackers, markers, overlay and circles. */
	@Test
	public void launchShowsOverlayAndCircles() throws Exception {
		MainActivity a = launch();
		// The splash is a dialog, so this first waits for one to appear and then for it to be
		// dismissed and its "SplashScreen" fragment removed.
		waitFor("splash", () -> ShadowDialog.getLatestDialog() != null);
		Dialog splash = ShadowDialog.getLatestDialog();
		waitFor("splash gone", () -> !splash.isShowing()
				&& a.getFragmentManager().findFragmentByTag("SplashScreen") == null);
		// mTrackers and mMarkers are private and are read by reflection; List.equals compares in
		// order, so the order is checked as well.
		assertEquals(List.of(RajawaliVuforiaActivity.TRACKER_TYPE_MARKER,
				RajawaliVuforiaActivity.TRACKER_TYPE_IMAGE), ReflectionHelpers.getField(a, "mTrackers"));
		assertEquals(List.of("Marker1", "Marker2", "StonesAndChips.xml"),
				ReflectionHelpers.getField(a, "mMarkers"));
		assertNotNull(a.findViewById(R.id.drawer_layout));
		assertTrue(a.getFragmentManager().findFragmentById(R.id.option_view) instanceof MenuFragment);
		for (int id : new int[] { R.id.logo, R.id.l_2, R.id.l_3, R.id.l_4 })
			assertNotNull(((ImageView) a.findViewById(id)).getDrawable());
		// The three circles and the auto-scan text must be visible, and their animations must
		// already have started.
		for (int id : new int[] { R.id.circle1, R.id.circle2, R.id.circle3, R.id.auto_scan }) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
			assertTrue(a.findViewById(id).getAnimation().hasStarted());
		}
		assertTrue(a.findViewById(R.id.circle1).hasOnClickListeners());
	}

	/** Circle tap chain, long press restart, start-scan button, extended tracking toggle. */
	@Test
	public void scanningControls() throws Exception {
		// With the property set, the next frames find "t", and finding a target turns scanning
		// mode off.
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		MainActivity a = launch();
		waitFor("target found", () -> !a.getScanningModeNative());
		// Child 0 of the button overlay is the start-scan button and child 1 is the
		// extended-tracking toggle.
		Button start = (Button) buttons(a).getChildAt(0);
		assertEquals("Start Scanning CloudReco", start.getText().toString());
		assertEquals(View.VISIBLE, start.getVisibility());
		// The target is dropped and two frames run before the click, so the scan that the click
		// starts has nothing in view.
		System.clearProperty(RajawaliVuforiaActivity.TARGET_PROPERTY);
		frames(2);
		assertTrue(start.performClick());
		assertTrue(a.getScanningModeNative());
		assertEquals(View.GONE, start.getVisibility());

		// Finding the target a second time brings the start button back; the circles return once
		// the target is cleared again.
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		waitFor("start button shown", () -> !a.getScanningModeNative()
				&& start.getVisibility() == View.VISIBLE);
		System.clearProperty(RajawaliVuforiaActivity.TARGET_PROPERTY);
		View circle1 = a.findViewById(R.id.circle1);
		waitFor("circles back", () -> circle1.getVisibility() == View.VISIBLE
				&& circle1.hasOnClickListeners());
		// A circle tap starts scanning, hides circle1 and removes its click listener.
		assertTrue(circle1.performClick());
		waitFor("scanning", () -> a.getScanningModeNative());
		assertEquals(View.GONE, circle1.getVisibility());
		assertFalse(circle1.hasOnClickListeners());

		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN with no matching up becomes a long press as frames advance, and
		// this restarts the scan UI with the circles clickable again.
		a.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		waitFor("long press restart", () -> circle1.getVisibility() == View.VISIBLE
				&& circle1.hasOnClickListeners());

		ToggleButton tracking = (ToggleButton) buttons(a).getChildAt(1);
		// Each click flips mExtendedTracking, so two clicks return it to false.
		tracking.performClick();
		assertEquals(true, ReflectionHelpers.getField(a, "mExtendedTracking"));
		tracking.performClick();
		assertEquals(false, ReflectionHelpers.getField(a, "mExtendedTracking"));
	}

	/** A target's metadata of every type, a random block, error planes and found-target UI. */
	@Test
	public void targetContentOfEveryType() throws Exception {
		file("a.png", png());
		file("a.gif", gif());
		file("m.md2", md2());
		file("m.zip", zip());
		// w carries the size keys of flat items, s the scale key of 3D items, and png the url key
		// of a.png.
		String w = "'width':100,'height':50,", s = "'scale':2,", png = url("a.png");
		// There is one item for each content type, with x running from 10 to 150 in steps of 10
		// and y 7. "awd" gets empty data, and the "random" block holds two images.
		target("t", "{'contents':[" + String.join(",",
				item("img", "image", 10, w, png + ",'caption':''"),
				item("gif", "image-gif", 20, w, url("a.gif")),
				item("grp", "image-group", 30, w,
						"'images':[{'data':{" + png + "}},{'data':{" + png + "}}]"),
				item("btn", "button", 40, w, "'image':'{base}/files/a.png','onClickImage':'','text':'Go'"),
				media(),
				item("md2", "3d", 70, s, url("m.md2") + ",'texture':'{base}/files/a.png'"),
				item("anim", "3d-animate", 80, s, url("m.md2")
						+ ",'texture':'{base}/files/a.png','frame':[{'frame':'run','loop':true}]"),
				item("obj", "obj", 90, s, url("m.zip")),
				item("awd", "awd", 100, s, ""),
				item("tp", "touch-point", 110, s, ""),
				item("fx", "effect", 120, w, ""),
				"{'type':'random','contents':[" + item("r1", "image", 130, w, png + ",'caption':''")
						+ "," + item("r2", "image", 140, w, png + ",'caption':''") + "]}",
				item("lt", "light", 150, w, "'type':'PointLight'")) + "]}");
		// The effect's picture is a fixed internet address: it comes from the cache, not the net.
		Files.write(new FileCache(RuntimeEnvironment.getApplication(), Config.folderCache).getFile(
				"http://ak.picdn.net/shutterstock/videos/97303/preview/stock-footage-water-surface-background-loop.jpg")
				.toPath(), png());
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		MainActivity a = launch();
		// The content counts as ready once the scene is stored, no loading plane remains, and both
		// video and audio report playing.
		waitFor("content", () -> loaded(a, "t") && entity("t", "vid").getVdoHelper().isPlay()
				&& entity("t", "aud").getAudioHelper().isPlay());
		frames(2);
		// The server received exactly one metadata request for "t".
		assertEquals(1, server.targetRequests("t"));
		Map<String, Object3D> o = new HashMap<>();
		int randomShown = 0;
		List<Object3D> children = a.getRenderer().getCurrentScene().getChildrenCopy();
		// Every object except the effect must be in the renderer's scene at its entity's x, at y 7
		// from the metadata and at z -500, although the metadata gives z 0.
		for (ObjectEntity<?> e : scene("t").getAll()) {
			Object3D x = e.getObject3d();
			o.put(e.getId(), x);
			if (e.getId().equals("fx"))
				continue;
			assertTrue(e.getId(), children.contains(x));
			assertEquals(e.getId(), e.getPositionX(), x.getX(), 1e-3);
			assertEquals(7, x.getY(), 1e-3);
			assertEquals(-500, x.getZ(), 1e-3);
			if (e.getId().startsWith("r"))
				randomShown += x.isVisible() ? 1 : 0;
			else
				assertTrue(e.getId(), x.isVisible());
		}
		// Exactly one of r1 and r2 from the random block is visible.
		assertEquals(1, randomShown);
		// The name prefixes show which builder made each object.
		assertTrue(o.get("img").getName().startsWith("image_"));
		assertTrue(o.get("gif").getMaterial().getTextureList().get(0) instanceof AnimatedGIFTexture);
		assertTrue(o.get("grp").getName().startsWith("imageset_"));
		assertEquals(2, entity("t", "grp").getImageSetHelper().getImagePath().length);
		assertTrue(o.get("btn").getName().startsWith("bt_"));
		assertTrue(entity("t", "vid").getVdoHelper().getMediaplayer().isPlaying());
		assertTrue(entity("t", "aud").getAudioHelper().getMediaplayer().isPlaying());
		assertTrue(o.get("md2").getName().startsWith("3d_"));
		assertEquals("run", ((VertexAnimationObject3D) o.get("anim")).getCurrentClip());
		// "Box" comes from the "o Box" line inside zip()'s model.obj.
		assertEquals("Box", o.get("obj").getName());
		assertTrue(error(o.get("awd")));
		// Two objects in the scene carry the error texture, and awd's object is one of them.
		assertEquals(2, children.stream().filter(ArScreenTest::error).count());
		assertTrue(o.get("tp").getName().startsWith("cl_"));
		assertEquals(o.get("lt").getPosition().toString(),
				entity("t", "lt").getLightHelper().getLight().getPosition().toString());
		assertTrue(a.getRenderer().getCurrentScene().getLightsCopy()
				.contains(entity("t", "lt").getLightHelper().getLight()));
		// Finding a target hides circle1 and the logo and gives the camera button a listener.
		assertEquals(View.GONE, a.findViewById(R.id.circle1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.logo).getVisibility());
		assertTrue(a.findViewById(R.id.camera).hasOnClickListeners());

		System.clearProperty(RajawaliVuforiaActivity.TARGET_PROPERTY);
		frames(2);
		buttons(a).getChildAt(0).performClick();
		// No metadata file exists for "bad", so its scene holds one error plane. That plane must
		// be visible at z -500, and the image from "t" must be hidden.
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "bad");
		waitFor("error scene", () -> loaded(a, "bad"));
		frames(2);
		Object3D err = scene("bad").get(0).getObject3d();
		assertTrue(error(err) && err.isVisible() && err.getZ() == -500);
		assertTrue(a.getRenderer().getCurrentScene().getChildrenCopy().contains(err));
		assertFalse(o.get("img").isVisible());
	}

	/** The camera button stays on screen once its fade-in has ended. */
	@Test
	public void cameraButtonShownAfterFadeIn() throws Exception {
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		MainActivity a = launch();
		View camera = a.findViewById(R.id.camera);
		waitFor("target found", camera::hasOnClickListeners);
		// Twenty frames let the fade-in animation run out before visibility is checked.
		frames(20);
		assertEquals(View.VISIBLE, camera.getVisibility());
	}

	/** Target lost and found: hide, pause, scan report with GPS and view time, resume. */
	@Test
	public void targetLostAndFound() throws Exception {
		file("a.png", png());
		target("t", "{'contents':[" + item("img", "image", 10, "'width':100,'height':50,",
				url("a.png") + ",'caption':''") + "," + media() + "]}");
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		// The start time is taken before launch, so it bounds the reported view duration from
		// above.
		long start = System.currentTimeMillis();
		MainActivity a = launch();
		waitFor("content", () -> loaded(a, "t") && entity("t", "vid").getVdoHelper().isPlay()
				&& entity("t", "aud").getAudioHelper().isPlay());
		// Sleeping 300 ms of real time while the target is in view makes viewduration at least
		// 300.
		Thread.sleep(300);
		frames(1);
		View circle1 = a.findViewById(R.id.circle1);
		assertEquals(View.GONE, circle1.getVisibility());

		System.clearProperty(RajawaliVuforiaActivity.TARGET_PROPERTY);
		frames(1);
		long viewed = System.currentTimeMillis() - start;
		// Losing the target posts one scan with target_id, lat_long and viewduration.
		waitFor("scan", () -> server.scans().size() == 1);
		Map<String, String> scan = server.scans().get(0);
		assertEquals("t", scan.get("target_id"));
		assertEquals("0.0,0.0", scan.get("lat_long"));
		long v = Long.parseLong(scan.get("viewduration"));
		assertTrue(v >= 300 && v <= viewed);
		// After the loss every object is hidden, both players are paused and the circles are back.
		for (ObjectEntity<?> e : scene("t").getAll())
			assertFalse(e.getObject3d().isVisible());
		assertFalse(entity("t", "vid").getVdoHelper().getMediaplayer().isPlaying());
		assertFalse(entity("t", "aud").getAudioHelper().getMediaplayer().isPlaying());
		assertEquals(View.VISIBLE, circle1.getVisibility());
		assertTrue(circle1.hasOnClickListeners());

		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		frames(2);
		for (ObjectEntity<?> e : scene("t").getAll())
			assertTrue(e.getObject3d().isVisible());
		assertTrue(entity("t", "vid").getVdoHelper().getMediaplayer().isPlaying());
		assertTrue(entity("t", "aud").getAudioHelper().getMediaplayer().isPlaying());
		assertEquals(1, server.targetRequests("t"));

		// After a simulated fix at 13.75, 100.5, the next loss reports "13.75,100.5".
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(13.75);
		here.setLongitude(100.5);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		System.clearProperty(RajawaliVuforiaActivity.TARGET_PROPERTY);
		waitFor("second scan", () -> server.scans().size() == 2);
		assertEquals("13.75,100.5", server.scans().get(1).get("lat_long"));
	}

	/** Each tap on the scan circle plays the bubble on a new player and releases the one before. */
	@Test
	public void bubbleReleasesPreviousPlayer() throws Exception {
		MainActivity a = launch();
		View circle1 = a.findViewById(R.id.circle1);
		waitFor("circles", () -> circle1.hasOnClickListeners());
		assertTrue(circle1.performClick());
		// Sound keeps the current bubble player in its static field mp.
		MediaPlayer first = ReflectionHelpers.getStaticField(Sound.class, "mp");
		assertTrue(first.isPlaying());
		waitFor("scanning", () -> a.getScanningModeNative());
		long now = SystemClock.uptimeMillis();
		a.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		waitFor("long press restart", () -> circle1.getVisibility() == View.VISIBLE
				&& circle1.hasOnClickListeners());
		assertTrue(circle1.performClick());
		MediaPlayer second = ReflectionHelpers.getStaticField(Sound.class, "mp");
		assertTrue(second != first && second.isPlaying());
		// The END state means the previous player was released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	/** Tearing a target's scene down releases its video and audio players. */
	@Test
	public void sceneDestroyReleasesPlayers() throws Exception {
		target("t", "{'contents':[" + media() + "]}");
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		MainActivity a = launch();
		waitFor("content", () -> loaded(a, "t") && entity("t", "aud").getAudioHelper().isPlay());
		MediaPlayer vid = entity("t", "vid").getVdoHelper().getMediaplayer();
		MediaPlayer aud = entity("t", "aud").getAudioHelper().getMediaplayer();
		// Destroying the scene directly must release both players, which moves them to END.
		scene("t").destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(vid).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(aud).getState());
	}

	/** Models that cannot load show the error plane; a model without a frame list loops. */
	@Test
	public void modelsThatFailToLoad() throws Exception {
		file("a.png", png());
		file("m.md2", md2());
		// This zip has a single readme.txt entry and no .obj file.
		ByteArrayOutputStream noObj = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(noObj)) {
			z.putNextEntry(new ZipEntry("readme.txt"));
		}
		file("none.zip", noObj.toByteArray());
		String s = "'scale':2,", tex = ",'texture':'{base}/files/a.png'";
		// md2 and anim point at no.md2, which is never written, obj points at none.zip, and loop
		// uses the real m.md2 with no frame key.
		target("t", "{'contents':[" + String.join(",", item("md2", "3d", 10, s, url("no.md2") + tex),
				item("anim", "3d-animate", 20, s, url("no.md2") + tex + ",'frame':[]"),
				item("obj", "obj", 30, s, url("none.zip")),
				item("loop", "3d-animate", 40, s, url("m.md2") + tex)) + "]}");
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		MainActivity a = launch();
		waitFor("content", () -> loaded(a, "t"));
		frames(2);
		for (String id : new String[] { "md2", "anim", "obj" }) {
			Object3D o = entity("t", id).getObject3d();
			assertTrue(id, error(o) && a.getRenderer().getCurrentScene().getChildrenCopy().contains(o));
		}
		// A 3d-animate item with no frame list still plays.
		assertTrue(((VertexAnimationObject3D) entity("t", "loop").getObject3d()).isPlaying());
	}

	/** A light shines white and stays in the scene when a later target's content comes in. */
	@Test
	public void lightStaysLit() throws Exception {
		file("a.png", png());
		target("t", "{'contents':[" + item("lt", "light", 10, "'width':100,'height':50,", "'type':'PointLight'") + "]}");
		target("u", "{'contents':[" + item("img", "image", 10, "'width':100,'height':50,",
				url("a.png") + ",'caption':''") + "]}");
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		MainActivity a = launch();
		waitFor("light", () -> loaded(a, "t"));
		frames(2);
		ALight light = entity("t", "lt").getLightHelper().getLight();
		// mColor is read by reflection and compared as an int with Color.WHITE.
		assertEquals(Color.WHITE, (int) ReflectionHelpers.getField(light, "mColor"));
		System.clearProperty(RajawaliVuforiaActivity.TARGET_PROPERTY);
		frames(2);
		// Starting a new scan and finding "u" adds new content, and the light from "t" must stay
		// in the scene's lights.
		buttons(a).getChildAt(0).performClick();
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "u");
		waitFor("image", () -> loaded(a, "u"));
		frames(2);
		assertTrue(a.getRenderer().getCurrentScene().getLightsCopy().contains(light));
	}

	/** Pausing while a found target's metadata is on its way; after resume its scene comes. */
	@Test
	public void pauseWhileMetadataPending() throws Exception {
		target("t", "{'contents':[" + media() + "]}");
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		CountDownLatch fetch = new CountDownLatch(1);
		// This task occupies AsyncTask's serial executor until the latch opens. Any AsyncTask
		// started with plain execute() queues behind it, so such work stays pending while the
		// activity pauses.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				fetch.await();
			} catch (InterruptedException e) {
			}
		});
		try {
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			// The wait ends when the renderer reports isCreate.
			waitFor("target request", () -> c.get().getRenderer().isCreate());
			// The pause comes first and the blocked work is released while paused; only then does
			// the activity resume.
			c.pause();
			fetch.countDown();
			c.resume();
			waitFor("scene", () -> loaded(c.get(), "t"));
		} finally {
			// countDown on a latch already at zero does nothing, so this only matters when a wait
			// fails; it keeps the executor from staying blocked for later tests.
			fetch.countDown();
		}
	}

	/** After the scenes are cleared, more than 50 new targets still evict the oldest. */
	@Test
	public void scenesAfterClear() throws Exception {
		Renderer r = launch().getRenderer();
		// TARGET_INFO responses go straight to the renderer's onSuccess, with no server involved.
		r.onSuccess(ContentService.TARGET_INFO, new JSONObject("{'target_id':'old','metadata':{'contents':[]}}"));
		r.clear();
		// i runs from 0 to 51, which adds 52 targets. Only 51 are kept, so t0, the oldest, is
		// evicted and t51 stays.
		for (int i = 0; i <= 51; i++)
			r.onSuccess(ContentService.TARGET_INFO, new JSONObject("{'target_id':'t" + i + "','metadata':{'contents':[]}}"));
		assertEquals(51, ObjectList.getObjectList().size());
		assertFalse(ObjectList.getObjectList().containsKey("t0"));
		assertNotNull(scene("t51"));
	}

	private static ViewGroup buttons(MainActivity a) {
		// The overlay holding the start and tracking buttons is the last child of the content
		// root.
		ViewGroup content = a.findViewById(android.R.id.content);
		return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
	}

	private static String url(String name) {
		// "{base}" is left in place as the placeholder for this server's address.
		return "'url':'{base}/files/" + name + "'";
	}

	/** extra: the type's own keys, each followed by a comma. */
	private static String item(String id, String type, int x, String extra, String data) {
		// extra must be empty or end in a comma, because 'data' follows it directly. For example,
		// item("a","image",10,"","") gives
		// {"id":"a","type":"image","cacheEnabled":true,"failover":{},"lastUpdated":0,"position":[10,7,0],"data":{}}.
		return ("{'id':'" + id + "','type':'" + type + "','cacheEnabled':true,'failover':{},"
				+ "'lastUpdated':0,'position':[" + x + ",7,0]," + extra + "'data':{" + data + "}}")
				.replace('\'', '"');
	}

	/** A video ("vid", its onStart script turns autoplay on) and an audio ("aud") that play. */
	private static String media() {
		// The video sits at x 50 and the audio at x 60, and both have soundDistance '0'.
		return item("vid", "video", 50, "'width':100,'height':50,'onStart':'vid.VideoAutoPlay(true)',",
				url("v.mp4") + ",'soundDistance':'0','autoPlay':true,'loop':0,'caption':''") + ","
				+ item("aud", "audio", 60, "", url("s.wav") + ",'soundDistance':'0','autoPlay':true");
	}

	@Override
	protected void target(String id, String metadata) throws Exception {
		// Quotes are converted here as well because parts of the metadata, such as the random
		// block's wrapper, are not built by item(). Converting text that is already converted
		// changes nothing.
		super.target(id, metadata.replace('\'', '"'));
	}

	private static SceneHelper scene(String id) {
		// Returns null until the target's scene has been stored.
		return ObjectList.getObjectList().get(id);
	}

	private static ObjectEntity<?> entity(String target, String id) {
		// get() throws NoSuchElementException when the scene has no entity with that id.
		return scene(target).getAll().stream().filter(e -> e.getId().equals(id)).findFirst().get();
	}

	/** The target's scene is stored and no loading plane is left in the renderer's scene. */
	private static boolean loaded(MainActivity a, String id) {
		// The loading plane is recognised by identity with the shared loadMaterial instance.
		return scene(id) != null && a.getRenderer().getCurrentScene().getChildrenCopy().stream()
				.noneMatch(c -> c.getMaterial() == loadMaterial.getInstance());
	}

	private static boolean error(Object3D o) {
		// An object without a material is never an error plane.
		return o.getMaterial() != null && o.getMaterial().getTextureList().stream()
				.map(ATexture::getTextureName).anyMatch("error_metadata"::equals);
	}

	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static byte[] gif() {
		// The values are held as ints and narrowed one by one, so entries above 127 fit into
		// Java's signed bytes.
		int[] b = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0x80, 0, 0, 0, 0, 0, 255, 255, 255,
				0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B };
		byte[] g = new byte[b.length];
		for (int i = 0; i < b.length; i++)
			g[i] = (byte) b[i];
		return g;
	}

	/** An MD2 header and two frames named stand01 and run01. */
	private static byte[] md2() {
		// The buffer is 148 bytes long and little-endian. Absolute putInt calls leave the position
		// at 0, and the two names go 24 bytes into records that start at 68 and 108, 40 bytes
		// apart. Every other byte stays zero.
		ByteBuffer b = ByteBuffer.allocate(148).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0, 0x32504449).putInt(16, 40).putInt(40, 2).putInt(56, 68);
		b.position(68 + 24);
		b.put("stand01".getBytes());
		b.position(108 + 24);
		b.put("run01".getBytes());
		return b.array();
	}

	private static byte[] zip() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("model.obj"));
			// A one-vertex OBJ model whose object line names it Box.
			z.write("o Box\nv 0 0 0\n".getBytes());
		}
		return out.toByteArray();
	}
}
