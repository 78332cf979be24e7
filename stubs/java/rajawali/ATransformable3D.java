/* Stand-in for the Rajawali engine's ATransformable3D: holds position, orientation and scale; nothing is drawn. */
package rajawali;

import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;

public abstract class ATransformable3D {

	protected Vector3 mPosition = new Vector3();
	protected Quaternion mOrientation = new Quaternion();
	protected Vector3 mScale = new Vector3(1, 1, 1);

	public void setPosition(Vector3 position) {
		mPosition.setAll(position.x, position.y, position.z);
	}

	public void setPosition(double x, double y, double z) {
		mPosition.setAll(x, y, z);
	}

	public Vector3 getPosition() {
		return mPosition;
	}

	public void setX(double x) {
		mPosition.x = x;
	}

	public void setY(double y) {
		mPosition.y = y;
	}

	public void setZ(double z) {
		mPosition.z = z;
	}

	public double getX() {
		return mPosition.x;
	}

	public double getY() {
		return mPosition.y;
	}

	public double getZ() {
		return mPosition.z;
	}

	public void setOrientation(Quaternion orientation) {
		mOrientation = orientation.clone();
	}

	public Quaternion getOrientation() {
		return mOrientation;
	}

	public void setScale(double scale) {
		mScale.setAll(scale, scale, scale);
	}

	public void setScale(double x, double y, double z) {
		mScale.setAll(x, y, z);
	}

	public Vector3 getScale() {
		return mScale;
	}
}
