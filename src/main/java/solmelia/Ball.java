/*
 * Holds one ball's position, velocity, acceleration, size and colour. The constructor makes mass
 * equal to the radius and sets the target colour to the starting colour, so the first ChangeColor
 * call picks new random targets.
 */
package solmelia;

import java.util.Random;

public class Ball
{
	//cartesian position of center of ball.
	float _x;
	float _y;
	float vx=0;
	float vy=0;
	float radius;
	int width;
	float mass;
	boolean stop=false;
	int posx;
	float posy;
	int combo;

	float xacceleration;
	float yacceleration;

	//red, green, and blue values
	int _r;
	int _g;
	int _b;
	//next red, green, and blue values. Used for changing color.
	int _r1;
	int _g1;
	int _b1;
	/**
	 * Room for 80 (x, y) integer pairs, with pathIterator starting at 0.
	 */
	int path[][]=new int[80][2];
	int pathIterator;
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
//	CONSTRUCTOR
//
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	Ball(float x, float y, float rad, int r, int g, int b, int px, float py)
	{

		_x=x;
		_y=y;
		radius=rad;
		_r=r;
		_g=g;
		_b=b;
		_r1=_r;
		_g1=_g;
		_b1=_b;
		mass = rad;
		posx=px;
		posy=py;
		combo=0;
		xacceleration=0.0f;
		yacceleration=0.0f;
		// For example, a radius of 20 gives a width of 15.
		width=(int)radius-5;
		pathIterator=0;
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//changeColor
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void ChangeColor()
	{
		// Each channel steps 5 toward its target and picks a new random target from 0 to 255 once
		// it is within 5. For example, red 100 with target 112 goes to 105, then 110, then draws a
		// new target. It never moves when the gap is 5 or less, so a value that starts in 0 to 255
		// stays there.
		Random randomNumberGenerator = new Random();
		if (Math.abs(_r-_r1)<=5)
		{
			_r1=randomNumberGenerator.nextInt(256);
		}
		else
		{
			if (_r<_r1)
			{
				_r+=5;
			}
			if(_r>_r1)
			{
				_r-=5;
			}
		}
		if (Math.abs(_g-_g1)<=5)
		{
			_g1=randomNumberGenerator.nextInt(256);
		}
		else
		{
			if (_g<_g1)
			{
				_g+=5;
			}
			if(_g>_g1)
			{
				_g-=5;
			}
		}
		if (Math.abs(_b-_b1)<=5)
		{
			_b1=randomNumberGenerator.nextInt(256);
		}
		else
		{
			if (_b<_b1)
			{
				_b+=5;
			}
			if(_b>_b1)
			{
				_b-=5;
			}
		}
	}
}
