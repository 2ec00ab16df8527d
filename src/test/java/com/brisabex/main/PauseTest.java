package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.slyngine_engine.render.SlyRender;

import org.junit.Test;

/**
 * Pause (6): a shot stuck to the player hurts in play, not while a hint is up; the back key in play
 * stops the game under the pause menu; resume; options and back to the pause menu; save (over the
 * new game's story too, which then goes on); load after its box (no keeps the game, yes goes back
 * to the save, and a game saved at low health counts down to its game over again); achievements
 * and back; quit after its box to the main menu, where continue goes on from the save. The
 * activity's own pause opens the pause menu too, and saves.
 */
public class PauseTest extends MainGameTest
{
	@Test
	public void everyPauseItemAndTheActivityPause() throws Exception
	{
		newGame(BrisabexGameMenu.MENU_NEWGAME_NORMAL);
		withoutHints();
		// saved from the pause menu over the story, the story goes on
		BrisabexGameStoryBoard story = BrisabexGameManager.pStoryBoard;
		assertTrue(waitFor(() -> story.active, 10));
		back();
		tap(BrisabexGameMenu.MENU_PAUSE_SAVEGAME);
		assertFalse(story.paused);
		tapThroughStory();
		untilPlaying();
		BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;

		// a shot stuck to the player hurts in play, not while a hint stands the game still
		float[] stuck = BrisabexGameManager.pPlayer.aSnapedToPlayer[0];
		stuck[0] = 1;
		stuck[2] = 0.5f;
		stuck[3] = 1;
		BrisabexGameSettings.tutorials = 1;
		BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_MAGNET, true);
		assertTrue(waitFor(() -> hint() == BrisabexGameHint.HINT_MAGNET, 5));
		float health = status.health;
		assertFalse("hurt under the hint", waitFor(() -> status.health < health, 2));
		closeHint(BrisabexGameHint.HINT_MAGNET);
		BrisabexGameSettings.tutorials = 0;
		untilPlaying();
		assertTrue(waitFor(() -> status.health < health, 10));
		stuck[3] = 0;
		status.health = 100;

		back();
		assertEquals(BrisabexGameMenu.MENUSCREEN_PAUSEMENU, screen());
		assertEquals(0, BrisabexGameManager.GamePlayActive);
		assertEquals(0.0f, SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier, 0.0f);
		tap(BrisabexGameMenu.MENU_PAUSE_RESUME);
		untilPlaying();

		back();
		tap(BrisabexGameMenu.MENU_PAUSE_OPTIONS);
		assertEquals(BrisabexGameMenu.MENUSCREEN_OPTIONS, screen());
		back();
		assertEquals(BrisabexGameMenu.MENUSCREEN_PAUSEMENU, screen());

		status.score = status.tempscore = 777;
		status.health = 5;
		tap(BrisabexGameMenu.MENU_PAUSE_SAVEGAME);
		untilPlaying();
		status.score = status.tempscore = 5;

		back();
		tap(BrisabexGameMenu.MENU_PAUSE_LOADGAME);
		assertEquals(text("ENGLISH", "MENU_MSG_LOADGAME"), box());
		answer("NO");
		assertEquals(BrisabexGameMenu.MENUSCREEN_PAUSEMENU, screen());
		assertEquals(5, status.tempscore);
		tap(BrisabexGameMenu.MENU_PAUSE_LOADGAME);
		answer("YES");
		assertEquals(777, status.tempscore);
		// loaded at low health, the countdown to game over runs as in play
		assertEquals(5, status.health, 0.0f);
		float left = status.lowhealthtime;
		untilPlaying();
		assertTrue(waitFor(() -> status.lowhealthtime < left, 5));
		status.health = 100;

		back();
		tap(BrisabexGameMenu.MENU_PAUSE_ACHIEVEMENTS);
		assertEquals(BrisabexGameMenu.MENUSCREEN_ACHIEVEMENT, screen());
		back();
		assertEquals(BrisabexGameMenu.MENUSCREEN_PAUSEMENU, screen());

		status.score = status.tempscore = 5;
		tap(BrisabexGameMenu.MENU_PAUSE_QUIT);
		assertEquals(text("ENGLISH", "MENU_MSG_QUITGAME"), box());
		answer("NO");
		assertEquals(BrisabexGameMenu.MENUSCREEN_PAUSEMENU, screen());
		tap(BrisabexGameMenu.MENU_PAUSE_QUIT);
		answer("YES");
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());
		assertEquals(0, BrisabexGameManager.GamePlayActive);
		tap(BrisabexGameMenu.MENU_CONTINUE);
		assertEquals(777, status.tempscore);
		untilPlaying();

		// the activity paused and back (a call, the home key): the pause menu, and a save
		status.score = status.tempscore = 999;
		host.home();
		host.settle();
		assertTrue(BrisabexGameMenu.pMenu.active);
		assertEquals(BrisabexGameMenu.MENUSCREEN_PAUSEMENU, screen());
		assertEquals("999", read(privateFile(BrisabexGameManager.SaveFileName)).split(",")[30]);
		assertNull(box());
		tap(BrisabexGameMenu.MENU_PAUSE_RESUME);
		assertFalse(BrisabexGameMenu.pMenu.active);
		untilPlaying();
		assertNoExceptions();
	}
}
