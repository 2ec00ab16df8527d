package com.brisabex.main.slyngine_core.timer;

import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.SlyNgineMain;
import com.brisabex.main.slyngine_engine.render.SlyRender;

/**
 * Per-clock state: the raw frame time is capped, scaled by multiplier, averaged over the last
 * MAX_SMOOTHDT frames and added to runtime.
 */
public class TimerInfo
{

   public float _DEBUGING_DT = 0.0f;
   public float queuedt = 0.0f;
   public float deltatime = 0.0f;
   public long currtime = 0;
   public long prevtime = 0;
   public float fpstime = 0.0f;
   public int fpsframes = 0;
   public float fps = 0.0f;
   public float multiplier = 1.0f; //time moves at this multiplier
   public float targetmultiplier = -1.0f; //target multiplier set by SetMultiplierLerp
   public float runtime;
   public int frames; //number of frames updated
   public float constfps = SlyNgineMain.CONST_FPS;   //not 0 = max time can step by this
   public int smoothidx = 0;
   public int MAX_SMOOTHDT = 24;
   public float[] aSmoothdt = new float[MAX_SMOOTHDT];   //circular buffer storing previous dts

   public void SmoothTime(float dt)
   {
      //CALCULATE AVERAGE DELTA TIME
      if (multiplier > 0.0f)
      {
         aSmoothdt[smoothidx] = dt; //save now
         smoothidx++;
         smoothidx = VectorMath.wrap(smoothidx, 0, MAX_SMOOTHDT - 1);	//wrap between 0-smooth dt max-1
         float ndt = 0.0f;
         // The sum is written out for exactly 24 slots, so changing MAX_SMOOTHDT means changing
         // these lines too. Empty slots count as 0, so after the first 0.016 s frame deltatime is
         // about 0.00067.
         ndt += aSmoothdt[0];
         ndt += aSmoothdt[1];
         ndt += aSmoothdt[2];
         ndt += aSmoothdt[3];
         ndt += aSmoothdt[4];
         ndt += aSmoothdt[5];
         ndt += aSmoothdt[6];
         ndt += aSmoothdt[7];
         ndt += aSmoothdt[8];
         ndt += aSmoothdt[9];
         ndt += aSmoothdt[10];
         ndt += aSmoothdt[11];
         ndt += aSmoothdt[12];
         ndt += aSmoothdt[13];
         ndt += aSmoothdt[14];
         ndt += aSmoothdt[15];
         ndt += aSmoothdt[16];
         ndt += aSmoothdt[17];
         ndt += aSmoothdt[18];
         ndt += aSmoothdt[19];
         ndt += aSmoothdt[20];
         ndt += aSmoothdt[21];
         ndt += aSmoothdt[22];
         ndt += aSmoothdt[23];
         ndt /= MAX_SMOOTHDT;
         this.deltatime = ndt;
      }
      else
      {
         this.deltatime = 0.0f;
      }
   }

   public void UpdateTimer(long ctime)
   {
      currtime = ctime;

      // If the clock has not advanced, the step is zero.
      if (currtime > prevtime)
      {
         //elapsed time since the last update
         long elapsed = currtime - prevtime;
         // SSEndTime is taken out of the elapsed milliseconds only when it is above 2.
         if (SlyRender.SSEndTime > 2)
         {
            elapsed -= SlyRender.SSEndTime;
         }
         deltatime = (elapsed) / 1000f;

         // On the first update prevtime is 0, so elapsed is the whole epoch time. This clamp turns
         // it into 0.0333 s.
         if (deltatime > 10.f)	//clamp huge time steps to a default frame time
         {
            deltatime = 0.0333f;
         }
      }
      else
      {
         deltatime = 0.0f;
      }

      // constfps is a maximum step in seconds: SetConstFPS(30) caps each step at 0.0333 s.
      if (constfps > 0.0f && deltatime > constfps)
      {
         deltatime = constfps; //constant timestep
      }
      fpstime += deltatime;
      fpsframes++;

      //calculate the frames per second
      if (fpstime > 0.333f)
      {
         fps = ((float) fpsframes / fpstime);
         fpstime = 0;	//reset time to 0
         fpsframes = 0;	//reset number of fps frames to 0
      }
      prevtime = currtime;


      //multiplier of time by factor
      deltatime *= multiplier;

      frames++;
      SmoothTime(deltatime);

      // runtime adds up the smoothed, scaled step rather than the raw one.
      runtime += deltatime;
   }

   public float GetMultiplier()
   {
      return multiplier;
   }

   public void SetMultiplier(float m)
   {
      multiplier = m;
   }

   public void SetMultiplierLerp(float m)
   {
      targetmultiplier = m;
   }

   public void SetConstFPS(float fps)
   {
      // Zero or a negative value turns the step cap off.
      if (fps <= 0)
      {
         constfps = 0.0f;
      }
      else
      {
         constfps = 1.0f / fps;
      }
   }

   public void SetFPS(float pFPS)
   {
      fps = pFPS;
   }

   public void SetDeltaTime(float dt)
   {
      queuedt = multiplier * dt;
   }

   public float GetDeltaTime()
   {
      return deltatime;
   }

   public int GetFrames()
   {
      return frames;
   }

   public float GetFPS()
   {
      return fps;
   }

   public float GetTime()
   {
      return runtime;
   }
}
