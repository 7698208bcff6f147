/*
 * Checks the layout and drawing rules that the menu depends on, without driving the menu. It
 * covers rect copies, hit tests that follow a panel's slide offset, how wrapped text handles its
 * markers, its colour and its height, and how an animation cursor steps and wraps.
 */
package game.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yc.framework.core.SdkBootstrap;

import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import yc.gjxlqy.appyd.J2meTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the menu's drawing and touches rest on: layout rects, hit tests, frame cursors. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h576dp-land-mdpi")
public class LayoutDrawingTest {
    private AppRun app;

    @Before
    public void startApp() {
        app = new AppRun();
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void getRectHandsOutACopy() {
        short[] rect = LayoutManager.getRect(63, 1);
        // The copy is widened by a fifth, 300 + 60 = 360, yet a fresh getRect must still return
        // width 300.
        rect[2] += rect[2] / 5;
        assertArrayEquals(new short[] { 170, 118, 300, 150 }, LayoutManager.getRect(63, 1));
    }

    @Test
    public void aTouchHitsAnElementWhereItIsDrawnNow() {
        // Panel 61, element 3 ("声音开启") lies at 200,164, 110 by 40; far edges are outside.
        assertTrue(TouchRegions.hit(61, 3, 200, 164));
        // The point 310 is exactly 200 + 110, and 180 is inside the height, so the far edge does
        // not count as a hit.
        assertFalse(TouchRegions.hit(61, 3, 310, 180));
        // While the panel is slid, the element is hit 360 px to the right of its rest position and
        // not at that position.
        TextDrawing.applySlide(61, 0);
        assertFalse(TouchRegions.hit(61, 3, 250, 180));
        assertTrue(TouchRegions.hit(61, 3, 250 + 360, 180));
        // The slide is stepped until slideSpriteFlags returns true. After that the element is back
        // where it rests.
        while (!TextDrawing.slideSpriteFlags(61, true, false, false)) {
        }
        assertTrue(TouchRegions.hit(61, 3, 250, 180));
    }

    @Test
    public void textMarkersOpenTheirLineAndColourItAloneAndEmptyTextTakesNoHeight() {
        Graphics g = SdkBootstrap.getGraphics();
        synchronized (GameMidlet.canvas) {
            // Each wrapped line takes the font height plus 3.
            int line = g.getFont().getHeight() + 3;
            // An '@' inside a line, and a marker alone on its line, are plain text.
            assertEquals(2 * line, TextDrawing.drawWrappedText(g, "a@b&@", 0, 0, 10, 600, 300, 0x00FF00));
            assertEquals(2 * line, TextDrawing.drawWrappedTextAligned(g, "a@b&#", 0, 0, 10, 600, 300, 20, 0x00FF00, 0));
            // A "#1" line is white; the caller's colour comes back on the next line.
            TextDrawing.drawWrappedText(g, "#1white&green", 0, 0, 10, 600, 300, 0x00FF00);
            assertEquals(0x00FF00, TextDrawing.textColor);
            TextDrawing.drawWrappedTextAligned(g, "#1white&green", 0, 0, 10, 600, 300, 20, 0x00FF00, 0);
            assertEquals(0x00FF00, TextDrawing.textColor);
            assertEquals(0, TextDrawing.drawWrappedText(g, "", 0, 0, 10, 600, 300, 0x00FF00));
            assertEquals(0, TextDrawing.drawWrappedTextAligned(g, "", 0, 0, 10, 600, 300, 20, 0x00FF00, 0));
        }
    }

    @Test
    public void advanceWrapsTheCursorToZeroAtTheAnimationsEnd() {
        IconRenderer[] renderers = new IconRenderer[1];
        IconRenderer.loadSet("/bin/ani/res.bin", new int[1], renderers, new SceneSprite[1]);
        // Action 2, the entry bar, has 5 frames of 2 ticks.
        short[] cursor = new short[2];
        // The cursor holds the frame and the tick within that frame. Tick 7 gives frame 3, tick 1.
        // The tenth advance, at 5 frames × 2 ticks, wraps the cursor to 0,0.
        for (int tick = 1; tick < 10; tick++) {
            renderers[0].advance((short) 2, cursor);
            assertEquals(tick / 2, cursor[0]);
            assertEquals(tick % 2, cursor[1]);
        }
        renderers[0].advance((short) 2, cursor);
        assertArrayEquals(new short[2], cursor);
    }
}
