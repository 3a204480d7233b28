/*
 * Holds a mask's geometry as base values (mode, center, two size values, angle, scope, radian
 * scope and a reverse flag) and layers animation on top of them. When the inherited animTran
 * applier is set, the getters for center, size values and angle pass the base value through it,
 * and the matching setters turn an on-screen value back into a base value. setValue, setFrameValue
 * and offsetEntity copy, interpolate or shift fields between two keyframe entities. The same
 * fields go through Parcel in a fixed order and carry @Expose for Gson.
 */
package com.faceunity.arvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;

import com.google.gson.annotations.Expose;
import app.render.filter.effect.HorizontalShiftTransform;
import app.render.filter.effect.MaskOffsetTransform;
import app.render.filter.effect.MaskScaleEffect;
import app.render.filter.effect.MaskZoomEffect;
import app.render.filter.effect.PulseTransform;
import app.core.engine.project.AnimTimelineApplier;
import app.core.engine.project.InterpolationKt;
import app.timeline.view.PreviewGeometry;
import app.common.util.text.StringDecoder;

public class MaskEntity extends BaseEntity implements AnimationEntity {

    @Expose
    private int mode;

    @Expose
    private float centerX;

    @Expose
    private float centerY;

    /**
     * Base size value: getValue1 passes it through MaskZoomEffect, and setValue1 rescales it by
     * ratio when an animation changes it.
     */
    @Expose
    private float value1;

    @Expose
    private float value2;

    @Expose
    private float angle;

    @Expose
    private float scope;

    @Expose
    private float radianScope;

    /**
     * Left out of equalsJustFrame and setFrameValue; offsetEntity, clone and the Parcel methods
     * carry it.
     */
    @Expose
    private boolean isReverse;

    /**
     * Leaves every field at its Java default of zero or false; in this class only
     * createEmptyMaskEntity calls it.
     */
    private MaskEntity() {

    }

    /**
     * 创建一个完整大小的遮罩对象
     */
    public static MaskEntity createFullMaskEntity(int trackFrameIndex) {
        // Mode 4 centred on the preview, with value1 and value2 taken from the two halves of the
        // preview scale pair.
        MaskEntity root = new MaskEntity(4, PreviewGeometry.INSTANCE.getPreviewCenter().getFirst(), PreviewGeometry.INSTANCE.getPreviewCenter().getSecond(),
                PreviewGeometry.INSTANCE.getPreviewScale().getFirst(), PreviewGeometry.INSTANCE.getPreviewScale().getSecond());
        return root;
    }

    /**
     * 创建一个默认大小的遮罩对象
     */
    public static MaskEntity createNoneMaskEntity() {
        // Mode 0 at the preview center, with both size values fixed at 0.1.
        MaskEntity root = new MaskEntity(0, PreviewGeometry.INSTANCE.getPreviewCenter().getFirst(), PreviewGeometry.INSTANCE.getPreviewCenter().getSecond(), 0.1f, 0.1f);
        return root;
    }

    public MaskEntity(int mode, float centerX, float centerY, float value1, float value2) {
        this.mode = mode;
        this.centerX = centerX;
        this.centerY = centerY;
        this.value1 = value1;
        this.value2 = value2;
        // Angle, scope and radianScope start at zero, and the mask starts out not reversed.
        angle = 0;
        scope = 0;
        radianScope = 0;
        isReverse = false;
    }

    public MaskEntity(int mode, float centerX, float centerY, float angle, float scope, float value1, float value2, float radianScope, boolean isReverse) {
        this.mode = mode;
        this.centerX = centerX;
        this.centerY = centerY;
        this.angle = angle;
        this.scope = scope;
        this.value1 = value1;
        this.value2 = value2;
        this.radianScope = radianScope;
        this.isReverse = isReverse;
    }

    /**
     * Reads in exactly the order writeToParcel writes: mode, centerX, centerY, angle, scope,
     * value1, value2, radianScope, then the flag. Changing one side without the other shifts every
     * later field.
     */
    public MaskEntity(Parcel in) {
        mode = in.readInt();
        centerX = in.readFloat();
        centerY = in.readFloat();
        angle = in.readFloat();
        scope = in.readFloat();
        value1 = in.readFloat();
        value2 = in.readFloat();
        radianScope = in.readFloat();
        isReverse = readBoolean(in);
    }

    public static Creator<MaskEntity> getCREATOR() {
        return CREATOR;
    }

    //空对象的创建
    public static MaskEntity createEmptyMaskEntity() {
        MaskEntity maskEntity = new MaskEntity();
        return maskEntity;
    }

    /**
     * Shifts this entity by the difference between two keyframes instead of copying them. Mode and
     * the flag are taken straight from toEntity, and center and size deltas are divided by
     * translate. A translate of zero makes those float divisions give infinity or NaN.
     */
    public void offsetEntity(final MaskEntity fromEntity, final MaskEntity toEntity, float translate) {
        // Both comparisons run before any field changes, so they compare the two keyframes and are
        // not affected by this entity's own values.
        boolean isOffset = !fromEntity.equals(toEntity);
        boolean isOffsetJust = !fromEntity.equalsJustFrame(toEntity);
        mode = toEntity.mode;
        isReverse = toEntity.isReverse;
        // Example: from centerX 100, to centerX 160, translate 2 gives centerX += 30.
        centerX += (toEntity.centerX - fromEntity.centerX) / translate;
        centerY += (toEntity.centerY - fromEntity.centerY) / translate;
        // Angle, scope and radianScope take the full delta without the translate divisor, so from
        // angle 10 to 40 adds 30 whatever translate is.
        angle += (toEntity.angle - fromEntity.angle);
        scope += (toEntity.scope - fromEntity.scope);
        value1 += (toEntity.value1 - fromEntity.value1) / translate;
        value2 += (toEntity.value2 - fromEntity.value2) / translate;
        radianScope += (toEntity.radianScope - fromEntity.radianScope);
        // If a frame field differs, the one-argument notifyValueChange is used. If only mode or
        // isReverse differ, the two-argument form is used, the same form setReverse uses.
        // Identical keyframes send nothing.
        if (isOffset) {
            if (isOffsetJust) {
                notifyValueChange(StringDecoder.decode(new byte[]{}, ""));
            } else {
                notifyValueChange(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeFloat(centerX);
        dest.writeFloat(centerY);
        dest.writeFloat(angle);
        dest.writeFloat(scope);
        dest.writeFloat(value1);
        dest.writeFloat(value2);
        dest.writeFloat(radianScope);
        writeBoolean(dest, isReverse);
    }

    public static final Parcelable.Creator<MaskEntity> CREATOR
            = new Parcelable.Creator<MaskEntity>() {
        @Override
        public MaskEntity createFromParcel(Parcel in) {
            return new MaskEntity(in);
        }

        @Override
        public MaskEntity[] newArray(int size) {
            return new MaskEntity[size];
        }
    };

    @Override
    public MaskEntity clone() {
        // Copies the stored base fields directly, not the animated values the getters return.
        return new MaskEntity(mode, centerX, centerY, angle, scope, value1, value2, radianScope, isReverse);
    }

    public int getMode() {
        return mode;
    }

    public float getValue1() {
        // Reads the shared animTran field once into a local. With no applier the stored value
        // comes back unchanged.
        AnimTimelineApplier animTransitionProcessor = animTran;
        if (animTransitionProcessor != null) {
            // A one-element array lets the effect hand back an adjusted value. The field itself is
            // never written here, so the animation only shows up in what is returned.
            float[] anim = new float[1];
            anim[0] = value1;
            animTransitionProcessor.applyAnimations(new MaskZoomEffect(anim));
            return anim[0];
        }
        return value1;
    }

    public float getValue2() {
        AnimTimelineApplier animTransitionProcessor = animTran;
        if (animTransitionProcessor != null) {
            float[] anim = new float[1];
            anim[0] = value2;
            animTransitionProcessor.applyAnimations(new MaskScaleEffect(anim));
            return anim[0];
        }
        return value2;
    }

    public float getAngle() {
        AnimTimelineApplier animTransitionProcessor = animTran;
        if (animTransitionProcessor != null) {
            float[] anim = new float[1];
            anim[0] = angle;
            animTransitionProcessor.applyAnimations(new PulseTransform(anim));
            return anim[0];
        }
        return angle;
    }

    public float getCenterX() {
        AnimTimelineApplier animTransitionProcessor = animTran;
        if (animTransitionProcessor != null) {
            float[] anim = new float[1];
            anim[0] = centerX;
            animTransitionProcessor.applyAnimations(new MaskOffsetTransform(anim));
            return anim[0];
        }
        return centerX;
    }

    public float getCenterY() {
        AnimTimelineApplier animTransitionProcessor = animTran;
        if (animTransitionProcessor != null) {
            float[] anim = new float[1];
            anim[0] = centerY;
            animTransitionProcessor.applyAnimations(new HorizontalShiftTransform(anim));
            return anim[0];
        }
        return centerY;
    }

    public float getScope() {
        return scope;
    }

    public float getRadianScope() {
        return radianScope;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    //有动画偏移时只修改基础值
    public void setCenterX(float centerX) {
        // Calls notifyValueChange before the field is written. If the animated center differs from
        // the requested one, the base moves by the gap. Example: base 100, getCenterX 120, request
        // 150 gives base 100 + (150 - 120) = 130, which shows 150 again while the offset stays
        // +20.
        notifyValueChange(StringDecoder.decode(new byte[]{}, ""));
        if (this.getCenterX() != centerX) {
            this.centerX = this.centerX + (centerX - this.getCenterX());
        } else {
            this.centerX = centerX;
        }
    }

    public void setCenterY(float centerY) {
        notifyValueChange(StringDecoder.decode(new byte[]{}, ""));
        if (this.getCenterY() != centerY) {
            this.centerY = this.centerY + (centerY - this.getCenterY());
        } else {
            this.centerY = centerY;
        }
    }

    //有动画缩放时按比例换算回基础值
    public void setValue1(float value) {
        notifyValueChange(StringDecoder.decode(new byte[]{}, ""));
        // An animated value that differs from the base is treated as a scale. Example: base 0.5
        // shown as 1.0, request 0.8 gives 0.8 / 1.0 * 0.5 = 0.4, which shows 0.8 under the same
        // doubling.
        if (this.getValue1() != this.value1) {
            this.value1 = value / this.getValue1() * this.value1;
        } else {
            this.value1 = value;
        }
    }

    public void setValue2(float value) {
        notifyValueChange(StringDecoder.decode(new byte[]{}, ""));
        if (this.getValue2() != this.value2) {
            this.value2 = value / this.getValue2() * this.value2;
        } else {
            this.value2 = value;
        }
    }

    public void setAngle(float angle) {
        notifyValueChange(StringDecoder.decode(new byte[]{}, ""));
        // Works the same way as setCenterX: the gap between the animated angle and the requested
        // angle is added to the base angle.
        if (this.getAngle() != angle) {
            this.angle = this.angle + (angle - this.getAngle());
        } else {
            this.angle = angle;
        }
    }

    public void setScope(float scope) {
        notifyValueChange(StringDecoder.decode(new byte[]{}, ""));
        // Scope has no animated getter, so the given value is stored as is.
        this.scope = scope;
    }

    public void setRadianScope(float radianScope) {
        notifyValueChange(StringDecoder.decode(new byte[]{}, ""));
        this.radianScope = radianScope;
    }

    public boolean isReverse() {
        return isReverse;
    }

    public void setReverse(boolean reverse) {
        // Stores the flag first, then uses the two-argument notifyValueChange, as offsetEntity
        // does when only mode or the flag changed.
        isReverse = reverse;
        notifyValueChange(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public String toString() {
        // Puts a decoded label before each field, in the same order as the Parcel layout.
        return StringDecoder.decode(new byte[]{}, "") + mode +
                StringDecoder.decode(new byte[]{}, "") + centerX +
                StringDecoder.decode(new byte[]{}, "") + centerY +
                StringDecoder.decode(new byte[]{}, "") + angle +
                StringDecoder.decode(new byte[]{}, "") + scope +
                StringDecoder.decode(new byte[]{}, "") + value1 +
                StringDecoder.decode(new byte[]{}, "") + value2 +
                StringDecoder.decode(new byte[]{}, "") + radianScope +
                StringDecoder.decode(new byte[]{}, "") + isReverse +
                "";
    }

    @Override
    public boolean equals(Object o) {
        // Float.compare counts NaN as equal to NaN and 0.0 as different from -0.0, unlike ==. All
        // nine fields must match.
        if (this == o) return true;
        if (!(o instanceof MaskEntity)) {
            return false;
        }

        MaskEntity entity = (MaskEntity) o;
        if (mode != entity.mode) {
            return false;
        } else if (Float.compare(entity.centerX, centerX) != 0) {
            return false;
        } else if (Float.compare(entity.centerY, centerY) != 0) {
            return false;
        } else if (Float.compare(entity.angle, angle) != 0) {
            return false;
        } else if (Float.compare(entity.scope, scope) != 0) {
            return false;
        } else if (Float.compare(entity.value1, value1) != 0) {
            return false;
        } else if (Float.compare(entity.value2, value2) != 0) {
            return false;
        } else {
            return Float.compare(entity.radianScope, radianScope) == 0
                    && isReverse == entity.isReverse
                    ;
        }
    }

    /**
     * Like equals, but ignores mode and isReverse. offsetEntity uses it to tell frame changes
     * apart from mode or flag changes.
     */
    public boolean equalsJustFrame(Object o) {
        if (this == o) return true;
        if (!(o instanceof MaskEntity)) {
            return false;
        }

        MaskEntity entity = (MaskEntity) o;
        if (Float.compare(entity.centerX, centerX) != 0) {
            return false;
        } else if (Float.compare(entity.centerY, centerY) != 0) {
            return false;
        } else if (Float.compare(entity.angle, angle) != 0) {
            return false;
        } else if (Float.compare(entity.scope, scope) != 0) {
            return false;
        } else if (Float.compare(entity.value1, value1) != 0) {
            return false;
        } else if (Float.compare(entity.value2, value2) != 0) {
            return false;
        } else {
            return Float.compare(entity.radianScope, radianScope) == 0;
        }
    }

    public void setValue(MaskEntity fromEntity, MaskEntity toEntity) {
        // Writes into fromEntity, not into this object. Mode and the seven float fields are copied
        // from toEntity.
        fromEntity.mode = toEntity.mode;
        fromEntity.centerX = toEntity.centerX;
        fromEntity.centerY = toEntity.centerY;
        fromEntity.angle = toEntity.angle;
        fromEntity.scope = toEntity.scope;
        fromEntity.value1 = toEntity.value1;
        fromEntity.value2 = toEntity.value2;
        fromEntity.radianScope = toEntity.radianScope;
    }

    @Override
    public void setValue(BaseEntity fromEntity, BaseEntity toEntity) {
        // The casts throw ClassCastException if either argument is not a MaskEntity.
        setValue((MaskEntity) fromEntity, (MaskEntity) toEntity);
    }

    //按进度在两个关键帧之间插值
    public void setFrameValue(MaskEntity fromEntity, MaskEntity toEntity, float progress) {
        // Only the seven float fields change here; mode and isReverse keep their current values.
        // Angle goes through lerpAngle, while every other field uses lerp.
        centerX = InterpolationKt.lerp(fromEntity.centerX, toEntity.centerX, progress);
        centerY = InterpolationKt.lerp(fromEntity.centerY, toEntity.centerY, progress);
        angle = InterpolationKt.lerpAngle(fromEntity.angle, toEntity.angle, progress);
        scope = InterpolationKt.lerp(fromEntity.scope, toEntity.scope, progress);
        value1 = InterpolationKt.lerp(fromEntity.value1, toEntity.value1, progress);
        value2 = InterpolationKt.lerp(fromEntity.value2, toEntity.value2, progress);
        radianScope = InterpolationKt.lerp(fromEntity.radianScope, toEntity.radianScope, progress);
    }

    @Override
    public void setFrameValue(BaseEntity fromEntity, BaseEntity toEntity, float progress) {
        setFrameValue((MaskEntity) fromEntity, (MaskEntity) toEntity, progress);
    }

}
