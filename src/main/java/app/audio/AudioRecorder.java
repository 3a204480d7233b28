/*
 * Records raw PCM audio on a dedicated worker thread and keeps the state that the recording tasks
 * share. The constructor starts a looper thread and queues setup work on its handler. That setup
 * picks an audio source, allocates a direct buffer and opens a file channel on the raw PCM file.
 * Work queued later through getHandler() runs on the same thread after setup, and it reads
 * audioRecord, buffer, fileChannel, outputPath and listener directly. Clearing the recording flag
 * ends such a loop.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import app.core.engine.project.FileUtils;

public class AudioRecorder {
 public static final String EMPTY_STRING = "";
 /**
  * Raw PCM scratch file in the cache folder; RecordTask writes it, PcmToWav reads it and
  * CleanupTask deletes it.
  */
 public static final String rawFilePath = new StringBuilder().append(FileUtils.cacheFolder).append(File.separator).append("record.pcm").toString();
 /**
  * Tried in this order; the first source that initializes is kept.
  */
 public static final int[] audioSources = {MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.DEFAULT};
 public HandlerThread workerThread;
 public Handler workerHandler;

 public AudioRecord audioRecord;
 public ByteBuffer buffer;
 public FileChannel fileChannel;
 /**
  * Starts true; a recording loop keeps reading until setRecording(false) is called.
  */
 public boolean recording = true;
 public float elapsedSeconds;
 public long startTime;
 public String outputPath;
 public RecordListener listener;

 public AudioRecorder(final String outputPath, RecordListener listener) {
  this.outputPath = outputPath;
  this.listener = listener;

  workerThread = new HandlerThread(EMPTY_STRING);
  workerThread.start();
  workerHandler = new Handler(workerThread.getLooper());
  // Setup is queued rather than run inline, so it happens on the worker thread ahead of any task
  // queued afterwards on the same handler.
  workerHandler.post(new Runnable() {
    @Override
    public void run() {
     String model = EMPTY_STRING;
     // Use the first audio source that initializes
     for (int source : audioSources) {
      try {
       // 44100 Hz, stereo, 16-bit; RecordTask builds its WAV converter with these same values.
       audioRecord = new AudioRecord(source, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, AudioConfig.bufferSize);
       if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
        audioRecord = null;
       }
      } catch (Exception e) {
       audioRecord = null;
      }
      if (audioRecord != null) {
       break; // Stop as soon as we find one that works
      }
     }
     // With no usable source, audioRecord stays null and buffer and fileChannel are never set.
     if (audioRecord == null) {
      return;
     }

     buffer = ByteBuffer.allocateDirect(AudioConfig.bufferSize);

     try {
      try {
       File pcmFile = new File(rawFilePath);
       FileUtils.ensureDirectory(pcmFile.getParent());
       if (!pcmFile.exists()) {
        pcmFile.createNewFile();
       }
      } catch (IOException e) {
       e.printStackTrace();
      }
      // Opening without append truncates the file, so each recording starts from an empty PCM
      // file.
      fileChannel = new FileOutputStream(rawFilePath).getChannel();
     } catch (Exception e) {
      e.printStackTrace();
     }
    }
   }
  );
 }

 public Handler getHandler() {
  return workerHandler;
 }

 public boolean isRecording() {
  return recording;
 }

 public void setRecording(boolean recording) {
  this.recording = recording;
 }

 public interface RecordListener {
  void onData(float seconds, byte[] buf);
  void onStop(float seconds);
 }
}
