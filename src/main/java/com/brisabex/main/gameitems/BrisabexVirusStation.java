/*
 * Runs a stationary virus-station enemy whose hull carries a ring of bubbles (BUBBLE_COUNT, eight
 * by default). Reset must run before the first update: it places each bubble from the aOffsetScale
 * table and sets the station's health to the bubble count. Each frame the station's OnUpdate
 * animates the body, fires at and pushes back a nearby player, and then calls every bubble's
 * OnUpdate, which handles projectile hits, blast damage and virus spawning. A destroyed bubble
 * takes one point off its parent's health; at zero the station scatters pickups, plays about two
 * seconds of explosions and disables itself. OnRender draws either the live station and its
 * bubbles in two batches or the wrecked body.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.player.BrisabexPlayerWeapon;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexVirusStation extends BrisabexGameItemsCommon
{
	/**
	 * Size of the texture space that the aOffsetScale entries are given in; dividing by it brings
	 * an offset or size into 0..1.
	 */
	public static final float BASESCALE=2048.0f;
	
	/**
	 * Sizes aBubble in the constructor and bounds every bubble loop, so it must not exceed the
	 * eight rows of aOffsetScale and must not change after a station is built.
	 */
	public static int BUBBLE_COUNT=8;
	/**
	 * Applied both to the station's own Scale in the constructor and again to every derived part
	 * scale in Reset.
	 */
	public static float VIRUSSTATION_SCALE=1.0f;
	
	/**
	 * Length of the push vector handed to PushPlayer when the player is inside the force field.
	 */
	public static float VIRUSSTATION_PUSHFORCE=20.0f;
	
	/**
	 * Multiplies a bubble's normalized size from aOffsetScale into its body radius; the cloud
	 * factor is slightly larger, so the clouds extend a little past the body.
	 */
	public static final float BUBBLESCALE_FACTOR=40.0f;
	public static final float BUBBLECLOUDSCALE_FACTOR=41.0f;


	/**
	 * Converts the station's Scale into the force-field and tentacle size, and also spreads the
	 * bubble offsets around the body.
	 */
	public static final float STATIONFORCE_SCALEFACTOR=20.0f;
	public static final float STATIONBODY_SCALEFACTOR=19.0f;

	/**
	 * Station states held in StationState; OnUpdate switches on IDLE, NORMALSTATE and
	 * DISAPEARSTATE.
	 */
	public static final int VIRUSSTATION_NONE=-1;
	public static final int VIRUSSTATION_IDLE=0;
	

	/**
	 * OnUpdate has no case for these two, so a station left in either of them neither moves nor
	 * animates, while OnRender still draws it according to health.
	 */
	public static final int VIRUSSTATION_SPAWNWAITSTATE=1;
	public static final int VIRUSSTATION_SPAWNSTATE=2;
	public static final int VIRUSSTATION_NORMALSTATE=3;
	public static final int VIRUSSTATION_DISAPEARSTATE=4;

	
	/**
	 * One row per bubble: x and y on the 2048 texture, size on that texture, and z rotation in
	 * degrees. Worked example for row 0: x = 1239/2048*2-1 ≈ 0.21 and y = 780/2048*2-1 ≈ -0.24,
	 * times 20 gives an offset of about (4.2, -4.77) from the body; size 284/2048 ≈ 0.139, times
	 * 40 gives a body radius of about 5.55.
	 */
	public static final float[][] aOffsetScale={{1239,780,284,30},{1406,982,250,-30},{1267,1200,284,-90},{1047,1360,284,90},{800,1232,284,140},        
		{688,993,258,-150},{722,753,250,-200},{972,670,284,200}};
	
	/**
	 * Seconds between shots at the player; firerate counts down only while the player is within
	 * range.
	 */
	public static final float STATION_FIRERATE=2.5f;

	/**
	 * Starts as IDLE, so a station does nothing in OnUpdate until Reset puts it into NORMALSTATE.
	 */
	public int StationState=VIRUSSTATION_IDLE;	
	
	/**
	 * Counts the bubbles still alive: Reset sets it to BUBBLE_COUNT and each bubble's destroy step
	 * subtracts one. OnUpdate compares it with exactly zero, and OnRender uses health > 0 to
	 * choose the intact drawing over the wreck.
	 */
	public int health=0;
	public float firerate=0.0f;
	public float rotationspeed=0.0f;
	
	public int index=0;
	/**
	 * Explosions adds to explosiontime until it reaches 2 seconds; explosionsubtime is the
	 * countdown to the next burst, and a value of zero or less stops the bursts.
	 */
	public float explosiontime=0.0f;
	public float explosionsubtime=0.0f;

	/**
	 * Scratch position of the current explosion burst, reused on every burst.
	 */
	public float[] ExplPos=new float[2];

	public float camshaketime;
		

	/**
	 * pBody is the main hull; pBody2 follows its position and rotation and is drawn only in the
	 * wrecked state, with its own alpha and jitter.
	 */
	public RenderObject pBody;
	public RenderObject pBody2;

	public RenderObject pForceField;

	public RenderObject pTenticles1;
	public RenderObject pTenticles2;

	/**
	 * Created once in the constructor and repositioned by each Reset; the station updates and
	 * renders them itself.
	 */
	public VirusStationBubble[] aBubble;
		
				
	/**
	 * A single bubble on the station hull. The object's own Position is the rest point, and the
	 * body and two cloud parts are drawn around it, jittered while shaking. Because it is an inner
	 * class, it reaches the station's player through BrisabexVirusStation.this.
	 */
	public class VirusStationBubble extends RenderObject
	{
		//State
		public static final int BUBBLE_DESTROY=4;
		public static final int BUBBLE_DAMAGE=3;
		/**
		 * Only NORMAL, DESTROY and IDLE are entered by the shown code; NORMAL is set by Reset,
		 * DESTROY when health drops to zero, and IDLE after the destroy effects have run once.
		 */
		public static final int BUBBLE_NORMAL=1;
		public static final int BUBBLE_SPAWN=2;
		public static final int BUBBLE_IDLE=0;
				
		/**
		 * Base health before level scaling in Reset.
		 */
		public static final float BUBBLE_HEALTH=200.0f;
		/**
		 * Largest distance, in world units, that the body and clouds jitter away from Position per
		 * axis while shake is positive.
		 */
		public static final float BUBBLE_SHAKEFACTOR=0.4f;
		/**
		 * Minimum spawn interval; Reset and each spawn choose a delay between this and twice it.
		 */
		public static final float BUBBLE_SPAWNVIRUSTIME=10.0f;

		/**
		 * Station whose health this bubble decrements when it is destroyed; set by the station
		 * constructor.
		 */
		public BrisabexVirusStation pParent;
        public float health;
        /**
         * Seconds of hit jitter left; a hit sets it to 0.5 and OnUpdate counts it down by dt.
         */
        public float shake;
        public float spawnvirustime;
        public int BubbleState=BUBBLE_IDLE;
        /**
         * Scratch vector. In the normal state [0] and [1] hold the offset to the player and [3]
         * its squared length; the destroy step reuses it for random fire directions.
         */
        public float[] FireDir=new float[]{0.0f,0.0f,0.0f,0.0f};
        /**
         * Set to the bubble's slot by the station; multiplied by 2 as a phase offset so the
         * bubbles pulse and fade out of step.
         */
        public int index=0;
        
		public RenderObject pBubbleCloud1;
		public RenderObject pBubbleCloud2;
		public RenderObject pBubbleBody;
				
		/**
		 * Creates the three drawn parts on the same render layer; positions and scales come later
		 * from the station's Reset.
		 */
		public VirusStationBubble(SlyRender pR, int layer)
		{
			super(pR,layer);
			pBubbleCloud1=new RenderObject(pR,layer);
			pBubbleCloud2=new RenderObject(pR,layer);
			pBubbleBody=new RenderObject(pR,layer);
		}
		
		/**
		 * Puts the bubble back into NORMAL with full health and copies Position into all three
		 * parts. The station must set Position before calling this, because the parts copy it
		 * here.
		 */
		public void Reset()
		{
			// Health grows with player level. For example, level 2 gives 200*3*0.333 = 199.8, and
			// level 0 gives 66.6.
			health=BUBBLE_HEALTH*((BrisabexGameManager.pPlayer.PlayerStatus.level+1)*0.333f);
			shake=0.0f;
			BubbleState=BUBBLE_NORMAL;
			
			//spawn a virus at x sec interval
			spawnvirustime=SlyRender.pSlyMain.pRandom.nextFloat()*BUBBLE_SPAWNVIRUSTIME+BUBBLE_SPAWNVIRUSTIME;
			
			// Both clouds and the body start exactly on the rest point; OnUpdate keeps them there
			// whenever shake is not positive.
			pBubbleCloud1.Position[0]=Position[0];
			pBubbleCloud1.Position[1]=Position[1];
			
			pBubbleCloud2.Position[0]=pBubbleCloud1.Position[0];
			pBubbleCloud2.Position[1]=pBubbleCloud1.Position[1];
			
			pBubbleBody.Position[0]=pBubbleCloud1.Position[0];
			pBubbleBody.Position[1]=pBubbleCloud1.Position[1];			
		}
		
		/**
		 * In NORMAL, pulses the parts, takes at most one projectile hit, shakes, takes
		 * blast-radius damage, moves to DESTROY at zero health and spawns viruses on a timer.
		 * DESTROY runs its effects once and drops straight to IDLE, and the cloud keeps rotating
		 * in every state.
		 */
		@Override
		public void OnUpdate(float dt)
		{
			  float shaketmp=0.0f;
			  float playerdist;
			  float scale_sqr;		
			  float lenfac;
			  	
			  switch(BubbleState)
			  {
			  	case BUBBLE_NORMAL:
			  	{
			  		//------------------------------------
			  		
			  		shaketmp=VectorMath.sin((SlyRender.pSlyMain.pTimer.GetTime(2)*5.0f)+index*2.0f)*0.2f;
			  		
			  		// Scale[2] holds the base size set by the station's Reset, so Scale[0] swings
			  		// by ±0.2 around it instead of drifting.
			  		pBubbleBody.Scale[0]=pBubbleBody.Scale[2]+shaketmp;
			  		pBubbleCloud1.Scale[0]=pBubbleCloud1.Scale[2]+shaketmp;
			  		pBubbleCloud2.Scale[0]=pBubbleCloud2.Scale[2]+shaketmp;
			  		
			  		
			  		shaketmp=VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)+index*2.0f);
			  		// The sine runs from -1 to 1, but the clamp keeps the cloud alpha between 0.15
			  		// and 0.45. For example, a sine of 0.9 gives 0.45.
			  		pBubbleCloud1.Color[3]=VectorMath.clamp(shaketmp,0.15f,0.45f);
			  		pBubbleCloud2.Color[3]=VectorMath.clamp(shaketmp,0.15f,0.45f);
			  		
			  		//------------------------------------
			  		
			  		for(int a=0;a<BrisabexGameManager.CMAXPROJECTILE;a++)
			  		{			  		
			  				// Walks the whole shared projectile pool; only type-0 projectiles in
			  				// their normal state can hit a bubble.
			  				BrisabexProjectile pP=BrisabexGameManager.aProjectile[a];
			  				if((pP.itemtype==0) && (pP.ItemState==BrisabexProjectile.PROJECTILENORMALSTATE))
			  				{
				  				  // The body's current X scale serves as its hit radius and is
				  				  // squared to compare with a squared distance, which avoids a
				  				  // square root.
				  				  scale_sqr=pBubbleBody.Scale[0]*pBubbleBody.Scale[0];
				  				
				  		  	 	  // A bubble already at zero or below ignores projectiles, so a
				  		  	 	  // dying bubble cannot consume more shots before it reaches
				  		  	 	  // DESTROY.
				  		  	 	  if(health>0)
				  		  	 	  { 		
				  		  		  //------------  
				  		  	 	  	
				  		  		  playerdist=VectorMath.distanceSqr(pBubbleBody.Position,pP.Position);
				  		  		  // Inside the radius: for a radius of 5.55, a projectile hits
				  		  		  // when its squared distance is below about 30.8.
				  		  		  if(playerdist<scale_sqr)
				  		  		  {
				  		  			  //------------
				  		  			  
				  		  			health-=pP.ProjectileDamage();					  		  					  		  			
				  		  			// Starts half a second of jitter; the shake branch below
				  		  			// counts it down.
				  		  			shake=0.5f;						  		  								  		  			

									// Moving the projectile out of its normal state keeps it from
									// being tested against this or any other bubble again.
									pP.ItemState=BrisabexProjectile.PROJECTILEDISAPEARSTATE;
					
									// With m running only from 1 to 1, the body runs once, using
									// scales 2, 1.5, 3 and 4.5.
									for(int m=1;m<2;m++)
									{
										BrisabexGameManager.EmmitEffectScaleHack(pP.Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_STATION1],m*2.0f,null);
										BrisabexGameManager.EmmitEffectScaleHack(pP.Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_STATION2],m*1.5f,null);
										
										if(SlyRender.HIGHEND_CPU)
										{
											BrisabexGameManager.EmmitEffectScaleHack(pP.Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_STATION3],m*3.0f,null);
											BrisabexGameManager.EmmitEffectScaleHack(pP.Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_STATION4],m*4.5f,null);
										}
									}  
	
									// Extra reaction chosen by the projectile's weapon number: 3
									// adds a blast wave and a four-way spread from player weapon
									// slot 2, 4 and 5 use PlaySoundSkip for the hit sound, 6 fires
									// four projectiles with weapon slot 5, and every other weapon
									// only plays its hit sound.
									switch(pP.weapon)
									{
										default:
										{
											SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pP.hitsound);	
											break;											
										}
										
										case 3:
										{
						  		  				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pP.hitsound);
						  		  				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_BIG_POP,0.2f);
						  		  				
												BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE],0.0f,null);
						  		  				
							  		  			// The four spread shots use the first four entries
							  		  			// of BrisabexProjectile.aFireDir and start at the
							  		  			// bubble's rest Position.
							  		  			BrisabexPlayerWeapon pw=BrisabexVirusStation.this.pPlayer.aPlayerWeapon[2];			
												for(int b=0;b<4;b++)
												{		
													pw.FireSpread(Position, BrisabexProjectile.aFireDir[b],false);
												}					
												break;	
										}
										
										case 4:
										case 5:
										{
						  		  				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip(pP.hitsound);
												break;											
										}
										
										case 6:
										{
						  		  				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pP.hitsound);
						  		  				BrisabexPlayerWeapon pw=BrisabexVirusStation.this.pPlayer.aPlayerWeapon[5];
							  		  			
												for(int b=0;b<4;b++)
												{		
													BrisabexGameManager.FireWeaponProjectile(Position, BrisabexProjectile.aFireDir[b],pw,0,0,false);
												}														
												break;											
										}
									}
									
									//only one projectile hit per update
									break;
								}			  		  		  			
		  		  	 	  	}					  		  	 	  					  		  	 	  					  		  		
			  				}
			  			}
				  
			  			// While shaking, the rest point stays fixed and the three parts are offset
			  			// from it at random by up to BUBBLE_SHAKEFACTOR on each axis every frame.
			  			if(shake>0)
				  		{
				  		  	  shake-=dt;
				  			  pBubbleCloud1.Position[0]=Position[0]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)* BUBBLE_SHAKEFACTOR;
				  			  pBubbleCloud1.Position[1]=Position[1]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)* BUBBLE_SHAKEFACTOR;
				  			  
				  			  pBubbleCloud2.Position[0]=pBubbleCloud1.Position[0];
				  			  pBubbleCloud2.Position[1]=pBubbleCloud1.Position[1];
				  			  
				  			  pBubbleBody.Position[0]=pBubbleCloud1.Position[0];
				  			  pBubbleBody.Position[1]=pBubbleCloud1.Position[1];

				  		}	
				  		else
				  		{
				  			// Snaps the parts back onto the rest point once shake has run out, so
				  			// no leftover jitter remains.
				  			pBubbleCloud1.Position[0]=Position[0];
				  			pBubbleCloud1.Position[1]=Position[1];
				  			  
				  			pBubbleCloud2.Position[0]=pBubbleCloud1.Position[0];
				  			pBubbleCloud2.Position[1]=pBubbleCloud1.Position[1];
				  			  
				  			pBubbleBody.Position[0]=pBubbleCloud1.Position[0];
				  			pBubbleBody.Position[1]=pBubbleCloud1.Position[1];
				  		}			  		  		  	 	  		 
					  
			  			// This uses BrisabexGameManager.pPlayer, while the weapon cases above go
			  			// through the station's own pPlayer.
			  			FireDir[0]=BrisabexGameManager.pPlayer.Position[0]-pBubbleBody.Position[0];
			  			FireDir[1]=BrisabexGameManager.pPlayer.Position[1]-pBubbleBody.Position[1];
		    			
			  			// Squared distance to the player, kept squared for the blast-radius test
			  			// and falloff below.
			  			FireDir[3]=FireDir[0]*FireDir[0]+FireDir[1]*FireDir[1];
		    			
		    			// Blast damage applies only while the player's blast reference is positive
		    			// and the blast radius value exceeds this squared distance.
		    			if(BrisabexGameManager.pPlayer.killershakeblastradiusref>0)
		    			{
		    				if(BrisabexGameManager.pPlayer.killershakeblastradius>FireDir[3])
		    				{
		    					// Falloff over a squared distance of 900: at 450, lenfac = 1-0.5 =
		    					// 0.5 and the damage is 250. At 900 or more it is zero, and below
		    					// 45 the clamp holds lenfac at 0.95, so the damage is 475.
		    					lenfac=1.0f-VectorMath.clamp(FireDir[3]/900.0f,0.05f,1.0f);
		    					health-=500.0f*lenfac;
		    				}
		    			}

			  			// Checked every frame, so health lost to either projectiles or the blast
			  			// moves the bubble to DESTROY, which is processed on the next update.
			  			if(health<=0.0f)
						{
							BubbleState=BUBBLE_DESTROY;
							
						}	 

			  			// Counts down whether or not the bubble was hit; on expiry a new delay of
			  			// 10 to 20 seconds is chosen before spawning.
			  			spawnvirustime-=dt;
			  			if(spawnvirustime<=0.0f)
			  			{
			  				spawnvirustime=SlyRender.pSlyMain.pRandom.nextFloat()*BUBBLE_SPAWNVIRUSTIME+BUBBLE_SPAWNVIRUSTIME;
			  					
			  				// Draws a virus type from 0 to 10; five of those eleven values are
			  				// replaced below, so 8 or 10 come up more often depending on level.
			  				int a=SlyRender.pSlyMain.pRandom.nextInt(11);
			  						  				
			  				switch(a)
			  				{
			  					case 0:
			  					case 4:
			  					case 5:
			  					case 6:
			  					case 10:
			  						
			  						// Above level 20 the replaced draws become type 10, otherwise
			  						// type 8; all other draws pass through unchanged.
			  						if(BrisabexGameManager.pPlayer.PlayerStatus.level>20)
			  						{
			  							a=10;
			  						}
			  						else
			  						{
			  							a=8;
			  						}
			  						
			  						break;	
			  						
			  					default:
			  					{
			  						break;			  						
			  					}
			  				}
			  				
			  						  				
			  				// Direction between the bubble body and the station centre, normalized
			  				// below so that the spawned virus leaves along the station's radius.
			  				VectorMath.distanceSqrDir(pBubbleBody.Position,pParent.Position,ToRenderObject);
			  				
			  				VectorMath.normalizeXY(ToRenderObject);
			  				
			  				// Spawns the chosen virus type at the bubble body; the direction from
			  				// above goes along with it.
			  				BrisabexFluVirus.ForceRespawnVirusTypeAt(dt,a,pBubbleBody.Position,ToRenderObject,2.0f,1.0f,false);
			  			}
			  				
			  			
					break;
			  		}
			  		
			  		
			  		// Runs once per death because the state is set to IDLE straight away. It plays
			  		// the burst effects and awards score, starts a blast shake only if none is
			  		// active, drops six pickups, fires ten projectiles in random directions and
			  		// finally takes one point off the parent's health.
			  		case BUBBLE_DESTROY:
			  		{
						//Bubble Body Destroy
						BubbleState=BUBBLE_IDLE;
						
						// Effects and score use the rest Position rather than the jittered body
						// position.
						BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE],0.0f,null);
						BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLPOSION2],0.0f,null);
						
						BrisabexVirusStation.this.pPlayer.PlayerStatus.AddScore(Position, 6);
						
						//setup blast shake
						//BlastEffect
						//screenshake effect / blast effect
					    	
						// A blast shake already running keeps its state; a new one starts only
						// once [3] has run down.
						if(BrisabexGameManager.blastupdate[3]<=0.0f)
						{
							VectorMath.copy4(Position, BrisabexGameManager.blastupdate);
							BrisabexGameManager.blastconst=25.0f;
							BrisabexGameManager.blastupdate[3]=BrisabexGameManager.blastconst;
						}
						
						// Six pickups of type 1 at the bubble's position.
						BrisabexGameManager.EmmitPickup(Position, 1);
						BrisabexGameManager.EmmitPickup(Position, 1);
						BrisabexGameManager.EmmitPickup(Position, 1);

						BrisabexGameManager.EmmitPickup(Position, 1);
						BrisabexGameManager.EmmitPickup(Position, 1);
						BrisabexGameManager.EmmitPickup(Position, 1);

						//play bubblebreak
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_VIRUS_STATION_BUBBLE,1.0f, 0.15f);

						// Second break sound, played quieter than the bubble sound just before it.
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_SPLASH_HIT,0.6f, 0.1f);
						
						//--------------------
						
						FireDir[2]=0.0f;
						// Only the X and Y of FireDir change per shot; [2] and [3] are zeroed
						// once.
						FireDir[3]=0.0f;
						
						// Ten shots whose X and Y are random in [-1, 1); the vector is passed to
						// FireProjectile as drawn, without normalizing.
						for(int m=0;m<10;m++)
						{
					  			FireDir[0]=SlyRender.pSlyMain.pRandom.nextFloat() * 2.0f - 1.0f;
					  			FireDir[1]=SlyRender.pSlyMain.pRandom.nextFloat() * 2.0f - 1.0f;
								
								BrisabexGameManager.FireProjectile(Position,FireDir,0.0f,0.25f,2.25f,false,2,2,BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION,BrisabexGameManager.SOUND_SPLASH_HIT,0,true);
						}
					
						//--------------------
						
						pParent.health -= 1;
						
						break;
					}  
			  	}
			  				  
	                                          
	              // Spins the first cloud at 15 degrees per second; it wraps back by 360 once it
	              // exceeds 360, so the angle stays small.
	              pBubbleCloud1.RotationXYZ[2]+=15.0f*dt;
	              if(pBubbleCloud1.RotationXYZ[2]>360.0f)
	              {
	            	  pBubbleCloud1.RotationXYZ[2]=pBubbleCloud1.RotationXYZ[2]-360.0f;
	              }
	      		
		}
		
	    /**
	     * Adds the body quad to the batch the station opened in OnRender; calling it with no open
	     * batch is not supported by this code.
	     */
	    public void OnRenderBody()
	    {
			//NORMAL, SPAWN
	    	
			//body
			Rectangle rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_STATION_BUBBLE_BODY];	

			GeometryBuffer.pGeoBatch.Vertices(pBubbleBody.Position,pBubbleBody.Scale,pBubbleBody.RotationXYZ);
			GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, pBubbleBody.Color);					
	    }
	    
	    /**
	     * Adds both cloud quads, each with its own texture rectangle, to the station's second,
	     * open batch.
	     */
	    public void OnRenderCloud()
	    {
			//NORMAL, SPAWN
	    	
			//clouds
			Rectangle rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_STATION_BUBBLE_CLD1];	

			GeometryBuffer.pGeoBatch.Vertices(pBubbleCloud1.Position,pBubbleCloud1.Scale,pBubbleCloud1.RotationXYZ);
			GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, pBubbleCloud1.Color);					
			

			rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_STATION_BUBBLE_CLD2];	

			GeometryBuffer.pGeoBatch.Vertices(pBubbleCloud2.Position,pBubbleCloud2.Scale,pBubbleCloud2.RotationXYZ);
			GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, pBubbleCloud2.Color);					
	    }
	}
	
	/**
	 * Builds the hull parts and the bubbles once; positions, scales, colours and health are set
	 * later by Reset.
	 */
	public BrisabexVirusStation(SlyRender pR, int renderlayer, boolean loadresources)
	{
		super(pR, renderlayer);
				
		// Scales the three components of the inherited Scale by VIRUSSTATION_SCALE before anything
		// else reads it.
		VectorMath.scalarMultiply3(Scale, VIRUSSTATION_SCALE);	
		
		CommonInit(0, 0, 0, 0, 40);		
		
		pBody=new RenderObject(pR, renderlayer);
		pBody2=new RenderObject(pR, renderlayer);
		
		// Both hull sprites start turned 180 degrees; Reset restores this angle.
		pBody.RotationXYZ[2]=180.0f;
		pBody2.RotationXYZ[2]=180.0f;
		  
		
		pForceField=new RenderObject(pR, renderlayer);
		pTenticles1=new RenderObject(pR, renderlayer);
		pTenticles2=new RenderObject(pR, renderlayer);
		

				
		// Each bubble gets its parent link, its slot index for animation phase and its fixed z
		// rotation from the fourth column of aOffsetScale.
		aBubble=new VirusStationBubble[BUBBLE_COUNT];
		for(int a=0;a<BUBBLE_COUNT;a++)
		{
			aBubble[a]=new VirusStationBubble(pR, renderlayer);		
			aBubble[a].pParent=this;
			aBubble[a].index=a;		
			aBubble[a].RotationXYZ[2]=aOffsetScale[a][3];   		
		}
		
		// Identifier passed to BeginBatch in OnRender.
		objectid=1010110;

	}
	

	/**
	 * Called each frame in DISAPEARSTATE. It runs bursts at random intervals until explosiontime
	 * reaches 2 seconds, using the timer's own delta time rather than an update argument.
	 */
	public void Explosions()
	{			
		float dt=SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
					
		// Disable or a fresh start needs explosionsubtime > 0; OnUpdate sets it to 0.05 when the
		// station dies, so the first burst comes 0.05 seconds later.
		if((explosiontime<2.0f) && (explosionsubtime>0))
		{
			  explosionsubtime-=dt;
			  explosiontime+=dt;						
			  					
			  if(explosionsubtime<=0)
			  {
				  // The next gap is random in [0.12, 0.3) seconds, because max raises shorter
				  // draws to 0.12, so two seconds give roughly 7 to 17 bursts.
				  explosionsubtime=VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat()*0.3f,0.12f); 
				  
				  SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip(BrisabexGameManager.SOUND_VIRUS_BIG_POP,0.2f);					
					  
				  	 // Each burst lands at a random point up to 10 units from the station centre
				  	 // on each axis.
				  	 ExplPos[0]=Position[0]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)*10.0f;
					 ExplPos[1]=Position[1]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)*10.0f;				
					  
					 
					 //----------------------------
					  
					 BrisabexGameManager.EmmitEffect(ExplPos,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE],0.0f,null);	  
					 BrisabexGameManager.EmmitEffect(ExplPos,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLPOSION2],0.0f,null);	
					 BrisabexGameManager.EmmitLensFlarePosition(ExplPos, BrisabexGameManager.aLensFlareData[0], 0.33f);
					 
					 if(SlyRender.HIGHEND_CPU)
					 {
						 BrisabexGameManager.EmmitEffectScaleHack(ExplPos,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_XLARGE],0.0f,null,BrisabexGameManager.CVirusDarkYellow);	 
					 }
					 
					 for(int m=1;m<4;m++)
					 {
						 BrisabexGameManager.EmmitEffectScaleHack(ExplPos,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_STATION1],m*2.0f,null);
						 BrisabexGameManager.EmmitEffectScaleHack(ExplPos,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_STATION2],m*1.5f,null);
						 
						 if(SlyRender.HIGHEND_CPU)
						 {
							 BrisabexGameManager.EmmitEffectScaleHack(ExplPos,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_STATION3],m*3.0f,null);
							 BrisabexGameManager.EmmitEffectScaleHack(ExplPos,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_STATION4],m*4.5f,null);				
						 }
					 }
								
					//----------------------------
									
					//setup blast shake
					//BlastEffect
					//screenshake effect / blast effect
				 	if(BrisabexGameManager.blastupdate[3]<=0.0f)
					{	
				    	// A new blast shake starts at the burst only if the previous one has run
				    	// down; otherwise the shared blastupdate is left alone.
				    	BrisabexGameManager.blastupdate[0]=ExplPos[0];
				    	BrisabexGameManager.blastupdate[1]=ExplPos[1];

						BrisabexGameManager.blastconst=25.0f;							
						BrisabexGameManager.blastupdate[3]=BrisabexGameManager.blastconst;							
				    }
		    	    
					//-----------------------------------------
					
				    BrisabexGameManager.pPlayer.PlayerStatus.camshaketime=0.5f;
	            }
		  	}		  	
	}

	
	/**
	 * Zero health makes OnRender draw the wreck, and IDLE with zero health keeps the wreck bobbing
	 * and turning.
	 */
	public void Disable()
	{	
	    health=0;
	    StationState=VIRUSSTATION_IDLE;
	}
	
	/**
	 * Must run before the station is active: it restores health to one point per bubble, resets
	 * the fire timer, repositions and rescales every part around Position and Scale, and rebuilds
	 * all bubbles. Then it enters NORMALSTATE.
	 */
	public void Reset()
	{	
	    // One health point per bubble, so the station dies exactly when its last bubble's destroy
	    // step has run.
	    health=BUBBLE_COUNT;
	    firerate=STATION_FIRERATE;
	
    	// All hull parts are centred on the station's Position, so Position must be set before
    	// this call.
    	pBody.Position[0]=Position[0];
    	pBody.Position[1]=Position[1];
    	  
      	pBody.Color[3]=1.0f;
      	
    	pBody2.Position[0]=Position[0];
    	pBody2.Position[1]=Position[1];
	      	
	    pBody.RotationXYZ[2]=180.0f;
	    pBody2.RotationXYZ[2]=180.0f;
	      	  
    	
    	pForceField.Position[0]=Position[0];
    	pForceField.Position[1]=Position[1];
    	
    	pTenticles1.Position[0]=Position[0];
    	pTenticles1.Position[1]=Position[1];
    	
    	pTenticles1.Color[0]=0.8235294f;
    	pTenticles1.Color[1]=0.98039216f;
    	pTenticles1.Color[2]= 0.039215688f;    	
    	pTenticles1.Color[3]=1.0f;
    	
    	pTenticles2.Position[0]=Position[0];
    	pTenticles2.Position[1]=Position[1];
    		
    	
    	pTenticles2.Color[0]=0.8235294f;
    	pTenticles2.Color[1]=0.98039216f;
    	pTenticles2.Color[2]=0.039215688f;    	
    	pTenticles2.Color[3]=1.0f;
    	
    	
    	// Scale[2] keeps the base size while Scale[0] is animated each frame in OnUpdate. Example:
    	// a Scale[0] of 1 gives a body base of 19.
    	pBody.Scale[0]=Scale[0]*STATIONBODY_SCALEFACTOR*VIRUSSTATION_SCALE;
    	pBody.Scale[2]=pBody.Scale[0];
    	
    	// pBody2 copies the body size but has no Scale[2], because its Scale[0] is overwritten
    	// from pBody every frame.
    	pBody2.Scale[0]=pBody.Scale[0];
    	pBody2.Scale[1]=pBody.Scale[0];
    	
    	// Force field and tentacles share the size factor of 20, one unit wider than the body.
    	pForceField.Scale[0]=Scale[0]*STATIONFORCE_SCALEFACTOR*VIRUSSTATION_SCALE;
    	pForceField.Scale[2]=pForceField.Scale[0];
    	
    	pTenticles1.Scale[0]=Scale[0]*STATIONFORCE_SCALEFACTOR*VIRUSSTATION_SCALE;
    	pTenticles1.Scale[2]=pTenticles1.Scale[0];
    	
    	pTenticles2.Scale[0]=Scale[0]*STATIONFORCE_SCALEFACTOR*VIRUSSTATION_SCALE;
    	pTenticles2.Scale[2]=pTenticles2.Scale[0];
    	
	    // Places each bubble from its aOffsetScale row, resets it, and then sets its part sizes.
	    for(int a=0;a<BUBBLE_COUNT;a++)
	    {
    		VirusStationBubble pB=aBubble[a];		
    		
    		// Maps texture coordinates 0..2048 to -1..1 so that the texture centre lands on the
    		// body centre.
    		float x=(aOffsetScale[a][0]/BASESCALE)*2.0f-1.0f;
    		float y=(aOffsetScale[a][1]/BASESCALE)*2.0f-1.0f;
    		
    		pB.Position[0]=pBody.Position[0]+x*STATIONFORCE_SCALEFACTOR*VIRUSSTATION_SCALE;
    		pB.Position[1]=pBody.Position[1]+y*STATIONFORCE_SCALEFACTOR*VIRUSSTATION_SCALE;
    		
    	
    		// The bubble's own Scale[0] holds its normalized size, for example 284/2048 ≈ 0.139.
    		pB.Scale[0]=aOffsetScale[a][2]/BASESCALE;
    		
    		// Reset copies Position into the parts, so Position is set before this call, and the
    		// part scales are set after it because Reset does not touch them.
    		pB.Reset();    		
    		
    		// Scale[2] stores these sizes as the base around which the bubble pulses in OnUpdate.
    		pB.pBubbleBody.Scale[0]=pB.Scale[0]*BUBBLESCALE_FACTOR*VIRUSSTATION_SCALE;
    		pB.pBubbleCloud1.Scale[0]=pB.Scale[0]*BUBBLECLOUDSCALE_FACTOR*VIRUSSTATION_SCALE;
    		pB.pBubbleCloud2.Scale[0]=pB.Scale[0]*BUBBLECLOUDSCALE_FACTOR*VIRUSSTATION_SCALE;
    		
    		pB.pBubbleBody.Scale[2]=pB.pBubbleBody.Scale[0];
    		pB.pBubbleCloud1.Scale[2]=pB.pBubbleCloud1.Scale[0];
    		pB.pBubbleCloud2.Scale[2]=pB.pBubbleCloud2.Scale[0];

	    }
	      	  	      	  
  	    StationState=VIRUSSTATION_NORMALSTATE;

  	    RenderAttr.attrvalue[1]=false;
	  
	}
		
	/**
	 * IDLE only animates a wreck. NORMALSTATE animates the hull, attacks the player, checks for
	 * death and updates every bubble, and DISAPEARSTATE runs the explosion sequence before
	 * disabling.
	 */
	@Override
	public void OnUpdate(float dt)
	{			
		  float tmp=0.0f;
		  		  
		  switch(StationState)
		  {	  
		  	  // Bobs and turns the wreck. The body moves up and down by cos(0.5t), and body2's
		  	  // alpha follows 0.5·cos+0.5 clamped to 0.4..1.
		  	  case VIRUSSTATION_IDLE:
		  		{            	
		  			  // An idle station that still has health, such as one not yet reset, does
		  			  // nothing here.
		  			  if(health<=0.0f)
		  			  {
		  			  
		  				  tmp=VectorMath.cos(SlyRender.pSlyMain.pTimer.GetTime(2)*0.5f);
			  				  
			  			  pBody2.Color[3]=VectorMath.clamp(tmp*0.5f+0.5f,0.4f,1.0f);
			  			  pBody.Position[1]=Position[1]+tmp;
	            		
			  			  pBody2.Position[1]=pBody.Position[1];
	           
			  			  //add up rotation
			  			  pBody.RotationXYZ[2]+=rotationspeed*dt;
			  			  if(pBody.RotationXYZ[2]>360.0f)
			  			  {
			  				  pBody.RotationXYZ[2]=pBody.RotationXYZ[2]-360.0f;
			  			  }	
			  			  
			  			  pBody2.RotationXYZ[2]=pBody.RotationXYZ[2];
			  		  }	
			      
			  		  break;
			  	}
		  	  
		  	  // Everything in this case, including all bubble updates, runs only while
		  	  // attrvalue[0] is set.
		  	  case VIRUSSTATION_NORMALSTATE:
		  	  {		  		  
		  		  if(RenderAttr.attrvalue[0])
		  		  {
		  			  float playerdist_sqr;
		  			  float scale_sqr;		
		  			  
		  			  // Two overlaid waves: a slow ±3.5 swell and a fast ±0.35 flutter. Only the
		  			  // flutter reaches the force field and tentacles.
		  			  float scaletmp=VectorMath.cos(SlyRender.pSlyMain.pTimer.GetTime(2)*0.4f)*3.5f;
		  			  
		  			  float sclx=VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)*4.0f)*0.35f;	  			  
	  			  
		  			  // Built from the base in Scale[2], so the size stays within base ±3.85.
		  			  pBody.Scale[0]=pBody.Scale[2]+sclx+scaletmp;
	        			
		  			  pBody2.Scale[0]=pBody.Scale[0];

		  			  pForceField.Scale[0]=pForceField.Scale[2]+sclx;  
	           
		  			  pTenticles1.Scale[0]=pForceField.Scale[0];
		  			  pTenticles2.Scale[0]=pForceField.Scale[0];

		  			  //add up rotation
		  			  pTenticles1.RotationXYZ[2]+=20.0f*dt;
		  			  // The two tentacle layers turn in opposite directions at 20 degrees per
		  			  // second, each wrapped back into 0..360.
		  			  if(pTenticles1.RotationXYZ[2]>360.0f)
		  			  {
		  				  pTenticles1.RotationXYZ[2]=pTenticles1.RotationXYZ[2]-360.0f;
		  			  }	 
		  			  
		  			//subtract rotation
		  			  pTenticles2.RotationXYZ[2]-=20.0f*dt;
		  			  if(pTenticles2.RotationXYZ[2]<0.0f)
		  			  {
		  				pTenticles2.RotationXYZ[2]=pTenticles2.RotationXYZ[2]+360.0f;
		  			  }
			  		
		  			  // Offset from the hull to the player, reused below as the firing and push
		  			  // direction after normalizing.
		  			  ToRenderObject[0]=pPlayer.Position[0]-pBody.Position[0];
		  			  ToRenderObject[1]=pPlayer.Position[1]-pBody.Position[1];
		  			  ToRenderObject[2]=0.0f;
		  				 		  				 		  								
		  			  playerdist_sqr=ToRenderObject[0]*ToRenderObject[0]+ToRenderObject[1]*ToRenderObject[1];
		  			  
		  			  // Push zone: 0.6 of the squared force-field scale. For a scale of 20 this is
		  			  // 240, about 15.5 units.
		  			  scale_sqr=pForceField.Scale[0]*pForceField.Scale[0]*0.6f;
					
		  			  // Within a squared distance of 850, about 29 units, the station fires and
		  			  // may push; the push zone is tested only inside this range.
		  			  if(playerdist_sqr<850.0f)
				  		  {		  		    				
				  			VectorMath.normalizeXY(ToRenderObject);
				  			
				  			// The shot timer runs only while the player is in range, so leaving
				  			// and coming back resumes the countdown where it stopped.
				  			firerate-=dt;
				  			if(firerate<=0.0f)
				  			{
				  				firerate = STATION_FIRERATE;
								
								SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT,0.1f);
								
								// Shots start at the station centre and travel toward the player
								// along the normalized direction.
								BrisabexGameManager.FireProjectile(Position,ToRenderObject,0.0f,0.15f,2.0f,false,2,2,BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT,BrisabexGameManager.SOUND_PROJECTILE_HIT,0,true);

				  			}
				  						  			
				  			if(playerdist_sqr<scale_sqr)
				  			{
				  				// The normalized direction becomes a vector of length
				  				// VIRUSSTATION_PUSHFORCE before it goes to PushPlayer.
				  				ToRenderObject[0]*=-VIRUSSTATION_PUSHFORCE;		
				  				ToRenderObject[1]*=(VIRUSSTATION_PUSHFORCE);					
				  				
				  				// Damage is skipped while either pickup timer is running, but the
				  				// push, effects and sounds below still happen.
				  				if((pPlayer.pickuppossessiontime<=0) && (pPlayer.pickupforcefieldtime<=0.0f))
				  				{
									pPlayer.PlayerDamage(1.0f,0.2f,50.0f);
				  				}	
								
								// Hit effects are placed at the player, with extra copies only on
								// high-end CPUs.
								BrisabexGameManager.EmmitEffect(pPlayer.Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1],10.0f,null);
								BrisabexGameManager.EmmitEffect(pPlayer.Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2],15.0f,null);
								
								if(SlyRender.HIGHEND_CPU)
								{
									BrisabexGameManager.EmmitEffect(pPlayer.Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1],5.0f,null);
									BrisabexGameManager.EmmitEffect(pPlayer.Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2],8.0f,null);
								}
								
								SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_HIT,0.025f);
				  				
								SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip(BrisabexGameManager.SOUND_PLAYER_DAMAGE);
								
								
								SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_STATION_BOUNCE,0.1f);
								BrisabexGameManager.EmmitEffect(pPlayer.Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2_SMALL],10.0f,null);
								BrisabexGameManager.EmmitEffect(pPlayer.Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2_SMALL],15.0f,null);
								
								if(SlyRender.HIGHEND_CPU)
								{
									BrisabexGameManager.EmmitEffect(pPlayer.Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2_SMALL],5.0f,null);
									BrisabexGameManager.EmmitEffect(pPlayer.Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2_SMALL],8.0f,null);
								}
								
								
				  				pPlayer.PushPlayer(ToRenderObject, 1.0f);
				  			 }
				  		  }
	            												
					// Detects the last bubble's death. That bubble subtracts health during the
					// bubble updates that follow this check, so the transition happens on the next
					// frame.
					if(health==0)
					{
						StationState=VIRUSSTATION_DISAPEARSTATE;
						
						explosiontime=0.0f;
						explosionsubtime=0.05f;
					
						pBody.Color[3]=0.825f;
						// Random wreck spin in [-2, 2) degrees per second, used by the IDLE
						// animation.
						rotationspeed=(SlyRender.pSlyMain.pRandom.nextFloat() * 2.0f - 1.0f) * 2.0f;
						
				            	
			            	//======dna===========
			            	for(int dna=0;dna<BrisabexGameManager.CMAXDNA;dna++)
					           {					           	
					        	// Only DNA items not in their normal state are reused; each is
					        	// relaunched from the station centre in a random direction.
					        	BrisabexDNA pDNA=BrisabexGameManager.aDNA[dna];					          	    
					            
					            if(pDNA.ItemState!=BrisabexDNA.DNANORMALSTATE)
					            {				            	
					            	ToRenderObject[0]=SlyRender.pSlyMain.pRandom.nextFloat() * 2.0f - 1.0f;
					            	ToRenderObject[1]=SlyRender.pSlyMain.pRandom.nextFloat() * 2.0f - 1.0f;					            	

					            	ToRenderObject[2]=0.0f;
									ToRenderObject[3]=0.0f;								
									
					                pDNA.ForceRespawn(2, Position, ToRenderObject,SlyRender.pSlyMain.pRandom.nextFloat()*4);  
					                					                
					                VectorMath.vectorset3(pDNA.Scale,2.5f,2.5f,2.5f);
					                
					                
					                // Relaunched DNA gets a speed in [2, 6) and a spin of 10 to 30
					                // in a random direction.
					                pDNA.itemvelocity=SlyRender.pSlyMain.pRandom.nextFloat()*4.0f+2.0f;
					                
					                float f=10.0f+SlyRender.pSlyMain.pRandom.nextFloat()*20.0f;
					                		
					                
					                pDNA.itemrotatespeed= (SlyRender.pSlyMain.pRandom.nextFloat() > 0.5f ? 1.0f:-1.0f)*f;
					            }
					        }
				            	
				            //======rna===========
				            for(int a=0;a<BrisabexGameManager.CMAXRNA;a++)
				            {				            	
				            	BrisabexRNA pRNA=BrisabexGameManager.aRNA[a];				            	
				            	
				                // Inactive RNA items are relaunched from the station centre the
				                // same way, at scale 1.5.
				                if(pRNA.ItemState!=BrisabexRNA.RNANORMALSTATE)
				                {
				                	ToRenderObject[0]=SlyRender.pSlyMain.pRandom.nextFloat() * 2.0f - 1.0f;
				                	ToRenderObject[1]=SlyRender.pSlyMain.pRandom.nextFloat() * 2.0f - 1.0f;	     
				                	
				                	ToRenderObject[2]=0.0f;
									ToRenderObject[3]=0.0f;								
				                	
				                    pRNA.ForceRespawn(2, Position, ToRenderObject,SlyRender.pSlyMain.pRandom.nextFloat()*4);
				                    VectorMath.vectorset3(pRNA.Scale,1.5f,1.5f,1.5f);
				                }
				            }
		            	
	            		//======weaponbox===========
			            for(int a=0;a<2;a++)
			            {				            	
			                // Only the first two weapon box slots are considered; any of them not
			                // in its normal state is relaunched from the station.
			                BrisabexWeaponBox pWB=BrisabexGameManager.aWeaponBox[a];
			                
			                if(pWB.ItemState!=BrisabexWeaponBox.WEAPONBOXNORMALSTATE)
			                {
			                	ToRenderObject[0]=SlyRender.pSlyMain.pRandom.nextFloat() * 2.0f - 1.0f;
			                	ToRenderObject[1]=SlyRender.pSlyMain.pRandom.nextFloat() * 2.0f - 1.0f;			    
			                	
			                	ToRenderObject[2]=0.0f;
								ToRenderObject[3]=0.0f;								
			                	
			                    pWB.ForceRespawn(2, Position, ToRenderObject,SlyRender.pSlyMain.pRandom.nextFloat()*4);
			                    VectorMath.vectorset3(pWB.Scale,1.5f,1.5f,1.5f);
			                }
			            }
			            
			            	            
			            //EMIT VITAMIN MICRO
				        BrisabexGameManager.SpawnVitamins(Position);
					        
				           
						// Scatters 24 pickups inside a square of half-width equal to the body's
						// base size around the centre.
						for(int p=0;p<24;p++)
						{
							  ToRenderObject[0]=Position[0]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)*pBody.Scale[2];
							  ToRenderObject[1]=Position[1]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)*pBody.Scale[2];
								
							  BrisabexGameManager.EmmitPickup(ToRenderObject, 1);
						}						  
					}
		            	
		            	
	            	// The bubbles update after the station's own logic in the same frame, and only
	            	// in this state.
	            	for(int a=0;a<BUBBLE_COUNT;a++)
	            	{
	            		VirusStationBubble pB=aBubble[a];
		            		
	            		pB.OnUpdate(dt);	          
	               }	        
				}
			  		            
		     break;
		  }	
			
		  // After Explosions reports two seconds, the objective count is credited and Disable
		  // leaves the station idle with zero health.
		  case VIRUSSTATION_DISAPEARSTATE:
		  {
			  Explosions();
			  
			  if(explosiontime>=2.0f)
			  {		
				  pPlayer.PlayerStatus.AddObjectiveCount(4);
				  
				  Disable();			
			  }
			

		 	  // Jitters the hull overlay up to 0.5 units per axis while the explosions run.
		 	  pBody2.Position[0]=Position[0]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)*0.5f;
		 	  pBody2.Position[1]=Position[1]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f-1.0f)*0.5f;
			
	
			break;
		  }		
	  }
		
	  
	  
  }
	
	/**
	 * Uses health to pick the drawing. Above zero, one batch holds the force field, tentacles,
	 * hull and living bubble bodies, and a second batch in another alpha mode holds the bubble
	 * clouds; otherwise one batch draws both wreck sprites.
	 */
	@Override
	public void OnRender()
	{		
		if(health>0)
		{
			  // AlphaMode is a static shared by all batches, so each branch sets its own value
			  // before BeginBatch.
			  GeometryBatch.AlphaMode=2;		  		 
			  		  			          
			  Rectangle rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_STATION_FORCEFIELD];	
			  			  						  		
			  
			  // Every part is drawn from texture 40 into one batch, so the bubbles' render calls
			  // must come between this and EndBatch.
			  GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40),renderlayer,objectid,rect.projected);
	        	
			  GeometryBuffer.pGeoBatch.Vertices(pForceField.Position,pForceField.Scale,pForceField.RotationXYZ);
			  GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, pForceField.Color);					
	    		  
	    	  //TENTI		  
	    	  rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_STATION_BODY_TENTI1];	

			  GeometryBuffer.pGeoBatch.Vertices(pTenticles1.Position,pTenticles1.Scale,pTenticles1.RotationXYZ);
			  GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, pTenticles1.Color);	

			  
	    	  rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_STATION_BODY_TENTI2];	

			  GeometryBuffer.pGeoBatch.Vertices(pTenticles2.Position,pTenticles2.Scale,pTenticles2.RotationXYZ);
			  GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, pTenticles2.Color);	
			  
			  //body
			  rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_STATION_BODY];	

			  GeometryBuffer.pGeoBatch.Vertices(pBody.Position,pBody.Scale,pBody.RotationXYZ);
			  GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, pBody.Color);	

			//NORMAL, SPAWN
			for(int a=0;a<BUBBLE_COUNT;a++)
			{
				VirusStationBubble pB=aBubble[a];
				
				// A bubble with no health left is not drawn, even before its DESTROY step has run.
				if(pB.health>0.0f)
					pB.OnRenderBody();
			}
			
			// The batch colour is lowered to one-third alpha only for this EndBatch and then reset
			// to opaque white, so later batches are unaffected.
			GeometryBuffer.pGeoBatch.SetBatchRGBA(1.0f,1.0f,1.0f, 0.333f);
			GeometryBuffer.pGeoBatch.EndBatch();	
			GeometryBuffer.pGeoBatch.SetBatchRGBA(1.0f,1.0f,1.0f,1.0f);
  
			
			//------------------------------------------------------------------------
			
			GeometryBatch.AlphaMode=1;	
			
			// The cloud batch reuses the projection flag of the hull rectangle fetched last.
			GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40),renderlayer,objectid,rect.projected);
			
			//NORMAL, SPAWN
			for(int a=0;a<BUBBLE_COUNT;a++)
				{
					VirusStationBubble pB=aBubble[a];
					
					if(pB.health>0.0f)
						pB.OnRenderCloud();
				}
			
			GeometryBuffer.pGeoBatch.EndBatch();			
		}
		else
		{
			// Wreck drawing: the hull and its overlay, each with its own destroyed-body texture.
			GeometryBatch.AlphaMode=0;	
			
			Rectangle rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_STATION_BODY_DESTORY];	
									   		

			GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40),renderlayer,objectid,rect.projected);
		        	
			GeometryBuffer.pGeoBatch.Vertices(pBody.Position,pBody.Scale,pBody.RotationXYZ);
			GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, pBody.Color);		

			rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_STATION_BODY_DEST2];	
			
			GeometryBuffer.pGeoBatch.Vertices(pBody2.Position,pBody2.Scale,pBody2.RotationXYZ);
			GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, pBody2.Color);		  
		}		
	}
	
}
