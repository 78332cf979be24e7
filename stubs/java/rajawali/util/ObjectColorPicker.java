/*
 * Stand-in for the Rajawali engine's ObjectColorPicker: picks by bounds instead of colour, at once.
 *
 * Pixel mapping (plain orthographic projection, 1 view pixel = 1 world unit): a tap at (x, y) in
 * view pixels (origin top left, y down, as MotionEvent gives) is the world point
 * (x - viewportWidth / 2, viewportHeight / 2 - y), i.e. origin at the view centre, x right, y up.
 * The viewport is the renderer's (onSurfaceChanged) size. A registered object is hit when it is
 * visible, is a child of the renderer's current scene, and the point lies in its bounds around
 * its world x, y: a Plane's width x height rectangle (times scale x, y; orientation ignored), a
 * Sphere's circle of radius times scale x. Other objects have no bounds. Of the hits, the one
 * with the largest z (frontmost) is picked and the listener's onObjectPicked gets it; no hit, no
 * call.
 */
package rajawali.util;

import java.util.ArrayList;

import rajawali.Object3D;
import rajawali.RajawaliRenderer;
import rajawali.primitives.Plane;
import rajawali.primitives.Sphere;

public class ObjectColorPicker {

	protected RajawaliRenderer mRenderer;
	protected OnObjectPickedListener mListener;
	protected ArrayList<Object3D> mObjects = new ArrayList<Object3D>();

	public ObjectColorPicker(RajawaliRenderer renderer) {
		mRenderer = renderer;
	}

	public void setOnObjectPickedListener(OnObjectPickedListener listener) {
		mListener = listener;
	}

	public void registerObject(Object3D object) {
		if (!mObjects.contains(object)) {
			mObjects.add(object);
			object.setPickingColor(0xFF000000 | mObjects.size());
		}
	}

	public void getObjectAt(float x, float y) {
		double wx = x - mRenderer.getViewportWidth() / 2.0;
		double wy = mRenderer.getViewportHeight() / 2.0 - y;
		ArrayList<Object3D> inScene = mRenderer.getCurrentScene().getChildrenCopy();
		Object3D picked = null;
		for (Object3D object : mObjects) {
			if (object.isVisible() && inScene.contains(object) && contains(object, wx, wy)
					&& (picked == null || object.getZ() > picked.getZ())) {
				picked = object;
			}
		}
		if (picked != null && mListener != null) {
			mListener.onObjectPicked(picked);
		}
	}

	private static boolean contains(Object3D object, double wx, double wy) {
		double dx = wx - object.getX(), dy = wy - object.getY();
		if (object instanceof Plane) {
			Plane plane = (Plane) object;
			return Math.abs(dx) <= plane.getWidth() * Math.abs(object.getScale().x) / 2
					&& Math.abs(dy) <= plane.getHeight() * Math.abs(object.getScale().y) / 2;
		}
		if (object instanceof Sphere) {
			double r = ((Sphere) object).getRadius() * object.getScale().x;
			return dx * dx + dy * dy <= r * r;
		}
		return false;
	}
}
