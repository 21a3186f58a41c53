// Stand-in for the phone's M3G implementation.
// Reads uncompressed sections and builds the Group and World objects; others are skipped.
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;
import java.util.zip.Adler32;

/**
 * Unlike the M3G Loader, this stub rejects compressed sections and leaves every other object type
 * as null. Any reference to a camera, background or mesh therefore comes back null.
 */
public class Loader {
	private static final byte[] ID = { (byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A };
	private final Vector objects = new Vector(), roots = new Vector();
	private ByteBuffer b;

	// Returns the objects that no other object in the file refers to.
	public static Object3D[] load(String name) throws IOException {
		// The M3G Loader also accepts URIs; here a name is only looked up as a class resource.
		InputStream in = Loader.class.getResourceAsStream(name);
		if (in == null)
			throw new IOException("No resource " + name);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			file.write(buf, 0, n);
		in.close();
		Loader l = new Loader();
		l.b = ByteBuffer.wrap(file.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
		try {
			l.read();
		} catch (RuntimeException e) {
			throw new IOException("Malformed M3G file " + name + ": " + e);
		}
		return (Object3D[]) l.roots.toArray(new Object3D[0]);
	}

	private void read() throws IOException {
		for (int i = 0; i < ID.length; i++)
			if (b.get() != ID[i])
				throw new IOException("Not an M3G file");
		objects.addElement(null); // index 0 is null
		while (b.hasRemaining()) {
			int start = b.position(), scheme = b.get(), end = start + b.getInt() - 4;
			Adler32 checksum = new Adler32();
			checksum.update(b.array(), start, end - start);
			if (scheme != 0 || (int) checksum.getValue() != b.getInt(end))
				throw new IOException("Compressed or damaged section");
			b.getInt();
			while (b.position() < end) {
				int type = b.get(), next = b.getInt() + b.position();
				Group g = type == 22 ? new World() : type == 9 ? new Group() : null;
				if (g != null)
					readGroup(g);
				objects.addElement(g);
				b.position(next);
			}
			b.position(end + 4);
		}
	}

	private void readGroup(Group g) {
		g.userID = b.getInt();
		g.animationTrackCount = b.getInt();
		for (int i = 0; i < g.animationTrackCount; i++)
			ref();
		for (int i = b.getInt(); i > 0; i--) { // user parameters: ID, length, bytes
			b.getInt();
			b.position(b.position() + 4 + b.getInt());
		}
		if (b.get() != 0) { // translation, scale (not kept), orientation angle and axis
			g.translate(b.getFloat(), b.getFloat(), b.getFloat());
			b.position(b.position() + 12);
			float angle = b.getFloat(), x = b.getFloat(), y = b.getFloat(), z = b.getFloat();
			if (angle != 0)
				g.postRotate(angle, x, y, z);
		}
		if (b.get() != 0) // the general matrix is not kept
			b.position(b.position() + 64);
		b.position(b.position() + 7); // rendering and picking flags, alpha factor, scope
		if (b.get() != 0) {
			b.getShort();
			ref();
			ref();
		}
		for (int i = b.getInt(); i > 0; i--)
			g.addChild((Node) ref());
		if (g instanceof World) {
			((World) g).setActiveCamera((Camera) ref());
			((World) g).setBackground((Background) ref());
		}
		roots.addElement(g);
	}

	private Object3D ref() {
		Object3D o = (Object3D) objects.elementAt(b.getInt());
		roots.removeElement(o);
		return o;
	}
}
