/*
 * Checks the album's media rules beneath the screen: which MediaStore tables AudioLoadTask reads
 * for each album mode, the selection bar's total time, the folder view, and how MediaLoadTask
 * imports pictures, audio and video. It reuses the provider and helpers from AlbumTest, so each
 * test starts with an empty fake MediaStore and a fresh EventBus. import runs MediaLoadTask on the
 * calling thread with a callback that records the results and the errors, and item builds the
 * EffectItem each import is given.
 */
package com.faceunity.arvideo.album

import android.app.Application
import android.media.ExifInterface
import android.media.MediaMetadataRetriever.*
import android.view.View
import android.widget.TextView
import app.album.audio.*
import app.core.engine.project.*
import app.core.engine.project.model.*
import app.gif.decode.source.stream.PathKey
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.res.AudioEntity
import com.faceunity.arvideo.entity.res.PictureEntity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaRulesTest {
    @Before fun setUp() = setUpMedia()

    @After fun tearDown() = resetMedia()

    @Test
    fun albumModesListTheirMediaStoreTablesSkippingFilesGone() {
        addMedia("images", "a.png", 10, "image/png")
        addMedia("images", "b.gif", 20, "image/gif")
        addMedia("video", "c.mp4", 30, "video/mp4", 5000)
        addMedia("audio", "d.mp3", 40, "audio/mpeg", 7000)
        // The row stays, but its file is deleted, so no album mode below lists it.
        addMedia("images", "gone.png", 50, "image/png").delete()
        fun album(mode: Int): List<String> {
            // run is called directly, so the task is done before this mode's AlbumLoadedEvent is
            // read from the sticky events.
            AudioLoadTask(ImageSelectFragment(mode, false)).run()
            return ExportDispatcher.getStickyEvent(AlbumLoadedEvent::class.java)!!.items.map { "${it.author}:${it.fileSize}" }
        }
        // Mode 0 mixes images and video, newest first by added time. fileSize equals the row's
        // duration value: 5000 for the video and 0 for the pictures.
        assertEquals(listOf("c.mp4:5000", "b.gif:0", "a.png:0"), album(0))
        // Modes 1 to 5, in turn: both pictures; the video; the song; the video again; and a.png
        // alone, without the gif.
        assertEquals(listOf("b.gif:0", "a.png:0"), album(1))
        assertEquals(listOf("c.mp4:5000"), album(2))
        assertEquals(listOf("d.mp3:7000"), album(3))
        assertEquals(listOf("c.mp4:5000"), album(4))
        assertEquals(listOf("a.png:0"), album(5))
    }

    @Test
    fun selectionBarAddsThreeSecondsAPicturePlusVideoLengths() {
        addMedia("images", "a.png", 10, "image/png")
        addMedia("video", "c.mp4", 30, "video/mp4", 5000)
        val album = openAlbum(0)
        val root = album.listFragment.rootView
        tap(album, 0)
        tap(album, 1)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.bs).visibility)
        // The list is newest first, so row 0 is the 5000 ms video and row 1 the picture: 3 s plus
        // 5 s gives 00:08.
        assertEquals("00:08", root.findViewById<TextView>(R.id.bm).text)
        tap(album, 1)
        // Tapping the picture again removes its 3 s, leaving 00:05; tapping the video as well
        // empties the selection and hides the bar.
        assertEquals("00:05", root.findViewById<TextView>(R.id.bm).text)
        tap(album, 0)
        assertEquals(View.GONE, root.findViewById<View>(R.id.bs).visibility)
    }

    @Test
    fun foldersListAllMediaThenEachParentAndShowTheirOwn() {
        addMedia("images", "a.png", 10, "image/png")
        addMedia("video", "x/c.mp4", 30, "video/mp4")
        val album = openAlbum(0)
        waitFor { album.selectedList.size == 2 } // the background query's list
        later { album.tipView.performClick() }
        waitFor { album.folderFragment?.folderNames?.isNotEmpty() == true }
        // Folder names are paths. The first, whose file name is empty, gathers all the media, and
        // the parents x and DCIM follow it.
        assertEquals(listOf("", "x", "DCIM"), album.folderFragment.folderNames.map { File(it).name })
        // The all-media folder holds both items.
        assertEquals(2, album.folderFragment.itemsByFolder[""]!!.size)
        // Picking the third entry shows DCIM's own media and puts its name on the tip view.
        click(album.folderFragment.recyclerView, 2)
        assertEquals("DCIM", album.tipView.text)
        // Glide's disk cache asks a folder thumbnail's key for its digest on each look-up and write
        val key = PathKey(album.folderFragment.folderNames[0])
        fun digest() = MessageDigest.getInstance("SHA-256").also { key.updateDiskCacheKey(it) }.digest().toList()
        // Two digests of the same key must match, so a look-up finds what was written under it.
        assertEquals(digest(), digest())
        // Only a.png sits directly in DCIM; c.mp4 is in DCIM/x.
        assertEquals(listOf("a.png"), album.listFragment.albumResources!!.map { it.author })
    }

    private fun import(extractAudio: Boolean, vararg items: EffectItem): Pair<List<Exception>, List<EffectItem>?> {
        val errors = ArrayList<Exception>()
        var loaded: List<EffectItem>? = null
        val callback = object : MediaLoader.LoadCallback {
            override fun onLoaded(items: ArrayList<EffectItem>) { loaded = items }
            override fun onError(e: Exception) { errors.add(e) }
            override fun onStart() {}; override fun onFinish() {}
            override fun onProgress(progress: Int) {}; override fun onRange(start: Int, end: Int) {}
        }
        val loader = MediaLoader().apply { listener = callback; totalCount = items.size } // as loadImages hands it on
        // run is called directly, so by the time it returns, every callback has already fired.
        MediaLoadTask(loader, arrayListOf(*items), callback, extractAudio).run()
        return errors to loaded
    }

    /**
     * Builds an item from the file's folder, name and path with the given mime; the other
     * arguments are fixed.
     */
    private fun item(file: File, mime: String) = EffectItem(file.parent, "DCIM", file.name, file.path, "", 1, mime, "", 0)

    @Test
    fun importScalesBigPicturesRefusesSilentVideosForAudioStopsAtUnreadable() {
        // 2700x2600, passed in as the w and h of the written PNG.
        val big = addMedia("images", "big.png", 1, "image/png", 0, 2700, 2600)
        val small = addMedia("images", "small.png", 1, "image/png")
        // EXIF turns this one a quarter: it is decoded turned, so its size turns too
        val turned = addMedia("images", "turned.png", 1, "image/png")
        ExifInterface(turned.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        val pictures = import(false, item(big, "image/png"), item(small, "image/png"), item(turned, "image/png")).second
        // The big picture comes back halved to 1350x1300, the small one stays 40x30, and the
        // turned one reads 30x40.
        assertEquals(listOf("1350x1300", "40x30", "30x40"), pictures!!.map {
            (it.resEntity as PictureEntity).let { p -> "${p.originWidth}x${p.originHeight}" } })
        // a picture twice the size asked for is halved once, not down below that size
        assertEquals(1350, BitmapUtils.decodeSampled(big.path, 1350, 1300).width)

        // an audio-only file has no video rotation, width or height: picked for its sound, and as a clip
        val song = addMedia("audio", "m.m4a", 1, "audio/mp4")
        meta(song.path, METADATA_KEY_DURATION to "1000", METADATA_KEY_HAS_AUDIO to "yes")
        // With extractAudio set, the audio-only file is imported as an AudioEntity; without it,
        // and listed as video/mp4, it is an AudioEntity as well.
        assertTrue(import(true, item(song, "audio/mp4")).second!!.single().resEntity is AudioEntity)
        assertTrue(import(false, item(song, "video/mp4")).second!!.single().resEntity is AudioEntity)

        val silent = addMedia("video", "s.mp4", 1, "video/mp4")
        meta(silent.path, METADATA_KEY_VIDEO_ROTATION to "0", METADATA_KEY_DURATION to "1000",
            METADATA_KEY_VIDEO_WIDTH to "320", METADATA_KEY_VIDEO_HEIGHT to "240", METADATA_KEY_HAS_VIDEO to "yes")
        // With extractAudio set, a file whose metadata says it has video but gives no audio key is
        // refused.
        val (refused, extracted) = import(true, item(silent, "video/mp4"))
        assertEquals(1, refused.size)
        // The refusal comes through onError once, and the item is still returned, with no
        // resEntity.
        assertNull(extracted!!.single().resEntity)

        val unreadable = addMedia("video", "u.mp4", 1, "video/mp4")
        // No metadata is shadowed for this file: onError fires once and onLoaded never does, so
        // the loaded list stays null.
        val (errors, none) = import(false, item(unreadable, "video/mp4"))
        assertEquals(1, errors.size)
        assertNull(none)
    }
}
