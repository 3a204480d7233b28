/*
 * Undo step for tracking settings. It stores the after-minus-before difference of the tracking
 * type and of the tracked face id. setInfoToEntity adds the difference back for redo or subtracts
 * it for undo.
 */
package com.faceunity.arvideo.entity.step

import com.google.gson.annotations.Expose
import com.faceunity.arvideo.entity.TrackEntity

/**
 * desc 跟踪
 */
class StepTrack : StepTimeLine {
    constructor(isSed: Boolean, index: Int) : super(24, isSed, index)

    @Expose
    private var trackType = 0

    @Expose
    private var trackFaceId = 0

    constructor(isSed: Boolean, index: Int, l: TrackEntity, r: TrackEntity) : this(isSed, index) {
        trackType = r.trackType - l.trackType
        trackFaceId = r.trackFaceId - l.trackFaceId
    }

    override fun clone(): StepTrack {
        val stepTrack = StepTrack(isSed, timeLineIndex)
        stepTrack.trackType = trackType
        stepTrack.trackFaceId = trackFaceId
        return stepTrack
    }

    fun setInfoToEntity(isPrevious: Boolean, entity: TrackEntity) {
        // For example, trackFaceId 1 before and 3 after stores 2, so undo on 3 gives 1.
        val animateFactor = if (isPrevious) -1 else 1
        entity.trackType += animateFactor * trackType
        entity.trackFaceId += animateFactor * trackFaceId
    }
}
