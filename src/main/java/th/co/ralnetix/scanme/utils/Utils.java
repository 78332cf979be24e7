package th.co.ralnetix.scanme.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES20;

import java.nio.IntBuffer;

public class Utils {

	public static Bitmap SizeBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap RotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}

	public static void Log(String message) {
		android.util.Log.v(Utils.class.getName(), message);
	}

	/**
	 * Reads the given area of the current GL frame buffer. GL gives RGBA bytes from the bottom row
	 * up, so each pixel is turned into ARGB and the rows are flipped.
	 */
	public static Bitmap grabPixels(int x, int y, int w, int h) {
		int[] rgba = new int[w * h];
		int[] argb = new int[w * h];
		IntBuffer buffer = IntBuffer.wrap(rgba);
		buffer.position(0);
		GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, buffer);
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				// Read as a little-endian int the bytes R,G,B,A give 0xAABBGGRR: swap R and B.
				int pixel = rgba[row * w + col];
				int red = (pixel << 16) & 0x00ff0000;
				int blue = (pixel >> 16) & 0x000000ff;
				argb[(h - row - 1) * w + col] = (pixel & 0xff00ff00) | red | blue;
			}
		}
		return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * A bitmap just big enough for the text, drawn in the given size and colour on a clear
	 * background.
	 */
	public static Bitmap createText(String text, float size, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.LEFT);
		float baseline = -paint.ascent();
		int width = Math.max(1, (int) (paint.measureText(text) + 0.5f));
		int height = Math.max(1, (int) (baseline + paint.descent() + 0.5f));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(text, 0, baseline, paint);
		return bitmap;
	}

	/**
	 * A width x height copy of the background with the text drawn in its centre.
	 */
	public static Bitmap textAsBitmap(Bitmap background, String text,
			float size, int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(Bitmap.createScaledBitmap(background, width, height, true), 0, 0, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.CENTER);
		float baseline = height / 2f - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(text, width / 2f, baseline, paint);
		return bitmap;
	}
}
