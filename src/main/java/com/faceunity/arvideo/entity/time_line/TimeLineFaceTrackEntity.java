/*
 * Face-tracking timeline clip: a TimeLineEntity fixed to mode_face_track that also carries
 * sticker, MVP, track and chroma parts. Both constructors guarantee a chroma part and fall back to
 * a default when none is given. Cloning copies the base fields through cloneParentAttr, swaps in
 * clones of the four parts and then calls bindAnimTran again.
 */
package com.faceunity.arvideo.entity.time_line;

import com.faceunity.arvideo.entity.ChromaEntity;
import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.StickerEntity;
import com.faceunity.arvideo.entity.TrackEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;
import com.faceunity.arvideo.entity.core.EntityObserver;

import java.util.Objects;

import com.google.gson.annotations.Expose;

public class TimeLineFaceTrackEntity extends TimeLineEntity {
  @Expose private StickerEntity stickerEntity;
  @Expose private MVPEntity mvpEntity;
  @Expose private TrackEntity trackEntity;
  @Expose private ChromaEntity chromaEntity;

  public TimeLineFaceTrackEntity() {
    super(12);
    stickerEntity = new StickerEntity();
    mvpEntity = new MVPEntity();
    trackEntity = new TrackEntity();
    // Chroma default used whenever no chroma part is supplied, and the second constructor applies
    // the same values.
    chromaEntity = new ChromaEntity(0, 0.25f);
  }

  public TimeLineFaceTrackEntity(StickerEntity stickerEntity, TrackEntity trackEntity, MVPEntity mvpEntity, ChromaEntity chromaEntity) {
    super(12);
    this.stickerEntity = stickerEntity;
    this.trackEntity = trackEntity;
    this.mvpEntity = mvpEntity;
    this.chromaEntity = chromaEntity;
    if (chromaEntity == null) {
      this.chromaEntity = new ChromaEntity(0, 0.25f);
    }
  }

  @Override
  public TimeLineFaceTrackEntity clone() {
    // Starts from the no-arg constructor, whose default parts are then replaced by clones of this
    // entity's parts.
    TimeLineFaceTrackEntity c = new TimeLineFaceTrackEntity();
    cloneParentAttr(c);
    c.stickerEntity = stickerEntity.clone();
    c.trackEntity = trackEntity.clone();
    c.mvpEntity = mvpEntity.clone();
    c.chromaEntity = chromaEntity.clone();
    // Binding runs again after the parts are replaced, on top of the call made inside
    // cloneParentAttr.
    c.bindAnimTran();
    return c;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TimeLineFaceTrackEntity)) return false;
    if (!super.equals(o)) return false;
    TimeLineFaceTrackEntity that = (TimeLineFaceTrackEntity) o;
    // Compares the sticker, track and MVP parts on top of the base fields. The chroma part is not
    // compared.
    return Objects.equals(stickerEntity, that.stickerEntity) &&
      Objects.equals(trackEntity, that.trackEntity)&&
      Objects.equals(mvpEntity, that.mvpEntity);
  }

  public ChromaEntity getChromaEntity() {
    return chromaEntity;
  }

  public MVPEntity getMvpEntity() {
    return mvpEntity;
  }

  public StickerEntity getStickerEntity() {
    return stickerEntity;
  }

  public TrackEntity getTrackEntity() {
    return trackEntity;
  }

  @Override
  public void setChangeObserver(EntityObserver changeObserver) {
    super.setChangeObserver(changeObserver);
    // Beyond what the base passes on, only the MVP and chroma parts get the observer here. Chroma
    // is null-checked because setChromaEntity can store null.
    this.mvpEntity.setChangeObserver(changeObserver);
    BaseEntity chromaEntity = this.chromaEntity;
    if (chromaEntity != null) {
      chromaEntity.setChangeObserver(changeObserver);
    }
  }

  public void setChromaEntity(ChromaEntity chromaEntity) {
    this.chromaEntity = chromaEntity;
  }

  public void setMvpEntity(MVPEntity mvpEntity) {
    this.mvpEntity = mvpEntity;
  }

  public void setStickerEntity(StickerEntity stickerEntity) {
    this.stickerEntity = stickerEntity;
  }

  public void setTrackEntity(TrackEntity trackEntity) {
    this.trackEntity = trackEntity;
  }

}
