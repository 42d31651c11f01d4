/*
 * Checks the high score table: the place a score takes, how a name is typed, and what is written
 * back to the settings file. That file holds the music setting, the difficulty, then one
 * name-score line per entry.
 */
package solmelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class HighScoresTest extends Sketch
{
	@Test
	public void qualifyingScoreAsksForANameThatEnterSaves() throws Exception
	{
		writeSettings("off", "hard", "Bob-400", "Jim-300", "Joe-200", "Phil-100", "Sam-50");
		start();
		play();
		game.score = 250;
		// Pushing time back 31 seconds ends the level; a score of 250 beats fifth place, so the
		// game asks for a name.
		game.timeAcumulated -= 31000;
		frames(1);
		assertTrue(game.enterName);
		type("Zo-ex");
		// Backspace removes the x, so the next p gives "Zo-ep".
		key(KeyEvent.VK_BACK_SPACE, '\b');
		type("p");
		assertEquals("Zo-ep", game.myHighScores.changedName());
		key(KeyEvent.VK_ENTER, '\n');
		assertFalse(game.enterName);

		// The new entry is written as Zo-ep-250 and Sam-50 drops off; reading it back keeps the
		// hyphen inside the name.
		assertEquals(Arrays.asList("off", "hard", "Bob-400", "Jim-300", "Zo-ep-250", "Joe-200", "Phil-100"), Files.readAllLines(SETTINGS.toPath()));
		HighScores read = new HighScores();
		assertArrayEquals(new int[] { 400, 300, 250, 200, 100 }, read.highScores);
		assertEquals("Zo-ep", read.highScoresName[2]);
	}

	/**
	 * Runs CheckScores on a new table and returns -1 if the score is refused; otherwise it finds
	 * the slot blanked for the name, checks that the score sits there and returns that index.
	 */
	int placeOf(int score)
	{
		HighScores table = new HighScores();
		if (!table.CheckScores(score))
		{
			return -1;
		}
		int place = Arrays.asList(table.highScoresName).indexOf("");
		assertEquals(score, table.highScores[place]);
		return place;
	}

	@Test
	public void checkScoresInsertsBelowEqualScoresAndRejectsFifthPlace()
	{
		assertEquals(0, placeOf(401));
		assertEquals(1, placeOf(350));
		assertEquals(3, placeOf(150));
		assertEquals(4, placeOf(51));
		// A tie ranks below the existing score: 400 lands in place 1, and 50, tying fifth, is
		// refused.
		assertEquals(1, placeOf(400));
		assertEquals(3, placeOf(200));
		assertEquals(-1, placeOf(50));

		HighScores table = new HighScores();
		table.CheckScores(250);
		assertArrayEquals(new int[] { 400, 300, 250, 200, 100 }, table.highScores);
		assertArrayEquals(new String[] { "Bob", "Jim", "", "Joe", "Phil" }, table.highScoresName);
	}

	@Test
	public void namesStopAtElevenCharacters()
	{
		HighScores table = new HighScores();
		table.CheckScores(500);
		// Removing a character from an empty name must not fail, and of twelve typed letters only
		// eleven are kept.
		table.subtractFromName();
		for (char c : "abcdefghijkl".toCharArray())
		{
			table.setName(c);
		}
		assertEquals("abcdefghijk", table.changedName());
	}
}
