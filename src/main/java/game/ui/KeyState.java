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

    /** Marks the MIDP key {@code keyCode} held. */
    static synchronized void press(int keyCode) {
        pressedKeys |= maskOf(keyCode);
    }

    /** Marks the MIDP key {@code keyCode} released. */
    static synchronized void release(int keyCode) {
        pressedKeys &= ~maskOf(keyCode);
    }

    /** The bit of a MIDP key code (arrows -1..-4, fire -5, '0'..'9', '*', '#'); 0 for others. */
    private static int maskOf(int keyCode) {
        switch (keyCode) {
            case -1:
                return 1;
            case -2:
                return 2;
            case -3:
                return 4;
            case -4:
                return 8;
            case -5:
                return 262144;
            case '*':
                return 16384;
            case '#':
                return 32768;
            default:
                if (keyCode >= '0' && keyCode <= '9') {
                    return 1 << (keyCode - '0' + 4);
                }
                return 0;
        }
    }
}
