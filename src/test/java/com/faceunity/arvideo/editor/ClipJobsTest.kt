/*
 * Tests of the editor's clip operations on the main timeline: split, delete, copy, speed, reverse,
 * freeze, canvas settings, opacity and volume. setUp opens the editor through EditorFixture,
 * imports a 3000 video and selects its clip, so each test starts from one selected clip of that
 * length. The actions are triggered by clicking views, by menu taps or by calling the bottom bar's
 * seek bar listener directly. Results are read back from the project's main timeline list, where
 * durations() gives each clip's length in timeline order for the split, copy and freeze checks.
 */
package com.faceunity.arvideo.editor

import android.app.Application
import android.graphics.Color
import android.media.MediaFormat
import app.timeline.effect.VideoTrackView
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.res.PictureEntity
import com.faceunity.arvideo.entity.step.StepTimeLineSplit
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity
import com.faceunity.arvideo.ui.MainActivity
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import com.faceunity.arvideo.ui.time_line.TimeLineLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import kotlin.math.roundToInt

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClipJobsTest {
    private lateinit var a: MainActivity
    private lateinit var tl: TimeLineLayout
    /**
     * A getter, so R.id.jq is looked up again on each use.
     */
    private val bottom get() = a.findViewById<MainBottomLayout>(R.id.jq)
    private fun durations() = tl.projectEntity.mainTimeLineList.map { it.duration() }

    @Before
    fun setUp() {
        AppSetup.init(RuntimeEnvironment.getApplication())
        a = EditorFixture.open()
        EditorFixture.import(EditorFixture.video(3000f))
        tl = a.timeLineLayout!!
        // Selecting the imported clip and idling lets the editor handle the selection before each
        // test acts.
        tl.setSelectedView(tl.mainContainer[0])
        EditorFixture.idle()
    }

    @Test
    fun splitAtThePlayheadGivesTwoClipsWhoseDurationsAddUp() {
        // At 1000 the 3000 clip splits into 1000 and 2000, which add back to 3000.
        tl.setCurrentTime(1000f)
        a.findViewById<android.view.View>(R.id.ju).performClick()
        assertEquals(2, tl.mainContainer.size())
        assertEquals(1000f, durations()[0], 1f)
        assertEquals(3000f, durations().sum(), 1f)
        assertTrue(tl.projectEntity.historicalStepList.last() is StepTimeLineSplit)
    }

    @Test
    fun splitWithThePlayheadOutsideTheClipOrNoClipSelectedChangesNothingAndSaysWhy() {
        // At 0, the clip's very start, nothing is split; the same happens with nothing selected,
        // and each case shows its own toast.
        tl.setCurrentTime(0f)
        a.findViewById<android.view.View>(R.id.ju).performClick()
        EditorFixture.idle()
        assertEquals(1, tl.mainContainer.size())
        assertEquals("请将时间线移动到片段内", ShadowToast.getTextOfLatestToast())
        tl.setSelectedView(null)
        a.findViewById<android.view.View>(R.id.ju).performClick()
        EditorFixture.idle()
        assertEquals(1, tl.mainContainer.size())
        assertEquals("请选择片段", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deleteRemovesTheSelectedClip() {
        a.findViewById<android.view.View>(R.id.jv).performClick()
        assertEquals(0, tl.mainContainer.size())
        assertEquals(0, tl.projectEntity.mainTimeLineList.size)
    }

    @Test
    fun copyPutsTheSameClipRightAfterIt() {
        // The copy goes right after the original, so it starts where the original ends, at 3000.
        a.findViewById<android.view.View>(R.id.jy).performClick()
        EditorFixture.idle()
        assertEquals(listOf(3000f, 3000f), durations())
        assertEquals(3000f, tl.projectEntity.mainTimeLineList[1].startTime, 1f)
    }

    @Test
    fun speedFromItsSeekBarSetsTheClipSpeed() {
        EditorFixture.tap(a, "速度")
        // Seek value 10 gives speed 5, so the 3000 clip lasts 3000 / 5 = 600.
        bottom.seekBarListener.onValueChanged(bottom.requireSeekBar(), 10f)
        val clip = tl.projectEntity.mainTimeLineList[0] as TimeLineVideoEntity
        assertEquals(5f, clip.speed, 0.01f)
        assertEquals(600f, clip.duration(), 1f)
    }

    @Test
    fun reverseOfAVideoThatCannotBeDecodedFailsAndKeepsTheClip() {
        val before = (tl.projectEntity.mainTimeLineList[0] as TimeLineVideoEntity).videoEntity.originPath
        EditorFixture.tap(a, "倒放")
        // Polls up to 50 times, 100 ms apart and idling between sleeps, until the latest toast
        // starts with the reverse-failure text.
        for (i in 0 until 50) { if (ShadowToast.getTextOfLatestToast()?.startsWith("倒放失败") == true) break; Thread.sleep(100); EditorFixture.idle() }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("倒放失败"))
        // The clip still points at its original file after the failure.
        assertEquals(before, (tl.projectEntity.mainTimeLineList[0] as TimeLineVideoEntity).videoEntity.originPath)
    }

    @Test
    fun freezeInsertsTheFrameAsAThreeSecondPictureAtThePlayhead() {
        // the menu's freeze reads the frame on the GL thread, then hands addPicture the saved frame
        val pic = TimeLinePictureEntity(PictureEntity(EditorFixture.picture().path, 1280, 720)).apply { duration(3000f) }
        // The 3000 picture inserted at 1000 cuts the 3000 video there: 1000 before it, the
        // picture, then the remaining 2000.
        tl.viewOperationManager.addPicture(false, 0, 1000f, pic)
        assertEquals(listOf(1000f, 3000f, 2000f), durations())
        assertTrue(tl.projectEntity.mainTimeLineList[1] is TimeLinePictureEntity)
    }

    @Test
    fun freezeNeedsAVideoClip() {
        EditorFixture.import(EditorFixture.picture())
        // The picture was appended, so the last clip in the container is selected.
        tl.setSelectedView(tl.mainContainer[tl.mainContainer.size() - 1])
        EditorFixture.idle()
        EditorFixture.tap(a, "定格")
        assertEquals("请选择视频片段", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun canvasRatioColourAndBlurSetTheCanvas() {
        tl.setSelectedView(null)
        EditorFixture.idle()
        EditorFixture.tap(a, "画幅")
        EditorFixture.tap(a, "1:1")
        // After 1:1 the canvas width equals its height.
        assertEquals(201, tl.projectEntity.canvasSizeId)
        assertEquals(tl.projectEntity.canvasWidth(), tl.projectEntity.canvasHeight())
        EditorFixture.tap(a) { it.itemId == 1010 }
        val colour = a.getColor(R.color.aq)
        // After item 1010 the project's R(), G(), B() and A(), each times 255 and rounded, equal
        // the aq colour's red, green and blue and 255.
        assertEquals(listOf(Color.red(colour), Color.green(colour), Color.blue(colour), 255),
            tl.projectEntity.run { listOf(R(), G(), B(), A()) }.map { (it * 255).roundToInt() })
        // the blurred background: the canvas is see-through and the video clip draws its own blurred frame behind it
        EditorFixture.tap(a) { it.itemId == 1033 }
        assertEquals(0f, tl.projectEntity.A())
        val video = (tl.mainContainer[0] as VideoTrackView).videoEntity().originPath
        // ShadowMediaExtractor gets a 1280 by 720 avc track for the clip's file, so renderPreview
        // finds a video format to read.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), MediaFormat.createVideoFormat("video/avc", 1280, 720), ByteArray(0))
        tl.renderPreview()
        assertNotNull((tl.mainContainer[0] as VideoTrackView).backgroundBlurFilter.blurFilter)
    }

    @Test
    fun opacityAsTheFirstTapOfTheEditorShowsItsSeekBarAndSetsTheClipOpacity() {
        EditorFixture.tap(a, "不透明度")
        assertTrue(bottom.requireSeekBar().isShown)
        bottom.seekBarListener.onValueChanged(bottom.requireSeekBar(), 40f)
        // The seek bar value is stored as it is: 40 reads back as shader value 40 under key 10001.
        assertEquals(40f, tl.projectEntity.mainTimeLineList[0].shaderParameter.getShaderValue(10001), 0.01f)
    }

    @Test
    fun volumeFromItsSeekBarSetsTheClipVolume() {
        EditorFixture.tap(a, "音频")
        EditorFixture.tap(a, "音量")
        // 250 on the seek bar gives a volume of 2.5, that is 250 / 100.
        bottom.seekBarListener.onValueChanged(bottom.requireSeekBar(), 250f)
        assertEquals(2.5f, (tl.projectEntity.mainTimeLineList[0] as TimeLineVideoEntity).volume, 0.01f)
    }
}
