/*
 * Shows either an integer or a string. With the default system font, OnRender hands the canvas the
 * number as decimal text when it is not negative, and otherwise the inherited text.
 * SetupRenderText switches to drawing the number from a texture and glyph rectangles.
 * OnRenderBatch always takes that glyph path.
 */
package com.brisabex.main.slyngine_engine.userinterface;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class UIText extends UIElement 
{
	public static final int ALIGN_CENTER = 0, ALIGN_LEFT = 1, ALIGN_RIGHT = 2;

	/**
	 * The value -1 means no number is set, so OnRender falls back to the text field.
	 */
	public int number = -1;
	public boolean systemfont = true;
	public float[] TextColor = new float[]{0,0,0,1};
	public Rectangle[] TextRectangle;
	public int TextAlignment = ALIGN_LEFT;
	public int TextTexture = 0;


	public UIText(SlyRender  pR, int renderlayer)
	{
		super(pR, renderlayer);
		this.objectid = 3333;
	}
	

    public void SetupText(float PosX, float PosY, float ScaleX, float ScaleY, float Color[], int Alignment)
    {
		// The alpha of the given color becomes the element's transparency.
		this.UIElementSetup(PosX, PosY, ScaleX, ScaleY, Color[3], 0.0f, 0.0f);
		
		VectorMath.copy4(Color, this.TextColor);
		this.TextAlignment = Alignment;
    }
    
    
    /**
     * Turning off systemfont routes OnRender through DrawNumber with this texture, these
     * rectangles and this offset.
     */
    public void SetupRenderText(int texture, Rectangle[] pRect, float textoffset)
    {
    	this.TextTexture = texture;
    	this.TextRectangle = pRect;
    	this.TextOffset = textoffset;
    	this.systemfont = false;
    	this.RotationXYZ[2] = 180.0f;
    }
    
    public void SetText(int n)
    {
    	this.number = n;
    }
    
    @Override
    public void OnUpdate(float dt)
    {
    	
    }
    
	@Override
	public void OnRender()
	{
		if(this.systemfont)
		{
			if(this.number > -1)
				SlyRender.pSlyMain.pCanvas.DrawText(this.Position, this.Scale, this.RotationXYZ, this.TextColor, 
					"" + this.number, 0.0f, this.TextAlignment, this.TextShadow);
			else
				SlyRender.pSlyMain.pCanvas.DrawText(this.Position, this.Scale, this.RotationXYZ, this.TextColor, 
					this.text, 0.0f, this.TextAlignment, this.TextShadow);
		}
		else
		{
			SlyRender.pSlyMain.pCanvas.DrawNumber(this.number, this.Position, this.Scale, this.RotationXYZ, this.TextColor, this.TextAlignment, 
					this.TextTexture, this.TextRectangle, this.TextOffset);
		}
	}
	
	/**
	 * This ignores systemfont, so it relies on the values from SetupRenderText having been set
	 * first.
	 */
	public void OnRenderBatch()
	{
		SlyRender.pSlyMain.pCanvas._DrawNumberBatchProj(this.number, this.Position, this.Scale, this.RotationXYZ, this.TextColor, this.TextAlignment, 
				this.TextTexture, this.TextRectangle, this.TextOffset);
	}
}
