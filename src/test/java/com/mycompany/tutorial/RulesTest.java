/*
 * Checks the rules of a turn without a server: each test loads the sample map into a fresh
 * GameState, places units straight into zones and calls attemptAction or isActionPossible. As the
 * tests use them, order ID 1 moves, 11 to 13 fire, and 101 to 103 create a unit of type 1 to 3.
 */
package com.mycompany.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import org.geotools.data.FileDataStoreFinder;
import org.junit.Before;
import org.junit.Test;

// The rules that a turn rests on: Action on the zones of a GameState, and Unit.
public class RulesTest {
	GameState gs;
	
	/**
	 * Runs before each test, so units placed by one test never reach another.
	 */
	@Before
	public void loadTheSampleMap() throws Exception {
		gs = new GameState();
		gs.setMapLocations(FileDataStoreFinder.getDataStore(TestSupport.SAMPLE_MAP).getFeatureSource());
	}
	
	/**
	 * Puts a new team 1 unit owned by Alice in the zone at that index, replacing any unit there,
	 * and gives it the zone's centre coordinates.
	 */
	Unit place(int id, int zone) {
		Location location = gs.zoneArray.get(zone);
		location.occupyingUnit = new Unit(id, "Alice");
		location.occupyingUnit.IFF = 1;
		location.occupyingUnit.setCoords(location.xPos, location.yPos);
		return location.occupyingUnit;
	}
	
	/**
	 * An order of the given ID from one zone's centre to another's, both zones chosen by index in
	 * zoneArray.
	 */
	Action order(int id, int from, int to) {
		return new Action(id, gs.zoneArray.get(from).xPos, gs.zoneArray.get(from).yPos, gs.zoneArray.get(to).xPos, gs.zoneArray.get(to).yPos);
	}
	
	@Test
	public void onlyPolygonsOverThirtyInAreaAreZones() {
		// The sample map is expected to give exactly 16 zones.
		assertEquals(16, gs.zoneArray.size());
	}
	
	@Test
	public void aZoneLiesAtTheCentreOfItsBounds() {
		for (Location zone : gs.zoneArray) {
			Envelope bounds = ((Geometry) zone.featureStored.getDefaultGeometry()).getEnvelopeInternal();
			// Centres are truncated to int, so a centre x of 10.9 gives xPos 10.
			assertEquals((int) bounds.centre().x, zone.xPos);
			assertEquals((int) bounds.centre().y, zone.yPos);
		}
	}
	
	@Test
	public void aMoveTakesTheUnitToItsTarget() {
		Unit infantry = place(1, 0);
		order(1, 0, 1).attemptAction(gs);
		assertNull(gs.zoneArray.get(0).occupyingUnit);
		assertSame(infantry, gs.zoneArray.get(1).occupyingUnit);
		assertEquals(gs.zoneArray.get(1).xPos, infantry.X);
		assertEquals(gs.zoneArray.get(1).yPos, infantry.Y);
	}
	
	@Test
	public void eachWeaponDoesThirtyMoreDamageAgainstItsType() {
		// Weapon 11 against type 3, 12 against 1 and 13 against 2 get 30 extra; 11 against type 1
		// gets none. Base damage lies in 30 to 39, so weapon 12 on type 1 must do 60 to 69.
		int[][] weaponAndTarget = {{11, 3}, {12, 1}, {13, 2}, {11, 1}};
		int[] extra = {30, 30, 30, 0};
		for (int i = 0; i < weaponAndTarget.length; i++) {
			// The shooter and a new target are placed afresh on each pass, replacing those of the
			// pass before.
			place(1, 0);
			Unit target = place(weaponAndTarget[i][1], 1);
			order(weaponAndTarget[i][0], 0, 1).attemptAction(gs);
			int damage = target.maxHealth - target.currentHealth;
			assertTrue("weapon " + weaponAndTarget[i][0] + " did " + damage, damage >= 30 + extra[i] && damage < 40 + extra[i]);
		}
	}
	
	@Test
	public void createOrdersPlaceAUnitOfTheirTypeAndTeamThatWaitsForTheNextTurn() {
		Unit headquarters = place(101, 0);
		// Created units are expected to take this status.
		headquarters.status = "Aggressive";
		for (int type = 1; type <= 3; type++) {
			Action create = order(100 + type, 0, type);
			create.setOwningPlayer("AI 1");
			// The created unit takes the order's owner and IFF, not the Headquarters' Alice and 1.
			create.setIFF(2);
			create.attemptAction(gs);
			Unit created = gs.zoneArray.get(type).occupyingUnit;
			assertEquals(type, created.ID);
			assertEquals(2, created.IFF);
			assertEquals("AI 1", created.owningPlayer);
			assertEquals("Aggressive", created.status);
			assertEquals(gs.zoneArray.get(type).xPos, created.X);
			// ordersProcessed is expected to be set, so the new unit waits for the next turn
			// before it acts.
			assertTrue(created.ordersProcessed);
		}
	}
	
	@Test
	public void onlyMovesAndCreatesNeedAVacantTarget() {
		place(1, 0);
		place(1, 1);
		// With zones 0 and 1 both held, moving (1) or creating (101) into zone 1 is refused, while
		// firing (11) at it and moving to empty zone 2 are allowed.
		assertFalse(order(1, 0, 1).isActionPossible(gs));
		assertFalse(order(101, 0, 1).isActionPossible(gs));
		assertTrue(order(11, 0, 1).isActionPossible(gs));
		assertTrue(order(1, 0, 2).isActionPossible(gs));
	}
	
	@Test
	public void aUnitDiesWhenItsHealthIsGone() {
		place(1, 0);
		Unit target = place(1, 1);
		Action fire = order(11, 0, 1);
		// Each shot of weapon 11 at type 1 does 30 to 39, so two shots (60 to 78) leave the target
		// alive, and four (120 to 156) kill it and set markedForDeath.
		fire.attemptAction(gs);
		fire.attemptAction(gs);
		assertFalse(target.isDead());
		assertFalse(target.markedForDeath);
		fire.attemptAction(gs);
		fire.attemptAction(gs);
		assertTrue(target.isDead());
		assertTrue(target.markedForDeath);
	}
}
