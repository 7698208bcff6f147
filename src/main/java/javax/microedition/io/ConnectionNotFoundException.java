package javax.microedition.io;

import java.io.IOException;

/**
 * The target of a connection or platform request can't be found or isn't supported.
 */
public class ConnectionNotFoundException extends IOException {
    public ConnectionNotFoundException(final String message) {
        super(message);
    }
}
