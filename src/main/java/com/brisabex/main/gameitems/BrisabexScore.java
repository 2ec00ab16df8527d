/*
 * Floating score number. In the normal state it rises along Y at SCOREMOVESPEED, driven by the
 * game-timer delta, and once the accumulated game time passes SCORELIFE it switches to fading.
 * While fading it keeps rising and its alpha drops until it goes below zero; the item then turns
 * idle and hidden. OnRender draws the digits of scorevalue into a batch on texture 40.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexScore extends BrisabexGameItemsCommon {

	public static final int SCORESPAWNWAITSTATE = 0;  
	public static final int SCORESPAWNSTATE = 1;  
	public static final int SCORENORMALSTATE = 2;  
	public static final int SCOREDISAPEARSTATE = 3; 
		
	private static final float SCORERESPAWNTIME = 40;
	public static final float SCORESCALE  = 1.0f;
	public static final float SCOREMOVESPEED = 10f;
	private static final float SCORESHRINKSPEED = 2.54901f;
	private static final float SCORELIFE = 0.3f;
	
	public static final int SCOREIDLESTATE  = -1; 
		
	public int scorevalue = 0;
	
	public BrisabexScore(SlyRender pR, int renderlayer, boolean loadresources) {
		super(pR,renderlayer);
		VectorMath.scalarMultiply3(Scale, SCORESCALE);
		this.CommonInit(SCOREIDLESTATE, 1.0f, 0, SCORERESPAWNTIME, 40);
		VectorMath.vectorset3(RotationXYZ, 0,180,180); //upside down so we DONT need to reverse the UV texture coords for a font image
    	objectid = 3049;
	}
	
	public void Reset(){
		VectorMath.scalarMultiply3(Scale, SCORESCALE);
		this.CommonInit(SCOREIDLESTATE, 1.0f, 0, SCORERESPAWNTIME, 40);
		VectorMath.vectorset3(RotationXYZ, 0,180,180); //upside down so we DONT need to reverse the UV texture coords for a font image
		
		// Reset leaves the scale at zero, so the digits have no size until Scale is set again.
		Scale[0] = 0;
		Scale[1] = 0;
		Scale[2] = 0;
	}
	
	public void OnUpdate(float dt){
				
		switch(ItemState){
		// No transitions out of the wait or spawn states happen in this method.
		case SCORESPAWNWAITSTATE:
			break;
		case SCORESPAWNSTATE:
			break;
		case SCORENORMALSTATE: {
			float gameDt = SlyRender.pSlyMain.pTimer.GetDeltaTime(2); //game timer dt
			
			// MoveDir is rebuilt from the Y unit vector every frame before scaling, so each step
			// is exactly 10 * gameDt. For example, gameDt 0.016 moves the digits up 0.16.
			VectorMath.copy4(VectorMath.CVectorY, MoveDir);
			VectorMath.scalarMultiply3(MoveDir, SCOREMOVESPEED*gameDt);
			VectorMath.plus3(Position, MoveDir, Position);
			traveled += gameDt;
			
			if(traveled > SCORELIFE){
				ItemState = SCOREDISAPEARSTATE;
			}
			
			break;
		}
		case SCOREDISAPEARSTATE: {
			float gameDt = SlyRender.pSlyMain.pTimer.GetDeltaTime(2); //game timer dt
			VectorMath.copy4(VectorMath.CVectorY, MoveDir);
			VectorMath.scalarMultiply3(MoveDir, SCOREMOVESPEED*gameDt);
			VectorMath.plus3(Position, MoveDir, Position);			
			// Alpha fades with the dt argument, while movement above uses the game-timer delta.
			Color[3] -= (SCORESHRINKSPEED *dt);
						
			// Alpha must go strictly below zero before the item goes idle.
			if(Color[3] < 0){ 
				ItemState = SCOREIDLESTATE;
				RenderAttr.attrvalue[1] = true; //hidden
			}
			
			break;
		}
		}		
	}

	public void OnRender() {
		//digits only
		GeometryBatch.AlphaMode = 0;
		// The batch is opened first so that DrawNumberBatch adds the digit quads to it.
		GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, objectid,false);
		SlyRender.pSlyMain.pCanvas.DrawNumberBatch(scorevalue, Position, Scale, RotationXYZ,Color, 0, 40, BrisabexGameManager.aGameFontItems, -Scale[0]); //-Scale[0] takes negative so we go left from midpoint
	}

	
}
