/*
 * Runs a Server with no AI and two windowless clients that both ask for the name Bob, then checks
 * renaming, team assignment, chat delivery to every player and a turn run by the player left after
 * a logout.
 */
package com.mycompany.tutorial;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.mycompany.tutorial.TestSupport.BareClient;

// Players joining, chatting and leaving a Server, through the game's own messages.
public class ServerTest {
	
	@Test
	public void playersWithTheSameNameJoinChatAndOneLeaves() throws Exception {
		Server server = TestSupport.startServer(0, 0);
		BareClient first = new BareClient("Bob", 1);
		first.await("its name", received -> received.SentMessage.getType() == 3 && received.SentMessage.getMessage().equals("Bob"));
		BareClient second = new BareClient("Bob", 2);
		// The second Bob is renamed Bob(1) in the name message sent back.
		second.await("its final name", received -> received.SentMessage.getType() == 3 && received.SentMessage.getMessage().equals("Bob(1)"));
		// Waits until the first Bob's update holds both Headquarters.
		first.await("every unit", received -> received.unitTransferArray.size() == 2);
		assertEquals(1, TestSupport.unitOwnedBy(server.gs, "Bob", 101).IFF);
		assertEquals(2, TestSupport.unitOwnedBy(server.gs, "Bob(1)", 101).IFF);
		
		second.send(new NetworkObject(new ChatMessage(1, "Test message")));
		for (BareClient player : new BareClient[] {first, second}) {
			// Each player, the sender included, gets the chat, which ends with the sender's final
			// name and the text.
			player.await("the chat", received -> received.SentMessage.getType() == 1 && received.SentMessage.getMessage().endsWith(" Bob(1): Test message\n"));
		}
		
		// once the other player has logged out, the one left runs the turn alone
		second.send(new NetworkObject(new ChatMessage(2, "")));
		TestSupport.await("the logout", () -> TestSupport.printed().contains("Bob(1) disconnected with a LOGOUT message."));
		// A short pause after the logout is printed, before the lock request.
		Thread.sleep(200);
		first.send(new NetworkObject(new ChatMessage(9, "Lock Request from Bob")));
		first.await("the turn", received -> received.turnResults.startsWith("Turn 1:"));
	}
}
