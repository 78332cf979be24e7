/* Stand-in for the Rajawali engine's DiffuseMethod: names the diffuse lighting model only. */
package rajawali.materials.methods;

public abstract class DiffuseMethod {

	public static class Lambert extends DiffuseMethod {
	}
}
