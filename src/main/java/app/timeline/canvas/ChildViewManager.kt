/*
 * Keeps two ordered lists of timeline item views, a main track in mainContainer and a secondary
 * track in sedContainer, and carries out the adds, removals, moves, copies and lookups on them for
 * the TimeLineLayout it is built with. createItemView turns an entity into a view class chosen by
 * its mode and can first rewrite the entity's start and duration; addItem and removeItem then
 * insert or detach that view, update the layout, post messages through the layout's handler and,
 * when asked, record a history step. Media held for video and audio entities is released on
 * removal, and frame release is queued on the GL texture view. The rest of the class is alias
 * fields and one-line methods that forward to these operations.
 */
package app.timeline.canvas

import android.os.Handler
import android.view.View
import app.core.engine.media.TrackSelector
import app.core.engine.project.BitmapUtils
import app.core.engine.project.FileUtils
import app.net.tools.httpext.livedata.ViewUtils
import app.timeline.effect.AudioTimeLineItem
import app.timeline.effect.MaskTimeLineView
import app.timeline.effect.MeshTrackView
import app.timeline.effect.ParameterTimeLineView
import app.core.engine.timeline.effect.mvp.MaskValueObserver
import app.render.mvp.ClipRef
import app.timeline.effect.TimeLineFaceTrackView
import app.timeline.effect.DefaultTextureFilter as TimeLineFilterView
import app.timeline.effect.TimeLineItemView
import app.timeline.effect.TimeLineMosaicView
import app.timeline.effect.MaskCallbacks as TimeLinePictureView
import app.timeline.effect.TimeLineStickerView
import app.timeline.effect.TimeLineTextView
import app.timeline.effect.TimeLineToneView
import app.timeline.effect.MaskEditor as TimeLineTransitionView
import app.timeline.effect.VideoTrackView
import app.video.editor.timeline.canvas.transform.TimeLineDimens
import app.video.timeline.MediaEntityManager
import com.faceunity.arvideo.entity.res.PictureEntity
import com.faceunity.arvideo.entity.res.VideoEntity
import com.faceunity.arvideo.entity.step.StepTimeLineAdd
import com.faceunity.arvideo.entity.step.StepTimeLineCopy
import com.faceunity.arvideo.entity.step.StepTimeLineDelete
import com.faceunity.arvideo.entity.step.StepTimeLineMoveLayer
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity
import com.faceunity.arvideo.entity.time_line.TimeLineEntity
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity
import com.faceunity.arvideo.ui.time_line.TimeLineLayout
import java.io.File
import java.io.IOException
import kotlin.math.max

/**
 * Besides the two ClipRef lists and selectedView, the class reads its state from timeLineLayout.
 */
class ChildViewManager {

    /**
     * Tells createItemView whether and how to rewrite an entity's startTime and duration before
     * its view is built.
     */
    enum class TimeLineActionType {
        //Origin模式不计算开始时间和持续时间
        Origin,

        /**
         * Start time becomes the cursor time and the duration is fixed at 3000 ms.
         */
        StartNowDuration3S,

        //开始时间为当前时间，持续时间到统一时长结尾
        StartNowDurationEnd
    }

    /**
     * Owning layout that supplies the context, scale, handler, GL view and history model; it is
     * set once in the constructor.
     */
    @JvmField
    val timeLineLayout: TimeLineLayout

    /**
     * These three properties are lazy, so the layout is first queried on first use, and each one
     * keeps whatever object the layout returned at that moment.
     */
    val mediaEntityManager: MediaEntityManager by lazy { timeLineLayout.getmVideoParser() }

    val handler: Handler by lazy { timeLineLayout.mainHandler }

    val historyStepApplier: MaskValueObserver by lazy { timeLineLayout.historicalStepModel }

    constructor(timeLineLayout: TimeLineLayout) {
        this.timeLineLayout = timeLineLayout
    }

    /************** 以下是主轨和画中画操作的相关字段和常量 **************/

    @JvmField
    val mainContainer = ClipRef()

    /**
     * Secondary track list; addChildItem, the secondary branch of copySelected and the watermark
     * methods use it.
     */
    @JvmField
    val sedContainer = ClipRef()

    /**
     * The range is fixed at entry, so removing items inside block shifts indices and can skip
     * items or read past the end.
     */
    fun forEachMain(block: (TimeLineItemView) -> Unit) {
        for (i in 0 until mainContainer.size()) {
            block(mainContainer[i])
        }
    }

    fun forEachSecondary(block: (TimeLineItemView) -> Unit) {
        for (i in 0 until sedContainer.size()) {
            block(sedContainer[i])
        }
    }

    /**
     * 是否在画中画轨道，以及player模式对应的index
     */
    fun positionOf(timeLineItemView: TimeLineItemView): Pair<Boolean, Int> {
        // Gives (true, index in sedContainer) for a secondary view, otherwise (false, whatever
        // mainContainer.indexOf returns), including for a view found on neither list.
        val isSecondary = sedContainer.contains(timeLineItemView)
        val index = if (isSecondary) sedContainer.indexOf(timeLineItemView) else mainContainer.indexOf(timeLineItemView)
        return isSecondary to index
    }

    /**
     * Any exception thrown by get, for example for a bad index, is swallowed and returned as null.
     */
    fun getItemOrNull(isSecondary: Boolean, index: Int): TimeLineItemView? {
        return try {
            (if (isSecondary) sedContainer else mainContainer).get(index)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取当前的时间轴中的光标时间，单位ms
     */
    fun currentTime(): Float {
        // Cursor time in ms; createItemView and addVideo use it as the new start time.
        return timeLineLayout.currentTime
    }

    /**
     * 当前选中的时间轴控件
     */
    @JvmField
    var selectedView: TimeLineItemView? = null

    /**
     * A null entity, or one found on neither track, gives null.
     */
    fun findItemView(timeLineEntity: TimeLineEntity?): TimeLineItemView? {
        return if (timeLineEntity == null) null else {
            val pair = findEntityPosition(timeLineEntity)
            if (pair == null) null else {
                getItemOrNull(pair.first, pair.second)
            }
        }
    }

    /**
     * Matching is by reference (===), so a cloned entity such as one held in a history step is not
     * found; the main track is searched first.
     */
    fun findEntityPosition(entity: TimeLineEntity): Pair<Boolean, Int>? {
        for (idx in 0 until mainContainer.size()) {
            val view = mainContainer[idx]
            if (view.timeLineEntity === entity) {
                return false to idx
            }
        }
        for (idx in 0 until sedContainer.size()) {
            val view = sedContainer[idx]
            if (view.timeLineEntity === entity) {
                return true to idx
            }
        }
        return null
    }

    /**
     * 创建一个特效控件
     */
    fun createItemView(
        entity: TimeLineEntity,
        alignMode: TimeLineActionType = TimeLineActionType.Origin
    ): TimeLineItemView {
        // Origin leaves the entity untouched; both other modes overwrite startTime before the
        // duration is set.
        when (alignMode) {
            TimeLineActionType.StartNowDuration3S -> {
                //开始时间为当前时间，持续3秒
                entity.startTime = currentTime()
                entity.duration(3000f)
            }
            TimeLineActionType.StartNowDurationEnd -> {
                //开始时间为当前时间，持续时间为光标所在主轨片段的剩余时长
                entity.startTime = currentTime()
                var duration = 3000f
                // Without a positive pixel-per-ms ratio the pixel arithmetic cannot run, so the
                // 3000 ms default stays.
                if (timeLineLayout.mPixelPerMSRatio > 0) {
                    // Cursor time in pixels, e.g. 2000 ms at 0.5 px/ms is 1000 px.
                    val pxCurrentWithBaseScale = currentTime() * timeLineLayout.mPixelPerMSRatio
                    // Walks backwards from the last main item to find the last one whose left
                    // edge, less ViewUtils.toastCount, is at or before the cursor pixel.
                    var index = mainContainer.size() - 1
                    while (index >= 0) {
                        val itemView = mainContainer.get(index)
                        if (itemView.left - ViewUtils.toastCount <= pxCurrentWithBaseScale) {
                            break
                        }
                        index--
                    }

                    // Duration is the pixel distance from the cursor to that item's right edge,
                    // less the same offset, in ms and clamped at 0. For example, right 1600,
                    // offset 0 and cursor 1000 px at 0.5 px/ms give 1200 ms. If no item starts
                    // before the cursor, 3000 ms is kept.
                    if (index >= 0) {
                        val itemView = mainContainer.get(index)
                        duration =
                            max(
                                0F,
                                itemView.right - ViewUtils.toastCount - pxCurrentWithBaseScale
                            ) / timeLineLayout.mPixelPerMSRatio
                    }
                }
                entity.duration(duration)
            }
            else -> {
            }
        }
        val timeLineItemView: TimeLineItemView
        val context = timeLineLayout.context

        // The view class depends only on entity.mode 1 to 13; any other mode throws
        // AssertionError, so a new mode needs a branch here and its own message in
        // sendSelectedMessage.
        timeLineItemView = when (entity.mode) {
            1 -> {
                VideoTrackView(context)
            }
            2 -> {
                TimeLinePictureView(context)
            }
            3 -> {
                ParameterTimeLineView(context)
            }
            4 -> {
                TimeLineTransitionView(context)
            }
            5 -> {
                TimeLineTextView(context)
            }
            6 -> {
                AudioTimeLineItem(context)
            }
            7 -> {
                TimeLineToneView(context)
            }
            8 -> {
                TimeLineMosaicView(context)
            }
            9 -> {
                MaskTimeLineView(context)
            }
            10 -> {
                TimeLineFilterView(context)
            }
            11 -> {
                MeshTrackView(context)
            }
            12 -> {
                TimeLineFaceTrackView(context)
            }
            13 -> {
                TimeLineStickerView(context)
            }
            else -> {
                throw AssertionError()
            }
        }
        // The view is bound to the layout and entity but is put on neither track; callers pass it
        // on to addItem.
        timeLineItemView.setup(timeLineLayout, entity, true)
        return timeLineItemView
    }
    /**
     * 删除一个指定的内容项
     */
    fun removeItem(timeLineView: TimeLineItemView?, needInvalidate: Boolean = true) {
        // A null view is ignored.
        timeLineView ?: return

        // Message 3 is posted before any list change, as in addItem and moveItem.
        mainHandler().sendEmptyMessage(3)

        // The secondary track is checked first; a view on neither list is still detached, has its
        // media updated and is cleaned up below.
        if (sedContainer.viewIndexMap.containsKey(timeLineView)) {
            sedContainer.remove(timeLineView)
        } else if (mainContainer.viewIndexMap.containsKey(timeLineView)) {
            mainContainer.remove(timeLineView)
        }

        // The comparison is with timeLineLayout.selectedView, not this class's selectedView field.
        if (timeLineView === timeLineLayout.selectedView) {
            timeLineLayout.setSelectedView2(null, needInvalidate)
        }
        timeLineView.removeFromLayout()
        // This must come after the list removal, because updateMedia keeps shared frames while any
        // remaining view still uses the same video.
        updateMedia(timeLineView.timeLineEntity)
        // GL-side cleanup is queued on the texture view rather than run on this thread.
        timeLineLayout.getmGLTextureView().queueEvent(RemoveItemTask(timeLineView))
        mainHandler().sendEmptyMessage(108)

        // When both tracks are empty, the scale resets to TimeLineDimens.baseWidth pixels per 3000
        // ms, scroll returns to 0 and message 0 is posted.
        if (mainContainer.isEmpty() && sedContainer.isEmpty()) {
            timeLineLayout.setmPixelPerMSRatio(
                TimeLineDimens.baseWidth.toFloat() / 3000f
            )
            timeLineLayout.scrollX = 0
            mainHandler().sendEmptyMessage(0)
        }

        // The scroll position is rechecked after every removal, since the content has changed.
        timeLineLayout.clampScrollX(true)
    }

    /**
     * Only mode 1 (cast to TimeLineVideoEntity) and mode 6 (cast to TimeLineAudioEntity) release
     * anything; other modes do nothing.
     */
    fun updateMedia(e: TimeLineEntity) {
        if (e.mode == 1) {
            e as TimeLineVideoEntity
            // If the media manager does not report this video, neither the video nor its frames
            // are released.
            if (mediaManager().hasVideo(e)) {
                mediaManager().releaseVideo(e.videoEntity)
            } else {
                return
            }
            // Frames are kept while any item left on either track uses a video with the same
            // md5Hashcode.
            if (containsVideo(e.videoEntity, mainContainer) || containsVideo(
                    e.videoEntity,
                    sedContainer
                )
            ) {
                return
            }
            // Frame release runs through queueEvent on the GL texture view.
            timeLineLayout.getmGLTextureView().queueEvent {
                mediaManager().releaseFrames(e.videoEntity)
            }
        } else if (e.mode == 6) {
            e as TimeLineAudioEntity
            if (mediaManager().hasAudio(e)) {
                mediaManager().releaseAudio(e.audioEntity)
            }
        }
    }

    /**
     * Videos are compared by md5Hashcode, so two entities made from the same source count as one;
     * a mode-1 item that is not a VideoTrackView makes the cast throw.
     */
    fun containsVideo(entity: VideoEntity, list: ClipRef): Boolean {
        for (i in 0 until list.size()) {
            val itemView = list.get(i)
            if (itemView.mTimeLineEntity.mode == 1) {
                itemView as VideoTrackView
                if (entity.md5Hashcode == itemView.mTimeLineVideoEntity.videoEntity.md5Hashcode) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Unlike getItemOrNull, this is not wrapped in try, so whatever get throws for a bad index
     * propagates.
     */
    fun removeItemAt(isSecondary: Boolean, index: Int) {
        removeItem((if (isSecondary) sedContainer else mainContainer).get(index))
    }

    /**
     * 将一个内容项添加到画中画轨道
     */
    fun addChildItem(timeLineItemView: TimeLineItemView) {
        // Passes index -1 to insert, as addWatermark does, and records a history step by default.
        addItem(true, -1, timeLineItemView, true)
    }

    /**
     * Releases audio without the hasAudio check that updateMedia makes.
     */
    fun releaseAudioEntity(entity: TimeLineAudioEntity) {
        if (entity.mode == 6) {
            mediaManager().releaseAudio(entity.audioEntity)
        }
    }

    fun mediaManager(): MediaEntityManager {
        return mediaEntityManager
    }

    fun mainHandler(): Handler {
        return handler
    }

    /**
     * fromIndex is the position in the source list before removal, and toIndex is the position in
     * the target list.
     */
    fun moveItem(
        isFromSecondaryToMain: Boolean,
        fromIndex: Int,
        toIndex: Int,
        startTime: Float,
        needRecord: Boolean
    ) {
        mainHandler().sendEmptyMessage(3)
        val listFrom = if (isFromSecondaryToMain) sedContainer else mainContainer
        val listTo = if (isFromSecondaryToMain) mainContainer else sedContainer
        val item = listFrom.get(fromIndex)
        listFrom.remove(item)
        listTo.insert(toIndex, item)
        item.mTimeLineEntity.setStartAndEndTime(startTime)
        // The indicator is shown only on the secondary track and the transitions view only on the
        // main track.
        item.indicatorView?.visibility = if (isFromSecondaryToMain) View.GONE else View.VISIBLE
        item.transitionsView?.visibility = if (isFromSecondaryToMain) View.VISIBLE else View.GONE
        // This runs after the list change so that, for modes 1 and 2, the message reflects the
        // item's new track.
        sendSelectedMessage()
        timeLineLayout.requestLayout()

        if (needRecord) {
            // The step stores the same arguments this call received, so replaying it needs the
            // lists in the state they had before the call.
            historyStepApplier.record(
                StepTimeLineMoveLayer(
                    isFromSecondaryToMain, fromIndex, toIndex, startTime
                )
            )
        }
    }

    fun addItem(
        //要添加的目标列表是否是画中画模式
        to: Boolean,
        index: Int,
        view: TimeLineItemView,
        //是否记录历史步骤
        needRecord: Boolean = true,
        //添加到画中画后是否选中该控件
        needSelect: Boolean = true,
        needInvalidate: Boolean = true,
    ) {
        mainHandler().sendEmptyMessage(3)
        val pixelPerMSRatio = timeLineLayout.pixelPerMSRatio
        // A ratio of zero or less means no scale yet. It is set so that the view's duration spans
        // TimeLineDimens.baseWidth pixels, e.g. baseWidth 600 and 6000 ms give 0.1 px/ms; a
        // non-positive duration falls back to 3000 ms.
        if (pixelPerMSRatio <= 0) {
            //尚未确定缩放比例时，按该控件的时长计算
            val duration = view.timeLineEntity.duration()
            val baseDuration = if (duration <= 0) 3000f else duration
            timeLineLayout.setmPixelPerMSRatio(
                TimeLineDimens.baseWidth.toFloat() / baseDuration
            )
        }
        (if (to) sedContainer else mainContainer).insert(index, view)
        timeLineLayout.addView(view)
        // Only additions to the secondary track can be selected; needSelect has no effect for the
        // main track.
        if (needSelect && to) {
            timeLineLayout.setSelectedView2(view, needInvalidate)
        }

        if (needRecord) {
            // The index is read back after insertion so the step holds the actual position rather
            // than the requested one, which can be -1; the step stores a clone of the entity.
            val insertedIndex = (if (to) sedContainer else mainContainer).indexOf(view)
            timeLineLayout.getmHistoricalStepModel().record(
                StepTimeLineAdd(to, insertedIndex, view.timeLineEntity.clone())
            )
        }
        // Every insertion ends with invalidate and message 1.
        timeLineLayout.invalidate()
        mainHandler().sendEmptyMessage(1)
    }

    /**
     * Returns one past the last item whose left edge, less ViewUtils.toastCount, is at or before
     * left. For example, lefts 0, 200 and 400 with left 250 give 2; an empty list, or a left
     * before all items, gives 0.
     */
    fun findInsertIndex(timeLineViewList: ClipRef, left: Float): Int {
        var foundIndex = -1
        for (i in timeLineViewList.size() - 1 downTo 0) {
            val itemView = timeLineViewList.get(i)
            if (itemView.left - ViewUtils.toastCount <= left) {
                foundIndex = i
                break
            }
        }
        return foundIndex + 1
    }

    /**
     * 将水印图片作为画中画元素添加到时间轴
     */
    fun addWatermark() {
        // The same fixed path under FileUtils.mediaDir is used by removeWatermark to find this
        // picture again.
        val path = FileUtils.mediaDir + File.separator + "water_mark.png"
        val imageSize = BitmapUtils.getImageSize(path)
        val degrees = BitmapUtils.readExifRotation(path)
        val theRotation = degrees % 90
        val actualWidth: Int
        val actualHeight: Int
        if (theRotation == 0) {
            actualWidth = imageSize.x
            actualHeight = imageSize.y
        } else {
            actualWidth = imageSize.y
            actualHeight = imageSize.x
        }
        // 按较短边计算的缩放倍率，目前未使用
        if (actualWidth > actualHeight) {
            if (actualHeight > 100) {
                val simpleRate = actualHeight / 1280
            }
        } else if (actualWidth > 100) {
            val simpleRate = actualWidth / 1280
        }
        val pictureEntity =
            PictureEntity(
                path,
                actualWidth,
                actualHeight,
            )
        val timeLinePictureEntity = TimeLinePictureEntity(pictureEntity)
        // Scale 0.2, and translation to the canvas centre less 16 on each axis; a 1080x1920 canvas
        // gives 524 and 944.
        timeLinePictureEntity.mvpEntity.apply {
            scale = 0.2f
            val rect = timeLineLayout.localDataManager.canvasSize
            translationX = rect.width / 2f - 16
            translationY = rect.height / 2f - 16
        }
        // StartNowDurationEnd starts the watermark at the cursor and runs it to the end of the
        // main item under the cursor.
        val mPictureItemView =
            createItemView(timeLinePictureEntity, TimeLineActionType.StartNowDurationEnd)
        // Added to the secondary track at index -1, with no history step, no selection and
        // needInvalidate false.
        addItem(true, -1, mPictureItemView, false, false, false)
    }

    /**
     * 移除画中画轨道上的水印图片
     */
    fun removeWatermark() {
        val path = FileUtils.mediaDir + File.separator + "water_mark.png"
        // The scan runs to the end, so the last matching picture is the one removed, and each call
        // removes at most one.
        var watermarkIndex = -1
        for (i in 0 until sedContainer.size()) {
            if (sedContainer[i] is TimeLinePictureView) {
                val pictureEntity =
                    (sedContainer[i] as TimeLinePictureView).timeLinePictureEntity.pictureEntity
                if (pictureEntity.originPath == path) {
                    watermarkIndex = i
                }
            }
        }
        if (watermarkIndex != -1) {
            removeItemAt(true, watermarkIndex)
        }
    }

    /**
     * 将照片项目添加到时间轴
     */
    fun addPicture(b: Boolean, insert: Int, entity: TimeLinePictureEntity) {
        // Origin keeps the entity's own timing, and no history step is recorded.
        val timeLineItemView = createItemView(entity, TimeLineActionType.Origin)
        addItem(b, insert, timeLineItemView, false)
    }

    /**
     * 如果当前选中了片段，删除该内容项并记录历史步骤
     */
    fun deleteSelected() {
        // The position is taken before removeItem, because indexOf no longer finds the item after
        // removal.
        val item = timeLineLayout.selectedView ?: return
        val isCurrentFromSecondary = sedContainer.contains(item)
        val fromIndex = (if (isCurrentFromSecondary) sedContainer else mainContainer).indexOf(item)
        val entity = item.timeLineEntity
        removeItem(item, true)
        // The step is recorded after removal and holds the original entity, not a clone.
        timeLineLayout.getmHistoricalStepModel().record(
            StepTimeLineDelete(
                isCurrentFromSecondary,
                fromIndex,
                entity
            )
        )
    }

    fun addVideo(
        to: Boolean,
        insert: Int,
        entity: TimeLineVideoEntity,
        checkDuration: Boolean
    ) {
        val timeLineItemView = createItemView(entity, TimeLineActionType.Origin)
        // When checkDuration is true, the start is moved to the cursor time.
        if (checkDuration) {
            entity.startTime = currentTime()
        }
        // An IOException from frame selection is printed, and the video is still cached and added.
        try {
            TrackSelector.selectFrames(
                entity.videoEntity.originPath,
                entity.videoEntity.frameTimeStamps,
                entity.videoEntity.keyFrameTimeStamps
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Frames are cached before the view is added to a track.
        mediaManager().cacheFrames(entity.videoEntity)
        addItem(to, insert, timeLineItemView, false)
    }

    fun moveLayer(isFromSecondary: Boolean, fromIndex: Int, toIndex: Int) {
        // Equal indices do nothing; unlike moveItem, this method never posts a message or records
        // a step.
        if (fromIndex == toIndex) {
            return
        }
        val list = if (isFromSecondary) sedContainer else mainContainer
        val view = list.get(fromIndex)
        list.remove(view)
        // toIndex applies to the list after the view has been removed.
        list.insert(toIndex, view)
    }

    /**
     * 根据当前选中控件的类型和所在轨道通知主线程
     */
    fun sendSelectedMessage() {
        // Reads this class's selectedView; with no selection, message 201 is sent.
        val view = selectedView
        if (view == null) {
            mainHandler().sendEmptyMessage(201)
            return
        }
        // Each mode maps to a fixed message. Video and picture also depend on the track, and a
        // video or picture view on neither track sends nothing.
        val what = when (view.mTimeLineEntity.mode) {
            1 -> when {
                sedContainer.contains(selectedView) -> 203
                mainContainer.contains(selectedView) -> 202
                else -> return
            }
            2 -> when {
                sedContainer.contains(selectedView) -> 214
                mainContainer.contains(selectedView) -> 213
                else -> return
            }
            3 -> 204
            4 -> 208
            5 -> 205
            6 -> 207
            7 -> 206
            8 -> 210
            9 -> 211
            10 -> 212
            11 -> 215
            12 -> 216
            13 -> 217
            else -> 201
        }
        mainHandler().sendEmptyMessage(what)
    }

    /************** 复制选中片段 **************/

    /**
     * 复制选中的片段：主轨上插在它后面，画中画上放在最上层；记录历史步骤
     */
    fun copySelected() {
        // Works from this class's selectedView, not the layout's.
        val item = selectedView ?: return
        val isSecondary = sedContainer.contains(item)
        val copy = item.createCopy()
        // Secondary copies go to the end of sedContainer; main copies go right after the original.
        val index = if (isSecondary) sedContainer.size() else mainContainer.indexOf(item) + 1
        // needRecord is false, so addItem records nothing and the copy step is added below; a
        // secondary copy is also selected, since needSelect defaults to true.
        addItem(isSecondary, index, copy, false)
        historyStepApplier.addStep(StepTimeLineCopy(isSecondary, index, copy.timeLineEntity.clone()))
    }

    /************** 调用方用到的其他名字 **************/

    /** 主轨按轨道组显示 */
    @JvmField
    val trackGroup = mainContainer

    /** 可设置混合模式的画中画轨 */
    @JvmField
    val container = sedContainer

    /**
     * Each alias field holds one of the same two ClipRef objects, so which list a name means has
     * to be read from its initializer; changes through any alias change mainContainer or
     * sedContainer.
     */
    @JvmField
    val itemContainer = sedContainer

    /**
     * mainManager is sedContainer, and subManager is mainContainer.
     */
    @JvmField
    val mainManager = sedContainer

    @JvmField
    val subManager = mainContainer

    @JvmField
    val leftLane = mainContainer

    @JvmField
    val rightLane = sedContainer

    @JvmField
    val leftContainer = mainContainer

    @JvmField
    val rightContainer = sedContainer

    /** 切画中画/切主图层：主轨与画中画轨 */
    @JvmField
    val clipRef = mainContainer

    @JvmField
    val helper = sedContainer

    /** 图层顺序里的图层 */
    @JvmField
    val layerContainer = sedContainer

    @JvmField
    val videoContainer = mainContainer

    @JvmField
    val clips = sedContainer

    @JvmField
    val transitions = mainContainer

    /** 画中画轨上的片段 */
    @JvmField
    val views: List<TimeLineItemView> = sedContainer.items

    /** 选中的画中画片段展开显示指示图标 */
    inner class ExpandHelper {
        /**
         * True for any non-null view on the secondary track; selection plays no part.
         */
        fun isExpanded(view: View?): Boolean = view != null && sedContainer.contains(view)
    }

    /** 选中片段的裁剪把手可拖动 */
    inner class SelectionHelper {
        /**
         * Compares by reference with this class's selectedView.
         */
        fun isSelected(view: View?): Boolean = view != null && view === selectedView
    }

    @JvmField
    val expandHelper = ExpandHelper()

    @JvmField
    val selectionHelper = SelectionHelper()

    /**
     * Returns the selected view whatever its type.
     */
    val stickerView: TimeLineItemView?
        get() = selectedView

    /**
     * Clears the layout's selection with invalidation.
     */
    fun clearSelection() = timeLineLayout.setSelectedView2(null, true)

    fun addVideoItem(to: Boolean, insert: Int, entity: TimeLineVideoEntity, checkDuration: Boolean) =
        addVideo(to, insert, entity, checkDuration)

    fun addPictureItem(to: Boolean, insert: Int, entity: TimeLinePictureEntity) = addPicture(to, insert, entity)

    @JvmOverloads
    fun addEntityItem(
        to: Boolean, index: Int, view: TimeLineItemView, needRecord: Boolean = true,
        needSelect: Boolean = true, needInvalidate: Boolean = true,
    ) = addItem(to, index, view, needRecord, needSelect, needInvalidate)

    fun addEntity(to: Boolean, index: Int, view: TimeLineItemView, needRecord: Boolean) =
        addItem(to, index, view, needRecord)

    /**
     * All three single-argument forms add the view to the secondary track with a history step.
     */
    fun addEntity(view: TimeLineItemView) = addChildItem(view)

    fun attach(view: TimeLineItemView) = addChildItem(view)

    fun executeAction(view: TimeLineItemView) = addChildItem(view)

    fun attachItem(to: Boolean, index: Int, view: TimeLineItemView, needRecord: Boolean) =
        addItem(to, index, view, needRecord)

    fun setupItem(
        to: Boolean, index: Int, view: TimeLineItemView, needRecord: Boolean,
        needSelect: Boolean, needInvalidate: Boolean,
    ) = addItem(to, index, view, needRecord, needSelect, needInvalidate)

    fun addChildView(
        to: Boolean, index: Int, view: TimeLineItemView, needRecord: Boolean,
        needSelect: Boolean, needInvalidate: Boolean,
    ) = addItem(to, index, view, needRecord, needSelect, needInvalidate)

    @JvmOverloads
    fun buildItem(entity: TimeLineEntity, alignMode: TimeLineActionType = TimeLineActionType.Origin) =
        createItemView(entity, alignMode)

    @JvmOverloads
    fun createAction(entity: TimeLineEntity, alignMode: TimeLineActionType = TimeLineActionType.Origin) =
        createItemView(entity, alignMode)

    /**
     * Despite taking a mode, this returns a new view like the other forwarders.
     */
    fun resolveActionType(entity: TimeLineEntity, alignMode: TimeLineActionType) = createItemView(entity, alignMode)

    fun createActionItem(entity: TimeLineEntity) = createItemView(entity)

    fun createItem(entity: TimeLineEntity) = createItemView(entity)

    /**
     * Overload that removes by track flag and index, without the null check that the view form
     * has.
     */
    fun removeItem(isSecondary: Boolean, index: Int) = removeItemAt(isSecondary, index)

    fun removeTrackView(view: TimeLineItemView?, needInvalidate: Boolean) = removeItem(view, needInvalidate)

    fun removeAudio(entity: TimeLineAudioEntity) = releaseAudioEntity(entity)

    fun updateAudio(entity: TimeLineEntity) = updateMedia(entity)

    /**
     * This moveLayer overload goes to moveItem and changes tracks; the three-argument moveLayer
     * only reorders within one track.
     */
    fun moveLayer(isFromSecondaryToMain: Boolean, fromIndex: Int, toIndex: Int, startTime: Float, needRecord: Boolean) =
        moveItem(isFromSecondaryToMain, fromIndex, toIndex, startTime, needRecord)

    fun layoutSelected(isFromSecondaryToMain: Boolean, fromIndex: Int, toIndex: Int, startTime: Float, needRecord: Boolean) =
        moveItem(isFromSecondaryToMain, fromIndex, toIndex, startTime, needRecord)

    fun moveIndex(isSecondary: Boolean, fromIndex: Int, toIndex: Int) = moveLayer(isSecondary, fromIndex, toIndex)

    fun moveChild(isSecondary: Boolean, fromIndex: Int, toIndex: Int) = moveLayer(isSecondary, fromIndex, toIndex)

    fun getViewByIndex(isSecondary: Boolean, index: Int) = getItemOrNull(isSecondary, index)

    fun getTrackView(isSecondary: Boolean, index: Int) = getItemOrNull(isSecondary, index)

    fun getView(entity: TimeLineEntity?) = findItemView(entity)

    fun findItem(entity: TimeLineEntity?) = findItemView(entity)

    fun findViewByEntity(entity: TimeLineEntity?) = findItemView(entity)

    fun findPosition(entity: TimeLineEntity) = findEntityPosition(entity)

    fun findTrackPosition(entity: TimeLineEntity) = findEntityPosition(entity)

    /**
     * With a list and a pixel left it returns an insertion index; the entity overload returns a
     * track position.
     */
    fun findPosition(list: ClipRef, left: Float) = findInsertIndex(list, left)

    fun getViewState(view: TimeLineItemView) = positionOf(view)

    /**
     * Returns the same (isSecondary, index) pair as positionOf.
     */
    fun locate(view: TimeLineItemView) = positionOf(view)

    /** 主轨上每个片段 */
    fun detachAll(block: (TimeLineItemView) -> Unit) = forEachMain(block)

    /** 画中画轨上每个片段 */
    fun recycleAll(block: (TimeLineItemView) -> Unit) = forEachSecondary(block)
}
