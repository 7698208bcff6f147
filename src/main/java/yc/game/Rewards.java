package yc.game;

import game.ui.Game;

/**
 * Rewards granted by the revive purchase.
 */
public final class Rewards {
    /** The revived player gets 60 protection ticks (no damage) while getting up. */
    public static void grantRewards() {
        Game.player.stateTimer = 60;
    }
}
