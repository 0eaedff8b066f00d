package screen;

import util.ImageLoader;

public class SpriteCLOCK extends SpriteComponent {
//--------------------------------- main -----------------------------------
   public SpriteCLOCK(Stage stage, ImageLoader imageLoader) {
      super(stage, imageLoader, "CLOCK");
      nodes = new Node[1];
      nodes[0] = new Node(this, stage, loc.x+20, loc.y, -8, true);
   }

   public void updateOutput() {
      // Each change of the output schedules the next, so it flips at every scheduler cycle.
      nodes[0].scheduleChangeState(!nodes[0].state());
   }
}
