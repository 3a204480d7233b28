/*
 * Wraps a list of EffectItem; the constructor keeps the given list object itself, so later changes
 * to that list show through.
 */
package app.core.engine.project.model;

import java.util.ArrayList;

import app.album.audio.EffectItem;

/** 相册为自定义贴纸选好的图片。 */
public final class ImageListResult {

  public final ArrayList<EffectItem> items;

  public ImageListResult(ArrayList<EffectItem> items) {
    this.items = items;
  }
}
