// Stand-in for the phone's M3G implementation.
package javax.microedition.m3g;

public class Background extends Object3D {
	Image2D image;

	public void setImage(Image2D image) {
		this.image = image;
	}
}
