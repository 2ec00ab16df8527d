/*
 * Holds three TimerInfo clocks, indexed by CSYSTEMTIME, CGAMETIME and CGAMETIME2, and forwards
 * reads and settings to the one chosen by timer_idx. Update reads the wall clock once and steps
 * every clock with that same timestamp.
 */
package com.brisabex.main.slyngine_core.timer;

public class Timer
{

   static public final boolean SMOOTHTIME = true;
   static public final int CSYSTEMTIME = 0;
   static public final int CGAMETIME = 1;
   static public final int CGAMETIME2 = 2;
   static private final int CMAXTIMER = 3;
   public boolean PAUSED = false;
   public TimerInfo[] aTimerInfo;

   public Timer()
   {
      aTimerInfo = new TimerInfo[CMAXTIMER];
      aTimerInfo[CSYSTEMTIME] = new TimerInfo();
      aTimerInfo[CGAMETIME] = new TimerInfo();
      aTimerInfo[CGAMETIME2] = new TimerInfo();
   }

   public void Update()
   {
      // One sample for all three clocks, so they measure the same elapsed time this frame.
      long currenttime = System.currentTimeMillis();
      for (int i = 0; i < CMAXTIMER; i++)
      {
         TimerInfo ti = aTimerInfo[i];
         ti.UpdateTimer(currenttime);
      }
   }

   public float GetMultiplier(int timer_idx)
   {
      return aTimerInfo[timer_idx].multiplier;
   }

   public void SetMultiplier(int timer_idx, float multiplier)
   {
      aTimerInfo[timer_idx].SetMultiplier(multiplier);
   }

   /**
    * A negative timer_idx applies the cap to all three clocks. An fps of 0 or less removes it;
    * otherwise steps are capped at 1/fps, so 30 gives 0.0333 s.
    */
   public void SetConstFPS(int timer_idx, float fps)
   {
      if (timer_idx < 0)
      {
         for (int i = 0; i < CMAXTIMER; i++)
         {
            aTimerInfo[i].SetConstFPS(fps);
         }
      }
      else
      {
         aTimerInfo[timer_idx].SetConstFPS(fps);
      }
   }

   public void SetFPS(int timer_idx, float pFPS)
   {
      aTimerInfo[timer_idx].SetFPS(pFPS);
   }

   /**
    * Stores multiplier * pDT in queuedt, not deltatime; a negative timer_idx does this for every
    * clock.
    */
   public void SetDeltaTime(int timer_idx, float pDT)
   {
      if (timer_idx < 0)
      {
         for (int i = 0; i < CMAXTIMER; i++)
         {
            aTimerInfo[i].SetDeltaTime(pDT);
         }
      }
      else
      {
         aTimerInfo[timer_idx].SetDeltaTime(pDT);
      }
   }

   /**
    * Returns the average of the last 24 multiplied steps, not this frame's raw step.
    */
   public float GetDeltaTime(int timer_idx)
   {
      return aTimerInfo[timer_idx].deltatime;
   }

   public float GetFPS(int timer_idx)
   {
      return aTimerInfo[timer_idx].fps;
   }

   public int GetFrames(int timer_idx)
   {
      return aTimerInfo[timer_idx].frames;
   }

   public float GetTime(int timer_idx)
   {
      return aTimerInfo[timer_idx].runtime;
   }
}
