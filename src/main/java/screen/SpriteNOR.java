/*
 * A two-input NOR gate with inputs left of centre at 10 above and below. On entering run mode both
 * inputs are false, so !(false || false) schedules a true output.
 */
package screen;

import util.ImageLoader;

public class SpriteNOR extends SpriteComponent {
//--------------------------------- main -----------------------------------
   public SpriteNOR(Stage stage, ImageLoader imageLoader) {
      super(stage, imageLoader, "NOR");
      nodes = new Node[3];
      nodes[0] = new Node(this, stage, loc.x-25, loc.y-10, 11, false);
      nodes[1] = new Node(this, stage, loc.x-25, loc.y+10, 11, false);
      nodes[2] = new Node(this, stage, loc.x+25, loc.y, -9, true);
   }

   public void updateOutput() {
      // One true input is enough to make this false.
      boolean state = !(nodes[0].state() || nodes[1].state());
      nodes[2].scheduleChangeState(state);
   }
}
