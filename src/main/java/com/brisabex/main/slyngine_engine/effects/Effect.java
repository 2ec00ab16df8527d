/*
 * Pooled sprite effect that, once emitted, lives for a set time while scaling, rotating, fading
 * and either drifting along a velocity or following an attached object, then fades out and goes
 * back to idle so it can be emitted again. A template Effect is set up with InitializeEffect and
 * copied into live instances by SetEffectFromData, and each instance is started by EmmitEffect.
 * OnUpdate drives the outer state machine (idle, active, ending), while UpdateSubEffectState runs
 * the alpha fade and rotation on every active or ending frame. OnRender either queues a textured
 * rectangle into the shared geometry batch or draws directly through the canvas with source-alpha
 * blending.
 */
package com.brisabex.main.slyngine_engine.effects;

import javax.microedition.khronos.opengles.GL10;

import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class Effect extends RenderObject {

	static public final int EFFECT_STATE_IDLE	= 0;
	static public final int EFFECT_STATE_ACTIVE	= 1;
	static public final int EFFECT_STATE_ENDING = 2;

	static public final int SUBEFFECT_STATE_IDLE	= 0;
	static public final int SUBEFFECT_STATE_FADEIN	= 1;
	static public final int SUBEFFECT_STATE_FADEOUT	= 2;
	
	/**
	 * Time the effect stays active before switching to ending, in the same units as dt.
	 */
	public float life 			= 0.0f;
	public float scalespeed 		= 0.0f;
	public float fadeinspeed		= 0.0f;
	public float fadeoutspeed	= 0.0f;
	public float maxalpha		= 1.0f;
	/**
	 * Direction in x, y, z with the speed in element 3; a speed above zero moves the effect,
	 * otherwise it follows AttachObject.
	 */
	public float MoveDir[] 		= {0.0f,0.0f,0.0f,0.0f};
	public float MoveDirNorm[] 	= {0.0f,0.0f,0.0f,0.0f};
	public float rotatespeed		= 0.0f;
	
	/**
	 * Grows while active, then counts back down while ending; reaching zero returns the effect to
	 * idle.
	 */
	public float lifetime = 0.0f;

	public RenderObject	AttachObject		= null;
	public int		EffectState 		= EFFECT_STATE_IDLE;
	public int		SubEffectState		= SUBEFFECT_STATE_IDLE;
	public int		EffectTexture		= 0;

	public Rectangle pEffectRect 				= null;
	
	public Effect(SlyRender prender, int rendlayer) {
		super(prender, rendlayer);
		// Fixed objectid passed to BeginBatch for every Effect.
		objectid = 1000;
	}
	

	public void InitializeEffect(float efflife, float effscale, float effscalespeed, float efffadein, float efffadeout,
			float effectalpha, float effrotate, Rectangle effrect)
	{
		life = efflife;
		// Only x and y scale are kept equal; z is left untouched.
		Scale[1] = Scale[0] = effscale;
		scalespeed = effscalespeed;
		fadeinspeed = efffadein;
		fadeoutspeed = efffadeout;
		maxalpha = effectalpha;
		pEffectRect = effrect;
		this.rotatespeed = effrotate;
	}
	
	/**
	 * Copies a template's settings into this instance, sharing its rectangle reference. A positive
	 * rotate speed is randomized into [-speed, speed), e.g. speed 90 with a random 0.25 gives (0.5
	 * - 1) * 90 = -45, so pooled copies spin differently; zero or negative speeds are copied as
	 * is.
	 */
	public void SetEffectFromData(Effect pEffectData) {
		this.life = pEffectData.life;
		this.Scale[1] = this.Scale[0] = pEffectData.Scale[0];
		this.scalespeed = pEffectData.scalespeed;
		this.fadeinspeed = pEffectData.fadeinspeed;
		this.fadeoutspeed = pEffectData.fadeoutspeed;
		this.maxalpha = pEffectData.maxalpha;
		this.pEffectRect = pEffectData.pEffectRect;
		this.rotatespeed = pEffectData.rotatespeed > 0.0f ? (SlyRender.pSlyMain.pRandom.nextFloat() * 2.0f - 1.0f) * pEffectData.rotatespeed : pEffectData.rotatespeed;
	}
	
	/**
	 * Returns the effect to idle at once, skipping the fade-out, so EmmitEffect accepts it again.
	 */
	public void Reset() {
		lifetime = 0.0f;
		EffectState = EFFECT_STATE_IDLE;
	}
	
	/**
	 * The velocity goes into MoveDir[3]; zero or less leaves the effect following AttachObject
	 * instead.
	 */
	public void SetPhysics(float Direction[], float velocity) {
		VectorMath.vectorset(MoveDir, Direction[0], Direction[1], Direction[2], velocity);
	}
	
	public void EmmitEffect(float Pos[], boolean fadein, boolean ishack) {
		// Emits on an effect that is still active or ending are ignored, so a pooled effect is
		// never restarted mid-life.
		if (EffectState != EFFECT_STATE_IDLE) return;
		
		Position[0] = Pos[0];
		Position[1] = Pos[1];

		EffectState = EFFECT_STATE_ACTIVE;
		lifetime = 0.0f;
		Color[3] = maxalpha;
		// Random starting angle in [0, 360) degrees about z.
		RotationXYZ[2] = 360.0f * SlyRender.pSlyMain.pRandom.nextFloat();
		// With ishack set, any scale under 2 is reset to 1 on all three axes, e.g. 0.5 becomes 1
		// while 3 stays 3.
		if(ishack) {
			if(Scale[0] < 2.0f) {
				VectorMath.vectorset3(Scale, 1.0f, 1.0f, 1.0f);
            }
        }

		SubEffectState = SUBEFFECT_STATE_IDLE;
		// A fade-in starts fully transparent and climbs to maxalpha; without it the effect shows
		// at maxalpha straight away.
		if (fadein) {
			Color[3] = 0.0f;
			SubEffectState = SUBEFFECT_STATE_FADEIN;
		}

	}
	
	/**
	 * Runs one alpha ramp per frame: fade-in stops at maxalpha and fade-out at 0, each clamping
	 * and returning to the idle sub-state. Rotation keeps advancing whatever the sub-state.
	 */
	public void UpdateSubEffectState(float dt) {
		switch(SubEffectState) {
			case SUBEFFECT_STATE_FADEIN: {
				Color[3] += fadeinspeed * dt;
				if (Color[3] >= maxalpha) {
					Color[3] = maxalpha;
					SubEffectState = SUBEFFECT_STATE_IDLE;
				}
			} break;
			case SUBEFFECT_STATE_FADEOUT: {
				Color[3] -= fadeoutspeed * dt;
				if (Color[3] <= 0.0f) {
					Color[3] = 0.0f;
					SubEffectState = SUBEFFECT_STATE_IDLE;
				}
			} break;
		}
		
		if(rotatespeed != 0.0f)
			this.RotationXYZ[2] = this.RotationXYZ[2] + this.rotatespeed * dt;
	}
	
	public void UpdateActiveEffect(float dt) {
		lifetime += dt;
		// Once lifetime reaches life the effect switches to ending and starts fading out; the rest
		// of this frame still scales and moves it.
		if(lifetime >= life) {
			EffectState = EFFECT_STATE_ENDING;
			SubEffectState = SUBEFFECT_STATE_FADEOUT;
		}
		
		Scale[0] += scalespeed * dt;
		// The clamp keeps a negative scalespeed from driving the scale below zero.
		if(Scale[0] < 0.0f) Scale[0] = 0.0f;
		Scale[1] = Scale[0];
		
		// Movement is direction times speed times dt, e.g. direction (1,0), speed 5 and dt 0.1
		// move x by 0.5.
		if (MoveDir[3] > 0.0f) {
			Position[0] += MoveDir[0] * dt * MoveDir[3];
			Position[1] += MoveDir[1] * dt * MoveDir[3];
		}
		else if (AttachObject != null)
			VectorMath.copy4(AttachObject.Position, Position);
		
		UpdateSubEffectState(dt);
	}

	/**
	 * Counts lifetime back down from its value at the switch, so ending lasts about as long as
	 * life while scaling, motion and fading continue. Idle is reached on time alone, whether or
	 * not alpha has hit zero.
	 */
	public void UpdateEndingEffect(float dt) {
		lifetime -= dt;
		Scale[0] += scalespeed * dt;
		if(Scale[0] < 0.0f) Scale[0] = 0.0f;
		Scale[1] = Scale[0];
		
		if (MoveDir[3] > 0.0f) {
			Position[0] += MoveDir[0] * dt * MoveDir[3];
			Position[1] += MoveDir[1] * dt * MoveDir[3];
		}
		else if (AttachObject != null)
			VectorMath.copy4(AttachObject.Position, Position);
		
		UpdateSubEffectState(dt);

		if(lifetime <= 0.0f) {
			EffectState = EFFECT_STATE_IDLE;
		}
	}
	
	@Override
	public void OnUpdate(float dt) {
		// Idle effects are not updated at all.
		switch(EffectState) {
			case EFFECT_STATE_ACTIVE: {
				UpdateActiveEffect(dt);
			} break;
			case EFFECT_STATE_ENDING: {
				UpdateEndingEffect(dt);
			} break;
			
		}
	}

	@Override
	public void OnRender() {
		// Draws without checking EffectState.
		if (pEffectRect != null) {
			GeometryBuffer.pGeoBatch.Vertices(Position, Scale, RotationXYZ);
			// Effects use AlphaMode 0; LensFlare uses 1.
			GeometryBatch.AlphaMode = 0;
			GeometryBuffer.pGeoBatch.BeginBatch(SlyRender.pSlyMain.pResourceMng.GetTexture(EffectTexture),renderlayer,objectid, pEffectRect.projected);
			GeometryBuffer.pGeoBatch.AddToBatch(pEffectRect.texture, Color);
		}
		else {
			// Draw directly with standard alpha blending when no batch rectangle is set
			if(GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_SRC_ALPHA] == false) {
				// The cached attribute skips a redundant glBlendFunc call when source-alpha
				// blending is already set, and GEOMETRY_ALPHA_ONE is cleared so the cache matches
				// the blend state just applied.
				GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_SRC_ALPHA] = true;
				SlyRender.pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_ALPHA_ONE] = false;
			}
			
			SlyRender.pSlyMain.pCanvas.DrawRectangle(Position, Scale, RotationXYZ, Color, EffectTexture);
		}
	}

}
