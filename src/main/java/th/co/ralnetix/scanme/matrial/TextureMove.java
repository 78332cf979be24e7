/*
 * A Material subclass whose only constructor is private and passes the given vertex and fragment
 * shaders to Material.
 */
package th.co.ralnetix.scanme.matrial;

import rajawali.materials.Material;
import rajawali.materials.shaders.FragmentShader;
import rajawali.materials.shaders.VertexShader;

public class TextureMove extends Material {

	private TextureMove(VertexShader vertexShader, FragmentShader fragmentShader) {
		super(vertexShader, fragmentShader);
	}
	
}
