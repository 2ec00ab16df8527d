/*
 * Holds the engine's shared services and builds them in a single Initialize pass from the GL
 * handle, the Android context and the renderer. The file system, vibrator and flags are static,
 * and the other services are per instance. Vibrate reads the static vibrator and flag, and
 * GetManager indexes the manager list with the index constants below.
 */
package com.brisabex.main.slyngine_engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.brisabex.main.slyngine_core.resource.ResourceManager;
import com.brisabex.main.slyngine_core.timer.Timer;
import com.brisabex.main.slyngine_engine.animation.AnimationManager;
import com.brisabex.main.slyngine_engine.canvas.Canvas;
import com.brisabex.main.slyngine_engine.filesystem.FileSystem;
import com.brisabex.main.slyngine_engine.input.Input;
import com.brisabex.main.slyngine_engine.input.ShakeListener;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.manager.Manager;
import com.brisabex.main.slyngine_engine.manager.ManagerManager;
import com.brisabex.main.slyngine_engine.render.RenderLayer;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.stats.Stats;
import com.brisabex.main.slyngine_engine.userinterface.UIMessageBox;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class SlyNgineMain {
	
	/**
	 * Slots in pManagerMng.aManager, read through GetManager.
	 */
	public static final int CAMERAMANAGER 		= 2;
	public static final int GAMEMANAGERIDX 		= 1;
	public static final int UIMANAGERIDX 		= 0;
	
	public static FileSystem  pFileSystem	;
	public static Vibrator 	pVibrator 		;
	/**
	 * Checked by Vibrate together with pVibrator, so clearing it mutes vibration while keeping the
	 * service.
	 */
	public static boolean 	vibrationenable	= true ;
	
	public static boolean 	terminateapp	= true ;
		
	public static boolean 	highdetail		= true ;
	
	/**
	 * Passed to Timer.SetConstFPS during Initialize, so a change counts only if made before that
	 * call.
	 */
	public static long 		CONST_FPS			= 31 ;

	/**
	 * Seeded with a fixed value in Initialize, so every run draws the same sequence, including the
	 * PerlinNoise table and offset.
	 */
	public Random 			pRandom				;


	public boolean 				DEMOMODE = false ;
	public int 					DEMO_LEVEL = 0 ;
	public int 					MAX_DEMO_LEVEL = 13 ;
	public float 				DEMO_TIME = 0.f ;
	public float 				MAX_DEMO_TIME = 1800.f ;
	
	public Timer 				pTimer 				;
	public Input 				pInput 				;
	public RenderLayer			pRenderLayer		;
	public PerlinNoise			pPerlinNoise		;
	public ResourceManager		pResourceMng		;
	public ManagerManager		pManagerMng 		;
	public SensorManager		mSensorManager		;
	public Localization 		pLocalization		;
	public Context 				context     		;
	public SlyRender 			pRender 			;
	public UIMessageBox 		pMsgBox		 		;
	public AnimationManager 	pAnimationMng		;
	public Canvas 				pCanvas 			;

	public ShakeListener 		mSensorListener 	;
		
	public String 				APP_DIR = "" ;
	
	/**
	 * Steps follow dependencies. pRandom exists before the PerlinNoise constructor reads a
	 * generator through SlyRender.pSlyMain.pRandom. The resource manager is initialized before
	 * Canvas receives it.
	 */
	public void Initialize( GL10 gl, Context pContext , SlyRender pR )
	{
		context 		= 	pContext ;
		pRender 		= 	pR ;
		
		Stats.Initialize ();

		pRandom 		= 	new Random(1337) ;
		
		pPerlinNoise	=	new PerlinNoise();
		
		pResourceMng	= 	new ResourceManager () ;
		pResourceMng.Initialize(gl,pContext);

		pCanvas 		= 	new Canvas ( pResourceMng , gl ) ;
		
		pTimer 			= 	new Timer( );
		
		pTimer.SetConstFPS ( -1 , CONST_FPS ) ;
		
		pInput 			= 	new Input ();
		
		pRenderLayer	= 	new RenderLayer ();
		
		
		pVibrator 		= (Vibrator) pContext.getSystemService(Context.VIBRATOR_SERVICE);	    
		
		mSensorListener = new ShakeListener( pContext );
        mSensorManager 	= (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
        // Registers the shake listener for accelerometer events at UI delay.
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

        pFileSystem = new FileSystem() ;
      
        pLocalization = new Localization ( ) ;

        pLocalization.Initialize( pContext ) ;
        
        pMsgBox = new UIMessageBox ( pR , 2 ) ;
        
        pAnimationMng = new AnimationManager() ;
        
        pAnimationMng.Initialize() ;

	}
	
	/**
	 * Returns the entry at midx, for example UIMANAGERIDX 0; Initialize does not set pManagerMng,
	 * so it must be assigned before this call.
	 */
	public Manager GetManager(int midx)
	{
		return pManagerMng.aManager[midx] ;
	}
	
	/**
	 * Vibrates for m milliseconds, widened to long; it does nothing when no vibrator service was
	 * obtained or vibrationenable is false.
	 */
	public static void Vibrate(int m)
	{
		if ( pVibrator != null && vibrationenable )
		{
			pVibrator.vibrate(m);
		}
	}
	
	
}
