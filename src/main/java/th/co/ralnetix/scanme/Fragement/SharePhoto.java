/*
 * Takes the bitmap left in Memory.share_photo and the roll angle from the arguments. On a
 * background task it straightens the image by quarter or half turns, writes it as a PNG named by
 * timestamp, and then shows it with zoom support. A progress dialog stays up until that work ends.
 * The share button is then enabled only if the file was written, and it sends the file through a
 * chooser.
 */
package th.co.ralnetix.scanme.Fragement;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.lib.system.DoInBackground;
import com.belbezo.android.ProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import th.co.ralnetix.scanme.R;
import th.co.ralnetix.scanme.config.Memory;
import th.co.ralnetix.scanme.utils.Utils;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Turns the shared bitmap upright from the device roll, saves it to the public Pictures folder,
 * and offers it for sharing once saved.
 */
public class SharePhoto extends BaseFragment {
	/**
	 * Shared by newInstance, which returns this one object on every call after the first.
	 */
	private static SharePhoto baseFragment;
	private ImageView imageView;
	private Button share;
	private Bitmap bitmap;
	private PhotoViewAttacher photoViewAttacher;
	private ProgressHUD mProgressHUD;
	/**
	 * Device roll in degrees from the arguments; getFloat gives 0 when the key is missing.
	 */
	private float roll;
	/**
	 * Set by the background task and read by onSuccess and the share click; null after a failed
	 * write.
	 */
	protected File photofile;

	public static SharePhoto newInstance(Bundle bundle) {
		if (baseFragment == null) {
			baseFragment = new SharePhoto();
		}
		baseFragment.setArguments(bundle);
		return baseFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		roll = getArguments().getFloat("roll");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.share_photo, container, false);
		imageView = (ImageView) v.findViewById(R.id.imageView);
		share = (Button) v.findViewById(R.id.share);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The bitmap must be placed in Memory.share_photo before this fragment reaches this point.
		bitmap = Memory.share_photo;
		Log.i("roll", "roll = " + roll);
		mProgressHUD = ProgressHUD.show(getActivity(), "Save photo", true,
				false, new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
		new DoInBackground() {

			@Override
			public void Run() {
				// The branches are tested in order, so each later range only catches what the
				// earlier ones missed. For example, -30 stays as it is, -90 turns by 90, 200 turns
				// by -90 and -300 turns by 180. A roll of exactly 0, or beyond ±360, matches
				// nothing and the image is left unchanged.
				if (roll >= -45 && roll < 0) {
					// small tilt, keep as is
				} else if (roll <= 45 && roll > 0) {
					// small tilt, keep as is
				} else if (roll >= -270 && roll < 0) {
					bitmap = Utils.RotateBitmap(bitmap, 90);
				} else if (roll <= 270 && roll > 0) {
					bitmap = Utils.RotateBitmap(bitmap, -90);
				} else if (roll >= -360 && roll < 0) {
					bitmap = Utils.RotateBitmap(bitmap, 180);
				} else if (roll <= 360 && roll > 0) {
					bitmap = Utils.RotateBitmap(bitmap, -180);
				}

				File photostorage = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

				// Naming by the current milliseconds gives a new file on each save.
				photofile = new File(photostorage, System.currentTimeMillis()
						+ ".png");
				try {
					FileOutputStream out = new FileOutputStream(photofile);
					try {
						// PNG is lossless, so the quality value of 100 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					} finally {
						// The stream is closed even when compress or flush throws, and the
						// IOException then reaches the outer handler.
						out.close();
					}
				} catch (IOException e) {
					// Nothing saved: no file to share.
					photofile.delete();
					photofile = null;
				}
			}

			@Override
			public void onSuccess() {
				// Shows the bitmap as Run left it, rotated even if the save failed, and attaches
				// zoom to it.
				mProgressHUD.dismiss();
				share.setEnabled(photofile != null);
				imageView.setImageBitmap(bitmap);
				photoViewAttacher = new PhotoViewAttacher(imageView);
			}
		}.start();
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("file://" + photofile));
				try {
					// Any exception from starting the chooser is ignored.
					startActivity(Intent.createChooser(shareIntent, "Share photo"));
				} catch (Exception e) {
				}
			}
		});
	}
}
