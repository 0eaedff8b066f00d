/*
 * A switch whose only node is an output 20 right of its centre, carrying the switch's own state.
 * In run mode a click flips it; in other modes clicks drag, wire or cut it like any component.
 */
package screen;

import java.awt.Event;

import util.ImageLoader;

public class SpriteSWITCH extends SpriteComponent {
//-------------------------------- variables --------------------------------
   boolean state = false;
//--------------------------------- main -----------------------------------
   public SpriteSWITCH(Stage stage, ImageLoader imageLoader) {
      super(stage, imageLoader, "SWITCH");
      nodes = new Node[1];
      nodes[0] = new Node(this, stage, loc.x+20, loc.y, -8, true);
   }

   public boolean getState() {
      return state;
   }

   public void setState(boolean state) {
      this.state = state;
      image = imageLoader.getImage(state ? "SWITCHON" : "SWITCH");
      // Outside run mode only the image changes. Entering run mode later resets the node, and
      // updateOutput then sends this state.
      if (mode == Stage.RUN)
	 updateOutput();
      markDirty();
   }

   public void updateOutput() {
      nodes[0].scheduleChangeState(state);
   }

   public void mouseHandle(Event event) {
      // In run mode a click flips the switch
      if (mode == Stage.RUN && event.id == Event.MOUSE_DOWN)
	 setState(!state);
      else
	 super.mouseHandle(event);
   }
}
