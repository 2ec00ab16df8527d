package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brisabex.main.slyngine_core.soundmanager.SoundManager;
import com.brisabex.main.slyngine_engine.SlyNgineMain;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuScreen;

import org.junit.Test;

/**
 * Main menu (3): continue only with a saved game, new game (after the confirm box when there is a
 * save), credits, achievements with their details, the minigames refused below their levels, the
 * user icon, the social link, and back: the question to exit, and yes ends the activity.
 */
public class MainMenuTest extends GameTest
{
	@Test
	public void mainMenuOpensEveryScreenAndBackQuits() throws Exception
	{
		startToMainMenu("A");

		// a new profile: no continue, and new game goes straight to the difficulty screen
		assertFalse(shown(BrisabexGameMenu.MENU_CONTINUE));
		tap(BrisabexGameMenu.MENU_NEWGAME);
		assertNull(box());
		assertEquals(BrisabexGameMenu.MENUSCREEN_NEWGAME, screen());
		tap(BrisabexGameMenu.MENU_NEWGAME_BACK);

		tap(BrisabexGameMenu.MENU_CREDITS);
		assertEquals(BrisabexGameMenu.MENUSCREEN_CREDITS, screen());
		assertEquals("CREDITS", item(BrisabexGameMenu.MENU_TEXT_ITEM).text);
		back();

		// each achievement opens its own detail
		tap(BrisabexGameMenu.MENU_ACHIEVEMENTS);
		assertEquals(BrisabexGameMenu.MENUSCREEN_ACHIEVEMENT, screen());
		for (int n = 0; n < 20; n++)
		{
			tap(BrisabexGameMenu.MENU_ACH_00 + n);
			assertEquals(BrisabexGameMenu.MENUSCREEN_SUBACHIEVEMENT, screen());
			UIMenuScreen detail = BrisabexGameMenu.pMenu.GetMenuScreen(screen());
			assertEquals(text("ENGLISH", String.format("ACHIEVEMENT_TITLE_%02d", n + 1)), detail.aMenuItem[0].text);
			assertEquals(text("ENGLISH", String.format("ACHIEVEMENT_DESC_%02d", n + 1)), detail.aMenuItem[1].text);
			tap(BrisabexGameMenu.MENU_ACH_CLOSE);
			assertEquals(BrisabexGameMenu.MENUSCREEN_ACHIEVEMENT, screen());
		}
		tap(BrisabexGameMenu.MENU_ACH_BACK);

		// level 1: both minigames refused, each with its message
		tap(BrisabexGameMenu.MENU_BONUS);
		assertEquals(BrisabexGameMenu.MENUSCREEN_MINIGAMES, screen());
		tap(BrisabexGameMenu.MENU_MINIGAMES_VIRUSSLICE);
		assertEquals(text("ENGLISH", "MENU_MSG_MINIGAMES"), box());
		answer("OK");
		tap(BrisabexGameMenu.MENU_MINIGAMES_VIRUSCOINS);
		assertEquals(text("ENGLISH", "MENU_MSG_COINS_MINIGAME"), box());
		answer("OK");
		assertEquals(BrisabexGameMenu.MENUSCREEN_MINIGAMES, screen());
		assertEquals(0, BrisabexGameManager.GamePlayActive);
		back();

		tap(BrisabexGameMenu.MENU_FACEBOOK);
		Intent link = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://social.example/pages/game-studio", link.getDataString());

		// the user icon, then the profile again: it has a save now, so continue shows and new
		// game asks first
		tap(BrisabexGameMenu.MENU_IMAGE_USER);
		assertEquals(BrisabexGameMenu.MENUSCREEN_SAVEPROFILE, screen());
		tap(BrisabexGameMenu.MENU_SAVE_FILE1);
		assertTrue(shown(BrisabexGameMenu.MENU_CONTINUE));
		tap(BrisabexGameMenu.MENU_NEWGAME);
		assertEquals(text("ENGLISH", "MENU_MSG_NEWGAME"), box());
		answer("NO");
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());
		tap(BrisabexGameMenu.MENU_NEWGAME);
		answer("YES");
		assertEquals(BrisabexGameMenu.MENUSCREEN_NEWGAME, screen());
		back();

		// back: "no" stays; "yes" ends the activity and writes the log. The game's own switch
		// keeps it from also ending the process (System.exit), which would end this JVM.
		back();
		assertEquals("Exit the game?", box());
		answer("NO");
		assertFalse(host.activity.isFinishing());
		SlyNgineMain.terminateapp = false;
		back();
		answer("YES");
		assertTrue(host.activity.isFinishing());
		assertTrue(SoundManager.finalized);
		assertTrue(read(appFile("Log/log.txt")).contains("OPENGL EXTENSION"));
	}
}
