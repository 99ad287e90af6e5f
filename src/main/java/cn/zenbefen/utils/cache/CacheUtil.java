/*
 * Stores strings as UTF-8 files named by key under a directory created on construction if missing.
 * putStringCache overwrites the whole file and getStringCache reads it back whole; I/O failures
 * are printed and end as no write or a null read, and close ignores its own errors.
 */
package cn.zenbefen.utils.cache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 字符串缓存：每个键一个文件，放在给定的缓存目录下
 */
public class CacheUtil {

    private final File mCacheDir;

    public CacheUtil(File cacheDir) {
        mCacheDir = cacheDir;
        if (mCacheDir != null && !mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    public void putStringCache(String key, String value) {
        if (mCacheDir == null || key == null) {
            return;
        }
        OutputStream out = null;
        try {
            // The key becomes the file name as given, so keys must be valid file names.
            out = new FileOutputStream(new File(mCacheDir, key));
            // A null value is written as an empty file and reads back as "" rather than null.
            out.write((value == null ? "" : value).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public String getStringCache(String key) {
        if (mCacheDir == null || key == null) {
            return null;
        }
        File file = new File(mCacheDir, key);
        // A missing file gives null, which callers can tell apart from a stored empty value.
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks into memory, so the whole file is held at once before
            // decoding.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
