/*
 * A Canvas that paints without flicker. update draws the whole canvas through paintAll into an
 * off-screen image of the canvas's size, then copies that image to the screen in one step.
 * update(null) paints to the canvas's own Graphics.
 */
package util;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;


public class FFCanvas extends Canvas {

	Image offImage;
	int offWidth, offHeight;


	public void paint(Graphics g) {
		update(g);
	}


	public void update(Graphics g) {

		Dimension d = size();
		if ((d.width <= 0) || (d.height <= 0))
			return;

		// With no Graphics given, draw to the canvas itself; it has none until it is displayable.
		Graphics target = g;
		if (target == null) {
			target = getGraphics();
			if (target == null)
				return;
		}

		if ((offImage == null) || (offWidth != d.width) || (offHeight != d.height)) {
			offImage = createImage(d.width, d.height);
			offWidth = d.width;
			offHeight = d.height;
		}

		Graphics offGraphics = offImage.getGraphics();
		paintAll(offGraphics);
		offGraphics.dispose();
		target.drawImage(offImage, 0, 0, this);

		if (target != g)
			target.dispose();
	}
}
