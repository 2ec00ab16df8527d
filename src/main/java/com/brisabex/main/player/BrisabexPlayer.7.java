package com.brisabex.main.player;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.gameitems.BrisabexColorMatchPickup;
import com.brisabex.main.gameitems.BrisabexRecycleStation;
import com.brisabex.main.gameitems.BrisabexRedCellDead;
import com.brisabex.main.gameitems.BrisabexVirusStation;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexPlayer extends RenderObject
{	
	
	//Player mesh indices
	public static int PLAYER_RECT_BODY=0;
	public static int PLAYER_RECT_INSIDE=1;
	public static int PLAYER_RECT_SHADE=2;
	public static int PLAYER_RECT_ARMORINSIDE1=3;
	public static int PLAYER_RECT_ARMORINSIDE2=4;
	public static int PLAYER_RECT_ARMOROUTERRING=5;
	public static int PLAYER_RECT_NANOBOT=6;
	public static int PLAYER_RECT_NANOBOT_SPIKES=7;
	public static int PLAYER_RECT_POINTARROW=8;
	public static int PLAYER_RECT_POINTARROW_RED=9;	
	/**
	 * Meshes 10 to 18 are the nanoparticle count indicators, so the next fixed index starts at 19.
	 */
	public static int PLAYER_RECT_NANOBOT_IND0=10;
	public static int PLAYER_RECT_POINTARROW_COLOR=19;
	public static int PLAYER_RECT_BODY2=20;
	
	public float [] inside_rotate={0,0,0};
	public float [][] armor_rotate={{0,0,0},{0,0,0}};
	private float [][] nanospikes_rotate={{0,0,0},{0,0,0}};
	/**
	 * temppos, Color2, Scale2, Rotate2 and PlayerDirection2 are per-draw scratch values. Each
	 * block sets what it needs before drawing.
	 */
	private float [] temppos={0,0,0,0};
	
	public int shockerelectric=0;
	public int shockerelectric2=0;

	public float [][] aSnapedToPlayer;
	public float [] PlayerDirection;
	public float [] PlayerDirection2;
	public float [] Scale2;
	public float [] Rotate2;
	public float [] Color2;
	
	public float pickupforcefieldtime;
	public float pickupregeneratetime;
	public float pickupalpharef;
	public float pickuppossessiontime;
	public float pickupvelocity;
	
	public float nanopartfade;
	/**
	 * 0 while nanopartfade rises, 1 while it falls.
	 */
	public int		nanofadeup;
	
	public int pickedupnanoparticle;
	
	public float [] MatchColor;
	
	public int MAX_GHOST;
	
	public BrisabexPlayerStatus PlayerStatus;
	
	public Rectangle [] aPlayerMesh;
	
	public float [][] aGhostPos;
	
	public RenderObject [] aPlayerBubble;
	
	/**
	 * GamePlayType 0 and 4 share the full player drawing, 1 and 6 go to their own renderers, and
	 * other values draw nothing.
	 */
	@Override
	public void OnRender()
	{
		
		switch(BrisabexGameManager.GamePlayType)
		{
			case 0:
			case 4:
				
				// While possessed, only the background and the force field are drawn; the break
				// skips the whole normal player path.
				if(pickuppossessiontime>0.0f)
				{
					
					GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, this.objectid, false);
					GeometryBatch.AlphaMode=0;
					
					//BACKGROUND
					Color2[0]=1.0f;
					Color2[1]=1.0f;
					Color2[2]=1.0f;
					Color2[3]=1.0f;
					// The background is drawn at 95% of the player's Scale.
					VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);
					VectorMath.scalarMultiply3(Scale2, 0.95f);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[0]);
					GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_BLADE].texture,Color2);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale, RotationXYZ);
					GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS].texture,Color2);
					
					// AlphaMode is set once per batch, so items that need mode 1 go into a
					// separate batch started after this one ends.
					GeometryBuffer.pGeoBatch.EndBatch();					
					
					GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, this.objectid, false);
					GeometryBatch.AlphaMode=1;
					
					if(pickupforcefieldtime>0.0f)
					{
						// alpha is time over pickupalpharef, clamped to [0,1]. With a reference of
						// 5 and 2.5 remaining, the ring alpha is 0.70588*0.5, about 0.353.
						float alpha=VectorMath.clamp(pickupforcefieldtime/pickupalpharef, 0.0f,1.0f);
						
						VectorMath.vectorset(Color2, 0.0f, 0.784313f, 0.784313f, 0.70588f*alpha);
				
						VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);	
						VectorMath.scalarMultiply3(Scale2, 1.5f);
						GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[0]);
						GeometryBuffer.pGeoBatch.AddToBatch(aPlayerMesh[PLAYER_RECT_ARMOROUTERRING].texture,Color2);
						
						GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[1]);
						GeometryBuffer.pGeoBatch.AddToBatch(aPlayerMesh[PLAYER_RECT_ARMOROUTERRING].texture,Color2);	
						
					}
					
					GeometryBuffer.pGeoBatch.EndBatch();
					
					break;
				}
			
	
				GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, this.objectid, false);
				GeometryBatch.AlphaMode=0;
	
				//aPlayerBubble
				Rectangle rect=aPlayerMesh[PLAYER_RECT_BODY];
				
				// temppos keeps the player's z and w. Only x and y are replaced for each bubble or
				// ghost.
				VectorMath.copy4(this.Position,this.temppos);
				VectorMath.copy3(this.RotationXYZ,Rotate2);
				VectorMath.copy4(this.Color,Color2);
				for(int i=0;i<6;i++)
				{
					RenderObject roºbj=aPlayerBubble[i];
					
					// Bubbles with this attribute set are skipped.
					if(roºbj.RenderAttr.attrvalue[1])continue;
					
					this.temppos[0]=roºbj.Position[0];
					this.temppos[1]=roºbj.Position[1];
		
					GeometryBuffer.pGeoBatch.Vertices(this.temppos,roºbj.Scale, roºbj.RotationXYZ);
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,this.Color);
				
					
				}
							
				
				if(PlayerStatus.PowerUpAttr.attrvalue[2]||pickupvelocity>0.0f)
				{
					//GhostMesh
					for(int i=0;i<MAX_GHOST;i++)
					{
						
						this.temppos[0]=aGhostPos[i][0];
						this.temppos[1]=aGhostPos[i][1];
						Rotate2[2]=aGhostPos[i][2];
						// Ghost alpha falls off linearly with age: i=0 gives 0.19607, and with
						// MAX_GHOST 10, i=5 gives about 0.098. Alpha never reaches zero because i
						// stays below MAX_GHOST. RGB comes from the Color copy made above.
						Color2[3]=(1.0f-((float)i/MAX_GHOST))*0.19607f;
						
						GeometryBuffer.pGeoBatch.Vertices(this.temppos,Scale, Rotate2);
						GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color2);
							
					}
				}
				
				float clr=Color[3];
				// Color's alpha is changed only for the two BODY2 draws and restored below,
				// because later draws still read Color.
				Color[3]=0.18823f;
				
				rect=aPlayerMesh[PLAYER_RECT_BODY2];
				GeometryBuffer.pGeoBatch.Vertices(Position,Scale, armor_rotate[0]);
				GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color);
				GeometryBuffer.pGeoBatch.Vertices(Position,Scale, armor_rotate[1]);
				GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color);
				
				Color[3]=clr;				
				
				rect=aPlayerMesh[PLAYER_RECT_BODY];
				// The vertices set here are used by the AddToBatch below, after Color2 has been
				// blended toward the regeneration tint.
				GeometryBuffer.pGeoBatch.Vertices(Position,Scale, RotationXYZ);

				float clrlerp=0.0f;
				if(pickupregeneratetime>0.0f)
				{
					float alpha=VectorMath.clamp(pickupregeneratetime/30.0f, 0.0f,1.0f);
					// sin*0.8 lies in [-0.8,0.8], and *0.5+0.5 moves it into [0.1,0.9]; alpha then
					// scales it. With pickupregeneratetime 15, alpha is 0.5 and clrlerp swings
					// between 0.05 and 0.45.
					clrlerp=((((VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2)*8.0f+10)*0.8f)*0.5f)+0.5f)*alpha);
				}
				
				Color2[0]=VectorMath.lerp(Color[0], 0.0f,clrlerp);
				Color2[1]=VectorMath.lerp(Color[1], 0.784313f,clrlerp);
				Color2[2]=VectorMath.lerp(Color[2], 0.784313f, clrlerp);
				Color2[3]=Color[3];
				
				
				GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color2);
				
				
				
				GeometryBuffer.pGeoBatch.Vertices(Position,Scale, this.inside_rotate);
				rect=aPlayerMesh[PLAYER_RECT_INSIDE];
				GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color);

				
				GeometryBuffer.pGeoBatch.Vertices(Position,Scale, RotationXYZ);
				rect=aPlayerMesh[PLAYER_RECT_SHADE];
				GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color);

				
				VectorMath.copy4(this.PlayerDirection, PlayerDirection2);
				VectorMath.scalarMultiply3(this.PlayerDirection2, 10.0f);
				VectorMath.plus3(this.Position, this.PlayerDirection2, this.temppos);				
							
								
				// The suck effect is emitted every 20th frame, only while the timer advances.
				if(PlayerStatus.attractitemstime>0&&SlyRender.pSlyMain.pTimer.aTimerInfo[1].deltatime>0.0f&&SlyRender.pSlyMain.pTimer.aTimerInfo[0].frames%20==0)
				{
					
					BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVESUCK], 0.0f, this);
				
				}
				
				if(pickedupnanoparticle>0&&PlayerStatus.nanobot==0)
				{
					VectorMath.vectorset(Color2, 1.0f, 1.0f, 1.0f, 1.0f);
					VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);
					VectorMath.scalarMultiply3(Scale2, 2.0f);
								
					float dt=SlyRender.pSlyMain.pTimer.aTimerInfo[1].deltatime;
					
					
					//fade in, then out
					if(nanopartfade<1.0f&&nanofadeup==0)
					{
						// At 2.94117 per unit of dt, each fade half takes about 0.34 units. Each
						// full rise and fall uses up one picked-up particle, so the indicator
						// flashes once per particle.
						nanopartfade+=2.94117f*dt;
						
						if(nanopartfade>=1.0f)
						{
							nanopartfade=1.0f;
							nanofadeup=1;
						}
						
					}
					else if(nanofadeup==1)
					{
						nanopartfade-=2.94117f*dt;
						
						if(nanopartfade<=0.0f)
						{
							nanopartfade=0.0f;
							nanofadeup=0;
							//decrease particle
							pickedupnanoparticle--;
						}						
					}
					
					Color2[3]=nanopartfade;
					
					//NanoParticles
					int nanpart=VectorMath.clamp(PlayerStatus.nanoparticles-1,0, 8);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, this.RotationXYZ);
					rect=aPlayerMesh[PLAYER_RECT_NANOBOT_IND0+nanpart];
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
					
					
				}
				else if(PlayerStatus.nanobot==1)
				{
					
					VectorMath.vectorset(Color2, 1.0f, 1.0f, 1.0f, 1.0f);
					VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);
					VectorMath.scalarMultiply3(Scale2, 2.0f);
								
							
					rect=aPlayerMesh[this.PLAYER_RECT_NANOBOT_SPIKES];
				
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, nanospikes_rotate[0]);
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color2);
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, nanospikes_rotate[1]);
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color2);
							
					
					int nanpart=VectorMath.clamp( PlayerStatus.nanoparticles-1,0, 8);
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, this.RotationXYZ);
					rect=aPlayerMesh[PLAYER_RECT_NANOBOT];
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
					
					float dt=SlyRender.pSlyMain.pTimer.GetDeltaTime(1);
					
					
					//fade in, then out
					if(nanopartfade<1.0f&&nanofadeup==0)
					{
						// Here the rate is 1 per unit of dt and nothing is decremented, so the
						// fade keeps cycling as long as nanobot is 1.
						nanopartfade+=dt;
						
						if(nanopartfade>=1.0f)
						{
							nanopartfade=1.0f;
							nanofadeup=1;
						}
						
					}
					else if(nanofadeup==1)
					{
						nanopartfade-=dt;

						
						if(nanopartfade<=0.0f)
						{
							nanopartfade=0.0f;
							nanofadeup=0;
							
						}
						
					}
					
					Color2[3]=nanopartfade;
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, this.RotationXYZ);
					rect=aPlayerMesh[PLAYER_RECT_NANOBOT_IND0+nanpart];					
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
					
				}
			
			
				// This flag limits the sneeze sound to at most one per render call, however many
				// slots are active.
				boolean sneeze=true;
				for(int i=0;i<8;i++)
				{
					// Each of the 8 slots is active while its [3] is above zero; [0] and [1] give
					// the offset direction and [2] the drawn size. PlayerDamage runs once per
					// active slot on every render call, so damage grows with the number of snapped
					// items.
					if(aSnapedToPlayer[i][3]<=0.0f)continue;
				
					PlayerDamage(1.0f, 0.0015f,25.0f);
				
					VectorMath.copy4(aSnapedToPlayer[i],this.PlayerDirection2);
					
					VectorMath.vectorset3(Scale2, PlayerDirection2[2], PlayerDirection2[2],PlayerDirection2[2]);
				
					VectorMath.rotate2D_XY(PlayerDirection2,this.RotationXYZ[2]*VectorMath.C2Rad);
					VectorMath.scalarMultiply3(PlayerDirection2, (this.Scale[0]*1.20f));
					VectorMath.plus3(this.Position, PlayerDirection2, temppos);
					// scalarMultiply3 also scaled the copied size in [2], so z and w are reset
					// here before the position is used.
					temppos[2]=0.0f;temppos[3]=1.0f;
					
					VectorMath.vectorset3(Rotate2, aSnapedToPlayer[i][0],aSnapedToPlayer[i][1], 0.0f);
					// x is negated before angledegrees, the same way as in the arrow loops below;
					// keep these conventions in step.
					Rotate2[0]*=-1.0f;
					float angle=VectorMath.angledegrees(Rotate2);
					
					VectorMath.vectorset3(Rotate2, this.RotationXYZ[0], this.RotationXYZ[1], this.RotationXYZ[2]+angle);
					
					GeometryBuffer.pGeoBatch.Vertices(temppos,Scale2, Rotate2);
					rect=BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_VIRUSPROJECTILE1];
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
								
					if(SlyRender.pSlyMain.pTimer.aTimerInfo[0].frames%10==0&&SlyRender.pSlyMain.pRandom.nextFloat()>0.65f)
					{
						
						BrisabexGameManager.EmmitEffect(temppos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT], SlyRender.pSlyMain.pRandom.nextFloat()*10.0f, null);
				
						BrisabexGameManager.EmmitEffect(temppos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1], 5.0f, null);
				
						BrisabexGameManager.EmmitEffect(temppos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2], 8.0f, null);
				
					}
					
					//sound
					if(SlyRender.pSlyMain.pTimer.aTimerInfo[1].frames%150==0&&SlyRender.pSlyMain.pRandom.nextFloat()>0.5f&&sneeze)
					{
						
						if(SlyRender.pSlyMain.pTimer.aTimerInfo[1].deltatime>0.0f)
						{
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SNEEZE, 0.025f);
						}
						
						
						sneeze=false;
				
					}
					
				}
			
				//dead cells  red cell dead
				if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNDEADCELLS)>0.0f)
				{
					
					for(int i=0;i<BrisabexGameManager.CMAXREDCELLSDEAD;i++)
					{
						BrisabexRedCellDead pCell=BrisabexGameManager.aRedCellDead[i];
						if(pCell.ItemState<=0)continue;
						if(pCell.deadtype!=1)continue;
						
						VectorMath.vectorset(Color2, 1.0f, 1.0f, 1.0f, 0.784313f);
						VectorMath.vectorset3(Scale2, 1.5f, 1.5f, 1.5f);
						VectorMath.scalarMultiply3(Scale2, 2.0f);
						
						VectorMath.minus3(pCell.Position, this.Position, this.PlayerDirection2);
						VectorMath.normalize(PlayerDirection2);

						PlayerDirection2[0]*=-1.0f;
										
						// Each arrow turns toward its target using the negated-x direction plus
						// 180 degrees. Its size is a fixed 1.5*2 = 3, independent of the player's
						// Scale.
						this.Rotate2[2]=180.0f+VectorMath.angledegrees(PlayerDirection2);
					
						GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, Rotate2);
						rect=aPlayerMesh[PLAYER_RECT_POINTARROW];
						GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
					}
					
					
					// Recycle station arrows appear only from 6 picked dead cells upward.
					if(PlayerStatus.pickeddeadcells>5)
					{
					//RecycleStations
						for(int i=0;i<BrisabexGameManager.CMAXRECYCLESTATION;i++)
						{
							BrisabexRecycleStation pRS=BrisabexGameManager.aRecycleStation[i];
							if(pRS.ItemState<=0)continue;
							VectorMath.vectorset(Color2, 1.0f, 1.0f, 1.0f, 0.784313f);
							VectorMath.vectorset3(Scale2, 1.5f, 1.5f, 1.5f);
							VectorMath.scalarMultiply3(Scale2, 2.0f);
							
							VectorMath.minus3(pRS.Position, this.Position, this.PlayerDirection2);
							VectorMath.normalize(PlayerDirection2);

							PlayerDirection2[0]*=-1.0f;
											
							this.Rotate2[2]=180.0f+VectorMath.angledegrees(PlayerDirection2);
						
							GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, Rotate2);
							rect=aPlayerMesh[PLAYER_RECT_POINTARROW_RED];
							GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
						}
						
						
					}
					
					
				}
			
				if(MatchColor[3]>0.0f)
				{
					
					// MatchColor alpha drops by 0.015 per unit of GetDeltaTime(2), so from 1.0 it
					// lasts about 66.7 units. Once it reaches zero or below, the whole vector is
					// zeroed. The rings are still drawn this frame with that last alpha.
					MatchColor[3]-=SlyRender.pSlyMain.pTimer.GetDeltaTime(2)*(3.0f/200);
					
					if(MatchColor[3]<=0.0f)VectorMath.copy4(VectorMath.CVector0, MatchColor);
					
					
					VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);	
					VectorMath.scalarMultiply3(Scale2, 2.0f);
							
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, this.armor_rotate[0]);
					rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_COLORMATCH];	
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, MatchColor);
										
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, this.armor_rotate[1]);
					rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_COLORMATCH];	
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, MatchColor);
							
										
				}
				
				if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_COLORMATCH)>0.0f)
				{
					
					for(int i=0;i<BrisabexGameManager.CMAXCOLORMATCH;i++)
					{
						BrisabexColorMatchPickup pCMP=BrisabexGameManager.aColorMatchPickup[i];
						if(pCMP.ItemState<=0)continue;
						
						VectorMath.copy4(BrisabexGameManager.aColorMatch[pCMP.colorIDX], Color2);
						Color2[3]=0.784313f;
						
						VectorMath.vectorset3(Scale2, 1.5f, 1.5f, 1.5f);
						VectorMath.scalarMultiply3(Scale2, 2.0f);
		
						VectorMath.minus3(pCMP.Position, this.Position, this.PlayerDirection2);
						VectorMath.normalize(PlayerDirection2);
						PlayerDirection2[0]*=-1.0f;				
						this.Rotate2[2]=180.0f+VectorMath.angledegrees(PlayerDirection2);
					
						GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, Rotate2);
						rect=aPlayerMesh[PLAYER_RECT_POINTARROW_COLOR];
						GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
					}
					
							
				}
			
				//Virus Station
				for(int i=0;i<BrisabexGameManager.virusstationcount;i++)
				{
					BrisabexVirusStation pVS=BrisabexGameManager.aVirusStation[i];
					
					if(pVS.StationState<=0)continue;
					
					
					VectorMath.vectorset(Color2, 1.0f, 1.0f, 1.0f, 0.784313f);
					VectorMath.vectorset3(Scale2, 1.5f, 1.5f, 1.5f);
					VectorMath.scalarMultiply3(Scale2, 2.0f);
					
					VectorMath.minus3(pVS.Position, this.Position, this.PlayerDirection2);
					VectorMath.normalize(PlayerDirection2);

					PlayerDirection2[0]*=-1.0f;
									
					this.Rotate2[2]=180.0f+VectorMath.angledegrees(PlayerDirection2);
				
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, Rotate2);
					rect=aPlayerMesh[PLAYER_RECT_POINTARROW_RED];
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
					
					
				}
				
				
				
				
				if(PlayerStatus.armor>0)
				{
					// The ratio is not clamped. With armor 150 and upgrade value 1.5, alpha is
					// 1.0; more armor than that pushes alpha above 1.
					float alpha=PlayerStatus.armor/(100.0f*PlayerStatus.pUpgrade.GetUpgradeValue(2));
					
					VectorMath.vectorset(Color2, 1.0f, 1.0f, 1.0f, 0.352941f*alpha);
					
					VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);	
					VectorMath.scalarMultiply3(Scale2, 1.9f);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[0]);
					rect=aPlayerMesh[this.PLAYER_RECT_ARMORINSIDE1];
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color2);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[1]);
					rect=aPlayerMesh[this.PLAYER_RECT_ARMORINSIDE2];
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color2);	
		
				}
							
				if(PlayerStatus.negativepickuptime>0.0f)
				{
					if(SlyRender.pSlyMain.pTimer.aTimerInfo[0].frames%2==0&&SlyRender.pSlyMain.pRandom.nextFloat()>0.40f)
					{
						
						float rndscale=((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)+0.50f);
						// On even frames, with a 60% chance, a bubble spawns at a random offset.
						// Each axis is in [-1,1], scaled by a factor in [0.5,2.5]. z and w are
						// zeroed so only x and y move.
						temppos[0]=(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f;
						temppos[1]=(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f;
						temppos[0]*=rndscale;
						temppos[1]*=rndscale;
						temppos[2]=temppos[3]=0.0f;
					
						VectorMath.plus3(Position, temppos, temppos);
						
						//spawn particle
						BrisabexGameManager.EmmitEffect(temppos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2_SMALL], 0.0f, null);
					}
					
					VectorMath.vectorset(Color2, 1.0f, 1.0f, 1.0f, 0.31372f);
					VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);	
					VectorMath.scalarMultiply3(Scale2, 1.8f);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[0]);
					rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_OBSTACLE];
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color2);

					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[1]);
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color2);
				}
			
				//shocked time
				if(PlayerStatus.electrictime>0.0f)
				{
					
					VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);	
					VectorMath.scalarMultiply3(Scale2, 1.5f);
					// shockerelectric2 cycles 0 to 3, so the rotation steps through four multiples
					// of electrictime*360. Every fourth call, shockerelectric moves to the next
					// shocker texture and the shock particles are emitted.
					Rotate2[2]=PlayerStatus.electrictime*360.0f*(shockerelectric2);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, Rotate2);
					rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_SHOCKER1+shockerelectric];
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
					
					shockerelectric2++;
					
					if(shockerelectric2>3)
					{
						shockerelectric2=0;
						shockerelectric++;
						
						shockerelectric=VectorMath.wrap(shockerelectric, 0, 3);
						
						BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTSHOCK1], 18.0f, null);
				
						BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTSHOCK2], 26.0f, null);
				
					}
							
				}
			
				GeometryBuffer.pGeoBatch.EndBatch();
	
				GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, this.objectid, false);
				GeometryBatch.AlphaMode=1;
				
				
				// This is the same armor ring again, drawn in the AlphaMode 1 batch with a
				// stronger alpha of 0.58823.
				if(PlayerStatus.armor>0)
				{
					float alpha=PlayerStatus.armor/(100.0f*PlayerStatus.pUpgrade.GetUpgradeValue(2));
					
					VectorMath.vectorset(Color2, 1.0f, 1.0f, 1.0f, 0.58823f*alpha);
					
					VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);	
					VectorMath.scalarMultiply3(Scale2, 1.9f);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[0]);
					rect=aPlayerMesh[PLAYER_RECT_ARMOROUTERRING];	
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[1]);
					rect=aPlayerMesh[PLAYER_RECT_ARMOROUTERRING];	
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
					
					// When upgrade 6 is above 1, a second ring pair is drawn at 1.9*1.35 = 2.565
					// times Scale.
					if(PlayerStatus.pUpgrade.GetUpgradeValue(6)>1.0f)
					{
					
						VectorMath.scalarMultiply3(Scale2, 1.35f);
						GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[1]);
						rect=aPlayerMesh[PLAYER_RECT_ARMOROUTERRING];	
						GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
						
						GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[0]);
						rect=aPlayerMesh[PLAYER_RECT_ARMOROUTERRING];	
						GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
						
					}
				
				}
				
				if(PlayerStatus.airbubble)
				{
					
					VectorMath.vectorset(Color2, 1.0f, 1.0f, 1.0f, 1.0f);
					
					VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);	
					VectorMath.scalarMultiply3(Scale2, 2.0f);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[0]);
					rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_AIRBUBBLE];	
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[1]);
					rect=BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_AIRBUBBLE];	
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
				}		
			
				//ForceField
				if(pickupforcefieldtime>0.0f)
				{
					float alpha=VectorMath.clamp(pickupforcefieldtime/pickupalpharef, 0.0f,1.0f);
					
					VectorMath.vectorset(Color2, 0.0f, 0.784313f, 0.784313f, 0.70588f*alpha);
			
					VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);	
					// In the normal view the force field is drawn at 4.5 times Scale, against 1.5
					// in the possession view.
					VectorMath.scalarMultiply3(Scale2, 4.5f);
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[0]);
					rect=aPlayerMesh[PLAYER_RECT_ARMOROUTERRING];
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color2);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[1]);
					rect=aPlayerMesh[PLAYER_RECT_ARMOROUTERRING];
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color2);	
					
					
				}
				
				GeometryBuffer.pGeoBatch.EndBatch();
				
				
				break;
				
			case 1:
				OnRenderSpace();
				break;
		
						
			case 6:
				OnRenderCoins();
				break;

			default:
				break;
		}
		
	}
	

	
}
