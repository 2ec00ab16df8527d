package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.slyngine_engine.userinterface.UIThumbStick;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.IOException;

/**
 * Virus Coins (play type 6), started from the minigames screen once the profile has reached level
 * 20: the move stick steers the player to the coin the arrow shows; each coin scores by the time
 * bonus left and speeds the game up; touching a virus costs a life; game over opens the pause
 * screen with quit, which goes back to the main menu.
 */
public class VirusCoinsTest extends GameTest
{
	private BrisabexGameVirusCoins coins;

	@Test
	public void theStickSteersToTheCoinTheArrowShowsEachCoinScoresItsTimeBonusAVirusCostsALife() throws Exception
	{
		startCoins();
		BrisabexPlayer player = BrisabexGameManager.pPlayer;
		float[] coin = BrisabexGameVirusCoins.pActiveCoin.Position.clone();

		// the arrow points the way the player heads when steered to the coin (unless a near coin
		// is reached on the way: the arrow then shows the next one)
		float bonus = coins.timebonus;
		float at = clock();
		for (int i = 0; i < 2 && coins.coinsscore == 0; i++)
		{
			bonus = coins.timebonus;
			at = clock();
			steer(coin);
		}
		float turn = (player.RotationXYZ[2] - player.Rotate2[2]) % 360f;
		if (coins.coinsscore == 0)
			assertEquals(0, Math.min(Math.abs(turn), 360f - Math.abs(turn)), 2f);

		// the coin is reached: it scores twice the whole seconds of time bonus left, plus 10 (the
		// bonus was read before the last steer, which took about the clock's time since);
		// the bonus starts over, the game runs 1% faster and the next coin is elsewhere
		float end = clock() + 30;
		while (coins.coinsscore == 0 && coins.GameState == BrisabexGameVirusCoins.VIRUS_COINS_ACTIVE && clock() < end)
		{
			bonus = coins.timebonus;
			at = clock();
			steer(coin);
		}
		int score = coins.coinsscore;
		assertTrue("no coin", score > 0);
		assertEquals(0, score % 2);
		assertTrue(score <= 2 * (int)bonus + 10 && score >= 2 * (int)(bonus - (clock() - at)) + 8);
		assertEquals(score, coins.pScore.number);
		assertTrue(coins.timebonus > BrisabexGameVirusCoins.TIMEBONUS - 1);
		assertEquals(1.01f, BrisabexGameVirusCoins.timermultiplier, 1e-6f);
		assertFalse(BrisabexGameVirusCoins.pActiveCoin.Position[0] == coin[0] && BrisabexGameVirusCoins.pActiveCoin.Position[1] == coin[1]);

		// a virus touched: a life less; blasts around the player hold the game for 2 s
		hitAVirus();
		assertEquals(2, coins.lives);
		assertEquals(BrisabexGameVirusCoins.VIRUS_COINS_ACTIVE, coins.GameState);
		assertTrue(coins.explosiontime < 2f);
		assertTrue(until(() -> coins.explosiontime >= 2f, 20));
	}

	@Test
	@Config(instrumentedPackages = NEXT_START + ".gameover")
	public void gameOverOpensThePauseScreenWhoseQuitGoesToTheMainMenu() throws Exception
	{
		startCoins();

		// the last life lost (set here: the one before is lost as the first)
		coins.lives = 1;
		hitAVirus();
		assertEquals(BrisabexGameVirusCoins.VIRUS_COINS_GAMEOVER, coins.GameState);

		// game over: the pause screen with quit, but no resume, save or load
		assertTrue(until(() -> screen() == BrisabexGameMenu.MENUSCREEN_PAUSEMENU, 10));
		host.settle();
		assertTrue(shown(BrisabexGameMenu.MENU_PAUSE_QUIT));
		assertFalse(shown(BrisabexGameMenu.MENU_PAUSE_RESUME));
		assertFalse(shown(BrisabexGameMenu.MENU_PAUSE_SAVEGAME));
		assertFalse(shown(BrisabexGameMenu.MENU_PAUSE_LOADGAME));
		// the activity paused and resumed (a call, the home key) leaves it so
		host.home();
		host.settle();
		assertEquals(BrisabexGameMenu.MENUSCREEN_PAUSEMENU, screen());
		assertFalse(shown(BrisabexGameMenu.MENU_PAUSE_RESUME));
		// back is quit too, which asks first
		back();
		assertEquals(text("ENGLISH", "MENU_MSG_QUITGAME"), box());
		answer("NO");
		assertNull(box());
		assertEquals(BrisabexGameMenu.MENUSCREEN_PAUSEMENU, screen());

		// quit, yes: the main menu, and the main game as it was
		tap(BrisabexGameMenu.MENU_PAUSE_QUIT);
		answer("YES");
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());
		assertEquals(0, BrisabexGameManager.GamePlayActive);
		assertEquals(0, BrisabexGameManager.GamePlayType);
		assertEquals(20, BrisabexGameManager.pPlayer.PlayerStatus.level);
	}

	/**
	 * A profile at level 20 starts Virus Coins from the minigames screen; returns once its
	 * countdown has run out.
	 */
	private void startCoins() throws IOException
	{
		startAtLevel("C", 20);
		tap(BrisabexGameMenu.MENU_BONUS);
		tap(BrisabexGameMenu.MENU_MINIGAMES_VIRUSCOINS);
		coins = BrisabexGameManager.pVirusCoins;
		assertEquals(6, BrisabexGameManager.GamePlayType);
		assertTrue(until(() -> coins.GameState == BrisabexGameVirusCoins.VIRUS_COINS_ACTIVE, 10));
	}

	/**
	 * A finger held on the move stick, pushed all the way toward this point of the world, for the
	 * frames of a drag that stays there.
	 */
	private void steer(float[] to)
	{
		closeHints();
		BrisabexPlayer player = BrisabexGameManager.pPlayer;
		// the player moves x one way and y the other of the stick's push
		float dx = -(to[0] - player.Position[0]);
		float dy = to[1] - player.Position[1];
		float length = (float)Math.hypot(dx, dy);
		UIThumbStick stick = BrisabexGameManager.pGameHUD.pThumbStick;
		float[] p = pixel(stick.Position[0] + 0.25f * dx / length, stick.Position[1] + 0.25f * dy / length);
		host.drag(p[0], p[1], p[0], p[1]);
	}

	/** Steers into the nearest virus (a carrier touches nothing) until a life is lost. */
	private void hitAVirus()
	{
		int lives = coins.lives;
		float end = clock() + 40;
		while (coins.lives == lives && clock() < end)
		{
			BrisabexPlayer player = BrisabexGameManager.pPlayer;
			BrisabexFluVirus nearest = null;
			for (BrisabexFluVirus v : BrisabexGameManager.aFluVirus)
				if (v.ItemState == BrisabexFluVirus.FLUVIRUSNORMALSTATE && v.itemtype > -1 && v.itemtype != BrisabexFluVirus.FLUVIRUSTYPE_CARRIER && (nearest == null || distance(v, player) < distance(nearest, player)))
					nearest = v;
			if (nearest != null && coins.explosiontime >= 2f)
				steer(nearest.Position);
			else
				host.frame();
		}
		assertEquals("no virus touched", lives - 1, coins.lives);
	}

	private static float distance(BrisabexFluVirus v, BrisabexPlayer p)
	{
		return (float)Math.hypot(v.Position[0] - p.Position[0], v.Position[1] - p.Position[1]);
	}
}
