package com.brisabex.main;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIText;

/**
 * Cut-scenes between levels: full-screen pages over a black backdrop, advanced by a tap or after
 * STORY_PAGETIME. Stories are the new game intro, the way into space and the ending. While one
 * shows, timer channels 1 and 2 stay at zero, so the game under it does not run.
 */
public class BrisabexGameStoryBoard {

	public static final int STORY_NONE = -1;
	public static final int STORY_NEWGAME = 0;
	public static final int STORY_SPACE = 1;
	public static final int STORY_ENDING = 2;
	public static final int STORY_COUNT = 3;
	
	public static final int STORYSTATE_IDLE = 0;
	public static final int STORYSTATE_SHOW = 1;
	public static final int STORYSTATE_HOLD = 2;
	public static final int STORYSTATE_HIDE = 3;
	
	public static final float STORY_FADESPEED = 2.0f;
	public static final float STORY_PAGETIME = 6.0f;
	/**
	 * A release within this time of a page start or a resume is ignored, so the tap that started
	 * the story or closed the pause menu does not turn a page.
	 */
	public static final float STORY_INPUTDELAY = 0.25f;
	
	/**
	 * One sheet per story, indexed by the STORY_ constants: texture slot, raw resource, sheet size
	 * in pixels and the pixel rects {x, y, w, h} of its pages in reading order.
	 */
	public static final int[] aStoryTexture = {60, 61, 62};
	public static final int[] aStoryResource = {R.raw.storyboard2048, R.raw.storyboard2, R.raw.storyboard3};
	public static final float[][] aStoryTexSize =
	{
		{2048.0f, 1024.0f},
		{1024.0f, 1024.0f},
		{1024.0f, 1024.0f}
	};
	public static final float[][][] aPageUV =
	{
		{{0.0f, 0.0f, 1024.0f, 512.0f}, {1024.0f, 0.0f, 1024.0f, 512.0f}, {0.0f, 512.0f, 1024.0f, 512.0f}, {1024.0f, 512.0f, 1024.0f, 512.0f}},
		{{0.0f, 0.0f, 1024.0f, 512.0f}, {0.0f, 512.0f, 1024.0f, 512.0f}},
		{{0.0f, 0.0f, 1024.0f, 512.0f}, {0.0f, 512.0f, 1024.0f, 512.0f}}
	};
	public float[] BlackUV = new float[]{320, 256, 64, 64};
	
	public boolean active = false;
	public boolean paused = false;
	/**
	 * Level of the last story started: 0 for the intro, LEVEL_MAX_LEVELCOUNT for the ending (LevelUp
	 * tests it), the level reached for the space story.
	 */
	public int activeidx = -1;
	public int activestory = STORY_NONE;
	public int pageidx = 0;
	public int State = STORYSTATE_IDLE;
	
	public float lerpfactor = 0.0f;
	public float pagetime = 0.0f;
	public float inputtime = 0.0f;
	
	public Rectangle[][] aPageRect;
	public Rectangle pBlackRectangle;
	
	public UIMenuItem BackgroundImage, PageImage;
	public UIText ContinueText;
	public String ContinueLocalizeText = "";
	
	BrisabexGameStoryBoard()
	{
	}
	
	/**
	 * Runs on the loader thread while SlyRender.LOADING is set, since the sheets are loaded here.
	 */
	public void Initialize()
	{
		aPageRect = new Rectangle[STORY_COUNT][];
		for (int s = 0; s < STORY_COUNT; s++)
		{
			SlyRender.pSlyMain.pResourceMng.pTextureMng.LoadGLTexture(SlyRender.pGL, SlyRender.context.getResources().openRawResource(aStoryResource[s]), aStoryTexture[s]);
			
			aPageRect[s] = new Rectangle[aPageUV[s].length];
			for (int p = 0; p < aPageUV[s].length; p++)
			{
				aPageRect[s][p] = new Rectangle(SlyRender.pGL, true);
				aPageRect[s][p].SetUV4(aPageUV[s][p], aStoryTexSize[s][0], aStoryTexSize[s][1]);
				aPageRect[s][p].projectedscale = false;
			}
		}
		
		// The UI sheet cell the virus intro uses for its letterbox, tinted black.
		pBlackRectangle = new Rectangle(SlyRender.pGL, true);
		pBlackRectangle.SetUV4(BlackUV, 512, 1024);
		pBlackRectangle.projectedscale = false;
		
		BackgroundImage = new UIMenuItem(SlyRender.pSlyMain.pRender, 2);
		BackgroundImage.SetUIMenuItem(SlyRender.Width * 0.5f, SlyRender.Height * 0.5f, SlyRender.Width * 2.0f, SlyRender.Height * 2.0f, 0.0f, 
				4, -1, "");
		BackgroundImage.SetCustomTexture(31);
		BackgroundImage.Color[0] = 0.0f;
		BackgroundImage.Color[1] = 0.0f;
		BackgroundImage.Color[2] = 0.0f;
		BackgroundImage.pRenderRect = pBlackRectangle;
		
		PageImage = new UIMenuItem(SlyRender.pSlyMain.pRender, 2);
		PageImage.SetUIMenuItem(SlyRender.Width * 0.5f, SlyRender.Height * 0.5f, SlyRender.Width * 1.02f, SlyRender.Height, 0.0f, 
				4, -1, "");
		PageImage.SetCustomTexture(aStoryTexture[0]);
		PageImage.pRenderRect = aPageRect[0][0];
		
		float fontsize = 22.0f * SlyRender.RefScaleHeight;
		ContinueText = new UIText(SlyRender.pSlyMain.pRender, 2);
		ContinueText.SetupText(0.95f, -0.9f, fontsize, fontsize, VectorMath.CWhite, UIText.ALIGN_RIGHT);
		
		OnLanguageChange();
	}
	
	public void OnLanguageChange()
	{
		ContinueLocalizeText = Localization.FindInLocalization("MENU_CONTINUE");
	}
	
	/**
	 * Starts the story of a level: 0 is the new game intro (first loop only, since LevelUp comes
	 * back with level 0 after the ending), LEVEL_MAX_LEVELCOUNT the ending. Returns -1 when the
	 * level has none.
	 */
	public int Activate(int level)
	{
		int story = STORY_NONE;
		
		if (level == 0 && BrisabexGameManager.pPlayer.PlayerStatus.levelloop == 1)
			story = STORY_NEWGAME;
		if (level == BrisabexGameManager.LEVEL_MAX_LEVELCOUNT)
			story = STORY_ENDING;
		
		if (story == STORY_NONE)
			return -1;
		
		activeidx = level;
		Start(story);
		
		return activeidx;
	}
	
	/**
	 * Called by LevelUp for levels without a story. Switches GamePlayType when the new level's
	 * gameplay type differs: into space after the space story and TransToSpace, back to the micro
	 * levels with TransToMicro.
	 */
	public void SpaceTransition()
	{
		float type = BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_GAMEPLAYTYPE);
		
		if (type == 1.0f && BrisabexGameManager.GamePlayType != 1)
		{
			BrisabexGameManager.GamePlayType = 1;
			activeidx = BrisabexGameManager.pPlayer.PlayerStatus.level;
			Start(STORY_SPACE);
		}
		else if (type == 0.0f && BrisabexGameManager.GamePlayType == 1)
		{
			BrisabexGameManager.GamePlayType = 0;
			BrisabexGameManager.TransToMicro.Start();
		}
	}
	
	/**
	 * Stops the story without its hand-over (quit from the pause menu).
	 */
	public void Deactivate()
	{
		active = false;
		paused = false;
		State = STORYSTATE_IDLE;
		activestory = STORY_NONE;
	}
	
	public void Pause(boolean pause)
	{
		paused = pause;
		inputtime = 0.0f;
	}
	
	public void Start(int story)
	{
		activestory = story;
		active = true;
		paused = false;
		
		SlyRender.pSlyMain.pTimer.SetMultiplier(1, 0.0f);
		SlyRender.pSlyMain.pTimer.SetMultiplier(2, 0.0f);
		
		BackgroundImage.Color[3] = 0.0f;
		ShowPage(0);
	}
	
	public void ShowPage(int idx)
	{
		pageidx = idx;
		PageImage.SetCustomTexture(aStoryTexture[activestory]);
		PageImage.pRenderRect = aPageRect[activestory][pageidx];
		
		PageImage.Color[3] = 0.0f;
		ContinueText.TextColor[3] = 0.0f;
		
		lerpfactor = 0.0f;
		pagetime = 0.0f;
		inputtime = 0.0f;
		State = STORYSTATE_SHOW;
	}
	
	/**
	 * After the last page: gives the game its time back and hands over. The intro starts level 1
	 * with its music, the space story starts TransToSpace, and the ending runs LevelUp again from
	 * the last level, which now wraps to level 0 and raises levelloop (PlayerStatus.LevelUp).
	 */
	public void Finish()
	{
		int story = activestory;
		
		active = false;
		State = STORYSTATE_IDLE;
		activestory = STORY_NONE;
		
		BrisabexGameManager.SetGameSpeed();
		
		switch (story)
		{
			case STORY_NEWGAME:
				// The menu rewound MUSIC_TRACK0 for the story.
				BrisabexGameMenu.ChangeMusic(BrisabexGameManager.MUSIC_TRACK0, (int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MUSICIDX));
				
				if (BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_GAMEPLAYTYPE) == 0 && 
					(BrisabexGameManager.GamePlayType < 1 || BrisabexGameManager.GamePlayType > 3))
					SlyRender.pSlyMain.pResourceMng.pSoundMng.PlayAmbient(BrisabexGameManager.AMBIENT_TRACK0, 0.4f);
			break;
			
			case STORY_SPACE:
				BrisabexGameManager.TransToSpace.Start();
			break;
			
			case STORY_ENDING:
				BrisabexGameManager.pPlayer.PlayerStatus.level = BrisabexGameManager.LEVEL_MAX_LEVELCOUNT - 1;
				BrisabexGameManager.pPlayer.PlayerStatus.LevelUp(0.0f);
			break;
		}
	}
	
	public void Update(float dt)
	{
		if (!active || paused) return;
		
		// Timing uses channel 0; channels 1 and 2 are held at zero every frame, since resuming
		// from the pause menu calls SetGameSpeed.
		float f = SlyRender.pSlyMain.pTimer.GetDeltaTime(0);
		SlyRender.pSlyMain.pTimer.SetMultiplier(1, 0.0f);
		SlyRender.pSlyMain.pTimer.SetMultiplier(2, 0.0f);
		
		pagetime += f;
		inputtime += f;
		
		if (State != STORYSTATE_HIDE && inputtime > STORY_INPUTDELAY && SlyRender.pSlyMain.pInput.isInputUp())
		{
			BrisabexGameMenu.pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
			State = STORYSTATE_HIDE;
		}
		
		switch (State)
		{
			case STORYSTATE_SHOW:
				lerpfactor += STORY_FADESPEED * f;
				if (lerpfactor >= 1.0f)
				{
					lerpfactor = 1.0f;
					State = STORYSTATE_HOLD;
				}
			break;
			
			case STORYSTATE_HOLD:
				if (pagetime >= STORY_PAGETIME)
					State = STORYSTATE_HIDE;
			break;
			
			case STORYSTATE_HIDE:
				lerpfactor -= STORY_FADESPEED * f;
				if (lerpfactor <= 0.0f)
				{
					lerpfactor = 0.0f;
					
					if (pageidx + 1 < aPageRect[activestory].length)
						ShowPage(pageidx + 1);
					else
					{
						Finish();
						return;
					}
				}
			break;
		}
		
		// The backdrop fades in with the first page and out with the last, and stays black in
		// between.
		float backalpha = 1.0f;
		if ((pageidx == 0 && State == STORYSTATE_SHOW) || (pageidx == aPageRect[activestory].length - 1 && State == STORYSTATE_HIDE))
			backalpha = lerpfactor;
		
		BackgroundImage.Color[3] = backalpha;
		PageImage.Color[3] = lerpfactor;
		ContinueText.TextColor[3] = lerpfactor * (0.6f + 0.4f * (float)Math.sin(SlyRender.pSlyMain.pTimer.GetTime(0) * 4.0f));
	}
	
	/**
	 * Queues the story into UI layer 2, above the HUD and the hints; call it before the layers are
	 * drawn (UpdateManager or RenderManager).
	 */
	public void Render()
	{
		if (!active || paused) return;
		
		ContinueText.text = ContinueLocalizeText;
		
		SlyRender.pSlyMain.pRenderLayer.AddToLayer(BackgroundImage);
		SlyRender.pSlyMain.pRenderLayer.AddToLayer(PageImage);
		SlyRender.pSlyMain.pRenderLayer.AddToLayer(ContinueText);
	}
}
