/*
 * Represents a mosaic effect on the timeline: the mosaic shape type, the effect strength
 * mosaicScope and a MaskEntity that limits where the effect applies. The mask is tied to the
 * entity's animTran through bindAnimTran and to its change observer through setChangeObserver.
 * This keeps the mask's animation and change notifications in step with the effect that owns it.
 * Keyframe copying, interpolation, cloning, equality and Parcel round-trips extend the
 * TimeLineEntity behaviour with these three fields.
 */
package com.faceunity.arvideo.entity.time_line;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;
import com.faceunity.arvideo.entity.core.EntityObserver;

import app.core.engine.project.InterpolationKt;
import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

public class TimeLineEffectMosaicEntity extends TimeLineEntity implements AnimationEntity {


    // 马赛克形状类型
    @Expose private int nowMosaicType = 2611;
    //马赛克效果的大小
    @Expose private float mosaicScope = 0.5f;
    //马赛克覆盖范围的遮罩
    @Expose private MaskEntity maskEntity;

    /**
     * Starts with a full-coverage mask, then binds, so the new mask shares this entity's animTran.
     */
    public TimeLineEffectMosaicEntity() {
        super(8);
        this.maskEntity = MaskEntity.createFullMaskEntity(4);
        bindAnimTran();
    }

    /**
     * Uses the given mask and, unlike the no-arg constructor, does not call bindAnimTran. The
     * Parcel constructor does not call it either.
     */
    public TimeLineEffectMosaicEntity(int nowMosaicType, float mosaicScope, MaskEntity maskEntity) {
        super(8);
        this.nowMosaicType = nowMosaicType;
        this.mosaicScope = mosaicScope;
        this.maskEntity = maskEntity;
    }

    public TimeLineEffectMosaicEntity(Parcel in) {
        super(in);
        nowMosaicType = in.readInt();
        mosaicScope = in.readFloat();
        maskEntity = in.readParcelable(MaskEntity.class.getClassLoader());
    }

    /**
     * After the parent sets up animTran, it passes the same instance to the mask, so maskEntity
     * must be non-null here.
     */
    @Override
    public void bindAnimTran() {
        super.bindAnimTran();
        maskEntity.setAnimTran(this.animTran);
    }

    /**
     * The no-arg constructor first builds and binds a default mask, which is then replaced by a
     * clone of this mask. bindAnimTran has to run again so that the cloned mask uses the copy's
     * animTran rather than none.
     */
    @Override
    public TimeLineEffectMosaicEntity clone() {
        TimeLineEffectMosaicEntity timeLineEffectEntity = new TimeLineEffectMosaicEntity();
        // 父类克隆
        cloneParentAttr(timeLineEffectEntity);
        timeLineEffectEntity.nowMosaicType = this.nowMosaicType;
        timeLineEffectEntity.mosaicScope = this.mosaicScope;
        timeLineEffectEntity.maskEntity = this.maskEntity.clone();
        timeLineEffectEntity.bindAnimTran();
        return timeLineEffectEntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + nowMosaicType
                + StringDecoder.decode(new byte[]{}, "") + mosaicScope
                + StringDecoder.decode(new byte[]{}, "") + maskEntity +
                "";
    }


    @Override
    public void setValue(BaseEntity target) {
        AnimationEntity.super.setValue(target);
    }

    /**
     * 拷贝节点，存储数据
     *
     * @param fromTarget 被修改的节点
     * @param toTarget   保存节点
     */
    @Override
    public void setValue(BaseEntity fromTarget, BaseEntity toTarget) {
        setValue((TimeLineEffectMosaicEntity) fromTarget, (TimeLineEffectMosaicEntity) toTarget);
    }

    /**
     * Values flow from toTarget into fromTarget. The mask is copied through setChildValue, not by
     * assigning the reference.
     */
    public void setValue(TimeLineEffectMosaicEntity fromTarget, TimeLineEffectMosaicEntity toTarget) {
        super.setValue(fromTarget, toTarget);
        fromTarget.mosaicScope = toTarget.mosaicScope;
        fromTarget.nowMosaicType = toTarget.nowMosaicType;
        setChildValue(fromTarget.maskEntity, toTarget.maskEntity);
    }


    @Override
    public void setFrameValue(BaseEntity target) {
        AnimationEntity.super.setFrameValue(target);
    }

    @Override
    public void setFrameValue(BaseEntity fromTarget, BaseEntity toTarget, float percent) {
        setFrameValue((TimeLineEffectMosaicEntity) fromTarget, (TimeLineEffectMosaicEntity) toTarget, percent);
    }

    /**
     * 计算两帧之间的插值
     *
     * @param fromTarget 开始帧
     * @param toTarget   结束帧
     * @param percent    百分比
     */
    public void setFrameValue(TimeLineEffectMosaicEntity fromTarget, TimeLineEffectMosaicEntity toTarget, float percent) {
        super.setParentFrameValue(fromTarget, toTarget, percent);
        mosaicScope = InterpolationKt.lerp(fromTarget.mosaicScope, toTarget.mosaicScope, percent);
        maskEntity.setFrameValue(fromTarget.maskEntity, toTarget.maskEntity, percent);
    }

    @Override
    public boolean equals(Object target) {
        if (this == target) return true;
        if (!(target instanceof TimeLineEffectMosaicEntity)) return false;
        if (!super.equals(target)) return false;
        TimeLineEffectMosaicEntity that = (TimeLineEffectMosaicEntity) target;
        return nowMosaicType == that.nowMosaicType &&
                Float.compare(that.mosaicScope, mosaicScope) == 0 &&
                maskEntity.equals(that.maskEntity);
    }

    /**
     * Compares only shape type and scope, ignoring the mask and all parent fields.
     */
    public boolean equalsJustMosaic(Object target) {
        if (this == target) return true;
        if (!(target instanceof TimeLineEffectMosaicEntity)) return false;
        TimeLineEffectMosaicEntity that = (TimeLineEffectMosaicEntity) target;
        return nowMosaicType == that.nowMosaicType &&
                Float.compare(that.mosaicScope, mosaicScope) == 0;
    }


    public MaskEntity getMaskEntity() {
        return maskEntity;
    }

    /**
     * Replaces the mask without calling bindAnimTran or setChangeObserver on it.
     */
    public void setMaskEntity(MaskEntity maskEntity) {
        this.maskEntity = maskEntity;
    }

    public int getNowMosaicType() {
        return nowMosaicType;
    }

    public void setNowMosaicType(int nowMosaicType) {
        this.nowMosaicType = nowMosaicType;
    }

    public float getMosaicScope() {
        return mosaicScope;
    }

    public void setMosaicScope(float mosaicScope) {
        notifyValueChange();
        this.mosaicScope = mosaicScope;
    }

    /**
     * The field order must match the Parcel constructor: parent data, type, scope, mask.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(nowMosaicType);
        dest.writeFloat(mosaicScope);
        dest.writeParcelable(maskEntity, flags);
    }

    /**
     * @remark 为目标节点设置观察者，在节点数值发生变化时触发观察者函数
     * @param observer 观察者
     */
    @Override
    public void setChangeObserver(EntityObserver observer) {
        super.setChangeObserver(observer);
        maskEntity.setChangeObserver(observer);
    }

    public static final Parcelable.Creator<TimeLineEffectMosaicEntity> CREATOR = new Parcelable.Creator<TimeLineEffectMosaicEntity>() {
        @Override
        public TimeLineEffectMosaicEntity createFromParcel(Parcel source) {
            return new TimeLineEffectMosaicEntity(source);
        }

        @Override
        public TimeLineEffectMosaicEntity[] newArray(int size) {
            return new TimeLineEffectMosaicEntity[size];
        }
    };
}
