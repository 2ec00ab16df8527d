package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.player.BrisabexPlayerUpgrade;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIThumbStick;

import java.io.IOException;

/**
 * Plays a level of a given kind: a profile saved at that level through the game's own
 * SaveGameState, continued from the main menu; then the two thumbsticks held by two fingers while
 * frames run.
 */
public abstract class LevelTest extends GameTest
{
	private long downTime;
	private boolean held = false;

	/**
	 * A new profile saved at this level through the game's own save, as one that played up to it
	 * (on easy, with the virus intros seen and health and armour upgraded in full, so that a few
	 * seconds of play on the late levels do not end the game), selected again and continued from
	 * the main menu; the profile has the tutorial hints turned off (they would stop the game at
	 * every new thing).
	 */
	protected void continueAtLevel(int level) throws IOException
	{
		continueAtLevel(level, 0);
	}

	/** As continueAtLevel(level), with this many of the level's objectives done. */
	@Override
	protected void continueAtLevel(int level, int objectives) throws IOException
	{
		continueAtLevel(level, objectives, () -> {
			for (BrisabexVirusIntro.BrisabexIntroData intro : BrisabexGameManager.pVirusIntro.aIntroID)
				intro.shown = true;
			BrisabexGameManager.GameDifficulty = 65;
			BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;
			status.pUpgrade.healthidx = status.pUpgrade.Health.length - 1;
			status.pUpgrade.armoridx = status.pUpgrade.Armor.length - 1;
			status.health = BrisabexPlayerStatus.MAXPLAYERHEALTH * status.pUpgrade.GetUpgradeValue(BrisabexPlayerUpgrade.HEALTH_UPGRADE);
			status.armor = BrisabexPlayerStatus.MAXPLAYERARMOR * status.pUpgrade.GetUpgradeValue(BrisabexPlayerUpgrade.ARMOR_UPGRADE);
		});
		assertEquals(level, BrisabexGameManager.pPlayer.PlayerStatus.level);
		assertEquals(objectives, BrisabexGameManager.pPlayer.PlayerStatus.objectivecount);
		// the first play frame sets the level's world up
		assertTrue(until(() -> (Integer)get(BrisabexGameManager.class, "activelevel") == level, 2));
	}

	/** One frame; fails on the game-over screen (a wait would only run out). */
	@Override
	protected void frame()
	{
		super.frame();
		if (BrisabexGameMenu.pMenu.active && screen() == BrisabexGameMenu.MENUSCREEN_GAMEOVER)
			throw new AssertionError("game over");
	}

	/** Screen pixel of a thumbstick's centre pushed by (dx, dy) pixels. */
	private static float[] stick(UIThumbStick st, float dx, float dy)
	{
		float[] p = pixel(st);
		return new float[] { p[0] + dx, p[1] + dy };
	}

	/**
	 * Where the second finger goes: on the fire stick pushed by (fx, fy), or with no push at the
	 * middle of the screen, off the stick (a finger resting on its centre still gives it a tiny
	 * push, which holds a DNA part in the final boss's minigame).
	 */
	private static float[] fire(float fx, float fy)
	{
		if (fx == 0 && fy == 0)
			return pixel(0, 0);
		return stick(BrisabexGameManager.pGameHUD.pFireThumbStick, fx, fy);
	}

	/**
	 * One finger pushes the move stick by (mx, my) pixels, a second the fire stick by (fx, fy)
	 * (screen directions, y down); they stay down until release().
	 */
	protected void hold(float mx, float my, float fx, float fy)
	{
		release();
		float[] m = stick(BrisabexGameManager.pGameHUD.pThumbStick, mx, my);
		float[] f = fire(fx, fy);
		downTime = SystemClock.uptimeMillis();
		touch(downTime, MotionEvent.ACTION_DOWN, m);
		frame();
		touch(downTime, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), m, f);
		frame();
		touch(downTime, MotionEvent.ACTION_MOVE, m, f);
		frame();
		held = true;
	}

	/** Moves both held fingers to new pushes of the sticks (as in hold); one frame. */
	protected void move(float mx, float my, float fx, float fy)
	{
		if (!held)
		{
			hold(mx, my, fx, fy);
			return;
		}
		float[] m = stick(BrisabexGameManager.pGameHUD.pThumbStick, mx, my);
		float[] f = fire(fx, fy);
		touch(downTime, MotionEvent.ACTION_MOVE, m, f);
		frame();
	}

	/**
	 * Steers the player towards a point of the world with the move stick, frame by frame, the
	 * fire stick pushed by (fx, fy) pixels, until done or the seconds are over; returns done.
	 */
	protected boolean steer(java.util.function.Supplier<float[]> to, float fx, float fy, java.util.function.BooleanSupplier done, float seconds)
	{
		return steer(to, null, fx, fy, done, seconds);
	}

	/**
	 * Picks up the item at p: items are picked up only by a player moving towards them, which the
	 * game tests reliably for an approach along y. So the player goes to 8 units above or below p
	 * (on its own side), then straight through p, again and again until picked or the seconds are
	 * over.
	 */
	protected boolean pickUp(float[] p, java.util.function.BooleanSupplier picked, float seconds)
	{
		float end = clock() + seconds;
		float[] q = BrisabexGameManager.pPlayer.Position;
		// a miss (a shove, a stun) is tried again from where the player is
		while (!picked.getAsBoolean() && clock() < end)
		{
			float side = q[1] < p[1] ? -8 : 8;
			steer(() -> new float[] { p[0], p[1] + side }, 0, 0,
					() -> picked.getAsBoolean() || Math.hypot(p[0] - q[0], p[1] + side - q[1]) < 1.5, 3);
			steer(() -> new float[] { p[0], p[1] - side }, 0, 0,
					() -> picked.getAsBoolean() || Math.hypot(p[0] - q[0], p[1] - side - q[1]) < 1.5, 3);
		}
		return picked.getAsBoolean();
	}

	/** Steers towards a point of the world until a frame draws ro (fails after the seconds). */
	protected void steerUntilDrawn(java.util.function.Supplier<float[]> to, RenderObject ro, float seconds)
	{
		float end = clock() + seconds;
		RenderObject[][] layers = SlyRender.pSlyMain.pRenderLayer.aRenderObject;
		while (clock() < end)
		{
			float[] m = push(to.get(), 20);
			float[] f = fire(0, 0);
			if (!held)
				hold(m[0], m[1], 0, 0);
			for (RenderObject[] layer : layers)
				java.util.Arrays.fill(layer, null);
			touch(downTime, MotionEvent.ACTION_MOVE, stick(BrisabexGameManager.pGameHUD.pThumbStick, m[0], m[1]), f);
			frame();
			for (RenderObject drawn : layers[ro.renderlayer])
				if (drawn == ro)
					return;
		}
		throw new AssertionError(ro + " not drawn");
	}

	/** As steer, firing at a point of the world. */
	protected boolean steer(java.util.function.Supplier<float[]> to, java.util.function.Supplier<float[]> at, java.util.function.BooleanSupplier done, float seconds)
	{
		return steer(to, at, 0, 0, done, seconds);
	}

	private boolean steer(java.util.function.Supplier<float[]> to, java.util.function.Supplier<float[]> at, float fx, float fy, java.util.function.BooleanSupplier done, float seconds)
	{
		float end = clock() + seconds;
		boolean ok;
		while (!(ok = done.getAsBoolean()) && clock() < end)
		{
			float[] m = push(to.get(), 20);
			float[] f = at == null ? new float[] { fx, fy } : push(at.get(), 1000);
			move(m[0], m[1], f[0], f[1]);
		}
		return ok;
	}

	/**
	 * The stick push (screen pixels, at most 100: a full push) towards a point of the world: the
	 * world's x runs against the screen's (the stick to the right moves the player to lower x), its
	 * y with the screen's up. Close to the point the push eases off by gain pixels a unit.
	 */
	private static float[] push(float[] to, float gain)
	{
		float[] p = BrisabexGameManager.pPlayer.Position;
		float dx = -(to[0] - p[0]), dy = -(to[1] - p[1]);
		float d = (float)Math.hypot(dx, dy);
		float k = Math.min(d * gain, 100) / Math.max(d, 0.001f);
		return new float[] { dx * k, dy * k };
	}

	/** Lifts both fingers. */
	protected void release()
	{
		if (!held)
			return;
		held = false;
		float[] m = stick(BrisabexGameManager.pGameHUD.pThumbStick, 0, 0);
		float[] f = fire(0, 0);
		touch(downTime, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), m, f);
		frame();
		touch(downTime, MotionEvent.ACTION_UP, m);
		frame();
	}

	/** While the fingers are held no hint is tapped away. */
	@Override
	protected java.util.List<Integer> closeHints()
	{
		return held ? new java.util.ArrayList<>() : super.closeHints();
	}

	/** The level's objective reached (set), then levelEnds(). */
	protected void completeLevel()
	{
		BrisabexGameManager.pPlayer.PlayerStatus.objectivecount = (int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_NEXT_COUNT);
		levelEnds();
	}

	/** The tiles and the well-done screen come; its continue button is tapped; the screen goes. */
	protected void levelEnds()
	{
		BrisabexGameWellDone wd = BrisabexGameManager.pWellDone;
		assertTrue("no well-done screen", until(() -> wd.active && wd.State == BrisabexGameWellDone.WELLDONE_SHOWEND, 20));
		tapElement(wd.ContinueButton);
		assertTrue("the well-done screen stays", until(() -> !wd.active, 10));
	}

	/**
	 * Draws one frame and returns what it queued into the render layers (the layers keep their
	 * entries past the frame's count, so they are emptied first).
	 */
	protected java.util.Set<RenderObject> drawnFrame()
	{
		RenderObject[][] layers = SlyRender.pSlyMain.pRenderLayer.aRenderObject;
		for (RenderObject[] layer : layers)
			java.util.Arrays.fill(layer, null);
		frame();
		java.util.Set<RenderObject> drawn = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
		for (RenderObject[] layer : layers)
			for (RenderObject ro : layer)
				if (ro != null)
					drawn.add(ro);
		return drawn;
	}
}
