/* Stand-in for the Rajawali engine's Sphere: holds its radius and segments; nothing is drawn. */
package rajawali.primitives;

import rajawali.Object3D;

public class Sphere extends Object3D {

	private final float mRadius;
	private final int mSegmentsW, mSegmentsH;

	public Sphere(float radius, int segmentsW, int segmentsH) {
		mRadius = radius;
		mSegmentsW = segmentsW;
		mSegmentsH = segmentsH;
	}

	public float getRadius() {
		return mRadius;
	}
}
