/*
 * Holds a tracking setting as two ints, a track type that starts at 2800 and a face id that starts
 * at 0, both marked with @Expose so Gson can write and read them. Copies are made with clone,
 * equality compares both ints, and the object moves through an Android Parcel, where the Parcel
 * constructor must read the fields in the same order writeToParcel writes them.
 */
package com.faceunity.arvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.BaseEntity;

import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

/**
 * 跟踪类型实体
 */

public class TrackEntity extends BaseEntity {
    @Expose
    private int trackType = 2800;
    @Expose
    private int trackFaceId = 0;

    public TrackEntity() {
    }

    @Override
    public TrackEntity clone() {
        // Only the two ints are copied; the copy gets its own empty observer set, no single
        // observer and no animation channel from BaseEntity.
        return new TrackEntity(trackType, trackFaceId);
    }

    /**
     * @param trackType   跟踪类型
     * @param trackFaceId 人脸ID
     */
    public TrackEntity(int trackType, int trackFaceId) {
        this.trackType = trackType;
        this.trackFaceId = trackFaceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means an instance of a subclass never equals a plain TrackEntity,
        // even with the same two ints.
        if (o == null || getClass() != o.getClass()) return false;

        TrackEntity that = (TrackEntity) o;
        return trackType == that.trackType &&
                trackFaceId == that.trackFaceId;
    }

    public int getTrackFaceId() {
        return trackFaceId;
    }

    public int getTrackType() {
        return trackType;
    }

    public void setTrackFaceId(int trackFaceId) {
        this.trackFaceId = trackFaceId;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + trackType
                + StringDecoder.decode(new byte[]{}, "") + trackFaceId + "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Type is written before face id; the Parcel constructor below reads them back in that
        // same order.
        parcel.writeInt(this.trackType);
        parcel.writeInt(this.trackFaceId);
    }

    public TrackEntity(Parcel in) {
        this.trackType = in.readInt();
        this.trackFaceId = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild TrackEntity objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<TrackEntity> CREATOR = new Parcelable.Creator<TrackEntity>() {
        public TrackEntity createFromParcel(Parcel source) {
            return new TrackEntity(source);
        }

        public TrackEntity[] newArray(int size) {
            return new TrackEntity[size];
        }
    };
}
