/*
 * Exercises face and surface tracking in the editor. editorWithVideo loads a project and imports a
 * 100×50, two-second video through ExportDispatcher. The face test feeds FUFace fixed results,
 * lets FaceTracker write its face file, copies it to the clip's face info path and loads it. It
 * then wires a FaceTrackController to the layout, opens the face panel through
 * TimeLineSetupAction, picks the first face and the first sticker and checks that the sticker
 * lands on a tracked entry that becomes selected. The other test expects both tracking controllers
 * to throw ValidationException with no video on the main track, and tearDown clears the FUFace
 * results between tests.
 */
package com.faceunity.arvideo.pelreto

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.album.audio.EffectItem
import app.core.engine.project.FileUtils
import app.core.engine.project.model.*
import app.export.dialog.SpinnerDialog
import app.facetrack.FaceTracker
import app.facetrack.sticker.*
import app.render.mvp.MvpTransform
import app.sticker.track.*
import app.core.engine.project.error.ValidationException
import com.faceunity.arvideo.*
import com.faceunity.arvideo.entity.*
import com.faceunity.arvideo.entity.res.VideoEntity
import com.faceunity.arvideo.ui.MainActivity
import com.faceunity.fuai.FUFace
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.ByteBuffer
import kotlin.properties.ReadWriteProperty

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StickerTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppSetup.init(app)
    }

    @After
    fun tearDown() {
        FUFace.setResults()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tapFirst(list: RecyclerView) {
        // OR-ing a size with View.MeasureSpec.EXACTLY builds an exact measure spec; measuring and
        // laying out at 1000×400 makes the list bind its first view holder, which
        // findViewHolderForAdapterPosition needs.
        list.measure(1000 or View.MeasureSpec.EXACTLY, 400 or View.MeasureSpec.EXACTLY)
        list.layout(0, 0, 1000, 400)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
    }

    /** The editor with a video clip, as the album's loader describes it. */
    private fun editorWithVideo(): MainActivity {
        // The project is posted before MainActivity is built; each test uses its own id, 4343 here
        // and 4344 below.
        ExportDispatcher.post(LoadProject(ProjectEntity().apply { id = 4343L }, true, false))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val file = File(app.cacheDir, "face.mp4").apply { writeBytes(ByteArray(32)) }
        val video = VideoEntity(file.path).apply {
            originWidth = 100; originHeight = 50; outputWidth = 100; outputHeight = 50; duration = 2000f; frameRate = 30f
            frameTimeStamps.addAll(listOf(0L, 33000L))
        }
        // The EffectItem carries the prepared VideoEntity as resEntity, so the import gets the
        // entity with these sizes, duration and timestamps.
        ExportDispatcher.post(ImportResource(arrayListOf(EffectItem("", "face", "", file.path, "", 2000L, EffectItem.LABEL_TEXT).apply { resEntity = video })))
        idle()
        return main
    }

    @Test
    fun faceFoundThenStickerChosenTracksThatFace() {
        val main = editorWithVideo()
        val layout = main.timeLineLayout!!
        val view = layout.faceTrackManager.findVideoViewAtCurrentTime()!!
        // detection as FaceTrackController runs it
        FUFace.setResults(arrayOf(floatArrayOf(20f, 10f, 60f, 40f), floatArrayOf(0f, 0f, 0f, 1f), FloatArray(150) { if (it % 2 == 0) 40f else 25f }))
        val tracker = FaceTracker(app)
        // The frame size matches the 100×50 clip and the buffer holds 100 × 50 = 5000 bytes;
        // release comes before the face file it wrote is copied.
        tracker.processFrame(0, 100, 50, 0, 0, ByteBuffer.allocate(5000))
        tracker.release()
        FileUtils.copyFile(File(FileUtils.cacheFolder + "/temp_face_json"), File(view.videoEntity().faceInfoPath()))
        view.loadFaceInfo()
        // The view's transform is sized to the clip's 100×50 for both size pairs.
        view.mTools = MvpTransform(view.timeLineVideoEntity.mvpEntity, view).apply { updateSize(100, 50, 100, 50) }

        val controller = FaceTrackController().apply { timeLineLayout = layout; bottomLayout = main.findViewById(R.id.jq) }
        @Suppress("UNCHECKED_CAST")
        (controller.videoViewDelegate as ReadWriteProperty<Any?, Any?>).setValue(controller, FaceTrackController.videoViewProperties[0], view)
        TrackViewHolder.trackHost = controller
        TimeLineSetupAction(SpinnerDialog(main), controller).invoke(main)
        idle()
        // After the setup action and idle, faceState has to be set; its content fragment is the
        // sticker panel.
        val faces = controller.faceState!!
        val png = File(app.cacheDir, "sticker.png")
        FileUtils.saveBitmapAsPng(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), png)
        val sticker = StickerEntity.Sticker.createCompatibleSticker(png.path)
        val panel = faces.contentFragment as StickerPanelFragment
        // The sticker is the only item, under the second album key, and the test expects the first
        // item tapped on the panel list below to be it.
        panel.stickViewModel.albums.value = mapOf("我的相册" to listOf(), "热门" to listOf(sticker))
        // the GL thread's capture of the current frame
        view.cachedView.onBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888))
        idle()
        // With a face found in that frame and none picked yet, the state is HaveFaceNotSelect.
        assertEquals(StickerFragment.FaceState.HaveFaceNotSelect, faces.state)

        tapFirst(faces.rootView.findViewById(R.id.h7))
        assertEquals(StickerFragment.FaceState.HaveFaceAndSelect, faces.state)
        // Picking the first face fills the controller's first entry, which then receives the
        // sticker.
        val track = controller.timeLineEntries[0]!!

        tapFirst(panel.rootView.findViewById(R.id.ow))
        assertSame(sticker, track.faceTrackEntity.stickerEntity.nowSticker)
        // The entry also has to get track type 2801 and become the layout's selected view.
        assertEquals(2801, track.faceTrackEntity.trackEntity.trackType)
        assertSame(track, layout.selectedView)
    }

    @Test
    fun faceAndSurfaceTrackingNeedAVideoOnTheMainTrack() {
        ExportDispatcher.post(LoadProject(ProjectEntity().apply { id = 4344L }, true, false))
        val layout = Robolectric.buildActivity(MainActivity::class.java).setup().get().timeLineLayout!!
        // Nothing is imported here, so both the face and the mask controller are expected to throw
        // ValidationException.
        assertThrows(ValidationException::class.java) { FaceTrackController().apply { timeLineLayout = layout }.extractFaceInfo(true) }
        assertThrows(ValidationException::class.java) { MaskTrackController().apply { tlLayout = layout }.prepareMaskExport() }
    }
}
