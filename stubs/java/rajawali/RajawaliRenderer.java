/* Stand-in for the Rajawali engine's RajawaliRenderer: holds the context, scene, camera and viewport and runs the frame hooks; no GL calls are made. */
package rajawali;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import rajawali.materials.textures.TextureManager;
import rajawali.scene.RajawaliScene;

public class RajawaliRenderer implements GLSurfaceView.Renderer {

	protected Context mContext;
	protected TextureManager mTextureManager;
	protected View mSurfaceView;
	protected int mViewportWidth, mViewportHeight;
	private RajawaliScene mCurrentScene;
	private boolean mSceneInitialized;
	private long mLastRender;

	public RajawaliRenderer(Context context) {
		mContext = context;
		mTextureManager = TextureManager.getInstance();
		mTextureManager.setContext(context);
		mCurrentScene = new RajawaliScene(this);
	}

	public Context getContext() {
		return mContext;
	}

	public void setSurfaceView(View surfaceView) {
		mSurfaceView = surfaceView;
	}

	public RajawaliScene getCurrentScene() {
		return mCurrentScene;
	}

	public Camera getCurrentCamera() {
		return mCurrentScene.getCamera();
	}

	public double getFOV() {
		return getCurrentCamera().getFieldOfView();
	}

	public int getViewportWidth() {
		return mViewportWidth;
	}

	public int getViewportHeight() {
		return mViewportHeight;
	}

	/**
	 * The scene is set up once, on the first surface.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (!mSceneInitialized) {
			mSceneInitialized = true;
			initScene();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mViewportWidth = width;
		mViewportHeight = height;
	}

	/**
	 * Hands the time since the previous frame (0 for the first) to onRender.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		long now = System.currentTimeMillis();
		double deltaTime = mLastRender == 0 ? 0 : (now - mLastRender) / 1000.0;
		mLastRender = now;
		onRender(deltaTime);
	}

	protected void initScene() {
	}

	/**
	 * Nothing is drawn; the scene graph only holds state.
	 */
	protected void onRender(double deltaTime) {
	}
}
