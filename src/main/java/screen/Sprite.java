package screen;

import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;

import util.ImageLoader;

/**
 * Something drawn on a Stage in one of its channels; the stage hands it the mouse events that
 * fall inside it.
 */
public abstract class Sprite {
//-------------------------------- variables --------------------------------
   Stage stage;
   ImageLoader imageLoader;
   Point loc;
   boolean visible = true;
   boolean dirty = false;		// changed since last drawn
//---------------------------------- main ----------------------------------
   public Sprite(Stage stage, ImageLoader imageLoader, Point loc) {
      this.stage = stage;
      this.imageLoader = imageLoader;
      this.loc = loc;
   }

   public void addStage(int channel) {
      stage.addSprite(this, channel);
   }

   public Point location() {
      return new Point(loc.x, loc.y);
   }

   public void move(int x, int y) {
      loc.move(x, y);
      markDirty();
   }

   public void markDirty() {
      dirty = true;
      stage.dirtySprite(this);
   }

   public void markClean() {
      dirty = false;
   }

   public void dispose() {
   }

   public abstract boolean inside(int x, int y);

   public abstract void mouseHandle(Event event);

   public abstract void draw(Graphics g);
}
