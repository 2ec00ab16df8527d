package com.brisabex.main;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_engine.userinterface.UIMenu;

/**
 * Holds the id spaces the menus use as static fields. Screen ids, button ids, message box ids and
 * item indices are separate sets, so one number can mean different things in each. For example, 13
 * is both MENUSCREEN_GAMEOVER and MENU_NEWGAME_BACK, and 85 is both MENU_UPGRADE_CONFIRM and
 * MENU_FLAG6.
 */
public class BrisabexGameMenu {

	/**
	 * Screen ids run from 0 to 22 with no gaps. A new screen takes 23.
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
	
	public static UIMenu pMenu;
	public static final float MENUFONTSIZE = 22;
	/**
	 * Within the button ids, spread from 0 to 257, no value repeats. A new id has to avoid every
	 * value already taken in this group, not only the ones next to it.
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
	
	public static final int MENU_NINJA_RESUME = 170;
	public static final int MENU_NINJA_RESTART = 171;
	public static final int MENU_NINJA_QUIT = 172;
	public static final int MENU_NINJA_STORE = 173;
	
	public static final int MENU_NINJA_STORE1 = 180;
	public static final int MENU_NINJA_STORE2 = 181;
	public static final int MENU_NINJA_STORE3 = 182;
	public static final int MENU_NINJA_STORE4 = 183;
	public static final int MENU_NINJA_STORE_BACK= 184;
	
	/**
	 * The delete id for a slot is its load id plus 5, so slot 1 pairs 120 with 125 and slot 5
	 * pairs 124 with 129.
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
	
	public static final int MENU_LANGUAGE1 = 130;
	public static final int MENU_LANGUAGE2 = 131;
	public static final int MENU_LANGUAGE3 = 132;
	public static final int MENU_LANGUAGE4 = 133;
	public static final int MENU_LANGUAGE5 = 134;
	public static final int MENU_LANGUAGE6 = 135;
	
	
	
	
	
	/**
	 * Achievement n has the id 140 + n, so MENU_ACH_12 is 152. Back and close follow directly
	 * after, at 160 and 161.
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
	
	
	public static final int MENU_GAMEOVER_QUIT = 110;
	public static final int MENU_GAMEOVER_LOADGAME = 111;
	
	/**
	 * Back takes 13, after the three difficulty ids at 10, 11 and 12, not before them.
	 */
	public static final int MENU_NEWGAME_BACK = 13;
	public static final int MENU_NEWGAME_EASY = 10;
	public static final int MENU_NEWGAME_NORMAL = 11;
	public static final int MENU_NEWGAME_HARD = 12;
	
	/**
	 * The control ids sit between gameplay options, at 29, 31 and 32. Language takes 30, in the
	 * middle of them.
	 */
	public static final int MENU_OPTIONS_CONTROLS = 29;
	public static final int MENU_OPTIONS_CONTROLS_BACK = 31;
	public static final int MENU_OPTIONS_CONTROLS_OK = 32;
	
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
	 * These ids run 250 to 256 in the same order as aResolution and aResolutionI. Subtracting 250
	 * gives the matching index, for example 252 - 250 = 2, which is "800 x 480".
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
	 * For each page, back is even and next is the odd value after it. Page n uses 68 + 2n and 69 +
	 * 2n, so page 3 uses 74 and 75.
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
	public static final int MENU_PAUSE_OPTIONS = 41;
	public static final int MENU_PAUSE_SAVEGAME = 42;
	public static final int MENU_PAUSE_LOADGAME = 43;
	public static final int MENU_PAUSE_QUIT = 44;
	public static final int MENU_PAUSE_ACHIEVEMENTS = 45;
	public static final int MENU_PAUSE_STORE = 46;
	public static final int MENU_MINIGAMES_VIRUSSLICE = 190;
	public static final int MENU_MINIGAMES_VIRUSCOINS = 191;
	public static final int MENU_MINIGAMES_BACK = 192;
	
	
	
	// Menu Upgrades.
	public static BrisabexGameUpgrade pUpgrades;
	public static BrisabexGameProfile pProfile;
	public static final int MENU_IMAGE_ITEM = 51;
	public static final int MENU_IMAGE_USER = 52;
	public static final int MENU_TEXT_ITEM = 50;
	public static final int MENU_TITLE_TEXT = 100;
	public static final int MENU_HUDDESC_CONTINUE = 200;
	
	public static final int MENU_UPGRADE_CONFIRM = 85;
	public static final int MENU_UPGRADE_CLOSE = 86;
	public static final int MENU_UPGRADE_CONFIGURE = 87;
	public static final int MENU_UPGRADE_CONFIRM2 = 88;
	public static final int MENU_UPGRADE_CLOSE2 = 89;
	
	/**
	 * Plus and minus come in pairs for three values. Plus is even and minus is the next odd
	 * number, so 94 and 95 belong to the third.
	 */
	public static final int MENU_UPGRADE_PLUS1 = 90;
	public static final int MENU_UPGRADE_MINUS1 = 91;
	public static final int MENU_UPGRADE_PLUS2 = 92;
	public static final int MENU_UPGRADE_MINUS2 = 93;
	public static final int MENU_UPGRADE_PLUS3 = 94;
	public static final int MENU_UPGRADE_MINUS3 = 95;
	public static final int MENU_UPGRADE_LEGEND = 96;
	public static final int MENU_UPGRADE_CLOSE3 = 97;
	
	public static final int MSGBOX_NEWGAME = 0;
	public static final int MSGBOX_EXITGAME = 1;
	public static final int MSGBOX_PAUSE_LOADGAME = 2;
	public static final int MSGBOX_QUITGAME = 3;
	public static final int MSGBOX_DELETEPROFILE = 4;
	public static final int MSGBOX_MINIGAMES_SLICE = 5;
	public static final int MSGBOX_MINIGAMES_COINS = 6;
	/**
	 * This is one past the highest MSGBOX id (6), which makes it equal to the number of message
	 * box kinds. A new message box needs the next id, with this value raised by one.
	 */
	public static final int MASBOX_LAST = 7;
	public static String[][] aMsgBoxText;
	
	
	
	// Menu indexado con los objetos del UI.
	public static int MENU_SCREEN_ITEM =0;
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
	 * Row 31 repeats the numbers of row 0. Only the index differs, so the two entries can be told
	 * apart while sharing the same area.
	 */
	public static int MENU_SCREEN_ITEM_UNSCALE= 31;
	
	public static int MENU_SCREEN_CURENCY = 32;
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
	public static int MENU_FLAG6 = 85;
	public static int MENU_QUESTIONMARK = 86;
	public static int MENU_DNA = 87;
	public static int MENU_MENUTILE_A = 88;
	public static int MENU_MENUTILE_B = 89;
	
	public static int MENU_OPTIONS_AUDIOICON = 90;
	public static int MENU_OPTIONS_SYSTEMICON = 91;
	public static int MENU_OPTIONS_GAMEPLAYICON = 92;
	/**
	 * This is one past the highest item index, so it equals the row count of aMenuItemsUV (92 + 1
	 * = 93). Any index added after the gameplay icon must move this value too.
	 */
	public static int MENU_TEXTURE_ITEMS = MENU_OPTIONS_GAMEPLAYICON+1;
	
	
	
	public static BrisabexGameHint pHint;
	
	public static Rectangle[] aMenuItemsRectangle;

	/**
	 * Each row pairs with the item index constant of the same value, from MENU_SCREEN_ITEM (0)
	 * through MENU_OPTIONS_GAMEPLAYICON (92), so there are 93 rows. Inserting or removing a row
	 * shifts every later index, and all the constants after it must move with it. Every row holds
	 * four numbers, and the last two are 256, 64 or 32.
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
		{255	,128, 64, 64},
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
	public static int RESOLUTIONIDX = 0;
	/**
	 * This array runs parallel to aResolutionI. Entry i here is the text for the width and height
	 * in aResolutionI[i], so both must keep seven entries in the same order.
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
	 * Each row holds a width and then a height.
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
	
	public static String SAVE_FILENAME="virosisgame";
	
}
