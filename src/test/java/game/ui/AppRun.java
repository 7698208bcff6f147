package game.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.yc.framework.core.GameManager;
import com.yc.framework.core.ProcessMonitor;
import com.yc.framework.core.YiCaiGameActivity;
import com.yc.framework.plugin.virtualdevice.VirtualDeviceScreen;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import yc.gjxlqy.appyd.GameActivity;
import yc.gjxlqy.appyd.VideoPlayerView;
import yc.gjxlqy.appyd.VideoSurfaceDemo;

/**
 * Runs the app for the tests the way Android would: starts GameActivity, plays the intro video
 * the game starts to its end (the system's part: the surface and the media), taps in game
 * coordinates through the game view, and stops the app again.
 */
public final class AppRun {
    public final ActivityController<GameActivity> game;

    public AppRun() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Statics outlive a test in the sandbox: the listeners of an earlier run, and its ready menu.
        ProcessMonitor.unregisterAll();
        MainMenu.menuReady = false;
        game = Robolectric.buildActivity(GameActivity.class).setup();
    }

    private Intent intro;

    /** The intent of the intro video the game started (waits for it). */
    public Intent introIntent() throws InterruptedException {
        until(() -> intro != null || (intro = shadowOf(game.get()).getNextStartedActivity()) != null);
        return intro;
    }

    /** Plays the intro to its end while the game activity waits behind it, then resumes it. */
    public void playIntro() throws InterruptedException {
        Intent intro = introIntent();
        game.pause();
        ActivityController<VideoSurfaceDemo> video = Robolectric.buildActivity(VideoSurfaceDemo.class, intro).setup();
        VideoPlayerView view = (VideoPlayerView) ((ViewGroup) video.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        until(() -> video.get().isFinishing());
        video.pause().stop().destroy();
        game.resume();
    }

    /** Plays the intro and waits until the menu has animated in. */
    public void toMenu() throws InterruptedException {
        playIntro();
        until(() -> MainMenu.menuReady);
    }

    public void tap(int x, int y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        pass(60);
        touch(MotionEvent.ACTION_UP, x, y);
        pass(120);
    }

    /** Taps the middle of element {@code element} of layout panel {@code panel}. */
    public void tapElement(int panel, int element) throws InterruptedException {
        short[] rect = LayoutManager.getRect(panel, element);
        tap(rect[0] + rect[2] / 2, rect[1] + rect[3] / 2);
    }

    private static void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        ProcessMonitor.instance.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                x * VirtualDeviceScreen.scaleX + VirtualDeviceScreen.offsetX,
                y * VirtualDeviceScreen.scaleY + VirtualDeviceScreen.offsetY, 0));
    }

    public void stop() {
        GameManager.getInstance().stop();
        YiCaiGameActivity.currentActivity = null;
        ProcessMonitor.unregisterAll();
    }

    /** Lets real time and the main looper run together, in 10 ms steps. */
    public static void pass(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Passes time until {@code done} holds, for at most 10 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int t = 0; !done.getAsBoolean(); t += 10) {
            if (t > 10000) {
                throw new AssertionError("timed out");
            }
            pass(10);
        }
    }
}
