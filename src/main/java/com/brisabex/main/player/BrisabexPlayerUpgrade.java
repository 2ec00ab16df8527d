/*
 * Tracks a player's upgrade levels as indices into fixed value tables and turns them into gameplay
 * values. AddUpgrade raises one level by a step and keeps it inside that table's range. For ammo,
 * speed, armor and health it also asks the current BrisabexGameManager.pPlayer, if there is one,
 * to refresh its status. GetUpgradeValue reads the table entry at the current level and adds a
 * truncated sub-upgrade bonus for ammo and pickup time. SaveData, LoadData and LoadSubUpgradeData
 * share one field order for persisting the state, and Reset returns everything to the starting
 * level of -1.
 */
package com.brisabex.main.player;

import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.math.VectorMath;

public class BrisabexPlayerUpgrade 
{
	public static final int AMMO_UPGRADE 				= 0;
	public static final int SPEED_UPGRADE 				= 1;
	public static final int ARMOR_UPGRADE 				= 2;
	public static final int HEALTH_UPGRADE 				= 3;
	public static final int PICKUPTIME_UPGRADE 			= 4;
	public static final int DOUBLEDAMAGE_UPGRADE 		= 5;
	public static final int DOUBLEARMOR_UPGRADE 		= 6;
	  
    public static final int SUB_UPGRADE_AMMO			= 0;
    public static final int SUB_UPGRADE_SPEED			= 1;
    public static final int SUB_UPGRADE_ARMOR			= 2;
    public static final int SUB_UPGRADE_HEALTH			= 3;
    public static final int SUB_UPGRADE_TIME			= 4;
	
	/**
	 * Per-level tables indexed by the matching idx field; their lengths differ, so Speed has four
	 * levels, DoubleDamage and DoubleArmor two, and the rest five.
	 */
	public float[]		AmmoStorage				= { 125,  250,  500,  750, 1000 	};
	public float[]		Speed					= { 1.0f, 1.05f, 1.1f, 1.2f			};
	public float[]		Armor					= { 0.0f, 0.5f,   1f, 1.5f, 2.0f	};
	public float[]		Health					= { 1f, 1.25f,  1.5f, 1.75f, 2f		};
	public float[]		PickupTime				= { 10f, 15f,  20f, 25f, 30f		};
	public float[]		DoubleDamage			= { 1f, 1.6f						};
	public float[]		DoubleArmor				= { 1f, 4.0f						};
	
	/**
	 * Five rows of three counters, with rows addressed by the SUB_UPGRADE constants;
	 * GetUpgradeValue reads only column 0 of the ammo and time rows.
	 */
	public int			aSubUpgrade[][]			= { new int[3], new int[3], new int[3], new int[3], new int[3] };
	
	/**
	 * -1 means no level yet; GetUpgradeValue needs a level of at least 0, because indexing a table
	 * with -1 throws ArrayIndexOutOfBoundsException.
	 */
	public int			ammoidx 				= -1;
	public int			speedidx 				= -1;
	public int			armoridx 				= -1;
	public int			healthidx 				= -1;
	public int			pickupidx 				= -1;
	public int			doubledamageidx 		= -1;
	public int			doublearmoridx 			= -1;
	
	public void Reset()
	{
		ammoidx 				= -1;
		speedidx 				= -1;
		armoridx				= -1;
		healthidx				= -1;
		pickupidx 				= -1;
		doubledamageidx			= -1;
		doublearmoridx			= -1;
		
		// The loop bounds 5 and 3 match the dimensions of aSubUpgrade.
		for ( int i = 0; i < 5; ++i )
		{
			for ( int j = 0; j < 3; ++j )
			{
				aSubUpgrade[i][j] = 0;
			}
		}
	}
	
	public String SaveData( String string )
	{
		String new_string;
		
		// Appends the seven levels and then the fifteen sub-upgrade counters row by row, each
		// followed by a comma, in the order LoadData and LoadSubUpgradeData take them.
		new_string = string + Integer.toString( ammoidx ) + "," 	+ 
							  Integer.toString( speedidx ) + "," 	+ 
							  Integer.toString( armoridx ) + "," 	+ 
							  Integer.toString( healthidx ) + "," 	+ 
							  Integer.toString( pickupidx ) + "," 	+ 
							  Integer.toString( doubledamageidx ) + ","	+
							  Integer.toString( doublearmoridx ) + ",";
		
		for ( int i = 0; i < 5; ++i )
		{
			for ( int j = 0; j < 3; ++j )
			{
				new_string += Integer.toString( aSubUpgrade[i][j] ) + ",";
			}
		}
		
		return new_string;
	}
	
	public void LoadSubUpgradeData(	int aSubAmmoUpIdx1,		int aSubAmmoUpIdx2,		int aSubAmmoUpIdx3,
									int aSubSpeedUpIdx1,	int aSubSpeedUpIdx2,	int aSubSpeedUpIdx3,
									int aSubArmorUpIdx1,	int aSubArmorUpIdx2, 	int aSubArmorUpIdx3,
									int aSubHealthUpIdx1,	int aSubHealthUpIdx2,	int aSubHealthUpIdx3,
									int aSubTimeUpIdx1,		int aSubTimeUpIdx2, 	int aSubTimeUpIdx3 )
	{
		aSubUpgrade[0][0]	= aSubAmmoUpIdx1;
		aSubUpgrade[0][1]	= aSubAmmoUpIdx2;
		aSubUpgrade[0][2]	= aSubAmmoUpIdx3;
		
		aSubUpgrade[1][0]	= aSubSpeedUpIdx1;
		aSubUpgrade[1][1]	= aSubSpeedUpIdx2;
		aSubUpgrade[1][2]	= aSubSpeedUpIdx3;
		
		aSubUpgrade[2][0]	= aSubArmorUpIdx1;
		aSubUpgrade[2][1]	= aSubArmorUpIdx2;
		aSubUpgrade[2][2]	= aSubArmorUpIdx3;
		
		aSubUpgrade[3][0]	= aSubHealthUpIdx1;
		aSubUpgrade[3][1]	= aSubHealthUpIdx2;
		aSubUpgrade[3][2]	= aSubHealthUpIdx3;
		
		aSubUpgrade[4][0]	= aSubTimeUpIdx1;
		aSubUpgrade[4][1]	= aSubTimeUpIdx2;
		aSubUpgrade[4][2]	= aSubTimeUpIdx3;
	}
	
	public void LoadData( 	int ammoidx, 	
							int speedidx, 
							int armoridx, 
							int healthidx, 
							int pickupidx,
							int doubledamageidx,
							int doublearmoridx )
	{
		this.ammoidx 				= ammoidx;
		this.speedidx 				= speedidx;
		this.armoridx				= armoridx;
		this.healthidx				= healthidx;
		this.pickupidx 				= pickupidx;
		this.doubledamageidx		= doubledamageidx;
		this.doublearmoridx			= doublearmoridx;
	}
	
	public void AddUpgrade( int type )
	{
		switch( type )
		{
		case AMMO_UPGRADE:
		{
			// The pre-increment takes a fresh -1 to 0, and the clamp bounds 0 and
			// AmmoStorage.length - 1 stop repeated calls at level 4.
			ammoidx = VectorMath.clamp( ++ammoidx, 0, AmmoStorage.length - 1 ); 
			// The RefreshStatus argument equals the upgrade type constant, and the call is skipped
			// while no player exists.
			if ( BrisabexGameManager.pPlayer != null ) { BrisabexGameManager.pPlayer.PlayerStatus.RefreshStatus( 0 ); }
		} break;
		case SPEED_UPGRADE:
		{
			speedidx = VectorMath.clamp( ++speedidx, 0, Speed.length - 1 ); 
			if ( BrisabexGameManager.pPlayer != null ) { BrisabexGameManager.pPlayer.PlayerStatus.RefreshStatus( 1 ); }
		} break;
		case ARMOR_UPGRADE:
		{
			armoridx = VectorMath.clamp( ++armoridx, 0, Armor.length - 1 ); 
			if ( BrisabexGameManager.pPlayer != null ) { BrisabexGameManager.pPlayer.PlayerStatus.RefreshStatus( 2 ); }
		} break;
		case HEALTH_UPGRADE:
		{
			healthidx = VectorMath.clamp( ++healthidx, 0, Health.length - 1 ); 
			if ( BrisabexGameManager.pPlayer != null ) { BrisabexGameManager.pPlayer.PlayerStatus.RefreshStatus( 3 ); }
		} break;
		case PICKUPTIME_UPGRADE:
		{
			// Pickup time and both double upgrades change only the level, with no status refresh.
			pickupidx = VectorMath.clamp( ++pickupidx, 0, PickupTime.length - 1 ); 
		} break;
		case DOUBLEDAMAGE_UPGRADE:
		{
			doubledamageidx = VectorMath.clamp( ++doubledamageidx, 0, DoubleDamage.length - 1 ); 
		} break;
		case DOUBLEARMOR_UPGRADE:
		{
			doublearmoridx = VectorMath.clamp( ++doublearmoridx, 0, DoubleArmor.length - 1 ); 
		} break;
		}
	}
	
	public float GetUpgradeValue( int type )
	{
		// A type with no matching case returns 0.
		float retval = 0;
		
		switch( type )
		{
		case AMMO_UPGRADE:
		{
			// Each sub-upgrade point adds 5%, truncated by the int cast: level 1 (250) with 2
			// points adds 25, giving 275.
			retval = AmmoStorage[ammoidx] + (int)(AmmoStorage[ammoidx] * ( aSubUpgrade[SUB_UPGRADE_AMMO][0] * 0.05f ) );
		} break;
		case SPEED_UPGRADE:
		{
			retval = Speed[speedidx];
		} break;
		case ARMOR_UPGRADE:
		{
			retval = Armor[armoridx];
		} break;
		case HEALTH_UPGRADE:
		{
			retval = Health[healthidx];
		} break;
		case PICKUPTIME_UPGRADE:
		{
			// Same pattern at 2% per point: level 2 (20) with 3 points adds 1.2, which the cast
			// drops to 1, giving 21.
			retval = ( PickupTime[pickupidx] + (int)( PickupTime[pickupidx] * ( aSubUpgrade[SUB_UPGRADE_TIME][0] * 0.02f ) ) );
		} break;
		case DOUBLEDAMAGE_UPGRADE:
		{
			retval = DoubleDamage[doubledamageidx];
		} break;
		case DOUBLEARMOR_UPGRADE:
		{
			retval = DoubleArmor[doublearmoridx];
		} break;
		}
		
		return retval;
	}
}
