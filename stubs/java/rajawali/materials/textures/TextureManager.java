/* Stand-in for the Rajawali engine's TextureManager: keeps the context resources are read through; nothing is uploaded. */
package rajawali.materials.textures;

import android.content.Context;

public class TextureManager {

	private static TextureManager instance;
	private Context mContext;

	public static TextureManager getInstance() {
		if (instance == null) {
			instance = new TextureManager();
		}
		return instance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * The texture already holds its new bitmap; there is no GL copy to refresh.
	 */
	public void replaceTexture(ATexture texture) {
	}
}
