/*
 * Mesh-tracking timeline clip: a TimeLineEntity fixed to mode_mesh_track that carries sticker,
 * MVP, mesh, mask and chroma parts. The constructors supply a mask and a chroma default when none
 * is given. Clone passes cloned parts to the full constructor and then copies the base fields with
 * cloneParentAttr.
 */
package com.faceunity.arvideo.entity.time_line;

import com.faceunity.arvideo.entity.ChromaEntity;
import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.entity.MeshEntity;
import com.faceunity.arvideo.entity.StickerEntity;

import java.util.Objects;

import com.google.gson.annotations.Expose;

public class TimeLineMeshTrackEntity extends TimeLineEntity {
  @Expose private StickerEntity stickerEntity;
  @Expose private MVPEntity mvpEntity;
  @Expose private MeshEntity meshEntity;
  @Expose private MaskEntity maskEntity;
  @Expose private ChromaEntity chromaEntity;

  public TimeLineMeshTrackEntity() {
    super(11);
    this.stickerEntity = new StickerEntity();
    this.mvpEntity = new MVPEntity();
    this.meshEntity = new MeshEntity();
    // The default is the full mask created with mode 4, whereas a null mask in the other
    // constructor becomes a none mask set to mode 4.
    this.maskEntity = MaskEntity.createFullMaskEntity(4);
    this.chromaEntity = new ChromaEntity(0, 0.25f);
  }

  public TimeLineMeshTrackEntity(StickerEntity stickerEntity, MVPEntity mvpEntity, MeshEntity meshEntity, MaskEntity maskEntity, ChromaEntity chromaEntity) {
    super(11);
    this.stickerEntity = stickerEntity;
    this.mvpEntity = mvpEntity;
    this.meshEntity = meshEntity;
    this.maskEntity = maskEntity;
    this.chromaEntity = chromaEntity;
    // Null mask and chroma are replaced here so that the later clone calls on them have an object
    // to work on.
    if (maskEntity == null) {
      this.maskEntity = MaskEntity.createNoneMaskEntity();
      this.maskEntity.setMode(4);
    }
    if (this.chromaEntity == null) {
      this.chromaEntity = new ChromaEntity(0, 0.25f);
    }
  }

  @Override
  public TimeLineMeshTrackEntity clone() {
    // Parts are cloned first and handed to the constructor, so the copy gets the parts' clones
    // rather than this entity's own objects.
    TimeLineMeshTrackEntity c = new TimeLineMeshTrackEntity(stickerEntity.clone(), mvpEntity.clone(), meshEntity.clone(), maskEntity.clone(), chromaEntity.clone());
    cloneParentAttr(c);
    // bindAnimTran runs again here after cloneParentAttr has already called it.
    c.bindAnimTran();
    return c;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TimeLineMeshTrackEntity)) return false;
    if (!super.equals(o)) return false;
    TimeLineMeshTrackEntity that = (TimeLineMeshTrackEntity) o;
    // Chroma is left out of the comparison, and the other four parts together with the base fields
    // decide equality.
    return Objects.equals(stickerEntity, that.stickerEntity) &&
      Objects.equals(mvpEntity, that.mvpEntity) &&
      Objects.equals(meshEntity, that.meshEntity) &&
      Objects.equals(maskEntity, that.maskEntity);
  }

  public ChromaEntity getChromaEntity() {
    return chromaEntity;
  }

  public MaskEntity getMaskEntity() {
    return maskEntity;
  }

  public MeshEntity getMeshEntity() {
    return meshEntity;
  }

  public MVPEntity getMvpEntity() {
    return mvpEntity;
  }

  public StickerEntity getStickerEntity() {
    return stickerEntity;
  }

  public void setChromaEntity(ChromaEntity chromaEntity) {
    this.chromaEntity = chromaEntity;
  }
}
