/*
 * Maps one stage's progress into overall progress. With weights {0.2, 0.5, 0.3} and setIndex(1),
 * offset becomes 0.2, so onProgress(0.5) forwards 0.5*0.5+0.2 = 0.45. When next is null, nothing
 * is forwarded.
 */
package app.audio;

public class WeightedProgressListener implements ProgressListener {
  public float[] weights;
  public int index;
  public float offset;
  public ProgressListener next;

  public WeightedProgressListener(float[] weights, ProgressListener next) {
    this.weights = weights;
    this.next = next;
  }
  
  /**
   * Call this before each stage. An index past weights.length throws inside the loop.
   */
  public void setIndex(int index) {
    this.index = index;
    offset = 0;
    for (int i = 0; i < index; i++) {
      offset += weights[i];
    }
  }

  @Override
  public void onProgress(float value) {
    if (next != null) {
      value *= weights[index];
      value += offset;
      next.onProgress(value);
    }
  }
}
