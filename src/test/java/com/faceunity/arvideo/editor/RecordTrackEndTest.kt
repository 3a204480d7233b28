package com.faceunity.arvideo.editor

import android.Manifest
import android.app.Application
import app.filter.resource.BottomItemCatalog
import android.graphics.Bitmap
import app.core.engine.project.FileUtils
import app.core.engine.project.export.MaskExportEvent
import app.core.engine.project.model.ExportDispatcher
import app.export.dialog.SpinnerDialog
import app.pelreto.PelreToCallback
import app.render.mvp.FaceTrackView
import app.sticker.track.TrackViewHolder
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.ui.activity.DrawPelreToActivity
import kotlin.jvm.internal.Ref
import org.robolectric.Robolectric
import com.faceunity.arvideo.album.Mic
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [Mic::class])
class RecordTrackEndTest {
    private lateinit var application: Application

    @Before
    fun setUp() {
        application = RuntimeEnvironment.getApplication()
        AppSetup.init(application)
        // The loop below waits for this counter to reach 3, so it must start at 0.
        Mic.fed = 0
    }

    @After
    fun tearDown() {
        TrackViewHolder.mainView = null // as the painter's exit leaves it
        FaceTrackView.flags = 0 // as leaving the tracking panel leaves it: no later test's tap is a tracking tap
        closeEditor()
    }

    @Test
    fun voiceOverRecordedFromTheEditorLandsOnTheSecondTrack() {
        val main = openEditor()
        main.tap("音效"); main.tap("录音")
        main.tap("") // the record item: its first tap asks for the microphone, then starts recording
        val asked = shadowOf(main).lastRequestedPermission
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The grant result 0 is PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        BottomItemCatalog.lightMaskAudioTrackEntry[0].let { assertEquals(2422, it.drawableIds[it.multipleIndex]) } // shows recording
        val recorder = main.timeLineLayout!!.viewOperationManager.audioRecorder!!
        // Waits until the shadowed microphone has been read three times, so the recording has
        // content before it is stopped.
        while (Mic.fed < 3) Thread.sleep(5)
        // the new clip is selected, so its own menu hides the record item: its second tap as the adapter makes it
        BottomItemCatalog.musicPlaylist[0].let { it.multipleIndex = 0; main.bottom.selectNode(it) }
        // Waits up to 5 s for the recorder's worker to finish the file.
        recorder.workerThread.join(5000)
        idle()
        val audio = main.project.sedTimeLineList.single() as TimeLineAudioEntity
        assertEquals(recorder.outputPath, audio.audioEntity.originPath)
        // The track's audio file is a byte-for-byte copy of the recording.
        assertArrayEquals(File(recorder.outputPath).readBytes(), File(audio.audioEntity.audioPath()).readBytes())
        assertTrue(audio.duration() > 0f)
    }

    @Test
    fun surfaceTrackCompletedShowsTheTrackedMaskOnTheClipInTheEditor() {
        // Uses a video, not a picture, so the clip has a video entity to take the frame path from.
        val main = EditorFixture.open().also { EditorFixture.import(EditorFixture.video()) }
        main.tap("跟踪"); main.tap("表面跟踪") // prepareMaskExport: the clip, its frame and mask id, then the painter
        val controller = TrackViewHolder.mainView!!
        // the frame grab needs a decoder, none here: post the frame as the capture thread would, then open the painter
        val frame = controller.videoView.videoEntity().frameImagePath(0f)
        // A blank 40×30 PNG at the path frameImagePath(0f) gives.
        FileUtils.saveBitmapAsPng(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), File(frame))
        ExportDispatcher.postEvent(MaskExportEvent(frame))
        val painter = Robolectric.buildActivity(DrawPelreToActivity::class.java).setup().also { idle() }
        // the tracking thread's end
        PelreToCallback(painter.get(), SpinnerDialog(painter.get()), "", Ref.BooleanRef()).onComplete(controller.maskID)
        idle()
        // The mask id from the painter reaches the clip's video view.
        assertEquals(controller.maskID, controller.videoView.maskId)
        assertTrue(main.bottom.menuFragment === controller.navigationCallbacks)
        // closeEditor never closes the painter, so it is closed here.
        painter.pause().stop().destroy()
    }
}
