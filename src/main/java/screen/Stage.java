/*
 * Holds sprites in numbered channels, paints them in channel order, and feeds mouse input to them
 * from a dedicated handler thread. AWT calls handleEvent, which copies each accepted mouse event
 * into the one-slot mailbox mouseEvent; the handler thread in run takes it through getEvent, finds
 * the sprite under the point and calls its mouseHandle, and a sprite may itself call getEvent to
 * follow the rest of a gesture. Components go on channel 2 and wires on channel 3, and each kind
 * is also kept in its own list. Leaving RUN mode empties the scheduler of delayed node events.
 */
package screen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import util.FFCanvas;
import util.Global;
import util.Scheduler;

public class Stage extends FFCanvas implements Runnable, Observer {
//------------------------------- variables ---------------------------------
   Vector sprites = new Vector();	// holds sprites to be displayed, one
					// element being a Vector for that
					// sprite channel
   Color bgColor;			// color painted at beginning of
					// painting
   Thread thread;			// thread running to mouseHandle
					// events
   Event mouseEvent;			// if non-null, a mouse event that
					// needs to be mouseHandled
   boolean mouseEventImportant = false; // if TRUE, mouseEvent should not be
					// replaced by some other mouseEvent
   boolean running = true;		// FALSE terminates event-handling
					// loop
   Scheduler scheduler;			// maintains queue of delayed events
   /**
    * While false, repaint does nothing; switching it back on calls update once to catch up.
    */
   boolean repainting = true;		// FALSE causes repaint not to happen
   boolean dirty = false;		// avoid painting unnecessarily
   Global mode;				// "mode" of application: DRAG, WIRE,
					// CUT or RUN
   public static final int DRAG = 1;
   public static final int WIRE = 2;
   public static final int CUT = 3;
   public static final int RUN = 4;

   Vector componentList = new Vector(100);	// all the components on the
						// stage
   Vector wireList = new Vector(100);	// all the wires on the
						// stage
   long lastUpdateMillis = System.currentTimeMillis(); // time() of last update
   /**
    * True only while getEvent is blocked waiting; drag events are dropped while it is false.
    */
   boolean gettingEvent = false; // is getEvent waiting for an event?
   // constants
   final long MAX_UPDATE_MILLIS = 150L; // update() at least once this often
   /**
    * An unimportant event whose when is 1000 counts as stale once the clock passes 1200; important
    * events are never dropped for age.
    */
   final long EVENT_STALE_MS = 200L;	// event still interesting X ms. after
   // creation/transmission
   boolean printlnEnabled = false;
//----------------------------------- main -----------------------------------
   public Stage(Color color, Dimension size) {
      setBackground(color);
      bgColor = color;
      resize(size);
      scheduler = new Scheduler();
      mode = new Global("mode", DRAG);
      addModeObserver(this);			// Stage is a mode observer too
      // The handler thread starts at once and blocks in getEvent until the first event arrives.
      thread = new Thread(this, "mouseHandler");
      thread.start();
      checkData();
   }

   public void addModeObserver(Observer o) {
      mode.addObserver(o);
   }

   public void removeModeObserver(Observer o) {
      mode.deleteObserver(o);
   }

   public int getMode() {
      return mode.getInt();
   }

   public void setMode(int value) {
      mode.setInt(value);
   }

   public void repainting(boolean repainting) {
      if (repainting) {
	 if (!this.repainting) {
	    this.repainting = true;
	    update(null);		// repaint nonobscured regions
	    return;
	 }
      } else
	 this.repainting = false;
   }

   public void update(Observable o, Object arg) {
      // Reacts only to the stage's own mode; any mode other than RUN discards the delayed node
      // events still queued.
      if (o == mode && ((Global)o).getInt() != RUN)
	 scheduler.clear();
   }

   public Dimension minimumSize() {
      return size();
   }

   public Dimension preferredSize() {
      return size();
   }
//-------------------------------- program events --------------------------------
   public void addEvent(Node node, boolean state) {
      scheduler.add(node, state);
   }

   public void removeEvent(Node node) {
      scheduler.remove(node);
   }
//-------------------------------- hardware events --------------------------------
   public synchronized void addSprite(Sprite theSprite, int theChannel) {
      // just appends the sprite to the end of the channel's list
      Vector vector;
      // Grows the channel vector with null slots as needed; adding to channel 3 on an empty stage
      // leaves slots 0 to 2 null.
      if (sprites.size() <= theChannel)
	 sprites.setSize(theChannel + 1);
      if (sprites.elementAt(theChannel) == null)
	 sprites.setElementAt(vector = new Vector(), theChannel);
      else
	 vector = (Vector)sprites.elementAt(theChannel);
      // A duplicate is only reported and is still appended, so it would be drawn twice.
      if (vector.contains(theSprite))
	 System.out.println("Stage.addSprite: the sprite is already there!");
      vector.addElement(theSprite);
      checkData();
      repaint();
   }

   public synchronized void addComponent(SpriteComponent theComponent) {
      componentList.addElement(theComponent);
      addSprite(theComponent, 2);
   }

   public Vector componentList() {
      // Returns a fresh Vector of the same components, so callers can walk it while components are
      // added or removed.
      Vector result = new Vector(componentList.size());
      for (Enumeration e = componentList.elements(); e.hasMoreElements();) {
	 result.addElement(e.nextElement());
      }
      return result;
   }

   public synchronized void addWire(SpriteWire theWire) {
      wireList.addElement(theWire);
      addSprite(theWire, 3);
   }

   public Vector wireList() {
      Vector result = new Vector(wireList.size());
      for (Enumeration e = wireList.elements(); e.hasMoreElements();) {
	 result.addElement(e.nextElement());
      }
      return result;
   }

   public void removeSprite(Sprite theSprite) throws NoSuchElementException {
      // Removes only the first match in the first channel that holds it, and throws
      // NoSuchElementException when no channel does.
      for (Enumeration e = sprites.elements();; e.hasMoreElements()) {
	 if (!e.hasMoreElements())
	    throw new NoSuchElementException();
	 Vector v = (Vector)e.nextElement();
	 if (v != null && v.removeElement(theSprite))
	    break;
      }
      checkData();
      repaint();
   }

   public void removeSprites(int theChannel) {
      if (theChannel < sprites.size()) {
	 // Drops the whole channel by nulling its slot; the component and wire lists are not touched
	 // here.
	 sprites.setElementAt(null, theChannel);
	 repaint();
      }
      checkData();
   }

   public void removeAllSprites() {
      for (int theChannel = 0; theChannel < sprites.size(); theChannel++)
	 removeSprites(theChannel);
      // The lists are replaced after every channel is cleared, so they match the empty stage.
      componentList = new Vector(100);
      wireList = new Vector(100);
      checkData();
   }

   public synchronized void removeComponent(SpriteComponent theComponent) {
      componentList.removeElement(theComponent);
      removeSprite(theComponent);
   }

   public synchronized void removeWire(SpriteWire theWire) {
      wireList.removeElement(theWire);
      removeSprite(theWire);
   }

   public synchronized void promote(Sprite sprite)
   throws NoSuchElementException {
      for (int i = 0; i < sprites.size(); i++) {
	 Vector v = (Vector)sprites.elementAt(i);
	 if (v != null && v.contains(sprite)) {
	    // Moving the sprite to the end of its channel makes it painted last, over the others of
	    // that channel; throws if no channel holds it.
	    v.removeElement(sprite);
	    v.addElement(sprite);
	    repaint();
	    checkData();
	    return;
	 }
      }
      throw new NoSuchElementException("Stage.promote");
   }

   public Sprite locateSprite(int x, int y) {
      Sprite s;
      Vector v;
      Enumeration e;
      // Searches the lowest channel first and each channel from its oldest sprite, so components
      // on channel 2 are found before wires on channel 3, and the first hit wins even where a
      // later sprite is painted on top.
      for (int i = 0; i < sprites.size(); i++)
	 if ((v = (Vector)sprites.elementAt(i)) != null) {
	    for (e = v.elements(); e.hasMoreElements();)
	       if ((s = (Sprite)e.nextElement()).inside(x, y))
		  return s;
	 }
      return null;
   }

   public boolean legalCompLoc(int x, int y, SpriteComponent comp) {
      // Legal only if the component's box at (x, y) meets the current bounds of no other component
      // on any channel; the component itself is skipped so it can move over its old place.
      Rectangle r = comp.bounds(x, y);
      Object o;
      for (int i = 0; i < sprites.size(); i++) {
	 Vector v;
	 if ((v = (Vector)sprites.elementAt(i)) != null) {
	    for (Enumeration e = v.elements(); e.hasMoreElements();) {
	       if ((o = e.nextElement()) == comp)
		  continue; // OK if it overlaps itself
	       if (o instanceof SpriteComponent
	       && ((SpriteComponent)o).bounds().intersects(r))
		  return false;
	    }
	 }
      }
      return true;
   }

   public void dirtySprite(Sprite sprite) {
      // The argument is ignored; the whole canvas is repainted.
      repaint();
   }

   public void repaint() {
      if (repainting) {
	 dirty = true;
	 super.repaint();
      }
   }

   public synchronized void update(Graphics g) {
      println("### Stage.update ###");
      lastUpdateMillis = System.currentTimeMillis();
      super.update(g);
   }

   private void checkUpdate(String locationName) {
      // Forces a paint when none has happened for over 150 ms, for example when the last update
      // was at 1000 and the check runs at 1151.
      if (System.currentTimeMillis() > lastUpdateMillis + MAX_UPDATE_MILLIS) {
	 println("Stage.checkUpdate: "
		 + "forcing update from location " + locationName);
	 update(null);
      }
   }

//---------------------------------thread tasks --------------------------------
   public void run() {
      Sprite sprite;
      while (running) {
	 println("Stage.run: about to get event");
	 Event event = getEvent();
	 println("Stage.run: got event");
	 // Id 0 is the wake-up event that dispose posts; it reaches no sprite and lets the loop test
	 // running again.
	 if (event.id != 0) {
	    sprite = locateSprite(event.x, event.y);
	    println("Stage.run: found sprite");
	    if (sprite != null) {
	       sprite.mouseHandle(event);
	       println("Stage.run: returned from sprite");
	    }
	 }
	 checkUpdate("Stage.run");
      }
      // Each sprite takes itself off its channel as it is disposed, so a copy is walked.
      for (int i = sprites.size()-1; i >= 0; i--) {
	 // Channels are disposed from the highest down, so wires go before components.
	 Vector v = (Vector)sprites.elementAt(i);
	 if (v != null)
	    for (Enumeration e = ((Vector)v.clone()).elements(); e.hasMoreElements();)
	       ((Sprite)e.nextElement()).dispose();
      }
      sprites = null;
      bgColor = null;
      return;
   }
//-------------------------------- event Handling --------------------------------
   public boolean handleEvent(Event evt) {
      boolean eventImportant;
      println("*Stage.handleEvent with event.id "
	      + evt.id + ", event.when " + evt.when);
      // Presses, releases, enter and exit are important and must reach the handler; drags are
      // unimportant and may be dropped; moves and other events return false so AWT passes them on.
      switch (evt.id) {
      case Event.MOUSE_DOWN:
      case Event.MOUSE_UP:
      case Event.MOUSE_ENTER:
      case Event.MOUSE_EXIT:
	 eventImportant = true;
	 break;
      case Event.MOUSE_MOVE:
	 return false; // plain moves are not handled
      case Event.MOUSE_DRAG:
	 eventImportant = false; // chuck them rather than let them queue up
	 break;
      default:
	 println("  (Unknown; returning)");
	 return false; // ignore irrelevant events
      }
      boolean eventStale = (System.currentTimeMillis()
			    > evt.when + EVENT_STALE_MS);
      boolean eventIgnored = false; // true if event will not be stored in
      // mouseEvent to be handled later
      synchronized (this) {
	 // Checked in order under the lock: an unimportant event is dropped if nobody waits in
	 // getEvent or it is stale; an empty slot takes a copy and wakes the reader; a waiting
	 // unimportant event is overwritten, so only the latest drag survives; an important event
	 // behind an important one waits for the slot to empty; an unimportant event behind an
	 // important one is dropped.
	 if (!gettingEvent && !eventImportant)
	    eventIgnored = true;
	 else if (eventStale && !eventImportant) {
	    println(" Stage.handleEvent: stale and unimportant");
	    eventIgnored = true;
	 } else if (mouseEvent == null) {
	    println(" Stage.handleEvent: nothing waiting");
	    mouseEvent = new Event(evt.target, evt.when, evt.id, evt.x, evt.y,
				   evt.key, evt.modifiers, evt.arg);
	    mouseEvent.clickCount = evt.clickCount;
	    mouseEventImportant = eventImportant;
	    notifyAll();
	 } else if (!mouseEventImportant) {
	    println(" Stage.handleEvent: waiting unimportant");
	    mouseEvent = new Event(evt.target, evt.when, evt.id, evt.x, evt.y,
				   evt.key, evt.modifiers, evt.arg);
	    mouseEvent.clickCount = evt.clickCount;
	    mouseEventImportant = eventImportant;
	 } else if (eventImportant) {
	    println(" Stage.handleEvent: both important");
	    while (mouseEvent != null)
	       try {
		  // wait releases the lock so getEvent can empty the slot; its notifyAll wakes this AWT
		  // thread.
		  wait();
	       } catch (InterruptedException e) {}
	    mouseEvent = new Event(evt.target, evt.when, evt.id, evt.x, evt.y,
				   evt.key, evt.modifiers, evt.arg);
	    mouseEvent.clickCount = evt.clickCount;
	    mouseEventImportant = eventImportant;
	    notifyAll();
	 } else {
	    println(" Stage.handleEvent: waiting important");
	    eventIgnored = true;
	 }
      }
      if (!eventIgnored) // wait a bit to allow event handler thread to wake
	 try {
	    Thread.currentThread().sleep(20);
	 } catch (InterruptedException e) {}
      checkUpdate("Stage.handleEvent");
      println(" Stage.handleEvent returning");
      // Accepted mouse kinds report true even when the event itself was dropped.
      return true;
   }
   // return the latest event received, waiting if necessary until one comes
   // in
   public Event getEvent() {
      Event event;
      synchronized (this) {
	 // Setting this first lets handleEvent keep drags that arrive while this call waits.
	 gettingEvent = true;
	 println("   *State.getEvent called");
	 while (mouseEvent == null)
	    try {
	       wait();
	    } catch (InterruptedException e) {}
	 event = mouseEvent;
	 mouseEvent = null;
	 gettingEvent = false;
	 println("    State.getEvent found event");
	 // Wakes a handleEvent call that is holding an important event until the slot is free.
	 notifyAll();
      }
      println("    State.getEvent returning");
      return event;
   }

   public void paintAll(Graphics g) {
      dirty = false;
      g.setColor(bgColor);
      g.setPaintMode();
      Dimension d = size();
      g.fillRect(0, 0, d.width, d.height);
      // Sprites are drawn under the stage lock, which the synchronized adders and removers also
      // take, channel by channel and in list order, so later sprites cover earlier ones.
      synchronized (this) {
	 Vector v;
	 for (Enumeration e1 = sprites.elements(); e1.hasMoreElements();) {
	    if ((v = (Vector)e1.nextElement()) != null) {
	       for (Enumeration e2 = v.elements(); e2.hasMoreElements();)
		  ((Sprite)e2.nextElement()).draw(g);
	    }
	 }
      }
   }

   public void dispose() {
      // Stops the handler loop after its current event; an empty event (id 0) wakes a waiting
      // getEvent so the thread ends.
      if (running) {
	 running = false;
	 removeModeObserver(this);
	 synchronized (this) {
	    // An event already waiting is left in place; the loop ends after handling it.
	    if (mouseEvent == null)
	       mouseEvent = new Event(this, 0, null);
	    notifyAll();
	 }
      }
   }

   public void finalize() throws Throwable {
      dispose();
      super.finalize();
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append(getClass().getName() + "[sprites=[");
      for (Enumeration e = sprites.elements(); e.hasMoreElements();) {
	 Vector v = (Vector)e.nextElement();
	 if (v == null)
	    buf.append("null");
	 else
	    buf.append(v.toString());
	 if (e.hasMoreElements())
	    buf.append(",");
      }
      buf.append("],bgColor=" + bgColor);
      return buf.toString();
   }
//-------------------------------- utilities --------------------------------
   private void checkData() {
   }

   private boolean spriteExists(Sprite s) {
      for (Enumeration e = sprites.elements(); e.hasMoreElements();) {
	 Vector v = (Vector)e.nextElement();
	 if (v != null && v.contains(s))
	    return true;
      }
      return false;
   }

   public void printlnEnabled(boolean on) {
   }

   private void println(String output) {
      if (printlnEnabled)
	 System.out.println(System.currentTimeMillis() + ", "
			 + Thread.currentThread().getName() + ": " + output);
   }
}
