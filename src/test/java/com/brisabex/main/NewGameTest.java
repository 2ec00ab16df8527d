package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.slyngine_engine.render.SlyRender;

import org.junit.Test;

/**
 * New game (main menu, then screen 4): the difficulty sets the game's, the new start is saved, the
 * story plays its four pages (a tap turns one) and hands over to level 1 with its music and the
 * first hint; nothing of an earlier game's upgrades stays, neither on the player nor on the tree.
 */
public class NewGameTest extends MainGameTest
{
	@Test
	public void hardStartsAFreshSavedGameThroughTheStory() throws Exception
	{
		startToMainMenu("A");
		// the profile played before: a health node bought on the tree and on the player
		BrisabexGameUpgrade tree = BrisabexGameMenu.pUpgrades;
		BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;
		tree.aUpgradeNode[0].OnConfirm();
		assertEquals(1, status.pUpgrade.healthidx);

		tap(BrisabexGameMenu.MENU_NEWGAME);
		tap(BrisabexGameMenu.MENU_NEWGAME_HARD);
		assertEquals(250, BrisabexGameManager.GameDifficulty);
		assertEquals(2, BrisabexGameManager.DifficultyIndex());
		assertEquals(2.6f, BrisabexGameManager.difficultyfactor, 0.001f);
		assertFalse(tree.aUpgradeNode[0].UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED]);
		assertEquals(0, status.pUpgrade.healthidx);
		assertEquals(100.0f, status.health, 0.0f);

		// saved before the story: the difficulty first, level 0
		String[] save = read(privateFile(BrisabexGameManager.SaveFileName)).split(",");
		assertEquals("250", save[0]);
		assertEquals("0", save[28]);

		BrisabexGameStoryBoard story = BrisabexGameManager.pStoryBoard;
		assertTrue(story.active);
		assertEquals(BrisabexGameStoryBoard.STORY_NEWGAME, story.activestory);
		assertEquals(0, SlyRender.pSlyMain.pTimer.aTimerInfo[1].multiplier, 0.0f);
		int pages = 0;
		for (int page = 0; story.active; page++)
		{
			assertEquals(page, story.pageidx);
			pages++;
			int now = page;
			assertTrue(waitFor(() -> story.State == BrisabexGameStoryBoard.STORYSTATE_HOLD, 3));
			host.tap(400, 240);
			assertTrue(waitFor(() -> !story.active || story.pageidx > now, 3));
		}
		assertEquals(4, pages);

		// level 1 runs with its music, and the tutorial begins
		assertEquals(0, status.level);
		assertEquals((int)BrisabexGameManager.GetLevelFactor(0, BrisabexGameManager.LEVEL_VIRUS_MUSICIDX), BrisabexGameManager.ACTIVE_MUSIC);
		assertEquals("LEVEL: 1/" + BrisabexGameManager.LEVEL_MAX_LEVELCOUNT, BrisabexGameManager.pGameHUD.pLevelText.text);
		closeHint(BrisabexGameHint.HINT_WELCOME);
		assertEquals(1.0f, SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier, 0.0f);
		assertNoExceptions();
	}
}
