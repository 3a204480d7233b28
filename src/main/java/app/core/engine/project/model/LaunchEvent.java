/*
 * Empty marker class with no fields; only its type tells it apart.
 */
package app.core.engine.project.model;

/** 相册页未导入就返回。 */
public final class LaunchEvent {
  public LaunchEvent() {
  }
}
