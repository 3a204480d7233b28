/*
 * Opens a video with an FFmpeg metadata retriever and computes the scaled size and offsets for
 * cutting a centered 120-pixel square thumbnail. Width, height and duration come from the
 * metadata, and the scaled values are derived from them.
 */
package app.media.thumbnail;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class FrameExtractor {
    public final FFmpegMediaMetadataRetriever retriever;
    final public String path;
    public final int width, height, rotation;
    public final int scaledWidth, scaledHeight, offsetX, offsetY;
    public final long durationUs;

    public FrameExtractor(String path, int rotation) {
        this.path = path;
        this.rotation = rotation;
        this.retriever = new FFmpegMediaMetadataRetriever();
        retriever.setDataSource(path);
        // Each parse throws if the retriever reports no value for that key.
        width = Integer.parseInt(retriever.extractMetadata("video_width"));
        height = Integer.parseInt(retriever.extractMetadata("video_height"));
        // Last seekable time in microseconds, 30 ms before the end.
        durationUs = (Long.parseLong(retriever.extractMetadata("duration")) - 30) * 1000;

        final int THUMB_SIZE = 120;
        float scaleX = ((float) THUMB_SIZE) / width;
        float scaleY = ((float) THUMB_SIZE) / height;
        // The larger scale makes the shorter side exactly 120 so the longer side still covers the
        // square; 640x480 gives scale 0.25, scaled 160x120, offsets 20 and 0.
        float scale = Math.max(scaleX, scaleY);
        scaledWidth = (int) Math.ceil(scale * width);
        scaledHeight = (int) Math.ceil(scale * height);
        offsetX = (scaledWidth - THUMB_SIZE) / 2;
        offsetY = (scaledHeight - THUMB_SIZE) / 2;
    }
}
