/*
 * Runs the in-game tutorial pop-ups: 53 UIHint windows, indexed by the HINT_ ids. Initialize lays
 * each one out once with its text, a continue button and optional sprite images, and
 * OnLanguageChange sets the strings again later. ShowHint displays a hint only when no other hint
 * is open, no blocking screen is up and the intro is idle; otherwise it can push the id on a small
 * stack that Update pops once every window is idle. Displaying a hint sets the multipliers of
 * timer channels 1 and 2 to 0, and Update puts channel 2 back when the window reaches state 2.
 * SaveData and LoadData keep one shown flag per hint as a comma list.
 */
package com.brisabex.main;

import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIHint;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;

/**
 * The HINT_ constants are array indices as well as ids: each one picks a slot in aHint and
 * aHintText and a position in the SaveData string, so inserting or renumbering an id changes which
 * saved flag belongs to which hint. The constructor reads SlyRender.pSlyMain, so it must exist
 * first; layout, images and text come only from Initialize.
 */
public class BrisabexGameHint 
{
                                                                        //main tutorials
	public static final int HINT_WELCOME			= 0;           
        public static final int HINT_MOVEMENT			= 1;
        public static final int HINT_GUI			= 2;
        public static final int HINT_GAMEPLAY			= 3;
        public static final int HINT_DNA			= 4;
        public static final int HINT_RNA			= 5;
        public static final int HINT_VITAMIN			= 6;
        public static final int HINT_VIRUS_SMALL      	        = 7;
        public static final int HINT_VIRUS_OTHER		= 8;
        public static final int HINT_UPGRADES			= 9;
        public static final int HINT_UPGRADES2			= 10;
        public static final int HINT_UPGRADES3			= 11;
        public static final int HINT_UPGRADES4			= 12;
                                                                       //other tutorials
        public static final int HINT_SHAKE			= 13;
        public static final int HINT_SHAKE2			= 14;
        public static final int HINT_LOWHEALTH			= 15;
        public static final int HINT_LOWAMMO			= 16;
        public static final int HINT_DEADCELLS			= 17;
        public static final int HINT_DEADCELL			= 18;
        public static final int HINT_RECYCLESTATION             = 19;
        public static final int HINT_NANOPARTICLES	        = 20;
        public static final int HINT_NANOPARTICLE	        = 21;
        public static final int HINT_NANOBOT		        = 22;
        public static final int HINT_AIRBUBBLE			= 23;
        public static final int HINT_SHOCKER			= 24;
        public static final int HINT_MUTATOR			= 25;
        public static final int HINT_DEADCELLCLEAR		= 26;
        public static final int HINT_COLORMATCH			= 27;
        public static final int HINT_POWERUP1			= 28;
        public static final int HINT_POWERUP2			= 29;
        public static final int HINT_POWERUP3			= 30;
        public static final int HINT_POWERUP4			= 31;
        public static final int HINT_POWERUP5			= 32;
        public static final int HINT_POWERUP6			= 33;
        public static final int HINT_POWERUP_USE                = 34;
        public static final int HINT_MINIPONG			= 35;
        public static final int HINT_FINALBOSS			= 36;
        public static final int HINT_OXYGEN			= 37;
        public static final int HINT_MAGNET                     = 38;
        public static final int HINT_VIRUSSTATION		= 39;
        public static final int HINT_WHITECELLS                 = 40;
        public static final int HINT_DNANOTE			= 41;
        public static final int HINT_RNANEG			= 42;
        public static final int HINT_WEAPON			= 43;
        public static final int HINT_ENERGYMOLECULE		= 44;
        public static final int HINT_VIRUSSLICE1		= 45;
        public static final int HINT_VIRUSSLICE2		= 46;
        public static final int HINT_VIRUSSLICE3		= 47;
        public static final int HINT_VIRUSSLICE_POWER1		= 48;
        public static final int HINT_VIRUSSLICE_POWER2		= 49;
        public static final int HINT_VIRUSSLICE_POWER3		= 50;
        public static final int HINT_VIRUSSLICE_POWER4		= 51;
/**
 * Highest id. MAX_HINT_COUNT must stay one above it, because the arrays are sized by that count
 * and every loop here runs from 0 to MAX_HINT_COUNT - 1.
 */
public static final int HINT_VIRUSCOINS		= 52;
	
	/**
	 * Sizes aHint, aHintText and aHintQueue and bounds every loop in the class. With ids 0 to 52
	 * it is 53, so SaveData writes exactly 53 flags, and ShowHint rejects any idx of 53 or more.
	 */
	public static final int MAX_HINT_COUNT			= 53;
	
	/**
	 * Window size passed to every SetupWindow call. SetupHintImage also passes it to
	 * SetPositionOffset, so image offsets are measured against this 520 by 380 window and not
	 * against the screen.
	 */
	public static final float HINT_SIZE_X			= 520;
	public static final float HINT_SIZE_Y			= 380;
	/**
	 * Passed unchanged to every SetupWindow call in the transparency argument.
	 */
	public static final float HINT_TRANSPARENCY             = 0.86274f;
        
        /**
         * Fixed y given to every SetupWindow call just before HINT_POS_Y. Unlike HINT_POS_Y,
         * Initialize does not multiply it by RefScaleHeight, so it stays -300 at any resolution.
         */
        public static final float HINT_SPOS_Y                   = -300;
        /**
         * Only the GUI and GAMEPLAY hints pass this to SetupContent. Every other hint passes its
         * own literal in the same argument position.
         */
        public static final float HINT_SHOW_TIME                = 1000;
        /**
         * Speed argument shared by every SetupContent call.
         */
        public static final float HINT_SHOW_SPEED               = 1.5f;
        
        /**
         * Instance field, not a constant, because Initialize multiplies it by RefScaleHeight in
         * place; at a scale of 1.5 the value 27 becomes 40.5. The GUI labels keep the unscaled 27
         * through a local copy taken just before the multiply.
         */
        public float HINT_SHOW_FONTSIZE                 = 27;
        
        /**
         * Target y for the windows, also scaled in place by Initialize. At RefScaleHeight 2 it
         * becomes 450, and the GUI window adds 15 scaled units more, which gives 480.
         */
        public float HINT_POS_Y                         = 225;
        /**
         * The text and button offsets below go unchanged to SetupText and SetButton for every
         * hint. None of them is scaled here, unlike HINT_POS_Y and the font size.
         */
        public float HINT_TEXT_X                        = 150;
        public float HINT_TEXT_Y                        = 110;
        /**
         * The button is centred horizontally at y -127.5. Every SetButton call passes it together
         * with the normal and pressed button rectangles from BrisabexGameMenu.
         */
        public float HINT_BUTTON_X                      = 0;
        public float HINT_BUTTON_Y                      = -127.5f;
        /**
         * HINT_IMAGE_Y is used only by the six power-up SetImage calls. HINT_IMAGE_YC is used by
         * every SetupHintImage call except the recycle station one, which passes -45 directly.
         */
        public float HINT_IMAGE_Y                       = -45;
        public float HINT_IMAGE_YC                      = -50;
        /**
         * 64 by 64 is the power-up image size given to SetImage unscaled. The GUI hint's power-up
         * icon multiplies the same two values by RefScaleHeight.
         */
        public static final float HINT_IMAGE_SIZE_X		= 64;
	public static final float HINT_IMAGE_SIZE_Y		= 64;
        /**
         * Horizontal offset for most hint images. The energy molecule pair is placed at
         * HINT_IMAGE_X plus or minus 32, while the vitamin row uses literal x values.
         */
        public static final float HINT_IMAGE_X                  = 0;

    /**
     * One window per id, all created in the constructor. HintState -1 marks an idle window;
     * ShowHint, Update, Render and isHintVisible all test against it. HintAttr.attrvalue[0] is the
     * shown flag that ShowHint checks and that SaveData and LoadData persist.
     */
    public UIHint[] aHint		= new UIHint[MAX_HINT_COUNT];
    /**
     * In this class only OnLanguageChange writes here, and only for the six power-up ids, so the
     * other slots stay null. Initialize reads these slots for SetupContent, so unless
     * OnLanguageChange has already run they are all null there, and the visible text comes from
     * the OnLanguageChange call at its end.
     */
    public String[] aHintText       = new String[MAX_HINT_COUNT];
    /**
     * Stack of pending hint ids with its top at hintqueueidx. A pop only moves the index down, so
     * slots above it keep old ids until the next push overwrites them.
     */
    public int[] aHintQueue           = new int[MAX_HINT_COUNT];
    /**
     * Index of the top queued id, or -1 when the stack is empty. The constructor replaces the
     * initializer's 0 with -1; Update's test hintqueueidx > -1 relies on that to see an empty
     * stack.
     */
    public int hintqueueidx           = 0;

    /**
     * Only allocates. Each window gets the renderer from SlyRender.pSlyMain and a second argument
     * of 1, every queue slot is set to -1, and the stack top is set to -1 so the stack starts
     * empty.
     */
    public BrisabexGameHint()
    {
        for(int i = 0; i < MAX_HINT_COUNT; i++)
            aHint[i] = new UIHint(SlyRender.pSlyMain.pRender, 1);
        
        for(int i = 0; i < MAX_HINT_COUNT; i++)
        {
            aHintQueue[i] = -1;
        }
        hintqueueidx = -1;
    }
    
    /**
     * Sets every localized string: the body of each hint and the text of its continue button.
     * Initialize calls it once at its end, and it can be called again whenever the language
     * changes. Several keys differ from their id names: HINT_DEADCELLS reads HINT_DEADCELL1,
     * HINT_DEADCELL reads HINT_DEADCELL2, and the two nano particle ids follow the same 1/2
     * pattern.
     */
    public void OnLanguageChange()
    {
        // Each hint gets two assignments: its body from a Localization key and its button from
        // MENU_CONTINUE. The result of FindInLocalization is stored as returned, with no fallback
        // text here.
        aHint[HINT_WELCOME].hinttext                    = Localization.FindInLocalization("HINT_WELCOME");
        aHint[HINT_WELCOME].pButton.text                = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_MOVEMENT].hinttext                   = Localization.FindInLocalization("HINT_MOVEMENT");
        aHint[HINT_MOVEMENT].pButton.text               = Localization.FindInLocalization("MENU_CONTINUE");
        
        // The GUI hint has no body text, only labels on its custom items. The null test skips
        // those labels while the window's aMenuItem array is null.
        if(aHint[HINT_GUI].aMenuItem != null)
        {
            aHint[HINT_GUI].aMenuItem[0].text           = Localization.FindInLocalization("MENU_HUD_MOVE");
            aHint[HINT_GUI].aMenuItem[1].text           = Localization.FindInLocalization("MENU_HUD_FIRE");
            aHint[HINT_GUI].aMenuItem[2].text           = Localization.FindInLocalization("MENU_HUD_OXYGEN");
            // Slot 3 is skipped because Initialize puts the power-up icon image there, and that
            // item has no text. A new GUI label must use the same slot number here as in
            // Initialize.
            aHint[HINT_GUI].aMenuItem[4].text           = Localization.FindInLocalization("MENU_HUD_POWERUPS");
            aHint[HINT_GUI].aMenuItem[5].text           = Localization.FindInLocalization("MENU_HUD_TIME");
            aHint[HINT_GUI].aMenuItem[6].text           = Localization.FindInLocalization("MENU_HUD_HEALTH");
            aHint[HINT_GUI].aMenuItem[7].text           = Localization.FindInLocalization("MENU_HUD_AMMO");
            aHint[HINT_GUI].aMenuItem[8].text           = Localization.FindInLocalization("MENU_HUD_ARMOR");
            aHint[HINT_GUI].aMenuItem[9].text           = Localization.FindInLocalization("MENU_HUD_SCORE");
            aHint[HINT_GUI].aMenuItem[10].text          = Localization.FindInLocalization("MENU_HUD_ORBS");
            aHint[HINT_GUI].aMenuItem[11].text          = Localization.FindInLocalization("MENU_HUD_OBJECTIVE");
        }
        // Outside the null test, so the GUI button text is set even when the labels are skipped.
        aHint[HINT_GUI].pButton.text                    = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_GAMEPLAY].hinttext                   = Localization.FindInLocalization("HINT_GAMEPLAY");
        aHint[HINT_GAMEPLAY].pButton.text               = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_DNA].hinttext                        = Localization.FindInLocalization("HINT_DNA");
        aHint[HINT_DNA].pButton.text                    = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_RNA].hinttext                        = Localization.FindInLocalization("HINT_RNA");
        aHint[HINT_RNA].pButton.text                    = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_VITAMIN].hinttext                    = Localization.FindInLocalization("HINT_VITAMIN");
        aHint[HINT_VITAMIN].pButton.text                = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_VIRUS_SMALL].hinttext                = Localization.FindInLocalization("HINT_VIRUS_SMALL");
        aHint[HINT_VIRUS_SMALL].pButton.text            = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_VIRUS_OTHER].hinttext                = Localization.FindInLocalization("HINT_VIRUS_OTHER");
        aHint[HINT_VIRUS_OTHER].pButton.text            = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_UPGRADES].hinttext                   = Localization.FindInLocalization("HINT_UPGRADES"); 
        aHint[HINT_UPGRADES].pButton.text               = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_UPGRADES2].hinttext                  = Localization.FindInLocalization("HINT_UPGRADES2");
        aHint[HINT_UPGRADES2].pButton.text              = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_UPGRADES3].hinttext                  = Localization.FindInLocalization("HINT_UPGRADES3");
        aHint[HINT_UPGRADES3].pButton.text              = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_UPGRADES4].hinttext                  = Localization.FindInLocalization("HINT_UPGRADES4");
        aHint[HINT_UPGRADES4].pButton.text              = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_SHAKE].hinttext                      = Localization.FindInLocalization("HINT_SHAKE");
        aHint[HINT_SHAKE].pButton.text                  = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_SHAKE2].hinttext                     = Localization.FindInLocalization("HINT_SHAKE2");
        aHint[HINT_SHAKE2].pButton.text                 = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_LOWHEALTH].hinttext                  = Localization.FindInLocalization("HINT_LOWHEALTH");
        aHint[HINT_LOWHEALTH].pButton.text              = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_LOWAMMO].hinttext                    = Localization.FindInLocalization("HINT_LOWAMMO");
        aHint[HINT_LOWAMMO].pButton.text                = Localization.FindInLocalization("MENU_CONTINUE");
        
        // The plural id takes the key ending in 1 and the singular id the key ending in 2.
        aHint[HINT_DEADCELLS].hinttext                  = Localization.FindInLocalization("HINT_DEADCELL1");
        aHint[HINT_DEADCELLS].pButton.text              = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_DEADCELL].hinttext                   = Localization.FindInLocalization("HINT_DEADCELL2");
        aHint[HINT_DEADCELL].pButton.text               = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_RECYCLESTATION].hinttext             = Localization.FindInLocalization("HINT_RECYCLESTATION");
        aHint[HINT_RECYCLESTATION].pButton.text         = Localization.FindInLocalization("MENU_CONTINUE");
        
        // Same 1/2 key pairing as the dead cell pair above.
        aHint[HINT_NANOPARTICLES].hinttext              = Localization.FindInLocalization("HINT_NANOPARTICLE1");
        aHint[HINT_NANOPARTICLES].pButton.text          = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_NANOPARTICLE].hinttext               = Localization.FindInLocalization("HINT_NANOPARTICLE2");
        aHint[HINT_NANOPARTICLE].pButton.text           = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_NANOBOT].hinttext                    = Localization.FindInLocalization("HINT_NANOBOT");
        aHint[HINT_NANOBOT].pButton.text                = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_AIRBUBBLE].hinttext                  = Localization.FindInLocalization("HINT_AIRBUBBLE");
        aHint[HINT_AIRBUBBLE].pButton.text              = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_SHOCKER].hinttext                    = Localization.FindInLocalization("HINT_SHOCKER");
        aHint[HINT_SHOCKER].pButton.text                = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_MUTATOR].hinttext                    = Localization.FindInLocalization("HINT_MUTATOR");
        aHint[HINT_MUTATOR].pButton.text                = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_DEADCELLCLEAR].hinttext              = Localization.FindInLocalization("HINT_DEADCELLCLEAR");
        aHint[HINT_DEADCELLCLEAR].pButton.text          = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_COLORMATCH].hinttext                 = Localization.FindInLocalization("HINT_COLORMATCH");
        aHint[HINT_COLORMATCH].pButton.text             = Localization.FindInLocalization("MENU_CONTINUE");
        
        // The chained assignment stores the same power-up string both in aHintText and in the
        // window's hinttext. These six power-up ids are the only ones for which aHintText is
        // filled.
        aHintText[HINT_POWERUP1]= aHint[HINT_POWERUP1].hinttext = Localization.FindInLocalization("HINT_POWERUP1");
        aHint[HINT_POWERUP1].pButton.text               = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHintText[HINT_POWERUP2]= aHint[HINT_POWERUP2].hinttext = Localization.FindInLocalization("HINT_POWERUP2");
        aHint[HINT_POWERUP2].pButton.text               = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHintText[HINT_POWERUP3]= aHint[HINT_POWERUP3].hinttext = Localization.FindInLocalization("HINT_POWERUP3");
        aHint[HINT_POWERUP3].pButton.text               = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHintText[HINT_POWERUP4]= aHint[HINT_POWERUP4].hinttext = Localization.FindInLocalization("HINT_POWERUP4");
        aHint[HINT_POWERUP4].pButton.text               = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHintText[HINT_POWERUP5]= aHint[HINT_POWERUP5].hinttext = Localization.FindInLocalization("HINT_POWERUP5");
        aHint[HINT_POWERUP5].pButton.text               = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHintText[HINT_POWERUP6]= aHint[HINT_POWERUP6].hinttext = Localization.FindInLocalization("HINT_POWERUP6");
        aHint[HINT_POWERUP6].pButton.text               = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_POWERUP_USE].hinttext                = Localization.FindInLocalization("HINT_POWERUP_USE");
        aHint[HINT_POWERUP_USE].pButton.text            = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_MINIPONG].hinttext                   = Localization.FindInLocalization("HINT_MINIPONG");
        aHint[HINT_MINIPONG].pButton.text               = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_FINALBOSS].hinttext                  = Localization.FindInLocalization("HINT_FINALBOSS");
        aHint[HINT_FINALBOSS].pButton.text              = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_OXYGEN].hinttext                     = Localization.FindInLocalization("HINT_OXYGEN");
        aHint[HINT_OXYGEN].pButton.text                 = Localization.FindInLocalization("MENU_CONTINUE");
        
        
        aHint[HINT_MAGNET].hinttext                     = Localization.FindInLocalization("HINT_MAGNET");
        aHint[HINT_MAGNET].pButton.text                 = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_VIRUSSTATION].hinttext               = Localization.FindInLocalization("HINT_VIRUSSTATION");
        aHint[HINT_VIRUSSTATION].pButton.text           = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_WHITECELLS].hinttext                 = Localization.FindInLocalization("HINT_WHITECELLS");
        aHint[HINT_WHITECELLS].pButton.text             = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_DNANOTE].hinttext                    = Localization.FindInLocalization("HINT_DNANOTE");
        aHint[HINT_DNANOTE].pButton.text                = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_RNANEG].hinttext                     = Localization.FindInLocalization("HINT_RNANEG");
        aHint[HINT_RNANEG].pButton.text                 = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_WEAPON].hinttext                     = Localization.FindInLocalization("HINT_WEAPON");
        aHint[HINT_WEAPON].pButton.text                 = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_ENERGYMOLECULE].hinttext             = Localization.FindInLocalization("HINT_ENERGYMOLECULE");
        aHint[HINT_ENERGYMOLECULE].pButton.text         = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_VIRUSSLICE1].hinttext                = Localization.FindInLocalization("HINT_VIRUSSLICE1");
        aHint[HINT_VIRUSSLICE1].pButton.text            = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_VIRUSSLICE2].hinttext                = Localization.FindInLocalization("HINT_VIRUSSLICE2");
        aHint[HINT_VIRUSSLICE2].pButton.text            = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_VIRUSSLICE3].hinttext                = Localization.FindInLocalization("HINT_VIRUSSLICE3");
        aHint[HINT_VIRUSSLICE3].pButton.text            = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_VIRUSSLICE_POWER1].hinttext          = Localization.FindInLocalization("HINT_VIRUSSLICE_POWER1");
        aHint[HINT_VIRUSSLICE_POWER1].pButton.text      = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_VIRUSSLICE_POWER2].hinttext          = Localization.FindInLocalization("HINT_VIRUSSLICE_POWER2");
        aHint[HINT_VIRUSSLICE_POWER2].pButton.text      = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_VIRUSSLICE_POWER3].hinttext          = Localization.FindInLocalization("HINT_VIRUSSLICE_POWER3");
        aHint[HINT_VIRUSSLICE_POWER3].pButton.text      = Localization.FindInLocalization("MENU_CONTINUE");
        
        aHint[HINT_VIRUSSLICE_POWER4].hinttext          = Localization.FindInLocalization("HINT_VIRUSSLICE_POWER4");
        aHint[HINT_VIRUSSLICE_POWER4].pButton.text      = Localization.FindInLocalization("MENU_CONTINUE");
        
        // Last id. A new id needs its own pair of lines like these; otherwise its window keeps
        // only the text that SetupContent received in Initialize.
        aHint[HINT_VIRUSCOINS].hinttext          = Localization.FindInLocalization("HINT_VIRUSCOINS");
        aHint[HINT_VIRUSCOINS].pButton.text      = Localization.FindInLocalization("MENU_CONTINUE");
        
    }

    /**
     * Builds custom image slot miidx of hint hintidx and returns it so the caller can change its
     * rotation or colour. The item gets size sx by sy and offset px, py relative to the 520 by 380
     * window. Its render rectangle is cut from UVs on a texture of TexResX by TexResY, and its
     * texture index is set to texture. In Initialize, every call comes after SetCustomItemCount on
     * that hint with a count above miidx.
     */
    public UIMenuItem SetupHintImage(int hintidx, int miidx, float px, float py, float sx, float sy, float[] UVs, int texture)
    {
        UIMenuItem mi = aHint[hintidx].AddCustomMenuItem(miidx);
        // The text argument is empty, since these items only show a sprite.
        mi.SetUIMenuItem(0, 0, sx, sy, 0, 4, 51, "");
        // Relative to the hint size here, whereas the GUI labels pass the screen width and height
        // to the same call.
        mi.SetPositionOffset(px, py, HINT_SIZE_X, HINT_SIZE_Y);
        mi.CreateRenderRect(UVs, BrisabexGameManager.TexResX, BrisabexGameManager.TexResY);
        mi.textureidx = texture;
        return mi;
    }
    
    /**
     * Lays out every hint window and its images, then applies the localized texts. It must run
     * only once because it scales HINT_POS_Y and HINT_SHOW_FONTSIZE in place. It reads UV tables
     * from the menu, HUD, manager, player and virus slice classes, and BrisabexGameManager.pGameHUD
     * must already exist for the power-up images.
     */
    public void Initialize()
    {
        HINT_POS_Y *= SlyRender.RefScaleHeight;
        // Keeps the font size before scaling. At RefScaleHeight 1.5 the windows get 40.5 and a y
        // of 337.5, while the GUI labels get the unscaled 27 from this copy through
        // SetTextParameters.
        float hint_fontsize = HINT_SHOW_FONTSIZE;
        HINT_SHOW_FONTSIZE *= SlyRender.RefScaleHeight;
        // All standard windows share this tile rectangle from the menu item table; the GUI window
        // passes null in its place.
        Rectangle UVTileSize = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM];
       
        // mi holds the item created last, so its rotation or colour can be adjusted after
        // SetupHintImage or AddCustomMenuItem. Each standard hint below goes through SetupWindow,
        // SetupContent, SetupText and SetButton, and any images are added after those steps.
        UIMenuItem mi;
        //WELCOME
        aHint[HINT_WELCOME].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_WELCOME].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_WELCOME], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_WELCOME].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_WELCOME].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]); 
        
        //MOVEMENT
        aHint[HINT_MOVEMENT].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_MOVEMENT].SetupContent(HINT_SHOW_SPEED, 996, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_MOVEMENT], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_MOVEMENT].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_MOVEMENT].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]); 
        
        //GUI
        aHint[HINT_GUI].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y+15*SlyRender.RefScaleHeight, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,null,null); 
        // The GUI window has no body text or content image: SetupContent gets an empty string and
        // null, and SetupWindow got a null tile. It shows only the button and the labelled items,
        // which are placed against the whole screen.
        aHint[HINT_GUI].SetupContent(HINT_SHOW_SPEED, HINT_SHOW_TIME, true, HINT_SHOW_FONTSIZE,1,"", null);
        aHint[HINT_GUI].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_GUI].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]); 
        // Twelve slots, 0 to 11: eleven text labels, plus slot 3 for the power-up icon.
        // OnLanguageChange sets the labels again by these same slot numbers.
        aHint[HINT_GUI].SetCustomItemCount(12);
        aHint[HINT_GUI].pButton.text = Localization.FindInLocalization("MENU_CONTINUE");
        aHint[HINT_GUI].showlerp = true;
        
        mi = aHint[HINT_GUI].AddCustomMenuItem(0); 
        mi.SetUIMenuItem(0, 0, 215, 64, 0, 3, 50, Localization.FindInLocalization("MENU_HUD_MOVE"));
        // Label offsets here are measured against SlyRender.Width by SlyRender.Height, not the
        // hint window. The move and fire labels both sit at offset 0, 0.
        mi.SetPositionOffset(0, 0, SlyRender.Width, SlyRender.Height);
        // Uses the unscaled copy taken before HINT_SHOW_FONTSIZE was multiplied.
        mi.SetTextParameters(hint_fontsize, 0, 0, false, true);
        
        mi = aHint[HINT_GUI].AddCustomMenuItem(1); 
        mi.SetUIMenuItem(0, 0, 215, 64, 0, 3, 50, Localization.FindInLocalization("MENU_HUD_FIRE"));
        mi.SetPositionOffset(0, 0, SlyRender.Width, SlyRender.Height);
        mi.SetTextParameters(hint_fontsize, 0, 0, false, true);
        
        mi = aHint[HINT_GUI].AddCustomMenuItem(2); 
        mi.SetUIMenuItem(0, 0, 215, 64, 0, 3, 50, Localization.FindInLocalization("MENU_HUD_OXYGEN"));
        // Oxygen and power-ups mirror each other at x = ±335. The pairs below do the same at ±300
        // (y 195 and 170) and ±80 (y 140). Moving one side of a pair needs the other moved too.
        mi.SetPositionOffset(335*SlyRender.RefScaleWidth, 20*SlyRender.RefScaleHeight, SlyRender.Width, SlyRender.Height);
        mi.SetTextParameters(hint_fontsize, 0, 0, false, true);
        // The only image in the GUI hint. Its size is scaled by RefScaleHeight on both axes, so 64
        // becomes 96 at a scale of 1.5 and it stays square. It uses the first entry of
        // BrisabexGameHUD.aPowerUpUV.
        mi = SetupHintImage(HINT_GUI, 3, HINT_IMAGE_X, HINT_IMAGE_YC, HINT_IMAGE_SIZE_X*SlyRender.RefScaleHeight, HINT_IMAGE_SIZE_Y*SlyRender.RefScaleHeight, BrisabexGameHUD.aPowerUpUV[0], 40);
        mi.pRenderRect.projectedscale = false;
        
        mi = aHint[HINT_GUI].AddCustomMenuItem(4); 
        mi.SetUIMenuItem(0, 0, 215, 64, 0, 3, 50, Localization.FindInLocalization("MENU_HUD_POWERUPS"));
        // With RefScaleWidth 1.5 the oxygen and power-up labels land at x +502.5 and -502.5, both
        // at y 20 times RefScaleHeight.
        mi.SetPositionOffset(-335*SlyRender.RefScaleWidth, 20*SlyRender.RefScaleHeight, SlyRender.Width, SlyRender.Height);
        mi.SetTextParameters(hint_fontsize, 0, 0, false, true);
        
        mi = aHint[HINT_GUI].AddCustomMenuItem(5); 
        mi.SetUIMenuItem(0, 0, 215, 64, 0, 3, 50, Localization.FindInLocalization("MENU_HUD_TIME"));
        mi.SetPositionOffset(300*SlyRender.RefScaleWidth, 195*SlyRender.RefScaleHeight, SlyRender.Width, SlyRender.Height);
        mi.SetTextParameters(hint_fontsize, 0, 0, false, true);
        
        mi = aHint[HINT_GUI].AddCustomMenuItem(6); 
        mi.SetUIMenuItem(0, 0, 215, 64, 0, 3, 50, Localization.FindInLocalization("MENU_HUD_HEALTH"));
        mi.SetPositionOffset(-300*SlyRender.RefScaleWidth, 195*SlyRender.RefScaleHeight, SlyRender.Width, SlyRender.Height);
        mi.SetTextParameters(hint_fontsize, 0, 0, false, true);
        
        mi = aHint[HINT_GUI].AddCustomMenuItem(7); 
        mi.SetUIMenuItem(0, 0, 215, 64, 0, 3, 50, Localization.FindInLocalization("MENU_HUD_AMMO"));
        mi.SetPositionOffset(300*SlyRender.RefScaleWidth, 170*SlyRender.RefScaleHeight, SlyRender.Width, SlyRender.Height);
        mi.SetTextParameters(hint_fontsize, 0, 0, false, true);
        
        mi = aHint[HINT_GUI].AddCustomMenuItem(8); 
        mi.SetUIMenuItem(0, 0, 215, 64, 0, 3, 50, Localization.FindInLocalization("MENU_HUD_ARMOR"));
        mi.SetPositionOffset(-300*SlyRender.RefScaleWidth, 170*SlyRender.RefScaleHeight, SlyRender.Width, SlyRender.Height);
        mi.SetTextParameters(hint_fontsize, 0, 0, false, true);
        
        mi = aHint[HINT_GUI].AddCustomMenuItem(9); 
        mi.SetUIMenuItem(0, 0, 215, 64, 0, 3, 50, Localization.FindInLocalization("MENU_HUD_SCORE"));
        // Score is the only GUI label centred on x. At RefScaleHeight 1.5 its y offset is 300.
        mi.SetPositionOffset(0, 200*SlyRender.RefScaleHeight, SlyRender.Width, SlyRender.Height);
        mi.SetTextParameters(hint_fontsize, 0, 0, false, true);
        
        mi = aHint[HINT_GUI].AddCustomMenuItem(10); 
        mi.SetUIMenuItem(0, 0, 215, 64, 0, 3, 50, Localization.FindInLocalization("MENU_HUD_ORBS"));
        mi.SetPositionOffset(80*SlyRender.RefScaleWidth, 140*SlyRender.RefScaleHeight, SlyRender.Width, SlyRender.Height);
        mi.SetTextParameters(hint_fontsize, 0, 0, false, true);
        
        mi = aHint[HINT_GUI].AddCustomMenuItem(11); 
        mi.SetUIMenuItem(0, 0, 215, 64, 0, 3, 50, Localization.FindInLocalization("MENU_HUD_OBJECTIVE"));
        mi.SetPositionOffset(-80*SlyRender.RefScaleWidth, 140*SlyRender.RefScaleHeight, SlyRender.Width, SlyRender.Height);
        mi.SetTextParameters(hint_fontsize, 0, 0, false, true);
        
        //GAMEPLAY
        aHint[HINT_GAMEPLAY].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        // One of only two hints that pass HINT_SHOW_TIME; the others use literals in this
        // position.
        aHint[HINT_GAMEPLAY].SetupContent(HINT_SHOW_SPEED, HINT_SHOW_TIME, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_GAMEPLAY], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY] );
        aHint[HINT_GAMEPLAY].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_GAMEPLAY].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]); 
        
        //DNA
        aHint[HINT_DNA].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_DNA].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_DNA], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_DNA].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_DNA].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_DNA].SetCustomItemCount(1);
        // One DNA sprite, 58 × 1.66666 ≈ 96.7 units square. Its rotation is assigned directly as
        // 45 degrees on the returned item.
        mi = SetupHintImage(HINT_DNA, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 58*1.66666f, 58*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_DNA], 40);
        mi.RotationXYZ[2] = 45;
        
        //RNA
        aHint[HINT_RNA].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_RNA].SetupContent(HINT_SHOW_SPEED, 1005, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_RNA], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_RNA].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_RNA].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_RNA].SetCustomItemCount(1);
        // RNA sprite, 42 × 1.66666 ≈ 70 units square, rotated to 75 degrees.
        mi = SetupHintImage(HINT_RNA, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_RNA], 40);
        mi.RotationXYZ[2] = 75;
        
        //VITAMIN
        aHint[HINT_VITAMIN].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_VITAMIN].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_VITAMIN], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_VITAMIN].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_VITAMIN].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        // Four vitamin sprites in a row. Each is 18 × 2 × 1.66666 ≈ 60 units square, centred at x
        // 96, 32, -32 and -96, so the centres are 64 apart with a gap of about 4 units, and the
        // row is symmetric about the window centre.
        aHint[HINT_VITAMIN].SetCustomItemCount(4);
        mi = SetupHintImage(HINT_VITAMIN, 0, 48*2, HINT_IMAGE_YC, 18*2*1.66666f, 18*2*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_VITAMINA], 40);
        mi = SetupHintImage(HINT_VITAMIN, 1, 16*2, HINT_IMAGE_YC, 18*2*1.66666f, 18*2*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_VITAMINB], 40);
        mi = SetupHintImage(HINT_VITAMIN, 2, -16*2, HINT_IMAGE_YC, 18*2*1.66666f, 18*2*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_VITAMINC], 40);
        mi = SetupHintImage(HINT_VITAMIN, 3, -48*2, HINT_IMAGE_YC, 18*2*1.66666f, 18*2*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_VITAMIND], 40);
        //VIRUS_SMALL
        aHint[HINT_VIRUS_SMALL].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_VIRUS_SMALL].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_VIRUS_SMALL], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_VIRUS_SMALL].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_VIRUS_SMALL].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_VIRUS_SMALL].SetCustomItemCount(1);
        // Same virus sprite as VIRUS_OTHER, but at 48 × 1.66666 ≈ 80 units instead of 64 × 1.66666
        // ≈ 106.7.
        SetupHintImage(HINT_VIRUS_SMALL, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 48*1.66666f, 48*1.66666f, BrisabexGameManager.aBrisabexVirusItemsUV[BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS], 40);
        
        //VIRUS_OTHER
        aHint[HINT_VIRUS_OTHER].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_VIRUS_OTHER].SetupContent(HINT_SHOW_SPEED, 1002, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_VIRUS_OTHER], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_VIRUS_OTHER].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_VIRUS_OTHER].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_VIRUS_OTHER].SetCustomItemCount(1);
        SetupHintImage(HINT_VIRUS_OTHER, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 64*1.66666f, 64*1.66666f, BrisabexGameManager.aBrisabexVirusItemsUV[BrisabexGameManager.BRISABEX_VIRUS_ITEM_VIRUS], 40);
        
        //UPGRADES
        aHint[HINT_UPGRADES].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        // The four upgrade hints have text only; no custom items or SetImage call.
        aHint[HINT_UPGRADES].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_UPGRADES], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_UPGRADES].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_UPGRADES].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        
         //UPGRADES2
        aHint[HINT_UPGRADES2].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_UPGRADES2].SetupContent(HINT_SHOW_SPEED, 1005, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_UPGRADES2], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_UPGRADES2].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_UPGRADES2].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        
         //UPGRADES3
        aHint[HINT_UPGRADES3].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_UPGRADES3].SetupContent(HINT_SHOW_SPEED, 1005, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_UPGRADES3], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_UPGRADES3].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_UPGRADES3].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        
         //UPGRADES4
        aHint[HINT_UPGRADES4].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_UPGRADES4].SetupContent(HINT_SHOW_SPEED, 1005, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_UPGRADES4], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_UPGRADES4].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_UPGRADES4].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        //SHAKE
        aHint[HINT_SHAKE].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_SHAKE].SetupContent(HINT_SHOW_SPEED, 1005, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_SHAKE], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_SHAKE].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_SHAKE].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_SHAKE].SetCustomItemCount(1);
        // Projectile sprite, 36 × 1.66666 ≈ 60 units square, rotated to 315 degrees.
        mi = SetupHintImage(HINT_SHAKE, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 36*1.66666f, 36*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_VIRUSPROJECTILE1], 40);
        mi.RotationXYZ[2] = 315;
        
        //SHAKE2
        aHint[HINT_SHAKE2].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        // SHAKE2 gets no image, unlike SHAKE above.
        aHint[HINT_SHAKE2].SetupContent(HINT_SHOW_SPEED, 1005, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_SHAKE2], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_SHAKE2].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_SHAKE2].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        //LOWHEALTH
        aHint[HINT_LOWHEALTH].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_LOWHEALTH].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_LOWHEALTH], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_LOWHEALTH].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_LOWHEALTH].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_LOWHEALTH].SetCustomItemCount(1);
        // Low health shows the vitamin C sprite and low ammo shows the vitamin B sprite, both
        // about 60 units square.
        SetupHintImage(HINT_LOWHEALTH, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 36*1.66666f, 36*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_VITAMINC], 40);
        
        //LOWAMMO
        aHint[HINT_LOWAMMO].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_LOWAMMO].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_LOWAMMO], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_LOWAMMO].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_LOWAMMO].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_LOWAMMO].SetCustomItemCount(1);
        SetupHintImage(HINT_LOWAMMO, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 36*1.66666f, 36*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_VITAMINB], 40);
        
        //DEADCELLS
        aHint[HINT_DEADCELLS].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_DEADCELLS].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_DEADCELLS], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_DEADCELLS].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_DEADCELLS].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_DEADCELLS].SetCustomItemCount(1);
        // DEADCELLS, DEADCELL and DEADCELLCLEAR all use the same aRedCellUV entry at about 70
        // units square.
        SetupHintImage(HINT_DEADCELLS, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aRedCellUV[ 10], 40);
        
        //DEADCELL
        aHint[HINT_DEADCELL].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_DEADCELL].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_DEADCELL], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_DEADCELL].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_DEADCELL].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_DEADCELL].SetCustomItemCount(1);
        SetupHintImage(HINT_DEADCELL, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aRedCellUV[ 10], 40);
        
        
        //RECYCLESTATION
        aHint[HINT_RECYCLESTATION].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_RECYCLESTATION].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_RECYCLESTATION], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_RECYCLESTATION].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_RECYCLESTATION].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_RECYCLESTATION].SetCustomItemCount(1);
        // The largest single image, 80 × 1.66666 ≈ 133.3 units square. It sits at y -45 instead of
        // HINT_IMAGE_YC, 5 units away from the other images.
        SetupHintImage(HINT_RECYCLESTATION, 0, HINT_IMAGE_X, -45, 80 * 1.66666f, 80 * 1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_RECYCLESTATION], 40);
        
        //NANOPARTICLES
        aHint[HINT_NANOPARTICLES].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_NANOPARTICLES].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_NANOPARTICLES], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_NANOPARTICLES].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_NANOPARTICLES].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_NANOPARTICLES].SetCustomItemCount(1);
        // Both nano particle hints show the same sprite at the same size.
        SetupHintImage(HINT_NANOPARTICLES, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_NANOPARTICLE], 40);
        
        //NANOPARTICLE
        aHint[HINT_NANOPARTICLE].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_NANOPARTICLE].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_NANOPARTICLE], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_NANOPARTICLE].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_NANOPARTICLE].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_NANOPARTICLE].SetCustomItemCount(1);
        SetupHintImage(HINT_NANOPARTICLE, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_NANOPARTICLE], 40);
        
        //NANOBOT
        aHint[HINT_NANOBOT].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_NANOBOT].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_NANOBOT], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_NANOBOT].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_NANOBOT].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        // Three layers drawn at one centre: the body at about 66.7 units, then two overlays at
        // about 133.3. Each layer adds 45 degrees to the rotation its item already has, whereas
        // the DNA and RNA images assign the rotation directly.
        aHint[HINT_NANOBOT].SetCustomItemCount(3);
        mi = SetupHintImage(HINT_NANOBOT, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 40*1.66666f, 40*1.66666f, BrisabexPlayer.aPlayerUV[BrisabexPlayer.PLAYER_RECT_BODY], 40);
        mi.RotationXYZ[2] += 45;
        mi = SetupHintImage(HINT_NANOBOT, 1, HINT_IMAGE_X, HINT_IMAGE_YC, 80*1.66666f, 80*1.66666f, BrisabexPlayer.aPlayerUV[BrisabexPlayer.PLAYER_RECT_NANOBOT_SPIKES], 40);
        mi.RotationXYZ[2] += 45;
        mi = SetupHintImage(HINT_NANOBOT, 2, HINT_IMAGE_X, HINT_IMAGE_YC, 80*1.66666f, 80*1.66666f, BrisabexPlayer.aPlayerUV[BrisabexPlayer.PLAYER_RECT_NANOBOT], 40);
        mi.RotationXYZ[2] += 45;
        
        //AIRBUBBLE
        aHint[HINT_AIRBUBBLE].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_AIRBUBBLE].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_AIRBUBBLE], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_AIRBUBBLE].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_AIRBUBBLE].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        // Two copies of the air bubble sprite at one spot. The second is turned a further 90
        // degrees through the item returned by SetupHintImage.
        aHint[HINT_AIRBUBBLE].SetCustomItemCount(2);
        SetupHintImage(HINT_AIRBUBBLE, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 64 * 1.66666f, 64 * 1.66666f, BrisabexGameManager.aBrisabexVirusItemsUV[BrisabexGameManager.BRISABEX_VIRUS_ITEM_AIRBUBBLE], 40);
        SetupHintImage(HINT_AIRBUBBLE, 1, HINT_IMAGE_X, HINT_IMAGE_YC, 64 * 1.66666f, 64 * 1.66666f, BrisabexGameManager.aBrisabexVirusItemsUV[BrisabexGameManager.BRISABEX_VIRUS_ITEM_AIRBUBBLE], 40).RotationXYZ[2] += 90;
        
         //SHOCKER
        aHint[HINT_SHOCKER].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_SHOCKER].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_SHOCKER], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_SHOCKER].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_SHOCKER].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        // The shocker centre sprite goes in slot 0 at about 63.3 units, then the SHOCKER1 sprite
        // in slot 1 at about 106.7.
        aHint[HINT_SHOCKER].SetCustomItemCount(2);
        SetupHintImage(HINT_SHOCKER, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 38 * 1.66666f, 38 * 1.66666f, BrisabexGameManager.aBrisabexVirusItemsUV[BrisabexGameManager.BRISABEX_VIRUS_ITEM_SHOCKERCEN], 40);
        SetupHintImage(HINT_SHOCKER, 1, HINT_IMAGE_X, HINT_IMAGE_YC, 64 * 1.66666f, 64 * 1.66666f, BrisabexGameManager.aBrisabexVirusItemsUV[BrisabexGameManager.BRISABEX_VIRUS_ITEM_SHOCKER1], 40);
        
        //MUTATOR
        aHint[HINT_MUTATOR].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_MUTATOR].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_MUTATOR], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_MUTATOR].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_MUTATOR].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_MUTATOR].SetCustomItemCount(1);
        SetupHintImage(HINT_MUTATOR, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 64 * 1.66666f, 64 * 1.66666f, BrisabexGameManager.aBrisabexVirusItemsUV[BrisabexGameManager.BRISABEX_VIRUS_ITEM_MUTATORSHOW], 40);
        
        //DEADCELLCLEAR
        aHint[HINT_DEADCELLCLEAR].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_DEADCELLCLEAR].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_DEADCELLCLEAR], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_DEADCELLCLEAR].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_DEADCELLCLEAR].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_DEADCELLCLEAR].SetCustomItemCount(1);
        // Reuses the dead cell sprite shown by DEADCELLS and DEADCELL.
        SetupHintImage(HINT_DEADCELLCLEAR, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aRedCellUV[ 10], 40);
        
         //COLORMATCH
        aHint[HINT_COLORMATCH].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_COLORMATCH].SetupContent(HINT_SHOW_SPEED, 997, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_COLORMATCH], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_COLORMATCH].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_COLORMATCH].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        // Two crossed copies of the colour match sprite. copy3 sets the first three colour
        // components from aColorMatch[0], then the fourth is set to 0 on each copy, and the second
        // copy adds 90 degrees.
        aHint[HINT_COLORMATCH].SetCustomItemCount(2);
        mi = SetupHintImage(HINT_COLORMATCH, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 64 * 1.66666f, 64 * 1.66666f, BrisabexGameManager.aBrisabexVirusItemsUV[BrisabexGameManager.BRISABEX_VIRUS_ITEM_COLORMATCH], 40);
        VectorMath.copy3(BrisabexGameManager.aColorMatch[0], mi.Color );
        mi.Color[3] = 0;
        mi = SetupHintImage(HINT_COLORMATCH, 1, HINT_IMAGE_X, HINT_IMAGE_YC, 64 * 1.66666f, 64 * 1.66666f, BrisabexGameManager.aBrisabexVirusItemsUV[BrisabexGameManager.BRISABEX_VIRUS_ITEM_COLORMATCH], 40);
        VectorMath.copy3(BrisabexGameManager.aColorMatch[0], mi.Color );
        mi.Color[3] = 0;
        mi.RotationXYZ[2] += 90;
        
        
        //POWERUP1
        aHint[HINT_POWERUP1].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_POWERUP1].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_POWERUP1], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_POWERUP1].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_POWERUP1].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        // Power-up hints use the window's own SetImage rather than a custom item, so they skip
        // SetCustomItemCount. The image sits at HINT_IMAGE_Y with the unscaled 64 by 64 size, and
        // its rectangle is read from the HUD instance's aPowerUpRect.
        aHint[HINT_POWERUP1].SetImage(HINT_IMAGE_X, HINT_IMAGE_Y, HINT_IMAGE_SIZE_X, HINT_IMAGE_SIZE_Y, BrisabexGameManager.pGameHUD.aPowerUpRect[BrisabexGameHUD.BRISABEX_POWERUP_BLASTWAVE], 40);
        
        //POWERUP2
        aHint[HINT_POWERUP2].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_POWERUP2].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_POWERUP2], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_POWERUP2].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_POWERUP2].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_POWERUP2].SetImage(HINT_IMAGE_X, HINT_IMAGE_Y, HINT_IMAGE_SIZE_X, HINT_IMAGE_SIZE_Y, BrisabexGameManager.pGameHUD.aPowerUpRect[BrisabexGameHUD.BRISABEX_POWERUP_CROWDY], 40);
        
        //POWERUP3
        aHint[HINT_POWERUP3].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_POWERUP3].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_POWERUP3], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_POWERUP3].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_POWERUP3].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_POWERUP3].SetImage(HINT_IMAGE_X, HINT_IMAGE_Y, HINT_IMAGE_SIZE_X, HINT_IMAGE_SIZE_Y, BrisabexGameManager.pGameHUD.aPowerUpRect[BrisabexGameHUD.BRISABEX_POWERUP_BLASTWAVEKILLER], 40);
        
        //POWERUP4
        aHint[HINT_POWERUP4].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_POWERUP4].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_POWERUP4], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_POWERUP4].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_POWERUP4].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_POWERUP4].SetImage(HINT_IMAGE_X, HINT_IMAGE_Y, HINT_IMAGE_SIZE_X, HINT_IMAGE_SIZE_Y, BrisabexGameManager.pGameHUD.aPowerUpRect[BrisabexGameHUD.BRISABEX_POWERUP_BROTHERS], 40);
        
        //POWERUP5
        aHint[HINT_POWERUP5].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_POWERUP5].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_POWERUP5], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_POWERUP5].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_POWERUP5].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_POWERUP5].SetImage(HINT_IMAGE_X, HINT_IMAGE_Y, HINT_IMAGE_SIZE_X, HINT_IMAGE_SIZE_Y, BrisabexGameManager.pGameHUD.aPowerUpRect[BrisabexGameHUD.BRISABEX_POWERUP_FORCEFIELD], 40);
        
        //POWERUP6
        aHint[HINT_POWERUP6].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_POWERUP6].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_POWERUP6], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_POWERUP6].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_POWERUP6].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        aHint[HINT_POWERUP6].SetImage(HINT_IMAGE_X, HINT_IMAGE_Y, HINT_IMAGE_SIZE_X, HINT_IMAGE_SIZE_Y, BrisabexGameManager.pGameHUD.aPowerUpRect[BrisabexGameHUD.BRISABEX_POWERUP_REGENERATE], 40);
        
        
        //POWERUP_USE
        aHint[HINT_POWERUP_USE].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        // POWERUP_USE has text only, as do MINIPONG, FINALBOSS, VIRUSSTATION, WHITECELLS, DNANOTE
        // and the three VIRUSSLICE hints further down.
        aHint[HINT_POWERUP_USE].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_POWERUP_USE], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_POWERUP_USE].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_POWERUP_USE].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        //MINIPONG
        aHint[HINT_MINIPONG].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_MINIPONG].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_MINIPONG], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_MINIPONG].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_MINIPONG].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        //FINALBOSS
        aHint[HINT_FINALBOSS].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_FINALBOSS].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_FINALBOSS], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_FINALBOSS].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_FINALBOSS].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
       
        //OXYGEN
        aHint[HINT_OXYGEN].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_OXYGEN].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_OXYGEN], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_OXYGEN].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_OXYGEN].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_OXYGEN].SetCustomItemCount(1);
        SetupHintImage(HINT_OXYGEN, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_OXYGEN], 40);
        
        //MAGNET
        aHint[HINT_MAGNET].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_MAGNET].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_MAGNET], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_MAGNET].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_MAGNET].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_MAGNET].SetCustomItemCount(3);
        // Three antibody sprites at 0, 120 and 240 degrees, spread evenly by 360 / 3 around one
        // centre, each about 70 units square.
        SetupHintImage(HINT_MAGNET, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_ANTIBODY], 40).RotationXYZ[2] = 0;
        SetupHintImage(HINT_MAGNET, 1, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_ANTIBODY], 40).RotationXYZ[2] = 120;
        SetupHintImage(HINT_MAGNET, 2, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_ANTIBODY], 40).RotationXYZ[2] = 240;
        
        
        //VIRUSSTATION
        aHint[HINT_VIRUSSTATION].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_VIRUSSTATION].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_VIRUSSTATION], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_VIRUSSTATION].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_VIRUSSTATION].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        
        //WHITECELLS
        aHint[HINT_WHITECELLS].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_WHITECELLS].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_WHITECELLS], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_WHITECELLS].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_WHITECELLS].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        
        //DNANOTE
        aHint[HINT_DNANOTE].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_DNANOTE].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_DNANOTE], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_DNANOTE].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_DNANOTE].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        
        //RNANEG
        aHint[HINT_RNANEG].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_RNANEG].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_RNANEG], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_RNANEG].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_RNANEG].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_RNANEG].SetCustomItemCount(3);
        // The obstacle uses a flat 84 by 84, not multiplied by 1.66666 like the other images. The
        // two RNA sprites after it are about 70 units, get the same colour values and the second
        // is turned to 90 degrees.
        SetupHintImage(HINT_RNANEG, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 84, 84, BrisabexGameManager.aBrisabexVirusItemsUV[BrisabexGameManager.BRISABEX_VIRUS_ITEM_OBSTACLE], 40);
        mi = SetupHintImage(HINT_RNANEG, 1, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_RNA], 40);
        VectorMath.vectorset(mi.Color, 1f, 0.78431f, 0.78431f, 0);
        mi= SetupHintImage(HINT_RNANEG, 2, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_RNA], 40);
        mi.RotationXYZ[2] = 90;
        VectorMath.vectorset(mi.Color, 1f, 0.78431f, 0.78431f, 0); 
        
        //WEAPON
        aHint[HINT_WEAPON].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_WEAPON].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_WEAPON], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_WEAPON].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_WEAPON].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_WEAPON].SetCustomItemCount(1);
        SetupHintImage(HINT_WEAPON, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_WEAPONBOX], 40);
        
        //ENERGYMOLECULE
        aHint[HINT_ENERGYMOLECULE].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_ENERGYMOLECULE].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_ENERGYMOLECULE], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_ENERGYMOLECULE].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_ENERGYMOLECULE].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_ENERGYMOLECULE].SetCustomItemCount(2);
        // Two orb pickup sprites at HINT_IMAGE_X + 32 and - 32. Their centres are 64 apart and
        // each is about 70 units wide, so they overlap by about 6 units.
        SetupHintImage(HINT_ENERGYMOLECULE, 0, HINT_IMAGE_X+32, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aBrisabexVirusItemsUV[BrisabexGameManager.BRISABEX_VIRUS_ITEM_ORBPICKUP1], 40);
        SetupHintImage(HINT_ENERGYMOLECULE, 1, HINT_IMAGE_X-32, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aBrisabexVirusItemsUV[BrisabexGameManager.BRISABEX_VIRUS_ITEM_ORBPICKUP2], 40);
         
        //VIRUSSLICE1
        aHint[HINT_VIRUSSLICE1].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_VIRUSSLICE1].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_VIRUSSLICE1], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_VIRUSSLICE1].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_VIRUSSLICE1].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        
        //VIRUSSLICE2
        aHint[HINT_VIRUSSLICE2].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_VIRUSSLICE2].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_VIRUSSLICE2], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_VIRUSSLICE2].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_VIRUSSLICE2].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        
        //VIRUSSLICE3
        aHint[HINT_VIRUSSLICE3].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_VIRUSSLICE3].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_VIRUSSLICE3], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_VIRUSSLICE3].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_VIRUSSLICE3].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        
         //VIRUSSLICEPOWER1
        aHint[HINT_VIRUSSLICE_POWER1].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_VIRUSSLICE_POWER1].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_VIRUSSLICE_POWER1], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_VIRUSSLICE_POWER1].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_VIRUSSLICE_POWER1].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_VIRUSSLICE_POWER1].SetCustomItemCount(1);
        // Each of the four slice power hints shows the IconUV entry that matches its order, 0 to
        // 3.
        SetupHintImage(HINT_VIRUSSLICE_POWER1, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameVirusSlice.IconUV[ 0], 40);
        
         //VIRUSSLICEPOWER2
        aHint[HINT_VIRUSSLICE_POWER2].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_VIRUSSLICE_POWER2].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_VIRUSSLICE_POWER2], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_VIRUSSLICE_POWER2].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_VIRUSSLICE_POWER2].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_VIRUSSLICE_POWER2].SetCustomItemCount(1);
        SetupHintImage(HINT_VIRUSSLICE_POWER2, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameVirusSlice.IconUV[ 1], 40);
        
         //VIRUSSLICEPOWER3
        aHint[HINT_VIRUSSLICE_POWER3].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_VIRUSSLICE_POWER3].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_VIRUSSLICE_POWER3], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_VIRUSSLICE_POWER3].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_VIRUSSLICE_POWER3].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_VIRUSSLICE_POWER3].SetCustomItemCount(1);
        SetupHintImage(HINT_VIRUSSLICE_POWER3, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameVirusSlice.IconUV[ 2], 40);
        
        //VIRUSSLICEPOWER4
        aHint[HINT_VIRUSSLICE_POWER4].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_VIRUSSLICE_POWER4].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_VIRUSSLICE_POWER4], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_VIRUSSLICE_POWER4].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_VIRUSSLICE_POWER4].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_VIRUSSLICE_POWER4].SetCustomItemCount(1);
        SetupHintImage(HINT_VIRUSSLICE_POWER4, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameVirusSlice.IconUV[ 3], 40);
        //VIRUSCOINS
        aHint[HINT_VIRUSCOINS].SetupWindow(SlyRender.Width*0.5f, HINT_SPOS_Y, SlyRender.Width*0.5f, HINT_POS_Y, HINT_SIZE_X,HINT_SIZE_Y,HINT_TRANSPARENCY,31,UVTileSize,null); 
        aHint[HINT_VIRUSCOINS].SetupContent(HINT_SHOW_SPEED, 998, true, HINT_SHOW_FONTSIZE,1,aHintText[HINT_VIRUSCOINS], BrisabexGameMenu.aMenuItemsRectangle [BrisabexGameMenu.MENU_HELP_IMAGEEMPTY]);
        aHint[HINT_VIRUSCOINS].SetupText(HINT_TEXT_X, HINT_TEXT_Y);
        aHint[HINT_VIRUSCOINS].SetButton(HINT_BUTTON_X , HINT_BUTTON_Y , BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
        aHint[HINT_VIRUSCOINS].SetCustomItemCount(1);
        SetupHintImage(HINT_VIRUSCOINS, 0, HINT_IMAGE_X, HINT_IMAGE_YC, 42*1.66666f, 42*1.66666f, BrisabexGameManager.aBrisabexItemsUV[BrisabexGameManager.BRISABEX_ITEM_COINS], 40);
        
        // Runs last, after every item exists, so the GUI labels, the button texts and every hint
        // body get their localized strings. Until this call the bodies hold only what SetupContent
        // received.
        OnLanguageChange();          
    }
    
    /**
     * Calls UIHint.Reset on each window. The queue stack and hintqueueidx are left as they are, so
     * ids queued before this call can still be popped by a later Update.
     */
    public void Reset()
    {
       for(int i = 0; i < MAX_HINT_COUNT; i++)
       {
           aHint[i].Reset();
       }   
    }
    
    /**
     * True when at least one window has HintState above -1. The loop stops at the first such
     * window, so c is only ever 0 or 1.
     */
    public boolean isHintVisible()
    {
        int c = 0;
        for(int i = 0; i < MAX_HINT_COUNT; i++)
       {
           if(aHint[i].HintState > -1 )
           {    
               c++;
               break;
           }
       } 
        return !(c == 0);
    }
    
    /**
     * Entry point for presenting hint idx. The request ends in one of four ways: shown at once,
     * pushed on the stack for Update, flagged as shown without display when tutorials are off, or
     * ignored.
     */
    public void ShowHint(int idx, boolean queue)
    { 
        // A request while the storyboard or well-done screen is active, or while menu tiles are at
        // state 1 or higher, is dropped even when queue is true, so it must be requested again
        // later.
        if(BrisabexGameManager.pStoryBoard.active || BrisabexGameManager.pWellDone.active || BrisabexGameManager.pMenuTiles.MenuTileState >= 1 ) return;
        // Only the upper bound is tested: any idx of 53 or more returns at once.
        if(idx >= MAX_HINT_COUNT )return;
        if(aHint[idx].HintAttr.attrvalue[0] == true)return; //allready shown
        boolean canshow = true;
        
        // Any window above -1 blocks display. With queue true the id is pushed once and the loop
        // stops; with queue false this request is lost.
        for(int i = 0; i < MAX_HINT_COUNT; i++)
        {
            if(aHint[i].HintState  > -1)
            {
                canshow = false; 
                if(queue == true)
                {
                    // Increments first, then clamps to -1..52. From an empty stack, -1 becomes 0.
                    // When the top is already 52, the increment gives 53, which clamps back to 52,
                    // so the newest id overwrites the top entry instead of going past the array.
                    hintqueueidx = VectorMath.clamp(++hintqueueidx, -1, MAX_HINT_COUNT-1);
                    aHintQueue[hintqueueidx] = idx;
                }
                break;
            }
        }
        
        // While the virus intro runs and tutorials are on, the hint is queued even when queue is
        // false. Update pops it once the intro is idle again.
        if(BrisabexGameManager.pVirusIntro.IntroState != BrisabexVirusIntro.INTRO_IDLE && canshow && BrisabexGameSettings.tutorials == 1)
        {
            // Reached only while canshow is still true, so an id the loop above has already pushed
            // is not pushed a second time.
            canshow = false;
            hintqueueidx = VectorMath.clamp(++hintqueueidx, -1, MAX_HINT_COUNT-1);
            aHintQueue[hintqueueidx] = idx;
        }
        
        
        if(canshow)
        {
            // With tutorials off nothing is displayed and the hint is only flagged as shown. It
            // then stays hidden for the rest of the session and, through SaveData, after
            // reloading, even if tutorials are switched on again.
            if(BrisabexGameSettings.tutorials == 1)
            {
                aHint[idx].ShowHint();
                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_HINT, 0.025f);
                // Multipliers of channels 1 and 2 go to 0 while the hint is open; Update sets
                // channel 2 back to 1.0 once the window reports state 2. The queue pop in Update
                // repeats these same three steps.
                SlyRender.pSlyMain.pTimer.SetMultiplier(1, 0);
                SlyRender.pSlyMain.pTimer.SetMultiplier(2, 0);
            }
            else aHint[idx].HintAttr.attrvalue[0] = true;
        }
        
    }
    
    /**
     * Advances every window, acts on states 2 and 3, counts idle windows, then pops at most one
     * queued id. Render draws only the windows that are not idle after this.
     */
    public void Update(float dt)
    {
        // Windows advance by the delta of timer channel 0. ShowHint leaves this channel's
        // multiplier alone, so hint windows keep moving while channels 1 and 2 are held at 0.
        float dts = SlyRender.pSlyMain.pTimer.GetDeltaTime(0); 
        int nonecount = 0;
        for(int i = 0; i < MAX_HINT_COUNT; i++)
        {
            aHint[i].Update(dts);
            // State -1 counts as idle. State 2 restores the game speed and the channel 2
            // multiplier; state 3 plays the back sound. Each action runs on every call that finds
            // a window in that state, not only on the call where it first enters it.
            switch(aHint[i].HintState)
            {
                case -1:
                    nonecount++;
                break;
                case 2:
                    BrisabexGameManager.SetGameSpeed();
                    SlyRender.pSlyMain.pTimer.SetMultiplier(2, 1.0f);
                break;
                case 3:
                    BrisabexGameMenu.pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
                break;
            }
            
        }
        
        // Pops from the top of the stack, so the most recently queued hint is shown first. This
        // happens only when all 53 hints are idle and the intro has finished. The popped slot
        // keeps its old id and only the index moves down. An entry whose hint is already shown is
        // dropped; the tutorials setting is not checked again here.
        if(nonecount == MAX_HINT_COUNT && hintqueueidx > -1 && BrisabexGameManager.pVirusIntro.IntroState == BrisabexVirusIntro.INTRO_IDLE)
        {
            if(!aHint[aHintQueue[hintqueueidx]].HintAttr.attrvalue[0])
            {
                aHint[aHintQueue[hintqueueidx]].ShowHint();
                SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_MENU_HINT, 0.025f);
                SlyRender.pSlyMain.pTimer.SetMultiplier(1, 0);
                SlyRender.pSlyMain.pTimer.SetMultiplier(2, 0);
            }
            // Decrements, then clamps: from 0 it becomes -1, the empty stack. One entry is taken
            // per call even when it was skipped, so several stale ids are drained over several
            // calls.
            hintqueueidx = VectorMath.clamp(--hintqueueidx, -1, MAX_HINT_COUNT-1);
        }  
    }
    
    /**
     * Adds each non-idle window to the render layer in ascending id order; idle windows are not
     * added at all.
     */
    public void Render()
    {
        for(int i = 0; i < MAX_HINT_COUNT; i++)
        {
            if(aHint[i].HintState > -1)
            {
                SlyRender.pSlyMain.pRenderLayer.AddToLayer(aHint[i]);
            }
        }
    }
    
    /**
     * Appends one flag per hint in id order, then '#'. An input of "x" with only hint 0 shown
     * gives "x1,0,0,...,0,#": 53 flags, each followed by a comma.
     */
    public String SaveData(String data)
    {
        for(int i = 0; i < MAX_HINT_COUNT; i++)
        {
           if(aHint[i].HintAttr.attrvalue[0])
               data += "1,";
           else data += "0,";
        }
        
        return data + "#";                
    }
    
    /**
     * Reads flags back by position: token i sets hint i's shown flag. The flag is true only when
     * the token parses to 1, and any other integer clears it. Each token must parse with
     * Integer.valueOf, so the '#' written by SaveData must not be passed in, and an empty string
     * gives one empty token that fails to parse. String.split drops the empty token after a
     * trailing comma. At most 53 tokens fit aHint; with fewer, the remaining hints keep their
     * current flags.
     */
    public void LoadData(String data)
    { 
        String[] aDataToken = data.split(",");
        int len = aDataToken.length;
        
         for(int i = 0; i < len; i++)
         {  
            // The Integer returned by valueOf is unboxed for the == 1 test, so values are
            // compared, not references.
            if(Integer.valueOf(aDataToken[i]) == 1) aHint[i].HintAttr.attrvalue[0] = true;
            else aHint[i].HintAttr.attrvalue[0] = false; 
         }   
        // these two hints are always reset to unshown after loading
        aHint[HINT_DEADCELLCLEAR].HintAttr.attrvalue[0] = false;
        aHint[HINT_COLORMATCH].HintAttr.attrvalue[0] = false;
    }
}
