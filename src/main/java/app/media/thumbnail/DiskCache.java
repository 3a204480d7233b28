/*
 * Reads thumbnails back from a directory of files, each named by a hash of its cache key, and
 * decodes them as bitmaps.
 */
package app.media.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;

import app.core.engine.project.HashUtils;

public class DiskCache {
    public final String directory;

    public DiskCache(String directory) {
        this.directory = directory;
    }

    public Bitmap loadBitmap(String cacheKey) {
        File cacheFile = new File(directory, HashUtils.hashString(cacheKey));
        if (!cacheFile.exists()) {
            return null;
        }

        // A read that throws deletes the file, so later lookups treat that key as missing.
        try (FileInputStream in = new FileInputStream(cacheFile)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            cacheFile.delete();
            return null;
        }
    }
}
