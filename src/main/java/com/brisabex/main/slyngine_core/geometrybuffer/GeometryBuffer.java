/*
 * Builds the shared quad set used for 2D drawing: one plain and one projected rectangle, ten digit
 * rectangles whose UVs come from a fixed pixel table, and 256 font rectangles whose UVs come from
 * a per-glyph width file laid out on a 512 by 512 atlas. Initialize must run before any of these
 * are used. Its static fields carry GL state that Rectangle.Draw reads and updates so it can skip
 * repeated GL calls.
 */
package com.brisabex.main.slyngine_core.geometrybuffer;

import com.brisabex.main.R;
import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_engine.render.SlyRender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.khronos.opengles.GL10;

public class GeometryBuffer
{
	public static int GEOMETRY_SRC_ALPHA = 0;
	public static int GEOMETRY_ALPHA_ONE = 1;
	/**
	 * 0 tells the next default-vertex Rectangle.Draw to set the vertex pointer; that draw sets it
	 * to 1, and it stays 1 until a rectangle with its own vertices resets it.
	 */
	public static int GEOMETRY_VERTEXSET = 0;
	/**
	 * Texture name last bound by Rectangle.Draw; -1 means none is recorded.
	 */
	public static int ActiveTextureIDX   = -1;	
	public static int ActiveBlendMode = -1;
	public static boolean ActiveColorArray = false;	
	public static Attribute8 GeometryAttr;
	public static GeometryBatch pGeoBatch;
	public Rectangle[]   pRectNumbers, pRectFont;
	public Rectangle     pRectangle, pRectangleProj, pBackFont;
	public GL10			pGL;
	private float aNumberUVs[][] = new float[][]
	{
		{175f, 0f, 195f, 0f, 175f, 31f, 195f, 31f},
		{  0f, 0f,  15f, 0f,   0f, 31f,  15f, 31f},
		{ 15f, 0f,  35f, 0f,  15f, 31f,  35f, 31f},
		{ 35f, 0f,  55f, 0f,  35f, 31f,  55f, 31f},
		{ 55f, 0f,  75f, 0f,  55f, 31f,  75f, 31f},
		{ 75f, 0f,  95f, 0f,  75f, 31f,  95f, 31f},
		{ 95f, 0f, 115f, 0f,  95f, 31f, 115f, 31f},
		{115f, 0f, 135f, 0f, 115f, 31f, 135f, 31f},
		{135f, 0f, 155f, 0f, 135f, 31f, 155f, 31f},
		{155f, 0f, 175f, 0f, 155f, 31f, 175f, 31f},
	};
	public float[][] aFontUVs;	
	public float[] BackUV = {237f,13f,5f,5f};

	public void Initialize(GL10 gl)
	{
		pGL  = gl;
		
		pRectangle = new Rectangle(pGL, false);
		pRectangleProj = new Rectangle(pGL, true);

		pRectNumbers = new Rectangle[10];
		for (int i = 0; i < 10; i++)
		{
			pRectNumbers[i] = new Rectangle(pGL, true);
			// Each table row holds eight values, so SetUV1 copies them as four corner points
			// rather than reading them as x, y, width, height.
			pRectNumbers[i].SetUV1(aNumberUVs[i], 255f, 31f);
		}

		// Font atlas: 16 glyphs per row, 32x32 cells; each line of the file is "char=width"
		aFontUVs = new float[256][5];
		String sLine = null;
		int iSrcX = 0;
		int iSrcY = 0;
		int iSpacing = 32;
		int CharCnt = 1;
	    InputStream inputStream = SlyRender.context.getResources()
	    		.openRawResource(R.raw.charwidth512);

		BufferedReader reader = null;
		InputStreamReader in = null;
		try
		{
			in = new InputStreamReader(inputStream, "UTF-8");
			reader = new BufferedReader(in);     
			try {
				while ((sLine=reader.readLine())!=null )
				{
					 String[] sValues= sLine.split("=");
					 // Lines without an '=' are skipped and do not advance the glyph index.
					 if((sValues.length) > 1)
					 {
						 // Example: a width of 20 gives an offset of (32-20)/2 = 6, so the first
						 // glyph's region starts at x 6 and spans 20 pixels; each entry holds x,
						 // y, width, cell height and width again.
						 float iWidth = Integer.valueOf(sValues[1]);
						 // centre the glyph horizontally inside its cell
						 float tmpcent = (iSpacing-iWidth)/2f;
						 
						 aFontUVs[CharCnt-1][0] = iSrcX+tmpcent;
						 aFontUVs[CharCnt-1][1] = iSrcY;
						 aFontUVs[CharCnt-1][2] = iWidth;
						 aFontUVs[CharCnt-1][3] = iSpacing;
						 aFontUVs[CharCnt-1][4] = iWidth;
						iSrcX+=iSpacing;
						// After every 16th glyph the column resets and the row moves down one
						// 32-pixel cell, so glyph 17 starts at (0, 32).
						if(CharCnt%16 == 0){
							iSrcX = 0;
							iSrcY += iSpacing;
						}
						CharCnt++;
					 }
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
		}
		// Entries past the last parsed line are still all zeros, which gives those rectangles an
		// empty UV region.
		pRectFont = new Rectangle[256];
		for (int t = 0; t < 256; t++)
		{
			pRectFont[t] = new Rectangle(pGL, true);
			pRectFont[t].SetUV4(aFontUVs[t], 512f, 512f);
		}
		pBackFont = new Rectangle(pGL, true); 
		pBackFont.SetUV4(BackUV, 512f, 512f);

		GeometryAttr = new Attribute8();
		pGeoBatch    = new GeometryBatch(gl,true);
	}

	public void ClearActiveTexture()
	{
		// Makes the next Rectangle.Draw with a texture index of 0 or more call glBindTexture, even
		// if that texture matches the last one used.
		ActiveTextureIDX = -1;		
	}

}
