package game.ui;

import app.loader.ResourcePaths;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * UI layout (uiform): panels of numbered elements, their slide animation and drawing.
 * <p>
 * The layouts are read once, when the class loads, from ResourcePaths.uiFormFile: UTF-8 text,
 * one item a line; blank lines and lines starting with '#' are skipped.
 * <pre>
 * panel P                          starts panel P
 * E KIND X Y W H FILL LINE TEXT    element E of the panel (element 1 is the panel's own rect;
 *                                  numbers not listed are empty): KIND L is drawn by
 *                                  ScreenController.paintPanelLayer, B by paintPanelButtons;
 *                                  FILL an ARGB hex colour, LINE an RGB hex border colour, TEXT a
 *                                  label drawn in the middle; '-' for none
 * </pre>
 */
public final class LayoutManager {
    /** One element of a panel; x and y are offsets eased toward targets and back to 0. */
    public static class Element {
        public int x;
        public int y;
        /** {x, y, w, h} as laid out. */
        short[] rect = new short[4];
        /** A button: drawn by paintPanelButtons rather than paintPanelLayer. */
        boolean button;
        /** ARGB fill, 0 for none. */
        int fill;
        /** RGB border, -1 for none. */
        int line = -1;
        /** Label, or null. */
        String label;
    }

    /** Slide animation state of one element; the drawing adds the offsets. */
    public static class SlideState {
        public int offsetX;
        public int offsetY;
        public int targetX;
        public int targetY;
        public int timer;
    }

    /** Elements by [panel][element]. */
    public static Element[][] elements;
    /** Slide states by [panel][element]. */
    public static SlideState[][] slideStates;
    /** Scroll of the layout view. */
    public static int viewX;
    public static int viewY;

    static {
        Vector panels = new Vector();
        Vector ids = new Vector();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(Draw.openDataStream(ResourcePaths.uiFormFile), "UTF-8"));
            Vector panel = null;
            String line;
            while ((line = in.readLine()) != null) {
                String[] t = line.trim().split("\\s+", 9);
                if (t[0].length() == 0 || t[0].startsWith("#")) {
                    continue;
                }
                if (t[0].equals("panel")) {
                    panel = new Vector();
                    panels.addElement(panel);
                    ids.addElement(Integer.valueOf(t[1]));
                    continue;
                }
                int number = Integer.parseInt(t[0]);
                while (panel.size() <= number) {
                    panel.addElement(new Element());
                }
                Element e = (Element) panel.elementAt(number);
                e.button = t[1].equals("B");
                for (int i = 0; i < 4; i++) {
                    e.rect[i] = Short.parseShort(t[i + 2]);
                }
                e.fill = t[6].equals("-") ? 0 : (int) Long.parseLong(t[6], 16);
                e.line = t[7].equals("-") ? -1 : Integer.parseInt(t[7], 16);
                e.label = t[8].equals("-") ? null : t[8];
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int count = 0;
        for (int i = 0; i < ids.size(); i++) {
            count = Math.max(count, ((Integer) ids.elementAt(i)).intValue() + 1);
        }
        elements = new Element[count][];
        slideStates = new SlideState[count][];
        for (int i = 0; i < ids.size(); i++) {
            Vector panel = (Vector) panels.elementAt(i);
            int p = ((Integer) ids.elementAt(i)).intValue();
            elements[p] = new Element[panel.size()];
            panel.copyInto(elements[p]);
            slideStates[p] = new SlideState[panel.size()];
            for (int e = 0; e < panel.size(); e++) {
                slideStates[p][e] = new SlideState();
            }
        }
    }

    /** {x, y, w, h} of an element, a new array each call; element 1 is the panel's own rect. */
    public static short[] getRect(int panel, int element) {
        short[] r = elements[panel][element].rect;
        return new short[] { r[0], r[1], r[2], r[3] };
    }

    /** Static bounds of an element. */
    public static short[] getElementBounds(int panel, int element) {
        return getRect(panel, element);
    }

    /** Current position of an element (after the slide): {x, y, w, h}, a new array. */
    public static short[] getElementPosition(int panel, int element) {
        short[] r = getRect(panel, element);
        r[0] += elements[panel][element].x + slideStates[panel][element].offsetX;
        r[1] += elements[panel][element].y + slideStates[panel][element].offsetY;
        return r;
    }

    /** Draws an element where it is now: fill, border and label. */
    public static void drawElement(Graphics g, int panel, int element) {
        Element e = elements[panel][element];
        short[] r = getElementPosition(panel, element);
        if (e.fill != 0) {
            Rng.fillRect(g, r[0], r[1], r[2], r[3], e.fill);
        }
        if (e.line != -1) {
            g.setColor(e.line);
            g.drawRect(r[0], r[1], r[2] - 1, r[3] - 1);
        }
        if (e.label != null) {
            TextRenderer2.drawOutlined(g, e.label, r[0] + r[2] / 2, r[1] + r[3] / 2, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF, 0);
        }
    }

    /** Draws the pressed/selected look of an element: a yellow wash and frame. */
    public static void drawHighlight(Graphics g, int panel, int element) {
        short[] r = getElementPosition(panel, element);
        Rng.fillRect(g, r[0], r[1], r[2], r[3], 0x60FFE040);
        g.setColor(0xFFE040);
        g.drawRect(r[0], r[1], r[2] - 1, r[3] - 1);
        g.drawRect(r[0] + 1, r[1] + 1, r[2] - 3, r[3] - 3);
    }

    public static void drawButton(Graphics g, int panel, int element) {
        drawElement(g, panel, element);
    }

    /**
     * Draws text in an element, wrapped to its width, lines from its top; the anchor's HCENTER
     * or RIGHT places the lines in the width.
     */
    public static void drawText(Graphics g, String text, int panel, int element, int anchor, int color, int outlineColor) {
        short[] r = getElementPosition(panel, element);
        int x = (anchor & Graphics.HCENTER) != 0 ? r[0] + r[2] / 2 : (anchor & Graphics.RIGHT) != 0 ? r[0] + r[2] : r[0];
        String[] lines = Rng.wrapText(text, r[2]);
        for (int i = 0; i < lines.length; i++) {
            TextRenderer2.drawOutlined(g, lines[i], x, r[1] + i * (Display2.font.getHeight() + 3), anchor, color, outlineColor);
        }
    }
}
