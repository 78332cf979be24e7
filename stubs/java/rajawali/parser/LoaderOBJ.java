/* Stand-in for the Rajawali engine's LoaderOBJ: reads the .obj text; the parsed Object3D takes the first object name in it. */
package rajawali.parser;

import java.io.File;

import rajawali.Object3D;
import rajawali.RajawaliRenderer;

public class LoaderOBJ extends AMeshLoader {

	protected RajawaliRenderer mRenderer;

	public LoaderOBJ(RajawaliRenderer renderer, File file) {
		super(file, new Object3D());
		mRenderer = renderer;
	}

	@Override
	public LoaderOBJ parse() throws ParsingException {
		String text = new String(readAll());
		for (String line : text.split("\r?\n")) {
			if (line.startsWith("o ") && mRootObject.getName() == null) {
				mRootObject.setName(line.substring(2).trim());
			}
		}
		return this;
	}
}
