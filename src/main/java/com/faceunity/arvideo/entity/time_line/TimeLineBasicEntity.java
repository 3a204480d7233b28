/*
 * Represents a timeline entry that adds no fields of its own, so its behaviour comes entirely from
 * TimeLineEntity with the mode given by the caller. Cloning, keyframe copying, frame interpolation
 * and Parcel writing each hand straight to the parent helpers. The typed overloads only narrow the
 * BaseEntity arguments with a cast.
 */
package com.faceunity.arvideo.entity.time_line;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;

import app.common.util.text.StringDecoder;

public class TimeLineBasicEntity extends TimeLineEntity implements AnimationEntity {


    public TimeLineBasicEntity(int mode) {
        super(mode);
    }


    public TimeLineBasicEntity(Parcel in) {
        super(in);
    }

    /**
     * Builds the copy with the same mode, then lets cloneParentAttr copy every inherited
     * attribute, since the class has no state of its own.
     */
    @Override
    public TimeLineBasicEntity clone() {
        TimeLineBasicEntity timeLineBasicEntity = new TimeLineBasicEntity(mode);
        // 父类克隆
        cloneParentAttr(timeLineBasicEntity);
        return timeLineBasicEntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + shaderParameter + "";
    }

    @Override
    public void setValue(BaseEntity target) {
        AnimationEntity.super.setValue(target);
    }

    /**
     * 拷贝节点，存储数据
     * @param fromTarget 被修改的节点
     * @param toTarget 保存节点
     */
    @Override
    public void setValue(BaseEntity fromTarget, BaseEntity toTarget) {
        setValue((TimeLineBasicEntity)fromTarget, (TimeLineBasicEntity)toTarget);
    }

    /**
     * Copies only parent-level values, again from toTarget into fromTarget.
     */
    public void setValue(TimeLineBasicEntity fromTarget, TimeLineBasicEntity toTarget) {
        super.setValue(fromTarget, toTarget);
    }

    @Override
    public void setFrameValue(BaseEntity target) {
        AnimationEntity.super.setFrameValue(target);
    }

    @Override
    public void setFrameValue(BaseEntity fromTarget, BaseEntity toTarget, float percent) {
        setFrameValue((TimeLineBasicEntity) fromTarget, (TimeLineBasicEntity) toTarget, percent);
    }

    /**
     * 计算两帧之间的插值
     * @param fromTarget 开始帧
     * @param toTarget 结束帧
     * @param percent 百分比
     */
    public void setFrameValue(TimeLineBasicEntity fromTarget, TimeLineBasicEntity toTarget, float percent) {
        super.setParentFrameValue(fromTarget, toTarget, percent);
    }

    /**
     * Writes only parent data, which matches the Parcel constructor reading only through super.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<TimeLineBasicEntity> CREATOR = new Parcelable.Creator<TimeLineBasicEntity>() {
        @Override
        public TimeLineBasicEntity createFromParcel(Parcel source) {
            return new TimeLineBasicEntity(source);
        }

        @Override
        public TimeLineBasicEntity[] newArray(int size) {
            return new TimeLineBasicEntity[size];
        }
    };

}
