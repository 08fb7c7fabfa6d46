/*
 * Runs the client side of a networked turn-based game played on a shapefile map. It loads the
 * features into a GeoTools map window, builds a GameState whose locations each wrap one feature,
 * and draws each location's unit as a small symbol over the rendered map. Clicks go through
 * selectFeatures to cellSelected: a left click picks a cell, shows its unit and the owner's
 * actions and marks neighbouring cells, and any other click queues the chosen action on the
 * selected unit after range, vacancy and queue-length checks. The Ready button or spacebar gathers
 * the units with compileUnitsForTransfer and writes them to the server as one NetworkObject. A
 * ListenFromServer thread reads objects from the socket and hands each game update to the Swing
 * thread, where receiveUpdate replaces every location's unit and unlocks the player.
 */
package com.mycompany.tutorial;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.geotools.data.FileDataStore;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.filter.AreaFunction;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.map.FeatureLayer;
import org.geotools.map.Layer;
import org.geotools.map.MapContent;
import org.geotools.styling.FeatureTypeStyle;
import org.geotools.styling.Fill;
import org.geotools.styling.Graphic;
import org.geotools.styling.Mark;
import org.geotools.styling.Rule;
import org.geotools.styling.Stroke;
import org.geotools.styling.Style;
import org.geotools.styling.StyleFactory;
import org.geotools.styling.Symbolizer;
import org.geotools.swing.JMapFrame;
import org.geotools.swing.data.JFileDataStoreChooser;
import org.geotools.swing.event.MapMouseEvent;
import org.geotools.swing.tool.CursorTool;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.FilterFactory2;
import org.opengis.filter.identity.FeatureId;
import org.opengis.geometry.BoundingBox;

public class SelectionLab1 {

    /**
     * Shared GeoTools factories: sf builds the rules, fills and symbolizers in the create*Style
     * methods, and ff builds both the click filters and the id filters that pick which features
     * are highlighted.
     */
    private StyleFactory sf = CommonFactoryFinder.getStyleFactory();
    private FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2();
    private FilterFactory ffalt = CommonFactoryFinder.getFilterFactory();
    /**
     * Chosen once by setGeometry from the schema's geometry binding; createRule switches on it to
     * pick a polygon, line or point symbolizer.
     */
    private enum GeomType {
        POINT, LINE, POLYGON
    };

    /**
     * Current frame size. ResizeWindow overwrites both on every resize, and displayShapefile
     * divides them to size the side panels, so 800 by 600 gives each scroll pane 190 by 150.
     */
    int width = 800;
    int height = 600;

    public int LargeFontSize = 17;
    public int SmallFontSize = 12;
    /**
     * Kept at a third of width by ResizeWindow, so the 800 default gives 266.
     */
    int LeftEdge = width / 3;
    int TopEdge = 80;

    /**
     * Default cells are drawn blue-outlined and green-filled, the selected cell yellow and its
     * neighbours cyan; every rule keeps the blue outline except the isolated selection, which is
     * yellow throughout.
     */
    private static final Color LINE_COLOUR = Color.BLUE;
    private static final Color FILL_COLOUR = Color.GREEN;
    private static final Color SELECTED_COLOUR = Color.YELLOW;
    private static final Color NEIGHBOURING_COLOUR = Color.cyan;
    private static final Color OWNED_COLOR = Color.WHITE;
    private static final Color TEAM1_COLOR = Color.RED;
    private static final Color TEAM2_COLOR = Color.BLUE;
    private static final Color INVALID_COLOR  = Color.BLACK;
    /**
     * Fill opacity, stroke width and point marker size, used by createRule for every rule it
     * builds.
     */
    private static final float OPACITY = 1.0f;
    private static final float LINE_WIDTH = 1.0f;
    private static final float POINT_SIZE = 10.0f;

    /**
     * Set by displayShapefile; Paint, selectFeatures and displaySelectedFeatures all read it, so
     * none of them may run before the map has been built.
     */
    private JMapFrame mapFrame;
    /**
     * Source of every map feature; selectFeatures reads all of it on each click and evaluates its
     * filter feature by feature.
     */
    private SimpleFeatureSource featureSource;

    /**
     * Cell of the last successful left click. Right clicks read it to find the unit that receives
     * the new order, and Paint outlines that cell's unit in yellow.
     */
    SimpleFeature currentSelectedFeature;
    
    /**
     * Neighbours of the last left-clicked cell, refilled by selectFeatures. inRange only checks
     * membership here, so this list alone decides which cells a right click may target.
     */
    ArrayList<SimpleFeature> adjacentFeatureArray = new ArrayList<SimpleFeature>();
    
    /**
     * Name of the schema's geometry attribute and its broad kind, both set by setGeometry; the
     * click filters and every symbolizer read the attribute name.
     */
    private String geometryAttributeName;
    private GeomType geometryType;

    JTabbedPane tabbedPane;

    /**
     * setPossibleActions and clearPossibleActions fill and empty this list and tempActionArray
     * together, so after they run, list row i matches tempActionArray entry i; getSelectedAction
     * also checks the row against the array's size.
     */
    JList possibleActionList;
    ArrayList<Action> tempActionArray;

    //Panel where top level UI elements (like the contents of the possible actions list) go.
    JPanel AssetPanel;
    //Panel that the map itself will go into.
    JPanel MapPanel;
    //Scroll pane that the possible actions list will go into.
    JScrollPane AssetPane;

    //Scroll pane and text area that the combat log will go into.
    JScrollPane consolePane;
    JScrollPane infoPane;
    /**
     * consoleOutput is the log written by appendLog, where rejected orders and turn results
     * appear; consoleInfo holds details of the selected cell, rewritten by updateUnitInfo and
     * cellSelected.
     */
    JTextArea consoleOutput;
    JTextArea consoleInfo;
    //Ready button, maybe should not go here.
    Button readyButton;

        //setting this to true will display bounding boxes for all map features, this is just useful for debugging placement.
    boolean BoundingBoxesDebug = false;

    int uniquePlayerID = 0;

    // Networking settings for this client.
    static int teamNumber = 0;
    /**
     * main may overwrite these from the connection dialog before the client object is built, and
     * the listener thread replaces username with the name carried by a type 3 message. username
     * also decides which units count as this player's own.
     */
    static String username = "Some guy";
    static String serverAddress = "localhost";

    /**
     * Set by main alongside serverAddress; the connection itself is opened with serverAddress.
     */
    private static String server = "localhost";
    /**
     * One socket per client, with object streams wrapped around it by
     * ConnectToTheServerAndStartListening; every send method writes to sOutput, and only
     * ListenFromServer reads sInput.
     */
    private Socket socket;
    private ObjectInputStream sInput;		// to read from the socket
	private ObjectOutputStream sOutput;

    //Local game state object that the client stores to display the data to the user.
    GameState gsClient;


    //How many cells across or down to divide the map into.
    int MaxGridSize = 25;

    //This is the X and Y coordinates of the grid that the user currently has selected.
    public int selectedGridX = 0;
    public int selectedGridY = 0;

    //This is the X and Y coordinate of the grid that the user currently has selected.
    int CurrentSelectedX = -1;
    int CurrentSelectedY = -1;

    //This is the boolean for whether the player has locked in his choices for this turn or not.
    public boolean lockedIn = false;

    /**
     * Reused by sendUnlockRequest and sendLocalGameState; sendLockRequest and sendMessageToServer
     * build their own local object instead.
     */
    NetworkObject objectToSend;

    /**
     * When true, HelloThread submits the local state automatically whenever the player is
     * unlocked.
     */
    boolean AutoSubmit = false;

    //This list is how you get things to send out to the server.
    //It is filled by compileUnitsForTransfer
    ArrayList<Unit> unitTransferArray = new ArrayList<Unit>();




    /**
     * Connects to serverAddress on port 1500 and ignores whether the attempt succeeded; a failure
     * shows only as console output.
     */
    public void ConnectAndDoNetworking(){
          int port = 1500;

         ConnectToTheServerAndStartListening(serverAddress, port);

    }

    	/**
    	 * Opens the socket, wraps it in object streams, starts the listener thread and sends a
    	 * login message. Returns false after any failure; when the streams or the login fail,
    	 * disconnect closes whatever was already opened.
    	 */
    	public boolean ConnectToTheServerAndStartListening(String server, int port) {
		// try to connect to the server
		try {
			socket = new Socket(server, port);
		} 
		// if it failed not much I can so
		catch (Exception ec) {
			System.out.println("Error connection to server: " + ec);
			return false;
		}
		
		System.out.println("Connection accepted " + socket.getInetAddress() + ":" + socket.getPort());
		
		// Creating both data stream

		try
		{
			// The ObjectInputStream constructor reads the stream header, so this waits until the
			// server has created its own output stream and flushed it.
			sInput  = new ObjectInputStream(new BufferedInputStream(socket.getInputStream())) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Every class named in the incoming stream must pass isExpectedStreamClass
					// before it is loaded. Any other class ends the read with
					// InvalidClassException, an IOException, which ListenFromServer treats as the
					// server closing the connection.
					if (!isExpectedStreamClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in server stream");
					}
					return super.resolveClass(desc);
				}
			};
			// The header this constructor writes sits in the buffered stream until the flush
			// before the first writeObject below reaches the server.
			sOutput = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
               		System.out.println("Streams opened");
		}
		catch (IOException eIO) {
			System.out.println("Exception creating new Input/output Streams: " + eIO);
			disconnect();
			return false;
		}
                // creates the Thread to listen from the server 
               new ListenFromServer().start();
                 System.out.println("Listening started");
		// Send our username and team number to the server
		try
		{


                        // The type 3 message carries the username as its text and the team number
                        // rides on the object itself; the listener started above may already be
                        // waiting for the server's reply.
                        NetworkObject objectToSend = new NetworkObject(new ChatMessage(3,username));
                      
                        objectToSend.clientTeamNumber = teamNumber;                   
                        sOutput.flush();
                        sOutput.writeObject(objectToSend);
                        sOutput.flush();
		}
		catch (IOException eIO) {
			System.out.println("Exception doing login : " + eIO);
			disconnect();
			return false;
		}
		// success we inform the caller that it worked
		return true;
	}

        /**
         * Accepts a serialized class name only if it reduces to a single character or to a class
         * in this package, java.lang or java.util. Array prefixes are stripped first, then the
         * L...; wrapper: "[Lcom.mycompany.tutorial.Unit;" becomes "com.mycompany.tutorial.Unit"
         * and passes, "[I" becomes "I", whose single letter is how a primitive element type
         * appears, and a plain name such as "java.util.ArrayList" is checked as it stands.
         */
        private static boolean isExpectedStreamClass(String name) {
            String n = name;
            while (n.startsWith("[")) {
                n = n.substring(1);
            }
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
            return n.startsWith("com.mycompany.tutorial.")
                    || n.startsWith("java.lang.")
                    || n.startsWith("java.util.");
        }

        /**
         * Runs for the life of the connection, blocking in readObject. It exits only when an
         * IOException ends the stream, and keeps looping after a ClassNotFoundException.
         */
        class ListenFromServer extends Thread {

		public void run() {
			while(true) {
				try {
                                    
					NetworkObject receivedObject = (NetworkObject)sInput.readObject();
                                        if(receivedObject != null) {
                                            System.out.println("Client received Object " + receivedObject);
                                            //Only a game update carries the units, and Swing's thread applies it.
                                            if(receivedObject.SentMessage.getType() == 11) {
                                                // receiveUpdate touches Swing components and
                                                // gsClient, which the Swing thread also reads while
                                                // painting and handling clicks, so the update is
                                                // queued onto that thread instead of being applied
                                                // here.
                                                SwingUtilities.invokeLater(new Runnable() {
                                                    public void run() {
                                                        receiveUpdate(receivedObject);
                                                    }
                                                });
                                            }
                                        // Separately from the update above, each known type is
                                        // logged. A type 3 reply also replaces the local username,
                                        // which later decides unit ownership and names outgoing
                                        // messages; other types are ignored.
                                        switch(receivedObject.SentMessage.getType()) {

							case 1:
								System.out.println("Received Message: " + receivedObject.SentMessage.getMessage());
								break;
							case 3:
                                                                username = receivedObject.SentMessage.getMessage();
								System.out.println("Received Message: " + receivedObject.SentMessage.getMessage());
								break;
                                                        case 11:
								System.out.println("Received Message: " + receivedObject.SentMessage.getMessage());
								break;
						}
                                        }
				}
				catch(IOException e) {
					System.out.println("Server has close the connection: " + e);
					disconnect();
					break;
				}
				catch(ClassNotFoundException e2) {
                                    System.out.println("Class not found!: " + e2);
				}
			}
		}
	}

        /**
         * Closes the input stream, output stream and socket in turn, each in its own try so a
         * failure closing one still lets the next close. Null members are skipped, so it can run
         * after a connect that stopped partway.
         */
        public void disconnect() {
		try { 
			if(sInput != null) sInput.close();
		}
		catch(Exception e) {} // not much else I can do
		try {
			if(sOutput != null) sOutput.close();
		}
		catch(Exception e) {} // not much else I can do
        try{
			if(socket != null) socket.close();
		}
		catch(Exception e) {} // not much else I can do
	}

	//This function is what we call when receiving an update that will tell us where all of the units should go.
	//It does a few things.
	//1, it sets the ready button to ready again.
	//2, it sets out the locations that the received object contains in the local gsClient.
	// and 3 it sets up the local gsClient so that we are unlocked.
        public void receiveUpdate(NetworkObject receivedObject){
            System.out.println("Received an update, containing " + receivedObject.unitTransferArray.size() + " units");
            // The update ends the turn, so the button goes back to offering Ready, matching
            // lockedIn being cleared at the end of this method.
            readyButton.setLabel("Ready");


            updateUnitsFromReceivedObject(receivedObject.unitTransferArray);
            // An empty turn result adds nothing to the log.
            if(!receivedObject.turnResults.equals("")){
            appendLog (receivedObject.turnResults);
            }
            lockedIn = false;
        }



        //This function takes in the unit transfer array you get from the server, and sets each unit into the correct cell.
        //It finds the correct cell by running through each cell and checking the current location of each unit being tested against the location of that cell.
        //If they are the same, the cell gets given that unit.
        //Old units remaining on cells that they don't overlap with should be zeroed out when this is done, otherwise they would not be removed.
    public void updateUnitsFromReceivedObject(ArrayList<Unit> newUnits){
        //Start by wiping out all units, so that old values cant accidentally remain.
            for(int i = 0; i < gsClient.zoneArray.size(); i++){
                gsClient.zoneArray.get(i).occupyingUnit = null;
            }
            // Each unit is matched by its X and Y against every location's xPos and yPos. A unit
            // matching no location is left off the map, and if two units share a position the
            // later one in the list wins.
            for(int i = 0; i < newUnits.size(); i++){
            for(int j = 0; j < gsClient.zoneArray.size(); j++)
            {

                 if(newUnits.get(i).X == gsClient.zoneArray.get(j).xPos &&
                newUnits.get(i).Y == gsClient.zoneArray.get(j).yPos)
                 {
                     gsClient.zoneArray.get(j).occupyingUnit = newUnits.get(i);
                 }
            }
    }
        //Redraw the map so that the changes made are visible to the player.
    Paint();
}



    /**
     * Sends a type 9 message naming this user; nothing is awaited here, and any reply arrives
     * through ListenFromServer.
     */
    public void sendLockRequest(){
       System.out.println("Attempting to send lock");

        NetworkObject objectToSend = new NetworkObject(new ChatMessage(9,"Lock Request from " + username));
        try{
               sOutput.flush();
           sOutput.writeObject(objectToSend);
                      sOutput.flush();
        }
        catch(IOException e){
                          System.out.println("Exception sending lock request: " + e);
        }

    }

    /**
     * Sends a type 10 message; the button and spacebar call it when the player unreadies, after
     * lockedIn is already false.
     */
    public void sendUnlockRequest(){
        System.out.println("Attempting to send unlock");

        objectToSend = new NetworkObject(new ChatMessage(10,"Unlock Request from " + username));
        try{
               sOutput.flush();
           sOutput.writeObject(objectToSend);
                      sOutput.flush();
        }
        catch(IOException e){
                          System.out.println("Exception sending unlock request: " + e);
        }
    }

    //This is the function that sends out all current local orders.
    public void sendLocalGameState(){
        
        // Type 11 carries the orders; a reply of the same type from the server is what
        // ListenFromServer treats as a game update.
        objectToSend = new NetworkObject(new ChatMessage(11,"Game State sent from " + username));
        //Empty the transfer array, and refill it with current units.
        unitTransferArray.clear();
        // The list already sent is emptied and replaced with a fresh one, which
        // compileUnitsForTransfer then fills with every unit now on the map.
        unitTransferArray = new ArrayList<Unit>();
        compileUnitsForTransfer();

        //Set the transfer array in the object to send to be the same as ours.
        objectToSend.unitTransferArray = unitTransferArray;

        // clientID carries the username, which may be the name the server assigned at login.
        objectToSend.clientID = username;
        try{
               sOutput.reset(); //Units sent before go again whole, with their new orders.
               sOutput.flush();
           sOutput.writeObject(objectToSend);
                      sOutput.flush();
        }
        catch(IOException e){
                          System.out.println("Exception sending lock request: " + e);
        }
    }

    /**
     * Sends free text as a type 1 message; the b key sends a fixed test string through here.
     */
    public void sendMessageToServer(String message){
       System.out.println("Attempting to send message");

        NetworkObject objectToSend = new NetworkObject(new ChatMessage(1,message));
        try{
               sOutput.flush();
           sOutput.writeObject(objectToSend);
                      sOutput.flush();
        }
        catch(IOException e){
                          System.out.println("Exception sending lock request: " + e);
        }
    }

       /**
        * Appends the unit of every occupied location to unitTransferArray in zone order, without
        * clearing it first; sendLocalGameState empties the list beforehand, and two calls without
        * that would list each unit twice.
        */
       public void compileUnitsForTransfer(){
       
       for(int i = 0; i < gsClient.zoneArray.size(); i++){
           if(gsClient.zoneArray.get(i).occupyingUnit != null)
           unitTransferArray.add(gsClient.zoneArray.get(i).occupyingUnit);      
       }
  
   }


   /**
    * Returns the action behind the list's selected row, or null when nothing is selected, the row
    * has no matching entry in tempActionArray, or that entry is null. The size check covers the
    * initial blank row, which has no action behind it.
    */
   public Action getSelectedAction(){
       if(possibleActionList.getSelectedIndex() != -1	
			&& possibleActionList.getSelectedIndex() < tempActionArray.size()	
			&& tempActionArray.get(possibleActionList.getSelectedIndex()) != null)	
		{
            return tempActionArray.get(possibleActionList.getSelectedIndex());
        }
        else
        return null;
   }

   /**
    * Empties the visible list and the action array together so their indexes stay paired.
    */
   public void clearPossibleActions(){
      Vector listData = new Vector();
		possibleActionList.setListData(listData);
		tempActionArray.clear();
   }

    /**
     * Adds one row and one action per entry of the unit's unitActions. It only appends, so callers
     * clear first, as cellSelected does, or the rows of two units would mix.
     */
    public void setPossibleActions(Unit selectedUnit){
        //Set the listbox that lets us choose what action to perform.
		Vector listData = new Vector();
		for(int j = 0; j < selectedUnit.unitActions.size(); j++)
		{
			Action possibleAction = selectedUnit.unitActions.get(j);
			listData.addElement(possibleAction.flavourText);
			tempActionArray.add(possibleAction);
		}
		possibleActionList.setListData(listData);
    }

    /**
     * Linear search of gsClient's locations for the one whose stored feature has the same
     * identifier; returns null when gsClient is not built yet or no location wraps the feature.
     */
    public Location getLocationFromGameState(SimpleFeature targetfeature){
        if(gsClient != null){
            for(int j = 0; j < gsClient.zoneArray.size(); j++){
                if(gsClient.zoneArray.get(j).featureStored.getIdentifier().equals(targetfeature.getIdentifier())){
                   return gsClient.zoneArray.get(j);
                }
            }
        }
        return null;
    }
    /**
     * Same search as getLocationFromGameState but returns the location's unit, so null also means
     * the cell is empty.
     */
    public Unit getUnitFromGameState(SimpleFeature targetfeature){
            if(gsClient != null){
            for(int j = 0; j < gsClient.zoneArray.size(); j++){
                Location LocationToUse = gsClient.zoneArray.get(j);
                if(LocationToUse.featureStored.getIdentifier().equals(targetfeature.getIdentifier()) && LocationToUse.occupyingUnit != null){
                    return LocationToUse.occupyingUnit;
                }
            }
        }
        return null;

    }

    /**
     * Clears the selected unit's queued orders and passes the selected cell's centre,
     * selectedGridX and selectedGridY, to setDestination; right clicks use a destination that is
     * not -1 as the next order's origin, so new orders start from there.
     */
    public void cancelCurrentUnitOrders(){
        if (getUnitFromGameState(currentSelectedFeature) != null){
            getUnitFromGameState(currentSelectedFeature).standingOrders.clear();

          getUnitFromGameState(currentSelectedFeature).setDestination(selectedGridX, selectedGridY);


            updateUnitInfo(getUnitFromGameState(currentSelectedFeature));
        }
    }

    /**
     * Rewrites the info pane: the first line replaces everything, and each later line, including
     * one per standing order with its origin and target, is appended.
     */
    public void updateUnitInfo(Unit unitToUse){
         setInfo(unitToUse.flavourText + "\n");
                appendInfo(unitToUse.extendedFlavourText);
                appendInfo("Curren Status: " + unitToUse.status);
                appendInfo("HP: " + unitToUse.currentHealth + "/" + unitToUse.maxHealth);
                appendInfo("Team: " + unitToUse.IFF + " Owned by: " + unitToUse.owningPlayer);
                appendInfo("Current Orders:");
                for(int i = 0; i < unitToUse.standingOrders.size(); i++){
                    Action standingOrder = unitToUse.standingOrders.get(i);
                    String actionText = " from: " + standingOrder.originX + "," + standingOrder.originY + " to " + standingOrder.targetX + "," + standingOrder.targetY;
                    appendInfo(standingOrder.flavourText + actionText);
                }
    }


    /**
     * Only the target matters: it is in range exactly when the last left click listed it as a
     * neighbour. The action and the origin are not consulted, so every action has the same reach.
     */
    public boolean inRange(Action actionToUse,SimpleFeature originFeature,SimpleFeature targetFeature){
        return(adjacentFeatureArray.contains(targetFeature));
    }

     //This function is what we run each time a cell is selected.
    public void cellSelected(SimpleFeature targetFeature, String clickType){

        // Left click: select the cell and show what is on it.
        if("Left".equals(clickType)){
        //The centre point of the cell's bounding box.

        BoundingBox CountryBox;
        CountryBox = targetFeature.getBounds();

        // Cell centre from its bounding box, truncated toward zero by the int cast: a box from
        // 10.4 to 15.4 in x gives 12.9 and so 12, while -3.7 would give -3.
        double CentreXPoint = CountryBox.getMinX() + (CountryBox.getWidth())/2;
        double CentreYPoint = CountryBox.getMinY() + (CountryBox.getHeight())/2;

        int x = (int)CentreXPoint;
        int y = (int)CentreYPoint;
        System.out.println("Left Clicked on (" + x + "," + y + ")");
        // These become the origin of the unit's first order and the point cancelCurrentUnitOrders
        // sends the unit's destination back to.
        selectedGridX=x;
        selectedGridY=y;

        currentSelectedFeature = targetFeature;
        // Cleared first because setPossibleActions only appends.
        clearPossibleActions();
        Location locationToUse = getLocationFromGameState(targetFeature);
        if(locationToUse != null){
          if(locationToUse.occupyingUnit != null){
            updateUnitInfo(locationToUse.occupyingUnit);

            // Only the player's own units offer actions; for other units the info still shows but
            // the list stays empty.
            if(locationToUse.occupyingUnit.owningPlayer.equals(username)){
                setPossibleActions(locationToUse.occupyingUnit);
                // Selecting row 0 lets an immediate right click use the unit's first action.
                possibleActionList.setSelectedIndex(0);
            }
            else
                clearPossibleActions();
          }
          else
          clearInfo();

          // The cell name is appended whether the cell is empty or not; a left click on a feature
          // with no matching location leaves the info pane as it was.
          appendInfo("---" + locationToUse.featureStored.getAttribute("LONG_NAME"));

        }
        }
        else{

        // Any click other than a left one queues the selected action on the unit in the last
        // left-clicked cell, aimed at this cell. The centre here feeds only the console message.
        BoundingBox CountryBox;
        CountryBox = targetFeature.getBounds();

        double CentreXPoint = CountryBox.getMinX() + (CountryBox.getWidth())/2;
        double CentreYPoint = CountryBox.getMinY() + (CountryBox.getHeight())/2;

        int x = (int)CentreXPoint;
        int y = (int)CentreYPoint;
                System.out.println("Right Clicked on (" + x + "," + y + ")");


            // Nothing happens unless an action is selected and the previously selected cell still
            // holds a unit.
            if(getSelectedAction() != null && getUnitFromGameState(currentSelectedFeature) != null){
                System.out.println(getSelectedAction().flavourText);
                int originX = -1;
                int originY = -1;
                int targetX = -1;
                int targetY = -1;
                // The origin defaults to the selected cell's centre.
                originX = selectedGridX;
                originY = selectedGridY;

                //Queued orders start from where the unit is already headed.
                if(getUnitFromGameState(currentSelectedFeature).destinationX != -1 && getUnitFromGameState(currentSelectedFeature).destinationY != -1){
                    // A destination of -1 on either axis means none is set; otherwise the order
                    // chains on from the last destination-setting order.
                    Unit unitToUse = getUnitFromGameState(currentSelectedFeature);
                    originX = unitToUse.destinationX;
                    originY = unitToUse.destinationY;

                }
                // The target uses the location's own grid position, not the bounding-box centre
                // used for the default origin.
                targetX = getLocationFromGameState(targetFeature).xPos;
                targetY = getLocationFromGameState(targetFeature).yPos;

                Action newAction = new Action(getSelectedAction().ID,originX,originY,targetX,targetY);
                newAction.setOwningPlayer(username);
                // All three checks run and each failure is logged, so one click can report several
                // reasons at once.
                boolean actionPossible = true;
                if(inRange(newAction, currentSelectedFeature, targetFeature) == false){
                    actionPossible = false;
                    appendLog("Not within Range");
                }
                // Vacancy is judged on the client's current view of the map, before the server has
                // resolved the turn.
                if(newAction.requiresVacantTarget == true){
                Location targetLocation = getLocationFromGameState(targetFeature);
                if(targetLocation != null && targetLocation.occupyingUnit != null){
                    actionPossible = false;
                    appendLog("Can not target there");
                }
                }

                // Queue capacity counts turns, not orders: with maximumOrderQueueSize 3 and two
                // queued orders of duration 1, a new order of duration 2 makes 4, which exceeds 3
                // and is refused, while one of duration 1 makes 3 and fits.
                int totalDuration = 0;
                for(int j = 0; j < getUnitFromGameState(currentSelectedFeature).standingOrders.size(); j++){
                    totalDuration += getUnitFromGameState(currentSelectedFeature).standingOrders.get(j).orderTurnDuration;
                }
                if(getUnitFromGameState(currentSelectedFeature).maximumOrderQueueSize < totalDuration+newAction.orderTurnDuration){
                    actionPossible = false;
                    appendLog("Order queue is full");
                }

                // IFF is copied from the unit even for a refused order; a refused order is simply
                // not added.
                newAction.setIFF(getUnitFromGameState(currentSelectedFeature).IFF);

                if(actionPossible == true){
                    Unit unitToUse = getUnitFromGameState(currentSelectedFeature);
                    if(unitToUse != null){
                        unitToUse.standingOrders.add(newAction);
                        // Moving the destination here makes the next queued order start from this
                        // target.
                        if(newAction.setsDestination == true){
                            unitToUse.setDestination(targetX, targetY);
                        }
                    }
                }

                // Prints the whole queue and refreshes the info pane, so the new order, or the
                // unchanged queue after a refusal, shows at once.
                if (getUnitFromGameState(currentSelectedFeature) != null){
                for(int j = 0; j < getUnitFromGameState(currentSelectedFeature).standingOrders.size(); j++){
                    Action actionToUse = getUnitFromGameState(currentSelectedFeature).standingOrders.get(j);
                    System.out.println(actionToUse.flavourText + " from: " + actionToUse.originX + "," + actionToUse.originY + " to " + actionToUse.targetX + "," + actionToUse.targetY);
                }

                updateUnitInfo(getUnitFromGameState(currentSelectedFeature));
                
                }

                }
            }
        }



/**
 * Turns a map click into a feature and dispatches it: button 1 selects a cell and gathers its
 * neighbours, any other button picks a target. Both paths find the feature under the cursor the
 * same way, keeping the last intersecting feature met during a full scan of the source.
 */
void selectFeatures(MapMouseEvent ev) {

    //Regular click to select a unit.
    if (ev.getButton() == MouseEvent.BUTTON1){
        // Cleared before the search, so a click on nothing, or on a feature whose area is 30 or
        // less, leaves no neighbours and every later right click fails the range check.
        adjacentFeatureArray.clear();
        System.out.println("Mouse click at: " + ev.getMapPosition());

        SimpleFeature FeatureToStore = null;

        Point screenPos = ev.getPoint();
        // A one-pixel screen square at the cursor, converted to a world envelope in the map's
        // coordinate reference system, is what the intersects filter tests each feature against.
        Rectangle screenRect = new Rectangle(screenPos.x-0, screenPos.y-0, 1, 1);

        AffineTransform screenToWorld = mapFrame.getMapPane().getScreenToWorldTransform();
        Rectangle2D worldRect = screenToWorld.createTransformedShape(screenRect).getBounds2D();
        ReferencedEnvelope bbox =
                new ReferencedEnvelope(
                        worldRect,
                        mapFrame.getMapContent().getCoordinateReferenceSystem());
        Filter filter = ff.intersects(ff.property(geometryAttributeName), ff.literal(bbox));

        try {
            // The whole source is read and the filter evaluated per feature; where features
            // overlap at the click, the one read last wins.
            SimpleFeatureCollection selectedFeatures = featureSource.getFeatures();
            SimpleFeatureIterator iter = selectedFeatures.features();
            
            // IDs will hold the selected feature for the yellow rule, and IDs2 its neighbours for
            // the cyan rule.
            Set<FeatureId> IDs = new HashSet<FeatureId>();
            try {
                while (iter.hasNext()) {
                    SimpleFeature feature = iter.next();

                    if(filter.evaluate(feature)) {
                        FeatureToStore = feature;
                    }
                }
            } finally {
                // Each iterator is closed in finally, so it is released even if evaluating a
                // feature throws.
                iter.close();
            }

            if(IDs.isEmpty()) {
            }

            if(FeatureToStore != null){
                AreaFunction areaHandler = new AreaFunction();
                    Geometry geom = (Geometry) FeatureToStore.getDefaultGeometry();
                // Features with area 30 or less are never selected or listed as neighbours.
                if(areaHandler.getArea(geom) > 30){
                    IDs.add(FeatureToStore.getIdentifier());
                    Set<FeatureId> IDs2 = new HashSet<FeatureId>();
                    BoundingBox CountryBox = FeatureToStore.getBounds();

                    // The selection and its info are shown before the neighbours are gathered;
                    // displaySelectedFeatures below applies the new highlight once both sets are
                    // known.
                    cellSelected(FeatureToStore, "Left");

            //Collect the neighbouring features whose boxes meet the selected one.
            Rectangle screenRect2 = new Rectangle((int)CountryBox.getMinX(), (int)CountryBox.getMinY(), (int)CountryBox.getWidth(), (int)CountryBox.getHeight());

        // The selected feature's bounds go through the same screen-to-world transform as the click
        // and become bbox2; inside the loop each feature's bounds get the same treatment and
        // become bbox3.
        AffineTransform screenToWorld2 = mapFrame.getMapPane().getScreenToWorldTransform();
        Rectangle2D worldRect2 = screenToWorld2.createTransformedShape(screenRect2).getBounds2D();
        ReferencedEnvelope bbox2 =
                new ReferencedEnvelope(
                        worldRect2,
                        mapFrame.getMapContent().getCoordinateReferenceSystem());
            // A second full scan tests every feature, the selected one included, against bbox2.
            iter = selectedFeatures.features();
            
            try {
                while (iter.hasNext()) {
                    SimpleFeature feature = iter.next();
                    BoundingBox CountryBoxToCheck = feature.getBounds();
                    Rectangle screenRect3 = new Rectangle((int)CountryBoxToCheck.getMinX(), (int)CountryBoxToCheck.getMinY(), (int)CountryBoxToCheck.getWidth(), (int)CountryBoxToCheck.getHeight());
                        AffineTransform screenToWorld3 = mapFrame.getMapPane().getScreenToWorldTransform();
                        Rectangle2D worldRect3 = screenToWorld3.createTransformedShape(screenRect3).getBounds2D();
                        ReferencedEnvelope bbox3 =
                                new ReferencedEnvelope(
                                        worldRect3,
                                        mapFrame.getMapContent().getCoordinateReferenceSystem());

                        // A feature counts as a neighbour when the two envelopes overlap, touch,
                        // or either contains the other; because an envelope contains itself, the
                        // selected feature also lands in IDs2.
                        Filter overlapFilter = ff.overlaps(ff.literal(bbox2), ff.literal(bbox3));
                        Filter withinFilter = ff.contains(ff.literal(bbox3), ff.literal(bbox2));
                        Filter withoutFilter = ff.contains(ff.literal(bbox2), ff.literal(bbox3));
                        Filter touchFilter = ff.touches(ff.literal(bbox2), ff.literal(bbox3));

                        Filter twoFilters = ff.or(overlapFilter, withinFilter);
                        Filter threeFilters = ff.or(twoFilters, touchFilter);
                        Filter allFilters = ff.or(threeFilters, withoutFilter);

                        // The combined filter compares only the two literal envelopes, so the
                        // feature passed to evaluate does not change the result.
                        if(allFilters.evaluate(feature)) {
                                Geometry geom2 = (Geometry) feature.getDefaultGeometry();
                            if(areaHandler.getArea(geom2) > 30){
                                adjacentFeatureArray.add(feature);
                                IDs2.add(feature.getIdentifier());
                            }
                        }
                }
            } finally {
                iter.close();
            }
                    // Reached only after a feature passed the area test, so IDs is never empty
                    // here.
                    displaySelectedFeatures(IDs,IDs2);
                }
            }
            else{
                // A click that hits no feature changes neither the highlight nor the style.
                System.out.println("No Country Found");
            }

        } catch (Exception ex) {
            // Any failure while reading features is printed and the click is otherwise ignored.
            ex.printStackTrace();
        }

        //Any other click selects a target.
    } else {

            // Target search: the same one-pixel lookup and area test, but no neighbour scan and no
            // change to the highlight.
            Point screenPos = ev.getPoint();
            Rectangle screenRect = new Rectangle(screenPos.x-0, screenPos.y-0, 1, 1);

            AffineTransform screenToWorld = mapFrame.getMapPane().getScreenToWorldTransform();
            Rectangle2D worldRect = screenToWorld.createTransformedShape(screenRect).getBounds2D();
            ReferencedEnvelope bbox =
                    new ReferencedEnvelope(
                            worldRect,
                            mapFrame.getMapContent().getCoordinateReferenceSystem());
            Filter filter = ff.intersects(ff.property(geometryAttributeName), ff.literal(bbox));

            try {
                SimpleFeatureCollection selectedFeatures = featureSource.getFeatures();
                SimpleFeatureIterator iter = selectedFeatures.features();
                SimpleFeature FeatureToStore = null;
                try {
                    while (iter.hasNext()) {
                        SimpleFeature feature = iter.next();

                        if(filter.evaluate(feature)) {
                            FeatureToStore = feature;
                        }
                    }
                } finally {
                    iter.close();
                }



                if(FeatureToStore != null){
                    AreaFunction areaHandler = new AreaFunction();
                    Geometry geom = (Geometry) FeatureToStore.getDefaultGeometry();
                    if(areaHandler.getArea(geom) > 30){
                        // Right-click handling relies on currentSelectedFeature and
                        // adjacentFeatureArray from the last left click.
                        cellSelected(FeatureToStore,"Right");
                    }
                }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}

    // this highlights the the selected features by redrawing the map
    // the ID set will contain the IDs to redraw as yellow
    public void displaySelectedFeatures(Set<FeatureId> IDs,Set<FeatureId> IDs2) {
        
        // Picks one of three styles: no selection gives the default, a selection without
        // neighbours paints it yellow alone, and otherwise the selection and its neighbours get
        // rules of their own.
        if(IDs2.isEmpty() == false){
            createSelectedStyle(IDs,IDs2);
        }
        Style style;
        if (IDs.isEmpty()) {
            style = createDefaultStyle();
        } else {
            if(IDs2.isEmpty()){
                style = createSelectedStyleIsolated(IDs);

            }
            else{
                style = createSelectedStyle(IDs, IDs2);

            }
            
        }

        // Styles the first layer, which is the single feature layer added by displayShapefile.
        Layer layer = mapFrame.getMapContent().layers().get(0);
        ((FeatureLayer) layer).setStyle(style);
        mapFrame.getMapPane().repaint();
        // Unit symbols are drawn straight onto the pane, so Paint follows the map repaint to put
        // them back.
        Paint();
        tabbedPane.updateUI();
        tabbedPane.revalidate();
        AssetPane.revalidate();
        AssetPanel.revalidate();
    }

    /**
     * Create a default Style for feature rendering
     */
    private Style createDefaultStyle() {
        // One rule with no filter, so it applies to every feature.
        final Rule rule = createRule(LINE_COLOUR, FILL_COLOUR);

        FeatureTypeStyle fts = sf.createFeatureTypeStyle();
        fts.rules().add(rule);

        Style style = sf.createStyle();
        style.featureTypeStyles().add(fts);
        return style;
    }

    /**
     * Create a Style where features with given IDs are painted yellow,
     * while others are painted with the default colors.
     */
    private Style createSelectedStyleIsolated(Set<FeatureId> IDs) {
        // The selected features are yellow in both outline and fill; setElseFilter makes the
        // second rule apply to every feature the first did not match.
        Rule selectedRule = createRule(SELECTED_COLOUR, SELECTED_COLOUR);
        selectedRule.setFilter(ff.id(IDs));

        Rule otherRule = createRule(LINE_COLOUR, FILL_COLOUR);
        otherRule.setElseFilter(true);

        FeatureTypeStyle fts = sf.createFeatureTypeStyle();
        fts.rules().add(selectedRule);
        fts.rules().add(otherRule);

        Style style = sf.createStyle();
        style.featureTypeStyles().add(fts);
        return style;
    }

        private Style createSelectedStyle(Set<FeatureId> IDs,Set<FeatureId> IDs2) {
        // Rules are added neighbour first, then selected, then else. The selected feature also
        // matches the neighbour filter, so its yellow rule is drawn after the cyan one and shows
        // on top; the else rule catches only features that no earlier rule matched.
        Rule selectedRule = createRule(LINE_COLOUR, SELECTED_COLOUR);
        selectedRule.setFilter(ff.id(IDs));

Rule neighbourRule = createRule(LINE_COLOUR, NEIGHBOURING_COLOUR);
          neighbourRule.setFilter(ff.id(IDs2));

          Rule otherRule = createRule(LINE_COLOUR, FILL_COLOUR);
        otherRule.setElseFilter(true);


        FeatureTypeStyle fts = sf.createFeatureTypeStyle();
        fts.rules().add(neighbourRule);
        fts.rules().add(selectedRule);
        fts.rules().add(otherRule);

        Style style = sf.createStyle();
        style.featureTypeStyles().add(fts);
        return style;
    }

             /**
              * The returned style holds the neighbour, selected and else rules in the same order
              * as createSelectedStyle.
              */
             private Style createSelectedStyleBackup(Set<FeatureId> IDs,Set<FeatureId> IDs2) {
        Rule selectedRule = createRule(LINE_COLOUR, SELECTED_COLOUR);
        selectedRule.setFilter(ff.id(IDs));

Rule neighbourRule = createRule(LINE_COLOUR, NEIGHBOURING_COLOUR);
          neighbourRule.setFilter(ff.id(IDs2));

        
              Rule TEAM1OwnedRule = createRule(LINE_COLOUR, TEAM1_COLOR);
          TEAM1OwnedRule.setFilter(ff.id(IDs2));

                  Rule myOwnedRule = createRule(LINE_COLOUR, OWNED_COLOR);
          myOwnedRule.setFilter(ff.id(IDs2));

          
                        Rule TEAM2OwnedRule = createRule(LINE_COLOUR, TEAM2_COLOR);
          TEAM2OwnedRule.setFilter(ff.id(IDs2));

          Rule otherRule = createRule(LINE_COLOUR, FILL_COLOUR);
        otherRule.setElseFilter(true);


        FeatureTypeStyle fts = sf.createFeatureTypeStyle();
        fts.rules().add(neighbourRule);
        fts.rules().add(selectedRule);
        fts.rules().add(otherRule);

        Style style = sf.createStyle();
        style.featureTypeStyles().add(fts);
        return style;
    }

    /**
     * Helper for createXXXStyle methods. Creates a new Rule containing
     * a Symbolizer tailored to the geometry type of the features that we
     * are displaying.
     */
    private Rule createRule(Color outlineColor, Color fillColor) {
        // setGeometry must have run first: a null geometryType makes the switch throw
        // NullPointerException. Every case names geometryAttributeName so the symbolizer reads the
        // schema's geometry property.
        Symbolizer symbolizer = null;
        Fill fill = null;
        Stroke stroke = sf.createStroke(ff.literal(outlineColor), ff.literal(LINE_WIDTH));

        switch (geometryType) {
            case POLYGON:
                // Polygons take the outline colour as stroke and the second colour as fill.
                fill = sf.createFill(ff.literal(fillColor), ff.literal(OPACITY));
                symbolizer = sf.createPolygonSymbolizer(stroke, fill, geometryAttributeName);
                break;

            case LINE:
                // Lines only use the stroke, so fillColor is ignored for them.
                symbolizer = sf.createLineSymbolizer(stroke, geometryAttributeName);
                break;

            case POINT:
                fill = sf.createFill(ff.literal(fillColor), ff.literal(OPACITY));

                // Points are drawn as a filled circle mark of POINT_SIZE, which replaces the
                // default graphic's symbols.
                Mark mark = sf.getCircleMark();
                mark.setFill(fill);
                mark.setStroke(stroke);

                Graphic graphic = sf.createDefaultGraphic();
                graphic.graphicalSymbols().clear();
                graphic.graphicalSymbols().add(mark);
                graphic.setSize(ff.literal(POINT_SIZE));

                symbolizer = sf.createPointSymbolizer(graphic, geometryAttributeName);
        }

        Rule rule = sf.createRule();
        rule.symbolizers().add(symbolizer);
        return rule;
    }

    /**
     * Retrieve information about the feature geometry
     */
    private void setGeometry() {
        // Maps the geometry attribute's Java binding onto GeomType: single and multi polygons
        // become POLYGON, single and multi lines become LINE, and any other binding, plain
        // Geometry included, falls back to POINT.
        GeometryDescriptor geomDesc = featureSource.getSchema().getGeometryDescriptor();
        geometryAttributeName = geomDesc.getLocalName();

        Class<?> clazz = geomDesc.getType().getBinding();

        if( Polygon.class.isAssignableFrom( clazz ) ||
                MultiPolygon.class.isAssignableFrom( clazz ) ) {
            geometryType = GeomType.POLYGON;

        } else if (LineString.class.isAssignableFrom( clazz ) ||
                MultiLineString.class.isAssignableFrom( clazz ) ) {

            geometryType = GeomType.LINE;

        } else {
            geometryType = GeomType.POINT;
        }
    }

        /**
         * Appends a line and moves the caret to the end so the scroll pane follows the newest
         * text; the other log and info helpers below do the same after changing the text.
         */
        public void appendLog(String messageToAdd)
    {
        consoleOutput.append(messageToAdd + "\n");
        consoleOutput.setCaretPosition(consoleOutput.getDocument().getLength());
    }

    public void clearLog(){
        consoleOutput.setText("");
        consoleOutput.setCaretPosition(consoleOutput.getDocument().getLength());
    }

    public void printLog(){
        System.out.println(consoleOutput.getText());
    }

    public void appendInfo(String messageToAdd)
    {
        consoleInfo.append(messageToAdd + "\n");
        consoleInfo.setCaretPosition(consoleInfo.getDocument().getLength());
    }

    /**
     * Replaces the whole info text; updateUnitInfo starts with this and then appends.
     */
    public void setInfo(String messageToSet)
    {
        consoleInfo.setText(messageToSet);
        consoleInfo.setCaretPosition(consoleInfo.getDocument().getLength());
    }

    public void clearInfo(){
        consoleInfo.setText("");
        consoleInfo.setCaretPosition(consoleInfo.getDocument().getLength());
    }

    /**
     * Gets the distance between two points.
     * @param x1 integer for x position of the first point.
     * @param y1 integer for y position of the first point.
     * @param x2 integer for x position of the second point.
     * @param y2 integer for y position of the second point.
     * @return double value of the distance between the two points. Negative values are returned as positive.
     */
    public double DistanceBetweenTwoPoints(int x1, int y1, int x2, int y2){
        // The squares are summed in int before Math.sqrt, so the sum fits only while each
        // difference stays at most 32767. Example: (0,0) to (3,4) gives sqrt(9 + 16) = 5.
        double value = Math.sqrt(   (x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1)   );
        if (value < 0){value*= -1;}
        return value;
    }




    /**
     * Shows a connection dialog, copies the answers into the static login fields, then asks for a
     * shapefile and builds the game window from it; cancelling the file chooser ends main without
     * a window.
     */
    public static void main(String[] args) throws Exception{

         JPanel SelectionPanel = new JPanel();
                 final JTextField IPBar = new JTextField();
                 final JTextField NameBar = new JTextField();
                 SelectionPanel.setPreferredSize(new Dimension(300,300));
                 SelectionPanel.add(new JLabel("Use IP Address?:"));
                 // The first choice connects to localhost and ignores the text field; the second
                 // uses whatever the field holds.
                 String[] IPStrings = {"localhost","Other"};
                 JComboBox IPList = new JComboBox(IPStrings);
                 SelectionPanel.add(IPList);
                 

                 // The connection dialog below is shown only while debug is true.
                 boolean debug = true;

                    SelectionPanel.add( new JLabel("IP Address:"));

                    IPBar.setPreferredSize(new Dimension(250,20));
                    // Placeholder text, removed the first time the field gains focus if it is
                    // still unchanged.
                    IPBar.setText("IP Address: ");
                     SelectionPanel.add( IPBar);
                     IPBar.addFocusListener(new FocusListener(){

                        @Override
                        public void focusGained(FocusEvent e) {
                            if(IPBar.getText().equals("IP Address: ")) IPBar.setText("");
                        }

                        @Override
                        public void focusLost(FocusEvent e) {

                        }
                         
                     });
                    SelectionPanel.add( new JLabel("User Name:"));
                                       NameBar.setPreferredSize(new Dimension(250,20));
                    NameBar.setText("Name");
                    SelectionPanel.add(NameBar);
                    SelectionPanel.add(new JLabel("Team:"));
                    String[] TeamStrings = {"1","2"};
                    JComboBox TeamList = new JComboBox(TeamStrings);
                    SelectionPanel.add(TeamList);
                    if(debug){
                        if(NameBar.getText() != "Name")
                        {
                            // Only OK copies the values; Cancel or closing the dialog keeps the
                            // defaults of username Some guy, team 0 and localhost.
                            int result = JOptionPane.showConfirmDialog(null, SelectionPanel, "Connection", JOptionPane.OK_CANCEL_OPTION);
                             if (result == JOptionPane.OK_OPTION) {
                                String NameString = NameBar.getText();
                                String IPString = IPBar.getText();
                                boolean UseLocalhost = false;
                                System.out.println(IPString);
                                if(IPList.getSelectedItem() != "localhost"){
                                    UseLocalhost = false;
                                    IPString = IPBar.getText();
                                }
                                else{
                                    UseLocalhost = true;
                                    IPString = "localhost";
                                }



                                // Team 1 maps to 1 and any other choice to 2.
                                int TeamNumber = 0;
                                if(TeamList.getSelectedItem() == "1"){
                                    TeamNumber = 1;
                                }
                                else{TeamNumber = 2;}
                                teamNumber = TeamNumber;
                                username = NameString;
                                // serverAddress is the address the connection uses; with localhost
                                // chosen it keeps its default.
                                if (UseLocalhost == false){
                                    serverAddress = IPString;
                                    server = IPString;
                                }

                                
                             }

                        }
                    }


 // File selection dialog shown here
      SelectionLab1 me = new SelectionLab1();
        // The chooser offers files with the shp extension.
        File file = JFileDataStoreChooser.showOpenFile("shp", null);
        if (file == null) {
            return;
        }

        // main returns after this; the window and the listener thread keep running.
        me.displayShapefile(file);
        

    }





        /**
         * Builds the whole client in order: map and style first, with setGeometry before
         * createDefaultStyle, then gsClient from the same feature source, then the side panel,
         * listeners and window, and only after the window is visible the connection, whose
         * listener needs readyButton and the text areas to exist.
         */
        public void displayShapefile(File file) throws Exception {
        FileDataStore store = FileDataStoreFinder.getDataStore(file);
        featureSource = store.getFeatureSource();
        setGeometry();

        MapContent map = new MapContent();
        map.setTitle("Game 1");

        Style style = createDefaultStyle();
        Layer layer = new FeatureLayer(featureSource, style);
        map.addLayer(layer);

        mapFrame = new JMapFrame(map);
        mapFrame.enableToolBar(true);
        mapFrame.enableStatusBar(true);

        //Create GameState object
        gsClient = new GameState();
        // Locations are built from the same features the map draws, which is what lets
        // getLocationFromGameState match features by identifier.
        gsClient.setMapLocations(featureSource);

        // create a toolbar button that lets user to pick a feature
        JToolBar toolBar = mapFrame.getToolBar();
        JButton btn = new JButton("Select");
        toolBar.addSeparator();
        toolBar.add(btn);
        btn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // enable feature selection tool
                mapFrame.getMapPane().setCursorTool(new CursorTool() {

                    @Override
                    public void onMouseClicked(MapMouseEvent ev) {
                        if (ev.getButton() == MouseEvent.BUTTON1) {
                            selectFeatures(ev);
                        } else {
                            selectFeatures(ev);
                        }
                    }
                });
            }
        });

        tabbedPane = new JTabbedPane();

        // The list starts with one blank row that has no action behind it.
        String[] AssetData = {""};
        possibleActionList = new JList(AssetData);
        tempActionArray = new ArrayList<Action>();
        possibleActionList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent arg0)
			{
				// Acts only once the selection settles; it re-lays out the panels and changes no
				// game state.
				if (!arg0.getValueIsAdjusting())
				{

					if (possibleActionList.getSelectedIndex() != -1)
					{
					}
					tabbedPane.revalidate();
					AssetPane.revalidate();
					tabbedPane.updateUI();
				}
			}
		});
        AssetPane = new JScrollPane(possibleActionList);
        AssetPane.setPreferredSize(new Dimension(width/4-10,height/4));
        AssetPane.setVerticalScrollBarPolicy(
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        AssetPanel = new JPanel();
        AssetPanel.add(AssetPane);

        // Both text areas start with a single colon and cannot be edited by the user.
        consoleOutput = new JTextArea(":");
        consoleOutput.setEditable(false);
        consolePane = new JScrollPane(consoleOutput);
        consolePane.setPreferredSize(new Dimension(width/4-10,height/4));
        consolePane.setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        AssetPanel.add(consolePane);

        consoleInfo = new JTextArea(":");
        consoleInfo.setEditable(false);
        infoPane = new JScrollPane(consoleInfo);
        infoPane.setPreferredSize(new Dimension(width/4-10,height/4));
        infoPane.setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        AssetPanel.add(infoPane);

        
        //Ready button.
        readyButton = new Button("Ready"); 

        // With no action command set, the command is the button's label, so the label doubles as
        // the lock state: Ready sends the orders and locks, Unready sends an unlock request.
        readyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                if (ev.getActionCommand() == "Ready")
                {
                    readyButton.setLabel("Unready");
                    lockedIn = true;
                    sendLocalGameState();
                }
                // The event keeps the command from before the label changed above, so only one of
                // the two branches runs per click.
                if (ev.getActionCommand() == "Unready")
                {
                    readyButton.setLabel("Ready");
                    lockedIn = false;
                    sendUnlockRequest();
                }
            }
        });
        readyButton.setPreferredSize(new Dimension(width/4-50,20));

        AssetPanel.add(readyButton);

        //Add to tabbed panel placeholders.
        tabbedPane.addTab(username,AssetPanel);

        //Add a tab change listener.
        tabbedPane.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            if (e.getSource() instanceof JTabbedPane)
            {
                final JTabbedPane pane = (JTabbedPane) e.getSource();
                //Tab 0/ AssetPanel is the tab that we play
                if (pane.getSelectedIndex() == 1)
                {

                }
            }
        }
    });

            mapFrame.addComponentListener(new ComponentListener(){
                @Override
                public void componentHidden(ComponentEvent e){

                }
                @Override
                public void componentMoved(ComponentEvent e){
                }
                @Override
                public void componentResized(ComponentEvent e){
                    Component c;
                    c = e.getComponent();
                    // Records the new size, clamps it to between 800 by 600 and 1200 by 1000, then
                    // records it again. Dragging to 1500 by 700 stores 1500 by 700, the width
                    // check resizes to 1200 by 700, and the last ResizeWindow stores 1200 by 700.
                    ResizeWindow(c.getWidth(),c.getHeight());

                    //Limit the resizing to a maximum.
                    if(c.getWidth() > 1200+1)
                    c.setSize(1200,height);

                    if(c.getHeight() > 1000+1)
                    c.setSize(width,1000);

                    if(c.getWidth() < 800-1)
                    c.setSize(800,height);

                    if(c.getHeight() < 600-1)
                    c.setSize(width,600);


                    ResizeWindow(c.getWidth(),c.getHeight());
                }

                @Override
                public void componentShown(ComponentEvent e){

                }
            });


       // The side panel is added inside the map pane itself, its components flowing left to right
       // and wrapping.
       FlowLayout experimentLayout = new FlowLayout(FlowLayout.LEFT, 5, 10);
       AssetPanel.setLayout(experimentLayout);
        mapFrame.getMapPane().add(AssetPanel);


        // display the map frame
        mapFrame.setVisible(true);
       
        // Connects only after the interface exists, since updates from the listener thread write
        // to readyButton and the text areas.
        ConnectAndDoNetworking();

        mapFrame.getMapPane().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e){
                // Any key press redraws the unit symbols first.
                Paint();
                
                // Commands compare against lower-case characters, so only those letters trigger
                // them.
                int TypedCharacter = e.getKeyChar();

                //Cancel orders 'q'
                if (TypedCharacter == 'q'){
                    cancelCurrentUnitOrders();
                }

                //Toggle bounding boxes 'i'
                if (TypedCharacter == 'i'){
                // The new setting shows on the next Paint, which this same handler already ran
                // before the toggle.
                if (BoundingBoxesDebug){BoundingBoxesDebug = false;}
                else
                {BoundingBoxesDebug = true;}
                }

                //E
                if (TypedCharacter == 'e'){
                    // Sends a lock request without the orders and without changing lockedIn or the
                    // button, unlike the spacebar.
                    sendLockRequest();
                }

                //B
                if (TypedCharacter == 'b'){
                    sendMessageToServer("Test message");
                }

                //Previous action 'r'
                if (TypedCharacter == 'r'){
                    // r and f move the action selection up and down, stopping at the first and
                    // last rows.
                    if(    (possibleActionList.getSelectedIndex() - 1) >= 0   )
                        possibleActionList.setSelectedIndex(possibleActionList.getSelectedIndex() - 1);
                }

                //Next action 'f'
                if (TypedCharacter == 'f'){
                    if(    (possibleActionList.getSelectedIndex() + 1) < possibleActionList.getModel().getSize()  )
                        possibleActionList.setSelectedIndex(possibleActionList.getSelectedIndex() + 1);

                }
                //spacebar
                if(TypedCharacter == ' '){

                    // The spacebar mirrors the Ready button: locking sends the full local state,
                    // unlocking sends only an unlock request.
                    if(lockedIn){
                        lockedIn = false;
                        sendUnlockRequest();
                        readyButton.setLabel("Ready");
                    }
                    else{
                        readyButton.setLabel("Unready");
                        sendLocalGameState();
                        lockedIn = true;
                    }


                }

            }

            public void keyTyped(KeyEvent e){

            }
            public void keyReleased(KeyEvent e){
            }
    });


        

        // Redraws the unit symbols on mouse events, since map repaints draw over them.
        mapFrame.getMapPane().addMouseMotionListener(new MouseAdapter(){
            
        @Override
        public void mouseMoved(MouseEvent e){
            Paint();
            
        }

         @Override
         public void mousePressed(MouseEvent e){
             Paint();
         }

         @Override
         public void mouseReleased(MouseEvent e){
             Paint();
         }
        });

    }

    //Iterate through all the locations in the array list, and draw their units.
        public void Paint(){
            // Draws straight onto the map pane's current Graphics, outside any paint callback, so
            // the symbols last only until the pane next repaints; this is why key, mouse and
            // selection handlers call it again.
            Graphics2D gr2D = (Graphics2D)mapFrame.getMapPane().getGraphics();

            // For every location the feature's world bounds are mapped to screen pixels, and a 10
            // by 10 symbol is drawn with its top-left corner at the centre of that box.
            for(int i =0; i < gsClient.zoneArray.size(); i++){

                Location locationToGet = gsClient.zoneArray.get(i);
                
            SimpleFeature featureToUse = locationToGet.featureStored;
            // Feature bounds are truncated to whole numbers before the transform.
            Rectangle screenRect = new Rectangle((int)featureToUse.getBounds().getMinX(), (int)featureToUse.getBounds().getMinY(), (int)featureToUse.getBounds().getWidth(), (int)featureToUse.getBounds().getHeight());

            AffineTransform screenToWorld = null;
            if (mapFrame.getMapPane().getScreenToWorldTransform() != null){
               try {
                    // The inverse of screen-to-world is world-to-screen; a transform that cannot
                    // be inverted is printed and that location is skipped for this pass.
                    screenToWorld = mapFrame.getMapPane().getScreenToWorldTransform().createInverse();
               }
               catch(Exception e){e.printStackTrace();}
            }
            if (screenToWorld != null){
            Rectangle2D worldRect = screenToWorld.createTransformedShape(screenRect).getBounds2D();
            gr2D.setColor(Color.BLUE);
            ReferencedEnvelope bbox =
                    new ReferencedEnvelope(
                            worldRect,
                            mapFrame.getMapContent().getCoordinateReferenceSystem());


            //Draw the bounding box.
            gr2D.setColor(Color.RED);
            if (BoundingBoxesDebug){
            gr2D.drawRect((int)bbox.getMinX(), (int)bbox.getMinY(), (int)bbox.getWidth(), (int)bbox.getHeight());
            }


            //draw unit in centre of country bounding box
            int CentreX = (int)bbox.getMinX() + (int)(bbox.getWidth()/2);
            // Centre from the screen box: a box at x 100 with width 41 gives 100 + 20 = 120.
            int CentreY = (int)bbox.getMinY() + (int)(bbox.getHeight()/2);


            
            // Occupied cells get a black square, then the outline colour is chosen in priority
            // order: blue for IFF 1 and red otherwise, white when this user owns the unit, and
            // yellow when the cell is the current selection, each later choice overriding the
            // earlier.
            if (locationToGet != null && locationToGet.occupyingUnit != null){ gr2D.setColor(Color.BLACK);
            gr2D.fillRect(CentreX, CentreY, 10, 10);}

            if (locationToGet != null && locationToGet.occupyingUnit != null){if (locationToGet.occupyingUnit.IFF == 1){ gr2D.setColor(Color.BLUE);}
            else{gr2D.setColor(Color.RED);}}

                        if (locationToGet != null && locationToGet.occupyingUnit != null && locationToGet.occupyingUnit.owningPlayer.equals(username)){
            gr2D.setColor(Color.WHITE);}

            if(currentSelectedFeature != null){
            if(currentSelectedFeature.getIdentifier().equals(featureToUse.getIdentifier())){
            gr2D.setColor(Color.YELLOW);
            }
            }

            if (locationToGet != null && locationToGet.occupyingUnit != null)
            gr2D.drawRect(CentreX, CentreY, 10, 10);

            int leftX = CentreX;
            int rightX = CentreX+10;

            int middleX = CentreX+5;

            int topY = CentreY;
            int bottomY = CentreY+10;
            int middleY = CentreY+5;

            // The unit's ID picks the glyph drawn in the square: 1 a caret, 2 a diamond, 3 a plus,
            // and any other ID a cross.
            if (locationToGet.occupyingUnit != null){
                if (locationToGet.occupyingUnit.ID == 1){

            //draw ^
            gr2D.drawLine(leftX, bottomY, middleX, topY);
            gr2D.drawLine(rightX, bottomY, middleX, topY);
                }else if (locationToGet.occupyingUnit.ID == 2){
            //draw diamond
            gr2D.drawLine(leftX, middleY, middleX, topY);
            gr2D.drawLine(middleX, topY, rightX, middleY);

            gr2D.drawLine(rightX, middleY, middleX, bottomY);
            gr2D.drawLine(middleX, bottomY, leftX, middleY);
                }else if (locationToGet.occupyingUnit.ID == 3){
            //draw +
            gr2D.drawLine(leftX, middleY, rightX, middleY);
            gr2D.drawLine(middleX, bottomY, middleX, topY);
                }else{
            //draw X
            gr2D.drawLine(leftX, topY, rightX, bottomY);
            gr2D.drawLine(rightX, topY, leftX, bottomY);
                }
            }

    }
}


    gr2D.setColor(Color.RED);
    // The Graphics came from getGraphics, so it is disposed once every location has been drawn.
    gr2D.dispose();
}

    /**
     * Stores the new size, keeps LeftEdge at a third of the width, and resizes the frame; a width
     * of 1200 makes LeftEdge 400.
     */
    public void ResizeWindow(int NewX,int NewY){
        width = NewX;
        height = NewY;
        LeftEdge = width/3;
        mapFrame.setSize(width,height);
    }



     /**
      * Loops every 500 ms, printing the current time each pass. When AutoSubmit is on and the
      * player is unlocked it sends the local state and locks, as the Ready button does; an
      * interrupt is printed and the loop carries on.
      */
     public class HelloThread extends Thread {
    public void run() {
        while(true){
            Date CurrentTime = new Date();

            System.out.println(CurrentTime);
            try{
                Thread.sleep(500);
                if(!lockedIn && AutoSubmit){
                    readyButton.setLabel("Unready");
                    sendLocalGameState();
                    lockedIn = true;
                }

                
            }
            catch (InterruptedException e)
            {e.printStackTrace();}
    }
    }
}




}
