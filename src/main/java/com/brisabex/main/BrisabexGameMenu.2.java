package com.brisabex.main;

import android.content.Context;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_engine.filesystem.FileSystem;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIMenu;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuScreen;

public class BrisabexGameMenu {

    public static String[][] aMsgBoxText;

    /**
     * These are indices into aMenuItemsRectangle for the language flag icons, chosen in
     * OnLanguageChange.
     */
    public static int MENU_FLAG1 = 22;
    public static int MENU_FLAG2 = 23;
    public static int MENU_FLAG3 = 24;
    public static int MENU_FLAG4 = 25;
    public static int MENU_FLAG5 = 26;
    /**
     * The sixth flag's index is not next to the other five, so it cannot be derived as MENU_FLAG1
     * + 5.
     */
    public static int MENU_FLAG6 = 85;

    public static Rectangle[] aMenuItemsRectangle;
    public static UIMenu pMenu;
    public static BrisabexGameUpgrade pUpgrades;
    public static BrisabexGameProfile pProfile;
    public static BrisabexGameHint pHint;
    public Context pContext;

    // UV: x, y, w, h
    private float[][] IconUV = {{ 0,960,64,64},
                                {64,960,64,64},
                                {128,960,64,64},
                                {192,960,64,64}};

    /**
     * Four floats each. Only entries 0 and 1 of the reference are set in MenuOptionsUserSettings.
     */
    public float[] aThumbStickPos = {0, 0, 0, 0};
    public float[] aRefThumbStickPos = {0, 0, 0, 0};

    public boolean CanContinue = false;
    boolean LanguageFromOptions = false;

    /**
     * This extension is kept as a public static so other classes can build save file names from
     * it.
     */
    public static String SAVE_FILEEXT = ".sly";

    /**
     * aMsgBoxText must already hold at least 7 rows. Rows 0 to 4 need 3 entries (question, yes,
     * no) and rows 5 and 6 need 2 (message, ok).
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

    public void OnLanguageChangeProfiles()
    {
        // USER PROFILES
        UIMenuScreen ms = pMenu.GetMenuScreen(2);
        UIMenuItem  mi;

        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_USERPROFILE");

        // All five slots are reset to the empty label first. A slot whose save file has gone then
        // shows as empty, and the per-slot checks below only overwrite the used ones.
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


    public void OnLanguageChange()
    {
        // Profile labels are refreshed first. They live on screen 2, which the rest of this method
        // does not touch.
        OnLanguageChangeProfiles();

        // MAIN MENU
        UIMenuScreen ms = pMenu.GetMenuScreen(3);
        UIMenuItem  mi;

        // Screen and item numbers are list positions, so reordering a screen's items changes which
        // text lands where.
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
        ms = pMenu.GetMenuScreen(4);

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
        ms = pMenu.GetMenuScreen(5);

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
        ms = pMenu.GetMenuScreen(6);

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
        ms = pMenu.GetMenuScreen(7);
        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_CREDITS_TITLE");

        mi = ms.GetMenuItem(8);
        mi.text = Localization.FindInLocalization("MENU_HELP_BACK");

        // MENU HELP 1
        ms = pMenu.GetMenuScreen(8);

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
        ms = pMenu.GetMenuScreen(9);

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
        ms = pMenu.GetMenuScreen(10);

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
        ms = pMenu.GetMenuScreen(11);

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
        ms = pMenu.GetMenuScreen(13);

        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_GAMEOVER_TITLE");

        // Item 1 of the game over screen takes a different text in demo mode, so it must be redone
        // on each language change.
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
        ms = pMenu.GetMenuScreen(14);

        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_CONTROLS_TITLE");

        mi = ms.GetMenuItem(1);
        mi.text = Localization.FindInLocalization("MENU_CONTROLS_TEXT");

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_BACK");

        mi = ms.GetMenuItem(3);
        mi.text = Localization.FindInLocalization("MENU_ACCEPT");

        // ACHIEVEMENTS,
        ms = pMenu.GetMenuScreen(16);

        mi = ms.GetMenuItem(40);
        mi.text = Localization.FindInLocalization("MENU_ACHIEVEMENT_TITLE");

        mi = ms.GetMenuItem(41);
        mi.text = Localization.FindInLocalization("MENU_BACK");

        // Screen 17 has only its back item relabelled here.
        mi = pMenu.GetMenuScreen(17).GetMenuItem(3);
        mi.text = Localization.FindInLocalization("MENU_BACK");

        // NINJA MIRROR MODE
        ms = pMenu.GetMenuScreen(18);

        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_PAUSE_RESUME");

        mi = ms.GetMenuItem(1);
        mi.text = Localization.FindInLocalization("MENU_NINJA_STORE");

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_NINJA_RESTART");

        mi = ms.GetMenuItem(3);
        mi.text = Localization.FindInLocalization("MENU_PAUSE_QUIT");

        // NINJA STORE
        ms = pMenu.GetMenuScreen(19);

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

        ms = pMenu.GetMenuScreen(21);

        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_MINIGAMES_TITLE");

        mi = ms.GetMenuItem(1);
        mi.text = Localization.FindInLocalization("MENU_MINIGAMES_VIRUSSLICE");

        mi = ms.GetMenuItem(2);
        mi.text = Localization.FindInLocalization("MENU_MINIGAMES_VIRUSCOINS");

        mi = ms.GetMenuItem(3);
        mi.text = Localization.FindInLocalization("MENU_DIFF_BACK");


        // CONTROLES RESOLUTION
        ms = pMenu.GetMenuScreen(22);

        mi = ms.GetMenuItem(0);
        mi.text = Localization.FindInLocalization("MENU_CONTROLS_RESOLUTION");

        mi = ms.GetMenuItem(1);
        mi.text = Localization.FindInLocalization("MENU_DIFF_BACK");

        //------------------------------------------------
        // RENDERER CLASS UPDATE

        pUpgrades.OnLanguageChange();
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

        ms = pMenu.GetMenuScreen(5);
        if (ms != null)
        {
           mi = ms.GetMenuItemByID(30);
           if (mi != null)
           {
               // MenuIDX 130 to 135 picks the flag rectangle for MENU_FLAG1 to MENU_FLAG6. Any
               // other value leaves the icon as it was.
               switch (Localization.MenuIDX) {
                   case 130:
                   // Render and custom rect point at the same Rectangle, so the flag is both drawn
                   // and laid out from it.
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


    public void MenuOptionsUserSettings(Context context)
    {
        // read user settings file
        FileSystem.SettingsUserFileName = pProfile.aProfileName[pProfile.activeprofileidx] + Integer.toString(pProfile.activeprofileidx) + FileSystem.SettingsFileName;

        // These defaults split into 13 tokens, because String.split drops the empty token after
        // the trailing comma. Tokens 0 to 8 feed StoreMenuSettings and token 9 is the left-handed
        // flag.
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

        int lh = 0;
        // The left-handed value sits at index 9 but is read only when the line has more than 10
        // tokens. A shorter line leaves lh at 0, which is the right-handed layout.
        if (aSettingsToken.length > 10)
            lh = Integer.valueOf(aSettingsToken[9]);

        // Settings must be stored before the items below read them back from BrisabexGameSettings.
        BrisabexGameSettings.StoreMenuSettings(Integer.valueOf(aSettingsToken[0]), Integer.valueOf(aSettingsToken[1]),
                Integer.valueOf(aSettingsToken[2]), Integer.valueOf(aSettingsToken[3]),
                Integer.valueOf(aSettingsToken[4]), Integer.valueOf(aSettingsToken[5]),
                Integer.valueOf(aSettingsToken[6]), Integer.valueOf(aSettingsToken[7]),
                Integer.valueOf(aSettingsToken[8]),lh);

        UIMenuScreen ms = pMenu.GetMenuScreen(5);
        if (ms != null)
        {
            // Options items are found by ID here, not by list index as in OnLanguageChange. A
            // missing ID is skipped.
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

            float pX = BrisabexGameSettings.GetControlsPosX();
            float pY = BrisabexGameSettings.GetControlsPosY();
            // The stored position is kept as the reference so later thumb stick moves can be
            // measured from it.
            aRefThumbStickPos[0] = pX;
            aRefThumbStickPos[1] = pY;

            // The third argument is -1 for left-handed and 1 otherwise, mirroring the control
            // position horizontally.
            UpdateControlPosition(pX, pY, 1.0f, -1.0f, (BrisabexGameSettings.lefthanded == 1)? -1.0f: 1.0f );
        }

        // This runs even when screen 5 is absent, so the detail level follows the loaded settings
        // either way.
        BrisabexGameManager.GameDetail();
    }

}
