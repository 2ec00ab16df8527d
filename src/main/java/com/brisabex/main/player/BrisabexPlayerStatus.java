/*
 * Keeps one player's run state: resources, movement rates, score, level position, objective
 * progress, power-up flags and accuracy counters. Reset and RefreshStatus derive ammo, armor,
 * health and speed from the upgrade values held in pUpgrade. AddScore and AddObjectiveCount feed
 * tempscore and objectivecount during play. Update runs each frame: it refreshes HUD bars, eases
 * the shown score, applies regeneration and timers, and calls LevelUp or opens the menu tiles once
 * the objective target is met. SaveData and LoadData turn this state into a comma-separated string
 * and back, and the two must keep the same token order.
 */
package com.brisabex.main.player;

import com.brisabex.main.BrisabexGameAchievement;
import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.BrisabexGameHint;
import com.brisabex.main.BrisabexGameMenu;
import com.brisabex.main.gameitems.BrisabexObstacle;
import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexPlayerStatus 
{
	//current overall upgrade
	public BrisabexPlayerUpgrade pUpgrade;
	//ammo->0; speed->1; defence->2; health->3; 
	
	public static final float MAXPLAYERHEALTH=100.0f;
	public static final float MAXPLAYERARMOR=100.0f;
	public static final float MAXPLAYERSPEED=12.0f;
	public static final float MAXNANOBOTSTATETIME=10.0f;
	public static final int MAXANTIBODIESPLAYERBOT=40;
	public static final float REGENERATION_SPEED=2.0f;
	public static final float ATTRACT_TIME=10.0f;
	public static final int MAXDNAPERLEVEL=5;
	
	public static final float PLAYER_DAMAGE_TIME=0.35f;
	public float playerdamagetime=0.0f;
	
	//score
    public static final int GAMESCORE_TAILHIT=0;
    public static final int GAMESCORE_SMALLVIRUS=1;
    public static final int GAMESCORE_MEDIUMVIRUS=2;
    public static final int GAMESCORE_LARGEVIRUS=3;
    public static final int GAMESCORE_XLARGEVIRUS=4;
    public static final int GAMESCORE_XXLARGEVIRUS=5;
	public static final int GAMESCORE_XXLARGEVIRUSKILL=6;
	public static final int GAMESCORE_SHOCKER_SWALLOWER=7;
	public static final int GAMESCORE_SWALLOWERKILL=8;
	public static final int GAMESCORE_AIRBUBBLE=9; 
	public static final int GAMESCORE_MUTATOR_MUCUS=10;
	public static final int GAMESCORE_COLORHIT=11;
	public static final int GAMESCORE_OBSTACLERACE=12;
	public static final int GAMESCORE_REDCELLDEAD=13;
	public static final int GAMESCORE_REDCELL_RECYCLE=14;
	public static final int GAMESCORE_SMALLVIRUSPICKUP=15;
	
	public static final float SCORE_FACTOR=0.5f;
	
	/**
	 * Rows are chosen by BrisabexGameManager.DifficultyIndex() and columns by the GAMESCORE_*
	 * indices; each row has 16 entries, one per constant 0 to 15, so a ScoreIdx outside 0..15
	 * throws.
	 */
	public static final int[][] aGameScore={
		{3,3,2,1,1,1,500,1,250,1,1,2,125,25,50,100},	//easy
		{5,5,4,3,2,1,1000,3,500,2,1,3,250,50,100,200},	//med
		{8,8,6,5,3,2,1500,5,750,4,3,6,500,100,200,300},	//hard
	};
	
	//level status
	public int level;
	/**
	 * Counts completed passes through all levels; it starts at 1 and multiplies every score award
	 * and the per-level health refill.
	 */
	public int levelloop;
	/**
	 * Progress toward the current level's goal, compared in Update against the LEVEL_NEXT_COUNT
	 * level factor and zeroed by LevelUp.
	 */
	public int objectivecount;
	
	public static final int OBJECTIVE_COUNT_VIRUS=0;
	public static final int OBJECTIVE_COUNT_DEADCELLS=1;
	public static final int OBJECTIVE_COUNT_FINALBOSS=2;
	public static final int OBJECTIVE_COUNT_SPACE=3;
	public static final int OBJECTIVE_COUNT_STATION=4;
	
	public int nanobot;
	public int weaponidx;
	public int nanoparticles;
	public float nanobotstatetime;
	
	//inititems
	public float ammo;
	public float armor;
	public float health;
	public float movespeed;
	public float moveacc;
	public float movedeacc;
	public int upgrades;
	
	//globalscore [multiplets]
	public int globalscore=1;
	
	//score [present]
	public int score;
	//tempscore [carry]
	public int tempscore;
	
	public int maxDNAperLevel;
	
	//airbubble = support[oxygen]
	public boolean airbubble;
	
	//slicerecordscore (slicegame)
	public int slicerecordscore;
	
	//minigames
	public int minigames_slice;
	public int minigames_coins;
	public int levelcoins;
	public int coinsrecordscore;
	
	//powerup_upgrades
	public static final int POWERUP_AUTOAIM=0;
	public static final int POWERUP_INFINITAMMO=1;
	public static final int POWERUP_STEROIDS=2;
	public static final int POWERUP_REGENERATION_HEALTH=3;
	public static final int POWERUP_REGENERATION_ARMOR=4;
	public static final int POWERUP_PLAYERBOT=5;
	public static final int POWERUP_PICKUPPICKED=6;
	public static final int POWERUP_PICKED=7;
	public static final int POWERUP_MAXCOUNT=6;
	/**
	 * Eight flag slots addressed by the POWERUP_* indices; slot 5 is rebuilt on load from
	 * playerbotcount.
	 */
	public Attribute8 PowerUpAttr;
	public int playerbotcount;
	
	//negative_powerup_upgrades
	public static final int NEG_POWERUP_FIRERATE=0;
	public static final int NEG_POWERUP_INVERTINPUT=1;
	public static final int NEG_POWERUP_REDUCEDSPEED=2;
	public static final int NEG_POWERUP_FIREACCURACY=3;
	public static final int NEG_POWERUP_INVISIBLEVIRUSES=4;
	public static final int NEG_POWERUP_PLAYERBOTNOTFIRE=5;
	public static final int NEG_POWERUP_PICKED=7;
	public static final int NEG_POWERUP_MAXCOUNT=6;
	public Attribute8 NegativePowerUpAttr;
	
	public int pickups;
	public int damnit;
	public float pickuptime;
	public float negativepickuptime;
	
	public int antibodyplayerbot;
	
	public static final float ACCELERATESPEED=8.0f;
	public static final float DECELERATESPEED=0.5f;
	
	public float electrictime;
	
	public int pickeddeadcells;
	
	public float attractitemstime;
	
	/**
	 * Easing progress from 0 to 1; AddScore sets it to 0 so Update restarts the approach of score
	 * toward tempscore.
	 */
	public float scoreblend;
	
	//lowhealth_timer
	public float lowhealthtime;
	
	/**
	 * Last values pushed to the HUD bars; Update redraws a bar only when the live value differs
	 * from these.
	 */
	public float prevhealth;
	public float prevarmor;
	public float prevammo;
	public float prevoxygen;
	
	public float gametime;
	
	public float camshaketime;
	
	//accuracy
	public int firedprojectile;
	public int projectilehit;
	public int playerhitcount;
	
	public float oxygentimer;
	public float oxygen;
	
	/**
	 * Reset runs before the minigame flags are zeroed, and Reset itself leaves those flags alone,
	 * so later Reset calls keep unlocked minigames.
	 */
	public BrisabexPlayerStatus()
	{
		//initialize
		pUpgrade=new BrisabexPlayerUpgrade();
		PowerUpAttr=new Attribute8();
		NegativePowerUpAttr=new Attribute8();
		
		Reset();
		
		minigames_slice=0;
		minigames_coins=0;
	}
	
	public void Reset()
	{
		// The seven upgrades must be re-added before GetUpgradeValue is read below, since every
		// starting resource is derived from them.
		pUpgrade.Reset();
		
		pUpgrade.AddUpgrade(0);
		pUpgrade.AddUpgrade(1);	//movement upgrade
		pUpgrade.AddUpgrade(2);	//defence upgrade
		pUpgrade.AddUpgrade(3);	//health upgrade
		pUpgrade.AddUpgrade(4);	
		pUpgrade.AddUpgrade(5);	
		pUpgrade.AddUpgrade(6);
		
		//INIT DATA
		ammo=pUpgrade.GetUpgradeValue(0);
		// Speed, acceleration and deceleration all scale with the same upgrade value, so one speed
		// upgrade raises all three together.
		movespeed=MAXPLAYERSPEED*pUpgrade.GetUpgradeValue(1);
		moveacc=ACCELERATESPEED*pUpgrade.GetUpgradeValue(1);
		movedeacc=DECELERATESPEED*pUpgrade.GetUpgradeValue(1);
		airbubble=false;
		armor=MAXPLAYERARMOR*pUpgrade.GetUpgradeValue(2);
		health=MAXPLAYERHEALTH*pUpgrade.GetUpgradeValue(3);
		oxygen=100;
		
		pickups=0;
		upgrades=0;
		weaponidx=0;
		
		objectivecount=0;
		pickuptime=0.0f;
		negativepickuptime=0.0f;
		damnit=0;
		
		//LEVEL LOAD
		level=0;
		// The displayed level is one-based while level is zero-based; the HUD may not exist yet on
		// first construction, hence the null checks.
		SlyRender.pSlyMain.DEMO_LEVEL=level+1;
		if(BrisabexGameManager.pGameHUD!=null)
		{
			if(BrisabexGameManager.pGameHUD.pLevelText!=null)
			 	BrisabexGameManager.pGameHUD.pLevelText.text="LEVEL: "+SlyRender.pSlyMain.DEMO_LEVEL+"/"+BrisabexGameManager.LEVEL_MAX_LEVELCOUNT;
		}
		levelloop=1;
		maxDNAperLevel=5;
		
		score=0;
		tempscore=0;
		scoreblend=0.0f;
		
		stoparmorregen=false;
		
		nanobot=0;
		nanoparticles=0;
		pickeddeadcells=0;
		antibodyplayerbot=0;
		attractitemstime=0.0f;
		
		lowhealthtime=0.0f;
		
		prevhealth=0.0f;
		// -1 differs from any armor value of zero or more, so the first Update always redraws the
		// armor bar.
		prevarmor=-1.0f;
		prevammo=0.0f;
		
		gametime=0.0f;
		
		firedprojectile=0;
		projectilehit=0;
		playerhitcount=0;
		
		//reset upgrade array
		PowerUpAttr.Clear();
		NegativePowerUpAttr.Clear();
		
		//reset playerbot count
		playerbotcount=0;
		
		levelcoins=0;
	}
	
	/**
	 * Token layout read back by LoadData: difficulty at 0, upgrade data at 1 to 22, ammo at 23 and
	 * so on up to negativepickuptime at 61, then the "#" end token. Floats are truncated to int,
	 * so an ammo of 12.9 is stored as 12.
	 */
	public String SaveData(String storeString)
	{
		//SAVE CURRENT STATUS
		//game difficulty
		String tempstr="";
		tempstr+=Integer.toString(BrisabexGameManager.GameDifficulty);
		tempstr+=",";	
		
		//the passed string is replaced, not extended
		storeString=pUpgrade.SaveData(tempstr);
		
		//ammo
		storeString+=Integer.toString((int)ammo);
		storeString+=",";
		
		//armor
		storeString+=Integer.toString((int)armor);
		storeString+=",";
		
		//health
		storeString+=Integer.toString((int)health);
		storeString+=",";
		
		//upgrades
		storeString+=Integer.toString(upgrades);
		storeString+=",";
		
		//objectivecount
		storeString+=Integer.toString(objectivecount);
		storeString+=",";
		
		//level
		storeString+=Integer.toString(level);
		storeString+=",";
		
		//leveloop
		storeString+=Integer.toString(levelloop);
		storeString+=",";
		
		//tempscore
		storeString+=Integer.toString(tempscore);
		storeString+=",";
		
		//weaponidx
		storeString+=Integer.toString(weaponidx);
		storeString+=",";
		
		// Stored in whole seconds, so the fractional part of gametime is lost on reload.
		storeString+=Integer.toString((int)gametime);
		storeString+=",";
		
		//timerpickup
		int powervalue=(int)(pickuptime*100);
		storeString+=Integer.toString(powervalue);
		storeString+=",";
		
		//nanobot
		storeString+=Integer.toString(nanobot);
		storeString+=",";
		
		//nanoparticles
		storeString+=Integer.toString(nanoparticles);
		storeString+=",";
		
		//pickeddeadcells
		storeString+=Integer.toString(pickeddeadcells);
		storeString+=",";
		
		//pickups
		storeString+=Integer.toString(pickups);
		storeString+=",";
		
		//firedprojectile
		storeString+=Integer.toString(firedprojectile);
		storeString+=",";
		
		//projectilehit
		storeString+=Integer.toString(projectilehit);
		storeString+=",";
		
		//playerhitcount
		storeString+=Integer.toString(playerhitcount);
		storeString+=",";
		
		//oxygen
		int valuefactor=(int)oxygen;
		storeString+=Integer.toString(valuefactor);
		storeString+=",";
		
		//slicegame_recordscore
		storeString+=Integer.toString(slicerecordscore);
		storeString+=",";
		
		//levelcoins
		storeString+=Integer.toString(levelcoins);
		storeString+=",";
		
		//minigames_slice
		storeString+=Integer.toString(minigames_slice);
		storeString+=",";
		
		//PowerUpAttr
		{
			//autoaim
			storeString+=Integer.toString((PowerUpAttr.attrvalue[0])?1:0);
			storeString+=",";
			
			//infinite ammo
			storeString+=Integer.toString((PowerUpAttr.attrvalue[1])?1:0);
			storeString+=",";
			
			//steroids
			storeString+=Integer.toString((PowerUpAttr.attrvalue[2])?1:0);
			storeString+=",";
			
			//REGENERATION_HEALTH
			storeString+=Integer.toString((PowerUpAttr.attrvalue[3])?1:0);
			storeString+=",";
			
			//REGENERATION_ARMOR
			storeString+=Integer.toString((PowerUpAttr.attrvalue[4])?1:0);
			storeString+=",";
			
			//playerbot
			storeString+=Integer.toString(playerbotcount);
			storeString+=",";
			
			//pickup picked
			storeString+=Integer.toString((PowerUpAttr.attrvalue[6])?1:0);
			storeString+=",";
			
			//picked
			storeString+=Integer.toString((PowerUpAttr.attrvalue[7])?1:0);
			storeString+=",";
			
		}
		
		//NegativePowerUpAttr
		{
			//firerate
			storeString+=Integer.toString((NegativePowerUpAttr.attrvalue[0])?1:0);
			storeString+=",";
			
			//inputinversion
			storeString+=Integer.toString((NegativePowerUpAttr.attrvalue[1])?1:0);
			storeString+=",";
			
			//reducedspeed
			storeString+=Integer.toString((NegativePowerUpAttr.attrvalue[2])?1:0);
			storeString+=",";
			
			//fireaccuracy
			storeString+=Integer.toString((NegativePowerUpAttr.attrvalue[3])?1:0);
			storeString+=",";
			
			//invisiblevirus
			storeString+=Integer.toString((NegativePowerUpAttr.attrvalue[4])?1:0);
			storeString+=",";
		
			//playerbot not firing
			storeString+=Integer.toString((NegativePowerUpAttr.attrvalue[5])?1:0);
			storeString+=",";
		
			storeString+=Integer.toString((NegativePowerUpAttr.attrvalue[6])?1:0);
			storeString+=",";
		
			//picked
			storeString+=Integer.toString((NegativePowerUpAttr.attrvalue[7])?1:0);
			storeString+=",";
		}
		
		//negativepick time
		int npvalue=(int)(negativepickuptime*100);
		storeString+=Integer.toString(npvalue);
		storeString+=",";
		
		//end token
		storeString+="#";
		
		return storeString;
	}
	
	/**
	 * Reads tokens by fixed position, so it depends on the exact order SaveData writes. A
	 * non-numeric token makes Integer.valueOf throw NumberFormatException, and a shorter string
	 * throws ArrayIndexOutOfBoundsException before later fields are set.
	 */
	public void LoadData(String storestring)
	{
		//token parser
		String[] aDataToken=storestring.split(",");
		
		//GAME_DIFFICULTY
		BrisabexGameManager.GameDifficulty=Integer.valueOf(aDataToken[0]);
		// Same derivation as in LevelUp: a difficulty of 100 gives 100/125 = 0.8, then 0.8 * 1.3 =
		// 1.04.
		BrisabexGameManager.difficultyfactor=((float)BrisabexGameManager.GameDifficulty/125);
		BrisabexGameManager.difficultyfactor=(BrisabexGameManager.difficultyfactor*1.3f);
		
		// LoadData takes tokens 1 to 22 for upgrade data, so the upgrade part of a save must hold
		// exactly that many fields between difficulty and ammo.
		pUpgrade.LoadData(
				Integer.valueOf(aDataToken[1]),
				Integer.valueOf(aDataToken[2]),
				Integer.valueOf(aDataToken[3]),
				Integer.valueOf(aDataToken[4]),
				Integer.valueOf(aDataToken[5]),
				Integer.valueOf(aDataToken[6]),
				Integer.valueOf(aDataToken[7]));
				
		pUpgrade.LoadSubUpgradeData(
			Integer.valueOf(aDataToken[8]),
			Integer.valueOf(aDataToken[9]),
			Integer.valueOf(aDataToken[10]),
			Integer.valueOf(aDataToken[11]),
			Integer.valueOf(aDataToken[12]),
			Integer.valueOf(aDataToken[13]),
			Integer.valueOf(aDataToken[14]),
			Integer.valueOf(aDataToken[15]),
			Integer.valueOf(aDataToken[16]),
			Integer.valueOf(aDataToken[17]),
			Integer.valueOf(aDataToken[18]),
			Integer.valueOf(aDataToken[19]),
			Integer.valueOf(aDataToken[20]),
			Integer.valueOf(aDataToken[21]),
			Integer.valueOf(aDataToken[22])
		);
		
		//LOAD UPGRADES
		ammo=Integer.valueOf(aDataToken[23]);
		armor=Integer.valueOf(aDataToken[24]);
		health=Integer.valueOf(aDataToken[25]);
		lowhealthtime=(BrisabexPlayer.PLAYER_LOWHEALTH_TIME[BrisabexGameManager.DifficultyIndex()]+pUpgrade.aSubUpgrade[4][0]);
		movespeed=MAXPLAYERSPEED*pUpgrade.GetUpgradeValue(1);
		moveacc=ACCELERATESPEED*pUpgrade.GetUpgradeValue(1);
		movedeacc=DECELERATESPEED*pUpgrade.GetUpgradeValue(1);
		
		//LOAD STATS
		upgrades=Integer.valueOf(aDataToken[26]);
		objectivecount=Integer.valueOf(aDataToken[27]);
		
		//LOAD LEVELPOSITION
		level=Integer.valueOf(aDataToken[28]);
		SlyRender.pSlyMain.DEMO_LEVEL=level+1;
		if(BrisabexGameManager.pGameHUD!=null)
		{
			if(BrisabexGameManager.pGameHUD.pLevelText!=null)
			 	BrisabexGameManager.pGameHUD.pLevelText.text="LEVEL: "+SlyRender.pSlyMain.DEMO_LEVEL+"/"+BrisabexGameManager.LEVEL_MAX_LEVELCOUNT;
		}
		levelloop=Integer.valueOf(aDataToken[29]);
		// Token 30 holds tempscore; both score fields take it, and scoreblend = 1 stops Update
		// from easing the shown score after a load.
		score=Integer.valueOf(aDataToken[30]);
		
		tempscore=score;
		scoreblend=1;
		
		//carry [weapon,timepickup]
		weaponidx=Integer.valueOf(aDataToken[31]);
		gametime=Integer.valueOf(aDataToken[32]);
		// Undoes the *100 scaling from SaveData.
		pickuptime=Integer.valueOf(aDataToken[33]);
		pickuptime/=100;
		nanobot=Integer.valueOf(aDataToken[34]);
		nanoparticles=Integer.valueOf(aDataToken[35]);
		pickeddeadcells=Integer.valueOf(aDataToken[36]);
		pickups=Integer.valueOf(aDataToken[37]);
		firedprojectile=Integer.valueOf(aDataToken[38]);
		projectilehit=Integer.valueOf(aDataToken[39]);
		playerhitcount=Integer.valueOf(aDataToken[40]);
		oxygen=Integer.valueOf(aDataToken[41]);
		
		slicerecordscore=Integer.valueOf(aDataToken[42]);
		levelcoins=Integer.valueOf(aDataToken[43]);
		minigames_slice=Integer.valueOf(aDataToken[44]);
		
		//powerups (carry)
		PowerUpAttr.attrvalue[0]=(Integer.valueOf(aDataToken[45])==1)?true:false;
		PowerUpAttr.attrvalue[1]=(Integer.valueOf(aDataToken[46])==1)?true:false;
		PowerUpAttr.attrvalue[2]=(Integer.valueOf(aDataToken[47])==1)?true:false;
		PowerUpAttr.attrvalue[3]=(Integer.valueOf(aDataToken[48])==1)?true:false;
		PowerUpAttr.attrvalue[4]=(Integer.valueOf(aDataToken[49])==1)?true:false;
		
		playerbotcount=Integer.valueOf(aDataToken[50]);
		// Flag derived from the saved bot count instead of a stored flag.
		PowerUpAttr.attrvalue[5]=(playerbotcount>0)?true:false;
		PowerUpAttr.attrvalue[6]=(Integer.valueOf(aDataToken[51])==1)?true:false;
		PowerUpAttr.attrvalue[7]=(Integer.valueOf(aDataToken[52])==1)?true:false;
		
		//negative powerups
		NegativePowerUpAttr.attrvalue[0]=(Integer.valueOf(aDataToken[53])==1)?true:false;
		NegativePowerUpAttr.attrvalue[1]=(Integer.valueOf(aDataToken[54])==1)?true:false;
		NegativePowerUpAttr.attrvalue[2]=(Integer.valueOf(aDataToken[55])==1)?true:false;
		NegativePowerUpAttr.attrvalue[3]=(Integer.valueOf(aDataToken[56])==1)?true:false;
		NegativePowerUpAttr.attrvalue[4]=(Integer.valueOf(aDataToken[57])==1)?true:false;
		NegativePowerUpAttr.attrvalue[5]=(Integer.valueOf(aDataToken[58])==1)?true:false;
		NegativePowerUpAttr.attrvalue[6]=(Integer.valueOf(aDataToken[59])==1)?true:false;
		NegativePowerUpAttr.attrvalue[7]=(Integer.valueOf(aDataToken[60])==1)?true:false;
		
		// Undoes the *100 scaling from SaveData, as for pickuptime.
		negativepickuptime=Integer.valueOf(aDataToken[61]);
		negativepickuptime/=100;
	}
	
	//RefreshStatus
	public void RefreshStatus(int idx)
	{
		switch(idx)
		{
			case 0:	//ammo	
				ammo=pUpgrade.GetUpgradeValue(0);	
				break;
			case 1:	//speed
				movespeed=MAXPLAYERSPEED*pUpgrade.GetUpgradeValue(1);
				moveacc=ACCELERATESPEED*pUpgrade.GetUpgradeValue(1);
				movedeacc=DECELERATESPEED*pUpgrade.GetUpgradeValue(1);
				
				break;
			case 2:	//armor
				armor=MAXPLAYERARMOR*pUpgrade.GetUpgradeValue(2);	
				break;
			case 3:	//health
				health=MAXPLAYERHEALTH*pUpgrade.GetUpgradeValue(3);
				break;
			default:
				//power
				break;
		}
	}
	
	/**
	 * Which drop kinds count depends on the mode. In boss, space-type-5 or station levels only
	 * FINALBOSS and STATION add one. Otherwise VIRUS and SPACE add one while the dead-cell factor
	 * is below 2, and DEADCELLS adds one only when it equals 2; STATION drops count only in the
	 * first branch and FINALBOSS drops only in the first.
	 */
	public void AddObjectiveCount(int dropid)
	{
		//big boss, space gameplay (type 5) or station levels
		if(BrisabexGameManager.pFinalBoss.active||(BrisabexGameManager.GamePlayType==5)||(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_STATIONS)!=0.0f))
		{
			switch(dropid)
			{
				case OBJECTIVE_COUNT_FINALBOSS:
				objectivecount++;
				break;
			
				case OBJECTIVE_COUNT_SPACE:
				//dont do anything
				break;
				
				case OBJECTIVE_COUNT_STATION:
				objectivecount++;
				break;
			}
		}else{
			//!big boss & !space
			switch(dropid)
			{
				case OBJECTIVE_COUNT_VIRUS:
					// A dead-cell factor of 2 marks a level whose goal is collecting dead cells,
					// so virus kills stop counting there.
					if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNDEADCELLS)<2)
					{
						objectivecount++;
						
						BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_SMASHER,1);
					}break;
				
				case OBJECTIVE_COUNT_DEADCELLS:
					if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNDEADCELLS)==2)
						objectivecount++;
				
				break;
				
				case OBJECTIVE_COUNT_SPACE:
						if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNDEADCELLS)<2)
							objectivecount++;
				break;
				
				case OBJECTIVE_COUNT_FINALBOSS:
				break;
			}
		}
	}
	
	/**
	 * Award = levelloop * table entry * globalscore. On the second loop at medium difficulty with
	 * globalscore 1, GAMESCORE_SWALLOWERKILL (500) gives 2*500*1 = 1000 points.
	 */
	public void AddScore(float[] vPos,int ScoreIdx)
	{
		int newscore=levelloop*aGameScore[BrisabexGameManager.DifficultyIndex()][ScoreIdx]*globalscore;
		
		//emit score
		BrisabexGameManager.EmmitScore(vPos,newscore);
		
		// Restarts the HUD easing so the shown score climbs toward the new total.
		scoreblend=0.0f;
		
		//update score
		tempscore+=newscore;
	}
	
	/**
	 * Same as AddScore with an extra caller-supplied factor, for example a combo count.
	 */
	public void AddScoreCustom(float[] vPos,int ScoreIdx,int multiplet)
	{
		int newscore=levelloop*aGameScore[BrisabexGameManager.DifficultyIndex()][ScoreIdx]*multiplet*globalscore;
		
		//emit score
		BrisabexGameManager.EmmitScore(vPos,newscore);
		
		scoreblend=0.0f;
		
		//update score
		tempscore+=newscore;
	}
	
	public void LevelUp(float StepTime)
	{
		//LevelUp
		if(BrisabexGameManager.GAME_VESSEL_GAMEPLAY)
			BrisabexGameManager.pVessels.Deactivate();
		
		//UP LEVEL COUNTER
		level=VectorMath.clamp(++level,0,BrisabexGameManager.LEVEL_MAX_LEVELCOUNT);
		
		SlyRender.pSlyMain.DEMO_LEVEL=VectorMath.clamp(level+1,0,BrisabexGameManager.LEVEL_MAX_LEVELCOUNT);
		// Unlike Reset, this assumes the HUD and its level text already exist.
		BrisabexGameManager.pGameHUD.pLevelText.text="LEVEL: "+SlyRender.pSlyMain.DEMO_LEVEL+"/"+BrisabexGameManager.LEVEL_MAX_LEVELCOUNT;
		
		// Reaching the last level either shows the end storyboard and returns early, skipping the
		// save and refills below, or, if that storyboard is already active, wraps to level 0 and
		// starts the next loop.
		if(level==BrisabexGameManager.LEVEL_MAX_LEVELCOUNT)
		{
			//final level events...
			
			//ACTIVATE END STORY BOARD
			if(BrisabexGameManager.pStoryBoard.activeidx!=BrisabexGameManager.LEVEL_MAX_LEVELCOUNT)
			{
				BrisabexGameManager.pStoryBoard.Activate(BrisabexGameManager.LEVEL_MAX_LEVELCOUNT);
			
				level=0;
			
				return;
			}else{
				//UPDATE TRANSITION LOOP
				level=0;
				levelloop++;
			}
		}
		
		int i;
		// Leaving obstacle gameplay explodes every obstacle instance so none stays active in the
		// next level.
		if((BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_OBSTACLES)<1.0f)&&BrisabexGameManager.GAME_OBSTACLE_GAMEPLAY)
		{
			BrisabexGameManager.GAME_OBSTACLE_GAMEPLAY=false;
			
			//reset obstacle instances
			for(i=0;i<BrisabexGameManager.CMAXOBSTACLE;i++)
			{
				BrisabexObstacle pOb=BrisabexGameManager.aObstacle[i];
				
				pOb.ObstacleExplode();
			}
		}
		
		maxDNAperLevel=5;
		
		if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNDEADCELLS)<1.0f)
		{
			//DEACTIVATE DEAD CELLS
			for(i=0;i<BrisabexGameManager.CMAXREDCELLSDEAD;i++)
				BrisabexGameManager.aRedCellDead[i].Reset();
		}
		
		// Clearing the hint's first flag lets the dead-cell hint show again on a dead-cell level.
		if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNDEADCELLS)==2)
			BrisabexGameMenu.pHint.aHint[BrisabexGameHint.HINT_DEADCELLCLEAR].HintAttr.attrvalue[0]=false;	//reset initialization
		
		objectivecount=0;
		
		//minipong level outside minipong gameplay (type 4)
		boolean minipongoutsidepong=(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MINIPONG)>0.0f)&&BrisabexGameManager.GamePlayType!=4;
		
		//UPDATE HEALTH
		if(BrisabexGameManager.GamePlayType==1)
			health=VectorMath.clamp(health+(200*levelloop),0.0f,MAXPLAYERHEALTH*pUpgrade.GetUpgradeValue(3));
		else	
			health=VectorMath.clamp(health+(75*levelloop),0.0f,MAXPLAYERHEALTH*pUpgrade.GetUpgradeValue(3));
		
		//restore full health
		if(((BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_GAMEPLAYTYPE)==1.0f)&&(BrisabexGameManager.GamePlayType==0))||minipongoutsidepong)
			health=VectorMath.clamp(health+100000,0.0f,MAXPLAYERHEALTH*pUpgrade.GetUpgradeValue(3));
			
		// Low oxygen gets a larger boost: 20 becomes 70, while 80 becomes min(105, 100) = 100.
		if(oxygen<25)
			oxygen=VectorMath.clamp(oxygen+50,0.0f,100.0f);
		else
			oxygen=VectorMath.clamp(oxygen+25,0.0f,100.0f);
		
		BrisabexGameManager.difficultyfactor=((float)BrisabexGameManager.GameDifficulty/125);
		BrisabexGameManager.difficultyfactor=(BrisabexGameManager.difficultyfactor*1.3f);
		
		BrisabexGameManager.difficultysubtract=0.0f;	//level spawnupdate
		
		//achievement unlock
		if((BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_GAMEPLAYTYPE)==0.0f)&&(BrisabexGameManager.GamePlayType==1))
			if(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[2]==1)
				BrisabexGameManager.pAchievement.ShowAchievementCheck(BrisabexGameAchievement.ACHIEVEMENT_GALACTIC);
		
		//achievement reset
		BrisabexGameManager.pAchievement.Reset();
		
		//reset levelcoins
		levelcoins=0;
		
		//unlock minigames
		if(level>=10)
			minigames_slice=1;
			
		if(level>=20)
			minigames_coins=1;
		
		//save status
		BrisabexGameManager.SaveGameState(false);
		
		// The return value picks the transition: -1 means no storyboard, so the space transition
		// runs at the end instead.
		int storyactive=BrisabexGameManager.pStoryBoard.Activate(level);	//stage levels
		
		BrisabexGameManager.LevelGenerateVirusProbability(level,true);
		
		firedprojectile=0;
		projectilehit=0;
		playerhitcount=0;
		
		if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_LIGHT)>0.0f)
			BrisabexGameManager.pPlayerLight.Activate();
		else
			BrisabexGameManager.pPlayerLight.Deactivate();
		
		//BOSS
		{	
			if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_BIGBOSS)>0.0f)
				BrisabexGameManager.pFinalBoss.Activate();
			else
				BrisabexGameManager.pFinalBoss.Deactivate();
		}
		
		BrisabexGameManager.pGameHUD.checkpoint=1;
		BrisabexGameManager.pGameHUD.pCheckPoint.Color[3]=1.0f;
		BrisabexGameManager.pGameHUD.pCheckPoint.Scale[1]=96.0f;
		
		BrisabexGameManager.difficultysubtract=0.0f;	//RESET LEVEL SUBSTRACTION	
		
		//space transition
		if(storyactive==-1)	//no story board
			BrisabexGameManager.pStoryBoard.SpaceTransition();
	}
    
	/**
	 * Latch for armor regeneration: armed once armor reaches 1, so a regeneration power-up granted
	 * while armor is already below 1 is not cleared on that same frame.
	 */
	public boolean stoparmorregen=false;
	/**
	 * Per-frame update; StepTime advances gametime, regeneration, score easing and the nanobot and
	 * damage timers, while the low-health countdown uses the engine timer's delta instead.
	 */
	public void Update(float StepTime)
	{
		gametime+=StepTime;
		
		float uvfactor=0.2f;
		
		//HUD [inverse progression]
		if((prevhealth>health)||(prevhealth<health))
		{
			prevhealth=health;
			
			// Bar position = fraction of max * 0.2 * (upgrade index + 1): health 50 of 100 at
			// healthidx 1 gives 0.5 * 0.2 * 2 = 0.2.
			float newuv=(health/(MAXPLAYERHEALTH*pUpgrade.GetUpgradeValue(3)))*uvfactor*(pUpgrade.healthidx+1);
			BrisabexGameManager.pGameHUD.pHUDHealth.SetProgressNewUV(newuv);
		}
		
		if((prevarmor>armor)||(prevarmor<armor))
		{
			prevarmor=armor;
			
			float newuv=(armor/(MAXPLAYERARMOR*pUpgrade.GetUpgradeValue(2)))*uvfactor*(pUpgrade.armoridx+1);
			BrisabexGameManager.pGameHUD.pHUDArmor.SetProgressNewUV(newuv);
		}
		
		if((prevammo>ammo)||(prevammo<ammo))
		{
			prevammo=ammo;
			
			float newuv=(ammo/pUpgrade.GetUpgradeValue(0))*uvfactor*(pUpgrade.ammoidx+1);
			BrisabexGameManager.pGameHUD.pHUDAmmo.SetProgressNewUV(newuv);
		}
		
		if(pickuptime>0.0f)
		{
			// Unlike the bars above, this one redraws every frame while pickup time remains.
			float newuv=(pickuptime/pUpgrade.GetUpgradeValue(4))*uvfactor*(pUpgrade.pickupidx+1);
			BrisabexGameManager.pGameHUD.pHUDPickupTime.SetProgressNewUV(newuv);
		}
		
		if(oxygen>0)
		{
			float newuv=(oxygen/100.0f);
			BrisabexGameManager.pGameHUD.pOxygenLevel.SetProgressNewUVUp(newuv);
		}
		
		//score blend
		if(scoreblend<1.0f)
		{
			// Rising by 2 per second, the blend reaches 1 after about half a second of steps, and
			// the block then stops until the next award resets it.
			scoreblend+=2*StepTime;
			
			scoreblend=VectorMath.clamp(scoreblend,0.0f,1.0f);
			
			score=(int)VectorMath.lerp((float)score,(float)tempscore,scoreblend);
		}
		
		// The menu-tile state check stops this from firing again while the tiles menu is already
		// open.
		if((objectivecount>=BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_NEXT_COUNT))&&(BrisabexGameManager.pMenuTiles.MenuTileState<1))
		{
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_GOAL);
			
			int newlevel=VectorMath.clamp(level+1,0,BrisabexGameManager.LEVEL_MAX_LEVELCOUNT);
			
			// LevelUp runs directly only when both the current and the next level have
			// gameplay-type factor 1; any other change goes through the menu tiles.
			if((BrisabexGameManager.GetLevelFactor(level,BrisabexGameManager.LEVEL_VIRUS_GAMEPLAYTYPE)==1.0f)&&(BrisabexGameManager.GetLevelFactor(newlevel,BrisabexGameManager.LEVEL_VIRUS_GAMEPLAYTYPE)==1.0f))
			{
				//GAMEPLAYTYPE remained..
				LevelUp(StepTime);
			}
			else
			{
				BrisabexGameManager.pMenuTiles.Activate();
			}
		}
		
		if(BrisabexGameManager.GamePlayType==0)
		{
			//powerup regeneration component
			if(PowerUpAttr.attrvalue[3])
			{
				//powerup sub-upgrade
				float spdfactor=(pUpgrade.aSubUpgrade[3][2]*0.3f);
				float hregen=REGENERATION_SPEED+spdfactor;
				health=VectorMath.clamp(health+(StepTime*hregen),0.0f,(pUpgrade.GetUpgradeValue(3)*MAXPLAYERHEALTH));
			}
			
			if(PowerUpAttr.attrvalue[4])
			{
				//powerup sub-upgrade
				float spdfactor=(pUpgrade.aSubUpgrade[2][2]*0.3f);
				
				float aregen=REGENERATION_SPEED+spdfactor;
				
				armor=VectorMath.clamp(armor+(StepTime*aregen),0.0f,(pUpgrade.GetUpgradeValue(2)*MAXPLAYERARMOR));
			}
			
			//if armor drops below 1.0f remove regeneration powerup
			if(armor>=1.0f)
				stoparmorregen=true;
			
			if((armor<1.0f)&&stoparmorregen)
			{
				stoparmorregen=false;
				PowerUpAttr.attrvalue[4]=false;
			}
			
			// Each nanoparticle buys one timed period: with 3 the bot lasts three periods, then
			// transforms back. The == 1 test comes before the > 1 test so a decrement to 1 cannot
			// also end the state on the same frame.
			if(nanobot==1)
			{
				nanobotstatetime-=StepTime;
				
				if(nanobotstatetime<=0.0f)
				{
					if(nanoparticles==1)
					{
						nanoparticles=0;
						nanobot=0;
				
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_TRANSFORMBACK);
					}
					
					if(nanoparticles>1)
					{
						nanoparticles--;	//reduce one statechange
						// Later periods last longer with a higher pickup upgrade index.
						nanobotstatetime=MAXNANOBOTSTATETIME+pUpgrade.pickupidx;
					}	
				}
			}
		}
		
		if(playerdamagetime>0.0f)
			playerdamagetime-=StepTime;
		
		//game over when health stays low for too long
		if(health<10.0f)
		{
			if(lowhealthtime>0.0f)
			{
				// Once the countdown has been zeroed the > 0 test fails, so the game-over menu
				// opens only once.
				lowhealthtime-=SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
				
				if(lowhealthtime<=0.0f)
				{
					lowhealthtime=0.0f;
					
					//GAMEOVER SCREEN
					BrisabexGameManager.pMenu.Activate(BrisabexGameMenu.MENUSCREEN_GAMEOVER);
					
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_GAMEOVER,0.025f);
					
					//DEACTIVATE GAMEPLAY [@gamemanager]
					BrisabexGameManager.GamePlayActive=0;
				}
			}
		}
		else
		{
			int timeidx=BrisabexGameManager.DifficultyIndex();
			
			// Only the first frame after recovering from under 10 health can see a timer below 1
			// second, because the line below refills it on every healthy frame.
			if(((lowhealthtime>0.001f)&&(lowhealthtime<1.0f)))	//if just update
				BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_LASTSECOND,-1);	//remove count
			
			lowhealthtime=(BrisabexPlayer.PLAYER_LOWHEALTH_TIME[timeidx]+pUpgrade.aSubUpgrade[4][0]);
		}
	}
}
