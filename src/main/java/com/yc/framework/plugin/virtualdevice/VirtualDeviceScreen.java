/*
 * Plugin that fits the game's screen bitmap to the device display and wires in the input and
 * lifecycle handlers. initialize() takes the bitmap size as the game resolution and sets the
 * screen and viewport rectangles and the scale factors that TouchEventDispatcher reads. It then
 * registers the listeners with ProcessMonitor, and release() unregisters them all. The static
 * fields are state shared by the dispatchers in this package.
 */
package com.yc.framework.plugin.virtualdevice;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.yc.framework.core.FeatureSwitch;
import com.yc.framework.core.GameManager;
import com.yc.framework.core.ProcessMonitor;
import com.yc.framework.core.SdkBootstrap;
import com.yc.framework.lifecycle.LifecycleListener;
import com.yc.framework.plugin.GameStateListener;
import com.yc.framework.plugin.KeyEventListener;
import com.yc.framework.plugin.MotionEventListener;
import com.yc.framework.plugin.Plugin;
import com.yc.framework.plugin.SystemEventListener;
import com.yc.framework.plugin.WindowStateListener;

import java.io.IOException;

public class VirtualDeviceScreen implements Plugin {

    static Bitmap screenBitmap = null;
    public static int offsetX;
    public static int offsetY;
    public static int deviceWidth;
    public static int deviceHeight;
    public static float scaleX;
    public static float scaleY;
    public static boolean suspended;
    public static boolean scaleApplied;
    public static int scaleMode;

    public static final Rect screenRect = new Rect();
    public static final Rect viewportRect = new Rect();
    static final Paint bitmapPaint = new Paint();

    /**
     * Pressed flags indexed by the absolute mapped key code; codes from 64 up are not tracked.
     */
    static final boolean keyDownStates[] = new boolean[64];

    public static final KeyEventListener keyListener = new PhysicalKeyDispatcher();
    public static final MotionEventListener touchListener = new TouchEventDispatcher();
    public static int activePointer = -1;

    public static boolean paused = false;

    public static final GameStateListener gameListener = new GameStateHandler();

    public static final WindowStateListener windowListener = new WindowStateHandler();
    /** Unit scale **/
    public static float unitScale = 1;
    public static Rect lastScreenRect = new Rect();
    public static Rect lastViewportRect = new Rect();

    public static float largeScaleFactor = 1.02f;

    public static Paint spritePaint = new Paint();

    public static final SystemEventListener eventListener = new SystemEventHandler();;

    public final LifecycleListener deviceListener = new ScreenLifecycleListener(this);

    public static final String[] actionNames = { "DOWN", "UP" };

    public VirtualDeviceScreen() {
        super();
    }

    private static void setScreenSize(final int width, final int height) {
        screenRect.right = width;
        screenRect.bottom = height;

        viewportRect.left = offsetX;
        viewportRect.top = offsetY;
        viewportRect.right = offsetX + width;
        viewportRect.bottom = offsetY + height;
        // Scale is display size over game size, e.g. a 240x320 bitmap on a 480x800 display gives
        // 2.0 and 2.5. deviceWidth and deviceHeight must be set before this runs.
        scaleX = (float) width / (float) deviceWidth;
        scaleY = (float) height / (float) deviceHeight;

        // smoothScale is only ever set to true here, so once any scale differs from 1 it stays on.
        if (scaleX != 1 || scaleY != 1) {
            smoothScale = true;
        }
        Log.d("VirtualDevice", "Scale Screen width is " + scaleX + " and height is " + scaleY + ", smooth scale is "
                + smoothScale);
    }

    /** 启动Large scale **/
    public static void applyLargeScale() {
        // This only sets the flags and the factor; nothing in this class reads them.
        scaleApplied = true;
        scaleMode = 1;
        largeScaleFactor = 1.04f;
    }

    public static boolean smoothScale = false;

    @Override
    public final void initialize() throws IOException {
        offsetX = 0;
        offsetY = 0;
        // The bitmap must be read first, because its size becomes the game resolution that
        // setScreenSize divides by.
        screenBitmap = SdkBootstrap.getScreen().getBitmap();
        deviceWidth = screenBitmap.getWidth();
        deviceHeight = screenBitmap.getHeight();
        // This first call uses the bitmap size and gives a scale of 1. The second call overwrites
        // everything with the display size.
        setScreenSize(deviceWidth, deviceHeight);

        bitmapPaint.setFilterBitmap(true);
        final WindowManager windowManager = GameManager.getInstance().getHost().getActivity().getWindowManager();
        final Display display = windowManager.getDefaultDisplay();
        setScreenSize(display.getWidth(), display.getHeight());

        // Register listeners to process monitor
        ProcessMonitor.register(keyListener);
        // Touch input is routed only when touch is enabled; the key, window, game and system
        // listeners always register.
        if (SdkBootstrap.isTouchEnabled()) {
            ProcessMonitor.register(touchListener);
        }
        ProcessMonitor.register(windowListener);
        ProcessMonitor.register(gameListener);
        ProcessMonitor.register(eventListener);

        FeatureSwitch.addListener(deviceListener);
        Log.d("VirtualDevice", "Device properties loading complete . Screen width is " + screenRect.width()
                + " and height is " + screenRect.height());
    }

    @Override
    public final void release() {
        // Clears all ProcessMonitor registrations, including those made in initialize().
        ProcessMonitor.unregisterAll();
    }
}
