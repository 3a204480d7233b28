package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

/** The recording format of {@link AudioRecorder}: 44.1 kHz, stereo, 16 bit. */
public class AudioConfig {
    public static final int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
}
