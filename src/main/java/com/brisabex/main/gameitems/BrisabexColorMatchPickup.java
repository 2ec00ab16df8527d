/*
 * Manages a color-match pickup that only lives while the color-match level factor is positive. A
 * countdown spawns it, showing a hint. Whenever the factor is below 1, any item past spawn-wait is
 * forced into the disappear state. Spawning takes its position from the shared aColorMatchData
 * table through the global colormatchspawnidx, so instances consume spawn points in turn. Its
 * colors come from aColorMatch[colorIDX]. Touching the item copies that color to the player's
 * MatchColor. OnRender draws a pulsing blast-wave quad behind the item sprite.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.BrisabexGameHint;
import com.brisabex.main.BrisabexGameMenu;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexColorMatchPickup extends BrisabexGameItemsCommon
{
  public static final int COLORMATCHIDLESTATE = -1;
  public static final int COLORMATCHSPAWNWAITSTATE = 0;
  public static final int COLORMATCHSPAWNSTATE = 1;
  public static final int COLORMATCHNORMALSTATE = 2;
  public static final int COLORMATCHDISAPEARSTATE = 3;
  
  public static final float COLORMATCHROTATESPEED = 25.0f;
  public static final float COLORMATCHMOVESPEED = 10.0f;
  public static final float COLORMATCHSCALE = 3.0f;
  public static final float COLORMATCHSHRINKSPEED = 2.74509f;
  public static final float COLORMATCHRESPAWNTIME = 15.0f;
  public static final float COLORMATCHDISTANCE = 80.0f;
  
  public int colorIDX = 0;
  
  /**
   * rcdeadup is the pulse direction (0 rising, 1 falling), and rcdeadfade is the blast-wave alpha
   * it drives.
   */
  public int rcdeadup = 0;
  public float rcdeadfade = 0.0f;
  /**
   * Blast-wave color and fixed size; its alpha is overwritten by rcdeadfade each render.
   */
  public float[] Color2 = new float[] { 1.0f, 1.0f, 1.0f, 0.0f };
  public float[] Scale2 = new float[] { 5.0f, 5.0f, 5.0f };
  
  //Color Match Pickup
  public BrisabexColorMatchPickup(SlyRender pR, int renderlayer, boolean loadresources)
  {
    super(pR, renderlayer);
    VectorMath.scalarMultiply3(Scale, COLORMATCHSCALE);
    
    CommonInit(COLORMATCHSPAWNWAITSTATE, 1.0f, 0.0f, COLORMATCHRESPAWNTIME, 40);
  }
  
  public void OnUpdate(float dt)
  {
    VisibilityTest();
    
    if (itemrespawntime > 0.0f)
    {
      itemrespawntime-=dt;
        
      if (itemrespawntime <= 0.0f)
      {
        if (BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_COLORMATCH) > 0.0f)
        {
          BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_COLORMATCH, false);
          ItemState = COLORMATCHSPAWNSTATE;
        }
        else
        {
          // Outside the level the countdown re-arms at nextFloat * 15 + 1.5, i.e. 1.5 to 16.5.
          itemrespawntime = SlyRender.pSlyMain.pRandom.nextFloat() * COLORMATCHRESPAWNTIME + COLORMATCHRESPAWNTIME * 0.10f;
        }
      }
    }

    // A spawn set just above is overridden here in the same frame when the factor is between 0 and
    // 1, so the item only appears at full factor.
    if (BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_COLORMATCH) < 1.0f && ItemState > COLORMATCHSPAWNWAITSTATE)
    {
      ItemState = COLORMATCHDISAPEARSTATE;
    }
    
    switch (ItemState)
    {
      case COLORMATCHSPAWNSTATE: 
        int count = 0;
        
        // Counts array entries already in the normal or disappear state; an entry still in the
        // spawn state, such as this one if it is in the array, is not counted.
        for (int i=0;i<BrisabexGameManager.CMAXCOLORMATCH;i++)
        {
          BrisabexColorMatchPickup pCMP = BrisabexGameManager.aColorMatchPickup[i];
          if (pCMP.ItemState > COLORMATCHSPAWNSTATE) count++;
        }

        if (count < BrisabexGameManager.CMAXCOLORMATCH)
        {
          // Take the next spawn point from the color match data
          Position[0] = -BrisabexGameManager.aColorMatchData[BrisabexGameManager.colormatchspawnidx][0];
          Position[1] = -BrisabexGameManager.aColorMatchData[BrisabexGameManager.colormatchspawnidx][1];
          
          // Advances the shared index so the next spawning pickup, from any instance, uses the
          // following table entry.
          BrisabexGameManager.colormatchspawnidx = VectorMath.wrap(++BrisabexGameManager.colormatchspawnidx, 0, 15);
          
          VectorMath.vectorset3(Scale, COLORMATCHSCALE, COLORMATCHSCALE, COLORMATCHSCALE);
          Position[2] = 0.0f;
          VectorMath.copy4(BrisabexGameManager.aColorMatch[colorIDX], Color2);
          VectorMath.copy4(BrisabexGameManager.aColorMatch[colorIDX], Color);
          itemvelocity = 0.0f;
          // Zero velocity with a random spin between 12.5 and 37.5.
          itemrotatespeed = SlyRender.pSlyMain.pRandom.nextFloat() * COLORMATCHROTATESPEED + COLORMATCHROTATESPEED * 0.5f;
          ItemState = COLORMATCHNORMALSTATE;
          RenderAttr.attrvalue[1] = false;
          MoveDir = VectorMath.CVectorX;
        }
        else
        {
          ItemState = COLORMATCHSPAWNWAITSTATE;
          // When the limit is reached it retries after 7.5 to 22.5.
          itemrespawntime = SlyRender.pSlyMain.pRandom.nextFloat() * COLORMATCHRESPAWNTIME + COLORMATCHRESPAWNTIME * 0.5f;
        }
      break; 

      case COLORMATCHNORMALSTATE: 
        Move(dt);
        if ( ItemContact() && PickupMethodSuccess(1))
        {
          pPlayer.AddPickup(19, Position, this);
          VectorMath.copy4(BrisabexGameManager.aColorMatch[colorIDX], pPlayer.MatchColor);
          ItemState = COLORMATCHDISAPEARSTATE;
        }
      break;
      
      case COLORMATCHDISAPEARSTATE:
        DisapearState(dt, COLORMATCHSPAWNWAITSTATE, COLORMATCHSHRINKSPEED, COLORMATCHRESPAWNTIME);
      break;
    }
  }
  
  public void OnRender() 
  { 
    // The flag caches the blend mode so glBlendFunc is only issued on a switch; clearing
    // GEOMETRY_ALPHA_ONE records that the other mode is no longer set.
    if (!GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_SRC_ALPHA]) 
    { 
      GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_SRC_ALPHA] = true;
      // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
      SlyRender.pGL.glBlendFunc(770, 771);
      GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_ALPHA_ONE] = false;
    }
    
    // Pulse the blast wave alpha up and down
    float dt = SlyRender.pSlyMain.pTimer.GetDeltaTime(1);
    // Alpha climbs 0 to 1 and back using timer 1's delta, so each cycle lasts two units of that
    // timer and advances only when OnRender runs.
    if (rcdeadfade < 1.0f && rcdeadup == 0)
    {
      rcdeadfade += dt;
      if (rcdeadfade >= 1.0f) 
      {
        rcdeadfade = 1.0f;
        rcdeadup = 1;
      }
    }
    else if (rcdeadup == 1)
    {
      rcdeadfade -= dt;
      if (rcdeadfade <= 0.0f) 
      {
        rcdeadfade = 0.0f;
        rcdeadup = 0;
      }
    }
    Color2[3] = rcdeadfade;
    // Drawn first so the item sprite lands on top of the blast wave.
    SlyRender.pSlyMain.pCanvas.DrawRectangleUV(Position, Scale2, RotationXYZ, Color2, BrisabexGameManager.aBrisabexParticlesItems[BrisabexGameManager.BRISABEX_PARTICLES_BLASTWAVE], 40); 
    
    SlyRender.pSlyMain.pCanvas.DrawRectangleUV(Position, Scale, RotationXYZ, Color, BrisabexGameManager.aBrisabexVirusItems[BrisabexGameManager.BRISABEX_VIRUS_ITEM_COLORMATCH], 40); 
  }
  
}
