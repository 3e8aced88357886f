/*
 * Checks RPUtils.getRPLevelFromValue just around each level boundary, with a negative value and a
 * very large one.
 */
package com.beltelix.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RPUtilsTest {

	@Test
	public void levelBoundsFromValue() {
		// Each pair is a value and its expected level; the levels 1 to 5 start at 2, 10, 40, 80
		// and 160.
		int[][] cases = { { -5, 0 }, { 1, 0 }, { 2, 1 }, { 9, 1 }, { 10, 2 }, { 39, 2 }, { 40, 3 },
				{ 79, 3 }, { 80, 4 }, { 159, 4 }, { 160, 5 }, { 100000, 5 } };
		for (int[] c : cases) {
			assertEquals("value " + c[0], c[1], RPUtils.getRPLevelFromValue(c[0]));
		}
	}
}
