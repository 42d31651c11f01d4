/*
 * Holds the final score as text, set through setScore.
 */
package solmelia;

public class Lose
{
	String score;
	public Lose()
	{
	}

	public void setScore(int s)
	{
		score = ""+s;
	}
}
