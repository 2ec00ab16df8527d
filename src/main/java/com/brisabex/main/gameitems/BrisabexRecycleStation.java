package com.brisabex.main.gameitems;

import javax.microedition.khronos.opengles.GL10;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexRecycleStation extends BrisabexGameItemsCommon {
	/**
	 * Countdown to the next dead-cell emission while the player is in range.
	 */
	public float playerinrangetime = 0.0f;
	/**
	 * Scratch scale for the rings, recomputed each render as 1.45 times Scale.
	 */
	public float[] SScale = new float[]{1.0f,1.0f,1.0f}; 
	/**
	 * Rotations of the two rings, which spin in opposite directions.
	 */
	public float[][] armor_rotate = new float[][]{new float[]{0.0f,0.0f,0.0f},new float[]{0.0f,0.0f,0.0f}};
	public float[] Color2 = new float[4];
		
	public BrisabexRecycleStation(SlyRender pR, int renderlayer, boolean loadresources) {
		super(pR, renderlayer);
		VectorMath.scalarMultiply3(Scale, RECYCLESCALE);
		CommonInit(RECYCLEIDLESTATE, 1.0f, 0.0f, 1.0f, 40);
		maxonscreen = MAX_ON_SCREEN;
	}

	@Override
	public void OnUpdate(float dt) {
		VisibilityTest();
		if (itemrespawntime > 0) {
			// Unlike the RNA item, this countdown uses the dt argument directly.
			itemrespawntime -= dt;
			if (itemrespawntime <= 0.0f) {
				if (BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNDEADCELLS) > 0.0f && 
						BrisabexGameManager.pPlayer.PlayerStatus.pickeddeadcells > RECYCLESHOWCOUNT) {
					ItemState = RECYCLESPAWNSTATE;
				} else itemrespawntime = SlyRender.pSlyMain.pRandom.nextFloat() * RECYCLERESPAWNTIME + 0.1f;
			}
		}

		// This check runs before the switch. Spawning only needs a factor above 0, but staying
		// needs at least 1.0, so a station spawned at a factor between 0 and 1 is removed on the
		// next update.
		if (BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNDEADCELLS) < 1.0f && ItemState == RECYCLENORMALSTATE) {
			ItemState = RECYCLEDISAPEARSTATE;
			pPlayer.PlayerStatus.pickeddeadcells = 1;
			pPlayer.AddPickup(18,Position,this);
		}
		
		switch(ItemState) {
			case RECYCLESPAWNSTATE: 
				Position[0] = -BrisabexGameManager.aRecycleStationData[BrisabexGameManager.recyclestationspawnidx][0];
				Position[1] = -BrisabexGameManager.aRecycleStationData[BrisabexGameManager.recyclestationspawnidx][1];
				// The spawn index is shared through BrisabexGameManager, so successive stations
				// take successive table entries.
				BrisabexGameManager.recyclestationspawnidx = VectorMath.wrap(++BrisabexGameManager.recyclestationspawnidx, 0, 15);
		
				VectorMath.vectorset3(Scale, RECYCLESCALE, RECYCLESCALE, RECYCLESCALE);
				Position[2] = 0.0f;
				Color[3] = 1.0f;
				itemvelocity = 0.0f;
				// The spin speed falls in [2.5, 7.5) degrees per second.
				itemrotatespeed = SlyRender.pSlyMain.pRandom.nextFloat()*RECYCLEROTATESPEED + RECYCLEROTATESPEED*0.5f;
				// The item type is 6 or 7.
				itemtype = SlyRender.pSlyMain.pRandom.nextInt(2) + 6;
				ItemState = RECYCLENORMALSTATE;
				RenderAttr.attrvalue[1] = false;
				break;
			case RECYCLENORMALSTATE: 
				RotationXYZ[2] += itemrotatespeed*dt;
				RotationXYZ[2] = RotationXYZ[2] > 360.0f ? RotationXYZ[2]-360.0f:RotationXYZ[2];
				
				// The two rings turn at plus and minus 150 degrees per second, each wrapped at a
				// full turn.
				armor_rotate[0][2] += 150.0f * dt; if (armor_rotate[0][2] >= 360.0f)armor_rotate[0][2] = armor_rotate[0][2] - 360.0f;
				armor_rotate[1][2] -= 150.0f * dt; if (armor_rotate[1][2] <= -360.0f)armor_rotate[1][2] = armor_rotate[1][2] + 360.0f;

				float sinval = VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)*5.0f) * 0.15f;
				Scale[0] = RECYCLESCALE + sinval; Scale[1] = RECYCLESCALE + sinval;
				
				// The range is the pulsing scale plus 7.5, squared; for example 11 + 7.5 = 18.5
				// gives 342.25.
				float scale_sqr = Scale[0] + 7.5f; scale_sqr *= scale_sqr;
				
				if (VectorMath.distanceSqr(Position, pPlayer.Position) < scale_sqr) {
					playerinrangetime -= SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
					if (playerinrangetime <= 0.0f) {
						// The next emission comes after a random delay in [0.25, 0.75) seconds.
						playerinrangetime = SlyRender.pSlyMain.pRandom.nextFloat()*PLAYERINRANGETIME + PLAYERINRANGETIME*0.5f;
						// MoveDir points from the player toward the station, so emitted cells
						// travel from the player toward it.
						VectorMath.minus3(Position, pPlayer.Position, MoveDir); VectorMath.normalize(MoveDir);
						// emit a dead cell from the first one that is not active
						for (int i = 0; i < BrisabexGameManager.CMAXREDCELLSDEAD; i++) {
							BrisabexRedCellDead pCell = BrisabexGameManager.aRedCellDead[i];
							// Any cell not in its normal state counts as free. If every cell is in
							// the normal state, nothing is emitted, although the timer has already
							// been reset.
							if (pCell.ItemState != BrisabexRedCellDead.REDCELLNORMALSTATE) {
								// The launch speed falls in [10.5, 20.5).
								pCell.ForceRespawn(2, pPlayer.Position, MoveDir, SlyRender.pSlyMain.pRandom.nextFloat()*10.0f + 10.0f + 0.5f);
								pCell.itemtype = SlyRender.pSlyMain.pRandom.nextInt(2) + 10;
								pCell.deadtype = 2;
								VectorMath.vectorset3(pCell.Scale, 1.4f, 1.4f, 1.4f);
								break;
							}
						}
					}
				}
				break;
			case RECYCLEDISAPEARSTATE: 
				DisapearState(dt, RECYCLESPAWNWAITSTATE, RECYCLESHRINKSPEED, RECYCLERESPAWNTIME);
				break;
		}
	}

	@Override
	public void OnRender() {
		if (!GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_SRC_ALPHA]) {
			GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_SRC_ALPHA] = true; SlyRender.pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_ALPHA_ONE] = false;
		}		

		SlyRender.pSlyMain.pCanvas.DrawRectangleUV(Position, Scale, RotationXYZ, Color, BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_RECYCLESTATION],40);
		
		// The switch to additive blending is not recorded in GeometryAttr. The call after the
		// rings restores SRC_ALPHA / ONE_MINUS_SRC_ALPHA, so the cached flag is still correct when
		// the method returns.
		SlyRender.pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		VectorMath.copy3(Scale, SScale); VectorMath.scalarMultiply3(SScale, 1.45f);
		VectorMath.vectorset(Color2, 1.0f, 1.0f, 1.0f, 0.39215f);
		BrisabexGameManager.pPlayer.aPlayerMesh[BrisabexPlayer.PLAYER_RECT_ARMOROUTERRING].Draw(Position, SScale, armor_rotate[0], Color2, SlyRender.pSlyMain.pResourceMng.GetTexture(40)); 
		BrisabexGameManager.pPlayer.aPlayerMesh[BrisabexPlayer.PLAYER_RECT_ARMOROUTERRING].Draw(Position, SScale, armor_rotate[1], Color2, SlyRender.pSlyMain.pResourceMng.GetTexture(40));
		SlyRender.pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);	
	}
	
    public static final float PLAYERINRANGETIME = 0.5f;
    public static final int RECYCLEIDLESTATE = -1;
    public static final int RECYCLESPAWNWAITSTATE = 0;
    public static final int RECYCLESPAWNSTATE = 1;
    public static final int RECYCLENORMALSTATE = 2;
    public static final int RECYCLEDISAPEARSTATE = 3;
    private static final float RECYCLESCALE = 11.0f;
    private static final float RECYCLESHRINKSPEED = 2.745098f;
    private static final float RECYCLEROTATESPEED = 5.0f; 	
    private static final float RECYCLERESPAWNTIME = 1.0f;
    public static final int RECYCLESHOWCOUNT = 5;
    public static final int MAX_ON_SCREEN = 8;
}
