package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.gameitems.BrisabexMiniPong;
import com.brisabex.main.gameitems.BrisabexProjectile;
import com.brisabex.main.gameitems.BrisabexVitamin;
import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.slyngine_engine.render.RenderObject;

import org.junit.Test;

import java.util.Set;

/**
 * Mini pong (GamePlayType 4), level 15 of the table (shown as 16) continued with half its viruses
 * caught: BrisabexMiniPong drives the frame, with the arena, a virus to catch and an enemy virus,
 * two mucus emitters on the border firing and a vitamin; the player catches the virus; the DNA bar
 * opens the upgrade screen through ActivateUpgradeScreen; the level's end brings the main game
 * back, with the nanoparticles and bots that the pong took.
 */
public class MiniPongTest extends LevelTest
{
	@Test
	public void miniPongDrivesItsLevelAndEnds() throws Exception
	{
		continueAtLevel(15, 12, () -> {
			BrisabexGameManager.pPlayer.PlayerStatus.nanoparticles = 3;
			BrisabexGameManager.pPlayer.PlayerStatus.playerbotcount = 2;
		});
		BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;
		BrisabexMiniPong pong = (BrisabexMiniPong)get(BrisabexGameManager.class, "pMiniPong");
		assertEquals(4, BrisabexGameManager.GamePlayType);
		assertTrue(pong.active);
		assertTrue(drawnFrame().contains((RenderObject)get(pong, "pMiniPongEdge")));

		// a virus to catch and, with 12 caught, an enemy; a vitamin at once
		assertTrue("no virus", until(() -> virus(0) != null && virus(2) != null, 6));
		Set<RenderObject> drawn = drawnFrame();
		assertTrue(drawn.contains(virus(0)));
		assertTrue(drawn.contains(virus(2)));
		BrisabexVitamin vitamin = null;
		for (BrisabexVitamin v : BrisabexGameManager.aVitamin)
			if (v.ItemState == BrisabexVitamin.VITAMINNORMALSTATE)
				vitamin = v;
		assertTrue(drawn.contains(vitamin));

		// the two emitters grow, then fire mucus at the middle
		BrisabexMiniPong.BrisabexMiniPongMucus emitter = pong.aMiniPongMucus[1];
		assertTrue(until(() -> emitter.mucusstate == 1, 6));
		assertTrue("no mucus", until(() -> {
			for (BrisabexProjectile p : BrisabexGameManager.aProjectile)
				if (p.ItemState == BrisabexProjectile.PROJECTILENORMALSTATE
						&& Math.hypot(p.Position[0] - emitter.FirePos[0], p.Position[1] - emitter.FirePos[1]) < 4)
					return true;
			return false;
		}, 2));

		// the player flies at the virus and catches it (the next one, if that one goes first)
		for (int i = 0; i < 3 && status.objectivecount <= 12; i++)
		{
			assertTrue("no virus", until(() -> virus(0) != null, 6));
			BrisabexFluVirus target = virus(0);
			pickUp(target.Position, () -> status.objectivecount > 12 || target.ItemState != BrisabexFluVirus.FLUVIRUSNORMALSTATE, 12);
		}
		release();
		assertTrue("not caught", status.objectivecount > 12);
		assertEquals(4, BrisabexGameManager.GamePlayType);
		assertNoExceptions();

		// the full DNA bar at the top opens the upgrade tree from the pong frame
		status.upgrades = 4;
		host.tap(400, 8);
		host.settle();
		assertEquals(BrisabexGameMenu.MENUSCREEN_UPGRADES, screen());
		back();
		assertFalse(BrisabexGameMenu.pMenu.active);

		// the level's end: mini pong goes, the main game comes back
		completeLevel();
		assertTrue(until(() -> BrisabexGameManager.GamePlayType == 0, 3));
		assertEquals(16, status.level);
		assertFalse(pong.active);
		// what the pong took for its time comes back: the nanoparticles and the two bots
		assertEquals(3, status.nanoparticles);
		assertTrue(until(() -> status.playerbotcount == 2, 3));
		assertNoExceptions();
	}

	/** A live virus of this type, or null. */
	static BrisabexFluVirus virus(int type)
	{
		for (BrisabexFluVirus v : BrisabexGameManager.aFluVirus)
			if (v.ItemState == BrisabexFluVirus.FLUVIRUSNORMALSTATE && v.itemtype == type)
				return v;
		return null;
	}
}
