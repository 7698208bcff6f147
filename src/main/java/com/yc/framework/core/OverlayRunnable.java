package com.yc.framework.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * On the handler's thread, puts a view into the black full-screen background layer, shows that
 * layer over the game and records the layer as the root view.
 */
final class OverlayRunnable implements Runnable {
    final YiCaiGameActivity activity;
    final View view;

    OverlayRunnable(final YiCaiGameActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        final ViewGroup layer = activity.backgroundLayer;
        if (view.getParent() == null) {
            layer.addView(view);
        }
        if (layer.getParent() == null) {
            activity.addContentView(layer, layer.getLayoutParams());
        }
        layer.setVisibility(View.VISIBLE);
        activity.rootView = layer;
    }
}
