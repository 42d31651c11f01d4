/*
 * Loads five ranked name-score entries from a settings file, or uses built-in defaults when the
 * file is absent. CheckScores places a new score in the table, blanks that slot's name and records
 * the slot. setName and subtractFromName then edit that name, and changedName reads it. The arrays
 * hold rank order, highest first, in slot 0.
 */
package solmelia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class HighScores
{
	/**
	 * Relative path, resolved against the working directory.
	 */
	private File myFile = new File("SolmeLia.app","Settings.txt");
	private BufferedReader reader;

	public int[] highScores;
	public String[] highScoresName;
	private String extra;
	private int changeName;
	boolean canRead;
	public HighScores()
	{//reading in the high scores
		highScores = new int[5];
		highScoresName = new String[5];
		try
		{
			// exists can throw SecurityException, in which case the defaults below are used.
			canRead = myFile.exists();
		}
		catch (SecurityException e)
		{
			System.out.println("Security Exception");
			canRead = false;
		}
		if(canRead)
		{
			try
			{
					reader = new BufferedReader(new FileReader(myFile));
					// The first two lines of the file are read and set aside, so the scores start
					// on line three.
					extra=reader.readLine()+reader.readLine();

				for (int i=0; i<5; i++)
				{
					highScoresName[i]=reader.readLine();
				}
				reader.close();

			}
			catch (FileNotFoundException e)
			{
				System.err.println(e);
				// Leaves every name null and every score zero, and skips the parsing below.
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (SecurityException e)
			{
				System.out.println("Security Exception");
			}

			// Each score line has the form name-score. The score is the text after the last dash
			// and the name is the text before it, so a name may hold dashes too.
			highScores[0]=Integer.parseInt(highScoresName[0].substring(highScoresName[0].lastIndexOf("-")+1));
			highScoresName[0]=highScoresName[0].substring(0,highScoresName[0].lastIndexOf("-"));
			highScores[1]=Integer.parseInt(highScoresName[1].substring(highScoresName[1].lastIndexOf("-")+1));
			highScoresName[1]=highScoresName[1].substring(0,highScoresName[1].lastIndexOf("-"));
			highScores[2]=Integer.parseInt(highScoresName[2].substring(highScoresName[2].lastIndexOf("-")+1));
			highScoresName[2]=highScoresName[2].substring(0,highScoresName[2].lastIndexOf("-"));
			highScores[3]=Integer.parseInt(highScoresName[3].substring(highScoresName[3].lastIndexOf("-")+1));
			highScoresName[3]=highScoresName[3].substring(0,highScoresName[3].lastIndexOf("-"));
			highScores[4]=Integer.parseInt(highScoresName[4].substring(highScoresName[4].lastIndexOf("-")+1));
			highScoresName[4]=highScoresName[4].substring(0,highScoresName[4].lastIndexOf("-"));
		}
		else
		{
			// Defaults, kept in descending order as CheckScores expects.
			highScoresName[0]="Bob";
			highScoresName[1]="Jim";
			highScoresName[2]="Joe";
			highScoresName[3]="Phil";
			highScoresName[4]="Sam";
			highScores[0] = 400;
			highScores[1] = 300;
			highScores[2] = 200;
			highScores[3] = 100;
			highScores[4] = 50;
		}
	}
	/**
	 * Returns true when the score enters the table. A score equal to the top score does not take
	 * first place and goes below it.
	 */
	public boolean CheckScores(int score)
	{
		if(score>highScores[0])//top score
		{
			highScoresName[4]=highScoresName[3];
			highScoresName[3]=highScoresName[2];
			highScoresName[2]=highScoresName[1];
			highScoresName[1]=highScoresName[0];
			highScoresName[0]="";
			highScores[4]=highScores[3];
			highScores[3]=highScores[2];
			highScores[2]=highScores[1];
			highScores[1]=highScores[0];
			highScores[0]=score;
			// Slot 0 now has an empty name for the player to type.
			changeName=0;
			return true;
		}

		// A score must beat fifth place; a tie with it is rejected.
		if (score>highScores[4])
		{
			// Finds the lowest entry at or above the score and inserts just under it. For example,
			// with scores 400,300,200,100,50, a score of 250 stops at i=1 and goes into slot 2.
			for (int i = 3; i>= 0; i--)
			{
				if (highScores[i]>=score)
				{
					if(i==3)//5th place
					{
						highScores[4]=score;
						highScoresName[4]="";
					}
					else if(i==2)//4th place
					{
						highScoresName[4]=highScoresName[3];
						highScoresName[3]="";
						highScores[4]=highScores[3];
						highScores[3]=score;
					}
					else if(i==1)
					{
						highScoresName[4]=highScoresName[3];
						highScoresName[3]=highScoresName[2];
						highScoresName[2]="";
						highScores[4]=highScores[3];
						highScores[3]=highScores[2];
						highScores[2]=score;
					}
					else
					{
						highScoresName[4]=highScoresName[3];
						highScoresName[3]=highScoresName[2];
						highScoresName[2]=highScoresName[1];
						highScoresName[1]="";
						highScores[4]=highScores[3];
						highScores[3]=highScores[2];
						highScores[2]=highScores[1];
						highScores[1]=score;
					}
					// The slot whose name was blanked, one below the entry at or above the score.
					changeName=i+1;
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Edits the slot last recorded by CheckScores, which is slot 0 before any call.
	 */
	public void setName(char x)
	{
		if (highScoresName[changeName].length()<11)//names are at most 11 characters
		{
			highScoresName[changeName]+=x;
		}
	}

	public void subtractFromName()//subtract from the name
	{
		// Deleting from an empty name does nothing.
		if (highScoresName[changeName].length()>0)
		{
			highScoresName[changeName]=highScoresName[changeName].substring(0, highScoresName[changeName].length()-1);
		}
	}

	public String changedName()
	{
		return highScoresName[changeName];
	}
}
