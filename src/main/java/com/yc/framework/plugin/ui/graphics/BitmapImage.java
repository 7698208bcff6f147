/*
 * Wraps an Android Bitmap as an lcdui Image whose width and height are read from the bitmap on
 * each call, and hands the bitmap out for Android drawing.
 */
package com.yc.framework.plugin.ui.graphics;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Image;

/**
 * lcdui Image backed by an Android Bitmap.
 */
public class BitmapImage extends Image {
    private final Bitmap bitmap;

    public BitmapImage(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }
}
