/*
 * Serializable bundle that carries a chat message, connection counts, a game state, units to
 * transfer, and the client's team, ID and turn results as one object.
 */
package com.mycompany.tutorial;

import java.io.Serializable;
import java.util.ArrayList;

class NetworkObject implements Serializable { 
	
	ChatMessage SentMessage; 	 	
	int TotalConnections = 0;
	int LockedConnections = 0;	
	
	GameState gsToSend;	
	ArrayList<Unit> unitTransferArray = new ArrayList<Unit>();
	
	public int clientTeamNumber  = 0;
	public String clientID ="";
	public String turnResults = "";
	
	
	public NetworkObject(ChatMessage sentmessage ){		
		
		TotalConnections = 0;
		LockedConnections = 0;
		
		SentMessage = sentmessage;		
			
	} 
	
	
}
