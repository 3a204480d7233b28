// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose native decoder can't load here:
// an animated drawable over GifInfoHandle, which hands the decoding on to Glide's StandardGifDecoder.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable {
    private static final int MSG_NEXT_FRAME = 0;
    public final GifInfoHandle mNativeInfoHandle;
    public final Bitmap mBuffer;
    /** Redraws on every message; on MSG_NEXT_FRAME, while running, moves on a frame first. */
    public final Handler mInvalidationHandler;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean running;

    public GifDrawable(File file) throws IOException {
        mNativeInfoHandle = new GifInfoHandle(file);
        mBuffer = Bitmap.createBitmap(mNativeInfoHandle.getWidth(), mNativeInfoHandle.getHeight(), Bitmap.Config.ARGB_8888);
        mNativeInfoHandle.seekToFrame(0, mBuffer);
        mInvalidationHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == MSG_NEXT_FRAME && running) {
                mNativeInfoHandle.advance(mBuffer);
                scheduleNextFrame();
            }
            invalidateSelf();
            return true;
        });
    }

    private void scheduleNextFrame() {
        if (getNumberOfFrames() > 1) {
            mInvalidationHandler.sendEmptyMessageDelayed(MSG_NEXT_FRAME, mNativeInfoHandle.getFrameDuration());
        }
    }

    public int getNumberOfFrames() {
        return mNativeInfoHandle.getNumberOfFrames();
    }

    /**
     * This stops the animation and recycles the handle but leaves mBuffer as it is, unlike the
     * library's recycle, which also recycles the buffer bitmap.
     */
    public void recycle() {
        stop();
        mNativeInfoHandle.recycle();
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleNextFrame();
        }
    }

    @Override
    public void stop() {
        running = false;
        mInvalidationHandler.removeMessages(MSG_NEXT_FRAME);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mBuffer, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBuffer.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBuffer.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
