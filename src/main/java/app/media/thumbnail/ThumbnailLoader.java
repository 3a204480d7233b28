/*
 * Looks up video-frame thumbnails by source path and time, first in memory, then on disk, and
 * otherwise has the worker render one. The memory and disk caches are shared with the worker,
 * which fills both after rendering. Disk files live in the directory given by the video entity's
 * source path.
 */
package app.media.thumbnail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import app.video.timeline.VideoFrameExtractor;

public class ThumbnailLoader {
    public VideoFrameExtractor videoSet;
    public MemoryCache memoryCache;
    public DiskCache diskCache;
    public ThumbnailWorker worker;

    public ThumbnailLoader(VideoFrameExtractor videoSet) {
        this.videoSet = videoSet;
        this.memoryCache = new MemoryCache();
        this.diskCache = new DiskCache(this.videoSet.entity.srcPath());
        this.worker = new ThumbnailWorker(this, this.diskCache, this.memoryCache);
    }

    /**
     * This method never renders; a disk hit is copied into memory so the next call skips the file
     * read.
     */
    public Bitmap loadCached(String videoPath, long timeMicro) {
        String cachePath = cacheKey(videoPath, timeMicro);
        Bitmap bitmap = memoryCache.get(cachePath);
        if (bitmap != null) return bitmap;

        bitmap = diskCache.loadBitmap(cachePath);
        if (bitmap != null) memoryCache.lru.put(cachePath, bitmap);

        return bitmap;
    }

        /**
         * Returns null whenever the frame is not cached, and the bitmap becomes available from the
         * caches on a later call once the worker has stored it.
         */
        public Bitmap load(String videoPath, int rotation, long timeMicro, boolean renderIfNeeded) {

        String cachePath = cacheKey(videoPath, timeMicro);
        Bitmap bitmap = memoryCache.get(cachePath);
        if (bitmap != null) {
            return bitmap;
        }

        bitmap = diskCache.loadBitmap(cachePath);
        if (bitmap != null){
            memoryCache.lru.put(cachePath, bitmap);
            // indexOf gives -1 when the time is not one of the listed frame times.
            videoSet.timeStampByIndex.put(videoSet.frameTimeStamps.indexOf(timeMicro), timeMicro);
            return bitmap;
        }

        if (renderIfNeeded) {
            // Render on the worker thread, replacing any pending request.
            worker.handler.removeMessages(1);

            Message message = worker.handler.obtainMessage(1);
            Bundle data = new Bundle();
            data.putString(ThumbnailWorker.KEY_PATH, cachePath);
            data.putString(ThumbnailWorker.KEY_SOURCE, videoPath);
            data.putInt(ThumbnailWorker.KEY_ROTATION, rotation);
            data.putLong(ThumbnailWorker.KEY_TIME, timeMicro);
            message.setData(data);
            worker.handler.sendMessage(message);
        } else {
            // Renders on the calling thread, but still returns null; the result is reached through
            // the caches afterwards.
            worker.renderAndStore(cachePath, videoPath, rotation, timeMicro);
        }

        return null;
    }

    /**
     * Path /v.mp4 at 1.5 s gives the key /v.mp4_1500000, which the disk cache hashes into a file
     * name.
     */
    public static String cacheKey(String videoPath, long timeMicro) {
        return String.format("%s_%d", videoPath, timeMicro);
    }
}
