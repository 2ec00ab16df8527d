/*
 * A pooled projectile that runs a small state machine in ItemState: idle, spawn wait, spawn,
 * normal flight and disappear. OnUpdate, or OnUpdateSpace for space play, runs each frame. The
 * spawn state aims the sprite and calls ForceRespawn with StartPosition and Direction. The normal
 * state moves the shot through NormalMove, steers it by autoaim, then tests collisions by
 * itemtype: player shots against viruses, their tails and puffs, tissue cells and the boss, and AI
 * shots against the player. The disappear state hands off to DisapearState. OnRender picks a
 * sprite by gameplay type, itemtype, weapon and nanobot status, and adds quads to the shared
 * GeometryBuffer batch.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.BrisabexGameHint;
import com.brisabex.main.BrisabexGameMenu;
import com.brisabex.main.player.BrisabexPlayerWeapon;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.camera.CameraManager;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexProjectile extends BrisabexGameItemsCommon
{	
	/**
	 * Value held in ItemState while the projectile is unused; CommonInit starts here and it is the
	 * state passed to DisapearState when the shrink ends.
	 */
	public static final int PROJECTILEIDLESTATE = -1;

	/**
	 * Only the spawn, normal and disappear states run code in the update methods; idle and spawn
	 * wait do nothing there.
	 */
	public static final int PROJECTILESPAWNWAITSTATE = 0;
	public static final int PROJECTILESPAWNSTATE = 1;
	public static final int PROJECTILENORMALSTATE = 2;
	public static final int PROJECTILEDISAPEARSTATE = 3;
	
	/**
	 * ForceRespawn receives this times movefactor, so movefactor 1.5 gives a speed of 45.
	 */
	private static final float PROJECTILEMOVESPEED = 30f;
	
	/**
	 * Both values go straight to DisapearState from the disappear case of OnUpdate and of
	 * OnUpdateSpace.
	 */
	private static final float PROJECTILESHRINKSPEED = 2.745098f;
	private static final float PROJECTILERESPAWNTIME = 1f;

	/**
	 * Degrees per second for the mucus layers: at dt 0.1 each layer turns 15 degrees, one forward
	 * and one backward.
	 */
	public static final float SPINSPEED = 150f;

	/**
	 * Spawn inputs read by the spawn state. Direction is also overwritten as scratch during flight
	 * (autoaim, tissue cell test, ricochet), so its spawn value does not last.
	 */
	public float[] StartPosition = {0f, 0f, 0f, 0f} ;
	public float[] Direction = {0f, 0f, 0f, 0f} ;
	
	public static final float PROJECTILE_COLLISIONDISTANCE_SQR = 2f * 2f; 
	/**
	 * Squared so it can be compared with distanceSqrDir results without a square root: 25 * 25 =
	 * 625.
	 */
	public static final float PROJECTILE_AUTOAIM_DISTANCE_SQR = 25f * 25f; 
	
	/**
	 * Scratch vectors: Dir2 holds the weapon 4 orbit offset, the virus-to-projectile direction and
	 * the mucus blob scale; Pos2 holds tail and blob positions; Color2 is the half-alpha mucus
	 * tint.
	 */
	public float[] Color2 = {0f, 0f, 0f, 0f} ;
	public float[] Dir2 = {0f, 0f, 0f, 0f} ;
	public float[] Pos2 = {0f, 0f, 0f, 0f} ;
	/**
	 * Orbit angle in degrees for weapon 4, wrapped back below 360 in NormalMove.
	 */
	public float rotate = 0f;
	
	/**
	 * Autoaim target. A player shot searches only while this is null, so once chosen it keeps
	 * steering at the same virus; AI shots aim at the player.
	 */
	public RenderObject pTarget = null;
	
	/**
	 * Steering happens only while the dot product of the target direction and MoveDir is strictly
	 * between -0.45 and 0.45. For a unit MoveDir that means the target lies about 63 to 117
	 * degrees off the heading.
	 */
	public static final float PROJECTILE_AUTOAIM_ANGLE = 0.45f;
	/**
	 * Blend factor toward the target per frame; plain AI shots use a quarter of both values
	 * (0.1125 and 0.0625).
	 */
	public static final float PROJECTILE_AUTOAIM_LERP = 0.25f;
	public boolean canautoaim = true;
	/**
	 * When false the shot keeps flying after a hit and can damage again on later frames.
	 */
	public boolean breakonhit = true;
	
	/**
	 * Multipliers applied in ProjectileDamage, in the ForceRespawn speed and in the spawn scale.
	 */
	public float damagefactor = 1f;
	public float movefactor = 1f;
	public float scalefactor = 1f;
	
	/**
	 * Wobble settings chosen at spawn for player shots (frequency 200 to 400 by clamp, amplitude
	 * 0.3 to 0.6) and used by NormalMove only under negative power-up 3.
	 */
	public float sinmovementrnd = 0f;
	public float sinmovement = 0f;
	/**
	 * Weapon index: 4 orbits the player, and 3, 4, 5, 6 and 9 get their own hit reactions and
	 * sprites.
	 */
	public int weapon = 0;
	/**
	 * hitsound is a sound id; the default hit branch skips it when it is -1. hiteffect indexes
	 * aBrisabexParticlesData.
	 */
	public int hitsound = 0;
	public int hiteffect = 0;
	
	/**
	 * Frame counter for the AI sprite, cycled 0 to 5 by NormalMove and used as the index into
	 * aProjectileAnim.
	 */
	public int animidx = 0;
	
	/**
	 * Any value above zero makes hits count in PlayerStatus.projectilehit.
	 */
	public int owner = 0;
	
	/**
	 * Every AI kind is 1 or more, so the checks written as itemtype >= PROJECTILE_TYPE_AI cover
	 * mucus and mines too.
	 */
	public static final int PROJECTILE_TYPE_PLAYER = 0;
	public static final int PROJECTILE_TYPE_AI = 1;
	public static final int PROJECTILE_TYPE_AI_MUCUS = 2;
	public static final int PROJECTILE_TYPE_AI_MINE = 3;

	/**
	 * Z angles in degrees of the two mucus layers; the wrap in OnUpdate keeps them between -360
	 * and 360.
	 */
	public float[][] spin = {{0f,0f,0f},{0f,0f,0f}};
	
	/**
	 * Object id passed to BeginBatch with each quad.
	 */
	public static final int PROJECTILE_OBJECTID = 110;
	
	/**
	 * Number of extra blobs around a mucus shot, so it draws nine quads in total.
	 */
	public static final int PROJECTILE_MAXMUCUS = 8;
	
	/**
	 * Base size: the constructor multiplies Scale by it, and each spawn resets Scale to
	 * scalefactor times this.
	 */
	private static final float PROJECTILE_SCALE = 0.75f;
	
	
	/**
	 * Four diagonal directions used by weapons 3 and 6 to throw secondary shots on a hit.
	 */
	public static final float[][] aFireDir = 
	{
		{PROJECTILE_AUTOAIM_ANGLE,PROJECTILE_AUTOAIM_ANGLE,0f,0f}, {-PROJECTILE_AUTOAIM_ANGLE,PROJECTILE_AUTOAIM_ANGLE,0f,0f},
		{PROJECTILE_AUTOAIM_ANGLE,-PROJECTILE_AUTOAIM_ANGLE,0f,0f}, {-PROJECTILE_AUTOAIM_ANGLE,-PROJECTILE_AUTOAIM_ANGLE,0f,0f}
	};
	
	/**
	 * Fixed render scales for the plasma and basic player sprites; Scale is not used for those.
	 */
	public static final float[] NanoProjectileScale = {1.5f, 1.5f, 1.5f};
	public static final float[] PlayerProjectileScale = {0.6f, 0.6f, 0.6f}; 
	
	/**
	 * Per mucus blob: [0] and [1] a signed offset, [2] the blob size and [3] a drift length that
	 * grows while rendering.
	 */
	public float[][] aMucusAddPos;
	
	
	
	/**
	 * Builds an idle projectile. Scale is shrunk by PROJECTILE_SCALE, Color is set to opaque white
	 * and the blob table is allocated once, sized PROJECTILE_MAXMUCUS by four.
	 */
	public BrisabexProjectile (SlyRender pMain, int pRenderLayer , boolean pLoadResources )
	{
		super ( pMain,  pRenderLayer );
		
		VectorMath.scalarMultiply3 (Scale, PROJECTILE_SCALE);
		
		CommonInit (PROJECTILEIDLESTATE, 1f, 0f, 1f, 40);
		
		VectorMath.vectorset ( Color, 1f, 1f, 1f, 1f);
		
		aMucusAddPos = new float[PROJECTILE_MAXMUCUS][4];
		
		objectid = PROJECTILE_OBJECTID;
	}

	
	/**
	 * Repeats only the CommonInit call of the constructor; the blob table and objectid stay as
	 * they are.
	 */
	public void Reset ()
	{
		CommonInit (PROJECTILEIDLESTATE, 1f, 0f, 1f, 40);
	}

	
	/**
	 * Moves one frame. MoveDir is copied into MoveDirC so that the wobble turns only the copy,
	 * while MoveDir stays the base heading that autoaim and ricochets change.
	 */
	public void NormalMove (float dt )
	{
		MoveDirC[0] = MoveDir[0];
		MoveDirC[1] = MoveDir[1];
		
		if(itemtype==BrisabexProjectile.PROJECTILE_TYPE_PLAYER)
		{
			// Player shots ignore the passed dt and use timer 2's delta, sped up by sub-upgrade
			// [1][2]: at level 2 that is 1 + 0.13 = 1.13 times.
			dt = SlyRender.pSlyMain.pTimer.GetDeltaTime (2) * ( 1f + pPlayer.PlayerStatus.pUpgrade.aSubUpgrade[1][2] * 0.065f );
			
			if(pPlayer.PlayerStatus.NegativePowerUpAttr.attrvalue[3])
			{
				// Sine wobble: the phase grows with time times sinmovementrnd; the result is
				// scaled by sinmovement, 2.5 and timer 2's multiplier, then used as a turn of
				// angle * 60 degrees.
				float angle = (float)Math.sin(SlyRender.pSlyMain.pTimer.GetTime (2) * VectorMath.C2Rad * sinmovementrnd * 0.75f ) * sinmovement * 2.5f * SlyRender.pSlyMain.pTimer.GetMultiplier (2);
				
				VectorMath.rotate2D_XY ( MoveDirC, angle * 60f * VectorMath.C2Rad);
				// X is negated only to get the screen-space sprite angle, then restored so the
				// move direction stays correct.
				MoveDirC[0] *= -1f;
				RotationXYZ[2] = VectorMath.angledegrees(MoveDirC);
				MoveDirC[0] *= -1f;
			}
			
		}
		
		
		// Counts 0 to 5 and wraps to 0, six frames per cycle.
		animidx = ++animidx>5?0:animidx ;
		
		
		//Weapon 4 circles around the player while it is the active weapon
		if((weapon==4)&&(pPlayer.PlayerStatus.weaponidx==4 ))
		{
			// Turn rate is 200 degrees per second times upgrade 1; at dt 0.016 and value 1 that is
			// 3.2 degrees per frame.
			float timefactor = 200f * dt * pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(1);
			rotate += timefactor;
			
			if(rotate>=360f)
			{
				rotate -= 360f;
			}
			
			VectorMath.copy4 ( VectorMath.CVectorX , Dir2 );
			VectorMath.rotate2D_XY ( Dir2, rotate * VectorMath.C2Rad);
							
			// Places the shot 8.5 units from the player on the orbit circle, with x mirrored to
			// match the screen-space angle convention used elsewhere.
			Position[0] = BrisabexGameManager.pPlayer.Position[0] - Dir2[0] * 8.5f;
			Position[1] = BrisabexGameManager.pPlayer.Position[1] + Dir2[1] * 8.5f;
			
			RotationXYZ[2] = 180f + VectorMath.angledegrees(Dir2);
		}
		else
		{
			// Straight flight along the wobbled copy; a weapon 4 shot also flies straight once the
			// player switches away from weapon 4.
			Position[0] += MoveDirC[0] * itemvelocity * dt;
			Position[1] += MoveDirC[1] * itemvelocity * dt;
			
		}
		
		if(!BrisabexGameManager.GAME_VESSEL_GAMEPLAY)
		{
			// Shots farther than 47.5 units from the player start to disappear; vessel gameplay
			// allows 1.5 times that, 71.25.
			if ( VectorMath.distanceSqr(Position, pPlayer.Position)>47.5f * 47.5f)
			{
				
				ItemState = PROJECTILEDISAPEARSTATE;
			}
		}
		else
		{
			if ( VectorMath.distanceSqr(Position, pPlayer.Position)>71.25f * 71.25f)
			{
				
				ItemState = PROJECTILEDISAPEARSTATE;
			}
		}
		
		
	}
	
	/**
	 * Builds damage from a base of 25 by chained factors. Example: damagefactor 1 with power-up 2
	 * on gives 40; upgrade 5 at 1 keeps 40; no nanobot with difficultysubtract 0 keeps 40;
	 * sub-upgrade [0][1] at 2 gives 48.
	 */
	public float ProjectileDamage ()
	{
		float damage = damagefactor * 25f;
		
		damage *= pPlayer.PlayerStatus.PowerUpAttr.attrvalue[2]?1.6f:1f;
		damage *= pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(5);
		
		// Nanobot mode doubles the base factor: 2 plus difficultysubtract instead of 1 plus it.
		damage *= pPlayer.PlayerStatus.nanobot==1?2f+BrisabexGameManager.difficultysubtract:(1f+BrisabexGameManager.difficultysubtract);
		damage *= 1f + pPlayer.PlayerStatus.pUpgrade.aSubUpgrade[0][1] * 0.1f;

		return damage;
	}
	
	/**
	 * Space-mode update: the same states as OnUpdate, but only player shots collide, and only with
	 * aSpaceItem. There is no dt guard and no per-spawn randomization.
	 */
	public void OnUpdateSpace (float dt)
	{
	
		VisibilityTest();
		
		switch (ItemState)
			{
			case PROJECTILEIDLESTATE:
			
				break;
			
			case PROJECTILESPAWNWAITSTATE:
				break;
			
			case PROJECTILESPAWNSTATE:
		
					// X is flipped only for the sprite angle and flipped back, so ForceRespawn
					// gets the unmirrored Direction.
					Direction[0] *= -1f;
					RotationXYZ[2] = VectorMath.angledegrees( Direction);
					Direction[0] *= -1f;
					
					ForceRespawn ( 2 , StartPosition , Direction , PROJECTILEMOVESPEED * movefactor );
			
					VectorMath.vectorset3 (Scale, scalefactor * PROJECTILE_SCALE, scalefactor * PROJECTILE_SCALE, scalefactor * PROJECTILE_SCALE);
					
				break;
		
			case PROJECTILENORMALSTATE:
				
				NormalMove (dt);
			

				if(itemtype==PROJECTILE_TYPE_PLAYER)
				{
					// Scans every space item slot, skips those with render flag 1 and those with
					// no health, and uses Scale[0] as the hit radius.
					for (int b = 0 ; b < BrisabexGameManager.CMAXSPACEITEM ; b++ )
					{
						BrisabexSpaceItem pVSI = BrisabexGameManager.aSpaceItem[b] ;
					
						if(!pVSI.RenderAttr.attrvalue[1])
						{
							if (pVSI.itemhealth > 0f)
							{
								float scale_sqr = pVSI.Scale[0] * pVSI.Scale[0]  ;
								
								if ( VectorMath.distanceSqr(pVSI.Position , Position) < scale_sqr )
								{
									// Damage is taken before the state change. The break stops the
									// scan, so one shot damages at most one space item per frame.
									float damage = ProjectileDamage();
								
									ItemState = PROJECTILEDISAPEARSTATE;
																								
									if ( owner > 0 )
									{
										pPlayer.PlayerStatus.projectilehit++;
									}
									
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( BrisabexGameManager.SOUND_ITEM_SPACE_POP , 0.1f );
									
									pVSI.OnDamage( dt , Position , damage);
									
									break;
								}
							}
						}
						
					}
					
				}

				break;
				
			case PROJECTILEDISAPEARSTATE:
				DisapearState( dt,  PROJECTILEIDLESTATE,  PROJECTILESHRINKSPEED,  PROJECTILERESPAWNTIME);
				break;
			}
	
		
		
	}


	
	
	/**
	 * Main update for the non-space gameplay types, called with the projectile's render index. The
	 * active flag is set every frame; the state logic runs only while dt is positive.
	 */
	public void OnUpdate (float dt , int pRenderObjectIdx)
	{	
		CameraManager pCamMng = (CameraManager) SlyRender.pSlyMain.pManagerMng.aManager[2];
		Camera pActiveCamera = pCamMng.aCamera[pCamMng.activecameraidx];
		
		ToRenderObject[0] = Position[0] - pActiveCamera.Position[0];
		ToRenderObject[1] = Position[1] - pActiveCamera.Position[1];
		
		// Squared 2D distance to the active camera under 1250, about 35.4 units, marks the item
		// active.
		if(( ToRenderObject[0]*ToRenderObject[0] + ToRenderObject[1]*ToRenderObject[1] < 1250f) ) //active range
		{
			RenderAttr.attrvalue[0] = true;
		}
		else
		{
			RenderAttr.attrvalue[0] = false;
		}
		
		if(!(dt<=0f))
		{
		
		// Timer 2's raw delta, used below to blend virus dodge directions.
		float dt2 = SlyRender.pSlyMain.pTimer.aTimerInfo[2].deltatime;
		
		switch (ItemState)
			{
			case PROJECTILEIDLESTATE:
			
				break;
				
			case PROJECTILESPAWNWAITSTATE:
				break;
			
			case PROJECTILESPAWNSTATE:
		
					Direction[0] *= -1f;
					RotationXYZ[2] = VectorMath.angledegrees( Direction);
					Direction[0] *= -1f;
					
					ForceRespawn ( 2 , StartPosition , Direction , PROJECTILEMOVESPEED * movefactor );
			
					VectorMath.vectorset3 (Scale, PROJECTILE_SCALE * scalefactor, PROJECTILE_SCALE * scalefactor, PROJECTILE_SCALE * scalefactor);
					
					// Wobble is cleared for every type and then randomized only for player shots.
					sinmovement = 0f;
					sinmovementrnd = 0f;
					
					// Picks a start frame from 0 to 4; NormalMove then cycles through 0 to 5.
					animidx = SlyRender.pSlyMain.pRandom.nextInt(5) ;
					
					if(itemtype==BrisabexProjectile.PROJECTILE_TYPE_AI_MUCUS)
					{
						for(int a =0 ; a<PROJECTILE_MAXMUCUS;a++)
						{
							// Offsets run from 0.5 to 1 times the new Scale[0], because the scale
							// is set just above; randomnegate then gives them random signs.
							aMucusAddPos[a][0] = Math.max(SlyRender.pSlyMain.pRandom.nextFloat(), 0.5f) * Scale[0];
							aMucusAddPos[a][1] = Math.max(SlyRender.pSlyMain.pRandom.nextFloat(), 0.5f) * Scale[0];
							VectorMath.randomnegate(aMucusAddPos[a], SlyRender.pSlyMain.pRandom);
							
							aMucusAddPos[a][2] = Math.max(SlyRender.pSlyMain.pRandom.nextFloat(), 0.65f) * Scale[0];
							// Drift starts between 1.0 and 1.3, since max(rand, 0.7) is at least
							// 0.7 before 0.3 is added.
							aMucusAddPos[a][3] = Math.max(SlyRender.pSlyMain.pRandom.nextFloat(), 0.7f) + 0.3f;
						}
					}
					
					if(itemtype==BrisabexProjectile.PROJECTILE_TYPE_PLAYER)
					{
						sinmovement = VectorMath.clamp( SlyRender.pSlyMain.pRandom.nextFloat() , 0.3f, 0.6f);
						// 300 * nextFloat is below 300, so the clamp yields 200 to just under 300.
						sinmovementrnd = VectorMath.clamp(300f * SlyRender.pSlyMain.pRandom.nextFloat() , 200f, 400f);
					}
					
					break;
		
			case PROJECTILENORMALSTATE:
				
				NormalMove (dt);
				
				if(itemtype==PROJECTILE_TYPE_AI_MUCUS)
				{
					//spin the two mucus layers in opposite directions
					spin[0][2] += BrisabexProjectile.SPINSPEED * dt ;
					
					if (spin[0][2] > 360f)
					{
						spin[0][2] -= 360f ;
					}
		
					spin[1][2] -= BrisabexProjectile.SPINSPEED * dt ;
					
					if (spin[1][2] < -360f)
					{
						spin[1][2] += 360f;
					}
					

				}	
				
				
				// Reads as (power-up 0 and player shot) or any AI type: AI shots always autoaim,
				// player shots only under power-up 0.
				boolean autoaim = BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr.attrvalue[0]&&itemtype==PROJECTILE_TYPE_PLAYER||itemtype>=PROJECTILE_TYPE_AI?true:false;
				
				if(autoaim)
				{
					if( canautoaim )
					{
					int idx = -1;
					float mindistance = 1000f;
					

					if(itemtype>=PROJECTILE_TYPE_AI) 
					{
						// Squared distance from the shot to the player; distanceSqrDir is also
						// given Direction, which the steering below rewrites anyway.
						float length = VectorMath.distanceSqrDir ( Position , BrisabexGameManager.pPlayer.Position , Direction );
						
						// The AI projectile is destroyed instead of aimed only when a shake blast
						// or a killer blast is running and its radius exceeds the squared length.
						// Otherwise it locks onto the player once within
						// PROJECTILE_AUTOAIM_DISTANCE_SQR.
						if( ! ( BrisabexGameManager.pPlayer.shakeblastradiusref > 0f && BrisabexGameManager.pPlayer.shakeblastradius > length || BrisabexGameManager.pPlayer.killershakeblastradiusref > 0f && BrisabexGameManager.pPlayer.killershakeblastradius > length ) )
						{
							if ( length < PROJECTILE_AUTOAIM_DISTANCE_SQR )
							{
								pTarget = BrisabexGameManager.pPlayer;
							}
						}
						else
						{
							pTarget = null;
							
							ItemState = PROJECTILEDISAPEARSTATE;
							
							//Blast particles
							
							BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT ], 0f , null);
							BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART1 ], 2f , null);
							BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART2 ], 1f , null);
							
							if(SlyRender.HIGHEND_CPU)
							{
								BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART3 ], 4f , null);
							}
							
						}
						
					}
					else
					{
						if(pTarget == null)
						{
							// Searches only when no target is held. It measures each visible virus
							// against the player position, not the shot, and skips virus type 8.
							// The 625 bound is the real limit because mindistance starts at 1000.
							for(int a = 0 ; a< BrisabexGameManager.visibleviruscount ; a++)
							{
								BrisabexFluVirus pVirus = BrisabexGameManager.aVisibleVirus[a];


									if(pVirus.itemtype != 8)
									{
										float length = VectorMath.distanceSqrDir ( pVirus.Position , BrisabexGameManager.pPlayer.Position , Direction );								
										
										if ( length < PROJECTILE_AUTOAIM_DISTANCE_SQR && length < mindistance)
										{
											idx  = a;
											mindistance = length;
										}

									}
								
							}
						
							if(idx > -1 )
							{
								BrisabexFluVirus pVirus = BrisabexGameManager.aVisibleVirus[idx];
								pTarget = pVirus ;
							}
						}
						
					}


					if(pTarget != null)
					{

						// Direction becomes the normalized vector from the shot to the target, and
						// the dot with MoveDir decides below whether to steer.
						VectorMath.minus3 (pTarget.Position,Position,Direction) ;
						VectorMath.normalize (Direction);
				
						float dotp = VectorMath.dot (Direction,MoveDir) ;	
						
						float aimangle = PROJECTILE_AUTOAIM_ANGLE;
						float aimlerp = PROJECTILE_AUTOAIM_LERP ;
						
						if(itemtype==PROJECTILE_TYPE_AI ) 
						{
							aimangle *= 0.25f ;
							aimlerp *= 0.25f ;
						}
						
						if(dotp>-aimangle&&dotp<aimangle)
						{
							// After vectorslerp3 with aimlerp, Direction is normalized and copied
							// into MoveDir, so the next NormalMove flies the new heading.
							VectorMath.vectorslerp3 (MoveDir,Direction,aimlerp);
							VectorMath.normalize (Direction);
											
							VectorMath.copy4 ( Direction, MoveDir ) ;
							
							// Matrix representation , in screen space this is inverse
							Direction[0] *= -1f;
							RotationXYZ[2] = VectorMath.angledegrees( Direction);
						}
						
					}
					

				}
			
					
				}
				
				
				switch (itemtype)
				{
				
				case PROJECTILE_TYPE_PLAYER:
					
					// Tissue cell contact is tested only on every sixth frame of timer 0. Inside
					// any active cell (radius Scale[0]) one dust burst is emitted and the scan
					// stops.
					if ( SlyRender.pSlyMain.pTimer.aTimerInfo[0].frames % 6 == 0 )
					{
						
						for ( int tc = 0 ; tc < BrisabexGameManager.activetissuecellcount ; tc++ )
						{
							BrisabexTissueCell pTC = BrisabexGameManager.aActiveTissueCell[tc] ;
							
							Direction[0] = Position[0]-pTC.Position[0];
							Direction[1] = Position[1]-pTC.Position[1];

							float playerdist_sqr = Direction[0]*Direction[0] + Direction[1]*Direction[1];
							
							float radius = pTC.Scale[0];
							float radsqr = radius*radius;
							
							if ( playerdist_sqr < radsqr )
							{
								BrisabexGameManager.EmmitEffectScaleHack( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_DUST2 ], 2f , null);
								break;
							}
						}
					}
					
					for ( int b = 0 ; b < BrisabexGameManager.visibleviruscount ; b++ )
					{
						
						BrisabexFluVirus pFV = BrisabexGameManager.aVisibleVirus[b] ;
					
						
						// Viruses with render flag 1 are skipped entirely, for both hits and
						// dodging.
						if(!pFV.RenderAttr.attrvalue[1])
						{
							float scale_sqr;
							
							if ( pFV.virusarmor > 0f )
							{
								// Armor widens the hit circle by 1.25: Scale 2 gives 2.5 squared,
								// 6.25, instead of 4.
								scale_sqr = pFV.Scale[0]*1.25f*pFV.Scale[0]*1.25f  ;
							}
							else
							{
								scale_sqr = pFV.Scale[0]*pFV.Scale[0]  ;
							}
		
								
								// Squared distance from the virus to the shot; Dir2 receives the
								// direction between them for the dodge below.
								float Dist2AI =  VectorMath.distanceSqrDir ( pFV.Position ,  Position , Dir2 );
								
								
								float radius;
								
								float scale3 = 80f;
								
								// Dodge runs for every visible virus, hit or not. Example: Scale 2
								// and distance 40 give v = 0.25, factor 0.25 / 0.667 = 0.375,
								// clamped into 0.2 to 0.5. Otherwise MoveDir eases back toward
								// PrevMoveDir.
								if ( pFV.canavoid&&Dist2AI< scale3 && pFV.canavoidtime > 0f )
								{
									
									float v = Dist2AI / ( pFV.Scale[0] * ( scale3 ) );
									float max = 1f;
									float min = 0.666f/2f;
									float factor = ( VectorMath.min( v + min, max ) - min ) / ( max - min);
									radius = VectorMath.clamp(factor, 0.2f, 0.5f);
									pFV.MoveDir[0] = VectorMath.lerp( pFV.MoveDir[0] , Dir2[0] * radius , dt2 * 7.5f );
									pFV.MoveDir[1] = VectorMath.lerp( pFV.MoveDir[1] , Dir2[1] * radius , dt2 * 7.5f );
								
								}
								else
								{
									pFV.MoveDir[0] = VectorMath.lerp( pFV.MoveDir[0] , pFV.PrevMoveDir[0] , dt2 * 1.5f );
									pFV.MoveDir[1] = VectorMath.lerp( pFV.MoveDir[1] , pFV.PrevMoveDir[1] , dt2 * 1.5f );
								}
							
						
							
							if( pFV.virushealth > 0f )
							{
						
								if( Dist2AI < scale_sqr )
								{
									float damage = ProjectileDamage();
									
									// Weapon 9 skips the armor branch and always does body damage.
									if(( pFV.virusarmor > 0f )&&( weapon != 9 ))
									{
										
										// Armor is hurt only when its color matches the player's
										// match color; any other color deflects the shot.
										if (VectorMath.isSame3( pFV.ArmorColor, pPlayer.MatchColor ))
										{
										
											pPlayer.PlayerStatus.AddScore( Position , 11 );
											
											BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1 ], 8f , null);
											BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2 ], 6f , null);

											
											
											pFV.virusarmor -= damage ;
											
											// Armor stays between 0 and health. Example: health
											// 100, armor 50, damage 25 leaves 25 and an alpha of
											// 0.25 * 0.58823, about 0.147.
											pFV.virusarmor = VectorMath.clamp(pFV.virusarmor,0,pFV.virushealth);
											
											pFV.ArmorColor[3] = (pFV.virusarmor / pFV.virushealth) * 0.58823f ;
											
											if (owner > 0)
											{
												pPlayer.PlayerStatus.projectilehit++;
												
											}
											
											if(breakonhit)
											{
												ItemState = PROJECTILEDISAPEARSTATE;
											}
											
											
											
											
											switch (weapon)
											{
												case 3:
													
													SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );
													
													SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound( BrisabexGameManager.SOUND_VIRUS_BIG_POP , 0.2f );
													
													BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE ],0f,null);
													
													
													// Weapon 3 bursts: weapon slot 2 fires a spread shot
													// along each of the four diagonals.
													BrisabexPlayerWeapon pw = pPlayer.aPlayerWeapon[2];
													
													//Spread to all sides
													for (int a = 0 ; a <4 ; a++ )
													{																		
														pw.FireSpread( Position , aFireDir[a] , false );
													}
																									
													break;
													
												case 4:
													
													SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip ( hitsound );
													break;
												
												case 5:
													SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip ( hitsound );
													break;	
													
												case 6:
													
													SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );
																										
													// Weapon 6 fires four new player projectiles from
													// weapon slot 5 along the diagonals.
													BrisabexPlayerWeapon pwgr = pPlayer.aPlayerWeapon[5];
													
													for (int a = 0 ; a <4 ; a++ )
													{
														BrisabexGameManager.FireWeaponProjectile( Position , aFireDir[a] , pwgr, BrisabexProjectile.PROJECTILE_TYPE_PLAYER,0,false);
													}
													
													break;						
												
												default :
													SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );
													break;
											
											}
													
											// Leaves the virus loop, so one shot affects at most
											// one virus per frame.
											break;
									
											
										}
										else
										{
											// Ricochet: the push away from the virus is added to
											// MoveDir, with no damage and no state change, so the
											// shot flies on.
											VectorMath.minus3 (Position,pFV.Position,Direction) ;
											VectorMath.plus3 (MoveDir,Direction,MoveDir) ;
											
											VectorMath.copy4 ( MoveDir, Direction ) ;
											VectorMath.normalize (Direction);

											
											// Mirrored x gives the sprite angle, as in the autoaim
											// steering.
											Direction[0] *= -1f;
											RotationXYZ[2] = VectorMath.angledegrees( Direction);
											
											if ( weapon == 4 )
											{
												SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip (  BrisabexGameManager.SOUND_RIC1 + SlyRender.pSlyMain.pRandom.nextInt(3) );
											}
											else
											{
												SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound (  BrisabexGameManager.SOUND_RIC1 + SlyRender.pSlyMain.pRandom.nextInt(3) );
											}
											
											
											break;
										}
										
									}
									else
									{	
										
										// Unarmored hit, or weapon 9: the weapon reaction runs,
										// then the hit count, OnDamage and the hit effect.
										if(breakonhit)
										{
											ItemState = PROJECTILEDISAPEARSTATE;
										}
										
										switch (weapon)
										{
											case 3:
												
												SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );
												
												SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound( BrisabexGameManager.SOUND_VIRUS_BIG_POP , 0.2f );
												
												BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE ],0f,null);
												
												BrisabexPlayerWeapon pw = pPlayer.aPlayerWeapon[2];
												
												//Spread to all sides
												for (int a = 0 ; a <4 ; a++ )
												{																		
													pw.FireSpread( Position , aFireDir[a]  , false  );
												}
																								
												break;
												
											case 4:
												
												SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip ( hitsound );
												break;
											
											case 5:
												SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip ( hitsound );
												break;	
												
											case 6:
												
												SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );
																									
												BrisabexPlayerWeapon pwgr = pPlayer.aPlayerWeapon[5];
												
												for (int a = 0 ; a <4 ; a++ )
												{
													BrisabexGameManager.FireWeaponProjectile( Position , aFireDir[a] , pwgr, BrisabexProjectile.PROJECTILE_TYPE_PLAYER,0,false);
												}
												
												break;
												
											case 9:
												
												SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );	
												
												BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT ], 0f , null);
												
												for ( int a = 0 ; a < 4 ; a++ )
												{
													// Speed is at least 4 and below 8.5, since rand *
													// 8.5 is floored at 4.
													float speed = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat() * 8.5f,4f);
													BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION ], speed , null);
												}

												break;	
											default :
												if(hitsound > -1 )
												{
												SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );
												}
												
												break;
											
										}
										
										
										if (owner > 0)
										{
											pPlayer.PlayerStatus.projectilehit++;
											
										}
										pFV.OnDamage( dt , Position , damage);						
										BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[hiteffect ], 0f , null);
												
										break;
									}
									
									
								}	 
								

							
								// Tail parts are tested even when the body was missed. Type 7 uses
								// 0.4 of Scale[0] as the part radius, and only parts whose [5]
								// entry is positive take damage.
								if(pFV.tailparts > 0 )
								{
									
									boolean breakloop = false;
									
									for ( int p = 0 ; p < pFV.tailparts ; p++ )
									{

										VectorMath.vectorset( Pos2, pFV.aTailPos[p][2] , pFV.aTailPos[p][3] , 0f , 0f );
										float hitScale = pFV.itemtype==7?0.4f:1f;
										float hitScale2 = hitScale * pFV.Scale[0];
										scale_sqr =  hitScale2 * hitScale2 ;
																			
										
										if( pFV.virushealth > 0f )
										{
											if ( VectorMath.distanceSqr( Pos2 , Position ) < scale_sqr )
											{
												if(pFV.aTailPos[p][5] > 0f )
												{
													float damage = ProjectileDamage();
													
													breakloop = true;
													
													pFV.OnTailDamage( p , Position , damage, true );										
													
													BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[hiteffect ], 0f , null);
													
													if(breakonhit)
													{
														ItemState = PROJECTILEDISAPEARSTATE;
													}
													
													if ( owner > 0 )
													{
														pPlayer.PlayerStatus.projectilehit++;
													}
													
												
													switch (weapon)
													{
														case 3:
															
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );
															
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound( BrisabexGameManager.SOUND_VIRUS_BIG_POP , 0.2f );
															
															BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE ],0f,null);
															
															BrisabexPlayerWeapon pw = pPlayer.aPlayerWeapon[2];
															
															//Spread to all sides
															for (int a = 0 ; a <4 ; a++ )
															{																		
																pw.FireSpread( Position , aFireDir[a] , false );
															}
																											
															break;
															
														case 4:
															
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip ( hitsound );
															break;
														
														case 5:
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip ( hitsound );
															break;	
															
														case 6:
															
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );
																												
															BrisabexPlayerWeapon pwgr = pPlayer.aPlayerWeapon[5];
															
															for (int a = 0 ; a <4 ; a++ )
															{
																BrisabexGameManager.FireWeaponProjectile( Position , aFireDir[a] , pwgr, BrisabexProjectile.PROJECTILE_TYPE_PLAYER,0,false);
															}
															
															break;
															
														case 9:
															
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );	
															
															BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT ], 0f , null);
															
															for ( int a = 0 ; a < 4 ; a++ )
															{
																float speed = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat() * 8.5f,4f);
																BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION ], speed , null);
															}

															break;	
														default :
															if(hitsound > -1 )
															{
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );
															}
															break;
														
													}
												
														// Ends the tail loop; breakloop then ends the virus
														// loop as well.
														break;
												}
												
											}
										}
										

										
									
									}
									
									if(breakloop)
									{
										break;
									}
									

								}
								
								// Puff parts are tested for every puffed virus except type 12, and
								// only a part that has traveled can be hit.
								if(pFV.puffenabled && pFV.itemtype!=12)
								{
									
									boolean breakloop = false;
									
									for(int p = 0 ; p < 16 ; p++ )
									{
										
									
										BrisabexGameItemsCommon pp = pFV.aPuffPart[p];
										
										scale_sqr = pp.Scale[0]*pp.Scale[0];
										
										if( pFV.virushealth > 0f )
										{
											if ( VectorMath.distanceSqr( pp.Position , Position ) < scale_sqr )
											{
												
												if( pp.traveled > 0f )
												{
													
													float damage = ProjectileDamage();
													
													breakloop = true;
													
													pFV.OnPuffDamage( p , Position , damage, true );										
													
													BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[hiteffect ], 0f , null);
													
													if(breakonhit)
													{
														ItemState = PROJECTILEDISAPEARSTATE;
													}
													
													if ( owner > 0 )
													{
														pPlayer.PlayerStatus.projectilehit++;
													}
													
													
													switch (weapon)
													{
														case 3:
															
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );
															
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound( BrisabexGameManager.SOUND_VIRUS_BIG_POP , 0.2f );
															
															BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE ],0f,null);
															
															BrisabexPlayerWeapon pw = pPlayer.aPlayerWeapon[2];
															
															//Spread to all sides
															for (int a = 0 ; a <4 ; a++ )
															{																		
																pw.FireSpread( Position , aFireDir[a] , false );
															}
																											
															break;
															
														case 4:
															
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip ( hitsound );
															break;
														
														case 5:
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip ( hitsound );
															break;	
															
														case 6:
															
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );
																												
															BrisabexPlayerWeapon pwgr = pPlayer.aPlayerWeapon[5];
															
															for (int a = 0 ; a <4 ; a++ )
															{
																BrisabexGameManager.FireWeaponProjectile( Position , aFireDir[a] , pwgr, BrisabexProjectile.PROJECTILE_TYPE_PLAYER,0,false);
															}
															
															break;
															
														case 9:
															
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );	
															
															BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT ], 0f , null);
															
															for ( int a = 0 ; a < 4 ; a++ )
															{
																float speed = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat() * 8.5f,4f);
																BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION ], speed , null);
															}

															break;	
														default :
															if(hitsound > -1 )
															{
															SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( hitsound );
															}
															break;
														
													}
												
														break;
												}
												
											}
											
										}
										
										
									}
									
									if(breakloop)
									{
										// As with tails, one puff hit ends the virus scan for this
										// frame.
										break;
									}
									
									
								}
								
							}
							
						}
						
					}
					
					//Boss check
					if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_BIGBOSS )>0f)
					{
						// While the big boss level factor is positive, the boss receives this shot
						// every frame and runs its own hit test.
						BrisabexGameManager.pFinalBoss.OnDamage(dt, this);
					}
					
					switch (weapon)
					{
						case 3:
								
								// Weapon 3 leaves a bubble trail on each frame of flight.
								BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2 ],1f,null);
								break;
					}
					
					
					break; //case
					
				case PROJECTILE_TYPE_AI:

					
					float distance = VectorMath.distanceSqrDir (Position, pPlayer.Position, pPlayer.PlayerDirection2) ;
					
					// Contact radius is the shot scale plus the player's dynamic scale, squared to
					// match distanceSqrDir.
					float scale_sqr = (Scale[0] + pPlayer.dynamicplayerscale);
					scale_sqr *= scale_sqr;
					
					if ( distance < scale_sqr )
					{
						// A force field or possession pickup stops the snap; the shot only bursts.
						if ( ! ( pPlayer.pickupforcefieldtime > 0f || pPlayer.pickuppossessiontime > 0f ) )
						{
							BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_SHAKE, false);
							
							VectorMath.normalize(pPlayer.PlayerDirection2);
							
							//attach to the first free snap slot
							for ( int obj = 0 ; obj < 8 ; obj++ )
							{
								// A slot whose [3] is zero counts as free. A free slot is filled
								// with the normalized direction in x and y, the shot scale in z
								// and the squared distance in [3]. With all eight slots full,
								// nothing is stored.
								float mag = pPlayer.aSnapedToPlayer[obj][3];
								
								pPlayer.PlayerDirection2[2] = Scale[0];
								
								if ( mag == 0f )
								{
									VectorMath.vectorset( pPlayer.aSnapedToPlayer[obj], pPlayer.PlayerDirection2[0], pPlayer.PlayerDirection2[1], pPlayer.PlayerDirection2[2], distance );
									pPlayer.snapedcount++;
									break;
								}
							}
							
							BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT ], 0f , null);
						}
						else
						{
							
							BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT ], 0f , null);
							BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART1 ], 2f , null);
							BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART2 ], 1f , null);
							
							if(SlyRender.HIGHEND_CPU)
							{
							BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART3 ], 4f , null);
							}
							
							
						}
	
						
						// The shot starts to disappear whether it snapped or only burst.
						ItemState = PROJECTILEDISAPEARSTATE;
					}
					
					break;
					
				case PROJECTILE_TYPE_AI_MUCUS:
					
					distance = VectorMath.distanceSqrDir (Position, pPlayer.Position, pPlayer.PlayerDirection2) ;
					
					scale_sqr = (Scale[0] + pPlayer.dynamicplayerscale);
					scale_sqr *= scale_sqr;
					
					if ( distance < scale_sqr )
					{
						if ( ! ( pPlayer.pickupforcefieldtime > 0f || pPlayer.pickuppossessiontime > 0f ) )
						{
							// Mucus damage grows with the shot size: at Scale 0.75 the third
							// argument is 25 * 0.75 * 4 = 75.
							pPlayer.PlayerDamage(1f, 0.4f, 25f * Scale[0] * 4f );
							
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( BrisabexGameManager.SOUND_PLAYER_COUGH , 0.05f);
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( BrisabexGameManager.SOUND_SPLASH_HIT , 0.05f);
							
							for ( int a = 0 ; a < 12 ; a++ )
							{
								float speed = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat() * 8.5f,4f);
								BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION ], speed , null);
							}
							
							BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT ], 0f , null);
							
						}
						else
						{
							
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( BrisabexGameManager.SOUND_SPLASH_HIT , 0.05f);
							
							BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT ], 0f , null);
							
							for ( int a = 0 ; a < 4 ; a++ )
							{
								float speed = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat() * 8.5f,4f);
								BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION ], speed , null);
							}
							
						}
						
						ItemState = PROJECTILEDISAPEARSTATE;
					}
					
					break;
					
				case PROJECTILE_TYPE_AI_MINE:
					
					// The render index offsets the phase so mines bob out of step. The sine offset
					// is added to Position[1] each frame, and Scale[0] is Scale[2] plus it, so
					// Scale[2] keeps the base size.
					float mineScale = SlyRender.pSlyMain.pTimer.GetTime( 2 ) * 5f + pRenderObjectIdx;
					
					mineScale = VectorMath.sin(mineScale) * 0.25f;
					
					Position[1] += mineScale;
					Scale[0] = Scale[2] + mineScale;
					
					distance = VectorMath.distanceSqrDir (Position, pPlayer.Position, pPlayer.PlayerDirection2) ;
					
					scale_sqr = (Scale[0] + pPlayer.dynamicplayerscale);
					scale_sqr *= scale_sqr;
					
					if ( distance < scale_sqr )
					{
						BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1 ], 8f , null);
						BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2 ], 6f , null);
						BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1 ], 10f , null);
						BrisabexGameManager.EmmitEffect( Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2 ], 13f , null);
						
						if ( ! ( pPlayer.pickupforcefieldtime > 0f || pPlayer.pickuppossessiontime > 0f ) )
						{
							pPlayer.PlayerDamage(1f, 0.2f, 25f * Scale[0] * 4f );
							
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound( BrisabexGameManager.SOUND_VIRUS_BIG_POP , 0.2f );
							
							BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE ],0f,null);
							
							// A new blast is placed only when none is running (blastupdate[3] at
							// or below zero); it starts at the mine position with strength 25.
							if ( BrisabexGameManager.blastupdate[3] <= 0f )
							{
								VectorMath.copy4(Position, BrisabexGameManager.blastupdate);
								BrisabexGameManager.blastconst = 25f;
								BrisabexGameManager.blastupdate[3] = BrisabexGameManager.blastconst;
							}
							
						}
						else
						{
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound ( BrisabexGameManager.SOUND_SPLASH_HIT , 0.05f);
							
						}
						
						ItemState = PROJECTILEDISAPEARSTATE;
					}
					
					break;
					
				}
	
				break;
				
			case PROJECTILEDISAPEARSTATE:
				DisapearState( dt,  PROJECTILEIDLESTATE,  PROJECTILESHRINKSPEED,  PROJECTILERESPAWNTIME);
				break;
			}//switch
		
		}
		
	}
	
	/**
	 * Space-mode drawing: only player shots draw, as the plasma sprite at its fixed scale.
	 * Vertices sets the quad transform before BeginBatch and AddToBatch emit it with texture 40.
	 */
	public void OnRenderSpace ( )
	{
		Rectangle rect = null;
	
		if ( itemtype == BrisabexProjectile.PROJECTILE_TYPE_PLAYER )
		{
			rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_PLASMAPROJECTILE];
			GeometryBuffer.pGeoBatch.Vertices (Position, NanoProjectileScale, RotationXYZ);
		}

		GeometryBatch.AlphaMode = 0;
		
		if(rect != null)
		{
			GeometryBuffer.pGeoBatch.BeginBatch ( SlyRender.pSlyMain.pResourceMng.GetTexture(40) , renderlayer , objectid , rect.projected );
			
			GeometryBuffer.pGeoBatch.AddToBatch ( rect.texture , Color );
		}
		
	}
	
	
	@Override
	public void OnRender ()
	{
		
		// Type 1 draws the space sprite, types 0 and 4 draw the full set, and any other type draws
		// nothing.
		if(BrisabexGameManager.GamePlayType == 1)
		{
			OnRenderSpace () ;
		}
		else
		if(BrisabexGameManager.GamePlayType == 0|| BrisabexGameManager.GamePlayType == 4 )
		{
			GeometryBatch.AlphaMode = 0;
			
			// Projectiles share one batch of at most 512 quads; a full one is drawn first, as the
			// mucus case below does for its nine.
			if(!GeometryBuffer.pGeoBatch.isFree(8))
			{
				GeometryBuffer.pGeoBatch.EndBatch ();
			}
			
			Rectangle rect = null;
			
			switch (itemtype)
			{
				case PROJECTILE_TYPE_PLAYER:
					
					switch (weapon)
					{
					
						// Weapons 0, 1, 2, 7 and 8 share one look: plasma under nanobot, otherwise
						// the basic shot, or the double shot once upgrade 5 is above 1.
						case 0:
						case 1:
						case 2:
						case 7:
						case 8:
							if(BrisabexGameManager.pPlayer.PlayerStatus.nanobot==1)
							{
							rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_PLASMAPROJECTILE];
							GeometryBuffer.pGeoBatch.Vertices (Position, NanoProjectileScale, RotationXYZ);
							}
							else
							{
								if(pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(5)<=1f)
								{
									rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_PROJECTILE];
									GeometryBuffer.pGeoBatch.Vertices (Position, PlayerProjectileScale, RotationXYZ);
								}
								else
								{
									rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_PROJECTILEDOUBLE];
									GeometryBuffer.pGeoBatch.Vertices (Position, PlayerProjectileScale, RotationXYZ);
								}

							}
							
							
							break;	
							
						case 3:
							// Weapons 3 to 6 draw at Scale, choosing the plasma or the normal
							// sprite by nanobot mode.
							if(BrisabexGameManager.pPlayer.PlayerStatus.nanobot==1)
							{
							rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_PROJECTILE_BOMBER_PLASMA];
							GeometryBuffer.pGeoBatch.Vertices (Position, Scale, RotationXYZ);
							}
							else
							{
								rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_PROJECTILE_BOMBER];
								GeometryBuffer.pGeoBatch.Vertices (Position, Scale, RotationXYZ);
							}

							
							break;	
							
						case 4:
							if(BrisabexGameManager.pPlayer.PlayerStatus.nanobot==1)
							{
							rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_PROJECTILE_HAMMER_PLASMA];
							GeometryBuffer.pGeoBatch.Vertices (Position, Scale, RotationXYZ);
							}
							else
							{
								rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_PROJECTILE_HAMMER];
								GeometryBuffer.pGeoBatch.Vertices (Position, Scale, RotationXYZ);
							}

							
							break;	
							
						case 5:
							if(BrisabexGameManager.pPlayer.PlayerStatus.nanobot==1)
							{
							rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_PROJECTILE_RIPPER_PLASMA];
							GeometryBuffer.pGeoBatch.Vertices (Position, Scale, RotationXYZ);
							}
							else
							{
								rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_PROJECTILE_RIPPER];
								GeometryBuffer.pGeoBatch.Vertices (Position, Scale, RotationXYZ);
							}

							
							break;	

						case 6:
							if(BrisabexGameManager.pPlayer.PlayerStatus.nanobot==1)
							{
							rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_PROJECTILE_GRANADE_PLASMA];
							GeometryBuffer.pGeoBatch.Vertices (Position, Scale, RotationXYZ);
							}
							else
							{
								rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_PROJECTILE_GRANADE];
								GeometryBuffer.pGeoBatch.Vertices (Position, Scale, RotationXYZ);
							}

							
							break;	
							
						case 9:
							rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_VIRUSPROJECTILEMUCUS];
							GeometryBuffer.pGeoBatch.Vertices (Position, Scale, RotationXYZ);
							break;	
						
					}
					
					// A weapon with no case here leaves rect null and draws nothing.
					if(rect != null)
					{
						GeometryBuffer.pGeoBatch.BeginBatch ( SlyRender.pSlyMain.pResourceMng.GetTexture(40) , renderlayer , objectid , rect.projected );
						
						GeometryBuffer.pGeoBatch.AddToBatch ( rect.texture , Color );
					}
					
					break;	
					
				case PROJECTILE_TYPE_AI:
					
					// aProjectileAnim must hold at least six entries, because animidx reaches 5.
					rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_VIRUSPROJECTILE1+BrisabexGameManager.aProjectileAnim[animidx]];
					GeometryBuffer.pGeoBatch.Vertices (Position, Scale, RotationXYZ);
					
					if(rect != null)
					{
						GeometryBuffer.pGeoBatch.BeginBatch ( SlyRender.pSlyMain.pResourceMng.GetTexture(40) , renderlayer , objectid, rect.projected );
						
						GeometryBuffer.pGeoBatch.AddToBatch ( rect.texture , Color );
					}
					
					break;
					
				case PROJECTILE_TYPE_AI_MUCUS:
					

					rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_VIRUSPROJECTILEMUCUS];
					
					if(rect != null)
					{
						// 72 is room for nine quads at the 8 used for one shot above, so the whole
						// mucus cluster fits in one batch.
						if(!GeometryBuffer.pGeoBatch.isFree(72))
						{
							GeometryBuffer.pGeoBatch.EndBatch ();
						}

						GeometryBuffer.pGeoBatch.BeginBatch ( SlyRender.pSlyMain.pResourceMng.GetTexture(40) , renderlayer , objectid, rect.projected );
								
						VectorMath.copy3(Color,Color2);
						// The core and all blobs use half the shot's alpha.
						Color2[3] = Color[3] * 0.5f;
						
						GeometryBuffer.pGeoBatch.Vertices (Position, Scale, RotationXYZ);
					
						GeometryBuffer.pGeoBatch.AddToBatch ( rect.texture , Color2 );

						for (int a =0; a < PROJECTILE_MAXMUCUS;a++)
						{
							Pos2[0] = aMucusAddPos[a][0];
							Pos2[1] = aMucusAddPos[a][1];
							
							// Each blob drifts along Direction by a length that grows with timer
							// 1's delta times 0.33 on every draw.
							aMucusAddPos[a][3] += SlyRender.pSlyMain.pTimer.GetDeltaTime(1) * 0.33f;
							
							VectorMath.copy4(Direction,Dir2);
							VectorMath.scalarMultiply3(Dir2, aMucusAddPos[a][3]);
							
							VectorMath.plus3(Pos2,Dir2,Pos2);
							VectorMath.plus3(Position,Pos2,Pos2);
							
							VectorMath.vectorset3(Dir2, aMucusAddPos[a][2], aMucusAddPos[a][2], aMucusAddPos[a][2]);
							
							// Blob size comes from [2], set in Dir2 just above; every blob shares
							// the shot's rotation.
							GeometryBuffer.pGeoBatch.Vertices (Pos2, Dir2, RotationXYZ);
							
							GeometryBuffer.pGeoBatch.AddToBatch ( rect.texture , Color2 );
						}
						
					}
					
					
					break;	
				
				case PROJECTILE_TYPE_AI_MINE:
					
					// Mines draw one quad at Scale, whose x part bobs in OnUpdate.
					rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_VIRUSPROJECTILEMINE];
					GeometryBuffer.pGeoBatch.Vertices (Position, Scale, RotationXYZ);
					
					if(rect != null)
					{
						GeometryBuffer.pGeoBatch.BeginBatch ( SlyRender.pSlyMain.pResourceMng.GetTexture(40) , renderlayer , objectid, rect.projected );
						
						GeometryBuffer.pGeoBatch.AddToBatch ( rect.texture , Color );
					}
					
					break;	
				
			}

		}
		
	}


}
