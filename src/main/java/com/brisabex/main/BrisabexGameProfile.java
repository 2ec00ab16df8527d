/*
 * Manages up to five named player profiles and the name-entry dialog. Names are loaded from and
 * saved to one comma-separated profile file, and a keypad, text box, title and backdrop collect a
 * new name. Initialize must run before LoadProfile, since it allocates the name array. Show opens
 * the dialog for a slot, Update then runs each frame until the keypad confirms, and Render draws
 * only while the dialog is active.
 */
package com.brisabex.main;

import android.content.Context;

import com.brisabex.main.slyngine_engine.filesystem.FileSystem;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIKeyPad;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;

public class BrisabexGameProfile {

	public static final int MAX_PROFILE_COUNT = 5;
	
	//editbox
	public UIKeyPad pKeyPad;
	public UIMenuItem pEditText;
	public UIMenuItem pBackGround;
	public UIMenuItem pTitle;
	
	/**
	 * One name per slot; an unused slot holds its own index as text, such as "3".
	 */
	public String[] aProfileName;
	public int activeprofileidx;
	public String edittext;
	/**
	 * DeleteProfile reads the slot to clear from this field rather than taking it as an argument,
	 * so set it first.
	 */
	public int deleteprofileidx;
	public boolean active;
	

	public void OnLanguageChange()
	{
		// Replaces the title text set in Initialize with the localized prompt.
		pTitle.text = Localization.FindInLocalization("MENU_PROFILE_ENTERNAME");
	}
	
	public void Initialize()
	{
		aProfileName = new String[MAX_PROFILE_COUNT];
	
		pKeyPad = new UIKeyPad();		
		pKeyPad.Initialize(BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_KEYITEM], 
									BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_BUTTON_KEYSELECTITEM], 
									31, 1.0f, 32.0f);

		
		pEditText = new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		pEditText.SetUIMenuItem(SlyRender.Width*0.5f, 300.0f * SlyRender.RefScaleHeight, 300.0f, 64.0f, 1.0f, 3, -1, "");
		pEditText.pRenderRect = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_TEXTBOX];
		pEditText.textureidx = 31;
		pEditText.SetTextParameters(28.0f,0.0f,0);
	
		pBackGround = new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		pBackGround.SetUIMenuItem(SlyRender.Width * 0.5f, SlyRender.Height * 0.5f, SlyRender.BaseWidth, SlyRender.BaseHeight,1.0f, 4, -1, "");
		pBackGround.pRenderRect = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_SCREEN_ITEM];
		pBackGround.textureidx = 31;

		
		pTitle = new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		pTitle.SetUIMenuItem(SlyRender.Width * 0.5f, SlyRender.Height - 64.0f * SlyRender.RefScaleHeight, 256.0f, 64.0f, 1.0f, 3, -1, "ENTER USER NAME");
		pTitle.SetTextParameters(28.0f,0.0f,0);
	}
	public void SaveProfile(Context pContext)
	{	
		// Each name is followed by a comma, so slots Ann, 1, 2, 3, 4 give "Ann,1,2,3,4,", which
		// LoadProfile splits back.
		String string = "";
		for(int j=0;j<MAX_PROFILE_COUNT;j++)
		{
			string = string+aProfileName[j]+",";
		}
		FileSystem.FileOpen(pContext, BrisabexGameManager.ProfileFileName, 1);
		FileSystem.FileWrite(string);
		FileSystem.FileClose();
	}
	public void LoadProfile(Context pContext)
	{
		
		// When no file exists, each slot is named by its index, and this default is written out so
		// the next load finds a file.
		String keySet = "0,1,2,3,4,";
		if(FileSystem.FileExists(pContext, BrisabexGameManager.ProfileFileName)!=null)
		{
			FileSystem.FileOpen(pContext, BrisabexGameManager.ProfileFileName, 0);
			keySet = FileSystem.FileRead(255);
			FileSystem.FileClose();		
		}
		else
		{
			FileSystem.FileOpen(pContext, BrisabexGameManager.ProfileFileName, 1);
			FileSystem.FileWrite(keySet);
			FileSystem.FileClose();	
		}
		
		// split drops the trailing empty token, so the default yields exactly five tokens; the
		// stored text must hold at least MAX_PROFILE_COUNT tokens for the copy below.
		String[] aProfileToken = keySet.split(",");
		for(int i=0;i<MAX_PROFILE_COUNT;i++)
		{
			aProfileName[i] = aProfileToken[i];
		}
	}
	public void DeleteProfile(Context pContext)
	{
		if(deleteprofileidx>-1 && deleteprofileidx<MAX_PROFILE_COUNT)
		{
			// Both file names are built from the current name and slot index, so "Ann" in slot 2
			// gives "Ann2" plus the settings suffix. They must be formed before the name is reset
			// below.
			String usersettings = aProfileName[deleteprofileidx]+Integer.toString(deleteprofileidx)+FileSystem.SettingsFileName;
			String filename = BrisabexGameMenu.SAVE_FILENAME+aProfileName[deleteprofileidx]+deleteprofileidx+BrisabexGameMenu.SAVE_FILEEXT;
			
			// Resets the slot to the same index-as-name form that LoadProfile uses for empty
			// slots.
			aProfileName[deleteprofileidx]=""+deleteprofileidx;
			if(FileSystem.FileExists(pContext, usersettings)!=null)FileSystem.FileDelete(pContext, usersettings);
			FileSystem.FileDelete(pContext, filename);
			
		}
	}
	public void Show(int idx)
	{
		active = true;
		pKeyPad.KeyPadState = 1;
		activeprofileidx = idx;
	}
	public void Hide()
	{
		pKeyPad.KeyPadState = 2;
	}
	public int Update(float fTimeStep, int maxlength)
	{
		String updateString = pKeyPad.Update(fTimeStep, edittext,maxlength);
		int state = 0;
		
		// The keypad returns "END" on confirm; any other result is the text typed so far.
		if(updateString.compareTo("END")==0) //Enter Pressed
		{
			
			aProfileName[activeprofileidx] = edittext;
			// The save file name follows the same name-plus-index pattern that DeleteProfile
			// removes, and it is set before the game is reset and its state saved.
			BrisabexGameManager.SaveFileName =BrisabexGameMenu.SAVE_FILENAME+edittext+Integer.toString(activeprofileidx)+BrisabexGameMenu.SAVE_FILEEXT;
			
			Hide();
			SaveProfile(BrisabexGameManager.pMenu.pContext);
			BrisabexGameManager.MainGameReset();
			BrisabexGameManager.SaveGameState(true);
			BrisabexGameManager.pMenu.ReadUserProfiles();
			
			state = 1;
		}
		else
		{
			edittext = updateString;
			pEditText.text = edittext;
			
			if(active)
			{			
				// A keypad state of -1 closes the dialog and the method returns 0; only a
				// confirmed name returns 1.
				if(pKeyPad.KeyPadState==-1)
				{
					active = false;
					state = 0;
				}
			}
		}
		
		return state;
	}
	
	public void Render()
	{
		if(active)
		{
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pBackGround);
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pTitle);
			pKeyPad.Render();
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(pEditText);
		}
		
	}
}
