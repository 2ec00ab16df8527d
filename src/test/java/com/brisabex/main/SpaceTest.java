package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.gameitems.BrisabexProjectile;
import com.brisabex.main.gameitems.BrisabexSpaceItem;
import com.brisabex.main.gameitems.BrisabexTransition;
import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.slyngine_core.texturemanager.TextureManager;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

import org.junit.Test;

import java.util.Set;

/**
 * Space (GamePlayType 1): finishing level 5 of the table (the last micro level before space) brings
 * the space story and TransToSpace; in space the star field is the background, asteroids come, the
 * player's gun hits one and it splits in two; two space levels later TransToMicro brings the micro
 * world back.
 */
public class SpaceTest extends LevelTest
{
	@Test
	public void spaceComesWithItsStoryAndTransitionsAndAsteroidsSplit() throws Exception
	{
		continueAtLevel(5);
		BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;
		TextureManager textures = SlyRender.pSlyMain.pResourceMng.pTextureMng;
		assertEquals(0, BrisabexGameManager.GamePlayType);

		// the level's end: its story first, the game stopped under it
		completeLevel();
		BrisabexGameStoryBoard story = BrisabexGameManager.pStoryBoard;
		assertEquals(6, status.level);
		assertEquals(1, BrisabexGameManager.GamePlayType);
		assertTrue(story.active);
		assertEquals(BrisabexGameStoryBoard.STORY_SPACE, story.activestory);
		assertTrue(drawnFrame().contains(story.PageImage));
		assertEquals(0.0f, SlyRender.pSlyMain.pTimer.GetMultiplier(1), 0.0f);
		// under it the space level: the star field, no red cells
		assertEquals(textures.textures[18].pTexture[0], textures.textures[2].pTexture[0]);

		// a tap turns each page; after the last TransToSpace runs and is drawn
		assertTrue("the story stays", until(() -> {
			if (story.active && story.State == BrisabexGameStoryBoard.STORYSTATE_HOLD)
				host.tap(400, 240);
			return !story.active;
		}, 15));
		BrisabexTransition toSpace = BrisabexGameManager.TransToSpace;
		assertTrue(until(() -> toSpace.State == BrisabexTransition.TRANSITION_PROGRESS, 2));
		Set<RenderObject> drawn = drawnFrame();
		assertTrue(drawn.contains(get(BrisabexGameManager.class, "pTransitionRender")));
		assertTrue(until(() -> toSpace.State == BrisabexTransition.TRANSITION_IDLE, 6));

		// asteroids come within seconds
		assertTrue("no asteroid", until(() -> count(BrisabexSpaceItem.SPACEITEMNORMALSTATE, -1) > 0, 10));

		// a large asteroid right of the earth: the gun fires at it until it splits in two
		BrisabexSpaceItem large = BrisabexSpaceItem.PopFreeSpaceItem();
		BrisabexSpaceItem.ForceRespawnItemType(0, BrisabexSpaceItem.SPACEITEMTYPE_LARGE);
		assertEquals(BrisabexSpaceItem.SPACEITEMTYPE_LARGE, large.itemtype);
		large.Position[0] = -12;
		large.Position[1] = 0;
		large.itemvelocity = 0;
		BrisabexSpaceItem target = large;
		float health = target.itemhealth;
		int objective = status.objectivecount;
		int fired = status.firedprojectile;
		hold(0, 0, 60, 0);
		drawn = drawnFrame();
		assertTrue(until(() -> target.itemhealth < health, 3));
		assertTrue(status.firedprojectile > fired);
		assertTrue(drawn.contains(BrisabexGameManager.pPlayer));
		assertTrue(drawn.contains(target));
		assertTrue(until(() -> target.ItemState != BrisabexSpaceItem.SPACEITEMNORMALSTATE, 20));
		assertEquals(BrisabexSpaceItem.SPACEITEMDISAPEARSTATE, target.ItemState);
		assertTrue(status.objectivecount > objective);
		// the two halves start where it was
		int halves = 0;
		for (BrisabexSpaceItem si : BrisabexGameManager.aSpaceItem)
			if (si.ItemState == BrisabexSpaceItem.SPACEITEMNORMALSTATE && si.itemtype == BrisabexSpaceItem.SPACEITEMTYPE_MEDIUM
					&& Math.hypot(si.Position[0] - target.Position[0], si.Position[1] - target.Position[1]) < 3)
				halves++;
		assertEquals(2, halves);
		release();
		drawn = drawnFrame();
		boolean shot = false;
		for (BrisabexProjectile p : BrisabexGameManager.aProjectile)
			shot |= drawn.contains(p);
		assertTrue(shot);
		assertNoExceptions();

		// space to space needs no screens: level 7 comes at once
		status.objectivecount = (int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_NEXT_COUNT);
		assertTrue(until(() -> status.level == 7, 2));
		assertEquals(1, BrisabexGameManager.GamePlayType);
		assertFalse(BrisabexGameManager.pWellDone.active);

		// back to the micro levels through TransToMicro, with a level background again
		completeLevel();
		assertEquals(8, status.level);
		assertEquals(0, BrisabexGameManager.GamePlayType);
		BrisabexTransition toMicro = BrisabexGameManager.TransToMicro;
		assertTrue(until(() -> toMicro.State == BrisabexTransition.TRANSITION_PROGRESS, 2));
		assertTrue(drawnFrame().contains(get(BrisabexGameManager.class, "pTransitionRender")));
		assertEquals(textures.textures[44 + 1 + 8 % 14].pTexture[0], textures.textures[2].pTexture[0]);
		assertTrue(until(() -> toMicro.State == BrisabexTransition.TRANSITION_IDLE, 6));
		assertEquals(0, count(BrisabexSpaceItem.SPACEITEMNORMALSTATE, -1));
		assertNoExceptions();
	}

	/** Asteroids in this state (and of this size, or any for -1). */
	static int count(int state, int type)
	{
		int n = 0;
		for (BrisabexSpaceItem si : BrisabexGameManager.aSpaceItem)
			if (si.ItemState == state && (type < 0 || si.itemtype == type))
				n++;
		return n;
	}
}
