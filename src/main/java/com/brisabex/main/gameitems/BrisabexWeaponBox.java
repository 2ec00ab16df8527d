/*
 * Runs a collectable weapon box through a small state machine: wait for a respawn timer, spawn in,
 * sit in the level until the player touches it, then shrink away and wait again. OnUpdate counts
 * itemrespawntime down each frame and picks the next state when the timer runs out, then hands the
 * per-state work to helpers inherited from the common item class. A pickup reports code 27 and the
 * box position to the player and moves the box into the disappear state.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexWeaponBox extends BrisabexGameItemsCommon {

	public final static int WEAPONBOXSPAWNWAITSTATE = 0;
	public final static int WEAPONBOXSPAWNSTATE = 1;
	public final static int WEAPONBOXNORMALSTATE = 2;
	public final static int WEAPONBOXDISAPEARSTATE = 3;
	public final static int WEAPONBOXIDLESTATE = -1;

	public final static float WEAPONBOXSCALE = 1.5f;
	public final static float WEAPONBOXMOVESPEED = 4f;
	public final static float WEAPONBOXROTATESPEED = 35f;
	private final static float WEAPONBOXSHRINKSPEED = 2.745098f;
	private final static float WEAPONBOXRESPAWNTIME = 40f;

	public BrisabexWeaponBox(SlyRender pR, int renderlayer, boolean loadresources) {
		super(pR, renderlayer);

		// Scales the Scale vector in place by 1.5, on top of whatever the base constructor left in
		// it.
		VectorMath.scalarMultiply3(Scale, WEAPONBOXSCALE);
		CommonInit(WEAPONBOXIDLESTATE, 1f, 0, WEAPONBOXRESPAWNTIME, 40);

		objectid = 130310;
	}

	public void Reset() {
		VectorMath.scalarMultiply3(Scale, WEAPONBOXSCALE);
		CommonInit(WEAPONBOXIDLESTATE, 1f, 0, WEAPONBOXRESPAWNTIME, 40);

	}

	public void WeaponBoxAddPickup() {
		pPlayer.AddPickup(27, Position, this);
		// Setting the disappear state here makes the next update run DisapearState instead of
		// testing contact again.
		ItemState = WEAPONBOXDISAPEARSTATE;
	}

	@Override
	public void OnUpdate(float deltatime) {
		VisibilityTest();

		boolean player_canspawn_weaponboxbool;

		if (itemrespawntime > 0) {
			itemrespawntime -= deltatime;
			// Spawning is blocked only on level 0 during loop 1.
			if (((pPlayer.PlayerStatus.level == 0) && (pPlayer.PlayerStatus.levelloop == 1)))
				// NO WEAPONBOX SPAWNING AT LEVEL 0, LOOP 1
				player_canspawn_weaponboxbool = false;
			else
				player_canspawn_weaponboxbool = true;

			if (itemrespawntime <= 0) {
				if (itemrespawntime <= 0) {
					// The box appears only when spawning is allowed and the final boss minigame is
					// not running.
					if ((player_canspawn_weaponboxbool==true && BrisabexGameManager.pFinalBoss.pMiniGame.active==false)) {
						ItemState = WEAPONBOXSPAWNSTATE;
					} else {
						ItemState = WEAPONBOXSPAWNWAITSTATE;
						// Draws a new wait of 20 up to just under 60 (nextFloat in [0,1) times 40,
						// plus 20), so a blocked box keeps retrying.
						itemrespawntime = (SlyRender.pSlyMain.pRandom.nextFloat() * WEAPONBOXRESPAWNTIME) + (WEAPONBOXRESPAWNTIME / 2);
					}
				}
			}
		}

		switch (ItemState) {
		case WEAPONBOXSPAWNSTATE:
			Respawn(deltatime, WEAPONBOXNORMALSTATE, WEAPONBOXSCALE, WEAPONBOXMOVESPEED, WEAPONBOXROTATESPEED, WEAPONBOXSPAWNWAITSTATE, 4);
			break;
		case WEAPONBOXNORMALSTATE:
			NormalState(deltatime, WEAPONBOXDISAPEARSTATE);
			// POWERUP will chase player!
			if (pPlayer.PlayerStatus.attractitemstime > 0) {
				// While the player's attract timer runs, the box steps toward the player each
				// frame at 1.5 times its item velocity.
				VectorMath.minus3(pPlayer.Position, Position, MoveDirC);
				VectorMath.normalizescale(MoveDirC, itemvelocity * deltatime * 1.5f);
				VectorMath.plus3(Position, MoveDirC, Position);
				// An attracted box is picked up on contact without the PickupMethodSuccess check
				// used below.
				if (ItemContact())
					WeaponBoxAddPickup();
			} else {
				if (ItemContact()) {
					// Without attraction, contact alone is not enough; PickupMethodSuccess(1) must
					// also agree.
					if (PickupMethodSuccess(1))
						WeaponBoxAddPickup();
				}
			}
			break;
		case WEAPONBOXDISAPEARSTATE:
			DisapearState(deltatime, WEAPONBOXSPAWNWAITSTATE, WEAPONBOXSHRINKSPEED, WEAPONBOXRESPAWNTIME);
			break;
		}//end switch
	}

	@Override
	public void OnRender() {

		GeometryBatch.AlphaMode = 0;
		Rectangle rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_WEAPONBOX];
		GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
		GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, objectid, rect.projected);
		GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
	}

}
