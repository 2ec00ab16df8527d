/*
 * Runs one menu screen: up to 96 items in a fixed array, a fade state machine and per-frame input
 * handling. Update switches on MenuState. Showing raises the screen alpha and copies it to the
 * items until it reaches 1, and then the screen goes idle. Idle hit-tests input against the
 * visible items and returns the ID of the item pressed or dragged, or the back ID. Hiding lowers
 * alpha and, when it is done, asks the owning UIMenu to activate a queued screen or the next one.
 * Setup must run before items are added, because item positions are offset by the screen's
 * Position and Scale.
 */
package com.brisabex.main.slyngine_engine.userinterface;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class UIMenuScreen extends UIElement {

	/**
	 * Capacity of aMenuItem; once all 96 slots are taken, both AddMenuItem overloads return
	 * without storing anything.
	 */
	public static final int MAX_MENUSCREEN_ITEMS = 96;
	
	/**
	 * In NONE the screen is neither updated (Update returns -1) nor drawn (Render and OnRender
	 * return early).
	 */
	public static final int MENU_STATE_NONE = -1;
	public static final int MENU_STATE_IDLE = 0;
	public static final int MENU_STATE_SHOWING = 1;
	public static final int MENU_STATE_HIDDING = 2;

	public UIMenu pMenu;
	public int MenuState = MENU_STATE_NONE;
	/**
	 * Alpha change per unit of dt while showing or hiding, so a speed of 2.0 completes a fade
	 * after dt totals 0.5.
	 */
	public float MenuShowSpeed = 1.0f;
	public int MenuScreenIdx = -1;
	/**
	 * A positive value counts down in UpdateIdle and calls Hide when it reaches zero; 0 disables
	 * the timer.
	 */
	public float MenuVisibleTimer = 0.0f;
	
	public boolean Intro = false;
	
	public int Texture = -1;
	
	/**
	 * Filled from index 0 into the first free slot; GetMenuItemCount stops at the first empty
	 * slot, so it counts only the contiguous run from index 0.
	 */
	public UIMenuItem[] aMenuItem = new UIMenuItem[MAX_MENUSCREEN_ITEMS]; 
	
	public UIMenuScreen(SlyRender pr, int rl) 
	{
		super(pr, rl);
	}

	/**
	 * Returned by UpdateIdle when the back button is pressed; only values above 0 enable it.
	 */
	public int BackItemID = -1;
	/**
	 * When true, alpha is not animated, and UpdateHidding finishes on its first call without
	 * setting the state to NONE.
	 */
	public boolean skipfade = false;
	
	/**
	 * Must run before items are added, because both AddMenuItem overloads read Position, and the
	 * parameter overload also reads Scale.
	 */
	public void Setup(UIMenu menu, float positionX, float positionY, float scaleX, float scaleY, float showspeed, float maxtransparency, int idx, int initstate, Rectangle pScreenRect) 
	{
		UIElementSetup(positionX, positionY, scaleX, scaleY, 0.0f, 0.0f, 0.0f);

		MenuShowSpeed = showspeed;
		MaxTransparency = maxtransparency;
		MenuScreenIdx = idx;
		MenuState = initstate;
		RotationXYZ[2] = 180.0f;
		
		pMenu = menu;
		pRenderRect = pScreenRect;
	}

	/**
	 * Shifts the passed item's Position in place by the screen Position, so adding the same item
	 * twice shifts it twice; posX records the shifted x.
	 */
	public void AddMenuItem(UIMenuItem mItem) 
	{
		for (int i=0 ; i < MAX_MENUSCREEN_ITEMS ; i++) {
			UIMenuItem mi = aMenuItem[i];
			if (mi != null) {
				continue;
			}
			
			mItem.Position[0] += Position[0];
			mItem.Position[1] += Position[1];
			mItem.posX = mItem.Position[0];
			
			aMenuItem[i] = mItem;
			break;
		}
	}	
	
	public void AddMenuItem(float positionX, float positionY, float scaleX, float scaleY, int type, int id, Rectangle pItemRect, String caption, Rectangle pItemRect2) 
	{
		for (int i=0 ; i < MAX_MENUSCREEN_ITEMS ; i++) {
			UIMenuItem mi = aMenuItem[i];
			if (mi != null) {
				continue;
			}
			
			aMenuItem[i] = new UIMenuItem(pRender, renderlayer);
			mi = aMenuItem[i];

			mi.ItemType = type;
			
			mi.pMenuScreen = this;
			// ReferencePos keeps the untransformed coordinates before they are converted below.
			mi.ReferencePos[0] = positionX;
			mi.ReferencePos[1] = positionY;
			
			// Convert
			positionX = positionX/Scale[0]*2.0f-1.0f; 
			// Together with the X line above, this maps 0..Scale to -1..1 relative to the screen;
			// for example, x 150 with Scale[0] 300 gives 150/300*2-1 = 0, the screen centre.
			positionY = positionY/Scale[1]*2.0f-1.0f;
			
			mi.Position[0] = Position[0] + positionX;
			mi.Position[1] = Position[1] + positionY; // Use the menu position as base to determine real position
			
 			mi.posX = mi.Position[0]; 
			
			mi.Scale[0] = scaleX;
			mi.Scale[1] = scaleY;

			mi.Scale2[0] = scaleX;
			mi.Scale2[1] = scaleY;
			
			mi.RotationXYZ[2] = 180.0f;
			
			// Hit area derived from the item scale, the screen size and the reference scale; the
			// height is additionally halved.
			mi.AreaWidth = scaleX/SlyRender.Width*SlyRender.RefScaleWidth;
			mi.AreaHeight = 0.5f*scaleY/SlyRender.Height*SlyRender.RefScaleHeight;
			
			// Items start invisible; UpdateMenuItems raises their alpha along with the screen
			// fade.
			mi.Color[3] = 0.0f;
			
			mi.ItemID = id;
			mi.pRenderRect = pItemRect;
			
			mi.text = caption;
			mi.pCustomRect = pItemRect2;
			break;
		}
	}
	
	public UIMenuItem GetMenuItemByIDX(int idx) 
	{
		// Direct array access: an empty slot gives null, and an index outside 0..95 throws
		// ArrayIndexOutOfBoundsException.
		return aMenuItem[idx];
	}

	/**
	 * Same result as GetMenuItemByIDX for 0..95, but returns null instead of throwing for any
	 * other index.
	 */
	public UIMenuItem GetMenuItem(int idx) 
	{
		for (int i=0 ; i < MAX_MENUSCREEN_ITEMS ; i++) {
			UIMenuItem mi = aMenuItem[i];
			if (mi == null) {
				continue;
			}
			
			if (i == idx) {
				return mi;
			}
		}
		
		return null;
	}

	/**
	 * Returns the slot just before the first empty slot found after index 0; with all 96 slots
	 * filled no gap is found and it returns null.
	 */
	public UIMenuItem GetLastMenuItem() 
	{
		for (int i=0 ; i < MAX_MENUSCREEN_ITEMS ; i++) {
			UIMenuItem mi = aMenuItem[i];
			if (mi == null) {
				if (i > 0) {
					return aMenuItem[i-1];
				}
			}
		}
		
		return null;
	}	
	
	/**
	 * Scans in slot order, so with duplicate IDs the lowest slot wins.
	 */
	public UIMenuItem GetMenuItemByID(int id) 
	{
		for (int i=0 ; i < MAX_MENUSCREEN_ITEMS ; i++) {
			UIMenuItem mi = aMenuItem[i];
			if (mi == null) {
				continue;
			}
			
			if (mi.ItemID == id) {
				return mi;
			}
		}
		
		return null;
	}

	public int GetMenuItemCount() 
	{
		int cnt = 0;
		for (int i=0 ; i < MAX_MENUSCREEN_ITEMS ; i++) {
			UIMenuItem mi = aMenuItem[i];
			if (mi == null) {
				break;
			}
			cnt ++;
		}
		return cnt;
	}
	
	public void SetAsIntro() 
	{
		Intro = true;
	}
	
	/**
	 * Applies only to items already stored; items added later keep their own texture.
	 */
	public void SetTexture(int tex) 
	{
		Texture = tex;
		
		for (int i=0 ; i < MAX_MENUSCREEN_ITEMS ; i++) {
			UIMenuItem mi = aMenuItem[i];
			if (mi == null) {
				continue;
			}
			mi.Texture = tex;
		}		
	}

	public void SetVisibleTimer(float timer) 
	{
		MenuVisibleTimer = timer;
	}

	public void SetBackButtonID(int id) 
	{
		BackItemID = id;
	}	
	
	/**
	 * Returns the ID of the item activated this frame, or -1; the visibility timer runs before the
	 * state check.
	 */
	public int UpdateIdle(float dt)
	{
		// Update Items
		if (MenuVisibleTimer > 0.0f) {
			MenuVisibleTimer -=dt;
			if (MenuVisibleTimer <= 0.0f) {
				MenuVisibleTimer = 0.0f;
				// Hide switches to HIDDING, so the idle item loop below is skipped this frame.
				Hide();
			}
		}
		
		if (MenuState == MENU_STATE_IDLE) {
			for (int i=0 ; i < MAX_MENUSCREEN_ITEMS ; i++) {
				UIMenuItem mi = aMenuItem[i];
				if (mi == null) {
					continue;
				}
				
				// Hidden items are skipped
				if (mi.RenderAttr.attrvalue[1]) {
					continue;
				}
				
				mi.Update(i,dt);
				
				// Slider
	            if(mi.ItemType == 2) {
	            	mi.soundtimer -= dt;
	            	if (mi.soundtimer < 0.0f) {
	            		mi.soundtimer = 0.125f;
	            	}
	            }
				
				// A release over an item returns its ID at once, ending the scan so later items
				// are not updated this frame; a toggle (type 1) flips item_value, 0 to 1 and 1 to
				// 0.
				if (SlyRender.pSlyMain.pInput.isInputUp() == true) {
	                if (mi.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0],SlyRender.pSlyMain.pInput.screenHomoY[0])) {
	                	// Toggle
	                	if (mi.ItemType == 1) {
	                		pMenu.Sound(pMenu.MENU_SOUND_SELECT);
	                		mi.item_value = 1-mi.item_value;
	                	}
	                	return mi.ItemID;
	                }
				}
				
				// This check sits inside the item loop, so it fires only when some visible item
				// reaches it; clearing the flag consumes the press once.
				if (SlyRender.pSlyMain.pInput.back_button == true && BackItemID > 0) {
					SlyRender.pSlyMain.pInput.back_button = false;
					return BackItemID;
				}
				
				// A drag over a slider (type 2) sets item_value to 0..100 and returns its ID on
				// every move frame.
				if(SlyRender.pSlyMain.pInput.isInputMove() == true) {
	                if (mi.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0],SlyRender.pSlyMain.pInput.screenHomoY[0])) {
	                	if (mi.ItemType == 2) {
	                		float pX = SlyRender.pSlyMain.pInput.screenHomoX[0];
	                		float ratio = (float)mi.item_value/100.0f;
	                		// minPos is the slider's left edge. If the span
	                		// (Scale[0]*2*RefScaleWidth/Width) is 0.8 and the touch is 0.2 right
	                		// of minPos, the value is 0.2/0.8 = 0.25, giving 25.
	                		float minPos = mi.Position[0] - mi.Scale[0]*SlyRender.RefScaleWidth/SlyRender.Width;
	                		// Slider value in percent from the touch position relative to its left edge
	                		mi.item_value = (int)(VectorMath.clamp(((pX-minPos)/((mi.Scale[0]*2.0f)*SlyRender.RefScaleWidth/SlyRender.Width)),0.0f,1.0f)*100.0f);
	                		return mi.ItemID;
	                	}
		                
	                }
				}
			
			}
		}
		
		return -1;
	}
	
	/**
	 * Updates every stored item, hidden ones included, and copies the screen alpha to items
	 * without skipfade; item alpha is capped at the item's MaxTransparency, but text alpha gets
	 * the uncapped value.
	 */
	public void UpdateMenuItems(float dt)
	{
		// Update Items
		for (int i=0 ; i < MAX_MENUSCREEN_ITEMS ; i++) {
			UIMenuItem mi = aMenuItem[i];
			if (mi == null) {
				continue;
			}
				mi.Update(i,dt);
	            if (mi.skipfade == false) {
		        	mi.Color[3] = VectorMath.clamp(Color[3], 0.0f, mi.MaxTransparency);
		        	if (mi.pText != null) {
		        		mi.pText.TextColor[3] = Color[3]; 
		        	}
	            }
		}
	}
	
	/**
	 * With speed 2 and dt 0.1, alpha rises by 0.2 per frame and the screen goes IDLE after 5
	 * frames, also clearing the menu's activatetrigger.
	 */
	public void UpdateShowing(float dt)
	{
		if (skipfade == false) {
			Color[3] += MenuShowSpeed*dt;
	        Color[3] = VectorMath.clamp(Color[3], 0.0f, 1.0f);
		}
        
    	UpdateMenuItems(dt);
    	
        if (Color[3] >= 1.0f) {
        	MenuState = MENU_STATE_IDLE;	
    		pMenu.activatetrigger = false;
        }
    }
    
	public void UpdateHidding(float dt)
	{
		if (skipfade == false) {
	    	Color[3] -= MenuShowSpeed*dt;
	    	Color[3] = VectorMath.clamp(Color[3], 0.0f, 1.0f);
		}

    	UpdateMenuItems(dt);

    	// Finish when the fade reaches zero, or immediately when fading is skipped.
    	if (Color[3] <= 0.0f || skipfade == true) {
    		if (skipfade == false) {
    			MenuState = MENU_STATE_NONE;
    		}

    		// A set trigger means hiding this screen also deactivates the whole menu.
    		if (pMenu.activatetrigger == true) {
    			pMenu.activatetrigger = false;
    			pMenu.active = false;
    		}
    		
    		// Intro screens chain: a queued screen wins, otherwise activemenuscreen is incremented
    		// before Activate, so the next index is both stored and shown; non-intro screens clear
    		// activemenuscreen to -1 when nothing is queued.
    		if (Intro == true) {
    			if (pMenu.queueactivescreen > -1) {
    				pMenu.Activate(pMenu.queueactivescreen);
    				pMenu.queueactivescreen = -1;
    			} else {
    				pMenu.Activate(++pMenu.activemenuscreen);
    			}
    		} else {
    			if (pMenu.queueactivescreen > -1) {
    				pMenu.Activate(pMenu.queueactivescreen);
    				pMenu.queueactivescreen = -1;
    			} else {
    				pMenu.activemenuscreen = -1;
    			}
    		}
    	}
    }

	/**
	 * Only IDLE can return an item ID; the other states return -1.
	 */
	public int Update(float dt) 
	{
		switch (MenuState) {
		case MENU_STATE_IDLE:
			return UpdateIdle(dt);
		case MENU_STATE_SHOWING:
			UpdateShowing(dt);
			break;
		case MENU_STATE_HIDDING:
			UpdateHidding(dt);
			break;
		}
		
		return -1;
	}

	public void Show() {
		MenuState = MENU_STATE_SHOWING;
	}
	
	public void Hide() {
		MenuState = MENU_STATE_HIDDING;
	}
	
	public void Render() 
	{
		if (MenuState == MENU_STATE_NONE) {
			return;
		}

		// The screen is queued before its items.
		SlyRender.pSlyMain.pRenderLayer.AddToLayer(this);
		
		for (int i=0 ; i < MAX_MENUSCREEN_ITEMS ; i++) {
			UIMenuItem mi = aMenuItem[i];
			if (mi == null) {
				continue;
			}
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(mi);
		}
	}
	
	@Override
	public void OnRender() 
	{
		if (MenuState == MENU_STATE_NONE) {
			return;
		}

		// Intro screens draw a projected rectangle with the raw texture value; other screens draw
		// through pRenderRect with a resource lookup, and nothing is drawn if it is null.
		if (Intro == true) {
			SlyRender.pSlyMain.pCanvas.DrawRectangleProj(Position, Scale, RotationXYZ, Color, Texture);
		} else {
			if (pRenderRect != null) {
				pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
			}
		}
	}
}
