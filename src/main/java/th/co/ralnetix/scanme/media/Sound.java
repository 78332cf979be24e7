package th.co.ralnetix.scanme.media;

import android.media.MediaPlayer;

import th.co.ralnetix.scanme.R;
import th.co.ralnetix.scanme.config.ScanmeApplication;

public class Sound {
	
	private static MediaPlayer mp;
	
	/**
	 * Each call creates and starts a new player for the bubble clip and keeps only the latest one
	 * in the static field.
	 */
	public static void Bubble() {
		mp =  MediaPlayer.create(ScanmeApplication.getContext(), R.raw.big_bubble_blown_into_glass_through_drinking_straw_version_1);
		// Plays the clip once; it does not repeat.
		mp.setLooping(false);
		mp.start();
	}
	
}
