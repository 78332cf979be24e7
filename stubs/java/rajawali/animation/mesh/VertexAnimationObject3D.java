/* Stand-in for the Rajawali engine's VertexAnimationObject3D: holds the clips (name to frame numbers) read from a model and which clip plays. */
package rajawali.animation.mesh;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class VertexAnimationObject3D extends AAnimationObject3D {

	protected LinkedHashMap<String, ArrayList<Integer>> mFrameList = new LinkedHashMap<String, ArrayList<Integer>>();
	protected String mCurrentClip;
	protected boolean mLoop;

	public LinkedHashMap<String, ArrayList<Integer>> getFrameList() {
		return mFrameList;
	}

	/**
	 * Plays all frames.
	 */
	public void play(boolean loop) {
		mCurrentClip = null;
		mLoop = loop;
		mCurrentFrame = 0;
		play();
	}

	/**
	 * Plays the named clip from its first frame; an unknown clip plays all frames.
	 */
	public void play(String clip, boolean loop) {
		ArrayList<Integer> frames = mFrameList.get(clip);
		mCurrentClip = frames == null ? null : clip;
		mLoop = loop;
		mCurrentFrame = frames == null ? 0 : frames.get(0);
		play();
	}

	public String getCurrentClip() {
		return mCurrentClip;
	}
}
