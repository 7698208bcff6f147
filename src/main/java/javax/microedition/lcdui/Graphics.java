/*
 * Draws MIDP calls straight onto one Android Canvas through two Paints. One Paint is used for
 * lines and rectangles, and the font's own Paint is used for text, and setColor keeps the two in
 * step. drawString and drawImage turn the MIDP anchor bits into a top-left position, and text also
 * gets a baseline taken from the font metrics. The constructor saves the canvas once, and each
 * setClip later restores and saves again, so a new clip replaces the old one rather than narrowing
 * it.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.yc.framework.plugin.ui.graphics.BitmapImage;

/**
 * MIDP Graphics drawing straight onto an Android Canvas, with no translation of its own.
 * Colours are 0xRRGGBB; anchors are the MIDP values.
 */
public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    final Canvas canvas;
    private final Paint paint = new Paint();
    private final Font font = new Font(16);
    private int clipX, clipY, clipWidth, clipHeight;

    public Graphics(final Canvas canvas) {
        this.canvas = canvas;
        canvas.save();
        setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        setColor(0);
    }

    public void setColor(final int rgb) {
        // The high byte is always forced to 0xFF, so any alpha bits in the value are ignored and
        // every colour is opaque.
        paint.setColor(0xFF000000 | rgb);
        // drawString paints with the font's Paint, so the text colour has to be set there as well.
        font.paint.setColor(0xFF000000 | rgb);
    }

    public Font getFont() {
        return font;
    }

    public void setClip(final int x, final int y, final int w, final int h) {
        clipX = x;
        clipY = y;
        clipWidth = w;
        clipHeight = h;
        // This restore drops the clip saved by the constructor or by the last setClip, and the
        // save then records the unclipped state again.
        canvas.restore();
        canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
    }

    public int getClipX() {
        return clipX;
    }

    public int getClipY() {
        return clipY;
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public void drawLine(final int x1, final int y1, final int x2, final int y2) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void drawRect(final int x, final int y, final int w, final int h) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void drawString(final String s, final int x, final int y, final int anchor) {
        final int w = (int) font.paint.measureText(s);
        final Paint.FontMetricsInt fm = font.paint.getFontMetricsInt();
        int baseline;
        if ((anchor & BASELINE) != 0) {
            baseline = y;
        } else if ((anchor & BOTTOM) != 0) {
            // Descent is positive, so with a descent of 4 the baseline sits 4 pixels above y.
            baseline = y - fm.descent;
        } else if ((anchor & VCENTER) != 0) {
            // Ascent is negative. With an ascent of -15 and a descent of 4 the sum is -11, which
            // divides to -5, so the baseline is y + 5.
            baseline = y - (fm.ascent + fm.descent) / 2;
        } else {
            // Anchor 0 and TOP end up here. With an ascent of -15 the baseline is y + 15, which
            // puts the top of the glyphs at y.
            baseline = y - fm.ascent;
        }
        canvas.drawText(s, anchorX(x, w, anchor), baseline, font.paint);
    }

    public void drawImage(final Image img, final int x, final int y, final int anchor) {
        final int w = img.getWidth();
        final int h = img.getHeight();
        // The cast means that every Image passed in must be a BitmapImage.
        canvas.drawBitmap(((BitmapImage) img).getBitmap(), anchorX(x, w, anchor), anchorY(y, h, anchor), null);
    }

    /** Anchor 0 is taken as top-left. */
    private static int anchorX(final int x, final int w, final int anchor) {
        // HCENTER is checked before RIGHT, so with both set the image is centred. A width of 31
        // gives x - 15.
        if ((anchor & HCENTER) != 0) {
            return x - w / 2;
        }
        return (anchor & RIGHT) != 0 ? x - w : x;
    }

    private static int anchorY(final int y, final int h, final int anchor) {
        if ((anchor & VCENTER) != 0) {
            return y - h / 2;
        }
        return (anchor & BOTTOM) != 0 ? y - h : y;
    }
}
