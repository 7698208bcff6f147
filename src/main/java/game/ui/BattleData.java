package game.ui;

/**
 * The battle record (RMS_SJF_BATTLE).
 */
public final class BattleData {
    /** Clears the battle record. */
    public static void reset() {
        throw new UnsupportedOperationException();
    }
}
