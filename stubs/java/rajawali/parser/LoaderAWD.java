/* Stand-in for the Rajawali engine's LoaderAWD: reads the raw resource and checks the AWD signature. */
package rajawali.parser;

import android.content.res.Resources;

import rajawali.Object3D;
import rajawali.materials.textures.TextureManager;

public class LoaderAWD extends AMeshLoader {

	protected TextureManager mTextureManager;

	public LoaderAWD(Resources resources, TextureManager textureManager, int resourceId) {
		super(resources, resourceId, new Object3D());
		mTextureManager = textureManager;
	}

	@Override
	public LoaderAWD parse() throws ParsingException {
		byte[] data = readAll();
		if (data.length < 3 || data[0] != 'A' || data[1] != 'W' || data[2] != 'D') {
			throw new ParsingException("Not an AWD file: resource " + mResourceId);
		}
		return this;
	}
}
