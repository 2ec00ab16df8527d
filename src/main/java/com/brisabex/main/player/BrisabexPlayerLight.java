/*
 * Draws a mask centred on the player, normally a light mask and, during a short timed window, a
 * flickering darkness overlay. RenderAttr bit 1 acts as the ready flag, so Activate opens the
 * window only once until Deactivate resets it. OnUpdate sets scale and colour each frame and runs
 * the timer; OnRender picks the rectangle from fadetime.
 */
package com.brisabex.main.player;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexPlayerLight extends RenderObject {
	
	public BrisabexPlayer pPlayer;
	public float fadetime = 0;
	public int rnfframe = 8;
	
	public BrisabexPlayerLight(SlyRender pR, int renderlayer) {
		super(pR, renderlayer);
		
		// The object starts idle but ready, so the first Activate call takes effect.
		RenderAttr.attrvalue[0] = false;
		RenderAttr.attrvalue[1] = true;

	}
	
	public void Activate(){
		if(RenderAttr.attrvalue[1]==true){
			RenderAttr.attrvalue[0] = true;
			RenderAttr.attrvalue[1] = false;
			fadetime = 2.5f;
			rnfframe = 8;
		}
	}
	
	public void Deactivate(){
		//IMMEDIATLY NULLIFY!
		fadetime = 0;
		if(RenderAttr.attrvalue[1]==false){
			RenderAttr.attrvalue[0] = false;
			RenderAttr.attrvalue[1] = true;
		}
	}
	@Override
	public void OnUpdate(float dt){
		float scale = 60;
		VectorMath.vectorset3(Scale, scale, scale, scale);
		VectorMath.vectorset(Color, 1f,1f,1f, 0.975f);
		if(fadetime>0){
			// The countdown uses timer 2's delta, not the dt argument.
			fadetime -= SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
			
			// FLICKER: RANDOM ALPHA EVERY FEW FRAMES
			if((SlyRender.pSlyMain.pTimer.aTimerInfo[2].frames%rnfframe ==0)){
				VectorMath.vectorset(Color, 1f,1f,1f,VectorMath.max(SlyRender.pSlyMain.pRandom.nextFloat(), .25f));
				rnfframe = SlyRender.pSlyMain.pRandom.nextInt(8) + 1;
			}
		}
	}
	
	@Override
	public void OnRender(){
		GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(40), renderlayer, 92635, false);
		GeometryBatch.AlphaMode = 0;
		// The mask uses the player's position and rotation, not its own.
		GeometryBuffer.pGeoBatch.Vertices(pPlayer.Position, Scale, pPlayer.RotationXYZ);
		Rectangle rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_LIGHTMASK];	
		if(fadetime>0)
			rect = BrisabexGameManager.aBrisabexItems[BrisabexGameManager.BRISABEX_ITEM_DARKNESS];	
		GeometryBuffer.pGeoBatch.AddToBatch(rect.texture, Color);
		GeometryBuffer.pGeoBatch.EndBatch();
	}

}
