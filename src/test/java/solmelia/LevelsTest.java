/*
 * Checks the level flow: starting from the menu, popping targets, moving on after a cleared level,
 * winning after level 10, and losing on balls, gravity or time. stackTargets and clearLevel let
 * one dropped ball clear a whole level.
 */
package solmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

public class LevelsTest extends Sketch
{
	/** Puts every target at one point: under a drop, one ball pops them all. */
	void stackTargets(int x, int y)
	{
		for (int i = 0; i < game.balloonCount; i++)
		{
			game.balloonX[i] = x;
			game.balloonY[i] = y;
		}
	}

	/**
	 * Drops one ball on stacked targets, then draws up to 300 frames while still in a game, until
	 * the level number changes and change falls back to 0.
	 */
	void clearLevel()
	{
		int level = game.level;
		stackTargets(300, 300);
		click(300, 200);
		for (int i = 0; i < 300 && game.gamemode == 2 && (game.level == level || game.change > 0); i++)
		{
			frames(1);
		}
	}

	@Test
	public void playStartsLevelOneAndADroppedBallPopsATarget() throws Exception
	{
		start();
		toMenu();
		// While startgame is 2 the play click keeps the menu; after toMenu brings it back to 1,
		// the same click starts level 1.
		game.startgame = 2;
		click(200, 280);
		assertEquals(1, game.gamemode);
		toMenu();
		click(200, 280);
		assertEquals(2, game.gamemode);
		assertEquals(1, game.level);
		assertEquals(14, game.myBallsLeft);

		// All targets go out of the way to 900,60, then target 0 is put under the drop at 300,300.
		stackTargets(900, 60);
		game.balloonX[0] = 300;
		game.balloonY[0] = 300;
		click(300, 200);
		assertEquals(1, game.myBallsIterator);
		assertEquals(13, game.myBallsLeft);
		frames(20);
		// A popped target is moved to x = -100.
		assertEquals(-100, game.balloonX[0]);
		assertEquals(1, game.balloonsPopped);
		assertEquals(1, game.score);
	}

	@Test
	public void clearingTargetsMovesOnAndClearingLevelTenWins() throws Exception
	{
		start();
		play();
		clearLevel();
		assertEquals(2, game.level);
		assertEquals(13, game.myBallsLeft);
		assertEquals(13, game.gravityLimit - game.levelClick);
		assertEquals(0, game.myBallsIterator);
		assertEquals(1, game.startgame);
		assertTrue(game.score >= 25);

		// Jumps to level 10; clearing it gives gamemode 5, with the score copied as text into
		// myLose.score.
		game.level = 10;
		clearLevel();
		assertEquals(5, game.gamemode);
		assertEquals("" + game.score, game.myLose.score);
	}

	@Test
	public void outOfBallsAndGravityWithAllAtRestLoses() throws Exception
	{
		start();
		play();
		stackTargets(900, 60);
		// Thirteen alternating up and down presses use up the gravity turns, and the fourteen
		// clicks across the width use up the balls.
		for (int i = 0; i < 13; i++)
		{
			key(i % 2 == 0 ? KeyEvent.VK_UP : KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		}
		for (int i = 0; i < 14; i++)
		{
			click(40 + 60 * i, 300);
		}
		game.score = 7;
		frames(60);
		// With a gravity turn still left the game goes on; the last down takes the turns to 0, and
		// once the balls settle the game is lost.
		assertEquals(2, game.gamemode);
		key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		assertEquals(0, game.gravityLimit - game.levelClick);
		for (int i = 0; i < 300 && game.gamemode == 2; i++)
		{
			frames(1);
		}
		assertEquals(4, game.gamemode);
		assertEquals("7", game.myLose.score);
	}

	@Test
	public void runningOutOfTimeLosesOnlyOnHard() throws Exception
	{
		start();
		play();
		// On easy the expired time is ignored; the same frame on hard ends the game.
		game.difficulty = "easy";
		game.timeAcumulated -= 31000;
		frames(1);
		assertEquals(2, game.gamemode);
		game.difficulty = "hard";
		frames(1);
		assertEquals(4, game.gamemode);
	}
}
