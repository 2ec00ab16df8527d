/*
 * Plays one clip by advancing a fractional frame position over time and interpolating neighbouring
 * frames into BlendFrame, which is then handed to the attached RenderObject. Play moves the state
 * from IDLE to PLAYING. Pause, Stop or reaching the end moves it from PLAYING to PAUSE or
 * STOPPING. The next Update moves STOPPING to IDLE and returns true. Clip data is read through the
 * global SlyRender.pSlyMain.pAnimationMng, so that manager must already hold the clip.
 */
package com.brisabex.main.slyngine_engine.animation;

import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class AnimationPlayer
{	
	//constant values
	private static final int FPS						= AnimationManager.ANIMATION_SPEED;
	/**
	 * 1/30 ≈ 0.0333 seconds per frame.
	 */
	public static final float FPS_FRAME_BLEND			= (1.0f / FPS);
	
	//Loop type constants
	public static final int LOOP				= 0;

	public static final int UPDATE_POSITION		= 1;
	public static final int UPDATE_ROTATION		= 2;
	public static final int UPDATE_SCALE		= 3;
	
	//animation state constants
	public static final int STATUS_IDLE			= 0;
	public static final int STATUS_PLAYING		= 1;
	public static final int STATUS_PAUSE		= 2;
	public static final int STATUS_STOPPING		= 3;
	
	//animation data
	public int AnimDataID						= -1;
	public int AnimationState					= AnimationPlayer.STATUS_IDLE;
	public int currentframe						= 0;
	public int endframe							= 0;	//last frame index
	public float animspeed						= 1.0f;
	public float blendframe						= 0.0f;
	
	public RenderObject AnimateObject			= null;
	public int poolidx							= -1;
	
	public Attribute8 Attr						= new Attribute8();
	
	public AnimationFrame BlendFrame			= new AnimationFrame();
	
	public AnimationPlayer()
	{
		
	}
	
	public void SetUpdateOptimization(int pos, int rot, int scale)
	{
		// These are the flags AnimationFrame.Blend reads; only an argument of exactly 1 enables a
		// component.
		this.Attr.attrvalue[AnimationPlayer.UPDATE_POSITION]	= pos == 1;
		this.Attr.attrvalue[AnimationPlayer.UPDATE_ROTATION]	= rot == 1;
		this.Attr.attrvalue[AnimationPlayer.UPDATE_SCALE]		= scale == 1;
	}
	
	public void Play(int animID, int eframe, boolean loopable)
	{
		this.AnimDataID		= animID;

		// Only ever sets the loop flag, so a later non-looping Play leaves an earlier true value
		// in place.
		if (loopable == true)	this.Attr.attrvalue[AnimationPlayer.LOOP]	= true;
		
		this.endframe			= eframe - 1;
		this.animspeed			= SlyRender.pSlyMain.pAnimationMng.aAnimationData[this.AnimDataID].animationspeed;
		this.AnimationState	= AnimationPlayer.STATUS_PLAYING;
		this.currentframe		= 0;
		this.blendframe			= 0.0f;
		// Blending frame 0 with itself at weight 1 puts BlendFrame on the first pose before any
		// update.
		this.BlendFrame.Blend(SlyRender.pSlyMain.pAnimationMng.aAnimationData[this.AnimDataID].aFrames[this.currentframe], SlyRender.pSlyMain.pAnimationMng.aAnimationData[this.AnimDataID].aFrames[this.currentframe], 1.0f, this.Attr);
	}
	
	public void Pause()
	{
		this.AnimationState = AnimationPlayer.STATUS_PAUSE;
	}
	
	public void Stop()
	{
		this.AnimationState = AnimationPlayer.STATUS_STOPPING;
	}
	
	public boolean isPlaying()
	{
		return this.AnimationState == AnimationPlayer.STATUS_PLAYING;
	}
	
	public boolean Update(float dt)
	{
		boolean updated = false;
		
		switch (this.AnimationState)
		{
			case AnimationPlayer.STATUS_PLAYING:					
				// Example: speed 1 at dt 1/60 advances 30/60 = 0.5 frames per update.
				this.blendframe += this.animspeed * dt * AnimationPlayer.FPS;
				
				this.currentframe = (int)this.blendframe;
				final float blending = this.blendframe - this.currentframe;
				
				// With 10 frames, endframe is 9. At 8.4, frames 8 and 9 blend at weight 0.4. At
				// 9.2, a looping clip drops back to 0.2 and blends frames 0 and 1 at 0.2. A
				// non-looping clip turns to STOPPING instead and skips the blend below.
				if (this.blendframe >= this.endframe)
				{
					this.blendframe -= this.endframe;
					if (this.Attr.attrvalue[AnimationPlayer.LOOP] == true)
					{
						this.currentframe = 0;
					}
					else
					{
						this.AnimationState = AnimationPlayer.STATUS_STOPPING;
					}
				}

				// This bound keeps currentframe+1 inside the clip.
				if (this.AnimDataID > -1 && this.currentframe < this.endframe)
				{
					this.BlendFrame.Blend(SlyRender.pSlyMain.pAnimationMng.aAnimationData[this.AnimDataID].aFrames[this.currentframe], SlyRender.pSlyMain.pAnimationMng.aAnimationData[this.AnimDataID].aFrames[this.currentframe+1], blending, this.Attr);
				}
				
				if (this.AnimateObject != null)
				{
					this.AnimateObject.OnAnimate(dt, this.BlendFrame);
				}
				break;
				
			case AnimationPlayer.STATUS_STOPPING:
				this.AnimationState	= AnimationPlayer.STATUS_IDLE;
				this.currentframe			= 0;
				// Puts the pose back on frame 0 before the manager frees the slot.
				this.BlendFrame.Blend(SlyRender.pSlyMain.pAnimationMng.aAnimationData[this.AnimDataID].aFrames[this.currentframe], SlyRender.pSlyMain.pAnimationMng.aAnimationData[this.AnimDataID].aFrames[this.currentframe], 1.0f, this.Attr);
				
				updated	= true;
				break;
				
			case AnimationPlayer.STATUS_IDLE:
				break;
		}
		
		return updated;
	}
}
