/*
 * Holds one item's animation settings as three phases: start, whole span and end. Each phase has a
 * type code and a duration, and the values move through Gson (@Expose fields), Android Parcel
 * transport and copying. The Parcel constructor and writeToParcel must keep the same field order.
 * clone, equals and setValue each cover all six fields, so a new field has to be added to each of
 * them. A phase counts as enabled whenever its type code differs from the one the no-argument
 * constructor assigns.
 */
package com.faceunity.arvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;

import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

public class AnimEntity extends BaseEntity implements AnimationEntity {
    /**
     * Android calls this to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AnimEntity> CREATOR = new Parcelable.Creator<AnimEntity>() {
        @Override
        public AnimEntity createFromParcel(Parcel source) {
            return new AnimEntity(source);
        }

        @Override
        public AnimEntity[] newArray(int size) {
            return new AnimEntity[size];
        }
    };

    @Expose
    private int startAnimType;
    @Expose
    private int allAnimType;
    @Expose
    private int endAnimType;
    @Expose
    private float startAnimDuration;
    @Expose
    private float allAnimDuration;
    @Expose
    private float endAnimDuration;

    /**
     * Puts every phase at the type code the isOpen* methods treat as off, and gives each phase a
     * duration of 0.5.
     */
    public AnimEntity() {
        startAnimType = 1611;
        allAnimType = 1651;
        endAnimType = 1631;
        startAnimDuration = 0.5f;
        allAnimDuration = 0.5f;
        endAnimDuration = 0.5f;
    }

    public AnimEntity(int startAnimType, float startAnimDuration, int allAnimType, float allAnimDuration, int endAnimType, float endAnimDuration) {
        this.startAnimType = startAnimType;
        this.startAnimDuration = startAnimDuration;
        this.allAnimType = allAnimType;
        this.allAnimDuration = allAnimDuration;
        this.endAnimType = endAnimType;
        this.endAnimDuration = endAnimDuration;
    }

    /**
     * Reads in exactly the order writeToParcel writes: int then float per phase, for start, all,
     * then end. Changing one order without the other shifts every later value.
     */
    public AnimEntity(Parcel in) {
        this.startAnimType = in.readInt();
        this.startAnimDuration = in.readFloat();
        this.allAnimType = in.readInt();
        this.allAnimDuration = in.readFloat();
        this.endAnimType = in.readInt();
        this.endAnimDuration = in.readFloat();
    }

    /**
     * Starts from the no-argument defaults, so all three phases keep their off type codes, then
     * zeroes every duration. For example, getStartAnimDuration() returns 0 here instead of 0.5.
     */
    public static AnimEntity createAudioAnimEntity() {
        AnimEntity animEntity = new AnimEntity();
        animEntity.startAnimDuration = 0;
        animEntity.allAnimDuration = 0;
        animEntity.endAnimDuration = 0;
        return animEntity;
    }

    @Override
    public AnimEntity clone() {
        return new AnimEntity(startAnimType, startAnimDuration,
                allAnimType, allAnimDuration, endAnimType, endAnimDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AnimEntity)) {
            return false;
        }
        AnimEntity animEntity = (AnimEntity) o;
        return startAnimType == animEntity.startAnimType
                && Float.compare(animEntity.startAnimDuration, startAnimDuration) == 0
                && allAnimType == animEntity.allAnimType
                && Float.compare(animEntity.allAnimDuration, allAnimDuration) == 0
                && endAnimType == animEntity.endAnimType
                && Float.compare(animEntity.endAnimDuration, endAnimDuration) == 0;
    }

    public float getAllAnimDuration() {
        return allAnimDuration;
    }

    public int getAllAnimType() {
        return allAnimType;
    }

    public float getEndAnimDuration() {
        return endAnimDuration;
    }

    public int getEndAnimType() {
        return endAnimType;
    }

    public float getStartAnimDuration() {
        return startAnimDuration;
    }

    public int getStartAnimType() {
        return startAnimType;
    }

    /**
     * True once the whole-span type differs from the constructor default 1651. A fresh AnimEntity
     * returns false; after setAllAnimType(1652) it returns true.
     */
    public boolean isOpenAllAnim() {
        return allAnimType != 1651;
    }

    /**
     * Same rule as isOpenAllAnim, checked against the end default 1631.
     */
    public boolean isOpenEndAnim() {
        return endAnimType != 1631;
    }

    /**
     * Same rule, checked against the start default 1611.
     */
    public boolean isOpenStartAnim() {
        return startAnimType != 1611;
    }

    public void setAllAnimDuration(float allAnimDuration) {
        this.allAnimDuration = allAnimDuration;
    }

    public void setAllAnimType(int allAnimType) {
        this.allAnimType = allAnimType;
    }

    public void setEndAnimDuration(float endAnimDuration) {
        this.endAnimDuration = endAnimDuration;
    }

    public void setEndAnimType(int endAnimType) {
        this.endAnimType = endAnimType;
    }

    public void setFrameValue(AnimEntity animEntityStart, AnimEntity animEntityEnd, float percent) {
    }

    @Override
    public void setFrameValue(BaseEntity entityStart, BaseEntity entityEnd, float percent) {
        setFrameValue((AnimEntity) entityStart, (AnimEntity) entityEnd, percent);
    }

    public void setStartAnimDuration(float startAnimDuration) {
        this.startAnimDuration = startAnimDuration;
    }

    public void setStartAnimType(int startAnimType) {
        this.startAnimType = startAnimType;
    }

    /**
     * Copies all six fields from the second argument into the first. The receiver is neither read
     * nor changed unless it is passed as one of the arguments.
     */
    public void setValue(AnimEntity animEntitySrc, AnimEntity animEntityDest) {
        animEntitySrc.startAnimType = animEntityDest.startAnimType;
        animEntitySrc.startAnimDuration = animEntityDest.startAnimDuration;
        animEntitySrc.allAnimType = animEntityDest.allAnimType;
        animEntitySrc.allAnimDuration = animEntityDest.allAnimDuration;
        animEntitySrc.endAnimType = animEntityDest.endAnimType;
        animEntitySrc.endAnimDuration = animEntityDest.endAnimDuration;
    }

    @Override
    public void setValue(BaseEntity entitySrc, BaseEntity entityDest) {
        setValue((AnimEntity) entitySrc, (AnimEntity) entityDest);
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + startAnimType
                + StringDecoder.decode(new byte[]{}, "") + startAnimDuration
                + StringDecoder.decode(new byte[]{}, "") + allAnimType
                + StringDecoder.decode(new byte[]{}, "") + allAnimDuration
                + StringDecoder.decode(new byte[]{}, "") + endAnimType
                + StringDecoder.decode(new byte[]{}, "") + endAnimDuration
                + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.startAnimType);
        dest.writeFloat(this.startAnimDuration);
        dest.writeInt(this.allAnimType);
        dest.writeFloat(this.allAnimDuration);
        dest.writeInt(this.endAnimType);
        dest.writeFloat(this.endAnimDuration);
    }
}
