/*
 * A daemon thread polls the dispatcher's lastKeyUp every 20 ms; a nonzero code is reset to 0, its
 * down flag is cleared and a release is sent to the SDK.
 */
package com.yc.framework.plugin.virtualdevice;

import com.yc.framework.core.SdkBootstrap;

/**
 * Releases keys after their key-up: clears the key's down flag and tells the SDK.
 */
final class KeyStateDaemon extends Thread {
    final PhysicalKeyDispatcher dispatcher;

    KeyStateDaemon(final PhysicalKeyDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            final int code = dispatcher.lastKeyUp;
            if (code != 0) {
                dispatcher.lastKeyUp = 0;
                // The flag is indexed by the code's absolute value, so MIDP code -5 uses slot 5.
                VirtualDeviceScreen.keyDownStates[Math.abs(code)] = false;
                SdkBootstrap.keyReleased(code);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is the only way out of the loop.
                return;
            }
        }
    }
}
