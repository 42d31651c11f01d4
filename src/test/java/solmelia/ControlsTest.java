/*
 * Checks the keyboard controls of a running SolmeLia: pausing holds the level countdown, g and h
 * step gravity within bounds, and a fixed key sequence toggles an inverted display. Each test
 * reaches a game or the menu, then sends keys and draws frames one at a time, reading the game's
 * fields directly.
 */
package solmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

public class ControlsTest extends Sketch
{
	/**
	 * Seconds left in the level, as 30 - level + 1 minus whole seconds elapsed. On level 1 with
	 * 10000 ms elapsed this is 30 - 1 + 1 - 10 = 20.
	 */
	int countdown()
	{
		return 30 - game.level + 1 - game.elapsed / 1000;
	}

	@Test
	public void pauseStopsTheCountdown() throws Exception
	{
		start();
		play();
		// Pushing timeAcumulated back by 10000 makes the next frame count ten seconds as passed,
		// with no waiting.
		game.timeAcumulated -= 10000;
		frames(1);
		assertEquals(20, countdown());
		type("p");
		assertTrue(game.freeze);
		// Five seconds pass while paused.
		game.timeAcumulated -= 5000;
		// pauseTime is moved back by the same amount, so the countdown stays at 20 both during and
		// after the pause.
		game.pauseTime -= 5000;
		frames(1);
		assertEquals(20, countdown());
		type("p");
		assertFalse(game.freeze);
		frames(1);
		assertEquals(20, countdown());
	}

	@Test
	public void gAndHChangeGravityWithinBoundsAndHomeReturnsToMenu() throws Exception
	{
		start();
		play();
		type("g");
		assertEquals(0.81f, game.gravity, 1e-4);
		// Forty more presses would pass 1 if unchecked; the assertion expects gravity to stop at
		// about 1.
		for (int i = 0; i < 40; i++)
		{
			type("g");
		}
		assertTrue(game.gravity >= 0.999f && game.gravity < 1.01f);
		// Two hundred presses of h must leave gravity near zero, never below it.
		for (int i = 0; i < 200; i++)
		{
			type("h");
		}
		assertTrue(game.gravity > -0.002f && game.gravity < 0.01f);

		// The ball dropped first gives myBallsIterator a nonzero value, so its reset to 0 by the
		// click at 890,10 can be seen.
		click(300, 200);
		click(890, 10);
		assertEquals(1, game.gamemode);
		assertEquals(0, game.myBallsIterator);
	}

	/**
	 * Sends up, up, down, down, left, right, left, right, b, a, then Enter; with wrongKey an x
	 * falls between the ups and the downs.
	 */
	void konami(boolean wrongKey)
	{
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		if (wrongKey)
		{
			type("x");
		}
		key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		type("ba");
		key(KeyEvent.VK_ENTER, '\n');
	}

	@Test
	public void konamiAndEnterInvertTheDisplayAndAWrongKeyStartsAgain() throws Exception
	{
		start();
		toMenu();
		int plain = game.get(460, 100);
		konami(false);
		assertTrue(game.konami);
		frames(1);
		// XOR with 0xFFFFFF flips each RGB channel, so the pixel must be the exact inverse of the
		// plain one.
		assertEquals(plain ^ 0xFFFFFF, game.get(460, 100));
		// The broken sequence must leave konami on; only the clean one that follows turns it off.
		konami(true);
		assertTrue(game.konami);
		konami(false);
		assertFalse(game.konami);
	}
}
