/*
 * Supplies bitmaps of a video entity's frames for a timeline position, picking the frame with
 * indexForTime over the entity's timestamp list. getFrameBitmap goes through the ThumbnailLoader
 * and falls back to a nearby indexed frame, while decodeFrame decodes directly with a fresh
 * FrameExtractor. The constructor sends seven warm-up loads, and release stops the loader's worker
 * and empties its cache.
 */
package app.video.timeline;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.HandlerThread;
import android.util.SparseArray;

import app.media.thumbnail.FrameExtractor;
import app.media.thumbnail.MemoryCache;
import app.media.thumbnail.ThumbnailLoader;
import app.media.thumbnail.ThumbnailWorker;

import com.faceunity.arvideo.entity.res.VideoEntity;

import java.util.List;

public class VideoFrameExtractor {

    public final List<Long> frameTimeStamps;
    public final SparseArray<Long> timeStampByIndex = new SparseArray<>();
    public ThumbnailLoader frameLoader;
    public VideoEntity entity;

    public Bitmap getFrameBitmap(float position) {
        if (frameTimeStamps == null || frameTimeStamps.isEmpty()) return null;
        int index = indexForTime(frameTimeStamps, position);
        Long time = frameTimeStamps.get(index);
        Bitmap bmp = frameLoader.load(entity.getOriginPath(), entity.getRotation(), time, true);
        if (bmp != null) return bmp;
        // fall back to the nearest frame that has already been loaded
        int loadIndex = frameTimeStamps.indexOf(time);
        for (int i = 1; i < frameTimeStamps.size(); i++) {
            Long loadStamp = timeStampByIndex.get(loadIndex + i);
            if (loadStamp == null) loadStamp = timeStampByIndex.get(loadIndex - i);
            if (loadStamp != null)
                return frameLoader.loadCached(entity.getOriginPath(), loadStamp);
        }
        return null;
    }

    public Bitmap decodeFrame(float position) {
        if (frameTimeStamps == null || frameTimeStamps.isEmpty()) return null;
        int index = indexForTime(frameTimeStamps, position);
        Long time = frameTimeStamps.get(index);
        Bitmap bitmap = null;
        FrameExtractor extractor = new FrameExtractor(entity.getOriginPath(), entity.getRotation());
        try {
            long clampedTime = Math.min(extractor.durationUs, Math.max(time, 0L));
            // 3 = MediaMetadataRetriever.OPTION_CLOSEST
            Bitmap frame = extractor.retriever.getFrameAtTime(clampedTime, 3);
            if (frame != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(extractor.rotation);
                bitmap = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so each call's retriever is freed; a failed or empty decode
            // yields null.
            extractor.retriever.release();
        }
        return bitmap;
    }

    public void release() {
        ThumbnailWorker worker = frameLoader.worker;
        FrameExtractor extractor = worker.extractor;
        if (extractor != null) extractor.retriever.release();
        HandlerThread thread = worker.thread;
        if (thread != null) thread.quitSafely();
        MemoryCache cache = frameLoader.memoryCache;
        // trimming to -1 evicts every cached entry
        cache.lru.trimToSize(-1);
        // The cache is left without an LRU, so release must be the last call on this instance.
        cache.lru = null;
    }

    public VideoFrameExtractor(VideoEntity videoEntity) {
        this.entity = videoEntity;
        this.frameLoader = new ThumbnailLoader(this);
        this.frameTimeStamps = videoEntity.getFrameTimeStamps();
        if (frameTimeStamps == null || frameTimeStamps.isEmpty()) return;
        // preload six evenly spaced frames plus the last one
        int step = frameTimeStamps.size() / 6;
        for (int i = 0; i < 6; i++) {
            Long frameTimeStamp = frameTimeStamps.get(step * i);
            frameLoader.load(videoEntity.getOriginPath(), videoEntity.getRotation(), frameTimeStamp, false);
        }
        frameLoader.load(videoEntity.getOriginPath(), videoEntity.getRotation(), frameTimeStamps.get(frameTimeStamps.size() - 1), false);
    }

    public static int indexForTime(List<Long> frameTimeStamps, float position) {
        if (frameTimeStamps == null || frameTimeStamps.isEmpty()) return 0;
        long duration = frameTimeStamps.get(frameTimeStamps.size() - 1);
        // Scales position by the list size times 1000 over the last timestamp, adds one and clamps
        // to the list range. With 10 timestamps ending at 10000 and position 5,
        // floor(5*10*1000/10000) is 5, returned as 6; a negative result returns 0.
        int index = (int) Math.floor(position * frameTimeStamps.size() * 1000 / duration);
        index = index + 1;
        if (index >= frameTimeStamps.size()) return frameTimeStamps.size() - 1;
        if (index < 0) return 0;
        return index;
    }
}
