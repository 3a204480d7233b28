package com.faceunity.arvideo.album

import android.app.Application
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.view.View
import android.widget.TextView
import app.album.audio.AudioLoadTask
import app.album.audio.EffectItem
import app.album.audio.ImageSelectFragment
import app.core.engine.project.MediaLoadTask
import app.core.engine.project.MediaLoader
import app.core.engine.project.model.AlbumLoadedEvent
import app.core.engine.project.model.ExportDispatcher
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.res.PictureEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaRulesTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppSetup.init(app)
        Media.reset()
        Robolectric.setupContentProvider(MediaRows::class.java, "media")
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE")
    }

    @After
    fun tearDown() = Media.reset()

    @Test
    fun eachAlbumModeListsItsOwnMediaStoreTablesAndSkipsFilesThatAreGone() {
        Media.add(app, "images", "a.png", 10, "image/png")
        Media.add(app, "images", "b.gif", 20, "image/gif")
        Media.add(app, "video", "c.mp4", 30, "video/mp4", 5000)
        Media.add(app, "audio", "d.mp3", 40, "audio/mpeg", 7000)
        Media.add(app, "images", "gone.png", 50, "image/png").delete()
        fun album(mode: Int): List<String> {
            AudioLoadTask(ImageSelectFragment(mode, false)).run()
            return ExportDispatcher.getStickyEvent(AlbumLoadedEvent::class.java)!!.items.map { "${it.author}:${it.fileSize}" }
        }
        assertEquals(listOf("c.mp4:5000", "b.gif:0", "a.png:0"), album(0))
        assertEquals(listOf("b.gif:0", "a.png:0"), album(1))
        assertEquals(listOf("c.mp4:5000"), album(2))
        assertEquals(listOf("d.mp3:7000"), album(3))
        assertEquals(listOf("c.mp4:5000"), album(4))
        // stickers: no animated GIFs
        assertEquals(listOf("a.png:0"), album(5))
    }

    @Test
    fun theSelectionBarAddsThreeSecondsAPictureAndEachVideosLengthAndHidesWhenEmpty() {
        Media.add(app, "images", "a.png", 10, "image/png")
        Media.add(app, "video", "c.mp4", 30, "video/mp4", 5000)
        val album = Media.openAlbum(0)
        val root = album.listFragment.rootView
        Media.tap(album, 0)
        Media.tap(album, 1)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.bs).visibility)
        assertEquals("00:08", root.findViewById<TextView>(R.id.bm).text)
        Media.tap(album, 1)
        assertEquals("00:05", root.findViewById<TextView>(R.id.bm).text)
        Media.tap(album, 0)
        assertEquals(View.GONE, root.findViewById<View>(R.id.bs).visibility)
    }

    private fun import(items: ArrayList<EffectItem>, extractAudio: Boolean): Pair<List<Exception>, List<EffectItem>?> {
        val errors = ArrayList<Exception>()
        var loaded: List<EffectItem>? = null
        val callback = object : MediaLoader.LoadCallback {
            override fun onLoaded(items: ArrayList<EffectItem>) { loaded = items }
            override fun onStart() {}
            override fun onError(e: Exception) { errors.add(e) }
            override fun onProgress(progress: Int) {}
            override fun onRange(start: Int, end: Int) {}
            override fun onFinish() {}
        }
        val loader = MediaLoader().apply { listener = callback; totalCount = items.size }
        MediaLoadTask(loader, items, callback, extractAudio).run()
        return errors to loaded
    }

    private fun item(file: File, mime: String) = EffectItem(file.parent, "DCIM", file.name, file.path, "", 1, mime, "", 0)

    @Test
    fun importScalesLargePicturesByWholeFactorsRefusesSilentVideosForAudioAndStopsOnUnreadableVideos() {
        val big = File(app.filesDir, "big.png")
        big.outputStream().use { Bitmap.createBitmap(2700, 2600, Bitmap.Config.ALPHA_8).compress(Bitmap.CompressFormat.PNG, 0, it) }
        val small = Media.add(app, "images", "small.png", 1, "image/png")
        val (noErrors, pictures) = import(arrayListOf(item(big, "image/png"), item(small, "image/png")), false)
        assertEquals(0, noErrors.size)
        assertEquals(listOf("1350x1300", "40x30"), pictures!!.map {
            (it.resEntity as PictureEntity).let { p -> "${p.originWidth}x${p.originHeight}" } })

        val silent = File(app.filesDir, "silent.mp4").apply { writeText("x") }
        mapOf(METADATA_KEY_VIDEO_ROTATION to "0", METADATA_KEY_DURATION to "1000", METADATA_KEY_VIDEO_WIDTH to "320",
            METADATA_KEY_VIDEO_HEIGHT to "240", METADATA_KEY_HAS_VIDEO to "yes")
            .forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(silent.path, key, value) }
        val (refused, extracted) = import(arrayListOf(item(silent, "video/mp4")), true)
        assertEquals(1, refused.size)
        assertNull(extracted!!.single().resEntity)

        val unreadable = File(app.filesDir, "unreadable.mp4").apply { writeText("x") }
        val (errors, none) = import(arrayListOf(item(unreadable, "video/mp4")), false)
        assertEquals(1, errors.size)
        assertNull(none)
    }
}
