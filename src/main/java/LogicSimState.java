/*
 * Saves and restores the stage's circuit as a byte stream. Each component is written as its class
 * name, a switch state for switches only, and x and y; each wire is written as the start and end
 * node positions. Loading builds every component first and then finds each wire's nodes by
 * hit-testing those positions, so components must precede wires. A load first snapshots the
 * current circuit in the same format, so a failed read can rebuild it.
 */
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import screen.Node;
import screen.Sprite;
import screen.SpriteAND;
import screen.SpriteCLOCK;
import screen.SpriteComponent;
import screen.SpriteLAMP;
import screen.SpriteNAND;
import screen.SpriteNODE;
import screen.SpriteNOR;
import screen.SpriteNOT;
import screen.SpriteOR;
import screen.SpriteSWITCH;
import screen.SpriteWire;
import screen.SpriteXOR;
import screen.Stage;

import util.ImageLoader;
import util.Statable;

/**
 * State that knows how to store and load the NAND GATE simulator's current
 * state.
 *
 */
public class LogicSimState implements Statable {

  // Whether there's been a change since last save
  boolean dirty = false;

  // Set by LogicSim before loading or saving
  public static Stage	  stage;
  /**
   * Neither static is set in this class; both must be assigned before any read or write.
   */
  public static ImageLoader imageLoader;

  /**
   * If the snapshot cannot be written, it returns false before touching the stage. On failure it
   * clears the partial load and replays the snapshot, ignoring that replay's result, and returns
   * false.
   */
  public boolean stateIntoObj(DataInputStream dis) {
    // Keep a copy of the current state so a failed load can be undone

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream	  dos = new DataOutputStream(baos);

    // Turn current state into an OutputStream
    if (!stateToDOS(dos))
	return false;

    stage.repainting(false);
    // The stage is emptied so the loaded circuit replaces the current one instead of being added
    // to it.
    stateClear();

    if (disToState(dis)) {
      stage.repainting(true);
      return true;

    } else {
      // Recover from the failed load

      stateClear();
      byte[] ba = baos.toByteArray();
      ByteArrayInputStream bais = new ByteArrayInputStream(ba);
      DataInputStream	  dis2 = new DataInputStream(bais);
      disToState(dis2);
      stage.repainting(true);
      return false;
    }
  }

  /**
   * Shares stateToDOS with the snapshot in stateIntoObj, so saved files and in-memory backups use
   * one format.
   */
  public boolean objIntoState(DataOutputStream dos) {
    return stateToDOS(dos);
  }

  /**
   * No other code in this class reads or changes dirty.
   */
  public void markDirty() { dirty = true; }
  public void markClean() { dirty = false; }
  public boolean isDirty() { return dirty; }

  private boolean stateToDOS(DataOutputStream dos) {
    try {
      Vector components = stage.componentList();
      // The count is written first so disToState knows how many component records to read.
      dos.writeInt(components.size());	  // Number of SpriteComponents

      // Output each sprite
      for (Enumeration e=components.elements(); e.hasMoreElements(); ) {
	SpriteComponent comp = (SpriteComponent)e.nextElement();
	// The full class name, such as "screen.SpriteAND", is written, and makeComponent matches it
	// exactly.
	String className = comp.getClass().getName();
	dos.writeUTF(className);
	// The switch state comes between the name and the location, the same order makeComponent reads
	// it back in before x and y.
	if (comp instanceof SpriteSWITCH)
	  dos.writeBoolean(((SpriteSWITCH)comp).getState());

	Point loc = comp.location();
	dos.writeInt(loc.x);
	dos.writeInt(loc.y);
      }

      // Wires
      Vector wires = stage.wireList();
      dos.writeInt(wires.size());	    // Number of SpriteWires

      // Output each wire
      for (Enumeration e=wires.elements(); e.hasMoreElements(); ) {
	SpriteWire wire = (SpriteWire)e.nextElement();
	    
	// Two passes write the start node's position and then the end node's, 4 ints or 16 bytes per
	// wire.
	Node node = wire.start();
	for (int x=0; x<2; x++) {
	  dos.writeInt(node.location().x);
	  dos.writeInt(node.location().y);

	  node = wire.end();
	}
      }
      return true;

    } catch (IOException e) {
      return false;
    }
  }

  private boolean disToState(DataInputStream dis) {
    try {
      int componentCount = dis.readInt();

      for (int i=0; i<componentCount; i++) {
	String	className = dis.readUTF();
	// Reading may go past x and y here: for a switch, makeComponent reads its boolean first.
	SpriteComponent comp = makeComponent(className, stage, imageLoader, dis);

	int	x, y;
	x = dis.readInt();
	y = dis.readInt();

	comp.move(x, y);
	comp.addStage();
      }

      // wires
      int wireCount = dis.readInt();
      SpriteWire      wire;
      for (int i=0; i<wireCount; i++) {

	Node start = null, end = null;
	for (int j=0; j<2; j++) {
	  int	x, y;
	  x = dis.readInt();
	  y = dis.readInt();
	  
	  // A wire end loads only if a component lies under the saved point and one of its nodes
	  // contains it. Any miss returns false, leaving earlier sprites for stateIntoObj to clear.
	  Sprite s = stage.locateSprite(x, y);
	  if (s == null)
	    return false;
	  
	  if (!(s instanceof SpriteComponent))
	    return false;
	  
	  Node node = ((SpriteComponent)s).nodeInside(x, y);
	  if (node == null)
	    return false;
	  
	  if (j == 0)
	    start = node;
	  else
	    end = node;
	}
	
	// Made only after both ends are resolved, so start and end are non-null here.
	wire = new SpriteWire(stage, imageLoader, start, end);
	wire.addStage();
      }
      return true;

    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Same teardown as LogicSim.clearAll, wires before components, but it leaves repainting to the
   * caller.
   */
  private void stateClear() {
    Vector wires = stage.wireList();
    Vector components = stage.componentList();
    for (Enumeration e=wires.elements(); e.hasMoreElements(); ) {
      SpriteWire wire = (SpriteWire)e.nextElement();
      wire.dispose();
    }
    for (Enumeration e=components.elements(); e.hasMoreElements(); ) {
      SpriteComponent comp = (SpriteComponent)e.nextElement();
      comp.dispose();
    }
  }

  /**
   * Creates the component named by className, reading any extra state
   * it stores.
   */
  private SpriteComponent makeComponent(String className, Stage stage,
				    ImageLoader imageLoader,
				    DataInputStream dis)
		      throws IOException {
    // An unknown name prints a message and throws IOException, which disToState catches and turns
    // into a failed load.
    if (className.equals("screen.SpriteAND")) {
      return new SpriteAND(stage, imageLoader);

    } else if (className.equals("screen.SpriteOR")) {
      return new SpriteOR(stage, imageLoader);

    } else if (className.equals("screen.SpriteNOT")) {
      return new SpriteNOT(stage, imageLoader);

    } else if (className.equals("screen.SpriteSWITCH")) {
      SpriteSWITCH comp = new SpriteSWITCH(stage, imageLoader);
      comp.setState(dis.readBoolean());
      return comp;

    } else if (className.equals("screen.SpriteCLOCK")) {
      return new SpriteCLOCK(stage, imageLoader);

    } else if (className.equals("screen.SpriteNAND")) {
      return new SpriteNAND(stage, imageLoader);

    } else if (className.equals("screen.SpriteNOR")) {
      return new SpriteNOR(stage, imageLoader);

    } else if (className.equals("screen.SpriteXOR")) {
      return new SpriteXOR(stage, imageLoader);

    } else if (className.equals("screen.SpriteLAMP")) {
      return new SpriteLAMP(stage, imageLoader);

    } else if (className.equals("screen.SpriteNODE")) {
      return new SpriteNODE(stage, imageLoader);

    } else {
      System.err.println("LogicSimState.makeComponent: unknown class "
			 + className);
      throw new IOException();
    }
  }
}
