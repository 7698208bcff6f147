/*
 * Forwards touch events whose first pointer lies inside the game viewport to SdkBootstrap, as
 * pointer presses, drags and releases in game coordinates. It reads the offset, scale and viewport
 * fields that VirtualDeviceScreen keeps, so the mapping follows whatever that class set last.
 */
package com.yc.framework.plugin.virtualdevice;

import android.view.MotionEvent;

import com.yc.framework.core.SdkBootstrap;
import com.yc.framework.plugin.MotionEventListener;

final class TouchEventDispatcher implements MotionEventListener {
    @Override
    public final boolean dispatchMotionEvent(final MotionEvent event) {
        final int eventType = event.getAction();
        boolean handled = false;
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        int x2;
        int y2;
        if (event.getPointerCount() > 1) {
            // Maps screen space to game space as (screen - offset) / scale, e.g. x 300 with offset
            // 0 and scale 2.0 gives 150. With a single pointer these stay 0.
            x2 = (int) ((event.getX(1) - VirtualDeviceScreen.offsetX) / VirtualDeviceScreen.scaleX);
            y2 = (int) ((event.getY(1) - VirtualDeviceScreen.offsetY) / VirtualDeviceScreen.scaleY);
        } else {
            x2 = y2 = 0;
        }
        // Only the first pointer is hit-tested, so second-pointer events count only while the
        // first pointer is inside the viewport. Events outside it return false.
        if (VirtualDeviceScreen.viewportRect.contains(x, y)) {
            final int gameX = (int) ((x - VirtualDeviceScreen.offsetX) / VirtualDeviceScreen.scaleX);
            final int gameY = (int) ((y - VirtualDeviceScreen.offsetY) / VirtualDeviceScreen.scaleY);
            switch (eventType) {
                case MotionEvent.ACTION_DOWN:
                    SdkBootstrap.pointerPressed(gameX, gameY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    SdkBootstrap.pointerDragged(gameX, gameY);
                    break;
                case MotionEvent.ACTION_UP:
                    SdkBootstrap.pointerReleased(gameX, gameY);
                    break;
                // Compared against the full getAction() value, which for multi-touch actions also
                // carries the pointer index.
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    SdkBootstrap.secondPointerPressed(x2, y2);
                    break;
                case MotionEvent.ACTION_POINTER_2_UP:
                    SdkBootstrap.secondPointerReleased(x2, y2);
                    break;
            }
            // Other actions inside the viewport are consumed without any dispatch.
            handled = true;
        }
        return handled;
    }
}
