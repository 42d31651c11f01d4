/*
 * Checks the settings panel: opening it pauses a game, the music button flips and saves the first
 * line of the settings file, and difficulty can only be changed from outside a game.
 */
package solmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;

import org.junit.Test;

public class SettingsTest extends Sketch
{
	/**
	 * Line i of the saved settings file: 0 holds music, 1 holds difficulty.
	 */
	String savedLine(int i) throws Exception
	{
		return Files.readAllLines(SETTINGS.toPath()).get(i);
	}

	@Test
	public void settingsPauseAGameTurnTheMusicAndTakeDifficultyOutsideAGame() throws Exception
	{
		writeSettings("off", "hard", "Bob-400", "Jim-300", "Joe-200", "Phil-100", "Sam-50");
		start();
		play();
		click(850, 10);
		assertTrue(game.settings);
		assertTrue(game.freeze);

		// The button at 200,240 flips music from off to on, saves it and starts the song.
		click(200, 240);
		assertEquals("on", savedLine(0));
		assertTrue(game.musicplaying);
		assertTrue(game.song.isPlaying());
		// Inside a game the easy button at 600,160 must leave the difficulty hard.
		click(600, 160);
		assertEquals("hard", game.difficulty);
		click(200, 240);
		assertEquals("off", savedLine(0));
		assertFalse(game.musicplaying);

		// A click at 20,200 closes the panel and unfreezes the game; Escape opens and closes it as
		// well.
		click(20, 200);
		assertFalse(game.settings);
		assertFalse(game.freeze);
		key(KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
		assertTrue(game.settings);
		assertTrue(game.freeze);
		key(KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
		assertFalse(game.settings);

		// From the menu, the buttons at 600,160 and 600,320 save easy and hard.
		click(890, 10);
		assertEquals(1, game.gamemode);
		click(850, 10);
		click(600, 160);
		assertEquals("easy", savedLine(1));
		click(600, 320);
		assertEquals("hard", savedLine(1));
	}
}
