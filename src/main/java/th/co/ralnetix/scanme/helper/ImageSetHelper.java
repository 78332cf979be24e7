/*
 * Runs a slideshow of a bitmap array onto one texture: each image is held for 2000 ms, then the
 * next one is faded in on a 600 by 400 bitmap, and the result is copied into the texture. The
 * caller calls init() with the texture, then start(), then updateTexture() once per rendered
 * frame. Each updateTexture() call hands one step to a worker thread that, under a lock on this
 * helper, moves a small state machine between PLAY, STOP and ANIMATE and swaps the current and
 * next image pair. Optional captions, built from a JSON array as hidden planes above or below the
 * object, are shown one at a time as each fade ends; pause() and resume() suspend and restore that
 * state.
 */
package th.co.ralnetix.scanme.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rajawali.Object3D;
import rajawali.materials.Material;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.Texture;
import rajawali.materials.textures.TextureManager;
import rajawali.primitives.Plane;

import th.co.ralnetix.scanme.object.ObjectEntity;
import th.co.ralnetix.scanme.utils.Utils;

public class ImageSetHelper {

	private Bitmap[] imageSet;
	private Canvas canvas;
	/**
	 * Time in ms when the current pair was loaded; start() sets 0 so the first step swaps at once,
	 * and resume() sets it to now.
	 */
	private double timeStamp = 0;
	private double duration = 0;
	private double delay = 2000;
	private Texture texture;
	private TextureManager textureManager;
	/**
	 * Image counter, always used modulo imageSet.length; init() sets it to length - 1, so the
	 * first pair fades the last image into the first.
	 */
	private int position = 0;
	private int state = STATE_NULL;
	private final int FPS = 60;

	public static final int STATE_NULL = -1;
	public static final int STATE_ANIMATE = 1;
	public static final int STATE_STOP = 2;
	public static final int STATE_SUSPEND = 3;
	public static final int STATE_PLAY = 4;

	private boolean mShouldUpdateTexture = false;
	private Bitmap bitmapImage;
	/**
	 * Private copies of the current and next images, so recycling them on a swap leaves imageSet
	 * untouched.
	 */
	private Bitmap bitmapCurrent;
	private Bitmap bitmapNext;
	private ImageAnimate imageAnimate;
	private Matrix matrix;
	private Object3D object3d;
	private ArrayList<ImageCaption> captions;
	private ObjectEntity<? extends Object3D> objectEntity;
	private String[] imagePath;

	public String[] getImagePath() {
		return imagePath;
	}

	public void setImagePath(String[] imagePath) {
		this.imagePath = imagePath;
	}

	private JSONArray images;

	public ImageSetHelper(ObjectEntity<? extends Object3D> objectEntity,
			Bitmap[] imageSet, Object3D object3d) {
		this(objectEntity, imageSet, object3d, null);
	}

	public Bitmap[] getImageSet() {
		return imageSet;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public ImageSetHelper(ObjectEntity<? extends Object3D> objectEntity,
			Bitmap[] imageSet, Object3D object3d, JSONArray images) {
		this.objectEntity = objectEntity;
		this.imageSet = imageSet;
		this.object3d = object3d;
		this.images = images;
		bitmapImage = Bitmap
				.createBitmap(600, 400, Bitmap.Config.ARGB_8888);

		// imageSet must hold at least one bitmap, since an empty array makes the modulo throw;
		// with one image, current and next are copies of the same bitmap.
		bitmapCurrent = imageSet[position % imageSet.length].copy(
				imageSet[position % imageSet.length].getConfig(), false);
		bitmapNext = imageSet[(position + 1) % imageSet.length].copy(
				imageSet[(position + 1) % imageSet.length].getConfig(), false);
		imageAnimate = new ImageAnimate(0, 0, 0);

		matrix = new Matrix();
		if (images != null) {
			captions = new ArrayList<ImageCaption>();
			// Caption i belongs to image i; a malformed entry adds null so later indexes stay
			// aligned.
			for (int i = 0; i < images.length(); i++) {
				try {
					JSONObject json = images.getJSONObject(i).getJSONObject(
							"data");
					Bitmap bitmap = Utils.createText(
							json.getString("caption"), 50, Color.WHITE);
					String captionPosition = json.getString("captionPosition");
					ImageCaption imageCaption = this.new ImageCaption(bitmap,
							captionPosition);
					// A captionPosition of bottom places the caption below the object and any
					// other value above it, offset by half the object height plus half the caption
					// height; an object 400 high with a caption 60 high gives y = -230 or 230.
					if (imageCaption.getPosition().equals("bottom")) {
						imageCaption.getPlane().setY(
								-(objectEntity.getHeight() / 2.0f + imageCaption
										.getHeight() / 2));
					} else {
						imageCaption.getPlane().setY(
								(objectEntity.getHeight() / 2.0f + imageCaption
										.getHeight() / 2));
					}
					object3d.addChild(imageCaption.getPlane());
					captions.add(imageCaption);
				} catch (JSONException e) {
					e.printStackTrace();
					captions.add(null);
				}
			}
		}
	}

	public void init(Texture texture) {
		textureManager = TextureManager.getInstance();
		this.texture = texture;
		position = imageSet.length - 1;
	}

	public static final int SLIDE_FLASH = 1;
	public static final int SLIDE_FADEIN = 2;
	public static final int SLIDE_FADEOUT = 3;
	public static final int SLIDE_MOVE_LEFT = 4;
	public static final int SLIDE_MOVE_RIGHT = 5;
	public static final int SLIDE_MOVE_TOP = 6;
	public static final int SLIDE_MOVE_DOWN = 7;

	public void start(boolean val) {
		timeStamp = 0;
		state = STATE_PLAY;
	}

	public void updateTexture() {
		if (state == STATE_SUSPEND || state == STATE_NULL) {
			return;
		}
		if (texture == null) {
			Log.v(this.getClass().getName(), "texture null");
			return;
		}
		// The frame is drawn on a worker thread, one worker at a time, since each steps state,
		// position and the bitmaps; the texture picks it up on a later call.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (ImageSetHelper.this) {
					canvas = new Canvas(bitmapImage);
					// During the first 2000 ms after a swap the state is only marked ANIMATE and
					// nothing is drawn, which holds each image before its fade.
					double t = System.currentTimeMillis() - timeStamp;
					if (t < delay) {
						state = STATE_ANIMATE;
					} else {
						// Reached on the first step after start() and after each fade: it loads
						// the pair at position and advances it. With 3 images, init() sets 2, so
						// the first pair is image 2 to image 0 and position becomes 3.
						if (state == STATE_PLAY) {
							timeStamp = System.currentTimeMillis();
							state = STATE_STOP;

							matrix.reset();
							// Scales to fill the 600 by 400 bitmap, non-uniformly when the aspect
							// differs; a 1200 by 800 image gives 0.5 and 0.5.
							float scalex = (float) bitmapImage.getWidth()
									/ (float) bitmapNext.getWidth();
							float scaley = (float) bitmapImage.getHeight()
									/ (float) bitmapNext.getHeight();
							matrix.postScale(scalex, scaley);

							bitmapCurrent.recycle();
							bitmapNext.recycle();
							bitmapCurrent = null;
							bitmapNext = null;
							bitmapCurrent = imageSet[position % imageSet.length]
									.copy(imageSet[position % imageSet.length]
											.getConfig(), false);
							bitmapNext = imageSet[(position + 1) % imageSet.length]
									.copy(imageSet[(position + 1) % imageSet.length]
											.getConfig(), false);
							imageAnimate = new ImageAnimate(0, 0, 0);
							Log.v(getClass().getName(),
									"Image position = " + position
											% imageSet.length + "  time " + t);
							position++;
						} else if (state == STATE_ANIMATE) {
							// Once the hold is over, each step draws one fade increment; when the
							// fade ends, the new image's caption is shown and PLAY triggers the
							// next swap.
							if (!imageAnimateSlide(canvas, bitmapCurrent,
									bitmapNext)) {
								setCaption(position % imageSet.length);
								state = STATE_PLAY;
							}
						}

					}
					mShouldUpdateTexture = true;
				}
			}
		}).start();
		if (mShouldUpdateTexture) {
			// Uploads a copy, so the texture has its own bitmap while workers keep drawing into
			// bitmapImage.
			texture.setBitmap(bitmapImage.copy(bitmapImage.getConfig(), false));
			textureManager.replaceTexture(texture);
			mShouldUpdateTexture = false;
		}
	}

	private boolean imageAnimateSlide(Canvas canvas, Bitmap current, Bitmap next) {
		// Alpha rises by 5 per call from 0, so a fade takes 51 drawing calls (5 times 51 is 255)
		// plus one call that returns false.
		if (imageAnimate.getAlpha() < 255) {
			imageAnimate.setAlpha(imageAnimate.getAlpha() + 5);
			Paint paint = new Paint();
			paint.setAlpha(imageAnimate.getAlpha());
			matrix.reset();
			float scalex = (float) bitmapImage.getWidth()
					/ (float) next.getWidth();
			float scaley = (float) bitmapImage.getHeight()
					/ (float) next.getHeight();
			matrix.postScale(scalex, scaley);
			canvas.drawBitmap(next, matrix, paint);
			return true;
		}
		return false;
	}

	/**
	 * Hides every caption and shows the one at this index, so the JSON array needs an entry for
	 * each image index.
	 */
	private void setCaption(int position) {
		Log.v(getClass().getName(), "setCaption");
		if (captions == null) {
			return;
		}
		for (int i = 0; i < captions.size(); i++) {
			if (captions.get(i) != null) {
				captions.get(i).getPlane().setVisible(false);
			}
		}
		if (captions.get(position) != null) {
			captions.get(position).getPlane().setVisible(true);
		}
	}

	public class ImageAnimate {
		private int alpha = 0;
		private float left = 0;
		private float top = 0;

		public int getAlpha() {
			return alpha;
		}

		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}

		public float getLeft() {
			return left;
		}

		public void setLeft(float left) {
			this.left = left;
		}

		public float getTop() {
			return top;
		}

		public void setTop(float top) {
			this.top = top;
		}

		private ImageAnimate(int alpha, float left, float top) {
			this.alpha = alpha;
			this.left = left;
			this.top = top;
		}

	}

	public class ImageCaption {
		private Bitmap bitmap;
		private String position;
		private Material material;
		private Plane plane;

		/**
		 * Builds a hidden plane sized in pixels to the caption bitmap and textured with it;
		 * setCaption() makes it visible.
		 */
		public ImageCaption(Bitmap bitmap, String position) {
			this.bitmap = bitmap;
			this.position = position;
			material = new Material();
			material.setColorInfluence(0);
			Texture texture = new Texture(objectEntity.getName() + "_"
					+ position, bitmap);
			try {
				material.addTexture(texture);
			} catch (ATexture.TextureException e) {
				e.printStackTrace();
			}
			plane = new Plane(bitmap.getWidth(), bitmap.getHeight(), 1, 1);
			plane.setTransparent(true);
			plane.setName("objectCaption_" + position);
			plane.setMaterial(getMaterial());
			plane.setVisible(false);
			w = bitmap.getWidth();
			h = bitmap.getHeight();
		}

		private int w, h;

		public int getWidth() {
			return w;
		}

		public int getHeight() {
			return h;
		}

		public Plane getPlane() {
			return plane;
		}

		public String getPosition() {
			return position;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public Material getMaterial() {
			return material;
		}
	}

	public Bitmap getBitmap() {
		return bitmapImage;
	}

	public void pause() {
		mShouldUpdateTexture = false;
		// Remembers the state so resume() can restore it; updateTexture() returns early while
		// suspended.
		tempState = state;
		state = STATE_SUSPEND;
	}

	private int tempState;

	public int getPosition() {
		// position has already moved past the loaded pair, so this is the index of bitmapCurrent;
		// with 3 images it is 2 right after the first swap.
		return (position - 1) % imageSet.length;
	}

	public void resume() {
		// Resetting timeStamp restarts the 2000 ms hold from now.
		timeStamp = System.currentTimeMillis();
		mShouldUpdateTexture = false;
		state = tempState;
		tempState = STATE_NULL;
	}

	public Texture getTexture() {
		return texture;
	}

	public void destroy() {
		imageSet = null;
		Log.d(getClass().getName(), getClass().getName() + " Destroy");
	}

}
