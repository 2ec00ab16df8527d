package com.brisabex.main.gameitems;

import javax.microedition.khronos.opengles.GL10;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.player.BrisabexPlayerBot;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexRNA extends BrisabexGameItemsCommon {

	public BrisabexRNA(SlyRender pR, int renderlayer, boolean loadresources) {
		super(pR, renderlayer);
		VectorMath.scalarMultiply3(Scale, RNASCALE);
		CommonInit(RNAIDLESTATE, 1.0f, 0.0f, RNARESPAWNTIME, 40);
	}

	@Override
	public void OnUpdate(float dt) {
		VisibilityTest();
		if (itemrespawntime > 0) {
			// The countdown uses the delta time of timer channel 2 rather than the dt argument.
			itemrespawntime -= SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
			// Spawning is blocked only on level 0 when levelloop is 1.
			boolean canspawn = pPlayer.PlayerStatus.level == 0 && pPlayer.PlayerStatus.levelloop == 1 ? false:true;
			if (itemrespawntime <= 0.0f) {
				if (canspawn && !BrisabexGameManager.pFinalBoss.pMiniGame.active)ItemState = RNASPAWNSTATE;
				else {ItemState=RNASPAWNWAITSTATE; itemrespawntime = SlyRender.pSlyMain.pRandom.nextFloat()*RNARESPAWNTIME + RNARESPAWNTIME*0.5f;}
			}
		}
		
		switch(ItemState) {
			case RNASPAWNSTATE: Respawn(dt, RNANORMALSTATE, RNASCALE, RNAMOVESPEED, RNAROTATESPEED, 40, 40); break;
			// The collected flag stops the bot loop below from adding a second pickup in the same
			// frame.
			case RNANORMALSTATE: NormalState(dt, RNAIDLESTATE); boolean collected = false;
				if (VectorMath.distanceSqr(Position, pPlayer.Position) > 5076.5625f) {
					ItemState = RNADISAPEARSTATE;
				}
				
				// Under attraction the item moves straight toward the player at 1.5 times
				// itemvelocity, and contact alone collects it without PickupMethodSuccess.
				if (pPlayer.PlayerStatus.attractitemstime > 0) {
					VectorMath.minus3(pPlayer.Position, Position, MoveDirC);
					VectorMath.normalizescale(MoveDirC, itemvelocity * dt * 1.5f);
					VectorMath.plus3(Position, MoveDirC, Position);					
					if (ItemContact()) {
						pPlayer.AddPickup(6, Position, this); collected = true;
						ItemState = RNADISAPEARSTATE;
					}
				} else if (ItemContact() && PickupMethodSuccess(1)) {
					pPlayer.AddPickup(6, Position, this); collected = true;
					ItemState = RNADISAPEARSTATE;
				}
				
				for (int i = 0; i < pPlayer.MaxPlayerBotCount && !collected; i++) { BrisabexPlayerBot vpb = pPlayer.aPlayerBot[i];
					// A bot counts only when its attribute 0 is set, and it uses a fixed contact
					// size of 1.15.
					if (vpb.Attr.attrvalue[0] && ItemContact(vpb.Position,1.15f)) {
						pPlayer.AddPickup(6, Position, this);
						ItemState = RNADISAPEARSTATE;
						break;
					}
				}
				break;
			case RNADISAPEARSTATE: DisapearState(dt, RNASPAWNWAITSTATE, RNASHRINKSPEED, RNARESPAWNTIME); break;
		}
	}

	@Override
	public void OnRender() {
		// The blend mode is cached in GeometryAttr, so glBlendFunc is called only when the
		// alpha-blend flag is not already set. Clearing ALPHA_ONE records that additive blending
		// is off.
		if (!GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_SRC_ALPHA]) {
			GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_SRC_ALPHA] = true; SlyRender.pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_ALPHA_ONE] = false;
		}		

		SlyRender.pSlyMain.pCanvas.DrawRectangleUV(Position, Scale, RotationXYZ, Color, BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_RNA],itemtexturetype);
	}
	
    public static final int RNAIDLESTATE = -1;
    public static final int RNASPAWNWAITSTATE = 0;
    public static final int RNASPAWNSTATE = 1;
    public static final int RNANORMALSTATE = 2;
    public static final int RNADISAPEARSTATE = 3;
    public static final float RNASCALE = 1.5f;
    public static final float RNAMOVESPEED = 4.0f;
    private static final float RNASHRINKSPEED = 2.745098f;
    private static final float RNAROTATESPEED = 40.0f; 	
    private static final float RNARESPAWNTIME = 40.0f;

}
