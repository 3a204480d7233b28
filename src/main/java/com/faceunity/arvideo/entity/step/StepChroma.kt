/*
 * Stores a ChromaEntity change as the difference of color and scope plus a flag for whether isUse
 * changed, and replays it forward or backward onto an entity. Color is treated as a plain integer
 * and shifted by its difference.
 */
package com.faceunity.arvideo.entity.step

import com.google.gson.annotations.Expose
import com.faceunity.arvideo.entity.ChromaEntity

/**
 * desc 绿幕
 */
class StepChroma : StepTimeLine {
    constructor(isSed: Boolean, index: Int) : super(26, isSed, index)

    @Expose
    private var color = 0

    @Expose
    private var scope = 0f

    @Expose
    private var isUse = false

    constructor(isSed: Boolean, index: Int, l: ChromaEntity, r: ChromaEntity) : this(isSed, index) {
        color = r.color - l.color
        scope = r.scope - l.scope
        // True only when the two states differ; replay then flips isUse, which is its own reverse.
        isUse = r.isUse != l.isUse
    }


    override fun clone(): StepChroma {
        val stepChroma = StepChroma(isSed, timeLineIndex)
        stepChroma.color = color
        stepChroma.scope = scope
        stepChroma.isUse = isUse
        return stepChroma
    }

    fun setInfoToEntity(isPrevious: Boolean, entity: ChromaEntity) {
        val animateFactor = if (isPrevious) -1 else 1
        entity.color += animateFactor * color
        // A zero scope difference leaves the entity's scope untouched.
        if (scope != 0f) {
            entity.scope += animateFactor * scope
        }
        if (isUse) {
            entity.isUse = !entity.isUse
        }
    }
}
