// Stand-in for the phone's M3G implementation.
package javax.microedition.m3g;

public class Transform {
	// Row-major 4x4 matrix, identity at first.
	final float[] m = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	public void postTranslate(float tx, float ty, float tz) {
		for (int r = 0; r < 16; r += 4)
			m[r + 3] += m[r] * tx + m[r + 1] * ty + m[r + 2] * tz;
	}
}
