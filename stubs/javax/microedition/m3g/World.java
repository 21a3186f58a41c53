// Stand-in for the phone's M3G implementation.
package javax.microedition.m3g;

public class World extends Group {
	Camera camera;
	Background background;

	public void setActiveCamera(Camera camera) {
		this.camera = camera;
	}

	public void setBackground(Background background) {
		this.background = background;
	}
}
