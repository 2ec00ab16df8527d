/*
 * Builds an on-screen letter keypad of 28 menu items in three rows, fades it in and out, and turns
 * taps into edits of a caller-supplied string. After Initialize the state is NONE, and nothing in
 * this class sets SHOW or HIDE, so those transitions come from outside through the public
 * KeyPadState field. UpdateShow raises lerp until it reaches 1 and switches to IDLE; UpdateHide
 * lowers it to 0 and switches back to NONE. The caller passes its current text to Update once per
 * frame and gets back the edited text, "END" when OK is pressed, or the empty string outside IDLE.
 * Render queues the keys independently of the state.
 */
package com.brisabex.main.slyngine_engine.userinterface;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class UIKeyPad {

	/**
	 * Animation states held in KeyPadState: Update does nothing in NONE, fades in during SHOW,
	 * reads taps only in IDLE and fades out during HIDE.
	 */
	public final static int KEYPAD_STATE_NONE					= -1;
	public final static int KEYPAD_STATE_IDLE					= 0;
	public final static int KEYPAD_STATE_SHOW					= 1;
	public final static int KEYPAD_STATE_HIDE					= 2;

	/**
	 * Item IDs stored in each key's ItemID and returned by a hit in UpdateIdle; KeyPadString maps
	 * only A..Z and SPACE to text, and any other ID adds nothing.
	 */
	public final static int KEYPAD_ID_A 						= 200;
	public final static int KEYPAD_ID_B 						= 201;
	public final static int KEYPAD_ID_C 						= 202;
	public final static int KEYPAD_ID_D 						= 203;
	public final static int KEYPAD_ID_E 						= 204;
	public final static int KEYPAD_ID_F 						= 205;
	public final static int KEYPAD_ID_G 						= 206;
	public final static int KEYPAD_ID_H 						= 207;
	public final static int KEYPAD_ID_I 						= 208;
	public final static int KEYPAD_ID_J 						= 209;
	public final static int KEYPAD_ID_K 						= 210;
	public final static int KEYPAD_ID_L 						= 211;
	public final static int KEYPAD_ID_M 						= 212;
	public final static int KEYPAD_ID_N 						= 213;
	public final static int KEYPAD_ID_O 						= 214;
	public final static int KEYPAD_ID_P 						= 215;
	public final static int KEYPAD_ID_Q 						= 216;
	public final static int KEYPAD_ID_R 						= 217;
	public final static int KEYPAD_ID_S 						= 218;
	public final static int KEYPAD_ID_T 						= 219;
	public final static int KEYPAD_ID_U 						= 220;
	public final static int KEYPAD_ID_V 						= 221;
	public final static int KEYPAD_ID_W 						= 222;
	public final static int KEYPAD_ID_X 						= 223;
	public final static int KEYPAD_ID_Y 						= 224;
	public final static int KEYPAD_ID_Z 						= 225;
	public final static int KEYPAD_ID_SPACE 					= 226;
	public final static int KEYPAD_ID_BCKSPACE 					= 227;
	public final static int KEYPAD_ID_ENTER 					= 228;

	/**
	 * Number of keys Initialize fills: 10 in the first row, 10 in the second including Del, and 8
	 * in the third including OK; a key added without raising this overflows aKeys.
	 */
	public final static int MAXKEYCOUNT 						= 28;
	/**
	 * Passed unscaled to SetUIMenuItem twice per key, while positions are scaled by the reference
	 * scale factors.
	 */
	public final static int KEYSCALE							= 64;

	/**
	 * Left edge of every row before scaling by SlyRender.RefScaleWidth; each new row resets xPos
	 * to it.
	 */
	public final static float XSTART							= 80.0f;
	public final static float STARTPOSY							= -200.f;
	public final static float ENDPOSY							= 100.0f;
	public final static float SHOWSPEED							= 1.0f;

	/**
	 * Alpha the keys reach when fully shown, taken from the tr argument of Initialize.
	 */
	public float clralpha			;
	/**
	 * Fade progress from 0 to 1; UpdateShow and UpdateHide clamp it to that range and switch state
	 * at the ends.
	 */
	public float lerp				;
	/**
	 * Current state, one of the KEYPAD_STATE_ values.
	 */
	public int KeyPadState			;

	/**
	 * Keys in layout order Q..P, A..L, Del, Z..M, OK; the array index is also passed to each key's
	 * Update.
	 */
	public UIMenuItem[] aKeys		;

	/**
	 * Must run before any Update or Render, which index aKeys without null checks. Every key gets
	 * the same pRectangle, pSelectedRect and texture references, so a change to one of those
	 * objects reaches all keys. State resets to NONE and lerp to 0, so a second call restarts the
	 * keypad hidden.
	 */
	public void Initialize(Rectangle pRectangle, Rectangle pSelectedRect, int texture, 
							float tr, float fontsize){

		KeyPadState = KEYPAD_STATE_NONE;
		lerp = 0.0f;
		clralpha = tr;
		aKeys = new UIMenuItem[MAXKEYCOUNT];

		// Steps and start point are scaled by the reference factors; the first row starts 32
		// scaled units below half the screen height, and each later row has its y reduced by yAdd.
		float xAdd  = 66.0f * SlyRender.RefScaleWidth;
		float yAdd  = 68.0f * SlyRender.RefScaleHeight;
		float xPos  = XSTART * SlyRender.RefScaleWidth; 
		float yPos  = SlyRender.Height * 0.5f - 32.0f * SlyRender.RefScaleHeight;
		int keyidx  = 0;
		
		UIMenuItem mi;
		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_Q, "Q");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		// keyidx advances after each store and reaches 28 after the OK key, exactly MAXKEYCOUNT.
		aKeys[keyidx++] = mi;
		xPos += xAdd;
	
		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_W, "W");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_E, "E");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_R, "R");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_T, "T");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_Y, "Y");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_U, "U");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_I, "I");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_O, "O");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_P, "P");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += (xAdd);

		// Second row: x returns to the left edge and y drops by one row step.
		xPos  = XSTART * SlyRender.RefScaleWidth; 
		yPos  -= yAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_A, "A");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_S, "S");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_D, "D");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_F, "F");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_G, "G");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_H, "H");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_J, "J");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_K, "K");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_L, "L");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		// Del fills the tenth column of the second row, under P.
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_BCKSPACE, "Del");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;

		xPos += (xAdd);

		xPos  = XSTART * SlyRender.RefScaleWidth; 
		yPos  -= yAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_Z, "Z");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_X, "X");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_C, "C");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_V, "V");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_B, "B");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_N, "N");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_M, "M");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		// Skips two empty columns so OK lands in the tenth column: M sits at XSTART+6*xAdd, so OK
		// goes to XSTART+9*xAdd, in line with P and Del.
		xPos += 3*xAdd;

		mi= new UIMenuItem(SlyRender.pSlyMain.pRender, 1);
		mi.SetUIMenuItem( xPos, yPos, KEYSCALE, KEYSCALE, 0.0f, 0, KEYPAD_ID_ENTER, "OK");
		mi.SetTextParameters(fontsize, 0.0f, 0);
		mi.pRenderRect = pRectangle;
		mi.pCustomRect = pSelectedRect;
		mi.Texture = texture;
		aKeys[keyidx++] = mi;
		xPos += (xAdd);

	}

	/**
	 * Maps an item ID to the text it adds: a letter for A..Z, a space for SPACE, and the empty
	 * string for anything else, including Del, OK and the -1 that UpdateIdle uses for no hit.
	 */
	public String KeyPadString(int itemid ){

		switch(itemid ){
			case KEYPAD_ID_A : return "A"; 							
			case KEYPAD_ID_B : return "B"; 							
			case KEYPAD_ID_C : return "C"; 							
			case KEYPAD_ID_D : return "D"; 							
			case KEYPAD_ID_E : return "E"; 							
			case KEYPAD_ID_F : return "F"; 							
			case KEYPAD_ID_G : return "G"; 							
			case KEYPAD_ID_H : return "H"; 							
			case KEYPAD_ID_I : return "I"; 							
			case KEYPAD_ID_J : return "J"; 							
			case KEYPAD_ID_K : return "K"; 							
			case KEYPAD_ID_L : return "L"; 							
			case KEYPAD_ID_M : return "M"; 							
			case KEYPAD_ID_N : return "N"; 							
			case KEYPAD_ID_O : return "O"; 							
			case KEYPAD_ID_P : return "P"; 							
			case KEYPAD_ID_Q : return "Q"; 							
			case KEYPAD_ID_R : return "R"; 							
			case KEYPAD_ID_S : return "S"; 							
			case KEYPAD_ID_T : return "T"; 							
			case KEYPAD_ID_U : return "U"; 							
			case KEYPAD_ID_V : return "V"; 							
			case KEYPAD_ID_W : return "W"; 							
			case KEYPAD_ID_X : return "X"; 							
			case KEYPAD_ID_Y : return "Y"; 							
			case KEYPAD_ID_Z : return "Z"; 							
			case KEYPAD_ID_SPACE : return " "; 							
			default: return "";
		}
					
	}

	/**
	 * Runs one idle frame: updates the keys, finds at most one key hit, and applies it to
	 * edittext. On OK it returns the literal "END" instead of the text, so callers compare against
	 * "END" before using the result. edittext must not be null.
	 */
	public String UpdateIdle(float dt, String edittext, int maxlength){
	
		int itemid	; 
		int slen	;
		int a		;

		UIMenuItem mi;
		// -1 means no key was hit; it falls through to the append branch, where KeyPadString(-1)
		// adds nothing.
		itemid = -1;
		for(a = 0; a < MAXKEYCOUNT; a++ ){
			mi = aKeys[a]; 
			if(mi != null){ 
				mi.Update(a, dt);;
				// Keys whose RenderAttr.attrvalue[1] is true are not tested for hits.
				if(!mi.RenderAttr.attrvalue[1] ){ 
					// Hits are tested only while isInputUp() is true, against the first touch
					// point, index 0.
					if(SlyRender.pSlyMain.pInput.isInputUp()){ 
						if(mi.ButtonIntersect( SlyRender.pSlyMain.pInput.screenHomoX[0],
											    SlyRender.pSlyMain.pInput.screenHomoY[0] )){ 
								SlyRender.pSlyMain.pResourceMng.pSoundMng.PlaySound(28, 0.025f);
								itemid = mi.ItemID; 
								// Stops at the first hit, so keys after it are not updated this
								// frame.
								break;
						}
					}
				}
			}
		}
					
		// Backspace is checked before the length limit, so it still works when the text is full;
		// an empty string stays unchanged.
		if(itemid == KEYPAD_ID_BCKSPACE ){ 
			slen = edittext.length();
			if(slen > 0 ){ 
				String tmptext = edittext;
				edittext = "";
				// Copies the first slen-1 characters, so "ABC" becomes "AB".
				for(a = 0; a < slen-1; a++ ){
					edittext += tmptext.charAt(a);
				}					
			}
		} else if(itemid == KEYPAD_ID_ENTER ){ 
			return "END";
		} else if(edittext.length() < maxlength  ){ 
			edittext += KeyPadString(itemid);
		}

		return edittext;

	}

	/**
	 * Fades in: lerp grows by SHOWSPEED*dt, so with SHOWSPEED 1 the fade ends once the dt values
	 * add up to 1. At 1 it clamps and switches to IDLE, and taps are read from the next Update on.
	 */
	public void UpdateShow(float dt){

	UIMenuItem key ;
	float newPos;

		lerp += SHOWSPEED * dt;
		if(lerp >= 1.0f  ){ 
			lerp = 1.0f;
			KeyPadState = KEYPAD_STATE_IDLE;
		}

		// Alpha comes from VectorMath.lerp between 0 and clralpha at the current lerp, and is
		// written to every key's Color[3].
		newPos = VectorMath.lerp(0.0f, clralpha, lerp );
			
		for(int a = 0; a < MAXKEYCOUNT; a++ ){

				key = aKeys[a];
				key.Update( a, dt );
				key.Color[3] = newPos;
				
		}

	}

	/**
	 * Reverse of UpdateShow: lerp shrinks, and at 0 it clamps and returns the keypad to NONE,
	 * after which Update does nothing.
	 */
	public void UpdateHide(float dt){
	
	UIMenuItem key ;
	float newPos;

		lerp -= SHOWSPEED * dt;
		if(lerp <= 0.0f  ){ 
			lerp = 0;
			KeyPadState = KEYPAD_STATE_NONE;
		}

		newPos = VectorMath.lerp(0.0f, clralpha, lerp );
			
		for(int a = 0; a < MAXKEYCOUNT; a++ ){
				key = aKeys[a];
				key.Update( a, dt );
				key.Color[3] = newPos;
				
		}

	}

	/**
	 * Per-frame entry point that dispatches on KeyPadState. Only IDLE yields the edited text;
	 * NONE, SHOW and HIDE return the empty string, so callers keep their own copy of the text
	 * during fades.
	 */
	public String Update(float dt, String edittext, int maxlength){

	String text; 

		text = "";
		switch(KeyPadState ){
			case KEYPAD_STATE_IDLE		: text = UpdateIdle(dt, edittext, maxlength); break;
			case KEYPAD_STATE_SHOW		: UpdateShow(dt); break;
			case KEYPAD_STATE_HIDE		: UpdateHide(dt); break;
		}
		return text;

	}

	/**
	 * Queues all keys for drawing on every call, whatever the state; between states only the alpha
	 * written by the fades differs.
	 */
	public void Render(){
		
		for(int a = 0; a < MAXKEYCOUNT; a++ ){
			SlyRender.pSlyMain.pRenderLayer.AddToLayer(aKeys[a]);
		}

	}


}
