/*
 * A camera render object that works out how far it can see from its distance along Z, and that can
 * smooth its position as a moving average of recent targets. CameraManager calls UpdateFrustum on
 * each tick. CameraAvarage takes one target position per call, and ResetAvarage clears that
 * history.
 */
package com.brisabex.main.slyngine_engine.camera;

import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class Camera extends RenderObject
{
	public static final double CAMERAFOV		= 90;
	
	private static final int MAXCAMERAPOS	= 24;
	private static final float MAXCAMERAPOSF= 1.0f / Camera.MAXCAMERAPOS;	
	
	private float[][] aCameraPos;
	private int  cameraposcount				= 0;
	public float VisX						= 0.0f;
	public float VisY						= 0.0f;
	public float[] CameraPosAvg				= { 0.0f, 0.0f, 0.0f, 0.0f };
	private float MathTan					= 0.0f;
	public float visibilityfactor			= 1.1f;
	
	double MathPI180 = Math.PI / 180.0f;
	
	public Camera(SlyRender render, int renderlayer)
	{
		super(render, renderlayer);
		
		this.aCameraPos	= new float[Camera.MAXCAMERAPOS][4];
		
		for(int i=0; i<Camera.MAXCAMERAPOS; i++)
		{
			VectorMath.copy4(VectorMath.CVector0, this.aCameraPos[i]);
		}
		
		this.cameraposcount = 0;
		// tangent of half the field of view
		this.MathTan		= (float)Math.tan((Camera.CAMERAFOV / 2.0) * this.MathPI180);
	}

	@Override
	public void OnUpdate(float dt)
	{	
		
	}

	@Override
	public void OnRender()
	{

	}
	
	public void UpdateFrustum()
	{	
		float VX, rX;
		float VY, rY;
		
		// Example: z = -10, factor 1.1, Aspect 1.5 and MathTan ≈ 1 give vZ 11, rX 16.5 and rY 11.
		// So VisX = sqrt(121 + 272.25) ≈ 19.8 and VisY = sqrt(242) ≈ 15.6, the hypotenuse of depth
		// and extent on each axis.
		final float vZ = Math.abs(this.Position[2]) * this.visibilityfactor;
		
		rX		= (vZ/this.MathTan) * SlyRender.Aspect;
		rY		= rX/SlyRender.Aspect;
		rX *= rX;
		rY *= rY;
		VX	= vZ;
		VY	= vZ;
		
		VX = VX * VX;
		VY = VY * VY;

		this.VisX	= (float)Math.sqrt(VX + rX);
		this.VisY	= (float)Math.sqrt(VY + rY);
	}
	
	public void CameraAvarage(float[] pPosition)
	{
		this.aCameraPos[this.cameraposcount][0]	= pPosition[0];
		this.aCameraPos[this.cameraposcount][1]	= pPosition[1];
		this.aCameraPos[this.cameraposcount][2]	= pPosition[2];
		this.aCameraPos[this.cameraposcount][3]	= pPosition[3];
		
		// Ring index; after 24 samples it wraps and overwrites the oldest one.
		this.cameraposcount++;
		
		if (this.cameraposcount == Camera.MAXCAMERAPOS)
		{
			this.cameraposcount = 0;
		}
		
		this.CameraPosAvg[0] = this.CameraPosAvg[1] = this.CameraPosAvg[2] = this.CameraPosAvg[3] = 0.0f;
		// Divides by 24 even when fewer samples are stored, so zeroed slots pull the result toward
		// the origin: after ResetAvarage, one sample at x = 24 gives x = 1. The fourth component
		// is stored but not averaged.
		for (int i=0; i<Camera.MAXCAMERAPOS; i++)
		{
			this.CameraPosAvg[0] += this.aCameraPos[i][0];
			this.CameraPosAvg[1] += this.aCameraPos[i][1];
			this.CameraPosAvg[2] += this.aCameraPos[i][2];
		}
		
		this.Position[0] = this.CameraPosAvg[0] * Camera.MAXCAMERAPOSF;
		this.Position[1] = this.CameraPosAvg[1] * Camera.MAXCAMERAPOSF;
		this.Position[2] = this.CameraPosAvg[2] * Camera.MAXCAMERAPOSF;
	}
	
	public void ResetAvarage()
	{
		this.cameraposcount = 0;
		for(int i=0; i<Camera.MAXCAMERAPOS; i++)
		{
			VectorMath.copy4(VectorMath.CVector0, this.aCameraPos[i]);
		}
	}
}
