/*
 * Each test drives a fresh app from the menu into a new game. Input goes in as real key and touch
 * events dispatched through ProcessMonitor, and the test then waits on the game's static state.
 * Changes made to that state while the game runs are wrapped in the canvas lock. newGame() must
 * run first in every test. finishGuide() comes before anything that needs HUD buttons other than
 * the guide's.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.yc.framework.core.ProcessMonitor;
import com.yc.framework.plugin.virtualdevice.VirtualDeviceScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.shop.PurchaseDialog;
import game.shop.PurchaseManager;
import yc.gjxlqy.appyd.J2meTestRunner;

/** A new game as the game runs it: the story CG, play in the scenes, death and the trial's end. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h576dp-land-mdpi")
public class GameFlowTest {
    private AppRun app;

    @Before
    public void startApp() {
        app = new AppRun();
    }

    @After
    public void stopApp() {
        app.stop();
    }

    /** From the menu's "开始游戏" through the CG ("跳过" skips the rest) into play in the town. */
    private void newGame() throws InterruptedException {
        app.toMenu();
        // The mode is cleared first, so the wait for mode 4 below can only pass once the new game
        // has actually entered play.
        Game.inputMode = 0;
        app.tapElement(0, 1);
        // The skip tap is held back until the first CG image is loaded and showing.
        AppRun.until(() -> CgScene.background != null && CgScene.cgIndex == 0);
        app.tap(615, 360);
        AppRun.until(() -> Game.inputMode == 4);
    }

    /** Taps the three elements the HUD guide points at, so it ends. */
    private void finishGuide() throws InterruptedException {
        int[][] steps = {{50, 2}, {50, 5}, {50, 8}};
        for (int[] step : steps) {
            // Each tap waits for the guide's pointer to stop, which is the same condition
            // ScreensTest.toPlay checks before it taps.
            AppRun.until(() -> !MapGuide.instance.moving);
            app.tapElement(step[0], step[1]);
        }
        AppRun.until(() -> !MapGuide.initialized);
    }

    /**
     * The key event goes through the same dispatcher a device key would.
     */
    private static void key(int action, int code) {
        ProcessMonitor.instance.dispatchKeyEvent(new KeyEvent(action, code));
    }

    @Test
    public void aNewGamePlaysTheCgAndReachesPlayInTheTown() throws Exception {
        newGame();
        assertEquals(0, Game.sceneId);
        assertTrue(Game.objects[0] == Game.player);
        assertEquals(96, Game.player.attrs[8]);
        assertEquals(40, Game.player.stats[0]);
        // The mounted horse must be registered in Game.objects at the index held in its own
        // attrs[1].
        assertTrue(Game.player.mountedHorse != null && Game.objects[Game.player.mountedHorse.attrs[1]] == Game.player.mountedHorse);
        assertTrue(MapGuide.initialized);
        assertEquals(1, Game.featureFlags[66]);
        // Past the guide's last step, until its next frame ends it, a touch inside a slot is refused.
        synchronized (GameMidlet.canvas) {
            // Setting the index past the last spawn point puts the guide after its final step. The
            // lock keeps the next frame from ending the guide before the hit test runs.
            MapGuide.instance.currentIndex = MapGuide.instance.spawnPoints.length;
            short[] slot = LayoutManager.getRect(50, 8);
            assertFalse(UnitOverlay.isUnitHit(50, 8, slot[0] + slot[2] / 2, slot[1] + slot[3] / 2));
        }
    }

    @Test
    public void keysMoveThePlayerUntilAWallBlocksTheStep() throws Exception {
        newGame();
        int x = Game.player.attrs[8];
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Holding right must carry x more than 20 past the start before the key is released.
        AppRun.until(() -> Game.player.attrs[8] > x + 20);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The town's west wall: column 0 (x < 32) is blocked.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        AppRun.until(() -> Game.player.attrs[8] < 40);
        // The left key stays held for 500 ms after x drops below 40, so the player has time to
        // reach the wall. The next 300 ms show that x no longer changes.
        AppRun.pass(500);
        int stopped = Game.player.attrs[8];
        AppRun.pass(300);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(stopped, Game.player.attrs[8]);
        assertTrue(stopped >= 32);
        assertTrue(Game.isBlocked(31, Game.player.attrs[9]));
        assertFalse(Game.isBlocked(stopped, Game.player.attrs[9]));
    }

    private static void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Game coordinates are scaled and offset into device pixels. For example, x 100 with
        // scaleX 1.5 and offsetX 30 gives 180.
        ProcessMonitor.instance.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                x * VirtualDeviceScreen.scaleX + VirtualDeviceScreen.offsetX,
                y * VirtualDeviceScreen.scaleY + VirtualDeviceScreen.offsetY, 0));
    }

    @Test
    public void holdingThePadsRightArmWalksThePlayerRight() throws Exception {
        newGame();
        // Touches are sent only once the guide renderer has settled.
        AppRun.until(() -> !GuideRenderer.stateChanged);
        int x = Game.player.attrs[8];
        int y = Game.player.attrs[9];
        short[] pad = LayoutManager.getRect(50, 2);
        // The press lands 5 px inside the pad rect's right edge, at its vertical middle, which is
        // the pad's right arm.
        touch(MotionEvent.ACTION_DOWN, pad[0] + pad[2] - 5, pad[1] + pad[3] / 2);
        AppRun.until(() -> Game.player.attrs[8] > x + 20);
        touch(MotionEvent.ACTION_UP, pad[0] + pad[2] - 5, pad[1] + pad[3] / 2);
        AppRun.pass(300);
        int stopped = Game.player.attrs[8];
        AppRun.pass(300);
        assertEquals(stopped, Game.player.attrs[8]);
        // The walk is purely horizontal, so y must not change.
        assertEquals(y, Game.player.attrs[9]);
    }

    @Test
    public void theStatusBoxSwitchesTheFormInAndOutAndThePadWorksAgain() throws Exception {
        newGame();
        finishGuide();
        synchronized (GameMidlet.canvas) {
            // This sets up the switch: stats[48] is raised to stats[49] before the status box at
            // 49,2 is tapped.
            Game.player.stats[48] = Game.player.stats[49];
        }
        app.tapElement(49, 2);
        // The first tap switches into endless mode with renderer state 1. The second tap switches
        // back to state 0, and after that the pad must move the player again.
        AppRun.until(() -> GameState.inEndlessMode && GuideRenderer.state == 1 && !GuideRenderer.stateChanged);
        app.tapElement(49, 2);
        AppRun.until(() -> !GameState.inEndlessMode && !GuideRenderer.stateChanged);
        assertEquals(0, GuideRenderer.state);
        int x = Game.player.attrs[8];
        short[] pad = LayoutManager.getRect(50, 2);
        touch(MotionEvent.ACTION_DOWN, pad[0] + pad[2] - 5, pad[1] + pad[3] / 2);
        AppRun.until(() -> Game.player.attrs[8] > x + 20);
        touch(MotionEvent.ACTION_UP, pad[0] + pad[2] - 5, pad[1] + pad[3] / 2);
    }

    @Test
    public void lethalDamageOpensTheDeathScreenAndStopsTheWorld() throws Exception {
        newGame();
        finishGuide();
        synchronized (GameMidlet.canvas) {
            // Scene 1 is entered directly, and the test takes Game.objects[1] as a monster in it.
            Game.changeScene((byte) 1);
        }
        assertEquals(1, Game.sceneId);
        Screen monster = Game.objects[1];
        // A cast skill protects the player for a while: hit until the hit is taken.
        AppRun.until(() -> {
            synchronized (GameMidlet.canvas) {
                return Game.player.receiveAttack(monster, 100000);
            }
        });
        AppRun.until(() -> Game.currentScreen == 15);
        int x = monster.attrs[8];
        int y = monster.attrs[9];
        // Across 400 ms on the death screen, the monster's position must not change, and input
        // mode must be 0.
        AppRun.pass(400);
        assertEquals(x, monster.attrs[8]);
        assertEquals(y, monster.attrs[9]);
        assertEquals(0, Game.inputMode);
    }

    @Test
    public void theTrialsEndStopsAnUnpaidGame() throws Exception {
        newGame();
        finishGuide();
        synchronized (GameMidlet.canvas) {
            Game.changeScene((byte) 1);
            // The player is placed at 1780,208, close to scene 1's exit, so that holding right
            // reaches the trial's end.
            Game.player.attrs[8] = 1780;
            Game.player.attrs[9] = 208;
        }
        // The item is cleared first, so the wait below passes only when the trial's end selects
        // tab 1, item 7.
        PurchaseManager.selectedItem = -1;
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        AppRun.until(() -> PurchaseManager.selectedTab == 1 && PurchaseManager.selectedItem == 7);
        // Dialog state 0 with mode 4 back means the offer has closed unpaid. Holding right for
        // another 500 ms then shows that the player cannot walk on.
        AppRun.until(() -> PurchaseDialog.state == 0 && Game.inputMode == 4);
        AppRun.pass(500);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFalse(PurchaseManager.isPurchased(1, 7));
        assertEquals(1, Game.sceneId);
        // The exit stands at x 1872, its area from 1852: the player is kept before it.
        assertTrue(Game.player.attrs[8] < 1852);
        assertNotNull(Game.objects[0]);
    }
}
