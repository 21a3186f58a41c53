// Stand-in for the phone's M3G implementation.
package javax.microedition.m3g;

public class Light extends Node {
	public static final int AMBIENT = 128, DIRECTIONAL = 129, OMNI = 130, SPOT = 131;
	private int mode = DIRECTIONAL;

	public void setMode(int mode) {
		// Any value is stored here; M3G throws IllegalArgumentException for an unknown mode.
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
}
