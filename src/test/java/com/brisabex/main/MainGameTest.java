package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIElement;
import com.brisabex.main.slyngine_engine.userinterface.UIHint;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The main game mode (GamePlayType 0) as the start command plays it: a new game from the main
 * menu, its story tapped through, then the HUD's sticks and buttons, the hints' buttons and the
 * screens between levels tapped where the game draws them.
 */
public abstract class MainGameTest extends GameTest
{
	/** From the start to a new game of this difficulty (MENU_NEWGAME_EASY, _NORMAL or _HARD). */
	protected void newGame(int difficulty) throws IOException
	{
		startToMainMenu("A");
		tap(BrisabexGameMenu.MENU_NEWGAME);
		tap(difficulty);
		assertEquals(1, BrisabexGameManager.GamePlayActive);
	}

	/** Taps the story's pages away until it hands over to the level. */
	protected void tapThroughStory()
	{
		BrisabexGameStoryBoard story = BrisabexGameManager.pStoryBoard;
		assertTrue(waitFor(() -> {
			host.waitSeconds(0.3f);
			if (story.active)
				host.tap(400, 240);
			return !story.active;
		}, 20));
	}

	/**
	 * New game, its story, and nothing that stops the game from here on: no hints (as with
	 * tutorials off in the options) and no virus intros (as for a player who has met them all).
	 */
	protected void newGameWithoutHints(int difficulty) throws IOException
	{
		newGame(difficulty);
		withoutHints();
		tapThroughStory();
		untilPlaying();
	}

	/** No hints from here on (as with tutorials off) and no virus intros (all met already). */
	protected static void withoutHints()
	{
		BrisabexGameSettings.tutorials = 0;
		for (BrisabexVirusIntro.BrisabexIntroData intro : BrisabexGameManager.pVirusIntro.aIntroID)
			intro.shown = true;
	}

	/** The hint on screen, -1 for none. */
	protected static int hint()
	{
		UIHint[] a = BrisabexGameMenu.pHint.aHint;
		for (int i = 0; i < a.length; i++)
			if (a[i].HintState > UIHint.HINT_NONE)
				return i;
		return -1;
	}

	/** Waits for this hint to be up and taps its button; fails if another one comes first. */
	protected void closeHint(int idx)
	{
		assertTrue("no hint " + idx + "; hint " + hint() + " is up", waitFor(() -> {
			frame();
			int h = hint();
			assertTrue("hint " + h + " came instead of " + idx, h == -1 || h == idx);
			return h == idx && BrisabexGameMenu.pHint.aHint[idx].HintState == UIHint.HINT_IDLE;
		}, 15));
		tapElement(BrisabexGameMenu.pHint.aHint[idx].pButton);
		frame();
		assertTrue(waitFor(() -> BrisabexGameMenu.pHint.aHint[idx].HintState == UIHint.HINT_NONE, 5));
	}

	/** Draws frames until game time runs: no hint (each one that comes is closed), intro, story or screen between levels. */
	protected void untilPlaying()
	{
		if (!until(() -> hint() == -1 && BrisabexGameManager.pVirusIntro.IntroState == BrisabexVirusIntro.INTRO_IDLE
				&& !BrisabexGameManager.pStoryBoard.active && !BrisabexGameManager.pWellDone.active
				&& !BrisabexGameMenu.pMenu.active && SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier == 1.0f, 20))
			throw new AssertionError("the game does not run: hint " + hint() + ", intro " + BrisabexGameManager.pVirusIntro.IntroState
					+ ", story " + BrisabexGameManager.pStoryBoard.active + ", well done " + BrisabexGameManager.pWellDone.active
					+ ", menu " + BrisabexGameMenu.pMenu.active + ", clock " + SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier);
	}

	/** Draws frames until done or the seconds are over (hints stay up); returns done. */
	protected boolean waitFor(BooleanSupplier done, float seconds)
	{
		float end = clock() + seconds;
		while (!done.getAsBoolean())
		{
			if (clock() > end)
				return false;
			frame();
		}
		return true;
	}

	/** Pushes a thumbstick by (dx, dy) pixels from its centre for that long. */
	protected void push(UIElement stick, float dx, float dy, float seconds)
	{
		float[] p = pixel(stick);
		host.hold(p[0] + dx, p[1] + dy, seconds);
	}

	/**
	 * Pushes a thumbstick 60 pixels towards a point of the world, turned after it every frame,
	 * until done or the seconds are over; returns done. The world's x runs against the screen's.
	 */
	protected boolean pushTowards(UIElement stick, float[] target, BooleanSupplier done, float seconds)
	{
		if (done.getAsBoolean())
			return true;
		float[] c = pixel(stick);
		float[] p = BrisabexGameManager.pPlayer.Position;
		long down = SystemClock.uptimeMillis();
		float end = clock() + seconds;
		for (int action = MotionEvent.ACTION_DOWN; !done.getAsBoolean() && clock() < end; action = MotionEvent.ACTION_MOVE)
		{
			float dx = p[0] - target[0], dy = p[1] - target[1];
			float d = Math.max((float)Math.hypot(dx, dy), 0.001f);
			touch(down, action, new float[] { c[0] + 60 * dx / d, c[1] + 60 * dy / d });
			frame();
		}
		touch(down, MotionEvent.ACTION_UP, c);
		frame();
		return done.getAsBoolean();
	}
}
