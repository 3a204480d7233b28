/*
 * Adds the result of spinLerp to slot 0 of a caller-owned array for type ordinals 6 to 9, always
 * passing 0 as both endpoints. The four cases differ only in whether the End flag is passed as is
 * or negated, and whether the last argument is 2 or 1. The array is shared by reference, so calls
 * accumulate.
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
 * 脉冲动画实现
 */
public final class PulseTransform implements Function3 {

    public final float[] values;

    public PulseTransform(float[] values) {
        this.values = values;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        AnimType type = (AnimType) p1;
        AnimPhase phase = (AnimPhase) p2;
        Float progress = (Float) p3;
        Parcelable.Creator<MaskEntity> creator = MaskEntity.CREATOR;

        // True only for End; ordinals 6 and 9 pass it unchanged, while 7 and 8 pass its negation,
        // so for End they receive false.
        boolean isOut = (phase == AnimPhase.End);

        // 按动画类型的序号分支
        switch (type.ordinal()) {
            // Ordinals 6 and 7 pass 2 as the last argument, and 8 and 9 pass 1.
            case 6:
                values[0] += InterpolationKt.spinLerp(0.0f, 0.0f, progress, isOut, 2.0f);
                break;

            case 7:
                values[0] += InterpolationKt.spinLerp(0.0f, 0.0f, progress, !isOut, 2.0f);
                break;

            case 8:
                values[0] += InterpolationKt.spinLerp(0.0f, 0.0f, progress, !isOut, 1.0f);
                break;

            case 9:
                values[0] += InterpolationKt.spinLerp(0.0f, 0.0f, progress, isOut, 1.0f);
                break;
        }

        // Ordinals outside 6 to 9 leave values unchanged.
        return Unit.INSTANCE;
    }
}
