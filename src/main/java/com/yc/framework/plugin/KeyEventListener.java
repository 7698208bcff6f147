package com.yc.framework.plugin;

import android.view.KeyEvent;

/**
 * Receives the game view's key events; true means handled.
 */
public interface KeyEventListener {
    boolean dispatchKeyEvent(KeyEvent event);
}
