package javax.microedition.lcdui;

/**
 * Something that Display can show; the game shows only Canvas.
 */
public abstract class Displayable {
}
