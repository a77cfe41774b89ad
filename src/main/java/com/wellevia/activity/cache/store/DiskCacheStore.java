/*
 * A size-bounded, least-recently-used file store in one directory, with one file per key and a
 * journal that lists the keys. open checks the arguments, creates the directory, reads the
 * journal, deletes unlisted files, trims and rewrites the journal. Writers go through edit, which
 * reserves the key, and write to the key's .tmp file. commit renames that file over the real one,
 * updates size, trims and rewrites the journal, while abort deletes the temp file instead. Readers
 * use get and the entry's getPath. entries, editing and size are guarded by the store's monitor.
 */
package com.wellevia.activity.cache.store;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A size-bounded disk store with one file per key under its directory. A journal file keeps the
 * keys from least to most recently used; its first line names the store and the version it was
 * opened with, and a store opened with another version starts empty. Past maxSize the least
 * recently used entries go.
 */
public final class DiskCacheStore {
    private static final String JOURNAL = "journal";
    private static final String TEMP = ".tmp";

    private final File directory;
    private final int version;
    private final long maxSize;
    /** key -> file length, in access order. */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Keys with an open edit; trimToSize and remove pass them over, so a file being written is not
     * deleted.
     */
    private final Set<String> editing = new HashSet<>();
    /**
     * Sum of the file lengths recorded in entries, in bytes.
     */
    private long size;

    private DiskCacheStore(File directory, int version, long maxSize) {
        this.directory = directory;
        this.version = version;
        this.maxSize = maxSize;
    }

    public static DiskCacheStore open(File directory, int version, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("can't create " + directory);
        }
        DiskCacheStore store = new DiskCacheStore(directory, version, maxSize);
        store.readJournal();
        return store;
    }

    private String header() {
        return "DiskCacheStore " + version;
    }

    private synchronized void readJournal() throws IOException {
        File journal = new File(directory, JOURNAL);
        if (journal.isFile()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(journal))) {
                // A missing or different first line skips every key, so the cleanup below deletes
                // all files; e.g. a journal headed "DiskCacheStore 1" opened with version 2 starts
                // empty.
                if (header().equals(reader.readLine())) {
                    for (String key; (key = reader.readLine()) != null; ) {
                        File file = new File(directory, key);
                        // Keys whose file is gone are dropped, and lengths come from the files
                        // themselves.
                        if (file.isFile()) {
                            entries.put(key, file.length());
                            size += file.length();
                        }
                    }
                }
            }
        }
        // Files the journal does not list (old versions, unfinished writes) are dropped.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // This also deletes leftover .tmp files, the journal's own included.
                if (!file.getName().equals(JOURNAL) && !entries.containsKey(file.getName())) {
                    file.delete();
                }
            }
        }
        // The loaded files may exceed maxSize, e.g. when a smaller maxSize is passed than before,
        // so trimming comes before the journal is written.
        trimToSize();
        writeJournal();
    }

    private void writeJournal() throws IOException {
        // Writing to journal.tmp and then renaming leaves the old journal whole if the write fails
        // partway.
        File temp = new File(directory, JOURNAL + TEMP);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(temp))) {
            writer.write(header());
            writer.newLine();
            for (String key : entries.keySet()) {
                writer.write(key);
                writer.newLine();
            }
        }
        if (!temp.renameTo(new File(directory, JOURNAL))) {
            throw new IOException("can't write the journal of " + directory);
        }
    }

    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        // Walks from the least recently used key and stops once size fits or the keys run out, so
        // when only keys under edit remain, size can stay above maxSize.
        while (size > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            if (!editing.contains(eldest.getKey())) {
                size -= eldest.getValue();
                new File(directory, eldest.getKey()).delete();
                it.remove();
            }
        }
    }

    public synchronized void flush() throws IOException {
        writeJournal();
    }

    /**
     * An entry to write the key's file; null while another edit of the key is open.
     */
    public synchronized Entry edit(String key) {
        // HashSet.add returns false for a key already present, which makes it the lock check;
        // commit or abort releases the key.
        return editing.add(key) ? new Entry(key, true) : null;
    }

    /**
     * An entry to read the key's file; null if the key is not stored.
     */
    public synchronized Entry get(String key) {
        // entries.get also moves the key to most recently used, though the journal records that
        // order only at its next write.
        return entries.get(key) != null ? new Entry(key, false) : null;
    }

    /**
     * True once the store's directory is gone (e.g. the system cleared the cache).
     */
    public boolean isClosed() {
        return !directory.isDirectory();
    }

    public File getDirectory() {
        return directory;
    }

    public synchronized boolean remove(String key) throws IOException {
        // A key under edit is neither removed nor counted, and the call returns false.
        Long length = editing.contains(key) ? null : entries.remove(key);
        if (length == null) {
            return false;
        }
        size -= length;
        new File(directory, key).delete();
        writeJournal();
        return true;
    }

    /**
     * One use of a key; it ends in commit() or abort().
     */
    public final class Entry {
        private final String key;
        private final boolean editor;
        private boolean done;

        private Entry(String key, boolean editor) {
            this.key = key;
            this.editor = editor;
        }

        /**
         * The stream that writes the entry's value (index 0, the only one); it lands on commit().
         */
        public OutputStream newOutputStream(int index) throws IOException {
            if (!editor || index != 0) {
                throw new IllegalStateException("entry " + key + " has no value " + index + " to write");
            }
            // Each call truncates key.tmp; the real file stays untouched until commit.
            return new FileOutputStream(new File(directory, key + TEMP));
        }

        /**
         * The entry's file if it was written within maxAgeMs (any age when maxAgeMs <= 0), else null.
         */
        public String getPath(long maxAgeMs) {
            File file = new File(directory, key);
            // Age is taken from the file's modification time; e.g. maxAgeMs 1000 and a file
            // written 1500 ms ago give null.
            if (!file.isFile() || (maxAgeMs > 0 && System.currentTimeMillis() - file.lastModified() > maxAgeMs)) {
                return null;
            }
            return file.getPath();
        }

        public void commit() throws IOException {
            synchronized (DiskCacheStore.this) {
                // A second commit, or a commit after abort, does nothing.
                if (done) {
                    return;
                }
                done = true;
                // A read entry has nothing to commit.
                if (!editor) {
                    return;
                }
                editing.remove(key);
                File temp = new File(directory, key + TEMP);
                File file = new File(directory, key);
                // Committing without having written releases the key and changes nothing else.
                if (!temp.isFile()) {
                    return;
                }
                file.delete();
                if (!temp.renameTo(file)) {
                    throw new IOException("can't commit " + key);
                }
                Long old = entries.put(key, file.length());
                // Only the difference is added; e.g. replacing a 300-byte file with 500 bytes
                // grows size by 200.
                size += file.length() - (old == null ? 0 : old);
                // The committed key is now the most recently used, so trimming takes older keys
                // first.
                trimToSize();
                writeJournal();
            }
        }

        public void abort() {
            synchronized (DiskCacheStore.this) {
                // Only an open editor deletes its temp file; a reader or a finished entry is just
                // marked done.
                if (!done && editor) {
                    editing.remove(key);
                    new File(directory, key + TEMP).delete();
                }
                done = true;
            }
        }
    }
}
