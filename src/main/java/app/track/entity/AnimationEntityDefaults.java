/*
 * Static fallback implementations for AnimationEntity setters.
 */
package app.track.entity;

import com.faceunity.arvideo.entity.core.AnimationEntity;
import com.faceunity.arvideo.entity.core.BaseEntity;

public final class AnimationEntityDefaults {
    public static void defaultSetValue(AnimationEntity AnimationEntity, BaseEntity value) {
        // Passes the entity itself, cast to BaseEntity, as the first argument.
        AnimationEntity.setValue((BaseEntity) AnimationEntity, value);
    }
    public static void defaultSetFrameValue(AnimationEntity AnimationEntity, BaseEntity value) {
        // Uses value for both frame arguments, with zero as the third.
        AnimationEntity.setFrameValue(value, value, 0f);
    }
}
