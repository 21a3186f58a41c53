// Stand-in for the phone's M3G implementation.
package javax.microedition.m3g;

public class Camera extends Node {
	// Unused: no meshes are drawn.
	public void setPerspective(float fovy, float aspectRatio, float near, float far) {
	}
}
