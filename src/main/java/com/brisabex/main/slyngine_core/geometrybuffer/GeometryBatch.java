/*
 * Builds and draws textured, colored quads with OpenGL ES 1.x, and loads and draws one indexed
 * mesh from a resource file. A batch runs in a fixed order. BeginBatch activates it and records
 * texture, layer and projection. For each quad, a vertex method writes four 2D corners and
 * AddToBatch writes the matching UVs, packed colors and six indices. EndBatch copies the arrays
 * into direct buffers, sets texture, color-array and blend state through caches kept as statics in
 * GeometryBuffer, draws, and resets the counters. LoadMesh and RenderMesh replace and reuse the
 * same buffers for a 3D mesh with float colors.
 */
package com.brisabex.main.slyngine_core.geometrybuffer;

import android.content.Context;

import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.filesystem.FileSystem;
import com.brisabex.main.slyngine_engine.render.SlyRender;

import java.io.BufferedInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The same counters serve both paths. In batch mode they count floats or indices written. After
 * LoadMesh they count elements read from the file.
 */
public class GeometryBatch {
	
	  /**
	   * Selects the glBlendFunc pair EndBatch applies through the static AlphaMode. Modes 1 and 2
	   * are reverted to mode 0 after their draw.
	   */
	  public static final int ALPHA_COMBO__SRC_ALPHA__ONE             =1;
	  public static final int ALPHA_COMBO__SRC_ALPHA__ONE_MINUS_SRC_ALPHA  =0;
	  public static final int ALPHA_COMBO__ONE__ONE_MINUS_SRC_ALPHA         =2;
	
	
	  /**
	   * Index into BatchAttr.attrvalue that holds whether a batch is open between BeginBatch and
	   * EndBatch.
	   */
	  public static final int BATCHACTIVE=0;
      /**
       * MAXVERTEXCOUNT sizes the CPU arrays. MAXVERTEXSIZE is the float limit isFree checks
       * against, equal to the vertexBuffer capacity of 4096 floats.
       */
      public static final int MAXVERTEXCOUNT=2048;
      public static final int MAXVERTEXSIZE=4096;  

      public static final int MAXINDEXCOUNT=512;  
      public static final int TEXT_OBJECTID=2000;
      
	  /**
	   * Static, so it applies to whichever batch ends next. EndBatch sets it back to GL_TRIANGLES
	   * after every call, so a different mode has to be set again before each EndBatch.
	   */
	  public static int GLDrawMode                 =GL10.GL_TRIANGLES;   
	  /**
	   * Static blend selector read by EndBatch. It is compared with GeometryBuffer.ActiveBlendMode
	   * so glBlendFunc runs only on a change.
	   */
	  public static int AlphaMode                   =0;
          
          /**
           * When true, projected batches in EndBatch also multiply their scale by
           * SlyRender.RefScaleWidth/RefScaleHeight. RenderMesh always applies that factor.
           */
          public static boolean projectedscale=false;
	
	  public int Texture                            =0;
	  public int RenderLayer                        =-1;       
	  public int ObjectID                           =-1;
	  public boolean projected=false;
	  
	  /**
	   * Only the first three components are used, as the glTranslatef arguments. BeginBatchLayer
	   * may overwrite Position[2], and EndBatch sets it back to 0.
	   */
	  public float[]  Position   =   {0,0,0,0};
	  public float[]  Scale        ={1f,1f,1f};
	  public float[]  RotateXYZ       ={0,0,0};
	  public float[]  Color   ={1f,1f,1f,1f};

	  
	  public FloatBuffer   vertexBuffer;
	  public FloatBuffer   textureBuffer;
	  public FloatBuffer   colorBuffer;
	  public ShortBuffer   indexBuffer;
	
          /**
           * Scratch vectors reused by the vertex methods and the draw calls, so no arrays are
           * allocated per quad. dir[3] and vpos[2..3] hold the angle and its cosine and sine.
           */
          public float[] dir     = {0,0,0,0};
	  public float[] vpos     ={0,0,0,0};
          public float[] newScale=new float[3];
	  
	  /**
	   * CPU staging arrays. In batch mode each quad adds 8 vertex floats, 8 UV floats, 4 packed
	   * color floats and 6 indices.
	   */
	  public float[] batchvertices;
	  public float[] batchtexture;
	  public float[] batchcolor;
	  public short[] indices;
	  
	  public int vertexcount,texturecount,colorcount,indexcount;
	  /**
	   * Number of the next vertex for AddToBatch's indices. It grows by 4 per quad and is reset by
	   * EndBatch, so indices are always relative to the start of the batch.
	   */
	  public short vertexindex;
	  
	  public Attribute8 BatchAttr;
	  
	  public GL10 pGL;
          public boolean revertalphastate=false;
	  
	  long start=0;
	  
	   /**
	    * With initbuffer false, every buffer and array stays null. Such an instance depends on
	    * LoadMesh to create them before RenderMesh, and cannot use the batch path.
	    */
	   public GeometryBatch(GL10 gl,boolean initbuffer)
	   {    
	 	   if(initbuffer==true)
		     {
		   	  // 4*4*1024 bytes is 4096 floats, matching MAXVERTEXSIZE: 2048 two-float vertices or
		   	  // 512 quads. The UV buffer is the same size.
		   	  ByteBuffer byteBuf = ByteBuffer.allocateDirect(4*4*1024);           
	    	  byteBuf.order(ByteOrder.nativeOrder());
	    	  vertexBuffer = byteBuf.asFloatBuffer();
		   	    
		   	  byteBuf = ByteBuffer.allocateDirect(4*4*1024);          
	    	  byteBuf.order(ByteOrder.nativeOrder());
	    	  textureBuffer = byteBuf.asFloatBuffer();
		    	    
		   	  // 32*1024 bytes holds 8192 floats. The index buffer of 12*512 bytes holds 3072
		   	  // shorts, which is 6 indices for each of 512 quads.
		   	  byteBuf = ByteBuffer.allocateDirect(32*1024);          
	    	  byteBuf.order(ByteOrder.nativeOrder());
	    	  colorBuffer = byteBuf.asFloatBuffer();
		    	    
		   	  ByteBuffer ibb = ByteBuffer.allocateDirect(12*512);              
	    	  ibb.order(ByteOrder.nativeOrder());
	    	  indexBuffer = ibb.asShortBuffer();
                  
                  // The arrays are twice the size of the direct buffers (8192 floats for vertices
                  // and UVs). The real limit on a batch is therefore the 4096-float buffer that
                  // isFree checks.
                  batchvertices = new float[4*MAXVERTEXCOUNT];
                  batchtexture = new float[4*MAXVERTEXCOUNT];
                  batchcolor = new float[8*MAXVERTEXCOUNT];
                  indices = new short[6*MAXINDEXCOUNT];
		     }
	    	  
	    	  vertexcount=0;
	    	  texturecount=0;
	    	  colorcount=0;
	    	  indexcount=0;
	    	  vertexindex=0;
	    	  
	    	  BatchAttr=new  Attribute8();
	    	  
	    	  pGL=gl;
		  
	   }

	   /**
	    * Writes one quad with its left edge at Pos[0], width Scale[0], and height 2*Scale[1]
	    * centered on Pos[1]. Corners go top-left, top-right, bottom-left, bottom-right, the order
	    * AddToBatch's indices expect.
	    */
	   public void TextVertices(float[] Pos,float[] Scale,float[] Rot)
	   {      

	           batchvertices[0+vertexcount]=Pos[0];
	           batchvertices[1+vertexcount]=Pos[1]+Scale[1];  
	           batchvertices[2+vertexcount]=Pos[0]+Scale[0];
	           batchvertices[3+vertexcount]=Pos[1]+Scale[1];  
	           batchvertices[4+vertexcount]=Pos[0];
	           batchvertices[5+vertexcount]=Pos[1]-Scale[1];
	           batchvertices[6+vertexcount]=Pos[0]+Scale[0];
	           batchvertices[7+vertexcount]=Pos[1]-Scale[1];         
	                 
	         vertexcount+=8;                   
	   }
           
            /**
             * Pos is a fraction of the screen and is multiplied by SlyRender.Width/Height, while
             * Scale is a half-extent in those same units. With Width 1280 and Pos[0]=0.5, the
             * center x is 640.
             */
            public void TextVerticesHomo(float[] Pos,float[] Scale,float[] Rot)
	   {    
                   float posx=Pos[0]*SlyRender.Width;
                   float posy=Pos[1]*SlyRender.Height;
                   
	           batchvertices[0+vertexcount]=posx-Scale[0];
	           batchvertices[1+vertexcount]=Scale[1]+posy;  
	           batchvertices[2+vertexcount]=Scale[0]+posx;
	           batchvertices[3+vertexcount]=Scale[1]+posy;  
	           batchvertices[4+vertexcount]=posx-Scale[0];
	           batchvertices[5+vertexcount]=posy-Scale[1];
	           batchvertices[6+vertexcount]=Scale[0]+posx;
	           batchvertices[7+vertexcount]=posy-Scale[1];         
	                 
	         vertexcount+=8;                   
	   }

           
	 /**
	  * Centered, unrotated quad with half-extents Scale, in the caller's coordinates with no
	  * screen scaling.
	  */
	 public void StaticVertices(float[] Pos,float[] Scale,float[] vert)
	   {      

	           batchvertices[0+vertexcount]=Pos[0]-Scale[0];
	           batchvertices[1+vertexcount]=Pos[1]+Scale[1];  
	           batchvertices[2+vertexcount]=Pos[0]+Scale[0];
	           batchvertices[3+vertexcount]=Pos[1]+Scale[1];  
	           batchvertices[4+vertexcount]=Pos[0]-Scale[0];
	           batchvertices[5+vertexcount]=Pos[1]-Scale[1];
	           batchvertices[6+vertexcount]=Pos[0]+Scale[0];
	           batchvertices[7+vertexcount]=Pos[1]-Scale[1];         
	                 
	         vertexcount+=8;                   
	   }
           
           
           
        /**
         * Builds a square of side 2*Scale[0] around Pos, rotated by Rot[2]. Only Scale[0] is used,
         * so the result is always square.
         */
        public void Vertices(float[] Pos,float[] Scale,float[] Rot)
	   {
                // The 225 offset sets the start of the corner vector. With Rot[2]=0, cos and sin
                // are both about -0.707, so dir becomes (0.707,-0.707) before scaling.
                dir[3]=((Rot[2]+225)*VectorMath.C2Rad);
            vpos[2]=(float)(Math.cos(dir[3]));
            vpos[3]=(float)(Math.sin(dir[3]));

            // (-sin, cos) is the unit vector 90 degrees beyond the angle. Scaled by Scale[0]*1.414
            // below, Scale[0]=1 at Rot 0 gives dir=(1,-1).
            dir[0]=-vpos[3];
            dir[1]=vpos[2];
                    
                    // half-diagonal of a square with side 2*Scale[0]
                    dir[3]=Scale[0]*1.4142236f;
                    dir[0]*=dir[3];
                    dir[1]*=dir[3];
                
              
           // Corners 0 and 3 are Pos plus and minus dir. Corners 1 and 2 use dir turned by minus
           // and plus 90 degrees, (dir1,-dir0) and (-dir1,dir0), so 0,1,2,3 keep the winding
           // AddToBatch's index pattern relies on. At Pos (0,0) with dir (1,-1), the corners are
           // (1,-1), (-1,-1), (1,1), (-1,1).
           batchvertices[0+vertexcount]=Pos[0]+dir[0];
           batchvertices[1+vertexcount]=Pos[1]+dir[1];  
           
           
           
           batchvertices[6+vertexcount]=Pos[0]-dir[0];
           batchvertices[7+vertexcount]=Pos[1]-dir[1];        
           

           batchvertices[2+vertexcount]=Pos[0]+dir[1];
           batchvertices[3+vertexcount]=Pos[1]-dir[0];
           batchvertices[4+vertexcount]=Pos[0]-dir[1];
           batchvertices[5+vertexcount]=Pos[1]+dir[0];
           
          
         vertexcount+=8;                   
	   }  
        
        /**
         * Same square as Vertices, but the start vector is VectorMath.CVectorY rotated by the
         * angle, and the center is Pos scaled to screen units as in TextVerticesHomo.
         */
        public void VerticesHomo(float[] Pos,float[] Scale,float[] Rot)
	   {
                dir[3]=((Rot[2]+225)*VectorMath.C2Rad);
            vpos[2]=(float)(Math.cos(dir[3]));
            vpos[3]=(float)(Math.sin(dir[3]));
           
            
            // Standard 2D rotation of CVectorY: x' = cos*x - sin*y, y' = sin*x + cos*y.
            dir[0]=vpos[2]*VectorMath.CVectorY[0]-vpos[3]*VectorMath.CVectorY[1];
            dir[1]=vpos[3]*VectorMath.CVectorY[0]+vpos[2]*VectorMath.CVectorY[1];
                    
                    dir[3]=Scale[0]*1.4142236f;
                    dir[0]*=dir[3];
                    dir[1]*=dir[3];
                    
               
                    // Only the center is scaled to screen units. The half-diagonal dir stays in
                    // the Scale units, so the quad's size does not depend on the screen
                    // dimensions.
                    float posx=Pos[0]*SlyRender.Width;
                    float posy=Pos[1]*SlyRender.Height;
                    
           batchvertices[0+vertexcount]=dir[0]+posx;
           batchvertices[1+vertexcount]=dir[1]+posy;             
           batchvertices[6+vertexcount]=posx-dir[0];
           batchvertices[7+vertexcount]=posy-dir[1];

           batchvertices[2+vertexcount]=dir[1]+posx;
           batchvertices[3+vertexcount]=posy-dir[0];
           batchvertices[4+vertexcount]=posx-dir[1];
           batchvertices[5+vertexcount]=dir[0]+posy;
          
         vertexcount+=8;                   
	   }    
        
        
        /**
         * Left-anchored bar whose width 2*Scale[0] grows to the right of Pos[0]*Width, with height
         * 2*Scale[1] centered on the y position. Scale[0] can therefore serve as a fill amount,
         * since the left edge stays put.
         */
        public void VerticesProgressBar(float[] Pos,float[] Scale,float[] Rot)
	   {
                    
                    float posx=Pos[0]*SlyRender.Width;
                    float posy=Pos[1]*SlyRender.Height;
                    
                    float scalex=2f*Scale[0];
                    float scaley=Scale[1];
                        
           batchvertices[0+vertexcount]=posx;
           batchvertices[1+vertexcount]=posy+scaley;             
           batchvertices[6+vertexcount]=posx+scalex;
           batchvertices[7+vertexcount]=posy-scaley;

           batchvertices[2+vertexcount]=posx+scalex;
           batchvertices[3+vertexcount]=posy+scaley;
           batchvertices[4+vertexcount]=posx;
           batchvertices[5+vertexcount]=posy-scaley;
          
         vertexcount+=8;                   
	   }
        
         /**
          * Bottom-anchored bar whose height 2*Scale[1] grows upward from Pos[1]*Height, with width
          * 2*Scale[0] centered on the x position.
          */
         public void VerticesProgressBarUp(float[] Pos,float[] Scale,float[] Rot)
	   {
                    
                    float posx=Pos[0]*SlyRender.Width;
                    float posy=Pos[1]*SlyRender.Height;
                    
                    float scalex=Scale[0];
                    float scaley=2f*Scale[1];
                        
           batchvertices[0+vertexcount]=posx-scalex;
           batchvertices[1+vertexcount]=posy+scaley;             
           batchvertices[6+vertexcount]=posx+scalex;
           batchvertices[7+vertexcount]=posy;

           batchvertices[2+vertexcount]=posx+scalex;
           batchvertices[3+vertexcount]=posy+scaley;
           batchvertices[4+vertexcount]=posx-scalex;
           batchvertices[5+vertexcount]=posy;
          
         vertexcount+=8;                   
	   }    
        
        
         /**
          * Rectangle with independent half-extents Scale[0] and Scale[1], rotated by Rot[2]+180.
          * The first diagonal is the rotated (Scale0,Scale1) vector, and the second is derived
          * from it below.
          */
         public void VerticesScaleXY(float[] Pos,float[] Scale,float[] Rot)
	   {
                dir[3]=((Rot[2]+180)*VectorMath.C2Rad);
            vpos[2]=(float)(Math.cos(dir[3]));
            vpos[3]=(float)(Math.sin(dir[3]));
           
            
            vpos[0]=Scale[0];
            vpos[1]=Scale[1];
            
            // With Rot[2]=0 the angle is 180, cos -1 and sin 0, so dir = (-Scale0, -Scale1).
            // Corners 0 and 3 land at Pos-(sx,sy) and Pos+(sx,sy).
            dir[0]=vpos[2]*vpos[0]-vpos[3]*vpos[1];
            dir[1]=vpos[3]*vpos[0]+vpos[2]*vpos[1];                       
             
           batchvertices[0+vertexcount]=Pos[0]+dir[0];
           batchvertices[1+vertexcount]=Pos[1]+dir[1];             
           batchvertices[6+vertexcount]=Pos[0]-dir[0];
           batchvertices[7+vertexcount]=Pos[1]-dir[1];
           
                    // rotate the first diagonal onto the second one
                    dir[3]=((float)Math.atan(Scale[0]/Scale[1]))*2f;
                    
                    
                    // Math.atan returns radians, so the angle needs no conversion here.
                    // 2*atan(sx/sy) mirrors the diagonal across the axis it is measured from. With
                    // sx=sy=1 the angle is 90 degrees and (-1,-1) becomes (1,-1). With Scale[1]=0,
                    // float division gives infinity and atan gives 90 degrees, so the angle is 180
                    // and no exception is thrown.
                    vpos[2]=(float)(Math.cos(dir[3]));
                    vpos[3]=(float)(Math.sin(dir[3]));

                    vpos[0]=dir[0];
                    vpos[1]=dir[1];

                    dir[0]=vpos[2]*vpos[0]-vpos[3]*vpos[1];
                    dir[1]=vpos[3]*vpos[0]+vpos[2]*vpos[1];
                    
           
            // Corners 1 and 2 lie on the second diagonal. For the 1x1 example the full quad is
            // (-1,-1), (1,-1), (-1,1), (1,1).
            batchvertices[2+vertexcount]=Pos[0]+dir[0];
            batchvertices[3+vertexcount]=Pos[1]+dir[1];
            batchvertices[4+vertexcount]=Pos[0]-dir[0];
            batchvertices[5+vertexcount]=Pos[1]-dir[1];
           
          
         vertexcount+=8;                   
	   }  
        
        
        /**
         * Same rotated square as VerticesPrecise, but the sign of every corner's x offset is
         * reversed. Because AddToBatch's UVs are assigned by corner number, the texture appears
         * mirrored about Pos[0].
         */
        public void VerticesFlipX(float[] Pos,float[] Scale,float[] Rot)
	   {
                dir[3]=((Rot[2]+225)*VectorMath.C2Rad);
            vpos[2]=(float)(Math.cos(dir[3]));
            vpos[3]=(float)(Math.sin(dir[3]));
           
            
            
            dir[0]=vpos[2]*VectorMath.CVectorY[0]-vpos[3]*VectorMath.CVectorY[1];
            dir[1]=vpos[3]*VectorMath.CVectorY[0]+vpos[2]*VectorMath.CVectorY[1];
                    
                    dir[3]=Scale[0]*1.4142236f;
                    dir[0]*=dir[3];
                    dir[1]*=dir[3];

           // Compared with VerticesPrecise, corner 0 uses -dir0 instead of +dir0, corner 1 uses
           // -dir1, corner 2 uses +dir1 and corner 3 uses +dir0. The y offsets are unchanged.
           batchvertices[0+vertexcount]=Pos[0]-dir[0];
           batchvertices[1+vertexcount]=Pos[1]+dir[1];  
           
           
           
           batchvertices[6+vertexcount]=Pos[0]+dir[0];
           batchvertices[7+vertexcount]=Pos[1]-dir[1];
           
          
              
           batchvertices[2+vertexcount]=Pos[0]-dir[1];
           batchvertices[3+vertexcount]=Pos[1]-dir[0];
           batchvertices[4+vertexcount]=Pos[0]+dir[1];
           batchvertices[5+vertexcount]=Pos[1]+dir[0];
           
          
         vertexcount+=8;                   
	   }  
        
        
        /**
         * Rotated square from CVectorY like VerticesHomo, but Pos is used as given, without screen
         * scaling.
         */
        public void VerticesPrecise(float[] Pos,float[] Scale,float[] Rot)
	   {
                dir[3]=((Rot[2]+225)*VectorMath.C2Rad);
            vpos[2]=(float)(Math.cos(dir[3]));
            vpos[3]=(float)(Math.sin(dir[3]));
           
            
            
            dir[0]=vpos[2]*VectorMath.CVectorY[0]-vpos[3]*VectorMath.CVectorY[1];
            dir[1]=vpos[3]*VectorMath.CVectorY[0]+vpos[2]*VectorMath.CVectorY[1];
                    
                    dir[3]=Scale[0]*1.4142236f;
                    dir[0]*=dir[3];
                    dir[1]*=dir[3];

           batchvertices[0+vertexcount]=Pos[0]+dir[0];
           batchvertices[1+vertexcount]=Pos[1]+dir[1];  
           
           
           
           batchvertices[6+vertexcount]=Pos[0]-dir[0];
           batchvertices[7+vertexcount]=Pos[1]-dir[1];
           
          
              
           batchvertices[2+vertexcount]=Pos[0]+dir[1];
           batchvertices[3+vertexcount]=Pos[1]-dir[0];
           batchvertices[4+vertexcount]=Pos[0]-dir[1];
           batchvertices[5+vertexcount]=Pos[1]+dir[0];
           
          
         vertexcount+=8;                   
	   }  
	   
	   /**
	    * Only the first call after an EndBatch takes effect. Later calls while the batch is open
	    * are ignored, so their texture, layer and projection are dropped and their quads join the
	    * open batch.
	    */
	   public void BeginBatch(int texture,int renderlayer,int objectid,boolean proj)
	   {
		if(BatchAttr.attrvalue[BATCHACTIVE]==false)
		{		        
                    BatchAttr.attrvalue[BATCHACTIVE]=true;
		   		        
		    Texture=texture;		         
		    RenderLayer=renderlayer;
		    
		    ObjectID=objectid;  
		    
		    projected=proj;
		}
		
	   }
           
           /**
            * Same as BeginBatch, but it also sets the depth Position[2] from the layer. Layers
            * without a case keep the current Position[2], which EndBatch has reset to 0.
            */
           public void BeginBatchLayer(int texture,int renderlayer,int objectid,boolean proj)
	   {
		if(BatchAttr.attrvalue[BATCHACTIVE]==false)
		{		        
                    BatchAttr.attrvalue[BATCHACTIVE]=true;
		   		        
		    Texture=texture;		         
		    RenderLayer=renderlayer;
		    
		    ObjectID=objectid;  
		    
		    projected=proj;
                    
                    // depth offset per render layer
                    if(ObjectID==180)
                    {
                        // When objectid is 180, layers 4 and 5 map to depths 15 and 0. For any
                        // other objectid, layers 3, 4, 6 and 7 map to 2, 1.5, -5 and -11.
                        switch(renderlayer)
                        {
                            case 4:
                                Position[2]=15f;
                                break;
                            case 5:
                                Position[2]=0f;
                                break;
                        }
                        
                    }else
		    {		         
                        switch(renderlayer)
                        {
                            case 3:
                                Position[2]=2f;
                                break;
                                
                            case 4:
                                Position[2]=1.5f;
                                break;
                                
                            case 6:
                                Position[2]=-5;
                                break;
                            case 7:
                                Position[2]=-11;
                                break;
                        }                         
                    }
                   
		}
		
	   }
         
            
	   /**
	    * t must hold 8 UV floats for the four corners, in the same corner order as the vertex
	    * methods. c is RGBA in 0..1, and values outside that range spill into neighbouring bytes
	    * of the packed color. Nothing here checks capacity, so callers check isFree first. Without
	    * an open batch the call does nothing, but the vertex methods still advance vertexcount.
	    */
	   public void AddToBatch(float[] t,float[] c)
	   {
		if(BatchAttr.attrvalue[BATCHACTIVE]==true)
		{
		        //uv                   
			    System.arraycopy(t, 0, batchtexture, texturecount, 8); 
			    texturecount+=8; 		              
		                   		   
		        //set colors: RGBA packed into one float, bit 24 cleared so it never becomes NaN
		        float floatclr=Float.intBitsToFloat(0xfeffffff&((((int)(c[3]*255f))<<24)|(((int)(c[2]*255f))<<16)|(((int)(c[1]*255f))<<8)|(((int)(c[0]*255f)))));
                
		        
		        // One packed float per vertex, later read by glColorPointer as four unsigned
		        // bytes. For c={1,0.5,0,1}, R=255, G=127, B=0, A=255 give 0xFF007FFF, and the mask
		        // turns it into 0xFE007FFF, so alpha becomes 254.
		        batchcolor[colorcount]=floatclr;
		        colorcount++;
		        
		        batchcolor[colorcount]=floatclr;
		        colorcount++;
		        
		        batchcolor[colorcount]=floatclr;
		        colorcount++;
		        
		        batchcolor[colorcount]=floatclr;
		        colorcount++;
		        
                        //set indices
                        indices[indexcount]=vertexindex;
                        // For base vertex v the six indices are v,v+1,v+2 and v+1,v+3,v+2: two
                        // triangles sharing the edge between corners 1 and 2. For the second quad,
                        // v=4 gives 4,5,6,5,7,6.
                        vertexindex++;
                        
                        indices[indexcount+1]=vertexindex;         
                        indices[indexcount+3]=vertexindex;
                        vertexindex++;
                        
                        
                        indices[indexcount+2]=vertexindex;         
                        indices[indexcount+5]=vertexindex;        
                        vertexindex++;
                        
                        indices[indexcount+4]=vertexindex;  
                        indexcount+=6;
                        vertexindex++;

				
		}
	   }
	   
           /**
            * Stores the color in Color. The draw calls shown here use the per-vertex colors from
            * AddToBatch instead.
            */
           public void SetBatchColor(float[] clr)
           {
                VectorMath.copy4(clr,Color);
           }
           
           /**
            * Sets the GL current color immediately, outside any batch state.
            */
           public void SetBatchRGBA(float R,float G,float B,float A)
           {
               pGL.glColor4f(R, G, B, A);
           }
           
           /**
            * Makes the next EndBatch restore the default SRC_ALPHA / ONE_MINUS_SRC_ALPHA blend
            * after drawing, even when AlphaMode did not change.
            */
           public void RevertAlphaState()
           {
               revertalphastate=true;          
           }
           
	   /**
	    * size is in floats, like vertexcount (8 per quad), and the check is strict against
	    * MAXVERTEXSIZE, the vertexBuffer capacity. At vertexcount 4080 another quad fits (4088); at
	    * 4088 it does not.
	    */
	   public boolean isFree(int size)
	   {
		 if(vertexcount+size<MAXVERTEXSIZE) return true;
		return false;	
	   }
           
	 
	   /**
	    * Draws and closes the open batch. Without one, it only resets GLDrawMode.
	    */
	   public void EndBatch()
	   {		   
		if(BatchAttr.attrvalue[BATCHACTIVE]==true)
		{
                    // Each put writes from position 0, because the previous EndBatch rewound the
                    // buffer. Rewinding again after the put makes GL read from the first element,
                    // not from where the write stopped.
                    vertexBuffer.put(batchvertices,0,vertexcount);                         
                    ((Buffer) vertexBuffer).position(0);
                   
                    textureBuffer.put(batchtexture,0,texturecount);                        
                    ((Buffer) textureBuffer).position(0);
		  
                    //set colors                 
                    colorBuffer.put(batchcolor,0,colorcount);                         
                    ((Buffer) colorBuffer).position(0);
                  
                    //set indices                 
                    indexBuffer.put(indices,0,indexcount); 
                    ((Buffer) indexBuffer).position(0);
                    
                           
                // GeometryBuffer.ActiveTextureIDX caches the bound texture across all batches and
                // meshes, which avoids redundant glBindTexture calls. A negative Texture updates
                // the cache without binding, so the previously bound texture stays in effect.
                if(GeometryBuffer.ActiveTextureIDX!=Texture)
                {     
                    GeometryBuffer.ActiveTextureIDX=Texture;
                  
                    if(GeometryBuffer.ActiveTextureIDX>-1)
                    {
                        pGL.glBindTexture(GL10.GL_TEXTURE_2D, GeometryBuffer.ActiveTextureIDX);
                        
                        if(SlyRender.RENDERPROFILE==true)
                        {
                            SlyRender.texturechanges++;
                        }
                    }
                }
                
                    // The color array stays enabled between batches. RenderMesh disables it and
                    // clears the flag, so the next EndBatch enables it again.
                    if(GeometryBuffer.ActiveColorArray==false)
                    {
			pGL.glEnableClientState(GL10.GL_COLOR_ARRAY);				        
                        GeometryBuffer.ActiveColorArray=true;
                    }
                    
               // glBlendFunc runs only when AlphaMode differs from the cached mode. The additive
               // and premultiplied modes set revertalphastate so that, after this draw, the blend
               // goes back to mode 0 and AlphaMode lasts for one batch.
               if(AlphaMode!=GeometryBuffer.ActiveBlendMode)
               {
                   GeometryBuffer.ActiveBlendMode=AlphaMode;
                   
                        switch(AlphaMode)
                        {
                            case ALPHA_COMBO__SRC_ALPHA__ONE:
                                SlyRender.pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);                                
                                revertalphastate=true;
                                break;
                                
                            case ALPHA_COMBO__SRC_ALPHA__ONE_MINUS_SRC_ALPHA:
                                SlyRender.pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                                break;
                                
                              case ALPHA_COMBO__ONE__ONE_MINUS_SRC_ALPHA:
                                SlyRender.pGL.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
                                revertalphastate=true;
                                break;
                        }
               }    
                
                        if(SlyRender.RENDERPROFILE==true)
                        {
                            SlyRender.drawcalls++;
                        }
                        
                        // Copied so that projection scaling never changes Scale itself.
                        newScale[0]=Scale[0];
                        newScale[1]=Scale[1];
                        newScale[2]=Scale[2];
                        
                    if(projected==false)
                    {
                       pGL.glMatrixMode(GL10.GL_MODELVIEW); 
                       
                    }else
                    {
                        // For projected batches the Homo vertex methods multiplied Pos by Width
                        // and Height, and dividing the scale by them maps it back. With Width
                        // 1280, Pos[0]=0.5 gives x 640, and scaling by 1/1280 gives 0.5 again,
                        // while a half-extent of 32 becomes 0.025.
                        if(projectedscale==true)
                        {
                                newScale[0]*=SlyRender.RefScaleWidth;
                                newScale[1]*=SlyRender.RefScaleHeight;
                        }
                       
                        
                            newScale[0]/=SlyRender.Width;
                            newScale[1]/=SlyRender.Height;
 
                    }
                    
                    // The push and pop keep the batch's translate, rotate and scale from leaking
                    // into later draws.
                    pGL.glPushMatrix();	
                    
                     if(Position[0]!=0||Position[1]!=0||Position[2]!=0)
                {
			     pGL.glTranslatef(Position[0], Position[1], Position[2]);	
                    
                }
		     // For projected batches the scale comes before the rotations, so vertices are rotated
		     // in the unscaled screen units and then squeezed by 1/Width and 1/Height. A rotated
		     // square therefore keeps its shape on a non-square screen. Non-projected batches
		     // scale first, below.
		     if(projected==true)pGL.glScalef(newScale[0], newScale[1], newScale[2]);		
		     
		     if(RotateXYZ[0]!=0)pGL.glRotatef(RotateXYZ[0], 1, 0, 0);   
		     if(RotateXYZ[1]!=0)pGL.glRotatef(RotateXYZ[1], 0, 1, 0);       
		     if(RotateXYZ[2]!=0)pGL.glRotatef(RotateXYZ[2], 0, 0, 1);  
		     
                     if(projected==false)
                     {
                        // Scale is skipped when it is exactly 1 on every axis, like the translate
                        // and rotations above, which avoids needless matrix operations.
                        if(newScale[0]!=1||newScale[1]!=1||newScale[2]!=1)
                        {
                                pGL.glScalef(newScale[0], newScale[1], newScale[2]);	 
                        }  
                     }
		           
                   
	        // Two floats per vertex, because the batch vertex methods write only x and y.
	        pGL.glVertexPointer(2, GL10.GL_FLOAT,0, vertexBuffer);
	        pGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);  
                
                // GL_UNSIGNED_BYTE reads each packed color float as its four RGBA bytes.
                pGL.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, colorBuffer); 
                
                // indexcount is 6 per quad, so a batch of 10 quads draws 60 indices.
                pGL.glDrawElements(GLDrawMode, indexcount, GL10.GL_UNSIGNED_SHORT, indexBuffer);	  		
               
	        pGL.glPopMatrix();
                
	        
                    
                // Every counter and the open flag are reset, so the next BeginBatch starts with
                // empty arrays. Position[2] returns to 0, which undoes any BeginBatchLayer depth.
                vertexcount=0;
                texturecount=0;
                colorcount=0;
                indexcount=0;   
                vertexindex=0;
                
                BatchAttr.attrvalue[BATCHACTIVE]=false;
                RenderLayer=-1;
                    
                ObjectID=-1;
                projected=false;
                
                Position[2]=0f;
                
                GeometryBuffer.GEOMETRY_VERTEXSET=0;
                
                
                 // The revert also updates AlphaMode and the shared cache, so the next batch's
                 // mode comparison sees the restored state.
                 if(revertalphastate==true)
                {
                    pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                    AlphaMode=ALPHA_COMBO__SRC_ALPHA__ONE_MINUS_SRC_ALPHA;
                    GeometryBuffer.ActiveBlendMode=AlphaMode;      
                    
                }
                 
                revertalphastate=false;      
                 
               
		}

                GLDrawMode=GL10.GL_TRIANGLES;
	   }
	   
	   
           
           
	   /**
	    * Draws whatever LoadMesh read. No BeginBatch is needed and nothing is reset, so the mesh
	    * can be drawn again on every frame.
	    */
	   public void RenderMesh()
	   {
                
             if(GeometryBuffer.ActiveTextureIDX!=Texture)
                {     
                    GeometryBuffer.ActiveTextureIDX=Texture;
                  
                    if(GeometryBuffer.ActiveTextureIDX>-1)
                    {
                        pGL.glBindTexture(GL10.GL_TEXTURE_2D, GeometryBuffer.ActiveTextureIDX);
                        
                        if(SlyRender.RENDERPROFILE==true)
                        {
                            SlyRender.texturechanges++;
                        }
                    }
                }
               
               
                 
                  //render
                        if(SlyRender.RENDERPROFILE==true)
                        {
                            SlyRender.drawcalls++;
                        }
               
                  // Projected meshes always get the RefScale factor, unlike EndBatch, which
                  // applies it only when projectedscale is set.
                  VectorMath.copy3(Scale, newScale);
                        
                    if(projected==false)
                    {
                       pGL.glMatrixMode(GL10.GL_MODELVIEW); 
                      
                    }else
                    {
                        	newScale[0]*=SlyRender.RefScaleWidth;
				newScale[1]*=SlyRender.RefScaleHeight;
                        
                        
                        newScale[0]/=SlyRender.Width;
                        newScale[1]/=SlyRender.Height;
 
                    }
                    
                    pGL.glPushMatrix();	
                    
                    
			// Unlike EndBatch, the translate and the non-projected scale run even when they are
			// zero or one.
			pGL.glTranslatef(Position[0], Position[1], Position[2]);			     
			
			 if(projected==true)pGL.glScalef(newScale[0], newScale[1], newScale[2]);				         
		     
		     if(RotateXYZ[0]!=0)pGL.glRotatef(RotateXYZ[0], 1, 0, 0);   
		     if(RotateXYZ[1]!=0)pGL.glRotatef(RotateXYZ[1], 0, 1, 0);       
		     if(RotateXYZ[2]!=0)pGL.glRotatef(RotateXYZ[2], 0, 0, 1);  
		     
		     if(projected==false)pGL.glScalef(newScale[0], newScale[1], newScale[2]);	 
		     
			 // Mesh colors are floats, not packed bytes. The color array is enabled just for this
			 // draw, and afterwards the shared flag is cleared so the next EndBatch enables it
			 // again.
			 pGL.glEnableClientState(GL10.GL_COLOR_ARRAY);
                   
	        // Mesh vertices have three floats each, and colors four floats per vertex, matching
	        // the layout of the file sections.
	        pGL.glVertexPointer(3, GL10.GL_FLOAT,0, vertexBuffer);
	        pGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);  
                
                pGL.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer); 
                
                pGL.glDrawElements( GL10.GL_TRIANGLES, indexcount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		 pGL.glDisableClientState(GL10.GL_COLOR_ARRAY);	
		 GeometryBuffer.ActiveColorArray=false;
		 
	        pGL.glPopMatrix();	
	         
	   }
	   
	   /**
	    * Expects a little-endian file of four int32 byte sizes (vertices, indices, UVs, colors)
	    * followed by those four sections in the same order. Vertices, UVs and colors are floats
	    * and indices are int32. Every buffer and array is replaced and sized from the header, and
	    * Texture is set for RenderMesh.
	    */
	   public void LoadMesh(Context context,int resID,int textureID)
	   {
		   this.Texture=textureID;
		   
		   //load code				   		    		 
		    BufferedInputStream bis=FileSystem.FileOpenStream(context,resID);
		    
		    byte[] vcount=new byte[4];
		    byte[] icount=new byte[4];
		    byte[] ucount=new byte[4];
		    byte[] ccount=new byte[4];
		    
		    FileSystem.FileReadStream(bis, vcount, 4);
		    FileSystem.FileReadStream(bis, icount, 4);	
		    FileSystem.FileReadStream(bis, ucount, 4);
		    FileSystem.FileReadStream(bis, ccount, 4);
		    
		    
		    ByteBuffer bv =ByteBuffer.wrap(vcount);
		    bv.order(ByteOrder.LITTLE_ENDIAN);
		    
		    ByteBuffer bi =ByteBuffer.wrap(icount);
		    bi.order(ByteOrder.LITTLE_ENDIAN);
		    
		    ByteBuffer bu =ByteBuffer.wrap(ucount);
		    bu.order(ByteOrder.LITTLE_ENDIAN);
		    
		    ByteBuffer bc =ByteBuffer.wrap(ccount);
		    bc.order(ByteOrder.LITTLE_ENDIAN);
		    
		    
		    // section sizes in bytes
		    vertexcount=bv.getInt();
		    indexcount=bi.getInt();	
		    texturecount=bu.getInt();
		    colorcount=bc.getInt();
		    
		    // The header values are byte counts here and are divided by 4 into element counts once
		    // the sections are read.
		    byte[] vbuffer=new byte[vertexcount];
		    byte[] ibuffer=new byte[indexcount];
		    byte[] ubuffer=new byte[texturecount];
		    byte[] cbuffer=new byte[colorcount];
		    
		    // The vertex, UV and color buffers take the byte counts directly, because they hold
		    // floats just as the file does.
		    ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertexcount);           
	    	byteBuf.order(ByteOrder.nativeOrder());
	    	vertexBuffer = byteBuf.asFloatBuffer();
		   	    
		    byteBuf = ByteBuffer.allocateDirect(texturecount);          
	    	byteBuf.order(ByteOrder.nativeOrder());
	    	textureBuffer = byteBuf.asFloatBuffer();
		    	    
	    	byteBuf = ByteBuffer.allocateDirect(colorcount);          
	    	byteBuf.order(ByteOrder.nativeOrder());
	    	colorBuffer = byteBuf.asFloatBuffer();
		    	    
		    // indices are stored as ints but uploaded as shorts
		    ByteBuffer ibb = ByteBuffer.allocateDirect(indexcount/2);              
	    	// For an index section of 24 bytes, six int32 values, the buffer gets 12 bytes, room
	    	// for six shorts.
	    	ibb.order(ByteOrder.nativeOrder());
	    	indexBuffer = ibb.asShortBuffer();
		   
		    
	    	// The sections are read strictly in file order, so the order of these reads must match
	    	// the header order above.
	    	FileSystem.FileReadStream(bis, vbuffer, vertexcount);	 
	    	FileSystem.FileReadStream(bis, ibuffer, indexcount);
	    	FileSystem.FileReadStream(bis, ubuffer, texturecount);
	    	FileSystem.FileReadStream(bis, cbuffer, colorcount);
	    	
	    	ByteBuffer bbv =ByteBuffer.wrap(vbuffer);
		    bbv.order(ByteOrder.LITTLE_ENDIAN);		    
		    ByteBuffer bbi =ByteBuffer.wrap(ibuffer);
		    bbi.order(ByteOrder.LITTLE_ENDIAN);		    
		    ByteBuffer bbu =ByteBuffer.wrap(ubuffer);
		    bbu.order(ByteOrder.LITTLE_ENDIAN);		    
		    ByteBuffer bbc =ByteBuffer.wrap(cbuffer);
		    bbc.order(ByteOrder.LITTLE_ENDIAN);
                    
                    
                    // Each section has 4-byte elements, so each byte size becomes an element
                    // count. For example, 36 vertex bytes become 9 floats, or 3 xyz vertices.
                    indexcount/=4;
                    vertexcount/=4;
                    texturecount/=4;
                    colorcount/=4;
                    
                    batchvertices = new float[vertexcount];
                  batchtexture = new float[texturecount];
                  batchcolor = new float[colorcount];
                  indices = new short[indexcount];
		    
                  
                  //vertex read
                 for(int i=0;i<vertexcount;i++)
                 {
                     batchvertices[i]=bbv.getFloat();
                 }
	     
		    
                //index read
		 for(int i=0;i<indexcount;i++)
                 {
                     // Each int is narrowed to 16 bits, and GL reads the result as unsigned. Index
                     // 40000 becomes the short -25536, whose bits GL reads back as 40000, so
                     // indices up to 65535 survive.
                     indices[i]=(short) bbi.getInt();
                 }
                 
		 //UV read
                  for(int i=0;i<texturecount;i++)
                 {
                     batchtexture[i]=bbu.getFloat();
                 }
		 
		    
		 //color read
                  for(int i=0;i<colorcount;i++)
                 {
                     batchcolor[i]=bbc.getFloat();
                 }
		    
		    // Rewinding after each put lets RenderMesh hand the buffers to GL starting from the
		    // first element.
		    vertexBuffer.put(batchvertices,0,vertexcount);                         
                    ((Buffer) vertexBuffer).position(0);
  
                    //set uv                  
                    textureBuffer.put(batchtexture,0,texturecount);                        
                    ((Buffer) textureBuffer).position(0);
                    
                    //set colors                   
                    colorBuffer.put(batchcolor,0,colorcount);                         
                    ((Buffer) colorBuffer).position(0);
                    
                    //set indices                    
                    indexBuffer.put(indices,0,indexcount); 
                    ((Buffer) indexBuffer).position(0);
		    
		    FileSystem.FileCloseStream();
		   
	   }

}
