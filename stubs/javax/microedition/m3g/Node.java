// Stand-in for the phone's M3G implementation.
package javax.microedition.m3g;

public abstract class Node extends Transformable {
}
