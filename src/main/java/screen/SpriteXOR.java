/*
 * An XOR gate with two input nodes on its left, 10 pixels above and below centre, and one output
 * node on its right; the output is scheduled as the exclusive or of the inputs.
 */
package screen;

import java.awt.Rectangle;

import util.ImageLoader;

public class SpriteXOR extends SpriteComponent {
//--------------------------------- main -----------------------------------
   public SpriteXOR(Stage stage, ImageLoader imageLoader) {
      super(stage, imageLoader, "XOR");
      nodes = new Node[3];
      nodes[0] = new Node(this, stage, loc.x-25, loc.y-10, 11, false);
      nodes[1] = new Node(this, stage, loc.x-25, loc.y+10, 11, false);
      nodes[2] = new Node(this, stage, loc.x+25, loc.y, -9, true);
   }
   
   public Rectangle bounds(int x, int y) {
      // No box is given until the image size is known.
      if (width == -1 || height == -1)
	 return null;
      else
	 return new Rectangle(x-28, y-14, 57, 29);
   }

   public void updateOutput() {
      boolean state = nodes[0].state() ^ nodes[1].state();
      nodes[2].scheduleChangeState(state);
   }
}
