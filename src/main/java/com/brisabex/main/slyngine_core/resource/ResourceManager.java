/*
 * Bundles the sound, texture and geometry managers behind one object that is set up once with a GL
 * handle and an Android context, then hands out textures and media players by index.
 */
package com.brisabex.main.slyngine_core.resource;

import android.content.Context;
import android.media.MediaPlayer;

import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.soundmanager.SoundManager;
import com.brisabex.main.slyngine_core.texturemanager.TextureManager;

import javax.microedition.khronos.opengles.GL10;

public class ResourceManager {
	public GeometryBuffer pGeoBuffer;
	public TextureManager pTextureMng;
	public SoundManager pSoundMng;
	
	public GL10 pGL;
	
	public ResourceManager()
	{
	}
	/**
	 * The GL handle is stored first because the geometry buffer is initialized from that field;
	 * the getters below fail until this has run, since the managers are still null.
	 */
	public void Initialize(GL10 theGL,  Context theContext)
	{
		this.pGL = theGL;
		this.pSoundMng = new SoundManager();
		this.pSoundMng.Initialize(theContext);
		this.pTextureMng = new TextureManager();
		this.pTextureMng.Initialize(theContext);
		this.pGeoBuffer = new GeometryBuffer();
		this.pGeoBuffer.Initialize(this.pGL);
	}
	public int GetTexture(int theTextureIndex)
	{
		// Returns element zero of the indexed entry's pTexture array.
		return this.pTextureMng.textures[theTextureIndex].pTexture[0];
	}
	public MediaPlayer GetMusicObject(int theTrackIndex)
	{
		// Null if LoadMusic has not yet filled that slot.
		return this.pSoundMng.aMusic[theTrackIndex];
	}
	public MediaPlayer GetAmbientObject(int theTrackIndex)
	{
		return this.pSoundMng.aAmbient[theTrackIndex];
	}
	
}
