package com.yc.framework.core;

import android.util.Log;

/**
 * Counts the activity results that reach the game host while it runs.
 */
public final class ActivityResultHandler {
    private static int results;

    public static void handleResult() {
        results++;
        Log.d("DroidLib", "Activity results so far: " + results);
    }

    public static void release() {
        results = 0;
    }
}
