package com.brisabex.main;

import android.content.Context;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIManager;
import com.brisabex.main.slyngine_engine.userinterface.UIMenu;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuScreen;

/**
 * Builds every menu screen once into the static pMenu and keeps the shared item rectangles, hint,
 * profile and upgrade objects in statics for the rest of the game.
 */
public class BrisabexGameMenu {

    /**
     * One Rectangle per MENU_* index. The same object is handed to every item that uses that
     * index, so changing one entry changes all of its users.
     */
    public static Rectangle[] aMenuItemsRectangle;

    /**
     * Indexes into aMenuItemsUV and aMenuItemsRectangle. They are not contiguous: the gaps still
     * get a Rectangle, because the setup loop covers every index below MENU_TEXTURE_ITEMS.
     */
    public static int MENU_SCREEN_ITEM = 0;
    public static int MENU_BUTTON_ITEM = 1;
    public static int MENU_CHECKBOX_ITEM = 2;
    public static int MENU_CHECKBOX_CHECK_ITEM = 3;
    public static int MENU_SLIDER_ITEM = 4;
    public static int MENU_SLIDER_BUTTON_ITEM = 5;
    public static int MENU_HELP_IMAGE1 = 6;
    public static int MENU_HELP_IMAGE2 = 7;
    public static int MENU_HELP_IMAGE3 = 8;
    public static int MENU_HELP_IMAGE4 = 9;
    public static int MENU_HELP_IMAGE5 = 10;
    public static int MENU_BUTTON_PRESS_ITEM = 11;
    public static int MENU_HELP_IMAGE6 = 15;
    public static int MENU_HELP_IMAGE7 = 16;
    public static int MENU_HELP_IMAGE8 = 17;
    public static int MENU_HELP_IMAGE9 = 18;
    public static int MENU_HELP_IMAGE10 = 19;
    public static int MENU_HELP_IMAGE11 = 20;
    public static int MENU_FLAG1 = 22;
    public static int MENU_ACHIEVEMENT_LOCKED = 27;
    public static int MENU_ACHIEVEMENT_UNLOCKED = 28;
    public static int MENU_ACHIEVEMENT_SELECTL = 29;
    public static int MENU_ACHIEVEMENT_SELECTUL = 30;
    public static int MENU_SCREEN_ITEM_UNSCALE = 31;
    /**
     * MENU_SCREEN_RECYCLE also starts the achievement icon pairs. The achievements loop reads
     * indexes 33 to 72 from here, so 34 to 72 must stay free of other constants.
     */
    public static int MENU_SCREEN_CURENCY = 32;
    public static int MENU_SCREEN_RECYCLE = 33;
    /**
     * 73 is the first index after the achievement icon range (33 + 2*19 + 1 = 72).
     */
    public static int MENU_SCREEN_FACEBOOK = 73;
    public static int MENU_SCREEN_FACEBOOK_SEL = 74;
    public static int MENU_SCREEN_USERICON = 83;
    public static int MENU_SCREEN_TRASHCAN = 84;
    public static int MENU_FLAG6 = 85;
    public static int MENU_OPTIONS_AUDIOICON = 90;
    public static int MENU_OPTIONS_SYSTEMICON = 91;
    public static int MENU_OPTIONS_GAMEPLAYICON = 92;



/**
 * Sizes the rectangle array and the setup loop. It must stay one above the largest MENU_* index,
 * or that index will be out of bounds.
 */
public static int MENU_TEXTURE_ITEMS = MENU_OPTIONS_GAMEPLAYICON + 1;

/**
 * Labels for the resolution buttons 250 to 256. Button id minus 250 gives the entry, so 253 shows
 * "960 x 540". Any new entry needs both a button and an id.
 */
public static final String[] aResolution = new String [] { "400 x 240", "640 x 384" , "800 x 480", "960 x 540", "1280 x 720", "1600 x 900", "1920 x 1080" };

public static UIMenu pMenu;
public static String[][] aMsgBoxText;
public static BrisabexGameHint pHint;
public static BrisabexGameProfile pProfile;
public static BrisabexGameUpgrade pUpgrades;
public Context pContext;
/**
 * Four 64 by 64 cells side by side at v = 960, with u = 0, 64, 128 and 192. They give the four
 * store rows their icons, in order.
 */
private float[][] IconUV = new float[][]{ { 0.0f+64.0f*0.0f, 960.0f,64.0f,64.0f }, { 0.0f+64.0f*1.0f, 960.0f,64.0f,64.0f },{ 0.0f+64.0f*2.0f, 960.0f,64.0f,64.0f } ,{ 0.0f+64.0f*3.0f, 960.0f,64.0f,64.0f } };


    /**
     * Screens get indexes 0 to 22 in the order AddMenuScreen is called, and each GetMenuScreen(n)
     * below depends on that order. Inserting or moving a screen shifts every later index.
     */
    public void MenuIntialize(Context context) {


        pContext = context;


        // Texture slots are loaded before any screen or item refers to them by number. 31 is the
        // shared UI sheet, 32 is the intro image, and 33 and 34 are the upgrade textures.
        UIManager.SetUITexture(40);

        UIManager.LoadTexture(R.raw.brisabex_ui2, 31);

        UIManager.LoadTexture(R.raw.sg_logo, 32);
        UIManager.LoadTexture(R.raw.brisabex_upgrade_elements, 33);
        UIManager.LoadTexture(R.raw.brisabex_upgrade_background, 34);


        float menu_introshowspeed = 1.56862f;
        float menu_showspeed = 2.74509f;
        float menu_maxtransparency = 1.0f;


        // pMenu has to exist before any AddMenuScreen call, and the sounds are set before the
        // screens that play them are built.
        pMenu = new UIMenu();
        pMenu.SetSounds(BrisabexGameManager.SOUND_MENU_SELECT,BrisabexGameManager.SOUND_MENU_BACK);


        // Created before the first screen, because nearly every AddMenuItem below reads from this
        // array.
        aMenuItemsRectangle = new Rectangle[MENU_TEXTURE_ITEMS];

       // SetUV4 gets the pixel rectangle plus the 512 by 1024 sheet size. Every entry therefore
       // has to be cut from a sheet of that size.
       for (int a = 0; a < MENU_TEXTURE_ITEMS; a++ ) {
           aMenuItemsRectangle[a] = new Rectangle(SlyRender.pGL, true);
           aMenuItemsRectangle[a].SetUV4(aMenuItemsUV[a], 512.0f, 1024.0f);
       }

        // Applied to the shared rectangle, so it affects both screens that use it as a background:
        // the achievements list and the new-achievement popup.
        aMenuItemsRectangle[MENU_SCREEN_ITEM_UNSCALE].projectedscale = false;

        // intro logo screen
        pMenu.AddMenuScreen((SlyRender.Width * .5f), SlyRender.Height * .5f, SlyRender.BaseWidth, SlyRender.BaseHeight * 1.25f, 1, menu_introshowspeed, 255.0f,-1,null);
        // Screen 0 is the intro. It is the only screen shown here, and after five seconds
        // SetAsIntro hands control on.
        UIMenuScreen pScreen = pMenu.GetMenuScreen(0);

        pScreen.SetTexture(32);
        pScreen.SetVisibleTimer(5.0f);
        pScreen.SetAsIntro();
        pScreen.Show();

        // language selection
        pMenu.AddMenuScreen((SlyRender.Width * .5f), SlyRender.Height * .5f, 512.0f, 438.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Screen 1 is language selection. Item coordinates on framed screens are relative to the
        // 512 by 438 frame, not to the display.
        pScreen = pMenu.GetMenuScreen(1);

        float menuushowy = 0.0f;



        // An empty text item with id 50. Id 50 is reused for every static label below and 51 for
        // every static image, so neither id tells items apart.
        pScreen.AddMenuItem(256.0f, 390.0f, 215.0f, 64.0f, 3,50,null,"",null );
        // Ids 130 and 135 are the two language buttons. Each flag image sits at the same height as
        // its button.
        pScreen.AddMenuItem(285.0f, 334.0f+ menuushowy, 255.0f, 64.0f, 0,130,aMenuItemsRectangle[MENU_BUTTON_ITEM],"ENGLISH",aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(285.0f, 280.0f + menuushowy, 255.0f, 64.0f, 0,135,aMenuItemsRectangle[MENU_BUTTON_ITEM],"SLOVENSKO",aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        pScreen.AddMenuItem(170.0f, 334.0f + menuushowy, 80.0f, 54.0f, 4,51,aMenuItemsRectangle[MENU_FLAG1],"",null);
        pScreen.AddMenuItem(170.0f, 280.0f + menuushowy, 80.0f, 54.0f, 4,51,aMenuItemsRectangle[MENU_FLAG6],"",null);


        pScreen.SetTexture(31);

        // Allocated as 7 rows by 3 strings immediately before SetMsgBoxText, so that call finds
        // the array already in place.
        aMsgBoxText = new String[7][3];
        SetMsgBoxText();




        // user profile menu : prepare all buttons
        pMenu.AddMenuScreen((SlyRender.Width * .5f), SlyRender.Height * .5f, 512.0f, 438.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Screen 2 holds the five profile slots. Their ids run 120 to 124 and their rows step down
        // by 54 from y = 294.
        pScreen = pMenu.GetMenuScreen(2);

        pScreen.AddMenuItem(256.0f, 350.0f, 215.0f, 64.0f, 3,50,null,Localization.FindInLocalization("MENU_USERPROFILE") ,null);
        pScreen.AddMenuItem(256.0f, 294.0f, 256.0f, 64.0f, 0,120,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_USERPROFILE_EMPTY"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(256.0f, 240.0f, 256.0f, 64.0f, 0,121,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_USERPROFILE_EMPTY"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(256.0f, 186.0f, 256.0f, 64.0f, 0,122,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_USERPROFILE_EMPTY"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(256.0f, 132.0f, 256.0f, 64.0f, 0,123,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_USERPROFILE_EMPTY"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(256.0f, 78.0f, 256.0f, 64.0f, 0,124,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_USERPROFILE_EMPTY"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        UIMenuItem p;

        // Each trash icon has the id of the slot on its row plus 5, so slot 120 pairs with 125 and
        // 124 with 129. The normal and pressed images are the same rectangle.
        pScreen.AddMenuItem(370.0f, 294.0f, 48.0f, 48.0f, 0,125,aMenuItemsRectangle[MENU_SCREEN_TRASHCAN],"",aMenuItemsRectangle[MENU_SCREEN_TRASHCAN]);
        p = pScreen.GetLastMenuItem(); p.RenderAttr.attrvalue[1] = true;
        pScreen.AddMenuItem(370.0f, 240.0f, 48.0f, 48.0f, 0,126,aMenuItemsRectangle[MENU_SCREEN_TRASHCAN],"",aMenuItemsRectangle[MENU_SCREEN_TRASHCAN]);
        p = pScreen.GetLastMenuItem(); p.RenderAttr.attrvalue[1] = true;
        pScreen.AddMenuItem(370.0f, 186.0f, 48.0f, 48.0f, 0,127,aMenuItemsRectangle[MENU_SCREEN_TRASHCAN],"",aMenuItemsRectangle[MENU_SCREEN_TRASHCAN]);
        p = pScreen.GetLastMenuItem(); p.RenderAttr.attrvalue[1] = true;
        pScreen.AddMenuItem(370.0f, 132.0f, 48.0f, 48.0f, 0,128,aMenuItemsRectangle[MENU_SCREEN_TRASHCAN],"",aMenuItemsRectangle[MENU_SCREEN_TRASHCAN]);
        p = pScreen.GetLastMenuItem(); p.RenderAttr.attrvalue[1] = true;
        pScreen.AddMenuItem(370.0f, 78.0f, 48.0f, 48.0f, 0,129,aMenuItemsRectangle[MENU_SCREEN_TRASHCAN],"",aMenuItemsRectangle[MENU_SCREEN_TRASHCAN]);
        p = pScreen.GetLastMenuItem(); p.RenderAttr.attrvalue[1] = true;

        pScreen.SetTexture(31);


        // main menu
        pMenu.AddMenuScreen((SlyRender.Width * .5f), SlyRender.Height * .5f, SlyRender.Width,SlyRender.Height, 1, menu_showspeed, menu_maxtransparency,-1,null);
        // Screen 3 is the main menu. It covers the full display and has no frame, so items are
        // placed in reference units multiplied by RefScaleWidth and RefScaleHeight.
        pScreen = pMenu.GetMenuScreen(3);

        // Two blast-wave images from texture 40 share this centre, at sizes 620 and 640. Each gets
        // its own Rectangle, so their UVs do not touch the shared rectangles.
        pScreen.AddMenuItem(400.0f*SlyRender.RefScaleWidth, 160.0f*SlyRender.RefScaleHeight, 620.0f, 620.0f, 4,-1,null,"",null);
        p = pScreen.GetLastMenuItem();
        p.SetCustomTexture(40);
        p.MaxTransparency = 0.7f;
        p.pRenderRect = new Rectangle(SlyRender.pGL,true);
        p.AreaWidth = 0.0f;p.AreaHeight = 0.0f;
        p.pRenderRect.SetUV4(BrisabexGameManager.aBrisabexParticlesUV[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);


        pScreen.AddMenuItem(400.0f*SlyRender.RefScaleWidth, 160.0f*SlyRender.RefScaleHeight, 640.0f, 640.0f, 4,-1,null,"",null);
        p = pScreen.GetLastMenuItem();
        p.SetCustomTexture(40);
        p.MaxTransparency = 0.7f;
        p.AreaWidth = 0.0f;p.AreaHeight = 0.0f;
        p.pRenderRect = new Rectangle(SlyRender.pGL,true);
        p.pRenderRect.SetUV4(BrisabexGameManager.aBrisabexParticlesUV[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);


        // title letters
        float[][] aTitleUV = new float[5][];

        // Pixel rectangles (x, y, w, h) cut from a 512 by 128 title texture. Entries 1 and 4 are
        // each drawn twice below, which gives seven letters from five cuts.
        aTitleUV[0] = new float[]{30,33,78,76};    aTitleUV[1] = new float[]{372,28,41,76};
        aTitleUV[2] = new float[]{161,21,73,83}; aTitleUV[3] = new float[]{234,35,72,79};
        aTitleUV[4] = new float[]{309.0f,27+menuushowy,59,79};

        // Width and height are both scaled by RefScaleHeight, so each letter keeps its aspect
        // ratio when the display is wider than the reference.
        pScreen.AddMenuItem(200.0f*SlyRender.RefScaleWidth, 400.0f*SlyRender.RefScaleHeight, aTitleUV[0][2]*SlyRender.RefScaleHeight, aTitleUV[0][3]*SlyRender.RefScaleHeight, 4,-1,null,"",null);
        p = pScreen.GetLastMenuItem();
        p.SetCustomTexture(5);
        p.pRenderRect = new Rectangle(SlyRender.pGL,true);
        p.AreaWidth = 0.0f;p.AreaHeight = 0.0f;
        p.pRenderRect.SetUV4(aTitleUV[0], 512.0f, 128.0f);
        p.pRenderRect.projectedscale = false;
        p.animate = false;

        pScreen.AddMenuItem(265.0f*SlyRender.RefScaleWidth, 395.0f*SlyRender.RefScaleHeight, aTitleUV[1][2]*SlyRender.RefScaleHeight, aTitleUV[1][3]*SlyRender.RefScaleHeight, 4,-1,null,"",null);
        p = pScreen.GetLastMenuItem();
        p.SetCustomTexture(5);
        p.pRenderRect = new Rectangle(SlyRender.pGL,true);
        p.AreaWidth = 0.0f;p.AreaHeight = 0.0f;
        p.pRenderRect.SetUV4(aTitleUV[1], 512.0f, 128.0f);
        p.pRenderRect.projectedscale = false;
        p.animate = false;

        pScreen.AddMenuItem(330.0f*SlyRender.RefScaleWidth, 405.0f*SlyRender.RefScaleHeight, aTitleUV[2][2]*SlyRender.RefScaleHeight, aTitleUV[2][3]*SlyRender.RefScaleHeight, 4,-1,null,"",null);
        p = pScreen.GetLastMenuItem();
        p.SetCustomTexture(5);
        p.pRenderRect = new Rectangle(SlyRender.pGL,true);
        p.AreaWidth = 0.0f;p.AreaHeight = 0.0f;
        p.pRenderRect.SetUV4(aTitleUV[2], 512.0f, 128.0f);
        p.pRenderRect.projectedscale = false;
        p.animate = false;

        pScreen.AddMenuItem(400.0f*SlyRender.RefScaleWidth, 395.0f*SlyRender.RefScaleHeight, aTitleUV[3][2]*SlyRender.RefScaleHeight, aTitleUV[3][3]*SlyRender.RefScaleHeight, 4,-1,null,"",null);
        p = pScreen.GetLastMenuItem();
        p.SetCustomTexture(5);
        p.pRenderRect = new Rectangle(SlyRender.pGL,true);
        p.AreaWidth = 0.0f;p.AreaHeight = 0.0f;
        p.pRenderRect.SetUV4(aTitleUV[3], 512.0f, 128.0f);
        p.pRenderRect.projectedscale = false;
        p.animate = false;

        pScreen.AddMenuItem(469.0f*SlyRender.RefScaleWidth, 404.0f*SlyRender.RefScaleHeight, aTitleUV[4][2]*SlyRender.RefScaleHeight, aTitleUV[4][3]*SlyRender.RefScaleHeight, 4,-1,null,"",null);
        p = pScreen.GetLastMenuItem();
        p.SetCustomTexture(5);
        p.pRenderRect = new Rectangle(SlyRender.pGL,true);
        p.AreaWidth = 0.0f;p.AreaHeight = 0.0f;
        p.pRenderRect.SetUV4(aTitleUV[4], 512.0f, 128.0f);
        p.pRenderRect.projectedscale = false;
        p.animate = false;

        // Reuses aTitleUV[1] at a second position. Because the item has its own Rectangle, it can
        // be placed independently.
        pScreen.AddMenuItem(525.0f*SlyRender.RefScaleWidth, 403.0f*SlyRender.RefScaleHeight, aTitleUV[1][2]*SlyRender.RefScaleHeight, aTitleUV[1][3]*SlyRender.RefScaleHeight, 4,-1,null,"",null);
        p = pScreen.GetLastMenuItem();
        p.SetCustomTexture(5);
        p.pRenderRect = new Rectangle(SlyRender.pGL,true);
        p.AreaWidth = 0.0f;p.AreaHeight = 0.0f;
        p.pRenderRect.SetUV4(aTitleUV[1], 512.0f, 128.0f);
        p.pRenderRect.projectedscale = false;
        p.animate = false;

        pScreen.AddMenuItem(579.0f*SlyRender.RefScaleWidth, 404.0f*SlyRender.RefScaleHeight, aTitleUV[4][2]*SlyRender.RefScaleHeight, aTitleUV[4][3]*SlyRender.RefScaleHeight, 4,-1,null,"",null);
        p = pScreen.GetLastMenuItem();
        p.SetCustomTexture(5);
        p.pRenderRect = new Rectangle(SlyRender.pGL,true);
        p.AreaWidth = 0.0f;p.AreaHeight = 0.0f;
        p.pRenderRect.SetUV4(aTitleUV[4], 512.0f, 128.0f);
        p.pRenderRect.projectedscale = false;
        p.animate = false;

        // Main menu action ids: 6 continue, 1 new game, 2 options, 4 credits, 7 achievements, 9
        // the second icon button, 8 minigames.
        pScreen.AddMenuItem(180.0f*SlyRender.RefScaleWidth, 224.0f*SlyRender.RefScaleHeight, 214.9f, 64.0f, 0,6,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_CONTINUE"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        p = pScreen.GetLastMenuItem(); p.RenderAttr.attrvalue[1] = true; p.RotationXYZ[0] = -180.0f;

        pScreen.AddMenuItem(400.0f*SlyRender.RefScaleWidth, 280.0f*SlyRender.RefScaleHeight, 214.9f, 64.0f, 0,1,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_NEWGAME"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(620.5f*SlyRender.RefScaleWidth, 224.0f*SlyRender.RefScaleHeight, 214.9f, 64.0f, 0,2,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_OPTIONS"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        p = pScreen.GetLastMenuItem(); p.RotationXYZ[0] = -180.0f;

        pScreen.AddMenuItem(580.0f*SlyRender.RefScaleWidth, 132.0f*SlyRender.RefScaleHeight, 214.9f, 64.0f, 0,4,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_CREDITS"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        p = pScreen.GetLastMenuItem(); p.RotationXYZ[0] = -180.0f;

        pScreen.AddMenuItem(740.0f*SlyRender.RefScaleWidth, 50.0f*SlyRender.RefScaleHeight, 64.0f, 64.0f, 0,7,aMenuItemsRectangle[MENU_ACHIEVEMENT_UNLOCKED],"",aMenuItemsRectangle[MENU_ACHIEVEMENT_SELECTUL]);
        pScreen.AddMenuItem(740.0f*SlyRender.RefScaleWidth, 150.0f*SlyRender.RefScaleHeight, 64.0f, 64.0f, 0,9,aMenuItemsRectangle[MENU_SCREEN_FACEBOOK],"",aMenuItemsRectangle[MENU_SCREEN_FACEBOOK_SEL]);


        pScreen.AddMenuItem(230.0f*SlyRender.RefScaleWidth, 132.0f*SlyRender.RefScaleHeight, 214.9f, 64.0f, 0,8,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_MINIGAMES"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        // The user icon and the user label share id 52 and sit on the same row, offset by 20 units
        // in x.
        pScreen.AddMenuItem(50.0f*SlyRender.RefScaleWidth, 25.0f*SlyRender.RefScaleHeight, 32.0f, 32.0f, 4,52,aMenuItemsRectangle[MENU_SCREEN_USERICON],"",null);
        pScreen.AddMenuItem(70.0f*SlyRender.RefScaleWidth, 25.0f*SlyRender.RefScaleHeight, 215.0f, 64.0f, 3,52,null,Localization.FindInLocalization("MENU_USER"),null);


        pScreen.SetTexture(31);
        // The back id 5 does not match any item added to this screen.
        pScreen.SetBackButtonID(5);


        // difficulty menu
        pMenu.AddMenuScreen(160.0f*SlyRender.RefScaleWidth, 262.0f*SlyRender.RefScaleHeight, 300.0f, 384.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Screen 4 is difficulty. Ids 10, 11 and 12 are easy, normal and hard, and 13 is back,
        // which the back key triggers too.
        pScreen = pMenu.GetMenuScreen(4);


        pScreen.AddMenuItem(150.0f, 316.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_DIFFICULTY"),null );
        pScreen.AddMenuItem(150.0f, 242.0f, 214.9f, 64.0f, 0,10,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_DIFF_EASY"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(150.0f, 188.0f, 214.9f, 64.0f, 0,11,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_DIFF_NORMAL"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(150.0f, 134.0f, 214.9f, 64.0f, 0,12,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_DIFF_HARD"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(150.0f, 80.0f, 214.9f, 64.0f, 0,13,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_DIFF_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);


        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(13);

        // options menu
        pMenu.AddMenuScreen((SlyRender.Width * .5f), SlyRender.Height * .5f, 650, 448, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Screen 5 is options. Several groups below share the same coordinates, for example the
        // items at (166, 250) and (128, 250). Only one group can be visible at a time without
        // overlapping.
        pScreen = pMenu.GetMenuScreen(5);


        pScreen.AddMenuItem((320.0f), 400.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPTIONS_TITLE"),null );

// sounds menu

        pScreen.AddMenuItem((500.0f), 50.0f, 128.0f, 50.0f, 0,20,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_ACCEPT"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((140.0f), 50.0f, 128.0f, 50.0f,  0,21,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM] );

        // Ids 33, 34 and 35 are the three group icons. Each uses the same rectangle for its normal
        // and pressed images.
        pScreen.AddMenuItem((220.0f), 340.0f, 64.0f, 64.0f,  0,33,aMenuItemsRectangle[MENU_OPTIONS_AUDIOICON],"",aMenuItemsRectangle[MENU_OPTIONS_AUDIOICON] );
        pScreen.AddMenuItem((320.0f), 340.0f, 64.0f, 64.0f,  0,34,aMenuItemsRectangle[MENU_OPTIONS_SYSTEMICON],"",aMenuItemsRectangle[MENU_OPTIONS_SYSTEMICON] );
        pScreen.AddMenuItem((420.0f), 340.0f, 64.0f, 64.0f,  0,35,aMenuItemsRectangle[MENU_OPTIONS_GAMEPLAYICON],"",aMenuItemsRectangle[MENU_OPTIONS_GAMEPLAYICON] );


        pScreen.AddMenuItem((128.0f), 250.0f, 128.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPT_SOUND") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        // The slider bar is drawn 340 by 20, but SetButtonAreaHomo gives it a 360 by 28 touch area
        // so the 64 by 32 knob is easier to grab.
        pScreen.AddMenuItem((372.0f), 250.0f, 340.0f, 20.0f,  2,24,aMenuItemsRectangle[MENU_SLIDER_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_SLIDER_BUTTON_ITEM]);p.SetCustomRectScale(64.0f,32.0f); p.SetButtonAreaHomo(360.0f,28.0f);
        pScreen.AddMenuItem((128.0f), 200.0f, 128.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPT_MUSIC") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((372.0f), 200.0f, 340.0f, 20.0f,  2,25,aMenuItemsRectangle[MENU_SLIDER_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_SLIDER_BUTTON_ITEM]);p.SetCustomRectScale(64.0f,32.0f); p.SetButtonAreaHomo(360.0f,28.0f);

        // high detail

        pScreen.AddMenuItem((166.0f), 250.0f, 32.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPT_HIGHDETAIL") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        // Checkbox items pair the box rectangle with the check mark set through SetCustomRect.
        // Checkbox ids on this screen are 27, 28, 22, 23, 26 and 39.
        pScreen.AddMenuItem((128.0f), 250.0f, 64.0f, 64.0f,  1,27,aMenuItemsRectangle[MENU_CHECKBOX_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_CHECKBOX_CHECK_ITEM]);

        // save battery
        pScreen.AddMenuItem((166.0f), 200.0f, 32.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPT_SAVEBATTERY") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((128.0f), 200.0f, 64.0f, 63.5f,  1,28,aMenuItemsRectangle[MENU_CHECKBOX_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_CHECKBOX_CHECK_ITEM]);

        // screenshots
        pScreen.AddMenuItem((386.0f), 250.0f, 32.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPT_SCREENSHOTS") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((348.0f), 250.0f, 64.0f, 63.5f,  1,22,aMenuItemsRectangle[MENU_CHECKBOX_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_CHECKBOX_CHECK_ITEM]);



        // Ids 37 and 38 are created with empty text, and nothing in this method fills them. They
        // sit on the same row as the resolution-change button 36.
        pScreen.AddMenuItem((100.0f), 150.0f, 32.0f, 64.0f,  3,37,null,"" ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((250.0f), 150.0f, 32.0f, 64.0f,  3,38,null,"" ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);


        pScreen.AddMenuItem((400.0f), 150.0f, 128.0f, 50.0f, 0,36,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_CONTROLS_RESOLUTION_CHANGE") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        // vibro
        pScreen.AddMenuItem((166.0f), 250.0f, 32.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPT_VIBRATION") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((128.0f), 250.0f, 64.0f, 64.0f,  1,23,aMenuItemsRectangle[MENU_CHECKBOX_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_CHECKBOX_CHECK_ITEM]);
// tutorial
        pScreen.AddMenuItem((166.0f), 200.0f, 32.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPT_TUTORIAL") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((128.0f), 200.0f, 64.0f, 63.5f,  1,26,aMenuItemsRectangle[MENU_CHECKBOX_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_CHECKBOX_CHECK_ITEM]);


        pScreen.AddMenuItem((320.0f), 50.0f, 128.0f, 50.0f, 0,29,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_OPT_CONTROLS") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

// languages

        pScreen.AddMenuItem((386.0f), 250.0f, 32.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPT_LANGUAGE") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        // Id 30 has no rectangle and no text here, so nothing is drawn for it unless it is given
        // content later.
        pScreen.AddMenuItem((348.0f), 250.0f, 72.0f, 48.0f,  0,30,null,"",null);

        pScreen.AddMenuItem((166.0f), 150.0f, 32.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_LEFTHANDED") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((128.0f), 150.0f, 64.0f, 63.5f,  1,39,aMenuItemsRectangle[MENU_CHECKBOX_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_CHECKBOX_CHECK_ITEM]);

        pScreen.SetTexture(31);
        // Back on options maps to id 21, the back button, rather than to accept (20).
        pScreen.SetBackButtonID(21);




        // pause screen
        pMenu.AddMenuScreen((SlyRender.Width *0.5f), SlyRender.Height*0.45f, 512.0f, 410.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        pScreen = pMenu.GetMenuScreen(6);

        pScreen.AddMenuItem((256.0f), 345.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_PAUSE_TITLE") ,null);
        pScreen.AddMenuItem((256.0f), 300.0f, 256.0f, 64.0f,  0,40,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_PAUSE_RESUME") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 246.0f, 256.0f, 64.0f,  0,41,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_PAUSE_OPTIONS") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 192.0f, 256.0f, 64.0f,  0,42,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_PAUSE_SAVEGAME") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 138.0f, 256.0f, 64.0f,  0,43,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_PAUSE_LOADGAME") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 84.0f, 256.0f, 64.0f,  0,44,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_PAUSE_QUIT") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        // 256 * 1.725 = 441.6, which puts the achievements button to the right of the 256-wide
        // button column inside the 512-wide frame.
        pScreen.AddMenuItem((256.0f*1.7250f), 205.0f, 64.0f, 64.0f, 0,45,aMenuItemsRectangle[MENU_ACHIEVEMENT_UNLOCKED],"",aMenuItemsRectangle[MENU_ACHIEVEMENT_SELECTUL]);


        pScreen.SetTexture(31);
        // Id 40 (resume) is also used by the ninja menu, so both screens trigger the same action.
        pScreen.SetBackButtonID(40);


        // credits screen
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, 400.0f, 384.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        pScreen = pMenu.GetMenuScreen(7);


        pScreen.AddMenuItem((200.0f), 306.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_CREDITS_TITLE"),null);
        // The credit lines are plain labels with id 50, spaced 20 units within a block and 33
        // units between blocks.
        pScreen.AddMenuItem((200.0f), 268.0f, 215.0f, 64.0f,  3,50,null,"Programming & Design",null );
        pScreen.AddMenuItem((200.0f), 248.0f, 215.0f, 64.0f,  3,50,null,"Alex Carter",null );

        pScreen.AddMenuItem((200.0f), 215.0f, 215.0f, 64.0f,  3,50,null,"Art & Visual FX",null );
        pScreen.AddMenuItem((200.0f), 195.0f, 215.0f, 64.0f,  3,50,null,"Jamie Rowan",null );

        pScreen.AddMenuItem((200.0f), 162.0f, 215.0f, 64.0f,  3,50,null,"Music & Sound FX",null );
        pScreen.AddMenuItem((200.0f), 142.0f, 215.0f, 64.0f,  3,50,null,"Sam Ellis",null );
        pScreen.AddMenuItem((200.0f), 109.0f, 215.0f, 64.0f,  3,50,null,"Copyright (c) 2014",null );


        pScreen.AddMenuItem((200.0f), 65.0f, 128.0f, 50.0f, 0,60,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_HELP_BACK") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);


        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(60);

        // help screen
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.45f, 700.0f, 448.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Screens 8 to 11 are the help pages, chained by id pairs: 71/70, 73/72, 75/74 and 77/76
        // (next/back). Each page's back id is also its back-key id.
        pScreen = pMenu.GetMenuScreen(8);


        pScreen.AddMenuItem((350.0f), 400.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_HELP_TITLE"),null);

        pScreen.AddMenuItem((80.0f), 352.0f, 215.0f, 64.0f,  3,50,null,  Localization.FindInLocalization("MENU_HELP_PAGE1"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        // Drawn at the same spot as the page 1 text, so the two overlap whenever both are visible.
        pScreen.AddMenuItem((80.0f), 352.0f, 215.0f, 64.0f,  3,50,null,  Localization.FindInLocalization("MENU_HELP_PAGE2"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((560.0f), 50.0f, 128.0f, 50.0f, 0,71,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_HELP_NEXT") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((140.0f), 50.0f, 128.0f, 50.0f,  0,70,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_HELP_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(70);


        // 2nd page of tutorial

        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.45f, 700.0f, 448.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        pScreen = pMenu.GetMenuScreen(9);

        pScreen.AddMenuItem((350.0f), 400.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_HELP_TITLE"),null);


        // Each help row is a 48 by 48 image with its text 40 units to the right and 10 units
        // higher. Rows step down by 72.
        pScreen.AddMenuItem((100.0f), 328.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE1],"",null);
        pScreen.AddMenuItem((140.0f), 338.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_ANTIBODY"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((100.0f), 256.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE2],"",null);
        pScreen.AddMenuItem((140.0f), 266.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_VITAMIN"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((100.0f), 184.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE3],"",null);
        pScreen.AddMenuItem((140.0f), 194.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_DNA"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        // This page shows IMAGE1, 2, 3 and 5. IMAGE4 appears on the next page.
        pScreen.AddMenuItem((100.0f), 112.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE5],"",null);
        pScreen.AddMenuItem((140.0f), 122.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_RNA"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((560.0f), 50.0f, 128.0f, 50.0f, 0,73,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_HELP_NEXT") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((140.0f), 50.0f, 128.0f, 50.0f,  0,72,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_HELP_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(72);

        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.45f, 700.0f, 448.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        pScreen = pMenu.GetMenuScreen(10);

        pScreen.AddMenuItem((350.0f), 400.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_HELP_TITLE"),null);


        pScreen.AddMenuItem((100.0f), 328.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE11],"",null);
        pScreen.AddMenuItem((140.0f), 338.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_NANO"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((100.0f), 256.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE4],"",null);
        pScreen.AddMenuItem((140.0f), 266.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_VIRUSES"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((100.0f), 184.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE6],"",null);
        pScreen.AddMenuItem((140.0f), 194.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_SWALLOWER"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((100.0f), 112.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE7],"",null);
        pScreen.AddMenuItem((140.0f), 122.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_SHOCKER"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);


        pScreen.AddMenuItem((560.0f), 50.0f, 128.0f, 50.0f, 0,75,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_HELP_NEXT") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((140.0f), 50.0f, 128.0f, 50.0f,  0,74,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_HELP_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(74);

        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.45f, 700.0f, 448.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        pScreen = pMenu.GetMenuScreen(11);

        pScreen.AddMenuItem((350.0f), 400.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_HELP_TITLE"),null);


        pScreen.AddMenuItem((100.0f), 328.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE8],"",null);
        pScreen.AddMenuItem((140.0f), 338.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_MUTATOR"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((100.0f), 256.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE9],"",null);
        pScreen.AddMenuItem((140.0f), 266.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_AIRBUBBLE"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((100.0f), 184.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE10],"",null);
        pScreen.AddMenuItem((140.0f), 194.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_INFECTOR"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);


        // On the last help page, id 77 carries the menu label instead of next.
        pScreen.AddMenuItem((560.0f), 50.0f, 128.0f, 50.0f, 0,77,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_HELP_MENU") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((140.0f), 50.0f, 128.0f, 50.0f, 0,76,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_HELP_BACK") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);


        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(76);

        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, SlyRender.Width, SlyRender.Height, 1, menu_showspeed, menu_maxtransparency,-1,null);
        // Screen 12 is full-display and unframed. Its contents come from pUpgrades, which has to
        // be created here before screens 15 and 20 call it.
        pScreen = pMenu.GetMenuScreen(12);


        // upgrades
        pUpgrades = new BrisabexGameUpgrade();
        pUpgrades.Initialize(pScreen);


        pScreen.SetTexture(31);



        // game over screen
        pMenu.AddMenuScreen((SlyRender.Width *0.5f), SlyRender.Height*0.5f, 512, 384, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        pScreen = pMenu.GetMenuScreen(13);

        pScreen.AddMenuItem((256.0f), 316.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_GAMEOVER_TITLE"),null);

        UIMenuItem pZ;
        // Only one of the two texts is added, and the position differs: x = 256 in demo mode, x =
        // 400 otherwise. Both get the same text size.
        if (SlyRender.pSlyMain.DEMOMODE == true) {
            // demo description
            pScreen.AddMenuItem((256.0f), 260.0f, 215.0f, 64.0f, 3, 50, null, Localization.FindInLocalization("MENU_GAMEOVER_DEMOTIME"), null);
            pZ = pScreen.GetLastMenuItem();
            pZ.SetTextParameters(27.0f, 0.0f, 0);
        } else {
            // render the time of finish
            pScreen.AddMenuItem((400.0f), 260.0f, 215.0f, 64.0f, 3, 50, null, Localization.FindInLocalization("MENU_GAMEOVER_FINISH"), null);
            pZ = pScreen.GetLastMenuItem();
            pZ.SetTextParameters(27.0f, 0.0f, 0);
        }

        // After either branch this fetches the same item again, so attrvalue[1] is set in both
        // modes.
        pZ = pScreen.GetLastMenuItem();
        pZ.RenderAttr.attrvalue[1] = true;


        pScreen.AddMenuItem((256.0f), 192.0f, 256.0f, 64.0f,  0,111,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_PAUSE_LOADGAME") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 138.0f, 256.0f, 64.0f,  0,110,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_QUIT"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM] );

        pScreen.SetTexture(31);

        // controls screen
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, 300.0f, 256.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Screen 14 is controls. Back (31) is also the back-key id, and accept is 32.
        pScreen = pMenu.GetMenuScreen(14);

        pScreen.AddMenuItem((150.0f), 180.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_CONTROLS_TITLE"),null);
        pScreen.AddMenuItem((180.0f), 140.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_CONTROLS_TEXT"),null);

        pScreen.AddMenuItem((122.0f), 70.0f, 128.0f, 50.0f, 0,31,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_BACK") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((178.0f), 70.0f, 128.0f, 50.0f,  0,32,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_ACCEPT"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);


        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(31);

        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, SlyRender.Width, SlyRender.Height, 1, menu_showspeed, menu_maxtransparency,-1,null);
        pScreen = pMenu.GetMenuScreen(15);

        // Reuses the pUpgrades created for screen 12. Moving that creation below this line would
        // leave pUpgrades null here.
        pUpgrades.InitializeScreen2(pScreen);

        pScreen.SetTexture(31);


        // achievements screen
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, SlyRender.Width, SlyRender.Height, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM_UNSCALE]);
        // Screen 16 lists 20 achievements in 4 rows of 5. Ids run from 140 (ac = 1) to 159 (ac =
        // 20).
        pScreen = pMenu.GetMenuScreen(16);

        // With Height = 480 and both scales at 1, the first row is at y = 360, and columns fall at
        // x = 128, 262, 396, 530 and 664.
        float achievementX = 128.0f*SlyRender.RefScaleWidth;
        float achievementY = SlyRender.Height - 120.0f*SlyRender.RefScaleHeight;
        int iconOffset = 0;
        for (int ac = 1; ac < 21; ac++) {
            // locked icon and unlocked icon share the same spot and id
            pScreen.AddMenuItem(achievementX, achievementY, 70.0f, 70.0f, 0, ac - 1 + 140, aMenuItemsRectangle[MENU_ACHIEVEMENT_LOCKED], "", aMenuItemsRectangle[MENU_ACHIEVEMENT_SELECTL]);
            // With ac = 20, iconOffset is 38, so this reads indexes 71 (normal) and 72 (selected),
            // the last achievement pair before MENU_SCREEN_FACEBOOK.
            pScreen.AddMenuItem(achievementX, achievementY, 70.0f, 70.0f, 0, ac - 1 + 140, aMenuItemsRectangle[MENU_SCREEN_RECYCLE + iconOffset], "", aMenuItemsRectangle[MENU_SCREEN_RECYCLE + iconOffset + 1]);
            achievementX += 134.0f*SlyRender.RefScaleWidth;
            // five achievements per row
            if (ac % 5 == 0) {
                achievementX = 128.0f*SlyRender.RefScaleWidth;
                // The row step uses RefScaleWidth, while the starting y uses RefScaleHeight.
                achievementY -= 76.0f*SlyRender.RefScaleWidth;
            }
            // Steps by 2 because each achievement takes a normal and a selected index.
            iconOffset += 2;
        }

        pScreen.AddMenuItem(SlyRender.Width *0.5f, SlyRender.Height - 60.0f*SlyRender.RefScaleHeight, 215.0f, 64.0f, 3,50,null, Localization.FindInLocalization("MENU_ACHIEVEMENT_TITLE"),null);
        pScreen.AddMenuItem(SlyRender.Width *0.5f, 40.0f*SlyRender.RefScaleHeight, 128.0f, 50.0f, 0,160,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.SetBackButtonID(160);
        pScreen.SetTexture(31);


        // New Achievement
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, SlyRender.Width * 0.749f, SlyRender.Height * 0.501f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM_UNSCALE]);
        // Screen 17 is a popup that scales with the display: its width is 0.749 of the display
        // width.
        pScreen = pMenu.GetMenuScreen(17);

        // Items here are placed relative to the popup. With Width = 800 the popup is 599.2 wide,
        // so x = 599.2 * 0.5 = 299.6 centres these lines.
        pScreen.AddMenuItem((SlyRender.Width * 0.749f*0.5f), (SlyRender.Height*0.5f) -90.0f*SlyRender.RefScaleHeight, 215.0f, 64.0f,  3,50,null,"", null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(27.0f, 0.0f, 0);
        pScreen.AddMenuItem((SlyRender.Width * 0.749f*0.5f), (SlyRender.Height*0.5f) -120.0f*SlyRender.RefScaleHeight, 215.0f, 64.0f,  3,50,null,"", null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(25.0f, 0.0f, 0);
        pScreen.AddMenuItem((SlyRender.Width * 0.749f*0.75f),(SlyRender.Height*0.5f)-160.0f*SlyRender.RefScaleHeight, 128.0f, 64.0f,  3,50,null,"", null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(25.0f, 0.0f, 0);

        // The back button is centred, and the third text item sits at 0.75 of the popup width on
        // the same row.
        pScreen.AddMenuItem((SlyRender.Width * 0.749f*0.5f), (SlyRender.Height*0.5f) -160.0f*SlyRender.RefScaleHeight, 128.0f, 50.0f, 0,161,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_BACK") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(161);


        // ninja menu

        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.45f, 512f, 425f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Screen 18 is the ninja menu. Its ids are 40 resume, 173 store, 171 restart and 172 quit.
        pScreen = pMenu.GetMenuScreen(18);

        pScreen.AddMenuItem((256.0f), 255.0f, 256.0f, 64.0f,  0,40,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_NINJA_RESUME") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 196.5f, 256.0f, 64.0f,  0,173,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_NINJA_STORE") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 134.0f, 256.0f, 64.0f,  0,171,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_NINJA_RESTART") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 77.0f, 256.0f, 64.0f,  0,172,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_PAUSE_QUIT") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        pScreen.AddMenuItem((256.0f), 327.0f, 215.0f, 64.0f,  3,50,null, "",null);


        // This text gets its own UI text object in the game font, with a fixed x of 0.045 and the
        // item's own y.
        UIMenuItem pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,0.045f, pM.Position[1] ,42.0f,64.0f,VectorMath.CWhite, 0, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f); pM.RenderAttr.attrvalue[1] = true;
// virus icon
        pScreen.AddMenuItem((332.0f), 327.0f, 64.0f, 64.0f,4,51,aMenuItemsRectangle[MENU_HELP_IMAGE9],"",null);

        // This reuses the shared IMAGE9 rectangle slot but replaces it with a rectangle cut from
        // texture 40, rotated 225 degrees about z.
        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_HIGHSCORE],BrisabexGameManager.TexResX,BrisabexGameManager.TexResY);
        pM.SetCustomTexture(40);
        pM.RotationXYZ[2] = 225.0f; pM.RenderAttr.attrvalue[1] = true;


// currency icon
        pScreen.AddMenuItem((125.0f), 357.0f, 32.0f, 32.0f, 4,51,aMenuItemsRectangle[MENU_SCREEN_CURENCY],"",null);

        // Builds a separate render rectangle from the same UV as the shared currency entry, on
        // texture 31 with the same 512 by 1024 sheet size.
        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(aMenuItemsUV[MENU_SCREEN_CURENCY],512.0f, 1024.0f); pM.SetCustomTexture(31);
        pM.RenderAttr.attrvalue[1] = true;

        pScreen.AddMenuItem((140.0f), 360.0f, 215.0f, 64.0f,  3,50,null, "",null);


        pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,pM.Position[0] ,pM.Position[1] ,23.0f,30.0f,VectorMath.CWhite, 1, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        // The number set at build time. It stays until something sets new text.
        pM.pText.SetText(88888);
        pM.RenderAttr.attrvalue[1] = true;


// currency icon
        pScreen.AddMenuItem((215.0f), 255.0f, 32.0f, 32.0f,4,51,aMenuItemsRectangle[MENU_SCREEN_CURENCY],"",null);



        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(aMenuItemsUV[MENU_SCREEN_CURENCY],512.0f, 1024.0f); pM.SetCustomTexture(31);
        pM.RenderAttr.attrvalue[1] = true;

        pScreen.AddMenuItem((230.0f), 258.0f, 215.0f, 64.0f,  3,50,null, "",null);

        pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,pM.Position[0] ,pM.Position[1] ,23.0f,30.0f,VectorMath.CWhite, 1, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        pM.pText.SetText(888);
        pM.RenderAttr.attrvalue[1] = true;


        pScreen.SetTexture(31);

        // store screen
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.45f, 512.0f, 425f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Screen 19 is the store. There are four rows at y = 315, 248, 183 and 112, with buy ids
        // 180 to 183 and back id 184.
        pScreen = pMenu.GetMenuScreen(19);

        pScreen.AddMenuItem((256.0f), 55.0f, 130.0f, 64.0f,  0,184,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_BACK") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        pScreen.AddMenuItem((125.0f), 357.0f, 32.0f, 32.0f, 4,51,aMenuItemsRectangle[MENU_SCREEN_CURENCY],"",null);

        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(aMenuItemsUV[MENU_SCREEN_CURENCY],512.0f, 1024.0f); pM.SetCustomTexture(31);

        pScreen.AddMenuItem((140.0f), 360.0f, 215.0f, 64.0f,  3,50,null, "",null);

        pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,pM.Position[0] ,pM.Position[1] ,23.0f,30.0f,VectorMath.CWhite, 1, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        pM.pText.SetText(88888);



        pScreen.AddMenuItem((140.0f), 315.0f, 215.0f, 64.0f,  3,50,null, "",null);

        pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,pM.Position[0] ,pM.Position[1] ,23.0f,30.0f,VectorMath.CWhite, 1, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        pM.pText.SetText(0);



// virus icon
        pScreen.AddMenuItem((180.0f), 315.0f, 64.0f,64.0f, 4, 51, aMenuItemsRectangle[MENU_HELP_IMAGE9], "", null);

        // IconUV[0] to IconUV[3] go to rows one to four in order. They are cut against TexResX and
        // TexResY on texture 40.
        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(IconUV[0],BrisabexGameManager.TexResX, BrisabexGameManager.TexResY); pM.SetCustomTexture(40);

        pScreen.AddMenuItem((205.0f), 315.0f, 15.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_NINJA_STORE1") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        // The buy button has no label of its own. The currency icon and the number drawn over it
        // give its content.
        pScreen.AddMenuItem((360.0f), 315.5f, 130.0f, 64.0f,  0,180,aMenuItemsRectangle[MENU_BUTTON_ITEM], "",aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

// currency icon
        pScreen.AddMenuItem((336.0f), 315.0f, 32.0f, 32.0f, 4,51,aMenuItemsRectangle[MENU_SCREEN_CURENCY],"",null);

        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(aMenuItemsUV[MENU_SCREEN_CURENCY],512.0f, 1024.0f); pM.SetCustomTexture(31);
        pScreen.AddMenuItem((355.0f), 315.0f, 215.0f, 64.0f,  3,50,null, "",null);


        pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,pM.Position[0] ,pM.Position[1] ,23.0f,30.0f,VectorMath.CWhite, 1, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        // The price shown beside the first row. The other rows show 500, 300 and 1000.
        pM.pText.SetText(2000);

        //// second icon

        pScreen.AddMenuItem((140.0f), 248.0f, 215.0f, 64.0f,  3,50,null, "",null);

        pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,pM.Position[0] ,pM.Position[1] ,23.0f,30.0f,VectorMath.CWhite, 1, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        pM.pText.SetText(0);


// virus icon
        pScreen.AddMenuItem((180.0f), 248.0f, 64.0f,64.0f, 4, 51, aMenuItemsRectangle[MENU_HELP_IMAGE9], "", null);

        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(IconUV[1],BrisabexGameManager.TexResX, BrisabexGameManager.TexResY); pM.SetCustomTexture(40);

        pScreen.AddMenuItem((205.0f), 248.0f, 15.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_NINJA_STORE2") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((360.0f), 248.0f, 130.0f, 64.0f,  0,181,aMenuItemsRectangle[MENU_BUTTON_ITEM], "",aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);


// currency icon
        pScreen.AddMenuItem((336.0f), 248.0f, 32.0f, 32.0f, 4,51,aMenuItemsRectangle[MENU_SCREEN_CURENCY],"",null);

        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(aMenuItemsUV[MENU_SCREEN_CURENCY],512.0f, 1024.0f); pM.SetCustomTexture(31);
        pScreen.AddMenuItem((355.0f), 248.0f, 215.0f, 64.0f,  3,50,null, "",null);


        pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,pM.Position[0] ,pM.Position[1] ,23.0f,30.0f,VectorMath.CWhite, 1, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        pM.pText.SetText(500);


        //// 3rd icon

        pScreen.AddMenuItem((140.0f), 183.0f, 215.0f, 64.0f,  3,50,null, "",null);

        pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,pM.Position[0] ,pM.Position[1] ,23.0f,30.0f,VectorMath.CWhite, 1, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        pM.pText.SetText(0);



        // virus icon
        pScreen.AddMenuItem((180.0f), 183.0f, 64.0f,64.0f, 4, 51, aMenuItemsRectangle[MENU_HELP_IMAGE9], "", null);

        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(IconUV[2],BrisabexGameManager.TexResX, BrisabexGameManager.TexResY); pM.SetCustomTexture(40);

        pScreen.AddMenuItem((205.0f), 183.0f, 15.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_NINJA_STORE3") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((360.0f), 183.0f, 130.0f, 64.0f,  0,182,aMenuItemsRectangle[MENU_BUTTON_ITEM], "",aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);


        // currency icon
        pScreen.AddMenuItem((336.0f), 183.0f, 32.0f, 32.0f, 4,51,aMenuItemsRectangle[MENU_SCREEN_CURENCY],"",null);

        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(aMenuItemsUV[MENU_SCREEN_CURENCY],512.0f, 1024.0f); pM.SetCustomTexture(31);
        pScreen.AddMenuItem((355.0f), 183.0f, 215.0f, 64.0f,  3,50,null, "",null);


        pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,pM.Position[0] ,pM.Position[1] ,23.0f,30.0f,VectorMath.CWhite, 1, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        pM.pText.SetText(300);


        //// 4th  icon

        pScreen.AddMenuItem((140.0f), 112.0f, 215.0f, 64.0f,  3,50,null, "",null);

        pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,pM.Position[0] ,pM.Position[1] ,23.0f,30.0f,VectorMath.CWhite, 1, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        pM.pText.SetText(0);


        // virus icon
        pScreen.AddMenuItem((180.0f), 112.0f, 64.0f,64.0f, 4, 51, aMenuItemsRectangle[MENU_HELP_IMAGE9], "", null);

        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(IconUV[3],BrisabexGameManager.TexResX, BrisabexGameManager.TexResY); pM.SetCustomTexture(40);

        pScreen.AddMenuItem((205.0f), 112.0f, 15.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_NINJA_STORE4") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((360.0f), 112.0f, 130.0f, 64.0f,  0,183,aMenuItemsRectangle[MENU_BUTTON_ITEM], "",aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);


        // currency icon
        pScreen.AddMenuItem((336.0f), 112.0f, 32.0f, 32.0f, 4,51,aMenuItemsRectangle[MENU_SCREEN_CURENCY],"",null);

        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(aMenuItemsUV[MENU_SCREEN_CURENCY],512.0f, 1024.0f); pM.SetCustomTexture(31);
        pScreen.AddMenuItem((355.0f), 112.0f, 215.0f, 64.0f,  3,50,null, "",null);


        pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,pM.Position[0] ,pM.Position[1] ,23.0f,30.0f,VectorMath.CWhite, 1, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        pM.pText.SetText(1000);




        pScreen.SetTexture(31);

        // upgrade screen
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, SlyRender.Width, SlyRender.Height, 1, menu_showspeed, menu_maxtransparency,-1,null);
        pScreen = pMenu.GetMenuScreen(20);

        // Screen 20 is the last one pUpgrades fills, after screens 12 and 15.
        pUpgrades.InitializeScreen3(pScreen);

        pScreen.SetTexture(31);


        // minigames menu
        pMenu.AddMenuScreen(160.0f*SlyRender.RefScaleWidth, 262.0f*SlyRender.RefScaleHeight, 300, 384, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        pScreen = pMenu.GetMenuScreen(21);


        pScreen.AddMenuItem((150.0f), 316.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_MINIGAMES_TITLE") ,null);
        pScreen.AddMenuItem((150.0f), 242.0f, 214.9f, 64.0f, 0,190,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_MINIGAMES_VIRUSSLICE"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 188.0f, 214.9f, 64.0f, 0,191,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_MINIGAMES_VIRUSCOINS"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 80.0f, 214.9f, 64.0f, 0,192,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_DIFF_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);


        pScreen.SetTexture(31);
        // Minigame ids are 190 and 191, and 192 is back. The back item reuses the difficulty back
        // label.
        pScreen.SetBackButtonID(192);


        /// RESOLUTION MENU ///
        pMenu.AddMenuScreen((SlyRender.Width *0.5f), SlyRender.Height*0.5f, 300, 450, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        pScreen = pMenu.GetMenuScreen(22);

        pScreen.AddMenuItem((150.0f), 400.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_RESOLUTION_TITLE") ,null);
        pScreen.AddMenuItem((150.0f), 45.0f, 128.0f, 50.0f, 0,257,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_DIFF_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        // Ids 250 to 256 match aResolution[0] to [6], stepping down 40 units from y = 345.
        pScreen.AddMenuItem((150.0f), 345.0f, 180.9f, 48.0f, 0,250,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[0] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 305.0f, 180.9f, 48.0f, 0,251,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[1] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 265.0f, 180.9f, 48.0f, 0,252,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[2] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 225.0f, 180.9f, 48.0f, 0,253,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[3] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 185.0f, 180.9f, 48.0f, 0,254,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[4] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 145.0f, 180.9f, 48.0f, 0,255,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[5] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 105.0f, 180.9f, 48.0f, 0,256,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[6] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);



        pScreen.SetTexture(31);
        // Id 257 is both the on-screen back button and the back-key target.
        pScreen.SetBackButtonID(257);

        // Created only after all 23 screens exist.
        pHint = new BrisabexGameHint();
        pHint.Initialize();

        pProfile = new BrisabexGameProfile();
        pProfile.Initialize();

        // Runs last, after pProfile is initialized and screen 2 with its profile slots 120 to 129
        // has been built.
        ReadUserProfiles();

        return;

    }

}
