/*
 * A player owns one HandlerThread. The constructor posts prepare, which opens the extractor,
 * decoder and output track and then sets prepared. setRange drops any queued range and sends a new
 * one in milliseconds; the handler converts it to microseconds and runs play, which blocks that
 * thread until the range ends, playing is cleared or the track is released. Other threads steer a
 * running play through the volatile flags.
 */
package app.core.engine.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.nio.ByteBuffer;

import app.audio.MediaState;

/**
 * Plays a range of an audio file on its own thread: decodes it with {@link MediaCodec} and
 * writes the PCM to an {@link android.media.AudioTrack}. Mute and volume come from the
 * {@link MediaState} (isFinished = muted, getPosition = volume).
 */
public class AudioTrack {
    public final String path;
    public final MediaState volumeSource;
    public final HandlerThread thread;
    /**
     * Cleared by AudioReleaseTask, which is why callers copy it to a local and check for null.
     */
    public Handler handler;
    public MediaExtractor extractor;
    public MediaCodec decoder;
    public android.media.AudioTrack output;
    /**
     * These flags are volatile because other threads write them while play loops on the handler
     * thread.
     */
    public volatile boolean released;
    public volatile boolean prepared;
    public volatile boolean playing;
    public volatile boolean seekPending;
    public volatile long seekTargetUs;
    /**
     * Speed applied to the output track; play picks up changes on its next loop pass.
     */
    public volatile float playbackRate = 1.0f;

    public AudioTrack(String audioPath, MediaState volumeSource) {
        this.path = audioPath;
        this.volumeSource = volumeSource;
        thread = new HandlerThread(AudioTrack.class.getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Ranges that arrive before prepare has succeeded, or after release, are ignored.
                if (msg.what == 1 && prepared && !released) {
                    Bundle range = msg.getData();
                    // Milliseconds become microseconds: setRange(1500, 3000) runs play(1,500,000,
                    // 3,000,000).
                    play(range.getLong("start") * 1000, range.getLong("end") * 1000);
                }
            }
        };
        // Posted before any range message can be sent, and the looper runs messages in order, so
        // prepare always runs first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepare();
            }
        });
    }

    /**
     * Any failure, including a file with no audio track, is only printed and leaves prepared
     * false, so no range ever plays.
     */
    final void prepare() {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            int track = TrackSelector.findTrack(extractor, true);
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelConfig = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1
                    ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            // The output buffer is the minimum size for this rate and channel layout.
            int bufferSize = android.media.AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            output = new android.media.AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, android.media.AudioTrack.MODE_STREAM);
            prepared = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stops playing; a range that is queued is dropped. */
    public void reset() {
        // Clearing playing makes a running play leave its loop on the next pass.
        playing = false;
        Handler h = handler;
        if (h != null) {
            h.removeMessages(1);
        }
    }

    /** Stops playing before the track is released. */
    public void cancel() {
        reset();
    }

    /** Plays from {@code startMs} to {@code endMs} of the file. */
    public void setRange(long startMs, long endMs) {
        // A new range replaces the old one: the current playback stops and pending ranges are
        // dropped before the new one is sent.
        reset();
        Handler h = handler;
        if (h == null) {
            return;
        }
        Message message = h.obtainMessage(1);
        Bundle range = new Bundle();
        range.putLong("start", startMs);
        range.putLong("end", endMs);
        message.setData(range);
        h.sendMessage(message);
    }

    public void seek(long target, long duration) {
        // The second argument is passed as the end of the range.
        setRange(target, duration);
    }

    final void play(long startUs, long endUs) {
        playing = true;
        // Flushing and seeking to the sync sample at or before the start lets decoding begin on a
        // keyframe. Samples decoded before startUs are skipped below.
        seekPending = false;
        decoder.flush();
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // rate starts at 0, so on API 23 and later the first pass always applies playbackRate; on
        // older versions the speed is never set.
        float rate = 0;
        output.play();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        while (playing && !released) {
            // A seek requested while playing restarts decoding at seekTargetUs. Both decoder and
            // output are flushed so no audio from the old position is heard, and input is
            // reopened.
            if (seekPending) {
                seekPending = false;
                startUs = seekTargetUs;
                decoder.flush();
                output.flush();
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                inputDone = false;
            }
            if (rate != playbackRate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rate = playbackRate;
                output.setPlaybackParams(new PlaybackParams().setSpeed(rate));
            }
            if (!inputDone) {
                inputDone = AudioExtractor.queueNextSample(extractor, decoder);
            }
            int index = decoder.dequeueOutputBuffer(info, 10000L);
            if (index < 0) {
                continue;
            }
            // Playback ends at end of stream or at the first buffer past endUs; that buffer is not
            // played.
            boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || info.presentationTimeUs > endUs;
            if (!end && info.size > 0 && info.presentationTimeUs >= startUs) {
                // Volume is read for every buffer, so mute and volume changes take effect while
                // playing.
                float volume = volumeSource == null ? 1.0f : volumeSource.isFinished() ? 0 : volumeSource.getPosition();
                output.setStereoVolume(volume, volume);
                ByteBuffer buffer = decoder.getOutputBuffer(index);
                buffer.position(info.offset);
                buffer.limit(info.offset + info.size);
                // Blocks until the output has accepted the whole buffer, which paces decoding to
                // playback speed.
                output.write(buffer, info.size, android.media.AudioTrack.WRITE_BLOCKING);
            }
            decoder.releaseOutputBuffer(index, false);
            if (end) {
                break;
            }
        }
        // Pausing and flushing discard audio still queued in the output track when the range
        // stops.
        playing = false;
        output.pause();
        output.flush();
    }
}
