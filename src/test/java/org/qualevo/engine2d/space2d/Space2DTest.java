/*
 * Tests the 2D maths types. Vector2D.main's output is captured by swapping System.out for a buffer
 * and restoring it in finally; it must be 100 lines that turn the unit vector in steps of pi/50.
 * Point2D add and subtract change the point itself, and add returns that same point. Vector2D
 * operations return new vectors and leave the original as it was.
 */
package org.qualevo.engine2d.space2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.qualevo.engine2d.Engine2DException;

class Space2DTest {

	@Test
	void mainPrintsAFullTurnOfTheUnitVector() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// autoflush true makes every println reach the buffer before the output is read.
		System.setOut(new PrintStream(printed, true));
		try {
			Vector2D.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// \R matches any line break, so the split works whatever the platform's line separator is.
		String[] lines = printed.toString().split("\\R");
		// 100 steps of pi/50 make 2 pi, one full turn.
		assertEquals(100, lines.length);
		assertEquals("[1.0,0.0]", lines[0]);
		// 25 steps of pi/50 make a quarter turn
		String[] quarter = lines[25].replaceAll("[\\[\\]]", "").split(",");
		assertEquals(0, Double.parseDouble(quarter[0]), 1e-9);
		assertEquals(1, Double.parseDouble(quarter[1]), 1e-9);
	}

	@Test
	void pointsMoveInPlaceWhileVectorOperationsReturnNewVectors() {
		Point2D p = new Point2D(1, 2);
		assertSame(p, p.add(new Vector2D(3, 4)));
		assertEquals(new Point2D(4, 6), p);
		p.subtract(new Point2D(1, 1));
		assertEquals(new Point2D(3, 5), p);
		// A 3-4-5 triangle gives distance 5.
		assertEquals(5, new Point2D(0, 0).distance(new Point2D(3, 4)));
		// The point between is the midpoint: (0 + 4) / 2 = 2 and (0 + 6) / 2 = 3.
		assertEquals(new Point2D(2, 3), Point2D.pointBetween(new Point2D(0, 0), new Point2D(4, 6)));
		assertEquals(new Point2D(16, 8), Point2D.fromString("(16,8)"));
		assertEquals(new Point2D(16, 8), Point2D.fromString("16,8"));
		// A missing second coordinate is rejected with Engine2DException.
		assertThrows(Engine2DException.class, () -> Point2D.fromString("16,"));

		Vector2D v = new Vector2D(3, 4);
		assertEquals(new Vector2D(4, 5), v.add(new Vector2D(1, 1)));
		assertEquals(new Vector2D(2, 3), v.subtract(new Point2D(1, 1)));
		// Neither add nor subtract above changed v.
		assertEquals(new Vector2D(3, 4), v);
		assertEquals(5, v.getLength());
		assertEquals(new Vector2D(6, 8), v.multiply(2));
		assertEquals(1, v.normalize().getLength(), 1e-12);
		assertEquals(10, v.setLength(10).getLength(), 1e-12);
		// 3 × 1 + 4 × 2 = 11.
		assertEquals(11, v.dotProduct(new Vector2D(1, 2)), 1e-9);
		assertEquals(Math.PI, new Vector2D(-1, 0).angleBetween(new Vector2D(1, 0)), 1e-12);
		// The part of (3, 4) along RIGHT is its x, 3.
		assertEquals(3, v.getVectorValueOnDirection(Vector2D.RIGHT()), 1e-9);
	}
}
