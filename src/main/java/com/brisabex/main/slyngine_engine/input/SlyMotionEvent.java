/*
 * Copy of one touch event: the action code plus index, id and position for two pointers.
 */
package com.brisabex.main.slyngine_engine.input;

public class SlyMotionEvent {

	
	public int Action = 0;
	public int PointerCount = 0;
	public int PointerIndex[] = new int[2];
	public float PointerX[] = new float[]{0,0};
	public float PointerY[] = new float[]{0,0};
	public int PointerID[] = new int[2];
}
