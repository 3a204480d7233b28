/*
 * Decodes the video track of a VideoEntity into a Surface built on the given SurfaceTexture, doing
 * all extractor and codec work on one HandlerThread. Its Handler takes three message codes: 1
 * moves to targetTimeUs, 2 plays a range paced against the wall clock, and 3 decodes a range frame
 * by frame, holding each rendered frame until frameSync reports it shown. seek, pause and stop run
 * on the caller's thread and only write fields and queue or remove messages; the decode loops poll
 * inputEos and decodeDone, so those flags are how a running job is ended. A second HandlerThread
 * receives SurfaceTexture frame callbacks, wakes anything waiting on frameSync and posts
 * FrameAvailableEvent, while the loops post ProgressEvent and FrameIndexEvent through
 * ExportDispatcher. Positions arrive in milliseconds and are kept in microseconds.
 */
package app.core.engine.media;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.faceunity.arvideo.entity.res.VideoEntity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import app.audio.DebugLog;
import app.video.timeline.PlaybackPosition;
import app.core.engine.project.model.ExportDispatcher;
import app.core.engine.project.model.FrameAvailableEvent;
import app.core.engine.project.model.FrameIndexEvent;
import app.core.engine.project.model.ProgressEvent;
import app.common.util.text.BuilderStringDecoder;
import app.common.util.text.StringDecoder;

/**
 * Decodes the video track of a {@link VideoEntity} onto a {@link SurfaceTexture}
 * on a background thread.
 */
public class AudioTimeLineView {

    public static final String LOG_TAG = StringDecoder.decode(new byte[]{}, "");
    public static final String LOG_PREFIX = StringDecoder.decode(new byte[]{}, "");
    /**
     * Used as the decode thread's name and as the start of the callback thread's name.
     */
    public static final String THREAD_NAME = AudioTimeLineView.class.getSimpleName();
    public static final String KEY_TARGET = "target";
    public static final String KEY_DURATION = "duration";
    /**
     * Presentation time of the last output buffer seen by seekToKeyFrame; a forward seek inside
     * the same key frame interval returns early when this is already past the target.
     */
    public long lastFrameTimeUs;
    public MediaCodec decoder;
    /**
     * Wall-clock reading taken when a range job starts or after a pending re-seek; playFrames
     * measures elapsed time from it to pace frames.
     */
    public long lastSystemNanos;
    /**
     * Start of the current range in microseconds: frames at or before it are decoded but not
     * rendered, and playFrames paces and re-seeks from it.
     */
    public long seekStartUs;
    /**
     * Optional frame synchronizer; decoding waits on it until the rendered position catches up.
     */
    public PlaybackPosition frameSync;
    /**
     * Latest seek target in microseconds, written by seek on the caller's thread and read by
     * seekToKeyFrame when the code-1 message runs.
     */
    public long targetTimeUs;
    /**
     * Samples whose track index differs from this and is not -1 are never queued.
     */
    public int trackIndex;
    public MediaExtractor extractor;
    public Surface surface;
    /**
     * Shared by all three decode loops; it is assigned last in the setup task, so it stays null if
     * any earlier setup step threw.
     */
    public MediaCodec.BufferInfo bufferInfo;
    /**
     * Acts as the stop flag of playFrames: true until playFrames clears it, then set by pause, by
     * running out of samples, by an end-of-stream buffer, by the stall limit or by passing the end
     * of the range.
     */
    public boolean inputEos = true;
    /**
     * Polled after each playFrames pass; when true, playback flushes, restarts from seekStartUs
     * with a fresh clock and clears it.
     */
    public boolean seekPending = false;
    /**
     * Presentation times are divided by this before being compared with the end of a range, and
     * playFrames multiplies elapsed wall time by it; at 2.0 a frame at 18 s counts as 9 s.
     */
    public float playbackRate = 1.0f;
    /**
     * Stop flag of seekAndDecode; cleared when that job starts and set by stop, by end of input,
     * by the stall limit or by passing the end of the range.
     */
    public boolean decodeDone = true;
    public final VideoEntity videoEntity;
    public final HandlerThread decodeThread;
    public DecodeHandler decodeHandler;
    /**
     * Runs the SurfaceTexture listener apart from the decode thread, so its notifyAll can reach a
     * decode thread blocked in frameSync.wait.
     */
    public final HandlerThread callbackThread;

    /**
     * @param videoEntity    the video to decode.
     * @param surfaceTexture to render decoded frames on.
     * @param fps            initial seek position, at least 30.
     */
    public AudioTimeLineView(final VideoEntity videoEntity, SurfaceTexture surfaceTexture, final float fps) {
        this.videoEntity = videoEntity;
        String decodeThreadName = THREAD_NAME;
        decodeThread = new HandlerThread(decodeThreadName);
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper());
        // Setup is the first task queued on the decode Looper, so it runs before the seek message
        // sent at the end of the constructor. If it throws, the later fields stay null and each
        // later message fails inside handleMessage, which only prints the exception.
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    extractor = new MediaExtractor();
                    extractor.setDataSource(videoEntity.getOriginPath());
                    trackIndex = TrackSelector.findTrack(extractor, false);
                    // Selecting only this track makes the extractor return samples of this track
                    // alone.
                    extractor.selectTrack(trackIndex);
                    MediaFormat format = extractor.getTrackFormat(trackIndex);
                    decoder = MediaCodec.createDecoderByType(format.getString("mime"));
                    surface = new Surface(surfaceTexture);
                    // Output buffers released with render set go to this Surface, which fires the
                    // frame listener below.
                    decoder.configure(format, surface, null, 0);
                    decoder.start();

                    bufferInfo = new MediaCodec.BufferInfo();
                } catch (MediaCodec.CodecException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        StringBuilder callbackThreadNameBuilder = BuilderStringDecoder.newBuilder(decodeThreadName);
        String callbackThreadName = BuilderStringDecoder.appendDecoded(new byte[]{}, "", callbackThreadNameBuilder);

        callbackThread = new HandlerThread(callbackThreadName);
        callbackThread.start();
        SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // Reads frameSync once so the null check and the monitor refer to the same object
                // even if the field is reassigned meanwhile.
                PlaybackPosition surfaceState = AudioTimeLineView.this.frameSync;
                if (surfaceState != null) {
                    synchronized (surfaceState) {
                        // Wakes the wait loop in seekAndDecode early so it rechecks the rendered
                        // position instead of sleeping out the 100 ms.
                        surfaceState.notifyAll();
                    }
                }
                ExportDispatcher.INSTANCE.post(new FrameAvailableEvent(AudioTimeLineView.this.videoEntity));
            }
        };
        surfaceTexture.setOnFrameAvailableListener(frameListener, new Handler(callbackThread.getLooper()));
        // The value is clamped to at least 30 and truncated, then treated as milliseconds by seek:
        // 12.5 gives a target of 30000 us, 45.7 gives 45000 us.
        seek(fps < 30 ? 30 : (long) fps);
    }

    /**
     * Takes a position in milliseconds.
     */
    public void seek(long pts) {
        if (decodeHandler == null) {
            return;
        }
        // seekToKeyFrame reads targetTimeUs only when it runs, so one queued code-1 message is
        // enough for the newest target and older ones are dropped.
        decodeHandler.removeMessages(1);
        // Ends a running playFrames and drops queued range jobs before the new target is stored.
        pause();
        targetTimeUs = pts * 1000;
        decodeHandler.sendEmptyMessage(1);
    }

    public class DecodeHandler extends Handler {
        /**
         * Target of the previous seekToKeyFrame run, starting at 0; touched only on the decode
         * thread.
         */
        public long lastSeekUs;

        public DecodeHandler(Looper looper) {
            super(looper);
        }

        /**
         * Range messages carry their bounds in milliseconds in the Bundle; any exception is
         * printed and the message dropped so the Looper keeps serving later messages.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                int what = msg.what;
                if (1 == what) {
                    seekToKeyFrame();
                } else if (2 == what) {
                    Bundle params = msg.getData();
                    long fromPts = params.getLong(KEY_TARGET);
                    // This value is used as the end position of the range, not as a length.
                    long nextPts = params.getLong(KEY_DURATION);
                    playFrames(fromPts * 1000, nextPts * 1000);
                } else if (3 == what) {
                    Bundle params = msg.getData();
                    long fromPts = params.getLong(KEY_TARGET);
                    long nextPts = params.getLong(KEY_DURATION);
                    seekAndDecode(fromPts * 1000, nextPts * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Moves the decoder to {@link #targetTimeUs} and renders the frame there.
         */
        public final void seekToKeyFrame() {
            final long fromPts = targetTimeUs;
            final long lastPts = lastSeekUs;
            // A repeated seek to the same target does nothing.
            if (fromPts == lastPts) {
                return;
            }
            List<Long> keyFrameTimeStamps = videoEntity.getKeyFrameTimeStamps();
            long leftPositionPts = Math.min(fromPts, lastPts);
            long rightPositionPts = Math.max(fromPts, lastPts);
            // whether the old and the new position lie in different key frame intervals
            boolean crossesKeyFrame;
            // Finds, for each position, the index of the last key frame at or before it, taken
            // when the first later key frame is met. Example with key frames 0, 2000000 and
            // 4000000: positions 500000 and 1500000 both get index 0, so no crossing; 500000 and
            // 2500000 get 0 and 1, so a crossing.
            int i = 0;
            int left = -1, right = -1;
            while (true) {
                if (i < keyFrameTimeStamps.size()) {
                    Long keyFrameTimeStamp = keyFrameTimeStamps.get(i);
                    if (left < 0) {
                        if (keyFrameTimeStamp > leftPositionPts) {
                            left = i - 1;
                        } else {
                            left = -1;
                        }
                    }
                    if (right < 0) {
                        if (keyFrameTimeStamp > rightPositionPts) {
                            right = i - 1;
                        } else {
                            right = -1;
                        }
                    }
                    if (left < 0 || right < 0) {
                        i++;
                        continue;
                    }
                    if (left == right) {
                        crossesKeyFrame = false;
                        break;
                    }
                } else if (left < 0 && right < 0) {
                    crossesKeyFrame = false;
                    break;
                }
                // Reached when both indexes are set and differ, or when the list ended with only
                // one of them set.
                crossesKeyFrame = true;
                break;
            }
            long targetTimeUs = AudioTimeLineView.this.targetTimeUs;
            // Forward when the new target is later than the previous one; this decides both the
            // restart and which frames are rendered.
            boolean progressToEnd = targetTimeUs > lastSeekUs;
            lastSeekUs = targetTimeUs;
            // Crossing an interval or moving back restarts decoding from the sync frame at or
            // before the target; a forward move inside one interval keeps the decoder where it
            // stands and reuses frames already decoded.
            if (crossesKeyFrame || !progressToEnd) {
                decoder.flush();
                extractor.seekTo(lastSeekUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } else if (lastFrameTimeUs > targetTimeUs) {
                // moving forward inside the same interval and already decoded past the target
                return;
            }
            DebugLog.logDebug(StringDecoder.decode(new byte[]{}, "") + AudioTimeLineView.this.targetTimeUs + StringDecoder.decode(new byte[]{}, "") + lastSeekUs);
            boolean sawOutputEOS = false;
            // This local shadows the field, so playFrames' stop flag is not touched here.
            boolean inputEos = false;
            int stalls = 0;
            // Each pass queues at most one input sample and handles at most one output buffer.
            while (!sawOutputEOS) {
                if (!inputEos) {
                    final int trackIndex = extractor.getSampleTrackIndex();
                    boolean noTrack;
                    if (trackIndex == AudioTimeLineView.this.trackIndex) {
                        noTrack = false;
                        int index = decoder.dequeueInputBuffer(2500L);
                        if (index >= 0) {
                            ByteBuffer inputBuffer = decoder.getInputBuffer(index);
                            int size = extractor.readSampleData(inputBuffer, 0);
                            // Running out of samples ends the loop after this pass; the output
                            // step below is skipped because outputPending is false.
                            if (size < 0) {
                                decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                sawOutputEOS = true;
                            } else {
                                long sampleTime = extractor.getSampleTime();
                                decoder.queueInputBuffer(index, 0, size, sampleTime, 0);
                                extractor.advance();
                            }
                        }
                    } else {
                        // An index of -1 means the extractor has no more samples; any other index
                        // queues nothing and the pass only polls output.
                        noTrack = trackIndex == -1;
                    }
                    if (noTrack) {
                        DebugLog.logDebug(StringDecoder.decode(new byte[]{}, ""));
                        int index = decoder.dequeueInputBuffer(2500L);
                        if (index >= 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputEos = true;
                        } else {
                            // No input buffer was free to carry end-of-stream, so the seek ends
                            // here.
                            sawOutputEOS = true;
                        }
                    }
                }
                boolean outputPending = !sawOutputEOS;
                if (sawOutputEOS) {
                    DebugLog.logDebug(StringDecoder.decode(new byte[]{}, "") + outputPending);
                }
                // Leaves after one frame or on TRY_AGAIN_LATER; it loops again only after a format
                // change or another negative info code.
                while (outputPending) {
                    int index = decoder.dequeueOutputBuffer(bufferInfo, 2500L);
                    DebugLog.logDebug(StringDecoder.decode(new byte[]{}, "") + index);
                    // Leaving the block with break stall skips to the lines after it, which end
                    // the seek; the stall limit and the end-of-stream buffer both leave this way.
                    stall:
                    {
                        // input has ended; give up after more than 10 empty polls
                        if (inputEos && index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // Counts consecutive empty polls after input has ended; the 11th ends
                            // the seek, after about 11 × 2.5 ms of waiting.
                            if (++stalls > 10) {
                                DebugLog.logInfo(StringDecoder.decode(new byte[]{}, ""));
                                break stall;
                            }
                        } else {
                            stalls = 0;
                        }
                        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // Leaves the inner loop only, so the outer loop can queue more input
                            // before polling again.
                            break;
                        }
                        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat mediaFormat = decoder.getOutputFormat();
                            DebugLog.logDebug(StringDecoder.decode(new byte[]{}, "") + mediaFormat);
                            continue;
                        }
                        if (index < 0) {
                            DebugLog.logInfo(StringDecoder.decode(new byte[]{}, "") + index);
                            continue;
                        }
                        int flags = bufferInfo.flags;
                        if (flags != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                            // Stops at the first non-config frame strictly after the target: with
                            // a target of 2000000, frames at 1966000 and 2000000 continue and
                            // 2033000 stops.
                            sawOutputEOS = flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && bufferInfo.presentationTimeUs > lastSeekUs;
                            long sampleTime = lastFrameTimeUs = bufferInfo.presentationTimeUs;
                            // Going forward renders and reports every frame passed; going back
                            // renders only the final frame past the target. Progress is in
                            // milliseconds, so 2033000 us is reported as 2033.
                            if (progressToEnd || sawOutputEOS) {
                                ExportDispatcher.INSTANCE.post(new ProgressEvent(videoEntity, sampleTime / 1000));
                            }
                            decoder.releaseOutputBuffer(index, progressToEnd || sawOutputEOS);
                            break;
                        }
                        // An end-of-stream buffer is dropped unrendered and falls through to end
                        // the seek.
                        decoder.releaseOutputBuffer(index, false);
                        DebugLog.logDebug(StringDecoder.decode(new byte[]{}, ""));
                    }
                    sawOutputEOS = true;
                    break;
                }
            }
        }

        /**
         * Decodes from the sync frame before {@code fromPts} up to {@code nextPts}, waiting on
         * {@link #frameSync} after each rendered frame.
         */
        public final void seekAndDecode(final long fromPts, final long nextPts) {
            lastSystemNanos = System.nanoTime();
            // Flush discards buffers left by the previous job; the extractor restarts at the
            // preceding sync frame, and the frames before fromPts are decoded only so later ones
            // can be.
            decoder.flush();
            seekStartUs = fromPts;
            extractor.seekTo(fromPts, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // The loop runs until this is set again, here or by stop.
            decodeDone = false;
            boolean sawInputEOS = false;
            int stalls = 0;
            int frameIndex = 0;
            while (true) {
                if (decodeDone) {
                    return;
                }
                if (!sawInputEOS) {
                    final int trackIndex = extractor.getSampleTrackIndex();
                    boolean noTrack;
                    if (trackIndex == AudioTimeLineView.this.trackIndex) {
                        noTrack = false;
                        int index = decoder.dequeueInputBuffer(2500L);
                        if (index >= 0) {
                            ByteBuffer inputBuffer = decoder.getInputBuffer(index);
                            int size = extractor.readSampleData(inputBuffer, 0);
                            if (size < 0) {
                                decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                // Ends the job at the next check without draining output still
                                // inside the codec.
                                decodeDone = true;
                            } else {
                                long sampleTime = extractor.getSampleTime();
                                decoder.queueInputBuffer(index, 0, size, sampleTime, 0);
                                extractor.advance();
                            }
                        }
                    } else {
                        noTrack = trackIndex == -1;
                    }
                    if (noTrack) {
                        DebugLog.logDebug(StringDecoder.decode(new byte[]{}, ""));
                        int index = decoder.dequeueInputBuffer(2500L);
                        if (index >= 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            // Unlike seekToKeyFrame, a missing input buffer here is simply retried
                            // on the next pass.
                            sawInputEOS = true;
                        }
                    }
                }
                boolean done = decodeDone;
                boolean outputPending = !done;
                if (done) {
                    DebugLog.logDebug(StringDecoder.decode(new byte[]{}, "") + outputPending);
                }
                while (outputPending) {
                    int index = decoder.dequeueOutputBuffer(bufferInfo, 2500L);
                    DebugLog.logDebug(StringDecoder.decode(new byte[]{}, "") + index);
                    // input has ended; give up after more than 10 empty polls
                    if (sawInputEOS && index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // After input has ended, more than 10 consecutive empty polls end the job.
                        if (++stalls > 10) {
                            DebugLog.logInfo(StringDecoder.decode(new byte[]{}, ""));
                            decodeDone = true;
                            break;
                        }
                    } else {
                        stalls = 0;
                    }
                    if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        break;
                    }
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat mediaFormat = decoder.getOutputFormat();
                        DebugLog.logDebug(StringDecoder.decode(new byte[]{}, "") + mediaFormat);
                        continue;
                    }
                    if (index < 0) {
                        DebugLog.logInfo(StringDecoder.decode(new byte[]{}, "") + index);
                        continue;
                    }
                    int flags = bufferInfo.flags;
                    if (flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        decodeDone = true;
                        decoder.releaseOutputBuffer(index, false);
                        DebugLog.logDebug(StringDecoder.decode(new byte[]{}, ""));
                    } else {
                        // Renders frames after the range start whose scaled time is before the
                        // range end; at rate 2.0 with an end of 10000000, a frame at 18000000
                        // scales to 9000000 and is rendered.
                        boolean doRender = flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && bufferInfo.presentationTimeUs > seekStartUs
                                && bufferInfo.presentationTimeUs / playbackRate < nextPts;
                        // A scaled time past the end stops the job; a time exactly equal to the
                        // end neither renders nor stops.
                        decodeDone = decodeDone || (flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && bufferInfo.presentationTimeUs / playbackRate > nextPts);
                        // Posted for each non-end-of-stream buffer, rendered or not, counting from
                        // 0 at the start of this job.
                        ExportDispatcher.INSTANCE.post(new FrameIndexEvent(videoEntity, frameIndex));
                        decoder.releaseOutputBuffer(index, doRender);

                        PlaybackPosition surfaceState = frameSync;
                        // Waits only after a rendered frame while more remain, and only when a
                        // synchronizer is set.
                        if (surfaceState != null && !decodeDone && doRender) {
                            long presentationTimeUs = bufferInfo.presentationTimeUs;
                            synchronized (surfaceState) {
                                try {
                                    // Publishes the frame's time as the position to reach and
                                    // resets the retry count.
                                    surfaceState.duration = presentationTimeUs;
                                    surfaceState.index = 0;
                                    // wait for the rendered position to catch up, at most 10 times
                                    while (surfaceState.position < surfaceState.duration && surfaceState.ready
                                            && ++surfaceState.index <= 10) {
                                        // Each wake-up, from the frame listener's notifyAll or the
                                        // 100 ms timeout, rechecks the condition, so a frame is
                                        // held at most about 1 s; when ready is false there is no
                                        // wait.
                                        surfaceState.wait(100L);
                                    }
                                } catch (InterruptedException e) {
                                    // An interrupt is printed and decoding carries on with the
                                    // next frame.
                                    e.printStackTrace();
                                }
                            }
                        }
                        frameIndex++;
                    }
                    break;
                }
            }
        }

        /**
         * Plays from {@code fromPts} up to {@code nextPts}, pacing frames by {@link #playbackRate}.
         */
        public final void playFrames(final long fromPts, final long nextPts) {
            // Pacing measures elapsed time from this reading.
            lastSystemNanos = System.nanoTime();
            decoder.flush();
            seekStartUs = fromPts;
            extractor.seekTo(fromPts, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // Cleared so the loop runs; pause sets it again to end playback at the next check.
            inputEos = false;
            boolean sawInputEOS = false;
            int stalls = 0;
            while (true) {
                if (inputEos) {
                    return;
                }
                if (!sawInputEOS) {
                    final int trackIndex = extractor.getSampleTrackIndex();
                    boolean noTrack;
                    if (trackIndex == AudioTimeLineView.this.trackIndex) {
                        noTrack = false;
                        int index = decoder.dequeueInputBuffer(2500L);
                        if (index >= 0) {
                            ByteBuffer inputBuffer = decoder.getInputBuffer(index);
                            int size = extractor.readSampleData(inputBuffer, 0);
                            if (size < 0) {
                                decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                // Here the same field that pause sets also ends the job once
                                // samples run out.
                                inputEos = true;
                            } else {
                                long sampleTime = extractor.getSampleTime();
                                decoder.queueInputBuffer(index, 0, size, sampleTime, 0);
                                extractor.advance();
                            }
                        }
                    } else {
                        noTrack = trackIndex == -1;
                    }
                    if (noTrack) {
                        DebugLog.logDebug(StringDecoder.decode(new byte[]{}, ""));
                        int inputBufferIndex;
                        if ((inputBufferIndex = decoder.dequeueInputBuffer(2500L)) >= 0) {
                            decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            // Only the no-more-samples path sets this; afterwards the stall
                            // counter can end the job.
                            sawInputEOS = true;
                        }
                    }
                }
                boolean stopped = inputEos;
                boolean outputPending = !stopped;
                if (stopped) {
                    DebugLog.logDebug(StringDecoder.decode(new byte[]{}, "") + outputPending);
                }
                while (outputPending) {
                    int index = decoder.dequeueOutputBuffer(bufferInfo, 2500L);
                    DebugLog.logDebug(StringDecoder.decode(new byte[]{}, "") + index);
                    // input has ended; give up after more than 10 empty polls
                    if (sawInputEOS && index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // After input has ended, more than 10 consecutive empty polls end
                        // playback.
                        if (++stalls > 10) {
                            DebugLog.logInfo(StringDecoder.decode(new byte[]{}, ""));
                            inputEos = true;
                            break;
                        }
                    } else {
                        stalls = 0;
                    }
                    if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        break;
                    }
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat mediaFormat = decoder.getOutputFormat();
                        DebugLog.logDebug(StringDecoder.decode(new byte[]{}, "") + mediaFormat);
                        continue;
                    }
                    if (index < 0) {
                        DebugLog.logInfo(StringDecoder.decode(new byte[]{}, "") + index);
                        continue;
                    }
                    int flags = bufferInfo.flags;
                    if (flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        inputEos = true;
                        decoder.releaseOutputBuffer(index, false);
                        DebugLog.logDebug(StringDecoder.decode(new byte[]{}, ""));
                    } else {
                        boolean doRender = flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && bufferInfo.presentationTimeUs > seekStartUs
                                && bufferInfo.presentationTimeUs / playbackRate < nextPts;
                        // A scaled time past the end of the range stops playback; equality neither
                        // renders nor stops.
                        inputEos = inputEos || (flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && bufferInfo.presentationTimeUs / playbackRate > nextPts);
                        if (doRender) {
                            ExportDispatcher.INSTANCE.post(new ProgressEvent(videoEntity, bufferInfo.presentationTimeUs / 1000));
                            // sleep until the frame is due relative to the playback start
                            float frameOffsetNanos = (bufferInfo.presentationTimeUs - seekStartUs) * 1000L;
                            long nanoTime = System.nanoTime();
                            // Elapsed wall time is scaled by the rate: 200 ms elapsed at rate 1
                            // leaves 300 ms to sleep, at rate 2 it counts as 400 ms and leaves 100
                            // ms; a frame already late gets 0.
                            long delayNanos = (long) Math.max(frameOffsetNanos - (nanoTime - lastSystemNanos) * playbackRate, 0.0F);
                            try {
                                // Splits nanoseconds into milliseconds and a remainder: 300500000
                                // ns sleeps 300 ms plus 500000 ns.
                                Thread.sleep(delayNanos / 1000000, (int) (delayNanos % 1000000));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Released only after the sleep, so a rendered frame reaches the Surface
                        // at its due time.
                        decoder.releaseOutputBuffer(index, doRender);
                    }
                    break;
                }
                // Handled after each pass: restarting from seekStartUs with a fresh clock makes
                // pacing start again at offset zero.
                if (seekPending) {
                    decoder.flush();
                    extractor.seekTo(seekStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    lastSystemNanos = System.nanoTime();
                    seekPending = false;
                }
            }
        }
    }

    /**
     * Ends a running seekAndDecode and drops queued range jobs; playFrames checks inputEos, not
     * decodeDone, and queued code-1 seeks stay.
     */
    public void stop() {
        decodeDone = true;
        if (decodeHandler == null) {
            return;
        }
        decodeHandler.removeMessages(2);
        decodeHandler.removeMessages(3);
    }

    /**
     * Ends a running playFrames and drops queued range jobs; seekAndDecode checks decodeDone, not
     * inputEos, and queued code-1 seeks stay.
     */
    public void pause() {
        inputEos = true;
        if (decodeHandler == null) {
            return;
        }
        decodeHandler.removeMessages(2);
        decodeHandler.removeMessages(3);
    }
}
