package javax.microedition.lcdui;

import android.graphics.Paint;

/**
 * MIDP font on an Android Paint of a fixed pixel size.
 */
public final class Font {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;

    Font(final int height) {
        this.height = height;
        paint.setTextSize(height);
    }

    public int charWidth(final char c) {
        return (int) Math.ceil(paint.measureText(String.valueOf(c)));
    }

    public int getHeight() {
        return height;
    }
}
