/*
 * Builds the shot patterns of one weapon, and every pattern ends in
 * BrisabexGameManager.FireWeaponProjectile with this weapon passed along. The patterns share three
 * four-element scratch arrays: a copy of the aim direction is rotated, a copy of the position is
 * shifted along it, and the result is handed on. FireSpread fires one straight shot plus seven
 * randomly jittered ones. FireDouble alternates sides between calls through the left flag, while
 * FireDoubleSync fires both sides at once.
 */
package com.brisabex.main.player;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

/**
 * Holds one weapon's firing parameters and spawns its projectiles through BrisabexGameManager.
 */
public class BrisabexPlayerWeapon 
{
	public static final int WEAPON_TYPE_SINGLEFIRE 		= 0;
	public static final int WEAPON_TYPE_DOUBLEFIRE 		= 1;
	public static final int WEAPON_TYPE_SPREAD 			= 2;
	public static final int WEAPON_TYPE_BOMBER 			= 3;
	public static final int WEAPON_TYPE_HAMMER 			= 4;
	public static final int WEAPON_TYPE_RIPPER 			= 5;
	public static final int WEAPON_TYPE_GRANADE 		= 6;
	public static final int WEAPON_TYPE_DOUBLEFIRE_ALT	= 7;
	public static final int WEAPON_TYPE_SPREAD_ALT		= 8;
	public static final int WEAPON_TYPE_POSSESION		= 9;
	
	public static final float WEAPON_SPREAD_ANGLE 		= 0.4f;
	public static final float WEAPON_SPREAD_OFFSET		= 3;
	public static final float WEAPON_DOUBLE_ANGLE		= 20f;
	
	/**
	 * Scratch buffers reused by every fire method, so they hold only the most recent shot's
	 * values.
	 */
	public float[]	FireDirSpread					= { 0, 0, 0, 0 };
	public float[]	FireDirSpreadNorm				= { 0, 0, 0, 0 };
	
	public float[]	FirePosSpread					= { 0, 0, 0, 0 };

	public float fireratefactor;
	public float damagefactor;
	public float speedfactor;
	public float scalefactor;
	
	public int	  type;
	public int   ammo;
	public int	  sound;
	
	public boolean breakonhit;
	public boolean canautoaim;
	
	public int	  hiteffect;
	public int	  hitsound;
	
	public boolean left;
	
	public BrisabexPlayerWeapon( float fireratefactor, float damagefactor, float speedfactor, int snd, int type, int ammo, float scalefactor, int hiteffect, int hitsound, boolean breakonhit, boolean canautoaim )
	{
		this.fireratefactor = fireratefactor;
		this.damagefactor   = damagefactor;
		this.speedfactor	= speedfactor;
		this.sound			= snd;
		this.type			= type;
		this.ammo			= ammo;
		this.scalefactor	= scalefactor; 
		
		this.hiteffect		= hiteffect;
		this.hitsound		= hitsound;
		this.breakonhit		= breakonhit;
		this.canautoaim		= canautoaim;
		// Because this starts false, the first FireDouble call flips it to true and fires from the
		// positive-angle side.
		this.left			= false;
	}
	
	public void FireSingleSpread( float[] Position, float[] FireDir, boolean hitsound )
	{
		// nextFloat * 2 - 1 spans -1 to 1, so the angle lies within WEAPON_SPREAD_ANGLE either
		// side of the aim; the offset ranges from 0 up to WEAPON_SPREAD_OFFSET.
		float spreadangle = ( ( SlyRender.pSlyMain.pRandom.nextFloat() * 2 - 1 ) * WEAPON_SPREAD_ANGLE );
		float spreadoffset = SlyRender.pSlyMain.pRandom.nextFloat() * WEAPON_SPREAD_OFFSET;
		
		VectorMath.copy4( FireDir, FireDirSpread );
		VectorMath.rotate2D_XY( FireDirSpread, spreadangle );
		
		VectorMath.copy4( Position, FirePosSpread );
		
		// The rotated direction is rescaled by spreadoffset and added to the start point, so
		// jittered shots also begin at staggered distances along their own heading.
		VectorMath.copy4( FireDirSpread, FireDirSpreadNorm );
		VectorMath.normalizescale( FireDirSpreadNorm, spreadoffset );
		
		VectorMath.plus3( FirePosSpread, FireDirSpreadNorm, FirePosSpread );
				
		BrisabexGameManager.FireWeaponProjectile( FirePosSpread, FireDirSpread, this, 0, 1, hitsound );
	}
	
	public void FireSpread( float[] Position, float[] FireDir, boolean hitsound )
	{
		// Eight projectiles per call: this unjittered one plus seven from FireSingleSpread, each
		// with its own random angle and offset.
		BrisabexGameManager.FireWeaponProjectile( Position, FireDir, this, 0, 1, hitsound );
		
		FireSingleSpread( Position, FireDir, hitsound );
		FireSingleSpread( Position, FireDir, hitsound );
		FireSingleSpread( Position, FireDir, hitsound );
		FireSingleSpread( Position, FireDir, hitsound );
		FireSingleSpread( Position, FireDir, hitsound );
		FireSingleSpread( Position, FireDir, hitsound );
		FireSingleSpread( Position, FireDir, hitsound );
	}
	
	public void FireDouble( float[] Position, float[] FireDir )
	{
		// Toggled first, so consecutive calls alternate between the +WEAPON_DOUBLE_ANGLE and
		// -WEAPON_DOUBLE_ANGLE sides.
		left = !left;
		
		VectorMath.copy4( FireDir, FireDirSpread );
		
		if ( left )
		{
			VectorMath.rotate2D_XY( FireDirSpread, WEAPON_DOUBLE_ANGLE );	
		}
		else
		{
			VectorMath.rotate2D_XY( FireDirSpread, -WEAPON_DOUBLE_ANGLE );
		}
		
		VectorMath.copy4( Position, FirePosSpread );
		// Only the start point uses the rotated direction, at that direction's own length; the
		// projectile is given the unrotated FireDir, so both sides share one heading.
		VectorMath.plus3( FirePosSpread, FireDirSpread, FirePosSpread );
		
		// The hit sound is always requested here, whereas the spread methods pass on the caller's
		// flag.
		BrisabexGameManager.FireWeaponProjectile( FirePosSpread, FireDir, this, 0, 1, true );
	}
	
	public void FireDoubleSync( float[] Position, float[] FireDir, float offsetscale )
	{
		VectorMath.copy4( FireDir, FireDirSpread );
		VectorMath.rotate2D_XY( FireDirSpread, WEAPON_DOUBLE_ANGLE );
		
		VectorMath.copy4( Position, FirePosSpread );
		// offsetscale sets how far each start point sits from Position: with 2, it lies twice the
		// rotated direction away.
		VectorMath.scalarMultiply3( FireDirSpread, offsetscale );
		VectorMath.plus3( FirePosSpread, FireDirSpread, FirePosSpread );
		
		BrisabexGameManager.FireWeaponProjectile( FirePosSpread, FireDir, this, 0, 1, true );
		
		// FireDirSpread was scaled above, so it is recopied from FireDir before rotating the other
		// way.
		VectorMath.copy4( FireDir, FireDirSpread );
		VectorMath.rotate2D_XY( FireDirSpread, -WEAPON_DOUBLE_ANGLE );
		
		VectorMath.copy4( Position, FirePosSpread );
		VectorMath.scalarMultiply3( FireDirSpread, offsetscale );
		VectorMath.plus3( FirePosSpread, FireDirSpread, FirePosSpread );
		
		BrisabexGameManager.FireWeaponProjectile( FirePosSpread, FireDir, this, 0, 1, true );
		
	}
	
}
