/*
 * Immutable event holding one VideoEntity reference, fixed in the constructor and stored as given.
 */
package app.core.engine.project.model;

import com.faceunity.arvideo.entity.res.VideoEntity;

/** 视频的一帧已解码可用。 */
public final class FrameAvailableEvent {

  public final VideoEntity videoEntity;

  public FrameAvailableEvent(VideoEntity videoEntity) {
    this.videoEntity = videoEntity;
  }
}
