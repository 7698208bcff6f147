package com.yc.framework.plugin;

import android.graphics.Canvas;

/**
 * Draws into the game view's window each time the view is drawn.
 */
public interface WindowStateListener {
    void onDraw(Canvas canvas);
}
