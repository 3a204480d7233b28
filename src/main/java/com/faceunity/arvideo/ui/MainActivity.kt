/*
 * Runs the video editing screen. It draws a GLTextureView preview of the timeline, and around it
 * sits the timeline layout, a bottom menu with nested levels, undo and redo buttons, and a player
 * that rotates into full screen. The timeline, the bottom layout and this class post integer codes
 * to mainHandler, which changes playback, history buttons, the recording lock and menu contents on
 * the main thread. Imported media, sticker images and project loads arrive as sticky EventBus
 * events and become timeline entities. For each preview frame, onDrawFrame hands rendering to the
 * app's shared GL context thread and paces the frame while that runs, then waits on a latch before
 * drawing.
 */
package com.faceunity.arvideo.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.GLES20
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.net.tools.httpext.livedata.ViewUtils
import app.video.timeline.MediaEntityManager
import app.editor.core.render.PreviewRenderer
import app.sticker.track.TrackViewHolder as TrackManager
import app.base.TimeLineResetTask as AudioTimeLineView
import app.base.BaseActivity
import app.base.TimeLineTextListener as TextEditCallback
import app.album.audio.ImageSelectFragment as AlbumOptions
import app.album.audio.EffectItem as AlbumResource
import app.filter.resource.BottomItemCatalog
import app.timeline.menu.BottomItemNodeTextFont
import app.filter.resource.BottomControlType as SelectType
import app.timeline.effect.TimeLineStickerView
import app.timeline.canvas.ChildViewManager as ViewContainerManager
import app.render.mvp.FaceTrackView as EditState
import app.render.mvp.CanvasRect as PreviewFrame
import app.timeline.view.TimeLineHelper
import app.editor.core.ui.timeline.state.TrackState
import app.ui.dialog.TutorialFragment
import app.export.dialog.NormalDialog
import app.export.dialog.ExportDialog
import app.editor.core.ui.widget.dialog.TextInputDialog
import app.facetrack.overlay.TouchEditor
import app.core.engine.project.DebugOverlay
import app.core.engine.project.DrawableTinter
import app.core.engine.project.FileUtils
import app.editor.core.util.FrameRateLimiter
import app.core.engine.project.BitmapUtils as ImageSizeUtil
import app.core.engine.project.ProjectStore
import app.editor.core.util.TimeLineHolder
import app.core.engine.project.TraceLog
import app.core.engine.project.model.EmptyMarker
import app.core.engine.project.model.LaunchEvent as ExportEvent
import app.core.engine.project.model.ImageListResult
import app.core.engine.project.model.ExportDispatcher as ImportBus
import app.core.engine.project.model.ImportResource
import app.core.engine.project.model.StickerUpdateEvent as ImportResultEvent
import app.core.engine.project.model.LoadProject
import app.core.engine.project.model.LoadFragment as OpenAlbumEvent
import app.core.engine.project.event.ExportDoneEvent as PreviewMeshEvent
import com.app.core.utils.event.BitmapUpdateEvent as SaveProjectTask
import app.core.engine.project.model.StatisticsReporter
import app.sticker.sort.ResourceViewModel
import com.faceunity.arvideo.FUARVideoApp
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.ProjectEntity
import com.faceunity.arvideo.entity.StickerEntity
import com.faceunity.arvideo.entity.res.AudioEntity
import com.faceunity.arvideo.entity.res.PictureEntity
import com.faceunity.arvideo.entity.res.VideoEntity
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity
import com.faceunity.arvideo.ui.activity.GuideActivity
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import com.faceunity.arvideo.ui.time_line.TimeLineLayout
import com.faceunity.arvideo.ui.view.DebugView
import com.faceunity.arvideo.ui.view.FUSeekBar
import com.faceunity.arvideo.ui.view.GLTextureView
import com.faceunity.arvideo.ui.view.gl_touch.GLTouchView
import com.faceunity.arvideo.utils.event.StatisticEvent
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), GLTextureView.Renderer, View.OnClickListener {
    /**
     * Supplies resource data: its categories set the download URLs of font items, and its albums
     * map is checked so a picked sticker image is not saved twice.
     */
    private val viewModel: ResourceViewModel by viewModels()
    private var durationView: TextView? = null
    private var fullScreenContainer: LinearLayout? = null
    private var progressText: TextView? = null
    private lateinit var mPlayMediaBox: ImageView
    private lateinit var mFullScreenPlayMediaBox: ImageView
    private var currentTimeView: TextView? = null
    private lateinit var mFullScreenSeekBar: FUSeekBar
    private var mShowHintView: ImageView? = null
    private lateinit var exportBtn: Button
    /**
     * Set only by updateSaveFlag; onPause writes the project only while this is true, so an empty
     * project that was just deleted is not saved again.
     */
    private var shouldSaveProject = true
    /**
     * Set by an initial (non-tutorial) project load and cleared by the first import, which then
     * sizes the canvas from the first main-track clip; finish(event) also requires it.
     */
    private var pendingCanvasSize = false
    /**
     * Created in onSurfaceCreated on the GL thread; while exporting, onDrawFrame draws nothing
     * until this exists.
     */
    @JvmField
    var renderer: PreviewRenderer? = null
    /**
     * Written on the render handler's thread by renderPreview and read on the GL thread after the
     * latch in onDrawFrame, so the await orders the write before the read.
     */
    private var currentFrameTime = 0
    /**
     * Handed to the timeline in onCreate and closed in onDestroy.
     */
    private var videoParser: MediaEntityManager? = null
    /**
     * Wall-clock millis of the previous back press; zero means none yet, which counts as a first
     * press.
     */
    private var lastBackPressTime: Long = 0
    private var rootFrameLayout: FrameLayout? = null
    /**
     * 0 means paused or stopped, 1 means playing, 2 means playback reached the end; the play
     * listener and updatePlayIcons both switch on these values.
     */
    private var playState = 0
    /**
     * True only after onCreate finds a sticky LoadProject; onLoadProject clears it before applying
     * the project, so a repeated delivery of the same sticky event is ignored.
     */
    private var pendingLoadProject = false
    private var guideView: View? = null
    private var trackTipView: View? = null
    private lateinit var mFullScreenBack: View
    /**
     * When true, imported video and picture items are added with addItem's first argument false;
     * set by message 300 and by an initial project load.
     */
    private var isProjectOpening = false
    /**
     * Half of a dimension resource, added to the translation of the rotated full-screen controls.
     */
    private var touchOffset = 0
    /**
     * Set by messages 600 and 601; while true, clicks are ignored and back shows a toast.
     */
    private var isRecording = false
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * While true, onDrawFrame skips timeline preview rendering and only paces and draws the
     * renderer.
     */
    private var isExporting = false
    /**
     * Created with the surface; onSurfaceChanged zeroes it so pacing restarts at the new size.
     */
    private var frameTimer: FrameRateLimiter? = null
    private var isFullScreen = false
    private lateinit var mGLTextureView: GLTextureView
    private var rootLayout: ConstraintLayout? = null
    @JvmField
    var timeLineLayout: TimeLineLayout? = null
    private lateinit var mBottomLayout: MainBottomLayout
    private var topBarIcon: ImageView? = null
    private lateinit var mStepPrevious: ImageView
    private lateinit var mStepNext: ImageView
    lateinit var mGLTouchView: GLTouchView
    /**
     * Bound to the main looper, so the timeline and bottom layout can post UI changes from any
     * thread; every setLevelNodes call below passes NoneType as the select type.
     */
    private val mainHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val selectType = SelectType.NoneType
            when (msg.what) {
                // msg.obj must be a Boolean; it is stored before the album activity opens, so
                // imports that arrive later see the right opening state.
                300 -> {
                    isProjectOpening = msg.obj as Boolean
                    openSingleFragment()
                }

                400 -> {
                    // Undo is enabled when stepIndex is at least 0 and the list is non-empty, and
                    // redo when entries exist after stepIndex; for example, size 3 with stepIndex
                    // 1 enables both, and stepIndex 2 disables redo.
                    val stepIndex =
                        timeLineLayout!!.historicalStepModel.timeLineLayout.projectEntity.stepIndex
                    val size = timeLineLayout!!.historicalStepModel.timeLineLayout.projectEntity
                        .historicalStepList.size
                    mStepPrevious.isEnabled = stepIndex >= 0 && size > 0
                    mStepNext.isEnabled = size - 1 > stepIndex
                }

                // Opens the text dialog prefilled with the selected text view's text, or empty
                // when nothing is selected; the callback receives a clone of the selected view's
                // entity, or null.
                500 -> {
                    val layout = timeLineLayout
                    if (layout != null) {
                        val lineTextView = layout.selectManager.selectedTextView()
                        var text: String?
                        if (lineTextView != null) {
                            text = lineTextView.timeLineTextEntity.textEntity.text
                            // the placeholder text opens the dialog empty
                            if ("双击添加文字" == text) {
                                text = ""
                            }
                        } else {
                            text = ""
                        }
                        val selectedView = timeLineLayout!!.selectedView
                        val entity = if (selectedView != null) selectedView.timeLineEntity.clone() else null
                        TextInputDialog(
                            this@MainActivity,
                            text!!,
                            TextEditCallback(this@MainActivity, entity)
                        ).show()
                    }
                }

                700 -> updateBottomSelectFrameIcon()

                // msg.obj must be a Boolean; lets other components switch the export drawing path
                // on or off.
                800 -> isExporting = msg.obj as Boolean

                900 -> updateControlVisibility()

                // Recording lock: play, the top-bar icon and preview touches are disabled until
                // message 601 enables them again.
                600 -> {
                    mPlayMediaBox.isEnabled = false
                    topBarIcon!!.isEnabled = false
                    isRecording = true
                    mGLTouchView.setNeedTouch(false)
                }

                601 -> {
                    mPlayMediaBox.isEnabled = true
                    topBarIcon!!.isEnabled = true
                    isRecording = false
                    mGLTouchView.setNeedTouch(true)
                }

                // Empty-project state: playback controls and the track tip are hidden, the guide
                // is shown, and the export button is tinted with the i3 color; message 1 reverses
                // each change and refreshes control visibility.
                0 -> {
                    progressText!!.visibility = View.GONE
                    mPlayMediaBox.visibility = View.GONE
                    topBarIcon!!.visibility = View.GONE
                    trackTipView!!.visibility = View.GONE
                    guideView!!.visibility = View.VISIBLE
                    exportBtn.background = DrawableTinter.tint(
                        ContextCompat.getColor(this@MainActivity, R.color.i3),
                        exportBtn.background
                    )
                }

                1 -> {
                    progressText!!.visibility = View.VISIBLE
                    mPlayMediaBox.visibility = View.VISIBLE
                    topBarIcon!!.visibility = View.VISIBLE
                    trackTipView!!.visibility = View.VISIBLE
                    guideView!!.visibility = View.GONE
                    exportBtn.background = DrawableTinter.tint(
                        Color.parseColor("#FF525CFF"),
                        exportBtn.background
                    )
                    updateControlVisibility()
                }

                // Starts both the left and the right containers before the seek, then marks the
                // state as playing.
                2 -> {
                    playState = 1
                    updatePlayIcons()
                    val playManager = timeLineLayout!!.playManager
                    playManager.startPlay(playManager.timeLineLayout.viewContainerManager.leftContainer)
                    playManager.startPlay(playManager.timeLineLayout.viewContainerManager.rightContainer)
                    playManager.seek(-1f, -1f)
                }

                3 -> {
                    playState = 0
                    updatePlayIcons()
                    timeLineLayout!!.playManager.pause()
                }

                // Used after playback has ended: it seeks back to 0 and sets state 0, so the next
                // tap plays from the start.
                4 -> {
                    playState = 0
                    updatePlayIcons()
                    timeLineLayout!!.playManager.seek(0f, -1f)
                }

                // Progress tick: text reads "current/duration", and in full screen the seek bar
                // gets 100 * current / duration, e.g. 1500 of 6000 gives 25.
                5 -> {
                    val currentTime = timeLineLayout!!.currentTime
                    val duration = timeLineLayout!!.measuredDuration
                    val timeText = ViewUtils.formatMillis(currentTime)
                    val durationText = ViewUtils.formatMillis(duration)
                    progressText!!.text = "${timeText}/${durationText}"
                    if (isFullScreen) {
                        currentTimeView!!.text = timeText
                        mFullScreenSeekBar.apply { currentValue = 100 * currentTime / duration; invalidate() }
                    }
                    updateBottomSelectFrameIcon()
                    TouchEditor.refresh()
                    mBottomLayout.refreshTopLevel()
                    // Reaching the end sets state 2 only when duration is non-zero; any later tick
                    // before the end, as after seeking back, returns a state of 2 to 0.
                    if (currentTime >= duration && duration.toDouble() != 0.0) {
                        playState = 2
                        updatePlayIcons()
                    } else if (playState == 2) {
                        playState = 0
                        updatePlayIcons()
                    }
                    // Face detection runs only when a track host exists.
                    TrackManager.trackHost?.detectFacesAt(currentTime)
                }

                6 -> {
                    mGLTouchView.invalidate()
                    updateBottomSelectFrameIcon()
                }

                // Hides the bottom menu and the undo and redo buttons only after the 150 ms fade
                // ends; message 106 shows them first and hides the hint after its fade-in.
                105 -> {
                    mShowHintView!!.visibility = View.VISIBLE
                    mBottomLayout.animate().setDuration(150).alpha(0f).withEndAction {
                        mBottomLayout.visibility = View.GONE
                        mStepPrevious.visibility = View.GONE
                        mStepNext.visibility = View.GONE
                    }
                }

                106 -> {
                    mBottomLayout.visibility = View.VISIBLE
                    mStepPrevious.visibility = View.VISIBLE
                    mStepNext.visibility = View.VISIBLE
                    mBottomLayout.animate().setDuration(150).alpha(1f).withEndAction {
                        mShowHintView!!.visibility = View.GONE
                    }
                    mShowHintView!!.animate().setDuration(150).scaleX(1f).scaleY(1f)
                    updateBottomSelectFrameIcon()
                }

                // Messages 107 and 108 swap the hint image and scale it up to 1.2 or back to 1.
                107 -> {
                    mShowHintView!!.setImageResource(R.drawable.lb)
                    mShowHintView!!.animate().setDuration(150).scaleX(1.2f).scaleY(1.2f)
                    updateBottomSelectFrameIcon()
                }

                108 -> {
                    mShowHintView!!.setImageResource(R.drawable.la)
                    mShowHintView!!.animate().setDuration(150).scaleX(1f).scaleY(1f)
                    updateBottomSelectFrameIcon()
                }

                109 -> {
                    updateBottomSelectFrameIcon()
                    if (timeLineLayout!!.selectedView != null) {
                        timeLineLayout!!.selectedView?.invalidate()
                    }
                }

                200 -> {
                    mBottomLayout.refreshLevelItems()
                    mBottomLayout.refreshTopLevel()
                }

                // Resets the bottom menu to the main menu at level 0 and clears the navigation
                // history, so back navigation starts fresh.
                201 -> {
                    mBottomLayout.setLevelNodes(0, BottomItemCatalog.mainMenu, selectType)
                    mBottomLayout.levelIndex = 0
                    mBottomLayout.levelHistory.clear()
                    mBottomLayout.refreshTopLevel()
                }

                // Messages 202 to 216, apart from 209, each load one catalog into level 1 of the
                // bottom menu.
                202 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.clipMenu, selectType)

                203 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.dubbingMenu, selectType)

                204 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.textEffectMenu, selectType)

                205 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.audioMenu, selectType)

                206 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.subtitleMenu, selectType)

                207 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.pictureMenu, selectType)

                208 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.videoMenu, selectType)

                // A transition needs a selected clip of at least 200 in selectedDuration's units;
                // shorter clips get a "clip too short" toast, and longer ones get a
                // transition-mode menu builder.
                209 -> if (timeLineLayout!!.selectManager.selectedDuration() < 200f) {
                    ViewUtils.makeLongToast(
                        FUARVideoApp.appContext,
                        "素材片段过短，无法添加转场"
                    ).show()
                } else {
                    val menu = MainBottomLayout.BottomMenuBuilder()
                    menu.allTypes(BottomItemCatalog.transitionMenu)
                    menu.transitionMode = true
                    mBottomLayout.setBottomMenu(menu)
                }

                210 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.speedMenu, selectType)

                211 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.backgroundMenu, selectType)

                212 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.musicMenu, selectType)

                213 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.filterMenu, selectType)

                214 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.pipMenu, selectType)

                215 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.effectMenu, selectType)

                216 -> mBottomLayout.setLevelNodes(1, BottomItemCatalog.effectOptionMenu, selectType)

                // With no current sticker on the sticker view, the sticker catalog opens through a
                // builder in sticker mode; otherwise it is loaded as plain level-1 nodes.
                217 -> {
                    val containerManager = timeLineLayout?.viewContainerManager
                    val stickerView = containerManager?.stickerView as? TimeLineStickerView
                    val sticker = stickerView?.timeLineStickerEntity?.stickerEntity?.nowSticker
                    if (sticker == null) {
                        val menu = MainBottomLayout.BottomMenuBuilder()
                        menu.allTypes(BottomItemCatalog.stickerMenu)
                        menu.stickerMode = true
                        mBottomLayout.setBottomMenu(menu)
                    } else {
                        mBottomLayout.setLevelNodes(1, BottomItemCatalog.stickerMenu, selectType)
                    }
                }
            }
        }
    }
    /**
     * Cleared at the end of every onImportResource, so only the first import can set the canvas
     * size.
     */
    private var isFirstImport = true

    /**
     * Posts the album options (0, false) on the import bus before SingleFragmentActivity starts.
     */
    private fun openSingleFragment() {
        val intent = Intent(this, SingleFragmentActivity::class.java)
        ImportBus.instance.post(OpenAlbumEvent(AlbumOptions(0, false)))
        startActivity(intent)
    }

    /**
     * Only ordinals 0 and 1 have icons; for any other edit action the method returns and leaves
     * the drawable unchanged.
     */
    private fun updateBottomSelectFrameIcon() {
        val layout = mBottomLayout
        val iconRes = when (TimeLineHelper.INSTANCE.editAction.ordinal) {
            0 -> R.drawable.f4
            1 -> R.drawable.f5
            else -> return
        }
        val textView: TextView = layout.findViewCached(R.id.jw) as TextView
        textView.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(layout.context, iconRes),
            null,
            null,
            null
        )
    }

    /**
     * Clears the whole view on the default framebuffer, then limits the viewport to the timeline's
     * canvas rect so later drawing lands inside it, and finally sleeps to pace the frame.
     */
    private fun renderFrame() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glClearColor(0.0902f, 0.0941f, 0.1255f, 1.0f)
        GLES20.glViewport(0, 0, viewWidth, viewHeight)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        val rect = timeLineLayout!!.canvasRect
        GLES20.glViewport(rect.rectX, rect.rectY, rect.rectW, rect.rectH)
        val limiter = frameTimer!!
        // keeps the preview at about 30 frames per second
        try {
            val count = limiter.frameCount
            // A frame count of 0, or one above 600000, restarts the reference time, so the
            // elapsed-time sum cannot grow without bound.
            if (count == 0 || count > 600000) {
                limiter.startTime = System.nanoTime()
                limiter.frameCount = 0
            }
            // Frame n is due n * 33333333 ns after startTime; for example, frame 10 at 300 ms
            // elapsed gives a delay of about 33 ms, while a late frame gives a negative delay and
            // no sleep.
            val delay = limiter.frameCount++ * 33333333L - (System.nanoTime() - limiter.startTime)
            if (delay > 0L) {
                // The delay is split into whole milliseconds and the remaining nanoseconds, as
                // Thread.sleep requires.
                Thread.sleep(delay / 1000000L, (delay % 1000000L).toInt())
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * Every button is ignored while recording.
     */
    override fun onClick(v: View) {
        if (this.isRecording) {
            return
        }
        when (v.id) {
            R.id.k2 -> {
                // Export needs at least one item in the container; isExporting stays true until
                // the dialog is dismissed, and playback is paused in both cases.
                if (timeLineLayout!!.getContainerLength() > 0) {
                    isExporting = true
                    val exportDialog: Dialog = ExportDialog(this)
                    exportDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialog: DialogInterface?) {
                            isExporting = false
                        }
                    })
                    exportDialog.show()
                    StatisticsReporter.report(StatisticEvent.Edit_TopBar_Export_click)
                } else {
                    ViewUtils.makeLongToast(
                        this,
                        "请先导入"
                    ).show()
                }
                mainHandler.sendEmptyMessage(3)
            }

            R.id.k3 -> {
                startActivity(Intent(this, GuideActivity::class.java))
                StatisticsReporter.report(StatisticEvent.Edit_TopBar_Guide_click)
            }

            // Redo pauses first, then applies the next step with false as applyStep's first
            // argument and refreshes the bottom menu.
            R.id.k4 -> {
                mainHandler.sendEmptyMessage(3)
                val model =
                    timeLineLayout!!.historicalStepModel
                model.applyStep(false, model.timeLineLayout.projectEntity.nextHistoricalStep(false), null)
                switchBottomMenuMode()
            }

            R.id.k5 -> {
                mainHandler.sendEmptyMessage(3)
                val model =
                    timeLineLayout!!.historicalStepModel
                // The undo step is looked up with true only when the steps at offsets 0 and -1 are
                // both of type 11.
                val z1 =
                    model.isStepOfType(0, 11) && model.isStepOfType(-1, 11)
                model.applyStep(true, model.timeLineLayout.projectEntity.previousHistoricalStep(z1), null)
                switchBottomMenuMode()
            }

            // Leaving for the project list: drawing switches to the export path, a task is queued
            // on the GL thread, and this thread blocks until that task's latch reaches zero.
            R.id.k6 -> {
                isExporting = true
                val latch = CountDownLatch(1)
                mGLTextureView.queueEvent(AudioTimeLineView(this, latch))
                try {
                    latch.await()
                } catch (ignore: InterruptedException) {
                    ignore.printStackTrace()
                }
                val thread = mGLTextureView.glThread!!
                // pause the GL thread and wait until it has stopped drawing
                synchronized(GLTextureView.sGLThreadManager) {
                    thread.requestPause = true
                    (GLTextureView.sGLThreadManager as Object).notifyAll()
                    while (!thread.stopped && !thread.finished) {
                        try {
                            (GLTextureView.sGLThreadManager as Object).wait()
                        } catch (ex: InterruptedException) {
                            // Re-sets the interrupt flag and keeps waiting, so the loop ends only
                            // when the thread has stopped or finished.
                            Thread.currentThread().interrupt()
                        }
                    }
                }
                // Runs before the activity finishes, so an empty project is deleted and onPause
                // will not save it.
                updateSaveFlag()
                startActivity(Intent(this, ProjectActivity::class.java))
                mainHandler.sendEmptyMessage(3)
                finish()
            }

            R.id.kn -> {
                // Tracking is released only on confirm; cancel does nothing.
                val dialog = NormalDialog(this, "是否退出跟踪？", object : NormalDialog.Listener {
                    override fun onConfirm() { TrackManager.mainView?.releaseResources() }
                    override fun onCancel() {}
                })
                dialog.show()
                dialog.setButtonColor()
            }

            // Entering full screen when not already there: with rootHeight 2000 and glHeight 1000,
            // diff is 1000 and bottomPadding 500, so the back view is stretched 2x vertically and
            // moved down 500.
            R.id.k8 -> if (!isFullScreen) {
                isFullScreen = true
                val rootHeight: Int = rootLayout!!.height
                val size: Int = rootHeight / 2
                val scale: Float = timeLineLayout!!.canvasScale
                val width: Float =
                    timeLineLayout!!.projectEntity.canvasWidth() * scale
                val height: Float =
                    timeLineLayout!!.projectEntity.canvasHeight() * scale
                val heightWidthRatio = height * 1.0f / width
                val glHeight = mGLTextureView.height
                val diff: Float = (rootHeight - glHeight).toFloat()
                val bottomPadding: Float = diff / 2
                mGLTouchView.visibility = View.GONE
                rootFrameLayout!!.visibility = View.GONE
                mFullScreenBack.visibility = View.VISIBLE
                mFullScreenBack.animate().scaleY(rootHeight * 1.0f / glHeight).y(bottomPadding)
                fullScreenContainer!!.visibility = View.VISIBLE
                durationView!!.text =
                    ViewUtils.formatMillis(timeLineLayout!!.duration)
                mBottomLayout.visibility = View.GONE
                // Tall canvas: for example 540x960 scaled (ratio 1.78) on a 1080-wide screen with
                // rootHeight 2000 (1.85 > 1.78) gives videoScale 1080/540 = 2, with no rotation.
                if (heightWidthRatio >= 1) {
                    val screenWidth = ViewUtils.screenWidth
                    val videoScale: Float =
                        if (rootHeight * 1.0f / screenWidth > heightWidthRatio) {
                            screenWidth / width
                        } else {
                            rootHeight / height
                        }
                    mGLTextureView.animate().rotation(0f).scaleX(videoScale).scaleY(videoScale)
                        .y(bottomPadding)
                    val layoutParams = fullScreenContainer!!.layoutParams
                    layoutParams.width = rootLayout!!.width
                    fullScreenContainer!!.layoutParams = layoutParams
                    fullScreenContainer!!.animate().rotation(0f).translationX(0f)
                        .translationY(diff).alpha(1f)
                } else {
                    // Wide canvas: the preview and the controls rotate 90 degrees, so the axes
                    // swap; for example 960x540 with 1080/2000 = 0.54 below 0.5625 gives
                    // videoScale 1080/540 = 2.
                    val screenWidth = ViewUtils.screenWidth
                    val videoScale: Float =
                        if (screenWidth * 1.0f / rootHeight > heightWidthRatio) {
                            rootHeight / width
                        } else {
                            screenWidth / height
                        }
                    mGLTextureView.animate().rotation(90f).scaleX(videoScale).scaleY(videoScale)
                        .y(bottomPadding)
                    val layoutParams =
                        fullScreenContainer!!.layoutParams as ConstraintLayout.LayoutParams
                    // The rotated control bar is laid out as wide as the root is tall, then moved
                    // by half the root height plus touchOffset so it lies along the rotated edge.
                    layoutParams.width = rootHeight
                    fullScreenContainer!!.layoutParams = layoutParams
                    fullScreenContainer!!.animate().rotation(90f)
                        .translationX((-size + touchOffset).toFloat())
                        .translationY((size - glHeight + touchOffset).toFloat())
                        .alpha(1f)
                }
            }

            R.id.ka -> exitFullScreen()
        }
    }

    /**
     * Views must all be found before binding: the touch editor, timeline handler and bottom layout
     * all take the timeline, and the empty ProjectEntity is replaced if a sticky LoadProject is
     * present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a6)
        mGLTextureView = findViewById(R.id.kf)
        mGLTextureView.setEGLContextClientVersion(3)
        // An OpenGL ES 3 context shared with the app's GL context thread, so the textures that
        // thread renders can be drawn by this view.
        mGLTextureView.setEGLContextFactory(object : GLTextureView.EGLContextFactory {
            override fun createContext(display: EGLDisplay, config: EGLConfig): EGLContext {
                val attributes = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE)
                return EGL14.eglCreateContext(
                    display,
                    config,
                    FUARVideoApp.getGLContextThread().eglCore.eglContext,
                    attributes,
                    0
                )
            }

            override fun destroyContext(display: EGLDisplay, context: EGLContext) {
                EGL14.eglDestroyContext(display, context)
            }
        })
        mGLTextureView.setRenderer(this)
        mGLTextureView.setRenderMode(1)
        rootFrameLayout = findViewById(R.id.kj)
        progressText = findViewById(R.id.kl)
        mPlayMediaBox = findViewById(R.id.km)
        // Shared by both play buttons; each state posts the code that moves it on: 0 plays, 1
        // pauses, 2 seeks back to the start.
        val playClickListener = View.OnClickListener { v ->
            when (playState) {
                0 -> mainHandler.sendEmptyMessage(2)
                1 -> mainHandler.sendEmptyMessage(3)
                2 -> mainHandler.sendEmptyMessage(4)
                else -> {}
            }
        }
        mPlayMediaBox.setOnClickListener(playClickListener)
        topBarIcon = findViewById(R.id.k8)
        guideView = findViewById(R.id.kg)
        trackTipView = findViewById(R.id.pv)
        mFullScreenBack = findViewById(R.id.k9)
        // Consumes every touch so views under the full-screen backdrop do not react.
        mFullScreenBack.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return true
            }
        })
        touchOffset = resources.getDimensionPixelOffset(R.dimen.jj) / 2
        fullScreenContainer = findViewById(R.id.kk)
        mFullScreenPlayMediaBox = findViewById(R.id.kc)
        mFullScreenPlayMediaBox.setOnClickListener(playClickListener)
        currentTimeView = findViewById(R.id.kb)
        mFullScreenSeekBar = findViewById(R.id.kd)
        durationView = findViewById(R.id.k_)
        // Dragging pauses first, then sets the time to duration * progress / 100; for example, 25
        // on an 8000 duration gives 2000.
        mFullScreenSeekBar.setChangeProgressListener(object : FUSeekBar.ProgressMapper {
            override fun mapValue(progress: Float): Float {
                mainHandler.sendEmptyMessage(3)
                val layout =
                    timeLineLayout!!
                layout.setCurrentTime(layout.getDuration() * (progress / 100))
                return progress
            }
        })
        rootLayout = findViewById(R.id.ki)
        mShowHintView = findViewById(R.id.k1)
        mBottomLayout = findViewById(R.id.jq)
        timeLineLayout = findViewById(R.id.pu)
        mGLTouchView = findViewById(R.id.ke)
        exportBtn = findViewById(R.id.k2)
        exportBtn.background = DrawableTinter.tint(
            ContextCompat.getColor(
                this,
                R.color.i3
            ), exportBtn.background
        )
        TouchEditor.setupOverlay(mGLTouchView, timeLineLayout!!)
        TouchEditor.setMode(TouchEditor.TouchMode.None)
        TimeLineHolder.bind(timeLineLayout!!)
        videoParser = MediaEntityManager()
        timeLineLayout!!.bindHandler(mainHandler, mGLTextureView, videoParser!!)
        timeLineLayout!!.setProject(ProjectEntity())
        mBottomLayout.bindHandlerAndTimeline(mainHandler, timeLineLayout!!, this)
        mStepPrevious = findViewById(R.id.k5)
        mStepNext = findViewById(R.id.k4)
        // Both history buttons stay disabled until message 400 reports the history state.
        mStepPrevious.isEnabled = false
        mStepNext.isEnabled = false
        // Held weakly, so the GL context thread does not keep this layout alive after the activity
        // is gone.
        FUARVideoApp.getGLContextThread().layoutRef = WeakReference(timeLineLayout)
        val debugView = findViewById<DebugView>(R.id.k7)
        DebugOverlay.debugView = debugView
        // The flag is set before the call because onLoadProject ignores events when it is false.
        val event = ImportBus.instance.getStickyEvent(LoadProject::class.java)
        if (event != null) {
            pendingLoadProject = true
            onLoadProject(event)
        }
        viewModel.loadResources(false)
        viewModel.resourceState.observe(this, Observer { })
        //在线字体：下载地址交给同名的字体项
        viewModel.categories.observe(this, Observer { fonts ->
            fonts.forEach { font ->
                BottomItemCatalog.fontItems.filterIsInstance<BottomItemNodeTextFont>()
                    .find { it.name == font.name }?.url = font.resource ?: ""
            }
        })
    }

    /**
     * Deletes the cache folder recursively and recreates it empty, so the next session starts
     * without cached files.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoParser!!.close()
        FileUtils.deleteRecursively(File(FileUtils.cacheFolder))
        FileUtils.ensureDirectory(FileUtils.cacheFolder)
        TouchEditor.release()
    }

    /**
     * Runs on the posting thread and turns each album pick into a timeline entity placed at the
     * current time: LABEL_TEXT videos are added as items with cached frames and LABEL_TEXT audio
     * as entities; other LABEL_TEXT entries are skipped; tagged pictures get a 3000 duration;
     * EXTRA_TEXT items are added as audio.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onImportResource(event: ImportResource) {
        TraceLog.startTimer()
        // Returns before removing the sticky event, so it stays pending for a later delivery.
        if (timeLineLayout == null) {
            return
        }
        for (resource: AlbumResource in event.items) {
            val resEntity = resource.resEntity
            if (resource.tags.contains(AlbumResource.LABEL_TEXT)) {
                if (resEntity is VideoEntity) {
                    val containerManager = timeLineLayout!!.viewContainerManager
                    val entity = TimeLineVideoEntity(resEntity)
                    val view = containerManager.createItemView(entity)
                    entity.startTime = containerManager.currentTime()
                    containerManager.mediaManager().cacheFrames(entity.videoEntity)
                    // While a project is opening, items are added with false as the first
                    // argument.
                    containerManager.addItem(!this.isProjectOpening, -1, view, true)
                    continue
                } else {
                    if (resEntity !is AudioEntity) continue
                    val containerManager = timeLineLayout!!.viewContainerManager
                    val entity = TimeLineAudioEntity(resEntity)
                    entity.startTime = containerManager.currentTime()
                    containerManager.addEntity(
                        containerManager.createItemView(entity)
                    )
                    continue
                }
            } else if (resource.hasTag()) {
                val containerManager = timeLineLayout!!.viewContainerManager
                val entity = TimeLinePictureEntity(resEntity as PictureEntity)
                val view = containerManager.createItemView(entity)
                entity.startTime = containerManager.currentTime()
                entity.duration(3000f)
                containerManager.addItem(!this.isProjectOpening, -1, view, true)
                continue
            }
            if (resource.tags.contains(AlbumResource.EXTRA_TEXT)) {
                val containerManager = timeLineLayout!!.viewContainerManager
                val entity = TimeLineAudioEntity(resEntity as AudioEntity)
                entity.startTime = containerManager.currentTime()
                containerManager.addEntity(
                    containerManager.createItemView(entity)
                )
            }
        }
        // The canvas is sized from the first main-track entity only on the first import after an
        // initial load; the flag is cleared even when the main container is empty.
        if (isFirstImport && pendingCanvasSize) {
            val mainContainer = timeLineLayout!!.mainContainer
            if (mainContainer.size() > 0) {
                timeLineLayout!!.projectEntity.setCanvasSizeByTimeLineEntity(
                    mainContainer[0].timeLineEntity
                )
            }
            pendingCanvasSize = false
        }
        isFirstImport = false
        val importBus = ImportBus.instance
        // Removing the sticky event prevents redelivery, and an EmptyMarker is posted sticky
        // afterwards.
        importBus.removeStickyEvent(event)
        TraceLog.stopTimer("加载资源")
        importBus.postSticky(EmptyMarker())
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun onImportStickerResource(event: ImageListResult) {
        val albumResources = event.items
        if (albumResources.size < 1) {
            return
        }
        val path = albumResources[0].path
        val customSticker = StickerEntity.Sticker.createCustomSticker(path)
        val uploads: List<StickerEntity.Sticker>? =
            viewModel.albums.value?.get("我的相册")
        if (uploads == null || !uploads.contains(customSticker)) {
            // A new image is decoded with 600, 600 size arguments and saved as a PNG at the
            // sticker's custom path; if decoding returns null, only the EmptyMarker is posted.
            val bitmap =
                ImageSizeUtil.decodeFileSampled(path, 600, 600)
            if (bitmap != null) {
                FileUtils.saveBitmapToPng(bitmap, File(customSticker.customPath()))
                ImportBus.instance.postSticky(ImportResultEvent(customSticker, true, true))
            }
        } else {
            ImportBus.instance.postSticky(ImportResultEvent(customSticker, true, false))
        }
        ImportBus.instance.postSticky(EmptyMarker())
    }

    /**
     * Applies a loaded project at most once: a tutorial project shows the tutorial and stops, and
     * an initial project marks the canvas for sizing and opens the album.
     */
    @Subscribe(sticky = true)
    fun onLoadProject(event: LoadProject) {
        val layout = timeLineLayout
        if (layout == null || !this.pendingLoadProject) {
            return
        }
        pendingLoadProject = false
        layout.setProject(event.project)
        val isTutorial = event.isTutorial
        if (isTutorial) {
            TutorialFragment().show(supportFragmentManager, "")
            ImportBus.instance.removeStickyEvent(event)
            return
        }
        if (event.isInit && !isTutorial) {
            pendingCanvasSize = true
            isProjectOpening = true
            openSingleFragment()
        } else {
            pendingCanvasSize = false
        }
        ImportBus.instance.removeStickyEvent(event)
    }

    /**
     * Saves only a non-empty project that has an id and that updateSaveFlag has not marked
     * unsaveable, storing the project page path as its icon first.
     */
    override fun onPause() {
        super.onPause()
        val entity = timeLineLayout!!.projectEntity
        if (!entity.isEmpty() && entity.getId() != null && this.shouldSaveProject) {
            val path = timeLineLayout!!.projectPage
            entity.setIconPath(path)
            FUARVideoApp.getGLContextThread().saveProject()
            ImportBus.instance.post(SaveProjectTask(entity.id, path))
        }
    }

    /**
     * Releases view operations and pauses playback before the base class stops.
     */
    override fun onStop() {
        timeLineLayout!!.viewOperationManager.releaseAll()
        mainHandler.sendEmptyMessage(3)
        super.onStop()
    }

    /**
     * Needs TrackManager.mainView to be set. flags goes to 73 and then ORs in 0x20, giving 105; 73
     * includes bit 0x40, so updateControlVisibility hides the editing controls. A failure to set
     * the mask is only logged.
     */
    @Subscribe
    fun previewMeshTrack(event: PreviewMeshEvent?) {
        val hitTester = TrackManager.mainView!!
        hitTester.mainActivity = this
        EditState.flags = 73
        TrackState.trackIndex =
            hitTester.tlLayout.viewContainerManager.locate(hitTester.videoView).second
        try {
            hitTester.videoView.setMaskId(hitTester.maskID)
        } catch (e: Exception) {
            TraceLog.logDebug(e.toString())
        }
        EditState.flags = EditState.flags or 0x20
        hitTester.bottomLayout.setMenuFragment(hitTester.navigationCallbacks)
        hitTester.bottomLayout.switchBottomMenuMode()
        this.updateControlVisibility()
    }

    /**
     * Zeroing frameCount makes the next renderFrame take a fresh startTime.
     */
    override fun onSurfaceChanged(width: Int, height: Int) {
        this.viewWidth = width
        this.viewHeight = height
        GLES20.glViewport(0, 0, width, height)
        val limiter = frameTimer!!
        limiter.startTime = 0L
        limiter.frameCount = 0
    }

    /**
     * While exporting, only pacing and the renderer run. Otherwise renderPreview runs on the
     * render handler's thread while this thread clears and paces, and the latch makes drawFrame
     * wait for currentFrameTime.
     */
    override fun onDrawFrame() {
        if (this.isExporting) {
            if (renderer == null) {
                return
            }
            renderFrame()
            renderer?.drawFrame(currentFrameTime)
            return
        }
        val latch = CountDownLatch(1)
        val ctlLayout = timeLineLayout!!
        val glManager = ctlLayout.glPreviewManager
        val viewWidth = this.viewWidth
        val viewHeight1 = this.viewHeight
        if (glManager.previewFrame == null) {
            glManager.previewFrame = PreviewFrame()
        }
        val canvasSize = ctlLayout.localDataManager.canvasSize()
        val canvasWidth = canvasSize.width
        val canvasHeight = canvasSize.height
        val previewFrame = glManager.previewFrame!!
        // fit the canvas into the view, keeping its aspect ratio
        previewFrame.fitRect(canvasWidth, canvasHeight, viewWidth, viewHeight1)
        val frame = glManager.previewFrame!!
        // Preview scale is the drawn width over the canvas width; for example, a 1080 canvas
        // fitted to 540 gives 0.5.
        glManager.scale = frame.rectW * 1.0f / canvasWidth
        FUARVideoApp.getGLContextThread().renderHandler.post(Runnable {
            currentFrameTime = timeLineLayout!!.renderPreview()
            // glFinish completes the shared-context rendering before the context is released and
            // this thread draws with the result.
            GLES20.glFinish()
            FUARVideoApp.getGLContextThread().eglCore.releaseCurrent()
            latch.countDown()
        })
        renderFrame()
        try {
            latch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        renderer?.drawFrame(currentFrameTime)
    }

    /**
     * Bit 0x40 of flags picks the layout: set hides top-bar, export, history and project buttons
     * and the add-media control, and shows the exit-tracking button; clear does the reverse.
     */
    fun updateControlVisibility() {
        val state = EditState.flags
        if ((state and 0x40) != 0) {
            topBarIcon!!.visibility = View.GONE
            exportBtn.visibility = View.GONE
            mStepNext.visibility = View.GONE
            mStepPrevious.visibility = View.GONE
            timeLineLayout!!.setAddMediaVisibilityState(false)
            findViewById<View>(R.id.k6).visibility = View.GONE
            findViewById<View>(R.id.kn).visibility = View.VISIBLE
        } else {
            topBarIcon!!.visibility = View.VISIBLE
            exportBtn.visibility = View.VISIBLE
            mStepNext.visibility = View.VISIBLE
            mStepPrevious.visibility = View.VISIBLE
            timeLineLayout!!.setAddMediaVisibilityState(true)
            findViewById<View>(R.id.k6).visibility = View.VISIBLE
            findViewById<View>(R.id.kn).visibility = View.GONE
        }
    }

    protected override val isEventBusEnabled: Boolean
        get() = true

    /**
     * Acts only between an initial project load and the first import; it clicks the project button
     * to run the same leave-and-finish path.
     */
    @Subscribe
    fun finish(event: ExportEvent?) {
        if (!pendingCanvasSize || !isProjectOpening) {
            return
        }
        val projectButton: View = findViewById(R.id.k6)
        projectButton.performClick()
    }

    /**
     * Recording blocks back and full screen exits first; otherwise the app exits only on two
     * presses within 1000 ms, e.g. 5000 then 5800 exits, while 5000 then 6200 shows the toast
     * again.
     */
    public override fun onBackPressed() {
        if (this.isRecording) {
            ViewUtils.makeShortToast(
                this,
                "抱歉，正在录音中~"
            ).show()
            return
        }
        if (this.isFullScreen) {
            exitFullScreen()
            return
        }
        val currentTime = System.currentTimeMillis()
        if (this.lastBackPressTime == 0L || currentTime - this.lastBackPressTime > 1000) {
            ViewUtils.makeShortToast(this, "再次点击退出应用")
                .show()
        } else {
            updateSaveFlag()
            super.onBackPressed()
        }
        this.lastBackPressTime = currentTime
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    /**
     * Reverses full screen; the hidden views return only when the preview's animation ends, so
     * they never overlap the scaled preview.
     */
    private fun exitFullScreen() {
        if (!this.isFullScreen) {
            return
        }
        this.isFullScreen = false
        fullScreenContainer!!.animate().rotation(0f).translationX(0f).translationY(0f).alpha(0f)
            .withEndAction {
                fullScreenContainer!!.visibility = View.GONE
            }
        mFullScreenBack.animate().scaleY(1f).y(0f)
        mGLTextureView.animate().rotation(0f).scaleX(1f).scaleY(1f).y(0f)
            .withEndAction {
                rootFrameLayout!!.visibility = View.VISIBLE
                mBottomLayout.visibility = View.VISIBLE
                mGLTouchView.visibility = View.VISIBLE
                mFullScreenBack.visibility = View.GONE
            }
        updatePlayIcons()
    }

    /**
     * Steps the bottom menu through levels 1 and 2 after an undo or redo, then refreshes the
     * selection icon.
     */
    private fun switchBottomMenuMode() {
        mBottomLayout.navigateLevel(1)
        mBottomLayout.navigateLevel(2)
        updateBottomSelectFrameIcon()
    }

    /**
     * States other than 0, 1 and 2 leave both icons unchanged.
     */
    private fun updatePlayIcons() {
        when (playState) {
            0 -> {
                mPlayMediaBox.setImageResource(R.drawable.lm)
                mFullScreenPlayMediaBox.setImageResource(R.drawable.lm)
            }

            1 -> {
                mPlayMediaBox.setImageResource(R.drawable.ll)
                mFullScreenPlayMediaBox.setImageResource(R.drawable.ll)
            }

            2 -> {
                mPlayMediaBox.setImageResource(R.drawable.lo)
                mFullScreenPlayMediaBox.setImageResource(R.drawable.lo)
            }
        }
    }

    /**
     * Runs on the GL thread each time a surface is created, replacing the limiter and the
     * renderer.
     */
    override fun onSurfaceCreated(config: EGLConfig) {
        frameTimer = FrameRateLimiter()
        renderer = PreviewRenderer()
    }

    /**
     * A project with no main or secondary timeline entries is deleted from the store and marked
     * not to be saved; otherwise saving is enabled again.
     */
    private fun updateSaveFlag() {
        val ctlLayout = timeLineLayout!!
        val item = ctlLayout.getProjectEntity()
        if (!item.getMainTimeLineList().isEmpty() || !item.getSedTimeLineList().isEmpty()) {
            this.shouldSaveProject = true
        } else {
            this.shouldSaveProject = false
            ProjectStore.deleteProject(item)
        }
    }

    companion object {
        private val TAG: String = MainActivity::class.java.simpleName
    }
}
