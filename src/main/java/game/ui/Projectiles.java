package game.ui;

/**
 * Projectile spawning.
 */
public final class Projectiles {
    /** Fires the owner's projectile at the given frame height. */
    public static void spawn(short height, Screen owner) {
        throw new UnsupportedOperationException();
    }
}
