package game.ui;

/**
 * Pressed-key bit mask (arrows UP=1 DOWN=2 LEFT=4 RIGHT=8, digit n = 1 << (n + 4), '*' 16384,
 * '#' 32768, FIRE 262144).
 */
public final class KeyState {
    /** Bits of the keys held now. */
    public static int pressedKeys;

    /** True when any key of {@code mask} is held. */
    public static boolean isPressed(int mask) {
        return (pressedKeys & mask) != 0;
    }

    public static boolean hasAnyKey() {
        return pressedKeys != 0;
    }
}
