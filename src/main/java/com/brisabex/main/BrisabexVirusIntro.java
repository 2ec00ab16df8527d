/*
 * Plays a one-time camera close-up for each enemy type, showing the type's name the first time it
 * is activated. Activate checks the entry's shown flag and records the target render object, and
 * OnUpdate then steps a state machine IDLE, STARTING, START, LOOP, ENDING, END and back to IDLE.
 * Along the way it zooms the player camera toward the object while black letterbox bars grow,
 * holds the pose with the name text and splats, then zooms back and restores the render layer.
 * Initialize must run before any other call because it allocates every array and UI item. Shown
 * flags persist through SaveData and LoadData as comma-separated 0/1 tokens.
 */
package com.brisabex.main;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIText;

public class BrisabexVirusIntro extends RenderObject
{
	/**
	 * Hold duration copied into timer on each successful Activate; being static, it is shared by
	 * every instance and set by the last Initialize call.
	 */
	public static float WaitTimer = 0.0f;
	
	/**
	 * States advance in declaration order, and OnRender draws nothing while the state is IDLE.
	 */
	public static final int INTRO_IDLE = 0;
	public static final int INTRO_STARTING = 1;
	public static final int INTRO_START = 2;
	public static final int INTRO_LOOP = 3;
	public static final int INTRO_ENDING = 4;
	public static final int INTRO_END = 5;
	
	public int IntroState = INTRO_IDLE;
	
	/**
	 * Indices into aIntroID, so each constant must match the order of names filled in Initialize;
	 * this code only tests MUTATOR, to show its hint at END.
	 */
	public static final int FLUVIRUSTYPE_SMALL = 0;
	public static final int FLUVIRUSTYPE_MEDIUM = 1;
	public static final int FLUVIRUSTYPE_LARGE = 2;
	public static final int FLUVIRUSTYPE_XLARGE = 3;
	public static final int FLUVIRUSTYPE_XXLARGE = 4;
	public static final int FLUVIRUSTYPE_LARGE_FIRE = 5;
	public static final int FLUVIRUSTYPE_XLARGE_FIRE = 6;
	public static final int FLUVIRUSTYPE_SWALLOWER = 7;
	public static final int FLUVIRUSTYPE_SHOCKER = 8;
	public static final int FLUVIRUSTYPE_AIRBUBBLE = 9;
	public static final int FLUVIRUSTYPE_MUTATOR = 10;
	public static final int FLUVIRUSTYPE_MUCUS = 11;
	public static final int FLUVIRUSTYPE_CARRIER = 12;
	public static final int FLUVIRUSTYPE_PUFF = 13;
	public static final int FLUVIRUSTYPE_ADENO = 14;
	public static final int FLUVIRUSTYPE_WORM = 15;
	public static final int MAX_INTRO_ITEMS = 16;
	
	/**
	 * Counts down from WaitTimer during LOOP by channel 0's delta; LOOP ends when it reaches zero
	 * or below.
	 */
	public float timer = 0.0f;	
	
	public UIMenuItem LetterBoxTop;
	public UIMenuItem LetterBoxBottom;
	
	/**
	 * Camera pose as x, y, z and z-rotation. During START it is the close-up pose; Deactivate
	 * replaces it with InitPos so the same lerp code carries the camera back.
	 */
	public float[] EndPos = new float[]{0,0,0,0};	
	/**
	 * Camera pose captured when STARTING leaves, and used by Deactivate and ForceReset to return
	 * the camera.
	 */
	public float[] InitPos = new float[]{0,0,0,0};
	public int introidx = 0;
	
	/**
	 * Height of each bar as a fraction of screen height, clamped to 0..0.25; its alpha is
	 * letterbox*10, so alpha reaches 1 once letterbox is 0.1.
	 */
	public float letterbox = 0.0f;
	
	public float lerpfactor = 0.0f;
	/**
	 * At 0.6 per unit of delta time, a full zoom from lerpfactor 0 to 1 takes about 1.67 units.
	 */
	public static final float INTROLERPSPEED = 0.6f;
	
	public Rectangle pBlackRectangle;
	
	/**
	 * Four values passed to SetUV4 with the texture resolution to select the splat image.
	 */
	public float[] SplatUV = new float[]{512,1534,128,128};
	public float[] BlackUV = new float[]{320,256,64,64};
	
	public UIMenuItem[] Splat;
	public Rectangle pSplatRect;
	
	public UIText pText[];
	
	/**
	 * The camera's visibilityfactor is lerped from oldvisfactor to newvisfactor on the way in and
	 * back again on the way out.
	 */
	public float newvisfactor;
	public float oldvisfactor;
	
	/**
	 * Object the camera zooms to; its renderlayer is raised to 6 for the sequence and restored
	 * from prevrlayer at END.
	 */
	public RenderObject pRO = null;
	public int prevrlayer = 0;
	
	/**
	 * Name shown for one enemy type plus whether its intro has already played.
	 */
	public class BrisabexIntroData
	{
		public String text;
		public boolean shown;
		public BrisabexIntroData(String n)
		{
			text = n;
			shown = false;
		}
		public void Save(String pname) {}
		public void Load(String pname) {}
	}
	
	public BrisabexIntroData[] aIntroID = null;	
		
	BrisabexVirusIntro(SlyRender r, int layer) 
	{
		super(r, layer);		
		objectid = 7589125;
	}
	
	/**
	 * Bars are centred horizontally, twice the screen width, anchored at the top and bottom edges,
	 * with zero height and alpha until START grows them; both share pBlackRectangle.
	 */
	public void Initialize(float waittime)
	{			
		WaitTimer = waittime;
		
		pBlackRectangle = new Rectangle(SlyRender.pGL, true);
		pBlackRectangle.SetUV4(BlackUV, 512,1024);
		pBlackRectangle.projectedscale = false;
		
		LetterBoxTop = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
		LetterBoxTop.SetUIMenuItem(SlyRender.Width*.5f, SlyRender.Height, SlyRender.Width*2, 0.0f, 0.0f,4, -1,""); 
		LetterBoxTop.SetCustomTexture(31);
		LetterBoxTop.Color[0] = 0.0f;
		LetterBoxTop.Color[1] = 0.0f;
		LetterBoxTop.Color[2] = 0.0f;
		LetterBoxTop.Color[3] = 0.0f;
		
		LetterBoxTop.pRenderRect = pBlackRectangle;				
		
		LetterBoxBottom = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
		LetterBoxBottom.SetUIMenuItem(SlyRender.Width*.5f, 0.0f, SlyRender.Width*2, 0.0f, 0.0f,4, -1,""); 
		LetterBoxBottom.SetCustomTexture(31);
		LetterBoxBottom.Color[0] = 0.0f;
		LetterBoxBottom.Color[1] = 0.0f;
		LetterBoxBottom.Color[2] = 0.0f;
		LetterBoxBottom.Color[3] = 0.0f;
		
		LetterBoxBottom.pRenderRect = pBlackRectangle;	
		
		// Five copies of the same text: index 0 is the green main label, and 1 to 4 are yellowish
		// copies offset diagonally into each corner to form an outline behind it. All start fully
		// transparent until LOOP.
		pText = new UIText[5];
		// shadowed text
		for (int a=0;a<5;a++)
		{
			pText[a] = new UIText(SlyRender.pSlyMain.pRender, 0);
			pText[a].SetupText(0.0f, .75f, 45*SlyRender.RefScaleHeight, 45*SlyRender.RefScaleHeight, VectorMath.CWhite, 0);
			pText[a].text = "VIRUS";
			pText[a].TextColor[3] = 0.0f;
			pText[a].TextShadow = false;
		}
		
		pText[0].TextColor[0] = .46f;
		pText[0].TextColor[1] = .92f;
		pText[0].TextColor[2] = .23f;	
		
		// The offsets read pText[0].Position, so they must follow SetupText; each is
		// 0.005*RefScaleHeight along both axes.
		pText[1].Position[0] = pText[0].Position[0]+.005f*SlyRender.RefScaleHeight;
		pText[1].Position[1] = pText[0].Position[1]+.005f*SlyRender.RefScaleHeight;
		pText[1].TextColor[0] = 1.0f;
		pText[1].TextColor[1] = 1.0f;
		pText[1].TextColor[2] = .4f;
		
		pText[2].Position[0] = pText[0].Position[0]-.005f*SlyRender.RefScaleHeight;
		pText[2].Position[1] = pText[0].Position[1]-.005f*SlyRender.RefScaleHeight;
		pText[2].TextColor[0] = 1.0f;
		pText[2].TextColor[1] = 1.0f;
		pText[2].TextColor[2] = .4f;
		
		pText[3].Position[0] = pText[0].Position[0]-.005f*SlyRender.RefScaleHeight;
		pText[3].Position[1] = pText[0].Position[1]+.005f*SlyRender.RefScaleHeight;
		pText[3].TextColor[0] = 1.0f;
		pText[3].TextColor[1] = 1.0f;
		pText[3].TextColor[2] = .4f;
		
		pText[4].Position[0] = pText[0].Position[0]+.005f*SlyRender.RefScaleHeight;
		pText[4].Position[1] = pText[0].Position[1]-.005f*SlyRender.RefScaleHeight;
		pText[4].TextColor[0] = 1.0f;
		pText[4].TextColor[1] = 1.0f;
		pText[4].TextColor[2] = .4f;
		
		pSplatRect = new Rectangle(SlyRender.pGL, true);
		pSplatRect.SetUV4(SplatUV, BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
		pSplatRect.projectedscale = false;
		
		// Five splat sprites around the top centre, at scaled sizes 128, 92, 92, 70 and 70, kept
		// invisible until LOOP gives them alpha 0.8.
		Splat = new UIMenuItem[5];
		
			// splash hit fx splat
		Splat[0] = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
		Splat[0].SetUIMenuItem(SlyRender.Width*.5f, (SlyRender.BaseHeight-70)*SlyRender.RefScaleHeight, 128*SlyRender.RefScaleHeight, 128*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
		Splat[0].Texture = 40;
		Splat[0].Color[3] = 0.0f;
		Splat[0].pRenderRect = pSplatRect;
		
		Splat[1] = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
		Splat[1].SetUIMenuItem(SlyRender.Width*.5f-80*SlyRender.RefScaleHeight, (SlyRender.BaseHeight-45)*SlyRender.RefScaleHeight, 92*SlyRender.RefScaleHeight, 92*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
		Splat[1].Texture = 40;
		Splat[1].Color[3] = 0.0f;
		Splat[1].pRenderRect = pSplatRect;
		
		Splat[2] = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
		Splat[2].SetUIMenuItem(SlyRender.Width*.5f+80*SlyRender.RefScaleHeight, (SlyRender.BaseHeight-50)*SlyRender.RefScaleHeight, 92*SlyRender.RefScaleHeight, 92*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
		Splat[2].Texture = 40;
		Splat[2].Color[3] = 0.0f;
		Splat[2].pRenderRect = pSplatRect;
		
		Splat[3] = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
		Splat[3].SetUIMenuItem(SlyRender.Width*.5f-115*SlyRender.RefScaleHeight, (SlyRender.BaseHeight-85)*SlyRender.RefScaleHeight, 70*SlyRender.RefScaleHeight, 70*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
		Splat[3].Texture = 40;
		Splat[3].Color[3] = 0.0f;
		Splat[3].pRenderRect = pSplatRect;
		
		Splat[4] = new UIMenuItem(SlyRender.pSlyMain.pRender,0);
		Splat[4].SetUIMenuItem(SlyRender.Width*.5f+115*SlyRender.RefScaleHeight, (SlyRender.BaseHeight-60)*SlyRender.RefScaleHeight, 70*SlyRender.RefScaleHeight, 70*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
		Splat[4].Texture = 40;
		Splat[4].Color[3] = 0.0f;
		Splat[4].pRenderRect = pSplatRect;
		
		// The order here must follow the FLUVIRUSTYPE constants, because introidx picks both the
		// name and the MUTATOR hint check.
		aIntroID = new BrisabexIntroData[MAX_INTRO_ITEMS];
		aIntroID[0] = new BrisabexIntroData("TINY");
		aIntroID[1] = new BrisabexIntroData("MIDI");
		aIntroID[2] = new BrisabexIntroData("BLADES");
		aIntroID[3] = new BrisabexIntroData("BLADES X2");
		aIntroID[4] = new BrisabexIntroData("MINI BOSS");
		aIntroID[5] = new BrisabexIntroData("T VIRUS");
		aIntroID[6] = new BrisabexIntroData("T VIRUS X2");
		aIntroID[7] = new BrisabexIntroData("CRUNCH");
		aIntroID[8] = new BrisabexIntroData("BUZZ");
		aIntroID[9] = new BrisabexIntroData("AIR BUBBLE");
		aIntroID[10] = new BrisabexIntroData("MUTATOR");
		aIntroID[11] = new BrisabexIntroData("SNEEZE");
		aIntroID[12] = new BrisabexIntroData("CARRIER NET");
		aIntroID[13] = new BrisabexIntroData("PUFFY");
		aIntroID[14] = new BrisabexIntroData("Y VIRUS");
		aIntroID[15] = new BrisabexIntroData("WORM");
	}
	
	/**
	 * Clears every shown flag so each intro can play again; Initialize must have run first.
	 */
	public void Reset()
	{
		for (int a=0;a<MAX_INTRO_ITEMS;a++)
		{
			aIntroID[a].shown = false;
		}
	}
	
	/**
	 * Appends one token per entry, then "#". For example, with only entry 0 shown the suffix is
	 * "1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,#".
	 */
	public String SaveData(String data)
	{
		for (int a=0;a<MAX_INTRO_ITEMS;a++)
		{
			BrisabexIntroData pID = aIntroID[a];
			
			if (pID.shown) data += "1,";
			else data += "0,";
		}
		
		return data + "#";
	}
	
	/**
	 * Reads the first sixteen comma-separated tokens, so the trailing "#" token is ignored. A
	 * token other than 1 clears the flag, a non-numeric token makes Integer.valueOf throw
	 * NumberFormatException, and fewer than sixteen tokens throws ArrayIndexOutOfBoundsException.
	 */
	public void LoadData(String data)
	{
		String aDataToken[] = data.split(",");
		
		for (int a=0;a<MAX_INTRO_ITEMS;a++)
		{
			BrisabexIntroData pID = aIntroID[a];
			
			if (Integer.valueOf(aDataToken[a]) == 1)
			{
				pID.shown = true;
			}
			else
			{
				pID.shown = false;
			}
		}
	}
	
	public void isShown() {}
	
	/**
	 * Starts only when idle, in gameplay type 0, with a non-negative index below MAX_INTRO_ITEMS
	 * whose entry is unshown, and returns true then. Otherwise it returns false and leaves all
	 * state unchanged. ro must be non-null because its renderlayer is read immediately.
	 */
	public boolean Activate(int idx, RenderObject ro)
	{
		boolean valid = true;
		
		if (IntroState == INTRO_IDLE && BrisabexGameManager.GamePlayType == 0 && idx > -1 && aIntroID[idx].shown == false)
		{
			IntroState = INTRO_STARTING;
			timer = WaitTimer;
			introidx = idx;
			for (int a=0;a<5;a++) pText[a].text = aIntroID[introidx].text;
			
			pRO = ro;
			
			prevrlayer = pRO.renderlayer;
			
			pRO.renderlayer = 6;
			
			return valid;
		}
		
		return false;
	}
	
	/**
	 * Makes the current camera pose the lerp start by copying the close-up pose into Position and
	 * RotationXYZ, then retargets EndPos to InitPos. Lerpfactor restarts at 0, so ENDING zooms
	 * from close-up back to the original pose.
	 */
	public void Deactivate()
	{	
		IntroState = INTRO_ENDING;
		
		Position[0] = EndPos[0];
		Position[1] = EndPos[1];
		Position[2] = EndPos[2];
		RotationXYZ[2] = EndPos[3];
		
		EndPos[0] = InitPos[0];
		EndPos[1] = InitPos[1];
		EndPos[2] = InitPos[2];
		EndPos[3] = InitPos[3];
		
		lerpfactor = 0.0f;
		
		SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_INTRO_ZOOMOUT, 0.025f);
	}
	
	/**
	 * Snaps the camera straight to the captured start pose without changing the state, render
	 * layer or visibilityfactor.
	 */
	public void ForceReset()
	{
		BrisabexGameManager.pPlayer.pPlayerCamera.Position[0] = InitPos[0];
		BrisabexGameManager.pPlayer.pPlayerCamera.Position[1] = InitPos[1];
		BrisabexGameManager.pPlayer.pPlayerCamera.Position[2] = InitPos[2];
		BrisabexGameManager.pPlayer.pPlayerCamera.RotationXYZ[2] = InitPos[3];
	}
	
	@Override
	public void OnUpdate(float dt) 
	{
		// In other gameplay types the state is frozen in place, not reset.
		if (BrisabexGameManager.GamePlayType != 0) return;
		
		// Progress uses timer channel 0's delta rather than dt; channel 0 is not one of the two
		// channels whose multiplier STARTING sets to zero.
		float dt1 = SlyRender.pSlyMain.pTimer.aTimerInfo[0].deltatime;
		
		// process timer and lerp
		switch (IntroState)
		{
			case INTRO_IDLE: break;
			
			case INTRO_STARTING:
			{
				// wait until the hint is hidden before starting the intro sequence
				if (BrisabexGameMenu.pHint.isHintVisible() == false)
				{
					// The close-up sits at the object's x and y with z fixed at -8, tilted -30
					// degrees when the object's x is negative and +30 otherwise, so x of -2 gives
					// -30 and x of 0 gives +30.
					IntroState = INTRO_START;
					
					EndPos[0] = pRO.Position[0];
					EndPos[1] = pRO.Position[1];
					EndPos[2] = -8.0f;
					EndPos[3] = (pRO.Position[0] < 0 ? -1.0f : 1.0f)*30.0f;
					
					InitPos[0] = BrisabexGameManager.pPlayer.pPlayerCamera.Position[0];
					InitPos[1] = BrisabexGameManager.pPlayer.pPlayerCamera.Position[1];
					InitPos[2] = BrisabexGameManager.pPlayer.pPlayerCamera.Position[2];
					InitPos[3] = BrisabexGameManager.pPlayer.pPlayerCamera.RotationXYZ[2];
					
					newvisfactor = 1.5f;
					oldvisfactor = BrisabexGameManager.pPlayer.pPlayerCamera.visibilityfactor;
					
					SlyRender.pSlyMain.pTimer.SetMultiplier(1, 0.0f);
					SlyRender.pSlyMain.pTimer.SetMultiplier(2, 0.0f);
					
					letterbox = 0.0f;
					lerpfactor = 0.0f;
					
					// This object's own Position and RotationXYZ hold the lerp start pose, which
					// Deactivate later replaces.
					Position[0] = InitPos[0];
					Position[1] = InitPos[1];
					Position[2] = InitPos[2];
					RotationXYZ[2] = InitPos[3];
					
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_INTRO_ZOOMIN, 0.025f);
				}
			
			}
			break;
			
			case INTRO_START:	
			{
				// Bars grow at the same rate as the lerp clock and cap at 0.25 after 0.25 units of
				// delta time, well before the zoom finishes.
				letterbox += dt1;
				
				letterbox = VectorMath.min(letterbox, .25f);
				
				float lbtop = (SlyRender.Height*letterbox);
				
				LetterBoxBottom.Scale[1] = lbtop;
				LetterBoxTop.Scale[1] = lbtop;
				LetterBoxTop.Color[3] = letterbox*10.0f;
				LetterBoxBottom.Color[3] = letterbox*10.0f;
				
				lerpfactor += INTROLERPSPEED*dt1;
				
				// The clamp comes before the lerps below, so the final frame lands exactly on
				// EndPos. The text and splats appear in that same frame, each splat with a random
				// rotation from 0 to 360 degrees.
				if (lerpfactor >= 1.0f)
				{
					lerpfactor = 1.0f;
					
					IntroState = INTRO_LOOP;
					
					for (int a=0;a<5;a++)
					{
						pText[a].TextColor[3] = 1.0f;
					}
					
					for (int a=0;a<5;a++)
					{
						Splat[a].RotationXYZ[2] = SlyRender.pSlyMain.pRandom.nextFloat()*360.0f;
						Splat[a].Color[3] = .8f;
					}
					
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_SPLASH_HIT, 0.05f);
				}

				BrisabexGameManager.pPlayer.pPlayerCamera.Position[0] = VectorMath.lerp(Position[0], EndPos[0], lerpfactor);
				BrisabexGameManager.pPlayer.pPlayerCamera.Position[1] = VectorMath.lerp(Position[1], EndPos[1], lerpfactor);
				BrisabexGameManager.pPlayer.pPlayerCamera.Position[2] = VectorMath.lerp(Position[2], EndPos[2], lerpfactor);
				BrisabexGameManager.pPlayer.pPlayerCamera.RotationXYZ[2] = VectorMath.lerp(RotationXYZ[2], EndPos[3], lerpfactor);
				
				BrisabexGameManager.pPlayer.pPlayerCamera.visibilityfactor = VectorMath.lerp(oldvisfactor, newvisfactor, lerpfactor);
			}
			break;
			
			case INTRO_LOOP:
			{
				// The camera is pinned to the close-up pose on every frame of the hold.
				BrisabexGameManager.pPlayer.pPlayerCamera.Position[0] = EndPos[0];
				BrisabexGameManager.pPlayer.pPlayerCamera.Position[1] = EndPos[1];
				BrisabexGameManager.pPlayer.pPlayerCamera.Position[2] = EndPos[2];
				BrisabexGameManager.pPlayer.pPlayerCamera.RotationXYZ[2] = EndPos[3];
				
				BrisabexGameManager.pPlayer.pPlayerCamera.visibilityfactor = newvisfactor;
				
				timer -= dt1;
				
				if (timer <= 0)
				{
					// The flag is set before SaveGameState so the saved state already records this
					// intro as shown. Deactivate is then called, switching the state to ENDING.
					aIntroID[introidx].shown = true;
					
					BrisabexGameManager.SaveGameState(true);
					
					Deactivate();
					
					for (int a=0;a<5;a++)
					{
						pText[a].TextColor[3] = 0.0f;
					}
					
					for (int a=0;a<5;a++)
					{
						Splat[a].Color[3] = 0.0f;
					}	
				}
			}
			break;
			
			case INTRO_ENDING:	
			{
				// Bars shrink at the same rate they grew, usually reaching zero before the zoom
				// back completes.
				letterbox -= dt1;
				
				letterbox = VectorMath.max(letterbox, 0.0f);
				
				LetterBoxTop.Color[3] = letterbox*10.0f;
				LetterBoxBottom.Color[3] = letterbox*10.0f;
				
				
				float lbtop = (SlyRender.Height*letterbox);
				
				LetterBoxBottom.Scale[1] = lbtop;
				LetterBoxTop.Scale[1] = lbtop;
				
				lerpfactor += INTROLERPSPEED*dt1;
			
				if (lerpfactor >= 1.0f)
				{
					lerpfactor = 1.0f;
					
					IntroState = INTRO_END;
				}

				BrisabexGameManager.pPlayer.pPlayerCamera.Position[0] = VectorMath.lerp(Position[0], EndPos[0], lerpfactor);
				BrisabexGameManager.pPlayer.pPlayerCamera.Position[1] = VectorMath.lerp(Position[1], EndPos[1], lerpfactor);
				BrisabexGameManager.pPlayer.pPlayerCamera.Position[2] = VectorMath.lerp(Position[2], EndPos[2], lerpfactor);
				BrisabexGameManager.pPlayer.pPlayerCamera.RotationXYZ[2] = VectorMath.lerp(RotationXYZ[2], EndPos[3], lerpfactor);
				
				BrisabexGameManager.pPlayer.pPlayerCamera.visibilityfactor = VectorMath.lerp(newvisfactor, oldvisfactor, lerpfactor);				
			}
			break;
			
			// Runs for a single frame: it calls SetGameSpeed, gives the object back its previous
			// render layer and returns to IDLE, showing the mutator hint after the MUTATOR intro.
			case INTRO_END:	
			{
				BrisabexGameManager.SetGameSpeed();
				
				pRO.renderlayer = prevrlayer;
				
				IntroState = INTRO_IDLE;
				
				if (introidx == FLUVIRUSTYPE_MUTATOR && BrisabexGameManager.GamePlayType != 5)
				{
					BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_MUTATOR, false); 
				}
			}
			break;
		}		
	}

	@Override
	public void OnRender() 
	{
		if (BrisabexGameManager.GamePlayType != 0) return;
		if (IntroState <= INTRO_IDLE) return;
		
		// Draw order sets layering: bars first, then splats from index 4 down to 0, then the four
		// outline copies, and the main label last so it sits on top.
		LetterBoxTop.OnRender();
		LetterBoxBottom.OnRender();
		
		for (int a=4;a>=0;a--)
		{
			Splat[a].OnRender();
		}
		
		for (int a=1;a<5;a++)
		{
			pText[a].OnRender();
		}
		
		pText[0].OnRender();
	}

}
