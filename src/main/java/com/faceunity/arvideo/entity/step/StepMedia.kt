/*
 * Records a media clip change as differences of startVideoTime, speed and volume plus a flag for
 * whether mute changed. Audio and video timeline entities get matching constructor and
 * setInfoToEntity overloads that read and write the same four fields. Replay adds the differences
 * forward or subtracts them with isPrevious, and flips mute when it changed. The overloads must
 * stay in step so audio and video edits replay alike.
 */
package com.faceunity.arvideo.entity.step

import com.google.gson.annotations.Expose
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity

/**
 * desc 音视频
 */
class StepMedia : StepTimeLine {
    constructor(isSed: Boolean, index: Int) : super(20, isSed, index)

    @Expose
    private var startVideoTime = 0f

    @Expose
    private var speed = 0f

    @Expose
    private var volume = 0f

    @Expose
    private var isNeedMute = false

    constructor(isSed: Boolean, index: Int, l: TimeLineAudioEntity, r: TimeLineAudioEntity) : this(isSed, index) {
        startVideoTime = r.startVideoTime - l.startVideoTime
        // speed 1.0 to 2.0 stores 1.0; forward on 1.0 gives 2.0 and backward on 2.0 gives 1.0.
        speed = r.speed - l.speed
        volume = r.volume - l.volume
        isNeedMute = r.isNeedMute != l.isNeedMute
    }

    /**
     * Same computation as the audio constructor, applied to a video entity's fields.
     */
    constructor(isSed: Boolean, index: Int, l: TimeLineVideoEntity, r: TimeLineVideoEntity) : this(isSed, index) {
        startVideoTime = r.startVideoTime - l.startVideoTime
        speed = r.speed - l.speed
        volume = r.volume - l.volume
        isNeedMute = r.isNeedMute != l.isNeedMute
    }

    override fun clone(): StepMedia {
        val stepMedia = StepMedia(isSed, timeLineIndex)
        stepMedia.startVideoTime = startVideoTime
        stepMedia.speed = speed
        stepMedia.volume = volume
        stepMedia.isNeedMute = isNeedMute
        return stepMedia
    }

    fun setInfoToEntity(isPrevious: Boolean, entity: TimeLineAudioEntity) {
        val animateFactor = if (isPrevious) -1 else 1
        entity.startVideoTime += animateFactor * startVideoTime
        entity.speed += animateFactor * speed
        entity.volume += animateFactor * volume
        // Mute is flipped, not set, so replay is only correct from the state this direction starts
        // from.
        if (isNeedMute) {
            entity.isNeedMute = !entity.isNeedMute
        }
    }

    /**
     * Mirrors the audio overload field for field on a video entity.
     */
    fun setInfoToEntity(isPrevious: Boolean, entity: TimeLineVideoEntity) {
        val animateFactor = if (isPrevious) -1 else 1
        entity.startVideoTime += animateFactor * startVideoTime
        entity.speed += animateFactor * speed
        entity.volume += animateFactor * volume
        if (isNeedMute) {
            entity.isNeedMute = !entity.isNeedMute
        }
    }
}
