package yc.gjxlqy.appyd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.yc.framework.core.ProcessMonitor;
import com.yc.framework.core.SdkBootstrap;
import com.yc.framework.plugin.virtualdevice.VirtualDeviceScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: runs the app in Robolectric the way Android would, plays an input script and writes
 * PNG screenshots. Run through the README's start command, not by the default test run.
 *
 * Properties: start.activity = game (GameActivity) or demo (cn.sellelin.Demo); start.out =
 * screenshot folder; start.script = commands split by ';': wait MS, tap X Y (game coordinates;
 * on the demo view coordinates), key CODE (an Android key code, pressed and released), back,
 * dialog yes|no, shot NAME.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h576dp-land-mdpi")
public class Start {
    private Activity activity;
    private org.robolectric.android.controller.ActivityController<? extends Activity> controller;
    private File out;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // The phone's part: media files have a length and are prepared at once. The intro video is
        // short, so it plays to its end; the looping music is longer than any run, since each
        // loop's end doubles Robolectric's queued playback events.
        final DataSource intro = DataSource.toDataSource("android.resource://yc.gjxlqy.appyd/" + R.raw.intro);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) ->
                new ShadowMediaPlayer.MediaInfo(source.equals(intro) ? 2000 : 600000, 0));
        out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        final String which = System.getProperty("start.activity", "game");
        final Class<? extends Activity> type = which.equals("demo") ? cn.sellelin.Demo.class : GameActivity.class;
        controller = Robolectric.buildActivity(type).setup();
        activity = controller.get();
        for (String command : System.getProperty("start.script", "wait 1000; shot start").split(";")) {
            final String[] w = command.trim().split("\\s+");
            System.out.println("start> " + command.trim());
            switch (w[0]) {
                case "wait":
                    pass(Integer.parseInt(w[1]));
                    break;
                case "tap":
                    tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "key":
                    key(Integer.parseInt(w[1]));
                    break;
                case "back":
                    key(KeyEvent.KEYCODE_BACK);
                    break;
                case "dialog":
                    final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                    dialog.getButton(w[1].equals("yes") ? DialogInterface.BUTTON_POSITIVE
                            : DialogInterface.BUTTON_NEGATIVE).performClick();
                    pass(100);
                    break;
                case "shot":
                    shot(w[1]);
                    break;
                default:
                    if (!w[0].isEmpty()) {
                        throw new IllegalArgumentException("Unknown command " + command);
                    }
            }
        }
        System.out.println("start: last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Lets real time and the main looper run together, in 10 ms steps. */
    private void pass(final int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            playStartedVideo();
        }
    }

    /**
     * The system's part when the game starts the intro video: the game activity pauses, the
     * video activity gets its surface and plays to the end, then the game activity resumes.
     */
    private void playStartedVideo() {
        if (!(activity instanceof GameActivity)) {
            return;
        }
        final android.content.Intent intent = shadowOf(activity).peekNextStartedActivity();
        if (intent == null || !VideoSurfaceDemo.class.getName().equals(intent.getComponent().getClassName())) {
            return;
        }
        shadowOf(activity).getNextStartedActivity();
        controller.pause();
        final org.robolectric.android.controller.ActivityController<VideoSurfaceDemo> video =
                Robolectric.buildActivity(VideoSurfaceDemo.class, intent).setup();
        final VideoPlayerView view = (VideoPlayerView) ((android.view.ViewGroup) video.get()
                .findViewById(android.R.id.content)).getChildAt(0);
        final org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        while (!video.get().isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        video.pause().stop().destroy();
        controller.resume();
        System.out.println("start: the intro video played to its end");
    }

    private View target() {
        return ProcessMonitor.instance != null ? ProcessMonitor.instance : activity.getWindow().getDecorView();
    }

    private void tap(int x, int y) throws InterruptedException {
        if (ProcessMonitor.instance != null) {
            x = (int) (x * VirtualDeviceScreen.scaleX) + VirtualDeviceScreen.offsetX;
            y = (int) (y * VirtualDeviceScreen.scaleY) + VirtualDeviceScreen.offsetY;
        }
        final long now = SystemClock.uptimeMillis();
        target().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pass(60);
        target().dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        pass(60);
    }

    private void key(final int code) throws InterruptedException {
        final View v = target();
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        pass(60);
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        pass(60);
    }

    private void shot(final String name) throws Exception {
        Bitmap bitmap;
        if (SdkBootstrap.getScreen() != null && activity instanceof GameActivity) {
            bitmap = SdkBootstrap.getScreen().getBitmap();
        } else {
            final View root = activity.getWindow().getDecorView();
            bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
        }
        final File file = new File(out, name + ".png");
        // The game paints on its own thread under the lock of its Graphics: a whole frame is taken.
        final Object lock = SdkBootstrap.getGraphics() != null ? SdkBootstrap.getGraphics() : this;
        synchronized (lock) {
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        }
        System.out.println("start: wrote " + file);
    }
}
