/*
 * Holds one game's shared state: a turn counter, a game-over flag, a fixed 50 by 50 grid of
 * Locations, and the zoneArray of playable zones built from map features. The constructor fills
 * the grid and seats one starting unit. setMapLocations must run before anything reads zoneArray,
 * which stays null until then. Actions look units up in zoneArray, not in the grid.
 */
package com.mycompany.tutorial;

import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.filter.AreaFunction;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.geometry.BoundingBox;

class GameState implements Serializable {
 
	private SimpleFeatureSource featureSource;
	Random generator = new Random();
	int turnNumber = 0;
	boolean gameOver = false; //Ends the game
	
	/**
	 * Indexed as Map[x][y], matching the Location(j, i) calls in the constructor.
	 */
	Location[][] Map = new Location[50][50];
	
	ArrayList<Location> zoneArray;
	public int maxGameSize  = 24;
	
	public GameState(){

		
		//Create Location on each grid point
		for ( int j = 0; j < 50; j++ ){
			for ( int i = 0; i < 50; i++ ){
				Map[j][i] = new Location(j, i);
			}	
		}
		
		// Seeds cell (24, 24) with a unit on side 2 at AI level 2.
		Map[24][24].occupyingUnit = new Unit( 101, "Name(1)" ); 
		Map[24][24].occupyingUnit.IFF =2;
		Map[24][24].occupyingUnit.setCoords(24, 24);
		Map[24][24].occupyingUnit.AILevel = 2;
	}
	
	public void setMapLocations(SimpleFeatureSource featuresource) {
		
		// Each call starts a fresh list, dropping any earlier zones.
		zoneArray = new ArrayList<Location>();

		featureSource = featuresource;

		try {
			SimpleFeatureCollection selectedFeatures = featureSource
					.getFeatures();

			
			SimpleFeatureIterator iter = selectedFeatures.features();
			try {
				while (iter.hasNext()) {
					SimpleFeature feature = iter.next();
					
					AreaFunction areaHandler = new AreaFunction();							
					Geometry geom = (Geometry) feature.getDefaultGeometry();
					BoundingBox CountryBox = feature.getBounds();										

					//Only store large countries - not Islands - eg "Isle of White"
					if (areaHandler.getArea(geom) > 30) {	
						//Creator this zones centre
						
						final double CentreXPoint = CountryBox.getMinX() + CountryBox.getWidth() / 2;
						// The centre is truncated to int; for example, minX 10.0 and width 5.0
						// give 12.5, so x becomes 12.
						final double CentreYPoint = CountryBox.getMinY() + CountryBox.getHeight() / 2;
											
						Location zone = new Location((int)CentreXPoint, (int)CentreYPoint);
						zone.featureStored = feature;
										
						//Add this to the zone array
						zoneArray.add(zone);
						
					}
				}
			} finally {
				iter.close();
			}

		} catch (Exception ex) {
			// Errors are only printed, and zones added before the failure remain in the list.
			ex.printStackTrace();
		}
		
		

	}
	
	public boolean isGameOver(){
		return gameOver;
	}
	
}
