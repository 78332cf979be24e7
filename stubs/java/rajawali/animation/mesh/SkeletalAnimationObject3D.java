/* Stand-in for the Rajawali engine's SkeletalAnimationObject3D: a named type only. */
package rajawali.animation.mesh;

public class SkeletalAnimationObject3D extends AAnimationObject3D {
}
