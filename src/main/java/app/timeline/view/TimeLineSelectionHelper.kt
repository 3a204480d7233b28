/*
 * Wraps a TimeLineLayout with helpers that act on whichever timeline item view is currently
 * selected. A caller first hands in the layout through attachTimeLineLayout. Every other method
 * then reads the layout's selectedView afresh on each call, so its result follows the current
 * selection. The with* helpers run a block only when the selection has a given view type. The
 * entity lookups map the selected view's TimeLineEntity to its mask, MVP, sticker or shader data
 * by runtime type, giving null or a default when that type carries none.
 */
package app.timeline.view

import android.annotation.SuppressLint
import app.filter.resource.FilterResourcesKt.getDefaultIntensity
import app.timeline.effect.MeshTrackView
import app.timeline.effect.TimeLineFaceTrackView
import app.timeline.effect.TimeLineItemView
import app.timeline.effect.MaskCallbacks as TimeLinePictureView
import app.timeline.effect.TimeLineStickerView
import app.timeline.effect.TimeLineTextView
import app.timeline.effect.VideoTrackView
import com.faceunity.arvideo.entity.MVPEntity
import com.faceunity.arvideo.entity.MaskEntity
import com.faceunity.arvideo.entity.StickerEntity
import com.faceunity.arvideo.entity.time_line.TimeLineEffectMosaicEntity
import com.faceunity.arvideo.entity.time_line.TimeLineEntity
import com.faceunity.arvideo.entity.time_line.TimeLineFaceTrackEntity
import com.faceunity.arvideo.entity.time_line.TimeLineMeshTrackEntity
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity
import com.faceunity.arvideo.entity.time_line.TimeLineStickerEntity
import com.faceunity.arvideo.entity.time_line.TimeLineTextEntity
import com.faceunity.arvideo.entity.time_line.TimeLineToneEntity
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity
import com.faceunity.arvideo.entity.time_line.TimeLineWithMaskEntity
import com.faceunity.arvideo.ui.time_line.TimeLineLayout

@SuppressLint("StaticFieldLeak")
open class TimeLineSelectionHelper {

    /**
     * Reading this before attachTimeLineLayout throws UninitializedPropertyAccessException, so
     * attaching must come before any other call.
     */
    lateinit var timeLineLayout: TimeLineLayout

    open fun attachTimeLineLayout(timeLineLayout: TimeLineLayout) {
        this.timeLineLayout = timeLineLayout
    }

    /**
     * Returns the same field, so it also throws if no layout has been attached yet.
     */
    fun requireTimeLineLayout(): TimeLineLayout {
        return timeLineLayout
    }

    fun getPlaybackTime(isEdit: Boolean) = timeLineLayout.getPlaybackTime(isEdit)

    /**
     * Runs the block with the selected view as receiver only when that view is a
     * TimeLineStickerView; with no selection or another type, nothing happens. Because the
     * function is inline, a return inside the block can leave the calling function. The helpers
     * below follow the same pattern for their own view types.
     */
    inline fun withStickerView(block: TimeLineStickerView.() -> Unit) {
        if (timeLineLayout.selectedView is TimeLineStickerView) {
            block.invoke(timeLineLayout.selectedView as TimeLineStickerView)
        }
    }

    inline fun withPictureView(block: TimeLinePictureView.() -> Unit) {
        if (timeLineLayout.selectedView is TimeLinePictureView) {
            block.invoke(timeLineLayout.selectedView as TimeLinePictureView)
        }
    }

    inline fun withVideoView(block: VideoTrackView.() -> Unit) {
        if (timeLineLayout.selectedView is VideoTrackView) {
            block.invoke(timeLineLayout.selectedView as VideoTrackView)
        }
    }

    inline fun withFaceTrackView(block: TimeLineFaceTrackView.() -> Unit) {
        if (timeLineLayout.selectedView is TimeLineFaceTrackView) {
            block.invoke(timeLineLayout.selectedView as TimeLineFaceTrackView)
        }
    }

    inline fun withMeshTrackView(block: MeshTrackView.() -> Unit) {
        if (timeLineLayout.selectedView is MeshTrackView) {
            block.invoke(timeLineLayout.selectedView as MeshTrackView)
        }
    }

    // Converts a timeline time into the matching position inside the source video.
    fun toVideoTime(timeLineVideoEntity: TimeLineVideoEntity, clipTime: Float): Float {
        // Subtracts the clip's timeline start, divides by speed, then offsets into the source.
        // Example: startTime 2, speed 2, startVideoTime 1 and clipTime 6 give (6 - 2) / 2 + 1 = 3.
        val playbackTime = (clipTime - timeLineVideoEntity.startTime) / timeLineVideoEntity.speed + timeLineVideoEntity.startVideoTime
        return playbackTime
    }

    fun getSelectedCalcMaskEntity(): MaskEntity? {
        var maskEntity: MaskEntity? = null
        getSelectedView2()?.let {
            // Views that compute their own mask supply calcMaskEntity; any other view falls back
            // to the mask stored on its entity. Branches are tested in order, so the first
            // matching type wins. The result is null when nothing is selected.
            maskEntity = when (it) {
                is TimeLinePictureView -> it.calcMaskEntity
                is VideoTrackView -> it.calcMaskEntity
                is TimeLineTextView -> it.calcMaskEntity
                is TimeLineStickerView -> it.getCalcMaskEntity()
                else -> {
                    maskEntityOf(it.timeLineEntity)
                }
            }
        }
        return maskEntity
    }

    fun getSelectedMaskEntity(): MaskEntity? {
        var maskEntity: MaskEntity? = null
        getSelectedView2()?.let {
            // Reads only the mask stored on the entity, never a view's computed one.
            maskEntity = maskEntityOf(it.timeLineEntity)
        }
        return maskEntity
    }

    fun maskEntityOf(entity: TimeLineEntity): MaskEntity? {
        // Branches are checked top to bottom and the first matching entity type wins; types not
        // listed yield null.
        return when (entity) {
            is TimeLinePictureEntity -> entity.maskEntity
            is TimeLineVideoEntity -> entity.maskEntity
            is TimeLineToneEntity -> entity.maskEntity
            is TimeLineEffectMosaicEntity -> entity.maskEntity
            is TimeLineWithMaskEntity -> entity.maskEntity
            is TimeLineTextEntity -> entity.maskEntity
            is TimeLineStickerEntity -> entity.maskEntity
            else -> {
                null
            }
        }
    }

    fun mvpEntityOfView(view: TimeLineItemView): MVPEntity? {
        return mvpEntityOf(view.timeLineEntity)
    }

    fun mvpEntityOf(entity: TimeLineEntity): MVPEntity? {
        // Follows the same pattern as maskEntityOf, over the entity types that carry an MVPEntity.
        return when (entity) {
            is TimeLinePictureEntity -> entity.mvpEntity
            is TimeLineVideoEntity -> entity.mvpEntity
            is TimeLineTextEntity -> entity.mvpEntity
            is TimeLineMeshTrackEntity -> entity.mvpEntity
            is TimeLineFaceTrackEntity -> entity.mvpEntity
            is TimeLineStickerEntity -> entity.mvpEntity
            else -> {
                null
            }
        }
    }

    fun getSelectedStickerEntity(): StickerEntity? {
        var stickerEntity: StickerEntity? = null
        // Only mesh-track, face-track and sticker entities carry a StickerEntity; any other
        // selection, or none, gives null.
        timeLineLayout.selectedView?.let {
            stickerEntity =
                    when (val timeLineEntity = it.timeLineEntity) {
                        is TimeLineMeshTrackEntity -> {
                            timeLineEntity.stickerEntity
                        }
                        is TimeLineFaceTrackEntity -> {
                            timeLineEntity.stickerEntity
                        }
                        is TimeLineStickerEntity -> {
                            timeLineEntity.stickerEntity
                        }
                        else -> {
                            null
                        }
                    }
        }
        return stickerEntity
    }

    /**
     * Gives the same result as getSelectedView2, which is null when nothing is selected.
     */
    fun getSelectedView(): TimeLineItemView? = getSelectedView2()

    fun getSelectedView2(): TimeLineItemView? {
        return timeLineLayout.selectedView
    }


    fun getSelectedShaderValue(shaderId: Int): Float {
        // Falls back to getDefaultIntensity for this id when any link in the chain is null, for
        // example when there is no selection.
        return timeLineLayout.selectedView?.timeLineEntity?.shaderParameter?.getShaderValue(shaderId) ?: getDefaultIntensity(shaderId)
    }

    fun setSelectedShaderValue(shaderId: Int, value: Float) {
        // With no selection or no shaderParameter, the value is dropped without notice.
        timeLineLayout.selectedView?.timeLineEntity?.shaderParameter?.setShaderValue(shaderId, value)
    }

}
