// Stand-in for the phone's M3G implementation.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Graphics3D {
	private static final Graphics3D instance = new Graphics3D();
	private Graphics target;

	public static Graphics3D getInstance() {
		return instance;
	}

	public void bindTarget(Object target) {
		// Image2D targets fail this cast, but M3G also accepts them.
		this.target = (Graphics) target;
	}

	// Clears the target with the background image, or black; the stand-in draws no meshes.
	public void render(World world) {
		Background b = world.background;
		if (b != null && b.image != null) {
			target.drawImage((Image) b.image.image, 0, 0, Graphics.TOP | Graphics.LEFT);
			return;
		}
		int color = target.getColor();
		target.setColor(0); // the default colour; Scene sets no other
		target.fillRect(target.getClipX(), target.getClipY(), target.getClipWidth(), target.getClipHeight());
		target.setColor(color);
	}

	public void releaseTarget() {
		target = null;
	}
}
