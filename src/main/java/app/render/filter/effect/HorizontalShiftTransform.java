/*
 * Adds a horizontal offset to slot 0 of a caller-owned array, picked by the animation type's
 * ordinal and phase and eased by progress; because the array is held by reference and += is used,
 * repeated calls add up in the caller's data.
 */
package app.render.filter.effect;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import android.os.Parcelable;

import com.faceunity.arvideo.entity.MaskEntity;

import app.core.engine.project.AnimTimelineApplier.AnimPhase;
import app.core.engine.project.AnimTimelineApplier.AnimType;
import app.core.engine.project.InterpolationKt;

/**
 * 水平平移动画实现
 */
public final class HorizontalShiftTransform implements Function3 {

    /**
     * Only index 0 is ever written, so the array needs at least one element once ordinal 0 or 1
     * arrives.
     */
    public final float[] values;

    public HorizontalShiftTransform(float[] values) {
        this.values = values;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        AnimType type = (AnimType) p1;
        AnimPhase phase = (AnimPhase) p2;
        Float progress = (Float) p3;
        Parcelable.Creator<MaskEntity> creator = MaskEntity.CREATOR;

        // End targets 0.5 and any other phase -0.5; ordinal 1 negates this, so End with ordinal 1
        // eases toward -0.5.
        float shiftOffset = (phase == AnimPhase.End) ? 0.5f : -0.5f;

        // 按动画类型的序号分支
        switch (type.ordinal()) {
            case 0:
                values[0] += InterpolationKt.easeLerpSimple(0.0f, shiftOffset, progress);
                break;
            case 1:
                values[0] += InterpolationKt.easeLerpSimple(0.0f, -shiftOffset, progress);
                break;
        }

        // Ordinals other than 0 and 1 reach here with values unchanged.
        return Unit.INSTANCE;
    }
}
