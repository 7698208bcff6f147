package yc.game;

/**
 * Rewards granted by the revive purchase.
 */
public final class Rewards {
    public static void grantRewards() {
        throw new UnsupportedOperationException();
    }
}
