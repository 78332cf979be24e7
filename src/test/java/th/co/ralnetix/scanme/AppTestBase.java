package th.co.ralnetix.scanme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import contentserver.ContentServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rajawali.vuforia.RajawaliVuforiaActivity;

import th.co.ralnetix.scanme.config.Config;
import th.co.ralnetix.scanme.object.ObjectAdd;
import th.co.ralnetix.scanme.object.ObjectList;

/**
 * Runs the app as the phone would: the content server replacement on 127.0.0.1 with a data folder
 * of the test's own, Config.URL pointed at it, and the permissions the user grants.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected ContentServer server;
	protected File data;

	@Before
	public void startServer() throws Exception {
		data = tmp.newFolder("data");
		new File(data, "targets").mkdirs();
		new File(data, "files").mkdirs();
		server = ContentServer.start(0, data);
		Config.URL = server.url();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Scenes and queued swaps are process-wide in the app; each test starts with none.
		ObjectList.getObjectList().clear();
		ObjectAdd.arrayList.clear();
	}

	@After
	public void stopServer() {
		server.stop();
		for (String p : new String[] { RajawaliVuforiaActivity.TARGET_PROPERTY, "facebook.me",
				"google.account", "google.person" })
			System.clearProperty(p);
	}

	/** Writes a target's metadata; "{base}" in it stands for this server's address. */
	protected void target(String id, String metadata) throws Exception {
		Files.write(new File(data, "targets/" + id + ".json").toPath(),
				metadata.getBytes(StandardCharsets.UTF_8));
	}

	protected File file(String name, byte[] content) throws Exception {
		File f = new File(data, "files/" + name);
		Files.write(f.toPath(), content);
		return f;
	}

	protected MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs n frames of the device stand-in (one per FRAME_MILLIS of looper time). */
	protected static void frames(int n) {
		for (int i = 0; i < n; i++)
			shadowOf(Looper.getMainLooper()).idleFor(
					Duration.ofMillis(RajawaliVuforiaActivity.FRAME_MILLIS));
	}

	/** Runs frames until the condition holds; work on other threads gets real time meanwhile. */
	protected static void waitFor(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			frames(1);
			Thread.sleep(10);
		}
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}
}
