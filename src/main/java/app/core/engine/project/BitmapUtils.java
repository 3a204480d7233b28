/*
 * Decodes image files into bitmaps that are sampled down and rotated to match their EXIF
 * orientation, and copies a GL texture into a bitmap. The decoders make two BitmapFactory passes.
 * The first, bounds-only pass fills outWidth and outHeight, a sample size is chosen from those
 * values, and then a full decode runs with the same options. decodeSampled and decodeFileSampled
 * share calculateInSampleSize, while decodeWithRotation picks its sample size and reads EXIF
 * inline. captureTexture issues GL calls, so it needs a current GL context on the calling thread,
 * and it hands the bitmap to its callback from a background task.
 */
package app.core.engine.project;

import static android.opengl.GLES20.*;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.filter.adjust.ExternalTextureFilter;
import app.filter.adjust.Texture2dMvpFilter;
import app.filter.adjust.GlHelpers;
import app.common.util.text.StringDecoder;

public abstract class BitmapUtils {
    public static final String DEFAULT_TEXT = StringDecoder.decode(new byte[]{}, "");
    public static final String TAG = BitmapUtils.class.getSimpleName();


    /**
     * Receives the flipped bitmap from captureTexture on the background task's thread, not on the
     * GL thread.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * Captures texture to a bitmap using glReadPixels.
     */
    public static void captureTexture(int textureId,
                                      final float[] mvpMatrix,
                                      final float[] textureMatrix,
                                      final int width,
                                      final int height,
                                      final int previewWidth,
                                      final int previewHeight,
                                      final BitmapCallback callback,
                                      boolean externalTexture
    ) {
        // The current framebuffer binding is saved so it can be rebound at the end; otherwise
        // later draws would target the temporary framebuffer, which is deleted below.
        int[] oldFboId = new int[1];
        glGetIntegerv(GL_FRAMEBUFFER_BINDING, oldFboId, 0);

        // create texture to render to
        int[] textures = new int[1];
        glGenTextures(1, textures, 0);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textures[0]);
        // Allocates width x height RGBA storage with no initial data; it becomes the colour
        // attachment that receives the draw.
        glTexImage2D(GL_TEXTURE_2D,
                0,
                GL_RGBA,
                width,
                height,
                0,
                GL_RGBA,
                GL_UNSIGNED_BYTE,
                null);

        int[] frameBuffers = new int[1];
        glGenFramebuffers(1, frameBuffers, 0);
        glBindFramebuffer(GL_FRAMEBUFFER, frameBuffers[0]);
        glFramebufferTexture2D(GL_FRAMEBUFFER,
                GL_COLOR_ATTACHMENT0,
                GL_TEXTURE_2D,
                textures[0],
                0
        );


        // The viewport is saved and set to the capture size so the draw covers the whole target;
        // it is restored once the pixels are read.
        int[] oldViewport = new int[4];
        glGetIntegerv(GL_VIEWPORT, oldViewport, 0);
        glViewport(0, 0, width, height);
        glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // Clearing to transparent black makes any area the filter does not draw read back as zero
        // bytes.
        glClear(GL_COLOR_BUFFER_BIT);
        GlHelpers.AudioPlayerState filter;
        // externalTexture selects ExternalTextureFilter and otherwise Texture2dMvpFilter; both get
        // the capture and preview sizes before draw.
        if (externalTexture) {
            filter = new ExternalTextureFilter();
            filter.setSize(width, height, previewWidth, previewHeight);
        } else {
            filter = new Texture2dMvpFilter();
            filter.setSize(width, height, previewWidth, previewHeight);
        }
        filter.draw(textureId, mvpMatrix, textureMatrix, false);

        // Four bytes per RGBA pixel, so a 1080x1920 capture needs 1080*1920*4 = 8,294,400 bytes of
        // direct memory.
        final ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        pixels.order(ByteOrder.LITTLE_ENDIAN);

        glFinish(); // forces OpenGL synchronization
        // glReadPixels fills the buffer from the bottom-left origin, so the first row in the
        // buffer is the bottom of the image; the task below mirrors it.
        glReadPixels(0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, pixels);

        GlHelpers.checkGlError(StringDecoder.decode(new byte[]{}, ""));

        // copyPixelsFromBuffer reads from the buffer's current position, so the position is reset
        // to zero first.
        pixels.rewind();

        glViewport(oldViewport[0], oldViewport[1], oldViewport[2], oldViewport[3]);
        glBindFramebuffer(GL_FRAMEBUFFER, oldFboId[0]);
        // The texture and framebuffer can go now because the pixels already sit in the CPU-side
        // buffer.
        glDeleteTextures(1, textures, 0);
        glDeleteFramebuffers(1, frameBuffers, 0);
        // Bitmap creation and flipping run off the calling thread; the buffer is not touched again
        // on this side, so the task owns it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(pixels);
                //-颠倒Y方向
                Matrix m = new Matrix();
                // A Y scale of -1 reverses the row order, undoing the bottom-up order from
                // glReadPixels.
                m.preScale(1, -1);
                Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
                // The unflipped copy is recycled at once; only the flipped bitmap leaves, and a
                // null callback simply drops it.
                bitmap.recycle();
                if (callback != null) {
                    callback.onBitmap(flipped);
                }
            }
        });

    }

    /**
     * Exact width/height ratios of 3:4, 9:16 and 1:1 always go through calculateInSampleSize;
     * other shapes do so only when their shorter side exceeds reqW.
     */
    public static Bitmap decodeSampled(String path, int reqW, int reqH) {
        int rotation = readExifRotation(path);

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        options.inSampleSize = 1;
        // Exact double comparison: 3000x4000 gives 0.75 and matches, while 4000x3000 gives 1.333
        // and falls through to the shape checks.
        double srcHW = (double) width / (double) height;
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        // 计算inSampleSize
        if (srcHW == 0.75 || srcHW == 0.5625 || srcHW == 1) {
            options.inSampleSize = calculateInSampleSize(options, reqW, reqH);
        } else {
            if (width > height) {
                // For a landscape image the height is the short side, e.g. 4000x3000 with reqW
                // 1000 is sampled because 3000 > 1000.
                if (height > reqW) {
                    options.inSampleSize = calculateInSampleSize(options, reqW, reqH);
                }
            } else {
                if (width > reqW) {//width
                    options.inSampleSize = calculateInSampleSize(options, reqW, reqH);
                }
            }
        }

        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Only the three right-angle rotations are applied, with bilinear filtering; for 90 and
        // 270 the result has width and height swapped.
        if (rotation == 90 || rotation == 180 || rotation == 270) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true);
        }
        return bitmap;

    }

    /**
     * 获取缩放比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {

        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // Doubles the size while both halved sides stay at or above the request, giving the
        // largest power of two that keeps the image no smaller than requested: for 4000x3000 to
        // 1000x1000, 2 passes (2000, 1500) and 4 fails (750), so the result is 2.
        if (height > reqHeight || width > reqWidth) {
            while ((height / (inSampleSize * 2)) >= reqHeight
                    && (width / (inSampleSize * 2)) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns null for a null or empty path; maxSize -1 turns sampling off, and otherwise the
     * sample size is the short side divided by maxSize rather than a halving search.
     */
    public static Bitmap decodeWithRotation(String path, final int maxSize) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int rotation = 0;
        ExifInterface exif = null; //第一步
        try {
            exif = new ExifInterface(path);
            // A missing tag reads as 0 and maps to no rotation; an IOException also leaves
            // rotation at 0.
            int orientation = exif.getAttributeInt("Orientation", 0);
            rotation =
                    orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 :
                            orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 :
                                    orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            StringDecoder.decode(new byte[]{}, "");
        }


        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        options.inSampleSize = 1;
        if (maxSize != -1) {
            if (width > height) {
                if (height > maxSize) {
                    // Integer division, so a non-zero maxSize is required here: a short side of
                    // 3000 with maxSize 1000 gives 3, which BitmapFactory rounds down to the power
                    // of two 2.
                    options.inSampleSize = height / (maxSize);
                }
            } else {
                if (width > maxSize) {
                    options.inSampleSize = width / (maxSize);
                }
            }
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (rotation == 90 || rotation == 180 || rotation == 270) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true);
        }
        return bitmap;

    }

    public static Bitmap decodeRawResource(Resources r, int id) {
        final TypedValue value = new TypedValue();
        // The raw stream is opened only to fill value with the resource's density; decoding at
        // that same target density with inScaled false keeps the stored pixel size.
        r.openRawResource(id, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        opts.inScaled = false;
        return BitmapFactory.decodeResource(r, id, opts);
    }


    /**
     * A plain two-pass decode through calculateInSampleSize, without EXIF rotation or the shape
     * checks of decodeSampled.
     */
    public static Bitmap decodeFileSampled(String path, int reqW, int reqH) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqW, reqH);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns 90, 180 or 270 for the matching EXIF orientation, and 0 for any other value, a
     * missing tag (read as -1) or an IOException.
     */
    public static int readExifRotation(String path) {
        int rotation = 0;
        ExifInterface exif = null; //第一步
        try {
            exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt("Orientation", -1);
            rotation =
                    orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 :
                            orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 :
                                    orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            StringDecoder.decode(new byte[]{}, "");
        }
        return rotation;
    }

    /**
     * Reads only the header, so no pixel memory is allocated; x holds the width and y the height,
     * and both are -1 when BitmapFactory cannot decode the file.
     */
    public static Point getImageSize(String path) {
        final Point point = new Point();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        point.x = options.outWidth;
        point.y = options.outHeight;
        return point;
    }

}
