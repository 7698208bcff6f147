package game.ui;

import com.yc.framework.core.SdkBootstrap;

import javax.microedition.lcdui.Font;

/**
 * Display constants: game font, line height, colour palettes.
 */
public final class Display2 {
    /**
     * Colour palettes for the text markers "@0".."@5"; the last entry of a row is the colour.
     */
    public static int[][] colorTables = {
        { 0xFFFFFF },
        { 0x00FF00 },
        { 0x3399FF },
        { 0xCC66FF },
        { 0xFF9900 },
        { 0xFF0000 },
    };
    /** The game font: the one the screen's Graphics draws text in. */
    public static Font font = SdkBootstrap.getGraphics().getFont();
    /** Line height of the dialog text. */
    public static int lineHeight = 24;
    /** Item count unit (GameState's maxItemCount is three times it). */
    public static final int itemCount = 20;
}
