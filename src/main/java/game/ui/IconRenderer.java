package game.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Animation-set player: draws the frames of an action from its sprite sheet and steps frame
 * cursors.
 */
public class IconRenderer {
    /** Image sheets the next draws use (set to Game.sprites by the main menu). */
    public static SceneSprite[] activeSprites;

    /** Draws frame {@code frame} of action {@code anim} at (x, y), mirrored when flip is set. */
    public void drawFrame(Graphics g, int anim, int frame, int x, int y, boolean flip) {
        throw new UnsupportedOperationException();
    }

    /** Same, with the frame table of the actor (Screen.spriteFrames). */
    public void drawFrame(Graphics g, int anim, int frame, int x, int y, boolean flip, short[][] frames) {
        throw new UnsupportedOperationException();
    }

    /**
     * Steps the 2-element frame cursor of action {@code anim}; at the end it wraps to {0, 0}.
     */
    public void advance(short anim, short[] cursor) {
        throw new UnsupportedOperationException();
    }

    /** Selects frame {@code frame} of action {@code anim}. */
    public void setFrame(int anim, short frame) {
        throw new UnsupportedOperationException();
    }

    /** The state value of a frame (6 = fire a projectile; else damage (v - 1) * 20). */
    public int getState(int anim, int frame) {
        throw new UnsupportedOperationException();
    }

    /** The height value of a frame (projectile height; hit-reaction state - 12). */
    public int getHeight(int anim, int frame) {
        throw new UnsupportedOperationException();
    }

    /** The frame table of this set, kept by actors as Screen.spriteFrames. */
    public short[][] getFrames() {
        throw new UnsupportedOperationException();
    }
}
