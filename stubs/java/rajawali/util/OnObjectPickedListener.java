/* Stand-in for the Rajawali engine's OnObjectPickedListener. */
package rajawali.util;

import rajawali.Object3D;

public interface OnObjectPickedListener {
	void onObjectPicked(Object3D object);
}
