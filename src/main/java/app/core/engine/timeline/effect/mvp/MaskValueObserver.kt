/*
 * Records edit history steps into the project and replays them for undo and redo on the timeline.
 * addStep appends a step, saves the project periodically and mirrors the history into the debug
 * overlay. applyStep takes one step and a direction, dispatches on the step's numeric type to
 * change entities, views or containers, then redraws and shows a toast. Items are found by a track
 * flag (isSed picks the second container, otherwise the main one) and an index, and optionally by
 * a keyframe time that sends the edit to the entity stored in the view's frameMap. Both entry
 * points post message 400 to the main handler.
 */
package app.core.engine.timeline.effect.mvp

import android.os.Handler

import com.faceunity.arvideo.FUARVideoApp
import com.faceunity.arvideo.entity.ChromaEntity
import com.faceunity.arvideo.entity.core.AnimationEntity
import com.faceunity.arvideo.entity.res.VideoEntity
import com.faceunity.arvideo.entity.step.HistoricalStep
import com.faceunity.arvideo.entity.step.StepAnim
import com.faceunity.arvideo.entity.step.StepCanvas
import com.faceunity.arvideo.entity.step.StepChroma
import com.faceunity.arvideo.entity.step.StepFilterOrBlend
import com.faceunity.arvideo.entity.step.StepMask
import com.faceunity.arvideo.entity.step.StepMedia
import com.faceunity.arvideo.entity.step.StepMosaic
import com.faceunity.arvideo.entity.step.StepShaderParameterArray
import com.faceunity.arvideo.entity.step.StepSticker
import com.faceunity.arvideo.entity.step.StepText
import com.faceunity.arvideo.entity.step.StepTimeLine
import com.faceunity.arvideo.entity.step.StepTimeLineBasicEntity
import com.faceunity.arvideo.entity.step.StepTimeLineCut
import com.faceunity.arvideo.entity.step.StepTimeLineCutVideo
import com.faceunity.arvideo.entity.step.StepTimeLineEntity
import com.faceunity.arvideo.entity.step.StepTimeLineFrame
import com.faceunity.arvideo.entity.step.StepTimeLineFreeze
import com.faceunity.arvideo.entity.step.StepTimeLineGLMove
import com.faceunity.arvideo.entity.step.StepTimeLineMoveIndex
import com.faceunity.arvideo.entity.step.StepTimeLineMoveLayer
import com.faceunity.arvideo.entity.step.StepTimeLineRevers
import com.faceunity.arvideo.entity.step.StepTimeLineSplit
import com.faceunity.arvideo.entity.step.StepTimeLineTrackMvp
import com.faceunity.arvideo.entity.step.StepTone
import com.faceunity.arvideo.entity.step.StepTrack
import com.faceunity.arvideo.entity.step.StepTransition
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity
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

import app.core.engine.ConfigLoader
import app.filter.adjust.ChromaProgram
import app.core.engine.project.DebugOverlay
import app.timeline.effect.AudioTimeLineItem
import app.timeline.effect.MeshTrackView
import app.timeline.effect.TimeLineFaceTrackView
import app.timeline.effect.TimeLineItemView
import app.timeline.effect.MaskCallbacks as TimeLinePictureView
import app.timeline.effect.TimeLineTextView
import app.timeline.effect.VideoTrackView
import app.timeline.canvas.ChildViewManager.TimeLineActionType
import app.render.mvp.ClipRef
import app.facetrack.overlay.TouchEditor
import app.net.tools.httpext.livedata.ViewUtils

/**
 * Holds the timeline layout, a main-thread handler and the two item containers; it keeps no state
 * of its own, so the history list and current step index live in the layout's projectEntity.
 */
class MaskValueObserver(
    val mTimeLineLayout: TimeLineLayout,
    val mMainHandler: Handler,
    val mMainContainer: ClipRef,
    val mSedContainer: ClipRef,
) {

    /**
     * Returns the item view at the step's index in the container chosen by isSed; the result may
     * be null because itemAt returns a nullable view.
     */
    fun findTimeLineView(timeLineStep: StepTimeLine): TimeLineItemView? {
        val container = if (timeLineStep.isSed) mSedContainer else mMainContainer
        return container.itemAt(timeLineStep.timeLineIndex)
    }

    /**
     * With changedTime null this returns the view's own entity, or null if there is no view. With
     * a time, it returns the keyframe entity stored under that exact Float key in the view's
     * frameMap, so edits land on that keyframe and not on the base entity; in that case the view
     * must exist.
     */
    fun findTimeLineEntity(timeLineStep: StepTimeLine, changedTime: Float?): TimeLineEntity? {
        val container = if (timeLineStep.isSed) mSedContainer else mMainContainer
        val timeLineView = container.itemAt(timeLineStep.timeLineIndex)
        return if (changedTime != null) timeLineView!!.frameMap.get(changedTime) as TimeLineEntity? else timeLineView?.timeLineEntity
    }

    val timeLineLayout: TimeLineLayout
        get() = mTimeLineLayout

    // 记录历史步骤的其他名字
    fun record(historicalStep: HistoricalStep) = addStep(historicalStep)

    fun apply(historicalStep: HistoricalStep) = addStep(historicalStep)

    fun add(historicalStep: HistoricalStep) = addStep(historicalStep)

    fun push(historicalStep: HistoricalStep) = addStep(historicalStep)

    fun notifyItemMoved(historicalStep: HistoricalStep) = addStep(historicalStep)

    /**
     * The save check reads the list size before appending. Sizes 0, 5 and 10 trigger a save just
     * before the 1st, 6th and 11th step is added, so each saved project excludes the step being
     * added.
     */
    fun addStep(historicalStep: HistoricalStep) {
        val success = "添加了一条历史：$historicalStep"
        if (mTimeLineLayout.projectEntity.historicalStepList.size % 5 == 0) {
            FUARVideoApp.moduleHolder.saveProject()
        }
        mTimeLineLayout.projectEntity.addHistoricalStep(historicalStep)
        mMainHandler.sendEmptyMessage(400)
        val historicalStepList = mTimeLineLayout.projectEntity.historicalStepList
        // The overlay is cleared and rebuilt from the whole history joined by newlines; the
        // current step index is then added as a second message.
        val messages = DebugOverlay.messages
        messages.clear()
        messages.add(historicalStepList.joinToString("\n"))
        DebugOverlay.refresh()
        messages.add("下标：${mTimeLineLayout.projectEntity.stepIndex}")
        DebugOverlay.refresh()
    }

    /**
     * Compares the type of the history step found at stepIndex. When the project has no step
     * there, the method answers true, so a missing step counts as a match for any type.
     */
    fun isStepOfType(stepIndex: Int, type: Int): Boolean {
        val step = mTimeLineLayout.projectEntity.getNowHistoricalStep(stepIndex)
        if (step == null) {
            stepIndex.toString()
            return true
        }
        return step.type == type
    }

    /**
     * isRemove 为 true 时移除该条目，否则按条目类型重新添加
     */
    fun addOrRemoveEntity(isRemove: Boolean, step: StepTimeLineEntity) {
        val entity = step.timeLineEntity
        if (isRemove) {
            mTimeLineLayout.viewContainerManager.removeItem(step.isSed, step.timeLineIndex)
        } else {
            if (entity.mode == 1) {
                mTimeLineLayout.viewContainerManager.addVideo(step.isSed, step.timeLineIndex, entity as TimeLineVideoEntity, false)
            } else if (entity.mode == 2) {
                mTimeLineLayout.viewContainerManager.addPicture(step.isSed, step.timeLineIndex, entity as TimeLinePictureEntity)
            } else {
                mTimeLineLayout.viewContainerManager.addEntity(true, step.timeLineIndex, mTimeLineLayout.viewContainerManager.resolveActionType(entity, TimeLineActionType.Origin), false)
            }
        }
    }

    /**
     * isUndo true reverses the step and false reapplies it. A non-null changedTime makes every
     * entity lookup target the keyframe stored at that time.
     */
    fun applyStep(isUndo: Boolean, step: HistoricalStep?, changedTime: Float?) {
        val historicalStepList = mTimeLineLayout.projectEntity.historicalStepList
        val messages = DebugOverlay.messages
        messages.clear()
        messages.add(historicalStepList.joinToString("\n"))
        DebugOverlay.refresh()
        messages.add("下标：${mTimeLineLayout.projectEntity.stepIndex}")
        DebugOverlay.refresh()
        val currentStatus = "当前状态：撤销$isUndo,下标${mTimeLineLayout.projectEntity.stepIndex},处理的数据为：${step}"
        // A null step stops here, after the overlay refresh: there is no toast, redraw or handler
        // message, and INIT_EFFECT keeps its value.
        if (step == null) {
            return
        }
        // INIT_EFFECT stays false while the step changes entities and is set back to true at the
        // end. A nested keyframe call sets it true before the outer call has finished.
        ConfigLoader.INIT_EFFECT = false
        when (step.type) {
            1 -> {
                step as StepTimeLineGLMove
                // Only the listed entity kinds supply an mvpEntity as the target for the recorded
                // values.
                val timeLineEntity = findTimeLineEntity(step, changedTime)
                val entity = timeLineEntity?.run {
                    when (this) {
                        is TimeLinePictureEntity -> mvpEntity
                        is TimeLineVideoEntity -> mvpEntity
                        is TimeLineTextEntity -> mvpEntity
                        is TimeLineMeshTrackEntity -> mvpEntity
                        is TimeLineFaceTrackEntity -> mvpEntity
                        is TimeLineStickerEntity -> mvpEntity
                        else -> null
                    }
                }
                if (timeLineEntity != null) {
                    step.setInfoToEntity(isUndo, entity!!)
                }
                // After the data changes, the view's touch control is updated so its on-screen
                // handles follow the restored values.
                val timeLineView = findTimeLineView(step)
                timeLineView?.glTouchControl?.run {
                    update()
                }
            }
            // Types 2 and 4 remove the item on undo and re-add it on redo; type 3 is the mirror,
            // re-adding on undo and removing on redo.
            2, 4 -> {
                addOrRemoveEntity(isUndo, step as StepTimeLineEntity)
            }
            3 -> {
                addOrRemoveEntity(!isUndo, step as StepTimeLineEntity)
            }
            5 -> {
                step as StepTimeLineSplit
                // Undo removes the piece at timeLineIndex, then moves the start of the item now at
                // that index back by diffSplitTime. Redo shifts the item at the index by
                // diffSplitTime through the operation manager.
                if (isUndo) {
                    mTimeLineLayout.viewContainerManager.removeItem(step.isSed, step.timeLineIndex)
                    val timeLineView = if (step.isSed) mSedContainer.itemAt(step.timeLineIndex) else mMainContainer.itemAt(step.timeLineIndex)
                    timeLineView!!.timeLineEntity.addStartTime(-step.diffSplitTime)
                } else {
                    val timeLineView = if (step.isSed) mSedContainer.itemAt(step.timeLineIndex) else mMainContainer.itemAt(step.timeLineIndex)
                    mTimeLineLayout.viewOperationManager.shiftItem(timeLineView, step.diffSplitTime, false)
                }
            }
            6 -> {
                step as StepTimeLineFreeze
                // Undo calls removeItem twice at the same index. It then moves the remaining
                // item's start back by diffSplitTime, and its start and end back by a further
                // 3000. Redo rebuilds the freeze from the recorded entity and split time.
                if (isUndo) {
                    mTimeLineLayout.viewContainerManager.removeItem(step.isSed, step.timeLineIndex)
                    mTimeLineLayout.viewContainerManager.removeItem(step.isSed, step.timeLineIndex)
                    val timeLineView = if (step.isSed) mSedContainer.itemAt(step.timeLineIndex) else mMainContainer.itemAt(step.timeLineIndex)
                    timeLineView!!.timeLineEntity.addStartTime(-step.diffSplitTime)
                    timeLineView.timeLineEntity.addStartAndEndTime(-3000f)
                } else {
                    mTimeLineLayout.viewOperationManager.freezeItem(
                        step.isSed,
                        step.timeLineIndex,
                        step.diffSplitTime,
                        step.timeLineEntity,
                    )
                }
            }

            7 -> {
                step as StepTimeLineMoveLayer
                // Undo swaps the source and destination indices and passes moveLayer the opposite
                // of step.isSed as the track flag. Redo passes the values as recorded.
                // sedStartTime is passed in both directions.
                val startIndex = if (isUndo) step.destIndex else step.timeLineIndex
                val desIndex = if (isUndo) step.timeLineIndex else step.destIndex
                mTimeLineLayout.viewContainerManager.moveLayer(step.isSed != isUndo, startIndex, desIndex, step.sedStartTime, false)
            }
            8 -> {
                step as StepTimeLineMoveIndex
                // Undo swaps the indices for reordering within one track; the track flag is passed
                // unchanged here.
                val startIndex = if (isUndo) step.destIndex else step.timeLineIndex
                val desIndex = if (isUndo) step.timeLineIndex else step.destIndex
                mTimeLineLayout.viewContainerManager.moveIndex(step.isSed, startIndex, desIndex)
            }
            9 -> {
                step as StepTimeLineCut
                val timeLineView = if (step.isSed) mSedContainer.itemAt(step.timeLineIndex) else mMainContainer.itemAt(step.timeLineIndex)
                val timeLineEntity = timeLineView!!.timeLineEntity
                // value is the sign: redo adds the recorded deltas and undo subtracts them.
                // Example: diffStartTime 500, diffDuration -200 and duration 3000 give start and
                // end +500 and duration 2800 on redo; undo from there gives start and end -500 and
                // duration 3000 again.
                val value = if (isUndo) -1 else 1
                timeLineEntity.addStartAndEndTime(value * step.diffStartTime)
                val timeLineDuration = timeLineEntity.duration()
                timeLineEntity.duration(timeLineDuration + value * step.diffDuration)
                // Duration changes also reset the transition length of the next item.
                adjustTransitionTime(step)
            }
            10 -> {
                step as StepTimeLineCutVideo
                val timeLineView = if (step.isSed) mSedContainer.itemAt(step.timeLineIndex) else mMainContainer.itemAt(step.timeLineIndex)
                // Works like type 9, and also moves the source offset startVideoTime by the same
                // sign; the cast requires the item to hold a video entity.
                val videoEntity = timeLineView!!.timeLineEntity as TimeLineVideoEntity
                val value = if (isUndo) -1 else 1
                videoEntity.startVideoTime = videoEntity.startVideoTime + value * step.diffStartVideoTime
                videoEntity.addStartAndEndTime(value * step.diffStartTime)
                val timeLineDuration = videoEntity.duration()
                videoEntity.duration(timeLineDuration + value * step.diffDuration)
                adjustTransitionTime(step)
            }
            11 -> {
                step as StepTimeLineBasicEntity
                val timeLineView = if (step.isSed) mSedContainer.itemAt(step.timeLineIndex) else mMainContainer.itemAt(step.timeLineIndex)
                val timeLineEntity = timeLineView?.timeLineEntity
                // Only animation entities are restored, by copying the recorded entity's values
                // through setValue; other kinds are left as they are.
                if (timeLineEntity is AnimationEntity<*>) {
                    val animationEntity = (timeLineView?.timeLineEntity as AnimationEntity<TimeLineEntity>)
                    animationEntity.setValue(step.timeLineEntity)
                }
            }
            12 -> {
                step as StepTimeLineFrame
                val timeLineView = if (step.isSed) mSedContainer.itemAt(step.timeLineIndex) else mMainContainer.itemAt(step.timeLineIndex)
                val undoTarget = "对该view撤销：$timeLineView"
                // Add and delete records mirror each other. Undoing an add removes the keyframe at
                // frameTime, undoing a delete puts the saved entity back, and redo does the
                // opposite. ChangeType recurses with the inner step and frameTime as changedTime,
                // so the inner edit targets that keyframe. The nested call runs its own redraw,
                // toast and handler message.
                when {
                    isUndo && step.frameType == StepTimeLineFrame.AddType -> {
                        timeLineView!!.frameMap.remove(step.frameTime)
                    }
                    !isUndo && step.frameType == StepTimeLineFrame.AddType -> {
                        timeLineView!!.frameMap.put(step.frameTime, step.timeLineEntity)
                    }
                    isUndo && step.frameType == StepTimeLineFrame.DelType -> {
                        timeLineView!!.frameMap.put(step.frameTime, step.timeLineEntity)
                    }
                    !isUndo && step.frameType == StepTimeLineFrame.DelType -> {
                        timeLineView!!.frameMap.remove(step.frameTime)
                    }
                    step.frameType == StepTimeLineFrame.ChangeType -> {
                        applyStep(isUndo, step.step, step.frameTime)
                    }
                }
                // After any keyframe change, the view recomputes the values it shows for the
                // layout's current time.
                timeLineView!!.updateFrameValue(mTimeLineLayout.currentTime)
            }
            13 -> {
                step as StepMask
                val timeLineEntity = findTimeLineEntity(step, changedTime)
                val entity = timeLineEntity?.run {
                    // Each listed entity kind exposes a maskEntity. Unlisted kinds give null and
                    // the step is skipped.
                    when (this) {
                        is TimeLinePictureEntity -> maskEntity
                        is TimeLineVideoEntity -> maskEntity
                        is TimeLineToneEntity -> maskEntity
                        is TimeLineEffectMosaicEntity -> maskEntity
                        is TimeLineWithMaskEntity -> maskEntity
                        is TimeLineTextEntity -> maskEntity
                        is TimeLineStickerEntity -> maskEntity
                        else -> null
                    }
                }
                if (entity != null) {
                    step.setInfoToEntity(isUndo, entity)
                }
            }
            14 -> {
                step as StepFilterOrBlend
                val timeLineEntity = findTimeLineEntity(step, changedTime)
                // Filter or blend steps and shader-parameter-array steps both write into the same
                // shaderParameter object of the entity.
                timeLineEntity?.let {
                    step.setInfoToEntity(isUndo, it.shaderParameter)
                }
            }
            15 -> {
                step as StepShaderParameterArray
                val timeLineEntity = findTimeLineEntity(step, changedTime)
                timeLineEntity?.let {
                    step.setInfoToEntity(isUndo, it.shaderParameter)
                }
            }
            16 -> {
                step as StepAnim
                val timeLineEntity = findTimeLineEntity(step, changedTime)
                timeLineEntity?.let {
                    step.setInfoToEntity(isUndo, it.animEntity)
                }
            }
            17 -> {
                step as StepTone
                val timeLineEntity = findTimeLineEntity(step, changedTime)
                timeLineEntity?.let {
                    // The cast requires a tone entity; the recorded values go into its
                    // toneEntityList.
                    step.setInfoToEntity(isUndo, (it as TimeLineToneEntity).toneEntityList)
                }
            }
            18 -> {
                step as StepText
                val timeLineEntity = findTimeLineEntity(step, changedTime)
                timeLineEntity?.let {
                    step.setInfoToEntity(isUndo, (it as TimeLineTextEntity).textEntity)
                    // The text view is redrawn after its text entity changes, because the entity
                    // update alone does not repaint it.
                    val timeLineView = findTimeLineView(step)
                    (timeLineView as TimeLineTextView).requestRedraw()
                }
            }
            19 -> {
                step as StepCanvas
                // Canvas steps act on the whole project entity, not on one item, so no lookup is
                // needed.
                step.setInfoToEntity(isUndo, mTimeLineLayout.projectEntity)
            }
            20 -> {
                step as StepMedia
                val timeLineEntity = findTimeLineEntity(step, changedTime)
                // Only video and audio entities take media steps. Afterwards the view's speed is
                // set from the entity's restored speed so the view matches the data. Other kinds
                // are ignored.
                if (timeLineEntity is TimeLineVideoEntity) {
                    step.setInfoToEntity(isUndo, timeLineEntity)
                    mTimeLineLayout.selectManager.setViewSpeed(
                        findTimeLineView(step),
                        timeLineEntity.speed
                    )
                } else if (timeLineEntity is TimeLineAudioEntity) {
                    step.setInfoToEntity(isUndo, timeLineEntity)
                    mTimeLineLayout.selectManager.setViewSpeed(
                        findTimeLineView(step),
                        timeLineEntity.speed
                    )
                }

            }
            21 -> {
                step as StepMosaic
                val entity = findTimeLineEntity(step, changedTime)
                entity?.run {
                    step.setInfoToEntity(isUndo, this as TimeLineEffectMosaicEntity)
                }
            }
            22 -> {
                step as StepTransition
                val timeLineEntity = findTimeLineEntity(step, changedTime)
                timeLineEntity?.run {
                    // Only video and picture entities carry a transitions entity. The transition
                    // view then reloads its bitmaps to show the restored transition.
                    val entity = when (this) {
                        is TimeLineVideoEntity -> transitionsEntity
                        is TimeLinePictureEntity -> transitionsEntity
                        else -> null
                    }
                    step.setInfoToEntity(isUndo, entity!!)
                }
                val timeLineItemView = findTimeLineView(step)
                timeLineItemView?.timeLineMainTransitionsView?.reloadBitmaps()
            }
            23 -> {
                step as StepTimeLineRevers
                val timeLineView = findTimeLineView(step)
                when (timeLineView) {
                    is VideoTrackView -> {
                        val res = if (isUndo) step.lastResEntity else step.nowResEntity
                        if (res is VideoEntity) {
                            val origin = timeLineView.timeLineVideoEntity.videoEntity
                            timeLineView.layout.stickyOffset.releaseFrames(origin)
                            timeLineView.timeLineVideoEntity.videoEntity = res
                            timeLineView.layout.stickyOffset.cacheFrames(res)
                            timeLineView.layout.stickyOffset.releaseVideo(origin)
                        }
                    }
                    is AudioTimeLineItem -> {
                        timeLineView.replaceAudio(if (isUndo) step.lastResEntity else step.nowResEntity)
                    }
                    else -> {}
                }
            }
            24 -> {
                step as StepTrack
                val timeLineEntity = findTimeLineEntity(step, changedTime)
                // Video, picture and text entities supply a trackEntity that receives the recorded
                // values.
                if (timeLineEntity != null) {
                    val entity = timeLineEntity.run {
                        when (this) {
                            is TimeLineVideoEntity -> trackEntity
                            is TimeLinePictureEntity -> trackEntity
                            is TimeLineTextEntity -> trackEntity
                            else -> null
                        }
                    }
                    step.setInfoToEntity(isUndo, entity!!)
                }
            }
            25 -> {
                step as StepTimeLineTrackMvp
                // Face-track entities supply their mvpEntity where the other kinds supply
                // mvpTrackEntity.
                val entity = findTimeLineEntity(step, changedTime)?.run {
                    when (this) {
                        is TimeLineVideoEntity -> mvpTrackEntity
                        is TimeLinePictureEntity -> mvpTrackEntity
                        is TimeLineTextEntity -> mvpTrackEntity
                        is TimeLineFaceTrackEntity -> mvpEntity
                        else -> null
                    }
                }
                step.setInfoToEntity(isUndo, entity!!)
            }
            26 -> {
                step as StepChroma
                val timeLineView = findTimeLineView(step)
                // The entity and the program are captured from whichever view matched. After the
                // step updates the chroma entity, the view's chroma program takes its color and
                // scope. Other views leave both null and skip this sync.
                var entity: ChromaEntity? = null
                var program: ChromaProgram? = null
                when (timeLineView) {
                    is VideoTrackView -> {
                        timeLineView.timeLineVideoEntity.chromaEntity.apply {
                            entity = this
                            program = timeLineView.chromaFilter
                            step.setInfoToEntity(isUndo, this!!)
                        }
                    }
                    is TimeLinePictureView -> {
                        timeLineView.timeLinePictureEntity.chromaEntity.apply {
                            entity = this
                            program = timeLineView.chromaFilter
                            step.setInfoToEntity(isUndo, this!!)
                        }
                    }
                    else -> {}
                }
                if (entity != null && program != null) {
                    program!!.color = entity!!.color
                    program!!.scope = entity!!.scope
                }

            }
            27 -> {
                step as StepSticker
                val timeLineView = findTimeLineView(step)
                // Mesh-track and face-track views get their entity restored, and the sticker that
                // is now current is then applied to the view so the display follows.
                when (timeLineView) {
                    is MeshTrackView -> {
                        step.setInfoToEntity(isUndo, timeLineView.meshTrackEntity)
                        val now = timeLineView.meshTrackEntity.stickerEntity.nowSticker
                        timeLineView.applySticker(now)
                    }
                    is TimeLineFaceTrackView -> {
                        step.setInfoToEntity(isUndo, timeLineView.faceTrackEntity)
                        val now = timeLineView.faceTrackEntity.stickerEntity.nowSticker
                        timeLineView.applySticker(now)
                    }
                    else -> {}
                }
            }
        }
        // The closing sequence redraws the layout and its selected views, requests a layout pass
        // and refreshes the touch editor. It then shows a toast with an undo or redo prefix plus
        // the step's toastText, and posts message 400.
        ConfigLoader.INIT_EFFECT = true
        mTimeLineLayout.invalidate()
        mTimeLineLayout.invalidateSelectedViews()
        mTimeLineLayout.requestLayout()
        TouchEditor.refresh()
        ViewUtils.showShortToast((if (isUndo) "撤销：" else "重做：") + step.toastText)
        mMainHandler.sendEmptyMessage(400)
    }

    /**
     * 特殊处理：前一个视频在撤销或者重做时长变化时，若后一个带有转场，转场时长也随之变化
     */
    fun adjustTransitionTime(step: StepTimeLineCut) {
        val nextTimeLineView = if (step.isSed) mSedContainer.let {
            if (step.timeLineIndex + 1 >= it.count()) null else it.itemAt(step.timeLineIndex + 1)
        } else mMainContainer.let {
            if (step.timeLineIndex + 1 >= it.count()) null else it.itemAt(step.timeLineIndex + 1)
        }
        //视频时间变化时，如果属性为转场，转场时长随之变化
        if (step.transitionsTime != 0f && (nextTimeLineView != null)) {
            val transitionsView = nextTimeLineView?.timeLineMainTransitionsView
            transitionsView?.transitionsEntity?.transitionsTime = step.transitionsTime
        }
    }
}
