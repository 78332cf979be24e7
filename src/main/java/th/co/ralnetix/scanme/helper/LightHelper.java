/*
 * Keeps one Rajawali light, given through setLight, and on destroy removes it from the given
 * renderer's current scene.
 */
package th.co.ralnetix.scanme.helper;

import android.util.Log;

import rajawali.lights.ALight;

import th.co.ralnetix.scanme.render.Renderer;

public class LightHelper {
	private ALight light;
	
	public ALight getLight() {
		return light;
	}
	public void setLight(ALight light) {
		this.light = light;
	}
	public void destroy(Renderer r) {
		Log.d(getClass().getName(), getClass().getName() + " Destroy");
		r.getCurrentScene().removeLight(light);
	}
}
