/*
 * A red blood cell item in the Brisabex game, driven by a five-state machine that OnUpdate
 * advances once per frame. Each update first marks the cell visible or hidden against the active
 * camera, then counts down a respawn timer that forces the spawn state when it expires. In the
 * normal state the cell drifts, is pushed by tissue cells and the player, and can be eaten by
 * nearby viruses or the boss, or fly out of range. Any of these sends it to the disappear state,
 * which fades and shrinks it before it waits to respawn. OnRender draws one rectangle from a
 * shared texture, chosen by itemtype and render layer.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.camera.CameraManager;
import com.brisabex.main.slyngine_engine.effects.Effect;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexRedCell extends BrisabexGameItemsCommon{	
	/**
	 * State values stored in ItemState; the idle state is what CommonInit sets in the constructor
	 * and in Reset.
	 */
	public static final int REDCELLIDLESTATE = -1;
	public static final int REDCELLSPAWNWAITSTATE = 0;
	public static final int REDCELLSPAWNSTATE = 1;
	public static final int REDCELLNORMALSTATE = 2;
	public static final int REDCELLDISAPEARSTATE = 3;
	
	private static final float REDCELLMOVESPEED = 5.0f;
	private static final float REDCELLSCALE = 1.0f;
	private static final float REDCELLROTATESPEED = 20.0f;
	private static final float REDCELLRESPAWNTIME = 0.5f;
	/**
	 * Shared static scratch vector for every red cell; distanceSqrDir writes into it and the
	 * lightning placement then reuses it, so its contents are only valid within one update.
	 */
	public static final float[] TempDir = {0,0,0};
		
	/**
	 * Alpha fade rate per second in the disappear state; the shrink rate there is this times
	 * 2.5509, about 7.0 per second.
	 */
	private static final float REDCELLSHRINKSPEED = 2.745098f;
	
	/**
	 * Per-instance scratch holding the offset from a pushing object to this cell.
	 */
	public float[] newMoveDir = {0,0,0,0};
	/**
	 * True only for render layers 4, 5 and 6; cells on other layers skip the tissue, player, virus
	 * and boss interactions in the normal state.
	 */
	public boolean renderlayertest = false;
	
	public BrisabexRedCell(SlyRender pR, int renderlayer, boolean loadresources) {
		super(pR, renderlayer);
		
		VectorMath.scalarMultiply3(Scale, REDCELLSCALE);
		CommonInit(REDCELLIDLESTATE,REDCELLSCALE,0,REDCELLRESPAWNTIME,40);
		// Example: layer 5 gives true, while layers 3 and 7 give false and also pick the alternate
		// rectangles in OnRender.
		renderlayertest = renderlayer>3 && renderlayer<7;

		// Passed to BeginBatchLayer as the batch object id when rendering.
		objectid=120;
	}

	public void Reset()
	{
		CommonInit(REDCELLIDLESTATE,REDCELLSCALE,0,REDCELLRESPAWNTIME,40);
	}
	
	private static final float PLAYER_PUSH_DISTANCE_FACTOR = 1.5f;

	/**
	 * Adds a push away from ObjPos to this frame's movement only. The push range is objscale*3,
	 * widened by distancefactor on the squared distance. Example: objscale 2 gives radius 6; with
	 * factor 1.5 the threshold is 54, so pushes start inside about 7.35 units.
	 */
	public void CellPush(float[] ObjPos, float objscale, float distancefactor)
	{
		newMoveDir[0] = Position[0] - ObjPos[0];
		newMoveDir[1] = Position[1] - ObjPos[1];
		float playerdist_sqr = newMoveDir[0]*newMoveDir[0] + newMoveDir[1]*newMoveDir[1];
		float radius = objscale*3.0f;
		float radsqr = radius*radius;
		if(playerdist_sqr<(radsqr*distancefactor))
		{
			// The value returned by normalizeL_XY is capped at the radius, so the ratio below
			// never exceeds 1.
			float length = VectorMath.min(VectorMath.normalizeL_XY(newMoveDir), radius);
			// The strength falls off with distance. At distance 3 of radius 6 the ratio is 0.5,
			// giving 0.5, then 0.5*0.5*2 = 0.5. At or beyond the radius the strength is 0. Below
			// 10% of the radius it is held at 0.9, giving 1.62.
			radius = 1-VectorMath.max(length/radius,0.1f);
			VectorMath.scalarMultiplyXY(newMoveDir,radius*radius*2.0f);
			MoveDirC[0]+=newMoveDir[0];
			MoveDirC[1]+=newMoveDir[1];
		}
	}

	/**
	 * A softer push from a tissue cell, whose scale is used directly as the radius. The offset is
	 * not normalized, so the push grows linearly with offset while the weight falls. Example:
	 * radius 4 and offset (2,0) give 0.125*(1-4/16) = 0.09375, adding 0.1875 to x.
	 */
	public void CellPushTissue(float[] ObjPos, float objscale, float distancefactor, float dt)
	{
		newMoveDir[0] = Position[0] - ObjPos[0];
		newMoveDir[1] = Position[1] - ObjPos[1];
		float playerdist_sqr = newMoveDir[0]*newMoveDir[0] + newMoveDir[1]*newMoveDir[1];
		float radius = objscale;
		float radsqr = radius*radius;
		if(playerdist_sqr<(radsqr))
		{
			radius = 0.125f*(1-(playerdist_sqr/radsqr));
			MoveDirC[0]+=newMoveDir[0]*radius;
			MoveDirC[1]+=newMoveDir[1]*radius;
		}
	}
	
	@Override
	public void OnUpdate(float dt) 
	{
		// The camera manager is taken from manager slot 2, and the active camera from its
		// activecameraidx.
		CameraManager pCamMng = (CameraManager)SlyRender.pSlyMain.pManagerMng.aManager[2];
		Camera pActiveCamera = pCamMng.aCamera[pCamMng.activecameraidx];
		
		ToRenderObject[0] = Position[0] - pActiveCamera.Position[0];
		ToRenderObject[1] = Position[1] - pActiveCamera.Position[1];
		// VisX and VisY act as half-extents around the camera. A cell outside them gets visibility
		// flag 0 cleared, which also disables all interactions in the normal state.
		if( (ToRenderObject[0] > pActiveCamera.VisX)||(ToRenderObject[0]<-pActiveCamera.VisX)||(ToRenderObject[1] > pActiveCamera.VisY)||(ToRenderObject[1]<-pActiveCamera.VisY))
		{
			RenderAttr.attrvalue[0] = false;
		}
		else
		{
			RenderAttr.attrvalue[0] = true;
		}
		
		// The timer runs only while positive. On the frame it reaches zero it overrides whatever
		// state the cell is in with the spawn state.
		if (itemrespawntime>0)
		{
		itemrespawntime-=dt;
		if (itemrespawntime<=0.0f)
		{
			ItemState=REDCELLSPAWNSTATE;
		}
		}
	   switch (ItemState)
	   {
	   case REDCELLSPAWNWAITSTATE:
		   
		   break;
	   case REDCELLSPAWNSTATE:
		Respawn(dt, REDCELLNORMALSTATE, REDCELLSCALE,  REDCELLMOVESPEED, REDCELLROTATESPEED, REDCELLSPAWNWAITSTATE, REDCELLNORMALSTATE);
		RenderLayerPosition();
		   // itemtype 0..2; with about 10% chance the cell is shrunk to 0.8 and gains 1 or 2, so
		   // itemtype ends in 0..4, the range OnRender draws.
		   itemtype = SlyRender.pSlyMain.pRandom.nextInt(3);
		 	if (SlyRender.pSlyMain.pRandom.nextFloat()>0.9)
		 	{
		 		VectorMath.scalarMultiply3(Scale, 0.8f);
		 		itemtype+=SlyRender.pSlyMain.pRandom.nextInt(2)+1;
		 	}
		   
	 	 // The rotation speed grows in magnitude while keeping its sign; a speed of zero stays
	 	 // zero and the cell never rotates.
	 	 if (itemrotatespeed>0.0f)
		   {
			   itemrotatespeed+=3.0f*BrisabexVessel.VESSEL_MAXSPEED;
		   }
		   else
			   if (itemrotatespeed<0.0f)
			   {
				   itemrotatespeed-=3.0f*BrisabexVessel.VESSEL_MAXSPEED;
			   }
		   break;
	   case REDCELLNORMALSTATE:
		   
		   // MoveDirC is rebuilt from MoveDir every frame, so the pushes added below last one
		   // frame, while blast changes to MoveDir persist.
		   MoveDirC[0]=MoveDir[0]*(itemvelocity*dt);
		   MoveDirC[1]=MoveDir[1]*(itemvelocity*dt);

		    // screen rendering
		    if ( RenderAttr.attrvalue[0] )
			{
		    	
				if ((BrisabexGameManager.GamePlayActive==1)&&(renderlayertest))
				{
					for (int tc=0;tc<BrisabexGameManager.activetissuecellcount;tc++)
					{
						BrisabexTissueCell pTC = BrisabexGameManager.aActiveTissueCell[tc];
						CellPushTissue(pTC.Position,pTC.Scale[0],1.0f,dt);
					}
					CellPush(pPlayer.Position,pPlayer.dynamicplayerscale,PLAYER_PUSH_DISTANCE_FACTOR);
				}
				
			   if (itemrotatespeed>0.0f)
			   {
				RotationXYZ[2] += itemrotatespeed*dt;
				// A single subtraction keeps the angle within one turn, which assumes the speed
				// times dt stays below 360.
				RotationXYZ[2] = (RotationXYZ[2]>360)?RotationXYZ[2]-360.f:RotationXYZ[2]; 
			   }
			   else
				   if (itemrotatespeed<0.0f)
				   {
					RotationXYZ[2] += itemrotatespeed*dt;
					RotationXYZ[2] = (RotationXYZ[2]<-360)?RotationXYZ[2]+360.f:RotationXYZ[2]; 
				   }
			   
			    // Virus contact is tested only on even frame counts, halving the cost of the loop.
			    if (( SlyRender.pSlyMain.pTimer.aTimerInfo[0].frames%2==0)&&(BrisabexGameManager.GamePlayActive==1)&&(renderlayertest))
			    {
				   for (int virusidx=0;virusidx<BrisabexGameManager.visibleviruscount;virusidx++)
				   {
					   BrisabexFluVirus pVirus = BrisabexGameManager.aVisibleVirus[virusidx];
					   // Viruses of itemtype 7 swallow the cell when it lies inside their scale
					   // radius. They grow by 0.25 up to 9 and gain 5 health up to 200. On
					   // reaching exactly 9 with no tail parts, they call GenerateSwallowerParts.
					   if (pVirus.itemtype == 7)
					   {
						   if (VectorMath.distanceSqr(pVirus.Position, Position)<pVirus.Scale[0]*pVirus.Scale[0])
						   {
							pVirus.Scale[0]=VectorMath.clamp(pVirus.Scale[0]+0.25f, 0.0f,9.0f); //virus feeding
							pVirus.Scale[1]=pVirus.Scale[2]=pVirus.Scale[0];
							pVirus.virushealth=VectorMath.clamp(pVirus.virushealth+5.0f, 0.0f,200.0f); //virus feeding
							if (pVirus.tailparts==0)
							{
			                   if (pVirus.Scale[0]==9.0f)
			                   {
								pVirus.GenerateSwallowerParts();
							}
							}
							if (pVirus.tailparts>0)
							{
				            	BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_REDCELLPART1], 5.0f, null);
				            	BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_REDCELLPART2], 8.0f, null);
				            	if (SlyRender.HIGHEND_CPU)
				            	{
				            	BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_REDCELLPART3], 7.0f, null);
								}
							}
							ItemState = REDCELLDISAPEARSTATE;
							// This break leaves only the virus loop; the boss check, blast and
							// movement below still run this frame.
							break;
						}
					   }
					   else
						   if (pVirus.caneat)
						   {
							   // The eating radius is itemtype+1. Example: itemtype 2 compares the
							   // squared distance against 9.
							   float scale_sqr = pVirus.itemtype+1.0f;
							   scale_sqr*=scale_sqr;
						   if (VectorMath.distanceSqrDir(pVirus.Position, Position, TempDir)<scale_sqr)
						   {
								if (pVirus.itemtype == 8)
								{
								    // For itemtype 8 a per-virus cooldown decides whether a kill
								    // happens. It is counted down with timer 2's delta time and,
								    // when spent, reset to a random 6.5..8.5. The loop is left
								    // either way, so at most one such virus is checked per frame.
								    pVirus.redkillseffect-=SlyRender.pSlyMain.pTimer.aTimerInfo[2].deltatime;
									if (pVirus.redkillseffect<=0)
									{
									pVirus.redkillseffect=7.5f+(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f);
									
					            	BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_REDCELLPART1], 5.0f, null);
					            	BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_REDCELLPART2], 8.0f, null);
					            	if (SlyRender.HIGHEND_CPU)
					            	{
					            	BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_REDCELLPART3], 7.0f, null);
									}
					            	
			            	BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTSHOCK1], 5.0f, null);
			            	BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTSHOCK2], 8.0f, null);
					            	
					            	if (SlyRender.HIGHEND_CPU)
					            	{
									 // The lightning is placed on the virus edge facing the cell,
									 // offset by the virus plus effect scale. Its x is flipped for
									 // the angle and y is subtracted, and the result is rotated by
									 // 225 degrees.
									 VectorMath.normalizeXY(TempDir);
									 TempDir[0]=TempDir[0]*-1.0f;
									 float angle = VectorMath.angledegrees(TempDir) + 225.0f;
									 Effect pData = BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_LIGHTNING];
									 float scl = pVirus.Scale[0]+pData.Scale[0];
									 TempDir[0] = pVirus.Position[0]+TempDir[0]*scl;
									 TempDir[1] = pVirus.Position[1]-TempDir[1]*scl;
									 
					            	Effect pEffect = BrisabexGameManager.EmmitEffect(TempDir, pData, 0.01f, null);
									 // The sound and lens flare play only when EmmitEffect
									 // returned an effect.
									 if (pEffect!=null)
									 {
						                 SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_ELECTRICSHOCK, 0.25f);
						                 pEffect.RotationXYZ[2] = angle;
										 BrisabexGameManager.EmmitLensFlare(pVirus, BrisabexGameManager.aLensFlareData[0], 0.25f);
									 }
					            	}
					            	ItemState = REDCELLDISAPEARSTATE;
									}
							   }
								else
								{
									BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_REDCELLPART1], 5.0f, null);
									BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_REDCELLPART2], 8.0f, null);
									if (SlyRender.HIGHEND_CPU)
									{
									BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_REDCELLPART3], 7.0f, null);
									}
									   
			                        ItemState = REDCELLDISAPEARSTATE;
								}					   
							   break;
						   }
						   
					   }
				   }
				   
			    // Boss state 3 consumes cells inside its scale radius. This break exits the whole
			    // switch, skipping the blast and this frame's movement and range test.
			    if ((BrisabexGameManager.pVesselBoss.BossState==3))
			    {
					if (VectorMath.distanceSqr(BrisabexGameManager.pVesselBoss.Position,Position)<BrisabexGameManager.pVesselBoss.Scale[0]*BrisabexGameManager.pVesselBoss.Scale[0])
					{
		               	BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_REDCELLPART1], 5.0f, null);
		               	BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_REDCELLPART2], 8.0f, null);
						ItemState = REDCELLDISAPEARSTATE;				
						break;
					}
			    }
			    
				}
		    	
		    // A blast is pending while blastupdate[3] is positive. Its reach is blastconst minus
		    // that value, squared for comparison. Cells inside get a tenth of their offset added
		    // to MoveDir. Example: an offset of (10,0) adds (1,0).
		    if (BrisabexGameManager.blastupdate[3]>0)
		    {
		    	float blastupdateval = BrisabexGameManager.blastupdate[3];
		    	float blastdistance = BrisabexGameManager.blastconst-blastupdateval;
		    	blastdistance*=blastdistance;
		    	BrisabexGameManager.blastupdate[3]=0;
				BrisabexGameManager.blastDir[0]=Position[0]-BrisabexGameManager.blastupdate[0];
				BrisabexGameManager.blastDir[1]=Position[1]-BrisabexGameManager.blastupdate[1];
				float sqr_dist = BrisabexGameManager.blastDir[0]*BrisabexGameManager.blastDir[0]+BrisabexGameManager.blastDir[1]*BrisabexGameManager.blastDir[1];
				if (sqr_dist<blastdistance)
				{
				BrisabexGameManager.blastDir[0]=BrisabexGameManager.blastDir[0]*0.1f;
				BrisabexGameManager.blastDir[1]=BrisabexGameManager.blastDir[1]*0.1f;
				MoveDir[0]+=BrisabexGameManager.blastDir[0];
				MoveDir[1]+=BrisabexGameManager.blastDir[1];
				}
				BrisabexGameManager.blastupdate[3]=blastupdateval;
				
		    }
			    
			}
			
			Position[0]+=MoveDirC[0];
			Position[1]+=MoveDirC[1];
			
			// The allowed range comes from the render layer and is squared. It is measured from
			// the player, or from the origin in vessel gameplay.
			float distanceval = RenderLayerDistanceTest();
			distanceval*=distanceval;
			
			if (!BrisabexGameManager.GAME_VESSEL_GAMEPLAY)
			{
				if (VectorMath.distanceSqrXY(Position,pPlayer.Position)>distanceval)
					ItemState = REDCELLDISAPEARSTATE;
			}
			else
			{
				if (VectorMath.distanceSqrXY(Position,VectorMath.CVector0)>distanceval)
					ItemState = REDCELLDISAPEARSTATE;
			}
			
		   break;

	   case REDCELLDISAPEARSTATE:
		   
		   MoveDirC[0]=MoveDir[0]*(itemvelocity*dt);
		   MoveDirC[1]=MoveDir[1]*(itemvelocity*dt);
		   
		   // Disappearing cells are still pushed by the player, regardless of render layer or
		   // visibility.
		   CellPush(pPlayer.Position,pPlayer.dynamicplayerscale,PLAYER_PUSH_DISTANCE_FACTOR);
		   
		   if (itemrotatespeed>0.0f)
		   {
			RotationXYZ[2] += itemrotatespeed*dt;
			RotationXYZ[2] = (RotationXYZ[2]>360)?RotationXYZ[2]-360.f:RotationXYZ[2]; 
		   }
		   else
			   if (itemrotatespeed<0.0f)
			   {
				RotationXYZ[2] += itemrotatespeed*dt;
				RotationXYZ[2] = (RotationXYZ[2]<-360)?RotationXYZ[2]+360.f:RotationXYZ[2]; 
			   }
		   
				Position[0]+=MoveDirC[0];
				Position[1]+=MoveDirC[1];
			   float sspeed = dt*REDCELLSHRINKSPEED;
			   Color[3]-=sspeed;
			   // About 7.0 per second of scale against about 2.75 of alpha. From scale 1 and alpha
			   // 1, scale reaches zero after roughly 0.14 s, well before alpha does after about
			   // 0.36 s.
			   sspeed = sspeed*2.5509f;
			   if (Scale[0]>0)
			   {
			   // Only x and y shrink; the last step can overshoot below zero, which the test below
			   // catches.
			   Scale[0]-=sspeed;
			   Scale[1]-=sspeed;
			   }

				// Either condition ends the fade. The cell then waits 0.25..0.75 s before
				// respawning, and itemtype -1 stops OnRender from drawing it.
				if (Color[3]<0 || Scale[0]<=0)
				{
					ItemState = REDCELLSPAWNWAITSTATE;
					   itemtype = -1;
			         itemrespawntime = SlyRender.pSlyMain.pRandom.nextFloat()*0.5f+0.25f;
					   RenderAttr.attrvalue[1]=true;
				}
		   break;
		   
	   }

	 
	}

	@Override
	public void OnRender(){

		
		// Only types 0..4 are drawn, so a waiting cell with itemtype -1 produces nothing.
		if ((itemtype>-1)&&(itemtype<5))
		{
			GeometryBatch.AlphaMode=2;
			
			int itype = itemtype;
			// Layers 3 and 7 use the second set of five rectangles, indices 5..9.
			if ((renderlayer==7)||(renderlayer==3))
				itype=itemtype+5;
			
			Rectangle rect = BrisabexGameManager.aRedCellRectangle[itype];

			GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			// The batch layer uses texture slot 40 and the rectangle's projection; the vertices
			// are set from position, scale and rotation before it.
			GeometryBuffer.pGeoBatch.BeginBatchLayer(SlyRender.pSlyMain.pResourceMng.pTextureMng.textures[40].pTexture[0], renderlayer, objectid,rect.projected);
			
			GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
			
		}
	}
	
}
