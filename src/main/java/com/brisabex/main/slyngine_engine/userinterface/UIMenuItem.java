/*
 * Draws one menu item whose look depends on ItemType, in -1..1 screen coordinates set up by
 * SetUIMenuItem. OnRender chooses between the normal rectangle pRenderRect and the alternate
 * pCustomRect: by pointer hover for buttons, by item_value for checkboxes, and as a knob placed by
 * item_value for sliders, then draws any caption and the attached UIText. Update pulses Scale
 * around the base copy in Scale2, and the two batch methods add image items to the shared geometry
 * batch instead of drawing them directly.
 */
package com.brisabex.main.slyngine_engine.userinterface;

import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class UIMenuItem extends UIElement 
{
	// dynamic parameters
	public int ItemType = -1;
	public int ItemID = -1;
	
	/**
	 * Checkbox state (1 means checked) and slider fill in percent; OnRender reads it only for
	 * those two types.
	 */
	public int item_value = 0;
	
	public static final int MENUITEM_BUTTON = 0;
	public static final int MENUITEM_CHECKBOX = 1;
	public static final int MENUITEM_SLIDER = 2;
	public static final int MENUITEM_TEXT = 3;
	public static final int MENUITEM_IMAGE = 4;
	public static final int MENUITEM_UPGRADE = 5;
	
	/**
	 * Alternate rectangle: hover look for buttons, checked look for checkboxes, knob for sliders
	 * and overlay for upgrades.
	 */
	public Rectangle pCustomRect = null;
	/**
	 * Slider knob position; OnRender overwrites elements 0 and 1 each frame, so only 2 and 3 keep
	 * the SetCustomRectPos values.
	 */
	public float[] CustomRectPos = new float[]{0,0,0,0};
	public float[] CustomRectScale = new float[]{0,0,0};
	public float[] ReferencePos = new float[]{0,0,0,0};
	
	public UIMenuScreen pMenuScreen = null;
	
	public static final float SOUNDTIMER = 0.125f;
	public float soundtimer = 0;
	
	public int textureidx = -1;
	public float time = 0;
	
	/**
	 * Scratch copy so the upgrade overlay can lower alpha without altering Color.
	 */
	public float[] Color2 = new float[]{0,0,0,0};

	public boolean skipfade = false;
	/**
	 * Base scale that Update's pulse adds onto, so the growth never accumulates.
	 */
	public float[] Scale2 = new float[2];
	
	public boolean animate = true;
	
	public UIText pText = null;
	public float posX = 0;

	public UIMenuItem(SlyRender in_pR, int in_layer) 
	{
		super(in_pR, in_layer);
	}
	
	public void SetUIMenuItem(float PosX, float PosY, float ScaleX, float ScaleY, float tr, int type, int id, String caption)
	{
		float Posx = (PosX / SlyRender.Width) * 2 - 1;
		float Posy = (PosY / SlyRender.Height) * 2 -1;
		
		// Adds to the existing Position instead of replacing it, so each call shifts the item
		// again; e.g. PosX 200 with Width 800 adds (200/800)*2-1 = -0.5.
		Position[0] += Posx;
		Position[1] += Posy;
		posX = Position[0];
		Scale[0] = ScaleX;
		Scale[1] = ScaleY;
		
		Scale2[0] = ScaleX;
		Scale2[1] = ScaleY;
		
		this.RotationXYZ[2] = 180;
		
		AreaWidth = 0.0f;
		AreaHeight = 0.0f;
		// Only buttons (type 0) get a hit area; every other type keeps a zero area.
		if (type == 0)
		{
			AreaWidth = ((ScaleX / SlyRender.Width) * SlyRender.RefScaleWidth);
			AreaHeight = 0.5f*((ScaleY / SlyRender.Height) * SlyRender.RefScaleHeight);
		}
		
		this.Color[3] = 0;
		// A tr of zero or less leaves alpha at 0, so the item starts invisible.
		if (tr > 0)
			this.Color[3] = tr;
		
		this.ItemType = type;
		this.ItemID = id;
		
		if (caption!="") this.text = caption;
	}
	
	public void SetPositionOffset(float PosX, float PosY, float ScaleX, float ScaleY)
	{
		// Example: ScaleX 100 and PosX 10 give 50-10 = 40, then (40/100)*2-1 = -0.2; ScaleY 100
		// and PosY 10 give 60, then 0.2.
		Position[2] = ((ScaleX * 0.5f) - PosX);
		Position[3] = ((ScaleY * 0.5f) + PosY);
		Position[2] = (Position[2] / ScaleX) * 2 - 1;
		Position[3] = (Position[3] / ScaleY) * 2 - 1;
	}
	
	public void SetSkipFade(boolean s)
	{
		this.skipfade = s;
	}
	
	public void SetCustomRect(Rectangle pRect)
	{
		// highlighted rectangle
		this.pCustomRect = pRect;
	}
	
	public void SetRenderRect(Rectangle pRect)
	{
		this.pRenderRect = pRect;
	}
	
	public void CreateRenderRect(float[] UVs, float texWidth, float texHeight)
	{
		this.pRenderRect = new Rectangle(SlyRender.pGL, true);
		this.pRenderRect.SetUV4(UVs, texWidth, texHeight);
	}
	
	public void SetCustomRectPos(float[] pos)
	{
		VectorMath.copy4(pos, CustomRectPos);
	}
	
	public void SetCustomRectScale(float scaleX, float scaleY)
	{
		CustomRectScale[0] = scaleX;
		CustomRectScale[1] = scaleY;
	}
	
	public void SetCustomTexture(int tex)
	{
		this.textureidx = tex;
	}
	
	public void SetCustomUIText(int layer, float posX, float posY, float scaleX, 
    		float scaleY, float[] inColor, int alignment, int texture, Rectangle[] pRect, float textoffset)
	{
		pText = new UIText(SlyRender.pSlyMain.pRender, layer);
		pText.SetupText(posX, posY, scaleX, scaleY, inColor, alignment);
		pText.SetupRenderText(texture, pRect, textoffset);
	}
	
	public int GetItemValue()
	{
		return item_value;
	}
	
	public void SetItemValue(int v)
	{
		item_value = v;
	}
	
	public void Update(int idx, float dt)
	{
		if (animate)
		{
			// Maps the sine to 0..1 with a phase shift from idx, then adds at most 0.4*15 = 6 to
			// each base scale; values above 0.4 saturate, so the item holds its largest size for
			// part of each cycle, e.g. sinval 0.2 adds 3.
			float sinval = VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(0)*2 + 10 + idx) * 0.5f + 0.5f;
			this.Scale[0] = Scale2[0] + VectorMath.clamp(sinval, 0, 0.4f)*15;
			this.Scale[1] = Scale2[1] + VectorMath.clamp(sinval, 0, 0.4f)*15;
		}
	}
	
	@Override
	public void OnRender()
	{
		// With attribute 1 set, nothing of the item is drawn, including its caption and pText.
		if (!RenderAttr.attrvalue[1])
		{
		switch (ItemType)
		{
			case MENUITEM_BUTTON:
				
				// The highlight shows only while input is down or moving and the first pointer
				// lies inside the item; otherwise the normal rectangle is drawn.
				if (SlyRender.pSlyMain.pInput.isInputDown() || SlyRender.pSlyMain.pInput.isInputMove())
				{
					if (this.ButtonIntersect(SlyRender.pSlyMain.pInput.screenHomoX[0],
							SlyRender.pSlyMain.pInput.screenHomoY[0]))
					{
						if (pCustomRect!=null)
						pCustomRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
					} else 
					{
						if (pRenderRect!=null)
							pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
					}
				} else
				{
					if (pRenderRect!=null)
					pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
				}
			break;
			
			case MENUITEM_IMAGE:
				if (this.textureidx > -1)
				{
					// Without a render rectangle, the canvas draws the texture index directly.
					if (pRenderRect!=null)
					pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(textureidx));
					else
					SlyRender.pSlyMain.pCanvas.DrawRectangleProj(Position, Scale, RotationXYZ, Color, textureidx);	
				} else
				{
					if (pRenderRect!=null)
					pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
				}
			break;
			
			case MENUITEM_UPGRADE:
				if (this.textureidx > -1)
				{
					if (pRenderRect!=null)
					pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(textureidx));
					if (pCustomRect!=null)
					{
						// highlight
						VectorMath.copy4(Color, Color2);
						// Overlay is drawn at 65% of the item's alpha over the base image, with
						// the same texture.
						Color2[3]*=0.65f;
						pCustomRect.Draw(Position, Scale, RotationXYZ, Color2, SlyRender.pSlyMain.pResourceMng.GetTexture(textureidx));
					}
				} else
				{
					if (pRenderRect!=null)
					pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
				}
			break;
			
			case MENUITEM_CHECKBOX:
				// Any value other than 1 draws the unchecked rectangle.
				if (item_value==1)
				{
					if (pCustomRect!=null)
					pCustomRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
				} 
				else
				{
					if (pRenderRect!=null)
					pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
				}
			break;
			
			case MENUITEM_SLIDER:
				if (pRenderRect!=null)
				pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
				if (pCustomRect!=null)
				{
					// Knob x runs from the track's left edge minPos across its full width; e.g.
					// Position[0] 0 and half-width 0.25 give minPos -0.25, and item_value 50 gives
					// 0.5*0.5-0.25 = 0. Values outside 0..100 place it past the ends.
					float outstep = ((float)(item_value / 100.0f));
					float minPos = Position[0]-((Scale[0] * SlyRender.RefScaleWidth) / SlyRender.Width);
					CustomRectPos[0] = (Scale[0] * 2 * SlyRender.RefScaleWidth / SlyRender.Width) * outstep + minPos;
					CustomRectPos[1] = Position[1];
					pCustomRect.Draw(CustomRectPos, CustomRectScale, RotationXYZ, Color, 
							SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
				}
			break;
			
			default:
				if (this.textureidx > -1)
				{
					if (pRenderRect!=null)
						pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(textureidx));
				} else
				{
					if (pRenderRect!=null)
					pRenderRect.Draw(Position, Scale, RotationXYZ, Color, SlyRender.pSlyMain.pResourceMng.GetTexture(Texture));
				}
			break;
		}
		
		if (text.length() > 0)
		{
			if (RotationXYZ[0]<0)
				TextRotate[0] = 0;
			
			// Text is turned 225 degrees beyond the item's z rotation.
			TextRotate[2] = RotationXYZ[2]+45+180;
			if (TextBackground)
			{
				// Writes the shared canvas BackColor, which stays set after this call: dark grey
				// with alpha capped at 0.8.
				SlyRender.pSlyMain.pCanvas.BackColor[0] = 0.2f;
				SlyRender.pSlyMain.pCanvas.BackColor[1] = 0.2f;
				SlyRender.pSlyMain.pCanvas.BackColor[2] = 0.2f;
				SlyRender.pSlyMain.pCanvas.BackColor[3] = VectorMath.min(Color[3], 0.8f);
				SlyRender.pSlyMain.pCanvas.DrawTextBack(Position, FontSize, TextRotate, Color, text, TextOffset, TextAlignement, TextShadow);
			}
			else
			{
			SlyRender.pSlyMain.pCanvas.DrawText(Position, FontSize, TextRotate, Color, text, TextOffset, TextAlignement, TextShadow);
			}
		}
		
		// The attached UIText is drawn last, after the item and its caption.
		if (this.pText!=null)
			pText.OnRender();
		}
	}
	
	/**
	 * Only image items with a render rectangle add a quad to the shared batch, using the
	 * rectangle's own texture rather than textureidx; other types add nothing.
	 */
	public void OnRenderBatch()
	{
		if (!RenderAttr.attrvalue[1])
		{
		switch (ItemType)
		{
			case MENUITEM_IMAGE:
				if (pRenderRect!=null)
				{
					GeometryBuffer.pGeoBatch.VerticesHomo(Position, Scale, RotationXYZ);
					GeometryBuffer.pGeoBatch.AddToBatch(pRenderRect.texture, Color);	
				}
			break;

			default:
			break;
		}
		}
	}
	
	/**
	 * Same as OnRenderBatch but builds vertices with TextVerticesHomo instead of VerticesHomo.
	 */
	public void OnRenderBatchScale()
	{
		if (!RenderAttr.attrvalue[1])
		{
		switch (ItemType)
		{
			case MENUITEM_IMAGE:
				if (pRenderRect!=null)
				{		
					GeometryBuffer.pGeoBatch.TextVerticesHomo(Position, Scale, RotationXYZ);
					GeometryBuffer.pGeoBatch.AddToBatch(pRenderRect.texture, Color);	
				}
			break;

			default:
			break;
		}
		}
	}
}
