package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/**
 * Profiles (screen 2): an empty slot asks for a name on the keypad and creates the profile, a named
 * slot selects it, the bin deletes one after the confirm box, and names and per-profile settings
 * survive a restart. The second test is that restart: it runs after the first, on its files.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfilesTest extends GameTest
{
	@Test
	public void a_slotsCreateSelectAndDeleteProfiles() throws Exception
	{
		System.setProperty("brisabex.data", Files.createTempDirectory("brisabex-profiles").toString());
		start();
		waitPastIntro();
		tap(BrisabexGameMenu.MENU_LANGUAGE1);
		assertEquals("EMPTY", item(BrisabexGameMenu.MENU_SAVE_FILE1).text);
		assertFalse(shown(BrisabexGameMenu.MENU_SAVE_DEL_FILE1));

		// an empty slot: the name keypad, then the main menu for the new profile
		tap(BrisabexGameMenu.MENU_SAVE_FILE1);
		assertTrue(BrisabexGameMenu.pProfile.active);
		assertEquals("ENTER USER NAME", BrisabexGameMenu.pProfile.pTitle.text);
		type("ANA");
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());
		assertEquals("ANA", userLabel());
		assertTrue(read(privateFile("virosisprofiles.sly")).startsWith("ANA,1,2,3,4,"));
		// a setting of ANA's own: no hints
		tap(BrisabexGameMenu.MENU_OPTIONS);
		tap(BrisabexGameMenu.MENU_OPTIONS_GAMEPLAY);
		tap(BrisabexGameMenu.MENU_OPTIONS_TUTORIALS);
		tap(BrisabexGameMenu.MENU_OPTIONS_ACCEPT);

		// a second profile in the second slot, with the default settings
		tap(BrisabexGameMenu.MENU_IMAGE_USER);
		assertEquals(BrisabexGameMenu.MENUSCREEN_SAVEPROFILE, screen());
		assertEquals("ANA", item(BrisabexGameMenu.MENU_SAVE_FILE1).text);
		tap(BrisabexGameMenu.MENU_SAVE_FILE2);
		type("BO");
		assertEquals("BO", userLabel());
		assertEquals(1, BrisabexGameSettings.tutorials);
		assertTrue(privateFile("virosisgameBO1.sly").exists());
		assertTrue(privateFile("BO1slygamesettings.sly").exists());

		// the bin: "no" keeps the profile, "yes" deletes it with its files
		tap(BrisabexGameMenu.MENU_IMAGE_USER);
		tap(BrisabexGameMenu.MENU_SAVE_DEL_FILE2);
		assertEquals("Delete this profile?", box());
		answer("NO");
		assertEquals("BO", item(BrisabexGameMenu.MENU_SAVE_FILE2).text);
		tap(BrisabexGameMenu.MENU_SAVE_DEL_FILE2);
		answer("YES");
		assertEquals("EMPTY", item(BrisabexGameMenu.MENU_SAVE_FILE2).text);
		assertFalse(shown(BrisabexGameMenu.MENU_SAVE_DEL_FILE2));
		assertFalse(privateFile("virosisgameBO1.sly").exists());
		assertFalse(privateFile("BO1slygamesettings.sly").exists());
		assertTrue(read(privateFile("virosisprofiles.sly")).startsWith("ANA,1,2,3,4,"));

		// a named slot selects the profile, with its settings
		tap(BrisabexGameMenu.MENU_SAVE_FILE1);
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());
		assertEquals("ANA", userLabel());
		assertEquals(0, BrisabexGameSettings.tutorials);
	}

	@Test
	@Config(instrumentedPackages = NEXT_START)
	public void b_namesAndSettingsSurviveARestart() throws Exception
	{
		assertNotNull("runs after a_slots...", System.getProperty("brisabex.data"));
		start();
		waitPastIntro();
		assertEquals(BrisabexGameMenu.MENUSCREEN_SAVEPROFILE, screen());
		assertEquals("ANA", item(BrisabexGameMenu.MENU_SAVE_FILE1).text);
		assertEquals("EMPTY", item(BrisabexGameMenu.MENU_SAVE_FILE2).text);

		tap(BrisabexGameMenu.MENU_SAVE_FILE1);
		assertEquals("ANA", userLabel());
		assertTrue(shown(BrisabexGameMenu.MENU_CONTINUE));
		assertEquals(0, BrisabexGameSettings.tutorials);
		tap(BrisabexGameMenu.MENU_OPTIONS);
		tap(BrisabexGameMenu.MENU_OPTIONS_GAMEPLAY);
		assertEquals(0, item(BrisabexGameMenu.MENU_OPTIONS_TUTORIALS).item_value);
	}

	String userLabel()
	{
		return BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_MAINMENU).GetLastMenuItem().text;
	}
}
