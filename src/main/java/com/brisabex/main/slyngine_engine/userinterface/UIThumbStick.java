/*
 * Implements an on-screen thumb stick: a base quad at Position and a thumb quad at ThumbPosition.
 * SetupThumbStick places the element and sets the two scales. Each OnUpdate checks the first two
 * touch slots. The first pressed touch inside the zone moves the thumb toward it and writes
 * InputDir. Otherwise InputDir is zeroed and the thumb eases back to Position.
 */
package com.brisabex.main.slyngine_engine.userinterface;

import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class UIThumbStick extends UIElement 
{
	public float[] ThumbPosition = new float[]{0,0,0,0};
	public float[] Rotate = new float[]{0,0,0,0};
	public float[] ThumbScale = new float[]{0,0,0};
    public float[] touchPos = new float[]{0,0,0,0};
    public float[] controlDir = new float[]{0,0,0,0};
    public float[] normDir = new float[]{0,0,0,0};
    public float[] InputDir = new float[]{0,0,0,0};
    public float inputdeadzone = 0.0f;
	
    public static final float INPUTCLAMP = 0.2f, THUMBRADIUS = 0.1f;
	/**
	 * This is compared with a squared pixel distance, so a 100 pixel radius needs the value 10000.
	 * It starts at 0, which no distance passes, so it must be set before any touch registers.
	 */
	public float thumbzoneradius = 0.0f;
	
    public Rectangle pThumbBaseRect = new Rectangle(SlyRender.pGL, true);
    public Rectangle pThumbRect = new Rectangle(SlyRender.pGL, true);

	public UIThumbStick(SlyRender  pR, int renderlayer)
	{
		super(pR, renderlayer);
	}

	/**
	 * Turns off projectedscale on both rectangles.
	 */
	public void SetupThumbStickRender(float[] newBaseUV, float[] newUV, float texWidth, float texHeight)
	{
		this.pThumbBaseRect.SetUV4(newBaseUV, texWidth, texHeight);
    	this.pThumbRect.SetUV4(newUV, texWidth, texHeight);
    	this.pThumbBaseRect.projectedscale = false;
    	this.pThumbRect.projectedscale = false;
	}
	
    public void SetupThumbStick(float PosX, float PosY, float ScaleX, float ScaleY, float Transparency, 
    		float pAreaWidth, float pAreaHeight, 
    		float basescale, float thumbscale, float deadzone)
    {
		this.UIElementSetup(PosX, PosY, ScaleX, ScaleY, Transparency, pAreaWidth, pAreaHeight);
		
		VectorMath.copy4(this.Position, this.ThumbPosition);

		// The thumb scale is taken from Scale before the next line multiplies Scale by basescale,
		// so this order matters.
		VectorMath.copy3(this.Scale, this.ThumbScale); VectorMath.scalarMultiply3(this.ThumbScale, thumbscale);
		
		VectorMath.scalarMultiply3(this.Scale, basescale);
		this.inputdeadzone = deadzone;

    }
    
    //Compares the squared screen-space distance against thumbzoneradius.
    public boolean ButtonIntersectRadius(float homoPosX, float homoPosY)
    {
		// Maps a coordinate in the -1 to 1 range to pixels. For example, x 0 with Width 1000 gives
		// 500.
		float spX = (this.Position[0]*0.5f+0.5f)*SlyRender.Width;
	    float spY = (this.Position[1]*0.5f+0.5f)*SlyRender.Height; 
	    
	    float stX = (homoPosX*0.5f+0.5f)*SlyRender.Width;
	    float stY = (homoPosY*0.5f+0.5f)*SlyRender.Height; 
	    
	    spX -= stX; spY -= stY;
	    
	    float d = spX*spX + spY*spY;
	    
	    return d < this.thumbzoneradius;
    }


	@Override
	public void OnUpdate(float dt)
    {
		float homoX, homoY;
    	// Entries 2 and 3 of a touch slot are its coordinates, and entry 4 must be positive for
    	// the touch to count.
    	for(int a = 0; a < 2; a++)
    	{
    		homoX = SlyRender.pSlyMain.pInput.multitouch[a][2];
    		homoY = SlyRender.pSlyMain.pInput.multitouch[a][3];
    		
    		if(this.ButtonIntersectRadius(homoX, homoY))
    		{
        		if(SlyRender.pSlyMain.pInput.multitouch[a][4] > 0.0f)
        		{
        			//Get dir and dist from centre
        			VectorMath.vectorset(this.touchPos, homoX, homoY, 0, 0);
        			VectorMath.minus3(this.touchPos, this.Position, this.controlDir);
        			
        			//Clamp length
        			float magn = VectorMath.magnitude(this.controlDir);
        			// The input strength is capped at 0.2 and the thumb travel at 0.1, so the
        			// stick reaches full input after the thumb has stopped moving.
        			float inputclamped = VectorMath.clamp(magn, 0.0f, INPUTCLAMP); 
        			float lengthclamped = VectorMath.clamp(magn, 0.0f, THUMBRADIUS);
        			
        			VectorMath.normalize(this.controlDir);
        			
        			VectorMath.copy4(this.controlDir, this.normDir);
        			
        			// The thumb is displaced by length squared over 0.1. For example, a distance
        			// of 0.05 moves it 0.025, and any distance of 0.1 or more moves it 0.1.
        			VectorMath.scalarMultiply3(this.controlDir, (lengthclamped/THUMBRADIUS)*lengthclamped);
        			
        			// The y offset is multiplied by Aspect.
        			controlDir[1] *= SlyRender.Aspect;
        			
        			VectorMath.plus3(this.Position, this.controlDir, this.ThumbPosition);
        			
        			// For example, a distance of 0.1 gives w 0.5, and a distance of 0.2 or more
        			// gives 1.
        			this.normDir[3] = inputclamped/INPUTCLAMP; //Change vec4 w to clamped normal length.
        			VectorMath.copy4(this.normDir, this.InputDir); //Normalised direction with clamp percentage.
        			
        			// Returning here means a later slot never overrides the first active touch,
        			// and the reset below is skipped.
        			return;
        		}
    		}
    		
    		// This runs for each slot that misses, so when neither slot hits, the thumb eases
    		// twice per frame. A step of 10*dt with dt 0.016 closes 16 percent of the gap.
    		VectorMath.vectorset(InputDir, 0.0f, 0.0f, 0.0f, 0.0f);
			VectorMath.vectorslerp3(this.ThumbPosition, this.Position, this.ThumbPosition, 10.0f*dt);//GOTO where button is
    	}
    }

	@Override
	public void OnRender()
	{
		if(this.pThumbBaseRect != null) 
		{
			this.pThumbBaseRect.Draw(this.Position, this.Scale, this.Rotate, this.Color, 
					SlyRender.pSlyMain.pResourceMng.GetTexture(UIManager.GetUITexture(0)));
	    	
	    	this.pThumbRect.Draw(this.ThumbPosition, this.ThumbScale, this.Rotate, this.Color, 
					SlyRender.pSlyMain.pResourceMng.GetTexture(UIManager.GetUITexture(0)));
		} 
	}
	
	public void OnRenderBatch()
	{
		if(this.pThumbBaseRect != null) 
		{
			// The base is batched before the thumb so the thumb lies over it.
			GeometryBuffer.pGeoBatch.VerticesHomo(this.Position, this.Scale, this.Rotate);
			GeometryBuffer.pGeoBatch.AddToBatch(this.pThumbBaseRect.texture, this.Color);
	    	
			GeometryBuffer.pGeoBatch.VerticesHomo(this.ThumbPosition, this.ThumbScale, this.Rotate);
			GeometryBuffer.pGeoBatch.AddToBatch(this.pThumbRect.texture, this.Color);
		} 
	}
}
