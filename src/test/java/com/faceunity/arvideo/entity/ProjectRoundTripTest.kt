/*
 * Builds a project holding a video clip with two key frames, a picture, an audio track, text, a
 * sticker, a tone and a filter entry, plus several historical steps. It writes the project's JSON
 * into the project's folder and reads it back through ProjectStore.listProjects. The read copy is
 * then compared by JSON text, by both timeline lists, by the sticker and by the clip's key frames.
 * setUp calls AppSetup.init before each test, ahead of any FileUtils folder or JsonManager use.
 */
package com.faceunity.arvideo.entity

import android.app.Application
import app.core.engine.project.FileUtils
import app.core.engine.project.ProjectStore
import app.sticker.json.JsonManager
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.entity.res.AudioEntity
import com.faceunity.arvideo.entity.res.PictureEntity
import com.faceunity.arvideo.entity.res.VideoEntity
import com.faceunity.arvideo.entity.step.*
import com.faceunity.arvideo.entity.time_line.*
import org.junit.Assert.assertEquals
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
class ProjectRoundTripTest {
    @Before
    fun setUp() = AppSetup.init(RuntimeEnvironment.getApplication())

    @Test
    fun aProjectWithClipsKeyFramesAndStepsSavedAsTheAppSavesItReadsBackEqual() {
        // Bytes 0 to 63 are written so the clip's path names a real, non-empty file; the audio
        // entry below points at the same file.
        val clipFile = File(FileUtils.mediaDir, "clip.mp4").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val video = TimeLineVideoEntity(VideoEntity(clipFile.path).apply {
            outputWidth = 1280; outputHeight = 720; duration = 4000f; setHaveAudio(true)
        }).apply {
            startTime = 0f; speed = 2f; volume = 0.5f
            mvpEntity.scale = 1.5f; maskEntity.mode = 2; chromaEntity.isUse = true
            transitionsEntity.transitionsKey = 3
            shaderParameter.filterKey = 402; shaderParameter.setShaderValue(501, 0.3f, false)
        }
        // two key frames: the clip at 0 ms and, moved and faded, at 1000 ms
        video.frameMap[0f] = video.clone()
        // The second key frame differs from the first only in translationX (0.25) and volume
        // (0.1), so a read-back that swapped or dropped a frame would not compare equal.
        video.frameMap[1000f] = video.clone().apply { mvpEntity.translationX = 0.25f; volume = 0.1f }
        val picture = TimeLinePictureEntity(PictureEntity(File(FileUtils.imageDir, "p.png").path, 640, 480)).apply {
            startTime = 2000f; duration(3000f); animEntity.apply { startAnimType = 1613; startAnimDuration = 0.5f }
        }
        val audio = TimeLineAudioEntity(AudioEntity(clipFile.path, 4000f).apply { name = "song"; outputAudioPath = "song.aac" }).apply {
            startTime = 500f; volume = 0.7f; isNeedMute = false
        }
        val text = TimeLineTextEntity().apply { textEntity.text = "hello"; textEntity.textColorId = 1003; startTime = 100f }
        val sticker = TimeLineStickerEntity().apply {
            stickerEntity.nowSticker = StickerEntity.Sticker.createCustomSticker(File(FileUtils.tempDir, "s.png").path)
        }
        val tone = TimeLineToneEntity(arrayListOf(ToneEntity(0, 30, 0.1f, 0.2f, 0.3f)), MaskEntity.createNoneMaskEntity())
        val filter = TimeLineBasicEntity(TimeLineEntity.mode_filter).apply { shaderParameter.filterValue = 60f }

        val project = ProjectEntity().apply {
            id = 42L; name = "trip"; iconPath = "icon.png"
            setCanvasSize(203)
            mainTimeLineList.addAll(listOf(video, picture))
            sedTimeLineList.addAll(listOf(audio, text, sticker, tone, filter))
            // Steps are given values taken from the timeline entries above and, for StepCanvas,
            // the project itself, so nested project data also goes through the JSON inside the
            // step list.
            addHistoricalStep(StepTimeLineAdd(false, 0, video.clone()))
            addHistoricalStep(StepMask(false, 0, MaskEntity.createNoneMaskEntity(), video.maskEntity))
            addHistoricalStep(StepTimeLineFrame(false, 0, video.clone(), 1000f, StepTimeLineFrame.ChangeType,
                StepTimeLineGLMove(false, 0, MVPEntity(), video.frameMap[1000f]!!.let { (it as TimeLineVideoEntity).mvpEntity })))
            addHistoricalStep(StepText(true, 1, TextEntity(), text.textEntity))
            addHistoricalStep(StepTone(true, 3, listOf(ToneEntity(0, 0, 0f, 0f, 0f)), tone.toneEntityList))
            addHistoricalStep(StepSticker(true, 2, null, sticker.stickerEntity.nowSticker))
            addHistoricalStep(StepCanvas(ProjectEntity(), this))
            // A value other than 0 and other than 6, the last index of the seven steps added
            // above.
            stepIndex = 4
        }

        // as ProjectActivity writes it (rename, copy) and TimelineExporter.saveProject does; ProjectStore reads it
        val dir = File(FileUtils.defaultDir, project.id.toString()).apply { mkdirs() }
        File(dir.path, "projectEntity.json").writeText(JsonManager.toJson(project))
        // single fails unless exactly one listed project has id 42, so a missing or duplicated
        // project folder fails here rather than in the comparisons.
        val read = ProjectStore.listProjects().single { it.id == 42L }

        // the app's own JSON of both, less the spare capacity a SparseArray (shader values) carries
        val json = { p: ProjectEntity -> JsonManager.toJson(p).replace(Regex(",(0|null)(?=[,\\]])"), "") }
        assertEquals(json(project), json(read))
        assertEquals(project.mainTimeLineList, read.mainTimeLineList)
        // Sticker entries are left out of the list comparison and checked on the next line by
        // nowSticker alone; index 2 is the sticker's place in sedTimeLineList, after audio and
        // text.
        assertEquals(project.sedTimeLineList.filter { it !is TimeLineStickerEntity },
            read.sedTimeLineList.filter { it !is TimeLineStickerEntity })
        assertEquals(sticker.stickerEntity.nowSticker, (read.sedTimeLineList[2] as TimeLineStickerEntity).stickerEntity.nowSticker)
        // frameEquals is called on the clip as built, so its key frames are checked against those
        // of the first read-back main timeline entry.
        assertTrue(video.frameEquals(read.mainTimeLineList[0]))
    }
}
