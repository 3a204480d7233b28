/*
 * Glide cache key for a file path whose digest changes whenever the file's modification time
 * changes.
 */
package app.gif.decode.source.stream;

import com.bumptech.glide.load.Key;

import java.io.File;
import java.security.MessageDigest;

public class PathKey implements Key {
    public final File file;
    public StringBuilder builder;

    public PathKey(String path) {
        file = new File(path);
        builder = new StringBuilder();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // modified time followed by the file's absolute path
        builder.setLength(0);
        // For example, a file at /a.gif modified at 1000 ms digests the bytes of "1000/a.gif" in
        // the platform default charset; the builder is reused, hence the reset above.
        builder.append(file.lastModified()).append(file.getAbsolutePath());
        byte[] bytes = builder.toString().getBytes();
        messageDigest.update(bytes, 0, bytes.length);
    }
}
