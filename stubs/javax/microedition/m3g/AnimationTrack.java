// Stand-in for the phone's M3G implementation.
package javax.microedition.m3g;

public class AnimationTrack extends Object3D {
}
