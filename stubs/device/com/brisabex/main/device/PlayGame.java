// The start: runs the real game under Robolectric on the stand-in device (GameHost) and plays it
// from steps, one a line, read from the file named by the first argument or from standard input.
// main hands the steps over in the system property brisabex.steps ("-" = standard input) and runs
// this class as a JUnit test, so Robolectric can load the game in its sandbox.
package com.brisabex.main.device;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = { ShadowGLSurfaceView.class })
public class PlayGame
{
	public static void main(String[] args)
	{
		System.setProperty("brisabex.steps", args.length > 0 ? args[0] : "-");
		Result r = JUnitCore.runClasses(PlayGame.class);
		for (Failure f : r.getFailures())
		{
			System.out.println("FAILED: " + f.getMessage());
			if (!(f.getException() instanceof AssertionError) || f.getException().getCause() != null)
				f.getException().printStackTrace();
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception
	{
		String steps = System.getProperty("brisabex.steps", "-");
		GameHost host = new GameHost();
		try (BufferedReader in = new BufferedReader(steps.equals("-") ? new InputStreamReader(System.in) : new FileReader(steps)))
		{
			host.start();
			System.out.print("started\n" + host.report());
			String line;
			while ((line = in.readLine()) != null && host.step(line))
			{
			}
		}
		finally
		{
			host.end();
		}
	}
}
