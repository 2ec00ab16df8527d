package com.brisabex.main.player;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.BrisabexGameMenu;
import com.brisabex.main.gameitems.BrisabexTissueCell;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.effects.Effect;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexPlayer extends RenderObject
{	
	public float inside_rotate[]={0.0f,0.0f,0.0f};
	public float playerbot_rotate=0;
	public float[][] armor_rotate={{0,0,0},{0,0,0}};
	private float[][] nanospikes_rotate={{0,0,0},{0,0,0}};
	
	public float[] MoveDir=new float[4], LastDir=new float[4], LastDirPos=new float[4];
	private float[] DecDir=new float[4], NegDir=new float[4];
	
	private float[] dir={0,0,0,0}, temppos={0,0,0,0};
	public float cough=0, InitCameraPos[]=new float[4], CameraZMinMax[]={-17.5f,-19.5f}, cameraZlerp=0;
	
	public int snapedcount;
	
	public float[] PlayerDirection, PlayerDirection2;
	
	public float stunned;
	public float[] FireDir; 
	public float firerate;
	public float traveldist;
	
	//sceen shake
	public float shakeblast;
	public float shakeblastradiusref;
	public float shakeblastradius;
	
	public float killershakeblastradiusref;
	public float killershakeblastradius;
	public float killershakeblasttimer;
	
	public float pickupforcefieldtime;
	public float pickupregeneratetime;
	public float pickupalpharef;
	public float pickuppossessiontime;
	public float pickupvelocity;
	public float pickuppossessionscale;
	
	public float dynamicplayerscale;
	
	public float MaxPlayerBotCount;
	public float[][] aPlayerBotFormationDir;
	
	public int MAX_GHOST;
	
	public Camera 				pPlayerCamera;
	public BrisabexPlayerStatus 	PlayerStatus;
	
	public BrisabexPlayerWeapon[] aPlayerWeapon;
	
	public float[][] aGhostPos;

	
	
	@Override
	public void OnUpdate(float dt) 
	{
		//gameplay timer
		float dtime2=SlyRender.pSlyMain.pTimer.aTimerInfo[2].deltatime;
		// A zero or negative gameplay delta means play is halted, so every timer, movement and
		// sound step is skipped.
		if(dtime2<=0)return;
		
		
		VectorMath.copy4(BrisabexGameManager.pGameHUD.pThumbStick.InputDir, dir);
		
		VectorMath.copy4(BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir, FireDir);
		
		//inverted controls
		if(PlayerStatus.NegativePowerUpAttr.attrvalue[1])
			VectorMath.vectorset(dir, -dir[0], -dir[1], -dir[2], dir[3]);
			
		BrisabexPlayerWeapon pw=aPlayerWeapon[PlayerStatus.weaponidx];
		
		//-------Stunned     	
	    	{
	    		if(stunned>0)stunned-=dtime2;    		
	    	}
		
	    //Pickup timeout
		if(PlayerStatus.pickuptime>0)
		{
			PlayerStatus.pickuptime-=dtime2;
			if(PlayerStatus.pickuptime<=0)
			{
				if(PlayerStatus.PowerUpAttr.attrvalue[7])
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_OOOH);
				
				// During possession, power-ups and the weapon survive the pickup timeout. They are
				// cleared when possession ends instead.
				if(pickuppossessiontime<=0)
				{
					PlayerStatus.PowerUpAttr.Clear();
					PlayerStatus.weaponidx=0;
				}
			}
		}
		
		//warning
		{
			if(PlayerStatus.oxygen>0)
				PlayerStatus.oxygen-=0.5f*dtime2;
			else
			{
				// With no oxygen left, damage is applied every frame, and a gagging sound picked
				// from three consecutive IDs plays every 2 to 3 s.
				PlayerDamage(1.0f, 0.0055f, 25.0f);
				if(PlayerStatus.oxygentimer>0)
				{
					PlayerStatus.oxygentimer-=dtime2;
				}
				else
				{
					//Gagging
					PlayerStatus.oxygentimer=2+SlyRender.pSlyMain.pRandom.nextFloat();
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_GAGGING1+SlyRender.pSlyMain.pRandom.nextInt(3), 0.025f);
				}
			}
		}
		
		if(PlayerStatus.negativepickuptime>0)
		{
			PlayerStatus.negativepickuptime-=dtime2;
			if(PlayerStatus.negativepickuptime<=0)
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NEGATIVERNAEND);
				PlayerStatus.NegativePowerUpAttr.Clear();
			}
		}
		
		//-------Weapon
		float steroidsfire=1.0f;
		
		if(PlayerStatus.PowerUpAttr.attrvalue[2])
			steroidsfire=1.5f;
		
		float nanobotfire=1.0f;
		if(PlayerStatus.nanobot==1)
			nanobotfire=1.5f;	
		
		// Each level of this sub-upgrade adds 10% fire speed. Level 3 divides the delay by 1.3.
		float frupgrade=1.0f+PlayerStatus.pUpgrade.aSubUpgrade[1][2]*0.1f;
		
		//-------Fierate
		if(firerate<=0)
		{
			//Firerate
			firerate=0.2f*pw.fireratefactor/(nanobotfire*steroidsfire*frupgrade);
			
			if(PlayerStatus.NegativePowerUpAttr.attrvalue[0])
				firerate*=2;
			
			if(PlayerStatus.health<10)
				firerate*=1.4f;
			
			firerate-=dtime2; //substract current frame dtime
		}
		else firerate-=dtime2;
			
		//-------Tissue Cell Colision
		float celldragfactor=1.0f;
		for(int tc=0; tc<BrisabexGameManager.activetissuecellcount;tc++)
		{
			BrisabexTissueCell pTC=BrisabexGameManager.aActiveTissueCell[tc];
			
			PlayerDirection[0]=Position[0]-pTC.Position[0];
			PlayerDirection[1]=Position[1]-pTC.Position[1];
			float playerdist_sqr=PlayerDirection[0]*PlayerDirection[0]+PlayerDirection[1]*PlayerDirection[1];
			float radius=pTC.Scale[0];
			float radsqr=radius*radius;
			if(playerdist_sqr<radsqr)
			{
				float length=VectorMath.normalizeL_XY(PlayerDirection);
				length=VectorMath.min(length, radius);
				
				float cf=VectorMath.max(length/radius, 0.1f);
				// Drag falls off as the sixth power of the relative distance from the cell centre,
				// floored at 0.45. At half radius 0.5^6 is about 0.016, which becomes 0.45. At 0.9
				// radius it is about 0.53, and at the rim it is 1. Dust appears only above 0.56,
				// which needs roughly 0.91 of the radius or more.
				celldragfactor=cf*cf*cf*cf*cf*cf;
				
				celldragfactor=VectorMath.max(celldragfactor, 0.45f);
				
				if(celldragfactor>0.56f)
				{
					//CreateTissueCellDust
					BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_DUST], 2.0f, null);
					BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_DUST], 2.0f, null);
				}
				// Only the first overlapping cell is used, so overlapping cells never stack their
				// drag.
				break;
			}

		}
	//---MOVING---
			if(dir[3]>BrisabexGameManager.pGameHUD.pThumbStick.inputdeadzone  && stunned<=0)
			{
				VectorMath.copy4(dir, LastDir);
				VectorMath.scalarMultiply3(LastDir, PlayerStatus.moveacc);
				VectorMath.plus3(MoveDir, LastDir, MoveDir);
				
				float inputw=BrisabexGameManager.pGameHUD.pThumbStick.InputDir[3]*celldragfactor;
				
				// Health divided by the upgraded maximum health, clamped to 0.75..1, so low health
				// costs at most 25% speed. The minigame value of 0.5 also ends up as 0.75 after
				// the clamp.
				float healthfactor=PlayerStatus.health/(100.0f*PlayerStatus.pUpgrade.GetUpgradeValue(3));
				if(PlayerStatus.NegativePowerUpAttr.attrvalue[2])
					healthfactor*=0.75f;
				
				//Minigame
				if(BrisabexGameManager.pFinalBoss.pMiniGame.active)
					healthfactor=0.5f;
				
				healthfactor=VectorMath.clamp(healthfactor, 0.75f, 1.0f);
				
				float steroidsmove=1.0f;
				if(PlayerStatus.PowerUpAttr.attrvalue[2])
					steroidsmove=1.5f;
				
				float airbubblespeed=1.0f;
				if(PlayerStatus.airbubble)
					airbubblespeed=0.2f;
				
				// Each level of this sub-upgrade adds 5% movement speed.
				float subupgradespeed=1.0f+PlayerStatus.pUpgrade.aSubUpgrade[1][0]*0.05f;
				// pickupvelocity is added after all the multipliers, so that boost is not reduced
				// by stick deflection, drag or health.
				float maxmovespeed=PlayerStatus.movespeed*inputw*healthfactor*steroidsmove*airbubblespeed*subupgradespeed+pickupvelocity;
				
				// This caps speed at maxmovespeed. In both branches LastDir ends up as the unit
				// direction of travel.
				if(VectorMath.magnitude(MoveDir)>=maxmovespeed)
				{
					VectorMath.normalize(MoveDir);   //saves LastDir copy and allows testing
                    
					VectorMath.copy4(MoveDir, LastDir);
					
					VectorMath.scalarMultiply3(MoveDir, maxmovespeed);	
				}
				else
					{
					VectorMath.copy4(MoveDir, LastDir); //saves LastDir copy
					VectorMath.normalize(LastDir);    //saves MoveDir and allows testing
					}
					
					VectorMath.copy4(LastDir, LastDirPos);
					
					// This is negated so that deceleration pushes against the last travel
					// direction.
					VectorMath.scalarMultiply3(LastDir, -1.0f); //for deacc invert direction
					
					 // The camera zoom factor reaches 1 after 0.5 s of movement and falls back to
					 // 0 about 0.95 s after stopping.
					 cameraZlerp=VectorMath.min(cameraZlerp+2.0f*dtime2, 1.0f);
				
			}
			else 
				{
					//Deacceleration		
					if(VectorMath.magnitude(LastDir)>0)
					{
						VectorMath.copy4(LastDir, DecDir);
						VectorMath.scalarMultiply3(DecDir, PlayerStatus.movedeacc);
						
						// NegDir keeps the velocity from before this step. Once it stops pointing
						// along the last forward direction, the player has passed zero speed, and
						// all three vectors are cleared. LastDir is then zero, so deceleration is
						// skipped until the next push.
						VectorMath.copy4(MoveDir, NegDir);
						VectorMath.plus3(MoveDir, DecDir, MoveDir);
						
						VectorMath.normalize(NegDir);
						float dot=VectorMath.dot3(NegDir, LastDirPos);
						if(dot<=0)
						{	
							VectorMath.copy4(VectorMath.CVector0, MoveDir);
							VectorMath.copy4(VectorMath.CVector0, LastDir);
							VectorMath.copy4(VectorMath.CVector0, DecDir);	
						}
					}
				
					cameraZlerp=VectorMath.max(cameraZlerp-1.05f*dtime2, 0.0f);
				}
	//---Rotate Blob
			if(dir[3]>0 || FireDir[3]>0)
			{
				
				// The fire stick overrides the movement stick for facing.
				if(FireDir[3]>0)
				{
					VectorMath.normalize(FireDir);
					VectorMath.copy4(FireDir, dir);
				}
				
				
				if(BrisabexGameManager.GAME_VESSEL_GAMEPLAY && !BrisabexGameManager.pFinalBoss.pMiniGame.active)
				{
					// In vessel play, facing is fixed to +X with a -90 degree roll, except during
					// the minigame.
					VectorMath.vectorset(PlayerDirection, 1.0f, 0.0f, 0.0f, 0.0f);
					RotationXYZ[2]=-90;
				}
				else
				{
					VectorMath.copy4(dir, PlayerDirection);
					// The X component is mirrored because the position update subtracts MoveDir[0]
					// and adds MoveDir[1].
					PlayerDirection[0]*=-1;
					RotationXYZ[2]=VectorMath.angledegrees(dir)+180;		
				}
			}
	//---Move
			if(!BrisabexGameManager.GAME_VESSEL_GAMEPLAY)
					{		
						// While the vessel level factor is nonzero, free movement is halted here.
						// traveldist only grows while moving freely.
						if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_VESSEL)==0)
						{
							// temppos previews the next position with the same mirrored X so it
							// can be tested against the arena circle.
							temppos[0]=Position[0]-MoveDir[0]*dtime2;
							temppos[1]=Position[1]+MoveDir[1]*dtime2;
							float sqrdist= VectorMath.distanceSqr(temppos, VectorMath.CVector0);
							
							//game area radius is 256
							if(sqrdist>=65536.0f)
							{
								
								//This is limiting movement normalizeXY Warning
								VectorMath.normalize(temppos);
								Position[0]=temppos[0]*256;	
								Position[1]=temppos[1]*256;							
							}
							else
							{
								Position[0]-=MoveDir[0]*dtime2;
								Position[1]+=MoveDir[1]*dtime2;
							}
							
							traveldist+=VectorMath.magnitude(MoveDir)*dtime2;	
						}
					}
					else
					{
						Position[0]-=MoveDir[0]*dtime2;
						Position[1]+=MoveDir[1]*dtime2;

						// The vessel arena is a box from -24 to 24 by -12.5 to 12.5. Hitting an
						// edge zeroes velocity on that axis, so speed does not build up against
						// the wall.
						float movex=VectorMath.clamp(Position[0], -24.0f, 24.0f);
						float movey=VectorMath.clamp(Position[1], -12.5f, 12.5f);
						
						if((movex==-24.0f || movex==24.0f ))
							MoveDir[0]=0;
						if(movey==-12.5f || movey==12.5f)
							MoveDir[1]=0;
						
						
						Position[0]=movex;
						Position[1]=movey;
						
						
					}

				// The else below pairs with the ammo check, not this condition, so the hint and
				// sound fire only when the player tries to shoot with the stick active, the timer
				// ready and no ammo. The damnit flag keeps it to one time.
				if(FireDir[3]>0 && firerate<=0 && !BrisabexGameManager.pFinalBoss.pMiniGame.active)
				if( PlayerStatus.ammo>0 )
				{	
				 // FireDir X is flipped into world space for the shot. In vessel mode the shot
				 // always goes along -X.
				 if(BrisabexGameManager.GAME_VESSEL_GAMEPLAY)
				 {
					 FireDir[0]=-1;
					 FireDir[1]=0;
				 }
				 else FireDir[0]*=-1;
					
				 if(FireDir[3]>BrisabexGameManager.pGameHUD.pFireThumbStick.inputdeadzone)
					{		
						 //FIRE, attrvalue[1] of PowerUpAttr means no ammo is used
						 switch(pw.type)
						    {
						    	case 0:
						    	{
						    		if(PlayerStatus.nanobot==1)
						    			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NANOLASER, 0.025f);
						    		else
						    			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(pw.sound, 1.85f, 0.0f);
						    		
						    		if(!PlayerStatus.PowerUpAttr.attrvalue[1])
						    			PlayerStatus.ammo=VectorMath.clamp(PlayerStatus.ammo-pw.ammo, 0, PlayerStatus.pUpgrade.GetUpgradeValue(0));
						    		
						    		BrisabexGameManager.FireWeaponProjectile(Position, FireDir, pw, 0, 1, true);
					    			PlayerStatus.firedprojectile+=pw.ammo;

						    		break;
						    	}
						    	case 1:
						    	{
						    		if(PlayerStatus.nanobot==1)
						    			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NANOLASER, 0.025f);
						    		else
						    			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(pw.sound, 1.93f, 0.05f);
						    		
						    		if(!PlayerStatus.PowerUpAttr.attrvalue[1])
						    			PlayerStatus.ammo=VectorMath.clamp(PlayerStatus.ammo-pw.ammo, 0, PlayerStatus.pUpgrade.GetUpgradeValue(0));

						    		pw.FireDouble(Position, FireDir);
						    		
					    			PlayerStatus.firedprojectile+=pw.ammo;

						    		break;
						    	}
						    	case 2:
						    	{
						    		if(PlayerStatus.nanobot==1)
						    			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NANOSHOTGUN, 0.025f);
						    		else
						    			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pw.sound);
						    		
						    		if(!PlayerStatus.PowerUpAttr.attrvalue[1])
						    			PlayerStatus.ammo=VectorMath.clamp(PlayerStatus.ammo-pw.ammo, 0, PlayerStatus.pUpgrade.GetUpgradeValue(0));
						    		
						    		pw.FireSpread(Position, FireDir, true);
					    			PlayerStatus.firedprojectile+=pw.ammo;

						    		break;
						    	}
						    	case 3:
						    	{

						    		SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pw.sound);
						    		
						    		if(!PlayerStatus.PowerUpAttr.attrvalue[1])
						    			PlayerStatus.ammo=VectorMath.clamp(PlayerStatus.ammo-pw.ammo, 0, PlayerStatus.pUpgrade.GetUpgradeValue(0));
						    		
						    		BrisabexGameManager.FireWeaponProjectile(Position, FireDir, pw, 0, 1, true);
					    			PlayerStatus.firedprojectile+=pw.ammo;

						    		break;
						    	}
						    	case 4:
						    	{
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pw.sound);
						    		
						    		if(!PlayerStatus.PowerUpAttr.attrvalue[1])
						    			PlayerStatus.ammo=VectorMath.clamp(PlayerStatus.ammo-pw.ammo, 0, PlayerStatus.pUpgrade.GetUpgradeValue(0));
						    		
						    		BrisabexGameManager.FireWeaponProjectile(Position, FireDir, pw, 0, 1, true);
					    			PlayerStatus.firedprojectile+=pw.ammo;

						    		break;
						    	}
						    	case 5:
						    	{
						    		SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pw.sound, 0.2f);
						    		
						    		if(!PlayerStatus.PowerUpAttr.attrvalue[1])
						    			PlayerStatus.ammo=VectorMath.clamp(PlayerStatus.ammo-pw.ammo, 0, PlayerStatus.pUpgrade.GetUpgradeValue(0));
						    		
						    		BrisabexGameManager.FireWeaponProjectile(Position, FireDir, pw, 0, 1, true);
					    			PlayerStatus.firedprojectile+=pw.ammo;
					    			
						    		break;
						    	}
						    	case 6:
						    	{
						    		 
						    		SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pw.sound, 0.2f);
						    		
						    		if(!PlayerStatus.PowerUpAttr.attrvalue[1])
						    			PlayerStatus.ammo=VectorMath.clamp(PlayerStatus.ammo-pw.ammo, 0, PlayerStatus.pUpgrade.GetUpgradeValue(0));
						    		
						    		BrisabexGameManager.FireWeaponProjectile(Position, FireDir, pw, 0, 1, true);
					    			PlayerStatus.firedprojectile+=pw.ammo;
					    			
						    		break;
						    	}
						    	case 7:
						    	{
						    		if(PlayerStatus.nanobot==1)
						    			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NANOLASER, 0.025f);
						    		else
						    			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pw.sound, 0.05f);
						    		
						    		if(!PlayerStatus.PowerUpAttr.attrvalue[1])
						    			PlayerStatus.ammo=VectorMath.clamp(PlayerStatus.ammo-=1, 0, PlayerStatus.pUpgrade.GetUpgradeValue(0));

						    		pw.FireDouble(Position, FireDir);
						    		
						    		//fire backwards too
						    		PlayerDirection2[0]=-FireDir[0];
						    		PlayerDirection2[1]=-FireDir[1];
						    		PlayerDirection2[2]=-FireDir[2];
						    		PlayerDirection2[3]=FireDir[3];
						    		pw.left=!pw.left;
						    		pw.FireDouble(Position, PlayerDirection2);
						    		
					    			// This counts shots in both directions.
					    			PlayerStatus.firedprojectile+=pw.ammo*2;
						    		
						    		break;
						    	}
						    	case 8:
						    	{
						    		
						    		if(PlayerStatus.nanobot==1)
						    			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NANOSHOTGUN, 0.025f);
						    		else
						    			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pw.sound, 0.05f);
						    		
						    		if(!PlayerStatus.PowerUpAttr.attrvalue[1])
						    			PlayerStatus.ammo=VectorMath.clamp(PlayerStatus.ammo-5, 0, PlayerStatus.pUpgrade.GetUpgradeValue(0));
						    		
						    		pw.FireSpread(Position, FireDir, true);
						    		
						    		//fire backwards too
						    		PlayerDirection2[0]=-FireDir[0];
						    		PlayerDirection2[1]=-FireDir[1];
						    		PlayerDirection2[2]=-FireDir[2];
						    		PlayerDirection2[3]=FireDir[3];
						    		pw.FireSpread(Position, PlayerDirection2, false);
					    			PlayerStatus.firedprojectile+=pw.ammo*2;
						    		
						    		break;
						    	}
						    	case 9:
						    	{
						    		SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pw.sound, 0.2f);
						    		
						    		if(!PlayerStatus.PowerUpAttr.attrvalue[1])
						    			PlayerStatus.ammo=VectorMath.clamp(PlayerStatus.ammo-pw.ammo, 0, PlayerStatus.pUpgrade.GetUpgradeValue(0));
						    		
						    		BrisabexGameManager.FireWeaponProjectile(Position, FireDir, pw, 0, 1, true);
					    			PlayerStatus.firedprojectile+=pw.ammo;
					    			
						    		break;
						    	}
						    }
					}
					
					
					// This flips X back after the shot. In vessel mode that leaves +1.
					FireDir[0]*=-1;
				}
				else
				{
					//Let me know to fire but cant
					if(PlayerStatus.damnit==0)
					{
						BrisabexGameMenu.pHint.ShowHint(16,false);
						PlayerStatus.damnit=1;
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_GODDAMN);
					}
					
				}	
			if(PlayerStatus.health<10)
			{
				BrisabexGameMenu.pHint.ShowHint(15,false);
				if(cough>0)
				{
					cough-=dtime2;
				}
				else
				{
					// Coughing repeats at a random 3 to 13 s while health is under 10.
					cough=3+SlyRender.pSlyMain.pRandom.nextFloat()*10.0f;
					int rnd=SlyRender.pSlyMain.pRandom.nextInt(2);
					if(rnd==0)
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_COUGH_LOW);
					if(rnd==1)
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_COUGH);
				}
			}
				
			//Ghost trail
			if(PlayerStatus.PowerUpAttr.attrvalue[2] || pickupvelocity>0)
			{
				// This runs from the tail backwards so each slot is copied before it is
				// overwritten. Slot 0 is always the newest. aGhostPos needs at least MAX_GHOST
				// entries.
				for(int a=MAX_GHOST-2; a>-1; a--)
				{
					aGhostPos[a+1][0]=aGhostPos[a][0];
					aGhostPos[a+1][1]=aGhostPos[a][1];
					aGhostPos[a+1][2]=aGhostPos[a][2];
			
				}

				aGhostPos[0][0]=Position[0];
				aGhostPos[0][1]=Position[1];
				aGhostPos[0][2]=RotationXYZ[2];
			}
			
			if((!BrisabexGameManager.GAME_VESSEL_GAMEPLAY) && (BrisabexGameManager.GamePlayType==0))
				{
				 if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_VESSEL)>0)
				 {
					// While the vessel level is active, camera averaging and zoom are reset every
					// frame, and the vessel turns on only once the player is inside the vessel
					// box.
					pPlayerCamera.ResetAvarage();
					cameraZlerp=0;
					
					//Vessel unlocked
					if(Position[0]>=-24 && Position[0]<=24 && Position[1]>=-12.5f && Position[1]<=12.5f)
					BrisabexGameManager.pVessels.Activate();
				 }
				 pPlayerCamera.CameraAvarage(Position);
				 // The zoom factor moves the camera Z from -17.5 toward -19.5 while moving.
				 InitCameraPos[2]=VectorMath.lerp(CameraZMinMax[0], CameraZMinMax[1], cameraZlerp);
				 VectorMath.plus3(pPlayerCamera.Position, InitCameraPos, pPlayerCamera.Position);
				}
				
				if(!BrisabexGameManager.GAME_OBSTACLE_GAMEPLAY)
					if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_OBSTACLES)>0)
							BrisabexGameManager.GAME_OBSTACLE_GAMEPLAY=true;
			
			//# Rotate
				inside_rotate[2]+=120*dtime2*PlayerStatus.pUpgrade.GetUpgradeValue(1);
			
			if(PlayerStatus.electrictime>0)
			{
				PlayerStatus.electrictime-=dtime2;
			}
		
			//Camera Shake Effect
			if(PlayerStatus.camshaketime>0)
			{
				PlayerStatus.camshaketime-=dtime2;
				float rndx=SlyRender.pSlyMain.pRandom.nextFloat()*2-1;
				float rndy=SlyRender.pSlyMain.pRandom.nextFloat()*2-1;
				
				VectorMath.vectorset(PlayerDirection2, rndx, rndy, 0, 0);
				VectorMath.plus3(Position, PlayerDirection2, Position);
				VectorMath.plus3(pPlayerCamera.Position, PlayerDirection2, pPlayerCamera.Position);
			}
			
			//Vessel Camera Gameplay
			if(BrisabexGameManager.GAME_VESSEL_GAMEPLAY)
		 	{
	    	 VectorMath.vectorslerp3(InitCameraPos, pPlayerCamera.Position, 0.5f);
		 	}
			
			if(PlayerStatus.attractitemstime>0)
				PlayerStatus.attractitemstime-=dtime2;
			
			if(inside_rotate[2]>=360)
			{
				inside_rotate[2]=inside_rotate[2]-360;
			}
			
			//# Rotate
			armor_rotate[0][2]+=150*dtime2*PlayerStatus.pUpgrade.GetUpgradeValue(1);

			if(armor_rotate[0][2]>=360)
			{
				armor_rotate[0][2]=armor_rotate[0][2]-360;
			}
			
			//# Rotate
			armor_rotate[1][2]-=150*dtime2*PlayerStatus.pUpgrade.GetUpgradeValue(1);
			
			if(armor_rotate[1][2]<=-360)
			{
				armor_rotate[1][2]+=360;
			}
			
		
			////////////Rotate Revolver
			
			playerbot_rotate+=2*dtime2*PlayerStatus.pUpgrade.GetUpgradeValue(1);
			if(playerbot_rotate>=3.14f)playerbot_rotate-=3.14f;
			
			for(int a=0; a<MaxPlayerBotCount; a++)
			{
					VectorMath.rotate2D_XY(aPlayerBotFormationDir[a], playerbot_rotate*VectorMath.C2Rad);
			}
			
		if(PlayerStatus.nanobot==1)
		{
			nanospikes_rotate[0][2]+=200*dtime2*PlayerStatus.pUpgrade.GetUpgradeValue(1);
			if(nanospikes_rotate[0][2]>=360)
			{
				nanospikes_rotate[0][2]=nanospikes_rotate[0][2]-360;
			}
			
			nanospikes_rotate[1][2]-=200*dtime2*PlayerStatus.pUpgrade.GetUpgradeValue(1);
			if(nanospikes_rotate[1][2]<=-360)
			{
				nanospikes_rotate[1][2]=nanospikes_rotate[1][2]+360;
			}
		}
			
			// This counts down with timer 0, not the gameplay timer, but only while gameplay time
			// is running, since the update returns early otherwise.
			if(shakeblast>0){shakeblast-=SlyRender.pSlyMain.pTimer.GetDeltaTime(0);}
			
			if(shakeblastradiusref>0) 
				{
					// The blast ring grows at 1000 units per second. A ref of 900 expands the
					// radius from 0 to 900 over 0.9 s.
					shakeblastradiusref-=1000*dtime2;
					shakeblastradius=900.0f-shakeblastradiusref;
				}
			else 
				{
					shakeblastradius=0;
					shakeblastradiusref=0;
				}
			
			if(killershakeblastradiusref>0)
			{
				killershakeblastradiusref-=1000*dtime2;
				killershakeblastradius=900.0f-killershakeblastradiusref;
			}
			else 
			{
				killershakeblastradius=0;
				killershakeblastradiusref=0;
			}
			
				pickupvelocity=VectorMath.max(pickupvelocity-10*dtime2,0);
			
			killershakeblasttimer=VectorMath.max(killershakeblasttimer-dtime2, 0);
			
			//ForceFieldTime
			if(pickupforcefieldtime>0)
			{
				pickupforcefieldtime-=dtime2;
				
				// The force field ends once only 15% of pickupalpharef is left. It bursts 16
				// bubble effects around the player's rim, scaled by dynamicplayerscale, then sets
				// the time to 0.
				if(pickupforcefieldtime<=pickupalpharef*0.15f)
				{
					for(int a=0; a<8; a++)
					{
						Effect pEffect=BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1] ,8.0f, null);
						if(pEffect!=null)
						{
						pEffect.Position[0]=Position[0]+pEffect.MoveDir[0]*dynamicplayerscale;
						pEffect.Position[1]=Position[1]+pEffect.MoveDir[1]*dynamicplayerscale;
						}
						pEffect=BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2] ,6.0f, null);
						if(pEffect!=null)
						{
						pEffect.Position[0]=Position[0]+pEffect.MoveDir[0]*dynamicplayerscale;
						pEffect.Position[1]=Position[1]+pEffect.MoveDir[1]*dynamicplayerscale;
						}
					}
					
					pickupforcefieldtime=0;
					
					// A size above 4.5, as set for possession, is kept. Anything else returns to
					// the normal 1.5.
					if(!(dynamicplayerscale>4.5f))
						dynamicplayerscale=1.5f;
				}
			}
			
			pickupregeneratetime=VectorMath.max(pickupregeneratetime-dtime2, 0);
			
			//PossessionTime
			if(pickuppossessiontime>0)
			{
				pickuppossessiontime-=dtime2;
				
				
				if(pickuppossessiontime<=0)
				{
					pickuppossessiontime=0;
					
					// When possession ends, size drops to 4.5 while the force field is still on,
					// otherwise to 1.5.
					if(pickupforcefieldtime>0)
						dynamicplayerscale=4.5f;
					else
						dynamicplayerscale=1.5f;
					
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST,0.025f);
					BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 0.0f, null);
					BrisabexGameManager.Explode(this);
					
					PlayerStatus.camshaketime=0.5f;
					
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_OOOH);
					PlayerStatus.PowerUpAttr.Clear();
					PlayerStatus.weaponidx=0;
					
				}
			}
	    
			if(pickupregeneratetime>0)
			{
				// Regeneration runs at (2 + level)*4 units per second for health and armor, and
				// twice that for ammo. At level 1 that is 12 per second. Each value is clamped to
				// its upgraded maximum.
				float regen=((2.0f+PlayerStatus.pUpgrade.aSubUpgrade[3][2])*4.0f);
				PlayerStatus.health=VectorMath.clamp(PlayerStatus.health+dt*regen, 0, 100*PlayerStatus.pUpgrade.GetUpgradeValue(3));
				PlayerStatus.armor=VectorMath.clamp(PlayerStatus.armor+dt*regen, 0, 100*PlayerStatus.pUpgrade.GetUpgradeValue(2));
				//Ammo Energy
				PlayerStatus.ammo=VectorMath.clamp(PlayerStatus.ammo+dt*regen*2.0f, 0, PlayerStatus.pUpgrade.GetUpgradeValue(0));
			}
			
			if(snapedcount>=6)
				BrisabexGameMenu.pHint.ShowHint(14, false);
			
			//Pulsing scale, faster when low on health
			float f=SlyRender.pSlyMain.pTimer.GetTime(2);
			// The pulse uses a frequency of 18 rather than 10 below 10 health. Its amplitude is
			// 0.03, scaled by 5 during possession.
			float sinval=VectorMath.sin((PlayerStatus.health<10 ? 18.0f : 10.0f)*f+10.0f)*0.03f;
			if(pickuppossessiontime>0)
			{
				Scale[0]=pickuppossessionscale+5.0f*sinval;
				Scale[1]=pickuppossessionscale+5.0f*sinval;
			}
			else
			{
				Scale[0]=1.5f+sinval;
				Scale[1]=1.5f+sinval;
			}
			
			// A power-up bubble is updated only while its HUD attribute 1 is off.
			if(!BrisabexGameManager.pGameHUD.pPowerUp1.RenderAttr.attrvalue[1])
				UpdateBubble(0, dtime2);
			if(!BrisabexGameManager.pGameHUD.pPowerUp2.RenderAttr.attrvalue[1])
				UpdateBubble(1, dtime2);
			if(!BrisabexGameManager.pGameHUD.pPowerUp3.RenderAttr.attrvalue[1])
				UpdateBubble(2, dtime2);
			if(!BrisabexGameManager.pGameHUD.pPowerUp4.RenderAttr.attrvalue[1])
				UpdateBubble(3, dtime2);
			if(!BrisabexGameManager.pGameHUD.pPowerUp5.RenderAttr.attrvalue[1])
				UpdateBubble(4, dtime2);
			if(!BrisabexGameManager.pGameHUD.pPowerUp6.RenderAttr.attrvalue[1])
				UpdateBubble(5, dtime2);
			
			// Status is updated last, after this frame's changes to health, ammo and timers.
			PlayerStatus.Update(dtime2);
			
			//Hints At update
			if(BrisabexGameManager.GamePlayType==0)
			{
			if(BrisabexGameManager.virusstationcount>0)
				BrisabexGameMenu.pHint.ShowHint(39, true);
					
			if(PlayerStatus.nanobot==1)
				BrisabexGameMenu.pHint.ShowHint(22, false);
			
			if(PlayerStatus.pickeddeadcells>5)
				BrisabexGameMenu.pHint.ShowHint(19, false);
			
			if(PlayerStatus.airbubble)
				BrisabexGameMenu.pHint.ShowHint(23, false);
			}
	}
}
