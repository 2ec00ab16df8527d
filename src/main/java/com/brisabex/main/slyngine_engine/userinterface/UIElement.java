/*
 * Base for UI widgets: holds position, scale, alpha, hit area, background rectangle and text
 * style, and offers two hit tests for input positions. Font sizes are scaled by RefScaleHeight
 * both at construction and in SetTextParameters.
 */
package com.brisabex.main.slyngine_engine.userinterface;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class UIElement extends RenderObject
{
	public float 		AreaWidth			= 0.0f;
	public float 		AreaHeight			= 0.0f;
	public float 		MaxTransparency		= 1.0f;
	
	
	public Rectangle pRenderRect			= null;
	public int Texture						= -1;
	
	public String text						= "";
	public int TextAlignement				= 0;
	public float TextOffset					=8.0f;
	public boolean TextShadow				=true;
	public boolean TextBackground			=false;
	
	public float[] FontSize					= {22.0f,22.0f,20.0f};
	public float[] TextRotate				= {0.0f,0.0f,0.0f};
	
	
	public UIElement(SlyRender pR, int renderlayer)
	{
		super(pR, renderlayer);
		
		// Scales the defaults once per instance; SetTextParameters later overwrites them with a
		// fresh product, so the factor is not applied twice.
		FontSize[0]*=SlyRender.RefScaleHeight;
		FontSize[1]*=SlyRender.RefScaleHeight;
		FontSize[2]*=SlyRender.RefScaleHeight;
	}
	
	//Sets the bounding box from the center.
	public void SetButtonArea(float pWidth, float pHeight)
	{
		AreaWidth=pWidth;
		AreaHeight=pHeight;
	}
	
	//Sets the bounding box from the center.
	public void SetButtonAreaHomo(float pWidth, float pHeight)
	{
		// Converts pixels to a fraction of the screen times RefScaleWidth: 96 pixels on a 960 wide
		// screen with factor 1 gives 0.1.
		AreaWidth=(pWidth/SlyRender.Width)*SlyRender.RefScaleWidth;
		AreaHeight=(pHeight/SlyRender.Height)*SlyRender.RefScaleHeight;
	}
	
	public void SetTextParameters(float fontsize, float textoffset, int textalignment)
	{
		VectorMath.vectorset3(FontSize, (SlyRender.RefScaleHeight*fontsize), (SlyRender.RefScaleHeight*fontsize), (SlyRender.RefScaleHeight*fontsize));
		TextOffset=textoffset;
		TextAlignement=textalignment;
	}
	
	public void SetTextParameters(float fontsize, float textoffset, int textalignment, boolean shadow, boolean background)
	{
		VectorMath.vectorset3(FontSize, (SlyRender.RefScaleHeight*fontsize), (SlyRender.RefScaleHeight*fontsize) , (SlyRender.RefScaleHeight*fontsize));
		TextOffset=textoffset;
		TextAlignement=textalignment;
		TextShadow=shadow;
		TextBackground=background;
	}
	
	public void UIElementSetup(float PosX, float PosY, float ScaleX, float ScaleY, float Transparency, float pAreaWidth, float pAreaHeight)
	{
		// Only x and y of Position and Scale are set; the other components keep their values.
		Position[0]=PosX;
		Position[1]=PosY;
		
		Scale[0]=ScaleX;
		Scale[1]=ScaleY;
		
		Color[3]=Transparency;
		
		AreaWidth=pAreaWidth;
		AreaHeight=pAreaHeight;
	}
	
	public boolean ButtonIntersect(float homoPosX, float homoPosY)
	{
		// AreaWidth and AreaHeight are half extents around Position, and the vertical one is
		// multiplied by Aspect. Edges are excluded: with Position (0,0) and AreaWidth 0.2, x must
		// lie strictly between -0.2 and 0.2.
		return  homoPosX > (Position[0]-AreaWidth) &&
				homoPosX < (Position[0]+AreaWidth) &&
				homoPosY < (Position[1]+AreaHeight*SlyRender.Aspect) &&
				homoPosY > (Position[1]-AreaHeight*SlyRender.Aspect);
	}
	
	public boolean ButtonIntersectRadius(float homoPosX, float homoPosY, float radius)
	{
		// Maps -1..1 to pixels, so -1 gives 0 and 1 gives Width.
		float spX=(Position[0]	*0.5f+0.5f)*SlyRender.Width;
		float spY=(Position[1]	*0.5f+0.5f)*SlyRender.Height;
		float stX=(homoPosX 	*0.5f+0.5f)*SlyRender.Width;
		float stY=(homoPosY		*0.5f+0.5f)*SlyRender.Height;
	
		float diffX=spX-stX;
		float diffY=spY-stY;
		
		//squared distance in pixels
		float distSq=(diffX*diffX)+(diffY*diffY);
		
		// Compares the squared pixel distance with radius as given, so a 10 pixel radius needs
		// 100.
		return distSq < radius;
	}

}
