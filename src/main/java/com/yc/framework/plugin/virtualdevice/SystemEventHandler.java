package com.yc.framework.plugin.virtualdevice;

import com.yc.framework.plugin.SystemEventListener;

/**
 * The screen is suspended while the game's window has lost focus.
 */
final class SystemEventHandler implements SystemEventListener {
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        VirtualDeviceScreen.suspended = !hasFocus;
    }
}
