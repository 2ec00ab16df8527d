/*
 * Buckets render objects into nine layers each frame and draws one layer at a time. AddToLayer
 * queues objects, and ClearRenderLayers empties every bucket by resetting its count. OnRender
 * draws a layer's objects in the order they were queued.
 */
package com.brisabex.main.slyngine_engine.render;

import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;

public class RenderLayer {
	
	public static final int MAXRENDERLAYER = 9;
	public static final int MAXRENDEROBJECTSPERLAYER = 2048;
	public static final int LAYER_UI1 = 0;
	public static final int LAYER_UI2 = 1;
	public static final int LAYER_UI3 = 2;
	public static final int LAYER_GAME0 = 3;
	public static final int LAYER_GAME1 = 4;
	public static final int LAYER_GAME2 = 5;
	public static final int LAYER_GAME3 = 6;
	public static final int LAYER_GAME4 = 7;
	public static final int LAYER_GAME5 = 8;
	
	public RenderObject aRenderObject[][] = new RenderObject[MAXRENDERLAYER][MAXRENDEROBJECTSPERLAYER];
	
	public int activelayer = 0;
	public int aObjectsPerLayer[];
	/**
	 * Read once at construction, so SlyRender.pSlyMain must already be set.
	 */
	public SlyRender pRender = SlyRender.pSlyMain.pRender;
	
	public RenderLayer(){
		aObjectsPerLayer = new int[MAXRENDERLAYER];
		for(int i = 0; i < MAXRENDERLAYER; i++){
			aObjectsPerLayer[i] = 0;
		}
		activelayer = 0;
	}
	
	public void AddToLayer(RenderObject ro){
		// Only objects flagged VISIBLE and not HIDDEN are queued.
		if(ro.RenderAttr.attrvalue[0] && !ro.RenderAttr.attrvalue[1]){
			aRenderObject[ro.renderlayer][ aObjectsPerLayer[ro.renderlayer]] = ro;
			aObjectsPerLayer[ro.renderlayer] ++;
		}
	}

	public void ClearRenderLayers(){
		// Old references stay in the array; the counts alone decide what is drawn.
		for(int i = 0; i < MAXRENDERLAYER; i++)
			aObjectsPerLayer[i] = 0;
		activelayer = 0;
	}
	
	public void OnRender(int layeridx){
		
		activelayer = layeridx;
		int rocount = aObjectsPerLayer[activelayer];
		for(int i = 0; i < rocount; i++){
			RenderObject ro = aRenderObject[activelayer][i];
			if(GeometryBuffer.pGeoBatch.BatchAttr.attrvalue[0] == true){
				// While a batch is pending, switching to another object id or layer ends it first,
				// so consecutive objects with the same id share one batch.
				if(GeometryBuffer.pGeoBatch.ObjectID != ro.objectid || GeometryBuffer.pGeoBatch.RenderLayer != activelayer){
					GeometryBuffer.pGeoBatch.EndBatch();
				}
			}
			ro.OnRender();
		}
	}
	
}
