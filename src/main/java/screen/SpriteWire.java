/*
 * Draws a wire between two Nodes as a straight line and carries a logic state between them. The
 * wire observes the stage's mode Global: outside RUN it is drawn black and its state is reset to
 * false, while in RUN it is green for true and dark red for false. A wire pressed while it has no
 * end node takes over the rest of the mouse gesture, pulling events from the stage until release,
 * then either joins a component node, joins a new NODE component or disposes itself. Clearing
 * start to null marks a disposed wire, which draw and dispose both check.
 */
package screen;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Observable;
import java.util.Observer;

import util.Global;
import util.ImageLoader;

public class SpriteWire extends Sprite implements Observer {
//-------------------------------- variables --------------------------------
   boolean state = false;
   Node start, end;
   Point endPoint;
   static final Color idleColor = Color.black;
   final static Color trueColor = Color.green;
   final static Color falseColor = new Color(128, 0, 0);
   int mode;
   private final static int ON_LINE_DISTANCE = 5;
   //---------------------------------- main ----------------------------------
   public SpriteWire(Stage stage, ImageLoader imageLoader, Node start,
		     Node end) {
      super(stage, imageLoader, new Point(0, 0));
      this.start = start;
      // Each non-null end node is told of the wire; the stage lists it only after addStage.
      if (start != null)
	 start.addWire(this);
      this.end = end;
      if (end != null)
	 end.addWire(this);
      stage.addModeObserver(this);
      mode = stage.getMode();
      markDirty();
   }

   public SpriteWire(Stage stage, ImageLoader imageLoader, Node start) {
      this(stage, imageLoader, start, null);
   }

   public SpriteWire(Stage stage, ImageLoader imageLoader) {
      this(stage, imageLoader, null, null);
   }

   public void addStage() {
      stage.addWire(this);
   }

   public void update(Observable o, Object arg) {
      if (o instanceof Global) {
	 Global g = (Global)o;
	 if (g.getName().equals("mode")) {
	    mode = g.getInt();
	    // Leaving RUN drops the state, so a later RUN starts from false.
	    if (mode != Stage.RUN)
	       state = false;
	    markDirty();
	 }
      }
   }

   public void changeState(boolean state) {
      this.state = state;
      // Pushes the new state to both end nodes, so both must be set.
      start.changeState(state);
      end.changeState(state);
      markDirty();
   }

   public boolean hasOutput() {
      if (start.hasOutput())
	 return true;
      if (end == null)
	 return false;
      if (end.hasOutput())
	 return true;
      return false;
   }

   public boolean inside(int x, int y) {
      if (end == null)
	 return false;
      // An unfinished wire has no segment and is never hit.
      return onLine(start.location(), end.location(), new Point(x, y));
   }

   public Node start() {
      return start;
   }

   public Node end() {
      return end;
   }

   public void mouseHandle(Event event) {
      if (event.id == Event.MOUSE_DOWN) {
	 if (end == null) { // have just started drawing wire to endpoint
	    endPoint = new Point(event.x, event.y);
	    // Blocks on stage.getEvent for each further event; events other than drag and release are
	    // skipped and the loop keeps waiting.
	    for (;;) {
	       event = stage.getEvent();
	       switch (event.id) {
	       case Event.MOUSE_DRAG:
		  Point newPoint = SpriteComponent.gridPoint(event.x + 2,
							     event.y + 2);
		  endPoint.x = newPoint.x;
		  endPoint.y = newPoint.y;
		  markDirty();
		  break;
	       case Event.MOUSE_UP:
		  Sprite sprite;
		  Node node;
		  sprite = stage.locateSprite(event.x, event.y);
		  if (sprite != null && sprite instanceof SpriteComponent) {
		     node = ((SpriteComponent)sprite).nodeInside(event.x,
								 event.y);
		     // Releasing off any node, or linking an output node to another output node, drops the
		     // wire.
		     if (node == null
			 || start.hasOutput() && node.hasOutput()) {
			dispose(); // dead end
			return;
		     }
		     this.end = node;
		     end.addWire(this);
		     markDirty();
		     return;
		  }
		  // Released on empty space: a new NODE component is placed at the snapped point and the
		  // wire ends on its node, unless that spot is not legal for it.
		  SpriteComponent comp = new SpriteNODE(stage, imageLoader);
		  newPoint = SpriteComponent.gridPoint(event.x + 2, event.y
						       + 2);
		  if (comp.legal(newPoint.x, newPoint.y) == false) {
		     dispose(); // dead end
		     return;
		  }
		  comp.move(newPoint.x, newPoint.y);
		  node = comp.nodeInside(newPoint.x, newPoint.y);
		  node.addWire(this);
		  this.end = node;
		  comp.addStage();
		  markDirty();
		  return;
	       }
	    }
	 }
	 // finished wiring; now a simple click on a wire (as inside returned
	 // true)
	 if (mode == Stage.CUT) {
	    // A press on a finished wire removes it only in CUT mode.
	    dispose();
	 }
      }
   }

   public void draw(Graphics g) {
      markClean();
      if (start == null)
	 return; // we're being disposed
      g.setPaintMode();
      if (mode != Stage.RUN) {
	 g.setColor(idleColor);
      } else if (state) {
	 g.setColor(trueColor);
      } else {
	 g.setColor(falseColor);
      }
      Point startPoint = start.location();
      if (end != null) {
	 Point endPoint = end.location();
	 g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
      } else if (endPoint != null) {
	 g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
      }
   }

   public synchronized void dispose() {
      // The first call clears start, so later calls, including the one from finalize, do nothing.
      if (start != null) { // already disposed otherwise
	 start.removeWire(this);
	 if (end != null) {
	    end.removeWire(this);
	    end = null;
	 }
	 stage.removeWire(this);
	 stage.dirtySprite(null); // repaint necessary parts of image
	 stage.removeModeObserver(this);
	 start = null;
      }
   }

   public void finalize() throws Throwable {
      dispose();
      super.finalize();
   }

   public String toString() {
      return getClass().getName() + "[start=" + start + ",end=" + end + "]";
   }
//-------------------------------- utilities --------------------------------
   private boolean onLine(Point a, Point b, Point c) {
      // a is one end, b is the other, c is the test point
      // answer is whether the distance from the line is within
      // ON_LINE_DISTANCE
      int dXBA = b.x - a.x;
      int dXAC = a.x - c.x;
      int dYBA = b.y - a.y;
      int dYAC = a.y - c.y;
      int lSquared = dXBA*dXBA + dYBA*dYBA;
      // r is where the foot of the perpendicular from c falls along a to b, 0 at a and 1 at b;
      // beyond either end the point is a miss even if it lies close to the extended line.
      double r = (0.0F - dYAC*dYBA - dXAC*dXBA)/lSquared;
      if (r < 0.0 || r > 1.0)
	 return false;
      float l = (float)Math.sqrt(lSquared);
      // s is the signed perpendicular distance, cross product over length. For a=(0,0), b=(10,0),
      // c=(5,3): r = 50/100 = 0.5 and s = -30/10 = -3, within 5, so a hit. When a and b coincide,
      // r and s are both NaN and the test fails.
      double s = (0.0F + dYAC*dXBA - dXAC*dYBA)/l;
      if ((s > 0.0 ? s : -s) <= ON_LINE_DISTANCE)
	 return true;
      else
	 return false;
   }
}
