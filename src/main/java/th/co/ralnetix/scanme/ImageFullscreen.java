/*
 * Shows a set of images full screen in a swipeable pager. The file paths and the starting index
 * come from the "imagePath" and "position" extras. The pager adapter creates one ImageFragment per
 * page and passes it the path under "image". The system bars are hidden two seconds after creation
 * and again after each focus change. Back returns a fixed result code and closes the viewer.
 */
package th.co.ralnetix.scanme;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import th.co.ralnetix.scanme.Fragement.ImageFragment;
import th.co.ralnetix.scanme.render.Renderer;

public class ImageFullscreen extends android.support.v4.app.FragmentActivity {
	

	private ViewPager pager;
	private ScreenSlidePagerAdapter pagerAdapter;
	private int position;
	
	private String[] imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_fullscreen);
		// Passes true because the window is assumed to have focus at start.
		hideNavbar(true);
		
		imagePath = getIntent().getExtras().getStringArray("imagePath");
		position = getIntent().getExtras().getInt("position");
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(position);

	}

	// This snippet hides the system bars.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		hideNavbar(hasFocus);
	}

	/**
	 * Each call posts its own task, run 2 * 1000 = 2000 ms later, so quick focus changes queue
	 * several updates and the last one to run wins.
	 */
	public void hideNavbar(final boolean hasFocus) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				View decorView = getWindow().getDecorView();
				int uiOptions;
				// On API 19 and up with focus, the navigation bar is hidden too, in sticky
				// immersive mode. Without focus, or below 19, only the status bar is hidden, and
				// the layout flags stay the same.
				if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
					// Set the IMMERSIVE flag and lay the content out under
					// the system bars so it doesn't resize when they hide
					// and show.
					uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav
																	// bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				} else {
					uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
				}
				decorView.setSystemUiVisibility(uiOptions);
			}
		}, 2 * 1000);
	}
	
	@Override
	public void onBackPressed() {
		Intent returnIntent = new Intent();
        // The result code tells the caller the viewer closed; the intent carries no data.
        setResult(Renderer.INTENT_TYPE_IMAGEFULLSCREEN, returnIntent);
        finish();
    }

	/**
	 * Pages are built on demand, and pages outside the kept range are dropped, with only their
	 * saved state kept.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	// Each request gets a new fragment, holding only the path for its index.
        	ImageFragment imageFragment = new ImageFragment();
        	Bundle bundle = new Bundle();
        	bundle.putString("image", imagePath[position]);
        	imageFragment.setArguments(bundle);
            return imageFragment;
        }

        @Override
        public int getCount() {
            // One page per path, so an empty array shows no pages.
            return imagePath.length;
        }
    }
}
