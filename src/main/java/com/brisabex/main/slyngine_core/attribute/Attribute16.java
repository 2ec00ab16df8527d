/*
 * Attribute sized to sixteen flags, all cleared by the base constructor.
 */
package com.brisabex.main.slyngine_core.attribute;

public class Attribute16 extends Attribute 
{
	public Attribute16()
	{
		super( 16 );
	}
}
