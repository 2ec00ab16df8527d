package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.gameitems.BrisabexNegativeRNA;
import com.brisabex.main.gameitems.BrisabexRecycleStation;
import com.brisabex.main.gameitems.BrisabexRedCellDead;
import com.brisabex.main.gameitems.BrisabexTissueCell;
import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.slyngine_engine.render.RenderObject;

import org.junit.Test;

import java.util.Set;

/**
 * Level 58 of the table (shown as 59), dark and full of tissue cells: the player light and the dark
 * background, the tissue cells near the camera listed, drawn and pushed aside by the player, a
 * negative RNA (an even level from 29 on) that the player runs into; then level 59, where dead red
 * cells are the objective: the player picks one up, and with six carried the recycle station comes
 * and takes them in, each one an objective.
 */
public class TissueDarkRecycleTest extends LevelTest
{
	@Test
	public void tissueDarkNegativeRnaThenDeadCellsRecycled() throws Exception
	{
		continueAtLevel(58);
		BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;

		// dark: the player's light over the dark background
		Set<RenderObject> drawn = drawnFrame();
		assertTrue(drawn.contains(BrisabexGameManager.pPlayerLight));
		assertEquals(15, BrisabexGameManager.activebackground);

		// tissue: the cells near the camera fade in, are listed and drawn, on three layers
		assertTrue(until(() -> BrisabexGameManager.globalalpha >= 1.0f, 6));
		drawn = drawnFrame();
		assertTrue(BrisabexGameManager.activetissuecellcount > 0);
		assertTrue(BrisabexGameManager.activetissuecellbackcount > 0);
		assertTrue(BrisabexGameManager.activetissuecellfrontcount > 0);
		for (int i = 0; i < BrisabexGameManager.activetissuecellcount; i++)
			assertTrue(drawn.contains(BrisabexGameManager.aActiveTissueCell[i]));
		// the player flies into the nearest cell and pushes it off its place
		BrisabexTissueCell cell = BrisabexGameManager.aActiveTissueCell[0];
		for (int i = 0; i < BrisabexGameManager.activetissuecellcount; i++)
			if (distance(BrisabexGameManager.aActiveTissueCell[i].ancorpoint) < distance(cell.ancorpoint))
				cell = BrisabexGameManager.aActiveTissueCell[i];
		BrisabexTissueCell pushed = cell;
		assertTrue("the cell stays put", steer(() -> pushed.ancorpoint, 0, 0,
				() -> Math.hypot(pushed.Position[0] - pushed.ancorpoint[0], pushed.Position[1] - pushed.ancorpoint[1]) > 1, 8));
		release();

		// a negative RNA comes (the wait for it, 12 to 132 s, cut short) and the player meets it;
		// one that flies past is gone, and the next one is met
		BrisabexNegativeRNA rna = ((BrisabexNegativeRNA[])get(BrisabexGameManager.class, "aNegativeRNA"))[0];
		for (int i = 0; i < 3 && status.negativepickuptime == 0; i++)
		{
			assertTrue(until(() -> rna.ItemState <= BrisabexNegativeRNA.NEGATIVERNASPAWNWAITSTATE, 10));
			rna.itemrespawntime = 0.1f;
			assertTrue(until(() -> rna.ItemState == BrisabexNegativeRNA.NEGATIVERNANORMALSTATE, 2));
			steerUntilDrawn(() -> rna.Position, rna, 5);
			steer(() -> rna.Position, 0, 0, () -> rna.ItemState != BrisabexNegativeRNA.NEGATIVERNANORMALSTATE, 10);
			release();
		}
		assertEquals("the RNA got away", 30.0f, status.negativepickuptime, 0.5f);
		assertNoExceptions();

		// level 60: dead cells are the objective
		completeLevel();
		assertEquals(59, status.level);
		assertEquals(2.0f, BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNDEADCELLS), 0.0f);
		// a dead cell (the wait for it, 40 to 120 s, cut short); the player picks it up
		BrisabexRedCellDead dead = BrisabexGameManager.aRedCellDead[0];
		dead.itemrespawntime = 0.1f;
		assertTrue(until(() -> dead.ItemState == BrisabexRedCellDead.REDCELLNORMALSTATE, 2));
		// (put 8 units off the player: tissue cells can bar the way to where it came)
		dead.Position[0] = BrisabexGameManager.pPlayer.Position[0];
		dead.Position[1] = BrisabexGameManager.pPlayer.Position[1] + 8;
		assertTrue(drawnFrame().contains(dead));
		assertTrue("not picked", pickUp(dead.Position, () -> status.pickeddeadcells > 0, 10));
		release();
		assertEquals(0, status.objectivecount);

		// six carried (five more, as if picked up before): the recycle station comes
		status.pickeddeadcells = 6;
		BrisabexRecycleStation station = BrisabexGameManager.aRecycleStation[0];
		assertTrue(until(() -> station.ItemState == BrisabexRecycleStation.RECYCLENORMALSTATE, 3));
		// in its reach (put 10 units off the player: tissue cells can bar the way there) it draws
		// the carried cells in, one objective each
		float[] p = BrisabexGameManager.pPlayer.Position;
		station.Position[0] = p[0] + 10;
		station.Position[1] = p[1];
		assertTrue("nothing recycled", until(() -> status.objectivecount >= 2, 12));
		assertTrue(status.pickeddeadcells <= 4);
		assertFalse(BrisabexGameManager.pWellDone.active);
		assertNoExceptions();
	}

	static float distance(float[] p)
	{
		float[] q = BrisabexGameManager.pPlayer.Position;
		return (float)Math.hypot(p[0] - q[0], p[1] - q[1]);
	}
}
