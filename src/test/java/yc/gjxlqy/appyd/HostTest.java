/*
 * Drives the running game through GameActivity under Robolectric and checks what the host does
 * with it. The tests cover the first painted frame, a second activity instance, key and touch
 * translation into MIDP canvas calls, the back-key exit prompt with pause and resume, process exit
 * with resource release, URL handling and overlay views. Every test starts from a freshly set-up
 * activity with media given a fixed length. Each test then stops the game and clears the static
 * current activity, since GameManager, ProcessMonitor and SdkBootstrap keep their instances in
 * static state. The qualifier gives a 960 x 576 px screen, exactly 1.5 times the game's 640 x 384.
 */
package yc.gjxlqy.appyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.yc.framework.core.GameManager;
import com.yc.framework.core.ProcessMonitor;
import com.yc.framework.core.SdkBootstrap;
import com.yc.framework.core.YiCaiGameActivity;
import com.yc.framework.plugin.virtualdevice.VirtualDeviceScreen;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import game.ui.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The J2ME host: GameActivity starts the game and shows it; input, exit, URLs and overlays. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h576dp-land-mdpi")
public class HostTest {
    /**
     * Built anew before each test; tests that drive exit or overlays call it directly.
     */
    private GameActivity activity;

    /** Records what the porting layer hands to the current canvas. */
    static final class Recorder extends javax.microedition.lcdui.Canvas {
        /**
         * Events are recorded in arrival order as "pressed/repeated/released CODE" and "down/up
         * X,Y", so the assertions can compare whole sequences.
         */
        final List<String> events = new ArrayList<>();

        @Override
        protected void paint(Graphics g) {
        }

        @Override
        protected void keyPressed(int code) {
            events.add("pressed " + code);
        }

        @Override
        protected void keyRepeated(int code) {
            events.add("repeated " + code);
        }

        @Override
        protected void keyReleased(int code) {
            events.add("released " + code);
        }

        @Override
        protected void pointerPressed(int x, int y) {
            events.add("down " + x + "," + y);
        }

        @Override
        protected void pointerReleased(int x, int y) {
            events.add("up " + x + "," + y);
        }
    }

    @Before
    public void startActivity() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stopGame() {
        GameManager.getInstance().stop();
        YiCaiGameActivity.currentActivity = null;
    }

    @Test
    public void startPaintsTheGamesFirstFrameIntoTheScreenImage() throws Exception {
        // The game view must be the first child of the content frame; the null guard turns a
        // missing frame into a plain assertion failure.
        assertSame(ProcessMonitor.instance, activity.findViewById(android.R.id.content) == null ? null
                : ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(Display.getDisplay(null).getCurrent() instanceof game.ui.Game);
        // After 500 ms of game time, the screen image is checked for any non-zero pixel. The check
        // samples every 8th pixel in both directions and stops at the first hit.
        AppRun.pass(500);
        final Bitmap screen = SdkBootstrap.getScreen().getBitmap();
        assertEquals(640, screen.getWidth());
        assertEquals(384, screen.getHeight());
        boolean painted = false;
        for (int x = 0; x < 640 && !painted; x += 8) {
            for (int y = 0; y < 384 && !painted; y += 8) {
                painted = screen.getPixel(x, y) != 0;
            }
        }
        assertTrue(painted);
    }

    @Test
    public void aSecondInstanceStartsAndKeepsTheRunningGame() {
        // The game state is read before a second activity is built, so assertSame proves the new
        // instance takes over as current activity without restarting the game.
        final Object game = GameManager.getInstance().getState();
        final GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertSame(again, YiCaiGameActivity.currentActivity);
        assertSame(game, GameManager.getInstance().getState());
    }

    @Test
    public void keyReachesTheCanvasAsMidpCodeRepeatsWhileHeldAndIsReleasedAfterKeyUp() throws Exception {
        final Recorder canvas = new Recorder();
        Display.getDisplay(null).setCurrent(canvas);
        final ProcessMonitor view = ProcessMonitor.instance;
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // This constructor sets repeat count 1, which the host must report as a repeat rather than
        // a second press.
        view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 1));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        // Releases only show up after game time passes, which is why each key-up is followed by a
        // pass before the list is checked.
        AppRun.pass(100);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
        AppRun.pass(100);
        // DPAD_LEFT arrives as -3 and KEYCODE_5 as 53. Left's release comes before 5's even though
        // 5 was pressed last, so each key is tracked separately.
        assertEquals(List.of("pressed -3", "repeated -3", "pressed 53", "released -3", "released 53"), canvas.events);
        canvas.events.clear();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        // No pass precedes this check, so a press must reach the canvas during dispatch; after
        // both keys were released, it counts as a fresh press again.
        assertEquals(List.of("pressed -3"), canvas.events);
    }

    @Test
    public void touchArrivesInGameCoordinatesAndOutsideTheViewportIsDropped() {
        final Recorder canvas = new Recorder();
        Display.getDisplay(null).setCurrent(canvas);
        // At scale 1.5 the game fills the 960 px width exactly, so a view x of 960 or more lies
        // outside the game.
        assertEquals(1.5f, VirtualDeviceScreen.scaleX, 0.001f);
        final long t = SystemClock.uptimeMillis();
        ProcessMonitor.instance.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 301, 150, 0));
        ProcessMonitor.instance.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 961, 150, 0));
        // The down at 301,150 arrives as 200,100 once divided by 1.5. The up at x 961 is past the
        // 960 px viewport and is dropped.
        assertEquals(List.of("down 200,100"), canvas.events);
    }

    @Test
    public void backOpensTheExitPromptAndPausesCancelResumesAndAllowsItAgain() throws Exception {
        // Each back press is followed by a pass, giving the prompt time to appear before the
        // latest dialog is read.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.pass(50);
        final Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(VirtualDeviceScreen.paused);

        // A second back press while the prompt is showing must not open another one.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.pass(50);
        assertSame(prompt, ShadowDialog.getLatestDialog());

        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.pass(50);
        assertFalse(VirtualDeviceScreen.paused);
        // After cancel resumes the game, back opens a new prompt, so the host must forget the
        // first one.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.pass(50);
        assertNotSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void confirmingExitStopsTheGameAndReleasesResources() throws Exception {
        activity.exitGame();
        AppRun.pass(50);
        final AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        final SecurityManager before = System.getSecurityManager();
        // checkExit turns System.exit into a SecurityException carrying the status, so the test
        // survives the exit and can inspect it. The empty checkPermission lets every other check,
        // including restoring the old manager, pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the work queued by the confirm click; reaching fail means no exit was
            // attempted.
            shadowOf(Looper.getMainLooper()).idle();
            fail("the process should end");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // These checks run only after the exit, showing that the game state, the SDK bootstrap and
        // the game view were all released first.
        assertNull(GameManager.getInstance().getState());
        assertNull(SdkBootstrap.instance);
        assertNull(ProcessMonitor.instance);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openUrlViewsHttpDialsTelAndRefusesOtherSchemes() throws Exception {
        // http URLs start an ACTION_VIEW activity carrying the URL unchanged as its data.
        assertTrue(activity.openUrl("http://example.org/more"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org/more", view.getDataString());
        activity.openUrl("tel:10086");
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        try {
            // Any scheme other than http and tel is refused with ConnectionNotFoundException,
            // whose message is the URL.
            activity.openUrl("sms:10086");
            fail();
        } catch (ConnectionNotFoundException expected) {
            assertEquals("sms:10086", expected.getMessage());
        }
    }

    @Test
    public void overlayViewIsShownOverTheGame() {
        final TextView label = new TextView(activity);
        activity.showView(label);
        // Idling the main looper first lets any work showView queued there run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity.backgroundLayer, label.getParent());
        assertTrue(activity.backgroundLayer.isShown());
        // The overlay's parent layer must be both shown and reported as the activity's root view.
        assertSame(activity.backgroundLayer, activity.getRootView());
    }
}
