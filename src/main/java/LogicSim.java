/*
 * Runs a NAND gate simulator applet: it builds a drawing stage with a component well, four mode
 * buttons and four file buttons, then routes button presses to the stage or to a State object for
 * loading and saving. fixedInit starts class and image loading and blocks until the classes are
 * ready, so fixedStart can fetch images by name and lay out the screen. Loading and saving go
 * through LogicSimState, whose static stage and imageLoader are set here before each such
 * operation. fixedStop tears down the screen; fixedDestroy releases the loaders. Pressing Escape
 * prints the JVM's thread tree to standard output.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Image;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import screen.SpriteComponent;
import screen.SpriteWells;
import screen.SpriteWire;
import screen.Stage;

import util.FixedApplet;
import util.ImageButton;
import util.ImageButtonGroup;
import util.ImageLoader;
import util.Loader;
import util.State;

/**
 * NAND Gate Simulator Applet
 */
public class LogicSim extends FixedApplet {

  /**
   * The drawing area holding all components and wires; action switches its mode and clearAll
   * empties it.
   */
  Stage		stage;

  // State-changing buttons
  ImageButton	drag;
  ImageButton	wire;
  ImageButton	cut;
  ImageButton	run;

  /**
   * Shared by the four mode buttons only; the file buttons are built without a group.
   */
  ImageButtonGroup buttGroup;

  // Immediate-action buttons
  ImageButton	clearAll;

  ImageButton	open;
  ImageButton	save;
  ImageButton	saveAs;

  /**
   * Created in fixedStart with the name "LogicSim.dat"; performs load, save, save-as and clear on
   * the circuit through LogicSimState.
   */
  State		state;


  //---- Image and class loading state ------------------------------------

  static final String[] classList = { // Classes to be pre-loaded
    "LogicSimState",
    "screen.Node",
    "screen.Sprite",
    "screen.SpriteAND",
    "screen.SpriteCLOCK",
    "screen.SpriteComponent",
    "screen.SpriteLAMP",
    "screen.SpriteNAND",
    "screen.SpriteNODE",
    "screen.SpriteNOR",
    "screen.SpriteNOT",
    "screen.SpriteOR",
    "screen.SpriteSWITCH",
    "screen.SpriteWells",
    "screen.SpriteWire",
    "screen.SpriteXOR",
    "screen.Stage",
    "util.ButtonDialog",
    "util.FFCanvas",
    "util.Global",
    "util.ImageButton",
    "util.ImageButtonGroup",
    "util.ImageLoader",
    "util.Loader",
    "util.MultiLineLabel",
    "util.PixelPeeker",
    "util.Queue",
    "util.Scheduler",
    "util.Statable",
    "util.State",
  };

  /**
   * Created in fixedInit and kept through fixedStop, so a later fixedStart can fetch button images
   * from it again; disposed only in fixedDestroy.
   */
  ImageLoader	imageLoader;

  /**
   * Every name passed to imageLoader.getImage below must appear in this list.
   */
  static final String[] imageList = {
    "AND",
    "CLOCK",
    "clearAll",	  "clearAllDown",
    "cutOff",	  "cutOn",
    "dragOff",	  "dragOn",
    "LAMP",	  "LAMPON",
    "NAND",	  "NODE",
    "NOR",	  "NOT",
    "OR",

    "runOff",	  "runOn",	  "open",
    "openDown",   "save",	  "saveDisabled",
    "saveDown",   "saveAs",	  "saveAsDown",
    "SWITCH",	  "SWITCHON",	  "WELLS",
    "wireOff",	  "wireOn",	  "XOR",
    
  };

  /**
   * Kept until fixedDestroy; fixedInit calls waitLoaded on it before returning.
   */
  Loader      loader;


  // Structure of displayed application
  //
  //              stage (Stage)
  // [drag][wire][cut][run]      [Clear All][Open][Save][Save As]
  //
  public void fixedInit() {
    // Start loading classes
    loader = new Loader(classList);

    // Load images
    imageLoader = new ImageLoader(this, imageList);

    // Wait until needed images and classes are loaded
    loader.waitLoaded();
  }

  /**
   * Depends on fixedInit having finished, because every image is fetched from imageLoader here.
   */
  public void fixedStart() {
      
    Image   buttonOn, buttonOff;	// Multiple-use temporaries

    // With no layout manager, each reshape call gives absolute pixel bounds. The stage spans y 4
    // to 294, so the mode buttons at y 294 sit directly under it and the file buttons start at
    // 297.
    setLayout(null);

    setBackground(new Color(0x666666));

    stage = new Stage(new Color(0x999999), new Dimension(592,290));
    stage.reshape(4, 4, 592, 290);
    add(stage);

    // Repainting stays off while sprites are created and the saved circuit loads, and is switched
    // back on once loading is done.
    stage.repainting(false);
    stage.setMode(Stage.DRAG);

    SpriteWells well = new SpriteWells(stage, imageLoader, 
	                                    new Point(0, 0));
    well.addStage(1);

    buttGroup = new ImageButtonGroup();

    // Mode buttons below the stage

    // drag
    buttonOn = imageLoader.getImage("dragOn");
    buttonOff = imageLoader.getImage("dragOff");
    drag = new ImageButton("drag", buttonOn, buttonOff, null,
	                   buttGroup);
    // 7-4 gives x = 3; with width 51 the mode buttons at 3, 54, 105 and 156 sit edge to edge.
    drag.reshape(7-4, 294, 51, 51);
    add(drag);
    // The well keeps a reference to the drag button; it is set right after that button is created.
    well.drag = drag;

    // wire
    buttonOn = imageLoader.getImage("wireOn");
    buttonOff = imageLoader.getImage("wireOff");
    wire = new ImageButton("wire", buttonOn, buttonOff, null,
	                   buttGroup);
    wire.reshape(54, 294, 51, 51);
    add(wire);

    // cut
    buttonOn = imageLoader.getImage("cutOn");
    buttonOff = imageLoader.getImage("cutOff");
    cut = new ImageButton("cut", buttonOn, buttonOff, null,
	                  buttGroup);
    cut.reshape(105, 294, 51, 51);
    add(cut);

    // run
    buttonOn = imageLoader.getImage("runOn");
    buttonOff = imageLoader.getImage("runOff");
    run = new ImageButton("run", buttonOn, buttonOff, null,
	                  buttGroup);
    run.reshape(156, 294, 51, 51);
    add(run);

    // Start in drag mode
    drag.setState(true);

    // clear
    buttonOn = imageLoader.getImage("clearAllDown");
    buttonOff = imageLoader.getImage("clearAll");
    clearAll = new ImageButton("clearAll", buttonOn, buttonOff, null);
    clearAll.reshape(263, 290+7, 80, 50);
    add(clearAll);

    // open
    buttonOn = imageLoader.getImage("openDown");
    buttonOff = imageLoader.getImage("open");
    open = new ImageButton("open", buttonOn, buttonOff, null);
    open.reshape(398, 290+7, 60, 50);
    add(open);

    // save
    buttonOn = imageLoader.getImage("saveDown");
    buttonOff = imageLoader.getImage("save");
    // Save is the only button given a disabled image, since it is the only one toggled with
    // enable(state.canSave()).
    Image buttonDisabled = imageLoader.getImage("saveDisabled");
    save = new ImageButton("save", buttonOn, buttonOff, buttonDisabled);
    save.reshape(460, 290+7, 60, 50);
    add(save);

    // save as
    buttonOn = imageLoader.getImage("saveAsDown");
    buttonOff = imageLoader.getImage("saveAs");
    saveAs = new ImageButton("saveAs", buttonOn, buttonOff, null);
    saveAs.reshape(520, 290+7, 80, 50);
    add(saveAs);

    // Create state and tell state about stage and images
    state = new State(this, "LogicSim.dat");
    // LogicSimState reads these statics rather than instance fields, so they must be set before
    // state.load runs.
    LogicSimState.stage = stage;
    LogicSimState.imageLoader = imageLoader;

    // Try to load saved state
    state.load();

    stage.repainting(true);

    save.enable(state.canSave());
  }

  /**
   * The loaders are not released here, so fixedDestroy can still dispose them and a restart can
   * reuse the loaded images.
   */
  public void fixedStop() {
    removeAll();
    if (stage != null)
	stage.dispose();
    stage = null;
    drag = null;
    wire = null;
    cut = null;
    run = null;
    buttGroup = null;
    save = null;
    saveAs = null;
  }

  public void fixedDestroy() {
    imageLoader.dispose();
    loader.dispose();
  }

  /**
   * Any key other than Escape returns false, leaving it unhandled.
   */
  public boolean keyDown(Event evt, int key) {
    // Escape dumps all threads
    if (key == Event.ESCAPE) {
	listAllThreads();
	return true;
    }
    return false;
  }

  /**
   * Only events whose argument is a String are handled, and any such event returns true even if no
   * button matches. Mode buttons only switch the stage mode; each file button first forces drag
   * mode.
   */
  public boolean action(Event evt, Object what) {
    if (what instanceof String) {

      if (evt.target == drag) {
	stage.setMode(Stage.DRAG);
      } else if (evt.target == wire) {
	stage.setMode(Stage.WIRE);
      } else if (evt.target == cut) {
	stage.setMode(Stage.CUT);
      } else if (evt.target == run) {
	stage.setMode(Stage.RUN);

      } else if (evt.target == clearAll) {
	// The drag button's state is set as well as the stage mode, so the button display matches the
	// mode.
	drag.setState(true);
	stage.setMode(Stage.DRAG);
	clearAll();
	// After the save target is cleared, the Save button is re-enabled or disabled to match.
	state.clearSave();
	save.enable(state.canSave());

      } else if (evt.target == open) {
	drag.setState(true);
	stage.setMode(Stage.DRAG);
	// The statics are set again before every load or save so they point at the stage and loader
	// currently in use.
	LogicSimState.stage = stage;
	LogicSimState.imageLoader = imageLoader;
	state.loadFromDialog();
	save.enable(state.canSave());

      } else if (evt.target == save) {
	drag.setState(true);
	stage.setMode(Stage.DRAG);
	LogicSimState.stage = stage;
	LogicSimState.imageLoader = imageLoader;
	// Unlike open and save-as, a plain save does not re-check canSave afterwards.
	state.save(new LogicSimState());

      } else if (evt.target == saveAs) {
	drag.setState(true);
	stage.setMode(Stage.DRAG);
	LogicSimState.stage = stage;
	LogicSimState.imageLoader = imageLoader;
	state.saveAs(new LogicSimState());
	save.enable(state.canSave());
      }
      return true;
    } else
      return false;
  }

  /**
   * Disposes every wire first and then every component, with repainting turned off so the stage is
   * not redrawn as each sprite goes.
   */
  private void clearAll() {
    stage.repainting(false);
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
    stage.repainting(true);
  }

  /**
   * Null entries are skipped, since enumerate can fill fewer slots than activeCount estimated.
   */
  private void print_thread_info(Thread t, String indent) {
    if (t == null)
        return;
    System.out.println(indent + "Thread: " + t.getName() +
			"  Priority: " + t.getPriority() +
			(t.isDaemon() ? " Daemon" : "") +
			(t.isAlive() ? "" : " Not Alive"));
  }

  /**
   * The arrays are sized from activeCount and activeGroupCount. Enumerating with recurse false
   * takes only direct members, and each subgroup is then listed recursively with four more spaces
   * of indent.
   */
  private void list_group(ThreadGroup g, String indent) {
    if (g == null)
        return;
    int num_threads = g.activeCount();
    int num_groups = g.activeGroupCount();
    Thread[] threads = new Thread[num_threads];
    ThreadGroup[] groups = new ThreadGroup[num_groups];
    g.enumerate(threads, false);
    g.enumerate(groups, false);

    System.out.println(indent + "Thread Group: " + g.getName() +
			"; Max Priority: " + g.getMaxPriority() +
			(g.isDaemon() ? "; Daemon" : ""));

    for (int i=0 ; i<num_threads ; i++)
        print_thread_info(threads[i], indent + "    ");
    for (int i=0 ; i<num_groups ; i++)
        list_group(groups[i], indent + "    ");
  }

  /**
   * Climbs getParent from the current thread's group until the parent is null, then lists from
   * that root. Root lines get four spaces and its threads eight.
   */
  private void listAllThreads() {
    System.out.println("Listing threads:");
    ThreadGroup current_thread_group = Thread.currentThread().getThreadGroup();
    ThreadGroup root_thread_group = current_thread_group;
    for (ThreadGroup parent = root_thread_group.getParent();
		 parent != null;
		 parent = parent.getParent())
        root_thread_group = parent;
    list_group(root_thread_group, "    ");
  }
}
