package game.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Base of a scrollable list panel: a grid of rowCount x colCount cells at (x, y), showing one
 * page of its owner's entries at a time; the owner draws each entry in its cell.
 */
public class Panel {
    /** Selected row, -1 = none. */
    public int selectedIndex;
    public int rowCount;
    public int colCount;
    /** Top-left corner of the grid and the size of one cell. */
    public int x;
    public int y;
    public int cellWidth;
    public int cellHeight;
    /** The page shown: its first entry is page * rowCount * colCount. */
    public int page;
    private final Owner owner;

    public Panel(Owner owner) {
        this.owner = owner;
        selectedIndex = -1;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /** Number of pages the owner's entries fill (at least 1). */
    public int getPageCount() {
        int perPage = rowCount * colCount;
        return perPage == 0 ? 1 : Math.max(1, (owner.getCount() + perPage - 1) / perPage);
    }

    /** Entry under (px, py) on the page shown, or -1. */
    public int entryAt(int px, int py) {
        if (px < x || py < y || px >= x + colCount * cellWidth || py >= y + rowCount * cellHeight) {
            return -1;
        }
        int index = (page * rowCount + (py - y) / cellHeight) * colCount + (px - x) / cellWidth;
        return index < owner.getCount() ? index : -1;
    }

    /** Draws the rows at the scroll position, with the scroll bar when drawScroll is set. */
    public void paintRows(Graphics g, int rows, int cols, int scrollX, int scrollY, boolean drawScroll) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int index = (page * rows + r) * cols + c;
                if (index < owner.getCount()) {
                    owner.paintCell(g, index, x + c * cellWidth - scrollX, y + r * cellHeight - scrollY);
                }
            }
        }
        int pages = getPageCount();
        if (drawScroll && pages > 1) {
            int height = rows * cellHeight;
            int barX = x + cols * cellWidth + 4;
            Rng.fillRect(g, barX, y, 6, height, 0x80000000);
            Rng.fillRect(g, barX, y + height * page / pages, 6, height / pages, 0xFFE0C060);
        }
    }
}
