package com.brisabex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.brisabex.main.device.GameHost;
import com.brisabex.main.device.ShadowGLSurfaceView;
import com.brisabex.main.slyngine_engine.localization.Localization;
import com.brisabex.main.slyngine_engine.localization.LocalizationItem;
import com.brisabex.main.slyngine_engine.render.SlyRender;
import com.brisabex.main.slyngine_engine.userinterface.UIElement;
import com.brisabex.main.slyngine_engine.userinterface.UIHint;
import com.brisabex.main.slyngine_engine.userinterface.UIMenuItem;
import com.brisabex.main.slyngine_engine.userinterface.UIMessageBox;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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
		startToMainMenu(name);
		BrisabexGameManager.pPlayer.PlayerStatus.level = level;
		BrisabexGameManager.SaveGameState(true);
		tap(BrisabexGameMenu.MENU_IMAGE_USER);
		tap(BrisabexGameMenu.MENU_SAVE_FILE1);
		assertEquals(BrisabexGameMenu.MENUSCREEN_MAINMENU, screen());
	}

	/** Draws frames until the intro logo screen has gone and the next screen has settled. */
	protected void waitPastIntro()
	{
		float end = clock() + 60;
		while (screen() == BrisabexGameMenu.MENUSCREEN_INTRO && clock() < end)
			host.frame();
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

	/** Taps the centre of a UI element. */
	protected void tapElement(UIElement e)
	{
		host.tap((e.Position[0] + 1) * 0.5f * SlyRender.iWidth, (1 - e.Position[1]) * 0.5f * SlyRender.iHeight);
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
			host.frame();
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
			host.frame();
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
