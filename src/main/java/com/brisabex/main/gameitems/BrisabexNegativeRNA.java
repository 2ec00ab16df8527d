/*
 * Item that homes toward the player. It spawns after a countdown only on even levels that meet the
 * level-loop rule and have no LEVEL_VIRUS_VESSEL factor. It moves at a fixed speed and turns
 * toward the player when it passes close by. On contact it reports AddPickup(21, ...) and fades
 * out through the shared DisapearState. It is drawn as two crossed sprites plus a wider,
 * counter-rotating translucent overlay, all batched through GeometryBuffer.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexNegativeRNA extends BrisabexGameItemsCommon{
	
	
	public float[] ARot = new float[]{0f,0f,0f};
	public float[] Direction = new float[]{0f,0f,0f,0f};
	
	private static final float NEGATIVERNASHRINKSPEED = 2.74509f;
	public static final float NEGATIVERNASCALE = 1.75f;
	private static final float NEGATIVERNARESPAWNTIME = 120f;
	private static final float NEGATIVERNAROTATESPEED = 120.0f;

	public static final int NEGATIVERNAIDLESTATE = -1;
	public static final int NEGATIVERNASPAWNWAITSTATE = 0;
	public static final int NEGATIVERNASPAWNSTATE = NEGATIVERNASPAWNWAITSTATE+1;
	public static final int NEGATIVERNANORMALSTATE = NEGATIVERNASPAWNSTATE+1;
	public static final int NEGATIVERNADISAPEARSTATE = NEGATIVERNANORMALSTATE+1;
	
	public static final float NEGATIVERNAMOVESPEED = 6.5f;
	
	
	public BrisabexNegativeRNA(SlyRender pR, int renderlayer, boolean loadresources) {
		super(pR, renderlayer);
		VectorMath.scalarMultiply3(Scale, NEGATIVERNASCALE);
		// The first wait is uniform in [12, 132) seconds.
		CommonInit(NEGATIVERNAIDLESTATE,1.0f,0.0f,NEGATIVERNARESPAWNTIME,40);
		
		VectorMath.vectorset(Color, 1f, 0.78431f, 0.78431f, 1f);
		
		// Passed to BeginBatch in OnRender.
		objectid = 140;
	}

	@Override
	public void OnUpdate(float dt)
	{
		VisibilityTest();
		
		if(itemrespawntime > 0.0f)
		{
			
			itemrespawntime -= SlyRender.pSlyMain.pTimer.GetDeltaTime(2) ;
			// Even levels qualify at level 29 or above, or on any loop other than 1. Level 10 on
			// loop 1 fails, level 30 passes, and level 10 on loop 2 passes.
			boolean canspawn = ((
					pPlayer.PlayerStatus.level >= 29 ||
					pPlayer.PlayerStatus.levelloop != 1)&&
					pPlayer.PlayerStatus.level%2==0&&
					BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_VESSEL) == 0.0f	
				)?true:false;
		
			
			if(itemrespawntime <= 0.0f)
			{
				if(canspawn)
				{
					ItemState = NEGATIVERNASPAWNSTATE;
				}
				else {
					ItemState = NEGATIVERNASPAWNWAITSTATE;
					// Retries after 60 to 180 seconds.
					itemrespawntime = 60.0f+SlyRender.pSlyMain.pRandom.nextFloat()*NEGATIVERNARESPAWNTIME;	
				}
			}	
		}
		
		switch(ItemState)
		{
		case NEGATIVERNAIDLESTATE:
			break;
			
		case NEGATIVERNASPAWNSTATE:
			Respawn(dt, NEGATIVERNANORMALSTATE, NEGATIVERNASCALE, NEGATIVERNAMOVESPEED, NEGATIVERNAROTATESPEED, 40, 40);
			break;
			
		case NEGATIVERNANORMALSTATE:
			// length is a squared distance, compared against 20 squared here and 71.25 squared
			// below.
			float length = VectorMath.distanceSqrDir(pPlayer.Position,Position,Direction);
			if(length < 20*20f)
			{
				VectorMath.normalize(Direction);
				
				float dotp = VectorMath.dot3(Direction,MoveDir);
				float aimangle = 0.1f;
				float aimlerp = 0.05f;
					
				// Steers only while Direction is nearly perpendicular to MoveDir (dot within ±0.1,
				// about 84 to 96 degrees), turning 5% toward it and renormalising.
				if(dotp > -aimangle && dotp < aimangle)
				{
					VectorMath.vectorslerp3(MoveDir, Direction, aimlerp);
					VectorMath.normalize(Direction);
					VectorMath.copy4(Direction, MoveDir);
				}
			}
			VectorMath.copy4(MoveDir, MoveDirC);
			// Speed is always NEGATIVERNAMOVESPEED; itemvelocity from Respawn, including the
			// vessel boost, is not used in this state.
			VectorMath.scalarMultiply3(MoveDirC, NEGATIVERNAMOVESPEED*dt);
			
			if(itemrotatespeed > 0.0f)
			{
				RotationXYZ[2] += itemrotatespeed*dt;
				RotationXYZ[2] = RotationXYZ[2] > 360.0f ? RotationXYZ[2] - 360.0f : RotationXYZ[2]; 
			}
			else if(itemrotatespeed < 0.0f)
			{
				RotationXYZ[2] += itemrotatespeed*dt;
				RotationXYZ[2] = RotationXYZ[2] < -360.0f ? RotationXYZ[2] + 360.0f : RotationXYZ[2]; 
			}
			VectorMath.plus3(Position, MoveDirC, Position);
			
			//distance test
			if(length > MAXTRAVELDISTANCE_150*MAXTRAVELDISTANCE_150)ItemState = NEGATIVERNADISAPEARSTATE;

			//collision and pickup
			if(ItemContact())
			{
				pPlayer.AddPickup(21,Position,this);
				ItemState = NEGATIVERNADISAPEARSTATE;
			}
			break;
			
		case NEGATIVERNADISAPEARSTATE:
			DisapearState(dt,NEGATIVERNASPAWNWAITSTATE,NEGATIVERNASHRINKSPEED,NEGATIVERNARESPAWNTIME);
			break;  
		
		}
	}

	
	
	@Override
	public void OnRender()
	{
		
		// ARot and Direction serve as scratch here, so RotationXYZ, Scale and Color stay
		// untouched. Direction[0..2] is recomputed in OnUpdate before it is read; its [3] (the
		// alpha below) is not read there.
		Rectangle rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_RNA];
		// Batches with texture 40 on this item's layer, tagged with objectid.
		GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40),renderlayer,objectid,rect.projected);
		GeometryBatch.AlphaMode = 0;
		
		VectorMath.copy3(RotationXYZ, ARot);
		GeometryBuffer.pGeoBatch.Vertices(Position, Scale, ARot);
		GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
		
		// A second copy turned 90 degrees forms a cross.
		ARot[2]+=90f;
		GeometryBuffer.pGeoBatch.Vertices(Position, Scale, ARot);
		GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
		
		rect = BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_OBSTACLE];
		// The overlay spins the opposite way, is twice as wide in X, and uses Color's RGB at alpha
		// 0.64705.
		ARot[2] = -RotationXYZ[2];		
		VectorMath.copy3(Scale, Direction);
		Direction[0] *= 2f;
		GeometryBuffer.pGeoBatch.Vertices(Position, Direction, ARot);
		VectorMath.copy4(Color, Direction);
		Direction[3] = 0.64705f;
		GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Direction);
		
	}

}
