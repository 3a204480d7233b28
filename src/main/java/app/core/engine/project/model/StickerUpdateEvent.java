/*
 * Immutable event carrying one sticker and two independent flags; the constructor stores all three
 * as given, so any combination of update and isNew can occur.
 */
package app.core.engine.project.model;

import com.faceunity.arvideo.entity.StickerEntity;

/** 自定义贴纸已导入：update 为 true 时选中它，isNew 为 true 时是新存下的。 */
public final class StickerUpdateEvent {

  public final StickerEntity.Sticker sticker;
  public final boolean update;
  public final boolean isNew;

  public StickerUpdateEvent(StickerEntity.Sticker sticker, boolean update, boolean isNew) {
    this.sticker = sticker;
    this.update = update;
    this.isNew = isNew;
  }
}
