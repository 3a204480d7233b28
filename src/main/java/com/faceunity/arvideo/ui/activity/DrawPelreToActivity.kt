/*
 * Hosts an editor where the user paints a selection on an image for mesh tracking. The image path
 * arrives through a sticky EventBus event. loadSourceImage shows the image, builds native FUAI
 * image and snapping handles from a scaled copy, and places a doodle canvas over it. The event may
 * come before or after onCreate builds the layout, so onCreate and onLoadTrackImage each call
 * loadSourceImage only once the other's state is ready. penMode drives updateToolSelection, and
 * sizeMode is chosen on a segmented control.
 */
package com.faceunity.arvideo.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseActivity
import app.core.engine.project.BitmapUtils
import app.core.engine.project.PreferencesCache
import app.core.engine.project.TokenProvider
import app.core.engine.project.model.ExportDispatcher
import app.core.engine.project.export.MaskExportEvent as LoadTrackImageEvent
import app.core.fuai.FuaiImage
import app.export.dialog.TutorialVideoDialog
import app.sticker.text.SegmentItemView
import app.net.tools.httpext.livedata.gone
import app.pelreto.DoodleButtonsUpdate
import app.pelreto.DoodleResetState
import app.pelreto.DrawPenSelectLambda
import app.pelreto.EraserSelectLambda
import app.pelreto.ExitTrackingPromptCoroutine
import app.pelreto.NoOpDrawListener
import app.pelreto.SmartEraserSelectLambda
import app.pelreto.SmartPenSelectLambda
import app.pelreto.ThrottledTouchLambda
import app.pelreto.PelreToListener
import app.pelreto.UndoRedoStateLambda
import app.pelreto.UndoRedoTouchListener
import com.faceunity.arvideo.R
import com.faceunity.arvideo.ui.view.FUSeekBar
import com.faceunity.arvideo.ui.view.SegmentedControl.SegmentedControlView
import com.faceunity.fuai.MeshTrackControl
import com.google.android.material.button.MaterialButton
import app.core.engine.ui.widget.doodle.DoodleColor
import drawing.shape.DoodleHistory
import app.core.engine.ui.widget.doodle.DoodlePen
import app.core.engine.ui.widget.doodle.DoodleTouchListener
import drawing.shape.GestureOverlayView
import app.core.engine.ui.widget.doodle.core.DoodleView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import app.common.util.text.StringDecoder
import kotlin.math.max
import kotlin.math.min

class DrawPelreToActivity : BaseActivity() {
    companion object {
        const val DEFAULT_STATE = 0
    }
    /**
     * Set only by onLoadTrackImage. onCreate checks whether it is initialized to learn if the
     * event was delivered before the layout existed.
     */
    private lateinit var sourcePath: String

    @JvmField var isFirstLoad = false
    @JvmField var lastUpdateTime: Long = 0
    /**
     * Assigned inside loadSourceImage. onDestroy checks that it is initialized before releasing
     * its snapping handle, because an activity that never received an image has none.
     */
    lateinit var fuaiImage: FuaiImage
    /**
     * Starts as SmartPen, so the first updateToolSelection call gives a blue Draw pen of size 20
     * and highlights R.id.fo.
     */
    var penMode = PenMode.SmartPen
    /**
     * Normal is index 1 of values(), which matches the setSelectedItem(1) call at the end of
     * onCreate.
     */
    var sizeMode = MeshSizeMode.Normal
    /**
     * Written into the fp and fh text fields in onCreate as their starting text, 3 and 30.
     */
    @JvmField var pointCount = 3
    @JvmField var meshSize = 30

    /**
     * Needs the layout from onCreate and an initialized sourcePath. It also assigns doodle and
     * doodleView, which updateToolSelection and the size slider depend on.
     */
    fun loadSourceImage() {
        // Only the background ImageView fg gets this full-size decode. The canvas and the native
        // image use the display-sized bitmap decoded below.
        val sourceBitmap = BitmapFactory.decodeFile(sourcePath)
        TokenProvider.getToken()
        findViewById<ImageView>(R.id.fg).setImageBitmap(sourceBitmap)
        val path: String = BitmapUtils.DEFAULT_TEXT
        val wm = getSystemService(StringDecoder.decode(byteArrayOf(21, 93, 8, 1, 93, 78), "b4fe29")) as WindowManager
        val display = wm.defaultDisplay
        // Sized against the display's width and height. The !! below throws if this decode returns
        // null.
        val bitmap = BitmapUtils.decodeSampled(
            sourcePath, display.width, display.height
        )
        // The ARGB_8888 copy exists only to build the native image and is recycled right after.
        // The sampled bitmap itself stays alive because the doodle canvas draws on it.
        val newBitmap = bitmap!!.copy(Bitmap.Config.ARGB_8888, false)

        fuaiImage = FuaiImage().also {
            it.imageHandle =
                MeshTrackControl.createFUAIImage(newBitmap, it.imageHandle)
            it.snappingHandle = MeshTrackControl.createFUAISnapping()
        }
        newBitmap.recycle()
        // The canvas wraps the sampled bitmap, and PelreToListener gets this activity as its
        // callback target.
        doodleView = DoodleHistory(this, bitmap, false, PelreToListener(this))

        doodle = doodleView
        doodleTouchListener = DoodleTouchListener(doodleView, NoOpDrawListener())
        // The overlay passes gestures to doodleTouchListener. The view itself gets
        // UndoRedoTouchListener, which wraps the same overlay.
        val view = GestureOverlayView(applicationContext, doodleTouchListener)
        doodleView.setDefaultTouchDetector(view)
        doodleView.setIsDrawableOutside(false)
        val drawTouchListener = UndoRedoTouchListener(this, view)
        doodleView.setOnTouchListener(drawTouchListener)
        val fl_canvas = findViewById<FrameLayout>(R.id.fe)
        fl_canvas.addView(doodleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val iv_undo = findViewById<ImageView>(R.id.fu)
        // Every handler is a suspend-lambda class built with this activity and sent through
        // throttleClick, which adapts it to Anko's onClick.
        iv_undo.throttleClick(handler = UndoRedoStateLambda(this, null))
        val iv_redo = findViewById<ImageView>(R.id.fl)
        iv_redo.throttleClick(handler = DoodleButtonsUpdate(this, null))

        val btn_reset = findViewById<MaterialButton>(R.id.fb)
        btn_reset.throttleClick(handler = DoodleResetState(this, null))

        val btn_preview = findViewById<MaterialButton>(R.id.fq)
        btn_preview.throttleClick(handler = ThrottledTouchLambda(this, null))

        val iv_close_tracking = findViewById<ImageView>(R.id.fa)
        iv_close_tracking.throttleClick(handler = ExitTrackingPromptCoroutine(this, null))

        val btn_pen = findViewById<LinearLayout>(R.id.fk)
        btn_pen.throttleClick(handler = DrawPenSelectLambda(this, null))
        
        val btn_eraser = findViewById<LinearLayout>(R.id.fd)
        btn_eraser.throttleClick(handler = EraserSelectLambda(this, null))

        val btn_pen_select = findViewById<LinearLayout>(R.id.fo)
        btn_pen_select.throttleClick(handler = SmartPenSelectLambda(this, null))

        val btn_eraser_select = findViewById<LinearLayout>(R.id.fn)
        btn_eraser_select.throttleClick(handler = SmartEraserSelectLambda(this, null))
        // Must run after doodle is assigned, because every branch calls doodle.setPen.
        updateToolSelection()

        val sb_size = findViewById<FUSeekBar>(R.id.fm)
        sb_size.minValue = 0f
        sb_size.maxValue = 100f
        // min(0, 100) is 0 and max(0, 0) is 0, so progress starts at 0 and the displayed value at
        // 80.
        sb_size.progress = max(min(0f, 100f), 0f)
        sb_size.currentValue = max(min(80f, 100f), 0f)
        sb_size.visibility = View.VISIBLE
        sb_size.postInvalidate()
        // Each slider change sets the doodle brush size directly to the slider value.
        sb_size.setOnSeekBarChangeListener(object : FUSeekBar.ProgressListener{
            override fun onProgressChanged(seekBar: FUSeekBar?, progress: Float) {
                doodle.setSize(progress)
            }

        })

        // The slider is fully configured, then hidden.
        sb_size.gone()


    }

    //绘画界面逻辑
    lateinit var doodle: DoodleView
    lateinit var doodleView: DoodleHistory
    private lateinit var doodleTouchListener: DoodleTouchListener
    private var isReady = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Undo, redo and reset start disabled, and reset is also dimmed to half opacity.
        setContentView(R.layout.a4)

        findViewById<ImageView>(R.id.fu).isEnabled = false
        findViewById<ImageView>(R.id.fl).isEnabled = false
        findViewById<MaterialButton>(R.id.fb)?.isEnabled = false
        findViewById<MaterialButton>(R.id.fb)?.alpha = 0.5f
        // This branch covers a sticky event delivered before the layout was built. Otherwise
        // onLoadTrackImage performs the load later.
        if (::sourcePath.isInitialized) {
            loadSourceImage()
        }
        // Set after the possible load, so an event that arrives later calls loadSourceImage
        // directly.
        isReady = true

        findViewById<EditText>(R.id.fp).setText(pointCount.toString())
        findViewById<EditText>(R.id.fh).setText(meshSize.toString())

        // The tutorial keeps appearing on each launch until its dismiss callback stores the flag
        // as true.
        val shouldPopupTutorial = !PreferencesCache.getInstance().prefs.getBoolean(
            "is_close_tutorial_mesh_track", false
        )
        if (shouldPopupTutorial) {
            TutorialVideoDialog(
                this, "tutorial/mesh_tutorial.mp4"
            ) {
                PreferencesCache.getInstance().prefs.edit().putBoolean(
                    "is_close_tutorial_mesh_track", true).apply()
            }.show()
        }
        val segmented_mesh_size = findViewById<SegmentedControlView>(R.id.fi)
        // The segments are rebuilt from the enum in declaration order (Fast, Normal, Fine).
        // Because of this, a click position indexes straight into values().
        segmented_mesh_size.segmentViews.clear()
        segmented_mesh_size.segmentViews.addAll(MeshSizeMode.values().map { SegmentItemView(it.label) })
        segmented_mesh_size.requestLayout()
        segmented_mesh_size.invalidate()
        segmented_mesh_size.setOnSegItemClickListener(object : SegmentedControlView.OnSegItemClickListener{
            override fun onSegItemClick(item: SegmentItemView, position: Int) {
                // For example, position 2 selects Fine and shows its description in the fj text
                // view.
                sizeMode = MeshSizeMode.values()[position]
                findViewById<TextView>(R.id.fj).text = sizeMode.description
            }
        })
        segmented_mesh_size.setSelectedItem(1)

    }

    override fun onDestroy() {
        super.onDestroy()
        if (::fuaiImage.isInitialized) {
            // Only the snapping handle is released here, and only when loadSourceImage has run.
            MeshTrackControl.releaseFUAISnapping(fuaiImage.snappingHandle)
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Sticky delivery on the main thread lets an event posted before this activity registered
     * still reach it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLoadTrackImage(event: LoadTrackImageEvent) {
        sourcePath = event.path
        // Before onCreate finishes, only the path is stored, and onCreate does the load.
        if (isReady) {
            loadSourceImage()
        }
        // The event is handed to ExportDispatcher.EventBus.removeEvent after it is handled.
        ExportDispatcher.EventBus.removeEvent(event)
    }


    /**
     * The current value selects the pen, colour, size and highlighted button in
     * updateToolSelection.
     */
    enum class PenMode {
        Pen, Eraser, SmartPen, SmartEraser
    }

    /**
     * label fills the segment text, and description is shown when that segment is clicked.
     */
    enum class MeshSizeMode(val label: String, val density: Int, val description: String) {
        Fast("快速", 50, "适合大面积跟踪，运行速度快"),
        Normal("均衡", 40, "兼顾速度与跟踪效果"),
        Fine("精细", 30, "保留更多选区细节")
    }

    // Configures the doodle pen for the current mode and highlights its tool button
    fun updateToolSelection() {
        // The selected button gets background co and the others get cn. Pen and Eraser change only
        // the pen type and keep the current colour and size. SmartPen and SmartEraser both use the
        // Draw pen and differ only in colour, blue or red.
        when (penMode) {
            PenMode.Pen -> {
                doodle.setPen(DoodlePen.Draw)
                findViewById<LinearLayout>(R.id.fk).setBackgroundResource(R.drawable.co)
                findViewById<LinearLayout>(R.id.fd).setBackgroundResource(R.drawable.cn)
                findViewById<LinearLayout>(R.id.fo).setBackgroundResource(R.drawable.cn)
            }

            PenMode.Eraser -> {
                doodle.setPen(DoodlePen.Erase)
                findViewById<LinearLayout>(R.id.fk).setBackgroundResource(R.drawable.cn)
                findViewById<LinearLayout>(R.id.fd).setBackgroundResource(R.drawable.co)
                findViewById<LinearLayout>(R.id.fo).setBackgroundResource(R.drawable.cn)
            }

            PenMode.SmartPen -> {
                doodle.setPen(DoodlePen.Draw)
                doodle.setColor(DoodleColor(Color.BLUE))

                doodle.setSize(20f)
                findViewById<LinearLayout>(R.id.fk).setBackgroundResource(R.drawable.cn)
                findViewById<LinearLayout>(R.id.fd).setBackgroundResource(R.drawable.cn)
                findViewById<LinearLayout>(R.id.fo).setBackgroundResource(R.drawable.co)

            }
            PenMode.SmartEraser -> {
                doodle.setPen(DoodlePen.Draw)
                doodle.setColor(DoodleColor(Color.RED))

                doodle.setSize(20f)
                findViewById<LinearLayout>(R.id.fk).setBackgroundResource(R.drawable.cn)
                findViewById<LinearLayout>(R.id.fd).setBackgroundResource(R.drawable.cn)
                findViewById<LinearLayout>(R.id.fo).setBackgroundResource(R.drawable.cn)
                findViewById<LinearLayout>(R.id.fn).setBackgroundResource(R.drawable.co)
                // This branch returns early because it has already highlighted fn. The other three
                // branches fall through and clear fn below.
                return
            }
        }
        // Reached from Pen, Eraser and SmartPen, so fn is highlighted only in SmartEraser mode.
        findViewById<LinearLayout>(R.id.fn).setBackgroundResource(R.drawable.cn)

    }

}

/** Anko's onClick for the click handlers written as Java SuspendLambda classes (app/pelreto). */
@Suppress("UNCHECKED_CAST")
private fun View.throttleClick(handler: (kotlinx.coroutines.CoroutineScope, View?, kotlin.coroutines.Continuation<Unit>) -> Any?) =
    onClick(handler = handler as suspend kotlinx.coroutines.CoroutineScope.(View?) -> Unit)
