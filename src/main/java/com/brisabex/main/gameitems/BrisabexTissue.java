/*
 * Timed textured quad on texture 9 that cycles through four stages. It first counts down
 * itemrespawntime, pausing during vessel gameplay. It then fades in toward a fixed alpha and stays
 * for TISSUEMAXTIME multiplied by the player's levelloop. Finally it fades out, faster during
 * vessel gameplay, and re-arms the countdown. Every timing uses the game-timer delta rather than
 * the dt passed in. pRect holds the quad, with UVs spanning the whole 1024 by 1024 texture.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexTissue extends BrisabexGameItemsCommon{

	public static final int TISSUESPAWNWAITSTATE = 0;  
	public static final int TISSUESPAWNSTATE = 1;  
	public static final int TISSUENORMALSTATE = 2;  
	public static final int TISSUEDISAPEARSTATE = 3; 
		
	private static final float TISSUERESPAWNTIME = -600f; //note negative only on start
	public static final float TISSUESCALE  = 100f;
	public static final float TISSUEMOVESPEED = 0;  
	private static final float TISSUESHRINKSPEED = 0.078431f; 
	private static final float TISSUEMAXTIME = 90;

	public float activetime = 0;
	
	public static final int TISSUEIDLESTATE  = -1; 
	
	public Rectangle pRect = null;
	public float[] UVs = new float[] {0,0,1024,1024};

	public BrisabexTissue(SlyRender pR, int renderlayer, boolean loadresources) {
		super(pR,renderlayer);
		VectorMath.scalarMultiply3(Scale, TISSUESCALE);
		this.CommonInit(TISSUEIDLESTATE, 1.0f, 0, TISSUERESPAWNTIME, 9);
    	objectid = 180;
    		   
		pRect = new Rectangle(SlyRender.pGL, false);
		pRect.SetUV4(UVs,1024,1024);
	}

	public void OnUpdate(float dt){
		// The passed dt is replaced, so every stage runs on game time.
		dt = SlyRender.pSlyMain.pTimer.GetDeltaTime(2); //game timer dt
		float fO = TISSUESHRINKSPEED;
		
		// Only a positive countdown runs; once it reaches zero or below, the spawn state is
		// entered.
		if(itemrespawntime > 0f){
			if(!BrisabexGameManager.GAME_VESSEL_GAMEPLAY)itemrespawntime -= dt;
			if(itemrespawntime <= 0f) ItemState = TISSUESPAWNSTATE;
		}
		
		switch(ItemState){
		case TISSUESPAWNWAITSTATE: // = 0
			break;
		case TISSUESPAWNSTATE: // = 1
			Color[3] = 0;

			itemvelocity = 0;
			itemrotatespeed = 0;
			itemtexturetype = 9;
			ItemState = TISSUENORMALSTATE;
			RenderAttr.attrvalue[1] = false; //visible
			activetime = 0;
			break;
		case TISSUENORMALSTATE: // = 2 		
			//fade in up to the target alpha
			if(Color[3] < 0.78431f){
				Color[3] += TISSUESHRINKSPEED*dt;
			}
			
			activetime += dt;
			// The stay time scales with levelloop: levelloop 2 gives 180. Vessel gameplay ends the
			// stay at once.
			if (activetime >(TISSUEMAXTIME*BrisabexGameManager.pPlayer.PlayerStatus.levelloop) || BrisabexGameManager.GAME_VESSEL_GAMEPLAY) {  
				ItemState = TISSUEDISAPEARSTATE;
			}						
			break;					
		case TISSUEDISAPEARSTATE: // = 3	
			if(Color[3] > 0){ 
				// Vessel gameplay fades 3.5 times faster, about 2.9 units from 0.78431 instead of
				// about 10.
				Color[3] -= (BrisabexGameManager.GAME_VESSEL_GAMEPLAY?0.2745085f:fO)*dt;
				if(Color[3] <= 0){ 
					// Negating the negative constant gives a countdown of 600 for the next cycle.
					itemrespawntime = -TISSUERESPAWNTIME;
					ItemState = TISSUESPAWNWAITSTATE; 
					RenderAttr.attrvalue[1] = true; //hidden
				}
			}
			
			break;
		}		
	}

	public void OnRender() {
		GeometryBatch.AlphaMode = 0; 
		// Sets the quad transform, then opens a layer batch on texture 9 and adds the rectangle
		// with the current alpha.
		GeometryBuffer.pGeoBatch.VerticesPrecise(Position, Scale, RotationXYZ); 
		GeometryBuffer.pGeoBatch.BeginBatchLayer(SlyRender.pSlyMain.pResourceMng.GetTexture(9), renderlayer, objectid, pRect.projected);
		GeometryBuffer.pGeoBatch.AddToBatch(pRect.texture, Color);
	}

	
}
