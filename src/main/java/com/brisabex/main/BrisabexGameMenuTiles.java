/*
 * Runs a full-screen wipe made of 320 small tiles, laid out in a 20 by 16 grid with odd rows
 * shifted by half a tile. Initialize must run before the wipe starts, because Update and OnRender
 * then walk aMenuTile. Activate starts a sweep line that moves from left to right over the grid,
 * and each tile it passes grows to full size. Once every tile is full, pWellDone is activated and
 * a second sweep shrinks the tiles again. Update's outer state machine steps each tile's own state
 * machine, and OnRender draws all tiles in one batch while the wipe runs.
 */
package com.brisabex.main;

import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexGameMenuTiles extends RenderObject{

  	public static final int MAX_TILE_X = 20;
  	public static final int MAX_TILE_Y = 16;
  	public static final int TOTAL_TILE_COUNT = MAX_TILE_X * MAX_TILE_Y; 
  	  	
    public static final int MENUTILE_NONE = -1; 
    public static final int MENUTILE_IDLE = 0;
    public static final int MENUTILE_IDLEREADY = 1;
    public static final int MENUTILE_SHOWING = 2;
    public static final int MENUTILE_ACTIVE = 3;
    public static final int MENUTILE_HIDING = 4;
       
    /**
     * Added to progress per unit of delta time; as progress goes from 0 to 1, the sweep line
     * crosses its full range.
     */
    public static final float MENUSHOWSPEED = 1.0f;
      	
    BrisabexGameMenuTiles(SlyRender pR, int layer)
    {
      super(pR, layer);
		
      objectid = 2758895; 
	
      MenuTileState = MENUTILE_NONE;
    }
         
    
  	public BrisabexGameMenuTile[][] aMenuTile; 
  	    
  	public int MenuTileState = MENUTILE_NONE;
  	  	
  	public void Initialize()
  	{
  		BrisabexGameMenuTile mt = null;
  		
  	  	aMenuTile = new BrisabexGameMenuTile[MAX_TILE_Y][MAX_TILE_X];
  		 
  		float px = 0.0f;
  		float py = 0.0f;
        // Column step: 19 steps span the width, so the last column sits at px = Width; for
        // example, Width 800 gives about 42.1.
        float maxscalex = SlyRender.Width / (MAX_TILE_X - 1.0f);   
        // Row step is Height / 11, multiplied by yoffset when py is advanced; Height 480 gives
        // about 43.6 * 0.765625 ≈ 33.4.
        float maxscaley = SlyRender.Height / 11.0f; 

        float xoffset, yoffset = 0.765625f; 

        //Assemble all menutiles together in a grid; odd rows are shifted by half a tile
        for(int y = 0; y < MAX_TILE_Y; y++)
  		{
  			if(y % 2 == 0)
  				xoffset = 0.0f;
  			else
  				xoffset = (maxscalex * 0.5f);
  			
  			for(int x = 0; x < MAX_TILE_X; x++)
  			{	
  				mt = new BrisabexGameMenuTile(pRender, renderlayer);  				
  				mt.Initialize();
  				
  				// Maps px from 0..Width onto -Width..Width, the range the sweep line sx covers;
  				// column 10 at Width 800 gives 2 * 421.05 - 800 ≈ 42.1.
  				mt.Position[0] = (((2.0f * ((px + xoffset) / (SlyRender.Width)) - 1.0f)) * SlyRender.Width);
  				// Same mapping for rows: Position[1] = 2 * py - Height.
  				mt.Position[1] = (2.0f * (py / (SlyRender.Height)) - (1.0f)) * SlyRender.Height;
  				mt.maxscale = maxscalex;
  				
  				// px is advanced only after it is used, so column x sits at x * maxscalex.
  				px = ((x + 1) * maxscalex);
  				
  				aMenuTile[y][x] = mt;
  			}
  			px = 0.0f;
  			py = ((y + 1) * maxscaley) * yoffset;
  		}	
  	}
  	

  	public float progress = 0.0f; 
  	public void Activate()
  	{
  		progress = 0.0f;
  		MenuTileState = MENUTILE_SHOWING;
  		// Zeroes timer multiplier slots 1 and 2; Update takes its delta from slot 0 rather than
  		// these two.
  		SlyRender.pSlyMain.pTimer.SetMultiplier(1, 0.0f);
  		SlyRender.pSlyMain.pTimer.SetMultiplier(2, 0.0f);
  	}
  	
  	public void Deactivate()
  	{
  		progress = 0.0f;
  		MenuTileState = MENUTILE_HIDING;
  	}
  	
  	public void Update(float dt)
  	{
  		BrisabexGameMenuTile mt = null;
  		  		
  		float timemultiplier = 1;
  		float delta = SlyRender.pSlyMain.pTimer.GetDeltaTime(0) * timemultiplier;
  		// cnt is rebuilt on every call from the tile states, and a sweep phase ends only when it
  		// reaches TOTAL_TILE_COUNT.
  		int cnt = 0;

  		switch(MenuTileState)
  		{
  		case MENUTILE_IDLEREADY:
  			// Stays here until pWellDone is no longer active, then settles in IDLE.
  			if(BrisabexGameManager.pWellDone.active == false)
  				MenuTileState = MENUTILE_IDLE;
  			break;
  			
  		case MENUTILE_IDLE:
  		 	break;
  		
	    case MENUTILE_SHOWING:

          	progress += (delta * MENUSHOWSPEED);
          	
			// The sweep line moves from -Width at progress 0 to +Width at progress 1; with Width
			// 800, the column-10 tile at 42.1 is passed once progress exceeds about 0.526.
			float sx = (2.0f * progress - 1) * SlyRender.Width;
			
	        for(int y = 0; y < MAX_TILE_Y; y++)
      	    	for(int x = 0; x < MAX_TILE_X; x++)
      	    	{
      	    	    mt = aMenuTile[y][x];
		            float px = mt.Position[0];
		            // Only tiles still in TILE_NONE or TILE_IDLE are started, so a growing or full
		            // tile isn't restarted.
		            if(mt.TileState < BrisabexGameMenuTile.TILE_SHOWING && sx > px) 
			        	mt.Activate();
			 
			        mt.Update(delta);
			            	
			        if(mt.TileState == BrisabexGameMenuTile.TILE_ACTIVE)
			        	cnt += 1;
      	    	}
      	
	        // Every tile is full: pWellDone starts, and Deactivate, called last, resets progress
	        // and leaves the state at HIDING.
	        if(cnt == TOTAL_TILE_COUNT)
	        {
	        	BrisabexGameManager.pWellDone.Activate();
	        	MenuTileState = MENUTILE_ACTIVE;
	        	progress = 0.0f;
	        	Deactivate();
	        }
	        break;
	        
	    case MENUTILE_ACTIVE:
          	progress += (delta * MENUSHOWSPEED);
  			// Past 0.75 the hide sweep begins, and Deactivate resets progress to 0.
  			if(progress > 0.75f)
  				Deactivate();
	    	for(int y = 0; y < MAX_TILE_Y; y++)
		    	for(int x = 0; x < MAX_TILE_X; x++)
		    	{
		    	    mt = aMenuTile[y][x];
		    	    mt.Update(delta);
		    	}  	      	    			
	    	break;
  		
	    case MENUTILE_HIDING:
          	progress += (delta * MENUSHOWSPEED);
  	        
			sx = (2.0f * progress - 1) * SlyRender.Width;
	        for(int y = 0; y < MAX_TILE_Y; y++){
      	    	for(int x = 0; x < MAX_TILE_X; x++)
      	    	{
      	    	    mt = aMenuTile[y][x];
		            float px = mt.Position[0];
		            // Only full tiles that the line has passed start shrinking.
		            if(mt.TileState == BrisabexGameMenuTile.TILE_ACTIVE && sx > px)
      		      	{
		            	mt.Deactivate();
      		      	}
		            
		            mt.Update(delta);
		            	
			        if(mt.TileState == BrisabexGameMenuTile.TILE_IDLE)
			        	cnt += 1;
      	    	}
	        }
	        // The wipe ends once every tile is back to scale 0 and in TILE_IDLE.
	        if(cnt == TOTAL_TILE_COUNT)
	        	MenuTileState = MENUTILE_IDLEREADY;
	        
	    	break;  		
  		}
  		
  	}
  	
  	@Override
  	public void OnRender()
  	{
  		// Nothing is drawn in NONE, IDLE or IDLEREADY.
  		if(MenuTileState <= MENUTILE_IDLEREADY)
  			return;
  		
  		GeometryBatch.AlphaMode = 0;
  		// All tiles go into one batch with texture 31; tiles at scale 0 are still added, just with
  		// zero size.
  		GeometryBuffer.pGeoBatch.BeginBatch(
              SlyRender.pSlyMain.pResourceMng.GetTexture(31), 
              renderlayer, objectid, true);
      
  		for(int y = 0; y < MAX_TILE_Y; y++)
	    	for(int x = 0; x < MAX_TILE_X; x++)
	    		aMenuTile[y][x].Render();
  	}
  			
    /**
     * A single tile with its own cycle: it grows at TILE_SHOWSPEED to maxscale, holds there, and
     * shrinks back to zero.
     */
    class BrisabexGameMenuTile extends RenderObject
    {

      public static final int TILE_NONE = -1;
      public static final int TILE_IDLE = 0;
      public static final int TILE_SHOWING = 1;
      public static final int TILE_ACTIVE = 2;
      public static final int TILE_HIDING = 3;
      /**
       * Scale units per unit of delta time; with maxscale 42.1, a tile grows fully in about 0.13
       * of one.
       */
      public static final float TILE_SHOWSPEED = 320.0f;
      public static final float TILE_SCALE = 64.0f; 
      
      public int TileState = TILE_NONE;
      public float activetime = 0.0f;
      public float maxscale;
      
      public int type = 0;
    	  
    	
      BrisabexGameMenuTile(SlyRender pR, int layer)
      {
        super(pR, layer);
		
        objectid = 3758895; 

        TileState = TILE_NONE;
      }
              	 
    	public void Initialize()
    	{
    		Scale[0] = 0; Scale[1] = 0;
    	}
    	
    	public void Activate()
    	{
      		// A random 0 or 1 chooses, in Render, between rectangle MENU_MENUTILE_A and the one
      		// after it.
      		type = SlyRender.pSlyMain.pRandom.nextInt(2);
    		TileState = TILE_SHOWING;
    		Scale[0] = 0; Scale[1] = 0;
    	}
    	
    	public void Deactivate()
    	{
    		TileState = TILE_HIDING;
    	}
    	
    	public void Update(float dt)
    	{
    		switch(TileState)
    		{
    		case TILE_IDLE:
    			break;
    		case TILE_SHOWING:
    			Scale[0] += (TILE_SHOWSPEED * dt);
    			Scale[1] += (TILE_SHOWSPEED * dt);
    			// Any overshoot is snapped to Width / 19, the same value Initialize stores in
    			// maxscale; no case handles TILE_ACTIVE, so a full tile then stays as it is.
    			if(Scale[0] >= maxscale)
    			{
    				Scale[0] = SlyRender.Width / (MAX_TILE_X - 1.0f);
    				Scale[1] = Scale[0];
    				TileState = TILE_ACTIVE;
    			}
    			break;
    			
    		case TILE_HIDING:
    			Scale[0] -= (TILE_SHOWSPEED * dt);
    			Scale[1] -= (TILE_SHOWSPEED * dt);
    			// Clamped to 0, so a shrinking tile never keeps a negative scale.
    			if(Scale[0] <= 0)
    			{
    				Scale[0] = 0; Scale[1] = 0;
    				TileState = TILE_IDLE;
    			}
    			break;
    		}  	
    	 
    	}
    	
    	public void Render()
    	{
    		
      		Rectangle rect = BrisabexGameMenu.aMenuItemsRectangle[BrisabexGameMenu.MENU_MENUTILE_A + type];
      		// The shared rectangle's projectedscale is cleared on every draw, before its texture
      		// is added to the batch.
      		rect.projectedscale = false;
      		GeometryBuffer.pGeoBatch.VerticesScaleXY(Position, Scale, RotationXYZ); 
			GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);

    	}
    }  	
}
