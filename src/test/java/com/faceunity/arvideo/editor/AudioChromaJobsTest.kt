/*
 * Runs the editor through chroma keying and music. The chroma steps pick the key colour by
 * touching the preview, then use undo and the strength seek bar. The music steps add a song from
 * the device's audio album and download songs from the online catalogue served by Catalogue.
 * setUpMedia gives each test the fake MediaStore and a fresh EventBus, and tearDown closes the
 * editor before resetting both. Steps are driven through the editor's labelled buttons and by
 * calling callbacks directly, with idle, later and waitFor letting work settle in between.
 */
package com.faceunity.arvideo.editor

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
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
        // The first main clip is selected first, so the chroma panel opened next works on it.
        tl.setSelectedView(tl.mainContainer[0]); idle()
        main.tap("抠像")
        main.tap("取色")
        val r = tl.canvasRect
        // The touch point is the centre of the canvas rect.
        val x = r.left + r.width / 2f; val y = r.top + r.height / 2f
        val view = tl.mainContainer[0] as MaskCallbacks
        fun pick(colour: Int, vararg moves: Float) = later { // a second apart, not a double tap
            EditorFixture.touch(x, y, *moves.map { it to 0f }.toTypedArray())
            // A touch on the preview leaves the clip waiting for a bitmap; the flag shows the
            // request is pending until onBitmap below answers it.
            assertTrue(view.bitmapCallbackPending)
            // the GL thread's next frame, after the release, reads the clip's texture back and hands the bitmap on
            BaseMusicFragment(view).onBitmap(Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) })
            idle()
        }
        fun chroma() = (main.project.mainTimeLineList[0] as TimeLinePictureEntity).chromaEntity
        pick(Color.GREEN) // a tap
        pick(Color.RED, 4f, 8f) // a drag
        pick(Color.BLUE) // a tap
        // The last pick, a tap, sets BLUE; undo below steps back one pick, to the dragged RED.
        assertEquals(Color.BLUE, chroma().color)
        main.findViewById<android.view.View>(R.id.k5).performClick(); idle() // undo
        assertEquals(Color.RED, chroma().color)
        // The key stays in use after the undo.
        assertTrue(chroma().isUse)
        main.tap("强度")
        main.bottom.seekBarListener.onValueChanged(main.bottom.requireSeekBar(), 60f)
        // 60 on the seek bar becomes a scope of 0.6: the value over 100.
        assertEquals(0.6f, chroma().scope, 0.001f)
    }

    @Test
    fun musicPickedFromTheAudioAlbumLandsOnTheTimelineWithTheFilesDuration() {
        // The 4200 in the row is the album's duration column; the metadata below gives the same
        // length for the file itself.
        val song = addMedia("audio", "song.mp3", 1, "audio/mpeg", 4200).path
        meta(song, METADATA_KEY_DURATION to "4200") // what the platform's retriever reads from the file
        val main = openEditor()
        main.tap("音效")
        main.tap("我的")
        val album = main.supportFragmentManager.fragments.filterIsInstance<ImageSelectFragment>().single()
        // The grid's view is created after the album has loaded, so it is polled.
        waitFor { album.gridFragment?.view != null }
        later { album.tipView.performClick() } // select all: the folder list takes the songs' place
        assertTrue(album.gridFragment.isHidden)
        // A second tap on the tip view brings the song list back.
        later { album.tipView.performClick() }
        // Clicking R.id.ie in the first row adds the song; the entity appears later, so it is
        // polled.
        click(album.gridFragment.requireView().findViewById<RecyclerView>(R.id.be), 0, R.id.ie)
        waitFor { main.project.sedTimeLineList.any { it is TimeLineAudioEntity } }
        val audio = main.project.sedTimeLineList.single { it is TimeLineAudioEntity } as TimeLineAudioEntity
        assertEquals(song, audio.audioEntity.originPath)
        // The length matches the file's 4200 to within 1.
        assertEquals(4200f, audio.duration(), 1f)
        // selected, its waveform (here one sample, fewer than the bar's columns) is drawn under it
        val tl = main.timeLineLayout!!
        tl.setSelectedView(tl.sedContainer[0]); idle()
        // A single sample, fewer than the bar's columns; the draw must finish without throwing.
        tl.cutController.waveform.shorts = ShortArray(1)
        tl.cutController.draw(Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun songDownloadedFromTheOnlineCatalogueLandsOnTheTimeline() {
        // Catalogue serves the default config with two music groups and serves song.mp3 as 64
        // bytes. The second group's file, the url with 2 appended, is not served.
        val url = Catalogue.url + "song.mp3"
        Catalogue.files["/default_config.json"] = """{"font":[],"sound":[],"sticker":[],"version":"2.3.0",
            "music":[{"name":"流行","items":[{"author":"me","resource":"$url","time":4,"title":"Song"}]},
                     {"name":"摇滚","items":[{"author":"me","resource":"${url}2","time":4,"title":"Rock"}]}]}""".toByteArray()
        Catalogue.files["/song.mp3"] = ByteArray(64)
        val main = openEditor()
        main.tap("音效")
        main.tap("歌曲")
        // the versioned catalogue (2.3.0.json) isn't served: the editor's second load, the default one, ends with it
        val vm = ViewModelProvider(main)[ResourceViewModel::class.java]
        // Waits for a finished load that carries data.
        waitFor { vm.resourceState.value?.run { status == Status.COMPLETE && data != null } == true }
        val songs = main.supportFragmentManager.fragments.filterIsInstance<DefaultTextureFilter>().single()
        // Puts the 流行 page first: false sorts before true.
        fun pages() = songs.childFragmentManager.fragments.map { it as AlbumAudioFragment }.sortedBy { it.arguments?.getString("tag") != "流行" }
        // Both pages need a view and a non-empty list before rows can be clicked.
        waitFor { pages().size == 2 && pages().all { it.view != null && it.audioList.isNotEmpty() } }
        val (page, rock) = pages()
        val list = page.requireView().findViewById<RecyclerView>(R.id.be)
        click(list, 0, R.id.ie) // download
        // The download finishes in the background, so the state is polled until Local.
        waitFor { page.audioList[0].state == AlbumAudioFragment.AudioItem.DownloadState.Local }
        val path = page.audioList[0].getFilePath()
        // the other page's song is on the device already: the catalogue's next answer, with the panel open, finds it
        File(rock.audioList[0].getFilePath()).writeBytes(ByteArray(64))
        // A new load with the panel still open; the rock page's song turns Local without any
        // download, because its file now exists.
        vm.loadResources(true)
        waitFor { rock.audioList[0].state == AlbumAudioFragment.AudioItem.DownloadState.Local }
        // Both files get media info with a 4000 duration, so the shadow MediaPlayer can prepare
        // them.
        for (p in listOf(path, rock.audioList[0].getFilePath())) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p), ShadowMediaPlayer.MediaInfo(4000, 0))
        click(list, 0) // play
        assertEquals(0, page.playingPosition)
        click(rock.requireView().findViewById(R.id.be), 0) // play on the other page: the first page's row stops
        // Playing on the rock page stops the first page's row: -1 marks no row playing.
        assertEquals(-1, page.playingPosition)
        assertEquals(0, rock.playingPosition)
        // Duration and mime are shadowed only now, just before the add that reads them.
        meta(path, METADATA_KEY_DURATION to "4200", METADATA_KEY_MIMETYPE to "audio/mpeg")
        click(list, 0, R.id.ie) // add
        waitFor { main.project.sedTimeLineList.any { it is TimeLineAudioEntity } }
        val audio = main.project.sedTimeLineList.single { it is TimeLineAudioEntity } as TimeLineAudioEntity
        assertEquals(path, audio.audioEntity.originPath)
        // The clip takes its length, 4200 to within 1, from that metadata.
        assertEquals(4200f, audio.duration(), 1f)
    }
}
