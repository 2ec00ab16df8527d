/*
 * Keeps up to 23 menu screens in fixed slots and forwards per-frame update and render calls to the
 * slot named by activemenuscreen. AddMenuScreen puts each new screen in the first empty slot, and
 * that slot index is what Activate, ChangeMenuScreen and GetMenuScreen use afterwards. Until
 * Activate runs, activemenuscreen is -1, so Update returns -1 and Render draws only screens with
 * skipfade set.
 */
package com.brisabex.main.slyngine_engine.userinterface;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class UIMenu 
{
	public static final int MAX_MENUSCREEN_COUNT = 23;

	public boolean active = false;
	public boolean activatetrigger = false;
	public boolean menumusic = false;
	
	public int activemenuscreen = -1;
	public int queueactivescreen = -1;
	public int MENU_SOUND_SELECT = -1;
	public int MENU_SOUND_BACK = -1;
	
	public UIMenuScreen aMenuScreen[] = new UIMenuScreen[MAX_MENUSCREEN_COUNT];
	
	public UIMenu()
	{
	}
	
	public void AddMenuScreen(float posX, float posY, float scaleX, float scaleY, int renderlayer, float showspeed, float maxtransparency, int initstate, Rectangle pScreenRect)
	{
		// Fills the first null slot only; when all 23 are taken nothing is added. Pixel positions
		// become -1..1 coordinates, e.g. posX 400 on an 800-wide screen gives (400/800)*2-1 = 0.
		for (int a = 0; a < MAX_MENUSCREEN_COUNT; a++)
		{
			UIMenuScreen ms = aMenuScreen[a];
			if (ms != null) continue;
			aMenuScreen[a] = new UIMenuScreen(SlyRender.pSlyMain.pRender, renderlayer);
			ms = aMenuScreen[a];
			ms.Setup(this, (posX / SlyRender.Width) * 2 - 1, (posY / SlyRender.Height) * 2 -1, scaleX, scaleY, showspeed, maxtransparency, a, initstate, pScreenRect);
			break;
		}
	}
	
	public UIMenuScreen GetMenuScreen(int idx)
	{
		if (idx > -1 && idx < MAX_MENUSCREEN_COUNT) return aMenuScreen[idx];
		return null;
	}
	
	public void SetSounds(int menuselect, int menuback)
	{
		MENU_SOUND_SELECT = menuselect;
		MENU_SOUND_BACK = menuback;
	}
	
	public void Sound(int soundidx)
	{
		SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(soundidx, 0.025f);
	}
	
	public void Activate(int activescreen)
	{
		activatetrigger = true;
		activemenuscreen = activescreen;
		active = true;
		// No range check: activescreen must index an added screen, or this line throws.
		aMenuScreen[activemenuscreen].Show();
	}
	
	public void DeActivate(int activescreen)
	{
		// Hides the screen in activemenuscreen; the argument plays no part and activemenuscreen
		// keeps its value.
		activatetrigger = true;
		aMenuScreen[activemenuscreen].Hide();
	}
	
	public void QueueMenuScreen(int newmenuidx)
	{
		queueactivescreen = newmenuidx;
	}
	
	public void ChangeMenuScreen(int newmenuidx)
	{
		queueactivescreen = newmenuidx;
		// Stores the target first, then hides the current screen; activemenuscreen itself is not
		// changed here.
		aMenuScreen[activemenuscreen].Hide();
	}
	
	public int Update(float dt)
	{
		for (int a = 0; a < MAX_MENUSCREEN_COUNT; a++)
		{
			UIMenuScreen ms = aMenuScreen[a];
			if (ms == null) continue;
			// Returns the active screen's own result, or -1 below when no slot matches.
			if (activemenuscreen == a) 
				return ms.Update(dt);
		}
		
		return -1;
	}
	
	public void Render()
	{
		for (int a = 0; a < MAX_MENUSCREEN_COUNT; a++)
		{
			UIMenuScreen ms = aMenuScreen[a];
			if (ms == null) continue;
			// Screens flagged skipfade render even when they are not active.
			if (activemenuscreen == a || ms.skipfade) 
				ms.Render();
		}
	}
}
