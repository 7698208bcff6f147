/*
 * Opens a named resource through SdkBootstrap.instance. On IOException it prints the trace and
 * returns null, so callers must check for null.
 */
package app.loader;

import com.yc.framework.core.SdkBootstrap;

import java.io.IOException;
import java.io.InputStream;

public final class StreamLoader {
    public static InputStream openStream(String str) {
        InputStream inputStream = null;
        try {
            inputStream = SdkBootstrap.instance.openResource(str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }
}
