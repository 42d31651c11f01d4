/*
 * Checks freeplay mode: entering it from the menu, the keys that add or clear balls, and the
 * gravity modes. freshBall resets the field to a single ball with the cursor to its right, so one
 * frame after each mode key the ball's velocity shows that mode's effect.
 */
package solmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import processing.core.PApplet;

public class FreeplayTest extends Sketch
{
	/**
	 * The ball from the latest freshBall, read after each mode switch.
	 */
	Ball ball;

	void startFreeplay() throws Exception
	{
		start();
		toMenu();
		click(700, 280);
		assertTrue(game.freeplay);
		assertEquals(2, game.gamemode);
	}

	/** Clears the screen, drops one ball at 200,200 and moves the cursor to 600,200. */
	void freshBall()
	{
		type("c");
		click(200, 200);
		ball = game.myBalls[0];
		game.mouseX = 600;
	}

	@Test
	public void bStacksTwentyBallsAFillsToAThousandCClears() throws Exception
	{
		startFreeplay();
		// b stacks its balls at the cursor, placed here at 300,60.
		game.mouseX = 300;
		game.mouseY = 60;
		type("b");
		assertEquals(20, game.myBallsIterator);
		frames(200);
		assertEquals(924, game.width);
		float top = 450;
		float bottom = 0;
		for (int i = 0; i < 20; i++)
		{
			top = Math.min(top, game.myBalls[i]._y);
			bottom = Math.max(bottom, game.myBalls[i]._y);
		}
		// After 200 frames the balls must span over 100 px in height, so they piled up instead of
		// sitting on one spot.
		assertTrue(bottom - top > 100);

		type("a");
		assertEquals(1000, game.myBallsIterator);
		type("c");
		assertEquals(0, game.myBallsIterator);
	}

	@Test
	public void eachGravityChangesHowTheBallsMove() throws Exception
	{
		startFreeplay();
		freshBall();
		type("m");
		frames(1);
		assertTrue(ball.vx > 0);
		assertEquals(0, ball.vy, 0);
		// Each mode key is pressed again to turn the mode off before the next freshBall.
		type("m");

		freshBall();
		type("s");
		frames(1);
		assertTrue(ball.vx > 0);
		assertEquals(0, ball.vy, 0);
		type("s");

		freshBall();
		type("d");
		frames(1);
		assertTrue(ball.vx > 1);
		// Under d, vy after one frame equals the gravity value, while vx is pushed past 1.
		assertEquals(game.gravity, ball.vy, 1e-6);
		type("d");

		freshBall();
		float x = ball._x;
		type("w");
		frames(1);
		// w moves the ball exactly 1 px right and turns collision off; a second w turns it back
		// on.
		assertEquals(x + 1, ball._x, 0);
		assertFalse(game.collision);
		type("w");
		assertTrue(game.collision);

		freshBall();
		type("f");
		frames(1);
		assertTrue(ball.vx != 0);
		assertFalse(game.collision);
		type("f");

		freshBall();
		key(KeyEvent.VK_SPACE, ' ');
		frames(1);
		assertTrue(ball.vx > 0 && ball.vy < 0);
		assertFalse(game.collision);
		key(KeyEvent.VK_SPACE, ' ');

		freshBall();
		// A right click 10 px left of the ball must give it vx above 20.
		click(190, 200, PApplet.RIGHT);
		assertTrue(ball.vx > 20);

		freshBall();
		// A middle click up and to the right sends the ball right and upward after one frame.
		click(600, 100, PApplet.CENTER);
		frames(1);
		assertTrue(ball.vx > 0 && ball.vy < 0);
	}
}
