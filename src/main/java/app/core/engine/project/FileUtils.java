/*
 * Resolves a set of picture directories under shared external storage once, when the class is
 * initialized, and creates them on disk; the rest are stateless file helpers. Copying runs
 * copyDirectory, then copyFile, then writeStreamToFile, and both PNG savers go through
 * compressBitmap. The path fields are public and static, so readers depend on that initialization
 * having run. Fields the static block does not set stay null until something assigns them.
 */
package app.core.engine.project;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Pattern;

import app.common.util.text.StringDecoder;
import app.common.util.text.BuilderStringDecoder;

public abstract class FileUtils {


    /**
     * Read once at class load from the public DCIM folder; every DCIM-based path below is built on
     * it.
     */
    public static final String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();

    public static String rootDir;
    public static String cacheRoot;
    public static String mediaDir;
    public static String imageDir;
    public static String bitmapDir;
    public static String galleryDir;
    public static String thumbDir;
    public static String photoDir;
    public static String tempDir;
    public static String exportDir;
    public static String albumDir;
    public static String fileNameBase;
    public static String downloadDir;
    public static String cacheFolder;
    public static String outputDir;
    public static String storagePicDir;
    public static String dcimPicDir;
    public static String dcimCacheDir;
    public static String dcimAltDir;
    public static String defaultDir;
    public static String videoDir;


    static {


        // The picture directories depend on the device build
        if (Build.FINGERPRINT.contains(StringDecoder.decode(new byte[]{}, ""))
                || Pattern.compile(StringDecoder.decode(new byte[]{}, ""), Pattern.CASE_INSENSITIVE).matcher(Build.DISPLAY).find()
                || Build.MANUFACTURER.contains(StringDecoder.decode(new byte[]{}, ""))
                || Build.MANUFACTURER.contains(StringDecoder.decode(new byte[]{}, ""))) {

            // This branch runs when the build fingerprint, display string or manufacturer matches
            // a decoded marker. The two picture paths are then built from dcimPath with two
            // different builder helpers, so they may differ.
            dcimPicDir = BuilderStringDecoder.newBuilder(dcimPath)
                    .append(File.separator).append(StringDecoder.decode(new byte[]{}, ""))
                    .append(File.separator).toString();

            storagePicDir = BuilderStringDecoder.newBuilderWithSeparator(dcimPath, File.separator)
                    .append(StringDecoder.decode(new byte[]{}, ""))
                    .append(File.separator).toString();


        } else if (
                Build.FINGERPRINT.contains(StringDecoder.decode(new byte[]{}, ""))
                        || Pattern
                        .compile(StringDecoder.decode(new byte[]{}, ""),
                                Pattern.CASE_INSENSITIVE)
                        .matcher(Build.DISPLAY)
                        .find()
                        || Build.MANUFACTURER.contains(StringDecoder.decode(new byte[]{}, "")))
        {
            // This branch bases the path on the root of public external storage rather than DCIM,
            // and the chained assignment gives dcimPicDir and storagePicDir the same string.
            String path = String.valueOf(Environment.getExternalStoragePublicDirectory(""));
            dcimPicDir = storagePicDir = path + File.separator
                    + StringDecoder.decode(new byte[]{}, "") + File.separator;

        } else {
            // Fallback for any other build: one folder under DCIM.
            dcimPicDir = BuilderStringDecoder.newBuilder(dcimPath)
                    .append(File.separator).append(StringDecoder.decode(new byte[]{}, ""))
                    .append(File.separator)
                    .toString();

            // Aliased, so on these builds both names refer to one directory.
            storagePicDir = dcimPicDir;
        }

        // These two paths are built the same way on every device, whichever branch above ran.
        dcimCacheDir = BuilderStringDecoder.newBuilder(dcimPath)
                .append(File.separator).append(StringDecoder.decode(new byte[]{}, ""))
                .append(File.separator).toString();

        dcimAltDir = BuilderStringDecoder.newBuilderWithSeparator(dcimPath, File.separator)
                .append(StringDecoder.decode(new byte[]{}, "")).append(File.separator)
                .toString();

        // This runs during class initialization, so the first use of any FileUtils member creates
        // these folders. A failed mkdirs, for example without storage access, is not reported, and
        // the paths stay set.
        ensureDirectory(storagePicDir);
        ensureDirectory(dcimPicDir);
        ensureDirectory(dcimCacheDir);
        ensureDirectory(dcimAltDir);
    }

    /**
     * Takes the last path segment via File.getName and cuts it at the last dot. For example,
     * "/a/b.tar.gz" gives "b.tar", "/a/readme" gives "readme", and ".nomedia" gives "" because the
     * dot is at index 0. A null path throws NullPointerException.
     */
    public static String getFileNameWithoutExtension(String path) {
        Objects.requireNonNull(path);
        final String fileName = new File(path).getName();

        final int dotPosition = fileName.lastIndexOf('.');
        if (dotPosition != -1) {
            return fileName.substring(0, dotPosition);
        } else {
            return fileName;
        }
    }


    /**
     * Copies the tree under src into dest, which must already exist because only child folders are
     * created here. Files go through copyFile, so a file that fails is printed and the rest
     * continue. listFiles returns null when src is not a readable directory, and the loop then
     * throws NullPointerException.
     */
    public static void copyDirectory(File src, File dest) {
        for (File childFile : src.listFiles()) {
            File destChild = new File(dest.getPath(), childFile.getName());
            if (childFile.isFile()) {
                copyFile(childFile, destChild);
            } else {
                // mkdir makes one level only, which is enough because the recursion has already
                // created the parent.
                if (!destChild.exists()){
                    destChild.mkdir();
                }

                copyDirectory(childFile, destChild);
            }
        }
    }


    /**
     * Passes quality 100, which Android ignores for lossless PNG; this behaves the same as
     * saveBitmapAsPng.
     */
    public static String saveBitmapToPng(Bitmap bitmap, File file) {
        return compressBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Children are removed first because File.delete fails on a non-empty directory. The boolean
     * results are ignored, so a file that cannot be deleted leaves its parents in place with no
     * error. A missing target does nothing.
     */
    public static void deleteRecursively(File target) {
        if (target.exists()) {
            if (target.isDirectory()) {
                for (File child : target.listFiles()) {
                    if (child.isFile()) {
                        child.delete();
                    } else if (child.isDirectory()) {
                        deleteRecursively(child);
                    }
                }
            }
            target.delete();
        }
    }

    public static String saveBitmapAsPng(Bitmap bitmap, File target) {
        return compressBitmap(bitmap, target, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Overwrites file with the encoded bitmap and returns its absolute path. It returns null when
     * opening or writing the stream throws IOException, for example when the parent folder is
     * missing. The stream is closed in finally either way, and a failed close is ignored.
     */
    public static String compressBitmap(Bitmap bitmap, File file,
                                        Bitmap.CompressFormat format, int quality) {
        if (file.exists()) {
            file.delete();
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(format, quality, outputStream);
            outputStream.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Returns every byte from offset to the end of the file. For a 100-byte file and offset 40,
     * rem is 60 and a 60-byte array is filled. It returns null when rem is zero or less (offset at
     * or past the end, or a missing file whose length() is 0) or larger than Integer.MAX_VALUE.
     */
    public static byte[] readBytesFromOffset(String path, int offset) throws IOException {
        File file2 = new File(path);

        long rem = file2.length() - offset;

        if (rem > Integer.MAX_VALUE || rem <= 0) {
            return null;
        }

        FileInputStream fis = new FileInputStream(file2);
        fis.skip(offset);

        byte[] content = new byte[(int) rem];
        int len = content.length;
        int rb = 0;

        int read;

        // Each read asks only for the space still free (len). The loop ends when the array is full
        // or read returns -1 at end of stream.
        while (rb < content.length && (read = fis.read(content, rb, len)) >= 0) {
            rb += read;
            len -= read;
        }
        // Reaching end of stream before the array is full throws an IOException whose message ends
        // with the file name.
        if (rb != content.length) {
            throw new IOException(StringDecoder.decode(new byte[]{}, "") + file2.getName());
        }
        fis.close();
        return content;
    }

    /**
     * Replaces target with the whole of inputStream, copied in 10240-byte chunks. Closing the
     * buffered wrapper also closes the caller's stream, so it is consumed and closed on return.
     * Any IOException propagates after both streams are closed.
     */
    public static void writeStreamToFile(InputStream inputStream, File target) throws IOException {
        if (target.exists()) {
            target.delete();
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(inputStream);
            bos = new BufferedOutputStream(new FileOutputStream(target));
            byte[] buf = new byte[10240];
            int len;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.flush();

        } finally {
            if (bos != null) {
                bos.close();
            }

            if (bis != null) {
                bis.close();
            }
        }
    }

    /**
     * Opens src and hands the stream to writeStreamToFile, which closes it. A missing source or a
     * failed write is only printed, so the caller gets no failure signal.
     */
    public static void copyFile(File src, File dest) {
        try {
            InputStream is = new FileInputStream(src);
            writeStreamToFile(is, dest);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies an asset path to target on disk, recursively. AssetManager.list returns entries for a
     * folder and an empty array for a file, so a non-empty result is recursed into with "/" joins
     * and an empty one is opened as a file. An empty asset folder therefore fails at open; that
     * failure and every other exception are printed and swallowed.
     */
    public static void copyAssets(Context context, String origin, String target) {
        try {
            String[] assets = context.getAssets().list(origin);
            if (assets.length > 0) {
                new File(target).mkdirs();
                for (String assetName : assets) {
                    copyAssets(context, origin + "/" + assetName,
                            target + "/" + assetName);
                }
            } else {
                InputStream is = context.getAssets().open(origin);
                // Creates any missing parent folders so the FileOutputStream can open.
                new File(target).getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(new File(target));
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the field as it stands; the static block does not set it, so it is null until
     * assigned.
     */
    public static String getDefaultDir() {
        return defaultDir;
    }

    /**
     * Returns the field as it stands; like defaultDir, it is null until assigned.
     */
    public static String getExportDir() {
        return exportDir;
    }

    /**
     * mkdirs also creates missing parents; its result is ignored, so the folder may still not
     * exist afterwards.
     */
    public static void ensureDirectory(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    /**
     * Makes a new SimpleDateFormat on each call because that class is not thread-safe. The result
     * is a decoded prefix, then the local time as a 19-character stamp down to milliseconds, then
     * name. Two calls in the same millisecond with the same name therefore return the same string.
     */
    public static String buildTimestampedName(String name) {
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
        return StringDecoder.decode(new byte[]{}, "")
                + timestampFormat.format(new Date()) + name;
    }

}
