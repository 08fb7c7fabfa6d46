/*
 * Labels the player, team and server, copies them into Client's static fields, then asks for a
 * shapefile and opens it through a new Client; cancelling leaves just the label.
 */
package com.mycompany.tutorial;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.geotools.swing.data.JFileDataStoreChooser;

public class MyPanel extends JPanel {
	
	public MyPanel(String ipstring, boolean uselocalhost, String PlayerName, int TeamNumber){
		add(new JLabel(PlayerName + " - Team " + TeamNumber + " - Server: " + ipstring));
		
		//hand the values to the Client the same way Client.main does
		Client.teamNumber = TeamNumber;
		Client.username = PlayerName;
		// With uselocalhost true, serverAddress keeps its existing value.
		if (!uselocalhost) {
			Client.serverAddress = ipstring;
		}
		
		File file = JFileDataStoreChooser.showOpenFile("shp", null);
		if (file == null) {
			return;
		}
		
		try {
			new Client().displayShapefile(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
