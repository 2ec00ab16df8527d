// Stand-in for the device that runs the game: it builds the real BrisabexActivity under Robolectric,
// plays the GL thread through ShadowGLSurfaceView and StandInGL, feeds one or two fingers, the back
// and home keys and the accelerometer, and tells in text what the screen shows.
// One started game per JVM: the game keeps its state in statics.
package com.brisabex.main.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brisabex.main.BrisabexActivity;
import com.brisabex.main.BrisabexGameHUD;
import com.brisabex.main.BrisabexGameManager;
import com.brisabex.main.BrisabexGameMenu;
import com.brisabex.main.BrisabexGameProfile;
import com.brisabex.main.BrisabexGameStoryBoard;
import com.brisabex.main.BrisabexGameUpgrade;
import com.brisabex.main.BrisabexGameUpgradeNode;
import com.brisabex.main.BrisabexGameVirusCoins;
import com.brisabex.main.BrisabexGameVirusSlice;
import com.brisabex.main.BrisabexGameWellDone;
import com.brisabex.main.BrisabexVirusIntro;
import com.brisabex.main.gameitems.BrisabexFluVirus;
import com.brisabex.main.player.BrisabexPlayer;
import com.brisabex.main.player.BrisabexPlayerStatus;
import com.brisabex.main.player.BrisabexPlayerWeapon;
import com.brisabex.main.slyngine_engine.SlyNgineMain;
import com.brisabex.main.slyngine_engine.camera.Camera;
import com.brisabex.main.slyngine_engine.camera.CameraManager;
import com.brisabex.main.slyngine_engine.render.RenderObject;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.render.SlyView;
import com.brisabex.main.slyngine_engine.userinterface.UIAchievement;
import com.brisabex.main.slyngine_engine.userinterface.UIElement;
import com.brisabex.main.slyngine_engine.userinterface.UIHint;
import com.brisabex.main.slyngine_engine.userinterface.UIMenu;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuScreen;
import com.brisabex.main.slyngine_engine.userinterface.UIMessageBox;
import com.brisabex.main.slyngine_engine.userinterface.UIText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Stream;

import javax.microedition.khronos.opengles.GL10;

public class GameHost
{
	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;
	/** Seconds one turn of the GL thread may take; a loading frame waits for the loader thread. */
	public static final int FRAME_TIMEOUT = 30;
	/** Longest a step waits for menus, message box and keypad to stop moving. */
	public static final float SETTLE_SECONDS = 5.0f;

	static final String[] KINDS = { "button", "checkbox", "slider", "text", "image", "upgrade" };

	/** Pools of BrisabexGameManager shown in play: field, kind, and the ItemStates (from, to) in which one is there. */
	static final Object[][] POOLS = { { "aFluVirus", "virus", 1, 2 }, { "aVitamin", "vitamin", 1, 2 }, { "aDNA", "DNA", 1, 2 },
			{ "aRNA", "RNA", 1, 2 }, { "aNegativeRNA", "negative RNA", 1, 2 }, { "aCoins", "coin", 1, 2 }, { "aWeaponBox", "weapon box", 1, 2 },
			{ "aPickup", "orb", 1, 2 }, { "aAntiBody", "antibody", 1, 2 }, { "aNanoParticle", "nanoparticle", 1, 2 },
			{ "aColorMatchPickup", "colour token", 1, 2 }, { "aRedCellDead", "dead cell", 1, 2 }, { "aRecycleStation", "recycle station", 1, 2 },
			{ "aVirusStation", "virus station", 2, 3 }, { "aObstacle", "obstacle", 2, 2 }, { "aSpaceItem", "asteroid", 1, 2 } };
	/** Vitamins by itemtype (what BrisabexVitamin.VitaminAddPickup gives) and the HUD's power-up buttons 1 to 6. */
	static final String[] VITAMINS = { "time", "ammo", "health", "oxygen", "armour" };
	static final String[] POWERUPS = { "push", "speed", "bots", "forcefield", "killer blast", "regenerate" };
	/** At most this many things around the player are listed, nearest first. */
	public static final int AROUND = 12;

	public ActivityController<BrisabexActivity> controller;
	public BrisabexActivity activity;
	public ShadowGLSurfaceView surface;
	public GL10 gl = StandInGL.create();
	public boolean done = false;
	/** Folder that keeps the app's files between starts (property brisabex.data); null: a new device each start. */
	public File dataDir = System.getProperty("brisabex.data") == null ? null : new File(System.getProperty("brisabex.data"));

	private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "GLThread");
		t.setDaemon(true);
		return t;
	});
	private boolean restored = false;
	private int logseen = 0;
	private boolean killseen = false;
	private Set<String> shotsseen = new HashSet<String>();

	/**
	 * Builds the activity, creates the surface and draws frames until the game has loaded.
	 */
	public void start() throws IOException
	{
		if (dataDir != null)
		{
			mirror(new File(dataDir, "files"), RuntimeEnvironment.getApplication().getFilesDir());
			mirror(new File(dataDir, "sdcard"), Environment.getExternalStorageDirectory());
			restored = true;
		}
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(BrisabexActivity.class).setup();
		activity = controller.get();
		shotsseen.addAll(Arrays.asList(shots()));
		surface = Shadow.extract(activity.pSlyView);
		shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		// Quitting from the game's menu ends in System.exit(0): tell the last screen and keep the files first.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			if (!done)
			{
				System.out.print("the game ended the process (System.exit)\n" + report());
				end();
			}
		}));

		onGL(() -> {
			surface.getRenderer().onSurfaceCreated(gl, null);
			surface.getRenderer().onSurfaceChanged(gl, WIDTH, HEIGHT);
		});
		while (SlyRender.LOADING)
			frame();
		settle();
	}

	/** Ends the run: the app's files go back to dataDir. */
	public void end()
	{
		done = true;
		try
		{
			if (restored)
			{
				mirror(RuntimeEnvironment.getApplication().getFilesDir(), new File(dataDir, "files"));
				mirror(Environment.getExternalStorageDirectory(), new File(dataDir, "sdcard"));
			}
		}
		catch (IOException e)
		{
			System.out.println("could not keep the app's files in " + dataDir + ": " + e);
		}
	}

	/** Makes folder "to" a copy of folder "from" (empty when "from" does not exist). */
	static void mirror(File from, File to) throws IOException
	{
		if (to.exists())
			try (Stream<Path> old = Files.walk(to.toPath()))
			{
				old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		to.mkdirs();
		if (!from.exists())
			return;
		try (Stream<Path> all = Files.walk(from.toPath()))
		{
			for (Path p : (Iterable<Path>)all::iterator)
			{
				Path q = to.toPath().resolve(from.toPath().relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(q);
				else
					Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Runs work on the GL thread and waits for it, then runs what the game posted to the UI thread. */
	void onGL(Runnable work)
	{
		try
		{
			glThread.submit(work).get(FRAME_TIMEOUT, TimeUnit.SECONDS);
		}
		catch (TimeoutException e)
		{
			throw new AssertionError("the GL thread did not come back within " + FRAME_TIMEOUT + " s"
					+ (SlyRender.LOADING ? " while loading: the loader thread died or hangs (see its trace above)" : ""));
		}
		catch (ExecutionException e)
		{
			throw new AssertionError("the GL thread threw " + e.getCause(), e.getCause());
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowProcess.wasKilled(Process.myPid()))
			throw new AssertionError("the game killed its process (Process.killProcess)");
	}

	/** One turn of the GL thread: queued touches, then onDrawFrame. */
	public void frame()
	{
		onGL(() -> surface.drawFrame(gl));
	}

	public void waitSeconds(float seconds)
	{
		long end = System.currentTimeMillis() + (long)(seconds * 1000);
		while (System.currentTimeMillis() < end)
			frame();
	}

	/**
	 * Draws frames until no menu screen, message box, keypad, hint or story page is fading in or
	 * out, on two frames in a row (the next hint comes a frame after the last one has gone).
	 */
	public void settle()
	{
		long end = System.currentTimeMillis() + (long)(SETTLE_SECONDS * 1000);
		int n = 0, calm = 0;
		do
		{
			frame();
			n++;
			calm = settled() ? calm + 1 : 0;
		}
		while (n < 2 || (calm < 2 && System.currentTimeMillis() < end));
	}

	boolean settled()
	{
		UIMessageBox box = SlyRender.pSlyMain.pMsgBox;
		if (box != null && box.MsgBoxState > UIMessageBox.MSGBOX_IDLE)
			return false;
		UIMenu menu = BrisabexGameMenu.pMenu;
		if (menu != null && menu.active)
		{
			if (menu.queueactivescreen > -1)
				return false;
			UIMenuScreen ms = menu.GetMenuScreen(menu.activemenuscreen);
			if (ms != null && ms.MenuState > UIMenuScreen.MENU_STATE_IDLE)
				return false;
		}
		for (int i = 0; BrisabexGameMenu.pHint != null && i < BrisabexGameMenu.pHint.aHint.length; i++)
			if (BrisabexGameMenu.pHint.aHint[i].HintState > UIHint.HINT_IDLE)
				return false;
		// a story page takes a tap once it has been up STORY_INPUTDELAY, and none while it turns
		BrisabexGameStoryBoard sb = BrisabexGameManager.pStoryBoard;
		if (sb != null && sb.active && !sb.paused && (sb.State == BrisabexGameStoryBoard.STORYSTATE_HIDE || sb.inputtime <= BrisabexGameStoryBoard.STORY_INPUTDELAY))
			return false;
		BrisabexGameProfile p = BrisabexGameMenu.pProfile;
		return p == null || p.pKeyPad == null || p.pKeyPad.KeyPadState <= 0;
	}

	void touch(long downTime, int action, float x, float y)
	{
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		activity.dispatchTouchEvent(ev);
		ev.recycle();
	}

	public void tap(float x, float y)
	{
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		frame();
		frame();
		touch(down, MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/**
	 * A second finger taps X2 Y2 while the first rests at X1 Y1: first down, second down, second
	 * up, first up, a frame after each.
	 */
	public void twoFingerTap(float x1, float y1, float x2, float y2)
	{
		hold(x1, y1, x2, y2, 0);
	}

	/** One finger resting at X Y for that long: down, a move to the same point every frame, up. */
	public void hold(float x, float y, float seconds)
	{
		long down = SystemClock.uptimeMillis();
		long end = System.currentTimeMillis() + (long)(seconds * 1000);
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		frame();
		while (System.currentTimeMillis() < end)
		{
			touch(down, MotionEvent.ACTION_MOVE, x, y);
			frame();
		}
		touch(down, MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/**
	 * Two fingers resting at X1 Y1 and X2 Y2 for that long: first down, second down, both moved to
	 * the same points every frame, second up, first up, a frame after each.
	 */
	public void hold(float x1, float y1, float x2, float y2, float seconds)
	{
		long down = SystemClock.uptimeMillis();
		long end = System.currentTimeMillis() + (long)(seconds * 1000);
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(down, MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		touch2(down, MotionEvent.ACTION_POINTER_DOWN | second, x1, y1, x2, y2);
		frame();
		while (System.currentTimeMillis() < end)
		{
			touch2(down, MotionEvent.ACTION_MOVE, x1, y1, x2, y2);
			frame();
		}
		touch2(down, MotionEvent.ACTION_POINTER_UP | second, x1, y1, x2, y2);
		frame();
		touch(down, MotionEvent.ACTION_UP, x1, y1);
		frame();
	}

	void touch2(long downTime, int action, float x1, float y1, float x2, float y2)
	{
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++)
		{
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i].x = i == 0 ? x1 : x2;
			pc[i].y = i == 0 ? y1 : y2;
		}
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, pp, pc, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		activity.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Down, one move about every 10 pixels with a frame after each, up. */
	public void drag(float x1, float y1, float x2, float y2)
	{
		long down = SystemClock.uptimeMillis();
		int moves = Math.max(5, (int)(Math.hypot(x2 - x1, y2 - y1) / 10));
		touch(down, MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= moves; i++)
		{
			float t = (float)i / moves;
			touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * t, y1 + (y2 - y1) * t);
			frame();
		}
		touch(down, MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	public void back()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/** Home pressed and the game opened again: the activity is paused and stopped, then restarted and resumed. */
	public void home()
	{
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		controller.restart().resume();
		frame();
	}

	SensorManager sensorManager()
	{
		return (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
	}

	/** A short shake along x: four strong readings, one a frame, to the registered listeners. */
	public void shake()
	{
		SensorManager sm = sensorManager();
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		float g = SensorManager.GRAVITY_EARTH;
		for (int i = 0; i < 4; i++)
		{
			float[] v = { (i % 2 == 0 ? 3 : -3) * g, 0, g };
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(acc).setValues(v).setTimestamp(System.nanoTime()).build());
			frame();
		}
	}

	/**
	 * Plays one step line and prints what the screen shows after it. Returns false on quit.
	 */
	public boolean step(String line)
	{
		String[] a = line.trim().split("\\s+");
		if (a[0].isEmpty() || a[0].startsWith("#"))
			return true;
		System.out.println("> " + line.trim());
		if (a[0].equals("quit"))
			return false;
		float[] n = new float[a.length - 1];
		int need = a[0].equals("tap") ? 2 : a[0].equals("drag") || a[0].equals("tap2") ? 4 : a[0].equals("wait") ? 1
				: a[0].equals("hold") ? (n.length == 5 ? 5 : 3)
				: a[0].equals("back") || a[0].equals("shake") || a[0].equals("home") ? 0 : -1;
		try
		{
			for (int i = 0; i < n.length; i++)
				n[i] = Float.parseFloat(a[i + 1]);
		}
		catch (NumberFormatException e)
		{
			need = -1;
		}
		if (need != n.length)
		{
			System.out.println("steps: tap X Y | tap2 X1 Y1 X2 Y2 | drag X1 Y1 X2 Y2 | hold X Y SECONDS | hold X1 Y1 X2 Y2 SECONDS"
					+ " | back | home | shake | wait SECONDS | quit");
			return true;
		}
		try
		{
			switch (a[0])
			{
				case "tap": tap(n[0], n[1]); break;
				case "tap2": twoFingerTap(n[0], n[1], n[2], n[3]); break;
				case "drag": drag(n[0], n[1], n[2], n[3]); break;
				case "hold":
					if (n.length == 5) hold(n[0], n[1], n[2], n[3], n[4]);
					else hold(n[0], n[1], n[2]);
					break;
				case "home": home(); break;
				case "back": back(); break;
				case "shake": shake(); break;
				case "wait": waitSeconds(n[0]); break;
			}
			settle();
		}
		finally
		{
			System.out.print(report());
		}
		return true;
	}

	// ---------------------------------------------------------------- what the screen shows

	/** Screen pixel of a homogeneous position, and back, as Input maps a touch. */
	static int px(float hx)
	{
		return Math.round((hx + 1) * 0.5f * SlyRender.iWidth);
	}

	static int py(float hy)
	{
		return Math.round((1 - hy) * 0.5f * SlyRender.iHeight);
	}

	/**
	 * " -> tap X Y" when a touch released at the centre of items[i] is taken by it: the engine tests
	 * the items in order and the first one hit wins. Empty when the item has no hit area.
	 */
	static String tapPoint(UIMenuItem[] items, int i, int count)
	{
		UIElement e = items[i];
		int x = px(e.Position[0]);
		int y = py(e.Position[1]);
		float hx = ((float)x / SlyRender.iWidth) * 2 - 1;
		float hy = -(((float)y / SlyRender.iHeight) * 2 - 1);
		if (!e.ButtonIntersect(hx, hy))
			return "";
		for (int j = 0; j < i && j < count; j++)
		{
			UIMenuItem o = items[j];
			if (o != null && !o.RenderAttr.attrvalue[1] && o.ButtonIntersect(hx, hy))
				return " (its centre is taken by id " + o.ItemID + ")";
		}
		return " -> tap " + x + " " + y;
	}

	static String describe(UIMenuItem mi)
	{
		String d = mi.ItemType >= 0 && mi.ItemType < KINDS.length ? KINDS[mi.ItemType] : "item";
		if (mi.text.length() > 0)
			d += " \"" + mi.text + "\"";
		if (mi.pText != null)
			d += " " + text(mi.pText);
		if (mi.ItemType == UIMenuItem.MENUITEM_CHECKBOX)
			d += mi.item_value == 1 ? " [x]" : " [ ]";
		if (mi.ItemType == UIMenuItem.MENUITEM_SLIDER)
			d += " value " + mi.item_value;
		return d + " (id " + mi.ItemID + ")";
	}

	static String text(UIText t)
	{
		return t.number > -1 || !t.systemfont ? Integer.toString(t.number) : "\"" + t.text + "\"";
	}

	/** MENUSCREEN_* constant of BrisabexGameMenu with this value, without the prefix. */
	static String screenName(int idx)
	{
		return constName(BrisabexGameMenu.class, "MENUSCREEN_", idx);
	}

	/** The name, without the prefix, of a static int of the class that starts with prefix and has this value. */
	static String constName(Class<?> c, String prefix, int value)
	{
		for (Field f : c.getFields())
		{
			try
			{
				if (f.getName().startsWith(prefix) && f.getType() == int.class && f.getInt(null) == value)
					return f.getName().substring(prefix.length());
			}
			catch (IllegalAccessException e)
			{
			}
		}
		return "?";
	}

	/** A field of an object (or, with a class, a static one), whatever its access. */
	public static Object get(Object o, String name)
	{
		for (Class<?> c = o instanceof Class ? (Class<?>)o : o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o instanceof Class ? null : o);
			}
			catch (ReflectiveOperationException e)
			{
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}

	static String modeName(int type)
	{
		switch (type)
		{
			case 0: return "main game";
			case 1: return "space";
			case 4: return "mini-pong";
			case 5: return "virus slice";
			case 6: return "virus coins";
		}
		return "?";
	}

	/** The names of the pictures in the game's ScreenShots folder. */
	String[] shots()
	{
		String[] f = new File(Environment.getExternalStorageDirectory(), activity.pSlyMain.APP_DIR + "/ScreenShots").list();
		return f == null ? new String[0] : f;
	}

	/**
	 * Screen pixel of a point of the world (z 0, where the game draws its sprites) as the active
	 * camera shows it: CameraManager turns the world 180 degrees about y (x runs against the
	 * screen), moves it by the camera's place and rolls it; SlyRender projects with gluPerspective
	 * 90 degrees at the screen's aspect.
	 */
	static int[] screen(float[] p)
	{
		Camera c = ((CameraManager)SlyRender.pSlyMain.GetManager(SlyNgineMain.CAMERAMANAGER)).GetActiveCamera();
		double x = c.Position[0] - p[0], y = p[1] - c.Position[1], r = Math.toRadians(c.RotationXYZ[2]), d = -c.Position[2];
		return new int[] { px((float)((x * Math.cos(r) - y * Math.sin(r)) / (d * SlyRender.Aspect))), py((float)((x * Math.sin(r) + y * Math.cos(r)) / d)) };
	}

	static String at(int[] p)
	{
		return p[0] + " " + p[1];
	}

	/** Screen pixel of a UI element's centre. */
	static String at(UIElement e)
	{
		return px(e.Position[0]) + " " + py(e.Position[1]);
	}

	/** Where to hold a stick to head (or fire) from the player towards a point of the world: a quarter of the screen's half-width off its centre. */
	static String push(UIElement stick, float[] from, float[] to)
	{
		float dx = to[0] - from[0], dy = to[1] - from[1], d = Math.max((float)Math.hypot(dx, dy), 0.001f);
		return px(stick.Position[0] - 0.25f * dx / d) + " " + py(stick.Position[1] + 0.25f * dy / d);
	}

	/** In play: the mode's own values (HUD, slice or coins), the player, the controls and what is around. */
	void play(StringBuilder s)
	{
		int type = BrisabexGameManager.GamePlayType;
		BrisabexGameHUD hud = BrisabexGameManager.pGameHUD;
		BrisabexPlayer pl = BrisabexGameManager.pPlayer;
		BrisabexPlayerStatus st = pl.PlayerStatus;
		boolean intro = BrisabexGameManager.pVirusIntro.IntroState > BrisabexVirusIntro.INTRO_IDLE;
		if (BrisabexGameManager.pStoryBoard.active || BrisabexGameManager.pWellDone.active)
			return;
		if (type == 5)
		{
			BrisabexGameVirusSlice vs = BrisabexGameManager.pVirusSlice;
			s.append("  slice: ").append(constName(BrisabexGameVirusSlice.class, "VIRUS_SLICE_", vs.GameState))
					.append(vs.GameState == BrisabexGameVirusSlice.VIRUS_SLICE_BEGIN ? " (starts in " + (int)Math.ceil(vs.BeginTimer) + " s)" : "")
					.append(", score ").append(vs.slicescore).append(", best ").append(vs.slicerecord).append(", lives ").append(vs.lives)
					.append(", income ").append(vs.powerup_income).append('\n');
			UIMenuItem[] b = { vs.pPowerUpLife, vs.pPowerUpShield, vs.pPowerUpTime, vs.pPowerUpReinforcement };
			int[] n = { vs.powerup_extralife, vs.powerup_shieldcount, vs.powerup_timecount, vs.powerup_reinforcementcount };
			for (int i = 0; i < b.length; i++)
				s.append("  power-up ").append(new String[] { "life", "shield", "time", "reinforce" }[i]).append(": ").append(n[i])
						.append(vs.pPowerUp.PowerUpActiveAttr.attrvalue[i] ? " (active)" : " -> tap " + at(b[i])).append('\n');
		}
		else if (type == 6)
		{
			BrisabexGameVirusCoins vc = BrisabexGameManager.pVirusCoins;
			s.append("  coins: ").append(constName(BrisabexGameVirusCoins.class, "VIRUS_COINS_", vc.GameState)).append(", score ")
					.append(BrisabexGameVirusCoins.coinsscore).append(", best ").append(vc.coinsrecord).append(", lives ").append(vc.lives)
					.append(", time bonus ").append((int)vc.timebonus).append('\n');
		}
		else if (!intro)
		{
			// only what OnRender draws: the main HUD draws nothing during a virus intro
			s.append("  HUD:");
			UIText[] t = { hud.pScore, hud.pNextLevel, type != 1 ? hud.pPickups : null, hud.pCoinsIcon.Color[3] > 0 ? hud.pCoinsCollected : null,
					hud.pCoinsIcon.Color[3] > 0 ? hud.pCoinsMax : null };
			String[] name = { "pScore", "pNextLevel", "pPickups", "pCoinsCollected", "pCoinsMax" };
			for (int i = 0; i < t.length; i++)
				if (t[i] != null && t[i].number > -1)
					s.append(' ').append(name[i]).append('=').append(t[i].number);
			if (st.health < 10.0f)
				s.append(" pLowHealth=").append((int)st.lowhealthtime);
			if (type != 1 && hud.pUpgradeText.TextColor[3] > 0)
				s.append(" pUpgradeText=\"").append(hud.pUpgradeText.text).append('"');
			s.append("\n  player at ").append(at(screen(pl.Position))).append(": health ").append(Math.round(st.health)).append(", armour ")
					.append(Math.round(st.armor)).append(", ammo ").append(Math.round(st.ammo)).append(", weapon ")
					.append(constName(BrisabexPlayerWeapon.class, "WEAPON_TYPE_", pl.aPlayerWeapon[st.weaponidx].type)).append('\n');
		}
		boolean sticks = type != 5 && !intro;
		if (sticks)
		{
			if (type == 6)
				s.append("  player at ").append(at(screen(pl.Position))).append('\n');
			// a stick takes a touch within about 179 pixels of its centre; 0.2 off it (80 pixels across) is full speed
			s.append("  move stick at ").append(at(hud.pThumbStick)).append(" (hold it pushed towards where to go, e.g. -> hold ")
					.append(px(hud.pThumbStick.Position[0] + 0.25f)).append(' ').append(py(hud.pThumbStick.Position[1])).append(" 1 goes right)\n");
			s.append("  fire stick at ").append(at(hud.pFireThumbStick)).append(" (hold it pushed towards the target, e.g. -> hold ")
					.append(px(hud.pFireThumbStick.Position[0] + 0.25f)).append(' ').append(py(hud.pFireThumbStick.Position[1])).append(" 1 fires right)\n");
		}
		if (sticks && (type == 0 || type == 4))
		{
			UIMenuItem[] b = { hud.pPowerUp1, hud.pPowerUp2, hud.pPowerUp3, hud.pPowerUp4, hud.pPowerUp5, hud.pPowerUp6 };
			for (int i = 0; i < b.length; i++)
				if (!b[i].RenderAttr.attrvalue[1])
					s.append("  power-up ").append(i + 1).append(' ').append(POWERUPS[i]).append(", ")
							.append((int)BrisabexPlayer.aPowerUpCost[i][BrisabexGameManager.DifficultyIndex()]).append(" orbs")
							.append(b[i].Color[3] == BrisabexGameManager.GAMEUITRANSPARENCY ? " (dim)" : "")
							.append(" -> tap ").append(at(b[i])).append('\n');
			// BrisabexGameManager.ActivateUpgradeScreen: a tap released on the top of the screen
			if (type == 0 && st.upgrades > 3)
				s.append("  upgrade bar -> tap ").append(at(hud.pUpgradeText)).append('\n');
		}
		if (sticks && type != 6 && SlyRender.SCREENSHOT)
			s.append("  camera icon at ").append(at(hud.pScreenShot)).append(" (a second finger taps it: -> tap2 400 240 ").append(at(hud.pScreenShot)).append(")\n");
		around(s, sticks ? pl.Position : null);
	}

	/**
	 * What is on screen (and, in Virus Coins, the coin wherever it is), nearest to the player first,
	 * each with its kind and screen point; with the player's position, where to hold the two sticks
	 * to head and to fire at it.
	 */
	void around(StringBuilder s, float[] from)
	{
		List<String> found = new ArrayList<String>();
		int[] me = from == null ? new int[] { WIDTH / 2, HEIGHT / 2 } : screen(from);
		for (Object[] pool : POOLS)
			for (Object o : (Object[])get(BrisabexGameManager.class, (String)pool[0]))
			{
				int state = (Integer)get(o, "ItemState");
				if (state < (Integer)pool[2] || state > (Integer)pool[3])
					continue;
				String kind = (String)pool[1];
				if (o instanceof BrisabexFluVirus)
					kind += " " + constName(BrisabexFluVirus.class, "FLUVIRUSTYPE_", ((BrisabexFluVirus)o).itemtype);
				if (kind.equals("vitamin"))
					kind += " " + VITAMINS[Math.max(0, Math.min(4, (Integer)get(o, "itemtype")))];
				found(found, me, from, kind, ((RenderObject)o).Position, false);
			}
		for (int i = 0; i < BrisabexGameManager.activetissuecellcount; i++)
			found(found, me, from, "tissue cell", BrisabexGameManager.aActiveTissueCell[i].Position, false);
		if (BrisabexGameManager.pFinalBoss.active)
		{
			found(found, me, from, "boss", BrisabexGameManager.pFinalBoss.Position, false);
			Object arm = get(BrisabexGameManager.pFinalBoss, "pActiveSub1");
			if (arm != null)
				found(found, me, from, "boss arm", ((RenderObject)arm).Position, false);
			for (Object shield : (Object[])get(BrisabexGameManager.pFinalBoss, "aActiveSub3"))
				if (shield != null && (Integer)get(shield, "activeparts") > 0)
					found(found, me, from, "boss shield", ((RenderObject)shield).Position, false);
		}
		if (BrisabexGameManager.pVesselBoss.BossState == 3)
			found(found, me, from, "vessel boss", BrisabexGameManager.pVesselBoss.Position, false);
		if (BrisabexGameManager.GamePlayType == 5)
			for (BrisabexGameVirusSlice.VirusSliceBomb b : BrisabexGameVirusSlice.aSliceBomb)
				if (b.BOMBSTATE == BrisabexGameVirusSlice.VirusSliceBomb.STATE_ACTIVE)
					found(found, me, from, "bomb", b.Position, false);
		if (BrisabexGameManager.GamePlayType == 6 && BrisabexGameVirusCoins.pActiveCoin != null)
			found(found, me, from, "coin", BrisabexGameVirusCoins.pActiveCoin.Position, true);
		Collections.sort(found);
		s.append(found.isEmpty() ? "  nothing around\n" : "  around" + (from == null ? "" : " the player") + ", nearest first:\n");
		for (int i = 0; i < found.size() && i < AROUND; i++)
			s.append("    ").append(found.get(i).substring(found.get(i).indexOf('|') + 1)).append('\n');
		if (found.size() > AROUND)
			s.append("    and ").append(found.size() - AROUND).append(" more\n");
	}

	/** Adds a thing at a point of the world when it is on screen (or always), keyed by its distance on screen. */
	void found(List<String> found, int[] me, float[] from, String kind, float[] pos, boolean always)
	{
		int[] p = screen(pos);
		boolean on = p[0] >= 0 && p[0] <= WIDTH && p[1] >= 0 && p[1] <= HEIGHT;
		if (!on && !always)
			return;
		BrisabexGameHUD hud = BrisabexGameManager.pGameHUD;
		found.add(String.format("%s%08.0f|%s at %s%s%s", on ? "1" : "0", Math.hypot(p[0] - me[0], p[1] - me[1]), kind, at(p), on ? "" : " (off screen)",
				from == null ? "" : " (move stick " + push(hud.pThumbStick, from, pos) + ", fire stick " + push(hud.pFireThumbStick, from, pos) + ")"));
	}

	/** What the screen shows, then what the game logged since the last report. */
	public String report()
	{
		StringBuilder s = new StringBuilder();
		UIMessageBox box = SlyRender.pSlyMain.pMsgBox;
		boolean boxopen = box != null && box.MsgBoxState > UIMessageBox.MSGBOX_NONE;
		UIMenu menu = BrisabexGameMenu.pMenu;
		boolean menushown = menu != null && menu.active;

		if (menushown)
		{
			UIMenuScreen ms = menu.GetMenuScreen(menu.activemenuscreen);
			if (ms == null)
				s.append("no menu screen\n");
			else
			{
				s.append("screen ").append(menu.activemenuscreen).append(' ').append(screenName(menu.activemenuscreen));
				if (ms.MenuState == UIMenuScreen.MENU_STATE_SHOWING) s.append(" (showing)");
				if (ms.MenuState == UIMenuScreen.MENU_STATE_HIDDING) s.append(" (hiding)");
				s.append('\n');
				// The upgrade screens hit-test their own buttons and nodes (BrisabexGameUpgrade.Update);
				// their images (id 51) take no taps, and the tree's links are drawn, not chosen.
				BrisabexGameUpgrade up = BrisabexGameMenu.pUpgrades;
				boolean upgrades = menu.activemenuscreen == BrisabexGameMenu.MENUSCREEN_UPGRADES || menu.activemenuscreen == BrisabexGameMenu.MENUSCREEN_SUB_UPGRADES || menu.activemenuscreen == BrisabexGameMenu.MENUSCREEN_UPGRADEHELP;
				for (int i = 0; i < UIMenuScreen.MAX_MENUSCREEN_ITEMS; i++)
				{
					UIMenuItem mi = ms.aMenuItem[i];
					if (mi == null || mi.RenderAttr.attrvalue[1])
						continue;
					boolean idle = !boxopen && ms.MenuState == UIMenuScreen.MENU_STATE_IDLE;
					if (!upgrades)
						s.append("  ").append(describe(mi)).append(idle ? tapPoint(ms.aMenuItem, i, UIMenuScreen.MAX_MENUSCREEN_ITEMS) : "");
					else if (mi.ItemID >= 200 && mi.ItemID < 200 + BrisabexGameUpgrade.MAX_UPGRADE_NODES)
					{
						BrisabexGameUpgradeNode node = up.aUpgradeNode[mi.ItemID - 200];
						if (node.type == BrisabexGameUpgradeNode.UPGRADE_TYPE_DNALINK)
							continue;
						s.append("  node ").append(constName(BrisabexGameUpgradeNode.class, "UPGRADE_TYPE_", node.type)).append(" (id ").append(mi.ItemID).append(')')
								.append(node.UpgradeAttr.attrvalue[BrisabexGameUpgradeNode.UPGRADE_USED] ? " bought" : "")
								.append(node == up.pSelectedNode ? " selected" : "").append(idle ? tapPoint(new UIMenuItem[] { mi }, 0, 1) : "");
					}
					else if (mi.ItemID != 51)
						s.append("  ").append(describe(mi)).append(idle && (mi.ItemType == UIMenuItem.MENUITEM_BUTTON || mi == up.pLegend)
								? tapPoint(new UIMenuItem[] { mi }, 0, 1) : "");
					else
						continue;
					s.append('\n');
				}
				if (menu.activemenuscreen == BrisabexGameMenu.MENUSCREEN_UPGRADES)
					s.append("  DNA ").append(BrisabexGameManager.pPlayer.PlayerStatus.upgrades)
							.append(up.pSelectedNode == null ? "" : ", the selected node costs " + up.pDNAUpgradesNeed.number).append('\n');
				if (menu.activemenuscreen == BrisabexGameMenu.MENUSCREEN_SUB_UPGRADES)
					s.append("  levels ").append(up.SubUpgradePreviousPoint[0]).append(' ').append(up.SubUpgradePreviousPoint[1]).append(' ')
							.append(up.SubUpgradePreviousPoint[2]).append(" (the rows from the top)\n");
				if (menu.activemenuscreen == BrisabexGameMenu.MENUSCREEN_OPTIONSCONTROLS && BrisabexGameManager.pGameHUD != null)
				{
					UIElement[] sticks = { BrisabexGameManager.pGameHUD.pThumbStick, BrisabexGameManager.pGameHUD.pFireThumbStick };
					for (UIElement st : sticks)
						s.append("  thumbstick at ").append(px(st.Position[0])).append(' ').append(py(st.Position[1])).append(" (drag it)\n");
				}
			}
		}

		BrisabexGameProfile p = BrisabexGameMenu.pProfile;
		if (menushown && p != null && p.active)
		{
			s.append("name entry: ").append(describe(p.pTitle)).append(", typed \"").append(p.edittext).append("\"\n  keys:");
			UIMenuItem[] keys = p.pKeyPad.aKeys;
			for (int i = 0; i < keys.length; i++)
			{
				String t = p.pKeyPad.KeyPadState == 0 && !boxopen ? tapPoint(keys, i, keys.length) : "";
				s.append(' ').append(keys[i].text).append(t.startsWith(" -> tap ") ? "=" + t.substring(8).replace(' ', ',') : "");
			}
			s.append('\n');
		}

		if (boxopen)
		{
			s.append("message box: \"").append(box.msgboxtext.replace("/nl", "\n  ")).append("\"");
			if (box.MsgBoxState == UIMessageBox.MSGBOX_SHOWING) s.append(" (showing)");
			if (box.MsgBoxState == UIMessageBox.MSGBOX_HIDING) s.append(" (hiding)");
			s.append('\n');
			int buttons = box.msgtype == UIMessageBox.MSGBOX_OK ? 1 : 2;
			for (int i = 0; i < buttons; i++)
			{
				s.append("  button \"").append(box.aButton[i].text).append("\"");
				if (box.MsgBoxState == UIMessageBox.MSGBOX_IDLE)
					s.append(tapPoint(box.aButton, i, buttons));
				s.append('\n');
			}
		}

		if (BrisabexGameManager.GamePlayActive != 0 || (BrisabexGameMenu.pMenu != null && !menushown))
		{
			s.append("play: mode ").append(BrisabexGameManager.GamePlayType).append(" (")
					.append(modeName(BrisabexGameManager.GamePlayType)).append("), GamePlayActive ")
					.append(BrisabexGameManager.GamePlayActive).append('\n');
			if (!menushown && BrisabexGameManager.pGameHUD != null)
				play(s);
		}

		// Overlays that take the taps while they are up.
		for (int i = 0; BrisabexGameMenu.pHint != null && i < BrisabexGameMenu.pHint.aHint.length; i++)
		{
			UIHint h = BrisabexGameMenu.pHint.aHint[i];
			if (h.HintState <= UIHint.HINT_NONE)
				continue;
			s.append("hint ").append(i).append(":");
			if (h.hinttext.isEmpty() && h.aMenuItem != null)
			{
				// the HUD hint: labels over the controls they name
				String sep = " ";
				for (UIMenuItem l : h.aMenuItem)
					if (l != null && l.text.length() > 0)
					{
						s.append(sep).append('"').append(l.text).append("\" at ").append(at(l));
						sep = ", ";
					}
			}
			else
				s.append(" \"").append(h.hinttext.replace("/nl", " ")).append('"');
			s.append(h.HintState == UIHint.HINT_IDLE ? "" : h.HintState == UIHint.HINT_SHOWING ? " (showing)" : " (hiding)").append('\n');
			if (h.pButton != null)
				s.append("  ").append(describe(h.pButton)).append(h.HintState == UIHint.HINT_IDLE ? tapPoint(new UIMenuItem[] { h.pButton }, 0, 1) : "").append('\n');
		}
		BrisabexGameStoryBoard sb = BrisabexGameManager.pStoryBoard;
		if (sb != null && sb.active)
			s.append("story ").append(sb.activestory).append(" page ").append(sb.pageidx + 1).append(" of ").append(sb.aPageRect[sb.activestory].length)
					.append(sb.paused ? " (paused)" : sb.State == BrisabexGameStoryBoard.STORYSTATE_HIDE ? " (turning)" : " (tap to turn)").append('\n');
		BrisabexGameWellDone wd = BrisabexGameManager.pWellDone;
		if (wd != null && wd.active)
		{
			s.append("well done:");
			UIText[] wt = { wd.WellDoneText, wd.WellDoneLevelText, wd.WellDoneAccuracyText, wd.WellDoneDamageText };
			for (UIText t : wt)
				s.append(' ').append(text(t));
			s.append('\n');
			s.append("  ").append(describe(wd.ContinueButton));
			if (wd.State == BrisabexGameWellDone.WELLDONE_SHOWEND && !wd.ContinueButton.RenderAttr.attrvalue[1])
				s.append(tapPoint(new UIMenuItem[] { wd.ContinueButton }, 0, 1));
			s.append('\n');
		}
		BrisabexVirusIntro vi = BrisabexGameManager.pVirusIntro;
		if (vi != null && vi.IntroState > BrisabexVirusIntro.INTRO_IDLE)
			s.append("virus intro \"").append(vi.pText[0].text).append("\" (state ").append(vi.IntroState).append(", ends by itself; no tap)\n");
		UIAchievement a = BrisabexGameManager.pAchievement == null ? null : BrisabexGameManager.pAchievement.pActiveAchievement;
		if (a != null && a.AchievementState > UIAchievement.ACHIEVEMENT_NONE)
			s.append("achievement \"").append(a.titletext).append("\": \"").append(a.desctext).append("\" (ends by itself; no tap)\n");

		// What the game started outside itself (a web page), and the pictures it saved.
		for (Intent in = shadowOf(activity).getNextStartedActivity(); in != null; in = shadowOf(activity).getNextStartedActivity())
			s.append("the game started an activity: action ").append(in.getAction()).append(", address ").append(in.getDataString()).append('\n');
		for (String f : shots())
			if (shotsseen.add(f))
				s.append("picture saved: ").append(activity.pSlyMain.APP_DIR).append("/ScreenShots/").append(f).append('\n');

		// AddExceptionLog stores stack traces; the other log lines are information.
		for (; SlyView.aLogLine != null && logseen < SlyView.logidx; logseen++)
		{
			String l = SlyView.aLogLine[logseen];
			if (l != null && l.contains("\tat "))
			{
				String[] lines = l.split("\n");
				s.append("game logged an exception:\n");
				for (int i = 0; i < lines.length && i < 8; i++)
					s.append("  ").append(lines[i].trim()).append('\n');
			}
		}
		if (!killseen && ShadowProcess.wasKilled(Process.myPid()))
		{
			killseen = true;
			s.append("the game killed its process (Process.killProcess)\n");
		}
		return s.toString();
	}
}
