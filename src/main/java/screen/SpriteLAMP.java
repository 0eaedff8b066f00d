/*
 * A lamp with one input 20 pixels left of its centre. It computes nothing; it only chooses its lit
 * or dark image each time it is drawn.
 */
package screen;

import java.awt.Graphics;

import util.ImageLoader;

public class SpriteLAMP extends SpriteComponent {
//--------------------------------- main -----------------------------------
   public SpriteLAMP(Stage stage, ImageLoader imageLoader) {
      super(stage, imageLoader, "LAMP");
      nodes = new Node[1];
      nodes[0] = new Node(this, stage, loc.x-20, loc.y, 8, false);
   }

   /**
    * Runs when the input changes or run mode begins, so the new image is drawn.
    */
   public void updateOutput() {
      markDirty();
   }

   public void draw(Graphics g) {
      // Lit only while its input is true in run mode
      image = imageLoader.getImage(mode == Stage.RUN && nodes[0].state()
				   ? "LAMPON" : "LAMP");
      super.draw(g);
   }
}
