/*
 * Key-addressed file cache: store writes an entry from a stream, exists checks for it,
 * getInputStream or getFile reads it, and invalidate, clear and cleanup remove entries.
 */
package com.dortanor.library.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 磁盘缓存
 *
 * @className DiskCache
 */
public interface DiskCache {

    public boolean exists(String key);

    public InputStream getInputStream(String key) throws IOException;

    public void store(String key, InputStream is);

    public void invalidate(String key);

    public void clear();

    public void cleanup();

    public File getFile(String key);

    public boolean aviable();

}
