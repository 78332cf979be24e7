/* Stand-in for the Rajawali engine's AnimatedGIFTexture: reads a GIF (resource or downloaded file), keeps its size and frame count and steps through the frames; nothing is uploaded. */
package rajawali.materials.textures;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

public class AnimatedGIFTexture extends ATexture {

	protected byte[] mGif;
	protected int mWidth, mHeight;
	protected int mFrameCount;
	protected int mCurrentFrame;

	/**
	 * Reads the GIF resource through the context the renderer gave TextureManager.
	 */
	public AnimatedGIFTexture(String textureName, int resourceId) throws TextureException {
		super(textureName);
		Context context = TextureManager.getInstance().getContext();
		if (context == null) {
			throw new TextureException("No context to read resource " + resourceId);
		}
		try {
			load(context.getResources().openRawResource(resourceId));
		} catch (RuntimeException e) {
			throw new TextureException("Cannot read resource " + resourceId, e);
		}
	}

	/**
	 * Reads a downloaded GIF file.
	 */
	public AnimatedGIFTexture(String textureName, File gifFile) throws TextureException {
		super(textureName);
		try {
			load(new FileInputStream(gifFile));
		} catch (IOException e) {
			throw new TextureException("Cannot read " + gifFile, e);
		}
	}

	private void load(InputStream in) throws TextureException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			mGif = out.toByteArray();
		} catch (IOException e) {
			throw new TextureException("Cannot read GIF " + mTextureName, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		byte[] d = mGif;
		if (d.length < 13 || d[0] != 'G' || d[1] != 'I' || d[2] != 'F') {
			throw new TextureException("Not a GIF: " + mTextureName);
		}
		mWidth = (d[6] & 0xFF) | (d[7] & 0xFF) << 8;
		mHeight = (d[8] & 0xFF) | (d[9] & 0xFF) << 8;
		// Walks the blocks after the header and global colour table, counting image descriptors.
		int p = 13 + colorTableSize(d[10]);
		while (p < d.length && (d[p] & 0xFF) != 0x3B) {
			int block = d[p++] & 0xFF;
			if (block == 0x21) {
				p++;
			} else if (block == 0x2C && p + 10 <= d.length) {
				mFrameCount++;
				p += 9 + colorTableSize(d[p + 8]) + 1;
			} else {
				throw new TextureException("Broken GIF: " + mTextureName);
			}
			while (p < d.length && d[p] != 0) {
				p += (d[p] & 0xFF) + 1;
			}
			p++;
		}
		if (mFrameCount == 0) {
			throw new TextureException("GIF without frames: " + mTextureName);
		}
	}

	private static int colorTableSize(byte packed) {
		return (packed & 0x80) == 0 ? 0 : 3 << ((packed & 7) + 1);
	}

	public void rewind() {
		mCurrentFrame = 0;
	}

	/**
	 * Moves on to the next frame, back to the first after the last.
	 */
	public void update() throws TextureException {
		mCurrentFrame = (mCurrentFrame + 1) % mFrameCount;
	}
}
