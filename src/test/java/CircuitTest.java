/*
 * Drives the simulator through its hosted applet. It places, wires and cuts components with
 * simulated presses, and in run mode it checks gate outputs, lamp pixels and clock ticks. Circuits
 * are built either by mouse, as a user would, or with add and join, as a loaded circuit would.
 * Checks in run mode wait until the stage's scheduled node changes have shown up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import org.junit.Test;

import screen.Node;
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

public class CircuitTest extends HostedTest {
	/**
	 * Colours expected at the lamp's centre when it is dark and when it is lit.
	 */
	static final int LAMP_OFF = 0x806000, LAMP_ON = 0xffe040;

	// A switch at (150, 60) feeding a NOT at (250, 60) feeding a lamp at (350, 60)
	void switchNotLamp() {
		place(0, 3, 150, 60);
		place(0, 2, 250, 60);
		place(1, 3, 350, 60);
		click(sim.wire);
		// Runs from the switch's output end at 170 to the NOT's input at 225, then from the NOT's
		// output at 275 to the lamp's input at 330.
		press(170, 60, 225, 60);
		press(275, 60, 330, 60);
	}

	// Puts a component on the stage as a loaded circuit does
	<T extends SpriteComponent> T add(T comp, int x, int y) {
		// Node positions are offsets from loc, so moving first carries the nodes too.
		comp.move(x, y);
		comp.addStage();
		return comp;
	}

	void join(Node start, Node end) {
		// Builds a wire between two existing nodes without any mouse drag.
		new SpriteWire(stage, sim.imageLoader, start, end).addStage();
	}

	SpriteWire wire(int i) {
		return (SpriteWire)stage.wireList().elementAt(i);
	}

	@Test
	public void placeFromThePalette() {
		click(sim.wire);
		// Placing a component brings back drag mode, even though wire mode was chosen.
		SpriteComponent and = place(0, 0, 300, 100);
		assertTrue(and instanceof SpriteAND);
		assertEquals(new Point(300, 100), and.location());
		assertEquals(Stage.DRAG, stage.getMode());
		assertSame(sim.drag, sim.buttGroup.getCurrent());

		// A NOT taken from the palette and let go over it is fresh and illegal, so drag disposes
		// it.
		press(25, 125, 60, 200);	// a NOT let go over the palette
		assertEquals(1, stage.componentList().size());
	}

	@Test
	public void moveTakesTheWiresAlong() {
		switchNotLamp();
		click(sim.drag);
		press(350, 60, 400, 150);
		SpriteComponent lamp = (SpriteComponent)stage.locateSprite(400, 150);
		assertTrue(lamp instanceof SpriteLAMP);
		// The lamp's input end moves with it: 400 - 20 gives 380, at y 150.
		assertEquals(new Point(380, 150), wire(1).end().location());

		// The spot on the NOT is illegal, so the lamp keeps its last legal place.
		press(400, 150, 250, 60);	// onto the NOT: it stays
		assertEquals(new Point(400, 150), lamp.location());
	}

	@Test
	public void wireJoinsNodesMakesJunctionsAndRefusesTwoOutputs() {
		SpriteComponent sw = place(0, 3, 150, 60), not = place(0, 2, 250, 60);
		click(sim.wire);
		press(170, 60, 225, 60);
		// A press that ends on empty stage makes a junction there.
		press(275, 60, 300, 150);
		// Joining two outputs adds no wire, so the count stays at 2.
		press(170, 60, 275, 60);	// output to output
		assertEquals(2, stage.wireList().size());
		assertSame(sw.nodeInside(170, 60), wire(0).start());
		assertSame(not.nodeInside(225, 60), wire(0).end());
		SpriteComponent junction = (SpriteComponent)stage.locateSprite(300, 150);
		assertTrue(junction instanceof SpriteNODE);
		assertSame(junction.nodeInside(300, 150), wire(1).end());
	}

	@Test
	public void cutRemovesAWireOrAComponentWithItsWires() {
		switchNotLamp();
		SpriteWire second = wire(1);
		click(sim.cut);
		// A press at x 200 falls on the first wire only.
		press(200, 60, 200, 60);
		assertEquals(1, stage.wireList().size());
		assertSame(second, wire(0));
		// Cutting the NOT also disposes its remaining wire.
		press(250, 60, 250, 60);
		assertEquals(0, stage.wireList().size());
		assertEquals(2, stage.componentList().size());
		assertNull(stage.locateSprite(250, 60));
	}

	@Test
	public void runLightsTheLampUntilTheSwitchTurnsOnAndLeavingShowsItIdle() throws Exception {
		switchNotLamp();
		assertEquals(LAMP_OFF, pixel(350, 60));
		click(sim.run);
		// Entering run resets every node to false, so the NOT's output turns true and the lamp
		// lights.
		waitFor("the NOT lights the lamp", () -> pixel(350, 60) == LAMP_ON);
		assertEquals(0x00ff00, pixel(302, 60));	// a true wire
		press(150, 60, 150, 60);
		waitFor("the switch puts it out", () -> pixel(350, 60) == LAMP_OFF);
		press(150, 60, 150, 60);
		waitFor("lit again", () -> pixel(350, 60) == LAMP_ON);
		// The lamp lights only in run mode, so leaving run shows it dark.
		click(sim.drag);
		assertEquals(LAMP_OFF, pixel(350, 60));
		assertEquals(0, pixel(302, 60));	// idle
	}

	@Test
	public void gatesComputeTheirTruthTables() throws Exception {
		SpriteSWITCH a = add(new SpriteSWITCH(stage, sim.imageLoader), 130, 30);
		SpriteSWITCH b = add(new SpriteSWITCH(stage, sim.imageLoader), 130, 90);
		SpriteComponent[] gates = {new SpriteAND(stage, sim.imageLoader), new SpriteOR(stage, sim.imageLoader),
				new SpriteNAND(stage, sim.imageLoader), new SpriteNOR(stage, sim.imageLoader),
				new SpriteXOR(stage, sim.imageLoader)};
		for (int i = 0; i < gates.length; i++) {
			add(gates[i], 250, 30 + 50*i);
			// Switch a's output at (150, 30) goes to each gate's upper input, 25 left and 10 above
			// its centre; b goes to the lower input.
			join(a.nodeInside(150, 30), gates[i].nodeInside(225, 20 + 50*i));
			join(b.nodeInside(150, 90), gates[i].nodeInside(225, 40 + 50*i));
		}
		click(sim.run);
		for (int in = 0; in < 4; in++) {
			// The low bit of in gives y and the high bit gives x; for example, 2 gives x true and
			// y false.
			boolean x = in / 2 == 1, y = in % 2 == 1;
			a.setState(x);
			b.setState(y);
			boolean[] truth = {x && y, x || y, !(x && y), !(x || y), x ^ y};
			// The pause lets both switch changes pass through the scheduled events before any
			// output is read.
			Thread.sleep(400);
			for (int i = 0; i < gates.length; i++) {
				// Each output end lies 25 right of its gate's centre: 250 + 25 gives 275.
				Node out = gates[i].nodeInside(275, 30 + 50*i);
				boolean expected = truth[i];
				waitFor(gates[i] + " for " + x + ", " + y, () -> out.state() == expected);
			}
		}
	}

	@Test
	public void clockTicksInRunModeOnly() throws Exception {
		// The clock's output end is 20 right of its centre, at 170.
		Node out = add(new SpriteCLOCK(stage, sim.imageLoader), 150, 200).nodeInside(170, 200);
		click(sim.run);
		// Each change of the output schedules the next one, so it turns true and then false.
		waitFor("tick", () -> out.state());
		waitFor("tock", () -> !out.state());
		click(sim.drag);
		boolean state = out.state();
		Thread.sleep(600);
		// Once drag mode is chosen, the state is expected to hold over 600 ms.
		assertEquals(state, out.state());
	}

	@Test
	public void aJunctionPassesItsStateToAllItsWires() throws Exception {
		SpriteSWITCH sw = add(new SpriteSWITCH(stage, sim.imageLoader), 150, 100);
		Node junction = add(new SpriteNODE(stage, sim.imageLoader), 250, 100).nodeInside(250, 100);
		Node lamp1 = add(new SpriteLAMP(stage, sim.imageLoader), 350, 50).nodeInside(330, 50);
		Node lamp2 = add(new SpriteLAMP(stage, sim.imageLoader), 350, 150).nodeInside(330, 150);
		join(sw.nodeInside(170, 100), junction);
		join(junction, lamp1);
		// The wire is joined from the lamp to the junction, and both lamps are still expected to
		// follow.
		join(lamp2, junction);
		click(sim.run);
		sw.setState(true);
		waitFor("both lamps on", () -> lamp1.state() && lamp2.state());
		sw.setState(false);
		waitFor("both lamps off", () -> !lamp1.state() && !lamp2.state());
	}

	@Test
	public void enteringRunStartsFromFalseSoNewWiresCarryTheState() throws Exception {
		Node not = add(new SpriteNOT(stage, sim.imageLoader), 250, 100).nodeInside(275, 100);
		Node lamp = add(new SpriteLAMP(stage, sim.imageLoader), 350, 100).nodeInside(330, 100);
		click(sim.run);
		// The NOT's output turns true, but no wire carries it yet.
		waitFor("the NOT's output on", () -> not.state());
		click(sim.wire);
		join(not, lamp);
		// Coming from wire mode, run resets every node to false again. The NOT's output changes
		// once more, and this time the change travels down the new wire.
		click(sim.run);
		waitFor("the new wire lights the lamp", () -> lamp.state());
	}

	@Test
	public void componentsStandOnlyOnFreeStageOffThePalette() {
		add(new SpriteAND(stage, sim.imageLoader), 300, 100);
		SpriteComponent not = new SpriteNOT(stage, sim.imageLoader);
		assertTrue(not.legal(400, 200));
		// This place overlaps the AND standing at (300, 100).
		assertFalse("over the AND", not.legal(320, 110));
		assertFalse("over the palette", not.legal(120, 100));
		assertFalse("off the right edge", not.legal(570, 100));
		assertFalse("off the bottom", not.legal(300, 280));
		// 129 - 129 % 5 gives 125, and 64 - 64 % 5 gives 60.
		assertEquals(new Point(125, 60), SpriteComponent.gridPoint(129, 64));
	}

	@Test
	public void nodesAreFoundOnTheirLeadsOnly() {
		SpriteComponent xor = add(new SpriteXOR(stage, sim.imageLoader), 300, 100);
		Node input = xor.nodeInside(275, 90);
		assertFalse(input.hasOutput());
		// A point 11 right of the end and 2 below still falls on the same input's lead.
		assertSame(input, xor.nodeInside(286, 92));
		// The asserts expect nothing at 292, beyond the lead plus its margin.
		assertNull(xor.nodeInside(292, 90));
		assertTrue(xor.nodeInside(324, 99).hasOutput());
		// The centre of the body is on no lead, though the sprite itself is found there.
		assertNull(xor.nodeInside(300, 100));
		assertSame(xor, stage.locateSprite(300, 100));
		assertNull(stage.locateSprite(330, 100));
	}
}
