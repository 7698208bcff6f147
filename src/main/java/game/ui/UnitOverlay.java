/*
 * Draws items and icons into LayoutManager slots, draws a centred dialog panel that opens over
 * several frames, and tests touches against slots. Slot rectangles from LayoutManager.getRect are
 * shifted by viewX and viewY to reach the screen. drawDialog keeps its animation in static fields,
 * so reset must be called to replay the opening. The slot hit tests consult MapGuide when it is
 * initialized, which limits which slots respond.
 */
package game.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UnitOverlay {
    public static boolean dialogClosed;
    /**
     * Taken once when the class initialises, so a later change of Game.iconSetIndex does not reach
     * it.
     */
    static IconRenderer spriteRenderer = Game.iconRenderers[Game.iconSetIndex];
    static short[] lastRect = new short[4];
    static Image[] icons = new Image[4];
    public static short dialogOffset = 0;
    /**
     * Pixels still to open on each side: it starts at 20 and drops by 5 per drawDialog call, so
     * the panel is fully open on the fourth call.
     */
    public static short dialogSlide = 20;
    /**
     * Half the panel height, recomputed by drawDialog from the line count.
     */
    public static short dialogHeight = 20;
    private static short[] scratchShorts = new short[54];
    public static int[] slotCounts = new int[4];
    public static int[] slotValues = new int[4];
    public static int selectedIndex = 0;
    public static int hoverIndex = 0;
    private static int clipStartX = 0;
    private static int clipStartY = 0;
    private static int clipSpanX = 0;
    private static int clipSpanY = 0;
    private static int lastClipX = 0;
    private static int lastClipY = 0;
    private static int lineSpacing = 10;
    private static int lineHeight = 10;
    private static boolean ready = true;
    private static short pageIndex = 0;
    private static String pendingText = "";

    public static void reset() {
        dialogClosed = false;
        dialogSlide = 20;
        dialogHeight = 20;
        Game.dialogLines = null;
    }

    public static void drawUnitById(Graphics graphics, int panelIndex, int slotIndex, int unitId) {
        if (unitId != -1) {
            // The bag is keyed by the id as a decimal string.
            Equipment unit = (Equipment)Game.player.bagItems.get(String.valueOf(unitId));
            drawUnit(graphics, panelIndex, slotIndex, unit);
        }
    }

    public static void drawUnit(Graphics graphics, int panelIndex, int slotIndex, Equipment unit) {
        if (unit != null) {
            short spriteId = unit.getMinValue();
            if (spriteId != -1) {
                lastRect = LayoutManager.getRect(panelIndex, slotIndex);
                int slotCenterX = lastRect[0] + lastRect[2] / 2 - LayoutManager.viewX;
                int slotCenterY = lastRect[1] + lastRect[3] / 2 - LayoutManager.viewY;
                // The level background sits 10 pixels up and left of the slot corner; the tier
                // image goes 10 pixels below the slot centre.
                graphics.drawImage(ScreenController.itemBackgrounds[unit.getLevel()], lastRect[0] - LayoutManager.viewX - 10, lastRect[1] - LayoutManager.viewY - 10, 0);
                spriteRenderer.drawFrame(graphics, spriteId, 0, slotCenterX + 0, slotCenterY + 0, false);
                graphics.drawImage(ScreenController.itemBackgroundsAlt[unit.getTier()], slotCenterX, slotCenterY + 10, 0);
            }
        }
    }

    public static void drawDialog(Graphics graphics, String text) {
        dialogSlide-=5;
        if(dialogSlide<=0) {
            dialogSlide = 0;
            dialogClosed = true;
        }
        if(Game.largeText){
            // Lines are rewrapped on every call, 615 pixels wide for large text and 545 otherwise.
            Game.dialogLines = Rng.wrapText(text,615);
        }else {
            Game.dialogLines = Rng.wrapText(text,545);
        }
        if(Game.largeText) {
            dialogHeight = ((short)((Display2.lineHeight*(Game.dialogLines.length-1))+20));
        } else dialogHeight = ((short)((Display2.font.getHeight()-1-8)*(Game.dialogLines.length-1)+20));
        final int topY = 192-dialogHeight;

        // The panel is centred on y 192 and spans 2 * (dialogHeight - dialogSlide) rows: with
        // height 36 that is 176 to 208 at slide 20 and 156 to 228 when open.
        Rng.fillAlphaRect(graphics, 0, topY+dialogSlide, 640, 2*dialogHeight - 2*dialogSlide, -802610135);
        graphics.setColor(0xABE53C);
        graphics.drawLine(0, 192-dialogHeight+dialogSlide, 640, 192-dialogHeight+dialogSlide);
        graphics.setColor(0xFF00);
        graphics.drawLine(0, 192-dialogHeight-1+dialogSlide, 640, 192-dialogHeight-1+dialogSlide);
        graphics.drawLine(0, 192-dialogHeight+1+dialogSlide, 640, 192-dialogHeight+1+dialogSlide);
        graphics.setColor(0xABE53C);
        graphics.drawLine(0, dialogHeight+192-dialogSlide, 640, dialogHeight+192-dialogSlide);
        graphics.setColor(0xFF00);
        graphics.drawLine(0, dialogHeight+192-1-dialogSlide, 640, dialogHeight+192-1-dialogSlide);
        graphics.drawLine(0, dialogHeight+192+1-dialogSlide, 640, dialogHeight+192+1-dialogSlide);

        // text appears only once the panel has fully slid open
        if(dialogSlide!=0)return;
        for(int i =0;i<Game.dialogLines.length;++i) {
            if(Game.largeText) {
                // Centres the block on y 192: three lines with lineHeight 20 sit at 172, 192 and
                // 212.
                int fontCenterY = 192-((Display2.lineHeight>>1)*(Game.dialogLines.length - 1));
                TextRenderer2.drawText(graphics, Game.dialogLines[i], 320, fontCenterY+(Display2.lineHeight*i),
                        Graphics.VCENTER| Graphics.HCENTER, 0xFFCC77);
            }else {
                graphics.setColor(0xFFCC77);
                // Anchor 17 centres each line on 20 + 620 / 2 = 330; rows start 8 pixels below the
                // panel top and step by font height minus 1.
                TextDrawing.drawWrappedTextAligned(graphics, Game.dialogLines[i],
                        0, 20,
                        (192-dialogHeight+8)+((Display2.font.getHeight() - 1)*i),
                        620, 100, Graphics.HCENTER | Graphics.TOP, -1, 0xff0000);
            }

        }
    }

    public static void drawUnitAt(Graphics graphics, Equipment unit, int centerX, int centerY) {
        if (unit != null) {
            short spriteId = unit.getMinValue();
            if (spriteId != -1) {
                // Drawn 5 pixels left of the given centre; the level background is centred there
                // and lowered 3 pixels.
                int offsetCenterX = centerX - 5;
                graphics.drawImage(ScreenController.itemBackgrounds[unit.getLevel()], offsetCenterX - (ScreenController.itemBackgrounds[unit.getLevel()].getWidth()>>1), centerY - (ScreenController.itemBackgrounds[unit.getLevel()].getHeight()>>1)+3, 0);
                spriteRenderer.drawFrame(graphics, spriteId, 0, offsetCenterX, centerY, false);
                graphics.drawImage(ScreenController.itemBackgroundsAlt[unit.getTier()], offsetCenterX - 5, centerY + 10, 0);
            }
        }
    }

    // While the guide is active, only the slot it expects counts as a hit, and that advances the guide.
    public static boolean isUnitHit(int panelIndex, int slotIndex, int touchX, int touchY) {
        short[] rect = LayoutManager.getRect(panelIndex, slotIndex);
        int left = rect[0] - LayoutManager.viewX;
        int top = rect[1] - LayoutManager.viewY;
        int right = rect[0] + rect[2] - LayoutManager.viewX;
        int bottom = rect[1] + rect[3] - LayoutManager.viewY;
        boolean inside = Rng.contains(touchX, touchY, left, top, right, bottom);
        // Touches outside the slot skip the guide and return false; each spawnPoints row holds a
        // panel index, then a slot index.
        if (MapGuide.initialized) {
            if (inside) {
                // Advancing also sets moving, which blocks further advances until the guide clears
                // it. Past the last guide step, touches inside the slot are rejected.
                if (MapGuide.instance.currentIndex < MapGuide.instance.spawnPoints.length && panelIndex == MapGuide.instance.spawnPoints[MapGuide.instance.currentIndex][0] && slotIndex == MapGuide.instance.spawnPoints[MapGuide.instance.currentIndex][1] && !MapGuide.instance.moving) {
                    MapGuide.instance.currentIndex++;
                    MapGuide.instance.moving = true;
                } else return false;
            }
        }
        return inside;
    }

    /**
     * Draws only the sprite at the slot centre, without drawUnit's level and tier images.
     */
    public static void drawIconAt(Graphics graphics, int panelIndex, int slotIndex, int spriteId) {
        if (spriteId != -1) {
            lastRect = LayoutManager.getRect(panelIndex, slotIndex);
            int slotCenterX = lastRect[0] + lastRect[2] / 2 - LayoutManager.viewX;
            int slotCenterY = lastRect[1] + lastRect[3] / 2 - LayoutManager.viewY;
            spriteRenderer.drawFrame(graphics, spriteId, 0, slotCenterX, slotCenterY, false);
        }
    }

    /**
     * Same slot test as isUnitHit, but the guide is left unchanged: with steps remaining, any
     * touch inside the slot returns true, and past the last step it returns false.
     */
    public static boolean checkHitStep(int panelIndex, int slotIndex, int touchX, int touchY) {
        short[] rect = LayoutManager.getRect(panelIndex, slotIndex);
        int left = rect[0] - LayoutManager.viewX;
        int top = rect[1] - LayoutManager.viewY;
        int right = rect[0] + rect[2] - LayoutManager.viewX;
        int bottom = rect[1] + rect[3] - LayoutManager.viewY;
        boolean inside = Rng.contains(touchX, touchY, left, top, right, bottom);
        if (MapGuide.initialized) {
            if (inside) {
                if (MapGuide.instance.currentIndex < MapGuide.instance.spawnPoints.length){
                    if (panelIndex == MapGuide.instance.spawnPoints[MapGuide.instance.currentIndex][0] && slotIndex == MapGuide.instance.spawnPoints[MapGuide.instance.currentIndex][1]) {
                        boolean moving = MapGuide.instance.moving;
                    }
                }else {
                    inside = false;
                }
            }
        }
        return inside;
    }

    /**
     * Uses screen coordinates directly, with no view offset.
     */
    public static void drawMarkerAt(Graphics graphics, int centerX, int centerY, int spriteId) {
        if (spriteId != -1) {
            spriteRenderer.drawFrame(graphics, spriteId, 0, centerX, centerY, false);
        }
    }
}
