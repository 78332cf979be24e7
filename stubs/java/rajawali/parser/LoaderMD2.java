/* Stand-in for the Rajawali engine's LoaderMD2: reads the MD2 header and frame names into a VertexAnimationObject3D whose clips are the frame names without their trailing digits. */
package rajawali.parser;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import rajawali.RajawaliRenderer;
import rajawali.animation.mesh.AAnimationObject3D;
import rajawali.animation.mesh.VertexAnimationObject3D;

public class LoaderMD2 extends AMeshLoader {

	public interface onLoaderEvent {
		void Process(long percent, int size);
	}

	protected RajawaliRenderer mRenderer;
	protected onLoaderEvent mLoaderEvent;
	protected boolean mBuilt;

	public LoaderMD2(RajawaliRenderer renderer, File file) {
		super(file, new VertexAnimationObject3D());
		mRenderer = renderer;
	}

	public void setProcess(onLoaderEvent loaderEvent) {
		mLoaderEvent = loaderEvent;
	}

	/**
	 * Header: 17 little-endian ints starting with "IDP2"; framesize is int 4, num_frames int 10
	 * and ofs_frames int 14. Each frame holds 24 bytes of scale and translate, then its 16-byte
	 * name. Reports 100 percent (and the file size) to the listener when done.
	 */
	@Override
	public LoaderMD2 parse() throws ParsingException {
		byte[] data = readAll();
		ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		if (data.length < 68 || b.getInt(0) != 0x32504449) {
			throw new ParsingException("Not an MD2 file: " + mFile);
		}
		int frameSize = b.getInt(16), numFrames = b.getInt(40), ofsFrames = b.getInt(56);
		VertexAnimationObject3D object = (VertexAnimationObject3D) mRootObject;
		for (int i = 0; i < numFrames; i++) {
			int at = ofsFrames + i * frameSize + 24;
			if (frameSize < 40 || at < 0 || at + 16 > data.length) {
				throw new ParsingException("Broken MD2 frame " + i + ": " + mFile);
			}
			String name = new String(data, at, 16).split("\0")[0];
			String clip = name.replaceAll("[0-9]+$", "");
			if (!object.getFrameList().containsKey(clip)) {
				object.getFrameList().put(clip, new ArrayList<Integer>());
			}
			object.getFrameList().get(clip).add(i);
		}
		if (mLoaderEvent != null) {
			mLoaderEvent.Process(100, data.length);
		}
		return this;
	}

	/**
	 * Would make the GL buffers; here it only marks the model as built.
	 */
	public void build() {
		mBuilt = true;
	}

	public AAnimationObject3D getParsedAnimationObject() {
		return (AAnimationObject3D) mRootObject;
	}
}
