package game.ui;

/**
 * Text measuring.
 */
public final class StringUtil {
    /** Pixel width of {@code text} in the game font. */
    public static int textWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += Display2.font.charWidth(text.charAt(i));
        }
        return width;
    }
}
