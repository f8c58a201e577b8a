/*
 * Exercises DiskLruCache with a 100-byte limit. Files are written straight into cache.directory
 * and then registered with edit(key).commit(). The tests check which keys get still finds, which
 * files remain on disk and the total size. A second case opens a folder that already holds files
 * and expects the one with the oldest modification time to be removed at open.
 */
package com.quavovo.hsing.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The play cache: files written by others are indexed and the least recently used go past the limit. */
public class DiskLruCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(File dir, String name, int bytes) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Writes the file before committing its key, so the file is already in place when commit
     * registers it.
     */
    private void add(DiskLruCache cache, String key, int bytes) throws IOException {
        write(cache.directory, key, bytes);
        cache.edit(key).commit();
    }

    @Test
    public void evictsTheLeastRecentlyUsedFilesPastTheLimit() throws IOException {
        DiskLruCache cache = DiskLruCache.open(folder.newFolder("sound"), 100);
        add(cache, "a.mp3", 40);
        add(cache, "sub/b.mp3", 40);
        // Reading a.mp3 marks it as recently used, which leaves sub/b.mp3 as the least recently
        // used entry.
        assertNotNull(cache.get("a.mp3"));
        add(cache, "c.mp3", 40);
        // Adding c brings the total to 120 bytes, over the limit of 100; b is dropped, both from
        // the index and from disk, which leaves 80.
        assertNull(cache.get("sub/b.mp3"));
        assertFalse(new File(cache.directory, "sub/b.mp3").exists());
        assertNotNull(cache.get("a.mp3"));
        assertEquals(80, cache.size());
    }

    @Test
    public void opensOnTheFilesAlreadyThereAndTrims() throws IOException {
        File dir = folder.newFolder("ktv");
        File old = write(dir, "old.mp3", 60);
        // The two files total 120 bytes, so one must go at open; the earlier modification time
        // picks old.mp3.
        old.setLastModified(1000L);
        write(dir, "new.mp3", 60).setLastModified(2000L);
        DiskLruCache cache = DiskLruCache.open(dir, 100);
        assertFalse(old.exists());
        assertEquals(60, cache.size());
        // deleteContents empties the folder but leaves the folder itself in place.
        DiskLruCache.deleteContents(dir);
        assertEquals(0, dir.list().length);
        assertTrue(dir.exists());
    }
}
