/* Stand-in for the Rajawali engine's mesh loader base: reads a model file or raw resource into an Object3D that only holds state. */
package rajawali.parser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.res.Resources;

import rajawali.Object3D;

public abstract class AMeshLoader {

	protected File mFile;
	protected Resources mResources;
	protected int mResourceId;
	/**
	 * Exists from the start, so getParsedObject never returns null, even after a failed parse.
	 */
	protected Object3D mRootObject;

	protected AMeshLoader(File file, Object3D rootObject) {
		mFile = file;
		mRootObject = rootObject;
	}

	protected AMeshLoader(Resources resources, int resourceId, Object3D rootObject) {
		mResources = resources;
		mResourceId = resourceId;
		mRootObject = rootObject;
	}

	public abstract AMeshLoader parse() throws ParsingException;

	public Object3D getParsedObject() {
		return mRootObject;
	}

	/**
	 * The whole file or resource; ParsingException when it cannot be opened or read.
	 */
	protected byte[] readAll() throws ParsingException {
		String source = mFile != null ? mFile.getPath() : "resource " + mResourceId;
		InputStream in = null;
		try {
			in = mFile != null ? new FileInputStream(mFile) : mResources.openRawResource(mResourceId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new ParsingException("Cannot read " + source, e);
		} catch (RuntimeException e) {
			throw new ParsingException("Cannot read " + source, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
