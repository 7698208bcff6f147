/*
 * A thread that prepares its own Looper, calls exitGame on the current activity, then runs that
 * Looper's message queue.
 */
package app.loader;

import android.os.Looper;

import com.yc.framework.core.YiCaiGameActivity;

final class GameLooperThread extends Thread {
    @Override
    public final void run() {
        Looper.prepare();
        ((YiCaiGameActivity) YiCaiGameActivity.currentActivity).exitGame();
        Looper.loop();
    }
}
