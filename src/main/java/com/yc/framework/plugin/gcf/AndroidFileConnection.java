/*
 * Adapts a java.io.File to the FileConnection interface. The constructor turns the URL into a
 * File, and most queries and actions pass straight through to that File. The open methods store
 * the streams they return in fields, which isOpen() checks and close() closes and clears, so the
 * connection reads as open while any stored stream is set. rename() swaps in the renamed File, and
 * getPath() supplies the parent directory that availableSize() and rename() use. Several interface
 * methods return 0 or null, or do nothing.
 */
package com.yc.framework.plugin.gcf;

import android.os.StatFs;

import com.yc.framework.plugin.gcf.util.RandomAccessOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;

public final class AndroidFileConnection implements FileConnection {

    /**
     * Every operation acts on this; rename() replaces it after a successful move.
     */
    File file;

    /** Data stream **/
    DataInputStream dataInput;
    /**
     * Stored so close() can close them and isOpen() can report them; each open call overwrites its
     * own field.
     */
    DataOutputStream dataOutput;
    InputStream inputStream;
    OutputStream outputStream;

    String url;

    public AndroidFileConnection(final String url) {
        super();
        this.url = url;

        final String name = url.substring(7);
        file = new File(name);
    }

    @Override
    public final long availableSize() {
        // Queries the file system that holds the parent directory, not the file itself.
        final StatFs statFs = new StatFs(getPath());
        final int countSize = statFs.getAvailableBlocks();
        final int blockSize = statFs.getBlockSize();

        // Widening to long before multiplying keeps large volumes from overflowing int, e.g.
        // 1,000,000 free blocks of 4096 bytes give 4,096,000,000, which is beyond the int range.
        return (long) countSize * blockSize;
    }

    @Override
    public final boolean canRead() {
        return file.canRead();
    }

    @Override
    public final boolean canWrite() {
        return file.canWrite();
    }

    @Override
    public final void close() throws IOException {
        // The data wrappers close before the raw streams under them. Each field is nulled, so
        // isOpen() turns false and a second close() does nothing.
        if (dataOutput != null) {
            dataOutput.close();
            dataOutput = null;
        }
        if (dataInput != null) {
            dataInput.close();
            dataInput = null;
        }
        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
    }

    @Override
    public final void create() throws IOException {
        if (!file.createNewFile()) {
            throw new IOException("Cannot create " + file);
        }
    }

    @Override
    public final void delete() throws IOException {
        if (!file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
    }

    @Override
    public final long directorySize(final boolean includeSubDirs) throws IOException {
        return 0;
    }

    @Override
    public final boolean exists() {
        return file.exists();
    }

    @Override
    public final long fileSize() throws IOException {
        return file.length();
    }

    @Override
    public final String getName() {
        String name = file.getName();
        final int dex = name.lastIndexOf('/');
        if (dex != -1) {
            name = name.substring(dex);
        }

        return name;
    }

    @Override
    public final String getPath() {
        String path = file.getPath();
        // Keeps everything before the last slash, e.g. "/sdcard/a.txt" gives "/sdcard"; a path
        // with no slash comes back whole.
        final int dex = path.lastIndexOf('/');
        if (dex != -1) {
            path = path.substring(0, dex);
        }
        return path;
    }

    @Override
    public final String getURL() {
        return url;
    }

    @Override
    public final boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public final boolean isHidden() {
        return file.isHidden();
    }

    @Override
    public final boolean isOpen() {
        return (dataInput != null) || (dataOutput != null) || (inputStream != null) || (outputStream != null);
    }

    @Override
    public final long lastModified() {
        return file.lastModified();
    }

    @Override
    public final Enumeration list() throws IOException {
        // Names are copied in the order File.list() gives them, without the directory part.
        final String[] names = file.list();
        final Vector vector = new Vector(names.length);
        for (int i = 0; i < names.length; i++) {
            vector.addElement(names[i]);
        }
        return vector.elements();
    }

    @Override
    public final Enumeration list(final String filter, final boolean includeHidden) throws IOException {
        return null;
    }

    @Override
    public final void mkdir() throws IOException {
        // The boolean result of mkdir is ignored, so a failed mkdir raises no exception.
        file.mkdir();
    }

    @Override
    public final DataInputStream openDataInputStream() throws IOException {
        // Each open replaces the stored stream; an earlier input stream is closed first.
        dataInput = new DataInputStream(openInputStream());
        return dataInput;
    }

    @Override
    public final DataOutputStream openDataOutputStream() throws IOException {
        // Goes through openOutputStream(), so the stored raw output stream is replaced as well.
        dataOutput = new DataOutputStream(openOutputStream());
        return dataOutput;
    }

    @Override
    public final InputStream openInputStream() throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }
        inputStream = new FileInputStream(file);
        return inputStream;
    }

    @Override
    public final OutputStream openOutputStream() throws IOException {
        // FileOutputStream empties an existing file before writing; an earlier stored output
        // stream is replaced without being closed.
        outputStream = new FileOutputStream(file);
        return outputStream;
    }

    @Override
    public final OutputStream openOutputStream(final long byteOffset) throws IOException {
        // Mode "rw" creates the file if it is absent. After the seek, writes overwrite from
        // byteOffset and leave any bytes past the written range in place.
        final RandomAccessFile rafile = new RandomAccessFile(file, "rw");
        rafile.seek(byteOffset);
        outputStream = new RandomAccessOutputStream(rafile);
        return outputStream;
    }

    @Override
    public final void rename(final String newName) throws IOException {
        // The new name resolves in the same parent directory; the connection then names the
        // renamed file.
        final File newFile = new File(getPath(), newName);
        if (!file.renameTo(newFile)) {
            throw new IOException("Cannot rename " + file + " to " + newName);
        }
        file = newFile;
    }

    @Override
    public final void setFileConnection(final String fileName) throws IOException {
    }

    @Override
    public final void setHidden(final boolean hidden) throws IOException {

    }

    @Override
    public final void setReadable(final boolean readable) throws IOException {

    }

    @Override
    public final void setWritable(final boolean writable) throws IOException {

    }

    @Override
    public final long totalSize() {
        return 0;
    }

    @Override
    public final void truncate(final long byteOffset) throws IOException {

    }

    @Override
    public final long usedSize() {
        return 0;
    }

}
