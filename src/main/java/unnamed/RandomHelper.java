/*
 * Static helpers sharing one Random and one call counter; countReached reports every limit-th
 * call.
 */
package unnamed;

import java.util.Random;

public final class RandomHelper {
    private static Random random = new Random();
    private static int counter = 0;
    private static final int[] thresholds = {64, 173, 472, 1285, 3494};

    public static int randomBelow(int max) {
        return Math.abs(random.nextInt() % max);
    }

    public static int nextSmallInt(int max) {
        return random.nextInt() % 20;
    }

    /**
     * With limit 3, the third call returns true and resets the counter, so the next true comes
     * three calls later.
     */
    public static boolean countReached(int limit) {
        counter++;
        if (counter >= limit) {
            counter = 0;
            return true;
        }
        return false;
    }
}
