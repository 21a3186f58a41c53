// Stand-in for the phone's M3G implementation.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
	final float[] translation = new float[3];
	// Orientation as a unit quaternion: x, y, z, w.
	final float[] q = { 0, 0, 0, 1 };
	Transform transform;

	public void translate(float tx, float ty, float tz) {
		translation[0] += tx;
		translation[1] += ty;
		translation[2] += tz;
	}

	public void getTranslation(float[] xyz) {
		System.arraycopy(translation, 0, xyz, 0, 3);
	}

	// q = q * r, r the rotation given
	public void postRotate(float angle, float ax, float ay, float az) {
		// A zero axis gives NaN here; M3G throws unless the angle is zero.
		double half = Math.toRadians(angle) / 2, s = Math.sin(half) / Math.sqrt(ax * ax + ay * ay + az * az);
		float x = (float) (ax * s), y = (float) (ay * s), z = (float) (az * s), w = (float) Math.cos(half);
		float[] p = { q[3] * x + q[0] * w + q[1] * z - q[2] * y, q[3] * y - q[0] * z + q[1] * w + q[2] * x,
				q[3] * z + q[0] * y - q[1] * x + q[2] * w, q[3] * w - q[0] * x - q[1] * y - q[2] * z };
		System.arraycopy(p, 0, q, 0, 4);
	}

	// Angle in degrees, then the unit axis; the axis is zero for no rotation.
	public void getOrientation(float[] angleAxis) {
		double s = Math.sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2]);
		angleAxis[0] = (float) Math.toDegrees(2 * Math.atan2(s, q[3]));
		for (int i = 0; i < 3; i++)
			angleAxis[i + 1] = s == 0 ? 0 : (float) (q[i] / s);
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}
}
