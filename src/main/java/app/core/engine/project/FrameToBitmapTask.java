/*
 * Turns a packed int pixel buffer into a mutable ARGB_8888 bitmap, reversing the row order and
 * swapping the red and blue bytes. It then hands the bitmap to an optional callback.
 */
package app.core.engine.project;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

public final class FrameToBitmapTask implements Runnable {
  public final int width;
  public final int height;
  public final IntBuffer buffer;
  public final BitmapUtils.BitmapCallback callback;

  public FrameToBitmapTask(int width, int height, IntBuffer buffer, BitmapUtils.BitmapCallback callback) {
    this.width = width;
    this.height = height;
    this.buffer = buffer;
    this.callback = callback;
  }

  @Override
  public void run() {
    int[] sourceData = new int[width * height];
    // array() needs an array-backed buffer holding at least width*height ints, or this throws.
    int[] glData = this.buffer.array();
    for (int i = 0; i < this.height; i++) {
      int rater_h_w = i * width;
      // Source row i is written to row height-1-i, so the picture is flipped vertically.
      int h_w = (this.height - i - 1) * this.width;
      for (int j = 0; j < this.width; j++) {
        int Pixel = glData[rater_h_w + j];
        int pb = (Pixel >> 16) & 255;
        int pr = (Pixel << 16) & 16711680;
        // Keeps alpha and green (mask 0xFF00FF00) and swaps the two other bytes, so 0xFF112233
        // becomes 0xFF332211.
        int pix1 = (Pixel & -16711936) | pr | pb;
        sourceData[h_w + j] = pix1;
      }
    }
    Bitmap result = Bitmap.createBitmap(sourceData, width, this.height, Bitmap.Config.ARGB_8888);
    Bitmap modifiableBitmap = result.copy(Bitmap.Config.ARGB_8888, true);
    if (callback != null) {
      callback.onBitmap(modifiableBitmap);
    }
  }
}
