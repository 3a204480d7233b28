/*
 * Deletes the raw PCM file, then lets the recorder's worker thread finish its queued messages and
 * stop.
 */
package app.audio;

import java.io.File;

import app.core.engine.project.FileUtils;

public class CleanupTask implements Runnable {
 public final AudioRecorder recorder;

 public CleanupTask(AudioRecorder recorder) {
  this.recorder = recorder;
 }

 @Override
 public void run() {
  FileUtils.deleteRecursively(new File(AudioRecorder.rawFilePath));
  recorder.workerThread.quitSafely();
 }
}
