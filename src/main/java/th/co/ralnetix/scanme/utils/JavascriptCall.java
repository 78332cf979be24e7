/*
 * Runs a script through the Rhino engine against the 3D scene. Given a scene helper, the
 * constructor gathers all scene entities and evaluates the script at once. Inside the script, this
 * object is bound as Activity, so the script can call url and RotateAnimation3D, and each entity's
 * script object is bound under that entity's id. A failed script is reported in an alert shown on
 * the UI thread. url and RotateAnimation3D cast the activity to MainActivity, so the activity
 * passed in must be one.
 */
package th.co.ralnetix.scanme.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belbezo.android.ProgressHUD;

import java.util.ArrayList;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import rajawali.Object3D;
import rajawali.animation.Animation;
import rajawali.animation.AnimationGroup;
import rajawali.animation.RotateOnAxisAnimation;
import rajawali.math.vector.Vector3;

import th.co.ralnetix.scanme.MainActivity;
import th.co.ralnetix.scanme.config.ScanmeApplication;
import th.co.ralnetix.scanme.helper.SceneHelper;
import th.co.ralnetix.scanme.object.ObjectEntity;

public class JavascriptCall {
	private ArrayList<ObjectEntity<? extends Object3D>> objectEntities;
	private ObjectEntity<?> objectEntity;
	private Activity activity;
	private String script;
	private AlertDialog.Builder builder;

	public JavascriptCall(Activity activity, ObjectEntity<?> objectEntity,
			SceneHelper sceneHelper, final String script) {
		this.activity = activity;
		this.objectEntity = objectEntity;
		// With a null scene helper, the list and dialog are not set up and the script does not
		// run, so getItemCount and doit must not be called on such an instance.
		if (sceneHelper != null) {
			this.objectEntities = sceneHelper.getAll();
			builder = new AlertDialog.Builder(activity);
			builder.setTitle("Error");
			// The only button just dismisses the dialog.
			builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {

				}
			});

			// The script is stored before doit because both evaluation and the error message read
			// it.
			this.script = script;
			doit();
		}
	}

	public int getItemCount() {
		return objectEntities.size();
	}

	public void doit() {
		// Context.enter binds a Rhino context to the current thread, and the Context.exit in
		// finally must pair with it on that thread even when evaluation fails.
		Context cx = Context.enter();
		cx.getWrapFactory().setJavaPrimitiveWrap(true);
		// Level -1 makes Rhino interpret the script instead of compiling it to Java bytecode.
		cx.setOptimizationLevel(-1);

		try {
			Scriptable scope = cx.initStandardObjects();
			ScriptableObject.putProperty(scope, "Activity",
					Context.javaToJS(this, scope));
			// When two entities share an id, only the later one's object stays bound, and an
			// entity with the id Activity replaces this object.
			for (int i = 0; i < objectEntities.size(); i++) {
				ScriptableObject.putProperty(scope, objectEntities.get(i)
						.getId(), Context.javaToJS(objectEntities.get(i)
						.getObjectJavaScript(), scope));
			}
			Log.i("Javascript", "Run javascript " + script);
			cx.evaluateString(scope, script, "<android>", 1, null);
		} catch (final Exception e) {
			e.printStackTrace();
			// The dialog is shown through runOnUiThread because the calling thread is not assumed
			// to be the UI thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					builder.setMessage("Script error\n" + script);
					builder.show();
				}
			});
		} finally {
			Context.exit();
		}
	}

	/*
	 * control active
	 */
	public void url(final String url) {
		final MainActivity mainActivity = (MainActivity) activity;
		// Rendering is switched off first; the Runnable below then shows a progress dialog until
		// the renderer reports it has stopped, and only then opens the URL in a browser.
		mainActivity.getRenderer().setRanderer(false);
		activity.runOnUiThread(new Runnable() {
			// This field lives as long as the Runnable, which reposts itself, so the dialog is
			// created once and not on every retry.
			private ProgressHUD mProgressHUD;

			@Override
			public void run() {
				if (mProgressHUD == null)
					mProgressHUD = ProgressHUD.show(activity, "Open url", true,
							false, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
								}
							});
				// wait until the renderer has stopped, running again later rather than holding
				// the UI thread
				if (!mainActivity.getRenderer().isRandererStop()) {
					// Each retry runs this same Runnable again 50 ms later.
					new Handler(Looper.getMainLooper()).postDelayed(this, 50);
					return;
				}
				mProgressHUD.dismiss();
				Log.i("Javascript", ""
						+ mainActivity.getRenderer().isRanderer());
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				// NEW_TASK is required because the intent is started from the application context
				// and not from an activity.
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ScanmeApplication.getContext().startActivity(browserIntent);
			}
		});
	}

	/*
	 * Animation
	 */

	public void RotateAnimation3D(double x, double y, double z, long duration) {
		// Turns the entity given to the constructor one full turn, from 0 to 360 degrees, about
		// the axis (x, y, z) over duration milliseconds.
		Log.v(this.getClass().getName(), "RotateAnimation3D "
				+ objectEntity.getName());
		MainActivity mainActivity = (MainActivity) activity;

		AnimationGroup animGroup = new AnimationGroup();
		animGroup.setRepeatMode(Animation.RepeatMode.INFINITE);
		animGroup.setRepeatCount(1);
		Vector3 axis = new Vector3(x, y, z);
		// Normalizing means only the axis direction matters: (0, 2, 0) and (0, 1, 0) give the same
		// spin.
		axis.normalize();
		RotateOnAxisAnimation anim = new RotateOnAxisAnimation(axis, 0.0,
				360.0);
		anim.setDurationMilliseconds(duration);
		anim.setTransformable3D(objectEntity.getObject3d());

		animGroup.addAnimation(anim);
		// Registering the animation with the current scene lets the renderer drive it, and play
		// then starts it.
		mainActivity.getRenderer().getCurrentScene()
				.registerAnimation(animGroup);
		animGroup.play();
	}
}
