/*
 * Immutable event pairing a VideoEntity with an int frame index; both fields are final, set once
 * and not range-checked.
 */
package app.core.engine.project.model;

import com.faceunity.arvideo.entity.res.VideoEntity;

/** 视频解码到第 frameIndex 帧。 */
public final class FrameIndexEvent {

  public final VideoEntity videoEntity;
  public final int frameIndex;

  public FrameIndexEvent(VideoEntity videoEntity, int frameIndex) {
    this.videoEntity = videoEntity;
    this.frameIndex = frameIndex;
  }
}
