/* Stand-in for the Rajawali engine's Texture: holds its bitmap or resource id; nothing is uploaded. */
package rajawali.materials.textures;

import android.graphics.Bitmap;

public class Texture extends ATexture {

	protected int mResourceId;
	protected Bitmap mBitmap;
	protected int mWidth, mHeight;

	public Texture(String textureName, int resourceId) {
		super(textureName);
		mResourceId = resourceId;
	}

	/**
	 * Throws NullPointerException for a null bitmap.
	 */
	public Texture(String textureName, Bitmap bitmap) {
		super(textureName);
		setBitmap(bitmap);
	}

	public void setBitmap(Bitmap bitmap) {
		mWidth = bitmap.getWidth();
		mHeight = bitmap.getHeight();
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
