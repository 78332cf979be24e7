/* Stand-in for the Rajawali engine's SpecularMethod: names the specular lighting model only. */
package rajawali.materials.methods;

public abstract class SpecularMethod {

	public static class Phong extends SpecularMethod {
	}
}
