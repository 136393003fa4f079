package com.fenvoza.framework.utility;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stand-in for the host's number helper.
 */
public class NumberUtil {
	public static double round(double v, int scale) {
		return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}
}
