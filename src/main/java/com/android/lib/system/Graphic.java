package com.android.lib.system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Graphic {

	private static final int MAX_SIZE = 1024;

	/**
	 * Decodes the file, halving it until neither side is over MAX_SIZE. Null when the file is
	 * missing or is not an image.
	 */
	public static Bitmap decodeFile(File file) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(file);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();

			int scale = 1;
			while (bounds.outWidth / scale > MAX_SIZE
					|| bounds.outHeight / scale > MAX_SIZE) {
				scale *= 2;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			in = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			// a missing file is the usual case: not in the cache yet
		}
		return null;
	}
}
