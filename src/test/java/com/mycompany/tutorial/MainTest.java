package com.mycompany.tutorial;

import static com.mycompany.tutorial.TestSupport.await;
import static com.mycompany.tutorial.TestSupport.onScreen;
import static com.mycompany.tutorial.TestSupport.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

// The programs started the way their users start them: their dialogs answered, the sample map chosen.
public class MainTest {
	static Server server;
	
	@BeforeClass
	public static void hostAGame() throws Exception {
		server = TestSupport.startServer(0, 0);
	}
	
	@Test
	public void run1JoinsTheGameThroughMyPanel() throws Exception {
		run1.main(new String[0]);
		JOptionPane connection = showing(JOptionPane.class);
		onScreen(() -> {
			JPanel fields = (JPanel) connection.getMessage();
			((JTextField) fields.getComponent(5)).setText("Carol");
			((JComboBox<?>) fields.getComponent(7)).setSelectedIndex(1);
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
		SelectionLab1.username = "Dave";
		SelectionLab1.teamNumber = 1;
		SelectionLab1 lab = new SelectionLab1();
		lab.displayShapefile(TestSupport.SAMPLE_MAP);
		await("Dave's Headquarters", () -> TestSupport.unitOwnedBy(lab.gsClient, "Dave", 101) != null);
	}
	
	@Test
	public void theServerStopsOnABadPortOrTooManyArguments() throws Exception {
		String[][] arguments = {{"port"}, {"1501", "1502"}};
		String[] said = {"Invalid port number.", "Too many server arguments."};
		for (int i = 0; i < arguments.length; i++) {
			String[] args = arguments[i];
			String message = said[i];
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
