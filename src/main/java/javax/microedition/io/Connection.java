package javax.microedition.io;

import java.io.IOException;

/**
 * Generic Connection Framework base type.
 */
public interface Connection {
    void close() throws IOException;
}
