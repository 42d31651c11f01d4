/*
 * Checks start-up: settings are read from the file, the splash gives way to the menu after two
 * seconds, and the up arrow turns gravity so the menu balls rise.
 */
package solmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

public class StartTest extends Sketch
{
	/**
	 * Adds the y of the first ten balls; a smaller sum means the balls sit higher.
	 */
	float heightOfBalls()
	{
		float sum = 0;
		for (int i = 0; i < 10; i++)
		{
			sum += game.myBalls[i]._y;
		}
		return sum;
	}

	@Test
	public void readsSettingsShowsSplashThenMenuWhoseArrowsTurnGravity() throws Exception
	{
		writeSettings("on", "easy", "Bob-400", "Jim-300", "Joe-200", "Phil-100", "Sam-50");
		start();
		assertEquals("on", game.sound);
		assertEquals("easy", game.difficulty);

		frames(1);
		assertTrue(game.intro);
		// Pretends two seconds have passed, so the next frame ends the splash.
		game.elapsed = game.millis() - 2000;
		frames(1);
		assertFalse(game.intro);
		assertEquals(1, game.gamemode);

		frames(30);
		float resting = heightOfBalls();
		// Up sets gravityOrientation to 2; within 20 frames the ten balls must rise over 100 px in
		// total.
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		assertEquals(2, game.gravityOrientation);
		frames(20);
		assertTrue(heightOfBalls() < resting - 100);
	}
}
