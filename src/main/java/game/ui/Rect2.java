package game.ui;

/**
 * A rectangle: x, y, width, height.
 */
public class Rect2 {
    public int x;
    public int y;
    public int width;
    public int height;
}
