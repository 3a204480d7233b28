/*
 * Holds a chroma setting made of a color int, a scope float and an in-use flag. It moves through
 * Gson-exposed fields, Parcel transport, copying and equality. The Parcel constructor and
 * writeToParcel both use the order color, scope, flag. The flag goes through the
 * readBoolean/writeBoolean pair inherited from BaseEntity.
 */
package com.faceunity.arvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.BaseEntity;

import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

public class ChromaEntity extends BaseEntity {
    public static final float DefaultScope = 0.25f;
    public static final int DefaultColor = 0;
    public static final Parcelable.Creator<ChromaEntity> CREATOR = new Parcelable.Creator<ChromaEntity>() {
        @Override
        public ChromaEntity createFromParcel(Parcel source) {
            return new ChromaEntity(source);
        }

        @Override
        public ChromaEntity[] newArray(int size) {
            return new ChromaEntity[size];
        }
    };

    @Expose
    private int color;
    @Expose
    private float scope;
    @Expose
    private boolean isUse;

    /**
     * New instances always start with the in-use flag off; setUse turns it on.
     */
    public ChromaEntity(int color, float scope) {
        this.color = color;
        this.scope = scope;
        this.isUse = false;
    }

    /**
     * Must read color, scope, then flag, mirroring writeToParcel, or the values shift.
     */
    public ChromaEntity(Parcel in) {
        this.color = in.readInt();
        this.scope = in.readFloat();
        this.isUse = readBoolean(in);
    }


    @Override
    public ChromaEntity clone() {
        ChromaEntity entity = new ChromaEntity(color, scope);
        entity.isUse = this.isUse;
        return entity;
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
        if (!(o instanceof ChromaEntity)) {
            return false;
        }
        ChromaEntity chromaEntity = (ChromaEntity) o;
        return isUse != chromaEntity.isUse
                || color != chromaEntity.color
                || Float.compare(chromaEntity.scope, scope) != 0 ? false : true;
    }

    public int getColor() {
        return color;
    }

    public float getScope() {
        return scope;
    }

    public boolean isUse() {
        return isUse;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setScope(float scope) {
        this.scope = scope;
    }

    public void setUse(boolean use) {
        isUse = use;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + isUse
                + StringDecoder.decode(new byte[]{}, "") + color
                + StringDecoder.decode(new byte[]{}, "") + scope + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.color);
        dest.writeFloat(this.scope);
        writeBoolean(dest, this.isUse);
    }
}
