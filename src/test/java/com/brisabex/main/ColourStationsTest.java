package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.gameitems.BrisabexColorMatchPickup;
import com.brisabex.main.gameitems.BrisabexDNA;
import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.gameitems.BrisabexVirusStation;
import com.brisabex.main.player.BrisabexPlayerBot;
import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.slyngine_engine.render.RenderObject;

import org.junit.Test;

import java.util.Set;

/**
 * Levels 16 to 18 of the table, one after the other. Colour match: armoured viruses in the level's
 * colour, colour pickups that give the player theirs; player bots bought with the power-up button;
 * then a virus station as the objective: shot down bubble by bubble it explodes and the level ends;
 * then the XXLARGE level, where every tenth kill brings an XXLARGE virus.
 */
public class ColourStationsTest extends LevelTest
{
	@Test
	public void colourMatchBotsStationAndXxlarge() throws Exception
	{
		continueAtLevel(16);
		BrisabexPlayerStatus status = BrisabexGameManager.pPlayer.PlayerStatus;

		// colour match: new viruses come armoured in the level's colour
		assertTrue("no armoured virus", until(() -> armoured() != null, 8));
		BrisabexFluVirus armoured = armoured();
		float[] colour = BrisabexGameManager.aColorMatch[BrisabexGameManager.ColorMatchIDX];
		assertEquals(colour[0], armoured.ArmorColor[0], 0.0f);
		assertEquals(colour[1], armoured.ArmorColor[1], 0.0f);
		// a colour pickup comes; the player takes its colour
		assertTrue("no colour pickup", until(() -> pickup() != null, 12));
		BrisabexColorMatchPickup pickup = pickup();
		steerUntilDrawn(() -> pickup.Position, pickup, 10);
		assertTrue("not picked", pickUp(pickup.Position, () -> pickup.ItemState != BrisabexColorMatchPickup.COLORMATCHNORMALSTATE, 10));
		release();
		float[] taken = BrisabexGameManager.aColorMatch[pickup.colorIDX];
		assertEquals(taken[0], BrisabexGameManager.pPlayer.MatchColor[0], 0.0f);
		assertEquals(taken[2], BrisabexGameManager.pPlayer.MatchColor[2], 0.0f);

		// bots: the third power-up button, with the pickups to pay for them
		status.pickups = 1000;
		tapElement(BrisabexGameManager.pGameHUD.pPowerUp3);
		host.frame();
		assertEquals(10, status.playerbotcount);
		Set<RenderObject> drawn = drawnFrame();
		for (BrisabexPlayerBot bot : BrisabexGameManager.pPlayer.aPlayerBot)
			assertTrue(drawn.contains(bot));
		// they fire at the viruses near them (the player flies to the nearest)
		BrisabexPlayerBot[] bots = BrisabexGameManager.pPlayer.aPlayerBot;
		float[] rate = new float[bots.length];
		boolean shooting = steer(() -> target(), 0, 0, () -> {
			boolean fired = false;
			for (int i = 0; i < bots.length; i++)
			{
				fired |= bots[i].firerate > rate[i];
				rate[i] = bots[i].firerate;
			}
			return fired;
		}, 10);
		assertTrue("the bots hold fire", shooting);
		release();
		assertNoExceptions();
		// a DNA that the player and the bots reach at once counts once
		int upgrades = status.upgrades;
		status.attractitemstime = 5;
		float[] p = BrisabexGameManager.pPlayer.Position;
		for (BrisabexPlayerBot bot : bots)
			System.arraycopy(p, 0, bot.Position, 0, 2);
		BrisabexDNA dna = BrisabexGameManager.aDNA[0];
		dna.ForceRespawn(BrisabexDNA.DNANORMALSTATE, p, new float[] { 1, 0, 0, 0 }, 0);
		assertTrue(until(() -> dna.ItemState != BrisabexDNA.DNANORMALSTATE, 2));
		assertEquals(upgrades + 1, status.upgrades);

		// level 17: one virus station, the objective
		completeLevel();
		assertEquals(17, status.level);
		assertEquals(1, BrisabexGameManager.virusstationcount);
		BrisabexVirusStation station = BrisabexGameManager.aVirusStation[0];
		assertEquals(BrisabexVirusStation.VIRUSSTATION_NORMALSTATE, station.StationState);
		float[] near = { station.Position[0] + 22, station.Position[1] };
		steerUntilDrawn(() -> near, station, 10);
		// seven of its eight bubbles (1200 health each at this level) already shot through burst
		// together, ten mucus shots each, the bots firing; the player shoots the last
		BrisabexVirusStation.VirusStationBubble[] bubbles = station.aBubble;
		for (int i = 0; i < bubbles.length - 1; i++)
			bubbles[i].health = 0;
		BrisabexVirusStation.VirusStationBubble last = bubbles[bubbles.length - 1];
		last.health = 1;
		assertTrue("the last bubble stays", steer(() -> near, () -> last.Position, () -> last.health <= 0, 6));
		release();
		assertEquals(BrisabexVirusStation.VIRUSSTATION_DISAPEARSTATE, station.StationState);
		// it explodes for 2 s, then counts: the level is done
		levelEnds();
		assertEquals(18, status.level);
		assertNoExceptions();

		// level 18: the tenth kill brings an XXLARGE virus
		status.objectivecount = 9;
		assertTrue("nothing killed", steer(() -> BrisabexGameManager.pPlayer.Position, () -> target(), () -> status.objectivecount >= 10, 15));
		release();
		assertTrue(until(() -> xxlarge() != null, 2));
		host.frame();
		assertNoExceptions();
	}

	static BrisabexFluVirus armoured()
	{
		for (BrisabexFluVirus v : BrisabexGameManager.aFluVirus)
			if (v.ItemState == BrisabexFluVirus.FLUVIRUSNORMALSTATE && v.virusarmor > 0)
				return v;
		return null;
	}

	static BrisabexColorMatchPickup pickup()
	{
		for (BrisabexColorMatchPickup p : BrisabexGameManager.aColorMatchPickup)
			if (p.ItemState == BrisabexColorMatchPickup.COLORMATCHNORMALSTATE)
				return p;
		return null;
	}

	static BrisabexFluVirus xxlarge()
	{
		for (BrisabexFluVirus v : BrisabexGameManager.aFluVirus)
			if (v.ItemState >= BrisabexFluVirus.FLUVIRUSSPAWNSTATE && v.itemtype == BrisabexFluVirus.FLUVIRUSTYPE_XXLARGE)
				return v;
		return null;
	}

	/** The nearest live virus (where to shoot), or straight ahead when there is none. */
	static float[] target()
	{
		float[] p = BrisabexGameManager.pPlayer.Position;
		float[] best = { p[0] - 10, p[1] };
		double d = Double.MAX_VALUE;
		for (BrisabexFluVirus v : BrisabexGameManager.aFluVirus)
			if (v.ItemState == BrisabexFluVirus.FLUVIRUSNORMALSTATE && Math.hypot(v.Position[0] - p[0], v.Position[1] - p[1]) < d)
			{
				d = Math.hypot(v.Position[0] - p[0], v.Position[1] - p[1]);
				best = v.Position;
			}
		return best;
	}
}
