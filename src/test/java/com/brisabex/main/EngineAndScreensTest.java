package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.slyngine_engine.effects.Effect;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The engine, menus and screens as a player sees them: a back press handled once on the level's
 * "well done" screen, keypad keys that take only their own taps, the main menu's blast wave that
 * keeps its angle small, the HUD hint's labels on the side of what they name, and particles that
 * turn whichever way their speed points.
 */
public class EngineAndScreensTest extends GameTest
{
	@Test
	@Config(instrumentedPackages = NEXT_START)
	public void keypadKeysTakeOnlyTheirOwnTapsAndTheMenuWaveStaysSmall() throws Exception
	{
		start();
		waitPastIntro();
		tap(BrisabexGameMenu.MENU_LANGUAGE1);
		tap(BrisabexGameMenu.MENU_SAVE_FILE1);
		// near the top edge of the 64-pixel A key, 68 pixels below the Q key
		int[] a = reported("\\bA=(\\d+),(\\d+)", "key A");
		host.tap(a[0], a[1] - 24);
		host.settle();
		assertEquals("A", BrisabexGameMenu.pProfile.edittext);
		type("");
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());

		// the counter-turning blast wave wraps at -360 like its sibling wraps at 360
		UIMenuItem wave = BrisabexGameMenu.pMenu.GetMenuScreen(screen()).GetMenuItem(1);
		wave.RotationXYZ[2] = -359.9f;
		host.waitSeconds(0.5f);
		assertTrue(wave.RotationXYZ[2] + " out of a turn", wave.RotationXYZ[2] > -360 && wave.RotationXYZ[2] <= 0);
	}

	/** A sandbox of its own again (a config no other test here has): fresh statics for a second start. */
	@Test
	@Config(instrumentedPackages = NEXT_START + ".welldone")
	public void backSkipsTheWellDoneScreenOnce() throws Exception
	{
		continueAtLevel(0, 0);

		// the labels of the HUD hint sit on the side of what they name
		UIMenuItem[] labels = BrisabexGameMenu.pHint.aHint[BrisabexGameHint.HINT_GUI].aMenuItem;
		BrisabexGameHUD hud = BrisabexGameManager.pGameHUD;
		assertEquals(Math.signum(hud.pOxygenLevel.Position[0]), Math.signum(labels[2].Position[2]), 0);
		assertEquals(Math.signum(hud.pFireThumbStick.Position[0]), Math.signum(labels[4].Position[2]), 0);

		// the level's goal reached: the menu tiles, then the "well done" screen
		BrisabexGameManager.pPlayer.PlayerStatus.objectivecount = 100;
		assertTrue(until(() -> BrisabexGameManager.pWellDone.active, 20));
		host.waitSeconds(0.5f);

		// one back press skips the screen, and the next level then plays without the pause menu
		back();
		assertTrue(until(() -> !BrisabexGameManager.pWellDone.active, 10));
		host.waitSeconds(1);
		assertEquals(1, BrisabexGameManager.pPlayer.PlayerStatus.level);
		assertFalse(BrisabexGameMenu.pMenu.active);
		assertEquals(1, BrisabexGameManager.GamePlayActive);
	}

	@Test
	public void aNegativeSpinTurnsAParticle()
	{
		Effect e = new Effect(null, 0);
		e.rotatespeed = -90.0f;
		e.UpdateSubEffectState(0.5f);
		assertEquals(-45.0f, e.RotationXYZ[2], 1e-4f);
	}
}
