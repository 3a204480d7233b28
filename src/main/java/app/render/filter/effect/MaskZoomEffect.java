/*
 * Multiplies entry 0 of a caller-owned float array while an animation step runs, as a Kotlin
 * callback taking an animation type, a phase and a progress. Only type ordinals 4 and 5 act: each
 * multiplies by easeLerpUnchecked called with 1.0, a bound of 0.5 or 1.5, and the progress. The
 * End phase decides which ordinal gets which bound.
 */
package app.render.filter.effect;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import android.os.Parcelable;

import com.faceunity.arvideo.entity.MaskEntity;

import app.core.engine.project.AnimTimelineApplier;
import app.core.engine.project.InterpolationKt;

public final class MaskZoomEffect implements Function3 {

    /**
     * Shared with the caller rather than copied; because the update uses *=, calls on the same
     * array compound.
     */
    public final float[] values;

    @Override
    public final Object invoke(Object typeValue, Object phaseValue, Object progressValue) {
        float[] values;
        values = this.values;
        AnimTimelineApplier.AnimType type;
        type = (AnimTimelineApplier.AnimType) typeValue;
        AnimTimelineApplier.AnimPhase phase;
        phase = (AnimTimelineApplier.AnimPhase) phaseValue;
        Float progress;
        progress = (Float) progressValue;
        boolean reverse;

        float from;
        {
            float to;
            {
                // reading CREATOR makes sure the entity class is loaded
                Parcelable.Creator<com.faceunity.arvideo.entity.MaskEntity> localCreator;
                localCreator = MaskEntity.CREATOR;
            }
            from = 0.5f;
            to = 1.5f;
            // Compared by identity, so a null phase is treated like any phase other than End and
            // keeps from at 0.5 and to at 1.5.
            reverse = phase == AnimTimelineApplier.AnimPhase.End;
            if (reverse) {
                from = 1.5f;
                to = 0.5f;
            }
            switch (type.ordinal()) {
                case 4: {
                    values[0] *= InterpolationKt.easeLerpUnchecked(1.0f, from, progress);
                    break;
                }
                case 5: {
                    values[0] *= InterpolationKt.easeLerpUnchecked(1.0f, to, progress);
                    break;
                }
            }
        }
        return Unit.INSTANCE;
    }


    public MaskZoomEffect(float[] values) {
        super();
        this.values = values;
    }
}
