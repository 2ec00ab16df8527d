/*
 * Tracks twenty game achievements: it keeps a progress counter for each one and shows one unlock
 * popup at a time, holding later unlocks on a queue. Other code feeds progress through AddCount or
 * through player state. Update, on every fifteenth frame while no hint is visible, tests each
 * achievement's condition, calls ShowAchievement and puts one-shot counters back to their start
 * value. ShowAchievement either fills and starts one of the twenty UIAchievement popups or queues
 * its index. Update also advances the active popup and, once its state reaches -1, shows the most
 * recently queued index. Each earned flag lives in its popup's AchievementAttr.attrvalue[0] and is
 * shared by CanShow, the counter resets and SaveData/LoadData.
 */
package com.brisabex.main;

import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIAchievement;

/**
 * Drawn through RenderObject's OnRender, which draws only the active popup; all twenty popups and
 * the counters are owned by this object.
 */
public class BrisabexGameAchievement extends RenderObject {
	/**
	 * ACHIEVEMENT IDX'S TO DIFFERENT ACHIEVEMENTS
	 */
	public static final int ACHIEVEMENT_RECYCLE = 0;
	public static final int ACHIEVEMENT_NANOBOT = 1;
	public static final int ACHIEVEMENT_GALACTIC = 2;
	public static final int ACHIEVEMENT_SURVIVALIST = 3;
	public static final int ACHIEVEMENT_MYSPACE = 4;
	public static final int ACHIEVEMENT_NEEDFORSPEED = 5;
	public static final int ACHIEVEMENT_BROTHERS = 6;
	public static final int ACHIEVEMENT_FORCEFIELD = 7;
	public static final int ACHIEVEMENT_KILLERBLAST = 8;
	public static final int ACHIEVEMENT_REGENERATION = 9;
	public static final int ACHIEVEMENT_DNAMASTER = 10;
	public static final int ACHIEVEMENT_GOLDDIGGER = 11;
	public static final int ACHIEVEMENT_RNAMASTER = 12;
	public static final int ACHIEVEMENT_CANCERCURE = 13;
	public static final int ACHIEVEMENT_LASTSECOND = 14;
	public static final int ACHIEVEMENT_BOSS = 15;
	public static final int ACHIEVEMENT_SMASHER = 16;
	public static final int ACHIEVEMENT_MYFAULT = 17;
	public static final int ACHIEVEMENT_COLLECTOR = 18;
	public static final int ACHIEVEMENT_HARDTIMES = 19;

	/**
	 * Sizes every per-achievement array and bounds every loop here, the queue's top index, and the
	 * number of entries each save block writes and each load reads.
	 */
	public static final int MAX_ACHIEVEMENT_COUNT = 20;

	/**
	 * ACHIEVEMENT IDX'S IMAGE DISPLAY
	 */
	public static final float ACHIEVEMENT_IMAGE_X = 0.0f;
	public static final float ACHIEVEMENT_IMAGE_SIZE_X = 64.0f;
	public static final float ACHIEVEMENT_IMAGE_SIZE_Y = 64.0f;

	/**
	 * ACHIEVEMENT COUNT BASED RELATED CONTANTS
	 */
	public static final int ORB_COUNT = 3999; //COLLECTOR ACHIEVEMENT
	public static final int REGENERATION_COUNT = 5; //REGENERATION ACHIEVEMENT
	public static final int FORCEFIELD_COUNT = 20; //FORCEFIELD ACHIEVEMENT
	public static final int BROTHERS_COUNT = 20; //BROTHERS ACHIEVEMENT
	public static final int KILLERBLAST_COUNT = 10; //KILLERBLAST ACHIEVEMENT
	public static final int MYSPACE_COUNT = 30; //MYSPACE ACHIEVEMENT
	public static final int NEEDFORSPEED_COUNT = 30; //NEEDFORSPEED ACHIEVEMENT
	public static final int SMASHER_COUNT = 49999; //SMASHER ACHIEVEMENT
	/**
	 * ACHIEVEMENT RENDERER INFORMATION
	 */
	public static final float ACHIEVEMENT_SHOW_TIME = 5.0f;
	public static final float ACHIEVEMENT_SHOW_SPEED = 1.5f;
	/**
	 * Not final, because Initialize multiplies this field and ACHIEVEMENT_POS_Y by
	 * SlyRender.RefScaleHeight in place.
	 */
	public float ACHIEVEMENT_SHOW_FONTSIZE = 27.0f;
	public float ACHIEVEMENT_POS_Y = 50.0f;
	public static final float ACHIEVEMENT_SPOS_Y = -300.0f;
	public static final float ACHIEVEMENT_SIZE_X = 325.0f;
	public static final float ACHIEVEMENT_SIZE_Y = 80.0f;
	public float ACHIEVEMENT_TEXT_X = 0.0f;
	public float ACHIEVEMENT_TEXT_Y = 2.5f;
	public float ACHIEVEMENT_BUTTON_X = 0.0f;
	public float ACHIEVEMENT_BUTTON_Y = -110.0f;
	public float ACHIEVEMENT_IMAGE_Y = -45.0f;
	public static final float ACHIEVEMENT_TRANSPARENCY = 0.86274f;

	/**
	 * Holds one popup per achievement index, created in the constructor. Its
	 * AchievementAttr.attrvalue[0] is the earned flag read by CanShow, ResetIDX and both save
	 * methods, and written by MainReset and LoadData.
	 */
	public UIAchievement[] aAchievement;
	/**
	 * Holds the popup currently running, or null when none is. While it is non-null,
	 * ShowAchievement queues requests instead of showing them.
	 */
	public UIAchievement pActiveAchievement = null;
	/**
	 * Filled by OnLanguageChange and copied into a popup only when that popup starts. A language
	 * change therefore affects popups shown afterwards, not one already on screen.
	 */
	public String[] aAchievementTitleText;
	public String[] aAchievementDescText;
	public String[] aAchievementScoreText;
	public String AchivementText;
	/**
	 * Stays null until set from outside. While it is null, Update skips every condition check but
	 * still advances and pops popups.
	 */
	public BrisabexPlayer pPlayer = null;

	/**
	 * Keeps one progress counter per achievement index; what a counter means depends on its check
	 * in Update. Some counters start at 1 and fire at 0 or 2, others start at 0 and fire at a
	 * threshold. As an inner class it reads the outer aAchievement array, so it must be created
	 * after that array is filled.
	 */
	public class BrisabexGameAchievementStatus {
		public BrisabexPlayer pPlayer = null;
		public int[] StatusCount = new int[MAX_ACHIEVEMENT_COUNT];
		/**
		 * Starts each counter at its MainReset value, skipping achievements whose popup already
		 * reports them as earned.
		 */
		BrisabexGameAchievementStatus() {
			MainReset();
		}
		/**
		 * Writes resetvalue only when the achievement is not earned, so an earned achievement
		 * keeps its last count. Indices at or above MAX_ACHIEVEMENT_COUNT are ignored.
		 */
		public void ResetIDX(int idx, int resetvalue) {
			if (idx < MAX_ACHIEVEMENT_COUNT) {
				if (!aAchievement[idx].AchievementAttr.attrvalue[0]) {
					StatusCount[idx] = resetvalue;
				}
			}
		}
		/**
		 * Sets each of the twenty counters to its start value. That value is 1 for achievements
		 * Update fires at 0 or 2. It is 0 for the threshold counters, and also for NANOBOT, BOSS
		 * and COLLECTOR, whose checks read player state instead.
		 */
		public void MainReset() {
			//if not achieved, then reset value
			ResetIDX(ACHIEVEMENT_RECYCLE,1);
			ResetIDX(ACHIEVEMENT_NANOBOT,0);
			ResetIDX(ACHIEVEMENT_GALACTIC,1);
			ResetIDX(ACHIEVEMENT_SURVIVALIST,1);
			ResetIDX(ACHIEVEMENT_MYSPACE,0);
			ResetIDX(ACHIEVEMENT_NEEDFORSPEED,0);
			ResetIDX(ACHIEVEMENT_BROTHERS,0);
			ResetIDX(ACHIEVEMENT_FORCEFIELD,0);
			ResetIDX(ACHIEVEMENT_KILLERBLAST,0);
			ResetIDX(ACHIEVEMENT_REGENERATION,0);
			ResetIDX(ACHIEVEMENT_DNAMASTER,1);
			ResetIDX(ACHIEVEMENT_GOLDDIGGER,1);
			ResetIDX(ACHIEVEMENT_RNAMASTER,1);
			ResetIDX(ACHIEVEMENT_CANCERCURE,1);
			ResetIDX(ACHIEVEMENT_LASTSECOND,1);
			ResetIDX(ACHIEVEMENT_BOSS,0);
			ResetIDX(ACHIEVEMENT_SMASHER,0);
			ResetIDX(ACHIEVEMENT_MYFAULT,1);
			ResetIDX(ACHIEVEMENT_COLLECTOR,0);
			ResetIDX(ACHIEVEMENT_HARDTIMES,1);
		}
		/**
		 * Resets twelve counters. It leaves MYSPACE, NEEDFORSPEED, BROTHERS, FORCEFIELD,
		 * KILLERBLAST, REGENERATION, SMASHER and COLLECTOR untouched, so their totals carry across
		 * this reset; only MainReset clears those eight.
		 */
		public void Reset() {
			//if not achieved, then reset value
			ResetIDX(ACHIEVEMENT_RECYCLE,1);
			ResetIDX(ACHIEVEMENT_NANOBOT,0);
			ResetIDX(ACHIEVEMENT_GALACTIC,1);
			ResetIDX(ACHIEVEMENT_SURVIVALIST,1);
			ResetIDX(ACHIEVEMENT_DNAMASTER,1);
			ResetIDX(ACHIEVEMENT_GOLDDIGGER,1);
			ResetIDX(ACHIEVEMENT_RNAMASTER,1);
			ResetIDX(ACHIEVEMENT_CANCERCURE,1);
			ResetIDX(ACHIEVEMENT_LASTSECOND,1);
			ResetIDX(ACHIEVEMENT_BOSS,0);
			ResetIDX(ACHIEVEMENT_MYFAULT,1);
			ResetIDX(ACHIEVEMENT_HARDTIMES,1);
		}
		/**
		 * Appends every counter followed by a comma, then a single #, and returns the longer
		 * string. For example, after MainReset with nothing earned it appends
		 * 1,0,1,1,0,0,0,0,0,0,1,1,1,1,1,0,0,1,0,1,#.
		 */
		public String Save(String data) {
			for (int a=0; a<MAX_ACHIEVEMENT_COUNT; a++) {
				data+=Integer.toString(StatusCount[a])+",";
			}
			//deliminate
			data+="#";
			return data;
		}
		/**
		 * Reads the first twenty comma-separated tokens as integers into StatusCount and leaves
		 * the earned flags alone. A token that is not a plain integer, such as #3, throws
		 * NumberFormatException. Fewer than twenty tokens throw ArrayIndexOutOfBoundsException,
		 * and tokens past the twentieth are ignored.
		 */
		public void Load(String data) {
			String[] aDataToken = data.split(",");
			for (int a=0; a<MAX_ACHIEVEMENT_COUNT; a++) {
				StatusCount[a] = Integer.valueOf(aDataToken[a]);
			}
		}
	}
	public BrisabexGameAchievementStatus pAchievementStatus;

	/**
	 * Holds pending indices. Slots 0..achievementqueueidx are live and the top slot is shown next,
	 * so the latest queued unlock appears before earlier ones.
	 */
	public int[] aAchievementQueue;
	/**
	 * Index of the top live queue slot, or -1 when the queue is empty.
	 */
	public int achievementqueueidx;

	/**
	 * Builds all twenty popups and the empty text arrays, then the counters, then an empty queue.
	 * Texts and layout stay unset until Initialize runs.
	 */
	BrisabexGameAchievement(SlyRender pR, int layer) {
		super(pR, layer);
		objectid = 753495;
		aAchievement = new UIAchievement[MAX_ACHIEVEMENT_COUNT];
		aAchievementTitleText = new String[MAX_ACHIEVEMENT_COUNT];
		aAchievementDescText = new String[MAX_ACHIEVEMENT_COUNT];
		aAchievementScoreText = new String[MAX_ACHIEVEMENT_COUNT];
		for (int a=0; a<MAX_ACHIEVEMENT_COUNT; a++) {
			aAchievement[a] = new UIAchievement(SlyRender.pSlyMain.pRender, 1);
		}
		// Must follow the popup loop. The status constructor runs MainReset, whose ResetIDX calls
		// read each popup's earned flag.
		pAchievementStatus = new BrisabexGameAchievementStatus();
		aAchievementQueue = new int[MAX_ACHIEVEMENT_COUNT];
		for (int a=0; a<MAX_ACHIEVEMENT_COUNT; a++) {
			// Slots hold -1 until used. Only slots up to achievementqueueidx are ever read, so
			// these values only mark unused slots.
			aAchievementQueue[a] = -1;
		}
		achievementqueueidx = -1;
	}
	/**
	 * Clears every earned flag before resetting the counters. In this order ResetIDX finds nothing
	 * earned and resets all twenty counters; in the reverse order earned achievements would keep
	 * their old counts.
	 */
	public void MainReset() {
		//set achieve to off
		for (int a=0; a<MAX_ACHIEVEMENT_COUNT; a++) {
			UIAchievement pAch = aAchievement[a];
			pAch.AchievementAttr.attrvalue[0] = false;
		}
		pAchievementStatus.MainReset();
	}
	/**
	 * Keeps the earned flags and resets only the twelve counters chosen by the inner Reset.
	 */
	public void Reset() {
		pAchievementStatus.Reset();
	}
	/**
	 * Looks up title and description under keys that end in the index plus one, written with two
	 * digits. Index 0 uses ACHIEVEMENT_TITLE_01 and index 19 uses ACHIEVEMENT_TITLE_20. Every
	 * score text is the fixed, unlocalized string 25.
	 */
	public void OnLanguageChange() {
		aAchievementTitleText[ACHIEVEMENT_RECYCLE] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_01");
		aAchievementDescText[ACHIEVEMENT_RECYCLE] = Localization.FindInLocalization("ACHIEVEMENT_DESC_01");
		aAchievementScoreText[ACHIEVEMENT_RECYCLE] = "25";
		aAchievementTitleText[ACHIEVEMENT_NANOBOT] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_02");
		aAchievementDescText[ACHIEVEMENT_NANOBOT] = Localization.FindInLocalization("ACHIEVEMENT_DESC_02");
		aAchievementScoreText[ACHIEVEMENT_NANOBOT] = "25";
		aAchievementTitleText[ACHIEVEMENT_GALACTIC] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_03");
		aAchievementDescText[ACHIEVEMENT_GALACTIC] = Localization.FindInLocalization("ACHIEVEMENT_DESC_03");
		aAchievementScoreText[ACHIEVEMENT_GALACTIC] = "25";
		aAchievementTitleText[ACHIEVEMENT_SURVIVALIST] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_04");
		aAchievementDescText[ACHIEVEMENT_SURVIVALIST] = Localization.FindInLocalization("ACHIEVEMENT_DESC_04");
		aAchievementScoreText[ACHIEVEMENT_SURVIVALIST] = "25";
		aAchievementTitleText[ACHIEVEMENT_MYSPACE] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_05");
		aAchievementDescText[ACHIEVEMENT_MYSPACE] = Localization.FindInLocalization("ACHIEVEMENT_DESC_05");
		aAchievementScoreText[ACHIEVEMENT_MYSPACE] = "25";
		aAchievementTitleText[ACHIEVEMENT_NEEDFORSPEED] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_06");
		aAchievementDescText[ACHIEVEMENT_NEEDFORSPEED] = Localization.FindInLocalization("ACHIEVEMENT_DESC_06");
		aAchievementScoreText[ACHIEVEMENT_NEEDFORSPEED] = "25";
		aAchievementTitleText[ACHIEVEMENT_BROTHERS] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_07");
		aAchievementDescText[ACHIEVEMENT_BROTHERS] = Localization.FindInLocalization("ACHIEVEMENT_DESC_07");
		aAchievementScoreText[ACHIEVEMENT_BROTHERS] = "25";
		aAchievementTitleText[ACHIEVEMENT_FORCEFIELD] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_08");
		aAchievementDescText[ACHIEVEMENT_FORCEFIELD] = Localization.FindInLocalization("ACHIEVEMENT_DESC_08");
		aAchievementScoreText[ACHIEVEMENT_FORCEFIELD] = "25";
		aAchievementTitleText[ACHIEVEMENT_KILLERBLAST] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_09");
		aAchievementDescText[ACHIEVEMENT_KILLERBLAST] = Localization.FindInLocalization("ACHIEVEMENT_DESC_09");
		aAchievementScoreText[ACHIEVEMENT_KILLERBLAST] = "25";
		aAchievementTitleText[ACHIEVEMENT_REGENERATION] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_10");
		aAchievementDescText[ACHIEVEMENT_REGENERATION] = Localization.FindInLocalization("ACHIEVEMENT_DESC_10");
		aAchievementScoreText[ACHIEVEMENT_REGENERATION] = "25";
		aAchievementTitleText[ACHIEVEMENT_DNAMASTER] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_11");
		aAchievementDescText[ACHIEVEMENT_DNAMASTER] = Localization.FindInLocalization("ACHIEVEMENT_DESC_11");
		aAchievementScoreText[ACHIEVEMENT_DNAMASTER] = "25";
		aAchievementTitleText[ACHIEVEMENT_GOLDDIGGER] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_12");
		aAchievementDescText[ACHIEVEMENT_GOLDDIGGER] = Localization.FindInLocalization("ACHIEVEMENT_DESC_12");
		aAchievementScoreText[ACHIEVEMENT_GOLDDIGGER] = "25";
		aAchievementTitleText[ACHIEVEMENT_RNAMASTER] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_13");
		aAchievementDescText[ACHIEVEMENT_RNAMASTER] = Localization.FindInLocalization("ACHIEVEMENT_DESC_13");
		aAchievementScoreText[ACHIEVEMENT_RNAMASTER] = "25";
		aAchievementTitleText[ACHIEVEMENT_CANCERCURE] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_14");
		aAchievementDescText[ACHIEVEMENT_CANCERCURE] = Localization.FindInLocalization("ACHIEVEMENT_DESC_14");
		aAchievementScoreText[ACHIEVEMENT_CANCERCURE] = "25";
		aAchievementTitleText[ACHIEVEMENT_LASTSECOND] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_15");
		aAchievementDescText[ACHIEVEMENT_LASTSECOND] = Localization.FindInLocalization("ACHIEVEMENT_DESC_15");
		aAchievementScoreText[ACHIEVEMENT_LASTSECOND] = "25";
		aAchievementTitleText[ACHIEVEMENT_BOSS] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_16");
		aAchievementDescText[ACHIEVEMENT_BOSS] = Localization.FindInLocalization("ACHIEVEMENT_DESC_16");
		aAchievementScoreText[ACHIEVEMENT_BOSS] = "25";
		aAchievementTitleText[ACHIEVEMENT_SMASHER] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_17");
		aAchievementDescText[ACHIEVEMENT_SMASHER] = Localization.FindInLocalization("ACHIEVEMENT_DESC_17");
		aAchievementScoreText[ACHIEVEMENT_SMASHER] = "25";
		aAchievementTitleText[ACHIEVEMENT_MYFAULT] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_18");
		aAchievementDescText[ACHIEVEMENT_MYFAULT] = Localization.FindInLocalization("ACHIEVEMENT_DESC_18");
		aAchievementScoreText[ACHIEVEMENT_MYFAULT] = "25";
		aAchievementTitleText[ACHIEVEMENT_COLLECTOR] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_19");
		aAchievementDescText[ACHIEVEMENT_COLLECTOR] = Localization.FindInLocalization("ACHIEVEMENT_DESC_19");
		aAchievementScoreText[ACHIEVEMENT_COLLECTOR] = "25";
		aAchievementTitleText[ACHIEVEMENT_HARDTIMES] = Localization.FindInLocalization("ACHIEVEMENT_TITLE_20");
		aAchievementDescText[ACHIEVEMENT_HARDTIMES] = Localization.FindInLocalization("ACHIEVEMENT_DESC_20");
		aAchievementScoreText[ACHIEVEMENT_HARDTIMES] = "25";
		// Shared heading, copied into each popup's unlocktext when that popup starts.
		AchivementText = Localization.FindInLocalization("ACHIEVEMENT_UITEXT");
	}
	/**
	 * Loads the texts first, then scales two layout values and sets up all twenty popups. The
	 * scaling multiplies fields in place, so this must run only once. With RefScaleHeight 1.5,
	 * ACHIEVEMENT_POS_Y becomes 75 on the first call and 112.5 on a second.
	 */
	public void Initialize() {
		OnLanguageChange();
		ACHIEVEMENT_POS_Y = ACHIEVEMENT_POS_Y*SlyRender.RefScaleHeight;
		ACHIEVEMENT_SHOW_FONTSIZE = ACHIEVEMENT_SHOW_FONTSIZE*SlyRender.RefScaleHeight;
		// Every popup is set up with identical arguments: half the screen width for both x values,
		// and ACHIEVEMENT_SPOS_Y and the scaled ACHIEVEMENT_POS_Y as the y values. Popups differ
		// only in the strings ShowAchievement copies in.
		aAchievement[ACHIEVEMENT_RECYCLE].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_RECYCLE].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_RECYCLE].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_NANOBOT].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_NANOBOT].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_NANOBOT].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_GALACTIC].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_GALACTIC].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_GALACTIC].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_SURVIVALIST].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_SURVIVALIST].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_SURVIVALIST].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_MYSPACE].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_MYSPACE].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_MYSPACE].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_NEEDFORSPEED].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_NEEDFORSPEED].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_NEEDFORSPEED].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_BROTHERS].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_BROTHERS].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_BROTHERS].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_FORCEFIELD].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_FORCEFIELD].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_FORCEFIELD].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_KILLERBLAST].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_KILLERBLAST].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_KILLERBLAST].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_REGENERATION].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_REGENERATION].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_REGENERATION].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_DNAMASTER].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_DNAMASTER].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_DNAMASTER].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_GOLDDIGGER].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_GOLDDIGGER].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_GOLDDIGGER].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_RNAMASTER].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_RNAMASTER].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_RNAMASTER].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_CANCERCURE].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_CANCERCURE].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_CANCERCURE].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_LASTSECOND].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_LASTSECOND].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_LASTSECOND].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_BOSS].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_BOSS].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_BOSS].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_SMASHER].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_SMASHER].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_SMASHER].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_MYFAULT].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_MYFAULT].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_MYFAULT].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_COLLECTOR].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_COLLECTOR].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_COLLECTOR].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
		/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		aAchievement[ACHIEVEMENT_HARDTIMES].SetupWindow(SlyRender.Width*0.5f, ACHIEVEMENT_SPOS_Y,
		SlyRender.Width*0.5f, ACHIEVEMENT_POS_Y, ACHIEVEMENT_SIZE_X, ACHIEVEMENT_SIZE_Y, ACHIEVEMENT_TRANSPARENCY, 31,
		BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], null);
		aAchievement[ACHIEVEMENT_HARDTIMES].SetupContent(ACHIEVEMENT_SHOW_SPEED, ACHIEVEMENT_SHOW_TIME,
		true, ACHIEVEMENT_SHOW_FONTSIZE, 0, "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
		aAchievement[ACHIEVEMENT_HARDTIMES].SetupText(ACHIEVEMENT_TEXT_X, ACHIEVEMENT_TEXT_Y);
	}
	/**
	 * True while the achievement at idx is not earned. idx must lie in 0..19 because it indexes
	 * aAchievement directly.
	 */
	public boolean CanShow(int idx) {
		return !aAchievement[idx].AchievementAttr.attrvalue[0];
	}
	/**
	 * Entry point that drops idx once it is earned, then shows it or queues it.
	 */
	public void ShowAchievementCheck(int idx) {
		if (CanShow(idx)) {
			ShowAchievement(idx);
		}
	}
	/**
	 * Shows idx at once when no popup is active; otherwise it pushes idx on the queue, unless it
	 * waits there already. This method does not check CanShow itself.
	 */
	public void ShowAchievement(int idx) {
		//game play type 5 shows no achievements
		if (BrisabexGameManager.GamePlayType != 5) {
			// Immediate path. The popup receives the current localized strings just before it
			// starts.
			if (pActiveAchievement == null) {
				aAchievement[idx].unlocktext = AchivementText;
				aAchievement[idx].titletext = aAchievementTitleText[idx];
				aAchievement[idx].desctext = aAchievementDescText[idx];
				aAchievement[idx].ShowAchievement();
				// Marking the popup active makes every later call queue until Update sees this
				// popup's state reach -1.
				pActiveAchievement = aAchievement[idx];
				SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_HINT,0.025f);
				// Saving happens each time a popup starts, including a popup taken from the queue,
				// not when an index is merely queued.
				BrisabexGameManager.SaveGameState(true); //save game state info here
			} else {
				// An achievement already waiting is not queued again (a condition that holds is
				// seen at every check).
				for (int a=0; a<=achievementqueueidx; a++) {
					// Only live slots are compared. Returning here also skips the increment and
					// the store.
					if (aAchievementQueue[a] == idx) return;
				}
				//set queue value
				achievementqueueidx = VectorMath.clamp(++achievementqueueidx,-1,MAX_ACHIEVEMENT_COUNT-1);
				aAchievementQueue[achievementqueueidx] = idx;
			}
		}
	}
	/**
	 * Adds value, which may be negative, to the counter at idx and floors the result at 0. A
	 * counter of 1 with value -1 becomes 0; with value -5 it becomes max(-4, 0) = 0. Indices at or
	 * above MAX_ACHIEVEMENT_COUNT are ignored.
	 */
	public void AddCount(int idx, int value) {
		if (idx < MAX_ACHIEVEMENT_COUNT) {
			pAchievementStatus.StatusCount[idx] = VectorMath.max(pAchievementStatus.StatusCount[idx]+value,0);
		}
	}
	public void Update(float dt) {
		// The active popup advances by timer 0's delta time, not by the dt argument.
		float deltatime = SlyRender.pSlyMain.pTimer.GetDeltaTime(0);
		//update the achievement status info as needed 
		//calculate when to show achievement and when not to show achievement
		if (pPlayer != null) {
			// Checks run only on frames whose timer-0 count is a multiple of 15, such as 15, 30
			// and 45, and not at all while a hint is visible. Checks go in index order. When
			// several hold in one pass with no popup active, the lowest index shows at once and
			// the rest queue. The queue pops from the top, so the highest queued index shows next.
			if (SlyRender.pSlyMain.pTimer.GetFrames(0)%15 == 0 && !BrisabexGameMenu.pHint.isHintVisible()) {
			//now process achievement list
			if (CanShow(ACHIEVEMENT_RECYCLE)) {
				// One-shot counter that starts at 1 and fires when it reads 0. ResetIDX then puts
				// it back to 1 unless the achievement is already earned, so the same 0 is not
				// matched again on the next pass.
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_RECYCLE] == 0) {
					ShowAchievement(ACHIEVEMENT_RECYCLE);
					//reset value
					pAchievementStatus.ResetIDX(ACHIEVEMENT_RECYCLE,1);
				}
			}
			if (CanShow(ACHIEVEMENT_NANOBOT)) {
				// Read from player state and never reset here, so the request repeats on every
				// pass while the achievement is not earned and the condition holds.
				if (pPlayer.PlayerStatus.nanobot == 1) {
					ShowAchievement(ACHIEVEMENT_NANOBOT);
				}
			}
			if (CanShow(ACHIEVEMENT_GALACTIC)) {
				// Starts at 1 and fires at exactly 2, after a net gain of one. A count of 3 or
				// more does not match.
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_GALACTIC] == 2) {
					ShowAchievement(ACHIEVEMENT_GALACTIC);
					//reset value
					pAchievementStatus.ResetIDX(ACHIEVEMENT_GALACTIC,1);
				}
			}
			if (CanShow(ACHIEVEMENT_SURVIVALIST)) {
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_SURVIVALIST] == 0) {
					ShowAchievement(ACHIEVEMENT_SURVIVALIST);
					//reset value
					pAchievementStatus.ResetIDX(ACHIEVEMENT_SURVIVALIST,1);
				}
			}
			if (CanShow(ACHIEVEMENT_MYSPACE)) {
				// Threshold counters start at 0 and fire at >= MYSPACE_COUNT, so 30 or 31 both
				// match. Resetting to 0 means another 30 must accumulate before this matches again
				// while the achievement is not earned.
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_MYSPACE] >= MYSPACE_COUNT) {
					ShowAchievement(ACHIEVEMENT_MYSPACE);
					pAchievementStatus.ResetIDX(ACHIEVEMENT_MYSPACE,0); //set to zero
				}
			} 
			if (CanShow(ACHIEVEMENT_NEEDFORSPEED)) {
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_NEEDFORSPEED] >= NEEDFORSPEED_COUNT) {
					ShowAchievement(ACHIEVEMENT_NEEDFORSPEED);
					pAchievementStatus.ResetIDX(ACHIEVEMENT_NEEDFORSPEED,0); //set to zero
				}
			} 
			if (CanShow(ACHIEVEMENT_BROTHERS)) {
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_BROTHERS] >= BROTHERS_COUNT) {
					ShowAchievement(ACHIEVEMENT_BROTHERS);
					pAchievementStatus.ResetIDX(ACHIEVEMENT_BROTHERS,0); //set to zero
				}
			} 
			if (CanShow(ACHIEVEMENT_FORCEFIELD)) {
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_FORCEFIELD] >= FORCEFIELD_COUNT) {
					ShowAchievement(ACHIEVEMENT_FORCEFIELD);
					pAchievementStatus.ResetIDX(ACHIEVEMENT_FORCEFIELD,0); //set to zero
				}
			} 
			if (CanShow(ACHIEVEMENT_KILLERBLAST)) {
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_KILLERBLAST] >= KILLERBLAST_COUNT) {
					ShowAchievement(ACHIEVEMENT_KILLERBLAST);
					pAchievementStatus.ResetIDX(ACHIEVEMENT_KILLERBLAST,0); //set to zero
				}
			}
			if (CanShow(ACHIEVEMENT_REGENERATION)) {
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_REGENERATION] >= REGENERATION_COUNT) {
					ShowAchievement(ACHIEVEMENT_REGENERATION);
					pAchievementStatus.ResetIDX(ACHIEVEMENT_REGENERATION,0); //set to zero
				}
			}
			if (CanShow(ACHIEVEMENT_DNAMASTER)) {
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_DNAMASTER] == 0) {
					ShowAchievement(ACHIEVEMENT_DNAMASTER);
					//reset value
					pAchievementStatus.ResetIDX(ACHIEVEMENT_DNAMASTER,1);
				}
			}
			if (CanShow(ACHIEVEMENT_GOLDDIGGER)) {
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_GOLDDIGGER] == 0) {
					ShowAchievement(ACHIEVEMENT_GOLDDIGGER);
					//reset value
					pAchievementStatus.ResetIDX(ACHIEVEMENT_GOLDDIGGER,1);
				}
			}
			if (CanShow(ACHIEVEMENT_RNAMASTER)) {
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_RNAMASTER] == 0) {
					ShowAchievement(ACHIEVEMENT_RNAMASTER);
					//reset value
					pAchievementStatus.ResetIDX(ACHIEVEMENT_RNAMASTER,1);
				}
			}
			if (CanShow(ACHIEVEMENT_CANCERCURE)) {
				// Same pattern as GALACTIC: starts at 1, fires at exactly 2, and goes back to 1.
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_CANCERCURE] == 2) {
					ShowAchievement(ACHIEVEMENT_CANCERCURE);
					pAchievementStatus.ResetIDX(ACHIEVEMENT_CANCERCURE,1);
				}
			}
			if (CanShow(ACHIEVEMENT_LASTSECOND)) {
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_LASTSECOND] == 0) {
					ShowAchievement(ACHIEVEMENT_LASTSECOND);
					//reset value
					pAchievementStatus.ResetIDX(ACHIEVEMENT_LASTSECOND,1);
				}
			}
			if (CanShow(ACHIEVEMENT_BOSS)) {
				// Matches on any pass where the player's pickuppossessiontime is above 0. It is
				// not reset, so it repeats while that holds and the achievement is not earned.
				if (pPlayer.pickuppossessiontime > 0.0f) {
					ShowAchievement(ACHIEVEMENT_BOSS);
				}
			}
			if (CanShow(ACHIEVEMENT_SMASHER)) {
				// Not reset after firing, so it keeps matching on each pass once the counter
				// passes 49999.
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_SMASHER] > SMASHER_COUNT) {
					ShowAchievement(ACHIEVEMENT_SMASHER);
				}
			}
			if (CanShow(ACHIEVEMENT_MYFAULT)) {
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_MYFAULT] == 0) {
					ShowAchievement(ACHIEVEMENT_MYFAULT);
					pAchievementStatus.ResetIDX(ACHIEVEMENT_MYFAULT,1);
				}
			}
			if (CanShow(ACHIEVEMENT_COLLECTOR)) {
				// Reads the player's pickups count rather than StatusCount, so AddCount on
				// ACHIEVEMENT_COLLECTOR does not change this check.
				if (pPlayer.PlayerStatus.pickups > ORB_COUNT) {
					ShowAchievement(ACHIEVEMENT_COLLECTOR);
				}
			}
			if (CanShow(ACHIEVEMENT_HARDTIMES)) {
				if (pAchievementStatus.StatusCount[ACHIEVEMENT_HARDTIMES] == 0) {
					ShowAchievement(ACHIEVEMENT_HARDTIMES);
					pAchievementStatus.ResetIDX(ACHIEVEMENT_HARDTIMES,1);
				}
			}
			} //%15
		} //pPlayer
		
		// Runs every frame, whether or not pPlayer is set and whether or not a hint is visible.
		if (pActiveAchievement != null) {
			pActiveAchievement.Update(deltatime);
			//check if state achievement "end"
			switch (pActiveAchievement.AchievementState) {
			// State -1 is treated as finished. The popup is dropped, and the top queued index, if
			// any, starts at once through ShowAchievement, which now finds no active popup.
			case -1:
				pActiveAchievement = null;
				//check if the queue has some value in it, if yes pop from list
				if (achievementqueueidx > -1) {
					ShowAchievement(aAchievementQueue[achievementqueueidx]);
					// Decrements after showing, so the shown index leaves the live range. Its
					// value stays in the array but is no longer compared when checking for
					// duplicates.
					achievementqueueidx = VectorMath.clamp(--achievementqueueidx,-1,MAX_ACHIEVEMENT_COUNT);
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void OnRender() {
		if (pActiveAchievement != null)
		{
			// Skips drawing during a frame where the popup has reached state -1 but Update has not
			// yet cleared it.
			if (pActiveAchievement.AchievementState > -1) {
				pActiveAchievement.OnRender();
			}
		}
	}
	//////////////////////////////////////////////////////////////////////////////
	// SAVING DATA
	//////////////////////////////////////////////////////////////////////////////
	public String SaveData(String data) {
		// Writes a 1 or a 0 plus a comma for each achievement in index order, then #, then the
		// counters from pAchievementStatus.Save. With only RECYCLE earned, the first block is 1,
		// followed by nineteen 0 entries and #.
		for (int a=0; a<MAX_ACHIEVEMENT_COUNT; a++) {
			UIAchievement pAch = aAchievement[a];
			//if attri is true save 1 else 0
			if (pAch.AchievementAttr.attrvalue[0]) {
				data += "1,";
			} else {
				data += "0,";
			}
		}
		// Marks the end of the flag block. Splitting the whole string on commas leaves this #
		// attached to the first counter, giving a token such as #1.
		data+="#";
		data = pAchievementStatus.Save(data);
		return data;
	}
	/**
	 * Splits on commas and sets each earned flag from the first twenty tokens: 1 sets it and any
	 * other integer clears it. Only those tokens are read; the # and the counters after them are
	 * not read here, and pAchievementStatus is unchanged. A non-integer among the first twenty
	 * tokens throws NumberFormatException.
	 */
	public void LoadData(String data) {
		String[] aDataToken = data.split(",");
		int tokenidx = 0; //set to zero first
		for (int a=0; a<MAX_ACHIEVEMENT_COUNT; a++) {
			UIAchievement pAch = aAchievement[a];
			//1 marks the achievement as achieved
			if (Integer.valueOf(aDataToken[tokenidx++]) == 1) {
				pAch.AchievementAttr.attrvalue[0] = true;
			} else {
				pAch.AchievementAttr.attrvalue[0] = false;
			}
		}
	}
}
