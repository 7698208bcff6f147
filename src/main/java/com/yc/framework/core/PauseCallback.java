/*
 * Runnable that pauses the game through the activity's controller each time it runs.
 */
package com.yc.framework.core;

/**
 * Pauses the activity's game.
 */
final class PauseCallback implements Runnable {
    final YiCaiGameActivity activity;

    PauseCallback(final YiCaiGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.controller.pause();
    }
}
