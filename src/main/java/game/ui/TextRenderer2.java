package game.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Outlined and sized text drawing.
 */
public final class TextRenderer2 {
    /** Draws text with an outline; -1 as a colour means none. */
    public static void drawOutlined(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor) {
        throw new UnsupportedOperationException();
    }

    /** Draws text at a font size (20, 24) with an outline colour. */
    public static void drawText(Graphics g, String text, int x, int y, int size, int color, int outlineColor) {
        throw new UnsupportedOperationException();
    }

    /** Draws text at an anchor in a colour. */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        throw new UnsupportedOperationException();
    }
}
