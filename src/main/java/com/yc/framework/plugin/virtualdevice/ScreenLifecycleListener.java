package com.yc.framework.plugin.virtualdevice;

import com.yc.framework.lifecycle.LifecycleListener;

/**
 * Releases the screen plugin when the porting layer is released.
 */
final class ScreenLifecycleListener implements LifecycleListener {
    final VirtualDeviceScreen screen;

    ScreenLifecycleListener(final VirtualDeviceScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onRelease() {
        screen.release();
    }
}
