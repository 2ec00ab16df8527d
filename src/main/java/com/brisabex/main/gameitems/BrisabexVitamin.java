/*
 * Runs a respawning vitamin pickup. When itemrespawntime runs out, OnUpdate rolls an item type
 * from the player's armour, oxygen and upgrades, then drives the spawn, normal and disappear
 * states through the common item helpers. In the normal state the vitamin is collected by player
 * contact, by attraction toward the player, or by a bot with the matching attribute.
 * VitaminAddPickup turns its type into a pickup code before it disappears.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.player.BrisabexPlayerBot;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexVitamin extends BrisabexGameItemsCommon {

	public static final int VITAMINIDLESTATE = -1;
	public static final int VITAMINSPAWNWAITSTATE = 0;
	public static final int VITAMINSPAWNSTATE = 1;
	public static final int VITAMINNORMALSTATE = 2;
	public static final int VITAMINDISAPEARSTATE = 3;

	public static final float VITAMINSCALE = 1.0f;
	public static final float VITAMINMOVESPEED = 4.0f;
	public static final float VITAMINROTATESPEED = 20.0f;
	private static final float VITAMINSHRINKSPEED = 2.745098f;
	private static final float VITAMINRESPAWNTIME = 7.5f;

	public BrisabexVitamin(SlyRender pR, int renderlayer, boolean loadresources) {
		super(pR, renderlayer);

		VectorMath.scalarMultiply3(Scale, VITAMINSCALE);
		CommonInit(VITAMINIDLESTATE, VITAMINSCALE, 0.0f,
				VITAMINRESPAWNTIME, 40);
		objectid = 130;
	}

	public void Reset() {

		VectorMath.scalarMultiply3(Scale, VITAMINSCALE);
		CommonInit(VITAMINIDLESTATE, VITAMINSCALE, 0.0f,
				VITAMINRESPAWNTIME, 40);
	}

	public void VitaminAddPickup() {

		// Types 0 to 4 map to pickup codes 1, 2, 3, 25 and 4; any other type gives no pickup but
		// still sets the disappear state.
		switch (itemtype) {
		case 0:
			pPlayer.AddPickup(1, Position, this);
			break;
		case 1:
			pPlayer.AddPickup(2, Position, this);
			break;
		case 2:
			pPlayer.AddPickup(3, Position, this);
			break;
		case 3:
			pPlayer.AddPickup(25, Position, this);
			break;
		case 4:
			pPlayer.AddPickup(4, Position, this);
			break;
		}

		ItemState = VITAMINDISAPEARSTATE;
	}

	@Override
	public void OnUpdate(float dt) {

		VisibilityTest();

		if (itemrespawntime > 0.0f) {

			itemrespawntime -= dt;

			if (itemrespawntime <= 0.0f) {

				// Type 4 can only be rolled when armoridx is above 0.
				if (pPlayer.PlayerStatus.pUpgrade.armoridx > 0) {

					itemtype = SlyRender.pSlyMain.pRandom.nextInt(5);
				} else {

					itemtype = SlyRender.pSlyMain.pRandom.nextInt(4);
				}

				// A rolled type 3 is kept when a uniform float exceeds this factor, about 87.5% of
				// the time below 33 oxygen and 42.5% otherwise; the rest become type 2.
				float oxygenfactor = (pPlayer.PlayerStatus.oxygen < 33) ? 0.125f
						: 0.575f;

				if (itemtype == 3) {

					itemtype = (SlyRender.pSlyMain.pRandom.nextFloat() > oxygenfactor) ? 3
							: 2;
				}

				// The upgrade value raises the chance of forcing type 0: with a value of 3, rolls
				// 18 and 19 of 0 to 19 pass, which is 10%, and with 0 it never happens.
				if ((SlyRender.pSlyMain.pRandom.nextInt(20) + pPlayer.PlayerStatus.pUpgrade.aSubUpgrade[4][2]) > 20.0f)
				{
					itemtype = 0;
				}
				
				// During obstacle gameplay on vessel levels every type except 3 is deferred by a
				// new wait of 3.75 to 11.25 seconds, and the type is rolled again when it expires.
				if( BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_VESSEL) > 1.0f && BrisabexGameManager.GAME_OBSTACLE_GAMEPLAY && itemtype != 3) {
					
					ItemState = VITAMINSPAWNWAITSTATE;
					itemrespawntime = SlyRender.pSlyMain.pRandom.nextFloat() * VITAMINRESPAWNTIME + VITAMINRESPAWNTIME * 0.5f; 
				}
				else {
					
					ItemState = VITAMINSPAWNSTATE;
				}
			}
		}

		switch (ItemState) {
		case VITAMINSPAWNSTATE:
			Respawn(dt, VITAMINNORMALSTATE, VITAMINSCALE, VITAMINMOVESPEED,
					VITAMINROTATESPEED, 0, 4);

			// Type 3 is widened by half on x after Respawn runs.
			if (itemtype == 3) {
				Scale[0] *= 1.5f;
			}
			break;
		case VITAMINNORMALSTATE:
			NormalState(dt, VITAMINDISAPEARSTATE);

			// While attraction is on, the vitamin moves toward the player at 1.5 times its
			// velocity and is collected on contact without the PickupMethodSuccess check.
			if ( pPlayer.PlayerStatus.attractitemstime > 0.0f) {

				VectorMath.minus3(pPlayer.Position, Position, MoveDirC);
				VectorMath.normalizescale(MoveDirC, (itemvelocity * dt * 1.5f) );
				VectorMath.plus3(Position, MoveDirC, Position);

				if (ItemContact()) {

					VitaminAddPickup();
				}
			} else if (ItemContact()) {

				if (PickupMethodSuccess(1)) 
					VitaminAddPickup();
			}
			
			for (int a = 0; a < pPlayer.MaxPlayerBotCount; a++) {

				BrisabexPlayerBot vpb = pPlayer.aPlayerBot[a];
				
				// The state check stops a second pickup in the frame the player took it, and the
				// break limits collection to the first matching bot.
				if (ItemState == VITAMINNORMALSTATE && vpb.Attr.attrvalue[0] && ItemContact(vpb.Position, 1.15f)) {

					VitaminAddPickup();
					break;
				}
			}
			break;
		case VITAMINDISAPEARSTATE:
			DisapearState(dt, VITAMINSPAWNWAITSTATE, VITAMINSHRINKSPEED,
					VITAMINRESPAWNTIME);
			break;
		}
	}

	@Override
	public void OnRender() {

		// The range check keeps BRISABEX_ITEM_VITAMINA + itemtype inside the five vitamin entries.
		if (itemtype > -1 && itemtype < 5) {

			GeometryBatch.AlphaMode = 0;

			Rectangle rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_VITAMINA + itemtype];
			// Vertices are built flipped on x before the batch starts with texture 40 and the
			// rectangle's projection.
			GeometryBuffer.pGeoBatch
					.VerticesFlipX(Position, Scale, RotationXYZ);
			GeometryBuffer.pGeoBatch
				.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40),
						renderlayer, objectid, rect.projected);
			GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
		}
	}
}
