/*
 * Captures a mosaic effect change as the difference of its mosaic type id and scope, and replays
 * it onto a TimeLineEffectMosaicEntity by adding or subtracting those differences.
 */
package com.faceunity.arvideo.entity.step

import com.google.gson.annotations.Expose
import com.faceunity.arvideo.entity.time_line.TimeLineEffectMosaicEntity

class StepMosaic : StepTimeLine {
    constructor(isSed: Boolean, index: Int) : super(21, isSed, index)

    @Expose
    private var nowMosaicType = 0

    @Expose
    private var mosaicScope = 0f

    constructor(isSed: Boolean, index: Int, l: TimeLineEffectMosaicEntity, r: TimeLineEffectMosaicEntity) : this(isSed, index) {
        // The type id is subtracted as a number: type 1 to 4 stores 3, so forward from 1 gives 4
        // and backward from 4 gives 1.
        nowMosaicType = r.nowMosaicType - l.nowMosaicType
        mosaicScope = r.mosaicScope - l.mosaicScope
    }

    override fun clone(): StepMosaic {
        val stepMosaic = StepMosaic(isSed, timeLineIndex)
        stepMosaic.nowMosaicType = nowMosaicType
        stepMosaic.mosaicScope = mosaicScope
        return stepMosaic
    }


    fun setInfoToEntity(isPrevious: Boolean, entity: TimeLineEffectMosaicEntity) {
        // Both fields are shifted every call, even when a difference is zero.
        val animateFactor = if (isPrevious) -1 else 1
        entity.nowMosaicType += animateFactor * nowMosaicType
        entity.mosaicScope += animateFactor * mosaicScope
    }
}
