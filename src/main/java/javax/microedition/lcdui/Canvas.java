package javax.microedition.lcdui;

import android.os.Handler;
import android.os.Looper;

import com.yc.framework.core.ProcessMonitor;
import com.yc.framework.core.SdkBootstrap;

/**
 * MIDP Canvas. Painting goes into the SDK's screen image, which the game view then shows
 * stretched to the display. repaint() asks for a paint on the UI thread; serviceRepaints() does
 * a pending paint at once.
 */
public abstract class Canvas extends Displayable {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean repaintPending;
    private final Runnable painter = new Runnable() {
        @Override
        public void run() {
            serviceRepaints();
        }
    };

    protected abstract void paint(Graphics g);

    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    protected void keyPressed(final int keyCode) {
    }

    protected void keyRepeated(final int keyCode) {
    }

    protected void keyReleased(final int keyCode) {
    }

    protected void pointerPressed(final int x, final int y) {
    }

    protected void pointerDragged(final int x, final int y) {
    }

    protected void pointerReleased(final int x, final int y) {
    }

    protected void secondPointerPressed(final int x, final int y) {
    }

    protected void secondPointerReleased(final int x, final int y) {
    }

    public int getWidth() {
        return SdkBootstrap.getScreen().getWidth();
    }

    public int getHeight() {
        return SdkBootstrap.getScreen().getHeight();
    }

    public final void repaint() {
        synchronized (this) {
            if (repaintPending) {
                return;
            }
            repaintPending = true;
        }
        uiHandler.post(painter);
    }

    public final void serviceRepaints() {
        synchronized (this) {
            if (!repaintPending) {
                return;
            }
            repaintPending = false;
        }
        final Graphics g = SdkBootstrap.getGraphics();
        if (g == null) {
            return;
        }
        synchronized (g) {
            paint(g);
        }
        if (ProcessMonitor.instance != null) {
            ProcessMonitor.instance.postInvalidate();
        }
    }

    /** Key entry of the porting layer: kind 0 pressed, 1 repeated, 2 released. */
    public final void postKeyEvent(final int kind, final int keyCode) {
        if (kind == 0) {
            keyPressed(keyCode);
        } else if (kind == 1) {
            keyRepeated(keyCode);
        } else {
            keyReleased(keyCode);
        }
    }

    /**
     * Pointer entry of the porting layer, in game coordinates: kind 0 pressed, 1 dragged,
     * 2 released, 3 second pointer pressed, 4 second pointer released.
     */
    public final void postPointerEvent(final int kind, final int x, final int y) {
        switch (kind) {
            case 0:
                pointerPressed(x, y);
                break;
            case 1:
                pointerDragged(x, y);
                break;
            case 2:
                pointerReleased(x, y);
                break;
            case 3:
                secondPointerPressed(x, y);
                break;
            default:
                secondPointerReleased(x, y);
                break;
        }
    }
}
