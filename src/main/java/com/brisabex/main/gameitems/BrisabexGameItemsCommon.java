/*
 * Shared spawning, movement and lifetime logic for items that drift around the active camera and
 * are checked against the player. A subclass calls CommonInit once. It then drives ItemState by
 * calling Respawn to place an item at a random offset from the camera and aim it, NormalState or
 * Move each frame, and DisapearState to fade and shrink it back into a timed wait. CameraPos,
 * NewPos, ToPlayer and MoveDirC are scratch vectors overwritten on each call. SetPlayer must run
 * before NormalState, ItemContact or PickupMethodSuccess, since they read pPlayer's position.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.camera.CameraManager;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexGameItemsCommon extends RenderObject{

	
	public float[] PrevMoveDir = new float[4];
	public float[] MoveDir = new float[4];
	public float[] MoveDirC = new float[4];
	
	public float[] CameraPos = new float[]{0.0f,0.0f,0.0f,0.0f};
	public float[] NewPos = new float[]{0.0f,0.0f,0.0f,0.0f};
	public float[] ToPlayer = new float[]{0.0f,0.0f,0.0f,0.0f};
	
	/**
	 * 47.5 and 52.5 squared, for comparison with squared distances so no square root is taken; the
	 * _125 and _150 values are 47.5 scaled by 1.25 and 1.5.
	 */
	public static final float MAXTRAVELDISTANCE_SQR = 2256.25f;
	public static final float MAXTRAVELDISTANCE_SQR2 = 2756.25f;
	public static final float MAXTRAVELDISTANCE = 47.5f;
	public static final float MAXTRAVELDISTANCE_125 = 59.375f;
	public static final float MAXTRAVELDISTANCE_150 = 71.25f;
	public static final float MAXVESSELTRAVELDISTANCE = 35f;
	/**
	 * Vessel limits derived from 35: 0.45 gives 15.75, 1.25 gives 43.75, 1.5 gives 52.5.
	 */
	public static final float MAXVESSELTRAVELDIST_045 = MAXVESSELTRAVELDISTANCE*0.45f;
	public static final float MAXVESSELTRAVELDIST_101 = 35.35f;
	public static final float MAXVESSELTRAVELDIST_125 = MAXVESSELTRAVELDISTANCE*1.25f; 
	public static final float MAXVESSELTRAVELDIST_150 = MAXVESSELTRAVELDISTANCE*1.5f;
	private static final float RESPAWNMAXDISTANCE = MAXTRAVELDISTANCE;
	
	public BrisabexPlayer pPlayer;
	
	public float itemvelocity = 0.0f;
	public float itemrotatespeed = 0.0f;
	
	public int itemtexturetype = 0;
	public int itemtype = 0;
	public int variation = 0;
	public int ItemState = -1;
	
	/**
	 * Seconds left before the item may spawn; subclasses count it down only while it is positive.
	 */
	public float itemrespawntime = 0.0f;
	public int maxonscreen = -1;
	public float traveled = 0.0f;
	
	public void SetPlayer(BrisabexPlayer pP)
	{
		pPlayer = pP;
	}
	
	public BrisabexGameItemsCommon(SlyRender pR, int renderlayer) 
	{
		super(pR, renderlayer);
	}
	
	public void CommonInit(int INITSTATE, float velocity, float rotate, float RESPAWNTIME, int BASETEXTURE)
	{
		ItemState = INITSTATE;
		itemtexturetype = BASETEXTURE;
		itemvelocity = velocity;
		itemrotatespeed = rotate; 
		// With RESPAWNTIME 40 the first wait is uniform in [4, 44); a non-positive value is
		// negated and used as an exact wait, so -5 gives 5 and 0 gives no countdown.
		itemrespawntime = RESPAWNTIME > 0.0f ? SlyRender.pSlyMain.pRandom.nextFloat()*RESPAWNTIME+0.1f*RESPAWNTIME : -1.0f*RESPAWNTIME;
		// This flag is set true whenever the item enters a wait (here and in DisapearState) and
		// false when Respawn or ForceRespawn activates it.
		RenderAttr.attrvalue[1] = true;
	}
	
	/**
	 * Copies only X and Y of the start point and heading, so Position[2] and MoveDir[2] keep
	 * earlier values; velocity is taken as given, and zeroing the timer stops a pending countdown
	 * from overriding NEWSTATE.
	 */
	public void ForceRespawn(int NEWSTATE, float[] StartPosition, float[] Direction,float velocity)
	{
		Position[0] = StartPosition[0];
		Position[1] = StartPosition[1];
		MoveDir[0] = Direction[0]; 
		MoveDir[1] = Direction[1];
		ItemState = NEWSTATE;
		itemvelocity = velocity;
		Color[3] = 1.0f;
		itemrespawntime = 0.0f;
		RenderAttr.attrvalue[1] = false;
	}
	
	/**
	 * Layers 3, 4, 6 and 7 get a fixed depth and other layers keep theirs; Respawn zeroes
	 * Position[2], so it drops any depth set here before it.
	 */
	public void RenderLayerPosition()
	{
		switch(renderlayer)
		{
			case 3: Position[2]=2f; break;
			case 4: Position[2]=1.5f; break;
			case 6: Position[2]=-5f; break;
			case 7: Position[2]=-11f; break;
			default: break;
			
		}
	}
	
	/**
	 * Picks one of the five arguments for layers 3 to 7; any other layer gets RESPAWNMAXDISTANCE
	 * (47.5) rather than value3.
	 */
	public float RenderLayerOffscreenPosition(float value3, float value4, float value5, float value6, float value7)
	{
		float result = value3;
		switch(renderlayer)
		{
			case 3: result = value3; break;
			case 4: result = value4; break;
			case 5: result = value5; break;
			case 6: result = value6; break;
			case 7: result = value7; break;
			default:result = RESPAWNMAXDISTANCE; break;
		}
		
		return result;
	}
	
	/**
	 * In normal play layer 3 gets 71.25, layer 4 gets 59.375 and the rest 47.5; in vessel play
	 * layers 3 to 7 get 52.5, 43.75, 35.35, 35.35 and 15.75, and others 47.5.
	 */
	public float RenderLayerDistanceTest()
	{
		float f = RESPAWNMAXDISTANCE;
		if(!BrisabexGameManager.GAME_VESSEL_GAMEPLAY)
		{
			switch(renderlayer)
			{
				case 3: f=MAXTRAVELDISTANCE_150; break;
				case 4: f=MAXTRAVELDISTANCE_125; break;
				default: break;
			}
		}
		else
		{
			switch(renderlayer)
			{
				case 3: f=MAXVESSELTRAVELDIST_150; break;
				case 4: f=MAXVESSELTRAVELDIST_125; break;
				case 5: f=MAXVESSELTRAVELDIST_101; break;
				case 6:f=MAXVESSELTRAVELDIST_101; break;
				case 7: f=MAXVESSELTRAVELDIST_045; break;
				default: break;
			}			
		}
		
		 
		return f;
	}
	
	public void Respawn(float dt, int NORMALSTATE, float SCALE, float MOVESPEED,float ROTATESPEED, int BASETEXTURE,int LASTTEXTURE)
	{
		item_respawn:{
		
		CameraManager pCamMng = (CameraManager) SlyRender.pSlyMain.GetManager(2);
		Camera pActiveCamera = pCamMng.GetActiveCamera();
		
		
		VectorMath.copy4(pActiveCamera.Position, CameraPos);
		
		
		float randomX = SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
		float randomY = SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
		
		 
		NewPos[0] = randomX;
		NewPos[1] = randomY;
		
	
		VectorMath.vectorset(NewPos, randomX,randomY,0.0f,0.0f);
		// A random unit heading in the XY plane.
		VectorMath.normalize(NewPos);
		
		if(BrisabexGameManager.GAME_VESSEL_GAMEPLAY)
		{
			// Vessel play spawns to the left of the camera: on layer 4, with a normalized Y of
			// 0.6, the offset is (-35, 0.6*0.5*20 = 6).
			float respawndistx = RenderLayerOffscreenPosition(35.0f, 35.0f, 35.0f, 35.0f, 13.125f);
			float respawndisty = RenderLayerOffscreenPosition(30.0f, 20.0f, 20.0f, 20.0f, 20.0f);
			
			NewPos[0] = respawndistx*-1.0f;
			NewPos[1] *= 0.5f;
			
			NewPos[1] *= respawndisty;
		}
		else VectorMath.scalarMultiply3(NewPos, RESPAWNMAXDISTANCE);
		
		// In normal play this puts the item on a circle of radius 47.5 around the camera.
		VectorMath.plus3(CameraPos, NewPos, Position);
		Position[2] = 0.0f;
		Color[3] = 1.0f;
		
		
		VectorMath.vectorset3(Scale, SCALE,SCALE,SCALE);
		
		randomX = SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
		randomY = SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f;
		
		// In vessel play the target keeps the spawn's Y offset and lies at camera X+1, so MoveDir
		// becomes (1,0,0) and the item crosses the view left to right.
		if(BrisabexGameManager.GAME_VESSEL_GAMEPLAY)NewPos[0] = 1.0f;
		else
		{
			VectorMath.vectorset(NewPos,randomX,randomY,0.0f,0.0f);
			// The target is a random point near the camera: unnormalized components in [-1,1)
			// times up to 23.75.
			VectorMath.scalarMultiply3(NewPos, SlyRender.pSlyMain.pRandom.nextFloat()*RESPAWNMAXDISTANCE*0.5f);
		}
		
		VectorMath.plus3(CameraPos, NewPos, NewPos);
		NewPos[2] = 0.0f;
		
		VectorMath.minus3(NewPos, Position, MoveDir);
		VectorMath.normalize(MoveDir);
		
		PrevMoveDir[0] = MoveDir[0]; 
		PrevMoveDir[1] = MoveDir[1];
		PrevMoveDir[2] = MoveDir[2];
		
		// Speed is uniform in [0.5, 1.5) times MOVESPEED, e.g. 2 to 6 for a MOVESPEED of 4. Spin
		// magnitude uses the same range with a random sign.
		itemvelocity = SlyRender.pSlyMain.pRandom.nextFloat()*MOVESPEED+0.5f*MOVESPEED;
		
		float rotateValue = 0.5f*ROTATESPEED+(SlyRender.pSlyMain.pRandom.nextFloat()*ROTATESPEED);
		itemrotatespeed = ((SlyRender.pSlyMain.pRandom.nextFloat() > 0.5f)?1.0f:-1.0f) * rotateValue; 
		
		if(BrisabexGameManager.GAME_VESSEL_GAMEPLAY)itemvelocity += BrisabexVessel.VESSEL_MAXSPEED;
		
		// Texture index is drawn inclusively from BASETEXTURE to LASTTEXTURE, so 40,40 always
		// gives 40; LASTTEXTURE below BASETEXTURE makes nextInt throw.
		int rndtex = (LASTTEXTURE-BASETEXTURE)+1;
		itemtexturetype = SlyRender.pSlyMain.pRandom.nextInt(rndtex)+BASETEXTURE;
		
		ItemState = NORMALSTATE;
		RenderAttr.attrvalue[1] = false;
		
		}
		
	}
		
	/**
	 * Advances along MoveDir by itemvelocity*dt, leaving that step in MoveDirC. The Z angle wraps
	 * by 360 in the direction of spin, and a zero spin leaves it unchanged.
	 */
	public void Move(float dt)
	{
		float vel = itemvelocity*dt;
		
		MoveDirC[0]  = MoveDir[0]*vel;
		MoveDirC[1]  = MoveDir[1]*vel;
		MoveDirC[2]  = MoveDir[2]*vel;
	
		Position[0] += MoveDirC[0];
		Position[1] += MoveDirC[1];
		Position[2] += MoveDirC[2];
		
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
			
	}
	
	/**
	 * Keeps moving while alpha falls by dt*SHRINKSPEED and X/Y scale falls 2.5509 times faster.
	 * With SHRINKSPEED 2.745098 and dt 0.1, alpha drops 0.2745 and scale drops 0.7003, so a 1.1
	 * scale reaches zero on the second frame. The next wait is [0.5, 1.5) times RESPAWNTIME, e.g.
	 * 20 to 60 for 40.
	 */
	public void DisapearState(float dt, int SPAWNWAITSTATE, float SHRINKSPEED,float RESPAWNTIME)
	{
		Move(dt);
	
		float sspeed = dt*SHRINKSPEED;
	
		Color[3]-=sspeed;
		
		float scalefactor = sspeed*(2.5509f);
		
		if(Scale[0] > 0.0f)
		{
			Scale[0]-=scalefactor;
			Scale[1]-=scalefactor;
		}
		
		if(Color[3] < 0.0f || Scale[0] <= 0.0f)
		{
			Color[3] = 0.0f;
			ItemState = SPAWNWAITSTATE;
			
			itemrespawntime = RESPAWNTIME > 0.0f ? SlyRender.pSlyMain.pRandom.nextFloat()*RESPAWNTIME+0.5f*RESPAWNTIME : -1.0f*RESPAWNTIME;
			RenderAttr.attrvalue[1] = true;
			
			itemtype = -1;	 
		} 
	}
	
	public void NormalState(float dt, int DISAPEARSTATE)
	{
		Move(dt);
		
		// A DISAPEARSTATE of -1 disables this distance check.
		if(DISAPEARSTATE > -1)
		{
			//squared distance to the player decides when the item disappears
			if(BrisabexGameManager.GamePlayType == 4 || BrisabexGameManager.GAME_VESSEL_GAMEPLAY)
			{
				float dist = VectorMath.distanceSqr(Position,pPlayer.Position);
				// 71.25 squared (about 5076.6) in gameplay type 4 or vessel play, otherwise 52.5
				// squared.
				if(dist > MAXTRAVELDISTANCE_150*MAXTRAVELDISTANCE_150)ItemState = DISAPEARSTATE;				
			}
			else 
			{
				float dist = VectorMath.distanceSqr(Position,pPlayer.Position);
				if(dist > MAXTRAVELDISTANCE_SQR2)ItemState = DISAPEARSTATE;
			}
		}
	}

	
	/**
	 * Treats item and player as circles of radius Scale[0] and dynamicplayerscale: 1.1 and 2
	 * overlap while the squared distance is below 9.61.
	 */
	public boolean ItemContact()
	{
		float scale_sqr = Scale[0] + pPlayer.dynamicplayerscale;
		scale_sqr*=scale_sqr;
		return VectorMath.distanceSqr(Position, pPlayer.Position) < scale_sqr;
	}
	
	public boolean ItemContact(float[] ItemPosition,float ItemScale)
	{
		float scale_sqr = Scale[0] + ItemScale;
		scale_sqr*=scale_sqr;
		return VectorMath.distanceSqr(Position, ItemPosition) < scale_sqr;	
	}
	
	/**
	 * Only method 1 can succeed; any other method returns false.
	 */
	public boolean PickupMethodSuccess(int method)
	{
		if(method == 1)
		{
			/*
			 *If player was already traveling to and passed item, dont pick up.
			 *This does not make sense when using magnets etc.
			 */
			VectorMath.minus3(pPlayer.Position, Position, ToPlayer);
			VectorMath.normalize(ToPlayer);
			
			// The player's X heading is flipped only for this dot product and restored at once, so
			// PlayerDirection is unchanged on return.
			pPlayer.PlayerDirection[0]*=-1.0f;
			float dot = VectorMath.dot3(ToPlayer, pPlayer.PlayerDirection);
			pPlayer.PlayerDirection[0]*=-1.0f;
			if(dot < -0.0f)return true;
			else return false;
		}
		
		return false;
	}
}
