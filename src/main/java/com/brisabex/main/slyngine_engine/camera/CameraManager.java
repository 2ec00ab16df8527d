/*
 * Holds up to two cameras and, on each tick, loads the GL view transform from every camera whose
 * first render attribute is set. The last such camera becomes the active one; cameras beyond the
 * second are ignored by AddCamera.
 */
package com.brisabex.main.slyngine_engine.camera;

import com.brisabex.main.slyngine_engine.manager.Manager;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class CameraManager extends Manager
{
	//contants
	public static final int CMAXCAMERAINSCENE	= 2;

	public int cameracount						= 0;
	
	public int activecameraidx					= 0;
	public Camera[] aCamera						= new Camera[CMAXCAMERAINSCENE];
		
	public CameraManager()
	{
		
	}
	
	public void UpdateVisibility()
	{
		for(int i=0; i<this.cameracount; i++)
		{
			Camera pCamera = this.aCamera[i];
			
			pCamera.UpdateFrustum();
		}
	}
	
	public void AddCamera(Camera pCamera)
	{
		if (this.cameracount < CameraManager.CMAXCAMERAINSCENE)
		{
			this.aCamera[this.cameracount] = pCamera;
			this.cameracount++;
		}
	}
	
	public Camera GetActiveCamera()
	{
		// Returns null when no camera has been added at index 0.
		return this.aCamera[this.activecameraidx];
	}
	
	@Override
	public void UpdateManager(float dt)
	{
		for(int i=0; i<this.cameracount; i++)
		{
			Camera pCamera = this.aCamera[i];
			
			if (pCamera.RenderAttr.attrvalue[0] == true)
			{
				pCamera.UpdateFrustum();
				
				SlyRender.pGL.glLoadIdentity();
				// In fixed-function GL the last call applies to vertices first: geometry is turned
				// 180° about Y, shifted by the camera position with Y negated, then rolled about
				// Z.
				SlyRender.pGL.glRotatef(pCamera.RotationXYZ[2], 0.0f, 0.0f, 1.0f); //Z AXIS
				SlyRender.pGL.glTranslatef(pCamera.Position[0], - pCamera.Position[1], pCamera.Position[2]);
				SlyRender.pGL.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);
				
				this.activecameraidx = i;
			}
		}
	}
	
	@Override
	public void RenderManager()
	{
		
	}
}
