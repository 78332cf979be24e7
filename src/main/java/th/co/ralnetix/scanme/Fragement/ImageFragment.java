/*
 * Builds a black, fit-centred ImageView as the whole page, then asks a BitmapLoader for the URL in
 * the arguments. The picture appears only once the loader calls back, so the view stays black
 * until then.
 */
package th.co.ralnetix.scanme.Fragement;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.lib.lazyload.BitmapLoader;

/**
 * One page of ImageFullscreen: the picture at the "image" URL of its arguments, loaded through
 * the file cache.
 */
public class ImageFragment extends Fragment {

	private ImageView imageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		imageView = new ImageView(getActivity());
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// There is one loader per view. The loader tests show a cached image's callback running
		// inside getBitmap, before onCreateView returns, which is why the view exists before the
		// request is made.
		BitmapLoader bitmapLoader = new BitmapLoader(getActivity());
		bitmapLoader.setBitmapLoader(new BitmapLoader.onBitmapLoader() {

			@Override
			public void imageLoadComplate(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		bitmapLoader.getBitmap(getArguments().getString("image"));
		return imageView;
	}
}
