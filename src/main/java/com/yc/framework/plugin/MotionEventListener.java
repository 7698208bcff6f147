package com.yc.framework.plugin;

import android.view.MotionEvent;

/**
 * Receives the game view's touch events; true means handled.
 */
public interface MotionEventListener {
    boolean dispatchMotionEvent(MotionEvent event);
}
