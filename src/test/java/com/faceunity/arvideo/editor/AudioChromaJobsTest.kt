package com.faceunity.arvideo.editor

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import app.facetrack.overlay.TouchEditor
import app.timeline.effect.BaseMusicFragment
import app.timeline.effect.MaskCallbacks
import androidx.recyclerview.widget.RecyclerView
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_MIMETYPE
import androidx.lifecycle.ViewModelProvider
import app.album.audio.AlbumAudioFragment
import app.album.audio.ImageSelectFragment
import app.facetrack.sticker.DefaultTextureFilter
import app.net.tools.httpext.livedata.Status
import app.sticker.sort.ResourceViewModel
import com.faceunity.arvideo.Catalogue
import com.faceunity.arvideo.R
import com.faceunity.arvideo.album.*
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioChromaJobsTest {
    @Before
    fun setUp() = setUpMedia()

    @After
    fun tearDown() { closeEditor(); resetMedia() }

    @Test
    fun chromaKeyTakesTheColourPickedOnThePreviewAndTheStrengthFromItsSeekBar() {
        val main = openEditor()
        val tl = main.timeLineLayout!!
        tl.setSelectedView(tl.mainContainer[0]); idle()
        main.tap("抠像")
        main.tap("取色")
        val r = tl.canvasRect
        val x = r.left + r.width / 2f; val y = r.top + r.height / 2f
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) // a tap
            TouchEditor.getTouchView()!!.dispatchTouchEvent(MotionEvent.obtain(t, t + action * 50L, action, x, y, 0))
        val view = tl.mainContainer[0] as MaskCallbacks
        assertTrue(view.bitmapCallbackPending)
        // the GL thread's next frame reads the clip's texture back and hands the bitmap on
        BaseMusicFragment(view).onBitmap(Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) })
        idle()
        main.tap("强度")
        main.bottom.seekBarListener.onValueChanged(main.bottom.requireSeekBar(), 60f)
        val chroma = (main.project.mainTimeLineList[0] as TimeLinePictureEntity).chromaEntity
        assertEquals(Color.GREEN, chroma.color)
        assertTrue(chroma.isUse)
        assertEquals(0.6f, chroma.scope, 0.001f)
    }

    @Test
    fun musicPickedFromTheAudioAlbumLandsOnTheTimelineWithTheFilesDuration() {
        val song = addMedia("audio", "song.mp3", 1, "audio/mpeg", 4200).path
        meta(song, METADATA_KEY_DURATION to "4200") // what the platform's retriever reads from the file
        val main = openEditor()
        main.tap("音效")
        main.tap("我的")
        val album = main.supportFragmentManager.fragments.filterIsInstance<ImageSelectFragment>().single()
        waitFor { album.gridFragment?.view != null }
        click(album.gridFragment.requireView().findViewById<RecyclerView>(R.id.be), 0, R.id.ie)
        waitFor { main.project.sedTimeLineList.any { it is TimeLineAudioEntity } }
        val audio = main.project.sedTimeLineList.single { it is TimeLineAudioEntity } as TimeLineAudioEntity
        assertEquals(song, audio.audioEntity.originPath)
        assertEquals(4200f, audio.duration(), 1f)
    }

    @Test
    fun songDownloadedFromTheOnlineCatalogueLandsOnTheTimeline() {
        val url = Catalogue.url + "song.mp3"
        Catalogue.files["/default_config.json"] = """{"font":[],"sound":[],"sticker":[],"version":"2.3.0",
            "music":[{"name":"流行","items":[{"author":"me","resource":"$url","time":4,"title":"Song"}]}]}""".toByteArray()
        Catalogue.files["/song.mp3"] = ByteArray(64)
        val main = openEditor()
        main.tap("音效")
        main.tap("歌曲")
        // the versioned catalogue (2.3.0.json) isn't served: the editor's second load, the default one, ends with it
        val vm = ViewModelProvider(main)[ResourceViewModel::class.java]
        waitFor { vm.resourceState.value?.run { status == Status.COMPLETE && data != null } == true }
        val songs = main.supportFragmentManager.fragments.filterIsInstance<DefaultTextureFilter>().single()
        waitFor { songs.childFragmentManager.fragments.any { it.view != null } }
        val page = songs.childFragmentManager.fragments.single() as AlbumAudioFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.be)
        click(list, 0, R.id.ie) // download
        waitFor { page.audioList[0].state == AlbumAudioFragment.AudioItem.DownloadState.Local }
        val path = page.audioList[0].getFilePath()
        meta(path, METADATA_KEY_DURATION to "4200", METADATA_KEY_MIMETYPE to "audio/mpeg")
        click(list, 0, R.id.ie) // add
        waitFor { main.project.sedTimeLineList.any { it is TimeLineAudioEntity } }
        val audio = main.project.sedTimeLineList.single { it is TimeLineAudioEntity } as TimeLineAudioEntity
        assertEquals(path, audio.audioEntity.originPath)
        assertEquals(4200f, audio.duration(), 1f)
    }
}
