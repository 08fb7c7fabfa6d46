/*
 * An order to act on the game map, chosen by its numeric ID. The constructor sets range, turn
 * duration and flags for that ID, and attemptAction applies the effect to a GameState. ID 1 moves
 * a unit, IDs 11 to 13 fire at a target, and IDs 101 to 103 place a new unit; any other ID keeps
 * the defaults and does nothing when attempted. Units are found and placed by scanning the state's
 * zoneArray for matching coordinates, so that list must be filled before an action is attempted.
 * Owner, side, origin and target can be set after construction and are read only when the action
 * runs.
 */
package com.mycompany.tutorial;

import java.io.Serializable;
import java.util.Random;

class Action implements Serializable{
/**
 * One generator per action, used for the damage rolls in attemptAction.
 */
Random generator = new Random();
	
	public int ID = -1;
	public int originX = -1;
	public int originY = -1;
	public int targetX = -1;
	public int targetY = -1;
	/**
	 * Side number copied onto any unit this action spawns.
	 */
	public int IFF  = 0;
	public int maximumRange = 3;
	public int minimumRange = 0;
	public String owningPlayer = "";
	public String flavourText = "An Action";
	public boolean setsDestination =  false;
	public int orderTurnDuration = 1;
    public boolean requiresVacantTarget = false;
    public boolean aggressiveAction = false;
    public boolean movementAction = false;
    public boolean defaultAction = false;
    public int MaxGridSize  = 25;
	    	
	/**
	 * Each ID block below overrides only some defaults; for example, ID 11 keeps orderTurnDuration
	 * 1 and minimumRange 0 but raises maximumRange to 7.
	 */
	public Action( int id, int oX, int oY, int tX, int tY  ){
		ID = id; 
		originX = oX;
		originY = oY;
		targetX = tX;
		targetY = tY;
		
		 
		//Location Specific Orders
		
		//1 - Move
		if ( ID == 1 ){
			flavourText = "Move";
			setsDestination = true; 
			requiresVacantTarget = true;//Order will not go through unit does not move
			movementAction = true;
			maximumRange = 5;
			orderTurnDuration = 2;
		}
		
		//11 - Fire Rifles
		if ( ID == 11 ){
			
			flavourText = "Fire Rifles";
			maximumRange = 7;		
			aggressiveAction = true;

		}
		
		//12 - Fire Machine Gun
		if ( ID == 12 ){
			flavourText = "Fire Machine Gun";
			maximumRange = 7;		
			orderTurnDuration = 1;
			aggressiveAction = true;
		}
		
		//13 - Fire Artillery
		if ( ID == 13 ){
			flavourText = "Fire Artillery";
			maximumRange = 8;		
			orderTurnDuration = 1;
			aggressiveAction = true;
		}
		
		//101 - CreateSoldier
		if ( ID == 101 ){
			flavourText = "Create Infantry";
			requiresVacantTarget = true;
			orderTurnDuration = 10;				
			defaultAction = true;
		}
		
		//102 - CreateSoldier
		if ( ID == 102 ){
			flavourText = "Create Machine Gunner";
			requiresVacantTarget = true;
			orderTurnDuration = 10;				
			defaultAction = true;
			
		}
		
		//103 - CreateSoldier
		if ( ID == 103 ){
			flavourText = "Create Artillery";
			requiresVacantTarget = true;
			orderTurnDuration = 10;
			defaultAction = true;
		}

	}

	/**
	 * Only sets the flag at zero health or less; the unit stays in its zone until other code acts
	 * on markedForDeath.
	 */
	public void deadUnitCheck(Unit unitToUse){
		if(unitToUse.currentHealth <=0){
			unitToUse.markedForDeath = true;
		}
		
	}
	
	/**
	 * Linear scan that returns the unit from the first zone at (x, y) holding one, so empty zones
	 * at those coordinates are skipped; returns null when no occupied zone matches.
	 */
	public Unit getUnit(GameState gsToUse, int x, int y){
		for(int j = 0; j < gsToUse.zoneArray.size(); j++){
			if(gsToUse.zoneArray.get(j).occupyingUnit != null){
				if(gsToUse.zoneArray.get(j).xPos ==  x && gsToUse.zoneArray.get(j).yPos  == y){
					return gsToUse.zoneArray.get(j).occupyingUnit;
				}
			}
		}
		
		return null;
	}
	/**
	 * Writes to every zone matching (x, y) and does not stop at the first; passing null empties
	 * them, and nothing happens if no zone matches.
	 */
	public void setUnit(Unit unitToSet, GameState gsToUse, int x, int y){
		for(int j = 0; j < gsToUse.zoneArray.size(); j++){	
				if(gsToUse.zoneArray.get(j).xPos ==  x && gsToUse.zoneArray.get(j).yPos  == y){
					gsToUse.zoneArray.get(j).occupyingUnit = unitToSet;
			}		
		}	
	}
	
	public void attemptAction(GameState gsToUse){
			
		if ( ID == 1  && getUnit(gsToUse, originX, originY) != null ){
			
			// Updates the unit's own coordinates as well as the occupants of the two zones.
			Unit originalUnit = getUnit(gsToUse, originX, originY); 
			originalUnit.setCoords(targetX ,targetY);
			setUnit(originalUnit, gsToUse, targetX, targetY);
			setUnit(null, gsToUse, originX, originY);
			
		}
		
		if ( ID == 11   && getUnit(gsToUse, targetX,  targetY) != null ){
					
			// Base damage is 30 to 39, and a heavyUnitType target takes 30 more; for example, a
			// roll of 4 gives 34, or 64 on a heavy target, leaving a unit with 100 health at 36.
			int damage = 30 +  generator.nextInt(10);
			if (getUnit(gsToUse, targetX, targetY).heavyUnitType)
				damage = damage + 30;
			// Health may go below zero; deadUnitCheck then flags the unit.
			getUnit(gsToUse, targetX, targetY).currentHealth  =  getUnit(gsToUse, targetX, targetY).currentHealth - damage;
			deadUnitCheck(getUnit(gsToUse, targetX, targetY));

		}
		
		//Fire MachineGun
		if ( ID == 12   && getUnit(gsToUse, targetX,  targetY) != null ){
					
			int damage = 30 +  generator.nextInt(10);
			// Same roll as rifles, but the extra 30 applies to lightUnitType targets.
			if (getUnit(gsToUse, targetX, targetY).lightUnitType)
				damage = damage + 30;
			getUnit(gsToUse, targetX, targetY).currentHealth  =  getUnit(gsToUse, targetX, targetY).currentHealth - damage;
			deadUnitCheck(getUnit(gsToUse, targetX, targetY));
		}
		
		//Fire Artillery
		if ( ID == 13   && getUnit(gsToUse, targetX,  targetY) != null ){
					
			int damage = 30 +  generator.nextInt(10);
			// Same roll again, with the extra 30 against nestUnitType targets.
			if (getUnit(gsToUse, targetX, targetY).nestUnitType)
				damage = damage + 30;
			getUnit(gsToUse, targetX, targetY).currentHealth  =  getUnit(gsToUse, targetX, targetY).currentHealth - damage;
			deadUnitCheck(getUnit(gsToUse, targetX, targetY));
		}		
		
		if ( ID == 101 ){
			// The new unit copies "Aggressive" status from the unit at the origin when there is
			// one; otherwise it keeps whatever the Unit constructor sets.
			Unit spawnedUnit = new Unit( 1, owningPlayer );
			if ( getUnit(gsToUse, originX, originY) != null )
				if ( getUnit(gsToUse, originX, originY).status.equals("Aggressive") )
					spawnedUnit.status = "Aggressive";
			spawnedUnit.ordersProcessed = true;
			setUnit(spawnedUnit, gsToUse, targetX, targetY );
			// Side and coordinates are set through a lookup after placement, so they land on the
			// unit just stored at the target.
			getUnit(gsToUse, targetX, targetY).IFF = IFF;	
			getUnit(gsToUse, targetX, targetY).setCoords(targetX, targetY);
		}
		
		if ( ID == 102 ){
			Unit spawnedUnit = new Unit( 2, owningPlayer );
			if ( getUnit(gsToUse, originX, originY) != null )
				if ( getUnit(gsToUse, originX, originY).status.equals("Aggressive") )
					spawnedUnit.status = "Aggressive";
			spawnedUnit.ordersProcessed = true;
			setUnit(spawnedUnit, gsToUse, targetX, targetY );
			getUnit(gsToUse, targetX, targetY).IFF = IFF;
			getUnit(gsToUse, targetX, targetY).setCoords(targetX, targetY);
		}
		
		if ( ID == 103 ){
			Unit spawnedUnit = new Unit( 3, owningPlayer );
			if ( getUnit(gsToUse, originX, originY) != null )
				if ( getUnit(gsToUse, originX, originY).status.equals("Aggressive") )
					spawnedUnit.status = "Aggressive";
			spawnedUnit.ordersProcessed = true;
			setUnit(spawnedUnit, gsToUse, targetX, targetY );
			getUnit(gsToUse, targetX, targetY).IFF = IFF;
			getUnit(gsToUse, targetX, targetY).setCoords(targetX, targetY);
		}
		
	}
	
	/**
	 * Like getUnit, but returns the zone itself whether occupied or not, and returns null for a
	 * null state.
	 */
	public Location getLocation(GameState gsToUse, int x, int y){
		if(gsToUse!=null){
			for(int j = 0; j < gsToUse.zoneArray.size(); j++){							
					if(gsToUse.zoneArray.get(j).xPos ==  x && gsToUse.zoneArray.get(j).yPos  == y){
						return gsToUse.zoneArray.get(j);
					}
			}
		}	
		return null;
	}
	
	/**
	 * Only the vacancy rule is checked here: the action fails when a zone exists at the target and
	 * holds a unit. A target with no zone counts as possible, and ranges are not tested.
	 */
	public boolean isActionPossible(GameState gsToUse){
		boolean possible = true;
		
		if(requiresVacantTarget == true && getLocation(gsToUse, targetX, targetY) != null && getLocation(gsToUse, targetX, targetY).occupyingUnit != null )
			possible = false;
		
		return possible;
	}
	
	public void setOwningPlayer(String playerID){
		owningPlayer = playerID;
	}
	
	public void setIFF(int iff){
		IFF = iff;
	}
	
	public void setOrigin(int X, int Y){
		originX = X;
		originY = Y;
	}
	
	
	public void setTarget(int X, int Y){
		targetX = X;
		targetY= Y;
	}
	
	
}
