package game.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Effect slots and effect spawning (level-up, buff, hit sparks, combo digits). Effects are actions
 * of the effect set (Game.display, sprite set 20); Game calls update() each tick and render()
 * each frame.
 */
public final class Effects {
    /** One running effect animation in a slot. */
    public static class Slot {
        /** Kind of the effect (kind 5 in slot 8 blocks player input); the mode it was shown with. */
        public int kind;
        final IconRenderer display;
        final short anim;
        /** Position: on the screen, or in the world when {@code world} is set. */
        final int x;
        final int y;
        final boolean world;
        /** The actor it follows (its screen position), or null. */
        final Screen follow;
        final short[] cursor = new short[2];
        private boolean done;

        Slot(IconRenderer display, short anim, int x, int y, boolean world, Screen follow, int kind) {
            this.display = display;
            this.anim = anim;
            this.x = x;
            this.y = y;
            this.world = world;
            this.follow = follow;
            this.kind = kind;
        }

        /** True once the effect's animation has played out. */
        public boolean isDone() {
            return done;
        }

        /** One tick: a looping effect (kind -1) starts again, others are done at their end. */
        void step() {
            display.advance(anim, cursor);
            if (cursor[0] == 0 && cursor[1] == 0 && kind != -1) {
                done = true;
            }
        }

        void draw(Graphics g) {
            int dx = x;
            int dy = y;
            if (follow != null) {
                dx = follow.attrs[8] - Game.cameraX;
                dy = follow.attrs[9] - Game.cameraY;
            } else if (world) {
                dx -= Game.cameraX;
                dy -= Game.cameraY;
            }
            display.drawFrame(g, anim, cursor[0], dx, dy, false);
        }
    }

    /** Slots by index; null = free. */
    public static Slot[] slots = new Slot[9];
    /** One-shot effects outside the slots (sparks, misses, combo digits). */
    private static final Vector loose = new Vector();

    /**
     * Shows effect {@code anim} in slot {@code slot} at (x, y), following {@code follow} when not
     * null; mode -1 loops.
     */
    public static void showEffect(byte slot, IconRenderer display, short anim, int x, int y, Screen follow, byte mode) {
        slots[slot] = new Slot(display, anim, x, y, false, follow, mode);
    }

    /** Spawns a one-shot effect at a world position. */
    public static void spawnEffect(IconRenderer display, short anim, int x, int y) {
        loose.addElement(new Slot(display, anim, x, y, true, null, 1));
    }

    /** Spawns the critical-hit effect (slot 5) at a world position. */
    public static void spawnHit(IconRenderer display, short anim, int x, int y) {
        slots[5] = new Slot(display, anim, x, y, true, null, 1);
    }

    /** Shows a combo digit or label frame (an action of the set) at a screen position, once. */
    public static void drawDigit(IconRenderer display, short frame, int x, int y) {
        loose.addElement(new Slot(display, frame, x, y, false, null, 1));
    }

    /** One tick of every effect; finished slots are freed. */
    public static void update() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                slots[i].step();
                if (slots[i].isDone()) {
                    slots[i] = null;
                }
            }
        }
        for (int i = loose.size() - 1; i >= 0; i--) {
            Slot s = (Slot) loose.elementAt(i);
            s.step();
            if (s.isDone()) {
                loose.removeElementAt(i);
            }
        }
    }

    /** Draws the running effects. */
    public static void render(Graphics g) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                slots[i].draw(g);
            }
        }
        for (int i = 0; i < loose.size(); i++) {
            ((Slot) loose.elementAt(i)).draw(g);
        }
    }
}
