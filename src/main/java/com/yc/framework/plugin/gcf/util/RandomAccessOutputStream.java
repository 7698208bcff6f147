/*
 * Adapts a RandomAccessFile to OutputStream: each write goes to the file's current pointer and
 * moves it forward, and closing the stream closes the file.
 */
package com.yc.framework.plugin.gcf.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes through to a RandomAccessFile at its current position.
 */
public final class RandomAccessOutputStream extends OutputStream {
    private final RandomAccessFile file;

    public RandomAccessOutputStream(final RandomAccessFile file) {
        this.file = file;
    }

    @Override
    public void write(final int b) throws IOException {
        file.write(b);
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        // Overridden so an array reaches the file in one call, not through OutputStream's
        // byte-by-byte default.
        file.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
