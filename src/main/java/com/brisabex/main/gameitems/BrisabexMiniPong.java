/*
 * Runs a rectangular arena mini-game. The player and all flu viruses are kept inside ±EDGE_X by
 * ±EDGE_Y, and viruses bounce off the edges. Friendly viruses (type 0) and enemy viruses (type 2)
 * respawn on random timers. Up to three mucus emitters on the border shoot projectiles at the
 * centre. Initialize must run first, because MiniPongReset, Activate and Update use the edge, the
 * status snapshot and the mucus pool it creates. Activate derives the spawn caps from the level
 * factors and the player's objective count. Update then spawns, counts removals and registers the
 * shared game-manager pools for rendering; the arena logic runs only while GamePlayType is 4. Each
 * removal of a twelfth friendly virus raises both spawn caps.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameAchievement;
import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.BrisabexGameHint;
import com.brisabex.main.BrisabexGameMenu;
import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.player.BrisabexPlayerBot;
import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.effects.Effect;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexMiniPong {
	/**
	 * Size of aMiniPongMucus. canfire is used as a loop bound over this array, so it must stay at
	 * most 3.
	 */
	private static final int MAX_MUCUS_COUNT = 3;
	/**
	 * Each time PongPickedVirCount reaches a multiple of this, both caps grow by one. Activate
	 * also divides by it to set the starting enemy count.
	 */
	private static final int SPAWN_NEXT_COUNT = 12;
	/**
	 * Used only by MiniPongReset as the first wait, so the first friendly spawn comes 2 s after a
	 * reset and the first enemy 2.5 s after.
	 */
	private static final float VIRUS_SPAWNTIME = 2.0f;
	/**
	 * Base of every later spawn wait, which is drawn in [0.5, 1.0) seconds. The field initializers
	 * also use it, so before any reset the first spawn waits only 0.5 s.
	 */
	private static final float VIRUS_SPAWNTIME_DELAY = 0.5f;
	private static final float ENEMY_VIRUS_SPAWNTIME = (VIRUS_SPAWNTIME+0.5f);
	private static final float ENEMY_VIRUS_SPAWNTIME_DELAY = (VIRUS_SPAWNTIME_DELAY);
	/**
	 * Half extents of the play area. Mucus emitters sit exactly on the y = ±15 lines, or 2.6
	 * beyond the x = ±26 lines.
	 */
	private static final float EDGE_X = 26.0f;
	private static final float EDGE_Y = 15.0f;
	
	public boolean active = false;
	public BrisabexPlayer pPlayer;
	public BrisabexPlayerStatus PrevPlayerStatus;
	public BrisabexMiniPongMucus[] aMiniPongMucus;
	private BrisabexMiniPongEdge pMiniPongEdge;
	
	/**
	 * Scratch vectors shared by every spawn. The periodic vitamin respawn reads PongVirPos, so
	 * vitamins appear where the last virus spawned, or at the origin before any spawn.
	 */
	private float[] PongVirPos = {0,0,0,0};
	private float[] PongVirDir = {0,0,0,0};
	/**
	 * Spawn speed is max(4·r, 2), which gives a speed in [2, 4).
	 */
	private float PongVirSpeed = 4.0f;
	/**
	 * Starts at objcount minus objectivecount and grows by one per friendly virus removed in
	 * contact state 0.
	 */
	private int   PongPickedVirCount = 0;
	/**
	 * Active is the number on the field, Spawn the number still pending and Max the cap. Pending
	 * is refilled as min(Max − Active, 32).
	 */
	private int   PongActiveCount = 0;
	private int   PongSpawnCount = 1;
	private int   PongVirMaxCount = 1;
	
	private int   PongEnemyActiveCount = 0;
	private int   PongEnemySpawnCount = 0;
	private int   PongEnemyVirMaxCount = 0;
	
	private float PongSpawnWaitTimeDelay = VIRUS_SPAWNTIME_DELAY;
	private float PongEnemySpawnWaitTimeDelay = ENEMY_VIRUS_SPAWNTIME_DELAY;

	/**
	 * Number of live mucus emitters. It bounds the mucus update loop and the edge's mucus draw
	 * loop.
	 */
	private int canfire = 0;
	/**
	 * Counts down on the timer-2 delta. It starts at 0, so the first Update already respawns a
	 * vitamin.
	 */
	float spawnvitamintime = 0;
	
	public class BrisabexMiniPongEdge extends RenderObject {
		public static final int MAXBODYPARTS = 128;
		public static final float MAXSCALE = 6;
		public static final float STARTDIST = 40.0f;
		public static final float MAXPOSOFFSETX = 1.2f;
		public static final float MAXPOSOFFSETY = 1.25f;
		
		/**
		 * Only the x component is rewritten for each mucus. It is clamped at 0 because
		 * mucusinteriorscale drops to −5 during the cooldown state.
		 */
		public float[] bladescale = {1,1,1};
		
		public RenderObject[] aBodyPart;
		public float[] BackColor = {1,1,1,0.28235f};
		public float[] BackScale2 = {50,50,50};
		/**
		 * Holds a colour, not a direction: a copy of Color with half its alpha, used to tint the
		 * mucus cores.
		 */
		public float[] VirDir = {1,1,1,0.28235f};
		
		public BrisabexMiniPongEdge(SlyRender pR, int layer) {
			super(pR, layer);
			objectid = 5677568;
		}
		
		/**
		 * Walks the rectangle ±31.2 by ±18.75 in steps of 3, clamping at each corner. Parts 0–20
		 * fill the bottom, 21–33 the right, 34–54 the top and 55–67 the left. Once the left edge
		 * clears its flag, all four flags are false, so parts 68–127 keep (−31.2, −18.75).
		 */
		public void Initialize(SlyRender pR, int layer) {
			aBodyPart = new RenderObject[MAXBODYPARTS];
			float ex = 31.2f;
			float ey = EDGE_Y+3.75f;
			float posx = -ex;
			float posy = -ey;
			
			// Parts are laid out along the border: bottom, right, top, then left edge.
			boolean bedge = true;
			boolean redge = false;
			boolean uedge = false;
			boolean ledge = false;
			
			for(int i=0; i<MAXBODYPARTS; i++) {
				aBodyPart[i] = new RenderObject(pR, layer);
				// Scale[2] stores the base size, 6 × max(r, 0.7), which lies in [4.2, 6). Update
				// derives the visible x/y scale from it every frame.
				aBodyPart[i].Scale[2] = (MAXSCALE * VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat(), 0.7f));
				
				if (bedge) {
					posx += 3.0f;
					if(posx >= ex) {
						posx = ex;
						bedge = false;
						redge = true;
					}
				}
				else
				if (redge) {
					posy += 3.0f;
					if(posy >= ey) {
						posy = ey;
						redge = false;
						uedge = true;
					}
				}
				else
				if (uedge) {
					posx -= 3.0f;
					if(posx <= -ex) {
						posx = -ex;
						uedge = false;
						ledge = true;
					}
				}
				else
				if (ledge) {
					posy -= 3.0f;
					if(posy <= -ey) {
						posy = -ey;
						ledge = false;
					}
				}
				
				// Target position is kept in the unused z/w components.
				aBodyPart[i].Position[2] = posx;
				aBodyPart[i].Position[3] = posy;
				
				// RotationXYZ[0] is reused as a spin rate in [−10, 10) degrees per second. Update
				// adds it to the angle in RotationXYZ[2].
				aBodyPart[i].RotationXYZ[2] = (SlyRender.pSlyMain.pRandom.nextFloat()*360.0f);
				aBodyPart[i].RotationXYZ[0] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)*10.0f);
				
				aBodyPart[i].Color[0] = 1;
				aBodyPart[i].Color[1] = 1;
				aBodyPart[i].Color[2] = 1;
				aBodyPart[i].Color[3] = 0.78431f;
			}
		}
		
		/**
		 * Scatters every part within ±40 of the origin, so Update's lerp pulls them back onto
		 * their border targets.
		 */
		public void Reset() {
			for(int i=0; i<MAXBODYPARTS; i++) {
				RenderObject ro = aBodyPart[i];

				ro.Position[0] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)*STARTDIST);
				ro.Position[1] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)*STARTDIST);
			}
		}
		
		public void Update(float dt) {
			// Each part's phase is offset by i·5, giving a travelling ripple. Its amplitude is
			// 0.03 scaled by the timer multiplier.
			float sintime = (SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime * 10.0f)+10.0f;
			for(int i=0; i<MAXBODYPARTS; i++) {
				RenderObject ro = aBodyPart[i];
				float sinval = ((float)Math.sin((i*5.0f) +sintime)*0.03f)*SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier;
				ro.Scale[0] = ro.Scale[1] = ro.Scale[2] + sinval; 
				
				// Halves the remaining distance each frame, independent of dt. A part 40 units out
				// is 20 away after one frame and 10 after two.
				ro.Position[0] = VectorMath.lerp(ro.Position[0], ro.Position[2], 0.5f);
				ro.Position[1] = VectorMath.lerp(ro.Position[1], ro.Position[3], 0.5f);

				// The wobble is added after the lerp, so parts keep oscillating around their
				// target instead of settling on it.
				ro.Position[0] += (MAXPOSOFFSETX*sinval);
				ro.Position[1] += (MAXPOSOFFSETY*sinval);
				
				// A rate of exactly 0 leaves the angle untouched. Each sign wraps only on its own
				// side of ±360.
				if(ro.RotationXYZ[0] > 0) { 
					ro.RotationXYZ[2] += (ro.RotationXYZ[0]*dt);
					ro.RotationXYZ[2] = (ro.RotationXYZ[2] > 360) ? ro.RotationXYZ[2]-360: ro.RotationXYZ[2];
				}
				else
				if(ro.RotationXYZ[0] < 0) { 
					ro.RotationXYZ[2] += (ro.RotationXYZ[0]*dt);
					ro.RotationXYZ[2] = (ro.RotationXYZ[2] < -360) ? ro.RotationXYZ[2]+360: ro.RotationXYZ[2];
				}
			}
		}
		
		@Override
		public void OnRender() {
			// The border parts and the mucus cores share one batch. The backdrop is drawn
			// separately after EndBatch.
			GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, 9346594, false);		
			GeometryBatch.AlphaMode = 0;
			
			for(int i=0; i<MAXBODYPARTS; i++) {
				RenderObject ro = aBodyPart[i];
				GeometryBuffer.pGeoBatch.Vertices(ro.Position, ro.Scale, ro.RotationXYZ);
	  		    GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_OBSTACLE].texture, ro.Color);
			}

			// Reads canfire and aMiniPongMucus from the enclosing game. Each active mucus is drawn
			// twice, with its two opposite blade angles.
			for(int i=0; i<canfire; i++) {
				BrisabexMiniPongMucus m = aMiniPongMucus[i];
				bladescale[0] = Math.max(m.mucusinteriorscale, 0.0f);
				// Color is the edge object's own inherited colour.
				VectorMath.copy4(Color, VirDir);
				VirDir[3] = 0.5f * Color[3];
				
				GeometryBuffer.pGeoBatch.Vertices(m.FirePos, bladescale, m.bladespin[0]);
		  	    GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_MUCUSCORE].texture, VirDir);

				GeometryBuffer.pGeoBatch.Vertices(m.FirePos, bladescale, m.bladespin[1]);
		  	    GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_MUCUSCORE].texture, VirDir);
			}
			GeometryBuffer.pGeoBatch.EndBatch();			
			
			// Translucent 50-unit backdrop quad at the origin, alpha about 0.28.
			SlyRender.pSlyMain.pCanvas.DrawRectangle(VectorMath.CVector0, BackScale2, VectorMath.CVector0, BackColor, SlyRender.pSlyMain.pResourceMng.GetTexture(18));
		}
	}
	
	public class BrisabexMiniPongMucus {
		public static final float BLADESPINSPEED = 150.0f;
		public static final float VIRUS_MUCUS_FIRERATE = 0.25f;
		public float mucusinteriorscale = 0;
		public int mucusstate = 0;
		public float firerate = 0;
		public float[][] bladespin = {{0,0,0},{0,0,0}};
		public float[] FireDir = {0,0,0,0};
		public float[] FirePos = {0,0,0,0};
		public boolean active = false;
	
		/**
		 * Moves the emitter to a new border spot and restarts it in the growing state.
		 */
		public void Activate() {
			CalcFirePos();
			mucusinteriorscale = 0;
			mucusstate = 0;
			firerate = 0;
		}
		
		/**
		 * With even odds it picks either a horizontal edge (x in ±26, y = ±15) or a vertical edge
		 * (y in ±15, x = ±28.6).
		 */
		public void CalcFirePos() {
			if (SlyRender.pSlyMain.pRandom.nextFloat() > 0.5f) {
				FirePos[0] = (SlyRender.pSlyMain.pRandom.nextFloat()*2.0f - 1.0f) * EDGE_X;
				FirePos[1] = (SlyRender.pSlyMain.pRandom.nextFloat() > 0.5f) ? EDGE_Y : -EDGE_Y ;
			}
			else {
				FirePos[1] = (SlyRender.pSlyMain.pRandom.nextFloat()*2.0f - 1.0f) * EDGE_Y;
				FirePos[0] = (SlyRender.pSlyMain.pRandom.nextFloat() > 0.5f) ? (EDGE_X+2.6f) : -(EDGE_X+2.6f) ;
			}
		}
		/**
		 * State 0 grows at 0.75 per second until the scale passes 2.7, about 3.6 s. State 1 fires
		 * every 0.25 s while shrinking at 2 per second; 2.7 / 2 = 1.35 s gives 5 shots. State 2
		 * waits until the scale falls from 0 to −5 at 1 per second, then relocates.
		 */
		public void Update(float dt) {
			switch(mucusstate) {
			case 0:
				mucusinteriorscale += (0.75f*dt);
				if(mucusinteriorscale > 2.7f) {
					mucusstate = 1;
					firerate = VIRUS_MUCUS_FIRERATE;
				}
			break;
			
			case 1:
				firerate -= dt;
				if (firerate <= 0) {
					firerate = VIRUS_MUCUS_FIRERATE;
					// Fire towards the arena centre.
					FireDir[0] = -FirePos[0];
					FireDir[1] = -FirePos[1];
					VectorMath.normalize(FireDir);
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT, 0.10f);
					BrisabexGameManager.FireProjectile(FirePos, FireDir, 0.0f, 0.25f, 2.5f, false, 2, 2, BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT, BrisabexGameManager.SOUND_PROJECTILE_HIT, 0, true);
				}
				
				mucusinteriorscale -= (2.0f*dt);
				if(mucusinteriorscale <= 0) {
					mucusstate = 2;
				}				
			break;
			
			case 2:
				mucusinteriorscale -= dt;
				if(mucusinteriorscale < -5.0f) {
					mucusinteriorscale = 0;
					CalcFirePos();
					mucusstate = 0;
				}
			break;
			}

			// The two blades counter-rotate at 150 degrees per second. Each angle is wrapped once
			// it passes ±360.
			bladespin[0][2] += (BLADESPINSPEED * dt);
			if(bladespin[0][2] > 360) { 
				bladespin[0][2] -= 360;
			}
			bladespin[1][2] -= (BLADESPINSPEED * dt);
			if(bladespin[1][2] < -360) { 
				bladespin[1][2] += 360;
			}
		}
		
		public void Render() {
			
		}
	}
	
	/**
	 * Both the edge and the mucus pool are created once here; every later method relies on them.
	 * The edge renders on layer 6.
	 */
	public void Initialize(BrisabexPlayer p) {
		pPlayer = p;
		
		PrevPlayerStatus = new BrisabexPlayerStatus();		
		pMiniPongEdge = new BrisabexMiniPongEdge(SlyRender.pSlyMain.pRender, 6);
		pMiniPongEdge.Initialize(SlyRender.pSlyMain.pRender, 6);
		aMiniPongMucus = new BrisabexMiniPongMucus[MAX_MUCUS_COUNT];
		for(int i=0; i<MAX_MUCUS_COUNT; i++) {
			aMiniPongMucus[i] = new BrisabexMiniPongMucus();
		}
	}
	
	/**
	 * Sets the first spawn waits to 2 s and 2.5 s. Activate overwrites the counters set here but
	 * not these waits.
	 */
	public void MiniPongReset() {		
		PongActiveCount = 0;
		PongSpawnCount = 1;
		PongVirMaxCount = 1;
		PongEnemyActiveCount = 0;
		PongEnemySpawnCount = 0;
		PongEnemyVirMaxCount = 0;
		PongSpawnWaitTimeDelay = VIRUS_SPAWNTIME;
		PongEnemySpawnWaitTimeDelay = ENEMY_VIRUS_SPAWNTIME;

		// Moves the player back to the arena centre.
		pPlayer.Position[0] = 0;
		pPlayer.Position[1] = 0;
		PrevPlayerStatus.Reset();
		pMiniPongEdge.Reset();
		
		BrisabexGameManager.ResetItems();
	}
	
	public void Activate() {
		BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_MINIPONG, true);
		// Stores the nanobot and nanoparticle fields before overriding them for the mini-game.
		PrevPlayerStatus.nanobot = pPlayer.PlayerStatus.nanobot;
		PrevPlayerStatus.nanobotstatetime = pPlayer.PlayerStatus.nanobotstatetime;
		PrevPlayerStatus.nanoparticles = pPlayer.PlayerStatus.nanoparticles;
		pPlayer.PlayerStatus.nanoparticles = 1;
		pPlayer.PlayerStatus.nanobotstatetime = 0;
		
		PrevPlayerStatus.playerbotcount = pPlayer.PlayerStatus.playerbotcount;
		// Expects at least 10 entries in aPlayerBot. Every one is deactivated and both attribute
		// flags are cleared.
		for(int i=0; i<10; i++) {
			BrisabexPlayerBot vpb = pPlayer.aPlayerBot[i];
			vpb.DeActivate();
			vpb.Attr.attrvalue[0] = false;
			// no shrink left pending, or the bot would shrink away when activated again
			vpb.Attr.attrvalue[1] = false;
		}
		
		pPlayer.pickupforcefieldtime = 0.00001f;
		pPlayer.pickupregeneratetime = 0.0f;
		if(pPlayer.pickuppossessiontime > 0) 
			pPlayer.pickuppossessiontime = 0.00001f;
		pPlayer.PlayerStatus.airbubble = false;
		
		pPlayer.dynamicplayerscale = 1.5f;
		// Example: a level factor of 3 gives 2 emitters. The factor must not exceed 4, or the
		// loops index past the three-entry pool.
		canfire = (int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MINIPONG)-1;
		for(int i=0; i<canfire; i++) {
			BrisabexMiniPongMucus m = aMiniPongMucus[i];
			m.Activate();
		}
		
		// Example: objectivecount 25 makes PongPickedVirCount = objcount − 25, so enemies = 25 /
		// 12 = 2. That gives 3 friendly and 2 enemy viruses to spawn.
		int objcount = (int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_NEXT_COUNT);
		PongPickedVirCount = objcount - pPlayer.PlayerStatus.objectivecount;
		int enemies = (objcount - PongPickedVirCount) / SPAWN_NEXT_COUNT;
		
		PongActiveCount = 0;
		PongSpawnCount = enemies + 1;
		PongVirMaxCount = enemies + 1;
		
		PongEnemyActiveCount = 0;
		PongEnemySpawnCount = enemies;
		PongEnemyVirMaxCount = enemies;

		active = true;
		BrisabexGameManager.activetissuecellcount = 0;
	}
	
	public void Deactivate() {
		// Adds one per session. Update subtracts one on each frame an enemy virus holds contact
		// type 2.
		BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_CANCERCURE, 1);		
		active = false;
	}
	public void Update(float dt) {
		// Timer-2 delta. It drives the viruses, pickups, edge, vitamin timer and projectile
		// collision; the remaining updates use dt.
		float dt2 = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);

		// Zeroed before the player update, so the fire stick gives no input in this mode.
		BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir[0] = 0;
		BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir[1] = 0;
		BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir[2] = 0;
		BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir[3] = 0;
		
		pPlayer.OnUpdate(dt);
		
		float distx = EDGE_X;
		float disty = EDGE_Y;
		
		if(BrisabexGameManager.GamePlayType == 4) {
			for(int i=0; i<canfire; i++) {
				BrisabexMiniPongMucus m = aMiniPongMucus[i];
				m.Update(dt);
			}
			
			// The clamp returns the bound itself, so the exact float comparison detects a wall.
			// The matching move component is zeroed so the player stops pushing into it.
			float movex = VectorMath.clamp(pPlayer.Position[0], -distx, distx);
			float movey = VectorMath.clamp(pPlayer.Position[1], -disty, disty);
			if(movex == -distx || movex == distx)
				pPlayer.MoveDir[0] = 0;
			if(movey == -disty || movey == disty)
				pPlayer.MoveDir[1] = 0;
			pPlayer.Position[0] = movex;
			pPlayer.Position[1] = movey;

			// Eases the camera 10% per frame toward the arena centre, at CameraZMinMax[1] depth.
			pPlayer.pPlayerCamera.Position[0] = VectorMath.lerp(pPlayer.pPlayerCamera.Position[0], 0, 0.1f);
			pPlayer.pPlayerCamera.Position[1] = VectorMath.lerp(pPlayer.pPlayerCamera.Position[1], 0, 0.1f);
			pPlayer.pPlayerCamera.Position[2] = VectorMath.lerp(pPlayer.pPlayerCamera.Position[2], pPlayer.CameraZMinMax[1], 0.1f);
			
			// The break limits spawning to at most one virus per frame. When the wait is still
			// positive, the loop passes without effect.
			if (PongSpawnCount > 0) {
				PongSpawnWaitTimeDelay -= dt;
				
				for(int i=0; i<PongSpawnCount; i++) {
					if (PongSpawnWaitTimeDelay < 0) {
						// The next wait is drawn from [0.5, 1.0).
						PongSpawnWaitTimeDelay = (VIRUS_SPAWNTIME_DELAY + (SlyRender.pSlyMain.pRandom.nextFloat()*VIRUS_SPAWNTIME_DELAY));
						float pspeed = VectorMath.max(PongVirSpeed * SlyRender.pSlyMain.pRandom.nextFloat(), PongVirSpeed*0.5f);
						
						PongVirPos[0] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f - 1.0f) * distx);
						PongVirPos[1] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f - 1.0f) * disty);
						PongVirDir[0] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f) - 1.0f);
						PongVirDir[1] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f) - 1.0f);
						
						BrisabexFluVirus.ForceRespawnVirusTypeAt(dt, 0, PongVirPos, PongVirDir, pspeed, 1.0f, true);
						
						for(int k=0; k<4; k++) {
							BrisabexGameManager.EmmitEffect(PongVirPos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2], (SlyRender.pSlyMain.pRandom.nextFloat()*4.0f), null);
						}
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPAWN_VIRUS, 0.2f);
						
						PongSpawnCount--;
						PongActiveCount++;
						break;
					}
				}
			}
			
			if (PongEnemySpawnCount > 0) {
				PongEnemySpawnWaitTimeDelay -= dt;
				
				for(int i=0; i<PongEnemySpawnCount; i++) {
					if (PongEnemySpawnWaitTimeDelay < 0) {
						PongEnemySpawnWaitTimeDelay = (ENEMY_VIRUS_SPAWNTIME_DELAY + (SlyRender.pSlyMain.pRandom.nextFloat()*ENEMY_VIRUS_SPAWNTIME_DELAY));
						float pspeed = VectorMath.max(PongVirSpeed * SlyRender.pSlyMain.pRandom.nextFloat(), PongVirSpeed*0.5f);
						
						PongVirPos[0] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f - 1.0f) * distx);
						PongVirPos[1] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f - 1.0f) * disty);
						
						// Spawn enemies on the side opposite the player.
						if((pPlayer.Position[0] > 0 && PongVirPos[0] > 0) ||
						   (pPlayer.Position[0] < 0 && PongVirPos[0] < 0)	)
							PongVirPos[0] *= -1.0f;
						PongVirDir[0] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f) - 1.0f);
						PongVirDir[1] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f) - 1.0f);
						
						BrisabexFluVirus.ForceRespawnVirusTypeAt(dt, 2, PongVirPos, PongVirDir, pspeed, 1.0f, true);

						for(int k=0; k<4; k++) {
							BrisabexGameManager.EmmitEffect(PongVirPos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1], (SlyRender.pSlyMain.pRandom.nextFloat()*4.0f), null);
							BrisabexGameManager.EmmitEffect(PongVirPos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2], (SlyRender.pSlyMain.pRandom.nextFloat()*4.0f), null);
							BrisabexGameManager.EmmitEffect(PongVirPos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION], (SlyRender.pSlyMain.pRandom.nextFloat()*4.0f), null);
						}
						BrisabexGameManager.EmmitEffect(PongVirPos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVESUCK], 0.0f, null);
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT, 0.05f);
						
						PongEnemySpawnCount--;
						PongEnemyActiveCount++;
						
						// Each enemy spawn also drops a pickup. With even odds it reuses the first
						// vitamin not in its normal state.
						BrisabexGameManager.EmmitPickup(PongVirPos, 1);
						if(SlyRender.pSlyMain.pRandom.nextFloat() > 0.5f) {
							for(int index=0; index<BrisabexGameManager.CMAXVITAMIN; index++) {
								BrisabexVitamin pVit = BrisabexGameManager.aVitamin[index];
								if(pVit.ItemState != BrisabexVitamin.VITAMINNORMALSTATE) {
									PongVirDir[0] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f) - 1.0f);
									PongVirDir[1] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f) - 1.0f);
									pVit.ForceRespawn(2, PongVirPos, PongVirDir, 0.05f);
									// With an armor upgrade, the vitamin is type 2 when r > 0.333
									// (about two-thirds of spawns) and type 4 otherwise.
									if(pPlayer.PlayerStatus.pUpgrade.armoridx > 0)
										pVit.itemtype = (SlyRender.pSlyMain.pRandom.nextFloat() > 0.333f) ? 2 : 4;
									else
										pVit.itemtype = 2;
									VectorMath.vectorset3(pVit.Scale, 1,1,1);
									// Evaluates as 180 + (45·r·2 − 1), an angle in [179, 269).
									pVit.RotationXYZ[2] = (180.0f + (45.0f * SlyRender.pSlyMain.pRandom.nextFloat() * 2.0f - 1.0f));
									break;
								}
							}
						}
						break;
					}
				}
			}
		}

		BrisabexGameManager.visibleviruscount = 0;
		for(int i=0; i<BrisabexGameManager.CMAXFLUVIRUS; i++) {
			BrisabexFluVirus pFV = BrisabexGameManager.aFluVirus[i];
			// Every virus is queued for rendering in any mode; they move only in mode 4.
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pFV);
			if(BrisabexGameManager.GamePlayType == 4) {
				pFV.itemrespawntime = 0.0f;
				pFV.OnUpdate(dt2);

				// Bounce off the arena edges.
				if (pFV.Position[0] > distx) { pFV.Position[0] = distx; pFV.MoveDir[0] *= -1.0f;}
				if (pFV.Position[0] < -distx) { pFV.Position[0] = -distx; pFV.MoveDir[0] *= -1.0f;}
				if (pFV.Position[1] > disty) { pFV.Position[1] = disty; pFV.MoveDir[1] *= -1.0f;}
				if (pFV.Position[1] < -disty) { pFV.Position[1] = -disty; pFV.MoveDir[1] *= -1.0f;}
				
				// Stays at contact type 2 until the virus reaches its disappear state. At that
				// point contacttype is set to −1 so the removal is counted once.
				if (pFV.contacttype == 2) {
					BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_CANCERCURE, -1);
					if (pFV.ItemState == BrisabexFluVirus.FLUVIRUSDISAPEARSTATE) {
						pFV.contacttype = -1;
						// The enemy count is floored at 0. The pending enemies are refilled up to
						// the cap, at most 32.
						PongEnemyActiveCount = VectorMath.max(--PongEnemyActiveCount, 0);
						PongEnemySpawnCount = VectorMath.min(PongEnemyVirMaxCount - PongEnemyActiveCount, 32);
					}
				}
				
				// Example: removal takes PongPickedVirCount from 23 to 24. That is a multiple of
				// 12, so both caps rise by one and enemy spawns refill at once.
				if (pFV.contacttype == 0) {
					if (pFV.ItemState == BrisabexFluVirus.FLUVIRUSDISAPEARSTATE) {
						pFV.contacttype = -1;
						PongActiveCount--;
						PongPickedVirCount++;
						
						if((PongPickedVirCount % SPAWN_NEXT_COUNT) == 0) {
							PongVirMaxCount++;
							PongEnemyVirMaxCount++;
							PongEnemySpawnCount = VectorMath.min(PongEnemyVirMaxCount - PongEnemyActiveCount, 32);
						}
						// Example: cap 3 with 1 active gives 2 pending friendly spawns.
						PongSpawnCount = VectorMath.min(PongVirMaxCount - PongActiveCount, 32);
					}
				}
			}
		}

		// Only effects whose EffectState is nonzero are updated and drawn.
		for(int i=0; i<BrisabexGameManager.CMAXEFFECTS; i++) {
			Effect pEffect = BrisabexGameManager.aEffectPool[i];
			if (pEffect.EffectState != 0) {
				pEffect.OnUpdate(dt);
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(pEffect);
			}
		}
		
		for(int i=0; i<BrisabexGameManager.CMAXVITAMIN; i++) {
			BrisabexVitamin pV = BrisabexGameManager.aVitamin[i];
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pV);
			if(BrisabexGameManager.GamePlayType == 4) {
				pV.itemrespawntime = 0.0f;
				pV.OnUpdate(dt);
			}
		}
		
		// Every 10 s of timer-2 time, one non-normal vitamin becomes type 2 or 3. Type 3 is 1.5
		// times wider, and its angle lies in [179, 269).
		spawnvitamintime -= dt2;
		if(spawnvitamintime <= 0) {
			spawnvitamintime = 10.0f;
			for(int index=0; index<BrisabexGameManager.CMAXVITAMIN; index++) {
				BrisabexVitamin pVit = BrisabexGameManager.aVitamin[index];
				if(pVit.ItemState != BrisabexVitamin.VITAMINNORMALSTATE) {
					PongVirDir[0] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f) - 1.0f);
					PongVirDir[1] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f) - 1.0f);
					pVit.ForceRespawn(2, PongVirPos, PongVirDir, 0.05f);
					pVit.itemtype = (SlyRender.pSlyMain.pRandom.nextFloat() > 0.5f) ? 3 : 2;
					VectorMath.vectorset3(pVit.Scale, 1,1,1);
					if(pVit.itemtype == 3) 
						pVit.Scale[0] *= 1.5f;
					pVit.RotationXYZ[2] = (180 + (45*SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f));
					break;					
				}
			}
		}

		// The edge animates on the timer-2 delta, like its sine time base.
		pMiniPongEdge.Update(dt2);
		SlyRender.pSlyMain.pRenderLayer.AddToLayer(pMiniPongEdge);

		BrisabexGameManager.UpdateRedCells(dt);

		// Every score and pickup slot is updated and queued, whatever its state.
		for(int i=0; i<BrisabexGameManager.CMAXSCORES; i++) {
			BrisabexScore pScore = BrisabexGameManager.aScore[i];
			pScore.OnUpdate(dt);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pScore);
		}
		
		for(int i=0; i<BrisabexGameManager.CMAXPICKUPS; i++) {
			BrisabexPickup pPickup = BrisabexGameManager.aPickup[i];
			pPickup.OnUpdate(dt2);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pPickup);
		}

		BrisabexGameManager.UpdateProjectileCollision(dt2);
		BrisabexGameManager.ActivateUpgradeScreen();
		BrisabexGameManager.pGameHUD.Update(dt, pPlayer);
	}
}
