package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.gameitems.BrisabexObstacle;
import com.brisabex.main.gameitems.BrisabexProjectile;
import com.brisabex.main.gameitems.BrisabexVessel;
import com.brisabex.main.gameitems.BrisabexVesselBoss;
import com.brisabex.main.player.BrisabexPlayerStatus;

import org.junit.Test;

/**
 * The blood vessel with obstacles and its black-mould boss (level 23 of the table): the vessel
 * starts around the player and counts an objective a second, obstacles (GAME_OBSTACLE_GAMEPLAY)
 * come through it and hurt the player they hit, the boss slides in, closes in as the objectives
 * grow and fires; the level's end takes the vessel, its obstacles and the boss away.
 */
public class VesselTest extends LevelTest
{
	@Test
	public void vesselWithObstaclesAndBossRunsAndEnds() throws Exception
	{
		continueAtLevel(23, 30);
		BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;
		BrisabexVessel vessel = BrisabexGameManager.pVessels;
		BrisabexVesselBoss boss = BrisabexGameManager.pVesselBoss;

		// the player starts inside the vessel: it runs, and brings the obstacles
		assertTrue(until(() -> BrisabexGameManager.GAME_VESSEL_GAMEPLAY, 2));
		assertTrue(BrisabexGameManager.GAME_OBSTACLE_GAMEPLAY);
		assertTrue(vessel.VesselState < BrisabexVessel.VESSEL_STATE_END);
		assertTrue(drawnFrame().contains(vessel));
		float part = vessel.VesselPart1.Position[0];
		int objectives = status.objectivecount;
		assertTrue(until(() -> status.objectivecount >= objectives + 2, 20));
		assertTrue(vessel.VesselPart1.Position[0] > part);

		// the boss slid in and fires its mucus once it is near
		assertEquals(BrisabexVesselBoss.BOSS_STATE_ACTIVE, boss.BossState);
		assertTrue(drawnFrame().contains(boss));
		assertTrue("the boss stays back", until(() -> boss.Position[0] < 39.5f, 10));
		assertTrue("no mucus from the boss", until(() -> {
			for (BrisabexProjectile p : BrisabexGameManager.aProjectile)
				if (p.ItemState == BrisabexProjectile.PROJECTILENORMALSTATE && Math.abs(p.Position[0] - boss.Position[0]) < 6)
					return true;
			return false;
		}, 3));

		// an obstacle comes through the vessel (which holds the player within 12.5 of its middle);
		// the player moves into its way and is hurt (by the next one, if that one bursts elsewhere)
		float health = status.health + status.armor;
		status.objectivecount = 30;
		for (int i = 0; i < 3 && status.health + status.armor >= health; i++)
		{
			assertTrue("no obstacle", until(() -> obstacle() != null, 30));
			BrisabexObstacle o = obstacle();
			float[] way = { 0, 0 };
			java.util.function.Supplier<float[]> inItsWay = () -> {
				way[0] = BrisabexGameManager.pPlayer.Position[0];
				way[1] = o.Position[1];
				return way;
			};
			steerUntilDrawn(inItsWay, o, 5);
			assertTrue("the obstacle missed", steer(inItsWay, 0, 0, () -> hit(o), 10));
			release();
		}
		assertTrue("not hurt", status.health + status.armor < health);
		assertNoExceptions();

		// the level's end: no vessel, obstacles or boss on the next level
		completeLevel();
		assertEquals(24, status.level);
		assertFalse(BrisabexGameManager.GAME_VESSEL_GAMEPLAY);
		assertFalse(BrisabexGameManager.GAME_OBSTACLE_GAMEPLAY);
		assertEquals(BrisabexVessel.VESSEL_STATE_END, vessel.VesselState);
		assertTrue(boss.BossState <= BrisabexVesselBoss.BOSS_STATE_IDLE);
		// the obstacles under way fly on out; no new one comes
		int flying = obstacles();
		host.waitSeconds(2);
		assertTrue(obstacles() <= flying);
		assertNoExceptions();
	}

	/** The obstacle or a part of it hit something and burst. */
	static boolean hit(BrisabexObstacle o)
	{
		if (o.ItemState != BrisabexObstacle.OBSTACLE_NORMALSTATE)
			return true;
		for (int[] part : o.BodyPartState)
			if (part[0] != BrisabexObstacle.OBSTACLE_NORMALSTATE)
				return true;
		return false;
	}

	static int obstacles()
	{
		int n = 0;
		for (BrisabexObstacle o : BrisabexGameManager.aObstacle)
			if (o.ItemState == BrisabexObstacle.OBSTACLE_NORMALSTATE)
				n++;
		return n;
	}

	/** An obstacle in the level on its way to the player, within the vessel's height, or null. */
	static BrisabexObstacle obstacle()
	{
		float[] p = BrisabexGameManager.pPlayer.Position;
		for (BrisabexObstacle o : BrisabexGameManager.aObstacle)
			if (o.ItemState == BrisabexObstacle.OBSTACLE_NORMALSTATE && Math.abs(o.Position[1]) < 11 && o.MoveDir[0] * (p[0] - o.Position[0]) > 0)
				return o;
		return null;
	}
}
