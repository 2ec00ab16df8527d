/*
 * Holds the game options as static integers and pushes them into the sound manager, engine flags,
 * frame timer and screenshot switch. StoreMenuSettings overwrites all ten values and then applies
 * them at once through SetSystemSettings.
 */
package com.brisabex.main;

import com.brisabex.main.slyngine_engine.SlyNgineMain;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexGameSettings {

	/**
	 * Control positions are stored as integers scaled by this value, so 5000 reads back as 0.5
	 * from GetControlsPosX or GetControlsPosY.
	 */
	public static final float CONTROL_COMPRESS = 10000.0f;
	public static int maxSettingCount = 6;
	
	public static int sound_volume = 100; //0-100
	public static int music_volume = 50; //0-100
	public static int vibration = 1; //0-1
	public static int tutorials = 1; //0-1
	public static int screenshots = 1; //0-1
	public static int highdetail = 1; //0-1
	public static int savebattery = 1; //0-1
	public static int controlposx = 1; //0-10000
	public static int controlposy = 1; //0-10000
	public static int lefthanded = 0; //0-1
	
	public static void SetSystemSettings()
	{
		// Volumes are kept as 0-100 percentages and divided by 100, so 50 becomes 0.5.
		SlyRender.pSlyMain.pResourceMng.pSoundMng.SoundVolumeSet = sound_volume/100.0f;
		SlyRender.pSlyMain.pResourceMng.pSoundMng.SetAmbientVolume(-1, 0.4f);
		SlyRender.pSlyMain.pResourceMng.pSoundMng.SetMusicVolume(-1, music_volume/100.0f);
		
		SlyNgineMain.vibrationenable = (vibration == 1);
		SlyNgineMain.highdetail =  (highdetail == 1);
		// Battery saving sets the frame rate constant to 31; otherwise it is 0.
		SlyNgineMain.CONST_FPS = (savebattery == 1)?31:0;
		SlyRender.pSlyMain.pTimer.SetConstFPS(-1,SlyNgineMain.CONST_FPS);		
		SlyRender.SCREENSHOT = (screenshots == 1);
	}
	public static void StoreMenuSettings(int snd, int mus, int vib,int tut,int scr,int hd,int sb,int cpx,int cpy,int lh)
	{
		sound_volume = snd;
		music_volume = mus;
		vibration = vib;
		tutorials = tut;
		screenshots = scr;
		highdetail = hd;
		savebattery = sb;
		controlposx = cpx;
		controlposy = cpy;
		lefthanded = lh;
		SetSystemSettings();
	}
	public static int hasChanged(int snd, int mus, int vib,int tut,int scr,int hd,int sb,int cpx,int cpy,int lh)
	{
		// Returns 0 when every argument equals its stored value and 1 when any of them differs.
		return (sound_volume == snd && 
				music_volume==mus && 
				vibration==vib && 
				tutorials==tut && 
				screenshots == scr && 
				highdetail == hd && 
				savebattery ==sb && 
				controlposx == cpx && 
				controlposy == cpy && 
				lefthanded == lh)?0:1;
	}
	public static float GetControlsPosX()
	{
		return controlposx/CONTROL_COMPRESS;
	}
	public static float GetControlsPosY()
	{
		return controlposy/CONTROL_COMPRESS;
	}
	
}
