package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.slyngine_engine.render.SlyRender;

import org.junit.Test;

/**
 * Game over (13): health below 10 when its countdown runs out ends the run and stops the game;
 * load game goes on from the last save, a step easier and with health and ammo topped up; quit
 * goes to the main menu, from where continue is offered.
 */
public class GameOverTest extends MainGameTest
{
	@Test
	public void lowHealthEndsTheRunRetryIsEasierQuitGoesToTheMenu() throws Exception
	{
		newGameWithoutHints(BrisabexGameMenu.MENU_NEWGAME_HARD);
		BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;
		assertEquals(2.6f, BrisabexGameManager.difficultyfactor, 0.001f);
		// saved with 60 health
		status.health = 60.0f;
		back();
		tap(BrisabexGameMenu.MENU_PAUSE_SAVEGAME);
		float ammo = status.ammo;

		runOutOfHealth(status);
		assertEquals(0, BrisabexGameManager.GamePlayActive);
		tap(BrisabexGameMenu.MENU_GAMEOVER_LOADGAME);
		assertFalse(BrisabexGameMenu.pMenu.active);
		assertEquals(1, BrisabexGameManager.GamePlayActive);
		assertEquals(2.6f - 0.7f, BrisabexGameManager.difficultyfactor, 0.001f);
		assertEquals(60.0f + 35.0f, status.health, 0.001f);
		assertEquals(Math.min(ammo + 35.0f, status.pUpgrade.GetUpgradeValue(0)), status.ammo, 0.001f);
		untilPlaying();

		runOutOfHealth(status);
		MediaPlayer ambient = SlyRender.pSlyMain.pResourceMng.GetAmbientObject(BrisabexGameManager.AMBIENT_TRACK0);
		assertTrue(ambient.isPlaying());
		tap(BrisabexGameMenu.MENU_GAMEOVER_QUIT);
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());
		// the level's ambient loop stays behind, as when quitting from the pause menu
		assertFalse(ambient.isPlaying());
		assertEquals(0, BrisabexGameManager.GamePlayActive);
		assertEquals(0.0f, BrisabexGameManager.difficultysubtract, 0.0f);
		assertTrue(shown(BrisabexGameMenu.MENU_CONTINUE));
		assertNoExceptions();
	}

	/** Health below 10 with its countdown one second from the end: the game-over screen. */
	private void runOutOfHealth(BrisabexPlayerStatus status)
	{
		status.health = 5.0f;
		status.lowhealthtime = 1.0f;
		assertTrue(waitFor(() -> screen() == BrisabexGameMenu.MENUSCREEN_GAMEOVER, 3));
		host.settle();
	}
}
