/* Stand-in for the Rajawali engine's Material: holds colour, lighting, methods, time and its textures; no shader is built. */
package rajawali.materials;

import java.util.ArrayList;

import android.graphics.Color;

import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.methods.SpecularMethod;
import rajawali.materials.shaders.FragmentShader;
import rajawali.materials.shaders.VertexShader;
import rajawali.materials.textures.ATexture;

/**
 * Setters and addTexture only store state. Unlike Rajawali's addTexture, which throws
 * TextureException once the material's texture limit is reached, this one accepts any number of
 * textures.
 */
public class Material {

	protected VertexShader mVertexShader;
	protected FragmentShader mFragmentShader;
	protected boolean mLightingEnabled;
	protected int mColor = Color.GREEN;
	protected float mColorInfluence = 1;
	protected float mTime;
	protected DiffuseMethod mDiffuseMethod;
	protected SpecularMethod mSpecularMethod;
	protected ArrayList<ATexture> mTextureList = new ArrayList<ATexture>();

	public Material() {
	}

	public Material(VertexShader vertexShader, FragmentShader fragmentShader) {
		mVertexShader = vertexShader;
		mFragmentShader = fragmentShader;
	}

	public void enableLighting(boolean value) {
		mLightingEnabled = value;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public void setColorInfluence(float influence) {
		mColorInfluence = influence;
	}

	public void setTime(float time) {
		mTime = time;
	}

	public void setDiffuseMethod(DiffuseMethod diffuseMethod) {
		mDiffuseMethod = diffuseMethod;
	}

	public void setSpecularMethod(SpecularMethod specularMethod) {
		mSpecularMethod = specularMethod;
	}

	/**
	 * A texture already in the list is not added twice; a null texture is refused.
	 */
	public void addTexture(ATexture texture) throws ATexture.TextureException {
		if (texture == null) {
			throw new ATexture.TextureException("Texture is null");
		}
		if (!mTextureList.contains(texture)) {
			mTextureList.add(texture);
		}
	}

	public ArrayList<ATexture> getTextureList() {
		return mTextureList;
	}
}
