/*
 * Keeps a static table of up to six UI texture indices filled slot by slot, and can load texture
 * data for a slot from a raw resource; the Manager lifecycle methods do nothing.
 */
package com.brisabex.main.slyngine_engine.userinterface;

import com.brisabex.main.slyngine_engine.manager.Manager;
import com.brisabex.main.slyngine_engine.render.SlyRender;

import java.io.InputStream;

public class UIManager extends Manager {

	public static final float GAMEUITRANSPARENCY = 0.5f;
	
	public final static int UI_TEXTURE_SLOT0 				= 0;
	public final static int UI_TEXTURE_SLOT1 				= 1;
	public final static int UI_TEXTURE_SLOT2 				= 2;
	public final static int UI_TEXTURE_SLOT3 				= 3;
	public final static int UI_TEXTURE_SLOT4 				= 4;
	public final static int UI_TEXTURE_SLOT5 				= 5;

	/**
	 * -1 marks an empty slot; UITextureSlot is the last slot written, or 0 before any write.
	 */
	public static int[] UITextureIndex       = {-1,-1,-1,-1,-1,-1};
	public static int UITextureSlot = 0;

	/**
	 * Reuses the current slot while it holds -1, else advances: the first call fills slot 0, the
	 * second slot 1, and a seventh filled slot throws ArrayIndexOutOfBoundsException.
	 */
	public static void SetUITexture(int texidx){
		
		if( UITextureIndex[ UITextureSlot ]  > -1 ){ 
			UITextureSlot++ ;
		}
		UITextureIndex[ UITextureSlot ] = texidx;
	
	}

	public static void LoadTexture(int residx, int texidx){
		
		if( UITextureIndex[ UITextureSlot ]  > -1 ){ 
			UITextureSlot++ ;
		}
		UITextureIndex[ UITextureSlot ] = texidx;
		
		InputStream is = SlyRender.context.getResources().openRawResource(residx);
		SlyRender.pSlyMain.pResourceMng.pTextureMng.LoadGLTexture(SlyRender.pGL, is, UITextureIndex[ UITextureSlot ]);
		
	}

	/**
	 * Returns -1 for slots past UITextureSlot.
	 */
	public static int GetUITexture(int idx){

		if(idx <= UITextureSlot )
			return UITextureIndex[idx];
		return -1;
	
	}

	@Override
	public void InitializeManager() {
		
	}

	public void GamePlayLayout(){}

	@Override
	public void UpdateManager(float dt) {

	}

	@Override
	public void RenderManager() {

	}
}
