/*
 * Runs a two-piece vessel that scrolls along x. Activate resets the pieces and turns on vessel
 * gameplay, and also obstacle gameplay on higher levels. OnUpdate moves both pieces right and
 * moves whichever one passes MAX_DISTANCE back behind the other, while OnRender draws each piece
 * with the rectangle picked by its itemtexturetype. Once the static changes count exceeds
 * MAX_CHANGES, the next piece to wrap gets the end texture and wrapping stops. When both pieces
 * are past MAX_DISTANCE the state becomes END, which halts updates and drawing and clears the
 * vessel gameplay flag.
 */
package com.brisabex.main.gameitems;

import javax.microedition.khronos.opengles.GL10;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexVessel extends RenderObject {

	public static int VESSEL_TEXTURE_START = 0;
	public static int VESSEL_TEXTURE_MIDDLE = 1;
	public static int VESSEL_TEXTURE_END = 2;

	public static int VESSEL_STATE_START = 0;
	public static int VESSEL_STATE_MIDDLE = 1;
	public static int VESSEL_STATE_ENDING = 2;
	public static int VESSEL_STATE_END = 3;

	public static float VESSEL_MAXSPEED = 10.0f;
	public static float VESSEl_SCALE_X = 40.0f;
	public static float VESSEl_SCALE_Y = 25.0f;

	public static float MAX_DISTANCE = 80.0f;
	public static int MAX_CHANGES = 3;
	/**
	 * Shared by all instances: Reset sets it to 0 and Deactivate pushes it past MAX_CHANGES, which
	 * makes the next wrap start the ending.
	 */
	public static int changes = 0;

	/**
	 * Pixel rectangles in the vessel texture, one row per VESSEL_TEXTURE_* index, passed with the
	 * 1024x1024 texture size to SetUV4 in the constructor.
	 */
	private float aVesselUV[][] = {
			{ 512.0f, 0.0f, 512.0f, 512.0f },
			{ 0.0f, 0.0f, 512.0f, 512.0f },
			{ 0.0f, 512.0f, 512.0f, 512.0f }
	};

	public int VesselState = VESSEL_STATE_START;
	public float diff = 0.0f;

	/**
	 * Unit x direction; OnUpdate copies and scales it into MoveDir each frame, so the pieces only
	 * travel along positive x.
	 */
	public float[] Direction = { 1.0f, 0.0f, 0.0f, 0.0f };
	public float[] MoveDir = { 0.0f, 0.0f, 0.0f, 0.0f };
	/**
	 * Index 0 accumulates toward one-second objective ticks and index 1 toward ten-second score
	 * awards.
	 */
	public float[] ObstacleTimer = { 0.0f, 0.0f };
		
	public BrisabexGameItemsCommon VesselPart1;
	public BrisabexGameItemsCommon VesselPart2;

	private Rectangle[] aVesselRect;

	public BrisabexVessel(SlyRender pR, int renderlayer) {
		super(pR, renderlayer);
		
		VesselPart1 = new BrisabexGameItemsCommon(pR, renderlayer);
		VesselPart2 = new BrisabexGameItemsCommon(pR, renderlayer);

		aVesselRect = new Rectangle[3];

		for(int a = 0; a < 3;a++) {

			aVesselRect[a] = new Rectangle(SlyRender.pGL, false);
			aVesselRect[a].SetUV4(aVesselUV[a], 1024.0f, 1024.0f);
		}

		// Reset leaves the state at END, so a new vessel neither updates nor draws until Activate
		// is called.
		Reset();
	}

	public void Reset() {

		// Piece 1 starts at -80 and piece 2 at -160, one piece length (2 * 40) apart.
		VesselPart1.Position[0] = -VESSEl_SCALE_X * 2.0f;
		VesselPart2.Position[0] = -VESSEl_SCALE_X * 4.0f;
		
		VesselPart1.Scale[0] = VESSEl_SCALE_X;
		VesselPart1.Scale[1] = VESSEl_SCALE_Y;

		VesselPart2.Scale[0] = VESSEl_SCALE_X;
		VesselPart2.Scale[1] = VESSEl_SCALE_Y;
		
		VesselPart1.RotationXYZ[2] = 180.0f;
		VesselPart2.RotationXYZ[2] = 180.0f;

		// Piece 1 shows the start texture until its first wrap swaps it to the middle one; piece 2
		// starts on the middle texture.
		VesselPart1.itemtexturetype = VESSEL_TEXTURE_START;
		VesselPart2.itemtexturetype = VESSEL_TEXTURE_MIDDLE;

		VesselState = VESSEL_STATE_END;
		changes = 0;
	}
	
	public void Activate() {
		
		Reset();
		VesselState = VESSEL_STATE_START;
		BrisabexGameManager.GAME_VESSEL_GAMEPLAY = true;
		
		if( BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_VESSEL) > 1.0f ) {
						
			BrisabexGameManager.GAME_OBSTACLE_GAMEPLAY = true;
			
			for(int a=0;a<BrisabexGameManager.CMAXOBSTACLE;a++) {
				
				BrisabexObstacle pO = BrisabexGameManager.aObstacle[a];
				
				// With a positive OBSTACLE_RESPAWNTIME R each obstacle waits a random time in
				// [0.5R, 1.5R), e.g. R = 4 gives 2 to 6 seconds, so obstacles appear staggered;
				// otherwise the wait is -R.
				pO.itemrespawntime = (BrisabexObstacle.OBSTACLE_RESPAWNTIME > 0) ? (SlyRender.pSlyMain.pRandom.nextFloat() * BrisabexObstacle.OBSTACLE_RESPAWNTIME + BrisabexObstacle.OBSTACLE_RESPAWNTIME * 0.5f ) : (BrisabexObstacle.OBSTACLE_RESPAWNTIME * -1.0f);
				pO.ItemState = BrisabexObstacle.OBSTACLE_SPAWNWAITSTATE;
			}
		}
	}
	
	public void Deactivate() {
		
		// Does not stop the vessel at once: pushing changes past MAX_CHANGES lets the pieces run
		// out through the ending sequence.
		changes = MAX_CHANGES + 1;
		BrisabexGameManager.GAME_OBSTACLE_GAMEPLAY = false;
	}

	@Override
	public void OnUpdate(float dt) {
		if(VesselState < VESSEL_STATE_END ) {
			
			if( BrisabexGameManager.GAME_OBSTACLE_GAMEPLAY ) {
			
				// These timers advance by GetDeltaTime(2) rather than the dt argument.
				ObstacleTimer[0] += SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
				ObstacleTimer[1] += SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
				
				if( ObstacleTimer[0] >= 1.0f ) {
					
					BrisabexGameManager.pPlayer.PlayerStatus.objectivecount++;
					ObstacleTimer[0] = 0.0f;
				}
				
				if( ObstacleTimer[1] >= 10.0f ) {
					
					BrisabexGameManager.pPlayer.PlayerStatus.AddScore(BrisabexGameManager.pPlayer.Position, 12);
					ObstacleTimer[1] = 0.0f;
				}
			}
			
			// Displacement this frame is Direction * VESSEL_MAXSPEED * dt, e.g. 10 * 0.016 = 0.16
			// units along x.
			VectorMath.copy4(Direction, MoveDir );
			VectorMath.scalarMultiply3(MoveDir, VESSEL_MAXSPEED * dt );

			VectorMath.plus3(VesselPart1.Position, MoveDir, VesselPart1.Position );
			VectorMath.plus3(VesselPart2.Position, MoveDir, VesselPart2.Position );
			
			// A piece past MAX_DISTANCE is moved to other.x - 80 + 0.05, so with piece 2 at 0.5
			// piece 1 lands at -79.45; the state check stops all wrapping once the ending has
			// begun.
			if( VesselPart1.Position[0] > MAX_DISTANCE * 1.0f 
					&& VesselState < VESSEL_STATE_ENDING ) {
				
				if( VesselPart1.itemtexturetype == VESSEL_TEXTURE_START  ) {
					
					VesselState = VESSEL_STATE_MIDDLE;
					VesselPart1.itemtexturetype = VESSEL_TEXTURE_MIDDLE;
				}
				
				// The wrapping piece takes the end texture and ENDING blocks further wraps, so
				// both pieces then drift past MAX_DISTANCE.
				if( changes > MAX_CHANGES  ) {
						
					VesselState = VESSEL_STATE_ENDING;
					VesselPart1.itemtexturetype = VESSEL_TEXTURE_END;
					VesselPart1.Position[0] = VesselPart2.Position[0] - VESSEl_SCALE_X * 2.0f + 0.05f;
				}
				else {
					
					VesselPart1.Position[0] = VesselPart2.Position[0] - VESSEl_SCALE_X * 2.0f + 0.05f;
				}
			}

			// Same wrap as piece 1, but piece 2 never shows the start texture, so it has no
			// start-to-middle switch.
			if(	VesselPart2.Position[0] > MAX_DISTANCE * 1.0f 
					&& VesselState < VESSEL_STATE_ENDING ) {
				
				if( changes > MAX_CHANGES ) {
					
					VesselState = VESSEL_STATE_ENDING;
					VesselPart2.itemtexturetype = VESSEL_TEXTURE_END;
					VesselPart2.Position[0] = VesselPart1.Position[0] - VESSEl_SCALE_X * 2.0f + 0.05f;
				}
				else {
				
					VesselPart2.Position[0] = VesselPart1.Position[0] - VESSEl_SCALE_X * 2.0f + 0.05f;
				}
			}
			
			// Both pieces can only be past MAX_DISTANCE together once wrapping has stopped,
			// because otherwise the leading piece is wrapped first.
			if( VesselPart1.Position[0] > MAX_DISTANCE
			 && VesselPart2.Position[0] > MAX_DISTANCE ) {
				
				VesselState = VESSEL_STATE_END;
				BrisabexGameManager.GAME_VESSEL_GAMEPLAY = false;
				BrisabexGameManager.globalalpha = 0.0f;
			}
			
			// Height pulses by up to 1.4 units around VESSEl_SCALE_Y, the sine angle advancing 270
			// degrees per unit of GetTime(2).
			float sinval = (float) Math.sin(SlyRender.pSlyMain.pTimer.GetTime(2) * VectorMath.C2Rad * 270.0f) * 1.4f;

			VesselPart1.Scale[1] = VESSEl_SCALE_Y + sinval;
			VesselPart2.Scale[1] = VESSEl_SCALE_Y + sinval;			
		}
	}

	@Override
	public void OnRender() {
		
		if( VesselState < VESSEL_STATE_END ) {
			// Premultiplied-alpha blending for the pieces, set back to the SRC_ALPHA mode
			// afterwards so later draws are unaffected.
			SlyRender.pGL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			SlyRender.pSlyMain.pCanvas.DrawRectangleUV(VesselPart1.Position, VesselPart1.Scale,
					VesselPart1.RotationXYZ, VesselPart1.Color, aVesselRect[VesselPart1.itemtexturetype], 42);

			SlyRender.pSlyMain.pCanvas.DrawRectangleUV(VesselPart2.Position, VesselPart2.Scale,
					VesselPart2.RotationXYZ, VesselPart2.Color, aVesselRect[VesselPart2.itemtexturetype], 42);
			SlyRender.pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
}
