/* Stand-in for the Rajawali engine's AnimationGroup: holds its animations and plays them together. */
package rajawali.animation;

import java.util.ArrayList;

public class AnimationGroup extends Animation {

	protected ArrayList<Animation> mAnimations = new ArrayList<Animation>();

	public void addAnimation(Animation animation) {
		mAnimations.add(animation);
	}

	@Override
	public void play() {
		super.play();
		for (Animation animation : mAnimations) {
			animation.play();
		}
	}
}
