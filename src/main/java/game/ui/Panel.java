package game.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Base of a scrollable list panel.
 */
public class Panel {
    /** Selected row, -1 = none. */
    public int selectedIndex;
    public int rowCount;
    public int colCount;

    public Panel(Owner owner) {
        throw new UnsupportedOperationException();
    }

    public void setPage(int page) {
        throw new UnsupportedOperationException();
    }

    /** Draws the rows at the scroll position, with the scroll bar when drawScroll is set. */
    public void paintRows(Graphics g, int rows, int cols, int scrollX, int scrollY, boolean drawScroll) {
        throw new UnsupportedOperationException();
    }
}
