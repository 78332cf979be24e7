/* Stand-in for the Rajawali engine's AAnimationObject3D: holds playing state, fps, current frame and the event listener; time does not advance it. */
package rajawali.animation.mesh;

import rajawali.Object3D;

public abstract class AAnimationObject3D extends Object3D {

	public interface AnimateEvent {
		void onStart();

		void onStop();

		void onCurrentFrame(int frame, String clipName);
	}

	protected boolean mIsPlaying;
	protected int mFps = 24;
	protected int mCurrentFrame;
	protected AnimateEvent mAnimateEvent;

	public void setAnimateEvent(AnimateEvent animateEvent) {
		mAnimateEvent = animateEvent;
	}

	public void play() {
		mIsPlaying = true;
	}

	public void stop() {
		mIsPlaying = false;
	}

	public boolean isPlaying() {
		return mIsPlaying;
	}

	public void setFps(int fps) {
		mFps = fps;
	}

	public void setCurrentFrame(int frame) {
		mCurrentFrame = frame;
	}
}
