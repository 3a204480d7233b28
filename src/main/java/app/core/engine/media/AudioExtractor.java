package app.core.engine.media;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.audio.PcmToWav;
import app.audio.ProgressListener;

/**
 * Decodes the audio track of a media file and writes it as a 16-bit PCM WAV file.
 */
public final class AudioExtractor {

    private AudioExtractor() {
    }

    /**
     * @param listener told the share of the track decoded so far (0..1); may be null.
     * @return false when the file has no audio track.
     */
    public static boolean extractAudio(String srcPath, String dstAudioPath, ProgressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        File pcmFile = new File(dstAudioPath + ".pcm");
        try {
            extractor.setDataSource(srcPath);
            int track = TrackSelector.findTrack(extractor, true);
            if (track < 0) {
                return false;
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            File parent = pcmFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            int[] outFormat;
            try (FileOutputStream out = new FileOutputStream(pcmFile)) {
                outFormat = decodeToPcm(extractor, format, decoder, out, listener, null);
            }
            int sampleRate = outFormat[0];
            int channels = outFormat[1];
            new PcmToWav(sampleRate, channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO,
                    channels, AudioFormat.ENCODING_PCM_16BIT).convert(pcmFile.getPath(), dstAudioPath);
            if (listener != null) {
                listener.onProgress(1f);
            }
            return true;
        } finally {
            if (decoder != null) {
                decoder.release();
            }
            extractor.release();
            pcmFile.delete();
        }
    }

    /**
     * Decodes the extractor's selected track (its format: {@code format}) with the started decoder into raw PCM.
     *
     * @param listener  told the share of the track decoded so far (0..1); may be null.
     * @param cancelled stops the decoding early once cancelled[0] is true; may be null.
     * @return the sample rate and channel count of the decoder's output.
     */
    static int[] decodeToPcm(MediaExtractor extractor, MediaFormat format, MediaCodec decoder, FileOutputStream out,
                             ProgressListener listener, boolean[] cancelled) throws IOException {
        long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
        int[] outFormat = {format.getInteger(MediaFormat.KEY_SAMPLE_RATE), format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)};
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        byte[] chunk = new byte[0];
        while (cancelled == null || !cancelled[0]) {
            if (!inputDone) {
                inputDone = queueNextSample(extractor, decoder);
            }
            int index = decoder.dequeueOutputBuffer(info, 10000L);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat changed = decoder.getOutputFormat();
                outFormat[0] = changed.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                outFormat[1] = changed.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            } else if (index >= 0) {
                ByteBuffer buffer = decoder.getOutputBuffer(index);
                if (info.size > 0 && buffer != null) {
                    if (chunk.length < info.size) {
                        chunk = new byte[info.size];
                    }
                    buffer.position(info.offset);
                    buffer.get(chunk, 0, info.size);
                    out.write(chunk, 0, info.size);
                    if (listener != null && durationUs > 0) {
                        listener.onProgress(Math.min(1f, (float) info.presentationTimeUs / durationUs));
                    }
                }
                decoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        return outFormat;
    }

    /** Hands the decoder the extractor's next sample, or the end of the stream; true once the end is handed on. */
    public static boolean queueNextSample(MediaExtractor extractor, MediaCodec decoder) {
        int index = decoder.dequeueInputBuffer(10000L);
        if (index < 0) {
            return false;
        }
        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
        if (size < 0) {
            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return true;
        }
        decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
        extractor.advance();
        return false;
    }
}
