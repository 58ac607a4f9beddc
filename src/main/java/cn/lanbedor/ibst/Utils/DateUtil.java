/*
 * Counts whole days between now and a Unix time given in seconds.
 */
package cn.lanbedor.ibst.Utils;

public class DateUtil {

    /**
     * Whole days, rounded up, from now until the given Unix time in seconds; 0 or less once it
     * has passed.
     */
    public static int getRemainDayByTS(long ts) {
        long seconds = ts - System.currentTimeMillis() / 1000;
        // 90000 seconds left is about 1.04 days, which rounds up to 2; 100 seconds past gives
        // ceil(-0.001), which is 0.
        return (int) Math.ceil(seconds / (double) (24 * 3600));
    }
}
