package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.brisabex.main.slyngine_core.soundmanager.SoundManager;
import com.brisabex.main.slyngine_engine.SlyNgineMain;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIThumbStick;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

/**
 * Options (5): three tabs; the sliders change the volumes at once; the checkboxes; the controls
 * screen (14) with its accept and back; the resolution screen (22) writes system.sly; accept stores
 * everything in the profile's settings file and applies it, back puts the stored settings back.
 * (The language screen from the options is in StartTest.)
 */
public class OptionsTest extends GameTest
{
	@Test
	public void optionsChangeStoreAndRestoreTheSettings() throws Exception
	{
		startToMainMenu("A");
		SoundManager sound = SlyRender.pSlyMain.pResourceMng.pSoundMng;
		tap(BrisabexGameMenu.MENU_OPTIONS);
		assertEquals(BrisabexGameMenu.MENUSCREEN_OPTIONS, screen());

		// audio: the sliders set the volumes as they move; the next menu sound plays at the new one
		assertTrue(shown(BrisabexGameMenu.MENU_OPTIONS_SOUNDVOLUME));
		assertFalse(shown(BrisabexGameMenu.MENU_OPTIONS_SCREENSHOTS));
		slide(BrisabexGameMenu.MENU_OPTIONS_SOUNDVOLUME, 350);
		int snd = item(BrisabexGameMenu.MENU_OPTIONS_SOUNDVOLUME).item_value;
		assertNotEquals(100, snd);
		assertEquals(snd / 100.0f * 0.4f, shadowOf(sound.aAmbient[BrisabexGameManager.AMBIENT_TRACK0]).getLeftVolume(), 1e-4f);
		slide(BrisabexGameMenu.MENU_OPTIONS_MUSICVOLUME, 400);
		int mus = item(BrisabexGameMenu.MENU_OPTIONS_MUSICVOLUME).item_value;
		assertNotEquals(50, mus);
		assertMusicVolume(mus);

		// system: the checkboxes and the resolution screen
		int ticks = playbacks(BrisabexGameManager.SOUND_MENU_SELECT).size();
		tap(BrisabexGameMenu.MENU_OPTIONS_SYSTEM);
		List<ShadowSoundPool.Playback> played = playbacks(BrisabexGameManager.SOUND_MENU_SELECT);
		assertTrue("not played", played.size() > ticks);
		assertEquals(snd / 100.0f, played.get(ticks).leftVolume, 1e-4f);
		assertFalse(shown(BrisabexGameMenu.MENU_OPTIONS_SOUNDVOLUME));
		assertEquals(1, item(BrisabexGameMenu.MENU_OPTIONS_SCREENSHOTS).item_value);
		tap(BrisabexGameMenu.MENU_OPTIONS_SCREENSHOTS);
		tap(BrisabexGameMenu.MENU_OPTIONS_HIGHDETAIL);
		assertEquals(0, item(BrisabexGameMenu.MENU_OPTIONS_SCREENSHOTS).item_value);
		assertEquals(0, item(BrisabexGameMenu.MENU_OPTIONS_HIGHDETAIL).item_value);
		tap(BrisabexGameMenu.MENU_OPTIONS_RESOLUTION);
		assertEquals(BrisabexGameMenu.MENUSCREEN_RESOLUTION, screen());
		tap(BrisabexGameMenu.MENU_RESOLUTION_640x384);
		assertEquals(BrisabexGameMenu.MENUSCREEN_OPTIONS, screen());
		assertEquals("640#384#1#", read(appFile("system.sly")));
		assertEquals("640 x 384", item(BrisabexGameMenu.MENU_OPTIONS_RESOLUTION_T2).text);

		// gameplay: a checkbox and the controls screen
		tap(BrisabexGameMenu.MENU_OPTIONS_GAMEPLAY);
		assertFalse(shown(BrisabexGameMenu.MENU_OPTIONS_SCREENSHOTS));
		tap(BrisabexGameMenu.MENU_OPTIONS_TUTORIALS);
		assertEquals(0, item(BrisabexGameMenu.MENU_OPTIONS_TUTORIALS).item_value);

		// the sticks: accept keeps where they were dragged, back drops it
		UIThumbStick stick = BrisabexGameManager.pGameHUD.pThumbStick;
		tap(BrisabexGameMenu.MENU_OPTIONS_CONTROLS);
		assertEquals(BrisabexGameMenu.MENUSCREEN_OPTIONSCONTROLS, screen());
		int[] at = reported("thumbstick at (\\d+) (\\d+)", "move stick");
		drag(at[0], at[1], 160, 300);
		assertEquals(-0.6f, stick.Position[0], 1e-3f);
		assertEquals(-0.25f, stick.Position[1], 1e-3f);
		assertEquals(0.6f, BrisabexGameManager.pGameHUD.pFireThumbStick.Position[0], 1e-3f);
		tap(BrisabexGameMenu.MENU_OPTIONS_CONTROLS_OK);
		tap(BrisabexGameMenu.MENU_OPTIONS_CONTROLS);
		at = reported("thumbstick at (\\d+) (\\d+)", "move stick");
		drag(at[0], at[1], 200, 380);
		assertNotEquals(-0.25f, stick.Position[1], 1e-3f);
		tap(BrisabexGameMenu.MENU_OPTIONS_CONTROLS_BACK);
		assertEquals(BrisabexGameMenu.MENUSCREEN_OPTIONS, screen());
		assertEquals(-0.6f, stick.Position[0], 1e-3f);
		assertEquals(-0.25f, stick.Position[1], 1e-3f);

		// accept: all of it in the profile's settings file, and applied
		tap(BrisabexGameMenu.MENU_OPTIONS_ACCEPT);
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());
		String stored = snd + "," + mus + ",1,0,0,0,1,-6000,-2500,0,";
		assertEquals(stored, read(privateFile("A0slygamesettings.sly")));
		assertEquals(snd, BrisabexGameSettings.sound_volume);
		assertEquals(0, BrisabexGameSettings.tutorials);
		assertFalse(SlyRender.SCREENSHOT);
		assertFalse(SlyNgineMain.highdetail);

		// back: the changes are dropped and the stored settings come back
		tap(BrisabexGameMenu.MENU_OPTIONS);
		tap(BrisabexGameMenu.MENU_OPTIONS_GAMEPLAY);
		tap(BrisabexGameMenu.MENU_OPTIONS_TUTORIALS);
		tap(BrisabexGameMenu.MENU_OPTIONS_AUDIO);
		slide(BrisabexGameMenu.MENU_OPTIONS_MUSICVOLUME, 560);
		assertNotEquals(mus, item(BrisabexGameMenu.MENU_OPTIONS_MUSICVOLUME).item_value);
		back();
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());
		assertMusicVolume(mus);
		assertEquals(0, BrisabexGameSettings.tutorials);
		assertEquals(stored, read(privateFile("A0slygamesettings.sly")));
		tap(BrisabexGameMenu.MENU_OPTIONS);
		assertEquals(mus, item(BrisabexGameMenu.MENU_OPTIONS_MUSICVOLUME).item_value);
		assertEquals(0, item(BrisabexGameMenu.MENU_OPTIONS_TUTORIALS).item_value);
	}

	/** Every music track plays at the slider's volume. */
	void assertMusicVolume(int percent)
	{
		for (MediaPlayer mp : SlyRender.pSlyMain.pResourceMng.pSoundMng.aMusic)
			if (mp != null)
				assertEquals(percent / 100.0f, shadowOf(mp).getLeftVolume(), 1e-4f);
	}
}
