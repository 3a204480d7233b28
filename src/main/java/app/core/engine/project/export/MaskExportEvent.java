/*
 * Immutable event whose only data is a file path set at construction.
 */
package app.core.engine.project.export;

/** 跟踪区域的绘制底图已导出到 path。 */
public final class MaskExportEvent {

  public final String path;

  public MaskExportEvent(String path) {
    this.path = path;
  }
}
