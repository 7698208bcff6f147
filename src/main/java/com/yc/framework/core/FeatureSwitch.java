package com.yc.framework.core;

import com.yc.framework.lifecycle.LifecycleListener;

import java.util.Vector;

/**
 * The optional lifecycle feature: when it is on, the activity's pause and resume callbacks are
 * kept here. Lifecycle listeners are told when the porting layer is released.
 */
public final class FeatureSwitch {
    private static boolean enabled = false;
    private static final Vector callbacks = new Vector();
    private static final Vector listeners = new Vector();

    public static boolean isEnabled() {
        return enabled;
    }

    public static void addCallback(final Runnable callback) {
        callbacks.addElement(callback);
    }

    public static void addListener(final LifecycleListener listener) {
        listeners.addElement(listener);
    }

    public static void release() {
        for (int i = 0; i < listeners.size(); i++) {
            ((LifecycleListener) listeners.elementAt(i)).onRelease();
        }
        listeners.removeAllElements();
        callbacks.removeAllElements();
    }
}
