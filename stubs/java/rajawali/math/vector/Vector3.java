/* Stand-in for the Rajawali engine's Vector3: a plain three-component vector. */
package rajawali.math.vector;

public class Vector3 {

	public double x, y, z;

	public Vector3() {
	}

	public Vector3(double x, double y, double z) {
		setAll(x, y, z);
	}

	public Vector3 setAll(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public double normalize() {
		double length = Math.sqrt(x * x + y * y + z * z);
		if (length != 0) {
			x /= length;
			y /= length;
			z /= length;
		}
		return length;
	}

	@Override
	public Vector3 clone() {
		return new Vector3(x, y, z);
	}

	@Override
	public String toString() {
		return "Vector3 <" + x + ", " + y + ", " + z + ">";
	}
}
