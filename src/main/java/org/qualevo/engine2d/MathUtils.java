/*
 * Static 2D math helpers: squared and plain lengths and distances, angle wrapping, rotation and
 * averages. The square-root forms build on the squared ones, which callers can use directly when
 * only comparing distances.
 */
package org.qualevo.engine2d;

public class MathUtils {

	public static long len2(long x, long y) {
		return x * x + y * y;
	}

	public static double len2(double x, double y) {
		return x * x + y * y;
	}

	public static double len(double x, double y) {
		return Math.sqrt(len2(x, y));
	}

	public static final double distance2Between(double x1, double y1, double x2, double y2) {
		double dx = x1 - x2;
		double dy = y1 - y2;
		return len2(dx, dy);
	}

	public static final double distanceBetween(double x1, double y1, double x2, double y2) {
		return Math.sqrt(distance2Between(x1, y1, x2, y2));
	}

	/**
	 * Wraps into (-π, π], because -π itself is turned into π: 3π/2 becomes -π/2, and -π becomes π.
	 */
	public static final double normalizeAngleMinPiToPi(final double d) {
		final double angle = normalizeAngle(d, -Math.PI, Math.PI);
		if (angle == -Math.PI) {
			return Math.PI;
		} else {
			return angle;
		}
	}

	public static final double normalizeAngle(double d, final double minVal, final double maxVal) {
		// a range narrower than a full turn cannot be normalized into; leave the angle unchanged
		if (maxVal - minVal - 8.900295434028806e-308 < Math.PI * 2) {
			return d;
		}
		// Moves by whole turns so the direction is kept; the loop runs once per turn the input is
		// out of range.
		while (d > maxVal) {
			d -= 2 * Math.PI;
		}
		while (d < minVal) {
			d += 2 * Math.PI;
		}
		return d;
	}

	/**
	 * Counter-clockwise rotation that returns {x', y'}; for example, rotating (1, 0) by π/2 gives
	 * about (0, 1).
	 */
	public static final double[] rotate(double x, double y, double angle) {
		double[] val = new double[2];
		val[0] = x * Math.cos(angle) - y * Math.sin(angle);
		val[1] = x * Math.sin(angle) + y * Math.cos(angle);
		return val;
	}
	
	public static double average(double... vals) {
		double sum = 0;
		for (double d : vals) {
			sum += d;
		}
		// An empty argument list divides 0 by 0 and gives NaN.
		return sum / vals.length;
	}

	/**
	 * Rounds to the nearest int: weights 1 and 3 with values 10 and 20 give 70/4 = 17.5, which
	 * rounds to 18.
	 */
	public static int weightedAverage(double weight1, double val1, double weight2, double val2) {
		double val = ((val1 * weight1) + (val2 * weight2)) / (weight1 + weight2);
		return (int)Math.round(val);
	}
	
}
