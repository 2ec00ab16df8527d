/*
 * Lens flare made of up to 13 items spaced along a line through the flare's position, derived from
 * its offset to the active camera. Items are configured on a template by InitializeFlareItem and
 * copied into live flares by SetEffectFromData; Activate attaches a parent and starts a countdown.
 * Each active update follows the parent, computes the camera-to-flare direction and distance, and
 * places every item along that line by its own offset. OnRender batches each configured item using
 * a sprite rectangle looked up from its objectid and one shared texture.
 */
package com.brisabex.main.slyngine_engine.effects;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBatch;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.camera.CameraManager;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class LensFlare extends RenderObject {

	static public final float GLOBALSCALE = 10.0f;
	
	static public final int STATE_IDLE		= 0;
	static public final int STATE_ACTIVE	= 1;
	static public final int STATE_DEACTIVE	= 2;
	
	static public final int MAX_FLAREITEMS	= 13;
	
	public RenderObject pParent = null;
	
	/**
	 * Items reuse RenderObject fields: Position[2] holds the offset along the lens line and
	 * objectid the sprite index.
	 */
	public RenderObject aFlareItems[];
	public int FlareState	= STATE_IDLE;
	public float timer;
	public float LensDir[] = new float[3];
	
	/**
	 * Number of items drawn, set to one past the index last initialized, so items should be
	 * initialized in ascending order; e.g. initializing 5 then 2 leaves it at 3.
	 */
	public int itemcount = 0;
	
	public LensFlare(SlyRender prender, int rendlayer) {
		super(prender, rendlayer);
		objectid = 1000123;
		// All 13 items exist from construction, so OnUpdate can position the whole array.
		aFlareItems = new RenderObject[MAX_FLAREITEMS];
		for(int a = 0; a < MAX_FLAREITEMS; a++)
			aFlareItems[a] = new RenderObject(prender, rendlayer);
	}
	
	public void InitializeFlareItem(int itemidx, int textureid, float offset, float width, float red, float green, float blue, float alpha, float scale) {
		// Indices of 13 or more are ignored.
		if(itemidx < MAX_FLAREITEMS) {
			itemcount = itemidx + 1;
			RenderObject pFlareItem = aFlareItems[itemidx];
			// objectid here holds the index into aBrisabexItems used by OnRender.
			pFlareItem.objectid = textureid;
			pFlareItem.Position[2] = offset;
			// Only x scale is set, e.g. width 0.5 and scale 2 give 10 * 0.5 * 2 = 10.
			pFlareItem.Scale[0] = GLOBALSCALE * width * scale;
			pFlareItem.Color[0] = red;
			pFlareItem.Color[1] = green;
			pFlareItem.Color[2] = blue;
			pFlareItem.Color[3] = alpha;
        }
	}
	
	/**
	 * Copies only the template's first itemcount items; later items keep old values but are not
	 * drawn.
	 */
	public void SetEffectFromData(LensFlare pLensData) {
		this.itemcount = pLensData.itemcount;
		for(int a = 0; a < pLensData.itemcount; a++) {
			RenderObject dest = aFlareItems[a];
			RenderObject source = pLensData.aFlareItems[a];
			
			dest.objectid = source.objectid;
			dest.Position[2] = source.Position[2];
			dest.Scale[0] = source.Scale[0];
			dest.Color[0] = source.Color[0];
			dest.Color[1] = source.Color[1];
			dest.Color[2] = source.Color[2];
			dest.Color[3] = source.Color[3];
		}
	}
	
	/**
	 * The duration counts down in dt units, and the flare deactivates when it runs out.
	 */
	public void Activate(RenderObject parent, float duration) {
		pParent = parent;
		timer	= duration;
		FlareState = STATE_ACTIVE;
	}
	
	public void Deactivate() {
		// OnRender itself does not check FlareState.
		FlareState = STATE_IDLE;
	}
	
	@Override
	public void OnUpdate(float dt) {
		switch(FlareState) {
			case STATE_ACTIVE: {
				timer -= dt;
				// The flare goes idle when time runs out, but this frame's positioning still
				// completes.
				if(timer <= 0.0f) {
					Deactivate();
				}
				
				// Manager index 2 is cast to CameraManager to reach the active camera.
				CameraManager pCamMng = (CameraManager)SlyRender.pSlyMain.GetManager(2);
				Camera pActiveCamera = pCamMng.GetActiveCamera();
				
				if(pParent != null) {
					Position[0] = pParent.Position[0];
					Position[1] = pParent.Position[1];
				}
				
				LensDir[0] = Position[0] - pActiveCamera.Position[0];
				LensDir[1] = Position[1] - pActiveCamera.Position[1];
				
				float distance = VectorMath.normalizeL_XY(LensDir);
				
				for(int a = 0; a < MAX_FLAREITEMS; a++) {
					RenderObject pFlareItem = aFlareItems[a];
					// Each item is placed from the flare's position along LensDir scaled by
					// distance and its offset in Position[2], so an offset of 0 puts it on the
					// flare itself.
					pFlareItem.Position[0] = Position[0] + LensDir[0] * distance * pFlareItem.Position[2];
					pFlareItem.Position[1] = Position[1] + LensDir[1] * distance * pFlareItem.Position[2];
                }
				
			} break;
		}
	}

	@Override
	public void OnRender() {		
		GeometryBatch.AlphaMode = 1;
		for(int a = 0; a < itemcount; a++) {
			RenderObject pFlareItem = aFlareItems[a];
			Rectangle ritem = BrisabexGameManager.aBrisabexItems[pFlareItem.objectid];
			
			GeometryBuffer.pGeoBatch.Vertices(pFlareItem.Position, pFlareItem.Scale, pFlareItem.RotationXYZ);
			// Every item uses the first texture of texture slot 40; only the rectangle from
			// aBrisabexItems differs per item.
			GeometryBuffer.pGeoBatch.BeginBatchLayer(SlyRender.pSlyMain.pResourceMng.pTextureMng.textures[40].pTexture[0],renderlayer,objectid, ritem.projected);
			GeometryBuffer.pGeoBatch.AddToBatch(ritem.texture, pFlareItem.Color);
        }
	}

}
