/*
 * Drives an Android GLSurfaceView: on surface creation it reads the display size, initializes the
 * engine, and starts a loader thread that loads the font and UI textures and builds the
 * ManagerManager. While LOADING is true, the GL thread and the loader take turns through the
 * shared ThreadState: the loader signals that a frame may be drawn, and the GL thread draws one
 * progress-bar frame and signals back. After loading, each frame is throttled to CONST_FPS, then
 * updates game logic and sound, draws 3D managers and render layers 3–8 in perspective, then
 * layers 0–2 and text overlays in ortho, and checks for a corner touch that saves a screenshot.
 * Width, Height and RefScale* are static so other engine code can read them, and any exception in
 * a frame or in the loader ends the process.
 */
package com.brisabex.main.slyngine_engine.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.brisabex.main.R;
import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.slyngine_core.geometrybuffer.GeometryBuffer;
import com.brisabex.main.slyngine_core.geometrybuffer.Rectangle;
import com.brisabex.main.slyngine_core.math.VectorMath;
import com.brisabex.main.slyngine_engine.SlyNgineMain;
import com.brisabex.main.slyngine_engine.input.ShakeListener;
import com.brisabex.main.slyngine_engine.manager.ManagerManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SlyRender implements GLSurfaceView.Renderer
{
	//SlyNgine Main Pointer
	public static SlyNgineMain pSlyMain;
	/**
	 * Set by Initialize, which must run before onSurfaceCreated because that method reads the
	 * window service and resources through it.
	 */
	public static Context context;
	public static GL10 pGL;
	
	/**
	 * Index 2 is a scale factor for the background rectangle; onDrawFrame multiplies it into
	 * BackScale2 each frame.
	 */
	public float[] BackPos = new float[]{0,0,25f,0};
	public float[] BackScale = new float[]{0.0f,0.0f,0.0f};
	public float[] BackScale2 = new float[]{0.0f,0.0f,0.0f};
		
	//***************************************************************************************
	//FPS
	public float[] FPSPosx2 = new float[]{0.90f,0.90f,0.0f,0.0f}; 
	/**
	 * Recomputed in onSurfaceChanged from FPSScalex22, which keeps the unscaled base so repeated
	 * surface changes do not compound the scale.
	 */
	public float[] FPSScalex2 = new float[]{30.0f,26.0f,0.1f};
	public float[] FPSScalex22 = new float[]{30.0f,26.0f,0.1f};
	public float[] FPSCol = new float[]{1.0f,0.0f,0.0f,1.0f};
	//***************************************************************************************
	
	//DEMO
	public float[] DEMOScale = new float[]{20.0f,22.0f,0.1f};
	public float[] DEMOPosx1 = new float[]{0.45f, -0.91f, 0, 0};
	public float[] DEMORot = new float[]{0,0,180.0f};
	
	//Loading
	public float[] LOADScale = new float[]{28.5f, 200f,0.1f};
	
	public static float GLOBALALPHATRANSPARENCY = 0.70588f;
	
	//FullScreen Ref Res
	public static float BaseWidth = 800;
	public static float BaseHeight = 480;
	
	/** Current Surface Width */
	public static float Width;
	/** Display Width at surface creation */
	public static float iWidth;
	/** Current Surface Height */
	public static float Height;
	/** Display Height at surface creation */
	public static float iHeight;
	/** Current Aspect Ratio */
	public static float Aspect;
	/** Current Refrence Surface Width Scale Ref-Full */
	public static float RefScaleWidth;
	/** Current Refrence Surface Height Scale Ref-Full*/
	public static float RefScaleHeight;
	
	/**
	 * Integer copies of the display size taken once in onSurfaceCreated; onSurfaceChanged does not
	 * update them.
	 */
	public static int DisplayW = 0;
	public static int DisplayH = 0;
	
	/**
	 * Per-slot profile timings in nanoseconds; Initialize fills all MAXCPUTIME slots with -1 so
	 * the profile sum can skip unused slots.
	 */
	public static long[] cputime;
	public static int MAXCPUTIME = 32;
	public static boolean RENDERPROFILE = false;
	public static int texturechanges = 0;
	public static int drawcalls = 0;
	
	//ScreenShot
	public static int screenshot = 0;
	public static int SYSTEM_SOUND_CAMERA = 1;
	/**
	 * When true, the FPS counter is hidden and the corner-touch screenshot check runs each frame.
	 */
	public static boolean SCREENSHOT = true;
	
	//User Adjust Settings
	public static boolean HIGHEND_CPU = false;
	public static boolean CLEAR_RENDERTARGET = true;
	public static int CPU_COUNT = 1;
	
	/**
	 * Holds the start timestamp of the screenshot block during a frame, then the elapsed
	 * milliseconds once the block ends.
	 */
	public static long SSEndTime = 0;
	
	/**
	 * The x and y arguments are passed on to SavePixels, which reads from the origin; the result
	 * is written as PNG under the external storage APP_DIR in a ScreenShots folder.
	 */
	public static void SavePNG(int x,int y,int width, int height, String filename, GL10 gl) 
	{	
		Bitmap bmp = SavePixels(x, y, width, height, gl);
        try 
        {
            // A FileNotFoundException here or in the stream constructor is only printed, so no
            // file is written and the caller is not told.
            String fileName = Environment.getExternalStorageDirectory().toString();
           
            fileName = String.format("%s/%s", fileName,pSlyMain.APP_DIR);

            // mkdirs creates APP_DIR and ScreenShots if missing, and does nothing if they already
            // exist.
            File dir = new File(fileName, "/ScreenShots/");
            dir.mkdirs();
            File file = new File(dir, filename);
            
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
          
            try {
				out.flush();
			} catch (IOException e) {				
				e.printStackTrace();
			}
            
            try {
				out.close();
			} catch (IOException e) {				
				e.printStackTrace();
			}          
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }  
    }
                                            
    /**
     * Returns an ARGB_8888 bitmap of size w by h built from the current GL framebuffer.
     */
    public static Bitmap SavePixels(int x, int y, int w, int h, GL10 gl)
    {
         IntBuffer ib = IntBuffer.allocate(w*h*4);
         IntBuffer ibt = IntBuffer.allocate(w*h*4);
         
         int[] pin = ib.array();
         int[] pout = ibt.array();
         
         gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
         
         //flip vertically, swap red and blue and force full alpha
         for (int i = 0; i < h; i++) 
         {
             for (int j = 0; j < w; j++) 
             {
                 // GL rows start at the bottom and Bitmap rows start at the top, so output row i
                 // reads input row h-1-i; with h = 4, output row 0 comes from input row 3.
                 int pix = pin[(h-1 - i)*w+j];
                 
                 // Swaps bits 0–7 with bits 16–23, keeps bits 8–15 and sets the top byte to 0xff;
                 // for example 0x80332211 becomes 0xff112233.
                 pix = 0xff000000 | ((pix>>16)&0xff) | ((pix << 16)&0xff0000) | (pix&0xff00);
                 pout[i*w+j] = pix;
             }
         }
         Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
         bmp.setPixels(pout, 0, w, 0, 0, w, h);
         return bmp;
     }
    
   
    
    /**
     * Set by the loader once the font texture is loaded; the loading screen draws text only after
     * that, since the bar is drawn with the font.
     */
    public static boolean textloaded = false;
    /**
     * Each call to UpdateLoadProgress adds one step, and the loading bar draws two underscore
     * characters per step.
     */
    public static int loadingprogress = 0;
    /**
     * Chooses the loading branch in onDrawFrame; set true in onSurfaceCreated before the loader
     * starts, and set false by the loader when it finishes.
     */
    public static boolean LOADING = false;
    
    Rectangle LoadingRect;
    
    public static void TextLoaded(){ textloaded = true;}
    public static void UpdateLoadProgress(){loadingprogress++;}
    /**
     * Hands control to the GL thread for one loading frame: it sets canDraw, then blocks until
     * onDrawFrame calls notifyCanUpdate after drawing.
     */
    public static void UpdateLoadProgressAndWait()
    {
    	loadingprogress++;
    	pThreadState.notifyCanDraw();
    	pThreadState.waitCanUpdate();
    }
    
    public static boolean textureloaded = false;
    Runnable pLoadRun;
    Thread pLoadThread;
	
	//Initialize the Rendering Engine
	public void Initialize(SlyNgineMain SlyMain, Context Con)
	{
		SlyRender.context = Con;
		pSlyMain = SlyMain;
		
		// Must run before any ProfileStart or ProfileEnd call, since those index straight into
		// this array.
		cputime = new long[MAXCPUTIME];
		
		for(int i = 0; i < MAXCPUTIME; ++i)
		{
			cputime[i] = -1;
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		String GLEXT = "\nOPENGL EXTENSION\n";
		
		// The extension string is space separated, and it is logged with one extension per line.
		String glExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
		String[] split = glExtensions.split(" ");
		for(int i = 0; i < split.length; i++)
		{
			GLEXT = GLEXT+split[i]+"\n";
		}
				
		SlyView.AddLog(GLEXT);
		
		//get current surface width, height for aspect ratio and reference screen res scaling
		Display dis = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Taken from the default display rather than from the surface; onSurfaceChanged later
		// replaces Width and Height with the real surface size.
		Width = dis.getWidth();
		// iWidth and iHeight keep the creation-time display size after Width and Height are
		// overwritten.
		iWidth = Width;
		Height = dis.getHeight();
		iHeight = Height;
		DisplayW = dis.getWidth();
		DisplayH = dis.getHeight();
		Aspect = Width/Height; 
		RefScaleWidth = Width/BaseWidth;
		// Scale against the 800x480 reference; for example a 1280x720 display gives 1.6 and 1.5.
		RefScaleHeight = Height/BaseHeight;
		
		// pSlyMain.Initialize below runs before the loading rectangle and the loader thread are
		// set up, because the loader reads pResourceMng, which that call is expected to prepare.
		pGL = gl;
		
		//Initialize System from the SLYNGINE Main
		//after SLYNGINE is initialized we can load game content
		pSlyMain.Initialize(gl, context, this);
		
		//Setup Loading Rect
		LoadingRect = new Rectangle(gl,true);
		float[] uvmap = new float[]{160.0f,160.0f,32.0f,32.0f};
		LoadingRect.SetUV4(uvmap,512.0f,512.0f);
		// Set before the loader thread starts, so the first onDrawFrame always takes the loading
		// branch.
		LOADING = true;
		
		//this runnable will run on a seperate thread and cause the main thread to draw loading bar
		//while textures loading
		pLoadRun = new Runnable()
		{
			public void run()
			{
				try 
				{
					//Load the font texture
					InputStream texturestream = context.getResources().openRawResource(R.raw.font512);
					// The font is loaded first and TextLoaded is called right after it, so the
					// loading bar can be drawn while the remaining content loads.
					pSlyMain.pResourceMng.pTextureMng.LoadGLTexture(pGL, texturestream, 21);
					SlyRender.UpdateLoadProgress();
					SlyRender.TextLoaded();
					
					//Initialize system required textures
					texturestream = context.getResources().openRawResource(R.raw.ui_numbers);
					pSlyMain.pResourceMng.pTextureMng.LoadGLTexture(pGL, texturestream, 0);
					SlyRender.UpdateLoadProgress();
					
					//Initialize Manager Manager for game content
					pSlyMain.pManagerMng = new ManagerManager();
					// Any UpdateLoadProgressAndWait calls made during manager setup go through the
					// GL-thread handshake.
					pSlyMain.pManagerMng.InitializeManager();
					
					// Cleared before notifyCanDraw, so the GL thread, once woken, finishes that
					// loading frame and moves to the normal loop on the next frame.
					LOADING = false;

					//notify main thread that it can now draw
					pThreadState.notifyCanDraw();
					pLoadThread.interrupt();
					SlyView.AdMobShow(true);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					SlyView.AddExceptionLog(e);
					SlyView.LogWrite();
					// The GL thread is still waiting on the loader, so end the process as the frame handler does.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		};
		
		// The loader runs beside the GL thread, which blocks in waitCanDraw until the loader
		// signals.
		pLoadThread = new Thread(pLoadRun);
		pLoadThread.start();
		
		pSlyMain.mSensorListener.setOnShakeListener(new ShakeListener.OnShakeListener() 
	      {
	         public void onShake()
	         {
	        	BrisabexGameManager.OnShake();
	         }
	      });
		
		
		//Enable Texture Mapping
		gl.glEnable(GL10.GL_TEXTURE_2D);
		//Enable Smooth Shading
		gl.glShadeModel(GL10.GL_SMOOTH);
		//Black background
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		//Set Depth Buffer Value
		gl.glClearDepthf(1.0f);
		//Really Nice Perspective Calculations
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		
		// Depth test is off and the depth mask is turned off below, so what ends up on top depends
		// only on drawing order, that is, on the order of render layers in onDrawFrame.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		GLU.gluLookAt(gl, 0.0f, 0.0f, 0.00f, 0, 0, 0, 0, 1, 0);
	    
	    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	    
	    gl.glDepthMask(false);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int Swidth, int Sheight) 
	{
		// Here Width and Height become the real surface size, replacing the display size read at
		// creation.
		gl.glViewport(0, 0, Swidth, Sheight);
		
		Width = Swidth;
		Height = Sheight;
		Aspect = Width/Height; 
		
		// Uses literal 800 and 480, which match the BaseWidth and BaseHeight defaults; changing
		// those fields alone would not change this scale.
		RefScaleWidth = Width/800;
		RefScaleHeight = Height/480;
		
		// pCanvas may not exist yet on the first surface change, so its scale is only updated when
		// it is present.
		if(pSlyMain.pCanvas!=null)
		pSlyMain.pCanvas.RefScaleWidth2 = 2*RefScaleWidth;
		
		// For example, a 1600-pixel-wide surface gives RefScaleWidth 2.0 and an FPS text width of
		// 30 * 2.0 = 60.
		FPSScalex2[0] = FPSScalex22[0]*RefScaleWidth;
		FPSScalex2[1] = FPSScalex22[1]*RefScaleHeight;
		
		
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 90, Aspect, 0.1f, 100.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}
	
	// Setup Orthographic projection
    private void viewOrtho(GL10 gl) 
    {
       gl.glMatrixMode(GL10.GL_PROJECTION);
       // Both matrices are pushed here and popped in viewPerspective, so every viewOrtho call must
       // be paired with one viewPerspective call, or the matrix stacks become unbalanced.
       gl.glPushMatrix();
       gl.glLoadIdentity();
       gl.glOrthof(0.0f, 0, 0, 0, -1.0f, 1.0f);
       gl.glMatrixMode(GL10.GL_MODELVIEW);
       gl.glPushMatrix();
       gl.glLoadIdentity();
    }
 
    // Setup Perspective projection
    private void viewPerspective(GL10 gl)
    {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        // Restores the projection and modelview matrices saved by viewOrtho, returning to the
        // perspective set in onSurfaceChanged.
        gl.glPopMatrix();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }
	
	public static void ProfileStart(int Index)
	{
		// Index must be below MAXCPUTIME; the slot holds a start timestamp until ProfileEnd
		// replaces it with the elapsed time.
		cputime[Index] = System.nanoTime();
	}
	
	public static void ProfileEnd(int Index)
	{
		// Without a matching ProfileStart, the slot still holds -1 or an older duration, and the
		// result is not a real elapsed time.
		cputime[Index] = System.nanoTime() - cputime[Index];
	}
    
    /**
     * Starts at 0, so the first normal frame sees a very large elapsed time and never sleeps.
     */
    private long uStartTime = 0;
    
	//main rendering loop
	@Override
	public void onDrawFrame(GL10 gl) 
	{
		try
		{
			//quick short cut if we are paused just throw thread to sleep
			if(pSlyMain.pTimer.PAUSED)
			{
				// While paused, nothing is drawn and the timer is not updated; each frame sleeps
				// one second.
				Thread.sleep(1000);
			}
			else
			//until we have loaded everything up yet
			if(LOADING == true)
			{
				// Blocks the GL thread until the loader calls notifyCanDraw, so each loading frame
				// matches one loader progress step.
				pThreadState.waitCanDraw();	
				
				pGL.glLoadIdentity();
				//Move the model off screen position to the origin
				pGL.glTranslatef(0f, 0f, -18f);
				pGL.glRotatef(180, 0, 1, 0);
				
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);//clear background
				gl.glEnable(GL10.GL_BLEND);
				pGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				pGL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				
				// Both texture-manager loads are called on the GL thread on every loading frame,
				// before the progress text is drawn.
				pSlyMain.pResourceMng.pTextureMng.LoadToGLMemory();
				pSlyMain.pResourceMng.pTextureMng.LoadToGLMemoryMipMap();
				
				viewOrtho(gl);
				
				if(textloaded)
				{
					float[] LPos = new float[]{-0.96f,-0.625f,0,0};
					float[] LOADCOL = new float[]{1,1,1,0.78431f};
					float[] Load = new float[]{20.75f*RefScaleWidth,200f * RefScaleHeight,0.1f};
					
					//loading bar grows with the load progress
					String filename = "";
					
					// The bar length comes from the progress count; for example, progress 3 gives
					// "______", six characters.
					for(int u = 0; u < loadingprogress; ++u)
					{
						filename+="__"; 
					}
					
					
					
					pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
					pSlyMain.pCanvas.DrawText(LPos,Load,DEMORot,LOADCOL,filename,0,1,true);
					
					
					// The same text is drawn a second time with a different color and a taller
					// scale over the first, giving the bar two tones.
					VectorMath.vectorset(LOADCOL, 0.00784f, 0.75294f, 0.94117f, 0.58823f);
					// Adds 25 reference pixels of height, scaled by RefScaleHeight.
					Load[1] = Load[1]+ 25f * RefScaleHeight;
					pSlyMain.pCanvas.DrawText(LPos,Load,DEMORot,LOADCOL,filename,0,1,true);
				}
				
				viewPerspective(gl);
				
				// Releases the GL thread's hold on the loader: canDraw is cleared and the loader
				// waiting in waitCanUpdate wakes.
				pSlyMain.pResourceMng.pGeoBuffer.ClearActiveTexture();
				pGL.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				pGL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				
				
				gl.glFlush();
				
				pThreadState.notifyCanUpdate();
			}
			else //than enter normal loop
			{
				if(SlyNgineMain.CONST_FPS > 0)
				{			
					long time = System.currentTimeMillis();     
					long localtime = time - uStartTime;
					
					// For example, CONST_FPS 30 gives 33 ms; if the last frame took 20 ms, the
					// thread sleeps 33 - 20 - 5 = 8 ms.
					long wantedtime = 1000 / SlyNgineMain.CONST_FPS;
					long wait = 0;
					if( localtime < wantedtime )
					{
						wait = (wantedtime - localtime) - 5;	// try to subtract time for other stuff in there
						if(wait > 0)
						{				
							Thread.sleep(wait);
						}				
					}
					if(RENDERPROFILE)
						Log.v("TIME:","FRAME "+pSlyMain.pTimer.GetFrames(0)+" DT "+localtime/1000.0f+" TIME "+localtime+" Wanted "+wantedtime+" WAIT "+wait+ " FPS "+(1000/localtime));
				}
				// Taken after the sleep, so the next frame's elapsed time is measured from the
				// start of this frame's work.
				uStartTime = System.currentTimeMillis();
				
				pSlyMain.pTimer.Update();
				
				//update all game logic
				float dt = pSlyMain.pTimer.GetDeltaTime(1);
				// Game logic gets the delta from timer slot 1, while the FPS display reads slot 0.
				pSlyMain.pManagerMng.UpdateManager(dt);
				pSlyMain.pResourceMng.pSoundMng.Update();
				
				if(CLEAR_RENDERTARGET)
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);//clear background
				
				gl.glEnable(GL10.GL_BLEND);
				pGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				pGL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				
				//draw all 3D rendering
				pSlyMain.pManagerMng.RenderManager();
				
				
				//RENDER LAYER SYSTEM //Draw all that is sorted by render layer
				
				pSlyMain.pRenderLayer.OnRender(3);
				pSlyMain.pRenderLayer.OnRender(4);
				pSlyMain.pRenderLayer.OnRender(5);
				pSlyMain.pRenderLayer.OnRender(6);
				pSlyMain.pRenderLayer.OnRender(7);
				pSlyMain.pRenderLayer.OnRender(8);
				
				//make sure we flush here
				if(GeometryBuffer.pGeoBatch.BatchAttr.attrvalue[0] == true)
				{
					// Geometry still queued in an open batch is drawn now, before the blend
					// function is changed for the background.
					GeometryBuffer.pGeoBatch.EndBatch();
				}
				
				//DRAW BACKGROUND
				pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				
				// Based on BaseWidth and BaseHeight rather than the surface size; with BackPos[2]
				// = 25 the scale is 650 by 420.
				BackScale2[0] = 0.0325f*BaseWidth*BackPos[2];
				BackScale2[1] = 0.035f*BaseHeight*BackPos[2];
				
				pSlyMain.pCanvas.DrawRectangle(BackPos, BackScale2,2);
				
				//NOTICE CHANGE FOR 2D RENDERING
				viewOrtho(gl);			//need to draw on the correct view
			
				// Layers 0–2 are drawn in ortho after the perspective layers, so they appear on
				// top of them.
				pSlyMain.pRenderLayer.OnRender(0);
				pSlyMain.pRenderLayer.OnRender(1);
				pSlyMain.pRenderLayer.OnRender(2);
				
				//FPS INFORMATION
				if(SCREENSHOT == false)
				{
					// Hidden while SCREENSHOT is true, so screenshots do not show the counter.
					int value = (int)pSlyMain.pTimer.GetFPS(0);
					pSlyMain.pCanvas.DrawText(FPSPosx2,FPSScalex2, DEMORot,FPSCol,""+value,0,1,false);
				}
				
				//demo mode information
				if(pSlyMain.DEMOMODE)
				{
					// The level is clamped to 0..MAX_DEMO_LEVEL, so the text never shows a value
					// outside that range.
					int lvl = VectorMath.clamp(pSlyMain.DEMO_LEVEL, 0, pSlyMain.MAX_DEMO_LEVEL);
					pSlyMain.pCanvas.DrawText(DEMOPosx1,DEMOScale, DEMORot,FPSCol,"DEMO LEVEL: "+lvl+"/"+pSlyMain.MAX_DEMO_LEVEL,0,1,true);
				}
				
				viewPerspective(gl);
				//NOTICE CHANGED BACK
				
				pSlyMain.pManagerMng.PostRenderManager();
				
				// Per-frame state is reset here so the next frame starts with no render layers
				// queued, the alpha flags off and the vertex set at 0.
				pSlyMain.pResourceMng.pGeoBuffer.ClearActiveTexture();
				
				/////////////////////////
				//ENDS
				/////////////////////////
				
				pSlyMain.pRenderLayer.ClearRenderLayers();
				
				GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_SRC_ALPHA] = false;
				GeometryBuffer.GeometryAttr.attrvalue[GeometryBuffer.GEOMETRY_ALPHA_ONE] = false;
				
				
				GeometryBuffer.GEOMETRY_VERTEXSET = 0;
				
				pGL.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				pGL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				//END MAIN RENDERING
				
				//Debug profile info
				if(RENDERPROFILE)
				{
					float totalcputime = 0;
					// Only positive slots are added, so unused slots (-1) are skipped; the log
					// line itself prints only slots 0–12.
					for(int c = 0; c < MAXCPUTIME; ++c)
					{
						if(cputime[c] > 0)
						totalcputime += cputime[c]/1000000.0f;
					}
					Log.v("RenderProfile","Frame "+pSlyMain.pTimer.GetFrames(0)+" FPS "+(int)pSlyMain.pTimer.GetFPS(0)+" DrawCalls "+drawcalls+" TexChangees "+texturechanges+" Total CPU Time "+totalcputime+" CPU Time P0 "+cputime[0]/1000000.0f+" CPU Time P1 "+cputime[1]/1000000.0f+" CPU Time P2 "+cputime[2]/1000000.0f+" CPU Time P3 "+cputime[3]/1000000.0f+" CPU Time P4 "+cputime[4]/1000000.0f+" CPU Time P5 "+cputime[5]/1000000.0f+" CPU Time P6 "+cputime[6]/1000000.0f+" CPU Time P7 "+cputime[7]/1000000.0f+" CPU Time P8 "+cputime[8]/1000000.0f+" CPU Time P9 "+cputime[9]/1000000.0f+" CPU Time P10 "+cputime[10]/1000000.0f+" CPU Time P11 "+cputime[11]/1000000.0f+" CPU Time P12 "+cputime[12]/1000000.0f);
					// The draw call and texture change counters are reset only when profiling is
					// on; otherwise they keep growing.
					drawcalls = 0;
					texturechanges = 0;
				}
				
				//Make sure screen shot button not on only take in this button if we got two fingers
				if(SCREENSHOT)
				{
					SSEndTime = System.currentTimeMillis();
					
					// With two or more touches, only the first two pointers are checked.
					if(pSlyMain.pInput.pointercount > 1)
					{
						for(int i = 0; i < 2; i++)
						{
							float x = pSlyMain.pInput.multitouch[i][2];
							float y = pSlyMain.pInput.multitouch[i][3];
							
							// A screenshot is taken when a pointer whose value at index 4 is 0
							// lies in the top-left corner, with x below -0.85 and y above 0.85.
							if((pSlyMain.pInput.multitouch[i][4] == 0) && (x < -0.85f) && (y > 0.85f))
							{
								gl.glFlush();
								// The file name uses whole seconds, so two shots in the same
								// second write to the same file.
								String filename = "pic"+(int)(System.currentTimeMillis()/1000)+".png";
								SavePNG(0,0, (int)Width,(int)Height,filename,pGL);
								
								pSlyMain.pResourceMng.pSoundMng.PlaySound(SYSTEM_SOUND_CAMERA);
								screenshot++;
								// Stops after one capture, so a single frame never saves twice.
								break;
							}
						}
					}else
					if(pSlyMain.pInput.isInputUp() && (pSlyMain.pInput.screenHomoX[0]< -0.85f) && (pSlyMain.pInput.screenHomoY[0] > 0.85f))
					{
						gl.glFlush();
						String filename = "pic"+(int)(System.currentTimeMillis()/1000)+".png";
						SavePNG(0,0, (int)Width,(int)Height,filename,pGL);
						
						pSlyMain.pResourceMng.pSoundMng.PlaySound(SYSTEM_SOUND_CAMERA);
						screenshot++;
					}
					
					SSEndTime = System.currentTimeMillis() - SSEndTime;
				}
				
				// These one-frame input flags are cleared after everything has read them, so each
				// press is seen in only one frame.
				pSlyMain.pInput.canpressbutton = false;
				pSlyMain.pInput.input_up = false;
				pSlyMain.pInput.close_message = false;
				pSlyMain.pInput.multitouch[0][5] = 0;
				pSlyMain.pInput.multitouch[1][5] = 0;
			}
		}
		catch(Exception e)
		{
			// Any exception in a frame is logged, sound is finalized, and the process is ended;
			// there is no recovery.
			e.printStackTrace();
			SlyView.AddExceptionLog(e);
			SlyView.LogWrite();
			pSlyMain.pResourceMng.pSoundMng.Finalize();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	/**
	 * Useful for pauseing threads and using as lock
	 *
	 */
	public static class ThreadState {
	        /**
	         * Shared by the loader and the GL thread: true means a loading frame may be drawn, and
	         * false means the loader may continue.
	         */
	        private boolean canDraw = false;

	        /**
	         * notifyAll wakes whichever thread is waiting, since the waiting threads wait for
	         * opposite values of the flag.
	         */
	        public synchronized void notifyCanDraw() 
	        {
	                canDraw = true;
	                notifyAll();
	        }

	        public synchronized void notifyCanUpdate() 
	        {
	                canDraw = false;
	                notifyAll();
	        }
	        
	        /**
	         * The while loop re-checks the flag after every wake-up, so a spurious or unrelated
	         * notify does not let the thread through.
	         */
	        public synchronized void waitCanDraw() 
	        {
	                // InterruptedException is swallowed and the loop keeps waiting, so
	                // interrupting the GL thread does not end this wait.
	                while (!canDraw) 
	                {
	                        try 
	                        {
	                                wait();
	                        } 
	                        catch (InterruptedException ie) 
	                        {
	                               
	                        }
	                }
	        }

	        /**
	         * Mirrors waitCanDraw: blocks the loader until the GL thread clears canDraw with
	         * notifyCanUpdate.
	         */
	        public synchronized void waitCanUpdate() 
	        {
	                while (canDraw) 
	                {
	                        try 
	                        {
	                                wait();
	                        } 
	                        catch (InterruptedException ie) 
	                        {
	                                
	                        }
	                }
	        }
	}
	
	/**
	 * One static instance links the loader thread and the GL thread; both sides must use this same
	 * object for the handshake to work.
	 */
	public static ThreadState pThreadState = new ThreadState();
}
