/*
 * Each OnUpdate tests the input position against the button's hit area and writes the result to
 * the shared ButtonPress flag at buttonidx. OnRender reads that flag to draw the pressed or idle
 * rectangle. Buttons with the same idx share one flag, and OnUpdate must run before OnRender for
 * the drawn state to match the frame.
 */
package com.brisabex.main.slyngine_engine.userinterface;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class UIButton extends UIElement
{	
	public float[]		Rotate			= {0.0f,0.0f,180.0f,0.0f};
	

	public int			buttonidx		= 0;
	
	public Rectangle pButtonRectIdle	= new Rectangle(SlyRender.pGL, true);
	public Rectangle pButtonRectPress	= new Rectangle(SlyRender.pGL, true);
	
	public UIButton(SlyRender pR, int renderlayer)
	{
		super(pR,renderlayer);
	}
	
	public void SetupButton(float PosX, float PosY, float ScaleX, float ScaleY, float Transparency, float pAreaWidth, float pAreaHeight,int idx)
	{
		UIElementSetup(PosX, PosY, ScaleX, ScaleY, Transparency, pAreaWidth, pAreaHeight);		
		buttonidx=idx;
	}
	
	public void SetupButtonRender(float[] pressUV, float[] idleUV, float texWidth, float texHeight)
	{
		pButtonRectIdle.SetUV4(idleUV, texWidth, texHeight);
		pButtonRectPress.SetUV4(pressUV, texWidth, texHeight);
	}
	
	@Override
	public void OnUpdate(float dt)
	{
		// Reads entry 1 of the input's screen position arrays.
		float _homoX=SlyRender.pSlyMain.pInput.screenHomoX[1];
		float _homoY=SlyRender.pSlyMain.pInput.screenHomoY[1];
		
		if(ButtonIntersect(_homoX,_homoY)&&SlyRender.pSlyMain.pInput.canpressbutton)
		{
			if(!SlyRender.pSlyMain.pInput.ButtonPress.attrvalue[buttonidx])
				SlyRender.pSlyMain.pInput.ButtonPress.attrvalue[buttonidx]=true;
		}else
		{
			// The flag is cleared whenever the position is outside the area or canpressbutton is
			// false.
			SlyRender.pSlyMain.pInput.ButtonPress.attrvalue[buttonidx]=false;
		}
	}
	
	@Override
	public void OnRender()
	{
		if(pButtonRectIdle!=null)
		{
			if(SlyRender.pSlyMain.pInput.ButtonPress.attrvalue[buttonidx])
			{
				// Both states use UI texture 0 and differ only by the UVs set in
				// SetupButtonRender.
				pButtonRectPress.Draw(Position, Scale, Rotate, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(UIManager.GetUITexture(0)));
			}else
			{
				pButtonRectIdle.Draw(Position, Scale, Rotate, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(UIManager.GetUITexture(0)));
			}
		}
	}


}
