/*
 * Records per-slot timings and object counts for up to 128 named sections and prints them to
 * logcat. Initialize must run first to allocate the arrays; after that, Start and End on the same
 * index bracket a section each frame, and LogCat prints the last duration beside a running
 * average.
 */
package com.brisabex.main.slyngine_engine.stats;

import android.util.Log;

public class Stats 
{
	public static final int MAX_STATS_COUNT = 128;
	/**
	 * Per slot: [0] holds the start time and is replaced by the elapsed nanoseconds at End, [1]
	 * keeps the start stamp, and [2] holds the end stamp.
	 */
	static long[][] aTime;
	static long[] aTimeAvrg;
	static String[] aName;
	static int[] aObjectCount;
	
	Stats() {}
	
	public static void Initialize()
	{
		aTime = new long[MAX_STATS_COUNT][3];
		aTimeAvrg = new long[MAX_STATS_COUNT];
		aName = new String[MAX_STATS_COUNT];
		aObjectCount = new int[MAX_STATS_COUNT];
		
		for(int i=0; i<MAX_STATS_COUNT; i++)
		{
			aTime[i][0] = System.nanoTime();
		}
	}
	
	public static void Clear()
	{
		for(int i=0; i<MAX_STATS_COUNT; i++)
		{
			aObjectCount[i] = 0;
		}		
	}
	
	public static void Start(int idx, String name)
	{
		aName[idx] = name;
		aTime[idx][0] = System.nanoTime();
		aTime[idx][1] = System.nanoTime();
	}
	
	public static void Count(int idx, int count)
	{
		aObjectCount[idx] = count;
	}
	
	public static void Increment(int idx)
	{
		aObjectCount[idx]++;
	}
	
	public static void End(int idx)
	{
		aTime[idx][2] = System.nanoTime();
		aTime[idx][0] = System.nanoTime() - aTime[idx][0]; 
		aTimeAvrg[idx] += aTime[idx][0];
	}
	
	public static void LogCat(int framecount, float FPS, int max_idx, int descending_idx_count)
	{
		Log.v("Stats", "Frame: "+framecount+" FPS: "+FPS);
		
		int i;
		// Summed times are divided by framecount + 1, so framecount 9 averages over 10.
		framecount += 1; 
		for(i=0;i<max_idx; i++)
		{
			// avrg over all frames
			Log.v("Item:"+i, "ID: "+aName[i]+" Obj: "+aObjectCount[i]+
					 " Time: "+(aTime[i][0] / 1000000.0f)+" ms / "+
					 ((aTimeAvrg[i] / (float) framecount)/1000000.0f)+" ms "+
					 " T1:"+aTime[i][1]+" T2:"+aTime[i][2]);
		}		
		
		// Logs only the counts of the top descending_idx_count slots; 3 gives slots 127, 126 and
		// 125.
		for(i = MAX_STATS_COUNT-1; i>MAX_STATS_COUNT-(descending_idx_count+1); i--)		
		{
			Log.v("Item:"+i, "Obj: "+aObjectCount[i]);
		}		
	}	
}
