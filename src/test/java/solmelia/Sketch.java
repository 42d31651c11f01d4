package solmelia;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.PrintWriter;

import org.junit.After;
import org.junit.Before;

import processing.core.PApplet;

/**
 * Starts a SolmeLia as main does and drives it as Processing does, one call at a time: once
 * setup() has run, the sketch's own animation thread stops drawing and the window's own mouse
 * and keys are no longer heard.
 */
abstract class Sketch
{
	/**
	 * The path is relative to the working directory; each test starts with no file, so defaults
	 * apply.
	 */
	static final File SETTINGS = new File("SolmeLia.app", "Settings.txt");
	SolmeLia game;

	@Before
	public void removeSettings()
	{
		SETTINGS.delete();
		// A directory is only deleted when empty, so the file goes first.
		SETTINGS.getParentFile().delete();
	}

	@After
	public void close()
	{
		if (game != null)
		{
			game.dispose();
			game.frame.dispose();
		}
	}

	static void writeSettings(String... lines) throws Exception
	{
		SETTINGS.getParentFile().mkdir();
		PrintWriter out = new PrintWriter(SETTINGS);
		for (String line : lines)
		{
			out.println(line);
		}
		out.close();
	}

	void start() throws Exception
	{
		game = new SolmeLia();
		PApplet.runSketch(new String[] { SolmeLia.class.getName() }, game);
		// The first frame means setup() has run.
		while (game.frameCount < 1)
		{
			Thread.sleep(10);
		}
		// Stops the animation thread drawing and drops the window listeners, so only calls from
		// the test drive the game.
		game.noLoop();
		for (Component canvas : game.getComponents())
		{
			game.removeListeners(canvas);
		}
		// Waits until frameCount holds still for 300 ms, so a frame already in flight ends before
		// tests call draw() themselves.
		int drawn;
		do
		{
			drawn = game.frameCount;
			Thread.sleep(300);
		} while (game.frameCount != drawn);
	}

	void frames(int n)
	{
		for (int i = 0; i < n; i++)
		{
			game.draw();
		}
	}

	/** Ends the splash and lets the menu settle its targets. */
	void toMenu()
	{
		// Dating elapsed two seconds back ends the splash on the next frame.
		game.elapsed = game.millis() - 2000;
		for (int i = 0; i < 100 && (game.intro || game.startgame != 1); i++)
		{
			frames(1);
		}
	}

	void play()
	{
		toMenu();
		click(200, 280);
	}

	void click(int x, int y)
	{
		click(x, y, PApplet.LEFT);
	}

	void click(int x, int y, int button)
	{
		game.mouseX = x;
		game.mouseY = y;
		game.mouseButton = button;
		// Input acts on release, so setting the position and button and then calling
		// mouseReleased() makes one click.
		game.mouseReleased();
	}

	void key(int code, char c)
	{
		game.keyPressed(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, code, c));
	}

	void type(String text)
	{
		for (char c : text.toCharArray())
		{
			// Gives each typed character a key code that matches it.
			key(KeyEvent.getExtendedKeyCodeForChar(c), c);
		}
	}
}
