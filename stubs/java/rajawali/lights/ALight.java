/* Stand-in for the Rajawali engine's ALight: holds name, colour, power and transform; nothing is lit. */
package rajawali.lights;

import android.graphics.Color;

import rajawali.ATransformable3D;

public abstract class ALight extends ATransformable3D {

	protected String mName;
	protected int mColor = Color.WHITE;
	protected float mPower = 0.5f;

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public void setPower(float power) {
		mPower = power;
	}
}
