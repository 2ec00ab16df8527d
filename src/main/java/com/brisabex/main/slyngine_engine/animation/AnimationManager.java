/*
 * Owns the loaded clips and a fixed pool of players being advanced; Initialize must run first
 * because it allocates both arrays. LoadAnimationData appends a clip, and its array index becomes
 * the ID passed to Play. Play puts a player in a free pool slot and starts it. UpdateManager
 * advances every pooled player on each tick and empties a slot once its player reports that it has
 * finished stopping.
 */
package com.brisabex.main.slyngine_engine.animation;

import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.manager.Manager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AnimationManager extends Manager
{
	public static final int MAX_ANIMATIONDATA_COUNT			= 64;
	public static final int MAX_ANIMATIONPOOL_COUNT			= 32;
	public static final int ANIMATION_SPEED					= 30;	//30FPS
	
	/**
	 * Returned by GetBlendFrame for any player that is not playing; it is never Reset, so all
	 * three of its arrays stay zero.
	 */
	public AnimationFrame NullFrame;
	
	public int activeanimationcount	= 0;
	public int animationdataidx		= 0;
	
	public AnimationData[] 	aAnimationData;
	public AnimationPlayer[] aAnimationPool;
	
	public void Initialize()
	{
		this.aAnimationData	= new AnimationData[AnimationManager.MAX_ANIMATIONDATA_COUNT];
		this.aAnimationPool	= new AnimationPlayer[AnimationManager.MAX_ANIMATIONPOOL_COUNT];
		this.NullFrame		= new AnimationFrame();
	}
	
	public void LoadAnimationData(InputStream inputStream, String animname)
	{
		if (this.animationdataidx < AnimationManager.MAX_ANIMATIONDATA_COUNT)
		{
			InputStreamReader isr;
			try
			{
				isr = new InputStreamReader(inputStream, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				
				
				try
				{
					String line = br.readLine();
					// On a non-numeric first line, Integer.valueOf throws NumberFormatException,
					// which leaves this method after the finally block has closed the stream.
					int fcount = Integer.valueOf(line);
					AnimationData pData = new AnimationData(fcount, animname);
					// Reused as the frame index for the lines that follow.
					fcount = 0;
					
					while ((line = br.readLine()) != null)
					{
						pData.LoadAnimationDataFrame(fcount, line);
						fcount++;
					}
					
					this.aAnimationData[this.animationdataidx] = pData;
					this.animationdataidx++;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}				
				
				finally
				{
					try
					{
						inputStream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (IOException e1)
			{
			}
		}
	}
	
	public int Play(AnimationPlayer ap, int AnimDataID)
	{
		if (ap.isPlaying() == false && this.isInPool(ap) == false)
		{
			//insert in pool
			for (int n = 0; n < AnimationManager.MAX_ANIMATIONPOOL_COUNT && this.aAnimationPool[this.activeanimationcount] != null; n++)
			{
				this.activeanimationcount = VectorMath.wrap(this.activeanimationcount + 1, 0, AnimationManager.MAX_ANIMATIONPOOL_COUNT - 1);
			}
			ap.poolidx = this.activeanimationcount;
			// A player that is not in the pool takes the next free pool slot. One that is already
			// in it keeps the slot recorded in poolidx.
			this.aAnimationPool[this.activeanimationcount++] = ap;
			this.activeanimationcount = VectorMath.wrap(this.activeanimationcount, 0, AnimationManager.MAX_ANIMATIONPOOL_COUNT - 1);
		}
		else
		{
			// A paused player still holding its slot is stored again and restarted from frame 0
			// below.
			this.aAnimationPool[ap.poolidx]	= ap;
		}
		
		
		// Always non-looping; the clip's frame count sets the player's end frame.
		ap.Play(AnimDataID, this.aAnimationData[AnimDataID].framecount, false);
		
		return 0;
	}
	
	private boolean isInPool(AnimationPlayer ap)
	{
		return ap.poolidx >= 0 && ap.poolidx < AnimationManager.MAX_ANIMATIONPOOL_COUNT
			&& this.aAnimationPool[ap.poolidx] == ap;
	}
	
	public void Pause(AnimationPlayer ap)
	{
		ap.Pause();
	}
	
	public void Stop(AnimationPlayer ap)
	{
		ap.Stop();
	}
	
	public AnimationFrame GetBlendFrame(AnimationPlayer ap)
	{
		if (ap.isPlaying() == false)
		{
			return this.NullFrame;
		}
		
		return ap.BlendFrame;
	}
	
	@Override
	public void UpdateManager(float dt)
	{
		for (int i=0; i<AnimationManager.MAX_ANIMATIONPOOL_COUNT; i++)
		{
			AnimationPlayer ap = this.aAnimationPool[i];
			
			// Update returns true only on the tick a player finishes stopping, so stopped players
			// leave the pool and paused ones keep their slot.
			if (ap != null && ap.Update(dt) == true)
			{
				this.aAnimationPool[i] = null;
			}
		}
	}	
}
