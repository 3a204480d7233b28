/*
 * Holds a text string and its styling values (integer ids, stroke width, shadow, alignment,
 * spacing and background settings) as one entity that can go through Gson via @Expose, an Android
 * Parcel, cloning and keyframe animation. The Parcel constructor and writeToParcel must move the
 * eighteen fields in the same order, and clone, setValue, equals and toString each list all
 * eighteen, so a new field has to be added to every one of them. As an AnimationEntity, an
 * instance takes blended float values from two keyframe instances through setFrameValue, while
 * setValue copies a whole state from one instance onto another.
 */
package com.faceunity.arvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;

import app.core.engine.project.InterpolationKt;
import com.google.gson.annotations.Expose;
import app.common.util.text.StringDecoder;

public class TextEntity extends BaseEntity implements AnimationEntity<TextEntity> {
    /**
     * Starts as an empty string rather than null, so a default-constructed instance can safely
     * reach the mText.equals call at the end of equals.
     */
    @Expose
    private String mText = "";
    /**
     * 字体
     */
    @Expose
    private int mTextTypeFace = 1901;
    /**
     * 文字颜色
     */
    @Expose
    private int mTextColorId = 1001;
    /**
     * 文字描边颜色
     */
    @Expose
    private int mTextStrokeColorId = 1005;
    /**
     * 描边宽度
     */
    @Expose
    private float mTextStrokeWidth = 0;
    /**
     * 光晕模糊度
     */
    @Expose
    private float mShadowRadius = 50;
    /**
     * 水平偏移
     */
    @Expose
    private float mShadowDx = 10;
    /**
     * 垂直偏移
     */
    @Expose
    private float mShadowDy = 10;

    /**
     * 阴影颜色
     */
    @Expose
    private int shadowColorId = 1005;

    /**
     * 阴影透明度
     */
    @Expose
    private float shadowTransparency = 50;

    /**
     * 阴影是否隐藏
     */
    @Expose
    private boolean shadowHide = false;

    /**
     * 文本对齐方式
     */
    @Expose
    private int alignMode = 1351;

    /**
     * 字间距
     */
    @Expose
    private float wordSpacing = 0f;

    /**
     * 行间距
     */
    @Expose
    private float lineSpacing = 0f;

    /**
     * 背景形状
     */
    @Expose
    private int textBgShape = 2250;

    /**
     * 背景颜色id
     */
    @Expose
    private int textBgColorId = 1005;

    /**
     * 背景透明度
     */
    @Expose
    private float textBgTransparency = 50;

    /**
     * 背景大小
     */
    @Expose
    private float textBgSize = 0f;

    /**
     * Leaves every field at its declared default; clone starts from this and then overwrites all
     * eighteen fields.
     */
    public TextEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering or skipping one read
     * shifts every later value onto the wrong field. shadowHide comes back from a byte, where any
     * nonzero value means true.
     */
    public TextEntity(Parcel in) {
        mText = in.readString();
        mTextTypeFace = in.readInt();
        mTextColorId = in.readInt();
        mTextStrokeColorId = in.readInt();
        mTextStrokeWidth = in.readFloat();
        mShadowRadius = in.readFloat();
        mShadowDx = in.readFloat();
        mShadowDy = in.readFloat();
        shadowColorId = in.readInt();
        shadowTransparency = in.readFloat();
        shadowHide = in.readByte() != 0;
        alignMode = in.readInt();
        wordSpacing = in.readFloat();
        lineSpacing = in.readFloat();
        textBgShape = in.readInt();
        textBgColorId = in.readInt();
        textBgTransparency = in.readFloat();
        textBgSize = in.readFloat();
    }

    /**
     * Android finds this public static field by its name CREATOR to rebuild instances from a
     * Parcel; newArray only allocates an array whose slots are null.
     */
    public static final Parcelable.Creator<TextEntity> CREATOR = new Parcelable.Creator<TextEntity>() {
        @Override
        public TextEntity createFromParcel(Parcel in) {
            return new TextEntity(in);
        }

        @Override
        public TextEntity[] newArray(int size) {
            return new TextEntity[size];
        }
    };

    public String getText() {
        return mText;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public int getTextTypeFace() {
        return mTextTypeFace;
    }

    public void setTextTypeFace(int mTextTypeFace) {
        this.mTextTypeFace = mTextTypeFace;
    }

    public int getTextColorId() {
        return mTextColorId;
    }

    public void setTextColorId(int mTextColorId) {
        this.mTextColorId = mTextColorId;
    }

    public int getTextStrokeColorId() {
        return mTextStrokeColorId;
    }

    public void setTextStrokeColorId(int mTextStrokeColorId) {
        this.mTextStrokeColorId = mTextStrokeColorId;
    }

    public float getTextStrokeWidth() {
        return mTextStrokeWidth;
    }

    /**
     * Only the setters for stroke width, shadow radius, shadow transparency, word spacing, line
     * spacing, background colour id, background transparency and background size call
     * notifyValueChange(), and each of them calls it before the new value is stored.
     */
    public void setTextStrokeWidth(float mTextStrokeWidth) {
        notifyValueChange();
        this.mTextStrokeWidth = mTextStrokeWidth;
    }

    public float getShadowRadius() {
        return mShadowRadius;
    }

    public void setShadowRadius(float mShadowRadius) {
        notifyValueChange();
        this.mShadowRadius = mShadowRadius;
    }

    public float getShadowDx() {
        return mShadowDx;
    }

    public void setShadowDx(float mShadowDx) {
        this.mShadowDx = mShadowDx;
    }

    public float getShadowDy() {
        return mShadowDy;
    }

    public void setShadowDy(float mShadowDy) {
        this.mShadowDy = mShadowDy;
    }

    public int getShadowColorId() {
        return shadowColorId;
    }

    public void setShadowColorId(int shadowColorId) {
        this.shadowColorId = shadowColorId;
    }

    public float getShadowTransparency() {
        return shadowTransparency;
    }

    public void setShadowTransparency(float shadowTransparency) {
        notifyValueChange();
        this.shadowTransparency = shadowTransparency;
    }

    public boolean isShadowHide() {
        return shadowHide;
    }

    public void setShadowHide(boolean shadowHide) {
        this.shadowHide = shadowHide;
    }

    public int getAlignMode() {
        return alignMode;
    }

    public void setAlignMode(int alignMode) {
        this.alignMode = alignMode;
    }

    public float getWordSpacing() {
        return wordSpacing;
    }

    public void setWordSpacing(float wordSpacing) {
        notifyValueChange();
        this.wordSpacing = wordSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        notifyValueChange();
        this.lineSpacing = lineSpacing;
    }

    public int getTextBgShape() {
        return textBgShape;
    }

    public void setTextBgShape(int textBgShape) {
        this.textBgShape = textBgShape;
    }

    public int getTextBgColorId() {
        return textBgColorId;
    }

    public void setTextBgColorId(int textBgColorId) {
        // This is the only id setter that calls notifyValueChange(); the text, typeface, colour,
        // stroke colour, shadow colour, align and shape setters store silently.
        notifyValueChange();
        this.textBgColorId = textBgColorId;
    }

    public float getTextBgTransparency() {
        return textBgTransparency;
    }

    public void setTextBgTransparency(float textBgTransparency) {
        notifyValueChange();
        this.textBgTransparency = textBgTransparency;
    }

    public float getTextBgSize() {
        return textBgSize;
    }

    public void setTextBgSize(float textBgSize) {
        notifyValueChange();
        this.textBgSize = textBgSize;
    }

    /**
     * Builds a new instance through the no-arg constructor and copies each field declared here by
     * hand instead of going through Object.clone, so only these eighteen fields carry over; the
     * string reference is shared, which is harmless because String is immutable.
     */
    @Override
    public TextEntity clone() {
        TextEntity textEntity = new TextEntity();
        textEntity.mText = mText;
        textEntity.mTextTypeFace = mTextTypeFace;
        textEntity.mTextColorId = mTextColorId;
        textEntity.mTextStrokeColorId = mTextStrokeColorId;
        textEntity.mTextStrokeWidth = mTextStrokeWidth;
        textEntity.mShadowRadius = mShadowRadius;
        textEntity.mShadowDx = mShadowDx;
        textEntity.mShadowDy = mShadowDy;
        textEntity.shadowColorId = shadowColorId;
        textEntity.shadowTransparency = shadowTransparency;
        textEntity.shadowHide = shadowHide;
        textEntity.alignMode = alignMode;
        textEntity.wordSpacing = wordSpacing;
        textEntity.lineSpacing = lineSpacing;
        textEntity.textBgShape = textBgShape;
        textEntity.textBgColorId = textBgColorId;
        textEntity.textBgTransparency = textBgTransparency;
        textEntity.textBgSize = textBgSize;
        return textEntity;
    }

    /**
     * Overwrites the nine float fields of this instance with values between the first keyframe
     * (entity) and the second (entity2) at percent. The text, the int ids, alignment, shape and
     * shadowHide are not touched, so they keep whatever this instance already held. Shadow radius
     * goes through lerpAngle while the other eight use easeLerp. Fields are assigned directly, so
     * no setter runs and notifyValueChange() is not called.
     */
    @Override
    public void setFrameValue(TextEntity entity, TextEntity entity2, float percent) {
        mTextStrokeWidth = InterpolationKt.easeLerp(entity.mTextStrokeWidth, entity2.mTextStrokeWidth, percent);
        mShadowRadius = InterpolationKt.lerpAngle(entity.mShadowRadius, entity2.mShadowRadius, percent);
        mShadowDx = InterpolationKt.easeLerp(entity.mShadowDx, entity2.mShadowDx, percent);
        mShadowDy = InterpolationKt.easeLerp(entity.mShadowDy, entity2.mShadowDy, percent);
        shadowTransparency = InterpolationKt.easeLerp(entity.shadowTransparency, entity2.shadowTransparency, percent);
        wordSpacing = InterpolationKt.easeLerp(entity.wordSpacing, entity2.wordSpacing, percent);
        lineSpacing = InterpolationKt.easeLerp(entity.lineSpacing, entity2.lineSpacing, percent);
        textBgTransparency = InterpolationKt.easeLerp(entity.textBgTransparency, entity2.textBgTransparency, percent);
        textBgSize = InterpolationKt.easeLerp(entity.textBgSize, entity2.textBgSize, percent);
    }

    /**
     * Copies all eighteen fields from source onto target; this instance is neither read nor
     * written, so any instance can perform the copy, and passing the same object twice leaves it
     * unchanged.
     */
    @Override
    public void setValue(TextEntity target, TextEntity source) {
        target.mText = source.mText;
        target.mTextTypeFace = source.mTextTypeFace;
        target.mTextColorId = source.mTextColorId;
        target.mTextStrokeColorId = source.mTextStrokeColorId;
        target.mTextStrokeWidth = source.mTextStrokeWidth;
        target.mShadowRadius = source.mShadowRadius;
        target.mShadowDx = source.mShadowDx;
        target.mShadowDy = source.mShadowDy;
        target.shadowColorId = source.shadowColorId;
        target.shadowTransparency = source.shadowTransparency;
        target.shadowHide = source.shadowHide;
        target.alignMode = source.alignMode;
        target.wordSpacing = source.wordSpacing;
        target.lineSpacing = source.lineSpacing;
        target.textBgShape = source.textBgShape;
        target.textBgColorId = source.textBgColorId;
        target.textBgTransparency = source.textBgTransparency;
        target.textBgSize = source.textBgSize;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format the Parcel constructor reads back; the boolean goes
     * out as byte 1 or 0, and flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
        dest.writeInt(mTextTypeFace);
        dest.writeInt(mTextColorId);
        dest.writeInt(mTextStrokeColorId);
        dest.writeFloat(mTextStrokeWidth);
        dest.writeFloat(mShadowRadius);
        dest.writeFloat(mShadowDx);
        dest.writeFloat(mShadowDy);
        dest.writeInt(shadowColorId);
        dest.writeFloat(shadowTransparency);
        dest.writeByte((byte) (shadowHide ? 1 : 0));
        dest.writeInt(alignMode);
        dest.writeFloat(wordSpacing);
        dest.writeFloat(lineSpacing);
        dest.writeInt(textBgShape);
        dest.writeInt(textBgColorId);
        dest.writeFloat(textBgTransparency);
        dest.writeFloat(textBgSize);
    }

    /**
     * Uses instanceof, so a subclass instance can compare equal. Floats are compared with
     * Float.compare, which treats NaN as equal to NaN and 0.0f as different from -0.0f. mText is
     * compared last: a null mText on this side (from setText(null) or a parcel holding a null
     * string) throws NullPointerException, while a null mText on the other side only yields false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TextEntity)) return false;
        TextEntity entity = (TextEntity) obj;
        return mTextTypeFace == entity.mTextTypeFace &&
                mTextColorId == entity.mTextColorId &&
                mTextStrokeColorId == entity.mTextStrokeColorId &&
                Float.compare(entity.mTextStrokeWidth, mTextStrokeWidth) == 0 &&
                Float.compare(entity.mShadowRadius, mShadowRadius) == 0 &&
                Float.compare(entity.mShadowDx, mShadowDx) == 0 &&
                Float.compare(entity.mShadowDy, mShadowDy) == 0 &&
                shadowColorId == entity.shadowColorId &&
                Float.compare(entity.shadowTransparency, shadowTransparency) == 0 &&
                shadowHide == entity.shadowHide &&
                alignMode == entity.alignMode &&
                Float.compare(entity.wordSpacing, wordSpacing) == 0 &&
                Float.compare(entity.lineSpacing, lineSpacing) == 0 &&
                textBgShape == entity.textBgShape &&
                textBgColorId == entity.textBgColorId &&
                Float.compare(entity.textBgTransparency, textBgTransparency) == 0 &&
                Float.compare(entity.textBgSize, textBgSize) == 0 &&
                mText.equals(entity.mText);
    }

    /**
     * Concatenates the result of one StringDecoder.decode call before each of the eighteen fields,
     * in declaration order, so the output follows the same field order as the parcel.
     */
    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + mText + "" +
                StringDecoder.decode(new byte[]{}, "") + mTextTypeFace +
                StringDecoder.decode(new byte[]{}, "") + mTextColorId +
                StringDecoder.decode(new byte[]{}, "") + mTextStrokeColorId +
                StringDecoder.decode(new byte[]{}, "") + mTextStrokeWidth +
                StringDecoder.decode(new byte[]{}, "") + mShadowRadius +
                StringDecoder.decode(new byte[]{}, "") + mShadowDx +
                StringDecoder.decode(new byte[]{}, "") + mShadowDy +
                StringDecoder.decode(new byte[]{}, "") + shadowColorId +
                StringDecoder.decode(new byte[]{}, "") + shadowTransparency +
                StringDecoder.decode(new byte[]{}, "") + shadowHide +
                StringDecoder.decode(new byte[]{}, "") + alignMode +
                StringDecoder.decode(new byte[]{}, "") + wordSpacing +
                StringDecoder.decode(new byte[]{}, "") + lineSpacing +
                StringDecoder.decode(new byte[]{}, "") + textBgShape +
                StringDecoder.decode(new byte[]{}, "") + textBgColorId +
                StringDecoder.decode(new byte[]{}, "") + textBgTransparency +
                StringDecoder.decode(new byte[]{}, "") + textBgSize +
                "";
    }
}
