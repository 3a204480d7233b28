/*
 * Undo step for a transition between clips. It stores the after-minus-before difference of the
 * transition key and of its duration, and setInfoToEntity subtracts them for undo and adds them
 * for redo.
 */
package com.faceunity.arvideo.entity.step

import com.google.gson.annotations.Expose
import com.faceunity.arvideo.entity.time_line.TransitionsEntity

/**
 * desc 转场
 */
class StepTransition : StepTimeLine {
    constructor(isSed: Boolean, index: Int) : super(22, isSed, index)

    @Expose
    private var transitionsKey = 0

    @Expose
    private var transitionsTime = 0f

    constructor(isSed: Boolean, index: Int, l: TransitionsEntity, r: TransitionsEntity) : this(isSed, index) {
        transitionsKey = r.transitionsKey - l.transitionsKey
        // For example, a duration of 500 before and 800 after stores 300, so undo on 800 restores
        // 500 and redo restores 800.
        transitionsTime = r.transitionsTime - l.transitionsTime
    }

    override fun clone(): StepTransition {
        val stepTransition = StepTransition(isSed, timeLineIndex)
        stepTransition.transitionsKey = transitionsKey
        stepTransition.transitionsTime = transitionsTime
        return stepTransition
    }

    fun setInfoToEntity(isPrevious: Boolean, entity: TransitionsEntity) {
        val animateFactor = if (isPrevious) -1 else 1
        entity.transitionsKey += animateFactor * transitionsKey
        entity.transitionsTime += animateFactor * transitionsTime
    }
}
