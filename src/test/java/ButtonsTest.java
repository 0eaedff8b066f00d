/*
 * Checks that each mode button sets the stage's mode and becomes its group's current choice. A
 * button's image is read by painting it into a small image and sampling its centre.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.image.BufferedImage;

import org.junit.Test;

import screen.Stage;

public class ButtonsTest extends HostedTest {

	/**
	 * Paints the button into a 10 by 10 image and returns the colour at (5, 5), with the alpha
	 * bits masked off.
	 */
	int shown(Component button) {
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		button.paint(image.getGraphics());
		return image.getRGB(5, 5) & 0xffffff;
	}

	@Test
	public void modeButtonsSetTheModeAndDisabledSaveDoesNothing() {
		click(sim.wire);
		assertEquals(Stage.WIRE, stage.getMode());
		assertSame(sim.wire, sim.buttGroup.getCurrent());
		click(sim.cut);
		assertEquals(Stage.CUT, stage.getMode());
		assertSame(sim.cut, sim.buttGroup.getCurrent());
		int cutOn = shown(sim.cut);
		click(sim.run);
		assertEquals(Stage.RUN, stage.getMode());
		assertSame(sim.run, sim.buttGroup.getCurrent());
		// The colour cut showed while it was chosen differs from the one it shows once run takes
		// over.
		assertEquals(0xa8b0d8, cutOn);
		assertEquals(0x505878, shown(sim.cut));

		// Save has no file yet: it shows disabled and a click on it leaves run mode on
		assertEquals(0x2c3c28, shown(sim.save));
		click(sim.save);
		assertEquals(Stage.RUN, stage.getMode());
		click(sim.drag);
		assertEquals(Stage.DRAG, stage.getMode());
		assertSame(sim.drag, sim.buttGroup.getCurrent());
	}
}
