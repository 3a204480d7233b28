/*
 * Decodes one video track on a background thread and hands grayscale frames, sampled from the luma
 * plane, to a RecorderCallback. run() sets up a MediaCodec decoder for trackIndex and feeds it
 * samples from the extractor until the samples run out or pass endTimeUs. Decoded frames are then
 * taken either all, or at most one per 1/fps seconds. Each chosen frame is copied by copyLuminance
 * into one reused direct ByteBuffer and passed to callback.onFrame; onStart and onStop bracket the
 * loop. The shorter constructor wraps a new FaceTracker in FaceTrackCallback, which reports
 * progress. Errors end up in failure instead of being thrown.
 */
package app.core.engine.media;

import android.content.Context;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import app.audio.ProgressListener;
import app.audio.RecorderCallback;
import app.facetrack.FaceTracker;

/**
 * 在后台线程解码视频轨道，把每一帧的灰度图（亮度平面）依次交给跟踪算法：
 * 人脸跟踪交给 {@link FaceTracker#processFrame}，表面跟踪交给 {@link RecorderCallback}（MaskTrackSession）。
 */
public class FrameExtractThread extends Thread {
    /**
     * 交给跟踪算法的图像格式：单通道灰度图
     */
    public static final int FORMAT_GRAY = 6;

    public final int width;
    public final int height;
    public final int rotation;
    public final MediaExtractor extractor;
    public final Integer outputWidth;
    public final Integer outputHeight;
    public final int totalFrames;
    public final int fps;
    public final Long endTimeUs;
    /**
     * When true, every decoded frame is handed over and fps is never read.
     */
    public final boolean everyFrame;
    public final int trackIndex;
    public final AtomicBoolean stop;
    public final RecorderCallback callback;
    /**
     * 解码中出现的异常，线程结束后由调用方处理
     */
    public Exception failure;

    /**
     * 人脸跟踪：每一帧交给一个新的 {@link FaceTracker}，解码结束后由它写出人脸数据；进度为已处理的帧数
     */
    public FrameExtractThread(Context context, int width, int height, int rotation, MediaExtractor extractor,
                              Integer outputWidth, Integer outputHeight, int totalFrames, int fps, Long endTimeUs,
                              boolean everyFrame, int trackIndex, AtomicBoolean stop, ProgressListener listener) {
        // Each thread gets its own FaceTracker, which FaceTrackCallback releases in onStop.
        this(context, width, height, rotation, extractor, outputWidth, outputHeight, totalFrames, fps, endTimeUs,
                everyFrame, trackIndex, stop, new FaceTrackCallback(new FaceTracker(context), listener));
    }

    /**
     * @param width        视频宽度
     * @param height       视频高度
     * @param rotation     视频的旋转角度，随帧交出
     * @param extractor    已选中视频轨道的 MediaExtractor
     * @param outputWidth  交出的帧宽度，null 为视频宽度
     * @param outputHeight 交出的帧高度，null 为视频高度
     * @param totalFrames  视频的总帧数
     * @param fps          everyFrame 为 false 时每秒交出的帧数
     * @param endTimeUs    解码到此时间为止，null 为解码到结尾
     * @param everyFrame   是否交出每一帧
     * @param trackIndex   视频轨道
     * @param stop         置为 true 时停止解码
     * @param callback     接收每一帧
     */
    public FrameExtractThread(Context context, int width, int height, int rotation, MediaExtractor extractor,
                              Integer outputWidth, Integer outputHeight, int totalFrames, int fps, Long endTimeUs,
                              boolean everyFrame, int trackIndex, AtomicBoolean stop, RecorderCallback callback) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.extractor = extractor;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.totalFrames = totalFrames;
        this.fps = fps;
        this.endTimeUs = endTimeUs;
        this.everyFrame = everyFrame;
        this.trackIndex = trackIndex;
        this.stop = stop;
        this.callback = callback;
    }

    @Override
    public void run() {
        MediaCodec decoder = null;
        try {
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            // Flexible YUV420 lets getOutputImage return an Image whose plane 0 is the luma plane
            // that copyLuminance reads.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // No output Surface is given, so decoded frames stay readable through getOutputImage.
            decoder.configure(format, null, null, 0);
            decoder.start();
            // onStart runs only after the decoder has started; if creating or configuring it
            // throws, the callback gets neither onStart nor onStop.
            callback.onStart();
            int frameWidth = outputWidth == null ? width : outputWidth;
            int frameHeight = outputHeight == null ? height : outputHeight;
            // One byte per pixel, for example 320x180 gives 57,600 bytes. The same buffer is
            // overwritten for each frame, so a callback that keeps it after onFrame returns sees
            // later contents.
            ByteBuffer frame = ByteBuffer.allocateDirect(frameWidth * frameHeight);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Starting at 0 makes the first decoded frame always pass the fps test.
            long nextFrameUs = 0;
            int frameIndex = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            // Setting stop ends the loop early but still reaches onStop below.
            while (!outputDone && !stop.get()) {
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(10000L);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(inIndex), 0);
                        long sampleTime = extractor.getSampleTime();
                        // The sample read past endTimeUs is not queued; end-of-stream is signalled
                        // in its place, so decoding stops at the last sample not after endTimeUs.
                        if (size < 0 || (endTimeUs != null && sampleTime > endTimeUs)) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, sampleTime, 0);
                            // The extractor moves on only after the sample has been queued.
                            extractor.advance();
                        }
                    }
                }
                // Output is polled on every pass, even while input is still pending; negative
                // results (try again, format or buffer changes) are skipped with continue.
                int outIndex = decoder.dequeueOutputBuffer(info, 10000L);
                if (outIndex < 0) {
                    continue;
                }
                // Read before the size check so that an empty end-of-stream buffer still ends the
                // loop and is released.
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if (info.size > 0) {
                    if (everyFrame || info.presentationTimeUs >= nextFrameUs) {
                        if (!everyFrame) {
                            // Example with fps 10: the step is 100000 µs. Frames at 0, 33333,
                            // 66667 and 100000 µs give 0 (next 100000), skip the two after it,
                            // then take 100000 (next 200000).
                            nextFrameUs = info.presentationTimeUs + 1000000L / fps;
                        }
                        Image image = decoder.getOutputImage(outIndex);
                        copyLuminance(image.getPlanes()[0], frame, frameWidth, frameHeight);
                        image.close();
                        callback.onFrame(frameIndex, frameWidth, frameHeight, rotation, FORMAT_GRAY, frame);
                    }
                    // Counts every non-empty decoded frame, not only the ones handed over. At 30
                    // fps with fps 10, onFrame sees indices 0, 3, 6 and so on.
                    frameIndex++;
                }
                // Released without rendering, since there is no output Surface.
                decoder.releaseOutputBuffer(outIndex, false);
            }
            // Reached on normal end or stop, but not when an exception leaves the loop.
            callback.onStop();
        } catch (Exception e) {
            // Written on this thread; a caller that reads it after join() sees the value.
            failure = e;
        } finally {
            if (decoder != null) {
                // Only the decoder is released here; the extractor is left to its owner.
                decoder.release();
            }
        }
    }

    /**
     * 把亮度平面取样为 frameWidth x frameHeight 的紧凑灰度图
     */
    private void copyLuminance(Image.Plane plane, ByteBuffer frame, int frameWidth, int frameHeight) {
        ByteBuffer pixels = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        // clear() resets position to 0 so put() fills from the start; flip() below sets limit to
        // frameWidth*frameHeight and rewinds for reading.
        frame.clear();
        for (int y = 0; y < frameHeight; y++) {
            // Nearest-neighbour row pick: with height 720 and frameHeight 180, y=1 reads source
            // row 4. Multiplying before dividing keeps the integer step exact.
            int row = y * height / frameHeight * rowStride;
            for (int x = 0; x < frameWidth; x++) {
                // Absolute get() leaves the plane buffer's position untouched; the column is
                // picked the same way as the row, then scaled by pixelStride.
                frame.put(pixels.get(row + x * width / frameWidth * pixelStride));
            }
        }
        frame.flip();
    }

    /**
     * 人脸跟踪：帧交给 FaceTracker，进度交给 listener，结束时写出人脸数据
     */
    static final class FaceTrackCallback implements RecorderCallback {
        final FaceTracker tracker;
        final ProgressListener listener;

        FaceTrackCallback(FaceTracker tracker, ProgressListener listener) {
            this.tracker = tracker;
            this.listener = listener;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFrame(int frameIndex, int width, int height, int rotation, int format, ByteBuffer pixels) {
            // Progress is frameIndex + 1, which also counts frames that were skipped by fps
            // sampling.
            tracker.processFrame(frameIndex, width, height, rotation, format, pixels);
            if (listener != null) {
                listener.onProgress(frameIndex + 1);
            }
        }

        @Override
        public void onStop() {
            // Called from run() only after a normal end of decoding.
            tracker.release();
        }
    }
}
