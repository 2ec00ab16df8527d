/*
 * Produces smooth four-dimensional gradient noise. The constructor draws a random time offset and
 * a 256-entry table of random indices from the shared generator. Noise finds the integer lattice
 * cell around a point and hashes each of the cell's 16 corners through IndicePerlin to one of 32
 * gradient rows. It takes each gradient's dot product with the point's offset from that corner,
 * then blends the 16 results with a quintic fade along t, then z, then h, then w. g0000 is scratch
 * storage rewritten by every Noise call, so overlapping calls on one instance share it.
 */
package com.brisabex.main.slyngine_engine;

import com.brisabex.main.slyngine_engine.render.SlyRender;

public class PerlinNoise {
	/**
	 * Table size; it must stay a power of two because IndicePerlin wraps with &
	 * (PERLINNOISECOUNT-1), e.g. 300 & 255 = 44.
	 */
	public static final int PERLINNOISECOUNT = 256;
	
	/**
	 * Per-call scratch: Noise replaces rows 0 to 15 with Cgradientperlin rows, one per cell
	 * corner, where index bit 8 selects w1, 4 selects h1, 2 selects z1 and 1 selects t1; Noise
	 * never reads the values the constructor puts here.
	 */
	public int[][] 	g0000;
	
	/**
	 * 32 gradient directions, each with one zero component and three components of plus or minus
	 * one; the count must stay a power of two since IndicePerlin masks with length-1 = 31.
	 */
	public int Cgradientperlin[][] =
	{
	      {  1, 1, 1, 0 }, {  1, 1, 0, 1 }, {  1, 0, 1, 1 }, {  0, 1, 1, 1 },
	      {  1, 1,-1, 0 }, {  1, 1, 0,-1 }, {  1, 0, 1,-1 }, {  0, 1, 1,-1 },
	      {  1,-1, 1, 0 }, {  1,-1, 0, 1 }, {  1, 0,-1, 1 }, {  0, 1,-1, 1 },
	      {  1,-1,-1, 0 }, {  1,-1, 0,-1 }, {  1, 0,-1,-1 }, {  0, 1,-1,-1 },
	      { -1, 1, 1, 0 }, { -1, 1, 0, 1 }, { -1, 0, 1, 1 }, {  0,-1, 1, 1 },
	      { -1, 1,-1, 0 }, { -1, 1, 0,-1 }, { -1, 0, 1,-1 }, {  0,-1, 1,-1 },
	      { -1,-1, 1, 0 }, { -1,-1, 0, 1 }, { -1, 0,-1, 1 }, {  0,-1,-1, 1 },
	      { -1,-1,-1, 0 }, { -1,-1, 0,-1 }, { -1, 0,-1,-1 }, {  0,-1,-1,-1 }
	};

	/**
	 * Random value in [0,1) added to t in Noise, so each instance samples a shifted time slice.
	 */
	public float noiseoffset;
	/**
	 * Hash table of 256 random entries in 0..255; entries may repeat because each is drawn
	 * independently.
	 */
	public int[] pDataRef ;
	
	/**
	 * Reads the generator through SlyRender.pSlyMain.pRandom, which must already exist; the offset
	 * is drawn before the table, so a fixed seed fixes both.
	 */
	public PerlinNoise()
	{
		g0000 = new int[][]
		          
		          {
			      {  1, 1, 1, 0 }, {  1, 1, 0, 1 }, {  1, 0, 1, 1 }, {  0, 1, 1, 1 },
			      {  1, 1,-1, 0 }, {  1, 1, 0,-1 }, {  1, 0, 1,-1 }, {  0, 1, 1,-1 },
			      {  1,-1, 1, 0 }, {  1,-1, 0, 1 }, {  1, 0,-1, 1 }, {  0, 1,-1, 1 },
			      {  1,-1,-1, 0 }, {  1,-1, 0,-1 }, {  1, 0,-1,-1 }, {  0, 1,-1,-1 },
			      { -1, 1, 1, 0 }, { -1, 1, 0, 1 }, { -1, 0, 1, 1 }, {  0,-1, 1, 1 },
			      { -1, 1,-1, 0 }, { -1, 1, 0,-1 }, { -1, 0, 1,-1 }, {  0,-1, 1,-1 },
			      { -1,-1, 1, 0 }, { -1,-1, 0, 1 }, { -1, 0,-1, 1 }, {  0,-1,-1, 1 },
			      { -1,-1,-1, 0 }, { -1,-1, 0,-1 }, { -1, 0,-1,-1 }, {  0,-1,-1,-1 }
			}
		;
		//new array
		pDataRef = new int[PERLINNOISECOUNT];
		
		//get offset
		noiseoffset = SlyRender.pSlyMain.pRandom.nextFloat() ;
		//random fill data
		for ( int b=0 ; b<PERLINNOISECOUNT ; ++b )
		{
			//set data
			pDataRef[b] = SlyRender.pSlyMain.pRandom.nextInt(PERLINNOISECOUNT) ;
		}
	}
	
	/**
	 * Chains four lookups, adding the next coordinate before each wrap. Since + binds tighter than
	 * &, each step is (pDataRef[...] + h) & 255. Negative coordinates wrap too, e.g. -1 & 255 =
	 * 255. The final & 31 picks a Cgradientperlin row.
	 */
	public int IndicePerlin ( int w , int h , int z , int t )
	{
		return pDataRef[pDataRef[pDataRef[pDataRef[w&(PERLINNOISECOUNT-1)]+h&(PERLINNOISECOUNT-1)]+z&(PERLINNOISECOUNT-1)]+t&(PERLINNOISECOUNT-1)]&(Cgradientperlin.length-1) ;
	}
	
	/**
	 * Multiplies value by a gradient component that is only -1, 0 or 1: 1 gives value, -1 gives
	 * -value, and 0 gives 0.
	 */
	public float ProdPerlin ( float value , int indice )
	{
		return ( indice > 0 )? value : ( ( ( indice < 0 )? -value : 0.f ) );
	}
	
	/**
	 * Dot product of the offset (fx, fy, fz, ft) with one gradient row, summed from four
	 * ProdPerlin terms.
	 */
	public float DotProdPerlin ( float fx, int indx , float fy , int indy	, float fz , int indz , float ft , int indt )
	{
		return ProdPerlin ( fx , indx ) + ProdPerlin ( fy , indy ) + ProdPerlin ( fz , indz ) + ProdPerlin ( ft , indt ) ;
	}
	
	public float LerpPerlin ( float a , float b , float t )
	{
        return a + t * (b - a) ;
	}
	
	public float Spline5Perlin ( float t )
	{
		float squaret = t*t ;
		// Evaluates the quintic fade as (6t²-15t+10)·t³. It maps 0 to 0 and 1 to 1, and 0.5 to 0.5
		// (t² is 0.25, the bracket is 4, times 0.125), with zero slope at both ends so
		// neighbouring cells join smoothly.
		float invcubet =  6.f*squaret - 15.f*t + 10.f; //6t^5 - 15t^4 + 10t^3
		
		return invcubet*(squaret*t) ;
	}
	
	
	public float Noise ( float w , float h , float z , float t )
	{
		//offset t
		t +=noiseoffset ;
		//integer position
		int w0 = (int) ( ( w>0 ) ? ( w )  : w-1 );
		// Same rounding as w0: positive values truncate, others subtract one first. For example,
		// h=-0.5 gives -1 and fraction 0.5, while h=0 gives -1 with fraction 1.0, the far corner
		// of the cell below, where the fade reaches 1.
		int h0 = (int) ( ( h>0 ) ? ( h )  : h-1 );
		int z0 = (int) ( ( z>0 ) ? ( z )  : z-1 );
		int t0 = (int) ( ( t>0 ) ? ( t )  : t-1 );
		// Upper corner of the cell on each axis.
		int w1	= w0 + 1	;
		int h1	= h0 + 1 ;
		int z1	= z0  + 1 ;
		int t1	= t0	+ 1 ;
		
		//set gradient
		g0000[0] = Cgradientperlin [ IndicePerlin ( w0, h0, z0 , t0 ) ];
		g0000[1] = Cgradientperlin [ IndicePerlin ( w0, h0, z0 , t1 ) ];
		g0000[2] = Cgradientperlin [ IndicePerlin ( w0, h0, z1 , t0 ) ];
		g0000[3] = Cgradientperlin [ IndicePerlin ( w0, h0, z1 , t1 ) ];
		
		g0000[4] = Cgradientperlin [ IndicePerlin ( w0, h1, z0 , t0 ) ];
		g0000[5] = Cgradientperlin [ IndicePerlin ( w0, h1, z0 , t1 ) ];
		g0000[6] = Cgradientperlin [ IndicePerlin ( w0, h1, z1 , t0 ) ];
		g0000[7] = Cgradientperlin [ IndicePerlin ( w0, h1, z1 , t1 ) ];
		
		g0000[8] = Cgradientperlin [ IndicePerlin ( w1, h0, z0 , t0 ) ];
		g0000[9] = Cgradientperlin [ IndicePerlin ( w1, h0, z0 , t1 ) ];
		g0000[10] = Cgradientperlin [ IndicePerlin ( w1, h0, z1 , t0 ) ];
		g0000[11] = Cgradientperlin [ IndicePerlin ( w1, h0, z1 , t1 ) ];
		
		g0000[12] = Cgradientperlin [ IndicePerlin ( w1, h1, z0 , t0 ) ];
		g0000[13] = Cgradientperlin [ IndicePerlin ( w1, h1, z0 , t1 ) ];
		g0000[14] = Cgradientperlin [ IndicePerlin ( w1, h1, z1 , t0 ) ];
		g0000[15] = Cgradientperlin [ IndicePerlin ( w1, h1, z1 , t1 ) ];
		//calc distance
		float fdw0 = ( w - w0 );
		// fdw0 lies in (0,1] and fdw1 = fdw0 - 1, the offset from the upper corner.
		float fdw1 = ( w - w1 );
		float fdh0 = ( h - h0 );
		float fdh1 = ( h - h1 );
		float fdz0 = ( z - z0 );
		float fdz1 = ( z - z1 );
		float fdt0 = ( t - t0 );
		float fdt1 = ( t - t1 );
		
		//get product
		float n0000 = DotProdPerlin ( fdw0 , g0000 [ 0 ][ 0 ] , fdh0 , g0000 [ 0 ][ 1 ] , fdz0 , g0000 [ 0 ][ 2 ] , fdt0 , g0000 [ 0 ][ 3 ]	) ;
		// Each nXXXX names its corner by its w, h, z and t bits and pairs each axis with the
		// matching fd?0 or fd?1 offset.
		float n0001 = DotProdPerlin ( fdw0 , g0000 [ 1 ][ 0 ] , fdh0 , g0000 [ 1 ][ 1 ] , fdz0 , g0000 [ 1 ][ 2 ] , fdt1 , g0000 [ 1 ][ 3 ]	) ;
		float n0010 = DotProdPerlin ( fdw0 , g0000 [ 2 ][ 0 ] , fdh0 , g0000 [ 2 ][ 1 ] , fdz1 , g0000 [ 2 ][ 2 ] , fdt0 , g0000 [ 2 ][ 3 ]	) ;
		float n0011 = DotProdPerlin ( fdw0 , g0000 [ 3 ][ 0 ] , fdh0 , g0000 [ 3 ][ 1 ] , fdz1 , g0000 [ 3 ][ 2 ] , fdt1 , g0000 [ 3 ][ 3 ]	) ;
		
		float n0100 = DotProdPerlin ( fdw0 , g0000 [ 4 ][ 0 ] , fdh1 , g0000 [ 4 ][ 1 ] , fdz0 , g0000 [ 4 ][ 2 ] , fdt0 , g0000 [ 4 ][ 3 ]	) ;
		float n0101 = DotProdPerlin ( fdw0 , g0000 [ 5 ][ 0 ] , fdh1 , g0000 [ 5 ][ 1 ] , fdz0 , g0000 [ 5 ][ 2 ] , fdt1 , g0000 [ 5 ][ 3 ]	) ;
		float n0110 = DotProdPerlin ( fdw0 , g0000 [ 6 ][ 0 ] , fdh1 , g0000 [ 6 ][ 1 ] , fdz1 , g0000 [ 6 ][ 2 ] , fdt0 , g0000 [ 6 ][ 3 ]	) ;
		float n0111 = DotProdPerlin ( fdw0 , g0000 [ 7 ][ 0 ] , fdh1 , g0000 [ 7 ][ 1 ] , fdz1 , g0000 [ 7 ][ 2 ] , fdt1 , g0000 [ 7 ][ 3 ]	) ;
		
		float n1000 = DotProdPerlin ( fdw1 , g0000 [ 8 ][ 0 ] , fdh0 , g0000 [ 8 ][ 1 ] , fdz0 , g0000 [ 8 ][ 2 ] , fdt0 , g0000 [ 8 ][ 3 ]		);
		float n1001 = DotProdPerlin ( fdw1 , g0000 [ 9 ][ 0 ] , fdh0 , g0000 [ 9 ][ 1 ] , fdz0 , g0000 [ 9 ][ 2 ] , fdt1 , g0000 [ 9 ][ 3 ]	) ;
		float n1010 = DotProdPerlin ( fdw1 , g0000 [ 10][ 0 ] , fdh0 , g0000 [ 10][ 1 ] , fdz1 , g0000 [ 10][ 2 ] , fdt0 , g0000 [ 10][ 3 ]	) ;
		float n1011 = DotProdPerlin ( fdw1 , g0000 [ 11][ 0 ] , fdh0 , g0000 [ 11][ 1 ] , fdz1 , g0000 [ 11][ 2 ] , fdt1 , g0000 [ 11][ 3 ]	) ;

		float n1100 = DotProdPerlin ( fdw1 , g0000 [ 12][ 0 ] , fdh1 , g0000 [ 12][ 1 ] , fdz0 , g0000 [ 12][ 2 ] , fdt0 , g0000 [ 12][ 3 ]	) ;
		float n1101 = DotProdPerlin ( fdw1 , g0000 [ 13][ 0 ] , fdh1 , g0000 [ 13][ 1 ] , fdz0 , g0000 [ 13][ 2 ] , fdt1 , g0000 [ 13][ 3 ]	) ;
		float n1110 = DotProdPerlin ( fdw1 , g0000 [ 14][ 0 ] , fdh1 , g0000 [ 14][ 1 ] , fdz1 , g0000 [ 14][ 2 ] , fdt0 , g0000 [ 14][ 3 ]	) ;
		float n1111 = DotProdPerlin ( fdw1 , g0000 [ 15][ 0 ] , fdh1 , g0000 [ 15][ 1 ] , fdz1 , g0000 [ 15][ 2 ] , fdt1 , g0000 [ 15][ 3 ]	) ;
		
		//s curve
		fdw0 = Spline5Perlin(fdw0);
		// Only the lower-corner fractions are faded, after the dot products have already used the
		// raw offsets; from here they serve only as blend weights.
		fdh0 = Spline5Perlin(fdh0);
		fdz0 = Spline5Perlin(fdz0);
		fdt0 = Spline5Perlin(fdt0);
		
		//hypercubic iterpolation
		float ft0    =  LerpPerlin ( n1110 , n1111 , fdt0 ) ;
		// Blends along t first, since each pair differs only in the t bit, giving eight values.
		// Then z reduces them to four, h to two and w to one.
		float ft1    =  LerpPerlin ( n1100 , n1101 , fdt0 ) ;
		float ft2    =  LerpPerlin ( n1010 , n1011 , fdt0 ) ;
		float ft3    =  LerpPerlin ( n1000 , n1001 , fdt0 ) ;
		
		float ft4    =  LerpPerlin ( n0110 , n0111 , fdt0 ) ;
		float ft5    =  LerpPerlin ( n0100 , n0101 , fdt0 ) ;
		float ft6    =  LerpPerlin ( n0010 , n0011 , fdt0 ) ;
		float ft7    =  LerpPerlin ( n0000 , n0001 , fdt0 ) ;

		//z curve
		float fz0 =  LerpPerlin ( ft1 , ft0 , fdz0 ) ;
		// The first argument is always the lower corner on the axis, e.g. ft3 (z0) blends toward
		// ft2 (z1).
		float fz1 =  LerpPerlin ( ft3 , ft2 , fdz0 ) ;
		float fz2 =  LerpPerlin ( ft5 , ft4 , fdz0 ) ;
		float fz3 =  LerpPerlin ( ft7 , ft6 , fdz0 ) ;
		//y curve
		float fh0 =  LerpPerlin ( fz1 , fz0 , fdh0 ) ;
		float fh1 =  LerpPerlin ( fz3 , fz2 , fdh0 ) ;
		//w curve
		return LerpPerlin ( fh1 , fh0 , fdw0 ) ;
	}
	
}
