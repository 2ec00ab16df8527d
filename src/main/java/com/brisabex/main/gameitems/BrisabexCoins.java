/*
 * Drives one coin that is collected by touch and then fades out. OnUpdate moves a spawned coin
 * straight into the normal state. There it tests a circular overlap with the player and spins the
 * coin by oscillating its width. On pickup, game play type 6 sends the score to pVirusCoins, and
 * every other type calls CoinAddPickup. CoinAddPickup hands the player pickup 26 and starts the
 * fade. The fade state shrinks and fades the coin, then parks it in spawn-wait; no code in this
 * class moves it out of spawn-wait.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexCoins extends BrisabexGameItemsCommon
{
  public static final int COINIDLESTATE = -1;
  public static final int COINSPAWNWAITSTATE = 0;
  public static final int COINSPAWNSTATE = 1;
  public static final int COINNORMALSTATE = 2;
  public static final int COINDISAPEARSTATE = 3;
  
  public static final float COINROTATESPEED = 0.0f;
  public static final float COINMOVESPEED = 0.0f;
  public static final float COINSCALE = 1.5f;
  private static final float COINSHRINKSPEED = 2.745098f;
  private static final float COINRESPAWNTIME = 7.5f;
  
  /**
   * Phase offset for the spin, so coins with different indices turn out of step.
   */
  public int index;
  
  public BrisabexCoins(SlyRender pR, int renderlayer, boolean loadresources)
  {
    super(pR, renderlayer);
    VectorMath.scalarMultiply3(Scale, COINSCALE);
    
    CommonInit(COINIDLESTATE, 0.0f, 0.0f, COINRESPAWNTIME, 40);

    objectid = 130130;
  }

  public void Reset()
  {
    VectorMath.scalarMultiply3(Scale, COINSCALE);
    
    CommonInit(COINIDLESTATE, 1.0f, 0.0f, COINRESPAWNTIME, 40);
  }
  
  public void CoinAddPickup()
  {
    pPlayer.AddPickup(26, Position, this);
    ItemState = COINDISAPEARSTATE;
  }
  
  public void OnUpdate(float dt)
  {
    switch (ItemState)
    {
      case COINSPAWNSTATE: 
        ItemState = COINNORMALSTATE;
      break;
      
      case COINNORMALSTATE: 
        // Overlap radius is coin height plus player scale, squared to match distanceSqr; e.g. 1.5
        // + 1.0 = 2.5 gives a limit of 6.25.
        float scale_sqr = Scale[1] + pPlayer.dynamicplayerscale;
        scale_sqr *= scale_sqr;
        
        if ( VectorMath.distanceSqr(Position, pPlayer.Position) < scale_sqr )
        {
          if (PickupMethodSuccess(1))
          {  
            switch(BrisabexGameManager.GamePlayType)
            {
              // This branch leaves ItemState unchanged, so the coin stays in the normal state.
              case 6:
                BrisabexGameManager.pVirusCoins.AddScore();
              break;
              default:
                CoinAddPickup();
            }
          }
        }
        
        // Spin the coin by scaling its width
        float sinval = VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2) * 5.0f + (index * 2.0f));
                
        // Width runs from -1.5 to 1.5, passing through zero and going negative to read as a flip;
        // the index shifts the phase by 2 radians per step.
        Scale[0] = COINSCALE * sinval;
        Scale[1] = COINSCALE;
      break;
      
      case COINDISAPEARSTATE: 
        // At dt 0.016, alpha drops about 0.044 per frame (about 23 frames from 1), and the scale
        // lerp factor is about 0.112.
        float sspeed = dt * COINSHRINKSPEED;
        Color[3] -= sspeed;
        float scalefactor =  sspeed * 2.5509f;
        Scale[0] = VectorMath.lerp(Scale[0], 0.0f, scalefactor);
        Scale[1] = VectorMath.lerp(Scale[1], 0.0f, scalefactor);
        // A width already at or below zero from the spin also ends the fade.
        if (Color[3] < 0.0f || Scale[0] <= 0.0f)
        {
          Color[3] = 0.0f;
          ItemState = COINSPAWNWAITSTATE;
          RenderAttr.attrvalue[1] = true;
          itemtype = -1;
        }
      break;
    }
  }
    
  public void OnRender() 
  {
    GeometryBatch.AlphaMode = 0;
    Rectangle rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_COINS];
    GeometryBuffer.pGeoBatch.VerticesScaleXY(Position, Scale, RotationXYZ);
    GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, objectid, rect.projected);
    GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
  }
}
