/*
 * Runs the game engine in a full-screen Android activity and maps lifecycle and key events onto
 * it. onCreate builds the SlyNgineMain and its SlyView. onResume and onPause then resume or pause
 * the sound, the engine timer, the render mode and the accelerometer listener. onPause also opens
 * the pause screen that fits the current game mode. Most engine parts are null-checked first, so
 * these callbacks can run before the engine has made its managers. QuitActivity sets quitactivity,
 * so a later onPause leaves the sound manager alone, and onDestroy can end the whole process when
 * SlyNgineMain.terminateapp is set.
 */
package com.brisabex.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.brisabex.main.slyngine_engine.SlyNgineMain;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.render.SlyView;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuScreen;

public class BrisabexActivity extends Activity {
	
	public SlyView pSlyView;
	public SlyNgineMain pSlyMain;
	public boolean quitactivity = false;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		pSlyMain = new SlyNgineMain();
		pSlyMain.APP_DIR = "SlideGames/Brisabex";

        pSlyView = new SlyView(pSlyMain, this, this);
        // The window goes full screen, and the display stays on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
    }
    
	public void QuitActivity()
	{
        quitactivity = true;
		// Calls onDestroy directly instead of waiting for the framework; onDestroy then calls
		// finish() and, if terminateapp is set, kills the process.
		onDestroy();
	}
	
	@Override
  public void onResume() {
		
		if(pSlyMain != null && pSlyMain.pResourceMng != null)
		{
      if(pSlyMain.pResourceMng.pSoundMng != null)
        pSlyMain.pResourceMng.pSoundMng.Resume();
      
	    if(pSlyMain.pTimer != null)
	    {
	    	// The timer is unpaused and the game speed restored only once a player exists, but
	    	// rendering and the accelerometer listener resume either way.
	    	if(BrisabexGameManager.pPlayer != null)
	    	{ 	
          BrisabexGameManager.SetGameSpeed();
	        pSlyMain.pTimer.PAUSED = false;
	    	}
	        
	        pSlyView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	        // The listener is registered only when the timer exists, while onPause unregisters it
	        // whenever a sensor manager exists.
	        pSlyMain.mSensorManager.registerListener(pSlyMain.mSensorListener,
	        pSlyMain.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
	          SensorManager.SENSOR_DELAY_UI);	
	    }
		
		}
        super.onResume();              
    }
	    
    @Override
    public void onPause() {
          
      if(pSlyMain != null && pSlyMain.mSensorManager != null)
        pSlyMain.mSensorManager.unregisterListener(pSlyMain.mSensorListener);

      // Nothing else here runs until aManager exists.
      if(pSlyMain != null && pSlyMain.pManagerMng != null && pSlyMain.pManagerMng.aManager != null)
      {
        // Sound keeps running when QuitActivity started the shutdown, because onDestroy finalizes
        // it instead.
        if(pSlyMain.pResourceMng != null && pSlyMain.pResourceMng.pSoundMng != null && !quitactivity)
          pSlyMain.pResourceMng.pSoundMng.Pause();

	      if(pSlyMain.pTimer != null)
	      {
	      	// Timer multiplier slot 1 is zeroed along with PAUSED; onResume restores the speed
	      	// through SetGameSpeed.
	      	pSlyMain.pTimer.SetMultiplier(1, 0.0f);
	        pSlyMain.pTimer.PAUSED = true;
	      }
			
        BrisabexGameManager GameMng = (BrisabexGameManager) pSlyMain.GetManager(1);	
		    if(GameMng != null && BrisabexGameManager.pMenu != null)
	      {
		    	// Mode 5 has its own pause screen; in other modes the generic pause menu opens
		    	// only while GamePlayActive is 1.
		    	if(BrisabexGameManager.GamePlayType == 5)
		      {
			    	UIMenuScreen ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE);
			    	if(BrisabexGameManager.pVirusSlice != null)
			      {
				    	BrisabexGameManager.pVirusSlice.isPause = true;
				    	// Skipped when the pause or store screen is already up, so a repeated
				    	// onPause doesn't rebuild the screen or repopulate the store.
				    	if(BrisabexGameMenu.pMenu.activemenuscreen != BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE &&
				        BrisabexGameMenu.pMenu.activemenuscreen != BrisabexGameMenu.MENUSCREEN_VIRUSSLICESTORE
							  )
				      {
					    	// Sets the second render attribute true only for items 4, 5, 8 and 9
					    	// and false for the other six.
					    	ms.GetMenuItem(0).RenderAttr.attrvalue[1] = false;
						    ms.GetMenuItem(1).RenderAttr.attrvalue[1] = false;
						    ms.GetMenuItem(2).RenderAttr.attrvalue[1] = false;
						    ms.GetMenuItem(3).RenderAttr.attrvalue[1] = false;
						    ms.GetMenuItem(4).RenderAttr.attrvalue[1] = true;
						    ms.GetMenuItem(5).RenderAttr.attrvalue[1] = true;
						    ms.GetMenuItem(6).RenderAttr.attrvalue[1] = false;
						    ms.GetMenuItem(7).RenderAttr.attrvalue[1] = false;
						    ms.GetMenuItem(8).RenderAttr.attrvalue[1] = true;
						    ms.GetMenuItem(9).RenderAttr.attrvalue[1] = true;
            
				    	BrisabexGameManager.pVirusSlice.pPowerUp.PopulateStore(); 	
						    BrisabexGameManager.pMenu.Activate(BrisabexGameMenu.MENUSCREEN_VIRUSSLICEPAUSE);
               
              }
						}
		      }
			    else
		  	  if(BrisabexGameManager.GamePlayActive == 1)
		      {
				    UIMenuScreen ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.MENUSCREEN_PAUSEMENU);
				    // Items 1, 3 and 4 are switched off; mode 6 turns 3 and 4 back on and, unlike
				    // the other modes, does not save the game state.
				    ms.GetMenuItem(1).RenderAttr.attrvalue[1] = false;
				    ms.GetMenuItem(3).RenderAttr.attrvalue[1] = false;
				    ms.GetMenuItem(4).RenderAttr.attrvalue[1] = false;
				    if(BrisabexGameManager.GamePlayType == 6)
				    {	
					    ms.GetMenuItem(3).RenderAttr.attrvalue[1] = true;
					    ms.GetMenuItem(4).RenderAttr.attrvalue[1] = true;


              BrisabexGameManager.pMenu.Activate(BrisabexGameMenu.MENUSCREEN_PAUSEMENU);
  					SlyView.AdMobShow(true);
				    }
		       else
		       {
			        BrisabexGameManager.pMenu.Activate(BrisabexGameMenu.MENUSCREEN_PAUSEMENU);
			        SlyView.AdMobShow(true);
              BrisabexGameManager.SaveGameState(false);	   	     
			       }		
		      }
		    }
			
	      // Drops to on-demand rendering while paused; onResume switches back to continuous
	      // rendering.
	      if(pSlyMain.pTimer != null)
	        pSlyView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
      }
        
      super.onPause();
    }
    
    @Override
    public void onDestroy()
    {
      SlyView.LogWrite();
    	
      if(pSlyMain != null && pSlyMain.pResourceMng != null && pSlyMain.pResourceMng.pSoundMng != null)
        pSlyMain.pResourceMng.pSoundMng.Finalize();
		
      finish();
      // When terminateapp is set, the process is killed here and super.onDestroy is never reached.
      if(SlyNgineMain.terminateapp == true)
      {
      	SlyView.AdBuddizDestroy(); 
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
      }
				
      super.onDestroy();
    }
    	
 	@Override
 	public void onConfigurationChanged(Configuration newConfig) { 		
 		super.onConfigurationChanged(newConfig);
 		// The view is resized to the renderer's display size only once DisplayW is positive.
 		if(pSlyView != null && SlyRender.DisplayW > 0)
 		{
 			pSlyView.getLayoutParams().width = SlyRender.DisplayW;
 			pSlyView.getLayoutParams().height = SlyRender.DisplayH;
 		}
	}    

 	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
 	{
 		// Returns true only for a BACK key-up while the menu exists, false otherwise;
 		// super.onKeyUp is never called.
 		boolean done = false;
 		
		if(BrisabexGameMenu.pMenu != null)
 		  if(event.getAction() == KeyEvent.ACTION_UP)
 		    if(keyCode == KeyEvent.KEYCODE_BACK)
 		    {
 			  UIMenuScreen ms = BrisabexGameMenu.pMenu.GetMenuScreen(BrisabexGameMenu.pMenu.activemenuscreen);
 			  if(BrisabexGameMenu.pMenu.activemenuscreen == BrisabexGameMenu.MENUSCREEN_MAINMENU)
 			  {
 				 // On the main menu in any MenuState other than 0, BACK is still reported as
 				 // handled but does nothing.
 				 if(ms != null && ms.MenuState == 0)
 				 {
  				   if(SlyRender.pSlyMain.pMsgBox != null)
  			   	   {		        
 						// Plays the select sound and opens a message box built from row 1 of
 						// aMsgBoxText.
 						BrisabexGameMenu.pMenu.Sound(BrisabexGameManager.SOUND_MENU_SELECT);
			   	    SlyRender.pSlyMain.pMsgBox.
			   	    ShowMsgBox(BrisabexGameMenu.aMsgBoxText[1][0], 
 					    		BrisabexGameMenu.aMsgBoxText[1][1], 
 					    		BrisabexGameMenu.aMsgBoxText[1][2], 2, 1);			   	     
 					   }
 				 }
 			  }
 			  else
 			  {
 			    // On any other screen, BACK only sets a flag in the engine's input object.
 			    SlyRender.pSlyMain.pInput.back_button = true;
 			  }
 			  done = true;
 		    }

 		return done;
 	}    
}
