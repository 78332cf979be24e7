/* Stand-in for the Rajawali engine's MaterialManager: no shader programs exist, so there is nothing to free. */
package rajawali.materials;

public class MaterialManager {

	private static MaterialManager instance;

	public static MaterialManager getInstance() {
		if (instance == null) {
			instance = new MaterialManager();
		}
		return instance;
	}

	public void removeMaterial(Material material) {
	}
}
