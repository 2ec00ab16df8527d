/*
 * Shows a message box that slides from StartPos to EndPos while fading in, waits for a button
 * release, and then slides back while fading out. The setup order matters: SetupWindow sets Scale
 * and creates the two buttons, so SetupContent, SetupText and SetButtonPos must follow it.
 * ShowMsgBox lays out the buttons for the chosen type and starts showing. Update, called each
 * frame, returns the ItemID of the released button once and starts the hide. OnRender draws the
 * background, window, text and buttons at positions recomputed from the current window position.
 */
package com.brisabex.main.slyngine_engine.userinterface;

import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class UIMessageBox extends UIElement {

	/**
	 * NONE (-1) is the only state OnRender skips.
	 */
	public static final int MSGBOX_NONE = -1;
	public static final int MSGBOX_IDLE = 0;
	public static final int MSGBOX_SHOWING = 1;
	public static final int MSGBOX_HIDING = 2;
	
	/**
	 * OK uses one button; OKCANCEL and YESNO use two, laid out identically.
	 */
	public static final int MSGBOX_OK = 0;
	public static final int MSGBOX_OKCANCEL = 1;
	public static final int MSGBOX_YESNO = 2;
	
	public static final int MSGBOX_ATTRIBUTE_SHOWN = 0;
	
	/**
	 * Indexes into aButton and ButtonPosOffset.
	 */
	public static final int MSGBOX_BUTTONOK = 0;
	public static final int MSGBOX_BUTTONCANCEL = 1;
	
	public String msgboxtext = "";
	public int msgtype = MSGBOX_OK;
	public int msgID = -1;
	
	/**
	 * The background is drawn at the origin with BackScale and BackColor, independent of the
	 * window slide.
	 */
	public float[] BackPos = {0.0f, 0.0f, 0.0f, 0.0f};
	public float[] BackScale = {1.0f, 1.0f, 1.0f};
	public float[] BackColor = {0.0f, 0.0f, 0.0f, 0.0f};
	
	
	public Rectangle pBackground = null;
	
	public float showtime = 0.0f; 
	public int MsgBoxState = MSGBOX_NONE;
	
	/**
	 * Slide endpoints in -1..1 screen units, converted from pixels in SetupWindow.
	 */
	public float[] StartPos = {0.0f, 0.0f, 0.0f, 0.0f};
	public float[] EndPos = {0.0f, 0.0f, 0.0f, 0.0f};
	public float showspeed = 0.0f;
	
	public Rectangle pRenderIcon = null;
	public float[] IconOffset = {0.0f, 0.0f, 0.0f, 0.0f};
	public float[] IconPos = {0.0f, 0.0f, 0.0f, 0.0f};
	
	public float[] TextPosOffset = {0.0f, 0.0f, 0.0f, 0.0f};
	public float[] TextPos = {0.0f, 0.0f, 0.0f, 0.0f};
	public float[] TextColor = {1.0f, 1.0f, 1.0f, 1.0f};
	
	/**
	 * Per-button offset from the window Position, in window-relative units computed by
	 * SetButtonPos.
	 */
	public float[][] ButtonPosOffset = {{0.0f, 0.0f, 0.0f, 0.0f}, {0.0f, 0.0f, 0.0f, 0.0f}};
	public UIMenuItem[] aButton;
	
	/**
	 * 0 is the hidden pose at StartPos and 1 is the shown pose at EndPos; every fade and the slide
	 * are derived from it.
	 */
	public float lerpfactor = 0.0f;
	public float timer = 0.0f;
	
	public Attribute8 MsgBoxAttr = new Attribute8();
	
	public UIMessageBox(SlyRender pR, int renderlayer) {
		super(pR, renderlayer);
	}

	/**
	 * Converts pixels to -1..1; for example, startx 400 with Width 800 gives 400/800*2-1 = 0.
	 * Calling it again replaces both buttons.
	 */
	public void SetupWindow(float startx, float starty, float endx, float endy, float sizeX, float sizeY, float transparency, 
							int texture, Rectangle pRect, Rectangle pIcon) {
	
		// Convert
		startx = startx/SlyRender.Width*2.0f-1.0f;
		starty = starty/SlyRender.Height*2.0f-1.0f;
		endx = endx/SlyRender.Width*2.0f-1.0f;
		endy = endy/SlyRender.Height*2.0f-1.0f;
		
		VectorMath.vectorset(StartPos, startx, starty, 0.0f, 0.0f);
		VectorMath.vectorset(EndPos, endx, endy, 0.0f, 0.0f);
		VectorMath.vectorset3(Scale, sizeX, sizeY, 0.0f);
		MaxTransparency = transparency;
		Texture = texture;
		pRenderRect = pRect;
		pRenderIcon = pIcon;

		// The background covers 1.5 times the screen size and is drawn with projectedscale off.
		BackScale[0] = SlyRender.Width*1.5f; //Increase Scale for background
		BackScale[1] = SlyRender.Height*1.5f; //Increase Scale for background

		// Everything starts fully transparent, so nothing is visible until the show fade runs.
		Color[3] = 0.0f;
		BackColor[3] = 0.0f;
		TextColor[3] = 0.0f;

		VectorMath.copy4(StartPos, Position);
		RotationXYZ[2] = 180.0f;
		
		aButton = new UIMenuItem[2];
		aButton[0] = new UIMenuItem(pRender, renderlayer);
		aButton[1] = new UIMenuItem(pRender, renderlayer);

		aButton[0].Texture = texture;
		aButton[1].Texture = texture;
		
	}
	
	/**
	 * Needs aButton from SetupWindow; the font size is scaled by RefScaleHeight, and both buttons
	 * share the same rectangles.
	 */
	public void SetupContent(float speed, float time, float fntsize, int alignement, String text, Rectangle pRect, Rectangle pCustomRect, Rectangle pBack) {
		
		lerpfactor = 0.0f;
		showspeed = speed;
		showtime = time;
		msgboxtext = text;
		timer = showtime; 
		
		VectorMath.vectorset3(FontSize, SlyRender.RefScaleHeight*fntsize, SlyRender.RefScaleHeight*fntsize, SlyRender.RefScaleHeight*fntsize);
		TextAlignement = alignement;
		
		pBackground = pBack;
		
		aButton[0].pRenderRect = pRect;
		aButton[0].pCustomRect = pCustomRect;
		
		aButton[1].pRenderRect = pRect;
		aButton[1].pCustomRect = pCustomRect;
	}
	
	/**
	 * Maps a pixel offset from the window centre to window units; textX 50 with Scale[0] 400 gives
	 * (200-50)/400*2-1 = -0.25, so x changes sign while y keeps its sign.
	 */
	public void SetupText(float textX, float textY) {
		TextPosOffset[0] =  Scale[0]*0.5f - textX;
		TextPosOffset[1] =  Scale[1]*0.5f + textY;
		TextPosOffset[0] = TextPosOffset[0]/Scale[0]*2.0f-1.0f; 
		TextPosOffset[1] = TextPosOffset[1]/Scale[1]*2.0f-1.0f;
	}
	
	/**
	 * Same mapping as SetupText, stored per button; it needs Scale, which is set in SetupWindow.
	 */
	public void SetButtonPos(float pX, float pY, int idx) {
		ButtonPosOffset[idx][0] = Scale[0]*0.5f - pX;
		ButtonPosOffset[idx][1] = Scale[1]*0.5f + pY;
		ButtonPosOffset[idx][0] = ButtonPosOffset[idx][0]/Scale[0]*2.0f-1.0f; 
		ButtonPosOffset[idx][1] = ButtonPosOffset[idx][1]/Scale[1]*2.0f-1.0f;
	}
	
	public void ShowMsgBox(String msgText, String okText, String cancelText, int type, int ID) {
	
		msgboxtext = msgText;
		msgtype = type;
		msgID = ID;
		
		switch (msgtype) {
			case MSGBOX_OK:
				SetButtonPos(0.0f, -50.0f, MSGBOX_BUTTONOK);
				// The cancel button is pushed far outside the window; in OK mode it is also
				// neither hit-tested nor rendered.
				SetButtonPos(10000.0f, 10000.0f, MSGBOX_BUTTONCANCEL);
			break;
			case MSGBOX_OKCANCEL:
				SetButtonPos(50.0f, -50.0f, MSGBOX_BUTTONOK);
				SetButtonPos(-50.0f, -50.0f, MSGBOX_BUTTONCANCEL);
			break;
			case MSGBOX_YESNO:
				SetButtonPos(50.0f, -50.0f, MSGBOX_BUTTONOK);
				SetButtonPos(-50.0f, -50.0f, MSGBOX_BUTTONCANCEL);
			break;
		}
		
		aButton[MSGBOX_BUTTONOK].SetUIMenuItem(0.0f, 0.0f, 128.0f, 64.0f, 0.0f, MSGBOX_OK, MSGBOX_BUTTONOK , okText);
		aButton[MSGBOX_BUTTONCANCEL].SetUIMenuItem(0.0f, 0.0f, 128.0f, 64.0f, 0.0f, MSGBOX_OK, MSGBOX_BUTTONCANCEL , cancelText);
		
		// Button text is 30 units scaled by the reference height.
		float fntsize = 30.0f*SlyRender.RefScaleHeight;
		
		aButton[MSGBOX_BUTTONOK].FontSize[0] = fntsize;
		aButton[MSGBOX_BUTTONOK].FontSize[1] = fntsize;
		aButton[MSGBOX_BUTTONCANCEL].FontSize[0] = fntsize;
		aButton[MSGBOX_BUTTONCANCEL].FontSize[1] = fntsize;
		
		// The fade starts from the current lerpfactor, which is 0 after a completed hide.
		MsgBoxState = MSGBOX_SHOWING;
		
	}
	
	/**
	 * Returns the ItemID of the released button and starts hiding, or -1; an unknown msgtype
	 * leaves maxbuttons at 0, so no button can fire.
	 */
	public int UpdateIdle(float dt) 
	{
		// Update Items
		int maxbuttons = 0;
		switch (msgtype) {
			case MSGBOX_OK:
				maxbuttons = 1;
				break;
			case MSGBOX_OKCANCEL:
				maxbuttons = 2;
				break;
			case MSGBOX_YESNO:
				maxbuttons = 2;
				break;
		}
		
		// Buttons
		if (SlyRender.pSlyMain.pInput.isInputUp() == true) {
		
			// Buttons are tested in index order, so the first hit wins.
			for (int i=0 ; i < maxbuttons ; i++) {
				UIMenuItem mi = aButton[i];
				
			    if (mi.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0],SlyRender.pSlyMain.pInput.screenHomoY[0])) {
			        MsgBoxState = MSGBOX_HIDING;
			    	return mi.ItemID;
			    }
			}
			
		}
		
		return -1;
	}
	
	public void UpdateShowing(float dt)
	{
		// With showspeed 2 and dt 0.1 the box reaches EndPos after 5 frames; the clamp to 1 lands
		// it exactly there.
		lerpfactor += showspeed*dt;
		if (lerpfactor >= 1.0f) {
			lerpfactor = 1.0f;
			MsgBoxState = MSGBOX_IDLE;
		}
		VectorMath.vectorslerp3(StartPos, EndPos, Position, lerpfactor);
		Color[3] = VectorMath.lerp(0.0f, MaxTransparency, lerpfactor);
		// The background dims to only 70% of the window's MaxTransparency.
		BackColor[3] = VectorMath.lerp(0.0f, MaxTransparency*0.7f, lerpfactor);
		TextColor[3] = VectorMath.lerp(0.0f, 1.0f, lerpfactor);
		aButton[0].Color[3] = VectorMath.lerp(0.0f, 1.0f, lerpfactor);
		aButton[1].Color[3] = VectorMath.lerp(0.0f, 1.0f, lerpfactor);
    }
    
	public void UpdateHiding(float dt)
	{
    	// Reverses the show animation; at 0 the state becomes NONE and OnRender stops drawing.
    	lerpfactor -= showspeed*dt;
    	if (lerpfactor <= 0.0f) {
    		lerpfactor = 0.0f;
    		MsgBoxState = MSGBOX_NONE;
    	}
		VectorMath.vectorslerp3(StartPos, EndPos, Position, lerpfactor);
		Color[3] = VectorMath.lerp(0.0f, MaxTransparency, lerpfactor);
		BackColor[3] = VectorMath.lerp(0.0f, MaxTransparency*0.7f, lerpfactor);
		TextColor[3] = VectorMath.lerp(0.0f, 1.0f, lerpfactor);
		aButton[0].Color[3] = VectorMath.lerp(0.0f, 1.0f, lerpfactor);
		aButton[1].Color[3] = VectorMath.lerp(0.0f, 1.0f, lerpfactor);
    }

	/**
	 * Only IDLE reports a button, and since a press switches to HIDING, each press is reported
	 * once.
	 */
	public int Update(float dt) 
	{
		
		switch (MsgBoxState) {
		case MSGBOX_IDLE:
			return UpdateIdle(dt);
		case MSGBOX_SHOWING:
			UpdateShowing(dt);
			break;
		case MSGBOX_HIDING:
			UpdateHiding(dt);
			break;
		}
		
		return -1;
	}
	
	public void SaveState()
	{
	}
	public void LoadState()
	{
	}
	
	@Override
	public void OnRender() 
	{
		if (MsgBoxState > -1) {
			// Background
			if (pBackground != null) {
				// Scaled without projection for this draw only, then restored to true for later
				// draws of this rectangle.
				pBackground.projectedscale = false;
				pBackground.Draw(BackPos, BackScale, RotationXYZ, BackColor, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
				pBackground.projectedscale = true;
			}
			
			// Window
			if (pRenderRect != null) {
				pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
			}

			// Text
			if (msgboxtext.length() > 0) {
				// Recomputed every frame so the text follows the slide.
				VectorMath.plus3(Position, TextPosOffset, TextPos);
				SlyRender.pSlyMain.pCanvas.DrawText(TextPos, FontSize, RotationXYZ, TextColor, msgboxtext, TextOffset, TextAlignement, TextShadow);
			}
			
			// Buttons
			VectorMath.plus3(Position, ButtonPosOffset[0], aButton[0].Position);
			// Together with the line above, button positions follow the window each frame.
			VectorMath.plus3(Position, ButtonPosOffset[1], aButton[1].Position);
			
			// Button 1 is drawn only for the two-button types.
			switch (msgtype) {
			case MSGBOX_OK:
				aButton[0].OnRender();
				break;
			case MSGBOX_OKCANCEL:
				aButton[0].OnRender();
				aButton[1].OnRender();
				break;
			case MSGBOX_YESNO:
				aButton[0].OnRender();
				aButton[1].OnRender();
				break;
			}
			
		}
	}
}
