/*
 * Exercises the simulator's file handling in a hosted instance: Clear All, Save As followed by
 * Save, opening files that hold no circuit, and loading a saved state at start. Each test builds
 * the same small circuit through circuit(), which drives the palette and wire tool as mouse input.
 * It then saves through saveAs, which calls the state's save directly instead of going through a
 * file dialog. Reloads are checked by closing the host, starting a fresh AppletHost and inspecting
 * its stage by location.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Test;

import screen.SpriteComponent;
import screen.SpriteNOT;
import screen.SpriteSWITCH;
import screen.SpriteWire;
import screen.Stage;
import util.ButtonDialog;

public class FileTest extends HostedTest {

	// A switch turned on at (150, 60), wired to a NOT at (250, 60)
	void circuit() {
		// Cell (0, 3) of the palette yields the switch that is cast below, and cell (0, 2) yields
		// the NOT.
		place(0, 3, 150, 60);
		place(0, 2, 250, 60);
		((SpriteSWITCH)stage.locateSprite(150, 60)).setState(true);
		// The wire tool is picked for a press from the switch's side to the NOT's side, then drag
		// mode is picked again.
		click(sim.wire);
		press(170, 60, 225, 60);
		click(sim.drag);
	}

	ButtonDialog shownDialog() {
		// Returns the first showing ButtonDialog among all of the JVM's windows, or null while
		// none is up.
		for (Window w : Window.getWindows())
			if (w instanceof ButtonDialog && w.isShowing())
				return (ButtonDialog)w;
		return null;
	}

	// Saves the circuit to file as Save As does once its dialog has picked the file
	void saveAs(File file) {
		// Points LogicSimState's static stage and image loader at this host before saving; Save is
		// then enabled only if the state reports it can save.
		LogicSimState.stage = stage;
		LogicSimState.imageLoader = sim.imageLoader;
		assertTrue(sim.state.save(new LogicSimState(), file));
		sim.save.enable(sim.state.canSave());
	}

	@Test
	public void clearAllEmptiesTheStageAndDisablesSave() throws Exception {
		circuit();
		saveAs(File.createTempFile("circuit", ".dat"));
		// Wire mode is picked first, so the DRAG assertion shows that Clear All also resets the
		// mode.
		click(sim.wire);
		click(sim.clearAll);
		assertEquals(0, stage.componentList().size());
		assertEquals(0, stage.wireList().size());
		assertEquals(Stage.DRAG, stage.getMode());
		assertFalse(sim.save.isEnabled());
	}

	@Test
	public void saveAsThenSaveWriteTheCircuitThatLoadsBack() throws Exception {
		File file = File.createTempFile("circuit", ".dat");
		circuit();
		saveAs(file);
		// A third component is added after Save As, so finding three on reload shows that Save
		// wrote to the same file again.
		place(1, 3, 350, 60);
		click(sim.save);
		host.close();

		// A fresh host loads the file, so nothing left on the first instance's stage can satisfy
		// the checks.
		host = new AppletHost();
		sim = host.applet;
		stage = sim.stage;
		assertTrue(sim.state.load(file));
		Vector components = stage.componentList();
		assertEquals(3, components.size());
		assertTrue(((SpriteSWITCH)stage.locateSprite(150, 60)).getState());
		assertTrue(stage.locateSprite(250, 60) instanceof SpriteNOT);
		// Components come back in the order they were placed, so the one added last is at index 2.
		assertEquals(new Point(350, 60), ((SpriteComponent)components.elementAt(2)).location());
		SpriteWire wire = (SpriteWire)stage.wireList().elementAt(0);
		assertEquals(new Point(170, 60), wire.start().location());
		assertEquals(new Point(225, 60), wire.end().location());
	}

	@Test
	public void openReportsAFileThatIsNoCircuitAndKeepsTheCircuit() throws Exception {
		circuit();
		File notCircuit = File.createTempFile("circuit", ".dat");
		// The first file has the right header but ends right after naming one sprite; the second
		// names a state class that does not exist.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(notCircuit))) {
			out.writeUTF("LogicSimState");
			out.writeInt(1);
			out.writeUTF("screen.SpriteNOT");
		}
		File unknown = File.createTempFile("circuit", ".dat");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(unknown))) {
			out.writeUTF("NoSuchState");
		}
		for (File file : new File[] {notCircuit, unknown}) {
			boolean[] loaded = {true};
			// Loading runs off the test thread because the error dialog it shows blocks its caller
			// until the dialog is closed.
			Thread open = new Thread(() -> loaded[0] = sim.state.load(file));
			open.start();
			waitFor("the file is reported", () -> shownDialog() != null);
			// A dialog closed while it is still coming up keeps its caller waiting: close it again
			for (ButtonDialog dialog = shownDialog(); open.isAlive(); open.join(100))
				dialog.dispose();
			assertFalse(loaded[0]);
		}
		// Failed opens leave the two components, the wire and the disabled Save as they were.
		assertFalse(sim.state.canSave());
		assertEquals(2, stage.componentList().size());
		assertEquals(1, stage.wireList().size());
		assertTrue(stage.locateSprite(250, 60) instanceof SpriteNOT);
	}

	@Test
	public void savedStateInTheWorkingFolderIsLoadedAtStart() throws Exception {
		// The file sits in the working folder, where a starting host finds it, and is deleted in
		// finally so that other tests start empty.
		File saved = new File("LogicSim.dat");
		circuit();
		saveAs(saved);
		host.close();
		try {
			host = new AppletHost();
			sim = host.applet;
			assertTrue(sim.stage.locateSprite(250, 60) instanceof SpriteNOT);
			assertEquals(1, sim.stage.wireList().size());
			assertTrue(sim.save.isEnabled());
		} finally {
			saved.delete();
		}
	}
}
