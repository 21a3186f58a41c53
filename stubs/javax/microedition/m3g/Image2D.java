// Stand-in for the phone's M3G implementation.
package javax.microedition.m3g;

public class Image2D extends Object3D {
	public static final int RGB = 99;
	final Object image;

	/**
	 * The format is not checked here; M3G throws on an invalid one.
	 */
	public Image2D(int format, Object image) {
		this.image = image;
	}
}
