package com.brisabex.main;

import android.content.Context;
import android.media.MediaPlayer;

import com.brisabex.main.gameitems.BrisabexAntiBody;
import com.brisabex.main.gameitems.BrisabexCoins;
import com.brisabex.main.gameitems.BrisabexColorMatchPickup;
import com.brisabex.main.gameitems.BrisabexDNA;
import com.brisabex.main.gameitems.BrisabexFinalBoss;
import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.gameitems.BrisabexGameItemsCommon;
import com.brisabex.main.gameitems.BrisabexMiniPong;
import com.brisabex.main.gameitems.BrisabexNanoParticle;
import com.brisabex.main.gameitems.BrisabexNegativeRNA;
import com.brisabex.main.gameitems.BrisabexObstacle;
import com.brisabex.main.gameitems.BrisabexPickup;
import com.brisabex.main.gameitems.BrisabexProjectile;
import com.brisabex.main.gameitems.BrisabexRNA;
import com.brisabex.main.gameitems.BrisabexRecycleStation;
import com.brisabex.main.gameitems.BrisabexRedCell;
import com.brisabex.main.gameitems.BrisabexRedCellDead;
import com.brisabex.main.gameitems.BrisabexScore;
import com.brisabex.main.gameitems.BrisabexSpaceItem;
import com.brisabex.main.gameitems.BrisabexTissue;
import com.brisabex.main.gameitems.BrisabexTissueCell;
import com.brisabex.main.gameitems.BrisabexTransition;
import com.brisabex.main.gameitems.BrisabexVessel;
import com.brisabex.main.gameitems.BrisabexVesselBoss;
import com.brisabex.main.gameitems.BrisabexVirusStation;
import com.brisabex.main.gameitems.BrisabexVitamin;
import com.brisabex.main.gameitems.BrisabexWeaponBox;
import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.player.BrisabexPlayerLight;
import com.brisabex.main.player.BrisabexPlayerWeapon;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_core.soundmanager.SoundManager;
import com.brisabex.main.slyngine_core.texturemanager.TextureManager;
import com.brisabex.main.slyngine_engine.SlyNgineMain;
import com.brisabex.main.slyngine_engine.effects.Effect;
import com.brisabex.main.slyngine_engine.effects.LensFlare;
import com.brisabex.main.slyngine_engine.filesystem.FileSystem;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.manager.Manager;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.render.SlyView;
import com.brisabex.main.slyngine_engine.userinterface.UIHint;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * The game itself: ManagerManager creates it in slot 1. Everything it holds is static, so the rest
 * of the game reaches it as BrisabexGameManager.X. InitializeManager loads the resources and builds
 * every object on the loader thread; UpdateManager and RenderManager run the menus and, when they
 * let it, one frame of the active game mode.
 */
public class BrisabexGameManager extends Manager {

	//=============================================================================
	// Game state
	//=============================================================================
	
	/**
	 * 0 main game, 1 space, 4 mini-pong, 5 virus slice, 6 virus coins.
	 */
	public static int GamePlayType = 0;
	/**
	 * 0 not playing, 1 playing, 2 options or achievements opened from the pause menu.
	 */
	public static int GamePlayActive = 0;
	/**
	 * 65 easy, 125 normal, 250 hard. difficultyfactor is GameDifficulty / 125 * 1.3.
	 */
	public static int GameDifficulty = 125;
	public static float difficultyfactor = 1.3f;
	public static float difficultysubtract = 0.0f;
	
	/**
	 * Music slot now playing, -1 for none.
	 */
	public static int ACTIVE_MUSIC = -1;
	
	public static boolean GAME_VESSEL_GAMEPLAY = false;
	public static boolean GAME_OBSTACLE_GAMEPLAY = false;
	
	public static float GAMEUITRANSPARENCY = 0.39215f;
	
	/**
	 * Pixel size of the item atlas in texture slot 40. Every UV table below is cut from it.
	 */
	public static float TexResX = 2048.0f;
	public static float TexResY = 2048.0f;
	
	public static float globalalpha = 0.0f;
	
	/**
	 * Shock wave: [0] and [1] the centre, [3] the strength left (0 = none). It decays by 100 per
	 * second of game time from blastconst.
	 */
	public static float[] blastupdate = {0, 0, 0, 0};
	public static float blastconst = 0.0f;
	public static float[] blastDir = {0, 0, 0, 0};
	
	public static int visibleviruscount = 0;
	public static int activetissuecellcount = 0;
	public static int activetissuecellbackcount = 0;
	public static int activetissuecellfrontcount = 0;
	public static int worm_count = 0;
	public static int puff_count = 0;
	
	public static int ColorMatchIDX = 0;
	public static int colormatchspawnidx = 0;
	public static int recyclestationspawnidx = 0;
	public static int deadcellspawnidx = 0;
	public static int virusstationcount = 0;
	
	/**
	 * Background now shown: 0 menu, 1 to 14 the level backgrounds, 15 dark, 16 space, 2 the minigames.
	 * ForceBackground asks for ForceBackgroundStart to be shown.
	 */
	public static int activebackground = 0;
	public static int ForceBackgroundStart = 0;
	public static boolean ForceBackground = false;
	public static boolean changebackground = false;
	
	public static String SaveFileName = "virosisgame.sly";
	public static String ProfileFileName = "virosisprofiles.sly";
	
	//=============================================================================
	// Objects
	//=============================================================================
	public static BrisabexPlayer pPlayer = null;
	public static BrisabexGameHUD pGameHUD = null;
	public static BrisabexGameMenu pMenu = null;
	public static BrisabexGameAchievement pAchievement = null;
	public static BrisabexGameWellDone pWellDone = null;
	public static BrisabexGameStoryBoard pStoryBoard = null;
	public static BrisabexGameMenuTiles pMenuTiles = null;
	public static BrisabexVirusIntro pVirusIntro = null;
	public static BrisabexGameVirusSlice pVirusSlice = null;
	public static BrisabexGameVirusCoins pVirusCoins = null;
	public static BrisabexFinalBoss pFinalBoss = null;
	public static BrisabexVessel pVessels = null;
	public static BrisabexVesselBoss pVesselBoss = null;
	public static BrisabexPlayerLight pPlayerLight = null;
	public static BrisabexTransition TransToSpace = null;
	public static BrisabexTransition TransToMicro = null;
	
	// Held only here: nothing else in the game refers to these.
	private static BrisabexMiniPong pMiniPong = null;
	private static BrisabexTissue pTissue = null;
	private static TransitionRender pTransitionRender = null;
	
	//=============================================================================
	// Pools
	//=============================================================================
	public static int CMAXFLUVIRUS = 48;
	public static int CMAXPROJECTILE = 128;
	public static int CMAXDNA = 3;
	public static int CMAXRNA = 3;
	public static int CMAXWEAPONBOX = 2;
	public static int CMAXSPACEITEM = 40;
	public static int CMAXCOLORMATCH = 8;
	public static int CMAXREDCELLSDEAD = 16;
	public static int CMAXRECYCLESTATION = 1;
	public static int CMAXOBSTACLE = 12;
	public static int CMAXVITAMIN = 12;
	public static int CMAXSCORES = 16;
	public static int CMAXPICKUPS = 32;
	public static int CMAXCOINS = 16;
	public static int CMAXEFFECTS = 256;
	public static int CMAXFLARE = 8;
	public static int CMAXTISSUECELL = 24;
	private static final int CMAXVIRUSSTATION = 4;
	private static final int CMAXREDCELL = 48;
	private static final int CMAXANTIBODY = 8;
	private static final int CMAXNANOPARTICLE = 2;
	private static final int CMAXNEGATIVERNA = 2;
	
	public static BrisabexFluVirus[] aFluVirus;
	public static BrisabexFluVirus[] aVisibleVirus;
	public static BrisabexProjectile[] aProjectile;
	public static BrisabexDNA[] aDNA;
	public static BrisabexRNA[] aRNA;
	public static BrisabexWeaponBox[] aWeaponBox;
	public static BrisabexSpaceItem[] aSpaceItem;
	public static BrisabexColorMatchPickup[] aColorMatchPickup;
	public static BrisabexRedCellDead[] aRedCellDead;
	public static BrisabexRecycleStation[] aRecycleStation;
	public static BrisabexVirusStation[] aVirusStation;
	public static BrisabexObstacle[] aObstacle;
	public static BrisabexVitamin[] aVitamin;
	public static BrisabexScore[] aScore;
	public static BrisabexPickup[] aPickup;
	public static BrisabexCoins[] aCoins;
	public static Effect[] aEffectPool;
	public static LensFlare[] aLensFlare;
	public static BrisabexTissueCell[] aTissueCell;
	public static BrisabexTissueCell[] aTissueCellBack;
	public static BrisabexTissueCell[] aTissueCellFront;
	public static BrisabexTissueCell[] aActiveTissueCell;
	public static BrisabexTissueCell[] aActiveTissueCellBack;
	public static BrisabexTissueCell[] aActiveTissueCellFront;
	private static BrisabexRedCell[] aRedCell;
	private static BrisabexAntiBody[] aAntiBody;
	private static BrisabexNanoParticle[] aNanoParticle;
	private static BrisabexNegativeRNA[] aNegativeRNA;

	//=============================================================================
	// Index constants
	//=============================================================================
	
	// aBrisabexItems / aBrisabexItemsUV. Rows that follow a base are reached by offset: four
	// virus projectile frames, three mines (the back tissue cell for LEVEL_VIRUS_TISSUECELLS 1 and
	// 2), the five vitamins in Vitamin.itemtype order and three X marks (the tissue cells).
	public static int BRISABEX_ITEM_ANTIBODY = 0;
	public static int BRISABEX_ITEM_COINS = 1;
	public static int BRISABEX_ITEM_DARKNESS = 2;
	public static int BRISABEX_ITEM_DNA = 3;
	public static int BRISABEX_ITEM_HIGHSCORE = 4;
	public static int BRISABEX_ITEM_LIGHTMASK = 5;
	public static int BRISABEX_ITEM_NANOPARTICLE = 6;
	public static int BRISABEX_ITEM_NEWRECORD = 7;
	public static int BRISABEX_ITEM_PLASMAPROJECTILE = 8;
	public static int BRISABEX_ITEM_PROJECTILE = 9;
	public static int BRISABEX_ITEM_PROJECTILEDOUBLE = 10;
	public static int BRISABEX_ITEM_PROJECTILE_BOMBER = 11;
	public static int BRISABEX_ITEM_PROJECTILE_BOMBER_PLASMA = 12;
	public static int BRISABEX_ITEM_PROJECTILE_GRANADE = 13;
	public static int BRISABEX_ITEM_PROJECTILE_GRANADE_PLASMA = 14;
	public static int BRISABEX_ITEM_PROJECTILE_HAMMER = 15;
	public static int BRISABEX_ITEM_PROJECTILE_HAMMER_PLASMA = 16;
	public static int BRISABEX_ITEM_PROJECTILE_RIPPER = 17;
	public static int BRISABEX_ITEM_PROJECTILE_RIPPER_PLASMA = 18;
	public static int BRISABEX_ITEM_RECYCLESTATION = 19;
	public static int BRISABEX_ITEM_RNA = 20;
	public static int BRISABEX_ITEM_TISSUECELLINSIDE = 21;
	public static int BRISABEX_ITEM_TISSUECELLNUCLEUS = 22;
	public static int BRISABEX_ITEM_VIRUSPROJECTILE1 = 23;
	public static int BRISABEX_ITEM_VIRUSPROJECTILEMINE = 27;
	public static int BRISABEX_ITEM_VIRUSPROJECTILEMUCUS = 30;
	public static int BRISABEX_ITEM_WEAPONBOX = 36;
	public static int BRISABEX_ITEM_XMARK = 37;
	private static final int BRISABEX_ITEM_FLARE_GLOW = 40;
	private static final int BRISABEX_ITEM_FLARE_RING = 41;
	private static final int BRISABEX_ITEM_FLARE_HEX = 42;
	private static final int BRISABEX_ITEM_FLARE_STREAK = 43;
	public static int BRISABEX_ITEM_VITAMINA = 31;
	public static int BRISABEX_ITEM_VITAMINB = 32;
	public static int BRISABEX_ITEM_VITAMINC = 33;
	public static int BRISABEX_ITEM_OXYGEN = 34;
	public static int BRISABEX_ITEM_VITAMIND = 35;
	
	// aBrisabexVirusItems / aBrisabexVirusItemsUV. SHOCKER1 is followed by its three other frames.
	public static int BRISABEX_VIRUS_ITEM_VIRUS = 0;
	public static int BRISABEX_VIRUS_ITEM_AIRBUBBLE = 1;
	public static int BRISABEX_VIRUS_ITEM_ASTEROID1 = 2;
	public static int BRISABEX_VIRUS_ITEM_ASTEROID2 = 3;
	public static int BRISABEX_VIRUS_ITEM_ASTEROID3 = 4;
	public static int BRISABEX_VIRUS_ITEM_ASTEROID4 = 5;
	public static int BRISABEX_VIRUS_ITEM_BLADE = 6;
	public static int BRISABEX_VIRUS_ITEM_BLADE2 = 7;
	public static int BRISABEX_VIRUS_ITEM_BLADE3 = 8;
	public static int BRISABEX_VIRUS_ITEM_COLORMATCH = 9;
	public static int BRISABEX_VIRUS_ITEM_DNA_A = 10;
	public static int BRISABEX_VIRUS_ITEM_DNA_C = 11;
	public static int BRISABEX_VIRUS_ITEM_DNA_G = 12;
	public static int BRISABEX_VIRUS_ITEM_DNA_T = 13;
	public static int BRISABEX_VIRUS_ITEM_EARTH = 14;
	public static int BRISABEX_VIRUS_ITEM_EARTH_DEFFECNCE = 15;
	public static int BRISABEX_VIRUS_ITEM_LOCKON = 16;
	public static int BRISABEX_VIRUS_ITEM_MUCUSBODY = 17;
	public static int BRISABEX_VIRUS_ITEM_MUCUSCORE = 18;
	public static int BRISABEX_VIRUS_ITEM_MUTATORHIDE = 19;
	public static int BRISABEX_VIRUS_ITEM_MUTATORSHOW = 20;
	public static int BRISABEX_VIRUS_ITEM_OBSTACLE = 21;
	public static int BRISABEX_VIRUS_ITEM_OBSTACLECORE = 22;
	public static int BRISABEX_VIRUS_ITEM_ORBPICKUP1 = 23;
	public static int BRISABEX_VIRUS_ITEM_ORBPICKUP2 = 24;
	public static int BRISABEX_VIRUS_ITEM_SHOCKER1 = 25;
	public static int BRISABEX_VIRUS_ITEM_SHOCKERCEN = 29;
	public static int BRISABEX_VIRUS_ITEM_SPIKE = 30;
	public static int BRISABEX_VIRUS_ITEM_SWALLOWER = 31;
	public static int BRISABEX_VIRUS_ITEM_WORM = 32;
	public static int BRISABEX_VIRUS_ADENO_VIRUS = 33;
	public static int BRISABEX_VIRUS_CARRIER = 34;
	public static int BRISABEX_VIRUS_FLUVIRUSFIRE = 35;
	public static int BRISABEX_VIRUS_STATION_BODY = 36;
	public static int BRISABEX_VIRUS_STATION_BODY_DEST2 = 37;
	public static int BRISABEX_VIRUS_STATION_BODY_DESTORY = 38;
	public static int BRISABEX_VIRUS_STATION_BODY_TENTI1 = 39;
	public static int BRISABEX_VIRUS_STATION_BODY_TENTI2 = 40;
	public static int BRISABEX_VIRUS_STATION_BUBBLE_BODY = 41;
	public static int BRISABEX_VIRUS_STATION_BUBBLE_CLD1 = 42;
	public static int BRISABEX_VIRUS_STATION_BUBBLE_CLD2 = 43;
	public static int BRISABEX_VIRUS_STATION_FORCEFIELD = 44;
	public static int BRISABEX_ASTEROID_TAIL = 45;
	
	// One index space for aBrisabexParticlesData, aBrisabexParticlesItems and aBrisabexParticlesUV.
	public static int BRISABEX_PARTICLES_AIRBUBBLE1 = 0;
	public static int BRISABEX_PARTICLES_AIRBUBBLE2 = 1;
	public static int BRISABEX_PARTICLES_AIRBUBBLE2_SMALL = 2;
	public static int BRISABEX_PARTICLES_ASTEROIDTYPE_1A = 3;
	public static int BRISABEX_PARTICLES_ASTEROIDTYPE_1B = 4;
	public static int BRISABEX_PARTICLES_ASTEROIDTYPE_2A = 5;
	public static int BRISABEX_PARTICLES_ASTEROIDTYPE_2B = 6;
	public static int BRISABEX_PARTICLES_ASTEROIDTYPE_3A = 7;
	public static int BRISABEX_PARTICLES_ASTEROIDTYPE_3B = 8;
	public static int BRISABEX_PARTICLES_ASTEROIDTYPE_4A = 9;
	public static int BRISABEX_PARTICLES_ASTEROIDTYPE_4B = 10;
	public static int BRISABEX_PARTICLES_BLASTWAVE = 11;
	public static int BRISABEX_PARTICLES_BLASTWAVESUCK = 12;
	public static int BRISABEX_PARTICLES_BOMBER_EXPLOSION = 13;
	public static int BRISABEX_PARTICLES_CARRIER1 = 14;
	public static int BRISABEX_PARTICLES_CARRIER1_LARGE = 15;
	public static int BRISABEX_PARTICLES_CARRIER2 = 16;
	public static int BRISABEX_PARTICLES_CARRIER2_LARGE = 17;
	public static int BRISABEX_PARTICLES_CARRIER3 = 18;
	public static int BRISABEX_PARTICLES_CARRIER3_LARGE = 19;
	public static int BRISABEX_PARTICLES_CARRIER4 = 20;
	public static int BRISABEX_PARTICLES_CARRIER4_LARGE = 21;
	public static int BRISABEX_PARTICLES_DUST = 22;
	public static int BRISABEX_PARTICLES_DUST2 = 23;
	public static int BRISABEX_PARTICLES_EXPLOSION = 24;
	public static int BRISABEX_PARTICLES_EXPLOSION_BIG = 25;
	public static int BRISABEX_PARTICLES_EXPLOSION_SMALL = 26;
	public static int BRISABEX_PARTICLES_EXPLPOSION2 = 27;
	public static int BRISABEX_PARTICLES_LIGHTNING = 28;
	public static int BRISABEX_PARTICLES_MUTATOR1 = 29;
	public static int BRISABEX_PARTICLES_MUTATOR2 = 30;
	public static int BRISABEX_PARTICLES_PLAYERDAMAGE1 = 31;
	public static int BRISABEX_PARTICLES_PLAYERDAMAGE2 = 32;
	public static int BRISABEX_PARTICLES_PROJECTILEHIT = 33;
	public static int BRISABEX_PARTICLES_REDCELLPART1 = 34;
	public static int BRISABEX_PARTICLES_REDCELLPART2 = 35;
	public static int BRISABEX_PARTICLES_REDCELLPART3 = 36;
	public static int BRISABEX_PARTICLES_RIPPER_EXPLOSION = 37;
	public static int BRISABEX_PARTICLES_SLICER = 38;
	public static int BRISABEX_PARTICLES_SMOKEDIRT_LARGE = 39;
	public static int BRISABEX_PARTICLES_SMOKEDIRT_MEDIUM = 40;
	public static int BRISABEX_PARTICLES_SMOKEDIRT_SMALL = 41;
	public static int BRISABEX_PARTICLES_SMOKEDUST_LARGE = 42;
	public static int BRISABEX_PARTICLES_SMOKEDUST_MEDIUM = 43;
	public static int BRISABEX_PARTICLES_SMOKEDUST_SMALL = 44;
	public static int BRISABEX_PARTICLES_STATION1 = 45;
	public static int BRISABEX_PARTICLES_STATION2 = 46;
	public static int BRISABEX_PARTICLES_STATION3 = 47;
	public static int BRISABEX_PARTICLES_STATION4 = 48;
	public static int BRISABEX_PARTICLES_VIRUSBLAST = 49;
	public static int BRISABEX_PARTICLES_VIRUSDUST_LARGE = 50;
	public static int BRISABEX_PARTICLES_VIRUSDUST_MEDIUM = 51;
	public static int BRISABEX_PARTICLES_VIRUSDUST_SMALL = 52;
	public static int BRISABEX_PARTICLES_VIRUSDUST_XLARGE = 53;
	public static int BRISABEX_PARTICLES_VIRUSPART1 = 54;
	public static int BRISABEX_PARTICLES_VIRUSPART2 = 55;
	public static int BRISABEX_PARTICLES_VIRUSPART3 = 56;
	public static int BRISABEX_PARTICLES_VIRUSPART4 = 57;
	public static int BRISABEX_PARTICLES_VIRUSPART5 = 58;
	public static int BRISABEX_PARTICLES_VIRUSPARTBLUE1 = 59;
	public static int BRISABEX_PARTICLES_VIRUSPARTBLUE2 = 60;
	public static int BRISABEX_PARTICLES_VIRUSPARTBLUE3 = 61;
	public static int BRISABEX_PARTICLES_VIRUSPARTBLUE4 = 62;
	public static int BRISABEX_PARTICLES_VIRUSPARTSHOCK1 = 63;
	public static int BRISABEX_PARTICLES_VIRUSPARTSHOCK2 = 64;
	
	//=============================================================================
	// Tables on the item atlas (texture slot 40, TexResX x TexResY). Every row is a pixel rect
	// {x, y, w, h}. The HUD, player, minigame and hint code cut their own rects from the left half
	// of the atlas (x < 1024) and from x 1600..1984 of the top 192 rows; these tables use the rest
	// of the right half, on a 64 pixel grid.
	//=============================================================================
	
	/**
	 * Item sprites, 64 x 64 from (1024, 192), sixteen to a row.
	 */
	public static float[][] aBrisabexItemsUV = {
		{1024, 192, 64, 64},	// 0 ANTIBODY
		{1088, 192, 64, 64},	// 1 COINS
		{1152, 192, 64, 64},	// 2 DARKNESS
		{1216, 192, 64, 64},	// 3 DNA
		{1280, 192, 64, 64},	// 4 HIGHSCORE
		{1344, 192, 64, 64},	// 5 LIGHTMASK
		{1408, 192, 64, 64},	// 6 NANOPARTICLE
		{1472, 192, 64, 64},	// 7 NEWRECORD
		{1536, 192, 64, 64},	// 8 PLASMAPROJECTILE
		{1600, 192, 64, 64},	// 9 PROJECTILE
		{1664, 192, 64, 64},	// 10 PROJECTILEDOUBLE
		{1728, 192, 64, 64},	// 11 PROJECTILE_BOMBER
		{1792, 192, 64, 64},	// 12 PROJECTILE_BOMBER_PLASMA
		{1856, 192, 64, 64},	// 13 PROJECTILE_GRANADE
		{1920, 192, 64, 64},	// 14 PROJECTILE_GRANADE_PLASMA
		{1984, 192, 64, 64},	// 15 PROJECTILE_HAMMER
		{1024, 256, 64, 64},	// 16 PROJECTILE_HAMMER_PLASMA
		{1088, 256, 64, 64},	// 17 PROJECTILE_RIPPER
		{1152, 256, 64, 64},	// 18 PROJECTILE_RIPPER_PLASMA
		{1216, 256, 64, 64},	// 19 RECYCLESTATION
		{1280, 256, 64, 64},	// 20 RNA
		{1344, 256, 64, 64},	// 21 TISSUECELLINSIDE
		{1408, 256, 64, 64},	// 22 TISSUECELLNUCLEUS
		{1472, 256, 64, 64},	// 23 VIRUSPROJECTILE1
		{1536, 256, 64, 64},	// 24 VIRUSPROJECTILE1+1
		{1600, 256, 64, 64},	// 25 VIRUSPROJECTILE1+2
		{1664, 256, 64, 64},	// 26 VIRUSPROJECTILE1+3
		{1728, 256, 64, 64},	// 27 VIRUSPROJECTILEMINE
		{1792, 256, 64, 64},	// 28 VIRUSPROJECTILEMINE+1 (back tissue cell, factor 1)
		{1856, 256, 64, 64},	// 29 VIRUSPROJECTILEMINE+2 (back tissue cell, factor 2)
		{1920, 256, 64, 64},	// 30 VIRUSPROJECTILEMUCUS
		{1984, 256, 64, 64},	// 31 VITAMINA (hourglass)
		{1024, 320, 64, 64},	// 32 VITAMINB (ammo)
		{1088, 320, 64, 64},	// 33 VITAMINC (health)
		{1152, 320, 64, 64},	// 34 OXYGEN (VITAMINA+3)
		{1216, 320, 64, 64},	// 35 VITAMIND (armour, VITAMINA+4)
		{1280, 320, 64, 64},	// 36 WEAPONBOX
		{1344, 320, 64, 64},	// 37 XMARK
		{1408, 320, 64, 64},	// 38 XMARK+1 (tissue cell, factor 1)
		{1472, 320, 64, 64},	// 39 XMARK+2 (tissue cell, factor 2)
		{1536, 320, 64, 64},	// 40 FLARE_GLOW
		{1600, 320, 64, 64},	// 41 FLARE_RING
		{1664, 320, 64, 64},	// 42 FLARE_HEX
		{1728, 320, 64, 64},	// 43 FLARE_STREAK
	};
	public static Rectangle[] aBrisabexItems;
	
	/**
	 * Virus and enemy sprites, 128 x 128 from (1024, 448), eight to a row.
	 */
	public static float[][] aBrisabexVirusItemsUV = {
		{1024, 448, 128, 128},	// 0 VIRUS
		{1152, 448, 128, 128},	// 1 AIRBUBBLE
		{1280, 448, 128, 128},	// 2 ASTEROID1
		{1408, 448, 128, 128},	// 3 ASTEROID2
		{1536, 448, 128, 128},	// 4 ASTEROID3
		{1664, 448, 128, 128},	// 5 ASTEROID4
		{1792, 448, 128, 128},	// 6 BLADE
		{1920, 448, 128, 128},	// 7 BLADE2
		{1024, 576, 128, 128},	// 8 BLADE3
		{1152, 576, 128, 128},	// 9 COLORMATCH
		{1280, 576, 128, 128},	// 10 DNA_A
		{1408, 576, 128, 128},	// 11 DNA_C
		{1536, 576, 128, 128},	// 12 DNA_G
		{1664, 576, 128, 128},	// 13 DNA_T
		{1792, 576, 128, 128},	// 14 EARTH
		{1920, 576, 128, 128},	// 15 EARTH_DEFFECNCE
		{1024, 704, 128, 128},	// 16 LOCKON
		{1152, 704, 128, 128},	// 17 MUCUSBODY
		{1280, 704, 128, 128},	// 18 MUCUSCORE
		{1408, 704, 128, 128},	// 19 MUTATORHIDE
		{1536, 704, 128, 128},	// 20 MUTATORSHOW
		{1664, 704, 128, 128},	// 21 OBSTACLE
		{1792, 704, 128, 128},	// 22 OBSTACLECORE
		{1920, 704, 128, 128},	// 23 ORBPICKUP1
		{1024, 832, 128, 128},	// 24 ORBPICKUP2
		{1152, 832, 128, 128},	// 25 SHOCKER1
		{1280, 832, 128, 128},	// 26 SHOCKER1+1
		{1408, 832, 128, 128},	// 27 SHOCKER1+2
		{1536, 832, 128, 128},	// 28 SHOCKER1+3
		{1664, 832, 128, 128},	// 29 SHOCKERCEN
		{1792, 832, 128, 128},	// 30 SPIKE
		{1920, 832, 128, 128},	// 31 SWALLOWER
		{1024, 960, 128, 128},	// 32 WORM
		{1152, 960, 128, 128},	// 33 ADENO_VIRUS
		{1280, 960, 128, 128},	// 34 CARRIER
		{1408, 960, 128, 128},	// 35 FLUVIRUSFIRE
		{1536, 960, 128, 128},	// 36 STATION_BODY
		{1664, 960, 128, 128},	// 37 STATION_BODY_DEST2
		{1792, 960, 128, 128},	// 38 STATION_BODY_DESTORY
		{1920, 960, 128, 128},	// 39 STATION_BODY_TENTI1
		{1024, 1088, 128, 128},	// 40 STATION_BODY_TENTI2
		{1152, 1088, 128, 128},	// 41 STATION_BUBBLE_BODY
		{1280, 1088, 128, 128},	// 42 STATION_BUBBLE_CLD1
		{1408, 1088, 128, 128},	// 43 STATION_BUBBLE_CLD2
		{1536, 1088, 128, 128},	// 44 STATION_FORCEFIELD
		{1664, 1088, 128, 128},	// 45 ASTEROID_TAIL
	};
	public static Rectangle[] aBrisabexVirusItems;
	
	/**
	 * Virus faces, 64 x 64 from (1024, 1216): row FluVirus.aExpressionIDX * 4 + variant.
	 */
	private static float[][] aBrisabexVirusExpressionsUV = {
		{1024, 1216, 64, 64},	// 0 face row 0, variant 0
		{1088, 1216, 64, 64},	// 1 face row 0, variant 1
		{1152, 1216, 64, 64},	// 2 face row 0, variant 2
		{1216, 1216, 64, 64},	// 3 face row 0, variant 3
		{1280, 1216, 64, 64},	// 4 face row 1, variant 0
		{1344, 1216, 64, 64},	// 5 face row 1, variant 1
		{1408, 1216, 64, 64},	// 6 face row 1, variant 2
		{1472, 1216, 64, 64},	// 7 face row 1, variant 3
		{1536, 1216, 64, 64},	// 8 face row 2, variant 0
		{1600, 1216, 64, 64},	// 9 face row 2, variant 1
		{1664, 1216, 64, 64},	// 10 face row 2, variant 2
		{1728, 1216, 64, 64},	// 11 face row 2, variant 3
		{1792, 1216, 64, 64},	// 12 face row 3, variant 0
		{1856, 1216, 64, 64},	// 13 face row 3, variant 1
		{1920, 1216, 64, 64},	// 14 face row 3, variant 2
		{1984, 1216, 64, 64},	// 15 face row 3, variant 3
		{1024, 1280, 64, 64},	// 16 face row 4, variant 0
		{1088, 1280, 64, 64},	// 17 face row 4, variant 1
		{1152, 1280, 64, 64},	// 18 face row 4, variant 2
		{1216, 1280, 64, 64},	// 19 face row 4, variant 3
		{1280, 1280, 64, 64},	// 20 face row 5, variant 0
		{1344, 1280, 64, 64},	// 21 face row 5, variant 1
		{1408, 1280, 64, 64},	// 22 face row 5, variant 2
		{1472, 1280, 64, 64},	// 23 face row 5, variant 3
		{1536, 1280, 64, 64},	// 24 face row 6, variant 0
		{1600, 1280, 64, 64},	// 25 face row 6, variant 1
		{1664, 1280, 64, 64},	// 26 face row 6, variant 2
		{1728, 1280, 64, 64},	// 27 face row 6, variant 3
		{1792, 1280, 64, 64},	// 28 face row 7, variant 0
		{1856, 1280, 64, 64},	// 29 face row 7, variant 1
		{1920, 1280, 64, 64},	// 30 face row 7, variant 2
		{1984, 1280, 64, 64},	// 31 face row 7, variant 3
	};
	public static Rectangle[] aBrisabexVirusExpressions;
	
	/**
	 * Particle sprites, 64 x 64 from (1024, 1344), sixteen to a row.
	 */
	public static float[][] aBrisabexParticlesUV = {
		{1024, 1344, 64, 64},	// 0 AIRBUBBLE1
		{1088, 1344, 64, 64},	// 1 AIRBUBBLE2
		{1152, 1344, 64, 64},	// 2 AIRBUBBLE2_SMALL
		{1216, 1344, 64, 64},	// 3 ASTEROIDTYPE_1A
		{1280, 1344, 64, 64},	// 4 ASTEROIDTYPE_1B
		{1344, 1344, 64, 64},	// 5 ASTEROIDTYPE_2A
		{1408, 1344, 64, 64},	// 6 ASTEROIDTYPE_2B
		{1472, 1344, 64, 64},	// 7 ASTEROIDTYPE_3A
		{1536, 1344, 64, 64},	// 8 ASTEROIDTYPE_3B
		{1600, 1344, 64, 64},	// 9 ASTEROIDTYPE_4A
		{1664, 1344, 64, 64},	// 10 ASTEROIDTYPE_4B
		{1728, 1344, 64, 64},	// 11 BLASTWAVE
		{1792, 1344, 64, 64},	// 12 BLASTWAVESUCK
		{1856, 1344, 64, 64},	// 13 BOMBER_EXPLOSION
		{1920, 1344, 64, 64},	// 14 CARRIER1
		{1984, 1344, 64, 64},	// 15 CARRIER1_LARGE
		{1024, 1408, 64, 64},	// 16 CARRIER2
		{1088, 1408, 64, 64},	// 17 CARRIER2_LARGE
		{1152, 1408, 64, 64},	// 18 CARRIER3
		{1216, 1408, 64, 64},	// 19 CARRIER3_LARGE
		{1280, 1408, 64, 64},	// 20 CARRIER4
		{1344, 1408, 64, 64},	// 21 CARRIER4_LARGE
		{1408, 1408, 64, 64},	// 22 DUST
		{1472, 1408, 64, 64},	// 23 DUST2
		{1536, 1408, 64, 64},	// 24 EXPLOSION
		{1600, 1408, 64, 64},	// 25 EXPLOSION_BIG
		{1664, 1408, 64, 64},	// 26 EXPLOSION_SMALL
		{1728, 1408, 64, 64},	// 27 EXPLPOSION2
		{1792, 1408, 64, 64},	// 28 LIGHTNING
		{1856, 1408, 64, 64},	// 29 MUTATOR1
		{1920, 1408, 64, 64},	// 30 MUTATOR2
		{1984, 1408, 64, 64},	// 31 PLAYERDAMAGE1
		{1024, 1472, 64, 64},	// 32 PLAYERDAMAGE2
		{1088, 1472, 64, 64},	// 33 PROJECTILEHIT
		{1152, 1472, 64, 64},	// 34 REDCELLPART1
		{1216, 1472, 64, 64},	// 35 REDCELLPART2
		{1280, 1472, 64, 64},	// 36 REDCELLPART3
		{1344, 1472, 64, 64},	// 37 RIPPER_EXPLOSION
		{1408, 1472, 64, 64},	// 38 SLICER
		{1472, 1472, 64, 64},	// 39 SMOKEDIRT_LARGE
		{1536, 1472, 64, 64},	// 40 SMOKEDIRT_MEDIUM
		{1600, 1472, 64, 64},	// 41 SMOKEDIRT_SMALL
		{1664, 1472, 64, 64},	// 42 SMOKEDUST_LARGE
		{1728, 1472, 64, 64},	// 43 SMOKEDUST_MEDIUM
		{1792, 1472, 64, 64},	// 44 SMOKEDUST_SMALL
		{1856, 1472, 64, 64},	// 45 STATION1
		{1920, 1472, 64, 64},	// 46 STATION2
		{1984, 1472, 64, 64},	// 47 STATION3
		{1024, 1536, 64, 64},	// 48 STATION4
		{1088, 1536, 64, 64},	// 49 VIRUSBLAST
		{1152, 1536, 64, 64},	// 50 VIRUSDUST_LARGE
		{1216, 1536, 64, 64},	// 51 VIRUSDUST_MEDIUM
		{1280, 1536, 64, 64},	// 52 VIRUSDUST_SMALL
		{1344, 1536, 64, 64},	// 53 VIRUSDUST_XLARGE
		{1408, 1536, 64, 64},	// 54 VIRUSPART1
		{1472, 1536, 64, 64},	// 55 VIRUSPART2
		{1536, 1536, 64, 64},	// 56 VIRUSPART3
		{1600, 1536, 64, 64},	// 57 VIRUSPART4
		{1664, 1536, 64, 64},	// 58 VIRUSPART5
		{1728, 1536, 64, 64},	// 59 VIRUSPARTBLUE1
		{1792, 1536, 64, 64},	// 60 VIRUSPARTBLUE2
		{1856, 1536, 64, 64},	// 61 VIRUSPARTBLUE3
		{1920, 1536, 64, 64},	// 62 VIRUSPARTBLUE4
		{1984, 1536, 64, 64},	// 63 VIRUSPARTSHOCK1
		{1024, 1600, 64, 64},	// 64 VIRUSPARTSHOCK2
	};
	public static Rectangle[] aBrisabexParticlesItems;
	public static Effect[] aBrisabexParticlesData;
	
	/**
	 * Red cells, 128 x 128 from (1024, 1728): 0..4 for layers 4 to 6, 5..9 the same cells for
	 * layers 3 and 7, 10 and 11 the dead cells.
	 */
	public static float[][] aRedCellUV = {
		{1024, 1728, 128, 128},	// 0 red cell 0
		{1152, 1728, 128, 128},	// 1 red cell 1
		{1280, 1728, 128, 128},	// 2 red cell 2
		{1408, 1728, 128, 128},	// 3 red cell 3 (small)
		{1536, 1728, 128, 128},	// 4 red cell 4 (small)
		{1664, 1728, 128, 128},	// 5 red cell 0, layers 3/7
		{1792, 1728, 128, 128},	// 6 red cell 1, layers 3/7
		{1920, 1728, 128, 128},	// 7 red cell 2, layers 3/7
		{1024, 1856, 128, 128},	// 8 red cell 3, layers 3/7
		{1152, 1856, 128, 128},	// 9 red cell 4, layers 3/7
		{1280, 1856, 128, 128},	// 10 dead cell 10
		{1408, 1856, 128, 128},	// 11 dead cell 11
	};
	public static Rectangle[] aRedCellRectangle;
	
	/**
	 * Score digits 0..9, 64 x 64 from (1024, 384).
	 */
	private static float[][] aGameFontUV = {
		{1024, 384, 64, 64},	// 0 digit 0
		{1088, 384, 64, 64},	// 1 digit 1
		{1152, 384, 64, 64},	// 2 digit 2
		{1216, 384, 64, 64},	// 3 digit 3
		{1280, 384, 64, 64},	// 4 digit 4
		{1344, 384, 64, 64},	// 5 digit 5
		{1408, 384, 64, 64},	// 6 digit 6
		{1472, 384, 64, 64},	// 7 digit 7
		{1536, 384, 64, 64},	// 8 digit 8
		{1600, 384, 64, 64},	// 9 digit 9
	};
	public static Rectangle[] aGameFontItems;
	public static Rectangle[] aGameFontItemsProj;

	/**
	 * One row per BRISABEX_PARTICLES_* index: life, scale, scalespeed, fadein, fadeout, alpha,
	 * rotatespeed (a random spin within +-value), render layer. A fadein of 0 starts at full
	 * alpha.
	 */
	private static final float[][] aParticleTemplate = {
		{0.5f, 0.6f, 0.5f, 0, 2.0f, 0.8f, 0, 6},		// AIRBUBBLE1
		{0.6f, 0.4f, 0.3f, 0, 2.0f, 0.8f, 0, 6},		// AIRBUBBLE2
		{0.4f, 0.25f, 0.2f, 0, 2.5f, 0.8f, 0, 6},		// AIRBUBBLE2_SMALL
		{0.8f, 1.0f, -0.5f, 0, 1.5f, 1.0f, 90, 5},		// ASTEROIDTYPE_1A
		{0.8f, 0.8f, -0.4f, 0, 1.5f, 1.0f, 90, 5},		// ASTEROIDTYPE_1B
		{0.8f, 1.0f, -0.5f, 0, 1.5f, 1.0f, 90, 5},		// ASTEROIDTYPE_2A
		{0.8f, 0.8f, -0.4f, 0, 1.5f, 1.0f, 90, 5},		// ASTEROIDTYPE_2B
		{0.8f, 1.0f, -0.5f, 0, 1.5f, 1.0f, 90, 5},		// ASTEROIDTYPE_3A
		{0.8f, 0.8f, -0.4f, 0, 1.5f, 1.0f, 90, 5},		// ASTEROIDTYPE_3B
		{0.8f, 1.0f, -0.5f, 0, 1.5f, 1.0f, 90, 5},		// ASTEROIDTYPE_4A
		{0.8f, 0.8f, -0.4f, 0, 1.5f, 1.0f, 90, 5},		// ASTEROIDTYPE_4B
		{0.25f, 1.0f, 40.0f, 0, 3.0f, 0.8f, 0, 7},		// BLASTWAVE
		{0.4f, 12.0f, -30.0f, 4.0f, 3.0f, 0.7f, 0, 7},	// BLASTWAVESUCK
		{0.35f, 2.5f, 8.0f, 0, 3.0f, 1.0f, 90, 7},		// BOMBER_EXPLOSION
		{0.8f, 1.2f, -0.5f, 0, 1.5f, 1.0f, 120, 5},		// CARRIER1
		{0.8f, 2.5f, -1.0f, 0, 1.5f, 1.0f, 120, 5},		// CARRIER1_LARGE
		{0.8f, 1.2f, -0.5f, 0, 1.5f, 1.0f, 120, 5},		// CARRIER2
		{0.8f, 2.5f, -1.0f, 0, 1.5f, 1.0f, 120, 5},		// CARRIER2_LARGE
		{0.8f, 1.2f, -0.5f, 0, 1.5f, 1.0f, 120, 5},		// CARRIER3
		{0.8f, 2.5f, -1.0f, 0, 1.5f, 1.0f, 120, 5},		// CARRIER3_LARGE
		{0.8f, 1.2f, -0.5f, 0, 1.5f, 1.0f, 120, 5},		// CARRIER4
		{0.8f, 2.5f, -1.0f, 0, 1.5f, 1.0f, 120, 5},		// CARRIER4_LARGE
		{0.4f, 1.5f, 2.0f, 0, 2.0f, 0.4f, 45, 3},		// DUST
		{0.3f, 1.0f, 2.0f, 0, 3.0f, 0.4f, 45, 5},		// DUST2
		{0.4f, 3.0f, 6.0f, 0, 3.0f, 1.0f, 45, 7},		// EXPLOSION
		{0.5f, 6.0f, 10.0f, 0, 2.5f, 1.0f, 45, 7},		// EXPLOSION_BIG
		{0.3f, 1.2f, 2.0f, 0, 3.0f, 1.0f, 45, 7},		// EXPLOSION_SMALL
		{0.45f, 4.0f, 8.0f, 0, 2.5f, 1.0f, 45, 7},		// EXPLPOSION2
		{0.2f, 2.5f, 0, 0, 5.0f, 1.0f, 0, 7},			// LIGHTNING
		{0.6f, 1.2f, -0.8f, 0, 2.0f, 1.0f, 180, 6},		// MUTATOR1
		{0.6f, 1.0f, -0.6f, 0, 2.0f, 1.0f, 180, 6},		// MUTATOR2
		{0.5f, 1.0f, -0.5f, 0, 2.0f, 1.0f, 180, 6},		// PLAYERDAMAGE1
		{0.5f, 0.8f, -0.4f, 0, 2.0f, 1.0f, 180, 6},		// PLAYERDAMAGE2
		{0.2f, 1.5f, 6.0f, 0, 5.0f, 1.0f, 90, 7},		// PROJECTILEHIT
		{0.6f, 0.8f, -0.4f, 0, 2.0f, 1.0f, 120, 5},		// REDCELLPART1
		{0.6f, 0.6f, -0.3f, 0, 2.0f, 1.0f, 120, 5},		// REDCELLPART2
		{0.6f, 0.5f, -0.2f, 0, 2.0f, 1.0f, 120, 5},		// REDCELLPART3
		{0.3f, 2.0f, 6.0f, 0, 4.0f, 1.0f, 90, 7},		// RIPPER_EXPLOSION
		{0.3f, 2.0f, 4.0f, 0, 3.0f, 1.0f, 0, 7},		// SLICER
		{1.0f, 5.0f, 1.0f, 0, 1.0f, 0.7f, 30, 5},		// SMOKEDIRT_LARGE
		{1.0f, 3.0f, 1.0f, 0, 1.0f, 0.7f, 30, 5},		// SMOKEDIRT_MEDIUM
		{1.0f, 1.5f, 1.0f, 0, 1.0f, 0.7f, 30, 5},		// SMOKEDIRT_SMALL
		{1.2f, 6.0f, 1.5f, 0, 1.0f, 0.5f, 30, 5},		// SMOKEDUST_LARGE
		{1.2f, 4.0f, 1.5f, 0, 1.0f, 0.5f, 30, 5},		// SMOKEDUST_MEDIUM
		{1.2f, 2.0f, 1.5f, 0, 1.0f, 0.5f, 30, 5},		// SMOKEDUST_SMALL
		{0.8f, 2.0f, -0.8f, 0, 1.5f, 1.0f, 120, 5},		// STATION1
		{0.8f, 1.6f, -0.6f, 0, 1.5f, 1.0f, 120, 5},		// STATION2
		{0.8f, 1.2f, -0.5f, 0, 1.5f, 1.0f, 120, 5},		// STATION3
		{0.8f, 1.0f, -0.4f, 0, 1.5f, 1.0f, 120, 5},		// STATION4
		{0.3f, 3.0f, 20.0f, 0, 3.0f, 0.8f, 0, 7},		// VIRUSBLAST
		{0.6f, 3.0f, 1.5f, 0, 2.0f, 0.6f, 45, 5},		// VIRUSDUST_LARGE
		{0.6f, 2.0f, 1.5f, 0, 2.0f, 0.6f, 45, 5},		// VIRUSDUST_MEDIUM
		{0.6f, 1.0f, 1.5f, 0, 2.0f, 0.6f, 45, 5},		// VIRUSDUST_SMALL
		{0.6f, 5.0f, 2.0f, 0, 2.0f, 0.6f, 45, 5},		// VIRUSDUST_XLARGE
		{0.6f, 0.7f, -0.3f, 0, 2.0f, 1.0f, 180, 6},		// VIRUSPART1
		{0.6f, 0.6f, -0.3f, 0, 2.0f, 1.0f, 180, 6},		// VIRUSPART2
		{0.6f, 0.5f, -0.2f, 0, 2.0f, 1.0f, 180, 6},		// VIRUSPART3
		{0.6f, 0.5f, -0.2f, 0, 2.0f, 1.0f, 180, 6},		// VIRUSPART4
		{0.6f, 0.4f, -0.2f, 0, 2.0f, 1.0f, 180, 6},		// VIRUSPART5
		{0.6f, 0.7f, -0.3f, 0, 2.0f, 1.0f, 180, 6},		// VIRUSPARTBLUE1
		{0.6f, 0.6f, -0.3f, 0, 2.0f, 1.0f, 180, 6},		// VIRUSPARTBLUE2
		{0.6f, 0.5f, -0.2f, 0, 2.0f, 1.0f, 180, 6},		// VIRUSPARTBLUE3
		{0.6f, 0.4f, -0.2f, 0, 2.0f, 1.0f, 180, 6},		// VIRUSPARTBLUE4
		{0.4f, 0.8f, -0.4f, 0, 3.0f, 1.0f, 180, 6},		// VIRUSPARTSHOCK1
		{0.4f, 0.6f, -0.3f, 0, 3.0f, 1.0f, 180, 6},		// VIRUSPARTSHOCK2
	};
	
	/**
	 * Lens flare templates: [0] viruses, stations and the boss, [1] coins. Their items are the
	 * FLARE_* rows of aBrisabexItems.
	 */
	public static LensFlare[] aLensFlareData;
	
	//=============================================================================
	// Colours and spawn data
	//=============================================================================
	
	/**
	 * Colour-match palette: red, green, blue and yellow. Pickup i carries colour i % 4.
	 */
	public static float[][] aColorMatch = {
		{1.0f, 0.23529f, 0.23529f, 1.0f},
		{0.23529f, 1.0f, 0.31372f, 1.0f},
		{0.27450f, 0.50980f, 1.0f, 1.0f},
		{1.0f, 0.90196f, 0.15686f, 1.0f}
	};
	
	public static float[] CVirusBlue = {0.39215f, 0.58823f, 1.0f, 1.0f};
	public static float[] CVirusBrown = {0.58823f, 0.39215f, 0.19607f, 1.0f};
	public static float[] CVirusDarkYellow = {0.78431f, 0.70588f, 0.15686f, 1.0f};
	public static float[] CVirusGreen = {0.39215f, 0.86274f, 0.27450f, 1.0f};
	public static float[] CVirusRed = {0.94117f, 0.27450f, 0.23529f, 1.0f};
	
	/**
	 * World spawn points, stored negated (the users negate them back). They lie on a spiral of
	 * golden-angle steps inside the 256 unit game area; the coin points also serve the coins
	 * minigame.
	 */
	public static float[][] aColorMatchData = SpiralPoints(16, 30.0f, 90.0f, 0.0f);
	public static float[][] aRecycleStationData = SpiralPoints(16, 35.0f, 80.0f, 1.0f);
	public static float[][] aDeadCellData = SpiralPoints(64, 20.0f, 110.0f, 2.0f);
	public static float[][] aCoinsData = SpiralPoints(CMAXCOINS, 25.0f, 90.0f, 3.0f);
	private static float[][] aTissueCellData = SpiralPoints(CMAXTISSUECELL, 15.0f, 170.0f, 4.0f);
	private static float[][] aVirusStationData = {{-60.0f, 35.0f}, {65.0f, -40.0f}, {-45.0f, -70.0f}, {70.0f, 60.0f}};
	
	/**
	 * Satellites of a virus: row parts-1 holds parts unit offsets spread evenly round the body.
	 */
	public static float[][][] aVirusFormation = VirusFormation(6);
	
	/**
	 * Frame offsets from BRISABEX_ITEM_VIRUSPROJECTILE1 for animidx 0..5.
	 */
	public static int[] aProjectileAnim = {0, 1, 2, 3, 2, 1};
	
	/**
	 * Spawn table of the current level: 100 FLUVIRUSTYPE (or space item size) entries, -1 for a
	 * roll that spawns nothing. LevelGenerateVirusProbability fills it from the level's mix.
	 */
	public static int[] LevelProbabilityVirusType = new int[100];
	
	/**
	 * Virus mixes, weights out of 100 for FluVirus types 0..12. The rest of the 100 spawns nothing,
	 * which keeps the early levels thin. Mixes 7 and 8 are space mixes of asteroid sizes 0..3.
	 */
	private static final int[][] aVirusMix = {
		//small, medium, large, xlarge, xxlarge, large fire, xlarge fire, swallower, shocker, airbubble, mutator, mucus, carrier
		{35, 10,  0,  0, 0,  0,  0,  0,  0,  0,  0,  0,  0},	// 0 tutorial
		{35, 20,  3,  0, 0,  0,  0,  0,  0,  2,  0,  0,  0},	// 1
		{30, 20, 10,  2, 0,  3,  0,  0,  0,  5,  0,  0,  0},	// 2
		{28, 20, 12,  5, 0,  5,  2,  3,  0,  5,  0,  0,  0},	// 3
		{24, 20, 12,  6, 0,  5,  4,  4,  4,  3,  3,  0,  0},	// 4
		{22, 18, 12,  7, 0,  6,  5,  5,  4,  4,  3,  2,  2},	// 5
		{18, 18, 13,  8, 0,  7,  7,  5,  5,  4,  5,  3,  2},	// 6
		{35, 15,  8,  2, 0,  0,  0,  0,  0,  0,  0,  0,  0},	// 7 space
		{30, 25, 15, 10, 0,  0,  0,  0,  0,  0,  0,  0,  0},	// 8 space
		{80, 20,  0,  0, 0,  0,  0,  0,  0,  0,  0,  0,  0},	// 9 mini pong
		{25, 15,  5,  0, 0,  3,  0,  0,  0,  2,  0,  0,  0},	// 10 final boss
		{30, 25, 10,  3, 0,  3,  0,  3,  3,  3,  0,  0,  0},	// 11 coins minigame
		{40, 30, 20, 10, 0,  0,  0,  0,  0,  0,  0,  0,  0}	// 12 slice minigame
	};
	
	//=============================================================================
	// Sounds (SoundPool slots, all below 105). Slot 1 is the engine's screenshot sound and 28 its
	// keypad click, which is also the menu select sound.
	//=============================================================================
	public static int SOUND_MENU_BACK = 0;
	public static int SOUND_MENU_HINT = 2;
	public static int SOUND_SPAWN_VIRUS = 3;
	public static int SOUND_MENU_GAMEOVER = 4;
	public static int SOUND_MENU_GOAL = 5;
	public static int SOUND_MENU_PICKDEADCELL = 6;
	public static int SOUND_MENU_PICKDEADCELLRECYCLE = 7;
	public static int SOUND_PLAYER_COINS = 8;
	public static int SOUND_PLAYER_COMBO1 = 9;
	public static int SOUND_PLAYER_COMBO2 = 10;
	public static int SOUND_PLAYER_ELECTRICSHOCK = 11;
	public static int SOUND_PLAYER_GAGGING1 = 12;			// 12..14
	public static int SOUND_VIRUS_GRUNT_CRUNCH = 15;
	public static int SOUND_VIRUS_GRUNT_ELECTRIC = 16;
	public static int SOUND_VIRUS_GRUNT_LARGE = 17;
	public static int SOUND_VIRUS_GRUNT_LARGEX = 18;
	public static int SOUND_VIRUS_GRUNT_LARGEXXL = 19;
	public static int SOUND_VIRUS_GRUNT_MEDIUM = 20;
	public static int SOUND_VIRUS_GRUNT_PUFFY = 21;
	public static int SOUND_VIRUS_GRUNT_SMALL = 22;
	public static int SOUND_INTRO_ZOOMIN = 23;
	public static int SOUND_INTRO_ZOOMOUT = 24;
	public static int SOUND_VIRUS_LAUGH1 = 25;
	public static int SOUND_VIRUS_LAUGH2 = 26;
	public static int SOUND_VIRUS_LAUGH3 = 27;
	public static int SOUND_MENU_SELECT = 28;
	public static int SOUND_ITEM_AMMO = 29;
	public static int SOUND_ITEM_ARMOR = 30;
	public static int SOUND_ITEM_COLORMATCH = 31;
	public static int SOUND_ITEM_DNA = 32;
	public static int SOUND_ITEM_MAGNET = 33;
	public static int SOUND_ITEM_HEALTH = 34;
	public static int SOUND_ITEM_TIME = 35;
	public static int SOUND_VIRUS_SCREAM1 = 36;				// 36..45
	public static int SOUND_VIRUS_SCREAM11 = 46;			// 46..49
	public static int SOUND_PLAYER_SLICE1 = 50;				// 50..52
	public static int SOUND_SPLASH_HIT = 53;
	public static int SOUND_VIRUS_BIG_POP = 54;
	public static int SOUND_ITEM_SPACE_BIGPOP = 55;
	public static int SOUND_BOMBER_FIRE = 56;
	public static int SOUND_PROJECTILE_BOMBER_HIT = 57;
	public static int SOUND_PLAYER_COUGH_LOW = 58;
	public static int SOUND_PLAYER_ELECTRIC = 59;
	public static int SOUND_PLAYER_GODDAMN = 60;
	public static int SOUND_PLAYER_BLAST = 61;
	public static int SOUND_PLAYER_BREATING = 62;
	public static int SOUND_PLAYER_BUBBLE = 63;
	public static int SOUND_PLAYER_COUGH = 64;
	public static int SOUND_PLAYER_DAMAGE = 65;
	public static int SOUND_PLAYER_HIT = 66;
	public static int SOUND_PLAYER_NANOLASER = 67;
	public static int SOUND_PLAYER_NANOSHOTGUN = 68;
	public static int SOUND_PLAYER_NANOPART = 69;
	public static int SOUND_PLAYER_NEGATIVERNA = 70;
	public static int SOUND_PLAYER_NEGATIVERNAEND = 71;
	public static int SOUND_PLAYER_OOOH = 72;
	public static int SOUND_PLAYER_PICKUPAMMO = 73;
	public static int SOUND_PLAYER_PICKUPAUTOAIM = 74;
	public static int SOUND_PLAYER_PICKUPSTEROIDS = 75;
	public static int SOUND_PLAYER_PISTOL = 76;
	public static int SOUND_PLAYER_PLAYERBOT = 77;
	public static int SOUND_PLAYER_REGENERATION = 78;
	public static int SOUND_PLAYER_SHOTGUN = 79;
	public static int SOUND_PLAYER_SNEEZE = 80;
	public static int SOUND_ITEM_SPACE_LASER = 81;
	public static int SOUND_PLAYER_SPIT = 82;
	public static int SOUND_PLAYER_SUCK = 83;
	public static int SOUND_PLAYER_TRANSFORM = 84;
	public static int SOUND_PLAYER_TRANSFORMBACK = 85;
	public static int SOUND_PLAYER_WEAPONPICKUP1 = 86;
	public static int SOUND_PLAYER_WEAPONPICKUP2 = 87;
	public static int SOUND_PLAYER_WEAPONPICKUP3 = 88;
	public static int SOUND_PLAYER_PLAYERBOTSPIT = 89;
	public static int SOUND_ITEM_SPACE_POP = 90;
	public static int SOUND_PROJECTILE_HIT = 91;
	public static int SOUND_RIC1 = 92;						// 92..94
	public static int SOUND_RIPPER_FIRE = 95;
	public static int SOUND_VIRUS_FIRE = 96;
	public static int SOUND_VIRUS_POP = 97;
	public static int SOUND_VIRUS_POP_SLICE = 98;
	public static int SOUND_VIRUS_STATION_BOUNCE = 99;
	public static int SOUND_VIRUS_STATION_BUBBLE = 100;
	
	/**
	 * Slot and raw resource of every sound, loaded in this order.
	 */
	private static final int[][] aSoundResource = {
		{SOUND_MENU_BACK, R.raw.menu_tock}, {SlyRender.SYSTEM_SOUND_CAMERA, R.raw.system_camera},
		{SOUND_MENU_HINT, R.raw.menu_bump}, {SOUND_SPAWN_VIRUS, R.raw.menu_ball},
		{SOUND_MENU_GAMEOVER, R.raw.menu_gameover}, {SOUND_MENU_GOAL, R.raw.menu_goal},
		{SOUND_MENU_PICKDEADCELL, R.raw.brisabex_player_deadcell},
		{SOUND_MENU_PICKDEADCELLRECYCLE, R.raw.brisabex_player_deadcell_recycle}, {SOUND_PLAYER_COINS, R.raw.coin},
		{SOUND_PLAYER_COMBO1, R.raw.combo1}, {SOUND_PLAYER_COMBO2, R.raw.combo2},
		{SOUND_PLAYER_ELECTRICSHOCK, R.raw.electricshock}, {SOUND_PLAYER_GAGGING1, R.raw.gagging1},
		{SOUND_PLAYER_GAGGING1+1, R.raw.gagging2}, {SOUND_PLAYER_GAGGING1+2, R.raw.gagging3},
		{SOUND_VIRUS_GRUNT_CRUNCH, R.raw.grunts_crunch}, {SOUND_VIRUS_GRUNT_ELECTRIC, R.raw.grunts_electric},
		{SOUND_VIRUS_GRUNT_LARGE, R.raw.grunts_large}, {SOUND_VIRUS_GRUNT_LARGEX, R.raw.grunts_largex},
		{SOUND_VIRUS_GRUNT_LARGEXXL, R.raw.grunts_largexxl}, {SOUND_VIRUS_GRUNT_MEDIUM, R.raw.grunts_medium},
		{SOUND_VIRUS_GRUNT_PUFFY, R.raw.grunts_puffy}, {SOUND_VIRUS_GRUNT_SMALL, R.raw.grunts_small},
		{SOUND_INTRO_ZOOMIN, R.raw.introzoomin}, {SOUND_INTRO_ZOOMOUT, R.raw.introzoomout},
		{SOUND_VIRUS_LAUGH1, R.raw.laugh1}, {SOUND_VIRUS_LAUGH2, R.raw.laugh2}, {SOUND_VIRUS_LAUGH3, R.raw.laugh3},
		{SOUND_MENU_SELECT, R.raw.menu_tick}, {SOUND_ITEM_AMMO, R.raw.player_ammo_item},
		{SOUND_ITEM_ARMOR, R.raw.player_armor_item}, {SOUND_ITEM_COLORMATCH, R.raw.player_color_match},
		{SOUND_ITEM_DNA, R.raw.player_dna_item}, {SOUND_ITEM_MAGNET, R.raw.player_magnet_item},
		{SOUND_ITEM_HEALTH, R.raw.player_suck_item}, {SOUND_ITEM_TIME, R.raw.player_time_item},
		{SOUND_VIRUS_SCREAM1, R.raw.scream1}, {SOUND_VIRUS_SCREAM1+1, R.raw.scream2},
		{SOUND_VIRUS_SCREAM1+2, R.raw.scream3}, {SOUND_VIRUS_SCREAM1+3, R.raw.scream4},
		{SOUND_VIRUS_SCREAM1+4, R.raw.scream5}, {SOUND_VIRUS_SCREAM1+5, R.raw.scream6},
		{SOUND_VIRUS_SCREAM1+6, R.raw.scream7}, {SOUND_VIRUS_SCREAM1+7, R.raw.scream8},
		{SOUND_VIRUS_SCREAM1+8, R.raw.scream9}, {SOUND_VIRUS_SCREAM1+9, R.raw.scream10},
		{SOUND_VIRUS_SCREAM11, R.raw.scream11}, {SOUND_VIRUS_SCREAM11+1, R.raw.scream12},
		{SOUND_VIRUS_SCREAM11+2, R.raw.scream13}, {SOUND_VIRUS_SCREAM11+3, R.raw.scream14},
		{SOUND_PLAYER_SLICE1, R.raw.slice1}, {SOUND_PLAYER_SLICE1+1, R.raw.slice2},
		{SOUND_PLAYER_SLICE1+2, R.raw.slice3}, {SOUND_SPLASH_HIT, R.raw.splash},
		{SOUND_VIRUS_BIG_POP, R.raw.brisabex_big_pop}, {SOUND_ITEM_SPACE_BIGPOP, R.raw.brisabex_big_pop_space},
		{SOUND_BOMBER_FIRE, R.raw.brisabex_bomber_fire}, {SOUND_PROJECTILE_BOMBER_HIT, R.raw.brisabex_bomber_hit},
		{SOUND_PLAYER_COUGH_LOW, R.raw.brisabex_cough_low}, {SOUND_PLAYER_ELECTRIC, R.raw.brisabex_electrecute},
		{SOUND_PLAYER_GODDAMN, R.raw.brisabex_goddamnit}, {SOUND_PLAYER_BLAST, R.raw.brisabex_player_blast},
		{SOUND_PLAYER_BREATING, R.raw.brisabex_player_breathing},
		{SOUND_PLAYER_BUBBLE, R.raw.brisabex_player_bubble}, {SOUND_PLAYER_COUGH, R.raw.brisabex_player_cough1},
		{SOUND_PLAYER_DAMAGE, R.raw.brisabex_player_damage}, {SOUND_PLAYER_HIT, R.raw.brisabex_player_hit},
		{SOUND_PLAYER_NANOLASER, R.raw.brisabex_player_nanolaser},
		{SOUND_PLAYER_NANOSHOTGUN, R.raw.brisabex_player_nanolaser_shotgun},
		{SOUND_PLAYER_NANOPART, R.raw.brisabex_player_nanopart},
		{SOUND_PLAYER_NEGATIVERNA, R.raw.brisabex_player_negativerna},
		{SOUND_PLAYER_NEGATIVERNAEND, R.raw.brisabex_player_negativernaend},
		{SOUND_PLAYER_OOOH, R.raw.brisabex_player_ooooh},
		{SOUND_PLAYER_PICKUPAMMO, R.raw.brisabex_player_pickup_ammo},
		{SOUND_PLAYER_PICKUPAUTOAIM, R.raw.brisabex_player_pickup_autoaim},
		{SOUND_PLAYER_PICKUPSTEROIDS, R.raw.brisabex_player_pickup_steroids},
		{SOUND_PLAYER_PISTOL, R.raw.brisabex_player_pistol},
		{SOUND_PLAYER_PLAYERBOT, R.raw.brisabex_player_playerbot},
		{SOUND_PLAYER_REGENERATION, R.raw.brisabex_player_regeneration},
		{SOUND_PLAYER_SHOTGUN, R.raw.brisabex_player_shotgun}, {SOUND_PLAYER_SNEEZE, R.raw.brisabex_player_sneeze},
		{SOUND_ITEM_SPACE_LASER, R.raw.brisabex_player_spacelaser},
		{SOUND_PLAYER_SPIT, R.raw.brisabex_player_spit}, {SOUND_PLAYER_SUCK, R.raw.brisabex_player_suck},
		{SOUND_PLAYER_TRANSFORM, R.raw.brisabex_player_transform},
		{SOUND_PLAYER_TRANSFORMBACK, R.raw.brisabex_player_transformback},
		{SOUND_PLAYER_WEAPONPICKUP1, R.raw.brisabex_player_weapon_pickup},
		{SOUND_PLAYER_WEAPONPICKUP2, R.raw.brisabex_player_weapon_pickup2},
		{SOUND_PLAYER_WEAPONPICKUP3, R.raw.brisabex_player_weapon_pickup3},
		{SOUND_PLAYER_PLAYERBOTSPIT, R.raw.brisabex_playerbot_spit},
		{SOUND_ITEM_SPACE_POP, R.raw.brisabex_pop_space}, {SOUND_PROJECTILE_HIT, R.raw.brisabex_projectile_hit},
		{SOUND_RIC1, R.raw.brisabex_ric1}, {SOUND_RIC1+1, R.raw.brisabex_ric2},
		{SOUND_RIC1+2, R.raw.brisabex_ric3}, {SOUND_RIPPER_FIRE, R.raw.brisabex_ripper_fire},
		{SOUND_VIRUS_FIRE, R.raw.brisabex_virus_fire}, {SOUND_VIRUS_POP, R.raw.brisabex_virus_pop},
		{SOUND_VIRUS_POP_SLICE, R.raw.brisabex_virus_pop},
		{SOUND_VIRUS_STATION_BOUNCE, R.raw.virus_station_bounce},
		{SOUND_VIRUS_STATION_BUBBLE, R.raw.virus_station_bubble}
	};
	
	/**
	 * Music slots: 0 the menu and story music, then the level tracks that LEVEL_VIRUS_MUSICIDX
	 * picks (1 and 2 micro levels, 3 space, 4 the final boss, 5 mini pong).
	 */
	public static int MUSIC_TRACK0 = 0;
	private static final int[] aMusicResource = {R.raw.menu, R.raw.music3f, R.raw.mymusic3, R.raw.track4, R.raw.microbot, R.raw.inter};
	public static int AMBIENT_TRACK0 = 0;
	
	//=============================================================================
	// Textures
	//=============================================================================
	private static final int TEXTURE_ITEMS = 40;
	private static final int TEXTURE_SPACE = 18;
	/**
	 * Slot and raw resource of every texture the manager loads. The backgrounds are kept in slots
	 * 44..59 and shown by giving slot 2 (drawn every frame) their GL name.
	 */
	private static final int[][] aTextureResource = {
		{TEXTURE_ITEMS, R.raw.brisabex_items}, {4, R.raw.brisabex_layout},
		{5, R.raw.brisabex_title}, {9, R.raw.brisabex_background_tissue}, {TEXTURE_SPACE, R.raw.spacebackground},
		{41, R.raw.transition}, {42, R.raw.brisabex_blood_vessel}, {43, R.raw.gameprogressmap}
	};
	private static final int TEXTURE_TRANSITION = 41;
	private static final int TEXTURE_BACKGROUND_FIRST = 44;
	private static final int[] aBackgroundResource = {
		R.raw.brisabex_background, R.raw.brisabex_background_2, R.raw.brisabex_background_3, R.raw.brisabex_background_4,
		R.raw.brisabex_background_5, R.raw.brisabex_background_6, R.raw.brisabex_background_7, R.raw.brisabex_background_8,
		R.raw.brisabex_background_9, R.raw.brisabex_background_10, R.raw.brisabex_background_11, R.raw.brisabex_background_12,
		R.raw.brisabex_background_13, R.raw.brisabex_background_14, R.raw.brisabex_background_15, R.raw.brisabex_background_dark
	};
	/**
	 * Index into aBackgroundResource for the dark levels; the other levels cycle 1..14 and the
	 * menus and minigames use 0.
	 */
	private static final int BACKGROUND_DARK = 15;
	/**
	 * Past the end of aBackgroundResource: the space levels show the star field of slot 18.
	 */
	private static final int BACKGROUND_SPACE = 16;
	
	//=============================================================================
	// Levels
	//=============================================================================
	
	/**
	 * Levels 0..LEVEL_MAX_LEVELCOUNT-1 are played in order; LevelUp wraps to 0 with the next
	 * levelloop after the last one. aLevelData has two more rows, for the minigames: 74 virus
	 * slice and 75 virus coins (they set PlayerStatus.level to these).
	 */
	public static int LEVEL_MAX_LEVELCOUNT = 74;
	
	// Columns of aLevelData, read through GetLevelFactor.
	public static int LEVEL_NEXT_COUNT = 0;
	public static int LEVEL_VIRUS_GAMEPLAYTYPE = 1;
	public static int LEVEL_VIRUS_RESISTANCE = 2;
	public static int LEVEL_VIRUS_MOVESPEED = 3;
	public static int LEVEL_VIRUS_SPAWNTIME = 4;
	public static int LEVEL_VIRUS_DAMAGE = 5;
	public static int LEVEL_VIRUS_XXLARGE = 6;
	public static int LEVEL_VIRUS_MINIPONG = 7;
	public static int LEVEL_VIRUS_OBSTACLES = 8;
	public static int LEVEL_VIRUS_VESSEL = 9;
	public static int LEVEL_VIRUS_VESSELBOSS = 10;
	public static int LEVEL_VIRUS_TISSUECELLS = 11;
	public static int LEVEL_VIRUS_LIGHT = 12;
	public static int LEVEL_VIRUS_COLORMATCH = 13;
	public static int LEVEL_VIRUS_SPAWNDEADCELLS = 14;
	public static int LEVEL_VIRUS_SPAWNNANOPARTS = 15;
	public static int LEVEL_VIRUS_STATIONS = 16;
	public static int LEVEL_VIRUS_BIGBOSS = 17;
	public static int LEVEL_VIRUS_MAXCOINS = 18;
	public static int LEVEL_VIRUS_MUSICIDX = 19;
	private static final int LEVEL_VIRUS_MIX = 20;
	
	/**
	 * One row per level. NEXT objectives to finish (a divisor, never 0), TYPE 1 space, RES virus
	 * health, MOVE virus speed, SPAWN respawn delay, DMG damage to the player (all multipliers),
	 * XXL an XXLARGE virus every 100*XXL objectives, PONG mini pong with PONG-1 mucus emitters, OBST
	 * obstacles (2 from the other side), VESSEL 1 vessel, 2 vessel with obstacles, VBOSS vessel
	 * boss depth, TISSUE tissue cell sprite, LIGHT dark level, COLOR colour match, DEAD 1 dead cells
	 * and recycling, 2 dead cells as objective, NANO nano particles, STATIONS virus stations (the
	 * objective), BOSS final boss, COINS coins to find, MUSIC music slot, MIX row of aVirusMix.
	 */
	private static final float[][] aLevelData = {
		//NEXT, TYPE, RES, MOVE, SPAWN, DMG, XXL, PONG, OBST, VESSEL, VBOSS, TISSUE, LIGHT, COLOR, DEAD, NANO, STATIONS, BOSS, COINS, MUSIC, MIX
		{5, 0, 1, 0.7f, 0.35f, 0.75f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0},	// 0 tutorial
		{8, 0, 1.02f, 0.7f, 0.347f, 0.75f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0},	// 1 tutorial
		{10, 0, 1.04f, 0.7f, 0.345f, 0.75f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1},	// 2 tutorial
		{12, 0, 1.06f, 0.82f, 0.342f, 1.03f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 1},	// 3 micro
		{12, 0, 1.08f, 0.83f, 0.34f, 1.04f, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 9},	// 4 mini pong
		{15, 0, 1.1f, 0.84f, 0.337f, 1.05f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 2, 2},	// 5 micro
		{15, 1, 1.12f, 0.85f, 0.335f, 1.06f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 7},	// 6 space
		{20, 1, 1.14f, 0.86f, 0.332f, 1.07f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 7},	// 7 space
		{15, 0, 1.16f, 0.86f, 0.33f, 1.08f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 3, 1, 2},	// 8 micro
		{18, 0, 1.18f, 0.87f, 0.327f, 1.09f, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 3, 2, 2},	// 9 obstacles
		{18, 0, 1.2f, 0.88f, 0.325f, 1.1f, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 3, 1, 2},	// 10 dead cells
		{8, 0, 1.22f, 0.89f, 0.322f, 1.11f, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 0, 0, 3, 2, 2},	// 11 recycle objective
		{20, 0, 1.24f, 0.9f, 0.32f, 1.12f, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2},	// 12 vessel
		{20, 0, 1.26f, 0.9f, 0.318f, 1.13f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 3, 2, 3},	// 13 tissue
		{18, 0, 1.28f, 0.91f, 0.315f, 1.14f, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 3, 1, 3},	// 14 dark
		{24, 0, 1.3f, 0.92f, 0.312f, 1.15f, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 9},	// 15 mini pong
		{20, 0, 1.32f, 0.93f, 0.31f, 1.16f, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 3, 1, 3},	// 16 colour match
		{1, 0, 1.34f, 0.94f, 0.307f, 1.17f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 3, 2, 3},	// 17 stations
		{25, 0, 1.36f, 0.94f, 0.305f, 1.18f, 0.1f, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 3, 1, 3},	// 18 xxlarge
		{45, 0, 1.38f, 0.95f, 0.302f, 1.19f, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3},	// 19 vessel + obstacles
		{25, 1, 1.4f, 0.96f, 0.3f, 1.2f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 7},	// 20 space
		{30, 1, 1.42f, 0.97f, 0.297f, 1.21f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 8},	// 21 space
		{25, 0, 1.44f, 0.98f, 0.295f, 1.22f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 3, 1, 4},	// 22 micro
		{50, 0, 1.46f, 0.98f, 0.292f, 1.23f, 0, 0, 0, 2, 0.5f, 0, 0, 0, 0, 0, 0, 0, 0, 2, 4},	// 23 vessel + boss
		{25, 0, 1.48f, 0.99f, 0.29f, 1.24f, 0, 0, 0, 0, 0, 2, 1, 0, 0, 1, 0, 0, 3, 1, 4},	// 24 tissue, dark
		{10, 0, 1.5f, 1, 0.287f, 1.25f, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 0, 0, 3, 2, 4},	// 25 recycle objective
		{2, 0, 1.52f, 1.01f, 0.285f, 1.26f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 0, 3, 1, 4},	// 26 stations
		{25, 0, 1.54f, 1.02f, 0.282f, 1.27f, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 0, 3, 2, 4},	// 27 tissue, colour match
		{30, 0, 1.56f, 1.02f, 0.28f, 1.28f, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 9},	// 28 mini pong
		{30, 0, 1.58f, 1.03f, 0.277f, 1.29f, 0, 0, 2, 0, 0, 0, 0, 0, 0, 1, 0, 0, 3, 2, 4},	// 29 obstacles
		{30, 0, 1.6f, 1.04f, 0.275f, 1.3f, 0.08f, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 3, 1, 5},	// 30 xxlarge
		{30, 1, 1.62f, 1.05f, 0.272f, 1.31f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 8},	// 31 space
		{35, 1, 1.64f, 1.06f, 0.27f, 1.32f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 8},	// 32 space
		{30, 0, 1.66f, 1.06f, 0.267f, 1.33f, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 5},	// 33 vessel
		{30, 0, 1.68f, 1.07f, 0.265f, 1.34f, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 0, 3, 1, 5},	// 34 dark, dead cells
		{3, 0, 1.7f, 1.08f, 0.262f, 1.35f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 3, 0, 3, 2, 5},	// 35 stations
		{35, 0, 1.72f, 1.09f, 0.26f, 1.36f, 0, 0, 0, 0, 0, 2, 0, 0, 0, 1, 0, 0, 3, 1, 5},	// 36 tissue
		{30, 0, 1.74f, 1.1f, 0.257f, 1.37f, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 3, 2, 5},	// 37 colour match
		{60, 0, 1.76f, 1.1f, 0.255f, 1.38f, 0, 0, 0, 2, 0.75f, 0, 0, 0, 0, 0, 0, 0, 0, 1, 5},	// 38 vessel + boss
		{36, 0, 1.78f, 1.11f, 0.252f, 1.39f, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 9},	// 39 mini pong
		{35, 0, 1.8f, 1.12f, 0.25f, 1.4f, 0.06f, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 3, 1, 5},	// 40 xxlarge
		{12, 0, 1.82f, 1.13f, 0.247f, 1.41f, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 0, 0, 3, 2, 5},	// 41 recycle objective
		{35, 0, 1.84f, 1.14f, 0.245f, 1.42f, 0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 0, 3, 1, 6},	// 42 obstacles, dark
		{35, 1, 1.86f, 1.14f, 0.242f, 1.43f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 8},	// 43 space
		{40, 1, 1.88f, 1.15f, 0.24f, 1.44f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 8},	// 44 space
		{35, 0, 1.9f, 1.16f, 0.237f, 1.45f, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 0, 3, 2, 6},	// 45 tissue, colour match
		{3, 0, 1.92f, 1.17f, 0.235f, 1.46f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 3, 0, 3, 1, 6},	// 46 stations
		{35, 0, 1.94f, 1.18f, 0.232f, 1.47f, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6},	// 47 vessel
		{40, 0, 1.96f, 1.18f, 0.23f, 1.48f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 3, 1, 6},	// 48 micro
		{40, 0, 1.98f, 1.19f, 0.227f, 1.49f, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 3, 2, 6},	// 49 dark
		{40, 0, 2, 1.2f, 0.225f, 1.5f, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 9},	// 50 mini pong
		{60, 0, 2.02f, 1.21f, 0.222f, 1.51f, 0, 0, 0, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 2, 6},	// 51 vessel + boss
		{2, 0, 2.04f, 1.22f, 0.22f, 1.52f, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 0, 3, 1, 6},	// 52 dead cells, stations
		{40, 0, 2.06f, 1.22f, 0.217f, 1.53f, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 3, 2, 6},	// 53 colour match
		{45, 0, 2.08f, 1.23f, 0.215f, 1.54f, 0.05f, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 3, 1, 6},	// 54 xxlarge
		{40, 1, 2.1f, 1.24f, 0.212f, 1.55f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 8},	// 55 space
		{45, 1, 2.12f, 1.25f, 0.21f, 1.56f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 8},	// 56 space
		{45, 0, 2.14f, 1.26f, 0.207f, 1.57f, 0, 0, 2, 0, 0, 0, 0, 0, 0, 1, 0, 0, 3, 2, 6},	// 57 obstacles
		{45, 0, 2.16f, 1.26f, 0.205f, 1.58f, 0, 0, 0, 0, 0, 2, 1, 0, 0, 1, 0, 0, 3, 1, 6},	// 58 tissue, dark
		{15, 0, 2.18f, 1.27f, 0.202f, 1.59f, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 0, 0, 3, 2, 6},	// 59 recycle objective
		{4, 0, 2.2f, 1.28f, 0.2f, 1.6f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 4, 0, 3, 1, 6},	// 60 stations
		{48, 0, 2.22f, 1.29f, 0.197f, 1.61f, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 9},	// 61 mini pong
		{60, 0, 2.24f, 1.3f, 0.195f, 1.62f, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 6},	// 62 vessel + obstacles
		{45, 0, 2.26f, 1.3f, 0.192f, 1.63f, 0, 0, 0, 0, 0, 0, 1, 1, 0, 1, 0, 0, 3, 2, 6},	// 63 dark, colour match
		{50, 0, 2.28f, 1.31f, 0.19f, 1.64f, 0.04f, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 3, 1, 6},	// 64 xxlarge
		{50, 1, 2.3f, 1.32f, 0.187f, 1.65f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 8},	// 65 space
		{50, 1, 2.32f, 1.33f, 0.185f, 1.66f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 8},	// 66 space
		{50, 0, 2.34f, 1.34f, 0.182f, 1.67f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 3, 2, 6},	// 67 tissue
		{70, 0, 2.36f, 1.34f, 0.18f, 1.68f, 0, 0, 0, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 6},	// 68 vessel + boss
		{4, 0, 2.38f, 1.35f, 0.177f, 1.69f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 4, 0, 3, 2, 6},	// 69 stations
		{18, 0, 2.4f, 1.36f, 0.175f, 1.7f, 0, 0, 0, 0, 0, 0, 0, 0, 2, 1, 0, 0, 3, 1, 6},	// 70 recycle objective
		{50, 0, 2.42f, 1.37f, 0.172f, 1.71f, 0, 0, 2, 0, 0, 0, 0, 1, 0, 1, 0, 0, 3, 2, 6},	// 71 obstacles, colour match
		{55, 0, 2.44f, 1.38f, 0.17f, 1.72f, 0.03f, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 3, 1, 6},	// 72 xxlarge
		{4, 0, 2.46f, 1.38f, 0.167f, 1.73f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 4, 10},	// 73 final boss
		{100, 0, 1.4f, 0.96f, 0.3f, 1.2f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 12},	// 74 virus slice minigame
		{100, 0, 1.4f, 0.96f, 0.3f, 1.2f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 2, 11},	// 75 virus coins minigame
	};
	
	/**
	 * Power-up button k (ring order: push, speed, bots, force field, killer blast, regenerate)
	 * appears from this level on, with its hint.
	 */
	private static final int[] aPowerUpLevel = {2, 5, 8, 13, 16, 22};
	
	//=============================================================================
	// Frame bookkeeping
	//=============================================================================
	
	/**
	 * Level whose world StartLevel last set up; -1 sets it up again on the next play frame.
	 */
	private static int activelevel = -1;
	/**
	 * GamePlayType the world was last built for (0, 1 or 4); -1 after a reset.
	 */
	private static int activegameplaytype = -1;
	private static boolean welldoneactive = false;
	private static int lastgameplayactive = 0;
	/**
	 * Background of the level (or minigame) being played.
	 */
	private static int levelbackground = 1;
	/**
	 * Set by OnShake on the UI thread, handled by the next update on the GL thread.
	 */
	private static volatile boolean shakerequest = false;
	private static float colormatchtime = 0.0f;
	private static float[] TempDir = {0, 0, 0, 0};
	
	/**
	 * Queues the space and micro transitions into UI layer 2: BrisabexTransition draws through
	 * the canvas, which needs the 2D pass the UI layers are drawn in.
	 */
	private static class TransitionRender extends RenderObject {
		TransitionRender(SlyRender pR, int layer) {
			super(pR, layer);
			objectid = 7700770;
		}
		
		@Override
		public void OnRender() {
			TransToSpace.Render();
			TransToMicro.Render();
		}
	}
	
	/**
	 * Runs inside new ManagerManager(), before CameraManager exists and before
	 * SlyNgineMain.pManagerMng is set, so everything is built in InitializeManager instead.
	 */
	public BrisabexGameManager() {
		activelevel = -1;
		activegameplaytype = -1;
	}
	
	//=============================================================================
	// Start
	//=============================================================================
	
	/**
	 * Loader thread, while SlyRender.LOADING is set: every texture load waits for one loading
	 * frame of the GL thread.
	 */
	@Override
	public void InitializeManager() {
		SlyRender pR = SlyRender.pSlyMain.pRender;
		SoundManager pSoundMng = SlyRender.pSlyMain.pResourceMng.pSoundMng;
		int a;
		
		// textures
		for (a = 0; a < aTextureResource.length; a++)
			LoadTexture(aTextureResource[a][0], aTextureResource[a][1]);
		for (a = 0; a < aBackgroundResource.length; a++)
			LoadTexture(TEXTURE_BACKGROUND_FIRST + a, aBackgroundResource[a]);
		SetBackground(0);
		
		// sounds, music and the ambient loop
		for (a = 0; a < aSoundResource.length; a++)
			pSoundMng.LoadSound(aSoundResource[a][0], aSoundResource[a][1]);
		for (a = 0; a < aMusicResource.length; a++)
			pSoundMng.LoadMusic(a, aMusicResource[a], 1.0f, true);
		pSoundMng.LoadAmbient(AMBIENT_TRACK0, R.raw.ambient, 1.0f, true);
		SlyRender.UpdateLoadProgress();
		
		// rectangles and templates; the player and the HUD cut their meshes from the same atlas
		InitializeTables();
		SlyRender.UpdateLoadProgress();
		
		// objects
		pPlayer = new BrisabexPlayer(pR, 5);
		
		pGameHUD = new BrisabexGameHUD();
		pGameHUD.Initialize(pPlayer);
		
		pAchievement = new BrisabexGameAchievement(pR, 1);
		pAchievement.pPlayer = pPlayer;
		pAchievement.pAchievementStatus.pPlayer = pPlayer;
		pWellDone = new BrisabexGameWellDone(pR, 2);
		
		pStoryBoard = new BrisabexGameStoryBoard();
		pStoryBoard.Initialize();
		
		pVirusIntro = new BrisabexVirusIntro(pR, 0);
		pVirusIntro.Initialize(1.0f);
		
		pMenuTiles = new BrisabexGameMenuTiles(pR, 1);
		pMenuTiles.Initialize();
		
		pVirusSlice = new BrisabexGameVirusSlice();
		pVirusSlice.Initialize();
		
		pVirusCoins = new BrisabexGameVirusCoins();
		pVirusCoins.Initialize();
		
		TransToSpace = new BrisabexTransition(8, 0, pR, 2);
		TransToSpace.Initialize();
		SetupTransition(TransToSpace, 1.0f);
		TransToMicro = new BrisabexTransition(8, 0, pR, 2);
		TransToMicro.Initialize();
		SetupTransition(TransToMicro, -1.0f);
		pTransitionRender = new TransitionRender(pR, 2);
		
		pFinalBoss = new BrisabexFinalBoss(pR, 5);
		pFinalBoss.Initialize(pPlayer);
		
		pMiniPong = new BrisabexMiniPong();
		pMiniPong.Initialize(pPlayer);
		
		pVessels = new BrisabexVessel(pR, 3);
		pVesselBoss = new BrisabexVesselBoss(pR, 5);
		
		pPlayerLight = new BrisabexPlayerLight(pR, 7);
		pPlayerLight.pPlayer = pPlayer;
		
		pTissue = new BrisabexTissue(pR, 3, true);
		pTissue.SetPlayer(pPlayer);
		
		InitializePools(pR);
		SlyRender.UpdateLoadProgress();
		
		// message box: a framed window sliding up from below the screen, two buttons
		Rectangle pWindowRect = new Rectangle(SlyRender.pGL, true);
		pWindowRect.SetUV4(BrisabexGameMenu.aMenuItemsUV[BrisabexGameMenu.MENU_SCREEN_ITEM], 512.0f, 1024.0f);
		Rectangle pButtonRect = new Rectangle(SlyRender.pGL, true);
		pButtonRect.SetUV4(BrisabexGameMenu.aMenuItemsUV[BrisabexGameMenu.MENU_BUTTON_ITEM], 512.0f, 1024.0f);
		Rectangle pButtonPressRect = new Rectangle(SlyRender.pGL, true);
		pButtonPressRect.SetUV4(BrisabexGameMenu.aMenuItemsUV[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM], 512.0f, 1024.0f);
		Rectangle pBackRect = new Rectangle(SlyRender.pGL, true);
		pBackRect.SetUV4(BrisabexGameMenu.aMenuItemsUV[BrisabexGameMenu.MENU_SCREEN_ITEM], 512.0f, 1024.0f);
		
		SlyRender.pSlyMain.pMsgBox.SetupWindow(SlyRender.Width*0.5f, -SlyRender.Height*0.5f, SlyRender.Width*0.5f, SlyRender.Height*0.5f, 
				480.0f*SlyRender.RefScaleWidth, 260.0f*SlyRender.RefScaleHeight, 1.0f, 31, pWindowRect, null);
		SlyRender.pSlyMain.pMsgBox.SetupContent(2.74509f, 0.0f, 26.0f, 0, "", pButtonRect, pButtonPressRect, pBackRect);
		SlyRender.pSlyMain.pMsgBox.SetupText(0.0f, 40.0f*SlyRender.RefScaleHeight);
		
		// menus
		pMenu = new BrisabexGameMenu();
		pMenu.MenuIntialize(SlyRender.context);
		
		// these read BrisabexGameMenu.aMenuItemsRectangle, built by MenuIntialize
		pAchievement.Initialize();
		pWellDone.Initialize();
		
		GameDetail();
		
		// language chosen on an earlier start; the intro then goes on to the profiles, not to the
		// language screen
		String lng = FileSystem.ReadTextFile(SlyRender.context, "lng.sly", SlyRender.pSlyMain.APP_DIR).trim();
		if (lng.length() > 0)
		{
			int idx = Integer.valueOf(lng);
			String language = null;
			switch (idx)
			{
				case 130: language = "ENGLISH"; break;
				case 131: language = "FRENCH"; break;
				case 132: language = "SPANISH"; break;
				case 133: language = "ITALIAN"; break;
				case 134: language = "GERMAN"; break;
				case 135: language = "SLOVENE"; break;
			}
			if (language != null)
			{
				Localization.ActivateLanguage(language);
				Localization.MenuIDX = idx;
				pMenu.OnLanguageChange();
				BrisabexGameMenu.pMenu.QueueMenuScreen(BrisabexGameMenu.MENUSCREEN_SAVEPROFILE);
			}
		}
		
		// intro logo screen
		pMenu.Activate(BrisabexGameMenu.MENUSCREEN_INTRO);
	}
	
	/**
	 * Loads a raw PNG into a texture slot (waits for a loading frame).
	 */
	private static void LoadTexture(int slot, int resource) {
		SlyRender.pSlyMain.pResourceMng.pTextureMng.LoadGLTexture(SlyRender.pGL, SlyRender.context.getResources().openRawResource(resource), slot);
		SlyRender.UpdateLoadProgress();
	}
	
	/**
	 * Builds the rectangles of every UV table, the particle and lens flare templates.
	 */
	private static void InitializeTables() {
		SlyRender pR = SlyRender.pSlyMain.pRender;
		int a;
		
		aBrisabexItems = CreateRectangles(aBrisabexItemsUV, false);
		aBrisabexVirusItems = CreateRectangles(aBrisabexVirusItemsUV, false);
		aBrisabexVirusExpressions = CreateRectangles(aBrisabexVirusExpressionsUV, false);
		aBrisabexParticlesItems = CreateRectangles(aBrisabexParticlesUV, false);
		aRedCellRectangle = CreateRectangles(aRedCellUV, false);
		aGameFontItems = CreateRectangles(aGameFontUV, false);
		aGameFontItemsProj = CreateRectangles(aGameFontUV, true);
		
		aBrisabexParticlesData = new Effect[aParticleTemplate.length];
		for (a = 0; a < aParticleTemplate.length; a++)
		{
			float[] t = aParticleTemplate[a];
			Effect pEffect = new Effect(pR, (int)t[7]);
			pEffect.InitializeEffect(t[0], t[1], t[2], t[3], t[4], t[5], t[6], aBrisabexParticlesItems[a]);
			pEffect.EffectTexture = TEXTURE_ITEMS;
			aBrisabexParticlesData[a] = pEffect;
		}
		
		// [0] a hot glow with rings and hexagons along the line to the camera, [1] a gold glint
		aLensFlareData = new LensFlare[2];
		aLensFlareData[0] = new LensFlare(pR, 7);
		aLensFlareData[0].InitializeFlareItem(0, BRISABEX_ITEM_FLARE_GLOW, 0.0f, 1.0f, 1.0f, 0.90196f, 0.70588f, 0.78431f, 1.0f);
		aLensFlareData[0].InitializeFlareItem(1, BRISABEX_ITEM_FLARE_STREAK, 0.0f, 2.0f, 1.0f, 0.78431f, 0.58823f, 0.39215f, 1.0f);
		aLensFlareData[0].InitializeFlareItem(2, BRISABEX_ITEM_FLARE_RING, -0.5f, 0.5f, 0.58823f, 0.78431f, 1.0f, 0.31372f, 1.0f);
		aLensFlareData[0].InitializeFlareItem(3, BRISABEX_ITEM_FLARE_HEX, -1.2f, 0.3f, 0.78431f, 1.0f, 0.58823f, 0.31372f, 1.0f);
		aLensFlareData[0].InitializeFlareItem(4, BRISABEX_ITEM_FLARE_HEX, -1.8f, 0.6f, 1.0f, 0.58823f, 0.78431f, 0.23529f, 1.0f);
		aLensFlareData[1] = new LensFlare(pR, 7);
		aLensFlareData[1].InitializeFlareItem(0, BRISABEX_ITEM_FLARE_GLOW, 0.0f, 0.6f, 1.0f, 0.90196f, 0.31372f, 0.86274f, 1.0f);
		aLensFlareData[1].InitializeFlareItem(1, BRISABEX_ITEM_FLARE_STREAK, 0.0f, 1.2f, 1.0f, 0.90196f, 0.47058f, 0.58823f, 1.0f);
		aLensFlareData[1].InitializeFlareItem(2, BRISABEX_ITEM_FLARE_RING, -0.6f, 0.3f, 1.0f, 0.84313f, 0.31372f, 0.31372f, 1.0f);
	}
	
	private static Rectangle[] CreateRectangles(float[][] aUV, boolean projected) {
		Rectangle[] aRect = new Rectangle[aUV.length];
		for (int a = 0; a < aUV.length; a++)
		{
			aRect[a] = new Rectangle(SlyRender.pGL, projected);
			aRect[a].SetUV4(aUV[a], TexResX, TexResY);
		}
		return aRect;
	}
	
	/**
	 * Eight sheets of the transition texture that grow from the centre one after another and
	 * fade in and out again, spinning one way into space and the other way back.
	 */
	private static void SetupTransition(BrisabexTransition pTransition, float spin) {
		Rectangle pRect = new Rectangle(SlyRender.pGL, true);
		pRect.SetUV4(new float[]{0, 0, 512, 512}, 512.0f, 512.0f);
		for (int a = 0; a < pTransition.objectcount; a++)
		{
			pTransition.GetObject(a).Setup(0.0f, 0.01f, SlyRender.BaseWidth*(1.0f + 0.15f*a), 
					0.0f, 0.0f, 0.85f, spin*(40.0f + 10.0f*a), 0.12f*a, 2.0f, true, TEXTURE_TRANSITION, pRect);
		}
	}
	
	private static void InitializePools(SlyRender pR) {
		int a;
		
		aFluVirus = new BrisabexFluVirus[CMAXFLUVIRUS];
		aVisibleVirus = new BrisabexFluVirus[CMAXFLUVIRUS];
		for (a = 0; a < CMAXFLUVIRUS; a++)
		{
			aFluVirus[a] = new BrisabexFluVirus(pR, 4, false);
			aFluVirus[a].SetPlayer(pPlayer);
			aFluVirus[a].index = a;
		}
		
		aProjectile = new BrisabexProjectile[CMAXPROJECTILE];
		for (a = 0; a < CMAXPROJECTILE; a++)
			aProjectile[a] = (BrisabexProjectile)Common(new BrisabexProjectile(pR, 5, false));
		
		aDNA = new BrisabexDNA[CMAXDNA];
		for (a = 0; a < CMAXDNA; a++)
			aDNA[a] = (BrisabexDNA)Common(new BrisabexDNA(pR, 5, false));
		
		aRNA = new BrisabexRNA[CMAXRNA];
		for (a = 0; a < CMAXRNA; a++)
			aRNA[a] = (BrisabexRNA)Common(new BrisabexRNA(pR, 5, false));
		
		aWeaponBox = new BrisabexWeaponBox[CMAXWEAPONBOX];
		for (a = 0; a < CMAXWEAPONBOX; a++)
			aWeaponBox[a] = (BrisabexWeaponBox)Common(new BrisabexWeaponBox(pR, 5, false));
		
		aSpaceItem = new BrisabexSpaceItem[CMAXSPACEITEM];
		for (a = 0; a < CMAXSPACEITEM; a++)
			aSpaceItem[a] = (BrisabexSpaceItem)Common(new BrisabexSpaceItem(pR, 5, false));
		
		aColorMatchPickup = new BrisabexColorMatchPickup[CMAXCOLORMATCH];
		for (a = 0; a < CMAXCOLORMATCH; a++)
		{
			aColorMatchPickup[a] = (BrisabexColorMatchPickup)Common(new BrisabexColorMatchPickup(pR, 5, false));
			aColorMatchPickup[a].colorIDX = a % aColorMatch.length;
		}
		
		aRedCellDead = new BrisabexRedCellDead[CMAXREDCELLSDEAD];
		for (a = 0; a < CMAXREDCELLSDEAD; a++)
			aRedCellDead[a] = (BrisabexRedCellDead)Common(new BrisabexRedCellDead(pR, 5, false));
		
		aRecycleStation = new BrisabexRecycleStation[CMAXRECYCLESTATION];
		for (a = 0; a < CMAXRECYCLESTATION; a++)
			aRecycleStation[a] = (BrisabexRecycleStation)Common(new BrisabexRecycleStation(pR, 4, false));
		
		aVirusStation = new BrisabexVirusStation[CMAXVIRUSSTATION];
		for (a = 0; a < CMAXVIRUSSTATION; a++)
		{
			aVirusStation[a] = (BrisabexVirusStation)Common(new BrisabexVirusStation(pR, 4, false));
			aVirusStation[a].index = a;
		}
		
		aObstacle = new BrisabexObstacle[CMAXOBSTACLE];
		for (a = 0; a < CMAXOBSTACLE; a++)
		{
			aObstacle[a] = new BrisabexObstacle(pR, 5);
			aObstacle[a].SetPlayer(pPlayer);
			aObstacle[a].index = a;
		}
		
		aVitamin = new BrisabexVitamin[CMAXVITAMIN];
		for (a = 0; a < CMAXVITAMIN; a++)
			aVitamin[a] = (BrisabexVitamin)Common(new BrisabexVitamin(pR, 5, false));
		
		aScore = new BrisabexScore[CMAXSCORES];
		for (a = 0; a < CMAXSCORES; a++)
			aScore[a] = (BrisabexScore)Common(new BrisabexScore(pR, 7, false));
		
		aPickup = new BrisabexPickup[CMAXPICKUPS];
		for (a = 0; a < CMAXPICKUPS; a++)
			aPickup[a] = (BrisabexPickup)Common(new BrisabexPickup(pR, 5, false));
		
		aCoins = new BrisabexCoins[CMAXCOINS];
		for (a = 0; a < CMAXCOINS; a++)
		{
			aCoins[a] = (BrisabexCoins)Common(new BrisabexCoins(pR, 5, false));
			aCoins[a].index = a;
		}
		
		aEffectPool = new Effect[CMAXEFFECTS];
		for (a = 0; a < CMAXEFFECTS; a++)
			aEffectPool[a] = new Effect(pR, 7);
		
		aLensFlare = new LensFlare[CMAXFLARE];
		for (a = 0; a < CMAXFLARE; a++)
			aLensFlare[a] = new LensFlare(pR, 7);
		
		// tissue cells stand at fixed points of the world and spring back to them
		aTissueCell = new BrisabexTissueCell[CMAXTISSUECELL];
		aTissueCellBack = new BrisabexTissueCell[CMAXTISSUECELL];
		aTissueCellFront = new BrisabexTissueCell[CMAXTISSUECELL];
		aActiveTissueCell = new BrisabexTissueCell[CMAXTISSUECELL];
		aActiveTissueCellBack = new BrisabexTissueCell[CMAXTISSUECELL];
		aActiveTissueCellFront = new BrisabexTissueCell[CMAXTISSUECELL];
		for (a = 0; a < CMAXTISSUECELL; a++)
		{
			aTissueCell[a] = PlaceTissueCell(new BrisabexTissueCell(pR, 5, false), a);
			aTissueCellBack[a] = PlaceTissueCell(new BrisabexTissueCell(pR, 3, true), a);
			aTissueCellFront[a] = PlaceTissueCell(new BrisabexTissueCell(pR, 6, false), a);
		}
		
		// red cells drift on every game layer, back (3) to front (7)
		aRedCell = new BrisabexRedCell[CMAXREDCELL];
		for (a = 0; a < CMAXREDCELL; a++)
			aRedCell[a] = (BrisabexRedCell)Common(new BrisabexRedCell(pR, 3 + a % 5, false));
		
		aAntiBody = new BrisabexAntiBody[CMAXANTIBODY];
		for (a = 0; a < CMAXANTIBODY; a++)
			aAntiBody[a] = (BrisabexAntiBody)Common(new BrisabexAntiBody(pR, 5, false));
		
		aNanoParticle = new BrisabexNanoParticle[CMAXNANOPARTICLE];
		for (a = 0; a < CMAXNANOPARTICLE; a++)
			aNanoParticle[a] = (BrisabexNanoParticle)Common(new BrisabexNanoParticle(pR, 5, false));
		
		aNegativeRNA = new BrisabexNegativeRNA[CMAXNEGATIVERNA];
		for (a = 0; a < CMAXNEGATIVERNA; a++)
			aNegativeRNA[a] = (BrisabexNegativeRNA)Common(new BrisabexNegativeRNA(pR, 5, false));
	}
	
	/**
	 * Hands the player to a pooled item; their own pPlayer is null until then.
	 */
	private static BrisabexGameItemsCommon Common(BrisabexGameItemsCommon pItem) {
		pItem.SetPlayer(pPlayer);
		return pItem;
	}
	
	private static BrisabexTissueCell PlaceTissueCell(BrisabexTissueCell pTC, int idx) {
		pTC.SetPlayer(pPlayer);
		pTC.index = idx;
		float[] p = aTissueCellData[idx];
		pTC.Position[0] = p[0] + (pTC.renderlayer - 5)*17.0f;
		pTC.Position[1] = p[1] - (pTC.renderlayer - 5)*11.0f;
		float scale = BrisabexTissueCell.TISSUECELL_SCALE*0.3f + SlyRender.pSlyMain.pRandom.nextFloat()*BrisabexTissueCell.TISSUECELL_SCALE;
		VectorMath.vectorset3(pTC.Scale, scale, scale, scale);
		pTC.RotationXYZ[2] = SlyRender.pSlyMain.pRandom.nextFloat()*360.0f;
		pTC.itemrotatespeed = (SlyRender.pSlyMain.pRandom.nextFloat()*2.0f - 1.0f)*BrisabexTissueCell.TISSUECELL_ROTATESPEED;
		pTC.ItemState = BrisabexTissueCell.TISSUECELL_NORMALSTATE;
		pTC.RenderAttr.attrvalue[1] = false;
		pTC.Reset();
		return pTC;
	}
	
	//=============================================================================
	// Frame
	//=============================================================================
	
	/**
	 * gametime is timer channel 1. The menus run first; MenuUpdate returns 1 when the game under
	 * them may run this frame.
	 */
	@Override
	public void UpdateManager(float gametime) {
		if (pMenu == null) return;
		
		float dt = gametime;
		int updategame = pMenu.MenuUpdate(dt);
		
		// entering play from the menus (continue, a minigame) gives the game its clocks back,
		// which the pause menu stopped
		if (GamePlayActive == 1 && lastgameplayactive != 1 && pVirusIntro.IntroState == BrisabexVirusIntro.INTRO_IDLE)
			SetGameSpeed();
		lastgameplayactive = GamePlayActive;
		
		if (updategame == 1 && GamePlayActive == 1)
			UpdateGame(dt);
		
		// the last hint of the upgrade tree follows the three the tree itself shows
		if (BrisabexGameMenu.pMenu.active && BrisabexGameMenu.pMenu.activemenuscreen == BrisabexGameMenu.MENUSCREEN_UPGRADES && BrisabexGameMenu.pHint.aHint[BrisabexGameHint.HINT_UPGRADES3].HintAttr.attrvalue[0])
			TryShowHint(BrisabexGameHint.HINT_UPGRADES4);
		
		// hints and achievements also show over the menus (the upgrade screens raise hints)
		BrisabexGameMenu.pHint.Update(dt);
		pAchievement.Update(dt);
		
		// screens that zero the game clocks and do not give them back
		if (welldoneactive && !pWellDone.active)
			SetGameSpeed();
		welldoneactive = pWellDone.active;
		
		// a minigame asks for the next background
		if (ForceBackground)
		{
			levelbackground = ForceBackgroundStart > 0 ? ForceBackgroundStart : 1 + levelbackground % 14;
			ForceBackground = false;
			ForceBackgroundStart = 0;
			changebackground = false;
		}
		// the level's background in play and under the pause menu, the menu background elsewhere
		int background = levelbackground;
		if (GamePlayActive == 0 && BrisabexGameMenu.pMenu.activemenuscreen != BrisabexGameMenu.MENUSCREEN_PAUSEMENU && GamePlayType < 5)
			background = 0;
		if (background != activebackground)
			SetBackground(background);
		
		if (GamePlayActive != 1)
			shakerequest = false;
	}
	
	@Override
	public void RenderManager() {
		if (pMenu == null) return;
		
		if (pMenu.MenuRender() == 1 && GamePlayActive > 0)
			RenderGame();
		
		BrisabexGameMenu.pHint.Render();
		SlyRender.pSlyMain.pRenderLayer.AddToLayer(pAchievement);
	}
	
	@Override
	public void PostRenderManager() {
		if (pMenu == null) return;
		
		pMenu.CustomUIRender();
	}
	
	/**
	 * One play frame of the active mode. The slice and coins minigames drive their own worlds.
	 */
	private static void UpdateGame(float dt) {
		switch (GamePlayType)
		{
			case 5:
				pVirusSlice.Update(dt);
				break;
			case 6:
				pVirusCoins.Update(dt);
				break;
			default:
				UpdateMainGame(dt);
				break;
		}
	}
	
	/**
	 * Main game, space and mini pong (GamePlayType 0, 1 and 4).
	 */
	private static void UpdateMainGame(float dt) {
		float dt2 = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
		int a;
		
		if (pPlayer.PlayerStatus.level != activelevel)
			StartLevel();
		
		// mini pong comes and goes with its levels, once the screens between levels are gone
		if (!pStoryBoard.active && !pWellDone.active && pMenuTiles.MenuTileState < BrisabexGameMenuTiles.MENUTILE_SHOWING)
		{
			if (GamePlayType == 0 && GetLevelFactor(LEVEL_VIRUS_MINIPONG) > 0.0f)
				GamePlayType = 4;
			else if (GamePlayType == 4 && GetLevelFactor(LEVEL_VIRUS_MINIPONG) <= 0.0f)
				GamePlayType = 0;
		}
		if (GamePlayType != activegameplaytype)
			ChangeGamePlayType(activegameplaytype, GamePlayType);
		
		if (shakerequest)
		{
			shakerequest = false;
			pPlayer.OnShake();
		}
		
		if (blastupdate[3] > 0.0f)
			blastupdate[3] = VectorMath.max(blastupdate[3] - 100.0f*dt2, 0.0f);
		
		pStoryBoard.Update(dt);
		TransToSpace.Update(dt);
		TransToMicro.Update(dt);
		pVirusIntro.OnUpdate(dt);
		pMenuTiles.Update(dt);
		pWellDone.OnUpdate(dt);
		
		switch (GamePlayType)
		{
			case 4:
				// MiniPong runs the player, viruses, vitamins, effects, scores, pickups,
				// projectiles and the HUD itself
				pMiniPong.Update(dt);
				UpdateLensFlares(dt);
				break;
				
			case 1:
				pPlayer.OnUpdateSpace(dt);
				pGameHUD.Update(dt, pPlayer);
				for (a = 0; a < CMAXSPACEITEM; a++)
				{
					BrisabexSpaceItem pSI = aSpaceItem[a];
					pSI.OnUpdate(dt);
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pSI);
				}
				UpdateProjectileCollision(dt2);
				UpdateEffects(dt);
				UpdateLensFlares(dt);
				UpdateScoresAndPickups(dt, dt2);
				break;
				
			default:
				UpdateMicro(dt, dt2);
				ActivateUpgradeScreen();
				break;
		}
		
		// the first level of a game starts with the tutorial
		if (pPlayer.PlayerStatus.level == 0 && pPlayer.PlayerStatus.levelloop == 1 && GamePlayType == 0)
		{
			TryShowHint(BrisabexGameHint.HINT_WELCOME);
			TryShowHint(BrisabexGameHint.HINT_MOVEMENT);
			TryShowHint(BrisabexGameHint.HINT_GUI);
		}
		UpdatePowerUpButtons();
	}
	
	/**
	 * Shows a hint only when nothing else is on screen, so it can be asked for every frame until
	 * it has been seen (ShowHint would queue it again on every call).
	 */
	private static void TryShowHint(int idx) {
		BrisabexGameHint pHint = BrisabexGameMenu.pHint;
		if (!pHint.aHint[idx].HintAttr.attrvalue[0] && !pHint.isHintVisible() && pVirusIntro.IntroState == BrisabexVirusIntro.INTRO_IDLE)
			pHint.ShowHint(idx, false);
	}
	
	/**
	 * The micro world of GamePlayType 0: the player and every item pool.
	 */
	private static void UpdateMicro(float dt, float dt2) {
		int a;
		
		pPlayer.OnUpdate(dt);
		pPlayer.PlayerBotUpdate(dt2);
		pGameHUD.Update(dt, pPlayer);
		
		UpdateTissue(dt2);
		
		// colour-match levels change the armour colour of new viruses every 15 s
		if (GetLevelFactor(LEVEL_VIRUS_COLORMATCH) > 0.0f)
		{
			colormatchtime += dt2;
			if (colormatchtime > 15.0f)
			{
				colormatchtime = 0.0f;
				ColorMatchIDX = SlyRender.pSlyMain.pRandom.nextInt(aColorMatch.length);
			}
		}
		
		visibleviruscount = 0;
		for (a = 0; a < CMAXFLUVIRUS; a++)
		{
			BrisabexFluVirus pFV = aFluVirus[a];
			pFV.OnUpdate(dt2);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pFV);
		}
		
		for (a = 0; a < virusstationcount; a++)
		{
			BrisabexVirusStation pVS = aVirusStation[a];
			pVS.VisibilityTest();
			pVS.OnUpdate(dt);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pVS);
		}
		
		for (a = 0; a < CMAXOBSTACLE; a++)
		{
			BrisabexObstacle pO = aObstacle[a];
			pO.OnUpdate(dt);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pO);
		}
		
		UpdateItems(aAntiBody, dt);
		UpdateItems(aDNA, dt);
		UpdateItems(aRNA, dt);
		UpdateItems(aWeaponBox, dt);
		UpdateItems(aVitamin, dt);
		UpdateItems(aNanoParticle, dt);
		UpdateItems(aNegativeRNA, dt);
		UpdateItems(aColorMatchPickup, dt);
		UpdateItems(aRedCellDead, dt);
		UpdateItems(aRecycleStation, dt);
		UpdateItems(aCoins, dt);
		
		pTissue.OnUpdate(dt);
		SlyRender.pSlyMain.pRenderLayer.AddToLayer(pTissue);
		
		pVessels.OnUpdate(dt);
		SlyRender.pSlyMain.pRenderLayer.AddToLayer(pVessels);
		pVesselBoss.OnUpdate(dt);
		SlyRender.pSlyMain.pRenderLayer.AddToLayer(pVesselBoss);
		
		pFinalBoss.OnUpdate(dt);
		if (pFinalBoss.active)
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pFinalBoss);
		
		pPlayerLight.OnUpdate(dt);
		SlyRender.pSlyMain.pRenderLayer.AddToLayer(pPlayerLight);
		
		UpdateProjectileCollision(dt2);
		UpdateEffects(dt);
		UpdateLensFlares(dt);
		UpdateScoresAndPickups(dt, dt2);
		UpdateRedCells(dt);
	}
	
	private static void UpdateItems(BrisabexGameItemsCommon[] aItem, float dt) {
		for (int a = 0; a < aItem.length; a++)
		{
			aItem[a].OnUpdate(dt);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(aItem[a]);
		}
	}
	
	private static void UpdateEffects(float dt) {
		for (int a = 0; a < CMAXEFFECTS; a++)
		{
			Effect pEffect = aEffectPool[a];
			if (pEffect.EffectState != Effect.EFFECT_STATE_IDLE)
			{
				pEffect.OnUpdate(dt);
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(pEffect);
			}
		}
	}
	
	private static void UpdateLensFlares(float dt) {
		for (int a = 0; a < CMAXFLARE; a++)
		{
			LensFlare pFlare = aLensFlare[a];
			if (pFlare.FlareState != LensFlare.STATE_IDLE)
			{
				pFlare.OnUpdate(dt);
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(pFlare);
			}
		}
	}
	
	private static void UpdateScoresAndPickups(float dt, float dt2) {
		int a;
		for (a = 0; a < CMAXSCORES; a++)
		{
			aScore[a].OnUpdate(dt);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(aScore[a]);
		}
		for (a = 0; a < CMAXPICKUPS; a++)
		{
			aPickup[a].OnUpdate(dt2);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(aPickup[a]);
		}
	}
	
	/**
	 * Tissue levels: the cells near the camera are updated, drawn and listed for the player,
	 * projectiles and red cells that push against them.
	 */
	private static void UpdateTissue(float dt2) {
		activetissuecellcount = 0;
		activetissuecellbackcount = 0;
		activetissuecellfrontcount = 0;
		
		if (GetLevelFactor(LEVEL_VIRUS_TISSUECELLS) <= 0.0f || GAME_VESSEL_GAMEPLAY)
		{
			globalalpha = 0.0f;
			return;
		}
		
		globalalpha = VectorMath.min(globalalpha + 0.25f*dt2, 1.0f);
		float[] CamPos = pPlayer.pPlayerCamera.Position;
		for (int a = 0; a < CMAXTISSUECELL; a++)
		{
			BrisabexTissueCell pTC = aTissueCell[a];
			if (VectorMath.distanceSqrXY(pTC.Position, CamPos) < 2500.0f + pTC.Scale[0]*pTC.Scale[0])
			{
				pTC.RenderAttr.attrvalue[0] = true;
				pTC.OnUpdate(dt2);
				aActiveTissueCell[activetissuecellcount++] = pTC;
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(pTC);
			}
			else pTC.RenderAttr.attrvalue[0] = false;
			
			if (SlyRender.HIGHEND_CPU)
			{
				pTC = aTissueCellBack[a];
				if (VectorMath.distanceSqrXY(pTC.Position, CamPos) < 3500.0f + pTC.Scale[0]*pTC.Scale[0])
				{
					pTC.RenderAttr.attrvalue[0] = true;
					pTC.OnUpdate(dt2);
					aActiveTissueCellBack[activetissuecellbackcount++] = pTC;
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pTC);
				}
				else pTC.RenderAttr.attrvalue[0] = false;
				
				pTC = aTissueCellFront[a];
				if (VectorMath.distanceSqrXY(pTC.Position, CamPos) < 2500.0f + pTC.Scale[0]*pTC.Scale[0])
				{
					pTC.RenderAttr.attrvalue[0] = true;
					pTC.OnUpdate(dt2);
					aActiveTissueCellFront[activetissuecellfrontcount++] = pTC;
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pTC);
				}
				else pTC.RenderAttr.attrvalue[0] = false;
			}
		}
	}
	
	/**
	 * Queues what the update did not: the player, the HUD, the screens between levels, the
	 * intro and the transitions.
	 */
	private static void RenderGame() {
		switch (GamePlayType)
		{
			case 5:
				pVirusSlice.Render();
				break;
			case 6:
				pVirusCoins.Render();
				break;
			default:
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(pPlayer);
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(pGameHUD);
				if (GamePlayType == 0)
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pVirusIntro);
				if (pMenuTiles.MenuTileState > BrisabexGameMenuTiles.MENUTILE_IDLEREADY)
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pMenuTiles);
				if (pWellDone.active)
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pWellDone);
				if (TransToSpace.State > BrisabexTransition.TRANSITION_START || TransToMicro.State > BrisabexTransition.TRANSITION_START)
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pTransitionRender);
				pStoryBoard.Render();
				break;
		}
		
		if (GamePlayType != 1)
			RenderRedCells();
	}
	
	private static void RenderRedCells() {
		for (int a = 0; a < CMAXREDCELL; a++)
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(aRedCell[a]);
	}
	
	/**
	 * Sets up the world of the level now in PlayerStatus.level: coins, virus stations, the boss,
	 * darkness, the background, the first viruses and the hints of the first level.
	 */
	private static void StartLevel() {
		int previouslevel = activelevel;
		activelevel = pPlayer.PlayerStatus.level;
		int a;
		
		// coins not yet found on this level, each level at other points of aCoinsData
		int coins = (int)GetLevelFactor(LEVEL_VIRUS_MAXCOINS) - pPlayer.PlayerStatus.levelcoins;
		for (a = 0; a < CMAXCOINS; a++)
		{
			BrisabexCoins pC = aCoins[a];
			VectorMath.vectorset3(pC.Scale, 1.0f, 1.0f, 1.0f);
			pC.Reset();
			if (a < coins)
			{
				int idx = (a + activelevel*coins) % CMAXCOINS;
				pC.Position[0] = aCoinsData[idx][0];
				pC.Position[1] = aCoinsData[idx][1];
				pC.ItemState = BrisabexCoins.COINSPAWNSTATE;
				pC.RenderAttr.attrvalue[1] = false;
				pC.Color[3] = 1.0f;
			}
		}
		
		// virus stations; on a station level the objective counts the ones already destroyed
		virusstationcount = Math.min((int)GetLevelFactor(LEVEL_VIRUS_STATIONS), CMAXVIRUSSTATION);
		for (a = 0; a < virusstationcount; a++)
		{
			BrisabexVirusStation pVS = aVirusStation[a];
			pVS.Position[0] = aVirusStationData[a][0];
			pVS.Position[1] = aVirusStationData[a][1];
			VectorMath.vectorset3(pVS.Scale, 1.0f, 1.0f, 1.0f);
			pVS.Reset();
			if (a < pPlayer.PlayerStatus.objectivecount)
				pVS.Disable();
		}
		
		if (GetLevelFactor(LEVEL_VIRUS_BIGBOSS) > 0.0f)
		{
			if (!pFinalBoss.active) pFinalBoss.Activate();
		}
		else if (pFinalBoss.active) pFinalBoss.Deactivate();
		
		if (GetLevelFactor(LEVEL_VIRUS_LIGHT) > 0.0f) pPlayerLight.Activate();
		else pPlayerLight.Deactivate();
		
		if (GetLevelFactor(LEVEL_VIRUS_VESSEL) <= 0.0f)
		{
			pVessels.Reset();
			GAME_VESSEL_GAMEPLAY = false;
		}
		if (GetLevelFactor(LEVEL_VIRUS_VESSELBOSS) <= 0.0f)
			pVesselBoss.Reset();
		
		if (GetLevelFactor(LEVEL_VIRUS_GAMEPLAYTYPE) == 1.0f) levelbackground = BACKGROUND_SPACE;
		else levelbackground = GetLevelFactor(LEVEL_VIRUS_LIGHT) > 0.0f ? BACKGROUND_DARK : 1 + activelevel % 14;
		SetBackground(levelbackground);
		
		// the first few viruses of a level come within seconds, the others in their own time
		int kick = 6;
		for (a = 0; a < CMAXFLUVIRUS && kick > 0; a++)
		{
			BrisabexFluVirus pFV = aFluVirus[a];
			if (pFV.ItemState <= BrisabexFluVirus.FLUVIRUSSPAWNWAITSTATE)
			{
				pFV.itemrespawntime = VectorMath.min(pFV.itemrespawntime, 0.5f + SlyRender.pSlyMain.pRandom.nextFloat()*6.0f);
				kick--;
			}
		}
		
		ColorMatchIDX = 0;
		colormatchtime = 0.0f;
		
		// the ambient loop follows the micro levels after a level up
		if (previouslevel > -1)
		{
			MediaPlayer pAmbient = SlyRender.pSlyMain.pResourceMng.GetAmbientObject(AMBIENT_TRACK0);
			if (GetLevelFactor(LEVEL_VIRUS_GAMEPLAYTYPE) == 0.0f)
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlayAmbient(AMBIENT_TRACK0, 0.4f);
			else if (pAmbient.isPlaying())
				pAmbient.pause();
		}
		
	}
	
	/**
	 * Rebuilds the world when the mode changes between micro (0), space (1) and mini pong (4).
	 */
	private static void ChangeGamePlayType(int oldtype, int newtype) {
		activegameplaytype = newtype;
		if (oldtype < 0) return;
		
		if (oldtype == 4)
		{
			pMiniPong.Deactivate();
			pPlayer.dynamicplayerscale = BrisabexPlayer.PLAYERSCALE;
			// the nanobot state, nanoparticles and bots that mini pong saved come back (the bots
			// as LoadData brings them)
			pPlayer.PlayerStatus.nanobot = pMiniPong.PrevPlayerStatus.nanobot;
			pPlayer.PlayerStatus.nanobotstatetime = pMiniPong.PrevPlayerStatus.nanobotstatetime;
			pPlayer.PlayerStatus.nanoparticles = pMiniPong.PrevPlayerStatus.nanoparticles;
			for (int a = 0; a < pMiniPong.PrevPlayerStatus.playerbotcount; a++)
				pPlayer.PlayerBotActivate();
			pPlayer.MaxPlayerBotCount = 3 + 7 * ((pMiniPong.PrevPlayerStatus.playerbotcount > 3) ? 1 : 0);
		}
		
		ResetItems();
		pPlayer.Position[0] = 0;
		pPlayer.Position[1] = 0;
		pPlayer.pPlayerCamera.Position[0] = 0;
		pPlayer.pPlayerCamera.Position[1] = 0;
		pPlayer.pPlayerCamera.ResetAvarage();
		
		switch (newtype)
		{
			case 1:
				// the asteroids arrive within seconds
				for (int a = 0; a < CMAXSPACEITEM; a++)
					aSpaceItem[a].itemrespawntime = 0.5f + SlyRender.pSlyMain.pRandom.nextFloat()*8.0f;
				pPlayerLight.Deactivate();
				break;
			case 4:
				pMiniPong.MiniPongReset();
				pMiniPong.Activate();
				// MiniPongReset resets a spare PlayerStatus, which rewrites the HUD level text
				pGameHUD.pLevelText.text = "LEVEL: " + (pPlayer.PlayerStatus.level + 1) + "/" + LEVEL_MAX_LEVELCOUNT;
				SlyRender.pSlyMain.DEMO_LEVEL = pPlayer.PlayerStatus.level + 1;
				break;
			default:
				activelevel = -1;
				break;
		}
	}
	
	/**
	 * Power-up buttons appear level by level (all of them from the second loop on), each with its
	 * hint; the first also brings the hint on how to use them.
	 */
	private static void UpdatePowerUpButtons() {
		UIMenuItem[] aButton = {pGameHUD.pPowerUp1, pGameHUD.pPowerUp2, pGameHUD.pPowerUp3, pGameHUD.pPowerUp4, pGameHUD.pPowerUp5, pGameHUD.pPowerUp6};
		for (int a = 0; a < aButton.length; a++)
		{
			boolean unlocked = pPlayer.PlayerStatus.level >= aPowerUpLevel[a] || pPlayer.PlayerStatus.levelloop > 1;
			if (unlocked)
			{
				TryShowHint(BrisabexGameHint.HINT_POWERUP1 + a);
				TryShowHint(BrisabexGameHint.HINT_POWERUP_USE);
			}
			aButton[a].RenderAttr.attrvalue[1] = !unlocked;
		}
	}
	
	/**
	 * Shows background idx of aBackgroundResource (or the space one) in slot 2, which SlyRender
	 * draws every frame.
	 */
	private static void SetBackground(int idx) {
		TextureManager pTextureMng = SlyRender.pSlyMain.pResourceMng.pTextureMng;
		int slot = idx == BACKGROUND_SPACE ? TEXTURE_SPACE : TEXTURE_BACKGROUND_FIRST + idx;
		pTextureMng.textures[2].pTexture[0] = pTextureMng.textures[slot].pTexture[0];
		activebackground = idx;
	}
	
	//=============================================================================
	// Levels
	//=============================================================================
	
	/**
	 * Value of a LEVEL_* column for the level now played.
	 */
	public static float GetLevelFactor(int column) {
		return GetLevelFactor(pPlayer != null ? pPlayer.PlayerStatus.level : 0, column);
	}
	
	public static float GetLevelFactor(int level, int column) {
		return aLevelData[VectorMath.clamp(level, 0, aLevelData.length - 1)][column];
	}
	
	/**
	 * 0 easy, 1 normal, 2 hard.
	 */
	public static int DifficultyIndex() {
		if (GameDifficulty <= 65) return 0;
		if (GameDifficulty <= 125) return 1;
		return 2;
	}
	
	/**
	 * Fills LevelProbabilityVirusType from the level's virus mix. From LevelUp (levelup true)
	 * the world of the new level is also set up again on the next play frame.
	 */
	public static void LevelGenerateVirusProbability(int level, boolean levelup) {
		int[] aMix = aVirusMix[(int)GetLevelFactor(level, LEVEL_VIRUS_MIX)];
		int idx = 0;
		for (int type = 0; type < aMix.length; type++)
		{
			for (int w = 0; w < aMix[type] && idx < LevelProbabilityVirusType.length; w++)
				LevelProbabilityVirusType[idx++] = type;
		}
		while (idx < LevelProbabilityVirusType.length)
			LevelProbabilityVirusType[idx++] = -1;
		
		if (levelup)
			activelevel = -1;
	}
	
	//=============================================================================
	// Resets
	//=============================================================================
	
	/**
	 * Empties the world before a new game or a load: the player and its upgrade tree, every
	 * pool, the bosses, the vessel and the screens between levels. The level's world is rebuilt
	 * on the next play frame.
	 */
	public static void Reset() {
		pPlayer.Reset();
		BrisabexGameMenu.pUpgrades.Reset();
		for (int a = 0; a < BrisabexPlayer.MAX_PLAYERBOT; a++)
			pPlayer.aPlayerBot[a].DeActivate();
		pPlayer.PlayerStatus.playerbotcount = 0;
		pPlayer.MaxPlayerBotCount = BrisabexPlayer.MAX_PLAYERBOT_GAME;
		
		if (pMiniPong.active)
			pMiniPong.Deactivate();
		ResetItems();
		
		pVessels.Reset();
		pVesselBoss.Reset();
		if (pFinalBoss.active)
			pFinalBoss.Deactivate();
		pPlayerLight.Deactivate();
		
		GAME_VESSEL_GAMEPLAY = false;
		GAME_OBSTACLE_GAMEPLAY = false;
		globalalpha = 0.0f;
		TransToSpace.State = BrisabexTransition.TRANSITION_IDLE;
		TransToMicro.State = BrisabexTransition.TRANSITION_IDLE;
		if (pMenuTiles.MenuTileState > BrisabexGameMenuTiles.MENUTILE_IDLE)
			pMenuTiles.MenuTileState = BrisabexGameMenuTiles.MENUTILE_IDLE;
		pWellDone.active = false;
		pGameHUD.checkpoint = 0;
		if (pVirusIntro.IntroState != BrisabexVirusIntro.INTRO_IDLE)
		{
			if (pVirusIntro.pRO != null)
				pVirusIntro.pRO.renderlayer = pVirusIntro.prevrlayer;
			pVirusIntro.IntroState = BrisabexVirusIntro.INTRO_IDLE;
		}
		
		colormatchspawnidx = 0;
		recyclestationspawnidx = 0;
		deadcellspawnidx = 0;
		virusstationcount = 0;
		activelevel = -1;
		activegameplaytype = -1;
	}
	
	/**
	 * Everything of a profile back to a new start (a new profile; the caller saves it).
	 */
	public static void MainGameReset() {
		GamePlayType = 0;
		GameDifficulty = 125;
		difficultyfactor = GameDifficulty/125.0f*1.3f;
		difficultysubtract = 0.0f;
		
		Reset();
		pPlayer.PlayerStatus.minigames_slice = 0;
		pPlayer.PlayerStatus.minigames_coins = 0;
		pPlayer.PlayerStatus.slicerecordscore = 0;
		pPlayer.PlayerStatus.coinsrecordscore = 0;
		
		BrisabexGameMenu.pUpgrades.Reset();
		pAchievement.MainReset();
		BrisabexGameMenu.pHint.Reset();
		pVirusIntro.Reset();
		pVirusSlice.MainReset();
		pMiniPong.MiniPongReset();
		pGameHUD.pLevelText.text = "LEVEL: 1/" + LEVEL_MAX_LEVELCOUNT;
	}
	
	/**
	 * Puts every pooled item, effect and flare back to its start state (minigame start and end,
	 * world resets).
	 */
	public static void ResetItems() {
		int a;
		for (a = 0; a < CMAXFLUVIRUS; a++) aFluVirus[a].Reset();
		for (a = 0; a < CMAXPROJECTILE; a++) aProjectile[a].Reset();
		for (a = 0; a < CMAXDNA; a++) aDNA[a].CommonInit(BrisabexDNA.DNAIDLESTATE, 1.0f, 0.0f, BrisabexDNA.DNARESPAWNTIME, 40);
		for (a = 0; a < CMAXRNA; a++) aRNA[a].CommonInit(BrisabexRNA.RNAIDLESTATE, 1.0f, 0.0f, 40.0f, 40);
		for (a = 0; a < CMAXWEAPONBOX; a++)
		{
			VectorMath.vectorset3(aWeaponBox[a].Scale, 1.0f, 1.0f, 1.0f);
			aWeaponBox[a].Reset();
		}
		for (a = 0; a < CMAXSPACEITEM; a++) aSpaceItem[a].Reset();
		for (a = 0; a < CMAXCOLORMATCH; a++) aColorMatchPickup[a].CommonInit(0, 1.0f, 0.0f, BrisabexColorMatchPickup.COLORMATCHRESPAWNTIME, 40);
		for (a = 0; a < CMAXREDCELLSDEAD; a++) aRedCellDead[a].Reset();
		for (a = 0; a < CMAXRECYCLESTATION; a++) aRecycleStation[a].CommonInit(BrisabexRecycleStation.RECYCLEIDLESTATE, 1.0f, 0.0f, 1.0f, 40);
		for (a = 0; a < CMAXVIRUSSTATION; a++) aVirusStation[a].Disable();
		for (a = 0; a < CMAXOBSTACLE; a++)
		{
			BrisabexObstacle pO = aObstacle[a];
			pO.ItemState = BrisabexObstacle.OBSTACLE_SPAWNWAITSTATE;
			pO.itemrespawntime = SlyRender.pSlyMain.pRandom.nextFloat()*BrisabexObstacle.OBSTACLE_RESPAWNTIME + BrisabexObstacle.OBSTACLE_RESPAWNTIME*0.5f;
			pO.RenderAttr.attrvalue[1] = true;
		}
		for (a = 0; a < CMAXVITAMIN; a++)
		{
			VectorMath.vectorset3(aVitamin[a].Scale, 1.0f, 1.0f, 1.0f);
			aVitamin[a].Reset();
		}
		for (a = 0; a < CMAXSCORES; a++) aScore[a].Reset();
		for (a = 0; a < CMAXPICKUPS; a++) aPickup[a].Reset();
		for (a = 0; a < CMAXCOINS; a++)
		{
			VectorMath.vectorset3(aCoins[a].Scale, 1.0f, 1.0f, 1.0f);
			aCoins[a].Reset();
		}
		for (a = 0; a < CMAXEFFECTS; a++) aEffectPool[a].Reset();
		for (a = 0; a < CMAXFLARE; a++) aLensFlare[a].Deactivate();
		for (a = 0; a < CMAXANTIBODY; a++) aAntiBody[a].CommonInit(BrisabexAntiBody.ANTIBODYIDLESTATE, 1.0f, 0.0f, 1.0f, 40);
		for (a = 0; a < CMAXNANOPARTICLE; a++) aNanoParticle[a].CommonInit(BrisabexNanoParticle.NANOPARTIDLESTATE, 1.0f, 0.0f, 40.0f, 40);
		for (a = 0; a < CMAXNEGATIVERNA; a++) aNegativeRNA[a].CommonInit(BrisabexNegativeRNA.NEGATIVERNAIDLESTATE, 1.0f, 0.0f, 120.0f, 40);
		
		visibleviruscount = 0;
		worm_count = 0;
		puff_count = 0;
		blastupdate[3] = 0.0f;
	}
	
	//=============================================================================
	// Save and load
	//=============================================================================
	
	/**
	 * Writes SaveFileName: the player (status and its upgrades), the upgrade tree, the
	 * achievements (flags, then counters), the hints, the virus intros, the slice store and the
	 * coins minigame with its record (kept nowhere else), each section closed by '#'. Inside a minigame the minigame's Save writes the
	 * main game's values instead of its own. The flag is not needed: every caller saves it all.
	 */
	public static void SaveGameState(boolean state) {
		if (GamePlayType == 5 && pPlayer.PlayerStatus.level == 74) { pVirusSlice.Save(); return; }
		if (GamePlayType == 6 && pPlayer.PlayerStatus.level == 75) { pVirusCoins.Save(); return; }
		
		String data = pPlayer.SaveData("");
		data = BrisabexGameMenu.pUpgrades.SaveData(data);
		data = pAchievement.SaveData(data);
		data = BrisabexGameMenu.pHint.SaveData(data);
		data = pVirusIntro.SaveData(data);
		data = pVirusSlice.SaveData(data);
		data = pVirusCoins.SaveData(data);
		data += pPlayer.PlayerStatus.coinsrecordscore + "," + pPlayer.PlayerStatus.minigames_coins + ",#";
		
		try
		{
			OutputStreamWriter pWriter = new OutputStreamWriter(SlyRender.context.openFileOutput(SaveFileName, Context.MODE_PRIVATE));
			pWriter.write(data);
			pWriter.close();
		}
		catch (IOException e)
		{
			SlyView.AddExceptionLog(e);
		}
	}
	
	/**
	 * Reads every section SaveGameState wrote back into its owner. A profile without a save keeps
	 * the state it has. The flag is not needed: every caller loads it all.
	 */
	public static void LoadGameState(boolean state) {
		StringBuilder text = new StringBuilder();
		try
		{
			BufferedReader pReader = new BufferedReader(new InputStreamReader(SlyRender.context.openFileInput(SaveFileName)));
			String line;
			while ((line = pReader.readLine()) != null)
				text.append(line);
			pReader.close();
		}
		catch (IOException e)
		{
			return;
		}
		
		String[] aSection = text.toString().split("#");
		if (aSection.length < 8) return;
		
		// the stored bots are activated again by the player's LoadData
		for (int a = 0; a < BrisabexPlayer.MAX_PLAYERBOT; a++)
			pPlayer.aPlayerBot[a].DeActivate();
		pPlayer.LoadData(aSection[0]);
		BrisabexGameMenu.pUpgrades.LoadData(aSection[1]);
		pAchievement.LoadData(aSection[2]);
		pAchievement.pAchievementStatus.Load(aSection[3]);
		BrisabexGameMenu.pHint.LoadData(aSection[4]);
		pVirusIntro.LoadData(aSection[5]);
		pVirusSlice.LoadData(aSection[6]);
		// the coins minigame keeps nothing of its own; its section holds the coins record
		pVirusCoins.LoadData(aSection[7]);
		String[] aToken = aSection[7].split(",");
		pPlayer.PlayerStatus.coinsrecordscore = Integer.valueOf(aToken[0]);
		pPlayer.PlayerStatus.minigames_coins = Integer.valueOf(aToken[1]);
	}
	
	/**
	 * After a load: the mode of the loaded level; its world is built on the first play frame.
	 */
	public static void LoadGameStateEnd() {
		GamePlayType = GetLevelFactor(LEVEL_VIRUS_GAMEPLAYTYPE) == 1.0f ? 1 : 0;
		activegameplaytype = GamePlayType;
		activelevel = -1;
		
		pPlayer.Position[0] = 0;
		pPlayer.Position[1] = 0;
		pPlayer.pPlayerCamera.ResetAvarage();
		pGameHUD.checkpoint = 0;
		
		if (GamePlayType == 1)
		{
			for (int a = 0; a < CMAXSPACEITEM; a++)
				aSpaceItem[a].itemrespawntime = 0.5f + SlyRender.pSlyMain.pRandom.nextFloat()*8.0f;
		}
	}
	
	//=============================================================================
	// Settings and input
	//=============================================================================
	
	/**
	 * Gives the game clocks (channels 1 and 2) their speed back after a pause, a hint or an
	 * intro. They stay stopped while the well-done screen, its tiles, a story or a hint that is
	 * not yet closing are up.
	 */
	public static void SetGameSpeed() {
		boolean hold = (pWellDone != null && pWellDone.active) 
				|| (pMenuTiles != null && pMenuTiles.MenuTileState >= BrisabexGameMenuTiles.MENUTILE_SHOWING)
				|| (pStoryBoard != null && pStoryBoard.active && !pStoryBoard.paused);
		if (BrisabexGameMenu.pHint != null)
		{
			for (int a = 0; a < BrisabexGameMenu.pHint.aHint.length; a++)
			{
				int state = BrisabexGameMenu.pHint.aHint[a].HintState;
				if (state == UIHint.HINT_IDLE || state == UIHint.HINT_SHOWING)
					hold = true;
			}
		}
		float speed = hold ? 0.0f : 1.0f;
		SlyRender.pSlyMain.pTimer.SetMultiplier(1, speed);
		SlyRender.pSlyMain.pTimer.SetMultiplier(2, speed);
	}
	
	/**
	 * Applies the high-detail setting: the extra tissue cell layers, cell insides and particles.
	 */
	public static void GameDetail() {
		SlyNgineMain.highdetail = (BrisabexGameSettings.highdetail == 1);
		SlyRender.HIGHEND_CPU = SlyNgineMain.highdetail;
	}
	
	/**
	 * Shake callback from the UI thread; the player shakes on the next main game frame.
	 */
	public static void OnShake() {
		if (pPlayer != null && GamePlayActive == 1 && GamePlayType == 0)
			shakerequest = true;
	}
	
	/**
	 * Opens the upgrade tree (menu screen 12) when the DNA bar at the top is full and touched.
	 */
	public static void ActivateUpgradeScreen() {
		if (GamePlayActive != 1 || pPlayer.PlayerStatus.upgrades <= 3 || BrisabexGameMenu.pMenu.active) return;
		if (pStoryBoard.active || pWellDone.active || pMenuTiles.MenuTileState >= BrisabexGameMenuTiles.MENUTILE_IDLEREADY || pVirusIntro.IntroState > BrisabexVirusIntro.INTRO_IDLE) return;
		
		if (SlyRender.pSlyMain.pInput.isInputUp() && SlyRender.pSlyMain.pInput.screenHomoY[0] > 0.85f 
				&& Math.abs(SlyRender.pSlyMain.pInput.screenHomoX[0]) < 0.85f)
		{
			SlyRender.pSlyMain.pTimer.SetMultiplier(1, 0.0f);
			SlyRender.pSlyMain.pTimer.SetMultiplier(2, 0.0f);
			pMenu.Activate(BrisabexGameMenu.MENUSCREEN_UPGRADES);
			BrisabexGameMenu.pMenu.Sound(SOUND_MENU_SELECT);
		}
	}
	
	//=============================================================================
	// World
	//=============================================================================
	
	/**
	 * Red cells: the living backdrop of the menus and of every micro mode.
	 */
	public static void UpdateRedCells(float dt) {
		for (int a = 0; a < CMAXREDCELL; a++)
			aRedCell[a].OnUpdate(dt);
	}
	
	/**
	 * Menu background: the red cells drifting behind the menus.
	 */
	public static void RenderBackground() {
		RenderRedCells();
	}
	
	/**
	 * Moves every projectile (player shots hit viruses, enemy shots hit the player) and queues
	 * the live ones.
	 */
	public static void UpdateProjectileCollision(float dt) {
		for (int a = 0; a < CMAXPROJECTILE; a++)
		{
			BrisabexProjectile pP = aProjectile[a];
			if (pP.ItemState <= BrisabexProjectile.PROJECTILESPAWNWAITSTATE) continue;
			if (GamePlayType == 1) pP.OnUpdateSpace(dt);
			else pP.OnUpdate(dt, a);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pP);
		}
	}
	
	/**
	 * Starts a pooled effect copied from a template at pos, flying off in a random direction at
	 * speed (0 stays put, or follows attach). Returns null when the pool is busy.
	 */
	public static Effect EmmitEffect(float[] pos, Effect template, float speed, RenderObject attach) {
		Effect pEffect = PopEffect(template, speed, attach);
		if (pEffect != null)
			pEffect.EmmitEffect(pos, template.fadeinspeed > 0.0f, false);
		return pEffect;
	}
	
	/**
	 * EmmitEffect where a template scale below 2 is drawn at 1 (Effect.EmmitEffect's ishack).
	 */
	public static void EmmitEffectScaleHack(float[] pos, Effect template, float speed, RenderObject attach) {
		Effect pEffect = PopEffect(template, speed, attach);
		if (pEffect != null)
			pEffect.EmmitEffect(pos, template.fadeinspeed > 0.0f, true);
	}
	
	/**
	 * The same, tinted: dust takes the colour of the virus it came from.
	 */
	public static void EmmitEffectScaleHack(float[] pos, Effect template, float speed, RenderObject attach, float[] color) {
		Effect pEffect = PopEffect(template, speed, attach);
		if (pEffect != null)
		{
			VectorMath.copy3(color, pEffect.Color);
			pEffect.EmmitEffect(pos, template.fadeinspeed > 0.0f, true);
		}
	}
	
	private static Effect PopEffect(Effect template, float speed, RenderObject attach) {
		for (int a = 0; a < CMAXEFFECTS; a++)
		{
			Effect pEffect = aEffectPool[a];
			if (pEffect.EffectState == Effect.EFFECT_STATE_IDLE)
			{
				pEffect.SetEffectFromData(template);
				pEffect.EffectTexture = template.EffectTexture;
				pEffect.renderlayer = template.renderlayer;
				VectorMath.copy4(template.Color, pEffect.Color);
				pEffect.AttachObject = attach;
				float angle = SlyRender.pSlyMain.pRandom.nextFloat()*6.2831853f;
				TempDir[0] = (float)Math.cos(angle);
				TempDir[1] = (float)Math.sin(angle);
				TempDir[2] = 0.0f;
				pEffect.SetPhysics(TempDir, speed);
				return pEffect;
			}
		}
		return null;
	}
	
	/**
	 * A lens flare that follows parent for duration seconds.
	 */
	public static void EmmitLensFlare(RenderObject parent, LensFlare template, float duration) {
		LensFlare pFlare = PopLensFlare(template);
		if (pFlare != null)
		{
			VectorMath.copy4(parent.Position, pFlare.Position);
			pFlare.Activate(parent, duration);
		}
	}
	
	/**
	 * A lens flare standing at pos.
	 */
	public static void EmmitLensFlarePosition(float[] pos, LensFlare template, float duration) {
		LensFlare pFlare = PopLensFlare(template);
		if (pFlare != null)
		{
			pFlare.Position[0] = pos[0];
			pFlare.Position[1] = pos[1];
			pFlare.Activate(null, duration);
		}
	}
	
	private static LensFlare PopLensFlare(LensFlare template) {
		for (int a = 0; a < CMAXFLARE; a++)
		{
			LensFlare pFlare = aLensFlare[a];
			if (pFlare.FlareState == LensFlare.STATE_IDLE)
			{
				pFlare.SetEffectFromData(template);
				return pFlare;
			}
		}
		return null;
	}
	
	/**
	 * An energy orb at pos: type 0 energy (AddPickup 22), 1 boost (AddPickup 23).
	 */
	public static void EmmitPickup(float[] pos, int type) {
		for (int a = 0; a < CMAXPICKUPS; a++)
		{
			BrisabexPickup pP = aPickup[a];
			if (pP.ItemState == BrisabexPickup.PICKUP_IDLESTATE || pP.ItemState == BrisabexPickup.PICKUP_SPAWNWAITSTATE)
			{
				pP.Position[0] = pos[0];
				pP.Position[1] = pos[1];
				pP.Position[2] = 0.0f;
				pP.type = type;
				pP.SpawnInit(a);
				pP.itemvelocity = 0.0f;
				pP.itemrespawntime = 0.0f;
				pP.Color[3] = 1.0f;
				pP.ItemState = BrisabexPickup.PICKUP_NORMALSTATE;
				pP.RenderAttr.attrvalue[1] = false;
				return;
			}
		}
	}
	
	/**
	 * A score number rising from pos.
	 */
	public static void EmmitScore(float[] pos, int score) {
		for (int a = 0; a < CMAXSCORES; a++)
		{
			BrisabexScore pS = aScore[a];
			if (pS.ItemState == BrisabexScore.SCOREIDLESTATE)
			{
				pS.ForceRespawn(BrisabexScore.SCORENORMALSTATE, pos, VectorMath.CVectorY, 1.0f);
				pS.scorevalue = score;
				pS.traveled = 0.0f;
				VectorMath.vectorset3(pS.Scale, BrisabexScore.SCORESCALE, BrisabexScore.SCORESCALE, BrisabexScore.SCORESCALE);
				return;
			}
		}
	}
	
	/**
	 * The blast at the end of a possession: particles, a shock wave and heavy damage to the
	 * viruses within reach.
	 */
	public static void Explode(RenderObject ro) {
		EmmitEffect(ro.Position, aBrisabexParticlesData[BRISABEX_PARTICLES_VIRUSBLAST], 0.0f, null);
		EmmitEffect(ro.Position, aBrisabexParticlesData[BRISABEX_PARTICLES_EXPLPOSION2], 0.0f, null);
		for (int a = 0; a < 4; a++)
		{
			EmmitEffect(ro.Position, aBrisabexParticlesData[BRISABEX_PARTICLES_MUTATOR1 + (a & 1)], 8.0f + 4.0f*a, null);
			EmmitEffect(ro.Position, aBrisabexParticlesData[BRISABEX_PARTICLES_VIRUSPART1 + a], 6.0f + 4.0f*a, null);
		}
		EmmitEffect(ro.Position, aBrisabexParticlesData[BRISABEX_PARTICLES_PLAYERDAMAGE1], 10.0f, null);
		EmmitEffect(ro.Position, aBrisabexParticlesData[BRISABEX_PARTICLES_PLAYERDAMAGE2], 15.0f, null);
		SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(SOUND_VIRUS_BIG_POP, 0.2f);
		
		blastupdate[0] = ro.Position[0];
		blastupdate[1] = ro.Position[1];
		blastconst = 25.0f;
		blastupdate[3] = blastconst;
		
		// the blast reaches 15 units
		float dt = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
		for (int a = 0; a < visibleviruscount; a++)
		{
			BrisabexFluVirus pFV = aVisibleVirus[a];
			if (pFV.isAlive() && VectorMath.distanceSqrXY(pFV.Position, ro.Position) < 225.0f)
				pFV.OnDamage(dt, ro.Position, 150.0f);
		}
	}
	
	/**
	 * Two or three vitamins burst out of pos.
	 */
	public static void SpawnVitamins(float[] pos) {
		int count = 2 + SlyRender.pSlyMain.pRandom.nextInt(2);
		for (int a = 0; a < CMAXVITAMIN && count > 0; a++)
		{
			BrisabexVitamin pVit = aVitamin[a];
			if (pVit.ItemState == BrisabexVitamin.VITAMINNORMALSTATE) continue;
			
			float angle = SlyRender.pSlyMain.pRandom.nextFloat()*6.2831853f;
			TempDir[0] = (float)Math.cos(angle);
			TempDir[1] = (float)Math.sin(angle);
			pVit.ForceRespawn(2, pos, TempDir, 1.0f + SlyRender.pSlyMain.pRandom.nextFloat()*2.0f);
			pVit.itemtype = SlyRender.pSlyMain.pRandom.nextInt(pPlayer.PlayerStatus.pUpgrade.armoridx > 0 ? 5 : 4);
			VectorMath.vectorset3(pVit.Scale, 1.0f, 1.0f, 1.0f);
			if (pVit.itemtype == 3)
				pVit.Scale[0] *= 1.5f;
			pVit.RotationXYZ[2] = SlyRender.pSlyMain.pRandom.nextFloat()*360.0f;
			count--;
		}
	}
	
	/**
	 * An enemy shot. damage is the damage factor (enemy shots hurt by their own rule), speed and
	 * scale multiply the projectile's, itemtype is Projectile.PROJECTILE_TYPE_* and weapon the
	 * kind of shot; owner 1 counts hits for the accuracy.
	 */
	public static void FireProjectile(float[] pos, float[] dir, float damage, float speed, float scale, boolean canautoaim, 
			int itemtype, int weapon, int hiteffect, int hitsound, int owner, boolean breakonhit) {
		for (int a = 0; a < CMAXPROJECTILE; a++)
		{
			BrisabexProjectile pP = aProjectile[a];
			if (pP.ItemState <= BrisabexProjectile.PROJECTILESPAWNWAITSTATE)
			{
				VectorMath.copy4(pos, pP.StartPosition);
				VectorMath.copy4(pos, pP.Position);
				pP.StartPosition[2] = 0.0f;
				pP.Position[2] = 0.0f;
				pP.Direction[0] = dir[0];
				pP.Direction[1] = dir[1];
				pP.Direction[2] = 0.0f;
				pP.Direction[3] = 0.0f;
				pP.damagefactor = damage;
				pP.movefactor = speed;
				pP.scalefactor = scale;
				pP.canautoaim = canautoaim;
				pP.breakonhit = breakonhit;
				pP.itemtype = itemtype;
				pP.weapon = weapon;
				pP.hiteffect = hiteffect;
				pP.hitsound = hitsound;
				pP.owner = owner;
				pP.pTarget = null;
				pP.rotate = 0.0f;
				pP.Color[3] = 1.0f;
				pP.ItemState = BrisabexProjectile.PROJECTILESPAWNSTATE;
				return;
			}
		}
	}
	
	/**
	 * A shot of the player, a bot or a projectile that splits, from a weapon's definition.
	 * sound plays the weapon's fire sound.
	 */
	public static void FireWeaponProjectile(float[] pos, float[] dir, BrisabexPlayerWeapon weapon, int itemtype, int owner, boolean sound) {
		FireProjectile(pos, dir, weapon.damagefactor, weapon.speedfactor, weapon.scalefactor, weapon.canautoaim, 
				itemtype, weapon.type, weapon.hiteffect, weapon.hitsound, owner, weapon.breakonhit);
		if (sound)
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(weapon.sound, 0.05f);
	}
	
	//=============================================================================
	// Table builders
	//=============================================================================
	
	/**
	 * count points on a golden-angle spiral between radius inner and outer, stored negated.
	 * phase turns the spiral so the tables do not share points.
	 */
	private static float[][] SpiralPoints(int count, float inner, float outer, float phase) {
		float[][] aPoint = new float[count][2];
		for (int a = 0; a < count; a++)
		{
			float radius = inner + (outer - inner)*(a + 0.5f)/count;
			float angle = phase + a*2.3999632f;
			aPoint[a][0] = -radius*(float)Math.cos(angle);
			aPoint[a][1] = -radius*(float)Math.sin(angle);
		}
		return aPoint;
	}
	
	/**
	 * Row r holds r+1 unit vectors evenly round a circle.
	 */
	private static float[][][] VirusFormation(int rows) {
		float[][][] aFormation = new float[rows][][];
		for (int r = 0; r < rows; r++)
		{
			aFormation[r] = new float[r + 1][2];
			for (int a = 0; a <= r; a++)
			{
				float angle = a*6.2831853f/(r + 1);
				aFormation[r][a][0] = (float)Math.cos(angle);
				aFormation[r][a][1] = (float)Math.sin(angle);
			}
		}
		return aFormation;
	}
}
