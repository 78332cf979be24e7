/* Stand-in for the Rajawali engine's Quaternion: a plain rotation quaternion (w, x, y, z). */
package rajawali.math;

public class Quaternion {

	public double w = 1, x, y, z;

	public Quaternion() {
	}

	public Quaternion(double w, double x, double y, double z) {
		this.w = w;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Quaternion clone() {
		return new Quaternion(w, x, y, z);
	}

	@Override
	public String toString() {
		return "Quaternion <w: " + w + ", x: " + x + ", y: " + y + ", z: " + z + ">";
	}
}
