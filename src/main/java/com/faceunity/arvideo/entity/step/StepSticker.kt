/*
 * Undo step for a sticker swap. It keeps the sticker from before (l) and after (r) the change, and
 * either may be null. setInfoToEntity puts one of them back as the current sticker of a mesh-track
 * or face-track entity.
 */
package com.faceunity.arvideo.entity.step

import com.google.gson.annotations.Expose
import com.faceunity.arvideo.entity.StickerEntity.Sticker
import com.faceunity.arvideo.entity.time_line.TimeLineFaceTrackEntity
import com.faceunity.arvideo.entity.time_line.TimeLineMeshTrackEntity

/**
 * desc 贴图（前后的贴纸）
 */
class StepSticker : StepTimeLine {
    constructor(isSed: Boolean, index: Int) : super(27, isSed, index)

    @Expose
    private var lastSticker: Sticker? = null

    @Expose
    private var nowSticker: Sticker? = null

    constructor(isSed: Boolean, index: Int, l: Sticker?, r: Sticker?) : this(isSed, index) {
        lastSticker = l
        nowSticker = r
    }

    /**
     * Builds the copy through the four-argument constructor, so the copy holds the same Sticker
     * references as this step.
     */
    override fun clone(): StepSticker {
        return StepSticker(isSed, timeLineIndex, lastSticker, nowSticker)
    }

    fun setInfoToEntity(isPrevious: Boolean, entity: TimeLineMeshTrackEntity) {
        entity.stickerEntity.nowSticker = if (isPrevious) lastSticker else nowSticker
    }

    fun setInfoToEntity(isPrevious: Boolean, entity: TimeLineFaceTrackEntity) {
        entity.stickerEntity.nowSticker = if (isPrevious) lastSticker else nowSticker
    }
}
