package com.yc.framework.plugin.virtualdevice;

import com.yc.framework.core.ProcessMonitor;
import com.yc.framework.plugin.GameStateListener;

/**
 * Follows the game's pause and resume; on resume the view is drawn again.
 */
final class GameStateHandler implements GameStateListener {
    @Override
    public void onPause() {
        VirtualDeviceScreen.paused = true;
    }

    @Override
    public void onResume() {
        VirtualDeviceScreen.paused = false;
        if (ProcessMonitor.instance != null) {
            ProcessMonitor.instance.postInvalidate();
        }
    }
}
