package game.ui;

/**
 * Saved progress records: achievements, opened maps, cleared stages, counters.
 */
public final class Records {
    /** Unlocked flag per achievement. */
    public static boolean[] achievementUnlocked = new boolean[17];
    /** Opened flag per map (index 0 is not a map). */
    public static boolean[] mapOpened = new boolean[8];
    /** Cleared flag per [chapter][stage]. */
    public static boolean[][] stageCleared = new boolean[8][5];
    /** Class bonus levels per equipment group, two values each. */
    public static int[][] counts = new int[6][2];
    /** Deaths so far. */
    public static int resets;
}
