package com.yc.framework.plugin.virtualdevice;

import android.graphics.Canvas;

import com.yc.framework.plugin.WindowStateListener;

/**
 * Draws the game's screen image stretched over the viewport. After applyLargeScale, one frame
 * is drawn zoomed by largeScaleFactor around the centre.
 */
final class WindowStateHandler implements WindowStateListener {
    @Override
    public void onDraw(final Canvas canvas) {
        if (VirtualDeviceScreen.screenBitmap == null) {
            return;
        }
        canvas.save();
        if (VirtualDeviceScreen.scaleApplied) {
            VirtualDeviceScreen.scaleApplied = false;
            final float f = VirtualDeviceScreen.largeScaleFactor;
            canvas.scale(f, f, VirtualDeviceScreen.viewportRect.exactCenterX(), VirtualDeviceScreen.viewportRect.exactCenterY());
        }
        canvas.drawBitmap(VirtualDeviceScreen.screenBitmap, null, VirtualDeviceScreen.viewportRect,
                VirtualDeviceScreen.bitmapPaint);
        canvas.restore();
    }
}
