/*
 * Wraps a GifDrawable as a Glide resource. Glide sizes the cache entry with getSize and may call
 * initialize to prepare the first frame before drawing. It calls recycle when the entry is
 * released, which stops the animation and frees both the drawable and its frame buffer.
 */
package app.gif.decode.source.file;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import java.util.Objects;

import pl.droidsonroids.gif.GifInfoHandle;

import pl.droidsonroids.gif.GifDrawable;

public class GifDrawableResource implements Resource, Initializable {
    public GifDrawable drawable;

    public GifDrawableResource(GifDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Class<GifDrawable> getResourceClass() {
        return GifDrawable.class;
    }

    @Override
    public Object get() {
        return drawable;
    }

    @Override
    public int getSize() {
        GifDrawable gifDrawable = drawable;
        // Estimated as one frame buffer's bytes times the frame count; for example, a 100x100
        // ARGB_8888 buffer (400 row bytes) with 10 frames gives 400 * 100 * 10 = 400,000.
        return gifDrawable.mBuffer.getRowBytes() * gifDrawable.mBuffer.getHeight() * drawable.getNumberOfFrames();
    }

    @Override
    public void initialize() {
        GifDrawable gifDrawable = drawable;
        Objects.requireNonNull(gifDrawable);
        Bitmap frame;
        // Seek to the first frame and take a copy of it to pre-upload for drawing
        synchronized (gifDrawable.mNativeInfoHandle) {
            GifInfoHandle handle = gifDrawable.mNativeInfoHandle;
            Bitmap buffer = gifDrawable.mBuffer;
            // Both locks are on the same handle object, and Java monitors are re-entrant, so this
            // nested lock never blocks.
            synchronized (handle) {
                handle.seekToFrame(0, buffer);
            }
            Bitmap current = gifDrawable.mBuffer;
            // The copy keeps the buffer's config, mutability and alpha flag, so it matches what
            // the drawable renders.
            frame = current.copy(current.getConfig(), gifDrawable.mBuffer.isMutable());
            frame.setHasAlpha(gifDrawable.mBuffer.hasAlpha());
        }
        // Posts message code -1 with a delivery time of 0, which is already past, so the handler
        // receives it as soon as possible.
        gifDrawable.mInvalidationHandler.sendEmptyMessageAtTime(-1, 0L);
        // Runs on the copy, after the lock is released.
        frame.prepareToDraw();
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.recycle();
        drawable.mBuffer.recycle();
    }
}
