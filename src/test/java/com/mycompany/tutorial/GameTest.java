/*
 * Drives the Client's map window as a player would, against a Server on port 1500 with no AI.
 * Clicks and key presses are dispatched to the map pane on the Swing thread. Results are read back
 * from the console text areas, the action list, the colours painted at zone centres and the
 * client's copy of the game state. The zone helpers read client.gsClient, so they see whatever the
 * last update brought. All tests share one server, client and window set up once, so units and
 * orders left by one test are still there for the next.
 */
package com.mycompany.tutorial;

import static com.mycompany.tutorial.TestSupport.await;
import static com.mycompany.tutorial.TestSupport.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

import org.geotools.swing.JMapFrame;
import org.geotools.swing.JMapPane;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mycompany.tutorial.TestSupport.BareClient;

// One player, no AI: the Client's window against a Server, as a player uses it.
public class GameTest {
	static Server server;
	static Client client;
	static JMapFrame frame;
	
	@BeforeClass
	public static void joinTheGame() throws Exception {
		server = TestSupport.startServer(0, 0);
		// Static fields, set before the Client is constructed; the first test expects Alice's
		// Headquarters to be on team 1 as a result.
		Client.username = "Alice";
		Client.teamNumber = 1;
		client = new Client();
		client.displayShapefile(TestSupport.SAMPLE_MAP);
		// Takes the map window from the open frames; if several showing JMapFrames exist, the last
		// one listed wins.
		for (Frame shown : Frame.getFrames()) {
			if (shown instanceof JMapFrame && shown.isShowing()) {
				frame = (JMapFrame) shown;
			}
		}
		// Waits up to 30 seconds until the server's units have reached the client's state.
		await("the player's Headquarters", () -> headquarters() != null);
		// Presses the toolbar button labelled Select on the Swing thread; the map clicks in the
		// tests below rely on that tool being active.
		for (Component tool : frame.getToolBar().getComponents()) {
			if (tool instanceof JButton && ((JButton) tool).getText().equals("Select")) {
				onScreen(((JButton) tool)::doClick);
			}
		}
	}
	
	/**
	 * Alice's Headquarters is the zone whose unit has ID 101 and owner Alice; null until the
	 * client has received it.
	 */
	static Location headquarters() {
		for (Location zone : client.gsClient.zoneArray) {
			if (zone.occupyingUnit != null && zone.occupyingUnit.ID == 101 && zone.occupyingUnit.owningPlayer.equals("Alice")) {
				return zone;
			}
		}
		return null;
	}
	
	static Geometry geometry(Location zone) {
		return (Geometry) zone.featureStored.getDefaultGeometry();
	}
	
	/**
	 * JTS touches is true only for geometries that share boundary points but no interior points,
	 * so this returns the first empty zone bordering the given one, or null if none is empty.
	 */
	static Location freeNeighbour(Location zone) {
		for (Location other : client.gsClient.zoneArray) {
			if (other.occupyingUnit == null && geometry(other).touches(geometry(zone))) {
				return other;
			}
		}
		return null;
	}
	
	/**
	 * The first zone at positive distance, one that neither overlaps nor borders the given zone;
	 * the tests use it as a target out of range.
	 */
	static Location farZone(Location zone) {
		for (Location other : client.gsClient.zoneArray) {
			if (geometry(other).distance(geometry(zone)) > 0) {
				return other;
			}
		}
		return null;
	}
	
	/**
	 * Inverting the pane's screen-to-world transform maps the world centre of the zone's bounding
	 * box to pane pixels; the result is truncated to int, so 412.8 becomes 412.
	 */
	static Point centre(Location zone) throws Exception {
		Envelope bounds = geometry(zone).getEnvelopeInternal();
		Point2D centre = frame.getMapPane().getScreenToWorldTransform().createInverse()
				.transform(new Point2D.Double(bounds.centre().x, bounds.centre().y), null);
		return new Point((int) centre.getX(), (int) centre.getY());
	}
	
	/**
	 * Dispatches a single MOUSE_CLICKED straight to the pane, with no pressed or released events,
	 * at the zone's centre; the tests use BUTTON1 to select and BUTTON3 to order.
	 */
	static void click(Location zone, int button) throws Exception {
		JMapPane pane = frame.getMapPane();
		Point at = centre(zone);
		onScreen(() -> pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, at.x, at.y, 1, false, button)));
	}
	
	/**
	 * The event carries the character with an undefined key code, so only a handler that reads the
	 * key char sees which key it was.
	 */
	static void key(char typed) throws Exception {
		JMapPane pane = frame.getMapPane();
		onScreen(() -> pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, typed)));
	}
	
	/**
	 * Fires the Ready button's action directly on the Swing thread as one press; two calls toggle
	 * it back, as the fourth test shows.
	 */
	static void ready() throws Exception {
		onScreen(() -> client.readyButton.dispatchEvent(new ActionEvent(client.readyButton, ActionEvent.ACTION_PERFORMED, client.readyButton.getActionCommand())));
	}
	
	/**
	 * Paints the whole pane into an off-screen RGB image and reads the pixel at the zone's centre;
	 * the image has no alpha, so the colour is opaque and equals Color.YELLOW and the like only on
	 * an exact RGB match.
	 */
	static Color colourOf(Location zone) throws Exception {
		JMapPane pane = frame.getMapPane();
		BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
		onScreen(() -> pane.paint(image.getGraphics()));
		Point at = centre(zone);
		return new Color(image.getRGB(at.x, at.y));
	}
	
	/**
	 * Counts the occurrences of "Turn " in the console: the limit of -1 keeps trailing empty
	 * pieces, so "Turn 1: ... Turn " splits into three and gives 2, where the default split would
	 * drop the last piece and give 1.
	 */
	static int turns() {
		return client.consoleOutput.getText().split("Turn ", -1).length - 1;
	}
	
	/**
	 * The turn count is taken before ordering, so the wait below needs both a new turn report and
	 * the Infantry on the target zone.
	 */
	@Test
	public void aPlayerInspectsItsHeadquartersQueuesAnInfantryAndReadiesTheTurn() throws Exception {
		assertEquals(1, TestSupport.unitOwnedBy(server.gs, "Alice", 101).IFF);
		Location hq = headquarters();
		Location target = freeNeighbour(hq);
		int before = turns();
		
		click(hq, MouseEvent.BUTTON1);
		assertTrue(client.consoleInfo.getText().startsWith("Headquarters\n"));
		assertTrue(client.consoleInfo.getText().contains("Team: 1 Owned by: Alice"));
		assertTrue(client.consoleInfo.getText().endsWith("---" + hq.featureStored.getAttribute("LONG_NAME") + "\n"));
		assertEquals("Create Infantry", client.possibleActionList.getSelectedValue());
		// Expected map colours: the selected zone yellow, a bordering empty zone cyan and a
		// distant zone green.
		assertEquals(Color.YELLOW, colourOf(hq));
		assertEquals(Color.CYAN, colourOf(target));
		assertEquals(Color.GREEN, colourOf(farZone(hq)));
		
		click(target, MouseEvent.BUTTON3);
		assertTrue(client.consoleInfo.getText().contains("Create Infantry from: " + hq.xPos + "," + hq.yPos + " to " + target.xPos + "," + target.yPos));
		
		ready();
		await("the turn", () -> turns() > before && target.occupyingUnit != null);
		// The Create Infantry order yields a unit with ID 1 on Alice's team, and the Ready button
		// is expected back at its Ready label after the turn.
		assertEquals(1, target.occupyingUnit.ID);
		assertEquals(1, target.occupyingUnit.IFF);
		assertEquals("Alice", target.occupyingUnit.owningPlayer);
		assertTrue(client.consoleOutput.getText().contains("Team 1 is victorious."));
		assertEquals("Ready", client.readyButton.getLabel());
	}
	
	@Test
	public void ordersOutOfRangeOnAnOccupiedZoneOrPastAFullQueueAreRefused() throws Exception {
		Location hq = headquarters();
		click(hq, MouseEvent.BUTTON1);
		// 'f' moves the selected action to Create Machine Gunner and 'r' moves it back to Create
		// Infantry.
		key('f');
		assertEquals("Create Machine Gunner", client.possibleActionList.getSelectedValue());
		key('r');
		assertEquals("Create Infantry", client.possibleActionList.getSelectedValue());
		
		// Three refusals follow: a zone out of range, the Headquarters' own occupied zone, and a
		// second order when the one-slot queue already holds one.
		click(farZone(hq), MouseEvent.BUTTON3);
		assertTrue(client.consoleOutput.getText().endsWith("Not within Range\n"));
		click(hq, MouseEvent.BUTTON3);
		assertTrue(client.consoleOutput.getText().endsWith("Can not target there\n"));
		Location target = freeNeighbour(hq);
		click(target, MouseEvent.BUTTON3);
		click(target, MouseEvent.BUTTON3);
		assertTrue(client.consoleOutput.getText().endsWith("Order queue is full\n"));
		assertEquals(1, hq.occupyingUnit.standingOrders.size());
		
		// 'q' is expected to empty the selected unit's queue.
		key('q');
		assertEquals(0, hq.occupyingUnit.standingOrders.size());
	}
	
	@Test
	public void aLockRequestFromTheOnlyPlayerRunsTheTurn() throws Exception {
		int before = turns();
		// With Alice the only player, the 'e' key alone is expected to bring a new turn report.
		key('e');
		await("the turn", () -> turns() > before);
	}
	
	@Test
	public void aPlayerUnreadiesAndReadiesAgainWithNewOrdersWhileAnotherPlayerThinks() throws Exception {
		// Zed is a second, windowless player on team 1 that stays unready until it sends its lock
		// request below.
		BareClient zed = new BareClient("Zed", 1);
		await("Zed's Headquarters", () -> TestSupport.unitOwnedBy(client.gsClient, "Zed", 101) != null);
		Location hq = headquarters();
		Location target = freeNeighbour(hq);
		// Two presses leave Alice unready: the label reads Ready again and lockedIn is false.
		ready();
		ready();
		assertEquals("Ready", client.readyButton.getLabel());
		assertFalse(client.lockedIn);
		
		click(hq, MouseEvent.BUTTON1);
		click(target, MouseEvent.BUTTON3);
		ready();
		// Waits until the server holds Alice's new order before Zed locks in, so the turn that
		// follows carries it.
		await("Alice's order on the server", () -> TestSupport.unitOwnedBy(server.gs, "Alice", 101).standingOrders.size() == 1);
		zed.send(new NetworkObject(new ChatMessage(9, "Lock Request from Zed")));
		await("the Infantry ordered after the unready", () -> target.occupyingUnit != null);
		
		zed.send(new NetworkObject(new ChatMessage(2, "")));
		await("Zed's logout", () -> TestSupport.printed().contains("Zed disconnected with a LOGOUT message."));
		// A short pause after the logout is printed, before later tests use the server.
		Thread.sleep(200);
	}
	
	@Test
	public void aChatMessageLeavesTheUnitsOnTheMap() throws Exception {
		key('b');
		// 'b' sends a chat; (?s) lets .* cross line breaks, and \S+ matches one run of non-space
		// characters printed before the name.
		await("the chat", () -> TestSupport.printed().matches("(?s).*Received Message: \\S+ Alice: Test message.*"));
		// An empty task run through invokeAndWait returns only after the Swing events queued
		// before it, so the window has handled the chat before the Headquarters is looked up.
		onScreen(() -> {});
		assertNotNull(headquarters());
	}
	
	@Test
	public void theWindowStaysBetween800x600And1200x1000() throws Exception {
		// A size outside the bounds is expected to be corrected to the nearest limit in each
		// dimension: 2000x1500 becomes 1200x1000 and 300x200 becomes 800x600.
		onScreen(() -> frame.setSize(2000, 1500));
		await("the window to shrink to 1200x1000", () -> frame.getWidth() == 1200 && frame.getHeight() == 1000);
		onScreen(() -> frame.setSize(300, 200));
		await("the window to grow to 800x600", () -> frame.getWidth() == 800 && frame.getHeight() == 600);
	}
}
