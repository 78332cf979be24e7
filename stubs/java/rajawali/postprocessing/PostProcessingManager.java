/* Stand-in for the Rajawali engine's PostProcessingManager: holds its post-processing passes (the app adds none); nothing is drawn. */
package rajawali.postprocessing;

import java.util.ArrayList;

import rajawali.RajawaliRenderer;

public class PostProcessingManager {

	protected RajawaliRenderer mRenderer;
	protected ArrayList<Object> mPasses = new ArrayList<Object>();

	public PostProcessingManager(RajawaliRenderer renderer) {
		mRenderer = renderer;
	}

	public boolean isEmpty() {
		return mPasses.isEmpty();
	}

	public void render(double deltaTime) {
	}
}
