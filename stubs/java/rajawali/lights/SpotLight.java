/* Stand-in for the Rajawali engine's SpotLight: state only. */
package rajawali.lights;

public class SpotLight extends ALight {
}
