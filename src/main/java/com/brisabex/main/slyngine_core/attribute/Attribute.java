/*
 * Holds a fixed number of boolean flags, all false after construction or Clear; Copy reads this
 * object's count from the source, which must have at least that many.
 */
package com.brisabex.main.slyngine_core.attribute;

public class Attribute 
{
	public int 				attrcount   = 0;
	public boolean[]		attrvalue;
	
	public Attribute( int count )
	{
		attrvalue	= new boolean[count];
		attrcount	= count;
		
		Clear();
	}

	public void Clear()
	{
		for ( int i = 0; i < attrcount; i++ )
		{
			attrvalue[i] = false;
		}
	}
	
	public void Copy( Attribute a ) 
	{
		for ( int i = 0; i < attrcount; i++ )
		{
			attrvalue[i] = a.attrvalue[i];
		}
	}
}
