/*
 * Plays short effects through five SoundPools and music and ambient loops through MediaPlayers,
 * all addressed by small integer indices. Effect requests are not played at once: the PlaySound
 * variants write a sound index and playback rate into a shared 128-slot queue, and a background
 * thread started by Initialize drains it about every 15 ms under the same lock. A per-sound
 * counter blocks an effect from replaying until its window has run out, so repeated requests in
 * quick succession are dropped. Initialize must run before any other call; Pause and Resume only
 * mute and restore volumes, and Finalize stops the thread and releases the pools and players.
 */
package com.brisabex.main.slyngine_core.soundmanager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.render.SlyRender;

public class SoundManager {
	public SoundPool[] aSoundPool;
	/**
	 * Both arrays are indexed by sound index: mSoundPoolMap holds the id SoundPool.load returned,
	 * mSoundPoolMapPool the pool the sound lives in.
	 */
	public int[] mSoundPoolMap;
	public int[] mSoundPoolMapPool;
	
	/**
	 * A count of 0 means the sound is free to play; mMaxSoundSkip is the count at which it resets,
	 * Cmaxbounce unless LoadSoundSkip sets another.
	 */
	public int[] mSoundSkip;
	public int[] mMaxSoundSkip;
	
	public MediaPlayer[] aMusic;
	public MediaPlayer[] aAmbient;
	
	public AudioManager mAudioManager;
	
	private Context mContext;
	
	private int Cmaxsounds = 105;
	private int Cmaxmusic = 8;
	private int Cmaxambient = 4;
	private int Cmaxsoundpools = 5;
	private int Cmaxbounce = 20;
	
	static Thread pSoundThread;
	Runnable pSoundRun;
	
	/**
	 * A positive entry is a volume captured by Pause and marks the track for Resume to restore.
	 */
	public float[] PausedMusic = { 0, 0, 0, 0, 0, 0, 0, 0};
	public float[] MusicVolume = { 0, 0, 0, 0, 0, 0, 0, 0};
	
	public float MusicVolumeSet = 1.0f;
	public float SoundVolumeSet = 1.0f;
	
	public int SoundsPerFrame = 0;
	public int SkipFrame = 0;
	
	public static final int MAX_SOUND_QUEUE = 128;
	/**
	 * The queue is static and so shared by all instances; -1 marks an empty slot, and aSoundRate
	 * runs parallel to it.
	 */
	public static int[] aSoundQueue;
	public static float[] aSoundRate;
	public static boolean[] aSoundPlaying;
	public static int soundqueueidx = 0;
	
	public static boolean finalized = false;
	
	public SoundManager() {
		
	}
	
	private int loadedsounds = 0;
	public void Initialize(Context theContext) {
		mContext = theContext;
		
		aSoundPool = new SoundPool[Cmaxsoundpools];

		// Each pool mixes at most 16 streams, so up to 80 effects can sound at once across the
		// five pools.
		for (int i = 0; i < Cmaxsoundpools; i++)
			aSoundPool[i] = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
		
		mSoundPoolMap = new int[Cmaxsounds];
		mSoundPoolMapPool = new int[Cmaxsounds];
		mSoundSkip = new int[Cmaxsounds];
		mMaxSoundSkip = new int[Cmaxsounds];
		
		// Splits the 105 sound indices into runs of Cmaxsounds/5 = 21 per pool: j counts down
		// within a run and s moves to the next pool when it reaches zero, so indices 0-20 use pool
		// 0, 21-41 pool 1, and 84-104 pool 4.
		int i = 0;
		int j = ((Cmaxsounds/5));
		int s =0;
		while ( i < Cmaxsounds) 
		{
			mSoundSkip[i] = 0;
			mMaxSoundSkip[i] = Cmaxbounce;
			mSoundPoolMapPool[i] = s;
			
			if (--j == 0)
			{
				s ++;
				j = Cmaxsounds/5;
			}
			i++;
		}

		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		
		loadedsounds = 0;
		aMusic = new MediaPlayer[Cmaxmusic];
		aAmbient = new MediaPlayer[Cmaxambient];
		aSoundQueue = new int[MAX_SOUND_QUEUE];
		aSoundRate = new float[MAX_SOUND_QUEUE];
		aSoundPlaying = new boolean[MAX_SOUND_QUEUE];
		
		for (i = 0; i < MAX_SOUND_QUEUE; i++)
		{
			aSoundQueue[i] = -1;
			aSoundRate[i] = 1;
			aSoundPlaying[i] = false;
		}
		soundqueueidx = 0;
		
		// Background thread: plays queued sounds and counts down each sound's skip window
		pSoundRun = new Runnable() {
			 public void run()
			 {
				 int i;
				 
				 try {
					 while (true)
					 {
					 
					 i = 0;
					 while ( i < MAX_SOUND_QUEUE)
					 {
						 // Takes the same monitor as the synchronized PlaySound methods, so
						 // reading a slot does not interleave with a producer writing it.
						 synchronized (SoundManager.this)
						 {
						 int theIdx = aSoundQueue[i];
						 if (theIdx > -1)
						 {
							 int skipped =  mSoundSkip[theIdx];
							 
							 // A free sound plays at the slot's rate and opens its window at 1; a
							 // sound still in its window is dropped, and either way the slot is
							 // cleared.
							 if (skipped == 0)
							 {
								_PlaySound(theIdx, aSoundRate[i]);
								 skipped ++;
							 }
							 
							 mSoundSkip[theIdx] = skipped;
							 aSoundQueue[i] = -1;
						 }
						 else
						 {
							 // An empty slot doubles as the tick for the sound with the same
							 // index: a nonzero count climbs each pass until it reaches
							 // mMaxSoundSkip, then resets to 0. With the default 20, a sound
							 // played once counts 2 to 20 over 19 passes and is freed on the 20th,
							 // at least 300 ms later, and only on passes where slot i is empty.
							 if (i < Cmaxsounds)
							 {
								 int skipped =  mSoundSkip[i];
								 
								 if ((skipped < mMaxSoundSkip[i]) && (skipped != 0))
									 skipped++;
								 else
									 skipped = 0;
									 
								 mSoundSkip[i] = skipped;
							 }

						 }
						 }
						 i++;
					 }
					 

					 Thread.sleep(15);
				 }	
				 } catch (Exception e) { 
					 e.printStackTrace();
				 }

			 }
		};
		
		// The thread reference is static, so a later Initialize stops the thread of an earlier one
		// before starting its own.
		if (pSoundThread != null)
			pSoundThread.interrupt();
		pSoundThread = new Thread(pSoundRun);
		pSoundThread.start();
	}
	public void Update()
	{
	}
	public void Resume()
	{
		finalized = false;
		
		for (int i = 0; i < Cmaxmusic; i++)
		{
			MediaPlayer pPlayer = aMusic[i];
			// Restores only tracks Pause captured with a positive volume, then clears the mark so
			// a second Resume leaves them alone.
			if ((pPlayer != null) && (this.PausedMusic[i] > 0))
			{
				pPlayer.setVolume(this.PausedMusic[i], this.PausedMusic[i]);
				this.PausedMusic[i] = 0;
			}
		}
		for (int i = 0; i < Cmaxambient; i++)
		{
			MediaPlayer pPlayer = aAmbient[i];
			if ((pPlayer != null) && (pPlayer.isPlaying()))
			{
				// Ambient loops go back to plain SoundVolumeSet, dropping any factor applied by
				// SetAmbientVolume or PlayAmbient.
				pPlayer.setVolume(this.SoundVolumeSet, this.SoundVolumeSet);
			}
		}		
	}
	public void Pause()
	{
		for (int i = 0; i < Cmaxmusic; i++)
		{
			MediaPlayer pPlayer = aMusic[i];
			// Tracks keep playing at zero volume rather than stopping, so their position keeps
			// advancing while paused.
			if ((pPlayer != null) && (pPlayer.isPlaying()))
			{
				// Saves the volume recorded by LoadMusic or SetMusicVolume, since MediaPlayer does
				// not report its current volume.
				this.PausedMusic[i] = this.MusicVolume[i];
				pPlayer.setVolume(0, 0);					
			}
		}
		for (int i = 0; i < Cmaxambient; i++)
		{
			MediaPlayer pPlayer = aAmbient[i];
			if ((pPlayer != null) && (pPlayer.isPlaying()))
			{
				pPlayer.setVolume(0, 0);					
			}
		}
	}
	public void Finalize()
	{
		finalized = true;
		
		if (pSoundThread != null)
			pSoundThread.interrupt();
		
		for (int i = 0; i < Cmaxsounds; i++)
		{
		}
		
		for (int i = 0; i < Cmaxsoundpools; i++)
			aSoundPool[i].release();

		for (int i = 0; i < Cmaxmusic; i++)
		{
			MediaPlayer pPlayer = aMusic[i];
			if (pPlayer != null)
			{
				pPlayer.stop();
				pPlayer.release();
			}
		}
		for (int i = 0; i < Cmaxambient; i++)
		{
			MediaPlayer pPlayer = aAmbient[i];
			if (pPlayer != null)
			{
				pPlayer.stop();
				pPlayer.release();
			}
		}
	}
	
	public void LoadSound(int theSoundIdx, int  theResourceID)
	{
		// loadedsounds counts calls, not distinct indices, so reloading an index still uses one of
		// the 105 loads; past the cap the call does nothing.
		if (loadedsounds >= Cmaxsounds)
			return;
		
		loadedsounds++;
		// The sound goes into the pool Initialize fixed for its index, and the returned id is what
		// _PlaySound passes to play.
		mSoundPoolMap[theSoundIdx] = aSoundPool[mSoundPoolMapPool[theSoundIdx]].load(mContext, theResourceID, 1);
	}
	public void LoadSoundSkip(int theSoundIdx, int  theResourceID, int theBounceCount)
	{
		if (loadedsounds >= Cmaxsounds)
			return;
		
		loadedsounds++;
		mSoundPoolMap[theSoundIdx] = aSoundPool[mSoundPoolMapPool[theSoundIdx]].load(mContext, theResourceID, 1);
		// Sets the window length for this sound only and resets its counter so it can play at
		// once.
		mMaxSoundSkip[theSoundIdx] = theBounceCount;
		mSoundSkip[theSoundIdx] = 0;
	}
	public synchronized void PlaySound(int theSoundIndex)
	{
		// Writes at the shared index without checking whether the thread has drained that slot, so
		// a request still waiting there is replaced.
		aSoundQueue[soundqueueidx] = theSoundIndex;
		aSoundRate[soundqueueidx] = 1;
		soundqueueidx = VectorMath.wrap(++soundqueueidx, 0, MAX_SOUND_QUEUE-1);
	}
	public synchronized void PlaySoundSkip(int theSoundIndex)
	{
		aSoundQueue[soundqueueidx] = theSoundIndex;
		aSoundRate[soundqueueidx] = 1;
		soundqueueidx = VectorMath.wrap(++soundqueueidx, 0, MAX_SOUND_QUEUE-1);
	}
	public synchronized void PlaySound(int theSoundIndex, float theRate)
	{
		aSoundQueue[soundqueueidx] = theSoundIndex;
		// nextFloat()*2-1 lies in [-1, 1), so the rate varies randomly around 1 by up to theRate;
		// with theRate 0.1 it falls in [0.9, 1.1).
		aSoundRate[soundqueueidx] = 1 + ((SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f))*theRate;
		soundqueueidx = VectorMath.wrap(++soundqueueidx, 0, MAX_SOUND_QUEUE-1);
	}
	public synchronized void PlaySoundSkip(int theSoundIndex, float theRate)
	{
		aSoundQueue[soundqueueidx] = theSoundIndex;
		aSoundRate[soundqueueidx] = 1 + ((SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f))*theRate;
		soundqueueidx = VectorMath.wrap(++soundqueueidx, 0, MAX_SOUND_QUEUE-1);
	}
	public synchronized void PlaySoundFactor(int theSoundIndex, float theFactor, float theRate)
	{
		aSoundQueue[soundqueueidx] = theSoundIndex;
		// Same spread but centred on theFactor: factor 1.5 with rate 0.2 gives [1.3, 1.7).
		aSoundRate[soundqueueidx] = theFactor + ((SlyRender.pSlyMain.pRandom.nextFloat()*2f-1f))*theRate;
		soundqueueidx = VectorMath.wrap(++soundqueueidx, 0, SoundManager.MAX_SOUND_QUEUE-1);
	}
	public synchronized void PlaySoundFactor(int theSoundIndex, float theRate)
	{
		aSoundQueue[soundqueueidx] = theSoundIndex;
		// Here theRate is the exact playback rate, with no random spread.
		aSoundRate[soundqueueidx] = theRate;
		soundqueueidx = VectorMath.wrap(++soundqueueidx, 0, SoundManager.MAX_SOUND_QUEUE-1);
	}	
	public void _PlaySound(int theSoundIndex)
	{
		int skipped =  mSoundSkip[theSoundIndex];
		
		if (skipped == 1)
		{
			aSoundPool[mSoundPoolMapPool[theSoundIndex]].play(mSoundPoolMap[theSoundIndex], SoundVolumeSet, SoundVolumeSet, 1, 0, 1.0f);
			skipped++;
		}
		else
		{
			if ((skipped < Cmaxbounce) && (skipped != 0))
				skipped++;
			else
				skipped = 1;
		}
		
		mSoundSkip[theSoundIndex] = skipped;
	}
	public void _PlaySound(int theSoundIndex, float theRate)
	{
			// Plays once at priority 1 with SoundVolumeSet on both channels; the background thread
			// calls this while holding the lock.
			aSoundPool[mSoundPoolMapPool[theSoundIndex]].play(mSoundPoolMap[theSoundIndex], SoundVolumeSet, SoundVolumeSet, 1, 0, theRate);
	}
	
	public void LoadMusic(int theMusicIndex, int theResourceID, float theVolume, boolean loop)
	{
		if (theMusicIndex >= Cmaxmusic)
			return;
		
		// Frees the player already in the slot before replacing it.
		if (aMusic[theMusicIndex] != null)
			aMusic[theMusicIndex].release();
		
		aMusic[theMusicIndex] = MediaPlayer.create(mContext, theResourceID);
		// The player starts at the global MusicVolumeSet; theVolume is only recorded for Pause to
		// save.
		aMusic[theMusicIndex].setVolume(MusicVolumeSet, MusicVolumeSet);
		aMusic[theMusicIndex].setLooping(loop);
		
		MusicVolume[theMusicIndex] = theVolume;
	}
	public void SetMusicVolume(int theMusicIndex, float theVolume)
	{
		// The global level changes on every call, including one aimed at a single track or at an
		// index then rejected.
		MusicVolumeSet = theVolume;
		
		if (theMusicIndex == -1)
		{
			for (int i = 0; i < Cmaxmusic; i++)
			{
				if (aMusic[i] != null)
				{
					aMusic[i].setVolume(theVolume, theVolume);
					MusicVolume[i] = theVolume;
				}
			}
			return;
		}
		
		if (theMusicIndex >= Cmaxmusic)
			return;
		
		aMusic[theMusicIndex].setVolume(theVolume, theVolume);
		
		MusicVolume[theMusicIndex] = theVolume;
	}
	public void PlayMusic(int theMusicIndex)
	{
		if (theMusicIndex >= Cmaxmusic)
			return;
			
		aMusic[theMusicIndex].start();
	}
	public void StopMusic(int theMusicIndex)
	{
		if (theMusicIndex >= Cmaxmusic)
			return;
		
		// A stopped MediaPlayer must be prepared again before start, so this leaves the track
		// ready for PlayMusic.
		aMusic[theMusicIndex].stop();
		try {
			aMusic[theMusicIndex].prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void LoadAmbient(int theAmbientIndex, int theResourceID, float theVolume, boolean loop)
	{
		if (theAmbientIndex >= Cmaxambient)
			return;
		
		if (aAmbient[theAmbientIndex] != null)
			aAmbient[theAmbientIndex].release();
		aAmbient[theAmbientIndex] = MediaPlayer.create(mContext, theResourceID);
		// Ambient loops follow the effect volume SoundVolumeSet rather than MusicVolumeSet.
		aAmbient[theAmbientIndex].setVolume(SoundVolumeSet, SoundVolumeSet);
		aAmbient[theAmbientIndex].setLooping(loop);
		
		
	}
	public void SetAmbientVolume(int theAmbientIndex, float theVolumeFactor)
	{
		if (theAmbientIndex == -1)
		{
			for (int i = 0; i < Cmaxambient; i++)
			{
				if (aAmbient[i] != null)
				{
					aAmbient[i].setVolume(SoundVolumeSet*theVolumeFactor, SoundVolumeSet*theVolumeFactor);
				}
			}
			return;
		}
		
		if (theAmbientIndex >= Cmaxambient)
			return;
		
		aAmbient[theAmbientIndex].setVolume(SoundVolumeSet*theVolumeFactor, SoundVolumeSet*theVolumeFactor);
	}
	public void PlayAmbient(int theAmbientIndex, float theVolumeFactor)
	{
		if (theAmbientIndex >= Cmaxambient)
			return;
		
		// Only a stopped loop is started and given its volume; while it plays, this call leaves
		// the volume unchanged.
		if (!aAmbient[theAmbientIndex].isPlaying())
		{
			aAmbient[theAmbientIndex].start();
			aAmbient[theAmbientIndex].setVolume(SoundVolumeSet*theVolumeFactor, SoundVolumeSet*theVolumeFactor);
		}
	}
	public void StopAmbient(int theAmbientIndex)
	{
		if (theAmbientIndex >= Cmaxambient)
			return;
		
		// Prepared again after stopping, as in StopMusic, so PlayAmbient can restart it.
		aAmbient[theAmbientIndex].stop();
		try {
			aAmbient[theAmbientIndex].prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
