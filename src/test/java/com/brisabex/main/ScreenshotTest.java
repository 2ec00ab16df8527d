package com.brisabex.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Screenshot: a second finger tapping the top-left corner while the first rests elsewhere saves a
 * PNG in the app's folder.
 */
public class ScreenshotTest extends GameTest
{
	@Test
	public void twoFingerTapInTheTopLeftCornerSavesAPng() throws Exception
	{
		start();
		host.twoFingerTap(400, 300, 20, 15);

		File[] shots = appFile("ScreenShots").listFiles();
		assertNotNull("no ScreenShots folder", shots);
		assertEquals(1, shots.length);
		assertEquals(true, shots[0].getName().matches("pic\\d+\\.png"));
		byte[] png = { (byte)0x89, 'P', 'N', 'G' };
		assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(shots[0].toPath()), 4));
	}
}
