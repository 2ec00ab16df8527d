package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brisabex.main.slyngine_core.texturemanager.TextureManager;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.localization.LocalizationItem;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuScreen;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Start: loading (the first texture gets a name of its own), the intro logo screen, the language
 * screen; the language chosen turns every menu text into it, is saved, and the next start comes up
 * in it. The second test is that next start (it runs after the first, on the files the first one
 * left); it also goes back to English from the options' language screen, which returns to the
 * options.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends GameTest
{
	@Test
	public void a_firstStartAsksForTheLanguageAndSlovenianTurnsEveryMenuText() throws Exception
	{
		System.setProperty("brisabex.data", Files.createTempDirectory("brisabex-start").toString());
		start();
		assertFalse(SlyRender.LOADING);
		// the first texture loaded (the font) is not given GL's default name 0
		assertNotEquals(0, SlyRender.pSlyMain.pResourceMng.GetTexture(TextureManager.TEXTURE_UI_FONT));
		assertEquals(BrisabexGameMenu.MENUSCREEN_INTRO, screen());

		waitPastIntro();
		assertEquals(BrisabexGameMenu.MENUSCREEN_LANGUAGE, screen());
		tap(BrisabexGameMenu.MENU_LANGUAGE6);

		assertEquals(BrisabexGameMenu.MENUSCREEN_SAVEPROFILE, screen());
		assertEveryMenuTextIn("SLOVENE", "ENGLISH");
		assertEquals("135", read(appFile("lng.sly")).trim());
	}

	@Test
	@Config(instrumentedPackages = NEXT_START)
	public void b_nextStartComesUpInSlovenianAndTheOptionsTurnItBackToEnglish() throws Exception
	{
		assertNotNull("runs after a_firstStart...", System.getProperty("brisabex.data"));
		start();
		waitPastIntro();
		assertEquals(BrisabexGameMenu.MENUSCREEN_SAVEPROFILE, screen());
		assertEveryMenuTextIn("SLOVENE", "ENGLISH");

		tap(BrisabexGameMenu.MENU_SAVE_FILE1);
		type("A");
		tap(BrisabexGameMenu.MENU_OPTIONS);
		tap(BrisabexGameMenu.MENU_OPTIONS_GAMEPLAY);
		tap(BrisabexGameMenu.MENU_OPTIONS_LANGUAGE);
		assertEquals(BrisabexGameMenu.MENUSCREEN_LANGUAGE, screen());
		tap(BrisabexGameMenu.MENU_LANGUAGE1);
		assertEquals(BrisabexGameMenu.MENUSCREEN_OPTIONS, screen());
		assertEveryMenuTextIn("ENGLISH", "SLOVENE");
		assertEquals("130", read(appFile("lng.sly")).trim());
	}

	/**
	 * No text of any menu screen, the name keypad or a message box is a text of the other language
	 * that differs in this one, or the stand-in the lookup gives for a key missing in this one.
	 */
	void assertEveryMenuTextIn(String language, String other)
	{
		Set<String> wanted = texts(language);
		Set<String> wrong = texts(other);
		wrong.removeAll(wanted);

		// the main menu's last item is the user label: it shows the chosen profile's name
		UIMenuItem userlabel = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_MAINMENU).GetLastMenuItem();
		List<String> texts = new ArrayList<String>();
		for (UIMenuScreen ms : BrisabexGameMenu.pMenu.aMenuScreen)
			for (UIMenuItem mi : ms.aMenuItem)
				if (mi != null && mi != userlabel)
					texts.add(mi.text);
		texts.add(BrisabexGameMenu.pProfile.pTitle.text);
		for (String[] msg : BrisabexGameMenu.aMsgBoxText)
			for (String t : msg)
				if (t != null)
					texts.add(t);

		int found = 0;
		for (String t : texts)
		{
			assertFalse("still " + other + ": " + t, wrong.contains(t));
			assertFalse("no " + language + " text: " + t, t.startsWith(language + " "));
			if (wanted.contains(t))
				found++;
		}
		assertTrue("only " + found + " texts in " + language, found > 100);
	}

	static Set<String> texts(String language)
	{
		Set<String> texts = new HashSet<String>();
		for (LocalizationItem li : Localization.aLocText)
		{
			if (li == null)
				break;
			if (li.LocID.startsWith(language + "_"))
				texts.add(li.LocText);
		}
		return texts;
	}
}
