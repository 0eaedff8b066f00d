/*
 * Copies an already-loaded image's pixels into an int array once, in the default RGB model.
 * Per-pixel colour and alpha queries are then answered from that copy. Coordinates outside the
 * image return the caller's default instead of throwing.
 */
package util;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;


public class PixelPeeker {

    ColorModel cm = ColorModel.getRGBdefault();
    int [] pixels;
    int width;
    int height;
    int status;

    public PixelPeeker(Image image) throws IllegalArgumentException {

        // The size reads -1 while the image is not yet loaded, and nothing here waits. So the
        // image must already be complete, as ImageLoader ensures through its MediaTracker.
        width  = image.getWidth(null);
        height = image.getHeight(null);

        if (width == -1 || height == -1) {
            throw new IllegalArgumentException("image doesn't have width or height");
        }

        // Pixels are stored row by row. For width 10, pixel (3,2) sits at 3 + 2*10 = 23.
        pixels = new int[width * height];
        PixelGrabber pg =
            new PixelGrabber(image, 0, 0, width, height, pixels,   0, width);


        try {
            pg.grabPixels();
        } catch (InterruptedException e) { }

        // After an abort or interrupt, unfilled entries stay 0. The default model reads 0 as
        // transparent black, and status() reports the abort.
        status = pg.status();


        if ((status & ImageObserver.ABORT) != 0) {

            System.err.println("image fetch aborted with status" + status);
            return;
        }
     }

     // Returns true when the pixel fetch was aborted.
     public boolean status() {

        if ((status & ImageObserver.ABORT) == 0)
            return(false);
        else
            return(true);
     }

	public int getRed(int x, int y, int defValue) {

        // x must be in [0, width) and y in [0, height); otherwise defValue is returned, so callers
        // can probe past the edges.
        if (x < 0 || x >= width || y < 0 || y >= height) {
            return defValue;
        } else {
        	return(cm.getRed(pixels[x + y * width]));
		}
    }

	public int getGreen(int x, int y, int defValue) {

        if (x < 0 || x >= width || y < 0 || y >= height) {
            return defValue;
        } else {
            return(cm.getGreen(pixels[x + y * width]));
		}
    }

	public int getBlue(int x, int y, int defValue) {

        if (x < 0 || x >= width || y < 0 || y >= height) {
            return defValue;
        } else {
        	return(cm.getBlue(pixels[x + y * width]));
		}
    }

	public int getAlpha(int x, int y, int defValue) {

        if (x < 0 || x >= width || y < 0 || y >= height) {
            return defValue;
        } else {
            return(cm.getAlpha(pixels[x + y * width]));
		}
    }
}
