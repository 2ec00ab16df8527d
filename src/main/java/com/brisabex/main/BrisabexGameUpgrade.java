/*
 * Builds and runs a three-screen upgrade menu: a tree of 51 nodes bought with the player's
 * PlayerStatus.upgrades counter, a sub-upgrade screen that spreads points over three levels of one
 * upgrade type, and a legend screen. The constructor creates the nodes and the 25 atlas
 * rectangles. Initialize, InitializeScreen2 and InitializeScreen3 then add items to their screens
 * and keep references to them, so they must run before Update, Render or the OnLanguageChange
 * methods use those fields. Update runs each frame and branches on the menu's active screen (12
 * tree, 15 sub-upgrades, 20 legend), switching screens through ChangeMenuScreen, and Render adds
 * the matching items to the render layer. pSelectedNode, SubUpgradeType, SubUpgradePoint,
 * SubUpgradePreviousPoint and Configure carry one purchase from the tree into the sub-upgrade
 * screen and are reset when that screen closes, while SaveData and LoadData turn the nodes' used
 * flags into a comma list and back.
 */
package com.brisabex.main;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIMenu;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuScreen;
import com.brisabex.main.slyngine_engine.userinterface.UIText;

public class BrisabexGameUpgrade
{
	/**
	 * Equals the number of nodes Initialize builds: rows of 11, 7, 11, 6, 5 and 11 nodes with item
	 * IDs 200 to 250. Every node loop, the token count in SaveData and LoadData, and the
	 * achievement check in Update depend on it.
	 */
	public static final int MAX_UPGRADE_NODES = 51;
	
	/**
	 * Indices into aUpgradeItemsUV and aUpgradeItems, and UPGRADE_ITEM_LAST is their count, 25,
	 * which the constructor loops up to over both arrays. Node icons and the empty-node tile are
	 * passed as a node's first rectangle. Connector shapes 5 to 19 are passed as its last
	 * AddMenuItem argument. SPIN is used for the rings behind used nodes and SELECTION for the
	 * selection marker.
	 */
	public static final int UPGRADE_ITEM_AMMO = 				0;
	public static final int UPGRADE_ITEM_TIME = 				1;
	public static final int UPGRADE_ITEM_HEALTH = 				2;
	public static final int UPGRADE_ITEM_SPEED = 				3;
	public static final int UPGRADE_ITEM_ARMOR = 				4;
	public static final int UPGRADE_ITEM_CROSS = 				5;
	public static final int UPGRADE_ITEM_DOWNLEFT = 			6;
	public static final int UPGRADE_ITEM_DOWNRIGHT = 			7;
	public static final int UPGRADE_ITEM_UPLEFT = 				8;
	public static final int UPGRADE_ITEM_UPRIGHT = 				9;
	public static final int UPGRADE_ITEM_LEFTRIGHT = 			10;
	public static final int UPGRADE_ITEM_UPDOWN = 				11;
	public static final int UPGRADE_ITEM_TDOWN = 				12;
	public static final int UPGRADE_ITEM_TUP = 					13;
	public static final int UPGRADE_ITEM_TLEFT = 				14;
	public static final int UPGRADE_ITEM_TRIGHT = 				15;
	public static final int UPGRADE_ITEM_ENDLEFT = 				16;
	public static final int UPGRADE_ITEM_ENDRIGHT = 			17;
	public static final int UPGRADE_ITEM_ENDUP = 				18;
	public static final int UPGRADE_ITEM_ENDDOWN = 				19;
	public static final int UPGRADE_ITEM_EMPTY = 				20;
	public static final int UPGRADE_ITEM_SPIN = 				21;
	public static final int UPGRADE_ITEM_SELECTION = 			22;
	public static final int UPGRADE_ITEM_DOUBLEDAMAGE = 		23;
	public static final int UPGRADE_ITEM_DOUBLEARMOR = 			24;
	public static final int UPGRADE_ITEM_LAST = 				25;
	
	/**
	 * Prices for empty nodes (type -1), types 0 to 4, and types 5 and 6. Update writes the same
	 * numbers as literals. Its gate tests upgrades minus 1, 3 or 8 above zero, which means at
	 * least 2, 4 or 9, and its charges subtract 2, 4 or 9, so the values live in both places.
	 */
	public static final int UPGRADE_EMPTY_COST = 				2;
	public static final int UPGRADE_NORMAL_COST = 				4;
	public static final int UPGRADE_SPECIAL_COST = 				9;
	
	/**
	 * Font size passed through SetTextParameters to the legend labels and to the sub-upgrade level
	 * labels.
	 */
	public static final float UPGRADEFONTSIZE = 24.0f;
	
	/**
	 * One pixel rectangle per UPGRADE_ITEM index, given as x, y, width and height. Every tile is
	 * 50 by 48, on columns 50 apart, and the constructor hands each entry to SetUV4 with 256, 256.
	 * In the fourth column the order runs upward, so only the entry's index, not its position,
	 * ties it to a constant.
	 */
	public float[][] aUpgradeItemsUV =
	{
			{0,0,50,48},{0,48,50,48},{0,96,50,48},{0,144,50,48},{0,192,50,48},{ 50,0,50,48},{50,48,50,48},{50,96,50,48},{50,144,50,48},{50,192,50,48},{100,0,50,48},{100,48,50,48},
			{100,96,50,48},{100,144,50,48},{100,192,50,48},{150,192,50,48},{150,144,50,48},{150,96,50,48},{150,48,50,48},{150,0,50,48}, {200,0,50,48},{200,48,50,48},{200,96,50,48},{200,144,50,48},{200,192,50,48},
	};
	
	/**
	 * Number texts drawn near the bottom of the tree: the player's upgrades count and the price of
	 * the selected node. They are UIText objects rather than screen items, so Render adds them to
	 * the layer itself.
	 */
	public UIText pDNAUpgrades = null;
	public UIText pDNAUpgradesNeed = null;
	
	/**
	 * Built once in the constructor and indexed by the UPGRADE_ITEM constants. The same rectangle
	 * is handed to every node that shows that icon or connector.
	 */
	public Rectangle aUpgradeItems[];
	/**
	 * Node last touched on the tree. It is null after Reset and until the first touch, and Update
	 * reads its type to gate the buttons and to choose the sub-upgrade type.
	 */
	public BrisabexGameUpgradeNode pSelectedNode = null;
	public UIMenuItem pBackGround = null;
	public UIMenuItem pBackGround2 = null;
	
	public UIMenuItem pTitle = null;
	public UIMenuItem pTitle2 = null;
	
	public UIMenuItem pBackGround3 = null;
	
	/**
	 * Update moves pSelectionMenuItem onto the selected node every frame. It also swaps
	 * pDNAMenuItem2's rectangle to the legend icon of that node's type.
	 */
	public UIMenuItem pSelectionMenuItem = null;
	public UIMenuItem pDNAMenuItem = null;
	public UIMenuItem pDNAMenuItem2 = null;

	/**
	 * Tree-screen buttons with item IDs 85, 86 and 87. Confirm and configure are added with the
	 * same position and size, and Update's RenderAttr flag 1 decides which of them responds.
	 */
	public UIMenuItem pConfirm = null;
	public UIMenuItem pClose = null;
	public UIMenuItem pConfigure = null;
	
	public UIMenuItem pLegend = null;
	
	/**
	 * Filled by Initialize, InitializeScreen2 and InitializeScreen3. Update and Render pick one by
	 * the menu's active screen: 12, 15 or 20.
	 */
	public UIMenuScreen UpgradeScreen = null;
	public UIMenuScreen UpgradeScreen2 = null;
	
	/**
	 * Sub-upgrade buttons: pPlusN raises level N-1 of SubUpgradePreviousPoint and pMinusN lowers
	 * it. Each pair sits at the same height as its checkbox row: 330, 230 or 130.
	 */
	public UIMenuItem pConfirm2 = null;
	public UIMenuItem pClose2 = null;
	public UIMenuItem pPlus1 = null;
	public UIMenuItem pMinus1 = null;
	public UIMenuItem pPlus2 = null;
	public UIMenuItem pMinus2 = null;
	public UIMenuItem pPlus3 = null;
	public UIMenuItem pMinus3 = null;
	/**
	 * aLabels[0] to aLabels[2] name the three levels of the type being edited, and aLabels[3]
	 * shows LabelAvailable followed by the points left.
	 */
	public UIMenuItem[] aLabels = null;
	public String LabelAvailable = "";
	
	/**
	 * Configure is true when a node bought earlier is being reconfigured: the session starts with
	 * zero points and confirm charges nothing. SubUpgradeType is the node type being edited and
	 * SubUpgradePoint the points left to place, and both are -1 outside a session.
	 * SubUpgradePreviousPoint is the working copy of the three levels: it is copied from
	 * aSubUpgrade on entry and written back only on confirm.
	 */
	public boolean Configure = false;
	public int SubUpgradeType = -1;
	public int SubUpgradePoint = -1;
	public int SubUpgradePreviousPoint[] = { 0, 0, 0 };
	
	public float TempPos[] = { 0, 0, 0, 0 };
	public float TempScale[] = { 0, 0, 0 };
	public float TempClr[] = { 0, 0, 0, 0 };
	public float TempRot[] = { 0, 0, 180 };
	
	public UIMenuScreen UpgradeScreen3 = null;

	public UIMenuItem pClose3 = null;
	public UIMenuItem[] aLabels3 = null;
	
	float lasthomox = -2.0f;
	float lasthomoy = -2.0f;
	
	/**
	 * Every slot is filled in the constructor, so Initialize can call Initialize on each node
	 * without a null check.
	 */
	public BrisabexGameUpgradeNode[] aUpgradeNode = new BrisabexGameUpgradeNode[MAX_UPGRADE_NODES];
	
	/**
	 * Six rows of ten boxes. Rows 0, 2 and 4 hold empty boxes, and rows 1, 3 and 5 hold checked
	 * boxes placed over them, one pair per level.
	 */
	public UIMenuItem[][] aSubUpgradeItems = new UIMenuItem[6][10];
	/**
	 * One spinning ring per node. Initialize positions a ring only when its node has a menu item
	 * and a type above -2.
	 */
	public UIMenuItem[] aSpinItems = new UIMenuItem[MAX_UPGRADE_NODES];
	
	/**
	 * Localized level names, indexed by node type 0 to 4 and then level 0 to 2. OnLanguageChange2
	 * fills them, and entries stay null until it runs.
	 */
	public String[][] aLabelString = new String[5][3];
	
	/**
	 * Creates all 51 nodes and 25 atlas rectangles, each rectangle on SlyRender.pGL. It also sizes
	 * aLabels to the four label slots that InitializeScreen2 fills.
	 */
	public BrisabexGameUpgrade()
	{
		aLabels = new UIMenuItem[4];
		
		for(int a=0; a<MAX_UPGRADE_NODES; a++)
			aUpgradeNode[a] = new BrisabexGameUpgradeNode();

		
		aUpgradeItems = new Rectangle[UPGRADE_ITEM_LAST];
		for(int a=0; a<UPGRADE_ITEM_LAST; a++)
		{
			aUpgradeItems[a] = new Rectangle(SlyRender.pGL, true);
			aUpgradeItems[a].SetUV4(aUpgradeItemsUV[a], 256, 256);
		}
	}
	
	/**
	 * Relabels the tree's title and buttons by position. Initialize adds the title (ID 50) right
	 * after the 51 nodes, followed by confirm, close and configure in that order, so the three
	 * items after the first ID 50 are those buttons. Adding an item between them in Initialize
	 * would give the text to the wrong item.
	 */
	public void OnLanguageChange()
	{
		int a;
		// The loop stops with a at the title's index. If no item among the first 96 had ID 50, a
		// would end at 96.
		for(a=0; a<96; a++)
		{
			UIMenuItem mi = UpgradeScreen.aMenuItem[a];
			if(mi.ItemID == 50)
			{	
				break;
			}
		}
		
		UIMenuItem mi = UpgradeScreen.GetMenuItem(a);
		mi.text = Localization.FindInLocalization("UPGRADES_TITLE");
		
		mi = UpgradeScreen.GetMenuItem(++a);		
		mi.text = Localization.FindInLocalization("UPGRADES_CONFIRM");
		
		mi = UpgradeScreen.GetMenuItem(++a);		
		mi.text = Localization.FindInLocalization("UPGRADES_CLOSE");
		
		mi = UpgradeScreen.GetMenuItem(++a);		
		mi.text = Localization.FindInLocalization("UPGRADES_CONFIGURE");
	}
	
	/**
	 * Relabels the sub-upgrade screen's title and buttons and refills aLabelString and
	 * LabelAvailable. The level label items only pick up the new strings when Update next copies
	 * them in, on opening the sub-upgrade screen.
	 */
	public void OnLanguageChange2()
	{
		pTitle2.text = Localization.FindInLocalization("UPGRADES_TITLE");
		pConfirm2.text = Localization.FindInLocalization("UPGRADES_CONFIRM");
		pClose2.text = Localization.FindInLocalization("UPGRADES_CLOSE");
		
		// The row index is the node type: 0 ammo, 1 speed, 2 armor, 3 health, 4 time. These match
		// the icons Initialize pairs with each type value.
		aLabelString[0][0] = Localization.FindInLocalization("SUB_UPGR_AMMO_MORE");
		aLabelString[0][1] = Localization.FindInLocalization("SUB_UPGR_AMMO_DAMAGE");
		aLabelString[0][2] = Localization.FindInLocalization("SUB_UPGR_AMMO_RESTORE");
		
		aLabelString[1][0] = Localization.FindInLocalization("SUB_UPGR_SPEED_MOVE");
		aLabelString[1][1] = Localization.FindInLocalization("SUB_UPGR_SPEED_REDUCE");
		aLabelString[1][2] = Localization.FindInLocalization("SUB_UPGR_SPEED_FIRERATE");
		
		aLabelString[2][0] = Localization.FindInLocalization("SUB_UPGR_ARMOR_STRENGTH");
		aLabelString[2][1] = Localization.FindInLocalization("SUB_UPGR_ARMOR_RESTORE");
		aLabelString[2][2] = Localization.FindInLocalization("SUB_UPGR_ARMOR_REGENERATION");
		
		aLabelString[3][0] = Localization.FindInLocalization("SUB_UPGR_HEALTH_STRENGTH");
		aLabelString[3][1] = Localization.FindInLocalization("SUB_UPGR_HEALTH_RESTORE");
		aLabelString[3][2] = Localization.FindInLocalization("SUB_UPGR_HEALTH_REGENERATION");
		
		aLabelString[4][0] = Localization.FindInLocalization("SUB_UPGR_TIME_MORE");
		aLabelString[4][1] = Localization.FindInLocalization("SUB_UPGR_TIME_RESTORE");
		aLabelString[4][2] = Localization.FindInLocalization("SUB_UPGR_TIME_VITAMIN");
		
		LabelAvailable = Localization.FindInLocalization("SUB_UPGR_AVAILABLE");
	}
	
	/**
	 * Relabels the legend screen by the fixed order of InitializeScreen3: 0 background, 1 title, 2
	 * panel, 3 close, 4 to 11 icons, 12 to 19 labels. Starting at 1, a+=2 reaches the close button
	 * at 3, and a+=9 reaches the first label at 12. Each ++a then steps through the labels in the
	 * order they were added.
	 */
	public void OnLanguageChange3()
	{
		int a = 1;
		UIMenuItem mi = UpgradeScreen3.GetMenuItem(a);
		mi.text = Localization.FindInLocalization("MENU_HELP_TITLE");
		
		mi = UpgradeScreen3.GetMenuItem(a+=2);
		mi.text = Localization.FindInLocalization("UPGRADES_CLOSE");
		
		mi = UpgradeScreen3.GetMenuItem(a+=9);
		mi.text = Localization.FindInLocalization("UPGRADES_DOUBLEDAMAGE");
		
		mi = UpgradeScreen3.GetMenuItem(++a);
		mi.text = Localization.FindInLocalization("UPGRADES_HEALTH");
		
		mi = UpgradeScreen3.GetMenuItem(++a);
		mi.text = Localization.FindInLocalization("UPGRADES_ARMOR");
		
		mi = UpgradeScreen3.GetMenuItem(++a);
		mi.text = Localization.FindInLocalization("UPGRADES_AMMO");
		
		mi = UpgradeScreen3.GetMenuItem(++a);
		mi.text = Localization.FindInLocalization("UPGRADES_PICKUPTIME");
		
		mi = UpgradeScreen3.GetMenuItem(++a);
		mi.text = Localization.FindInLocalization("UPGRADES_SPEED");
		
		mi = UpgradeScreen3.GetMenuItem(++a);
		mi.text = Localization.FindInLocalization("UPGRADES_DOUBLEARMOR");
		
		mi = UpgradeScreen3.GetMenuItem(++a);
		mi.text = Localization.FindInLocalization("UPGRADES_NOEFFECT");
	}
	
	/**
	 * Builds the legend screen: background, title, panel and a close button with ID 97. Eight
	 * icons follow in two columns at heights 360, 300, 240 and 180, each with a text label 25
	 * units to its right. OnLanguageChange3 replaces the literal label texts.
	 */
	public void InitializeScreen3(UIMenuScreen ms)
	{
		UpgradeScreen3 = ms;
		
		ms.AddMenuItem(0.5f*SlyRender.Width, 0.5f*SlyRender.Height, SlyRender.BaseWidth, SlyRender.BaseHeight, 4, 51, null, "", null);
		pBackGround3 = ms.GetLastMenuItem();
		pBackGround3.SetCustomTexture(34);
		// With skipfade set and alpha 1, the background stays opaque, because Render copies the
		// screen alpha only onto items without skipfade.
		pBackGround3.SetSkipFade(true);
		pBackGround3.Color[3] = 1;
		
		ms.AddMenuItem(0.5f*SlyRender.Width, SlyRender.Height-(24.0f*SlyRender.RefScaleHeight), 215.0f, 64.0f, 3, 50, null, Localization.FindInLocalization("MENU_HELP_TITLE"), null);
		ms.AddMenuItem(0.5f*SlyRender.Width, 0.4800f*SlyRender.Height, 0.75f*SlyRender.BaseWidth, 0.9000f*SlyRender.BaseHeight, 4, 51, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], "", null);
		ms.GetLastMenuItem().SetCustomTexture(31);
		
		ms.AddMenuItem(0.5f*SlyRender.Width, SlyRender.RefScaleHeight*60.0f, 128.0f, 50.0f, 0, 97, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], Localization.FindInLocalization("UPGRADES_CLOSE"), BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
		pClose3 = ms.GetLastMenuItem();
		
		// The icon order matches the label order below and the price icons Update assigns: LEG1
		// double damage, LEG2 health, LEG3 armor, LEG4 ammo, LEG5 time, LEG6 speed, LEG7 double
		// armor, LEG8 empty node.
		ms.AddMenuItem(SlyRender.RefScaleWidth*225.0f, SlyRender.RefScaleHeight*360.0f, 48.0f, 48.0f, 4, 51, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG1], "", null);
		ms.GetLastMenuItem().SetCustomTexture(31);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*225.0f, SlyRender.RefScaleHeight*300.0f, 48.0f, 48.0f, 4, 51, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG2], "", null);
		ms.GetLastMenuItem().SetCustomTexture(31);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*225.0f, SlyRender.RefScaleHeight*240.0f, 48.0f, 48.0f, 4, 51, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG3], "", null);
		ms.GetLastMenuItem().SetCustomTexture(31);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*225.0f, SlyRender.RefScaleHeight*180.0f, 48.0f, 48.0f, 4, 51, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG4], "", null);
		ms.GetLastMenuItem().SetCustomTexture(31);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*450.0f, SlyRender.RefScaleHeight*360.0f, 48.0f, 48.0f, 4, 51, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG5], "", null);
		ms.GetLastMenuItem().SetCustomTexture(31);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*450.0f, SlyRender.RefScaleHeight*300.0f, 48.0f, 48.0f, 4, 51, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG6], "", null);
		ms.GetLastMenuItem().SetCustomTexture(31);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*450.0f, SlyRender.RefScaleHeight*240.0f, 48.0f, 48.0f, 4, 51, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG7], "", null);
		ms.GetLastMenuItem().SetCustomTexture(31);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*450.0f, SlyRender.RefScaleHeight*180.0f, 48.0f, 48.0f, 4, 51, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG8], "", null);
		ms.GetLastMenuItem().SetCustomTexture(31);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*250.0f, SlyRender.RefScaleHeight*360.0f, 215.0f, 64.0f, 3, 50, null, "DOUBLE DAMAGE", null);
		ms.GetLastMenuItem().SetTextParameters(UPGRADEFONTSIZE, 0, 1);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*250.0f, SlyRender.RefScaleHeight*300.0f, 215.0f, 64.0f, 3, 50, null, "HEALTH", null);
		ms.GetLastMenuItem().SetTextParameters(UPGRADEFONTSIZE, 0, 1);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*250.0f, SlyRender.RefScaleHeight*240.0f, 215.0f, 64.0f, 3, 50, null, "ARMOR", null);
		ms.GetLastMenuItem().SetTextParameters(UPGRADEFONTSIZE, 0, 1);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*250.0f, SlyRender.RefScaleHeight*180.0f, 215.0f, 64.0f, 3, 50, null, "AMMO", null);
		ms.GetLastMenuItem().SetTextParameters(UPGRADEFONTSIZE, 0, 1);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*475.0f, SlyRender.RefScaleHeight*360.0f, 215.0f, 64.0f, 3, 50, null, "PERK TIME", null);
		ms.GetLastMenuItem().SetTextParameters(UPGRADEFONTSIZE, 0, 1);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*475.0f, SlyRender.RefScaleHeight*300.0f, 215.0f, 64.0f, 3, 50, null, "SPEED", null);
		ms.GetLastMenuItem().SetTextParameters(UPGRADEFONTSIZE, 0, 1);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*475.0f, SlyRender.RefScaleHeight*240.0f, 215.0f, 64.0f, 3, 50, null, "DOUBLE AMROR", null);
		ms.GetLastMenuItem().SetTextParameters(UPGRADEFONTSIZE, 0, 1);
		
		ms.AddMenuItem(SlyRender.RefScaleWidth*475.0f, SlyRender.RefScaleHeight*180.0f, 215.0f, 64.0f, 3, 50, null, "EMPTY NODE", null);
		ms.GetLastMenuItem().SetTextParameters(UPGRADEFONTSIZE, 0, 1);
	}
	
	/**
	 * Builds the sub-upgrade screen in a fixed order that Render relies on. Index 0 (background)
	 * and index 1 (title) are added to the layer first without alpha sync, and every item from
	 * index 2 on follows the screen's alpha. Buttons get IDs 88 to 95: plus buttons sit on the
	 * right and minus buttons on the left, at the three heights of the checkbox rows.
	 */
	public void InitializeScreen2(UIMenuScreen ms)
	{
		UpgradeScreen2 = ms;
		
		ms.AddMenuItem(0.5f*SlyRender.Width, 0.5f*SlyRender.Height, SlyRender.BaseWidth, SlyRender.BaseHeight, 4, 51, null, "", null);
		pBackGround2 = ms.GetLastMenuItem();
		pBackGround2.SetCustomTexture(34);
		pBackGround2.SetSkipFade(true);
		pBackGround2.Color[3] = 1;
		
		ms.AddMenuItem(0.5f*SlyRender.Width, SlyRender.Height-(24.0f*SlyRender.RefScaleHeight), 215.0f, 64.0f, 3, 50, null, Localization.FindInLocalization("UPGRADES_TITLE"), null);
		pTitle2 = ms.GetLastMenuItem();
		pTitle2.SetSkipFade(true);
		pTitle2.Color[3] = 1;
		
		ms.AddMenuItem(0.5f*SlyRender.Width, 0.4800f*SlyRender.Height, 0.75f*SlyRender.BaseWidth, 0.9000f*SlyRender.BaseHeight, 4, 51, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM], "", null);
		ms.GetLastMenuItem().SetCustomTexture(31);
		
		ms.AddMenuItem(SlyRender.Width-(225.0f*SlyRender.RefScaleWidth), 60.0f*SlyRender.RefScaleHeight, 128.0f, 50.0f, 0, 88, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], Localization.FindInLocalization("UPGRADES_CONFIRM"), BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
		pConfirm2 = ms.GetLastMenuItem();
		
		ms.AddMenuItem(225.0f*SlyRender.RefScaleWidth, 60.0f*SlyRender.RefScaleHeight, 128.0f, 50.0f, 0, 89, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], Localization.FindInLocalization("UPGRADES_CLOSE"), BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
		pClose2 = ms.GetLastMenuItem();
		
		ms.AddMenuItem(SlyRender.Width-(210*SlyRender.RefScaleWidth), 330*SlyRender.RefScaleHeight, 50.0f, 64.0f, 0, 90, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], "+", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
		pPlus1 = ms.GetLastMenuItem();
		pPlus1.SetTextParameters(42, 0, 0);
		
		ms.AddMenuItem(SlyRender.Width-(210*SlyRender.RefScaleWidth), 230*SlyRender.RefScaleHeight, 50.0f, 64.0f, 0, 92, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], "+", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
		pPlus2 = ms.GetLastMenuItem();
		pPlus2.SetTextParameters(42, 0, 0);
		
		ms.AddMenuItem(SlyRender.Width-(210*SlyRender.RefScaleWidth), 130*SlyRender.RefScaleHeight, 50.0f, 64.0f, 0, 94, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], "+", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
		pPlus3 = ms.GetLastMenuItem();
		pPlus3.SetTextParameters(42, 0, 0);
		
		ms.AddMenuItem(210*SlyRender.RefScaleWidth, 330*SlyRender.RefScaleHeight, 50.0f, 64.0f, 0, 91, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], "-", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
		pMinus1 = ms.GetLastMenuItem();
		pMinus1.SetTextParameters(42, 0, 0);
		
		ms.AddMenuItem(210*SlyRender.RefScaleWidth, 230*SlyRender.RefScaleHeight, 50.0f, 64.0f, 0, 93, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], "-", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
		pMinus2 = ms.GetLastMenuItem();
		pMinus2.SetTextParameters(42, 0, 0);
		
		ms.AddMenuItem(210*SlyRender.RefScaleWidth, 130*SlyRender.RefScaleHeight, 50.0f, 64.0f, 0, 95, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], "-", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
		pMinus3 = ms.GetLastMenuItem();
		pMinus3.SetTextParameters(42, 0, 0);
		
		// Each level label sits 40 units above its row. aLabels[3], at the top, shows the points
		// still available.
		ms.AddMenuItem(200*SlyRender.RefScaleWidth, 370*SlyRender.RefScaleHeight, 215.0f, 64.0f, 3, 50, null, "", null);
		aLabels[0] = ms.GetLastMenuItem();
		aLabels[0].SetTextParameters(UPGRADEFONTSIZE, 0, 1);

		ms.AddMenuItem(200*SlyRender.RefScaleWidth, 270*SlyRender.RefScaleHeight, 215.0f, 64.0f, 3, 50, null, "", null);
		aLabels[1] = ms.GetLastMenuItem();
		aLabels[1].SetTextParameters(UPGRADEFONTSIZE, 0, 1);
		
		ms.AddMenuItem(200*SlyRender.RefScaleWidth, 170*SlyRender.RefScaleHeight, 215.0f, 64.0f, 3, 50, null, "", null);
		aLabels[2] = ms.GetLastMenuItem();
		aLabels[2].SetTextParameters(UPGRADEFONTSIZE, 0, 1);
		
		ms.AddMenuItem(150*SlyRender.RefScaleWidth, 410*SlyRender.RefScaleHeight, 215.0f, 64.0f, 3, 50, null, "", null);
		aLabels[3] = ms.GetLastMenuItem();
		aLabels[3].SetTextParameters(UPGRADEFONTSIZE, 0, 1);
		
		// Lays out six rows of ten boxes. Odd a gives empty boxes with flag 1 false, and even a
		// gives checked boxes with flag 1 true. y drops by 100 only after an even a, so rows 0 and
		// 1 share height 330, rows 2 and 3 share 230, and rows 4 and 5 share 130. Boxes step 32
		// units from x 256, so the tenth lands at 544 before scaling.
		float yCoord = 330*SlyRender.RefScaleHeight;
		for(int a=1; a<7; a++)
		{
			float xCoord = 256*SlyRender.RefScaleWidth;
			int imgitem = BrisabexGameMenu.MENU_CHECKBOX_ITEM;
			if(a%2==0)	imgitem = BrisabexGameMenu.MENU_CHECKBOX_CHECK_ITEM;
			
			for(int b=0; b<10; b++)
			{
				ms.AddMenuItem(xCoord, yCoord, 42.0f, 42.0f, 4, 51, BrisabexGameMenu.aMenuItemsRectangle[imgitem], "", null);
				aSubUpgradeItems[a-1][b] = ms.GetLastMenuItem();
				aSubUpgradeItems[a-1][b].SetCustomTexture(31);
				aSubUpgradeItems[a-1][b].RenderAttr.attrvalue[1] = true;
				if(imgitem == BrisabexGameMenu.MENU_CHECKBOX_ITEM)
					aSubUpgradeItems[a-1][b].RenderAttr.attrvalue[1] = false;

				xCoord+=32*SlyRender.RefScaleWidth;
			}
			
			if(a%2==0)	yCoord-=100*SlyRender.RefScaleHeight;
		}
	}
	
	/**
	 * Builds the tree screen. The background goes at index 0, then 51 node items in six rows, each
	 * bound to the next aUpgradeNode. Then come the title, buttons, legend button, selection
	 * marker and DNA counters, and finally one spin ring per drawable node. Each node gets an icon
	 * rectangle (null for pure connectors) and a connector shape, then four neighbour indices and
	 * a type.
	 */
	public void Initialize(UIMenuScreen ms)
	{
		UpgradeScreen = ms;
		
		ms.AddMenuItem(0.5f*SlyRender.Width, 0.5f*SlyRender.Height, SlyRender.BaseWidth, SlyRender.BaseHeight, 4, 51, null, "", null);
		pBackGround = ms.GetLastMenuItem();
		pBackGround.SetCustomTexture(34);
		pBackGround.animate = false;

		// Tiles are 50 by 48, so xAdd and yAdd step exactly one tile. The grid starts 125 units
		// from the left and 72 below the top, scaled by RefScaleWidth and RefScaleHeight.
		int NO_LINK = -1;
		float xAdd = 50*SlyRender.RefScaleWidth;
		float yAdd = 48*SlyRender.RefScaleHeight;
		float xPos = 125*SlyRender.RefScaleWidth;
		float yPos = SlyRender.Height-72*SlyRender.RefScaleHeight;
		// upgradeidx runs from 0 to 51. It is both the node's array index and the number its
		// neighbours use to name it, and each node's item ID is 200 plus this index.
		int upgradeidx = 0;
		
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 200, aUpgradeItems[UPGRADE_ITEM_HEALTH], "", aUpgradeItems[UPGRADE_ITEM_ENDRIGHT]);
		// The four link numbers are node indices or NO_LINK. By grid position they are above,
		// below, left and right: node 3 names node 11, directly below it, second, and nodes 2 and
		// 4 beside it third and fourth. The last value is the type: 0 ammo, 1 speed, 2 armor, 3
		// health, 4 time, 5 double damage, 6 double armor, -1 empty node, -2 connector.
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, NO_LINK, NO_LINK, 3);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		// A null icon with type -2 is a connector tile that only draws its shape. Both the
		// selection loop in Update and the spin-ring loop below skip types of -2 or lower.
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 201, null, "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 0, 2, -2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 202, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 1, 3, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 203, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_TDOWN]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, 11, 2, 4, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 204, aUpgradeItems[UPGRADE_ITEM_HEALTH], "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 3, 5, 3);
		ms.GetLastMenuItem().SetCustomTexture(33);
	
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 205, null, "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 4, 6, -2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 206, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_TDOWN]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, 13, 5, 7, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 207, null, "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 6, 8, -2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 208, aUpgradeItems[UPGRADE_ITEM_TIME], "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 7, 9, 4);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 209, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 8, 10, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 210, aUpgradeItems[UPGRADE_ITEM_ARMOR], "", aUpgradeItems[UPGRADE_ITEM_UPLEFT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, 17, 9, NO_LINK, 2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		///// 2nd Line
		xPos = 125*SlyRender.RefScaleWidth;
		// Row 2 starts three tiles in, so node 11 lands directly under node 3, which it names as
		// its upper link.
		xPos+=(3*xAdd); yPos -= yAdd;
		
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 211, aUpgradeItems[UPGRADE_ITEM_TIME], "", aUpgradeItems[UPGRADE_ITEM_UPDOWN]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 3, 21, NO_LINK, NO_LINK, 4);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += 2.0f*xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 212, aUpgradeItems[UPGRADE_ITEM_SPEED], "", aUpgradeItems[UPGRADE_ITEM_ENDRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, NO_LINK, 13, 1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 213, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_TUP]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 6, NO_LINK, 12, 14, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 214, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 13, 15, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 215, null, "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 14, 16, -2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 216, aUpgradeItems[UPGRADE_ITEM_DOUBLEARMOR], "", aUpgradeItems[UPGRADE_ITEM_ENDLEFT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 15, NO_LINK, 6);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 217, null, "", aUpgradeItems[UPGRADE_ITEM_UPDOWN]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 10, 27, NO_LINK, NO_LINK, -2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		///// 3rd Line
		xPos = 125*SlyRender.RefScaleWidth;
		yPos -= yAdd;
		
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 218, aUpgradeItems[UPGRADE_ITEM_SPEED], "", aUpgradeItems[UPGRADE_ITEM_ENDRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, NO_LINK, 19, 1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 219, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 18, 20, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);

		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 220, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_TDOWN]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, 29, 19, 21, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 221, aUpgradeItems[UPGRADE_ITEM_AMMO], "", aUpgradeItems[UPGRADE_ITEM_DOWNLEFT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 11, NO_LINK, 20, NO_LINK, 0);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += 2.0f*xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 222, aUpgradeItems[UPGRADE_ITEM_ARMOR], "", aUpgradeItems[UPGRADE_ITEM_UPRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, 32, NO_LINK, 23, 2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 223, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 22, 24, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 224, null, "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 23, 25, -2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 225, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_TDOWN]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, 33, 24, 26, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 226, null, "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 25, 27, -2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		// Node 27 is the one junction with all four links: 17 above, 34 below, 26 to the left and
		// 28 to the right.
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 227, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_CROSS]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 17, 34, 26, 28, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 228, aUpgradeItems[UPGRADE_ITEM_TIME], "", aUpgradeItems[UPGRADE_ITEM_ENDLEFT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 27, NO_LINK, 4);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		///// 4th Line
		xPos = 125*SlyRender.RefScaleWidth;
		// Row 4 starts two tiles in, under node 20, which node 29 names as its upper link.
		xPos+=(2.0f*xAdd);		
		yPos -= yAdd;
		
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 229, null, "", aUpgradeItems[UPGRADE_ITEM_UPDOWN]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 20, 36, NO_LINK, NO_LINK, -2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 230, aUpgradeItems[UPGRADE_ITEM_DOUBLEDAMAGE], "", aUpgradeItems[UPGRADE_ITEM_ENDRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, NO_LINK, 31, 5);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 231, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 30, 32, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 232, aUpgradeItems[UPGRADE_ITEM_HEALTH], "", aUpgradeItems[UPGRADE_ITEM_TLEFT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 22, 37, 31, NO_LINK, 3);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		// Skipping three tiles puts node 33 under node 25. Two more tiles put node 34 under node
		// 27.
		xPos += 3.0f*xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 233, null, "", aUpgradeItems[UPGRADE_ITEM_UPDOWN]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 25, 39, NO_LINK, NO_LINK, -2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += 2.0f*xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 234, aUpgradeItems[UPGRADE_ITEM_HEALTH], "", aUpgradeItems[UPGRADE_ITEM_ENDUP]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 27, NO_LINK, NO_LINK, NO_LINK, 3);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		///// 5th Line
		xPos = 125*SlyRender.RefScaleWidth;
		yPos -= yAdd;
		
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 235, aUpgradeItems[UPGRADE_ITEM_ARMOR], "", aUpgradeItems[UPGRADE_ITEM_ENDDOWN]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, NO_LINK, NO_LINK, 2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += 2.0f*xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 236, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_UPDOWN]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 29, 42, NO_LINK, NO_LINK, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += 3.0f*xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 237, null, "", aUpgradeItems[UPGRADE_ITEM_UPDOWN]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 32, 45, NO_LINK, NO_LINK, -2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 238, aUpgradeItems[UPGRADE_ITEM_AMMO], "", aUpgradeItems[UPGRADE_ITEM_ENDDOWN]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, 46, NO_LINK, NO_LINK, 0);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += 2.0f*xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 239, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_UPDOWN]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 33, 47, NO_LINK, NO_LINK, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
	
		///// 6th Line
		xPos = 125*SlyRender.RefScaleWidth;
		yPos -= yAdd;
		
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 240, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_DOWNRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 35, NO_LINK, NO_LINK, 41, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 241, aUpgradeItems[UPGRADE_ITEM_AMMO], "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 40, 42, 0);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 242, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_TUP]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 36, NO_LINK, 41, 43, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 243, aUpgradeItems[UPGRADE_ITEM_TIME], "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 42, 44, 4);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 244, null, "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 43, 45, -2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 245, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_TUP]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 37, NO_LINK, 44, 46, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 246, aUpgradeItems[UPGRADE_ITEM_SPEED], "", aUpgradeItems[UPGRADE_ITEM_DOWNLEFT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 38, NO_LINK, 45, NO_LINK, 1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += 2.0f*xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 247, aUpgradeItems[UPGRADE_ITEM_ARMOR], "", aUpgradeItems[UPGRADE_ITEM_DOWNRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), 39, NO_LINK, NO_LINK, 48, 2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 248, aUpgradeItems[UPGRADE_ITEM_EMPTY], "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 47, 49, -1);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 249, null, "", aUpgradeItems[UPGRADE_ITEM_LEFTRIGHT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 48, 50, -2);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		xPos += xAdd;
		ms.AddMenuItem(xPos, yPos, 50.0f, 48.0f, 5, 250, aUpgradeItems[UPGRADE_ITEM_AMMO], "", aUpgradeItems[UPGRADE_ITEM_ENDLEFT]);
		aUpgradeNode[upgradeidx++].Initialize(ms.GetLastMenuItem(), NO_LINK, NO_LINK, 49, NO_LINK, 0);
		ms.GetLastMenuItem().SetCustomTexture(33);
		
		
		// ID 50 is what OnLanguageChange searches for and what Render draws as the title. The
		// three buttons after it must keep this order for OnLanguageChange.
		ms.AddMenuItem(0.5f*SlyRender.Width, SlyRender.Height-(24.0f*SlyRender.RefScaleHeight), 215.0f, 64.0f, 3, 50, null, Localization.FindInLocalization("UPGRADES_TITLE"), null);
		pTitle = ms.GetLastMenuItem();
		
		ms.AddMenuItem(SlyRender.Width-(140.0f*SlyRender.RefScaleWidth), 50.0f*SlyRender.RefScaleHeight, 128.0f, 50.0f, 0, 85, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], Localization.FindInLocalization("UPGRADES_CONFIRM"), BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
		pConfirm = ms.GetLastMenuItem();
		
		ms.AddMenuItem(140.0f*SlyRender.RefScaleWidth, 50.0f*SlyRender.RefScaleHeight, 128.0f, 50.0f, 0, 86, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], Localization.FindInLocalization("UPGRADES_CLOSE"), BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
		pClose = ms.GetLastMenuItem();

		// Same position and size as pConfirm. Update enables confirm only for an unbought node,
		// and configure only for a bought node of type 0 to 4, so at most one is enabled at a
		// time.
		ms.AddMenuItem(SlyRender.Width-(140.0f*SlyRender.RefScaleWidth), 50.0f*SlyRender.RefScaleHeight, 128.0f, 50.0f, 0, 87, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_ITEM], Localization.FindInLocalization("UPGRADES_CONFIGURE"), BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_PRESS_ITEM]);
		pConfigure = ms.GetLastMenuItem();
		
		// Legend button, ID 96. Releasing on it opens help screen 20.
		ms.AddMenuItem(SlyRender.Width-64.0f*SlyRender.RefScaleWidth, SlyRender.Height-100.0f*SlyRender.RefScaleHeight, 64, 64, 4, 96, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_QUESTIONMARK], "", BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_QUESTIONMARK]);
		pLegend = ms.GetLastMenuItem();
		
		// Selection marker. Update copies the selected node's position and SelectionScale into it
		// each frame.
		ms.AddMenuItem(0.5f*SlyRender.Width, 0.5f*SlyRender.Height, 50.0f, 48.0f, 4, 51, aUpgradeItems[UPGRADE_ITEM_SELECTION], "", null);
		pSelectionMenuItem = ms.GetLastMenuItem();
		pSelectionMenuItem.SetCustomTexture(33);
		
		ms.AddMenuItem(0.5f*SlyRender.Width-90.0f*SlyRender.RefScaleWidth, 50*SlyRender.RefScaleHeight, 50.0f, 50.0f, 4, 51, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_DNA], "", null);
		pDNAMenuItem = ms.GetLastMenuItem();
		pDNAMenuItem.SetCustomTexture(31);
		
		pDNAUpgrades = new UIText(SlyRender.pSlyMain.pRender, 1);
		// Maps the pixel position into the -1 to 1 range as position divided by size, times 2,
		// minus 1. With Width 800 and RefScaleWidth 1, x is (400-45)/800*2-1 = -0.1125, just left
		// of centre; the price text below sits 45 units right of centre.
		float x = ((((0.5f*SlyRender.Width-45.0f*SlyRender.RefScaleWidth)/SlyRender.Width)*2.0f)-1.0f);
		float y = ((((50.0f*SlyRender.RefScaleHeight)/SlyRender.Height)*2.0f)-1.0f);
		pDNAUpgrades.SetupText(x, y, 26.0f, 32.0f, VectorMath.CWhite, 1);
		pDNAUpgrades.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
		pDNAUpgrades.SetText(0);
		
		pDNAUpgradesNeed = new UIText(SlyRender.pSlyMain.pRender, 1);
		x = ((((0.5f*SlyRender.Width+45.0f*SlyRender.RefScaleWidth)/SlyRender.Width)*2.0f)-1.0f);
		y = ((((50.0f*SlyRender.RefScaleHeight)/SlyRender.Height)*2.0f)-1.0f);
		pDNAUpgradesNeed.SetupText(x, y, 26.0f, 32.0f, VectorMath.CWhite, 2);
		pDNAUpgradesNeed.SetupRenderText(40, BrisabexGameManager.aGameFontItemsProj, -0.0225f);
		pDNAUpgradesNeed.SetText(0);
		
		ms.AddMenuItem(0.5f*SlyRender.Width+90.0f*SlyRender.RefScaleWidth, 50*SlyRender.RefScaleHeight, 50.0f, 50.0f, 4, 51, BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG8], "", null);
		pDNAMenuItem2 = ms.GetLastMenuItem();
		pDNAMenuItem2.SetCustomTexture(31);
		
		// Rings start at a random angle, copy their node's position and get AreaWidth and
		// AreaHeight of -1000. Their alpha starts at 0, and Render later sets it to the screen's
		// alpha for used nodes. Connector nodes still get a ring object, so aSpinItems[a] is never
		// null, but it keeps its default setup.
		for(int a=0; a<MAX_UPGRADE_NODES; a++)
		{
			aSpinItems[a] = new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
			UIMenuItem mi = aSpinItems[a];
			BrisabexGameUpgradeNode pNode = aUpgradeNode[a];
						
			if(pNode.pMenuItem == null || pNode.type <= -2)	continue;
			mi.pMenuScreen = UpgradeScreen;
			
			VectorMath.copy4(pNode.pMenuItem.Position, mi.Position);
			VectorMath.vectorset3(mi.Scale,50.0f,50.0f,50.0f);
			mi.RotationXYZ[2] = SlyRender.pSlyMain.pRandom.nextFloat()*360.0f;
			mi.AreaWidth = -1000;
			mi.AreaHeight = -1000;
			mi.Color[3] = 0;
			mi.pRenderRect = aUpgradeItems[UPGRADE_ITEM_SPIN];
			mi.SetCustomTexture(33);
		}
	}
	
	/**
	 * Marks every node as unbought and clears the selection. The player's upgrades count and the
	 * sub-upgrade levels are left as they are.
	 */
	public void Reset()
	{
		for(int a=0; a<MAX_UPGRADE_NODES; a++)
		{
			BrisabexGameUpgradeNode pNode = aUpgradeNode[a];
			pNode.UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED] = false;
		}
		pSelectedNode = null;
	}
	
	/**
	 * Appends "1," or "0," per node in index order, then a closing "#", adding 103 characters for
	 * 51 nodes. For example, with nodes 0 and 3 used the data grows by "1,0,0,1,0," and so on
	 * through "0,#". LoadData reads the same layout back.
	 */
	public String SaveData(String data)
	{
		for(int a=0; a<MAX_UPGRADE_NODES; a++)
		{
			BrisabexGameUpgradeNode pNode = aUpgradeNode[a];
			// store upgrade value
			if(pNode.UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED])			data+="1,";
			else																			data+="0,";
		}
		
		return data + "#";
	}
	
	/**
	 * Expects at least 51 comma-separated integers in SaveData's order; the trailing "#" becomes a
	 * 52nd token that is never read. Too few tokens throws ArrayIndexOutOfBoundsException, and a
	 * non-integer token throws NumberFormatException from Integer.valueOf. Any value other than 1
	 * clears the flag.
	 */
	public void LoadData(String data)
	{
		String[] aDataToken = data.split(",");
		
		for(int a=0; a<MAX_UPGRADE_NODES; a++)
		{
			BrisabexGameUpgradeNode pNode = aUpgradeNode[a];
			// retrieve upgrade value
			if(Integer.valueOf(aDataToken[a])==1)		pNode.UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED] = true;
			else										pNode.UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED] = false;
		}
	}
	
	/**
	 * Per-frame logic for whichever of the three screens is active; every path returns -1.
	 * Animations advance by the timer's delta f, taken from GetDeltaTime(0).
	 */
	public int Update(float delta)
	{
		float f = SlyRender.pSlyMain.pTimer.GetDeltaTime(0);
		// Only the tree-screen loop raises usedcount. The achievement at the end can therefore
		// fire only while screen 12 is active and all 51 nodes are used or DNA-linked.
		int usedcount = 0;
		
		UIMenu pGameMenu = BrisabexGameMenu.pMenu;
		
		switch(pGameMenu.activemenuscreen)
		{
			case 12:		// upgrade tree

				// Nothing below runs for the tree until the screen's MenuState is 0.
				if(UpgradeScreen.MenuState!=0)	return -1;

				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_UPGRADES, false);
				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_UPGRADES2, false);
				BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_UPGRADES3, false);

				// Counting happens before the connector skip, so type -2 nodes also count when
				// their flags say so.
				for(int a=0; a<MAX_UPGRADE_NODES; a++)
				{
					BrisabexGameUpgradeNode pNode = aUpgradeNode[a];
					if(pNode.UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED] || pNode.isDNALinked(aUpgradeNode))			usedcount++;
					if(pNode.pMenuItem == null || pNode.type <= -2)							continue;					
					
					// While the pointer is down or moving over a node's item, that node becomes
					// pSelectedNode and InitSelection is called on it. The selection sound plays
					// only when justTouched(0) reports a new touch.
					if(SlyRender.pSlyMain.pInput.isInputMove() || SlyRender.pSlyMain.pInput.isInputDown())
					{
						if(pGameMenu.activemenuscreen==BrisabexGameMenu.MENUSCREEN_UPGRADES)
						{
							if(pNode.pMenuItem.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0]))		// intersection ?
							{
								pSelectedNode = pNode;
								pSelectedNode.InitSelection(pNode);

								if(SlyRender.pSlyMain.pInput.justTouched(0))		// just touched ?
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_PLAYERBOTSPIT);
							}
						}
					}
					
					// Used nodes turn their ring by 125 degrees per unit of f, subtracting 360
					// once the angle passes 360.
					if(pNode.UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED])
					{
						UIMenuItem pSpinItem = aSpinItems[a];
						pSpinItem.RotationXYZ[2]+=f*(25.0f*5.0f);
						if(pSpinItem.RotationXYZ[2]>360.0f)		pSpinItem.RotationXYZ[2]-=360.0f;
					}
				}
				
				// Both buttons start disabled each frame (flag 1 true). They are enabled below
				// only for a selected node that isValidForConfirm accepts.
				pConfirm.RenderAttr.attrvalue[1] = true;
				pConfigure.RenderAttr.attrvalue[1] = true;
				
				if(pSelectedNode!=null)
				{
					pSelectedNode.UpdateSelection(f);
					VectorMath.copy3(pSelectedNode.SelectionScale, pSelectionMenuItem.Scale);
					VectorMath.copy4(pSelectedNode.NodePosition, pSelectionMenuItem.Position);
									
					if(pSelectedNode.isValidForConfirm(aUpgradeNode))
					{
						if(!pSelectedNode.UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED])
						{	
							// Each gate subtracts one less than the price and compares with zero.
							// An empty node needs at least 2 upgrades, types 0 to 4 need at least
							// 4, and other types need at least 9. With 3 upgrades an empty node
							// can be bought, leaving 1, but a health node cannot.
							if(pSelectedNode.type==-1)
							{	 
								if(BrisabexGameManager.pPlayer.PlayerStatus.upgrades-1 > 0)
									pConfirm.RenderAttr.attrvalue[1] = false;
							}
							else if(pSelectedNode.type<5 && pSelectedNode.type > -1)
							{ 
								if(BrisabexGameManager.pPlayer.PlayerStatus.upgrades-3 > 0)
									pConfirm.RenderAttr.attrvalue[1] = false;
							}
							else
							{
								if(BrisabexGameManager.pPlayer.PlayerStatus.upgrades-8 > 0)
									pConfirm.RenderAttr.attrvalue[1] = false;
							}
						}
						else
						{
							// A bought node of type 0 to 4 enables configure instead, so its three
							// levels can be redistributed.
							if(pSelectedNode.type>-1 && pSelectedNode.type<5)
								pConfigure.RenderAttr.attrvalue[1] = false;
						}
					}
				}
				
				// Buttons react on release or on the back button. The back button reaches the
				// close branch unless an earlier branch's hit test matches first.
				if(SlyRender.pSlyMain.pInput.isInputUp() || SlyRender.pSlyMain.pInput.back_button)
				{
					if(pConfirm != null && pClose != null && pLegend != null)
					{
						if(!pConfirm.RenderAttr.attrvalue[1] && pConfirm.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0]))
						{
							if(pSelectedNode!=null)
							{
								// Empty nodes and types 5 and 6 are bought here at once, charging
								// 2 or 9. Other types open the sub-upgrade screen and are charged
								// 4 only when it is confirmed, so closing that screen costs
								// nothing.
								if(pSelectedNode.type == -1)
								{
									pSelectedNode.OnConfirm();
									BrisabexGameManager.pPlayer.PlayerStatus.upgrades-=2;
									
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_MAGNET);
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_ARMOR);
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NEGATIVERNAEND);
								}
								else if(pSelectedNode.type == 6)
								{
									pSelectedNode.OnConfirm();
									BrisabexGameManager.pPlayer.PlayerStatus.upgrades-=9;
									
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_MAGNET);
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_ARMOR);
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NEGATIVERNAEND);
								}
								else if(pSelectedNode.type == 5)
								{
									pSelectedNode.OnConfirm();
									BrisabexGameManager.pPlayer.PlayerStatus.upgrades-=9;
									
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_MAGNET);
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_ARMOR);
									SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NEGATIVERNAEND);
								}
								else
								{
									// A new purchase gives 3 points to place, or 4 for speed (type
									// 1). It copies the player's current three levels into the
									// working array, so the checkboxes start from the current
									// state.
									Configure = false;
									SubUpgradeType = pSelectedNode.type;
									SubUpgradePoint = 3;
									if(SubUpgradeType==1)		SubUpgradePoint = 4;
									
									SubUpgradePreviousPoint[0] = BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.aSubUpgrade[SubUpgradeType][0];
									SubUpgradePreviousPoint[1] = BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.aSubUpgrade[SubUpgradeType][1];
									SubUpgradePreviousPoint[2] = BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.aSubUpgrade[SubUpgradeType][2];
									
									aLabels[0].text = aLabelString[SubUpgradeType][0];
									aLabels[1].text = aLabelString[SubUpgradeType][1];
									aLabels[2].text = aLabelString[SubUpgradeType][2];
									aLabels[3].text = LabelAvailable+SubUpgradePoint;
									// Skipping fade on the background and title keeps them opaque
									// while the sub-screen shows. The close branch turns fading
									// back on.
									pBackGround.SetSkipFade(true);
									pTitle.SetSkipFade(true);
									pGameMenu.ChangeMenuScreen(BrisabexGameMenu.MENUSCREEN_SUB_UPGRADES);
								}
								 
								pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
							}
						}
						else if(!pConfigure.RenderAttr.attrvalue[1] && pConfirm.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0]))
						{ 															
							// Reached when configure is enabled and the release lands on its area,
							// which is also pConfirm's area since both share position and size.
							// With zero points, a level can rise only after another is lowered.
							// Confirm is enabled from the start and charges nothing, because
							// Configure is true.
							SubUpgradeType = pSelectedNode.type;
							SubUpgradePoint = 0;
							Configure = true;
							
							SubUpgradePreviousPoint[0] = BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.aSubUpgrade[SubUpgradeType][0];
							SubUpgradePreviousPoint[1] = BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.aSubUpgrade[SubUpgradeType][1];
							SubUpgradePreviousPoint[2] = BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.aSubUpgrade[SubUpgradeType][2];
							
							aLabels[0].text = aLabelString[SubUpgradeType][0];
							aLabels[1].text = aLabelString[SubUpgradeType][1];
							aLabels[2].text = aLabelString[SubUpgradeType][2];
							aLabels[3].text = LabelAvailable+SubUpgradePoint;
							pBackGround.SetSkipFade(true);
							pTitle.SetSkipFade(true);
							pGameMenu.ChangeMenuScreen(BrisabexGameMenu.MENUSCREEN_SUB_UPGRADES);
							pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
						}
						else if(pClose.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0])
						|| SlyRender.pSlyMain.pInput.back_button)
						{
							// Clears back_button so it is not handled again, restores fading,
							// deactivates the menu, calls SetGameSpeed and sets close_message.
							SlyRender.pSlyMain.pInput.back_button = false;
							Configure = false;
							pBackGround.SetSkipFade(false);
							pTitle.SetSkipFade(false);
							pGameMenu.DeActivate(0);
							pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
							BrisabexGameManager.SetGameSpeed();
							SlyRender.pSlyMain.pInput.close_message = true;
						}
						else if(pLegend.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0]))
						{
							pBackGround.SetSkipFade(true);
							pGameMenu.ChangeMenuScreen(BrisabexGameMenu.MENUSCREEN_UPGRADEHELP);
							pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
						}
					}
				}
				
				// Shows the current upgrades count and, for the selected node, its price and the
				// legend icon for its type, the same pairing as the help screen. With no
				// selection, the price text keeps its last value.
				if(pDNAUpgrades != null)
					pDNAUpgrades.SetText(BrisabexGameManager.pPlayer.PlayerStatus.upgrades);
				
				if(pDNAUpgradesNeed != null)
				{
					if(pSelectedNode != null)
					{
						if(pSelectedNode.type == -1)
						{
							pDNAUpgradesNeed.SetText(2);
							pDNAMenuItem2.pRenderRect = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG8];												
						}
						else if(pSelectedNode.type<5 && pSelectedNode.type > -1)
						{
							pDNAUpgradesNeed.SetText(4);
							switch(pSelectedNode.type)
							{
								case 0:
									pDNAMenuItem2.pRenderRect = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG4]; break;
									
								case 1:
									pDNAMenuItem2.pRenderRect = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG6]; break;
									
								case 2:
									pDNAMenuItem2.pRenderRect = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG3]; break;
									
								case 3:
									pDNAMenuItem2.pRenderRect = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG2]; break;
									
								case 4:
									pDNAMenuItem2.pRenderRect = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG5]; break;
							}
						}
						else
						{
							pDNAUpgradesNeed.SetText(9);
							switch(pSelectedNode.type)
							{
								case 5:
									pDNAMenuItem2.pRenderRect = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG1]; break;
																		
								case 6:
									pDNAMenuItem2.pRenderRect = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_UPGRADE_LEG7]; break;
							}
						}
					}
				}
				
			break;
			
			case 15:		// sub-upgrade screen

				if(UpgradeScreen2.MenuState!=0)	return -1;
				pConfirm2.RenderAttr.attrvalue[1] = true;
				
				// confirm only once all points are spent
				if(SubUpgradePoint<=0) 	pConfirm2.RenderAttr.attrvalue[1] = false;
				
				if(SlyRender.pSlyMain.pInput.isInputUp() || SlyRender.pSlyMain.pInput.back_button)
				{			
					if(!pConfirm2.RenderAttr.attrvalue[1] && pConfirm2.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0]))
					{
						// Only a new purchase marks the node used and charges 4. A reconfiguration
						// just rewrites the levels.
						if(!Configure)
						{	
							pSelectedNode.OnConfirm();
							BrisabexGameManager.pPlayer.PlayerStatus.upgrades-=4;
							
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_MAGNET);
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_ITEM_ARMOR);
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_NEGATIVERNAEND);
						}
						
						// For ammo (type 0) and time (type 4), the current amount keeps its
						// proportion. The ratio to GetUpgradeValue is taken before the levels are
						// written and multiplied back by GetUpgradeValue afterwards. For example,
						// ammo 30 with a value of 60 gives 0.5, and a value of 80 afterwards sets
						// ammo to 40.
						float ammofac = 1.0f;
						float timefac = 1.0f;
						
						if(SubUpgradeType==0)
							ammofac = BrisabexGameManager.pPlayer.PlayerStatus.ammo/BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(SubUpgradeType);
						
						if(SubUpgradeType==4)
							timefac = BrisabexGameManager.pPlayer.PlayerStatus.pickuptime/BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(SubUpgradeType);
																		
						BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.aSubUpgrade[SubUpgradeType][0] = SubUpgradePreviousPoint[0];
						BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.aSubUpgrade[SubUpgradeType][1] = SubUpgradePreviousPoint[1];
						BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.aSubUpgrade[SubUpgradeType][2] = SubUpgradePreviousPoint[2];
						
						if(SubUpgradeType==0)
							BrisabexGameManager.pPlayer.PlayerStatus.ammo = BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(SubUpgradeType)*ammofac;
						
						if(SubUpgradeType==4)
							BrisabexGameManager.pPlayer.PlayerStatus.pickuptime = BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(SubUpgradeType)*timefac;
						
						// Resetting SubUpgradeType to -1 is what the plus and minus branches check
						// before changing anything.
						SubUpgradeType = -1;
						SubUpgradePoint = -1;
						Configure = false;
						
						pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
						pGameMenu.ChangeMenuScreen(BrisabexGameMenu.MENUSCREEN_UPGRADES);
					}
					else if(pClose2.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0])
					|| SlyRender.pSlyMain.pInput.back_button)
					{
						// Closing throws away the working levels without writing them back and
						// without charging. For a new purchase, the node stays unbought.
						SubUpgradePreviousPoint[0] = 0;
						SubUpgradePreviousPoint[1] = 0;
						SubUpgradePreviousPoint[2] = 0;
						SubUpgradeType = -1;
						SubUpgradePoint = -1;
						SlyRender.pSlyMain.pInput.back_button = false;
						Configure = false;
						
						pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
						pGameMenu.ChangeMenuScreen(BrisabexGameMenu.MENUSCREEN_UPGRADES);
					}
					else if(pPlus1.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0]))
					{
						// A level holds at most 10, one per checkbox. The point count is lowered
						// with a floor of -1; a result of 0 or more means a point was free, so the
						// level rises, and the count is then clamped back to 0. With 1 point left:
						// 0 points, level up. With 0 left: -1, level unchanged, count back to 0.
						if(SubUpgradeType>-1 && SubUpgradePreviousPoint[0]<10)
						{
							SubUpgradePoint = VectorMath.max(--SubUpgradePoint, -1);
							
							if(SubUpgradePoint>=0)
								SubUpgradePreviousPoint[0]++;
								
							SubUpgradePoint = VectorMath.max(SubUpgradePoint, 0);
							aLabels[3].text = LabelAvailable+SubUpgradePoint;
							
							pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
						}
						else pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_HINT);
					}
					else if(pPlus2.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0]))
					{
						// Same steps as the first plus button, applied to level 1.
						if(SubUpgradeType>-1 && SubUpgradePreviousPoint[1]<10)
						{
							SubUpgradePoint = VectorMath.max(--SubUpgradePoint, -1);
							
							if(SubUpgradePoint>=0)
								SubUpgradePreviousPoint[1]++;
								
							SubUpgradePoint = VectorMath.max(SubUpgradePoint, 0);
							aLabels[3].text = LabelAvailable+SubUpgradePoint;
							
							pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
						}
						else pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_HINT);
					}
					else if(pPlus3.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0]))
					{
						if(SubUpgradeType>-1 && SubUpgradePreviousPoint[2]<10)
						{
							SubUpgradePoint = VectorMath.max(--SubUpgradePoint, -1);
							
							if(SubUpgradePoint>=0)
								SubUpgradePreviousPoint[2]++;
								
							SubUpgradePoint = VectorMath.max(SubUpgradePoint, 0);
							aLabels[3].text = LabelAvailable+SubUpgradePoint;
							
							pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
						}
						else pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_HINT);
					}
					else if(pMinus1.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0]))
					{
						// Lowering a level returns a point. The level drops with a floor of -1; 0
						// or more means a point was freed, while -1 plays the hint sound and is
						// clamped back to 0. Levels may fall below their value on entry, which is
						// how configure mode frees points to move elsewhere.
						if(SubUpgradeType>-1)
						{
							SubUpgradePreviousPoint[0] = VectorMath.max(--SubUpgradePreviousPoint[0], -1);
							
							if(SubUpgradePreviousPoint[0]>=0)
							{
								SubUpgradePoint++;
								pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
							}
							else pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_HINT);
								
							SubUpgradePreviousPoint[0] = VectorMath.max(SubUpgradePreviousPoint[0], 0);
							aLabels[3].text = LabelAvailable+SubUpgradePoint;
						}
					}
					else if(pMinus2.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0]))
					{
						if(SubUpgradeType>-1)
						{
							SubUpgradePreviousPoint[1] = VectorMath.max(--SubUpgradePreviousPoint[1], -1);
							
							if(SubUpgradePreviousPoint[1]>=0)
							{
								SubUpgradePoint++;
								pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
							}
							else pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_HINT);
								
							SubUpgradePreviousPoint[1] = VectorMath.max(SubUpgradePreviousPoint[1], 0);
							aLabels[3].text = LabelAvailable+SubUpgradePoint;
						}
					}
					else if(pMinus3.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0]))
					{
						if(SubUpgradeType>-1)
						{
							SubUpgradePreviousPoint[2] = VectorMath.max(--SubUpgradePreviousPoint[2], -1);
							
							if(SubUpgradePreviousPoint[2]>=0)
							{
								SubUpgradePoint++;
								pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
							}
							else pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_HINT);
								
							SubUpgradePreviousPoint[2] = VectorMath.max(SubUpgradePreviousPoint[2], 0);
							aLabels[3].text = LabelAvailable+SubUpgradePoint;
						}
					}
				}
				
			break;
			
			case 20:		// help screen
				
				// The nested if needs a release or back press, then a hit on the close button or
				// the back button itself. Closing returns to the tree screen.
				if(SlyRender.pSlyMain.pInput.isInputUp() || SlyRender.pSlyMain.pInput.back_button)
				if(pClose3.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0])
				|| SlyRender.pSlyMain.pInput.back_button)
				{
					SlyRender.pSlyMain.pInput.back_button = false;
					Configure = false;
					
					pGameMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
					pGameMenu.ChangeMenuScreen(BrisabexGameMenu.MENUSCREEN_UPGRADES);
				}
				
			break;
		}
		
		// AddCount is called with -1 on every frame that Update sees all 51 nodes counted.
		if(usedcount==MAX_UPGRADE_NODES)
			BrisabexGameManager.pAchievement.AddCount(BrisabexGameAchievement.ACHIEVEMENT_DNAMASTER, -1);
		
		return -1;
	}
	
	/**
	 * Adds the active screen's items to the render layer, copying the screen's alpha Color[3] onto
	 * items that fade with it. Update sets the states that decide which items and rectangles
	 * appear.
	 */
	public void Render()
	{
		switch(BrisabexGameMenu.pMenu.activemenuscreen)
		{
			case 12:
			
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(UpgradeScreen.aMenuItem[0]); // background
				// Node items are drawn only through this loop. A used node is drawn over its spin
				// ring, and a node that isDNALinked accepts is drawn too.
				for(int a=0; a<MAX_UPGRADE_NODES; a++)
				{
					BrisabexGameUpgradeNode pNode = aUpgradeNode[a];
					if(pNode.UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED] && pNode.pMenuItem != null)
					{
						SlyRender.pSlyMain.pRenderLayer.AddToLayer(aSpinItems[a]);
						aSpinItems[a].Color[3] = UpgradeScreen.Color[3];
						SlyRender.pSlyMain.pRenderLayer.AddToLayer(pNode.pMenuItem);
						pNode.pMenuItem.Color[3] = UpgradeScreen.Color[3];
					}
					
					if((pNode.isDNALinked(aUpgradeNode) && pNode.pMenuItem != null))
						SlyRender.pSlyMain.pRenderLayer.AddToLayer(pNode.pMenuItem);
				}
				
				// From the first 96 items, only IDs 50, 85, 86, 87 and 96 are drawn: title,
				// confirm, close, configure and legend. Items with skipfade keep their own alpha.
				for(int a=0; a<96; a++)
				{
					UIMenuItem mi = UpgradeScreen.aMenuItem[a];
					if(mi==null)
						continue;
					
					if(mi.ItemID == 50 || mi.ItemID == 85 || mi.ItemID == 86 || mi.ItemID == 87 || mi.ItemID == 96)
					{
						SlyRender.pSlyMain.pRenderLayer.AddToLayer(mi);
						if(!mi.skipfade)
							mi.Color[3] = UpgradeScreen.Color[3];
					}
				}
				
				// The marker is drawn only after a node has been touched.
				if(pSelectedNode!=null)
				{
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pSelectionMenuItem);
					pSelectedNode.pMenuItem.Color[3] = UpgradeScreen.Color[3];
				}
				
				if(pDNAMenuItem!=null)
				{
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pDNAMenuItem);
					pDNAMenuItem.Color[3] = UpgradeScreen.Color[3];
				}
				
				if(pDNAUpgrades!=null)
				{
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pDNAUpgrades);
					pDNAUpgrades.TextColor[3] = UpgradeScreen.Color[3];
				}
				
				if(pDNAUpgradesNeed!=null)
				{
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pDNAUpgradesNeed);
					pDNAUpgradesNeed.TextColor[3] = UpgradeScreen.Color[3];
				}
				
				if(pDNAMenuItem2!=null)
				{
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(pDNAMenuItem2);
					pDNAMenuItem2.Color[3] = UpgradeScreen.Color[3];
				}
				
				break;
				
			case 15:
				
				// Before drawing, every box in checked rows 1, 3 and 5 gets flag 1 true, then the
				// first N get false, where N is that row's working level. A level of 3 clears the
				// flag on boxes 0, 1 and 2.
				for(int a=0; a<10; a++)
				{
					aSubUpgradeItems[1][a].RenderAttr.attrvalue[1] = true;
					aSubUpgradeItems[3][a].RenderAttr.attrvalue[1] = true;
					aSubUpgradeItems[5][a].RenderAttr.attrvalue[1] = true;
				
					if(a<SubUpgradePreviousPoint[0])
						aSubUpgradeItems[1][a].RenderAttr.attrvalue[1] = false;
						
					if(a<SubUpgradePreviousPoint[1])
						aSubUpgradeItems[3][a].RenderAttr.attrvalue[1] = false;
						
					if(a<SubUpgradePreviousPoint[2])
						aSubUpgradeItems[5][a].RenderAttr.attrvalue[1] = false;
				}
				
				// Background and title are added first without alpha sync. Every remaining item
				// from index 2 up to 95 follows the screen's alpha unless it skips fading.
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(UpgradeScreen2.aMenuItem[0]);
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(UpgradeScreen2.aMenuItem[1]);		
				
				for(int a=2; a<96; a++)
				{
					UIMenuItem mi = UpgradeScreen2.aMenuItem[a];
					if(mi==null)
						continue;
					
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(mi);
					if(!mi.skipfade)
						mi.Color[3] = UpgradeScreen2.Color[3];
				}
				
				break;
				
			case 20:
				
				// Same pattern for the legend screen's fixed order: background and title first,
				// then the panel, close button, icons and labels.
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(UpgradeScreen3.aMenuItem[0]);
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(UpgradeScreen3.aMenuItem[1]);		
				
				for(int a=2; a<96; a++)
				{
					UIMenuItem mi = UpgradeScreen3.aMenuItem[a];
					if(mi==null)
						continue;
					
					SlyRender.pSlyMain.pRenderLayer.AddToLayer(mi);
					if(!mi.skipfade)
						mi.Color[3] = UpgradeScreen3.Color[3];
				}
				break;
		}
	}
}
