package com.brisabex.main;

import android.content.Context;
import android.media.MediaPlayer;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_core.soundmanager.SoundManager;
import com.brisabex.main.slyngine_engine.filesystem.FileSystem;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.render.SlyView;
import com.brisabex.main.slyngine_engine.userinterface.UIMenu;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuScreen;

public class BrisabexGameMenu {
	//
	// Declerations
	//
		public Context pContext;	
		public static UIMenu pMenu = null;
		public static BrisabexGameProfile pProfile;
	//
	// Misc.
	//
		public float[] aRefThumbStickPos = {0,0,0,0};
		
		static public String SAVE_FILENAME = "virosisgame";
		static public String SAVE_FILEEXT = ".sly";
 		
		public boolean CanContinue = false;
		boolean LanguageFromOptions = false;
		
		public void ReadUserProfiles(){
			pProfile.LoadProfile(pContext);
			UIMenuScreen pSaveMS = pMenu.GetMenuScreen(2);
			
			UIMenuItem pSaveItem;
			// Slots 0-4 map to name items 120-124 and to items 125-129. Attribute 1 of the 125-129
			// items is set false when the slot's save file exists and true when it does not.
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
		
		public boolean isActive(){
			return pMenu.active;
		}
		
		/**
		 * Save files are named SAVE_FILENAME + idx + SAVE_FILEEXT, where idx is the profile name
		 * followed by the slot number. Profile "Bob" in slot 2 gives "virosisgameBob2.sly", so
		 * renaming a profile makes its old save unreachable.
		 */
		public boolean SaveFileExists(String idx){
			String filename = SAVE_FILENAME + idx + SAVE_FILEEXT;
			return FileSystem.FileExists(pContext, filename) != null;
		}
		
		public void SelectSaveFile(String idx){
			BrisabexGameManager.SaveFileName = SAVE_FILENAME + idx + SAVE_FILEEXT;
			if(FileSystem.FileExists(pContext, BrisabexGameManager.SaveFileName) != null){
				UIMenuScreen ms0 = pMenu.GetMenuScreen(3);
				if(ms0 != null){
					UIMenuItem pContinue = ms0.GetMenuItemByID(6);
					if(pContinue != null){
						CanContinue = true;
						pContinue.RenderAttr.attrvalue[1] = false;
						BrisabexGameManager.LoadGameState(true);
						
						boolean dosave = false;
						// Minigames unlock from the player's level: slice at level 10 and coins at
						// level 20. The state is saved again only when one of them was newly
						// unlocked.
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
			
			pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
			pMenu.ChangeMenuScreen(3);
			SlyView.AdMobShow(false);
		}
		
		public static void ChangeMusic(int previdx, int newidx){
			// Nothing happens if newidx is already active. ACTIVE_MUSIC changes only when the new
			// track was actually started.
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
		
		public void GameStartCommon(){
			// The profile is written before a game starts so the selected slot survives.
			pProfile.SaveProfile(pContext);
			SlyView.AdMobShow(false);
		}
		
		public void SetUserProfileLabel(){
			UIMenuScreen ms = pMenu.GetMenuScreen(3);
			UIMenuItem pUserItem = ms.GetLastMenuItem();
			// The last item of screen 3 always shows the active profile's name.
			pUserItem.text = pProfile.aProfileName[pProfile.activeprofileidx];
			pUserItem.SetTextParameters(22, 0, 1);
			this.MenuOptionsUserSettings(pContext);
		}
		
		public void UserProfileSelect(int idx){
			this.ContinueButtonShow(true);
			// A slot whose name equals its own index as text (slot 3 named "3") counts as unnamed,
			// so the profile editor opens instead of a save being selected.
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
		
		public void UpdateFirstMenu(float dt){
			if(pMenu.activemenuscreen == 3){
				UIMenuScreen ms = pMenu.GetMenuScreen(pMenu.activemenuscreen);
				
				UIMenuItem mi = ms.GetMenuItem(0);
				if(mi != null){
					mi.RotationXYZ[2] += 10.0f * dt;
					if(mi.RotationXYZ[2] > 360){
						mi.RotationXYZ[2] = 360 - mi.RotationXYZ[2];
					}
				}
				
				mi = ms.GetMenuItem(1);
				if(mi != null){
					mi.RotationXYZ[2] -= 10.0f * dt;
					if(mi.RotationXYZ[2] < -360){
						mi.RotationXYZ[2] = -360 + mi.RotationXYZ[2];
					}
				}
				
				// background items drift and wobble
				for(int a=2; a<9; a++){
					UIMenuItem mi1 = ms.GetMenuItem(a);
					if(mi1 != null){
						mi1.time += dt;
						// Offsetting the phase by a * 10 keeps items 2-8 out of step. x and y stay
						// within ±0.03, z within about ±4.2, and the rotation within 180 ±9
						// degrees.
						float x = ( (float) Math.cos(mi1.time + a * 10.0f) * (0.03f) );
						float y = ( (float) Math.sin(mi1.time + a * 10.0f) * (0.03f) );
						float z = (x+y) * 100;
						mi1.Position[0] += x * dt * 0.35f;
						mi1.Position[1] += y * dt * 0.65f;
						mi1.Scale[1] += 3.0f * z * dt * 0.7f;
						mi1.RotationXYZ[2] = x *300 + 180;
					}

				}
				
				MediaPlayer mtrack = SlyRender.pSlyMain.pResourceMng.GetMusicObject(BrisabexGameManager.MUSIC_TRACK0);
				
				// Menu music starts only when it is not already the active track, is not playing,
				// the screen's MenuState is 0 and the sound system has not been finalized. This
				// prevents a restart on every frame.
				if(BrisabexGameManager.ACTIVE_MUSIC != BrisabexGameManager.MUSIC_TRACK0 && !mtrack.isPlaying() 
						&& ms.MenuState == 0
						&& !SoundManager.finalized){
					mtrack.start();
					BrisabexGameManager.ACTIVE_MUSIC = BrisabexGameManager.MUSIC_TRACK0;
				}
			}
		}
		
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
			BrisabexGameManager.pGameHUD.pPowerUp1.Position[0] = ( ppx + BrisabexGameManager.pGameHUD.aPowerUpOffset[0][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / (float)SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp1.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[0][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / (float)SlyRender.Height * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp2.Position[0] = ( ppx + BrisabexGameManager.pGameHUD.aPowerUpOffset[1][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / (float)SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp2.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[1][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / (float)SlyRender.Height * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp3.Position[0] = ( ppx + BrisabexGameManager.pGameHUD.aPowerUpOffset[2][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / (float)SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp3.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[2][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / (float)SlyRender.Height * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp4.Position[0] = ( ppx + BrisabexGameManager.pGameHUD.aPowerUpOffset[3][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / (float)SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp4.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[3][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / (float)SlyRender.Height * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp5.Position[0] = ( ppx + BrisabexGameManager.pGameHUD.aPowerUpOffset[4][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / (float)SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp5.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[4][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / (float)SlyRender.Height * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp6.Position[0] = ( ppx + BrisabexGameManager.pGameHUD.aPowerUpOffset[5][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / (float)SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pPowerUp6.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[5][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / (float)SlyRender.Height * 2.0f - 1.0f;

			// update oxygen bar
			ppx = ( BrisabexGameManager.pGameHUD.pThumbStick.Position[0] * 0.5f + 0.5f ) * SlyRender.Width;
			ppy = ( BrisabexGameManager.pGameHUD.pThumbStick.Position[1] * 0.5f + 0.5f ) * SlyRender.Height - 32*SlyRender.RefScaleHeight;
			// The oxygen bar reuses power-up offset 0 with its x sign flipped. It sits beside the
			// move stick, 32 reference-scaled pixels lower.
			BrisabexGameManager.pGameHUD.pOxygenLevel.Position[0] = ( ppx - BrisabexGameManager.pGameHUD.aPowerUpOffset[0][0] * lefthanded * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleWidth ) / (float)SlyRender.Width * 2.0f - 1.0f;
			BrisabexGameManager.pGameHUD.pOxygenLevel.Position[1] = ( ppy + BrisabexGameManager.pGameHUD.aPowerUpOffset[0][1] * BrisabexGameManager.pGameHUD.PowerUpOffsetScale * SlyRender.RefScaleHeight ) / (float)SlyRender.Height * 2.0f - 1.0f;
			// Slots 2 and 3 of the oxygen bar's position are kept equal to slots 0 and 1.
			BrisabexGameManager.pGameHUD.pOxygenLevel.Position[2] = BrisabexGameManager.pGameHUD.pOxygenLevel.Position[0];
			BrisabexGameManager.pGameHUD.pOxygenLevel.Position[3] = BrisabexGameManager.pGameHUD.pOxygenLevel.Position[1];
		}
		
		public void UpdateControlsMenu(float dt){
			if(pMenu.activemenuscreen == 14){
				boolean canmove = false;
				if(SlyRender.pSlyMain.pInput.isInputMove()){
					float minX = -0.75f;
					float maxX = -0.45f;
					if(BrisabexGameManager.pGameHUD.pThumbStick.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0])){
						canmove = true;
					}
					else if(BrisabexGameManager.pGameHUD.pFireThumbStick.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0])){
						canmove = true;
					}
					
			    	if(canmove){
			    		// Negating the absolute x keeps the stick on the left half, whichever
			    		// stick was touched. The clamp below then limits it to [-0.75, -0.45].
			    		float pX = -Math.abs(SlyRender.pSlyMain.pInput.screenHomoX[0]);
			    		float pY = SlyRender.pSlyMain.pInput.screenHomoY[0];
			    		pX = VectorMath.clamp(pX, minX, maxX);
			    		pY = VectorMath.clamp(pY, BrisabexGameHUD.minThumbY, BrisabexGameHUD.maxThumbY);
			    		aRefThumbStickPos[0] = pX;
			    		aRefThumbStickPos[1] = pY;
			    		
			    		int lh = 0;
			    		UIMenuScreen ms = pMenu.GetMenuScreen(5);
			    		if(ms != null){
			    			UIMenuItem mi1 = ms.GetMenuItemByID(39);
			    			lh = mi1.GetItemValue();
			    		}			    		
			    		// An item value of 1 means left-handed, so lefthanded = -1 mirrors every
			    		// x. With screen 5 missing, lh stays 0 and the layout is not mirrored. t2
			    		// = -1 always puts the fire stick opposite the move stick.
			    		UpdateControlPosition(pX, pY, 1.0f, -1.0f, ((lh == 1.0f)? -1.0f : 1.0f));
			    	}
				}
			}
		}
		
		public void OpenAchievementDesc(int id, int progress){
			UIMenuScreen pAchMenu = pMenu.GetMenuScreen(16);
			// skipfade on screen 16 and all its items stays set until CloseAchievementDesc clears
			// it, so the two calls must be paired.
			pAchMenu.skipfade = true;
			int c = pAchMenu.GetMenuItemCount();
			
			for(int a=0; a<c; a++){
				UIMenuItem pItem = pAchMenu.aMenuItem[a];
				pItem.skipfade = true;
			}
			
			pAchMenu = pMenu.GetMenuScreen(17);
			pAchMenu.aMenuItem[0].text = BrisabexGameManager.pAchievement.aAchievementTitleText[id];
			pAchMenu.aMenuItem[1].text = BrisabexGameManager.pAchievement.aAchievementDescText[id];
			// A negative progress hides the percentage line.
			if(progress >= 0.0f){
				pAchMenu.aMenuItem[2].text = progress + " %";
			}
			else {
				pAchMenu.aMenuItem[2].text = "";
			}
			pMenu.ChangeMenuScreen(17);
			pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
		}
		
		public void CloseAchievementDesc(){
			UIMenuScreen pAchMenu = pMenu.GetMenuScreen(16);
			pAchMenu.skipfade = false;
			int c = pAchMenu.GetMenuItemCount();
			
			for(int a=0; a<c; a++){
				UIMenuItem pItem = pAchMenu.aMenuItem[a];
				pItem.skipfade = false;
			}
		}
		
		public void MenuGameOverQuit(){
			BrisabexGameManager.difficultysubtract = 0.0f;
			// Without a continuable save, the active profile is selected again. That path may open
			// the profile editor before screen 3 is shown.
			if(CanContinue == false){
				UserProfileSelect(pProfile.activeprofileidx);
			}
			pMenu.ChangeMenuScreen(3);
			pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
			MediaPlayer mtrack = SlyRender.pSlyMain.pResourceMng.GetMusicObject(BrisabexGameManager.ACTIVE_MUSIC);
			if(mtrack.isPlaying()){
				mtrack.pause();
				mtrack.seekTo(0);
			}
		}
		
		public void ContinueButtonShow(boolean show){
			UIMenuScreen ms0 = pMenu.GetMenuScreen(3);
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
				BrisabexGameManager.difficultysubtract = 0.0f;
				pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
				pMenu.ChangeMenuScreen(3);
				BrisabexGameManager.GamePlayActive = 0;
				MediaPlayer mtrack = SlyRender.pSlyMain.pResourceMng.GetMusicObject(BrisabexGameManager.ACTIVE_MUSIC);
				if(mtrack.isPlaying()){
					mtrack.pause();
					mtrack.seekTo(0);
				}
				// Setting -1 matches no track, so UpdateFirstMenu sees ACTIVE_MUSIC !=
				// MUSIC_TRACK0 and restarts the menu music on screen 3.
				BrisabexGameManager.ACTIVE_MUSIC = -1;
				mtrack = SlyRender.pSlyMain.pResourceMng.GetAmbientObject(BrisabexGameManager.AMBIENT_TRACK0);
				if(mtrack.isPlaying()){
					mtrack.pause();
					mtrack.seekTo(0);
				}
				// Each minigame and the intro are deactivated only when their state shows them
				// running. The storyboard is always deactivated.
				if(BrisabexGameManager.pVirusCoins.GameState > 0){
					BrisabexGameManager.pVirusCoins.Deactivate();
				}
				if(BrisabexGameManager.pVirusSlice.GameState > 0){
					BrisabexGameManager.pVirusSlice.Deactivate();
				}
				if(BrisabexGameManager.pVirusIntro.IntroState > 0){
					BrisabexGameManager.pVirusIntro.Deactivate();
				}
				BrisabexGameManager.pStoryBoard.Deactivate();
				ContinueButtonShow(false);
				SlyView.AdBuddizShow(true, false);
			}
		
		public void LanguageSet(String lstr, int idx){
			Localization.ActivateLanguage(lstr);
			Localization.MenuIDX = idx;
			this.OnLanguageChange();
			// save to file
			String lidx = Integer.toString(idx);
			// The language is persisted as its menu index in decimal text, such as "4".
			FileSystem.WriteTextFile(pContext, "lng.sly", lidx);
			
			pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
			// The flag picks the screen to return to, options (5) or screen 2. It is cleared so
			// the next selection defaults back to screen 2.
			if(LanguageFromOptions){
				pMenu.ChangeMenuScreen(5);
				LanguageFromOptions = false;
			}
			else {
				pMenu.ChangeMenuScreen(2);
			}
		}
		
}
