/*
 * Turns SlyMotionEvent snapshots into touch state for up to two pointers. Update must run first
 * for each event. It stores the event in MEvent, sets the input_down/input_up pair and refreshes
 * the multitouch rows. The isInput queries then inspect that stored event and copy pointer 0 into
 * slot 0 of the screen arrays. Positions are kept both in pixels and in a normalized range of -1
 * to 1 with y pointing up, scaled by SlyRender.iWidth and iHeight.
 */
package com.brisabex.main.slyngine_engine.input;

import android.view.MotionEvent;

import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class Input {
	
	public float screenX[] = new float[2];
	public float screenY[] = new float[2];
	public float screenHomoX[] = new float[2];
	public float screenHomoY[] = new float[2];
	
	public float multitouch[][] = new float[2][6]; // 0-x | 1-y |2-hx | 3-hy | 4-used | 5- touched
	public int pointercount = 0;
	public boolean canpressbutton = false;
	
	public float InputDir[] = new float[]{0,0,0,0};
	
	public int pointerIDX = -1;
	public int pointerCount = 0;
	public boolean input_down = false;
	public boolean input_up = false;
	public boolean back_button = false;
	public boolean close_message = false;
	
	public static final int BUTTON0 = 0;
	public static final int BUTTON1 = 1;
	public static final int BUTTON2 = 2;
	public static final int BUTTON3 = 3;
	public static final int BACKBUTTON = 4;
	
	public Attribute8 ButtonPress;
	
	public SlyMotionEvent MEvent;
	
	public Input(){
		Reset(0);
		Reset(1);
		InputDir[0] = InputDir[1] = InputDir[2] = InputDir[3] = 0;
		ButtonPress = new Attribute8();
	}
	
	public void ResetMultiTouch(int idx){
		// The sentinels are -1 in pixels and -2 normalized, and they mark an empty row; -2 lies
		// outside the -1..1 range that a real touch maps to. Column 5 is left as it is.
		multitouch[idx][0] = -1; multitouch[idx][1] = -1;
		multitouch[idx][2] = -2; multitouch[idx][3] = -2;
		multitouch[idx][4] = 0;
	}
	
	public void SetMultiTouch(SlyMotionEvent event, int idx, int inputidx){
		multitouch[idx][0] = event.PointerX[inputidx]; 
		multitouch[idx][1] = event.PointerY[inputidx];
		// Example with iWidth 800: x 200 gives 200/800*2-1 = -0.5, x 0 maps to -1 and x 800 to 1.
		// Y is negated so the top edge becomes 1.
		multitouch[idx][2] = (multitouch[idx][0]/SlyRender.iWidth) * 2 - 1; // x
		multitouch[idx][3] = -((multitouch[idx][1]/SlyRender.iHeight) * 2 - 1); // y
	}

	public void Reset(int idx){
		screenX[idx] = -1; screenY[idx] = -1;
		screenHomoX[idx] = -2; screenHomoY[idx] = -2;
	}
	
	public void Set(SlyMotionEvent event, int idx, int inputidx){
		screenX[idx] = event.PointerX[inputidx]; 
		screenY[idx] = event.PointerY[inputidx];
		screenHomoX[idx] = (screenX[idx]/SlyRender.iWidth) * 2 - 1; // x
		screenHomoY[idx] = -((screenY[idx]/SlyRender.iHeight) * 2 - 1); // y
	}
	
	public boolean isInputDown()
	{
		boolean onset = false;
		if(MEvent != null && MEvent.Action == MotionEvent.ACTION_DOWN) {
			Set(MEvent, 0, 0);
			onset = true;
		}
		return onset;
	}
	
	public boolean isInputUp()
	{
		boolean onset = true;
		// Reports true only while the stored event is ACTION_UP and Update has set input_up.
		if(MEvent != null && MEvent.Action == MotionEvent.ACTION_UP && input_up ) {
			Set(MEvent, 0, 0);
		}else onset = false;
		
		return onset;
	}
	
	public boolean isInputMove()
	{
		boolean onset = false;
		if(MEvent != null && MEvent.Action == MotionEvent.ACTION_MOVE && input_down) {
			Set(MEvent, 0, 0);
			onset = true;
		}
		
		return onset;
	}

	public boolean justTouched(int i){
		// True once Update has set column 5 on a DOWN or pointer-down event.
		return multitouch[i][5] > 0;
	}
	
	public void Update(SlyMotionEvent event)
	{
		MEvent = event;
		pointercount = event.PointerCount;
		
		if(event.Action == MotionEvent.ACTION_DOWN) {
			input_down = true;
			input_up = false;
		}
		if(event.Action == MotionEvent.ACTION_UP) {
			input_down = false;
			input_up = true;
		}
		// 5 and 261 are pointer down for the first and the second pointer, 6 and 262 pointer up
		if(pointercount == 2) {
			if(event.Action == 261 || event.Action == 5)
				multitouch[0][5] = multitouch[1][5] = 1.0f;
			
			if(event.Action == 261 || event.Action == 5 || event.Action == MotionEvent.ACTION_MOVE)
				multitouch[0][4] = multitouch[1][4] = 1.0f;
			
			// A pointer id of -1 leaves that row unchanged.
			if(event.PointerID[0] != -1)
				SetMultiTouch(event, 0, event.PointerIndex[0]);
			if(event.PointerID[1] != -1)
				SetMultiTouch(event, 1, event.PointerIndex[1]);
			if(event.Action == 6)
				multitouch[0][4] = 0.0f;
			if(event.Action == 262)
				multitouch[1][4] = 0.0f;
		}
		else if(pointercount == 1) {
			// With one pointer, the second row is cleared on every event.
			ResetMultiTouch(1);
			multitouch[1][4] = 0.0f;
			if(event.Action == MotionEvent.ACTION_DOWN)
				multitouch[0][5] = 1.0f;
			if(event.Action == MotionEvent.ACTION_DOWN || event.Action == MotionEvent.ACTION_MOVE)
				multitouch[0][4] = 1.0f;
			SetMultiTouch(event, 0, 0);
			// Coordinates are written first and then wiped, so after ACTION_UP row 0 holds the
			// sentinels.
			if(event.Action == MotionEvent.ACTION_UP)
				ResetMultiTouch(0);
		}
	}
	
	
}
