// Stand-in for the device that runs the game: it builds the real BrisabexActivity under Robolectric,
// plays the GL thread through ShadowGLSurfaceView and StandInGL, feeds a finger, the back key and
// the accelerometer, and tells in text what the screen shows.
// One started game per JVM: the game keeps its state in statics.
package com.brisabex.main.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import com.brisabex.main.BrisabexGameWellDone;
import com.brisabex.main.BrisabexVirusIntro;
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
import java.util.Comparator;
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
		activity = Robolectric.buildActivity(BrisabexActivity.class).setup().get();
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

	/** Draws frames until no menu screen, message box or keypad is fading in or out. */
	public void settle()
	{
		long end = System.currentTimeMillis() + (long)(SETTLE_SECONDS * 1000);
		int n = 0;
		do
		{
			frame();
			n++;
		}
		while (n < 2 || (!settled() && System.currentTimeMillis() < end));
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
		long down = SystemClock.uptimeMillis();
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(down, MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		touch2(down, MotionEvent.ACTION_POINTER_DOWN | second, x1, y1, x2, y2);
		frame();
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
		int need = a[0].equals("tap") ? 2 : a[0].equals("drag") ? 4 : a[0].equals("wait") ? 1
				: a[0].equals("back") || a[0].equals("shake") ? 0 : -1;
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
			System.out.println("steps: tap X Y | drag X1 Y1 X2 Y2 | back | shake | wait SECONDS | quit");
			return true;
		}
		try
		{
			switch (a[0])
			{
				case "tap": tap(n[0], n[1]); break;
				case "drag": drag(n[0], n[1], n[2], n[3]); break;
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
		for (Field f : BrisabexGameMenu.class.getFields())
		{
			try
			{
				if (f.getName().startsWith("MENUSCREEN_") && f.getType() == int.class && f.getInt(null) == idx)
					return f.getName().substring("MENUSCREEN_".length());
			}
			catch (IllegalAccessException e)
			{
			}
		}
		return "?";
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
				for (int i = 0; i < UIMenuScreen.MAX_MENUSCREEN_ITEMS; i++)
				{
					UIMenuItem mi = ms.aMenuItem[i];
					if (mi == null || mi.RenderAttr.attrvalue[1])
						continue;
					s.append("  ").append(describe(mi));
					if (!boxopen && ms.MenuState == UIMenuScreen.MENU_STATE_IDLE)
						s.append(tapPoint(ms.aMenuItem, i, UIMenuScreen.MAX_MENUSCREEN_ITEMS));
					s.append('\n');
				}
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
			s.append("message box: \"").append(box.msgboxtext).append("\"");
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
			BrisabexGameHUD hud = BrisabexGameManager.pGameHUD;
			if (!menushown && hud != null)
			{
				s.append("  HUD:");
				for (Field f : BrisabexGameHUD.class.getFields())
				{
					try
					{
						Object o = f.get(hud);
						if (o instanceof UIText && !text((UIText)o).equals("\"\""))
							s.append(' ').append(f.getName()).append('=').append(text((UIText)o));
						else if (o instanceof UIMenuItem && ((UIMenuItem)o).text.length() > 0)
							s.append(' ').append(f.getName()).append("=\"").append(((UIMenuItem)o).text).append('"');
					}
					catch (IllegalAccessException e)
					{
					}
				}
				s.append('\n');
			}
		}

		// Overlays that take the taps while they are up.
		for (int i = 0; BrisabexGameMenu.pHint != null && i < BrisabexGameMenu.pHint.aHint.length; i++)
		{
			UIHint h = BrisabexGameMenu.pHint.aHint[i];
			if (h.HintState <= UIHint.HINT_NONE)
				continue;
			s.append("hint ").append(i).append(": \"").append(h.hinttext.replace("/nl", " ")).append('"');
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
