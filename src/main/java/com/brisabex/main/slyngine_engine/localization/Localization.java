/*
 * Loads the raw localization resource into a static table of key/text pairs and looks up strings
 * for the active language. Initialize reads lines of the form KEY=TEXT in order, after the
 * constructor has allocated the table. ActivateLanguage records the first row whose key contains
 * the language name. FindInLocalization then scans onward from that row for a key containing
 * LANGUAGE_ID.
 */
package com.brisabex.main.slyngine_engine.localization;

import android.content.Context;

import com.brisabex.main.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Localization {
	
	public static final String aLanguage[] = new String[]{"ENGLISH", "FRENCH", "SPANISH", "GERMAN", "ITALIAN"};
	public static int MenuIDX = 0;
	public static int languageIDX = 0;
	public static String ActiveLanguage;
	public static final int MAX_LOC_STRINGS = 2048;
	public static LocalizationItem aLocText[];
	
	public Localization(){
		aLocText = new LocalizationItem[MAX_LOC_STRINGS];
	}
	
	public void Initialize(Context appcontext){
		languageIDX = 0;
		ActiveLanguage = "";
		InputStream ins2 = appcontext.getResources().openRawResource(R.raw.localization);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(ins2, "UTF-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			int locidx = 0;
			try {
				String mLine;
				while( (mLine =reader.readLine()) != null){
					// A line without '=' yields one token, so its text stays equal to its key.
					String aToken[] = mLine.split("=");
					if(aToken.length >0){
						LocalizationItem locitem = new LocalizationItem();

						locitem.LocID = aToken[0];
						locitem.LocText = locitem.LocID;
						if(aToken.length > 1){
							locitem.LocText = aToken[1];
							// Newline markers written as </nl>, with or without spaces, are
							// normalized to /nl.
							locitem.LocText = locitem.LocText.replaceAll("</nl>", "/nl");
							locitem.LocText = locitem.LocText.replaceAll("</ nl>", "/nl");
							locitem.LocText = locitem.LocText.replaceAll("</ nl> ", "/nl");
							locitem.LocText = locitem.LocText.replaceAll("</nl> ", "/nl");
						}
						aLocText[locidx] = locitem;
						locidx++;
					}
				}
			} catch (IOException e) {e.printStackTrace();}
			try { 
				ins2.close();
			} catch (IOException e) {e.printStackTrace();}
		} catch (IOException e) {
		}
	}
	
	public void SelectLanguage(){
	}
	
	public static void ActivateLanguage(String language){
		ActiveLanguage = language;
		for(int i =0; i < MAX_LOC_STRINGS; i++){
			LocalizationItem locitem = aLocText[i];
			if(locitem != null){
				if(locitem.LocID.indexOf(ActiveLanguage) > -1){
					languageIDX = i;
					break;
				}
			}else break;
		}
	}
	public static String FindInLocalization(String ID){
		String LocID = ActiveLanguage+"_"+ID;
		for(int i =languageIDX; i < MAX_LOC_STRINGS; i++){
			LocalizationItem locitem = aLocText[i];
			if(locitem != null){
				// Matching is by substring, so the first row that contains the composed key wins.
				if(locitem.LocID.indexOf(LocID) > -1){
					return locitem.LocText;
				}
			}else break;
		}
		// Fallback example: language ENGLISH and ID MENU_START return "ENGLISH MENU START".
		return LocID.replaceAll("_", " ");
	}
	
	public String Localize(String ID){
		return FindInLocalization(ID);
	}
	
}
