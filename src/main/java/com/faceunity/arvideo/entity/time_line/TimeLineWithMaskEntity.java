/*
 * A timeline entity of a caller-chosen mode that carries a mask. The mask takes part in every
 * shared entity operation: it is bound to the parent's animTran, interpolated in setFrameValue,
 * copied in setValue and clone, written after the parent's fields in the Parcel and given the
 * change observer.
 */
package com.faceunity.arvideo.entity.time_line;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;
import com.faceunity.arvideo.entity.core.EntityObserver;

import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

public class TimeLineWithMaskEntity extends TimeLineEntity implements AnimationEntity {
    @Expose public MaskEntity maskEntity;

    /**
     * The mask must exist before bindAnimTran runs, since that method dereferences it.
     */
    public TimeLineWithMaskEntity(int mode) {
        super(mode);
        maskEntity = MaskEntity.createFullMaskEntity(4);
        bindAnimTran();
    }

    /**
     * Keeps the given mask and does not call bindAnimTran.
     */
    public TimeLineWithMaskEntity(int mode, MaskEntity maskEntity) {
        super(mode);
        this.maskEntity = maskEntity;
    }

    /**
     * Reads the mask after the parent's fields, matching writeToParcel.
     */
    public TimeLineWithMaskEntity(Parcel in) {
        super(in);
        maskEntity = in.readParcelable(MaskEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<TimeLineWithMaskEntity> CREATOR = new Parcelable.Creator<TimeLineWithMaskEntity>() {
        @Override
        public TimeLineWithMaskEntity createFromParcel(Parcel in) {
            return new TimeLineWithMaskEntity(in);
        }

        @Override public TimeLineWithMaskEntity[] newArray(int size) {
            return new TimeLineWithMaskEntity[size];
        }
    };

    @Override public void bindAnimTran() {
        super.bindAnimTran();
        maskEntity.setAnimTran(animTran);
    }

    /**
     * The constructor's full mask is replaced by a clone, so bindAnimTran is called again to
     * attach the copy's animTran to it.
     */
    @Override public TimeLineWithMaskEntity clone() {
        TimeLineWithMaskEntity entity = new TimeLineWithMaskEntity(mode);
        cloneParentAttr(entity);
        entity.maskEntity = maskEntity.clone();
        entity.bindAnimTran();
        return entity;
    }

    @Override public void setFrameValue(BaseEntity srcEntity, BaseEntity destEntity, float t) {
        setFrameValue((TimeLineWithMaskEntity) srcEntity, (TimeLineWithMaskEntity) destEntity, t);
    }

    @Override public void setValue(BaseEntity srcEntity, BaseEntity destEntity) {
        setValue((TimeLineWithMaskEntity) srcEntity, (TimeLineWithMaskEntity) destEntity);
    }

    /**
     * Applies the parent's frame values for progress t, then interpolates this entity's mask
     * between the two masks.
     */
    public void setFrameValue(TimeLineWithMaskEntity srcEntity, TimeLineWithMaskEntity destEntity
            , float t) {
        super.setParentFrameValue(srcEntity, destEntity, t);
        maskEntity.setFrameValue(srcEntity.maskEntity, destEntity.maskEntity, t);
    }

    /**
     * Copies into srcEntity from destEntity, not into this: the parent's values, then the mask
     * through setChildValue.
     */
    public void setValue(TimeLineWithMaskEntity srcEntity, TimeLineWithMaskEntity destEntity) {
        super.setValue(srcEntity, destEntity);
        setChildValue(srcEntity.maskEntity, destEntity.maskEntity);
    }

    @Override public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + maskEntity + StringDecoder.decode(new byte[]{}, "bafd77") + shaderParameter + "}";
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The mask goes after the parent's data; the Parcel constructor reads it in that same order.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(maskEntity, flags);
    }

    public MaskEntity getMaskEntity() {
        return maskEntity;
    }

    public void setMaskEntity(MaskEntity maskEntity) {
        this.maskEntity = maskEntity;
    }

    /**
     * Also hands the observer to the mask, so mask edits reach the same observer.
     */
    @Override
    public void setChangeObserver(EntityObserver changeObserver) {
        super.setChangeObserver(changeObserver);
        maskEntity.setChangeObserver(changeObserver);
    }
}
