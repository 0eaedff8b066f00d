package screen;

import util.ImageLoader;

/**
 * A junction: one node at its centre, which passes its state on to all its wires.
 */
public class SpriteNODE extends SpriteComponent {
//--------------------------------- main -----------------------------------
   public SpriteNODE(Stage stage, ImageLoader imageLoader) {
      super(stage, imageLoader, "NODE");
      nodes = new Node[1];
      nodes[0] = new Node(this, stage, loc.x, loc.y, 0, false);
   }

   public void updateOutput() {
      // Node.changeState already hands the state to every wire
   }
}
