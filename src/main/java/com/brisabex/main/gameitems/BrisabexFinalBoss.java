/*
 * Runs a layered final boss fight with a core, four first-level parts around it, five second-level
 * parts around each of those, and two clusters of 32 small parts beside each second-level part,
 * plus a timed DNA matching minigame. Projectiles reach OnDamage, which can hit the active
 * second-level part only after both of its clusters are cleared. Each such kill spins the active
 * first-level part to its next slot, and the fifth kill starts the minigame. A minigame win lowers
 * mainhealth and spins the whole core to the next first-level part while explosions play; at zero
 * health, Explosions ends the fight after a short delay. Every nested part reads the boss's
 * BossState in its Update, and Initialize must run before Activate.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameAchievement;
import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.BrisabexGameHint;
import com.brisabex.main.BrisabexGameMenu;
import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.player.BrisabexPlayerWeapon;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.camera.CameraManager;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIText;

/**
 * Root of the part tree. Each nested part's Update switches on this object's BossState, so a
 * change made through ChangeState or OnUpdate alters the whole tree's behaviour on its next
 * update.
 */
public class BrisabexFinalBoss extends RenderObject 
{
	/**
	 * Number of minigame wins still needed. Activate sets it to 4 minus the player's objective
	 * count, and DNAMinigame lowers it by one per win. At 0, OnRender stops drawing and Explosions
	 * runs the end countdown.
	 */
	public float mainhealth = FINAL_BOSS_HEALTH;
	
	/**
	 * Gates OnUpdate and OnRender; Activate sets it and Deactivate clears it.
	 */
	public boolean active = false;
	/**
	 * Holds one of the BOSS_STATE_* values. ChangeState sets it along with its timers, while
	 * OnUpdate writes BOSS_STATE_ACTIVE directly when a spin finishes.
	 */
	public int BossState = BOSS_STATE_IDLE;
	public static final float FINAL_BOSS_HEALTH = 4;
	/**
	 * Turn speed in degrees per second for both spin states; ChangeState multiplies it by 1.8 to
	 * get the 90-degree turn of SPIN_2.
	 */
	public static final float FINAL_BOSS_STATEROTATE = 50.0f;
	/**
	 * Degrees still to turn in the current spin, counted down by OnUpdate.
	 */
	public float Rotate;
	
	public BrisabexPlayer pPlayer;
	/**
	 * Scratch 2D vector shared by InitPos, Reposition and OnUpdate. Each use reloads it from a
	 * table before rotating it, so it carries nothing between calls.
	 */
	public float[] DirXY = {0,0};
	
	/**
	 * The four first-level parts, built in Initialize; part i sits in the direction
	 * aSub1Offset[i].
	 */
	public BrisabexFinalBossSub1[] aSubPart1;
	public DNAMinigame pMiniGame;

	
	
	/**
	 * IDLE is the starting value; Activate moves to ACTIVE, and the MINIGAME value has no branch
	 * in OnUpdate.
	 */
	public static final int BOSS_STATE_IDLE				= -1;
	public static final int BOSS_STATE_ACTIVE			= 0;
	public static final int BOSS_STATE_SPIN				= 1;
	public static final int BOSS_STATE_SPIN_2			= 2;
	public static final int BOSS_STATE_MINIGAME			= 3;
	
	
	public float[][] bladespin = {
			{0.0f, 0.0f, 0.0f},
			{0.0f, 0.0f, 0.0f}};
			
	
	public float[] bladescale = {1.0f, 1.0f, 1.0f};
	
	/**
	 * Four unit directions 90 degrees apart, placing the first-level parts around the core before
	 * rotation.
	 */
	public float[][] aSub1Offset = {
			{1.00f,0.0000f},
			{0.0000f,-1.0000f},
			{-1.00f,0.0000f},
			{0.0000f,1.0000f}};
	
	/**
	 * Five unit directions 72 degrees apart (cos 72 is about 0.309, sin 72 about 0.951). A
	 * 72-degree SPIN therefore carries each second-level slot through one full slot step.
	 */
	public float[][] aSub2Offset = {
			{1.00f,0.0000f},
			{0.3090f,-0.9510f},
			{-0.8090f, -0.5870f},
			{-0.8090f,0.5870f},
			{0.3090f, 0.9510f}};
	
	/**
	 * Two diagonal unit directions at plus and minus 45 degrees for each pair of clusters.
	 */
	public float[][] aSub3Offset = {
			{0.7070f, 0.7070f},
			{0.7070f, -0.7070f}};
	
	/**
	 * Placement radius per level: 0 is core to first-level part, 1 is first to second level, 2 is
	 * second level to cluster, and 3 scales the small-part jitter around a cluster.
	 */
	public float[] SubOffsetScale = {40.0f, 23.0f, 10.0f, 4.0f};
	/**
	 * Size per level: core, first-level part, second-level part, small part. The UpdateCommon
	 * pulses oscillate around these values.
	 */
	public float[] SubScale = {45.0f, 30.0f, 12.5f, 2.5f};
	
	/**
	 * First-level part under attack; it advances at the end of a SPIN_2.
	 */
	public int activesub1IDX = 0;
	/**
	 * Second-level slot under attack within pActiveSub1. It advances after each SPIN and resets to
	 * 0 when the first-level part changes.
	 */
	public int activesub2IDX = 0;
	public int activesub3IDX = 0;
	
	/**
	 * Cached targets used by OnDamage, OnUpdate and OnRender. Activate and both spin endings
	 * refresh all of them together whenever an index changes.
	 */
	public BrisabexFinalBossSub1 pActiveSub1 = null;
	public BrisabexFinalBossSub2 pActiveSub2 = null;
	public BrisabexFinalBossSub3[] aActiveSub3 = new BrisabexFinalBossSub3[2];
	
	/**
	 * Seconds of explosion pops so far. It starts at 5, so Explosions skips the pop branch until
	 * ChangeState(SPIN_2) resets it to 0.
	 */
	public float explosiontime = 5.0f;
	/**
	 * Countdown to the next pop; it is refilled with a positive value each time it runs out.
	 */
	public float explosionsubtime = 0.0f;
	/**
	 * Upper bound of the random pop interval, and the base of the damage-pickup interval in
	 * OnUpdate.
	 */
	public static final float VIRUS_DAMAGE_TIME = 0.35f;
	/**
	 * World position reused for each explosion pop.
	 */
	public float[] ExplPos = {0,0,0,0};
	/**
	 * Seconds to wait after mainhealth reaches 0 before achievements are counted and the boss
	 * deactivates.
	 */
	public float endtime = 3.0f;
	/**
	 * Countdown pacing the pickups added while the player is left of x = -4.5.
	 */
	public float damagetime = 0.0f;
	
	public BrisabexFinalBoss(SlyRender Render, int renderlayer)
	{
		super(Render, renderlayer);
	}
	
	/**
	 * Builds the part tree once. The four first-level parts each create five second-level parts,
	 * and each of those creates two 32-part clusters: 4 * 5 * 2 * 32 = 1280 small parts in all.
	 * Activate dereferences aSubPart1 and pMiniGame, so this must run first.
	 */
	public void Initialize(BrisabexPlayer pP)
	{
		
		aSubPart1 = new BrisabexFinalBossSub1[4];
		
		int i;
		for(i=0;i<4;++i)
			aSubPart1[i] = new BrisabexFinalBossSub1(pRender, renderlayer);
		
		// Even slots get the virus texture and odd slots the swallower texture; the rectangle is
		// handed down to the part's second-level parts and clusters.
		aSubPart1[0].Intialize(0, BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS], this);
		aSubPart1[1].Intialize(1, BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_SWALLOWER], this);
		aSubPart1[2].Intialize(2, BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS], this);
		aSubPart1[3].Intialize(3, BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_SWALLOWER], this);

		// The minigame holds both the player and this boss, because a win moves the player, lowers
		// mainhealth and calls ChangeState.
		pMiniGame = new DNAMinigame();
		pMiniGame.Initalize();
		pMiniGame.pPlayer = pP;
		pMiniGame.pBoss = this;
		
		pPlayer = pP;
		
		// Fixed id passed to BeginBatch in OnRender.
		objectid = 8067654;
		
		// One jitter value in [-1, 1) per axis for each of the 32 small-part slots. Reposition
		// uses this single table for every cluster, so all clusters share one layout, with the
		// second cluster of each pair mirrored in y.
		RndXY = new float[DNAMinigame.MAX_DNAPARTS][2]; 
		
		for(i=0;i<DNAMinigame.MAX_DNAPARTS;++i)
		{
			RndXY[i][0] = (SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f;
			RndXY[i][1] = (SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f;
		}
	}
	
	/**
	 * Puts one first-level part on the core's rotated ring, sets its size and visibility, then
	 * lays out its children. Example: with the core at (-80, 0) and rotation 0, dirIdx 1 uses (0,
	 * -1) and places the part at (-80, -40).
	 */
	public void InitPos(BrisabexFinalBossSub1 pSub, int dirIdx)
	{
		// Core rotation converted from degrees to radians for rotate2D_XY.
		float rad = RotationXYZ[2]*VectorMath.C2Rad;
		
		final CameraManager pCamMng = (CameraManager) SlyRender.pSlyMain.GetManager(2);
		final Camera pActiveCamera = pCamMng.GetActiveCamera();
		
		DirXY[0] = aSub1Offset[dirIdx][0];
		DirXY[1] = aSub1Offset[dirIdx][1];
		VectorMath.rotate2D_XY(DirXY, rad);
		
		pSub.Position[0] = Position[0] + (DirXY[0]*SubOffsetScale[0]);
		pSub.Position[1] = Position[1] + (DirXY[1]*SubOffsetScale[0]); 
		pSub.RotationXYZ[2] = RotationXYZ[2];
		
		// Body and blade layers get the same size, 30.
		pSub.Scale[0] = pSub.Scale[1] = pSub.bladescale[0] = pSub.bladescale[1] = SubScale[1];
		
		// ToRenderObject holds the offset from the camera. The part is flagged visible in
		// attrvalue[0] only when strictly inside plus or minus VisX and VisY on both axes, and
		// OnRender checks this flag.
		pSub.ToRenderObject[0] = pSub.Position[0] - pActiveCamera.Position[0];
		pSub.ToRenderObject[1] = pSub.Position[1] - pActiveCamera.Position[1];
		
		if(pSub.ToRenderObject[0] < pActiveCamera.VisX && pSub.ToRenderObject[0] > -pActiveCamera.VisX && 
				pSub.ToRenderObject[1] < pActiveCamera.VisY && pSub.ToRenderObject[1] > -pActiveCamera.VisY)
		{
			pSub.RenderAttr.attrvalue[0] = true;
		}
		else
		{
			pSub.RenderAttr.attrvalue[0] = false;
		}
		
		// Children are placed from the position and rotation just set, so this call must come
		// after them.
		Reposition(pSub, true);
	}
	
	/**
	 * Starts the fight from first-level part 0, slot 0. It resets indices, positions, every part's
	 * health and the minigame.
	 */
	public void Activate()
	{	
		BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_FINALBOSS, true);
		active = true;
		BossState = BOSS_STATE_ACTIVE;
		activesub1IDX = 0;
		activesub2IDX = 0;
		// Resolves the chain of first-level part, second-level part and two clusters. The cluster
		// fire rates of 6 and 3.75 seconds are the delays before each cluster's first spawn.
		pActiveSub1 = aSubPart1[activesub1IDX];
		pActiveSub2 = pActiveSub1.aSub2[activesub2IDX];
		aActiveSub3[0] = pActiveSub2.aSub3[0];
		aActiveSub3[1] = pActiveSub2.aSub3[1];
		
		aActiveSub3[0].firerate = 6.0f;
		aActiveSub3[1].firerate = 3.75f;
		
		// Fixed start position; every part placement is relative to it.
		Position[0] = -80;
		Position[1] = 0;
		RotationXYZ[2] = 0;
		
		bladescale[0] = bladescale[1] = Scale[0] = Scale[1] = SubScale[0];
		
	
		int i;
		// Positions are laid out before health is refilled; the clusters' Reset also rerolls each
		// small part's texture.
		for(i=0;i<4;++i)
		{
			final BrisabexFinalBossSub1 pSub = aSubPart1[i];
			InitPos(pSub, i);
			pSub.Reset();
		}
	
		// Puts Explosions back in its idle branch and rearms the end countdown.
		explosiontime = 5.0f;
		endtime = 3.0f;
		
		// Example: an objective count of 1 means the boss needs 4 - 1 = 3 minigame wins.
		mainhealth = FINAL_BOSS_HEALTH - BrisabexGameManager.pPlayer.PlayerStatus.objectivecount;
		pMiniGame.Reset();
	}
	
	/**
	 * Scratch direction for the burst fired when a second-level part dies.
	 */
	public float[] FireDir = {0,0,0,0};
	
	/**
	 * Called on every update while active, whatever the state. While explosiontime is below 4 it
	 * spawns a pop at a random spot every 0.15 to 0.35 seconds. Otherwise, once mainhealth is 0,
	 * it counts endtime down and ends the fight.
	 */
	public void Explosions()
	{
		// Uses timer channel 2's delta rather than the dt given to OnUpdate.
		final float dt = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
		
		if(explosiontime<4.0f)
		{
			// explosiontime advances only inside this check. Because explosionsubtime is refilled
			// with at least 0.15 whenever it runs out, the branch keeps running until 4 seconds
			// have accumulated.
			if(explosionsubtime>0.0f)
			{
				explosionsubtime-=dt;
				explosiontime+= dt;
				if(explosionsubtime<=0.0f)
				{
					explosionsubtime = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat()*VIRUS_DAMAGE_TIME, 0.15f);
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_BIG_POP, 0.2f);
					// x = max(r, 0.6) * -30 falls between -30 and -18, and y falls in [-20, 20).
					// These are world coordinates, not offsets from the core.
					ExplPos[0] = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat(), 0.6f)*-30;
					ExplPos[1] = ((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f)*20.0f;
					BrisabexGameManager.EmmitEffect(ExplPos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 0, null);
					BrisabexGameManager.EmmitEffect(ExplPos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLPOSION2], 0, null);

					pPlayer.PlayerStatus.camshaketime = 0.50f;
				}
			}
		}
		else
		{
			// Reached only once explosiontime is at least 4, so the explosions of the final SPIN_2
			// finish before the 3-second end countdown begins.
			if(mainhealth<=0)
			{
				endtime-=dt;
				if(endtime<0.0f)
				{
					// Achievement counters advance (hard times only at difficulty index 2) before
					// the boss switches itself off.
					BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_SURVIVALIST, -1);
					if (BrisabexGameManager.DifficultyIndex()==2)
					{
						BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_HARDTIMES, -1);
					}
					pPlayer.PlayerStatus.AddObjectiveCount(2);
					Deactivate();
				}
			}
		}
	}
	
	public void Deactivate()
	{
		active = false;
	}
	
	/**
	 * Hit feedback at Position: the projectile's own hit effect, a fixed set of debris particles,
	 * then extras chosen by weapon. Projectiles flagged breakonhit are switched to their disappear
	 * state here.
	 */
	public void DamageEffect(BrisabexProjectile pProjectile, float[] Position)
	{
		BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[pProjectile.hiteffect], 0, null);
		if (pProjectile.breakonhit)
			pProjectile.ItemState = BrisabexProjectile.PROJECTILEDISAPEARSTATE;
		
		BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 8f, null);
		BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 6f, null);
		BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART1], 8f, null);
		BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART2], 6f, null);
		BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE1], 8f, null);
		BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE2], 6f, null);

		// Weapon 3 splits into four spread shots from the player's weapon slot 2 along the first
		// four aFireDir entries. Weapon 6 fires four projectiles from slot 5 the same way. Every
		// other weapon only plays its hit sound through PlaySoundSkip.
		switch(pProjectile.weapon)
		{
			case 3:
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pProjectile.hitsound, 0.05f);
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_BIG_POP, 0.2f);
			
				BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 0f, null);
	
					
				BrisabexPlayerWeapon pw = pPlayer.aPlayerWeapon[2];
				int i;
				for(i=0;i<4;++i)
					pw.FireSpread(Position, BrisabexProjectile.aFireDir[i], false);
			}
			break;
			
			case 4:
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip(pProjectile.hitsound);
			}
			break;
			case 5:
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip(pProjectile.hitsound);
			}
			break;
			case 6:
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pProjectile.hitsound, 0.05f);
				BrisabexPlayerWeapon pw = pPlayer.aPlayerWeapon[5];
				int i;
				for(i=0;i<4;++i)
					BrisabexGameManager.FireWeaponProjectile(Position, BrisabexProjectile.aFireDir[i], pw, 0, 0, false);
			
			}
			break;
			
			default:
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip(pProjectile.hitsound);
			}
			break;
		
		}
		
	}
	/**
	 * Per-slot jitter for small-part placement, filled in Initialize and read by Reposition.
	 */
	public float[][] RndXY;
	
	/**
	 * Applies one projectile to the active target. While either active cluster still has live
	 * parts, only those parts can be hit. After both are cleared, the active second-level part
	 * takes the damage. Each call hurts at most one target.
	 */
	public void OnDamage(float dt, BrisabexProjectile pProjectile)
	{		
		float damage = pProjectile.ProjectileDamage();
		
		if(aActiveSub3[0].activeparts != 0 || aActiveSub3[1].activeparts != 0)
		{
			int i,j;
			// The inner loop alternates between both clusters for each index. aSubParts is indexed
			// with MAX_DNAPARTS, so that constant must not exceed
			// BrisabexFinalBossSub3.MAX_SUBPARTS (both are 32).
			for(i=0;i<DNAMinigame.MAX_DNAPARTS;++i)
			{
				for(j=0;j<2;++j)
				{
					final BrisabexFinalBossSubPart pPart = aActiveSub3[j].aSubParts[i];
					// Hit radius is the part's current pulsing size, about 2.5, compared squared
					// to avoid a square root.
					float scale_sqr = pPart.Scale[0];
					scale_sqr *= scale_sqr;
					// Parts at or below zero health are skipped, so a shot passes on to the next
					// live part.
					if(pPart.health>0)
					{
						
						if(VectorMath.distanceSqr(pPart.Position, pProjectile.Position) < scale_sqr)
						{
							pPart.health-=damage;
							if(pPart.health<=0.0f)
								SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip(BrisabexGameManager.SOUND_VIRUS_POP);
						
							DamageEffect(pProjectile, pPart.Position);
							return;
						}
					}
				}
			}
			// A shot that misses every part still returns here, keeping the second-level part
			// unhittable while any cluster part lives.
			return;
		}

		// Holds the unsquared radius (12.5 plus the pulse); the test below squares it.
		final float scale_sqr = pActiveSub2.Scale[0];
		if(pActiveSub2.health>0)
		{
			if(VectorMath.distanceSqr(pActiveSub2.Position, pProjectile.Position) < scale_sqr*scale_sqr)
			{
				// The part starts at 20000 health. The block below runs once per part, because
				// later calls fail the health > 0 check.
				pActiveSub2.health-=damage;
				DamageEffect(pProjectile, pProjectile.Position);
				if(pActiveSub2.health<=0.0f)
				{
					pPlayer.PlayerStatus.AddScore(pActiveSub2.Position, 15);
					// mul is 2 on high-end CPUs, which adds the extra particle emitters below.
					final int mul = SlyRender.HIGHEND_CPU? 2 : 1;
					
				
					BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 8f, null);
					BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 6f, null);
					if(mul>1)
					{
						BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 18f, null);
						BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 16f, null);
						
					}
					BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE1], 8f, null);
					BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE2], 6f, null);
					if(mul>1)
					{
						BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE3], 10, null);
						BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE4], 13, null);
						
					}
					BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART1], 8f, null);
					BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART2], 6f, null);
					if(mul>1)
					{
						BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART3], 10, null);
						BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART4], 15, null);
						BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART5], 18, null);
					}
					
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_BIG_POP, 0.2f);
					BrisabexGameManager.EmmitEffect(pActiveSub2.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 0f, null);
					
					// A new shared blast starts only when blastupdate[3] is at or below 0. It
					// copies this position in and sets that element to 25.
					if(BrisabexGameManager.blastupdate[3]<=0.0f)
					{	
						VectorMath.copy4(pActiveSub2.Position, BrisabexGameManager.blastupdate);
						BrisabexGameManager.blastconst = 25;
						BrisabexGameManager.blastupdate[3] = BrisabexGameManager.blastconst;
					}	
					
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT, 0.05f);

					int i;
					// Fires 32 / 2 = 16 projectiles. Each direction component is drawn from [-1,
					// 1), so directions fall within a square rather than being evenly spread.
					for(i=0;i<DNAMinigame.MAX_DNAPARTS/2;++i)
					{
						FireDir[0] = (SlyRender.pSlyMain.pRandom.nextFloat()*2)-1.0f;
						FireDir[1] = (SlyRender.pSlyMain.pRandom.nextFloat()*2)-1.0f;
						BrisabexGameManager.FireProjectile(pActiveSub2.Position, FireDir, 0, 0.4f, 3.0f, false, 2, 2, BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION, BrisabexGameManager.SOUND_SPLASH_HIT, 0, true);
					}
					
					
					pPlayer.PlayerStatus.camshaketime = 1;
					// A first-level part starts at 5 health, one point per second-level part. The
					// fifth kill starts the minigame; earlier kills spin to the next slot.
					pActiveSub1.health-=1;
					if(pActiveSub1.health<=0)
					{
						ChangeState(BOSS_STATE_MINIGAME);
						pMiniGame.Activate();
					}
					else
					{
						ChangeState(BOSS_STATE_SPIN);
					}
						
				}
			}
		}
	}
	
	/**
	 * Sets the state and arms its timers. SPIN gets 72 degrees to turn, and SPIN_2 gets 50 * 1.8 =
	 * 90 degrees and starts the explosion sequence. Any other state only changes BossState.
	 */
	public void ChangeState(int newState)
	{
		BossState = newState;
		switch(BossState)
		{
			case BOSS_STATE_SPIN:
			{		
				Rotate = 72.0f;
			}
			break;
			case BOSS_STATE_SPIN_2:
			{				
				explosiontime = 0;
				// The first pop comes after at least 0.1 seconds.
				explosionsubtime = SlyRender.pSlyMain.pRandom.nextFloat();
				explosionsubtime = VectorMath.max(explosionsubtime, 0.1f);
				Rotate = FINAL_BOSS_STATEROTATE*1.8f;
			}
			break;
		}
	}
	
	
	/**
	 * Lays out the five second-level parts of pActiveSub at radius 23 using its rotation, each
	 * one's two clusters at radius 10, and 32 small parts per cluster. Every visibility flag is
	 * refreshed along the way. The spin branches call this each frame so the branch follows the
	 * turn.
	 */
	public void Reposition(BrisabexFinalBossSub1 pActiveSub, boolean rotate)
	{
		final CameraManager pCamMng = (CameraManager) SlyRender.pSlyMain.GetManager(2);
		final Camera pActiveCamera = pCamMng.GetActiveCamera();
		
		int i;
			
		float rad = pActiveSub.RotationXYZ[2]*VectorMath.C2Rad;
		
		for(i=0;i<5;++i)
		{
			final BrisabexFinalBossSub2 pSub = pActiveSub.aSub2[i];
			DirXY[0] = aSub2Offset[i][0];
			DirXY[1] = aSub2Offset[i][1];
		
			// rotate2D_XY turns DirXY in place, which is why it is reloaded from the table first.
			VectorMath.rotate2D_XY(DirXY, rad);
			
			pSub.Position[0] = pActiveSub.Position[0] + (DirXY[0]*SubOffsetScale[1]);
			pSub.Position[1] = pActiveSub.Position[1] + (DirXY[1]*SubOffsetScale[1]);
			pSub.RotationXYZ[2] = pActiveSub.RotationXYZ[2];
			
			pSub.Scale[0] = pSub.Scale[1] = pSub.bladescale[0] = pSub.bladescale[1] = SubScale[2];
			
			pSub.ToRenderObject[0] = pSub.Position[0] - pActiveCamera.Position[0];
			pSub.ToRenderObject[1] = pSub.Position[1] - pActiveCamera.Position[1];
			
			if(pSub.ToRenderObject[0] < pActiveCamera.VisX && pSub.ToRenderObject[0] > -pActiveCamera.VisX && 
					pSub.ToRenderObject[1] < pActiveCamera.VisY && pSub.ToRenderObject[1] > -pActiveCamera.VisY)
			{
				pSub.RenderAttr.attrvalue[0] = true;
			}
			else
			{
				pSub.RenderAttr.attrvalue[0] = false;
			}
			
			int j;
			for(j=0;j<2;++j)
			{
				final BrisabexFinalBossSub3 pSub3 = pSub.aSub3[j];
				// Cluster offsets are applied without rotation, so each pair keeps the same
				// diagonal placement whatever its parent's angle.
				DirXY[0] = aSub3Offset[j][0];
				DirXY[1] = aSub3Offset[j][1];
								
				pSub3.Position[0] = pSub.Position[0] + (DirXY[0]*SubOffsetScale[2]);
				pSub3.Position[1] = pSub.Position[1] + (DirXY[1]*SubOffsetScale[2]);
				pSub3.RotationXYZ[2] = pSub.RotationXYZ[2];
				
				pSub3.ToRenderObject[0] = pSub3.Position[0] - pActiveCamera.Position[0];
				pSub3.ToRenderObject[1] = pSub3.Position[1] - pActiveCamera.Position[1];
				
				if( pSub3.ToRenderObject[0] < pActiveCamera.VisX 
						&& pSub3.ToRenderObject[0] > -pActiveCamera.VisX 
						&& pSub3.ToRenderObject[1] < pActiveCamera.VisY 
						&& pSub3.ToRenderObject[1] > -pActiveCamera.VisY)
				{
					pSub3.RenderAttr.attrvalue[0] = true;
				}
				else
				{
					pSub3.RenderAttr.attrvalue[0] = false;
				}
				
				int k;
				for(k=0;k<DNAMinigame.MAX_DNAPARTS;++k)
				{
					final BrisabexFinalBossSubPart pPart = pSub3.aSubParts[k];
					
					
					DirXY[0] = RndXY[k][0];					
					// Cluster 1 mirrors the y jitter of cluster 0. Example: RndXY[k] = (0.5,
					// -0.25) gives offsets (2, -1) and (2, 1) at scale 4.
					DirXY[1] = (j==0) ? RndXY[k][1] : (RndXY[k][1]*-1);
					
					pPart.Position[0] = pSub3.Position[0]+(DirXY[0]*SubOffsetScale[3]);
					pPart.Position[1] = pSub3.Position[1]+(DirXY[1]*SubOffsetScale[3]);
					pPart.RotationXYZ[2] = pSub3.RotationXYZ[2];
					
					pPart.bladescale[0] = pPart.Scale[0] = pPart.bladescale[1] = pPart.Scale[1] = SubScale[3];
	
					pPart.ToRenderObject[0] = pPart.Position[0] - pActiveCamera.Position[0];
					pPart.ToRenderObject[1] = pPart.Position[1] - pActiveCamera.Position[1];
					if( pPart.ToRenderObject[0] < pActiveCamera.VisX && pPart.ToRenderObject[0] > -pActiveCamera.VisX && 
							pPart.ToRenderObject[1] < pActiveCamera.VisY && pPart.ToRenderObject[1] > -pActiveCamera.VisY)
					{
						pPart.RenderAttr.attrvalue[0] = true;
					}
					else
					{
						pPart.RenderAttr.attrvalue[0] = false;
					}		
				}		
			}
		}
	}
	
	
	
	/**
	 * Advances the current state, then calls Explosions and, if running, the minigame.
	 * BOSS_STATE_MINIGAME has no branch, so no part updates while the minigame plays.
	 */
	@Override
	public void OnUpdate(float dt) 
	{	
		if(!active)
			return;
		
		final CameraManager pCamMng = (CameraManager) SlyRender.pSlyMain.GetManager(2);
		final Camera pActiveCamera = pCamMng.GetActiveCamera();
		
		int i,j;
		
		switch(BossState)
		{
			case BOSS_STATE_ACTIVE:
			{
				// In this state only the active first-level part, the active second-level part and
				// its two ring neighbours update.
				pActiveSub1.Update(dt);
				pActiveSub2.Update(dt);
				
				// Neighbour slots on the five-slot ring, wrapped with VectorMath.wrap over 0..4.
				int prevIdx = VectorMath.wrap(pActiveSub2.index-1, 0, 4);
				int nextIdx = VectorMath.wrap(pActiveSub2.index+1, 0, 4);
						
				pActiveSub1.aSub2[prevIdx].Update(dt);
				pActiveSub1.aSub2[nextIdx].Update(dt);
				
				if(damagetime>0.0f)
				{
					damagetime -= dt;
				}
				// While the player is left of x = -4.5, a pickup of kind 24 is added from the core
				// every 0.175 to 0.525 seconds (random * 0.35 + 0.175).
				if(pPlayer.Position[0]<-4.5f && damagetime<=0)
				{
					damagetime = (SlyRender.pSlyMain.pRandom.nextFloat()*VIRUS_DAMAGE_TIME)+VIRUS_DAMAGE_TIME*0.5f;
					BrisabexGameManager.pPlayer.AddPickup(24, Position, this); 
				}
			}
			break;
			case BOSS_STATE_SPIN:
			{
				for(i=0;i<4;++i)
				{
					final BrisabexFinalBossSub1 pSub = aSubPart1[i];
					pSub.Update(dt);
					
					for(j=0;j<5;++j)
					{
						pSub.aSub2[j].Update(dt);
					}
				}
								
				// Each frame turns the active part by 50 * dt. On the last frame Rotate has gone
				// negative, and 50 * dt + Rotate is exactly the remainder, so the total is 72
				// degrees. Example at dt 0.5: steps of 25, 25, then 22.
				if(Rotate>0.0f)
				{
					Rotate-=FINAL_BOSS_STATEROTATE*dt;
					
					if(Rotate<=0.0f)
					{
						pActiveSub1.RotationXYZ[2] += (FINAL_BOSS_STATEROTATE*dt)+Rotate;
						Reposition(pActiveSub1, true);

						// Once the turn is done the next slot becomes the target, with fresh
						// cluster spawn delays.
						activesub2IDX++;
						activesub2IDX = VectorMath.wrap(activesub2IDX, 0, 4);
						pActiveSub2 = pActiveSub1.aSub2[activesub2IDX];
						aActiveSub3[0] = pActiveSub2.aSub3[0];
						aActiveSub3[1] = pActiveSub2.aSub3[1];
					
						aActiveSub3[0].firerate = 6.0f;
						aActiveSub3[1].firerate = 3.75f;
						
						BossState = BOSS_STATE_ACTIVE;
					}
					else
					{
						pActiveSub1.RotationXYZ[2] += FINAL_BOSS_STATEROTATE*dt;
						Reposition(pActiveSub1, true);
					}
				}
			}
			break;
			case BOSS_STATE_SPIN_2:
			{
				for(i=0;i<4;++i)
				{
					final BrisabexFinalBossSub1 pSub = aSubPart1[i];
					pSub.Update(dt);
					
					for(j=0;j<5;++j)
					{
						pSub.aSub2[j].Update(dt);
					}
				}
				
				// Same countdown scheme over 90 degrees, but the core turns. Each frame every
				// first-level part is placed on the rotated ring with its own rotation held at 0,
				// then its children are laid out.
				if(Rotate>0.0f)
				{
					Rotate-=FINAL_BOSS_STATEROTATE*dt;
					
					if(Rotate<=0.0f)
					{
						RotationXYZ[2] += (FINAL_BOSS_STATEROTATE*dt)+Rotate;
						
						
						// Moves on to the next first-level part, wrapped with VectorMath.wrap over
						// 0..3, starting again at its slot 0.
						activesub1IDX++;
						activesub1IDX = VectorMath.wrap(activesub1IDX, 0, 3);
						
						activesub2IDX = 0;
						pActiveSub1 =  aSubPart1[activesub1IDX];
						pActiveSub1.RotationXYZ[2] = 0;
						pActiveSub2 = pActiveSub1.aSub2[activesub2IDX];
						aActiveSub3[0] = pActiveSub2.aSub3[0];
						aActiveSub3[1] = pActiveSub2.aSub3[1];
					
						aActiveSub3[0].firerate = 6.0f;
						aActiveSub3[1].firerate = 3.75f;
						
						BossState = BOSS_STATE_ACTIVE;
					}
					else
					{
						RotationXYZ[2] += FINAL_BOSS_STATEROTATE*dt;
						
						float rad = RotationXYZ[2]*VectorMath.C2Rad;
						
						for(i=0;i<4;++i)
						{
							final BrisabexFinalBossSub1 pSub = aSubPart1[i];
							DirXY[0] = aSub1Offset[i][0];
							DirXY[1] = aSub1Offset[i][1];
							
							VectorMath.rotate2D_XY(DirXY, rad);
							
							pSub.Position[0] = Position[0] + (DirXY[0]*SubOffsetScale[0]);
							pSub.Position[1] = Position[1] + (DirXY[1]*SubOffsetScale[0]);
							pSub.RotationXYZ[2] = 0;
							
							pSub.ToRenderObject[0] = pSub.Position[0] - pActiveCamera.Position[0];
							pSub.ToRenderObject[1] = pSub.Position[1] - pActiveCamera.Position[1];
							
							if(pSub.ToRenderObject[0] < pActiveCamera.VisX && pSub.ToRenderObject[0] > -pActiveCamera.VisX && 
									pSub.ToRenderObject[1] < pActiveCamera.VisY && pSub.ToRenderObject[1] > -pActiveCamera.VisY)
							{
								pSub.RenderAttr.attrvalue[0] = true;
							}
							else
							{
								pSub.RenderAttr.attrvalue[0] = false;
							}
							
							Reposition(pSub, false);
						}
					}
				}
			}
			break;
		}
		
		
		// Runs in every state, so the explosion and end sequences continue through and after the
		// spins.
		Explosions();
		
		if(pMiniGame.active)		
			pMiniGame.Update(dt);
	}

	/**
	 * Draws nothing once mainhealth is 0. While the minigame runs, it is drawn instead of the
	 * boss. Otherwise one batch holds the core, the active branch and, outside ACTIVE, the other
	 * visible first-level parts with their children.
	 */
	@Override
	public void OnRender() 
	{	
		if(!active || mainhealth<=0)
			return;
			
		
		if(pMiniGame.active)
		{
			pMiniGame.Render();
		}	
		else
		{
			GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, objectid, false);
		
			// Blade layer first, then the body with the core's rotation.
			GeometryBuffer.pGeoBatch.Vertices(Position, bladescale, bladespin[0]);
			GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_BLADE].texture, Color);
			
			GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS].texture, Color);
			
			int i,j;
			if(BossState == BOSS_STATE_ACTIVE)
			{
				pActiveSub1.Render();
			}
			else
			{
				pActiveSub1.Render();
				for(i=0;i<4;++i)
				{
					BrisabexFinalBossSub1 pSub = aSubPart1[i];
					// The active part was drawn above, so it is skipped here.
					if(pSub.index == pActiveSub1.index)
						continue;
					
					if(pSub.RenderAttr.attrvalue[0])
					{
						pSub.Render();
					}	
					
					for(j=0;j<5;++j)
					{
						BrisabexFinalBossSub2 pSub2 = pSub.aSub2[j];
						
						if(pSub2.health>0 && pSub2.RenderAttr.attrvalue[0])
						{
							pSub2.Render();
						}	
						
						int k;
						for(k=0;k<2;++k)
						{
							BrisabexFinalBossSub3 pSub3 = pSub2.aSub3[k];
							if(pSub3.RenderAttr.attrvalue[0])
							{
								pSub3.Render();
							}	
						}
					}
				}
			}
					
			GeometryBuffer.pGeoBatch.EndBatch();
		}	
	}



	/**
	 * Timed matching game played between first-level parts: the player drags pieces onto
	 * destinations of the matching type placed along a generated strand. Activate builds a round
	 * from the player's objective count, Update handles input and the timer, and Render draws it.
	 * A win hands control back through pBoss.
	 */
	public class DNAMinigame
	{
		/**
		 * Piece pool size; the boss also uses it as the small-part slot count for jitter and
		 * damage loops.
		 */
		public static final int MAX_DNAPARTS		= 32;
		public static final int MAX_DNADESTINATION	= 10;
		public static final int MAX_DNASRTANDS 		= 256;
		
		public static final float OFFSETSCALE 		= 4.0f;

		/**
		 * Time limit and destination count per round, both indexed by minigameidx within 0..4.
		 */
		public float[] aTimer = {25.0f,35.0f,45.0f,55.0f,65.0f};
		public int[] aObjective = {3, 5, 7, 9, 10};
		
		public int minigameidx = 0;
		
		public BrisabexPlayer pPlayer;
		public float timer = 0;
		public int objective = 0;
		/**
		 * Destinations still to fill; reaching 0 wins the round.
		 */
		public int objectiveend = 0;
		public boolean active = false;
		
		public DNAObject[] aDNAParts;
		public DNAObject[] aDNADestination;
		public RenderObject[] aDNAStrands;
		public BrisabexFinalBoss pBoss;
		
		public UIText TimerText;
		
		/**
		 * Scratch vector reused for strand steps and player-to-piece offsets.
		 */
		public float[] newMoveDir = {0,0,0,0};
		/**
		 * Number of strand segments built by Activate. Segments 1..maxdnastrands are drawn and
		 * animated; segment 0 only anchors the path.
		 */
		public int maxdnastrands = 0;
		
		public float[] TimerPos = {0, 18.0f, 0, 0};
		public float[] TimerScale = {1.0f, 1.0f, 1.0f};
		public float[] TimerColorMax = {0,1,0,1};
		public float[] TimerColorMin = {1,0,0,1};
		public float[] TimerColor = {1,1,1,1};
		
		public float[] BackScale = 		{50, 50, 50};
		public float[] BackScale2 = 		{50, 50, 50};
		public float[] BackScale3 = 		{80, 56, 10};
		public float[] BackColor = 		{1.0f, 1.0f, 1.0f, 0.25f};
		public float[] BackColor2 = 		{1.0f, 1.0f, 1.0f, 0.50f};
		public float[] BackColor3 = 		{1.0f, 1.0f, 1.0f, 1.00f};
		
		/**
		 * True from the moment the timer goes negative until the 5-second penalty ends; pieces
		 * drift home meanwhile.
		 */
		boolean failstate = false;
		
		
		/**
		 * Allocates every pool once: 32 pieces, 10 destinations and 256 strand segments, all on
		 * render layer 5.
		 */
		public void Initalize()
		{
			aDNAParts = new DNAObject[MAX_DNAPARTS];
			
			int i;
			for(i=0;i<MAX_DNAPARTS;++i)
			{
				aDNAParts[i] = new DNAObject(SlyRender.pSlyMain.pRender, 5);
			}
			
			aDNADestination = new DNAObject[MAX_DNADESTINATION];
			for(i=0;i<MAX_DNADESTINATION;++i)
			{
				aDNADestination[i] = new DNAObject(SlyRender.pSlyMain.pRender, 5);
			}
			
			aDNAStrands = new RenderObject[MAX_DNASRTANDS];
			for(i=0;i<MAX_DNASRTANDS;++i)
			{
				aDNAStrands[i] = new DNAObject(SlyRender.pSlyMain.pRender, 5);
			}
			
			TimerText = new UIText(SlyRender.pSlyMain.pRender, 0); 
			TimerText.SetupText(0.00f, 0.825f, 16.0f, 32.0f, VectorMath.CWhite, 0);	

		}
		
		/**
		 * Starts a round. It heals the player, drops the held piece and flu viruses, then scatters
		 * pieces, lays out destinations and builds the strand between them.
		 */
		public void Activate()
		{
			// Health rises by 100 per levelloop, clamped to [0, 100 * upgrade value 3].
			BrisabexGameManager.pPlayer.PlayerStatus.health = VectorMath.clamp(BrisabexGameManager.pPlayer.PlayerStatus.health+(100.0f*BrisabexGameManager.pPlayer.PlayerStatus.levelloop), 0.0f, 100.0f * BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(3));
			
			//clear map of object
			pPlayer.pDNAObject = null;
			int i;
			for (i=0;i<BrisabexGameManager.CMAXFLUVIRUS;++i)
			{
				BrisabexFluVirus pFV = BrisabexGameManager.aFluVirus[i];
				// Every flu virus takes 10000 damage.
				pFV.OnDamage(SlyRender.pSlyMain.pTimer.GetDeltaTime(2), pFV.Position, 10000);
			}
			
			active = true;
			// The round index follows the player's objective count, which must stay within 0..4 to
			// index aTimer and aObjective. Example: a count of 0 gives 25 seconds and 3
			// destinations.
			minigameidx = BrisabexGameManager.pPlayer.PlayerStatus.objectivecount;
			timer = aTimer[minigameidx];
			objective = aObjective[minigameidx];
			objectiveend = objective;
			
				
			for(i=0;i<MAX_DNAPARTS;++i)
			{
				// Pieces scatter around (15, 2.5), with x within plus or minus 4 and y within plus
				// or minus 8. InitPos keeps that spot for drifting back.
				aDNAParts[i].Position[0] = 15.0f + (((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f)*OFFSETSCALE); 
				aDNAParts[i].Position[1] = 2.5f + (((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f)*OFFSETSCALE*2); 
				
				aDNAParts[i].InitPos[0] = aDNAParts[i].Position[0];
				aDNAParts[i].InitPos[1] = aDNAParts[i].Position[1];				
				
				aDNAParts[i].RotationXYZ[2] = SlyRender.pSlyMain.pRandom.nextFloat()*360.0f;
				// Piece types are 10..13. The first objective pieces are overwritten below to
				// match a destination, so every destination has a matching piece.
				aDNAParts[i].type = SlyRender.pSlyMain.pRandom.nextInt(4)+10;
				
				aDNAParts[i].Scale[0] = aDNAParts[i].Scale[1] = aDNAParts[i].Scale[2] = 1.5f;
				aDNAParts[i].connected = false;
				
				// Scale[2] is not a size here: Update uses it as spin speed, between 11.25 and 25
				// degrees per second.
				aDNAParts[i].Scale[2] = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat(),0.45f)*25;
			}
			
			// Vertical spacing of destinations. Example: objective 3 gives (32 - 4) / 3 = 9.33, so
			// y = -14, -4.67, 4.67.
			float offset = (MAX_DNAPARTS-4.0f)/(float)(objective);
						
			float yoffset = -14.0f;
			for(i=0;i<objective;++i)
			{
				// x = -10 (integer 32 / 3) + (objective - i) * offset * 0.3, plus up to 4 of
				// jitter, so earlier destinations sit further right. For objective 3, i = 0 gives
				// -10 + 8.4 = -1.6 before jitter.
				aDNADestination[i].Position[0] = -(MAX_DNAPARTS/3) + ((float)(objective-i)*offset*0.3f) + (((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f)*OFFSETSCALE);
				aDNADestination[i].Position[1] = yoffset;
				
				yoffset += offset;
				
				aDNADestination[i].type = SlyRender.pSlyMain.pRandom.nextInt(4);
				aDNAParts[i].type = aDNADestination[i].type+10;
				
				aDNADestination[i].RotationXYZ[2] = 0.0f;
				// Types 0 and 2 end at 360 degrees, and types 1 and 3 at 180.
				switch(aDNADestination[i].type)
				{
					case 0:
					{
						aDNADestination[i].RotationXYZ[2] = 180.0f;
					}
					break;

					case 2:
					{
						aDNADestination[i].RotationXYZ[2] = 180.0f;
					}
					break;
				}
				aDNADestination[i].RotationXYZ[2] += 180.0f;
				
				aDNADestination[i].Scale[0] = aDNADestination[i].Scale[1] = aDNADestination[i].Scale[2] = 1.5f;
				
				aDNADestination[i].connected = false;
			}
			
			
			yoffset = -14.0f;
			// The path first heads from destination 0 to destination 1, which needs objective of
			// at least 2; every aObjective entry is at least 3.
			int objidx = 1;
			newMoveDir[0] = aDNADestination[objidx].Position[0]-aDNADestination[objidx-1].Position[0];
			newMoveDir[1] = aDNADestination[objidx].Position[1]-aDNADestination[objidx-1].Position[1];
			VectorMath.normalize(newMoveDir);
			
			maxdnastrands = 0;
			
			aDNAStrands[0].Position[0] = aDNADestination[0].Position[0];
			aDNAStrands[0].Position[1] = aDNADestination[0].Position[1];
			// Builds the strand path in unit steps from destination 0. It heads toward the next
			// destination and switches target once yoffset passes its y. The return leaves
			// Activate once the last destination is reached, so maxdnastrands holds the number of
			// steps built, at most 255.
			for(i=1;i<MAX_DNASRTANDS;++i)
			{
				if(yoffset>aDNADestination[objidx].Position[1]) 
				{
					objidx++;
					if(objidx==objective)
						return;
					newMoveDir[0] = aDNADestination[objidx].Position[0]-aDNADestination[objidx-1].Position[0];
					newMoveDir[1] = aDNADestination[objidx].Position[1]-aDNADestination[objidx-1].Position[1];
					VectorMath.normalize(newMoveDir);
				}	
				aDNAStrands[i].Position[0] = aDNAStrands[i-1].Position[0]+newMoveDir[0];
				aDNAStrands[i].Position[1] = aDNAStrands[i-1].Position[1]+newMoveDir[1];
				
				yoffset += newMoveDir[1];
			
				VectorMath.vectorset(aDNAStrands[i].Color, 0.0196f, 1, 0.0980f, 0.9019f);
				
				aDNAStrands[i].RotationXYZ[2] = SlyRender.pSlyMain.pRandom.nextFloat()*360.0f;
				aDNAStrands[i].Scale[0] = aDNAStrands[i].Scale[1] = 1;
				// Scale[2] again holds spin speed, here 5 to 20 degrees per second.
				aDNAStrands[i].Scale[2] = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat(),0.25f) * 20;
				
				maxdnastrands++;
			}
			
			
		}
		
		/**
		 * Ends the round and puts the player back at the origin.
		 */
		public void Deactivate()
		{
			active = false;
			pPlayer.Position[0] = 0;
			pPlayer.Position[1] = 0;
			
		}
		
		/**
		 * Per-frame round logic. The timer uses timer channel 2's delta, while motion uses dt.
		 * Only the first objective * 2 pieces take part, e.g. 6 pieces for 3 destinations.
		 */
		public void Update(float dt)
		{
			final float dt2 = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
						
			timer -= dt2;
			int i;
			
			final int maxparts = objective*2;
			
			// A timeout clears every link and lets pieces drift home. After 5 more seconds the
			// round restarts with a full timer and objectiveend restored.
			if(timer<0.0f)
			{
				failstate = true;
				for(i=0; i<maxparts; ++i)
				{
					final DNAObject ro = aDNAParts[i];
					ro.connected = false;
					ro.timer = -1.0f;
				}
				int j;
				for(j=0; j<objective; ++j)
				{
					DNAObject ro = aDNADestination[j];
					ro.connected = false;			
				}
				
				if(timer<-5.0f)
				{
					timer = aTimer[minigameidx];
					failstate = false;
					objectiveend = objective;
				}
			}
			
			for(i=0; i<maxparts; ++i)
			{
				final DNAObject ro = aDNAParts[i];
				
				if(failstate)
				{
					ro.Position[0] = VectorMath.lerp(ro.Position[0], ro.InitPos[0], 0.01f);
					ro.Position[1] = VectorMath.lerp(ro.Position[1], ro.InitPos[1], 0.01f);
					continue;
				}	
				
				// Input is processed only while GamePlayActive is 1. Connected pieces skip this
				// block and stay on their destination.
				if(BrisabexGameManager.GamePlayActive==1)
				{
					if(!ro.connected)
					{
						newMoveDir[0] = ro.Position[0] - pPlayer.Position[0];
						newMoveDir[1] = ro.Position[1] - pPlayer.Position[1];
										
						float dist = 4.5f;
						// The value from normalizeL is capped at 4.5, so length < dist holds only
						// for pieces closer than that.
						float length = VectorMath.min(VectorMath.normalizeL(newMoveDir), dist);
						
						// While pPlayer.FireDir[3] is positive, the first piece found in range
						// becomes the held piece, and only that piece follows the player.
						if(pPlayer.FireDir[3]>0)
						{							
							if(length<dist)
							{
								if(pPlayer.pDNAObject==null)
								{
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_ITEM_HEALTH, 0.7f, 0.05f);
									pPlayer.pDNAObject = ro;
								}
								
								if(pPlayer.pDNAObject==ro)
								{
									
									// The held piece targets a point at player scale * 1.15 from
									// the player, along the fire direction with x flipped. It
									// eases there at 7.5 * dt per frame.
									ro.MoveDir[0] = pPlayer.FireDir[0];
									ro.MoveDir[1] = pPlayer.FireDir[1];
									ro.MoveDir[2] = 0;
									VectorMath.normalizeXY(ro.MoveDir);
									ro.MoveDir[0] *= -1;
									
									float scale = pPlayer.Scale[0]*1.15f;
									ro.MoveDir[0] *= scale;
									ro.MoveDir[1] *= scale;

									ro.Position[2] = pPlayer.Position[0]+ro.MoveDir[0]; 
									ro.Position[3] = pPlayer.Position[1]+ro.MoveDir[1]; 
									
									ro.Position[0] = VectorMath.lerp(ro.Position[0], ro.Position[2], 7.5f*dt);
									ro.Position[1] = VectorMath.lerp(ro.Position[1], ro.Position[3], 7.5f*dt);
								}
								// Any piece in range, held or not, has its timer refilled to 5
								// seconds, delaying its drift home.
								ro.timer = 5.0f;
							}
						}
						else
						{
							// When FireDir[3] is not positive the held piece is released.
							pPlayer.pDNAObject = null;
						}
						
						// Once the timer reaches 0, the piece moves 1% of the remaining distance
						// toward home each frame.
						ro.timer = VectorMath.max(ro.timer-dt2, 0.0f);
						if(ro.timer<=0.0f)
						{
							ro.Position[0] = VectorMath.lerp(ro.Position[0], ro.InitPos[0], 0.01f);
							ro.Position[1] = VectorMath.lerp(ro.Position[1], ro.InitPos[1], 0.01f);
						}
					
						aDNAParts[i].RotationXYZ[2] += aDNAParts[i].Scale[2]*dt; 
						aDNAParts[i].RotationXYZ[2] = aDNAParts[i].RotationXYZ[2]>360.0f ? aDNAParts[i].RotationXYZ[2]-360.0f : aDNAParts[i].RotationXYZ[2];
						
						int j;
						for(j=0; j<objective; ++j)
						{		
							// A piece connects when its squared distance is below 5 (about 2.24
							// units), its type minus 10 equals the destination type and the
							// destination is free; it then snaps onto the destination.
							if(VectorMath.distanceSqrXY(aDNAParts[i].Position, aDNADestination[j].Position)<5.0f)
							{
								if((aDNAParts[i].type-10)==aDNADestination[j].type)
								{
									if(aDNADestination[j].connected==false)
									{
										SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST, 0.2f);
										BrisabexGameManager.EmmitEffect(aDNAParts[i].Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 0, null);
										BrisabexGameManager.EmmitLensFlare(aDNAParts[i], BrisabexGameManager.aLensFlareData[0], 0.35f);
										pPlayer.pDNAObject = null;				
										aDNAParts[i].connected = true;			
										aDNADestination[j].connected = true;						
										aDNAParts[i].Position[0] = aDNADestination[j].Position[0];
										aDNAParts[i].Position[1] = aDNADestination[j].Position[1];
										aDNAParts[i].RotationXYZ[2] = aDNADestination[j].RotationXYZ[2];
										objectiveend--;
										
										// A win ends the round, costs the boss one health and
										// starts SPIN_2; the remaining whole seconds go to
										// AddScoreCustom.
										if(objectiveend<=0)
										{
											Deactivate();
											
											minigameidx++;
											pBoss.mainhealth--;
											if (pBoss.mainhealth>0)
												pPlayer.PlayerStatus.AddObjectiveCount(2);
											pBoss.ChangeState(BrisabexFinalBoss.BOSS_STATE_SPIN_2);
											pBoss.pPlayer.PlayerStatus.AddScoreCustom(pBoss.pPlayer.Position, 15, (int)(timer));
											
											
										}
									}
								}
							}
						}
					}
				}
			}
			
			// Segments pulse with a phase of i * 10, so neighbours differ. The amplitude is 4 *
			// 0.03 = 0.12 times the timer multiplier.
			float sintime = SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime*10.0f;
			for(i=1; i<=maxdnastrands; ++i)
			{
				final RenderObject ro = aDNAStrands[i];
				
				float scaleval = (float) Math.sin((i*10.0f)+sintime)*0.03f*SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier;
				ro.Scale[0] = 1.0f+(4.0f*scaleval);
				ro.Scale[1] = 1.0f+(4.0f*scaleval);
				
				ro.RotationXYZ[2] += ro.Scale[2]*dt; 
				ro.RotationXYZ[2] = ro.RotationXYZ[2]>360.0f ? ro.RotationXYZ[2]-360.0f : ro.RotationXYZ[2];
			}
		}
		
		/**
		 * Closes whatever batch is open, then draws the dimmed background, the strand, pieces and
		 * destinations in their own batches, a frame, and the countdown text.
		 */
		public void Render()
		{
			GeometryBuffer.pGeoBatch.EndBatch();
			SlyRender.pSlyMain.pCanvas.DrawRectangle(VectorMath.CVector0, BackScale2, VectorMath.CVector0, BackColor, SlyRender.pSlyMain.pResourceMng.GetTexture(18));
			
			GeometryBatch.AlphaMode = 0;
			GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, 8753677, false);
			int i;
			for(i=1; i<=maxdnastrands; ++i)
			{
				final RenderObject ro = aDNAStrands[i];

				GeometryBuffer.pGeoBatch.Vertices(ro.Position, ro.Scale, ro.RotationXYZ);
				GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_COLORMATCH].texture, ro.Color);
			}			
			GeometryBuffer.pGeoBatch.EndBatch();						
			
			GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, 8753678, false);

			final int maxparts = objective*2;
			for(i=0; i<maxparts; ++i)
			{
				final DNAObject ro = aDNAParts[i];

				
				GeometryBuffer.pGeoBatch.Vertices(ro.Position, ro.Scale, ro.RotationXYZ);
				
				// Pieces store type + 10, so the offset is removed to pick the texture.
				switch(ro.type-10)
				{
					case 0:
					{
						GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_DNA_A].texture, ro.Color);
					}
					break;
					case 1:
					{
						GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_DNA_T].texture, ro.Color);
					}
					break;
					case 2:
					{
						GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_DNA_C].texture, ro.Color);
					}
					break;
					case 3:
					{
						GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_DNA_G].texture, ro.Color);
					}
					break;
				}
			}

			
			for(i=0; i<objective; ++i)
			{
				final DNAObject ro = aDNADestination[i];

				GeometryBuffer.pGeoBatch.Vertices(ro.Position, ro.Scale, ro.RotationXYZ);
				
				// Each destination shows the partner of its matching piece's texture: A with T,
				// and C with G.
				switch(ro.type)
				{
					case 0:
					{
						GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_DNA_T].texture, ro.Color);
					}
					break;
					case 1:
					{
						GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_DNA_A].texture, ro.Color);
					}
					break;
					case 2:
					{
						GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_DNA_G].texture, ro.Color);
					}
					break;
					case 3:																												 
					{
						GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_DNA_C].texture, ro.Color);
					}
					break;
				}
			}				
			
			GeometryBuffer.pGeoBatch.EndBatch();	
			
			SlyRender.pSlyMain.pCanvas.DrawRectangle(VectorMath.CVector0, BackScale2, VectorMath.CVector0, BackColor, SlyRender.pSlyMain.pResourceMng.GetTexture(18));

			// GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
			SlyRender.pGL.glBlendFunc(770, 771);
			SlyRender.pSlyMain.pCanvas.DrawRectangle(VectorMath.CVector0, BackScale3, 2);
			
			// Within each second, lerp climbs from near 0 to 1 as time nears the next whole value,
			// so the digit grows to double size and fades in. Green follows time / limit, shifting
			// the text from yellow to red.
			final float time = VectorMath.max(timer,0.0f);
			final float lerp = 1.0f-(time%1.0f);
			final float sizelerp = 1.0f+lerp;
			final float lerpval = time/aTimer[minigameidx];
			
			TimerText.SetText((int)time);
			TimerText.SetupText(0.0f, 0.6f, 16.0f * sizelerp, 32.0f * sizelerp, VectorMath.CWhite, 0);		

			TimerText.TextColor[0] = 1.0f;
			TimerText.TextColor[1] = 1.0f*lerpval;
			TimerText.TextColor[2] = 0.0f;
			TimerText.TextColor[3] = 1.0f*lerp;
			
			if(timer>0)
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(TimerText);
			
		}
		
		public void Reset()
		{
			// Activate reads minigameidx again from objectivecount, so this zero is replaced on
			// the next start.
			minigameidx = 0;
			Deactivate();
		}
	}
	
	/**
	 * Piece, destination or strand segment of the minigame. InitPos is a piece's home, MoveDir and
	 * Position[2..3] hold the held-piece target, and timer delays the drift home. Type is 0..3 for
	 * destinations and 10..13 for pieces.
	 */
	class DNAObject extends RenderObject
	{
		public float[] InitPos = {0,0};
		public float[] MoveDir = {0,0,0,0};
		public float timer;
		public boolean connected;

		public int type;
		
		DNAObject(SlyRender Render, int renderLayer)
		{
			super(Render, renderLayer);
		}
	}
	
	/**
	 * First-level part: owns five second-level parts and 5 health, one point per second-level
	 * part.
	 */
	class BrisabexFinalBossSub1 extends RenderObject
	{
		public BrisabexFinalBossSub2[] aSub2;
		public BrisabexFinalBoss pBoss;
		public int index = 0;
		public Rectangle pRect;

		public float[][] bladespin = {
				{0.0f, 0.0f, 0.0f},
				{0.0f, 0.0f, 0.0f}};
		public float[] bladescale = {1.0f, 1.0f, 1.0f};
		public float health = 5.0f;
		
		BrisabexFinalBossSub1(SlyRender Render, int renderlayer)
		{
			super(Render, renderlayer);
		}
		
		public void Intialize(int idx, Rectangle pRectangle, BrisabexFinalBoss pB)
		{
			index = idx;
			pBoss = pB;
			pRect = pRectangle;
			
			aSub2 = new  BrisabexFinalBossSub2[5];
			int i;
			for(i=0;i<5;++i)
			{
				aSub2[i] = new  BrisabexFinalBossSub2(pRender, renderlayer);
				aSub2[i].Intialize(i, pRectangle, pBoss);
			}
		}
	
		/**
		 * Pulses the body around size 30 by up to 0.13 times the multiplier, with a phase of index
		 * * 10. The blade turns at 150 and the body at -75 degrees per second, wrapping after a
		 * full turn.
		 */
		public void UpdateCommon(float dt)
		{
			float sinval = (float) Math.sin((SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime*10.0f)+(index*10.0f))*0.13f*SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier;
            this.Scale[0] = SubScale[1] + sinval;
            this.Scale[1] = SubScale[1] + sinval;
            
            this.bladespin[0][2] += dt*150.0f;
            if(this.bladespin[0][2]>360.0f)
            	this.bladespin[0][2] -= 360.0f;
            
            this.bladespin[1][2] -= (dt*150.0f)*0.5f;
            if(this.bladespin[1][2]<-360.0f)
            	this.bladespin[1][2] += 360.0f;
			
		}

		/**
		 * In ACTIVE, sin(time * 5) * 0.1 is added to y each frame, so the part bobs. The spin
		 * states animate without bobbing, and other states change nothing.
		 */
		public void Update(float dt) 
		{			
			switch(pBoss.BossState)
			{
				case BOSS_STATE_ACTIVE:
				{	
					UpdateCommon(dt);
					Position[1] += VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)*5.0f)*0.1f*SlyRender.pSlyMain.pTimer.GetMultiplier(2);
				}
				break;
				case BOSS_STATE_SPIN:
				{	
					UpdateCommon(dt);		
				}	
				break;
				case BOSS_STATE_SPIN_2:
				{	
					UpdateCommon(dt);					
				}	
				break;
			}
		}

		/**
		 * While alive it also draws its living second-level parts and their clusters; at 0 health
		 * only its own blade and body are drawn.
		 */
		public void Render() 
		{							
			if(health>0)
			{
				GeometryBuffer.pGeoBatch.Vertices(Position, bladescale, bladespin[0]);
				GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_BLADE].texture, Color);
				
				GeometryBuffer.pGeoBatch.Vertices(Position, Scale, bladespin[1]);
				GeometryBuffer.pGeoBatch.AddToBatch(pRect.texture, Color);
				
				int i, j;
				for(i=0;i<5;++i)
				{
					final BrisabexFinalBossSub2 pSub = aSub2[i];
					if(pSub.health>0)
					{
					
						GeometryBuffer.pGeoBatch.Vertices(pSub.Position, pSub.bladescale, pSub.bladespin[0]);
						GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_BLADE].texture, pSub.Color);
						
						GeometryBuffer.pGeoBatch.Vertices(pSub.Position, pSub.Scale, pSub.bladespin[1]);
						GeometryBuffer.pGeoBatch.AddToBatch(pSub.pRect.texture, pSub.Color);
						for(j=0;j<2;++j)
						{
							BrisabexFinalBossSub3 pSub3 = pSub.aSub3[j];
							
							pSub3.Render();
						}
					}
				}
				return;
			}
			
			GeometryBuffer.pGeoBatch.Vertices(Position, bladescale, bladespin[0]);
			GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_BLADE].texture, Color);
			
			GeometryBuffer.pGeoBatch.Vertices(Position, Scale, bladespin[1]);
			GeometryBuffer.pGeoBatch.AddToBatch(pRect.texture, Color);
		}
		
		/**
		 * Refills this part and its whole subtree.
		 */
		public void Reset()
		{		
			health = 5.0f;
			
			int i;
			for(i=0;i<5;++i)
			{
				aSub2[i].Reset();
			}
		}

	}
	
	/**
	 * Second-level part with 20000 health and two clusters; it fires mucus bursts once both
	 * clusters are cleared.
	 */
	class BrisabexFinalBossSub2 extends RenderObject
	{
		public static final float MAX_SUB2_HEALTH 			= 20000.0f;
		public static final float BOSS_MUCUS_FIRERATE 		= 0.35f;
		
		public BrisabexFinalBossSub3[] aSub3;
		public BrisabexFinalBoss pBoss;
		public int index;
		
		public float[][] bladespin = {
				{0.0f, 0.0f, 0.0f},
				{0.0f, 0.0f, 0.0f}};
		
		public float[] bladescale = {1.0f, 1.0f, 1.0f};
		public Rectangle pRect;
		/**
		 * Stays 0 until Reset; first-level parts and OnRender skip drawing it at 0.
		 */
		public float health = 0;

		public float firerate;
		public float firewait;
		
		BrisabexFinalBossSub2(SlyRender Render, int renderlayer)
		{
			super(Render, renderlayer);
		}
		
		public void Intialize(int idx, Rectangle pRectangle, BrisabexFinalBoss pB)
		{
			index = idx;
			pBoss = pB;
			pRect = pRectangle;
			
			aSub3 = new BrisabexFinalBossSub3[2];
			int i;
			for(i=0;i<2;++i)
			{
				aSub3[i] = new BrisabexFinalBossSub3(pRender, renderlayer);
				aSub3[i].Initalize(i, pRectangle, pBoss);
			}
		}
		
	
		
		/**
		 * Same pulse and spins as the first level, around size 12.5, then updates both clusters.
		 */
		public void UpdateCommon(float dt)
		{
			float sinval = (float) Math.sin((SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime*10.0f)+(index*10.0f))*0.13f*SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier;
            this.Scale[0] = SubScale[2] + sinval;
            this.Scale[1] = SubScale[2] + sinval;
            
            this.bladespin[0][2] += dt*150.0f;
            if(this.bladespin[0][2]>360.0f)
            	this.bladespin[0][2] -= 360.0f;
            
            this.bladespin[1][2] -= (dt*150.0f)*0.5f;
            if(this.bladespin[1][2]<-360.0f)
            	this.bladespin[1][2] += 360.0f;
            
            int i;
            for(i=0;i<2;++i)
			{
				aSub3[i].Update(dt);
			}
		}
		
		boolean firetype = false;
		
		public float[] FireDir = {0,0,0,0};
		
		public void Update(float dt) 
		{			
			switch(pBoss.BossState)
			{
				case BOSS_STATE_ACTIVE:
				{	
					UpdateCommon(dt);
					Position[1] += VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)*2.0f)*0.15f*SlyRender.pSlyMain.pTimer.GetMultiplier(2);
					
					// Fires only while alive with both clusters cleared. Positive firewait is a
					// pause. Below 0 a burst runs, one shot every 0.35 seconds (about 8 or 9
					// shots), until firewait reaches -3. Then a pause of 5 to 10 seconds and a
					// random aim mode are picked. A fresh part starts with both timers at 0, so it
					// fires on its first update here.
					if(aSub3[0].activeparts==0 && aSub3[1].activeparts==0 && health>0.0f)
					{
						if(firewait>0)
						{
							firewait-=dt;
						
						}
						else
						{
							firewait-= dt;
							if (firewait<=-3)
							{
								firewait = ((SlyRender.pSlyMain.pRandom.nextFloat()*5) + 5);
								firetype = SlyRender.pSlyMain.pRandom.nextFloat() > 0.5; 
								
							}
													
						
							firerate -= dt;
					
							if(firerate<=0.0f)
							{
								firerate = BOSS_MUCUS_FIRERATE;	
												
								//fire front mucus / side mucus
								if (!firetype)
								{
									
									// Shoots along +x swung by sin(time * 2) * 7 degrees times the
									// timer multiplier. The other mode multiplies that angle by 5,
									// sweeping up to 35 degrees.
									VectorMath.vectorset3(FireDir, 1, 0, 0);
									float fd = VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)*2.0f)*7.0f*SlyRender.pSlyMain.pTimer.GetMultiplier(2);
									VectorMath.rotate2D_XY(FireDir, VectorMath.C2Rad*fd);
			
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT, 0.1f);
		
									BrisabexGameManager.FireProjectile(Position, FireDir, 0, 0.25f, 5.0f, false, 2, 2, BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION, BrisabexGameManager.SOUND_SPLASH_HIT, 0, true);
								}
								else
								{
									
									VectorMath.vectorset3(FireDir, 1, 0, 0);
									float fd = VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)*2.0f)*7.0f*SlyRender.pSlyMain.pTimer.GetMultiplier(2);
									VectorMath.rotate2D_XY(FireDir, VectorMath.C2Rad*fd*5);
								
									
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT, 0.1f);
								
									BrisabexGameManager.FireProjectile(Position, FireDir, 0, 0.25f, 5.0f, false, 2, 2, BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION, BrisabexGameManager.SOUND_SPLASH_HIT, 0, true);
									
									
								}
							}
						}	
					}
					
					
				}
				break;
				case BOSS_STATE_SPIN:
				{	
					UpdateCommon(dt);			
				}	
				break;
				case BOSS_STATE_SPIN_2:
				{	
					UpdateCommon(dt);					
				}	
				break;
			}
		}
		

		public void Render() 
		{							
			GeometryBuffer.pGeoBatch.Vertices(Position, bladescale, bladespin[0]);
			GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_BLADE].texture, Color);
			
		
			
			GeometryBuffer.pGeoBatch.Vertices(Position, Scale, bladespin[1]);
			GeometryBuffer.pGeoBatch.AddToBatch(pRect.texture, Color);
		
		}
		
		/**
		 * Full health, and both clusters refilled.
		 */
		public void Reset()
		{
			health = MAX_SUB2_HEALTH;
			
			int i;
			for(i=0;i<2;++i)
			{
				aSub3[i].Reset();
			}
		}

	}
	
	/**
	 * Cluster of 32 small parts beside a second-level part. It spawns viruses aimed at the player
	 * while any part lives, and activeparts counts the survivors.
	 */
	class BrisabexFinalBossSub3 extends RenderObject
	{
		public static final int MAX_SUBPARTS = 32;
		public int activeparts = 0;
		public BrisabexFinalBossSubPart[] aSubParts;
		public int index;
		
		public static final float MAX_FIRERATE = 3.0f;
		public float firerate;
		
		public float[][] bladespin = {
				{0.0f, 0.0f, 0.0f},
				{0.0f, 0.0f, 0.0f}};
		
		public float[] bladescale = {1.0f, 1.0f, 1.0f};
		public Rectangle pRect;
		public BrisabexFinalBoss pBoss;
		
		BrisabexFinalBossSub3(SlyRender Render, int renderLayer)
		{
			super(Render, renderLayer);
		}
		
		void Initalize(int idx, Rectangle pRectangle, BrisabexFinalBoss pB)
		{
			index = idx;
			pRect = pRectangle;
			pBoss = pB;
			
			aSubParts = new BrisabexFinalBossSubPart[MAX_SUBPARTS];
			int i;
			for(i=0;i<MAX_SUBPARTS;++i)
			{
				aSubParts[i] = new BrisabexFinalBossSubPart(pRender, renderlayer);
				aSubParts[i].pBoss = pB;
				aSubParts[i].Reset();
				aSubParts[i].pParent = this;
			}
			
			Reset();
		}
		
		/**
		 * Spins the two blade layers at 150 degrees per second in opposite directions. Each small
		 * part pulses around 2.5 and turns at 1.5 * i degrees per second, even slots one way and
		 * odd slots the other; slot 10, for example, turns at 15 degrees per second.
		 */
		public void UpdateCommon(float dt)
		{
            
			this.bladespin[0][2] += dt*150.0f;
            if(this.bladespin[0][2]>360.0f)
            	this.bladespin[0][2] -= 360.0f;
            
            this.bladespin[1][2] -= dt*150.0f;
            if(this.bladespin[1][2]<-360.0f)
            	this.bladespin[1][2] += 360.0f;
            
            int i;
            for(i=0;i<MAX_SUBPARTS;++i)
            {
            	BrisabexFinalBossSubPart pPart = aSubParts[i];
            	
            	float sinval = (float) Math.sin((SlyRender.pSlyMain.pTimer.aTimerInfo[2].runtime*10.0f)+(i*10.0f))*0.13f*SlyRender.pSlyMain.pTimer.aTimerInfo[2].multiplier;
            	pPart.Scale[0] = SubScale[3] + sinval;
            	pPart.Scale[1] = SubScale[3] + sinval;
            	
            	
            	if(i%2==0)
            	{
            		pPart.RotationXYZ[2] -= dt*150.0f*0.01f*i;
            		if(pPart.RotationXYZ[2]<-360.0f)
            			pPart.RotationXYZ[2] += 360.0f;
            	}	
            	else
            	{
            		pPart.RotationXYZ[2] += dt*150.0f*0.01f*i;
            		if(pPart.RotationXYZ[2]>360.0f)
            			pPart.RotationXYZ[2] -= 360.0f;
            	}
            	
            	pPart.Update(dt);
            }
			
		}
		
		public void Update(float dt) 
		{			
			switch(pBoss.BossState)
			{
			case BOSS_STATE_ACTIVE:
			{	
				UpdateCommon(dt);		
				
				// A cluster whose firerate is 0 or below does not spawn; the boss sets 6 and 3.75
				// on the active pair.
				if(firerate>0.0f && activeparts>0 && pBoss.mainhealth>0)
				{
					firerate-=dt;
					
					if(firerate<=0.0f)
					{
						// ToRenderObject is reused here to hold the normalized aim between this
						// cluster and the player.
						VectorMath.distanceSqrDir(BrisabexFinalBoss.this.pPlayer.Position, Position, ToRenderObject);
						VectorMath.normalizeXY(ToRenderObject);
						// Rolls 0..10 and maps 0, 4, 5 and 6 onto 10, so type 10 comes up 5 times
						// in 11.
						int type = SlyRender.pSlyMain.pRandom.nextInt(11);
						
						switch(type)
						{
							case 0:
							case 4:
							case 5:
							case 6:
							{
								type = 10;
							}	
							break;
						}

						BrisabexFluVirus.ForceRespawnVirusTypeAt(dt, type, Position, ToRenderObject, 2.0f, 1.0f, true);
						// Next spawn in 3 to 6 seconds.
						firerate = MAX_FIRERATE*VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat()*2, 1);

					}
				}
			}	
			break;
			case BOSS_STATE_SPIN:
			{	
				UpdateCommon(dt);			
			}	
			break;
			case BOSS_STATE_SPIN_2:
			{	
				UpdateCommon(dt);					
			}	
			break;
			}		
		}

		/**
		 * Draws parts that are alive (attrvalue[1] false) and on screen (attrvalue[0] true).
		 */
		public void Render() 
		{							
			int i;
			for(i=0;i<MAX_SUBPARTS;++i)
			{
				BrisabexFinalBossSubPart pPart = aSubParts[i];
				if(pPart.RenderAttr.attrvalue[1]==false && pPart.RenderAttr.attrvalue[0])
				{
					pPart.Render();
				}
			}
		}
		/**
		 * All 32 parts count as live again.
		 */
		public void Reset()
		{
			activeparts = MAX_SUBPARTS;
			
			int i;
			for(i=0;i<MAX_SUBPARTS;++i)
			{
				BrisabexFinalBossSubPart pPart = aSubParts[i];
				pPart.Reset();
			}
		}
		
	}
	
	/**
	 * Small shield part, marked dead by attrvalue[1]. OnDamage lowers its health; the death is
	 * handled in Update on the next ACTIVE frame.
	 */
	class BrisabexFinalBossSubPart extends RenderObject
	{
		public static final float MAX_SUBPART_HEALTH = 500.0f;
		public float health = 0;
		public BrisabexFinalBossSub3 pParent;
		public BrisabexFinalBoss pBoss;
		public float[][] bladespin = {
				{0.0f, 0.0f, 0.0f},
				{0.0f, 0.0f, 0.0f}};
		
		public float[] bladescale = {1.0f, 1.0f, 1.0f};
		public Rectangle pRect;
		
		BrisabexFinalBossSubPart(SlyRender Render, int renderLayer)
		{
			super(Render, renderLayer);
		}
	
		/**
		 * Revives the part and picks one of four body textures at random.
		 */
		public void Reset()
		{
			health = MAX_SUBPART_HEALTH;
			RenderAttr.attrvalue[1] = false;
			switch(SlyRender.pSlyMain.pRandom.nextInt(4))
			{
				case 0:
				{
					pRect = BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS];
				}
				break;
				case 1:
				{
					pRect = BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_SWALLOWER];
				}
				break;
				case 2:
				{
					pRect = BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_MUTATORSHOW];
				}
				break;
				case 3:
				{
					pRect = BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_MUCUSBODY];
				}
				break;
			}
		}
		
		public void Update(float dt) 
		{		
			switch(pBoss.BossState)
			{
			case BOSS_STATE_ACTIVE:
			{	
				Position[1] += VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)*10.0f)*0.075f*SlyRender.pSlyMain.pTimer.GetMultiplier(2);
             	               	
            	// The dead flag makes this run once per part. When the cluster's count falls to 32
            	// / 4 = 8, after 24 kills, the remaining parts die together with a larger burst
            	// and score.
            	if(health<=0 && !RenderAttr.attrvalue[1])
            	{
            		RenderAttr.attrvalue[1] = true;
            		pParent.activeparts--;
            		int i;
            		
            		BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSBLAST], 0, null);
        			BrisabexGameManager.EmmitPickup(Position, 0);
        			
            		if(pParent.activeparts<=(BrisabexFinalBossSub3.MAX_SUBPARTS/4))
            		{
            			final int mul = SlyRender.HIGHEND_CPU? 2 : 1;
            			
            			BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 8f, null);
            			BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 6f, null);
            			if(mul>1)
        				{
            				BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 18f, null);
                			BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 16f, null);
            			
        				}
            			BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE1], 8f, null);
            			BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE2], 6f, null);
            			if(mul>1)
            			{
            				BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE3], 10, null);
            				BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE4], 13, null);
            				
            			}
            			BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART1], 8f, null);
            			BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART2], 6f, null);
            			if(mul>1)
            			{
            				BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART3], 10, null);
            				BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART4], 15, null);
            				BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART5], 18, null);
            			}
            			
            			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_BIG_POP, 0.2f);
            			BrisabexGameManager.EmmitEffect(pParent.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 0f, null);
            			
            			if(BrisabexGameManager.blastupdate[3]<=0.0f)
            			{	
            				VectorMath.copy4(pParent.Position, BrisabexGameManager.blastupdate);
            				BrisabexGameManager.blastconst = 25;
            				BrisabexGameManager.blastupdate[3] = BrisabexGameManager.blastconst;
            			}	
            		
            			
            			// Marks every part dead and zeroes the count, so OnDamage and the
            			// second-level part see the cluster as cleared.
            			for(i=0;i<BrisabexFinalBossSub3.MAX_SUBPARTS;++i)
            			{	
            				pParent.aSubParts[i].health = 0;
            				pParent.aSubParts[i].RenderAttr.attrvalue[1] = true;
            			}
        				pBoss.pPlayer.PlayerStatus.AddScore(pParent.Position, 15);
            			pParent.activeparts = 0;
            		}
            	}
			}	
			break;
			}	
		}

		public void Render() 
		{				
			GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			GeometryBuffer.pGeoBatch.AddToBatch(pRect.texture, Color);	
		}
	}
}
