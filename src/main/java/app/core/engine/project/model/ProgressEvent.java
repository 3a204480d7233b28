/*
 * Immutable event pairing a VideoEntity with a long progress value; the constructor stores both
 * unchecked.
 */
package app.core.engine.project.model;

import com.faceunity.arvideo.entity.res.VideoEntity;

/** 视频解码进度（毫秒）。 */
public final class ProgressEvent {

  public final VideoEntity videoEntity;
  public final long progress;

  public ProgressEvent(VideoEntity videoEntity, long progress) {
    this.videoEntity = videoEntity;
    this.progress = progress;
  }
}
