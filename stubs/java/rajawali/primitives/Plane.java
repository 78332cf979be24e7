/* Stand-in for the Rajawali engine's Plane: a width by height rectangle in the XY plane; holds state only, nothing is drawn. */
package rajawali.primitives;

import rajawali.Object3D;

public class Plane extends Object3D {

	private final float mWidth, mHeight;
	private final int mSegmentsW, mSegmentsH;

	public Plane(float width, float height, int segmentsW, int segmentsH) {
		mWidth = width;
		mHeight = height;
		mSegmentsW = segmentsW;
		mSegmentsH = segmentsH;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
}
