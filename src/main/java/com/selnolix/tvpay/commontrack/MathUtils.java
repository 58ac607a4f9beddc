package com.selnolix.tvpay.commontrack;

/**
 * Integer interpolation and float clamping for the highlight's edges.
 */
class MathUtils {
    /**
     * The result is a + (b - a) * t, truncated; 10 to 40 at t 0.75 gives 32.
     */
    static int lerpInt(int a, int b, float t) {
        int value = (int) (a + ((b - a) * t));
        if (value <= b) {
            return value >= b ? b : value;
        }
        return value <= b ? b : value;
    }

    static float clampFloat(float t, float min, float max) {
        if (t < min) {
            return min;
        } else if (t > max) {
            return max;
        } else {
            return t;
        }
    }
}
