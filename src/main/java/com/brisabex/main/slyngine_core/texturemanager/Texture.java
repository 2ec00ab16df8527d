/*
 * Holds one texture slot's index, load state and GL texture name.
 */
package com.brisabex.main.slyngine_core.texturemanager;

public class Texture
{

   public int TextureState = 0;
   public int texidx;
   public int[] pTexture = {0};

   public Texture(int idx)
   {
      texidx = idx;
   }
}
