/*
 * init sets up the J2ME screen: a 640x384 ARGB bitmap, an Android canvas on it that is shared
 * through CanvasHolder, an lcdui Graphics over that canvas, and the virtual device screen plugin.
 * The class also opens assets for J2ME resource paths and turns Android key codes into MIDP ones.
 * Key and pointer calls look up the Display's current Displayable and post the event only when it
 * is a Canvas. Kinds are 0 for press, 1 for repeat or drag and 2 for release, with 3 and 4 for a
 * second pointer's press and release. release undoes the plugin, canvas and graphics set up by
 * init.
 */
package com.yc.framework.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import com.yc.framework.plugin.Plugin;
import com.yc.framework.plugin.ui.graphics.BitmapImage;
import com.yc.framework.plugin.ui.graphics.CanvasHolder;
import com.yc.framework.plugin.virtualdevice.VirtualDeviceScreen;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The J2ME runtime on Android: the 640x384 screen image the game paints into, resources read
 * from the assets, and key and pointer input handed to the current Canvas.
 */
public final class SdkBootstrap {
    public static SdkBootstrap instance;

    static final int SCREEN_WIDTH = 640;
    static final int SCREEN_HEIGHT = 384;

    private static Activity activity;
    private static BitmapImage screen;
    private static Graphics graphics;
    private static Plugin screenPlugin;
    private static boolean touchEnabled = true;
    private static boolean keyRepeatEnabled = true;

    public static void init(final Activity a) {
        activity = a;
        instance = new SdkBootstrap();
        // The bitmap size is fixed by the two constants and does not depend on the device's
        // display.
        screen = new BitmapImage(Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.ARGB_8888));
        final android.graphics.Canvas canvas = new android.graphics.Canvas(screen.getBitmap());
        CanvasHolder.canvas = canvas;
        CanvasHolder.paint = new Paint();
        graphics = new Graphics(canvas);
        screenPlugin = new VirtualDeviceScreen();
        // If the plugin fails to start, the error is only logged and init still returns with the
        // screen, canvas and graphics in place.
        try {
            screenPlugin.initialize();
        } catch (IOException e) {
            Log.e("SdkBootstrap", "Screen plugin failed to start.", e);
        }
    }

    public static BitmapImage getScreen() {
        return screen;
    }

    public static Graphics getGraphics() {
        return graphics;
    }

    /** Reads an asset; J2ME paths such as "/bin/ani/reName" lose their leading '/'. */
    public InputStream openResource(final String path) throws IOException {
        // For example, "/bin/ani/reName" opens the asset "bin/ani/reName"; a path without the
        // slash is used unchanged.
        return activity.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
    }

    public void release() {
        if (screenPlugin != null) {
            screenPlugin.release();
        }
        // The plugin is released first, and then the shared canvas and graphics are cleared.
        CanvasHolder.canvas = null;
        graphics = null;
        instance = null;
    }

    public static boolean isTouchEnabled() {
        return touchEnabled;
    }

    public static boolean isKeyRepeatEnabled() {
        return keyRepeatEnabled;
    }

    /** Android key code to MIDP key code; 0 means unmapped. */
    public static int mapKeyCode(final int androidKeyCode) {
        // Digits, star and pound keep their character values, while navigation keys get negative
        // codes, so any positive result is one of those twelve keys.
        switch (androidKeyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return -5;
            case KeyEvent.KEYCODE_MENU:
                return -6;
            case KeyEvent.KEYCODE_STAR:
                return '*';
            case KeyEvent.KEYCODE_POUND:
                return '#';
            default:
                if (androidKeyCode >= KeyEvent.KEYCODE_0 && androidKeyCode <= KeyEvent.KEYCODE_9) {
                    // Android's digit key codes are consecutive, so KEYCODE_7 gives '0' plus 7,
                    // which is 55, the code of '7'.
                    return '0' + androidKeyCode - KeyEvent.KEYCODE_0;
                }
                return 0;
        }
    }

    private static Canvas current() {
        final Displayable d = Display.getDisplay(null).getCurrent();
        // Any other kind of Displayable gives null, so key and pointer input is dropped while it
        // is current.
        return d instanceof Canvas ? (Canvas) d : null;
    }

    public static void keyPressed(final int code) {
        key(0, code);
    }

    public static void keyRepeated(final int code) {
        key(1, code);
    }

    public static void keyReleased(final int code) {
        key(2, code);
    }

    private static void key(final int kind, final int code) {
        final Canvas c = current();
        if (c != null) {
            c.postKeyEvent(kind, code);
        }
    }

    public static void pointerPressed(final int x, final int y) {
        pointer(0, x, y);
    }

    public static void pointerDragged(final int x, final int y) {
        pointer(1, x, y);
    }

    public static void pointerReleased(final int x, final int y) {
        pointer(2, x, y);
    }

    public static void secondPointerPressed(final int x, final int y) {
        pointer(3, x, y);
    }

    public static void secondPointerReleased(final int x, final int y) {
        pointer(4, x, y);
    }

    private static void pointer(final int kind, final int x, final int y) {
        final Canvas c = current();
        if (c != null) {
            c.postPointerEvent(kind, x, y);
        }
    }
}
