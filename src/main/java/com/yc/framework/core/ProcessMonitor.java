/*
 * A single focusable view becomes the activity's content view and hands each key, touch, draw and
 * focus event to a static listener list kept for that kind of event. Because the lists are static,
 * registrations outlive any one view; init replaces the instance, and stop clears every list and
 * the instance. Key and touch results are ORed across the listeners, so one true marks the event
 * handled, while every listener still sees it. GameManager calls gameStateChanged to pass pause
 * and resume on to the game listeners.
 */
package com.yc.framework.core;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.yc.framework.plugin.GameStateListener;
import com.yc.framework.plugin.KeyEventListener;
import com.yc.framework.plugin.MotionEventListener;
import com.yc.framework.plugin.SystemEventListener;
import com.yc.framework.plugin.WindowStateListener;

import java.util.Vector;

/**
 * The game view, set as the activity's content view. It hands each key, touch, draw, focus and
 * game pause/resume event to the listeners registered for that kind of event.
 */
public final class ProcessMonitor extends View {
    public static ProcessMonitor instance;

    private static final Vector keyListeners = new Vector();
    private static final Vector motionListeners = new Vector();
    private static final Vector windowListeners = new Vector();
    private static final Vector gameListeners = new Vector();
    private static final Vector systemListeners = new Vector();

    private ProcessMonitor(final Activity activity) {
        super(activity);
        // Also focusable in touch mode, so the view can keep focus and go on getting key events
        // after the screen has been touched.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void init(final Activity activity) {
        instance = new ProcessMonitor(activity);
        activity.setContentView(instance);
        // Focus is requested at once, so key events reach onKeyDown without the view being tapped
        // first.
        instance.requestFocus();
    }

    /** A listener registered again, as when the activity is re-created, is kept once. */
    public static void register(final KeyEventListener l) {
        if (!keyListeners.contains(l)) {
            keyListeners.addElement(l);
        }
    }

    public static void register(final MotionEventListener l) {
        if (!motionListeners.contains(l)) {
            motionListeners.addElement(l);
        }
    }

    public static void register(final WindowStateListener l) {
        if (!windowListeners.contains(l)) {
            windowListeners.addElement(l);
        }
    }

    public static void register(final GameStateListener l) {
        if (!gameListeners.contains(l)) {
            gameListeners.addElement(l);
        }
    }

    public static void register(final SystemEventListener l) {
        if (!systemListeners.contains(l)) {
            systemListeners.addElement(l);
        }
    }

    /**
     * Empties all five lists; after this, listeners get no events until they register again.
     */
    public static void unregisterAll() {
        keyListeners.removeAllElements();
        motionListeners.removeAllElements();
        windowListeners.removeAllElements();
        gameListeners.removeAllElements();
        systemListeners.removeAllElements();
    }

    /** Stops handing on events; the view leaves the monitor. */
    public void stop() {
        unregisterAll();
        // With instance null, GameStateHandler's null check skips the redraw on resume.
        instance = null;
    }

    static void gameStateChanged(final boolean paused) {
        // Runs on whichever thread called GameManager.pause or resume, in registration order.
        for (int i = 0; i < gameListeners.size(); i++) {
            final GameStateListener l = (GameStateListener) gameListeners.elementAt(i);
            if (paused) {
                l.onPause();
            } else {
                l.onResume();
            }
        }
    }

    private boolean keyEvent(final KeyEvent event) {
        boolean handled = false;
        for (int i = 0; i < keyListeners.size(); i++) {
            // Uses |= rather than ||, so each listener gets the event even after an earlier one
            // has handled it.
            handled |= ((KeyEventListener) keyListeners.elementAt(i)).dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // When no listener handles the key, View's own key handling decides the result.
        return keyEvent(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return keyEvent(event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean handled = false;
        for (int i = 0; i < motionListeners.size(); i++) {
            handled |= ((MotionEventListener) motionListeners.elementAt(i)).dispatchMotionEvent(event);
        }
        // There is no fallback to View.onTouchEvent, so a touch no listener handles returns false.
        return handled;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The view draws nothing itself; the window listeners paint the canvas in registration
        // order.
        for (int i = 0; i < windowListeners.size(); i++) {
            ((WindowStateListener) windowListeners.elementAt(i)).onDraw(canvas);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // The view's own focus handling runs first, and then each system listener gets the new
        // focus state.
        super.onWindowFocusChanged(hasFocus);
        for (int i = 0; i < systemListeners.size(); i++) {
            ((SystemEventListener) systemListeners.elementAt(i)).onWindowFocusChanged(hasFocus);
        }
    }
}
