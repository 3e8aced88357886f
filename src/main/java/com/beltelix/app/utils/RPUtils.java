/*
 * Maps an rp value to a level from 0 to 5 at cut points 2, 10, 40, 80 and 160; negative values
 * give 0.
 */
package com.beltelix.app.utils;

/**
 * rp等级
 * 
 */
public class RPUtils {
	/**
	 * 
	 * rp等级计算
	 * 
	 */
	public static int getRPLevelFromValue(int value) {
		int level = 0;
		if (value < 2) {
			level = 0;
		} else if (value < 10) {// 2-9
			level = 1;
		} else if (value < 40) {// 10-39
			level = 2;
		} else if (value < 80) {// 40-79
			level = 3;
		} else if (value < 160) {// 80-159
			level = 4;
		} else {
			level = 5;
		}
		return level;
	}
}
