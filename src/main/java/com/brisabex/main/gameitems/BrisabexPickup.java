/*
 * A pickup orb that, while in its normal state, wobbles in size and position, steers toward the
 * player when attraction is active or the player is close, and is handed to the player through
 * AddPickup on contact before shrinking away in the shared disappear state. SpawnInit jitters the
 * position, restores the scale and picks a random speed and spin. Reset zeroes the scale. The type
 * field selects both the pickup id passed to the player and the sprite that OnRender adds to the
 * geometry batch.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexPickup extends BrisabexGameItemsCommon {

	/**
	 * Phase offset for the wobble so neighbouring orbs move out of step; SpawnInit sets it to
	 * spawnIndex + 1.
	 */
	public int index = 0;
	/**
	 * Target speed that itemvelocity eases toward while the orb is attracted.
	 */
	public float maxspeed = 0;
	/**
	 * A value of 1 selects pickup id 23 and the ORBPICKUP2 sprite; any other value selects id 22
	 * and ORBPICKUP1.
	 */
	public int type = 0;
	
	public BrisabexPickup(SlyRender pR, int renderlayer, boolean loadresources) {
		super(pR, renderlayer);
		VectorMath.scalarMultiply3(Scale, PICKUP_SCALE);
		CommonInit(PICKUP_IDLESTATE, 1.0f, 0.0f, PICKUP_RESPAWNTIME, 40);
		objectid = 3649;
	}

	public void Reset() {
		CommonInit(PICKUP_IDLESTATE, 1.0f, 0.0f, PICKUP_RESPAWNTIME, 40);
		// Zero scale leaves the orb at zero size until SpawnInit restores PICKUP_SCALE.
		VectorMath.vectorset3(Scale, 0.0f, 0.0f, 0.0f);	
	}

	public void SpawnInit(int spawnIndex) {
		// Each axis is shifted by a uniform random amount in [-1, 1).
		Position[0] += SlyRender.pSlyMain.pRandom.nextFloat()*2.0f - 1.0f;
		Position[1] += SlyRender.pSlyMain.pRandom.nextFloat()*2.0f - 1.0f;
		traveled = 0;
		VectorMath.vectorset3(Scale, PICKUP_SCALE, PICKUP_SCALE, PICKUP_SCALE);
		// The random factor is clamped below at 0.5, so maxspeed falls in [5, 10); for example 0.2
		// gives 0.5 * 10 = 5.
		maxspeed = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat(),0.5f) * PICKUP_MOVESPEED;	
		index = spawnIndex + 1;
		// The value r*2-1 lies in [-1, 1) and is clamped below at 0.5, so the spin is always
		// between 90 and 180 degrees per second.
		itemrotatespeed = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f - 1.0f,0.5f) * PICKUP_ROTATESPEED;	
	}

	@Override
	public void OnUpdate(float dt) {
		
		VisibilityTest();
		switch(ItemState) {
			case PICKUP_NORMALSTATE: 
				// Both waves use timer channel 2 and are scaled by its multiplier. Their product
				// is added to x and y equally, so the orb jitters along a diagonal.
				float sinval = VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)*10.0f + (float)index * 10.0f) * 0.1f * SlyRender.pSlyMain.pTimer.GetMultiplier(2);
				float sinval2 = VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)*10.0f + (float)index * 60.0f) * 0.5f * SlyRender.pSlyMain.pTimer.GetMultiplier(2);
				Scale[0] = PICKUP_SCALE + sinval; Scale[1] = PICKUP_SCALE + sinval;
				Position[0] += sinval * sinval2; Position[1] += sinval * sinval2; 
				
				// Besides returning the squared distance, this call fills MoveDirC, which is later
				// scaled by -itemvelocity*dt and added to Position.
				float distanceToPlayer = VectorMath.distanceSqrDir(Position, pPlayer.Position, MoveDirC);
				// 5076.5625 is 71.25 squared, so the orb is dropped once it is more than 71.25
				// units from the player.
				if (distanceToPlayer > 5076.5625f) {
					ItemState = PICKUP_DISAPEARSTATE;
				}
				
				// PICKUP_ARTACTDISTANCE_SQR is squared, so the attraction radius is about 14.1
				// units.
				if (pPlayer.PlayerStatus.attractitemstime > 0  || distanceToPlayer < PICKUP_ARTACTDISTANCE_SQR) {
					// The easing factor is applied per frame and is not scaled by dt.
					itemvelocity = VectorMath.lerp(itemvelocity, maxspeed, 0.075f);
					// The contact radius is the sum of the orb scale and the player scale,
					// squared; for example 1.2 + 1.0 = 2.2 gives 4.84.
					float scale_sqr = Scale[0] + pPlayer.dynamicplayerscale; scale_sqr *= scale_sqr;
					if (distanceToPlayer < scale_sqr) {
						if (type==1)pPlayer.AddPickup(23, Position, this); 
						else pPlayer.AddPickup(22, Position, this);
						ItemState = PICKUP_DISAPEARSTATE;
					}
				} else if (!BrisabexGameManager.GAME_VESSEL_GAMEPLAY){
					itemvelocity = VectorMath.lerp(itemvelocity, 0.0f, 0.05f);
				}
				
				VectorMath.normalizescale(MoveDirC, -itemvelocity*dt);
				if (itemrotatespeed > 0) {
					// Wrapping keeps the angle within one turn so it does not grow without bound.
					RotationXYZ[2] += itemrotatespeed*dt; RotationXYZ[2] = RotationXYZ[2] > 360.0f ? RotationXYZ[2]-360.0f:RotationXYZ[2];
				} else if (itemrotatespeed < 0) {
					RotationXYZ[2] += itemrotatespeed*dt; RotationXYZ[2] = RotationXYZ[2] < -360.0f ? RotationXYZ[2]+360.0f:RotationXYZ[2];
				}
				VectorMath.plus3(Position, MoveDirC, Position);
				
				break;
			case PICKUP_DISAPEARSTATE: 
				DisapearState(dt, PICKUP_IDLESTATE, PICKUP_SHRINKSPEED, PICKUP_RESPAWNTIME);
				break;
		}
	}

	@Override
	public void OnRender() {
		GeometryBatch.AlphaMode = 0;
		
		Rectangle rect = BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_ORBPICKUP1];
		if (type == 1)rect = BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_ORBPICKUP2];
		
		GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, objectid, rect.projected); 
		GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
		GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
		
	}

    private static final float PICKUP_ARTACTDISTANCE_SQR = 200.0f;
    public static final int PICKUP_IDLESTATE = -1;
    public static final int PICKUP_SPAWNWAITSTATE = 0;
    public static final int PICKUP_SPAWNSTATE = 1;
    public static final int PICKUP_NORMALSTATE = 2;
    public static final int PICKUP_DISAPEARSTATE = 3;
    private static final float PICKUP_MOVESPEED = 10.0f;
    private static final float PICKUP_RESPAWNTIME = 40.0f;
    public static final float PICKUP_ROTATESPEED = 180.0f;
    public static final float PICKUP_SCALE = 1.2f;
    private static final float PICKUP_SHRINKSPEED = 2.745098f;

}
