/*
 * Immutable event that pairs a project id with the path of its new cover image.
 */
package com.app.core.utils.event;

/** 项目 id 的封面图已更新为 path。 */
public final class BitmapUpdateEvent {

  public final Long id;
  public final String path;

  public BitmapUpdateEvent(Long id, String path) {
    this.id = id;
    this.path = path;
  }
}
