package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/**
 * The one display of the device; it shows one Displayable at a time.
 */
public final class Display {
    private static final Display display = new Display();
    private Displayable current;

    public static Display getDisplay(final MIDlet midlet) {
        return display;
    }

    public Displayable getCurrent() {
        return current;
    }

    /** A Canvas made current is told it is shown and gets repainted. */
    public void setCurrent(final Displayable next) {
        current = next;
        if (next instanceof Canvas) {
            ((Canvas) next).showNotify();
            ((Canvas) next).repaint();
        }
    }
}
