package app.core.engine.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Reads the tracks of a media file through {@link MediaExtractor}: the audio or video track,
 * the frame rate, the frame count and the frame / key-frame timestamps (microseconds).
 */
public final class TrackSelector {

    private TrackSelector() {
    }

    /**
     * @param audio true for the first audio track, false for the first video track.
     * @return the track index, or -1 when the file has no such track.
     */
    public static int findTrack(MediaExtractor extractor, boolean audio) {
        String prefix = audio ? "audio/" : "video/";
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    public static int selectTrackIndex(MediaExtractor extractor, boolean audio) {
        return findTrack(extractor, audio);
    }

    public static int selectVideoTrack(MediaExtractor extractor, boolean audio) {
        return findTrack(extractor, audio);
    }

    /**
     * @return the frame rate of the video track, or 0 when the file does not give one.
     */
    public static float getFrameRate(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = findTrack(extractor, false);
            if (track < 0) {
                return 0;
            }
            MediaFormat format = extractor.getTrackFormat(track);
            return format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            extractor.release();
        }
    }

    /**
     * Fills {@code frames} with the presentation time of every video sample and {@code keyFrames}
     * with those of the sync samples, both in ascending order.
     */
    public static void loadFrameTimeStamps(String path, List<Long> frames, List<Long> keyFrames) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = findTrack(extractor, false);
            if (track < 0) {
                return;
            }
            extractor.selectTrack(track);
            frames.clear();
            keyFrames.clear();
            long time;
            while ((time = extractor.getSampleTime()) >= 0) {
                frames.add(time);
                if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                    keyFrames.add(time);
                }
                extractor.advance();
            }
            // samples come in decoding order; B-frames make it differ from presentation order
            Collections.sort(frames);
            Collections.sort(keyFrames);
        } finally {
            extractor.release();
        }
    }

    public static void selectFrames(String path, List<Long> frames, List<Long> keyFrames) throws IOException {
        loadFrameTimeStamps(path, frames, keyFrames);
    }

    public static void loadTimestamps(String path, List<Long> frames, List<Long> keyFrames) throws IOException {
        loadFrameTimeStamps(path, frames, keyFrames);
    }

    /**
     * @return the number of samples of the video track, or 0 when they cannot be read.
     */
    public static int countFrames(String path) {
        MediaExtractor extractor = new MediaExtractor();
        int count = 0;
        try {
            extractor.setDataSource(path);
            int track = findTrack(extractor, false);
            if (track < 0) {
                return 0;
            }
            extractor.selectTrack(track);
            while (extractor.getSampleTime() >= 0) {
                count++;
                extractor.advance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return count;
    }

    public static int getFrameCount(String path) {
        return countFrames(path);
    }

    /**
     * The frame count estimated from the track duration and frame rate (30 when none is given),
     * for files whose samples cannot be counted.
     */
    public static float estimateFrameCount(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int track = findTrack(extractor, false);
            if (track < 0) {
                return 0;
            }
            MediaFormat format = extractor.getTrackFormat(track);
            float seconds = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) / 1000000f : 0;
            int rate = format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
            return seconds * rate;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            extractor.release();
        }
    }

    /** Called where the frames of a video cannot be counted: the same estimate as {@link #estimateFrameCount}. */
    public static float getDurationSeconds(String path) {
        return estimateFrameCount(path);
    }
}
