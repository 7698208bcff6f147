package game.ui;

import android.graphics.Paint;

import com.yc.framework.plugin.ui.graphics.CanvasHolder;

import javax.microedition.lcdui.Graphics;

/**
 * Outlined and sized text drawing.
 */
public final class TextRenderer2 {
    /**
     * Draws text with an outline; -1 as the outline colour means none. The text colour goes to
     * Graphics.setColor, which keeps its low 24 bits (-1 is white).
     */
    public static void drawOutlined(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor) {
        if (outlineColor != -1) {
            g.setColor(outlineColor);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /** Draws text at a font size (20, 24) with an outline colour, left and top at (x, y). */
    public static void drawText(Graphics g, String text, int x, int y, int size, int color, int outlineColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        float baseline = y - paint.getFontMetrics().ascent;
        paint.setColor(0xFF000000 | outlineColor);
        CanvasHolder.canvas.drawText(text, x - 1, baseline, paint);
        CanvasHolder.canvas.drawText(text, x + 1, baseline, paint);
        CanvasHolder.canvas.drawText(text, x, baseline - 1, paint);
        CanvasHolder.canvas.drawText(text, x, baseline + 1, paint);
        paint.setColor(0xFF000000 | color);
        CanvasHolder.canvas.drawText(text, x, baseline, paint);
    }

    /** Draws text at an anchor in a colour. */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }
}
