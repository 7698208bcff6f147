package game.ui;

import android.graphics.Paint;

import com.yc.framework.plugin.ui.graphics.CanvasHolder;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Random numbers, hit tests and small drawing, image and text helpers.
 */
public final class Rng {
    private static final Random random = new Random();

    /** Cache of loaded images. */
    public static Hashtable imageCache;

    /** True with {@code pct} percent probability; chance(100) is always true. */
    public static boolean chance(int pct) {
        return chance(pct, 100);
    }

    /** True with probability n / d. */
    public static boolean chance(int n, int d) {
        return d > 0 && random.nextInt(d) < n;
    }

    /** 0..n-1. */
    public static int nextInt(int n) {
        return random.nextInt(n);
    }

    /** min..max, both included. */
    public static int between(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /** A random element of {@code values}. */
    public static short pick(short[] values) {
        return values[random.nextInt(values.length)];
    }

    /** True when (x, y) is in the box left..right, top..bottom (far edges excluded). */
    public static boolean contains(int x, int y, int left, int top, int right, int bottom) {
        return x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * Fills a rectangle with an ARGB colour (e.g. a full-screen fade), straight on the screen's
     * canvas, inside the Graphics' clip.
     */
    public static void fillRect(Graphics g, int x, int y, int w, int h, int argb) {
        Paint paint = new Paint();
        paint.setColor(argb);
        CanvasHolder.canvas.drawRect(x, y, x + w, y + h, paint);
    }

    /** Fills a rectangle with a translucent ARGB colour. */
    public static void fillAlphaRect(Graphics g, int x, int y, int w, int h, int argb) {
        fillRect(g, x, y, w, h, argb);
    }

    /** Loads the image of the given name, or returns {@code cached} when already loaded. */
    public static Image loadImage(String name, Image cached) {
        return cached != null ? cached : Draw.loadImage(name);
    }

    /** Splits text into lines at most {@code width} pixels wide in the game font. */
    public static String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            int w = Display2.font.charWidth(text.charAt(i));
            if (lineWidth + w > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += w;
        }
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
