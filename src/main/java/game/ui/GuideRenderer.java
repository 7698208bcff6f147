/*
 * Draws a two-state HUD (state 0 via drawScene, state 1 via drawForm) and animates a switch
 * between them over successive render calls by sliding panel groups out and then in. setState only
 * records a pending nextState. render, called once per frame, runs the out phase, calls initState
 * in the frame the out slide finishes, runs the in phase, and then commits state. initState(0)
 * also records target positions for three element pairs of group 50. While active is set,
 * drawScene moves those pairs to their targets and back, toggling GameState.skillSlotIndex at the
 * turn. All fields are static and shared across calls.
 */
package game.ui;

import javax.microedition.lcdui.Graphics;

import game.shop.PurchaseManager;

public final class GuideRenderer {

    /**
     * The committed state; it changes only when the in phase of a transition completes.
     */
    public static int state;
    public static int nextState;
    public static boolean stateChanged;
    /**
     * False during the out phase and true during the in phase of a pending change; it is only
     * meaningful while stateChanged is set.
     */
    public static boolean transitioning;
    public static boolean transitionDone;
    /**
     * Filled by initState(0) with the positions of group 50 elements 10 to 12 (startPoints) and 5
     * to 7 (startSprites), read after the slides are applied.
     */
    public static short[][] startPoints;
    public static short[][] startSprites;
    /**
     * Per slot, the x,y that group 50 element slot+10 (targetPoints) or slot+5 (targetOffsets)
     * moves toward during the aligning phase of drawScene.
     */
    public static short[][] targetPoints;
    public static short[][] targetOffsets;
    /**
     * While true, drawScene runs the align-then-return animation; it is cleared once all six
     * elements are back near the origin.
     */
    public static boolean active;
    /**
     * aligning is the outward leg and aligned marks that the targets were reached, so the return
     * leg runs next.
     */
    static boolean aligning;
    static boolean aligned;

    public static void setState(int newState) {
        // Asking for the committed state does nothing, but a call made mid-transition with a
        // different value overwrites nextState.
        if (newState != state) {
            stateChanged = true;
            nextState = newState;
        }
    }

    /**
     * Draws only while feature flag 66 is 1. During a change there are two phases. With
     * transitioning false, the old state's groups (49 with 50, or with 52 in state 1) slide out;
     * once both report done, initState prepares the next state. With transitioning true, the new
     * groups slide in, and state is committed only when both finish.
     */
    public static void render(Graphics graphics) {
        if (Game.featureFlags[66] == 1) {
            Game.drawBackground(graphics);
            if (stateChanged) {
                if (transitioning) {
                    switch (nextState) {
                    case 0:
                        // The last argument is false here and true in the out phase, so the same
                        // call slides a group in or out.
                        boolean barIn = TextDrawing.slideSpriteFlags(49, false, true, false);
                        boolean hudIn = TextDrawing.slideSpriteFlags(50, false, true, false);
                        drawScene(graphics);
                        Game.drawTopLayer(graphics);
                        // Only the state 0 in phase paints panel layer 50 this way; drawScene
                        // draws group 50 element by element instead.
                        ScreenController.paintPanelLayer(graphics, 50);
                        transitionDone = barIn && hudIn;
                        break;

                    case 1:
                        boolean formBarIn = TextDrawing.slideSpriteFlags(49, false, true, false);
                        boolean formIn = TextDrawing.slideSpriteFlags(52, false, true, false);
                        drawForm(graphics);
                        transitionDone = formBarIn && formIn;
                        break;
                    }
                    // Until both groups finish, stateChanged stays set and every frame re-enters
                    // this branch.
                    if (transitionDone) {
                        stateChanged = false;
                        transitioning = false;
                        state = nextState;
                    }
                } else {
                    // A state other than 0 or 1 matches no case, so transitioning stays false and
                    // the change never moves to the in phase.
                    switch (state) {
                    case 0:
                        boolean barOut = TextDrawing.slideSpriteFlags(49, false, true, true);
                        boolean hudOut = TextDrawing.slideSpriteFlags(50, false, true, true);
                        drawScene(graphics);
                        Game.drawTopLayer(graphics);
                        transitioning = barOut && hudOut;
                        break;

                    case 1:
                        boolean formBarOut = TextDrawing.slideSpriteFlags(49, false, true, true);
                        boolean formOut = TextDrawing.slideSpriteFlags(52, false, true, true);
                        drawForm(graphics);
                        transitioning = formBarOut && formOut;
                        break;
                    }
                    // initState runs in the same frame the out slide ends, so the next frame
                    // starts the in phase with the new slides already applied.
                    if (transitioning) {
                        initState(nextState);
                    }
                }
            } else {
                switch (state) {
                case 0:
                    drawScene(graphics);
                    break;

                case 1:
                    drawForm(graphics);
                    break;
                }
            }
        }
    }

    private static void drawIf(Graphics graphics, int panel, int element, boolean shown) {
        if (shown) {
            LayoutManager.drawElement(graphics, panel, element);
        }
    }

    /**
     * For 0, each target is 640 and 384 minus the element's bounds, e.g. bounds (100, 50) give
     * target (540, 334). Targets are computed before applySlide, and the start positions are read
     * after it. Values other than 0 and 1 do nothing.
     */
    public static void initState(int newState) {
        switch (newState) {
        case 0:
            startPoints = new short[3][2];
            startSprites = new short[3][2];
            targetPoints = new short[3][2];
            targetOffsets = new short[3][2];
            for (int slot = 0; slot < startPoints.length; slot++) {
                short[] sprite = LayoutManager.getElementBounds(50, slot + 10);
                // This replaces the row that was allocated above, so only the startPoints and
                // startSprites rows keep their allocated arrays until they are filled below.
                targetPoints[slot] = (new short[] {
                    (short) (640 - sprite[0]), (short) (384 - sprite[1])
                });
                short[] point = LayoutManager.getElementBounds(50, slot + 5);
                targetOffsets[slot] = (new short[] {
                    (short) (640 - point[0]), (short) (384 - point[1])
                });
            }

            TextDrawing.applySlide(49, 3);
            TextDrawing.applySlide(50, 2);
            for (int j = 0; j < startPoints.length; j++) {
                startPoints[j] = LayoutManager.getElementPosition(50, j + 10);
                startSprites[j] = LayoutManager.getElementPosition(50, j + 5);
            }

            break;

        case 1:
            TextDrawing.applySlide(49, 3);
            TextDrawing.applySlide(52, 2);
            break;
        }
    }

    /** The endless form's HUD: the top bar with the status box (a tap switches back) and group 52. */
    private static void drawForm(Graphics graphics) {
        drawIf(graphics, 49, 1, true);
        drawIf(graphics, 49, 2, true);
        ScreenController.paintPanelLayer(graphics, 52);
        Game.drawTopLayer(graphics);
    }

    /**
     * Draws group 49 elements gated by feature flags 62 to 65, the reward highlight, and the slot
     * animation, then group 50, the top layer and the HUD. Last come the touch highlights.
     */
    private static void drawScene(Graphics graphics) {
        drawIf(graphics, 49, 1, true);
        drawIf(graphics, 49, 2, true);
        drawIf(graphics, 49, 12, true);
        drawIf(graphics, 49, 3, Game.featureFlags[62] == 1);
        drawIf(graphics, 49, 4, Game.featureFlags[63] == 1);
        drawIf(graphics, 49, 5, Game.featureFlags[64] == 1);
        drawIf(graphics, 49, 18, Game.featureFlags[64] == 1);
        drawIf(graphics, 49, 6, Game.featureFlags[65] == 1);
        // Element 14 is drawn and highlighted only when flag 64 is on and a reward is ready, so
        // the inner flag test always passes here.
        if (Game.featureFlags[64] == 1 && PurchaseManager.rewardReady) {
            drawIf(graphics, 49, 14, Game.featureFlags[64] == 1);
            LayoutManager.drawHighlight(graphics, 49, 14);
        }
        if (active) {
            if (aligning) {
                // each step moves the elements a quarter of the remaining distance, twice
                boolean arrived = true;
                for (int slot = 0; slot < 3; slot++) {
                    int dx = targetOffsets[slot][0] - LayoutManager.elements[50][slot + 5].x;
                    int dy = targetOffsets[slot][1] - LayoutManager.elements[50][slot + 5].y;
                    // The delta is taken once, so a step is (dx+3)>>2 for positive and (dx-3)>>2
                    // for non-positive values, applied twice. dx = 20 moves by 5 twice, to 10
                    // away. dx = -20 moves by -6 twice, because >> rounds down.
                    LayoutManager.elements[50][slot + 5].x += dx <= 0 ? dx - 3 >> 2 : dx + 3 >> 2;
                    LayoutManager.elements[50][slot + 5].y += dy <= 0 ? dy - 3 >> 2 : dy + 3 >> 2;
                    LayoutManager.elements[50][slot + 5].x += dx <= 0 ? dx - 3 >> 2 : dx + 3 >> 2;
                    LayoutManager.elements[50][slot + 5].y += dy <= 0 ? dy - 3 >> 2 : dy + 3 >> 2;
                    dx = targetPoints[slot][0] - LayoutManager.elements[50][slot + 10].x;
                    dy = targetPoints[slot][1] - LayoutManager.elements[50][slot + 10].y;
                    LayoutManager.elements[50][slot + 10].x += dx <= 0 ? dx - 3 >> 2 : dx + 3 >> 2;
                    LayoutManager.elements[50][slot + 10].y += dy <= 0 ? dy - 3 >> 2 : dy + 3 >> 2;
                    LayoutManager.elements[50][slot + 10].x += dx <= 0 ? dx - 3 >> 2 : dx + 3 >> 2;
                    LayoutManager.elements[50][slot + 10].y += dy <= 0 ? dy - 3 >> 2 : dy + 3 >> 2;
                    // Arrival tests only x, within 5 pixels, for both elements of every slot; y is
                    // not checked.
                    arrived = arrived && Math.abs(targetOffsets[slot][0] - LayoutManager.elements[50][slot + 5].x) <= 5 && Math.abs(targetPoints[slot][0] - LayoutManager.elements[50][slot + 10].x) <= 5;
                }

                if (arrived) {
                    aligning = false;
                    aligned = true;
                    GameState.skillSlotIndex = (GameState.skillSlotIndex == 0) ? 1 : 0;
                }
            }
            if (!aligning && aligned) {
                boolean returned = true;
                for (int slot = 0; slot < 3; slot++) {
                    // The return leg drives every element toward (0, 0) with the same stepping as
                    // the outward leg.
                    int dx = 0 - LayoutManager.elements[50][slot + 5].x;
                    int dy = 0 - LayoutManager.elements[50][slot + 5].y;
                    LayoutManager.elements[50][slot + 5].x += dx <= 0 ? dx - 3 >> 2 : dx + 3 >> 2;
                    LayoutManager.elements[50][slot + 5].y += dy <= 0 ? dy - 3 >> 2 : dy + 3 >> 2;
                    LayoutManager.elements[50][slot + 5].x += dx <= 0 ? dx - 3 >> 2 : dx + 3 >> 2;
                    LayoutManager.elements[50][slot + 5].y += dy <= 0 ? dy - 3 >> 2 : dy + 3 >> 2;
                    dx = 0 - LayoutManager.elements[50][slot + 10].x;
                    dy = 0 - LayoutManager.elements[50][slot + 10].y;
                    LayoutManager.elements[50][slot + 10].x += dx <= 0 ? dx - 3 >> 2 : dx + 3 >> 2;
                    LayoutManager.elements[50][slot + 10].y += dy <= 0 ? dy - 3 >> 2 : dy + 3 >> 2;
                    LayoutManager.elements[50][slot + 10].x += dx <= 0 ? dx - 3 >> 2 : dx + 3 >> 2;
                    LayoutManager.elements[50][slot + 10].y += dy <= 0 ? dy - 3 >> 2 : dy + 3 >> 2;
                    returned = returned && Math.abs(0 - LayoutManager.elements[50][slot + 5].x) <= 5 && Math.abs(0 - LayoutManager.elements[50][slot + 10].x) <= 5;
                }

                if (returned) {
                    // aligned is left true, so setting active again skips straight to the return
                    // leg unless aligning is set too.
                    active = false;
                }
            }
        }
        drawIf(graphics, 50, 3, true);
        drawIf(graphics, 50, 4, true);
        drawIf(graphics, 50, 5, true);
        drawIf(graphics, 50, 6, true);
        drawIf(graphics, 50, 7, true);
        drawIf(graphics, 50, 8, true);
        drawIf(graphics, 50, 9, true);
        Game.drawTopLayer(graphics);
        Game.drawHud(graphics);
        // The touch highlights below are skipped when the cursor is hidden or the current screen
        // is 17 or 9.
        if (!ScreenController.cursorVisible || Game.currentScreen == 17 || Game.currentScreen == 9) {
            return;
        }
        drawSpriteIf(graphics, 49, 3, Game.featureFlags[62] == 1);
        drawSpriteIf(graphics, 49, 4, Game.featureFlags[63] == 1);
        drawSpriteIf(graphics, 49, 5, Game.featureFlags[64] == 1);
        drawSpriteIf(graphics, 49, 6, Game.featureFlags[65] == 1);
        drawSpriteIf(graphics, 50, 2, true);
        drawSpriteIf(graphics, 50, 3, true);
        drawSpriteIf(graphics, 50, 4, true);
        drawSpriteIf(graphics, 50, 8, true);
        drawSpriteIf(graphics, 50, 9, true);
        for (int i = 0; i < 3; i++) {
            // The != -1 test must come first; && short-circuits, so an empty slot never indexes
            // skillList with -1.
            drawSpriteIf(graphics, 50, i + 5, Game.player.skillSlotsA[GameState.skillSlotIndex][i] != -1 && Game.player.skillList[Game.player.skillSlotsA[GameState.skillSlotIndex][i]].isLearned());
        }

    }

    /**
     * Highlights only when shown holds and the touch point hits the element.
     */
    private static void drawSpriteIf(Graphics graphics, int panel, int element, boolean shown) {
        if (shown && UnitOverlay.checkHitStep(panel, element, ScreenController.touchX, ScreenController.touchY)) {
            LayoutManager.drawHighlight(graphics, panel, element);
        }
    }
}
