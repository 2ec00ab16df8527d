/*
 * Holds one loaded animation clip as a fixed array of frames. Each frame is filled from one
 * semicolon-separated text line of nine numbers. AnimationManager builds the clip from a stream
 * whose first line gives the frame count, then calls LoadAnimationDataFrame once for each
 * following line, in order.
 */
package com.brisabex.main.slyngine_engine.animation;

public class AnimationData
{
	//constant states
	public static final int MAX_FRAME_COUNT			= 512;
	
	public int framecount	= 0;
	public AnimationFrame[]	aFrames;
	public float	animationspeed	= 1.0f;
	public String 	AnimationName	= "NULL";
	
	public AnimationData(int fcount, String animationName)
	{
		this.framecount		= fcount;
		this.AnimationName	= animationName;
		// Every slot gets a frame up front, so loading and playback can write into any frame
		// without a null check.
		this.aFrames		= new AnimationFrame[this.framecount];
		
		for (int i=0; i<this.framecount; i++)
		{
			this.aFrames[i] = new AnimationFrame();
		}
	}
	
	public void LoadAnimationDataFrame(int frame, String data)
	{
		// Tokens 0-2 are position, 3-5 rotation and 6-8 scale; a non-numeric token makes
		// Float.parseFloat throw NumberFormatException.
		String aTokenData[] = data.split(";");
		
		if (frame <= AnimationData.MAX_FRAME_COUNT && aTokenData.length != 0)
		{
			AnimationFrame af = this.aFrames[frame];
			
			af.Position[0]	= Float.parseFloat(aTokenData[0]);
			af.Position[1]	= Float.parseFloat(aTokenData[1]);
			af.Position[2]	= Float.parseFloat(aTokenData[2]);
			
			af.Rotation[0]	= Float.parseFloat(aTokenData[3]);
			af.Rotation[1]	= Float.parseFloat(aTokenData[4]);
			af.Rotation[2]	= Float.parseFloat(aTokenData[5]);
			
			af.Scale[0]		= Float.parseFloat(aTokenData[6]);
			af.Scale[1]		= Float.parseFloat(aTokenData[7]);
			af.Scale[2]		= Float.parseFloat(aTokenData[8]);
		}
	}
}
