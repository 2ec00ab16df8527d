package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.gameitems.BrisabexFinalBoss;
import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.slyngine_engine.render.RenderObject;

import org.junit.Test;

/**
 * The final boss on the last level (73 of the table), continued after three of its four DNA
 * minigames: the boss comes, drawn, its shields take the player's shots and send viruses; its last
 * arm down (shields and arm worn down first: the full fight takes minutes) opens the DNA minigame,
 * where the player carries the last strand part onto its place; the boss dies, the level ends, the
 * closing story plays and the game goes on from level 1 of the next loop.
 */
public class FinalBossTest extends LevelTest
{
	@Test
	public void finalBossDnaMinigameAndClosingStory() throws Exception
	{
		continueAtLevel(73, 3);
		BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;
		BrisabexFinalBoss boss = BrisabexGameManager.pFinalBoss;
		BrisabexFinalBoss.DNAMinigame minigame = boss.pMiniGame;
		assertTrue(boss.active);
		assertEquals(BrisabexFinalBoss.BOSS_STATE_ACTIVE, boss.BossState);
		assertEquals(1.0f, boss.mainhealth, 0.0f);
		assertTrue(drawnFrame().contains(boss));

		// the shields of the active arm take the player's shots
		Object[] shields = (Object[])get(boss, "aActiveSub3");
		float shield = shieldHealth(shields);
		float[] close = { -4, 0 };
		assertTrue("the shields take no hits", steer(() -> close, () -> livePart(shields), () -> shieldHealth(shields) < shield, 8));
		// and send viruses at the player
		float[] wait = { (Float)get(shields[0], "firerate"), (Float)get(shields[1], "firerate") };
		assertTrue("no virus from the boss", steer(() -> close, () -> livePart(shields), () -> {
			for (int i = 0; i < 2; i++)
			{
				float f = (Float)get(shields[i], "firerate");
				if (f > wait[i])
					return sent(((RenderObject)shields[i]).Position);
				wait[i] = f;
			}
			return false;
		}, 8));
		release();

		// worn down: no shields, the arm on its last of five, that one nearly gone; shot down,
		// the DNA minigame opens
		for (Object s : shields)
			for (Object p : (Object[])get(s, "aSubParts"))
				set(p, "health", 0.0f);
		set(get(boss, "pActiveSub1"), "health", 1.0f);
		set(get(boss, "pActiveSub2"), "health", 1.0f);
		assertTrue(until(() -> (Integer)get(shields[0], "activeparts") == 0 && (Integer)get(shields[1], "activeparts") == 0, 2));
		float[] arm = ((RenderObject)get(boss, "pActiveSub2")).Position;
		assertTrue("the arm stays", steer(() -> close, () -> arm, () -> minigame.active, 8));
		release();
		assertEquals(BrisabexFinalBoss.BOSS_STATE_MINIGAME, boss.BossState);
		assertEquals(9, minigame.objective);
		assertTrue(drawnFrame().contains(boss));

		// eight strands in place (as if carried there), the player carries the ninth part onto its
		// place: near it with fire held it follows the player
		RenderObject[] dna = (RenderObject[])get(minigame, "aDNAParts");
		RenderObject[] places = (RenderObject[])get(minigame, "aDNADestination");
		for (int i = 0; i < 8; i++)
		{
			set(dna[i], "connected", true);
			set(places[i], "connected", true);
			dna[i].Position[0] = places[i].Position[0];
			dna[i].Position[1] = places[i].Position[1];
			minigame.objectiveend--;
		}
		RenderObject part = dna[8];
		RenderObject place = places[8];
		assertTrue("not near the part", steer(() -> part.Position, 0, 0,
				() -> Math.hypot(part.Position[0] - BrisabexGameManager.pPlayer.Position[0], part.Position[1] - BrisabexGameManager.pPlayer.Position[1]) < 3, 8));
		assertTrue("the part stays", steer(() -> part.Position, 0, -100, () -> BrisabexGameManager.pPlayer.pDNAObject == part, 2));
		assertTrue("not placed", steer(() -> {
			float[] p = BrisabexGameManager.pPlayer.Position;
			return new float[] { place.Position[0] + p[0] - part.Position[0], place.Position[1] + p[1] - part.Position[1] };
		}, 0, -100, () -> !minigame.active, 15));
		release();
		assertEquals(0.0f, boss.mainhealth, 0.0f);
		assertEquals(BrisabexFinalBoss.BOSS_STATE_SPIN_2, boss.BossState);
		assertNoExceptions();

		// the boss bursts for a while and dies: the last objective, the level's end
		assertTrue(until(() -> !boss.active, 10));
		assertEquals(4, status.objectivecount);
		levelEnds();

		// the closing story, then the next loop from the first level
		BrisabexGameStoryBoard story = BrisabexGameManager.pStoryBoard;
		assertTrue(story.active);
		assertEquals(BrisabexGameStoryBoard.STORY_ENDING, story.activestory);
		assertTrue(drawnFrame().contains(story.PageImage));
		assertTrue("the story stays", until(() -> {
			if (story.active && story.State == BrisabexGameStoryBoard.STORYSTATE_HOLD)
				host.tap(400, 240);
			return !story.active;
		}, 15));
		assertEquals(0, status.level);
		assertEquals(2, status.levelloop);
		assertFalse(boss.active);
		assertEquals(0, BrisabexGameManager.GamePlayType);
		assertTrue("no virus on the new loop", until(() -> {
			for (BrisabexFluVirus v : BrisabexGameManager.aFluVirus)
				if (v.ItemState == BrisabexFluVirus.FLUVIRUSNORMALSTATE)
					return true;
			return false;
		}, 10));
		assertNoExceptions();
	}

	/** A virus just sent from here. */
	static boolean sent(float[] from)
	{
		for (BrisabexFluVirus v : BrisabexGameManager.aFluVirus)
			if (v.ItemState == BrisabexFluVirus.FLUVIRUSNORMALSTATE && Math.hypot(v.Position[0] - from[0], v.Position[1] - from[1]) < 3)
				return true;
		return false;
	}

	/** Where a part of the shields still stands. */
	static float[] livePart(Object[] shields)
	{
		for (Object s : shields)
			for (Object p : (Object[])get(s, "aSubParts"))
				if ((Float)get(p, "health") > 0)
					return ((RenderObject)p).Position;
		return new float[] { -20, 0 };
	}

	/** Health left in the active arm's two shields. */
	static float shieldHealth(Object[] shields)
	{
		float h = 0;
		for (Object s : shields)
			for (Object p : (Object[])get(s, "aSubParts"))
				h += Math.max((Float)get(p, "health"), 0);
		return h;
	}
}
