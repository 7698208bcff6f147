/*
 * Holds a pair of scroll offsets and passes them, with the panel's row and column counts, to
 * paintRows on each draw.
 */
package game.ui;

import javax.microedition.lcdui.Graphics;

public final class ScrollPanel extends Panel {
	private int scrollX;
	private int scrollY;

	public ScrollPanel(Owner owner) {
		super(owner);
		scrollX = 0;
		scrollY = 0;
		setPage(0);
	}

	public final void setScrollX(int value) {
		scrollX = value;
	}

	public final void drawPanel(Graphics graphics) {
		// The scroll part is drawn only when selectedIndex is -1, meaning no row is selected.
		boolean drawScroll = selectedIndex == -1;
		paintRows(graphics, rowCount, colCount, scrollX, scrollY, drawScroll);
	}

	public final void setScrollY(int value) {
		scrollY = value;
	}
}
