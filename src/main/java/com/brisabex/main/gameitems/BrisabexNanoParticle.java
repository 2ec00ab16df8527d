/*
 * Nano particle pickup with a single texture (40). After a random countdown it spawns only while
 * the LEVEL_VIRUS_SPAWNNANOPARTS level factor is positive, and also shows a hint. It then drifts
 * through the shared Respawn and Move logic and is pulled toward the player while attractitemstime
 * is positive. On contact it reports AddPickup(16, ...) and fades back into the wait state.
 */
package com.brisabex.main.gameitems;

import javax.microedition.khronos.opengles.GL10;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.BrisabexGameHint;
import com.brisabex.main.BrisabexGameMenu;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexNanoParticle extends BrisabexGameItemsCommon {

	private static final float NANOPARTMOVESPEED = 4.0f;
	private static final float NANOPARTSHRINKSPEED = 2.745098f;
	private static final float NANOPARTSCALE = 1.1f;
	private static final float NANOPARTRESPAWNTIME = 40f;
	private static final float NANOPARTROTATESPEED = 40.0f;
	
	/**
	 * SPAWNWAIT (0) has no case in OnUpdate; the item just sits there until the countdown moves it
	 * to SPAWN.
	 */
	public static final int NANOPARTIDLESTATE = -1;
	public static final int NANOPARTSPAWNWAITSTATE = 0;
	public static final int NANOPARTSPAWNSTATE = NANOPARTSPAWNWAITSTATE+1;
	public static final int NANOPARTNORMALSTATE = NANOPARTSPAWNSTATE+1;
	public static final int NANOPARTDISAPEARSTATE = NANOPARTNORMALSTATE+1;
	
	public BrisabexNanoParticle(SlyRender pR, int renderlayer,boolean loadresources) 
	{
		super(pR, renderlayer);
	
		VectorMath.scalarMultiply3(Scale, NANOPARTSCALE);
		// The first wait is uniform in [4, 44) seconds.
		CommonInit(NANOPARTIDLESTATE,1.0f,0.0f,NANOPARTRESPAWNTIME,40);
	}

	
	@Override
	public void OnUpdate(float dt)
	{
		VisibilityTest();
		
		if(itemrespawntime > 0.0f)
		{
			// Counts down with timer channel 2's delta rather than dt.
			itemrespawntime -= SlyRender.pSlyMain.pTimer.GetDeltaTime(2) ;
			if(itemrespawntime <= 0.0f)
			{
				if(BrisabexGameManager.GetLevelFactor(BrisabexGameManager.LEVEL_VIRUS_SPAWNNANOPARTS) > 0.0f)
				{
					BrisabexGameMenu.pHint.ShowHint(BrisabexGameHint.HINT_NANOPARTICLES,false);
					ItemState = NANOPARTSPAWNSTATE;
				}
				else itemrespawntime = 20.0f+SlyRender.pSlyMain.pRandom.nextFloat()*NANOPARTRESPAWNTIME;
			}
		}
		
		switch(ItemState)
		{
		case NANOPARTIDLESTATE:
			break;
			
		case NANOPARTSPAWNSTATE:
			Respawn(dt, NANOPARTNORMALSTATE, NANOPARTSCALE, NANOPARTMOVESPEED, NANOPARTROTATESPEED, 40, 40);
			break;
			
		case NANOPARTNORMALSTATE:
			// Passes -1 to skip the shared distance test; the check below always uses 71.25,
			// whatever the gameplay type.
			NormalState(dt,-1);
			float dist = VectorMath.distanceSqr(Position,pPlayer.Position);
			
			if(dist > MAXTRAVELDISTANCE_150*MAXTRAVELDISTANCE_150)ItemState = NANOPARTDISAPEARSTATE;
			
			// The magnet step adds 1.5 times the normal speed toward the player on top of Move,
			// and here contact needs no direction check.
			if(pPlayer.PlayerStatus.attractitemstime > 0.0f)
			{
				VectorMath.minus3(pPlayer.Position, Position, MoveDirC);
				VectorMath.normalizescale(MoveDirC, itemvelocity*dt*1.5f);
				VectorMath.plus3(Position, MoveDirC, Position);
					
				if(ItemContact())
				{
					pPlayer.AddPickup(16,Position,this);
					ItemState = NANOPARTDISAPEARSTATE;
				}
			}
			
			
			else if(ItemContact() &&PickupMethodSuccess(1))
			{
				pPlayer.AddPickup(16,Position,this);
				ItemState = NANOPARTDISAPEARSTATE;
			}
			break;
			
		case NANOPARTDISAPEARSTATE:
			DisapearState(dt,NANOPARTSPAWNWAITSTATE,NANOPARTSHRINKSPEED,NANOPARTRESPAWNTIME);
			break;
		}
		
	}
	
	@Override
	public void OnRender()
	{
		
		// Switches to premultiplied-alpha blending for this quad, then restores standard alpha
		// blending for later draws.
		SlyRender.pGL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		SlyRender.pSlyMain.pCanvas.DrawRectangleUV(Position, Scale, RotationXYZ, Color,BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_NANOPARTICLE],itemtexturetype);
		SlyRender.pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
}
