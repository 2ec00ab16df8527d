package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.BrisabexGameVirusSlice.VirusSliceBomb;
import com.brisabex.main.BrisabexGameVirusSlice.VirusSlicePowerup;
import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuScreen;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.IOException;

/**
 * Virus Slice (play type 5), started from the minigames screen once the profile has reached
 * level 10: swipes slice the viruses the guns fire, a fallen virus costs a life and a swiped bomb
 * ends the run; game over shows the income earned and adds it to the stored income. Back or the
 * activity's pause opens menu 18 (resume, store, restart, quit); the store sells the four
 * power-ups for income, and each works in play and is kept in the save.
 */
public class VirusSliceTest extends GameTest
{
	private BrisabexGameVirusSlice slice;
	/** Viruses the swipes of swipeApex have sliced. */
	private int sliced;

	@Test
	public void swipesSliceVirusesABombEndsTheRunAndGameOverPaysIncome() throws Exception
	{
		startSlice(0, 0);

		// swipes across flying viruses slice them, 2 points each (3 in a row: 10 more; a virus
		// fired during a swipe may be sliced uncounted)
		swipeAVirus();
		int counted = 2 * sliced + 10 * slice.combosuccesscount[0];
		assertTrue(slice.slicescore == counted || slice.slicescore == counted + 2);

		// up to 100 points the guns fire viruses only; past it bombs too
		for (VirusSliceBomb b : BrisabexGameVirusSlice.aSliceBomb)
			assertEquals(VirusSliceBomb.STATE_IDLE, b.BOMBSTATE);
		slice.slicescore += 1000;

		// a swipe across a bomb ends the run, lives or not
		swipeABomb(b -> slice.GameState == BrisabexGameVirusSlice.VIRUS_SLICE_GAMEOVER);
		assertTrue(slice.lives > 0);
		int score = slice.slicescore;

		// game over: menu 18 shows the score, the stored income (none yet) and the income earned
		// (5% of the score plus 1, 10 and 30 for each combo of 3, 5 and 8, times score/1000 past
		// 1000); then the earned income moves over and is saved with the new record, and store,
		// restart and quit come
		assertTrue(until(() -> screen() == BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE, 10));
		UIMenuScreen ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE);
		int[] c = slice.combosuccesscount;
		int earned = (int)(((int)(score * 0.05f) + c[0] + 10 * c[1] + 30 * c[2]) * (score / 1000f));
		assertEquals(score, ms.GetMenuItem(4).pText.number);
		assertEquals(0, ms.GetMenuItem(7).pText.number);
		assertEquals(earned, ms.GetMenuItem(9).pText.number);
		assertFalse(shown(BrisabexGameMenu.MENU_PAUSE_RESUME));
		assertTrue(until(() -> shown(BrisabexGameMenu.MENU_NINJA_QUIT), 10));
		assertTrue(shown(BrisabexGameMenu.MENU_NINJA_STORE));
		assertTrue(shown(BrisabexGameMenu.MENU_NINJA_RESTART));
		assertEquals(earned, ms.GetMenuItem(7).pText.number);
		assertEquals(earned, slice.powerup_income);
		String save = read(privateFile("virosisgameS0.sly"));
		assertTrue(save.contains("#0,0,0,0," + earned + "#"));
		assertEquals(score, Integer.parseInt(save.split(",")[42]));

		// quit (no question once the run is over): the main menu, and the main game as it was
		tap(BrisabexGameMenu.MENU_NINJA_QUIT);
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());
		assertEquals(0, BrisabexGameManager.GamePlayActive);
		assertEquals(0, BrisabexGameManager.GamePlayType);
		assertEquals(10, BrisabexGameManager.pPlayer.PlayerStatus.level);
	}

	@Test
	@Config(instrumentedPackages = NEXT_START + ".menu")
	public void backAndPauseOpenTheMenuWithResumeStoreRestartAndQuit() throws Exception
	{
		startSlice(4000, 0);

		// back: menu 18 with resume, store, restart and quit over the frozen game, the income shown
		back();
		assertEquals(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE, screen());
		for (int id : new int[] { BrisabexGameMenu.MENU_PAUSE_RESUME, BrisabexGameMenu.MENU_NINJA_STORE, BrisabexGameMenu.MENU_NINJA_RESTART, BrisabexGameMenu.MENU_NINJA_QUIT })
			assertTrue(shown(id));
		UIMenuScreen ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE);
		assertEquals(4000, ms.GetMenuItem(7).pText.number);
		assertEquals(0, BrisabexGameManager.GamePlayActive);
		// back again is quit, which asks first while the run is on
		back();
		assertEquals(text("ENGLISH", "MENU_MSG_QUITGAME"), box());
		answer("NO");
		assertEquals(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE, screen());

		// resume: the run goes on
		tap(BrisabexGameMenu.MENU_PAUSE_RESUME);
		assertFalse(BrisabexGameMenu.pMenu.active);
		assertEquals(1, BrisabexGameManager.GamePlayActive);
		float runtime = SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime;
		host.waitSeconds(0.5f);
		assertFalse(BrisabexGameMenu.pMenu.active);
		assertTrue(SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime > runtime);

		// the activity paused (a call, the home key) opens the menu too
		host.home();
		host.settle();
		assertEquals(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE, screen());
		assertTrue(shown(BrisabexGameMenu.MENU_PAUSE_RESUME));

		// the store sells each power-up, three charges for its price, while the income lasts;
		// what is bought is saved at once
		tap(BrisabexGameMenu.MENU_NINJA_STORE);
		assertEquals(BrisabexGameMenu.MENUSCREEN_VIRUSSLICESTORE, screen());
		tap(BrisabexGameMenu.MENU_NINJA_STORE1);
		tap(BrisabexGameMenu.MENU_NINJA_STORE2);
		tap(BrisabexGameMenu.MENU_NINJA_STORE3);
		tap(BrisabexGameMenu.MENU_NINJA_STORE4);
		assertEquals(4000 - 2000 - 500 - 300 - 1000, slice.powerup_income);
		tap(BrisabexGameMenu.MENU_NINJA_STORE3);
		assertEquals(200, slice.powerup_income);
		UIMenuScreen store = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICESTORE);
		assertEquals(200, store.GetMenuItem(2).pText.number);
		for (int item : new int[] { 3, 9, 15, 21 })
			assertEquals(3, store.GetMenuItem(item).pText.number);
		assertEquals(3, slice.pPowerUpTimeText.number);
		assertTrue(read(privateFile("virosisgameS0.sly")).contains("#3,3,3,3,200#"));
		// back on the store goes back to menu 18, and is not left over for the run (below)
		back();
		assertEquals(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE, screen());
		assertEquals(200, ms.GetMenuItem(7).pText.number);

		// restart: a new run, counted down from 3
		slice.slicescore = 40;
		tap(BrisabexGameMenu.MENU_NINJA_RESTART);
		assertFalse(BrisabexGameMenu.pMenu.active);
		assertEquals(BrisabexGameVirusSlice.VIRUS_SLICE_BEGIN, slice.GameState);
		assertEquals(0, slice.slicescore);
		assertEquals(3, slice.lives);
		assertTrue(until(() -> slice.GameState == BrisabexGameVirusSlice.VIRUS_SLICE_ACTIVE, 10));
		assertFalse(BrisabexGameMenu.pMenu.active);

		// quit, yes: the main menu, and the main game as it was
		back();
		tap(BrisabexGameMenu.MENU_NINJA_QUIT);
		answer("YES");
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());
		assertEquals(0, BrisabexGameManager.GamePlayActive);
		assertEquals(0, BrisabexGameManager.GamePlayType);
		assertEquals(10, BrisabexGameManager.pPlayer.PlayerStatus.level);
		assertTrue(read(privateFile("virosisgameS0.sly")).contains("#3,3,3,3,200#"));
	}

	@Test
	@Config(instrumentedPackages = NEXT_START + ".powerups")
	public void timeBlastAndShieldWorkInPlayAndTheirUseIsSaved() throws Exception
	{
		startSlice(0, 3);
		// the charges come from the save
		assertEquals(3, slice.pPowerUpTimeText.number);
		VirusSlicePowerup power = slice.pPowerUp;

		// time: the viruses fly at a third of their speed
		use(slice.pPowerUpTime, () -> slice.powerup_timecount);
		assertTrue(power.PowerUpActiveAttr.attrvalue[VirusSlicePowerup.POWER_TIME]);
		assertEquals(2, slice.powerup_timecount);
		assertTrue(until(() -> flying() != null, 15));
		BrisabexFluVirus v = flying();
		float flight = v.Physics[3];
		float runtime = SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime;
		host.waitSeconds(0.5f);
		float rate = (v.Physics[3] - flight) / (SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime - runtime);
		assertEquals(1.3f * 0.33f, rate, 0.05f);

		// blast: every virus in flight explodes at once, a combo of 3 or more, and a bomb in
		// flight is defused for 50 points
		assertTrue(until(() -> flyingCount() >= 3, 15));
		// (the run is kept from ending meanwhile: viruses go on falling)
		slice.lives = 3;
		slice.slicescore += 1000;
		VirusSliceBomb bomb = fireBomb();
		int score = slice.slicescore;
		use(slice.pPowerUpReinforcement, () -> slice.powerup_reinforcementcount);
		assertEquals(2, slice.powerup_reinforcementcount);
		assertEquals(0, flyingCount());
		assertTrue(bomb.BOMBSTATE != VirusSliceBomb.STATE_ACTIVE);
		assertEquals(BrisabexGameVirusSlice.VIRUS_SLICE_ACTIVE, slice.GameState);
		assertEquals(1, slice.combosuccesscount[0]);
		assertTrue(slice.slicescore >= score + 50 + 3 * 2 + 10);

		// shield: a swiped bomb bounces off instead of ending the run
		assertTrue(until(() -> slice.explosiontime >= 2.5f, 5));
		use(slice.pPowerUpShield, () -> slice.powerup_shieldcount);
		assertEquals(2, slice.powerup_shieldcount);
		slice.lives = 3;
		swipeABomb(b -> b.MoveDir[0] != 0);
		assertEquals(BrisabexGameVirusSlice.VIRUS_SLICE_ACTIVE, slice.GameState);

		// each use is saved at once
		assertTrue(read(privateFile("virosisgameS0.sly")).contains("#2,2,2,3,0#"));
	}

	@Test
	@Config(instrumentedPackages = NEXT_START + ".life")
	public void lifeDoublesThePointsOnceALifeIsLost() throws Exception
	{
		startSlice(0, 3);
		VirusSlicePowerup power = slice.pPowerUp;

		// not while all three lives are left
		tapElement(slice.pPowerUpLife);
		assertFalse(power.PowerUpActiveAttr.attrvalue[VirusSlicePowerup.POWER_LIFE]);
		assertEquals(3, slice.powerup_extralife);

		// once a virus has fallen: 20 s of double points; here a bomb defused by a blast shows
		// 100 (50 doubled)
		assertTrue(until(() -> slice.lives < 3, 20));
		use(slice.pPowerUpLife, () -> slice.powerup_extralife);
		assertTrue(power.PowerUpActiveAttr.attrvalue[VirusSlicePowerup.POWER_LIFE]);
		assertEquals(2, slice.powerup_extralife);
		// (the run is kept from ending meanwhile: viruses go on falling)
		slice.lives = 3;
		slice.slicescore += 1000;
		VirusSliceBomb bomb = fireBomb();
		use(slice.pPowerUpReinforcement, () -> slice.powerup_reinforcementcount);
		assertTrue(bomb.BOMBSTATE != VirusSliceBomb.STATE_ACTIVE);
		boolean hundred = false;
		for (BrisabexGameVirusSlice.BrisabexSliceScore popup : BrisabexGameVirusSlice.aScore)
			hundred |= popup.ItemState != BrisabexGameVirusSlice.BrisabexSliceScore.SCOREIDLESTATE && popup.scorevalue == 100;
		assertTrue(hundred);
		assertTrue(read(privateFile("virosisgameS0.sly")).contains("#3,3,2,2,0#"));
	}

	/**
	 * A profile at level 10 with this stored income and charges of each power-up starts Virus
	 * Slice from the minigames screen; returns once its countdown has run out and its first hints
	 * are closed.
	 */
	private void startSlice(int income, int charges) throws IOException
	{
		startAtLevel("S", 10);
		slice = BrisabexGameManager.pVirusSlice;
		slice.powerup_income = income;
		slice.powerup_extralife = slice.powerup_shieldcount = slice.powerup_timecount = slice.powerup_reinforcementcount = charges;
		BrisabexGameManager.SaveGameState(true);
		tap(BrisabexGameMenu.MENU_BONUS);
		tap(BrisabexGameMenu.MENU_MINIGAMES_VIRUSSLICE);
		assertEquals(5, BrisabexGameManager.GamePlayType);
		assertTrue(until(() -> slice.GameState == BrisabexGameVirusSlice.VIRUS_SLICE_ACTIVE, 10));
		// with charges, one hint on each power-up and one on their use come first
		if (charges > 0)
			assertTrue(until(() -> !BrisabexGameMenu.pHint.isHintVisible() && shown(BrisabexGameHint.HINT_VIRUSSLICE3, BrisabexGameHint.HINT_VIRUSSLICE_POWER4), 30));
	}

	/** Whether the hints with these ids, from first to last, have all been shown. */
	private static boolean shown(int first, int last)
	{
		for (int id = first; id <= last; id++)
			if (!BrisabexGameMenu.pHint.aHint[id].HintAttr.attrvalue[0])
				return false;
		return true;
	}

	/** Screen pixel of a point of the arena, the inverse of how the slice maps the finger. */
	private static float[] arenaPixel(float x, float y)
	{
		return pixel(-x / (18f * SlyRender.Aspect), y / 18f);
	}

	/**
	 * A swipe down through the top of the arc of a virus or bomb in flight (its Physics: angle,
	 * speed, mass, flight time, gun), timed so the finger passes the top when the flier does;
	 * counts the viruses it slices. False, and no swipe, when the top is off screen or too near.
	 */
	private boolean swipeApex(float[] physics)
	{
		boolean bomb = false;
		for (VirusSliceBomb b : BrisabexGameVirusSlice.aSliceBomb)
			bomb |= b.Physics == physics;
		float rad = Math.abs(physics[0]) * VectorMath.C2Rad;
		float speed = physics[1];
		float mass = physics[2];
		float top = speed * (float)Math.sin(rad) / (15f * mass);
		float[] gun = BrisabexGameVirusSlice.aSliceGun[(int)physics[4]].Position;
		float x = gun[0] + Math.signum(physics[0]) * speed * top * (float)Math.cos(rad);
		float y = gun[1] + speed * top * (float)Math.sin(rad) - 7.5f * top * top * mass;
		if (slice.GameState != BrisabexGameVirusSlice.VIRUS_SLICE_ACTIVE || physics[3] > top - lead(bomb) || Math.abs(x) > 26f || Math.abs(y) > 15f)
			return false;
		while (physics[3] < top - lead(bomb) && slice.GameState == BrisabexGameVirusSlice.VIRUS_SLICE_ACTIVE)
			host.frame();
		boolean[] whole = new boolean[BrisabexGameManager.CMAXFLUVIRUS];
		for (int i = 0; i < whole.length; i++)
			whole[i] = BrisabexGameManager.aFluVirus[i].virushealth > 0;
		float[] p = arenaPixel(x, y);
		host.drag(p[0], p[1] - 100, p[0], p[1] + 100);
		for (int i = 0; i < whole.length; i++)
			if (whole[i] && BrisabexGameManager.aFluVirus[i].virushealth <= 0)
				sliced++;
		return true;
	}

	/**
	 * The flight time a virus or bomb covers in the 11 frames from the start of a drag to its 10th
	 * move: frames of the last frame's length, scaled by 1.3 and the time power-up, and for
	 * viruses by the score.
	 */
	private float lead(boolean bomb)
	{
		float frame = SlyRender.pSlyMain.pTimer.GetDeltaTime(2) > 0 ? SlyRender.pSlyMain.pTimer.GetDeltaTime(2) : 1f / 31f;
		return 11 * frame * 1.3f * slice.timermultiplier * (bomb ? 1f : 1f + slice.slicescore * 0.0001f);
	}

	/**
	 * Swipes across viruses in flight, one at a time, until one is sliced (the timing is worked out
	 * from the flight, and a swipe can still miss).
	 */
	private void swipeAVirus()
	{
		float end = clock() + 15;
		while (slice.GameState == BrisabexGameVirusSlice.VIRUS_SLICE_ACTIVE && clock() < end)
		{
			for (BrisabexFluVirus v : BrisabexGameManager.aFluVirus)
				if (v.ItemState == BrisabexFluVirus.FLUVIRUSNORMALSTATE && v.virushealth > 0 && swipeApex(v.Physics) && v.virushealth <= 0)
					return;
			closeHints();
			host.frame();
		}
		throw new AssertionError("no virus sliced; run state " + slice.GameState + ", lives " + slice.lives);
	}

	/** Taps a power-up's button until it takes a charge (a frame out of play swallows a tap). */
	private void use(com.brisabex.main.slyngine_engine.userinterface.UIElement button, java.util.function.IntSupplier charges)
	{
		int left = charges.getAsInt();
		assertTrue(until(() -> {
			tapElement(button);
			return charges.getAsInt() < left;
		}, 10));
	}

	/** Fires bombs and swipes each at the top of its arc until one is hit (a swipe can miss). */
	private void swipeABomb(java.util.function.Predicate<VirusSliceBomb> hit)
	{
		for (int i = 0; i < 5; i++)
		{
			VirusSliceBomb bomb = fireBomb();
			if (swipeApex(bomb.Physics) && hit.test(bomb))
				return;
		}
		throw new AssertionError("no bomb hit; run state " + slice.GameState + ", lives " + slice.lives);
	}

	/** A virus in flight, not sliced. */
	private static BrisabexFluVirus flying()
	{
		for (BrisabexFluVirus v : BrisabexGameManager.aFluVirus)
			if (v.ItemState == BrisabexFluVirus.FLUVIRUSNORMALSTATE && v.virushealth > 0)
				return v;
		return null;
	}

	private static int flyingCount()
	{
		int n = 0;
		for (BrisabexFluVirus v : BrisabexGameManager.aFluVirus)
			if (v.ItemState == BrisabexFluVirus.FLUVIRUSNORMALSTATE && v.virushealth > 0)
				n++;
		return n;
	}

	/**
	 * Past 100 points: the middle gun shoots, frame after frame, until one of its shots is a bomb;
	 * returns it. While four bombs fly no more are fired, and it waits.
	 */
	private VirusSliceBomb fireBomb()
	{
		BrisabexGameVirusSlice.VirusSliceGun gun = BrisabexGameVirusSlice.aSliceGun[7];
		float end = clock() + 10;
		while (clock() < end)
		{
			for (VirusSliceBomb b : BrisabexGameVirusSlice.aSliceBomb)
				if (b.BOMBSTATE == VirusSliceBomb.STATE_IDLE)
					gun.firetime = 0;
			host.frame();
			for (VirusSliceBomb b : BrisabexGameVirusSlice.aSliceBomb)
				if (b.BOMBSTATE == VirusSliceBomb.STATE_ACTIVE && b.Physics[4] == 7 && b.Physics[3] < 0.2f)
					return b;
		}
		throw new AssertionError("no bomb; run state " + slice.GameState + ", lives " + slice.lives);
	}
}
