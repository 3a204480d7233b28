// Stand-in for android-gif-drawable's GifInfoHandle (pl.droidsonroids.gif), whose native decoder can't load here:
// Glide's StandardGifDecoder does the decoding.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class GifInfoHandle {
    private final StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));

    GifInfoHandle(File file) throws IOException {
        int status = decoder.read(Files.readAllBytes(file.toPath()));
        if (status != GifDecoder.STATUS_OK) {
            throw new IllegalArgumentException("Not a readable GIF: " + file);
        }
    }

    int getWidth() {
        return decoder.getWidth();
    }

    int getHeight() {
        return decoder.getHeight();
    }

    int getNumberOfFrames() {
        return decoder.getFrameCount();
    }

    /** Draws frame frameIndex into buffer (frames are decoded in turn from the first, as later ones build on earlier ones). */
    public synchronized void seekToFrame(int frameIndex, Bitmap buffer) {
        decoder.resetFrameIndex();
        for (int i = 0; i < frameIndex; i++) {
            decoder.advance();
            decoder.getNextFrame().recycle();
        }
        advance(buffer);
    }

    /** Draws the next frame into buffer. */
    synchronized void advance(Bitmap buffer) {
        decoder.advance();
        Bitmap frame = decoder.getNextFrame();
        buffer.eraseColor(0);
        new Canvas(buffer).drawBitmap(frame, 0, 0, null);
        frame.recycle();
    }

    /** How long the frame last drawn shows, in ms. */
    synchronized int getFrameDuration() {
        return decoder.getNextDelay();
    }

    synchronized void recycle() {
        decoder.clear();
    }
}
