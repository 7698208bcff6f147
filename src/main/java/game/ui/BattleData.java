package game.ui;

/**
 * The battle record (RMS_SJF_BATTLE).
 */
public final class BattleData {
    /** Clears the battle record: the best combo starts again (Game.resetBattle clears the kills). */
    public static void reset() {
        ScreenController.bestScore = 0;
    }
}
