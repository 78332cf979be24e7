/* Stand-in for the Rajawali engine's FragmentShader: a named type only; no shader is compiled. */
package rajawali.materials.shaders;

public class FragmentShader {
}
