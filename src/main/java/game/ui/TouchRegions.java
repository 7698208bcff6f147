package game.ui;

/**
 * Hit test of layout elements (same panel/element ids as LayoutManager).
 */
public final class TouchRegions {
    /** True when (x, y) is inside element {@code element} of panel {@code panel}. */
    public static boolean hit(int panel, int element, int x, int y) {
        throw new UnsupportedOperationException();
    }
}
