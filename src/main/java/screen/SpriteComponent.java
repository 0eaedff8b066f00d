package screen;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import util.Global;
import util.ImageLoader;

/**
 * A part of the circuit, drawn as its image centred on its place, with the nodes its wires join.
 */
public abstract class SpriteComponent extends Sprite implements Observer {
//-------------------------------- variables --------------------------------
   String imageName;
   Image image;
   int width, height;			// of the image; -1 while unknown
   Node[] nodes;
   int mode;
   static final int GRID = 5;
//---------------------------------- main ----------------------------------
   public SpriteComponent(Stage stage, ImageLoader imageLoader,
			  String imageName) {
      super(stage, imageLoader, new Point(0, 0));
      this.imageName = imageName;
      image = imageLoader.getImage(imageName);
      width = image.getWidth(null);
      height = image.getHeight(null);
   }

   public Rectangle bounds(int x, int y) {
      if (width == -1 || height == -1)
	 return null;
      else
	 return new Rectangle(x - width/2, y - height/2, width, height);
   }

   public Rectangle bounds() {
      return bounds(loc.x, loc.y);
   }

   public abstract void updateOutput();

   public static Point gridPoint(int x, int y) {
      return new Point(x - x%GRID, y - y%GRID);
   }

   /**
    * A component may stand where it lies wholly on the stage, off the palette and clear of the
    * other components.
    */
   public boolean legal(int x, int y) {
      Rectangle r = bounds(x, y);
      Dimension d = stage.size();
      if (r == null || r.x < 0 || r.y < 0 || r.x + r.width > d.width
	  || r.y + r.height > d.height)
	 return false;
      for (Enumeration e = stage.sprites.elements(); e.hasMoreElements();) {
	 Vector v = (Vector)e.nextElement();
	 for (int i = 0; v != null && i < v.size(); i++)
	    if (v.elementAt(i) instanceof SpriteWells) {
	       SpriteWells wells = (SpriteWells)v.elementAt(i);
	       if (r.intersects(new Rectangle(wells.loc.x, wells.loc.y,
					      wells.width, wells.height)))
		  return false;
	    }
      }
      return stage.legalCompLoc(x, y, this);
   }

   public void addStage() {
      stage.addComponent(this);
      mode = stage.getMode();
      stage.addModeObserver(this);
   }

   public Node nodeInside(int x, int y) {
      for (int i = 0; i < nodes.length; i++)
	 if (nodes[i].inside(x, y))
	    return nodes[i];
      return null;
   }

   /**
    * Entering run mode, every node starts from false and the component computes its output.
    */
   public void update(Observable o, Object arg) {
      int newMode = ((Global)o).getInt();
      if (newMode == Stage.RUN && mode != Stage.RUN) {
	 for (int i = 0; i < nodes.length; i++)
	    nodes[i].state = false;
	 updateOutput();
      }
      mode = newMode;
      markDirty();
   }

   public void mouseHandle(Event event) {
      if (event.id != Event.MOUSE_DOWN)
	 return;
      switch (mode) {
      case Stage.DRAG:
	 drag(event);
	 break;
      case Stage.WIRE:
	 Node node = nodeInside(event.x, event.y);
	 if (node != null) {
	    SpriteWire wire = new SpriteWire(stage, imageLoader, node);
	    wire.addStage();
	    wire.mouseHandle(event);
	 }
	 break;
      case Stage.CUT:
	 dispose();
	 break;
      }
   }

   public boolean inside(int x, int y) {
      Rectangle r = bounds();
      if (!visible || r == null || !r.inside(x, y))
	 return false;
      // transparent parts of the image are not part of the component
      return imageLoader.getPeeker(imageName).getAlpha(x - r.x, y - r.y, 0)
	 != 0;
   }

   public void draw(Graphics g) {
      markClean();
      g.setPaintMode();
      if (visible)
	 g.drawImage(image, loc.x - width/2, loc.y - height/2, stage);
   }

   public void dispose() {
      for (int i = 0; i < nodes.length; i++) {
	 for (Enumeration e = ((Vector)nodes[i].wires.clone()).elements();
	      e.hasMoreElements();)
	    ((SpriteWire)e.nextElement()).dispose();
	 stage.removeEvent(nodes[i]);
      }
      stage.removeModeObserver(this);
      stage.removeComponent(this);
   }

   public String toString() {
      return getClass().getName() + "[loc=" + loc + "]";
   }
//-------------------------------- utilities --------------------------------
   /**
    * Follows the mouse over the grid to legal spots until it is released. One fresh from the
    * palette stands where it may not stay, and is dropped if let go where it may not stand.
    */
   private void drag(Event event) {
      boolean fresh = !legal(loc.x, loc.y);
      int offsetX = event.x - loc.x, offsetY = event.y - loc.y;
      for (;;) {
	 event = stage.getEvent();
	 if (event.id != Event.MOUSE_DRAG && event.id != Event.MOUSE_UP)
	    continue;
	 Point p = gridPoint(event.x - offsetX + 2, event.y - offsetY + 2);
	 boolean legal = legal(p.x, p.y);
	 if (legal)
	    move(p.x, p.y);
	 if (event.id == Event.MOUSE_UP) {
	    if (!legal && fresh)
	       dispose();
	    return;
	 }
      }
   }
}
