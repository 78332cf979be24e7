/* Stand-in for the Rajawali engine's RotateOnAxisAnimation: holds axis, angles and target; time does not advance it. */
package rajawali.animation;

import rajawali.ATransformable3D;
import rajawali.math.vector.Vector3;

public class RotateOnAxisAnimation extends Animation {

	protected Vector3 mAxis;
	protected double mRotateFrom, mRotateTo;
	protected ATransformable3D mTransformable3D;

	public RotateOnAxisAnimation(Vector3 axis, double rotateFrom, double rotateTo) {
		mAxis = axis;
		mRotateFrom = rotateFrom;
		mRotateTo = rotateTo;
	}

	public void setTransformable3D(ATransformable3D transformable3D) {
		mTransformable3D = transformable3D;
	}
}
