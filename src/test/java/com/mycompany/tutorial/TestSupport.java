/*
 * Gathers what the tests share. System.out is copied into a buffer that text checks search, and
 * await polls a condition for up to 30 seconds. startServer starts a Server on port 1500 and waits
 * for its listening message, and the Swing helpers find and answer dialogs on the event thread.
 * BareClient stands in for a player by exchanging NetworkObjects with the Server over a socket.
 */
package com.mycompany.tutorial;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

// What the tests share: what the programs print, waiting, a server on port 1500, the dialogs and a bare client.
class TestSupport {
	/**
	 * Resolved against the working directory once, when the class loads.
	 */
	static final File SAMPLE_MAP = new File("maps/sample.shp").getAbsoluteFile();
	/**
	 * Everything printed since TestSupport loaded; it is never cleared, so a check for a line also
	 * matches that line printed by an earlier test in the same JVM.
	 */
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	
	static {
		// Replaces System.out with an autoflushing stream that writes each byte to both the buffer
		// and the original console; output printed before this class is first used is not
		// captured.
		PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public synchronized void write(int b) {
				printed.write(b);
				console.write(b);
			}
		}, true));
	}
	
	static synchronized String printed() {
		return printed.toString();
	}
	
	/**
	 * Checks the condition every 50 ms; past 30 seconds, fail throws an AssertionError naming what
	 * was awaited.
	 */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}
	
	/**
	 * The map and AI counts are set before start runs on its own thread; the method returns once
	 * the listening message for port 1500 has been printed.
	 */
	static Server startServer(int Team1AIs, int Team2AIs) throws InterruptedException {
		Server server = new Server(1500);
		server.setupMap(SAMPLE_MAP, Team1AIs, Team2AIs);
		new Thread(server::start).start();
		await("the server to listen", () -> printed().contains("Server waiting for Clients on port 1500."));
		return server;
	}
	
	/**
	 * Returns the first zone occupant with that owner and ID, or null.
	 */
	static Unit unitOwnedBy(GameState gs, String owner, int id) {
		for (Location zone : gs.zoneArray) {
			if (zone.occupyingUnit != null && zone.occupyingUnit.owningPlayer.equals(owner) && zone.occupyingUnit.ID == id) {
				return zone.occupyingUnit;
			}
		}
		return null;
	}
	
	/**
	 * Runs the action on the Swing event thread and waits for it; an exception thrown by the
	 * action comes back wrapped in InvocationTargetException, and a call from the event thread
	 * itself throws an Error.
	 */
	static void onScreen(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}
	
	// the first component of that type in a showing window
	static <T extends Component> T showing(Class<T> type) throws InterruptedException {
		// A one-slot array lets the lambda hand back what it found.
		Object[] found = new Object[1];
		await("a window holding a " + type.getSimpleName(), () -> {
			for (Window window : Window.getWindows()) {
				// The assignment inside the test records the match from the first showing window
				// that has one.
				if (window.isShowing() && (found[0] = find(window, type)) != null) {
					return true;
				}
			}
			return false;
		});
		return type.cast(found[0]);
	}
	
	/**
	 * Depth-first search of the component tree; the component itself is tested before its
	 * children.
	 */
	private static Object find(Component component, Class<?> type) {
		if (type.isInstance(component)) {
			return component;
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				Object found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
	
	static void chooseSampleMap() throws Exception {
		JFileChooser chooser = showing(JFileChooser.class);
		onScreen(() -> {
			chooser.setSelectedFile(SAMPLE_MAP);
			chooser.approveSelection();
		});
	}
	
	// a client that speaks the game's protocol without a window
	static class BareClient {
		final Socket socket;
		final ObjectOutputStream out;
		/**
		 * Every object the reader thread takes off the socket, in arrival order.
		 */
		final LinkedBlockingQueue<NetworkObject> received = new LinkedBlockingQueue<NetworkObject>();
		
		BareClient(String name, int team) throws Exception {
			socket = new Socket("localhost", 1500);
			// The output stream is created and flushed before the input stream because
			// ObjectInputStream's constructor blocks until it reads the header from the other end;
			// if both sides opened input first, both would wait.
			out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			out.flush();
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
			// Reads until the stream fails or closes, and then the thread ends quietly.
			new Thread(() -> {
				try {
					while (true) {
						received.add((NetworkObject) in.readObject());
					}
				} catch (IOException | ClassNotFoundException e) {
				}
			}).start();
			// The login is a type 3 message carrying the name, with the team set on the
			// NetworkObject.
			NetworkObject login = new NetworkObject(new ChatMessage(3, name));
			login.clientTeamNumber = team;
			send(login);
		}
		
		void send(NetworkObject object) throws IOException {
			out.writeObject(object);
			out.flush();
		}
		
		/**
		 * Takes objects off the queue until one matches; those that do not are discarded and a
		 * later await cannot see them.
		 */
		NetworkObject await(String what, Predicate<NetworkObject> wanted) throws InterruptedException {
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end) {
				NetworkObject object = received.poll(100, TimeUnit.MILLISECONDS);
				if (object != null && wanted.test(object)) {
					return object;
				}
			}
			fail("Timed out waiting for " + what);
			return null;
		}
	}
}
