/*
 * Checks how the applet starts, reacts to Escape, and behaves when it is stopped and started the
 * way a browser does when a page is left and revisited. The counting helpers look at the applet's
 * ImageButton children and at live threads named mouseHandler. This lets the tests see the buttons
 * and the stage's handler thread come and go.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Event;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import screen.SpriteNOT;
import screen.SpriteWells;
import screen.Stage;
import util.ImageButton;

public class StartTest extends HostedTest {

	int buttons() {
		int count = 0;
		for (Component c : sim.getComponents())
			if (c instanceof ImageButton)
				count++;
		return count;
	}

	long handlers() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals("mouseHandler")).count();
	}

	@Test
	public void startShowsStagePaletteAndButtonsInDragMode() {
		assertSame(sim, stage.getParent());
		// (50, 125) falls inside the palette, which is a SpriteWells sprite.
		assertTrue(stage.locateSprite(50, 125) instanceof SpriteWells);
		assertEquals(8, buttons());
		assertEquals(Stage.DRAG, stage.getMode());
		assertSame(sim.drag, sim.buttGroup.getCurrent());
		assertFalse(sim.save.isEnabled());
	}

	@Test
	public void escapeListsAllThreads() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// System.out is swapped for a buffer around the Escape press (key code 27) and restored in
		// finally, so output from later tests still reaches the console.
		System.setOut(new PrintStream(out, true));
		try {
			sim.postEvent(new Event(sim, System.currentTimeMillis(), Event.KEY_PRESS, 0, 0, 27, 0));
		} finally {
			System.setOut(stdout);
		}
		String listing = out.toString();
		assertTrue(listing, listing.contains("Thread Group: system"));
		assertTrue(listing, listing.contains("Thread: mouseHandler"));
		assertTrue(listing, listing.contains("Thread: Scheduler"));
	}

	@Test
	public void pageLeftAndBack() throws Exception {
		place(0, 2, 300, 100);
		// A stop followed at once by a start keeps the same stage and its NOT, and they are still
		// there after a 2.5 second wait.
		sim.stop();
		sim.start();
		Thread.sleep(2500);
		assertSame(stage, sim.stage);
		assertTrue(stage.locateSprite(300, 100) instanceof SpriteNOT);

		// A stop with no start tears the UI down later, so the test polls until the stage is gone
		// and one fewer mouseHandler thread is running.
		long running = handlers();
		sim.stop();
		waitFor("the UI torn down", () -> sim.stage == null);
		waitFor("the old stage's handler thread ended", () -> handlers() == running - 1);
		assertEquals(0, sim.getComponentCount());
		sim.start();
		assertNotSame(stage, sim.stage);
		assertEquals(8, buttons());

		sim.stop();
		// After destroy, the test polls until no thread whose name starts with Loader is left.
		sim.destroy();
		waitFor("the loader threads ended", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Loader ")));
	}
}
