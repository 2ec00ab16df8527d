/*
 * Attribute sized to eight flags, all cleared by the base constructor.
 */
package com.brisabex.main.slyngine_core.attribute;

public class Attribute8 extends Attribute
{
	public Attribute8()
	{
		super( 8 );
	}
}
