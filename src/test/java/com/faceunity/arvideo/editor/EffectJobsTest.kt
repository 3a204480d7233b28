/*
 * Drives the editor's effect panels against the first clip of an editor opened fresh for each
 * test. The panels covered are filter, blend mode, mask (with drags on the preview), animations,
 * the mosaic and blur layers, transitions and key frames. Each test taps labelled items, then
 * reads the results off the project's timeline entities: either the clip getter's first main
 * entity or the layer added to sedTimeLineList. The seek bar is moved by calling its listener
 * directly.
 */
package com.faceunity.arvideo.editor

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import app.core.engine.project.TimelineGeometryKt
import app.facetrack.overlay.TouchEditor
import app.filter.resource.BottomItemCatalog
import app.timeline.view.PreviewGeometry
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.entity.time_line.TimeLineBasicEntity
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity
import com.faceunity.arvideo.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EffectJobsTest {
    private lateinit var app: Application
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppSetup.init(app)
        main = openEditor()
    }

    @After
    fun tearDown() = closeEditor()

    /**
     * A getter, so every read takes the project's current first main entity.
     */
    private val clip get() = main.project.mainTimeLineList[0] as TimeLinePictureEntity

    private fun selectClip() {
        // The selection is made on the timeline layout, and the looper settles before any panel
        // opens.
        main.timeLineLayout!!.setSelectedView(main.timeLineLayout!!.mainContainer[0], true)
        idle()
    }

    @Test
    fun filterLayerTakesThePickedPresetAndTheSeekBarsIntensity() {
        main.tap("滤镜")
        // After the first 滤镜 tap, the project holds exactly one layer; it is the one the preset
        // and intensity go to.
        val layer = main.project.sedTimeLineList.single() as TimeLineBasicEntity
        main.tap("滤镜")
        main.tap("ST3")
        assertEquals(403, layer.shaderParameter.filterKey)
        main.bottom.seekBarListener.onValueChanged(main.bottom.requireSeekBar(), 40f)
        // Moving the seek bar keeps the preset key and stores 40 as it is, unlike blur's 70, which
        // becomes 0.7.
        assertEquals(403, layer.shaderParameter.filterKey)
        assertEquals(40f, layer.shaderParameter.filterValue, 0.01f)
    }

    @Test
    fun blendModePickedOnAClipIsKeptOnIt() {
        selectClip()
        main.tap("混合")
        main.tap("正片叠底")
        assertEquals(803, clip.shaderParameter.blendingKey)
    }

    @Test
    fun maskShapePickedOnAClipSetsItsMaskModeAndItsFeatherHandleDragsOnThePreview() {
        selectClip()
        main.tap("蒙版")
        main.tap("径向")
        assertEquals(3, clip.maskEntity.mode)
        val m = TouchEditor.maskCallback
        val steps = main.project.historicalStepList.size
        // the feather arrow above the circle, dragged 3 px (its whole range is 4 px here, under the tap slop) up, then down
        for (up in listOf(1f, -1f)) {
            // The point lies above the circle's centre by arrowRadius plus arcOffset.
            val x = m.centerX; val y = m.centerY - m.arrowRadius - m.arcOffset
            // Moves 1, 2 and then 3 px from the start: upward when up is 1, downward when it is
            // -1.
            EditorFixture.touch(x, y, 0f to -up, 0f to -2 * up, 0f to -3 * up)
            assertTrue(m.enabled)
            // Dragging up sets a scope of 0.75, and dragging back down returns it to 0.
            assertEquals(if (up > 0) 0.75f else 0f, clip.maskEntity.scope, 0.01f)
        }
        // Each drag adds exactly one history step, two in all.
        assertEquals(steps + 2, main.project.historicalStepList.size)
    }

    @Test
    fun maskOnATurnedClipTurnsWithItAndFollowsTheFingerWhenDragged() {
        selectClip()
        main.tap("蒙版")
        main.tap("径向")
        clip.maskEntity.centerX = 0.6f; clip.maskEntity.centerY = 0.5f // right of the clip's center
        clip.mvpEntity.angle = 90f
        val (w, h) = TimelineGeometryKt.canvasSize()
        val s = clip.mvpEntity.scale
        val calc = PreviewGeometry.INSTANCE.getSelectedCalcMaskEntity()!!
        // centerX 0.6 is 0.1 of the clip to the right of its centre. Turned 90°, that offset
        // becomes vertical: 0.1 times the canvas width times the scale, over the canvas height.
        assertEquals(0.5f, calc.centerX, 1e-4f) // turned a quarter with the clip, above its center
        assertEquals(0.5f + 0.1f * w * s / h, calc.centerY, 1e-4f)
        val m = TouchEditor.maskCallback
        m.loadFromEntity(calc)
        val (x, y) = calc.centerX to calc.centerY
        EditorFixture.touch(m.centerX + 40f, m.centerY, 1f to 0f, 2f to 0f, 3f to 0f) // clear of the feather arrow
        val moved = PreviewGeometry.INSTANCE.getSelectedCalcMaskEntity()!!
        // A 3 px drag to the right moves centerX by 3 over the canvas width and leaves centerY
        // alone.
        assertEquals(x + 3f / w, moved.centerX, 1e-4f)
        assertEquals(y, moved.centerY, 1e-4f)
    }

    @Test
    fun inAnimationPickedOnAClipIsKeptOnIt() {
        selectClip()
        main.tap("动画")
        main.tap("向上滑动")
        assertEquals(1613, clip.animEntity.startAnimType)
        assertTrue(main.bottom.requireSeekBar().isShown) // its duration
        // a loop animation is dotted under the clip, each loop apart, even zoomed out below a pixel a loop
        main.bottom.selectNode(BottomItemCatalog.animationPhases.single { it.name == "整体" }); idle() // its tab
        main.tap("闪烁")
        assertTrue(clip.animEntity.isOpenAllAnim)
        val tl = main.timeLineLayout!!
        // 0.001 px per ms, so a loop is far less than a pixel apart.
        tl.setmPixelPerMSRatio(0.001f)
        tl.cutController.measure(1080, 200); tl.cutController.layout(0, 0, 1080, 200)
        // Drawn on a daemon thread and joined for 5 s, so a draw that never ends fails the
        // assertion below instead of hanging the run.
        val draw = thread(isDaemon = true) { tl.cutController.draw(Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888))) }
        draw.join(5000)
        assertFalse(draw.isAlive)
    }

    @Test
    fun mosaicFromTheEffectsMenuAddsAnEffectLayer() {
        main.tap("特效")
        main.tap("马赛克")
        assertTrue(main.project.sedTimeLineList.isNotEmpty())
    }

    @Test
    fun blurStrengthFromItsSeekBarSetsTheBlurLayer() {
        main.tap("特效")
        main.tap("模糊")
        // The blur is the only layer in the project.
        val blur = main.project.sedTimeLineList.single()
        main.tap("强度")
        main.bottom.seekBarListener.onValueChanged(main.bottom.requireSeekBar(), 70f)
        assertEquals(0.7f, blur.shaderParameter.getShaderValue(2503), 0.001f) // what BlurShader reads
    }

    @Test
    fun transitionPickedBetweenTwoClipsIsBoundByTheShorterClip() {
        // Adds a second clip, so the layout has a transition point at mainContainer[1].
        importPicture()
        val layout = main.timeLineLayout!!
        layout.setSelectedTransitionsView(layout.mainContainer[1]); idle()
        main.tap("溶解")
        val second = main.project.mainTimeLineList[1] as TimeLinePictureEntity
        assertEquals(1208, second.transitionsEntity.transitionsKey)
        // The transition is kept on the second clip, with 1000 as its time.
        assertEquals(1000f, second.transitionsEntity.transitionsTime, 0.01f)
        // The seek bar's range is capped at 3000 times 0.4, which is 1200.
        assertEquals(3000f * 0.4f, main.bottom.requireSeekBar().maxValue, 0.01f)
    }

    @Test
    fun keyFrameButtonAddsAFrameToTheSelectedClip() {
        selectClip()
        main.findViewById<android.view.View>(com.faceunity.arvideo.R.id.jw).performClick(); idle()
        // One press adds exactly one key frame.
        assertEquals(1, clip.frameMap.size)
    }
}
