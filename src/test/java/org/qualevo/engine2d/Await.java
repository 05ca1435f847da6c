package org.qualevo.engine2d;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

/**
 * Waits up to 10 s for a condition that another thread makes true.
 */
public class Await {

	public static void until(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		boolean met;
		while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertTrue(met, what);
	}
}
