/*
 * Captures the change between two ShaderParameter states as differences of the filter key and
 * value and the blending key and value. setInfoToEntity adds them going forward or subtracts them
 * with isPrevious, so the entity must hold the starting state of that direction. clone copies the
 * differences together with isSed and timeLineIndex.
 */
package com.faceunity.arvideo.entity.step

import com.google.gson.annotations.Expose
import com.faceunity.arvideo.entity.ShaderParameter

class StepFilterOrBlend : StepTimeLine {
    constructor(isSed: Boolean, index: Int) : super(14, isSed, index)

    @Expose
    private var filterKey = 0

    @Expose
    private var filterValue = 0f

    @Expose
    private var blendingKey = 0

    @Expose
    private var blendingValue = 0f

    constructor(isSed: Boolean, index: Int, l: ShaderParameter, r: ShaderParameter) : this(isSed, index) {
        // Keys are ids subtracted as numbers: filterKey 3 to 5 stores 2, so forward from 3 gives 5
        // and backward from 5 gives 3.
        filterKey = r.filterKey - l.filterKey
        filterValue = r.filterValue - l.filterValue
        blendingKey = r.blendingKey - l.blendingKey
        blendingValue = r.blendingValue - l.blendingValue
    }

    override fun clone(): StepFilterOrBlend {
        val stepFilterOrBlend = StepFilterOrBlend(isSed, timeLineIndex)
        stepFilterOrBlend.filterKey = filterKey
        stepFilterOrBlend.filterValue = filterValue
        stepFilterOrBlend.blendingKey = blendingKey
        stepFilterOrBlend.blendingValue = blendingValue
        return stepFilterOrBlend
    }

    fun setInfoToEntity(isPrevious: Boolean, entity: ShaderParameter) {
        // All four fields are shifted on every call, even those whose difference is zero.
        val animateFactor = if (isPrevious) -1 else 1
        entity.filterKey += animateFactor * filterKey
        entity.filterValue += animateFactor * filterValue
        entity.blendingKey += animateFactor * blendingKey
        entity.blendingValue += animateFactor * blendingValue
    }
}
