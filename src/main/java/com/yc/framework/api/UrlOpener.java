package com.yc.framework.api;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Opens a URL with the platform, as MIDlet.platformRequest does.
 */
public interface UrlOpener {
    boolean openUrl(String url) throws ConnectionNotFoundException;
}
