/*
 * Turns physical key events into game key calls. The back key pauses the current game activity and
 * exits it. Other keys are mapped through SdkBootstrap and reported as a press or a repeat, using
 * a pressed flag per key in VirtualDeviceScreen.keyDownStates to tell a first press from a repeat.
 * Releases are only recorded in lastKeyUp and lastKeyUpTime, and a KeyStateDaemon thread is
 * started on the first event.
 */
package com.yc.framework.plugin.virtualdevice;

import android.util.Log;
import android.view.KeyEvent;

import com.yc.framework.core.YiCaiGameActivity;
import com.yc.framework.core.SdkBootstrap;
import com.yc.framework.plugin.KeyEventListener;

final class PhysicalKeyDispatcher implements KeyEventListener {
    int lastKeyUp = 0;
    long lastKeyUpTime = 0;

    /**
     * Built with this dispatcher, and started by dispatchKeyEvent on the first event rather than
     * in the constructor.
     */
    private final Thread keyDaemon = new KeyStateDaemon(this);

    public PhysicalKeyDispatcher() {
        super();
    }

    @Override
    public final boolean dispatchKeyEvent(final KeyEvent event) {
        if (!keyDaemon.isAlive()) {
            keyDaemon.start();
            Log.d("VirtualDevice", "Dispatch physical key state daemon thread start.");
        }
        final long eventTime = event.getEventTime();
        final int eventType = event.getAction();
        boolean handled = false;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && YiCaiGameActivity.currentActivity != null) {
            ((YiCaiGameActivity) YiCaiGameActivity.currentActivity).controller.pause();
            ((YiCaiGameActivity) YiCaiGameActivity.currentActivity).exitGame();
            handled = true;
        } else {
            // A mapped code of 0 means the key is ignored. Negative codes index the state table by
            // their absolute value, e.g. -5 uses slot 5 while keyPressed receives -5. Codes of 64
            // or more fall outside the table and are not handled.
            int keyCode = SdkBootstrap.mapKeyCode(event.getKeyCode());
            final int absKeyCode = Math.abs(keyCode);
            if (keyCode != 0 && absKeyCode < VirtualDeviceScreen.keyDownStates.length) {
                switch (eventType) {
                    case KeyEvent.ACTION_DOWN:
                        handled = true;
                        // This method never clears the flag on ACTION_UP, so a DOWN while the flag
                        // is still set counts as a repeat and is reported only if repeats are
                        // enabled.
                        if (VirtualDeviceScreen.keyDownStates[absKeyCode]) {
                            if (SdkBootstrap.isKeyRepeatEnabled()) {
                                SdkBootstrap.keyRepeated(keyCode);
                                Log.d("VirtualDevice", "Dispatch physical key event type: REPEAT [" + keyCode + "]");
                            }
                        } else {
                            VirtualDeviceScreen.keyDownStates[absKeyCode] = true;
                            SdkBootstrap.keyPressed(keyCode);
                            Log.d("VirtualDevice", "Dispatch physical key event type: DOWN [" + keyCode + "]");
                        }
                        break;
                    case KeyEvent.ACTION_UP:
                        handled = true;
                        // A release records only the code and the time; this method makes no
                        // keyReleased call.
                        lastKeyUpTime = eventTime;
                        lastKeyUp = keyCode;
                        break;
                    default:
                        Log.d("VirtualDevice", "Unkown key event type:" + eventType + "[" + keyCode + "]");
                        break;
                }
            }
        }
        return handled;
    }
}
