/*
 * Draws text and animates UI panels through static helpers that share state. The two wrapping
 * routines sum font character widths to split a string into lines, breaking at '&' or where the
 * width would pass wrapWidth. They draw each line through TextRenderer2 and return the height
 * used, while drawScrollingText moves one line inside a rectangle a little on each call. For
 * slides, applySlide first pushes a panel's elements off one edge, then slideSprite or
 * slideSpriteFlags is called each frame until it returns true, all through
 * LayoutManager.slideStates.
 */
package game.ui;

import javax.microedition.lcdui.Graphics;

public final class TextDrawing {
    public static int textColor;
    /**
     * One saved clip, written by saveClip and applied by restoreClip; a second saveClip before
     * restoring replaces it.
     */
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;

    /**
     * Marquee offset in pixels, subtracted from the rectangle's x and grown by 3 per
     * drawScrollingText call; scrollText holds the string it belongs to, so a new string restarts
     * it.
     */
    private static short scrollX = 0;
    private static String scrollText = "";

    private static short[] tempShorts = new short[40];

    public static byte mode = 0;

    // '&' forces a line break; a line starting with "@n" takes the last color of palette n,
    // a line starting with "#n" is drawn in a fixed color.
    public static int drawWrappedText(Graphics graphics, String str, int offsetY, int x, int y, int wrapWidth, int maxHeight, int color) {
        // Returns the height consumed: each drawn line moves down by font height plus 3, so three
        // lines in a 12-pixel font return 45 and an empty string returns 0. A colour of -1 means
        // draw in textColor.
        saveClip(graphics);
        int savedColor = color;
        String chunk = null;
        int charCounter = 0;
        int currentY = y;
        int startIdx = 0;
        int maxBottom = y;

        for (int i = 0; i < str.length(); ++i) {
            charCounter += graphics.getFont().charWidth(str.charAt(i));
            if (str.charAt(i) == '&') {
                chunk = str.substring(startIdx, (i - 1) + 1);
                charCounter = 0;
                startIdx = i + 1;
            } else if (charCounter > wrapWidth) {
                // The character that overflowed goes to the next line: i steps back so the loop's
                // ++i revisits it. Example: wrapWidth 50 and 10-pixel characters make 60 at the
                // sixth, so the line holds five and the sixth starts the next.
                i--;
                chunk = str.substring(startIdx, i + 1);
                charCounter = 0;
                startIdx = i + 1;
            } else if (i == str.length() - 1) {
                // The end is reached without a break, so the remainder is flushed; startIdx need
                // not move because the loop ends here.
                chunk = str.substring(startIdx, i + 1);
                charCounter = 0;
            }
            if (chunk != null) {
                // The clip is fixed at y, not at currentY + offsetY, so offsetY scrolls text
                // inside a still window; lines below y + maxHeight are clipped but still counted
                // in the returned height.
                graphics.setClip(x, y, wrapWidth, maxHeight);
                // A "#n" line's fixed color lasts for that line only.
                color = savedColor;
                if (color != -1) textColor = color;
                // A marker opens the line and is followed by one decimal digit; an '@' or '#'
                // elsewhere is plain text.
                if (chunk.startsWith("@") && chunk.length() > 1) {
                    // Only one digit is read, so palettes past index 9 can't be named; a non-digit
                    // after the marker makes Integer.parseInt throw NumberFormatException.
                    int colorIdx = Integer.parseInt(chunk.substring(1, 2), 10);
                    int[] palette = Display2.colorTables[colorIdx];
                    chunk = chunk.substring(2);
                    // This colour shows only when the caller passed -1; any other colour is drawn
                    // instead and is copied back into textColor on the next line.
                    textColor = palette[palette.length - 1];
                } else if (chunk.startsWith("#") && chunk.length() > 1) {
                    int colorIdx = Integer.parseInt(chunk.substring(1, 2), 10);
                    chunk = chunk.substring(2);
                    // Digits other than 0, 1 and 2 draw nothing here and keep the passed colour;
                    // for 1 and 2 the assignment makes the draw after the switch also use that
                    // fixed colour.
                    switch (colorIdx) {
                        case 0:
                            TextRenderer2.drawOutlined(graphics, chunk, x, currentY + offsetY, 20, color, -1);
                            break;
                        case 1:
                            TextRenderer2.drawOutlined(graphics, chunk, x, currentY + offsetY, 20, color = 16777215, -1);
                            break;
                        case 2:
                            TextRenderer2.drawOutlined(graphics, chunk, x, currentY + offsetY, 20, color = 16711680, -1);
                    }
                }
                if (color == -1) {
                    TextRenderer2.drawOutlined(graphics, chunk, x, currentY + offsetY, 20, textColor, -1);
                } else {
                    TextRenderer2.drawOutlined(graphics, chunk, x, currentY + offsetY, 20, color, -1);
                }
                maxBottom = currentY + graphics.getFont().getHeight() + 3;
                chunk = null;
                currentY = maxBottom;
            }
        }
        restoreClip(graphics);
        return maxBottom - y;
    }

    public static int drawWrappedTextAligned(Graphics graphics, String str, int offsetY, int x, int y, int wrapWidth, int maxHeight, int anchor, int color, int bgColor) {
        saveClip(graphics);
        int savedColor = color;
        int currentY = y;
        String chunk = null;
        int charCounter = 0;
        int startIdx = 0;
        int maxBottom = y;
        // Stays at x for anchor 20, since only the anchor-17 branch moves it and the anchor is
        // fixed for the whole call.
        int alignedX = x;

        for (int i = 0; i < str.length(); ++i) {
            charCounter += graphics.getFont().charWidth(str.charAt(i));
            if (str.charAt(i) == '&') {
                chunk = str.substring(startIdx, (i - 1) + 1);
                charCounter = 0;
                startIdx = i + 1;
            } else if (charCounter > wrapWidth) {
                i--;
                chunk = str.substring(startIdx, i + 1);
                charCounter = 0;
                startIdx = i + 1;
            } else if (i == str.length() - 1) {
                chunk = str.substring(startIdx, i + 1);
                charCounter = 0;
            }
            if (chunk != null) {
                graphics.setClip(x, y, wrapWidth, maxHeight);
                switch (anchor) {
                    case 17:
                        alignedX = x + (wrapWidth >> 1);
                        TextRenderer2.drawOutlined(graphics, chunk, alignedX, currentY + offsetY, anchor, color, bgColor);
                        break;
                    case 20:
                        // textColor and savedColor are reset for each line, so an "@n" or "#n"
                        // colour lasts only for its own line, unlike "@n" in drawWrappedText.
                        savedColor = color;
                        textColor = savedColor;
                        if (chunk.startsWith("@") && chunk.length() > 1) {
                            int colorIdx = Integer.parseInt(chunk.substring(1, 2), 10);
                            int[] palette = Display2.colorTables[colorIdx];
                            chunk = chunk.substring(2);
                            textColor = palette[palette.length - 1];
                        } else if (chunk.startsWith("#") && chunk.length() > 1) {
                            int colorIdx = Integer.parseInt(chunk.substring(1, 2), 10);
                            chunk = chunk.substring(2);
                            switch (colorIdx) {
                                case 0:
                                    TextRenderer2.drawOutlined(graphics, chunk, alignedX, currentY + offsetY, anchor, savedColor, bgColor);
                                    break;
                                case 1:
                                    TextRenderer2.drawOutlined(graphics, chunk, alignedX, currentY + offsetY, anchor, savedColor = 16777215, bgColor);
                                    break;
                                case 2:
                                    TextRenderer2.drawOutlined(graphics, chunk, alignedX, currentY + offsetY, anchor, savedColor = 16711680, bgColor);
                            }
                        }
                        // savedColor is -1 only when the caller passed -1 and no "#1" or "#2"
                        // replaced it; textColor is then drawn, the palette colour after "@n" and
                        // otherwise -1.
                        if (savedColor == -1) {
                            TextRenderer2.drawOutlined(graphics, chunk, alignedX, currentY + offsetY, anchor, textColor, bgColor);
                        } else {
                            TextRenderer2.drawOutlined(graphics, chunk, alignedX, currentY + offsetY, anchor, savedColor, bgColor);
                        }
                }
                maxBottom = currentY + graphics.getFont().getHeight() + 3;
                chunk = null;
                currentY = maxBottom;
            }
        }
        restoreClip(graphics);
        return maxBottom - y;
    }

    /**
     * Sets every element's offset and target to the same spot just off one edge: direction 1 left,
     * 0 right, 3 up, 2 down, by rect 1's size grown by a fifth in the array getRect returned (a
     * 100-pixel width gives 120). Other direction values only grow that rect.
     */
    public static void applySlide(int panelIndex, int direction) {
        int elementCount = LayoutManager.elements[panelIndex].length;
        short[] rect = LayoutManager.getRect(panelIndex, 1);
        rect[2] += rect[2] / 5;
        rect[3] += rect[3] / 5;
        if (direction == 1) {
            for (int i = 0; i < elementCount; ++i) {
                LayoutManager.slideStates[panelIndex][i].offsetX = -rect[2];
                LayoutManager.slideStates[panelIndex][i].targetX = -rect[2];
            }
        }
        if (direction == 0) {
            for (int i = 0; i < elementCount; ++i) {
                LayoutManager.slideStates[panelIndex][i].offsetX = rect[2];
                LayoutManager.slideStates[panelIndex][i].targetX = rect[2];
            }
        }
        if (direction == 3) {
            for (int i = 0; i < elementCount; ++i) {
                LayoutManager.slideStates[panelIndex][i].offsetY = -rect[3];
                LayoutManager.slideStates[panelIndex][i].targetY = -rect[3];
            }
        }
        if (direction == 2) {
            for (int i = 0; i < elementCount; ++i) {
                LayoutManager.slideStates[panelIndex][i].offsetY = rect[3];
                LayoutManager.slideStates[panelIndex][i].targetY = rect[3];
            }
        }
    }

    private static void saveClip(Graphics graphics) {
        clipX = graphics.getClipX();
        clipY = graphics.getClipY();
        clipWidth = graphics.getClipWidth();
        clipHeight = graphics.getClipHeight();
    }

    /**
     * Draws one marquee frame, moving the text 3 pixels left per call inside the rectangle clipped
     * 3 pixels short on the right. Example: width 100 and a 60-pixel string start at x + 51; once
     * scrollX passes 60 it restarts at -100, entering at the right edge.
     */
    public static final void drawScrollingText(Graphics graphics, String str, Rect2 rect, int color, int outlineColor) {
        if (str != null && str != "") {
            // Compared with equals, so an equal string rebuilt each frame keeps its scroll
            // position.
            if (!TextDrawing.scrollText.equals(str)) {
                scrollX = (short) (-(rect.width / 2));
                TextDrawing.scrollText = str;
            }
            saveClip(graphics);
            graphics.setClip(rect.x, rect.y, rect.width - 3, rect.height);
            TextRenderer2.drawOutlined(graphics, str, rect.x - scrollX + 1, rect.y, 20, color, outlineColor);
            scrollX += 3;
            if (scrollX > StringUtil.textWidth(str)) {
                scrollX = (short) (-rect.width);
            }
            restoreClip(graphics);
        }
    }

    /**
     * Adds the speeds to one element's offset and clamps each axis once it reaches or passes its
     * end point, checked on the side given by the speed's sign; the end point is the target with
     * limitTargetX, otherwise zero. Example: offsetX -120, speedX 40, no limit: -80, -40, then 0
     * and true.
     */
    private static boolean moveSprite(int panelIndex, int spriteIndex, int speedX, int speedY, boolean limitTargetX) {
        boolean done = true;
        if (limitTargetX) {
            LayoutManager.slideStates[panelIndex][spriteIndex].offsetX += speedX;
            LayoutManager.slideStates[panelIndex][spriteIndex].offsetY += speedY;
            if (speedX >= 0) {
                if (LayoutManager.slideStates[panelIndex][spriteIndex].offsetX >= LayoutManager.slideStates[panelIndex][spriteIndex].targetX) {
                    LayoutManager.slideStates[panelIndex][spriteIndex].offsetX = LayoutManager.slideStates[panelIndex][spriteIndex].targetX;
                }
            } else if (LayoutManager.slideStates[panelIndex][spriteIndex].offsetX <= LayoutManager.slideStates[panelIndex][spriteIndex].targetX) {
                LayoutManager.slideStates[panelIndex][spriteIndex].offsetX = LayoutManager.slideStates[panelIndex][spriteIndex].targetX;
            }
            if (speedY >= 0) {
                if (LayoutManager.slideStates[panelIndex][spriteIndex].offsetY >= LayoutManager.slideStates[panelIndex][spriteIndex].targetY) {
                    LayoutManager.slideStates[panelIndex][spriteIndex].offsetY = LayoutManager.slideStates[panelIndex][spriteIndex].targetY;
                }
            } else if (LayoutManager.slideStates[panelIndex][spriteIndex].offsetY <= LayoutManager.slideStates[panelIndex][spriteIndex].targetY) {
                LayoutManager.slideStates[panelIndex][spriteIndex].offsetY = LayoutManager.slideStates[panelIndex][spriteIndex].targetY;
            }
            if (LayoutManager.slideStates[panelIndex][spriteIndex].offsetX != LayoutManager.slideStates[panelIndex][spriteIndex].targetX || LayoutManager.slideStates[panelIndex][spriteIndex].offsetY != LayoutManager.slideStates[panelIndex][spriteIndex].targetY) {
                done = false;
            }
        } else {
            LayoutManager.slideStates[panelIndex][spriteIndex].offsetX += speedX;
            LayoutManager.slideStates[panelIndex][spriteIndex].offsetY += speedY;
            if (speedX >= 0) {
                if (LayoutManager.slideStates[panelIndex][spriteIndex].offsetX >= 0) {
                    LayoutManager.slideStates[panelIndex][spriteIndex].offsetX = 0;
                }
            } else if (LayoutManager.slideStates[panelIndex][spriteIndex].offsetX <= 0) {
                LayoutManager.slideStates[panelIndex][spriteIndex].offsetX = 0;
            }
            if (speedY >= 0) {
                if (LayoutManager.slideStates[panelIndex][spriteIndex].offsetY >= 0) {
                    LayoutManager.slideStates[panelIndex][spriteIndex].offsetY = 0;
                }
            } else if (LayoutManager.slideStates[panelIndex][spriteIndex].offsetY <= 0) {
                LayoutManager.slideStates[panelIndex][spriteIndex].offsetY = 0;
            }
            if (LayoutManager.slideStates[panelIndex][spriteIndex].offsetX != 0 || LayoutManager.slideStates[panelIndex][spriteIndex].offsetY != 0) {
                done = false;
            }
        }
        return done;
    }

    /**
     * Moves every element one step per call; the last element's timer grows by 15 and is cleared
     * on arrival. Motion heads toward the last element's target with useDistance, otherwise back
     * to zero via the negated offset; directions 0 and 1 move on x, 2 and 3 on y.
     */
    public static boolean slideSprite(int panelIndex, int direction, boolean useDistance) {
        int elementCount = LayoutManager.elements[panelIndex].length;
        int targetDirectionX;
        int targetDirectionY;
        if (useDistance) {
            targetDirectionX = LayoutManager.slideStates[panelIndex][elementCount - 1].targetX;
            targetDirectionY = LayoutManager.slideStates[panelIndex][elementCount - 1].targetY;
        } else {
            targetDirectionX = -LayoutManager.slideStates[panelIndex][elementCount - 1].offsetX;
            targetDirectionY = -LayoutManager.slideStates[panelIndex][elementCount - 1].offsetY;
        }
        short[] rect = LayoutManager.getRect(panelIndex, 1);
        LayoutManager.slideStates[panelIndex][elementCount - 1].timer += 15;
        boolean slideX = direction == 0 || direction == 1;
        boolean slideY = direction == 2 || direction == 3;
        int stepX = 0;
        int stepY = 0;
        if (slideX) {
            // Only the sign matters: 120 gives 30, -120 gives -31, and 0 gives -1, a small move
            // that moveSprite clamps back to the end point.
            stepX = targetDirectionX > 0 ? targetDirectionX + 3 >> 2 : targetDirectionX - 3 >> 2;
        }
        if (slideY) {
            stepY = targetDirectionY > 0 ? targetDirectionY + 3 >> 2 : targetDirectionY - 3 >> 2;
        }
        // Example: a 90-pixel-wide rect moves 30 pixels per call, so a 120-pixel slide settles in
        // four calls.
        int speedX = stepX < 0 ? -rect[2] / 3 : (stepX > 0 ? rect[2] / 3 : stepX);
        int speedY = stepY < 0 ? -rect[3] / 4 : (stepY > 0 ? rect[3] / 4 : stepY);
        boolean done = false;
        int spriteIndex = 0;
        while (spriteIndex < elementCount) {
            // Overwritten on each pass, so the result reflects only the last element.
            done = moveSprite(panelIndex, spriteIndex, speedX, speedY, useDistance);
            ++spriteIndex;
        }
        if (done) {
            LayoutManager.slideStates[panelIndex][elementCount - 1].timer = 0;
        }
        return done;
    }

    /**
     * Same stepping as slideSprite, but the flags choose the axes, so both can move in one call.
     */
    public static boolean slideSpriteFlags(int panelIndex, boolean slideX, boolean slideY, boolean useDistance) {
        int elementCount = LayoutManager.elements[panelIndex].length;
        int targetDirectionX;
        int targetDirectionY;
        if (useDistance) {
            targetDirectionX = LayoutManager.slideStates[panelIndex][elementCount - 1].targetX;
            targetDirectionY = LayoutManager.slideStates[panelIndex][elementCount - 1].targetY;
        } else {
            targetDirectionX = -LayoutManager.slideStates[panelIndex][elementCount - 1].offsetX;
            targetDirectionY = -LayoutManager.slideStates[panelIndex][elementCount - 1].offsetY;
        }
        short[] rect = LayoutManager.getRect(panelIndex, 1);
        LayoutManager.slideStates[panelIndex][elementCount - 1].timer += 15;
        int stepX = 0;
        int stepY = 0;
        if (slideX) {
            stepX = targetDirectionX > 0 ? targetDirectionX + 3 >> 2 : targetDirectionX - 3 >> 2;
        }
        if (slideY) {
            stepY = targetDirectionY > 0 ? targetDirectionY + 3 >> 2 : targetDirectionY - 3 >> 2;
        }
        int speedX = stepX < 0 ? -rect[2] / 3 : (stepX > 0 ? rect[2] / 3 : stepX);
        int speedY = stepY < 0 ? -rect[3] / 4 : (stepY > 0 ? rect[3] / 4 : stepY);
        boolean done = false;
        int spriteIndex = 0;
        while (spriteIndex < elementCount) {
            done = moveSprite(panelIndex, spriteIndex, speedX, speedY, useDistance);
            ++spriteIndex;
        }
        if (done) {
            LayoutManager.slideStates[panelIndex][elementCount - 1].timer = 0;
        }
        return done;
    }

    /**
     * Returns a new two-entry array, so changes to it leave the source untouched.
     */
    public static short[] copyPosition(short[] position) {
        return new short[]{position[0], position[1]};
    }

    /**
     * Must follow a saveClip in the same draw call, or it applies whatever clip was saved last.
     */
    private static void restoreClip(Graphics graphics) {
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
