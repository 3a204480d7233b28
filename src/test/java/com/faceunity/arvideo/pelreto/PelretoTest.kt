/*
 * Helpers that open the surface painter as the mask tracking flow does, plus tests of that
 * painter. openPainter builds a MaskTrackController, fills its video view, frame and mask id
 * delegates and publishes it through TrackViewHolder.mainView. It then saves a blank 40×30 frame
 * and posts a MaskExportEvent with that path before launching DrawPelreToActivity. stroke and tap
 * drive the activity and drain the main looper. Each test has to assign painter, since tearDown
 * destroys it and also resets the MeshTrackControl selection and the shared main view.
 */
package com.faceunity.arvideo.pelreto

import android.app.Application
import android.graphics.*
import android.os.*
import android.view.MotionEvent
import app.core.engine.project.FileUtils
import app.core.engine.project.export.MaskExportEvent
import app.core.engine.project.model.ExportDispatcher
import app.export.dialog.*
import app.sticker.track.*
import app.timeline.effect.VideoTrackView
import com.faceunity.arvideo.*
import com.faceunity.arvideo.entity.res.VideoEntity
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity
import com.faceunity.arvideo.ui.activity.DrawPelreToActivity
import com.faceunity.fuai.MeshTrackControl
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import java.io.File
import kotlin.properties.ReadWriteProperty

/** A video clip's view, as the tracking menus find it on the main track. */
fun videoView(app: Application): VideoTrackView {
    // 64 zero bytes give the clip a real file to point at.
    val file = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
    return VideoTrackView(app).apply { timeLineEntity = TimeLineVideoEntity(VideoEntity(file.path)) }
}

/** Opens the painter as MaskTrackController.prepareMaskExport does. */
@Suppress("UNCHECKED_CAST")
fun openPainter(app: Application): ActivityController<DrawPelreToActivity> {
    val controller = MaskTrackController()
    val view = videoView(app)
    // Each delegate is set through its own KProperty from propertyDelegates: index 0 for the mask
    // id, 1 for the video view and 2 for the frame; the casts only loosen the generic types so
    // setValue accepts them.
    val p = MaskTrackController.propertyDelegates
    (controller.videoViewProperty as ReadWriteProperty<Any?, Any?>).setValue(controller, p[1], view)
    (controller.videoFrameProperty as ReadWriteProperty<Any?, Any?>).setValue(controller, p[2], 0)
    (controller.maskIdProperty as ReadWriteProperty<Any?, Any?>).setValue(controller, p[0], view.videoEntity().createMaskID(0))
    TrackViewHolder.mainView = controller
    val frame = view.videoEntity().frameImagePath(0f)
    // A blank 40×30 frame is saved at the path for time 0, and that size is what the painted
    // selection and the saved image are later expected to have.
    FileUtils.saveBitmapAsPng(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), File(frame))
    ExportDispatcher.postEvent(MaskExportEvent(frame))
    val painter = Robolectric.buildActivity(DrawPelreToActivity::class.java).setup()
    shadowOf(Looper.getMainLooper()).idle()
    return painter
}

/** A drag across the doodle. */
fun DrawPelreToActivity.stroke() {
    val v = doodleView
    val t = SystemClock.uptimeMillis()
    // Android action codes 0, 2 and 1 are down, move and up; x runs from 30 % to 70 % of the view
    // width at half its height, 20 ms apart, so the stroke crosses the middle of the frame.
    listOf(0 to 0.3f, 2 to 0.5f, 2 to 0.6f, 1 to 0.7f) // down, move, move, up
        .forEachIndexed { i, (action, x) -> v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, v.width * x, v.height / 2f, 0)) }
    shadowOf(Looper.getMainLooper()).idle()
}

fun DrawPelreToActivity.tap(id: Int) {
    findViewById<android.view.View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PelretoTest {
    private lateinit var app: Application
    private lateinit var painter: ActivityController<DrawPelreToActivity>

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppSetup.init(app)
    }

    @After
    fun tearDown() {
        MeshTrackControl.setSelection(0)
        TrackViewHolder.mainView = null
        // painter is lateinit, so a test that never assigns it makes this line throw.
        painter.pause().stop().destroy()
    }

    @Test
    fun capturedFrameIsPaintedSelectedAndHandedToTheSurfaceTracker() {
        // A nonzero selection is set before the painter opens; tearDown puts it back to 0.
        MeshTrackControl.setSelection(200)
        val activity = openPainter(app).also { painter = it }.get()
        assertTrue(ShadowDialog.getLatestDialog() is TutorialVideoDialog)

        activity.stroke()
        val selection = activity.doodleView.maskBitmap
        assertEquals(40 to 30, selection.width to selection.height)
        // Pixel (20, 15) is the middle of the 40×30 selection, on the stroke's path at half
        // height, so its red channel has to be above 150.
        assertTrue(Color.red(selection.getPixel(20, 15)) > 150)

        activity.tap(R.id.fq)
        assertTrue(ShadowDialog.getLatestDialog() is SpinnerDialog)
        val controller = TrackViewHolder.mainView!!
        // The saved image is found through the controller openPainter published and its mask id,
        // and keeps the 40×30 frame size and the painted middle.
        val saved = BitmapFactory.decodeFile(controller.videoView.videoEntity().meshPelreToImage(controller.maskID))
        assertEquals(40 to 30, saved.width to saved.height)
        assertTrue(Color.red(saved.getPixel(20, 15)) > 150)
    }

    @Test
    fun previewBeforePaintingAsksForASurfaceAndTracksNothing() {
        val activity = openPainter(app).also { painter = it }.get()
        activity.tap(R.id.fq)
        assertEquals("请绘制需要跟踪的表面", ShadowToast.getTextOfLatestToast())
        // Without a stroke, only the toast appears and no spinner dialog is shown.
        assertTrue(ShadowDialog.getLatestDialog() !is SpinnerDialog)
    }
}
