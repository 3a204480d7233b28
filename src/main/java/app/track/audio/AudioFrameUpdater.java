/*
 * Three-argument callback that forwards an animation type, phase and value to the audio entity's
 * applyAnimVolume, together with the stored values array, and returns Unit.
 */
package app.track.audio;

import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import app.core.engine.project.AnimTimelineApplier;

public final class AudioFrameUpdater implements Function3 {

    public final TimeLineAudioEntity audioEntity;
    public final float[] values;

    public AudioFrameUpdater(TimeLineAudioEntity audioEntity, float[] values) {
        this.audioEntity = audioEntity;
        this.values = values;
    }

    @Override
    public final Object invoke(Object type, Object phase, Object value) {
        // The arguments are cast unchecked, so a wrongly typed one throws ClassCastException.
        audioEntity.applyAnimVolume(values, (AnimTimelineApplier.AnimType) type, (AnimTimelineApplier.AnimPhase) phase, (Float) value);
        return Unit.INSTANCE;
    }
}
