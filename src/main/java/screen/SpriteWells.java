/*
 * Shows a palette image split into a grid two cells wide and five tall, one cell per component
 * kind, and turns a press on a cell into a new component being dragged. A press switches the stage
 * to DRAG mode if needed, builds the component for that cell, centres it on the cell, adds it to
 * the stage and hands the same press to it, so the component's own handler carries the drag.
 */
package screen;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import util.ImageButton;
import util.ImageLoader;

public class SpriteWells extends Sprite {
//-------------------------------- variables --------------------------------
   int width, height;
   Image image;
   /**
    * Indexed [column][row], matching the kinds getObject builds for each cell; column 1, row 0 is
    * NAND.
    */
   String[][] components = { {"AND", "OR", "NOT", "SWITCH", "CLOCK"},
			     {"NAND", "NOR", "XOR", "LAMP", "NODE"}};
   /**
    * Set pressed when a press forces DRAG mode; it must be assigned before the first press.
    */
   public ImageButton drag;
//----------------------------------- main ----------------------------------
   public SpriteWells(Stage stage, ImageLoader imageLoader, Point loc) {
      super(stage, imageLoader, loc);
      image = imageLoader.getImage("WELLS");
      width = image.getWidth(null);
      height = image.getHeight(null);
   }

   public boolean inside(int x, int y) {
      if (!visible)
	 return false;
      if (x >= loc.x && y >= loc.y && x < loc.x+width && y < loc.y+height)
	 return true;
      else
	 return false;
   }

   public void mouseHandle(Event event) {
      if (event.id == Event.MOUSE_DOWN) {
	 if (stage.getMode() != Stage.DRAG) {
	    stage.setMode(Stage.DRAG);
	    drag.setState(true);
	    try {
	       Thread.currentThread().sleep(100);
	    } catch (InterruptedException e) {}
	 }
	 // Cell from the offset into the image: with a 100 by 250 image, a press 70 right and 120 down
	 // gives column 70/50 = 1 and row 120/50 = 2, which is XOR.
	 int cellX = (event.x - loc.x)/(width/2);
	 int cellY = (event.y - loc.y)/(height/5);
	 SpriteComponent s = getObject(cellX, cellY);
	 // A quarter width and a tenth height are half a cell each way, so the component is centred on
	 // its cell; in the example above that is loc plus (75, 125).
	 s.move(loc.x+width/4+cellX*width/2, loc.y+height/10+cellY*height/5);
	 s.addStage();
	 s.mouseHandle(event);
      }
   }
//-------------------------------- utilities --------------------------------
   private SpriteComponent getObject(int cellX, int cellY) {
      switch (cellX) {
      case 0:
	 switch (cellY) {
	 case 0:
	    return new SpriteAND(stage, imageLoader);
	 case 1:
	    return new SpriteOR(stage, imageLoader);
	 case 2:
	    return new SpriteNOT(stage, imageLoader);
	 case 3:
	    return new SpriteSWITCH(stage, imageLoader);
	 case 4:
	    return new SpriteCLOCK(stage, imageLoader);
	 }
      case 1:
	 switch (cellY) {
	 case 0:
	    return new SpriteNAND(stage, imageLoader);
	 case 1:
	    return new SpriteNOR(stage, imageLoader);
	 case 2:
	    return new SpriteXOR(stage, imageLoader);
	 case 3:
	    return new SpriteLAMP(stage, imageLoader);
	 case 4:
	    return new SpriteNODE(stage, imageLoader);
	 }
      }
      return null;
   }

   public void draw(Graphics g) {
      markClean();
      g.setPaintMode();
      if (visible) {
	 g.drawImage(image, loc.x, loc.y, stage);
      }
   }

   public String toString() {
      return getClass().getName() + "[loc=" + loc + ",width=" + width
	 + ",height=" + height + ",dirty=" + dirty + "]";
   }
}
