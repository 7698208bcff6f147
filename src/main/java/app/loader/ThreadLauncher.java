/*
 * Starts a GameLooperThread and returns at once, without waiting for exitGame.
 */
package app.loader;

public final class ThreadLauncher {
    public static void startLooperThread() {
        new GameLooperThread().start();
    }
}
