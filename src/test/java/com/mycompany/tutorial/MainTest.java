/*
 * Starts the programs through their entry points and answers their Swing dialogs as a user would,
 * against one Server started for the class on port 1500. run1 is joined through its connection
 * dialog and file chooser, and SelectionLab1 through its static name and team. Server.main is run
 * on its own thread with bad arguments to check that it ends.
 */
package com.mycompany.tutorial;

import static com.mycompany.tutorial.TestSupport.await;
import static com.mycompany.tutorial.TestSupport.onScreen;
import static com.mycompany.tutorial.TestSupport.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mycompany.tutorial.TestSupport.BareClient;

// The programs started the way their users start them: their dialogs answered, the sample map chosen.
public class MainTest {
	static Server server;
	
	@BeforeClass
	public static void hostAGame() throws Exception {
		server = TestSupport.startServer(0, 0);
	}
	
	@Test
	public void run1JoinsTheGameThroughMyPanel() throws Exception {
		// run1.main has returned by the next line, so the dialog it shows is found among the
		// showing windows and filled in on the Swing thread.
		run1.main(new String[0]);
		JOptionPane connection = showing(JOptionPane.class);
		onScreen(() -> {
			// The dialog's message is a panel whose sixth component is the name field and eighth
			// the team box; index 1 gives team 2, as the IFF check below confirms.
			JPanel fields = (JPanel) connection.getMessage();
			((JTextField) fields.getComponent(5)).setText("Carol");
			((JComboBox<?>) fields.getComponent(7)).setSelectedIndex(1);
			// Setting the value to OK closes the option pane as though OK were pressed.
			connection.setValue(JOptionPane.OK_OPTION);
		});
		TestSupport.chooseSampleMap();
		await("Carol's Headquarters", () -> TestSupport.unitOwnedBy(server.gs, "Carol", 101) != null);
		assertEquals(2, TestSupport.unitOwnedBy(server.gs, "Carol", 101).IFF);
		JFrame window = (JFrame) SwingUtilities.getWindowAncestor(showing(MyPanel.class));
		assertEquals("u0000000 -project 288", window.getTitle());
	}
	
	@Test
	public void selectionLab1TakesTheUnitsTheServerSends() throws Exception {
		// Static fields, set before SelectionLab1 is constructed.
		SelectionLab1.username = "Dave";
		SelectionLab1.teamNumber = 1;
		SelectionLab1 lab = new SelectionLab1();
		lab.displayShapefile(TestSupport.SAMPLE_MAP);
		await("Dave's Headquarters", () -> TestSupport.unitOwnedBy(lab.gsClient, "Dave", 101) != null);
		
		// while another player thinks, Dave readies, unreadies and readies again with an order
		BareClient erin = new BareClient("Erin", 2);
		await("Erin's Headquarters", () -> TestSupport.unitOwnedBy(lab.gsClient, "Erin", 101) != null);
		// One press of the Ready button; the first two leave Dave unready again.
		Runnable ready = () -> lab.readyButton.dispatchEvent(new ActionEvent(lab.readyButton, ActionEvent.ACTION_PERFORMED, lab.readyButton.getActionCommand()));
		onScreen(ready);
		onScreen(ready);
		assertFalse(lab.lockedIn);
		Unit headquarters = TestSupport.unitOwnedBy(lab.gsClient, "Dave", 101);
		// An order added straight to the client's copy of the Headquarters, with -1,-1 as its
		// target; the next press sends it to the server.
		headquarters.standingOrders.add(new Action(101, headquarters.X, headquarters.Y, -1, -1));
		onScreen(ready);
		await("Dave's order on the server", () -> TestSupport.unitOwnedBy(server.gs, "Dave", 101).standingOrders.size() == 1);
		erin.send(new NetworkObject(new ChatMessage(2, "")));
	}
	
	@Test
	public void theServerStopsOnABadPortOrTooManyArguments() throws Exception {
		// Each argument list is paired by index with the message the server is expected to print.
		String[][] arguments = {{"port"}, {"1501", "1502"}};
		String[] said = {"Invalid port number.", "Too many server arguments."};
		for (int i = 0; i < arguments.length; i++) {
			String[] args = arguments[i];
			String message = said[i];
			// Server.main waits on a dialog and the file chooser, so it runs on its own thread
			// while this one answers them; it must then end within 30 seconds.
			Thread main = new Thread(() -> Server.main(args));
			main.start();
			JOptionPane players = showing(JOptionPane.class);
			onScreen(() -> players.setValue(JOptionPane.OK_OPTION));
			TestSupport.chooseSampleMap();
			main.join(30000);
			assertFalse(main.isAlive());
			await(message, () -> TestSupport.printed().contains(message));
		}
	}
}
