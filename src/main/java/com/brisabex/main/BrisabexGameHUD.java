/*
 * Builds and drives the in-game heads-up display: two thumb sticks, bars for health, armor, ammo,
 * pickup time, DNA upgrades and oxygen, status icons, score and objective counters, a coin
 * readout, and a ring of six power-up buttons around the fire stick. Data flows one way. Each
 * Update reads the player's PlayerStatus and a few player timers and writes the results into the
 * widgets' colours, scales, positions and text. OnRender then submits those widgets in one
 * geometry batch on texture 40. Widgets that jitter keep their rest position in Position[2] and
 * Position[3], so the random offset added each frame never builds up. Taps on the power-up buttons
 * are hit-tested in Update and sent to the player held by BrisabexGameManager, and GamePlayType
 * decides how much of the display is drawn and whether the buttons react.
 */
package com.brisabex.main;

import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIProgressBar;
import com.brisabex.main.slyngine_engine.userinterface.UIText;
import com.brisabex.main.slyngine_engine.userinterface.UIThumbStick;

/**
 * Heads-up display for the game. Initialize builds every HUD widget once, Update advances their
 * fades, shakes and button states, and OnRender draws them. Update and OnRender do nothing while
 * BrisabexGameManager.pVirusIntro.IntroState is above 0.
 */
public class BrisabexGameHUD extends RenderObject
{    
    /**
     * Base edge length of the four corner icons before RefScaleHeight scaling. Update also uses it
     * as the floor that each aScale entry shrinks back to, and the power-up and objective icons
     * are built at half this size.
     */
    public static final float ICON_SIZE = 42.0f;
    
    //=============================================================================
    // HUD Properties
    public static float maxThumbX = 0.7f;
    public static float minThumbX = -0.7f;
    public static float maxThumbY = 0.3f;
    public static float minThumbY = -0.5f;
    
    /**
     * The first two are the front and back alphas passed to every progress bar's Setup in
     * Initialize. TRANSPARENCY_ICON is the alpha given to the time, ammo, health, armor and
     * power-up icons.
     */
    public static float TRANSPARENCY_FRONT = 0.6862f;
    public static float TRANSPARENCY_BACK = 0.17647f;
    public static float TRANSPARENCY_ICON = 0.88235f;

    /**
     * Power-up type indices into aPowerUpUV and aPowerUpRect. BRISABEX_POWERUP_LAST is the count,
     * and aPowerUpUV must have at least that many rows.
     */
    public static int BRISABEX_POWERUP_BLASTWAVE = 0;
    public static int BRISABEX_POWERUP_BLASTWAVEKILLER = 1;
    public static int BRISABEX_POWERUP_BROTHERS = 2;
    public static int BRISABEX_POWERUP_CROWDY = 3;
    public static int BRISABEX_POWERUP_FORCEFIELD = 4;
    public static int BRISABEX_POWERUP_BLACKHOLE = 5;
    public static int BRISABEX_POWERUP_SUCKIN = 6;
    public static int BRISABEX_POWERUP_INVINCIBLE = 7;
    public static int BRISABEX_POWERUP_REGENERATE = 8;
    public static int BRISABEX_POWERUP_LAST = 9;
    /**
     * Each row holds four texel values. Initialize passes a row, together with the atlas size
     * TexResX by TexResY, to SetUV4 on the aPowerUpRect entry with the same index.
     */
    public static float aPowerUpUV[][] = {{896, 512, 64, 64},
                                           {896, 576, 64, 64},
                                           {896, 640, 64, 64},
                                           {960, 512, 64, 64},
                                           {960, 576, 64, 64},
                                           {960, 640, 64, 64},
                                           {832, 704, 64, 64},
                                           {896, 704, 64, 64},
                                           {960, 704, 64, 64}};
    
    /**
     * Holds one Rectangle per power-up type, built in Initialize. The six buttons point their
     * pRenderRect at entries of this array instead of building their own.
     */
    public Rectangle[] aPowerUpRect;
    
    //============================================================================
    public int checkpoint;
    
    //============================================================================
    
    public BrisabexPlayer pPlayer;
    public UIText pScore;                        ///< HUD GUI elements
    public UIText pLowHealth;
    public UIText pNextLevel;
    /**
     * The left movement stick and the right fire stick. Both are advanced only on frames without a
     * fresh touch on pointer 0 or 1, and the fire stick's centre also anchors the power-up ring.
     */
    public UIThumbStick pThumbStick;
    public UIThumbStick pFireThumbStick;
    /**
     * Full-screen overlay that pulses while health is below 10. OnRender draws it outside the
     * batch with projected scaling switched off.
     */
    public UIMenuItem pDamageOverlay;
    public UIProgressBar pHUDHealth;
    public UIProgressBar pHUDArmor;
    public UIProgressBar pHUDAmmo;
    public UIProgressBar pHUDPickupTime;
    /**
     * This bar is filled and colour-cycled once the player holds more than three upgrades, and
     * emptied otherwise.
     */
    public UIProgressBar pDNAUpgrades;
    /**
     * Vertical bar placed beside the movement stick. Update enlarges it by progressscale and
     * shakes it while oxygen is zero or less.
     */
    public UIProgressBar pOxygenLevel;
    public UIText pUpgradeText;
    /**
     * Banner drawn only while checkpoint is 1; Update fades it out and stretches it.
     */
    public UIMenuItem pCheckPoint;
    public UIMenuItem pScreenShot;
    public UIMenuItem pThumbMoveBack;
    public UIMenuItem pThumbFireBack;
    //Icons
    public UIMenuItem pTimeIcon;
    public UIMenuItem pAmmoIcon;
    public UIMenuItem pHealthIcon;
    public UIMenuItem pArmorIcon;
    public UIMenuItem pPowerUpIcon;
    public UIMenuItem pObjectiveIcon;
    public UIText pPickups;
    public UIText pLevelText;
    //PowerUps
    public UIMenuItem pPowerUp1;
    public UIMenuItem pPowerUp2;
    public UIMenuItem pPowerUp3;
    public UIMenuItem pPowerUp4;
    public UIMenuItem pPowerUp5;
    public UIMenuItem pPowerUp6;
    //====================================================================
    public UIMenuItem pCoinsIcon;
    public UIMenuItem pCoinsSlash;
    public UIText pCoinsCollected;
    public UIText pCoinsMax;

    
    /**
     * Every widget stays null until Initialize runs, so Update, OnRender and OnLanguageChange must
     * not be called before it.
     */
    public BrisabexGameHUD()
    {
        super(SlyRender.pSlyMain.pRender, 0);
        // OnRender passes this id to every BeginBatch call.
        objectid = 359426;
    }
    
    /**
     * Swaps the text Initialize put in pUpgradeText for the localized string. It dereferences
     * pUpgradeText, so Initialize must have run first.
     */
    public void OnLanguageChange()
    {
        pUpgradeText.text = Localization.FindInLocalization("MENU_HUD_UPGRADE");
    }
    
    /**
     * Reads SlyRender.Width, Height and the reference scales once, so every widget keeps the sizes
     * and positions of that moment. The build order matters: the oxygen bar is placed from the
     * movement stick, the coin widgets copy the oxygen bar's x, and the power-up buttons are
     * placed from the fire stick.
     */
    public void Initialize(BrisabexPlayer pP)
    {
        // Squared tap radius in pixels, because ButtonIntersectRadius compares squared distances.
        // 1024 is 32 squared, so the radius is 32 pixels times RefScaleWidth; for example,
        // RefScaleWidth 1.5 gives 2304, a 48-pixel radius.
        POWERUP_RADIUS = 1024*SlyRender.RefScaleWidth*SlyRender.RefScaleWidth;
        pPlayer = pP;
        pDamageOverlay = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        // Centred on the screen and sized to the base resolution times the reference scales, so it
        // covers the whole view.
        pDamageOverlay.SetUIMenuItem(SlyRender.Width*0.5f, SlyRender.Height*0.5f, SlyRender.BaseWidth*SlyRender.RefScaleWidth, SlyRender.BaseHeight*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pDamageOverlay.SetCustomTexture(4);
        pCheckPoint = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pCheckPoint.SetUIMenuItem(SlyRender.Width*0.5f, SlyRender.Height*0.5f, 450*SlyRender.RefScaleWidth, 96*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pCheckPoint.SetCustomTexture(40);
        // CreateRenderRect turns the texel rectangle into UVs using the atlas size. Texture 40 is
        // the same index OnRender binds with GetTexture(40) for the batch.
        pCheckPoint.CreateRenderRect(CheckpointUV, BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pScreenShot = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pScreenShot.SetUIMenuItem(18*SlyRender.RefScaleWidth, SlyRender.Height - 18*SlyRender.RefScaleHeight, 32*SlyRender.RefScaleWidth, 32*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pScreenShot.SetCustomTexture(40);
        pScreenShot.CreateRenderRect(ScreenShotUV, BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pScreenShot.Color[3] = BrisabexGameManager.GAMEUITRANSPARENCY;
        pThumbStick = new UIThumbStick(SlyRender.pSlyMain.pRender, 0);
        // Placed at -0.65, -0.4 in the -1..1 screen range. The fire stick below mirrors it at
        // +0.65 and differs in its last Setup argument and its second UV row.
        pThumbStick.SetupThumbStick(-0.65f, -0.4f, 250*SlyRender.RefScaleWidth, 250*SlyRender.RefScaleHeight, BrisabexGameManager.GAMEUITRANSPARENCY, 0.55f, 0.55f, 0.7f, 0.35f, 0.0f);
        pThumbStick.SetupThumbStickRender(aThumbStickUV[0], aThumbStickUV[1], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        // Scaled by the square of RefScaleWidth, just as POWERUP_RADIUS is.
        pThumbStick.thumbzoneradius = 32000*SlyRender.RefScaleWidth*SlyRender.RefScaleWidth;
        pFireThumbStick = new UIThumbStick(SlyRender.pSlyMain.pRender, 0);
        pFireThumbStick.SetupThumbStick(0.65f, -0.4f, 250*SlyRender.RefScaleWidth, 250*SlyRender.RefScaleHeight, BrisabexGameManager.GAMEUITRANSPARENCY, 0.55f, 0.55f, 0.7f, 0.35f, 0.3f);
        pFireThumbStick.SetupThumbStickRender(aThumbStickUV[0], aThumbStickUV[2], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pFireThumbStick.thumbzoneradius = 32000*SlyRender.RefScaleWidth*SlyRender.RefScaleWidth;
        pScore = new UIText(SlyRender.pSlyMain.pRender, 0);
        pScore.SetupText(0.1f, 0.85f, 25.0f, 36.0f, VectorMath.CWhite, 2);
        pScore.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        pLowHealth = new UIText(SlyRender.pSlyMain.pRender, 0);
        // OnRender calls SetupText again on every low-health frame, replacing this position and
        // size.
        pLowHealth.SetupText(0.0f, 0.825f, 16.0f*SlyRender.RefScaleWidth, 32.0f*SlyRender.RefScaleHeight, VectorMath.CWhite, 0);
        pLowHealth.TextShadow = false;
        pNextLevel = new UIText(SlyRender.pSlyMain.pRender, 0);
        pNextLevel.SetupText(0.15f, 0.7f, 22.0f, 22.0f, VectorMath.CWhite, 2);
        pNextLevel.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        // Copies the rest position and base scale into the spare slots. Update can then add jitter
        // around them each frame without the offsets piling up.
        pNextLevel.Position[2] = pNextLevel.Position[0];
        pNextLevel.Position[3] = pNextLevel.Position[1];
        pNextLevel.Scale[2] = pNextLevel.Scale[0];
        pPickups = new UIText(SlyRender.pSlyMain.pRender, 0);
        pPickups.SetupText(-0.15f, 0.7f, 22.0f, 22.0f, VectorMath.CWhite, 1);
        pPickups.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        pHUDHealth = new UIProgressBar(SlyRender.pSlyMain.pRender, 0);
        pHUDHealth.Setup(0.9f, 0.8f, -280*SlyRender.RefScaleWidth, 50*SlyRender.RefScaleHeight, TRANSPARENCY_FRONT, TRANSPARENCY_BACK);
        pHUDHealth.SetProgressUV(aProgressBarUV[0], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pHUDHealth.SetProgressBackUV(aProgressBarUV[0], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pHUDHealth.SetCustomColor(0.2745f, 0.82352f, 0.0f);
        pHUDHealth.SetLerpColor(1.0f, 1.0f, 0.78431f);
        pHUDHealth.SetProgressNewUV(0.0f);
        pHUDArmor = new UIProgressBar(SlyRender.pSlyMain.pRender, 0);
        pHUDArmor.Setup(0.9f, 0.73f, -280*SlyRender.RefScaleWidth, -50.5f*SlyRender.RefScaleHeight, TRANSPARENCY_FRONT, TRANSPARENCY_BACK);
        pHUDArmor.SetProgressUV(aProgressBarUV[1], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pHUDArmor.SetProgressBackUV(aProgressBarUV[1], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pHUDArmor.SetCustomColor(0.74509f, 0.62745f, 0.5098f);
        pHUDArmor.SetLerpColor(1.0f, 1.0f, 0.78431f);
        pHUDArmor.SetProgressNewUV(0.0f);
        pHUDAmmo = new UIProgressBar(SlyRender.pSlyMain.pRender, 0);
        pHUDAmmo.Setup(-0.9f, 0.73f, 280*SlyRender.RefScaleWidth, -50*SlyRender.RefScaleHeight, TRANSPARENCY_FRONT, TRANSPARENCY_BACK);
        pHUDAmmo.SetProgressUV(aProgressBarUV[0], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pHUDAmmo.SetProgressBackUV(aProgressBarUV[0], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pHUDAmmo.SetProgressNewUV(0.0f);
        pHUDAmmo.SetCustomColor(0.0f, 0.58823f, 1.0f);
        pHUDAmmo.SetLerpColor(1.0f, 1.0f, 0.78431f);
        pHUDPickupTime = new UIProgressBar(SlyRender.pSlyMain.pRender, 0);
        pHUDPickupTime.Setup(-0.9f, 0.8f, 280*SlyRender.RefScaleWidth, 50.5f*SlyRender.RefScaleHeight, TRANSPARENCY_FRONT, TRANSPARENCY_BACK);
        pHUDPickupTime.SetProgressUV(aProgressBarUV[1], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pHUDPickupTime.SetProgressBackUV(aProgressBarUV[1], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pHUDPickupTime.SetProgressNewUV(0.0f);
        pHUDPickupTime.SetCustomColor(0.98039f, 0.74509f, 0.21568f);
        // Update switches this bar between SetProgressNewUV(1.0f) and SetProgressNewUV(0.0f)
        // depending on the upgrade count.
        pDNAUpgrades = new UIProgressBar(SlyRender.pSlyMain.pRender, 0);
        pDNAUpgrades.Setup(-1.0f, 1.01f, 800*SlyRender.RefScaleWidth, 99.5f*SlyRender.RefScaleHeight, TRANSPARENCY_FRONT, TRANSPARENCY_BACK);
        pDNAUpgrades.SetProgressUV(aProgressBarUV[2], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pDNAUpgrades.SetProgressBackUV(aProgressBarUV[2], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pDNAUpgrades.SetProgressNewUV(0.0f);
        pDNAUpgrades.SetCustomColor(0.78431f, 0.0f, 0.0f);
        pDNAUpgrades.SetLerpColor(1.0f, 1.0f, 0.39215f);
        // Takes the movement stick centre from the -1..1 range to pixels, then moves it 32 scaled
        // pixels down. For example, with Width 800, Height 480 and reference scale 1, x -0.65
        // gives 140 and y -0.4 gives 144 - 32 = 112.
        float ppx = (pThumbStick.Position[0]*0.5f+0.5f)*SlyRender.Width;
        float ppy = (pThumbStick.Position[1]*0.5f+0.5f)*SlyRender.Height - 32*SlyRender.RefScaleHeight;
        pOxygenLevel = new UIProgressBar(SlyRender.pSlyMain.pRender, 0);
        // Offsets the stick centre by the first ring direction with x mirrored (minus instead of
        // plus), then converts back to -1..1. Continuing the example, 140 - 0.707*105 is about
        // 65.8 pixels, giving x about -0.836, and 112 + 74.2 = 186.2, giving y about -0.224.
        pOxygenLevel.Setup((((ppx-((aPowerUpOffset[0][0]*PowerUpOffsetScale)*SlyRender.RefScaleWidth))/SlyRender.Width)*2-1), ((aPowerUpOffset[0][1]*PowerUpOffsetScale)*SlyRender.RefScaleHeight+ppy)/SlyRender.Height*2-1, PowerUpButtonScale*SlyRender.RefScaleHeight, PowerUpButtonScale*SlyRender.RefScaleHeight, 1.0f, 0.5f);
        pOxygenLevel.SetProgressUVUp(aProgressBarUV[4], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pOxygenLevel.SetProgressBackUV(aProgressBarUV[3], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pOxygenLevel.SetProgressNewUVUp(0.0f);
        pOxygenLevel.SetCustomColor(1.0f, 1.0f, 1.0f);
        pOxygenLevel.SetLerpColor(1.0f, 1.0f, 1.0f);
        // Orientation 1 together with the ...Up UV calls makes this a vertical bar. The rest
        // position is saved for the shake in Update.
        pOxygenLevel.orientation = 1;
        pOxygenLevel.Position[2] = pOxygenLevel.Position[0];
        pOxygenLevel.Position[3] = pOxygenLevel.Position[1];
        pUpgradeText = new UIText(SlyRender.pSlyMain.pRender, 0);
        pUpgradeText.SetupText(0.0f, 0.965f, 19*SlyRender.RefScaleWidth, 19*SlyRender.RefScaleHeight, VectorMath.CWhite, 0);
        // This text shows until OnLanguageChange installs the localized version. Update drives its
        // alpha from the DNA upgrade state.
        pUpgradeText.text = "[UPGRADE]";
        pUpgradeText.TextShadow = false;
        
        pLevelText = new UIText(SlyRender.pSlyMain.pRender, 0);
        pLevelText.SetupText(DEMOPosx1[0], DEMOPosx1[1], DEMOScale[0]*SlyRender.RefScaleWidth, DEMOScale[1]*SlyRender.RefScaleHeight, FPSCol, 1);
        pLevelText.text = "LEVEL: 1/"+BrisabexGameManager.LEVEL_MAX_LEVELCOUNT;
        pTimeIcon = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        // Each icon's texel rectangle comes from a row of IconUV. Update overwrites Scale on all
        // four corner icons from aScale every frame, so the ICON_SIZE given here holds only until
        // the first Update.
        pTimeIcon.SetUIMenuItem(28*SlyRender.RefScaleWidth, SlyRender.Height - 44*SlyRender.RefScaleHeight, ICON_SIZE*SlyRender.RefScaleHeight, ICON_SIZE*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pTimeIcon.SetCustomTexture(40);
        pTimeIcon.CreateRenderRect(IconUV[2], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pTimeIcon.Color[3] = TRANSPARENCY_ICON;
        pAmmoIcon = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pAmmoIcon.SetUIMenuItem(28*SlyRender.RefScaleWidth, SlyRender.Height - 70*SlyRender.RefScaleHeight, ICON_SIZE*SlyRender.RefScaleHeight, ICON_SIZE*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pAmmoIcon.SetCustomTexture(40);
        pAmmoIcon.CreateRenderRect(IconUV[3], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pAmmoIcon.Color[3] = TRANSPARENCY_ICON;
        pHealthIcon = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pHealthIcon.SetUIMenuItem(SlyRender.Width - 28*SlyRender.RefScaleWidth, SlyRender.Height - 44*SlyRender.RefScaleHeight, ICON_SIZE*SlyRender.RefScaleHeight, ICON_SIZE*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pHealthIcon.SetCustomTexture(40);
        pHealthIcon.CreateRenderRect(IconUV[0], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pHealthIcon.Color[3] = TRANSPARENCY_ICON;
        pArmorIcon = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pArmorIcon.SetUIMenuItem(SlyRender.Width - 28*SlyRender.RefScaleWidth, SlyRender.Height - 70*SlyRender.RefScaleHeight, ICON_SIZE*SlyRender.RefScaleHeight, ICON_SIZE*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pArmorIcon.SetCustomTexture(40);
        pArmorIcon.CreateRenderRect(IconUV[1], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pArmorIcon.Color[3] = TRANSPARENCY_ICON;
        pPowerUpIcon = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pPowerUpIcon.SetUIMenuItem(SlyRender.Width*0.5f - 80*SlyRender.RefScaleWidth, SlyRender.Height - 73*SlyRender.RefScaleHeight, (ICON_SIZE*0.5f)*SlyRender.RefScaleHeight, (ICON_SIZE*0.5f)*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pPowerUpIcon.SetCustomTexture(40);
        pPowerUpIcon.CreateRenderRect(IconUV[4], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pPowerUpIcon.Color[3] = TRANSPARENCY_ICON;
        pObjectiveIcon = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pObjectiveIcon.SetUIMenuItem(SlyRender.Width*0.5f + 80*SlyRender.RefScaleWidth, SlyRender.Height - 73*SlyRender.RefScaleHeight, (ICON_SIZE*0.5f)*SlyRender.RefScaleHeight, (ICON_SIZE*0.5f)*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pObjectiveIcon.SetCustomTexture(40);
        pObjectiveIcon.CreateRenderRect(IconUV[5], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        // The objective icon is fully opaque, and its rest position is saved because Update
        // jitters it together with pNextLevel.
        pObjectiveIcon.Color[3] = 1.0f;
        pObjectiveIcon.Position[2] = pObjectiveIcon.Position[0];
        pObjectiveIcon.Position[3] = pObjectiveIcon.Position[1];
        pCoinsIcon = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pCoinsIcon.SetUIMenuItem(SlyRender.Width*0.5f - 80*SlyRender.RefScaleWidth, SlyRender.Height - 128*SlyRender.RefScaleHeight, 64*SlyRender.RefScaleHeight, 64*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pCoinsIcon.SetCustomTexture(40);
        pCoinsIcon.CreateRenderRect(IconUV[6], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        pCoinsIcon.Color[3] = 0.0f;
        // The x is replaced by the oxygen bar's x, so pOxygenLevel must already be built at this
        // point.
        pCoinsIcon.Position[0] = pOxygenLevel.Position[0];
        pCoinsSlash = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pCoinsSlash.SetUIMenuItem(SlyRender.Width*0.5f - 80*SlyRender.RefScaleWidth, SlyRender.Height - 128*SlyRender.RefScaleHeight, 24*SlyRender.RefScaleHeight, 24*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pCoinsSlash.SetCustomTexture(40);
        pCoinsSlash.CreateRenderRect(IconUV[7], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        // The slash takes its colour from CCyan through copy3, and its alpha is then zeroed like
        // the icon's.
        VectorMath.copy3(VectorMath.CCyan, pCoinsSlash.Color);
        pCoinsSlash.Color[3] = 0.0f;
        pCoinsSlash.Position[0] = pOxygenLevel.Position[0];
        pCoinsCollected = new UIText(SlyRender.pSlyMain.pRender, 0);
        // The collected count sits 0.033 left of the coin icon and the maximum 0.033 right of it,
        // both at the icon's y.
        pCoinsCollected.SetupText(pCoinsIcon.Position[0] - 0.033f, pCoinsIcon.Position[1], 16, 22, VectorMath.CCyan, 2);
        pCoinsCollected.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        pCoinsCollected.SetText(0);
        pCoinsCollected.TextColor[3] = 0.0f;
        pCoinsMax = new UIText(SlyRender.pSlyMain.pRender, 0);
        pCoinsMax.SetupText(pCoinsIcon.Position[0] + 0.033f, pCoinsIcon.Position[1], 16, 22, VectorMath.CCyan, 1);
        pCoinsMax.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        pCoinsMax.SetText(0);
        pCoinsMax.TextColor[3] = 0.0f;
        //POWERUPS
        aPowerUpRect = new Rectangle[BRISABEX_POWERUP_LAST];
        // Runs BRISABEX_POWERUP_LAST times, so aPowerUpUV needs at least that many rows.
        for (int a = 0; a < BRISABEX_POWERUP_LAST; a++)
        {
            // One rectangle per power-up type; only six of them are bound to buttons below.
            aPowerUpRect[a] = new Rectangle(SlyRender.pGL, true);
            aPowerUpRect[a].SetUV4(aPowerUpUV[a], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        }
        // Fire stick centre in pixels, reused as the hub of the power-up ring. Unlike the oxygen
        // bar's anchor, it has no 32-pixel shift.
        ppx = (pFireThumbStick.Position[0]*0.5f+0.5f)*SlyRender.Width;
        ppy = (pFireThumbStick.Position[1]*0.5f+0.5f)*SlyRender.Height;
        pPowerUp1 = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        // Each button sits at the hub plus its aPowerUpOffset row times PowerUpOffsetScale. On the
        // example screen, fire stick x 0.65 puts the hub at 660, 144, and button 1 lands 74.2
        // pixels along each axis at about 734.2, 218.2.
        pPowerUp1.SetUIMenuItem(ppx + ((aPowerUpOffset[0][0]*PowerUpOffsetScale)*SlyRender.RefScaleWidth), ppy + ((aPowerUpOffset[0][1]*PowerUpOffsetScale)*SlyRender.RefScaleHeight), PowerUpButtonScale*SlyRender.RefScaleWidth, PowerUpButtonScale*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pPowerUp1.SetCustomTexture(40);
        pPowerUp1.Color[3] = BrisabexGameManager.GAMEUITRANSPARENCY;
        // Texture pairing: button 1 blast wave, 2 crowdy, 3 brothers, 4 force field, 5 blast wave
        // killer, 6 regenerate. Update pairs the same buttons with PowerUpPush, PowerUpSpeed,
        // PowerUpBots, PowerUpForcefield, PowerUpKillerBlast and PowerUpRegenerate.
        pPowerUp1.pRenderRect = aPowerUpRect[BRISABEX_POWERUP_BLASTWAVE];
        // Flag 1 of RenderAttr is what Update checks before letting a tap trigger this button; a
        // tap acts only while the flag is false.
        pPowerUp1.RenderAttr.attrvalue[1] = true;
        pPowerUp2 = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pPowerUp2.SetUIMenuItem(ppx + ((aPowerUpOffset[1][0]*PowerUpOffsetScale)*SlyRender.RefScaleWidth), ppy + ((aPowerUpOffset[1][1]*PowerUpOffsetScale)*SlyRender.RefScaleHeight), PowerUpButtonScale*SlyRender.RefScaleWidth, PowerUpButtonScale*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pPowerUp2.SetCustomTexture(40);
        pPowerUp2.Color[3] = BrisabexGameManager.GAMEUITRANSPARENCY;
        pPowerUp2.pRenderRect = aPowerUpRect[BRISABEX_POWERUP_CROWDY];
        pPowerUp2.RenderAttr.attrvalue[1] = true;
        pPowerUp3 = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pPowerUp3.SetUIMenuItem(ppx + ((aPowerUpOffset[2][0]*PowerUpOffsetScale)*SlyRender.RefScaleWidth), ppy + ((aPowerUpOffset[2][1]*PowerUpOffsetScale)*SlyRender.RefScaleHeight), PowerUpButtonScale*SlyRender.RefScaleWidth, PowerUpButtonScale*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pPowerUp3.SetCustomTexture(40);
        pPowerUp3.Color[3] = BrisabexGameManager.GAMEUITRANSPARENCY;
        pPowerUp3.pRenderRect = aPowerUpRect[BRISABEX_POWERUP_BROTHERS];
        pPowerUp3.RenderAttr.attrvalue[1] = true;
        pPowerUp4 = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pPowerUp4.SetUIMenuItem(ppx + ((aPowerUpOffset[3][0]*PowerUpOffsetScale)*SlyRender.RefScaleWidth), ppy + ((aPowerUpOffset[3][1]*PowerUpOffsetScale)*SlyRender.RefScaleHeight), PowerUpButtonScale*SlyRender.RefScaleWidth, PowerUpButtonScale*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pPowerUp4.SetCustomTexture(40);
        pPowerUp4.Color[3] = BrisabexGameManager.GAMEUITRANSPARENCY;
        pPowerUp4.pRenderRect = aPowerUpRect[BRISABEX_POWERUP_FORCEFIELD];
        pPowerUp4.RenderAttr.attrvalue[1] = true;
        pPowerUp5 = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pPowerUp5.SetUIMenuItem(ppx + ((aPowerUpOffset[4][0]*PowerUpOffsetScale)*SlyRender.RefScaleWidth), ppy + ((aPowerUpOffset[4][1]*PowerUpOffsetScale)*SlyRender.RefScaleHeight), PowerUpButtonScale*SlyRender.RefScaleWidth, PowerUpButtonScale*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pPowerUp5.SetCustomTexture(40);
        pPowerUp5.Color[3] = BrisabexGameManager.GAMEUITRANSPARENCY;
        pPowerUp5.pRenderRect = aPowerUpRect[BRISABEX_POWERUP_BLASTWAVEKILLER];
        pPowerUp5.RenderAttr.attrvalue[1] = true;
        pPowerUp6 = new UIMenuItem(SlyRender.pSlyMain.pRender, 0);
        pPowerUp6.SetUIMenuItem(ppx + ((aPowerUpOffset[5][0]*PowerUpOffsetScale)*SlyRender.RefScaleWidth), ppy + ((aPowerUpOffset[5][1]*PowerUpOffsetScale)*SlyRender.RefScaleHeight), PowerUpButtonScale*SlyRender.RefScaleWidth, PowerUpButtonScale*SlyRender.RefScaleHeight, 0.0f, 4, -1, "");
        pPowerUp6.SetCustomTexture(40);
        pPowerUp6.Color[3] = BrisabexGameManager.GAMEUITRANSPARENCY;
        pPowerUp6.pRenderRect = aPowerUpRect[BRISABEX_POWERUP_REGENERATE];
        pPowerUp6.RenderAttr.attrvalue[1] = true;
    }
    
    /**
     * Converts the button centre from the -1..1 range and the touch from homogeneous -1..1
     * coordinates into pixels. It returns true when the squared pixel distance is below radius, so
     * radius must itself be squared. For example, with Width 800, button x 0 maps to 400 and touch
     * x 0.05 to 420 at the same y: d is 400, under 1024, so it hits, while a touch 40 pixels away
     * gives 1600 and misses.
     */
    public boolean ButtonIntersectRadius(float butPosX, float butPosY, float homoPosX, float homoPosY, float radius)
    {
        float spX = (butPosX*0.5f+0.5f)*SlyRender.Width;
        float spY = (butPosY*0.5f+0.5f)*SlyRender.Height;       
        float stX = (1+homoPosX)*0.5f*SlyRender.Width;
        float stY = (1+homoPosY)*0.5f*SlyRender.Height;
        float r0 = spX - stX;
        float r1 = spY - stY;
        float d = r0*r0 + r1*r1;
        return (d<radius);
    }
    
    /**
     * Size multiplier for the oxygen bar. Update lowers it by 0.65 per second of timer 2, never
     * below 1, so a value raised to 1.65 settles back in one second.
     */
    public float progressscale = 1.0f;
    
    /**
     * Tint a power-up button takes on the frame its tap triggers. The next Update with dt above 0
     * resets the button to white.
     */
    public float[] PowerSelectColor = {0.86274f, 0.90196f, 0.54901f, 1.0f};
    /**
     * Squared tap radius. It stays 1024 until Initialize rescales it.
     */
    public float POWERUP_RADIUS = 1024.0f;
    
    //=============================================================================
    public void UpdateCoins(float dt, BrisabexPlayer pPlayer)
    {
       // Takes the player but only advances the two thumb sticks, behind the same intro gate and
       // fresh-touch gate that Update uses. None of the coin widgets are touched.
       if (BrisabexGameManager.pVirusIntro.IntroState <= BrisabexVirusIntro.INTRO_IDLE)
       {
            boolean justtouched = (SlyRender.pSlyMain.pInput.justTouched(0) || SlyRender.pSlyMain.pInput.justTouched(1));
            if (!justtouched)
            {
                pThumbStick.OnUpdate(dt);
                pFireThumbStick.OnUpdate(dt);
            }
       }
    }
    
    //=============================================================================
    public float[] TempDir = new float[3];
    /**
     * Runs once per frame with the gameplay dt. Taps go to BrisabexGameManager.pPlayer, while
     * every display value is read from the pPlayer argument, which hides the field of the same
     * name.
     */
    public void Update(float dt, BrisabexPlayer pPlayer)
    {
        // Past the idle intro state nothing here runs, so every fade, scale and shake holds its
        // last value.
        if (BrisabexGameManager.pVirusIntro.IntroState > BrisabexVirusIntro.INTRO_IDLE) return;
        //================================================================================
        // Update
        //================================================================================
        //DamageOScreen
        if (pPlayer.PlayerStatus.health < 10.0f)
        {
            if (pDamageOverlay.Color[3] > 0.001f) pDamageOverlay.Color[3] -= dt;
            else pDamageOverlay.Color[3] = 1.0f;
        }else pDamageOverlay.Color[3] = 0.0f;
        //Update Thumb
        boolean justtouched = (SlyRender.pSlyMain.pInput.justTouched(0) || SlyRender.pSlyMain.pInput.justTouched(1));
        if (!justtouched)
        {
            pThumbStick.OnUpdate(dt);
            pFireThumbStick.OnUpdate(dt);
        }
        //Update Ammo/Health etc
        if (pPlayer.PlayerStatus.PowerUpAttr.attrvalue[1]) pHUDAmmo.LerpColors(dt, 2.0f);
        else pHUDAmmo.LerpReset();
        if (pPlayer.PlayerStatus.PowerUpAttr.attrvalue[4]) pHUDArmor.LerpColors(dt, 2.0f);
        else pHUDArmor.LerpReset();
        if (pPlayer.PlayerStatus.PowerUpAttr.attrvalue[3]) pHUDHealth.LerpColors(dt, 2.0f);
        else pHUDHealth.LerpReset();
        //DNA Upgrade Logic
        if (pPlayer.PlayerStatus.upgrades > 3)
        {
            pDNAUpgrades.SetProgressNewUV(1.0f);
            pDNAUpgrades.LerpColors(dt, 2.0f);
            pUpgradeText.TextColor[3] = VectorMath.lerp(0.0f, 1.0f, pDNAUpgrades.lerpfactor);
        }
        else
        {
            pDNAUpgrades.SetProgressNewUV(0.0f);
            pDNAUpgrades.LerpReset();
            pUpgradeText.TextColor[3] = 0.0f;
        }
        //Update Text
        pScore.SetText(pPlayer.PlayerStatus.score);
        // Remaining objectives are the level factor for LEVEL_NEXT_COUNT, truncated to int, minus
        // the objectives done. The jitter code below reads this back through pNextLevel.number.
        pNextLevel.SetText((int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_NEXT_COUNT) - pPlayer.PlayerStatus.objectivecount);
        pPickups.SetText(pPlayer.PlayerStatus.pickups);
        // Fades the banner by 0.78431 alpha per second of dt while stretching Scale[1] by 50 per
        // second; from alpha 1 this takes about 1.27 s. It then clamps the alpha to 0 and drops
        // checkpoint to 0. If the alpha is still 0 when checkpoint becomes 1, the next Update ends
        // the effect at once.
        if (checkpoint==1)
        {
            pCheckPoint.Color[3] -= 0.78431f*dt;
            pCheckPoint.Scale[1] += 50*dt;
            if (pCheckPoint.Color[3]<=0)
            {
                pCheckPoint.Color[3] = 0;
                checkpoint=0;
            }
        }
        // The icon, oxygen and coin animations below run on timer 2's deltatime instead of dt.
        float dt2 = SlyRender.pSlyMain.pTimer.aTimerInfo[2].deltatime;
        // Each corner-icon scale shrinks 22 units per second and stops at ICON_SIZE, so a scale
        // bumped to 64 returns to 42 in exactly one second. The initial entries of 1 jump straight
        // to 42 on the first Update.
        for (int a = 0; a < 4; a++)
        {
            aScale[a] = (aScale[a] - 22.0f*dt2);
            aScale[a] = VectorMath.max(aScale[a], ICON_SIZE);
        }
        // aScale order: 0 time, 1 ammo, 2 health, 3 armor.
        pTimeIcon.Scale[0] = pTimeIcon.Scale[1] = (aScale[0]*SlyRender.RefScaleHeight);
        pAmmoIcon.Scale[0] = pAmmoIcon.Scale[1] = (aScale[1]*SlyRender.RefScaleHeight);
        pHealthIcon.Scale[0] = pHealthIcon.Scale[1] = (aScale[2]*SlyRender.RefScaleHeight);
        pArmorIcon.Scale[0] = pArmorIcon.Scale[1] = (aScale[3]*SlyRender.RefScaleHeight);
        progressscale = progressscale - 0.65f*dt2;
        progressscale = VectorMath.max(progressscale, 1.0f);
        pOxygenLevel.BackScale[0] = PowerUpButtonScale*progressscale*SlyRender.RefScaleHeight;
        pOxygenLevel.BackScale[1] = PowerUpButtonScale*progressscale*SlyRender.RefScaleHeight;
        pOxygenLevel.FrontScale[0] = PowerUpButtonScale*progressscale*SlyRender.RefScaleHeight;
        // The front's height scales FrontScale[2] rather than PowerUpButtonScale, so it follows
        // whatever base the bar keeps in that slot.
        pOxygenLevel.FrontScale[1] = pOxygenLevel.FrontScale[2]*progressscale;
        //Shake the oxygen bar when out of oxygen
        if (pPlayer.PlayerStatus.oxygen<=0.0f)
        {
            pOxygenLevel.Position[0] = pOxygenLevel.Position[2] + (SlyRender.pSlyMain.pRandom.nextFloat()*2-1)*0.01f;
            pOxygenLevel.Position[1] = pOxygenLevel.Position[3] + (SlyRender.pSlyMain.pRandom.nextFloat()*2-1)*0.01f;
        }
        else
        {
            pOxygenLevel.Position[0] = pOxygenLevel.Position[2];
            pOxygenLevel.Position[1] = pOxygenLevel.Position[3];
        }
        // Coin widgets fade by 0.25 alpha per second, so a full alpha of 1 is gone in four
        // seconds. The slash and both counts copy the icon's alpha, and OnRender skips all four
        // once it reaches 0.
        pCoinsIcon.Color[3] -= 0.25f*dt2;
        pCoinsIcon.Color[3] = VectorMath.max(pCoinsIcon.Color[3], 0.0f);
        pCoinsSlash.Color[3] = pCoinsIcon.Color[3];
        pCoinsCollected.TextColor[3] = pCoinsIcon.Color[3];
        pCoinsMax.TextColor[3] = pCoinsIcon.Color[3];
        //Objective indicator jitters more as fewer objectives remain
        float objcount = 1.0f - VectorMath.clamp(pNextLevel.number/10.0f, 0.0f, 1.0f);
        // Picks a random direction in x and y. TempDir[2] is never written and stays 0, so
        // normalize yields a unit vector in the screen plane, and the icon and the counter move
        // along the same direction.
        TempDir[0] = SlyRender.pSlyMain.pRandom.nextFloat()*2-1;
        TempDir[1] = SlyRender.pSlyMain.pRandom.nextFloat()*2-1;
        VectorMath.normalize(TempDir);
        pObjectiveIcon.Position[0] = pObjectiveIcon.Position[2] + TempDir[0]*objcount*0.005f;
        pObjectiveIcon.Position[1] = pObjectiveIcon.Position[3] + TempDir[1]*objcount*0.005f;
        // The icon grows from Scale2 by 15 scaled by RefScaleHeight, while pNextLevel below grows
        // from Scale[2] by an unscaled 15.
        pObjectiveIcon.Scale[0] = pObjectiveIcon.Scale2[0] + 15*objcount*SlyRender.RefScaleHeight;
        pObjectiveIcon.Scale[1] = pObjectiveIcon.Scale2[1] + 15*objcount*SlyRender.RefScaleHeight;
        pNextLevel.Position[0] = pNextLevel.Position[2] + TempDir[0]*objcount*0.005f;
        pNextLevel.Position[1] = pNextLevel.Position[3] + TempDir[1]*objcount*0.005f;
        pNextLevel.Scale[0] = pNextLevel.Scale[2] + 15*objcount;
        pNextLevel.Scale[1] = pNextLevel.Scale[2] + 15*objcount;
        //Button disable check
        if ((BrisabexGameManager.GamePlayType==0 || BrisabexGameManager.GamePlayType==4) && dt > 0.0f)
        {
             // Each button is first reset to white, which removes any selection tint from an
             // earlier frame. Its alpha then becomes GAMEUITRANSPARENCY when pickups are below its
             // cost for the current difficulty or its player timer is above 0, and 0.78431
             // otherwise.
             pPowerUp1.Color[2] = pPowerUp1.Color[1] = pPowerUp1.Color[0] = 1.0f;
             if (pPlayer.PlayerStatus.pickups < BrisabexPlayer.aPowerUpCost[0][BrisabexGameManager.DifficultyIndex()]) pPowerUp1.Color[3] = BrisabexGameManager.GAMEUITRANSPARENCY;
             else pPowerUp1.Color[3] = 1.0f*0.78431f;
             pPowerUp2.Color[2] = pPowerUp2.Color[1] = pPowerUp2.Color[0] = 1.0f;
             if (pPlayer.pickuppossessiontime>0 || pPlayer.PlayerStatus.pickups < BrisabexPlayer.aPowerUpCost[1][BrisabexGameManager.DifficultyIndex()]) pPowerUp2.Color[3] = BrisabexGameManager.GAMEUITRANSPARENCY;
             else pPowerUp2.Color[3] = 1.0f*0.78431f;
             pPowerUp3.Color[2] = pPowerUp3.Color[1] = pPowerUp3.Color[0] = 1.0f;
             // Button 3 is also dimmed once MaxPlayerBotCount exceeds 3 instead of by a timer;
             // button 1 is dimmed only by cost.
             if (pPlayer.MaxPlayerBotCount>3 || pPlayer.PlayerStatus.pickups < BrisabexPlayer.aPowerUpCost[2][BrisabexGameManager.DifficultyIndex()]) pPowerUp3.Color[3] = BrisabexGameManager.GAMEUITRANSPARENCY;
             else pPowerUp3.Color[3] = 1.0f*0.78431f;
             pPowerUp4.Color[2] = pPowerUp4.Color[1] = pPowerUp4.Color[0] = 1.0f;
             if (pPlayer.pickupforcefieldtime>0 || pPlayer.PlayerStatus.pickups < BrisabexPlayer.aPowerUpCost[3][BrisabexGameManager.DifficultyIndex()]) pPowerUp4.Color[3] = BrisabexGameManager.GAMEUITRANSPARENCY;
             else pPowerUp4.Color[3] = 1.0f*0.78431f;
             pPowerUp5.Color[2] = pPowerUp5.Color[1] = pPowerUp5.Color[0] = 1.0f;
             if (pPlayer.killershakeblasttimer>0 || pPlayer.PlayerStatus.pickups < BrisabexPlayer.aPowerUpCost[4][BrisabexGameManager.DifficultyIndex()]) pPowerUp5.Color[3] = BrisabexGameManager.GAMEUITRANSPARENCY;
             else pPowerUp5.Color[3] = 1.0f*0.78431f;
             pPowerUp6.Color[2] = pPowerUp6.Color[1] = pPowerUp6.Color[0] = 1.0f;
             if (pPlayer.pickupregeneratetime>0 || pPlayer.PlayerStatus.pickups < BrisabexPlayer.aPowerUpCost[5][BrisabexGameManager.DifficultyIndex()]) pPowerUp6.Color[3] = BrisabexGameManager.GAMEUITRANSPARENCY;
             else pPowerUp6.Color[3] = 1.0f*0.78431f;
             //PowerUp button logic
             for (int a = 0; a < 2; a++)
             {
                 float homoX = SlyRender.pSlyMain.pInput.multitouch[a][2];//Already in homogeneous coords
                 float homoY = SlyRender.pSlyMain.pInput.multitouch[a][3];
                 if (SlyRender.pSlyMain.pInput.justTouched(a) && ButtonIntersectRadius(pPowerUp1.Position[0], pPowerUp1.Position[1], homoX, homoY, (POWERUP_RADIUS*1.0f))==true)
                 {
                     // A hit acts only while flag 1 of the button's RenderAttr is false. On
                     // success the button takes PowerSelectColor, the player action runs, and
                     // break leaves the pointer loop, so at most one power-up fires per Update
                     // even if both pointers land on buttons.
                     if (pPowerUp1.RenderAttr.attrvalue[1]==false)
                     {
                         pPowerUp1.Color[0] = PowerSelectColor[0];
                         pPowerUp1.Color[1] = PowerSelectColor[1];
                         pPowerUp1.Color[2] = PowerSelectColor[2];
                         pPowerUp1.Color[3] = PowerSelectColor[3];
                         BrisabexGameManager.pPlayer.PowerUpPush();
                         break;
                     }
                 }
                 // Same test for button 2, which calls PowerUpSpeed.
                 if (SlyRender.pSlyMain.pInput.justTouched(a) && ButtonIntersectRadius(pPowerUp2.Position[0], pPowerUp2.Position[1], homoX, homoY, (POWERUP_RADIUS*1.0f))==true)
                 {
                     if (pPowerUp2.RenderAttr.attrvalue[1]==false)
                     {
                         pPowerUp2.Color[0] = PowerSelectColor[0];
                         pPowerUp2.Color[1] = PowerSelectColor[1];
                         pPowerUp2.Color[2] = PowerSelectColor[2];
                         pPowerUp2.Color[3] = PowerSelectColor[3];
                         BrisabexGameManager.pPlayer.PowerUpSpeed();
                         break;
                     }
                 }
                 if (SlyRender.pSlyMain.pInput.justTouched(a) && ButtonIntersectRadius(pPowerUp3.Position[0], pPowerUp3.Position[1], homoX, homoY, (POWERUP_RADIUS*1.0f))==true)
                 {
                     if (pPowerUp3.RenderAttr.attrvalue[1]==false)
                     {
                         pPowerUp3.Color[0] = PowerSelectColor[0];
                         pPowerUp3.Color[1] = PowerSelectColor[1];
                         pPowerUp3.Color[2] = PowerSelectColor[2];
                         pPowerUp3.Color[3] = PowerSelectColor[3];
                         BrisabexGameManager.pPlayer.PowerUpBots();
                         break;
                     }
                 }
                 // Button 4 calls PowerUpForcefield. Its alpha above is tied to
                 // pickupforcefieldtime.
                 if (SlyRender.pSlyMain.pInput.justTouched(a) && ButtonIntersectRadius(pPowerUp4.Position[0], pPowerUp4.Position[1], homoX, homoY, (POWERUP_RADIUS*1.0f))==true)
                 {
                     if (pPowerUp4.RenderAttr.attrvalue[1]==false)
                     {
                         pPowerUp4.Color[0] = PowerSelectColor[0];
                         pPowerUp4.Color[1] = PowerSelectColor[1];
                         pPowerUp4.Color[2] = PowerSelectColor[2];
                         pPowerUp4.Color[3] = PowerSelectColor[3];
                         BrisabexGameManager.pPlayer.PowerUpForcefield();
                         break;
                     }
                 }
                 if (SlyRender.pSlyMain.pInput.justTouched(a) && ButtonIntersectRadius(pPowerUp5.Position[0], pPowerUp5.Position[1], homoX, homoY, (POWERUP_RADIUS*1.0f))==true)
                 {
                     if (pPowerUp5.RenderAttr.attrvalue[1]==false)
                     {
                         pPowerUp5.Color[0] = PowerSelectColor[0];
                         pPowerUp5.Color[1] = PowerSelectColor[1];
                         pPowerUp5.Color[2] = PowerSelectColor[2];
                         pPowerUp5.Color[3] = PowerSelectColor[3];
                         BrisabexGameManager.pPlayer.PowerUpKillerBlast();
                         break;
                     }
                 }
                 // Button 6 calls PowerUpRegenerate. It is the last button checked, so if one
                 // touch reaches several buttons, the first one in order 1 to 6 wins.
                 if (SlyRender.pSlyMain.pInput.justTouched(a) && ButtonIntersectRadius(pPowerUp6.Position[0], pPowerUp6.Position[1], homoX, homoY, (POWERUP_RADIUS*1.0f))==true)
                 {
                     if (pPowerUp6.RenderAttr.attrvalue[1]==false)
                     {
                         pPowerUp6.Color[0] = PowerSelectColor[0];
                         pPowerUp6.Color[1] = PowerSelectColor[1];
                         pPowerUp6.Color[2] = PowerSelectColor[2];
                         pPowerUp6.Color[3] = PowerSelectColor[3];
                         BrisabexGameManager.pPlayer.PowerUpRegenerate();
                         break;
                     }
                 }
             }
        }
    }
    
    //=============================================================================
    // Render
    //=============================================================================
    @Override
    public void OnRender()
    {
        // Nothing is drawn while the intro is past idle.
        if (BrisabexGameManager.pVirusIntro.IntroState > BrisabexVirusIntro.INTRO_IDLE) return;
        // GamePlayType 6 draws only the two thumb sticks. Every other type draws the damage
        // overlay, health and ammo bars, sticks, score and objective counter, and types 0 and 4
        // add the full panel.
        switch(BrisabexGameManager.GamePlayType)
        {
            case 6:
            {
                // Batched against texture 40, the texture every HUD widget was given with
                // SetCustomTexture in Initialize.
                GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, this.objectid, true);
                pThumbStick.OnRenderBatch();
                pFireThumbStick.OnRenderBatch();
                GeometryBuffer.pGeoBatch.EndBatch();
            }
            break;
            
            default:
            {
                // The overlay is drawn alone, before the batch, with projectedscale off on the
                // shared projected rectangle. The flag is then set back to true so the batched
                // widgets after it use projected scaling.
                SlyRender.pSlyMain.pCanvas.pRM.pGeoBuffer.pRectangleProj.projectedscale = false;
                pDamageOverlay.OnRender();
                SlyRender.pSlyMain.pCanvas.pRM.pGeoBuffer.pRectangleProj.projectedscale = true;
                GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), this.renderlayer, this.objectid, true);
                pHUDHealth.OnRenderBatch();
                pHUDAmmo.OnRenderBatch();
                if (BrisabexGameManager.GamePlayType==0 || BrisabexGameManager.GamePlayType==4)
                {
                    pHUDArmor.OnRenderBatch();
                    pHUDPickupTime.OnRenderBatch();
                    pDNAUpgrades.OnRenderBatch();
                    pOxygenLevel.OnRenderBatch();
                    pTimeIcon.OnRenderBatch();
                    pAmmoIcon.OnRenderBatch();
                    pHealthIcon.OnRenderBatch();
                    pArmorIcon.OnRenderBatch();
                    pPowerUpIcon.OnRenderBatch();
                    pPickups.OnRenderBatch();
                    pPowerUp1.OnRenderBatch();
                    pPowerUp2.OnRenderBatch();
                    pPowerUp3.OnRenderBatch();
                    pPowerUp4.OnRenderBatch();
                    pPowerUp5.OnRenderBatch();
                    pPowerUp6.OnRenderBatch();
                }
                pThumbStick.OnRenderBatch();
                pFireThumbStick.OnRenderBatch();
                pScore.OnRenderBatch();
                pObjectiveIcon.OnRenderBatch();
                pNextLevel.OnRenderBatch();
                // Drawn only while Update's checkpoint fade is running.
                if(checkpoint==1) pCheckPoint.OnRenderBatchScale();
                if(SlyRender.SCREENSHOT==true)
                {
                    pScreenShot.OnRenderBatch();
                }
                // Coin widgets are submitted only while their shared alpha is above 0.
                if (pCoinsIcon.Color[3] > 0)
                {
                    pCoinsIcon.OnRenderBatch();
                    pCoinsSlash.OnRenderBatch();
                    pCoinsCollected.OnRenderBatch();
                    pCoinsMax.OnRenderBatch();
                }
                GeometryBuffer.pGeoBatch.EndBatch();
                // pLowHealth and pUpgradeText are drawn after EndBatch with their own OnRender.
                // lerp is 1 minus the fractional part of lowhealthtime and scales the text between
                // 1 and 2 times while setting its alpha. For example, at 3.25 lerp is 0.75, the
                // size factor 1.75 gives 28 by 56 scaled pixels, and 3 is shown at alpha 0.75.
                if (pPlayer.PlayerStatus.health < 10.0f)
                {
                    float lerp = (1.0f-(pPlayer.PlayerStatus.lowhealthtime % 1.0f));
                    float sizelerp = (1.0f+lerp);
                    int value = (int)pPlayer.PlayerStatus.lowhealthtime;
                    pLowHealth.SetText(value);
                    pLowHealth.SetupText(0.0f, 0.6f, 16*sizelerp*SlyRender.RefScaleWidth, 32*sizelerp*SlyRender.RefScaleHeight, VectorMath.CWhite, 0);
                    pLowHealth.TextColor[0] = 1.0f;
                    // The text is red, and green is set to the whole count divided by the current
                    // difficulty's PLAYER_LOWHEALTH_TIME entry, capped at 1.
                    int timeidx = BrisabexGameManager.DifficultyIndex();
                    pLowHealth.TextColor[1] = VectorMath.min(value/BrisabexPlayer.PLAYER_LOWHEALTH_TIME[timeidx], 1.0f);
                    pLowHealth.TextColor[2] = 0.0f;
                    pLowHealth.TextColor[3] = lerp;
                    pLowHealth.OnRender();
                }
                // Like the power-up panel, the upgrade text appears only in GamePlayType 0 and 4.
                if (BrisabexGameManager.GamePlayType==0 || BrisabexGameManager.GamePlayType==4)
                {
                    pUpgradeText.OnRender();
                }
            }
            break;
        }
    }
    
    //=============================================================================
    // Icon scales
    public float aScale[] = {1.0f, 1.0f, 1.0f, 1.0f};
    
    /**
     * Texel rectangles for the checkpoint banner and the screenshot icon, turned into UVs by
     * CreateRenderRect against the atlas size.
     */
    private float[] CheckpointUV = {512, 1984, 306, 64};
    private float[] ScreenShotUV = {192, 1920, 64, 64};
    /**
     * Rows by index: 0 health, 1 armor, 2 time, 3 ammo, 4 power-up icon, 5 objective, 6 coin, 7
     * coin slash.
     */
    private float[][] IconUV =
    {
        {0,960,64,64},
        {64,960,64,64},
        {128,960,64,64},
        {192,960,64,64},
        {768,704,64,64},
        {320,384,64,64},
        {896,1664,128,128},
        {448,832,64,64}
    };
    /**
     * Unit directions at 45-degree steps, from (0.707, 0.707) through (0, 1) and (-1, 0) to (0,
     * -1), one row per power-up button in order. Rows are multiplied by PowerUpOffsetScale, and
     * row 0 also places the oxygen bar beside the movement stick with x mirrored.
     */
    public float[][] aPowerUpOffset = 
    {
        {0.707f, 0.707f},
        {0.0f, 1.0f},
        {-0.707f, 0.707f},
        {-1.0f, 0.0f},
        {-0.707f, -0.707f},
        {0.0f, -1.0f}
    };
    /**
     * Ring radius before the RefScaleWidth and RefScaleHeight scaling, so the six buttons lie 105
     * scaled pixels from the fire stick centre.
     */
    public float PowerUpOffsetScale = 105.0f;//In pixels
    /**
     * Edge size of each power-up button and of the oxygen bar before scaling. Update multiplies it
     * by progressscale for the bar.
     */
    public float PowerUpButtonScale = 64.0f;
    
    /**
     * Row 0 goes to both sticks' SetupThumbStickRender. The second rectangle is row 1 for the
     * movement stick and row 2 for the fire stick.
     */
    public float[][] aThumbStickUV =
    {
        {512, 1664, 128, 128}, {960,1984,64,64}, {896, 1984, 64, 64}, {1600, 0, 192, 192}, {1792, 0, 192, 192},
    };
    /**
     * Colour, scale and position that Initialize uses to build pLevelText.
     */
    public float[] FPSCol = {0.19607f, 0.70588f, 0.19607f, 0.92156f};
    public float[] DEMOScale = {20.0f, 22.0f, 0.1f};
    public float[] DEMOPosx1 =  {-0.95f, -0.91f, 0.0f, 0.0f};
    public float[] DEMORot = {0.0f, 0.0f, 180.0f}; 
    //=============================================================================
    private float[][] aProgressBarUV = 
    {
        {0, 1792, 384, 128},
        {0, 1792, 384, 128},
        {0, 1984, 512, 64},
        {64, 64, 64, 64},
        {128, 0, 128, 128},
    };
    
}
