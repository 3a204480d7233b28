/*
 * Renders thumbnail frames and stores each result in the disk and memory caches. Requests arrive
 * either as message 1 on its background looper thread or as direct calls to renderAndStore, and
 * both routes end in renderFrame, which grabs a scaled frame and crops it. The FrameExtractor is
 * built on first use from that call's video path and rotation and reused afterwards. After a
 * successful render, the frame time is recorded under its index in the loader's timeline
 * extractor.
 */
package app.media.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;

import app.core.engine.project.HashUtils;
import app.video.timeline.VideoFrameExtractor;
import wseemann.media.FFmpegMediaMetadataRetriever;

public class ThumbnailWorker {
    public HandlerThread thread;
    public WorkerHandler handler;
    public MemoryCache memoryCache;
    public DiskCache diskCache;
    public ThumbnailLoader loader;
    public FrameExtractor extractor;

    /**
     * These are the bundle keys the loader writes, and handleMessage reads the same literal
     * strings, so the two must stay equal.
     */
    public final static String KEY_PATH = "path";
    public final static String KEY_SOURCE = "source";
    public final static String KEY_ROTATION = "rotation";
    public final static String KEY_TIME = "time";
    public static final String TAG = ThumbnailWorker.class.getSimpleName();

    public ThumbnailWorker(ThumbnailLoader thumbnailLoader, DiskCache diskCache, MemoryCache memoryCache) {
        this.loader = thumbnailLoader;
        this.diskCache = diskCache;
        this.memoryCache = memoryCache;
        // The looper exists only once the thread has started, so the handler is built after start.
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new WorkerHandler(thread.getLooper());
    }

    public final void renderAndStore(String cachePath, String videoPath, int rotation, long time) {
        try {
            Bitmap bitmap = renderFrame(cachePath, videoPath, rotation, time);
            if (bitmap != null) {
                try {
                    File file = new File(diskCache.directory, HashUtils.hashString(cachePath));
                    // An existing file is left unchanged, so each key is written to disk at most
                    // once.
                    if (!file.exists()) {
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            // Saves as JPEG at quality 50; any disk failure is printed and does
                            // not stop memory caching.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This step runs even when the disk write failed, so memory still serves the
                // frame.
                memoryCache.lru.put(cachePath, bitmap);
                VideoFrameExtractor videoSet = loader.videoSet;
                videoSet.timeStampByIndex.put(videoSet.frameTimeStamps.indexOf(time), time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Bitmap renderFrame(String cachePath, String videoPath, int rotation, long time) {
        if (extractor == null){
            extractor = new FrameExtractor(videoPath, rotation);
        }

        // A frame already in memory skips decoding, and renderAndStore then stores it again under
        // the same key.
        Bitmap bitmap = memoryCache.get(cachePath);
        if (bitmap != null) {
            return bitmap;
        }
        // Clamps the time to the range 0 through durationUs, so -5 becomes 0 and anything past the
        // end becomes 30 ms before it.
        time = Math.min(extractor.durationUs, Math.max(time, 0L));
        // OPTION_CLOSEST_SYNC takes the nearest sync frame, so the image may come from slightly
        // before or after the requested time.
        bitmap = extractor.retriever.getScaledFrameAtTime(time, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC, extractor.scaledWidth, extractor.scaledHeight);
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(extractor.rotation);
        // Cuts the centered 120x120 square out of the scaled frame, and the matrix rotates that
        // region by the extractor's rotation.
        Bitmap flipped = Bitmap.createBitmap(bitmap, extractor.offsetX, extractor.offsetY, 120, 120, matrix, false);
        return flipped;
    }

    // Worker Handler

    public class WorkerHandler extends Handler {
        /**
         * Binding to the worker thread's looper makes handleMessage run on that thread instead of
         * the sender's.
         */
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Only code 1 is handled, and the loader removes pending 1s before sending, so at most
            // one queued request waits.
            if (message.what == 1) {
                Bundle bundle = message.getData();
                String cachePath = bundle.getString("path");
                String videoPath = bundle.getString("source");
                int rotation = bundle.getInt("rotation");
                long time = bundle.getLong("time");

                renderAndStore(cachePath, videoPath, rotation, time);
            }
        }
    }
}
