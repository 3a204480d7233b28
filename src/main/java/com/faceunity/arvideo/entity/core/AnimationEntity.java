/*
 * Lets an entity take animation values: the one-value setValue and setFrameValue defaults hand off
 * to AnimationEntityDefaults, while implementers supply the start/end pair and percent-based
 * forms.
 */
package com.faceunity.arvideo.entity.core;

import app.track.entity.AnimationEntityDefaults;

/**
 * @desc 支持动画能力的Entity
 */

public interface AnimationEntity<E extends BaseEntity> {

    default void setValue(E value) {
        AnimationEntityDefaults.defaultSetValue(this, value);
    }

    void setValue(E startValue, E endValue);

    default void setFrameValue(E value) {
        AnimationEntityDefaults.defaultSetFrameValue(this, value);
    }

    void setFrameValue(E startValue, E endValue, float percent);
}
