package com.faceunity.arvideo.pelreto

import android.app.Application
import app.core.engine.project.FileUtils
import app.core.fuai.MaskHandle
import app.core.fuai.MeshHandle
import app.facetrack.FaceTracker
import app.facetrack.MaskTrackSession
import app.facetrack.TrackCallback
import app.facetrack.TrackState
import app.timeline.view.MaskMeshProcessor
import com.faceunity.arvideo.AppSetup
import com.faceunity.fuai.FUFace
import com.faceunity.fuai.MeshTrackControl
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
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

    private fun face(x1: Float, y1: Float, x2: Float, y2: Float) =
        arrayOf(floatArrayOf(x1, y1, x2, y2), floatArrayOf(0f, 0f, 0f, 1f), floatArrayOf(50f, 25f))

    /** FaceTrackController's detection: frames to the tracker, its json beside the clip, read back by the clip's view. */
    @Test
    fun detectedFacesReachTheClipNormalisedToTheFrame() {
        val tracker = FaceTracker(app)
        val frame = ByteBuffer.allocate(100 * 50)
        tracker.processFrame(0, 100, 50, 0, 0, frame)
        FUFace.setResults(face(10f, 5f, 30f, 25f))
        tracker.processFrame(1, 100, 50, 0, 0, frame)
        tracker.release()
        val view = videoView(app)
        FileUtils.copyFile(File(FileUtils.cacheFolder + "/temp_face_json"), File(view.videoEntity().faceInfoPath()))
        view.loadFaceInfo()

        assertEquals(setOf(1), view.faceFrames.keys)
        val found = view.faceFrames[1]!!.single()
        assertArrayEquals(floatArrayOf(0.1f, 0.1f, 0.3f, 0.5f), found.rect, 1e-5f)
        assertArrayEquals(floatArrayOf(0.5f, 0.5f), found.landmarks, 1e-5f)
    }

    @Test
    fun faceBoxesOfRotatedVideosTurnWithTheVideo() {
        FUFace.setResults(face(10f, 5f, 30f, 25f))
        val tracker = FaceTracker(app)
        tracker.processFrame(0, 100, 50, 90, 0, ByteBuffer.allocate(100 * 50))
        tracker.processFrame(1, 100, 50, 270, 0, ByteBuffer.allocate(100 * 50))
        assertArrayEquals(floatArrayOf(0.5f, 0.1f, 0.9f, 0.3f), tracker.frames[0].faces[0].rect, 1e-5f)
        assertArrayEquals(floatArrayOf(0.1f, 0.7f, 0.5f, 0.9f), tracker.frames[1].faces[0].rect, 1e-5f)
    }

    /** exportMeshPelreTo's session: each decoded frame goes to the tracker; at the end the mesh is saved for the clip. */
    @Test
    fun surfaceTrackSavesTheMeshAndTrianglesOfTheClip() {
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
        val session = MaskTrackSession(state, callback, 2, view, "m1")
        session.onStart()
        repeat(2) { session.onFrame(it, 8, 8, 0, 0, ByteBuffer.allocate(64)) }
        session.onStop()

        assertEquals(listOf("start 2", "frame 0", "frame 1", "done m1"), events)
        val mesh = MaskMeshProcessor.instance.loadMeshTrack(view.videoEntity(), "m1")
        assertEquals(listOf(listOf(0f to 0f, 1f to 0f), listOf(0f to 1f, 1f to 1f)), mesh.map { row -> row.map { it.first to it.second } })
        assertArrayEquals(intArrayOf(0, 1, 3, 2), MaskMeshProcessor.instance.loadTriangleIndices(view.videoEntity(), "m1")[0])
        assertTrue(state.frames.isEmpty() && state.meshHandle == null)
    }
}
