package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.slyngine_engine.render.SlyRender;

import org.junit.Test;

/**
 * Level up: the shot that meets level 1's objective brings the menu tiles and the well-done
 * screen with the level's figures, the game standing still under them; its continue button
 * starts level 2 with its own objective, music and background, and the game is saved there.
 */
public class LevelUpTest extends MainGameTest
{
	@Test
	public void theLastObjectiveLeadsThroughWellDoneToTheNextLevelSaved() throws Exception
	{
		newGameWithoutHints(BrisabexGameMenu.MENU_NEWGAME_NORMAL);
		BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;
		float[] p = BrisabexGameManager.pPlayer.Position;
		int next = (int)BrisabexGameManager.GetLevelFactor(0, BrisabexGameManager.LEVEL_NEXT_COUNT);
		status.objectivecount = next - 1;

		BrisabexFluVirus virus = BrisabexFluVirus.ForceRespawnVirusTypeAt(0.03f, BrisabexFluVirus.FLUVIRUSTYPE_SMALL, new float[] { p[0] - 8, p[1], 0, 0 }, new float[4], 0, 1, false);
		assertTrue(pushTowards(BrisabexGameManager.pGameHUD.pFireThumbStick, virus.Position, () -> status.objectivecount == next, 10));
		assertEquals(next, status.objectivecount);
		assertTrue(BrisabexGameManager.pMenuTiles.MenuTileState >= BrisabexGameMenuTiles.MENUTILE_SHOWING);
		assertEquals(0.0f, SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier, 0.0f);

		// the well-done screen: level, accuracy and the hits taken
		BrisabexGameWellDone wellDone = BrisabexGameManager.pWellDone;
		assertTrue(waitFor(() -> wellDone.active, 5));
		int accuracy = (int)(100.0f * status.projectilehit / status.firedprojectile);
		assertTrue(accuracy > 0);
		assertEquals(text("ENGLISH", "WELLDONE_LEVEL_TEXT") + "1/" + BrisabexGameManager.LEVEL_MAX_LEVELCOUNT, wellDone.WellDoneLevelText.text);
		assertEquals(text("ENGLISH", "WELLDONE_ACCURACY_TEXT") + accuracy + " %", wellDone.WellDoneAccuracyText.text);
		assertEquals(text("ENGLISH", "WELLDONE_DAMAGE_TEXT") + status.playerhitcount, wellDone.WellDoneDamageText.text);
		assertTrue(waitFor(() -> wellDone.State == BrisabexGameWellDone.WELLDONE_SHOWEND, 10));
		assertEquals(0, status.level);
		tapElement(wellDone.ContinueButton);

		// level 2, with its objective, music and background, saved
		assertTrue(waitFor(() -> status.level == 1, 1));
		assertEquals(0, status.objectivecount);
		assertEquals("LEVEL: 2/" + BrisabexGameManager.LEVEL_MAX_LEVELCOUNT, BrisabexGameManager.pGameHUD.pLevelText.text);
		assertEquals((int)BrisabexGameManager.GetLevelFactor(1, BrisabexGameManager.LEVEL_VIRUS_MUSICIDX), BrisabexGameManager.ACTIVE_MUSIC);
		assertEquals("1", read(privateFile(BrisabexGameManager.SaveFileName)).split(",")[28]);
		untilPlaying();
		assertEquals((int)BrisabexGameManager.GetLevelFactor(1, BrisabexGameManager.LEVEL_NEXT_COUNT), BrisabexGameManager.pGameHUD.pNextLevel.number);
		assertEquals(2, BrisabexGameManager.activebackground);
		assertNoExceptions();
	}
}
