package com.faceunity.arvideo.entity.core;

/**
 * @desc 支持动画能力的Entity
 */

public interface AnimationEntity<E extends BaseEntity> {

    void setValue(E value);

    void setValue(E startValue, E endValue);

    void setFrameValue(E value);

    void setFrameValue(E startValue, E endValue, float percent);
}
