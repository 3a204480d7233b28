/*
 * Holds one sticker on the timeline together with its placement MVP, mask and chroma key. Both
 * constructors end with bindAnimTran so the placement MVP and mask share the parent's animTran,
 * and clone rebinds after it replaces the children with copies. Keyframe playback blends the mask
 * and MVP in setFrameValue, setValue passes the chroma, mask and MVP pairs to setChildValue, and
 * setChangeObserver spreads one observer over the parent, MVP, mask and chroma.
 */
package com.faceunity.arvideo.entity.time_line;

import android.graphics.Color;

import com.faceunity.arvideo.entity.ChromaEntity;
import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.entity.StickerEntity;
import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;
import com.faceunity.arvideo.entity.core.EntityObserver;

import java.util.Objects;

import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

public class TimeLineStickerEntity extends TimeLineEntity implements AnimationEntity {

    /**
     * 贴纸
     */
    @Expose
    private StickerEntity stickerEntity;
    /**
     * 图片位置
     */
    @Expose
    private MVPEntity mvpEntity;
    /**
     * 蒙层
     */
    @Expose
    private MaskEntity maskEntity;
    /**
     * 色度抠图
     */
    @Expose
    private ChromaEntity chromaEntity;

    /**
     * <b>功能描述：</b> 功能描述：默认构造函数
     * <p>
     */
    public TimeLineStickerEntity() {
        // Starts with a new sticker and placement MVP, the none mask, and a chroma key built from
        // Color.TRANSPARENT and 0.25F, then binds animTran once mvpEntity and maskEntity exist.
        super(13);
        stickerEntity = new StickerEntity();
        mvpEntity = new MVPEntity();
        maskEntity = MaskEntity.createNoneMaskEntity();
        chromaEntity = new ChromaEntity(Color.TRANSPARENT, 0.25F);
        bindAnimTran();
    }

    /**
     * Null chroma, mask or sticker arguments are replaced with the same defaults the no-argument
     * constructor uses. mvpEntity gets no default, so it must be non-null or bindAnimTran throws
     * NullPointerException at the end.
     */
    public TimeLineStickerEntity(StickerEntity stickerEntity, MVPEntity mvpEntity, ChromaEntity chromaEntity, MaskEntity maskEntity) {
        super(13);
        this.stickerEntity = stickerEntity;
        this.mvpEntity = mvpEntity;
        this.chromaEntity = chromaEntity;
        this.maskEntity = maskEntity;
        if (chromaEntity == null) {
            this.chromaEntity = new ChromaEntity(Color.TRANSPARENT, 0.25F);
        }
        if (maskEntity == null) {
            this.maskEntity = MaskEntity.createNoneMaskEntity();
        }
        if (stickerEntity == null) {
            this.stickerEntity = new StickerEntity();
        }
        bindAnimTran();
    }

    @Override
    public void bindAnimTran() {
        super.bindAnimTran();
        mvpEntity.setAnimTran(animTran);
        maskEntity.setAnimTran(animTran);
    }

    @Override
    public TimeLineStickerEntity clone() {
        // Copies the parent attributes and clones each of the four children. It then rebinds so
        // the copied MVP and mask use the clone's animTran.
        TimeLineStickerEntity clone = new TimeLineStickerEntity();
        cloneParentAttr(clone);
        clone.stickerEntity = this.stickerEntity.clone();
        clone.mvpEntity = this.mvpEntity.clone();
        clone.chromaEntity = this.chromaEntity.clone();
        clone.maskEntity = this.maskEntity.clone();
        clone.bindAnimTran();
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TimeLineStickerEntity)) return false;
        if (!super.equals(o)) return false;
        TimeLineStickerEntity entity = (TimeLineStickerEntity) o;
        // Objects.equals treats two null children as equal. Equality covers the parent fields plus
        // the sticker, mask and placement MVP.
        return Objects.equals(stickerEntity, entity.stickerEntity)
                && Objects.equals(maskEntity, entity.maskEntity)
                && Objects.equals(mvpEntity, entity.mvpEntity);
    }

    public ChromaEntity getChromaEntity() {
        return chromaEntity;
    }

    public MaskEntity getMaskEntity() {
        return maskEntity;
    }

    public MVPEntity getMvpEntity() {
        return mvpEntity;
    }

    public StickerEntity getStickerEntity() {
        return stickerEntity;
    }

    @Override
    public void setChangeObserver(EntityObserver changeObserver) {
        // mvpEntity is used without a check, while the mask and chroma are null-checked because
        // their setters can store null. stickerEntity is not registered.
        super.setChangeObserver(changeObserver);
        mvpEntity.setChangeObserver(changeObserver);
        if (maskEntity != null) {
            maskEntity.setChangeObserver(changeObserver);
        }
        if (chromaEntity != null) {
            chromaEntity.setChangeObserver(changeObserver);
        }
    }

    public void setChromaEntity(ChromaEntity chromaEntity) {
        this.chromaEntity = chromaEntity;
    }

    @Override
    public void setFrameValue(BaseEntity startEntity, BaseEntity endEntity, float percent) {
        setFrameValue((TimeLineStickerEntity) startEntity, (TimeLineStickerEntity) endEntity, percent);
    }

    public void setFrameValue(TimeLineStickerEntity startEntity, TimeLineStickerEntity endEntity, float percent) {
        // Blends the parent keyframe values first, then the mask and placement MVP at the same
        // percent; the sticker and chroma are left unchanged.
        super.setParentFrameValue(startEntity, endEntity, percent);
        maskEntity.setFrameValue(startEntity.maskEntity, endEntity.maskEntity, percent);
        mvpEntity.setFrameValue(startEntity.mvpEntity, endEntity.mvpEntity, percent);
    }

    public void setMaskEntity(MaskEntity maskEntity) {
        this.maskEntity = maskEntity;
    }

    public void setMvpEntity(MVPEntity mvpEntity) {
        this.mvpEntity = mvpEntity;
    }

    public void setStickerEntity(StickerEntity stickerEntity) {
        this.stickerEntity = stickerEntity;
    }

    @Override
    public void setValue(BaseEntity startEntity, BaseEntity endEntity) {
        // Narrowing cast; a BaseEntity of another type throws ClassCastException.
        setValue((TimeLineStickerEntity) startEntity, (TimeLineStickerEntity) endEntity);
    }

    public void setValue(TimeLineStickerEntity startEntity, TimeLineStickerEntity endEntity) {
        // After the parent values are copied, the chroma, mask and placement MVP pairs go through
        // setChildValue; the sticker itself is not passed.
        super.setValue(startEntity, endEntity);
        setChildValue(startEntity.chromaEntity, endEntity.chromaEntity);
        setChildValue(startEntity.maskEntity, endEntity.maskEntity);
        setChildValue(startEntity.mvpEntity, endEntity.mvpEntity);
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") +
                stickerEntity +
                StringDecoder.decode(new byte[]{}, "") +
                mvpEntity +
                StringDecoder.decode(new byte[]{}, "") +
                chromaEntity +
                StringDecoder.decode(new byte[]{}, "") +
                maskEntity +
                StringDecoder.decode(new byte[]{}, "") +
                mode +
                StringDecoder.decode(new byte[]{}, "") +
                startTime +
                StringDecoder.decode(new byte[]{}, "") +
                duration +
                StringDecoder.decode(new byte[]{}, "") +
                shaderParameter +
                StringDecoder.decode(new byte[]{}, "") +
                frameMap +
                StringDecoder.decode(new byte[]{}, "") +
                animEntity +
                "";
    }
}
