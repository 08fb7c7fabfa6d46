/*
 * Runs a turn-based multiplayer game server over TCP. main asks for AI counts and a shapefile,
 * setupMap loads its features into the GameState zones and places AI units, then start hands each
 * accepted socket to a ClientThread that exchanges serialized NetworkObject messages. Once every
 * connected client has locked in, advanceTurn gives AI units orders based on zones whose bounding
 * boxes meet their own, runs the client units' standing orders, removes dead units and broadcasts
 * the unit list and turn log. Client-list changes and turn processing synchronize on the Server
 * instance, and the adjacency and scratch lists are shared fields overwritten on each use.
 * setupMap must finish before start, because each client handshake places a unit in gs.zoneArray.
 */
package com.mycompany.tutorial;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.geotools.data.FileDataStore;
import org.geotools.data.FileDataStoreFinder;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.factory.CommonFactoryFinder;
import org.geotools.filter.AreaFunction;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.geotools.map.FeatureLayer;
import org.geotools.map.Layer;
import org.geotools.map.MapContent;
import org.geotools.styling.FeatureTypeStyle;
import org.geotools.styling.Rule;
import org.geotools.styling.Style;
import org.geotools.styling.StyleFactory;
import org.geotools.swing.JMapFrame;
import org.geotools.swing.data.JFileDataStoreChooser;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.GeometryDescriptor;
import org.opengis.filter.Filter;
import org.opengis.filter.FilterFactory2;
import org.opengis.geometry.BoundingBox;

public class Server {
    /**
     * Static counter that ClientThread pre-increments in its constructor, so the first connection
     * gets id 1; being static, it keeps counting across Server instances.
     */
    private static int uniqueId;
    /**
     * Connected clients: start appends under synchronized(this), and broadcast, updateBroadcast
     * and removePlayer remove entries; checkTurnsLockedIn reads every entry's lockedIn flag.
     */
    private ArrayList<ClientThread> ClientThreadList;
    /**
     * Names accepted at connect time, consulted only by the duplicate-name check in the
     * ClientThread constructor.
     */
    private ArrayList<String> ClientNameList;
    
    /**
     * Scratch list refilled by getPossibleEmptyLocations and read right afterwards by
     * createNewOrder; its contents are valid only until the next fill.
     */
    private ArrayList<Location> temporaryPossibleTargets = new ArrayList();
    /**
     * Scratch list of a unit's default actions, rebuilt inside createNewOrder before a random or
     * AI-level pick.
     */
    private ArrayList<Action> temporaryPossibleActions = new ArrayList();
    
    /**
     * Recreated on each generateAdjacentFeatures call only to supply a coordinate reference system
     * for envelopes, and disposed in that call's finally block.
     */
    private JMapFrame mapFrame;    
    
    /**
     * Shared source for the random first team of a turn, random unit placement and random fallback
     * choices of targets and actions.
     */
    Random generator = new Random();
    
    /**
     * Replaced by a fresh GameState in setupMap; zoneArray is the list of map locations that every
     * lookup in this class scans.
     */
    public GameState gs = new GameState();
    
    /**
     * HH:mm:ss stamp prepended by display, broadcast and updateBroadcast.
     */
    private SimpleDateFormat sdf;
    private int port;
    /**
     * Read only after accept returns, so clearing it with stop takes effect once one more
     * connection arrives.
     */
    private boolean keepGoing;
    
    int ServerCounter;
    int totalConnections = 0;
    /**
     * Raised by lock messages and lowered by unlock messages and updateBroadcast; its value is
     * reported to each new client, while the turn trigger uses the per-client lockedIn flags
     * instead.
     */
    int lockedConnections = 0;
    
    String StringToSend = "";
    
    /**
     * Exclusive upper bound for validCoordinates, so valid grid coordinates run from 0 to 24 on
     * each axis.
     */
    public int MaxGridSize = 25;
    /**
     * Kept parallel with adjacentLocationArray: entry i here is the featureStored of entry i
     * there, as both are appended together and cleared together in generateAdjacentFeatures.
     */
    ArrayList<SimpleFeature> adjacentFeatureArray = new ArrayList();
    ArrayList<Location> adjacentLocationArray = new ArrayList();
    
    private StyleFactory sf = CommonFactoryFinder.getStyleFactory();
    
    /**
     * Set by setupMap from the chosen shapefile, then read by setGeometry, gs.setMapLocations and
     * the map layer built in generateAdjacentFeatures.
     */
    private SimpleFeatureSource featureSource;
    /**
     * Both filled by setGeometry from the feature source's schema.
     */
    private String geometryAttributeName;
    
    private GeomType geometryType;
    private enum GeomType {POINT, LINE, POLYGON};

    /**
     * Prints to standard output with the current time; for example a message sent at 14:03:09
     * shows as "14:03:09 msg".
     */
    private void display(String msg) {
        System.out.println(sdf.format(new Date()) + " " + msg);
    }
    
    /**
     * Only stores settings; the listening socket is opened later by start, so setupMap can run
     * between the two.
     */
    public Server(int port) {
        this.port = port;
        sdf = new SimpleDateFormat("HH:mm:ss");
        ClientThreadList = new ArrayList();
        ClientNameList = new ArrayList();
    }
    
    /**
     * Blocks the calling thread for the server's life: each pass accepts one socket, builds its
     * ClientThread (whose constructor performs the whole login handshake on this thread),
     * registers it and starts it.
     */
    public void start() {
        keepGoing = true;
        try {
            // Thrown IOExceptions here, such as a port already in use, fall to the outer catch and
            // end start without accepting anything.
            ServerSocket serverSocket = new ServerSocket(port);
            
            while(keepGoing) {
                
                InetAddress address = InetAddress.getLocalHost();
                System.out.println("CURRENT IP ADDRESS: " + address.getHostAddress());
                display("Server waiting for Clients on port " + port + ".");
                display("Currently Hosting " + ClientThreadList.size() + " connections.");
                
                // Blocks until a client connects; a slow handshake in the ClientThread constructor
                // below delays the next accept.
                Socket socket = serverSocket.accept();
                
                // Re-checks the flag because stop may have been called while accept was blocked;
                // the just-accepted socket is then left to the shutdown loop below only if it was
                // registered, which it is not.
                if(!keepGoing) {
                    break;
                }
                

                System.out.println("Server socket opened");
                ClientThread t = new ClientThread(socket);
                // The constructor's catch blocks call close(), which closes the socket, so a
                // closed socket marks a failed handshake and the thread is neither listed nor
                // started.
                if(socket.isClosed()) continue; // its setup failed
                System.out.println("Client socket opened");
                
                // Guarded because client threads remove entries from the same list in synchronized
                // methods.
                synchronized(this) {
                    ClientThreadList.add(t);
                }
                
                t.start();
                System.out.println("Thread Started");
            }
            // Shutdown path: closes the listening socket, then each registered client's input,
            // output and socket, continuing past per-client IOExceptions.
            try {
                serverSocket.close();
                for(int i = 0; i < ClientThreadList.size(); i++) {
                    ClientThread tc = ClientThreadList.get(i);
                    try {
                        tc.sInput.close();
                        tc.sOutput.close();
                        tc.socket.close();
                    }
                    catch(IOException ioE) {
                        display("Exception when closing threads: " + ioE);
                    }
                }
            }
            catch(Exception e) {
                display("Exception closing the server and clients: " + e);
            }
        }
        catch (IOException e) {
            String msg = sdf.format(new Date()) + " Exception on new ServerSocket: " + e + "\n";
            display(msg);
        }
    }
    
    /**
     * Only clears the flag; start leaves its loop after the next accept returns.
     */
    protected void stop() {
        keepGoing = false;
    }
    
    /**
     * Sends a type-1 chat message stamped with the current time to every client, dropping any
     * client whose write fails.
     */
    private synchronized void broadcast(String message) {
        String messageLf = sdf.format(new Date()) + " " + message + "\n";

        System.out.print(messageLf);
        
        NetworkObject objectToBroadcast = new NetworkObject(new ChatMessage(1, messageLf));
        
        // Iterates from the end so remove(i) does not shift entries that have not been visited
        // yet.
        for(int i = ClientThreadList.size(); --i >= 0;) {
            ClientThread ct = ClientThreadList.get(i);
            if(!ct.writeMsg(objectToBroadcast)) {
                ClientThreadList.remove(i);
                display("Disconnected Client " + ct.username + " removed from list.");
            }
        }
    }

    /**
     * Advances the turn only when every listed client has lockedIn set; the lockedConnections
     * counter plays no part in this test.
     */
    private synchronized void checkTurnsLockedIn()
    {
        boolean allLocked = true;
        
        for(int i = ClientThreadList.size(); --i >= 0;) {
            ClientThread ct = ClientThreadList.get(i);
            if(!ct.lockedIn) allLocked = false;
        }
        
        // advanceTurn is also synchronized on this instance, and the lock is re-entrant, so the
        // call proceeds on the current thread.
        if(allLocked) advanceTurn();
    }
    
    /**
     * Returns the unit of another IFF whose position is nearest by Euclidean distance truncated to
     * int, or null when unitToUse is null or no enemy exists. Example: from (0,0) with enemies at
     * (3,4) and (6,8), distances 5 and 10 give the unit at (3,4); the strict comparison keeps the
     * earlier zone on ties, and the 50000 start ignores anything at least that far.
     */
    private synchronized Unit getNearestTarget(Unit unitToUse) {
        int smallestDistance = 50000;
        Unit unitToStore = null;
        
        if(unitToUse != null) {
            for(int j = 0; j < gs.zoneArray.size(); j++) {
                if(gs.zoneArray.get(j).occupyingUnit != null) {
                    Unit potentialTarget = gs.zoneArray.get(j).occupyingUnit;
                    
                    if((potentialTarget != unitToUse) && (potentialTarget.IFF != unitToUse.IFF)) {
                                int distance = (int) DistanceBetweenTwoPoints(potentialTarget.X, potentialTarget.Y, unitToUse.X, unitToUse.Y);
                                if(distance < smallestDistance) {
                                    unitToStore = gs.zoneArray.get(j).occupyingUnit;
                                    smallestDistance = distance;
                                }
                        }
                    }   
                }
            }
        
        return unitToStore;
    }
    
    /**
     * Collects the unoccupied entries of adjacentLocationArray; the result depends only on that
     * list, so generateAdjacentFeatures must first have run for the unit's own zone.
     */
    private synchronized void getPossibleEmptyLocations(Unit unitToUse, Unit targetUnit, Action actionToUse) {
        temporaryPossibleTargets.clear();        
        
        for(int j = 0; j < adjacentLocationArray.size(); j++) {
            if(adjacentLocationArray.get(j).occupyingUnit == null) {
                temporaryPossibleTargets.add(adjacentLocationArray.get(j));
            }
        }
    }
    
    /**
     * Example: (24, 0) returns true, while (25, 0) or (-1, 3) returns false.
     */
    public boolean validCoordinates(int X, int Y) {
        if((X >= 0) && (X < MaxGridSize)) {
            if((Y >= 0) && (Y < MaxGridSize)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * The answer depends only on whether targetFeature is in adjacentFeatureArray, which reflects
     * the last generateAdjacentFeatures call.
     */
    public boolean inRange(Action actionToUse, SimpleFeature originFeature, SimpleFeature targetFeature) {
        //Check for normal units
        if(adjacentFeatureArray.contains(targetFeature))
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Builds a style with one FeatureTypeStyle holding a single empty Rule; it exists only so
     * generateAdjacentFeatures can construct a FeatureLayer.
     */
    private Style createDefaultStyle() {
        Rule rule = sf.createRule();
        
        FeatureTypeStyle fts = sf.createFeatureTypeStyle();
        fts.rules().add(rule);

        Style style = sf.createStyle();
        style.featureTypeStyles().add(fts);

        return style;
    }
    
    /**
     * Matches by object identity, not equals, and returns null when the unit occupies no zone.
     */
    public SimpleFeature getContainingFeature(Unit unitToFind) {
        for(int j = 0; j < gs.zoneArray.size(); j++) {
            if(gs.zoneArray.get(j).occupyingUnit != null) {
                if(gs.zoneArray.get(j).occupyingUnit == unitToFind) {
                    return gs.zoneArray.get(j).featureStored;
                }
            }
        }
        
        return null;
    }
 
    /**
     * Rebuilds the two parallel adjacency lists for featureToUse. A null feature or one with area
     * 30 or less leaves both lists empty. Otherwise each zone whose integer bounding box overlaps,
     * touches, contains or is contained by the source box, and whose own area exceeds 30, is
     * added. The source zone's box contains itself, so it is included as well. Any exception is
     * printed and swallowed, which can leave the lists partly filled.
     */
    public void generateAdjacentFeatures(SimpleFeature featureToUse) {
        adjacentFeatureArray.clear();
        adjacentLocationArray.clear();
        FilterFactory2 ff = CommonFactoryFinder.getFilterFactory2();
        
        try {
            if(featureToUse != null)
            {
                AreaFunction areaHandler = new AreaFunction();
                Geometry geom = (Geometry) featureToUse.getDefaultGeometry();
                
                // Area is in the shapefile's own map units, so the threshold of 30 depends on the
                // data's coordinate system.
                if(areaHandler.getArea(geom) > 30) {
                        MapContent map = new MapContent();
                        map.setTitle("Feature selection tool example");

                        // The frame and layer are built only so the map content can supply a
                        // coordinate reference system for the envelopes below.
                        mapFrame = new JMapFrame(map);
                        
                        Style style = createDefaultStyle();

                        mapFrame.getMapPane().setMapContent(map);

                        Layer layer = new FeatureLayer(featureSource, style); 
                        map.addLayer(layer);                    
                    
                    BoundingBox CountryBox = featureToUse.getBounds();
                    Rectangle r2 = new Rectangle();
                    // Casting to int truncates the box: a minimum X of 10.7 and width of 3.9
                    // become a rectangle starting at 10 with width 3.
                    r2.setLocation((int) CountryBox.getMinX(), (int) CountryBox.getMinY()); 
                    r2.setSize((int) CountryBox.getWidth(), (int) CountryBox.getHeight()); 
                    ReferencedEnvelope bbox2 = new ReferencedEnvelope(r2, mapFrame.getMapContent().getCoordinateReferenceSystem() ); 
                    
                    try {
                        for(int j = 0; j < gs.zoneArray.size(); j++) {
                            
                            SimpleFeature feature = gs.zoneArray.get(j).featureStored;
                            
                            BoundingBox CountryBoxToCheck = feature.getBounds();
                            Rectangle r3 = new Rectangle();
                            r3.setLocation((int) CountryBoxToCheck.getMinX(), (int) CountryBoxToCheck.getMinY()); 
                            r3.setSize((int) CountryBoxToCheck.getWidth(), (int) CountryBoxToCheck.getHeight());
                            ReferencedEnvelope bbox3 = new ReferencedEnvelope( r3, mapFrame.getMapContent().getCoordinateReferenceSystem() ); 
                            
                            // The literals refer only to the two envelopes, so evaluating against
                            // feature at the next test depends solely on the boxes, not on the
                            // feature's attributes.
                            Filter overlapFilter = ff.overlaps( ff.literal( bbox2 ), ff.literal( bbox3 ) );
                            Filter withinFilter = ff.contains( ff.literal( bbox3 ), ff.literal( bbox2 ) );
                            
                            Filter withoutFilter = ff.contains( ff.literal( bbox2 ), ff.literal( bbox3 ) );
                            Filter touchFilter = ff.touches( ff.literal( bbox2 ), ff.literal( bbox3 ) );
                            
                            Filter twoFilters = ff.or( overlapFilter, withinFilter );
                            Filter threeFilters = ff.or( twoFilters, touchFilter );
                            Filter allFilters = ff.or( threeFilters, withoutFilter );
                            
                                if( allFilters.evaluate(feature) ) {
                                    Geometry geom2 = (Geometry) feature.getDefaultGeometry();
                                    
                                    if(areaHandler.getArea(geom2) > 30) {
                                         adjacentLocationArray.add(gs.zoneArray.get(j));
                                         adjacentFeatureArray.add(feature);
                                     }
                                } 

                        }

                    } finally {
                        // Runs even when the loop throws, so each call releases the frame it
                        // created.
                        mapFrame.dispose();
                    }
                }
            }
            else System.out.println("No Country Found");
        
        } catch (Exception ex) {
            ex.printStackTrace();
        }  
    }
    
    /**
     * Appends orders to unitToUse.standingOrders in up to three tiers, each tried only if the
     * previous one added nothing. First, every aggressive action gets an order on the target when
     * the target occupies an adjacent zone. Second, every movement action gets an order toward the
     * empty adjacent zone nearest the target. Third, one default action is aimed at that nearest
     * empty zone if the unit's order queue has room.
     */
    private synchronized void createNewOrder(Unit unitToUse, Unit targetUnit) {
        // Must come first because both the attack check and getPossibleEmptyLocations read the
        // adjacency lists this fills.
        generateAdjacentFeatures(getContainingFeature(unitToUse));
        boolean orderMade = false;
        
        for(int j = 0; j < unitToUse.unitActions.size(); j++) { 
            if(unitToUse.unitActions.get(j).aggressiveAction) {
                for(int i = 0; i < adjacentLocationArray.size(); i++) {
                    // Adds one order per aggressive action, so a unit with two such actions queues
                    // two attacks.
                    if(adjacentLocationArray.get(i).occupyingUnit == targetUnit)
                    {
                        Action orderToSet = new Action(unitToUse.unitActions.get(j).ID, unitToUse.X, unitToUse.Y, targetUnit.X, targetUnit.Y);
                        orderToSet.setOwningPlayer(unitToUse.owningPlayer);
                        orderToSet.setIFF(unitToUse.IFF);
                        
                        unitToUse.standingOrders.add(orderToSet);
                        orderMade = true;
                    }
                }
            }
        }

        if(!orderMade) {
            for(int j = 0; j < unitToUse.unitActions.size(); j++) {
                if(unitToUse.unitActions.get(j).movementAction) {
                    Location locationToUse = null;
                    temporaryPossibleTargets.clear();

                    getPossibleEmptyLocations(unitToUse, targetUnit, unitToUse.unitActions.get(j));

                    int ShortestDistance = 5000;

                    for(int i = 0; i < temporaryPossibleTargets.size(); i++)
                    {
                        // Distances are truncated to int and compared strictly, so the first of
                        // several equally near zones wins; 5000 acts as the ceiling.
                        if( (int) DistanceBetweenTwoPoints(targetUnit.X,targetUnit.Y, temporaryPossibleTargets.get(i).xPos,temporaryPossibleTargets.get(i).yPos)<ShortestDistance)
                        {
                            ShortestDistance = (int) DistanceBetweenTwoPoints(targetUnit.X,targetUnit.Y, temporaryPossibleTargets.get(i).xPos,temporaryPossibleTargets.get(i).yPos);
                            locationToUse = temporaryPossibleTargets.get(i);
                        }
                    }
                    
                    if(locationToUse != null) {
                        Action orderToSet = new Action(unitToUse.unitActions.get(j).ID, unitToUse.X, unitToUse.Y, locationToUse.xPos, locationToUse.yPos);
                        orderToSet.setOwningPlayer(unitToUse.owningPlayer);
                        orderToSet.setIFF(unitToUse.IFF);
                        
                        unitToUse.standingOrders.add(orderToSet);
                        orderMade = true;
                    }
                    else 
                    {
                        // Reached only when every empty adjacent zone is at least 5000 away from
                        // the target, because otherwise the nearest-zone loop already chose one.
                        if(temporaryPossibleTargets.size() > 0) {
                            locationToUse = temporaryPossibleTargets.get(generator.nextInt(temporaryPossibleTargets.size()));
                            
                            if(locationToUse != null) {
                                Action orderToSet = new Action(unitToUse.unitActions.get(j).ID, unitToUse.X, unitToUse.Y, locationToUse.xPos, locationToUse.yPos);
                                orderToSet.setOwningPlayer(unitToUse.owningPlayer);
                                orderToSet.setIFF(unitToUse.IFF);

                                unitToUse.standingOrders.add(orderToSet);
                                orderMade = true;
                            }
                        }
                    }
                }
            }
        }
        
        if(!orderMade) {
            temporaryPossibleActions.clear();
            
            for(int j = 0; j < unitToUse.unitActions.size(); j++) {
                if(unitToUse.unitActions.get(j).defaultAction) temporaryPossibleActions.add(unitToUse.unitActions.get(j));
            }
            
            if(temporaryPossibleActions.size() > 0) {
                // Random choice among default actions, overridden for AI level 2, where target ID
                // 1 selects the first default action, ID 2 the second and any other ID the third.
                Action actionToUse = temporaryPossibleActions.get(generator.nextInt(temporaryPossibleActions.size()));
                
                if(unitToUse.AILevel == 2) {
                    if(targetUnit.ID == 1) actionToUse = temporaryPossibleActions.get(0);
                    else if(targetUnit.ID == 2) actionToUse = temporaryPossibleActions.get(1);
                    else actionToUse = temporaryPossibleActions.get(2);
                }
                
                Location locationToUse = null;
                temporaryPossibleTargets.clear();

                getPossibleEmptyLocations(unitToUse, targetUnit, actionToUse);

                int ShortestDistance = 5000;

                for(int i = 0; i < temporaryPossibleTargets.size(); i++)
                {
                    if( (int) DistanceBetweenTwoPoints(targetUnit.X,targetUnit.Y, temporaryPossibleTargets.get(i).xPos,temporaryPossibleTargets.get(i).yPos)<ShortestDistance)
                    {
                        ShortestDistance = (int) DistanceBetweenTwoPoints(targetUnit.X,targetUnit.Y, temporaryPossibleTargets.get(i).xPos,temporaryPossibleTargets.get(i).yPos);
                        locationToUse = temporaryPossibleTargets.get(i);
                    }
                }

                if(locationToUse != null) {
                    int turnDuration = 0;
                    boolean actionPossible = true;
                    
                    Action orderToSet = new Action(actionToUse.ID, unitToUse.X, unitToUse.Y, locationToUse.xPos, locationToUse.yPos);
                    
                    //calculate turn duration
                    for(int i = 0; i < unitToUse.standingOrders.size(); i++)
                    {
                        turnDuration += unitToUse.standingOrders.get(i).orderTurnDuration;
                    }
                    
                    //if the number of turns that the orders will go over is greater than the number of turns that this unit can store, do not process the current order
                    if(unitToUse.maximumOrderQueueSize < (turnDuration + orderToSet.orderTurnDuration)) actionPossible = false;
                    
                    if(actionPossible)
                    {
                        orderToSet.setOwningPlayer(unitToUse.owningPlayer);
                        orderToSet.setIFF(unitToUse.IFF);

                        unitToUse.standingOrders.add(orderToSet);
                        orderMade = true;
                    }
                }
            }
        }
    }
    
    /**
     * Returns the first unit in zone order that is AI-controlled (status "Aggressive", set in
     * addNewStartingUnit), not yet processed this turn and on the given team, or null if none
     * remains.
     */
    public Unit getIdleAIUnitByTeam(int teamID) {
        for(int j = 0; j < gs.zoneArray.size(); j++) {
            if(gs.zoneArray.get(j).occupyingUnit != null) {
                Unit unitToUse = gs.zoneArray.get(j).occupyingUnit;
                
                if(unitToUse.status.equals("Aggressive"))
                    {
                        if(!unitToUse.ordersProcessed) { // skip units whose orders have already been processed this turn
                            if(unitToUse.IFF == teamID) {
                                return unitToUse;
                            }
                        }
                    }
                }
            }
            
        return null;
    }
    
    /**
     * Resolves one turn. AI units act first, alternating teams starting from a random one, each
     * getting new orders against its nearest enemy and executing its queue at once. Client units'
     * queued orders then run in zone order. Finally dead or marked units are removed, flags and
     * coordinates are reset, victory is checked and the log is broadcast to all clients.
     */
    private synchronized void advanceTurn() {
        
        gs.turnNumber ++;
        String logUpdates = "Turn " + gs.turnNumber + ":\n";
        
        Unit unitToUse = null;
        
        // nextInt(2) yields 0 or 1, so the starting team is 1 or 2 with equal chance.
        int teamID = 1 + generator.nextInt(2);
        
        unitToUse = getIdleAIUnitByTeam(teamID);
        
        // Terminates because each pass sets ordersProcessed on the chosen unit, so
        // getIdleAIUnitByTeam eventually finds no unit on either team.
        while(unitToUse != null) {
            Unit unitToTarget = getNearestTarget(unitToUse);

            // With no enemy left, no new order is created, but orders already queued still run
            // below.
            if(unitToTarget != null) createNewOrder(unitToUse, unitToTarget);
            
            //process orders
                     
                        for(int m = 0; m < unitToUse.standingOrders.size(); m++) {
                            
                            if(!unitToUse.ordersProcessed)
                            {
                                Action orderToProcess = unitToUse.standingOrders.get(m);

                                // After each successful action every zone is swept for dead units,
                                // so later AI units in this turn no longer choose them as targets.
                                if(orderToProcess.isActionPossible(gs)) {
                                    orderToProcess.attemptAction(gs);
                                    
                                    for(int i = 0; i < gs.zoneArray.size(); i++) {
                                        if(gs.zoneArray.get(i).occupyingUnit != null) {
                                            if(gs.zoneArray.get(i).occupyingUnit.isDead()) {
                                                logUpdates = logUpdates + gs.zoneArray.get(i).occupyingUnit.flavourText + "(" + gs.zoneArray.get(i).occupyingUnit.IFF + ") was killed. " + ":\n";
                                                gs.zoneArray.get(i).occupyingUnit = null;
                                            }
                                        }
                                    }
                                }
                                else {  
                                    logUpdates = logUpdates + unitToUse.flavourText + " was unable to " + orderToProcess.flavourText + "\n";
                                }

                                // Removing and stepping m back keeps the loop at index 0,
                                // consuming the queue front to back.
                                unitToUse.standingOrders.remove(m); 
                                m--;
                            }
                        }
                        
                        unitToUse.standingOrders.clear(); //clear standing orders, after processing
                        // Marks the unit so getIdleAIUnitByTeam skips it for the rest of this
                        // turn; the flag is cleared in the reset pass below.
                        unitToUse.ordersProcessed = true; // flagged that orders have been made and processed   
                        
                        //switch team
                        if(teamID == 1) {teamID = 2;}
                        else {teamID = 1;}
                        
                        unitToUse = getIdleAIUnitByTeam(teamID);
                        
                        // If the other team has no idle AI unit, the same team keeps acting until
                        // it also runs out.
                        if(unitToUse == null) {
                            //switch back if no found units from other team
                            if(teamID == 1) {teamID = 2;}
                            else {teamID = 1;}
                        
                            unitToUse = getIdleAIUnitByTeam(teamID);
                        }                    
        }
        
                    
        
        // Client-controlled units run their queued orders in zoneArray order; units already marked
        // for death execute nothing, but their queues are still cleared.
        for(int j = 0; j < gs.zoneArray.size(); j++) {
            if(gs.zoneArray.get(j).occupyingUnit != null) {
                unitToUse = gs.zoneArray.get(j).occupyingUnit;
                    
                if(!unitToUse.status.equals("Aggressive")) {
                    for(int m = 0; m < unitToUse.standingOrders.size(); m++) { //process client orders
                        if (unitToUse.markedForDeath == false) {
                            if(!unitToUse.ordersProcessed) { // skip units whose orders have already been processed this turn
                                Action orderToProcess = unitToUse.standingOrders.get(m);
                                
                                if(orderToProcess.isActionPossible(gs)) {
                                    orderToProcess.attemptAction(gs);
                                }
                                else {
                                    logUpdates = logUpdates + unitToUse.flavourText + " was unable to " + orderToProcess.flavourText + "\n";
                                }

                                unitToUse.standingOrders.remove(m);
                                m--;
                            }
                        }
                    }
                    
                    unitToUse.standingOrders.clear(); //clear standing orders, after processing
                    unitToUse.ordersProcessed = true; // flagged that orders have been made and processed
                }
            }
        }
        
        // Killed units are removed only after all client orders ran, so a unit killed by an
        // earlier client order is still on the map for later ones.
        for(int j = 0; j < gs.zoneArray.size(); j++) {
            if(gs.zoneArray.get(j).occupyingUnit != null) {
                unitToUse = gs.zoneArray.get(j).occupyingUnit;
                
                if((unitToUse.markedForDeath) || (unitToUse.isDead())) {
                    logUpdates = logUpdates + unitToUse.flavourText + "(" + unitToUse.IFF + ") was killed. " + ":\n";
                    gs.zoneArray.get(j).occupyingUnit = null;
                }
            }
        }
        
        // Re-syncs each unit's coordinates with the zone holding it and clears ordersProcessed so
        // the next turn starts fresh.
        for(int j = 0; j < gs.zoneArray.size(); j++) {
            if(gs.zoneArray.get(j).occupyingUnit != null) {
                unitToUse = gs.zoneArray.get(j).occupyingUnit;
                unitToUse.ordersProcessed = false;
                unitToUse.setCoords(gs.zoneArray.get(j).xPos, gs.zoneArray.get(j).yPos);
            }
        }
        
        boolean team1Found = false;
        boolean team2Found = false;
        
        // Victory is declared only when exactly one of teams 1 and 2 still has units; with none
        // left, no message is added, and other IFF values are ignored.
        for(int j = 0; j < gs.zoneArray.size(); j++) {
            if(gs.zoneArray.get(j).occupyingUnit != null) {
                if(gs.zoneArray.get(j).occupyingUnit.IFF == 1) {team1Found = true;}
                else if(gs.zoneArray.get(j).occupyingUnit.IFF == 2) {team2Found = true;}
            }
        }
        
        if((team1Found == true) && (team2Found == false)) {
            logUpdates = logUpdates + "Team 1 is victorious.";
        }
        else if((team1Found == false) && (team2Found == true)) {
            logUpdates = logUpdates + "Team 2 is victorious.";
        }
               
        // Also clears every client's lock, which is what lets the next turn start.
        updateBroadcast(logUpdates);        
    }
    
    /**
     * Removes only the first entry with a matching id; the player's unit stays on the map.
     */
    synchronized void removePlayer(int id) {
        for(int i = 0; i < ClientThreadList.size(); i++) {
            ClientThread ct = ClientThreadList.get(i);
            
            if(ct.id == id)  {
                ClientThreadList.remove(i);
                return;
            }
        }
    }
    
    /**
     * Places a new unit on a random empty zone, trying at most 100 random picks, so it can add
     * nothing even when space exists. Example: with 200 zones and one empty, each pick hits it
     * with chance 1/200, and all 100 picks miss with probability about 0.61. AI units get status
     * "Aggressive", which is what marks them for automatic play.
     */
    public void addNewStartingUnit(String username, int clientTeamNumber, int id, boolean AI) {
        boolean spacesRemaining = false;
        
        for(int j = 0; j < gs.zoneArray.size(); j++) {
                if(gs.zoneArray.get(j).occupyingUnit == null)
                {
                    spacesRemaining = true; 
                }   
            }
        
        if((gs.zoneArray.size() > 0) && (spacesRemaining == true))
        {
            boolean UnitAdded = false;
            int Attempts = 0;
            
            while((UnitAdded == false) && Attempts < 100)
            {
                int valueToAttempt = generator.nextInt(gs.zoneArray.size());
                Location locationToAttempt = gs.zoneArray.get(valueToAttempt);
                
                if(locationToAttempt.occupyingUnit == null)
                {
                    locationToAttempt.occupyingUnit = new Unit(101, username);   
                    locationToAttempt.occupyingUnit.IFF = clientTeamNumber;
                    locationToAttempt.occupyingUnit.setCoords(gs.zoneArray.get(valueToAttempt).xPos, gs.zoneArray.get(valueToAttempt).yPos);
                    
                    if(AI) locationToAttempt.occupyingUnit.status = "Aggressive";
                    
                    UnitAdded = true;
                }
                
                Attempts++;
            }
        }  
    }

    public static void main(String[] args) {
        
        JPanel SelectionPanel = new JPanel();
       
        SelectionPanel.add(new JLabel("Number of Team 1 AI Players:"));
        String[] AIValues = {"0", "1", "2", "3", "4", "5", "6", "7", "8"};
        JComboBox AIList = new JComboBox(AIValues);
        SelectionPanel.add(AIList);
        SelectionPanel.add(new JLabel("Number of Team 2 AI Players:"));
        String[] AIValues2 = {"0", "1", "2", "3", "4", "5", "6", "7", "8"};
        JComboBox AIList2 = new JComboBox(AIValues2);
        SelectionPanel.add(AIList2);
              
        int Team1AIs = 0;
        int Team2AIs = 0;
        
        // Closing or cancelling the dialog leaves both AI counts at 0.
        int result = JOptionPane.showConfirmDialog(null, SelectionPanel, "Connection", JOptionPane.OK_CANCEL_OPTION);
        
        if (result == JOptionPane.OK_OPTION) {
            // The selected index equals the chosen count because the choices are "0" through "8"
            // in order.
            Team1AIs = AIList.getSelectedIndex();
            Team2AIs = AIList2.getSelectedIndex();
        }
        
        //get via file chooser
        File file = JFileDataStoreChooser.showOpenFile("shp", null);        
        if (file == null) {
            return;
        }
                
        // start server            
        int portNumber = 1500;
        // No arguments keep port 1500, one argument must parse as an int, and two or more exit
        // without starting.
        switch(args.length) {                
            case 0:
                break;
            case 1:
                try {
                    portNumber = Integer.parseInt(args[0]);
                    break;
                        }catch(Exception e) {
                            System.out.println("Invalid port number.");
                        return;
                        }
                    default:
                    System.out.println("Too many server arguments. ");
            return;
        }
        Server server = new Server(portNumber);
        
        
        
        // The map is loaded before start so zones exist when the first client's handshake places
        // its unit.
        server.setupMap(file, Team1AIs, Team2AIs);       
        server.start();
    }
    
    /**
     * Loads the shapefile's features, classifies their geometry, replaces gs with a GameState
     * built from them and places the requested AI units. AI names are numbered across both teams:
     * with 2 team-1 AIs and 1 team-2 AI the names are "AI 1", "AI 2" and "AI 3".
     */
    public void setupMap(File file, int Team1AIs, int Team2AIs) {
        
         try {
                FileDataStore store = FileDataStoreFinder.getDataStore(file);
                featureSource = store.getFeatureSource();
                
            } 
         catch (Exception e) { System.out.println(e);}
        
        setGeometry();
        
        gs = new GameState();
        
        gs.setMapLocations(featureSource);
        
        //add Random Units with AI behaviour
        int NumberOfAIs = 1;       
        
        for(int i = 0; i< Team1AIs; i++) {
        addNewStartingUnit("AI " + NumberOfAIs, 1, 101, true);
        NumberOfAIs++;
        }
        
        for(int i = 0; i< Team2AIs; i++) {
        addNewStartingUnit("AI " + NumberOfAIs, 2, 101, true);
        NumberOfAIs++;
        }
    }
    
    /**
     * Sends every client a type-11 message carrying the turn log and all units on the map,
     * clearing each client's lock and lowering lockedConnections for those that were locked;
     * clients whose write fails are dropped. ClientThread.run calls it with an empty log to give a
     * new client the current board.
     */
    public synchronized void updateBroadcast(String logUpdates) { 
        NetworkObject objectToBroadcast = new NetworkObject(new ChatMessage(11, "Updated game sent: " + sdf.format(new Date())));
        objectToBroadcast.turnResults = logUpdates;
        compileUnitsForTransfer(objectToBroadcast);

        for(int i = ClientThreadList.size(); --i >= 0;) {
            ClientThread ct = ClientThreadList.get(i);
            
            if(ct.lockedIn) lockedConnections--;
            ct.lockedIn = false;
            
            if(!ct.writeMsg(objectToBroadcast)) {
                ClientThreadList.remove(i);
                display("Disconnected Client " + ct.username + " removed from list.");
            }
        }
    }
    

    /**
     * Adds the live Unit objects in zone order; writeMsg serializes their state at send time.
     */
    public void compileUnitsForTransfer(NetworkObject objectToBroadcast)
    {
        //Compile array of all units on the map to send to the clients
        for(int i = 0; i < gs.zoneArray.size(); i++) {
            if(gs.zoneArray.get(i).occupyingUnit != null) { 
                objectToBroadcast.unitTransferArray.add(gs.zoneArray.get(i).occupyingUnit);
            }
        }
    }
    
    /**
     * Matches each received unit to the server unit at the same coordinates and copies its orders
     * only when that unit's owningPlayer equals the sender's username; received units at other
     * coordinates are ignored.
     */
    public synchronized void receiveGameUpdate(ArrayList<Unit> receivedUnits, String sender)
    {
        for(int j = 0; j < receivedUnits.size(); j++) {
            for(int i = 0; i < gs.zoneArray.size(); i++) {
                if(gs.zoneArray.get(i).occupyingUnit != null) {
                    if((receivedUnits.get(j).X == gs.zoneArray.get(i).xPos) && (receivedUnits.get(j).Y == gs.zoneArray.get(i).yPos)) {
                        if(gs.zoneArray.get(i).occupyingUnit.owningPlayer.equals(sender))
                            updateUnitOrders(receivedUnits.get(j), gs.zoneArray.get(i).occupyingUnit);
                    } 
                }      
            }
        }
    }
    
    /**
     * Copies the standing-order list reference and destination from the received unit; if either
     * unit is null, nothing changes.
     */
    public void updateUnitOrders(Unit newUnit, Unit oldUnit) {
        if(newUnit != null) {
            if(oldUnit != null) {
                oldUnit.standingOrders = newUnit.standingOrders;
                oldUnit.destinationX = newUnit.destinationX;
                oldUnit.destinationY = newUnit.destinationY;
            }
        }
    }
    
    /**
     * Indexes gs.Map directly, so x and y must lie within its bounds or the array access throws.
     */
    public void updateUnitOrders(Unit unitToUse, int x, int y) {
        if(gs.Map[x][y] != null) {
            if(gs.Map[x][y].occupyingUnit != null) {
                
                if(unitToUse != null) {
                    gs.Map[x][y].occupyingUnit.standingOrders = unitToUse.standingOrders;
                    gs.Map[x][y].occupyingUnit.destinationX = unitToUse.destinationX;
                    gs.Map[x][y].occupyingUnit.destinationY = unitToUse.destinationY;
                }
            }
        }
    }
    
    /**
     * Euclidean distance: from (1,1) to (4,5) the differences are 3 and 4, giving 5.0.
     */
    public double DistanceBetweenTwoPoints(int x1, int y1, int x2, int y2) {
        double value = Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
        if(value < 0) value = value* -1;
        return value; 
    }
    
    /**
     * Maps the schema's geometry binding to a GeomType: polygon and multipolygon become POLYGON,
     * line string and multi-line string become LINE, and any other binding becomes POINT.
     */
    private void setGeometry() {
        GeometryDescriptor geomDesc = featureSource.getSchema().getGeometryDescriptor();
        geometryAttributeName = geomDesc.getLocalName();

        Class<?> clazz = geomDesc.getType().getBinding();

        if (Polygon.class.isAssignableFrom(clazz) || MultiPolygon.class.isAssignableFrom(clazz)) {
            geometryType = GeomType.POLYGON;

        } else if (LineString.class.isAssignableFrom(clazz) || MultiLineString.class.isAssignableFrom(clazz)) {
            geometryType = GeomType.LINE;

        } else {
            geometryType = GeomType.POINT;
        }
    }

      

    /**
     * Owns one client connection: the constructor runs the login handshake on the accepting
     * thread, and run then loops reading NetworkObject messages until the client logs out or the
     * stream fails.
     */
    class ClientThread extends Thread {
        Socket socket;
        ObjectInputStream sInput;
        ObjectOutputStream sOutput;
        BufferedOutputStream buffer;
        int id;
        String username;
        ChatMessage cm;
        NetworkObject objectReceived;
        NetworkObject objectToSend;
        String date;
        boolean lockedIn = false;
        
        ClientThread(Socket socket) {
            // Runs only on the accepting thread, one connection at a time, so ids are assigned in
            // connection order.
            id = ++uniqueId;
            totalConnections++;
            this.socket = socket;
            
            System.out.println("Creating Object Input/Output Streams");
            try {
                
                // The output stream is created and flushed through writeMsg before the input
                // stream, because ObjectInputStream's constructor blocks until the peer's stream
                // header arrives; opening input first on both ends would leave each side waiting.
                sOutput = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));   
                objectToSend = new NetworkObject(new ChatMessage(1, "Number of Locked Connections:" + lockedConnections));
                writeMsg(objectToSend);
                System.out.println("Object written");
                
                sInput  = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
                // Set before the first readObject, as the filter must be; classes outside the app
                // package, java.lang and java.util are rejected with an InvalidClassException,
                // which the IOException catch below handles.
                sInput.setObjectInputFilter(ObjectInputFilter.Config.createFilter("com.mycompany.tutorial.*;java.lang.*;java.util.*;!*"));
                System.out.println("Input Stream Opened");
                
                // The first object is the login: its message text is the requested username and
                // clientTeamNumber selects the team.
                objectReceived = (NetworkObject) sInput.readObject();
                username = objectReceived.SentMessage.getMessage();
                //add Team Number
                int clientTeamNumber = objectReceived.clientTeamNumber;

                // Appends "(1)" each time the current name matches a stored one in list order:
                // with stored names Bob and Bob(1), a new Bob becomes Bob(1) and then Bob(1)(1).
                for(int j = 0; j < ClientNameList.size(); j++) 
                {
                    if(username.equals(ClientNameList.get(j)))
                        username = username + "(1)";
                }
                
                // Places the unit under the final, de-duplicated name, using the client's chosen
                // team.
                addNewStartingUnit(username, clientTeamNumber, id, false);
                    
                ClientNameList.add(username);
                
                // A type-3 reply echoes the final name so the client learns of any renaming.
                objectToSend = new NetworkObject(new ChatMessage(3, username));
                writeMsg(objectToSend);
                
                System.out.println("UserName Received.");

                display(username + " just connected.");
            }
            catch (IOException e) {
                display("Exception creating new Input/output Streams: " + e);
                close();
                return;
            }
            
            catch (ClassNotFoundException e) {
                display("class not found: " + e);
                close();
            }
        date = new Date().toString() + "\n";
        }
        
        /**
         * Begins by broadcasting the current board to all clients, then handles message types
         * until a logout or read failure, after which the client is unlisted and its streams
         * closed.
         */
        public void run() {
            updateBroadcast("");
            boolean keepGoing = true;
            
            while(keepGoing) {
                objectReceived = null;
                try {
                    objectReceived = (NetworkObject) sInput.readObject();
                    
                }
                catch (IOException e) {
                    display(username + " Exception reading Streams: " + e);
                    keepGoing = false;
                    break;
                }
                
                catch(ClassNotFoundException e2) { 
                    display("class not found: " + e2);
                    continue;
                }
                
                // Objects without a chat message are ignored, as are message types not listed in
                // the switch.
                if(objectReceived.SentMessage != null)
                {
                    cm = objectReceived.SentMessage;
                    
                    String message = cm.getMessage();
                
                    switch(cm.getType()) {
                        case 1: //Broadcast general messages
                        broadcast(username + ": " + message);
                        break;

                        case 2: //disconnect client from server
                        display(username + " disconnected with a LOGOUT message.");
                        keepGoing = false;
                        break;

                        case 3:  //Update username setting
                        display("Changing username: " + username + " to " + message);
                        username = message;
                        break;

                        case 9: //locks in end turn for player while checking if other players need to be advanced to new turn
                        lockedIn = true;
                        display(username + " is locked.");
                        display(message); 
                        lockedConnections++;
                        // May run advanceTurn on this client's thread if this was the last client
                        // to lock.
                        checkTurnsLockedIn();

                        break;

                        case 10: //locks for this player have been removed
                        lockedIn = false;
                        lockedConnections--;
                        break;

                        case 11: //receive orders to add to processing queue
                        // Applies the sent orders before locking, so they are queued when
                        // checkTurnsLockedIn triggers the turn.
                        receiveGameUpdate(objectReceived.unitTransferArray, username);
                        lockedIn = true;
                        lockedConnections++;
                        checkTurnsLockedIn();

                        break;
                    }
                }
            }
            
            removePlayer(id);
            close();
        }
        
        /**
         * Each close has its own try so one failure does not stop the rest, and null fields from a
         * partly built connection are skipped.
         */
        private void close() {
            try {
                if(sOutput != null) sOutput.close();
            }
            catch(Exception e) {}
            try {
                if(sInput != null) sInput.close();
            }
            catch(Exception e) {};
            try {
                if(socket != null) socket.close();
            }
            catch(Exception e) {}
        }
        
        /**
         * Returns false when the socket reports not connected or a write fails; broadcast and
         * updateBroadcast then drop this client from the list.
         */
        private boolean writeMsg(NetworkObject msg) {
            if(!socket.isConnected()) {
                close();
                return false;
            }
            
            try {
                // Resetting before and after each write stops the stream from sending
                // back-references to objects written earlier, so units changed since the last send
                // are serialized again in full.
                sOutput.reset();
                
                long startTime = System.currentTimeMillis();
            
                sOutput.writeObject(msg);
                sOutput.flush();
                sOutput.reset();
                
                long endTime = System.currentTimeMillis();

                System.out.println("Message written in " + (endTime - startTime) + " ms.");
            }
            catch(IOException e) {
                display("Error sending message to " + username); 
                display(e.toString());
                return false;
            }
            return true;
        }
    }
    
}
