/* Stand-in for the Rajawali engine's Animation: holds duration, repeat settings and whether it plays; time does not advance it. */
package rajawali.animation;

public abstract class Animation {

	public enum RepeatMode {
		NONE, INFINITE, RESTART, REVERSE, REVERSE_INFINITE
	}

	protected long mDuration;
	protected RepeatMode mRepeatMode = RepeatMode.NONE;
	protected int mRepeatCount;
	protected boolean mPlaying;

	public void setDurationMilliseconds(long duration) {
		mDuration = duration;
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		mRepeatMode = repeatMode;
	}

	public void setRepeatCount(int repeatCount) {
		mRepeatCount = repeatCount;
	}

	public void play() {
		mPlaying = true;
	}

	public boolean isPlaying() {
		return mPlaying;
	}
}
