/*
 * Wraps one VideoView filling a black FrameLayout, starts playback as soon as the activity is
 * created, and passes the position reached back through the activity result so the caller can
 * resume from there.
 */
package th.co.ralnetix.scanme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import th.co.ralnetix.scanme.render.Renderer;

/**
 * Plays the "path" extra full screen from the "position" extra (ms). Back returns result
 * Renderer.INTENT_TYPE_VDOFULLSCREEN with the path and the position reached.
 */
public class VdoFullscreen extends Activity {

	private VideoView videoView;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView below; Android throws if
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		frameLayout.addView(videoView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		setContentView(frameLayout);

		// getExtras is assumed to be non-null. If "position" is missing, getInt gives 0, so
		// playback starts at the beginning.
		path = getIntent().getExtras().getString("path");
		int position = getIntent().getExtras().getInt("position");
		videoView.setVideoPath(path);
		videoView.seekTo(position);
		videoView.start();
	}

	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("path", path);
		returnIntent.putExtra("position", videoView.getCurrentPosition());
		// The result code is the Renderer constant rather than RESULT_OK, so the caller has to
		// match on that code. Leaving by any route other than Back sets no result.
		setResult(Renderer.INTENT_TYPE_VDOFULLSCREEN, returnIntent);
		finish();
	}
}
