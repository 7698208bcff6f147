package game.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * In-game UI controller: UI screens, touch state, pet selection and panel painting.
 */
public final class ScreenController {
    /** Last pointer position. */
    public static int touchX;
    public static int touchY;
    /** Pointer down: draw highlights. */
    public static boolean cursorVisible;
    /** A UI transition is running. */
    public static boolean transitioning;
    /** Exit was requested. */
    public static boolean exitRequested;
    /** Best combo. */
    public static int bestScore;
    /** Ticks played. */
    public static long elapsedTime;
    /** Item frame backgrounds by level 0..4. */
    public static Image[] itemBackgrounds = new Image[5];
    /** Item tier markers 0..6. */
    public static Image[] itemBackgroundsAlt = new Image[7];
    /** Pet pictures of the pet-select screen (BitmapImage elements). */
    public static Image[] petImages = new Image[5];
    /** Selected pet on the pet-select screen. */
    public static int petIndex;
    /** Pet picture positions on the pet-select screen. */
    public static int[][] gridPositions = { { 40, 120 }, { 160, 120 }, { 280, 120 }, { 400, 120 }, { 520, 120 } };
    /** Sprite id of the current pet. */
    public static short petId;
    public static int petSelected;
    public static int petSelectedPrev;
    /** Request: the pet does its action (state 8). */
    public static boolean petActive;
    /** The pet selection changed: remount. */
    public static boolean petDirty;
    /** Stat allocations not yet confirmed. */
    public static int[] pendingAllocations = new int[6];
    public static int selectedCount;
    /** Reward pack index, or -1. */
    public static int selectedSlot = -1;

    /** Draws panel {@code panel} (background and elements), all but its buttons. */
    public static void paintPanelLayer(Graphics g, int panel) {
        for (int e = 1; e < LayoutManager.elements[panel].length; e++) {
            if (!LayoutManager.elements[panel][e].button) {
                LayoutManager.drawElement(g, panel, e);
            }
        }
    }

    /** Draws the buttons of panel {@code panel}. */
    public static void paintPanelButtons(Graphics g, int panel) {
        for (int e = 1; e < LayoutManager.elements[panel].length; e++) {
            if (LayoutManager.elements[panel][e].button) {
                LayoutManager.drawButton(g, panel, e);
            }
        }
    }

    /** Opens UI screen {@code screen} (15 = death/revive). */
    public static void enterScreen(int screen) {
        throw new UnsupportedOperationException();
    }

    /** Called after the player's sprite switches. */
    public static void refreshAppearance() {
        throw new UnsupportedOperationException();
    }

    public static boolean isPetActive() {
        return petActive;
    }

    public static boolean isPetDirty() {
        return petDirty;
    }

    /** Points to refund on resetting the cultivation points. */
    public static int countOwnedItems() {
        throw new UnsupportedOperationException();
    }
}
