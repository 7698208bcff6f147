package com.yc.framework.plugin;

/**
 * Told when the game is paused or resumed.
 */
public interface GameStateListener {
    void onPause();

    void onResume();
}
