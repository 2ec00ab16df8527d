package com.brisabex.main;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.filesystem.FileSystem;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.render.SlyView;
import com.brisabex.main.slyngine_engine.userinterface.UIAchievement;
import com.brisabex.main.slyngine_engine.userinterface.UIMenu;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuScreen;

/**
 * Runs the menus, message boxes and back-button pause each frame. Each item ID returned by
 * pMenu.Update selects one case in MenuUpdate.
 */
public class BrisabexGameMenu {

	public static UIMenu pMenu = null;
	public static BrisabexGameProfile pProfile = null;
	public static BrisabexGameUpgrade pUpgrades = null;
	public static BrisabexGameHint pHint = null;	
	
	 //Resolution
	public static int RESOLUTIONIDX = 0;
	/**
	 * aResolution and aResolutionI are parallel, with entry i of one labelling entry i of the
	 * other. Items 250–256 select indices 0–6.
	 */
	public static final String[] aResolution = { "400 x 240", "640 x 384", "800 x 480", "960 x 540", "1280 x 720", "1600 x 900", "1920 x 1080" };
	public static final int[][] aResolutionI = { {400, 240}, {640, 384}, {800, 480}, {960, 540}, {1280, 720}, {1600, 900}, {1920, 1080} };
	
	/**
	 * When true, starting a new game asks for confirmation first through message 0.
	 */
	public boolean CanContinue = false;
			
	public void ResolutionSet(int idx)
	{		
		// Screen 5 is shown before item 38 on it gets the new label.
		pMenu.ChangeMenuScreen(5);
		pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
			
		RESOLUTIONIDX = idx;
		
		float aspect = (float)SlyRender.DisplayW / (float)SlyRender.DisplayH;
		// Only the width comes from the table, and the height follows the display aspect so the
		// stored size keeps the screen's shape. Example: a 1920 x 1080 display with index 2 gives
		// 800 / 1.778 = 450, stored as "800#450#1#".
		int height = (int)((float)aResolutionI[idx][0] / aspect);							
		String restext = aResolutionI[idx][0] + "#" + height + "#1#";
		
		FileSystem.WriteTextFile(pContext, "system.sly", restext);
		
		UIMenuScreen ms = pMenu.GetMenuScreen(5);
		if (ms != null)
			ms.GetMenuItemByID(38).text = aResolution[idx];
	}

	 // Menu related
	public static String[][] aMsgBoxText;
	
	/**
	 * Only indices 0 and 1 are used here. aThumbStickPos is the copy edited on screen 14, while
	 * aRefThumbStickPos is the position applied and saved.
	 */
	public float[] aThumbStickPos = {0, 0, 0, 0};
	public float[] aRefThumbStickPos = {0, 0, 0, 0};
	
	public Context pContext = null;
	
	public void InitializeSettingsMenu()
	{			
		UIMenuScreen ms = pMenu.GetMenuScreen(5);
		if (ms != null)
		{
			// This is the same layout as item 33: flag 1 is cleared on items 6–9 and set from 10
			// onward. Here GetMenuItemByIDX is used, while the item handlers use GetMenuItem.
			ms.GetMenuItemByIDX(6).RenderAttr.attrvalue[1] = false;
			ms.GetMenuItemByIDX(7).RenderAttr.attrvalue[1] = false;
			ms.GetMenuItemByIDX(8).RenderAttr.attrvalue[1] = false;
			ms.GetMenuItemByIDX(9).RenderAttr.attrvalue[1] = false;
			for (int h=10; h<ms.GetMenuItemCount(); h++)
				ms.GetMenuItemByIDX(h).RenderAttr.attrvalue[1] = true;
			int width = (int)(SlyRender.Width);				
			// The index stays at 2 ("800 x 480") when the render width is under 400. Example: a
			// width of 1000 settles on index 3, "960 x 540".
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
	
	/**
	 * Set when the language screen is opened from settings by item 30.
	 */
	boolean LanguageFromOptions = false;
	
	// Returns 1 when the game logic should be updated this frame, 0 otherwise.
	public int MenuUpdate(float dt)
	{
		// Timing uses timer channel 0, which the pause branch below leaves running while it zeroes
		// channels 1 and 2. Menus and message boxes therefore keep animating while play is frozen.
		float f = SlyRender.pSlyMain.pTimer.GetDeltaTime(0);
		
		int updategamelogic = 0; 
		
		if (SlyRender.pSlyMain.pMsgBox != null)
		{
			int itempress = SlyRender.pSlyMain.pMsgBox.Update(f);
			if (itempress > -1)
			{
				// msgID is the last argument given to ShowMsgBox, and each box is opened with the
				// text row aMsgBoxText[msgID]. itempress 0 is the first button.
				switch(SlyRender.pSlyMain.pMsgBox.msgID)
				{		
					case 0:
						if (itempress == 0)
						{										
							pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
							pMenu.ChangeMenuScreen(4);
						}
						else
						{
							pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
						}
						
					break;		
					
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
				
					// Message 2 comes from pause item 43. The state is reloaded with
					// LoadGameState(false) and play resumes at once, and a running intro is
					// deactivated.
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
							if (BrisabexGameManager.pVirusIntro.IntroState > 0)
								BrisabexGameManager.pVirusIntro.Deactivate();									
															
							BrisabexGameManager.SetGameSpeed();
							SlyView.AdMobShow(false);
						}
						else
						{
							pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
						}
					break;
					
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
					
					case 4:						
						if (itempress == 0)
						{
							// deleteprofileidx was set by items 125–129 before this box opened.
							// The list is saved after the delete and then reread, so the profile
							// labels show the removal.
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
					
					// Messages 5 and 6 are the one-button notices from items 190 and 191, and they
					// only play a sound.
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
			
			// While a box is open this returns 0 before pMenu.Update runs, so menu items get no
			// input. Only the first menu and the red cell background keep moving.
			if (SlyRender.pSlyMain.pMsgBox.MsgBoxState > -1)
			{				
				SlyRender.pSlyMain.pRenderLayer.AddToLayer(SlyRender.pSlyMain.pMsgBox);
				
				UpdateFirstMenu(f);
				// Red cells run as background only for GamePlayType 0 or above 3, the same test as
				// in the menu branch below.
				if (BrisabexGameManager.GamePlayType == 0 || BrisabexGameManager.GamePlayType > 3)
					BrisabexGameManager.UpdateRedCells(f);
		
				return 0;
			}		
		}
		
		if (pMenu != null && pMenu.active)
		{					
			int itempress = pMenu.Update(f);	
			
			if (BrisabexGameManager.GamePlayType == 0 || BrisabexGameManager.GamePlayType > 3)
				BrisabexGameManager.UpdateRedCells(f);
			
			UpdateFirstMenu(f);
			UpdateControlsMenu(f);
			
			switch(itempress)
			{
				case 1: 
					
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
										
					// With a game to continue, starting anew asks first through message 0. Its
					// first button then opens screen 4.
					if (CanContinue)
					{
						SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[0][0], aMsgBoxText[0][1], aMsgBoxText[0][2], 2, 0);
					}
					else
					{
						SlyView.AdBuddizShow(true, false);
						pMenu.ChangeMenuScreen(4);
					}
				break;
				
				case 6: 															
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);

					BrisabexGameManager.Reset();
					// This path passes true to LoadGameState, unlike the pause reload and the
					// retry, which pass false.
					BrisabexGameManager.LoadGameState(true);
					BrisabexGameManager.LoadGameStateEnd();		
					BrisabexGameManager.LevelGenerateVirusProbability(BrisabexGameManager.pPlayer.PlayerStatus.level, false);
					BrisabexGameManager.GamePlayActive = 1;			
					ChangeMusic(BrisabexGameManager.ACTIVE_MUSIC, (int)BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_MUSICIDX));
					
					// The ambient track plays only when the level's gameplay-type factor is 0 and
					// the mode is outside 1 to 3.
					if (BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_GAMEPLAYTYPE) == 0 && 
						(BrisabexGameManager.GamePlayType < 1 || BrisabexGameManager.GamePlayType > 3))
						SlyRender.pSlyMain.pResourceMng.pSoundMng.PlayAmbient(BrisabexGameManager.AMBIENT_TRACK0, 0.4f);												

					GameStartCommon();
				break;
								
				case 2: 
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					pMenu.ChangeMenuScreen(5);
					InitializeSettingsMenu();
				break;		
				
				case 40:
					
					BrisabexGameManager.GamePlayActive = 1;
					
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);										
						
					BrisabexGameManager.pStoryBoard.Pause(false);

					if (BrisabexGameManager.pVirusIntro.IntroState < 1)
						BrisabexGameManager.SetGameSpeed();						
					
					SlyView.AdMobShow(false);
				break;
				
				case 41:
					pMenu.ChangeMenuScreen(5);					
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);	
					
					BrisabexGameManager.GamePlayActive = 2;					
					
					InitializeSettingsMenu();
					SlyView.AdMobShow(false);
				break;				
					
				case 42:
					BrisabexGameManager.GamePlayActive = 1;
					BrisabexGameManager.SaveGameState(false);
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);										
					
					if (BrisabexGameManager.pVirusIntro.IntroState < 1)
						BrisabexGameManager.SetGameSpeed();						
					
					SlyView.AdMobShow(false);
				break;
								
				case 43: 
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[2][0], aMsgBoxText[2][1], aMsgBoxText[2][2], 2, 2);
				break;	
				
				case 44: 
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[3][0], aMsgBoxText[3][1], aMsgBoxText[3][2], 2, 3);										
				break;
								
				case 3: 
					pMenu.ChangeMenuScreen(8);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					SlyView.AdMobShow(true);
				break;		
				
				case 4: 
					pMenu.ChangeMenuScreen(7);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					SlyView.AdMobShow(true);
					SlyView.AdBuddizShow(true, false);
				break;		
				
				
				case 77: 
					pMenu.ChangeMenuScreen(3);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);			
					
					SlyView.AdMobShow(false);
				break;		
				
				
				case 9: 
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://social.example/pages/game-studio"));
					SlyView.pSlyActivity.startActivity(intent);				
				}
				break;		
				
				case 10: 
				{
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					BrisabexGameManager.GameDifficulty = 65;
					// Presets 65, 125 and 250 give factors 0.676, 1.3 and 2.6, and the retry clamp
					// relies on the two ends.
					BrisabexGameManager.difficultyfactor = (float)BrisabexGameManager.GameDifficulty / 125.0f * 1.3f;

					BrisabexGameManager.GamePlayActive = 1;
					BrisabexGameManager.GamePlayType = 0;
					BrisabexGameManager.TransToSpace.State = 0;
					BrisabexGameManager.TransToMicro.State = 0;
					// Reset runs after the mode and transition states are cleared and before the
					// level probabilities are built. The fresh state is saved before the
					// storyboard starts.
					BrisabexGameManager.Reset();
					BrisabexGameManager.LevelGenerateVirusProbability(BrisabexGameManager.pPlayer.PlayerStatus.level, false);										

					BrisabexGameManager.SaveGameState(false);
					GameStartCommon();
					
					MediaPlayer mtrack = SlyRender.pSlyMain.pResourceMng.GetMusicObject(BrisabexGameManager.MUSIC_TRACK0);
					// The intro music is rewound to its start before the storyboard begins.
					mtrack.seekTo(0);
					BrisabexGameManager.pStoryBoard.Activate(0);	
				}
				break;	
				
				case 52: 
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					pMenu.ChangeMenuScreen(2);
				break;								
				
				case 7:
				{
					UIMenuScreen pAchMenu = pMenu.GetMenuScreen(16);
					int ai = 0;
					for (int ac=0; ac<20; ac++)
					{
						UIAchievement pAch = BrisabexGameManager.pAchievement.aAchievement[ac];
						// Screen 16 holds two items per achievement, 40 for the 20 achievements.
						// Flag 1 of the first item is always cleared, and that of the second is
						// cleared only when attrvalue[0] of the achievement is set. Item 45
						// repeats this from the pause menu.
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
					pMenu.ChangeMenuScreen(16);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					SlyView.AdBuddizShow(true, false);
				}
				break;
				
				case 45:
				{
					UIMenuScreen pAchMenu = pMenu.GetMenuScreen(16);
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
					pMenu.ChangeMenuScreen(16);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					BrisabexGameManager.GamePlayActive = 2;
					SlyView.AdMobShow(false);
				}
				break;
				
				case 8:
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					pMenu.ChangeMenuScreen(21);
					
					SlyView.AdBuddizShow(true, false);
				break;
				
				case 192:
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);			
					pMenu.ChangeMenuScreen(3);
				break;
				
				case 190:
					// A minigame counter of 0 shows a one-button notice instead of starting the
					// minigame.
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
				
				case 13: 
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);			
					pMenu.ChangeMenuScreen(3);
					
					SlyView.AdBuddizShow(true, false);
				break;		
				
				case 20:
				{
					UIMenuScreen ms = pMenu.GetMenuScreen(pMenu.activemenuscreen);
					if (ms != null)
					{
						// These defaults apply when an item is absent from the active screen.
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
						
						// Thumbstick positions are stored as integers scaled by 10000, so 0.25
						// becomes 2500 and anything finer than 0.0001 is dropped.
						int cpx = (int)(aRefThumbStickPos[0] * 10000.f);
						int cpy = (int)(aRefThumbStickPos[1] * 10000.f);																	
						
						// Left-handed mode (lh 1) mirrors the x scale to -1.
						UpdateControlPosition(aRefThumbStickPos[0], aRefThumbStickPos[1], 1.0f, -1.0f, lh == 1 ? -1.0f : 1.0f);
						BrisabexGameSettings.StoreMenuSettings(snd, mus, vib, tut, upg, hd, sb, cpx, cpy, lh);
						BrisabexGameManager.GameDetail();
						
						// The same ten values go out in the order passed to StoreMenuSettings,
						// each followed by a comma, the last included. Example:
						// "100,50,1,1,1,1,1,2500,-3000,0,".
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
					
					// GamePlayActive 2 marks that settings or achievements were opened from the
					// pause menu by items 41 and 45. Leaving then returns to pause screen 6 and
					// restores 1; otherwise it returns to screen 3.
					if (BrisabexGameManager.GamePlayActive == 2)
					{						
						pMenu.ChangeMenuScreen(6);
						BrisabexGameManager.GamePlayActive = 1;	
						
						SlyView.AdMobShow(true);
					}
					else
						pMenu.ChangeMenuScreen(3);
				}
				break;
				
				case 21:
				{
					// This is the cancel path. Sliders and toggles are put back to the stored
					// settings and those settings are reapplied, so unsaved changes are discarded.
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
						pMenu.ChangeMenuScreen(6);
						BrisabexGameManager.GamePlayActive = 1;
						
						SlyView.AdMobShow(true);
					}
					else
						pMenu.ChangeMenuScreen(3);
				}
				break;
								
				case 110:
					MenuGameOverQuit();					
				break;
				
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
					// The factor is rebuilt from GameDifficulty and then the whole running
					// difficultysubtract is taken off, so retries stack. Nothing in this class
					// resets the subtraction.
					BrisabexGameManager.difficultyfactor = (float)BrisabexGameManager.GameDifficulty / 125.0f * 1.3f;
					BrisabexGameManager.difficultyfactor -= BrisabexGameManager.difficultysubtract;
			    	// These bounds are the preset factors GameDifficulty / 125 * 1.3 for 65 and
			    	// 250, so 65 gives 0.676 and 250 gives 2.6. A retry never takes the factor
			    	// past the easiest or hardest preset. Example: on 250 the first retry gives
			    	// 2.6 - 0.7 = 1.9, and the third gives 0.5, which clamps to 0.676.
			    	float mindiff = 0.67599994f;
					float maxdiff = 2.6f;
					BrisabexGameManager.difficultyfactor = VectorMath.clamp(BrisabexGameManager.difficultyfactor, mindiff, maxdiff);			    	
					
					// Refills grow with the running subtraction, so the first retry adds 35 and
					// the second 70. Health and armor are capped at 100 times their upgrade
					// values, while ammo is capped at upgrade value 0 unscaled.
					BrisabexGameManager.pPlayer.PlayerStatus.health = VectorMath.clamp(BrisabexGameManager.pPlayer.PlayerStatus.health + 50.0f * BrisabexGameManager.difficultysubtract, 0, 100.0f * BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(3));
					BrisabexGameManager.pPlayer.PlayerStatus.ammo = VectorMath.clamp(BrisabexGameManager.pPlayer.PlayerStatus.ammo + 50.0f * BrisabexGameManager.difficultysubtract, 0, BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(0));
					// Armor only refills once armoridx is above 0.
					if (BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.armoridx > 0)
						BrisabexGameManager.pPlayer.PlayerStatus.armor = VectorMath.clamp(BrisabexGameManager.pPlayer.PlayerStatus.armor + 50.0f * BrisabexGameManager.difficultysubtract, 0, 100.0f * BrisabexGameManager.pPlayer.PlayerStatus.pUpgrade.GetUpgradeValue(2));					
					
					BrisabexGameManager.pAchievement.AddCount(17, -1);	        		
				}
				break;
				
				case 120: UserProfileSelect(0); break;
				case 121: UserProfileSelect(1); break;
				case 122: UserProfileSelect(2); break;
				case 123: UserProfileSelect(3); break;
				case 124: UserProfileSelect(4); break;
				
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

				case 130: LanguageSet("ENGLISH", 130); break;
				case 131: LanguageSet("FRENCH", 131); break;
				case 132: LanguageSet("SPANISH", 132); break;
				case 133: LanguageSet("ITALIAN", 133); break;				
				case 134: LanguageSet("GERMAN", 134); break;				
				case 135: LanguageSet("SLOVENE", 135); break;				
				
				case 30: 
					pMenu.ChangeMenuScreen(1);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					LanguageFromOptions = true;
				break;
				
				//resolution
				case 250: ResolutionSet(0); break;
				case 251: ResolutionSet(1); break;
				case 252: ResolutionSet(2); break;
				case 253: ResolutionSet(3); break;					
				case 254: ResolutionSet(4); break;
				case 255: ResolutionSet(5); break;				
				case 256: ResolutionSet(6); break;				
				
				case 257:
					pMenu.ChangeMenuScreen(5);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
				break;
				
				
				//achievements	
				case 140: OpenAchievementDesc(0, -1);												 
						  break;
				case 141: OpenAchievementDesc(1, -1);
						  break;
				case 142: OpenAchievementDesc(2, -1);
						  break;
				case 143: OpenAchievementDesc(3, -1);
						  break;
				case 144:
				{
					// Progress is a percentage of a fixed target, with the count clamped first; a
					// count of 12 against 30 gives 40. Entries given -1 carry no progress value.
					int progress = (int)(100.f * (VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[4], 0, 30.f) / 30.f));
					OpenAchievementDesc(4, progress);
				}
				break;					
				case 145: 
				{
					int progress = (int)(100.f * (VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[5], 0, 30.f) / 30.f));
					OpenAchievementDesc(5, progress);
				}
				break;					
				case 146: 
				{
					int progress = (int)(100.f * (VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[6], 0, 20.f) / 20.f));
					OpenAchievementDesc(6, progress);
				}
				break;					
				case 147: 
				{
					int progress = (int)(100.f * (VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[7], 0, 20.f) / 20.f));
					OpenAchievementDesc(7, progress);
				}
				break;					
				case 148: 
				{
					int progress = (int)(100.f * (VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[8], 0, 10.f) / 10.f));
					OpenAchievementDesc(8, progress);
				}
				break;					
				case 149: 
				{
					int progress = (int)(100.f * (VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[9], 0, 5.f) / 5.f));
					OpenAchievementDesc(9, progress);
				}
				break;					
				case 150: OpenAchievementDesc(10, -1);
						  break;
				case 151: OpenAchievementDesc(11, -1);
				  		  break;
				case 152: OpenAchievementDesc(12, -1);				    
						  break;
				case 153: OpenAchievementDesc(13, -1);				    
	  		  			  break;
				case 154: OpenAchievementDesc(14, -1);
						  break;
				case 155: OpenAchievementDesc(15, -1);
  						  break;
				case 156: 
				{
	  			// With a target of 49999, a count of 25000 gives 50.
	  			int progress = (int)(VectorMath.clamp(BrisabexGameManager.pAchievement.pAchievementStatus.StatusCount[16], 0, 49999.f) / 49999.f * 100.f);
	  			OpenAchievementDesc(16, progress);
	  			}
				break;
				case 157: OpenAchievementDesc(17, -1);
				break;	
				case 158:
				{	  	
					UIAchievement pAch = BrisabexGameManager.pAchievement.aAchievement[18];
					int progress = 100;
					// Once unlocked, progress shows 100 whatever the pickup count. Until then it
					// is pickups against 3999.
					if (!pAch.AchievementAttr.attrvalue[0])
						progress = (int)(VectorMath.clamp(BrisabexGameManager.pPlayer.PlayerStatus.pickups, 0, 3999.f) / 3999.f * 100.f);
					OpenAchievementDesc(18, progress);
					}
				break;	
				case 159: OpenAchievementDesc(19, -1);
  						  break;
				case 160: 
					CloseAchievementDesc();
				
					if (BrisabexGameManager.GamePlayActive == 2)
					{						
						pMenu.ChangeMenuScreen(6);
						BrisabexGameManager.GamePlayActive = 1;
						
						SlyView.AdMobShow(true);
					}
					else
						pMenu.ChangeMenuScreen(3);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);		
					
				break;
				
				case 161:
					pMenu.ChangeMenuScreen(16);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
				break;			
				
				//slice
				case 173:
					BrisabexGameManager.pVirusSlice.pPowerUp.PopulateStore();
					pMenu.ChangeMenuScreen(19);					
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
				break;
				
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
				case 184:
					pMenu.ChangeMenuScreen(18);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
				break;
				
				//hint				
                case 200: 
                	BrisabexGameManager.GamePlayActive = 1;
					
					pMenu.DeActivate(0);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);										
					
					BrisabexGameManager.pStoryBoard.Pause(false);

					if (BrisabexGameManager.pVirusIntro.IntroState < 1)
						BrisabexGameManager.SetGameSpeed();						
					
					pHint.ShowHint(3, false);
					
                break;	
				
                case 60: 
                	pMenu.ChangeMenuScreen(3);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);		
					
					SlyView.AdMobShow(false);
                break;
                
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
                
                case 172:                	
                	pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
                	if (BrisabexGameManager.pVirusSlice.GameState == 2)                				
						SlyRender.pSlyMain.pMsgBox.ShowMsgBox(aMsgBoxText[3][0], aMsgBoxText[3][1], aMsgBoxText[3][2], 2, 3);                		
					else						
						PauseGameQuit();   
					
					SlyView.AdMobShow(false);
                break;
				
				case 70: 
					pMenu.ChangeMenuScreen(3);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);		
					
					SlyView.AdMobShow(false);
				break;
				
				case 71: 
					pMenu.ChangeMenuScreen(9);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);								
				break;		
				
				case 72: 
					pMenu.ChangeMenuScreen(8);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);											
				break;	
				
				case 73: 
					pMenu.ChangeMenuScreen(10);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);							
				break;							
				
				case 74: 
					pMenu.ChangeMenuScreen(9);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);											
				break;				
				
				case 75: 
					pMenu.ChangeMenuScreen(11);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);							
				break;								
				
				case 76: 
					pMenu.ChangeMenuScreen(10);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);											
				break;										
				
				case 29:
				{
					pMenu.ChangeMenuScreen(14);				
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);	
										
					// The controls screen edits aThumbStickPos, a copy of the reference position.
					// Item 31 copies it back, and item 32 leaves the reference as it was.
					aThumbStickPos[0] = aRefThumbStickPos[0];
					aThumbStickPos[1] = aRefThumbStickPos[1];				
					
					int lh = 0;
					// The left-handed value is read from item 39 on settings screen 5 rather than
					// from the stored settings, so an unsaved toggle already shows here.
					UIMenuScreen ms = pMenu.GetMenuScreen(5);
					if (ms != null)
						lh = (int)ms.GetMenuItemByID(39).GetItemValue();
					
					UpdateControlPosition(aRefThumbStickPos[0], aRefThumbStickPos[1], 1.0f, -1.0f, lh == 1 ? -1.0f : 1.0f);
				}
				break;		
				
				case 31:
				{
					pMenu.ChangeMenuScreen(5);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_BACK);
					
					aRefThumbStickPos[0] = aThumbStickPos[0];
					aRefThumbStickPos[1] = aThumbStickPos[1];
					
					int lh = 0;
					UIMenuScreen ms = pMenu.GetMenuScreen(5);
					if (ms != null)
						lh = (int)ms.GetMenuItemByID(39).GetItemValue();
					
					UpdateControlPosition(aRefThumbStickPos[0], aRefThumbStickPos[1], 1.0f, -1.0f, lh == 1 ? -1.0f : 1.0f);
				}
				break;		
				
				case 32:
					pMenu.ChangeMenuScreen(5);				
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);					
				break;		
				
				case 33:
				{
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					UIMenuScreen ms = pMenu.GetMenuScreen(5);
					if (ms != null)
					{					
						// Items 6–9, 10–18 and 19 onward form three groups. Items 33, 34 and 35
						// each clear flag 1 on one group and set it on the other two.
						ms.GetMenuItem(6).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(7).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(8).RenderAttr.attrvalue[1] = false;
						ms.GetMenuItem(9).RenderAttr.attrvalue[1] = false;
						for (int h=10; h<ms.GetMenuItemCount(); h++)
							ms.GetMenuItem(h).RenderAttr.attrvalue[1] = true;					
					}					
				}
				break;
				
				case 34:
				{
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					UIMenuScreen ms = pMenu.GetMenuScreen(5);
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
				
				case 35:
				{
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
					
					UIMenuScreen ms = pMenu.GetMenuScreen(5);
					if (ms != null)
					{											
						for (int h=19; h<ms.GetMenuItemCount(); h++)						
							ms.GetMenuItem(h).RenderAttr.attrvalue[1] = false;
						for (int h=6; h<19; h++)
							ms.GetMenuItem(h).RenderAttr.attrvalue[1] = true;											
					}					
				}
				break;
					
				case 36: 
					pMenu.ChangeMenuScreen(22);
					pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);						
				break;										
				case 24: 
				{
					UIMenuScreen ms = pMenu.GetMenuScreen(pMenu.activemenuscreen);
					if (ms != null)
					{
						UIMenuItem mi = ms.GetMenuItemByID(24);
						// Slider values run from 0 to 100 and are scaled to 0 to 1.
						SlyRender.pSlyMain.pResourceMng.pSoundMng.SoundVolumeSet = mi.item_value / 100.0f;
						// This is an exact float comparison, so the sample only plays when
						// soundtimer holds exactly 0.125.
						if (mi.soundtimer == 0.125f)
							SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(BrisabexGameManager.SOUND_PLAYER_SPIT);					
						SlyRender.pSlyMain.pResourceMng.pSoundMng.SetAmbientVolume(-1, 0.4f);
					}				
				}				
				break;				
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
		
			if (pUpgrades != null)
				pUpgrades.Update(f); 
			
			// A profile choice enters main screen 3 by setting the menu fields directly instead of
			// calling ChangeMenuScreen. The screen is shown after the profile label is refreshed.
			if (pProfile != null && pProfile.Update(f, 10) == 1)
			{
				pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);					
				
				pMenu.activatetrigger = true;
				pMenu.activemenuscreen = 3;
				pMenu.active = true;
				
				SetUserProfileLabel();
				
				pMenu.aMenuScreen[pMenu.activemenuscreen].Show();
			}
			// The slice minigame keeps updating under the menu while its GameState is 4.
			if (BrisabexGameManager.pVirusSlice != null && BrisabexGameManager.GamePlayType == 5 && BrisabexGameManager.pVirusSlice.GameState == 4)
			{
				BrisabexGameManager.pVirusSlice.Update(f);
			}
		}
		else if (SlyRender.pSlyMain.pInput.back_button && BrisabexGameManager.GamePlayActive == 1 && !BrisabexGameManager.pWellDone.active)
		{			
			// back button during play opens the pause menu
			BrisabexGameManager.GamePlayActive = 0;			
			// Clearing back_button keeps this press from being handled again on a later frame.
			SlyRender.pSlyMain.pInput.back_button = false;
			SlyRender.pSlyMain.pInput.close_message = true;
			
			// Zeroing channels 1 and 2 freezes game time, while channel 0 stays live for the menu.
			SlyRender.pSlyMain.pTimer.SetMultiplier(1, 0.0f);
			SlyRender.pSlyMain.pTimer.SetMultiplier(2, 0.0f);
			
			// The slice minigame pauses into store screen 18, and every other mode uses pause
			// screen 6.
			if (BrisabexGameManager.GamePlayType == 5)
			{
				UIMenuScreen ms = pMenu.GetMenuScreen(18);				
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
				
				BrisabexGameManager.pVirusSlice.isPause = true;
				BrisabexGameManager.pVirusSlice.pPowerUp.PopulateStore();
				BrisabexGameManager.pMenu.Activate(18);
				
				SlyView.AdMobShow(true);
			}
			else
			{
				UIMenuScreen ms = pMenu.GetMenuScreen(6);
				ms.GetMenuItem(1).RenderAttr.attrvalue[1] = false;			
				ms.GetMenuItem(3).RenderAttr.attrvalue[1] = false;
				ms.GetMenuItem(4).RenderAttr.attrvalue[1] = false;
				
				// Items 3 and 4 of the pause screen get flag 1 set only for GamePlayType 6.
				if (BrisabexGameManager.GamePlayType == 6)
				{
					ms.GetMenuItem(3).RenderAttr.attrvalue[1] = true;
					ms.GetMenuItem(4).RenderAttr.attrvalue[1] = true;
				}
				
				BrisabexGameManager.pMenu.Activate(6);
											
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
			// The background is drawn only after timer channel 0 passes 2 seconds.
			if (SlyRender.pSlyMain.pTimer.GetTime(0) > 2.0f)
				BrisabexGameManager.RenderBackground();
			
			// Screens 12 and 15 are drawn by pUpgrades alone, without pMenu or the profile.
			if (pMenu.activemenuscreen == 12 || pMenu.activemenuscreen == 15)
				pUpgrades.Render();
			else
			{			
				pMenu.Render();		
				pProfile.Render();
				
				// Screen 14 is where the thumbstick positions are edited, so both sticks are drawn
				// over it.
				if (pMenu.activemenuscreen == 14)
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
