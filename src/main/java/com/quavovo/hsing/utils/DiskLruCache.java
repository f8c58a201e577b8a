package com.quavovo.hsing.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A size-bounded index of the files that others write into one directory. A key is a file's path
 * relative to the directory. Files are kept in least-recently-used order (the order survives
 * restarts through the files' modification times); once the total passes maxSize, the least
 * recently used files are deleted.
 */
public final class DiskLruCache implements Closeable {

    public final File directory;
    public final long maxSize;
    /** Total bytes of the indexed files. */
    public long size;

    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);
    private boolean closed;

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /** Opens the cache on directory (made if missing), indexing the files already there, oldest first. */
    public static DiskLruCache open(File directory, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("can't create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, maxSize);
        List<File> files = new ArrayList<>();
        listFiles(directory, files);
        files.sort((a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            cache.entries.put(cache.keyOf(file), file.length());
            cache.size += file.length();
        }
        cache.trimToSize();
        return cache;
    }

    private static void listFiles(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                listFiles(child, out);
            } else {
                out.add(child);
            }
        }
    }

    private String keyOf(File file) {
        return file.getAbsolutePath().substring(directory.getAbsolutePath().length() + 1);
    }

    /** Deletes everything inside dir, keeping dir itself. */
    public static void deleteContents(File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            if (!child.delete() && child.exists()) {
                throw new IOException("failed to delete " + child);
            }
        }
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /** The key's file as most recently used, or null when the cache doesn't hold it. */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        File file = new File(directory, key);
        // get, unlike containsKey, moves the entry to the most recently used end.
        if (entries.get(key) == null || !file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return new Snapshot(file);
    }

    /** Starts adding the key's file; commit indexes it. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        return new Editor(key);
    }

    public synchronized long size() {
        return size;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
    }

    @Override
    public synchronized void close() throws IOException {
        closed = true;
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> iterator = entries.entrySet().iterator();
        while (size > maxSize && iterator.hasNext()) {
            Map.Entry<String, Long> eldest = iterator.next();
            File file = new File(directory, eldest.getKey());
            if (file.delete() || !file.exists()) {
                size -= eldest.getValue();
                iterator.remove();
            }
        }
    }

    private synchronized void completeEdit(String key) {
        File file = new File(directory, key);
        Long old = entries.remove(key);
        if (old != null) {
            size -= old;
        }
        if (file.exists()) {
            entries.put(key, file.length());
            size += file.length();
            trimToSize();
        }
    }

    /** A file that the cache holds. */
    public static final class Snapshot implements Closeable {
        public final File file;

        Snapshot(File file) {
            this.file = file;
        }

        @Override
        public void close() {
        }
    }

    /** Adds one key's file, written into the directory by the caller. */
    public final class Editor {
        private final String key;

        Editor(String key) {
            this.key = key;
        }

        /** Indexes the key's file as most recently used (drops the key if the file is missing). */
        public void commit() throws IOException {
            completeEdit(key);
        }
    }
}
