/*
 * Stores a clip's transition setting as a resource key and a transition duration, with a fixed cap
 * on the duration's share. It supports a Parcel round trip (key, then time), field-by-field
 * equality, a copy through clone and a reset to the initial defaults.
 */
package com.faceunity.arvideo.entity.time_line;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.BaseEntity;

import com.google.gson.annotations.Expose;

// 转场
public class TransitionsEntity extends BaseEntity {
    @Expose(deserialize = false, serialize = false)
    public static final float Max_transitions_Time_Proportion = 0.4f;//转场时长最大占比
    /**
     * The default 1201 and time 0 are repeated in resetDefault; both places must change together.
     */
    @Expose private int transitionsKey = 1201;//特效转场资源
    @Expose private float transitionsTime = 0f;//转场时长

    public TransitionsEntity() {
    }

    public int getTransitionsKey() {
        return transitionsKey;
    }

    public void setTransitionsKey(int transitionsKey) {
        this.transitionsKey = transitionsKey;
    }

    public float getTransitionsTime() {
        return transitionsTime;
    }

    public void setTransitionsTime(float transitionsTime) {
        this.transitionsTime = transitionsTime;
    }


    /**
     * Copies only the two fields into a new instance.
     */
    @Override public TransitionsEntity clone() {
        TransitionsEntity entity = new TransitionsEntity();
        entity.transitionsKey = transitionsKey;
        entity.transitionsTime = transitionsTime;
        return entity;
    }

    /**
     * Float.compare treats NaN as equal to itself and 0.0 as distinct from −0.0.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TransitionsEntity)) return false;
        TransitionsEntity entity = (TransitionsEntity) o;
        return transitionsKey == entity.transitionsKey
                && Float.compare(entity.transitionsTime, transitionsTime) == 0;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: the int key, then the float time.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(transitionsKey);
        dest.writeFloat(transitionsTime);
    }

    public TransitionsEntity(Parcel in) {
        transitionsKey = in.readInt();
        transitionsTime = in.readFloat();
    }

    public static final Parcelable.Creator<TransitionsEntity> CREATOR = new Parcelable.Creator<TransitionsEntity>() {
        @Override public TransitionsEntity createFromParcel(Parcel in) {
            return new TransitionsEntity(in);
        }

        @Override public TransitionsEntity[] newArray(int size) {
            return new TransitionsEntity[size];
        }
    };

    public void resetDefault() {
        this.transitionsKey = 1201;
        this.transitionsTime = 0;
    }
}
