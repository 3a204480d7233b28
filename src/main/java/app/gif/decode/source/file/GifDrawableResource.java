package app.gif.decode.source.file;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import java.util.Objects;

import pl.droidsonroids.gif.GifInfoHandle;

import u3007oO00O.O8u3007oO8u300788.O8u3007oO8u300788.u3007O8;

public class GifDrawableResource implements Resource, Initializable {
    public u3007O8 drawable;

    public GifDrawableResource(u3007O8 drawable) {
        this.drawable = drawable;
    }

    @Override
    public Class<u3007O8> getResourceClass() {
        return u3007O8.class;
    }

    @Override
    public Object get() {
        return drawable;
    }

    @Override
    public int getSize() {
        u3007O8 gifDrawable = drawable;
        return gifDrawable.OO〇8.getRowBytes() * gifDrawable.OO〇8.getHeight() * drawable.O8〇oO8〇88();
    }

    @Override
    public void initialize() {
        u3007O8 gifDrawable = drawable;
        Objects.requireNonNull(gifDrawable);
        Bitmap frame;
        // Seek to the first frame and take a copy of it to pre-upload for drawing
        synchronized (gifDrawable.oo0〇OO〇O8) {
            GifInfoHandle handle = gifDrawable.oo0〇OO〇O8;
            Bitmap buffer = gifDrawable.OO〇8;
            synchronized (handle) {
                GifInfoHandle.seekToFrame(handle.O8〇oO8〇88, 0, buffer);
            }
            Bitmap current = gifDrawable.OO〇8;
            frame = current.copy(current.getConfig(), gifDrawable.OO〇8.isMutable());
            frame.setHasAlpha(gifDrawable.OO〇8.hasAlpha());
        }
        gifDrawable.〇8〇0.sendEmptyMessageAtTime(-1, 0L);
        frame.prepareToDraw();
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.〇Ooo();
        drawable.OO〇8.recycle();
    }
}
