/*
 * Mutable pair of a frame's index and its timestamp value.
 */
package app.core.engine.project;

public class FrameTimestamp {
  public int index;
  public long timestamp;
}
