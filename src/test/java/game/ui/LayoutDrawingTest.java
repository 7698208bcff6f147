package game.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        rect[2] += rect[2] / 5;
        assertArrayEquals(new short[] { 170, 118, 300, 150 }, LayoutManager.getRect(63, 1));
    }

    @Test
    public void aTouchHitsAnElementWhereItIsDrawnNow() {
        // Panel 61, element 3 ("声音开启") lies at 200,164, 110 by 40; far edges are outside.
        assertTrue(TouchRegions.hit(61, 3, 200, 164));
        assertFalse(TouchRegions.hit(61, 3, 310, 180));
        TextDrawing.applySlide(61, 0);
        assertFalse(TouchRegions.hit(61, 3, 250, 180));
        assertTrue(TouchRegions.hit(61, 3, 250 + 360, 180));
        while (!TextDrawing.slideSpriteFlags(61, true, false, false)) {
        }
        assertTrue(TouchRegions.hit(61, 3, 250, 180));
    }

    @Test
    public void advanceWrapsTheCursorToZeroAtTheAnimationsEnd() {
        IconRenderer[] renderers = new IconRenderer[1];
        IconRenderer.loadSet("/bin/ani/res.bin", new int[1], renderers, new SceneSprite[1]);
        // Action 2, the entry bar, has 5 frames of 2 ticks.
        short[] cursor = new short[2];
        for (int tick = 1; tick < 10; tick++) {
            renderers[0].advance((short) 2, cursor);
            assertEquals(tick / 2, cursor[0]);
            assertEquals(tick % 2, cursor[1]);
        }
        renderers[0].advance((short) 2, cursor);
        assertArrayEquals(new short[2], cursor);
    }
}
