/* Stand-in for the Rajawali engine's VertexShader: a named type only; no shader is compiled. */
package rajawali.materials.shaders;

public class VertexShader {
}
