/*
 * Tests photo capture and sharing, tilt from the rotation-vector sensor, and stereo volume from
 * SoundDistance. A shadow rotation sensor is registered before launch, and tilt() sends it
 * quaternion events. captureAndShare follows the camera tap through the "Capture" dialog into
 * FragmentActivity's SharePhoto screen, which receives the picture through the static
 * Memory.share_photo, and then checks the saved file and the share chooser. The volume tests
 * compare the players' left and right volumes with direct SoundDistance.stereo results.
 */
package th.co.ralnetix.scanme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import rajawali.vuforia.RajawaliVuforiaActivity;

import th.co.ralnetix.scanme.Fragement.SharePhoto;
import th.co.ralnetix.scanme.config.Memory;
import th.co.ralnetix.scanme.object.ObjectEntity;
import th.co.ralnetix.scanme.object.ObjectList;
import th.co.ralnetix.scanme.sound.SoundDistance;

public class CaptureTiltSoundTest extends AppTestBase {
	private final Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
	private MainActivity a;

	private void launchWithSensor() {
		// The sensor is added before launch so that it exists when the activity starts.
		shadowOf(sensors()).addSensor(rotation);
		a = launch();
	}

	private SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** The phone held upright, tipped forward by pitch and turned in the screen plane by roll. */
	private void tilt(double pitchDegrees, double rollDegrees) {
		// Builds the half-angle quaternion (x, y, z, w) of a turn of 90 + pitch degrees about x,
		// combined with roll about z. For tilt(0, 0) this gives (0.7071, 0, 0, 0.7071), the phone
		// held upright.
		double x = Math.toRadians(90 + pitchDegrees) / 2, z = Math.toRadians(rollDegrees) / 2;
		float[] q = { (float) (Math.sin(x) * Math.cos(z)), (float) (-Math.sin(x) * Math.sin(z)),
				(float) (Math.cos(x) * Math.sin(z)), (float) (Math.cos(x) * Math.cos(z)) };
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(rotation).setValues(q).build());
	}

	/** The camera button captures the frame, SharePhoto turns, saves, shows and shares it. */
	@Test
	public void captureAndShare() throws Exception {
		// The target and its image are taken from the sample files under stubs/data.
		target("t", new String(Files.readAllBytes(Paths.get("stubs/data/targets/sample.json"))));
		file("sample.png", Files.readAllBytes(Paths.get("stubs/data/files/sample.png")));
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		launchWithSensor();
		waitFor("target found", () -> a.findViewById(R.id.camera).hasOnClickListeners());
		// The roll of -100 degrees makes the share screen turn the picture, so its width and
		// height swap.
		tilt(0, -100);
		a.findViewById(R.id.camera).performClick();
		Dialog hud = ShadowDialog.getLatestDialog();
		assertTrue(hud.isShowing());
		assertEquals("Capture",
				((TextView) hud.findViewById(com.belbezo.android.R.id.message)).getText().toString());
		// One frame finishes the capture and dismisses the dialog.
		frames(1);
		assertFalse(hud.isShowing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(FragmentActivity.SHARE_PHOTO, next.getIntExtra(FragmentActivity.INTENT, 0));
		assertEquals(MainActivity.roll, next.getFloatExtra("roll", 0), 0);
		Bitmap shot = Memory.share_photo;
		// The capture has the renderer's viewport size w by h; the picture that is shown and saved
		// is h by w.
		int w = a.getRenderer().getViewportWidth(), h = a.getRenderer().getViewportHeight();
		assertEquals(w, shot.getWidth());
		assertEquals(h, shot.getHeight());

		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The Pictures folder is created so that saving can succeed; unsavedPhotoIsNotShared
		// covers the case where it cannot.
		pictures.mkdirs();
		FragmentActivity f = Robolectric.buildActivity(FragmentActivity.class, next).setup().get();
		ImageView image = f.findViewById(R.id.imageView);
		waitFor("photo shown", () -> image.getDrawable() != null);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(h, shown.getWidth());
		assertEquals(w, shown.getHeight());
		assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
		File[] saved = pictures.listFiles();
		assertEquals(1, saved.length);
		Bitmap savedBitmap = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(h, savedBitmap.getWidth());
		assertEquals(w, savedBitmap.getHeight());

		f.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(f).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share intent streams the file URI of the one saved picture.
		assertEquals(Uri.fromFile(saved[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** A photo that could not be saved (Pictures not writable) is not offered for sharing. */
	@Test
	public void unsavedPhotoIsNotShared() throws Exception {
		// captureAndShare's share screen, never closed, still holds the one SharePhoto; this screen gets its own.
		ReflectionHelpers.setStaticField(SharePhoto.class, "baseFragment", null);
		// A 4 by 2 bitmap placed in Memory stands for a capture, so no camera tap is needed.
		Memory.share_photo = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		// Pictures is /proc, where no file can be made (not even by root).
		File storage = tmp.newFolder("storage");
		Files.createSymbolicLink(new File(storage, Environment.DIRECTORY_PICTURES).toPath(), Paths.get("/proc"));
		ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
				.putExtra(FragmentActivity.INTENT, FragmentActivity.SHARE_PHOTO);
		FragmentActivity f = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
		ImageView image = f.findViewById(R.id.imageView);
		waitFor("photo shown", () -> image.getDrawable() != null);
		// Because the save failed, the share button is disabled.
		assertFalse(f.findViewById(R.id.share).isEnabled());
	}

	/** A rotation-vector event sets pitch and roll and turns the scan text and camera button. */
	@Test
	public void tiltTurnsScanTextAndCameraButton() throws Exception {
		launchWithSensor();
		tilt(20, -60);
		// Pitch and roll come out as radians times 57, not times 180/π. For example, 20° gives
		// 0.34907 × 57 = 19.897, and -60° gives -59.69.
		assertEquals(Math.toRadians(20) * 57, MainActivity.pitch, 1e-3);
		assertEquals(Math.toRadians(-60) * 57, MainActivity.roll, 1e-3);
		assertEquals(MainActivity.roll, a.findViewById(R.id.auto_scan).getRotation(), 0);
		assertEquals(MainActivity.roll, a.findViewById(R.id.camera).getRotation(), 0);
	}

	private String media(String id, String type, int soundDistance, int x) {
		String url = "http://127.0.0.1:" + server.port() + "/files/" + id;
		// The URL is registered with a 1000 ms duration and no delay so the shadow player can
		// prepare it. The returned item sits at [x,0,0], and soundDistance is written as a string.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		return "{\"cacheEnabled\":true,\"data\":{\"url\":\"" + url + "\",\"soundDistance\":\""
				+ soundDistance + "\",\"autoPlay\":false,\"loop\":0,\"caption\":\"\"},\"failover\":{},\"id\":\"" + id
				+ "\",\"lastUpdated\":0,\"position\":[" + x + ",0,0],\"type\":\"" + type
				+ "\",\"width\":200,\"height\":100}";
	}

	private static MediaPlayer player(ObjectEntity<?> e) {
		// Looks at the audio helper first, then the video helper, and returns null when the entity
		// has neither.
		return e.getAudioHelper() != null ? e.getAudioHelper().getMediaplayer()
				: e.getVdoHelper() != null ? e.getVdoHelper().getMediaplayer() : null;
	}

	private static void assertVolume(double[] expected, MediaPlayer p) {
		assertEquals(expected[0], shadowOf(p).getLeftVolume(), 1e-6);
		assertEquals(expected[1], shadowOf(p).getRightVolume(), 1e-6);
	}

	/** Video and audio take their left and right volume from SoundDistance; 0 is full. */
	@Test
	public void volumeBySoundDistance() throws Exception {
		// The video is at x -300 and the audio at x 300, both with distance 1000; "plain" is at x
		// 0 with distance 0.
		target("t", "{\"contents\":[" + media("video", "video", 1000, -300) + ","
				+ media("audio", "audio", 1000, 300) + "," + media("plain", "audio", 0, 0) + "]}");
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "t");
		launch();
		waitFor("players", () -> ObjectList.getObjectList().containsKey("t")
				&& ObjectList.getObjectList().get("t").getAll().stream().allMatch(e -> player(e) != null));
		frames(2);
		ObjectEntity<?>[] e = ObjectList.getObjectList().get("t").getAll().toArray(new ObjectEntity<?>[0]);
		// The expected volumes put the listener at the origin and each source at its x with z
		// -500.
		double[] left = SoundDistance.stereo(0, 0, 0, -300, 0, -500, 1000);
		double[] right = SoundDistance.stereo(0, 0, 0, 300, 0, -500, 1000);
		// A source on the right must be louder in the right channel.
		assertTrue(right[1] > right[0]);
		assertVolume(left, player(e[0]));
		assertVolume(right, player(e[1]));
		// A soundDistance of 0 must leave both channels at full volume.
		assertTrue(shadowOf(player(e[2])).getLeftVolume() >= 1);
		assertTrue(shadowOf(player(e[2])).getRightVolume() >= 1);
	}

	/** With the listener turned, a source keeps its distance to a listener away from the origin. */
	@Test
	public void turnedListenerAwayFromOrigin() {
		// With the listener turned 90 degrees, moving the listener and the source by the same
		// offset must leave the volumes unchanged. For example, a listener at (300,200,0) with the
		// source at (300,600,-500) matches the origin case with the source at (0,400,-500).
		assertArrayEquals(SoundDistance.stereo(0, 0, 0, 0, 0, 0, 1000, 90),
				SoundDistance.stereo(600, 0, 0, 600, 0, 0, 1000, 90), 1e-9);
		assertArrayEquals(SoundDistance.stereo(0, 0, 0, 0, 400, -500, 1000, 90),
				SoundDistance.stereo(300, 200, 0, 300, 600, -500, 1000, 90), 1e-9);
	}
}
