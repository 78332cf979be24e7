/* Stand-in for the Rajawali engine's DirectionalLight: holds its direction. */
package rajawali.lights;

import rajawali.math.vector.Vector3;

public class DirectionalLight extends ALight {

	protected Vector3 mDirection;

	public DirectionalLight(double xDir, double yDir, double zDir) {
		mDirection = new Vector3(xDir, yDir, zDir);
	}
}
