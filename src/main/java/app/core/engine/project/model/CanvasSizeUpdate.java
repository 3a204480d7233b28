/*
 * Immutable value holding a canvas width and height, with equality, hashing and text form built
 * from both floats.
 */
package app.core.engine.project.model;

public final class CanvasSizeUpdate {

  public final float width;
  public final float height;

  public CanvasSizeUpdate(float width, float height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which keeps
      // equals consistent with the bit-based hashCode.
      if (!(o instanceof CanvasSizeUpdate) || Float.compare(this.width, ((CanvasSizeUpdate) o).width) != 0
          || Float.compare(this.height, ((CanvasSizeUpdate) o).height) != 0) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Example: width 1.0f (bits 1065353216) times 31 wraps on int overflow, then height 0.0f adds
    // 0.
    return Float.floatToIntBits(this.height) + Float.floatToIntBits(this.width) * 31;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("CanvasSizeUpdate(width=");
    sb.append(width);
    sb.append(", height=");
    sb.append(height);
    sb.append(")");
    return sb.toString();
  }
}
