/*
 * Draws one textured quad as a four-vertex triangle strip through fixed-function GL, converting
 * pixel rectangles into 0..1 atlas UVs. Each instance owns direct float buffers for its vertices
 * and UVs. Draw applies translate, rotate and scale inside a push/pop pair. It reads and updates
 * the static fields of GeometryBuffer to skip texture binds and vertex-pointer calls that would
 * repeat the previous draw. A projected rectangle scales by screen size, while a plain one uses
 * model-view units.
 */
package com.brisabex.main.slyngine_core.geometrybuffer;

import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Rectangle
{
	private float[] Cscale    = {1, 1, 1};
	private float[] Ccolor    = {1, 1, 1, 1};
	private float[] Crotate   = {0, 0, 0};
	private float[] Color     = {0, 0, 0, 0};
	public  boolean projected = false;
	public  boolean projectedscale = true;
	/**
	 * Set by SetVertices; it makes Draw point GL at this instance's own vertex buffer on every
	 * call instead of relying on a shared default.
	 */
	private boolean forcevertices  = false;

	float[] newScale = new float[3];
	public float[] vertices = {
			1.0f, -1.0f, 0.0f,
			-1.0f, -1.0f, 0.0f,
			1.0f,  1.0f, 0.0f,                          
			-1.0f,  1.0f, 0.0f,};    

	public float[] texture   ={    		
			0.0f, 0.0f,
			1.0f, 0.0f,
			0.0f, 1.0f,
			1.0f, 1.0f,              
	};

	// Our vertex buffer.    
	private FloatBuffer vertexBuffer;    

	// Our texture buffer.   
	private FloatBuffer textureBuffer;

	private GL10 pGL;

	public Rectangle(GL10 gl, boolean project)
	{
		pGL = gl;
		projected = project;

		// GL reads these buffers directly, so they are direct and in native byte order, at 4 bytes
		// per float.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);    
		byteBuf.order(ByteOrder.nativeOrder());    
		vertexBuffer = byteBuf.asFloatBuffer();    
		vertexBuffer.put(vertices);    
		vertexBuffer.position(0); 

		byteBuf = ByteBuffer.allocateDirect(texture.length * 4);    
		byteBuf.order(ByteOrder.nativeOrder());    
		textureBuffer = byteBuf.asFloatBuffer();    
		textureBuffer.put(texture);    
		textureBuffer.position(0);
		Color[3] = 0;
		Color[2] = 0;
		Color[1] = 0;
		Color[0] = 0;		
	}

	/**
	 * Same as the two-argument constructor, then applies an x, y, width, height pixel region as
	 * SetUV4 does.
	 */
	public Rectangle(GL10 gl, boolean project, float[] newUV, float width, float height)
	{
		pGL = gl;
		projected = project;

		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);    
		byteBuf.order(ByteOrder.nativeOrder());    
		vertexBuffer = byteBuf.asFloatBuffer();    
		vertexBuffer.put(vertices);    
		vertexBuffer.position(0); 

		byteBuf = ByteBuffer.allocateDirect(texture.length * 4);    
		byteBuf.order(ByteOrder.nativeOrder());    
		textureBuffer = byteBuf.asFloatBuffer();    
		textureBuffer.put(texture);    
		textureBuffer.position(0);
		Color[3] = 0;
		Color[2] = 0;
		Color[1] = 0;
		Color[0] = 0;
		SetUV4(newUV, width, height);
	}

	public void SetVertices(float[] newVertices)
	{    	
		int len = newVertices.length; 
		for(int i = 0; i< len; i++){             
			vertices[i] = newVertices[i];
		}    
		// vertexBuffer is at position 0 after every write, so put overwrites the whole quad;
		// newVertices must not hold more than the 12 stored values.
		vertexBuffer.put(vertices);    
		vertexBuffer.position(0);
		forcevertices = true;
	}

	public void SetUV(float[] newUV)
	{    	
		int len = newUV.length; 
		for(int i = 0; i< len; i++){             
			texture[i] = newUV[i];
		}    
		textureBuffer.put(texture);    
		textureBuffer.position(0);
	}

	public void SetUV1(float[] newUV, float width, float height)
	{
		// Input with more than five values is taken as four pixel corners in strip order; shorter
		// input is read as x, y, width, height.
		if (newUV.length > 5) {
			int len = newUV.length;
			for (int i = 0; i < len; i++) {
				texture[i] = newUV[i];
			}
		} else {
			texture[0] = newUV[0];
			texture[1] = newUV[1];
			texture[2] = newUV[0] + newUV[2];
			texture[3] = newUV[1];
			texture[4] = newUV[0];
			texture[5] = newUV[1] + newUV[3];
			texture[6] = newUV[0] + newUV[2];
			texture[7] = newUV[1] + newUV[3];
		}

		// Pixel coordinates are divided by the atlas size to give 0..1 UVs.
		texture[0] /= width;
		texture[2] /= width;
		texture[4] /= width;
		texture[6] /= width;

		texture[1] /= height;
		texture[3] /= height;
		texture[5] /= height;
		texture[7] /= height;

		textureBuffer.put(texture); 
		textureBuffer.position(0);
	}

	/**
	 * Example: {32, 0, 16, 32} on a 512 by 512 atlas gives u from 0.0625 to 0.09375 and v from 0
	 * to 0.0625.
	 */
	public void SetUV4(float[] newUV, float width, float height)
	{
		//newUV // X, Y, Width, Height
		
		texture[0] = newUV[0];
		texture[1] = newUV[1];
		texture[2] = newUV[0]+newUV[2];
		texture[3] = newUV[1];
		texture[4] = newUV[0];
		texture[5] = newUV[1]+newUV[3];
		texture[6] = newUV[0]+newUV[2];
		texture[7] = newUV[1]+newUV[3];

		texture[0] /= width;
		texture[2] /= width;
		texture[4] /= width;
		texture[6] /= width;

		texture[1] /= height;
		texture[3] /= height;
		texture[5] /= height;
		texture[7] /= height;

		textureBuffer.put(texture); 
		textureBuffer.position(0);
	}

	public void SetColor(float[] newColor)
	{    
		VectorMath.copy4(newColor, Color);
	}

	public void ClearActiveTexture()
	{
	}

	public void Draw(float[] Position, float[] Scale, float[] Rotate, float[] Color, int Texture)
	{
		//bind the previously generated texture
		if(GeometryBuffer.ActiveTextureIDX != Texture)
		{
			GeometryBuffer.ActiveTextureIDX = Texture;		
			if(GeometryBuffer.ActiveTextureIDX > -1)
			{	
				// Bind the texture.			
				pGL.glBindTexture(GL10.GL_TEXTURE_2D, GeometryBuffer.ActiveTextureIDX);
				if (SlyRender.RENDERPROFILE) {
					SlyRender.texturechanges++;
				}
			}
		}		

		// If the color array is left enabled, per-vertex colors would override the glColor4f call
		// below, so it is switched off first.
		if (GeometryBuffer.ActiveColorArray)
		{
			pGL.glDisableClientState(GL10.GL_COLOR_ARRAY);
			GeometryBuffer.ActiveColorArray = false;
		}
		
		if (SlyRender.RENDERPROFILE) {
			SlyRender.drawcalls+=1;
		}
		
		VectorMath.copy3(Scale, newScale);
		

		if (!projected)
		{
			pGL.glMatrixMode(GL10.GL_MODELVIEW);
		}
		else
		{
			// Example: a Scale of 64 with RefScaleWidth 1 and Width 640 gives an x scale of 0.1.
			if (projectedscale)
			{
				newScale[0] *= SlyRender.RefScaleWidth;
				newScale[1] *= SlyRender.RefScaleHeight;
			}

			newScale[0]/=SlyRender.Width;
			newScale[1]/=SlyRender.Height;
		}


		// Push and pop keep this quad's transforms out of later draws.
		pGL.glPushMatrix();

		pGL.glTranslatef(Position[0], Position[1], Position[2]);
		// In GL order the last call applies to the vertices first, so projected quads are rotated
		// and then scaled by screen size, while plain quads are scaled and then rotated.
		if (projected)
		{			
			pGL.glScalef(newScale[0], newScale[1], newScale[2]);
		}
		if (Rotate[0] != 0)
			pGL.glRotatef(Rotate[0], 1f, 0f, 0f);
		if (Rotate[1] != 0)
			pGL.glRotatef(Rotate[1], 0f, 1f, 0f);
		if (Rotate[2] != 0)
			pGL.glRotatef(Rotate[2], 0f, 0f, 1f);


		if (!projected)
		{
			pGL.glScalef(newScale[0], newScale[1], newScale[2]);
		}

		pGL.glColor4f(Color[0],Color[1],Color[2],Color[3]);
		
		//Tell the vertex pointer to follow our vertex array.    
		if (GeometryBuffer.GEOMETRY_VERTEXSET == 0 && !forcevertices)
		{
			pGL.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);   
			GeometryBuffer.GEOMETRY_VERTEXSET = 1;			
		}
		if (forcevertices)
		{
			pGL.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			GeometryBuffer.GEOMETRY_VERTEXSET = 0;   
		}

		//Tell the texture pointer to follow our texture array.   
		pGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		
		pGL.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);				

		
		pGL.glPopMatrix();
	}

	/**
	 * These shorthand overloads fill unset arguments with unit scale, no rotation and opaque
	 * white.
	 */
	public void Draw(float[] Position, int Texture)
	{
		Draw(Position, Cscale, Crotate, Ccolor, Texture);
	}

	public void Draw(float[] Position, float[] Scale, int Texture)
	{
		Draw(Position, Scale, Crotate, Ccolor, Texture);
	}

	public void Draw(float[] Position, float[] Scale, float[] Rotate, int Texture)
	{
		Draw(Position, Scale, Rotate, Ccolor, Texture);
	}    
}
