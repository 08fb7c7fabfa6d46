/*
 * Runs one Server with Bob as its lasting player and checks, after each stray connection, that a
 * lock request from Bob still yields a turn. The stray connections close before logging in, send
 * an object of another type, or send orders under Bob's name and then log out.
 */
package com.mycompany.tutorial;

import static org.junit.Assert.assertNull;

import java.awt.Point;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mycompany.tutorial.TestSupport.BareClient;

// A Server's turns go on for its player whatever other connections send or claim.
public class OtherConnectionsTest {
	static Server server;
	static BareClient bob;
	
	@BeforeClass
	public static void hostBob() throws Exception {
		server = TestSupport.startServer(0, 0);
		bob = new BareClient("Bob", 1);
		bob.await("its name", received -> received.SentMessage.getType() == 3);
	}
	
	/**
	 * The await discards every message Bob receives before the turn report.
	 */
	static void bobRunsTheTurn() throws Exception {
		bob.send(new NetworkObject(new ChatMessage(9, "Lock Request from Bob")));
		bob.await("the turn", received -> received.turnResults.startsWith("Turn "));
	}
	
	@Test
	public void aConnectionClosedBeforeItsLoginIsLeftOut() throws Exception {
		// A socket closed before it sends a stream header; the server is expected to print the
		// stream exception.
		new Socket("localhost", 1500).close();
		TestSupport.await("the failed login", () -> TestSupport.printed().contains("Exception creating new Input/output Streams"));
		bobRunsTheTurn();
	}
	
	@Test
	public void anObjectThatIsNotTheGamesEndsItsConnection() throws Exception {
		BareClient mallory = new BareClient("Mallory", 2);
		mallory.await("its name", received -> received.SentMessage.getType() == 3);
		// A Point is serializable, so the server can read it as an object, but it is not a
		// NetworkObject.
		mallory.out.writeObject(new Point(1, 2));
		mallory.out.flush();
		TestSupport.await("the refusal", () -> TestSupport.printed().contains("Mallory Exception reading Streams"));
		bobRunsTheTurn();
	}
	
	@Test
	public void ordersSentInAnotherPlayersNameAreNotTaken() throws Exception {
		// Trudy forges orders: clientID Bob, and a Bob Headquarters with one Create order (101)
		// into the first empty zone.
		BareClient trudy = new BareClient("Trudy", 2);
		trudy.await("its name", received -> received.SentMessage.getType() == 3);
		Unit headquarters = TestSupport.unitOwnedBy(server.gs, "Bob", 101);
		Unit claimed = new Unit(101, "Bob");
		claimed.setCoords(headquarters.X, headquarters.Y);
		for (Location zone : server.gs.zoneArray) {
			if (zone.occupyingUnit == null) {
				Action create = new Action(101, headquarters.X, headquarters.Y, zone.xPos, zone.yPos);
				create.setOwningPlayer("Bob");
				claimed.standingOrders.add(create);
				break;
			}
		}
		NetworkObject orders = new NetworkObject(new ChatMessage(11, "Game State sent from Bob"));
		orders.clientID = "Bob";
		orders.unitTransferArray.add(claimed);
		trudy.send(orders);
		trudy.send(new NetworkObject(new ChatMessage(2, "")));
		TestSupport.await("the logout", () -> TestSupport.printed().contains("Trudy disconnected with a LOGOUT message."));
		// Gives the server a moment after the logout is printed, before Bob locks in.
		Thread.sleep(200);
		bobRunsTheTurn();
		// A 101 order creates unit 1, as RulesTest shows, so the absence of a Bob unit 1 means the
		// forged order was not carried out.
		assertNull(TestSupport.unitOwnedBy(server.gs, "Bob", 1));
	}
}
