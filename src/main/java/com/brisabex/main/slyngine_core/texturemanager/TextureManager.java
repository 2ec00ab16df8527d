/*
 * Decodes images from input streams into numbered texture slots and gets them into GL memory. Each
 * load method decodes into the shared pending bitmap, gives the slot the next name from the
 * textureidx counter and marks it LOADING. LoadGLTextureAsync then uploads by itself, while
 * LoadGLTexture and LoadGLTextureMipMaps call notifyCanDraw and then waitCanUpdate on
 * SlyRender.pThreadState. The mipmap flag decides which of LoadToGLMemory and LoadToGLMemoryMipMap
 * consumes the pending bitmap, and DeleteGLTexture frees a loaded slot so it can be filled again.
 */
package com.brisabex.main.slyngine_core.texturemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.render.SlyView;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps MAXTEXTURES slots addressed by tex_idx, which must be 0 to 63. bitmap, texture_idx and
 * mipmap hold one pending upload shared by every load call, so a load must finish uploading before
 * the next one starts.
 */
public class TextureManager
{
   /**
    * Slot life cycle: a new Texture starts at NONE (0), loads set LOADING, uploads set LOADED, and
    * DeleteGLTexture passes through UNLOADING to UNLOADED.
    */
   public static final int TEXTURE_STATE_NONE = 0;
   public static final int TEXTURE_STATE_LOADING = 1;
   public static final int TEXTURE_STATE_LOADED = 2;
   public static final int TEXTURE_STATE_UNLOADING = 3;
   public static final int TEXTURE_STATE_UNLOADED = 4;
   public static final int MAXTEXTURES = 64;
   public Texture[] textures;
   /**
    * Static, so all managers share it and each Initialize resets it; an entry stays -1 until a
    * load records the slot's own index there.
    */
   public static int[] texdebugidx;
   /**
    * Slot indices for tex_idx; TEXTURE_UI_FONT takes 21, so TEXTURE_BACKGROUND_21 sits at slot 22.
    */
   public static final int TEXTURE_UI_NUMBERS_0 = 0;
   public static final int TEXTURE_BACKGROUND_1 = 1;
   public static final int TEXTURE_BACKGROUND_2 = 2;
   public static final int TEXTURE_BACKGROUND_3 = 3;
   public static final int TEXTURE_BACKGROUND_4 = 4;
   public static final int TEXTURE_BACKGROUND_5 = 5;
   public static final int TEXTURE_BACKGROUND_6 = 6;
   public static final int TEXTURE_BACKGROUND_7 = 7;
   public static final int TEXTURE_BACKGROUND_8 = 8;
   public static final int TEXTURE_BACKGROUND_9 = 9;
   public static final int TEXTURE_BACKGROUND_10 = 10;
   public static final int TEXTURE_BACKGROUND_11 = 11;
   public static final int TEXTURE_BACKGROUND_12 = 12;
   public static final int TEXTURE_BACKGROUND_13 = 13;
   public static final int TEXTURE_BACKGROUND_14 = 14;
   public static final int TEXTURE_BACKGROUND_15 = 15;
   public static final int TEXTURE_BACKGROUND_16 = 16;
   public static final int TEXTURE_BACKGROUND_17 = 17;
   public static final int TEXTURE_BACKGROUND_18 = 18;
   public static final int TEXTURE_BACKGROUND_19 = 19;
   public static final int TEXTURE_BACKGROUND_20 = 20;
   public static final int TEXTURE_UI_FONT = 21;
   public static final int TEXTURE_BACKGROUND_21 = 22;
   Bitmap bitmap = null;
   /**
    * Slot of the pending upload; -1 only before the first load, after which it keeps the last
    * loaded slot.
    */
   int texture_idx = -1;
   /**
    * Set by LoadGLTextureMipMaps and cleared only when LoadToGLMemoryMipMap finishes;
    * LoadToGLMemory acts only while it is false, LoadToGLMemoryMipMap only while it is true.
    */
   boolean mipmap = false;
   // Names start at 1: 0 is GL's default texture and marks a free slot.
   public int textureidx = 1;
   GL10 glObj;

   /**
    * Must run before any other method, since each one indexes textures. Rebuilds all 64 slots in
    * state NONE with name 0, but leaves textureidx counting on from where it was.
    */
   public void Initialize(Context context)
   {
      textures = new Texture[MAXTEXTURES];
      texdebugidx = new int[MAXTEXTURES];
      for (int i = 0; i < MAXTEXTURES; i++)
      {
         textures[i] = new Texture(i);
         texdebugidx[i] = -1;
      }
   }

   /**
    * Same decode as LoadGLTexture, but the upload runs on the calling thread, so the caller must
    * be able to use SlyRender.pGL. A slot that already has a name is left untouched.
    */
   public void LoadGLTextureAsync(GL10 gl, InputStream is, int tex_idx)
   {
      if (textures[tex_idx].pTexture[0] == 0)
      {
         BitmapFactory.Options opts = new BitmapFactory.Options();
         // Keeps the bitmap at the file's pixel size instead of scaling it for screen density.
         opts.inScaled = false;
         try
         {
            // Cleared first so a throwing decode leaves no earlier bitmap pending. If decodeStream
            // returns null, the slot still gets a name and LOADING, but neither upload method acts
            // on it.
            bitmap = null;
            bitmap = BitmapFactory.decodeStream(is, null, opts);
         }
         finally
         {
            try
            {
               is.close();
            }
            catch (IOException e)
            {
               SlyView.AddExceptionLog(e);
            }
         }

         // Names come from the counter, not from glGenTextures: the first load gets 1, the next 2,
         // and since the counter only increments here, a deleted name is not reused.
         textures[tex_idx].pTexture[0] = textureidx;
         textureidx++;
         texture_idx = tex_idx;
         texdebugidx[texture_idx] = texture_idx;
         textures[tex_idx].TextureState = TEXTURE_STATE_LOADING;
         // upload right away on the calling thread
         LoadToGLMemory();
      }
   }

   /**
    * Decodes on the calling thread, then hands the upload to the code behind
    * SlyRender.pThreadState and waits; LoadToGLMemory must consume the pending bitmap before
    * another load overwrites it.
    */
   public void LoadGLTexture(GL10 gl, InputStream is, int tex_idx)
   {
      if (textures[tex_idx].pTexture[0] == 0)
      {
         BitmapFactory.Options opts = new BitmapFactory.Options();
         opts.inScaled = false;
         try
         {
            bitmap = null;
            bitmap = BitmapFactory.decodeStream(is, null, opts);
         }
         finally
         {
            try
            {
               is.close();
            }
            catch (IOException e)
            {
               SlyView.AddExceptionLog(e);
            }
         }

         textures[tex_idx].pTexture[0] = textureidx;
         textureidx++;
         texture_idx = tex_idx;
         texdebugidx[texture_idx] = texture_idx;
         textures[tex_idx].TextureState = TEXTURE_STATE_LOADING;
         // let the render thread upload the bitmap, then wait for it
         SlyRender.pThreadState.notifyCanDraw();
         SlyRender.pThreadState.waitCanUpdate();
      }
   }

   /**
    * Uploads a pending non-mipmap bitmap to level 0 of the slot's name with linear filtering and
    * edge clamping, then marks the slot LOADED; a second call does nothing because the bitmap is
    * cleared.
    */
   public void LoadToGLMemory()
   {
      if (bitmap != null && texture_idx > -1 && !mipmap)
      {
         SlyRender.pGL.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_idx].pTexture[0]);
         SlyRender.pGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
         SlyRender.pGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
         SlyRender.pGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
         SlyRender.pGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
         GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
         // GL keeps its own copy of the pixels after texImage2D, so the bitmap memory can be freed
         // here.
         bitmap.recycle();
         bitmap = null;
         textures[texture_idx].TextureState = TEXTURE_STATE_LOADED;
      }
   }

   /**
    * Uploads the current level, then halves both sides with a filtered rescale until a 1x1 level
    * is written. A 256x64 image gives 256x64, 128x32, 64x16, 32x8, 16x4, 8x2, 4x1, 2x1 and 1x1,
    * levels 0 to 8.
    */
   public void LoadToGLMemoryMipMap()
   {
      if (bitmap != null && texture_idx > -1 && mipmap)
      {
         //MIPMAP
         int level = 0;
         int height = bitmap.getHeight();
         int width = bitmap.getWidth();

         SlyRender.pGL.glBindTexture(GL10.GL_TEXTURE_2D, textures[texture_idx].pTexture[0]);
         SlyRender.pGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST);
         SlyRender.pGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST);
         SlyRender.pGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
         SlyRender.pGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

         while (true)
         {
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bitmap, 0);
            if (height == 1 && width == 1)
            {
               bitmap.recycle();
               bitmap = null;
               mipmap = false;
               textures[texture_idx].TextureState = TEXTURE_STATE_LOADED;
               return;
            }
            //scale down by 1 / 2
            width >>= 1;
            height >>= 1;
            // Each side stops at 1 on its own, so a non-square image keeps shrinking along the
            // longer side: 4x1 halves to 2x0, which becomes 2x1.
            if (width < 1)
            {
               width = 1;
            }
            if (height < 1)
            {
               height = 1;
            }
            Bitmap bmp2 = Bitmap.createScaledBitmap(bitmap, width, height, true);
            bitmap.recycle();
            bitmap = bmp2;
            level++;
         }
      }
   }

   public void LoadGLTextureMipMaps(GL10 gl, InputStream is, int tex_idx)
   {
      if (textures[tex_idx].pTexture[0] == 0)
      {
         BitmapFactory.Options opts = new BitmapFactory.Options();
         opts.inScaled = false;
         try
         {
            bitmap = null;
            bitmap = BitmapFactory.decodeStream(is, null, opts);
         }
         finally
         {
            try
            {
               is.close();
            }
            catch (IOException e)
            {
               SlyView.AddExceptionLog(e);
            }
         }
         textures[tex_idx].pTexture[0] = textureidx;
         textureidx++;
         texture_idx = tex_idx;
         texdebugidx[texture_idx] = texture_idx;
         mipmap = true;
         textures[tex_idx].TextureState = TEXTURE_STATE_LOADING;
         // let the render thread upload the mipmaps, then wait for it
         SlyRender.pThreadState.notifyCanDraw();
         SlyRender.pThreadState.waitCanUpdate();
      }
   }

   /**
    * Only a LOADED slot is deleted; a slot still in LOADING, such as one whose decode returned
    * null, keeps its name.
    */
   public void DeleteGLTexture(int tex_idx)
   {
      if (textures[tex_idx].TextureState == TEXTURE_STATE_LOADED)
      {
         textures[tex_idx].TextureState = TEXTURE_STATE_UNLOADING;
         SlyRender.pGL.glFlush();
         SlyRender.pGL.glDeleteTextures(1, textures[tex_idx].pTexture, 0);
         SlyRender.pGL.glFlush();
         // Setting the name back to 0 lets the load methods fill this slot again, since each
         // starts only when it is 0.
         textures[tex_idx].pTexture[0] = 0;
         textures[tex_idx].TextureState = TEXTURE_STATE_UNLOADED;
      }
   }
}
