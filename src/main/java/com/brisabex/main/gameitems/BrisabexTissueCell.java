/*
 * Runs a background tissue cell that spawns at a random size, pulses and rotates, is pushed away
 * by the player and springs back to its anchor, then goes through the shared disappear and respawn
 * cycle. OnUpdate switches on ItemState and calls CommonInit, Respawn and DisapearState from the
 * base class. Reset must run after the cell is placed and sized, because it copies Position into
 * the spring anchor and the nuclei and sizes the nuclei from Scale. Drawing depends on
 * renderlayer: layer 3 draws a faint sprite, layer 5 adds inner particles and two nuclei on
 * high-end CPUs, and layer 6 draws the body with its alpha capped.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexTissueCell extends BrisabexGameItemsCommon {
	
	public static final float TISSUECELLDISTANCE = 200;
	
	public static final float TISSUECELL_SCALE = 25;
	public static final float TISSUECELL_MOVESPEED = 4;
	public static final float TISSUECELL_ROTATESPEED = 2.75f;
	public static final float TISSUECELL_SHRINKSPEED = 2.745098f;
	public static final float TISSUECELL_RESPAWNTIME = -120;
	
	/**
	 * ItemState values; idle and both spawn states fall through to Respawn in OnUpdate, so a cell
	 * in any of them reaches the normal state on its next update.
	 */
	public static final int TISSUECELL_IDLESTATE		= -1;
	public static final int TISSUECELL_SPAWNWAITSTATE	= 0;
	public static final int TISSUECELL_SPAWNSTATE 		= 1;
	public static final int TISSUECELL_NORMALSTATE		= 2;
	public static final int TISSUECELL_DISAPEARSTATE	= 3;
	
	/**
	 * Phase offset for the pulse wave: each unit adds 2 to the sine argument, so cells with
	 * different indices don't pulse in step.
	 */
	public int index = 
			0;
	/**
	 * Rest position the spring pulls Position back toward; Reset sets it from Position.
	 */
	public float[] ancorpoint =
			{0,0};
	/**
	 * Spring velocity carried from one update to the next by SpringDampXY.
	 */
	public float[] velocity = 
			{0,0};
	public float springconst = 
			15;
	public float dampconst = 
			5;
	public float mass = 
			1;
	
	/**
	 * Scratch vector from the cell to the player, reused each update; after normalizeL_XY it
	 * serves as the push direction.
	 */
	public float[] newMoveDir = 
			{ 0,0 };
	
	public float globalalpha =
			1;
	
	public boolean background =
			false;
	
	/**
	 * Scratch colour for layer 6, so the alpha cap there leaves Color itself untouched.
	 */
	public float[] Color2 = 
		{1,1,1,1};
	
	/**
	 * Inner particles: objectid holds each one's phase (0 respawn, 1 grow, 2 fade), Position[2]
	 * and Position[3] its drift velocity, RotationXYZ[0] its growth counter and RotationXYZ[1] the
	 * counter's rate.
	 */
	public RenderObject[] aCellInside;
	public RenderObject pNucleus;
	public RenderObject pNucleus2;
	
	/**
	 * Starts in the idle state, so the first update respawns the cell; the six inner particles
	 * start in phase 0 with zero alpha.
	 */
	public BrisabexTissueCell(SlyRender RendererRef, int layer, boolean background) {
		super(RendererRef, layer);
		
		VectorMath.scalarMultiply3(Scale,TISSUECELL_SCALE);
		CommonInit(TISSUECELL_IDLESTATE,1,0,TISSUECELL_RESPAWNTIME,40);
		
		aCellInside = new RenderObject[6];
		for (int a = 0; a < 6; a++) {
			aCellInside[a] = new RenderObject(RendererRef,layer);
			aCellInside[a].objectid = 
					0;
			aCellInside[a].Color[3] = 
					0;
		}
		pNucleus = new RenderObject(RendererRef,layer);
		pNucleus2 = new RenderObject(RendererRef,layer);
		
		objectid = 1101101;
	}
	
	/**
	 * Anchors the spring at the current Position and centres both nuclei there, sizing the first
	 * nucleus at half of Scale[0] and the second at a quarter. The second nucleus is turned 75 to
	 * 105 degrees from the first, and RotationXYZ[0] keeps that base angle so OnUpdate can swing
	 * it.
	 */
	public void Reset() {
		
		for (int a = 0; a < 6; a++) {
			aCellInside[a].objectid = 
					0;
			aCellInside[a].Color[3] = 
					globalalpha*0;
		}
		
		ancorpoint[0] = Position[0];
		ancorpoint[1] = Position[1];
		
		pNucleus.Position[0] = Position[0];
		pNucleus.Position[1] = Position[1];
		pNucleus2.Position[0] = Position[0];
		pNucleus2.Position[1] = Position[1];
		
		pNucleus.RotationXYZ[2] = SlyRender.pSlyMain.pRandom.nextFloat()*360;
		pNucleus2.RotationXYZ[2] = 
				pNucleus.RotationXYZ[2]+90+((SlyRender.pSlyMain.pRandom.nextFloat()*2-1)*15);
		pNucleus2.RotationXYZ[0] = pNucleus2.RotationXYZ[2];
		
		pNucleus.Scale[0] = Scale[0]*0.5f;
		pNucleus.Color[3] = Color[3]*0.75f*globalalpha;
		pNucleus.Scale[2] = pNucleus.Scale[0];
		
		pNucleus2.Scale[0] = pNucleus.Scale[0]*0.5f;
		pNucleus2.Scale[2] = pNucleus2.Scale[0];
		pNucleus2.Color[3] = Color[3]*0.75f*globalalpha;
		
		// Clears the player push so no leftover push moves the cell after a reset.
		MoveDirC[0] = 0;
		MoveDirC[1] = 0;
	}
	
	@Override
	public void OnUpdate(float time) {
		
		float sinval;
		
		switch (ItemState) {
		case TISSUECELL_IDLESTATE:
		case TISSUECELL_SPAWNWAITSTATE:
		case TISSUECELL_SPAWNSTATE:
			// Random size from 7.5 up to 32.5 (0.3 × 25 plus up to 25); Scale[2] keeps it as the
			// base that Scale[0] and Scale[1] pulse around.
			float scale = TISSUECELL_SCALE*0.3f + SlyRender.pSlyMain.pRandom.nextFloat()*TISSUECELL_SCALE;
			Respawn(time,TISSUECELL_NORMALSTATE,scale,TISSUECELL_MOVESPEED,TISSUECELL_ROTATESPEED,40,40);
			Scale[2] = scale;
			break;
		case TISSUECELL_NORMALSTATE:
			// Advance the angle and wrap it once it passes ±360; a speed of zero leaves the angle
			// alone.
			if (itemrotatespeed > 0f) {
				RotationXYZ[2] += itemrotatespeed*time;
				RotationXYZ[2] = RotationXYZ[2] > 360 ? RotationXYZ[2]-360 : RotationXYZ[2];
			}
			else if (itemrotatespeed < 0f) {
				RotationXYZ[2] += itemrotatespeed*time;
				RotationXYZ[2] = RotationXYZ[2] < -360 ? RotationXYZ[2]+360 : RotationXYZ[2];
			}
			
			// Pulse offset within ±0.35; layer 3 scales it by 0.75, while layers 5 and 6 use it in
			// full.
			sinval = VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)*5+index*2)*0.35f;
			
			switch (renderlayer) {
			case 3:
				Color[3] = VectorMath.lerp(0,0.5f, BrisabexGameManager.globalalpha);
				Scale[0] = Scale[2]+(0.75f*sinval);
				Scale[1] = Scale[2]+(0.75f*sinval);
				break;
			case 5:
			case 6:
				Color[3] = VectorMath.lerp(0,1, BrisabexGameManager.globalalpha);
				Scale[0] = Scale[2]+(sinval);
				Scale[1] = Scale[2]+(sinval);
				
				// Inner particles switch to fading once their growth counter passes half the base
				// size.
				float edgescale = Scale[2]*0.5f;
				newMoveDir[0] = pPlayer.Position[0]-Position[0];
				newMoveDir[1] = pPlayer.Position[1]-Position[1];
				
				float playerdist_sqr = newMoveDir[0]*newMoveDir[0] + newMoveDir[1]*newMoveDir[1];
				
				MoveDirC[0] = 0;
				MoveDirC[1] = 0;
				
				// The push applies only while the player is within the cell's current size plus
				// the player's dynamic scale.
				float radius = Scale[0]+pPlayer.dynamicplayerscale;
				float radsqr = radius*radius;
				if (playerdist_sqr < radsqr) {
					
					float length = VectorMath.min(VectorMath.normalizeL_XY(newMoveDir),radius);
					
					// Push strength is 1 − max(d/r, 0.1), squared, times 100, capped at 5. At d/r
					// = 0.5 this gives 25, capped to 5; at d/r = 0.9 it gives 0.1² × 100 = 1. The
					// push therefore stays at 5 out to about 0.78 of the radius and then falls to
					// 0 at the edge.
					radius = 1-VectorMath.max((length/radius),0.1f);
					radius = VectorMath.min(5,radius*radius*100);
					
					// Subtracting moves the cell away from the player.
					MoveDirC[0] -= newMoveDir[0]*radius;
					MoveDirC[1] -= newMoveDir[1]*radius;
				}
				
				Position[0] += MoveDirC[0]*time;
				Position[1] += MoveDirC[1]*time;
				
				
				// After the push, the spring pulls the cell back toward ancorpoint; the mass
				// passed in grows with Scale[0].
				VectorMath.SpringDampXY(
					velocity, Position,	
					ancorpoint, springconst*0.5f, dampconst*0.4f, mass*Scale[0]*0.1f, time);
				
				// Nuclei and inner particles are updated here, and drawn in OnRender, only on
				// high-end CPUs.
				if (SlyRender.HIGHEND_CPU) {
					pNucleus.Position[0] = Position[0];
					pNucleus.Position[1] = Position[1];
					pNucleus.Color[3] = VectorMath.lerp(0,0.5f, BrisabexGameManager.globalalpha);
					pNucleus2.Position[0] = Position[0];
					pNucleus2.Position[1] = Position[1];
					pNucleus2.Color[3] = VectorMath.lerp(0,0.5f, BrisabexGameManager.globalalpha);
					
					// Only the first five inner particles run here, the same five that OnRender
					// draws.
					for (int a = 0; a < 5; a++) {
						RenderObject ro = aCellInside[a];
						switch (ro.objectid) {
						case 0:
							// Phase 0 respawns the particle within ±1 of the centre with zero
							// alpha. It gets a drift velocity in [-1, 1) per axis, a growth rate
							// from 1.5 up to 4, and a size up to half the base scale, capped at
							// 7.5.
							ro.Position[0] = Position[0]+(SlyRender.pSlyMain.pRandom.nextFloat()*2-1);
							ro.Position[1] = Position[1]+(SlyRender.pSlyMain.pRandom.nextFloat()*2-1);
							
							ro.Position[2] = (SlyRender.pSlyMain.pRandom.nextFloat()*2-1);
							ro.Position[3] = (SlyRender.pSlyMain.pRandom.nextFloat()*2-1);
							ro.Color[3] = 
									0;
							ro.objectid = 
									1;
							
							ro.RotationXYZ[0]= 0;
							ro.RotationXYZ[1]= VectorMath.max((SlyRender.pSlyMain.pRandom.nextFloat()*4), 1.5f);
							ro.RotationXYZ[2]= SlyRender.pSlyMain.pRandom.nextFloat()*360;
							
							ro.Scale[0] = VectorMath.min(SlyRender.pSlyMain.pRandom.nextFloat()*Scale[2]*0.5f,7.5f);
							
							break;
						case 1:
							// Phase 1 fades the particle in toward 0.75 scaled by the global alpha
							// while it drifts; its counter grows by RotationXYZ[1] per unit of
							// time.
							ro.Color[3] = VectorMath.min(ro.Color[3]+time,0.75f)*BrisabexGameManager.globalalpha;
							ro.Position[0] += ro.Position[2]*time;
							ro.Position[1] += ro.Position[3]*time;
							
							ro.RotationXYZ[0] += (ro.RotationXYZ[1]*time);
							if (ro.RotationXYZ[0] > edgescale) {
								ro.objectid = 2;
							}
							break; 
						case 2:	
							// Phase 2 fades the particle out while it drifts, then returns it to
							// phase 0 at zero alpha, so each particle loops for as long as the
							// cell is in the normal state.
							ro.Color[3] = VectorMath.max(ro.Color[3]-time,0);
							ro.Position[0] += ro.Position[2]*time;
							ro.Position[1] += ro.Position[3]*time;
							
							if (ro.Color[3] <= 0)
								ro.objectid = 0;
							break;
						default:
							break;
						}
					}
				
					// The first nucleus pulses around the base size that Reset stored in Scale[2].
					pNucleus.Scale[0] = pNucleus.Scale[2]+(0.75f*sinval);
					
					// The second nucleus follows a slower, smaller wave with amplitude 0.15, so
					// its size changes by up to 0.15 and its angle swings up to 7.5 degrees either
					// side of the base angle from Reset.
					sinval = VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)*1.5f+index*2)*0.15f;
					
					pNucleus2.Scale[0] = pNucleus2.Scale[2]+(sinval);
					pNucleus2.RotationXYZ[2] = pNucleus2.RotationXYZ[0]+(50*sinval);
				}
			}
			break;
		case TISSUECELL_DISAPEARSTATE:
			// Shrinks the cell through the base class, then moves to spawn-wait, which the next
			// update turns into a respawn.
			DisapearState(time, TISSUECELL_SPAWNWAITSTATE,TISSUECELL_SHRINKSPEED,TISSUECELL_RESPAWNTIME);
			break;
		default:
			break;
		}
	}

	@Override
	public void OnRender() {
		
		// Each layer starts its own batch on texture 40 with the cell's objectid. The sprite
		// rectangle is found by adding the level factor, cut to an int, to a base item index, so
		// the sprite changes with the level.
		switch (renderlayer) {
		case 3:
			
			// Layer 3 uses alpha mode 1 with BeginBatchLayer; layers 5 and 6 use alpha mode 0 with
			// BeginBatch.
			GeometryBatch.AlphaMode = 1;
			Rectangle rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_VIRUSPROJECTILEMINE+(int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_TISSUECELLS)];
			GeometryBuffer.pGeoBatch.BeginBatchLayer(
					SlyRender.pSlyMain.pResourceMng.GetTexture(40),
					renderlayer, objectid, rect.projected
			);
			GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
			
			break;
		case 5:
			GeometryBatch.AlphaMode = 0;
			rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_XMARK+(int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_TISSUECELLS)];
			GeometryBuffer.pGeoBatch.BeginBatch(
					SlyRender.pSlyMain.pResourceMng.GetTexture(40),
					renderlayer, objectid, rect.projected
			);
			GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
			
			// Inner particles and both nuclei go into the same batch right after the body, each
			// drawn with its own sprite rectangle.
			if (SlyRender.HIGHEND_CPU) {
				rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_TISSUECELLINSIDE];
				for (int a = 0; a < 5; a++) {
					RenderObject ro = aCellInside[a];
					
					GeometryBuffer.pGeoBatch.Vertices(ro.Position, ro.Scale, ro.RotationXYZ);
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, ro.Color);
				}
				
				rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_TISSUECELLNUCLEUS];
				
				GeometryBuffer.pGeoBatch.Vertices(pNucleus.Position, pNucleus.Scale, pNucleus.RotationXYZ);
				GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, pNucleus.Color);
				GeometryBuffer.pGeoBatch.Vertices(pNucleus2.Position, pNucleus2.Scale, pNucleus2.RotationXYZ);
				GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, pNucleus2.Color);
			}
			
			break;
		case 6:
			
			GeometryBatch.AlphaMode = 0;
			rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_XMARK+(int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_TISSUECELLS)];
			GeometryBuffer.pGeoBatch.BeginBatch(
					SlyRender.pSlyMain.pResourceMng.GetTexture(40),
					renderlayer, objectid, rect.projected
			);
			GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			// Copies the colour with alpha capped at 0.3, so a body alpha of 1 draws at 0.3 here.
			Color2[0] = Color[0];
			Color2[1] = Color[1];
			Color2[2] = Color[2];
			Color2[3] = VectorMath.min(Color[3],0.3f);
			
			GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
			break;
		default:
			break;
		}
		
	}

}
