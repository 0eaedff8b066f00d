package screen;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An input or output of a component, where wires attach. Its end point keeps its offset from the
 * component's place; its lead runs lead pixels horizontally from there toward the body.
 */
public class Node {
//-------------------------------- variables --------------------------------
   SpriteComponent comp;
   Stage stage;
   int offsetX, offsetY;		// end point relative to comp's place
   int lead;
   boolean output;
   boolean state = false;
   Vector wires = new Vector();
   static final int NEAR = 3;		// how far from the lead a point still
					// hits it
//---------------------------------- main ----------------------------------
   public Node(SpriteComponent comp, Stage stage, int x, int y, int lead,
	       boolean output) {
      this.comp = comp;
      this.stage = stage;
      Point p = comp.location();
      offsetX = x - p.x;
      offsetY = y - p.y;
      this.lead = lead;
      this.output = output;
   }

   public Point location() {
      Point p = comp.location();
      return new Point(p.x + offsetX, p.y + offsetY);
   }

   public boolean inside(int x, int y) {
      Point p = location();
      int left = Math.min(p.x, p.x + lead);
      int right = Math.max(p.x, p.x + lead);
      return x >= left - NEAR && x <= right + NEAR && y >= p.y - NEAR
	 && y <= p.y + NEAR;
   }

   public void addWire(SpriteWire wire) {
      wires.addElement(wire);
   }

   public void removeWire(SpriteWire wire) {
      wires.removeElement(wire);
   }

   public boolean hasOutput() {
      return output;
   }

   public boolean state() {
      return state;
   }

   /**
    * A new state goes through every wire to the nodes at their other ends, and the component
    * updates; an unchanged state stops there, which ends the round trip through a wire.
    */
   public void changeState(boolean state) {
      if (this.state == state)
	 return;
      this.state = state;
      for (Enumeration e = ((Vector)wires.clone()).elements();
	   e.hasMoreElements();)
	 ((SpriteWire)e.nextElement()).changeState(state);
      comp.updateOutput();
      comp.markDirty();
   }

   public void scheduleChangeState(boolean state) {
      stage.addEvent(this, state);
   }
}
