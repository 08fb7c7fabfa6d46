/*
 * Holds one game piece's serializable state: identity, owner, position and destination, health,
 * type flags, stance, and its queued and available actions. The constructor reads ID as the type
 * code and fills in the flavour text, type flag and action list for that type. Any other ID keeps
 * the generic defaults and an empty action list.
 */
package com.mycompany.tutorial;

import java.io.Serializable;
import java.util.ArrayList;

class Unit implements Serializable{
	
	public int ID = -1;
	public String owningPlayer = "";
	public int IFF = 0;
	public int X = -1;
	public int Y = -1;
	public int destinationX = -1;
	public int destinationY = -1;
	public int maxHealth = 100;
	public int currentHealth = 100;
	public boolean markedForDeath = false;
	public boolean lightUnitType = false;
	public boolean heavyUnitType = false;
	public boolean nestUnitType = false;
	public String status = "Defensive";//AI units are "Aggressive"
	public boolean ordersProcessed = false;
	public int AILevel = 0;
	public int maximumOrderQueueSize = 10;//in turns, a create order lasts 10
	public String flavourText = "A Unit";
	public String extendedFlavourText = "";
	/**
	 * standingOrders starts empty. The constructor fills unitActions with this type's actions,
	 * each an Action built with -1 for its other four arguments.
	 */
	public ArrayList<Action> standingOrders = new ArrayList<Action>();
	public ArrayList<Action> unitActions = new ArrayList<Action>();
	
	public Unit( int id, String owningplayer ){
		ID = id;
		owningPlayer = owningplayer;
		
		//1 - Infantry
		if ( ID == 1 ){
			flavourText = "Infantry";
			extendedFlavourText = "Rifles, strong against heavy units.";
			lightUnitType = true;
			unitActions.add(new Action(1, -1, -1, -1, -1));
			unitActions.add(new Action(11, -1, -1, -1, -1));
		}
		
		//2 - Machine Gunner
		if ( ID == 2 ){
			flavourText = "Machine Gunner";
			extendedFlavourText = "A machine gun nest, strong against light units.";
			nestUnitType = true;
			unitActions.add(new Action(1, -1, -1, -1, -1));
			unitActions.add(new Action(12, -1, -1, -1, -1));
		}
		
		//3 - Artillery
		if ( ID == 3 ){
			flavourText = "Artillery";
			extendedFlavourText = "Heavy guns, strong against nests.";
			heavyUnitType = true;
			unitActions.add(new Action(1, -1, -1, -1, -1));
			unitActions.add(new Action(13, -1, -1, -1, -1));
		}
		
		//101 - Headquarters, the AI picks its create orders by index
		if ( ID == 101 ){
			flavourText = "Headquarters";
			extendedFlavourText = "Creates Infantry, Machine Gunners and Artillery.";
			// Headquarters sets no light, heavy or nest flag, so all three stay false. Its indices
			// 0, 1 and 2 hold actions 101, 102 and 103 in that order.
			unitActions.add(new Action(101, -1, -1, -1, -1));
			unitActions.add(new Action(102, -1, -1, -1, -1));
			unitActions.add(new Action(103, -1, -1, -1, -1));
		}
	}
	
	public void setCoords(int x, int y){
		X = x;
		Y = y;
	}
	
	public void setDestination(int x, int y){
		destinationX = x;
		destinationY = y;
	}
	
	public boolean isDead(){
		// Zero or negative health counts as dead. For example, 100 health minus 120 damage gives
		// -20, which is dead.
		return currentHealth <= 0;
	}
	
}
