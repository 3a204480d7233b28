/*
 * Runs one recording session on the recorder's thread. It writes each PCM read to the raw file and
 * reports progress to the listener. Once the flag clears, it releases the device and converts the
 * raw file to WAV at outputPath.
 */
package app.audio;

import android.media.AudioFormat;

import java.io.ByteArrayOutputStream;

public class RecordTask implements Runnable {
 public final AudioRecorder recorder;

 public RecordTask(AudioRecorder recorder) {
  this.recorder = recorder;
 }

 @Override
 public void run() {
  ByteArrayOutputStream pcmBuffer = new ByteArrayOutputStream();
  try {
   recorder.audioRecord.startRecording();
   recorder.recording = true;

   recorder.startTime = System.nanoTime();
   while (recorder.recording) {
    recorder.buffer.clear();
    // Returns the byte count, or a value of zero or less when nothing was read, in which case
    // nothing is written.
    int size = recorder.audioRecord.read(recorder.buffer, AudioConfig.bufferSize);
    if (size > 0) {
     recorder.buffer.position(size);
     recorder.buffer.flip();
     // 写入到文件
     recorder.fileChannel.write(recorder.buffer);

     // After the write, position equals limit; flipping again resets position to 0 and keeps limit
     // at size, so the same bytes are copied out.
     recorder.buffer.flip();
     byte[] data = new byte[recorder.buffer.limit() - recorder.buffer.position()];
     // Convert byte buffer to byte array
     for (int i = 0; i < data.length; i++) {
      data[i] = recorder.buffer.get();
     }

     pcmBuffer.write(data, 0, data.length);
    }
    recorder.elapsedSeconds = (System.nanoTime() - recorder.startTime) / 1000000.0f;

    if (recorder.listener != null) {
     // Each call passes a copy of all PCM gathered since the start, not just the latest read.
     recorder.listener.onData(recorder.elapsedSeconds, pcmBuffer.toByteArray());
    }
   }
   pcmBuffer.close();
   recorder.fileChannel.close();
   recorder.audioRecord.stop();
   recorder.audioRecord.release();

   PcmToWav converter = new PcmToWav(44100, AudioFormat.CHANNEL_IN_STEREO, 2, AudioFormat.ENCODING_PCM_16BIT);
   converter.convert(AudioRecorder.rawFilePath, recorder.outputPath);
  } catch (Exception e) {
   e.printStackTrace();
  }
  // Reached even when recording or conversion threw an exception.
  if (recorder.listener != null) {
   recorder.listener.onStop(recorder.elapsedSeconds);
  }
 }
}
