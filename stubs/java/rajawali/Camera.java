/* Stand-in for the Rajawali engine's Camera: holds its transform and projection settings; nothing is drawn. */
package rajawali;

public class Camera extends ATransformable3D {

	protected double mNearPlane = 1.0;
	protected double mFarPlane = 120.0;
	protected double mFieldOfView = 45.0;

	public void setFarPlane(double farPlane) {
		mFarPlane = farPlane;
	}

	public double getFieldOfView() {
		return mFieldOfView;
	}
}
