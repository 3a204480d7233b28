/*
 * Empty marker event; subscribers react to its type alone.
 */
package app.core.engine.project.event;

/** 跟踪区域已画好，回到编辑页预览面跟踪。 */
public final class ExportDoneEvent {
  public ExportDoneEvent() {
  }
}
