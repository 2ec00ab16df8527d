package com.brisabex.main.player;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.BrisabexGameMenu;
import com.brisabex.main.gameitems.BrisabexDNA;
import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.gameitems.BrisabexRNA;
import com.brisabex.main.gameitems.BrisabexWeaponBox;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.SlyNgineMain;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

/**
 * Player render object. AddPickup applies the effect of whatever the player touched, by numeric
 * type.
 */
public class BrisabexPlayer extends RenderObject{
	
	//--------------
	//AddPickup
	private float[] dir = {0.f, 0.f, 0.f, 0.f};
	private float[] temppos = {0.f, 0.f, 0.f, 0.f};
	/**
	 * Must hold a 4-element array before AddPickup reaches the hit, black mold or recycle cases,
	 * which write into it.
	 */
	public float[] PlayerDirection2;
	//--------------------
	
	public float pickupforcefieldtime;
	public float pickuppossessiontime;
	public float pickupvelocity;
	public float pickuppossessionscale;
	public float pickuppossessionscalesqr;
	public float dynamicplayerscale;
	public int pickedupnanoparticle;
	
	//--------------------
	public BrisabexPlayerStatus PlayerStatus;
		
	/**
	 * ro is cast to BrisabexFluVirus for types 10 to 15 and 20, so it must be one there. PickupPos
	 * is the source used for the push direction and for score placement.
	 */
	public void AddPickup(int type, float[] PickupPos, RenderObject ro)
	{
		final float dt = SlyRender.pSlyMain.pTimer.aTimerInfo[2].deltatime;
		
		//power up pickup
		if (type<9)
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SUCK, 0.025f);
		
		// Types below 9 have already played the suck sound, so their cases add their own sound on
		// top.
		switch (type)
		{
		//ammo
		case 8:
		case 0: 
			// Clamped to the ammo cap of upgrade 0. For example, ammo 98 plus 5 plus a sub-upgrade
			// of 1 gives 104, clamped to a cap of 100.
			PlayerStatus.ammo = VectorMath.clamp(PlayerStatus.ammo+5.f+PlayerStatus.pUpgrade.aSubUpgrade[0][2], 0.f, PlayerStatus.pUpgrade.GetUpgradeValue(0));
			PlayerStatus.damnit = 0;
			PlayerStatus.antibodyplayerbot++;
			
			// While three bots are active the counter keeps growing past 40, so the first ammo
			// pickup after a bot slot frees triggers a new bot at once.
			if ( (PlayerStatus.antibodyplayerbot >= 40) && (PlayerStatus.playerbotcount < 3) )
			{
				PlayerStatus.antibodyplayerbot = 0;
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PLAYERBOT);
				PlayerBotActivate();
				BrisabexGameMenu.pHint.ShowHint(40, false);
			}
			
			if (type==8)
			{
				BrisabexGameMenu.pHint.ShowHint(38, false);
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_MAGNET);
				// For example, an upgrade 2 value of 2 gives 30.
				PlayerStatus.attractitemstime = 10.f + PlayerStatus.pUpgrade.GetUpgradeValue(2)*10.f;          //+ 10 per upgrade value
			}
		break;
		
		//hourglass
		case 1: 
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_TIME, 0.025f);
			
			// For example, a sub-upgrade of 10 adds 5 + 3 = 8 before the clamp to the upgrade 4
			// value.
			PlayerStatus.pickuptime += 5.f + PlayerStatus.pUpgrade.aSubUpgrade[4][1]*0.3f;
			PlayerStatus.pickuptime = VectorMath.clamp(PlayerStatus.pickuptime, 0.f,PlayerStatus.pUpgrade.GetUpgradeValue(4));
			
			BrisabexGameMenu.pHint.ShowHint(6, false);
			BrisabexGameManager.pGameHUD.aScale[0] = 58.f;
		break;
		
		//ammo
		case 2: 
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_AMMO, 0.025f);
			
			PlayerStatus.ammo = VectorMath.clamp(PlayerStatus.ammo+40.f+PlayerStatus.pUpgrade.aSubUpgrade[0][2]*3, 0.f, PlayerStatus.pUpgrade.GetUpgradeValue(0));
			PlayerStatus.damnit = 0;
			BrisabexGameMenu.pHint.ShowHint(6, false);
			BrisabexGameManager.pGameHUD.aScale[1] = 58.f;
		break;
		
		//health
		case 3: 
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_HEALTH, 0.025f);
			
			// The health cap scales with the upgrade. For example, a value of 1.5 caps health at
			// 150.
			PlayerStatus.health = VectorMath.clamp(PlayerStatus.health + 20.f + PlayerStatus.pUpgrade.aSubUpgrade[3][1], 0.f, 100.f*PlayerStatus.pUpgrade.GetUpgradeValue(3));
			BrisabexGameMenu.pHint.ShowHint(6, false);
			BrisabexGameManager.pGameHUD.aScale[2] = 58.f;
		break;
		
		//armor
		case 4: 
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_ARMOR, 0.025f);
			
			PlayerStatus.armor = VectorMath.clamp(PlayerStatus.armor + 20.f + PlayerStatus.pUpgrade.aSubUpgrade[2][1], 0.f, 100.f*PlayerStatus.pUpgrade.GetUpgradeValue(2));
			BrisabexGameMenu.pHint.ShowHint(6, false);
			BrisabexGameManager.pGameHUD.aScale[3] = 58.f;
		break;
		
		case 5: //dna
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_DNA, 0.025f);
			PlayerStatus.upgrades++;                
			BrisabexGameMenu.pHint.ShowHint(4, false);
			
			if (PlayerStatus.upgrades>3)
				BrisabexGameMenu.pHint.ShowHint(41, false);
			
			// The recycle station only drops DNA while this stays above 0.
			PlayerStatus.maxDNAperLevel--;
		break;
		
		case 6: //rna
		{
			BrisabexGameMenu.pHint.ShowHint(5, false);
			
			// At low health the roll is skipped and slot 3 is always granted. This break leaves
			// the switch, so pickuptime and slot 7 are not set on this path.
			if (PlayerStatus.health < 10.f)
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_REGENERATION);
				PlayerStatus.PowerUpAttr.attrvalue[3] = true;
				
				break;
			}                              
			
			final int rnd = SlyRender.pSlyMain.pRandom.nextInt(6);
			
			// Without an armor upgrade, a roll of 4 grants slot 3 instead. The sounds below still
			// follow rnd.
			if ( (PlayerStatus.pUpgrade.armoridx<1) && (rnd==4) )
			{
				PlayerStatus.PowerUpAttr.attrvalue[3] = true;
			}
			else
			{
				PlayerStatus.PowerUpAttr.attrvalue[rnd] = true;
			}
			
			if (rnd==0) SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PICKUPAUTOAIM); 
			if (rnd==1) SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PICKUPAMMO); 
			if (rnd==4) SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_REGENERATION); 
			if (rnd==3) 
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_REGENERATION);
			}
			if (rnd==2) SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PICKUPSTEROIDS);
			
			// A roll of 5 sets slot 5 even when three bots are already active. Only the bot
			// activation is held back.
			if ( (rnd==5) && (PlayerStatus.playerbotcount<3) ) 
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PLAYERBOT);
				PlayerBotActivate();
			}
			
			int atc = 0;
			// Counts the active slots 0 to 5. All six at once advances achievement 12.
			for (int at = 0; at<6; at++)
			{
				if (PlayerStatus.PowerUpAttr.attrvalue[at])
					atc++;
			}
			
			if (atc==6)                      
				BrisabexGameManager.pAchievement.AddCount(12, -1); 
			
			// Sets the timer to its full cap instead of adding to it.
			PlayerStatus.pickuptime = PlayerStatus.pUpgrade.GetUpgradeValue(4);
			PlayerStatus.PowerUpAttr.attrvalue[7] = true;
		}
		break;
		
		case 7: //eye
		{
			BrisabexGameMenu.pHint.ShowHint(7, false);
			
			PlayerStatus.AddScore(PickupPos, 15);
			
			PlayerStatus.AddObjectiveCount(0);
			final float xxlargefactor = BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_XXLARGE);  
			final int xxlargeshow = (int)(100*xxlargefactor);
			
			// The factor check comes first, so the modulo never runs with xxlargeshow at 0 when
			// the factor is 0. For example, a factor of 0.05 gives 5, so every 5th eye forces an
			// xxlarge virus.
			if ( (xxlargefactor>0.f) && (PlayerStatus.objectivecount>0) && ((PlayerStatus.objectivecount%xxlargeshow) == 0) )
				BrisabexFluVirus.ForceRespawnVirusType(SlyRender.pSlyMain.pTimer.GetDeltaTime(1), 4, true);
		}
		break;
		
		case 9: //virus breath
			BrisabexGameMenu.pHint.ShowHint(8, false);
			PlayerDamage(1.f, 0.4f, 25.f);
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_COUGH);
		break;
		
		case 10: 
		case 11:
		case 12: //projectile
		case 13: //xlarge projectile
		case 14: //xxlarge projectile
		case 20:
		{
			final BrisabexFluVirus pFV = (BrisabexFluVirus)ro;
			
			//hit while the player has pickup velocity
			if (pickupvelocity>0.f)
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT); 
				BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT], 0.f, null);
				
				for (int a=0; a<4; a++)
				{
					final float speed = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat()*8.5f, 4.f);
					BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION], speed, null);
				}
				
				// A type 4 projectile hit at pickup speed is possessed, not destroyed: its
				// ItemState becomes 3, the player grows to scale 12.5 and switches to weapon 9.
				if (pFV.itemtype==4)
				{
					pickupvelocity = 0.f;
					
					// Possession lasts 40 plus the upgrade 4 value.
					pickuppossessiontime = 40.f+PlayerStatus.pUpgrade.GetUpgradeValue(4);
					
					pFV.ItemState = 3;
					
					pickuppossessionscale = 12.5f;
					// 12.5 * 12.5 * 2.5 = 390.625.
					pickuppossessionscalesqr = pickuppossessionscale*pickuppossessionscale*2.5f;
					
					dynamicplayerscale = pickuppossessionscale;
					PlayerStatus.weaponidx = 9;
				}
				else
					pFV.OnDamage(dt, Position, 10000.f);
				
				SlyNgineMain.Vibrate(100);
				
				// Leaves the switch, so a hit at pickup speed causes no damage and no push.
				break;
			}
			
			// Unit vector from the pickup toward the player.
			VectorMath.minus3(Position, PickupPos, dir);
			VectorMath.normalize(dir);
			
			if (type==14)
				BrisabexGameMenu.pHint.ShowHint(24, false);
			else
				BrisabexGameMenu.pHint.ShowHint(8, false);
			
			// The hit strength is 15 for a normal virus, 7.5 for xlarge and 4.5 for xxlarge.
			float force = 15.f;
			
			if (type==13) //xlarge 
			{
				PlayerDamage(0.5f, 0.2f, 50.f);
				force *= 0.5f;
			}
			else if (type==14) //xxlarge
			{
				PlayerDamage(0.75f, 0.2f, 50.f);
				force *= 0.3f;
			}
			else //normal virus
			{
				PlayerDamage(1.f, 0.2f, 50.f);
			}
			
			if (type==14) //xxlarge electricty effect
			{
				PlayerStatus.electrictime = 0.5f;
				PlayerStatus.camshaketime = 0.5f; 

				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_ELECTRIC, 0.05f);
			}
			else //generic virus force effect
			{
				//damage blood particles emmission
				VectorMath.copy4(dir, PlayerDirection2);
				// Places the blood 1.45 player scales from the centre, back toward the source. For
				// example, Scale[0] = 2 puts it 2.9 units away.
				VectorMath.scalarMultiply3(PlayerDirection2, Scale[0]*-1.45f);
				VectorMath.plus3(PlayerDirection2, Position, PlayerDirection2);
				
				BrisabexGameManager.EmmitEffect(PlayerDirection2, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1], 
										   10.f, null);
				BrisabexGameManager.EmmitEffect(PlayerDirection2, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2], 
										   15.f, null);
				
				if (SlyRender.HIGHEND_CPU)
				{
					BrisabexGameManager.EmmitEffect(PlayerDirection2, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1], 
												   5.f, null);
						BrisabexGameManager.EmmitEffect(PlayerDirection2, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2], 
												   8.f, null);
				}
				
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_HIT, 0.025f);
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip(BrisabexGameManager.SOUND_PLAYER_DAMAGE); 
			}           
			
			// The push is sideways: dir is turned 90 degrees in the XY plane before scaling, so
			// the player is shoved across the hit direction, not straight away from it.
			VectorMath.rotate2D_XY(dir, 90.f*VectorMath.C2Rad);
			VectorMath.scalarMultiply3(dir, force);
			
			PushPlayer(dir, 1.f);
			
			SlyNgineMain.Vibrate(100); 
		}
		break;
		
		case 15: //air bubble
		{
			final BrisabexFluVirus pFV = (BrisabexFluVirus)ro;
			
			//hit while the player has pickup velocity
			if (pickupvelocity>0.f)
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT, 0.025f); 
				BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT], 0.f, null);
				
				for (int a=0; a<4; a++)
				{
					final float speed = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat()*8.5f, 4.f);
					BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION], speed, null);
				}
				
				pFV.OnDamage(dt, Position, 10000.f);
				
				SlyNgineMain.Vibrate(100);
				
				break;
			}
			
			PlayerStatus.airbubble = true;
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BUBBLE, 0.1f);
		}
		break;
		
		case 16: //nanoparticle
			BrisabexGameMenu.pHint.ShowHint(21, false);
			
			// Nanoparticles cap at 9. The next pickup turns the nanobot on once, and after that a
			// pickup only shows the hint.
			if (PlayerStatus.nanoparticles<9)
			{
				PlayerStatus.nanoparticles++;
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SUCK, 0.025f);  
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NANOPART);
				pickedupnanoparticle = 3;
				
				PlayerStatus.nanobotstatetime = 10.f;
			}
			else
				if (PlayerStatus.nanobot==0)
				{
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SUCK, 0.025f);  
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_TRANSFORM);
					
					PlayerStatus.nanobot = 1;
					PlayerStatus.nanobotstatetime = 10.f;
				}
		break;
		
		case 17: //dead cell
			BrisabexGameMenu.pHint.ShowHint(18, false);
			
			PlayerStatus.AddScore(PickupPos, 13);                    
			
			PlayerStatus.pickeddeadcells++;
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_PICKDEADCELL);
		break;
		
		case 18: //recycle station
			// Each contact recycles one carried dead cell. The reward comes only when the last one
			// is handed in.
			if (PlayerStatus.pickeddeadcells>0)
			{
				PlayerStatus.AddScore(BrisabexGameManager.aRecycleStation[0].Position, 14);
				PlayerStatus.pickeddeadcells--;
				PlayerStatus.AddObjectiveCount(1);
				
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_PICKDEADCELLRECYCLE);
				
				if (PlayerStatus.pickeddeadcells==0) //last
				{
					BrisabexGameManager.pAchievement.AddCount(0, -1);
					
					//random DNA, RNA or vitamins 
					final float rnd = SlyRender.pSlyMain.pRandom.nextFloat();
					
					boolean vitamin = false;
					BrisabexDNA pDNA;
					BrisabexRNA pRNA;
					BrisabexWeaponBox pWB;
					
					// rnd is in [0,1). Above 0.35 with DNA quota left, about 65% of the time, a
					// DNA drops. Otherwise below 0.25 RNA and weapon boxes drop. Anything else
					// gives vitamins, so a spent quota with rnd above 0.35 also gives vitamins.
					if ( (rnd>0.35f) && (PlayerStatus.maxDNAperLevel>0) ) //DNA from 65% chance
					{
						for (int dna=0; dna<BrisabexGameManager.CMAXDNA; dna++)
						{
							pDNA = BrisabexGameManager.aDNA[dna];
							
							// ItemState 2 marks a DNA already in play. The first DNA in any other
							// state is respawned at the station.
							if (pDNA.ItemState!=2)
							{
								//direction and speed
								PlayerDirection2[0] = SlyRender.pSlyMain.pRandom.nextFloat()*2.f-1.f;
								PlayerDirection2[1] = SlyRender.pSlyMain.pRandom.nextFloat()*2.f-1.f;
								PlayerDirection2[2] = 0.f;
								PlayerDirection2[3] = 0.f;
								
								pDNA.ForceRespawn(2, BrisabexGameManager.aRecycleStation[0].Position, PlayerDirection2, SlyRender.pSlyMain.pRandom.nextFloat()*4.f);
								
								VectorMath.vectorset3(pDNA.Scale, 2.5f, 2.5f, 2.5f);
								pDNA.itemvelocity = SlyRender.pSlyMain.pRandom.nextFloat()*4.f+2.f;
								
								final float f = 10.f + SlyRender.pSlyMain.pRandom.nextFloat()*20.f;
								// Spin of 10 to 30 in either direction.
								pDNA.itemrotatespeed = (SlyRender.pSlyMain.pRandom.nextFloat()>0.5f) ? 1.f*f : -1.f*f;
								
								break;
							}
							else
								vitamin = true;
						}
					}
					//RNA from 25% chance
					else 
						if (rnd<0.25f)
						{   
							for (int a=0; a<BrisabexGameManager.CMAXRNA; a++)
								for (int rna=0; rna<BrisabexGameManager.CMAXRNA; rna++)
								{
									pRNA = BrisabexGameManager.aRNA[rna];
									
									if (pRNA.ItemState!=2)
									{
										//direction and speed
										PlayerDirection2[0] = SlyRender.pSlyMain.pRandom.nextFloat()*2.f-1.f;
										PlayerDirection2[1] = SlyRender.pSlyMain.pRandom.nextFloat()*2.f-1.f;
										PlayerDirection2[2] = 0.f;
										PlayerDirection2[3] = 0.f;
										
										pRNA.ForceRespawn(2, BrisabexGameManager.aRecycleStation[0].Position, PlayerDirection2,  SlyRender.pSlyMain.pRandom.nextFloat()*4.f);
										
										VectorMath.vectorset3(pRNA.Scale, 1.5f, 1.5f, 1.5f);
										break;
									}
									else
										vitamin = true;
								}
						
							//weapon boxes as well
							for (int a=0; a<BrisabexGameManager.CMAXWEAPONBOX; a++)
								for (int rna=0; rna<BrisabexGameManager.CMAXWEAPONBOX; rna++)
								{
									pWB = BrisabexGameManager.aWeaponBox[rna];
									
									if (pWB.ItemState!=2)
									{
										//direction and speed
										PlayerDirection2[0] = SlyRender.pSlyMain.pRandom.nextFloat()*2.f-1.f;
										PlayerDirection2[1] = SlyRender.pSlyMain.pRandom.nextFloat()*2.f-1.f;
										PlayerDirection2[2] = 0.f;
										PlayerDirection2[3] = 0.f;
										
										pWB.ForceRespawn(2, BrisabexGameManager.aRecycleStation[0].Position, PlayerDirection2,  SlyRender.pSlyMain.pRandom.nextFloat()*4.f);
										
										VectorMath.vectorset3(pWB.Scale, 1.5f, 1.5f, 1.5f);
										break;
									}
								}
						}
						else //or vitamins
						{  
							vitamin = true;
						}
						
						//failed, only vitamins then at least
						if (vitamin)
							BrisabexGameManager.SpawnVitamins(BrisabexGameManager.aRecycleStation[0].Position);
						
						// Scatters 24 time pickups within the station's scale box. The first 8
						// also emit blue and red dust.
						for (int p=0; p<24; p++)
						{
							temppos[0] = BrisabexGameManager.aRecycleStation[0].Position[0]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.f-1.f)*BrisabexGameManager.aRecycleStation[0].Scale[0];
							temppos[1] = BrisabexGameManager.aRecycleStation[0].Position[1]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.f-1.f)*BrisabexGameManager.aRecycleStation[0].Scale[1];
							
							BrisabexGameManager.EmmitPickup(temppos, 1);
							
							if (p<8)
							{
								BrisabexGameManager.EmmitEffectScaleHack(temppos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_LARGE], 
																	2.f, null, BrisabexGameManager.CVirusBlue);
								
								temppos[0] = BrisabexGameManager.aRecycleStation[0].Position[0]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.f-1.f)*BrisabexGameManager.aRecycleStation[0].Scale[0];
								temppos[1] = BrisabexGameManager.aRecycleStation[0].Position[1]+(SlyRender.pSlyMain.pRandom.nextFloat()*2.f-1.f)*BrisabexGameManager.aRecycleStation[0].Scale[1];
								
								BrisabexGameManager.EmmitEffectScaleHack(temppos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSDUST_XLARGE], 
																	4.f, null, BrisabexGameManager.CVirusRed);
							}
						}
						
						// The emptied station is set to state 3.
						BrisabexGameManager.aRecycleStation[0].ItemState = 3;
				}
			}
		break;
		
		case 19: //color match
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SUCK, 0.025f);    
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_COLORMATCH);      
		break;
		
		case 21: //negative rna
		{
			BrisabexGameMenu.pHint.ShowHint(42, false);
			
			int rnd = SlyRender.pSlyMain.pRandom.nextInt(6);
			
			// With no player bots, a roll of 5 is turned into 3.
			if ( (PlayerStatus.playerbotcount==0) && (rnd==5) ) 
				rnd = 3;
			
			// The bumps run in order, so one roll can climb past several active slots: a roll of 0
			// with slots 0, 1 and 2 active ends at 3. The result never exceeds 5, so the index
			// below stays within the six slots.
			if (PlayerStatus.NegativePowerUpAttr.attrvalue[0] && (rnd==0)) rnd++; 
			if (PlayerStatus.NegativePowerUpAttr.attrvalue[1] && (rnd==1)) rnd++;
			if (PlayerStatus.NegativePowerUpAttr.attrvalue[2] && (rnd==2)) rnd++;
			if (PlayerStatus.NegativePowerUpAttr.attrvalue[3] && (rnd==3)) rnd++;
			if (PlayerStatus.NegativePowerUpAttr.attrvalue[4] && (rnd==4)) rnd++;
			
			PlayerStatus.NegativePowerUpAttr.attrvalue[rnd] = true;
			
			// Resets the negative timer to 30 instead of adding to it.
			PlayerStatus.negativepickuptime = 30.f;
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NEGATIVERNA);
		}
		break;
		
		case 22: //pickup
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SUCK, 0.025f);  
			PlayerStatus.pickups++;
			BrisabexGameMenu.pHint.ShowHint(44, false);
		break;
		
		case 23: //boost
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SUCK, 0.025f);    
			PlayerStatus.pickups += 5;
			BrisabexGameMenu.pHint.ShowHint(44, false);
		break;
		
		case 24: //black mold
			// Black mold has no effect during possession or a force field.
			if ( (pickuppossessiontime>0.f) || (pickupforcefieldtime>0.f) )
				break;
			
			VectorMath.minus3(Position, PickupPos, dir);
			VectorMath.normalize(dir);
			
			float force = 15.f;
			
			PlayerDamage(1.f, 0.2f, 50.f);
			
			//damage blood particles emmission
			VectorMath.copy4(dir, PlayerDirection2);
			VectorMath.scalarMultiply3(PlayerDirection2, Scale[0]*-1.45f);
			VectorMath.plus3(PlayerDirection2, Position, PlayerDirection2);
			
			BrisabexGameManager.EmmitEffect(PlayerDirection2, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1], 
										   10.f, null);
			BrisabexGameManager.EmmitEffect(PlayerDirection2, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2], 
										   15.f, null);
			
			if (SlyRender.HIGHEND_CPU)
			{
				BrisabexGameManager.EmmitEffect(PlayerDirection2, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1], 
											   5.f, null);
				BrisabexGameManager.EmmitEffect(PlayerDirection2, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2], 
											   8.f, null);
			}          
			
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_HIT, 0.025f);
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundSkip(BrisabexGameManager.SOUND_PLAYER_DAMAGE); 
			
			VectorMath.rotate2D_XY(dir, 90.f*VectorMath.C2Rad);
			VectorMath.scalarMultiply3(dir, force);
			
			PushPlayer(dir, 1.f);
			
			SlyNgineMain.Vibrate(100);
		break;
		
		case 25: //oxygen
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BREATING, 0.025f);
			
			// For example, a pickupidx of 2 adds 7.5 + 1.5 = 9, clamped at 100.
			PlayerStatus.oxygen = VectorMath.clamp(PlayerStatus.oxygen + 7.5f + 0.75f*PlayerStatus.pUpgrade.pickupidx, 0.f, 100.f);
			BrisabexGameMenu.pHint.ShowHint(37, false);
			BrisabexGameManager.pGameHUD.progressscale = 1.4f;
		break;
		
		case 26: //coin
			PlayerStatus.AddScoreCustom(PickupPos, 15, 5);
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_COINS, 0.025f);
			BrisabexGameManager.EmmitLensFlare(ro, BrisabexGameManager.aLensFlareData[1], 0.35f);
			
			BrisabexGameManager.pPlayer.PlayerStatus.levelcoins++;
			BrisabexGameManager.pGameHUD.pCoinsCollected.SetText(BrisabexGameManager.pPlayer.PlayerStatus.levelcoins);
			BrisabexGameManager.pGameHUD.pCoinsMax.SetText((int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MAXCOINS));
			BrisabexGameManager.pGameHUD.pCoinsIcon.Color[3] = 1.f;
			
			//all coins of the level collected
			if (BrisabexGameManager.pPlayer.PlayerStatus.levelcoins == (int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MAXCOINS))
				BrisabexGameManager.pAchievement.AddCount(11, -1);
		break;
		
		case 27: //weapon item
		{
			BrisabexGameMenu.pHint.ShowHint(43, false);
			
			//random weapon, different from the current one
			if (pickuppossessiontime<=0.000001f)
			{
				// Weapon tiers: 3 by default, 5 or 7 with ammo upgrades, and 9 when the upgrade 5
				// value exceeds 1.
				int maxweapons = 3;
				
				if (PlayerStatus.pUpgrade.GetUpgradeValue(5)>1.f)
					maxweapons = 9;
				else if (PlayerStatus.pUpgrade.ammoidx>1)
					maxweapons = 7;
				else if (PlayerStatus.pUpgrade.ammoidx>0)
					maxweapons = 5;
				
				// This yields 1 to maxweapons-1, so weapon 0 is never picked. For example, a
				// maxweapons of 3 gives 1 or 2.
				int rnd = SlyRender.pSlyMain.pRandom.nextInt(maxweapons-1)+1;
				
				// Rerolls until the weapon differs from the current one. Every tier offers at
				// least two choices, so this ends.
				while (PlayerStatus.weaponidx==rnd)
				{
					rnd = SlyRender.pSlyMain.pRandom.nextInt(maxweapons-1)+1; //pick new weapon
				}
				
				PlayerStatus.weaponidx = rnd;
			}
			
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_WEAPONPICKUP3);
			PlayerStatus.pickuptime = PlayerStatus.pUpgrade.GetUpgradeValue(4);
			PlayerStatus.PowerUpAttr.attrvalue[7] = true;
			// A weapon item also grants full pickup time and 50 ammo, clamped to the cap.
			PlayerStatus.ammo = VectorMath.clamp(PlayerStatus.ammo+50.f+PlayerStatus.pUpgrade.aSubUpgrade[0][2], 0.f, PlayerStatus.pUpgrade.GetUpgradeValue(0));
			PlayerStatus.damnit = 0;
		}
		break;	
		}
	}
}
