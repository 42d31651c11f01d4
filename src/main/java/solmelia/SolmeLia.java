/*
 * Runs a Processing sketch in which the player drops balls with the mouse and turns gravity with
 * the keys so that the balls pop target balloons. draw renders one frame per call and branches on
 * gamemode (1 menu, 2 game, 3 instructions, 4 lose, 5 win, 6 high scores), then layers the
 * settings panel and the colour-invert filter over whichever mode is showing. keyPressed and
 * mouseReleased mostly change shared fields such as gamemode, the gravity flags, the ball array
 * and the balloon arrays, and draw acts on them in the next frame. Ball motion is integrated in
 * draw, clamped by checkWalls and the button-outline checks, and resolved in pairs by
 * checkCollision. pause and unpause bracket frozen time so the level countdown skips it, reset
 * restores per-game state, and printSettings saves sound, difficulty and five high scores to one
 * file.
 */
package solmelia;

import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

/**
 * All game state lives in instance fields of this applet, because Processing calls setup once and
 * then draw, keyPressed and mouseReleased on the same object.
 */
public class SolmeLia extends PApplet
{
	/**
	 * Passes this class's fully qualified name to PApplet.main, which creates the sketch window
	 * and then calls setup once and draw repeatedly.
	 */
	public static void main(String[] args)
	{ 
		PApplet.main(new String[]{solmelia.SolmeLia.class.getName()});
	}
	
	//Boundaries
	int left = 0;
	/**
	 * right and bottom match the 924 by 450 window set in setup, so they bound ball and balloon
	 * positions. The ceiling for bouncing is 34 rather than top, which leaves room for the status
	 * bar.
	 */
	int right = 924;
	int top = 0;
	int bottom = 450;
	int cellsize = 2;
	int columns, rows;
	
	//Unused Variables
	int spareW = 0;
	int spareR = 0;
	//Shared acceleration for the attraction gravities
	float acceleration = 0;

	//Images and fonts
	PFont myFont = loadFont("ArialNarrow-72.vlw");
	/**
	 * By use in draw: myFont2 sets the menu credit line, myFont3 the status counters, myFont4 the
	 * level number and myFont5 the combo banner, whose size draw scales down as the banner fades.
	 */
	PFont myFont2 = loadFont("ArialNarrow-12.vlw");
	PFont myFont3 = loadFont("ArialNarrow-18.vlw");
	PFont myFont4 = loadFont("ArialNarrow-24.vlw");
	PFont myFont5 = loadFont("ArialNarrow-30.vlw");
	PImage titleScreen, instructionsScreen, splashScreen, loseScreen, winScreen, shadow, settingsScreenOn, icon, background2, settingsScreenOff, notFreeplayBackground, highScoresScreen, spareImage, homeButton, target, freeplayBackground, playAgainShadow, instructionsText, instructionsText2, instructionsText3, instructionsText4, backgroundShadow, numbers, highscore, settingsCheck;
	
	//Gravity Variables
	float gravity = 0.8f;
	/**
	 * Fraction of speed kept on a wall or button rebound, with the sign flipped, so vx -10 at the
	 * left wall becomes 4. gravity above is the per-frame speed change; g and h adjust it in steps
	 * of 0.01 and reset restores 0.8.
	 */
	float bounce = 0.4f;
	
	//Booleans for different gravities
	int myBallsIterator = 0;
	/**
	 * Progress through the key sequence checked at the top of keyPressed, from 0 to 10. Any key
	 * that is out of order sets it back to 0.
	 */
	int konamiCount = 0;
	/**
	 * The freeplay gravity flags can be on together, and draw applies each one that is set to the
	 * same velocity in turn. Directional gravity runs only when none of mousegravity,
	 * pointgravity, circlegravity, physicsmousegravity, springGravity, cornerGravity or
	 * binaryGravity is set.
	 */
	boolean mousegravity;
	boolean pointgravity = false;
	boolean physicsmousegravity = false;
	boolean ballGravity = false;
	boolean springGravity = false;
	/**
	 * Splits gamemode 2 into two kinds of play. The sandbox has no countdown and no losing, and
	 * its ball limit is myBallsMax. The levels game has a countdown and ball and gravity limits
	 * per level.
	 */
	boolean freeplay = false;
	/**
	 * Stays true until two seconds after the elapsed stamp taken at the end of setup.
	 */
	boolean intro = true;
	boolean start = false;
	boolean circlegravity = false;
	boolean musicplaying = false;
	/**
	 * Stops ball integration in the game and, on hard difficulty, stops the countdown. pause and
	 * unpause set and clear it so that pauseTime and timeAcumulated stay in step with it.
	 */
	boolean freeze = false;
	boolean settings = false;
	/**
	 * Gates ball-on-ball resolution in the game. Circle and binary modes turn it off, space flips
	 * it together with corner gravity, and most ways out of corner gravity turn it back on.
	 */
	boolean collision = true;
	/**
	 * Lets freeplay balls keep growing with speed beyond |vy| 60. The top-bar button toggles it,
	 * and reset leaves it as it is.
	 */
	boolean large = false;
	boolean cornerGravity = false;
	boolean konami = false;
	boolean binaryGravity = false;

	//Clicks and balloons
	int click = 0;
	/**
	 * Gravity changes spent in the current level. Direction keys in the levels game stop once this
	 * reaches gravityLimit, and the status bar shows gravityLimit - levelClick as the changes
	 * remaining.
	 */
	int levelClick = 0;
	boolean size;
	/**
	 * Set by reset so that the menu scatters the balloons again, once, on its next frame.
	 */
	boolean restart = false;
	/**
	 * A level ends when balloonsPopped reaches this count of 25 targets. A popped target is moved
	 * to (-100, -100); the overlap passes skip it there, and no ball inside the window can reach
	 * it.
	 */
	int balloonCount = 25;
	int[] balloonX = new int[balloonCount];
	int[] balloonY = new int[balloonCount];
	int balloonsPopped = 0;
	/**
	 * Direction of the default gravity as draw applies it, in screen coordinates: 0 down, 1 right,
	 * 2 up, 3 left.
	 */
	int gravityOrientation = 0;
	/**
	 * Balls still to be dropped this level, shown in the status bar. Each drop recomputes it as
	 * myBallsLevel - myBallsIterator.
	 */
	int myBallsLeft = 14;
	
	//Game state and timing
	int gamemode = 1;
	/**
	 * Tutorial stage from 1 to 4: drop five balls, change gravity four times, hit five of eight
	 * fixed targets, then choose between play and menu.
	 */
	int instructionsmode = 1;
	int pause = 0;
	/**
	 * Time base for the countdown, where elapsed is millis() minus this value. unpause adds each
	 * paused span to it. For example, pausing at 10000 ms and resuming at 13000 ms adds 3000, so
	 * elapsed resumes at the value it had when play was paused.
	 */
	int timeAcumulated = 0;
	int pauseTime = 0;
	int elapsed = 0;
	/**
	 * Balloon layout state. 2 means check for overlaps, 0 means a target was just moved so another
	 * check is needed, and 1 means settled. The play, freeplay and play-again clicks work only at
	 * 1, and the game draws targets only at 1.
	 */
	int startgame = 2;

	//Ball creation
	Random randomNumberGenerator = new Random();
	int x = 100;
	int y = 100;
	int myColor = color(255, 255, 0);
	/**
	 * Fixed array of myBallsMax slots. In the game and the instructions only indices below
	 * myBallsIterator are live, while the menu animates slots 0 to 9.
	 */
	Ball[] myBalls;
	Minim minim;
	AudioPlayer song;
	
	//Lots of ints
	int myBallsMax = 1000;
	/**
	 * myBallsLevel and gravityLimit both start at 14 and drop by one with each completed level, so
	 * level 10 allows 5 balls and 5 gravity changes.
	 */
	int myBallsLevel = 14;
	int gravityLimit = 14;
	int badBallsMax = 8;
	int level = 1;
	int score = 0;
	/**
	 * playCombo holds the size of the combo that checkWalls last cashed in, and comboTime holds
	 * when that happened. draw shows the banner for two seconds after comboTime and then zeroes
	 * both.
	 */
	int playCombo = 0;
	int comboTime = 0;
	int pointx;
	int pointy;
	/**
	 * Fade progress from 0 to 250, shared by the level transition and the instructions stage
	 * changes. 0 means no fade is running, and faded drawing uses alpha 255 - textPos.
	 */
	int textPos = 0;
	/**
	 * Counts the first half of a level transition, so that a rising textPos can be told apart from
	 * a falling one.
	 */
	int change = 0;
	/**
	 * The two attraction points for binary gravity, drawn at random inside the window each time
	 * that mode is turned on; pointx and pointy above are set by a middle click.
	 */
	int pointx1;
	int pointx2;
	int pointy1;
	int pointy2;
	
	//Printwriting
	File myFile = new File("SolmeLia.app", "Settings.txt");
	BufferedReader reader;
	PrintWriter output;
	/**
	 * Only the values "on"/"off" and "easy"/"hard" are tested. On easy the countdown never
	 * advances, and the status bar shows "Easy" where the countdown would be.
	 */
	String sound = "off";
	String difficulty = "hard";
	HighScores myHighScores;
	Lose myLose;
	/**
	 * True while the name for a qualifying score is being typed. keyPressed then sends keys to the
	 * name instead of the game, and the top-bar and play-again clicks are ignored.
	 */
	boolean enterName = false;

	/**
	 * Runs once. It sizes the window to the playing field, loads the art and the song, sizes
	 * myBalls, reads saved settings, seeds ten menu balls and the first balloon layout, and stamps
	 * the start time for the intro fade.
	 */
	public void setup()
	{
		size(924, 450, JAVA2D);
		background(0);
		noStroke();
		smooth();
		
		//Loading images
		titleScreen = loadImage("TitleScreen.png");
		instructionsScreen = loadImage("Instructions.png");
		splashScreen = loadImage("Splash Screen.png");
		loseScreen = loadImage("lose.png");
		winScreen = loadImage("win.png");
		shadow = loadImage("shadow.png");
		settingsScreenOn = loadImage("settingsscreenMO.png");
		icon = loadImage("Icon.png");
		freeplayBackground = loadImage("Freeplay.png");
		background2 = loadImage("background (2).png");
		settingsScreenOff = loadImage("settingsscreen.png");
		notFreeplayBackground = loadImage("notFreeplay.png");
		highScoresScreen = loadImage("HighScores.png");
		numbers = loadImage("numbers.png");
		highscore = loadImage("highscoretext.png");
		homeButton = loadImage("home.png");
		target = loadImage("target.png");
		instructionsText = loadImage("text.png");
		instructionsText2 = loadImage("text2.png");
		instructionsText3 = loadImage("text3.png");
		instructionsText4 = loadImage("text4.png");
		backgroundShadow = loadImage("Shadowbackground.png");
		playAgainShadow = loadImage("shadowwin.png");
		settingsCheck = loadImage("checkmark.png");
		
		columns = splashScreen.width / cellsize;
		rows = splashScreen.height / cellsize;

		//Music
		minim = new Minim(this);
		// Loaded here but not started; playback begins only when a mode is entered with sound on.
		song = minim.loadFile("My Balls.mp3");
		
		//Arrays of objects
		myBalls = new Ball[myBallsMax];
		
		//Miscellaneous Windows things
		frame.setIconImage(icon.getImage());
		frame.setTitle("SolmeLia!!");
		myHighScores = new HighScores();
		myLose = new Lose();

		//Read the saved sound and difficulty settings if the file is readable
		if (myHighScores.canRead)
		{
			reader = createReader(myFile);
			try
			{
				// Reads lines in the order printSettings writes them, sound and then difficulty;
				// the high-score lines that follow are not read here.
				sound = reader.readLine();
				difficulty = reader.readLine();
				reader.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		//10 balls for intro screen
		for (int i = 0; i < 10; i++)
		{
			// Menu balls are 20 to 24 wide and start on the bottom edge at a random x, with zero
			// speed in both directions.
			int width = randomNumberGenerator.nextInt(5) + 20;
			myBalls[i] = new Ball(randomNumberGenerator.nextInt(right), bottom, width, randomNumberGenerator.nextInt(100), randomNumberGenerator.nextInt(256), randomNumberGenerator.nextInt(206) + 50, 0, 0);
		}
		
		//Fill balloon arrays
		for (int i = 0; i < balloonCount; i++)
		{
			// x falls in 16 to 923 and y in 50 to 449. Because a target is drawn 16 pixels up and
			// left of its centre, the 50 floor puts its top edge no higher than 34, the same line
			// checkWalls uses as the ceiling.
			balloonX[i] = randomNumberGenerator.nextInt(right - 16) + 16;
			balloonY[i] = randomNumberGenerator.nextInt(bottom - 50) + 50;
		}
		
		//Start time for intro screen
		elapsed = millis();
	}

	/**
	 * This method is used to display all game logic, and animation motions.
	 * It includes the following:
	 * 
	 * - Display intro
	 * - Play/replay options
	 * - Get variables ready
	 * - Display intro screen balls
	 * - Keep Balls on screen
	 * - Check collision between balls
	 * - Loop balls
	 * - ballGravity checks
	 * - Balloon Display
	 * - All scores
	 * - Home button
	 * - Instructions Mode logic
	 * - Gravity levels logic
	 * - All gravity options
	 * - Pop balloons and add 1 to score
	 * - Balloon colors
	 * - Settings menu
	 * - Freeze game logic
	 * - Unfreeze logic
	 */
	public void draw()
	{
		// A full clear each frame; everything below is redrawn from the current state.
		background(0);
		//Intro screen
		if (intro)
		{
			// Multiplying by 0.1275 per millisecond reaches 255 at 2000 ms, so the title fades in
			// while the splash fades out. At 1000 ms the title has alpha 127 and the splash 128.
			if (millis() - elapsed < 2000)
			{
				tint(255, (int) (.1275 * (millis() - elapsed)));
				image(titleScreen, 0, 0);
				tint(255, 255 - (int) (.1275 * (millis() - elapsed)));
				image(splashScreen, 0, 0);
				noTint();
			} else
			{
				noTint();
				image(titleScreen, 0, 0);
				// Leaving the intro shows the menu, because gamemode starts at 1.
				intro = false;
			}
		} else if (gamemode == 1)
		{
			//Intro menu
			image(titleScreen, 0, 0);
			fill(0, 0, 0);
			textFont(myFont2);
			text("Made with Processing.", 823, 450);
			
			//Re-randomize balloons after a reset
			if (restart)
			{
				for (int i = 0; i < balloonCount; i++)
				{
					balloonX[i] = randomNumberGenerator.nextInt(right - 16) + 16;
					balloonY[i] = randomNumberGenerator.nextInt(bottom - 50) + 50;
				}
				restart = false;
			}
			//Make sure balloons don't overlap
			if (startgame != 1)
			{
				for (int i = 0; i < balloonCount; i++)
				{
					for (int j = 0; j < balloonCount; j++)
					{
						// Popped targets at -100 are skipped. Any target j closer than 90 pixels
						// to target i is placed again at random until it clears i. Moving j can
						// create a new overlap with an earlier i, so startgame drops to 0 to force
						// another pass next frame.
						if (j != i && balloonX[j] != -100 && balloonX[i] != -100)
						{
							float desX = balloonX[i] - balloonX[j];
							float desY = balloonY[i] - balloonY[j];
							float dis = (float) (Math.sqrt(desX * desX + desY * desY));
							while (dis < 90)
							{
								balloonX[j] = randomNumberGenerator.nextInt(right - 16) + 16;
								balloonY[j] = randomNumberGenerator.nextInt(bottom - 50) + 50;
								desX = balloonX[i] - balloonX[j];
								desY = balloonY[i] - balloonY[j];
								dis = (float) (Math.sqrt(desX * desX + desY * desY));
								startgame = 0;
							}
						}
					}
				}
			}
			// A pass that moved nothing leaves startgame at 2, which becomes 1 (settled). A pass
			// that moved something left it at 0, which becomes 2 so that the next frame checks
			// again.
			if (startgame == 2)
			{
				startgame = 1;
			}
			if (startgame == 0)
			{
				startgame = 2;
			}
			
			//Shadow box
			if (!settings)
			{
				// Hover highlights for the three menu buttons: play on the left, instructions at
				// the bottom and freeplay on the right. They use the same areas that mouseReleased
				// tests.
				if (mouseX >= 66 && mouseX <= 398 && mouseY >= 244 && mouseY <= 318)
				{
					image(shadow, 64, 243);
				} else if (mouseX >= 308 && mouseX <= 640 && mouseY >= 356 && mouseY <= 430)
				{
					image(shadow, 305, 354);
				} else if (mouseX >= 535 && mouseX <= 867 && mouseY >= 245 && mouseY <= 316)
				{
					image(shadow, 532, 243);
				}
			}
			
			//Display Intro screen balls
			for (int i = 0; i < 10; i++)
			{
				// Each ball is drawn twice, first in black one pixel lower as a shadow and then in
				// its own colour. ellipse takes radius as the full width, so the field acts as a
				// diameter.
				fill(color(0, 0, 0));
				ellipse(myBalls[i]._x, myBalls[i]._y + 1, myBalls[i].radius, myBalls[i].radius);
				fill(color(myBalls[i]._r, myBalls[i]._g, myBalls[i]._b));
				ellipse(myBalls[i]._x, myBalls[i]._y, myBalls[i].radius, myBalls[i].radius);

				//Allow for the game to be frozen 
				if (!freeze)
				{
					//Set independent ball speeds - first
					if (gravityOrientation == 0)
					{
						// Downward gravity also cuts horizontal speed by 1% per frame, so balls
						// come to rest; the other three orientations apply no such damping.
						myBalls[i].vx *= 0.99;
						myBalls[i].vy += gravity;
					}
					if (gravityOrientation == 1)
					{
						myBalls[i].vx += gravity;
					}
					if (gravityOrientation == 2)
					{
						myBalls[i].vy -= gravity;
					}
					if (gravityOrientation == 3)
					{
						myBalls[i].vx -= gravity;
					}

					myBalls[i]._x += myBalls[i].vx;
					myBalls[i]._y += myBalls[i].vy;
					// checkWalls keeps the ball inside the window, and checkWallsHome then bounces
					// it off the menu button outlines.
					checkWalls(myBalls[i]);
					checkWallsHome(myBalls[i]);
				}
			}
			
			//Check collisions between intro screen balls
			if (!freeze)
			{
				// Checks each of the 45 pairs among the ten menu balls once, with j always above
				// i.
				for (int i = 0; i < 9; i++)
				{
					Ball ballA = myBalls[i];
					for (int j = i + 1; j < 10; j++)
					{
						Ball ballB = myBalls[j];
						checkCollision(ballA, ballB);
					}
				}
			}
		} else if (gamemode == 4)
		{
			//Lose menu
			if (enterName)
			{
				// The name-entry screen shows the typed name and a caret that appears for 100 ms
				// out of every 400.
				image(highscore, 0, 0);
				textFont(myFont);
				text(myHighScores.changedName(), 678, 280);
				if ((millis() / 100) % 4 == 0)
					rect(678 + textWidth(myHighScores.changedName()), 235, 4, 45);
			} else
			{
				image(loseScreen, 0, 0);
				if (mouseX > 98 && mouseY > 303 && mouseX < 424 && mouseY < 375) 
				{
					image(playAgainShadow, 96, 311);
				}
				textFont(myFont);
				fill(0, 0, 0);
				// Centres the score on x 790 by subtracting half its width. It is drawn in black
				// one pixel right and down first, as a shadow under the white copy.
				text(myLose.score, 790 - textWidth(myLose.score) / 2, 362);
				fill(255, 255, 255);
				text(myLose.score, 789 - textWidth(myLose.score) / 2, 361);
			}
			// Keeps settling a fresh balloon layout while the result screen is up, because play
			// again in mouseReleased waits for startgame to reach 1.
			if (startgame != 1)
			{
				for (int i = 0; i < balloonCount; i++)
				{
					for (int j = 0; j < balloonCount; j++)
					{
						if (j != i && balloonX[j] != -100 && balloonX[i] != -100)
						{
							float desX = balloonX[i] - balloonX[j];
							float desY = balloonY[i] - balloonY[j];
							float dis = (float) (Math.sqrt(desX * desX + desY * desY));
							while (dis < 90 && j != i && balloonX[j] != -100)
							{
								balloonX[j] = randomNumberGenerator.nextInt(right - 16) + 16;
								balloonY[j] = randomNumberGenerator.nextInt(bottom - 50) + 50;
								desX = balloonX[i] - balloonX[j];
								desY = balloonY[i] - balloonY[j];
								dis = (float) (Math.sqrt(desX * desX + desY * desY));
								startgame = 0;
							}
						}
					}
				}
			}
			if (startgame == 2)
			{
				startgame = 1;
			}
			if (startgame == 0)
			{
				startgame = 2;
			}
		} else if (gamemode == 5)
		{
			//Win menu
			if (enterName)
			{
				image(highscore, 0, 0);
				textFont(myFont);
				text(myHighScores.changedName(), 678, 280);
				if ((millis() / 100) % 4 == 0)
					rect(678 + textWidth(myHighScores.changedName()), 235, 4, 45);
			} else
			{
				image(winScreen, 0, 0);
				if (mouseX > 98 && mouseY > 303 && mouseX < 424 && mouseY < 375) 
				{
					image(playAgainShadow, 96, 311);
				}
				textFont(myFont);
				fill(0, 0, 0);
				text(myLose.score, 790 - textWidth(myLose.score) / 2, 362);
				fill(255, 255, 255);
				text(myLose.score, 789 - textWidth(myLose.score) / 2, 361);
			}
			// Settles the layout the same way as the lose screen, for the same play-again button.
			if (startgame != 1)
			{
				for (int i = 0; i < balloonCount; i++)
				{
					for (int j = 0; j < balloonCount; j++)
					{
						if (j != i && balloonX[j] != -100 && balloonX[i] != -100)
						{
							float desX = balloonX[i] - balloonX[j];
							float desY = balloonY[i] - balloonY[j];
							float dis = (float) (Math.sqrt(desX * desX + desY * desY));
							while (dis < 90 && j != i && balloonX[j] != -100)
							{
								balloonX[j] = randomNumberGenerator.nextInt(right - 16) + 16;
								balloonY[j] = randomNumberGenerator.nextInt(bottom - 50) + 50;
								desX = balloonX[i] - balloonX[j];
								desY = balloonY[i] - balloonY[j];
								dis = (float) (Math.sqrt(desX * desX + desY * desY));
								startgame = 0;
							}
						}
					}
				}
			}
			if (startgame == 2)
			{
				startgame = 1;
			}
			if (startgame == 0)
			{
				startgame = 2;
			}
		} else if (gamemode == 6)
		{
			// Lists the five name-score entries from myHighScores, each 70 pixels below the last,
			// with a black pass one pixel down and right under the white pass.
			image(highScoresScreen, 0, 0);
			image(numbers, 0, 0);
			fill(0, 0, 0);
			for (int i = 0; i < 5; i++)
			{
				text(myHighScores.highScoresName[i] + "-" + myHighScores.highScores[i], 311, 116 + 70 * i);
			}
			textFont(myFont);
			fill(255, 255, 255);
			for (int i = 0; i < 5; i++)
			{
				text(myHighScores.highScoresName[i] + "-" + myHighScores.highScores[i], 310, 115 + 70 * i);
			}
		} else if (gamemode == 3)
		{
			//Instructions mode
			image(instructionsScreen, 0, 0);
			// Stages alternate between a cross-fade, while textPos is above 0, and a waiting
			// state. Each cross-fade starts at 10, adds 10 per frame and ends when textPos hits
			// 250, 24 frames later.
			if (instructionsmode == 1)
			{
				image(instructionsText, 178, 59);
			} else if (textPos > 0 && instructionsmode == 2)
			{
				tint(255, 255 - textPos);
				image(instructionsText, 178, 59);
				tint(255, textPos);
				image(instructionsText2, 178, 59);
				noTint();
				textPos += 10;
				if (textPos == 250)
				{
					textPos = 0;
				}
			} else if (instructionsmode == 2)
			{
				image(instructionsText2, 178, 59);
				// Stage 2 waits for four gravity changes, which the tutorial key handling counts
				// in score. It then places eight targets at fixed spots for stage 3.
				if (score >= 4)
				{
					balloonX[0] = 769;
					balloonY[0] = 72;
					balloonX[1] = 385;
					balloonY[1] = 342;
					balloonX[2] = 129;
					balloonY[2] = 72;
					balloonX[3] = 96;
					balloonY[3] = 321;
					balloonX[4] = 552;
					balloonY[4] = 236;
					balloonX[5] = 645;
					balloonY[5] = 331;
					balloonX[6] = 737;
					balloonY[6] = 416;
					balloonX[7] = 46;
					balloonY[7] = 395;
					instructionsmode = 3;
					textPos = 10;
				}
			} else if (textPos > 0 && instructionsmode == 3)
			{
				tint(255, 255 - textPos);
				image(instructionsText2, 178, 59);
				tint(255, textPos);
				image(instructionsText3, 178, 59);
				noTint();
				textPos += 10;
				if (textPos == 250)
				{
					textPos = 0;
				}
			} else if (instructionsmode == 3)
			{
				image(instructionsText3, 178, 59);
				// This stage draws and tests only the first eight targets.
				for (int i = 0; i < 8; i++)
				{
					image(target, balloonX[i] - 16, balloonY[i] - 16);
				}
				// Five hits end stage 3. The full layout is then scattered again and marked
				// unsettled, ready for the stage 4 play button.
				if (balloonsPopped >= 5)
				{
					for (int i = 0; i < balloonCount; i++)
					{
						balloonX[i] = randomNumberGenerator.nextInt(right - 16) + 16;
						balloonY[i] = randomNumberGenerator.nextInt(bottom - 50) + 50;
					}
					startgame = 2;
					instructionsmode = 4;
					textPos = 10;
				}
			} else if (textPos > 0 && instructionsmode == 4)
			{
				tint(255, 255 - textPos);
				image(instructionsText3, 178, 59);
				noTint();
				tint(255, textPos);
				image(instructionsText4, 0, 0);
				noTint();
				textPos += 10;
				if (textPos == 250)
				{
					textPos = 0;
				}
			} else if (instructionsmode == 4)
			{
				image(instructionsText4, 0, 0);
				// Hover highlights for the two buttons in stage 4, play on the left and menu on
				// the right, matching the click areas in mouseReleased.
				if (mouseX >= 78 && mouseX <= 412 && mouseY >= 362 && mouseY <= 436)
				{
					image(shadow, 77, 361);
				} else if (mouseX >= 519 && mouseX <= 854 && mouseY >= 362 && mouseY <= 436) 
				{
					image(shadow, 518, 361);
				}
				// Settles the new layout so that the play button, which waits for startgame to
				// reach 1, becomes usable.
				if (startgame != 1)
				{
					for (int i = 0; i < balloonCount; i++)
					{
						for (int j = 0; j < balloonCount; j++)
						{
							if (j != i && balloonX[j] != -100 && balloonX[i] != -100)
							{
								float desX = balloonX[i] - balloonX[j];
								float desY = balloonY[i] - balloonY[j];
								float dis = (float) (Math.sqrt(desX * desX + desY * desY));
								while (dis < 90 && j != i && balloonX[j] != -100)
								{
									balloonX[j] = randomNumberGenerator.nextInt(right - 16) + 16;
									balloonY[j] = randomNumberGenerator.nextInt(bottom - 50) + 50;
									desX = balloonX[i] - balloonX[j];
									desY = balloonY[i] - balloonY[j];
									dis = (float) (Math.sqrt(desX * desX + desY * desY));
									startgame = 0;
								}
							}
						}
					}
				}
				if (startgame == 2)
				{
					startgame = 1;
				}
				if (startgame == 0)
				{
					startgame = 2;
				}
			}
			for (int i = 0; i < myBallsIterator; i++)
			{
				noTint();
				// Targets can be hit only after the fade into stage 3 has finished, when textPos
				// is 0.
				if (instructionsmode == 3 && textPos == 0)
				{
					Ball ball = myBalls[i];

					for (int j = 0; j < 8; j++)
					{
						float desX = ball._x - balloonX[j];
						float desY = ball._y - balloonY[j];
						float dis = (float) (Math.sqrt(desX * desX + desY * desY));
						// A hit needs the centres within half the ball's radius field plus 16,
						// half a target's width, and also under 50 pixels. A ball whose radius
						// field is 22 hits within 27 pixels.
						float len = (ball.radius) / 2 + 16;
						if (dis < 50 && dis <= len)
						{
							balloonX[j] = -100;
							balloonY[j] = -100;
							balloonsPopped++;
						}
					}
				}
				
				//Display balls
				fill(color(0, 0, 0));
				ellipse(myBalls[i]._x, myBalls[i]._y + 1, myBalls[i].radius, myBalls[i].radius);
				fill(color(myBalls[i]._r, myBalls[i]._g, myBalls[i]._b));
				ellipse(myBalls[i]._x, myBalls[i]._y, myBalls[i].radius, myBalls[i].radius);
				
				//All gravity levels affecting - first
				if (gravityOrientation == 0)
				{
					myBalls[i].vx *= 0.99;
					myBalls[i].vy += gravity;
				}
				if (gravityOrientation == 1)
				{
					myBalls[i].vx += gravity;
				}
				if (gravityOrientation == 2)
				{
					myBalls[i].vy -= gravity;
				}
				if (gravityOrientation == 3)
				{
					myBalls[i].vx -= gravity;
				}
				
				//Actually make the balls move
				myBalls[i]._x += myBalls[i].vx;
				myBalls[i]._y += myBalls[i].vy;
				
				//Check walls
				checkWalls(myBalls[i]);
				// In stage 4 the two buttons also act as obstacles.
				if (instructionsmode == 4)
				{
					checkWallsInstructions(myBalls[i]);
				}
			}
			
			//Ball collision
			for (int i = 0; i < myBallsIterator - 1; i++)
			{
				Ball ballA = myBalls[i];
				for (int j = i + 1; j < myBallsIterator; j++)
				{
					Ball ballB = myBalls[j];
					checkCollision(ballA, ballB);
				}
			}
			// The shadow overlay is drawn last, on top of the balls.
			image(backgroundShadow, 0, 0);
		} else if (gamemode == 2)
		{
			//Freeplay mode
			if (freeplay)
			{
				image(freeplayBackground, 0, 0);
			} else
			{
				//Game mode
				noTint();
				image(background2, 0, 0);
				// During a level transition the foreground art fades with alpha 255 - textPos,
				// while the plain background underneath stays.
				if (textPos > 0)
				{
					tint(255, 255 - textPos);
				}
				image(notFreeplayBackground, 0, 0);
				noTint();
			}

			//level complete text
			if (textPos != 0 || balloonsPopped >= balloonCount)
			{
				// Runs while a transition is in progress or once all 25 targets are popped. In
				// levels mode textPos and change rise by 5 per frame for 50 frames, with play
				// paused. On the frame both reach 250 the next level's limits are set and the
				// balls are cleared, and textPos then falls by 5 for 49 more frames.
				if (!freeplay)
				{
					if (change < 250 && textPos < 250)
					{
						pause();
						textPos += 5;
						change += 5;
					}
					if (change == 250 && textPos == 250)
					{
						elapsed = 0;
						myBallsLevel--;
						myBallsLeft = myBallsLevel;
						balloonsPopped = 0;
						gravityLimit--;
						levelClick = 0;
						level++;
						if (!freeplay)
						{
							myBallsIterator = 0;
						}
					}
					if (change == 250 && textPos <= 250 && textPos > 0)
					{
						textPos -= 5;
					}
				}

				// In freeplay textPos stays at 0, so this runs as soon as every target is popped
				// and only the level counter advances. In levels mode it runs on the frame the
				// fade-out reaches 0.
				if (textPos == 0)
				{
					if (freeplay)
					{
						level++;
					}
					startgame = 2;
					myBallsLeft = myBallsLevel;
					balloonsPopped = 0;
					levelClick = 0;
					for (int i = 0; i < balloonCount; i++)
					{
						balloonX[i] = randomNumberGenerator.nextInt(right - 16) + 16;
						balloonY[i] = randomNumberGenerator.nextInt(bottom - 50) + 50;
					}
					// Unlike the menu, which spreads its overlap passes over several frames, this
					// loop repeats them within the current frame until nothing moves.
					while (startgame != 1)
					{
						for (int i = 0; i < balloonCount; i++)
						{
							for (int j = 0; j < balloonCount; j++)
							{
								if (j != i && balloonX[j] != -100 && balloonX[i] != -100)
								{
									float desX = balloonX[i] - balloonX[j];
									float desY = balloonY[i] - balloonY[j];
									float dis = (float) (Math.sqrt(desX * desX + desY * desY));
									while (dis < 90 && j != i && balloonX[j] != -100)
									{
										balloonX[j] = randomNumberGenerator.nextInt(right - 16) + 16;
										balloonY[j] = randomNumberGenerator.nextInt(bottom - 50) + 50;
										desX = balloonX[i] - balloonX[j];
										desY = balloonY[i] - balloonY[j];
										dis = (float) (Math.sqrt(desX * desX + desY * desY));
										startgame = 0;
									}
								}
							}
						}
						if (startgame == 2)
						{
							startgame = 1;
						}
						if (startgame == 0)
						{
							startgame = 2;
						}
					}
					// Completing level 10 makes level 11, which moves to the win screen. The score
					// goes to myLose, and myHighScores decides whether a name must be entered.
					if (level == 11 && !freeplay)
					{
						myLose.setScore(score);
						enterName = myHighScores.CheckScores(score);
						gamemode = 5;
						startgame = 2;
						for (int i = 0; i < balloonCount; i++)
						{
							balloonX[i] = randomNumberGenerator.nextInt(right - 16) + 16;
							balloonY[i] = randomNumberGenerator.nextInt(bottom - 50) + 50;
						}
					}
					// Every level in the levels game starts with gravity pointing down.
					if (!freeplay)
					{
						gravityOrientation = 0;
					}

					textPos = 0;
					change = 0;
					// If settings was opened during the transition, the game stays paused;
					// otherwise the levels game resumes.
					if (settings)
					{
						pause();
					} else if (!freeplay)
					{
						unpause();
					}
					// Restarting the time base makes elapsed 0, so the next level gets its full
					// countdown.
					timeAcumulated = millis();
					elapsed = millis() - timeAcumulated;
				}
			}
			
			//Lose game logic
			if (gravityLimit - levelClick == 0 && myBallsLevel - myBallsIterator == 0 && !freeplay)
			{
				// The player loses when no gravity changes remain, every allowed ball has been
				// dropped and each ball moves slower than 0.5 on both axes, so nothing is left to
				// pop targets.
				int loser = 0;
				for (int i = 0; i < myBallsIterator; i++)
				{
					if (myBalls[i].vx > -.5 && myBalls[i].vx < .5 && myBalls[i].vy > -.5 && myBalls[i].vy < .5 && gravityLimit - levelClick == 0)
					{
						loser++;
					}
				}
				if (loser == myBallsIterator)
				{
					myLose.setScore(score);
					enterName = myHighScores.CheckScores(score);
					gamemode = 4;
					startgame = 2;
					for (int i = 0; i < balloonCount; i++)
					{
						balloonX[i] = randomNumberGenerator.nextInt(right - 16) + 16;
						balloonY[i] = randomNumberGenerator.nextInt(bottom - 50) + 50;
					}
				}
			}
			
			//Ball collision
			if (collision && !freeze)
			{
				for (int i = 0; i < myBallsIterator - 1; i++)
				{
					Ball ballA = myBalls[i];
					for (int j = i + 1; j < myBallsIterator; j++)
					{
						Ball ballB = myBalls[j];
						checkCollision(ballA, ballB);
					}
				}
			}
			
			//All gravities affected
			for (int i = 0; i < myBallsIterator; i++)
			{
				if (!freeze)
				{
					myBalls[i].ChangeColor();
					if (freeplay)
					{
						// A ball's size follows its vertical speed. For example, width 7 and vy
						// -12.7 give |vy| 12 and a radius of 5 + 7 + 6 = 18. Growth stops above
						// |vy| 60 unless large is on.
						if (((int) abs(myBalls[i].vy)) <= 60 || large)
						{
							myBalls[i].radius = 5 + myBalls[i].width + ((int) abs(myBalls[i].vy)) / 2;
						}
					}
				}
				Ball ball = myBalls[i];
				
				//Pop balloons
				for (int j = 0; j < balloonCount; j++)
				{
					float desX = ball._x - balloonX[j];
					float desY = ball._y - balloonY[j];
					float dis = (float) (Math.sqrt(desX * desX + desY * desY));
					float len = (ball.radius) / 2 + 16;
					// Each hit adds to score and to the ball's combo count, which checkWalls
					// cashes in on the ball's next wall contact.
					if (dis < 50 && dis <= len)
					{
						balloonX[j] = -100;
						balloonY[j] = -100;
						balloonsPopped++;
						score++;
						ball.combo++;
					}
				}
				
				if (!freeze)
				{
					//Freeplay gravities
					if (circlegravity)
					{
						//set end point
						if (ball.posx == 0)
						{
							ball.vx = 0;
							ball.vy = 0;
							// posx == 0 means no target has been chosen yet; a chosen posx lies in
							// 422 to 502 and is never 0. posy is kept within the circle of radius
							// 40 around (462, 225). For example, posx 462 gives halfHeight 40 and
							// posy in 186 to 264, while posx 422 gives halfHeight 0 and posy 225.
							ball.posx = randomNumberGenerator.nextInt(81) + 462 - 40;
							int disx = ball.posx - 462;
							double halfHeight = Math.sqrt(40 * 40 - Math.pow(disx, 2));
							if (halfHeight != 0)
							{
								int q = randomNumberGenerator.nextInt(2);
								if (q == 0)
								{
									ball.posy = 225 + randomNumberGenerator.nextInt((int) halfHeight);
								} else
								{
									ball.posy = 225 - randomNumberGenerator.nextInt((int) halfHeight);
								}
							} else
							{
								ball.posy = 225;
							}
						}

						float desX = ball._x - ball.posx;
						float desY = ball._y - ball.posy;
						float dis = (float) (Math.sqrt(desX * desX + desY * desY));
						// Steps one pixel per axis per frame toward the target until it is within
						// one pixel. The velocity was zeroed when the target was picked, so with
						// no other mode on this step is the whole motion.
						if (dis >= 1)
						{
							if (myBalls[i]._y < ball.posy)
							{
								myBalls[i]._y += 1;
							} else if (myBalls[i]._y > ball.posy)
							{
								myBalls[i]._y -= 1;
							}
							if (myBalls[i]._x < ball.posx)
							{
								myBalls[i]._x += 1;
							} else if (myBalls[i]._x > ball.posx)
							{
								myBalls[i]._x -= 1;
							}
						}
					}
					if (cornerGravity)
					{
						// i % 4 sends each ball toward one corner: 0 top-right, 1 bottom-right, 2
						// bottom-left, 3 top-left. Each pull is a quarter of the distance to that
						// corner. disX is an int, so its quarter is an integer, and a ball at x
						// 900 gets vx += 6.
						if (i % 4 == 0)
						{
							int disX = right - (int) myBalls[i]._x;
							myBalls[i].vy -= myBalls[i]._y / 4;
							myBalls[i].vx += disX / 4;
						} else if (i % 4 == 1)
						{
							int disX = right - (int) myBalls[i]._x;
							myBalls[i].vy += (bottom - myBalls[i]._y) / 4;
							myBalls[i].vx += disX / 4;
						} else if (i % 4 == 2)
						{
							myBalls[i].vy += (bottom - myBalls[i]._y) / 4;
							myBalls[i].vx -= myBalls[i]._x / 4;
						} else
						{
							myBalls[i].vy -= myBalls[i]._y / 4;
							myBalls[i].vx -= myBalls[i]._x / 4;
						}
					}
					
					//Levels mode affected
					if (!mousegravity && !pointgravity && !circlegravity && !physicsmousegravity && !springGravity && !cornerGravity && !binaryGravity)
					{
						// Directional gravity runs only when no freeplay gravity field is set, so
						// it is what drives the levels game.
						if (gravityOrientation == 0)
						{
							myBalls[i].vx *= 0.99;
							myBalls[i].vy += gravity;
						}
						if (gravityOrientation == 1)
						{
							myBalls[i].vx += gravity;
						}
						if (gravityOrientation == 2)
						{
							myBalls[i].vy -= gravity;
						}
						if (gravityOrientation == 3)
						{
							myBalls[i].vx -= gravity;
						}
					}
					if (physicsmousegravity)
					{
						myBalls[i].xacceleration = 0;
						myBalls[i].yacceleration = 0;
						acceleration = 0;

						float desX = mouseX - myBalls[i]._x;
						float desY = mouseY - myBalls[i]._y;
						float dis = (float) (Math.sqrt(desX * desX + desY * desY));
						if (dis != 0)
						{
							// Inverse-square pull toward the cursor, split along the unit
							// direction desX/dis and desY/dis. At 30 pixels the pull is 1500 /
							// 900, about 1.67 per frame. With the cursor exactly on the ball, the
							// ball is stopped instead.
							acceleration = 1500 / (dis * dis);
							myBalls[i].yacceleration = acceleration / dis * desY;
							myBalls[i].xacceleration = acceleration / dis * desX;
						} else
						{
							myBalls[i].vy = 0;
							myBalls[i].vx = 0;
						}
						if (ballGravity)
						{
							for (int j = 0; j < myBallsIterator; j++)
							{
								desX = myBalls[j]._x - myBalls[i]._x;
								desY = myBalls[j]._y - myBalls[i]._y;
								dis = (float) (Math.sqrt(desX * desX + desY * desY));
								// The 0.3 lower bound skips the ball itself, at distance 0, as
								// well as any ball almost on top of it.
								if (dis >= .3)
								{
									// Each other ball pulls with 100 / d squared, much weaker than
									// the cursor's 1500.
									acceleration = 100 / (dis * dis);
									myBalls[i].yacceleration += acceleration / dis * desY;
									myBalls[i].xacceleration += acceleration / dis * desX;
								}
							}
						}

						myBalls[i].vx += myBalls[i].xacceleration;
						myBalls[i].vy += myBalls[i].yacceleration;
					}
					if (springGravity)
					{
						myBalls[i].xacceleration = 0;
						myBalls[i].yacceleration = 0;
						acceleration = 0;
						float desX = mouseX - myBalls[i]._x;
						float desY = mouseY - myBalls[i]._y;
						float dis = (float) (Math.sqrt(desX * desX + desY * desY));
						if (dis != 0)
						{
							// The pull is linear in distance, so the components work out to 0.01 *
							// desX and 0.01 * desY plus gravity. A cursor 100 pixels to the right
							// adds 1 to vx per frame.
							acceleration = .01f * dis;
							myBalls[i].yacceleration = acceleration / dis * desY + gravity;
							myBalls[i].xacceleration = acceleration / dis * desX;
						} else
						{
							myBalls[i].vy = 0;
							myBalls[i].vx = 0;
						}
						myBalls[i].vx += myBalls[i].xacceleration;
						myBalls[i].vy += myBalls[i].yacceleration;
					}
					if (mousegravity)
					{
						// Adds or removes gravity on each axis toward the cursor, and nothing on
						// an axis where the positions are equal.
						if (myBalls[i]._y < mouseY)
						{
							myBalls[i].vy += gravity;
						} else if (myBalls[i]._y > mouseY)
						{
							myBalls[i].vy -= gravity;
						}
						if (myBalls[i]._x < mouseX)
						{
							myBalls[i].vx += gravity;
						} else if (myBalls[i]._x > mouseX)
						{
							myBalls[i].vx -= gravity;
						}
					}
					if (pointgravity)
					{
						if (myBalls[i]._y < pointy)
						{
							myBalls[i].vy += gravity;
						} else if (myBalls[i]._y > pointy)
						{
							myBalls[i].vy -= gravity;
						}
						if (myBalls[i]._x < pointx)
						{
							myBalls[i].vx += gravity;
						} else if (myBalls[i]._x > pointx)
						{
							myBalls[i].vx -= gravity;
						}
					}
					if (binaryGravity)
					{
						// Two inverse-square wells of the same strength as the cursor's, applied
						// one after the other. Each well resets the accelerations first, so the
						// second is not added on top of the first.
						myBalls[i].xacceleration = 0;
						myBalls[i].yacceleration = 0;
						acceleration = 0;
						float desX = pointx1 - myBalls[i]._x;
						float desY = pointy1 - myBalls[i]._y;
						float dis = (float) (Math.sqrt(desX * desX + desY * desY));
						if (dis != 0)
						{
							acceleration = 1500 / (dis * dis);
							myBalls[i].yacceleration = acceleration / dis * desY;
							myBalls[i].xacceleration = acceleration / dis * desX;
						} else
						{
							myBalls[i].vy = 0;
							myBalls[i].vx = 0;
						}
						myBalls[i].vx += myBalls[i].xacceleration;
						myBalls[i].vy += myBalls[i].yacceleration;
						myBalls[i].xacceleration = 0;
						myBalls[i].yacceleration = 0;
						acceleration = 0;
						desX = pointx2 - myBalls[i]._x;
						desY = pointy2 - myBalls[i]._y;
						dis = (float) (Math.sqrt(desX * desX + desY * desY));
						if (dis != 0)
						{
							acceleration = 1500 / (dis * dis);
							myBalls[i].yacceleration = acceleration / dis * desY;
							myBalls[i].xacceleration = acceleration / dis * desX;
						} else
						{
							myBalls[i].vy = 0;
							myBalls[i].vx = 0;
						}
						myBalls[i].vx += myBalls[i].xacceleration;
						myBalls[i].vy += myBalls[i].yacceleration;
					}

					// Position advances by velocity once per frame, after all forces have been
					// applied. While freeze is on, balls stay in place but are still clamped and
					// drawn.
					myBalls[i]._x += myBalls[i].vx;
					myBalls[i]._y += myBalls[i].vy;
				}
				
				//Check walls
				checkWalls(myBalls[i]);
				// Keeps freeplay growth within 13000.
				if (myBalls[i].radius > 13000)
					myBalls[i].radius = 13000;
				
				//Draw path
				if (i < 40)
				{
					// The trail is an 80-entry ring buffer kept only for the first 40 balls. A
					// point is recorded only when the ball has moved more than one pixel from the
					// last one.
					if (myBalls[i].pathIterator == 80)
					{
						myBalls[i].pathIterator = 0;
					}
					fill(color(myBalls[i]._r, myBalls[i]._g, myBalls[i]._b, 100));
					if (myBalls[i].pathIterator == 0)
					{
						myBalls[i].path[myBalls[i].pathIterator][0] = (int) myBalls[i]._x;
						myBalls[i].path[myBalls[i].pathIterator][1] = (int) myBalls[i]._y;
						myBalls[i].pathIterator++;
					} else if (abs(myBalls[i].path[myBalls[i].pathIterator - 1][0] - myBalls[i]._x) > 1 || abs(myBalls[i].path[myBalls[i].pathIterator - 1][1] - myBalls[i]._y) > 1)
					{
						myBalls[i].path[myBalls[i].pathIterator][0] = (int) myBalls[i]._x;
						myBalls[i].path[myBalls[i].pathIterator][1] = (int) myBalls[i]._y;
						myBalls[i].pathIterator++;
					}
					// Before the buffer wraps, only the recorded entries are drawn; once the last
					// slot holds a point, all 80 are drawn.
					for (int j = 0; j < myBalls[i].pathIterator || (myBalls[i].path[79][1] != 0 && j < 80); j++)
					{
						rect(myBalls[i].path[j][0], myBalls[i].path[j][1], 2, 2);
					}
				}
				
				//Display balls
				noTint();
				noStroke();
				// During a transition the balls fade out with alpha 255 - textPos.
				if (textPos > 0)
				{
					fill(color(0, 0, 0), 255 - textPos);
				} else
				{
					fill(color(0, 0, 0));
				}
				ellipse(myBalls[i]._x, myBalls[i]._y + 1, myBalls[i].radius, myBalls[i].radius);
				if (textPos > 0)
				{
					fill(color(myBalls[i]._r, myBalls[i]._g, myBalls[i]._b), 255 - textPos);
				} else
				{
					fill(color(myBalls[i]._r, myBalls[i]._g, myBalls[i]._b));
				}

				ellipse(myBalls[i]._x, myBalls[i]._y, myBalls[i].radius, myBalls[i].radius);
				noTint();
			}
			// Targets are drawn only once the layout has settled.
			if (startgame == 1)
			{
				noStroke();
				for (int j = 0; j < balloonCount; j++)
				{
					fill(30, 144, 255);
					image(target, balloonX[j] - 16, balloonY[j] - 16);
				}
			}
			
			//Combo text, levels mode only
			if (playCombo > 0 && !freeplay)
			{
				// In the first second the banner's alpha rises from 40 to 90 while its size
				// shrinks from 130 to 30. In the next second it is drawn at normal size while
				// alpha falls from 89 to about 39. After that both fields are cleared.
				if (millis() - comboTime <= 1000)
				{
					smooth();
					fill(255, 255, 255, 40 + (millis() - comboTime) / 20);
					textFont(myFont5, 130 - (millis() - comboTime) / 10);
					if (playCombo == 3)
						text("Triple Drop", 462 - textWidth("Triple Drop") / 2, 225 + textAscent() / 2);
					else if (playCombo == 4)
						text("Quadruple Drop", 462 - textWidth("Quadruple Drop") / 2, 225 + textAscent() / 2);
					else
						text("Dropping Spree X" + playCombo, 462 - textWidth("Dropping Spree X" + playCombo) / 2, 225 + textAscent() / 2);
				} else if (millis() - comboTime <= 2000)
				{
					fill(255, 255, 255, 89 - (millis() - comboTime - 1000) / 20);
					textFont(myFont5);
					if (playCombo == 3)
						text("Triple Drop", 462 - textWidth("Triple Drop") / 2, 225 + textAscent() / 2);
					else if (playCombo == 4)
						text("Quadruple Drop", 462 - textWidth("Quadruple Drop") / 2, 225 + textAscent() / 2);
					else
						text("Dropping Spree X" + playCombo, 462 - textWidth("Dropping Spree X" + playCombo) / 2, 225 + textAscent() / 2);
				} else
				{
					comboTime = 0;
					playCombo = 0;
				}
			}
			
			//Timer
			if (!freeze && difficulty.equals("hard"))
			{
				// The countdown advances only on hard difficulty and only while the game is not
				// frozen; on easy, elapsed is left where it is.
				elapsed = millis() - timeAcumulated;
			}
			// Level n allows 31 - n seconds: 30 on level 1 and 21 on level 10. elapsed / 1000
			// counts whole seconds, so with 30 allowed the loss comes at 31000 ms.
			if ((30 - level + 1) < ((elapsed) / 1000) && balloonsPopped < balloonCount && gamemode != 1 && !freeplay)
			{
				freeze = true;
				myLose.setScore(score);
				enterName = myHighScores.CheckScores(score);
				gamemode = 4;
				startgame = 2;
				for (int i = 0; i < balloonCount; i++)
				{
					balloonX[i] = randomNumberGenerator.nextInt(right - 16) + 16;
					balloonY[i] = randomNumberGenerator.nextInt(bottom - 50) + 50;
				}
			}
			
			//Displays scores
			if (!freeplay)
			{
				// The status bar is drawn in black one pixel right and down, then in white. Below
				// 10 the countdown moves 7 pixels right so that single digits sit in line.
				fill(0, 0, 0);
				if (textPos > 0)
				{
					fill(0, 0, 0, 255 - textPos);
				}
				textFont(myFont4);
				text(level, 457, 22);
				textFont(myFont3);
				text(myBallsLeft, 190, 21);
				text(gravityLimit - levelClick, 331, 21);
				text(score, 74, 22);
				if (difficulty.equals("hard"))
				{
					if (30 - level + 1 - ((elapsed) / 1000) < 10)
						text(30 - level + 1 - ((elapsed) / 1000), 567, 22);
					else
						text(30 - level + 1 - ((elapsed) / 1000), 560, 22);
				} else if (difficulty.equals("easy"))
				{
					text("Easy", 555, 21);
				}

				fill(255, 255, 255);
				if (textPos > 0)
				{
					fill(255, 255, 255, 255 - textPos);
				}
				textFont(myFont4);
				text(level, 456, 21);
				textFont(myFont3);
				text(myBallsLeft, 189, 20);
				text(gravityLimit - levelClick, 330, 20);
				text(score, 73, 21);
				if (difficulty.equals("hard"))
				{
					if (30 - level + 1 - ((elapsed) / 1000) < 10)
						text(30 - level + 1 - ((elapsed) / 1000), 566, 21);
					else
						text(30 - level + 1 - ((elapsed) / 1000), 559, 21);
				} else if (difficulty.equals("easy"))
				{
					text("Easy", 554, 20);
				}
			}
			
			//Freeplay scores
			if (freeplay)
			{
				fill(0, 0, 0);
				if (textPos > 0)
				{
					fill(0, 0, 0, 255 - textPos);
				}
				textFont(myFont4);
				text(level, 456, 24);
				textFont(myFont3);
				text(score, 73, 22);
				
				fill(255, 255, 255);
				if (textPos > 0)
				{
					fill(255, 255, 255, 255 - textPos);
				}
				textFont(myFont4);
				text(level, 455, 23);
				textFont(myFont3);
				text(score, 72, 21);
			}
			noTint();
		}
		
		//Amazing settings menu
		if (settings)
		{
			// The settings panel is drawn over every mode, with one image for each sound state.
			if (sound.equals("off"))
				image(settingsScreenOff, 0, 0);
			else if (sound.equals("on"))
				image(settingsScreenOn, 0, 0);
			if (gamemode == 2)
				image(homeButton, 410, 36);
			// The difficulty check mark appears everywhere except freeplay.
			if (!freeplay)
			{
				if (difficulty.equals("easy"))
				{
					image(settingsCheck, 723, 135);
				} else
				{
					image(settingsCheck, 723, 290);
				}
			}
			
			// The sound button always gets a hover highlight. The difficulty buttons get one only
			// outside the game, where mouseReleased lets difficulty change.
			if (mouseX >= 90 && mouseX <= 420 && mouseY >= 202 && mouseY <= 276)
			{
				image(shadow, 85, 201);
			} else if (gamemode != 2)
			{
				if (mouseX >= 491 && mouseX <= 824 && mouseY <= 203 && mouseY >= 130)
				{
					image(shadow, 488, 130);
				} else if (mouseX >= 491 && mouseX <= 824 && mouseY <= 362 && mouseY >= 285)
				{
					image(shadow, 488, 285);
				}
			}
		}
		if (konami)
		{
			// INVERT is applied to the finished frame, settings panel included.
			filter(INVERT);
		}
	}

	public void stop()
	{
		// The song is closed only if it was started; Minim is stopped before the applet's own
		// shutdown.
		if (musicplaying)
			song.close();
		minim.stop();
		super.stop();
	}

	/**
	 * This method is used to check for input through the keyboard.
	 * It includes the following:
	 * 
	 * - Gravity adjust and levels logic
	 * - Konami Mode
	 * - Pause game
	 * - Exit name entry after winloss
	 * - Amazing freeplay commands
	 * - Gravity level logic
	 * - Exit game
	 * - Instructions mode controls
	 * - Freeplay explosive gravity
	 *
	 * @param e the key event
	 */
	public void keyPressed(KeyEvent e)
	{
		// x is the typed character and key is the key code. Letters are matched by character,
		// while arrows, Enter, Backspace and Escape are matched by code.
		char x = e.getKeyChar();
		int key = e.getKeyCode();
		// konamiCount follows up, up, down, down, left, right, left, right, b, a, Enter; the last
		// step toggles the colour invert. These keys still fall through to the handling below, so
		// they also act as ordinary moves.
		if (key == KeyEvent.VK_UP && (konamiCount == 0 || konamiCount == 1))
				konamiCount++;
		else if (key == KeyEvent.VK_DOWN && (konamiCount == 2 || konamiCount == 3))
			konamiCount++;
		else if (key == KeyEvent.VK_LEFT && (konamiCount == 4 || konamiCount == 6))
			konamiCount++;
		else if (key == KeyEvent.VK_RIGHT && (konamiCount == 5 || konamiCount == 7))
			konamiCount++;
		else if (x == 'b' && konamiCount == 8)
			konamiCount++;
		else if (x == 'a' && konamiCount == 9)
			konamiCount++;
		else if (key == KeyEvent.VK_ENTER && konamiCount == 10)
		{
			konamiCount = 0;
			konami = !konami;
		}
		else
			konamiCount = 0;
		//Not allowed if entering name
		if (x != KeyEvent.CHAR_UNDEFINED && !enterName)
		{
			//Adjust gravity levels
			if (x == 'g' && gravity < 1)
			{
				// g and h step gravity by 0.01, staying roughly between 0 and 1, in any mode
				// outside name entry.
				gravity += .01;
			}
			if (x == 'h' && gravity > .009)
			{
				gravity -= .01;
			}
			
			//Pause game
			if (x == 'p' && !freeze)
			{
				pause();
			} else if (x == 'p' && freeze)
			{
				unpause();
			}
			
			
			//Freeplay commands
			if (freeplay && gamemode == 2)
			{
					//Mouse gravity
					if (x == 'm' && !mousegravity)
					{
						if (cornerGravity)
						{
							cornerGravity = false;
							collision = true;
						}
						mousegravity = true;
						pointgravity = false;
					} else if (x == 'm' && mousegravity)
					{
						mousegravity = false;
					}

					if (!freeze)
					{
						// Adds up to 20 balls in a column going down from the cursor, each placed
						// its width plus one below the one before. Widths of 5 to 9 put the last
						// ball 114 to 190 pixels below the cursor.
						if (x == 'b' && myBallsIterator < myBallsMax)
						{
							int increase = 0;
							for (int counter = 0; counter < 20; counter++)
							{
								if (myBallsIterator < myBallsMax)
								{
									int width = randomNumberGenerator.nextInt(5) + 5;
									myBalls[myBallsIterator] = new Ball(mouseX, mouseY + increase, width, randomNumberGenerator.nextInt(100), randomNumberGenerator.nextInt(256), randomNumberGenerator.nextInt(206) + 50, 0, 0);
									myBallsIterator++;
									increase = increase + width + 1;
								}
							}
						}
						
						//Fill the screen with balls up to the maximum
						if (x == 'a')
						{
							// Fills every remaining slot up to myBallsMax with balls at random
							// positions in the window.
							for (int myBallsTotal = myBallsMax - myBallsIterator; myBallsTotal > 0; myBallsTotal = myBallsMax - myBallsIterator)
							{
								if (myBallsIterator < myBallsMax)
								{
									int width = randomNumberGenerator.nextInt(5) + 5;
									myBalls[myBallsIterator] = new Ball(randomNumberGenerator.nextInt(right), randomNumberGenerator.nextInt(bottom), width, randomNumberGenerator.nextInt(100), randomNumberGenerator.nextInt(256), randomNumberGenerator.nextInt(206) + 50, 0, 0);
									myBallsIterator++;
								}
							}
						}
					}
					
					//Circle gravity
					if (x == 'w' && !circlegravity)
					{
						if (cornerGravity)
						{
							cornerGravity = false;
						}
						// Circle mode turns collision off. Turning circle mode off clears posx on
						// every live ball, so each one picks a new target the next time it is
						// turned on.
						collision = false;
						circlegravity = true;
						mousegravity = false;
					} else if (x == 'w' && circlegravity)
					{
						circlegravity = false;
						collision = true;
						for (int i = 0; i < myBallsIterator; i++)
						{
							myBalls[i].posx = 0;
						}
					}
					
					//Binary gravity: two random attraction points
					if (x == 'f' && !binaryGravity)
					{
						// Binary mode draws two new random points each time it is turned on.
						collision = false;
						binaryGravity = true;
						pointx1 = randomNumberGenerator.nextInt(right);
						pointy1 = randomNumberGenerator.nextInt(bottom);
						pointx2 = randomNumberGenerator.nextInt(right);
						pointy2 = randomNumberGenerator.nextInt(bottom);
					} else if (x == 'f' && binaryGravity)
					{
						collision = true;
						binaryGravity = false;
					}
					
					//Physics-based attraction to the mouse
					if (x == 's' && !physicsmousegravity)
					{
						if (cornerGravity)
						{
							cornerGravity = false;
							collision = true;
						}
						physicsmousegravity = true;
						mousegravity = false;
						pointgravity = false;
					} else if (x == 's' && physicsmousegravity)
					{
						physicsmousegravity = false;
					}
	
					//Spring gravity towards the mouse
					if (x == 'd' && !springGravity)
					{
						if (cornerGravity)
						{
							cornerGravity = false;
							collision = true;
						}
						springGravity = true;
					} else if (x == 'd' && springGravity)
					{
						springGravity = false;
					}
					
					//Clear all balls
					if (x == 'c')
					{
						// Drops all balls by resetting the count; later drops overwrite the old
						// slots.
						myBallsIterator = 0;
					}
			} 
			
			//Arrow keys and levels logic
			else if (((gamemode == 2 && !freeplay) && levelClick < gravityLimit))
			{
				// WASD mirror the arrow keys in the levels game. Each real change of direction
				// spends one of the level's gravity changes; pressing the current direction spends
				// none.
				if (x == 'w' && gravityOrientation != 2)
				{
					if (cornerGravity)
					{
						cornerGravity = false;
						collision = true;
					}
					gravityOrientation = 2;
					pointgravity = false;
					click++;
					levelClick++;
				}
				if (x == 's')
				{
					if (cornerGravity)
					{
						cornerGravity = false;
						collision = true;
					}
					pointgravity = false;
					if (gravityOrientation != 0)
					{
						gravityOrientation = 0;
						click++;
						levelClick++;
					}
				}
				if (x == 'd' && gravityOrientation != 1)
				{
					if (cornerGravity)
					{
						cornerGravity = false;
						collision = true;
					}
					gravityOrientation = 1;
					pointgravity = false;
					click++;
					levelClick++;
				}
				if (x == 'a' && gravityOrientation != 3)
				{
					if (cornerGravity)
					{
						cornerGravity = false;
						collision = true;
					}
					gravityOrientation = 3;
					pointgravity = false;
					click++;
					levelClick++;
				}
			}
			else if (gamemode == 1)
			{
				// On the menu the same keys turn the ten menu balls. The counters they bump are
				// cleared by reset when a game starts.
				if (x == 'w' && gravityOrientation != 2)
				{
					if (cornerGravity)
					{
						cornerGravity = false;
						collision = true;
					}
					gravityOrientation = 2;
					pointgravity = false;
					click++;
					levelClick++;
				}
				if (x == 's')
				{
					if (cornerGravity)
					{
						cornerGravity = false;
						collision = true;
					}
					pointgravity = false;
					if (gravityOrientation != 0)
					{
						gravityOrientation = 0;
						click++;
						levelClick++;
					}
				}
				if (x == 'd' && gravityOrientation != 1)
				{
					if (cornerGravity)
					{
						cornerGravity = false;
						collision = true;
					}
					gravityOrientation = 1;
					pointgravity = false;
					click++;
					levelClick++;
				}
				if (x == 'a' && gravityOrientation != 3)
				{
					if (cornerGravity)
					{
						cornerGravity = false;
						collision = true;
					}
					gravityOrientation = 3;
					pointgravity = false;
					click++;
					levelClick++;
				}
			}
			// pause == 1 marks instructions opened from inside a game, so pressing 'i' again
			// returns to a levels game rather than staying in the menu.
			if (x == 'i' && pause == 0 && gamemode == 2)
			{
				pause();
				gamemode = 3;
				reset();
				pause = 1;
			} else if (x == 'i' && gamemode == 3 && pause == 1)
			{
				reset();
				gamemode = 2;
				pause = 0;
				// The last frame of a level fade: its end in draw lays out new targets and starts
				// the countdown full, as for a new level.
				change = 250;
				textPos = 5;
			}
		} 
		
		//Adjust name on win/loss
		else if (enterName)
		{
			if (key == KeyEvent.VK_ENTER)
			{
				// Enter finishes the name and saves it together with the settings.
				enterName = false;
				printSettings();
			} else if (key == KeyEvent.VK_BACK_SPACE)
			{
				// Backspace and typed characters edit the pending name through myHighScores.
				myHighScores.subtractFromName();
			} else if (x != KeyEvent.CHAR_UNDEFINED)
			{
				myHighScores.setName(x);
			}
		}

		//Gravity levels and controls
		if ((levelClick < gravityLimit || freeplay || gamemode == 1) && gamemode != 3)
		{
			// Arrow keys work in the levels game until the limit is reached, and always in
			// freeplay and on the menu. They do nothing in the instructions, which have their own
			// handling below.
			if (key == KeyEvent.VK_UP && gravityOrientation != 2)
			{
				if (cornerGravity)
				{
					cornerGravity = false;
					collision = true;
				}
				gravityOrientation = 2;
				pointgravity = false;
				click++;
				levelClick++;
			}
			if (key == KeyEvent.VK_DOWN)
			{
				if (cornerGravity)
				{
					cornerGravity = false;
					collision = true;
				}
				pointgravity = false;
				if (gravityOrientation != 0)
				{
					gravityOrientation = 0;
					click++;
					levelClick++;
				}
			}
			if (key == KeyEvent.VK_RIGHT && gravityOrientation != 1)
			{
				if (cornerGravity)
				{
					cornerGravity = false;
					collision = true;
				}
				gravityOrientation = 1;
				pointgravity = false;
				click++;
				levelClick++;
			}
			if (key == KeyEvent.VK_LEFT && gravityOrientation != 3)
			{
				if (cornerGravity)
				{
					cornerGravity = false;
					collision = true;
				}
				gravityOrientation = 3;
				pointgravity = false;
				click++;
				levelClick++;
			}
		}
		
		//Instructions mode controls
		if (gamemode == 3
				&& instructionsmode >= 2)
		{
			// Tutorial arrows change gravity with no limit and add one to score per change, which
			// stage 2 waits on. At most one arrow counts per key event.
			if (key == KeyEvent.VK_RIGHT && gravityOrientation != 1)
			{
				gravityOrientation = 1;
				score++;
			} else if (key == KeyEvent.VK_UP && gravityOrientation != 2)
			{
				gravityOrientation = 2;
				score++;
			} else if (key == KeyEvent.VK_LEFT && gravityOrientation != 3)
			{
				gravityOrientation = 3;
				score++;
			} else if (key == KeyEvent.VK_DOWN && gravityOrientation != 0)
			{
				gravityOrientation = 0;
				score++;
			}
		}
		
		//Leaves based on situation
		if (key == KeyEvent.VK_ESCAPE)
		{
			// Escape closes settings, opens settings during a game, or otherwise goes back to the
			// menu. On the name-entry screen with settings closed it does nothing.
			if (settings)
			{
				unpause();
				settings = false;
			} else if (gamemode == 2)
			{
				pause();
				settings = true;
			} else if (!enterName)
			{
				reset();
				gamemode = 1;
			}
		}
		else if (key == KeyEvent.VK_SPACE && freeplay && gamemode == 2)
		{
			// Space in freeplay toggles corner gravity and flips collision along with it.
			cornerGravity = !cornerGravity;
			if (collision)
				collision = false;
			else
				collision = true;
		}
	}

	//Pause
	public void pause()
	{
		// Records when the freeze began, so that unpause can move the time base forward by the
		// paused span.
		freeze = true;
		pauseTime = millis();
	}

	//Unpause
	public void unpause()
	{
		freeze = false;
		// Adding the paused span keeps elapsed = millis() - timeAcumulated continuous across the
		// pause.
		timeAcumulated += millis() - pauseTime;
	}

	/**
	 * This method is used to set basic controls for the game through mouse clicking.
	 * It includes the following:
	 * 
	 * - Exit to main menu
	 * - Open and print settings
	 * - Pause and unpause game and instructions
	 * - Play again on win/loss
	 * - Control buttons for home, instructions, and high scores
	 * - Check which button is clicked in settings
	 * - Add new balls
	 * - Large balls function
	 * - Right click pushes balls away, middle click sets a gravity point (freeplay)
	 */
	public void mouseReleased()
	{
		// Left click handles every button and ball drop; right and middle clicks act only in
		// freeplay.
		if (mouseButton == LEFT)
		{
			// Top-bar icons by x: 879 to 905 home, 842 to 866 settings, 810 to 826 instructions,
			// 773 to 795 high scores, 739 to 759 pause, 706 to 726 large balls.
			if (mouseY <= 24 && !intro && !settings && !enterName)
			{
				if (mouseX >= 879 && mouseX <= 905)
				{
					reset();
					gamemode = 1;
				}
				if (mouseX >= 842 && mouseX <= 866)
				{
					pause();
					settings = true;
				} else if (gamemode == 2 && (mouseX >= 810 && mouseX <= 826))
				{
					// Works like the i key: it pauses the game and sets pause to 1, so the same
					// icon later returns to the levels game.
					pause();
					gamemode = 3;
					reset();
					pause = 1;
				} else if (gamemode == 3 && mouseX >= 810 && mouseX <= 826 && pause == 1)
				{
					reset();
					gamemode = 2;
					pause = 0;
					change = 250;
					textPos = 5;
				} else if (mouseX >= 810 && mouseX <= 826)
				{
					gamemode = 3;
					reset();
				}
				else if (mouseX >= 773 && mouseX <= 795)
				{
					gamemode = 6;
					println(mouseX + " " + mouseY);
				}
					
				// The pause and large toggles are ignored on the menu, including right after the
				// home icon has switched to it.
				if (gamemode != 1)
				{
					if (mouseX >= 739 && mouseX <= 759)
					{
						if (!freeze)
						{
							pause();
						} else
						{
							unpause();
						}
					} else if (mouseX >= 706 && mouseX <= 726)
					{
						if (!large)
						{
							large = true;
						} else
						{
							large = false;
						}
					}
				}
			} else if (gamemode == 1 && !settings)
			{
				// Play and freeplay wait for a settled layout (startgame 1); the instructions
				// button does not.
				if (mouseX >= 66 && mouseX <= 398 && mouseY >= 244 && mouseY <= 318 && startgame == 1)
				{
					// reset clears freeplay, so this button starts the levels game; the freeplay
					// button below sets freeplay again after its own reset.
					reset();
					startgame = 1;
					timeAcumulated = millis();
					elapsed = millis() - timeAcumulated;
					gamemode = 2;
					if (sound.equals("on"))
					{
						if (!musicplaying)
						{
							// The song is closed, reloaded and looped only when it is not already
							// playing, so entering a mode with the music already on does not
							// restart it.
							song.close();
							song = minim.loadFile("My Balls.mp3");
							song.loop();
						}
						musicplaying = true;
					}
				}
				if (mouseX >= 308 && mouseX <= 640 && mouseY >= 356 && mouseY <= 430)
				{
					reset();
					gamemode = 3;
					if (sound.equals("on"))
					{
						if (!musicplaying)
						{
							song.close();
							song = minim.loadFile("My Balls.mp3");
							song.loop();
						}
						musicplaying = true;
					}
					startgame = 1;
				} else if (mouseX >= 535 && mouseX <= 867 && mouseY >= 245 && mouseY <= 316 && startgame == 1)
				{
					reset();
					startgame = 1;
					timeAcumulated = millis();
					freeplay = true;
					gamemode = 2;
					if (sound.equals("on"))
					{
						if (!musicplaying)
						{
							song.close();
							song = minim.loadFile("My Balls.mp3");
							song.loop();
						}
						musicplaying = true;
					}
				}
			} else if (gamemode == 3 && !settings && mouseY > 37)
			{
				// Below the top bar the stage 4 buttons are tested first. Otherwise each click
				// drops a ball, up to 20, and the fifth ball starts the fade into stage 2.
				if (instructionsmode == 4 && mouseX >= 78 && mouseX <= 412 && mouseY >= 362 && mouseY <= 436 && startgame == 1)
				{
					reset();
					startgame = 1;
					timeAcumulated = millis();
					elapsed = millis() - timeAcumulated;
					gamemode = 2;
				} 
				else if (instructionsmode == 4 && mouseX >= 519 && mouseX <= 854 && mouseY >= 362 && mouseY <= 436) 
				{
					reset();
					gamemode = 1;
				}
				
				else if (myBallsIterator < 20)
				{
					int width = randomNumberGenerator.nextInt(5) + 20;
					myBalls[myBallsIterator] = new Ball(mouseX, mouseY, width, randomNumberGenerator.nextInt(100), randomNumberGenerator.nextInt(256), randomNumberGenerator.nextInt(206) + 50, 0, 0);
					myBallsIterator++;
					if (myBallsIterator == 5)
					{
						instructionsmode = 2;
						textPos = 10;
					}
				}
			} else if (settings)
			{
				// Inside the panel the home button, the sound toggle and the difficulty choices
				// respond; a click outside the panel closes it and resumes play.
				if (mouseX <= 469 && mouseX >= 426 && mouseY <= 84 && mouseY > 46 && gamemode == 2)
				{
					reset();
					gamemode = 1;
					settings = false;

				}
				else if (mouseX >= 56 && mouseX <= 855 && mouseY >= 33 && mouseY <= 421)
				{
					if (mouseX >= 90 && mouseX <= 420 && mouseY >= 202 && mouseY <= 276)
					{
						if (sound.equals("on"))
						{
							sound = "off";
							printSettings();
							if (musicplaying)
								song.close();
							musicplaying = false;
						} else if (sound.equals("off"))
						{
							sound = "on";
							printSettings();
							if (gamemode != 1)
							{
								if (!musicplaying)
								{
									song.close();
									song = minim.loadFile("My Balls.mp3");
									song.loop();
								}
								musicplaying = true;
							}
						}
					} 
					else if (gamemode != 2 && pause == 0)
					{
						// Difficulty can change only outside a game, and not from instructions
						// opened mid-game (pause 1).
						if (mouseX >= 491 && mouseX <= 824 && mouseY <= 203 && mouseY >= 130)
						{
							difficulty = "easy";
							printSettings();
						} else if (mouseX >= 491 && mouseX <= 824 && mouseY <= 362 && mouseY >= 285)
						{
							difficulty = "hard";
							printSettings();
						}
					}
				}
				else
				{
					unpause();
					settings = false;
				}
			} 
			else if (gamemode == 2 && mouseY > 37 && ((myBallsIterator < myBallsLevel) || (freeplay && myBallsIterator < myBallsMax)) && !freeze)
			{
				// A drop needs a free ball for this level (or a free slot below myBallsMax in
				// freeplay), the game unfrozen and the click below the 37-pixel bar. x is shifted
				// by -1, 0 or +1, and the width is 20 to 24.
				int width = randomNumberGenerator.nextInt(5) + 20;
				myBalls[myBallsIterator] = new Ball((mouseX + randomNumberGenerator.nextInt(3) - 1), mouseY, width, randomNumberGenerator.nextInt(100), randomNumberGenerator.nextInt(256), randomNumberGenerator.nextInt(206) + 50, 0, 0);
				myBallsIterator++;
				myBallsLeft = myBallsLevel - myBallsIterator;
			}

			if ((gamemode == 4 || gamemode == 5) && startgame == 1 && !enterName)
			{
				// Play again on the win or lose screen waits for the settled layout and for name
				// entry to end.
				if (mouseX > 98 && mouseY > 303 && mouseX < 424 && mouseY < 375)
				{
					reset();
					startgame = 1;
					timeAcumulated = millis();
					elapsed = millis() - timeAcumulated;
					gamemode = 2;
					if (sound.equals("on"))
					{
						if (!musicplaying)
						{
							song.close();
							song = minim.loadFile("My Balls.mp3");
							song.loop();
						}
						musicplaying = true;
					}
				}
			}
		} 
		else
		{
			// Kicks balls within 40 pixels of the cursor. The horizontal kick points away from the
			// cursor and shrinks with distance: desX 10 adds 31, desX 40 adds 4. The vertical kick
			// points toward the cursor's row and grows with distance: desY 10 adds -29, desY 40
			// adds -56.
			if (mouseButton == RIGHT && freeplay)
			{
				if (cornerGravity)
				{
					cornerGravity = false;
					collision = true;
				}
				for (int i = 0; i < myBallsIterator; i++)
				{
					float desX = myBalls[i]._x - mouseX;
					float desY = myBalls[i]._y - mouseY;
					float dis = (float) (Math.sqrt(desX * desX + desY * desY));
					if (dis <= 40)
					{
						if (desX > 0)
						{
							myBalls[i].vx += (desX * -0.9 + 40);
						} else if (desX < 0)
						{
							myBalls[i].vx += (desX * 0.9 - 40);
						}
						if (desY > 0)
						{
							myBalls[i].vy += (desY * -0.9 - 20);
						} else if (desY < 0)
						{
							myBalls[i].vy += (desY * 0.9 + 20);
						}
					}
				}
			} 
			else if (mouseButton == CENTER && freeplay)
			{
				// Middle click pins point gravity at the cursor and turns mouse gravity off.
				mousegravity = false;
				pointgravity = true;
				pointx = mouseX;
				pointy = mouseY;
			}
		}
	}

	/**
	 * This method is used to print the settings file that is tested on startup.
	 * It includes the following:
	 * 
	 * - Print new settings if changed
	 */
	public void printSettings()
	{
		// fileReady is true only when the file exists or was just created. Either exception prints
		// a message, and the write is then skipped.
		boolean fileReady;

		try
		{
			fileReady = myFile.exists();
			if (!fileReady)
			{
				try
				{
					fileReady = myFile.createNewFile();
				} catch (IOException e)
				{
					System.out.println("IO Exception");
				}
			}
		} catch (SecurityException e)
		{
			System.out.println("Security Exception");
			fileReady = false;
		}

		if (fileReady)
		{
			try
			{
				output = createWriter(myFile);
				// Writes seven lines in the order setup reads them: sound, difficulty, then five
				// name-score lines.
				output.println(sound + "\n" + difficulty + "\n" + myHighScores.highScoresName[0] + "-" + myHighScores.highScores[0] + "\n" + myHighScores.highScoresName[1] + "-" + myHighScores.highScores[1] + "\n" + myHighScores.highScoresName[2] + "-" + myHighScores.highScores[2] + "\n" + myHighScores.highScoresName[3] + "-" + myHighScores.highScores[3] + "\n" + myHighScores.highScoresName[4] + "-" + myHighScores.highScores[4]);
				output.close();
			} 
			catch (SecurityException e)
			{
				System.out.println("Security Exception");
			}
		}
	}

	//Reset the game
	public void reset()
	{
		// Restores per-game state and leaves gamemode to the caller. Sound, difficulty, settings,
		// large, konami and the high scores are kept.
		myBallsIterator = 0;
		score = 0;
		click = 0;
		restart = true;
		balloonsPopped = 0;
		gravityOrientation = 0;
		freeplay = false;
		pointgravity = false;
		mousegravity = false;
		circlegravity = false;
		gravityLimit = 14;
		levelClick = 0;
		level = 1;
		myBallsLevel = 14;
		myBallsLeft = 14;
		freeze = false;
		physicsmousegravity = false;
		comboTime = 0;
		playCombo = 0;
		ballGravity = false;
		pauseTime = 0;
		pause = 0;
		gravity = .8f;
		springGravity = false;
		collision = true;
		textPos = 0;
		startgame = 2;
		cornerGravity = false;
		instructionsmode = 1;
		konamiCount = 0;
		binaryGravity = false;
	}

	/**
	 * This method check the walls for bounces.
	 * It includes the following:
	 * 
	 * - Bounce
	 * - Combo modifier
	 *
	 * @param ball the ball to check
	 */
	public void checkWalls(Ball ball)
	{
		// The radius field is drawn as the full width, so half of it is the distance from centre
		// to edge.
		float rad = ball.radius / 2;
		// Clamps the ball back inside and reverses its speed scaled by bounce.
		if (ball._x < left + rad)
		{
			ball._x = left + rad;
			ball.vx *= -1 * bounce;
			// A wall contact cashes in the ball's combo. Three or more pops since the last contact
			// add combo - 1 bonus points (4 pops add 3) and set the banner, and every contact
			// resets the count.
			if (ball.combo >= 3)
			{
				score = score + ball.combo - 1;
				comboTime = millis();
				playCombo = ball.combo;
			}
			ball.combo = 0;
		} else if (ball._x > right - rad)
		{
			ball._x = right - rad;
			ball.vx *= -1 * bounce;
			if (ball.combo >= 3)
			{
				score = score + ball.combo - 1;
				comboTime = millis();
				playCombo = ball.combo;
			}
			ball.combo = 0;
		}
		// The ceiling is 34, below the status bar.
		if (ball._y < 34 + rad)
		{
			ball._y = 34 + rad;
			ball.vy *= -1 * bounce;
			if (ball.combo >= 3)
			{
				score = score + ball.combo - 1;
				comboTime = millis();
				playCombo = ball.combo;
			}
			ball.combo = 0;
		} else if (ball._y > bottom - rad)
		{
			ball._y = bottom - rad;
			ball.vy *= -1 * bounce;
			if (ball.combo >= 3)
			{
				score = score + ball.combo - 1;
				comboTime = millis();
				playCombo = ball.combo;
			}
			ball.combo = 0;
		}
	}

	/**
	 * This method check the walls for bounces on the main menu intro only.
	 * It includes the following:
	 * 
	 * - Bounce
	 *
	 * @param ball the ball to check
	 */
	public void checkWallsHome(Ball ball)
	{
		// Treats the menu buttons as solid boxes: play at x 66 to 398 and y 244 to 318,
		// instructions at 308 to 640 and 356 to 430, freeplay at 535 to 867 with the same y range
		// as play. Most side and face tests compare the previous position (position minus
		// velocity) to tell which face was crossed. Play and freeplay pick top or bottom by a
		// split at y 281. Because this is one else-if chain, at most one face is resolved per
		// frame.
		if (ball._x < 398 + ball.radius / 2 && ball._x > 396 + ball.vx && ball._y < 318 + ball.radius / 2 && ball._y > 244 - ball.radius / 2)
		{
			ball._x = 398 + ball.radius / 2;
			ball.vx *= -1 * bounce;
		} else if (ball._x > 66 - ball.radius / 2 && ball._x < 68 + ball.vx && ball._y < 318 + ball.radius / 2 && ball._y > 244 - ball.radius / 2)
		{
			ball._x = 66 - ball.radius / 2;
			ball.vx *= -1 * bounce;
		} else if (ball._y < 320 + ball.radius / 2 && ball._y > 281 && ball._x > 66 - ball.radius / 2 && ball._x < 398 - ball.radius / 2)
		{
			ball._y = 320 + ball.radius / 2;
			ball.vy *= -1 * bounce;
		} else if (ball._y > 242 - ball.radius / 2 && ball._y < 281 && ball._x > 66 - ball.radius / 2 && ball._x < 398 - ball.radius / 2)
		{
			ball._y = 242 - ball.radius / 2;
			ball.vy *= -1 * bounce;
		} else if (ball._x < 640 + ball.radius / 2 && ball._x > 640 + ball.vx && ball._y < 430 + ball.radius / 2 && ball._y > 356 - ball.radius / 2)
		{
			ball._x = 640 + ball.radius / 2;
			ball.vx *= -1 * bounce;
		} else if (ball._x > 308 - ball.radius / 2 && ball._x < 308 + ball.vx && ball._y < 430 + ball.radius / 2 && ball._y > 356 - ball.radius / 2)
		{
			ball._x = 308 - ball.radius / 2;
			ball.vx *= -1 * bounce;
		} else if (ball._y < 430 + ball.radius / 2 && ball._y > 430 + ball.vy && ball._x > 308 - ball.radius / 2 && ball._x < 640 - ball.radius / 2)
		{
			ball._y = 430 + ball.radius / 2;
			ball.vy *= -1 * bounce;
		} else if (ball._y > 356 - ball.radius / 2 && ball._y < 356 + ball.vy && ball._x > 308 - ball.radius / 2 && ball._x < 640 - ball.radius / 2)
		{
			ball._y = 356 - ball.radius / 2;
			ball.vy *= -1 * bounce;
		} else if (ball._x < 867 + ball.radius / 2 && ball._x > 867 + ball.vx && ball._y < 318 + ball.radius / 2 && ball._y > 244 - ball.radius / 2)
		{
			ball._x = 867 + ball.radius / 2;
			ball.vx *= -1 * bounce;
		} else if (ball._x > 535 - ball.radius / 2 && ball._x < 535 + ball.vx && ball._y < 318 + ball.radius / 2 && ball._y > 244 - ball.radius / 2)
		{
			ball._x = 535 - ball.radius / 2;
			ball.vx *= -1 * bounce;
		} else if (ball._y < 320 + ball.radius / 2 && ball._y > 281 && ball._x > 535 - ball.radius / 2 && ball._x < 867 - ball.radius / 2)
		{
			ball._y = 320 + ball.radius / 2;
			ball.vy *= -1 * bounce;
		} else if (ball._y > 242 - ball.radius / 2 && ball._y < 281 && ball._x > 535 - ball.radius / 2 && ball._x < 867 - ball.radius / 2)
		{
			ball._y = 242 - ball.radius / 2;
			ball.vy *= -1 * bounce;
		}
	}

	/**
	 * This method checks the walls for bounce on instructions only.
	 * It includes the following:
	 * 
	 * - Bounce
	 *
	 * @param ball the ball to check
	 */
	public void checkWallsInstructions(Ball ball)
	{
		// Does the same for the two stage 4 buttons, 78 to 411 and 519 to 855 across and 360 to
		// 438 down, with the faces split at y 400. Each button has its own chain, so one face of
		// each can be resolved in the same frame.
		if (ball._x < 411 + ball.radius / 2 && ball._x > 409 + ball.vx && ball._y < 438 + ball.radius / 2 && ball._y > 360 - ball.radius / 2)
		{
			ball._x = 411 + ball.radius / 2;
			ball.vx *= -1 * bounce;
		} else if (ball._x > 78 - ball.radius / 2 && ball._x < 76 + ball.vx && ball._y < 438 + ball.radius / 2 && ball._y > 360 - ball.radius / 2)
		{
			ball._x = 78 - ball.radius / 2;
			ball.vx *= -1 * bounce;
		} else if (ball._y < 438 + ball.radius / 2 && ball._y > 400 && ball._x > 78 - ball.radius / 2 && ball._x < 411 - ball.radius / 2)
		{
			ball._y = 438 + ball.radius / 2;
			ball.vy *= -1 * bounce;
		} else if (ball._y > 360 - ball.radius / 2 && ball._y < 400 && ball._x > 78 - ball.radius / 2 && ball._x < 411 - ball.radius / 2)
		{
			ball._y = 360 - ball.radius / 2;
			ball.vy *= -1 * bounce;
		}
		if (ball._x < 855 + ball.radius / 2 && ball._x > 853 + ball.vx && ball._y < 438 + ball.radius / 2 && ball._y > 360 - ball.radius / 2)
		{
			ball._x = 855 + ball.radius / 2;
			ball.vx *= -1 * bounce;
		} else if (ball._x > 519 - ball.radius / 2 && ball._x < 517 + ball.vx && ball._y < 438 + ball.radius / 2 && ball._y > 360 - ball.radius / 2)
		{
			ball._x = 519 - ball.radius / 2;
			ball.vx *= -1 * bounce;
		} else if (ball._y < 438 + ball.radius / 2 && ball._y > 400 && ball._x > 519 - ball.radius / 2 && ball._x < 855 - ball.radius / 2)
		{
			ball._y = 438 + ball.radius / 2;
			ball.vy *= -1 * bounce;
		} else if (ball._y > 360 - ball.radius / 2 && ball._y < 400 && ball._x > 519 - ball.radius / 2 && ball._x < 855 - ball.radius / 2)
		{
			ball._y = 360 - ball.radius / 2;
			ball.vy *= -1 * bounce;
		}
	}

	/**
	 * This method checks for ball on ball collision and calculates the vectors and conservation of momentum.
	 * It includes the following:
	 * 
	 * - Stacking correction depending on gravity orientation
	 * - Conservation of momentum
	 * - Vector Calculations
	 *
	 * @param ballA the first ball
	 * @param ballB the second ball
	 */
	public void checkCollision(Ball ballA, Ball ballB)
	{
		// Balls touch when the distance between centres is at most the average of their radius
		// fields, because those fields act as diameters.
		float desX = ballA._x - ballB._x;
		float desY = ballA._y - ballB._y;
		float dis = (float) (Math.sqrt(desX * desX + desY * desY));
		float len = (ballA.radius + ballB.radius) / 2;
		if (dis <= len)
		{
			// When both centres share the same x, the second ball is set just above the first
			// under down gravity, or just below it under up gravity, and its horizontal speed is
			// reversed and scaled by bounce before the exchange.
			if (ballA._x == ballB._x && desY >= 0 && gravityOrientation == 0)
			{
				ballB._y = ballA._y - (ballA.radius + ballB.radius) / 2;
				ballB.vx *= -1 * bounce;
			} else if (ballA._x == ballB._x && desY <= 0 && gravityOrientation == 2)
			{
				ballB._y = ballA._y + (ballA.radius + ballB.radius) / 2;
				ballB.vx *= -1 * bounce;
			}
			float sine;
			float cosine;

			// Coincident centres give no direction, so a fixed angle of zero stands in instead of
			// a division by zero.
			if (dis != 0)
			{
				sine = desY / dis;
				cosine = desX / dis;
			} else
			{
				sine = 0;
				cosine = 1;
			}
			// Both velocities are rotated by the contact angle with rotateNew; after the x parts
			// are exchanged, rotate with false turns them back.
			Point2D vel0 = Point2D.rotateNew(ballA.vx, ballA.vy, sine, cosine, true);
			Point2D vel1 = Point2D.rotateNew(ballB.vx, ballB.vy, sine, cosine, true);
			float vxTotal = vel0.x - vel1.x;
			// Elastic exchange along the line of centres; the y parts stay as they are. With equal
			// masses, v0 3 and v1 1 give vxTotal 2, a new v0 of 1 and a new v1 of 2 + 1 = 3, so
			// the two speeds swap.
			vel0.x = ((ballA.mass - ballB.mass) * vel0.x + 2 * ballB.mass * vel1.x) /
					(ballA.mass + ballB.mass);
			vel1.x = vxTotal + vel0.x;
			vel0.rotate(sine, cosine, false);
			vel1.rotate(sine, cosine, false);
			ballA.vx = vel0.x;
			ballA.vy = vel0.y;
			ballB.vx = vel1.x;
			ballB.vy = vel1.y;
		}
	}
}
