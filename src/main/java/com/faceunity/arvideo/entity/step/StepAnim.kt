/*
 * Records how an AnimEntity changed between two states as per-field differences (r minus l) for
 * the start, whole and end animation type and duration. The step is then replayed onto an entity:
 * forward adds the differences, isPrevious subtracts them. This moves an entity holding l to r, or
 * an entity holding r back to l. Because only differences are kept, the result depends on the
 * entity being in the matching state before the call.
 */
package com.faceunity.arvideo.entity.step

import com.google.gson.annotations.Expose
import com.faceunity.arvideo.entity.AnimEntity

class StepAnim : StepTimeLine {
    constructor(isSed: Boolean, index: Int) : super(16, isSed, index)

    @Expose
    private var startAnimType = 0

    @Expose
    private var startAnimDuration = 0f

    @Expose
    private var allAnimType = 0

    @Expose
    private var allAnimDuration = 0f

    @Expose
    private var endAnimType = 0

    @Expose
    private var endAnimDuration = 0f

    constructor(isSed: Boolean, index: Int, l: AnimEntity, r: AnimEntity) : this(isSed, index) {
        // Worked case: startAnimDuration 0.5 to 1.2 stores 0.7; forward on 0.5 gives 1.2, and
        // isPrevious on 1.2 gives 0.5 again.
        startAnimType = r.startAnimType - l.startAnimType
        startAnimDuration = r.startAnimDuration - l.startAnimDuration
        allAnimType = r.allAnimType - l.allAnimType
        allAnimDuration = r.allAnimDuration - l.allAnimDuration
        endAnimType = r.endAnimType - l.endAnimType
        endAnimDuration = r.endAnimDuration - l.endAnimDuration
    }

    /**
     * Copies the same isSed and timeLineIndex plus every difference, so the copy can be replayed
     * without touching this step.
     */
    override fun clone(): StepAnim {
        val stepAnim = StepAnim(isSed, timeLineIndex)
        stepAnim.startAnimType = startAnimType
        stepAnim.startAnimDuration = startAnimDuration
        stepAnim.allAnimType = allAnimType
        stepAnim.allAnimDuration = allAnimDuration
        stepAnim.endAnimType = endAnimType
        stepAnim.endAnimDuration = endAnimDuration
        return stepAnim
    }

    fun setInfoToEntity(isPrevious: Boolean, entity: AnimEntity) {
        // -1 reverses the recorded change and 1 repeats it; every field is shifted, including ones
        // whose difference is zero.
        val animateFactor = if (isPrevious) -1 else 1
        entity.startAnimType += animateFactor * startAnimType
        entity.startAnimDuration += animateFactor * startAnimDuration
        entity.allAnimType += animateFactor * allAnimType
        entity.allAnimDuration += animateFactor * allAnimDuration
        entity.endAnimType += animateFactor * endAnimType
        entity.endAnimDuration += animateFactor * endAnimDuration
    }
}
