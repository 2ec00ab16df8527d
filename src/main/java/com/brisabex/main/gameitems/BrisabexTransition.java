/*
 * Runs a timed screen transition made of two pools of animated sprites: main objects, whose
 * completion ends the transition, and overlays, which animate alongside them but don't count.
 * Start() moves IDLE to START, and the next Update resets every object and moves to PROGRESS.
 * PROGRESS becomes ENDING once every main object reports finished or Stop() is called, and the
 * following Update returns to IDLE. Configure objects through GetObject or GetOverlayObject and
 * Setup before Start, because Reset restores the values Setup stored. Render draws only in
 * PROGRESS and ENDING.
 */
package com.brisabex.main.gameitems;

import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class BrisabexTransition {

	public static final int TRANSITION_ENDING = 3;
	public static final int TRANSITION_PROGRESS = 2;
	public static final int TRANSITION_START = 1;
	public static final int TRANSITION_IDLE = 0;
	
	public int State =
			TRANSITION_IDLE;
	
	public BrisabexTransitionObject[] aTransitionObject;
	public int objectcount = 
			0;
	
	public BrisabexTransitionObject[] aOverlay;
	public int overlaycount = 0;
	
	public float globalspeed = 1;
	
	/**
	 * One sprite that waits out a delay, then spends its uptime moving scale from initscale to
	 * endscale while alpha rises toward endfade and back, with optional spin and position jitter.
	 */
	public class BrisabexTransitionObject {
		
		public RenderObject pObject;
		public float timer;
		public float delay;
		
		public Rectangle pRectangle;
		public int pTexture;
		
		public float initscale;
		public float endscale;
		public float initfade;
		public float endfade;
		public float scalespeed;
		public float rotatespeed;
		public float fadespeed;
		
		/**
		 * When set, Reset picks a random starting angle instead of 180 degrees.
		 */
		public boolean randomize;
		public boolean finished;
		public boolean canrender = false;
		
		public float uptime;
		public float uptimetimer;
		
		public BrisabexTransitionObject(SlyRender pRenderer, int layer) {
			pObject = new RenderObject(pRenderer, layer);
		}
		
		/**
		 * The scale argument is stored as scalespeed, which Update uses as the jitter amplitude.
		 * The fade argument is stored as fadespeed, d is the delay and u the uptime. A null
		 * rectangle means the whole texture is drawn.
		 */
		public void Setup(
			float iniscale, float scale, float ends,
			float inifade, float fade, float endf,
			float rot, float d, float u, boolean random, int texture, Rectangle pRect)
		{
			initscale = iniscale;
			
			pObject.Scale[0] = pObject.Scale[1] = initscale;
			endscale = ends;
			
			initfade = inifade;
			pObject.Color[0] = pObject.Color[1] = pObject.Color[2] = 1.0f;
			pObject.Color[3] = initfade;
			endfade = endf;
			
			scalespeed = scale;
			rotatespeed = rot;
			fadespeed = fade;
			
			delay = d;
			uptime = u;
			
			randomize = random;
			pTexture = texture;
			pRectangle = pRect;
		}
		
		/**
		 * Must run before a cycle's first Update: restarts the delay and uptime timers, sets the
		 * starting angle and restores the initial scale and alpha.
		 */
		public void Reset() {
			canrender = false;
			timer = 0;
			uptimetimer = uptime;
			
			if (randomize)
				VectorMath.vectorset3(pObject.RotationXYZ,0,0,SlyRender.pSlyMain.pRandom.nextFloat()*360f);
			else 
				VectorMath.vectorset3(pObject.RotationXYZ,0,0,180);
			
			pObject.Scale[0] = pObject.Scale[1] = initscale;
			pObject.Color[3] = initfade;
			finished = false;
		}
		
		public boolean Update( float dt ) {
			
			canrender = true;
			
			// While the delay runs, nothing is drawn and the animation doesn't advance.
			if (timer < delay) {
				canrender = false;
				timer += dt;
				return finished;
			}
			
			// With uptime 0 or less both factors stay 1, so the object holds its end scale and
			// alpha and never reports finished; a main object like that keeps the transition in
			// progress until Stop().
			float lerpfac = 1;
			float lerpfac2 = 1;
			
			// lerpfac2 is progress from 0 to 1 over the uptime and drives scale. lerpfac rises
			// from 0 to 1 over the first half and falls back over the second, driving alpha. With
			// uptime 2 and 1.5 left, progress is 0.25 and lerpfac 0.5; with 0.5 left, progress is
			// 0.75 and lerpfac is 0.5 again.
			if (uptime > 0) {
				uptimetimer = VectorMath.max(uptimetimer-dt, 0);

				lerpfac = 1 - (uptimetimer/uptime);
				lerpfac2 = lerpfac;
				
				if (lerpfac < 0.5f) {
					lerpfac *= 2;
				} else {
					lerpfac = 1-((lerpfac-0.5f)*2);
				}
				
				if (uptimetimer <= 0) {
					finished = true;
				}
			}
			
			// A negative endfade gives a constant alpha of its absolute value and skips the fade
			// curve.
			if (endfade < 0)
				pObject.Color[3] = -endfade;
			else
				pObject.Color[3] = VectorMath.lerp(initfade, endfade, lerpfac);
			
			pObject.Scale[0] = VectorMath.lerp(initscale, endscale, lerpfac2);
			pObject.Scale[1] = pObject.Scale[0];
			
			if (rotatespeed > 0) {
				pObject.RotationXYZ[2] += rotatespeed*dt;
				pObject.RotationXYZ[2] = pObject.RotationXYZ[2] > 360 ? pObject.RotationXYZ[2]-360 : pObject.RotationXYZ[2];
			} else if (rotatespeed < 0) {
				pObject.RotationXYZ[2] += rotatespeed*dt;
				pObject.RotationXYZ[2] = pObject.RotationXYZ[2] < -360 ? pObject.RotationXYZ[2]+360 : pObject.RotationXYZ[2];
			}
			
			// A positive scalespeed jitters the position: each update moves it halfway toward a
			// random point within ±scalespeed on each axis.
			if (scalespeed > 0) {
				pObject.Position[0] = VectorMath.lerp(pObject.Position[0] ,(SlyRender.pSlyMain.pRandom.nextFloat()*2 - 1)*scalespeed, 0.5f);
				pObject.Position[1] = VectorMath.lerp(pObject.Position[1] ,(SlyRender.pSlyMain.pRandom.nextFloat()*2 - 1)*scalespeed, 0.5f);
			}
			
			return finished;
		}
		
		public void Render( ) {
			
			// Nothing is drawn during the delay or after the uptime has run out.
			if (canrender && !finished) {
				if (pRectangle != null)
					SlyRender.pSlyMain.pCanvas.DrawRectangleUV(pObject.Position, pObject.Scale, pObject.RotationXYZ, pObject.Color, pRectangle, pTexture);
				else 
					SlyRender.pSlyMain.pCanvas.DrawRectangle(pObject.Position, pObject.Scale, pObject.RotationXYZ, pObject.Color, pTexture);

			}
		}
		
	}
	
	
	public BrisabexTransition( int maxobjects, int maxoverlay, SlyRender pRenderer, int layer ) {
		
		objectcount = maxobjects;
		aTransitionObject = new BrisabexTransitionObject[objectcount];
		for (int a = 0; a < objectcount; a++) {
			aTransitionObject[a] = new BrisabexTransitionObject(pRenderer, layer);
		}
		
		overlaycount = maxoverlay;
		aOverlay = new BrisabexTransitionObject[overlaycount];
		for (int a = 0; a < overlaycount; a++) {
			aOverlay[a] = new BrisabexTransitionObject(pRenderer, layer);
		}
	}
	
	public BrisabexTransitionObject GetObject( int index ) {
		return aTransitionObject[index];
	}
	
	public BrisabexTransitionObject GetOverlayObject( int index ) {
		return aOverlay[index];
	}
	
	public void Initialize( ) {
		
	}
	
	/**
	 * Starts only from idle; calls while a transition is running are ignored.
	 */
	public void Start( ) {
		if (State == TRANSITION_IDLE) {
			State = TRANSITION_START;
		}
	}
	
	/**
	 * Has no effect before the objects are reset, so a Stop right after Start still lets the
	 * transition run.
	 */
	public void Stop( ) {
		if (State > TRANSITION_START) {
			State = TRANSITION_ENDING;
		}
	}
	
	public void Update( float dt ) {
		
		// The step comes from the timer's delta for index 2, scaled by globalspeed.
		float f = SlyRender.pSlyMain.pTimer.GetDeltaTime(2);
		
		switch (State) {
		case TRANSITION_START:
			// The main objects and overlays are reset here, and updating begins on the next call.
			State = TRANSITION_PROGRESS;
			
			BrisabexTransitionObject vto;
			for (int a = 0; a < objectcount; a++) {
				
				vto = aTransitionObject[a];
				vto.Reset();
				
			}
			for (int a = 0; a < overlaycount; a++) {
				aOverlay[a].Reset();
			}
			break;
		case TRANSITION_PROGRESS:
			
			// Starts true and is ANDed with each main object's result, so one unfinished object
			// keeps the transition going; overlay results are ignored.
			boolean finished = true;
			
			for (int a = 0; a < objectcount; a++) {
				
				vto = aTransitionObject[a];
				finished &= vto.Update(globalspeed*f);
				
			}
			
			for (int a = 0; a < overlaycount; a++) {
				
				vto = aOverlay[a];
				vto.Update(globalspeed*f);
				
			}
			
			if (finished)
				State = TRANSITION_ENDING;
			
			break;
		// The ending state lasts one update, during which Render still draws; then the transition
		// is idle again.
		case TRANSITION_ENDING:
			State = TRANSITION_IDLE;
			break;
		default:
			break;
		}
		
	}
	
	public void Render( ) {
		
		if (State > TRANSITION_START) {
			// GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
			SlyRender.pGL.glBlendFunc(770, 771);
			
			for (int a = 0; a < objectcount; a++) {
				BrisabexTransitionObject vto = aTransitionObject[a];
				vto.Render();
			}
			
			for (int a = 0; a < overlaycount; a++) {
				BrisabexTransitionObject vto = aOverlay[a];
				vto.Render();
			}
		}
	}
	
}
