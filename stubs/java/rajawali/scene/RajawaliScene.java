/* Stand-in for the Rajawali engine's RajawaliScene: holds the camera, children, lights and registered animations; nothing is drawn. */
package rajawali.scene;

import java.util.ArrayList;

import rajawali.Camera;
import rajawali.Object3D;
import rajawali.RajawaliRenderer;
import rajawali.animation.Animation;
import rajawali.lights.ALight;

/**
 * Child and light changes apply at once, and the single camera cannot be switched. Rajawali's
 * scene instead queues such changes for the next frame and can hold several cameras.
 */
public class RajawaliScene {

	protected RajawaliRenderer mRenderer;
	private final Camera mCamera = new Camera();
	private final ArrayList<Object3D> mChildren = new ArrayList<Object3D>();
	private final ArrayList<ALight> mLights = new ArrayList<ALight>();
	private final ArrayList<Animation> mAnimations = new ArrayList<Animation>();

	public RajawaliScene(RajawaliRenderer renderer) {
		mRenderer = renderer;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public boolean addChild(Object3D child) {
		return mChildren.add(child);
	}

	public boolean removeChild(Object3D child) {
		return mChildren.remove(child);
	}

	/**
	 * Puts replacement where child was; does nothing when child is not in the scene.
	 */
	public boolean replaceChild(Object3D child, Object3D replacement) {
		int index = mChildren.indexOf(child);
		if (index < 0) {
			return false;
		}
		mChildren.set(index, replacement);
		return true;
	}

	public ArrayList<Object3D> getChildrenCopy() {
		return new ArrayList<Object3D>(mChildren);
	}

	public boolean addLight(ALight light) {
		return mLights.add(light);
	}

	public boolean removeLight(ALight light) {
		return mLights.remove(light);
	}

	public ArrayList<ALight> getLightsCopy() {
		return new ArrayList<ALight>(mLights);
	}

	public boolean registerAnimation(Animation animation) {
		return mAnimations.add(animation);
	}

	public ArrayList<Animation> getAnimationsCopy() {
		return new ArrayList<Animation>(mAnimations);
	}
}
