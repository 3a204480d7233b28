/*
 * Event carrying the loaded album items; the list is stored as passed.
 */
package app.core.engine.project.model;

import java.util.ArrayList;

import app.album.audio.EffectItem;

/** 相册数据加载完成。 */
public final class AlbumLoadedEvent {

  public final ArrayList<EffectItem> items;

  public AlbumLoadedEvent(ArrayList<EffectItem> items) {
    this.items = items;
  }
}
