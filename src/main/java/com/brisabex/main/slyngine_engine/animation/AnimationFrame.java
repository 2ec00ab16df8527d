/*
 * One keyframe pose made of position, rotation and scale triples; a player's BlendFrame is
 * rewritten by Blend from two clip frames on each update.
 */
package com.brisabex.main.slyngine_engine.animation;

import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_core.math.VectorMath;

public class AnimationFrame
{
	//constant values
	public static final int FRAME_DATA_SIZE = 9;
	
	public float[] Position		= new float[3];
	public float[] Rotation		= new float[3];
	public float[] Scale		= new float[3];
	
	public void Reset()
	{
		VectorMath.vectorset3(this.Position, 0.0f, 0.0f, 0.0f);
		VectorMath.vectorset3(this.Rotation, 0.0f, 0.0f, 0.0f);
		VectorMath.vectorset3(this.Scale, 1.0f, 1.0f, 1.0f);
	}
	
	/**
	 * Each component is interpolated into this frame only when its flag is set; indices 1 to 3
	 * match AnimationPlayer.UPDATE_POSITION, UPDATE_ROTATION and UPDATE_SCALE, and a component
	 * whose flag is unset keeps its previous value.
	 */
	public void Blend(AnimationFrame pPrevBlend, AnimationFrame pNextBlend, float blend, Attribute8 attr)
	{
		if (attr.attrvalue[1] == true)
		{
			VectorMath.vectorslerp3(pPrevBlend.Position, pNextBlend.Position, this.Position, blend);
		}
		
		if (attr.attrvalue[2] == true)
		{
			VectorMath.vectorslerp3(pPrevBlend.Rotation, pNextBlend.Rotation, this.Rotation, blend);
		}
		
		if (attr.attrvalue[3] == true)
		{
			VectorMath.vectorslerp3(pPrevBlend.Scale, pNextBlend.Scale, this.Scale, blend);
		}
	}
	
}
