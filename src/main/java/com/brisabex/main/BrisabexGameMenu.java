/*
 * Runs the game's whole menu layer: it builds every screen and item once, refreshes their text
 * when the language changes, loads and saves each profile's settings line, and turns the item ID
 * the menu reports each frame into game actions. MenuIntialize must run first, because it fills
 * the statics pMenu, aMenuItemsRectangle, aMsgBoxText, pUpgrades, pHint and pProfile that the
 * other methods read. MenuUpdate is the per-frame hub. An open message box is handled first and
 * blocks the menu; otherwise the active menu's result picks a switch case, and when no menu is up
 * the back key opens a pause screen. Screens are addressed by MENUSCREEN_* index, and items either
 * by position (GetMenuItem) or by numeric ID (GetMenuItemByID), so the add order in MenuIntialize
 * and the IDs in the switch must stay in step. MenuRender follows the same test, returning 1 only
 * when no menu is active so the game draws itself.
 */
package com.brisabex.main;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_core.soundmanager.SoundManager;
import com.brisabex.main.slyngine_engine.filesystem.FileSystem;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.render.SlyView;
import com.brisabex.main.slyngine_engine.userinterface.UIAchievement;
import com.brisabex.main.slyngine_engine.userinterface.UIManager;
import com.brisabex.main.slyngine_engine.userinterface.UIMenu;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuScreen;

public class BrisabexGameMenu {

	/**
	 * Indexes of the screens in pMenu. Each value is the position at which MenuIntialize adds that
	 * screen with AddMenuScreen, counting from 0: the intro is added first and the resolution list
	 * (22) last. GetMenuScreen and ChangeMenuScreen both take these indexes.
	 */
	public static final int MENUSCREEN_INTRO = 0;
	public static final int MENUSCREEN_LANGUAGE = 1;
	public static final int MENUSCREEN_SAVEPROFILE = 2;
	public static final int MENUSCREEN_MAINMENU = 3;
	public static final int MENUSCREEN_NEWGAME = 4;
	public static final int MENUSCREEN_OPTIONS = 5;
	public static final int MENUSCREEN_PAUSEMENU = 6;
	public static final int MENUSCREEN_CREDITS = 7;
	public static final int MENUSCREEN_HELP_PAGE1 = 8;
	public static final int MENUSCREEN_HELP_PAGE2 = 9;
	public static final int MENUSCREEN_HELP_PAGE3 = 10;
	public static final int MENUSCREEN_HELP_PAGE4 = 11;
	public static final int MENUSCREEN_UPGRADES = 12;
	public static final int MENUSCREEN_GAMEOVER = 13;
	public static final int MENUSCREEN_OPTIONSCONTROLS = 14;
	public static final int MENUSCREEN_SUB_UPGRADES = 15;
	public static final int MENUSCREEN_ACHIEVEMENT = 16;
	public static final int MENUSCREEN_SUBACHIEVEMENT = 17;
	public static final int MENUSCREEN_VIRUSSLICEPAUSE = 18;
	public static final int MENUSCREEN_VIRUSSLICESTORE = 19;
	public static final int MENUSCREEN_UPGRADEHELP = 20;
	public static final int MENUSCREEN_MINIGAMES = 21;
	public static final int MENUSCREEN_RESOLUTION = 22;
	
	/**
	 * The single menu, created in MenuIntialize and held in a static. MenuUpdate and MenuRender
	 * test it for null before use; most other methods assume setup has already run.
	 */
	public static UIMenu pMenu;
	public static final float MENUFONTSIZE = 22;
	/**
	 * Item IDs for the main menu. An item's ID is the number passed to AddMenuItem and the number
	 * MenuUpdate switches on. The switch uses the literal values, so MENU_NEWGAME (1) is case 1
	 * and MENU_CONTINUE (6) is case 6. MENU_EXIT (5) is the back-button ID given to the main menu
	 * with SetBackButtonID(5).
	 */
	public static final int MENU_INTRO = 0;
	public static final int MENU_NEWGAME = 1;
	public static final int MENU_OPTIONS = 2;
	public static final int MENU_HELP = 3;
	public static final int MENU_CREDITS = 4;
	public static final int MENU_EXIT = 5;
	public static final int MENU_CONTINUE = 6;
	public static final int MENU_ACHIEVEMENTS = 7;
	public static final int MENU_BONUS = 8;
	public static final int MENU_FACEBOOK = 9;
	
	/**
	 * IDs for the virus-slice pause screen: 171 restarts the minigame, 172 quits it and 173 opens
	 * its store. The resume button on that screen is built with ID 40, the normal pause Resume, so
	 * case 40 handles it; case 170 is also present in the switch.
	 */
	public static final int MENU_NINJA_RESUME = 170;
	public static final int MENU_NINJA_RESTART = 171;
	public static final int MENU_NINJA_QUIT = 172;
	public static final int MENU_NINJA_STORE = 173;
	
	/**
	 * IDs of the four store buy buttons and the store's back button. MenuUpdate passes 180 to 183
	 * to Purchase as slots 0 to 3, so slot = id - 180.
	 */
	public static final int MENU_NINJA_STORE1 = 180;
	public static final int MENU_NINJA_STORE2 = 181;
	public static final int MENU_NINJA_STORE3 = 182;
	public static final int MENU_NINJA_STORE4 = 183;
	public static final int MENU_NINJA_STORE_BACK= 184;
	
	/**
	 * Profile slot buttons 120 to 124 and, below, their trash icons 125 to 129. Slot n uses button
	 * 120 + n and trash icon 125 + n. ReadUserProfiles, OnLanguageChangeProfiles and MenuUpdate's
	 * switch all rely on that spacing of five.
	 */
	public static final int MENU_SAVE_FILE1 = 120;
	public static final int MENU_SAVE_FILE2 = 121;
	public static final int MENU_SAVE_FILE3 = 122;
	public static final int MENU_SAVE_FILE4 = 123;
	public static final int MENU_SAVE_FILE5 = 124;
	
	public static final int MENU_SAVE_DEL_FILE1 = 125;
	public static final int MENU_SAVE_DEL_FILE2 = 126;
	public static final int MENU_SAVE_DEL_FILE3 = 127;
	public static final int MENU_SAVE_DEL_FILE4 = 128;
	public static final int MENU_SAVE_DEL_FILE5 = 129;
	
	/**
	 * Language button IDs. LanguageSet stores the chosen ID in Localization.MenuIDX.
	 * OnLanguageChange maps 130 to 134 onto the flag icons MENU_FLAG1 to MENU_FLAG5, and 135 onto
	 * MENU_FLAG6.
	 */
	public static final int MENU_LANGUAGE1 = 130;
	public static final int MENU_LANGUAGE2 = 131;
	public static final int MENU_LANGUAGE3 = 132;
	public static final int MENU_LANGUAGE4 = 133;
	public static final int MENU_LANGUAGE5 = 134;
	public static final int MENU_LANGUAGE6 = 135;
	
	
	
	
	
	/**
	 * Achievement tile IDs 140 to 159, one per tile in layout order; tile k (0 to 19) gets ID 140
	 * + k in MenuIntialize's loop. 160 is the list's back button and 161 the detail dialog's back
	 * button.
	 */
	public static final int MENU_ACH_00 = 140;
	public static final int MENU_ACH_01 = 141;
	public static final int MENU_ACH_02 = 142;
	public static final int MENU_ACH_03 = 143;
	public static final int MENU_ACH_04 = 144;
	public static final int MENU_ACH_05 = 145;
	public static final int MENU_ACH_06 = 146;
	public static final int MENU_ACH_07 = 147;
	public static final int MENU_ACH_08 = 148;
	public static final int MENU_ACH_09 = 149;
	
	public static final int MENU_ACH_10 = 150;
	public static final int MENU_ACH_11 = 151;
	public static final int MENU_ACH_12 = 152;
	public static final int MENU_ACH_13 = 153;
	public static final int MENU_ACH_14 = 154;
	public static final int MENU_ACH_15 = 155;
	public static final int MENU_ACH_16 = 156;
	public static final int MENU_ACH_17 = 157;
	public static final int MENU_ACH_18 = 158;
	public static final int MENU_ACH_19 = 159;
	public static final int MENU_ACH_BACK = 160;
	public static final int MENU_ACH_CLOSE = 161;
	
	
	/**
	 * Game-over buttons: 111 reloads the last save and makes the game easier, and 110 returns to
	 * the main menu through MenuGameOverQuit.
	 */
	public static final int MENU_GAMEOVER_QUIT = 110;
	public static final int MENU_GAMEOVER_LOADGAME = 111;
	
	/**
	 * Difficulty buttons 10, 11 and 12 set GameDifficulty to 65, 125 and 250; 13 returns to the
	 * main menu.
	 */
	public static final int MENU_NEWGAME_BACK = 13;
	public static final int MENU_NEWGAME_EASY = 10;
	public static final int MENU_NEWGAME_NORMAL = 11;
	public static final int MENU_NEWGAME_HARD = 12;
	
	/**
	 * Controls editor: 29 opens it from options, 31 cancels and restores the old stick position,
	 * 32 accepts the new one.
	 */
	public static final int MENU_OPTIONS_CONTROLS = 29;
	public static final int MENU_OPTIONS_CONTROLS_BACK = 31;
	public static final int MENU_OPTIONS_CONTROLS_OK = 32;
	
	/**
	 * Options IDs. The checkbox and slider IDs (22 to 28 and 39) are how MenuOptionsUserSettings,
	 * case 20 and case 21 find the item that holds each setting. 33, 34 and 35 are the tab icons
	 * that show one group of options and hide the rest.
	 */
	public static final int MENU_OPTIONS_ACCEPT = 20;
	public static final int MENU_OPTIONS_BACK = 21;
	public static final int MENU_OPTIONS_SCREENSHOTS = 22;
	public static final int MENU_OPTIONS_VIBRATION = 23;
	public static final int MENU_OPTIONS_SOUNDVOLUME = 24;
	public static final int MENU_OPTIONS_MUSICVOLUME = 25;
	public static final int MENU_OPTIONS_TUTORIALS = 26;
	public static final int MENU_OPTIONS_HIGHDETAIL = 27;
	public static final int MENU_OPTIONS_SAVEBATTERY = 28;
	public static final int MENU_OPTIONS_LANGUAGE = 30;
	public static final int MENU_OPTIONS_AUDIO = 33;
	public static final int MENU_OPTIONS_SYSTEM = 34;
	public static final int MENU_OPTIONS_GAMEPLAY = 35;
	public static final int MENU_OPTIONS_RESOLUTION = 36;
	public static final int MENU_OPTIONS_RESOLUTION_T1 = 37;
	public static final int MENU_OPTIONS_RESOLUTION_T2 = 38;
	public static final int MENU_OPTIONS_LEFTHANDED = 39;
	/**
	 * Resolution buttons 250 to 256. ResolutionSet receives id - 250 as the index into aResolution
	 * and aResolutionI; 257 goes back to the options screen.
	 */
	public static final int MENU_RESOLUTION_400x240 = 250;
	public static final int MENU_RESOLUTION_640x384 = 251;
	public static final int MENU_RESOLUTION_800x480 = 252;
	public static final int MENU_RESOLUTION_960x540 = 253;
	public static final int MENU_RESOLUTION_1280x720 = 254;
	public static final int MENU_RESOLUTION_1600x900 = 255;
	public static final int MENU_RESOLUTION_1920x1080 = 256;
	public static final int MENU_RESOLUTION_BACK = 257;
	
	
	
	/**
	 * Help page buttons. BACK on page 1 (70) goes to the main menu and on later pages steps back
	 * one page. NEXT goes to the following page, and 77 on the last page returns to the main menu.
	 */
	public static final int MENU_HELP_PAGE1_BACK = 70;
	public static final int MENU_HELP_PAGE1_NEXT = 71;
	public static final int MENU_HELP_PAGE2_BACK = 72;
	public static final int MENU_HELP_PAGE2_NEXT = 73;
	public static final int MENU_HELP_PAGE3_BACK = 74;
	public static final int MENU_HELP_PAGE3_NEXT = 75;
	public static final int MENU_HELP_PAGE4_BACK = 76;
	public static final int MENU_HELP_PAGE4_NEXT = 77;
	
	public static final int MENU_CREDITS_BACK= 60;
	
	
	// Menus Dialogos.
	public static final int MENU_PAUSE_RESUME = 40;
	/**
	 * Pause menu IDs. The pause screen's back-button ID is 40, Resume's own ID. Options (41) and
	 * achievements (45) set GamePlayActive to 2, so the screens they open return to the pause
	 * menu.
	 */
	public static final int MENU_PAUSE_OPTIONS = 41;
	public static final int MENU_PAUSE_SAVEGAME = 42;
	public static final int MENU_PAUSE_LOADGAME = 43;
	public static final int MENU_PAUSE_QUIT = 44;
	public static final int MENU_PAUSE_ACHIEVEMENTS = 45;
	public static final int MENU_PAUSE_STORE = 46;
	/**
	 * Minigame buttons. 190 starts virus slice and 191 virus coins once the player status has them
	 * unlocked; until then a notice box is shown. 192 goes back.
	 */
	public static final int MENU_MINIGAMES_VIRUSSLICE = 190;
	public static final int MENU_MINIGAMES_VIRUSCOINS = 191;
	public static final int MENU_MINIGAMES_BACK = 192;
	
	
	
	// Menu Upgrades.
	public static BrisabexGameUpgrade pUpgrades;
	/**
	 * Profiles, created in MenuIntialize after all screens exist; ReadUserProfiles then fills the
	 * slot labels from it. aProfileName[n] is slot n's name, and UserProfileSelect treats a name
	 * equal to the slot's own number as an unused slot.
	 */
	public static BrisabexGameProfile pProfile;
	/**
	 * IDs given to display-only items: 50 for text labels, 51 for images, and 52 for the user icon
	 * and name on the main menu. Many items share each of these IDs, so the code here reaches them
	 * by position instead. 52 is also the case in MenuUpdate that opens the profile screen.
	 */
	public static final int MENU_IMAGE_ITEM = 51;
	public static final int MENU_IMAGE_USER = 52;
	public static final int MENU_TEXT_ITEM = 50;
	public static final int MENU_TITLE_TEXT = 100;
	public static final int MENU_HUDDESC_CONTINUE = 200;
	
	/**
	 * Upgrade screen button IDs. Those screens are built by BrisabexGameUpgrade, and none of these
	 * values is a case in MenuUpdate's switch.
	 */
	public static final int MENU_UPGRADE_CONFIRM = 85;
	public static final int MENU_UPGRADE_CLOSE = 86;
	public static final int MENU_UPGRADE_CONFIGURE = 87;
	public static final int MENU_UPGRADE_CONFIRM2 = 88;
	public static final int MENU_UPGRADE_CLOSE2 = 89;
	
	public static final int MENU_UPGRADE_PLUS1 = 90;
	public static final int MENU_UPGRADE_MINUS1 = 91;
	public static final int MENU_UPGRADE_PLUS2 = 92;
	public static final int MENU_UPGRADE_MINUS2 = 93;
	public static final int MENU_UPGRADE_PLUS3 = 94;
	public static final int MENU_UPGRADE_MINUS3 = 95;
	public static final int MENU_UPGRADE_LEGEND = 96;
	public static final int MENU_UPGRADE_CLOSE3 = 97;
	
	/**
	 * Message box IDs. Each is both the row of aMsgBoxText holding that box's texts and the msgID
	 * passed as the last ShowMsgBox argument, which MenuUpdate switches on when a button is
	 * pressed. MSGBOX_LAST (7) equals the row count used when aMsgBoxText is allocated.
	 */
	public static final int MSGBOX_NEWGAME = 0;
	public static final int MSGBOX_EXITGAME = 1;
	public static final int MSGBOX_PAUSE_LOADGAME = 2;
	public static final int MSGBOX_QUITGAME = 3;
	public static final int MSGBOX_DELETEPROFILE = 4;
	public static final int MSGBOX_MINIGAMES_SLICE = 5;
	public static final int MSGBOX_MINIGAMES_COINS = 6;
	public static final int MSGBOX_LAST = 7;
	// Menu related
	public static String[][] aMsgBoxText;
	
	
	
	// Menu indexado con los objetos del UI.
	public static int MENU_SCREEN_ITEM =0;
	/**
	 * From MENU_SCREEN_ITEM on, these are indexes into aMenuItemsUV and aMenuItemsRectangle, not
	 * item IDs. Index 0 is a 256 x 256 cell that most AddMenuScreen calls take as the background;
	 * index 1 is the 256 x 64 button cell. The numbers overlap the item-ID constants above
	 * (MENU_ACHIEVEMENT_SELECTL and MENU_OPTIONS_CONTROLS are both 29), but the two sets index
	 * different things.
	 */
	public static int MENU_BUTTON_ITEM =1;
	public static int MENU_CHECKBOX_ITEM =2;
	public static int MENU_CHECKBOX_CHECK_ITEM =3;
	public static int MENU_SLIDER_ITEM =4;
	public static int MENU_SLIDER_BUTTON_ITEM =5;
	
	public static int MENU_HELP_IMAGE1 = 6;
	public static int MENU_HELP_IMAGE2= 7;
	public static int MENU_HELP_IMAGE3= 8;
	public static int MENU_HELP_IMAGE4= 9;
	public static int MENU_HELP_IMAGE5= 10;
	
	public static int MENU_BUTTON_PRESS_ITEM = 11;
	public static int MENU_BUTTON_KEYITEM = 12;
	public static int MENU_BUTTON_KEYSELECTITEM = 13;
	public static int MENU_TEXTBOX =  14;
	public static int MENU_HELP_IMAGE6 = 15;
	public static int MENU_HELP_IMAGE7= 16;
	public static int MENU_HELP_IMAGE8= 17;
	public static int MENU_HELP_IMAGE9= 18;
	public static int MENU_HELP_IMAGE10= 19;
	public static int MENU_HELP_IMAGE11= 20;
	public static int MENU_HELP_IMAGEEMPTY = 21;
	
	public static int MENU_FLAG1 = 22;
	public static int MENU_FLAG2= 23;
	public static int MENU_FLAG3= 24;
	public static int MENU_FLAG4= 25;
	public static int MENU_FLAG5= 26;
	
	public static int MENU_ACHIEVEMENT_LOCKED= 27;
	public static int MENU_ACHIEVEMENT_UNLOCKED= 28;
	public static int MENU_ACHIEVEMENT_SELECTL= 29;
	public static int MENU_ACHIEVEMENT_SELECTUL= 30;
	/**
	 * Uses the same UV cell as MENU_SCREEN_ITEM (row 31 repeats row 0) but gets its own Rectangle,
	 * whose projectedscale MenuIntialize sets to false. The two achievement screens use it as
	 * their background.
	 */
	public static int MENU_SCREEN_ITEM_UNSCALE= 31;
	
	public static int MENU_SCREEN_CURENCY = 32;
	/**
	 * Achievement icons come in pairs from MENU_SCREEN_RECYCLE (33) to MENU_SCREEN_FACEBOOK_SEL
	 * (74): index 33 + 2k is an icon and the next index its selected version. MenuIntialize's
	 * achievement loop uses 33 to 72. MENU_SCREEN_CURENCY (32), just before them, is the 32 x 32
	 * currency icon.
	 */
	public static int MENU_SCREEN_RECYCLE = 33;
	public static int MENU_SCREEN_RECYCLE_SEL = 34;
	public static int MENU_SCREEN_NANOBOT = 35;
	public static int MENU_SCREEN_NANOBOT_SEL = 36;
	public static int MENU_SCREEN_GALACTIC = 37;
	public static int MENU_SCREEN_GALACTIC_SEL = 38;
	public static int MENU_SCREEN_COMPLETE = 39;
	public static int MENU_SCREEN_COMPLETE_SEL = 40;
	
	public static int MENU_SCREEN_MYSPACE = 41;
	public static int MENU_SCREEN_MYSPACE_SEL = 42;
	public static int MENU_SCREEN_NEED4SPEED = 43;
	public static int MENU_SCREEN_NEED4SPEED_SEL = 44;
	public static int MENU_SCREEN_FORCEFIELD = 45;
	public static int MENU_SCREEN_FORCEFIELD_SEL = 46;
	public static int MENU_SCREEN_BROTHERS = 47;
	public static int MENU_SCREEN_BROTHERS_SEL = 48;
	public static int MENU_SCREEN_KILLER = 49;
	public static int MENU_SCREEN_KILLER_SEL = 50;
	public static int MENU_SCREEN_REGEN = 51;
	public static int MENU_SCREEN_REGEN_SEL = 52;
	public static int MENU_SCREEN_DNAMASTER = 53;
	public static int MENU_SCREEN_DNAMASTER_SEL = 54;
	public static int MENU_SCREEN_SMOOTH = 55;
	public static int MENU_SCREEN_SMOOTH_SEL = 56;
	public static int MENU_SCREEN_RNAMASTER = 57;
	public static int MENU_SCREEN_RNAMASTER_SEL = 58;
	public static int MENU_SCREEN_CANCER = 59;
	public static int MENU_SCREEN_CANDER_SEL = 60;
	public static int MENU_SCREEN_LASTSECOND = 61;
	public static int MENU_SCREEN_LASTSECOND_SEL = 62;
	public static int MENU_SCREEN_IAMBOSS = 63;
	public static int MENU_SCREEN_IAMBOSS_SEL = 64;
	public static int MENU_SCREEN_SMASHER = 65;
	public static int MENU_SCREEN_SMASHER_SEL = 66;
	public static int MENU_SCREEN_MYFAULT = 67;
	public static int MENU_SCREEN_MYFAULT_SEL = 68;
	public static int MENU_SCREEN_COLLECTOR = 69;
	public static int MENU_SCREEN_COLLECTOR_SEL = 70;
	public static int MENU_SCREEN_HARDTIMES = 71;
	public static int MENU_SCREEN_HARDTIMES_SEL = 72;
	public static int MENU_SCREEN_FACEBOOK = 73;
	public static int MENU_SCREEN_FACEBOOK_SEL = 74;
	
	/**
	 * UV rows 75 to 82 are 32 x 32 cells, the only ones besides the currency icon.
	 */
	public static int MENU_SCREEN_UPGRADE_LEG1 = 75;
	public static int MENU_SCREEN_UPGRADE_LEG2 = 76;
	public static int MENU_SCREEN_UPGRADE_LEG3 = 77;
	public static int MENU_SCREEN_UPGRADE_LEG4 = 78;
	public static int MENU_SCREEN_UPGRADE_LEG5 = 79;
	public static int MENU_SCREEN_UPGRADE_LEG6 = 80;
	public static int MENU_SCREEN_UPGRADE_LEG7 = 81;
	public static int MENU_SCREEN_UPGRADE_LEG8 = 82;
	
	public static int MENU_SCREEN_USERICON = 83;
	public static int MENU_SCREEN_TRASHCAN = 84;
	/**
	 * MENU_FLAG6 (85) completes MENU_FLAG1 to MENU_FLAG5 (22 to 26) despite its distance from
	 * them. OnLanguageChange gives it to language ID 135, and the language screen shows it beside
	 * the Slovene button.
	 */
	public static int MENU_FLAG6 = 85;
	public static int MENU_QUESTIONMARK = 86;
	public static int MENU_DNA = 87;
	public static int MENU_MENUTILE_A = 88;
	public static int MENU_MENUTILE_B = 89;
	
	/**
	 * Tab icons on the options screen. MENU_OPTIONS_GAMEPLAYICON (92) is the last row of
	 * aMenuItemsUV, which is why MENU_TEXTURE_ITEMS is derived from it.
	 */
	public static int MENU_OPTIONS_AUDIOICON = 90;
	public static int MENU_OPTIONS_SYSTEMICON = 91;
	public static int MENU_OPTIONS_GAMEPLAYICON = 92;
	/**
	 * This is one past the highest item index, so it equals the row count of aMenuItemsUV (92 + 1
	 * = 93). It sizes the rectangle array and the setup loop: any index added after the gameplay
	 * icon must move this value too, or that index will be out of bounds.
	 */
	public static int MENU_TEXTURE_ITEMS = MENU_OPTIONS_GAMEPLAYICON+1;
	
	
	
	/**
	 * Hint dialog created in MenuIntialize. OnLanguageChange refreshes its text and case 200 shows
	 * the gameplay hint through it.
	 */
	public static BrisabexGameHint pHint;
	
	/**
	 * One Rectangle per row of aMenuItemsUV, built in MenuIntialize. OnLanguageChange assigns
	 * these objects directly to an item's pRenderRect and pCustomRect, so one Rectangle can end up
	 * held by several items.
	 */
	public static Rectangle[] aMenuItemsRectangle;

	/**
	 * Texture cells, one row per index from MENU_SCREEN_ITEM to MENU_OPTIONS_GAMEPLAYICON. Each
	 * row is x, y, width and height in pixels of a 512 x 1024 image, the size passed with it to
	 * SetUV4. Row order must follow those index fields; a row inserted in the middle shifts every
	 * later icon.
	 */
	public static float[][] aMenuItemsUV = {
		{0,0, 256, 256},
		{256,64, 256, 64},
		{384,192, 64, 64},
		{448,192, 64, 64},
		{256	,0, 256, 64},
		
		{384	,128, 64, 64},
		{384	,256, 64, 64},
		{448	,256, 64, 64},
		{384	,320, 64, 64},
		{448	,320, 64, 64},
		{384	,384, 64, 64},
		{0	    ,384, 256, 64},
		{256	,128, 64, 64},
		{320	,128, 64, 64},
		{0		,448, 256, 64},
		{448	,384, 64, 64},
		{448	,448, 64, 64},
		{384	,448, 64, 64},
		{320	,448, 64, 64},
		{320	,384, 64, 64},
		{320	,320, 64, 64},
		{320	,256, 64, 64},
		{0		,256, 64, 64},
		{64		,256, 64, 64},
		{128	,256, 64, 64},
		{192	,256, 64, 64},
		{256	,256, 64, 64},
		{256	,192, 64, 64},
		{320	,192, 64, 64},
		{448	,128, 64, 64},
		{256	,320, 64, 64},
		{0	    ,0, 256, 256},
		{256	,448, 32, 32},
		{0	    ,512, 64, 64},
		{64	    ,512, 64, 64},
		{128	,512, 64, 64},
		{192	,512, 64, 64},
		{256	,512, 64, 64},
		{320	,512, 64, 64},
		{384	,512, 64, 64},
		{448	,512, 64, 64},
		{0	    ,576, 64, 64},
		{64	    ,576, 64, 64},
		
		{384  ,768, 64, 64},
		{448  ,768, 64, 64},
		
		
		{128	,576, 64, 64},
		{192	,576, 64, 64},
		{256	,576, 64, 64},
		{320	,576, 64, 64},
		{384	,576, 64, 64},
		{448	,576, 64, 64},
		
		{0	    ,640, 64, 64},
		{64	    ,640, 64, 64},
		{128	,640, 64, 64},
		{192	,640, 64, 64},
		{256	,640, 64, 64},
		{320	,640, 64, 64},
		{384  ,640, 64, 64},
		{448  ,640, 64, 64},
		
		{0	    ,704, 64, 64},
		{64     ,704, 64, 64},
		{128	,704, 64, 64},
		{192	,704, 64, 64},
		{256	,704, 64, 64},
		{320	,704, 64, 64},
		{384  ,704, 64, 64},
		{448  ,704, 64, 64},
		
		{0	    ,768, 64, 64},
		{64     ,768, 64, 64},
		{128	,768, 64, 64},
		{192	,768, 64, 64},
		{256	,768, 64, 64},
		{320	,768, 64, 64},
		
		{0	     ,832, 64, 64},
		{64      ,832, 64, 64},
		{128	 ,832, 32, 32},
		{128	 ,864, 32, 32},
		{160	 ,832, 32, 32},
		{160	 ,864, 32, 32},
		{192	 ,832, 32, 32},
		{192	 ,864, 32, 32},
		{224	 ,832, 32, 32},
		{224	 ,864, 32, 32},
		{256	 ,832, 64, 64},
		{256	 ,384, 64, 64},
		{0	     ,320, 64, 64},
		{320	 ,832, 64, 64},
		{384	 ,832, 64, 64},
		{448	 ,832, 64, 64},
		{448	 ,896, 64, 64},
		{64	     ,896, 64, 64},
		{128	 ,896, 64, 64},
		{0	     ,896, 64, 64},
		
	};
	
	/**
	 * This indexes both aResolution and aResolutionI, so its valid range is 0 to 6.
	 */
	//Resolution
	public static int RESOLUTIONIDX = 0;
	/**
	 * Labels for the resolution buttons 250 to 256. Button id minus 250 gives the entry, so 253 shows
	 * "960 x 540". Any new entry needs both a button and an id. This array runs parallel to
	 * aResolutionI: entry i here is the text for the width and height in aResolutionI[i], so both
	 * must keep seven entries in the same order.
	 */
	public static final String[] aResolution ={
		
		"400 x 240" ,
		"640 x 384",
		"800 x 480",
		"960 x 540",
		"1280 x 720",
		"1600 x 900",
		"1920 x 1080",
	};
	
	
	/**
	 * Pixel width and height behind each aResolution label. ResolutionSet and
	 * InitializeSettingsMenu read only column 0, the width; ResolutionSet derives the height from
	 * the display's aspect ratio instead.
	 */
	public static final int[][] aResolutionI ={
		{400  ,240},
		{640  ,384 },
		{800  ,480 },
		{960  ,540},
		{1280 ,720},
		{1600 ,900},
		{1920 ,1080}
	};
	
	/**
	 * Save files are named SAVE_FILENAME + profile name + slot number + SAVE_FILEEXT, so a profile
	 * named abc in slot 2 uses virosisgameabc2.sly (see SaveFileExists and SelectSaveFile).
	 */
	public static String SAVE_FILENAME="virosisgame";
    //
    // Declerations
    //
    public Context pContext;

    // UV: x, y, w, h
    private float[][] IconUV = {{ 0,960,64,64},
                                {64,960,64,64},
                                {128,960,64,64},
                                {192,960,64,64}};

    /**
     * Four floats each; only indices 0 and 1 are used. aThumbStickPos is the copy edited on screen
     * 14, while aRefThumbStickPos is the position applied and saved (set in MenuOptionsUserSettings).
     */
    public float[] aThumbStickPos = {0, 0, 0, 0};
    //
    // Misc.
    //
    public float[] aRefThumbStickPos = {0, 0, 0, 0};

    /**
     * Set by SelectSaveFile when the selected profile's save file exists. Case 1 then asks before
     * starting over. MenuGameOverQuit re-runs the profile selection while it is false.
     */
    public boolean CanContinue = false;
    /**
     * Set by case 30 when the language screen is opened from options, so that LanguageSet returns
     * there instead of going on to the profile screen; LanguageSet clears it.
     */
    boolean LanguageFromOptions = false;

    public static String SAVE_FILEEXT = ".sly";

    /**
     * Fills aMsgBoxText from the active language. Rows 0 to 4 get a question plus yes and no
     * labels; rows 5 and 6 get a text and an OK label only, so their third entry stays unset.
     * aMsgBoxText must already be allocated, which MenuIntialize does just before its first call.
     * OnLanguageChange calls this again so boxes shown later use the new language.
     */
    public void SetMsgBoxText()
    {
        // MSG GAME
        aMsgBoxText[0][0] = Localization.FindInLocalization("MENU_MSG_NEWGAME");
        aMsgBoxText[0][1] = Localization.FindInLocalization("MENU_MSG_YES");
        aMsgBoxText[0][2] = Localization.FindInLocalization("MENU_MSG_NO");

        aMsgBoxText[1][0] = Localization.FindInLocalization("MENU_MSG_EXITGAME");
        aMsgBoxText[1][1] = Localization.FindInLocalization("MENU_MSG_YES");
        aMsgBoxText[1][2] = Localization.FindInLocalization("MENU_MSG_NO");

        aMsgBoxText[2][0] = Localization.FindInLocalization("MENU_MSG_LOADGAME");
        aMsgBoxText[2][1] = Localization.FindInLocalization("MENU_MSG_YES");
        aMsgBoxText[2][2] = Localization.FindInLocalization("MENU_MSG_NO");

        aMsgBoxText[3][0] = Localization.FindInLocalization("MENU_MSG_QUITGAME");
        aMsgBoxText[3][1] = Localization.FindInLocalization("MENU_MSG_YES");
        aMsgBoxText[3][2] = Localization.FindInLocalization("MENU_MSG_NO");

        aMsgBoxText[4][0] = Localization.FindInLocalization("MENU_MSG_DELETEPROFILE");
        aMsgBoxText[4][1] = Localization.FindInLocalization("MENU_MSG_YES");
        aMsgBoxText[4][2] = Localization.FindInLocalization("MENU_MSG_NO");

        // MSG MINIGAMES
        aMsgBoxText[5][0] = Localization.FindInLocalization("MENU_MSG_MINIGAMES");
        aMsgBoxText[5][1] = Localization.FindInLocalization("MENU_MSG_OK");

        aMsgBoxText[6][0] = Localization.FindInLocalization("MENU_MSG_COINS_MINIGAME");
        aMsgBoxText[6][1] = Localization.FindInLocalization("MENU_MSG_OK");

    }

    /**
     * Rewrites the profile screen's labels for the current language. It is called by
     * OnLanguageChange and again after a profile is deleted.
     */
    public void OnLanguageChangeProfiles()
    {
        // USER PROFILES
        UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_SAVEPROFILE);
        UIMenuItem  mi;

        // Profile screen by position: 0 is the title and 1 to 5 are the slot buttons. All five
        // slot labels are first reset to the empty-slot text, then slots with a save file get
        // their profile name back, so a slot whose save was deleted falls back to the empty label.
        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_USERPROFILE");

        mi = ms.GetMenuItem(1);
        mi.text = Localization.FindInLocalization("MENU_USERPROFILE_EMPTY");
        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_USERPROFILE_EMPTY");
        mi = ms.GetMenuItem(3);
        mi.text = Localization.FindInLocalization("MENU_USERPROFILE_EMPTY");
        mi = ms.GetMenuItem(4);
        mi.text = Localization.FindInLocalization("MENU_USERPROFILE_EMPTY");
        mi = ms.GetMenuItem(5);
        mi.text = Localization.FindInLocalization("MENU_USERPROFILE_EMPTY");

        // slots with a save file show the profile name
        if (SaveFileExists(pProfile.aProfileName[0] + "0") == true)
        {
            mi = ms.GetMenuItemByID(120);
            mi.text = pProfile.aProfileName[0];
        }

        if (SaveFileExists(pProfile.aProfileName[1] + "1") == true)
        {
            mi = ms.GetMenuItemByID(121);
            mi.text = pProfile.aProfileName[1];
        }

        if (SaveFileExists(pProfile.aProfileName[2] + "2") == true)
        {
            mi = ms.GetMenuItemByID(122);
            mi.text = pProfile.aProfileName[2];
        }

        if (SaveFileExists(pProfile.aProfileName[3] + "3") == true)
        {
            mi = ms.GetMenuItemByID(123);
            mi.text = pProfile.aProfileName[3];
        }

        if (SaveFileExists(pProfile.aProfileName[4] + "4") == true)
        {
            mi = ms.GetMenuItemByID(124);
            mi.text = pProfile.aProfileName[4];
        }
    }


    /**
     * Rewrites the text of every localized item on every screen, then lets the upgrade, hint,
     * profile and HUD objects refresh their own text, and rebuilds the message box texts. Items
     * are reached by position with GetMenuItem, so each index here must match the order in which
     * MenuIntialize added that screen's items. Adding an item to a screen shifts the indexes used
     * below for that screen.
     */
    public void OnLanguageChange()
    {
        OnLanguageChangeProfiles();

        // MAIN MENU
        UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_MAINMENU);
        UIMenuItem  mi;

        // Main menu by position: 0 and 1 are the two rotating background items, 2 to 8 the title
        // letters, and 9 to 12 Continue, New Game, Options and Credits. 13 and 14 are icon
        // buttons, 15 is Minigames, and 16 and 17 are the user icon and name.
        mi = ms.GetMenuItem(9);
        mi.text = Localization.FindInLocalization("MENU_CONTINUE");

        mi = ms.GetMenuItem(10);
        mi.text = Localization.FindInLocalization("MENU_NEWGAME");

        mi = ms.GetMenuItem(11);
        mi.text = Localization.FindInLocalization("MENU_OPTIONS");

        mi = ms.GetMenuItem(12);
        mi.text = Localization.FindInLocalization("MENU_CREDITS");

        mi = ms.GetMenuItem(15);
        mi.text = Localization.FindInLocalization("MENU_MINIGAMES");

        // MENU_DIFFICULTY
        ms = pMenu.GetMenuScreen(MENUSCREEN_NEWGAME);

        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_DIFFICULTY");

        mi = ms.GetMenuItem(1);
        mi.text = Localization.FindInLocalization("MENU_DIFF_EASY");

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_DIFF_NORMAL");

        mi = ms.GetMenuItem(3);
        mi.text = Localization.FindInLocalization("MENU_DIFF_HARD");

        mi = ms.GetMenuItem(4);
        mi.text = Localization.FindInLocalization("MENU_DIFF_BACK");

        // MENU_OPTIONS
        ms = pMenu.GetMenuScreen(MENUSCREEN_OPTIONS);

        // Options by position: 1 and 2 are Accept and Back, and 3 to 5 the tab icons. Each label
        // sits one position before its control, so 6, 8, 10, 12, 14, 19, 21, 24 and 26 are labels.
        // 16 is the resolution caption (ID 37), 17 the current resolution (ID 38), and 18 and 23
        // are buttons.
        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_OPTIONS_TITLE");

        mi = ms.GetMenuItem(1);
        mi.text = Localization.FindInLocalization("MENU_ACCEPT");

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_BACK");

        mi = ms.GetMenuItem(6);
        mi.text = Localization.FindInLocalization("MENU_OPT_SOUND");

        mi = ms.GetMenuItem(8);
        mi.text = Localization.FindInLocalization("MENU_OPT_MUSIC");

        mi = ms.GetMenuItem(10);
        mi.text = Localization.FindInLocalization("MENU_OPT_HIGHDETAIL");

        mi = ms.GetMenuItem(12);
        mi.text = Localization.FindInLocalization("MENU_OPT_SAVEBATTERY");

        mi = ms.GetMenuItem(14);
        mi.text = Localization.FindInLocalization("MENU_OPT_SCREENSHOTS");

        mi = ms.GetMenuItem(16);
        mi.text = Localization.FindInLocalization("MENU_CONTROLS_RESOLUTION");

        mi = ms.GetMenuItem(18);
        mi.text = Localization.FindInLocalization("MENU_CONTROLS_RESOLUTION_CHANGE");

        mi = ms.GetMenuItem(19);
        mi.text = Localization.FindInLocalization("MENU_OPT_VIBRATION");

        mi = ms.GetMenuItem(21);
        mi.text = Localization.FindInLocalization("MENU_OPT_TUTORIAL");

        mi = ms.GetMenuItem(23);
        mi.text = Localization.FindInLocalization("MENU_OPT_CONTROLS");

        mi = ms.GetMenuItem(24);
        mi.text = Localization.FindInLocalization("MENU_OPT_LANGUAGE");

        mi = ms.GetMenuItem(26);
        mi.text = Localization.FindInLocalization("MENU_LEFTHANDED");

        // MENU_PAUSE
        ms = pMenu.GetMenuScreen(MENUSCREEN_PAUSEMENU);

        // Pause by position: 0 is the title, 1 to 5 are Resume, Options, Save, Load and Quit, and
        // 6 is the achievements icon. The back-key branch of MenuUpdate shows or hides 1, 3 and 4
        // by the same positions.
        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_PAUSE_TITLE");

        mi = ms.GetMenuItem(1);
        mi.text = Localization.FindInLocalization("MENU_PAUSE_RESUME");

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_PAUSE_OPTIONS");

        mi = ms.GetMenuItem(3);
        mi.text = Localization.FindInLocalization("MENU_PAUSE_SAVEGAME");

        mi = ms.GetMenuItem(4);
        mi.text = Localization.FindInLocalization("MENU_PAUSE_LOADGAME");

        mi = ms.GetMenuItem(5);
        mi.text = Localization.FindInLocalization("MENU_PAUSE_QUIT");

        // MENU CREDITS
        ms = pMenu.GetMenuScreen(MENUSCREEN_CREDITS);
        // Credits item 8 is the back button; items 1 to 7 keep fixed text that is not localized.
        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_CREDITS_TITLE");

        mi = ms.GetMenuItem(8);
        mi.text = Localization.FindInLocalization("MENU_HELP_BACK");

        // MENU HELP 1
        ms = pMenu.GetMenuScreen(MENUSCREEN_HELP_PAGE1);

        // Help page 1: 0 is the title, 1 and 2 the body texts, 3 Next and 4 Back.
        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_HELP_TITLE");

        mi = ms.GetMenuItem(1);
        mi.text = Localization.FindInLocalization("MENU_HELP_PAGE1");

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_HELP_PAGE2");

        mi = ms.GetMenuItem(3);
        mi.text = Localization.FindInLocalization("MENU_HELP_NEXT");

        mi = ms.GetMenuItem(4);
        mi.text = Localization.FindInLocalization("MENU_HELP_BACK");

        // MENU HELP GOOD
        ms = pMenu.GetMenuScreen(MENUSCREEN_HELP_PAGE2);

        // On help pages 2 and 3, positions 1, 3, 5 and 7 are icons and 2, 4, 6 and 8 their texts;
        // 9 is Next and 10 Back. Page 4 has only three icon rows, so its Next and Back are 7 and
        // 8.
        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_HELP_TITLE");

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_HELP_ANTIBODY");

        mi = ms.GetMenuItem(4);
        mi.text = Localization.FindInLocalization("MENU_HELP_VITAMIN");

        mi = ms.GetMenuItem(6);
        mi.text = Localization.FindInLocalization("MENU_HELP_DNA");

        mi = ms.GetMenuItem(8);
        mi.text = Localization.FindInLocalization("MENU_HELP_RNA");

        mi = ms.GetMenuItem(9);
        mi.text = Localization.FindInLocalization("MENU_HELP_NEXT");

        mi = ms.GetMenuItem(10);
        mi.text = Localization.FindInLocalization("MENU_HELP_BACK");

        // MENU HELP BAD
        ms = pMenu.GetMenuScreen(MENUSCREEN_HELP_PAGE3);

        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_HELP_TITLE");

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_HELP_NANO");

        mi = ms.GetMenuItem(4);
        mi.text = Localization.FindInLocalization("MENU_HELP_VIRUSES");

        mi = ms.GetMenuItem(6);
        mi.text = Localization.FindInLocalization("MENU_HELP_SWALLOWER");

        mi = ms.GetMenuItem(8);
        mi.text = Localization.FindInLocalization("MENU_HELP_SHOCKER");

        mi = ms.GetMenuItem(9);
        mi.text = Localization.FindInLocalization("MENU_HELP_NEXT");

        mi = ms.GetMenuItem(10);
        mi.text = Localization.FindInLocalization("MENU_HELP_BACK");

        // MENU HELP UGLY
        ms = pMenu.GetMenuScreen(MENUSCREEN_HELP_PAGE4);

        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_HELP_TITLE");

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_HELP_MUTATOR");

        mi = ms.GetMenuItem(4);
        mi.text = Localization.FindInLocalization("MENU_HELP_AIRBUBBLE");

        mi = ms.GetMenuItem(6);
        mi.text = Localization.FindInLocalization("MENU_HELP_INFECTOR");

        mi = ms.GetMenuItem(7);
        mi.text = Localization.FindInLocalization("MENU_HELP_NEXT");

        mi = ms.GetMenuItem(8);
        mi.text = Localization.FindInLocalization("MENU_HELP_BACK");

        // GETMENU GAME OVER
        ms = pMenu.GetMenuScreen(MENUSCREEN_GAMEOVER);

        // Position 1 was built from one of two keys depending on DEMOMODE. The same test picks the
        // key here, so the refreshed text matches what MenuIntialize put there.
        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_GAMEOVER_TITLE");

        if (SlyRender.pSlyMain.DEMOMODE == true)
        {
            mi = ms.GetMenuItem(1);
            mi.text = Localization.FindInLocalization("MENU_GAMEOVER_DEMOTIME");
        }
        else
        {
            mi = ms.GetMenuItem(1);
            mi.text = Localization.FindInLocalization("MENU_GAMEOVER_FINISH");
        }

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_PAUSE_LOADGAME");

        mi = ms.GetMenuItem(3);
        mi.text = Localization.FindInLocalization("MENU_QUIT");

        // MENU CUSTOMIZE CONTROLS
        ms = pMenu.GetMenuScreen(MENUSCREEN_OPTIONSCONTROLS);

        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_CONTROLS_TITLE");

        mi = ms.GetMenuItem(1);
        mi.text = Localization.FindInLocalization("MENU_CONTROLS_TEXT");

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_BACK");

        mi = ms.GetMenuItem(3);
        mi.text = Localization.FindInLocalization("MENU_ACCEPT");

        // ACHIEVEMENTS,
        ms = pMenu.GetMenuScreen(MENUSCREEN_ACHIEVEMENT);

        // The achievement screen holds two items per achievement (40 in all) before its title and
        // back button, so those two land at positions 40 and 41.
        mi = ms.GetMenuItem(40);
        mi.text = Localization.FindInLocalization("MENU_ACHIEVEMENT_TITLE");

        mi = ms.GetMenuItem(41);
        mi.text = Localization.FindInLocalization("MENU_BACK");

        // Item 3 of the detail dialog is its back button; items 0 to 2 are filled for each
        // achievement by OpenAchievementDesc.
        mi = pMenu.GetMenuScreen(MENUSCREEN_SUBACHIEVEMENT).GetMenuItem(3);
        mi.text = Localization.FindInLocalization("MENU_BACK");

        // NINJA MIRROR MODE
        ms = pMenu.GetMenuScreen(MENUSCREEN_VIRUSSLICEPAUSE);

        // Slice pause positions 0 to 3 are Resume, Store, Restart and Quit. Later positions are
        // counters and icons with no localized text.
        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_PAUSE_RESUME");

        mi = ms.GetMenuItem(1);
        mi.text = Localization.FindInLocalization("MENU_NINJA_STORE");

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_NINJA_RESTART");

        mi = ms.GetMenuItem(3);
        mi.text = Localization.FindInLocalization("MENU_PAUSE_QUIT");

        // NINJA STORE
        ms = pMenu.GetMenuScreen(MENUSCREEN_VIRUSSLICESTORE);

        // After the back button (0) and the currency icon and total (1 and 2), store rows are six
        // items wide. Each row is a count, an icon, a label, a buy button, a currency icon and a
        // price, so the labels fall at 5, 11, 17 and 23.
        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_BACK");

        mi = ms.GetMenuItem(5);
        mi.text = Localization.FindInLocalization("MENU_NINJA_STORE1");

        mi = ms.GetMenuItem(11);
        mi.text = Localization.FindInLocalization("MENU_NINJA_STORE2");

        mi = ms.GetMenuItem(17);
        mi.text = Localization.FindInLocalization("MENU_NINJA_STORE3");

        mi = ms.GetMenuItem(23);
        mi.text = Localization.FindInLocalization("MENU_NINJA_STORE4");

        //MINIGAMES

        ms = pMenu.GetMenuScreen(MENUSCREEN_MINIGAMES);

        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_MINIGAMES_TITLE");

        mi = ms.GetMenuItem(1);
        mi.text = Localization.FindInLocalization("MENU_MINIGAMES_VIRUSSLICE");

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_MINIGAMES_VIRUSCOINS");

        mi = ms.GetMenuItem(3);
        mi.text = Localization.FindInLocalization("MENU_DIFF_BACK");


        // CONTROLES RESOLUTION
        ms = pMenu.GetMenuScreen(MENUSCREEN_RESOLUTION);

        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_CONTROLS_RESOLUTION");

        mi = ms.GetMenuItem(1);
        mi.text = Localization.FindInLocalization("MENU_DIFF_BACK");

        //------------------------------------------------
        // RENDERER CLASS UPDATE

        pUpgrades.OnLanguageChange();
        // The upgrade, hint and profile objects hold items built outside this class, so each
        // refreshes its own text.
        pUpgrades.OnLanguageChange2();
        pUpgrades.OnLanguageChange3();
        pHint.OnLanguageChange();
        pProfile.OnLanguageChange();

        //HUD
        BrisabexGameManager.pGameHUD.OnLanguageChange();
        BrisabexGameManager.pWellDone.OnLanguageChange();
        BrisabexGameManager.pStoryBoard.OnLanguageChange();
        BrisabexGameManager.pAchievement.OnLanguageChange();

        //------------------------------------------------
        // MISC

        SetMsgBoxText();

        // flag icons -------------------------------

        ms = pMenu.GetMenuScreen(MENUSCREEN_OPTIONS);
        // The language button (ID 30) is added with null rectangles; here it takes the flag of the
        // active language. LanguageSet stores the chosen ID in MenuIDX. A value outside 130 to 135
        // matches no case and leaves the button's rectangles as they were.
        if (ms != null)
        {
           mi = ms.GetMenuItemByID(30);
           if (mi != null)
           {
               switch (Localization.MenuIDX) {
                   case 130:
                   mi.pRenderRect = aMenuItemsRectangle[MENU_FLAG1];
                   mi.pCustomRect = aMenuItemsRectangle[MENU_FLAG1];
                    break;
                   case 131:
                   mi.pRenderRect = aMenuItemsRectangle[MENU_FLAG2];
                   mi.pCustomRect = aMenuItemsRectangle[MENU_FLAG2];
                    break;
                   case 132:
                   mi.pRenderRect = aMenuItemsRectangle[MENU_FLAG3];
                   mi.pCustomRect = aMenuItemsRectangle[MENU_FLAG3];
                    break;
                   case 133:
                   mi.pRenderRect = aMenuItemsRectangle[MENU_FLAG4];
                   mi.pCustomRect = aMenuItemsRectangle[MENU_FLAG4];
                    break;
                   case 134:
                   mi.pRenderRect = aMenuItemsRectangle[MENU_FLAG5];
                   mi.pCustomRect = aMenuItemsRectangle[MENU_FLAG5];
                    break;
                   case 135:
                   mi.pRenderRect = aMenuItemsRectangle[MENU_FLAG6];
                   mi.pCustomRect = aMenuItemsRectangle[MENU_FLAG6];
                    break;
               }
           }
        }
        // ----------------------------------------
    }


    /**
     * Loads the active profile's settings line, writing the defaults first when the profile has no
     * settings file. It then pushes the values into BrisabexGameSettings and copies them onto the
     * options screen's checkboxes and sliders, and sets the stick reference position. The file
     * name combines profile name, slot number and FileSystem.SettingsFileName, so each profile
     * slot keeps its own settings. SetUserProfileLabel calls this each time a profile is chosen.
     */
    public void MenuOptionsUserSettings(Context context)
    {
        // read user settings file
        FileSystem.SettingsUserFileName = pProfile.aProfileName[pProfile.activeprofileidx] + Integer.toString(pProfile.activeprofileidx) + FileSystem.SettingsFileName;

        // Defaults, in the order case 20 writes them: sound 100 and music 50; vibration,
        // tutorials, screenshots, high detail and battery saving all 1; stick X and Y -6500 and
        // -4000; left-handed 0. Case 20 stores stick positions times 10000, so -6500 matches an X
        // of -0.65. Tokens after index 9 are never read.
        String settings = "100,50,1,1,1,1,1,-6500,-4000,0,0,0,0,";
        if (FileSystem.SettingsFileExists(context) != null)
        {
            settings = FileSystem.ReadSettings(context);
        }
        else
        {
            // no file yet: store the defaults
            FileSystem.WriteSettings(context, settings);
        }

        // parse line
        String[] aSettingsToken = settings.split(",");

        // split drops the empty string after the final comma, so the default line gives 13 tokens
        // and a line written by case 20 gives 10. Indexes 0 to 8 are read without a length check.
        // A line with fewer than nine values throws ArrayIndexOutOfBoundsException, and a
        // non-numeric token throws NumberFormatException.
        int lh = 0;
        // The left-handed value sits at index 9 and is read only when the line has at least 10
        // tokens. A shorter line leaves lh at 0, which is the right-handed layout.
        if (aSettingsToken.length > 9)
            lh = Integer.valueOf(aSettingsToken[9]);

        // Settings must be stored before the items below read them back from BrisabexGameSettings.
        BrisabexGameSettings.StoreMenuSettings(Integer.valueOf(aSettingsToken[0]), Integer.valueOf(aSettingsToken[1]),
                Integer.valueOf(aSettingsToken[2]), Integer.valueOf(aSettingsToken[3]),
                Integer.valueOf(aSettingsToken[4]), Integer.valueOf(aSettingsToken[5]),
                Integer.valueOf(aSettingsToken[6]), Integer.valueOf(aSettingsToken[7]),
                Integer.valueOf(aSettingsToken[8]),lh);

        // Each control is found by its item ID and set from the stored value; a missing item is
        // skipped. The IDs are 24 and 25 for the sound and music sliders, and 23, 26, 22, 27, 28
        // and 39 for the vibration, tutorial, screenshot, high-detail, battery and left-handed
        // checkboxes.
        UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_OPTIONS);
        if (ms != null)
        {
            UIMenuItem mi = ms.GetMenuItemByID(24);
            if (mi != null)
                mi.SetItemValue(BrisabexGameSettings.sound_volume);

            mi = ms.GetMenuItemByID(25);
            if (mi != null)
                mi.SetItemValue(BrisabexGameSettings.music_volume);

            mi = ms.GetMenuItemByID(23);
            if (mi != null)
                mi.SetItemValue(BrisabexGameSettings.vibration);

            mi = ms.GetMenuItemByID(26);
            if (mi != null)
                mi.SetItemValue(BrisabexGameSettings.tutorials);

            mi = ms.GetMenuItemByID(22);
            if (mi != null)
                mi.SetItemValue(BrisabexGameSettings.screenshots);

            mi = ms.GetMenuItemByID(27);
            if (mi != null)
                mi.SetItemValue(BrisabexGameSettings.highdetail);

            mi = ms.GetMenuItemByID(28);
            if (mi != null)
                mi.SetItemValue(BrisabexGameSettings.savebattery);

            mi = ms.GetMenuItemByID(39);
            if (mi != null)
                mi.SetItemValue(BrisabexGameSettings.lefthanded);

            // The reference position is refreshed from the stored settings, so the controls editor
            // and case 20 start from the saved spot. The sticks are placed with t1 = 1 and t2 =
            // -1, which mirrors them across the centre, and left-handed mode swaps them.
            float pX = BrisabexGameSettings.GetControlsPosX();
            float pY = BrisabexGameSettings.GetControlsPosY();
            aRefThumbStickPos[0] = pX;
            aRefThumbStickPos[1] = pY;

            UpdateControlPosition(pX, pY, 1.0f, -1.0f, (BrisabexGameSettings.lefthanded == 1)? -1.0f: 1.0f );
        }

        BrisabexGameManager.GameDetail();
    }


    /**
     * Builds every menu screen once into the static pMenu and keeps the shared item rectangles, hint,
     * profile and upgrade objects in statics for the rest of the game.
     * Screens get indexes 0 to 22 in the order AddMenuScreen is called, and each GetMenuScreen(n)
     * below depends on that order. Inserting or moving a screen shifts every later index.
     */
    public void MenuIntialize(Context context) {


        // Kept for the file checks in SaveFileExists, SelectSaveFile and ReadUserProfiles, and for
        // the profile save in GameStartCommon.
        pContext = context;


        // Texture slots. 31 is the menu image that aMenuItemsUV describes and that most screens
        // use; 32 is the intro logo; 33 and 34 are loaded from the upgrade resources. Slot 40 is
        // set as the UI texture and is also the custom texture of the rotating main-menu items.
        UIManager.SetUITexture(40);

        UIManager.LoadTexture(R.raw.brisabex_ui2, 31);

        UIManager.LoadTexture(R.raw.sg_logo, 32);
        UIManager.LoadTexture(R.raw.brisabex_upgrade_elements, 33);
        UIManager.LoadTexture(R.raw.brisabex_upgrade_background, 34);


        // Show speeds passed to AddMenuScreen. The intro gets its own smaller value and 255 as its
        // maximum transparency; every other screen uses menu_showspeed and menu_maxtransparency.
        float menu_introshowspeed = 1.56862f;
        float menu_showspeed = 2.74509f;
        float menu_maxtransparency = 1.0f;


        // pMenu is replaced here, so calling MenuIntialize a second time drops every screen and
        // item built before.
        pMenu = new UIMenu();
        pMenu.SetSounds(BrisabexGameManager.SOUND_MENU_SELECT,BrisabexGameManager.SOUND_MENU_BACK);


        // One Rectangle per UV row. SetUV4 receives the image size 512 x 1024, the size in which
        // the pixel cells are given.
        aMenuItemsRectangle = new Rectangle[MENU_TEXTURE_ITEMS];

       for (int a = 0; a < MENU_TEXTURE_ITEMS; a++ ) {
           aMenuItemsRectangle[a] = new Rectangle(SlyRender.pGL, true);
           aMenuItemsRectangle[a].SetUV4(aMenuItemsUV[a], 512.0f, 1024.0f);
       }

        // Only this copy of the panel cell turns off projected scaling. MENU_SCREEN_ITEM keeps the
        // default, and the achievement screens pick this copy as their background.
        aMenuItemsRectangle[MENU_SCREEN_ITEM_UNSCALE].projectedscale = false;

        // intro logo screen
        pMenu.AddMenuScreen((SlyRender.Width * .5f), SlyRender.Height * .5f, SlyRender.BaseWidth, SlyRender.BaseHeight * 1.25f, 1, menu_introshowspeed, 255.0f,-1,null);
        // Each screen is fetched back by index right after its AddMenuScreen, which works only
        // while the MENUSCREEN_* values follow the add order. The intro uses the logo texture and
        // a 5 second visible timer, and it is the only screen that setup shows.
        UIMenuScreen pScreen = pMenu.GetMenuScreen(MENUSCREEN_INTRO);

        pScreen.SetTexture(32);
        pScreen.SetVisibleTimer(5.0f);
        pScreen.SetAsIntro();
        pScreen.Show();

        // language selection
        pMenu.AddMenuScreen((SlyRender.Width * .5f), SlyRender.Height * .5f, 512.0f, 438.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Language screen: item 0 is a title with empty text, 1 and 2 are the English (130) and
        // Slovene (135) buttons, and 3 and 4 their flags. The flags use MENU_FLAG1 and MENU_FLAG6,
        // the same icons OnLanguageChange picks for IDs 130 and 135.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_LANGUAGE);

        // Vertical offset added to several positions on this screen and to one title-letter cell.
        // At 0 it has no effect.
        float menuushowy = 0.0f;



        pScreen.AddMenuItem(256.0f, 390.0f, 215.0f, 64.0f, 3,50,null,"",null );
        pScreen.AddMenuItem(285.0f, 334.0f+ menuushowy, 255.0f, 64.0f, 0,130,aMenuItemsRectangle[MENU_BUTTON_ITEM],"ENGLISH",aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(285.0f, 280.0f + menuushowy, 255.0f, 64.0f, 0,135,aMenuItemsRectangle[MENU_BUTTON_ITEM],"SLOVENSKO",aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        pScreen.AddMenuItem(170.0f, 334.0f + menuushowy, 80.0f, 54.0f, 4,51,aMenuItemsRectangle[MENU_FLAG1],"",null);
        pScreen.AddMenuItem(170.0f, 280.0f + menuushowy, 80.0f, 54.0f, 4,51,aMenuItemsRectangle[MENU_FLAG6],"",null);


        pScreen.SetTexture(31);

        // Seven message boxes of up to three strings each, indexed by the MSGBOX_* values. The
        // array is allocated here, before the first SetMsgBoxText call writes into it.
        aMsgBoxText = new String[7][3];
        SetMsgBoxText();




        // user profile menu : prepare all buttons
        pMenu.AddMenuScreen((SlyRender.Width * .5f), SlyRender.Height * .5f, 512.0f, 438.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Profile screen: the title is at position 0, slot buttons 120 to 124 at 1 to 5, and trash
        // icons 125 to 129 at 6 to 10. Slot labels start as the empty text; ReadUserProfiles,
        // called at the end of setup, replaces them for slots that have a save.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_SAVEPROFILE);

        pScreen.AddMenuItem(256.0f, 350.0f, 215.0f, 64.0f, 3,50,null,Localization.FindInLocalization("MENU_USERPROFILE") ,null);
        pScreen.AddMenuItem(256.0f, 294.0f, 256.0f, 64.0f, 0,120,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_USERPROFILE_EMPTY"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(256.0f, 240.0f, 256.0f, 64.0f, 0,121,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_USERPROFILE_EMPTY"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(256.0f, 186.0f, 256.0f, 64.0f, 0,122,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_USERPROFILE_EMPTY"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(256.0f, 132.0f, 256.0f, 64.0f, 0,123,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_USERPROFILE_EMPTY"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(256.0f, 78.0f, 256.0f, 64.0f, 0,124,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_USERPROFILE_EMPTY"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        UIMenuItem p;

        // Each trash icon is hidden as soon as it is added, and ReadUserProfiles shows only those
        // next to a slot with a save file. Across this class, setting RenderAttr.attrvalue[1] to
        // true hides an item and setting it to false shows it again.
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
        // Main menu: full-screen, with no background panel. Its positions are multiplied by
        // RefScaleWidth and RefScaleHeight so the layout follows the display; most other screens
        // use fixed coordinates inside their panel.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_MAINMENU);

        // Two large items at the same spot, drawing a particle cell from texture 40, which
        // UpdateFirstMenu spins in opposite directions. Their ID -1 matches no case in MenuUpdate.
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

        // Source cells for the title letters: x, y, width and height in a 512 x 128 image on
        // texture 5. Cells 1 and 4 are each drawn twice further on, so seven letter items come
        // from five cells.
        aTitleUV[0] = new float[]{30,33,78,76};    aTitleUV[1] = new float[]{372,28,41,76};
        aTitleUV[2] = new float[]{161,21,73,83}; aTitleUV[3] = new float[]{234,35,72,79};
        aTitleUV[4] = new float[]{309.0f,27+menuushowy,59,79};

        // Width and height are both scaled by RefScaleHeight, so each letter keeps its shape on
        // any aspect ratio. projectedscale and animate are switched off on every letter.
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

        // Continue (ID 6) starts hidden; SelectSaveFile reveals it when the chosen profile has a
        // save file.
        pScreen.AddMenuItem(180.0f*SlyRender.RefScaleWidth, 224.0f*SlyRender.RefScaleHeight, 214.9f, 64.0f, 0,6,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_CONTINUE"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        p = pScreen.GetLastMenuItem(); p.RenderAttr.attrvalue[1] = true; p.RotationXYZ[0] = -180.0f;

        pScreen.AddMenuItem(400.0f*SlyRender.RefScaleWidth, 280.0f*SlyRender.RefScaleHeight, 214.9f, 64.0f, 0,1,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_NEWGAME"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(620.5f*SlyRender.RefScaleWidth, 224.0f*SlyRender.RefScaleHeight, 214.9f, 64.0f, 0,2,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_OPTIONS"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        p = pScreen.GetLastMenuItem(); p.RotationXYZ[0] = -180.0f;

        pScreen.AddMenuItem(580.0f*SlyRender.RefScaleWidth, 132.0f*SlyRender.RefScaleHeight, 214.9f, 64.0f, 0,4,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_CREDITS"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        p = pScreen.GetLastMenuItem(); p.RotationXYZ[0] = -180.0f;

        // Achievements (ID 7) and the ID 9 button, which case 9 uses to open a web page, each take
        // a normal and a selected icon cell.
        pScreen.AddMenuItem(740.0f*SlyRender.RefScaleWidth, 50.0f*SlyRender.RefScaleHeight, 64.0f, 64.0f, 0,7,aMenuItemsRectangle[MENU_ACHIEVEMENT_UNLOCKED],"",aMenuItemsRectangle[MENU_ACHIEVEMENT_SELECTUL]);
        pScreen.AddMenuItem(740.0f*SlyRender.RefScaleWidth, 150.0f*SlyRender.RefScaleHeight, 64.0f, 64.0f, 0,9,aMenuItemsRectangle[MENU_SCREEN_FACEBOOK],"",aMenuItemsRectangle[MENU_SCREEN_FACEBOOK_SEL]);


        pScreen.AddMenuItem(230.0f*SlyRender.RefScaleWidth, 132.0f*SlyRender.RefScaleHeight, 214.9f, 64.0f, 0,8,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_MINIGAMES"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        // The user icon and the name both carry ID 52, the case that opens the profile screen. The
        // name is added last, and SetUserProfileLabel relies on that when it takes
        // GetLastMenuItem.
        pScreen.AddMenuItem(50.0f*SlyRender.RefScaleWidth, 25.0f*SlyRender.RefScaleHeight, 32.0f, 32.0f, 4,52,aMenuItemsRectangle[MENU_SCREEN_USERICON],"",null);
        pScreen.AddMenuItem(70.0f*SlyRender.RefScaleWidth, 25.0f*SlyRender.RefScaleHeight, 215.0f, 64.0f, 3,52,null,Localization.FindInLocalization("MENU_USER"),null);


        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(5);


        // difficulty menu
        pMenu.AddMenuScreen(160.0f*SlyRender.RefScaleWidth, 262.0f*SlyRender.RefScaleHeight, 300.0f, 384.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Difficulty screen, placed left of centre: position 0 is the title, 1 to 3 are Easy,
        // Normal and Hard (IDs 10 to 12), and 4 is Back (13).
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_NEWGAME);


        pScreen.AddMenuItem(150.0f, 316.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_DIFFICULTY"),null );
        pScreen.AddMenuItem(150.0f, 242.0f, 214.9f, 64.0f, 0,10,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_DIFF_EASY"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(150.0f, 188.0f, 214.9f, 64.0f, 0,11,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_DIFF_NORMAL"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(150.0f, 134.0f, 214.9f, 64.0f, 0,12,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_DIFF_HARD"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem(150.0f, 80.0f, 214.9f, 64.0f, 0,13,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_DIFF_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);


        pScreen.SetTexture(31);
        // Each screen's back-button ID is taken from one of its own buttons: 13 here, 21 on
        // options, 40 on pause.
        pScreen.SetBackButtonID(13);

        // options menu
        pMenu.AddMenuScreen((SlyRender.Width * .5f), SlyRender.Height * .5f, 650, 448, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Options screen. Every control is added at once, and the tab icons then hide all groups
        // but one. Several items share coordinates, such as the high-detail and vibration
        // checkboxes at (128, 250), because they belong to different tabs. Settings are read and
        // written through item IDs, text through positions.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_OPTIONS);


        pScreen.AddMenuItem((320.0f), 400.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPTIONS_TITLE"),null );

// sounds menu

        pScreen.AddMenuItem((500.0f), 50.0f, 128.0f, 50.0f, 0,20,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_ACCEPT"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((140.0f), 50.0f, 128.0f, 50.0f,  0,21,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM] );

        // The tab icons use the same cell for their normal and selected states.
        pScreen.AddMenuItem((220.0f), 340.0f, 64.0f, 64.0f,  0,33,aMenuItemsRectangle[MENU_OPTIONS_AUDIOICON],"",aMenuItemsRectangle[MENU_OPTIONS_AUDIOICON] );
        pScreen.AddMenuItem((320.0f), 340.0f, 64.0f, 64.0f,  0,34,aMenuItemsRectangle[MENU_OPTIONS_SYSTEMICON],"",aMenuItemsRectangle[MENU_OPTIONS_SYSTEMICON] );
        pScreen.AddMenuItem((420.0f), 340.0f, 64.0f, 64.0f,  0,35,aMenuItemsRectangle[MENU_OPTIONS_GAMEPLAYICON],"",aMenuItemsRectangle[MENU_OPTIONS_GAMEPLAYICON] );


        pScreen.AddMenuItem((128.0f), 250.0f, 128.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPT_SOUND") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        // Sound slider (ID 24): MENU_SLIDER_ITEM is the bar and MENU_SLIDER_BUTTON_ITEM the knob,
        // drawn at 64 x 32. Case 24 applies its value whenever the menu reports this ID.
        pScreen.AddMenuItem((372.0f), 250.0f, 340.0f, 20.0f,  2,24,aMenuItemsRectangle[MENU_SLIDER_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_SLIDER_BUTTON_ITEM]);p.SetCustomRectScale(64.0f,32.0f); p.SetButtonAreaHomo(360.0f,28.0f);
        pScreen.AddMenuItem((128.0f), 200.0f, 128.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPT_MUSIC") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((372.0f), 200.0f, 340.0f, 20.0f,  2,25,aMenuItemsRectangle[MENU_SLIDER_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_SLIDER_BUTTON_ITEM]);p.SetCustomRectScale(64.0f,32.0f); p.SetButtonAreaHomo(360.0f,28.0f);

        // high detail

        pScreen.AddMenuItem((166.0f), 250.0f, 32.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPT_HIGHDETAIL") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        // Checkbox: MENU_CHECKBOX_ITEM is the box, and MENU_CHECKBOX_CHECK_ITEM, set as the custom
        // rectangle, is the tick.
        pScreen.AddMenuItem((128.0f), 250.0f, 64.0f, 64.0f,  1,27,aMenuItemsRectangle[MENU_CHECKBOX_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_CHECKBOX_CHECK_ITEM]);

        // save battery
        pScreen.AddMenuItem((166.0f), 200.0f, 32.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPT_SAVEBATTERY") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((128.0f), 200.0f, 64.0f, 63.5f,  1,28,aMenuItemsRectangle[MENU_CHECKBOX_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_CHECKBOX_CHECK_ITEM]);

        // screenshots
        pScreen.AddMenuItem((386.0f), 250.0f, 32.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_OPT_SCREENSHOTS") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((348.0f), 250.0f, 64.0f, 63.5f,  1,22,aMenuItemsRectangle[MENU_CHECKBOX_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_CHECKBOX_CHECK_ITEM]);



        // Two texts with IDs 37 and 38 and no text yet. OnLanguageChange fills 37 with the
        // resolution caption, and ResolutionSet or InitializeSettingsMenu fill 38 with the chosen
        // size.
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
        // Language button with no rectangles yet. OnLanguageChange gives it the active language's
        // flag, and case 30 opens the language screen from it.
        pScreen.AddMenuItem((348.0f), 250.0f, 72.0f, 48.0f,  0,30,null,"",null);

        pScreen.AddMenuItem((166.0f), 150.0f, 32.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_LEFTHANDED") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((128.0f), 150.0f, 64.0f, 63.5f,  1,39,aMenuItemsRectangle[MENU_CHECKBOX_ITEM],"",null);p = pScreen.GetLastMenuItem(); p.SetCustomRect(aMenuItemsRectangle[MENU_CHECKBOX_CHECK_ITEM]);

        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(21);




        // pause screen
        pMenu.AddMenuScreen((SlyRender.Width *0.5f), SlyRender.Height*0.45f, 512.0f, 410.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Pause screen, slightly below centre. Its back-button ID is 40, the Resume button.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_PAUSEMENU);

        pScreen.AddMenuItem((256.0f), 345.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_PAUSE_TITLE") ,null);
        pScreen.AddMenuItem((256.0f), 300.0f, 256.0f, 64.0f,  0,40,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_PAUSE_RESUME") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 246.0f, 256.0f, 64.0f,  0,41,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_PAUSE_OPTIONS") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 192.0f, 256.0f, 64.0f,  0,42,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_PAUSE_SAVEGAME") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 138.0f, 256.0f, 64.0f,  0,43,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_PAUSE_LOADGAME") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 84.0f, 256.0f, 64.0f,  0,44,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_PAUSE_QUIT") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        // 256 * 1.725 puts the achievements icon at x 441.6, to the right of the 256-wide buttons
        // centred at 256, which span 128 to 384.
        pScreen.AddMenuItem((256.0f*1.7250f), 205.0f, 64.0f, 64.0f, 0,45,aMenuItemsRectangle[MENU_ACHIEVEMENT_UNLOCKED],"",aMenuItemsRectangle[MENU_ACHIEVEMENT_SELECTUL]);


        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(40);


        // credits screen
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, 400.0f, 384.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Credits: the title, seven fixed text lines, then Back (60) at position 8.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_CREDITS);


        pScreen.AddMenuItem((200.0f), 306.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_CREDITS_TITLE"),null);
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
        // Help page 1 puts both body texts at the same spot (80, 352); Next is 71 and Back 70.
        // Pages 2 to 4 follow with icon rows instead of body text.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_HELP_PAGE1);


        pScreen.AddMenuItem((350.0f), 400.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_HELP_TITLE"),null);

        pScreen.AddMenuItem((80.0f), 352.0f, 215.0f, 64.0f,  3,50,null,  Localization.FindInLocalization("MENU_HELP_PAGE1"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((80.0f), 352.0f, 215.0f, 64.0f,  3,50,null,  Localization.FindInLocalization("MENU_HELP_PAGE2"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((560.0f), 50.0f, 128.0f, 50.0f, 0,71,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_HELP_NEXT") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((140.0f), 50.0f, 128.0f, 50.0f,  0,70,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_HELP_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(70);


        // 2nd page of tutorial

        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.45f, 700.0f, 448.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_HELP_PAGE2);

        pScreen.AddMenuItem((350.0f), 400.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_HELP_TITLE"),null);


        // Icon rows sit at y 328, 256, 184 and 112, 72 apart. Each text is 10 higher and 40 to the
        // right of its icon and uses the same SetTextParameters(22, 0, 1) as the options labels.
        pScreen.AddMenuItem((100.0f), 328.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE1],"",null);
        pScreen.AddMenuItem((140.0f), 338.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_ANTIBODY"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((100.0f), 256.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE2],"",null);
        pScreen.AddMenuItem((140.0f), 266.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_VITAMIN"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((100.0f), 184.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE3],"",null);
        pScreen.AddMenuItem((140.0f), 194.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_DNA"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((100.0f), 112.0f, 48.0f, 48.0f, 4,51,aMenuItemsRectangle[MENU_HELP_IMAGE5],"",null);
        pScreen.AddMenuItem((140.0f), 122.0f, 215.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_HELP_RNA"),null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);

        pScreen.AddMenuItem((560.0f), 50.0f, 128.0f, 50.0f, 0,73,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_HELP_NEXT") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((140.0f), 50.0f, 128.0f, 50.0f,  0,72,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_HELP_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(72);

        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.45f, 700.0f, 448.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_HELP_PAGE3);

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
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_HELP_PAGE4);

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


        // On the last help page, Next (77) returns to the main menu instead of opening another
        // page.
        pScreen.AddMenuItem((560.0f), 50.0f, 128.0f, 50.0f, 0,77,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_HELP_MENU") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((140.0f), 50.0f, 128.0f, 50.0f, 0,76,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_HELP_BACK") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);


        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(76);

        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, SlyRender.Width, SlyRender.Height, 1, menu_showspeed, menu_maxtransparency,-1,null);
        // All items of the upgrade screen are built by BrisabexGameUpgrade.Initialize. MenuRender
        // draws this screen and MENUSCREEN_SUB_UPGRADES through pUpgrades instead of pMenu.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_UPGRADES);


        // upgrades
        pUpgrades = new BrisabexGameUpgrade();
        pUpgrades.Initialize(pScreen);


        pScreen.SetTexture(31);



        // game over screen
        pMenu.AddMenuScreen((SlyRender.Width *0.5f), SlyRender.Height*0.5f, 512, 384, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Game over: the title is at position 0, a text at 1, Load (111) at 2 and Quit (110) at 3.
        // Its back-button ID is 110, the Quit button's.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_GAMEOVER);

        pScreen.AddMenuItem((256.0f), 316.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_GAMEOVER_TITLE"),null);

        UIMenuItem pZ;
        // DEMOMODE picks the text at position 1: the demo text centred at x 256, or the finish
        // text at x 400. Either way the item is hidden right after, and OnLanguageChange repeats
        // the same test.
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

        // GetLastMenuItem returns the item just added by either branch, so this hides position 1
        // whichever text it got.
        pZ = pScreen.GetLastMenuItem();
        pZ.RenderAttr.attrvalue[1] = true;


        pScreen.AddMenuItem((256.0f), 192.0f, 256.0f, 64.0f,  0,111,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_PAUSE_LOADGAME") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 138.0f, 256.0f, 64.0f,  0,110,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_QUIT"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM] );

        pScreen.SetBackButtonID(110);
        pScreen.SetTexture(31);

        // controls screen
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, 300.0f, 256.0f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Controls editor, a small panel. While it is active, UpdateControlsMenu lets the player
        // drag the HUD sticks and MenuRender draws them. Back (31) restores the old stick position
        // and Accept (32) keeps the new one.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_OPTIONSCONTROLS);

        pScreen.AddMenuItem((150.0f), 180.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_CONTROLS_TITLE"),null);
        pScreen.AddMenuItem((180.0f), 140.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_CONTROLS_TEXT"),null);

        pScreen.AddMenuItem((122.0f), 70.0f, 128.0f, 50.0f, 0,31,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_BACK") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((178.0f), 70.0f, 128.0f, 50.0f,  0,32,aMenuItemsRectangle[MENU_BUTTON_ITEM],Localization.FindInLocalization("MENU_ACCEPT"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);


        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(31);

        // Second upgrade screen, built by pUpgrades.InitializeScreen2; full-screen with no panel.
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, SlyRender.Width, SlyRender.Height, 1, menu_showspeed, menu_maxtransparency,-1,null);
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_SUB_UPGRADES);

        pUpgrades.InitializeScreen2(pScreen);

        pScreen.SetTexture(31);


        // achievements screen
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, SlyRender.Width, SlyRender.Height, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM_UNSCALE]);
        // Achievement list, full-screen on the unscaled panel. The loop adds two items per
        // achievement at the same spot and ID: first the locked icon, then the achievement's own
        // icon from the pair at MENU_SCREEN_RECYCLE + 2k. Cases 7 and 45 set which of the two
        // show.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_ACHIEVEMENT);

        // Grid origin: the first tile sits 128 units from the left and 120 below the top, both
        // scaled to the display.
        float achievementX = 128.0f*SlyRender.RefScaleWidth;
        float achievementY = SlyRender.Height - 120.0f*SlyRender.RefScaleHeight;
        int iconOffset = 0;
        // ac runs from 1 to 20 so that ac % 5 == 0 after every fifth tile and a new row starts:
        // tiles 1 to 5 fill row one, 6 to 10 row two, and so on for four rows. Tile IDs are ac - 1
        // + 140, giving 140 to 159.
        for (int ac = 1; ac < 21; ac++) {
            // locked icon and unlocked icon share the same spot and id
            pScreen.AddMenuItem(achievementX, achievementY, 70.0f, 70.0f, 0, ac - 1 + 140, aMenuItemsRectangle[MENU_ACHIEVEMENT_LOCKED], "", aMenuItemsRectangle[MENU_ACHIEVEMENT_SELECTL]);
            // iconOffset grows by 2 per tile, so tile ac uses cells 33 + 2(ac - 1) and the next
            // one; the twentieth tile uses 71 and 72.
            pScreen.AddMenuItem(achievementX, achievementY, 70.0f, 70.0f, 0, ac - 1 + 140, aMenuItemsRectangle[MENU_SCREEN_RECYCLE + iconOffset], "", aMenuItemsRectangle[MENU_SCREEN_RECYCLE + iconOffset + 1]);
            // Columns are 134 units apart, and each new row is 76 units lower.
            achievementX += 134.0f*SlyRender.RefScaleWidth;
            // five achievements per row
            if (ac % 5 == 0) {
                achievementX = 128.0f*SlyRender.RefScaleWidth;
                achievementY -= 76.0f*SlyRender.RefScaleHeight;
            }
            iconOffset += 2;
        }

        // The title and Back land at positions 40 and 41, after the 40 tile items;
        // OnLanguageChange uses those positions.
        pScreen.AddMenuItem(SlyRender.Width *0.5f, SlyRender.Height - 60.0f*SlyRender.RefScaleHeight, 215.0f, 64.0f, 3,50,null, Localization.FindInLocalization("MENU_ACHIEVEMENT_TITLE"),null);
        pScreen.AddMenuItem(SlyRender.Width *0.5f, 40.0f*SlyRender.RefScaleHeight, 128.0f, 50.0f, 0,160,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.SetBackButtonID(160);
        pScreen.SetTexture(31);


        // New Achievement
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, SlyRender.Width * 0.749f, SlyRender.Height * 0.501f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM_UNSCALE]);
        // Achievement detail dialog, 0.749 of the width and 0.501 of the height. Positions 0 to 2
        // are the title, description and progress texts, left empty here and filled by
        // OpenAchievementDesc; 3 is Back (161).
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_SUBACHIEVEMENT);

        // X positions are given inside the dialog: Width * 0.749 * 0.5 is its centre, and 0.75 of
        // its width puts the progress text to the right of centre.
        pScreen.AddMenuItem((SlyRender.Width * 0.749f*0.5f), (SlyRender.Height*0.5f) -90.0f*SlyRender.RefScaleHeight, 215.0f, 64.0f,  3,50,null,"", null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(27.0f, 0.0f, 0);
        pScreen.AddMenuItem((SlyRender.Width * 0.749f*0.5f), (SlyRender.Height*0.5f) -120.0f*SlyRender.RefScaleHeight, 215.0f, 64.0f,  3,50,null,"", null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(25.0f, 0.0f, 0);
        pScreen.AddMenuItem((SlyRender.Width * 0.749f*0.75f),(SlyRender.Height*0.5f)-160.0f*SlyRender.RefScaleHeight, 128.0f, 64.0f,  3,50,null,"", null);
        p = pScreen.GetLastMenuItem(); p.SetTextParameters(25.0f, 0.0f, 0);

        pScreen.AddMenuItem((SlyRender.Width * 0.749f*0.5f), (SlyRender.Height*0.5f) -160.0f*SlyRender.RefScaleHeight, 128.0f, 50.0f, 0,161,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_BACK") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(161);


        // ninja menu

        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.45f, 512f, 425f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Virus-slice pause screen. Positions 0 to 3 are Resume (40), Store (173), Restart (171)
        // and Quit (172). Positions 4 to 9 are a number text with a rotated icon, then two
        // currency icons each with a total. The back-key branch of MenuUpdate sets which of them
        // show before activating the screen.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_VIRUSSLICEPAUSE);

        pScreen.AddMenuItem((256.0f), 255.0f, 256.0f, 64.0f,  0,40,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_NINJA_RESUME") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 196.5f, 256.0f, 64.0f,  0,173,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_NINJA_STORE") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 134.0f, 256.0f, 64.0f,  0,171,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_NINJA_RESTART") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((256.0f), 77.0f, 256.0f, 64.0f,  0,172,aMenuItemsRectangle[MENU_BUTTON_ITEM], Localization.FindInLocalization("MENU_PAUSE_QUIT") ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        pScreen.AddMenuItem((256.0f), 327.0f, 215.0f, 64.0f,  3,50,null, "",null);


        // Positions 4, 7 and 9 get custom texts drawn with BrisabexGameManager.aGameFontItemsProj
        // and are given numbers through pText.SetText instead of strings. This one is hidden at
        // once.
        UIMenuItem pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,0.045f, pM.Position[1] ,42.0f,64.0f,VectorMath.CWhite, 0, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f); pM.RenderAttr.attrvalue[1] = true;
// virus icon
        pScreen.AddMenuItem((332.0f), 327.0f, 64.0f, 64.0f,4,51,aMenuItemsRectangle[MENU_HELP_IMAGE9],"",null);

        // CreateRenderRect replaces the help image passed to AddMenuItem with an item cell on
        // texture 40, turned 225 degrees about Z.
        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_HIGHSCORE],BrisabexGameManager.TexResX,BrisabexGameManager.TexResY);
        pM.SetCustomTexture(40);
        pM.RotationXYZ[2] = 225.0f; pM.RenderAttr.attrvalue[1] = true;


// currency icon
        pScreen.AddMenuItem((125.0f), 357.0f, 32.0f, 32.0f, 4,51,aMenuItemsRectangle[MENU_SCREEN_CURENCY],"",null);

        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(aMenuItemsUV[MENU_SCREEN_CURENCY],512.0f, 1024.0f); pM.SetCustomTexture(31);
        pM.RenderAttr.attrvalue[1] = true;

        pScreen.AddMenuItem((140.0f), 360.0f, 215.0f, 64.0f,  3,50,null, "",null);


        pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,pM.Position[0] ,pM.Position[1] ,23.0f,30.0f,VectorMath.CWhite, 1, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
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


        pScreen.SetBackButtonID(172);
        pScreen.SetTexture(31);

        // store screen
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.45f, 512.0f, 425f, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Store screen: Back (184) at position 0, the currency icon and total at 1 and 2, then
        // four six-item rows at y 315, 248, 183 and 112. Each row holds a count text, an icon from
        // IconUV, a label, a buy button (180 to 183), a currency icon and a price.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_VIRUSSLICESTORE);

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

        // Row icons come from IconUV on texture 40, one cell per row in order; they replace the
        // help image passed to AddMenuItem.
        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(IconUV[0],BrisabexGameManager.TexResX, BrisabexGameManager.TexResY); pM.SetCustomTexture(40);

        pScreen.AddMenuItem((205.0f), 315.0f, 15.0f, 64.0f,  3,50,null,Localization.FindInLocalization("MENU_NINJA_STORE1") ,null);p = pScreen.GetLastMenuItem(); p.SetTextParameters(22.0f, 0.0f, 1);
        pScreen.AddMenuItem((360.0f), 315.5f, 130.0f, 64.0f,  0,180,aMenuItemsRectangle[MENU_BUTTON_ITEM], "",aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

// currency icon
        pScreen.AddMenuItem((336.0f), 315.0f, 32.0f, 32.0f, 4,51,aMenuItemsRectangle[MENU_SCREEN_CURENCY],"",null);

        pM = pScreen.GetLastMenuItem(); pM.CreateRenderRect(aMenuItemsUV[MENU_SCREEN_CURENCY],512.0f, 1024.0f); pM.SetCustomTexture(31);
        pScreen.AddMenuItem((355.0f), 315.0f, 215.0f, 64.0f,  3,50,null, "",null);


        pM = pScreen.GetLastMenuItem(); pM.SetCustomUIText(0,pM.Position[0] ,pM.Position[1] ,23.0f,30.0f,VectorMath.CWhite, 1, 40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
        // Price text for row one, set as a number. Case 173 calls PopulateStore each time before
        // switching to this screen.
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




        pScreen.SetBackButtonID(184);
        pScreen.SetTexture(31);

        // upgrade screen
        pMenu.AddMenuScreen(SlyRender.Width *0.5f, SlyRender.Height*0.5f, SlyRender.Width, SlyRender.Height, 1, menu_showspeed, menu_maxtransparency,-1,null);
        // Upgrade help screen, built by pUpgrades.InitializeScreen3.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_UPGRADEHELP);

        pUpgrades.InitializeScreen3(pScreen);

        pScreen.SetTexture(31);


        // minigames menu
        pMenu.AddMenuScreen(160.0f*SlyRender.RefScaleWidth, 262.0f*SlyRender.RefScaleHeight, 300, 384, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Minigames screen, at the same place and size as the difficulty screen: the title, Slice
        // (190), Coins (191) and Back (192). Back sits at y 80, leaving a gap below Coins at 188.
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_MINIGAMES);


        pScreen.AddMenuItem((150.0f), 316.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_MINIGAMES_TITLE") ,null);
        pScreen.AddMenuItem((150.0f), 242.0f, 214.9f, 64.0f, 0,190,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_MINIGAMES_VIRUSSLICE"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 188.0f, 214.9f, 64.0f, 0,191,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_MINIGAMES_VIRUSCOINS"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 80.0f, 214.9f, 64.0f, 0,192,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_DIFF_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);


        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(192);


        /// RESOLUTION MENU ///
        pMenu.AddMenuScreen((SlyRender.Width *0.5f), SlyRender.Height*0.5f, 300, 450, 1, menu_showspeed, menu_maxtransparency,-1,aMenuItemsRectangle[MENU_SCREEN_ITEM]);
        // Resolution list: the title, Back (257) at position 1, then seven buttons 40 units apart.
        // Their labels come straight from aResolution, so button 250 + i shows aResolution[i].
        pScreen = pMenu.GetMenuScreen(MENUSCREEN_RESOLUTION);

        pScreen.AddMenuItem((150.0f), 400.0f, 215.0f, 64.0f,  3,50,null, Localization.FindInLocalization("MENU_RESOLUTION_TITLE") ,null);
        pScreen.AddMenuItem((150.0f), 45.0f, 128.0f, 50.0f, 0,257,aMenuItemsRectangle[MENU_BUTTON_ITEM],  Localization.FindInLocalization("MENU_DIFF_BACK"),aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);

        pScreen.AddMenuItem((150.0f), 345.0f, 180.9f, 48.0f, 0,250,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[0] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 305.0f, 180.9f, 48.0f, 0,251,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[1] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 265.0f, 180.9f, 48.0f, 0,252,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[2] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 225.0f, 180.9f, 48.0f, 0,253,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[3] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 185.0f, 180.9f, 48.0f, 0,254,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[4] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 145.0f, 180.9f, 48.0f, 0,255,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[5] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);
        pScreen.AddMenuItem((150.0f), 105.0f, 180.9f, 48.0f, 0,256,aMenuItemsRectangle[MENU_BUTTON_ITEM],  aResolution[6] ,aMenuItemsRectangle[MENU_BUTTON_PRESS_ITEM]);



        pScreen.SetTexture(31);
        pScreen.SetBackButtonID(257);

        // Created after all screens, because pProfile's setup is followed by ReadUserProfiles,
        // which needs the profile screen. OnLanguageChange later reaches both pHint and pProfile.
        pHint = new BrisabexGameHint();
        pHint.Initialize();

        pProfile = new BrisabexGameProfile();
        pProfile.Initialize();

        // Loads the stored profiles and sets slot labels and trash icons according to which save
        // files exist.
        ReadUserProfiles();

        return;

    }
		
		/**
		 * Loads the profile list, then checks each slot n for virosisgame + name + n + .sly. If
		 * the file is present, button 120 + n takes the profile name and trash icon 125 + n is
		 * shown. If it is absent, the trash icon is hidden and the button keeps its current label.
		 * After a deletion, OnLanguageChangeProfiles runs next to reset the labels of empty slots.
		 */
		public void ReadUserProfiles(){
			pProfile.LoadProfile(pContext);
			UIMenuScreen pSaveMS = pMenu.GetMenuScreen(MENUSCREEN_SAVEPROFILE);
			
			UIMenuItem pSaveItem;
			if(this.SaveFileExists(pProfile.aProfileName[0]+ "0")){
				 pSaveItem = pSaveMS.GetMenuItemByID(120);
				 pSaveItem.text = pProfile.aProfileName[0];
				 pSaveMS.GetMenuItemByID(125).RenderAttr.attrvalue[1] = false;
			}
			else {
				pSaveMS.GetMenuItemByID(125).RenderAttr.attrvalue[1] = true;
			}
			
			if(this.SaveFileExists(pProfile.aProfileName[1]+ "1")){
				 pSaveItem = pSaveMS.GetMenuItemByID(121);
				 pSaveItem.text = pProfile.aProfileName[1];
				 pSaveMS.GetMenuItemByID(126).RenderAttr.attrvalue[1] = false;
			}
			else {
				pSaveMS.GetMenuItemByID(126).RenderAttr.attrvalue[1] = true;
			}
			
			if(this.SaveFileExists(pProfile.aProfileName[2]+ "2")){
				 pSaveItem = pSaveMS.GetMenuItemByID(122);
				 pSaveItem.text = pProfile.aProfileName[2];
				 pSaveMS.GetMenuItemByID(127).RenderAttr.attrvalue[1] = false;
			}
			else {
				pSaveMS.GetMenuItemByID(127).RenderAttr.attrvalue[1] = true;
			}
			
			if(this.SaveFileExists(pProfile.aProfileName[3]+ "3")){
				 pSaveItem = pSaveMS.GetMenuItemByID(123);
				 pSaveItem.text = pProfile.aProfileName[3];
				 pSaveMS.GetMenuItemByID(128).RenderAttr.attrvalue[1] = false;
			}
			else {
				pSaveMS.GetMenuItemByID(128).RenderAttr.attrvalue[1] = true;
			}
			
			if(this.SaveFileExists(pProfile.aProfileName[4]+ "4")){
				 pSaveItem = pSaveMS.GetMenuItemByID(124);
				 pSaveItem.text = pProfile.aProfileName[4];
				 pSaveMS.GetMenuItemByID(129).RenderAttr.attrvalue[1] = false;
			}
			else {
				pSaveMS.GetMenuItemByID(129).RenderAttr.attrvalue[1] = true;
			}
		}
		
		public void Activate(int menuscreen){
			pMenu.Activate(menuscreen);
		}
		
		/**
		 * Reports pMenu.active, the same flag MenuUpdate and MenuRender test to choose between
		 * menus and the game.
		 */
		public boolean isActive(){
			return pMenu.active;
		}
		
		/**
		 * idx is the profile name with the slot number appended, e.g. abc2 gives
		 * virosisgameabc2.sly. A non-null result from FileExists counts as present.
		 */
		public boolean SaveFileExists(String idx){
			String filename = SAVE_FILENAME + idx + SAVE_FILEEXT;
			return FileSystem.FileExists(pContext, filename) != null;
		}
		
		/**
		 * Points BrisabexGameManager.SaveFileName at the slot's file. When that file exists, it
		 * loads it, reveals Continue and sets CanContinue. Loading can unlock minigames: level 10
		 * or more unlocks slice and 20 or more coins, and the save is written back once if either
		 * flag changed. Whether or not a save was found, it plays the select sound and switches to
		 * the main menu.
		 */
		public void SelectSaveFile(String idx){
			BrisabexGameManager.SaveFileName = SAVE_FILENAME + idx + SAVE_FILEEXT;
			// Reset first, so a profile without a save never keeps the previous profile's
			// Continue.
			CanContinue = false;
			if(FileSystem.FileExists(pContext, BrisabexGameManager.SaveFileName) != null){
				UIMenuScreen ms0 = pMenu.GetMenuScreen(MENUSCREEN_MAINMENU);
				if(ms0 != null){
					// CanContinue is set only when the Continue item is found, so a missing screen
					// or item leaves it false even when a save exists.
					UIMenuItem pContinue = ms0.GetMenuItemByID(6);
					if(pContinue != null){
						CanContinue = true;
						pContinue.RenderAttr.attrvalue[1] = false;
						BrisabexGameManager.LoadGameState(true);
						
						// dosave collects both unlock checks, so a player at level 25 with neither
						// minigame unlocked causes one write, not two.
						boolean dosave = false;
						if(BrisabexGameManager.pPlayer.PlayerStatus.level >= 10 && BrisabexGameManager.pPlayer.PlayerStatus.minigames_slice == 0){
							BrisabexGameManager.pPlayer.PlayerStatus.minigames_slice = 1;
							dosave =true;
						}
						
						if(BrisabexGameManager.pPlayer.PlayerStatus.level >= 20 && BrisabexGameManager.pPlayer.PlayerStatus.minigames_coins == 0){
							BrisabexGameManager.pPlayer.PlayerStatus.minigames_coins = 1;
							dosave =true;
						}
						if(dosave){
							BrisabexGameManager.SaveGameState(true);
						}
					}
				}
			}
			
			// This runs for every slot, so choosing a profile without a save still lands on the
			// main menu, with Continue hidden.
			pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
			pMenu.ChangeMenuScreen(MENUSCREEN_MAINMENU);
			SlyView.AdMobShow(false);
		}
		
		/**
		 * Switches from track previdx to newidx, unless newidx is already recorded in
		 * ACTIVE_MUSIC. The old track is paused and rewound to 0. The new one starts only if it is
		 * not already playing, and only then is ACTIVE_MUSIC updated. It is static, so it needs no
		 * menu instance.
		 */
		public static void ChangeMusic(int previdx, int newidx){
			if(BrisabexGameManager.ACTIVE_MUSIC != newidx){
				MediaPlayer mtrack = SlyRender.pSlyMain.pResourceMng.GetMusicObject(previdx);
				if(mtrack.isPlaying()){
					mtrack.pause();
					mtrack.seekTo(0);
				}
				
				mtrack = SlyRender.pSlyMain.pResourceMng.GetMusicObject(newidx);
				if(!mtrack.isPlaying()){
					mtrack.start();
					BrisabexGameManager.ACTIVE_MUSIC = newidx;		
				}
			}
		}
		
		/**
		 * Writes the profile list before play starts; Continue and each difficulty button call it.
		 */
		public void GameStartCommon(){
			pProfile.SaveProfile(pContext);
			SlyView.AdMobShow(false);
		}
		
		/**
		 * Shows the active profile's name in the main menu's last item, the name label at position
		 * 17, then loads that profile's settings. It must run after activeprofileidx changes,
		 * since both steps read it.
		 */
		public void SetUserProfileLabel(){
			UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_MAINMENU);
			UIMenuItem pUserItem = ms.GetLastMenuItem();
			pUserItem.text = pProfile.aProfileName[pProfile.activeprofileidx];
			pUserItem.SetTextParameters(22, 0, 1);
			this.MenuOptionsUserSettings(pContext);
		}
		
		/**
		 * Handles a press on profile slot idx. A slot whose name is just its own number (slot 3
		 * named 3) is treated as unused: the current screen hides and the profile dialog opens for
		 * that slot. Otherwise the slot's save is selected, the slot becomes active, and the label
		 * and settings follow. ContinueButtonShow(true) hides Continue first, so only
		 * SelectSaveFile's check can reveal it.
		 */
		public void UserProfileSelect(int idx){
			this.ContinueButtonShow(true);
			if(pProfile.aProfileName[idx].compareTo(Integer.toString(idx)) != 0){
				SelectSaveFile(pProfile.aProfileName[idx]+Integer.toString(idx));
				pProfile.activeprofileidx = idx;
				
				SetUserProfileLabel();
			}
			else {
				pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
				pMenu.aMenuScreen[pMenu.activemenuscreen].Hide();
				pProfile.Show(idx);
				SlyView.AdMobShow(false);
			}
		}
		
		/**
		 * Animates the main menu while it is the active screen and starts its music. Items 0 and 1
		 * turn 10 degrees per second in opposite directions. Items 2 to 8, the title letters,
		 * drift, stretch and sway using the sine and cosine of their own clocks. MenuUpdate calls
		 * this every frame, including while a message box is open.
		 */
		public void UpdateFirstMenu(float dt){
			if(pMenu.activemenuscreen == MENUSCREEN_MAINMENU){
				UIMenuScreen ms = pMenu.GetMenuScreen(pMenu.activemenuscreen);
				
				UIMenuItem mi = ms.GetMenuItem(0);
				if(mi != null){
					mi.RotationXYZ[2] += 10.0f * dt;
					// Wraps by subtracting from 360: an angle of 360.5 becomes -0.5 and then
					// climbs again from near zero.
					if(mi.RotationXYZ[2] > 360){
						mi.RotationXYZ[2] = 360 - mi.RotationXYZ[2];
					}
				}
				
				mi = ms.GetMenuItem(1);
				if(mi != null){
					mi.RotationXYZ[2] -= 10.0f * dt;
					// Mirror of the wrap above: -360.5 becomes -0.5.
					if(mi.RotationXYZ[2] < -360){
						mi.RotationXYZ[2] = 360 + mi.RotationXYZ[2];
					}
				}
				
				// background items drift and wobble
				for(int a=2; a<9; a++){
					UIMenuItem mi1 = ms.GetMenuItem(a);
					if(mi1 != null){
						mi1.time += dt;
						// The phase a * 10 keeps the seven letters out of step. x and y stay
						// within plus or minus 0.03; at time 0 for a = 2, cos 20 and sin 20 give x
						// of about 0.0122 and y of about 0.0274.
						float x = ( (float) Math.cos(mi1.time + a * 10.0f) * (0.03f) );
						float y = ( (float) Math.sin(mi1.time + a * 10.0f) * (0.03f) );
						// z is (x + y) * 100, so it stays within about plus or minus 4.24; it
						// drives the vertical stretch.
						float z = (x+y) * 100;
						// Positions move by x and y times dt, with Y weighted 0.65 against X's
						// 0.35, so each letter travels further up and down than sideways.
						mi1.Position[0] += x * dt * 0.35f;
						mi1.Position[1] += y * dt * 0.65f;
						mi1.Scale[1] += 3.0f * z * dt * 0.7f;
						// The angle is assigned, not accumulated: x * 300 + 180 keeps each letter
						// within 180 plus or minus 9 degrees.
						mi1.RotationXYZ[2] = x *300 + 180;
					}

				}
				
				MediaPlayer mtrack = SlyRender.pSlyMain.pResourceMng.GetMusicObject(BrisabexGameManager.MUSIC_TRACK0);
				
				// The menu track starts only when four things hold: it is not recorded as active,
				// it is not playing, the screen's MenuState is 0, and the sound manager has not
				// been finalized. It is then recorded in ACTIVE_MUSIC, so the check fails on later
				// frames.
				if(BrisabexGameManager.ACTIVE_MUSIC != BrisabexGameManager.MUSIC_TRACK0 && !mtrack.isPlaying() 
						&& ms.MenuState == 0
						&& !SoundManager.finalized){
					mtrack.start();
					BrisabexGameManager.ACTIVE_MUSIC = BrisabexGameManager.MUSIC_TRACK0;
				}
			}
		}
		
		/**
		 * Places the movement and fire sticks and the HUD pieces that follow them, with positions
		 * in -1 to 1 screen space. The movement stick gets X = pX * t1 * lefthanded and the fire
		 * stick X = pX * t2 * lefthanded, both at height pY. Every caller passes t1 = 1 and t2 =
		 * -1, so the sticks mirror across the centre: pX = -0.6 puts movement at -0.6 and fire at
		 * 0.6, and lefthanded = -1 swaps them.
		 */
		public void UpdateControlPosition(float pX, float pY, float t1, float t2, float lefthanded){
			BrisabexGameManager.pGameHUD.pThumbStick.Position[0] = pX*t1*lefthanded;
			BrisabexGameManager.pGameHUD.pThumbStick.Position[1] = pY;
			BrisabexGameManager.pGameHUD.pThumbStick.ThumbPosition[0] = pX*t1*lefthanded;
			BrisabexGameManager.pGameHUD.pThumbStick.ThumbPosition[1] = pY;
			
			BrisabexGameManager.pGameHUD.pFireThumbStick.Position[0] = pX*t2*lefthanded;
			BrisabexGameManager.pGameHUD.pFireThumbStick.Position[1] = pY;
			BrisabexGameManager.pGameHUD.pFireThumbStick.ThumbPosition[0] = pX*t2*lefthanded;
			BrisabexGameManager.pGameHUD.pFireThumbStick.ThumbPosition[1] = pY;
			
			// update powerups
			float ppx = ( BrisabexGameManager.pGameHUD.pFireThumbStick.Position[0] * 0.5f + 0.5f ) * SlyRender.Width;
			float ppy = ( BrisabexGameManager.pGameHUD.pFireThumbStick.Position[1] * 0.5f + 0.5f ) * SlyRender.Height;
			// Each power-up sits at a fixed pixel offset from the fire stick. The stick's -1 to 1
			// X is turned into pixels, the offset (mirrored by lefthanded and scaled by
			// PowerUpOffsetScale and RefScaleWidth) is added, and the sum is converted back. With
			// Width 800 and stick X 0.6 that is 640 pixels; an offset of 50 at scale 1 gives 690,
			// which maps back to 0.725.
			BrisabexGameManager.pGameHUD.pPowerUp1.Position[0] = ( ppx + BrisabexGameManager.pGameHUD.aPowerUpOffset[0][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp1.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[0][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / SlyRender.Height * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp2.Position[0] = ( ppx + BrisabexGameManager.pGameHUD.aPowerUpOffset[1][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp2.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[1][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / SlyRender.Height * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp3.Position[0] = ( ppx + BrisabexGameManager.pGameHUD.aPowerUpOffset[2][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp3.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[2][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / SlyRender.Height * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp4.Position[0] = ( ppx + BrisabexGameManager.pGameHUD.aPowerUpOffset[3][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp4.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[3][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / SlyRender.Height * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp5.Position[0] = ( ppx + BrisabexGameManager.pGameHUD.aPowerUpOffset[4][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp5.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[4][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / SlyRender.Height * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp6.Position[0] = ( ppx + BrisabexGameManager.pGameHUD.aPowerUpOffset[5][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp6.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[5][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / SlyRender.Height * 2.0f - 1.0f;

			// update oxygen bar
			ppx = ( BrisabexGameManager.pGameHUD.pThumbStick.Position[0] * 0.5f + 0.5f ) * SlyRender.Width;
			// The oxygen bar follows the movement stick instead, 32 scaled units lower. It uses
			// the first power-up offset with its X sign reversed, so it mirrors power-up 1's
			// placement on the other side of the screen.
			ppy = ( BrisabexGameManager.pGameHUD.pThumbStick.Position[1] * 0.5f + 0.5f ) * SlyRender.Height - 32*SlyRender.RefScaleHeight;
			BrisabexGameManager.pGameHUD.pOxygenLevel.Position[0] = ( ppx - BrisabexGameManager.pGameHUD.aPowerUpOffset[0][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pOxygenLevel.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[0][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / SlyRender.Height * 2.0f - 1.0f;
			// Entries 2 and 3 are set to the same point as entries 0 and 1.
			BrisabexGameManager.pGameHUD.pOxygenLevel.Position[2] = BrisabexGameManager.pGameHUD.pOxygenLevel.Position[0];
			BrisabexGameManager.pGameHUD.pOxygenLevel.Position[3] = BrisabexGameManager.pGameHUD.pOxygenLevel.Position[1];
		}
		
		/**
		 * While the controls editor is active and a moving touch is over either stick, moves both
		 * sticks to follow it. The touch X is forced onto the left half and clamped to -0.75 to
		 * -0.45, and Y to the HUD's thumb range: a touch at 0.6 gives -0.6, and one at 0.9 stops
		 * at -0.75. The result goes straight into aRefThumbStickPos, while aThumbStickPos keeps
		 * the copy taken when case 29 opened the editor.
		 */
		public void UpdateControlsMenu(float dt){
			if(pMenu.activemenuscreen == MENUSCREEN_OPTIONSCONTROLS){
				boolean canmove = false;
				if(SlyRender.pSlyMain.pInput.isInputMove()){
					float minX = -0.75f;
					float maxX = -0.45f;
					// Either stick can be grabbed; both hit tests use the first touch point.
					if(BrisabexGameManager.pGameHUD.pThumbStick.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0])){
						canmove = true;
					}
					else if(BrisabexGameManager.pGameHUD.pFireThumbStick.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0])){
						canmove = true;
					}
					
			    	if(canmove){
			    		// Taking -|x| lets a drag on the fire stick's side move the pair the same
			    		// way, since UpdateControlPosition mirrors the fire stick.
			    		float pX = -Math.abs(SlyRender.pSlyMain.pInput.screenHomoX[0]);
			    		float pY = SlyRender.pSlyMain.pInput.screenHomoY[0];
			    		pX = VectorMath.clamp(pX, minX, maxX);
			    		pY = VectorMath.clamp(pY, BrisabexGameHUD.minThumbY, BrisabexGameHUD.maxThumbY);
			    		aRefThumbStickPos[0] = pX;
			    		aRefThumbStickPos[1] = pY;
			    		
			    		// Left-handed mode is read live from the options checkbox (ID 39), so an
			    		// unsaved tick already flips the preview.
			    		int lh = 0;
			    		UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_OPTIONS);
			    		if(ms != null){
			    			UIMenuItem mi1 = ms.GetMenuItemByID(39);
			    			lh = mi1.GetItemValue();
			    		}			    		
			    		UpdateControlPosition(pX, pY, 1.0f, -1.0f, ((lh == 1.0f)? -1.0f : 1.0f));
			    	}
				}
			}
		}
		
		/**
		 * Opens the detail dialog for achievement id. The list screen and every item on it are
		 * first marked skipfade; CloseAchievementDesc clears the marks. progress is shown as a
		 * whole percent when it is 0 or more, so 45 shows as 45 %. A negative value such as -1
		 * leaves the progress line empty.
		 */
		public void OpenAchievementDesc(int id, int progress){
			UIMenuScreen pAchMenu = pMenu.GetMenuScreen(MENUSCREEN_ACHIEVEMENT);
			pAchMenu.skipfade = true;
			int c = pAchMenu.GetMenuItemCount();
			
			for(int a=0; a<c; a++){
				UIMenuItem pItem = pAchMenu.aMenuItem[a];
				pItem.skipfade = true;
			}
			
			pAchMenu = pMenu.GetMenuScreen(MENUSCREEN_SUBACHIEVEMENT);
			pAchMenu.aMenuItem[0].text = BrisabexGameManager.pAchievement.aAchievementTitleText[id];
			pAchMenu.aMenuItem[1].text = BrisabexGameManager.pAchievement.aAchievementDescText[id];
			if(progress >= 0.0f){
				pAchMenu.aMenuItem[2].text = progress + " %";
			}
			else {
				pAchMenu.aMenuItem[2].text = "";
			}
			pMenu.ChangeMenuScreen(MENUSCREEN_SUBACHIEVEMENT);
			pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
		}
		
		/**
		 * Clears the skipfade marks set by OpenAchievementDesc. Case 160 calls it when leaving the
		 * achievement list; case 161 only returns from the dialog to the list.
		 */
		public void CloseAchievementDesc(){
			UIMenuScreen pAchMenu = pMenu.GetMenuScreen(MENUSCREEN_ACHIEVEMENT);
			pAchMenu.skipfade = false;
			int c = pAchMenu.GetMenuItemCount();
			
			for(int a=0; a<c; a++){
				UIMenuItem pItem = pAchMenu.aMenuItem[a];
				pItem.skipfade = false;
			}
		}
		
		/**
		 * Leaves the game-over screen for the main menu. It clears the retry bonus, re-selects the
		 * active profile when no save was found before, then stops and rewinds the current music
		 * and the ambient track.
		 */
		public void MenuGameOverQuit(){
			BrisabexGameManager.difficultysubtract = 0.0f;
			// Through SelectSaveFile, the profile selection re-checks the save file and sets
			// CanContinue and Continue's visibility from it.
			if(CanContinue == false){
				UserProfileSelect(pProfile.activeprofileidx);
			}
			pMenu.ChangeMenuScreen(MENUSCREEN_MAINMENU);
			pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
			// Unlike PauseGameQuit, this leaves ACTIVE_MUSIC unchanged after pausing the track.
			MediaPlayer mtrack = SlyRender.pSlyMain.pResourceMng.GetMusicObject(BrisabexGameManager.ACTIVE_MUSIC);
			if(mtrack.isPlaying()){
				mtrack.pause();
				mtrack.seekTo(0);
			}
			mtrack = SlyRender.pSlyMain.pResourceMng.GetAmbientObject(BrisabexGameManager.AMBIENT_TRACK0);
			if(mtrack.isPlaying()){
				mtrack.pause();
				mtrack.seekTo(0);
			}
		}
		
		/**
		 * Writes show straight into the Continue button's hide flag, RenderAttr.attrvalue[1]: true
		 * hides the button and false reveals it. PauseGameQuit passes false after a game so that
		 * Continue appears, and UserProfileSelect passes true before SelectSaveFile decides.
		 */
		public void ContinueButtonShow(boolean show){
			UIMenuScreen ms0 = pMenu.GetMenuScreen(MENUSCREEN_MAINMENU);
			if(ms0 != null){
				UIMenuItem pContinue = ms0.GetMenuItemByID(6);
				if(pContinue != null){
					pContinue.RenderAttr.attrvalue[1] = show;
				}
			}
		}
		//
		// Pause menu stuff
		//
			public void PauseGameQuit(){
				// Quits from play to the main menu. It clears the retry bonus, sets GamePlayActive
				// to 0, stops and rewinds the music and ambient tracks, and shuts down any running
				// minigame, intro or storyboard. It then reveals Continue, since false clears the
				// hide flag.
				BrisabexGameManager.difficultysubtract = 0.0f;
				pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
				pMenu.ChangeMenuScreen(MENUSCREEN_MAINMENU);
				BrisabexGameManager.GamePlayActive = 0;
				MediaPlayer mtrack = SlyRender.pSlyMain.pResourceMng.GetMusicObject(BrisabexGameManager.ACTIVE_MUSIC);
				if(mtrack.isPlaying()){
					mtrack.pause();
					mtrack.seekTo(0);
				}
				// -1 records that no track is active, so UpdateFirstMenu's check can start the
				// menu track once the main menu's MenuState is 0.
				BrisabexGameManager.ACTIVE_MUSIC = -1;
				mtrack = SlyRender.pSlyMain.pResourceMng.GetAmbientObject(BrisabexGameManager.AMBIENT_TRACK0);
				if(mtrack.isPlaying()){
					mtrack.pause();
					mtrack.seekTo(0);
				}
				// Each minigame, and the intro, is deactivated only if it reports a running state:
				// GameState above 0, or IntroState past INTRO_IDLE. The storyboard is always
				// deactivated.
				if(BrisabexGameManager.pVirusCoins.GameState > 0){
					BrisabexGameManager.pVirusCoins.Deactivate();
				}
				if(BrisabexGameManager.pVirusSlice.GameState > 0){
					BrisabexGameManager.pVirusSlice.Deactivate();
				}
				if(BrisabexGameManager.pVirusIntro.IntroState > BrisabexVirusIntro.INTRO_IDLE){
					BrisabexGameManager.pVirusIntro.Deactivate();
				}
				BrisabexGameManager.pStoryBoard.Deactivate();
				ContinueButtonShow(false);
				SlyView.AdBuddizShow(true, false);
			}
		
		/**
		 * Switches the language to lstr, records idx (130 to 135) in Localization.MenuIDX,
		 * refreshes every screen's text and stores idx as text in lng.sly, e.g. 131. It then
		 * returns to options if the language screen was opened from there; otherwise it goes on to
		 * the profile screen.
		 */
		public void LanguageSet(String lstr, int idx){
			Localization.ActivateLanguage(lstr);
			Localization.MenuIDX = idx;
			this.OnLanguageChange();
			// save to file
			String lidx = Integer.toString(idx);
			FileSystem.WriteTextFile(pContext, "lng.sly", lidx);
			
			pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
			if(LanguageFromOptions){
				pMenu.ChangeMenuScreen(MENUSCREEN_OPTIONS);
				LanguageFromOptions = false;
			}
			else {
				pMenu.ChangeMenuScreen(MENUSCREEN_SAVEPROFILE);
			}
		}
			
	/**
	 * Records resolution idx, writes it to system.sly and updates the options label. Only the
	 * width comes from aResolutionI. The height is that width divided by the display's aspect
	 * ratio, so the written size keeps the display's shape. On a 2000 x 1000 display, idx 3 gives
	 * 960 / 2 = 480 and the text 960#480#1#, not the listed 540.
	 */
	public void ResolutionSet(int idx)
	{		
		pMenu.ChangeMenuScreen(MENUSCREEN_OPTIONS);
		pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
			
		RESOLUTIONIDX = idx;
		
		// The float casts keep the division of DisplayW by DisplayH from being an integer
		// division.
		float aspect = (float)SlyRender.DisplayW / (float)SlyRender.DisplayH;
		// The int cast drops any fraction of the height.
		int height = (int)((float)aResolutionI[idx][0] / aspect);							
		String restext = aResolutionI[idx][0] + "#" + height + "#1#";
		
		FileSystem.WriteTextFile(pContext, "system.sly", restext);
		
		UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_OPTIONS);
		if (ms != null)
			ms.GetMenuItemByID(38).text = aResolution[idx];
	}
	
	/**
	 * Resets the options screen each time it opens. It shows the audio group (positions 6 to 9),
	 * hides every later position, and preselects the largest listed resolution whose width fits
	 * the current render width, writing its label into item ID 38. Positions before 6 are not
	 * changed here.
	 */
	public void InitializeSettingsMenu()
	{			
		UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_OPTIONS);
		if (ms != null)
		{
			ms.GetMenuItemByIDX(6).RenderAttr.attrvalue[1] = false;
			ms.GetMenuItemByIDX(7).RenderAttr.attrvalue[1] = false;
			ms.GetMenuItemByIDX(8).RenderAttr.attrvalue[1] = false;
			ms.GetMenuItemByIDX(9).RenderAttr.attrvalue[1] = false;
			for (int h=10; h<ms.GetMenuItemCount(); h++)
				ms.GetMenuItemByIDX(h).RenderAttr.attrvalue[1] = true;
			int width = (int)(SlyRender.Width);				
			// Index 2 (800 x 480) stays as the fallback when no listed width fits, e.g. a render
			// width of 320. The list grows in width, so the loop's last hit is the largest fit: a
			// width of 1024 ends on index 3, 960 x 540.
			RESOLUTIONIDX = 2;
			// pick the largest resolution that still fits the render width
			for (int w=0; w<aResolution.length; w++)
			{										
				if (width >= aResolutionI[w][0])
				{
					RESOLUTIONIDX = w;										
				}								
			}							
			ms.GetMenuItemByID(38).text = aResolution[RESOLUTIONIDX];
		}		
	}
	
	// Runs the menus, message boxes and back-button pause each frame. Each item ID returned by
	// pMenu.Update selects one case here. Returns 1 when the game logic should be updated this
	// frame, 0 otherwise.
	public int MenuUpdate(float dt)
	{
		// Every update in this method uses f, the delta of timer 0. The pause branch below zeroes
		// the multipliers of timers 1 and 2 only and leaves timer 0 alone.
		float f = SlyRender.pSlyMain.pTimer.GetDeltaTime(0);
		
		int updategamelogic = 0; 
		
		// A message box takes priority. While it is open (MsgBoxState above -1), pMenu.Update is
		// not called, so the menu takes no input, and the method returns 0.
		if (SlyRender.pSlyMain.pMsgBox != null)
		{
			// A value above -1 is the pressed button; this code treats 0 as the first label, yes
			// or OK.
			int itempress = SlyRender.pSlyMain.pMsgBox.Update(f);
			if (itempress > -1)
			{
				switch(SlyRender.pSlyMain.pMsgBox.msgID)
				{		
					// msgID 0 (MSGBOX_NEWGAME): yes opens the difficulty screen, whose buttons
					// save a fresh game over the slot's file; no only plays the back sound.
					case 0:
						if (itempress == 0)
						{										
							pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
							pMenu.ChangeMenuScreen(MENUSCREEN_NEWGAME);
						}
						else
						{
							pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
						}
						
					break;		
					
					// msgID 1 (MSGBOX_EXITGAME): yes closes the activity when one is registered
					// with SlyView.
					case 1:
						if (itempress == 0)
						{										
							if (SlyView.pSlyActivity != null)
							{
								pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
								
								BrisabexActivity pAct = (BrisabexActivity)SlyView.pSlyActivity;
								pAct.QuitActivity();
							}
						}
						else
						{
							pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
						}
						
					break;				
				
					// msgID 2 (MSGBOX_PAUSE_LOADGAME): yes reloads the save from disk and resumes
					// play, with the same load steps as case 111 but without making the game
					// easier.
					case 2:
						if (itempress == 0)
						{
							pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
							
							BrisabexGameManager.Reset();					
							BrisabexGameManager.LoadGameState(false);
							BrisabexGameManager.LoadGameStateEnd();		
							BrisabexGameManager.LevelGenerateVirusProbability(BrisabexGameManager.pPlayer.PlayerStatus.level, false);
							BrisabexGameManager.GamePlayActive = 1;
							pMenu.DeActivate(0);
							if (BrisabexGameManager.pVirusIntro.IntroState > BrisabexVirusIntro.INTRO_IDLE)
								BrisabexGameManager.pVirusIntro.Deactivate();									
															
							BrisabexGameManager.SetGameSpeed();
							SlyView.AdMobShow(false);
						}
						else
						{
							pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
						}
					break;
					
					// msgID 3 (MSGBOX_QUITGAME): yes leaves play through PauseGameQuit. Both the
					// pause menu (44) and the slice pause (172) open this box.
					case 3:						
						if (itempress == 0)
						{
							SlyView.AdMobShow(false);
							PauseGameQuit();																							
						}
						else
						{
							pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);													
						}						
					break;
					
					// msgID 4 (MSGBOX_DELETEPROFILE): deletes the slot that cases 125 to 129
					// stored in pProfile.deleteprofileidx, saves the list, then refreshes the
					// trash icons and slot labels. OnLanguageChangeProfiles comes last, so the
					// deleted slot's button falls back to the empty label.
					case 4:						
						if (itempress == 0)
						{
							pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
							
							pProfile.DeleteProfile(SlyRender.context);
							pProfile.SaveProfile(SlyRender.context);
							ReadUserProfiles();
							OnLanguageChangeProfiles();
						}
						else
						{																
							pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
						}						
					break;
					
					// msgIDs 5 and 6 are notices with one OK button; they only play a sound.
					case 5:
						if (itempress == 0)
						{							
							pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
						}
					break;
					
					case 6:
						if (itempress == 0)
						{							
							pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
						}
					break;
				}		
			}			
			
			// The box is queued on the render layer every frame it is open. The main menu keeps
			// animating and the red cells keep moving, while menu input waits.
			if (SlyRender.pSlyMain.pMsgBox.MsgBoxState > -1)
			{				
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(SlyRender.pSlyMain.pMsgBox);
				
				UpdateFirstMenu(f);
				// The red cells update only for GamePlayType 0 or above 3; types 1 to 3 skip them.
				if (BrisabexGameManager.GamePlayType == 0 || BrisabexGameManager.GamePlayType > 3)
					BrisabexGameManager.UpdateRedCells(f);
		
				return 0;
			}		
		}
		
		// When the menu is active, its result drives the switch. Otherwise the back key may open a
		// pause screen, and if neither applies the game logic runs.
		if (pMenu != null && pMenu.active)
		{					
			// Update gives the ID of the item chosen this frame. An ID that matches no case passes
			// through the switch with no effect.
			int itempress = pMenu.Update(f);	
			
			if (BrisabexGameManager.GamePlayType == 0 || BrisabexGameManager.GamePlayType > 3)
				BrisabexGameManager.UpdateRedCells(f);
			
			UpdateFirstMenu(f);
			UpdateControlsMenu(f);
			
			switch(itempress)
			{
				// New Game (1): with a save present, it asks first through message box 0 with two
				// buttons; otherwise it goes straight to the difficulty screen.
				case 1: 
					
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
										
					if (CanContinue)
					{
						SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[0][0], aMsgBoxText[0][1], aMsgBoxText[0][2], 2, 0);
					}
					else
					{
						SlyView.AdBuddizShow(true, false);
						pMenu.ChangeMenuScreen(MENUSCREEN_NEWGAME);
					}
				break;
				
				// Continue (6): rebuilds game state from the selected save and switches music to
				// the level's track. Ambient sound starts only when the level's gameplay-type
				// factor is 0 and the current GamePlayType is 0 or above 3.
				case 6: 															
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);

					BrisabexGameManager.Reset();
					BrisabexGameManager.LoadGameState(true);
					BrisabexGameManager.LoadGameStateEnd();		
					BrisabexGameManager.LevelGenerateVirusProbability(BrisabexGameManager.pPlayer.PlayerStatus.level, false);
					BrisabexGameManager.GamePlayActive = 1;			
					// GetLevelFactor returns a float, which is cast here to a track index.
					ChangeMusic(BrisabexGameManager.ACTIVE_MUSIC, (int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MUSICIDX));
					
					if (BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_GAMEPLAYTYPE) == 0 && 
						(BrisabexGameManager.GamePlayType < 1 || BrisabexGameManager.GamePlayType > 3))
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlayAmbient(BrisabexGameManager.AMBIENT_TRACK0, 0.4f);												

					GameStartCommon();
				break;
								
				// Options (2): InitializeSettingsMenu runs after the screen change, so the screen
				// opens on the audio tab with the resolution label set.
				case 2: 
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					pMenu.ChangeMenuScreen(MENUSCREEN_OPTIONS);
					InitializeSettingsMenu();
				break;		
				
				// Resume (40), used by both pause screens: play resumes and the storyboard
				// unpauses. Game speed is restored only when the intro is at or below INTRO_IDLE.
				case 40:
					
					BrisabexGameManager.GamePlayActive = 1;
					
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);										
						
					BrisabexGameManager.pStoryBoard.Pause(false);

					if (BrisabexGameManager.pVirusIntro.IntroState <= BrisabexVirusIntro.INTRO_IDLE)
						BrisabexGameManager.SetGameSpeed();						
					
					SlyView.AdMobShow(false);
				break;
				
				// Options from pause (41): GamePlayActive 2 marks that options came from the pause
				// menu. Accept (20), Back (21) and the achievement back (160) check for 2 to
				// return there, and reset it to 1.
				case 41:
					pMenu.ChangeMenuScreen(MENUSCREEN_OPTIONS);					
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);	
					
					BrisabexGameManager.GamePlayActive = 2;					
					
					InitializeSettingsMenu();
					SlyView.AdMobShow(false);
				break;				
					
				// Save (42): writes the game with SaveGameState(false), then resumes the same way
				// as case 40.
				case 42:
					BrisabexGameManager.GamePlayActive = 1;
					BrisabexGameManager.SaveGameState(false);
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);										
					
					BrisabexGameManager.pStoryBoard.Pause(false);

					if (BrisabexGameManager.pVirusIntro.IntroState <= BrisabexVirusIntro.INTRO_IDLE)
						BrisabexGameManager.SetGameSpeed();						
					
					SlyView.AdMobShow(false);
				break;
								
				// Load (43) and Quit (44) only open message boxes 2 and 3; the work happens in the
				// message-box cases above once yes is pressed.
				case 43: 
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[2][0], aMsgBoxText[2][1], aMsgBoxText[2][2], 2, 2);
				break;	
				
				case 44: 
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[3][0], aMsgBoxText[3][1], aMsgBoxText[3][2], 2, 3);										
				break;
								
				// Help (3) opens the first help page.
				case 3: 
					pMenu.ChangeMenuScreen(MENUSCREEN_HELP_PAGE1);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					SlyView.AdMobShow(true);
				break;		
				
				case 4: 
					pMenu.ChangeMenuScreen(MENUSCREEN_CREDITS);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					SlyView.AdMobShow(true);
					SlyView.AdBuddizShow(true, false);
				break;		
				
				
				// 77, Next on the last help page, returns to the main menu.
				case 77: 
					pMenu.ChangeMenuScreen(MENUSCREEN_MAINMENU);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);			
					
					SlyView.AdMobShow(false);
				break;		
				
				
				// ID 9 hands a fixed web address to the system with an ACTION_VIEW intent started
				// from SlyView.pSlyActivity.
				case 9: 
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://social.example/pages/game-studio"));
					SlyView.pSlyActivity.startActivity(intent);				
				}
				break;		
				
				// Easy (10): GameDifficulty 65 gives a difficultyfactor of 65 / 125 * 1.3 = 0.676.
				// The game state is reset, the level's virus odds are rebuilt and the fresh state
				// is saved at once, so the selected slot's file now holds the new game. The
				// storyboard is then activated with 0.
				case 10: 
				{
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					BrisabexGameManager.GameDifficulty = 65;
					BrisabexGameManager.difficultyfactor = (float)BrisabexGameManager.GameDifficulty / 125.0f * 1.3f;

					BrisabexGameManager.GamePlayActive = 1;
					BrisabexGameManager.GamePlayType = 0;
					BrisabexGameManager.TransToSpace.State = 0;
					BrisabexGameManager.TransToMicro.State = 0;
					BrisabexGameManager.Reset();
					BrisabexGameManager.LevelGenerateVirusProbability(BrisabexGameManager.pPlayer.PlayerStatus.level, false);										

					BrisabexGameManager.SaveGameState(false);
					GameStartCommon();
					
					// Track 0 is only rewound here, not started.
					MediaPlayer mtrack = SlyRender.pSlyMain.pResourceMng.GetMusicObject(BrisabexGameManager.MUSIC_TRACK0);
					mtrack.seekTo(0);
					BrisabexGameManager.pStoryBoard.Activate(0);	
				}
				break;	
				
				// 52: the main menu's user icon or name opens the profile screen.
				case 52: 
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					pMenu.ChangeMenuScreen(MENUSCREEN_SAVEPROFILE);
				break;								
				
				// Achievements from the main menu (7): for each of the 20 achievements, the locked
				// icon is shown. The achievement's own icon, added after it at the same spot, is
				// shown only when AchievementAttr.attrvalue[0] is true.
				case 7:
				{
					UIMenuScreen pAchMenu = pMenu.GetMenuScreen(MENUSCREEN_ACHIEVEMENT);
					// ai walks the screen's items two per achievement, so achievement 7 uses
					// positions 14 and 15. This depends on the tile items being the first 40
					// added.
					int ai = 0;
					for (int ac=0; ac<20; ac++)
					{
						UIAchievement pAch = BrisabexGameManager.pAchievement.aAchievement[ac];
						UIMenuItem pMItem = pAchMenu.aMenuItem[ai];						
						pMItem.RenderAttr.attrvalue[1] = false;
						ai++;
						pMItem = pAchMenu.aMenuItem[ai];
						if (pAch.AchievementAttr.attrvalue[0])
							pMItem.RenderAttr.attrvalue[1] = false;
						else
							pMItem.RenderAttr.attrvalue[1] = true;
						ai++;						
					}									
					pMenu.ChangeMenuScreen(MENUSCREEN_ACHIEVEMENT);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					SlyView.AdBuddizShow(true, false);
				}
				break;
				
				// Achievements from pause (45): the same visibility pass as case 7, then
				// GamePlayActive 2 so that Back (160) returns to the pause menu.
				case 45:
				{
					UIMenuScreen pAchMenu = pMenu.GetMenuScreen(MENUSCREEN_ACHIEVEMENT);
					int ai = 0;
					for (int ac=0; ac<20; ac++)
					{
						UIAchievement pAch = BrisabexGameManager.pAchievement.aAchievement[ac];
						UIMenuItem pMItem = pAchMenu.aMenuItem[ai];						
						pMItem.RenderAttr.attrvalue[1] = false;
						ai++;
						pMItem = pAchMenu.aMenuItem[ai];
						if (pAch.AchievementAttr.attrvalue[0])
							pMItem.RenderAttr.attrvalue[1] = false;
						else
							pMItem.RenderAttr.attrvalue[1] = true;
						ai++;						
					}									
					pMenu.ChangeMenuScreen(MENUSCREEN_ACHIEVEMENT);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					BrisabexGameManager.GamePlayActive = 2;
					SlyView.AdMobShow(false);
				}
				break;
				
				// Minigames (8) opens the minigame list.
				case 8:
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					pMenu.ChangeMenuScreen(MENUSCREEN_MINIGAMES);
					
					SlyView.AdBuddizShow(true, false);
				break;
				
				case 192:
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);			
					pMenu.ChangeMenuScreen(MENUSCREEN_MAINMENU);
				break;
				
				// Slice (190): minigames_slice stays 0 until SelectSaveFile unlocks it at level
				// 10. While locked, it shows notice 5 with an empty second label and 0 as the
				// fourth argument, where yes/no boxes pass 2. Once unlocked, the menu closes and
				// slice mode starts as GamePlayType 5.
				case 190:
					if (BrisabexGameManager.pPlayer.PlayerStatus.minigames_slice == 0)
					{
						pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
						SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[5][0], aMsgBoxText[5][1], "", 0, 5);
					}
					else
					{						
						pMenu.DeActivate(0);
						pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
						BrisabexGameManager.pVirusSlice.Activate();												
						BrisabexGameManager.GamePlayType = 5;
						BrisabexGameManager.GamePlayActive = 1;
					}									
				   
				break;	
				
				// Coins (191): SelectSaveFile unlocks it at level 20. Unlike case 190, this does
				// not change GamePlayType.
				case 191:
					if (BrisabexGameManager.pPlayer.PlayerStatus.minigames_coins == 0)
					{
						pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
						SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[6][0], aMsgBoxText[6][1], "", 0, 6);
					}
					else
					{						
						pMenu.DeActivate(0);
						pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
						BrisabexGameManager.pVirusCoins.Activate();						
						BrisabexGameManager.GamePlayActive = 1;						
					}					
				break;	
				
				// Normal (11): 125 / 125 * 1.3 gives a factor of 1.3; the rest matches Easy.
				case 11: 
				{
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					BrisabexGameManager.GameDifficulty = 125;
					BrisabexGameManager.difficultyfactor = (float)BrisabexGameManager.GameDifficulty / 125.0f * 1.3f;

					BrisabexGameManager.GamePlayActive = 1;
					BrisabexGameManager.GamePlayType = 0;
					BrisabexGameManager.TransToSpace.State = 0;
					BrisabexGameManager.TransToMicro.State = 0;
					BrisabexGameManager.Reset();
					BrisabexGameManager.LevelGenerateVirusProbability(BrisabexGameManager.pPlayer.PlayerStatus.level, false);										

					BrisabexGameManager.SaveGameState(false);
					GameStartCommon();
					
					MediaPlayer mtrack = SlyRender.pSlyMain.pResourceMng.GetMusicObject(BrisabexGameManager.MUSIC_TRACK0);
					mtrack.seekTo(0);
					BrisabexGameManager.pStoryBoard.Activate(0);					
				}
				break;	
				
				// Hard (12): 250 / 125 * 1.3 gives 2.6, the top of case 111's clamp range; the
				// rest matches Easy.
				case 12: 
				{
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					BrisabexGameManager.GameDifficulty = 250;
					BrisabexGameManager.difficultyfactor = (float)BrisabexGameManager.GameDifficulty / 125.0f * 1.3f;

					BrisabexGameManager.GamePlayActive = 1;
					BrisabexGameManager.GamePlayType = 0;
					BrisabexGameManager.TransToSpace.State = 0;
					BrisabexGameManager.TransToMicro.State = 0;
					BrisabexGameManager.Reset();
					BrisabexGameManager.LevelGenerateVirusProbability(BrisabexGameManager.pPlayer.PlayerStatus.level, false);										
					BrisabexGameManager.SaveGameState(false);
					GameStartCommon();
						
					MediaPlayer mtrack = SlyRender.pSlyMain.pResourceMng.GetMusicObject(BrisabexGameManager.MUSIC_TRACK0);
					mtrack.seekTo(0);
					BrisabexGameManager.pStoryBoard.Activate(0);					
				}
				break;					
				
				// Back from the difficulty screen (13) to the main menu.
				case 13: 
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);			
					pMenu.ChangeMenuScreen(MENUSCREEN_MAINMENU);
					
					SlyView.AdBuddizShow(true, false);
				break;		
				
				// Accept on options (20): reads every control on the active screen, starting from
				// the same defaults as MenuOptionsUserSettings for missing items. It stores the
				// values, places the sticks from aRefThumbStickPos, and writes the settings line
				// in the order that method reads back. It then returns to pause if options came
				// from there (GamePlayActive 2), otherwise to the main menu.
				case 20:
				{
					UIMenuScreen ms = pMenu.GetMenuScreen(pMenu.activemenuscreen);
					if (ms != null)
					{
						int snd = 100;
						int mus = 50;
						int vib = 1;
						int tut = 1;
						int upg = 1;
						int hd = 1;
						int sb = 1;
						int lh = 0;
						
						UIMenuItem mi1 = ms.GetMenuItemByID(24);
						if (mi1 != null)
							snd = (int)mi1.GetItemValue();
						UIMenuItem mi2 = ms.GetMenuItemByID(25);
						if (mi2 != null)
							mus = (int)mi2.GetItemValue();
						UIMenuItem mi3 = ms.GetMenuItemByID(23);
						if (mi3 != null)
							vib = (int)mi3.GetItemValue();
						UIMenuItem mi4 = ms.GetMenuItemByID(26);
						if (mi4 != null)
							tut = (int)mi4.GetItemValue();
						UIMenuItem mi5 = ms.GetMenuItemByID(22);
						// ID 22 is the screenshots checkbox. Its value travels in the fifth slot,
						// named upg here, and MenuOptionsUserSettings later sets ID 22 from
						// BrisabexGameSettings.screenshots.
						if (mi5 != null)
							upg = (int)mi5.GetItemValue();
						UIMenuItem mi6 = ms.GetMenuItemByID(27);
						if (mi6 != null)
							hd = (int)mi6.GetItemValue();
						UIMenuItem mi7 = ms.GetMenuItemByID(28);
						if (mi7 != null)
							sb = (int)mi7.GetItemValue();
						UIMenuItem mi8 = ms.GetMenuItemByID(39);
						if (mi8 != null)
							lh = (int)mi8.GetItemValue();										
						
						// Stick positions are saved as ints times 10000, keeping four decimals:
						// -0.65 becomes -6500. The cast truncates toward zero, so -0.65004 also
						// becomes -6500.
						int cpx = (int)(aRefThumbStickPos[0] * 10000.f);
						int cpy = (int)(aRefThumbStickPos[1] * 10000.f);																	
						
						UpdateControlPosition(aRefThumbStickPos[0], aRefThumbStickPos[1], 1.0f, -1.0f, lh == 1 ? -1.0f : 1.0f);
						BrisabexGameSettings.StoreMenuSettings(snd, mus, vib, tut, upg, hd, sb, cpx, cpy, lh);
						BrisabexGameManager.GameDetail();
						
						// Ten values with a trailing comma, in StoreMenuSettings' argument order.
						// Left-handed sits at index 9, which MenuOptionsUserSettings reads only
						// when it is present.
						String data = Integer.toString(snd) + "," +
								      Integer.toString(mus) + "," +
								      Integer.toString(vib) + "," +
								      Integer.toString(tut) + "," + 
								      Integer.toString(upg) + "," +									      
								      Integer.toString(hd) + "," + 
								      Integer.toString(sb) + "," +
								      Integer.toString(cpx) + "," +
								      Integer.toString(cpy) + "," +
								      Integer.toString(lh) + ",";
								 
						FileSystem.WriteSettings(SlyRender.context, data);					
					}							
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
					
					if (BrisabexGameManager.GamePlayActive == 2)
					{						
						pMenu.ChangeMenuScreen(MENUSCREEN_PAUSEMENU);
						BrisabexGameManager.GamePlayActive = 1;	
						
						SlyView.AdMobShow(true);
					}
					else
						pMenu.ChangeMenuScreen(MENUSCREEN_MAINMENU);
				}
				break;
				
				// Back on options (21): discards unsaved edits by setting every control back from
				// BrisabexGameSettings, places the sticks from aRefThumbStickPos and reapplies the
				// system settings. It then leaves the same way as Accept.
				case 21:
				{
					UIMenuScreen mc = pMenu.GetMenuScreen(pMenu.activemenuscreen);					
					if (mc != null)
					{					
						UIMenuItem mi1 = mc.GetMenuItemByID(24);
						if (mi1 != null)
							mi1.SetItemValue(BrisabexGameSettings.sound_volume);
						UIMenuItem mi2 = mc.GetMenuItemByID(25);
						if (mi2 != null)
							mi2.SetItemValue(BrisabexGameSettings.music_volume);
						UIMenuItem mi3 = mc.GetMenuItemByID(23);
						if (mi3 != null)
							mi3.SetItemValue(BrisabexGameSettings.vibration);
						UIMenuItem mi4 = mc.GetMenuItemByID(26);
						if (mi4 != null)
							mi4.SetItemValue(BrisabexGameSettings.tutorials);
						UIMenuItem mi5 = mc.GetMenuItemByID(22);
						if (mi5 != null)
							mi5.SetItemValue(BrisabexGameSettings.screenshots);		
						UIMenuItem mi6 = mc.GetMenuItemByID(27);
						if (mi6 != null)
							mi6.SetItemValue(BrisabexGameSettings.highdetail);		
						UIMenuItem mi7 = mc.GetMenuItemByID(28);
						if (mi7 != null)
							mi7.SetItemValue(BrisabexGameSettings.savebattery);
						UIMenuItem mi8 = mc.GetMenuItemByID(39);
						if (mi8 != null)
							mi8.SetItemValue(BrisabexGameSettings.lefthanded);
						
						
						UpdateControlPosition(aRefThumbStickPos[0], aRefThumbStickPos[1], 1.0f, -1.0f, BrisabexGameSettings.lefthanded == 1 ? -1.0f : 1.0f);
						
						BrisabexGameSettings.SetSystemSettings();
						BrisabexGameManager.GameDetail();
					}
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
							
					if (BrisabexGameManager.GamePlayActive == 2)
					{						
						pMenu.ChangeMenuScreen(MENUSCREEN_PAUSEMENU);
						BrisabexGameManager.GamePlayActive = 1;
						
						SlyView.AdMobShow(true);
					}
					else
						pMenu.ChangeMenuScreen(MENUSCREEN_MAINMENU);
				}
				break;
								
				// Quit from game over (110).
				case 110:
					MenuGameOverQuit();					
				break;
				
				// Load from game over (111): reloads the save and resumes with an easier game.
				// Each retry adds 0.7 to difficultysubtract, which is taken off the base factor,
				// and the result is clamped to 0.676 to 2.6, the Easy and Hard factors. Hard (2.6)
				// drops to 1.9, then 1.2, then 0.5, clamped to 0.676; Normal (1.3) reaches the
				// floor on the first retry. PauseGameQuit and MenuGameOverQuit reset the bonus to
				// 0.
				case 111:
				{
					BrisabexGameManager.Reset();					
					
					BrisabexGameManager.LoadGameState(false);
				   	BrisabexGameManager.LoadGameStateEnd();		
				    BrisabexGameManager.LevelGenerateVirusProbability(BrisabexGameManager.pPlayer.PlayerStatus.level, false);   
				    
	        		BrisabexGameManager.GamePlayActive = 1;
	        		pMenu.DeActivate(0);
	        		pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
	        		
	        		BrisabexGameManager.SetGameSpeed();	        		
	        		
	        		// each retry lowers the difficulty and refills the player a bit
	        		BrisabexGameManager.difficultysubtract += 0.7f;
					// Recomputed from GameDifficulty each time rather than from the current
					// factor, so the reduction is exactly difficultysubtract and does not
					// compound.
					BrisabexGameManager.difficultyfactor = (float)BrisabexGameManager.GameDifficulty / 125.0f * 1.3f;
					BrisabexGameManager.difficultyfactor -= BrisabexGameManager.difficultysubtract;
			    	// Matches the Easy factor 65 / 125 * 1.3 = 0.676 to float precision; 2.6 is
			    	// the Hard factor.
			    	float mindiff = 0.67599994f;
					float maxdiff = 2.6f;
					BrisabexGameManager.difficultyfactor = VectorMath.clamp(BrisabexGameManager.difficultyfactor, mindiff, maxdiff);			    	
					
					// Health, ammo and, when armor is fitted (armoridx above 0), armor each gain
					// 50 per point of bonus: +35 after the first retry and +70 after the second.
					// Health and armor are capped at 100 times upgrade values 3 and 2; ammo is
					// capped at upgrade value 0 itself.
					BrisabexGameManager.pPlayer.PlayerStatus.health = VectorMath.clamp(BrisabexGameManager.pPlayer.PlayerStatus.health + 50.0f * BrisabexGameManager.difficultysubtract, 0, 100.0f * BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(3));
					BrisabexGameManager.pPlayer.PlayerStatus.ammo = VectorMath.clamp(BrisabexGameManager.pPlayer.PlayerStatus.ammo + 50.0f * BrisabexGameManager.difficultysubtract, 0, BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(0));
					if (BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.armoridx > 0)
						BrisabexGameManager.pPlayer.PlayerStatus.armor = VectorMath.clamp(BrisabexGameManager.pPlayer.PlayerStatus.armor + 50.0f * BrisabexGameManager.difficultysubtract, 0, 100.0f * BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(2));					
					
					// Each retry calls AddCount on the MYFAULT achievement with -1.
					BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_MYFAULT, -1);	        		
				}
				break;
				
				// Slot buttons 120 to 124 select profile slots 0 to 4.
				case 120: UserProfileSelect(0); break;
				case 121: UserProfileSelect(1); break;
				case 122: UserProfileSelect(2); break;
				case 123: UserProfileSelect(3); break;
				case 124: UserProfileSelect(4); break;
				
				// Trash icons 125 to 129 store the slot to delete, then ask through message box 4;
				// the deletion runs in that box's case.
				case 125: pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT); pProfile.deleteprofileidx = 0; 
						  SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[4][0], aMsgBoxText[4][1], aMsgBoxText[4][2], 2, 4); 
						  break;
				case 126: pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT); pProfile.deleteprofileidx = 1; 
						  SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[4][0], aMsgBoxText[4][1], aMsgBoxText[4][2], 2, 4); 
						  break;
				case 127: pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT); pProfile.deleteprofileidx = 2; 
						  SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[4][0], aMsgBoxText[4][1], aMsgBoxText[4][2], 2, 4); 
						  break;
				case 128: pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT); pProfile.deleteprofileidx = 3; 					
						  SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[4][0], aMsgBoxText[4][1], aMsgBoxText[4][2], 2, 4); 
						  break;
				case 129: pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT); pProfile.deleteprofileidx = 4; 
						  SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[4][0], aMsgBoxText[4][1], aMsgBoxText[4][2], 2, 4); 
						  break;

				// Language buttons pass a language name and their own ID. Only 130 and 135 are
				// built on the language screen.
				case 130: LanguageSet("ENGLISH", 130); break;
				case 131: LanguageSet("FRENCH", 131); break;
				case 132: LanguageSet("SPANISH", 132); break;
				case 133: LanguageSet("ITALIAN", 133); break;				
				case 134: LanguageSet("GERMAN", 134); break;				
				case 135: LanguageSet("SLOVENE", 135); break;				
				
				// The language flag on options (30) opens the language screen and records that it
				// came from options.
				case 30: 
					pMenu.ChangeMenuScreen(MENUSCREEN_LANGUAGE);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					LanguageFromOptions = true;
				break;
				
				//resolution
				case 250: ResolutionSet(0); break;
				// Resolution buttons pass id - 250 to ResolutionSet.
				case 251: ResolutionSet(1); break;
				case 252: ResolutionSet(2); break;
				case 253: ResolutionSet(3); break;					
				case 254: ResolutionSet(4); break;
				case 255: ResolutionSet(5); break;				
				case 256: ResolutionSet(6); break;				
				
				// Resolution back (257) returns to options without changing RESOLUTIONIDX.
				case 257:
					pMenu.ChangeMenuScreen(MENUSCREEN_OPTIONS);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
				break;
				
				
				//achievements	
				case 140: OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_RECYCLE, -1);												 
						  break;
				// Tiles 140 to 159 open the detail dialog. Tiles without a counter pass -1, which
				// leaves the progress line empty.
				case 141: OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_NANOBOT, -1);
						  break;
				case 142: OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_GALACTIC, -1);
						  break;
				case 143: OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_SURVIVALIST, -1);
						  break;
				// Counter tiles show a whole percent: StatusCount[n] is clamped to 0 to its goal,
				// then divided by the goal. For 144, 12 of 30 gives 40, and 48 is clamped to 30
				// and gives 100.
				case 144:
				{
					int progress = (int)(100.f * (VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[4], 0, 30.f) / 30.f));
					OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_MYSPACE, progress);
				}
				break;					
				case 145: 
				{
					int progress = (int)(100.f * (VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[5], 0, 30.f) / 30.f));
					OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_NEEDFORSPEED, progress);
				}
				break;					
				case 146: 
				{
					int progress = (int)(100.f * (VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[6], 0, 20.f) / 20.f));
					OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_BROTHERS, progress);
				}
				break;					
				case 147: 
				{
					int progress = (int)(100.f * (VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[7], 0, 20.f) / 20.f));
					OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_FORCEFIELD, progress);
				}
				break;					
				case 148: 
				{
					int progress = (int)(100.f * (VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[8], 0, 10.f) / 10.f));
					OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_KILLERBLAST, progress);
				}
				break;					
				case 149: 
				{
					int progress = (int)(100.f * (VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[9], 0, 5.f) / 5.f));
					OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_REGENERATION, progress);
				}
				break;					
				case 150: OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_DNAMASTER, -1);
						  break;
				case 151: OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_GOLDDIGGER, -1);
				  		  break;
				case 152: OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_RNAMASTER, -1);				    
						  break;
				case 153: OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_CANCERCURE, -1);				    
	  		  			  break;
				case 154: OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_LASTSECOND, -1);
						  break;
				case 155: OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_BOSS, -1);
  						  break;
				// Here the division comes before the multiplication by 100: 25000 of 49999 gives
				// 50.001, which the cast makes 50.
				case 156: 
				{
	  			int progress = (int)(VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[16], 0, 49999.f) / 49999.f * 100.f);
	  			OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_SMASHER, progress);
	  			}
				break;
				case 157: OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_MYFAULT, -1);
				break;	
				// Collector shows 100 once unlocked; otherwise it shows pickups out of 3999, so
				// 2000 gives 50.
				case 158:
				{	  	
					UIAchievement pAch = BrisabexGameManager.pAchievement.aAchievement[BrisabexGameAchievement.ACHIEVEMENT_COLLECTOR];
					int progress = 100;
					if (!pAch.AchievementAttr.attrvalue[0])
						progress = (int)(VectorMath.clamp(BrisabexGameManager.pPlayer.PlayerStatus.pickups, 0, 3999.f) / 3999.f * 100.f);
					OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_COLLECTOR, progress);
					}
				break;	
				case 159: OpenAchievementDesc(BrisabexGameAchievement.ACHIEVEMENT_HARDTIMES, -1);
  						  break;
				// Back from the achievement list (160): clears skipfade and returns to pause or
				// the main menu, using GamePlayActive 2 as cases 20 and 21 do.
				case 160: 
					CloseAchievementDesc();
				
					if (BrisabexGameManager.GamePlayActive == 2)
					{						
						pMenu.ChangeMenuScreen(MENUSCREEN_PAUSEMENU);
						BrisabexGameManager.GamePlayActive = 1;
						
						SlyView.AdMobShow(true);
					}
					else
						pMenu.ChangeMenuScreen(MENUSCREEN_MAINMENU);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);		
					
				break;
				
				// Back from the detail dialog (161) to the achievement list.
				case 161:
					pMenu.ChangeMenuScreen(MENUSCREEN_ACHIEVEMENT);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
				break;			
				
				//slice
				case 173:
					// Store (173): PopulateStore runs each time before the store screen opens.
					BrisabexGameManager.pVirusSlice.pPowerUp.PopulateStore();
					pMenu.ChangeMenuScreen(MENUSCREEN_VIRUSSLICESTORE);					
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
				break;
				
				// Buy buttons 180 to 183 call Purchase with slots 0 to 3; the menu stays on the
				// store screen.
				case 180:
					BrisabexGameManager.pVirusSlice.pPowerUp.Purchase(0);
				break;
				case 181:
					BrisabexGameManager.pVirusSlice.pPowerUp.Purchase(1);
				break;
				case 182:
					BrisabexGameManager.pVirusSlice.pPowerUp.Purchase(2);
				break;
				case 183:
					BrisabexGameManager.pVirusSlice.pPowerUp.Purchase(3);
				break;
				// Store back (184) returns to the slice pause screen.
				case 184:
					pMenu.ChangeMenuScreen(MENUSCREEN_VIRUSSLICEPAUSE);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
				break;
				
				//hint				
                case 200: 
                	// Hint continue (200): resumes as Resume (40) does, then shows the gameplay
                	// hint with false as the second argument.
                	BrisabexGameManager.GamePlayActive = 1;
					
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);										
					
					BrisabexGameManager.pStoryBoard.Pause(false);

					if (BrisabexGameManager.pVirusIntro.IntroState <= BrisabexVirusIntro.INTRO_IDLE)
						BrisabexGameManager.SetGameSpeed();						
					
					pHint.ShowHint(BrisabexGameHint.HINT_GAMEPLAY, false);
					
                break;	
				
                // Credits back (60) returns to the main menu.
                case 60: 
                	pMenu.ChangeMenuScreen(MENUSCREEN_MAINMENU);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);		
					
					SlyView.AdMobShow(false);
                break;
                
                // 170 and 171 resume slice mode, and 171 also calls Reset(false) on the slice
                // game. Unlike case 40, game speed is set without checking the intro.
                case 170: 
                	BrisabexGameManager.GamePlayActive = 1;
					
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);										
					
					BrisabexGameManager.SetGameSpeed();						
					
					SlyView.AdMobShow(false);
                break;
                
                case 171:             					
                	BrisabexGameManager.GamePlayActive = 1;
					
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);										
						
					BrisabexGameManager.SetGameSpeed();	
					BrisabexGameManager.pVirusSlice.Reset(false);
					
					SlyView.AdMobShow(false);
					SlyView.AdBuddizShow(true, false);
                break;
                
                // Slice quit (172): asks through message box 3 only when GameState is 2; in any
                // other state it quits at once.
                case 172:                	
                	pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
                	if (BrisabexGameManager.pVirusSlice.GameState == 2)                				
						SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[3][0], aMsgBoxText[3][1], aMsgBoxText[3][2], 2, 3);                		
					else						
						PauseGameQuit();   
					
					SlyView.AdMobShow(false);
                break;
				
				// Help navigation 70 to 76: Back on page 1 goes to the main menu, and the other
				// buttons step one page.
				case 70: 
					pMenu.ChangeMenuScreen(MENUSCREEN_MAINMENU);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);		
					
					SlyView.AdMobShow(false);
				break;
				
				case 71: 
					pMenu.ChangeMenuScreen(MENUSCREEN_HELP_PAGE2);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);								
				break;		
				
				case 72: 
					pMenu.ChangeMenuScreen(MENUSCREEN_HELP_PAGE1);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);											
				break;	
				
				case 73: 
					pMenu.ChangeMenuScreen(MENUSCREEN_HELP_PAGE3);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);							
				break;							
				
				case 74: 
					pMenu.ChangeMenuScreen(MENUSCREEN_HELP_PAGE2);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);											
				break;				
				
				case 75: 
					pMenu.ChangeMenuScreen(MENUSCREEN_HELP_PAGE4);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);							
				break;								
				
				case 76: 
					pMenu.ChangeMenuScreen(MENUSCREEN_HELP_PAGE3);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);											
				break;										
				
				// Controls (29): opens the stick editor. aThumbStickPos takes a copy of
				// aRefThumbStickPos before UpdateControlsMenu starts changing the latter, and the
				// sticks are placed using the current left-handed checkbox.
				case 29:
				{
					pMenu.ChangeMenuScreen(MENUSCREEN_OPTIONSCONTROLS);				
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);	
										
					aThumbStickPos[0] = aRefThumbStickPos[0];
					aThumbStickPos[1] = aRefThumbStickPos[1];				
					
					int lh = 0;
					UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_OPTIONS);
					if (ms != null)
						lh = (int)ms.GetMenuItemByID(39).GetItemValue();
					
					UpdateControlPosition(aRefThumbStickPos[0], aRefThumbStickPos[1], 1.0f, -1.0f, lh == 1 ? -1.0f : 1.0f);
				}
				break;		
				
				// Back on the controls editor (31): restores aRefThumbStickPos from the copy taken
				// in case 29 and puts the sticks back.
				case 31:
				{
					pMenu.ChangeMenuScreen(MENUSCREEN_OPTIONS);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
					
					aRefThumbStickPos[0] = aThumbStickPos[0];
					aRefThumbStickPos[1] = aThumbStickPos[1];
					
					int lh = 0;
					UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_OPTIONS);
					if (ms != null)
						lh = (int)ms.GetMenuItemByID(39).GetItemValue();
					
					UpdateControlPosition(aRefThumbStickPos[0], aRefThumbStickPos[1], 1.0f, -1.0f, lh == 1 ? -1.0f : 1.0f);
				}
				break;		
				
				// Accept on the controls editor (32): keeps the dragged position in
				// aRefThumbStickPos. It reaches the settings file only when options' Accept (20)
				// runs.
				case 32:
					pMenu.ChangeMenuScreen(MENUSCREEN_OPTIONS);				
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);					
				break;		
				
				// Audio tab (33): shows positions 6 to 9 (sound and music) and hides 10 onward,
				// the same state InitializeSettingsMenu sets.
				case 33:
				{
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_OPTIONS);
					if (ms != null)
					{					
						ms.GetMenuItem(6).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(7).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(8).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(9).RenderAttr.attrvalue[1] = false;
						for (int h=10; h<ms.GetMenuItemCount(); h++)
							ms.GetMenuItem(h).RenderAttr.attrvalue[1] = true;					
					}					
				}
				break;
				
				// System tab (34): shows 10 to 18 (detail, battery, screenshots and resolution)
				// and hides the audio group and everything from 19 onward.
				case 34:
				{
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_OPTIONS);
					if (ms != null)
					{					
						ms.GetMenuItem(10).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(11).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(12).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(13).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(14).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(15).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(16).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(17).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(18).RenderAttr.attrvalue[1] = false;

						ms.GetMenuItem(6).RenderAttr.attrvalue[1] = true;
						ms.GetMenuItem(7).RenderAttr.attrvalue[1] = true;
						ms.GetMenuItem(8).RenderAttr.attrvalue[1] = true;
						ms.GetMenuItem(9).RenderAttr.attrvalue[1] = true;
						for (int h=19; h<ms.GetMenuItemCount(); h++)
							ms.GetMenuItem(h).RenderAttr.attrvalue[1] = true;					
					}					
				}
				break;
				
				// Gameplay tab (35): shows 19 onward (vibration, tutorials, controls, language and
				// left-handed) and hides 6 to 18.
				case 35:
				{
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_OPTIONS);
					if (ms != null)
					{											
						for (int h=19; h<ms.GetMenuItemCount(); h++)						
							ms.GetMenuItem(h).RenderAttr.attrvalue[1] = false;
						for (int h=6; h<19; h++)
							ms.GetMenuItem(h).RenderAttr.attrvalue[1] = true;											
					}					
				}
				break;
					
				// 36 opens the resolution list.
				case 36: 
					pMenu.ChangeMenuScreen(MENUSCREEN_RESOLUTION);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);						
				break;										
				// Sound slider (24): the volume is the slider value over 100, so 80 sets 0.8. A
				// sample plays only when the item's soundtimer is exactly 0.125, and the ambient
				// volume is then set to 0.4 with -1 as the first argument.
				case 24: 
				{
					UIMenuScreen ms = pMenu.GetMenuScreen(pMenu.activemenuscreen);
					if (ms != null)
					{
						UIMenuItem mi = ms.GetMenuItemByID(24);
						SlyRender.pSlyMain.pResourceMng.pSoundMng.SoundVolumeSet = mi.item_value / 100.0f;
						if (mi.soundtimer == 0.125f)
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SPIT);					
						SlyRender.pSlyMain.pResourceMng.pSoundMng.SetAmbientVolume(-1, 0.4f);
					}				
				}				
				break;				
				// Music slider (25): sets the music volume to the slider value over 100.
				case 25: 
				{
					UIMenuScreen ms = pMenu.GetMenuScreen(pMenu.activemenuscreen);
					if (ms != null)
					{
						UIMenuItem mi = ms.GetMenuItemByID(25);
						SlyRender.pSlyMain.pResourceMng.pSoundMng.SetMusicVolume(-1, mi.item_value / 100.0f);
					}
				}
				break;				
			} 		
		
			// The upgrade screens run their own update every frame while the menu is active.
			if (pUpgrades != null)
				pUpgrades.Update(f); 
			
			// When pProfile.Update returns 1, the menu is forced active on screen 3
			// (MENUSCREEN_MAINMENU) by setting its fields directly. The new profile's label and
			// settings are then applied and the main menu is shown.
			if (pProfile != null && pProfile.Update(f, 10) == 1)
			{
				pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);					
				
				pMenu.activatetrigger = true;
				pMenu.activemenuscreen = 3;
				pMenu.active = true;
				
				SetUserProfileLabel();
				
				pMenu.aMenuScreen[pMenu.activemenuscreen].Show();
			}
			// Slice mode in GameState 4 keeps updating while the menu is up.
			if (BrisabexGameManager.pVirusSlice != null && BrisabexGameManager.GamePlayType == 5 && BrisabexGameManager.pVirusSlice.GameState == 4)
			{
				BrisabexGameManager.pVirusSlice.Update(f);
			}
		}
		else if (SlyRender.pSlyMain.pInput.back_button && BrisabexGameManager.GamePlayActive == 1 && !BrisabexGameManager.pWellDone.active)
		{			
			// back button during play opens the pause menu
			BrisabexGameManager.GamePlayActive = 0;			
			// The key press is consumed so it is not handled again on the next frame, and
			// close_message is set at the same time.
			SlyRender.pSlyMain.pInput.back_button = false;
			SlyRender.pSlyMain.pInput.close_message = true;
			
			// The multipliers of timers 1 and 2 are set to 0 while paused.
			SlyRender.pSlyMain.pTimer.SetMultiplier(1, 0.0f);
			SlyRender.pSlyMain.pTimer.SetMultiplier(2, 0.0f);
			
			// Slice mode gets its own pause screen. The last visibility writes decide: positions 0
			// to 3 (the buttons) and 6 and 7 (a currency icon and total) show, while 4, 5, 8 and 9
			// stay hidden.
			if (BrisabexGameManager.GamePlayType == 5)
			{
				UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_VIRUSSLICEPAUSE);				
				ms.GetMenuItem(0).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(1).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(4).RenderAttr.attrvalue[1] = true;
				ms.GetMenuItem(5).RenderAttr.attrvalue[1] = true;								
				
				ms.GetMenuItem(0).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(1).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(2).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(3).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(4).RenderAttr.attrvalue[1] = true;
				ms.GetMenuItem(5).RenderAttr.attrvalue[1] = true;
				ms.GetMenuItem(6).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(7).RenderAttr.attrvalue[1] = false;			
				ms.GetMenuItem(8).RenderAttr.attrvalue[1] = true;
				ms.GetMenuItem(9).RenderAttr.attrvalue[1] = true;
				
				// isPause is set and PopulateStore runs before the screen is activated.
				BrisabexGameManager.pVirusSlice.isPause = true;
				BrisabexGameManager.pVirusSlice.pPowerUp.PopulateStore();
				BrisabexGameManager.pMenu.Activate(MENUSCREEN_VIRUSSLICEPAUSE);
				
				SlyView.AdMobShow(true);
			}
			else
			{
				// Normal pause: Resume, Save and Load are revealed. In GamePlayType 6, Save and
				// Load are hidden again.
				UIMenuScreen ms = pMenu.GetMenuScreen(MENUSCREEN_PAUSEMENU);
				ms.GetMenuItem(1).RenderAttr.attrvalue[1] = false;			
				ms.GetMenuItem(3).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(4).RenderAttr.attrvalue[1] = false;
				
				if (BrisabexGameManager.GamePlayType == 6)
				{
					ms.GetMenuItem(3).RenderAttr.attrvalue[1] = true;
					ms.GetMenuItem(4).RenderAttr.attrvalue[1] = true;
				}
				
				BrisabexGameManager.pMenu.Activate(MENUSCREEN_PAUSEMENU);
											
				// This storyboard pause is undone by Pause(false) in cases 40, 42 and 200.
				BrisabexGameManager.pStoryBoard.Pause(true);
				
				SlyView.AdMobShow(true);
			}
		}
		else
			updategamelogic = 1;
		
		return updategamelogic;		
	}	
		
	// Returns 1 when the game itself should be rendered, 0 while a menu is shown.
	public int MenuRender()
	{
		int rendergame = 0;
		
		if (pMenu != null && pMenu.active)
		{						
			// The game background is drawn behind menus only after timer 0 passes 2 seconds.
			if (SlyRender.pSlyMain.pTimer.GetTime(0) > 2.0f)
				BrisabexGameManager.RenderBackground();
			
			// The upgrade screens are drawn by pUpgrades alone; every other screen is drawn by
			// pMenu and then the profile dialog.
			if (pMenu.activemenuscreen == MENUSCREEN_UPGRADES || pMenu.activemenuscreen == MENUSCREEN_SUB_UPGRADES)
				pUpgrades.Render();
			else
			{			
				pMenu.Render();		
				pProfile.Render();
				
				// In the controls editor the HUD sticks are queued too, so the position dragged in
				// UpdateControlsMenu is visible.
				if (pMenu.activemenuscreen == MENUSCREEN_OPTIONSCONTROLS)
				{
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(BrisabexGameManager.pGameHUD.pThumbStick);
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(BrisabexGameManager.pGameHUD.pFireThumbStick);
				}				
			}
		}		
		else
			rendergame = 1;				
		
		return rendergame;
	}

	 public void CustomUIRender()
	 {		 		
	 }
	
}
