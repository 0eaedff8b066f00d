/*
 * Loads a fixed list of GIFs from the applet's images folder by name, one at a time, blocking
 * until each is fetched. Loaded images are kept in a table. PixelPeeker objects for them are built
 * on first request and then reused from peekerTable.
 */
package util;

import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Hashtable;


public class ImageLoader {

	Applet applet;
	Hashtable table;
    Hashtable peekerTable = new Hashtable(40);


	public ImageLoader(Applet applet, String imageNames[]) {

		table = new Hashtable(40);
		this.applet = applet;

		Image scratch = applet.createImage(1, 1);
		Graphics scratchGraphics = scratch.getGraphics();

		for (int x = 0; x < imageNames.length; x++) {

			String imageName = imageNames[x];
			// For example, the name "logo" loads images/logo.GIF relative to the code base, and is
			// stored under "logo".
			Image theImage = applet.getImage(applet.getCodeBase(), "images/" + imageName + ".GIF");

			table.put(imageName, theImage);
            MediaTracker tracker = new MediaTracker(applet);
			tracker.addImage(theImage, x);

			theImage.getHeight(null);

            applet.showStatus("ImageLoader: Caching image: " + imageName + ".");
			try {
				tracker.waitForID(x);
			} catch (InterruptedException e) {
				System.out.println("ImageLoader: ridiculous image; " + e.getMessage());
			}

			// Draw once off screen so the image is fully prepared.
			scratchGraphics.drawImage(theImage, 0, 0, applet);
		}
		scratchGraphics.dispose();
	}


	public Image getImage(String name) {
		Image x = (Image)table.get(name);
		if (x == null)
			System.out.println("ImageLoader.getImage: no such image \"" + name + "\" loaded");
		return(x);
	}



    public PixelPeeker getPeeker(String name) {
        PixelPeeker peek = (PixelPeeker)peekerTable.get(name);
        if (peek == null) {
            // The peeker is built from whatever getImage returns, so the name must be one that was
            // loaded by the constructor.
            peekerTable.put(name, peek = new PixelPeeker(getImage(name)));
        }
        return(peek);
    }


	/**
	 * After this the image table is gone, so neither getter may be called. Peekers already built
	 * stay in peekerTable.
	 */
	public void dispose() {
		applet = null;
		table = null;
	}
}
