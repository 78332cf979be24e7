/*
 * Each updateMaterial call adds 0.007 to a running time and passes the total to the material.
 */
package th.co.ralnetix.scanme.helper;

import rajawali.materials.Material;

public class GlslHalper {
	private float mTime=0.0f;
	private Material mMaterial;
	
	public GlslHalper(Material material){
		this.mMaterial=material;
	}
	public void updateMaterial(){
		mTime+=0.007f;
		mMaterial.setTime(mTime);
	}
}
