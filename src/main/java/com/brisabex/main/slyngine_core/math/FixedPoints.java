package com.brisabex.main.slyngine_core.math;

/**
 * 16.16 fixed point helpers: 1.0 is 1 << 16 (65536).
 */
public class FixedPoints {

	/**
	 * Multiplies two 16.16 values. The product is taken in 64 bits before the shift, so it does
	 * not overflow in between.
	 */
	public static int multiply(int a, int b)
	{
		return (int)(((long)a * (long)b) >> 16);
	}
}
