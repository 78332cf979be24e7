/* Stand-in for the Rajawali Vuforia renderer: each frame asks the stand-in activity which target the camera sees and reports it through the marker hooks; no GL calls are made. */
package rajawali.vuforia;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;

import rajawali.RajawaliRenderer;
import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;

public class RajawaliVuforiaRenderer extends RajawaliRenderer {

	/**
	 * Pose of a marker as a position and an orientation.
	 */
	public static class QuaternionAndPosition {
		private final Vector3 mPosition;
		private final Quaternion mOrientation;

		public QuaternionAndPosition(Vector3 position, Quaternion orientation) {
			mPosition = position;
			mOrientation = orientation;
		}

		public Vector3 getmPosition() {
			return mPosition;
		}

		public Quaternion getmOrientation() {
			return mOrientation;
		}
	}

	public RajawaliVuforiaRenderer(Context context) {
		super(context);
	}

	/**
	 * Runs the camera step first (foundImageMarker with the target's name and model-view matrix,
	 * or noFrameMarkersFound), then the scene step of RajawaliRenderer.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		if (mContext instanceof RajawaliVuforiaActivity) {
			RajawaliVuforiaActivity activity = (RajawaliVuforiaActivity) mContext;
			String target = activity.trackFrame();
			if (target != null) {
				foundImageMarker(target, activity.getModelViewMatrix());
			} else {
				noFrameMarkersFound();
			}
		}
		super.onDrawFrame(gl);
	}

	/**
	 * Hands the pose taken from the matrix to foundImageMarker(String, Vector3, Quaternion).
	 */
	public void foundImageMarker(String trackableName, float[] modelViewMatrix) {
		QuaternionAndPosition pose = transformPositionAndOrientation(modelViewMatrix);
		foundImageMarker(trackableName, pose.getmPosition(), pose.getmOrientation());
	}

	protected void foundImageMarker(String trackableName, Vector3 position, Quaternion orientation) {
	}

	protected void foundFrameMarker(int markerId, Vector3 position, Quaternion orientation) {
	}

	public void noFrameMarkersFound() {
	}

	/**
	 * Position is the matrix's translation (m[12], m[13], m[14]); orientation is the quaternion
	 * of its upper 3x3 rotation (column-major, as android.opengl.Matrix uses).
	 */
	protected QuaternionAndPosition transformPositionAndOrientation(float[] m) {
		Vector3 position = new Vector3(m[12], m[13], m[14]);
		double m00 = m[0], m01 = m[4], m02 = m[8];
		double m10 = m[1], m11 = m[5], m12 = m[9];
		double m20 = m[2], m21 = m[6], m22 = m[10];
		double w, x, y, z, s;
		double trace = m00 + m11 + m22;
		if (trace > 0) {
			s = Math.sqrt(trace + 1) * 2;
			w = s / 4;
			x = (m21 - m12) / s;
			y = (m02 - m20) / s;
			z = (m10 - m01) / s;
		} else if (m00 > m11 && m00 > m22) {
			s = Math.sqrt(1 + m00 - m11 - m22) * 2;
			w = (m21 - m12) / s;
			x = s / 4;
			y = (m01 + m10) / s;
			z = (m02 + m20) / s;
		} else if (m11 > m22) {
			s = Math.sqrt(1 + m11 - m00 - m22) * 2;
			w = (m02 - m20) / s;
			x = (m01 + m10) / s;
			y = s / 4;
			z = (m12 + m21) / s;
		} else {
			s = Math.sqrt(1 + m22 - m00 - m11) * 2;
			w = (m10 - m01) / s;
			x = (m02 + m20) / s;
			y = (m12 + m21) / s;
			z = s / 4;
		}
		return new QuaternionAndPosition(position, new Quaternion(w, x, y, z));
	}
}
