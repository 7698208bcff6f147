package javax.microedition.lcdui;

/**
 * MIDP image. The porting layer's only kind is the Bitmap-backed BitmapImage.
 */
public abstract class Image {
    public abstract int getWidth();

    public abstract int getHeight();
}
