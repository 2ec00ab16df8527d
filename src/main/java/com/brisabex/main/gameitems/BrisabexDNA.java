/*
 * Runs one DNA pickup through wait, spawn, normal and disappear states. Its countdown uses timer
 * 2's delta instead of dt and only runs while itemrespawntime is positive. The constructor and the
 * disappear state pass the negative DNARESPAWNTIME, and a blocked spawn re-arms the countdown at
 * 120. A spawned item is removed when it drifts too far from the player. It is collected through
 * the attraction pull, plain contact, or an active player bot, always as pickup 5.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.player.BrisabexPlayerBot;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexDNA extends BrisabexGameItemsCommon
{
  public static final int DNAIDLESTATE = -1;
  public static final int DNASPAWNWAITSTATE = 0;
  public static final int DNASPAWNSTATE = 1;
  public static final int DNANORMALSTATE = 2;
  public static final int DNADISAPEARSTATE = 3;
  
  public static final float DNAROTATESPEED = 20.0f;
  public static final float DNAMOVESPEED = 4.0f;
  public static final float DNASCALE = 2.5f;
  public static final float DNASHRINKSPEED = 2.745098f;
  public static final float DNARESPAWNTIME = -120.0f;
  
  public BrisabexDNA(SlyRender pR, int renderlayer, boolean loadresources)
  {
    super(pR, renderlayer);
    VectorMath.scalarMultiply3(Scale, DNASCALE);
        
    CommonInit(DNAIDLESTATE, 1.0f, 0.0f, DNARESPAWNTIME, 40);
  }
  
  public void OnUpdate(float dt)
  {
    VisibilityTest();
    
    if (itemrespawntime > 0.0f)
    {
      itemrespawntime -= SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
      
      boolean canspawn = true;
      // Level 0 of the first loop never spawns DNA.
      if (pPlayer.PlayerStatus.level == 0 && pPlayer.PlayerStatus.levelloop == 1) canspawn = false;
        
      if (itemrespawntime <= 0.0f)
      {
        // A spawn also needs a positive per-level DNA allowance and an inactive final boss;
        // otherwise the countdown restarts at 120.
        if (pPlayer.PlayerStatus.maxDNAperLevel > 0 && canspawn && !BrisabexGameManager.pFinalBoss.active)
          ItemState = DNASPAWNSTATE;
        else
        {
          ItemState = DNASPAWNWAITSTATE;
          itemrespawntime = 120.0f;
        }
      }
    }
    
    switch (ItemState)
    {
      case DNASPAWNSTATE:
        Respawn(dt, DNANORMALSTATE, DNASCALE, DNAMOVESPEED, DNAROTATESPEED, 40, 40);
      break;
      
      case DNANORMALSTATE: 
        // The state passed here is idle, unlike the antibody, which passes its disappear state.
        NormalState(dt, DNAIDLESTATE);
        
        // Too far away from the player
        if ( VectorMath.distanceSqr(Position, pPlayer.Position) > (71.25f * 71.25f) )
        {
          ItemState = DNADISAPEARSTATE;
        }
        
        boolean collected = false;
        // Pull the item towards the player while items are attracted
        if (pPlayer.PlayerStatus.attractitemstime > 0.0f)
        {
          // Steps toward the player by itemvelocity * dt * 1.5, collecting on contact without
          // PickupMethodSuccess.
          VectorMath.minus3(pPlayer.Position, Position, MoveDirC);
          VectorMath.normalizescale(MoveDirC, itemvelocity * dt * 1.5f);
          VectorMath.plus3(Position, MoveDirC,  Position);
        
          if ( ItemContact() )
          {
            pPlayer.AddPickup(5, Position, this);
            collected = true;
            ItemState = DNADISAPEARSTATE;
          }
        }
        else if ( ItemContact() && PickupMethodSuccess(1)) 
        {
          pPlayer.AddPickup(5, Position, this);
          collected = true;
          ItemState = DNADISAPEARSTATE;
        }
        
        // collected stops the bot scan, so one frame never awards the pickup twice.
        for (int i=0;i < pPlayer.MaxPlayerBotCount && !collected; i++)
        {
          BrisabexPlayerBot vpb = pPlayer.aPlayerBot[i];
          if (vpb.Attr.attrvalue[0])
          {
            if ( ItemContact(vpb.Position, 1.15f) )
            {
              pPlayer.AddPickup(5, Position, this);
              ItemState = DNADISAPEARSTATE;
              break;
            }
          }
        }
      break;
      
      case DNADISAPEARSTATE: 
        DisapearState(dt, DNASPAWNWAITSTATE, DNASHRINKSPEED, DNARESPAWNTIME);
      break;
    }
  }
  
  public void OnRender() 
  {
    // Switches to standard alpha blending only when the cached flag shows another mode.
    if (!GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_SRC_ALPHA]) 
    { 
      GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_SRC_ALPHA] = true;
      // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
      SlyRender.pGL.glBlendFunc(770, 771);
      GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_ALPHA_ONE] = false;
    }
        
    SlyRender.pSlyMain.pCanvas.DrawRectangleUV(Position, Scale, RotationXYZ, Color, BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_DNA], itemtexturetype);
  }
  
}
