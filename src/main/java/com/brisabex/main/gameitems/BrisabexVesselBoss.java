/*
 * Drives a virus boss that appears alongside the vessel sequence. OnUpdate calls Activate every
 * frame, which only starts the boss when it is idle, the boss level factor is positive and the
 * vessel is still running. The boss spends BOSS_SHOWTIME entering from BOSS_MAXPOS. It then creeps
 * left by a fixed step per objective change, is pushed by the player's shake blast, fires
 * projectile bursts and damages the player on contact. When the level factor drops to zero or the
 * vessel ends, it lerps its x between BOSS_MAXPOS and its target while lerpfactor falls, then
 * returns to IDLE; Spin supplies the rotation, breathing and bobbing in every phase.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexVesselBoss extends RenderObject {

	/**
	 * Only IDLE and ACTIVE are set here; the order matters because Activate tests below ACTIVATE
	 * and OnRender tests above IDLE.
	 */
	public static final int BOSS_STATE_NONE = -1;
	public static final int BOSS_STATE_IDLE = 0;
	public static final int BOSS_STATE_ACTIVATE = 1;
	public static final int BOSS_STATE_DEACTIVATE = 2;
	public static final int BOSS_STATE_ACTIVE = 3;

	public static final float BLADESPINSPEED = 150.0f;
	public static final float BLADESPINSCALE = 0.95f;
	
	public static final float BOSS_SHOWTIME = 5.0f;

	/**
	 * The resting target is BOSS_MINPOS + BOSS_MINMAX * (1 - level factor), so factor 1 reaches 15
	 * and factor 0.5 stops at 33.5.
	 */
	public static final float BOSS_MINPOS = 15.0f;
	public static final float BOSS_MAXPOS = 52.0f;
	public static final float BOSS_MINMAX = 37.0f;

	public static final float BOSS_MUCUS_FIRERATE = 0.35f;
	
	public static final float VESSEL_BOSS_SCALE = 20.0f;
	public static final float VIRUS_DAMAGE_TIME = 0.35f;
	
	/**
	 * Starts at NONE, so OnRender draws nothing until the boss is activated.
	 */
	public int BossState = BOSS_STATE_NONE;

	public float[][] bladespin = { { 0.0f, 0.0f, 0.0f }, { 0.0f, 0.0f, 0.0f } };
	public float bladescale[] = { 1.0f, 1.0f, 1.0f };
	public float FireDir[] = { 0.0f, 0.0f, 0.0f, 0.0f };
	public float VirDir[] = { 0.0f, 0.0f, 0.0f, 0.0f };
	
	public float showtime = 0.0f;
	public float damagetime = 0.0f;

	/**
	 * Held at 1 while the boss is engaged; the retreat lowers it at 0.5 per second, taking about
	 * two seconds.
	 */
	public float lerpfactor = 0.0f;
	public float oldobjective = 0.0f;
	/**
	 * Remaining leftward travel in x units, decremented by exactly the distance moved, so it can
	 * end slightly negative.
	 */
	public float stepstogo = 0.0f;
	public float vesselbossfactor = 0.0f;
	public float firerate = 0.0f;
	/**
	 * Positive values count down a quiet period; from 0 down to -3 the boss fires, then a new
	 * quiet period of 10 to 30 seconds is drawn.
	 */
	public float firewait = 0.0f;

	public BrisabexVesselBoss(SlyRender pR, int renderlayer) {
		super(pR, renderlayer);

		VectorMath.vectorset3(Scale, VESSEL_BOSS_SCALE, VESSEL_BOSS_SCALE, VESSEL_BOSS_SCALE);
	}

	public void Reset() {

		BossState = BOSS_STATE_IDLE;
	}

	public void Activate() {

		// Because this runs every frame, the state guard keeps it from restarting a boss that is
		// already active.
		if (BossState < BOSS_STATE_ACTIVATE
				&& BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_VESSELBOSS) > 0.0f 
				&& BrisabexGameManager.pVessels.VesselState < BrisabexVessel.VESSEL_STATE_END ) {

			BossState = BOSS_STATE_ACTIVE;
			showtime = BOSS_SHOWTIME;
			Position[0] = BOSS_MAXPOS;
			Position[1] = 0.0f;

			vesselbossfactor = BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_VESSELBOSS);
			// The distance to the target divided by the NEXT_COUNT factor is the travel per
			// objective: factor 1 and a count of 10 give 37 / 10 = 3.7, so two objectives already
			// held queue 7.4 units of entry travel.
			float steps =  (BOSS_MAXPOS - (BOSS_MINPOS + BOSS_MINMAX * (1.0f - vesselbossfactor ))) / BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_NEXT_COUNT);
			stepstogo = steps * BrisabexGameManager.pPlayer.PlayerStatus.objectivecount;
			oldobjective = BrisabexGameManager.pPlayer.PlayerStatus.objectivecount;
		}
	}

	/**
	 * Blades turn at 150 degrees per unit of dt in opposite directions and the body at half that,
	 * each wrapped to stay within one turn, while breathing and bobbing follow the timer instead
	 * of dt.
	 */
	public void Spin(float dt) {

		// Rotate blades
		bladespin[0][2] += dt * BLADESPINSPEED;

		if (bladespin[0][2] > 360.0f) {

			bladespin[0][2] -= 360.0f;
		}

		bladespin[1][2] -= dt * BLADESPINSPEED;

		if (bladespin[1][2] < -360.0f) {

			bladespin[1][2] += 360.0f;
		}

		RotationXYZ[2] += dt * BLADESPINSPEED * 0.5f;

		if (RotationXYZ[2] > 360.0f) {

			RotationXYZ[2] -= 360.0f;
		}

		// Breath in and out
		float sinval;

		// Scale x and y swing by 0.4 either way around VESSEL_BOSS_SCALE; z keeps its constructor
		// value.
		sinval = VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2) * 7.0f) * 0.4f;
		Scale[0] = VESSEL_BOSS_SCALE + sinval;
		Scale[1] = VESSEL_BOSS_SCALE + sinval;

		// Move up and down
		sinval = VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)) * 2.5f;
		// Overwrites y on every call, so the y of 0 set by Activate only holds until the first
		// Spin.
		Position[1] = sinval;
	}

	@Override
	public void OnUpdate(float dt) {

		Activate();

		switch (BossState) {

		case BOSS_STATE_ACTIVE:

			// Entry phase: the boss moves left at 10 units per second through its queued steps
			// while showtime, counted with GetDeltaTime(2) rather than dt, runs out.
			if( showtime > 0.0f ) {
				
				Spin(dt);
				showtime -= SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
				
				if( stepstogo > 0.0f ) {
					
					stepstogo -= 1.0f * 10.0f * dt;
					Position[0] -= 10.0f * dt;
				}
			}
			else {
				
				// The engaged phase lasts only while the conditions Activate checked still hold;
				// otherwise the else branch retreats.
				if ( BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_VESSELBOSS) > 0.0f 
						&& BrisabexGameManager.pVessels.VesselState < BrisabexVessel.VESSEL_STATE_END ) {
	
					Spin(dt);				
					float objective = BrisabexGameManager.pPlayer.PlayerStatus.objectivecount;
	
					// A change in either direction adds one step, however large the change, and
					// oldobjective is refreshed right after.
					if( oldobjective != objective ) {
						
						float steps =  (BOSS_MAXPOS - (BOSS_MINPOS + BOSS_MINMAX * (1.0f - vesselbossfactor ))) / BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_NEXT_COUNT);
						stepstogo += steps;
					}
					
					oldobjective = BrisabexGameManager.pPlayer.PlayerStatus.objectivecount;
					
					lerpfactor = 1.0f;
					
					float length = VectorMath.distanceSqrDir(Position, BrisabexGameManager.pPlayer.Position, VirDir);
					
					// During a shake blast, with the squared distance below shakeblastradius *
					// 1.8225, the boss is pushed along the x part of the normalised VirDir at 6
					// units per second and clamped to its range; otherwise it creeps left at 1
					// unit per second.
					if( BrisabexGameManager.pPlayer.shakeblastradiusref > 0.0f && (BrisabexGameManager.pPlayer.shakeblastradius * 1.8225f ) > (  length ) ) {
												
						VectorMath.normalize(VirDir);
						
						Position[0] += VirDir[0] * dt * 6.0f;
						Position[0] = VectorMath.clamp( Position[0], BOSS_MINPOS, BOSS_MAXPOS);
					}
					else {
													
						if( stepstogo > 0.0f ) {		
							
							stepstogo -= dt;
							Position[0] -= dt;
						}
					}
					
					if( damagetime > 0.0f ) {
						
						damagetime -= dt;
					}
					
					// Firing only starts once the boss is more than 12.21 units in from
					// BOSS_MAXPOS, i.e. x below 39.79.
					if(  BOSS_MAXPOS - Position[0] > 12.21f ) {
						
						if( firewait > 0.0f ) {
							
							firewait -= dt;
						}
						else {
							
							// firewait keeps falling through the burst; at one shot every 0.35
							// seconds a 3-second burst fires eight or nine projectiles.
							firewait -= dt;
							
							if( firewait <= -3.0f ) {
								
								firewait = 10.0f + SlyRender.pSlyMain.pRandom.nextFloat() * 20.0f;
							}
							
							firerate -= dt;
							
							if( firerate <= 0.0f  ) {
								
								firerate = BOSS_MUCUS_FIRERATE;							
								VectorMath.vectorset3(FireDir, -1.0f, 0.0f, 0.0f);
								
								// The shot direction starts as -x and is turned by a sine sweep of
								// up to 7 degrees scaled by the timer multiplier.
								float fd = VectorMath.sin( SlyRender.pSlyMain.pTimer.GetTime(2) * 2.0f ) * 7.0f * SlyRender.pSlyMain.pTimer.GetMultiplier(2) ;
								
								VectorMath.rotate2D_XY(FireDir, fd * VectorMath.C2Rad );
								
								SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound( BrisabexGameManager.SOUND_SPLASH_HIT, 0.1f);
		
								BrisabexGameManager.FireProjectile(Position, FireDir, 0.0f, 0.25f, 4.0f, false, 2, 2, BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION, BrisabexGameManager.SOUND_SPLASH_HIT, 0, true );						
							}
						}
					}
					
					// Contact radius is the boss x scale plus the player's dynamic scale, compared
					// squared, and each hit sets a random cooldown in [0.175, 0.525) before the
					// next AddPickup(24).
					float scale = Scale[0] + BrisabexGameManager.pPlayer.dynamicplayerscale;
					
					if(VectorMath.distanceSqr(Position, BrisabexGameManager.pPlayer.Position) < scale * scale
					&& damagetime <= 0.0f ) {
						
						damagetime = VIRUS_DAMAGE_TIME * 0.5f + SlyRender.pSlyMain.pRandom.nextFloat() * VIRUS_DAMAGE_TIME;
						BrisabexGameManager.pPlayer.AddPickup(24, Position, this );	
					}
				} 
				else {
	
					Spin(dt);
					
					lerpfactor -= dt * 0.5f;
					
					// lerpfactor is not reset when the retreat begins, so it starts from whatever
					// the engaged phase left, normally 1.
					Position[0] = VectorMath.lerp( BOSS_MAXPOS, BOSS_MINPOS + BOSS_MINMAX * (1.0f - vesselbossfactor), lerpfactor );
																								
					if( lerpfactor < 0.0f ) {
						
						// Back at IDLE, Activate can restart the boss on a later frame once its
						// conditions hold again.
						BossState = BOSS_STATE_IDLE;
						vesselbossfactor = 0.0f;
					}
				}
			}
					
			break;
		}
	}

	@Override
	public void OnRender() {

		if (BossState > BOSS_STATE_IDLE) {

			// The blades are drawn first at 95% of the body scale so that the body is drawn over
			// them.
			VectorMath.copy3(Scale, bladescale);
			VectorMath.scalarMultiply3(bladescale, BLADESPINSCALE);

			SlyRender.pSlyMain.pCanvas.DrawRectangleUV(Position, bladescale,
					bladespin[1], Color, BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_BLADE], 40);

			SlyRender.pSlyMain.pCanvas.DrawRectangleUV(Position, Scale,
					RotationXYZ, Color, BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS], 40);

		}
	}
}
