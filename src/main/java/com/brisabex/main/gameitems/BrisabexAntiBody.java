/*
 * Runs one antibody pickup through a small state machine that OnUpdate advances once per frame. A
 * shared respawn countdown (itemrespawntime) moves the item from waiting into the spawn state.
 * Spawning rolls whether this instance becomes the rarer type 1 variant, which is drawn larger and
 * is handed to the player as pickup 8 instead of 0. In the normal state the item is collected by
 * player contact, by the item-attraction pull, or by an active player bot. After collection it
 * shrinks away and waits again. OnRender reads antibodytype to draw either one quad or three
 * rotated copies.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.player.BrisabexPlayerBot;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexAntiBody extends BrisabexGameItemsCommon
{
  /**
   * Values stored in ItemState; OnUpdate's switch only acts on spawn, normal and disappear, so
   * idle and spawn-wait only run the countdown.
   */
  public static final int ANTIBODYIDLESTATE = -1;
  public static final int ANTIBODYSPAWNWAITSTATE = 0;
  public static final int ANTIBODYSPAWNSTATE = 1;
  public static final int ANTIBODYNORMALSTATE = 2;
  public static final int ANTIBODYDISAPEARSTATE = 3;
  
  private static final float ANTIBODYROTATESPEED = 20.0f;
  private static final float ANTIBODYMOVESPEED = 4.0f;
  private static final float ANTIBODYSCALE = 0.75f;
  private static final float ANTIBODYSHRINKSPEED = 2.74509f;
  private static final float ANTIBODYRESPAWNTIME = 1.0f;
  
  public int antibodytype = 0;
  /**
   * Scratch rotation for the type 1 render, refilled from RotationXYZ every frame before its Z
   * angle is stepped.
   */
  public float[] ARot = new float[] { 0.0f, 0.0f, 0.0f };
  
  public BrisabexAntiBody(SlyRender pR, int renderlayer, boolean loadresources)
  {
    super(pR, renderlayer);
    // Scales the inherited Scale in place, so the result depends on the value left by the super
    // constructor.
    VectorMath.scalarMultiply3(Scale, ANTIBODYSCALE);
    
    CommonInit(ANTIBODYIDLESTATE, 1.0f, 0.0f, 1.0f, 40);

    objectid = 100;
  }
  
  public void OnUpdate(float dt)
  {
    VisibilityTest();
    
    // On level 0 of the first loop the countdown still runs but cannot spawn the item.
    boolean canspawn = true;
    if (itemrespawntime > 0.0f)
    {
      itemrespawntime-=dt;
      
      if (pPlayer.PlayerStatus.level == 0 && pPlayer.PlayerStatus.levelloop == 1) canspawn = false;
        
      if (itemrespawntime <= 0.0f)
      {        
        if (canspawn && !BrisabexGameManager.pFinalBoss.active)
          ItemState = ANTIBODYSPAWNSTATE;
        else
        {
          ItemState = ANTIBODYSPAWNWAITSTATE;
          // Re-arms with a random delay in [0.5, 1.5) seconds, e.g. nextFloat 0.3 gives 0.3 * 1.0
          // + 0.5 = 0.8.
          itemrespawntime = SlyRender.pSlyMain.pRandom.nextFloat() * ANTIBODYRESPAWNTIME + ANTIBODYRESPAWNTIME * 0.5f;
        }
      }
    }
    
    float rndaccept;
    
    switch (ItemState)
    {
      case ANTIBODYSPAWNSTATE:
        Respawn(dt, ANTIBODYNORMALSTATE, ANTIBODYSCALE, ANTIBODYMOVESPEED, ANTIBODYROTATESPEED, 40, 40);
        
        boolean canspawnmagnetorfaster = true;
        // The low-health boost to the rare chance needs level 10 or higher in the first loop, or
        // any level in later loops.
        if (pPlayer.PlayerStatus.level < 10 && pPlayer.PlayerStatus.levelloop == 1) canspawnmagnetorfaster = false;
        
        // Chance of the rarer antibody variant
        if (pPlayer.PlayerStatus.health < 10.0f && canspawnmagnetorfaster) rndaccept = 0.875f;
        else rndaccept = 0.995f;
        
        // The variant is chosen when nextFloat exceeds rndaccept: 0.875 gives 12.5 %, 0.995 gives
        // 0.5 %, and while attraction runs 0.999 gives 0.1 %, overriding the low-health boost.
        if (BrisabexGameManager.pPlayer.PlayerStatus.attractitemstime > 0.0f) rndaccept = 0.999f;
        
        antibodytype = SlyRender.pSlyMain.pRandom.nextFloat() > rndaccept ? 1 : 0;
        if (antibodytype == 1)
        {
          // In the virus vessel level the variant falls back to type 0; otherwise its scale is
          // doubled to 1.5 after Respawn has set the normal scale.
          if (BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_VESSEL) > 0.0f) antibodytype = 0;
          else
            VectorMath.vectorset3(Scale, ANTIBODYSCALE * 2.0f, ANTIBODYSCALE * 2.0f, ANTIBODYSCALE * 2.0f);
        }
      break;
      
      case ANTIBODYNORMALSTATE:
        NormalState(dt, ANTIBODYDISAPEARSTATE);
        boolean pickedup = false;
        
        if (antibodytype == 1) 
        {
          // Pulses X and Y by up to ±0.03 around 1.5; Z keeps its doubled value.
          float sinval = VectorMath.sin(SlyRender.pSlyMain.pTimer.GetTime(2) * 10.0f + 10.0f) * 0.03f;
          Scale[0] = Scale[1] = ANTIBODYSCALE * 2.0f + sinval;
        }
        
        // Pull the item towards the player while items are attracted
        if (pPlayer.PlayerStatus.attractitemstime > 0.0f)
        {
          // Moves straight at the player by itemvelocity * dt * 1.5 each frame, and contact then
          // collects without the PickupMethodSuccess check.
          VectorMath.minus3(pPlayer.Position, Position, MoveDirC);
          VectorMath.normalizescale(MoveDirC, itemvelocity * dt * 1.5f);
          VectorMath.plus3(Position, MoveDirC,  Position);

          if ( ItemContact() )
          {
            if (antibodytype == 1) pPlayer.AddPickup(8, Position, this);
            else 
              pPlayer.AddPickup(0, Position, this);
            ItemState = ANTIBODYDISAPEARSTATE;
            pickedup = true;
          }
        }
        else if ( ItemContact() && PickupMethodSuccess(1) ) 
        {
          if (antibodytype == 1) pPlayer.AddPickup(8, Position, this);
          else 
            pPlayer.AddPickup(0, Position, this);
          ItemState = ANTIBODYDISAPEARSTATE;
          pickedup = true;
        }
        
        // Bots with attrvalue[0] set collect within a 1.15 radius; the pickedup test keeps
        // AddPickup from firing twice in one frame.
        for (int i=0;i < pPlayer.MaxPlayerBotCount; i++)
        {
          BrisabexPlayerBot vpb = pPlayer.aPlayerBot[i];
          if (vpb.Attr.attrvalue[0] && !pickedup)
          {
            if ( ItemContact(vpb.Position, 1.15f) )
            {
              if (antibodytype == 1) pPlayer.AddPickup(8, Position, this);
              else 
                pPlayer.AddPickup(0, Position, this);
              ItemState = ANTIBODYDISAPEARSTATE;
              break;
            }
          }
        }
      break;
      
      case ANTIBODYDISAPEARSTATE: 
        // The respawn delay is ten times longer (10 instead of 1) while the virus vessel level
        // factor is positive.
        DisapearState(dt, ANTIBODYSPAWNWAITSTATE, ANTIBODYSHRINKSPEED, BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_VESSEL) > 0.0f?ANTIBODYRESPAWNTIME * 10.0f:ANTIBODYRESPAWNTIME);
      break;
    }
  }
  
  public void OnRender()
  {    
    GeometryBatch.AlphaMode = 0;
    Rectangle rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_ANTIBODY];
    
    if (antibodytype == 1)
    {
      // Three copies rotated by 120 degrees each
      GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, objectid, rect.projected);
      // Copying fresh each frame keeps the 120-degree steps from accumulating, so the three copies
      // sit at Z offsets 0, 120 and 240.
      VectorMath.copy3(RotationXYZ, ARot);
      GeometryBuffer.pGeoBatch.Vertices(Position, Scale, ARot);
      GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
      ARot[2] += 120.0f;      
      GeometryBuffer.pGeoBatch.Vertices(Position, Scale, ARot);
      GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
      ARot[2] += 120.0f;
      GeometryBuffer.pGeoBatch.Vertices(Position, Scale, ARot);
      GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
    }
    else
    {
      GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
      GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, objectid, rect.projected);
      GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
    }
  }
  
}
