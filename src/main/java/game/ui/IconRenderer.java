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
    /** Image sheets the next draws use (set to Game.sprites by the main menu). */
    public static SceneSprite[] activeSprites;

    /** The entry number of this set: its sheet is activeSprites[id]. */
    private final int id;
    /** Frames: {ticks, image, dx, dy, image, dx, dy, ...}. */
    private final short[][] frames;
    /** Actions: the frame numbers of each action, in order. */
    private final short[][] actions;

    private IconRenderer(int id, short[][] frames, short[][] actions) {
        this.id = id;
        this.frames = frames;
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
     * anim                    starts the next action (numbered from 0)
     * frame T [I DX DY]...    the next frame of the action, shown T ticks: image I drawn with its
     *                         top-left corner at (x + DX, y + DY) from the draw point
     * </pre>
     */
    public static void loadSet(String file, int[] ids, IconRenderer[] renderers, SceneSprite[] sheets) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(Draw.openDataStream(file), "UTF-8"));
            int set = -1;
            boolean wanted = false;
            Vector images = new Vector();
            Vector frames = new Vector();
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
                        short[][] actionTable = new short[actions.size()][];
                        for (int a = 0; a < actionTable.length; a++) {
                            Vector action = (Vector) actions.elementAt(a);
                            actionTable[a] = new short[action.size()];
                            for (int f = 0; f < action.size(); f++) {
                                actionTable[a][f] = ((Short) action.elementAt(f)).shortValue();
                            }
                        }
                        sheets[set] = new SceneSprite(sheet);
                        renderers[set] = new IconRenderer(set, frameTable, actionTable);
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
                    actions.removeAllElements();
                } else if (wanted && t[0].equals("image")) {
                    images.addElement(Draw.loadImage(t[1]));
                } else if (wanted && t[0].equals("anim")) {
                    actions.addElement(new Vector());
                } else if (wanted && t[0].equals("frame")) {
                    short[] frame = new short[t.length - 1];
                    for (int i = 0; i < frame.length; i++) {
                        frame[i] = Short.parseShort(t[i + 1]);
                    }
                    ((Vector) actions.lastElement()).addElement(Short.valueOf((short) frames.size()));
                    frames.addElement(frame);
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
        Image[] images = activeSprites[id].images;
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
        return frames;
    }
}
