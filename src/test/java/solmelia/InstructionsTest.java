/*
 * Walks the instructions screen through its pages: dropping balls, turning gravity, popping
 * targets, and the last page's buttons. fade waits out each page change, and a game opened from
 * the instructions must restart level 1 in full.
 */
package solmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

public class InstructionsTest extends Sketch
{
	/**
	 * Draws up to 30 frames until textPos reaches 0; the bound stops a page that never fades from
	 * hanging the test.
	 */
	void fade()
	{
		for (int i = 0; i < 30 && game.textPos > 0; i++)
		{
			frames(1);
		}
	}

	@Test
	public void ballsGravityAndTargetsLeadToTheLastPageWhosePlayStartsAGame() throws Exception
	{
		start();
		toMenu();
		click(400, 400);
		assertEquals(3, game.gamemode);
		for (int i = 0; i < 5; i++)
		{
			// Five clicks 50 px apart must bring the instructions to page 2.
			click(200 + 50 * i, 100);
		}
		assertEquals(2, game.instructionsmode);
		fade();
		frames(30);

		// Right, up and left leave page 2 as it is; only down moves on to page 3.
		key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
		key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
		frames(1);
		assertEquals(2, game.instructionsmode);
		key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		frames(1);
		assertEquals(3, game.instructionsmode);
		fade();

		// The last two pop in the same frame, so the count passes 5 without stopping on it.
		int[][] targets = { { 769, 72 }, { 385, 342 }, { 129, 72 }, { 96, 321 }, { 552, 236 }, { 645, 331 } };
		// A frame follows every click except the fifth, so the fifth and sixth targets pop in the
		// same frame.
		for (int i = 0; i < targets.length; i++)
		{
			click(targets[i][0], targets[i][1]);
			if (i != 4)
			{
				frames(1);
			}
		}
		assertEquals(6, game.balloonsPopped);
		// The change to page 4 happens on the frame after the sixth pop.
		frames(1);
		assertEquals(4, game.instructionsmode);
		fade();
		// Waits up to 100 frames for startgame to become 1, the state in which the play button at
		// 200,400 starts a game.
		for (int i = 0; i < 100 && game.startgame != 1; i++)
		{
			frames(1);
		}
		click(200, 400);
		assertEquals(2, game.gamemode);
		assertEquals(1, game.level);
		assertEquals(0, game.myBallsIterator);
	}

	@Test
	public void lastPageMenuButtonGoesToTheMenu() throws Exception
	{
		start();
		toMenu();
		click(400, 400);
		game.instructionsmode = 4;
		click(700, 400);
		assertEquals(1, game.gamemode);
	}

	@Test
	public void iOrTheIconInAGameOpensInstructionsAndAgainStartsAFullLevelOne() throws Exception
	{
		start();
		play();
		for (int round = 0; round < 2; round++)
		{
			// Moves one target off screen, as a pop does, so reopening must bring every target
			// back in place.
			game.balloonX[3] = -100;
			click(300, 200);
			// Pushes time back 20 s, so the restart has to reset the countdown to 30.
			game.timeAcumulated -= 20000;
			if (round == 0)
			{
				type("i");
			}
			else
			{
				click(818, 10);
			}
			assertEquals(3, game.gamemode);
			assertEquals(1, game.pause);
			if (round == 0)
			{
				type("i");
			}
			else
			{
				click(818, 10);
			}
			frames(1);
			assertEquals(2, game.gamemode);
			assertEquals(1, game.level);
			assertEquals(14, game.myBallsLeft);
			assertEquals(30, 30 - game.level + 1 - game.elapsed / 1000);
			assertEquals(1, game.startgame);
			assertEquals(0, game.balloonsPopped);
			for (int x : game.balloonX)
			{
				assertTrue(x > 0);
			}
		}
	}
}
