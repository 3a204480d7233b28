/*
 * Robolectric tests of face detection and surface (mesh) tracking. They work on fixed results set
 * through FUFace.setResults and MeshTrackControl.setResult. tearDown resets both to empty results
 * so that the next test starts with none.
 */
package com.faceunity.arvideo.pelreto

import android.app.Application
import app.core.fuai.*
import app.facetrack.*
import app.timeline.view.MaskMeshProcessor
import com.faceunity.arvideo.AppSetup
import com.faceunity.fuai.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackingTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppSetup.init(app)
    }

    @After
    fun tearDown() {
        FUFace.setResults()
        MeshTrackControl.setResult(intArrayOf(0, 0, 0), floatArrayOf(), intArrayOf())
    }

    /** FaceTrackController's detection: faceless frames skipped, boxes in 0..1 of the upright frame. */
    @Test
    fun faceBoxesAreNormalisedAndTurnWithTheVideo() {
        val tracker = FaceTracker(app)
        val frame = ByteBuffer.allocate(100 * 50)
        // Frame 0 is processed before any results are set, so it has no face and is not recorded.
        tracker.processFrame(0, 100, 50, 0, 0, frame)
        // One face with the box (10,5)-(30,25) and one landmark at (50,25), in a 100x50 frame.
        FUFace.setResults(arrayOf(floatArrayOf(10f, 5f, 30f, 25f), floatArrayOf(0f, 0f, 0f, 1f), floatArrayOf(50f, 25f)))
        // Frames 1 to 4 are processed at rotations of 0, 90, 180 and 270 degrees.
        listOf(0, 90, 180, 270).forEachIndexed { i, degrees -> tracker.processFrame(i + 1, 100, 50, degrees, 0, frame) }
        assertEquals(listOf(1, 2, 3, 4), tracker.frames.map { it.frameIndex })
        // The landmark (50,25) over 100x50 gives (0.5, 0.5).
        assertArrayEquals(floatArrayOf(0.5f, 0.5f), tracker.frames[0].faces[0].landmarks, 1e-5f)
        // At 0 degrees the box is 10/100, 5/50, 30/100, 25/50 = (0.1, 0.1, 0.3, 0.5). Each further
        // quarter turn gives the box in the turned, upright frame.
        listOf(floatArrayOf(0.1f, 0.1f, 0.3f, 0.5f), floatArrayOf(0.5f, 0.1f, 0.9f, 0.3f), floatArrayOf(0.7f, 0.5f, 0.9f, 0.9f), floatArrayOf(0.1f, 0.7f, 0.5f, 0.9f))
            .forEachIndexed { i, rect -> assertArrayEquals(rect, tracker.frames[i].faces[0].rect, 1e-5f) }
    }

    /** exportMeshPelreTo's session: frames to the tracker, then the mesh saved for the clip. */
    @Test
    fun surfaceTrackSavesTheMeshAndTrianglesOfTheClip() {
        // The result gives four points, (0,0), (1,0), (0,1) and (1,1), and the indices 0, 1, 3, 2.
        MeshTrackControl.setResult(intArrayOf(2, 1, 2), floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f), intArrayOf(0, 1, 3, 2))
        val events = mutableListOf<String>()
        val callback = object : TrackCallback {
            override fun onTrackStart(index: Int) { events += "start $index" }
            override fun onFrameSent(index: Int) { events += "frame $index" }
            override fun onComplete(maskID: String) { events += "done $maskID" }
            override fun onError(msg: String) { events += "error $msg" }
            override fun onFinish() {}
        }
        val state = TrackState().apply { meshHandle = MeshHandle(); maskData = MaskHandle() }
        val view = videoView(app)
        // The session is given 2 for onTrackStart's index, and "m1" as the mask id that onComplete
        // reports.
        val session = MaskTrackSession(state, callback, 2, view, "m1")
        session.onStart()
        repeat(2) { session.onFrame(it, 8, 8, 0, 0, ByteBuffer.allocate(64)) }
        session.onStop()

        // Callbacks must come in this order: start, one per frame, then done.
        assertEquals(listOf("start 2", "frame 0", "frame 1", "done m1"), events)
        val mesh = MaskMeshProcessor.instance.loadMeshTrack(view.videoEntity(), "m1")
        // The saved mesh holds the four points as two rows of two, in the order they were given.
        assertEquals(listOf(listOf(0f to 0f, 1f to 0f), listOf(0f to 1f, 1f to 1f)), mesh.map { row -> row.map { it.first to it.second } })
        assertArrayEquals(intArrayOf(0, 1, 3, 2), MaskMeshProcessor.instance.loadTriangleIndices(view.videoEntity(), "m1")[0])
        // After onStop the buffered frames are cleared and the mesh handle is released.
        assertTrue(state.frames.isEmpty() && state.meshHandle == null)
    }
}
