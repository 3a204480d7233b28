/*
 * Sets entry 0 of a caller-owned float array to easeLerpClamped(offset, 0, progress), as a Kotlin
 * callback receiving an animation type, a phase and a progress. The value is assigned, not
 * accumulated, so it replaces whatever an earlier step stored there.
 */
package app.render.filter.effect;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import android.os.Parcelable;

import com.faceunity.arvideo.entity.ShaderParameter;

import app.core.engine.project.AnimTimelineApplier;
import app.core.engine.project.InterpolationKt;

public final class ShaderParameterAlphaEffect implements Function3 {
    public final float[] values;
    /**
     * The first argument to easeLerpClamped; it stays fixed for the life of the object.
     */
    public final Float offset;

    @Override
    public final Object invoke(Object typeValue, Object phaseValue, Object progressValue) {
        int typeIndex;
        float[] values;
        values = this.values;
        Float offset;
        offset = this.offset;
        AnimTimelineApplier.AnimType type;
        type = (AnimTimelineApplier.AnimType) typeValue;
        AnimTimelineApplier.AnimPhase phase;
        phase = (AnimTimelineApplier.AnimPhase) phaseValue;
        Float val;

        val = (Float) progressValue;
        {
            // reading CREATOR makes sure the entity class is loaded
            Parcelable.Creator<com.faceunity.arvideo.entity.ShaderParameter> localCreator;
            localCreator = ShaderParameter.CREATOR;
        }
        // Ordinals 10 and 11 run the same assignment, and the phase plays no part in it; every
        // other ordinal falls through the empty branch and leaves the array as it was.
        typeIndex = type.ordinal();
        if(typeIndex != 10) {
            if(typeIndex != 11) {

            }else {
                values[0] = InterpolationKt.easeLerpClamped(offset, 0f, val);
            }
        }else {
            values[0] = InterpolationKt.easeLerpClamped(offset, 0f, val);
        }
        return Unit.INSTANCE;
    }


    public ShaderParameterAlphaEffect(float[] values, Float offset) {
        super();
        this.values = values;
        this.offset = offset;
    }
}
