/*
 * Pooled dead red cell item that waits out a random countdown and then spawns at the next entry of
 * the shared aDeadCellData list, but only while fewer than MAX_ON_SCREEN player-type dead cells
 * are live across BrisabexGameManager.aRedCellDead. Once spawned it moves each frame and pulses
 * the alpha of a larger blast-wave overlay drawn behind it. It ends in one of two ways: a
 * player-type cell ends when the player contacts it and the pickup check passes, and a
 * recycle-type cell ends when it comes close enough to the recycle station's center. Each ending
 * passes the cell to pPlayer.AddPickup and then shrinks it away through DisapearState. Reset
 * returns it to the hidden wait state with a fresh countdown.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.BrisabexGameHint;
import com.brisabex.main.BrisabexGameMenu;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

/*
* dead red cell that the player can pick up or bring to the recycle station
*/
public class BrisabexRedCellDead extends BrisabexGameItemsCommon {

	public static final int REDCELLSPAWNWAITSTATE = 0;  
	public static final int REDCELLSPAWNSTATE = 1;  
	public static final int REDCELLNORMALSTATE = 2;  
	public static final int REDCELLDISAPEARSTATE = 3; 

	public static final float REDCELLROTATESPEED = 25f;
	public static final float REDCELLDISTANCE = 80;
	public static final float REDCELLRESPAWNTIME = 80f;
	public static final float REDCELLMOVESPEED = 10f;
	public static final float REDCELLSHRINKSPEED = 2.745098f; 

	public static final float REDCELLSCALE = 1.4f;

	public static final int REDCELLIDLESTATE  = -1; 
	
	public static final int DEADTYPE_NONE = 0;
	public static final int DEADTYPE_PLAYER = 1;
	public static final int DEADTYPE_RECYCLE = 2;

	public int deadtype = DEADTYPE_NONE;

	public static final int MAX_ON_SCREEN = 4;
	
	/**
	 * Fade direction flag: 0 while the overlay alpha rises, 1 while it falls.
	 */
	public int rcdeadup = 0;
	public float rcdeadfade = 0;
	
	/**
	 * Overlay colour; only its alpha is changed, and that is set from rcdeadfade each normal-state
	 * frame.
	 */
	public float[] Color2 = new float[] {1,1,1,0};
	public float[] Scale2 = new float[] {3f,3f,3f}; 
		
	
	
	public BrisabexRedCellDead(SlyRender pR, int renderlayer, boolean loadresources) {
		super(pR,renderlayer);
		VectorMath.scalarMultiply3(Scale, REDCELLSCALE);
		this.CommonInit(REDCELLIDLESTATE, 1.0f, 0, REDCELLDISTANCE, 40);
		this.maxonscreen = MAX_ON_SCREEN;
	}

	public void Reset(){
		ItemState = REDCELLSPAWNWAITSTATE; 
		deadtype = DEADTYPE_NONE;
		// nextFloat is in [0,1), so the countdown lands in [40, 120): for example, 0.5 gives 40 +
		// 40 = 80.
		itemrespawntime = SlyRender.pSlyMain.pRandom.nextFloat()* REDCELLRESPAWNTIME + REDCELLRESPAWNTIME/2;		
		RenderAttr.attrvalue[1] = true; //hidden
		itemtype = -1;
	}

	public void OnUpdate(float dt){
		VisibilityTest();
		int i;
		
		// The countdown runs only while positive; when it crosses zero the cell spawns if the
		// level enables dead cells, otherwise it re-rolls into [8, 88).
		if(itemrespawntime > 0){
			itemrespawntime -= dt;
			if (itemrespawntime <= 0) {
				if (BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNDEADCELLS) > 0) {					
					BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_DEADCELLS,false);
					// A level factor of exactly 2 also shows the clear hint on top of the
					// dead-cell hint.
					if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNDEADCELLS)==2){
						BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_DEADCELLCLEAR,false);
					}
					ItemState = REDCELLSPAWNSTATE;
				}
				else itemrespawntime = SlyRender.pSlyMain.pRandom.nextFloat()* REDCELLRESPAWNTIME + REDCELLRESPAWNTIME/10;
			}
		}
		switch(ItemState){
		case REDCELLSPAWNWAITSTATE:
			break;
		case REDCELLSPAWNSTATE:
			int count=0;
			// Counts cells already past the spawn state that are still player-type. This cell is
			// in the spawn state, so it is never counted itself.
			for (i = 0; i < BrisabexGameManager.CMAXREDCELLSDEAD; i++) {
				BrisabexRedCellDead pCell = BrisabexGameManager.aRedCellDead[i];
				if(pCell.ItemState>REDCELLSPAWNSTATE && pCell.deadtype==DEADTYPE_PLAYER)count++;
			}
			if(count<MAX_ON_SCREEN){
				// Spawn position is the negated list entry; z is forced to 0 below.
				Position[0] = -BrisabexGameManager.aDeadCellData[BrisabexGameManager.deadcellspawnidx][0];
				Position[1] = -BrisabexGameManager.aDeadCellData[BrisabexGameManager.deadcellspawnidx][1];
				
				//move to next in prebuilt list
				BrisabexGameManager.deadcellspawnidx++;
				// The shared index is wrapped against bounds 0 and 63, so successive spawns step
				// through the prebuilt list.
				BrisabexGameManager.deadcellspawnidx = VectorMath.wrap(BrisabexGameManager.deadcellspawnidx, 0, 63);
				
				VectorMath.vectorset3(Scale, REDCELLSCALE, REDCELLSCALE, REDCELLSCALE);
				Position[2] = 0.0f;
				Color[3] = 1; 
				itemvelocity = 0f;
				itemrotatespeed = SlyRender.pSlyMain.pRandom.nextFloat()* REDCELLROTATESPEED + REDCELLROTATESPEED/2;
				// Picks 10 or 11, which OnRender uses as the index into aRedCellRectangle.
				itemtype = SlyRender.pSlyMain.pRandom.nextInt(2) + 10;		
				ItemState = REDCELLNORMALSTATE;
				RenderAttr.attrvalue[1] = false; //visible
				deadtype = DEADTYPE_PLAYER;
				MoveDir = VectorMath.CVectorX;
			}
			else {
				// When the cap is reached, the cell goes back to waiting with a new countdown in
				// [40, 120) instead of spawning.
				ItemState = REDCELLSPAWNWAITSTATE;
				itemrespawntime = SlyRender.pSlyMain.pRandom.nextFloat()* REDCELLRESPAWNTIME + REDCELLRESPAWNTIME/2;		
			}
			
			
			break;
		case REDCELLNORMALSTATE:

			Move(dt);

			// Contact only counts for player-type cells; recycle-type cells are tested against the
			// station instead.
			if(ItemContact() && deadtype==DEADTYPE_PLAYER){ 
				if (PickupMethodSuccess(1)) {
					pPlayer.AddPickup(17, Position,  this);//Add to the particle engine directly for smooth
					ItemState = REDCELLDISAPEARSTATE;
				}
			}
			else if(deadtype==DEADTYPE_RECYCLE){
				// want to make sure it hits the center..
				float radiusSqr = (BrisabexGameManager.aRecycleStation[0].Scale[0])*0.5f;
				// Half the station's x scale, squared, so it can be compared with distanceSqr
				// without a square root. For example, scale 20 gives radius 10 and threshold 100.
				radiusSqr *= radiusSqr;
				if(VectorMath.distanceSqr(Position, BrisabexGameManager.aRecycleStation[0].Position)<radiusSqr){
					pPlayer.AddPickup(18, Position,  this);
					ItemState = REDCELLDISAPEARSTATE;
				}
			}
			
			
			// Ping-pong fade: alpha climbs by dt to 1, then falls back to 0, then repeats. With dt
			// 0.25, that is four frames up and four down.
			if(rcdeadfade < 1 && rcdeadup==0){
				rcdeadfade+=dt; 
				if(rcdeadfade >= 1){
					rcdeadfade = 1;
					rcdeadup = 1;
				}
			}
			else if(rcdeadup==1){
				rcdeadfade-=dt; 
				if(rcdeadfade <= 0){
					rcdeadfade = 0;
					rcdeadup = 0;
				}				
			}
			Color2[3] = rcdeadfade;
			break;
		case REDCELLDISAPEARSTATE:
			// deadtype is cleared on every disappear frame, so a vanishing cell stops counting
			// toward the on-screen cap in the spawn check.
			DisapearState(dt, REDCELLSPAWNWAITSTATE, REDCELLSHRINKSPEED, REDCELLRESPAWNTIME);
			deadtype = DEADTYPE_NONE;
			break;
		}
	}

	public void OnRender() {
		// Reset sets itemtype to -1, so nothing is drawn until a spawn picks a cell texture.
		if(itemtype > -1){ 
			//outer layers of the cell are partially opaque
			if(!GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_SRC_ALPHA]){
				GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_SRC_ALPHA] = true;
				SlyRender.pGL.glBlendFunc(770, 771); //GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
				GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_ALPHA_ONE] = false;
			}
			
			// The overlay is drawn first with the larger Scale2, so the cell rectangle lands on
			// top of it.
			SlyRender.pSlyMain.pCanvas.DrawRectangleUV(Position, Scale2, RotationXYZ, Color2, BrisabexGameManager.aBrisabexParticlesItems[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 40);
			SlyRender.pSlyMain.pCanvas.DrawRectangleUV(Position, Scale, RotationXYZ, Color, BrisabexGameManager.aRedCellRectangle[itemtype], 40);
		}
	}
}
