package com.mycompany.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.mycompany.tutorial.TestSupport.BareClient;

// A turn of a Server with an AI player on each team, run when its one player sends its orders.
public class AiTurnTest {
	
	@Test
	public void theAiPlayersActInTheTurnThatTheOnlyPlayerLocksIn() throws Exception {
		// One AI per team; the asserts below pin AI 1 to team 1 and AI 2 to team 2.
		Server server = TestSupport.startServer(1, 1);
		Unit ai1 = TestSupport.unitOwnedBy(server.gs, "AI 1", 101);
		Unit ai2 = TestSupport.unitOwnedBy(server.gs, "AI 2", 101);
		assertEquals(1, ai1.IFF);
		assertEquals(2, ai2.IFF);
		assertEquals("Aggressive", ai1.status);
		assertEquals("Aggressive", ai2.status);
		
		BareClient player = new BareClient("Eve", 2);
		player.await("its name", received -> received.SentMessage.getType() == 3);
		// Type 11 carries the orders, and Eve is the only player, so sending them runs the turn.
		NetworkObject orders = new NetworkObject(new ChatMessage(11, "Game State sent from Eve"));
		orders.clientID = "Eve";
		player.send(orders);
		NetworkObject turn = player.await("the turn", received -> received.turnResults.startsWith("Turn 1:"));
		
		// the first AI to act always has a free zone beside its Headquarters to create a unit on
		boolean created = false;
		for (Unit unit : turn.unitTransferArray) {
			// An AI unit that is not a Headquarters and stands Aggressive is one made this turn.
			created |= unit.owningPlayer.startsWith("AI ") && unit.ID != 101 && unit.status.equals("Aggressive");
		}
		assertTrue(created);
	}
}
