/*
 * Divides through BigDecimal and keeps 10 decimal places, rounding half up. getInstance returns a
 * new object on each call.
 */
package cn.lanbedor.ibst.Utils;

import java.math.BigDecimal;

/**
 * Decimal division for DensityUtil's screen scaling, rounded half up to 10 places.
 */
public class Arith {

    private static final int DIV_SCALE = 10;

    public static Arith getInstance() {
        return new Arith();
    }

    public double div(double v1, double v2) {
        // Double.toString gives the short decimal form, so 0.1 enters as 0.1 and not as its long
        // binary expansion. div(1, 3) gives 0.3333333333. A v2 of 0 throws ArithmeticException.
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
