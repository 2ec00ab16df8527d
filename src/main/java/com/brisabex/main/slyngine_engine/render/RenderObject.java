/*
 * Base drawable holding position, rotation, color and scale, with defaults of origin, no rotation,
 * opaque white and unit scale. VisibilityTest culls the object against the active camera by
 * setting the VISIBLE flag, which RenderLayer checks before queueing. Subclasses override the
 * empty update, render and animate hooks.
 */
package com.brisabex.main.slyngine_engine.render;

import com.brisabex.main.slyngine_core.attribute.Attribute8;
import com.brisabex.main.slyngine_engine.animation.AnimationFrame;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.camera.CameraManager;

public class RenderObject {
	
	public SlyRender pRender;
	public float Position[];
	public float RotationXYZ[];
	public float Color[];
	public float Scale[];
	/**
	 * Scratch vector reused by VisibilityTest for the offset from the camera.
	 */
	public float ToRenderObject[] = new float[4];
	
	public int objectid = -1;
	public Attribute8 RenderAttr;
	public int renderlayer = 0;
	
	// RenderAttributes
	public static final int VISIBLE = 0;
	public static final int HIDDEN = 1;
	
	public RenderObject(SlyRender prender, int renderlayer){
		
		this.pRender = prender;
		this.renderlayer = renderlayer;
		Position = new float[4];
		Position[0] = Position[1] = Position[2] = Position[3] = 0;
		RotationXYZ = new float[3];
		RotationXYZ[0] = RotationXYZ[1] = RotationXYZ[2] = 0;
		Color = new float[4];
		Color[0] = Color[1] = Color[2] = Color[3] = 1;
		Scale = new float[3];
		Scale[0] = Scale[1] = Scale[2] = 1;
		RenderAttr = new Attribute8();
		RenderAttr.attrvalue[RenderObject.VISIBLE] = true;
	}
	
	public void VisibilityTest(){

		// slot 2 holds the camera manager
		CameraManager pCamMng = (CameraManager)SlyRender.pSlyMain.pManagerMng.aManager[2];
		Camera pActiveCamera = pCamMng.aCamera[pCamMng.activecameraidx];
		
		// Only x and y are compared; depth is ignored.
		ToRenderObject[0] = Position[0] - pActiveCamera.Position[0]; 
		ToRenderObject[1] = Position[1] - pActiveCamera.Position[1]; 
		
		// Bounds are inclusive: with camera x 10 and VisX 5, an object at x 15 stays visible,
		// while at x 16 the offset 6 exceeds 5 and it is marked not visible.
		if(ToRenderObject[0] > pActiveCamera.VisX 
			|| ToRenderObject[0] < -pActiveCamera.VisX 
			|| ToRenderObject[1] > pActiveCamera.VisY
			|| ToRenderObject[1] < -pActiveCamera.VisY
			
		) RenderAttr.attrvalue[RenderObject.VISIBLE] = false;
		else RenderAttr.attrvalue[RenderObject.VISIBLE] = true;
	
	}
	
	public void OnUpdate(float gametime){}
	
	public void OnRender(){}
	
	public void OnAnimate(float gametime, AnimationFrame af){}
	
}
