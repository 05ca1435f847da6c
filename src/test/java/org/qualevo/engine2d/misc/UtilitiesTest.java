/*
 * Exercises small helpers: a running mean with a sample cap, angle and geometry math, contrast
 * colours, multi-line text placement, nanosecond time formatting, and a logger whose output is
 * filtered by level. The logger test captures output by swapping System.err for an in-memory
 * stream and restores the old stream in a finally block, so a failing log call cannot leave later
 * tests writing into the buffer.
 */
package org.qualevo.engine2d.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.qualevo.engine2d.MathUtils;
import org.qualevo.engine2d.canvas.DrawUtils;
import org.qualevo.engine2d.canvas.DrawUtils.DrawStringPosition;
import org.qualevo.engine2d.log.DefLogger;

class UtilitiesTest {

	@Test
	void meanStaysTrueOnceTheSampleCountIsCapped() {
		// After 501 equal values the mean must stay exactly 1.0 while the count stops at 500, so
		// dropping past the cap must not skew the average.
		MeanComputer mean = new MeanComputer();
		for (int i = 0; i < 501; i++) {
			mean.addValue(1.0);
		}
		assertEquals(1.0, mean.getMeanValue(), 1e-12);
		assertEquals(500, mean.getAmountSamples());

		mean = new MeanComputer();
		// With a cap of 2, the expected 4.5 fits an update mean += (v - mean) / n with n held at
		// 2: after 2 and 4 the mean is 3, then 3 + (6 - 3) / 2 = 4.5.
		mean.setMaxSamples(2);
		mean.addValue(2);
		mean.addValue(4);
		mean.addValue(6);
		assertEquals(4.5, mean.getMeanValue(), 1e-12);
	}

	@Test
	void mathAndDrawingHelpers() {
		// 7 radians is past pi, so one full turn is taken off, while -pi is expected to come back
		// as +pi, which puts the upper end inside the range.
		assertEquals(7.0 - 2 * Math.PI, MathUtils.normalizeAngleMinPiToPi(7.0), 1e-12);
		assertEquals(Math.PI, MathUtils.normalizeAngleMinPiToPi(-Math.PI));
		assertEquals(18, MathUtils.weightedAverage(1, 10, 3, 20));
		// A 3-4-5 triangle: dx is 3 and dy is 4, so the distance is 5.
		assertEquals(5, MathUtils.distanceBetween(1, 1, 4, 5), 1e-12);
		// A quarter turn moves (1, 0) onto the y axis, so only y is checked.
		double[] turned = MathUtils.rotate(1, 0, Math.PI / 2);
		assertEquals(1, turned[1], 1e-12);
		assertEquals(Color.BLACK, DrawUtils.getContrastColor(Color.WHITE));
		assertEquals(Color.WHITE, DrawUtils.getContrastColor(Color.BLUE));

		// text on top of a point reads downward: the long first line lies above the short second one
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		DrawUtils.drawString(g, "WWWWWWWWWW\nW", 0, 90, 20, DrawStringPosition.TOP);
		g.dispose();
		// Columns 30 to 60 lie past the single W of the second line, so ink in rows 50 to 70 and
		// none in rows 70 to 90 shows the long line sits above.
		assertTrue(drawn(img, 30, 50, 60, 70) && !drawn(img, 30, 70, 60, 90), "long line above");
	}

	/**
	 * Returns true at the first pixel in the half-open box [x0, x1) by [y0, y1) that differs from
	 * black, the starting colour of a new TYPE_INT_RGB image.
	 */
	static boolean drawn(BufferedImage img, int x0, int y0, int x1, int y1) {
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if (img.getRGB(x, y) != Color.BLACK.getRGB())
					return true;
		return false;
	}

	@Test
	void timeWatchFormatsAndLoggerFiltersByLevel() {
		// 3,723,004,000,000 ns is 1 h 2 min 3 s 4 ms, with milliseconds padded to three digits;
		// the second case shows the hour field left out when it is zero.
		assertEquals("1:02:03'004", TimeWatch.asHRString(3_723_004_000_000L));
		assertEquals("1:02'500", TimeWatch.asHRString(62_500_000_000L));
		TimeWatch watch = new TimeWatch();
		watch.stop();
		// Once stopped, timeNs must not advance between reads.
		assertEquals(watch.timeNs(), watch.timeNs());

		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer before it is read.
		System.setErr(new PrintStream(printed, true));
		try {
			DefLogger log = DefLogger.getLogger(UtilitiesTest.class);
			log.debug("hidden");
			log.info("shown");
			log.level(DefLogger.WARN).info("hidden too");
			log.error("failed", new IllegalStateException("cause"));
		} finally {
			System.setErr(err);
		}
		String text = printed.toString();
		// The substring "hidden" covers both the debug line and the info line suppressed by
		// level(WARN).
		assertFalse(text.contains("hidden"));
		assertTrue(text.contains("UtilitiesTest : INFO: shown"));
		assertTrue(text.contains("ERROR: failed"));
		// The error call prints the exception's class and message as well as its own text.
		assertTrue(text.contains("IllegalStateException: cause"));
	}
}
