package com.yc.framework.plugin;

/**
 * Told when the game view's window gains or loses focus, e.g. under a dialog.
 */
public interface SystemEventListener {
    void onWindowFocusChanged(boolean hasFocus);
}
