/*
 * Calls checkWalls, checkCollision and Point2D rotation directly on a SolmeLia that is never
 * started as a sketch, so no frame or window takes part.
 */
package solmelia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhysicsTest
{
	SolmeLia game = new SolmeLia();

	Ball ball(float x, float y, float vx, float vy)
	{
		Ball ball = new Ball(x, y, 20, 0, 0, 0, 0, 0);
		ball.vx = vx;
		ball.vy = vy;
		return ball;
	}

	@Test
	public void wallHitBouncesAndGivesComboBonusFromThreePops()
	{
		// A ball at x 5 moving left at 10 is placed at x 10 and bounces at 0.4 of its speed, so vx
		// becomes 4; combo 3 adds 2 to the score, sets playCombo to 3 and resets combo.
		Ball ball = ball(5, 200, -10, 0);
		ball.combo = 3;
		game.checkWalls(ball);
		assertEquals(10, ball._x, 0);
		assertEquals(4, ball.vx, 1e-5);
		assertEquals(2, game.score);
		assertEquals(3, game.playCombo);
		assertEquals(0, ball.combo);

		// The floor puts the ball at y 440; combo 2 adds nothing but still resets to 0.
		ball = ball(200, 445, 0, 10);
		ball.combo = 2;
		game.checkWalls(ball);
		assertEquals(440, ball._y, 0);
		assertEquals(2, game.score);
		assertEquals(0, ball.combo);
	}

	@Test
	public void equalMassesSwapSpeedsAlongTheLineOfCentres()
	{
		// With the centres on a horizontal line, equal balls swap their x speeds and keep their y
		// speeds.
		Ball a = ball(100, 100, -3, 2);
		Ball b = ball(80, 100, 1, -1);
		game.checkCollision(a, b);
		assertEquals(1, a.vx, 1e-5);
		assertEquals(-3, b.vx, 1e-5);
		assertEquals(2, a.vy, 1e-5);
		assertEquals(-1, b.vy, 1e-5);
	}

	@Test
	public void ballLandingStraightOnAnotherStacksAtContactDistance()
	{
		Ball below = ball(100, 400, 0, 0);
		// A ball 15 px above the other and falling is pushed up to 380, 20 px from it; with
		// gravityOrientation 2 the same happens from below, giving 120.
		Ball above = ball(100, 385, 0, 3);
		game.checkCollision(below, above);
		assertEquals(380, above._y, 0);

		game.gravityOrientation = 2;
		Ball upper = ball(100, 100, 0, 0);
		Ball lower = ball(100, 115, 0, -3);
		game.checkCollision(upper, lower);
		assertEquals(120, lower._y, 0);
	}

	@Test
	public void rotateUndoesRotateNew()
	{
		// With sine 1 and cosine 0, (3, 4) becomes (4, -3); rotate with false then undoes a turn
		// by 0.5 radians.
		Point2D p = Point2D.rotateNew(3, 4, 1, 0, true);
		assertEquals(4, p.x, 1e-6);
		assertEquals(-3, p.y, 1e-6);
		p = Point2D.rotateNew(3, 4, Math.sin(0.5), Math.cos(0.5), true);
		p.rotate(Math.sin(0.5), Math.cos(0.5), false);
		assertEquals(3, p.x, 1e-5);
		assertEquals(4, p.y, 1e-5);
	}
}
