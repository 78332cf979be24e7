/* Stand-in for the Rajawali engine's ATexture: a named texture; nothing is uploaded. */
package rajawali.materials.textures;

public abstract class ATexture {

	protected String mTextureName;

	protected ATexture(String textureName) {
		mTextureName = textureName;
	}

	public String getTextureName() {
		return mTextureName;
	}

	public static class TextureException extends Exception {

		public TextureException(String message) {
			super(message);
		}

		public TextureException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
