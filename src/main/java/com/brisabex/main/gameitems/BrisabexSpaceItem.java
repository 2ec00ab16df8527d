/*
 * Pooled asteroid item driven by a per-frame state machine: OnUpdate counts itemrespawntime down
 * into the spawn state, Respawn then picks a random size (itemtype) and shape (spacetype), the
 * normal state moves the item and tests contact with the player, and the disappear state hands it
 * to DisapearState with a level-scaled respawn time. All items live in the shared
 * BrisabexGameManager.aSpaceItem array, and PopFreeSpaceItem hands out slots whose state is below
 * the spawn state. OnDamage lowers health, scores each hit, and on death splits the item into two
 * pooled items one size smaller. itemtype drives health, scale, score and contact damage, while
 * spacetype picks the texture and debris particles.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameAchievement;
import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexSpaceItem extends BrisabexGameItemsCommon
{
	//Pooling
	public static final int SPACEITEMSPAWNWAITSTATE=0;
	/**
	 * States below this one (wait 0, idle -1) mark a slot as free for PopFreeSpaceItem; once
	 * itemrespawntime runs out OnUpdate moves the item here, and the next update calls Respawn.
	 */
	public static final int SPACEITEMSPAWNSTATE=1;	
	public static final int SPACEITEMNORMALSTATE=2;
	public static final int SPACEITEMDISAPEARSTATE=3;	
	public static final int SPACEITEMIDLESTATE=-1;	
	
	//=====================================================START ITEM CONSTANTS===================================================================
	//Item types	
	public static final int SPACEITEM_OBJECTYPE1=0;	
	public static final int SPACEITEM_OBJECTYPE2=1;	
	public static final int SPACEITEM_OBJECTYPE3=2;	
	public static final int SPACEITEM_OBJECTYPE4=3;	
	//Item object types
	public static final int SPACEITEMTYPE_SMALL=0;
	/**
	 * These values serve both itemtype (size) and spacetype (shape 0 to 3); for itemtype, value
	 * plus one multiplies base scale and health, so XXLARGE (4) gets scale 0.5*5 = 2.5 and health
	 * 20*5 = 100 before the level factors.
	 */
	public static final int SPACEITEMTYPE_MEDIUM=1;
	public static final int SPACEITEMTYPE_LARGE=2;
	public static final int SPACEITEMTYPE_XLARGE=3;
	public static final int SPACEITEMTYPE_XXLARGE=4;
	//Item variables
	public static final float SPACEITEMSCALE = 0.5f;
	public static final float SPACEITEMHEALTH = 20.0f;
	public static final float SPACEITEMMOVESPEED = 1.0f;	
	public static final float SPACEITEMROTATESPEED = 60.0f;
	/**
	 * Multiplied in the disappear state by the spawn-time level factor divided by levelloop before
	 * being passed to DisapearState.
	 */
	public static final float SPACEITEMRESPAWNTIME = 40.0f;
	public static final float SPACEITEMSHRINKSPEED= 2.745098f;
	/**
	 * Set by Respawn and SpaceItemSplit; isAlive treats any value at or below zero as dead.
	 */
	public float itemhealth;
	//Split settings
	public float SpaceItemPosition[]={0.0f,0.0f,0.0f,0.0f};
	/**
	 * Holds the parent direction during a split; OnUpdate also passes it to distanceSqrDir and
	 * then normalizes it in XY to offset impact effects.
	 */
	public float SpaceItemMoveDir[]={0.0f,0.0f,0.0f,0.0f};
	public float SpaceItemSpeed=0.0f;	
	/**
	 * Scratch vectors reused by SpaceItemSplit for child directions and by OnRender for the tail
	 * scale, color and rotation, so neither method may rely on values left by the other.
	 */
	public float DirA[]={0.0f,0.0f,0.0f,0.0f};
	public float DirB[]={0.0f,0.0f,0.0f,0.0f};
	public float DirC[]={0.0f,0.0f,0.0f,0.0f};
	//Item attributes
	public int index=0;
	public int spacetype=SPACEITEMTYPE_SMALL;
	//Atmosphere
	public boolean atmosphere=false;
	/**
	 * Countdown that throttles near-atmosphere particles to one burst every 0.1 of dt.
	 */
	public float atmosphereparticle=0.0f;
	//========================================================END ITEM CONSTANTS===================================================================
	
	public BrisabexSpaceItem( SlyRender pR ,int renderlayer ,boolean loadresources )
	{
		 super(pR,renderlayer);
		 // Passed to BeginBatch in OnRender as the batch object id.
		 objectid = 1234;
	}
	
	/**
	 * Returns the item to the idle state (-1) through CommonInit, which PopFreeSpaceItem treats as
	 * free.
	 */
	public void Reset()
	{
		//Object attributes
		CommonInit(SPACEITEMIDLESTATE,SPACEITEMMOVESPEED,0.0f,SPACEITEMRESPAWNTIME,40);
		atmosphere=false;
	}
	
	public boolean isAlive()
	{
		return ( (itemhealth > 0.0f) );
	}
	
	/**
	 * Takes a free pooled item and respawns it with the forced type; zeroing itemrespawntime
	 * afterwards keeps OnUpdate's countdown from later pushing it back to the spawn state and
	 * rerolling it. When the pool is full nothing spawns.
	 */
	public static void ForceRespawnItemType( float dt , int type )
	{
		//Assign the item
		BrisabexSpaceItem pVSI=BrisabexSpaceItem.PopFreeSpaceItem();
		if ( pVSI != null )
		{
			pVSI.Respawn(dt,type);
			pVSI.itemrespawntime=0.0f;
		}
	}
	
	/**
	 * Every call scores itemtype+1 points (1 to 5) and emits hit and debris effects at DamagePos;
	 * only when health drops to zero or below does it retire the item, count the objective, play
	 * death effects and split it into two items of the next lower size, so small items (0) just
	 * vanish.
	 */
	public void OnDamage( float dt , float DamagePos[] , float damage )
	{
		itemhealth-=damage;								
		
		if ( isAlive() == false )
		{
			// Set before splitting so PopFreeSpaceItem cannot hand this same slot out as one of
			// the children.
			ItemState=SPACEITEMDISAPEARSTATE;
			pPlayer.PlayerStatus.AddObjectiveCount(3);
			//React on objective count (exp)
			float xxlargefactor = BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_XXLARGE);
			// Example: a level factor of 0.25 gives 25, so an XXLARGE item is forced whenever the
			// objective count lands on a positive multiple of 25 after this kill.
			int xxlargeshow=(int)(100.0f*xxlargefactor);
			// The factor test comes first, so a zero or negative factor short-circuits before the
			// modulo is evaluated.
			if ( ( xxlargefactor > 0.0f ) && (pPlayer.PlayerStatus.objectivecount > 0) && ( ( pPlayer.PlayerStatus.objectivecount % xxlargeshow ) == 0 ))
			{
				BrisabexSpaceItem.ForceRespawnItemType(dt,BrisabexSpaceItem.SPACEITEMTYPE_XXLARGE);
			}
		}
		switch( itemtype )
		{
		default:	break;
		case SPACEITEMTYPE_SMALL:	
			//Reward player
			pPlayer.PlayerStatus.AddScore(Position,1);			
			break;
		case SPACEITEMTYPE_MEDIUM:	
			//Reward player
			pPlayer.PlayerStatus.AddScore(Position,2);
			if ( isAlive() == false )
			{
				//Explosion effect
				BrisabexGameManager.EmmitEffectScaleHack(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDUST_MEDIUM],0.0f,null);
				BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLOSION],0.0f,null);
				SpaceItemSplit(this,0); //SPAWN 2 LITTLE ONES
			}
			break;
		case SPACEITEMTYPE_LARGE:
			//Reward player
			pPlayer.PlayerStatus.AddScore(Position,3);
			if ( isAlive() == false )
			{
				//Explosion effect
				BrisabexGameManager.EmmitEffectScaleHack(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDUST_MEDIUM],0.0f,null);
				BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLOSION],0.0f,null);
				SpaceItemSplit(this,1); //SPAWN 2 MEDIUM ONES
			}
			break;	
		case SPACEITEMTYPE_XLARGE:
			//Reward player
			pPlayer.PlayerStatus.AddScore(Position,4);
			if ( isAlive() == false )
			{
				//Explosion effect
				BrisabexGameManager.EmmitEffectScaleHack(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDUST_LARGE],0.0f,null);
				BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLOSION],0.0f,null);
				SpaceItemSplit(this,2); //SPAWN 2 LARGE ONES
			}
			break;	
		case SPACEITEMTYPE_XXLARGE:
			//Reward player
			pPlayer.PlayerStatus.AddScore(Position,5);		
			if ( isAlive() == false )
			{
				//Explosion effect
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_SPACE_BIGPOP,0.1f);
				BrisabexGameManager.EmmitEffectScaleHack(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDUST_LARGE],0.0f,null);
				BrisabexGameManager.EmmitEffect(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE],0.0f,null);
				BrisabexGameManager.EmmitLensFlare(this, BrisabexGameManager.aLensFlareData[0], 1.0f);
				//Add bonus score
				pPlayer.PlayerStatus.AddScore(Position,6);
				SpaceItemSplit(this,3); //SPAWN 2 XLARGE ONES
			}
			break;
		}
		//Emitt hit effect
		BrisabexGameManager.EmmitEffect(DamagePos,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT],0.0f,null);
		//Additional smoke
		BrisabexGameManager.EmmitEffectScaleHack(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDUST_SMALL],0.0f,null);
		//Debris particles depend on the asteroid shape
		int part1=BrisabexGameManager.BRISABEX_PARTICLES_ASTEROIDTYPE_1A;
		// Shape 1 debris is the default, so a spacetype outside 0 to 3 still gets particles.
		int part2=BrisabexGameManager.BRISABEX_PARTICLES_ASTEROIDTYPE_1B;
		switch ( spacetype )
		{
		default: break;
		case SPACEITEMTYPE_SMALL:
			part1=BrisabexGameManager.BRISABEX_PARTICLES_ASTEROIDTYPE_1A;
			part2=BrisabexGameManager.BRISABEX_PARTICLES_ASTEROIDTYPE_1B;
			break;
		case SPACEITEMTYPE_MEDIUM:
			part1=BrisabexGameManager.BRISABEX_PARTICLES_ASTEROIDTYPE_2A;
			part2=BrisabexGameManager.BRISABEX_PARTICLES_ASTEROIDTYPE_2B;
			break;
		case SPACEITEMTYPE_LARGE:
			part1=BrisabexGameManager.BRISABEX_PARTICLES_ASTEROIDTYPE_3A;
			part2=BrisabexGameManager.BRISABEX_PARTICLES_ASTEROIDTYPE_3B;
			break;
		case SPACEITEMTYPE_XLARGE:
			part1=BrisabexGameManager.BRISABEX_PARTICLES_ASTEROIDTYPE_4A;
			part2=BrisabexGameManager.BRISABEX_PARTICLES_ASTEROIDTYPE_4B;
			break;
		}
		// Debris is keyed on spacetype (shape), not on itemtype (size).
		BrisabexGameManager.EmmitEffectScaleHack(DamagePos,BrisabexGameManager.aBrisabexParticlesData[part1],5.0f,null);
		BrisabexGameManager.EmmitEffectScaleHack(DamagePos,BrisabexGameManager.aBrisabexParticlesData[part2],3.5f,null);
		//Emitt extra particles on highend devices
		if ( (SlyRender.HIGHEND_CPU == true) )
		{
			// Three extra debris bursts only when the high-end flag is set.
			BrisabexGameManager.EmmitEffectScaleHack(DamagePos,BrisabexGameManager.aBrisabexParticlesData[part1],6.0f,null);
			BrisabexGameManager.EmmitEffectScaleHack(DamagePos,BrisabexGameManager.aBrisabexParticlesData[part2],8.5f,null);
			BrisabexGameManager.EmmitEffectScaleHack(DamagePos,BrisabexGameManager.aBrisabexParticlesData[part1],9.9f,null);
			
		}
	}
	
	/**
	 * Moves Position by MoveDir scaled by itemvelocity*dt and spins around Z; with velocity 1 and
	 * dt 0.016 a unit-length MoveDir moves the item 0.016 units.
	 */
	public void NormalMove( float dt )
	{
		// Working on the MoveDirC copy keeps MoveDir unscaled, so the velocity scaling does not
		// compound from frame to frame.
		VectorMath.copy4( MoveDir, MoveDirC);
		//Apply world velocity
		VectorMath.scalarMultiply3(MoveDirC,itemvelocity*dt);
		//Apply rotation speed
		if ( itemrotatespeed > 0.0f )
		{
			RotationXYZ[2]+=itemrotatespeed*dt;
			// A single subtraction is enough because one frame adds only a few degrees;
			// ForceRespawn picks speeds from 30 to 90, so 90*0.016 adds 1.44.
			RotationXYZ[2] = (RotationXYZ[2] > 360.0f) ? RotationXYZ[2]-360.0f : RotationXYZ[2];
		}
		else
		if ( itemrotatespeed < 0.0f )
		{
			RotationXYZ[2]+=itemrotatespeed*dt;
			RotationXYZ[2] = (RotationXYZ[2] < -360.0f) ? RotationXYZ[2]+360.0f : RotationXYZ[2];
		}
		//Update position from current move dir		
		VectorMath.plus3(Position,MoveDirC,Position);
	}
	
	/**
	 * Linear scan returning the first slot in wait or idle state, or null if none is free. It does
	 * not change the state, so the caller must move the item out of the free range before popping
	 * again or the same slot comes back twice.
	 */
	public static BrisabexSpaceItem PopFreeSpaceItem( )
	{
		int idx=-1;
		//Find a free unit
		for ( int i=0;i < BrisabexGameManager.CMAXSPACEITEM; i++ )
		{
			BrisabexSpaceItem pVSI = BrisabexGameManager.aSpaceItem[i];
			if ( pVSI.ItemState < SPACEITEMSPAWNSTATE )
			{
				idx=i; break;
			}
		}
		BrisabexSpaceItem pVSI=null;
		if ( idx > -1 )
		{
			pVSI=BrisabexGameManager.aSpaceItem[idx];
		}
		return pVSI;
	}
	
	/**
	 * Places the item at StartPosition heading along Direction with the given velocity and state,
	 * restores full alpha and gives it a random spin. The magnitude is rand*60 + 30, so from 30 up
	 * to 90 (rand 0.5 gives 60), and the sign is chosen with even odds.
	 */
	@Override
	public void ForceRespawn( int NEWSTATE , float StartPosition[] , float Direction[] , float velocity )
	{
		//Update position
		VectorMath.copy4(StartPosition,Position);
		//Update direction
		VectorMath.copy4(Direction,MoveDir);
		//Change state
		ItemState=NEWSTATE;
		//Update velocity
		itemvelocity=velocity;		
		Color[3]=1.0f;
		// Clearing the timer stops OnUpdate's countdown from switching this item to the spawn
		// state while it is active.
		itemrespawntime=0.0f;
		//Set rotation speed between (30 - 90 degree)
		float magnitude = (SlyRender.pSlyMain.pRandom.nextFloat()*SPACEITEMROTATESPEED)+(0.5f*SPACEITEMROTATESPEED);
		itemrotatespeed=((SlyRender.pSlyMain.pRandom.nextFloat() > 0.5f) ? 1.0f : -1.0f ) * magnitude;
		//Make sure to disable HUD render by default
		RenderAttr.attrvalue[1]=false;
		// Clearing the flag stops a reused slot from paying the atmosphere bonus on its first
		// frame.
		atmosphere=false;
	}
	
	/**
	 * Spawns up to two children of size splittype from the parent's stored position, direction and
	 * speed. Each child heads along the parent direction plus a random XY offset in [-1, 1),
	 * normalized, so the pair roughly continues forward and fans out. Both keep the parent shape.
	 * B gets 5 extra base health: with splittype 1 and unit factors, A gets 40 and B gets 50. B is
	 * only tried if A was found.
	 */
	public void SpaceItemSplit( BrisabexSpaceItem pVSI , int splittype )
	{
		//Store original item data
		VectorMath.copy4(pVSI.Position,SpaceItemPosition);
		VectorMath.copy4(pVSI.MoveDir,SpaceItemMoveDir);
		SpaceItemSpeed = pVSI.itemvelocity;
		//Play sound FX as well
		SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_SPACE_POP,0.1f);
		//Spawn 2 new items (slightly changed moving position)
		BrisabexSpaceItem pVSI_A = PopFreeSpaceItem();
		if ( pVSI_A != null )
		{			
			DirA[0]=(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f;
			DirA[1]=(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f;
			DirA[3]=DirA[2]=0.0f;
			VectorMath.plus3(SpaceItemMoveDir, DirA, DirA);
			VectorMath.normalize(DirA);			
			// ForceRespawn sets the normal state, so the next PopFreeSpaceItem call skips A and
			// returns a different slot for B.
			pVSI_A.ForceRespawn(SPACEITEMNORMALSTATE,SpaceItemPosition,DirA,SpaceItemSpeed);
			pVSI_A.itemtype=splittype;
			pVSI_A.spacetype=pVSI.spacetype;
			// Example: splittype 1 gives scale 0.5*2 = 1.0.
			float scale = SPACEITEMSCALE*(splittype+1.0f);
			pVSI_A.itemhealth = SPACEITEMHEALTH*(splittype+1.0f) * BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_RESISTANCE) * BrisabexGameManager.pPlayer.PlayerStatus.levelloop;
			VectorMath.vectorset3(pVSI_A.Scale,scale,scale,scale);
			BrisabexSpaceItem pVSI_B = PopFreeSpaceItem();
			if ( pVSI_B != null )
			{
				DirB[0]=(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f;
				DirB[1]=(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f;
				DirB[3]=DirB[2]=0.0f;
				VectorMath.plus3(SpaceItemMoveDir, DirB, DirB);
			    VectorMath.normalize(DirB);	
				pVSI_B.ForceRespawn(SPACEITEMNORMALSTATE,SpaceItemPosition,DirB,SpaceItemSpeed);
				pVSI_B.itemtype=splittype;
				pVSI_B.itemhealth = (SPACEITEMHEALTH+5.0f)*(splittype+1.0f) * BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_RESISTANCE) * BrisabexGameManager.pPlayer.PlayerStatus.levelloop;
				pVSI_B.spacetype=pVSI.spacetype;
				VectorMath.vectorset3(pVSI_B.Scale,scale,scale,scale);
			}
		}
	}
	
	public void Respawn( float dt , int type )
	{
		// Draws a fresh size and shape for the item. The size comes from the level probability
		// table indexed by a random 0 to 99, unless type is 0 or more, which overrides it; the
		// random draw still happens either way. Example: type -1 and a table entry of 2 give scale
		// 1.5 and health 60 times resistance times levelloop.
		float rotatespeed = SPACEITEMROTATESPEED;
		float movespeed=SPACEITEMMOVESPEED;			
		//Apply new object
		Respawn(dt,SPACEITEMNORMALSTATE,SPACEITEMSCALE,movespeed, rotatespeed,0,0);
		//Setup item type
		itemtype=BrisabexGameManager.LevelProbabilityVirusType[SlyRender.pSlyMain.pRandom.nextInt(100)];
		if ( type > -1 )
		{
			itemtype=type;
		}
		float scale = SPACEITEMSCALE*(itemtype+1.0f);
		itemhealth = SPACEITEMHEALTH*(itemtype+1.0f) * BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_RESISTANCE) * BrisabexGameManager.pPlayer.PlayerStatus.levelloop;
		// Only X and Y are set here, unlike the split, which sets all three components.
		Scale[0] = Scale[1] = scale;
		//Setup item shape
		spacetype=SlyRender.pSlyMain.pRandom.nextInt(4);
		//Clear atmosphere
		atmosphere = false;
	}
	
	@Override
	public void OnUpdate( float dt )
	{
		// Only a positive timer counts down, so items whose timer was zeroed by ForceRespawn never
		// take this path.
		if (itemrespawntime > 0.0f )
		{
			itemrespawntime-=dt;
			if ( itemrespawntime <= 0.0f )
			{
				ItemState = SPACEITEMSPAWNSTATE;
			}
		}
		switch( ItemState )
		{
		default: break;
		case SPACEITEMSPAWNSTATE:
			//Spawn a new one
			Respawn(dt,-1);
			break;			
		case SPACEITEMNORMALSTATE:			
			VisibilityTest();
			NormalMove(dt);
			//hasitcollided with user
			float radius = Scale[0]+4;
			float distance=VectorMath.distanceSqrDir(Position,pPlayer.Position,SpaceItemMoveDir);
			VectorMath.normalizeXY(SpaceItemMoveDir);
			radius*=radius;
			if ( distance < radius )
			{
				//Reduce player engine health
				ItemState=SPACEITEMDISAPEARSTATE;
				pPlayer.PlayerStatus.camshaketime = 0.5f;
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_SPACE_BIGPOP,0.1f);
				BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_GALACTIC,-1);
				// Effects start 1.5 scale-lengths back along SpaceItemMoveDir from the item; each
				// size case below then moves the decal further back (3.0, 3.0, 2.75, 2.25 or 2.0
				// scale-lengths).
				SpaceItemPosition[0] = Position[0]-(SpaceItemMoveDir[0]*Scale[0]*1.5f);
				SpaceItemPosition[1] = Position[1]-(SpaceItemMoveDir[1]*Scale[0]*1.5f);
				switch ( itemtype )
				{
				default: break;
				case SPACEITEMTYPE_SMALL:
					BrisabexGameManager.EmmitEffectScaleHack(SpaceItemPosition,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDIRT_SMALL],0.0f,null);
					BrisabexGameManager.EmmitEffectScaleHack(SpaceItemPosition,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDUST_MEDIUM],0.0f,null);
					SpaceItemPosition[0] = Position[0]-(SpaceItemMoveDir[0]*Scale[0]*3.0f);
					SpaceItemPosition[1] = Position[1]-(SpaceItemMoveDir[1]*Scale[0]*3.0f);
					pPlayer.AddHitDecal(SpaceItemPosition,Scale[0]*1.5f,SlyRender.pSlyMain.pRandom.nextFloat()*360.0f);
					pPlayer.PlayerDamage(1,0.2f,12.5f);
					break;
				case SPACEITEMTYPE_MEDIUM:
					BrisabexGameManager.EmmitEffectScaleHack(SpaceItemPosition,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDIRT_MEDIUM],0.0f,null);
					BrisabexGameManager.EmmitEffectScaleHack(SpaceItemPosition,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDUST_LARGE],0.0f,null);
					SpaceItemPosition[0] = Position[0]-(SpaceItemMoveDir[0]*Scale[0]*3.0f);
					SpaceItemPosition[1] = Position[1]-(SpaceItemMoveDir[1]*Scale[0]*3.0f);
					pPlayer.AddHitDecal(SpaceItemPosition,Scale[0]*1.5f,SlyRender.pSlyMain.pRandom.nextFloat()*360.0f);
					pPlayer.PlayerDamage(1,0.35f,25.0f);
					break;
				case SPACEITEMTYPE_LARGE:
					BrisabexGameManager.EmmitEffectScaleHack(SpaceItemPosition,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDIRT_MEDIUM],0.0f,null);
					BrisabexGameManager.EmmitEffectScaleHack(SpaceItemPosition,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDUST_LARGE],0.0f,null);
					SpaceItemPosition[0] = Position[0]-(SpaceItemMoveDir[0]*Scale[0]*2.75f);
					SpaceItemPosition[1] = Position[1]-(SpaceItemMoveDir[1]*Scale[0]*2.75f);
					pPlayer.AddHitDecal(SpaceItemPosition,Scale[0]*1.5f,SlyRender.pSlyMain.pRandom.nextFloat()*360.0f);
					pPlayer.PlayerDamage(1,0.35f,50.0f);
					break;	
				case SPACEITEMTYPE_XLARGE:
					BrisabexGameManager.EmmitEffectScaleHack(SpaceItemPosition,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDIRT_LARGE],0.0f,null);
					BrisabexGameManager.EmmitEffectScaleHack(SpaceItemPosition,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDUST_LARGE],0.0f,null);
					SpaceItemPosition[0] = Position[0]-(SpaceItemMoveDir[0]*Scale[0]*2.25f);
					SpaceItemPosition[1] = Position[1]-(SpaceItemMoveDir[1]*Scale[0]*2.25f);
					pPlayer.AddHitDecal(SpaceItemPosition,Scale[0]*1.5f,SlyRender.pSlyMain.pRandom.nextFloat()*360.0f);
					pPlayer.PlayerDamage(1,0.7f,50.0f);
					break;
				case SPACEITEMTYPE_XXLARGE:
					BrisabexGameManager.EmmitEffectScaleHack(SpaceItemPosition,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDIRT_LARGE],0.0f,null);
					BrisabexGameManager.EmmitEffectScaleHack(SpaceItemPosition,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_SMOKEDUST_LARGE],0.0f,null);
					SpaceItemPosition[0] = Position[0]-(SpaceItemMoveDir[0]*Scale[0]*2.0f);
					SpaceItemPosition[1] = Position[1]-(SpaceItemMoveDir[1]*Scale[0]*2.0f);
					pPlayer.AddHitDecal(SpaceItemPosition,Scale[0]*1.5f,SlyRender.pSlyMain.pRandom.nextFloat()*360.0f);
					pPlayer.PlayerDamage(1,1.0f,100.0f);
					break;
				}
				//Explosion effect
				BrisabexGameManager.EmmitEffectScaleHack(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLOSION_BIG],0.0f,null);
			}
			//Emitt asteroid near atmosphere effect
			else
			if ( ( distance < (2*radius) ) && ( itemtype < SPACEITEMTYPE_LARGE ) )
			{
				atmosphereparticle-=dt;
				if ( atmosphereparticle < 0.0f )
				{
					atmosphereparticle=0.1f;
					BrisabexGameManager.EmmitEffectScaleHack(Position,BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLOSION_SMALL],0.2f,null);
				}
				atmosphere=true;
			}
			else
			if ( atmosphere == true )
			{
				atmosphere=false;				
				//Add player bonus point
				pPlayer.PlayerStatus.AddScoreCustom(Position,4,1000);
			}
			// Compared against the squared distance, so items about 67.2 units away are retired;
			// it runs after the branches above.
			if ( distance > 4512.5f ) ItemState = SPACEITEMDISAPEARSTATE;
			break;
		case SPACEITEMDISAPEARSTATE:
			// Dividing by levelloop offsets the health multiplier; factor 1 and levelloop 2 give a
			// respawn time of 40*0.5 = 20.
			float levelspawnfactor = BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNTIME)/BrisabexGameManager.pPlayer.PlayerStatus.levelloop;//Try keep the same spawn rate
			DisapearState( dt,SPACEITEMSPAWNWAITSTATE,SPACEITEMSHRINKSPEED,SPACEITEMRESPAWNTIME*levelspawnfactor );
			break;
		}
	}
	
	/**
	 * Draws the body quad with one of four textures chosen by spacetype, where any other value
	 * draws no body. Small-size items also get a semi-transparent tail aimed opposite their
	 * travel.
	 */
	@Override
	public void OnRender( )
	{		
		 GeometryBatch.AlphaMode=0;
		 GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40),renderlayer,objectid,false);
		 switch ( spacetype )
		 {
		 default: break;
		 case SPACEITEMTYPE_SMALL:
			 GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			 GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_ASTEROID1].texture,Color);
        	break;
		 case SPACEITEMTYPE_MEDIUM:
			 GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			 GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_ASTEROID2].texture,Color);
        	break;
		 case SPACEITEMTYPE_LARGE:
			 GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			 GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_ASTEROID3].texture,Color);
            break;
		 case SPACEITEMTYPE_XLARGE:
			 GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			 GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_ASTEROID4].texture,Color);
	           break;
		 }
		 //Add trailer
		 if ( itemtype < 1 )
		 {
			 DirA[0]=Scale[0]*3.5f; 
			 DirB[0]=-MoveDir[0];
			 DirB[1]=MoveDir[1]; DirB[2]=0.0f; DirC[1]=DirC[0]=0.0f;
			 // The angle is taken while DirB still holds the flipped direction; the next line
			 // overwrites DirB as white with 0.3 alpha, so these two lines must stay in this
			 // order.
			 DirC[2]=VectorMath.angledegrees(DirB)+45;
		     DirB[0]=1.0f; DirB[1]=1.0f; DirB[2]=1.0f; DirB[3]=0.3f;
			 GeometryBuffer.pGeoBatch.Vertices(Position, DirA, DirC);
			 GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_ASTEROID_TAIL].texture,DirB);
		 }
	}
}
