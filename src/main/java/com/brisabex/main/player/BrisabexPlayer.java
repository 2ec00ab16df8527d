package com.brisabex.main.player;

import com.brisabex.main.BrisabexGameAchievement;
import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.BrisabexGameHint;
import com.brisabex.main.BrisabexGameMenu;
import com.brisabex.main.BrisabexGameVirusCoins;
import com.brisabex.main.gameitems.BrisabexColorMatchPickup;
import com.brisabex.main.gameitems.BrisabexDNA;
import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.gameitems.BrisabexRNA;
import com.brisabex.main.gameitems.BrisabexRecycleStation;
import com.brisabex.main.gameitems.BrisabexRedCellDead;
import com.brisabex.main.gameitems.BrisabexTissueCell;
import com.brisabex.main.gameitems.BrisabexVirusStation;
import com.brisabex.main.gameitems.BrisabexWeaponBox;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.SlyNgineMain;
import com.brisabex.main.slyngine_engine.animation.AnimationFrame;
import com.brisabex.main.slyngine_engine.animation.AnimationPlayer;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.camera.CameraManager;
import com.brisabex.main.slyngine_engine.effects.Effect;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

/**
 * Position, Scale, Color and RotationXYZ come from RenderObject; Scale[0] and Scale[1] are
 * rewritten on each update to a pulsing size around 1.5, and RotationXYZ[2] is the facing angle in
 * degrees.
 */
public class BrisabexPlayer  extends RenderObject
{
	/**
	 * Base size on all three axes; the constructor copies it into Scale, and Reset and the update
	 * pulse return to the same 1.5 as literals.
	 */
	public static final float 		PLAYERSCALE=1.5f;
	/**
	 * Equals 4.5, the size the forcefield code in this class writes to dynamicplayerscale as a
	 * literal.
	 */
	public static final float 		PLAYERSCALE_3=PLAYERSCALE*3.0f;
	public static final float 		PLAYERSCALE_SPACE=4.0f;
	public static final float 		VIRUSHEALTH_MEDIUM=25.0f;
	public static final float 		VIRUSHEALTH_LARGE=50.0f;
	public static final int 		VIRUSHITSCORE=25;
	public static final int 		VIRUSSCORE=125;
	/**
	 * Matches the health below 10 tests used for the cough, the faster pulse, the slower fire rate
	 * and the forced RNA grant.
	 */
	public static final float 		PLAYER_LOWHEALTH=10.0f;
	public static final float 		PLAYERPICKUPANGLE=0.0f;
	
	/**
	 * These equal the base amounts AddPickup adds as literals before sub-upgrade bonuses: 5 ammo
	 * per antibody, 40 per vitamin B, 20 health per vitamin C and 20 armor per vitamin D; the
	 * steroids factor 1.5 matches the literal used for move speed, fire rate and damage.
	 */
	public static final int 		PLAYER_AMMOADD=5;
	public static final int 		PLAYER_VITAMIN_AMMOADD=40;
	public static final float 		PLAYER_STEROIDS_FACTOR=1.5f;
	public static final float 		VITAMINC_HEALTHADD=20.0f;
	public static final float 		VITAMIND_ARMORHADD=20.0f;
	
	private static final float 		MINPLAYERSPEED_THRESHOLD=0.0f;
	
	public static final int			REDCELLDEAD=150;
	/**
	 * Same 0.75 as the lower clamp of the health speed factor in OnUpdate.
	 */
	public static final float 		PLAYER_MIN_MOVEFACTOR=0.75f;
	
	public static final float 		PLAYER_MAXAIMTIME=20.0f;
	/**
	 * FORCEFIELD 20 and POSSESSION 40 are the base durations to which PowerUpForcefield and the
	 * possession branch of AddPickup add GetUpgradeValue(4); REGENERATE 5 matches the 2 plus 3 in
	 * PowerUpRegenerate.
	 */
	public static final float 		FORCEFIELD_MAXACTIVETIME=20.0f;
	public static final float 		REGENERATE_MAXACTIVETIME=5.0f;
	public static final float 		POSSESSION_MAXACTIVETIME=40.0f;

	/**
	 * Type numbers passed to AddPickup; each constant equals the switch case that handles it, for
	 * example PICKUP_VIRUS_SHOCKER is 14, the case that shocks instead of drawing blood, and
	 * PICKUP_COIN is 26.
	 */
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
	
	
	public static final float[] 	PLAYER_LOWHEALTH_TIME={25.0f,20.0f,15.0f};



	
	/**
	 * Only the Z entry changes: it grows by 120 degrees per second times upgrade value 1 and wraps
	 * at 360, and the inner body mesh is drawn with it.
	 */
	public float[] 				inside_rotate={0,0,0};
	public float 					playerbot_rotate=0;
	private static final float 		INSIDEROTATESPEED=120.0f;
	private static final float 		ARMORROTATESPEED=150.0f;
	private static final float 		NANOSPIKESROTATESPEED=200.0f;
	/**
	 * Two rotation triples, row 0 turning forward and row 1 backward; ring sprites drawn once with
	 * each appear to counter-rotate. OnUpdate keeps row 0 in 0..360 and row 1 in -360..0, while
	 * the space and coin updates keep both in 0..360.
	 */
	public float[][] 				armor_rotate={{0,0,0},{0,0,0}};
	/**
	 * Same pairing for the nanobot spikes, advanced at 200 degrees per second times upgrade 1 only
	 * while PlayerStatus.nanobot is 1.
	 */
	private float[][] 				nanospikes_rotate={{0,0,0},{0,0,0}};
	
	/**
	 * Velocity in units per second. Its X is subtracted from Position while Y is added, so X is
	 * stored mirrored, matching the thumbstick convention the facing and firing code also mirrors.
	 */
	public float[] 					MoveDir= new float[4];
	/**
	 * While input drives movement this holds the negated unit direction of MoveDir, ready to be
	 * scaled by movedeacc and added to slow the player; a zero length means no deceleration is
	 * pending.
	 */
	public float[] 					LastDir= new float[4];
	/**
	 * Positive unit direction of the last driven motion; deceleration stops the player once the
	 * velocity no longer points along it.
	 */
	public float[]					LastDirPos= new float[4];
	private float[]					DecDir= new float[4];
	private float[]					NegDir= new float[4];
	//--------------
	//AddPickup
	private float[]					dir={0,0,0,0};
	/**
	 * dir, areadir and temppos are scratch vectors: dir carries the raw or smoothed move input,
	 * then the facing or push direction, and temppos a tentative next position or an effect spawn
	 * point.
	 */
	private float[]					areadir={0,0,0,0};
	private float[]					temppos={0,0,0,0};
	
	/**
	 * Seconds until the next low-health cough; refilled with 3 to 13 seconds each time it runs
	 * out.
	 */
	public float					cough=0;
	/**
	 * shockerelectric picks one of four shocker sprites, 0 to 3, and shockerelectric2 counts
	 * render calls 0 to 3 before advancing it; the second also multiplies the sprite rotation.
	 */
	public int						shockerelectric=0,shockerelectric2=0;
	
	/**
	 * Offset added to the averaged camera position each frame; after construction only Z changes,
	 * lerped between the two CameraZMinMax values.
	 */
	public float[] 					InitCameraPos= new float[4];
	/**
	 * Camera Z when idle and when fully moving; cameraZlerp selects between them.
	 */
	public float[] 					CameraZMinMax={-17.5f,-19.5f};	
	/**
	 * 0 when idle up to 1 when moving: rises 2 per second while the stick is held and falls 1.05
	 * per second otherwise, so a full change takes 0.5 s one way and about 0.95 s back.
	 */
	public float					cameraZlerp=0;
	
	public static final float 		PLAYER_MAXAREADISTANCE=256.0f;
	/**
	 * The free play area is a circle of radius 256 around the origin; its square, 65536, is the
	 * literal the movement code compares squared distances with.
	 */
	public static final float 		PLAYER_MAXAREADISTANCE_SQR=PLAYER_MAXAREADISTANCE*PLAYER_MAXAREADISTANCE;
	/**
	 * Half-width and half-height of the rectangle the vessel mode clamps Position to, which is
	 * also the area that activates the vessels.
	 */
	public static final float 		VESSEL_EDGEX=24.0f;
	public static final float 		VESSEL_EDGEY=12.5f;
	
	public static final int			PLAYER_MAXSNAPED=8;
	/**
	 * Slots for items stuck to the player: [0] and [1] an offset direction, [2] the drawn size and
	 * [3] above zero when occupied; ShakeSnaped and Reset empty them.
	 */
	public float[][]				aSnapedToPlayer=new float[PLAYER_MAXSNAPED][4];
	/**
	 * Number of occupied slots; ShakeSnaped decrements it once per cleared slot and OnUpdate shows
	 * a shake hint from 6 upward.
	 */
	public int						snapedcount=0;
	
	/**
	 * Facing direction with X negated, or (1,0) in vessel mode; OnUpdate also uses it as scratch
	 * in the tissue-cell test, and render code scales it by 10 for a point ahead of the player.
	 */
	public float[] 					PlayerDirection= new float[4];
	/**
	 * General scratch vector shared by almost every method; OnRenderSpace draws a sprite at the
	 * muzzle point OnUpdateSpace leaves here, so a call that overwrites it between the two moves
	 * that sprite.
	 */
	public float[] 					PlayerDirection2= new float[4];
	
	/**
	 * Scratch size, rotation and colour for building sprite parameters in the render methods
	 * without touching the object's own Scale, RotationXYZ and Color.
	 */
	public float[] 					Scale2= new float[3];
	public float[] 					Rotate2= new float[3];
	public float[] 					Color2= new float[4];
	/**
	 * Seconds left during which thumbstick input does not accelerate; PushPlayer sets it to its
	 * stun time, 1 from AddPickup, and the update methods count it down.
	 */
	public float					stunned=0;
	
	/**
	 * Copied from the fire thumbstick each frame; [3] is the stick magnitude and gates aiming and
	 * firing, and X is negated only around the weapon calls.
	 */
	public float[] 					FireDir={0,0,0,0};
	/**
	 * Countdown to the next shot in seconds. When it is at zero or below, the update reloads it
	 * with the full interval minus that frame's time; a shot fires in the update whose subtraction
	 * takes it to zero or below, so shots come about one interval apart.
	 */
	public float 					firerate=0.0f;
	public static final float 		PLAYER_FIRERATE=0.2f;	
	
	
	/**
	 * Ring buffer of the last four move inputs; OnUpdateCoins averages it to smooth steering.
	 */
	private float[][] 				aPlayerDir;
	/**
	 * Next slot to write, wrapping from 3 back to 0.
	 */
	private int 					playerdircount=0;
	public float[]					PlayerDirAvg= new float[]{0,0,0,0};

	/**
	 * Size of aPlayerDir; OnUpdateCoins hardcodes 4 and the 0.25 averaging weight, so the three
	 * values must agree.
	 */
	public static final int 		MAXPLAYERDIR=4;
	
	
	/**
	 * Indices into aPlayerMesh. The largest is 20, so aPlayerMesh needs at least 21 entries.
	 * Each index selects both a mesh in aPlayerMesh and its row in aPlayerUV, so the values must
	 * stay 0 to PLAYER_RECT_LAST-1 with no gaps. They are not final, so reassigning one at runtime
	 * silently changes which UV a mesh uses.
	 */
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
	 * Equals 24, the number of meshes the constructor builds; aPlayerUV has exactly 24 rows, one
	 * for each index 0 to 23.
	 */
	public static int PLAYER_RECT_LAST=PLAYER_RECT_SLICE3+1;

	/**
	 * Texel origin of the player's block in the atlas; rows 0 to 9 and row 20 of aPlayerUV are
	 * offset by it, the other rows are absolute. The offsets are baked in when aPlayerUV is
	 * initialized, so changing these fields later does not move any UV.
	 */
	public static float PTOX=512;	
	public static float PTOY=256;  
	
	/**
	 * Row i is the x, y, width and height region given to SetUV4 for aPlayerMesh[i] together with
	 * the texture resolution; row 1, for example, is 64 by 64 starting at x 576 (64 plus 512) and
	 * y 256. Rows 10 to 18 are the nine nanobot indicators, two 128-wide columns at x 768 and 896
	 * stepping down by 128.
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
	
	/**
	 * Static, so shared by every instance; runs from 0 to 1 at 2 per second and is set back to 0
	 * when a space shot is reloaded while firing, which moves the muzzle point from 0.3 back out
	 * to 0.5 beyond the player's edge.
	 */
	static float spacefirerecoil=0.0f;
	
	//--------------------
	public float					pickupforcefieldtime=0;
	/**
	 * Seconds left of the forcefield (line above), regeneration and possession effects, each
	 * counted down in OnUpdate. Forcefield and regeneration block a repeat purchase while above
	 * zero; possession blocks the speed power-up and random weapon changes.
	 */
	public float					pickupregeneratetime=0;
	/**
	 * Forcefield duration at purchase, kept as the denominator of its fading alpha and of the 15%
	 * early-end threshold.
	 */
	public float					pickupalpharef=0;
	public float					pickuppossessiontime=0;
	/**
	 * Extra speed added after every other move factor; PowerUpSpeed raises it by 15 up to 30 and
	 * OnUpdate drains 10 per second. While it is above zero, touching a virus destroys the virus
	 * instead of hurting the player.
	 */
	public float					pickupvelocity=0;
	/**
	 * Possession size, set to 12.5 on possessing; the squared field holds 12.5 times 12.5 times
	 * 2.5 = 390.625.
	 */
	public float					pickuppossessionscale=1.0f;
	public float					pickuppossessionscalesqr=1.0f;
	/**
	 * Size used to place forcefield effects, kept while effects overlap: 1.5 normally, at least
	 * 4.5 with a forcefield, 12.5 while possessed.
	 */
	public float					dynamicplayerscale=1.0f;
	public float					damagetime=0;
	/**
	 * Alpha 0..1 of the nanoparticle indicator; nanofadeup is 0 while fading in and 1 while fading
	 * out, and pickedupnanoparticle counts the fade cycles left before the indicator stops, 3 per
	 * pickup.
	 */
	public float					nanopartfade=0;
	public int						nanofadeup=0;
	public int						pickedupnanoparticle=0;

	/**
	 * 900 is also the literal start value of both blast radius counters, which count down by 1000
	 * per second.
	 */
	public static final float 		SHAKE_BLAST_RADIUS_SQR=900.0f;	
	//sceen shake
	public float					shakeblast=0;
	/**
	 * shakeblastradiusref counts down from 900 at 1000 per second and shakeblastradius is 900
	 * minus it, so the push blast grows from 0 to 900 over 0.9 s; after 0.3 s the radius is 300.
	 * Both read 0 when idle.
	 */
	public float					shakeblastradiusref=0;
	public float					shakeblastradius=0;
	
	/**
	 * Same expanding radius for the killer blast; killershakeblasttimer blocks a new killer blast
	 * for 10 seconds.
	 */
	public float					killershakeblastradiusref=0;
	public float					killershakeblastradius=0;
	public float					killershakeblasttimer=0;

	/**
	 * Distance moved, summed as speed times frame time.
	 */
	public float					traveldist=0;
	public static final float 		PLAYER_DAMAGE_OVERLAY_FADE=0.78431f;

	
	/**
	 * aPlayerWeapon has PLAYER_MAXWEAPONS+1 entries, indices 0 to 9; index 0 is restored when
	 * timed pickups end, 9 is set by possession, and weapon boxes draw from 1 up to 2, 4, 6 or 8,
	 * which is the literal 3, 5, 7 or 9 minus one.
	 */
	public static final int			PLAYER_MAXWEAPONS=9;
	public static final int 		PLAYER_MINWEAPONS=3;
	public static final int 		PLAYER_MINWEAPONS1=5;
	public static final int 		PLAYER_MINWEAPONS2=7;
	/**
	 * Ten bots exist from construction; three is the normal cap, ten the cap after PowerUpBots or
	 * after loading a save with more than three.
	 */
	public static final int 		MAX_PLAYERBOT=10;
	public static final int 		MAX_PLAYERBOT_GAME=3;
	/**
	 * A float, compared with == 3 in PowerUpBots and used as a loop bound in OnUpdate;
	 * PlayerBotUpdate drops it back to 3 whenever three or fewer bots are active.
	 */
	public float					MaxPlayerBotCount=3;
	
	/**
	 * Ten formation offsets, one per bot slot. OnUpdate rotates the first MaxPlayerBotCount rows
	 * in place every frame, so the formation keeps turning and the stored values drift from these
	 * starting numbers.
	 */
	public float[][] aPlayerBotFormationDir=new float[][]
			{{0,1},{0.5f,-0.5f},{-0.5f,-0.5f},{0,-1},{0.7f,0.7f},{1.4f,1.4f},{-1,0},{1,0},{0.25f,-1.35f},{0.35f,0.7f}};	
	
	
	/**
	 * Colour of the colour-match ring, drawn while alpha [3] is above zero; OnRender lowers the
	 * alpha by 3/200 per second of gameplay time, so a full alpha of 1 lasts about 67 seconds,
	 * after which all four components are zeroed.
	 */
	public float[]					MatchColor=new float[]{0,0,0,0};
	
	/**
	 * MAX_GHOST rows of x, y and Z rotation, newest first, filled while steroids or extra speed
	 * are active; rendering fades row i to (1 - i/8) times 0.19607, about 0.196 for the newest and
	 * 0.0245 for the oldest.
	 */
	public int MAX_GHOST=8;
	public float[][] aGhostPos;
	/**
	 * Four animation players, each targeting this object; OnAnimate multiplies Scale by their
	 * blend frame. The first two, indexed by PLAYER_ANIMATION_HIT and PLAYER_ANIMATION_HIT2, get
	 * the update optimization setting in the constructor.
	 */
	public AnimationPlayer[] aAnimationPlayer;
	public static final int PLAYER_ANIMATION_HIT=0;
	public static final int PLAYER_ANIMATION_HIT2=1;
	
	/**
	 * Each row has three values, and the first two are a direction; 0.707 is about 1/sqrt(2), so
	 * diagonals have unit length. The six rows pair with the six objects in aPlayerBubble.
	 */
	//x,y,scale
	public float[][] aPlayerBubblePos=new float[][]{
			{0,1,1},
			{1,0,.6f},
			{-1,0,.5f},
			{.707f,-.707f,.6f},
			{-.707f,-.707f,.8f},
			{0,-1,.5f}};
	/**
	 * Six bubble objects placed by UpdateBubble; a bubble is drawn only while its
	 * RenderAttr.attrvalue[1] is false. Reset hides all six, and OnUpdate shows each one whenever
	 * the matching HUD power-up icon is shown.
	 */
	public RenderObject[] aPlayerBubble;

	//--------------------
	public BrisabexPlayerStatus PlayerStatus;
	/**
	 * One rectangle per PLAYER_RECT_ index; only their texture regions are read, as sprite handles
	 * for the geometry batch.
	 */
	public Rectangle[] aPlayerMesh;
	/**
	 * Indexed by PlayerStatus.weaponidx; the type of the selected weapon picks the firing branch
	 * in OnUpdate.
	 */
	public BrisabexPlayerWeapon[] aPlayerWeapon;
	/**
	 * Read only by OnUpdateSpace, where only weapon type 1 fires.
	 */
	public BrisabexPlayerWeapon pSpaceWeapon;
	public BrisabexPlayerBot[] aPlayerBot;
	public RenderObject	pDNAObject=null;
	/**
	 * Pool of 16 decals, drawn only by OnRenderSpace; hitdecalidx is the next free slot and stays
	 * at 16 once the pool is used up, until ResetHitDecals.
	 */
	public RenderObject[] aHitDecal;
	public int hitdecalidx=0;
	
	public float[] cammovedir=new float[]{0,0,0,0};
	
	public float[] tempRot=new float[3];
	
	
	/**
	 * Six rows of three costs, and every row rises from left to right.
	 * Power-up costs in pickups. Rows are push, speed, bots, forcefield, killer blast and
	 * regenerate, in the order the PowerUp methods index them. Columns are indexed by
	 * BrisabexGameManager.DifficultyIndex(), so each row needs at least as many entries as there
	 * are difficulty indices. Each cost is scaled by enablecost before use.
	 */
	public static float[][] aPowerUpCost=
		{{25,30,35},
		{15,20,25},
		{60,70,80},
		{100,125,150},
		{150,175,200},
		{300,350,400}};
	
	/**
	 * Multiplier applied to every aPowerUpCost entry before the affordability test; at 1 the table
	 * values are the prices in pickups.
	 */
	float enablecost=1;
	
	/**
	 * Created and registered in the constructor; the update methods set its position each frame.
	 */
	public Camera	pPlayerCamera;
	
	/**
	 * Order matters: the camera is created, offset by InitCameraPos with Z at -17.5, and
	 * registered with the camera manager before anything else. Then it sets size and colour, fills
	 * the input history with zeros, and builds the meshes, weapons, bots with a back reference,
	 * animation players, bubbles and decals.
	 */
	public BrisabexPlayer(SlyRender pRN,int RenderLayerN)
	{
		super(pRN,RenderLayerN);
		
		InitCameraPos[2]=CameraZMinMax[0];
		pPlayerCamera=new Camera(pRN,0);
		VectorMath.plus3(pPlayerCamera.Position, InitCameraPos, pPlayerCamera.Position);
		// The manager in slot 2 of the engine's manager list is cast to CameraManager, so that
		// slot must hold one.
		CameraManager pCamMng=((CameraManager)(SlyRender.pSlyMain.pManagerMng.aManager[2]));
		pCamMng.AddCamera(pPlayerCamera);

		Scale[2]=Scale[1]=Scale[0]=BrisabexPlayer.PLAYERSCALE;
		// All four channels are set to 1 and alpha is then replaced by the engine-wide
		// transparency value.
		Color[2]=Color[1]=Color[0]=Color[3]=1;
		Color[3]=SlyRender.GLOBALALPHATRANSPARENCY;
		// dynamicplayerscale starts at the same 1.5 as Scale.
		dynamicplayerscale=Scale[0];
		
		PlayerStatus=new BrisabexPlayerStatus();
		
		aPlayerDir=new float[MAXPLAYERDIR][4];
		for(int i=0;i<MAXPLAYERDIR;i++){VectorMath.copy4(VectorMath.CVector0, aPlayerDir[i]);}
		playerdircount=0;
		
		// Requires aPlayerUV to have at least PLAYER_RECT_LAST rows; a new PLAYER_RECT_ index
		// without its UV row fails here with an index exception.
		aPlayerMesh=new Rectangle[PLAYER_RECT_LAST];
		for(int i=0;i<PLAYER_RECT_LAST;i++)
		{
			aPlayerMesh[i]=new Rectangle(SlyRender.pGL,false);
			aPlayerMesh[i].SetUV4(aPlayerUV[i], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
		}
		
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

		aPlayerBot=new BrisabexPlayerBot[MAX_PLAYERBOT];
		// Every bot gets its reference back to this player before it can be activated.
		for(int i=0;i<MAX_PLAYERBOT;i++){aPlayerBot[i]=new BrisabexPlayerBot(pRN,RenderLayerN);aPlayerBot[i].pPlayer=this;}
		
		aGhostPos=new float[MAX_GHOST][3];
		
		aAnimationPlayer=new AnimationPlayer[4];
		for(int i=0;i<4;i++){aAnimationPlayer[i]=new AnimationPlayer();aAnimationPlayer[i].AnimateObject=this;}
		aAnimationPlayer[0].SetUpdateOptimization(0, 0, 1);
		aAnimationPlayer[1].SetUpdateOptimization(0, 0, 1);
		
		aPlayerBubble=new RenderObject[6];
		for(int i=0;i<6;i++)
		{
			aPlayerBubble[i]=new RenderObject(pRN,RenderLayerN);
		}
	
		// Sixteen decals, dark grey at alpha 0.9; AddHitDecal later sets their place, size and
		// rotation.
		aHitDecal=new RenderObject[16];
		for(int i=0;i<16;i++)
		{
			aHitDecal[i]=new RenderObject(pRN,RenderLayerN);
			VectorMath.vectorset(aHitDecal[i].Color,0.2f,0.2f,0.2f,0.9f);
		}
	}
	
	/**
	 * Returns the player to a fresh-level state: origin position, camera averaging restarted,
	 * status reset, no snapped items, every bot inactive, no colour match, pickup timers at zero,
	 * base size, and bubbles and decals hidden. The XY zeroing goes through
	 * BrisabexGameManager.pPlayer and its camera, so it reaches this object only when that field
	 * refers to it; this.Position is then cleared on all four components regardless.
	 */
	public void Reset() {
		BrisabexGameManager.pPlayer.Position[0] = 0;
		BrisabexGameManager.pPlayer.Position[1] = 0;
		BrisabexGameManager.pPlayer.pPlayerCamera.Position[0] = 0;
		BrisabexGameManager.pPlayer.pPlayerCamera.Position[1] = 0;
		BrisabexGameManager.pPlayer.pPlayerCamera.ResetAvarage();
		this.PlayerStatus.Reset();
		VectorMath.vectorset(this.Position, 0, 0, 0, 0);
		int a;
		// Clearing [3] marks each of the 8 snap slots empty; the stale offsets stay but are
		// ignored.
		for (a = 0; a < 8; a++){
			this.aSnapedToPlayer[a][3] = 0;
		}		
		this.snapedcount = 0;
		// attrvalue[0] is the bot's active flag, the same one PlayerBotActivate tests.
		for (a = 0; a < 10; a++){
			BrisabexPlayerBot vpb = this.aPlayerBot[a];
			vpb.Attr.attrvalue[0] = false;
		}
		VectorMath.copy4(VectorMath.CVector0, this.MatchColor);
		
		this.pickuppossessiontime = 0;
		this.pickupforcefieldtime = 0;
		this.pickupregeneratetime = 0;
		this.pickupvelocity = 0;
		this.dynamicplayerscale = 1.5f;
		// Hides every bubble; OnUpdate reveals them again as the HUD power-up icons appear.
		for (a = 0; a < 6; a++)
			this.aPlayerBubble[a].RenderAttr.attrvalue[1] = true;
		
		this.ResetHitDecals();
	}
	/**
	 * Delegates the whole save to PlayerStatus; nothing held only in this object is written.
	 */
	public String SaveData(String data){
		return this.PlayerStatus.SaveData(data);
	}
	/**
	 * Loads the status, then rebuilds what depends on it: three fade cycles of the nanobot
	 * indicator if the nanobot was on, and one PlayerBotActivate per saved bot. Each activation
	 * takes the first inactive slot, so bots still active from before stay active and add to the
	 * count.
	 */
	public void LoadData(String data){
		this.PlayerStatus.LoadData(data);
		if (this.PlayerStatus.nanobot == 1)
			this.pickedupnanoparticle = 3;
		for (int a = 0; a < this.PlayerStatus.playerbotcount; a++)
			PlayerBotActivate();
		// More than three stored bots raises the bot limit to ten
		this.MaxPlayerBotCount = 3 + 7 * ((this.PlayerStatus.playerbotcount > 3) ? 1 : 0);
	}
	/**
	 * Each call claims the next of the 16 decals and reveals it at pos with the given XY scale and
	 * Z rotation; once all 16 are in use further calls are ignored until ResetHitDecals.
	 */
	public void AddHitDecal(float[] pos, float scale, float rotate) {
		if (this.hitdecalidx < 16) {
			this.aHitDecal[this.hitdecalidx].RenderAttr.attrvalue[1] = false; 
			this.aHitDecal[this.hitdecalidx].Position[0] = pos[0];
			this.aHitDecal[this.hitdecalidx].Position[1] = pos[1];
			this.aHitDecal[this.hitdecalidx].Scale[0] = scale;
			this.aHitDecal[this.hitdecalidx].Scale[1] = scale;
			this.aHitDecal[this.hitdecalidx].RotationXYZ[2] = rotate;
			this.hitdecalidx++;
		}
	}
	/**
	 * Hides every decal and makes slot 0 the next one claimed.
	 */
	public void ResetHitDecals() {
		this.hitdecalidx = 0;
		for (int a = 0; a < 16; a++) {
			this.aHitDecal[a].RenderAttr.attrvalue[1] = true;
		}
	}
	/**
	 * Scales raw damage d by difficulty, factor, the level's virus-damage factor times levelloop,
	 * and damagescale, divides by 1.5 under steroids and by upgrade 6 while armor remains, then
	 * takes it from armor or from health. Example: d 1, factor 0.2, damagescale 50 with every
	 * other factor 1 gives 10; with armor left and upgrade 6 at 2 it is 5. A levelloop of 0 makes
	 * every hit 0.
	 */
	public void PlayerDamage(float d, float factor, float damagescale) {
		float leveldamage = BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_DAMAGE) * this.PlayerStatus.levelloop;
		// PowerUpAttr slot 2 is the steroids power-up, which OnUpdate also reads for faster
		// movement and fire.
		float steroidshealth = (this.PlayerStatus.PowerUpAttr.attrvalue[2]) ? 1.5f : 1;
		float doublearmor = (this.PlayerStatus.armor > 0) ? this.PlayerStatus.pUpgrade.GetUpgradeValue(6) : 1;
		float damage = d * (BrisabexGameManager.difficultyfactor * factor * leveldamage / (steroidshealth * doublearmor));

		damage *= damagescale;

		// Armor absorbs the damage first, unless the game play type disables armor
		if ((this.PlayerStatus.armor > 0.0f) && (BrisabexGameManager.GamePlayType != 1)) {
			// Each level of armor sub-upgrade [2][0] cuts the loss by 3%: at level 2 a 10 damage
			// hit costs 9.4 armor. The clamp keeps armor between 0 and 100 times upgrade 2, and
			// damage beyond the remaining armor is not passed on to health.
			float armorstrength = 1 - 0.03f * this.PlayerStatus.pUpgrade.aSubUpgrade[2][0];
			this.PlayerStatus.armor = VectorMath.clamp(this.PlayerStatus.armor - damage * armorstrength,0, 100 * this.PlayerStatus.pUpgrade.GetUpgradeValue(2));
		} else {
			// Same 3% per level from health sub-upgrade [3][0]; health stays between 0 and 100
			// times upgrade 3.
			float healthstrength = 1 - 0.03f*this.PlayerStatus.pUpgrade.aSubUpgrade[3][0];
			this.PlayerStatus.health = VectorMath.clamp(this.PlayerStatus.health - damage * healthstrength,0, 100 * this.PlayerStatus.pUpgrade.GetUpgradeValue(3));
		}
		// Counts every call, including the small per-frame damage from snapped items and from
		// missing oxygen.
		this.PlayerStatus.playerhitcount++;
	}
		
	/**
	 * AddPickup applies the effect of whatever the player touched, by numeric type.
	 * ro is cast to BrisabexFluVirus for types 10 to 15 and 20, so it must be one there. PickupPos
	 * is the source used for the push direction and for score placement.
	 */
	public void AddPickup(int type, float[] PickupPos, RenderObject ro)
	{
		// Gameplay timer's frame time, passed to OnDamage when a virus is rammed.
		final float dt = SlyRender.pSlyMain.pTimer.aTimerInfo[2].deltatime;
		
		//power up pickup
		if (type<9)
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SUCK, 0.025f);
		
		// Types 0 to 8 have already played the shared suck sound at 0.025 above, so hourglass,
		// vitamins, DNA, RNA and eye pickups play their own sound on top of it.
		switch (type)
		{
		//ammo
		case 8:
		// Antibody and magnet antibody both add 5 ammo plus sub-upgrade [0][2], capped at upgrade
		// 0 itself rather than 100 times it; 48 ammo with sub-upgrade 2 and a cap of 50 gives 50.
		// damnit 0 re-arms the out-of-ammo hint.
		case 0: 
			PlayerStatus.ammo = VectorMath.clamp(PlayerStatus.ammo+5.f+PlayerStatus.pUpgrade.aSubUpgrade[0][2], 0.f, PlayerStatus.pUpgrade.GetUpgradeValue(0));
			PlayerStatus.damnit = 0;
			// Counts antibodies toward a free bot: at 40 or more, while fewer than three bots are
			// active, one bot is added and the counter restarts. With three bots the counter keeps
			// rising, so the first antibody after a bot is lost grants one at once.
			PlayerStatus.antibodyplayerbot++;
			
			if ( (PlayerStatus.antibodyplayerbot >= 40) && (PlayerStatus.playerbotcount < 3) )
			{
				PlayerStatus.antibodyplayerbot = 0;
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PLAYERBOT);
				PlayerBotActivate();
				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_WHITECELLS, false);
			}
			
			if (type==8)
			{
				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_MAGNET, false);
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_MAGNET);
				// Example: an upgrade value of 1.5 gives 25 seconds, which OnUpdate counts down
				// and OnRender shows with suction pulses.
				PlayerStatus.attractitemstime = 10.f + PlayerStatus.pUpgrade.GetUpgradeValue(2)*10.f;          //+ 10 per upgrade value
			}
		break;
		
		//hourglass
		case 1: 
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_TIME, 0.025f);
			
			// Adds 5 s plus 0.3 s per level of sub-upgrade [4][1] to the timed-pickup clock,
			// capped at upgrade 4; level 2 adds 5.6 s.
			PlayerStatus.pickuptime += 5.f + PlayerStatus.pUpgrade.aSubUpgrade[4][1]*0.3f;
			PlayerStatus.pickuptime = VectorMath.clamp(PlayerStatus.pickuptime, 0.f,PlayerStatus.pUpgrade.GetUpgradeValue(4));
			
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VITAMIN, false);
			// 58 enlarges HUD icon 0 for this vitamin; cases 2, 3 and 4 enlarge icons 1, 2 and 3.
			BrisabexGameManager.pGameHUD.aScale[0] = 58.f;
		break;
		
		//ammo
		case 2: 
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_AMMO, 0.025f);
			
			// 40 ammo plus three times sub-upgrade [0][2], under the same cap as antibodies.
			PlayerStatus.ammo = VectorMath.clamp(PlayerStatus.ammo+40.f+PlayerStatus.pUpgrade.aSubUpgrade[0][2]*3, 0.f, PlayerStatus.pUpgrade.GetUpgradeValue(0));
			PlayerStatus.damnit = 0;
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VITAMIN, false);
			BrisabexGameManager.pGameHUD.aScale[1] = 58.f;
		break;
		
		//health
		case 3: 
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_HEALTH, 0.025f);
			
			// 20 health plus sub-upgrade [3][1], capped at 100 times upgrade 3.
			PlayerStatus.health = VectorMath.clamp(PlayerStatus.health + 20.f + PlayerStatus.pUpgrade.aSubUpgrade[3][1], 0.f, 100.f*PlayerStatus.pUpgrade.GetUpgradeValue(3));
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VITAMIN, false);
			BrisabexGameManager.pGameHUD.aScale[2] = 58.f;
		break;
		
		//armor
		case 4: 
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_ARMOR, 0.025f);
			
			// 20 armor plus sub-upgrade [2][1], capped at 100 times upgrade 2.
			PlayerStatus.armor = VectorMath.clamp(PlayerStatus.armor + 20.f + PlayerStatus.pUpgrade.aSubUpgrade[2][1], 0.f, 100.f*PlayerStatus.pUpgrade.GetUpgradeValue(2));
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VITAMIN, false);
			BrisabexGameManager.pGameHUD.aScale[3] = 58.f;
		break;
		
		case 5: //dna
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_DNA, 0.025f);
			// upgrades counts collected DNA; the note hint is requested from the fourth one on.
			PlayerStatus.upgrades++;                
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_DNA, false);
			
			if (PlayerStatus.upgrades>3)
				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_DNANOTE, false);
			
			// maxDNAperLevel is the DNA budget the recycle-station reward checks; once it is 0 or
			// less no DNA is offered there.
			PlayerStatus.maxDNAperLevel--;
		break;
		
		case 6: //rna
		{
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_RNA, false);
			
			// At low health the roll is skipped and slot 3 is always granted, for the full
			// pickup time like any rolled slot.
			if (PlayerStatus.health < 10.f)
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_REGENERATION);
				PlayerStatus.PowerUpAttr.attrvalue[3] = true;
				// The clock restarts at its full length, upgrade 4, rather than adding to what is
				// left.
				PlayerStatus.pickuptime = PlayerStatus.pUpgrade.GetUpgradeValue(4);
				// Slot 7 flags that a timed pickup is running, so OnUpdate plays the end sound
				// when the clock runs out.
				PlayerStatus.PowerUpAttr.attrvalue[7] = true;
				
				break;
			}                              
			
			// One of six slots 0 to 5; in OnUpdate slot 1 stops ammo use while firing and slot 2
			// is steroids. Without an armor upgrade, armoridx below 1, a roll of 4 grants slot 3
			// instead.
			final int rnd = SlyRender.pSlyMain.pRandom.nextInt(6);
			
			if ( (PlayerStatus.pUpgrade.armoridx<1) && (rnd==4) )
			{
				PlayerStatus.PowerUpAttr.attrvalue[3] = true;
			}
			else
			{
				PlayerStatus.PowerUpAttr.attrvalue[rnd] = true;
			}
			
			// Sounds follow the rolled number, so a 4 swapped to slot 3 still plays the
			// regeneration sound, the same one slot 3 uses.
			if (rnd==0) SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PICKUPAUTOAIM); 
			if (rnd==1) SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PICKUPAMMO); 
			if (rnd==4) SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_REGENERATION); 
			if (rnd==3) 
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_REGENERATION);
			}
			if (rnd==2) SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PICKUPSTEROIDS);
			
			// A 5 also adds a bot while fewer than three are active; the slot flag is set either
			// way.
			if ( (rnd==5) && (PlayerStatus.playerbotcount<3) ) 
			{
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PLAYERBOT);
				PlayerBotActivate();
			}
			
			// Counts active slots 0 to 5; all six at once counts toward the RNA achievement.
			int atc = 0;
			for (int at = 0; at<6; at++)
			{
				if (PlayerStatus.PowerUpAttr.attrvalue[at])
					atc++;
			}
			
			if (atc==6)                      
				BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_RNAMASTER, -1); 
			
			// Every roll restarts the shared clock at full length, so slots gained earlier are
			// extended too.
			PlayerStatus.pickuptime = PlayerStatus.pUpgrade.GetUpgradeValue(4);
			PlayerStatus.PowerUpAttr.attrvalue[7] = true;
		}
		break;
		
		case 7: //eye
		{
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUS_SMALL, false);
			
			// Scores with AddScore id 15 at the pickup's position and counts toward objective 0.
			PlayerStatus.AddScore(PickupPos, 15);
			
			PlayerStatus.AddObjectiveCount(0);
			final float xxlargefactor = BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_XXLARGE);  
			// Every xxlargeshow-th objective forces a type-4 virus to respawn: a factor of 0.1
			// gives 10, so objectives 10, 20 and so on spawn one. A factor of 0 disables this; a
			// positive factor must be at least 0.01, since smaller values truncate xxlargeshow to
			// 0 and the modulo would divide by zero.
			final int xxlargeshow = (int)(100*xxlargefactor);
			
			if ( (xxlargefactor>0.f) && (PlayerStatus.objectivecount>0) && ((PlayerStatus.objectivecount%xxlargeshow) == 0) )
				BrisabexFluVirus.ForceRespawnVirusType(SlyRender.pSlyMain.pTimer.GetDeltaTime(1), 4, true);
		}
		break;
		
		case 9: //virus breath
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUS_OTHER, false);
			// Breath damage is 1 times 0.4 times 25 = 10 before difficulty, level and armor
			// factors, with no push.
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
			// Cast without a check, so ro must be a BrisabexFluVirus for these types.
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
				
				// Ramming a type-4 virus possesses it: the speed boost ends, possession lasts 40 s
				// plus upgrade 4, the player grows to 12.5 and switches to weapon 9; any other
				// virus takes 10000 damage.
				if (pFV.itemtype==4)
				{
					pickupvelocity = 0.f;
					
					pickuppossessiontime = 40.f+PlayerStatus.pUpgrade.GetUpgradeValue(4);
					
					pFV.ItemState = BrisabexFluVirus.FLUVIRUSDISAPEARSTATE;
					
					pickuppossessionscale = 12.5f;
					pickuppossessionscalesqr = pickuppossessionscale*pickuppossessionscale*2.5f;
					
					dynamicplayerscale = pickuppossessionscale;
					PlayerStatus.weaponidx = 9;
				}
				else
					pFV.OnDamage(dt, Position, 10000.f);
				
				SlyNgineMain.Vibrate(100);
				
				// break leaves the switch, so a ram skips the damage and push below.
				break;
			}
			
			// Unit direction from the pickup towards the player, the basis for both the blood
			// position and the push.
			VectorMath.minus3(Position, PickupPos, dir);
			VectorMath.normalize(dir);
			
			if (type==14)
				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_SHOCKER, false);
			else
				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUS_OTHER, false);
			
			// Push strength is 15, halved for type 13 and cut to 4.5 for type 14; with every other
			// factor at 1 the damage is 10, 5 and 7.5 respectively (1, 0.5 or 0.75 times 0.2 times
			// 50).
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
			
			// The shocker shows 0.5 s of electric sprites and camera shake instead of blood.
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
				// dir points from pickup to player, so scaling it by -1.45 times the player size
				// puts the blood on the side that was hit.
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
			
			// The push is dir turned 90 degrees, so the player is knocked sideways along the
			// contact rather than straight away, then scaled by force.
			VectorMath.rotate2D_XY(dir, 90.f*VectorMath.C2Rad);
			VectorMath.scalarMultiply3(dir, force);
			
			// PushPlayer adds the impulse to the velocity and blocks input acceleration for 1 s.
			PushPlayer(dir, 1.f);
			
			SlyNgineMain.Vibrate(100); 
		}
		break;
		
		case 15: //air bubble
		{
			// Same unchecked cast as the virus types.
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
			
			// Carrying a bubble cuts move speed to 0.2 times in OnUpdate until a push or killer
			// blast power-up bursts it.
			PlayerStatus.airbubble = true;
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BUBBLE, 0.1f);
		}
		break;
		
		// The first nine nanoparticles fill the indicator, each replaying three fade cycles; later
		// ones turn the nanobot on if it is off, and when it is already on only the hint is
		// requested.
		case 16: //nanoparticle
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_NANOPARTICLE, false);
			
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
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_DEADCELL, false);
			
			// Dead cells score with id 13 and are carried until recycled.
			PlayerStatus.AddScore(PickupPos, 13);                    
			
			PlayerStatus.pickeddeadcells++;
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_PICKDEADCELL);
		break;
		
		case 18: //recycle station
			// Each contact with the station recycles one carried cell; with none carried it does
			// nothing.
			if (PlayerStatus.pickeddeadcells>0)
			{
				// The score and every reward use station 0, whichever station was touched.
				PlayerStatus.AddScore(BrisabexGameManager.aRecycleStation[0].Position, 14);
				PlayerStatus.pickeddeadcells--;
				PlayerStatus.AddObjectiveCount(1);
				
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_PICKDEADCELLRECYCLE);
				
				// Only emptying the last carried cell pays the reward and closes the station.
				if (PlayerStatus.pickeddeadcells==0) //last
				{
					BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_RECYCLE, -1);
					
					//random DNA, RNA or vitamins 
					final float rnd = SlyRender.pSlyMain.pRandom.nextFloat();
					
					// vitamin turns true when no DNA or RNA item is free to respawn, making
					// vitamins the fallback reward.
					boolean vitamin = false;
					BrisabexDNA pDNA;
					BrisabexRNA pRNA;
					BrisabexWeaponBox pWB;
					
					// Reward odds: DNA when the roll is above 0.35 and the level still has DNA
					// budget (65%), RNA plus a weapon box when below 0.25 (25%), and vitamins
					// otherwise (10%, or 75% once the DNA budget is spent).
					if ( (rnd>0.35f) && (PlayerStatus.maxDNAperLevel>0) ) //DNA from 65% chance
					{
						// Takes the first DNA item not in its normal state and relaunches it from
						// the station in a random direction with random speed, size 2.5 and a spin
						// of 10 to 30 in a random direction.
						for (int dna=0; dna<BrisabexGameManager.CMAXDNA; dna++)
						{
							pDNA = BrisabexGameManager.aDNA[dna];
							
							if (pDNA.ItemState!=BrisabexDNA.DNANORMALSTATE)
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
								pDNA.itemrotatespeed = (SlyRender.pSlyMain.pRandom.nextFloat()>0.5f) ? 1.f*f : -1.f*f;
								
								vitamin = false;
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
								// Same search for a free RNA item, relaunched at size 1.5.
								for (int rna=0; rna<BrisabexGameManager.CMAXRNA; rna++)
								{
									pRNA = BrisabexGameManager.aRNA[rna];
									
									if (pRNA.ItemState!=BrisabexRNA.RNANORMALSTATE)
									{
										//direction and speed
										PlayerDirection2[0] = SlyRender.pSlyMain.pRandom.nextFloat()*2.f-1.f;
										PlayerDirection2[1] = SlyRender.pSlyMain.pRandom.nextFloat()*2.f-1.f;
										PlayerDirection2[2] = 0.f;
										PlayerDirection2[3] = 0.f;
										
										pRNA.ForceRespawn(2, BrisabexGameManager.aRecycleStation[0].Position, PlayerDirection2,  SlyRender.pSlyMain.pRandom.nextFloat()*4.f);
										
										VectorMath.vectorset3(pRNA.Scale, 1.5f, 1.5f, 1.5f);
										vitamin = false;
										break;
									}
									else
										vitamin = true;
								}
						
							//weapon boxes as well
								for (int rna=0; rna<BrisabexGameManager.CMAXWEAPONBOX; rna++)
								{
									// A weapon box is relaunched alongside the RNA; it has no
									// effect on the vitamin fallback.
									pWB = BrisabexGameManager.aWeaponBox[rna];
									
									if (pWB.ItemState!=BrisabexWeaponBox.WEAPONBOXNORMALSTATE)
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
						
						// 24 pickups of type 1 scatter within the station's scale, and the first 8
						// rounds also add a blue and a red dust burst at separate random spots.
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
						
						// The station then enters its disappearing state.
						BrisabexGameManager.aRecycleStation[0].ItemState = BrisabexRecycleStation.RECYCLEDISAPEARSTATE;
				}
			}
		break;
		
		// Only plays sounds; MatchColor is not changed here.
		case 19: //color match
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SUCK, 0.025f);    
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_COLORMATCH);      
		break;
		
		case 21: //negative rna
		{
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_RNANEG, false);
			
			// Chooses a penalty slot 0 to 5; OnUpdate reads slot 0 as a doubled fire interval,
			// slot 1 as inverted movement and slot 2 as a reduced health speed factor.
			int rnd = SlyRender.pSlyMain.pRandom.nextInt(6);
			
			// Without bots, a 5 is turned into a 3.
			if ( (PlayerStatus.playerbotcount==0) && (rnd==5) ) 
				rnd = 3;
			
			// Each already-active slot passes the roll to the next one; the checks run in
			// ascending order, so a run of active slots is skipped in one pass, and a 1 with slots
			// 1 and 2 active ends at 3. Slot 5 is never skipped.
			if (PlayerStatus.NegativePowerUpAttr.attrvalue[0] && (rnd==0)) rnd++; 
			if (PlayerStatus.NegativePowerUpAttr.attrvalue[1] && (rnd==1)) rnd++;
			if (PlayerStatus.NegativePowerUpAttr.attrvalue[2] && (rnd==2)) rnd++;
			if (PlayerStatus.NegativePowerUpAttr.attrvalue[3] && (rnd==3)) rnd++;
			if (PlayerStatus.NegativePowerUpAttr.attrvalue[4] && (rnd==4)) rnd++;
			
			PlayerStatus.NegativePowerUpAttr.attrvalue[rnd] = true;
			
			// Any new penalty resets the clock for all of them to 30 s; OnUpdate clears every slot
			// together when it runs out.
			PlayerStatus.negativepickuptime = 30.f;
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NEGATIVERNA);
		}
		break;
		
		case 22: //pickup
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SUCK, 0.025f);  
			// Energy molecules are the currency the PowerUp methods spend; a boost pickup is worth
			// 5.
			PlayerStatus.pickups++;
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_ENERGYMOLECULE, false);
		break;
		
		case 23: //boost
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SUCK, 0.025f);    
			PlayerStatus.pickups += 5;
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_ENERGYMOLECULE, false);
		break;
		
		case 24: //black mold
			// Black mold cannot hurt a possessed or shielded player.
			if ( (pickuppossessiontime>0.f) || (pickupforcefieldtime>0.f) )
				break;
			
			// Same damage, blood and sideways push as an ordinary virus hit.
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
			
			// 7.5 plus 0.75 per pickup upgrade level, capped at 100; OnUpdate drains 0.5 per
			// second, so 7.5 lasts 15 s.
			PlayerStatus.oxygen = VectorMath.clamp(PlayerStatus.oxygen + 7.5f + 0.75f*PlayerStatus.pUpgrade.pickupidx, 0.f, 100.f);
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_OXYGEN, false);
			BrisabexGameManager.pGameHUD.progressscale = 1.4f;
		break;
		
		case 26: //coin
			// Coin scoring through AddScoreCustom with 15 and 5, plus a lens flare on the coin
			// object ro.
			PlayerStatus.AddScoreCustom(PickupPos, 15, 5);
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_COINS, 0.025f);
			BrisabexGameManager.EmmitLensFlare(ro, BrisabexGameManager.aLensFlareData[1], 0.35f);
			
			// Counts through BrisabexGameManager.pPlayer and refreshes the HUD counters; the
			// achievement fires only on the coin that makes the count equal the level maximum.
			BrisabexGameManager.pPlayer.PlayerStatus.levelcoins++;
			BrisabexGameManager.pGameHUD.pCoinsCollected.SetText(BrisabexGameManager.pPlayer.PlayerStatus.levelcoins);
			BrisabexGameManager.pGameHUD.pCoinsMax.SetText((int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MAXCOINS));
			BrisabexGameManager.pGameHUD.pCoinsIcon.Color[3] = 1.f;
			
			//all coins of the level collected
			if (BrisabexGameManager.pPlayer.PlayerStatus.levelcoins == (int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MAXCOINS))
				BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_GOLDDIGGER, -1);
		break;
		
		case 27: //weapon item
		{
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_WEAPON, false);
			
			//random weapon, different from the current one
			if (pickuppossessiontime<=0.000001f)
			{
				// Range of random weapons: 3 by default gives weapons 1 and 2, an ammo upgrade
				// index above 0 gives 1 to 4, above 1 gives 1 to 6, and upgrade 5 above 1 gives 1
				// to 8; weapons 0 and 9 are never drawn. While possessed the weapon stays 9.
				int maxweapons = 3;
				
				if (PlayerStatus.pUpgrade.GetUpgradeValue(5)>1.f)
					maxweapons = 9;
				else if (PlayerStatus.pUpgrade.ammoidx>1)
					maxweapons = 7;
				else if (PlayerStatus.pUpgrade.ammoidx>0)
					maxweapons = 5;
				
				int rnd = SlyRender.pSlyMain.pRandom.nextInt(maxweapons-1)+1;
				
				// Re-rolls until the weapon differs from the current one; each range holds at
				// least two weapons, so a different one is always available.
				while (PlayerStatus.weaponidx==rnd)
				{
					rnd = SlyRender.pSlyMain.pRandom.nextInt(maxweapons-1)+1; //pick new weapon
				}
				
				PlayerStatus.weaponidx = rnd;
			}
			
			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_WEAPONPICKUP3);
			// Starts the timed-pickup clock, after which OnUpdate returns the weapon to 0, and
			// adds 50 ammo plus sub-upgrade [0][2] under the ammo cap.
			PlayerStatus.pickuptime = PlayerStatus.pUpgrade.GetUpgradeValue(4);
			PlayerStatus.PowerUpAttr.attrvalue[7] = true;
			PlayerStatus.ammo = VectorMath.clamp(PlayerStatus.ammo+50.f+PlayerStatus.pUpgrade.aSubUpgrade[0][2], 0.f, PlayerStatus.pUpgrade.GetUpgradeValue(0));
			PlayerStatus.damnit = 0;
		}
		break;	
		}
	}

	/**
	 * Adds an impulse to the velocity, starts the stun timer and stores the new direction the way
	 * the move code does, LastDirPos as the unit direction and LastDir as its negative, so the
	 * deceleration branch then slows the pushed motion to a stop.
	 */
	public void PushPlayer(float[] aPushDir,float pStunTime)
	{
		VectorMath.plus3(MoveDir,aPushDir, MoveDir);
		stunned = pStunTime;

		VectorMath.copy4(MoveDir, LastDir);
		VectorMath.normalize(LastDir);

		VectorMath.copy4(LastDir, LastDirPos);
		VectorMath.scalarMultiply3(LastDir,-1);
	}



	/**
	 * Activates the first inactive bot of the ten, passing its slot index; does nothing when all
	 * ten are active.
	 */
	public void PlayerBotActivate()
	{
		for(int a=0;a<10;a++)
		{
			BrisabexPlayerBot vpb = aPlayerBot[a];
			if(!vpb.Attr.attrvalue[0]) {vpb.Activate(a);break;};
		}
	}

	/**
	 * Updates all ten bots, inactive ones included, adds the active ones to the render layer and
	 * stores their count in PlayerStatus.playerbotcount. Once three or fewer remain the cap
	 * returns to 3, which makes PowerUpBots purchasable again.
	 */
	public void PlayerBotUpdate(float dt)
	{
		int activecount=0;
		for(int a=0;a<10;a++)
		{
			BrisabexPlayerBot vpb = aPlayerBot[a];
			vpb.Update(dt);
			if(vpb.Attr.attrvalue[0])
			{
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(vpb);
				activecount++;
			}
		}
		PlayerStatus.playerbotcount=activecount;
		if(PlayerStatus.playerbotcount<=3){MaxPlayerBotCount=3;}
	}


	/**
	 * Space-mode update: the camera drifts with the move stick, the player only turns to aim and
	 * fires pSpaceWeapon, and the armor rings spin at 30 degrees per second. Position itself is
	 * not moved here.
	 */
	public void OnUpdateSpace(float dt)
	{
		float dtime2 = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
		cameraZlerp=0;
		// Each call moves the camera 3.5% of the way toward ten times the stick input, X mirrored,
		// so it trails the stick rather than jumping.
		pPlayerCamera.Position[0] = VectorMath.lerp(pPlayerCamera.Position[0],-BrisabexGameManager.pGameHUD.pThumbStick.InputDir[0]*BrisabexGameManager.pGameHUD.pThumbStick.InputDir[3]*10,0.035f);
		pPlayerCamera.Position[1] = VectorMath.lerp(pPlayerCamera.Position[1],BrisabexGameManager.pGameHUD.pThumbStick.InputDir[1]*BrisabexGameManager.pGameHUD.pThumbStick.InputDir[3]*10,0.035f);
		pPlayerCamera.Position[2] = InitCameraPos[2];

		// Aim turns 10% of the way toward the fire stick per call and keeps its last direction
		// when the stick is released, while FireDir[3] drops to 0.
		if(BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir[3]>0)
		{
			VectorMath.copy4(BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir, areadir);
			VectorMath.vectorslerp3(FireDir, areadir, FireDir, 0.10f);
		}
		FireDir[3]= BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir[3];
		// Each level of sub-upgrade [1][2] divides the interval by another 0.05, half the 0.1 per
		// level used in OnUpdate; level 4 gives 0.2 times the weapon factor over 1.2.
		float frupgrade=1+(PlayerStatus.pUpgrade.aSubUpgrade[1][2]*0.05f);
		BrisabexPlayerWeapon pw=pSpaceWeapon;
		// Same reload scheme as OnUpdate; a reload while the stick is held also restarts the
		// muzzle recoil.
		if (firerate <= 0)
		{
			firerate = (0.20f*pw.fireratefactor)/frupgrade;
			firerate -= dtime2;
			if (FireDir[3] > 0) { spacefirerecoil = 0; }
		}
		else
		{
			firerate-=dtime2;
		}

		if(FireDir[3]>0)
		{
			if(FireDir[3]>0)
			{
				VectorMath.normalize(FireDir);
				VectorMath.copy4(FireDir, dir);
			}
			// Facing is the aim angle plus 180 degrees.
			RotationXYZ[2] = VectorMath.angledegrees(dir)+180;
		}


		if(PlayerStatus.camshaketime>0)
		{

			PlayerStatus.camshaketime-=dtime2;
			float rndx = SlyRender.pSlyMain.pRandom.nextFloat()*2-1;
			float rndy = SlyRender.pSlyMain.pRandom.nextFloat()*2-1;
			VectorMath.vectorset(PlayerDirection2, rndx,rndy, 0, 0);
			VectorMath.scalarMultiply3(PlayerDirection2,0.5f);
			// Shake jitters only the camera here, by up to 0.5 per axis.
			VectorMath.plus3(pPlayerCamera.Position, PlayerDirection2, pPlayerCamera.Position);
		}

		VectorMath.copy4(Position, PlayerDirection2);

		// Recoil recovers toward 1 at 2 per second.
		spacefirerecoil = VectorMath.min(spacefirerecoil+(2*dt),1);

		// Scale eases toward 4, the space-mode size.
		Scale[0] = VectorMath.lerp(Scale[0],4f,1.25f*dt);
		Scale[1]=Scale[0];
		float offset = VectorMath.lerp(0.3f,0.5f,spacefirerecoil);
		// Muzzle point: the player's centre pushed along the aim, X mirrored, by the size plus 0.3
		// to 0.5 depending on recoil; OnRenderSpace draws the defence sprite here.
		PlayerDirection2[0] -= FireDir[0] * (Scale[0] + offset);
		PlayerDirection2[1] += FireDir[1] * (Scale[0] + offset);

		if(FireDir[3]>0)
		if(firerate<=0)
		{
			// X is flipped for the weapon call and flipped back right after it.
			FireDir[0]*=-1;
			if(FireDir[3]>BrisabexGameManager.pGameHUD.pFireThumbStick.inputdeadzone)
			switch (pw.type)
			{
				// Only type 1 fires in space; each shot is two projectiles and is counted as two.
				case 1:

					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_SPACE_LASER, 0.025f);
					pw.FireDoubleSync(PlayerDirection2, FireDir, 0.55f);
					PlayerStatus.firedprojectile += 2;
					break;

			}
			FireDir[0]*=-1;
		}


		armor_rotate[0][2]+=30*dtime2;
		if(armor_rotate[0][2]>=360){armor_rotate[0][2]=armor_rotate[0][2]-360;}
		armor_rotate[1][2]-=30*dtime2;
		if(armor_rotate[1][2]<0){armor_rotate[1][2]=armor_rotate[1][2]+360;}
		// The status update runs last with the same gameplay time.
		PlayerStatus.Update(dtime2);
	}



	/**
	 * Coin minigame update: moves like OnUpdate but steers with input averaged over four frames,
	 * lets either stick drive movement, skips weapons and most timers, and keeps a plain pulsing
	 * size.
	 */
	public void OnUpdateCoins(float dt)
	{
		float dtime2 = SlyRender.pSlyMain.pTimer.aTimerInfo[2].deltatime;
		// Zero or negative gameplay frame time, as when paused, skips the whole update.
		if(dtime2<=0)return;

		VectorMath.copy4(BrisabexGameManager.pGameHUD.pThumbStick.InputDir, dir);
		VectorMath.copy4(BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir, FireDir);
		// Writes the new input into the ring, then averages all four; only three components of the
		// average are copied back, so dir[3] keeps this frame's raw magnitude for the dead-zone
		// test.
		VectorMath.copy4(dir,aPlayerDir[playerdircount]);
		playerdircount++;
		if(playerdircount==4)playerdircount=0;
		VectorMath.copy4(VectorMath.CVector0,PlayerDirAvg);
		for(int a=0;a<4;a++){VectorMath.plus3(PlayerDirAvg,aPlayerDir[a],PlayerDirAvg);}
		VectorMath.scalarMultiply3(PlayerDirAvg,0.25f);
		VectorMath.copy3(PlayerDirAvg,dir);
		VectorMath.normalize(dir);

		// Armor rings spin at 150 degrees per second both ways, without the upgrade multiplier
		// OnUpdate applies.
		armor_rotate[0][2]+=150*dtime2;
		if(armor_rotate[0][2]>=360){armor_rotate[0][2]=armor_rotate[0][2]-360;}
		armor_rotate[1][2]-=150*dtime2;
		if(armor_rotate[1][2]<0){armor_rotate[1][2]=armor_rotate[1][2]+360;}

		if(stunned>0){stunned-=dtime2;}


		float celldragfactor = 1;
		for(int tc=0;tc<BrisabexGameManager.activetissuecellcount;tc++)
		{
			BrisabexTissueCell pTC = BrisabexGameManager.aActiveTissueCell[tc];
			PlayerDirection[0] = Position[0]-pTC.Position[0];
			PlayerDirection[1] = Position[1]-pTC.Position[1];
			float playerdist_sqr = PlayerDirection[0] * PlayerDirection[0] + PlayerDirection[1] * PlayerDirection[1];
			float radius = pTC.Scale[0];
			float radsqr = radius*radius;
			if(playerdist_sqr<radsqr)
			{
				float length = VectorMath.min(VectorMath.normalizeL_XY(PlayerDirection),radius);
				// cf is the distance from the cell centre as a fraction of its radius, at least
				// 0.1, and the drag is cf to the sixth power but never below 0.45. At 0.9 of the
				// radius the player moves at 0.53 of speed; dust appears only above 0.56, beyond
				// about 0.908 of the radius. Only the first overlapping cell counts.
				float cf = VectorMath.max(length/radius,0.1f);
				celldragfactor = VectorMath.max(cf*cf*cf*cf*cf*cf,0.45f);
				if(celldragfactor>0.56f)
				{
					BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_DUST], 2f, null);
					BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_DUST], 2f, null);
				}
				break;
			}
		}

		// Either stick beyond the move stick's dead zone drives movement, unless stunned.
		if((dir[3]> BrisabexGameManager.pGameHUD.pThumbStick.inputdeadzone || FireDir[3]> BrisabexGameManager.pGameHUD.pThumbStick.inputdeadzone) && stunned<=0)
		{
			VectorMath.copy4(dir, LastDir);
			VectorMath.scalarMultiply3(LastDir,PlayerStatus.moveacc);
			VectorMath.plus3(MoveDir, LastDir, MoveDir);
			// Both magnitudes add, times drag and 1.33: full move and fire input give 2.66 times
			// movespeed.
			float inputw = (BrisabexGameManager.pGameHUD.pThumbStick.InputDir[3]+FireDir[3])*celldragfactor*1.33f;
			float maxmovespeed = PlayerStatus.movespeed*inputw;
			// Velocity grows by moveacc per frame until it reaches the cap, then is held at the
			// cap along its current direction.
			if(VectorMath.magnitude(MoveDir)>=maxmovespeed)
			{
				VectorMath.normalize(MoveDir);
				VectorMath.copy4(MoveDir,LastDir);
				VectorMath.scalarMultiply3(MoveDir, maxmovespeed);
			}
			else
			{
				VectorMath.copy4(MoveDir, LastDir);
				VectorMath.normalize(LastDir);
			}
			VectorMath.copy4(LastDir, LastDirPos);
			VectorMath.scalarMultiply3(LastDir,-1);
			cameraZlerp=VectorMath.min(cameraZlerp+(2*dtime2),1);
		}
		else //decdir
		{

			// Deceleration adds movedeacc along the stored reverse direction each frame; once the
			// velocity taken before that step no longer points along LastDirPos the motion is
			// zeroed, so the player stops instead of sliding backwards.
			if(VectorMath.magnitude(LastDir)>0)
			{
				VectorMath.copy4(LastDir,DecDir);
				VectorMath.scalarMultiply3(DecDir,PlayerStatus.movedeacc);
				VectorMath.copy4(MoveDir,NegDir);
				VectorMath.plus3(MoveDir,DecDir,MoveDir);
				VectorMath.normalize(NegDir);
				if(VectorMath.dot3(NegDir,LastDirPos)<=0)
				{
					VectorMath.copy4(VectorMath.CVector0,MoveDir);
					VectorMath.copy4(VectorMath.CVector0,LastDir);
					VectorMath.copy4(VectorMath.CVector0,DecDir);
				}
			}

			cameraZlerp=VectorMath.max(cameraZlerp-(1.05f*dtime2),0);
		}

		if(dir[3]>0 ||FireDir[3]>0)
		{
			VectorMath.copy4(dir, PlayerDirection); PlayerDirection[0]*=-1;
			RotationXYZ[2] = VectorMath.angledegrees(dir)+180;
		}

		// temppos is the tentative next position; if it lies at or beyond the rim it is normalized
		// and scaled to 256, placing the player on the rim in the direction it tried to go.
		temppos[0]=Position[0]-(MoveDir[0]*dtime2);
		temppos[1]=Position[1]+(MoveDir[1]*dtime2);
		temppos[2]=0;
		Position[2]=0;
		// keep the player within a radius of 256 around the origin
		if(VectorMath.distanceSqr(temppos,VectorMath.CVector0)>=65536f)
		{
			VectorMath.normalize(temppos);
			Position[0] = temppos[0]*256f;
			Position[1] = temppos[1]*256f;
		}
		else
		{
			Position[0]-=(MoveDir[0]*dtime2);
			Position[1]+=(MoveDir[1]*dtime2);
		}

		traveldist+=VectorMath.magnitude(MoveDir)*dtime2;

		// The camera follows the position average and then gets the Z offset for the current zoom.
		pPlayerCamera.CameraAvarage(Position);

		InitCameraPos[2]=VectorMath.lerp(CameraZMinMax[0],CameraZMinMax[1],cameraZlerp);
		VectorMath.plus3(pPlayerCamera.Position, InitCameraPos,pPlayerCamera.Position);
		inside_rotate[2]+=120*dtime2*PlayerStatus.pUpgrade.GetUpgradeValue(1);
		if(PlayerStatus.electrictime>0)
		{
			PlayerStatus.electrictime-=dtime2;
		}
		if(PlayerStatus.camshaketime>0)
		{
			PlayerStatus.camshaketime-=dtime2;

			float rndx = SlyRender.pSlyMain.pRandom.nextFloat()*2-1;
			float rndy = SlyRender.pSlyMain.pRandom.nextFloat()*2-1;
			VectorMath.vectorset(PlayerDirection2, rndx,rndy, 0, 0);
			// Shake jitters player and camera together by up to 1 per axis.
			VectorMath.plus3(Position,PlayerDirection2, Position);
			VectorMath.plus3(pPlayerCamera.Position, PlayerDirection2, pPlayerCamera.Position);
		}

		if(inside_rotate[2]>=360){inside_rotate[2]=inside_rotate[2]-360;}
		// Pulse of plus or minus 0.03 around 1.5, faster below 10 health.
		float f = SlyRender.pSlyMain.pTimer.GetTime(2); float sinval = VectorMath.sin(f*(PlayerStatus.health<10?18:10)+10)*0.03f;
		Scale[0]=1.50f+sinval;
		Scale[1]=1.50f+sinval;
	}

	
	
	/**
	 * Main-mode update. Order matters: input, timers and fire interval come first, tissue drag
	 * then feeds the speed cap, the velocity moves Position inside the current bounds, firing uses
	 * the final position, and effect timers, rotations, size and bubbles follow, with
	 * PlayerStatus.Update last.
	 */
	@Override
	public void OnUpdate(float dt) 
	{
		//gameplay timer
		float dtime2=SlyRender.pSlyMain.pTimer.aTimerInfo[2].deltatime;
		// Nothing runs while the gameplay timer is stopped.
		if(dtime2<=0)return;
		
		
		VectorMath.copy4(BrisabexGameManager.pGameHUD.pThumbStick.InputDir, dir);
		
		VectorMath.copy4(BrisabexGameManager.pGameHUD.pFireThumbStick.InputDir, FireDir);
		
		//inverted controls
		if(PlayerStatus.NegativePowerUpAttr.attrvalue[1])
			VectorMath.vectorset(dir, -dir[0], -dir[1], -dir[2], dir[3]);
			
		// The weapon is chosen before the timers run, so a weapon reset to 0 in this frame takes
		// effect in the next one.
		BrisabexPlayerWeapon pw=aPlayerWeapon[PlayerStatus.weaponidx];
		
		//-------Stunned     	
	    	{
	    		if(stunned>0)stunned-=dtime2;    		
	    	}
		
	    //Pickup timeout
		if(PlayerStatus.pickuptime>0)
		{
			// When the timed-pickup clock runs out, the end sound plays if slot 7 was set, and all
			// power-up slots and the weapon reset unless a possession is running; in that case the
			// possession end performs the same reset.
			PlayerStatus.pickuptime-=dtime2;
			if(PlayerStatus.pickuptime<=0)
			{
				if(PlayerStatus.PowerUpAttr.attrvalue[7])
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_OOOH);
				
				if(pickuppossessiontime<=0)
				{
					PlayerStatus.PowerUpAttr.Clear();
					PlayerStatus.weaponidx=0;
				}
			}
		}
		
		//warning
		{
			// Oxygen drains 0.5 per second; at zero, each update deals 1 times 0.0055 times 25 =
			// 0.1375 before other factors and plays a gag sound every 2 to 3 seconds.
			if(PlayerStatus.oxygen>0)
				PlayerStatus.oxygen-=0.5f*dtime2;
			else
			{
				PlayerDamage(1.0f, 0.0055f, 25.0f);
				if(PlayerStatus.oxygentimer>0)
				{
					PlayerStatus.oxygentimer-=dtime2;
				}
				else
				{
					//Gagging
					PlayerStatus.oxygentimer=2+SlyRender.pSlyMain.pRandom.nextFloat();
					// GAGGING1 plus 0, 1 or 2 selects one of three consecutive sound ids.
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
		
		// Steroids and the nanobot each speed fire by 1.5, and each level of sub-upgrade [1][2]
		// adds another 0.1 to the divisor.
		if(PlayerStatus.PowerUpAttr.attrvalue[2])
			steroidsfire=1.5f;
		
		float nanobotfire=1.0f;
		if(PlayerStatus.nanobot==1)
			nanobotfire=1.5f;	
		
		float frupgrade=1.0f+PlayerStatus.pUpgrade.aSubUpgrade[1][2]*0.1f;
		
		//-------Fierate
		if(firerate<=0)
		{
			//Firerate
			firerate=0.2f*pw.fireratefactor/(nanobotfire*steroidsfire*frupgrade);
			
			// Example: weapon factor 1 with steroids and the nanobot gives 0.2 / 2.25 = 0.089 s
			// between shots; penalty slot 0 doubles that and low health adds 40%.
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
				// Same drag as OnUpdateCoins: cf is distance over radius, at least 0.1; drag is cf
				// to the sixth, at least 0.45; dust only above 0.56; first overlapping cell only.
				float length=VectorMath.normalizeL_XY(PlayerDirection);
				length=VectorMath.min(length, radius);
				
				float cf=VectorMath.max(length/radius, 0.1f);
				celldragfactor=cf*cf*cf*cf*cf*cf;
				
				celldragfactor=VectorMath.max(celldragfactor, 0.45f);
				
				if(celldragfactor>0.56f)
				{
					//CreateTissueCellDust
					BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_DUST], 2.0f, null);
					BrisabexGameManager.EmmitEffectScaleHack(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_DUST], 2.0f, null);
				}
				break;
			}

		}
	//---MOVING---
			if(dir[3]>BrisabexGameManager.pGameHUD.pThumbStick.inputdeadzone  && stunned<=0)
			{
				// Acceleration: the input direction times moveacc is added to the velocity, which
				// the cap below then limits.
				VectorMath.copy4(dir, LastDir);
				VectorMath.scalarMultiply3(LastDir, PlayerStatus.moveacc);
				VectorMath.plus3(MoveDir, LastDir, MoveDir);
				
				// Stick magnitude times drag scales the cap, so a half-pushed stick halves the top
				// speed.
				float inputw=BrisabexGameManager.pGameHUD.pThumbStick.InputDir[3]*celldragfactor;
				
				// Health divided by the upgraded maximum health, clamped to 0.75..1, so low health
				// costs at most 25% speed. The minigame sets 0.5 after the clamp.
				float healthfactor=PlayerStatus.health/(100.0f*PlayerStatus.pUpgrade.GetUpgradeValue(3));
				// Penalty slot 2 scales by 0.75 before the clamp; since health never exceeds its
				// maximum, the result with the penalty is always the 0.75 floor.
				if(PlayerStatus.NegativePowerUpAttr.attrvalue[2])
					healthfactor*=0.75f;
				
				healthfactor=VectorMath.clamp(healthfactor, 0.75f, 1.0f);
				
				//Minigame
				if(BrisabexGameManager.pFinalBoss.pMiniGame.active)
					healthfactor=0.5f;
				
				float steroidsmove=1.0f;
				if(PlayerStatus.PowerUpAttr.attrvalue[2])
					steroidsmove=1.5f;
				
				// A carried air bubble slows the player to a fifth.
				float airbubblespeed=1.0f;
				if(PlayerStatus.airbubble)
					airbubblespeed=0.2f;
				
				float subupgradespeed=1.0f+PlayerStatus.pUpgrade.aSubUpgrade[1][0]*0.05f;
				// Example: movespeed 10, full stick, no drag, full health, steroids and no bubble
				// give 15. pickupvelocity is added after the product, so drag and the bubble do
				// not slow it.
				float maxmovespeed=PlayerStatus.movespeed*inputw*healthfactor*steroidsmove*airbubblespeed*subupgradespeed+pickupvelocity;
				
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
					
					// LastDirPos keeps the forward unit direction and LastDir its reverse for the
					// deceleration step.
					VectorMath.copy4(LastDir, LastDirPos);
					
					VectorMath.scalarMultiply3(LastDir, -1.0f); //for deacc invert direction
					
					 // Zooms the camera toward the moving distance while input drives.
					 cameraZlerp=VectorMath.min(cameraZlerp+2.0f*dtime2, 1.0f);
				
			}
			else 
				{
					//Deacceleration		
					if(VectorMath.magnitude(LastDir)>0)
					{
						// DecDir is movedeacc along the reverse direction, added once per frame.
						VectorMath.copy4(LastDir, DecDir);
						VectorMath.scalarMultiply3(DecDir, PlayerStatus.movedeacc);
						
						VectorMath.copy4(MoveDir, NegDir);
						VectorMath.plus3(MoveDir, DecDir, MoveDir);
						
						VectorMath.normalize(NegDir);
						// NegDir is the velocity before this step; when it no longer points along
						// LastDirPos, with a dot of 0 or less, everything is zeroed so the player
						// stops instead of reversing.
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
				
				// Aim overrides movement for facing; movement has already used the raw input
				// above, so overwriting dir only changes facing.
				if(FireDir[3]>0)
				{
					VectorMath.normalize(FireDir);
					VectorMath.copy4(FireDir, dir);
				}
				
				
				// In vessel mode, outside the minigame, the player always faces one fixed way.
				if(BrisabexGameManager.GAME_VESSEL_GAMEPLAY && !BrisabexGameManager.pFinalBoss.pMiniGame.active)
				{
					VectorMath.vectorset(PlayerDirection, 1.0f, 0.0f, 0.0f, 0.0f);
					RotationXYZ[2]=-90;
				}
				else
				{
					VectorMath.copy4(dir, PlayerDirection);
					PlayerDirection[0]*=-1;
					RotationXYZ[2]=VectorMath.angledegrees(dir)+180;		
				}
			}
	//---Move
			if(!BrisabexGameManager.GAME_VESSEL_GAMEPLAY)
					{		
						// Only levels without a vessel factor move freely here; in a vessel level
						// Position stays put, apart from shake, until vessel gameplay starts.
						if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_VESSEL)==0)
						{
							temppos[0]=Position[0]-MoveDir[0]*dtime2;
							temppos[1]=Position[1]+MoveDir[1]*dtime2;
							float sqrdist= VectorMath.distanceSqr(temppos, VectorMath.CVector0);
							
							//game area radius is 256
							if(sqrdist>=65536.0f)
							{
								
								//This is limiting movement normalizeXY Warning
								VectorMath.normalize(temppos);
								// The attempted position is normalized and scaled to 256, placing
								// the player on the rim in the direction it tried to go.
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
						// Vessel mode moves freely, then clamps to plus or minus 24 by plus or
						// minus 12.5 and zeroes any velocity component pressing against an edge,
						// so the player does not keep pushing into it.
						Position[0]-=MoveDir[0]*dtime2;
						Position[1]+=MoveDir[1]*dtime2;

						float movex=VectorMath.clamp(Position[0], -24.0f, 24.0f);
						float movey=VectorMath.clamp(Position[1], -12.5f, 12.5f);
						
						if((movex==-24.0f || movex==24.0f ))
							MoveDir[0]=0;
						if(movey==-12.5f || movey==12.5f)
							MoveDir[1]=0;
						
						
						Position[0]=movex;
						Position[1]=movey;
						
						
					}

				// Firing needs fire input, an elapsed interval and no minigame; the else below
				// belongs to the ammo test, so the out-of-ammo hint appears only when all three
				// hold.
				if(FireDir[3]>0 && firerate<=0 && !BrisabexGameManager.pFinalBoss.pMiniGame.active)
				if( PlayerStatus.ammo>0 )
				{	
				 // Vessel mode fires in one fixed direction; elsewhere X is mirrored for the
				 // weapon calls and flipped back after the switch.
				 if(BrisabexGameManager.GAME_VESSEL_GAMEPLAY)
				 {
					 FireDir[0]=-1;
					 FireDir[1]=0;
				 }
				 else FireDir[0]*=-1;
					
				 // The stick must also be past the fire stick's dead zone; a slighter push lets
				 // the interval elapse without a shot.
				 if(FireDir[3]>BrisabexGameManager.pGameHUD.pFireThumbStick.inputdeadzone)
					{		
						 //FIRE, attrvalue[1] of PowerUpAttr means no ammo is used
						 switch(pw.type)
						    {
						    	// Each case plays its sound, a nano sound for some weapons while
						    	// the nanobot is on, takes pw.ammo unless PowerUpAttr slot 1 is
						    	// set, fires and adds the projectiles to firedprojectile.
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
						    		
						    		// Takes 1 ammo per shot whatever pw.ammo is, then fires
						    		// forward and backward, flipping pw.left between the two calls
						    		// so the rear volley comes from the other side;
						    		// firedprojectile counts both.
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
						    		
					    			PlayerStatus.firedprojectile+=pw.ammo*2;
						    		
						    		break;
						    	}
						    	case 8:
						    	{
						    		
						    		if(PlayerStatus.nanobot==1)
						    			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NANOSHOTGUN, 0.025f);
						    		else
						    			SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(pw.sound, 0.05f);
						    		
						    		// Takes a fixed 5 ammo and fires a spread both ways; the rear
						    		// spread passes false as its last argument.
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
					
					
					FireDir[0]*=-1;
				}
				else
				{
					//Let me know to fire but cant
					if(PlayerStatus.damnit==0)
					{
						// damnit limits the hint and sound to once per empty spell; ammo pickups
						// set it back to 0.
						BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_LOWAMMO,false);
						PlayerStatus.damnit=1;
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_GODDAMN);
					}
					
				}	
			// Below 10 health the low-health hint is requested every frame and a cough sounds
			// every 3 to 13 seconds, chosen evenly from two sounds.
			if(PlayerStatus.health<10)
			{
				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_LOWHEALTH,false);
				if(cough>0)
				{
					cough-=dtime2;
				}
				else
				{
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
				// Shifts every row one place older, dropping the oldest, then writes the current
				// position and facing into row 0.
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
			
			// The camera follows here only in the main gameplay type outside vessel mode. In a
			// vessel level the averaging is reset every frame so the camera sits on the player,
			// and entering the 24 by 12.5 rectangle activates the vessels.
			if((!BrisabexGameManager.GAME_VESSEL_GAMEPLAY) && (BrisabexGameManager.GamePlayType==0))
				{
				 if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_VESSEL)>0)
				 {
					pPlayerCamera.ResetAvarage();
					cameraZlerp=0;
					
					//Vessel unlocked
					if(Position[0]>=-24 && Position[0]<=24 && Position[1]>=-12.5f && Position[1]<=12.5f)
					BrisabexGameManager.pVessels.Activate();
				 }
				 pPlayerCamera.CameraAvarage(Position);
				 InitCameraPos[2]=VectorMath.lerp(CameraZMinMax[0], CameraZMinMax[1], cameraZlerp);
				 VectorMath.plus3(pPlayerCamera.Position, InitCameraPos, pPlayerCamera.Position);
				}
				
				// Obstacle gameplay switches on once for a level with obstacles; nothing in this
				// method turns it off.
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
				// Shake jitters player and camera together by up to 1 per axis per frame.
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

			// Row 0 is kept in 0..360 and row 1 in -360..0.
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
			// playerbot_rotate climbs by 2 per second times upgrade 1 and wraps at 3.14; the loop
			// below turns each formation row by that many degrees every frame, so the formation
			// spins faster as the value grows and slows after each wrap.
			if(playerbot_rotate>=3.14f)playerbot_rotate-=3.14f;
			
			// Only the first MaxPlayerBotCount rows turn; with the cap at 3, rows 3 to 9 keep
			// their last direction.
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
			
			// shakeblast decays by timer 0's frame time rather than the gameplay timer's.
			if(shakeblast>0){shakeblast-=SlyRender.pSlyMain.pTimer.GetDeltaTime(0);}
			
			if(shakeblastradiusref>0) 
				{
					// After a push the blast radius grows from 0 to 900 at 1000 per second; both
					// values return to 0 when done.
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
			
				// Extra speed drains at 10 per second, so the maximum of 30 lasts 3 s.
				pickupvelocity=VectorMath.max(pickupvelocity-10*dtime2,0);
			
			killershakeblasttimer=VectorMath.max(killershakeblasttimer-dtime2, 0);
			
			//ForceFieldTime
			if(pickupforcefieldtime>0)
			{
				pickupforcefieldtime-=dtime2;
				
				// The forcefield ends once 15% of its starting time is left, with a ring of 16
				// bubble effects at the current size; a 22 s field ends at 3.3 s left, after 18.7
				// s. The size drops back to 1.5 unless a possession holds it above 4.5.
				if(pickupforcefieldtime<=pickupalpharef*0.15f)
				{
					for(int a=0; a<8; a++)
					{
						Effect pEffect=BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1] ,8.0f, null);
						if(pEffect!=null)
						{
						// Each effect is moved out from the centre along its own direction by
						// dynamicplayerscale, forming a ring.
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
					
					// When possession ends the size returns to 4.5 under a forcefield or 1.5
					// otherwise; the player explodes with a blast, shakes for 0.5 s and loses its
					// power-ups and weapon 9.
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
				// Regeneration rate per second is (2 + sub-upgrade [3][2]) times 4, so 8 at level
				// 0, applied to health and armor, and twice that to ammo, each under its cap.
				float regen=((2.0f+PlayerStatus.pUpgrade.aSubUpgrade[3][2])*4.0f);
				PlayerStatus.health=VectorMath.clamp(PlayerStatus.health+dt*regen, 0, 100*PlayerStatus.pUpgrade.GetUpgradeValue(3));
				PlayerStatus.armor=VectorMath.clamp(PlayerStatus.armor+dt*regen, 0, 100*PlayerStatus.pUpgrade.GetUpgradeValue(2));
				//Ammo Energy
				PlayerStatus.ammo=VectorMath.clamp(PlayerStatus.ammo+dt*regen*2.0f, 0, PlayerStatus.pUpgrade.GetUpgradeValue(0));
			}
			
			// The shake hint is requested from six snapped items up.
			if(snapedcount>=6)
				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_SHAKE2, false);
			
			//Pulsing scale, faster when low on health
			float f=SlyRender.pSlyMain.pTimer.GetTime(2);
			// Pulse of plus or minus 0.03 around 1.5, or plus or minus 0.15 around the possession
			// size; faster below 10 health.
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
			
			// Each of the six bubbles is updated only while its HUD power-up icon is shown.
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
			
			PlayerStatus.Update(dtime2);
			
			//Hints At update
			if(BrisabexGameManager.GamePlayType==0)
			{
			if(BrisabexGameManager.virusstationcount>0)
				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUSSTATION, true);
					
			if(PlayerStatus.nanobot==1)
				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_NANOBOT, false);
			
			if(PlayerStatus.pickeddeadcells>5)
				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_RECYCLESTATION, false);
			
			if(PlayerStatus.airbubble)
				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_AIRBUBBLE, false);
			}
	}


    /**
     * Places bubble i: its offset from aPlayerBubblePos is turned by the player's facing and added
     * to Position, its rotation is the facing plus the angle of the mirrored offset, and its size
     * pulses above the base.
     */
    public void UpdateBubble(int i, float GameTime)
    {
        // Shows the bubble; nothing in this method hides it again.
        aPlayerBubble[i].RenderAttr.attrvalue[1] = false;

        PlayerDirection2[0] = aPlayerBubblePos[i][0];
        PlayerDirection2[1] = aPlayerBubblePos[i][1];
        PlayerDirection2[2] = 0;
        PlayerDirection2[3] = 0;
        VectorMath.rotate2D_XY(PlayerDirection2, this.RotationXYZ[2] * VectorMath.C2Rad);


        aPlayerBubble[i].Position[0] = this.Position[0] + PlayerDirection2[0];
        aPlayerBubble[i].Position[1] = this.Position[1] + PlayerDirection2[1];



        VectorMath.vectorset3(
                                Rotate2,
                                aPlayerBubblePos[i][0],
                                aPlayerBubblePos[i][1],
                                0);
        Rotate2[0]*=-1;

        float distancetocenteryellowhealthscale = VectorMath.angledegrees(Rotate2);
        VectorMath.vectorset3(
                        aPlayerBubble[i].RotationXYZ,
                        this.RotationXYZ[0],
                        this.RotationXYZ[1],
                        this.RotationXYZ[2] + distancetocenteryellowhealthscale);


        float bubbletime = SlyRender.pSlyMain.pTimer.GetTime(2);

        // bubbles pulse faster while health is low
        float sinval = VectorMath.sin((PlayerStatus.health < 10?5:3.5f)*bubbletime + 10.0f + i);
        // 0.5 times the sine plus 0.5 runs 0 to 1 but is clamped to 0.3, so the bubble grows by up
        // to 0.3 and rests at the top for most of each cycle: a 0.6 bubble sits at 0.9 while the
        // sine is above -0.4. Adding i to the phase keeps the six out of step.
        float playerbubblescale = sinval* 0.5f + 0.5f;


        aPlayerBubble[i].Scale[0] = aPlayerBubblePos[i][2] + VectorMath.clamp(playerbubblescale,0,0.3f);
        aPlayerBubble[i].Scale[1] = aPlayerBubblePos[i][2] + VectorMath.clamp(playerbubblescale,0,0.3f);

    }



    /**
     * Multiplies the current XY size by the blended animation frame; OnUpdate and OnUpdateCoins
     * set Scale from scratch on each call, so there the factor does not build up across frames.
     */
    @Override
    public void OnAnimate(float GameTime, AnimationFrame BlendFrame)
    {
        this.Scale[0] *= BlendFrame.Scale[0];
        this.Scale[1] *= BlendFrame.Scale[1];
    }


    /**
     * Push blast, the first HUD power-up. Like the other five it needs its icon at alpha above
     * 0.98039 and pickups of at least aPowerUpCost[row][difficulty] times enablecost. It starts an
     * expanding 900 radius, bursts a carried air bubble with extra effects and shakes off every
     * snapped item.
     */
    public void PowerUpPush()
    {
        int difficulty = BrisabexGameManager.DifficultyIndex();

        if(BrisabexGameManager.pGameHUD.pPowerUp1.Color[3] > 0.98039f)
        {
            float ammoadd = aPowerUpCost[0][difficulty] * enablecost;
            if(PlayerStatus.pickups >= ammoadd)
            {
                BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_MYSPACE, 1);

                // Example: difficulty 1 costs 30, so 42 pickups leave 12. The price is truncated
                // to int for the subtraction and the clamp keeps the total within 0 to 100000.
                PlayerStatus.pickups = VectorMath.clamp(PlayerStatus.pickups - (int)ammoadd, 0, 100000);
                // shakeblast resets on every power-up purchase.
                this.shakeblast = 0;
                this.shakeblastradiusref = 900.0f;
                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST, 0.025f);
                BrisabexGameManager.EmmitEffect(
                         this.Position,
                         BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE],
                          0, null);

                if(PlayerStatus.airbubble)
                {
                    BrisabexGameManager.EmmitEffect(
                                  this.Position,
                                 BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1],
                                 8,null);

                    BrisabexGameManager.EmmitEffect(
                                  this.Position,
                                 BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2],
                                 6,null);
                    if (SlyRender.HIGHEND_CPU)
                    {
                        BrisabexGameManager.EmmitEffect(
                                this.Position,
                                BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1],
                                10, null);
                        BrisabexGameManager.EmmitEffect(
                                this.Position,
                                BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2],
                                13, null);
                    }

                }

                PlayerStatus.airbubble = false;
                // false clears all eight snap slots, not just the first.
                ShakeSnaped(false);
            }
        }

    }
    /**
     * Speed burst: blocked while possessed. Each purchase adds 15 extra speed up to 30, so two
     * purchases reach the maximum; OnUpdate drains it at 10 per second.
     */
    public void PowerUpSpeed()
    {
        int difficulty = BrisabexGameManager.DifficultyIndex();
        if(BrisabexGameManager.pGameHUD.pPowerUp2.Color[3] > 0.98039f)
        {
            if(pickuppossessiontime <= 0)
            {

                float ammoadd = aPowerUpCost[1][difficulty] * enablecost;
                if (PlayerStatus.pickups >= ammoadd) {
                    BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_NEEDFORSPEED, 1);
                    this.shakeblast = 0;
                    PlayerStatus.pickups = VectorMath.clamp(PlayerStatus.pickups - (int) ammoadd, 0, 100000);


                    pickupvelocity = VectorMath.min(pickupvelocity + 15.0f, 30);


                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST, 0.025f);
                    BrisabexGameManager.EmmitEffect(
                            this.Position,
                            BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE],
                            0, null);

                    ShakeSnaped(false);

                }
            }
        }
    }
    /**
     * Bot swarm: allowed only while the cap is 3. Raising the cap to 10 and calling
     * PlayerBotActivate ten times fills all ten slots, since each call takes the first free slot
     * and spare calls do nothing.
     */
    public void PowerUpBots()
    {
        int difficulty = BrisabexGameManager.DifficultyIndex();
        if(BrisabexGameManager.pGameHUD.pPowerUp3.Color[3] > 0.98039f)
        {
            if(MaxPlayerBotCount == 3)
            {
                float ammoadd = aPowerUpCost[2][difficulty] * enablecost;
                if (PlayerStatus.pickups >= ammoadd) {
                    BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_BROTHERS, 1);
                    this.shakeblast = 0;


                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST, 0.025f);
                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PICKUPSTEROIDS);
                    PlayerStatus.pickups = VectorMath.clamp(PlayerStatus.pickups - (int) ammoadd, 0, 100000);
                    MaxPlayerBotCount = 10;

                    for (int i = 0; i < MaxPlayerBotCount; i++)
                        PlayerBotActivate();
                }
            }
        }

    }
    /**
     * Forcefield: one at a time, lasting 20 s plus upgrade 4; the start time is kept for the fade,
     * and the size becomes at least 4.5. The price is checked only after the running-field test.
     */
    public void PowerUpForcefield()
    {
        int difficulty = BrisabexGameManager.DifficultyIndex();
        if(BrisabexGameManager.pGameHUD.pPowerUp4.Color[3] > 0.98039f)
        {
            if(pickupforcefieldtime <= 0) {
                float ammoadd = aPowerUpCost[3][difficulty] * enablecost;
                if (PlayerStatus.pickups >= ammoadd) {
                    BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_FORCEFIELD, 1);
                    this.shakeblast = 0;

                    pickupforcefieldtime = 20.0f + PlayerStatus.pUpgrade.GetUpgradeValue(4);
                    pickupalpharef = pickupforcefieldtime;
                    dynamicplayerscale = VectorMath.max(dynamicplayerscale, 4.5f);
                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST, 0.025f);
                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PICKUPSTEROIDS);
                    PlayerStatus.pickups = VectorMath.clamp(PlayerStatus.pickups - (int) ammoadd, 0, 100000);
                }
            }
        }
    }
    /**
     * Killer blast: the same expanding radius as the push but tracked separately, with a 10 s
     * lockout and the same air-bubble burst; it leaves snapped items in place.
     */
    public void PowerUpKillerBlast()
    {

        int difficulty = BrisabexGameManager.DifficultyIndex();
        if(BrisabexGameManager.pGameHUD.pPowerUp5.Color[3] > 0.98039f) {
            // Another killer blast cannot start while its 10 s timer runs.
            if (killershakeblasttimer <= 0)
            {
                float ammoadd = aPowerUpCost[4][difficulty] * enablecost;
                if (PlayerStatus.pickups >= ammoadd)
                {
                    BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_KILLERBLAST, 1);
                    PlayerStatus.pickups = VectorMath.clamp(PlayerStatus.pickups - (int) ammoadd, 0, 100000);
                    this.shakeblast = 0;
                    this.killershakeblastradiusref = 900.0f;
                    this.killershakeblasttimer = 10.0f;

                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST, 0.025f);
                    BrisabexGameManager.EmmitEffect(
                            this.Position,
                            BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE],
                            0, null);

                    if (PlayerStatus.airbubble) {
                        BrisabexGameManager.EmmitEffect(
                                this.Position,
                                BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1],
                                8, null);

                        BrisabexGameManager.EmmitEffect(
                                this.Position,
                                BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2],
                                6, null);
                        if (SlyRender.HIGHEND_CPU) {
                            BrisabexGameManager.EmmitEffect(
                                    this.Position,
                                    BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE1],
                                    10, null);
                            BrisabexGameManager.EmmitEffect(
                                    this.Position,
                                    BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2],
                                    13, null);
                        }

                    }

                    PlayerStatus.airbubble = false;
                }
            }
        }
    }
    /**
     * Regeneration: one at a time, 5 s plus upgrade 4, during which OnUpdate restores health,
     * armor and ammo.
     */
    public void PowerUpRegenerate()
    {
        int difficulty = BrisabexGameManager.DifficultyIndex();
        if(BrisabexGameManager.pGameHUD.pPowerUp6.Color[3] > 0.98039f)
        {
            if(pickupregeneratetime <= 0) {
                float ammoadd = aPowerUpCost[5][difficulty] * enablecost;
                if (PlayerStatus.pickups >= ammoadd) {
                    BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_REGENERATION, 1);
                    this.shakeblast = 0;
                    pickupregeneratetime = 2.0f + 3.0f + PlayerStatus.pUpgrade.GetUpgradeValue(4);

                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_BLAST, 0.025f);
                    SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PICKUPSTEROIDS);
                    PlayerStatus.pickups = VectorMath.clamp(PlayerStatus.pickups - (int) ammoadd, 0, 100000);
                }
            }
        }
    }



    /**
     * Removes snapped items with effects at their world positions: each occupied slot's offset is
     * turned by the facing and added to Position without scaling, whereas the render placement
     * multiplies it by 1.2 times the size. With singleshake true only the first occupied slot is
     * cleared.
     */
    public void ShakeSnaped(boolean singleshake)
    {
        for(int i = 0; i < 8; i++)
        {
            if(aSnapedToPlayer[i][3] > 0)
            {
                VectorMath.copy4(aSnapedToPlayer[i], PlayerDirection2);
                VectorMath.rotate2D_XY(PlayerDirection2, this.RotationXYZ[2] * VectorMath.C2Rad);
                VectorMath.plus3(this.Position, PlayerDirection2, temppos);
                temppos[2] = 0;
                temppos[3] = 1.0f;
                BrisabexGameManager.EmmitEffect(
                        temppos,
                        BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT],
                        0, null);



                BrisabexGameManager.EmmitEffect(
                        temppos,
                        BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART1],
                        2, null);
                BrisabexGameManager.EmmitEffect(
                        temppos,
                        BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART2],
                        1, null);
                if (SlyRender.HIGHEND_CPU)
                    BrisabexGameManager.EmmitEffect(
                            temppos,
                            BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART3],
                            4, null);

                aSnapedToPlayer[i][3] = 0.0f;
                // Keeps snapedcount equal to the number of occupied slots.
                snapedcount--;

                if(singleshake)
                    break;
            }
        }
    }
    /**
     * Each call adds 35 per second of timer 0 to shakeblast and removes up to four snapped items,
     * one per ShakeSnaped(true) call.
     */
    public void OnShake()
    {
        float DeltaTime = SlyRender.pSlyMain.pTimer.GetDeltaTime(0);
        this.shakeblast = this.shakeblast + DeltaTime * 35.0f;
        for(int i = 0; i < 4; i++)
            ShakeSnaped(true);

    }


    /**
     * Space-mode drawing in two batches on atlas texture 40: first the earth at the origin at the
     * player's size turned 180 degrees, the defence sprite at the muzzle point OnUpdateSpace left
     * in PlayerDirection2 at 0.3 of the size, and every shown hit decal in its own colour; then,
     * under alpha mode 1, three inner armor rings at 2.5 times the size, two counter-rotating and
     * one still.
     */
    public void OnRenderSpace()
    {

        GeometryBatch.AlphaMode = 0;
        GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, objectid, false);



        VectorMath.vectorset3(
                Rotate2,
                0,
                0,
                180);

        GeometryBuffer.pGeoBatch.Vertices(
                VectorMath.CVector0,
                this.Scale,
                Rotate2);

        GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_EARTH].texture, VectorMath.CWhite);


        VectorMath.vectorset3(
                Scale2,
                this.Scale[0] * 0.3f,
                this.Scale[0] * 0.3f,
                this.Scale[0] * 0.3f);

        GeometryBuffer.pGeoBatch.Vertices(
                PlayerDirection2,
                Scale2,
                this.RotationXYZ);

        GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_EARTH_DEFFECNCE].texture, VectorMath.CWhite);


        for(int i = 0; i < 16; i++)
        {
            RenderObject decal = aHitDecal[i];
            if (decal.RenderAttr.attrvalue[1] == false)
            {
                GeometryBuffer.pGeoBatch.Vertices(
                        decal.Position,
                        decal.Scale,
                        decal.RotationXYZ
                );

                GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_OBSTACLE].texture, decal.Color);
            }
        }
        GeometryBuffer.pGeoBatch.EndBatch();

        GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, objectid, false);

        GeometryBatch.AlphaMode = 1;
        GeometryBuffer.pGeoBatch.RevertAlphaState();

        VectorMath.vectorset3(
                Scale2,
                this.Scale[0] * 2.5f,
                this.Scale[0] * 2.5f,
                this.Scale[0] * 2.5f);

        GeometryBuffer.pGeoBatch.Vertices(
                VectorMath.CVector0,
                Scale2,
                this.armor_rotate[0]);

        GeometryBuffer.pGeoBatch.AddToBatch(aPlayerMesh[PLAYER_RECT_ARMORINSIDE1].texture, VectorMath.CWhite);



        GeometryBuffer.pGeoBatch.Vertices(
                VectorMath.CVector0,
                Scale2,
                this.armor_rotate[1]);

        GeometryBuffer.pGeoBatch.AddToBatch(aPlayerMesh[PLAYER_RECT_ARMORINSIDE1].texture, VectorMath.CWhite);



        GeometryBuffer.pGeoBatch.Vertices(
                VectorMath.CVector0,
                Scale2,
                VectorMath.CVector0);

        GeometryBuffer.pGeoBatch.AddToBatch(aPlayerMesh[PLAYER_RECT_ARMORINSIDE1].texture, VectorMath.CWhite);

        GeometryBuffer.pGeoBatch.EndBatch();
    }
    /**
     * Coin-mode drawing in one batch: two faint counter-rotating outer bodies, the body tinted
     * while regenerating, the spinning inside and the shade, an arrow to the active coin while the
     * coin game state is 2, and shocker sprites while electrified.
     */
    public void OnRenderCoins()
    {
        GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, objectid, false);
        GeometryBatch.AlphaMode = 0;


        Rectangle rect = aPlayerMesh[PLAYER_RECT_BODY];

        VectorMath.copy4(this.Position, temppos);
        VectorMath.copy3(this.RotationXYZ, Rotate2);
        VectorMath.copy4(this.Color, Color2);

        float alpharef = this.Color[3];

        // The outer bodies borrow Color with alpha 0.18823, and the saved alpha is put back right
        // after.
        this.Color[3] = 0.18823f;

        rect = aPlayerMesh[PLAYER_RECT_BODY2];

        GeometryBuffer.pGeoBatch.Vertices(
                this.Position,
                this.Scale,
                armor_rotate[0]);
        GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, this.Color);


        GeometryBuffer.pGeoBatch.Vertices(
                this.Position,
                this.Scale,
                armor_rotate[1]);
        GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, this.Color);

        this.Color[3] = alpharef;

        rect = aPlayerMesh[PLAYER_RECT_BODY];

        GeometryBuffer.pGeoBatch.Vertices(
                this.Position,
                this.Scale,
                this.RotationXYZ);
        float regenalpha = 0.0f;
        if(pickupregeneratetime > 0.0f)
        {
            // pulse the body towards cyan while regenerating
            float timeref = pickupregeneratetime / 30.0f;
            // The tint strength is the regeneration time left over 30, at most 1, times a pulse
            // between 0.1 and 0.9; with 6 s left it runs from 0.02 to 0.18.
            timeref = VectorMath.clamp(timeref, 0.0f, 1.0f);
            regenalpha = VectorMath.sin(8.0f *SlyRender.pSlyMain.pTimer.GetTime(2) + 10);
            regenalpha = (regenalpha * 0.8f) * 0.5f + 0.5f;

            regenalpha = regenalpha * timeref;
        }

        // Lerps the body colour toward cyan (0, 0.784, 0.784) by that amount; alpha stays
        // unchanged.
        Color2[0] = VectorMath.lerp(this.Color[0], 0.000f, regenalpha);
        Color2[1] = VectorMath.lerp(this.Color[1], 0.784313f, regenalpha);
        Color2[2] = VectorMath.lerp(this.Color[2], 0.784313f, regenalpha);
        Color2[3] = this.Color[3];


        GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);


        GeometryBuffer.pGeoBatch.Vertices(
                this.Position,
                this.Scale,
                inside_rotate);

        rect = aPlayerMesh[PLAYER_RECT_INSIDE];

        GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, this.Color);

        GeometryBuffer.pGeoBatch.Vertices(
                this.Position,
                this.Scale,
                this.RotationXYZ);

        rect = aPlayerMesh[PLAYER_RECT_SHADE];

        GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, this.Color);

        VectorMath.copy4(PlayerDirection, PlayerDirection2);
        VectorMath.scalarMultiply3(PlayerDirection2, 10.0f);
        VectorMath.plus3(this.Position, PlayerDirection2, temppos);


        if(BrisabexGameManager.pVirusCoins.GameState == 2)
        {
            VectorMath.vectorset(
                    Color2,
                    1.0f,
                    1.0f,
                    1.0f,
                    0.784313f);



            VectorMath.vectorset3(
                    Scale2,
                    1.5f,
                    1.5f,
                    1.5f);

            VectorMath.scalarMultiply3(Scale2, 2.0f);


            // arrow pointing from the player towards the active coin
            VectorMath.minus3(BrisabexGameVirusCoins.pActiveCoin.Position,this.Position,PlayerDirection2);
            // The arrow's rotation is 180 plus the angle of the mirrored direction to the coin,
            // the same convention the facing uses.
            VectorMath.normalize(PlayerDirection2);
            PlayerDirection2[0] *= -1;
            Rotate2[2] = VectorMath.angledegrees(PlayerDirection2) + 180;

            GeometryBuffer.pGeoBatch.Vertices(
                    this.Position,
                    Scale2,
                    this.Rotate2);

            rect = aPlayerMesh[PLAYER_RECT_POINTARROW_RED];
            GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
        }

        if(PlayerStatus.electrictime > 0)
        {
            VectorMath.vectorset3(
                    Scale2,
                    this.Scale[0],
                    this.Scale[1],
                    this.Scale[2]);
            VectorMath.scalarMultiply3(Scale2, 1.5f);
            // The shock sprite spins by electrictime times 360 times the render counter, and the
            // four sprites cycle every four render calls with a burst of shock particles, so the
            // animation speed follows the frame rate.
            Rotate2[2] = PlayerStatus.electrictime * 360.0f * shockerelectric2;

            GeometryBuffer.pGeoBatch.Vertices(
                    this.Position,
                    Scale2,
                    Rotate2);


            rect = BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_SHOCKER1 + shockerelectric];
            GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, this.Color);

            shockerelectric2++;

            if(shockerelectric2 > 3)
            {
                shockerelectric2 = 0;

                shockerelectric++;
                // wrap keeps the sprite index within 0 to 3.
                shockerelectric = VectorMath.wrap(shockerelectric,0,3);

                BrisabexGameManager.EmmitEffect(
                        this.Position,
                        BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTSHOCK1],
                        18, null);

                BrisabexGameManager.EmmitEffect(
                        this.Position,
                        BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTSHOCK2],
                        26, null);
            }
        }


        GeometryBuffer.pGeoBatch.EndBatch();

    }
	
	@Override
	public void OnRender()
	{
		
		// Dispatches on GamePlayType: 0 and 4 draw the full player, 1 the space view and 6 the
		// coin view; other types draw nothing.
		switch(BrisabexGameManager.GamePlayType)
		{
			case 0:
			case 4:
				
				// A possessed player is drawn only as the virus it took over, a blade under a
				// virus sprite, plus forcefield rings at 1.5 times the size; the break skips
				// everything after it, including the snapped-item damage.
				if(pickuppossessiontime>0.0f)
				{
					
					GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, this.objectid, false);
					GeometryBatch.AlphaMode=0;
					
					//BACKGROUND
					Color2[0]=1.0f;
					Color2[1]=1.0f;
					Color2[2]=1.0f;
					Color2[3]=1.0f;
					VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);
					VectorMath.scalarMultiply3(Scale2, 0.95f);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, armor_rotate[0]);
					GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_BLADE].texture,Color2);
					
					GeometryBuffer.pGeoBatch.Vertices(Position,Scale, RotationXYZ);
					GeometryBuffer.pGeoBatch.AddToBatch(BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS].texture,Color2);
					
					GeometryBuffer.pGeoBatch.EndBatch();					
					
					GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, this.objectid, false);
					GeometryBatch.AlphaMode=1;
					
					if(pickupforcefieldtime>0.0f)
					{
						// Forcefield alpha falls linearly with the time left over its start time.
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
			
	
				// The unpossessed view uses two batches: alpha mode 0 for body, trail, indicators,
				// arrows and overlays, then alpha mode 1 for armor rings, air bubble and
				// forcefield.
				GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, this.objectid, false);
				GeometryBatch.AlphaMode=0;
	
				//aPlayerBubble
				Rectangle rect=aPlayerMesh[PLAYER_RECT_BODY];
				
				VectorMath.copy4(this.Position,this.temppos);
				VectorMath.copy3(this.RotationXYZ,Rotate2);
				VectorMath.copy4(this.Color,Color2);
				// Shown bubbles are drawn with the body texture and the player's colour at their
				// own place, size and rotation.
				for(int i=0;i<6;i++)
				{
					RenderObject roºbj=aPlayerBubble[i];
					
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
						
						// Draws all eight ghost rows, alpha falling from 0.196 to 0.0245 with age.
						this.temppos[0]=aGhostPos[i][0];
						this.temppos[1]=aGhostPos[i][1];
						Rotate2[2]=aGhostPos[i][2];
						Color2[3]=(1.0f-((float)i/MAX_GHOST))*0.19607f;
						
						GeometryBuffer.pGeoBatch.Vertices(this.temppos,Scale, Rotate2);
						GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color2);
							
					}
				}
				
				// The two outer bodies are drawn at alpha 0.18823, and the alpha is restored
				// after.
				float clr=Color[3];
				Color[3]=0.18823f;
				
				rect=aPlayerMesh[PLAYER_RECT_BODY2];
				GeometryBuffer.pGeoBatch.Vertices(Position,Scale, armor_rotate[0]);
				GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color);
				GeometryBuffer.pGeoBatch.Vertices(Position,Scale, armor_rotate[1]);
				GeometryBuffer.pGeoBatch.AddToBatch(rect.texture,Color);
				
				Color[3]=clr;				
				
				rect=aPlayerMesh[PLAYER_RECT_BODY];
				GeometryBuffer.pGeoBatch.Vertices(Position,Scale, RotationXYZ);

				float clrlerp=0.0f;
				if(pickupregeneratetime>0.0f)
				{
					float alpha=VectorMath.clamp(pickupregeneratetime/30.0f, 0.0f,1.0f);
					// Same regeneration tint as the coin view: time left over 30, times a pulse of
					// 0.1 to 0.9.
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

				
				// temppos becomes a point 10 units ahead along the facing.
				VectorMath.copy4(this.PlayerDirection, PlayerDirection2);
				VectorMath.scalarMultiply3(this.PlayerDirection2, 10.0f);
				VectorMath.plus3(this.Position, this.PlayerDirection2, this.temppos);				
							
								
				// While items are attracted, a suction pulse is emitted every 20th frame of timer
				// 0, only while timer 1 is running.
				if(PlayerStatus.attractitemstime>0&&SlyRender.pSlyMain.pTimer.aTimerInfo[1].deltatime>0.0f&&SlyRender.pSlyMain.pTimer.aTimerInfo[0].frames%20==0)
				{
					
					BrisabexGameManager.EmmitEffect(Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVESUCK], 0.0f, this);
				
				}
				
				// Before the nanobot, each pickup replays the indicator fade, in and out at
				// 2.94117 per second, about 0.34 s each way, with each full cycle using up one of
				// pickedupnanoparticle.
				if(pickedupnanoparticle>0&&PlayerStatus.nanobot==0)
				{
					VectorMath.vectorset(Color2, 1.0f, 1.0f, 1.0f, 1.0f);
					VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);
					VectorMath.scalarMultiply3(Scale2, 2.0f);
								
					float dt=SlyRender.pSlyMain.pTimer.aTimerInfo[1].deltatime;
					
					
					//fade in, then out
					if(nanopartfade<1.0f&&nanofadeup==0)
					{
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
					// Indicator mesh for the count: 9 nanoparticles give IND8, 1 or none give
					// IND0.
					rect=aPlayerMesh[PLAYER_RECT_NANOBOT_IND0+nanpart];
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
					
					
				}
				else if(PlayerStatus.nanobot==1)
				{
					
					// With the nanobot on: two counter-rotating spike layers, the nanobot body,
					// and the indicator fading in and out at 1 per second without end.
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
			
			
				// At most one sneeze can start per render call.
				boolean sneeze=true;
				for(int i=0;i<8;i++)
				{
					// Each of the 8 slots is active while its [3] is above zero; [0] and [1] give
					// the offset direction and [2] the drawn size. PlayerDamage runs once per
					// active slot on every render call, for the game time of the frame (none while
					// the game stands; one 30th of a second deals 1), so damage grows with the
					// number of snapped items.
					if(aSnapedToPlayer[i][3]<=0.0f)continue;
				
					// Each call here runs once per occupied slot on every render, so the damage is
					// tied to rendering rather than to the update methods.
					PlayerDamage(SlyRender.pSlyMain.pTimer.GetDeltaTime(2)*30.0f, 0.0015f,25.0f);
				
					// The slot offset is turned by the facing and pushed out to 1.2 times the
					// player size; the sprite size comes from [2] and its rotation is the facing
					// plus the offset's mirrored angle, so the item turns with the body.
					VectorMath.copy4(aSnapedToPlayer[i],this.PlayerDirection2);
					
					VectorMath.vectorset3(Scale2, PlayerDirection2[2], PlayerDirection2[2],PlayerDirection2[2]);
				
					VectorMath.rotate2D_XY(PlayerDirection2,this.RotationXYZ[2]*VectorMath.C2Rad);
					VectorMath.scalarMultiply3(PlayerDirection2, (this.Scale[0]*1.20f));
					VectorMath.plus3(this.Position, PlayerDirection2, temppos);
					temppos[2]=0.0f;temppos[3]=1.0f;
					
					VectorMath.vectorset3(Rotate2, aSnapedToPlayer[i][0],aSnapedToPlayer[i][1], 0.0f);
					Rotate2[0]*=-1.0f;
					float angle=VectorMath.angledegrees(Rotate2);
					
					VectorMath.vectorset3(Rotate2, this.RotationXYZ[0], this.RotationXYZ[1], this.RotationXYZ[2]+angle);
					
					GeometryBuffer.pGeoBatch.Vertices(temppos,Scale2, Rotate2);
					rect=BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_VIRUSPROJECTILE1];
					GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
								
					// Every 10th frame of timer 0 each item has a 35% chance of emitting hit and
					// blood particles.
					if(SlyRender.pSlyMain.pTimer.aTimerInfo[0].frames%10==0&&SlyRender.pSlyMain.pRandom.nextFloat()>0.65f)
					{
						
						BrisabexGameManager.EmmitEffect(temppos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PROJECTILEHIT], SlyRender.pSlyMain.pRandom.nextFloat()*10.0f, null);
				
						BrisabexGameManager.EmmitEffect(temppos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1], 5.0f, null);
				
						BrisabexGameManager.EmmitEffect(temppos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2], 8.0f, null);
				
					}
					
					//sound
					if(SlyRender.pSlyMain.pTimer.aTimerInfo[1].frames%150==0&&SlyRender.pSlyMain.pRandom.nextFloat()>0.5f&&sneeze)
					{
						
						// The sneeze check runs every 150th frame of timer 1 with 50% odds, and
						// the sound needs timer 1 running.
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
						// Arrows point to every dead cell of deadtype 1 that is past its spawn
						// wait state.
						if(pCell.ItemState<=BrisabexRedCellDead.REDCELLSPAWNWAITSTATE)continue;
						if(pCell.deadtype!=1)continue;
						
						VectorMath.vectorset(Color2, 1.0f, 1.0f, 1.0f, 0.784313f);
						VectorMath.vectorset3(Scale2, 1.5f, 1.5f, 1.5f);
						VectorMath.scalarMultiply3(Scale2, 2.0f);
						
						VectorMath.minus3(pCell.Position, this.Position, this.PlayerDirection2);
						VectorMath.normalize(PlayerDirection2);

						PlayerDirection2[0]*=-1.0f;
										
						this.Rotate2[2]=180.0f+VectorMath.angledegrees(PlayerDirection2);
					
						GeometryBuffer.pGeoBatch.Vertices(Position,Scale2, Rotate2);
						rect=aPlayerMesh[PLAYER_RECT_POINTARROW];
						GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color2);
					}
					
					
					// Red arrows to live recycle stations appear once more than five dead cells
					// are carried, the same threshold as the hint.
					if(PlayerStatus.pickeddeadcells>5)
					{
					//RecycleStations
						for(int i=0;i<BrisabexGameManager.CMAXRECYCLESTATION;i++)
						{
							BrisabexRecycleStation pRS=BrisabexGameManager.aRecycleStation[i];
							if(pRS.ItemState<=BrisabexRecycleStation.RECYCLESPAWNWAITSTATE)continue;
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
					
					// Fades by 3/200 per second of gameplay time; at or below 0 all four
					// components are zeroed.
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
				
				// Arrows to colour-match pickups, each tinted by its colour index at alpha
				// 0.784313.
				if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_COLORMATCH)>0.0f)
				{
					
					for(int i=0;i<BrisabexGameManager.CMAXCOLORMATCH;i++)
					{
						BrisabexColorMatchPickup pCMP=BrisabexGameManager.aColorMatchPickup[i];
						if(pCMP.ItemState<=BrisabexColorMatchPickup.COLORMATCHSPAWNWAITSTATE)continue;
						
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
					
					// Only stations with a positive state get a red arrow.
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
					// Inner armor rings: alpha 0.352941 times the armor fraction of its maximum,
					// so 50 of 100 gives 0.176.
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
					// Every other frame of timer 0, 60% of the time, a small bubble particle
					// spawns at a random offset inside a box whose half-size is itself random
					// between 0.5 and 2.5.
					if(SlyRender.pSlyMain.pTimer.aTimerInfo[0].frames%2==0&&SlyRender.pSlyMain.pRandom.nextFloat()>0.40f)
					{
						
						float rndscale=((SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)+0.50f);
						temppos[0]=(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f;
						temppos[1]=(SlyRender.pSlyMain.pRandom.nextFloat()*2.0f)-1.0f;
						temppos[0]*=rndscale;
						temppos[1]*=rndscale;
						temppos[2]=temppos[3]=0.0f;
					
						VectorMath.plus3(Position, temppos, temppos);
						
						//spawn particle
						BrisabexGameManager.EmmitEffect(temppos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_AIRBUBBLE2_SMALL], 0.0f, null);
					}
					
					// Penalty overlay: the obstacle sprite twice at 1.8 times the size, at alpha
					// 0.31372.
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
					// Same shocker animation as the coin view, advanced per render call.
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
				
				
				if(PlayerStatus.armor>0)
				{
					// Outer armor rings: alpha 0.58823 times the armor fraction; with upgrade 6
					// above 1 a second pair is drawn at a further 1.35 times, 2.565 times the
					// player size.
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
				
				// A carried air bubble shows as two counter-rotating bubble sprites at twice the
				// size.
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
					// Forcefield rings at 4.5 times the size, fading with the time left.
					float alpha=VectorMath.clamp(pickupforcefieldtime/pickupalpharef, 0.0f,1.0f);
					
					VectorMath.vectorset(Color2, 0.0f, 0.784313f, 0.784313f, 0.70588f*alpha);
			
					VectorMath.vectorset3(Scale2, Scale[0], Scale[1], Scale[2]);	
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
