/*
 * Records an image by its file path and its original width and height in pixels, all marked with
 * @Expose for Gson. The class has no no-argument constructor, so objects come from the three-value
 * constructor or from a Parcel. Equality compares both sizes and the path. The Parcel form is
 * width, height, then path, and the Parcel constructor reads it back in that same order.
 */
package com.faceunity.arvideo.entity.res;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.ResEntity;

import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

public class PictureEntity extends ResEntity {
    @Expose
    private String originPath; // 原始路径 原始文件
    @Expose
    private int originWidth; // 原始图片宽度
    @Expose
    private int originHeight; // 原始图片高度

    public PictureEntity(String originPath, int originWidth, int originHeight) {
        this.originPath = originPath;
        this.originWidth = originWidth;
        this.originHeight = originHeight;
    }

    @Override
    public PictureEntity clone() {
        // The copy is built through the value constructor, so BaseEntity's observers and animation
        // channel are not carried over.
        PictureEntity pictureEntity=new PictureEntity(this.originPath,originWidth,originHeight);
        return pictureEntity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PictureEntity)) return false;

        PictureEntity that = (PictureEntity) o;
        // The sizes are compared first; the path check calls equals on this object's path, so a
        // null originPath here throws once both sizes match.
        return originWidth == that.originWidth &&
                originHeight == that.originHeight &&
                originPath.equals(that.originPath);
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public String getOriginPath() {
        return originPath;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + originWidth
                + StringDecoder.decode(new byte[]{}, "") + originHeight
                + StringDecoder.decode(new byte[]{}, "") + originPath + "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Width and height go before the path; the Parcel constructor must keep this order or the
        // values shift.
        parcel.writeInt(this.originWidth);
        parcel.writeInt(this.originHeight);
        parcel.writeString(this.originPath);
    }

    public PictureEntity(Parcel in) {
        this.originWidth = in.readInt();
        this.originHeight = in.readInt();
        this.originPath = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild PictureEntity objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PictureEntity> CREATOR = new Parcelable.Creator<PictureEntity>() {
        public PictureEntity createFromParcel(Parcel source) {
            return new PictureEntity(source);
        }

        public PictureEntity[] newArray(int size) {
            return new PictureEntity[size];
        }
    };
}
