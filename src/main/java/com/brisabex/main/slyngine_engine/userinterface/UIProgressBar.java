/*
 * Draws a progress bar as two rectangles at the same position: a background quad using BackScale
 * and BackColor, and a front bar whose scale and texture coordinates shrink with a progress value.
 * Setup fills the base element and copies its scale into both FrontScale and BackScale.
 * SetProgressUV or SetProgressUVUp then records the full-bar UV range, which SetProgressNewUV or
 * SetProgressNewUVUp cut down on each update. LerpColors moves lerpfactor back and forth between 0
 * and 1, and every render blends Color toward LerpColor by that factor into BarColor. OnRender
 * draws immediately, while OnRenderBatch picks the vertex layout by orientation and adds both
 * quads to the shared geometry batch.
 */
package com.brisabex.main.slyngine_engine.userinterface;

import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class UIProgressBar extends UIElement 
{
	public float[] Rotate = {0,0,180,0};//Default for UI is 180 due to  projection matrix.

	/**
	 * Four x,y,z corners spanning x from 0 to -2 and y from -1 to 1, so in local coordinates one
	 * vertical edge sits at the origin rather than the quad being centred; both rectangles share
	 * this layout.
	 */
	private float[] newVertices = new float[] {0.0f, -1.0f, 0.0f, -2.0f, -1.0f, 0.0f, 0.0f, 1.0f, 0.0f, -2.0f, 1.0f, 0.0f};
	
    public float[] BackColor = new float[] {1.0f, 1.0f, 1.0f, 1.0f};//Background color
    public float[] LerpColor = new float[] {1.0f, 1.0f, 1.0f, 1.0f};//Lerp color (extra feature)
    public float[] BarColor = new float[] {1.0f, 1.0f, 1.0f, 1.0f};//This is for the lerp
    public float lerpfactor = 0.0f;//Blend amount between custom and lerp color, advanced by LerpColors.
    public boolean lerpfactorstate = false;//false = Bar color from custom to lerp, true = Lerp back to custom color. 
    
    public float[] BackScale = new float[] {1.0f, 1.0f, 1.0f}; //Scale will default to scale, can be changed independently of scale with this.
    public float[] FrontScale = new float[] {1.0f, 1.0f, 1.0f};
	
    public float UVTexWidth = 0.0f, UVTexHeight = 0.0f;
    public float UVMin = 0.0f, UVMax = 0.0f;
    public float[] ProgressUV = {0.0f, 0.0f, 0.0f, 0.0f};
    public float BarFactor = 1.0f;

    /**
     * Selects the vertex layout in OnRenderBatch; a value other than the two constants adds
     * nothing to the batch.
     */
    public int orientation = 0;
    public static final int ORIENT_LEFTRIGHT = 0, ORIENT_UP = 1;
    
    
    public Rectangle pProgressBarBackRect = new Rectangle(SlyRender.pGL, true);
    public Rectangle pProgressBarRect = new Rectangle(SlyRender.pGL, true);
    
	//Constructor
	public UIProgressBar(SlyRender  pR, int renderlayer)
	{
		super(pR, renderlayer);
		
		this.pProgressBarBackRect.SetVertices(newVertices);
		this.pProgressBarRect.SetVertices(newVertices);
	}

	
    /**
     * Transparency goes to the base element, and TransparenctBack sets only the background alpha.
     * Calling this again resets FrontScale to the full Scale, which undoes any progress applied
     * earlier.
     */
    public void Setup(float PosX, float PosY, float ScaleX, float ScaleY, float Transparency, float TransparenctBack)
    {
		this.UIElementSetup(PosX, PosY, ScaleX, ScaleY, Transparency, 0.0f, 0.0f);
		
		this.BackColor[3] = TransparenctBack;
		
		VectorMath.copy3(this.Scale, FrontScale);
		VectorMath.copy3(this.Scale, BackScale);
    }
    
    public void SetCustomColor(float R, float G, float B)
    {
		this.Color[0] = R; this.Color[1] = G; this.Color[2] = B;
    }

    public void SetLerpColor(float R, float G, float B)
    {
		this.LerpColor[0] = R; this.LerpColor[1] = G; this.LerpColor[2] = B;
    }
    
    /**
     * Ping-pongs lerpfactor: it climbs by dt*speed until it clamps at 1 and flips the state, then
     * falls back to 0 and flips again. With dt 0.016 and speed 2 it moves 0.032 per call, so one
     * sweep takes about 32 calls.
     */
    public void LerpColors(float dt, float speed)
    {
		if(this.lerpfactor < 1.0f && !this.lerpfactorstate) 
	    {
			this.lerpfactor += dt*speed;
			if(this.lerpfactor >= 1.0f) {this.lerpfactor = 1.0f; this.lerpfactorstate = true;}
	    }
	    else if(this.lerpfactor > 0.0f && this.lerpfactorstate)
	    {
			this.lerpfactor -= dt*speed;
			if(this.lerpfactor <= 0.0f) {this.lerpfactor = 0.0f; this.lerpfactorstate = false;}
	    }
    }
    
    public void LerpReset()
    {
		this.lerpfactor = 0.0f; //Reset fade.
		this.lerpfactorstate = false;
    }
    
    /**
     * Entries 0 and 2 of newUV become UVMin and UVMax for the horizontal update. The texture size
     * is kept so later updates can reapply the UVs.
     */
    public void SetProgressUV(float[] newUV, float texWidth, float texHeight) //Progress bar from left to right.
    {
    	this.pProgressBarRect.SetUV4(newUV, texWidth, texHeight);
		
    	VectorMath.copy4(newUV, this.ProgressUV);
    	this.UVMin = newUV[0]; 
    	this.UVMax = newUV[2];
    	
		this.UVTexWidth = texWidth; this.UVTexHeight = texHeight;
    }

    /**
     * lerpUV is the fill fraction. For example, with UVMax 100 and lerpUV 0.25, entry 2 of
     * ProgressUV becomes 25 while entry 0 stays at UVMin, and the front x scale becomes a quarter
     * of Scale[0].
     */
    public void SetProgressNewUV(float lerpUV)
    {
    	this.BarFactor = this.UVMax*lerpUV;
    	VectorMath.vectorset(this.ProgressUV, this.UVMin, this.ProgressUV[1], this.BarFactor, this.ProgressUV[3]);
    	this.pProgressBarRect.SetUV4(this.ProgressUV, this.UVTexWidth, this.UVTexHeight);
    	this.FrontScale[0] = this.Scale[0]*lerpUV;
    }
    
    
    /**
     * Vertical counterpart: entries 1 and 3 of newUV become UVMin and UVMax.
     */
    public void SetProgressUVUp(float[] newUV, float texWidth, float texHeight)
    {
    	this.pProgressBarRect.SetUV4(newUV, texWidth, texHeight);
		
    	VectorMath.copy4(newUV, this.ProgressUV);
    	this.UVMin = newUV[1]; 
    	this.UVMax = newUV[3];
    	
		this.UVTexWidth = texWidth; this.UVTexHeight = texHeight;
    }

    /**
     * For example, with ProgressUV {0,0,64,100} and lerpUV 0.25, BarFactor is 75, so entries 1 and
     * 3 become 75 and 25. Only the y scale follows progress, and z is kept equal to it.
     */
    public void SetProgressNewUVUp(float lerpUV)
    {
    	this.BarFactor = this.UVMax*(1.0f-lerpUV);
    	VectorMath.vectorset(this.ProgressUV, this.ProgressUV[0], this.UVMin+this.BarFactor, this.ProgressUV[2], this.UVMax-this.BarFactor);
    	this.pProgressBarRect.SetUV4(this.ProgressUV, this.UVTexWidth, this.UVTexHeight);
    	this.FrontScale[1] = this.Scale[1]*lerpUV;
    	this.FrontScale[2] = this.FrontScale[1];
    }
    

	public void SetProgressBackUV(float[] pressUV, float texWidth, float texHeight)
	{
		this.pProgressBarBackRect.SetUV4(pressUV, texWidth, texHeight);
	}
	
    @Override
    public void OnUpdate(float dt)
    {
    	
    }
    
	@Override
	public void OnRender()
	{
		if(this.pProgressBarRect != null)
		{
			// The background is drawn first so that the bar lies over it.
			this.pProgressBarBackRect.Draw(this.Position, this.BackScale, this.Rotate, this.BackColor, 
				SlyRender.pSlyMain.pResourceMng.GetTexture(UIManager.GetUITexture(0))); 
			
			 // BarColor is rebuilt from Color on every frame so blends don't compound. After the
			 // blend, alpha is taken from Color so the bar's transparency follows the element.
			 VectorMath.copy4(this.Color, BarColor);
			 VectorMath.vectorslerp3(this.BarColor, this.LerpColor, this.BarColor, this.lerpfactor);
		     this.BarColor[3] = this.Color[3];
		     
	    	 this.pProgressBarRect.Draw(this.Position, this.FrontScale, this.Rotate, this.BarColor, 
					SlyRender.pSlyMain.pResourceMng.GetTexture(UIManager.GetUITexture(0)));
		}
	}
	
	public void OnRenderBatch()
	{
		if(this.pProgressBarRect != null) 
		{
			switch(this.orientation)
			{
				case ORIENT_LEFTRIGHT:
		    	    GeometryBuffer.pGeoBatch.VerticesProgressBar(this.Position, this.BackScale, this.Rotate);
					GeometryBuffer.pGeoBatch.AddToBatch(this.pProgressBarBackRect.texture, this.BackColor); 
					
					 VectorMath.copy4(this.Color, BarColor);
					 VectorMath.vectorslerp3(this.BarColor, this.LerpColor, this.BarColor, this.lerpfactor);
				     this.BarColor[3] = this.Color[3];
				   
				     GeometryBuffer.pGeoBatch.VerticesProgressBar(this.Position, this.FrontScale, this.Rotate);
				     GeometryBuffer.pGeoBatch.AddToBatch(this.pProgressBarRect.texture, this.BarColor);
				     break;
				case ORIENT_UP:
					GeometryBuffer.pGeoBatch.VerticesProgressBarUp(this.Position, this.BackScale, this.Rotate);
					GeometryBuffer.pGeoBatch.AddToBatch(this.pProgressBarBackRect.texture, this.BackColor); 
					
					 VectorMath.copy4(this.Color, BarColor);
					 VectorMath.vectorslerp3(this.BarColor, this.LerpColor, this.BarColor, this.lerpfactor);
				     this.BarColor[3] = this.Color[3];
				   
				     GeometryBuffer.pGeoBatch.VerticesProgressBarUp(this.Position, this.FrontScale, this.Rotate);
				     GeometryBuffer.pGeoBatch.AddToBatch(this.pProgressBarRect.texture, this.BarColor);
					break;
				default: break;
			}
		}
	}
}
