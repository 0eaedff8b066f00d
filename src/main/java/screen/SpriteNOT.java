/*
 * An inverter with input and output on its centre line. Entering run mode with the input reset to
 * false schedules its output to turn true.
 */
package screen;

import util.ImageLoader;

public class SpriteNOT extends SpriteComponent {
//--------------------------------- main -----------------------------------
   public SpriteNOT(Stage stage, ImageLoader imageLoader) {
      super(stage, imageLoader, "NOT");
      nodes = new Node[2];
      nodes[0] = new Node(this, stage, loc.x-25, loc.y, 11, false);
      nodes[1] = new Node(this, stage, loc.x+25, loc.y, -9, true);
   }

   public void updateOutput() {
      nodes[1].scheduleChangeState(!nodes[0].state());
   }
}
