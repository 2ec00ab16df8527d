/*
 * Shows a pop-up hint panel that slides and fades in, waits, then slides and fades out, with
 * optional text, a continue button, an image and custom menu items moving along with it. The setup
 * methods turn pixel values into normalized screen coordinates, and turn child positions into
 * offsets from the panel. Each frame, Update runs a state machine from showing to idle to
 * hidestart to hiding and then none. A single lerpfactor drives position and alpha for every part.
 * SetupWindow must run before SetButton because it creates pButton, and Scale must be set before
 * the offset setters because they divide by it.
 */
package com.brisabex.main.slyngine_engine.userinterface;

import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class UIHint extends UIElement
{
	
	public final static int HINT_ATTRIBUTE_SHOWN = 0;
	
	public final static int HINT_NONE = -1;
	public final static int HINT_IDLE = 0;
	public final static int HINT_SHOWING = 1;
	public final static int HINT_HIDING = 2;
	public final static int HINT_HIDESTART = 3;
	
	//info what to show
	public String hinttext = "";
	
	public UIMenuItem pButton;
	public UIMenuItem pImage;
	public UIMenuItem[] aMenuItem;
	
	public float showtime = 0;
	
	public int HintState = HINT_NONE;
	
	public float[] StartPos = { 0,0,0,0 };
	public float[] EndPos = { 0,0,0,0 };
	public float showspeed = 0;
	
	public boolean showonce = false;
	public boolean showlerp = false;
	
	public Rectangle pRenderIcon = null;
	public float[] IconOffset = { 0,0,0,0 };
	public float[] IconPos = { 0,0,0,0 };
	
	public float[] TextPosOffset = { 0,0,0,0 };
	public float[] TextPos = { 0,0,0,0 };
	public float[] TextColor = { 1,1,1,1 };
	
	public float[] ButtonPosOffset = { 0,0,0,0 };
	
	public float[] ImagePosOffset = { 0,0,0,0 };
	
	public float lerpfactor = 0;
	public float timer = 0;
	
	public float[] BackPos = { 0,0,0,0 };
	public float[] BackScale = { 1,1,1 };
	public float[] BackColor = { 0,0,0,0 };
	
	public Rectangle pBackground = null;
	
	public Attribute8 HintAttr = new Attribute8();
	
	public UIHint(SlyRender render, int renderlayer)
	{
		super(render, renderlayer);
	}
	
	public void SetupWindow(float sPosX, float sPosY, float ePosX, float ePosY, float scaleX, float scaleY, float transparency, int texture, Rectangle pRect, Rectangle pIcon)
	{
		// Converts pixels to the -1..1 range: with Width 800 and sPosX 200, 200/800*2-1 = -0.5.
		float startX = ( (sPosX) / SlyRender.Width) * 2.0f - 1.0f;
		float startY = ( (sPosY) / SlyRender.Height) * 2.0f - 1.0f;
		
		float endX = ( (ePosX) / SlyRender.Width) * 2.0f - 1.0f;
		float endY = ( (ePosY) / SlyRender.Height) * 2.0f - 1.0f;
		
		VectorMath.vectorset(StartPos, startX, startY, 0, 0);
		VectorMath.vectorset(EndPos, endX, endY, 0, 0);
		
		VectorMath.vectorset3(Scale, scaleX, scaleY, 0);
		
		// Sliding is turned on only when the end point is away from the origin. Without it,
		// UpdateShowing leaves lerpfactor and the alphas alone, and the state leaves SHOWING only
		// through close_message.
		if (VectorMath.magnitude(EndPos) > 0) showlerp = true;
		
		MaxTransparency = transparency;
		
		Texture = texture;
		
		pRenderRect = pRect;
		
		pRenderIcon = pIcon;
		
		// The background is sized to 1.5 times the screen in pixels. OnRender draws it with
		// projectedscale switched off.
		BackScale[0] = SlyRender.Width * 1.5f;
		BackScale[1] = SlyRender.Height * 1.5f;
		
		//off
		BackColor[3] = 0;
		// All alphas start at zero, so the panel stays invisible until UpdateShowing fades it in.
		Color[3] = 0;
		TextColor[3] = 0;
		
		// The panel starts at StartPos, which is also where the hide slide ends.
		VectorMath.copy4(StartPos, Position);
		
		// This 180-degree z rotation is shared by the panel, background and text draws.
		RotationXYZ[2] = 180;
		
		pButton = new UIMenuItem(pRender, renderlayer);
		pButton.Texture = texture;
		
	}
	
	public void SetupContent(float speed, float time, boolean once, float fontsize, int alignement, String text, Rectangle pBack)
	{
		lerpfactor = 0;
		
		showspeed = speed;
		showtime = time;
		showonce = once;
		
		// The idle countdown starts from showtime.
		timer = showtime;
		
		VectorMath.vectorset3(FontSize, fontsize, fontsize, fontsize);
		TextAlignement = alignement;
		
		pBackground = pBack;
		
		
	}
	
	public void SetupText(float textX, float textY)
	{
		// Measures from the panel's half-size, then normalizes by Scale: with Scale[0] 200 and
		// textX 20, (100-20)/200*2-1 = -0.2.
		TextPosOffset[0] = (Scale[0]*0.5f) - textX;
		TextPosOffset[1] = (Scale[1]*0.5f) + textY;
		
		TextPosOffset[0] = (TextPosOffset[0] / Scale[0]) * 2.0f - 1.0f;
		TextPosOffset[1] = (TextPosOffset[1] / Scale[1]) * 2.0f - 1.0f;
		
		
	}
	
	public void SetButton(float pX, float pY, Rectangle pRect, Rectangle pCustomRect)
	{
		ButtonPosOffset[0] = (Scale[0]*0.5f) - pX;
		ButtonPosOffset[1] = (Scale[1]*0.5f) + pY;
		
		ButtonPosOffset[0] = (ButtonPosOffset[0] / Scale[0]) * 2.0f - 1.0f;
		ButtonPosOffset[1] = (ButtonPosOffset[1] / Scale[1]) * 2.0f - 1.0f;
		
		pButton.pRenderRect = pRect;
		
		pButton.pCustomRect = pCustomRect;
		
		// The button is a fixed 196x64 item whose label comes from localization.
		pButton.SetUIMenuItem(0, 0, 196, 64, 0, 0, 0, Localization.FindInLocalization("MENU_CONTINUE"));
		
		// The font size of 26 is scaled by the reference height factor so it keeps its size across
		// resolutions.
		float fntsize = 26 * SlyRender.RefScaleHeight;
		
		pButton.FontSize[0] = fntsize;
		pButton.FontSize[1] = fntsize;
		
		
	}
	
	public void SetImage(float pX, float pY, float sX, float sY, Rectangle pRect, int texture)
	{
		pImage = new UIMenuItem(pRender, renderlayer);
		pImage.Texture = texture;
		
		ImagePosOffset[0] = (Scale[0]*0.5f) - pX;
		ImagePosOffset[1] = (Scale[1]*0.5f) + pY;
		
		ImagePosOffset[0] = (ImagePosOffset[0] / Scale[0]) * 2.0f - 1.0f;
		ImagePosOffset[1] = (ImagePosOffset[1] / Scale[1]) * 2.0f - 1.0f;
		
		pImage.pRenderRect = pRect;
		
		pImage.textureidx = texture;
		
		pImage.SetUIMenuItem(0, 0, sX, sY, 0, 4, 1999, "");
	}
	
	public void SetCustomItemCount(int count)
	{
		// Every slot must be filled through AddCustomMenuItem before Update or OnRender, because
		// both loops dereference every entry.
		aMenuItem = new UIMenuItem[count];
	}
	
	public UIMenuItem AddCustomMenuItem(int idx)
	{
		aMenuItem[idx] = new UIMenuItem(pRender, renderlayer);
		return aMenuItem[idx];
	}
	
	public void Reset()
	{
		// Clearing the shown flag lets a showonce hint appear again.
		HintAttr.attrvalue[HINT_ATTRIBUTE_SHOWN] = false;
	}
	
	public void ShowHint()
	{
		// With showonce set, only the first call after Reset starts the hint. Later calls leave
		// the state unchanged.
		if (showonce)
		{
			if (!HintAttr.attrvalue[HINT_ATTRIBUTE_SHOWN])
			{
				HintAttr.attrvalue[HINT_ATTRIBUTE_SHOWN] = true;
				
				HintState = HINT_SHOWING;
				
			}
		}
		else {
			HintState = HINT_SHOWING;
		}
	}
	
	public void UpdateIdle(float dt)
	{
		// When the timer runs out, it is reloaded for the next showing and hiding starts.
		if (timer>0) timer-=dt;
		else {
			timer = showtime;
			HintState = HINT_HIDESTART;
		}
		
		//check for input
		//use item & close
		if(SlyRender.pSlyMain.pInput.isInputUp() && pButton.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0], SlyRender.pSlyMain.pInput.screenHomoY[0]) )
		{
			timer = showtime;
			HintState = HINT_HIDESTART;
		
		}
		
		if(SlyRender.pSlyMain.pInput.close_message)
		{
			// The close request is cleared here, so one request is handled only once.
			SlyRender.pSlyMain.pInput.close_message = false;
			HintState = HINT_HIDESTART;
		}
	}
	public void UpdateShowing(float dt)
	{
		if (showlerp)
		{
			// lerpfactor rises by showspeed per second: at showspeed 2 and dt 0.1 it gains 0.2 per
			// frame and reaches 1 after five frames.
			lerpfactor+=showspeed*dt;
			if (lerpfactor>=1.0f)
			{
				lerpfactor = 1.0f;
				HintState = HINT_IDLE;
			}
			
			VectorMath.vectorslerp3(StartPos, EndPos, Position, lerpfactor);
			
			// The panel fades up to MaxTransparency and the background to 70% of it. Text, button,
			// image and items fade up to full opacity.
			Color[3] = VectorMath.lerp(0, MaxTransparency, lerpfactor);
			
			BackColor[3] = VectorMath.lerp(0, MaxTransparency*0.7f, lerpfactor);
			
			TextColor[3] = VectorMath.lerp(0, 1.0f, lerpfactor);
			
			pButton.Color[3] = VectorMath.lerp(0, 1.0f, lerpfactor);
			if (pImage != null) pImage.Color[3] = VectorMath.lerp(0, 1.0f, lerpfactor);
			
			if (aMenuItem != null)
			for (int i=0;i<aMenuItem.length;i++)
			{
				UIMenuItem mi = aMenuItem[i];
				mi.Color[3] = VectorMath.lerp(0, 1.0f, lerpfactor);
			}
			
		}
		if(SlyRender.pSlyMain.pInput.close_message)
		{
			SlyRender.pSlyMain.pInput.close_message = false;
			HintState = HINT_HIDESTART;
		}
	}
	public void UpdateHiding(float dt)
	{
		if (showlerp)
		{
			// Runs the showing animation in reverse, back toward StartPos and zero alpha.
			lerpfactor-=showspeed*dt;
			if (lerpfactor<=0)
			{
				lerpfactor = 0;
				// HINT_NONE stops drawing in OnRender and stops updates, since Update has no case
				// for it.
				HintState = HINT_NONE;
			}
			
			VectorMath.vectorslerp3(StartPos, EndPos, Position, lerpfactor);
			
			Color[3] = VectorMath.lerp(0, MaxTransparency, lerpfactor);
			
			BackColor[3] = VectorMath.lerp(0, MaxTransparency*0.7f, lerpfactor);
		
			
			TextColor[3] = VectorMath.lerp(0, 1.0f, lerpfactor);
			
			pButton.Color[3] = VectorMath.lerp(0, 1.0f, lerpfactor);
			if (pImage != null) pImage.Color[3] = VectorMath.lerp(0, 1.0f, lerpfactor);
			
			if (aMenuItem != null)
			for (int i=0;i<aMenuItem.length;i++)
			{
				UIMenuItem mi = aMenuItem[i];
				mi.Color[3] = VectorMath.lerp(0, 1.0f, lerpfactor);
			}
			
		}
		
		
	}
	public void Update(float dt)
	{
		switch(HintState)
		{
			case HINT_IDLE:
				UpdateIdle(dt);
			break;
			case HINT_SHOWING:
				UpdateShowing(dt);
			break;
			case HINT_HIDING:
				UpdateHiding(dt);
			break;
			case HINT_HIDESTART:
				// HIDESTART lasts exactly one frame before hiding begins.
				HintState = HINT_HIDING;
			break;
		}
		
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
		if (HintState > HINT_NONE)
		{
			
			if (pBackground != null)
			{
				// projectedscale is switched off only for this draw, so the pixel-sized BackScale
				// is used as is, and it is set back to true afterwards.
				pBackground.projectedscale = false;
				pBackground.Draw(BackPos, BackScale, RotationXYZ, BackColor, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
				pBackground.projectedscale = true;
			}
			
			if (pRenderRect != null)
			pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
			
			if (hinttext.length() > 0)
			{
				// Text is placed at the panel position plus its normalized offset.
				VectorMath.plus3(Position, TextPosOffset, TextPos);
				
				SlyRender.pSlyMain.pCanvas.DrawText(TextPos, FontSize, RotationXYZ, TextColor, hinttext, TextOffset, TextAlignement, TextShadow);
			}
			
			// Child positions are recomputed every frame, so they follow the sliding panel.
			VectorMath.plus4(Position, ButtonPosOffset, pButton.Position);
			pButton.OnRender();
			
			if (pImage != null)
			{
				VectorMath.plus4(Position, ImagePosOffset, pImage.Position);
				
				pImage.OnRender();
			}
			
			if (aMenuItem != null)
				for (int i=0;i<aMenuItem.length;i++)
				{
				UIMenuItem mi = aMenuItem[i];
				// Custom items keep their offset from the panel in Position[2] and Position[3].
				// Only x and y are rewritten here.
				mi.Position[0] = Position[0]+mi.Position[2];
				mi.Position[1] = Position[1]+mi.Position[3];
				
				mi.OnRender();
				}
			
		}
	}
	
}
