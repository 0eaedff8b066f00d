import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Event;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import screen.SpriteComponent;
import screen.Stage;

/**
 * Starts LogicSim in its host for each test, and posts mouse input as java.awt.Event the way AWT
 * hands it to the stage and the buttons.
 */
public abstract class HostedTest {
	AppletHost host;
	LogicSim sim;
	Stage stage;

	@Before
	public void startHost() throws Exception {
		host = new AppletHost();
		sim = host.applet;
		stage = sim.stage;
	}

	@After
	public void closeHost() {
		host.close();
	}

	void post(Component c, int id, int x, int y) {
		c.postEvent(new Event(c, System.currentTimeMillis(), id, x, y, 0, 0));
	}

	void click(Component button) {
		post(button, Event.MOUSE_DOWN, 2, 2);
		post(button, Event.MOUSE_UP, 2, 2);
	}

	// Presses on the stage at one spot and lets go at another, and returns once it is handled.
	void press(int x1, int y1, int x2, int y2) {
		post(stage, Event.MOUSE_DOWN, x1, y1);
		post(stage, Event.MOUSE_DRAG, x2, y2);
		post(stage, Event.MOUSE_UP, x2, y2);
		// The stage takes the second of these only when it is done with all before it.
		post(stage, Event.MOUSE_ENTER, 1, 289);
		post(stage, Event.MOUSE_ENTER, 1, 289);
	}

	// Drags a new component out of the palette cell to (x, y).
	SpriteComponent place(int cellX, int cellY, int x, int y) {
		press(25 + 50*cellX, 25 + 50*cellY, x, y);
		return (SpriteComponent)stage.locateSprite(x, y);
	}

	void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue(what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	// The colour the stage shows at (x, y).
	int pixel(int x, int y) {
		BufferedImage image = new BufferedImage(592, 290, BufferedImage.TYPE_INT_RGB);
		stage.paintAll(image.getGraphics());
		return image.getRGB(x, y) & 0xffffff;
	}
}
