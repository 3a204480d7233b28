/*
 * Receives start, stop and format-described audio frames from a recorder.
 */
package app.audio;

import java.nio.ByteBuffer;

public interface RecorderCallback {
 void onFrame(int channelCount, int sampleRate, int bitsPerSample, int bytesPerSample, int sampleCount, ByteBuffer buffer);
 void onStart();
 void onStop();
}
