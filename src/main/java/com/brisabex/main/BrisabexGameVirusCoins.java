/*
 * Runs a separate coin-hunt mode in which the player picks up one coin at a time while avoiding
 * flu viruses, with three lives and a best score kept in PlayerStatus.coinsrecordscore. Initialize
 * builds the HUD items, the eight score popups and the single active coin, and must run before
 * anything else here uses them. Activate stores the player's normal status in the old* fields,
 * switches the player to level 75 and GamePlayType 6, and calls Reset; Deactivate writes those
 * stored values back. Update drives the GameState machine (countdown, play, game over, ending) and
 * queues tissue cells, effects, flares, popups, viruses and the coin into the render layer, while
 * Render queues the player and HUD. A virus contact starts a burst of explosions run by
 * Explosions, and play stays frozen until explosiontime is back at 2.
 */
package com.brisabex.main;

import com.brisabex.main.gameitems.BrisabexCoins;
import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.gameitems.BrisabexGameItemsCommon;
import com.brisabex.main.gameitems.BrisabexTissueCell;
import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.camera.CameraManager;
import com.brisabex.main.slyngine_engine.effects.Effect;
import com.brisabex.main.slyngine_engine.effects.LensFlare;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.render.SlyView;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuScreen;
import com.brisabex.main.slyngine_engine.userinterface.UIText;

public class BrisabexGameVirusCoins {

	/**
	 * Score of the current run: Reset sets it to 0, AddScore raises it, and pScore shows it.
	 */
	public static int coinsscore = 0;
	public static int coinidx = 0;
	/**
	 * Scales gameplay time: Update multiplies the frame delta by 1.3 times this value. Each coin
	 * adds 0.01, so after 50 coins it is 1.5 and scaled time runs at 1.95 times the timer delta;
	 * Reset returns it to 1.
	 */
	public static float timermultiplier = 1f;
	public static final int VIRUS_COINS_ACTIVE = 2;
	public static final int CMAXSCORES = 8;

	public static final int	NEW_HIGH_SCORE_BONUS = 100;
	/**
	 * Length in seconds of a camera shake; each shake step uses an offset of camshaketime divided
	 * by this, times 0.5, so the shake fades from 0.5 to 0.
	 */
	public static final float	MAX_SHAKE_TIME	   = 0.75f;
	/**
	 * Seconds put on the bonus clock when play starts and after each coin; a coin's score is built
	 * from what remains of it.
	 */
	public static final float TIMEBONUS = 26f;
	/**
	 * GameState values: NONE skips all updates and drawing, BEGIN counts down, ACTIVE is play,
	 * GAMEOVER waits before showing the menu, GAMEOVER_END leaves the world frozen, and ENDING and
	 * END each last one Update before NONE.
	 */
	public static final int VIRUS_COINS_NONE = -1;
	public static final int VIRUS_COINS_IDLE = 0;
	public static final int VIRUS_COINS_BEGIN = 1;
	public static final int VIRUS_COINS_GAMEOVER = 3;
	public static final int VIRUS_COINS_GAMEOVER_END = 4;
	public static final int VIRUS_COINS_ENDING = 5;
	public static final int VIRUS_COINS_END = 6;	
	
	public int GameState = VIRUS_COINS_IDLE;
	
	public UIText pScore;
	public UIText pBestScore;
	public UIMenuItem Lives[];
	public UIText pTimerBonusCounter;
	public UIText pCountDown;
	
	/**
	 * Seconds left in the start countdown; Reset sets 3 and the BEGIN state counts it down with
	 * the unscaled delta.
	 */
	public float BeginTimer = 0f;
	public int coinsrecord = 0;
	/**
	 * Allows the new-record fanfare once per run: Reset sets it, and it is cleared the first time
	 * the score passes a record above zero.
	 */
	public boolean recordshow = false;
	
	public int lives = 0;
	public UIMenuItem pCoinImage;
	public UIMenuItem pNewRecord;
	/**
	 * Seconds between the last life lost and the pause menu, counted down with scaled time.
	 */
	public float GameOverTimer = 0f;

	public int BackgroundChangeScore = 0;
	/**
	 * Player values stored on entry and written back by Deactivate; oldposz is taken by Reset just
	 * before the player is moved to z 1000, the rest by Activate.
	 */
	public float oldposz = 0f;
	public int oldlevel = 0;
	public int oldscore = 0;
	public float oldplayerscale = 0f;
	public float oldpossesiontime = 0f;
	public float oldforcefieldtime = 0f;


	/**
	 * Source rectangles in texture 40 for the life and coin icons, converted by CreateRenderRect
	 * with TexResX and TexResY.
	 */
	public float[] LifeUV = {512f,256f,64f,64f};
	public float[] CoinUV = {894f,1662f,128f,128f};	

	/**
	 * Resting pixel sizes of Lives[0], Lives[1] and Lives[2]; the icon at the far left (Lives[2])
	 * is the largest, and icons are lost from Lives[0] onward.
	 */
	public static final float[] LivesIconScale = {36f,46f,60f};
	
	/**
	 * combotimer is counted down by Update, and combocount drops to 0 once it reaches zero.
	 */
	public int combocount = 0;
	public int maxcombocount = 0;
	public float combotimer = 0;


	public int[] combosuccesscount = new int[3];

	/**
	 * Set to 1.5 when the game-over menu opens.
	 */
	public float gameoverwaittime = 1f;	
	public int gameovernewincome = 0;

	/**
	 * Ring of eight floating score numbers, built by Initialize and filled by EmmitScore in turn.
	 */
	public static BrisabexCoinsScore[] aScore;
	
	/**
	 * Floating number that rises from a collected coin and fades out. It moves through NORMAL
	 * (rising at full alpha), DISAPEAR (rising while fading) and back to IDLE, where EmmitScore
	 * may reuse it.
	 */
	class BrisabexCoinsScore extends BrisabexGameItemsCommon
	{
		private static final float SCORERESPAWNTIME = 40.0f;
		
		public static final float SCOREMOVESPEED = 3f;
		public static final float SCORESCALE = 2.5f;
		/**
		 * Seconds spent rising at full alpha before the fade; at SCORESHRINKSPEED per second an
		 * alpha of 1 then reaches zero in about 0.39 s.
		 */
		private static final float SCORELIFE = 0.4f;
		private static final float SCORESHRINKSPEED = 2.54901f;

		public static final int SCOREIDLESTATE = -1;
		public static final int SCORESPAWNWAITSTATE = 0;
		public static final int SCORESPAWNSTATE = 1;
		public static final int SCORENORMALSTATE = 2;
		public static final int SCOREDISAPEARSTATE = 3;
		
		
		/**
		 * Starts idle, at SCORESCALE size and turned 180 degrees about Y and Z; renderlayer is
		 * passed on to the base class.
		 */
		public BrisabexCoinsScore(SlyRender pRender, int renderlayer, boolean loadresources) {
			super(pRender, renderlayer);
			VectorMath.scalarMultiply3(Scale, SCORESCALE);
			CommonInit(SCOREIDLESTATE, 1f, 0f, SCORERESPAWNTIME, 40);
			VectorMath.vectorset3(RotationXYZ, 0f,180f,180f);
			objectid = 304239;
		}
		public int scorevalue = 0;
		

		@Override
		public void OnUpdate(float dt) 
		{
			// SPAWNWAIT, SPAWN and IDLE do nothing, so a popup moves only after EmmitScore forces
			// it into NORMAL.
			switch (ItemState) 
			{
			case	SCORESPAWNWAITSTATE:
				break;
			case 	SCORESPAWNSTATE:
				break;
			case	SCORENORMALSTATE:
			{
				// Movement uses the timer's own delta, not dt, so it ignores timermultiplier: 3
				// units per second along +Y.
				float time = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
				VectorMath.copy4(VectorMath.CVectorY, MoveDir);
				VectorMath.scalarMultiply3(MoveDir, SCOREMOVESPEED*time);
				VectorMath.plus3(Position, MoveDir, Position);
				// traveled holds seconds spent rising; EmmitScore resets it to 0 before each use.
				traveled += time;
				if (traveled > SCORELIFE)
				{
					ItemState = SCOREDISAPEARSTATE; 
				}
				break;
			}
			case SCOREDISAPEARSTATE:
			{
				float time = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
				VectorMath.copy4(VectorMath.CVectorY, MoveDir);
				VectorMath.scalarMultiply3(MoveDir, SCOREMOVESPEED*time);
				VectorMath.plus3(Position, MoveDir, Position);
				// Only the alpha fades; the size stays at SCORESCALE, which EmmitScore sets again
				// on each reuse.
				Color[3] = Color[3] - dt*SCORESHRINKSPEED;
				
				if (Color[3] < 0f)
				{
					ItemState = SCOREIDLESTATE;
					// Raises the same render flag that Activate sets on coins it hides, and marks
					// the slot free for EmmitScore.
					RenderAttr.attrvalue[1] = true;
				}
				break;
			}
			case	SCOREIDLESTATE:
				break; 
			}
		}


		@Override
		public void OnRender() 
		{
			// Draws scorevalue as digits with the game font into a batch on texture 40, keyed by
			// this popup's layer and objectid, in alpha mode 0.
			GeometryBatch.AlphaMode = 0;
			GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, objectid, false);
			SlyRender.pSlyMain.pCanvas.DrawNumberBatch(scorevalue,  Position, Scale, RotationXYZ,Color, 0, 40, BrisabexGameManager.aGameFontItems, -Scale[0] );
		}
		
	}
	
	/**
	 * The one coin the player is chasing; ActivateCoinIDX moves it to a new spot after each
	 * pickup.
	 */
	public static BrisabexCoins pActiveCoin;
	
	/**
	 * Takes the next slot of the aScore ring and moves the ring index on, whether or not that slot
	 * is free. If the slot is still rising or fading from an earlier coin, this popup is dropped
	 * rather than cutting the other short.
	 */
	public void EmmitScore(float[] Pos, int scorevalue)
	{
		BrisabexCoinsScore pScore = aScore[scoreindex ];
		scoreindex = VectorMath.wrap(++scoreindex, 0, 7);
		if (pScore.ItemState == BrisabexCoinsScore.SCOREIDLESTATE)
		{
			// ForceRespawn puts the popup in NORMAL at Pos heading along +Y; OnUpdate then moves
			// it.
			pScore.ForceRespawn(BrisabexCoinsScore.SCORENORMALSTATE, Pos, VectorMath.CVectorY, 1f);
			pScore.scorevalue = scorevalue;
			pScore.traveled = 0f;
			VectorMath.vectorset3(pScore.Scale, BrisabexCoinsScore.SCORESCALE,BrisabexCoinsScore.SCORESCALE,BrisabexCoinsScore.SCORESCALE);
		}
	}
	/**
	 * Spawns a layered particle burst at ro's position, with delays from 0 to 23 passed to
	 * EmmitEffect; on a device without SlyRender.HIGHEND_CPU only 11 of the 22 emitters fire.
	 */
	public void Explode(RenderObject ro)
	{
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSBLAST], 0f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 8f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 6f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 10f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 13f, null);
		if (SlyRender.HIGHEND_CPU){
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 18f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 16f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR1], 20f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_MUTATOR2], 23f, null);
		}
		
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE1], 8f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE2], 6f, null);
		if (SlyRender.HIGHEND_CPU){
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE3], 10f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPARTBLUE4], 13f, null);
		}

		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART1], 8f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART2],	6f, null);
		if (SlyRender.HIGHEND_CPU){
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART3],10f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART4], 15f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_VIRUSPART5], 18f, null);
		}
		
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1], 10f, null);
		BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2], 15f, null);
		if (SlyRender.HIGHEND_CPU){
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE1], 5f, null);
			BrisabexGameManager.EmmitEffect(ro.Position, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_PLAYERDAMAGE2], 8f, null);
		}
	}

	
	
	/**
	 * Next aScore slot EmmitScore will try.
	 */
	public int scoreindex;
	
	/**
	 * Shake clock for the explosion burst and the game-over state; play uses
	 * PlayerStatus.camshaketime instead.
	 */
	public float camshaketime;

	/**
	 * Seconds into the explosion burst after a virus contact. Play resumes once this reaches 2;
	 * Reset sets 2 so a new run starts with no burst.
	 */
	public float explosiontime = 0f;
	public float explosionsubtime = 0f;
	
	
	public float[] ExplPos = new float[2];
	public float[] TempDir = new float[3];
	
	/**
	 * Runs the burst started by a virus contact. While under 2 seconds in, each time
	 * explosionsubtime runs out it plays a pop, places a blast wave and explosion within 10 units
	 * of the player on X and Y, and sets a shake.
	 */
	public void Explosions()
	{
		float dt = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
		// explosionsubtime is never reset below 0.15 here, so once started the burst runs until
		// explosiontime reaches 2.
		if ((explosiontime < 2) && (explosionsubtime > 0) )
		{
			explosionsubtime -= dt;
			explosiontime += dt;
			if (explosionsubtime <= 0)
			{
				// Next pop in 0.15 to 0.35 s: a random value up to 0.35, raised to at least 0.15.
				explosionsubtime = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat()*0.35f, 0.15f);
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_VIRUS_BIG_POP ,0.2f);
				ExplPos[0] = BrisabexGameManager.pPlayer.Position[0] + (SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f)*10f;
				ExplPos[1] = BrisabexGameManager.pPlayer.Position[1] + (SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f)*10f;
				BrisabexGameManager.EmmitEffect(ExplPos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 0f, null);
				BrisabexGameManager.EmmitEffect(ExplPos, BrisabexGameManager.aBrisabexParticlesData[BrisabexGameManager.BRISABEX_PARTICLES_EXPLPOSION2], 0f, null);
				// A new blast is written to blastupdate only when the previous one has run out;
				// its strength 25 drops by 100 per scaled second in Update, so it lasts 0.25 s of
				// scaled time.
				if (BrisabexGameManager.blastupdate[3] <= 0)
				{
					BrisabexGameManager.blastupdate[0] = ExplPos[0];
					BrisabexGameManager.blastupdate[1] = ExplPos[1];
					BrisabexGameManager.blastconst = 25f;
					BrisabexGameManager.blastupdate[3] = BrisabexGameManager.blastconst;
				}
				// Only the GAMEOVER state reads this member shake, so during play these blasts do
				// not move the camera.
				camshaketime = MAX_SHAKE_TIME;
			}
		}
	}


	/**
	 * Seconds left on the coin bonus clock; in play it keeps falling below zero, and AddScore
	 * refills it.
	 */
	public float timebonus = 0f;

	BrisabexGameVirusCoins()
	{
	}

	/**
	 * Builds the HUD: score and best-score text, three life icons, the coin and new-record icons,
	 * the countdown and the bonus counter. Sizes use RefScaleWidth and RefScaleHeight, and heights
	 * are measured from SlyRender.Height.
	 */
	public void Initialize()
	{
		pScore = new UIText(SlyRender.pSlyMain.pRender, 0);	
		pScore.SetupText(0.7f, 0.86f,  32f, 46f, VectorMath.CWhite, 1);
		pScore.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
		
		pBestScore = new UIText(SlyRender.pSlyMain.pRender, 0);	
		pBestScore.SetupText(0.79f, 0.7f,  20f, 26f, VectorMath.CWhite, 1);
		pBestScore.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);

		// Three life icons placed left to right as Lives[2], Lives[1], Lives[0], each with its own
		// resting size from LivesIconScale.
		Lives = new UIMenuItem[3];
		Lives[2] = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);	
		Lives[2].SetUIMenuItem(70f*SlyRender.RefScaleWidth, SlyRender.Height-60f*SlyRender.RefScaleHeight, LivesIconScale[2]*SlyRender.RefScaleWidth, LivesIconScale[2]*SlyRender.RefScaleHeight, 0, 4, -1, "");
		Lives[2].SetCustomTexture(40);
		Lives[2].CreateRenderRect(LifeUV, BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
		Lives[2].pRenderRect.projectedscale = false;
		Lives[2].Color[3] = 1f;
		Lives[1] = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);	
		Lives[1].SetUIMenuItem(125f*SlyRender.RefScaleWidth, SlyRender.Height-38f*SlyRender.RefScaleHeight, LivesIconScale[1]*SlyRender.RefScaleWidth, LivesIconScale[1]*SlyRender.RefScaleHeight, 0, 4, -1, "");
		Lives[1].SetCustomTexture(40);
		Lives[1].CreateRenderRect(LifeUV, BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
		Lives[1].pRenderRect.projectedscale = false;
		Lives[1].Color[3] = 1f;
		Lives[0] = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);	
		Lives[0].SetUIMenuItem(174f*SlyRender.RefScaleWidth, SlyRender.Height-30f*SlyRender.RefScaleHeight, LivesIconScale[0]*SlyRender.RefScaleWidth, LivesIconScale[0]*SlyRender.RefScaleHeight, 0, 4, -1, "");
		Lives[0].SetCustomTexture(40);
		Lives[0].CreateRenderRect(LifeUV, BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
		Lives[0].pRenderRect.projectedscale = false;
		Lives[0].Color[3] = 1f;

		pCoinImage = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);	
		pCoinImage.SetUIMenuItem(630f*SlyRender.RefScaleWidth, SlyRender.Height-32f*SlyRender.RefScaleHeight, 32f*SlyRender.RefScaleHeight, 32f*SlyRender.RefScaleHeight, 0, 4, -1, "");
		pCoinImage.SetCustomTexture(40);
		pCoinImage.CreateRenderRect(CoinUV, BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
		pCoinImage.pRenderRect.projectedscale = false;
		pCoinImage.Color[3] = 1f;

		pNewRecord = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);	
		pNewRecord.SetUIMenuItem(680f*SlyRender.RefScaleWidth, SlyRender.Height-75f*SlyRender.RefScaleHeight, 48f*SlyRender.RefScaleHeight, 48f*SlyRender.RefScaleHeight, 0, 4, -1, "");
		pNewRecord.SetCustomTexture(40);
		pNewRecord.CreateRenderRect(BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_NEWRECORD], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
		pNewRecord.pRenderRect.projectedscale = false;
		pNewRecord.Color[3] = 1f;
		
		pCountDown = new UIText(SlyRender.pSlyMain.pRender, 0);	
		pCountDown.SetupText(0f, 0.825f,  16f*SlyRender.RefScaleWidth, 32f*SlyRender.RefScaleHeight, VectorMath.CDarkGreen, 1);
		pCountDown.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, 0f);
		
		pTimerBonusCounter = new UIText(SlyRender.pSlyMain.pRender, 0);	
		pTimerBonusCounter.SetupText(-0.8f, 0.4f,  42f, 54f, VectorMath.CCyan, 1);
		pTimerBonusCounter.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
		// Position[2] and [3] keep the resting spot, so the per-frame jitter in Update always
		// starts from it rather than drifting.
		pTimerBonusCounter.Position[2] = pTimerBonusCounter.Position[0];
		pTimerBonusCounter.Position[3] = pTimerBonusCounter.Position[1];
		
		// Eight popups on render layer 7, the size CMAXSCORES and the EmmitScore ring expect.
		aScore = new BrisabexCoinsScore[8];
		for (int a=0;a<8;a++)
		{
			aScore[a] = new BrisabexCoinsScore(SlyRender.pSlyMain.pRender, 7, a == 0);
		}
		// The coin sits on layer 5 and is given the player.
		pActiveCoin = new BrisabexCoins(SlyRender.pSlyMain.pRender, 5, false);
		pActiveCoin.pPlayer = BrisabexGameManager.pPlayer;
	}
	
	/**
	 * Puts the active coin at a random entry of aCoinsData and makes it visible at full alpha in
	 * its normal state; idx is not read.
	 */
	public static void ActivateCoinIDX(int idx)
	{
		int cidx = SlyRender.pSlyMain.pRandom.nextInt(BrisabexGameManager.CMAXCOINS);
		pActiveCoin.Position[0] = BrisabexGameManager.aCoinsData[cidx][0];
		pActiveCoin.Position[1] = BrisabexGameManager.aCoinsData[cidx][1];
		pActiveCoin.ItemState = BrisabexCoins.COINNORMALSTATE;
		pActiveCoin.RenderAttr.attrvalue[1] = false;
		pActiveCoin.Color[3] = 1f;
	}

	/**
	 * Collects the active coin: sound, lens flare, score popup, a new coin spot, a faster timer
	 * and a refilled bonus clock.
	 */
	public void AddScore()
	{
		SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_COINS, 0.025f);
		// The cast applies to timebonus alone, so 25.7 seconds left gives 25*2+10 = 60 points, and
		// 26 gives 62; once the clock is below zero a coin earns less than 10.
		int score = (int)timebonus*2+10;
		BrisabexGameManager.EmmitLensFlarePosition(pActiveCoin.Position, BrisabexGameManager.aLensFlareData[1], 0.35f);
		EmmitScore(pActiveCoin.Position, score);
		ActivateCoinIDX(0);
		coinsscore += score;
		pScore.SetText(coinsscore);
		timermultiplier += 0.01f;
		// Pops the coin icon to 58; Update shrinks it back to 45 at 22 per second, which takes
		// about 0.6 s.
		pCoinImage.Scale[2] = 58f;
		timebonus = TIMEBONUS;
	}
	
	/**
	 * Enters the mode: swaps the fire stick art, stores the player's normal values, applies the
	 * coin-mode values, hides every normal coin and calls Reset. Deactivate relies on the values
	 * stored here.
	 */
	public void Activate()
	{
		BrisabexGameManager.pGameHUD.pFireThumbStick.SetupThumbStickRender(BrisabexGameManager.pGameHUD.aThumbStickUV[0], BrisabexGameManager.pGameHUD.aThumbStickUV[1] , BrisabexGameManager.TexResX , BrisabexGameManager.TexResY);
		// Loads the saved game state before the player values are stored, so those stored values
		// are what Deactivate brings back.
		BrisabexGameManager.LoadGameState(false);
		oldgameplay = BrisabexGameManager.GamePlayType;
		oldlevel = BrisabexGameManager.pPlayer.PlayerStatus.level; 
		oldscore = BrisabexGameManager.pPlayer.PlayerStatus.globalscore;
		oldPowerUpAttr.Copy(BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr);
		oldNegativePowerUpAttr.Copy(BrisabexGameManager.pPlayer.PlayerStatus.NegativePowerUpAttr);
		oldplayerscale = BrisabexGameManager.pPlayer.dynamicplayerscale;
		oldpossesiontime = BrisabexGameManager.pPlayer.pickuppossessiontime;
		oldforcefieldtime = BrisabexGameManager.pPlayer.pickupforcefieldtime;
		BrisabexGameManager.pPlayer.PlayerStatus.globalscore = 0;
		BrisabexGameManager.pPlayer.PlayerStatus.level = 75;
		BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr.Clear();
		BrisabexGameManager.pPlayer.PlayerStatus.NegativePowerUpAttr.Clear();
		BrisabexGameManager.pPlayer.pickuppossessiontime = 0f;
		BrisabexGameManager.pPlayer.pickupforcefieldtime = 0f;
		BrisabexGameManager.pPlayer.dynamicplayerscale = 1.5f;
		BrisabexGameManager.pPlayer.Scale[0] =  1.5f;
		BrisabexFluVirus.expressionrotate = 0f;
		BrisabexGameManager.GamePlayType = 6;
		// Virus odds for the run come from the fixed level 75.
		BrisabexGameManager.LevelGenerateVirusProbability(BrisabexGameManager.pPlayer.PlayerStatus.level, false);
		// Each normal coin is set to its disappear state, hidden and made transparent so only
		// pActiveCoin shows.
		for (int tc = 0; tc < BrisabexGameManager.CMAXCOINS ;tc++)
		{
			BrisabexCoins vc = BrisabexGameManager.aCoins[tc];
			vc.ItemState = BrisabexCoins.COINDISAPEARSTATE;
			vc.RenderAttr.attrvalue[1] = true;
			vc.Color[3] = 0f;
		}
		BrisabexGameManager.GamePlayType = 6;
		Reset();
	}

	/**
	 * Leaves the mode: the pause menu's back button goes back to id 40, the fire stick art to its
	 * other UV set, and every player value stored on entry is written back. GameState goes to
	 * ENDING, which Update turns into NONE two calls later.
	 */
	public void Deactivate()
	{
		BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_PAUSEMENU).SetBackButtonID(40);
		BrisabexGameManager.pGameHUD.pFireThumbStick.SetupThumbStickRender(BrisabexGameManager.pGameHUD.aThumbStickUV[0], BrisabexGameManager.pGameHUD.aThumbStickUV[2] , BrisabexGameManager.TexResX , BrisabexGameManager.TexResY);
		BrisabexGameManager.pPlayer.PlayerStatus.camshaketime = 0f;
		BrisabexFluVirus.expressionrotate = 0f;
		BrisabexGameManager.GamePlayType = oldgameplay;
		BrisabexGameManager.pPlayer.PlayerStatus.globalscore = oldscore;
		BrisabexGameManager.pPlayer.PlayerStatus.level = oldlevel; 
		BrisabexGameManager.pPlayer.dynamicplayerscale = oldplayerscale;
		BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr.Copy(oldPowerUpAttr);
		BrisabexGameManager.pPlayer.PlayerStatus.NegativePowerUpAttr.Copy(oldNegativePowerUpAttr);
		BrisabexGameManager.pPlayer.Position[2] =oldposz; 
		BrisabexGameManager.pPlayer.pickuppossessiontime = oldpossesiontime;
		BrisabexGameManager.pPlayer.pickupforcefieldtime = oldforcefieldtime;
		BrisabexGameManager.ResetItems();
		
		GameState = VIRUS_COINS_ENDING;
	}

	/**
	 * Starts a run: puts the player and camera at the origin, sets three lives, clears score and
	 * combos, loads the record, and places the first coin. GameState goes to BEGIN with a 3 s
	 * countdown.
	 */
	public void Reset()
	{
		BrisabexGameManager.GAME_VESSEL_GAMEPLAY = false;
		BrisabexGameManager.GAME_OBSTACLE_GAMEPLAY = false;
		
		// Forces background 1 to start unless background 2 is already active.
		if (BrisabexGameManager.activebackground != 2 )
		{
			BrisabexGameManager.ForceBackgroundStart = 1;
			BrisabexGameManager.ForceBackground = true;
			BrisabexGameManager.changebackground = false;
		}
		
		BackgroundChangeScore = 200;
		
		BrisabexGameManager.pPlayer.Position[0] = 0f;
		BrisabexGameManager.pPlayer.Position[1] = 0f;
		// Taken before the player is moved to z 1000; Deactivate puts it back.
		oldposz = BrisabexGameManager.pPlayer.Position[2];
		BrisabexGameManager.pPlayer.Position[2] = 1000f;
		BrisabexGameManager.pPlayer.pPlayerCamera.Position[0] = 0f;
		BrisabexGameManager.pPlayer.pPlayerCamera.Position[1] = 0f;
		BrisabexGameManager.pPlayer.pPlayerCamera.ResetAvarage();
		BrisabexGameManager.pPlayer.PlayerStatus.camshaketime = 0f;
		GameState = VIRUS_COINS_BEGIN;		
		BeginTimer = 3f;
		combotimer = 0f;
		combocount = 0;
		maxcombocount = 0;
		combosuccesscount[0] = 0;
		combosuccesscount[1] = 0;
		combosuccesscount[2] = 0;
		coinsscore = 0;
		lives = 3;
		for (int a =0;a<3;a++)
		{
			Lives[a].Color[0] = 1f;
			Lives[a].Color[1] = 1f;
			Lives[a].Color[2] = 1f;
			Lives[a].Color[3] = 1f;
			// A ToRenderObject[0] of 0 marks the icon as a life still held; Update fades icons
			// marked below 0.
			Lives[a].ToRenderObject[0] = 0f;
		}
		recordshow = true;
		coinsrecord = BrisabexGameManager.pPlayer.PlayerStatus.coinsrecordscore;
		pScore.SetText(coinsscore);
		pBestScore.SetText(coinsrecord);
		timermultiplier = 1f;
		explosiontime = 2f;

		// With no record yet saved, the hint for this mode is shown.
		if (coinsrecord <= 0)
		{
			BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_VIRUSCOINS, true);
		}
		ActivateCoinIDX(0);
		BrisabexGameManager.ResetItems();
	}
	
	public static final float[] MAX_SCORE_COMBO_FACTOR = {1f,10f,30f};
	public boolean isPause = false;
	public int oldgameplay;
	/**
	 * Advances one frame. The world block runs for every state except NONE and GAMEOVER_END; the
	 * HUD pulses, combo clock and bonus counter run in all states; the switch then handles the
	 * state itself.
	 */
	public void Update(float dt)
	{
		// gameplay step, sped up by the coin multiplier
		float scaleddt = SlyRender.pSlyMain.pTimer.GetDeltaTime(2)*1.3f*timermultiplier;
		// The dt argument is replaced by the timer's delta, so the passed value is not used.
		dt = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
		CameraManager pCamMng = (CameraManager) SlyRender.pSlyMain.pManagerMng.aManager[2];
		Camera pActiveCamera = pCamMng.aCamera[pCamMng.activecameraidx]; 
		
		// In GAMEOVER_END the world is frozen behind the menu, and in NONE the mode is off.
		if ((GameState != VIRUS_COINS_GAMEOVER_END) && (GameState > VIRUS_COINS_NONE)) 
		{
			if (BrisabexGameManager.blastupdate[3] >0f)
			{
				// Decays the blast strength set by Explosions.
				BrisabexGameManager.blastupdate[3] -= 100f*scaleddt;
			}
			BrisabexGameManager.activetissuecellcount = 0;
			BrisabexGameManager.activetissuecellbackcount = 0;
			BrisabexGameManager.activetissuecellfrontcount = 0;

			{
				BrisabexGameManager.globalalpha = VectorMath.min(BrisabexGameManager.globalalpha + 0.25f*scaleddt,1f);
				for (int a= 0;a < BrisabexGameManager.CMAXTISSUECELL;a++)
				{	// Show active tissue cells
					BrisabexTissueCell pTC = BrisabexGameManager.aTissueCell[a];
					// Cells are culled by squared distance in X and Y from the camera: a cell of
					// scale 10 is kept within sqrt(2500+100), about 51 units.
					float dist = VectorMath.distanceSqrXY(pTC.Position, pActiveCamera.Position);
					float scale2 = pTC.Scale[0]*pTC.Scale[0];
					if  ( dist<(50)*(50)+scale2)
					{				
						pTC.RenderAttr.attrvalue[0] = true;
						pTC.OnUpdate(scaleddt);
						BrisabexGameManager.aActiveTissueCell[BrisabexGameManager.activetissuecellcount] = pTC;
						BrisabexGameManager.activetissuecellcount++;
						SlyRender.pSlyMain.pRenderLayer.AddToLayer(pTC);
					}
					else {pTC.RenderAttr.attrvalue[0] = false;}

					if (SlyRender.HIGHEND_CPU)
					{
						pTC = BrisabexGameManager.aTissueCellBack[a];
						dist = VectorMath.distanceSqrXY(pTC.Position, pActiveCamera.Position);
						scale2 = pTC.Scale[0]*pTC.Scale[0];
						// The back layer uses a wider 3500 radius squared.
						if  ( dist<3500f+scale2)
						{				
							pTC.RenderAttr.attrvalue[0] = true;
							pTC.OnUpdate(scaleddt);
							BrisabexGameManager.aActiveTissueCellBack[BrisabexGameManager.activetissuecellbackcount] = pTC;
							BrisabexGameManager.activetissuecellbackcount++;
							SlyRender.pSlyMain.pRenderLayer.AddToLayer(pTC);
						}
						else {pTC.RenderAttr.attrvalue[0] = false;}

						pTC = BrisabexGameManager.aTissueCellFront[a];
						dist = VectorMath.distanceSqrXY(pTC.Position, pActiveCamera.Position);
						scale2 = pTC.Scale[0]*pTC.Scale[0];
						if  ( dist<(50)*(50)+scale2)
						{				
							pTC.RenderAttr.attrvalue[0] = true;
							pTC.OnUpdate(scaleddt);
							BrisabexGameManager.aActiveTissueCellFront[BrisabexGameManager.activetissuecellfrontcount] = pTC;
							BrisabexGameManager.activetissuecellfrontcount++;
							SlyRender.pSlyMain.pRenderLayer.AddToLayer(pTC);
						}
						else {pTC.RenderAttr.attrvalue[0] = false;}
					}								
				}
				// Cells use scaled time, but effects, flares and popups below use the unscaled
				// delta.
				BrisabexGameManager.UpdateRedCells(scaleddt);
				//	Render Active Effects
				for (int a=0;a<BrisabexGameManager.CMAXEFFECTS;a++)
				{
					Effect pEffect = BrisabexGameManager.aEffectPool[a];
					if (pEffect.EffectState != 0)
					{
						pEffect.OnUpdate(dt); 
						SlyRender.pSlyMain.pRenderLayer.AddToLayer(pEffect);
					}
				}
				// Lens Flare
				for (int a=0;a<BrisabexGameManager.CMAXFLARE;a++)
				{
					LensFlare pFlare = BrisabexGameManager.aLensFlare[a];
					if (pFlare.FlareState != 0)
					{
						pFlare.OnUpdate(dt); 
						SlyRender.pSlyMain.pRenderLayer.AddToLayer(pFlare);
					}
				}
				// Every popup is queued, including idle ones, which their render flag hides.
				for (int a=0;a<CMAXSCORES;a++)
				{
					BrisabexCoinsScore pScore = aScore[a];	
					pScore.OnUpdate(dt);
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pScore);
				}
				Explosions();
			}
		}
		// The icons' Scale[2] holds a size in pixels that decays to its resting value, and
		// Scale[0] and [1] follow it scaled by RefScaleHeight. New-record shrinks from 128 to 48
		// in about 1.3 s and a lost life from 96 in about 1 s.
		pCoinImage.Scale[2] -= 22f*dt;
		pCoinImage.Scale[2] = VectorMath.max(pCoinImage.Scale[2], 45f);
		pCoinImage.Scale[0] = pCoinImage.Scale[1] = pCoinImage.Scale[2] * SlyRender.RefScaleHeight;
		
		pNewRecord.Scale[2] -= 60f*dt;
		pNewRecord.Scale[2] = VectorMath.max(pNewRecord.Scale[2], 48f);
		pNewRecord.Scale[0] = pNewRecord.Scale[1] = pNewRecord.Scale[2] * SlyRender.RefScaleHeight;
		
		for (int a=0;a<3;a++)
		{
			Lives[a].Scale[2] -= 60f*dt;
			Lives[a].Scale[2] = VectorMath.max(Lives[a].Scale[2], LivesIconScale[a]);
			Lives[a].Scale[0] = Lives[a].Scale[1] = Lives[a].Scale[2] * SlyRender.RefScaleHeight;
			// A lost life's alpha moves 20% of the way to 0.1 each frame, so it dims to a faint
			// icon.
			if (Lives[a].ToRenderObject[0] < 0f)
			{
				Lives[a].Color[3] = VectorMath.lerp(Lives[a].Color[3], 0.1f, 0.2f);
			}
		}
		
		combotimer -= dt;
		if (combotimer <= 0)
		{
			combocount = 0;
		}
		
		switch (GameState) 
		{
		// While counting down the bonus clock is held at 0; it is filled to 26 s as play starts.
		case VIRUS_COINS_BEGIN:
			BeginTimer -= dt;
			timebonus = 0f;
			if (BeginTimer<=0)
			{
				GameState = VIRUS_COINS_ACTIVE;
				timebonus = TIMEBONUS;
			}
			break;
		case VIRUS_COINS_ACTIVE:		
		{
			// Play waits while a burst from a virus contact runs; only the shake below continues.
			if (explosiontime >= 2)
			{
				timebonus -= dt;
				// The player and HUD get scaled time, as do the viruses.
				BrisabexGameManager.pPlayer.OnUpdateCoins(scaleddt);
				BrisabexGameManager.pGameHUD.Update(scaleddt, BrisabexGameManager.pPlayer);
				BrisabexGameManager.visibleviruscount = 0;
				for (int a=0;a<BrisabexGameManager.CMAXFLUVIRUS;a++)
				{
					BrisabexFluVirus pFV = BrisabexGameManager.aFluVirus[a];
					pFV.OnUpdate(scaleddt);
					// Only live viruses the render flag marks visible are drawn and tested for
					// contact.
					if (pFV.itemtype > -1)
					{
						if (pFV.RenderAttr.attrvalue[0] == true)
						{
							SlyRender.pSlyMain.pRenderLayer.AddToLayer(pFV);	
							if (pFV.contacttype > -1)
							{
								// On contact items are reset, a burst begins with its first pop in
								// 0.1 to 1 s, and the screen shakes.
								BrisabexGameManager.ResetItems();
								explosiontime = 0f;
								explosionsubtime = VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat(), 0.1f);
								BrisabexGameManager.pPlayer.PlayerStatus.camshaketime = MAX_SHAKE_TIME;
								SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_PICKDEADCELL ,0.1f);
								// lives 3 marks Lives[0], 2 marks Lives[1] and 1 marks Lives[2];
								// lives cannot be 0 here, since reaching 0 moves to GAMEOVER.
								Lives[3-lives].ToRenderObject[0] = -10000f;
								Lives[3-lives].Scale[2] = 96f;
								lives--;
								if (lives == 0)
								{	// Game Over
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_GAMEOVER ,0.2f);
									GameState = VIRUS_COINS_GAMEOVER;
									GameOverTimer = 2.5f;
								}
								// Leaves the virus loop, so viruses after this one are not updated
								// this frame.
								break;
							}
						}
					}
				}
				// The coin is updated and drawn only within sqrt(1500+scale squared) units of the
				// camera.
				float dist = VectorMath.distanceSqrXY(pActiveCoin.Position, pActiveCamera.Position);
				float scale2 = pActiveCoin.Scale[1]*pActiveCoin.Scale[1];
				if  ( dist<1500f+scale2)
				{
					pActiveCoin.OnUpdate(scaleddt);
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pActiveCoin);
				}
				
				// The fanfare needs a record above zero, so a first run plays none; saving at game
				// over does not depend on it.
				if ((coinsscore > coinsrecord) && recordshow && (coinsrecord > 0))
				{
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_GOAL ,0.2f);
					recordshow = false;
					pNewRecord.Scale[2] = 128f;
				}
			}
			// Shake offset is 0.75 times the factor on X and the factor on Y, in a random
			// direction; at full shake the offsets are 0.375 and 0.25 units.
			if (BrisabexGameManager.pPlayer.PlayerStatus.camshaketime > 0)
			{
				BrisabexGameManager.pPlayer.PlayerStatus.camshaketime -= scaleddt;
				float factor = (BrisabexGameManager.pPlayer.PlayerStatus.camshaketime/MAX_SHAKE_TIME)*0.5f;
				TempDir[0] = SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f;
				TempDir[1] = SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f;
				VectorMath.normalize(TempDir);
				BrisabexGameManager.pPlayer.pPlayerCamera.Position[0] += TempDir[0]*factor*1.5f;
				BrisabexGameManager.pPlayer.pPlayerCamera.Position[1] += TempDir[1]*factor;
			}
		}
		break;
		// Shakes with the member camshaketime, twice the factor on X, while the game-over timer
		// runs.
		case VIRUS_COINS_GAMEOVER:
			if (camshaketime > 0)
			{
				camshaketime -= scaleddt;
				float factor = (camshaketime/MAX_SHAKE_TIME)*0.5f;
				TempDir[0] = SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f;
				TempDir[1] = SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f;
				VectorMath.normalize(TempDir);
				BrisabexGameManager.pPlayer.pPlayerCamera.Position[0] += TempDir[0]*factor*2f;
				BrisabexGameManager.pPlayer.pPlayerCamera.Position[1] += TempDir[1]*factor;
			}
			
			// After 2.5 s of scaled time the pause menu opens with items 1, 3 and 4 hidden and
			// play stops.
			GameOverTimer -= scaleddt;
			if (GameOverTimer<=0f)
			{
				UIMenuScreen ms =BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_PAUSEMENU); 
				ms.GetMenuItem(1).RenderAttr.attrvalue[1] = true;
				ms.GetMenuItem(3).RenderAttr.attrvalue[1] = true;
				ms.GetMenuItem(4).RenderAttr.attrvalue[1] = true;
				// Resume is hidden, so back quits (Deactivate gives the screen its resume back),
				// and play stops as at the main game's game over, so a pause of the activity
				// leaves this screen as it is.
				ms.SetBackButtonID(44);
				BrisabexGameManager.pMenu.Activate(BrisabexGameMenu.MENUSCREEN_PAUSEMENU);
				BrisabexGameManager.GamePlayActive = 0;
				GameState = VIRUS_COINS_GAMEOVER_END;
				SlyView.AdMobShow(true);
				// A new record is written after reloading the saved state; the coin-mode values
				// from Activate are then applied to the player again.
				if (coinsscore > BrisabexGameManager.pPlayer.PlayerStatus.coinsrecordscore)
				{	// New Highscore
					BrisabexGameManager.LoadGameState(true);
					BrisabexGameManager.pPlayer.PlayerStatus.coinsrecordscore = coinsscore;
					BrisabexGameManager.SaveGameState(true);
					BrisabexGameManager.pPlayer.PlayerStatus.level = 75;
					BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr.Clear();
					BrisabexGameManager.pPlayer.PlayerStatus.NegativePowerUpAttr.Clear();
					BrisabexGameManager.pPlayer.dynamicplayerscale = 1.5f;
					BrisabexGameManager.pPlayer.pickuppossessiontime = 0f;
					BrisabexGameManager.pPlayer.pickupforcefieldtime = 0f;
				}

				gameoverwaittime = 1.5f;
				
			}
			break;
		// ENDING and END each take one Update, so the mode reaches NONE two calls after
		// Deactivate.
		case VIRUS_COINS_ENDING:
			GameState = VIRUS_COINS_END;
			break;
		case VIRUS_COINS_END:
			GameState = VIRUS_COINS_NONE;
			break;			
		}
		// Shows whole seconds left, so 12.8 shows as 12.
		pTimerBonusCounter.SetText((int)timebonus);
		if (timebonus > 0f)
		{

			// Jitter shrinks with the clock: 26 s left moves the text 0.005 in a random direction,
			// 13 s moves it 0.0025.
			float factor = (timebonus/TIMEBONUS)*0.005f;
			TempDir[0] = SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f;
			TempDir[1] = SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f;
			VectorMath.normalize(TempDir);
			pTimerBonusCounter.Position[0] = pTimerBonusCounter.Position[2]+TempDir[0]*factor;
			pTimerBonusCounter.Position[1] = pTimerBonusCounter.Position[3]+TempDir[1]*factor;
			pTimerBonusCounter.TextColor[3] = 1f; 
		}
		else
		{
			pTimerBonusCounter.Position[0] = pTimerBonusCounter.Position[2];
			pTimerBonusCounter.Position[1] = pTimerBonusCounter.Position[3];
			// Once the clock is out, the counter sits still and its alpha moves 20% toward 0 each
			// frame.
			pTimerBonusCounter.TextColor[3] = VectorMath.lerp(pTimerBonusCounter.TextColor[3], 0f,0.2f);
		}	
	}

	public float[] NormalMoveDir = new float[4];
	public float[] NormalMoveDirN = new float[4];
	
	/**
	 * Queues drawing for the mode: the player only before game over and after any burst, and the
	 * HUD, icons and bonus counter whenever the mode is on.
	 */
	public void Render()
	{
		if (GameState > VIRUS_COINS_NONE) 
		{
			if ((explosiontime >= 2) && (GameState < VIRUS_COINS_GAMEOVER ))
			{
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(BrisabexGameManager.pPlayer);
			}
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(BrisabexGameManager.pGameHUD);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pScore);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pBestScore);
			for (int a=0;a<3;a++)
			{
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(Lives[a]);
			}
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pCoinImage);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pNewRecord);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pTimerBonusCounter);
			if (GameState == VIRUS_COINS_BEGIN)
			{
				// lerp is the fraction of the current second already gone: at BeginTimer 2.4 it is
				// 0.6, so 3 is shown at 1.6 times size (64 by 80) and alpha 0.6.
				float lerp=1f-(BeginTimer%1f); 
				float sizelerp=1+lerp; 
				int value = (int) BeginTimer;
				pCountDown.SetText(value+1);
				pCountDown.SetupText(0f, 0.5f, 40*sizelerp,50f*sizelerp, VectorMath.CWhite, 1);
				pCountDown.TextColor[0] = 1f;
				pCountDown.TextColor[1] = 1f;
				pCountDown.TextColor[2] = 1f;
				pCountDown.TextColor[3] = lerp;
				// At exactly 3 s value is 3, so "4" is not shown on the first frame.
				if (value<3){SlyRender.pSlyMain.pRenderLayer.AddToLayer(pCountDown);}
			}
		}
	}
	

	/**
	 * Power-up attributes stored by Activate and copied back by Deactivate and Save.
	 */
	public Attribute8 oldPowerUpAttr = new Attribute8();
	public Attribute8 oldNegativePowerUpAttr = new Attribute8();
	
	/**
	 * Writes the save with the player's pre-mode level, power-ups and scale in place, then applies
	 * the coin-mode values again so the run goes on unchanged.
	 */
	public void Save()
	{
		BrisabexGameManager.pPlayer.PlayerStatus.level = oldlevel; 
		BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr.Copy(oldPowerUpAttr);
		BrisabexGameManager.pPlayer.PlayerStatus.NegativePowerUpAttr.Copy(oldNegativePowerUpAttr);
		BrisabexGameManager.pPlayer.dynamicplayerscale = oldplayerscale;
		oldPowerUpAttr.Copy(BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr);
		oldNegativePowerUpAttr.Copy(BrisabexGameManager.pPlayer.PlayerStatus.NegativePowerUpAttr);
		BrisabexGameManager.SaveGameState(true);
		BrisabexGameManager.pPlayer.PlayerStatus.level = 75;
		BrisabexGameManager.pPlayer.PlayerStatus.PowerUpAttr.Clear();
		BrisabexGameManager.pPlayer.PlayerStatus.NegativePowerUpAttr.Clear();
		BrisabexGameManager.pPlayer.dynamicplayerscale = 1.5f;
	}
	
	/**
	 * SaveData returns its input unchanged and LoadData does nothing, so this mode adds nothing to
	 * the save string.
	 */
	public String SaveData(String data) {return data;}
	public void LoadData(String data) {}

}
