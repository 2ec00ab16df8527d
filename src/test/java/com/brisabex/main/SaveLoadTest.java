package com.brisabex.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.player.BrisabexPlayerStatus;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/**
 * Save and load: the pause menu's save writes every section (the player and its status with the
 * difficulty, the upgrade tree, the achievements with their counters, the hints, the virus
 * intros, the slice store, the coins record) to the profile's file, and after a restart continue
 * restores each of them and the mode of the saved level (here a space level). The second test is
 * the restart: it runs after the first, on its files.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest extends MainGameTest
{
	private static final boolean[] INTROS_SEEN = { true, true, true, true, true, false, true, true, true, true, true, true, true, true, true, true };

	@Test
	public void a_theGameSavesEverySection() throws Exception
	{
		System.setProperty("brisabex.data", Files.createTempDirectory("brisabex-save").toString());
		newGameWithoutHints(BrisabexGameMenu.MENU_NEWGAME_HARD);
		back();
		// while paused, the game as it might stand later on
		BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;
		status.level = 6;
		status.score = status.tempscore = 4321;
		status.upgrades = 7;
		status.pickups = 42;
		status.coinsrecordscore = 99;
		BrisabexGameMenu.pUpgrades.aUpgradeNode[0].OnConfirm();
		BrisabexGameManager.pAchievement.aAchievement[BrisabexGameAchievement.ACHIEVEMENT_MYSPACE].AchievementAttr.attrvalue[0] = true;
		BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[BrisabexGameAchievement.ACHIEVEMENT_NEEDFORSPEED] = 3;
		BrisabexGameMenu.pHint.aHint[BrisabexGameHint.HINT_NANOPARTICLES].HintAttr.attrvalue[0] = true;
		for (int i = 0; i < INTROS_SEEN.length; i++)
			BrisabexGameManager.pVirusIntro.aIntroID[i].shown = INTROS_SEEN[i];
		BrisabexGameManager.pVirusSlice.powerup_income = 555;
		BrisabexGameManager.pVirusSlice.powerup_extralife = 2;

		tap(BrisabexGameMenu.MENU_PAUSE_SAVEGAME);
		// eight sections: player, tree, achievements and their counters, hints, intros, slice, coins
		String[] sections = read(privateFile(BrisabexGameManager.SaveFileName)).split("#");
		assertEquals(8, sections.length);
		assertEquals("99,0,", sections[7]);
	}

	@Test
	@Config(instrumentedPackages = NEXT_START)
	public void b_aRestartContinuesWhereTheGameStood() throws Exception
	{
		assertNotNull("runs after a_theGame...", System.getProperty("brisabex.data"));
		start();
		waitPastIntro();
		tap(BrisabexGameMenu.MENU_SAVE_FILE1);
		assertTrue(shown(BrisabexGameMenu.MENU_CONTINUE));
		tap(BrisabexGameMenu.MENU_CONTINUE);
		assertFalse(BrisabexGameMenu.pMenu.active);
		assertEquals(1, BrisabexGameManager.GamePlayActive);
		assertEquals(1, BrisabexGameManager.GamePlayType);

		BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;
		assertEquals(6, status.level);
		assertEquals(4321, status.tempscore);
		assertEquals(7, status.upgrades);
		assertEquals(42, status.pickups);
		assertEquals(99, status.coinsrecordscore);
		assertEquals(250, BrisabexGameManager.GameDifficulty);
		assertEquals(2.6f, BrisabexGameManager.difficultyfactor, 0.001f);
		assertTrue(BrisabexGameMenu.pUpgrades.aUpgradeNode[0].UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED]);
		assertEquals(1, status.pUpgrade.healthidx);
		assertTrue(BrisabexGameManager.pAchievement.aAchievement[BrisabexGameAchievement.ACHIEVEMENT_MYSPACE].AchievementAttr.attrvalue[0]);
		assertEquals(3, BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[BrisabexGameAchievement.ACHIEVEMENT_NEEDFORSPEED]);
		assertTrue(BrisabexGameMenu.pHint.aHint[BrisabexGameHint.HINT_NANOPARTICLES].HintAttr.attrvalue[0]);
		assertFalse(BrisabexGameMenu.pHint.aHint[BrisabexGameHint.HINT_NANOPARTICLE].HintAttr.attrvalue[0]);
		boolean[] intros = new boolean[INTROS_SEEN.length];
		for (int i = 0; i < intros.length; i++)
			intros[i] = BrisabexGameManager.pVirusIntro.aIntroID[i].shown;
		assertArrayEquals(INTROS_SEEN, intros);
		assertEquals(555, BrisabexGameManager.pVirusSlice.powerup_income);
		assertEquals(2, BrisabexGameManager.pVirusSlice.powerup_extralife);

		// and the game runs on from there
		host.waitSeconds(1);
		assertEquals(6, status.level);
		assertEquals(1, BrisabexGameManager.GamePlayActive);
		assertNoExceptions();
	}
}
