/*
 * Multiplies slot 0 of a caller-owned array by an eased factor that starts at 1 and moves toward a
 * target chosen by type ordinal 4 to 7 and phase. Because the value is scaled in place, repeated
 * calls compound and a zero in slot 0 stays zero.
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
 * 缩放动画实现
 */
public final class ScaleTransform implements Function3 {

    public final float[] values;

    public ScaleTransform(float[] values) {
        this.values = values;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        AnimType type = (AnimType) p1;
        AnimPhase phase = (AnimPhase) p2;
        Float progress = (Float) p3;
        Parcelable.Creator<MVPEntity> creator = MVPEntity.CREATOR;

        // End 阶段与其他阶段使用相反的缩放系数，两者之和为 2
        float start, end;
        boolean isOut = (phase == AnimPhase.End);
        // Example: End gives start 0.5 and end 1.5, so ordinal 4 eases toward 1.5 and ordinal 5
        // eases toward 0.5; any other phase swaps these targets.
        start = isOut ? 0.5f : 1.5f;
        end = 2.0f - start;

        // 按动画类型的序号分支
        switch (type.ordinal()) {
            case 4:
                values[0] *= InterpolationKt.easeLerpUnchecked(1.0f, end, progress);
                break;

            case 5:
                values[0] *= InterpolationKt.easeLerpUnchecked(1.0f, start, progress);
                break;

            // Ordinals 6 and 7 ignore the phase and both ease the factor from 1 toward 0.
            case 6:
                values[0] *= InterpolationKt.easeLerpUnchecked(1.0f, 0.0f, progress);
                break;

            case 7:
                values[0] *= InterpolationKt.easeLerpUnchecked(1.0f, 0.0f, progress);
                break;
        }

        // Other ordinals leave values unscaled.
        return Unit.INSTANCE;
    }
}
