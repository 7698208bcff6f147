/*
 * Runs the real menu after the intro video and checks several things: that touches are ignored
 * until the menu is ready, the settings, about and help pages, the exit prompt, deleting a save,
 * the more-games notice, pausing and resuming, and key masks. Each test starts its own app, and
 * one test restarts it so that the menu rereads the saved records. Some checks read private state
 * through reflection or Robolectric shadows.
 */
package game.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.view.KeyEvent;

import com.yc.framework.core.ProcessMonitor;
import com.yc.framework.core.SdkBootstrap;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.audio.MusicManager;
import game.shop.PurchaseManager;
import yc.gjxlqy.appyd.J2meTestRunner;
import yc.gjxlqy.appyd.R;
import yc.gjxlqy.appyd.VideoSurfaceDemo;

/** The main menu as the game runs it after the intro video: its pages, sound, exit and saves. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h576dp-land-mdpi")
public class MainMenuTest {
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
    public void afterTheIntroTheMenuAnimatesInAndTakesTouchesOnlyOnceReady() throws Exception {
        app.introIntent();
        AppRun.pass(200);
        assertTrue(Game.introPlaying);
        // While the intro plays, the sampled screen pixel must be opaque black.
        assertEquals(0xFF000000, SdkBootstrap.getScreen().getBitmap().getPixel(320, 80));
        // An earlier video activity, already gone, leaves the end of this one's video to it.
        Robolectric.buildActivity(VideoSurfaceDemo.class, app.introIntent()).setup().pause().stop().destroy();
        app.playIntro();
        assertFalse(Game.introPlaying);
        // This tap comes before the menu is ready, so no page opens and no transition starts.
        app.tapElement(0, 2);
        assertFalse(MainMenu.menuReady);
        assertEquals(-1, MainMenu.currentPage);
        assertFalse(MainMenu.transitioning);

        AppRun.until(() -> MainMenu.menuReady);
        assertEquals(1, MainMenu.slideState);
        assertEquals(3, MainMenu.bannerState);
        // The same element that was ignored before, once tapped after menuReady, opens page 1.
        app.tapElement(0, 2);
        AppRun.until(() -> MainMenu.currentPage == 1 && !MainMenu.transitioning);
    }

    @Test
    public void settingsTurnsMusicAndEffectsOffAndOn() throws Exception {
        app.toMenu();
        app.tapElement(0, 2);
        AppRun.until(() -> MainMenu.currentPage == 1 && !MainMenu.transitioning);
        assertTrue(MusicManager.currentPlayer.isPlaying());

        // Turning music off stops the current player and moves the selection to index 1.
        app.tapElement(61, 4);
        assertFalse(MusicManager.enabled);
        assertFalse(MusicManager.currentPlayer.isPlaying());
        assertEquals(1, MainMenu.selectedIndex);

        SoundPool pool = soundPool();
        // Played sounds are cleared, so the checks below see only the taps that follow.
        shadowOf(pool).clearPlayed();
        // Turning music back on plays no select effect. The back element at 61,5 does play it, and
        // returns to page 0.
        app.tapElement(61, 3);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.effect_select));
        assertTrue(MusicManager.enabled);
        assertTrue(MusicManager.currentPlayer.isPlaying());
        assertEquals(0, MainMenu.selectedIndex);

        app.tapElement(61, 5);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.effect_select));
        AppRun.until(() -> MainMenu.currentPage == 0 && !MainMenu.transitioning);
    }

    @Test
    public void aboutAndHelpOpenAndClose() throws Exception {
        app.toMenu();
        app.tapElement(0, 3);
        AppRun.until(() -> MainMenu.currentPage == 2 && !MainMenu.transitioning);
        app.tapElement(62, 4);
        AppRun.until(() -> MainMenu.currentPage == 0 && !MainMenu.transitioning);

        app.tapElement(0, 4);
        // Help opens as state 4 with its sprite loaded. A tap anywhere on the screen closes it and
        // drops the sprite.
        AppRun.until(() -> MainMenu.state == 4);
        assertTrue(MainMenu.helpSprite != null);
        app.tap(320, 100);
        assertEquals(0, MainMenu.state);
        assertNull(MainMenu.helpSprite);
    }

    @Test
    public void exitOpensTheExitPromptAndCancelGoesOn() throws Exception {
        app.toMenu();
        app.tapElement(0, 5);
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出游戏", shadowOf(prompt).getMessage().toString());
        // The game stays paused while the exit prompt is open, and the negative button lets it run
        // on.
        assertTrue(Game.paused);

        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.pass(100);
        assertFalse(Game.paused);
    }

    @Test
    public void deleteSaveIsOfferedOnlyWithARoleRecordAndRemovesTheRecordsOnConfirm() throws Exception {
        app.toMenu();
        assertFalse(MainMenu.hasSaveData);
        // With no save data, the delete element does nothing and the page stays at -1.
        app.tapElement(0, 6);
        assertEquals(-1, MainMenu.currentPage);

        SaveStore.writeRecord("RMS_SJL_ROL_HD2", 1);
        // Each value is set before its record is written, so the write carries it.
        GameState.statBonusPoints = new int[] {1, 2, 3, 4, 5, 6};
        SaveStore.writeRecord("RMS_SJF_PEIYANG", 1);
        PurchaseManager.purchased[0][2] = true;
        SaveStore.writeRecord("RMS_SJF_SMS", 1);
        SaveStore.clearAll();
        // The app is restarted so that the menu reads the records afresh and finds both the save
        // and the purchase.
        app.stop();
        app = new AppRun();
        app.toMenu();
        assertTrue(MainMenu.hasSaveData);
        assertTrue(PurchaseManager.purchased[0][2]);

        app.tapElement(0, 6);
        AppRun.until(() -> MainMenu.currentPage == 3 && !MainMenu.transitioning);
        assertTrue(SaveStore.hasRecord("RMS_SJL_ROL_HD2", 1));
        // Confirming removes the role and PEIYANG records and zeroes the bonus points. The SMS
        // record stays, but its purchase flag is cleared in memory.
        app.tapElement(63, 3);
        AppRun.pass(100);
        assertFalse(SaveStore.hasRecord("RMS_SJL_ROL_HD2", 1));
        assertFalse(SaveStore.hasRecord("RMS_SJF_PEIYANG", 1));
        assertEquals(0, GameState.statBonusPoints[5]);
        assertTrue(SaveStore.hasRecord("RMS_SJF_SMS", 1));
        assertFalse(PurchaseManager.purchased[0][2]);
        assertFalse(MainMenu.hasSaveData);
        assertEquals("已删除存档！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreGamesShowsTheNoticeThatThePageCantBeHad() throws Exception {
        app.toMenu();
        // This is a raw tap at 600,365 rather than a layout element.
        app.tap(600, 365);
        AppRun.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("更多游戏", shadowOf(notice).getTitle().toString());
        assertTrue(notice.isShowing());
    }

    @Test
    public void hidingPausesTheGameAndItsMusicAndShowingResumesBoth() throws Exception {
        app.toMenu();
        app.game.pause();
        assertTrue(Game.paused);
        assertFalse(MusicManager.currentPlayer.isPlaying());
        // A copy is kept, so that frame changes made in place show up when it is compared later.
        short[] badge = MainMenu.badgeFrame.clone();
        AppRun.pass(300);
        assertArrayEquals(badge, MainMenu.badgeFrame);

        app.game.resume();
        assertFalse(Game.paused);
        assertTrue(MusicManager.currentPlayer.isPlaying());
        AppRun.until(() -> !Arrays.equals(badge, MainMenu.badgeFrame));
    }

    @Test
    public void keysKeepThePressedMaskAndTheMenuKeysMoveTheCursor() throws Exception {
        app.toMenu();
        ProcessMonitor.instance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        ProcessMonitor.instance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        // DPAD_LEFT sets mask bit 4 and KEYCODE_5 sets bit 512. The mask 1|262144 must read as not
        // pressed.
        assertTrue(KeyState.isPressed(4));
        assertTrue(KeyState.isPressed(512));
        assertFalse(KeyState.isPressed(1 | 262144));
        ProcessMonitor.instance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        // Releasing one key clears only its own bit, and bit 512 stays set until KEYCODE_5 is
        // released.
        AppRun.until(() -> !KeyState.isPressed(4));
        assertTrue(KeyState.isPressed(512));
        ProcessMonitor.instance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
        AppRun.until(() -> !KeyState.hasAnyKey());

        // With the cursor at cursorMax, the menu key moves it to -2.
        MainMenu.cursor = MainMenu.cursorMax;
        ProcessMonitor.instance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AppRun.until(() -> MainMenu.cursor == -2);
        ProcessMonitor.instance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    }

    private static SoundPool soundPool() throws Exception {
        // This reads the private pool field of the SoundBank held by MusicManager, so that
        // Robolectric can see which sounds were played.
        Field field = app.audio.SoundBank.class.getDeclaredField("pool");
        field.setAccessible(true);
        return (SoundPool) field.get(MusicManager.soundBank);
    }
}
