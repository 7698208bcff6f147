package game.ui;

/**
 * Effect slots and effect spawning (level-up, buff, hit sparks, combo digits).
 */
public final class Effects {
    /** One running effect animation in a slot. */
    public static class Slot {
        /** Kind of the effect (kind 5 in slot 8 blocks player input). */
        public int kind;

        /** True once the effect's animation has played out. */
        public boolean isDone() {
            throw new UnsupportedOperationException();
        }
    }

    /** Slots by index; null = free. */
    public static Slot[] slots = new Slot[9];

    /**
     * Shows effect {@code anim} in slot {@code slot} at (x, y), following {@code follow} when not
     * null; mode -1 loops.
     */
    public static void showEffect(byte slot, IconRenderer display, short anim, int x, int y, Screen follow, byte mode) {
        throw new UnsupportedOperationException();
    }

    /** Spawns a one-shot effect at a world position. */
    public static void spawnEffect(IconRenderer display, short anim, int x, int y) {
        throw new UnsupportedOperationException();
    }

    /** Spawns the critical-hit effect (slot 5). */
    public static void spawnHit(IconRenderer display, short anim, int x, int y) {
        throw new UnsupportedOperationException();
    }

    /** Draws a combo digit or label frame at a screen position. */
    public static void drawDigit(IconRenderer display, short frame, int x, int y) {
        throw new UnsupportedOperationException();
    }
}
