package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.brisabex.main.device.GameHost;
import com.brisabex.main.device.ShadowGLSurfaceView;
import com.brisabex.main.slyngine_core.soundmanager.SoundManager;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.localization.LocalizationItem;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.render.SlyView;
import com.brisabex.main.slyngine_engine.userinterface.UIElement;
import com.brisabex.main.slyngine_engine.userinterface.UIHint;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIMessageBox;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the real game on the stand-in device (GameHost) the way the start command does: taps go to
 * the points the screen report gives for an item. One game start per test: the game keeps its
 * state in statics, and surefire gives each test class a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = { ShadowGLSurfaceView.class })
public abstract class GameTest
{
	/**
	 * A test with this in its @Config gets a Robolectric sandbox of its own: a new class loader, so
	 * the game starts with fresh statics, as in a new process.
	 */
	public static final String NEXT_START = "com.brisabex.main.nextstart";

	protected GameHost host;

	/** Starts the game; its files come from the folder named by brisabex.data, if set. */
	protected void start() throws IOException
	{
		host = new GameHost();
		host.start();
	}

	@After
	public void end()
	{
		if (host != null)
			host.end();
	}

	/** From the start: the intro, English, an empty profile slot given this name, the main menu. */
	protected void startToMainMenu(String name) throws IOException
	{
		start();
		waitPastIntro();
		tap(BrisabexGameMenu.MENU_LANGUAGE1);
		tap(BrisabexGameMenu.MENU_SAVE_FILE1);
		type(name);
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());
	}

	/**
	 * From the start to the main menu with a new profile whose save says it has reached this
	 * level (written by the game's own SaveGameState), selected again so the game reads the save.
	 */
	protected void startAtLevel(String name, int level) throws IOException
	{
		startAtLevel(name, level, 0, () -> {});
	}

	/** As startAtLevel(name, level), with this many of the level's objectives done and more saved. */
	protected void startAtLevel(String name, int level, int objectives, Runnable more) throws IOException
	{
		startToMainMenu(name);
		BrisabexGameManager.pPlayer.PlayerStatus.level = level;
		BrisabexGameManager.pPlayer.PlayerStatus.objectivecount = objectives;
		more.run();
		BrisabexGameManager.SaveGameState(true);
		tap(BrisabexGameMenu.MENU_IMAGE_USER);
		tap(BrisabexGameMenu.MENU_SAVE_FILE1);
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());
	}

	/**
	 * A profile saved at this level with this many objectives done, continued from the main menu
	 * with the tutorial hints turned off (they would stop the game at every new thing).
	 */
	protected void continueAtLevel(int level, int objectives) throws IOException
	{
		continueAtLevel(level, objectives, () -> {});
	}

	protected void continueAtLevel(int level, int objectives, Runnable more) throws IOException
	{
		startAtLevel("K", level, objectives, more);
		BrisabexGameSettings.tutorials = 0;
		tap(BrisabexGameMenu.MENU_CONTINUE);
		assertEquals(1, BrisabexGameManager.GamePlayActive);
	}

	/** Draws frames until the intro logo screen has gone and the next screen has settled. */
	protected void waitPastIntro()
	{
		float end = clock() + 60;
		while (screen() == BrisabexGameMenu.MENUSCREEN_INTRO && clock() < end)
			frame();
		host.settle();
	}

	protected int screen()
	{
		return BrisabexGameMenu.pMenu.activemenuscreen;
	}

	/** Taps the item with this id where the screen report says a tap hits it. */
	protected void tap(int id)
	{
		tapAt(point(id));
	}

	/** Taps the open message box's button with this caption. */
	protected void answer(String caption)
	{
		tapAt(reported("button \"" + Pattern.quote(caption) + "\" -> tap (\\d+) (\\d+)", "message box button " + caption));
	}

	/** Drags the item with this id (a slider) from where the screen report says it is, sideways to x. */
	protected void slide(int id, float x)
	{
		int[] p = point(id);
		drag(p[0], p[1], x, p[1]);
	}

	/** The point where the screen report says a tap hits the item with this id. */
	protected int[] point(int id)
	{
		return reported("\\(id " + id + "\\) -> tap (\\d+) (\\d+)", "item " + id);
	}

	/** The two numbers of the first match in the screen report. */
	protected int[] reported(String where, String what)
	{
		String report = host.report();
		Matcher m = Pattern.compile(where).matcher(report);
		assertTrue(what + " not found; the screen shows:\n" + report, m.find());
		return new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) };
	}

	/**
	 * The game's own clock in seconds (channel 0: each frame's step, capped at 1/31 s as the game
	 * caps it). Time limits are counted on it, so a busy machine, which draws fewer frames a
	 * second, gets as many frames as a free one before a limit runs out.
	 */
	protected static float clock()
	{
		return SlyRender.pSlyMain.pTimer.GetTime(0);
	}

	/** One frame; when the game kills itself, the failure tells the exception it logged. */
	protected void frame()
	{
		try
		{
			host.frame();
		}
		catch (AssertionError e)
		{
			for (int i = SlyView.logidx - 1; i >= 0; i--)
				if (SlyView.aLogLine[i] != null && SlyView.aLogLine[i].contains("\tat "))
					throw new AssertionError(e.getMessage() + " after it logged:\n" + SlyView.aLogLine[i], e);
			throw e;
		}
	}

	/** Fails with the first exception the game logged (it logs them and plays on). */
	protected static void assertNoExceptions()
	{
		for (int i = 0; i < SlyView.logidx; i++)
			if (SlyView.aLogLine[i] != null && SlyView.aLogLine[i].contains("\tat "))
				throw new AssertionError("the game logged an exception:\n" + SlyView.aLogLine[i]);
	}

	/** Screen pixel of a point in the screen's -1..1 space (y up), as Input maps a touch back. */
	protected static float[] pixel(float hx, float hy)
	{
		return new float[] { (hx + 1) * 0.5f * SlyRender.iWidth, (1 - hy) * 0.5f * SlyRender.iHeight };
	}

	/** Screen pixel of an element's centre. */
	protected static float[] pixel(UIElement e)
	{
		return pixel(e.Position[0], e.Position[1]);
	}

	/** Taps the centre of a UI element. */
	protected void tapElement(UIElement e)
	{
		float[] p = pixel(e);
		host.tap(p[0], p[1]);
	}

	/** A touch event of one finger or two at these pixels (x, y), as the touch screen sends it. */
	protected void touch(long downTime, int action, float[]... fingers)
	{
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[fingers.length];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[fingers.length];
		for (int i = 0; i < fingers.length; i++)
		{
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = fingers[i][0];
			pc[i].y = fingers[i][1];
		}
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers.length, pp, pc, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		host.activity.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/**
	 * The playbacks of the sound in this slot (a SOUND_* of the manager), once the sound thread has
	 * played what the game queued (its own wall-clock time).
	 */
	protected static List<ShadowSoundPool.Playback> playbacks(int slot) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 2000;
		while (Arrays.stream(SoundManager.aSoundQueue).anyMatch(q -> q > -1) && System.currentTimeMillis() < end)
			Thread.sleep(15);
		SoundManager sound = SlyRender.pSlyMain.pResourceMng.pSoundMng;
		for (int[] row : (int[][])get(BrisabexGameManager.class, "aSoundResource"))
			if (row[0] == slot)
				return shadowOf(sound.aSoundPool[sound.mSoundPoolMapPool[slot]]).getResourcePlaybacks(row[1]);
		throw new AssertionError("no sound in slot " + slot);
	}

	/** A private field of the game's: the object's (or its class's), or a static one when o is a class. */
	protected static Object get(Object o, String name)
	{
		return GameHost.get(o, name);
	}

	protected static void set(Object o, String name, Object value)
	{
		try
		{
			field(o, name).set(o instanceof Class ? null : o, value);
		}
		catch (IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
	}

	private static Field field(Object o, String name)
	{
		for (Class<?> c = o instanceof Class ? (Class<?>)o : o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new AssertionError("no field " + name);
	}

	/**
	 * Closes the hints the game opens the way a player does, a tap on each one's button once it
	 * has come up; returns the ids closed, in order.
	 */
	protected List<Integer> closeHints()
	{
		List<Integer> closed = new ArrayList<>();
		float end = clock() + 20;
		while (BrisabexGameMenu.pHint.isHintVisible() && clock() < end)
		{
			UIHint[] aHint = BrisabexGameMenu.pHint.aHint;
			for (int i = 0; i < aHint.length; i++)
			{
				if (aHint[i].HintState == UIHint.HINT_IDLE)
				{
					closed.add(i);
					tapElement(aHint[i].pButton);
				}
			}
			frame();
		}
		return closed;
	}

	/**
	 * Draws frames until the condition holds or the seconds are over, closing hints as they come;
	 * returns the condition.
	 */
	protected boolean until(BooleanSupplier done, float seconds)
	{
		float end = clock() + seconds;
		while (!done.getAsBoolean() && clock() < end)
		{
			closeHints();
			frame();
		}
		return done.getAsBoolean();
	}

	private void tapAt(int[] p)
	{
		host.tap(p[0], p[1]);
		host.settle();
	}

	/** Types the name on the open keypad, then OK. */
	protected void type(String name)
	{
		for (char c : name.toCharArray())
			tapKey(String.valueOf(c));
		tapKey("OK");
	}

	private void tapKey(String key)
	{
		tapAt(reported("\\b" + key + "=(\\d+),(\\d+)", "key " + key));
	}

	protected void drag(float x1, float y1, float x2, float y2)
	{
		host.drag(x1, y1, x2, y2);
		host.settle();
	}

	protected void back()
	{
		host.back();
		host.settle();
	}

	/** The item with this id on the active screen. */
	protected UIMenuItem item(int id)
	{
		UIMenuItem mi = BrisabexGameMenu.pMenu.GetMenuScreen(screen()).GetMenuItemByID(id);
		assertNotNull("no item " + id + " on screen " + screen(), mi);
		return mi;
	}

	protected boolean shown(int id)
	{
		return !item(id).RenderAttr.attrvalue[1];
	}

	/** The open message box's text, or null. */
	protected String box()
	{
		UIMessageBox box = SlyRender.pSlyMain.pMsgBox;
		return box.MsgBoxState > UIMessageBox.MSGBOX_NONE ? box.msgboxtext : null;
	}

	/** The text of a localization key in a language, as the localization file gives it. */
	protected static String text(String language, String key)
	{
		for (LocalizationItem li : Localization.aLocText)
		{
			if (li == null)
				break;
			if (li.LocID.equals(language + "_" + key))
				return li.LocText;
		}
		throw new AssertionError("no " + language + "_" + key + " in the localization");
	}

	/** A file the game keeps in its folder on the external storage. */
	protected static File appFile(String name)
	{
		return new File(Environment.getExternalStorageDirectory(), "SlideGames/Brisabex/" + name);
	}

	/** A file the game keeps in the app's private files. */
	protected static File privateFile(String name)
	{
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	protected static String read(File f) throws IOException
	{
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
