/*
 * The start command (README): runs the app here, with no phone. It starts the content server
 * replacement on a free 127.0.0.1 port with the sample data in stubs/data, points Config.URL at
 * it, launches the manifest's launcher activity under Robolectric with the Vuforia stand-in seeing
 * the sample target, and prints what the screen and the scene then hold.
 * Run: mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rajawali.Object3D;
import rajawali.vuforia.RajawaliVuforiaActivity;

import th.co.ralnetix.scanme.MainActivity;
import th.co.ralnetix.scanme.config.Config;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer server = ContentServer.start(0, new File("stubs/data"));
		Config.URL = server.url();
		System.out.println("Content server: " + server.url());
		System.setProperty(RajawaliVuforiaActivity.TARGET_PROPERTY, "sample");

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("Launcher: " + launch.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		// Frames run on the main looper; the content arrives from the server on other threads.
		for (int i = 0; i < 300 && server.targetRequests("sample") == 0
				|| i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RajawaliVuforiaActivity.FRAME_MILLIS));
			Thread.sleep(10);
		}
		System.out.println("Target requests for sample: " + server.targetRequests("sample"));

		System.out.println("Screen:");
		print(activity.getWindow().getDecorView(), "  ");
		System.out.println("Scene:");
		for (Object3D o : ((MainActivity) activity).getRenderer().getCurrentScene().getChildrenCopy())
			System.out.println("  " + o.getClass().getSimpleName() + " " + o.getName()
					+ (o.isVisible() ? " visible" : " hidden") + " at " + o.getX() + ","
					+ o.getY() + "," + o.getZ());
		server.stop();
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String id = "";
		try {
			if (v.getId() != View.NO_ID)
				id = " #" + v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
		}
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
