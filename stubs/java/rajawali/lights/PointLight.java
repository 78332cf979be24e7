/* Stand-in for the Rajawali engine's PointLight: state only. */
package rajawali.lights;

public class PointLight extends ALight {
}
