/*
 * Starts the RobotMain MIDlet in MicroEmulator's headless device and checks its behavior from
 * outside. Startup captures what the MIDlet prints, then waits for its current screen. That
 * screen's Canvas, the captured console and the DisplayAccess are shared by every test. The tests
 * inspect a painted frame, send raw key codes through the display, and read the canvas's private
 * fields or call its keyDown method by reflection.
 */
import static javax.microedition.lcdui.game.GameCanvas.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Light;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

// Each test starts RobotMain in MicroEmulator's headless device, as the phone would.
public class RobotMainTest {
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private DisplayAccess display;
	private Canvas scene;

	@Before
	public void start() throws Exception {
		PrintStream out = System.out;
		// Only output printed before Headless.main returns reaches console, and finally restores
		// System.out even if startup throws.
		System.setOut(new PrintStream(console, true));
		try {
			Headless.main(new String[] { "RobotMain" });
		} finally {
			System.setOut(out);
		}
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// Polls at most 100 times, 20 ms apart, for about 2 s; if nothing is shown, scene stays
		// null and every test fails.
		for (int i = 0; i < 100 && scene == null; i++, Thread.sleep(20))
			scene = (Canvas) display.getCurrent();
	}

	private Object field(String name) throws Exception {
		// getDeclaredField sees only fields declared on the scene's own class, not inherited ones.
		Field f = scene.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(scene);
	}

	@Test
	public void startShowsTheSceneAndPrintsTheModelTree() {
		assertEquals("Scene", scene.getClass().getName());
		// (?s) lets . cross newlines; the pattern needs a World, then a Group with UID 10,
		// children 1 and 2 with UIDs 20 and 30, then a tab-indented child 0 with UID 31, in that
		// order.
		assertTrue(console.toString(), console.toString().matches("(?s).*0 : \\S+World@.*0 : \\S+Group@.*UID=10\\n"
				+ ".*1 : .*UID=20\\n.*2 : .*UID=30\\n.*\\t.*0 : .*UID=31\\n.*"));
	}

	@Test
	public void framesShowTheBackgroundButtonsAndLightName() throws Exception {
		Thread.sleep(200);
		int w = scene.getWidth(), h = scene.getHeight(), text = 0;
		Image shot = Image.createImage(w, h);
		// paint draws the current screen straight into the off-screen image rather than waiting
		// for a repaint.
		display.paint(shot.getGraphics());
		int[] rgb = new int[w * h];
		shot.getRGB(rgb, 0, w, 0, 0, w, h);
		// rgb is row-major; for a 176x208 screen, w*h/2 is 18304, which is row 104, column 0; the
		// mask drops alpha.
		assertEquals(0x3060A0, rgb[w * h / 2] & 0xFFFFFF);
		// w*h - w + 2 is column 2 of the bottom row.
		assertEquals(0xF0D020, rgb[w * h - w + 2] & 0xFFFFFF);
		// w*h - 3 is column w-3 of the bottom row.
		assertEquals(0xD02020, rgb[w * h - 3] & 0xFFFFFF);
		// Counts pure black pixels in the top 16 rows.
		for (int i = 0; i < w * 16; i++)
			text += (rgb[i] & 0xFFFFFF) == 0 ? 1 : 0;
		assertTrue(text > 20); // the label's black text
	}

	@Test
	public void leftSoftKeyCyclesTheLight() throws Exception {
		String[] names = { "Directional", "Omni", "Spot", "Ambient" };
		int[] modes = { Light.DIRECTIONAL, Light.OMNI, Light.SPOT, Light.AMBIENT };
		assertEquals("Ambient Light", field("lightType"));
		for (int i = 0; i < 4; i++) {
			// Each press must advance the name and mode together, and the fourth press returns to
			// Ambient.
			display.keyPressed(-6);
			// Key events reach the canvas on MicroEmulator's event thread, in order.
			CountDownLatch done = new CountDownLatch(1);
			// The latch opens only after the event thread has run everything queued before it, so
			// the key press is handled by the time await returns.
			display.getDisplay().callSerially(done::countDown);
			assertTrue(done.await(5, TimeUnit.SECONDS));
			assertEquals(names[i] + " Light", field("lightType"));
			assertEquals(modes[i], ((Light) field("light")).getMode());
		}
	}

	@Test
	public void rightSoftKeyDestroysTheMIDlet() throws Exception {
		display.keyPressed(-7);
		// Waits up to 250 x 20 ms, about 5 s, for the launcher to become the current MIDlet.
		for (int i = 0; i < 250 && !(MIDletBridge.getCurrentMIDlet() instanceof Launcher); i++)
			Thread.sleep(20);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void gameKeysMoveOrTurnTheRobotFirstKeyOnly() throws Exception {
		// The robot must start with zero translation and a -90 degree turn about x, matching
		// expected.
		Group robot = (Group) field("group"), expected = new Group();
		expected.postRotate(-90, 1, 0, 0);
		int[] keys = { GAME_A_PRESSED, GAME_B_PRESSED, UP_PRESSED, DOWN_PRESSED, LEFT_PRESSED, RIGHT_PRESSED };
		// For each key, the move along z or the turn (angle, axis) that it makes.
		float[][] moves = { { -2 }, { 2 }, { 0, 4, 1, 0, 0 }, { 0, -4, 1, 0, 0 }, { 0, 4, 0, 0, 1 }, { 0, -4, 0, 0, 1 } };
		for (int i = 0; i < 11; i++) { // each key alone, then held with the next one, which must not act
			// i 0 to 5 presses one key; i 6 to 10 adds the next key, for example i=6 sends A|B,
			// and only A's -2 move is expected.
			int k = i % 6, key = keys[k] | (i < 6 ? 0 : keys[k + 1]);
			scene.getClass().getMethod("keyDown", int.class).invoke(scene, key);
			float[] move = moves[k];
			// translate adds to the translation directly, so each move is along world z whatever
			// the orientation.
			expected.translate(0, 0, move[0]);
			if (move.length > 1)
				expected.postRotate(move[1], move[2], move[3], move[4]);
			float[] want = new float[4], got = new float[4];
			expected.getTranslation(want);
			robot.getTranslation(got);
			// The 1e-3 tolerance absorbs float rounding from repeated quaternion products.
			assertArrayEquals("keys " + key, want, got, 1e-3f);
			expected.getOrientation(want);
			robot.getOrientation(got);
			assertArrayEquals("keys " + key, want, got, 1e-3f);
		}
	}
}
