/*
 * Holds a transform for a BaseEntity: rotation angle, scale, two translations, mirror and flip
 * flags and two more angles, all exposed to Gson and written to a Parcel. The first four values
 * are stored as base values. When the inherited animTran is set, each getter runs it over a
 * matching effect object to get the animated value, and each setter maps a wanted animated value
 * back to a base value. Keyframe interpolation and copying go through the BaseEntity overloads,
 * which cast to this class and work on the raw fields.
 */
package com.faceunity.arvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;

import app.render.filter.effect.MvpHorizontalEffect;
import app.render.filter.effect.MvpVerticalEffect;
import app.render.filter.effect.ScaleTransform;
import app.render.filter.effect.VerticalShiftTransform;
import app.core.engine.project.InterpolationKt;
import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

public class MVPEntity extends BaseEntity implements AnimationEntity {
    @Expose
    private float mAngle = 0;
    @Expose
    private float mScale = 1;
    @Expose
    private float mTranslationX;
    @Expose
    private float mTranslationY;
    @Expose
    private boolean mIsMirror = false;
    @Expose
    private boolean mIsFlip = false;
    @Expose
    private float xAngle = 0;
    @Expose
    private float yAngle = 0;

    public MVPEntity() {

    }

    ;

    /**
     * Reads fields in the same order writeToParcel writes them, with each boolean as one byte, so
     * the two methods must change together or values land in the wrong fields.
     */
    public MVPEntity(Parcel in) {
        mAngle = in.readFloat();
        mScale = in.readFloat();
        mTranslationX = in.readFloat();
        mTranslationY = in.readFloat();
        mIsMirror = in.readByte() != 0;
        mIsFlip = in.readByte() != 0;
        xAngle = in.readFloat();
        yAngle = in.readFloat();
    }

    public static final Parcelable.Creator<MVPEntity> CREATOR = new Parcelable.Creator<MVPEntity>() {
        @Override
        public MVPEntity createFromParcel(Parcel in) {
            return new MVPEntity(in);
        }

        @Override
        public MVPEntity[] newArray(int size) {
            return new MVPEntity[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if(!(o instanceof MVPEntity)) return false;
        MVPEntity other = (MVPEntity)o;
        // Compares all eight raw fields, not animated values; Float.compare treats NaN as equal to
        // NaN but 0.0 as different from -0.0.
        return Float.compare(other.mAngle, this.mAngle) != 0?false:(Float.compare(other.mScale, this.mScale) != 0?false:(Float.compare(other.mTranslationX, this.mTranslationX) != 0?false:(Float.compare(other.mTranslationY, this.mTranslationY) != 0?false:(Float.compare(other.xAngle, this.xAngle) != 0?false:(Float.compare(other.yAngle, this.yAngle) != 0?false:(this.mIsMirror != other.mIsMirror?false:this.mIsFlip == other.mIsFlip))))));
    }

    // Returns the base value with any running animations applied on top.
    public float getAngle() {
        if (animTran != null) {
            // The effect writes the animated value into this one-element array, which is read back
            // after applyAnimations returns.
            float[] ret = new float[]{mAngle};
            animTran.applyAnimations(new MvpHorizontalEffect(ret));
            return ret[0];
        } else return mAngle;
    }

    public float getScale() {
        if (animTran != null) {
            float ret[] = new float[]{mScale};
            animTran.applyAnimations(new ScaleTransform(ret));
            return ret[0];
        } else return mScale;
    }

    public float getTranslationX() {
        if (animTran != null) {
            float ret[] = new float[]{mTranslationX};
            animTran.applyAnimations(new MvpVerticalEffect(ret));
            return ret[0];
        } else return mTranslationX;
    }

    public float getTranslationY() {
        if (animTran != null) {
            float ret[] = new float[]{mTranslationY};
            animTran.applyAnimations(new VerticalShiftTransform(ret));
            return ret[0];
        } else return mTranslationY;
    }

    /**
     * Flip, mirror and the two extra angles are returned raw, with no animation applied.
     */
    public boolean isFlip() {
        return mIsFlip;
    }

    public boolean isMirror() {
        return mIsMirror;
    }

    /**
     * Builds a default instance and fills it from this through setValue, so the copy holds base
     * values rather than animated ones.
     */
    @Override
    public MVPEntity clone() {
        MVPEntity mvpEntity = new MVPEntity();
        mvpEntity.setValue(this);
        return mvpEntity;
    }

    public float getXAngle() {
        return xAngle;
    }

    public float getYAngle() {
        return yAngle;
    }

    @Override
    public void setFrameValue(BaseEntity startEntity, BaseEntity endEntity, float frac) {
        // Casts both keyframes, so passing any other BaseEntity subclass throws
        // ClassCastException.
        setFrameValue((MVPEntity) startEntity, (MVPEntity) endEntity, frac);
    }

    @Override
    public void setValue(BaseEntity a, BaseEntity b) {
        setValue((MVPEntity) a, (MVPEntity) b);
    }

    // When an animation is active, the new value is stored relative to the animated offset.
    public void setAngle(float angle) {
        // If the animation changes nothing, the value is stored as given; otherwise the animated
        // offset is taken out. For example, with mAngle 10 animated to 25, setAngle(40) stores 40
        // - 25 + 10 = 25. getAngle may run the animations up to twice here.
        mAngle = getAngle() == mAngle? angle : angle - getAngle() + mAngle;
        notifyValueChange();
    }

    public void setScale(float scale) {
        notifyValueChange();
        // Scale is undone by ratio instead of difference: with mScale 2 animated to 3, setScale(6)
        // stores 6 / 3 * 2 = 4. Unlike setAngle, notifyValueChange runs here before the new value
        // is stored.
        mScale = getScale() == mScale? scale : scale / getScale() * mScale;
    }

    public void setTranslationX(float translationX) {
        notifyValueChange();
        // Uses the same additive mapping as setAngle: with base 5 animated to 8,
        // setTranslationX(20) stores 20 - 8 + 5 = 17.
        mTranslationX = getTranslationX() == mTranslationX? translationX : translationX - getTranslationX() + mTranslationX;
    }

    public void setTranslationY(float translationY) {
        notifyValueChange();
        mTranslationY = getTranslationY() == mTranslationY? translationY: translationY - getTranslationY() + mTranslationY;
    }

    /**
     * The flag and extra-angle setters store the value directly and call no notifyValueChange.
     */
    public void setFlip(boolean isFlip) {
        mIsFlip = isFlip;
    }

    public void setMirror(boolean isMirror) {
        mIsMirror = isMirror;
    }

    public void setXAngle(float angle) {
        xAngle = angle;
    }

    public void setYAngle(float angle) {
        yAngle = angle;
    }

    /**
     * Only angle, scale and the two translations are interpolated from the keyframes' raw fields,
     * angle with lerpAngle and the rest with easeLerpSwapped; flags and xAngle/yAngle keep their
     * current values.
     */
    public void setFrameValue(MVPEntity startEntity, MVPEntity endEntity, float frac) {
        this.mAngle = InterpolationKt.lerpAngle(startEntity.mAngle, endEntity.mAngle, frac);
        this.mScale = InterpolationKt.easeLerpSwapped(startEntity.mScale, endEntity.mScale, frac);
        this.mTranslationX = InterpolationKt.easeLerpSwapped(startEntity.mTranslationX, endEntity.mTranslationX, frac);
        this.mTranslationY = InterpolationKt.easeLerpSwapped(startEntity.mTranslationY, endEntity.mTranslationY, frac);
    }

    /**
     * Copies every field from the second argument into the first, which need not be this, and
     * sends no change notification.
     */
    public void setValue(MVPEntity value, MVPEntity mvpEntity) {
        value.mAngle = mvpEntity.mAngle;
        value.mScale = mvpEntity.mScale;
        value.mTranslationX = mvpEntity.mTranslationX;
        value.mTranslationY = mvpEntity.mTranslationY;
        value.mIsMirror = mvpEntity.mIsMirror;
        value.mIsFlip = mvpEntity.mIsFlip;
        value.xAngle = mvpEntity.xAngle;
        value.yAngle = mvpEntity.yAngle;
    }

    @Override
    public String toString() {
        // Appends the eight raw fields in declaration order, each one after a decoded literal.
        return StringDecoder.decode(new byte[]{}, "") + mAngle + StringDecoder.decode(new byte[]{}, "") + mScale + StringDecoder.decode(new byte[]{}, "") + mTranslationX + StringDecoder.decode(new byte[]{}, "") + mTranslationY + StringDecoder.decode(new byte[]{}, "") + mIsMirror + StringDecoder.decode(new byte[]{}, "") + mIsFlip + StringDecoder.decode(new byte[]{}, "") + xAngle + StringDecoder.decode(new byte[]{}, "") + yAngle + "";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mAngle);
        dest.writeFloat(mScale);
        dest.writeFloat(mTranslationX);
        dest.writeFloat(mTranslationY);
        dest.writeByte((byte) (mIsMirror ? 1 : 0));
        dest.writeByte((byte) (mIsFlip ? 1 : 0));
        dest.writeFloat(xAngle);
        dest.writeFloat(yAngle);
    }
}
