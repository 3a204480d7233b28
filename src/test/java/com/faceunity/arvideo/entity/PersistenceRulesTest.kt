/*
 * Robolectric tests of how timeline entities and history steps are saved and restored. They cover
 * Gson round trips for each timeline mode and undo/redo steps read back from their JSON. They also
 * cover keyframe interpolation, the derived file paths of a video, MD5 digests, fields Gson leaves
 * out, and parcels, clones and change observers. write and read always go through JsonManager.gson
 * with the base type TimeLineEntity, so the reading side has to restore the right subclass from
 * the JSON alone. setUp runs AppSetup.init before each test, and media creates real files in
 * FileUtils.mediaDir for constructors that are given a file path.
 */
package com.faceunity.arvideo.entity

import android.app.Application
import android.os.Parcel
import android.os.Parcelable
import app.core.engine.project.FileUtils
import app.core.engine.project.HashUtils
import app.sticker.json.JsonManager
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.entity.core.EntityObserver
import com.faceunity.arvideo.entity.res.AudioEntity
import com.faceunity.arvideo.entity.res.PictureEntity
import com.faceunity.arvideo.entity.res.VideoEntity
import com.faceunity.arvideo.entity.step.*
import com.faceunity.arvideo.entity.time_line.*
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersistenceRulesTest {
    @Before
    fun setUp() = AppSetup.init(RuntimeEnvironment.getApplication())

    private fun write(e: TimeLineEntity) = JsonManager.gson.toJson(e, TimeLineEntity::class.java)
    private fun read(json: String) = JsonManager.gson.fromJson(json, TimeLineEntity::class.java)
    /**
     * Writes the given text to a new file in the media folder and returns that file.
     */
    private fun media(name: String, bytes: String) = File(FileUtils.mediaDir, name).apply { writeText(bytes) }

    @Test
    fun everyModeWritesItsKeysAndReadsThemBackUnderTheSame26Keys() {
        // One sticker is shared by the mesh-track, face-track and sticker clips below.
        val sticker = StickerEntity().apply { nowSticker = StickerEntity.Sticker.createCompatibleSticker("/s/a.png") }
        val clips = listOf(
            TimeLineVideoEntity(VideoEntity(media("v.mp4", "v").path)).apply { speed = 0.5f; isNeedMute = true },
            TimeLinePictureEntity(PictureEntity("/p.png", 4, 3)),
            TimeLineBasicEntity(TimeLineEntity.mode_filter),
            TimeLineTextEntity().apply { textEntity.text = "t" },
            TimeLineAudioEntity(AudioEntity(media("a.aac", "a").path, 10f), 2f, 1.5f, 0.25f, true),
            TimeLineToneEntity(arrayListOf(ToneEntity(1, 2, 0.5f, 0.25f, 0.75f)), MaskEntity.createNoneMaskEntity()),
            TimeLineEffectMosaicEntity(2, 0.75f, MaskEntity.createNoneMaskEntity()),
            TimeLineWithMaskEntity(TimeLineEntity.mode_effect_lens, MaskEntity(3, 0.5f, 0.5f, 0.25f, 0.25f)),
            TimeLineWithMaskEntity(TimeLineEntity.mode_effect_blur, MaskEntity(1, 0.25f, 0.5f, 0.25f, 0.25f)),
            TimeLineMeshTrackEntity(sticker, MVPEntity().apply { scale = 2f }, MeshEntity().apply { maskID = "m1" },
                MaskEntity.createNoneMaskEntity(), ChromaEntity(7, 0.5f)),
            TimeLineFaceTrackEntity(sticker, TrackEntity(2801, 2), MVPEntity(), ChromaEntity(0, 0.25f)),
            TimeLineStickerEntity(sticker, MVPEntity().apply { translationY = 0.5f }, ChromaEntity(0, 0.25f), MaskEntity.createNoneMaskEntity()))
        // This set collects the union of the top-level JSON keys over all the clips.
        val keys = HashSet<String>()
        for (clip in clips) {
            // Every clip gets the same start time of 250, so a start time that is lost would show
            // in the rewritten JSON.
            clip.startTime = 250f
            // Every other mode gets one key frame at time 0 holding its own clone, so frameMap
            // also goes through the round trip.
            if (clip.mode !in 8..10) clip.frameMap[0f] = clip.clone() // effects' clones ask the on-screen layout
            val json = write(clip)
            keys += JsonParser.parseString(json).asJsonObject.keySet()
            val back = read(json)
            // The read-back object must have the same concrete class, and writing it again must
            // give exactly the same JSON string, including the order of the fields.
            assertEquals(clip.javaClass, back.javaClass)
            assertEquals(json, write(back))
        }
        // Across all modes there are 26 distinct keys, so an added, dropped or renamed field
        // changes this count.
        assertEquals(26, keys.size)
    }

    /**
     * Serialises the step as a HistoricalStep and reads it back. apply with false (redo) must turn
     * l into r, and apply with true (undo) must turn r into l. eq defaults to ==.
     */
    private fun <E> undoRedo(step: HistoricalStep, l: E, r: E, eq: (E, E) -> Boolean = { a, b -> a == b },
                             apply: (HistoricalStep, Boolean, E) -> E) {
        val saved = JsonManager.gson.fromJson(JsonManager.gson.toJson(step, HistoricalStep::class.java), HistoricalStep::class.java)
        assertTrue("redo ${step.javaClass.simpleName}", eq(r, apply(saved, false, l)))
        assertTrue("undo ${step.javaClass.simpleName}", eq(l, apply(saved, true, r)))
    }

    @Test
    fun stepsReadBackFromTheSavedJsonApplyTheNextValueOnRedoAndThePreviousOnUndo() {
        val m0 = MaskEntity(0, 0f, 0f, 0f, 0f, 0.25f, 0.25f, 0f, false)
        val m1 = MaskEntity(2, 0.5f, 0.25f, 45f, 1.5f, 0.5f, 0.75f, 0.25f, true)
        // Each apply clones its input before setInfoToEntity writes into it, so l and r stay
        // unchanged for the second check.
        undoRedo(StepMask(false, 0, m0, m1), m0, m1) { s, p, e -> e.clone().also { (s as StepMask).setInfoToEntity(p, it) } }
        val t1 = TextEntity().apply { text = "b"; textColorId = 1003; shadowDx = 20f; isShadowHide = true; wordSpacing = 0.5f }
        undoRedo(StepText(true, 1, TextEntity(), t1), TextEntity(), t1) { s, p, e -> e.clone().also { (s as StepText).setInfoToEntity(p, it) } }
        val tr1 = TransitionsEntity().apply { transitionsKey += 4; transitionsTime = 0.5f }
        undoRedo(StepTransition(false, 1, TransitionsEntity(), tr1), TransitionsEntity(), tr1) { s, p, e -> e.clone().also { (s as StepTransition).setInfoToEntity(p, it) } }
        val f1 = ShaderParameter(402, 803).apply { filterValue = 50f; blendingValue = 25f }
        undoRedo(StepFilterOrBlend(false, 0, ShaderParameter(), f1), ShaderParameter(), f1) { s, p, e -> e.clone().also { (s as StepFilterOrBlend).setInfoToEntity(p, it) } }
        val v0 = ShaderParameter().apply { setShaderValue(501, 0.5f, false) }
        val v1 = ShaderParameter().apply { setShaderValue(501, 0.25f, false); setShaderValue(502, 1f, false) }
        undoRedo(StepShaderParameterArray(false, 0, v0, v1), v0, v1) { s, p, e -> e.clone().also { (s as StepShaderParameterArray).setInfoToEntity(p, it) } }
        val tones0 = listOf(ToneEntity(0, 0, 0f, 0f, 0f)); val tones1 = listOf(ToneEntity(3, 30, 0.5f, 0.25f, 1f))
        // The tone list is copied element by element, because the step writes into the list it is
        // given.
        undoRedo(StepTone(true, 2, tones0, tones1), tones0, tones1) { s, p, e -> e.map { it.clone() }.also { (s as StepTone).setInfoToEntity(p, it) } }
        val k0 = TrackEntity(2800, 0); val k1 = TrackEntity(2801, 3)
        undoRedo(StepTrack(true, 0, k0, k1), k0, k1) { s, p, e -> e.clone().also { (s as StepTrack).setInfoToEntity(p, it) } }
        val mv1 = MVPEntity().apply { scale = 1.5f; translationX = 0.25f; isMirror = true }
        undoRedo(StepTimeLineGLMove(false, 0, MVPEntity(), mv1), MVPEntity(), mv1) { s, p, e -> e.clone().also { (s as StepTimeLineGLMove).setInfoToEntity(p, it) } }
        val au0 = TimeLineAudioEntity(AudioEntity(), 0f, 1f, 1f, false)
        val au1 = TimeLineAudioEntity(AudioEntity(), 250f, 2f, 0.5f, true)
        undoRedo(StepMedia(true, 0, au0, au1), au0, au1) { s, p, e -> e.clone().also { (s as StepMedia).setInfoToEntity(p, it) } }
        val st1 = StickerEntity.Sticker.createCompatibleSticker("/s/b.png")
        // The previous sticker is null, so undo must give a face-track clip whose sticker is null
        // again.
        undoRedo(StepSticker(true, 0, null, st1), null, st1) { s, p, e ->
            TimeLineFaceTrackEntity().also { it.stickerEntity.nowSticker = e; (s as StepSticker).setInfoToEntity(p, it) }.stickerEntity.nowSticker
        }
        val canvas1 = ProjectEntity().apply { setCanvasSize(203); setNeedBackgroundBlur() }
        // The canvas is compared with equalsJustStep and copied with cloneJustStep, not with ==
        // and clone.
        undoRedo(StepCanvas(ProjectEntity(), canvas1), ProjectEntity(), canvas1, { a, b -> a.equalsJustStep(b) }) { s, p, e ->
            e.cloneJustStep().also { (s as StepCanvas).setInfoToEntity(p, it) }
        }
    }

    @Test
    fun keyFramesInterpolateFromTheFirstToTheNextFrameTheShorterWayRound() {
        val from = MaskEntity(1, 0f, 0f, 350f, 1f, 0f, 0f, 0f, false)
        val to = MaskEntity(1, 1f, 0.5f, 10f, 2f, 0.5f, 0.5f, 0.25f, false)
        val mask = MaskEntity.createNoneMaskEntity()
        mask.setFrameValue(from, to, 0f); assertTrue(mask.equalsJustFrame(from))
        // At t = 1 the angle can come out as 370 rather than 10, which is why it is taken modulo
        // 360.
        mask.setFrameValue(from, to, 1f); assertEquals(1f, mask.centerX); assertEquals(2f, mask.scope); assertEquals(10f, mask.angle % 360f)
        mask.setFrameValue(from, to, 0.5f)
        // At t = 0.5 each field is halfway: centerX (0+1)/2 = 0.5, centerY 0.25, scope (1+2)/2 =
        // 1.5.
        assertEquals(0.5f, mask.centerX); assertEquals(0.25f, mask.centerY); assertEquals(1.5f, mask.scope)
        assertEquals(0f, mask.angle % 360f) // 350° → 10° passes 0°, not 180°

        val t0 = TextEntity().apply { textStrokeWidth = 0f }; val t1 = TextEntity().apply { textStrokeWidth = 10f }
        val text = TextEntity()
        text.setFrameValue(t0, t1, 0f); assertEquals(0f, text.textStrokeWidth)
        text.setFrameValue(t0, t1, 1f); assertEquals(10f, text.textStrokeWidth)
        // Only a value strictly between 0 and 10 is required, so the curve need not be linear.
        text.setFrameValue(t0, t1, 0.5f); assertTrue(text.textStrokeWidth > 0f && text.textStrokeWidth < 10f)
    }

    @Test
    fun aVideosDerivedFilesEachGetTheirOwnPathInTheVideosFolder() {
        val v = VideoEntity(media("d.mp4", "d").path)
        val paths = listOf(v.pagePath(), v.faceInfoPath(), v.audioPath(), v.frameImagePath(0f), v.tempTriInfo(),
            v.tempMeshTrackInfo(), v.meshTrackTriInfo("m"), v.meshTrackInfo("m"), v.meshPelreToImage("m"))
        // All nine derived paths must differ from one another.
        assertEquals(paths.size, paths.toSet().size)
        // Each derived path must lie under the video's srcPath and be longer than it.
        assertTrue(paths.all { it.startsWith(v.srcPath()) && it.length > v.srcPath().length })
        // Two different source files get different srcPaths.
        assertFalse(v.srcPath() == VideoEntity(media("e.mp4", "e").path).srcPath())
    }

    @Test
    fun theDigestIsMd5OfTheTextAndOfTheFile() {
        // This is the well-known MD5 of "abc", as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.hashString("abc"))
        // A file with the same content must hash to the same digest as the string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.computeFileHash(media("abc.bin", "abc")))
    }

    @Test
    fun gsonLeavesOutTheBackReferenceAndObserversAndReadingRebindsTheBackReference() {
        val observer = object : EntityObserver { override fun onValueChange() {} }
        val clip = TimeLineVideoEntity(VideoEntity(media("o.mp4", "o").path).apply { frameTimeStamps = mutableListOf(1L, 2L) })
        clip.setChangeObserver(observer); clip.mvpEntity.addChangeObserver(observer)
        val json = write(clip)
        // The trailing quote in "timeLine\"" matches the key timeLine exactly, not longer keys
        // that begin with it.
        listOf("animTran", "observer", "FrameTimeStamps", "timeLine\"").forEach { assertFalse(it, json.contains(it)) }
        assertFalse(JsonManager.gson.toJson(StepTimeLineGLMove(false, 0), HistoricalStep::class.java).contains("mvpType"))
        val back = read(json) as TimeLineVideoEntity
        // Reading rebuilds the back reference: animTran points at the clip, and the clip's
        // mvpEntity and shaderParameter share that same animTran.
        assertSame(back, back.animTran.timeLine)
        assertSame(back.animTran, back.mvpEntity.animTran)
        assertSame(back.animTran, back.shaderParameter.animTran)
    }

    @Test
    fun parcelsAndCopiesKeepEveryFieldAndObserversSeeTheNewValue() {
        // Writes to a parcel, rewinds it to 0, builds the copy through the creator, and then
        // recycles the parcel.
        fun <T : Parcelable> parcel(e: T, creator: Parcelable.Creator<T>): T = Parcel.obtain().run {
            e.writeToParcel(this, 0); setDataPosition(0); creator.createFromParcel(this).also { recycle() } }
        val mvp = MVPEntity().apply { xAngle = 10f; yAngle = 20f }
        assertEquals(listOf(10f, 20f), parcel(mvp, MVPEntity.CREATOR).run { listOf(xAngle, yAngle) })
        val video = VideoEntity(media("f.mp4", "f").path).apply { frameRate = 25f }
        assertEquals(listOf(25f, 25f), listOf(parcel(video, VideoEntity.CREATOR).frameRate, video.clone().frameRate))
        val inner = StepTimeLineGLMove(false, 0)
        // Cloning a frame step keeps the same inner step instance, not a copy of it.
        assertSame(inner, StepTimeLineFrame(false, 0, null, 1f, StepTimeLineFrame.ChangeType, inner).clone().step)
        val tone = ToneEntity(0, 0, 0f, 0f, 0f)
        var seen = -1
        // The observer reads tone.scope inside its callback, so it sees 5 only if the value is set
        // before observers are told.
        tone.addChangeObserver(object : EntityObserver { override fun onValueChange() { seen = tone.scope } })
        tone.scope = 5
        assertEquals(5, seen)
    }
}
