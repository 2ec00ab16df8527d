// Stand-in for the device's GL thread behind android.opengl.GLSurfaceView (a Robolectric shadow).
// There is no GPU here: setRenderer keeps the renderer and starts no thread, queueEvent keeps the
// task, and the host calls drawFrame, which runs the kept tasks and then onDrawFrame in the order
// a phone's GL thread would.
package com.brisabex.main.device;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView
{
	private GLSurfaceView.Renderer renderer;
	private final List<Runnable> events = new ArrayList<Runnable>();

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer r)
	{
		renderer = r;
	}

	@Implementation
	protected void queueEvent(Runnable r)
	{
		synchronized (events)
		{
			events.add(r);
		}
	}

	@Implementation
	protected void setRenderMode(int renderMode)
	{
	}

	@Implementation
	protected void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize)
	{
	}

	@Implementation
	protected void onPause()
	{
	}

	@Implementation
	protected void onResume()
	{
	}

	public GLSurfaceView.Renderer getRenderer()
	{
		return renderer;
	}

	/**
	 * One turn of the GL thread: the queued events in their order, then one frame.
	 */
	public void drawFrame(GL10 gl)
	{
		List<Runnable> queued;
		synchronized (events)
		{
			queued = new ArrayList<Runnable>(events);
			events.clear();
		}
		for (Runnable r : queued)
			r.run();
		renderer.onDrawFrame(gl);
	}
}
