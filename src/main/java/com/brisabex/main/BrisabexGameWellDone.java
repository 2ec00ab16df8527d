/*
 * Shows an animated end-of-level screen: a map, two pairs of counter-rotating progress images that
 * grow toward the next level's share of the level count, sliding stats text, up to three earned
 * coins and a continue button. Initialize builds every widget once and must run before Activate,
 * which takes a snapshot of the player's statistics, zeroes the widget alphas and enters
 * WELLDONE_SHOW. OnUpdate then drives a state machine through SHOW, the optional SHOWCOINS,
 * PRESHOWEND and SHOWEND. On continue or back it moves through HIDESTART, HIDE and HIDEEND to
 * IDLE, where active turns false and OnRender stops drawing. The animation reads its delta from
 * timer channel 0, while Activate sets the multipliers of channels 1 and 2 to zero.
 */
package com.brisabex.main;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIText;

public class BrisabexGameWellDone extends RenderObject {

	/**
	 * Indices into aProgressUV. PROGRESSUV_LAST equals PROGRESSUV_COINS, so the loop in Initialize
	 * builds rectangles only for rows 0 to 4, and the coins row gets its own pCoinsRect.
	 */
	public static final int 	PROGRESSUV_MAINMAP = 0;
	public static final int 	PROGRESSUV_PROGRESS1 = 1;
	public static final int 	PROGRESSUV_PROGRESS2 = 2;
	public static final int 	PROGRESSUV_BACKCOLOR1 = 3;
	public static final int 	PROGRESSUV_BACKCOLOR2 = 4;
	public static final int	PROGRESSUV_COINS = 5;
	public static final int	PROGRESSUV_LAST = 5;
	
	public static final int	WELLDONE_NONE = -1;
	public static final int	WELLDONE_IDLE = 0;
	public static final int	WELLDONE_SHOW = 1;
	public static final int	WELLDONE_PRESHOWEND = 2;
	public static final int	WELLDONE_SHOWEND = 3;
	public static final int	WELLDONE_SHOWCOINS = 4;
	public static final int	WELLDONE_HIDESTART = 5;
	public static final int	WELLDONE_HIDE = 6;
	public static final int	WELLDONE_HIDEEND = 7;
	
	/**
	 * Lerpfactor bands that fade layers in: layer 1 (the background) ramps over 0 to 0.25 and
	 * layer 2 (the map and progress images) over 0.25 to 0.5. For example, lerpfactor 0.375 gives
	 * layer 1 alpha 1 and layer 2 alpha 0.5.
	 */
	public static final float L1min = 0.0f;
	public static final float L1max = 0.25f;
	public static final float L2min = 0.25f;
	public static final float L2max = 0.5f;
	public static final float L3min = 0.5f;
	public static final float L3max = 0.75f;
	public static final float L4min = 0.75f;
	public static final float L4max = 1.0f;					
	
	/**
	 * While false, OnUpdate and OnRender do nothing; Activate sets it and WELLDONE_HIDEEND clears
	 * it.
	 */
	public boolean		active = false;
	public int 			State;
	
	public static final float	MOVESPEED = 196.0f;
	public static final float 	SCALESPEED = 128.0f;
	
	public static final float 	PROGRESSSCALE = 1.0f; 
	/**
	 * Holds one row per PROGRESSUV index: four values passed to Rectangle.SetUV4 together with the
	 * texture size, which is 1024 by 1024 for rows 0 to 4 and TexResX by TexResY for the coins
	 * row.
	 */
	public static final float[][] aProgressUV =
	{
		{0.0f, 0.0f, 1024.0f, 512.0f},
		{0.0f, 512.0f, 504.0f, 512.0f},
		{504.0f, 512.0f, 504.0f, 512.0f},
		{1016.0f, 1008.0f, 8.0f, 8.0f},
		{1016.0f, 1016.0f, 8.0f, 8.0f},
		{896.0f, 1664.0f, 128.0f, 128.0f}
	};
	/**
	 * These are static, so all instances share them and each call to Initialize replaces them.
	 */
	public static Rectangle[] aProgressItem;
	public static Rectangle pCoinsRect;
	
	public UIMenuItem BackgroundImage, MapImage, ContinueButton;
	public UIMenuItem ProgressImage, ProgressImage2, ProgressImageOverlay, ProgressImageOverlay2;
	
	public UIText WellDoneText, WellDoneLevelText, WellDoneAccuracyText, WellDoneDamageText;
	
	public float[] BackPos = {0.0f, 0.0f, 0.0f, 0.0f};
	public float[] BackScale ={1.0f, 1.0f, 1.0f};
	public float[] BackColor = {0.0f, 0.0f, 0.0f, 0.0f};
	/**
	 * Master fade value in 0..1. SHOW raises it by showspeed times the frame delta and HIDE lowers
	 * it the same way, so at showspeed 0.7 a full fade takes about 1/0.7 ≈ 1.43 units of timer-0
	 * time.
	 */
	public float lerpfactor = 0.0f;
	public float lerpcolor = 0.0f;
	public float showspeed = 0.7f;
	/**
	 * delaytime paces the progress growth after lerpfactor reaches 1, delaytime2 then paces the
	 * text and coin slide-in, and delaytime3 times each single coin reveal.
	 */
	public float delaytime = 0.0f;
	public float delaytime2 = 0.0f;
	public float delaytime3 = 0.0f;
	
	/**
	 * coinsidx is the coin now being revealed in SHOWCOINS, and maxcoinsidx is how many coins (0
	 * to 3) were earned; HIDE fades only the first maxcoinsidx coins.
	 */
	public int coinsidx = 0;
	public int maxcoinsidx = 0;
	public UIMenuItem[] aCoins;
	public UIMenuItem[] aCoinsDisable;
	
	public String WellDoneLocalizeText;
	public String WellDoneLevelLocalizeText;
	public String WellDoneAccuracyLocalizeText;
	public String WellDoneDamageLocalizeText;
	
	public int Texture;
	public float[] tempDir = {0.0f, 0.0f, 0.0f, 0.0f};	
	
	/**
	 * Only passes the renderer and layer to RenderObject; the widgets are not created until
	 * Initialize.
	 */
	BrisabexGameWellDone(SlyRender pR, int layer)
	{
		super(pR, layer);
		objectid = 758895;
	}
	
	public void Reset()
	{						
		VectorMath.copy3(VectorMath.CVectorY, tempDir);			
	} 		
	
	/**
	 * Refreshes the continue label and the four text prefixes. Activate concatenates these
	 * prefixes, so this must run before Activate; otherwise the level, accuracy and damage lines
	 * start with "null".
	 */
	public void OnLanguageChange()
	{
		ContinueButton.text = Localization.FindInLocalization("MENU_CONTINUE");
		
		WellDoneLocalizeText = Localization.FindInLocalization("WELLDONE_TEXT");
		WellDoneLevelLocalizeText = Localization.FindInLocalization("WELLDONE_LEVEL_TEXT");
		WellDoneAccuracyLocalizeText = Localization.FindInLocalization("WELLDONE_ACCURACY_TEXT");
		WellDoneDamageLocalizeText = Localization.FindInLocalization("WELLDONE_DAMAGE_TEXT");
	}
	
	public void Initialize()
	{
		State = WELLDONE_IDLE;
		
		aProgressItem = new Rectangle[PROGRESSUV_LAST];
		for(int a = 0; a < PROGRESSUV_LAST; a++)
		{
			aProgressItem[a] = new Rectangle(SlyRender.pGL, true);
			aProgressItem[a].SetUV4(aProgressUV[a], 1024.0f, 1024.0f);
			aProgressItem[a].projectedscale = false;
		}
		
		pCoinsRect = new Rectangle(SlyRender.pGL, true);
		pCoinsRect.SetUV4(aProgressUV[PROGRESSUV_COINS], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
		
		// The background is twice the screen size and centred on it, so it covers the view. Every
		// widget starts at alpha 0 and is faded in by OnUpdate.
		BackgroundImage = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
		BackgroundImage.SetUIMenuItem(SlyRender.Width * 0.5f, SlyRender.Height * 0.5f, SlyRender.Width * 2.0f, SlyRender.Height * 2.0f, 0.0f, 
				4, -1, "");
		BackgroundImage.SetCustomTexture(43);
		BackgroundImage.Color[3] = 0.0f;
		BackgroundImage.pRenderRect = aProgressItem[PROGRESSUV_BACKCOLOR1];		
		
		float progressposx = 0.5419922f;
		float progressposy = 0.7597656f;
		
		// The four progress images share one centre; their size is zero here and Activate sets it
		// from the level progress.
		ProgressImage = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
		ProgressImage.SetUIMenuItem(SlyRender.Width * progressposx, SlyRender.Height * progressposy, 0.0f, 0.0f, 0.0f, 
				4, -1, "");
		ProgressImage.SetCustomTexture(43);
		ProgressImage.Color[3] = 0.0f;
		ProgressImage.pRenderRect = aProgressItem[PROGRESSUV_PROGRESS1];
		
		// ProgressImage2 and ProgressImageOverlay2 reuse their partners' rectangles, and Activate
		// and SHOW give them their partners' scales negated.
		ProgressImage2 = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
		ProgressImage2.SetUIMenuItem(SlyRender.Width * progressposx, SlyRender.Height * progressposy, 0.0f, 0.0f, 0.0f, 
				4, -1, "");
		ProgressImage2.SetCustomTexture(43);
		ProgressImage2.Color[3] = 0.0f;
		ProgressImage2.pRenderRect = aProgressItem[PROGRESSUV_PROGRESS1];		
		
		MapImage = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
		MapImage.SetUIMenuItem(SlyRender.Width * 0.5f, SlyRender.Height * 0.5f, SlyRender.Width * 1.02f, SlyRender.Height, 0.0f, 
				4, -1, "");
		MapImage.SetCustomTexture(43);
		MapImage.Color[3] = 0.0f;
		MapImage.pRenderRect = aProgressItem[PROGRESSUV_MAINMAP];							
		
		ProgressImageOverlay = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
		ProgressImageOverlay.SetUIMenuItem(SlyRender.Width * progressposx, SlyRender.Height * progressposy, 0.0f, 0.0f, 0.0f, 
				4, -1, "");
		ProgressImageOverlay.SetCustomTexture(43);
		ProgressImageOverlay.Color[3] = 0.0f;
		ProgressImageOverlay.pRenderRect = aProgressItem[PROGRESSUV_PROGRESS2];				
		
		ProgressImageOverlay2 = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
		ProgressImageOverlay2.SetUIMenuItem(SlyRender.Width * progressposx, SlyRender.Height * progressposy, 0.0f, 0.0f, 0.0f, 
				4, -1, "");
		ProgressImageOverlay2.SetCustomTexture(43);
		ProgressImageOverlay2.Color[3] = 0.0f;
		ProgressImageOverlay2.pRenderRect = aProgressItem[PROGRESSUV_PROGRESS2];
		
		ContinueButton = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
		ContinueButton.SetUIMenuItem(SlyRender.Width * 0.5f, 50.0f * SlyRender.RefScaleHeight, 128.0f, 50.0f, 0.0f, 
				0, -1, Localization.FindInLocalization("MENU_CONTINUE"));
		ContinueButton.Texture = 31;
		ContinueButton.Color[3] = 0.0f;
		// Borrows BrisabexGameMenu's static rectangles, so those must exist before Initialize.
		ContinueButton.pRenderRect = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM];
		ContinueButton.pCustomRect = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM];
		
		// The texts start at x -5, far left of the -0.7 where the slide-in in SHOW brings them.
		float fontsize = 28.0f * SlyRender.RefScaleHeight;
		WellDoneText = new UIText(SlyRender.pSlyMain.pRender, 0);
		WellDoneText.SetupText(-5.0f, -0.0f, fontsize, fontsize, VectorMath.CWhite, 0);
		WellDoneText.text = "WELL DONE";
		
		WellDoneLevelText = new UIText(SlyRender.pSlyMain.pRender, 0);
		WellDoneLevelText.SetupText(-5.0f, -0.2f, fontsize, fontsize, VectorMath.CWhite, 0);
		
		WellDoneAccuracyText = new UIText(SlyRender.pSlyMain.pRender, 0);
		WellDoneAccuracyText.SetupText(-5.0f, -0.3f, fontsize, fontsize, VectorMath.CWhite, 0);		
		
		WellDoneDamageText = new UIText(SlyRender.pSlyMain.pRender, 0);
		WellDoneDamageText.SetupText(-5.0f, -0.4f, fontsize, fontsize, VectorMath.CWhite, 0);
										
		
		// The lerp in SHOW replaces this x for the placeholders and coins before either becomes
		// visible; each array steps by coinsSizeX per coin.
		float coinsOrigin = 1000064.0f * SlyRender.RefScaleWidth;
		float coinsSize = 100.0f * SlyRender.RefScaleHeight;		
		float coinsSizeX = 128.0f * SlyRender.RefScaleWidth;
		
		aCoinsDisable = new UIMenuItem[3];
		for(int a = 0; a < 3; a++)
		{		
			aCoinsDisable[a] = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
			aCoinsDisable[a].SetUIMenuItem(coinsOrigin, coinsSize, 64.0f, 64.0f, 0.0f, 
					4, -1, "");
			aCoinsDisable[a].Texture = 40;
			aCoinsDisable[a].Color[3] = 0.25f;
			aCoinsDisable[a].pRenderRect = pCoinsRect;			
			coinsOrigin += coinsSizeX;
		}					
		
		// Earned coins sit over the placeholders and share pCoinsRect; their full starting alpha
		// is reset to 0 by Activate.
		coinsOrigin = 64.0f * SlyRender.RefScaleWidth;
		aCoins = new UIMenuItem[3];
		for(int a = 0; a < 3; a++)
		{		
			aCoins[a] = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
			aCoins[a].SetUIMenuItem(coinsOrigin, coinsSize, 64.0f, 64.0f, 0.0f, 
					4, -1, "");
			aCoins[a].Texture = 40;
			aCoins[a].Color[3] = 1.0f;
			aCoins[a].pRenderRect = pCoinsRect;			
			coinsOrigin += coinsSizeX;
		}						
						
		Reset();
	};			
	
	/**
	 * Requires Initialize and OnLanguageChange first. delaytime3 and coinsidx are not reset here
	 * but on entering SHOWCOINS.
	 */
	public void Activate()
	{		
		active = true;
		SlyRender.pSlyMain.pTimer.SetMultiplier(1, 0.0f);
		SlyRender.pSlyMain.pTimer.SetMultiplier(2, 0.0f);
		delaytime = 0.0f;
		delaytime2 = 0.0f;
		Reset();
		
		// Example: level 3 with a level count of 10 gives DEMO_LEVEL 3 and progress 0.3, so the
		// progress images start at 0.3 of the screen width. SHOW later grows them toward (3+1)/10
		// = 0.4. ToRenderObject keeps this start scale as the lerp origin.
		SlyRender.pSlyMain.DEMO_LEVEL = VectorMath.clamp(BrisabexGameManager.pPlayer.PlayerStatus.level, 0, BrisabexGameManager.LEVEL_MAX_LEVELCOUNT);
		float progress = (float)SlyRender.pSlyMain.DEMO_LEVEL / BrisabexGameManager.LEVEL_MAX_LEVELCOUNT * PROGRESSSCALE; 
		
		ProgressImage.ToRenderObject[0] =(float)(SlyRender.Width * progress);
		ProgressImage.ToRenderObject[1] =(float)(SlyRender.Width * progress);
		ProgressImage.Scale[0] = ProgressImage.ToRenderObject[0];
		ProgressImage.Scale[1] = ProgressImage.ToRenderObject[1];		
		
		ProgressImageOverlay.Scale[0] = ProgressImage.ToRenderObject[0];
		ProgressImageOverlay.Scale[1] = ProgressImage.ToRenderObject[1];
		
		ProgressImage2.Scale[0] = -ProgressImage.ToRenderObject[0];
		ProgressImage2.Scale[1] = -ProgressImage.ToRenderObject[1];
		
		ProgressImageOverlay2.Scale[0] = -ProgressImage.ToRenderObject[0];
		ProgressImageOverlay2.Scale[1] = -ProgressImage.ToRenderObject[1];		
		
		// Hit share as a whole percent. With no fired projectiles, the float division gives NaN
		// (0/0) or Infinity, whose int casts are 0 and Integer.MAX_VALUE; the clamp to 0..100 then
		// yields 0 or 100.
		int accuracy  = VectorMath.clamp((int)(((float)BrisabexGameManager.pPlayer.PlayerStatus.projectilehit / BrisabexGameManager.pPlayer.PlayerStatus.firedprojectile) * 100.0f), 0, 100);
		int playerhit = BrisabexGameManager.pPlayer.PlayerStatus.playerhitcount;		
		
		WellDoneText.text = WellDoneLocalizeText;
		// Shows the level 1-based, so DEMO_LEVEL 3 with a count of 10 reads "4/10" after the
		// prefix.
		WellDoneLevelText.text = WellDoneLevelLocalizeText + (SlyRender.pSlyMain.DEMO_LEVEL + 1) + "/" + BrisabexGameManager.LEVEL_MAX_LEVELCOUNT;
		WellDoneAccuracyText.text = WellDoneAccuracyLocalizeText + accuracy + " %";
		WellDoneDamageText.text = WellDoneDamageLocalizeText + playerhit;		
		
		// Coins and placeholders start invisible. A maxcoinsidx of 0 keeps HIDE from touching coin
		// alphas unless SHOWCOINS sets a count.
		maxcoinsidx = 0;
		aCoinsDisable[0].Color[3] = 0.0f;
		aCoinsDisable[1].Color[3] = 0.0f;
		aCoinsDisable[2].Color[3] = 0.0f;
		aCoins[0].Color[3] = 0.0f;
		aCoins[1].Color[3] = 0.0f;
		aCoins[2].Color[3] = 0.0f;
		
		State = WELLDONE_SHOW;
	}
	
	/**
	 * Jumps straight to the fade-out, skipping the sound, the LevelUp and the music change done in
	 * WELLDONE_HIDESTART.
	 */
	public void Deactivate()
	{
		State = WELLDONE_HIDE;
	}			
	
	@Override
	public void OnUpdate(float dt)
	{					
		// Uses timer channel 0's delta rather than the dt argument.
		float f = SlyRender.pSlyMain.pTimer.GetDeltaTime(0);
		
		if(active)
		{
			// Each image spins at showspeed × 25 degrees per delta unit (17.5 at 0.7), the pairs
			// in opposite directions. One wrap per frame keeps the angle within a turn while a
			// frame's step stays under 360.
			ProgressImage.RotationXYZ[2] -= showspeed * f * 25.0f;			
			if(ProgressImage.RotationXYZ[2] <= -360.0f) ProgressImage.RotationXYZ[2] += 360.0f;
			
			ProgressImage2.RotationXYZ[2] += showspeed * f * 25.0f;			
			if(ProgressImage2.RotationXYZ[2] >= 360.0f) ProgressImage2.RotationXYZ[2] -= 360.0f;	
			
			ProgressImageOverlay.RotationXYZ[2] += showspeed * f * 25.0f;			
			if(ProgressImageOverlay.RotationXYZ[2] >= 360.0f) ProgressImageOverlay.RotationXYZ[2] -= 360.0f;
			
			ProgressImageOverlay2.RotationXYZ[2] -= showspeed * f * 25.0f;			
			if(ProgressImageOverlay2.RotationXYZ[2] <= -360.0f) ProgressImageOverlay2.RotationXYZ[2] += 360.0f;			
			
			switch(State)
			{
				// Runs once per hide: it plays the back sound, applies LevelUp and switches the
				// music, then falls into HIDE in the same frame.
				case WELLDONE_HIDESTART:
				{
					BrisabexGameMenu.pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);					
					BrisabexGameManager.pPlayer.PlayerStatus.LevelUp(f);
						
					State = WELLDONE_HIDE;
					BrisabexGameMenu.ChangeMusic(BrisabexGameManager.ACTIVE_MUSIC, (int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MUSICIDX));
				}
				// fall through: start fading out in the same frame
				
				case WELLDONE_HIDE:
				{
					// Reverses the fade. The overlays stay capped at 0.25, and the coins use min,
					// so a coin that never reached full alpha does not brighten.
					lerpfactor -= showspeed * f;
					if(lerpfactor <= 0.0f)
					{
						State = WELLDONE_HIDEEND;
						lerpfactor = 0.0f;
					}
					
					BackgroundImage.Color[3] = lerpfactor;
					ProgressImage.Color[3] = lerpfactor;
					ProgressImage2.Color[3] = lerpfactor;
					MapImage.Color[3] = lerpfactor;
					ProgressImageOverlay.Color[3] = VectorMath.clamp(lerpfactor, 0.0f, 0.25f);
					ProgressImageOverlay2.Color[3] = VectorMath.clamp(lerpfactor, 0.0f, 0.25f);
					ContinueButton.Color[3] = lerpfactor;
					WellDoneText.TextColor[3] = lerpfactor;
					WellDoneLevelText.TextColor[3] = lerpfactor;
					WellDoneAccuracyText.TextColor[3] = lerpfactor;
					WellDoneDamageText.TextColor[3] = lerpfactor;												
					
					if(maxcoinsidx > 0)
					{
						for(int ca = 0; ca < 3; ca++) aCoinsDisable[ca].Color[3] = VectorMath.min(0.25f, lerpfactor);
						for(int ca = 0; ca < maxcoinsidx; ca++) aCoins[ca].Color[3] = VectorMath.min(aCoins[ca].Color[3], lerpfactor);
					}							
				}
				break;
				
				// One frame after lerpfactor reaches 0, the screen stops updating and drawing.
				case WELLDONE_HIDEEND:
				{
					State = WELLDONE_IDLE;
					active = false;															
				}
				break;
								
				case WELLDONE_SHOW:
				{
					lerpfactor += showspeed * f;
					lerpcolor = lerpfactor; 
					
					// Once the screen is fully faded in, delaytime grows the progress images from
					// their start size toward the next level's share.
					if(lerpfactor >= 1.0f)
					{
						lerpfactor = 1.0f;
						
						delaytime += showspeed * f * 1.0f;
						// The target uses level + 1 clamped to the level count, so at the last
						// level the target can equal the start.
						SlyRender.pSlyMain.DEMO_LEVEL = VectorMath.clamp(BrisabexGameManager.pPlayer.PlayerStatus.level + 1, 0, BrisabexGameManager.LEVEL_MAX_LEVELCOUNT);
						float progress = (float)SlyRender.pSlyMain.DEMO_LEVEL / BrisabexGameManager.LEVEL_MAX_LEVELCOUNT * PROGRESSSCALE;						
						
						if(delaytime >= 1.0f)
						{														
							// The level counts as having coins when GetLevelFactor's max-coins
							// entry, cast to int, is at least 1.
							boolean HasCoins = ((int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.pPlayer.PlayerStatus.level, BrisabexGameManager.LEVEL_VIRUS_MAXCOINS)) > 0;
							
							delaytime = 1.0f;
							delaytime2 += showspeed * f;
							if(delaytime2 >= 1.0f)
							{							
								delaytime2 = 1.0f;
								if(HasCoins) 
								{ 
									State = WELLDONE_SHOWCOINS;
									delaytime3 = 0.0f;
									
									// number of coins to show depends on the share of collected coins
									float c = (float)BrisabexGameManager.pPlayer.PlayerStatus.levelcoins / ((int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.pPlayer.PlayerStatus.level, BrisabexGameManager.LEVEL_VIRUS_MAXCOINS));
									// Example: 3 of 5 coins gives c = 0.6 and two coins. Any
									// nonzero share under 0.5 still earns one, and 0.8 or more
									// earns three.
									if(c == 0.0f) maxcoinsidx = 0;
									if(c > 0.0f && c < 0.5f) maxcoinsidx = 1;
									if(c >= 0.5f && c < 0.8f) maxcoinsidx = 2;
									if(c >= 0.8f && c <= 1.0f) maxcoinsidx = 3;																											
									coinsidx = 0;										
								}
								else 
								{
									State = WELLDONE_PRESHOWEND;
								}
							}														
							
							// All four lines reach x -0.7 at delaytime2 1 but start at different
							// distances, so farther lines move faster. At delaytime2 0.5 the level
							// line is at -5.35 and the damage line at -45.35.
							WellDoneText.Position[0] = VectorMath.lerp(-3.0f, -0.7f, delaytime2);
							WellDoneLevelText.Position[0] = VectorMath.lerp(-10.0f, -0.7f, delaytime2);
							WellDoneAccuracyText.Position[0] = VectorMath.lerp(-30.0f, -0.7f, delaytime2);
							WellDoneDamageText.Position[0] = VectorMath.lerp(-90.0f, -0.7f, delaytime2);
							
							if(HasCoins)
							{								
								// The placeholder and coin columns land at -0.85, -0.7 and -0.55.
								// Placeholders fade to at most 0.25, while the coins stay hidden
								// until SHOWCOINS reveals them.
								aCoinsDisable[0].Position[0] = VectorMath.lerp(-130.0f, -0.85f, delaytime2);
								aCoinsDisable[1].Position[0] = VectorMath.lerp(-130.0f, -0.7f, delaytime2);
								aCoinsDisable[2].Position[0] = VectorMath.lerp(-130.0f, -0.55f, delaytime2);
								aCoinsDisable[0].Color[3] = VectorMath.min(0.25f, delaytime2); 
								aCoinsDisable[1].Color[3] = VectorMath.min(0.25f, delaytime2); 
								aCoinsDisable[2].Color[3] = VectorMath.min(0.25f, delaytime2);
								
								aCoins[0].Position[0] = VectorMath.lerp(-130.0f, -0.85f, delaytime2);
								aCoins[1].Position[0] = VectorMath.lerp(-130.0f, -0.7f, delaytime2);
								aCoins[2].Position[0] = VectorMath.lerp(-130.0f, -0.55f, delaytime2);
								aCoins[0].Color[3] = 0.0f; 
								aCoins[1].Color[3] = 0.0f; 
								aCoins[2].Color[3] = 0.0f;								
							}
							
							// The coins are held at alpha 0 on every slide-in frame, whether or
							// not the level has coins.
							aCoins[0].Color[3] = 0.0f; 
							aCoins[1].Color[3] = 0.0f; 
							aCoins[2].Color[3] = 0.0f;																	
							
							WellDoneText.TextColor[3] = delaytime2;
							WellDoneLevelText.TextColor[3] = delaytime2;
							WellDoneAccuracyText.TextColor[3] = delaytime2;
							WellDoneDamageText.TextColor[3] = delaytime2;
						}																
						
						// Two sines of timer-0 time at slightly different rates make the targets
						// wobble. They add at most ±0.0008 (progress image) and ±0.004 (overlay)
						// to progress before the clamp to 0..1.
						float sinmove = (float)Math.sin(SlyRender.pSlyMain.pTimer.GetTime(0) * 5.5f) * 0.008f;
						float sinmove2 = (float)Math.sin(SlyRender.pSlyMain.pTimer.GetTime(0) * 5.0f) * 0.008f;
						ProgressImage.Scale[0] = VectorMath.lerp(ProgressImage.ToRenderObject[0], (SlyRender.Width) * VectorMath.clamp((0.1f * sinmove2) + progress, 0.0f, 1.0f), delaytime);
						ProgressImage.Scale[1] = VectorMath.lerp(ProgressImage.ToRenderObject[1], (SlyRender.Width) * VectorMath.clamp((0.1f * sinmove2) + progress, 0.0f, 1.0f), delaytime);
						ProgressImageOverlay.Scale[0] = VectorMath.lerp(ProgressImage.ToRenderObject[0], (SlyRender.Width) * VectorMath.clamp((0.5f * sinmove) + progress, 0.0f, 1.0f), delaytime);
						ProgressImageOverlay.Scale[1] = VectorMath.lerp(ProgressImage.ToRenderObject[1], (SlyRender.Width) * VectorMath.clamp((0.5f * sinmove) + progress, 0.0f, 1.0f), delaytime);
																		
						// The mirrored partners take their partner's current scale, negated, every
						// frame.
						ProgressImage2.Scale[0] = -ProgressImage.Scale[0];
						ProgressImage2.Scale[1] = -ProgressImage.Scale[1];
						
						ProgressImageOverlay2.Scale[0] = -ProgressImageOverlay.Scale[0];
						ProgressImageOverlay2.Scale[1] = -ProgressImageOverlay.Scale[1];										
					}
					
					// Example: lerpfactor 0.125 gives the background alpha 0.5 and the map and
					// progress layer 0; the overlays never exceed 0.25.
					float layer1alpha = VectorMath.clamp((lerpfactor - L1min) / (L1max - L1min), 0.0f, 1.0f);
					float layer2alpha = VectorMath.clamp((lerpfactor - L2min) / (L2max - L2min), 0.0f, 1.0f);
					
					BackgroundImage.Color[3] = layer1alpha;
					ProgressImage.Color[3] = layer2alpha;
					ProgressImage2.Color[3] = layer2alpha;
					MapImage.Color[3] = layer2alpha;
					ProgressImageOverlay.Color[3] = VectorMath.clamp(layer2alpha, 0.0f, 0.25f);
					ProgressImageOverlay2.Color[3] = VectorMath.clamp(layer2alpha, 0.0f, 0.25f);
					
					
					// Back skips the rest of the show and goes straight to hiding. Clearing
					// back_button stops the same press from being seen again by the other states.
					if(SlyRender.pSlyMain.pInput.back_button)
					{						
						State = WELLDONE_HIDESTART;						
						SlyRender.pSlyMain.pInput.back_button = false;
					}
				}
				break;				
								
				// Shows the continue button in one step and leaves input handling to SHOWEND.
				case WELLDONE_PRESHOWEND:
				{
					State = WELLDONE_SHOWEND;
					ContinueButton.Color[3] = 1.0f;
				}
				break;
				
				case WELLDONE_SHOWEND:
				{
					// Needs an input release or back. A release counts only if it lands on the
					// button and the button's RenderAttr.attrvalue[1] is false.
					if((SlyRender.pSlyMain.pInput.isInputUp() || SlyRender.pSlyMain.pInput.back_button) && ContinueButton != null)
					if((ContinueButton.RenderAttr.attrvalue[1] == false && ContinueButton.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0]) == true) || SlyRender.pSlyMain.pInput.back_button)
					{										
						State = WELLDONE_HIDESTART;						
						SlyRender.pSlyMain.pInput.back_button = false;
					}
				}
				break;
				
				case WELLDONE_SHOWCOINS:
				{							
					if(SlyRender.pSlyMain.pInput.back_button)
					{
						State = WELLDONE_HIDESTART;												
						SlyRender.pSlyMain.pInput.back_button = false;
						break;
					}
					
					// A zero count leaves at once. The return ends OnUpdate for this frame, as it
					// also does after the last coin.
					if(maxcoinsidx == 0)
					{
						State = WELLDONE_PRESHOWEND;
						return;
					}
					
					// delaytime3 grows by raw f without showspeed, so each coin takes one delta
					// unit while it shrinks from 256 to 64 and brightens from 0.5 to 1.
					delaytime3 += f;							
					
					aCoins[coinsidx].Color[3] = VectorMath.lerp(0.5f, 1.0f, delaytime3);
					aCoins[coinsidx].Scale[0] = VectorMath.lerp(256.0f, 64.0f, delaytime3);
					aCoins[coinsidx].Scale[1] = VectorMath.lerp(256.0f, 64.0f, delaytime3);
					
					if(delaytime3 >= 1.0f)
					{
						// The coin sound plays with factor 1.0, 1.1 and 1.2 for coins 0, 1 and 2.
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySoundFactor(BrisabexGameManager.SOUND_PLAYER_COINS, 1.0f + (float)coinsidx * 0.1f); 
						
						coinsidx++;
						if(coinsidx == maxcoinsidx)
						{
							State = WELLDONE_PRESHOWEND;
							return;
						}
						
						delaytime3 = 0.0f;
					}						
				}				
			}
		}
	}
	
	@Override
	public void OnRender()
	{
		// Issues the images first, then the button and texts, then the placeholders, and finally
		// the coins at the placeholders' positions.
		if(active)
		{			
			BackgroundImage.OnRender();			
			ProgressImage.OnRender();
			ProgressImage2.OnRender();			
			MapImage.OnRender();			
			ProgressImageOverlay.OnRender();
			ProgressImageOverlay2.OnRender();	
			ContinueButton.OnRender();
			
			WellDoneText.OnRender();
			WellDoneLevelText.OnRender();
			WellDoneAccuracyText.OnRender();
			WellDoneDamageText.OnRender();		
			
			for(int a = 0; a < 3; a++) aCoinsDisable[a].OnRender();
			for(int a = 0; a < 3; a++) aCoins[a].OnRender();
		}
	}

	
}
