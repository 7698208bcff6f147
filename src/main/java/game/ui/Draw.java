package game.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.loader.StreamLoader;
import com.yc.framework.plugin.ui.graphics.BitmapImage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing, asset and time helpers.
 */
public final class Draw {
    /** Fills the rectangle from (x1, y1) to (x2, y2) with an ARGB colour. */
    public static void fillRect(Graphics g, int x1, int y1, int x2, int y2, int argb) {
        Rng.fillRect(g, x1, y1, x2 - x1, y2 - y1, argb);
    }

    /** True when (x, y) is inside the area {@code bounds} {left, top, right, bottom} (edges included). */
    public static boolean inRange(int x, int y, short[] bounds) {
        return x >= bounds[0] && x <= bounds[2] && y >= bounds[1] && y <= bounds[3];
    }

    /** Loads the image of the given name from the asset bin/png/<name>.png; null when missing. */
    public static Image loadImage(String name) {
        InputStream in = StreamLoader.openStream("bin/png/" + name + ".png");
        if (in == null) {
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapImage(bitmap);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Opens an asset as a data stream; null when it can't be opened. */
    public static DataInputStream openDataStream(String path) {
        InputStream in = StreamLoader.openStream(path);
        return in == null ? null : new DataInputStream(in);
    }

    /** Whole units in {@code ms}: unit 0 seconds, 1 minutes, 2 hours. */
    public static int toTimeUnit(byte unit, long ms) {
        return (int) (ms / (unit == 2 ? 3600000L : unit == 1 ? 60000L : 1000L));
    }
}
