package th.co.ralnetix.scanme;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Full-screen loading picture shown while the AR view starts. MainActivity shows and dismisses it
 * from worker threads, so both calls are moved to the main thread; a dismiss that arrives before
 * the show has run cancels that show.
 */
public class SplashScreen extends DialogFragment {

	private boolean dismissed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setImageResource(R.drawable.loading);
		return imageView;
	}

	@Override
	public void show(final FragmentManager manager, final String tag) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!dismissed)
					SplashScreen.super.show(manager, tag);
			}
		});
	}

	@Override
	public void dismiss() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				dismissed = true;
				// Not added yet means the show was cancelled above.
				if (getFragmentManager() != null)
					SplashScreen.super.dismiss();
			}
		});
	}
}
