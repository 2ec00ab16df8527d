/*
 * Static helpers for 3D and 4D vector math on plain float arrays, where x, y, z and w sit at
 * indices 0 to 3, plus clamping, interpolation, fast sine approximations, lookup tables and a 2D
 * spring step. Most operations write into a caller-supplied result array or modify their argument
 * in place instead of allocating. Several methods share the static scratch arrays res and cross,
 * so calls from different threads can overwrite each other's intermediate values. Generate must
 * run before GetRandom, GetSin or GetCos, because it builds the tables they read.
 */
package com.brisabex.main.slyngine_core.math;

import com.brisabex.main.slyngine_engine.render.SlyRender;

import java.util.Random;

public class VectorMath {
	
	/**
	 * If either argument is NaN the comparison is false, so b is returned; the same holds for max.
	 */
	public static float min(float a, float b) {
		if (a<b)
			return a;
		return b;
	}
	public static float max(float a, float b) {
		if (a>b)
			return a;
		return b;
	}

	public static int min(int a, int b) {
		if (a<b)
			return a;
		return b;
	}
	public static int max(int a, int b) {
		if (a>b)
			return a;
		return b;
	}

	/**
	 * Only the first four elements are compared, after checking that the lengths match; arrays
	 * shorter than four elements throw.
	 */
	public static boolean isSame(float[] a,float[] b)
	{
		return (a.length==b.length && a[0]==b[0] && a[1]==b[1] && a[2]==b[2] && a[3]==b[3]);
	}
	
	public static boolean isSame3(float[] a,float[] b)
	{
		return (a.length==b.length && a[0]==b[0] && a[1]==b[1] && a[2]==b[2]);
	}

	
	public static float frac(float value)
	{
		// The int cast truncates toward zero, so the result keeps the sign of value: frac(-1.25)
		// is -0.25.
		return value-(int)value;
	}

    public static float cos(float deg)
    {
        // The scaled angle goes through frac to get a triangle wave cx in 0..1, then through a
        // cubic 3cx²-2cx³ mapped to -1..1 and negated. For example, cos(0) gives deg 0.5, cx 0 and
        // result 1; for negative input, cx can exceed 1, and the clamp then bounds the result.
        deg=0.16f*deg+0.5f;
        float cx = Math.abs((frac(deg)*2.0f)-1.0f);
        float fCurve = (2.0f* cx * cx * (3.0f - 2.0f * cx) - 1.0f) * -1.0f;
        return clamp(fCurve, -1.0f, 1.0f);
    }

    public static float sin(float deg)
    {
        // The only change from cos is the offset 0.25, which shifts the phase: sin(0) gives frac
        // 0.25, cx 0.5 and curve 0.
        deg=0.16f*deg+0.25f;
        float cx = Math.abs((frac(deg)*2.0f)-1.0f);
        float fCurve = (2.0f* cx * cx * (3.0f - 2.0f * cx) - 1.0f) * -1.0f;
        return clamp(fCurve, -1.0f, 1.0f);
    }

	
    public static final double CPI=3.1415927410125732;
    public static final double CSinB = 1.2732395093040454;
    public static final double CSinC = -0.40528471201320165;
    public static final double CSinQ = 0.775;
    public static final double CSinP = 0.225;

	// Brings an angle in radians back into the range -CPI..CPI.
	public static double wrapangle(double r)
	{
		if ((r>=-CPI) && (r<=CPI))
			return r;
		if (r<-CPI)
			r+=CPI*2;
		else 
			if (r>CPI)
				r-=CPI*2;
		// Each call moves r by one 2π step, so an input many turns outside the range recurses once
		// per turn.
		return wrapangle(r);
	}

    /**
	 * This function takes a value from -PI to +PI and returns an approximate
	 * sine for it. It is much faster than a normal sine, at the expense of
	 * some error.
	 * @param r the angle in radians. Should be from -PI to +PI.
	 * @param ready whether to apply a second, more precise pass
	 * @return a close-ish approximation of sin(r)
	 */
	public static float fsin(double r,boolean ready)
	{
		double y = (CSinB * r) + (CSinC * r * Math.abs(r));
		return (float)(ready?(CSinQ * y + CSinP * y * Math.abs(y)):y);
	}
	public static float fcos(double r,boolean ready)
	{
		// The shifted angle r+CPI/2 must itself fall inside fsin's input range.
		return fsin(r+(CPI/2.0),ready);
	}
	
	/**
	 * This is the read cursor into random, and GetRandom advances it.
	 */
	public static int currentrandom = 0;
	public static int maxLookUp = 1024*4;
	public static float[] random;
	public static float[] sin;

	public static void Generate()
	{
		currentrandom = 0;
		random = new float[maxLookUp];
		sin = new float[maxLookUp];
		
		currentrandom = 0;
		// The random table is filled from SlyRender.pSlyMain.pRandom, so that object must already
		// exist when Generate runs.
		for (int i=0;i<maxLookUp;i++)
		{
			random[i]=SlyRender.pSlyMain.pRandom.nextFloat();
		}
		for (int i=0;i<maxLookUp;i++)
		{
			// The index runs over 0..maxLookUp-1, so alpha spans exactly one full turn, with the
			// last entry at 2π.
			double alpha = ((i/(maxLookUp-1.0f))*2.0f)*Math.PI;
			sin[i]=(float)Math.sin(alpha);
		}
	}
	
	public static float GetRandom()
	{
		// The cursor is compared before it is incremented, so the first call after Generate
		// returns entry 1. When the cursor is at maxLookUp-1 it resets to 0 and entry 0 is
		// returned, so the sequence cycles through the whole table.
		if(currentrandom++>=maxLookUp-1) currentrandom=0;
		return random[currentrandom];
	}

	public static float GetSin(float a)
	{
		// The radian angle is scaled by (maxLookUp-10)/2π and truncated toward zero. For a=π/2, x
		// is 1021, and table entry 1021 holds sin of about 1.567, which is close to 1.
		int x=(int)(a*((maxLookUp-10.0f)/(Math.PI*2.0)));
		int look=x%maxLookUp;
		// Java's % keeps the sign of x, so negative angles are moved back into the table by adding
		// maxLookUp-1.
		if(look<0) look+=(maxLookUp-1);
		return sin[look];
	}
	
	public static float C2Deg = 57.2957795f;
	public static float C2Rad = 0.0174532f;
	
	public static float GetCos(float a)
	{
		// C2Rad*90 is roughly a quarter turn in radians, which gives cosine as a phase-shifted
		// table sine.
		return GetSin(C2Rad*90.0f+a);
	}
	
	
	/**
	 * This shared scratch buffer is overwritten by the distance, interpolation and rotation
	 * helpers.
	 */
	public static float[] res=new float[4];

	
	public static float lerp(float a,float b,float l)
	{
		return a+((b-a)*l);
	}
	
	
	public static int lerp(int a,int b,float l)
	{
		// The result is truncated toward zero: lerp(0,10,0.55f) gives 5.
		return (int)(a+((b-a)*l));
	}
	
	
	public static int clamp(int v,int a,int b)
	{
		if(v<a) v=a;
		else if(v>b) v=b;
		return v;
	}

	public static float clamp(float v,float a,float b)
	{
		if(v<a) v=a;
		else if(v>b) v=b;
		return v;
	}
	
	/**
	 * Out-of-range values jump to the opposite bound instead of wrapping modularly: wrap(11,0,10)
	 * is 0 and wrap(-1,0,10) is 10.
	 */
	public static int wrap(int v,int a,int b)
	{
		if(v>b) v=a;
		else if(v<a) v=b;
		return v;
	}

	public static float wrap(float v,float a,float b)
	{
		if(v>b) v=a;
		else if(v<a) v=b;
		return v;
	}
	
	public static float distanceSqr(float [] a,float[] b)
	{
		res[0]=a[0]-b[0];
		res[1]=a[1]-b[1];
		res[2]=a[2]-b[2];
		return res[0]*res[0]+res[1]*res[1]+res[2]*res[2];
	}
	public static float distanceSqrXY(float [] a,float[] b)
	{
		res[0]=a[0]-b[0];
		res[1]=a[1]-b[1];
		return res[0]*res[0]+res[1]*res[1];
	}
	/**
	 * The difference vector a-b is left in dir so the caller can reuse it.
	 */
	public static float distanceSqrDir(float [] a,float[] b, float [] dir)
	{
		dir[0]=a[0]-b[0];
		dir[1]=a[1]-b[1];
		dir[2]=a[2]-b[2];
		return dir[0]*dir[0]+dir[1]*dir[1]+dir[2]*dir[2];
	}
	
	public static float distanceXY(float [] a,float[] b)
	{
		res[0]=a[0]-b[0];
		res[1]=a[1]-b[1];
		// z is zeroed so that magnitude, which reads three components, measures only the XY
		// distance.
		res[2]=0;
		return magnitude(res);
	}
	
	/**
	 * These are public mutable arrays, so writing into one changes it for every user.
	 */
	public static float CVector0 [] = {0,0,0,0};
	public static float CVector1 [] = {1,1,1,1};
	public static float CVectorX [] = {1,0,0,0};
	public static float CVectorY [] = {0,1,0,0};
	public static float CVectorZ [] = {0,0,1,0};
	public static float CVectorW [] = {0,0,0,1};
	public static float CVectorXNeg [] = {-1,0,0,0};
	public static float CWhite[] = {1,1,1,1};
	public static float CRed[] = {1,0,0,1};
	public static float CGreen[] = {0,1,0,1};
	public static float CBlue[] = {0,0,1,1};
	public static float CDarkGreen[] = {0,0.65f,0,1};
	public static float CCyan[] = {0,1,1,1};
	/**
	 * This overload writes t of the way from a to b back into b, overwriting the target.
	 */
	public static void vectorslerp3(float [] a, float[] b, float t)
	{
		minus3(b,a,res);
		scalarMultiply3(res,t);
		plus3(a,res,b);
	}

	public static void vectorslerp3(float [] a, float[] b, float [] result,float t)
	{
		minus3(b,a,res);
		scalarMultiply3(res,t);
		plus3(a,res,result);
	}

	public static void vectorslerpXY(float [] a, float[] b,float [] result, float t)
	{
		result[0]=a[0]+(b[0]-a[0])*t;
		result[1]=a[1]+(b[1]-a[1])*t;
	}
	
	public static void vectorreflect3(float [] vec,float[] normal,float [] result)
	{
		float dp=dot3(normal,vec);
		result[0]=vec[0]-(2.0f*dp*normal[0]);
		result[1]=vec[1]-(2.0f*dp*normal[1]);
		result[2]=vec[2]-(2.0f*dp*normal[2]);
	}

	public static void vectorreflectXY(float [] vec,float[] normal,float [] result)
	{
		// dot3 also reads z, so both arrays need three elements, and a nonzero z affects the
		// reflected XY result.
		float dp=dot3(vec,normal);
		result[0]=vec[0]-(2.0f*dp*normal[0]);
		result[1]=vec[1]-(2.0f*dp*normal[1]);
	}
	
	public static void randomnegate(float[] vector, Random pRandom)
	{
		// Each of the four components independently keeps or flips its sign, with roughly even
		// odds.
		vector[0]*=(pRandom.nextFloat()>0.5f?1.0f:-1.0f);
		vector[1]*=(pRandom.nextFloat()>0.5f?1.0f:-1.0f);
		vector[2]*=(pRandom.nextFloat()>0.5f?1.0f:-1.0f);
		vector[3]*=(pRandom.nextFloat()>0.5f?1.0f:-1.0f);
	}
	
	public static void vectorset(float[] vector, float x, float y, float z, float w)
	{
		vector[0]=x;
		vector[1]=y;
		vector[2]=z;
		vector[3]=w;		
	}
	public static void vectorset3(float[] vector,float x, float y, float z)
	{
		vector[0]=x;
		vector[1]=y;
		vector[2]=z;
	}

	private static float[] upvec = {0.0f,1.0f,0.0f};
	private static float[] cross = {0.0f,0.0f,0.0f};
	/**
	 * acos assumes a unit-length direction, and a dot product outside -1..1 yields NaN. The sign
	 * of the cross product's z extends the result to 0..360: (1,0,0) gives 90, and (-1,0,0) has
	 * cross z of -1, which gives 270.
	 */
	public static float angledegrees(float[] direction)
	{
		float dot=VectorMath.dot3(direction,upvec);
		float angle=C2Deg*(float)Math.acos(dot);
		VectorMath.cross(direction,upvec,cross);
		if (cross[2]<0.0f)
		{
			angle=360.0f-angle;
		}
		return angle;
	}
	public static float angledegrees(float[] direction,float[] base)
	{
		float dot=VectorMath.dot3(direction,base);
		float angle=C2Deg*(float)Math.acos(dot);
		VectorMath.cross(direction,base,cross);
		if (cross[2]<0.0f)
		{
			angle=360.0f-angle;
		}
		return angle;
	}

	/**
	 * angle is in radians. res buffers the new x so a[0] is still unchanged when y is computed.
	 */
	public static void rotate2D_XY(float[] a, float angle)
	{
		float cosa=(float)Math.cos(angle);
		float sina=(float)Math.sin(angle);
		res[0]=a[0]*cosa-a[1]*sina;
		res[1]=a[0]*sina+a[1]*cosa;
		a[0]=res[0];
		a[1]=res[1];
	}	
	public static void rotate2D_XZ(float[] a, float angle)
	{
		float cosa=(float)Math.cos(angle);
		float sina=(float)Math.sin(angle);
		res[0]=a[0]*cosa-a[2]*sina;
		res[2]=a[0]*sina+a[2]*cosa;
		a[0]=res[0];
		a[2]=res[2];
	}
	
	
	public static void normalizeXY(float[] vector)
	{
		float scale = magnitudeXY(vector);
		// A zero-length vector leaves scale at 0, so the vector stays zero instead of dividing by
		// zero.
		if (scale > 0.0f)
		{
			scale = 1.0f / scale;
		}
		scalarMultiplyXY(vector,scale);
	}
	public static float normalizeL_XY(float[] vector)
	{
		float length;
		float scale = magnitudeXY(vector);
		length=scale;
		if (scale > 0.0f)
		{
			scale = 1.0f / scale;
		}
		scalarMultiplyXY(vector,scale);
		// This returns the length measured before normalizing; the same holds for normalizeL.
		return length;
	}
	
	public static void normalize(float[] vector)
	{
		float scale = magnitude(vector);
		if (scale > 0.0f)
		{
			scale = 1.0f / scale;
		}
		scalarMultiply3(vector,scale);
	}

	public static void normalizescale(float[] vector,float scalemul)
	{
		float scale = magnitude(vector);
		if (scale > 0.0f)
		{
			scale = 1.0f / scale;
		}
		// The vector ends at length scalemul, or stays zero if it started at zero.
		scalarMultiply3(vector,scale*scalemul);
	}

	public static float normalizeL(float[] vector)
	{
		float length;
		float scale = magnitude(vector);
		length=scale;
		if (scale > 0.0f)
		{
			scale = 1.0f / scale;
		}
		scalarMultiply3(vector,scale);
		return length;
	}

	public static void copy3(float[] from, float[] to)
	{
		to[0]=from[0];
		to[1]=from[1];
		to[2]=from[2];
	}

	public static void copy4(float[] from, float[] to)
	{
		to[0]=from[0];
		to[1]=from[1];
		to[2]=from[2];
		to[3]=from[3];
	}
	
	public static void scalarMultiply3(float[] vector, float scalar)
	{
		vector[0]*=scalar;
		vector[1]*=scalar;
		vector[2]*=scalar;
	}
	

	public static void scalarMultiplyXY(float[] vector,float scalar)
	{
		vector[0]*=scalar;
		vector[1]*=scalar;
	}

	
	public static void scalarMultiply4(float[] vector, float scalar)
	{
		vector[0]*=scalar;
		vector[1]*=scalar;
		vector[2]*=scalar;
		vector[3]*=scalar;
	}
	
	public static void scalarMultiply(int[] vector, int scalar)
	{
		int len = vector.length;
		for (int k = 0; k < len; k++)
		{
			// Each element is combined with scalar through FixedPoints.multiply.
			vector[k] = FixedPoints.multiply(vector[k], scalar);
		}
	}	
	
	
	public static float dot(float[] v1, float[] v2)
	{
		float res = 0;
		res += v1[0] * v2[0];
		res += v1[1] * v2[1];
		res += v1[2] * v2[2];
		res += v1[3] * v2[3];
		return res;
	}
	
	public static float dot3(float[] v1, float[] v2)
	{
		float dres = 0;
		dres += v1[0] * v2[0];
		dres += v1[1] * v2[1];
		dres += v1[2] * v2[2];
		return dres;
	}
	
	
	
	public static void cross(float[] p1,float[] p2,float[] result)
	{
		// This is the right-handed cross product: X cross Y gives Z.
		result[0] = p1[1] * p2[2] - p2[1] * p1[2];
		result[1] = p1[2] * p2[0] - p2[2] * p1[0];
		result[2] = p1[0] * p2[1] - p2[0] * p1[1];
	}
	
	
	public static float magnitudeXY(float[] vector)
	{
		return (float)Math.sqrt((vector[0] * vector[0]) + (vector[1] * vector[1]));
	}
	public static float magnitude(float[] vector)
	{
		return (float)Math.sqrt((vector[0] * vector[0]) + (vector[1] * vector[1]) + (vector[2] * vector[2]));
	}

	public static void minus3(float[] a, float[] b,float[] result)
	{
		result[0]=a[0]-b[0];
		result[1]=a[1]-b[1];
		result[2]=a[2]-b[2];
	}
	
	public static void minus4(float[] a, float[] b,float[] result)
	{
		result[0]=a[0]-b[0];
		result[1]=a[1]-b[1];
		result[2]=a[2]-b[2];
		result[3]=a[3]-b[3];
	}
	
	public static void minusXY(float[] a, float[] b,float[] result)
	{
		result[0]=a[0]-b[0];
		result[1]=a[1]-b[1];
	}

	

	public static void plus3(float[] a, float[] b,float[] result)
	{
		result[0]=a[0]+b[0];
		result[1]=a[1]+b[1];
		result[2]=a[2]+b[2];
	}
	
	public static void plus4(float[] a, float[] b,float[] result)
	{
		result[0]=a[0]+b[0];
		result[1]=a[1]+b[1];
		result[2]=a[2]+b[2];
		result[3]=a[3]+b[3];
	}
	

	
	
	public static void SpringDampXY(
			float [] velocity,
			float [] curpos,
			float [] tarpos,
			float sprintconst,
			float dampconst,
			float mass,
			float dt
			)
	{
		// spring force on the offset minus damping on the velocity; the position then moves against the velocity
		float xforce = (curpos[0]-tarpos[0])*sprintconst;
		float yforce = (curpos[1]-tarpos[1])*sprintconst;
		
		float dxforce = velocity[0]*dampconst;
		float dyforce = velocity[1]*dampconst;
		
		float xnetforce = xforce-dxforce;
		float ynetforce = yforce-dyforce;
		
		// A mass of zero makes rigidmass infinite.
		float rigidmass = 1.0f/mass;
		
		float xacceleration = xnetforce * rigidmass;
		float yacceleration = ynetforce * rigidmass;

		velocity[0]+=xacceleration * dt;
		velocity[1]+=yacceleration * dt;
		
		// The force uses curpos minus tarpos, so the velocity points away from the target, and
		// subtracting it moves the position toward the target. For example, with curpos 10, tarpos
		// 0, spring 1, damping 0, mass 1 and dt 0.1, the velocity becomes 1 and the position
		// becomes 9.9.
		curpos[0]-=velocity[0]*dt;
		curpos[1]-=velocity[1]*dt;
	}
	
	
}
