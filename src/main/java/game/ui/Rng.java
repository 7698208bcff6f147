package game.ui;

import java.util.Hashtable;
import java.util.Random;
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

    /** Fills a rectangle with an ARGB colour (e.g. a full-screen fade). */
    public static void fillRect(Graphics g, int x, int y, int w, int h, int argb) {
        throw new UnsupportedOperationException();
    }

    /** Fills a rectangle with a translucent ARGB colour. */
    public static void fillAlphaRect(Graphics g, int x, int y, int w, int h, int argb) {
        throw new UnsupportedOperationException();
    }

    /** Loads the image of the given name, or returns {@code cached} when already loaded. */
    public static Image loadImage(String name, Image cached) {
        throw new UnsupportedOperationException();
    }

    /** Splits text into lines at most {@code width} pixels wide. */
    public static String[] wrapText(String text, int width) {
        throw new UnsupportedOperationException();
    }
}
