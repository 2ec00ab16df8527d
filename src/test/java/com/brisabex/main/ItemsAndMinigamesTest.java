package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.gameitems.BrisabexProjectile;
import com.brisabex.main.gameitems.BrisabexRNA;
import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.player.BrisabexPlayerUpgrade;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The game items, the player and the minigames as a player meets them: a bought speed upgrade
 * that keeps its factor, the killer blast that clears enemy shots and waits out its dimmed button,
 * the low-health RNA regeneration that runs out, and mini pong that keeps its enemies at their
 * number.
 */
public class ItemsAndMinigamesTest extends GameTest
{
	@Test
	@Config(instrumentedPackages = NEXT_START + ".powerups")
	public void aSpeedUpgradeTheKillerBlastAndLowHealthRegeneration() throws Exception
	{
		continueAtLevel(22, 0);
		closeHints();
		BrisabexPlayer p = BrisabexGameManager.pPlayer;

		// a speed upgrade, as a bought node adds it, keeps its factor on speed, acceleration and
		// braking
		p.PlayerStatus.pUpgrade.AddUpgrade(BrisabexPlayerUpgrade.SPEED_UPGRADE);
		float f = p.PlayerStatus.pUpgrade.Speed[p.PlayerStatus.pUpgrade.speedidx];
		assertEquals(BrisabexPlayerStatus.MAXPLAYERSPEED*f, p.PlayerStatus.movespeed, 1e-4f);
		assertEquals(BrisabexPlayerStatus.ACCELERATESPEED*f, p.PlayerStatus.moveacc, 1e-4f);
		assertEquals(BrisabexPlayerStatus.DECELERATESPEED*f, p.PlayerStatus.movedeacc, 1e-4f);

		// the killer blast is bought
		BrisabexGameHUD hud = BrisabexGameManager.pGameHUD;
		p.PlayerStatus.pickups = 10000;
		host.frame();
		tapElement(hud.pPowerUp5);
		int paid = p.PlayerStatus.pickups;
		assertTrue("the killer blast was not bought", paid < 10000);

		// an enemy shot standing 12 units off goes with the blast's ring
		float[] pos = p.Position.clone();
		pos[0] += 12;
		BrisabexGameManager.FireProjectile(pos, new float[] { 1, 0, 0, 0 }, 0, 0, 1, true, BrisabexProjectile.PROJECTILE_TYPE_AI, 0, 0, 0, 0, true);
		BrisabexProjectile shot = null;
		for (BrisabexProjectile pr : BrisabexGameManager.aProjectile)
			if (pr.itemtype == BrisabexProjectile.PROJECTILE_TYPE_AI && pr.StartPosition[0] == pos[0])
				shot = pr;
		BrisabexProjectile s = shot;
		assertTrue("the shot stays", until(() -> s.ItemState == BrisabexProjectile.PROJECTILEDISAPEARSTATE || s.ItemState == BrisabexProjectile.PROJECTILEIDLESTATE, 1));

		// the ring is over in 0.9 s, the button stays dimmed for 10 s and a tap on it buys nothing
		assertTrue(until(() -> p.killershakeblastradiusref <= 0, 3));
		tapElement(hud.pPowerUp5);
		assertEquals(paid, p.PlayerStatus.pickups);

		// an RNA taken at low health regenerates for the pickup time, not for good
		p.PlayerStatus.health = 5;
		p.PlayerStatus.pickuptime = 0;
		p.PlayerStatus.PowerUpAttr.Clear();
		p.PlayerStatus.attractitemstime = 5;
		BrisabexRNA rna = BrisabexGameManager.aRNA[0];
		rna.ForceRespawn(2, p.Position, new float[] { 1, 0, 0, 0 }, 0);
		assertTrue(until(() -> p.PlayerStatus.PowerUpAttr.attrvalue[BrisabexPlayerStatus.POWERUP_REGENERATION_HEALTH], 2));
		assertEquals(p.PlayerStatus.pUpgrade.GetUpgradeValue(BrisabexPlayerUpgrade.PICKUPTIME_UPGRADE), p.PlayerStatus.pickuptime, 0.5f);
	}

	private static int enemies()
	{
		int n = 0;
		for (BrisabexFluVirus f : BrisabexGameManager.aFluVirus)
			if (f.itemtype == BrisabexFluVirus.FLUVIRUSTYPE_LARGE && (f.ItemState == BrisabexFluVirus.FLUVIRUSSPAWNSTATE || f.ItemState == BrisabexFluVirus.FLUVIRUSNORMALSTATE))
				n++;
		return n;
	}

	@Test
	@Config(instrumentedPackages = NEXT_START + ".pong")
	public void miniPongKeepsItsEnemiesAtTheirNumber() throws Exception
	{
		// 24 of the level's 30 viruses taken: two enemies
		continueAtLevel(28, 24);
		assertTrue(until(() -> enemies() == 2, 20));
		assertEquals(4, BrisabexGameManager.GamePlayType);

		// one enemy killed: one comes back in its place, not more
		for (BrisabexFluVirus f : BrisabexGameManager.aFluVirus)
		{
			if (f.itemtype == BrisabexFluVirus.FLUVIRUSTYPE_LARGE && f.ItemState == BrisabexFluVirus.FLUVIRUSNORMALSTATE)
			{
				f.OnDamage(0.01f, f.Position, 100000);
				break;
			}
		}
		int most = 0;
		float end = clock() + 4;
		while (clock() < end)
		{
			BrisabexGameManager.pPlayer.PlayerStatus.health = 100;
			host.frame();
			most = Math.max(most, enemies());
		}
		assertEquals(2, most);
	}
}
