/*
 * Adds a vertical offset to slot 0 of a caller-owned array for type ordinals 0 and 1, eased by
 * progress, using a fixed distance of 500. The array is held by reference, so repeated calls
 * accumulate.
 */
package app.render.filter.effect;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import android.os.Parcelable;

import com.faceunity.arvideo.entity.MVPEntity;

import app.core.engine.project.AnimTimelineApplier.AnimPhase;
import app.core.engine.project.AnimTimelineApplier.AnimType;
import app.core.engine.project.InterpolationKt;

/**
 * 垂直平移动画实现
 */
public final class VerticalShiftTransform implements Function3 {

    /**
     * Only index 0 is written, so the array needs at least one element when ordinal 0 or 1
     * arrives.
     */
    public final float[] values;

    public VerticalShiftTransform(float[] values) {
        this.values = values;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        AnimType type = (AnimType) p1;
        AnimPhase phase = (AnimPhase) p2;
        Float progress = (Float) p3;
        Parcelable.Creator<MVPEntity> creator = MVPEntity.CREATOR;

        // End targets -500 and any other phase 500; ordinal 1 negates this, so End with ordinal 1
        // eases toward 500.
        float shiftDistance = (phase == AnimPhase.End) ? -500.0f : 500.0f;

        // 按动画类型的序号分支
        switch (type.ordinal()) {
            case 0:
                values[0] += InterpolationKt.easeLerpSimple(0.0f, shiftDistance, progress);
                break;
            case 1:
                values[0] += InterpolationKt.easeLerpSimple(0.0f, -shiftDistance, progress);
                break;
        }

        return Unit.INSTANCE;
    }
}
