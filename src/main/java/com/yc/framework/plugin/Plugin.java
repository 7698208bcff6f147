package com.yc.framework.plugin;

import java.io.IOException;

/**
 * A part of the porting layer that is set up once the SDK screen exists and released at exit.
 */
public interface Plugin {
    void initialize() throws IOException;

    void release();
}
