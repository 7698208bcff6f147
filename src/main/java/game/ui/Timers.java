package game.ui;

/**
 * Timer counters in milliseconds; the last one in use counts play time.
 */
public final class Timers {
    public static int[] counters = new int[1];
    /** Counters in use. */
    public static int counterCount = 1;
}
