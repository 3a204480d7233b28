/*
 * Two reversal routines share one cancel flag and report progress from 0 to 1. extractAudio scans
 * the video track for keyframes, then decodes one keyframe group at a time from last to first.
 * Each group's frames go as I420 bytes into a temporary file and are fed to an H.264 encoder in
 * reverse order with mirrored timestamps; drain moves the encoder output into an MP4 muxer.
 * mixAudio decodes the audio track to PCM through AudioExtractor.decodeToPcm, reverses the sample
 * frames in blocks, and wraps the result as WAV.
 */
package app.core.engine.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.audio.PcmToWav;

/**
 * 倒放：视频按关键帧分组从后往前解码，每组的帧暂存到文件再倒序编码，时间戳镜像；
 * 音频解码成 PCM 后按采样倒序写成 wav。
 */
public final class AudioMixer {

    /**
     * Receives a value from 0 to 1.
     */
    public interface ProgressListener {
        void onProgress(float progress);
    }

    /**
     * 10 ms wait for codec buffers.
     */
    private static final long TIMEOUT_US = 10000L;

    private AudioMixer() {
    }

    /**
     * 把 srcPath 的视频画面倒放写到 dstPath（mp4，H.264，无音轨）
     *
     * @param keepRotation 保留原视频的旋转角度
     * @param cancelled    cancelled[0] 为 true 时尽快停止
     */
    public static void extractAudio(Context context, String srcPath, String dstPath, boolean keepRotation,
                                    ProgressListener listener, boolean[] cancelled) throws IOException {
        // With no video track, the extractor is released before throwing, because the try block
        // that releases everything else has not started yet.
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(srcPath);
        int track = TrackSelector.findTrack(extractor, false);
        if (track < 0) {
            extractor.release();
            throw new IOException("没有视频轨道：" + srcPath);
        }
        extractor.selectTrack(track);
        MediaFormat inFormat = extractor.getTrackFormat(track);
        int width = inFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = inFormat.getInteger(MediaFormat.KEY_HEIGHT);
        long durationUs = inFormat.getLong(MediaFormat.KEY_DURATION);

        // 关键帧时间即每组的开始
        List<Long> syncTimes = new ArrayList<>();
        // frameCount counts every sample in the track and is the denominator for progress.
        // getSampleTime returns -1 after the last sample, which ends the scan and leaves the
        // extractor at the end; each group seeks back later.
        int frameCount = 0;
        for (long time = extractor.getSampleTime(); time >= 0; time = extractor.getSampleTime()) {
            if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                syncTimes.add(time);
            }
            frameCount++;
            extractor.advance();
        }

        MediaCodec decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(inFormat, null, null, 0);
        decoder.start();
        // COLOR_FormatYUV420Flexible lets getInputImage hand out frames that copyPlanes can fill.
        // The bit rate is five bits per pixel per second, so 1280×720 gives 4,608,000 bps, with a
        // keyframe every second at 30 fps.
        MediaFormat outFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        outFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 5);
        outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        MediaMuxer muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // The orientation hint has to be set before drain starts the muxer.
        if (keepRotation && inFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            muxer.setOrientationHint(inFormat.getInteger(MediaFormat.KEY_ROTATION));
        }

        // The file holds only the current group's frames, one slot of frameSize bytes each. A
        // 1280×720 frame takes 1,382,400 bytes.
        File cache = File.createTempFile("reverse", ".yuv", context.getCacheDir());
        RandomAccessFile frames = new RandomAccessFile(cache, "rw");
        int frameSize = width * height * 3 / 2;
        byte[] frame = new byte[frameSize];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Kept in an array so drain can record the muxer track once the encoder reports its
        // format; it stays -1 until then.
        int[] muxTrack = {-1};
        int done = 0;
        try {
            // cancelled[0] is read directly, so callers must pass a one-element array. Groups run
            // from the last keyframe to the first.
            for (int g = syncTimes.size() - 1; g >= 0 && !cancelled[0]; g--) {
                long groupStart = syncTimes.get(g);
                // A group ends at the next keyframe; the last group runs to the end of the file.
                long groupEnd = g + 1 < syncTimes.size() ? syncTimes.get(g + 1) : Long.MAX_VALUE;
                // 解码这一组，帧按顺序写进暂存文件
                decoder.flush();
                // The decoder is flushed before the seek, which drops leftovers and clears the end
                // of stream from the previous group. The seek lands exactly on groupStart because
                // that is a keyframe.
                extractor.seekTo(groupStart, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                // Truncates the file; a frame's slot is its index in times.
                frames.setLength(0);
                List<Long> times = new ArrayList<>();
                boolean inputDone = false;
                boolean outputDone = false;
                while (!outputDone && !cancelled[0]) {
                    if (!inputDone) {
                        int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                        if (in >= 0) {
                            long time = extractor.getSampleTime();
                            // At the end of the file or at the next group's first sample, input
                            // ends with end of stream, so the decoder releases every frame it
                            // still holds.
                            if (time < 0 || time >= groupEnd) {
                                decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                                // A negative read size is queued as an empty buffer.
                                decoder.queueInputBuffer(in, 0, Math.max(size, 0), time, 0);
                                extractor.advance();
                            }
                        }
                    }
                    int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (out >= 0) {
                        // Only frames whose times fall in this group are stored.
                        if (info.size > 0 && info.presentationTimeUs >= groupStart && info.presentationTimeUs < groupEnd) {
                            Image image = decoder.getOutputImage(out);
                            if (image != null) {
                                copyPlanes(image, frame, width, height, true);
                                image.close();
                                // Slot i starts at i × frameSize bytes.
                                frames.seek((long) times.size() * frameSize);
                                frames.write(frame);
                                times.add(info.presentationTimeUs);
                            }
                        }
                        decoder.releaseOutputBuffer(out, false);
                        outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    }
                }
                // 倒序编码，时间戳镜像
                for (int i = times.size() - 1; i >= 0 && !cancelled[0]; i--) {
                    // Reads the slots from last to first, so the output runs backwards.
                    frames.seek((long) i * frameSize);
                    frames.readFully(frame);
                    // Waits without a time limit for an input buffer.
                    int in = encoder.dequeueInputBuffer(-1);
                    Image image = encoder.getInputImage(in);
                    copyPlanes(image, frame, width, height, false);
                    // Mirrors the time around the duration and clamps at 0. With a duration of
                    // 10,000,000 µs, a frame at 9,960,000 is queued at 40,000.
                    encoder.queueInputBuffer(in, 0, frameSize, Math.max(durationUs - times.get(i), 0), 0);
                    // A non-blocking drain after each frame keeps the encoder from stalling on
                    // full output buffers.
                    drain(encoder, muxer, muxTrack, info, false);
                    done++;
                    if (listener != null) {
                        // The Math.max of 1 avoids dividing by zero when the scan counted no
                        // samples.
                        listener.onProgress(Math.min(1f, done / (float) Math.max(frameCount, 1)));
                    }
                }
            }
            // End of stream is sent and fully drained only when not cancelled, so a cancelled run
            // leaves the output incomplete.
            if (!cancelled[0]) {
                int in = encoder.dequeueInputBuffer(-1);
                encoder.queueInputBuffer(in, 0, 0, durationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(encoder, muxer, muxTrack, info, true);
            }
        } finally {
            frames.close();
            cache.delete();
            extractor.release();
            decoder.stop();
            decoder.release();
            encoder.stop();
            encoder.release();
            // The muxer is stopped only when drain has started it, since stopping a muxer that
            // never started throws.
            if (muxTrack[0] >= 0) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    /** 取走编码器的输出写进封装；endOfStream 时一直取到结束 */
    private static void drain(MediaCodec encoder, MediaMuxer muxer, int[] muxTrack, MediaCodec.BufferInfo info,
                              boolean endOfStream) {
        // In end-of-stream mode the loop keeps waiting until the buffer flagged end of stream
        // arrives. Otherwise it polls with no wait and returns as soon as no output is ready.
        while (true) {
            int out = encoder.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0);
            if (out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The encoder reports its format before its first output, so the track is added
                // and the muxer started here, once.
                muxTrack[0] = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (out >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is not written as a sample; the format passed to addTrack
                    // already carries it.
                    info.size = 0;
                }
                // Output that arrives before the muxer has started is dropped.
                if (info.size > 0 && muxTrack[0] >= 0) {
                    muxer.writeSampleData(muxTrack[0], encoder.getOutputBuffer(out), info);
                }
                encoder.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** YUV420 图像与 I420 字节（Y 全幅，U、V 各四分之一）互拷 */
    private static void copyPlanes(Image image, byte[] data, int width, int height, boolean fromImage) {
        // Planes 0, 1 and 2 are Y, U and V, and the byte array stores them back to back. Using
        // each plane's row and pixel strides handles both planar and interleaved chroma layouts.
        // For a 4×2 frame, Y takes 8 bytes and U and V take 2 each: 12 bytes, which equals 4 × 2 ×
        // 3 / 2.
        Image.Plane[] planes = image.getPlanes();
        int offset = 0;
        for (int p = 0; p < 3; p++) {
            ByteBuffer buffer = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            // Chroma planes are half the width and half the height.
            int w = p == 0 ? width : width / 2;
            int h = p == 0 ? height : height / 2;
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    int index = row * rowStride + col * pixelStride;
                    if (fromImage) {
                        data[offset++] = buffer.get(index);
                    } else {
                        buffer.put(index, data[offset++]);
                    }
                }
            }
        }
    }

    /**
     * 把 srcAudio 解码成 PCM，按采样倒序写成 dstAudio（wav）
     */
    public static void mixAudio(String srcAudio, String dstAudio, ProgressListener listener, boolean[] cancelled)
            throws IOException {
        // With no audio track, the extractor is released before throwing, because the try block
        // has not started yet.
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(srcAudio);
        int track = TrackSelector.findTrack(extractor, true);
        if (track < 0) {
            extractor.release();
            throw new IOException("没有音频轨道：" + srcAudio);
        }
        extractor.selectTrack(track);
        MediaFormat format = extractor.getTrackFormat(track);
        MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        decoder.configure(format, null, null, 0);
        decoder.start();

        File pcm = new File(dstAudio + ".pcm");
        File reversed = new File(dstAudio + ".rev");
        try {
            int[] outFormat;
            try (FileOutputStream out = new FileOutputStream(pcm)) {
                // Decoding reports 0 to 0.5, and reversal reports the rest.
                outFormat = AudioExtractor.decodeToPcm(extractor, format, decoder, out,
                        listener == null ? null : progress -> listener.onProgress(progress / 2), cancelled);
            }
            int sampleRate = outFormat[0];
            int channels = outFormat[1];
            // Returning here still runs the finally block, which deletes both temporary files.
            if (cancelled[0]) {
                return;
            }
            // 16 位采样，每个采样帧 channels * 2 字节，倒序
            int frameBytes = channels * 2;
            try (RandomAccessFile in = new RandomAccessFile(pcm, "r");
                 FileOutputStream out = new FileOutputStream(reversed)) {
                // Integer division drops any trailing partial frame.
                long frames = in.length() / frameBytes;
                int blockFrames = 4096;
                byte[] block = new byte[blockFrames * frameBytes];
                byte[] flipped = new byte[block.length];
                // Walks back from the end of the file in blocks of 4096 frames, with a shorter
                // block at the start. For 10,000 frames the blocks are [5904, 10000), [1808, 5904)
                // and [0, 1808). When the file has no frames, the loop does not run, so the
                // progress division below never divides by zero.
                for (long end = frames; end > 0 && !cancelled[0]; end -= blockFrames) {
                    long start = Math.max(0, end - blockFrames);
                    int count = (int) (end - start);
                    in.seek(start * frameBytes);
                    in.readFully(block, 0, count * frameBytes);
                    for (int i = 0; i < count; i++) {
                        // Reverses the order of the frames while keeping each frame's bytes in
                        // order, so channel order and sample byte order survive.
                        System.arraycopy(block, i * frameBytes, flipped, (count - 1 - i) * frameBytes, frameBytes);
                    }
                    out.write(flipped, 0, count * frameBytes);
                    if (listener != null) {
                        // Reaches exactly 1 when start is 0.
                        listener.onProgress(0.5f + (frames - start) / (float) frames / 2);
                    }
                }
            }
            // The WAV file takes the decoder's output rate and channel count, which may differ
            // from the track format.
            new PcmToWav(sampleRate, channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO,
                    channels, AudioFormat.ENCODING_PCM_16BIT).convert(reversed.getPath(), dstAudio);
        } finally {
            pcm.delete();
            reversed.delete();
            extractor.release();
            decoder.stop();
            decoder.release();
        }
    }
}
