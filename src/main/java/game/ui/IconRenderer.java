package game.ui;

import com.yc.framework.plugin.ui.graphics.CanvasHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animation-set player: draws the frames of an action from its sprite sheet and steps frame
 * cursors.
 */
public class IconRenderer {
    /**
     * Image sheets of the menu's sets (set to Game.sprites by the main menu). Each renderer draws
     * from the sheet it was loaded with, which for those sets is the entry here.
     */
    public static SceneSprite[] activeSprites;

    /** The image sheet this set was loaded with. */
    private final SceneSprite sheet;
    /** Frames: {ticks, image, dx, dy, image, dx, dy, ...}. */
    private final short[][] frames;
    /** Per frame: its state value (attack type; 0 none) and its height value. */
    private final short[] states;
    private final short[] heights;
    /** Actions: the frame numbers of each action, in order. */
    private final short[][] actions;

    private IconRenderer(SceneSprite sheet, short[][] frames, short[] states, short[] heights, short[][] actions) {
        this.sheet = sheet;
        this.frames = frames;
        this.states = states;
        this.heights = heights;
        this.actions = actions;
    }

    /**
     * Loads entries {@code ids} of the res file {@code file} into renderers[id] and sheets[id].
     * The file is UTF-8 text, one item a line; blank lines and lines starting with '#' are
     * skipped:
     * <pre>
     * set N                   starts entry N
     * image NAME              the next image of the entry's sheet (numbered from 0), read with
     *                         Draw.loadImage(NAME)
     * anim [# NOTE]           starts the next action (numbered from 0); the rest of the line is
     *                         a note
     * frame T [I DX DY]... [/ S H]
     *                         the next frame of the action, shown T ticks: image I drawn with its
     *                         top-left corner at (x + DX, y + DY) from the draw point; after '/'
     *                         its state value S (the attack type of an actor's frame: 0 none,
     *                         1 a strike, 3 a skill strike, 6 and 7 fire a projectile; a strike
     *                         deals (S - 1) * 20 to the actors it reaches) and height value H
     *                         (projectile height; a target struck by it reacts with state
     *                         H + 12). Both are 0 when left out.
     * </pre>
     * animation.bin (the game's actors, drops and effects) uses the same format.
     */
    public static void loadSet(String file, int[] ids, IconRenderer[] renderers, SceneSprite[] sheets) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(Draw.openDataStream(file), "UTF-8"));
            int set = -1;
            boolean wanted = false;
            Vector images = new Vector();
            Vector frames = new Vector();
            Vector values = new Vector();
            Vector actions = new Vector();
            while (true) {
                String line = in.readLine();
                String[] t = line == null ? null : line.trim().split("\\s+");
                if (line == null || t[0].equals("set")) {
                    if (wanted) {
                        Image[] sheet = new Image[images.size()];
                        images.copyInto(sheet);
                        short[][] frameTable = new short[frames.size()][];
                        frames.copyInto(frameTable);
                        short[] states = new short[values.size()];
                        short[] heights = new short[values.size()];
                        for (int f = 0; f < states.length; f++) {
                            states[f] = ((short[]) values.elementAt(f))[0];
                            heights[f] = ((short[]) values.elementAt(f))[1];
                        }
                        short[][] actionTable = new short[actions.size()][];
                        for (int a = 0; a < actionTable.length; a++) {
                            Vector action = (Vector) actions.elementAt(a);
                            actionTable[a] = new short[action.size()];
                            for (int f = 0; f < action.size(); f++) {
                                actionTable[a][f] = ((Short) action.elementAt(f)).shortValue();
                            }
                        }
                        sheets[set] = new SceneSprite(sheet);
                        renderers[set] = new IconRenderer(sheets[set], frameTable, states, heights, actionTable);
                    }
                    if (line == null) {
                        break;
                    }
                    set = Integer.parseInt(t[1]);
                    wanted = false;
                    for (int i = 0; i < ids.length; i++) {
                        wanted |= ids[i] == set;
                    }
                    images.removeAllElements();
                    frames.removeAllElements();
                    values.removeAllElements();
                    actions.removeAllElements();
                } else if (wanted && t[0].equals("image")) {
                    images.addElement(Draw.loadImage(t[1]));
                } else if (wanted && t[0].equals("anim")) {
                    actions.addElement(new Vector());
                } else if (wanted && t[0].equals("frame")) {
                    int end = 1;
                    while (end < t.length && !t[end].equals("/")) {
                        end++;
                    }
                    short[] frame = new short[end - 1];
                    for (int i = 0; i < frame.length; i++) {
                        frame[i] = Short.parseShort(t[i + 1]);
                    }
                    short[] value = new short[2];
                    for (int i = 0; i < 2 && end + 1 + i < t.length; i++) {
                        value[i] = Short.parseShort(t[end + 1 + i]);
                    }
                    ((Vector) actions.lastElement()).addElement(Short.valueOf((short) frames.size()));
                    frames.addElement(frame);
                    values.addElement(value);
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Releases entries {@code ids}: their renderers and sheets are dropped. */
    public static void unloadSet(int[] ids, IconRenderer[] renderers, SceneSprite[] sheets) {
        for (int i = 0; i < ids.length; i++) {
            renderers[ids[i]] = null;
            sheets[ids[i]] = null;
        }
    }

    /** Draws frame {@code frame} of action {@code anim} at (x, y), mirrored when flip is set. */
    public void drawFrame(Graphics g, int anim, int frame, int x, int y, boolean flip) {
        drawFrame(g, anim, frame, x, y, flip, frames);
    }

    /** Same, with the frame table of the actor (Screen.spriteFrames). */
    public void drawFrame(Graphics g, int anim, int frame, int x, int y, boolean flip, short[][] frames) {
        short[] f = frames[actions[anim][frame]];
        Image[] images = sheet.images;
        for (int m = 1; m + 2 < f.length; m += 3) {
            Image image = images[f[m]];
            if (flip) {
                // Mirrored about x: the module lands on x - dx - width .. x - dx.
                CanvasHolder.canvas.save();
                CanvasHolder.canvas.scale(-1f, 1f, x, 0f);
                g.drawImage(image, x + f[m + 1], y + f[m + 2], 0);
                CanvasHolder.canvas.restore();
            } else {
                g.drawImage(image, x + f[m + 1], y + f[m + 2], 0);
            }
        }
    }

    /**
     * Steps the 2-element frame cursor of action {@code anim}; at the end it wraps to {0, 0}.
     * cursor[0] is the frame, cursor[1] the ticks it has been shown.
     */
    public void advance(short anim, short[] cursor) {
        if (++cursor[1] >= frames[actions[anim][cursor[0]]][0]) {
            cursor[1] = 0;
            if (++cursor[0] >= actions[anim].length) {
                cursor[0] = 0;
            }
        }
    }

    /**
     * Selects frame {@code frame} of action {@code anim}. This renderer keeps no selection of its
     * own (draws and value lookups name their frame), so there is nothing to store.
     */
    public void setFrame(int anim, short frame) {
    }

    /** The state value of a frame (6 = fire a projectile; else damage (v - 1) * 20). */
    public int getState(int anim, int frame) {
        return states[actions[anim][frame]];
    }

    /** The height value of a frame (projectile height; hit-reaction state - 12). */
    public int getHeight(int anim, int frame) {
        return heights[actions[anim][frame]];
    }

    /** The frame table of this set, kept by actors as Screen.spriteFrames. */
    public short[][] getFrames() {
        return frames;
    }
}
