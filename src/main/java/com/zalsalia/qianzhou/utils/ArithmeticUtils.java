/*
 * Both helpers convert doubles with BigDecimal.valueOf, which uses their shortest decimal text, so
 * 0.1 enters as exactly 0.1.
 */
package com.zalsalia.qianzhou.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic, rounded half up.
 */
public class ArithmeticUtils {

    /**
     * v1 / v2 with scale digits after the point.
     */
    public static double div(double v1, double v2, int scale) {
        // div(2, 3, 2) gives 0.67; a v2 of 0 throws ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * v1 * v2 rounded to a whole number.
     */
    public static int mulInt(double v1, int v2) {
        // mulInt(2.5, 3) gives 7.5, which rounds to 8.
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).setScale(0, RoundingMode.HALF_UP).intValue();
    }
}
