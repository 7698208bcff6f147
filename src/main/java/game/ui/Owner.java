package game.ui;

import javax.microedition.lcdui.Graphics;

/**
 * The owner of a Panel: it knows how many entries the list has and draws each one in its cell.
 */
public interface Owner {
    /** Number of entries in the list. */
    int getCount();

    /** Draws entry {@code index} in the cell whose top-left corner is (x, y). */
    void paintCell(Graphics g, int index, int x, int y);
}
