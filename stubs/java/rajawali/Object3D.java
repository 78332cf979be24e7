/* Stand-in for the Rajawali engine's Object3D: holds name, transform, material, visibility and children; nothing is drawn. */
package rajawali;

import java.util.ArrayList;

import android.opengl.GLES20;

import rajawali.materials.Material;

public class Object3D extends ATransformable3D implements Cloneable {

	protected String mName;
	protected Material mMaterial;
	protected boolean mVisible = true;
	protected boolean mTransparent;
	protected boolean mDepthMaskEnabled = true;
	protected boolean mDepthTestEnabled = true;
	protected int mDrawingMode = GLES20.GL_TRIANGLES;
	protected int mPickingColor = -1;
	protected ArrayList<Object3D> mChildren = new ArrayList<Object3D>();
	protected boolean mDestroyed;

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setMaterial(Material material) {
		mMaterial = material;
	}

	public Material getMaterial() {
		return mMaterial;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setTransparent(boolean transparent) {
		mTransparent = transparent;
	}

	public void setDepthMaskEnabled(boolean enabled) {
		mDepthMaskEnabled = enabled;
	}

	public void setDepthTestEnabled(boolean enabled) {
		mDepthTestEnabled = enabled;
	}

	public void setDrawingMode(int drawingMode) {
		mDrawingMode = drawingMode;
	}

	public int getPickingColor() {
		return mPickingColor;
	}

	public void setPickingColor(int pickingColor) {
		mPickingColor = pickingColor;
	}

	public void addChild(Object3D child) {
		mChildren.add(child);
	}

	public boolean removeChild(Object3D child) {
		return mChildren.remove(child);
	}

	public int getNumChildren() {
		return mChildren.size();
	}

	public Object3D getChildAt(int index) {
		return mChildren.get(index);
	}

	public void destroy() {
		mChildren.clear();
		mDestroyed = true;
	}

	/**
	 * Copies this object's state (same material, own transform, no children).
	 */
	@Override
	public Object3D clone() {
		try {
			Object3D copy = (Object3D) super.clone();
			copy.mPosition = mPosition.clone();
			copy.mOrientation = mOrientation.clone();
			copy.mScale = mScale.clone();
			copy.mChildren = new ArrayList<Object3D>();
			copy.mPickingColor = -1;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
