/*
 * A float 2D point that rotates about the origin, given the sine and cosine already computed.
 */
package solmelia;

class Point2D
{
	float x, y;
	
	Point2D(float xin, float yin)
	{
		x = xin;
		y = yin;
	}
	
	public void rotate(double sinx, double cosx, boolean clockwise)
	{
		// The old x is needed for the new y after x is overwritten. For example, (1,0) rotated
		// with sin 1 and cos 0, not clockwise, becomes (0,1).
		float xin = x, yin = y;
		if (clockwise)
		{
			x = (float)((xin*cosx) + (yin*sinx));
			y = (float)((yin*cosx) - (xin*sinx));	
		}
		else
		{
			x = (float)((xin*cosx) - (yin*sinx));
			y = (float)((yin*cosx) + (xin*sinx));
		}
	}
	
	/**
	 * Same formulas as rotate, but returns a new point.
	 */
	public static Point2D rotateNew(float xin, float yin, double sinx, double cosx, boolean clockwise)
	{
		Point2D temp = new Point2D(0,0);
		if (clockwise)
		{
			temp.x = (float)((xin*cosx) + (yin*sinx));
			temp.y = (float)((yin*cosx) - (xin*sinx));
		}
		else
		{
			temp.x = (float)((xin*cosx) - (yin*sinx));
			temp.y = (float)((yin*cosx) + (xin*sinx));
		}
		return temp;
	}
}
