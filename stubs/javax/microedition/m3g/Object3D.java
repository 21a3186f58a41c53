// Stand-in for the phone's M3G implementation.
package javax.microedition.m3g;

public abstract class Object3D {
	int userID, animationTrackCount;

	public int getUserID() {
		return userID;
	}

	public int getAnimationTrackCount() {
		return animationTrackCount;
	}

	// The Loader builds no animation tracks, so nothing changes.
	public int animate(int time) {
		return Integer.MAX_VALUE;
	}
}
