/*
 * Stand-in for the Rajawali Vuforia activity: the camera and the Vuforia device are a setting.
 *
 * - startVuforia() runs onSplashScreen(true), setupTracker, initApplicationAR and initRajawali at
 *   once; onSplashScreen(false) follows FRAME_MILLIS later on the main looper, when the camera is
 *   ready (as on a device, the splash is up for a while).
 * - System property "vuforia.target" names the image target in view (unset or empty: none).
 * - Scanning (cloud recognition) mode is on after start and after enterScanningModeNative(),
 *   which also forgets the target found before. A target in view while scanning is found:
 *   scanning turns off and that target is tracked from then on, also when it leaves and comes
 *   back. While not scanning, any other target is not seen.
 * - Each frame the renderer gets foundImageMarker(target, matrix) for the tracked target in view,
 *   else noFrameMarkersFound(); getIdNative() is that target's name (null when none is in view).
 * - The matrix is fixed: the target faces the camera TARGET_DISTANCE units in front of it,
 *   turned so that, with the app's portrait offsets (translate by -y, -x, -z), an entity at
 *   position (x, y, z) ends up at world (x, y, z - TARGET_DISTANCE).
 * - setRenderer calls onSurfaceCreated and onSurfaceChanged (view size, or the display size
 *   while the view is not laid out; again when the view's size changes), then calls
 *   onDrawFrame every FRAME_MILLIS from a main-looper Handler while the activity is resumed
 *   (first frame FRAME_MILLIS after onResume or setRenderer). Under Robolectric,
 *   ShadowLooper.idleMainLooper(FRAME_MILLIS, MILLISECONDS) runs exactly one frame.
 */
package rajawali.vuforia;

import java.util.ArrayList;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

public class RajawaliVuforiaActivity extends Activity {

	public static final int TRACKER_TYPE_IMAGE = 0;
	public static final int TRACKER_TYPE_MARKER = 1;
	public static final String TARGET_PROPERTY = "vuforia.target";
	public static final long FRAME_MILLIS = 33;
	public static final float TARGET_DISTANCE = 500;

	private static final float[] MODEL_VIEW = {
			0, -1, 0, 0,
			-1, 0, 0, 0,
			0, 0, -1, 0,
			0, 0, -TARGET_DISTANCE, 1 };

	protected View mSurfaceView;
	private RajawaliVuforiaRenderer mRenderer;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			if (mResumed && mRenderer != null) {
				mRenderer.onDrawFrame(null);
				mHandler.postDelayed(this, FRAME_MILLIS);
			}
		}
	};
	private boolean mResumed;

	private boolean mUseCloudRecognition;
	private String mAccessKey, mSecretKey;
	private int mScreenOrientation;
	private boolean mSplashScreen;
	private boolean mTrackerSetUp, mApplicationARInitialized;
	private final ArrayList<Integer> mTrackers = new ArrayList<Integer>();
	private final ArrayList<String> mMarkers = new ArrayList<String>();
	private boolean mExtendedTracking;
	private boolean mScanning = true;
	private String mFoundTarget, mTargetInView;

	protected void startVuforia() {
		onSplashScreen(true);
		setupTracker();
		initApplicationAR();
		initRajawali();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onSplashScreen(false);
			}
		}, FRAME_MILLIS);
	}

	protected void onSplashScreen(boolean show) {
		mSplashScreen = show;
	}

	protected void useCloudRecognition(boolean value) {
		mUseCloudRecognition = value;
	}

	protected void setCloudRecoDatabase(String accessKey, String secretKey) {
		mAccessKey = accessKey;
		mSecretKey = secretKey;
	}

	protected void setScreenOrientation(int orientation) {
		mScreenOrientation = orientation;
	}

	protected void setActivityPortraitMode(boolean portrait) {
		setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/**
	 * Always succeeds: returns 1.
	 */
	protected int initTracker(int trackerType) {
		mTrackers.add(trackerType);
		return 1;
	}

	protected void setupTracker() {
		mTrackerSetUp = true;
	}

	protected void initApplicationAR() {
		mApplicationARInitialized = true;
	}

	protected void createFrameMarker(int markerId, String markerName, float width, float height) {
		mMarkers.add(markerName);
	}

	protected void createImageMarker(String dataSetFile) {
		mMarkers.add(dataSetFile);
	}

	/**
	 * Makes the surface (a plain View, no GL) and shows it as the content view.
	 */
	protected void initRajawali() {
		mSurfaceView = new View(this);
		setContentView(mSurfaceView);
	}

	protected void setRenderer(final RajawaliVuforiaRenderer renderer) {
		mRenderer = renderer;
		renderer.onSurfaceCreated(null, null);
		int width = mSurfaceView.getWidth(), height = mSurfaceView.getHeight();
		if (width == 0 || height == 0) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		renderer.onSurfaceChanged(null, width, height);
		mSurfaceView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int w = right - left, h = bottom - top;
				if (w > 0 && h > 0 && (w != renderer.getViewportWidth() || h != renderer.getViewportHeight())) {
					renderer.onSurfaceChanged(null, w, h);
				}
			}
		});
		scheduleFrames();
	}

	private void scheduleFrames() {
		mHandler.removeCallbacks(mFrame);
		if (mResumed && mRenderer != null) {
			mHandler.postDelayed(mFrame, FRAME_MILLIS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		scheduleFrames();
	}

	@Override
	protected void onPause() {
		mResumed = false;
		scheduleFrames();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mResumed = false;
		scheduleFrames();
		super.onDestroy();
	}

	/**
	 * One camera frame: the tracked target's name when it is in view, else null.
	 */
	String trackFrame() {
		String target = System.getProperty(TARGET_PROPERTY, "");
		if (target.length() > 0 && mScanning) {
			mFoundTarget = target;
			mScanning = false;
		}
		mTargetInView = target.length() > 0 && target.equals(mFoundTarget) ? target : null;
		return mTargetInView;
	}

	float[] getModelViewMatrix() {
		return MODEL_VIEW.clone();
	}

	public String getIdNative() {
		return mTargetInView;
	}

	/**
	 * The device holds no metadata for targets: null.
	 */
	public String getMetadataNative() {
		return null;
	}

	public void enterScanningModeNative() {
		mScanning = true;
		mFoundTarget = null;
	}

	public boolean getScanningModeNative() {
		return mScanning;
	}

	public boolean startExtendedTracking() {
		mExtendedTracking = true;
		return true;
	}

	public boolean stopExtendedTracking() {
		mExtendedTracking = false;
		return true;
	}
}
