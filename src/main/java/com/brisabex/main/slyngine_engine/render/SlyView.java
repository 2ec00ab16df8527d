/*
 * Builds the game's Android view. It is a GL surface that reads the CPU info and any saved
 * resolution settings to choose a fixed surface size and colour format. It wraps itself in a frame
 * layout with banner ads laid over it, and makes that layout the activity's content. Static
 * helpers use the activity saved at construction to post ad show and hide calls onto the UI
 * thread, while shared static fields track which banner is up and how many interstitial requests
 * have passed. A fixed-size string array collects log lines until LogWrite dumps them to external
 * storage, and each touch event is copied into a motion-event object that is handed to the render
 * thread's input.
 */
package com.brisabex.main.slyngine_engine.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.SlyNgineMain;
import com.brisabex.main.slyngine_engine.filesystem.FileSystem;
import com.brisabex.main.slyngine_engine.input.SlyMotionEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class SlyView extends GLSurfaceView 
{		
	/**
	 * Created in the engine constructor and registered there as the renderer; it stays null when
	 * the context-only constructor is used.
	 */
	public SlyRender pRender;	
	/**
	 * Reused for every touch: onTouchEvent overwrites its fields and passes this same instance to
	 * the input system.
	 */
	public SlyMotionEvent pMotionEvent;
	
	/**
	 * Set by the engine constructor; every static ad helper posts its work through this activity's
	 * UI thread, so that constructor must have run first.
	 */
	public static Activity pSlyActivity;
	
	public static boolean LOG_OUTPUT = true; 	// boolean to turn on/off log output
	public static String [] aLogLine;			// log lines written out by LogWrite
	public static int logidx = 0;				// current idx of the log array
	
	public static final int MAX_ADBUDDIZ_COUNT = 10;
	/**
	 * Starts at 5, so the first interstitial comes on the sixth request and later ones on every
	 * eleventh, because the counter resets to 0 and must climb past MAX_ADBUDDIZ_COUNT again.
	 */
	public static int AdBuddizCounter = 5;	
	
	/**
	 * Banner provider last picked by AdMobShow: 0 is AdMob and 1 is StartApp.
	 */
	static int admobidx    = 0;
	/**
	 * Banner showing now: -1 none, 0 AdMob, 1 StartApp; it is only changed inside runnables posted
	 * to the UI thread.
	 */
	static int activead    = -1;
	public static AdView adView;
	public static AdRequest adRequest;
	
	public static Banner pStartAppBanner;
	
	// executes a command and returns its combined output
	public synchronized String run(String[] cmd, String workdirectory) throws IOException
	{
	  String result = "";
	  
	  try 
	  {
	    // Standard error is merged into standard output so one stream read captures both; any
	    // exception is printed, and whatever was read so far is returned, which may be an empty
	    // string.
	    ProcessBuilder builder = new ProcessBuilder(cmd);
	    // set working directory
	    if (workdirectory != null)
	       builder.directory(new File(workdirectory));
	    builder.redirectErrorStream(true);
	    Process process = builder.start();
	    
	    InputStream in = process.getInputStream();
	    byte[] re = new byte[1024];
	    int len;
	    // Each chunk of up to 1024 bytes is decoded on its own with the default charset and echoed
	    // to standard output as it arrives.
	    while((len = in.read(re)) != -1)
	    {
	      System.out.println(new String(re, 0, len));
	      result += new String(re, 0, len);
	    }
	    
	    in.close();
	  } 
	  catch (Exception ex)
	  {
	    ex.printStackTrace();
	  }
	  
	  return result;
	}
	
	public SlyView(Context context)
	{
		super(context);
	}
	
	/**
	 * Order matters here: the surface size and EGL config are chosen before setRenderer, as
	 * GLSurfaceView requires, and the view is added to the layout only after the renderer is set.
	 */
	public SlyView(SlyNgineMain SlyMain, Context con, Activity act) 
	{
		super(con);
		
		pSlyActivity = act;
		
		// The log array exists only when logging is on, and AddLog relies on it being allocated
		// here before the first entry below.
		if(LOG_OUTPUT) aLogLine = new String[2048];
		
		pMotionEvent = new SlyMotionEvent();
		
		float fCPUMIPS = 0;
		SlyRender.CPU_COUNT = 0;
	    
		try 
		{			
			final String[] args2 = {"/system/bin/cat", "/proc/cpuinfo"};
			
			// Each cpuinfo line containing BogoMIPS counts as one core, and the largest value is
			// kept; for example, a line 'BogoMIPS\t: 38.40' splits into two parts, and
			// Float.valueOf trims the leading space before parsing 38.40.
			String strCPUInfo = run(args2, "/system/bin/");
			AddLog(strCPUInfo);
			String aStr[] = strCPUInfo.split("\n");
			
			for(int i=0; i<aStr.length; i++)
			{
				String sLine = aStr[i];
				
				if(sLine.indexOf("BogoMIPS") > -1)
				{
					String aBogoStr[] = sLine.split("\t:");
					if(aBogoStr.length > 1)
					{
						float f = Float.valueOf(aBogoStr[1]);
						if(f > fCPUMIPS) fCPUMIPS = f;
						SlyRender.CPU_COUNT++;
					}
				}
			}		    	    
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
		}
		
		SlyRender.pSlyMain = SlyMain;
		
		
		String systemsettings = "";
		// Settings are '#'-separated: width, height, then a force-high-end flag. For example,
		// '800#480#1#0' gives four tokens, fixes the surface at 800x480 and lifts the MIPS value
		// to 1101, just over the 1100 threshold. The flag is read only when there are more than
		// three tokens.
		systemsettings = FileSystem.ReadTextFile(con, "system.sly", systemsettings);			
		
		if(systemsettings.length() > 0)
		{
			String [] aTokens = systemsettings.split("#");
			
			if(aTokens.length > 2)
			{
				int nWidth  = Integer.valueOf(aTokens[0]);
				int nHeight = Integer.valueOf(aTokens[1]);				
				getHolder().setFixedSize(nWidth, nHeight);
			}
			
			if(aTokens.length > 3)
			{
				int nForceHighEnd  = Integer.valueOf(aTokens[2]);				
				if(nForceHighEnd > 0) fCPUMIPS = 1101;
			}
		}
		else // no settings file written yet
		{
			// With no settings, a display wider than 1280 is scaled down with its aspect ratio
			// kept: 1920x1080 has aspect 1.777..., so the surface becomes 1280x720. Narrower
			// displays keep their native size.
			Display d = ((WindowManager)con.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			float fWidth  = d.getWidth();
			float fHeight = d.getHeight();
			float fAspect = fWidth / fHeight;
			
			if(fWidth > 1280)
			{
				fWidth = 1280.0f;
				fHeight = fWidth / fAspect;
				getHolder().setFixedSize((int)fWidth, (int)fHeight);
			}			
		}
		
		if (fCPUMIPS > 1100) 
		{
			SlyRender.HIGHEND_CPU = true;			    
		}
		 
		// for slower CPUs don't mess up with surface data format
		if(SlyRender.HIGHEND_CPU)
		{
			AddLog("\n\nHIGH END CPU FEATURES ENABLED\n\n");
			// Requests 8 bits for each colour channel and for alpha, with no depth or stencil
			// buffer.
			setEGLConfigChooser(8, 8, 8, 8, 0, 0);
			
			// real 32 bit rendering 		
			getHolder().setFormat(PixelFormat.RGBA_8888);
		}	
	    
	    FrameLayout frameLayout;
	    FrameLayout.LayoutParams frameLayoutLayoutParams;
	    FrameLayout.LayoutParams bannerParameters;
	    FrameLayout.LayoutParams surfaceViewLayoutParams;
	    FrameLayout.LayoutParams adViewLayoutParams;
	    
	    frameLayout = new FrameLayout(act);	   
	    frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
	    
	    // The AdMob banner is created hidden and starts loading at once, so AdMobShow can reveal
	    // it later; both banners sit top-centre over the GL surface.
	    adView = new AdView(act, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");
	    // always refresh it
	    adView.refreshDrawableState();
	    adView.setVisibility(View.INVISIBLE);
	    
	    adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	    
	    // StartApp is initialised before its banner is built, and the banner stays hidden until
	    // StartAppAddShow or AdMobShow shows it.
	    StartAppSDK.init(con, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
	    
	    pStartAppBanner = new Banner(con);
		bannerParameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		pStartAppBanner.hideBanner();	
		
	    adRequest = new AdRequest();
	    adView.loadAd(adRequest);
	   
	    pRender = new SlyRender();
	    setRenderer(pRender); 
	    
	    pRender.Initialize(SlyMain, con);
	    
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	            
	    surfaceViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
	    	    	        
	    // Children are stacked in the order they are added, so the surface is drawn first and the
	    // two banners are drawn on top of it.
	    frameLayout.addView(this, surfaceViewLayoutParams);
	    frameLayout.addView(adView, adViewLayoutParams);
	    frameLayout.addView(pStartAppBanner, bannerParameters);
	    
	    AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
	    // Asks the library to cache interstitials ahead of any AdBuddizShow call.
	    AdBuddiz.cacheAds(act);
	           
	    act.setContentView(frameLayout, frameLayoutLayoutParams);
	}
	
	/**
	 * Unlike AdMobShow, this leaves activead unchanged, so a banner shown or hidden here is not
	 * reflected in AdMobShow's record.
	 */
	public static void StartAppAddShow(boolean show)
	{
		// View calls must run on the UI thread, so both branches post a runnable instead of acting
		// directly, which lets callers on the render thread use this.
		if(show)
		{
			// update graphics on main thread
			pSlyActivity.runOnUiThread(new Runnable()
			{
				public void run() 
	        	{
					pStartAppBanner.showBanner();
					
	        	} 
			});
		}
		else
		{
			// update graphics on main thread
			pSlyActivity.runOnUiThread(new Runnable()
			{
				public void run() 
	        	{
					pStartAppBanner.hideBanner();
					
	        	} 
			});
		}	
	}	
	
	/**
	 * Shows at most one banner at a time. A show request while activead is 0 or 1 is ignored;
	 * otherwise the next provider in the alternation is shown and recorded. A hide request hides
	 * whichever banner activead names and resets it to -1, and does nothing when no banner is
	 * active.
	 */
	public static void AdMobShow(boolean show)
    {
		if(show)
		{
	    		// update graphics on main thread
    			pSlyActivity.runOnUiThread(new Runnable()
    			{
    				public void run() 
            		{
	    				// Checked and switched on the UI thread, in the order the calls were posted.
	    				if(activead >= 0) return;
	    				// alternate between the banner providers
	    				admobidx = VectorMath.wrap(++admobidx, 0, 1);
	    				switch (admobidx) 
				        {		        	
				            case 1:
				            {
				                // SHOW STARTAPP
				                pStartAppBanner.showBanner();
				                activead = 1;
				                break;
				            }
				            
				            case 0:
				            {
				                // SHOW ADMOB
				                adView.refreshDrawableState();
				                adView.setVisibility(View.VISIBLE);
				                adView.loadAd(adRequest);
				                
				                activead = 0;     
				                
				                break;
				            }
				        }
            		}
    	        });		        
		}
		else
		{
			// update graphics on main thread
			pSlyActivity.runOnUiThread(new Runnable()
			{
				public void run() 
        		{
					switch (activead) 
					{
					    case 0: // AdMob
					    {
					        adView.setVisibility(View.INVISIBLE);
					        // Hiding also stops any ad load still in progress.
					        adView.stopLoading();
					        activead = -1;
	        	
					        break;
					    }
	        	
					    case 1: // StartApp
					    {
					        pStartAppBanner.hideBanner();
					        activead = -1;
					        break;
					    }
					}
        		}
	        });
		}
    }
		
	/**
	 * Counts show requests and opens an interstitial only on some of them; force shows one at once
	 * and restarts the count, while ShouldShow false leaves the counter untouched.
	 */
	public static void AdBuddizShow(boolean ShouldShow, boolean force)
	{				
		if(ShouldShow)
		{
			AdBuddizCounter++;
			// From the initial 5, the sixth request brings the counter to 11, which is above 10,
			// so an ad is shown; after the reset to 0, the eleventh request shows the next one.
			if(AdBuddizCounter > MAX_ADBUDDIZ_COUNT ||
			   force)
			{
				AdBuddizCounter = 0;		
				
				// update graphics on main thread
				pSlyActivity.runOnUiThread(new Runnable()
				{
					public void run() 
	            	{
						AdBuddiz.showAd(pSlyActivity);		
	                } 
	            });		
			}
		}							
	}
    
	public static void AdBuddizDestroy()
	{
		AdBuddiz.onDestroy();
	}
	
	public static void QuitGame()
	{
	}	
	
	/**
	 * Stores the message in the next slot; once 2048 entries are filled, further messages are
	 * silently dropped, and nothing is stored while logging is off.
	 */
	public static void AddLog(String Msg)
	{
		if(LOG_OUTPUT)
		{
			if(logidx<2048)
			{
				aLogLine[logidx] = Msg;
				logidx++;
			}
		}
	}
	
	/**
	 * The whole stack trace becomes one string, so it takes a single log slot.
	 */
	public static void AddExceptionLog(Exception e)
	{
		if(LOG_OUTPUT)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);		
			e.printStackTrace(pw);
			String sStackTrace = sw.toString(); // stack trace as a string
			
			AddLog(sStackTrace);					
		}
	}
	
	/**
	 * Writes every stored entry to log.txt under the app directory on external storage, replacing
	 * any earlier file. Entries are written back to back with no separator, using the default
	 * charset. If the file cannot be opened nothing is written, and a write error still lets the
	 * stream be closed.
	 */
	public static void LogWrite()
	{
		if(LOG_OUTPUT)
		{
			try 
			{
				String extstoragedir = Environment.getExternalStorageDirectory().toString();
				extstoragedir = String.format("%s/%s", extstoragedir, SlyRender.pSlyMain.APP_DIR);
				// log directory on external storage
				File logDir = new File(extstoragedir, "/Log/");
				logDir.mkdirs(); 		
		     
				File file    = new File(logDir, "log.txt");
				FileOutputStream fos = new FileOutputStream(file);	
				
				try 
				{
					for(int i=0; i<logidx; i++)					
					{
						String sLine = aLogLine[i];
						
						byte[] bArray = sLine.getBytes();
						
						// write the log line, the first one is cut to at most 287 bytes
						fos.write(bArray, 0, i == 0 ? Math.min(287, bArray.length) : bArray.length);
					}
					fos.flush();
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				}
				
				try 
				{
					fos.close();
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				}
		    } 
		    catch (FileNotFoundException e) 
		    {
		    	e.printStackTrace();
		    }
		}
	}
	
	/**
	 * Override to detect touch
	 */    
	@Override
	public boolean onTouchEvent(final MotionEvent ev) 
	{
		// Copies the id and position of the first one or two pointers and ignores any beyond the
		// second; each id is mapped back to its index with findPointerIndex before the coordinates
		// are read.
		if(pMotionEvent != null)
		{		
			pMotionEvent.PointerCount = ev.getPointerCount();
			
			pMotionEvent.Action  = ev.getAction();
			
			if(pMotionEvent.PointerCount > 1)
			{				
				pMotionEvent.PointerID[0] = ev.getPointerId(0);

				if(pMotionEvent.PointerID[0] != -1)
				{					
					pMotionEvent.PointerIndex[0] = ev.findPointerIndex(pMotionEvent.PointerID[0]);
					pMotionEvent.PointerX[0] = ev.getX(pMotionEvent.PointerIndex[0]);
					pMotionEvent.PointerY[0] = ev.getY(pMotionEvent.PointerIndex[0]);
				}
				
				pMotionEvent.PointerID[1] = ev.getPointerId(1);

				if(pMotionEvent.PointerID[1] != -1)
				{					
					pMotionEvent.PointerIndex[1] = ev.findPointerIndex(pMotionEvent.PointerID[1]);
					pMotionEvent.PointerX[1] = ev.getX(pMotionEvent.PointerIndex[1]);
					pMotionEvent.PointerY[1] = ev.getY(pMotionEvent.PointerIndex[1]);
				}
			}
			else
			{
				pMotionEvent.PointerID[0] = ev.getPointerId(0);

				if(pMotionEvent.PointerID[0] != -1)
				{					
					pMotionEvent.PointerIndex[0] = ev.findPointerIndex(pMotionEvent.PointerID[0]);
					pMotionEvent.PointerX[0] = ev.getX(pMotionEvent.PointerIndex[0]);
					pMotionEvent.PointerY[0] = ev.getY(pMotionEvent.PointerIndex[0]);
				}
			}
		}
		 
	    // hand the touch state over to the render thread
	    queueEvent(new Runnable()
	    {
	          public void run()
	          {
	              // Update receives the shared pMotionEvent instance, not a snapshot of it.
	              SlyRender.pSlyMain.pInput.Update(pMotionEvent);                      
	          }
	    });
	    
	    // Returning true claims the gesture, so Android keeps delivering the move and up events
	    // that follow a down.
	    return true;	
	}
}
