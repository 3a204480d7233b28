/*
 * Adds easeLerpSimple(0, distance, progress) to entry 0 of a caller-owned float array, as a Kotlin
 * callback receiving an animation type, a phase and a progress. The distance is 500 or -500. Only
 * type ordinals 2 and 3 act, and they use opposite signs of the distance.
 */
package app.render.filter.effect;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import android.os.Parcelable;

import com.faceunity.arvideo.entity.MVPEntity;

import app.core.engine.project.AnimTimelineApplier;
import app.core.engine.project.InterpolationKt;

public final class MvpVerticalEffect implements Function3 {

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

        float distance;
        {
            // reading CREATOR makes sure the entity class is loaded
            Parcelable.Creator<com.faceunity.arvideo.entity.MVPEntity> localCreator;
            localCreator = MVPEntity.CREATOR;
        }
        // The sign flips only in the End phase; because the test is by identity, a null phase
        // keeps 500.
        distance = 500.0f;
        if (phase == AnimTimelineApplier.AnimPhase.End) {
            distance = -500.0f;
        }
        // Example: in phase End the distance is -500, so ordinal 2 passes -500 and ordinal 3
        // passes 500; other ordinals leave the array untouched.
        switch (type.ordinal()) {
            case 2: {
                values[0] += InterpolationKt.easeLerpSimple(0.0f, distance, progress);
                break;
            }
            case 3: {
                values[0] += InterpolationKt.easeLerpSimple(0.0f, -distance, progress);
                break;
            }
        }
        return Unit.INSTANCE;
    }


    public MvpVerticalEffect(float[] values) {
        super();
        this.values = values;
    }
}
