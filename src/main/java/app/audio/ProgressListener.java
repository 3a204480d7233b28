/*
 * Callback that receives progress as a single float factor.
 */
package app.audio;

public interface ProgressListener {
  public void onProgress(float factor);
}
