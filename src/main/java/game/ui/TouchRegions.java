package game.ui;

/**
 * Hit test of layout elements (same panel/element ids as LayoutManager).
 */
public final class TouchRegions {
    /** True when (x, y) is inside element {@code element} of panel {@code panel}, where it is now. */
    public static boolean hit(int panel, int element, int x, int y) {
        short[] r = LayoutManager.getElementPosition(panel, element);
        return Rng.contains(x, y, r[0], r[1], r[0] + r[2], r[1] + r[3]);
    }
}
