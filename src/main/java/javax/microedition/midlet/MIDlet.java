package javax.microedition.midlet;

import com.yc.framework.core.GameManager;

/**
 * MIDP application base; GameManager drives its start, pause and destroy.
 */
public abstract class MIDlet {
    public abstract void startApp();

    public abstract void pauseApp();

    public abstract void destroyApp(boolean unconditional);

    /** The MIDlet has entered the destroyed state: the manager drops it. */
    public final void notifyDestroyed() {
        GameManager.getInstance().stop();
    }
}
