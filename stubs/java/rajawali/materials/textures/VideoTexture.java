/* Stand-in for the Rajawali engine's VideoTexture: holds the MediaPlayer it shows; no frames are copied. */
package rajawali.materials.textures;

import android.media.MediaPlayer;

public class VideoTexture extends ATexture {

	protected MediaPlayer mMediaPlayer;
	protected int mUpdates;

	public VideoTexture(String textureName, MediaPlayer mediaPlayer) {
		super(textureName);
		mMediaPlayer = mediaPlayer;
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	/**
	 * Counts the frame updates asked for.
	 */
	public void update() {
		mUpdates++;
	}
}
