package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.gameitems.BrisabexGameItemsCommon;
import com.brisabex.main.gameitems.BrisabexPickup;
import com.brisabex.main.gameitems.BrisabexVitamin;
import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.slyngine_engine.SlyNgineMain;
import com.brisabex.main.slyngine_engine.effects.Effect;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIElement;
import com.brisabex.main.slyngine_engine.userinterface.UIHint;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

/**
 * Play in the main mode: the tutorial hints each once, the left stick moves the player (the
 * world's x runs against the screen's), a weapon box gives a weapon that the right stick fires, a
 * shot kills a virus with particles, score and its sound, a virus hurts the player, the HUD and
 * the vibrator follow, the pickups give what they give, a power-up button appears with its level,
 * shows when affordable and works, its use counts towards an achievement whose banner shows, and
 * a shake of the phone reaches the player. Viruses, items and the level are put in place; all the
 * rest is the game's own frames.
 */
public class PlayTest extends MainGameTest
{
	@Test
	public void sticksShotsPickupsPowerUpsHintsAchievementsAndShake() throws Exception
	{
		newGame(BrisabexGameMenu.MENU_NEWGAME_NORMAL);
		tapThroughStory();
		// the tutorial: welcome, movement, the HUD, and the first virus's intro, in the order they come
		closeTutorial(BrisabexGameHint.HINT_WELCOME, BrisabexGameHint.HINT_MOVEMENT, BrisabexGameHint.HINT_GUI);
		assertTrue(until(() -> Arrays.stream(BrisabexGameManager.pVirusIntro.aIntroID).anyMatch(intro -> intro.shown), 60));
		untilPlaying();

		// viruses of level 1's mix (small and medium) have come and move
		assertTrue(until(() -> Arrays.stream(BrisabexGameManager.aFluVirus).anyMatch(v -> v.ItemState == BrisabexFluVirus.FLUVIRUSNORMALSTATE), 30));
		BrisabexFluVirus wild = Arrays.stream(BrisabexGameManager.aFluVirus).filter(v -> v.ItemState == BrisabexFluVirus.FLUVIRUSNORMALSTATE).findFirst().get();
		assertTrue(wild.itemtype <= BrisabexFluVirus.FLUVIRUSTYPE_MEDIUM);
		float[] at = wild.Position.clone();
		assertTrue(until(() -> at[0] != wild.Position[0] || at[1] != wild.Position[1], 20));

		BrisabexPlayer player = BrisabexGameManager.pPlayer;
		BrisabexPlayerStatus status = player.PlayerStatus;
		BrisabexGameHUD hud = BrisabexGameManager.pGameHUD;
		float[] p = player.Position;

		// (the hints of what follows would only stop the game: as with tutorials off)
		BrisabexGameSettings.tutorials = 0;

		// the left stick pushed to the right moves the player to lower x
		closeComingHints();
		float x = p[0];
		assertTrue("stays at " + x, repeat(() -> push(hud.pThumbStick, 60, 0, 0.3f), () -> p[0] < x - 2));

		// a weapon box in the way: a weapon other than the spit
		collect(BrisabexGameManager.aWeaponBox[0], () -> status.weaponidx > 0);
		int weapon = status.weaponidx;

		// the right stick fires it at a virus: killed, with particles, score and its sound
		BrisabexFluVirus virus = BrisabexFluVirus.ForceRespawnVirusTypeAt(0.03f, BrisabexFluVirus.FLUVIRUSTYPE_SMALL,
				new float[] { p[0] - 8, p[1], 0, 0 }, new float[4], 0, 1, false);
		float ammo = status.ammo;
		int score = status.tempscore;
		int objectives = status.objectivecount;
		int grunts = playbacks(BrisabexGameManager.SOUND_VIRUS_GRUNT_SMALL).size();
		assertTrue(aim(hud.pFireThumbStick, virus, () -> !virus.isAlive()));
		assertEquals(weapon, status.weaponidx);
		assertTrue(status.ammo < ammo);
		assertTrue(status.tempscore > score);
		assertTrue(status.objectivecount > objectives);
		assertTrue(Arrays.stream(BrisabexGameManager.aEffectPool).anyMatch(e -> e.EffectState != Effect.EFFECT_STATE_IDLE));
		assertTrue(playbacks(BrisabexGameManager.SOUND_VIRUS_GRUNT_SMALL).size() > grunts);
		closeComingHints();
		assertEquals(5 - status.objectivecount, hud.pNextLevel.number);

		// a large virus in the way hurts: the health bar shortens and the phone vibrates
		BrisabexGameManager.pVirusIntro.aIntroID[BrisabexVirusIntro.FLUVIRUSTYPE_LARGE].shown = true;
		BrisabexFluVirus large = BrisabexFluVirus.ForceRespawnVirusTypeAt(0.03f, BrisabexFluVirus.FLUVIRUSTYPE_LARGE, new float[] { p[0] - 3, p[1], 0, 0 }, new float[4], 0, 1, false);
		float bar = hud.pHUDHealth.FrontScale[0];
		float whole = status.health;
		assertTrue(SlyNgineMain.vibrationenable);
		ShadowVibrator.reset();
		assertTrue(aim(hud.pThumbStick, large, () -> status.health < whole));
		assertTrue(shadowOf(SlyNgineMain.pVibrator).isVibrating());
		assertEquals(100, shadowOf(SlyNgineMain.pVibrator).getMilliseconds());
		large.Reset();
		closeComingHints();
		assertTrue(waitFor(() -> hud.pHUDHealth.FrontScale[0] > bar, 10));

		// pickups in the way, each with its effect
		float health = status.health;
		BrisabexVitamin vitamin = BrisabexGameManager.aVitamin[0];
		vitamin.itemtype = 2;
		collect(vitamin, () -> status.health > health);
		int upgrades = status.upgrades;
		collect(BrisabexGameManager.aDNA[0], () -> status.upgrades > upgrades);
		// (the weapon box has raised only the picked flag, 7)
		collect(BrisabexGameManager.aRNA[0], () -> IntStream.range(0, 6).anyMatch(i -> status.PowerUpAttr.attrvalue[i]));
		int coins = status.levelcoins;
		collect(BrisabexGameManager.aCoins[0], () -> status.levelcoins > coins);
		int antibodies = status.antibodyplayerbot;
		collect(((BrisabexGameItemsCommon[])get(BrisabexGameManager.class, "aAntiBody"))[0], () -> status.antibodyplayerbot > antibodies);
		collect(((BrisabexGameItemsCommon[])get(BrisabexGameManager.class, "aNanoParticle"))[0], () -> status.nanoparticles > 0);
		int orbs = status.pickups;
		BrisabexPickup orb = Arrays.stream(BrisabexGameManager.aPickup).filter(o -> o.ItemState <= BrisabexPickup.PICKUP_SPAWNWAITSTATE).findFirst().get();
		BrisabexGameManager.EmmitPickup(new float[] { p[0] - 3, p[1], 0, 0 }, 0);
		assertEquals(BrisabexPickup.PICKUP_NORMALSTATE, orb.ItemState);
		assertTrue(aim(hud.pThumbStick, orb, () -> status.pickups > orbs));
		assertTrue(waitFor(() -> hud.pPickups.number == status.pickups, 10));

		// level 3 brings the first power-up button, with its hints; it shows when affordable
		BrisabexGameSettings.tutorials = 1;
		UIMenuItem button = hud.pPowerUp1;
		assertTrue(button.RenderAttr.attrvalue[1]);
		status.level = 2;
		closeTutorial(BrisabexGameHint.HINT_POWERUP1, BrisabexGameHint.HINT_POWERUP_USE);
		assertFalse(button.RenderAttr.attrvalue[1]);
		assertTrue(hud.pPowerUp2.RenderAttr.attrvalue[1]);
		assertTrue(until(() -> button.Color[3] == BrisabexGameManager.GAMEUITRANSPARENCY, 10));
		int cost = (int)BrisabexPlayer.aPowerUpCost[0][1];
		status.pickups = cost + 1;
		assertTrue(until(() -> button.Color[3] != BrisabexGameManager.GAMEUITRANSPARENCY, 10));

		// the push, one short of MY SPACE: the blast, and the achievement's banner
		BrisabexGameAchievement achievements = BrisabexGameManager.pAchievement;
		achievements.pAchievementStatus.StatusCount[BrisabexGameAchievement.ACHIEVEMENT_MYSPACE] = BrisabexGameAchievement.MYSPACE_COUNT - 1;
		assertTrue(repeat(() -> tapElement(button), () -> status.pickups <= cost / 2));
		assertTrue(player.shakeblastradiusref > 0 || player.shakeblastradius > 0);
		assertTrue(waitFor(() -> achievements.pActiveAchievement != null, 10));
		assertSame(achievements.aAchievement[BrisabexGameAchievement.ACHIEVEMENT_MYSPACE], achievements.pActiveAchievement);
		assertTrue(achievements.pActiveAchievement.AchievementAttr.attrvalue[0]);
		assertEquals(text("ENGLISH", "ACHIEVEMENT_TITLE_05"), achievements.pActiveAchievement.titletext);
		// one reached while the banner shows, whose condition holds (COLLECTOR), is queued once
		// and comes next
		status.pickups = BrisabexGameAchievement.ORB_COUNT + 1;
		UIElement myspace = achievements.pActiveAchievement;
		assertTrue(until(() -> {
			assertTrue("queued again", achievements.achievementqueueidx < 1);
			return achievements.pActiveAchievement != myspace;
		}, 15));
		assertSame(achievements.aAchievement[BrisabexGameAchievement.ACHIEVEMENT_COLLECTOR], achievements.pActiveAchievement);
		assertTrue(waitFor(() -> achievements.pActiveAchievement == null, 30));

		// a shake of the phone
		closeComingHints();
		assertEquals(0.0f, player.shakeblast, 0.0f);
		host.shake();
		assertTrue(player.shakeblast > 0);
		assertNoExceptions();
	}

	/** A hint asked for twice while another is up: once they are closed, play goes on. */
	@Test
	@Config(instrumentedPackages = NEXT_START + ".hints")
	public void aHintAskedForTwiceWhileAnotherIsUpLetsPlayGoOn() throws Exception
	{
		continueAtLevel(1, 0);
		closeHints();
		BrisabexGameSettings.tutorials = 1;
		BrisabexGameHint hints = BrisabexGameMenu.pHint;
		hints.aHint[BrisabexGameHint.HINT_MAGNET].HintAttr.attrvalue[0] = false;
		hints.aHint[BrisabexGameHint.HINT_VIRUSSTATION].HintAttr.attrvalue[0] = false;
		hints.ShowHint(BrisabexGameHint.HINT_MAGNET, true);
		hints.ShowHint(BrisabexGameHint.HINT_VIRUSSTATION, true);
		hints.ShowHint(BrisabexGameHint.HINT_VIRUSSTATION, true);
		assertTrue("the game stays stopped", until(() -> hints.hintqueueidx < 0 && !hints.isHintVisible()
				&& SlyRender.pSlyMain.pTimer.GetMultiplier(2) > 0, 20));
	}

	/** Puts an item next to the player and steers into it until done. */
	private void collect(BrisabexGameItemsCommon item, BooleanSupplier done)
	{
		float[] p = BrisabexGameManager.pPlayer.Position;
		item.ForceRespawn(2, new float[] { p[0] - 3, p[1] }, new float[4], 0);
		item.Scale[0] = item.Scale[1] = item.Scale[2] = 1.0f;
		assertTrue(item.getClass().getSimpleName() + " not collected", aim(BrisabexGameManager.pGameHUD.pThumbStick, item, done));
	}

	/** Pushes the stick towards the item in short pushes, hints closed between, until done. */
	private boolean aim(UIElement stick, BrisabexGameItemsCommon item, BooleanSupplier done)
	{
		return repeat(() -> pushTowards(stick, item.Position, done, 0.4f), done);
	}

	/** Does the step again, each hint and intro that comes waited out first, until done (20 s at most). */
	private boolean repeat(Runnable step, BooleanSupplier done)
	{
		float end = clock() + 20;
		while (!done.getAsBoolean() && clock() < end)
		{
			closeComingHints();
			step.run();
		}
		return done.getAsBoolean();
	}

	/** Closes each hint as it comes, whatever its order, until these have all been closed; then play. */
	private void closeTutorial(Integer... ids)
	{
		java.util.Set<Integer> open = new java.util.HashSet<>(Arrays.asList(ids));
		assertTrue("hints " + open + " did not come", waitFor(() -> {
			int h = hint();
			if (h > -1 && BrisabexGameMenu.pHint.aHint[h].HintState == UIHint.HINT_IDLE)
			{
				closeHint(h);
				open.remove(h);
			}
			return open.isEmpty();
		}, 60));
		untilPlaying();
	}

	/** Taps away each hint that comes (a virus's first contact, say), then waits for play. */
	private void closeComingHints()
	{
		while (waitFor(() -> hint() > -1, 0.25f))
			closeHint(hint());
		untilPlaying();
	}
}
