/*
 * Runnable that resumes the game through the activity's controller each time it runs.
 */
package com.yc.framework.core;

/**
 * Resumes the activity's game.
 */
final class ResumeCallback implements Runnable {
    final YiCaiGameActivity activity;

    ResumeCallback(final YiCaiGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.controller.resume();
    }
}
