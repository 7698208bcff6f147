package game.ui;

import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing, asset and time helpers.
 */
public final class Draw {
    /** Fills the rectangle from (x1, y1) to (x2, y2) with an ARGB colour. */
    public static void fillRect(Graphics g, int x1, int y1, int x2, int y2, int argb) {
        throw new UnsupportedOperationException();
    }

    /** True when (x, y) is inside the area {@code bounds}. */
    public static boolean inRange(int x, int y, short[] bounds) {
        throw new UnsupportedOperationException();
    }

    /** Loads the image of the given name. */
    public static Image loadImage(String name) {
        throw new UnsupportedOperationException();
    }

    /** Opens an asset as a data stream. */
    public static DataInputStream openDataStream(String path) {
        throw new UnsupportedOperationException();
    }

    /** Whole units in {@code ms}: unit 0 seconds, 1 minutes, 2 hours. */
    public static int toTimeUnit(byte unit, long ms) {
        return (int) (ms / (unit == 2 ? 3600000L : unit == 1 ? 60000L : 1000L));
    }
}
