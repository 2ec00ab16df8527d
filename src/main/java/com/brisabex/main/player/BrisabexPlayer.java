package com.brisabex.main.player;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.animation.AnimationPlayer;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.camera.CameraManager;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexPlayer  extends RenderObject
{
	public static final float 		PLAYERSCALE=1.5f;
	/**
	 * Derived size: 1.5 * 3 = 4.5.
	 */
	public static final float 		PLAYERSCALE_3=PLAYERSCALE*3.0f;
	public static final float 		PLAYERSCALE_SPACE=4.0f;
	public static final float 		VIRUSHEALTH_MEDIUM=25.0f;
	public static final float 		VIRUSHEALTH_LARGE=50.0f;
	public static final int 		VIRUSHITSCORE=25;
	public static final int 		VIRUSSCORE=125;
	public static final float 		PLAYER_LOWHEALTH=10.0f;
	public static final float 		PLAYERPICKUPANGLE=0.0f;
	
	public static final int 		PLAYER_AMMOADD=5;
	public static final int 		PLAYER_VITAMIN_AMMOADD=40;
	public static final float 		PLAYER_STEROIDS_FACTOR=1.5f;
	public static final float 		VITAMINC_HEALTHADD=20.0f;
	public static final float 		VITAMIND_ARMORHADD=20.0f;
	
	private static final float 		MINPLAYERSPEED_THRESHOLD=0.0f;
	
	public static final int			REDCELLDEAD=150;
	public static final float 		PLAYER_MIN_MOVEFACTOR=0.75f;
	
	public static final float 		PLAYER_MAXAIMTIME=20.0f;
	public static final float 		FORCEFIELD_MAXACTIVETIME=20.0f;
	public static final float 		REGENERATE_MAXACTIVETIME=5.0f;
	public static final float 		POSSESSION_MAXACTIVETIME=40.0f;

	public static final int 		PICKUP_ANTIBODY=0;
	public static final int 		PICKUP_VITAMINA=1;
	public static final int 		PICKUP_VITAMINB=2;
	public static final int 		PICKUP_VITAMINC=3;
	public static final int 		PICKUP_VITAMIND=4;
	public static final int 		PICKUP_DNA=5;
	public static final int 		PICKUP_RNA=6;
	public static final int 		PICKUP_VIRUS_SMALL=7;
	public static final int 		PICKUP_ANTIBODYTYPE=8;
	public static final int 		PICKUP_VIRUS_MEDIUM=9;
	public static final int 		PICKUP_VIRUS_LARGE=10;
	public static final int 		PICKUP_VIRUS_XLARGE=11;
	public static final int 		PICKUP_VIRUS_XXLARGE=12;
	public static final int 		PICKUP_VIRUS_SWALLOWER=13;
	public static final int 		PICKUP_VIRUS_SHOCKER=14;
	public static final int 		PICKUP_VIRUS_AIRBUBBLE=15;
	public static final int 		PICKUP_NANOPARTICLE=16;
	public static final int 		PICKUP_REDCELLDEAD=17;
	public static final int 		PICKUP_RECYCLESTATION=18;
	public static final int 		PICKUP_COLORMATCH=19;
	public static final int 		PICKUP_VIRUS_MEDIUMTAIL=20;
	public static final int 		PICKUP_NEGATIVERNA=21;
	public static final int 		PICKUP_PICKUP1=22;
	public static final int 		PICKUP_PICKUP2=23;
	public static final int 		PICKUP_VIRUS_BOSS=24;
	public static final int 		PICKUP_OXYGEN=25;
	public static final int 		PICKUP_COIN=26;
	public static final int 		PICKUP_WEAPONBOX=27;
	
	
	/**
	 * Three values, indexed from 0 to 2.
	 */
	public static final float[] 	PLAYER_LOWHEALTH_TIME={25.0f,20.0f,15.0f};



	
	public float[] 				inside_rotate={0,0,0};
	public float 					playerbot_rotate=0;
	private static final float 		INSIDEROTATESPEED=120.0f;
	private static final float 		ARMORROTATESPEED=150.0f;
	private static final float 		NANOSPIKESROTATESPEED=200.0f;
	public float[][] 				armor_rotate={{0,0,0},{0,0,0}};
	private float[][] 				nanospikes_rotate={{0,0,0},{0,0,0}};
	
	public float[] 					MoveDir= new float[4];
	public float[] 					LastDir= new float[4];
	public float[]					LastDirPos= new float[4];
	private float[]					DecDir= new float[4];
	private float[]					NegDir= new float[4];
	private float[]					dir={0,0,0,0};
	private float[]					areadir={0,0,0,0};
	private float[]					temppos={0,0,0,0};
	
	public float					cough=0;
	public int						shockerelectric=0,shockerelectric2=0;
	
	public float[] 					InitCameraPos= new float[4];
	/**
	 * The first value is also the camera's starting Z offset in the constructor.
	 */
	public float[] 					CameraZMinMax={-17.5f,-19.5f};	
	public float					cameraZlerp=0;
	
	public static final float 		PLAYER_MAXAREADISTANCE=256.0f;
	/**
	 * Squared so distances can be compared without a square root: 256 * 256 = 65536.
	 */
	public static final float 		PLAYER_MAXAREADISTANCE_SQR=PLAYER_MAXAREADISTANCE*PLAYER_MAXAREADISTANCE;
	public static final float 		VESSEL_EDGEX=24.0f;
	public static final float 		VESSEL_EDGEY=12.5f;
	
	/**
	 * Sets the row count of aSnapedToPlayer; snapedcount tracks how many rows are filled.
	 */
	public static final int			PLAYER_MAXSNAPED=8;
	public float[][]				aSnapedToPlayer=new float[PLAYER_MAXSNAPED][4];
	public int						snapedcount=0;
	
	public float[] 					PlayerDirection= new float[4];
	public float[] 					PlayerDirection2= new float[4];
	
	public float[] 					Scale2= new float[3];
	public float[] 					Rotate2= new float[3];
	public float[] 					Color2= new float[4];
	public float					stunned=0;
	
	public float[] 					FireDir={0,0,0,0};
	public float 					firerate=0.0f;
	public static final float 		PLAYER_FIRERATE=0.2f;	
	
	
	private float[][] 				aPlayerDir;
	private int 					playerdircount=0;
	public float[]					PlayerDirAvg= new float[]{0,0,0,0};

	public static final int 		MAXPLAYERDIR=4;
	
	
	/**
	 * Each index selects both a mesh in aPlayerMesh and its row in aPlayerUV, so the values must
	 * stay 0 to PLAYER_RECT_LAST-1 with no gaps. They are not final, so reassigning one at runtime
	 * silently changes which UV a mesh uses.
	 */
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
	public static int PLAYER_RECT_NANOBOT_IND0=10;
	public static int PLAYER_RECT_NANOBOT_IND1=11;
	public static int PLAYER_RECT_NANOBOT_IND2=12;
	public static int PLAYER_RECT_NANOBOT_IND3=13;
	public static int PLAYER_RECT_NANOBOT_IND4=14;
	public static int PLAYER_RECT_NANOBOT_IND5=15;
	public static int PLAYER_RECT_NANOBOT_IND6=16;
	public static int PLAYER_RECT_NANOBOT_IND7=17;
	public static int PLAYER_RECT_NANOBOT_IND8=18;
	public static int PLAYER_RECT_POINTARROW_COLOR=19;
	public static int PLAYER_RECT_BODY2=20;
	public static int PLAYER_RECT_SLICE1=21;
	public static int PLAYER_RECT_SLICE2=22;
	public static int PLAYER_RECT_SLICE3=23;
	/**
	 * 23 + 1 = 24. This sets the size of aPlayerMesh and how many aPlayerUV rows the constructor
	 * reads.
	 */
	public static int PLAYER_RECT_LAST=PLAYER_RECT_SLICE3+1;

	/**
	 * The offsets are applied only once, when aPlayerUV is initialised. Changing PTOX or PTOY
	 * later does not move the UVs.
	 */
	public static float PTOX=512;	
	public static float PTOY=256;  
	
	/**
	 * Each row is {x, y, width, height} in texture pixels, passed to SetUV4 with the texture
	 * resolution. There must be at least PLAYER_RECT_LAST (24) rows, in PLAYER_RECT_* order, or
	 * the constructor throws ArrayIndexOutOfBoundsException.
	 */
	public static float[][] aPlayerUV={
		{0+PTOX,0+PTOY,64,64},
		{64+PTOX,0+PTOY,64,64},
		{0+PTOX,64+PTOY,64,64},
		{0+PTOX,128+PTOY,128,128},
		{128+PTOX,128+PTOY,128,128},
		{128+PTOX,0+PTOY,128,128},
		{256+PTOX,0+PTOY,128,128},
		{256+PTOX,128+PTOY,128,128},
		{384+PTOX,128+PTOY,128,128},
		{384+PTOX,0+PTOY,128,128},
		{768,1024,128,128},
		{768+128,1024,128,128},
		{768,1024+128,128,128},
		{768+128,1024+128,128,128},
		{768,1024+2*128,128,128},
		{768+128,1024+2*128,128,128},
		{768,1024+3*128,128,128},
		{768+128,1024+3*128,128,128},
		{768,1024+4*128,128,128},
		{768-128,1024+4*128,128,128},
		{PTOX+64,PTOY+64,64,64},
		
		{200,583,48,48},
		{328,456,48,48},
		{263,648,48,48}};
	
	static float spacefirerecoil=0.0f;
	
	public float					pickupforcefieldtime=0;
	public float					pickupregeneratetime=0;
	public float					pickupalpharef=0;
	public float					pickuppossessiontime=0;
	public float					pickupvelocity=0;
	public float					pickuppossessionscale=1.0f;
	public float					pickuppossessionscalesqr=1.0f;
	public float					dynamicplayerscale=1.0f;
	public float					damagetime=0;
	public float					nanopartfade=0;
	public int						nanofadeup=0;
	public int						pickedupnanoparticle=0;

	/**
	 * The squared radius; 900 corresponds to a radius of 30.
	 */
	public static final float 		SHAKE_BLAST_RADIUS_SQR=900.0f;	
	public float					shakeblast=0;
	public float					shakeblastradiusref=0;
	public float					shakeblastradius=0;
	
	public float					killershakeblastradiusref=0;
	public float					killershakeblastradius=0;
	public float					killershakeblasttimer=0;

	public float					traveldist=0;
	public static final float 		PLAYER_DAMAGE_OVERLAY_FADE=0.78431f;

	
	public static final int			PLAYER_MAXWEAPONS=9;
	public static final int 		PLAYER_MINWEAPONS=3;
	public static final int 		PLAYER_MINWEAPONS1=5;
	public static final int 		PLAYER_MINWEAPONS2=7;
	public static final int 		MAX_PLAYERBOT=10;
	public static final int 		MAX_PLAYERBOT_GAME=3;
	public float					MaxPlayerBotCount=3;
	
	/**
	 * Ten two-value offsets, one for each of the MAX_PLAYERBOT slots.
	 */
	public float[][] aPlayerBotFormationDir=new float[][]
			{{0,1},{0.5f,-0.5f},{-0.5f,-0.5f},{0,-1},{0.7f,0.7f},{1.4f,1.4f},{-1,0},{1,0},{0.25f,-1.35f},{0.35f,0.7f}};	
	
	
	public float[]					MatchColor=new float[]{0,0,0,0};
	
	public int MAX_GHOST=8;
	public float[][] aGhostPos;
	public AnimationPlayer[] aAnimationPlayer;
	public static final int PLAYER_ANIMATION_HIT=0;
	public static final int PLAYER_ANIMATION_HIT2=1;
	
	/**
	 * Each row has three values, and the first two are a direction; 0.707 is about 1/sqrt(2), so
	 * diagonals have unit length. The six rows pair with the six objects in aPlayerBubble.
	 */
	public float[][] aPlayerBubblePos=new float[][]{
			{0,1,1},
			{1,0,.6f},
			{-1,0,.5f},
			{.707f,-.707f,.6f},
			{-.707f,-.707f,.8f},
			{0,-1,.5f}};
	public RenderObject[] aPlayerBubble;

	public BrisabexPlayerStatus PlayerStatus;
	public Rectangle[] aPlayerMesh;
	public BrisabexPlayerWeapon[] aPlayerWeapon;
	public BrisabexPlayerWeapon pSpaceWeapon;
	public BrisabexPlayerBot[] aPlayerBot;
	public RenderObject	pDNAObject=null;
	public RenderObject[] aHitDecal;
	public int hitdecalidx=0;
	
	public float[] cammovedir=new float[]{0,0,0,0};
	
	public float[] tempRot=new float[3];
	
	
	/**
	 * Six rows of three costs, and every row rises from left to right.
	 */
	public static float[][] aPowerUpCost=
		{{25,30,35},
		{15,20,25},
		{60,70,80},
		{100,125,150},
		{150,175,200},
		{300,350,400}};
	
	float enablecost=1;
	
	public Camera	pPlayerCamera;
	
	public BrisabexPlayer(SlyRender pRN,int RenderLayerN)
	{
		super(pRN,RenderLayerN);
		
		// Must be set before the camera offset is added on the next lines, so the camera starts
		// 17.5 units back along Z.
		InitCameraPos[2]=CameraZMinMax[0];
		pPlayerCamera=new Camera(pRN,0);
		VectorMath.plus3(pPlayerCamera.Position, InitCameraPos, pPlayerCamera.Position);
		// The camera manager is expected in slot 2 of the manager list; any other type there makes
		// this cast throw ClassCastException.
		CameraManager pCamMng=((CameraManager)(SlyRender.pSlyMain.pManagerMng.aManager[2]));
		pCamMng.AddCamera(pPlayerCamera);

		Scale[2]=Scale[1]=Scale[0]=BrisabexPlayer.PLAYERSCALE;
		Color[2]=Color[1]=Color[0]=Color[3]=1;
		// Overrides the alpha of 1 set on the line above with the renderer's global transparency.
		Color[3]=SlyRender.GLOBALALPHATRANSPARENCY;
		// Must follow the Scale assignment so the dynamic scale starts at PLAYERSCALE (1.5).
		dynamicplayerscale=Scale[0];
		
		PlayerStatus=new BrisabexPlayerStatus();
		
		aPlayerDir=new float[MAXPLAYERDIR][4];
		// Start every stored direction at zero so no stale data is left before the first writes.
		for(int i=0;i<MAXPLAYERDIR;i++){VectorMath.copy4(VectorMath.CVector0, aPlayerDir[i]);}
		playerdircount=0;
		
		aPlayerMesh=new Rectangle[PLAYER_RECT_LAST];
		for(int i=0;i<PLAYER_RECT_LAST;i++)
		{
			aPlayerMesh[i]=new Rectangle(SlyRender.pGL,false);
			aPlayerMesh[i].SetUV4(aPlayerUV[i], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
		}
		
		// Size PLAYER_MAXWEAPONS+1 = 10, so slots 0 to 9 are all valid; each slot below passes its
		// own index as the fifth argument.
		aPlayerWeapon=new BrisabexPlayerWeapon[PLAYER_MAXWEAPONS+1];
		aPlayerWeapon[0]=new BrisabexPlayerWeapon(1.0f,		1.0f,	1.0f,BrisabexGameManager.SOUND_PLAYER_SPIT,0,1,1.0f,BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT,BrisabexGameManager.SOUND_PROJECTILE_HIT,true,true);
		aPlayerWeapon[1]=new BrisabexPlayerWeapon(0.7f,		1.2f,1.3f,BrisabexGameManager.SOUND_PLAYER_PISTOL,1,1,1.0f,BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT,BrisabexGameManager.SOUND_PROJECTILE_HIT,true,true);
		aPlayerWeapon[2]=new BrisabexPlayerWeapon(4.0f,		1.7f,1.5f,BrisabexGameManager.SOUND_PLAYER_SHOTGUN,2,5,1.0f,BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT,BrisabexGameManager.SOUND_PROJECTILE_HIT,true,false);
		aPlayerWeapon[3]=new BrisabexPlayerWeapon(5.0f,		3.5f,0.7f,BrisabexGameManager.SOUND_BOMBER_FIRE,3,5,1.75f,BrisabexGameManager.BRISABEX_PARTICLES_BOMBER_EXPLOSION,BrisabexGameManager.SOUND_PROJECTILE_BOMBER_HIT,true,true);
		aPlayerWeapon[4]=new BrisabexPlayerWeapon(2.0f,		4.0f,1.5f,BrisabexGameManager.SOUND_RIPPER_FIRE,4,5,2.5f,BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION,BrisabexGameManager.SOUND_SPLASH_HIT,true,false);
		aPlayerWeapon[5]=new BrisabexPlayerWeapon(4.0f,		3.0f,1.65f,BrisabexGameManager.SOUND_RIPPER_FIRE,5,10,2.5f,BrisabexGameManager.BRISABEX_PARTICLES_RIPPER_EXPLOSION,BrisabexGameManager.SOUND_SPLASH_HIT,false,false);
		aPlayerWeapon[6]=new BrisabexPlayerWeapon(5.0f,		5.0f,0.8f,BrisabexGameManager.SOUND_BOMBER_FIRE,6,10,1.75f,BrisabexGameManager.BRISABEX_PARTICLES_BOMBER_EXPLOSION,BrisabexGameManager.SOUND_PROJECTILE_BOMBER_HIT,true,false);
		aPlayerWeapon[7]=new BrisabexPlayerWeapon(0.7f,		1.2f,1.3f,BrisabexGameManager.SOUND_PLAYER_PISTOL,7,1,1.0f,BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT,BrisabexGameManager.SOUND_PROJECTILE_HIT,true,false);
		aPlayerWeapon[8]=new BrisabexPlayerWeapon(4.0f,		1.7f,1.5f,BrisabexGameManager.SOUND_PLAYER_SHOTGUN,8,5,1.0f,BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT,BrisabexGameManager.SOUND_PROJECTILE_HIT,true,false);
		aPlayerWeapon[9]=new BrisabexPlayerWeapon(3.0f,		25.0f,0.7f,BrisabexGameManager.SOUND_SPLASH_HIT,9,5,6.0f,BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT,BrisabexGameManager.SOUND_SPLASH_HIT,true,false);
		
		//space mode weapon
		pSpaceWeapon=new BrisabexPlayerWeapon(1.0f,		1.33f,0.7f,BrisabexGameManager.SOUND_PLAYER_PISTOL,1,2,1.0f,BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT,BrisabexGameManager.SOUND_PROJECTILE_HIT,true,true);

		// All MAX_PLAYERBOT (10) bots are allocated up front, even though MAX_PLAYERBOT_GAME is 3;
		// each gets a back-reference to this player.
		aPlayerBot=new BrisabexPlayerBot[MAX_PLAYERBOT];
		for(int i=0;i<MAX_PLAYERBOT;i++){aPlayerBot[i]=new BrisabexPlayerBot(pRN,RenderLayerN);aPlayerBot[i].pPlayer=this;}
		
		aGhostPos=new float[MAX_GHOST][3];
		
		// Four players are created, but only slots 0 and 1 (PLAYER_ANIMATION_HIT and
		// PLAYER_ANIMATION_HIT2) get the update optimisation.
		aAnimationPlayer=new AnimationPlayer[4];
		for(int i=0;i<4;i++){aAnimationPlayer[i]=new AnimationPlayer();aAnimationPlayer[i].AnimateObject=this;}
		aAnimationPlayer[0].SetUpdateOptimization(0, 0, 1);
		aAnimationPlayer[1].SetUpdateOptimization(0, 0, 1);
		
		// The count of 6 must match the rows of aPlayerBubblePos.
		aPlayerBubble=new RenderObject[6];
		for(int i=0;i<6;i++)
		{
			aPlayerBubble[i]=new RenderObject(pRN,RenderLayerN);
		}
	
		// A fixed pool of 16 decals, tinted dark grey at 0.9 alpha; hitdecalidx selects among
		// them.
		aHitDecal=new RenderObject[16];
		for(int i=0;i<16;i++)
		{
			aHitDecal[i]=new RenderObject(pRN,RenderLayerN);
			VectorMath.vectorset(aHitDecal[i].Color,0.2f,0.2f,0.2f,0.9f);
		}
	}

}
