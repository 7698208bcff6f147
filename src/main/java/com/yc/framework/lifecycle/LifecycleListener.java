package com.yc.framework.lifecycle;

/**
 * Told when the porting layer is released at exit.
 */
public interface LifecycleListener {
    void onRelease();
}
