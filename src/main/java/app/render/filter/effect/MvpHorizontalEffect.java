/*
 * Adds the result of InterpolationKt.spinLerp to entry 0 of a caller-owned float array, as a
 * Kotlin callback receiving an animation type, a phase and a progress. Only type ordinals 6 to 9
 * act. Each passes 0 as both of the first two arguments, and the four cases differ only in the
 * boolean and the last argument. Any other ordinal returns without touching the array.
 */
package app.render.filter.effect;

import android.os.Parcelable;

import com.faceunity.arvideo.entity.MVPEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import app.core.engine.project.AnimTimelineApplier;
import app.core.engine.project.InterpolationKt;

public final class MvpHorizontalEffect implements Function3 {

    /**
     * Held by reference; every matching call adds to entry 0, so offsets from several calls
     * accumulate.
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
        Float val;
        val = (Float) progressValue;
        float x;
        float y;
        boolean sign;
        {
            // reading CREATOR makes sure the entity class is loaded
            Parcelable.Creator<com.faceunity.arvideo.entity.MVPEntity> localCreator;
            localCreator = MVPEntity.CREATOR;
        }
        boolean out;
        // True for every phase except End, including a null phase, since the test is by identity.
        out = phase != AnimTimelineApplier.AnimPhase.End;

        // Ordinals 6 and 9 pass out, and 7 and 8 pass its negation; 6 and 7 use 2.0 as the last
        // argument, and 8 and 9 use 1.0. Example: in phase End, out is false, so ordinal 6 calls
        // spinLerp(0, 0, progress, false, 2.0).
        switch (type.ordinal()) {
            case 6: {
                x = 0.0f;
                y = 0.0f;
                sign = out;

                x = InterpolationKt.spinLerp(x, y, val, sign, 2.0f);
                values[0] += x;
                break;
            }
            case 7: {
                x = 0.0f;
                y = 0.0f;
                sign = !out;
                x = InterpolationKt.spinLerp(x, y, val, sign, 2.0f);
                values[0] += x;
                break;
            }
            case 8: {
                x = 0.0f;
                y = 0.0f;
                sign = !out;
                x = InterpolationKt.spinLerp(x, y, val, sign, 1.0f);
                values[0] += x;
                break;
            }
            case 9: {
                x = 0.0f;
                y = 0.0f;
                sign = out;
                x = InterpolationKt.spinLerp(x, y, val, sign, 1.0f);
                values[0] += x;
                break;
            }
            default:
                break;
        }
        return Unit.INSTANCE;
    }


    public MvpHorizontalEffect(float[] values) {
        super();
        this.values = values;
    }
}
