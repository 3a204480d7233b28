/*
 * Stores a MaskEntity change as per-field differences for shape mode, center, angle, scope,
 * value1, value2 and radianScope, plus a flag for whether isReverse changed. The differences come
 * from the second constructor or from assgin on an existing step. setInfoToEntity then adds them
 * (forward) or subtracts them (isPrevious), and toggles isReverse when it changed. Correct replay
 * needs the entity to already be in the state the chosen direction starts from.
 */
package com.faceunity.arvideo.entity.step

import com.google.gson.annotations.Expose
import com.faceunity.arvideo.entity.MaskEntity

/**
 * desc 蒙版
 */
class StepMask : StepTimeLine {
    constructor(isSed: Boolean, index: Int) : super(13, isSed, index)

    @Expose
    private var mode = 0 // 形状

    @Expose
    private var centerX = 0f // 坐标X

    @Expose
    private var centerY = 0f // 坐标Y

    @Expose
    private var angle = 0f // 角度

    @Expose
    private var scope = 0f // 缩放

    @Expose
    private var value1 = 0f

    @Expose
    private var value2 = 0f

    @Expose
    private var radianScope = 0f // 圆角

    @Expose
    private var isReverse = false // 反向

    constructor(isSed: Boolean, index: Int, l: MaskEntity, r: MaskEntity) : this(isSed, index) {
        // mode is an integer id subtracted like a number: mode 1 to 3 stores 2, and backward
        // replay on 3 gives 1.
        mode = r.mode - l.mode
        centerX = r.centerX - l.centerX
        centerY = r.centerY - l.centerY
        angle = r.angle - l.angle
        scope = r.scope - l.scope
        value1 = r.value1 - l.value1
        value2 = r.value2 - l.value2
        radianScope = r.radianScope - l.radianScope
        isReverse = r.isReverse != l.isReverse
    }

    /**
     * Same computation as the second constructor, but it overwrites the differences on this step
     * in place; the two must change together or steps built each way will disagree.
     */
    fun assgin(l: MaskEntity, r: MaskEntity) {
        mode = r.mode - l.mode
        centerX = r.centerX - l.centerX
        centerY = r.centerY - l.centerY
        angle = r.angle - l.angle
        scope = r.scope - l.scope
        value1 = r.value1 - l.value1
        value2 = r.value2 - l.value2
        radianScope = r.radianScope - l.radianScope
        isReverse = r.isReverse != l.isReverse
    }

    /**
     * Copies all nine fields plus isSed and timeLineIndex into a new step.
     */
    override fun clone(): StepMask {
        val stepMask = StepMask(isSed, timeLineIndex)
        stepMask.mode = mode
        stepMask.centerX = centerX
        stepMask.centerY = centerY
        stepMask.angle = angle
        stepMask.scope = scope
        stepMask.value1 = value1
        stepMask.value2 = value2
        stepMask.radianScope = radianScope
        stepMask.isReverse = isReverse
        return stepMask
    }

    fun setInfoToEntity(isPrevious: Boolean, entity: MaskEntity) {
        val animateFactor = if (isPrevious) -1 else 1
        entity.mode += animateFactor * mode
        entity.centerX += animateFactor * centerX
        entity.centerY += animateFactor * centerY
        entity.angle += animateFactor * angle
        entity.scope += animateFactor * scope
        entity.value1 += animateFactor * value1
        entity.value2 += animateFactor * value2
        entity.radianScope += animateFactor * radianScope
        // Flipping is its own reverse, so forward and backward replay both toggle when the flag
        // changed.
        if (isReverse) {
            entity.isReverse = !entity.isReverse
        }
    }
}
