/*
 * Takes one AndroidFileConnection through a whole file life cycle in a temporary folder: create,
 * write and read data streams, list a directory, rename, overwrite at an offset and delete. Each
 * step works on the file the step before left behind, so the steps must stay in this order.
 */
package com.yc.framework.plugin.gcf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import yc.gjxlqy.appyd.J2meTestRunner;

@RunWith(J2meTestRunner.class)
public class AndroidFileConnectionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void createWriteReadListRenameWriteAtOffsetAndDelete() throws Exception {
        final String dir = folder.getRoot().getPath();
        final AndroidFileConnection file = new AndroidFileConnection("file://" + dir + "/save.dat");
        assertFalse(file.exists());
        file.create();
        assertTrue(file.exists());

        final DataOutputStream out = file.openDataOutputStream();
        out.writeUTF("hero");
        out.writeInt(42);
        file.close();
        // writeUTF puts a two-byte length before the four bytes of "hero", and writeInt adds four
        // more: 2 + 4 + 4 = 10.
        assertEquals(10, file.fileSize());
        assertFalse(file.isOpen());

        final DataInputStream in = file.openDataInputStream();
        assertEquals("hero", in.readUTF());
        assertEquals(42, in.readInt());
        file.close();

        new File(dir, "other.dat").createNewFile();
        final List<Object> names = new ArrayList<>();
        // A connection opened on the directory URL lists its entries.
        for (Enumeration e = new AndroidFileConnection("file://" + dir).list(); e.hasMoreElements();) {
            names.add(e.nextElement());
        }
        // Sorted so the check does not rest on the order of the listing.
        Collections.sort((List) names);
        assertEquals(List.of("other.dat", "save.dat"), names);

        file.rename("renamed.dat");
        assertFalse(new File(dir, "save.dat").exists());
        assertEquals("renamed.dat", file.getName());
        assertTrue(file.exists());
        // A fresh connection on the new name shows the rename reached the disk and not only the
        // first connection's state.
        final AndroidFileConnection renamed = new AndroidFileConnection("file://" + dir + "/renamed.dat");
        assertEquals("renamed.dat", renamed.getName());

        // Offset 6 is just past the UTF part (2 + 4 bytes), so these four bytes replace the int 42
        // with 7 and the file stays 10 bytes long.
        final OutputStream at = renamed.openOutputStream(6);
        at.write(new byte[] {0, 0, 0, 7});
        renamed.close();
        final DataInputStream again = renamed.openDataInputStream();
        final byte[] all = new byte[10];
        again.readFully(all);
        renamed.close();
        // Bytes 0 and 4 are the UTF length prefix, then the name, then the overwritten int.
        assertArrayEquals(new byte[] {0, 4, 'h', 'e', 'r', 'o', 0, 0, 0, 7}, all);

        renamed.delete();
        assertFalse(renamed.exists());
    }
}
