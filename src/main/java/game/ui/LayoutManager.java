package game.ui;

import javax.microedition.lcdui.Graphics;

/**
 * UI layout (uiform): panels of numbered elements, their slide animation and drawing.
 */
public final class LayoutManager {
    /** One element of a panel; x and y are offsets eased toward targets and back to 0. */
    public static class Element {
        public int x;
        public int y;
    }

    /** Slide animation state of one element; the drawing adds the offsets. */
    public static class SlideState {
        public int offsetX;
        public int offsetY;
        public int targetX;
        public int targetY;
        public int timer;
    }

    /** Elements by [panel][element]. */
    public static Element[][] elements;
    /** Slide states by [panel][element]. */
    public static SlideState[][] slideStates;
    /** Scroll of the layout view. */
    public static int viewX;
    public static int viewY;

    /** {x, y, w, h} of an element, a new array each call; element 1 is the panel's own rect. */
    public static short[] getRect(int panel, int element) {
        throw new UnsupportedOperationException();
    }

    /** Static bounds of an element. */
    public static short[] getElementBounds(int panel, int element) {
        throw new UnsupportedOperationException();
    }

    /** Current position of an element (after the slide). */
    public static short[] getElementPosition(int panel, int element) {
        throw new UnsupportedOperationException();
    }

    public static void drawElement(Graphics g, int panel, int element) {
        throw new UnsupportedOperationException();
    }

    /** Draws the pressed/selected look of an element. */
    public static void drawHighlight(Graphics g, int panel, int element) {
        throw new UnsupportedOperationException();
    }

    public static void drawButton(Graphics g, int panel, int element) {
        throw new UnsupportedOperationException();
    }

    /** Draws text in an element. */
    public static void drawText(Graphics g, String text, int panel, int element, int anchor, int color, int outlineColor) {
        throw new UnsupportedOperationException();
    }
}
