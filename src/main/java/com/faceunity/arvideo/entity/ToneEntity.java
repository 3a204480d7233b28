/*
 * Holds baseH, scope and the float values h, s and l as one entity that can go through Gson via
 * @Expose, an Android Parcel and keyframe animation. The setters for scope, h, s and l store the
 * value and then call notifyValueChange with a decoded key, while setBaseH stores without
 * notifying. setFrameValue blends two instances, rounding the two int fields after a linear blend
 * and passing the floats through easeLerp, and setValue and clone copy all five fields.
 */
package com.faceunity.arvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;

import app.core.engine.project.InterpolationKt;
import com.google.gson.annotations.Expose;
import kotlin.math.MathKt;
import app.common.util.text.StringDecoder;

/**
 * 色调
 */
public class ToneEntity extends BaseEntity implements AnimationEntity<ToneEntity> {

    /**
     * 基准色调
     */
    @Expose
    private int baseH;

    /**
     * 范围
     */
    @Expose
    private int scope;

    @Expose
    private float h;

    @Expose
    private float s;

    @Expose
    private float l;


    /**
     * Stores the arguments unchanged, with no range checks and no notification; clone rebuilds
     * instances through this constructor.
     */
    public ToneEntity(int baseH, int scope, float h, float s, float l) {
        this.baseH = baseH;
        this.scope = scope;
        this.h = h;
        this.s = s;
        this.l = l;
    }

    /**
     * Reads the two ints and then the three floats, which must match the write order in
     * writeToParcel.
     */
    public ToneEntity(Parcel in) {
        baseH = in.readInt();
        scope = in.readInt();
        h = in.readFloat();
        s = in.readFloat();
        l = in.readFloat();
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling; newArray returns
     * an array of null slots.
     */
    public static final Parcelable.Creator<ToneEntity> CREATOR = new Parcelable.Creator<ToneEntity>() {
        @Override
        public ToneEntity createFromParcel(Parcel in) {
            return new ToneEntity(in);
        }

        @Override
        public ToneEntity[] newArray(int size) {
            return new ToneEntity[size];
        }
    };

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
        // Notifies only after the field has been stored, passing the string produced by the decode
        // call.
        notifyValueChange(StringDecoder.decode(new byte[]{}, ""));
    }

    public int getBaseH() {
        return baseH;
    }

    /**
     * The one setter in this class that does not call notifyValueChange.
     */
    public void setBaseH(int baseH) {
        this.baseH = baseH;
    }

    public float getH() {
        return h;
    }

    public void setH(float h) {
        this.h = h;
        notifyValueChange(StringDecoder.decode(new byte[]{}, ""));
    }

    public float getS() {
        return s;
    }

    public void setS(float s) {
        this.s = s;
        notifyValueChange(StringDecoder.decode(new byte[]{}, ""));
    }

    public float getL() {
        return l;
    }

    public void setL(float l) {
        this.l = l;
        notifyValueChange(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public ToneEntity clone() {
        return new ToneEntity(baseH, scope, h, s, l);
    }

    /**
     * baseH and scope are blended linearly and then rounded: from.baseH 10 to to.baseH 20 at
     * percent 0.25 gives (20 - 10) * 0.25 + 10 = 12.5, which roundToInt turns into 13. A percent
     * of 0 or 1 reproduces the from or to value exactly. The difference is taken in int arithmetic
     * before it is multiplied by the float percent.
     */
    @Override
    public void setFrameValue(ToneEntity from, ToneEntity to, float percent) {
        baseH = MathKt.roundToInt((to.baseH - from.baseH) * percent + from.baseH);
        scope = MathKt.roundToInt((to.scope - from.scope) * percent + from.scope);
        h = InterpolationKt.easeLerp(from.h, to.h, percent);
        s = InterpolationKt.easeLerp(from.s, to.s, percent);
        l = InterpolationKt.easeLerp(from.l, to.l, percent);
    }

    /**
     * Copies all five fields from source onto target without reading or changing this instance.
     */
    @Override
    public void setValue(ToneEntity target, ToneEntity source) {
        target.baseH = source.baseH;
        target.scope = source.scope;
        target.h = source.h;
        target.s = source.s;
        target.l = source.l;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + baseH +
                StringDecoder.decode(new byte[]{}, "") + scope +
                StringDecoder.decode(new byte[]{}, "") + h +
                StringDecoder.decode(new byte[]{}, "") + s +
                StringDecoder.decode(new byte[]{}, "") + l +
                "";
    }

    /**
     * Uses getClass(), so an instance of a subclass is never equal to a plain ToneEntity; floats
     * are compared with Float.compare.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ToneEntity that = (ToneEntity) o;
        return baseH == that.baseH && scope == that.scope && Float.compare(that.h, h) == 0 && Float.compare(that.s, s) == 0 && Float.compare(that.l, l) == 0;
    }

    /**
     * The order baseH, scope, h, s, l is what the Parcel constructor expects; flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(baseH);
        dest.writeInt(scope);
        dest.writeFloat(h);
        dest.writeFloat(s);
        dest.writeFloat(l);
    }
}
