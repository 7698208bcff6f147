package com.yc.framework.plugin.ui.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The canvas of the screen image that the current frame is drawn into, and its paint; null
 * while no screen exists.
 */
public final class CanvasHolder {
    public static Canvas canvas;
    public static Paint paint;
}
