/*
 * Static helpers that route double or text operands through BigDecimal.
 */
package com.ixrelin.sharebar.utils;

import java.math.BigDecimal;

/**
 * 精确的加减乘运算（BigDecimal），避免 double 的舍入误差
 */
public class ArithUtil {

	/** v1 - v2 */
	public static double sub(double v1, Double v2) {
		// Going through Double.toString gives 0.3 - 0.1 = 0.2; new BigDecimal(0.1) would carry the
		// double's binary error.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		// A null v2 subtracts nothing.
		BigDecimal b2 = new BigDecimal(Double.toString(v2 == null ? 0 : v2));
		return b1.subtract(b2).doubleValue();
	}

	/** v1 * v2，两个数都是文本；不是数字的按 0 算 */
	public static double mul(String v1, String v2) {
		return toDecimal(v1).multiply(toDecimal(v2)).doubleValue();
	}

	private static BigDecimal toDecimal(String v) {
		try {
			// Trims surrounding spaces first; null, blank or non-numeric text lands in the catch
			// and counts as zero.
			return new BigDecimal(v.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}
}
