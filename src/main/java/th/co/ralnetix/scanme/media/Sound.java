package th.co.ralnetix.scanme.media;

import android.media.MediaPlayer;

import th.co.ralnetix.scanme.R;
import th.co.ralnetix.scanme.config.ScanmeApplication;

public class Sound {
	
	private static MediaPlayer mp;
	
	/**
	 * Each call releases the previous player, then creates and starts a new one for the bubble
	 * clip and keeps it in the static field.
	 */
	public static void Bubble() {
		if (mp != null) mp.release();
		mp =  MediaPlayer.create(ScanmeApplication.getContext(), R.raw.big_bubble_blown_into_glass_through_drinking_straw_version_1);
		// Plays the clip once; it does not repeat.
		mp.setLooping(false);
		mp.start();
	}
	
}
