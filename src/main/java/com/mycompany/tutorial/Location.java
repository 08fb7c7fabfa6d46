/*
 * One map point with integer coordinates, an optional source feature and occupying unit, and a
 * random drawId from 0 to 254.
 */
package com.mycompany.tutorial;

import java.io.Serializable;
import java.util.Random;

import org.opengis.feature.simple.SimpleFeature;

class  Location implements Serializable {
	
	SimpleFeature featureStored = null;
	Random generator = new Random();
	int xPos = -1;
	int yPos = -1; 
	int drawId  = 0;

	Unit occupyingUnit;
	
	public Location( int x, int y){
		drawId = generator.nextInt(255);
		
		xPos = x;
		yPos = y; 
	}

}
